/*
 * Shows a screen that points the user to another app and still lets them carry on in this one.
 * Part of the prompt text, marked by a token, is tinted blue. Tapping the store row opens the
 * other app if it can be launched, or its store page if not. A button instead calls back into the
 * hosting MainActivity through the reference cached when the view is created.
 */
package net.welbevio.ratp.tourisme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class LongWalkFragment extends VPMFragment {
    /**
     * Set in onCreateView so the button listener can reach the host; the cast throws
     * ClassCastException if the fragment is attached to any other activity.
     */
    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_long_walk, container, false);

        mMainActivity = (MainActivity) getActivity();

        final TextView textViewDlApp = (TextView) view.findViewById(R.id.textViewDlApp);
        // The token "h" given here marks which part of the resource string gets the blue
        // foreground span.
        textViewDlApp.setText(AppUtils.setSpanBetweenTokens(getString(R.string.exception_longwalk_downloadapp),
                "h",
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));

        final LinearLayout layoutPlayStore = (LinearLayout) view.findViewById(R.id.linearLayoutPlayStore);
        layoutPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = getActivity().getPackageManager();
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and that case goes to the store page instead.
                    Intent launchIntent = packageManager.getLaunchIntentForPackage("com.fabernovel.ratp");
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fabernovel.ratp")));
                    }
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fabernovel.ratp")));
                    } catch (Exception e2) {
                        // No store app available: nothing to open
                    }
                }
            }
        });

        Button buttonDisplayAnyway = (Button) view.findViewById(R.id.buttonDisplayAnyway);
        buttonDisplayAnyway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.ris();
            }
        });

        return view;
    }
}
