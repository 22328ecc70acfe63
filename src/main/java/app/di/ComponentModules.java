package app.di;

import activitymodules.ActivityHiltModule;
import app.di2.AppConfigModule;
import builders.ActivityComponentBuilderBase;
import builders.ActivityRetainedComponentBuilderBase;
import builders.FragmentComponentBuilderBase;
import builders.ServiceComponentBuilderBase;
import builders.ViewComponentBuilderBase;
import builders.ViewModelComponentBuilderBase;
import builders.ViewScopedComponentBuilderBase;
import com.velmebex.express.amazon.address.AddressViewModel_HiltModules;
import com.velmebex.express.amazon.address.BaseInputAddressFragmentEntryPoint;
import com.velmebex.express.amazon.address.PhoneAddressListFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyDetailFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyListFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyViewModel_HiltModules;
import com.velmebex.express.amazon.common.BaseActivityInjector;
import com.velmebex.express.amazon.history.HistoryPreFillFragmentInjector;
import com.velmebex.express.amazon.history.HistoryViewModel_HiltModules;
import com.velmebex.express.amazon.history.HistoryYetPreFillFragmentInjector;
import com.velmebex.express.amazon.history.OrderMsgFragmentInjector;
import com.velmebex.express.amazon.history.OrderWayFragmentInjector;
import com.velmebex.express.amazon.history.ReceiptDetailFragmentInjector;
import com.velmebex.express.amazon.itemtype.ItemTypeActivityComponent;
import com.velmebex.express.amazon.itemtype.ItemTypeDetailFragmentComponent;
import com.velmebex.express.amazon.itemtype.ItemTypeListFragmentComponent;
import com.velmebex.express.amazon.login.LoginFragmentComponent;
import com.velmebex.express.amazon.login.LoginViewModel_HiltModules;
import com.velmebex.express.amazon.main.MainActivityComponent;
import com.velmebex.express.amazon.main.MainFragmentComponent;
import com.velmebex.express.amazon.main.MainViewModel_HiltModules;
import com.velmebex.express.amazon.material.MaterialActivityInjector;
import com.velmebex.express.amazon.material.MaterialDetailFragmentInjector;
import com.velmebex.express.amazon.material.MaterialViewModel_HiltModules;
import com.velmebex.express.amazon.material.PrintMaterialDetailFragmentInjector;
import com.velmebex.express.amazon.material.QrCodeCollectionFragmentInjector;
import com.velmebex.express.amazon.material.ScanSlipFragmentInjector;
import com.velmebex.express.amazon.material.SellMaterialFragmentInjector;
import com.velmebex.express.amazon.material.SellMaterialRecordFragmentInjector;
import com.velmebex.express.amazon.material.TakePhotoUploadFragmentInjector;
import com.velmebex.express.amazon.material.WaitPayMaterialDetailFragmentInjector;
import com.velmebex.express.amazon.material.MaterialNumberFragmentInjector;
import com.velmebex.express.amazon.material.PayFailFragmentInjector;
import com.velmebex.express.amazon.material.PaySuccessFragmentInjector;
import com.velmebex.express.amazon.order.AddInsuranceFragmentInjector;
import com.velmebex.express.amazon.order.InputPhoneFragmentInjector;
import com.velmebex.express.amazon.order.PlaceOrderViewModel_HiltModules;
import com.velmebex.express.amazon.order.PreViewFragmentInjector;
import com.velmebex.express.amazon.packing.PackingActivityComponent;
import com.velmebex.express.amazon.packing.PackingViewModel_HiltModules;
import com.velmebex.express.amazon.packing.apply.PackingApplyDetailFragmentComponent;
import com.velmebex.express.amazon.packing.apply.PackingApplyFragmentComponent;
import com.velmebex.express.amazon.packing.apply.PackingApplyStatusFragmentComponent;
import com.velmebex.express.amazon.packing.apply.PackingFragmentComponent;
import com.velmebex.express.amazon.packing.apply.PackingReserveFragmentComponent;
import com.velmebex.express.amazon.packing.apply.PackingStatisticsFragmentInjector;
import com.velmebex.express.amazon.packing.approval.PackingApprovalDetailFragmentInjector;
import com.velmebex.express.amazon.packing.approval.PackingApprovalFragmentInjector;
import com.velmebex.express.amazon.packing.approval.PackingApprovalListFragmentInjector;
import com.velmebex.express.amazon.packing.approval.PackingLessApprovalFragmentInjector;
import com.velmebex.express.amazon.packing.approval.WaitPackingApprovalListFragmentInjector;
import com.velmebex.express.amazon.packing.select.PackingSelectPreFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.BuyerOrderFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.PreFillDetailFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.PreFillFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.PreFillViewModel_HiltModules;
import com.velmebex.express.amazon.prefill.SurePreFillFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.UnPreFillFragmentInjector;
import com.velmebex.express.amazon.prefill.YetPreFillFragmentInjector;
import com.velmebex.express.amazon.print.PrintViewModel_HiltModules;
import com.velmebex.express.amazon.search.LogisticsFragmentInjector;
import com.velmebex.express.amazon.search.ParcelMsgFragmentInjector;
import com.velmebex.express.amazon.search.SearchFillFragmentInjector;
import com.velmebex.express.amazon.shop.ShopMsgFragmentEntryPoint;
import com.velmebex.express.amazon.shop.ShopViewModel_HiltModules;
import com.velmebex.express.amazon.shop.UpdateShopMsgFragmentEntryPoint;
import com.velmebex.express.login.CheckVersionUpdate;
import components.ActivityComponentBase;
import components.ActivityRetainedComponentBase;
import components.FragmentComponentBase;
import components.ServiceComponentBase;
import components.ViewComponentBase;
import components.ViewModelComponentBase;
import components.ViewScopedComponentBase;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.migration.DisableInstallInCheck;

