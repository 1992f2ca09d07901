/*
 * Declares the network-layer Dagger component. It combines the auth, network configuration and API
 * endpoint modules with the app-wide AppComponent it depends on. It exposes two qualified service
 * instances and fills fields in four screens and the remote data manager. The implementing class
 * needs a built AppComponent before it can be created.
 */
package net.welbevio.ratp.tourisme.io.dagger2.components;

import static net.welbevio.ratp.tourisme.io.dagger2.DaggerNamedConstants.PROVIDE_OYM_SERVICE;
import static net.welbevio.ratp.tourisme.io.dagger2.DaggerNamedConstants.PROVIDE_RATP_SERVICE_WITH_STRING_FACTORY;

import dagger.Component;

import javax.inject.Named;

import net.welbevio.ratp.tourisme.DiscoverParisRecyclerFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.PoiTourismFragment;
import net.welbevio.ratp.tourisme.SplashScreenActivity;
import net.welbevio.ratp.tourisme.io.dagger2.UserScope;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.auth.BasicAuthModule;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;

/**
 * AppComponent is a dependency rather than a module, so the builder must receive a built
 * AppComponent instance. From it, only what AppComponent exposes through its provision methods
 * (context, properties, preferences) can be used here.
 */
@UserScope
@Component(
        modules = {
                BasicAuthModule.class,
                NetConfigurationModule.class,
                APIModule.class
        },
        dependencies = {
                AppComponent.class
        }
)
public interface APIComponent {
    // The qualifier selects the RATPService built with the string converter, not the
    // Gson-converting one that the inject targets receive.
    @Named(PROVIDE_RATP_SERVICE_WITH_STRING_FACTORY)
    RATPService getJsonRATPService();

    @Named(PROVIDE_OYM_SERVICE)
    OnYourMapApi getOnYourMapApi();

    // Each inject method writes the component's objects into the annotated fields of an existing
    // instance; it does not create the target.
    void inject(MainActivity activity);

    void inject(RemoteDataManager manager);

    void inject(PoiTourismFragment poiTourismFragment);

    void inject(DiscoverParisRecyclerFragment discoverParisRecyclerFragment);

    void inject(SplashScreenActivity splashScreenActivity);
}
