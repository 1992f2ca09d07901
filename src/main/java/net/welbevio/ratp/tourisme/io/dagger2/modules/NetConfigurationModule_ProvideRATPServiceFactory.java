/*
 * Supplies the "gson_factory" RATPService as a Factory. get() pulls the base URL, the plain
 * logging-only client and the Gson converter factory from providers. It then calls
 * NetConfigurationModule.provideRATPService through a static helper that rejects null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.RATPService;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetConfigurationModule_ProvideRATPServiceFactory implements Factory<RATPService> {
  private final NetConfigurationModule module;

  /**
   * Feeds the module's "serverUrl" parameter, the same URL that the "tostring_factory" binding
   * uses.
   */
  private final Provider<String> pUrlProvider;

  /**
   * Feeds the "simpleOKHttpClient" parameter, a client with only the logging interceptor and
   * OkHttp's default timeouts.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> pConverterFactoryProvider;

  public NetConfigurationModule_ProvideRATPServiceFactory(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    this.module = module;
    this.pUrlProvider = pUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.pConverterFactoryProvider = pConverterFactoryProvider;
  }

  @Override
  public RATPService get() {
    // The arguments are read from the providers in order on each call, and the module then builds
    // a new Retrofit instance and proxy.
    return provideRATPService(module, pUrlProvider.get(), okHttpClientProvider.get(), pConverterFactoryProvider.get());
  }

  public static NetConfigurationModule_ProvideRATPServiceFactory create(NetConfigurationModule module,
      Provider<String> pUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    return new NetConfigurationModule_ProvideRATPServiceFactory(module, pUrlProvider, okHttpClientProvider, pConverterFactoryProvider);
  }

  public static RATPService provideRATPService(NetConfigurationModule instance, String pUrl,
      OkHttpClient pHttpClient, GsonConverterFactory converterFactory) {
    // A null service throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRATPService(pUrl, pHttpClient, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
