package net.welbevio.ratp.tourisme.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import co.mirivex.geokitjava.Box;
import co.mirivex.geokitjava.WSResponse;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.geo.data.GoogleGeocodeResponse;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.model.Address;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.SerializableLatLng;
import net.welbevio.ratp.tourisme.model.StationLine;
import net.welbevio.ratp.tourisme.model.oym.PlaceNearestRequest;
import net.welbevio.ratp.tourisme.model.oym.PlaceNearestResponse;
import net.welbevio.ratp.tourisme.model.oym.PlaceSearchResponse;
import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

import retrofit2.Response;

/**
 * Application-wide helpers: saved language, units, lists of POIs, geocoding through OnYourMap,
 * pictures, and text styled between tokens.
 */
public class AppUtils {

    /** Preferences file and key of the language the user chose */
    private static final String PREFS_LOCALE = "Locale";
    private static final String PREFS_LOCALE_LANGUAGE = "language";

    /** Font whose "0" glyph is drawn for each [link] tag of the texts */
    private static final String LINK_FONT = "RATP_tourisme.ttf";
    private static final String LINK_TAG = "[link]";
    private static final String LINK_TOKEN = "link";
    private static final String LINK_GLYPH = "0";

    /** Width, in pixels, the POI picture is decoded at for the media session's album art */
    private static final int ALBUM_ART_WIDTH = 512;

    /** Distances from this value on are written in kilometres */
    private static final float ONE_KILOMETRE = 1000f;

    private AppUtils() {

    }

    /*******************************/
    /** LANGUAGE **/
    /*******************************/

