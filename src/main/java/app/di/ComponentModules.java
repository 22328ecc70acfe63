/*
 * Declares the Dagger component hierarchy: a @Singleton root with subcomponents for the
 * activity-retained, service, activity, view-model, fragment and two view-scoped levels. Parents
 * and children are linked only through the small binding modules at the bottom. Each of these
 * names one subcomponent and binds its nested builder to the matching Hilt builder interface,
 * which Hilt's component managers request through builder entry points the parent implements.
 * Every interface a component implements gets its methods served from that component's graph.
 * View-model providers sit on ViewModelComponent, while their key sets sit one level up on
 * ActivityRetainedComponent.
 */
package app.di;

import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import app.di2.AppConfigModule;
import com.velmebex.express.amazon.address.AddressViewModelModule;
import com.velmebex.express.amazon.address.BaseInputAddressFragmentEntryPoint;
import com.velmebex.express.amazon.address.PhoneAddressListFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyDetailFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyListFragmentEntryPoint;
import com.velmebex.express.amazon.apply.ApplyViewModelModule;
import com.velmebex.express.amazon.common.BaseActivityInjector;
import com.velmebex.express.amazon.history.HistoryPreFillFragmentInjector;
import com.velmebex.express.amazon.history.HistoryViewModelModule;
import com.velmebex.express.amazon.history.HistoryYetPreFillFragmentInjector;
import com.velmebex.express.amazon.history.OrderMsgFragmentInjector;
import com.velmebex.express.amazon.history.OrderWayFragmentInjector;
import com.velmebex.express.amazon.history.ReceiptDetailFragmentInjector;
import com.velmebex.express.amazon.itemtype.ItemTypeActivityComponent;
import com.velmebex.express.amazon.itemtype.ItemTypeDetailFragmentComponent;
import com.velmebex.express.amazon.itemtype.ItemTypeListFragmentComponent;
import com.velmebex.express.amazon.login.LoginFragmentComponent;
import com.velmebex.express.amazon.login.LoginViewModelModule;
import com.velmebex.express.amazon.main.MainActivityComponent;
import com.velmebex.express.amazon.main.MainFragmentComponent;
import com.velmebex.express.amazon.main.MainViewModelModule;
import com.velmebex.express.amazon.material.MaterialActivityInjector;
import com.velmebex.express.amazon.material.MaterialDetailFragmentInjector;
import com.velmebex.express.amazon.material.MaterialModule;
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
import com.velmebex.express.amazon.order.PlaceOrderViewModelModule;
import com.velmebex.express.amazon.order.PreViewFragmentInjector;
import com.velmebex.express.amazon.packing.PackingActivityComponent;
import com.velmebex.express.amazon.packing.PackingViewModelModule;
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
import com.velmebex.express.amazon.prefill.PreFillModule;
import com.velmebex.express.amazon.prefill.SurePreFillFragmentEntryPoint;
import com.velmebex.express.amazon.prefill.UnPreFillFragmentInjector;
import com.velmebex.express.amazon.prefill.YetPreFillFragmentInjector;
import com.velmebex.express.amazon.print.PrintViewModel_HiltModules;
import com.velmebex.express.amazon.search.LogisticsFragmentInjector;
import com.velmebex.express.amazon.search.ParcelMsgFragmentInjector;
import com.velmebex.express.amazon.search.SearchFillFragmentInjector;
import com.velmebex.express.amazon.shop.ShopMsgFragmentEntryPoint;
import com.velmebex.express.amazon.shop.ShopViewModelModule;
import com.velmebex.express.amazon.shop.UpdateShopMsgFragmentEntryPoint;
import com.velmebex.express.login.CheckVersionUpdate;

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

import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import app.network.NetworkModule;

/**
 * Serves only as a namespace; Dagger reads each nested type through its annotations rather than
 * through calls.
 */
