/*
 * Builds the HTTP stack for the app's remote services, with every binding in the user scope. One
 * BASIC logging interceptor and one Gson with a fixed date pattern feed three OkHttpClient
 * variants, which are told apart by @Named qualifiers. The clients in turn feed Retrofit instances
 * that create the service interfaces from named base-URL strings. RATPService is bound twice over
 * the same "serverUrl" and plain client, once with Gson and once with ToStringConverterFactory, so
 * callers choose one by qualifier.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import net.welbevio.ratp.tourisme.io.converters.ToStringConverterFactory;
import net.welbevio.ratp.tourisme.io.dagger2.UserScope;
import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;
import net.welbevio.ratp.tourisme.io.services.OldRATPService;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.io.services.RATPService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetConfigurationModule {

    /**
     * Values are in milliseconds, so 4000 gives a 4 s read limit and 3000 a 3 s connect limit.
     * Only the "oldRatpServiceHttpClient" client applies them.
     */
    private static final long READ_TIMEOUT = 4000;
    private static final long CONNECT_TIMEOUT = 3000;

    @UserScope
    @Provides
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response status, size and timing, but no headers or
        // bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return logging;
    }

    @UserScope
    @Provides
    GsonConverterFactory provideGsonConverterFactory(Gson pGson) {
        return GsonConverterFactory.create(pGson);
    }

    @UserScope
    @Provides
    ToStringConverterFactory provideToStringConverterFactory() {
        return new ToStringConverterFactory();
    }

    @UserScope
    @Provides
    Gson provideGson() {
        // HH is the 24-hour field, so an afternoon time is written as 14:30:00. Incoming dates
        // laid out any other way fail to parse.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    @UserScope
    @Provides
    @Named("simpleOKHttpClient")
    OkHttpClient provideSimpleOKHttpClient(HttpLoggingInterceptor pInterceptor) {
        return new OkHttpClient.Builder().addInterceptor(pInterceptor).build();
    }

    @UserScope
    @Provides
    @Named("oymHttpClient")
    OkHttpClient provideHTTPClientForOYM(HttpLoggingInterceptor pInterceptor) {
        // The header interceptor is added before the logging one, so the logging interceptor
        // receives the request with both headers already on it.
        return new OkHttpClient.Builder().addInterceptor(
                    chain -> {
                        // The lambda runs once per request and copies the request through
                        // newBuilder(), so the two fixed headers are added to the copy and the
                        // original request object is left as it was.
                        Request.Builder builder = chain.request().newBuilder();
                        builder.addHeader("appKey", "APP_KEY_PLACEHOLDER");
                        builder.addHeader("Referer", "https://portal.example");
                        return chain.proceed(builder.build());
                    }
            ).addInterceptor(pInterceptor)
                .build();
    }

    @UserScope
    @Provides
    @Named("oldRatpServiceHttpClient")
    OkHttpClient provideHttpClient(AuthInterceptor pInterceptor, HttpLoggingInterceptor pLoggingInterceptor) {
        // Interceptors run in the order added, so the logging interceptor handles the request as
        // AuthInterceptor passes it on.
        return new OkHttpClient.Builder()
                .addInterceptor(pInterceptor)
                .addInterceptor(pLoggingInterceptor)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    @UserScope
    @Provides
    OldRATPService provideOldRATPService(@Named("oldServerUrl")String serverUrl,
                                                    @Named("oldRatpServiceHttpClient") OkHttpClient httpClient,
                                                    GsonConverterFactory converterFactory) {
        // Retrofit's build() throws IllegalArgumentException if the base URL's path does not end
        // in "/", so each named URL binding must end with a slash.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(serverUrl)
                        .addConverterFactory(converterFactory)
                        .client(httpClient)
                        .build();

        return retrofit.create(OldRATPService.class);
    }

    @UserScope
    @Provides
    @Named("gson_factory")
    RATPService provideRATPService(@Named("serverUrl")String pUrl, @Named("simpleOKHttpClient") OkHttpClient pHttpClient, GsonConverterFactory converterFactory) {
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(pUrl)
                        .addConverterFactory(converterFactory)
                        .client(pHttpClient)
                        .build();

        return retrofit.create(RATPService.class);
    }

    @UserScope
    @Provides
    @Named("tostring_factory")
    RATPService provideStringRATPService(@Named("serverUrl")String pUrl, @Named("simpleOKHttpClient") OkHttpClient pHttpClient, ToStringConverterFactory converterFactory) {
        // This uses the same URL and client as the "gson_factory" binding. Only the converter
        // differs, so the same RATPService methods are converted through ToStringConverterFactory
        // instead of Gson.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(pUrl)
                        .addConverterFactory(converterFactory)
                        .client(pHttpClient)
                        .build();

        return retrofit.create(RATPService.class);
    }

    @UserScope
    @Provides
    @Named("oym_factory")
    OnYourMapApi provideOYMService(@Named("serverOymUrl")String oymUrl, @Named("oymHttpClient") OkHttpClient oymClient, GsonConverterFactory converterFactory) {
        // Only this Retrofit gets the RxJava 2 call adapter, so only OnYourMapApi methods can
        // return RxJava 2 types. The other services are limited to Retrofit's built-in Call
        // adapter.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(oymUrl)
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(oymClient)
                        .build();

        return retrofit.create(OnYourMapApi.class);
    }
}
