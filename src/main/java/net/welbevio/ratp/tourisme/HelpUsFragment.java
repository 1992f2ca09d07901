/*
 * Presents a six-question visitor survey, checks that each question has an answer, stores the
 * answers in shared preferences and sends them to the server on a background thread. Toggle
 * buttons inside a question group behave like radio buttons through onCheckedChanged. For the
 * country, place and ticket groups, picking the last choice also reveals a free-text field.
 * Pressing validate reads the views into the answer fields, saves them with the sent flag false,
 * disables the button and starts the thread. The thread posts its outcome to MyHandler, which sets
 * the flag true on success and shows a dialog whose OK closes the fragment.
 */
package net.welbevio.ratp.tourisme;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.CustomEditText;
import net.welbevio.ratp.tourisme.widget.CustomToggleButton;
import net.welbevio.ratp.tourisme.widget.TextViewFont;

public class HelpUsFragment extends VPMFragment implements View.OnClickListener, CustomToggleButton.OnCheckedChangeListener {

    /**
     * What codes posted by the sending thread; MyHandler treats HELP_US_SENT_ERROR as failure and
     * any other code as success.
     */
    private static final int HELP_US_SENT_OK = 19747982;
    private static final int HELP_US_SENT_ERROR = 19747983;
    /**
     * Preference keys for the saved answers; HELP_US_SENT is written false when the form is saved
     * and true only after a successful send.
     */
    public static final String HELP_US_SENT  = "help_us_sent";
    public static final String COUNTRY_PREF_KEY = "help_us_country";
    public static final String GENRE_PREF_KEY = "help_us_genre";
    public static final String YEAR_OF_BIRTH_PREF_KEY = "help_us_year_of_birth";
    public static final String PLACE_PREF_KEY = "help_us_place";
    public static final String TICKET_PREF_KEY = "help_us_ticket";
    public static final String TRANPORT_FREQUENCY_PREF_KEY = "help_us_transport_frequency";

    private ViewGroup   mMainView;
    private CustomToggleButton    mCountryResponse1;
    private CustomToggleButton    mCountryResponse2;
    private CustomEditText        mCountryOther;
    private CustomToggleButton    mGenreResponse1;
    private CustomToggleButton    mGenreResponse2;
    private Spinner     mBirthYear;
    private CustomToggleButton    mPlaceResponse1;
    private CustomToggleButton    mPlaceResponse2;
    private CustomToggleButton    mPlaceResponse3;
    private CustomEditText        mPlaceOther;
    private CustomToggleButton    mTicketResponse1;
    private CustomToggleButton    mTicketResponse2;
    private CustomToggleButton    mTicketResponse3;
    private CustomToggleButton    mTicketResponse4;
    private CustomEditText        mTicketOther;
    private Button      mIncrement;
    private Button      mDecrement;
    private TextViewFont         mTransportFrequencyResponse;

    /**
     * Answers gathered on validate; the sending thread reads them after the click returns, and the
     * validate button is disabled so a second click cannot overwrite them mid-send.
     */
    private String      mCountry;
    private int         mGenre;
    private int         mYear;
    private String      mPlace;
    private String      mTicket;
    private String      mTransportFrequency;
    /**
     * Created in onCreateView on the thread inflating the view, so its messages are handled on
     * that thread's looper and not on the sending thread.
     */
    private MyHandler mHandler;

