/*
 * Dagger Factory for the AuthInterceptor binding. Each get() takes the User from its provider and
 * passes it to the static BasicAuthModule.provideAuthInterceptor, so no module instance is kept.
 * Nothing is cached here, so each get() builds a new BasicAuthInterceptor.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;

public final class BasicAuthModule_ProvideAuthInterceptorFactory
    implements Factory<AuthInterceptor> {
  private final Provider<AuthInterceptor.User> pUserProvider;

  public BasicAuthModule_ProvideAuthInterceptorFactory(
      Provider<AuthInterceptor.User> pUserProvider) {
    this.pUserProvider = pUserProvider;
  }

  @Override
  public AuthInterceptor get() {
    return provideAuthInterceptor(pUserProvider.get());
  }

  public static BasicAuthModule_ProvideAuthInterceptorFactory create(
      Provider<AuthInterceptor.User> pUserProvider) {
    return new BasicAuthModule_ProvideAuthInterceptorFactory(pUserProvider);
  }

  public static AuthInterceptor provideAuthInterceptor(AuthInterceptor.User pUser) {
    // Rejects a null interceptor with NullPointerException.
    return Preconditions.checkNotNull(
        BasicAuthModule.provideAuthInterceptor(pUser),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
