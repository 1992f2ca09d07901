/*
 * Declares the app-wide singleton component. It builds the context, tourism properties and shared
 * preferences from two modules and exposes those three to dependent components such as
 * APIComponent. It also injects them into the application, the main activity, several fragments
 * and a dialog.
 */
package net.welbevio.ratp.tourisme.io.dagger2.components;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Component;

import javax.inject.Singleton;

import net.welbevio.ratp.tourisme.DownloadMapFragment;
import net.welbevio.ratp.tourisme.HelpUsFragment;
import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.OfflineMapFragment;
import net.welbevio.ratp.tourisme.io.dagger2.modules.AppModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.StorageModule;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.widget.CustomAndroidDialog;

@Singleton
@Component(modules = {
        AppModule.class,
        StorageModule.class
})
public interface AppComponent {
    // These three provision methods are all that a dependent component like APIComponent can draw
    // from this graph; any other binding stays internal.
    Context context();

    AppliTourismeProperties properties();

    SharedPreferences sharedPreferences();

    void inject(MainApplication mainApplication);

    void inject(DownloadMapFragment downloadMapFragment);

    void inject(HelpUsFragment helpUsFragment);

    void inject(ItineraryFragment itineraryFragment);

    // MainActivity is also listed in APIComponent, which writes the same preference and property
    // fields, so either component can inject it.
    void inject(MainActivity mainActivity);

    void inject(OfflineMapFragment offlineMapFragment);

    void inject(CustomAndroidDialog customAndroidDialog);
}
