/*
 * Shows the information menu. Two entries open DiscoverAppFragment or LegalFragment through
 * MainActivity.switchContent, and the third opens a CustomDialog offering to share the app by
 * mail, Facebook or Twitter. The fragment is the click listener for both the menu buttons and the
 * dialog's buttons, so a single switch on the view id handles all six. The dialog is kept in a
 * field so that each share branch can dismiss it after launching its intent.
 */
package net.welbevio.ratp.tourisme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

public class InformationFragment extends VPMFragment implements View.OnClickListener {

    /**
     * Replaced by a new dialog on every recommend click and null until the first one. The share
     * branches dismiss whichever dialog was created last.
     */
    private CustomDialog mRecommandAppDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);

        View recommandAppButton = view.findViewById(R.id.recommandAppButton);
        recommandAppButton.setOnClickListener(this);

        View discoverAppButton = view.findViewById(R.id.discoverAppButton);
        discoverAppButton.setOnClickListener(this);

        View legalButton = view.findViewById(R.id.legalButton);
        legalButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the click branches, this call assumes mFbTracker is set.
        mFbTracker.TrackScreen(FbConstants.EVSCN_INFORMAT, FbConstants.EVCONTG_MENU);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discoverAppButton:
                if (mFbTracker != null)
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US, FbConstants.EVLBL_INFORMATION_CLIC, "decouvrir_services_RATP_web_mobile"));
                ((MainActivity) getActivity()).switchContent(new DiscoverAppFragment(), 0);
                break;
            case R.id.legalButton:
                if (mFbTracker != null)
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US, FbConstants.EVLBL_INFORMATION_CLIC, "recommander_mentions_legales_CGU"));
                ((MainActivity) getActivity()).switchContent(new LegalFragment(), 0);
                break;
            case R.id.recommandAppButton:
                // The dialog content is inflated without a parent and placed into the dialog's own
                // relativeLayoutContent container.
                mRecommandAppDialog = new CustomDialog(getActivity());

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View contentMain = inflater.inflate(R.layout.recommand_app_dialog, null);

                RelativeLayout rl = (RelativeLayout) mRecommandAppDialog.findViewById(R.id.relativeLayoutContent);
                rl.addView(contentMain);

                //add btn action

                View recommandByMailButton = contentMain.findViewById(R.id.recommandByMailButton);
                // The three share buttons use this fragment as their listener, so their clicks
                // come back through this same switch.
                recommandByMailButton.setOnClickListener(this);

                View recommandByFacebookButton = contentMain.findViewById(R.id.recommandByFacebookButton);
                recommandByFacebookButton.setOnClickListener(this);

                View recommandByTwitterButton = contentMain.findViewById(R.id.recommandByTwitterButton);
                recommandByTwitterButton.setOnClickListener(this);

                mRecommandAppDialog.show();

                if (mFbTracker != null)
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US, FbConstants.EVLBL_INFORMATION_CLIC, "recommander_application"));
                break;
            case R.id.recommandByMailButton:
                String subject = getString(R.string.share_app_mail_subject);
                String mailBody = null;
                mailBody = getString(R.string.share_app_mail);
                if (mailBody != null) {
                    // The backslash makes replaceFirst match the literal text "[empty]" rather
                    // than a regex character class. The first placeholder gets a fixed store link
                    // and every later one gets this app's store page built from its package name.
                    // For example, a body with two placeholders ends up with one of each.
                    mailBody = mailBody.replaceFirst("\\" + "[empty]", "https://itunes.apple.com/fr/app/id660175477?mt=8");
                    mailBody = mailBody.replace("[empty]", "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

                    Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                    // Only activities that accept the message/rfc822 type are offered in the
                    // chooser.
                    sendMailIntent.setType("message/rfc822");
                    sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendMailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
                    try {
                        startActivity(Intent.createChooser(sendMailIntent, getString(R.string.information_menu_recommand)));
                    } catch (ActivityNotFoundException ex) {
                        Log.w("Mail", "No mail client found");
                    }
                }

                if (mRecommandAppDialog != null)
                    mRecommandAppDialog.dismiss();


                break;
            case R.id.recommandByFacebookButton:
                Intent iFb = new Intent(android.content.Intent.ACTION_SEND);
                iFb.putExtra(android.content.Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.share_app_facebook) + "\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                iFb.setType("text/plain");

                // This is the same object as iFb, so setClassName modifies the intent that is
                // started.
                Intent targetedShareIntent = iFb;
                boolean facebookFound = false;
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : resInfo) {
                    // The match is a case-sensitive substring of the activity class name, and the
                    // first match wins. If nothing matches, a chooser over every text/plain share
                    // target is used instead.
                    if (info.activityInfo.name.contains("facebook")) {
                        targetedShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        facebookFound = true;
                        break;
                    }
                }

                if (!facebookFound) {
                    targetedShareIntent = Intent.createChooser(targetedShareIntent, getString(R.string.information_menu_recommand));
                }
                startActivity(targetedShareIntent);

                if (mRecommandAppDialog != null)
                    mRecommandAppDialog.dismiss();
                break;
            case R.id.recommandByTwitterButton:
                Intent iTwitter = new Intent(android.content.Intent.ACTION_SEND);
                iTwitter.putExtra(android.content.Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.share_app_facebook) + "\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                iTwitter.setType("text/plain");

                Intent twitterIntent = iTwitter;
                boolean twitterFound = false;
                List<ResolveInfo> twitterResInfoList = getActivity().getPackageManager().queryIntentActivities(twitterIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : twitterResInfoList) {
                    // Follows the Facebook branch: the first activity whose class name contains
                    // "twitter" is targeted directly, and a chooser is used otherwise.
                    if (info.activityInfo.name.contains("twitter")) {
                        twitterIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        twitterFound = true;
                        break;
                    }
                }

                if (!twitterFound) {
                    twitterIntent = Intent.createChooser(twitterIntent, getString(R.string.information_menu_recommand));
                }
                startActivity(twitterIntent);

                if (mRecommandAppDialog != null)
                    mRecommandAppDialog.dismiss();
                break;
        }
    }

}