    /**
     * Codes stored for the fixed answers; free-text answers are stored as typed, so any string may
     * appear under the same keys.
     */
    private final String FRANCE        = "france";
    private final int    MALE          = 0;
    private final int    FEMALE        = 1;
    private final String HOTEL         = "hotel";
    private final String FAMILY        = "family";
    private final String T_PLUS        = "t_plus";
    private final String PARIS_VISITE  = "paris_visite";
    private final String MOBILIS       = "mobilis";
    /**
     * Filled by the app component in onCreate; null until then.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

        // we inflate the main view
        mMainView = (ViewGroup) inflater.inflate(R.layout.fragment_help_us, container, false);

        // we add the drawable number
        ((TextView)mMainView.findViewById( R.id.bullet1 ).findViewById( R.id.bulletNumber )).setText( "1" );
        ((TextView) mMainView.findViewById(R.id.bullet2).findViewById(R.id.bulletNumber)).setText( "2" );
        ((TextView) mMainView.findViewById(R.id.bullet3).findViewById(R.id.bulletNumber)).setText("3");
        ((TextView) mMainView.findViewById(R.id.bullet4).findViewById(R.id.bulletNumber)).setText("4");
        ((TextView) mMainView.findViewById(R.id.bullet5).findViewById(R.id.bulletNumber)).setText("5");
        ((TextView) mMainView.findViewById(R.id.bullet6).findViewById(R.id.bulletNumber)).setText("6");

        // ant we add the questions
        ((TextView) mMainView.findViewById(R.id.bullet1).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_1);
        ((TextView) mMainView.findViewById(R.id.bullet2).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_2);
        ((TextView) mMainView.findViewById(R.id.bullet3).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_3);
        ((TextView) mMainView.findViewById(R.id.bullet4).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_4);
        ((TextView) mMainView.findViewById(R.id.bullet5).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_5);
        ((TextView) mMainView.findViewById(R.id.bullet6).findViewById(R.id.bulletText)).setText(R.string.questionnaire_question_6);

        // we init the layout
        mCountryResponse1 = (CustomToggleButton) mMainView.findViewById(R.id.countryResponse1);
        mCountryResponse2 = (CustomToggleButton) mMainView.findViewById(R.id.countryResponse2);
        mCountryOther     = (CustomEditText) mMainView.findViewById(R.id.countryResponseOther);
        mGenreResponse1   = (CustomToggleButton) mMainView.findViewById(R.id.genreResponse1);
        mGenreResponse2   = (CustomToggleButton) mMainView.findViewById(R.id.genreResponse2);
        mBirthYear        = (Spinner) mMainView.findViewById(R.id.yearPicker);
        mPlaceResponse1   = (CustomToggleButton) mMainView.findViewById(R.id.placeResponse1);
        mPlaceResponse2   = (CustomToggleButton) mMainView.findViewById(R.id.placeResponse2);
        mPlaceResponse3   = (CustomToggleButton) mMainView.findViewById(R.id.placeResponse3);
        mPlaceOther       = (CustomEditText) mMainView.findViewById(R.id.placeResponseOther);
        mTicketResponse1  = (CustomToggleButton) mMainView.findViewById(R.id.ticketResponse1);
        mTicketResponse2  = (CustomToggleButton) mMainView.findViewById(R.id.ticketResponse2);
        mTicketResponse3  = (CustomToggleButton) mMainView.findViewById(R.id.ticketResponse3);
        mTicketResponse4  = (CustomToggleButton) mMainView.findViewById(R.id.ticketResponse4);
        mTicketOther      = (CustomEditText) mMainView.findViewById(R.id.ticketResponseOther);
        mTransportFrequencyResponse = (TextViewFont) mMainView.findViewById(R.id.transportFrequencyResponse);
        mIncrement        = (Button) mMainView.findViewById(R.id.increment);
        mDecrement        = (Button) mMainView.findViewById(R.id.decrement);

        mCountryResponse1.setOnCheckedChangeListener(this);
        mCountryResponse2.setOnCheckedChangeListener(this);
        mGenreResponse1.setOnCheckedChangeListener(this);
        mGenreResponse2.setOnCheckedChangeListener(this);
        mPlaceResponse1.setOnCheckedChangeListener(this);
        mPlaceResponse2.setOnCheckedChangeListener(this);
        mPlaceResponse3.setOnCheckedChangeListener(this);
        mTicketResponse1.setOnCheckedChangeListener(this);
        mTicketResponse2.setOnCheckedChangeListener(this);
        mTicketResponse3.setOnCheckedChangeListener(this);
        mTicketResponse4.setOnCheckedChangeListener(this);
        mIncrement.setOnClickListener(this);
        mDecrement.setOnClickListener(this);
        mMainView.findViewById(R.id.validate).setOnClickListener(this);

        // we get the current year
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // and automatically generate a list to choose the year of birth
        List<String> yearOfBirth = new ArrayList<>();
        // Years run from 1920 up to and including the current year, as strings, so the selected
        // item can be parsed back into an int.
        for (int yearOfBirthId = 1920; yearOfBirthId <= year; yearOfBirthId++) {
            yearOfBirth.add(Integer.toString(yearOfBirthId));
        }

        ArrayAdapter<String> yearArrayAdapter = new ArrayAdapter<>( getActivity(), R.layout.custom_spinner, yearOfBirth );
        yearArrayAdapter.setDropDownViewResource(R.layout.dropdown_item_ticket_form);
        // Index 50 of this list is 1920 + 50 = 1970, which the following setSelection(50)
        // preselects.
        mBirthYear.setAdapter( yearArrayAdapter );

        // we want a default value
        mBirthYear.setSelection(50);

        // The handler keeps only a weak reference to this fragment, so a send that finishes after
        // the fragment is gone does not keep it alive.
        mHandler = new MyHandler(this);

        return mMainView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        // Injection runs before onCreateView and onClick, so mSharedPreferences is set before
        // validate can save; the host application must be a MainApplication for this cast.
        super.onCreate( savedInstanceState );
        ((MainApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    /**
     * Accessor used by MyHandler, which reaches the fragment only through its weak reference.
     */
    private SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    @Override
    public void onClick( View view ) {

        // we get the transport frequency choice
        if (view == mIncrement || view == mDecrement) {
            // Relies on the counter text always holding a decimal integer; parseInt throws
            // otherwise.
            int frequencyValue = Integer.parseInt(mTransportFrequencyResponse.getText().toString());
            if (view == mIncrement) frequencyValue++;
            if (view == mDecrement) frequencyValue--;
            // Values below zero are never written: decrementing 0 gives -1, so the text stays 0.
            // Incrementing has no upper bound.
            if (frequencyValue >= 0) mTransportFrequencyResponse.setText(String.valueOf(frequencyValue));
        }

        // we validate the form
        else if (view.getId() == R.id.validate) {

            // we get the answer to question 1
            mCountry = mCountryResponse1.isChecked() ? FRANCE : mCountryOther.getText().toString();

            // we get the answer to question 2
            mGenre = mGenreResponse1.isChecked() ? MALE : FEMALE;

            // we get the answer to question 3;
            try{
                // The spinner items are the year strings built in onCreateView, so parsing
                // normally succeeds.
                mYear = Integer.parseInt( mBirthYear.getSelectedItem().toString() );
            }
            catch (NumberFormatException e){
                // 0 marks a missing year, which the validation check below rejects.
                mYear = 0;
            }

            // we get the answer to question 4
            mPlace = mPlaceResponse1.isChecked() ? HOTEL
                     : mPlaceResponse2.isChecked() ? FAMILY
                     : mPlaceOther.getText().toString();

            // we get the answer to question 5
            mTicket = mTicketResponse1.isChecked() ? T_PLUS
                      : mTicketResponse2.isChecked() ? PARIS_VISITE
                      : mTicketResponse3.isChecked() ? MOBILIS
                      : mTicketOther.getText().toString();

            // we get the answer to question 6
            mTransportFrequency =  mTransportFrequencyResponse.getText().toString();

            // we check all fields has been filled
            if (!"".equals(mCountry) && mYear != 0
                    && (mGenreResponse1.isChecked() || mGenreResponse2.isChecked())
                    && !"".equals( mPlace )
                    && !"".equals( mTicket )
                    && !"".equals( mTransportFrequency ) ) {

                // we save everything in preferences
                final SharedPreferences.Editor editor = getSharedPreferences().edit();
                // Reached only when country, place, ticket and frequency are non-empty, the year
                // is non-zero and one genre button is checked. An unpicked country, place or
                // ticket group falls back to its free-text field, so nothing picked and nothing
                // typed gives an empty string and lands in the error dialog instead. Genre
                // defaults to FEMALE when neither is checked, which is why the check tests the
                // buttons directly. The sent flag is reset to false here and only MyHandler sets
                // it true.
                editor.putBoolean(HELP_US_SENT, false);
                editor.putString(COUNTRY_PREF_KEY, mCountry);
                editor.putInt(GENRE_PREF_KEY, mGenre);
                editor.putInt(YEAR_OF_BIRTH_PREF_KEY, mYear);
                editor.putString(PLACE_PREF_KEY, mPlace);
                editor.putString(TICKET_PREF_KEY, mTicket);
                editor.putString(TRANPORT_FREQUENCY_PREF_KEY, mTransportFrequency);
                // apply writes asynchronously; the answers stay stored even if sending later
                // fails, with HELP_US_SENT still false.
                editor.apply();

                // we prepare a thread to send data to the server
                Thread sendFeedbackThread = new Thread() {
                    @Override
                    public void run() {

                        // Runs off the main thread; the remote call returns whether the feedback
                        // was accepted, and the result goes back through mHandler instead of
                        // touching views from here.
                        final boolean responseSent = MainApplication.get().getRemoteDataManager()
                                .sendFeedback(mCountry, mGenre, mYear,
                                mPlace, mTicket, mTransportFrequency );

                        // and send the information to the handler
                        mHandler.sendEmptyMessage( responseSent ? HELP_US_SENT_OK  : HELP_US_SENT_ERROR );
                    }
                };

                // we start the thread
                view.setEnabled(false);
                // The validate button is disabled just before starting, so one validation starts
                // at most one send; nothing in this class enables it again.
                sendFeedbackThread.start();
            }

            // we show an error if something wrong
            else {

                // Shown when any answer is missing; nothing is saved or sent and the button stays
                // enabled.
                new CustomAlertDialog(getActivity(), R.string.form_help_us_answer_all_questions,
                                      R.string.dialog_ok, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Makes each question group act like radio buttons and toggles the free-text block for groups
     * with an "other" choice. The padding converts 10dp to pixels, rounding to nearest: at density
     * 2.0, 2.0 × 10 + 0.5 = 20.5, cast to 20 px.
     */
    @Override
    public void onCheckedChanged(CustomToggleButton toggleB, boolean isChecked) {
        // padding of 10dp around the block of a question with an "other" answer
        int roundedCorner = (int)(getResources().getDisplayMetrics().density * 10 + 0.5f);

        // Only a newly checked button clears its group: every button in the group is unchecked,
        // then the one that raised the event is checked again at the end.
        if(isChecked) {
            if(toggleB == mCountryResponse1 || toggleB == mCountryResponse2) {
                mCountryResponse1.setChecked(false);
                mCountryResponse2.setChecked(false);

                // The second country choice acts as "other": it shows the text field and frames
                // the block with the popup background and padding, while the first choice hides
                // the field and removes both.
                if(toggleB == mCountryResponse2) {
                    mMainView.findViewById(R.id.countryResponseOther).setVisibility(View.VISIBLE);
                    mMainView.findViewById(R.id.linearLayoutCountry).setBackgroundResource(R.drawable.bg_block_popup);
                    mMainView.findViewById(R.id.linearLayoutCountry).setPadding(roundedCorner, roundedCorner, roundedCorner, roundedCorner);
                } else {
                    mMainView.findViewById(R.id.countryResponseOther).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.linearLayoutCountry).setBackgroundResource(0);
                    mMainView.findViewById(R.id.linearLayoutCountry).setPadding(0, 0, 0, 0);
                }
            } else if (toggleB == mGenreResponse1 || toggleB == mGenreResponse2) {
                // Genre has no free-text field, so only the exclusivity is applied.
                mGenreResponse1.setChecked(false);
                mGenreResponse2.setChecked(false);
            } else if (toggleB == mPlaceResponse1 || toggleB == mPlaceResponse2 || toggleB == mPlaceResponse3) {
                mPlaceResponse1.setChecked(false);
                mPlaceResponse2.setChecked(false);
                mPlaceResponse3.setChecked(false);

                // The third place choice reveals its text field as country does; the first two
                // hide it.
                if(toggleB == mPlaceResponse3) {
                    mMainView.findViewById(R.id.placeResponseOther).setVisibility(View.VISIBLE);
                    mMainView.findViewById(R.id.linearLayoutPlace).setBackgroundResource(R.drawable.bg_block_popup);
                    mMainView.findViewById(R.id.linearLayoutPlace).setPadding(roundedCorner, roundedCorner, roundedCorner, roundedCorner);
                } else {
                    mMainView.findViewById(R.id.placeResponseOther).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.linearLayoutPlace).setBackgroundResource(0);
                    mMainView.findViewById(R.id.linearLayoutPlace).setPadding(0, 0, 0, 0);
                }
            } else if(toggleB == mTicketResponse1 || toggleB == mTicketResponse2 || toggleB == mTicketResponse3 || toggleB == mTicketResponse4) {
                mTicketResponse1.setChecked(false);
                mTicketResponse2.setChecked(false);
                mTicketResponse3.setChecked(false);
                mTicketResponse4.setChecked(false);

                // The fourth ticket choice reveals its text field; the other three hide it.
                if(toggleB == mTicketResponse4) {
                    mMainView.findViewById(R.id.ticketResponseOther).setVisibility(View.VISIBLE);
                    mMainView.findViewById(R.id.linearLayoutTicket).setBackgroundResource(R.drawable.bg_block_popup);
                    mMainView.findViewById(R.id.linearLayoutTicket).setPadding(roundedCorner, roundedCorner, roundedCorner, roundedCorner);
                } else {
                    mMainView.findViewById(R.id.ticketResponseOther).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.linearLayoutTicket).setBackgroundResource(0);
                    mMainView.findViewById(R.id.linearLayoutTicket).setPadding(0, 0, 0, 0);
                }
            }
        }
        // Runs for unchecked events too, so the button that raised the event ends checked and a
        // picked answer is not cleared by tapping it again.
        toggleB.setChecked(true);
    }

    /**
     * Handler of the result of the send feedback operation
     */
    private static class MyHandler extends Handler {

        /**
         * Weak, so a message arriving after the fragment is gone finds null and is dropped.
         */
        WeakReference<HelpUsFragment> mFragment;

        MyHandler( final HelpUsFragment fragment ) {

            mFragment = new WeakReference<>( fragment );
        }

        @Override
        public void handleMessage( final Message msg ) {

            // the fragment may be gone before the feedback was sent
            final HelpUsFragment fragment = mFragment.get();
            if (fragment == null) return;

            // we display the appropriate message
            int messageId;
            // Failure keeps HELP_US_SENT false and shows the delayed-thanks text.
            if (msg.what == HELP_US_SENT_ERROR) messageId = R.string.form_help_us_thanks_help_delayed;
            else {
                final SharedPreferences.Editor editor = fragment.getSharedPreferences().edit();
                editor.putBoolean(HELP_US_SENT, true);
                // commit writes synchronously, unlike the apply used when the answers were saved.
                editor.commit();
                messageId = R.string.form_help_us_thanks_help;
            }

            final FragmentActivity activity = fragment.getActivity();
            // A fragment no longer attached gets no dialog, though the success flag has already
            // been stored.
            if (activity == null) return;
            new CustomAlertDialog( activity, messageId, R.string.dialog_ok,
                                   new CustomDialog.OnClickListener() {
                @Override
                public void onClick( final CustomDialog dialog, int which ) {

                    dialog.dismiss();
                    // Closing the dialog also pops the back stack, leaving the form.
                    activity.getSupportFragmentManager().popBackStack();
                }
            }).show();
        }
    }
}