public final class ComponentModules {
  @ViewScoped
  @Subcomponent
  public abstract static class ViewComponent implements dagger.hilt.android.components.ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Reaches callers as dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder through ViewComponentBindingModule.
     */
    @dagger.Subcomponent.Builder
    public interface ViewComponentBuilder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityComponent through FragmentComponentBindingModule, and parent of ViewComponent
   * through the module listed here. Dagger implements each listed fragment interface from this
   * graph, so a new fragment's interface must be added to this list before that fragment can be
   * injected. DefaultViewModelFactories.FragmentEntryPoint gives fragments their view-model
   * factory. ViewWithFragmentComponentBuilderEntryPoint hands out ViewComponent builders.
   */
  @FragmentScoped
  @Subcomponent(
      modules = ComponentModules.ViewComponentBindingModule.class
  )
  public abstract static class FragmentComponent implements BaseInputAddressFragmentEntryPoint, PhoneAddressListFragmentEntryPoint, ApplyDetailFragmentEntryPoint, ApplyFragmentEntryPoint, ApplyListFragmentEntryPoint, HistoryPreFillFragmentInjector, HistoryYetPreFillFragmentInjector, OrderMsgFragmentInjector, OrderWayFragmentInjector, ReceiptDetailFragmentInjector, ItemTypeDetailFragmentComponent, ItemTypeListFragmentComponent, LoginFragmentComponent, MainFragmentComponent, MaterialDetailFragmentInjector, MaterialNumberFragmentInjector, PayFailFragmentInjector, PaySuccessFragmentInjector, PrintMaterialDetailFragmentInjector, QrCodeCollectionFragmentInjector, ScanSlipFragmentInjector, SellMaterialFragmentInjector, SellMaterialRecordFragmentInjector, TakePhotoUploadFragmentInjector, WaitPayMaterialDetailFragmentInjector, AddInsuranceFragmentInjector, InputPhoneFragmentInjector, PreViewFragmentInjector, PackingApplyDetailFragmentComponent, PackingApplyFragmentComponent, PackingApplyStatusFragmentComponent, PackingFragmentComponent, PackingReserveFragmentComponent, PackingStatisticsFragmentInjector, PackingApprovalDetailFragmentInjector, PackingApprovalFragmentInjector, PackingApprovalListFragmentInjector, PackingLessApprovalFragmentInjector, WaitPackingApprovalListFragmentInjector, PackingSelectPreFragmentEntryPoint, BuyerOrderFragmentEntryPoint, PreFillDetailFragmentEntryPoint, PreFillFragmentEntryPoint, SurePreFillFragmentEntryPoint, UnPreFillFragmentInjector, YetPreFillFragmentInjector, LogisticsFragmentInjector, ParcelMsgFragmentInjector, SearchFillFragmentInjector, ShopMsgFragmentEntryPoint, UpdateShopMsgFragmentEntryPoint, dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    // Reaches callers as dagger.hilt.android.internal.builders.FragmentComponentBuilder through FragmentComponentBindingModule.
    @dagger.Subcomponent.Builder
    public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    }
  }

  @ViewScoped
  @Subcomponent
  public abstract static class ViewScopedComponent implements dagger.hilt.android.components.ViewComponent, GeneratedComponent {
    /**
     * ActivityComponent exposes this builder to view code through
     * ViewComponentManager.ViewComponentBuilderEntryPoint, once ViewScopedBindingModule binds it
     * to Hilt's ViewComponentBuilder.
     */
    @dagger.Subcomponent.Builder
    public interface ViewScopedComponentBuilder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
    }
  }

  /**
   * Each bind module listed contributes one feature's view-model bindings, alongside Hilt's
   * HiltViewModelFactory module. The matching key-set modules live on ActivityRetainedComponent,
   * so keep each feature's two modules in step. Because it is created from
   * ActivityRetainedComponent, view-model dependencies can use activity-retained and singleton
   * bindings.
   */
  @ViewModelScoped
  @Subcomponent(
      modules = {
          AddressViewModelModule.AddressViewModelBindsModule.class,
          ApplyViewModelModule.ApplyViewModelBindsModule.class,
          dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModelModule.HistoryViewModelBindingModule.class,
          LoginViewModelModule.LoginViewModelBindingModule.class,
          MainViewModelModule.MainViewModelBindingModule.class,
          MaterialModule.MaterialViewModelBindingModule.class,
          PackingViewModelModule.BindsModule.class,
          PlaceOrderViewModelModule.PlaceOrderViewModelBinding.class,
          PreFillModule.BindsModule.class,
          PrintViewModel_HiltModules.BindsModule.class,
          ShopViewModelModule.ShopViewModelBindsModule.class
      }
  )
  public abstract static class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // ViewModelBindingModule binds this to Hilt's ViewModelComponentBuilder, the type Hilt's
    // view-model factory asks for when it builds a ViewModelComponent.
    @dagger.Subcomponent.Builder
    public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    }
  }

  /**
   * Created from ActivityRetainedComponent through ActivityBindingModule, and parent of
   * FragmentComponent and ViewScopedComponent through the first two modules listed. Besides the
   * activity injectors, it implements Hilt's default view-model factory and activity-creator entry
   * points. It also implements the builder entry points the fragment and view component managers
   * use. Removing either of the first two modules would leave the matching builder entry point
   * with no binding.
   */
  @ActivityScoped
  @Subcomponent(
      modules = {
          FragmentComponentBindingModule.class,
          ViewScopedBindingModule.class,
          HiltWrapper_ActivityModule.class,
          dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityComponent implements BaseActivityInjector, ItemTypeActivityComponent, MainActivityComponent, MaterialActivityInjector, PackingActivityComponent, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // ActivityRetainedComponent reaches this builder through its
    // ActivityComponentBuilderEntryPoint, using the binding in ActivityBindingModule.
    @dagger.Subcomponent.Builder
    public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    }
  }

  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AddressViewModelModule.AddressViewModelKeySetModule.class,
          ActivityBindingModule.class,
          ViewModelBindingModule.class,
          ApplyViewModelModule.ApplyViewModelKeySetModule.class,
          dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HistoryViewModelModule.HistoryViewModelKeyModule.class,
          LoginViewModelModule.LoginViewModelKeySetModule.class,
          MainViewModelModule.MainViewModelKeySetModule.class,
          MaterialModule.MaterialKeySetModule.class,
          PackingViewModelModule.PackingViewModelKeySetModule.class,
          PlaceOrderViewModelModule.ViewModelKeySetModule.class,
          PreFillModule.KeySetModule.class,
          PrintViewModel_HiltModules.KeyModule.class,
          ShopViewModelModule.ShopViewModelKeyModule.class
      }
  )
  public abstract static class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Bound by ActivityRetainedBindingModule; SingletonComponent's
    // ActivityRetainedComponentBuilderEntryPoint is how Hilt reaches it.
    @dagger.Subcomponent.Builder
    public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Direct child of SingletonComponent through ServiceBindingModule. It lists no modules or
   * injectors, so apart from what its builder supplies it sees only the singleton graph.
   */
  @ServiceScoped
  @Subcomponent
  public abstract static class ServiceComponent implements dagger.hilt.android.components.ServiceComponent, GeneratedComponent {
    /**
     * ServiceBindingModule binds this to Hilt's ServiceComponentBuilder, which SingletonComponent
     * hands out through ServiceComponentBuilderEntryPoint.
     */
    @dagger.Subcomponent.Builder
    public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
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
  public abstract static class SingletonComponent implements AmazonApplicationInjector, CheckVersionUpdate.RetrofitEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.components.SingletonComponent, GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewComponent.class
  )
  @DisableInstallInCheck
  public interface ViewComponentBindingModule {
    /**
     * Lets a request for dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder get this tree's concrete builder; without it
     * that request is unbound.
     */
    @Binds
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bindViewComponentBuilder(ViewComponent.ViewComponentBuilder builder);
  }

  /**
   * Included by ActivityComponent, so FragmentComponent becomes its child and each fragment gets
   * activity- and retained-scoped bindings from its host activity.
   */
  @dagger.Module(
      subcomponents = FragmentComponent.class
  )
  @DisableInstallInCheck
  public interface FragmentComponentBindingModule {
    /**
     * Without this binding, requests for dagger.hilt.android.internal.builders.FragmentComponentBuilder have no provider.
     */
    @Binds
    dagger.hilt.android.internal.builders.FragmentComponentBuilder bindFragmentComponentBuilder(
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
    /**
     * Satisfies the ViewComponentBuilder request that view code makes through
     * ViewComponentManager.ViewComponentBuilderEntryPoint on ActivityComponent.
     */
    @Binds
    dagger.hilt.android.internal.builders.ViewComponentBuilder bindViewScopedComponentBuilder(
        ViewScopedComponent.ViewScopedComponentBuilder builder);
  }

  /**
   * Included by ActivityRetainedComponent, so ViewModelComponent is a sibling of ActivityComponent
   * rather than its child. View models therefore cannot reach activity- or fragment-scoped
   * bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelComponent.class
  )
  @DisableInstallInCheck
  public interface ViewModelBindingModule {
    /**
     * Provides the builder Hilt's view-model machinery requests to create each ViewModelComponent.
     */
    @Binds
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder bindViewModelComponentBuilder(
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
    /**
     * Serves ActivityComponentManager.ActivityComponentBuilderEntryPoint, implemented by
     * ActivityRetainedComponent.
     */
    @Binds
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bindActivityComponentBuilder(
        ActivityComponent.ActivityComponentBuilder builder);
  }

  /**
   * Included by SingletonComponent, making ActivityRetainedComponent a child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedComponent.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedBindingModule {
    /**
     * Serves the ActivityRetainedComponentBuilderEntryPoint that SingletonComponent implements.
     */
    @Binds
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
        ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
  }

  /**
   * Included by SingletonComponent, so ServiceComponent is the root's other direct child.
   */
  @dagger.Module(
      subcomponents = ServiceComponent.class
  )
  @DisableInstallInCheck
  public interface ServiceBindingModule {
    /**
     * Serves ServiceComponentManager.ServiceComponentBuilderEntryPoint on SingletonComponent.
     */
    @Binds
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bindServiceComponentBuilder(
        ServiceComponent.ServiceComponentBuilder builder);
  }
}
