/*
 * Help menu that opens one of five help screens when its entries are tapped. Each listener records
 * an analytics action, builds the target fragment and posts it to MainActivity's handler as a
 * Message with obj set to the fragment and what and arg1 both 0, leaving the actual navigation to
 * that handler. The useful-sentences entry is shown only when the device language is not French,
 * and it records no action. onViewCreated records the screen view.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;

public class HelpFragment extends VPMFragment {

    /**
     * Set by casting getActivity(), so this fragment must be hosted by MainActivity or the cast
     * throws ClassCastException.
     */
    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);


        mMainActivity = (MainActivity) getActivity();

        final View textViewSentence = rootView.findViewById(R.id.textViewSentence);
        final View textViewSentenceFr = rootView.findViewById(R.id.textViewSentenceFr);
        final View textViewReduc = rootView.findViewById(R.id.textViewReduc);
        final View textViewFont4 = rootView.findViewById(R.id.textViewFont4);
        final View textViewFont5 = rootView.findViewById(R.id.textViewFont5);

        // Compares only the language code, so every French locale hides the useful-sentences
        // entry.
        if(!Locale.getDefault().getLanguage().equals("fr")){
            textViewFont5.setVisibility(View.VISIBLE);
        } else {
            textViewFont5.setVisibility(View.GONE);
        }
        textViewSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker!= null){
                    // The label is EVLBL_HELP_CLIC formatted with a fixed French entry name;
                    // Locale.US keeps the formatting the same whatever the device locale is.
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US,FbConstants.EVLBL_HELP_CLIC ,"Mode d'emploi"));
                }

                HelpManualFragment helpManualFragment = new HelpManualFragment();
                // A new Message is built per tap; the handler receives the fragment to show in
                // obj.
                Message message = new Message();
                message.obj = helpManualFragment;
                message.arg1 = 0;
                message.what = 0;
                mMainActivity.getHandler().sendMessage(message);
            }
        });
        textViewSentenceFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mFbTracker!= null){
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US,FbConstants.EVLBL_HELP_CLIC ,"Conseils de securite"));
                }

                HelpSecurityFragment helpSecurityFragment = new HelpSecurityFragment();
                Message message = new Message();
                message.obj = helpSecurityFragment;
                message.arg1 = 0;
                message.what = 0;
                mMainActivity.getHandler().sendMessage(message);
            }
        });
        textViewReduc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker!= null){
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US,FbConstants.EVLBL_HELP_CLIC ,"Numeros utiles"));
                }
                HelpUsefulNumbersFragment helpUsefulNumbersFragment = new HelpUsefulNumbersFragment();
                Message message = new Message();
                message.obj = helpUsefulNumbersFragment;
                message.arg1 = 0;
                message.what = 0;
                mMainActivity.getHandler().sendMessage(message);
            }
        });

        textViewFont4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker!= null){
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, String.format(Locale.US,FbConstants.EVLBL_HELP_CLIC ,"Horaires"));
                }
                ScheduleFragment scheduleFragment = new ScheduleFragment();
                Message message = new Message();
                message.obj = scheduleFragment;
                message.arg1 = 0;
                message.what = 0;
                mMainActivity.getHandler().sendMessage(message);
            }
        });

        // This entry alone posts its fragment without any analytics call.
        textViewFont5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpUsefulSentencesFragment helpUsefulSentencesFragment = new HelpUsefulSentencesFragment();
                Message message = new Message();
                message.obj = helpUsefulSentencesFragment;
                message.arg1 = 0;
                message.what = 0;
                mMainActivity.getHandler().sendMessage(message);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the help screen each time the view is created.
        mFbTracker.TrackScreen(FbConstants.EVSCN_HELPTRAV, FbConstants.EVCONTG_MENU);
    }
}
