/*
 * Dagger members injector that fills SplashScreenActivity's injected fields from providers. create
 * or the constructor stores four providers, and injectMembers pulls one value from each. The first
 * SharedPreferences provider fills the field declared in BaseActivity. The second fills the
 * separate field of the same name declared in SplashScreenActivity. The static inject methods set
 * a single field each and are used when fields are injected one at a time.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import net.welbevio.ratp.tourisme.abstracts.BaseActivity_MembersInjector;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<RATPService> mRatpJsonServiceProvider;

  private final Provider<AppliTourismeProperties> mPropertiesProvider;

  /**
   * Kept distinct from mSharedPreferencesProvider because it targets the subclass field, which
   * hides the BaseActivity field.
   */
  private final Provider<SharedPreferences> mSharedPreferencesProvider2;

  public SplashScreenActivity_MembersInjector(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<RATPService> mRatpJsonServiceProvider,
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider2) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mRatpJsonServiceProvider = mRatpJsonServiceProvider;
    this.mPropertiesProvider = mPropertiesProvider;
    this.mSharedPreferencesProvider2 = mSharedPreferencesProvider2;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<RATPService> mRatpJsonServiceProvider,
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider2) {
    return new SplashScreenActivity_MembersInjector(
        mSharedPreferencesProvider, mRatpJsonServiceProvider, mPropertiesProvider,
        mSharedPreferencesProvider2);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // The base-class field is set first through BaseActivity's injector, then the fields of this
    // class.
    BaseActivity_MembersInjector.injectMSharedPreferences(
        instance, mSharedPreferencesProvider.get());
    instance.mRatpJsonService = mRatpJsonServiceProvider.get();
    instance.mProperties = mPropertiesProvider.get();
    instance.mSharedPreferences = mSharedPreferencesProvider2.get();
  }

  @Named("tostring_factory")
  public static void injectMRatpJsonService(
      SplashScreenActivity instance, RATPService mRatpJsonService) {
    instance.mRatpJsonService = mRatpJsonService;
  }

  public static void injectMProperties(
      SplashScreenActivity instance, AppliTourismeProperties mProperties) {
    instance.mProperties = mProperties;
  }

  public static void injectMSharedPreferences(
      SplashScreenActivity instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
