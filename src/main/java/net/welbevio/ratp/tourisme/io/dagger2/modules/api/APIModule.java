package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import net.welbevio.ratp.tourisme.io.dagger2.UserScope;

@Module
public class APIModule {

    @Provides
    @UserScope
    @Named("serverUrl")
    String provideAPIEndPoint() {
        return "http://backend-v2.example/api/";
    }

    @Provides
    @UserScope
    @Named("serverOymUrl")
    String provideOYMEndPoint() {
        return "https://maps-prod.example/v3/";
    }

    @Provides
    @UserScope
    @Named("oldServerUrl")
    String provideOldAPIEndPoint() {
        return "http://backend-v1.example";
    }

}
