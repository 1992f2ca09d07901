package net.welbevio.ratp.tourisme.io.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercept a request, adding an authorization header built by the subclass from the user's
 * credentials.
 */
public abstract class AuthInterceptor implements Interceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    protected User mUser;


    public AuthInterceptor(User user) {
        mUser = user;
    }

    /**
     * @return the value of the Authorization header, e.g. "Basic &lt;credentials&gt;"
     */
    protected abstract String getAuthorization();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header(HEADER_AUTHORIZATION, getAuthorization())
                .build();
        return chain.proceed(request);
    }

    /**
     * Credentials sent by the interceptor.
     */
    public static class User {

        public final String name;
        public final String password;

        public User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

}
