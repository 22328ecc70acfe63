/*
 * Carries, in one annotation on an otherwise empty final class, the full input list for one Hilt
 * component tree: markers for aggregated modules and entry points, markers for component and
 * builder definitions, and the root marker. Nothing calls this class. What matters is the class
 * literals, which Hilt's annotation processing reads to assemble the component hierarchy. Every
 * listed name must resolve through the imports above. Adding or removing an injected screen or
 * module therefore means editing the import block and the matching array entry together.
 */
package app.di;

import dagger.hilt.internal.componenttreedeps.ComponentTreeDeps;

import aggregateddeps.AddressViewModelBindsDeps;
import aggregateddeps.AddressViewModelKeyDeps;
import aggregateddeps.BaseInputAddressFragmentDeps;
import aggregateddeps.PhoneAddressListFragmentDeps;
import aggregateddeps.AmazonApplicationDeps;
import aggregateddeps.ApplyDetailFragmentDeps;
import aggregateddeps.ApplyFragmentDeps;
import aggregateddeps.ApplyListFragmentDeps;
import aggregateddeps.ApplyViewModelBindsDeps;
import aggregateddeps.ApplyViewModelKeyDeps;
import aggregateddeps.BaseActivityDeps;
import aggregateddeps.HistoryViewModelBindsDeps;
import aggregateddeps.HistoryViewModelKeyDeps;
import app.injectdeps.HistoryOrderBatchKeyDeps;
import app.injectdeps.HistoryPreFillFragmentDeps;
import app.injectdeps.HistoryYetPreFillFragmentDeps;
import app.injectdeps.OrderMsgFragmentDeps;
import app.injectdeps.OrderWayFragmentDeps;
import app.injectdeps.ReceiptDetailFragmentDeps;
import app.injectdeps.ItemTypeActivityDeps;
import app.injectdeps.ItemTypeDetailFragmentDeps;
import app.injectdeps.ItemTypeListFragmentDeps;
import app.injectdeps.LoginFragmentDeps;
import app.injectdeps.LoginViewModelBindsDeps;
import app.injectdeps.LoginViewModelKeyDeps;
import app.injectdeps.MainActivityDeps;
import aggregateddeps.MainFragmentDeps;
import aggregateddeps.MainViewModelBindsDeps;
import aggregateddeps.MainViewModelKeyDeps;
import aggregateddeps.MaterialActivityDeps;
import aggregateddeps.SellMaterialFragmentComponent;
import aggregateddeps.SellMaterialRecordFragmentComponent;
import aggregateddeps.TakePhotoUploadFragmentComponent;
import aggregateddeps.MaterialDetailFragment2;
import aggregateddeps.WaitPayMaterialDetailFragmentComponent;
import aggregateddeps.MaterialNumberFragmentDeps;
import aggregateddeps.PayFailFragmentDeps;
import aggregateddeps.PaySuccessFragmentDeps;
import aggregateddeps.PrintMaterialDetailFragmentDeps;
import aggregateddeps.QrCodeCollectionFragmentDeps;
import app.injectdeps.SellMaterialRecordFragmentDeps;
import app.injectdeps.TakePhotoUploadFragmentDeps;
import app.injectdeps.WaitPayMaterialDetailFragmentDeps;
import app.injectdeps.AddInsuranceFragmentDeps;
import app.injectdeps.InputPhoneFragmentDeps;
import app.injectdeps.PlaceOrderViewModelBindsDeps;
import app.injectdeps.PlaceOrderViewModelKeyDeps;
import app.injectdeps.PreViewFragmentDeps;
import app.injectdeps.PackingActivityDeps;
import app.injectdeps.PackingViewModelBindsDeps;
import app.injectdeps.PackingViewModelKeyDeps;
import app.injectdeps.PackingApplyDetailFragmentDeps;
import aggregateddeps.PackingApplyFragmentDeps;
import aggregateddeps.PackingApplyStatusFragmentDeps;
import aggregateddeps.PackingFragmentDeps;
import aggregateddeps.PackingReserveFragmentDeps;
import aggregateddeps.PackingStatisticsFragmentDeps;
import aggregateddeps.PackingApprovalDetailFragmentDeps;
import aggregateddeps.PackingApprovalFragmentDeps;
import aggregateddeps.PackingApprovalListFragmentDeps;
import aggregateddeps.PackingLessApprovalFragmentDeps;
import aggregateddeps.WaitPackingApprovalListFragmentDeps;
import aggregateddeps.PackingSelectPreFragmentDeps;
import aggregateddeps.BuyerOrderFragmentDeps;
import aggregateddeps.PreFillDetailFragmentDeps;
import app.injectdeps.PreFillFragmentDeps;
import app.injectdeps.PreFillViewModelBindsDeps;
import app.injectdeps.PreFillViewModelKeyDeps;
import app.injectdeps.SurePreFillFragmentDeps;
import app.injectdeps.UnPreFillFragmentDeps;
import app.injectdeps.YetPreFillFragmentDeps;
import app.injectdeps.PrintViewModelBindsDeps;
import app.injectdeps.PrintViewModelKeyDeps;
import app.injectdeps.LogisticsFragmentDeps;
import app.injectdeps.ParcelMsgFragmentDeps;
import app.injectdeps.SearchFillFragmentDeps;
import app.injectdeps.ShopMsgFragmentDeps;
import app.injectdeps.ShopViewModelBindsDeps;
import aggregateddeps.ShopViewModelKeyDeps;
import aggregateddeps.UpdateShopMsgFragmentDeps;
import aggregateddeps.CheckVersionUpdateEntryPointDeps;
import aggregateddeps.AppConfigModuleDeps;
import aggregateddeps.NetworkModuleDeps;
import aggregateddeps.ActivityHiltModuleDeps;
import aggregateddeps.ActivityComponentBuilderEntryPointDeps;
import aggregateddeps.ActivityRetainedComponentBuilderEntryPointDeps;
import aggregateddeps.ActivityRetainedLifecycleEntryPointDeps;
import aggregateddeps.ActivityRetainedLifecycleModuleDeps;
import aggregateddeps.FragmentComponentBuilderEntryPointDeps;
import aggregateddeps.ServiceComponentBuilderEntryPointDeps;
import aggregateddeps.ActivityViewModelFactoriesEntryPointDeps;
import aggregateddeps.FragmentViewModelFactoriesEntryPointDeps;
import aggregateddeps.ViewModelFactoriesActivityModuleDeps;
import aggregateddeps.ActivityCreatorEntryPointDeps;
import app.injectdeps.ViewComponentBuilderDeps;
import app.injectdeps.ViewWithFragmentBuilderDeps;
import aggregateddeps.ViewModelFactoriesEntryPointDeps;
import aggregateddeps.ViewModelModuleDeps;

