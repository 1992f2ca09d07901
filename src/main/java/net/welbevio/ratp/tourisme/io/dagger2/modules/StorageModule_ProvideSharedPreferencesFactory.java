/*
 * Dagger Factory for the SharedPreferences binding. Each get() takes a Context and the app
 * properties from their providers and passes them to StorageModule.provideSharedPreferences,
 * failing if that returns null. Nothing is cached here, so each get() calls the module again.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

public final class StorageModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final StorageModule module;

  private final Provider<Context> pContextProvider;

  private final Provider<AppliTourismeProperties> pPropertiesProvider;

  public StorageModule_ProvideSharedPreferencesFactory(
      StorageModule module,
      Provider<Context> pContextProvider,
      Provider<AppliTourismeProperties> pPropertiesProvider) {
    this.module = module;
    this.pContextProvider = pContextProvider;
    this.pPropertiesProvider = pPropertiesProvider;
  }

  @Override
  public SharedPreferences get() {
    // Both providers are resolved on every call, Context first and then properties, before the
    // module is invoked.
    return provideSharedPreferences(module, pContextProvider.get(), pPropertiesProvider.get());
  }

  public static StorageModule_ProvideSharedPreferencesFactory create(
      StorageModule module,
      Provider<Context> pContextProvider,
      Provider<AppliTourismeProperties> pPropertiesProvider) {
    return new StorageModule_ProvideSharedPreferencesFactory(
        module, pContextProvider, pPropertiesProvider);
  }

  /**
   * Static so that a caller already holding a Context and the properties can get the preferences
   * without building a factory.
   */
  public static SharedPreferences provideSharedPreferences(
      StorageModule instance, Context pContext, AppliTourismeProperties pProperties) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(pContext, pProperties),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
