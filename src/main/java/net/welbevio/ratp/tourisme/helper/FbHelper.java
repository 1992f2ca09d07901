/*
 * Sends analytics events through one FirebaseAnalytics instance, which the constructor gets from
 * the application. Actions are logged as "uaevent" with category, action and optional label, and
 * screens as "screenView" with a name and a content group. Each call also writes the same values
 * to the debug log.
 */
package net.welbevio.ratp.tourisme.helper;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.welbevio.ratp.tourisme.MainApplication;

public class FbHelper {

    private static String TAG = "FbHelper";

    private FirebaseAnalytics mFirebaseAnalytics = null;

    public FbHelper(MainApplication mainApplication)
    {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainApplication);
        Log.d(TAG, "Firebase instanciated...");
    }

    /**
     * Two-argument form: the bundle has no "eventLabel" key at all.
     */
    public void TrackAction(String paramCat, String paramAct) {
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", paramCat);
        bundle.putString("eventAction", paramAct);
        mFirebaseAnalytics.logEvent("uaevent", bundle);
        Log.d("FBAnalytics(uaevent", "Cat: " + paramCat + " - Act: " + paramAct + ")");
    }

    public void TrackAction(String paramCat, String paramAct, String paramLabel)
    {
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", paramCat);
        bundle.putString("eventAction", paramAct);
        bundle.putString("eventLabel", paramLabel);

        mFirebaseAnalytics.logEvent("uaevent", bundle);
        Log.d("FBAnalytics(uaevent", "Cat: " + paramCat + " - Act: " + paramAct + " - Label: " + paramLabel + ")");
    }

    /**
     * Packs all three values into a single "parameters" string with lower-case keys, inserted as
     * given; for "Map", "Open", "Tower" it yields ["eventcategory": "Map","eventaction":
     * "Open","eventlabel": "Tower"].
     */
    public void TrackAction1(String paramCat, String paramAct, String paramLabel){
        Bundle bundle = new Bundle();

        String params = "["+ "\"eventcategory\": \"" + paramCat + "\"," + "\"eventaction\": \"" + paramAct + "\"," + "\"eventlabel\": \"" + paramLabel + "\"]";

        bundle.putString("parameters", params);
        mFirebaseAnalytics.logEvent("uaevent", bundle);
        Log.d("FBAnalytics(uaevent", "parameters: " + params);
    }

    /**
     * The screen name is stored under the "eventCategory" key and the group under
     * "contentGrouping1".
     */
    public void TrackScreen(String paramScr, String paramGrp){
        Bundle bundle = new Bundle();
        bundle.putString("eventCategory", paramScr);
        bundle.putString("contentGrouping1", paramGrp);
        mFirebaseAnalytics.logEvent("screenView", bundle);
        Log.d("FBAnalytics(screenView", "Cat: " + paramScr + " - Cont: " + paramGrp + ")");
    }
}