import definedeps.ActivityComponentDefinition;
import definedeps.ActivityRetainedComponentDefinition;
import definedeps.FragmentComponentDefinition;
import definedeps.ServiceComponentDefinition;
import definedeps.ViewScopedComponentDefinition;
import definedeps.ViewModelComponentDefinition;
import definedeps.ViewComponentDefinition;
import definedeps.ActivityComponentBuilderDefinition;
import definedeps.ActivityRetainedComponentBuilderDefinition;
import definedeps.FragmentComponentBuilderDefinition;
import definedeps.ServiceComponentBuilderDefinition;
import definedeps.ViewScopedComponentBuilderDefinition;
import definedeps.ViewModelComponentBuilderDefinition;
import definedeps.ViewComponentBuilderDefinition;
import definedeps.AppComponentDefinition;

import rootdeps.RootComponentDeps;

/**
 * aggregatedDeps mixes several kinds of marker: screen injectors, view-model bind and key modules,
 * app modules such as network and config, and Hilt's own builder, lifecycle and view-model-factory
 * entry points. Leaving a marker out drops its module or entry point from this tree, so its
 * bindings or injection methods go missing. defineComponentDeps holds seven component definitions,
 * each paired with a builder definition, plus AppComponentDefinition. rootDeps names the single
 * root.
 */
