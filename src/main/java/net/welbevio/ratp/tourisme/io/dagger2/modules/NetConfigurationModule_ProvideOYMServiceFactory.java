/*
 * Supplies the "oym_factory" OnYourMapApi as a Factory. get() pulls the base URL, the HTTP client
 * and the Gson converter factory from three providers. It then calls
 * NetConfigurationModule.provideOYMService through a static helper that rejects null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetConfigurationModule_ProvideOYMServiceFactory implements Factory<OnYourMapApi> {
  private final NetConfigurationModule module;

  /**
   * Feeds the module parameter qualified "serverOymUrl", and is read again on every get().
   */
  private final Provider<String> pUrlProvider;

  /**
   * Feeds the "oymHttpClient" parameter, the client that adds the two fixed headers.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> pConverterFactoryProvider;

  public NetConfigurationModule_ProvideOYMServiceFactory(NetConfigurationModule module, Provider<String> pUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    this.module = module;
    this.pUrlProvider = pUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.pConverterFactoryProvider = pConverterFactoryProvider;
  }

  @Override
  public OnYourMapApi get() {
    // The providers are queried left to right, URL first, and a new Retrofit instance and service
    // proxy are built on every call.
    return provideOYMService(module, pUrlProvider.get(), okHttpClientProvider.get(), pConverterFactoryProvider.get());
  }

  public static NetConfigurationModule_ProvideOYMServiceFactory create(NetConfigurationModule module, Provider<String> pUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> pConverterFactoryProvider) {
    return new NetConfigurationModule_ProvideOYMServiceFactory(module, pUrlProvider, okHttpClientProvider, pConverterFactoryProvider);
  }

  public static OnYourMapApi provideOYMService(NetConfigurationModule instance, String oymUrl,
      OkHttpClient oymClient, GsonConverterFactory converterFactory) {
    // A base URL without a trailing "/" makes Retrofit throw IllegalArgumentException, which
    // passes through here unchanged. A null service throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideOYMService(oymUrl, oymClient, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
