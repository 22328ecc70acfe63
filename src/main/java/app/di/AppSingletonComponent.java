/*
 * Builds the app's object graph. A root component holds one OkHttpClient, its two interceptor
 * lists and an AppConfigImp, and it hands out Retrofit instances that all sit on that shared
 * client. Nested component classes cover the retained-activity, activity, fragment, view, view
 * model and service scopes. Each is created through a builder that takes its Android object and
 * keeps references back to its parent components. View models come from ViewModelComponentImpl,
 * whose id-switching provider wires each view model to a repository, the repository to a data
 * source, and the data source to one or two Retrofit instances. Control runs from an activity or
 * fragment component, through the view model factory it returns, into those providers. The root
 * must finish its constructor, which runs initialize, before any provider is read.
 */
package app.di;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.velmebex.express.amazon.address.AddressRepository;
import com.velmebex.express.amazon.address.AddressViewModel;
import com.velmebex.express.amazon.address.AddressViewModelKey;
import com.velmebex.express.amazon.address.BaseInputAddressFragment;
import com.velmebex.express.amazon.address.PhoneAddressListFragment;
import com.velmebex.express.amazon.address.data.AddressDataSource;
import com.velmebex.express.amazon.app.AmazonApplication;
import com.velmebex.express.amazon.apply.ApplyDetailFragment;
import com.velmebex.express.amazon.apply.ApplyFragment;
import com.velmebex.express.amazon.apply.ApplyListFragment;
import com.velmebex.express.amazon.apply.ApplyRepository;
import com.velmebex.express.amazon.apply.ApplyViewModel;
import com.velmebex.express.amazon.apply.ApplyViewModelKey;
import com.velmebex.express.amazon.apply.data.ApplyDataSource;
import com.velmebex.express.amazon.common.BaseActivity;
import com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel;
import com.velmebex.express.amazon.history.HistoryOrderRepository;
import com.velmebex.express.amazon.history.HistoryPreFillFragment;
import com.velmebex.express.amazon.history.HistoryViewModelKeyFactory;
import com.velmebex.express.amazon.history.HistoryYetPreFillFragment;
import com.velmebex.express.amazon.history.OrderMsgFragment;
import com.velmebex.express.amazon.history.OrderWayFragment;
import com.velmebex.express.amazon.history.ReceiptDetailFragment;
import com.velmebex.express.amazon.history.data.HistoryOrderListDataSource;
import com.velmebex.express.amazon.itemtype.ItemTypeActivity;
import com.velmebex.express.amazon.itemtype.ItemTypeDetailFragment;
import com.velmebex.express.amazon.itemtype.ItemTypeListFragment;
import com.velmebex.express.amazon.login.LoginFragment;
import com.velmebex.express.amazon.login.LoginRepository;
import com.velmebex.express.amazon.login.LoginViewModel;
import com.velmebex.express.amazon.login.LoginViewModelKeyFactory;
import com.velmebex.express.amazon.login.data.LoginDataSource;
import com.velmebex.express.amazon.main.MainActivity;
import com.velmebex.express.amazon.main.MainFragment;
import com.velmebex.express.amazon.main.MainViewModel;
import com.velmebex.express.amazon.main.MainViewModelKeyFactory;
import com.velmebex.express.amazon.material.MaterialActivity;
import com.velmebex.express.amazon.material.MaterialDetailFragment;
import com.velmebex.express.amazon.material.MaterialDetailFragment2;
import com.velmebex.express.amazon.material.MaterialNumberFragment;
import com.velmebex.express.amazon.material.MaterialRepository;
import com.velmebex.express.amazon.material.MaterialViewModel;
import com.velmebex.express.amazon.material.MaterialViewModelKeyFactory;
import com.velmebex.express.amazon.material.PayFailFragment;
import com.velmebex.express.amazon.material.PayPrintFragment;
import com.velmebex.express.amazon.material.PaySuccessFragment;
import com.velmebex.express.amazon.material.QrCodeCollectionFragment;
import com.velmebex.express.amazon.material.ScanSlipFragment;
import com.velmebex.express.amazon.material.SellMaterialFragment;
import com.velmebex.express.amazon.material.SellMaterialRecordFragment;
import com.velmebex.express.amazon.material.TakePhotoUploadFragment;
import com.velmebex.express.amazon.material.data.MaterialDataSource;
import com.velmebex.express.amazon.order.AddInsuranceFragment;
import com.velmebex.express.amazon.order.InputPhoneFragment;
import com.velmebex.express.amazon.order.OrderRepository;
import com.velmebex.express.amazon.order.PlaceOrderKeyFactory;
import com.velmebex.express.amazon.order.PlaceOrderModel;
import com.velmebex.express.amazon.order.PreViewFragment;
import com.velmebex.express.amazon.order.data.OrderDataSource;
import com.velmebex.express.amazon.packing.PackingActivity;
import com.velmebex.express.amazon.packing.PackingRepository;
import com.velmebex.express.amazon.packing.PackingViewModel;
import com.velmebex.express.amazon.packing.PackingViewModelKeyFactory;
import com.velmebex.express.amazon.packing.apply.PackingApplyDetailFragment;
import com.velmebex.express.amazon.packing.apply.PackingApplyFragment;
import com.velmebex.express.amazon.packing.apply.PackingApplyStatusFragment;
import com.velmebex.express.amazon.packing.apply.PackingFragment;
import com.velmebex.express.amazon.packing.apply.PackingReserveFragment;
import com.velmebex.express.amazon.packing.apply.PackingStatisticsFragment;
import com.velmebex.express.amazon.packing.approval.ApprovalPendingFragment;
import com.velmebex.express.amazon.packing.approval.PackingApprovalDetailFragment;
import com.velmebex.express.amazon.packing.approval.PackingApprovalFragment;
import com.velmebex.express.amazon.packing.approval.PackingApprovalListFragment;
import com.velmebex.express.amazon.packing.approval.PackingLessApprovalFragment;
import com.velmebex.express.amazon.packing.data.PackingDataSource;
import com.velmebex.express.amazon.packing.select.PackingSelectPreFragment;
import com.velmebex.express.amazon.prefill.BuyerOrderFragment;
import com.velmebex.express.amazon.prefill.PreFillDetailFragment;
import com.velmebex.express.amazon.prefill.PreFillFragment;
import com.velmebex.express.amazon.prefill.PreFillRepository;
import com.velmebex.express.amazon.prefill.PreFillViewModel;
import com.velmebex.express.amazon.prefill.PreFillViewModelKeyFactory;
import com.velmebex.express.amazon.prefill.SurePreFillFragment;
import com.velmebex.express.amazon.prefill.UnPreFillFragment;
import com.velmebex.express.amazon.prefill.YetPreFillFragment;
import com.velmebex.express.amazon.prefill.data.PreFillDataSource;
import com.velmebex.express.amazon.print.PrintRepository;
import com.velmebex.express.amazon.print.PrintViewModel;
import com.velmebex.express.amazon.print.PrintViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velmebex.express.amazon.print.data.PrintDataSource;
import com.velmebex.express.amazon.search.OrderMsgFragment2;
import com.velmebex.express.amazon.search.ParcelRouteFragment;
import com.velmebex.express.amazon.search.SearchFillFragment;
import com.velmebex.express.amazon.shop.ShopMsgFragment;
import com.velmebex.express.amazon.shop.ShopRepository;
import com.velmebex.express.amazon.shop.ShopViewModel;
import com.velmebex.express.amazon.shop.ShopViewModelKeyFactory;
import com.velmebex.express.amazon.shop.UpdateShopMsgFragment;
import com.velmebex.express.amazon.shop.data.ShopDataSource;
import com.velmebex.express.amazon.source.data.StaticDataSource;
import com.velmebex.express.core.AppConfigImp;

