/*
 * Supplies the "tostring_factory" RATPService as a Factory. get() reads the base URL, the plain
 * client and a ToStringConverterFactory from providers. It then calls
 * NetConfigurationModule.provideStringRATPService through a static helper that rejects null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.converters.ToStringConverterFactory;
import net.welbevio.ratp.tourisme.io.services.RATPService;

import okhttp3.OkHttpClient;

public final class NetConfigurationModule_ProvideStringRATPServiceFactory implements Factory<RATPService> {
  private final NetConfigurationModule module;

  private final Provider<String> pUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * This provider yields a ToStringConverterFactory rather than a GsonConverterFactory. That
   * converter is the only thing separating this binding from the "gson_factory" one.
   */
  private final Provider<ToStringConverterFactory> pConverterFactoryProvider;

  public NetConfigurationModule_ProvideStringRATPServiceFactory(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ToStringConverterFactory> pConverterFactoryProvider) {
    this.module = module;
    this.pUrlProvider = pUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.pConverterFactoryProvider = pConverterFactoryProvider;
  }

  @Override
  public RATPService get() {
    // The providers are queried left to right on each call, and a new Retrofit instance and
    // service proxy come back every time.
    return provideStringRATPService(module, pUrlProvider.get(), okHttpClientProvider.get(), pConverterFactoryProvider.get());
  }

  public static NetConfigurationModule_ProvideStringRATPServiceFactory create(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ToStringConverterFactory> pConverterFactoryProvider) {
    return new NetConfigurationModule_ProvideStringRATPServiceFactory(module, pUrlProvider, okHttpClientProvider, pConverterFactoryProvider);
  }

  public static RATPService provideStringRATPService(NetConfigurationModule instance, String pUrl,
      OkHttpClient pHttpClient, ToStringConverterFactory converterFactory) {
    // A null service throws NullPointerException with this message. Retrofit's
    // IllegalArgumentException for a base URL without a trailing "/" passes through unchanged.
    return Preconditions.checkNotNull(instance.provideStringRATPService(pUrl, pHttpClient, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
