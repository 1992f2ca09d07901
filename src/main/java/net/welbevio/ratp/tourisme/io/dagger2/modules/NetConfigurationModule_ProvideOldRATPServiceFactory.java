/*
 * Supplies OldRATPService as a Factory. get() reads the URL, the HTTP client and the Gson
 * converter factory from providers. It passes them to NetConfigurationModule.provideOldRATPService
 * through a static helper that rejects a null result.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.OldRATPService;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetConfigurationModule_ProvideOldRATPServiceFactory implements Factory<OldRATPService> {
  private final NetConfigurationModule module;

  /**
   * Feeds the module parameter qualified "oldServerUrl".
   */
  private final Provider<String> pUrlProvider;

  /**
   * Feeds the "oldRatpServiceHttpClient" parameter, the only client in the module with the 3 s
   * connect and 4 s read timeouts.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> pConverterFactoryProvider;

  public NetConfigurationModule_ProvideOldRATPServiceFactory(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    this.module = module;
    this.pUrlProvider = pUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.pConverterFactoryProvider = pConverterFactoryProvider;
  }

  @Override
  public OldRATPService get() {
    // Nothing is cached, so each call builds a new Retrofit instance and service proxy over the
    // values just read.
    return provideOldRATPService(module, pUrlProvider.get(), okHttpClientProvider.get(), pConverterFactoryProvider.get());
  }

  public static NetConfigurationModule_ProvideOldRATPServiceFactory create(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    return new NetConfigurationModule_ProvideOldRATPServiceFactory(module, pUrlProvider, okHttpClientProvider, pConverterFactoryProvider);
  }

  public static OldRATPService provideOldRATPService(NetConfigurationModule instance, String serverUrl,
      OkHttpClient httpClient, GsonConverterFactory converterFactory) {
    // A null service throws NullPointerException with this message. A base URL without a trailing
    // "/" fails earlier, inside the module's Retrofit build.
    return Preconditions.checkNotNull(instance.provideOldRATPService(serverUrl, httpClient, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
