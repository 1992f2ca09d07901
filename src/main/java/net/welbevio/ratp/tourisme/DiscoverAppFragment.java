/*
 * Shows two buttons handled by the fragment itself. One opens an app by package name, or its store
 * page if the app is not installed; the other opens a website whose URL comes from a string
 * resource. Text patterns in a description are turned into links.
 */
package net.welbevio.ratp.tourisme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;

public class DiscoverAppFragment extends VPMFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_discover_app, container, false);
        v.findViewById(R.id.ratpAppButton).setOnClickListener(this);
        v.findViewById(R.id.ratpWebsiteButton).setOnClickListener(this);
        final TextView websiteDesc = (TextView) v.findViewById(R.id.ratpWebsiteDesc);
        Linkify.addLinks(websiteDesc, Pattern.compile("[://.a-zA-Z_-]+/"), "http://");
        return v;
    }

    @Override
    public void onClick(View v ) {
        // Both buttons share this listener, so the view id chooses the action.
        if(v.getId() == R.id.ratpAppButton) {
            openOrInstallApplication("com.fabernovel.ratp");
        } else if(v.getId() == R.id.ratpWebsiteButton) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ratp_website_url))));
        }
    }

    private void openOrInstallApplication(String packageName) {
        if(isInstalled(packageName)) {
            Intent LaunchIntent = getActivity().getPackageManager()
                .getLaunchIntentForPackage(packageName);
            startActivity(LaunchIntent);
        } else {
            // If the app is not installed, a market: URI opens its store details page; when no app
            // can handle that, a toast is shown instead of an uncaught exception.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch(ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * mapped to false.
     */
    private boolean isInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
