/*
 * Dagger module exposing three server URLs as String bindings, each read from its own key of the
 * app properties. They share the String type and differ only by their @Named qualifiers. Each is
 * @UserScope.
 */
package net.welbevio.ratp.tourisme.io.dagger2.modules.api;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import net.welbevio.ratp.tourisme.io.dagger2.UserScope;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;

@Module
public class APIModule {

    /**
     * Because all three bindings are Strings, the qualifier text at an injection site must match
     * exactly to pick this one.
     */
    @Provides
    @UserScope
    @Named("serverUrl")
    String provideAPIEndPoint(AppliTourismeProperties properties) {
        return properties.getStringProperty(AppliTourismeProperties.Property.NEW_API_PROD_URL);
    }

    @Provides
    @UserScope
    @Named("serverOymUrl")
    String provideOYMEndPoint(AppliTourismeProperties properties) {
        return properties.getStringProperty(AppliTourismeProperties.Property.OYM_API_URL);
    }

    @Provides
    @UserScope
    @Named("oldServerUrl")
    String provideOldAPIEndPoint(AppliTourismeProperties properties) {
        return properties.getStringProperty(AppliTourismeProperties.Property.OLD_API_PROD_URL);
    }

}
