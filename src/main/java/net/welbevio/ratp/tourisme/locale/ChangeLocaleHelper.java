/*
 * Switches the app language at runtime and keeps one shared progress dialog for callers.
 * changeLocaleImmediatly passes the code to AppUtils.setLocale, makes it the JVM default locale
 * and pushes it into the given Resources. It then starts a thread that requests the audio guide
 * JSON for that language, stores a successful body through PrefsHelper and reinitialises the
 * partner POIs. Local broadcasts carry a force-refresh flag, sent as false at once and as true
 * when the audio guide request ends, whether it succeeds or fails.
 */
package net.welbevio.ratp.tourisme.locale;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper to change the app's locale
 */
public class ChangeLocaleHelper {

    public final static String BROADCAST_LOCALE_CHANGED_ACTION = "net.welbevio.ratp.tourisme.locale.BROADCAST_LOCALE_CHANGED_ACTION";
    public static final String INTENT_LOCALE_FORCE_REFRESH = "net.welbevio.ratp.tourisme.locale.extra.BROADCAST_LOCALE_CHANGED_ACTION";
    /**
     * Only the dialog from the latest showProgressDialog call is held, so an earlier one still
     * showing can no longer be reached from here.
     */
    private static ProgressDialog mProgressDialog;


    /**
     * Does nothing if no dialog was ever shown, and the reference is kept after dismissing.
     */
    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    public static void showProgressDialog(Context context) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(context.getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    public static void changeLocaleImmediatly(Context context, MainApplication application, Resources res, String language) {

        // A null language leaves the locale, the resources and the cached data untouched.
        if (language != null) {
            AppUtils.setLocale(context, language);
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());

            refreshDataDependingOnTheLocale(application);
        }
    }


    /**
     * Refresh the audio guide JSON and the partners POIs for the new locale
     */
    private static void refreshDataDependingOnTheLocale(final MainApplication application) {
        Thread t = new Thread(new Runnable() {
            public void run() {

                final RATPService service = application.getAPIComponent().getJsonRATPService();
                final Intent refresh = new Intent(BROADCAST_LOCALE_CHANGED_ACTION);
                refresh.putExtra(INTENT_LOCALE_FORCE_REFRESH, true);

                // Prefers the saved locale; when it is null or empty, the default just set by
                // changeLocaleImmediatly is used, so choosing "de" requests audio/de.
                service.getAudioGuideJson(!TextUtils.isEmpty(AppUtils.getSavedLocale(application)) ? AppUtils.getSavedLocale(application) : Locale.getDefault().getLanguage()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // An unsuccessful response keeps the previously stored JSON, yet both
                        // callbacks still send the refresh broadcast.
                        if (response != null && response.isSuccessful())
                            PrefsHelper.saveAudioGuideJson(application, response.body());

                        //We send a broadcast to update the view and the POIs
                        LocalBroadcastManager.getInstance(application).sendBroadcast(refresh);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        //We send a broadcast to update the view and the POIs
                        LocalBroadcastManager.getInstance(application).sendBroadcast(refresh);
                    }
                });

                // Runs on this thread right after enqueue, without waiting for the audio guide
                // response.
                application.initPoiPartners();
            }
        });
        t.start();

        //Broadcast if needed to refresh views
        Intent refresh = new Intent(BROADCAST_LOCALE_CHANGED_ACTION);
        // Sent from the calling thread at once, so receivers normally get this false flag before
        // the true one from the network callback.
        refresh.putExtra(INTENT_LOCALE_FORCE_REFRESH,false);
        LocalBroadcastManager.getInstance(application).sendBroadcast(refresh);
    }


    public static void updateConfigWithCacheLocale(Resources res, Context context){


        String lang = AppUtils.getSavedLocale(context);
        // Only null is skipped, and unlike changeLocaleImmediatly no data reload or broadcast
        // follows.
        if(lang!=null) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

    }
}