import generated.GeneratedComponentMarker;

import javax.inject.Singleton;

import app.network.NetworkModule;
import singleton.AppComponent;

/**
 * Holds the whole component tree. SingletonComponent parents ActivityRetainedComponent and
 * ServiceComponent. ActivityRetainedComponent parents ActivityComponent and ViewModelComponent.
 * ActivityComponent parents FragmentComponent and ViewScopedComponent, and FragmentComponent
 * parents ViewComponent. Each parent link comes from a binding module listed in the parent's
 * modules, not from the nesting of these classes.
 */
public final class ComponentModules {
  @ViewScoped
  @Subcomponent
  public abstract static class ViewComponent implements ViewComponentBase, GeneratedComponentMarker {
    /**
     * Reaches callers as ViewComponentBuilderBase through ViewComponentBindingModule.
     */
    @dagger.Subcomponent.Builder
    public interface ViewComponentBuilder extends ViewComponentBuilderBase {
    }
  }

  /**
   * Child of ActivityComponent through FragmentComponentBindingModule. Each implemented interface
   * adds its inject or accessor methods to this component. A fragment whose interface is not
   * listed here cannot be injected.
   */
  @FragmentScoped
  @Subcomponent(
      modules = ComponentModules.ViewComponentBindingModule.class
  )
  public abstract static class FragmentComponent implements BaseInputAddressFragmentEntryPoint, PhoneAddressListFragmentEntryPoint, ApplyDetailFragmentEntryPoint, ApplyFragmentEntryPoint, ApplyListFragmentEntryPoint, HistoryPreFillFragmentInjector, HistoryYetPreFillFragmentInjector, OrderMsgFragmentInjector, OrderWayFragmentInjector, ReceiptDetailFragmentInjector, ItemTypeDetailFragmentComponent, ItemTypeListFragmentComponent, LoginFragmentComponent, MainFragmentComponent, MaterialDetailFragmentInjector, MaterialNumberFragmentInjector, PayFailFragmentInjector, PaySuccessFragmentInjector, PrintMaterialDetailFragmentInjector, QrCodeCollectionFragmentInjector, ScanSlipFragmentInjector, SellMaterialFragmentInjector, SellMaterialRecordFragmentInjector, TakePhotoUploadFragmentInjector, WaitPayMaterialDetailFragmentInjector, AddInsuranceFragmentInjector, InputPhoneFragmentInjector, PreViewFragmentInjector, PackingApplyDetailFragmentComponent, PackingApplyFragmentComponent, PackingApplyStatusFragmentComponent, PackingFragmentComponent, PackingReserveFragmentComponent, PackingStatisticsFragmentInjector, PackingApprovalDetailFragmentInjector, PackingApprovalFragmentInjector, PackingApprovalListFragmentInjector, PackingLessApprovalFragmentInjector, WaitPackingApprovalListFragmentInjector, PackingSelectPreFragmentEntryPoint, BuyerOrderFragmentEntryPoint, PreFillDetailFragmentEntryPoint, PreFillFragmentEntryPoint, SurePreFillFragmentEntryPoint, UnPreFillFragmentInjector, YetPreFillFragmentInjector, LogisticsFragmentInjector, ParcelMsgFragmentInjector, SearchFillFragmentInjector, ShopMsgFragmentEntryPoint, UpdateShopMsgFragmentEntryPoint, FragmentComponentBase, dagger.hilt.android.internal.lifecycle.a_2.c_2, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponentMarker {
    // Reaches callers as FragmentComponentBuilderBase through FragmentComponentBindingModule.
    @dagger.Subcomponent.Builder
    public interface FragmentComponentBuilder extends FragmentComponentBuilderBase {
    }
  }

