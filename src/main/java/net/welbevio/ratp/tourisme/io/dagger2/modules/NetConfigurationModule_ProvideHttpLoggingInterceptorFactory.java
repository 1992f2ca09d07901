/*
 * Wraps NetConfigurationModule.provideHttpLoggingInterceptor as a dependency-free Factory. get()
 * delegates to a static helper that calls the module and rejects null.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetConfigurationModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetConfigurationModule module;

  public NetConfigurationModule_ProvideHttpLoggingInterceptorFactory(NetConfigurationModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // This class keeps no instance, so every call returns a new BASIC-level interceptor from the
    // module.
    return provideHttpLoggingInterceptor(module);
  }

  public static NetConfigurationModule_ProvideHttpLoggingInterceptorFactory create(NetConfigurationModule module) {
    return new NetConfigurationModule_ProvideHttpLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideHttpLoggingInterceptor(NetConfigurationModule instance) {
    // A null return throws NullPointerException with this message instead of handing null on to
    // the clients.
    return Preconditions.checkNotNull(instance.provideHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