import app.network.AmazonRetrofitModule_ProvideAmazonRetrofitFactory;
import app.network.ByRetrofitModule_ProvideByRetrofitFactory;
import app.network.InterceptorModule_ProvideInterceptorsFactory;
import app.network.NetworkInterceptorModule_ProvideNetworkInterceptorsFactory;
import app.network.NetworkModule;
import app.network.OkHttpClientModule_ProvideOkHttpClientFactory;
import app.network.ShopRetrofitModule_ProvideShopRetrofitFactory;
import app.repository.MainRepository;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root of the graph. Its four memoized providers are the only state shared by every nested
 * component, and every nested class reaches it through its singletonC field.
 */
@DaggerGenerated
public final class AppSingletonComponent extends ComponentModules.SingletonComponent {
  /**
   * Wrapped in DoubleCheck by initialize, so there is one AppConfigImp per root component. It is
   * read only while the interceptors list (id 1) is being built.
   */
  public Provider<AppConfigImp> appConfigImpProvider;

  /**
   * Application interceptors, built once from the network module and AppConfigImp. They are first
   * read when the OkHttpClient is built.
   */
  public Provider<ArrayList<Interceptor>> interceptorsProvider;

  /**
   * A second list with the same ArrayList<Interceptor> type as interceptorsProvider. The two lists
   * are kept apart only by their SwitchingProvider ids (1 versus 3), so swapping the ids would
   * silently swap the lists.
   */
  public Provider<ArrayList<Interceptor>> networkInterceptorsProvider;

  /**
   * The single OkHttpClient behind every Retrofit method. The first get() also builds both
   * interceptor lists and AppConfigImp, because case 0 reads their providers.
   */
  public Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Self-reference passed to providers and builders, so nested objects point back at this
   * instance.
   */
  public final AppSingletonComponent component = this;

  /**
   * Argument to every network module factory call. Builder either supplies it or defaults it to a
   * new NetworkModule.
   */
  public final NetworkModule networkModule;

  /**
   * Supplies the Context for the OkHttpClient and the Application for the view model factory built
   * in ActivityComponentImpl.
   */
  public final ApplicationContextModule applicationContextModule;

  /**
   * The module fields are assigned before initialize runs. The providers created there read those
   * fields only inside get(), and get() cannot be reached before this constructor returns.
   */
  public AppSingletonComponent(ApplicationContextModule applicationContextModuleParam,
      NetworkModule networkModuleParam) {
    this.networkModule = networkModuleParam;
    this.applicationContextModule = applicationContextModuleParam;
    initialize(applicationContextModuleParam, networkModuleParam);

  }

