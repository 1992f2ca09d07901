package net.welbevio.ratp.tourisme.properties;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties.Property;

/** config.xml read from the app's assets through its own properties class. */
@RunWith(RobolectricTestRunner.class)
public class AppliTourismePropertiesTest {

    @Test
    public void readsTypedValuesAndGivesZeroForANonNumber() throws Exception {
        AppliTourismeProperties properties = new AppliTourismeProperties(RuntimeEnvironment.getApplication());

        assertEquals(3000, properties.getIntProperty(Property.SPLASH_SCREEN_MAX_LENGTH));
        assertEquals(48.8566, properties.getDoubleProperty(Property.DEFAULT_OFFLINE_LOCATION_LAT), 1e-9);
        assertEquals("http://localhost:8089/api/", properties.getStringProperty(Property.NEW_API_PROD_URL));
        // A text that is no integer is reported and read as 0.
        assertEquals(0, properties.getIntProperty(Property.SHARED_PREFERENCES_KEY));
    }
}
