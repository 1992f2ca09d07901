/*
 * Serves the "simpleOKHttpClient" client as a Factory. get() fetches the logging interceptor from
 * its provider and hands it to NetConfigurationModule.provideSimpleOKHttpClient through a static
 * helper that rejects null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetConfigurationModule_ProvideSimpleOKHttpClientFactory implements Factory<OkHttpClient> {
  private final NetConfigurationModule module;

  private final Provider<HttpLoggingInterceptor> pInterceptorProvider;

  public NetConfigurationModule_ProvideSimpleOKHttpClientFactory(NetConfigurationModule module,
      Provider<HttpLoggingInterceptor> pInterceptorProvider) {
    this.module = module;
    this.pInterceptorProvider = pInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // This class keeps no client, so every call builds a new OkHttpClient with only the logging
    // interceptor and no explicit timeouts.
    return provideSimpleOKHttpClient(module, pInterceptorProvider.get());
  }

  public static NetConfigurationModule_ProvideSimpleOKHttpClientFactory create(NetConfigurationModule module,
      Provider<HttpLoggingInterceptor> pInterceptorProvider) {
    return new NetConfigurationModule_ProvideSimpleOKHttpClientFactory(module, pInterceptorProvider);
  }

  public static OkHttpClient provideSimpleOKHttpClient(NetConfigurationModule instance,
      HttpLoggingInterceptor pInterceptor) {
    // A null client throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSimpleOKHttpClient(pInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