  /**
   * Start of assembly. Builder.build() requires the application context module and fills in a
   * NetworkModule if none was set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wraps each SwitchingProvider in DoubleCheck: the first get() builds the value, and later calls
   * return the same instance, with locking on the first call. The order of these four assignments
   * does not matter, because the ids only select a case and every field a case reads is set before
   * any get() runs.
   */
  @SuppressWarnings("unchecked")
  public final void initialize(final ApplicationContextModule applicationContextModuleParam,
      final NetworkModule networkModuleParam) {
    // Example chain: the first okHttpClientProvider.get() runs case 0. That calls
    // interceptorsProvider.get() (case 1), which calls this provider (case 2), and then calls
    // networkInterceptorsProvider.get() (case 3).
    this.appConfigImpProvider = DoubleCheck.provider(new SwitchingProvider<AppConfigImp>(component, 2));
    this.interceptorsProvider = DoubleCheck.provider(new SwitchingProvider<ArrayList<Interceptor>>(component, 1));
    this.networkInterceptorsProvider = DoubleCheck.provider(new SwitchingProvider<ArrayList<Interceptor>>(component, 3));
    this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(component, 0));
  }

  /**
   * The body is empty, so this component sets no fields on the application object.
   */
  @Override
  public void injectAmazonApplication(AmazonApplication amazonApplication) {
  }

  /**
   * Not memoized: each call asks the module factory for a new Retrofit. Every such instance is
   * built on the one OkHttpClient from okHttpClientProvider, so client settings and interceptors
   * are common to all of them.
   */
  public final Retrofit amazonRetrofit() {
    return AmazonRetrofitModule_ProvideAmazonRetrofitFactory.provideAmazonRetrofit(networkModule, okHttpClientProvider.get());
  }

  /**
   * Same pattern as the method above, using the shop module factory. Data sources that take two
   * Retrofit arguments get one instance from each of these two methods.
   */
  public final Retrofit shopRetrofit() {
    return ShopRetrofitModule_ProvideShopRetrofitFactory.provideShopRetrofit(networkModule, okHttpClientProvider.get());
  }

  /**
   * Overrides a method of the SingletonComponent parent, so it is part of the component's public
   * contract. Like the two helpers above, it builds a new Retrofit on every call, sharing the one
   * client.
   */
  @Override
  public Retrofit getByRetrofit() {
    return ByRetrofitModule_ProvideByRetrofitFactory.provideByRetrofit(networkModule, okHttpClientProvider.get());
  }

  /**
   * Returns a new builder on every call, so each retained scope gets its own
   * ActivityRetainedComponentImpl and with it its own lifecycle object.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder(component);
  }

  /**
   * Returns a new builder per service. The caller must pass the Service to service() before
   * build(), or build() throws.
   */
  @Override
  public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilder(component);
  }

  /**
   * One provider class for all four root bindings. The int id chooses which binding get() builds,
   * and the DoubleCheck wrapper from initialize, not this class, does the caching.
   */
  public static final class SwitchingProvider<T> implements Provider<T> {
    public final AppSingletonComponent singletonC;

    /**
     * The valid ids are 0 to 3, matching initialize. Any other value ends in the AssertionError.
     */
    public final int id;

    public SwitchingProvider(AppSingletonComponent singletonC, int id) {
      this.singletonC = singletonC;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Each case resolves its dependencies through the root's providers at call time, so one case
      // can trigger others: 0 needs 1 and 3, and 1 needs 2. There is no cycle, so the chain always
      // ends.
      switch (id) {
        case 0: // okhttp3.OkHttpClient
        // Gets the Context from the application context module and both interceptor lists from
        // their memoized providers. Once the client exists, those lists are fixed for the rest of
        // the component's life.
        return (T) OkHttpClientModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonC.networkModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), singletonC.interceptorsProvider.get(), singletonC.networkInterceptorsProvider.get());

        case 1: // java.util.ArrayList<okhttp3.Interceptor>
        // Needs AppConfigImp, which is created at this point if it has not been built yet.
        return (T) InterceptorModule_ProvideInterceptorsFactory.provideInterceptors(singletonC.networkModule, singletonC.appConfigImpProvider.get());

        case 2: // com.velmebex.express.core.AppConfigImp
        // Plain construction. Only the DoubleCheck wrapper keeps this to one instance; calling a
        // bare SwitchingProvider with id 2 would make a new object each time.
        return (T) new AppConfigImp();

        case 3: // java.util.ArrayList<okhttp3.Interceptor>
        // Needs only the network module, so it has no ordering constraint with the other bindings.
        return (T) NetworkInterceptorModule_ProvideNetworkInterceptorsFactory.provideNetworkInterceptors(singletonC.networkModule);

        // Reached only if a provider is created with an id outside 0 to 3.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * Builds a retained component from the root alone. It has no required setter, so build() cannot
   * fail on missing input.
   */
  public static final class ActivityRetainedComponentBuilder implements ComponentModules.ActivityRetainedComponent.ActivityRetainedComponentBuilder {
    public final AppSingletonComponent singletonC;

    public ActivityRetainedComponentBuilder(AppSingletonComponent singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ComponentModules.ActivityRetainedComponent build() {
      // Every call makes a new component, and so a new memoized lifecycle provider.
      return new ActivityRetainedComponentImpl(singletonC);
    }
  }

  /**
   * Collects the Service before build(). Calling build() again reuses the last service that was
   * set.
   */
  public static final class ServiceComponentBuilder implements ComponentModules.ServiceComponent.ServiceComponentBuilder {
    public final AppSingletonComponent singletonC;

    public Service service;

    public ServiceComponentBuilder(AppSingletonComponent singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceComponentBuilder service(Service serviceParam) {
      // checkNotNull throws NullPointerException on null, so the field is either unset or
      // non-null.
      this.service = Preconditions.checkNotNull(serviceParam);
      return this;
    }

    @Override
    public ComponentModules.ServiceComponent build() {
      // Throws IllegalStateException naming Service when service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonC, service);
    }
  }

  /**
   * Retained-scope component. It owns the lifecycle object and is the parent of every activity
   * component and view model builder created from it.
   */
  public static final class ActivityRetainedComponentImpl extends ComponentModules.ActivityRetainedComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl component = this;

    /**
     * A raw Provider, so getActivityRetainedLifecycle must cast its result. It is memoized in
     * initialize, giving one lifecycle object per retained component.
     */
    public Provider lifecycleProvider;

    public ActivityRetainedComponentImpl(AppSingletonComponent singletonC) {
      this.singletonC = singletonC;
      initialize();
    }

    @SuppressWarnings("unchecked")
    public final void initialize() {
      // Id 0 is the only case in the nested SwitchingProvider. DoubleCheck caches what it returns.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<Object>(singletonC, component, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new builder on each call, all sharing this retained component, so every activity
      // component built from it sees the same lifecycle object and the same retained parent for
      // its view models.
      return new ActivityComponentBuilder(singletonC, component);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through the factory's newInstance(). Later calls
      // return the same object because the provider is memoized.
      return (dagger.hilt.android.ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the root provider, but with a single binding.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppSingletonComponent singletonC;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(AppSingletonComponent singletonC,
          ActivityRetainedComponentImpl activityRetainedCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Creates a new lifecycle object on each call. The DoubleCheck wrapper is what stops
          // repeats.
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires a SavedStateHandle before build(). The activity component creates a new builder every
   * time it is asked, so builders are not shared between view model requests.
   */
  public static final class ViewModelComponentBuilder implements ComponentModules.ViewModelComponent.ViewModelComponentBuilder {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelComponentBuilder(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails at once with NullPointerException, not later at build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ComponentModules.ViewModelComponent build() {
      // Throws IllegalStateException if savedStateHandle(...) was not called.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelComponentImpl(singletonC, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Component built for view model creation. None of its providers is memoized, so each get()
   * makes a new view model together with a new repository, data source and Retrofit objects.
   */
  public static final class ViewModelComponentImpl extends ComponentModules.ViewModelComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ViewModelComponentImpl component = this;

    /**
     * Eleven providers, one per view model. They are assigned in initialize and exposed through
     * getHiltViewModelMap.
     */
    public Provider<AddressViewModel> addressViewModelProvider;

    public Provider<ApplyViewModel> applyViewModelProvider;

    public Provider<HistoryOrderBatchListViewModel> historyOrderBatchListViewModelProvider;

    public Provider<LoginViewModel> loginViewModelProvider;

    public Provider<MainViewModel> mainViewModelProvider;

    public Provider<MaterialViewModel> materialViewModelProvider;

    public Provider<PackingViewModel> packingViewModelProvider;

    public Provider<PlaceOrderModel> placeOrderModelProvider;

    public Provider<PreFillViewModel> preFillViewModelProvider;

    public Provider<PrintViewModel> printViewModelProvider;

    public Provider<ShopViewModel> shopViewModelProvider;

    /**
     * The constructor only stores the parents and creates the eleven providers. No provider is
     * called here, so no network objects are touched until a view model is requested.
     */
    public ViewModelComponentImpl(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam);

    }

    /**
     * New data source per call, built on a fresh Retrofit from shopRetrofit(). It shares the
     * root's OkHttpClient.
     */
    public final AddressDataSource addressDataSource() {
      return new AddressDataSource(singletonC.shopRetrofit());
    }

    /**
     * Chains a new data source into a new repository. Nothing in this component caches either one.
     */
    public final AddressRepository addressRepository() {
      return new AddressRepository(addressDataSource());
    }

    /**
     * Takes two Retrofit instances, one from each of the root's two helper methods. Both run on
     * the same OkHttpClient.
     */
    public final ApplyDataSource applyDataSource() {
      return new ApplyDataSource(singletonC.amazonRetrofit(), singletonC.shopRetrofit());
    }

    public final ApplyRepository applyRepository() {
      return new ApplyRepository(applyDataSource());
    }

    /**
     * The name differs from the returned type. Case 2 of the provider calls it for
     * HistoryOrderBatchListViewModel.
     */
    public final HistoryOrderRepository historyRepository() {
      return new HistoryOrderRepository(historyOrderListDataSource());
    }

    public final HistoryOrderListDataSource historyOrderListDataSource() {
      return new HistoryOrderListDataSource(singletonC.amazonRetrofit(), singletonC.shopRetrofit());
    }

    /**
     * Ids 0 to 10 must match the cases in SwitchingProvider.get(). The (T) cast there is
     * unchecked, so a mismatched id would yield the wrong view model type, which fails only where
     * the result is used as the expected class.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam) {
      this.addressViewModelProvider = new SwitchingProvider<AddressViewModel>(singletonC, activityRetainedCImpl, component, 0);
      this.applyViewModelProvider = new SwitchingProvider<ApplyViewModel>(singletonC, activityRetainedCImpl, component, 1);
      this.historyOrderBatchListViewModelProvider = new SwitchingProvider<HistoryOrderBatchListViewModel>(singletonC, activityRetainedCImpl, component, 2);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(singletonC, activityRetainedCImpl, component, 3);
      this.mainViewModelProvider = new SwitchingProvider<MainViewModel>(singletonC, activityRetainedCImpl, component, 4);
      this.materialViewModelProvider = new SwitchingProvider<MaterialViewModel>(singletonC, activityRetainedCImpl, component, 5);
      this.packingViewModelProvider = new SwitchingProvider<PackingViewModel>(singletonC, activityRetainedCImpl, component, 6);
      this.placeOrderModelProvider = new SwitchingProvider<PlaceOrderModel>(singletonC, activityRetainedCImpl, component, 7);
      this.preFillViewModelProvider = new SwitchingProvider<PreFillViewModel>(singletonC, activityRetainedCImpl, component, 8);
      this.printViewModelProvider = new SwitchingProvider<PrintViewModel>(singletonC, activityRetainedCImpl, component, 9);
      this.shopViewModelProvider = new SwitchingProvider<ShopViewModel>(singletonC, activityRetainedCImpl, component, 10);
    }

    /**
     * Single-Retrofit data source behind LoginRepository and so behind LoginViewModel (id 3).
     */
    public final LoginDataSource loginDataSource() {
      return new LoginDataSource(singletonC.amazonRetrofit());
    }

    public final LoginRepository loginRepository() {
      return new LoginRepository(loginDataSource());
    }

    /**
     * Named staticRepository, but it returns a MainRepository over a StaticDataSource. Case 4
     * (MainViewModel) calls it.
     */
    public final MainRepository staticRepository() {
      return new MainRepository(staticDataSource());
    }

    public final MaterialDataSource materialDataSource() {
      return new MaterialDataSource(singletonC.shopRetrofit());
    }

    /**
     * Called only from case 5, which hands the result to MaterialViewModel.
     */
    public final MaterialRepository materialRepository() {
      return new MaterialRepository(materialDataSource());
    }

    public final PackingDataSource packingDataSource() {
      return new PackingDataSource(singletonC.amazonRetrofit());
    }

    /**
     * Called only from case 6, which hands the result to PackingViewModel.
     */
    public final PackingRepository packingRepository() {
      return new PackingRepository(packingDataSource());
    }

    public final OrderDataSource orderDataSource() {
      return new OrderDataSource(singletonC.amazonRetrofit(), singletonC.shopRetrofit());
    }

    /**
     * Called only from case 7, which hands the result to PlaceOrderModel.
     */
    public final OrderRepository orderRepository() {
      return new OrderRepository(orderDataSource());
    }

    /**
     * Like applyDataSource, this takes one Retrofit from each root helper method.
     */
    public final PreFillDataSource preFillDataSource() {
      return new PreFillDataSource(singletonC.amazonRetrofit(), singletonC.shopRetrofit());
    }

    public final PreFillRepository preFillRepository() {
      return new PreFillRepository(preFillDataSource());
    }

    /**
     * Also takes two Retrofit instances; the result feeds PrintRepository for case 9.
     */
    public final PrintDataSource printDataSource() {
      return new PrintDataSource(singletonC.amazonRetrofit(), singletonC.shopRetrofit());
    }

    public final PrintRepository printRepository() {
      return new PrintRepository(printDataSource());
    }

    /**
     * Worked path for id 4: get() calls staticRepository(), which calls this method. This method
     * builds a new Retrofit on the shared client and wraps it in a StaticDataSource, and
     * staticRepository wraps that in a MainRepository for MainViewModel.
     */
    public final StaticDataSource staticDataSource() {
      return new StaticDataSource(singletonC.amazonRetrofit());
    }

    public final ShopDataSource shopDataSource() {
      return new ShopDataSource(singletonC.amazonRetrofit());
    }

    /**
     * Called only from case 10, which hands the result to ShopViewModel.
     */
    public final ShopRepository shopRepository() {
      return new ShopRepository(shopDataSource());
    }

    /**
     * Maps each view model's fully qualified class name to its provider, and is presized for the
     * eleven entries. A class name that is not listed finds no provider in this map.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The raw Provider casts let the typed providers be stored in a Map whose values are
      // Provider<ViewModel>.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(11).put("com.velmebex.express.amazon.address.AddressViewModel", ((Provider) addressViewModelProvider)).put("com.velmebex.express.amazon.apply.ApplyViewModel", ((Provider) applyViewModelProvider)).put("com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel", ((Provider) historyOrderBatchListViewModelProvider)).put("com.velmebex.express.amazon.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.velmebex.express.amazon.main.MainViewModel", ((Provider) mainViewModelProvider)).put("com.velmebex.express.amazon.material.MaterialViewModel", ((Provider) materialViewModelProvider)).put("com.velmebex.express.amazon.packing.PackingViewModel", ((Provider) packingViewModelProvider)).put("com.velmebex.express.amazon.order.PlaceOrderModel", ((Provider) placeOrderModelProvider)).put("com.velmebex.express.amazon.prefill.PreFillViewModel", ((Provider) preFillViewModelProvider)).put("com.velmebex.express.amazon.print.PrintViewModel", ((Provider) printViewModelProvider)).put("com.velmebex.express.amazon.shop.ShopViewModel", ((Provider) shopViewModelProvider)).build();
    }

    /**
     * One provider class for the eleven view model bindings. The id picks the case, and each call
     * builds a new object because nothing wraps it in DoubleCheck.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final AppSingletonComponent singletonC;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final ViewModelComponentImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(AppSingletonComponent singletonC,
          ActivityRetainedComponentImpl activityRetainedCImpl,
          ViewModelComponentImpl viewModelCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example: id 7 calls orderRepository(), which builds an OrderRepository over an
        // OrderDataSource that holds two newly built Retrofit instances. The result is returned as
        // PlaceOrderModel.
        switch (id) {
          case 0: // com.velmebex.express.amazon.address.AddressViewModel
          return (T) new AddressViewModel(viewModelCImpl.addressRepository());

          case 1: // com.velmebex.express.amazon.apply.ApplyViewModel
          return (T) new ApplyViewModel(viewModelCImpl.applyRepository());

          case 2: // com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel
          return (T) new HistoryOrderBatchListViewModel(viewModelCImpl.historyRepository());

          case 3: // com.velmebex.express.amazon.login.LoginViewModel
          return (T) new LoginViewModel(viewModelCImpl.loginRepository());

          case 4: // com.velmebex.express.amazon.main.MainViewModel
          return (T) new MainViewModel(viewModelCImpl.staticRepository());

          case 5: // com.velmebex.express.amazon.material.MaterialViewModel
          return (T) new MaterialViewModel(viewModelCImpl.materialRepository());

          case 6: // com.velmebex.express.amazon.packing.PackingViewModel
          return (T) new PackingViewModel(viewModelCImpl.packingRepository());

          case 7: // com.velmebex.express.amazon.order.PlaceOrderModel
          return (T) new PlaceOrderModel(viewModelCImpl.orderRepository());

          case 8: // com.velmebex.express.amazon.prefill.PreFillViewModel
          return (T) new PreFillViewModel(viewModelCImpl.preFillRepository());

          case 9: // com.velmebex.express.amazon.print.PrintViewModel
          return (T) new PrintViewModel(viewModelCImpl.printRepository());

          case 10: // com.velmebex.express.amazon.shop.ShopViewModel
          return (T) new ShopViewModel(viewModelCImpl.shopRepository());

          // Only ids outside 0 to 10 get here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires the Activity before build(). The component it builds does not keep the activity.
   */
  public static final class ActivityComponentBuilder implements ComponentModules.ActivityComponent.ActivityComponentBuilder {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityComponentBuilder(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activityParam) {
      // A null activity throws NullPointerException right away.
      this.activity = Preconditions.checkNotNull(activityParam);
      return this;
    }

    @Override
    public ComponentModules.ActivityComponent build() {
      // Throws IllegalStateException if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonC, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for the fragment-scoped component. It carries the activity component so that fragments
   * can reach that component's view model factory.
   */
  public static final class FragmentComponentBuilder implements ComponentModules.FragmentComponent.FragmentComponentBuilder {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public Fragment fragment;

    public FragmentComponentBuilder(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragmentParam) {
      // A null fragment fails here with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public ComponentModules.FragmentComponent build() {
      // Throws IllegalStateException if fragment(...) was not called first.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonC, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds a view component tied to a fragment.
   * FragmentComponentImpl.viewWithFragmentComponentBuilder() returns it.
   */
  public static final class ViewWithFragmentComponentBuilder implements ComponentModules.ViewComponent.ViewComponentBuilder {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public final FragmentComponentImpl fragmentCImpl;

    public View view;

    public ViewWithFragmentComponentBuilder(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View viewParam) {
      // A null view throws NullPointerException at once.
      this.view = Preconditions.checkNotNull(viewParam);
      return this;
    }

    @Override
    public ComponentModules.ViewComponent build() {
      // Throws IllegalStateException if no view was set.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a view component tied only to an activity. ActivityComponentImpl.viewComponentBuilder()
   * returns it.
   */
  public static final class ViewComponentBuilder implements ComponentModules.ViewScopedComponent.ViewScopedComponentBuilder {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public View view;

    public ViewComponentBuilder(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewComponentBuilder view(View viewParam) {
      this.view = Preconditions.checkNotNull(viewParam);
      return this;
    }

    @Override
    public ComponentModules.ViewScopedComponent build() {
      // Same required-view check as the fragment-bound builder above.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonC, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Keeps only references to its parent components. The view passed in is not stored, and the
   * class declares no bindings of its own.
   */
  public static final class ViewComponentImpl extends ComponentModules.ViewScopedComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public final ViewComponentImpl component = this;

    public ViewComponentImpl(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Like ViewComponentImpl, but it also keeps the fragment component as a parent. The view
   * argument is not stored.
   */
  public static final class ViewWithFragmentComponentImpl extends ComponentModules.ViewComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public final FragmentComponentImpl fragmentCImpl;

    public final ViewWithFragmentComponentImpl component = this;

    public ViewWithFragmentComponentImpl(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. Every inject method here has an empty body, so injecting a fragment
   * sets no fields. Its other behavior is delegating the view model factory and building
   * view-with-fragment components.
   */
  public static final class FragmentComponentImpl extends ComponentModules.FragmentComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityCImpl;

    public final FragmentComponentImpl component = this;

    public FragmentComponentImpl(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public void injectAddInsuranceFragment(AddInsuranceFragment addInsuranceFragment) {
    }

    @Override
    public void injectLogisticsFragment(ParcelRouteFragment parcelRouteFragment) {
    }

    @Override
    public void injectApplyListFragment(ApplyListFragment applyListFragment) {
    }

    @Override
    public void injectSellMaterialRecordFragment(
        SellMaterialRecordFragment sellMaterialRecordFragment) {
    }

    @Override
    public void injectApplyFragment(ApplyFragment applyFragment) {
    }

    @Override
    public void injectApplyDetailFragment(ApplyDetailFragment applyDetailFragment) {
    }

    @Override
    public void injectInputPhoneFragment(InputPhoneFragment inputPhoneFragment) {
    }

    @Override
    public void injectBuyerOrderFragment(BuyerOrderFragment buyerOrderFragment) {
    }

    @Override
    public void injectShopMsgFragment(ShopMsgFragment shopMsgFragment) {
    }

    @Override
    public void injectUpdateShopMsgFragment(UpdateShopMsgFragment updateShopMsgFragment) {
    }

    @Override
    public void injectMainFragment(MainFragment mainFragment) {
    }

    @Override
    public void injectMaterialDetailFragment(MaterialDetailFragment materialDetailFragment) {
    }

    @Override
    public void injectTakePhotoUploadFragment(TakePhotoUploadFragment takePhotoUploadFragment) {
    }

    @Override
    public void injectPackingFragment(PackingFragment packingFragment) {
    }

    /**
     * Delegates to the enclosing activity component. A fragment and its activity therefore use the
     * same key set, and both build view model components under the same retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectPackingApplyFragment(PackingApplyFragment packingApplyFragment) {
    }

    @Override
    public void injectPackingSelectPreFragment(PackingSelectPreFragment packingSelectPreFragment) {
    }

    @Override
    public void injectPackingApplyDetailFragment(PackingApplyDetailFragment packingApplyDetailFragment) {
    }

    @Override
    public void injectPackingApplyStatusFragment(PackingApplyStatusFragment packingApplyStatusFragment) {
    }

    @Override
    public void injectPackingReserveFragment(PackingReserveFragment packingReserveFragment) {
    }

    @Override
    public void injectPackingApprovalListFragment(PackingApprovalListFragment packingApprovalListFragment) {
    }

    @Override
    public void injectPackingApprovalFragment(PackingApprovalFragment packingApprovalFragment) {
    }

    @Override
    public void injectPackingLessApprovalFragment(
        PackingLessApprovalFragment packingLessApprovalFragment) {
    }

    @Override
    public void injectPackingApprovalDetailFragment(
        PackingApprovalDetailFragment packingApprovalDetailFragment) {
    }

    /**
     * As with injectLogisticsFragment, the name comes from the parent declaration, and the
     * parameter type differs from it.
     */
    @Override
    public void injectWaitPackingApprovalListFragment(ApprovalPendingFragment orderFillFragment) {
    }

    @Override
    public void injectPackingStatisticsFragment(
        PackingStatisticsFragment packingStatisticsFragment) {
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
    }

    @Override
    public void injectQrCodeCollectionFragment(QrCodeCollectionFragment qrCodeCollectionFragment) {
    }

    @Override
    public void injectOrderWayFragment(OrderWayFragment orderWayFragment) {
    }

    @Override
    public void injectReceiptDetailFragment(ReceiptDetailFragment receiptDetailFragment) {
    }

    @Override
    public void injectOrderMsgFragment(OrderMsgFragment orderMsgFragment) {
    }

    @Override
    public void injectParcelMsgFragment(OrderMsgFragment2 parcelMsgFragment) {
    }

    @Override
    public void injectPreViewFragment(PreViewFragment preViewFragment) {
    }

    @Override
    public void injectHistoryPreFillFragment(HistoryPreFillFragment historyPreFillFragment) {
    }

    @Override
    public void injectHistoryYetPreFillFragment(HistoryYetPreFillFragment historyPreFillFragment) {
    }

    @Override
    public void injectPreFillFragment(PreFillFragment preFillFragment) {
    }

    @Override
    public void injectUnPreFillFragment(UnPreFillFragment unPreFillFragment) {
    }

    @Override
    public void injectSurePreFillFragment(SurePreFillFragment surePreFillFragment) {
    }

    @Override
    public void injectYetPreFillFragment(YetPreFillFragment yetPreFillFragment) {
    }

    @Override
    public void injectPreFillDetailFragment(PreFillDetailFragment preFillDetailFragment) {
    }

    @Override
    public void injectPhoneAddressListFragment(PhoneAddressListFragment phoneAddressListFragment) {
    }

    @Override
    public void injectBaseInputAddressFragment(BaseInputAddressFragment baseInputAddressFragment) {
    }

    @Override
    public void injectMaterialNumberFragment(MaterialNumberFragment materialNumberFragment) {
    }

    @Override
    public void injectPrintMaterialDetailFragment(PayPrintFragment printMaterialDetailFragment) {
    }

    @Override
    public void injectWaitPayMaterialDetailFragment(MaterialDetailFragment2 printMaterialDetailFragment) {
    }

    @Override
    public void injectItemTypeListFragment(ItemTypeListFragment itemTypeListFragment) {
    }

    @Override
    public void injectItemTypeDetailFragment(ItemTypeDetailFragment itemTypeDetailFragment) {
    }

    @Override
    public void injectPayFailFragment(PayFailFragment payFailFragment) {
    }

    @Override
    public void injectPaySuccessFragment(PaySuccessFragment paySuccessFragment) {
    }

    @Override
    public void injectSellMaterialFragment(SellMaterialFragment sellMaterialFragment) {
    }

    @Override
    public void injectSearchFillFragment(SearchFillFragment sellMaterialFragment) {
    }

    @Override
    public void injectScanSlipFragment(ScanSlipFragment scanSlipFragment) {
    }

    /**
     * Passes this fragment component so that the resulting view component keeps a link to it.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(singletonC, activityRetainedCImpl, activityCImpl, component);
    }
  }

  /**
   * Activity-level component. It assembles the view model factory from the Application, the view
   * model key set and a view model component builder.
   */
  public static final class ActivityComponentImpl extends ComponentModules.ActivityComponent {
    public final AppSingletonComponent singletonC;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl component = this;

    public ActivityComponentImpl(AppSingletonComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
    }

    @Override
    public void injectItemTypeActivity(ItemTypeActivity itemTypeActivity) {
    }

    @Override
    public void injectMaterialActivity(MaterialActivity materialActivity) {
    }

    @Override
    public void injectPackingActivity(PackingActivity packingActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call creates a new InternalFactoryFactory, a new ViewModelComponentBuilder and a
      // freshly built key set. The Application comes from the root's application context module.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule), getViewModelKeys(), new ViewModelComponentBuilder(singletonC, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Set of eleven keys, one from each key class's provide() method, presized to match. It
      // lists the same eleven view models as getHiltViewModelMap.
      return SetBuilder.<String>newSetBuilder(11).add(AddressViewModelKey.provide()).add(ApplyViewModelKey.provide()).add(HistoryViewModelKeyFactory.provide()).add(LoginViewModelKeyFactory.provide()).add(MainViewModelKeyFactory.provide()).add(MaterialViewModelKeyFactory.provide()).add(PackingViewModelKeyFactory.provide()).add(PlaceOrderKeyFactory.provide()).add(PreFillViewModelKeyFactory.provide()).add(PrintViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ShopViewModelKeyFactory.provide()).build();
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on each call, parented on this activity's retained component.
      return new ViewModelComponentBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this component as the activity parent of the new fragment component.
      return new FragmentComponentBuilder(singletonC, activityRetainedCImpl, component);
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
      // Passes this component as the activity parent of the new view component.
      return new ViewComponentBuilder(singletonC, activityRetainedCImpl, component);
    }
  }

  /**
   * Keeps only the root reference. The service passed in is not stored, and the class declares no
   * bindings of its own.
   */
  public static final class ServiceComponentImpl extends ComponentModules.ServiceComponent {
    public final AppSingletonComponent singletonC;

    public final ServiceComponentImpl component = this;

    public ServiceComponentImpl(AppSingletonComponent singletonC, Service serviceParam) {
      this.singletonC = singletonC;


    }
  }

  /**
   * Collects the modules for the root component. Only the application context module is required.
   */
  public static final class Builder {
    public ApplicationContextModule applicationContextModule;

    public NetworkModule networkModule;

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module throws NullPointerException here, not at build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ComponentModules.SingletonComponent build() {
      // Throws IllegalStateException if applicationContextModule(...) was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // NetworkModule is optional. When it is unset, a default instance is created, so a build
      // with only the context module succeeds.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppSingletonComponent(applicationContextModule, networkModule);
    }

    /**
     * Can be called before or after the context setter; a later call replaces the earlier value.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder() {
    }
  }
}