    /**
     * @return the language code saved by setLocale ("fr", "en"...), or null if none was saved
     */
    public static String getSavedLocale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_LOCALE, Context.MODE_PRIVATE);
        return preferences.getString(PREFS_LOCALE_LANGUAGE, null);
    }

    /**
     * Saves the language the application is displayed in. It doesn't change the configuration:
     * ChangeLocaleHelper applies it.
     *
     * @param language a two-letter language code
     */
    public static void setLocale(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_LOCALE, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once, so a getSavedLocale right after reads it
        preferences.edit().putString(PREFS_LOCALE_LANGUAGE, language).apply();
    }

    /**
     * Restarts the activity so that it is rebuilt with the current language. The activity keeps
     * its intent and, when it was started for a result, its caller.
     */
    public static void reloadActivity(Activity activity) {
        activity.recreate();
    }

    /*******************************/
    /** UNITS **/
    /*******************************/

    /**
     * @return the number of pixels that dp density-independent pixels take on this screen
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Writes a distance for display: "350 m" under a kilometre, "1.2 km" from there (with the
     * decimal separator of the displayed language).
     *
     * @param distance the distance in metres
     */
    public static String formatDistanceToPoi(Context context, float distance) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (distance < ONE_KILOMETRE) {
            return String.format(locale, "%d m", Math.round(distance));
        }
        return String.format(locale, "%.1f km", distance / ONE_KILOMETRE);
    }

    /*******************************/
    /** LISTS **/
    /*******************************/

    /**
     * Removes from the list the POIs whose name was already met earlier in it, so a place shows
     * once in the search lists. Names are compared in their normalized form (upper case, without
     * accents), the form ItinerarySearch matches a typed name with: two POIs of the same name lead
     * to the same place there. The first one of each name is kept, and the order is unchanged.
     * Null entries are left as they are.
     */
    public static void deleteDoubles(List<? extends PointOfInterest> pois) {
        if (pois == null) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (Iterator<? extends PointOfInterest> iterator = pois.iterator(); iterator.hasNext(); ) {
            PointOfInterest poi = iterator.next();
            if (poi == null) {
                continue;
            }
            String name = poi.getNormalizedName() != null ? poi.getNormalizedName() : poi.getName();
            if (name == null) {
                continue;
            }
            if (!names.add(name)) {
                iterator.remove();
            }
        }
    }

    /**
     * @return true if the list holds a station line of the same station whose line has the same
     * name (case is ignored)
     */
    public static boolean hasSameLineNameAndStationId(List<StationLine> stationLines, StationLine stationLine) {
        if (stationLines == null || stationLine == null || stationLine.getLineName() == null) {
            return false;
        }
        for (StationLine current : stationLines) {
            if (current != null && current.getStationId() == stationLine.getStationId()
                    && stationLine.getLineName().equalsIgnoreCase(current.getLineName())) {
                return true;
            }
        }
        return false;
    }

    /*******************************/
    /** GEOCODING (OnYourMap) **/
    /*******************************/

    /**
     * Finds the address at a position. The call is synchronous: run it off the main thread.
     *
     * @return the short address ("10, Rue de Rivoli - Paris"), or null when offline, on a failed
     * request or when nothing is known there
     */
    public static String getAddressNameFromLatLng(Context context, LatLng latLng, OnYourMapApi onYourMapApi) {
        Address address = getAdressesFromLatLng(context, latLng, onYourMapApi);
        return address != null ? address.getShortAddress() : null;
    }

    /**
     * Reverse geocoding: the nearest address of a position, asked to OnYourMap's place/nearest.
     * The call is synchronous: run it off the main thread. The address keeps the given position as
     * its location, not the one of the address found.
     *
     * @return the address, or null when offline, on a failed request or when nothing is known there
     */
    public static Address getAdressesFromLatLng(Context context, LatLng latLng, OnYourMapApi onYourMapApi) {
        if (latLng == null || onYourMapApi == null || !ConnectivityUtils.isOnline(context)) {
            return null;
        }
        PlaceNearestRequest request = new PlaceNearestRequest(new co.mirivex.geokitjava.LatLng(latLng.latitude, latLng.longitude));
        try {
            Response<PlaceNearestResponse> response = onYourMapApi.getNearestPlaces(request).execute();
            PlaceNearestResponse body = response.body();
            if (!response.isSuccessful() || !isSuccessful(body) || body.getData() == null) {
                return null;
            }
            // Results come nearest first: the first that can be read is taken
            for (GoogleGeocodeResponse.Result result : body.getData()) {
                Address address = toAddress(result, latLng);
                if (address != null) {
                    return address;
                }
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Geocoding: the addresses matching a typed text, asked to OnYourMap's place/search in the
     * displayed language and, when known, inside the area the application covers. The call is
     * synchronous: run it off the main thread. Results without a position are left out, since no
     * itinerary can use them.
     *
     * @return the addresses, best match first (an empty list when nothing matched), or null when
     * offline or when the request failed
     */
    public static ArrayList<Address> getLatLngFromAdress(Context context, String address, OnYourMapApi onYourMapApi) {
        if (onYourMapApi == null || !ConnectivityUtils.isOnline(context)) {
            return null;
        }
        ArrayList<Address> addresses = new ArrayList<>();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.trim())) {
            return addresses;
        }

        // Same language rule as the audio guide: the saved one, else the device's
        String language = getSavedLocale(context);
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        PlaceSearchRequest request = new PlaceSearchRequest(address.trim(), language);
        request.setBounds(getApplicationBounds(context));

        try {
            Response<PlaceSearchResponse> response = onYourMapApi.getPlacesFromAddress(request).execute();
            PlaceSearchResponse body = response.body();
            if (!response.isSuccessful() || !isSuccessful(body)) {
                return null;
            }
            if (body.getData() != null) {
                for (GoogleGeocodeResponse.Result result : body.getData()) {
                    Address found = toAddress(result, null);
                    if (found != null) {
                        addresses.add(found);
                    }
                }
            }
            return addresses;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return false if there is no body, or if its status code is given and isn't OK
     */
    private static boolean isSuccessful(WSResponse<?> body) {
        return body != null && (body.statusCode == null || WSResponse.OK.equals(body.statusCode));
    }

    /**
     * @return the area the application covers (config.xml's scrollable bounding box), or null if
     * it isn't known yet
     */
    private static Box getApplicationBounds(Context context) {
        Context application = context.getApplicationContext();
        if (!(application instanceof MainApplication)) {
            return null;
        }
        LatLngBounds latLngBounds = ((MainApplication) application).getLatLngBounds();
        if (latLngBounds == null) {
            return null;
        }
        Box box = new Box();
        box.southwest = new co.mirivex.geokitjava.LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
        box.northeast = new co.mirivex.geokitjava.LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
        return box;
    }

    /**
     * Makes an Address from a geocoding result. The labels come from the address components; a
     * result without components is labelled with its formatted address, split at the first comma
     * ("10 Rue de Rivoli, 75004 Paris" gives "10 Rue de Rivoli" and "75004 Paris").
     *
     * @param position the location to give the address; null to take the result's own
     * @return the address, or null if the result has no label or no usable position
     */
    private static Address toAddress(GoogleGeocodeResponse.Result result, LatLng position) {
        if (result == null) {
            return null;
        }

        SerializableLatLng location;
        if (position != null) {
            location = new SerializableLatLng(position.latitude, position.longitude);
        } else {
            location = toSerializableLatLng(result.geometry);
            if (location == null) {
                return null;
            }
        }

        Address address = new Address();
        address.setLocation(location);
        if (result.address_components != null && result.address_components.length > 0) {
            address.setShortAddress(result.address_components);
        }
        if (TextUtils.isEmpty(address.getShortAddress())) {
            if (TextUtils.isEmpty(result.formatted_address)) {
                return null;
            }
            String formatted = result.formatted_address.trim();
            int comma = formatted.indexOf(',');
            address.setShortAddress(formatted);
            address.setAddressPart1(comma < 0 ? formatted : formatted.substring(0, comma).trim());
            address.setAddressPart2(comma < 0 ? "" : formatted.substring(comma + 1).trim());
        }
        return address;
    }

    /**
     * @return the geometry's location, or null if it is missing or not made of numbers
     */
    private static SerializableLatLng toSerializableLatLng(GoogleGeocodeResponse.Geometry geometry) {
        if (geometry == null || geometry.location == null
                || geometry.location.lat == null || geometry.location.lng == null) {
            return null;
        }
        try {
            return new SerializableLatLng(Double.parseDouble(geometry.location.lat.trim()),
                    Double.parseDouble(geometry.location.lng.trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*******************************/
    /** PICTURES **/
    /*******************************/

    /**
     * Loads the picture of a tourism POI (drawable "fp_poi_" + img, else the popup one "pop_" +
     * img), decoded at a reduced size, e.g. for the media session's album art.
     *
     * @param img the POI's image name
     * @return the bitmap, or null if the POI has no picture
     */
    public static Bitmap getBitmapFromPoi(Context context, String img) {
        if (img == null) {
            return null;
        }
        Resources res = context.getResources();
        int resId = res.getIdentifier("fp_poi_" + img, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = res.getIdentifier("pop_" + img, "drawable", context.getPackageName());
        }
        if (resId == 0) {
            return null;
        }
        return ImageUtils.decodeSampledBitmapFromResource(res, resId, ALBUM_ART_WIDTH);
    }

    /**
     * Loads a downloaded picture (a partner's logo) scaled to fit in the size of the drawable it
     * stands in for, keeping its proportions. Until the file is there, that drawable is used.
     *
     * @param path the picture's file path
     * @param defaultResId the drawable giving the size, and shown when the file can't be read
     * @return the bitmap, or null if neither the file nor the drawable can be loaded
     */
    public static Bitmap getWellSizedBitmap(Context context, String path, int defaultResId) {
        Resources res = context.getResources();
        Drawable placeholder = getDrawable(res, defaultResId);
        Bitmap picture = decodeFittedPicture(res, path, placeholder);
        if (picture != null || placeholder == null) {
            return picture;
        }
        if (placeholder instanceof BitmapDrawable) {
            return ((BitmapDrawable) placeholder).getBitmap();
        }
        if (placeholder.getIntrinsicWidth() <= 0 || placeholder.getIntrinsicHeight() <= 0) {
            return null;
        }
        return ImageUtils.drawToBitmap(res, placeholder, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
    }

    /**
     * Same as getWellSizedBitmap, as a drawable.
     *
     * @return the picture, else the default drawable (null if that one is missing too)
     */
    public static Drawable getWellSizedDrawable(Context context, String path, int defaultResId) {
        Resources res = context.getResources();
        Drawable placeholder = getDrawable(res, defaultResId);
        Bitmap picture = decodeFittedPicture(res, path, placeholder);
        if (picture != null) {
            return new BitmapDrawable(res, picture);
        }
        return placeholder;
    }

    /**
     * Decodes the picture at path, scaled down or up to fit in the placeholder's intrinsic size
     * (kept as is without a sized placeholder).
     *
     * @return the bitmap, or null if there is no readable picture at path
     */
    private static Bitmap decodeFittedPicture(Resources res, String path, Drawable placeholder) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        picture.setDensity(res.getDisplayMetrics().densityDpi);
        if (placeholder == null || placeholder.getIntrinsicWidth() <= 0 || placeholder.getIntrinsicHeight() <= 0) {
            return picture;
        }
        float scale = Math.min(placeholder.getIntrinsicWidth() / (float) picture.getWidth(),
                placeholder.getIntrinsicHeight() / (float) picture.getHeight());
        return scaleBitmap(res, picture, scale);
    }

    /**
     * Scales a picture made for a medium density screen (one file pixel per dp) to the screen's
     * density, no wider than the screen.
     *
     * @param file the picture (a partner's banner)
     * @return the scaled bitmap
     * @throws IOException if the file can't be decoded as a picture
     */
    public static Bitmap resizePictureToTheRightDensity(Context context, File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "No picture" : file.getAbsolutePath());
        }
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode the picture " + file.getAbsolutePath());
        }

        float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        if (metrics.widthPixels > 0 && options.outWidth * scale > metrics.widthPixels) {
            scale = metrics.widthPixels / (float) options.outWidth;
        }

        // Subsampled when the picture is shrunk a lot, to keep the decoded bitmap small
        int fullWidth = options.outWidth;
        options.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, Math.round(options.outWidth * scale));
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            throw new IOException("Cannot decode the picture " + file.getAbsolutePath());
        }
        // The scale was computed on the full size picture
        float decodedScale = scale * fullWidth / decoded.getWidth();
        return scaleBitmap(res, decoded, decodedScale);
    }

    /**
     * @return the bitmap scaled by scale (itself when the scale changes nothing), marked with the
     * screen density so that it is drawn at its size in pixels
     */
    private static Bitmap scaleBitmap(Resources res, Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = bitmap;
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
        }
        scaled.setDensity(res.getDisplayMetrics().densityDpi);
        return scaled;
    }

    /**
     * @return the drawable, or null if resId is 0 or unknown
     */
    private static Drawable getDrawable(Resources res, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return ResourcesCompat.getDrawable(res, resId, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*******************************/
    /** STYLED TEXT **/
    /*******************************/

    /**
     * Styles the parts of a text put between a pair of tokens, and removes the tokens. The token
     * "h" marks "<h>...</h>": setSpanBetweenTokens("Line <h>(zone 5)</h>", "h", blueSpan) gives
     * "Line (zone 5)" with "(zone 5)" in blue. Every pair of the text is styled: the first with the
     * given spans, the next ones with copies of them, so calling again with the same token
     * finds nothing left to do. Spans already on the text are kept.
     *
     * @param text the text holding the tokens (may already be styled)
     * @param token the token name, without brackets
     * @param spans the styles to apply between the tokens
     * @return the styled text, or text itself if it holds no complete pair
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... spans) {
        if (text == null || TextUtils.isEmpty(token)) {
            return text;
        }
        final String startToken = "<" + token + ">";
        final String endToken = "</" + token + ">";

        SpannableStringBuilder builder = null;
        boolean firstPair = true;
        int searchFrom = 0;
        while (true) {
            String plain = builder == null ? text.toString() : builder.toString();
            int startTokenIndex = plain.indexOf(startToken, searchFrom);
            if (startTokenIndex < 0) {
                break;
            }
            int start = startTokenIndex + startToken.length();
            int end = plain.indexOf(endToken, start);
            if (end < 0) {
                break;
            }
            if (builder == null) {
                builder = new SpannableStringBuilder(text);
            }

            // A span can't be empty, so "<h></h>" only loses its tokens
            if (end > start && spans != null) {
                for (CharacterStyle span : spans) {
                    if (span != null) {
                        // A span object marks one range only: later pairs get a copy
                        builder.setSpan(firstPair ? span : CharacterStyle.wrap(span), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                firstPair = false;
            }

            // The end token goes first, so the start of the styled part is still where it was
            builder.delete(end, end + endToken.length());
            builder.delete(startTokenIndex, start);
            searchFrom = end - startToken.length();
        }
        return builder != null ? builder : text;
    }

    /**
     * Shows a text whose [link] tags are drawn as the link sign: each tag becomes the "0" glyph of
     * the RATP_tourisme font, as in the ticket texts.
     *
     * @param context used to load the font from the assets
     * @param textView the view to fill
     * @param text the text, with its [link] tags (null empties the view)
     * @param linkColor the colour of the link signs, or null to keep the text colour
     */
    public static void setTextWithConvertedLinkTags(Context context, TextView textView, String text, Integer linkColor) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText(null);
            return;
        }
        if (!text.contains(LINK_TAG)) {
            textView.setText(text);
            return;
        }
        String markup = text.replace(LINK_TAG, "<" + LINK_TOKEN + ">" + LINK_GLYPH + "</" + LINK_TOKEN + ">");
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), LINK_FONT);
        CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("sans-serif", typeface);
        if (linkColor != null) {
            textView.setText(setSpanBetweenTokens(markup, LINK_TOKEN, fontSpan, new ForegroundColorSpan(linkColor)));
        } else {
            textView.setText(setSpanBetweenTokens(markup, LINK_TOKEN, fontSpan));
        }
    }
}
