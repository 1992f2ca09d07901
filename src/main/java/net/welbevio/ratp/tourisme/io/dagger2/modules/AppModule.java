/*
 * Supplies application-wide singletons from the one MainApplication passed to the constructor: the
 * application itself, the same object again as a Context, and an AppliTourismeProperties built
 * from it.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

import org.jdom2.JDOMException;

@Module
public class AppModule {

    /**
     * The Context binding and the MainApplication binding both return this one reference, so
     * injecting either gives the same object.
     */
    private MainApplication mMainApplication;

    public AppModule(MainApplication mainApp) {
        mMainApplication = mainApp;
    }

    @Provides @Singleton
    Context provideContext() {
        return mMainApplication;
    }

    @Provides @Singleton
    MainApplication provideApplication() {
        return mMainApplication;
    }

    @Provides @Singleton
    AppliTourismeProperties provideProperties() {
        // On JDOMException or IOException this throws an unchecked exception carrying the
        // original cause.
        try {
            return new AppliTourismeProperties(mMainApplication);
        } catch (JDOMException | IOException e) {
            // The stack trace is printed before rethrowing, so the load failure reaches the log
            // even if a caller catches the wrapped exception.
            e.printStackTrace();
            throw new IllegalStateException("Unable to load application properties", e);
        }
    }
}
