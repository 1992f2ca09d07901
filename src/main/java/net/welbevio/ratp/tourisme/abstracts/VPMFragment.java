/*
 * Base fragment that, once attached, takes two analytics helpers from the application object,
 * reads the theme's action bar height after its view is built, and sends activity results that
 * carry a tab index to the hosting main activity's bottom bar. Subclasses can use mFbTracker only
 * after onAttach has run; until then it is null.
 */
package net.welbevio.ratp.tourisme.abstracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.locale.ChangeLocaleHelper;

/**
 * Fragments of the application must extend this instead of directly the support library class
 */
public class VPMFragment extends Fragment {

    /**
     * This is the FbHelper instance used for (mainly) analytics purpose
     */
    protected FbHelper mFbTracker = null;

    /**
     * This is the Tracker instance used for (mainly) analytics purpose
     */
    private Tracker mTracker;

    /**
     * Locale of the fragment
     */
    protected Locale mLocale;

    /**
     * Pixel height of the theme's actionBarSize attribute; stays 0 when the theme does not resolve
     * that attribute.
     */
    private int mActionBarHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Uses the host activity rather than the context argument; the cast throws
        // ClassCastException if the application object is not a MainApplication.
        MainApplication application = (MainApplication) getActivity().getApplication();

        mFbTracker = application.getFbTracker();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, so any progress dialog shown through ChangeLocaleHelper is
        // closed once a fragment's view exists.
        ChangeLocaleHelper.hideProgressDialog();

        // Action bar
        TypedValue typedValue = new TypedValue();

        // With resolveRefs set to true, references are followed down to the final dimension;
        // complexToDimensionPixelSize then converts it, e.g. 56dp on a screen of density 3.0 gives
        // 168 px.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentActivity activity = getActivity();

        // Only results returned with RESULT_OK and non-null data to a MainActivity host are
        // checked for a tab index; every other result falls through to the normal dispatch below.
        if (activity instanceof MainActivity && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra yields the default -1, which the check below treats as no tab
            // request.
            final int position = data.getIntExtra("net.welbevio.ratp.tourisme.MainActivity.SELECT_BOTTOM_BAR_TAB", -1);
            if (position >= 0) {
                ((MainActivity) activity).selectTabAt(position);
                // After the tab switch, the result is passed on with the fixed request code 445
                // instead of the original one, and the early return keeps it from being dispatched
                // a second time.
                super.onActivityResult(445, resultCode, data);
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
