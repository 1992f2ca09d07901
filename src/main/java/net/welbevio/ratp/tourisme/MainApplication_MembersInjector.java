/*
 * Dagger members injector that writes MainApplication's two @Inject fields directly, which is why
 * those fields are package-private. injectMembers reads each provider once per call, properties
 * first and then shared preferences. The static inject methods set one field each.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<AppliTourismeProperties> mPropertiesProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public MainApplication_MembersInjector(
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mPropertiesProvider = mPropertiesProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new MainApplication_MembersInjector(mPropertiesProvider, mSharedPreferencesProvider);
  }

  /**
   * Each call asks the providers again; whether it gets the same instances depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(MainApplication instance) {
    injectMProperties(instance, mPropertiesProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  public static void injectMProperties(
      MainApplication instance, AppliTourismeProperties mProperties) {
    instance.mProperties = mProperties;
  }

  public static void injectMSharedPreferences(
      MainApplication instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
