/*
 * Builds the network object graph behind APIComponent. The builder collects a required
 * AppComponent and optional modules, and the constructor wires one provider per binding in
 * dependency order. Each provider is wrapped in DoubleCheck, so its object is built on first
 * request and then reused for the life of this component. Three kinds of service result: a
 * string-converting and a Gson-converting RATPService that share one plain OkHttp client and base
 * URL, an OYM service with its own client, and an old RATP service whose client is built with an
 * auth interceptor. The inject methods copy AppComponent values and these services into target
 * fields.
 */
package net.welbevio.ratp.tourisme.io.dagger2.components;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.DiscoverParisRecyclerFragment;
import net.welbevio.ratp.tourisme.DiscoverParisRecyclerFragment_MembersInjector;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainActivity_MembersInjector;
import net.welbevio.ratp.tourisme.PoiTourismFragment;
import net.welbevio.ratp.tourisme.PoiTourismFragment_MembersInjector;
import net.welbevio.ratp.tourisme.SplashScreenActivity;
import net.welbevio.ratp.tourisme.SplashScreenActivity_MembersInjector;
import net.welbevio.ratp.tourisme.abstracts.BaseActivity_MembersInjector;
import net.welbevio.ratp.tourisme.io.converters.ToStringConverterFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideGsonConverterFactoryFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideGsonFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideHTTPClientForOYMFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideHttpClientFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideHttpLoggingInterceptorFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideOYMServiceFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideOldRATPServiceFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideRATPServiceFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideSimpleOKHttpClientFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideStringRATPServiceFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideToStringConverterFactoryFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule_ProvideAPIEndPointFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule_ProvideOYMEndPointFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule_ProvideOldAPIEndPointFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.auth.AuthModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.auth.AuthModule_ProvideAuthUserFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.auth.BasicAuthModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.auth.BasicAuthModule_ProvideAuthInterceptorFactory;
import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;
import net.welbevio.ratp.tourisme.io.services.OldRATPService;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.service.RemoteDataManager_MembersInjector;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerAPIComponent implements APIComponent {
  /**
   * Each provider field is assigned only in initialize and holds a memoized binding, so every
   * get() on it returns one shared instance per component.
   */
  private Provider<String> provideAPIEndPointProvider;

  private Provider<OkHttpClient> provideSimpleOKHttpClientProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<ToStringConverterFactory> provideToStringConverterFactoryProvider;

  /**
   * RATPService built with the string converter; it is returned by getJsonRATPService and injected
   * into SplashScreenActivity.
   */
  private Provider<RATPService> provideStringRATPServiceProvider;

  private Provider<String> provideOYMEndPointProvider;

  /**
   * The OYM client is built from the same logging interceptor as the other clients but from a
   * separate factory, so it is a distinct OkHttpClient.
   */
  private Provider<OkHttpClient> provideHTTPClientForOYMProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  private Provider<OnYourMapApi> provideOYMServiceProvider;

  private Provider<String> provideOldAPIEndPointProvider;

  /**
   * The auth user has no inputs, so its factory is created with neither a module nor other
   * providers.
   */
  private Provider<AuthInterceptor.User> provideAuthUserProvider;

  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  /**
   * The only client built with the auth interceptor; the old RATP service is its sole consumer.
   */
  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<OldRATPService> provideOldRATPServiceProvider;

  /**
   * RATPService built with the Gson converter; RemoteDataManager and both fragments receive this
   * instance.
   */
  private Provider<RATPService> provideRATPServiceProvider;

  /**
   * Kept so that the inject helpers can ask the parent component for preferences and properties
   * each time they run.
   */
  private final AppComponent appComponent;

  private DaggerAPIComponent(
      NetConfigurationModule netConfigurationModuleParam,
      APIModule aPIModuleParam,
      AppComponent appComponentParam) {

    this.appComponent = appComponentParam;
    // initialize reads the parent through its parameter; the field is set first, and the inject
    // helpers use it later.
    initialize(netConfigurationModuleParam, aPIModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final NetConfigurationModule netConfigurationModuleParam,
      final APIModule aPIModuleParam,
      final AppComponent appComponentParam) {
    // A method reference rather than a stored value, so the parent's properties() is called
    // whenever this provider is asked. The endpoint providers that use it are memoized, so it runs
    // at most once per endpoint.
    Provider<AppliTourismeProperties> propertiesProvider = appComponentParam::properties;
    // Order matters: a factory receives the current value of each provider field it is given, so
    // that field must already be assigned. For example, provideAPIEndPointProvider is set here,
    // before the string and Gson RATPService factories use it; if it were assigned later, those
    // factories would hold null.
    this.provideAPIEndPointProvider =
        DoubleCheck.provider(APIModule_ProvideAPIEndPointFactory.create(aPIModuleParam, propertiesProvider));

    // One logging interceptor instance is shared by all three OkHttp clients built below.
    this.provideHttpLoggingInterceptorProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideHttpLoggingInterceptorFactory.create(
                netConfigurationModuleParam));

    // The plain client gets no auth interceptor; both RATPService bindings share it.
    this.provideSimpleOKHttpClientProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideSimpleOKHttpClientFactory.create(
                netConfigurationModuleParam, provideHttpLoggingInterceptorProvider));

    this.provideToStringConverterFactoryProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideToStringConverterFactoryFactory.create(
                netConfigurationModuleParam));

    // The string service combines the new API endpoint, the plain client and the string converter.
    this.provideStringRATPServiceProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideStringRATPServiceFactory.create(
                netConfigurationModuleParam,
                provideAPIEndPointProvider,
                provideSimpleOKHttpClientProvider,
                provideToStringConverterFactoryProvider));

    // The OYM chain shares only the logging interceptor and the Gson converter with the RATP
    // chains; its endpoint and client are separate.
    this.provideOYMEndPointProvider =
        DoubleCheck.provider(APIModule_ProvideOYMEndPointFactory.create(aPIModuleParam, propertiesProvider));

    this.provideHTTPClientForOYMProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideHTTPClientForOYMFactory.create(
                netConfigurationModuleParam, provideHttpLoggingInterceptorProvider));

    this.provideGsonProvider =
        DoubleCheck.provider(NetConfigurationModule_ProvideGsonFactory.create(netConfigurationModuleParam));

    // One Gson converter factory, built from the single Gson instance, serves the OYM, old RATP
    // and Gson RATPService bindings.
    this.provideGsonConverterFactoryProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideGsonConverterFactoryFactory.create(
                netConfigurationModuleParam, provideGsonProvider));

    this.provideOYMServiceProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideOYMServiceFactory.create(
                netConfigurationModuleParam,
                provideOYMEndPointProvider,
                provideHTTPClientForOYMProvider,
                provideGsonConverterFactoryProvider));

    this.provideOldAPIEndPointProvider =
        DoubleCheck.provider(APIModule_ProvideOldAPIEndPointFactory.create(aPIModuleParam, propertiesProvider));

    // The AuthModule and BasicAuthModule factories are created without a module instance, so
    // module objects passed to the builder for them are never used.
    this.provideAuthUserProvider =
        DoubleCheck.provider(AuthModule_ProvideAuthUserFactory.create());

    this.provideAuthInterceptorProvider =
        DoubleCheck.provider(
            BasicAuthModule_ProvideAuthInterceptorFactory.create(
                provideAuthUserProvider));

    // This client combines the auth interceptor with the shared logging interceptor and backs only
    // the old RATP service.
    this.provideHttpClientProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideHttpClientFactory.create(
                netConfigurationModuleParam,
                provideAuthInterceptorProvider,
                provideHttpLoggingInterceptorProvider));

    this.provideOldRATPServiceProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideOldRATPServiceFactory.create(
                netConfigurationModuleParam,
                provideOldAPIEndPointProvider,
                provideHttpClientProvider,
                provideGsonConverterFactoryProvider));

    // Uses the same endpoint and client providers as the string service, so both RATPService
    // instances send requests through one OkHttpClient and differ only in the converter.
    this.provideRATPServiceProvider =
        DoubleCheck.provider(
            NetConfigurationModule_ProvideRATPServiceFactory.create(
                netConfigurationModuleParam,
                provideAPIEndPointProvider,
                provideSimpleOKHttpClientProvider,
                provideGsonConverterFactoryProvider));
  }

  @Override
  public RATPService getJsonRATPService() {
    // Repeated calls return the same instance because the provider is memoized; the first call
    // builds the endpoint, plain client and string converter.
    return provideStringRATPServiceProvider.get();
  }

  @Override
  public OnYourMapApi getOnYourMapApi() {
    // The first call builds the OYM endpoint, OYM client, Gson and converter chain on demand;
    // later calls reuse that service.
    return provideOYMServiceProvider.get();
  }

  /**
   * Each public inject method delegates to a private helper that fills fields and returns the same
   * instance; that return value is ignored here.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(RemoteDataManager manager) {
    injectRemoteDataManager(manager);
  }

  @Override
  public void inject(PoiTourismFragment poiTourismFragment) {
    injectPoiTourismFragment(poiTourismFragment);
  }

  @Override
  public void inject(DiscoverParisRecyclerFragment discoverParisRecyclerFragment) {
    injectDiscoverParisRecyclerFragment(discoverParisRecyclerFragment);
  }

  @Override
  public void inject(SplashScreenActivity splashScreenActivity) {
    injectSplashScreenActivity(splashScreenActivity);
  }

  /**
   * Preferences are written twice: once into the field declared by the base activity class and
   * once into MainActivity's own field. Both get the same object because DaggerAppComponent
   * memoizes its preferences binding.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    // Values from the parent are null-checked, so a parent that returns null fails here with
    // NullPointerException instead of leaving a null field.
    BaseActivity_MembersInjector.injectMSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectMProperties(
        instance,
        Preconditions.checkNotNull(
            appComponent.properties(),
            "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectMSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Besides the parent's values, this helper supplies two services. Requesting them builds the
   * auth client chain and the plain client chain on first use.
   */
  private RemoteDataManager injectRemoteDataManager(RemoteDataManager instance) {
    RemoteDataManager_MembersInjector.injectMSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    RemoteDataManager_MembersInjector.injectMProperties(
        instance,
        Preconditions.checkNotNull(
            appComponent.properties(),
            "Cannot return null from a non-@Nullable component method"));
    // The old service is backed by the auth client, while the next line's RATPService uses the
    // plain client.
    RemoteDataManager_MembersInjector.injectMOldRATPService(instance, provideOldRATPServiceProvider.get());
    RemoteDataManager_MembersInjector.injectMRATPService(instance, provideRATPServiceProvider.get());
    return instance;
  }

  private PoiTourismFragment injectPoiTourismFragment(PoiTourismFragment instance) {
    // Both fragments receive the Gson RATPService, the same instance that RemoteDataManager gets.
    PoiTourismFragment_MembersInjector.injectMRatpService(instance, provideRATPServiceProvider.get());
    return instance;
  }

  private DiscoverParisRecyclerFragment injectDiscoverParisRecyclerFragment(
      DiscoverParisRecyclerFragment instance) {
    DiscoverParisRecyclerFragment_MembersInjector.injectMRatpService(instance, provideRATPServiceProvider.get());
    return instance;
  }

  /**
   * The splash screen is the only target that gets the string-converting service; its preferences
   * and properties are filled as for MainActivity.
   */
  private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
    BaseActivity_MembersInjector.injectMSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    SplashScreenActivity_MembersInjector.injectMRatpJsonService(instance, provideStringRATPServiceProvider.get());
    SplashScreenActivity_MembersInjector.injectMProperties(
        instance,
        Preconditions.checkNotNull(
            appComponent.properties(),
            "Cannot return null from a non-@Nullable component method"));
    SplashScreenActivity_MembersInjector.injectMSharedPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.sharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Holds modules and the parent until build. Each setter throws NullPointerException on a null
   * argument, so a module that is absent is simply one whose setter was never called.
   */
  public static final class Builder {
    private NetConfigurationModule netConfigurationModule;

    private APIModule aPIModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Only checks the argument for null and returns this. The module is not stored, since its
     * factories are created without an instance.
     */
    @Deprecated
    public Builder basicAuthModule(BasicAuthModule module) {
      Preconditions.checkNotNull(module);
      return this;
    }

    @Deprecated
    public Builder authModule(AuthModule module) {
      Preconditions.checkNotNull(module);
      return this;
    }

    public Builder netConfigurationModule(NetConfigurationModule netConfigurationModule) {
      this.netConfigurationModule = Preconditions.checkNotNull(netConfigurationModule);
      return this;
    }

    public Builder aPIModule(APIModule aPIModule) {
      this.aPIModule = Preconditions.checkNotNull(aPIModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Missing modules are created with their no-arg constructors. The parent cannot be defaulted:
     * checkBuilderRequirement throws IllegalStateException if appComponent was never set.
     */
    public APIComponent build() {
      if (netConfigurationModule == null) {
        this.netConfigurationModule = new NetConfigurationModule();
      }
      if (aPIModule == null) {
        this.aPIModule = new APIModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerAPIComponent(netConfigurationModule, aPIModule, appComponent);
    }
  }
}
