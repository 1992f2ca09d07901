/*
 * Dagger-style members injector for RemoteDataManager. It keeps one provider per dependency, and
 * each injectMembers call asks every provider for a value and assigns it directly to the matching
 * field. Those fields must therefore be visible from this package. The static inject methods set
 * one field each, so a caller can fill a single field without building an injector.
 */
package net.welbevio.ratp.tourisme.service;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.OldRATPService;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

/**
 * Sets the four injected fields of RemoteDataManager, in their declaration order. The RATP
 * service is the Gson variant.
 */
public final class RemoteDataManager_MembersInjector implements MembersInjector<RemoteDataManager> {
  /**
   * Only the providers are stored here; no dependency is resolved until injectMembers runs.
   */
  private final Provider<AppliTourismeProperties> mPropertiesProvider;

  private final Provider<OldRATPService> mOldRATPServiceProvider;

  private final Provider<RATPService> mRATPServiceProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public RemoteDataManager_MembersInjector(
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<OldRATPService> mOldRATPServiceProvider,
      Provider<RATPService> mRATPServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mPropertiesProvider = mPropertiesProvider;
    this.mOldRATPServiceProvider = mOldRATPServiceProvider;
    this.mRATPServiceProvider = mRATPServiceProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  /**
   * Factory a component can use instead of the constructor; it wires the four providers the same
   * way.
   */
  public static MembersInjector<RemoteDataManager> create(
      Provider<AppliTourismeProperties> mPropertiesProvider,
      Provider<OldRATPService> mOldRATPServiceProvider,
      Provider<RATPService> mRATPServiceProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new RemoteDataManager_MembersInjector(
        mPropertiesProvider, mOldRATPServiceProvider, mRATPServiceProvider, mSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(RemoteDataManager instance) {
    // Providers are queried one after another, so if a get() throws, the fields before it are
    // already set and the ones after it stay untouched.
    injectMProperties(instance, mPropertiesProvider.get());
    injectMOldRATPService(instance, mOldRATPServiceProvider.get());
    injectMRATPService(instance, mRATPServiceProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  public static void injectMProperties(RemoteDataManager instance,
      AppliTourismeProperties mProperties) {
    instance.mProperties = mProperties;
  }

  public static void injectMOldRATPService(RemoteDataManager instance,
      OldRATPService mOldRATPService) {
    instance.mOldRATPService = mOldRATPService;
  }

  /**
   * The qualifier records which RATPService binding feeds this field; the method itself only
   * assigns it.
   */
  @Named("gson_factory")
  public static void injectMRATPService(RemoteDataManager instance, RATPService mRATPService) {
    instance.mRATPService = mRATPService;
  }

  public static void injectMSharedPreferences(RemoteDataManager instance,
      SharedPreferences mSharedPreferences) {
    // No null check: whatever the provider returned, null included, is stored as is.
    instance.mSharedPreferences = mSharedPreferences;
  }
}
