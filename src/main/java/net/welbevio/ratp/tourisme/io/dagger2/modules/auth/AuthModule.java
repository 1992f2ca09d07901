/*
 * Dagger module providing the authentication User, built from two constant strings, as a
 * @UserScope binding. The method is static, so no module instance is needed.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.auth;

import dagger.Module;
import dagger.Provides;

import net.welbevio.ratp.tourisme.io.dagger2.UserScope;
import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;

@Module
public class AuthModule {

    private static final String mUserName = "YOUR_USERNAME";
    private static final String mPassword = "YOUR_PASSWORD";

    @Provides @UserScope static AuthInterceptor.User provideAuthUser() {
        return new AuthInterceptor.User(mUserName, mPassword);
    }

}
