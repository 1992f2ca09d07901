/*
 * Dagger module that opens the app's SharedPreferences file in private mode, taking the file name
 * from the app properties, as a @Singleton binding.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

@Module
public class StorageModule {

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context, AppliTourismeProperties properties) {
        String SHARED_PREFS = properties.getStringProperty(AppliTourismeProperties.Property.SHARED_PREFERENCES_KEY);
        // MODE_PRIVATE limits the file to this app's own user ID.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

}
