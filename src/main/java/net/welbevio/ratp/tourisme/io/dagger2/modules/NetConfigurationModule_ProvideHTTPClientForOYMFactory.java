/*
 * Bridges the "oymHttpClient" binding to a Factory. get() fetches a logging interceptor from its
 * provider and passes it to NetConfigurationModule.provideHTTPClientForOYM through a static helper
 * that rejects a null result.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetConfigurationModule_ProvideHTTPClientForOYMFactory implements Factory<OkHttpClient> {
  private final NetConfigurationModule module;

  private final Provider<HttpLoggingInterceptor> pInterceptorProvider;

  public NetConfigurationModule_ProvideHTTPClientForOYMFactory(NetConfigurationModule module, Provider<HttpLoggingInterceptor> pInterceptorProvider) {
    this.module = module;
    this.pInterceptorProvider = pInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched on each call, and the module then builds a new OkHttpClient with
    // the header interceptor placed ahead of it.
    return provideHTTPClientForOYM(module, pInterceptorProvider.get());
  }

  public static NetConfigurationModule_ProvideHTTPClientForOYMFactory create(NetConfigurationModule module, Provider<HttpLoggingInterceptor> pInterceptorProvider) {
    return new NetConfigurationModule_ProvideHTTPClientForOYMFactory(module, pInterceptorProvider);
  }

  public static OkHttpClient provideHTTPClientForOYM(NetConfigurationModule instance,
      HttpLoggingInterceptor pInterceptor) {
    // A null client throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideHTTPClientForOYM(pInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
