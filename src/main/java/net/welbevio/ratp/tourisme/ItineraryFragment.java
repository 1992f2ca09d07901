/*
 * Runs the route-search screen, where the user picks a start and an end point, either as typed
 * text, from a point-of-interest dropdown or from a list screen, and launches the search through
 * MainActivity.ris with the chosen travel criterion. Past trips load on an AsyncTask: their
 * addresses are resolved to short names off the main thread, then each trip becomes a row that
 * refills the fields and opens a result fragment through the activity's handler. Error labels
 * under each field are only shown or hidden by messages posted to MyHandler, so mHandler must
 * exist before any of those messages are sent. Two toggle buttons choose between the faster and
 * minimum-connections criteria.
 */
package net.welbevio.ratp.tourisme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.PoiAdapter;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEvent;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEventListener;
import net.welbevio.ratp.tourisme.model.Itinerary;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.service.ItineraryManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ConnectivityUtils;
import net.welbevio.ratp.tourisme.widget.CheckBoxDialog;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.PoiStationContainerView;

/**
 * Owns the form views and the trip list; the views are bound in onCreateView, so the listeners and
 * handler messages below assume that method has already run.
 */
public class ItineraryFragment extends VPMFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which field the
     * picked point of interest goes into.
     */
    private static final int ACTION_GET_POI_START = 0;
    private static final int ACTION_GET_POI_END = 1;

    public static final String EXTRA_PARTNER_NAME = "net.welbevio.ratp.tourisme.EXTRA_PARTNER_NAME";


    /**
     * Argument keys read in onCreateView: a start or end text fills its field, and when that text
     * is absent the matching error flag shows that field's error instead.
     */
    public static final String EXTRA_START = "net.welbevio.ratp.tourisme.EXTRA_START";
    public static final String EXTRA_END = "net.welbevio.ratp.tourisme.EXTRA_END";
    public static final String EXTRA_ERROR_START = "net.welbevio.ratp.tourisme.EXTRA_ERROR_START";
    public static final String EXTRA_ERROR_END = "net.welbevio.ratp.tourisme.EXTRA_ERROR_END";


    /**
     * Cached host activity, cast in onCreateView; it supplies the location, the search entry point
     * and the handler that receives result fragments.
     */
    private MainActivity mMainActivity;

    /**
     * Created in onCreateView and wrapped around a weak reference to this fragment; the MSG_ codes
     * below are its only message types.
     */
    private Handler mHandler;
    private static final int MSG_START_ERROR_ON = 0;
    private static final int MSG_END_ERROR_ON = 1;
    private static final int MSG_START_ERROR_OFF = 2;
    private static final int MSG_END_ERROR_OFF = 3;

    private static final String TAG = "ItineraryFragment";
    private static final String DISPLAY_NOT_CONNECTED_DIALOG = "display_not_connected_dialog";

    private AutoCompleteTextView mStart;
    private AutoCompleteTextView mEnd;

    private ProgressBar mProgressBar;
    private PoiStationContainerView mLastTripsViewGroup;
    private TextView mTvLastTrips;
    private TextView mErrorStart;
    private TextView mErrorEnd;

    private ToggleButton mToggleButton1;
    private ToggleButton mToggleButton2;

    private ImageView mArrowStart;
    private ImageView mArrowEnd;


    /**
     * Obtained in onCreate and used by GetPreviousTripsTask to turn stored coordinates into
     * address names.
     */
    private OnYourMapApi onYourMapApi;

    /**
     * Filled only in GetPreviousTripsTask.onPostExecute; the no-argument initLastTrips iterates it
     * and so must not run before then.
     */
    private List<Itinerary> mLastTrips;
    /**
     * Trip whose row was tapped last; the same object as the list entry, so setOnline changes the
     * stored trip too.
     */
    private Itinerary mItinerary;
    @Inject
    AppliTourismeProperties mTourismeProperties;

    /**
     * Starts as faster, is changed only by checkedChangedListener and is passed to each
     * MainActivity.ris call.
     */
    private CriteriaTravel mCriteriaTravel = CriteriaTravel.faster;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplication()).getAppComponent().inject(this);
        onYourMapApi = ((MainApplication) getActivity().getApplication()).getAPIComponent().getOnYourMapApi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen tracking runs only when the base fragment has a tracker set.
        if(mFbTracker != null) {
            mFbTracker.TrackScreen(FbConstants.EVSCN_RI,FbConstants.EVCONTG_RI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_itinerary, container, false);
        // Cached here because listeners and other methods reach the activity through this field
        // rather than getActivity.
        mMainActivity = (MainActivity) getActivity();

        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
                "ParisineOffice-Bold.ttf");
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        // The bar stays visible and indeterminate from creation until the trip list has been built
        // or found empty; the filter tints it with the primary color.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        mLastTripsViewGroup = (PoiStationContainerView)view.findViewById(R.id.linearLayoutLastTrips);
        mLastTripsViewGroup.enableUIBackgroundChanged(false);
        // Kept hidden until initLastTrips has filled it with rows.
        mLastTripsViewGroup.setVisibility(View.GONE);

        mTvLastTrips = (TextView)view.findViewById(R.id.textViewYourLastTrips);

        mStart = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextViewStart);
        mEnd = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextViewEnd);
        mErrorStart = (TextView) view.findViewById(R.id.textViewFontErrorStart);
        mErrorEnd = (TextView) view.findViewById(R.id.textViewFontErrorEnd);
        mToggleButton1 = (ToggleButton) view.findViewById(R.id.toggleButton1);
        final View btnLaunch = view.findViewById(R.id.buttonLaunchRIS);

        mStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHandler.sendEmptyMessage(MSG_START_ERROR_OFF);
            }
        });

        mStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mArrowStart.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

            }
        });
        // Picking a dropdown entry writes the point's localized name into the field, clears the
        // start error and closes the keyboard.
        mStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointOfInterest poi = (PointOfInterest)parent.getItemAtPosition(position);
                mStart.setText(poi.getName(mMainActivity));
                mHandler.sendEmptyMessage(MSG_START_ERROR_OFF);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        });
        mEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHandler.sendEmptyMessage(MSG_END_ERROR_OFF);
            }
        });

        mEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mArrowEnd.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

            }
        });
        // Same as the start field: the chosen point's name goes into the end field, the end error
        // is cleared and the keyboard closes.
        mEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointOfInterest poi = (PointOfInterest)parent.getItemAtPosition(position);
                mEnd.setText(poi.getName(mMainActivity));
                mHandler.sendEmptyMessage(MSG_END_ERROR_OFF);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        });
        // Copies the application's point list, so deleteDoubles does not change the shared source;
        // both adapters then use this one deduplicated list.
        ArrayList<PointOfInterest> mPoi = new ArrayList<>(MainApplication.get().getRisPois());
        AppUtils.deleteDoubles(mPoi);
        mStart.setAdapter(new PoiAdapter(getActivity(), R.layout.dropdown_item, mPoi));
        mEnd.setAdapter(new PoiAdapter(getActivity(), R.layout.dropdown_item, mPoi));
        // Both toggles share one listener, which tells them apart by comparing the button
        // reference.
        mToggleButton1.setOnCheckedChangeListener(this.checkedChangedListener);
        mToggleButton1.setTypeface(fontBold);

        mToggleButton2 = (ToggleButton) view.findViewById(R.id.toggleButton2);
        mToggleButton2.setOnCheckedChangeListener(this.checkedChangedListener);
        mToggleButton2.setTypeface(fontBold);

        mArrowStart = (ImageView) view.findViewById(R.id.imageViewArrowStart);
        mArrowEnd = (ImageView) view.findViewById(R.id.imageViewArrowEnd);


        btnLaunch.setOnClickListener(mSearchBtnClickListener);

        // List
        View listStart = view.findViewById(R.id.imageButtonListStart);
        // Both list buttons open the same list screen with list type 0; only the request code
        // decides which field gets the result.
        listStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PoiListActivity.class);
                intent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 0);
                startActivityForResult(intent, ACTION_GET_POI_START);
            }
        });

        View listEnd = view.findViewById(R.id.imageButtonListEnd);
        listEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PoiListActivity.class);
                intent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 0);
                startActivityForResult(intent, ACTION_GET_POI_END);
            }
        });
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEnd.getWindowToken(), 0);


        // Must be assigned before the argument handling below, which can post error messages
        // straight away.
        mHandler = new MyHandler(this);

        // Connectivity, airplane mode and GPS are read once here to pick the hints and decide on
        // the offline warning.
        boolean connectionAvailable = ConnectivityUtils.isOnline(getContext());
        boolean airplaneModeIsOn = ConnectivityUtils.isAirplaneMode(getContext());
        boolean gpsIsOn = MyLocationTracker.isGPSEnabled(getContext());

        if(!connectionAvailable){
            showDialogWarningOffline();
        }

        // Only with GPS on, a connection and airplane mode off does the start hint offer the
        // current location, which matches the search click using the device location when the
        // start is empty.
        if (gpsIsOn && connectionAvailable && !airplaneModeIsOn) {
            mStart.setHint(getString(R.string.itinerary_my_location));
            mEnd.setHint(R.string.itinerary_default_text);

        } else if (!gpsIsOn && connectionAvailable && !airplaneModeIsOn) {
            mStart.setHint(getString(R.string.itinerary_default_text));
            mEnd.setHint(getString(R.string.itinerary_default_text));
        } else {
            mStart.setHint(getString(R.string.itinerary_default_text_offline));
            mEnd.setHint(getString(R.string.itinerary_default_text_offline));
        }

        // For each field, given text wins; the error flag is checked only when no text was passed.
        Bundle extras = getArguments();
        if (extras != null) {
            String end = extras.getString(EXTRA_END);
            if (end != null) {
                mEnd.setText(end);
            } else {
                boolean errorEnd = extras.getBoolean(EXTRA_ERROR_END, false);
                if (errorEnd) {
                    mHandler.sendEmptyMessage(MSG_END_ERROR_ON);
                }
            }
            String start = extras.getString(EXTRA_START);
            if (start != null) {
                mStart.setText(start);
            } else {
                boolean errorStart = extras.getBoolean(EXTRA_ERROR_START, false);
                if (errorStart) {
                    mHandler.sendEmptyMessage(MSG_START_ERROR_ON);
                }
            }
        }

        // Trips load asynchronously; the progress bar started above is hidden when this task
        // delivers its result.
        new GetPreviousTripsTask().execute();
        return view;
    }

    /**
     * Shows the no-connection notice with a do-not-display checkbox, passing the
     * shared-preferences key from the properties and DISPLAY_NOT_CONNECTED_DIALOG; what the dialog
     * does with them is decided inside CheckBoxDialog.
     */
    private void showDialogWarningOffline(){
        CheckBoxDialog dialog = new CheckBoxDialog(getActivity(),
                R.string.dialog_itinerary_no_connection, R.string.dialog_do_not_display,
                mTourismeProperties.getStringProperty(AppliTourismeProperties.Property.SHARED_PREFERENCES_KEY),
                DISPLAY_NOT_CONNECTED_DIALOG,0);
        dialog.show();
    }

    /**
     * Entry point from the task: a null or empty list only hides the progress bar, so the rows
     * container stays hidden and the heading keeps its layout text.
     */
    private void initLastTrips(List<Itinerary> lastTrips) {
        if (lastTrips == null || lastTrips.isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mTvLastTrips.setText(R.string.itinerary_last_trips);
        initLastTrips();
    }

    /**
     * Builds one clickable row per stored trip, then hides the progress bar and shows the
     * container.
     */
    private void initLastTrips() {
        // The task can finish after the fragment has been detached; with no activity there is no
        // inflater, so nothing is built.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clears any rows from an earlier call so repeated calls do not stack duplicates.
        mLastTripsViewGroup.removeAllViews();

        for (final Itinerary iti: mLastTrips) {

            // Null entries in the stored list are skipped instead of producing an empty row.
            if (iti == null) {
                continue;
            }

            final View row = inflater.inflate(R.layout.disambiguation_list_item_itinerary, mLastTripsViewGroup, false);

            TextView part1 = (TextView) row.findViewById(R.id.textViewAddressPart1);
            TextView part2 = (TextView) row.findViewById(R.id.textViewAddressPart2);
            row.findViewById(R.id.imageViewArrow);
            part2.setSingleLine();
            String addr = null;
            // Address and location starts show both address parts joined by " - ", e.g. parts "12
            // Main St" and "Paris" give "12 Main St - Paris"; point and station starts show the
            // localized name.
            switch (iti.getStartType()) {
                case ADDRESS:
                    part1.setText(iti.getStartAddress().getAddressPart1() + " - " + iti.getStartAddress().getAddressPart2());
                    break;
                case MY_LOCATION:
                    part1.setText(iti.getStartAddress().getAddressPart1() + " - " + iti.getStartAddress().getAddressPart2());
                    break;
                case POI:
                case STATION:
                    part1.setText(iti.getStartPoi().getName(mMainActivity));
                    break;
            }
            // The end label gets a leading " - " so the two text views read as "start - end" side
            // by side.
            switch (iti.getEndType()) {
                case ADDRESS:
                    addr = iti.getEndAddress().getAddressPart1() + " - " + iti.getEndAddress().getAddressPart2();
                    part2.setText(" - " + addr);
                    break;
                case MY_LOCATION:
                    addr = iti.getEndAddress().getAddressPart1() + " - " + iti.getEndAddress().getAddressPart2();
                    part2.setText(" - " + addr);
                    break;
                case POI:
                case STATION:
                    part2.setText(" - " +iti.getEndPoi().getName(mMainActivity));
                    break;
            }

            // Tapping a row puts the trip into the form, records whether the device is online now,
            // clears both errors and hands a result fragment to the activity.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String address;
                    mItinerary = iti;
                    mItinerary.setOnline(ConnectivityUtils.isOnline(getContext()));
                    switch (iti.getStartType()) {
                        case ADDRESS:
                            mStart.setText(iti.getStartAddress().getAddressPart1() + " - " + iti.getStartAddress().getAddressPart2());
                            break;
                        case MY_LOCATION:
                            address = iti.getStartAddress().getAddressPart1() + " - " + iti.getStartAddress().getAddressPart2();
                            mStart.setText(address);
                            break;
                        case POI:
                        case STATION:
                            mStart.setText(iti.getStartPoi().getName(mMainActivity));
                            break;
                    }
                    switch (iti.getEndType()) {
                        case ADDRESS:
                            mEnd.setText(iti.getEndAddress().getAddressPart1() + " - " + iti.getEndAddress().getAddressPart2());
                            break;
                        case MY_LOCATION:
                            address = iti.getEndAddress().getAddressPart1() + " - " + iti.getEndAddress().getAddressPart2();
                            mEnd.setText(address);
                            break;
                        case POI:
                        case STATION:
                            mEnd.setText(iti.getEndPoi().getName(mMainActivity));
                            break;
                    }
                    mHandler.sendEmptyMessage(MSG_START_ERROR_OFF);
                    mHandler.sendEmptyMessage(MSG_END_ERROR_OFF);
                    // The result fragment gets the whole trip as a Parcelable under the model
                    // class name key, so no new search is started from here.
                    ItineraryResultFragment fragment = new ItineraryResultFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("net.welbevio.ratp.tourisme.model.Itinerary", mItinerary);
                    fragment.setArguments(args);
                    // The fragment travels to the activity as msg.obj, with what and arg1 set to
                    // 0, for the activity's handler to act on.
                    Message msg = mMainActivity.getHandler().obtainMessage();
                    msg.obj = fragment;
                    msg.arg1 = 0;
                    msg.what = 0;
                    mMainActivity.getHandler().sendMessage(msg);
                }
            });

            mLastTripsViewGroup.addView(row);

            // A long press asks for confirmation, then deletes the trip from storage and its row
            // from the screen.
            row.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    new CustomAlertDialog(getActivity(),
                            R.string.itineray_popup_message_delete,
                            R.string.dialog_ok, new CustomDialog.OnClickListener() {

                        @Override
                        public void onClick(CustomDialog dialog, int which) {
                            ItineraryManager.removeTrip(getActivity(), iti);
                            mLastTripsViewGroup.removeView(row);
                            // Once the last row is removed, the heading switches to the no-trip
                            // text in place of the list title.
                            if(mLastTripsViewGroup.getChildCount()==0){
                                mTvLastTrips.setText(getString(R.string.itinerary_no_last_trip));
                            }
                            dialog.dismiss();
                        }

                    }).show();

                    return true;
                }

            });
        }
        // Reached even when every entry was null, so the container can be shown with no rows.
        mProgressBar.setVisibility(View.GONE);
        mLastTripsViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the form, then starts the search either from the device location or from the typed
     * start text.
     */
    private View.OnClickListener mSearchBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            System.out.println("CLICK");
            mHandler.sendEmptyMessage(MSG_START_ERROR_OFF);
            // The keyboard is closed before any dialog or search so it does not cover the result.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEnd.getWindowToken(), 0);


            String start = mStart.getText().toString();
            String end = mEnd.getText().toString();
            // An empty end is the only case that stops the search: it is tracked, a
            // fill-all-fields dialog is shown and the method returns.
            if(end.isEmpty()){
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                            FbConstants.EVACT_RI_ERROR,
                            FbConstants.EVLBL_RI_END_EMPTY);
                }
                new CustomAlertDialog(getActivity(),
                        R.string.error_message_fill_all_fields,
                        R.string.dialog_ok, new CustomDialog.OnClickListener() {

                    @Override
                    public void onClick(CustomDialog dialog, int which) {
                        dialog.dismiss();

                    }

                }).show();
                return;
            }
            // Without a connection, an empty start cannot be resolved from the location, so the
            // geolocation error dialog is shown.
            if(start.isEmpty() && !ConnectivityUtils.isOnline(getContext())){
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                            FbConstants.EVACT_RI_ERROR,
                            FbConstants.EVLBL_RI_GEOLOC_ERROR);
                }
                new CustomAlertDialog(getActivity(),
                        R.string.error_geolocalisation,
                        R.string.dialog_ok, new CustomDialog.OnClickListener() {

                    @Override
                    public void onClick(CustomDialog dialog, int which) {
                        dialog.dismiss();

                    }

                }).show();
            }
            // An empty start means searching from the activity's current location; the value 4
            // sent to the activity handler beforehand is defined by MainActivity.
            if (start.isEmpty()) {

                Location myLoc =  mMainActivity.getMyLocation();
                mMainActivity.getHandler().sendEmptyMessage(4);
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                            FbConstants.EVACT_RI_ERROR,
                            FbConstants.EVLBL_RI_START_EMPTY);
                }
                 mMainActivity.ris(myLoc,
                        end,mCriteriaTravel);

            } else {
                // A typed start is passed as text along with the end and the criterion.
                mMainActivity.ris(start,end,mCriteriaTravel);
                String actDetails;

                // The tracked detail is the current time formatted with the locale's default time
                // format.
                if(mFbTracker != null) {
                    Date today = Calendar.getInstance().getTime();
                    DateFormat df = DateFormat.getTimeInstance();
                    actDetails = df.format(today);
                    mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                            FbConstants.EVACT_POIRESULT,
                            actDetails);

                }
            }
        }
    };

    /**
     * Couples the two toggles: checking one toggles the other and sets the criterion, and
     * unchecking one while the other is also unchecked toggles it back on.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Button 1 selects faster, button 2 selects minimum connections; the toggle call
                // on the other button re-enters this listener with that button's new state.
                if (buttonView == mToggleButton1) {
                    mToggleButton2.toggle();
                    mCriteriaTravel = CriteriaTravel.faster;
                } else if (buttonView == mToggleButton2) {
                    mToggleButton1.toggle();
                    mCriteriaTravel = CriteriaTravel.minimum_connections;
                }

            } else {
                // When the other button is checked, nothing is done; otherwise the unchecked
                // button is toggled back.
                if (buttonView == mToggleButton1) {
                    if (mToggleButton2.isChecked()) {
                    } else {
                        buttonView.toggle();
                    }
                } else if (buttonView == mToggleButton2) {
                    if (mToggleButton1.isChecked()) {
                    } else {
                        buttonView.toggle();
                    }
                }
            }
        }
    };

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; a message
     * whose fragment has been collected is ignored.
     */
    static class MyHandler extends Handler {

        WeakReference<ItineraryFragment> mFragment;

        MyHandler(ItineraryFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ItineraryFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Shows the start error label and error background; with an empty start text
                    // and an attached activity it also shows the geolocation dialog, since an
                    // empty start stands for the current location.
                    case MSG_START_ERROR_ON:{
                        if(fragment.mFbTracker != null) {
                            fragment.mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                                    FbConstants.EVACT_RI_ERROR,
                                    FbConstants.EVLBL_RI_UNKNOWN_LOCATION);
                        }
                        fragment.getErrorStart().setVisibility(View.VISIBLE);
                        fragment.getStartAutoComplete().setBackgroundResource(R.drawable.selector_home_auto_completeview_error);
                        String text = fragment.getStartAutoComplete().getText().toString();
                        Log.d(TAG,text);
                        if (text.isEmpty() && fragment.getActivity() !=null) {
                            new CustomAlertDialog(fragment.getActivity(),
                                    R.string.error_geolocalisation,
                                    R.string.dialog_ok, new CustomDialog.OnClickListener() {

                                @Override
                                public void onClick(CustomDialog dialog, int which) {
                                    dialog.dismiss();

                                }

                            }).show();
                        }
                    }
                    break;
                    // Same as the start case for the end field, but with no dialog.
                    case MSG_END_ERROR_ON: {
                        if(fragment.mFbTracker != null) {
                            fragment.mFbTracker.TrackAction(FbConstants.EVCAT_RI,
                                    FbConstants.EVACT_RI_ERROR,
                                    FbConstants.EVLBL_RI_UNKNOWN_LOCATION);
                        }
                        fragment.getErrorEnd().setVisibility(View.VISIBLE);
                        fragment.getEndAutoComplete().setBackgroundResource(R.drawable.selector_home_auto_completeview_error);
                    }
                    break;
                    // The OFF cases make the label INVISIBLE rather than GONE, so the layout keeps
                    // its space and the form does not shift.
                    case MSG_START_ERROR_OFF:
                        fragment.getErrorStart().setVisibility(View.INVISIBLE);
                        fragment.getStartAutoComplete().setBackgroundResource(R.drawable.selector_home_auto_completeview);
                        break;
                    case MSG_END_ERROR_OFF:
                        fragment.getErrorEnd().setVisibility(View.INVISIBLE);
                        fragment.getEndAutoComplete().setBackgroundResource(R.drawable.selector_home_auto_completeview);
                        break;
                }
            }
        }
    }

    /**
     * These accessors give MyHandler the views it changes.
     */
    private TextView getErrorStart() {
        return mErrorStart;
    }

    private TextView getErrorEnd() {
        return mErrorEnd;
    }

    private AutoCompleteTextView getStartAutoComplete() {
        return mStart;
    }

    private AutoCompleteTextView getEndAutoComplete() {
        return mEnd;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving the screen the activity handler gets message 3, whose meaning is defined by
        // MainActivity.
        mMainActivity.getHandler().sendEmptyMessage(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard listener is set on each resume. While the keyboard is open the audio player
        // is hidden, and it is shown again on close, but only when playback is playing or paused.
        KeyboardVisibilityEvent.setEventListener(ItineraryFragment.this, new KeyboardVisibilityEventListener() {

            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if(AudioService.mState == State.PLAYING ||
                            AudioService.mState == State.PAUSED) {
                        AudioService.hidePlayer(getActivity());
                    }
                } else {
                    if (AudioService.mState == State.PLAYING ||
                            AudioService.mState == State.PAUSED) {
                        AudioService.showPlayer(getActivity());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from PoiListActivity: a RESULT_OK reply carrying a point fills the field named
        // by the request code and clears its error; other results leave the form unchanged.
        switch (requestCode) {
        case ACTION_GET_POI_START:
            if (resultCode == Activity.RESULT_OK) {
                PointOfInterest stationSelected = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
                if (stationSelected != null) {
                    mStart.setText(stationSelected.getName(mMainActivity));
                    mHandler.sendEmptyMessage(MSG_START_ERROR_OFF);
                }
            }
            break;
        case ACTION_GET_POI_END:
            if (resultCode == Activity.RESULT_OK) {
                PointOfInterest stationSelected = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
                if (stationSelected != null) {
                    mEnd.setText(stationSelected.getName(mMainActivity));
                    mHandler.sendEmptyMessage(MSG_END_ERROR_OFF);
                }
            }
            break;
        }
    }

    /**
     * Public hook: code 0 flags the start field, 1 the end field, and any other value is ignored.
     */
    public void setError(int resultCode) {
        switch (resultCode) {
        case 0:
            mHandler.sendEmptyMessage(MSG_START_ERROR_ON);
            break;
        case 1:
            mHandler.sendEmptyMessage(MSG_END_ERROR_ON);
            break;
        }
    }

    /**
     * Loads stored trips on a background thread and gives short display names to their addresses
     * before the rows are built.
     */
    private class GetPreviousTripsTask extends AsyncTask<Void, Void, List<Itinerary>> {

        @Override
        protected List<Itinerary> doInBackground(Void... params) {
            // A detached fragment yields null, which initLastTrips treats like an empty list.
            if (getActivity() == null) {
                return null;
            }
            List<Itinerary> result = ItineraryManager.getLastTrips(getActivity());
            if(result != null && result.size() > 0){
                for(Itinerary itinerary: result){
                    // Each start or end address with a location is reverse-looked-up through
                    // onYourMapApi; only a non-empty name replaces the short address.
                    if(itinerary.getStartAddress() != null && itinerary.getStartAddress().getLocation() != null){
                        LatLng latLng = itinerary.getStartAddress().getLocation().toLatLng();
                        String addr = AppUtils.getAddressNameFromLatLng(getActivity(), latLng, onYourMapApi);
                        if(addr != null && !addr.isEmpty()){
                            itinerary.getStartAddress().setShortAddress(addr);
                        }
                    }
                    if(itinerary.getEndAddress() != null && itinerary.getEndAddress().getLocation() != null){
                        LatLng latLng = itinerary.getEndAddress().getLocation().toLatLng();
                        String addr = AppUtils.getAddressNameFromLatLng(getActivity(), latLng, onYourMapApi);
                        if(addr != null && !addr.isEmpty()){
                            itinerary.getEndAddress().setShortAddress(addr);
                        }
                    }
                    // A partner location's name, when present, overrides any name found by the
                    // lookup, because it is applied afterwards.
                    if(itinerary.getStartPartnerLocation() != null && itinerary.getStartPartnerLocation().getName() != null){
                        itinerary.getStartAddress().setShortAddress(itinerary.getStartPartnerLocation().getName());
                    }
                    if(itinerary.getEndPartnerLocation() != null && itinerary.getEndPartnerLocation().getName() != null){
                        itinerary.getEndAddress().setShortAddress(itinerary.getEndPartnerLocation().getName());
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Itinerary> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so storing the list and building the rows here is done on
            // the UI thread.
            mLastTrips = result;
            initLastTrips(mLastTrips);
        }
    }
}