@ComponentTreeDeps(
    aggregatedDeps = {
        AddressViewModelBindsDeps.class,
        AddressViewModelKeyDeps.class,
        BaseInputAddressFragmentDeps.class,
        PhoneAddressListFragmentDeps.class,
        AmazonApplicationDeps.class,
        ApplyDetailFragmentDeps.class,
        ApplyFragmentDeps.class,
        ApplyListFragmentDeps.class,
        ApplyViewModelBindsDeps.class,
        ApplyViewModelKeyDeps.class,
        BaseActivityDeps.class,
        HistoryViewModelBindsDeps.class,
        HistoryViewModelKeyDeps.class,
        HistoryOrderBatchKeyDeps.class,
        HistoryPreFillFragmentDeps.class,
        HistoryYetPreFillFragmentDeps.class,
        OrderMsgFragmentDeps.class,
        OrderWayFragmentDeps.class,
        ReceiptDetailFragmentDeps.class,
        ItemTypeActivityDeps.class,
        ItemTypeDetailFragmentDeps.class,
        ItemTypeListFragmentDeps.class,
        LoginFragmentDeps.class,
        LoginViewModelBindsDeps.class,
        LoginViewModelKeyDeps.class,
        MainActivityDeps.class,
        MainFragmentDeps.class,
        MainViewModelBindsDeps.class,
        MainViewModelKeyDeps.class,
        MaterialActivityDeps.class,
        SellMaterialFragmentComponent.class,
        SellMaterialRecordFragmentComponent.class,
        TakePhotoUploadFragmentComponent.class,
        MaterialDetailFragment2.class,
        WaitPayMaterialDetailFragmentComponent.class,
        MaterialNumberFragmentDeps.class,
        PayFailFragmentDeps.class,
        PaySuccessFragmentDeps.class,
        PrintMaterialDetailFragmentDeps.class,
        QrCodeCollectionFragmentDeps.class,
        SellMaterialRecordFragmentDeps.class,
        TakePhotoUploadFragmentDeps.class,
        WaitPayMaterialDetailFragmentDeps.class,
        AddInsuranceFragmentDeps.class,
        InputPhoneFragmentDeps.class,
        PlaceOrderViewModelBindsDeps.class,
        PlaceOrderViewModelKeyDeps.class,
        PreViewFragmentDeps.class,
        PackingActivityDeps.class,
        PackingViewModelBindsDeps.class,
        PackingViewModelKeyDeps.class,
        PackingApplyDetailFragmentDeps.class,
        PackingApplyFragmentDeps.class,
        PackingApplyStatusFragmentDeps.class,
        PackingFragmentDeps.class,
        PackingReserveFragmentDeps.class,
        PackingStatisticsFragmentDeps.class,
        PackingApprovalDetailFragmentDeps.class,
        PackingApprovalFragmentDeps.class,
        PackingApprovalListFragmentDeps.class,
        PackingLessApprovalFragmentDeps.class,
        WaitPackingApprovalListFragmentDeps.class,
        PackingSelectPreFragmentDeps.class,
        BuyerOrderFragmentDeps.class,
        PreFillDetailFragmentDeps.class,
        PreFillFragmentDeps.class,
        PreFillViewModelBindsDeps.class,
        PreFillViewModelKeyDeps.class,
        SurePreFillFragmentDeps.class,
        UnPreFillFragmentDeps.class,
        YetPreFillFragmentDeps.class,
        PrintViewModelBindsDeps.class,
        PrintViewModelKeyDeps.class,
        LogisticsFragmentDeps.class,
        ParcelMsgFragmentDeps.class,
        SearchFillFragmentDeps.class,
        ShopMsgFragmentDeps.class,
        ShopViewModelBindsDeps.class,
        ShopViewModelKeyDeps.class,
        UpdateShopMsgFragmentDeps.class,
        CheckVersionUpdateEntryPointDeps.class,
        AppConfigModuleDeps.class,
        NetworkModuleDeps.class,
        ActivityHiltModuleDeps.class,
        ActivityComponentBuilderEntryPointDeps.class,
        ActivityRetainedComponentBuilderEntryPointDeps.class,
        ActivityRetainedLifecycleEntryPointDeps.class,
        ActivityRetainedLifecycleModuleDeps.class,
        FragmentComponentBuilderEntryPointDeps.class,
        ServiceComponentBuilderEntryPointDeps.class,
        ActivityViewModelFactoriesEntryPointDeps.class,
        FragmentViewModelFactoriesEntryPointDeps.class,
        ViewModelFactoriesActivityModuleDeps.class,
        ActivityCreatorEntryPointDeps.class,
        ViewComponentBuilderDeps.class,
        ViewWithFragmentBuilderDeps.class,
        ViewModelFactoriesEntryPointDeps.class,
        ViewModelModuleDeps.class
    },
    defineComponentDeps = {
        ActivityComponentDefinition.class,
        ActivityRetainedComponentDefinition.class,
        FragmentComponentDefinition.class,
        ServiceComponentDefinition.class,
        ViewScopedComponentDefinition.class,
        ViewModelComponentDefinition.class,
        ViewComponentDefinition.class,
        ActivityComponentBuilderDefinition.class,
        ActivityRetainedComponentBuilderDefinition.class,
        FragmentComponentBuilderDefinition.class,
        ServiceComponentBuilderDefinition.class,
        ViewScopedComponentBuilderDefinition.class,
        ViewModelComponentBuilderDefinition.class,
        ViewComponentBuilderDefinition.class,
        AppComponentDefinition.class
    },
    rootDeps = RootComponentDeps.class
)
public final class AggregatedComponentDeps {
}
