/*
 * Builds the app-wide singleton graph. A required AppModule supplies the context and tourism
 * properties, and an optional StorageModule turns both into shared preferences. Each binding is
 * wrapped in DoubleCheck, so it is created on first request and reused after that. The three
 * getters pass these same instances to dependent components such as DaggerAPIComponent. The inject
 * methods write them into fields of the application, the main activity, four fragments and a
 * dialog.
 */
package net.welbevio.ratp.tourisme.io.dagger2.components;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.DownloadMapFragment;
import net.welbevio.ratp.tourisme.DownloadMapFragment_MembersInjector;
import net.welbevio.ratp.tourisme.HelpUsFragment;
import net.welbevio.ratp.tourisme.HelpUsFragment_MembersInjector;
import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.ItineraryFragment_MembersInjector;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainActivity_MembersInjector;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.MainApplication_MembersInjector;
import net.welbevio.ratp.tourisme.OfflineMapFragment;
import net.welbevio.ratp.tourisme.OfflineMapFragment_MembersInjector;
import net.welbevio.ratp.tourisme.abstracts.BaseActivity_MembersInjector;
import net.welbevio.ratp.tourisme.io.dagger2.modules.AppModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.AppModule_ProvideContextFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.AppModule_ProvidePropertiesFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.StorageModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.StorageModule_ProvideSharedPreferencesFactory;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.widget.CustomAndroidDialog;
import net.welbevio.ratp.tourisme.widget.CustomAndroidDialog_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Context and properties feed the preferences binding, so both providers must be assigned before
   * it in initialize.
   */
  private Provider<Context> provideContextProvider;

  private Provider<AppliTourismeProperties> providePropertiesProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * There is no parent component; every binding comes from the two modules passed in.
   */
  private DaggerAppComponent(AppModule appModuleParam, StorageModule storageModuleParam) {

    initialize(appModuleParam, storageModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam, final StorageModule storageModuleParam) {
    // Context and properties are created before the preferences factory because that factory
    // receives both provider references at creation; if it came first, it would receive null
    // providers.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));

    this.providePropertiesProvider = DoubleCheck.provider(AppModule_ProvidePropertiesFactory.create(appModuleParam));

    // The first preferences request also builds the context and properties if they are not built
    // yet. Later requests return the cached preferences without calling the module again.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            StorageModule_ProvideSharedPreferencesFactory.create(
                storageModuleParam, provideContextProvider, providePropertiesProvider));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public AppliTourismeProperties properties() {
    return providePropertiesProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public void inject(MainApplication mainApplication) {
    injectMainApplication(mainApplication);
  }

  @Override
  public void inject(DownloadMapFragment downloadMapFragment) {
    injectDownloadMapFragment(downloadMapFragment);
  }

  @Override
  public void inject(HelpUsFragment helpUsFragment) {
    injectHelpUsFragment(helpUsFragment);
  }

  @Override
  public void inject(ItineraryFragment itineraryFragment) {
    injectItineraryFragment(itineraryFragment);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(OfflineMapFragment offlineMapFragment) {
    injectOfflineMapFragment(offlineMapFragment);
  }

  @Override
  public void inject(CustomAndroidDialog customAndroidDialog) {
    injectCustomAndroidDialog(customAndroidDialog);
  }

  private MainApplication injectMainApplication(MainApplication instance) {
    // If this injection runs first, it creates the properties, and the next line's preferences
    // factory reuses that same properties instance.
    MainApplication_MembersInjector.injectMProperties(instance, providePropertiesProvider.get());
    MainApplication_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The fragment and dialog helpers each set one field: preferences, or properties for the
   * itinerary and offline map fragments.
   */
  private DownloadMapFragment injectDownloadMapFragment(DownloadMapFragment instance) {
    DownloadMapFragment_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  private HelpUsFragment injectHelpUsFragment(HelpUsFragment instance) {
    HelpUsFragment_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  private ItineraryFragment injectItineraryFragment(ItineraryFragment instance) {
    ItineraryFragment_MembersInjector.injectMTourismeProperties(instance, providePropertiesProvider.get());
    return instance;
  }

  /**
   * Writes the same three fields as DaggerAPIComponent's MainActivity helper, but reads the local
   * providers directly with no null check.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    MainActivity_MembersInjector.injectMProperties(instance, providePropertiesProvider.get());
    MainActivity_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  private OfflineMapFragment injectOfflineMapFragment(OfflineMapFragment instance) {
    OfflineMapFragment_MembersInjector.injectMProperties(instance, providePropertiesProvider.get());
    return instance;
  }

  private CustomAndroidDialog injectCustomAndroidDialog(CustomAndroidDialog instance) {
    CustomAndroidDialog_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private StorageModule storageModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * AppModule has no default, so build throws IllegalStateException when it was not set;
     * StorageModule falls back to a no-arg instance.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new DaggerAppComponent(appModule, storageModule);
    }
  }
}