  /**
   * Child of ActivityComponent; see ViewComponent for why the shared scope is allowed.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewScopedComponent implements ViewScopedComponentBase, GeneratedComponentMarker {
    @dagger.Subcomponent.Builder
    public interface ViewScopedComponentBuilder extends ViewScopedComponentBuilderBase {
    }
  }

  @ViewModelScoped
  @Subcomponent(
      modules = {
          AddressViewModel_HiltModules.AddressViewModelBindsModule.class,
          ApplyViewModel_HiltModules.ApplyViewModelBindsModule.class,
          dagger.hilt.android.internal.lifecycle.f_2.class,
          HistoryViewModel_HiltModules.HistoryViewModelBindingModule.class,
          LoginViewModel_HiltModules.LoginViewModelBindingModule.class,
          MainViewModel_HiltModules.MainViewModelBindingModule.class,
          MaterialViewModel_HiltModules.MaterialViewModelBindingModule.class,
          PackingViewModel_HiltModules.PackingViewModelBindModule.class,
          PlaceOrderViewModel_HiltModules.ViewModelBinding.class,
          PreFillViewModel_HiltModules.PreFillViewModelBindingModule.class,
          PrintViewModel_HiltModules.BindsModule.class,
          ShopViewModel_HiltModules.ShopViewModelBindsModule.class
      }
  )
  public abstract static class ViewModelComponent implements ViewModelComponentBase, dagger.hilt.android.internal.lifecycle.c_2.c_3, GeneratedComponentMarker {
    @dagger.Subcomponent.Builder
    public interface ViewModelComponentBuilder extends ViewModelComponentBuilderBase {
    }
  }

  /**
   * Its binding modules make FragmentComponent and ViewScopedComponent its children, so both can
   * read activity-level bindings.
   */
  @ActivityScoped
  @Subcomponent(
      modules = {
          FragmentComponentBindingModule.class,
          ViewScopedBindingModule.class,
          ActivityHiltModule.class,
          dagger.hilt.android.internal.lifecycle.d_2.class
      }
  )
  public abstract static class ActivityComponent implements BaseActivityInjector, ItemTypeActivityComponent, MainActivityComponent, MaterialActivityInjector, PackingActivityComponent, ActivityComponentBase, dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.e_2, dagger.hilt.android.internal.managers.g_2.a_2, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponentMarker {
    @dagger.Subcomponent.Builder
    public interface ActivityComponentBuilder extends ActivityComponentBuilderBase {
    }
  }

  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AddressViewModel_HiltModules.AddressViewModelKeySetModule.class,
          ActivityBindingModule.class,
          ViewModelBindingModule.class,
          ApplyViewModel_HiltModules.ApplyViewModelKeySetModule.class,
          dagger.hilt.android.internal.managers.j_2.class,
          HistoryViewModel_HiltModules.HistoryViewModelKeyModule.class,
          LoginViewModel_HiltModules.LoginViewModelKeySetModule.class,
          MainViewModel_HiltModules.MainViewModelKeySetModule.class,
          MaterialViewModel_HiltModules.MaterialKeySetModule.class,
          PackingViewModel_HiltModules.PackingViewModelKeySetModule.class,
          PlaceOrderViewModel_HiltModules.ViewModelKeySetModule.class,
          PreFillViewModel_HiltModules.KeySetModule.class,
          PrintViewModel_HiltModules.KeyModule.class,
          ShopViewModel_HiltModules.ShopViewModelKeyModule.class
      }
  )
  public abstract static class ActivityRetainedComponent implements ActivityRetainedComponentBase, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.i_2, GeneratedComponentMarker {
    @dagger.Subcomponent.Builder
    public interface ActivityRetainedComponentBuilder extends ActivityRetainedComponentBuilderBase {
    }
  }

  /**
   * Child of SingletonComponent through ServiceBindingModule; installs no modules of its own.
   */
  @ServiceScoped
  @Subcomponent
  public abstract static class ServiceComponent implements ServiceComponentBase, GeneratedComponentMarker {
    @dagger.Subcomponent.Builder
    public interface ServiceComponentBuilder extends ServiceComponentBuilderBase {
    }
  }

  @Singleton
  @Component(
      modules = {
          ActivityRetainedBindingModule.class,
          ServiceBindingModule.class,
          AppConfigModule.class,
          ApplicationContextModule.class,
          NetworkModule.class
      }
  )
  public abstract static class SingletonComponent implements AmazonApplicationInjector, CheckVersionUpdate.RetrofitEntryPoint, dagger.hilt.android.internal.managers.h_2, dagger.hilt.android.internal.managers.k_2.a_2, AppComponent, GeneratedComponentMarker {
  }

  @dagger.Module(
      subcomponents = ViewComponent.class
  )
  @DisableInstallInCheck
  public interface ViewComponentBindingModule {
    /**
     * Lets a request for ViewComponentBuilderBase get this tree's concrete builder; without it
     * that request is unbound.
     */
    @Binds
    ViewComponentBuilderBase bindViewComponentBuilder(ViewComponent.ViewComponentBuilder builder);
  }

  /**
   * Included by ActivityComponent, which makes FragmentComponent its child.
   */
  @dagger.Module(
      subcomponents = FragmentComponent.class
  )
  @DisableInstallInCheck
  public interface FragmentComponentBindingModule {
    /**
     * Without this binding, requests for FragmentComponentBuilderBase have no provider.
     */
    @Binds
    FragmentComponentBuilderBase bindFragmentComponentBuilder(
        FragmentComponent.FragmentComponentBuilder builder);
  }

  /**
   * Included by ActivityComponent, which makes ViewScopedComponent its child.
   */
  @dagger.Module(
      subcomponents = ViewScopedComponent.class
  )
  @DisableInstallInCheck
  public interface ViewScopedBindingModule {
    @Binds
    ViewScopedComponentBuilderBase bindViewScopedComponentBuilder(
        ViewScopedComponent.ViewScopedComponentBuilder builder);
  }

  /**
   * Included by ActivityRetainedComponent, which makes ViewModelComponent its child.
   */
  @dagger.Module(
      subcomponents = ViewModelComponent.class
  )
  @DisableInstallInCheck
  public interface ViewModelBindingModule {
    @Binds
    ViewModelComponentBuilderBase bindViewModelComponentBuilder(
        ViewModelComponent.ViewModelComponentBuilder builder);
  }

  /**
   * Included by ActivityRetainedComponent, which makes ActivityComponent its child.
   */
  @dagger.Module(
      subcomponents = ActivityComponent.class
  )
  @DisableInstallInCheck
  public interface ActivityBindingModule {
    @Binds
    ActivityComponentBuilderBase bindActivityComponentBuilder(
        ActivityComponent.ActivityComponentBuilder builder);
  }

  /**
   * Included by SingletonComponent, which makes ActivityRetainedComponent its child.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedComponent.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedBindingModule {
    @Binds
    ActivityRetainedComponentBuilderBase bindActivityRetainedComponentBuilder(
        ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
  }

  /**
   * Included by SingletonComponent, which makes ServiceComponent its child.
   */
  @dagger.Module(
      subcomponents = ServiceComponent.class
  )
  @DisableInstallInCheck
  public interface ServiceBindingModule {
    @Binds
    ServiceComponentBuilderBase bindServiceComponentBuilder(
        ServiceComponent.ServiceComponentBuilder builder);
  }
}
