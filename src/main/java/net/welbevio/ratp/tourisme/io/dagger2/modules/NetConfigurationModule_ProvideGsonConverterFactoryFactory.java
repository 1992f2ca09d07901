/*
 * Exposes NetConfigurationModule.provideGsonConverterFactory as a Factory. get() first pulls a
 * Gson from the injected provider, then hands it to the module through a static helper that
 * rejects a null result.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetConfigurationModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final NetConfigurationModule module;

  /**
   * This provider is queried on every get(). Whether the same Gson comes back depends on the
   * provider, not on this class.
   */
  private final Provider<Gson> pGsonProvider;

  public NetConfigurationModule_ProvideGsonConverterFactoryFactory(NetConfigurationModule module, Provider<Gson> pGsonProvider) {
    this.module = module;
    this.pGsonProvider = pGsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module, pGsonProvider.get());
  }

  public static NetConfigurationModule_ProvideGsonConverterFactoryFactory create(NetConfigurationModule module, Provider<Gson> pGsonProvider) {
    return new NetConfigurationModule_ProvideGsonConverterFactoryFactory(module, pGsonProvider);
  }

  public static GsonConverterFactory provideGsonConverterFactory(NetConfigurationModule instance, Gson pGson) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGsonConverterFactory(pGson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
