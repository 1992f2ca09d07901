/*
 * Builds the Basic Authorization value from the user's name and password.
 */
package net.welbevio.ratp.tourisme.io.interceptors;

import android.util.Base64;

/**
 * Intercept a request, adding basic authentication header.
 */
public class BasicAuthInterceptor extends AuthInterceptor {

    private static final String SCHEMA = "Basic";


    public BasicAuthInterceptor(User user) {
        super(user);
    }

    @Override
    protected String getAuthorization() {
        String mCredentials = mUser.name + ":" + mUser.password;
        // NO_WRAP keeps the Base64 on one line, since a line break would split the header. For
        // example, name "a" and password "b" give "a:b" and then "Basic YTpi".
        String base64 = Base64.encodeToString(mCredentials.getBytes(), Base64.NO_WRAP);
        return SCHEMA + " " + base64;
    }

}
