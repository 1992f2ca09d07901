/*
 * Dagger Factory for the AuthInterceptor.User binding. AuthModule.provideAuthUser is static and
 * takes no arguments, so this factory holds no state and one shared instance serves every caller.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;

public final class AuthModule_ProvideAuthUserFactory implements Factory<AuthInterceptor.User> {
  @Override
  public AuthInterceptor.User get() {
    return provideAuthUser();
  }

  public static AuthModule_ProvideAuthUserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthInterceptor.User provideAuthUser() {
    return Preconditions.checkNotNull(
        AuthModule.provideAuthUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder idiom: INSTANCE is built on the first create() call, and class initialization makes
   * that construction happen once and thread-safely.
   */
  private static final class InstanceHolder {
    private static final AuthModule_ProvideAuthUserFactory INSTANCE =
        new AuthModule_ProvideAuthUserFactory();
  }
}
