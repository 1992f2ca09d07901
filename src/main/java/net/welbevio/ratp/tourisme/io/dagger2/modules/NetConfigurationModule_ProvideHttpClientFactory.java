/*
 * Serves the "oldRatpServiceHttpClient" client as a Factory. get() reads one AuthInterceptor and
 * one HttpLoggingInterceptor from their providers and passes both to
 * NetConfigurationModule.provideHttpClient through a static helper.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetConfigurationModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetConfigurationModule module;

  private final Provider<AuthInterceptor> pAuthInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> pHttpLoggingInterceptorProvider;

  public NetConfigurationModule_ProvideHttpClientFactory(NetConfigurationModule module,
      Provider<AuthInterceptor> pAuthInterceptorProvider,
      Provider<HttpLoggingInterceptor> pHttpLoggingInterceptorProvider) {
    this.module = module;
    this.pAuthInterceptorProvider = pAuthInterceptorProvider;
    this.pHttpLoggingInterceptorProvider = pHttpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the auth provider is queried before the logging
    // provider. The two values land in the parameters the module adds first and second, so
    // swapping them would change the interceptor order on the built client.
    return provideHttpClient(module, pAuthInterceptorProvider.get(), pHttpLoggingInterceptorProvider.get());
  }

  public static NetConfigurationModule_ProvideHttpClientFactory create(NetConfigurationModule module,
      Provider<AuthInterceptor> pAuthInterceptorProvider,
      Provider<HttpLoggingInterceptor> pHttpLoggingInterceptorProvider) {
    return new NetConfigurationModule_ProvideHttpClientFactory(module, pAuthInterceptorProvider, pHttpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideHttpClient(NetConfigurationModule instance,
      AuthInterceptor pInterceptor, HttpLoggingInterceptor pLoggingInterceptor) {
    // Callers that already hold both interceptors can build the client through this helper without
    // providers. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideHttpClient(pInterceptor, pLoggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
