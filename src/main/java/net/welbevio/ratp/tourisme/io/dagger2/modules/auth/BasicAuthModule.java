/*
 * Dagger module binding AuthInterceptor to a BasicAuthInterceptor. The interceptor is built from
 * the User that the included AuthModule supplies, so a component using this module also gets that
 * User binding.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.auth;

import dagger.Module;
import dagger.Provides;

import net.welbevio.ratp.tourisme.io.dagger2.UserScope;
import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;
import net.welbevio.ratp.tourisme.io.interceptors.BasicAuthInterceptor;

@Module(includes = AuthModule.class)
public class BasicAuthModule {

    @Provides @UserScope static AuthInterceptor provideAuthInterceptor(AuthInterceptor.User user) {
        return new BasicAuthInterceptor(user);
    }

}
