package net.welbevio.ratp.tourisme.properties;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/** Contain application properties. */
public class AppliTourismeProperties {

    /** Properties. */
    public enum Property {
        /** URL for preprod old backoffice. */
        OLD_API_PREPROD_URL ("server", "old_backoffice", "preprod_url"),

        /** URL for prod old backoffice. */
        OLD_API_PROD_URL ("server", "old_backoffice", "prod_url"),

        /** URL for preprod new backoffice. */
        NEW_API_PREPROD_URL ("server", "new_backoffice", "preprod_url"),

        /** URL for prod new backoffice. */
        NEW_API_PROD_URL ("server", "new_backoffice", "prod_url"),

        /** URL for OnYourMap. */
        OYM_API_URL ("server", "onyourmap", "url"),

        /** Key use for shared prefs. */
        SHARED_PREFERENCES_KEY ("application", "sharedPreferencesID"),

        /** Max length of the splash screen. */
        SPLASH_SCREEN_MAX_LENGTH ("application", "splashScreenMaxLength"),

        /** Number of time the app has been used after which the rate dialog box can be displayed. */
        RATE_APP_LAUNCH ("application", "rateAppLaunch"),

        /** Minimum hours between two launches for rate dialog box to be displayed. */
        RATE_APP_MIN_HOURS ("application", "rateAppMinHours"),

        /** Period (in hours) before displaying again rate dialog box. */
        RATE_APP_PERIOD_HOURS("application", "rateAppPeriodHours"),

        /** Default location longitude. */
        DEFAULT_OFFLINE_LOCATION_LONG ("offlineMap", "defaultLocation", "longitude"),

        /** Default location latitude. */
        DEFAULT_OFFLINE_LOCATION_LAT ("offlineMap", "defaultLocation", "latitude"),

        /** Offline map scroll box maximum latitude. */
        SCROLLABLE_BOUNDING_BOX_MAX_LAT ("offlineMap", "scrollableBoundingBox", "maxLat"),

        /** Offline map scroll box maximum longitude. */
        SCROLLABLE_BOUNDING_BOX_MAX_LONG ("offlineMap", "scrollableBoundingBox", "maxLong"),

        /** Offline map scroll box minimum latitude. */
        SCROLLABLE_BOUNDING_BOX_MIN_LAT ("offlineMap", "scrollableBoundingBox", "minLat"),

        /** Offline map scroll box minimum longitude. */
        SCROLLABLE_BOUNDING_BOX_MIN_LONG ("offlineMap", "scrollableBoundingBox", "minLong");


        /**
         * Element names walked from the root of config.xml, outermost first; the last one holds
         * the value. For example, OLD_API_PREPROD_URL reads the text of
         * server/old_backoffice/preprod_url.
         */
        private final String[] path;

        /** Constructor. */
        Property (final String... path) {
            // Copying the varargs array keeps the constant's path separate from the array the
            // caller passed.
            this.path = new String[path.length];
            System.arraycopy(path, 0, this.path, 0, path.length);
        }

        /** @return Path. */
        String[] getPath () {
            // This returns the internal array itself, so callers must not modify it.
            return this.path;
        }
    }


    /** BaseURL for RATP website. */
    public static final String RATP_BASE_URL = "http://www.ratp.fr/";

    private Document propertiesXML;
    private Element root;


    /** Constructor. */
    public AppliTourismeProperties (final Context ctx) throws JDOMException, IOException {
        final SAXBuilder saxBuilder = new SAXBuilder();
        // Parses config.xml from the APK assets on every construction. A missing or malformed file
        // throws instead of producing an empty configuration.
        final InputStream in = ctx.getResources().getAssets().open("config.xml");
        try {
            this.propertiesXML = saxBuilder.build(in);
        } finally {
            in.close();
        }
        this.root = propertiesXML.getRootElement();
    }

    /**
     * Return a String property.
     *
     * @param property Property to recover.
     * @return Recovered String property.
     */
    public String getStringProperty (final Property property) {
        String result = null;
        // Every element on the path must exist. getChild returns null for a missing name, and the
        // next step then throws NullPointerException.
        Element element = this.root;

        for (int i = 0; i < property.getPath().length; i++) {
            element = element.getChild(property.getPath()[i]);
            // Only the last path element's text is returned, so an empty path returns null.
            if (i == property.getPath().length - 1) {
                result = element.getText();
            }
        }

        return result;
    }

    /**
     * Return a int property.
     *
     * @param property Property to recover.
     * @return Recovered int property.
     */
    public int getIntProperty (final Property property) {
        try {
            // If the text is not a valid integer, the stack trace is printed and 0 is returned, so
            // 0 is also the value seen for a bad entry.
            return Integer.parseInt(this.getStringProperty(property));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return 0;
    }

    /**
     * Return a double property.
     *
     * @param property Property to recover.
     * @return Recovered double property.
     */
    public double getDoubleProperty (final Property property) {
        try {
            // If the text is not a valid number, 0 is returned after printing the stack trace.
            return Double.parseDouble(this.getStringProperty(property));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return 0;
    }
}
