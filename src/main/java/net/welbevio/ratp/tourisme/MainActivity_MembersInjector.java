/*
 * Dagger members injector for MainActivity. It keeps one Provider for each field to fill, and
 * injectMembers takes a value from each provider when it runs. Base-class fields are set first
 * through BaseActivity_MembersInjector, and then this class's static setters assign the properties
 * and the SharedPreferences fields on the instance.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.abstracts.BaseActivity_MembersInjector;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<AppliTourismeProperties> mPropertiesProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider2;

  public MainActivity_MembersInjector(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider2) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mPropertiesProvider = mPropertiesProvider;
    this.mSharedPreferencesProvider2 = mSharedPreferencesProvider2;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider2) {
    return new MainActivity_MembersInjector(
        mSharedPreferencesProvider, mPropertiesProvider, mSharedPreferencesProvider2);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The first SharedPreferences provider feeds the base-class setter, while the separate second
    // one feeds this class's own setter three lines below.
    BaseActivity_MembersInjector.injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMProperties(instance, mPropertiesProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider2.get());
  }

  /**
   * Public and static, so it can be called without an injector instance; the value is assigned
   * unchecked, so whatever the provider returns, null included, is stored as is.
   */
  public static void injectMProperties(MainActivity instance,
      AppliTourismeProperties mProperties) {
    instance.mProperties = mProperties;
  }

  public static void injectMSharedPreferences(MainActivity instance,
      SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
