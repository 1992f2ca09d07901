/*
 * Shows the result of a computed journey. It reads an Itinerary from the fragment arguments, fills
 * the start and end labels and the total time, and lists the journey's segments in a ListView
 * whose headers and footers hold the start, end, airport-bus, how-to and event-banner rows.
 * onCreateView finds the views, wires the two dialogs and the night link, and sends the
 * screen-view hits. onViewCreated then calls displayItinerary, which builds the list, and
 * displayEvent, which adds a banner when the database reports an event on a line used. The flags
 * mBusStart and mBusEnd are set while the start and end are drawn, and are read later for the
 * extra walking rows, the total time and the schematic-map arguments.
 */
package net.welbevio.ratp.tourisme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.model.BannerRI;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.model.Itinerary;
import net.welbevio.ratp.tourisme.model.ItinerarySegment;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.StationLine;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.service.ItineraryManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

public class ItineraryResultFragment extends VPMFragment {

	private static final int SHOW_AD = 1;
	private static final int HIDE_AD = 0;

	/**
	 * Maximum fare zone from which the special-tariff block is made visible. A journey whose
	 * simple itinerary reaches zone 3 or more shows it, and zone 2 does not.
	 */
	private static final int ZONE_SPECIAL_TARIF = 3;

	private TextView mTvTotalTime;
	private TextView mTvStart;
	private TextView mTvEnd;
	private ListView mListViewSegments;
	private ImageButton mBtnPlan;
	private TextView mTextPlan;
	private RelativeLayout mTarif;
	private MainActivity mMainActivity;
	private Itinerary mItinerary;

	// The button that is put in the same ListView of the result of the calculation
	// of the route
	private RelativeLayout mBtnLayout;

	/**
	 * Screen-view tracker taken from the application in onCreateView. Each use checks it for null,
	 * so analytics hits are simply skipped when it is missing.
	 */
	private Tracker mTracker;
	/**
	 * Event tracker taken from the application. onViewCreated only sends the mode, origin and
	 * destination events when it is set, but the banner click in displayEvent uses it without a
	 * check.
	 */
	private FbHelper mFbTracker = null;

	/**
	 * Set in displayItinerary when the start or end is an airport POI drawn through
	 * createAirportSegment. Once set, the generic start or end name row is not added, a 5-minute
	 * walking row is added next to the bus, and the schematic map gets the bus station.
	 */
	private boolean mBusStart = false;
	private boolean mBusEnd = false;
	/**
	 * Set in onViewCreated before displayItinerary runs. Every later lookup of stations,
	 * directions, line groups and walk itineraries in this class goes through it.
	 */
	private DatabaseManager mDbManager;

	/**
	 * API component handed to AppUtils.getAddressNameFromLatLng when an address has no usable text
	 * parts.
	 */
	private OnYourMapApi onYourMapApi;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching. The fragment manager adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_itinerary_result, container, false);

		// The activity must be a MainActivity. Its handler is used at the end of this method
		// without a null check.
		mMainActivity = (MainActivity) getActivity();
		// The itinerary comes from the arguments under this key. When it is null, the
		// station-based screen name is skipped here and onViewCreated returns before anything is
		// displayed.
		mItinerary = getArguments().getParcelable("net.welbevio.ratp.tourisme.model.Itinerary");

		// The API, the event tracker and the screen tracker all come from the application object,
		// so they are only set when the fragment is attached to an activity.
		if (mMainActivity != null) {
			MainApplication application = (MainApplication) mMainActivity.getApplication();
			onYourMapApi = application.getAPIComponent().getOnYourMapApi();
			mFbTracker = application.getFbTracker();
			if (application != null) {
				mTracker = application.getDefaultTracker();
			}
		}

		// The detailed screen name is only sent when the audio service is neither playing nor
		// paused. The generic "Itinéraire" hit below is sent in every case where a tracker exists.
		if ((AudioService.mState == State.PLAYING || AudioService.mState == State.PAUSED) != true) {

			if (mItinerary != null && mItinerary.getSimpleItinerary() != null &&
					mItinerary.getSimpleItinerary().getSegments() != null &&
					!mItinerary.getSimpleItinerary().getSegments().isEmpty()) {

				// First station of the first segment, normalized, with every character outside
				// a–z, 0–9 and underscore removed. For example, "gare_du_nord-2" becomes
				// "gare_du_nord2".
				String sStartName = mItinerary.getSimpleItinerary().getSegments().get(0).getStations().get(0)
						.getNormalizedName().replaceAll("[^a-z0-9_]", "");

				// Last station of the last segment, stripped with the same character filter as the
				// start name so that both analytics labels share one form.
				String sEndName = mItinerary.getSimpleItinerary().getSegments()
						.get(mItinerary.getSimpleItinerary().getSegments().size() - 1)
						.getStations()
						.get(mItinerary.getSimpleItinerary().getSegments()
								.get(mItinerary.getSimpleItinerary().getSegments().size() - 1)
								.getStations().size() - 1)
						.getNormalizedName().replaceAll("[^a-z0-9_]", "");

				// Send to analytics
				if (mTracker != null) {
					// Builds a screen name such as "Itinéraire: depart=nation;arrivee=bastille"
					// from the two cleaned names.
					mTracker.setScreenName("Itinéraire: depart=" + sStartName + ";arrivee=" + sEndName);
					mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				}
			}
		}

		// Sent after the detailed hit, if there was one. Both hits set the same tracker's screen
		// name, so the tracker is left on the generic name.
		if (mTracker != null) {
			mTracker.setScreenName("Itinéraire");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		mTvTotalTime = (TextView) view.findViewById(R.id.textViewTotalTime);
		mTvStart = (TextView) view.findViewById(R.id.textViewStart);
		// Keeps long station names on a single line so they do not wrap.
		mTvStart.setHorizontallyScrolling(true);
		mTvEnd = (TextView) view.findViewById(R.id.textViewEnd);
		mTvEnd.setHorizontallyScrolling(true);
		mListViewSegments = (ListView) view.findViewById(R.id.listViewSegments);
		mBtnPlan = (ImageButton) view.findViewById(R.id.imageButtonPlan);
		mTextPlan = (TextView) view.findViewById(R.id.textViewPlan);
		mTarif = (RelativeLayout) view.findViewById(R.id.relativeLayoutTarif);
		// Inflated with no parent because displayItinerary later adds it to the list as a footer,
		// after the start, end and airport rows.
		mBtnLayout = (RelativeLayout) LayoutInflater.from(mMainActivity).inflate(R.layout.button_calculate, null, false);
		Button mJourneyCalculationButton = (Button) mBtnLayout.findViewById(R.id.buttonCalculate);

		// Opens a dialog explaining how journey times are worked out. It offers a link to another
		// transit app, which is launched if installed and otherwise opened in the store.
		mJourneyCalculationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog customDialog = new CustomDialog(getActivity());
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.journey_calculation, null, false);
				TextView tv = (TextView) dialogView.findViewById(R.id.textViewFontTextBox);
				tv.setText(AppUtils.setSpanBetweenTokens(getString(R.string.dialog_how_text_box), "h",
						new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));
				ImageView imgVwGooglePlay = (ImageView) dialogView.findViewById(R.id.imageViewGooglePlay);
				imgVwGooglePlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						final String appPackageName = "com.fabernovel.ratp";
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (android.content.ActivityNotFoundException anfe) {
							Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
						}
					}
				});

				// The whole box acts as one link. It tries the installed app first and then the
				// store page.
				LinearLayout linLayoutParisiMobile = (LinearLayout) dialogView.findViewById(R.id.linearLayoutBox);
				linLayoutParisiMobile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						PackageManager pm = getActivity().getPackageManager();
						// getLaunchIntentForPackage returns null when the package is not installed
						// or has no launcher activity, which leads to the store branch below.
						Intent launchIntent = pm.getLaunchIntentForPackage("com.fabernovel.ratp");
						// If the launch itself fails, the store page is tried next, and only if
						// that also fails is the toast shown.
						if (launchIntent != null) {
							try {
								startActivity(launchIntent);
							} catch (android.content.ActivityNotFoundException anfe) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.fabernovel.ratp")));
								} catch (android.content.ActivityNotFoundException anfe2) {
									Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
								}
							}
						} else { // No mobile, so go to the store

							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.fabernovel.ratp")));
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
							}
						}
					}
				});

				// The content view is added with match-parent width and wrap-content height, then
				// the dialog is shown. Nothing else holds a reference to it.
				customDialog.addContentView(dialogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				customDialog.show();
			}
		});

		// The font is read from assets each time the view is created, and only the calculate
		// button uses it.
		Typeface tfParisineOfficeRegular = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");
		mJourneyCalculationButton.setTypeface(tfParisineOfficeRegular);

		// The tariff block opens a dialog with the special-fare text. Its box closes the dialog
		// and asks the activity to show the ticket form.
		mTarif.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog customDialog = new CustomDialog(getActivity());
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.special_fare, null, false);
				// displaying MESSAGE DIALOG
				TextView tv = (TextView) dialogView.findViewById(R.id.textViewFontMessage);
				// Newlines in the string resource are turned into <br/> before Html.fromHtml,
				// because HTML parsing would otherwise fold them into spaces.
				tv.setText(Html.fromHtml(getString(R.string.dialog_cost_text).replaceAll("\n", "<br/>")));

				// displaying TEXT BOX IMAGE DIALOG

				tv = (TextView) dialogView.findViewById(R.id.textViewFontTextBox);
				// The same span helper and blue color as in the journey-calculation dialog,
				// applied here to the fare box text.
				tv.setText(AppUtils.setSpanBetweenTokens(getString(R.string.dialog_cost_text_box), "h",
						new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue))));

				View linLayout = dialogView.findViewById(R.id.linearLayoutBox);
				linLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The dialog is dismissed before navigating, so it does not stay over the
						// ticket form.
						customDialog.dismiss();
						
						// Navigation goes through the activity handler. The new fragment is the
						// message obj, with what and arg1 both 0, the same shape used for the
						// other fragments handed to that handler in this class.
						Fragment fragment = new TicketFormFragment();
						Message message = new Message();
						message.obj = fragment;
						message.arg1 = 0;
						message.what = 0;
						((MainActivity) getActivity()).getHandler().sendMessage(message);
					}
				});

				customDialog.addContentView(dialogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				customDialog.show();
			}
		});

		// The night block hands a NightFragment to the activity handler with the same what 0, arg1
		// 0 message shape.
		View mRlNight = view.findViewById(R.id.relativeLayoutNight);
		mRlNight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Fragment fragment = new NightFragment();
				Message message = new Message();

				message.obj = fragment;
				message.arg1 = 0;
				message.what = 0;
				mMainActivity.getHandler().sendMessage(message);
			}
		});
		// Posts an empty message with what 3 to the activity handler once the views are wired. Its
		// effect is defined by the activity.
		mMainActivity.getHandler().sendEmptyMessage(3);

		return view;
	}

	/**
	 * Runs after onCreateView, so all view fields and mMainActivity are set. The tracker fields
	 * are set only if an activity was attached.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Collects the distinct transport modes used, joined by "-", for the analytics label.
		StringBuilder sbLines = new StringBuilder();

		// Nothing is drawn without an itinerary. The list then stays empty and the labels keep
		// their layout text.
		if (mItinerary == null) {
			return;
		}

		//Allow network acess in main UI thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// The relaxed policy applies to the main thread from here on. It is set before
		// displayItinerary, which may look up address names through AppUtils.
		StrictMode.setThreadPolicy(policy);

		mDbManager = DatabaseManager.getInstance(getActivity());
		// displayItinerary also calls displayEvent at its end, so the banner footer comes after
		// every other footer.
		displayItinerary();

		if (mFbTracker != null) {

			// Event on every itinerary calculation
			// Find the different transporters used in the itinerary
			for (ItinerarySegment segment : mItinerary.getSimpleItinerary().getSegments()) {
				// A mode is skipped when its text already appears anywhere in the built string.
				// For modes A, B, A the label becomes "A-B".
				if (!sbLines.toString().contains(segment.getMode())) {
					// The first mode is appended alone, and each later one with a leading "-".
					if (sbLines.toString().isEmpty()) {
						sbLines.append(segment.getMode());
					} else {
						sbLines.append("-").append(segment.getMode());
					}
				}
			}

			// If there is at least one different transporter, then an event is
			// raised
			if (!sbLines.toString().isEmpty()) {
				// Send the event
				mFbTracker.TrackAction(FbConstants.EVCAT_RI,
						FbConstants.EVACT_RI_RESULT,
						String.format(FbConstants.EVLBL_RI_MODE, sbLines.toString()));
			}

			// One origin event is sent per start type. Types without a case here send none.
			switch (mItinerary.getStartType()) {
				case STATION:
					// Origin of the itinerary - Station
					// Analytics
					mFbTracker.TrackAction(FbConstants.EVCAT_RI,
							FbConstants.EVACT_RI_RESULT,
							String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_ORIGIN,
									mItinerary.getStartPoi().getName()));

					break;
				// Only PoiTourism origins send an event. Other POI kinds, and a null POI, send
				// nothing here.
				case POI:
					// Origin of the itinerary - POI

					if (mItinerary.getStartPoi() != null && mItinerary.getStartPoi() instanceof PoiTourism) {
						PoiTourism poi = (PoiTourism) mItinerary.getStartPoi();

						// When address2 has at least five characters, its first five are sent. For
						// "75008 Paris" the label gets "75008"; a shorter value falls back to the
						// POI name.
						if (poi.getAddress2().length() >= 5) {
							// Analytics
							mFbTracker.TrackAction(FbConstants.EVCAT_RI,
									FbConstants.EVACT_RI_RESULT,
									String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_ORIGIN,
											poi.getAddress2().substring(0, 5)));
						} else {
							// Analytics
							mFbTracker.TrackAction(FbConstants.EVCAT_RI,
									FbConstants.EVACT_RI_RESULT,
									String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_ORIGIN,
											poi.getName()));
						}
					}
					break;
				// The second part of the start address is sent, and the event is skipped when
				// there is no start address.
				case ADDRESS:
					// Origin of the itinerary – Address
					if (mItinerary.getStartAddress() != null) {
						// Analytics
						mFbTracker.TrackAction(FbConstants.EVCAT_RI,
								FbConstants.EVACT_RI_RESULT,
								String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_ORIGIN,
										mItinerary.getStartAddress().getAddressPart2()));
					}
					break;
				// A location-based origin is reported with the fixed label "geoloc" rather than a
				// place name.
				case MY_LOCATION:
					// Origin of the itinerary - "Mon emplacement"
					// Analytics
					mFbTracker.TrackAction(FbConstants.EVCAT_RI,
							FbConstants.EVACT_RI_RESULT,
							String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_ORIGIN,
									"geoloc"));
					break;
			}

			// Destination of the itinerary
			switch (mItinerary.getEndType()) {

				// A station destination is reported by the end POI's name. This branch reads
				// getEndPoi() without a null check.
				case STATION:

					//STATION type itinerary
					// Event on the destination
					// Analytics
					mFbTracker.TrackAction(FbConstants.EVCAT_RI,
							FbConstants.EVACT_RI_RESULT,
							String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_DEST,
									mItinerary.getEndPoi().getName()));

					break;
				case POI:
					// POI type itinerary

					if (mItinerary.getEndPoi() != null) {

						// The "fromParisVisiteMap" flag selects the plan event category instead of
						// the journey-result one. It is cleared at the end of this method, so it
						// affects only one result screen.
						if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("fromParisVisiteMap", false)){
							mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIRESULT,
									String.format(Locale.US, FbConstants.EVCAT_POIRSULT, mItinerary.getEndPoi().getName(getContext())));
						} else {
							mFbTracker.TrackAction(FbConstants.EVCAT_RI,
									FbConstants.EVACT_RI_RESULT,
									String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_DEST, mItinerary.getEndPoi().getName(getContext())));
						}
					} else {
						if (mItinerary.getEndType() == Itinerary.StartEndType.POI && mItinerary.getEndPoi() != null && mItinerary.getEndPoi() instanceof PoiTourism) {
							PoiTourism poi = (PoiTourism) mItinerary.getEndPoi();

							if (poi.getAddress2().length() >= 5) {
								// Analytics
								mFbTracker.TrackAction(FbConstants.EVCAT_RI,
										FbConstants.EVACT_RI_RESULT,
										String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_DEST,
												poi.getAddress2().substring(0, 5)));
							}
						}
					}
					break;
				// The second part of the end address is sent, and the event is skipped when there
				// is no end address.
				case ADDRESS:

					//ADDRESS type itinerary
					if (mItinerary.getEndAddress() != null) {
						// Event on the destination
						// Analytics
						mFbTracker.TrackAction(FbConstants.EVCAT_RI,
								FbConstants.EVACT_RI_RESULT,
								String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_DEST,
										mItinerary.getEndAddress().getAddressPart2()));
					}
					break;
				// As for the origin, a location-based destination is reported as "geoloc".
				case MY_LOCATION:

					//MY_LOCATION type itinerary
					// Event on the destination
					// Analytics
					mFbTracker.TrackAction(FbConstants.EVCAT_RI,
							FbConstants.EVACT_RI_RESULT,
							String.format(Locale.US, FbConstants.EVLBL_RI_RESULT_DEST,
									"geoloc"));

					break;
			}
		}

		// Runs even when the event tracker is null, so the map flag is always reset once a result
		// has been shown.
		PreferenceManager
				.getDefaultSharedPreferences(getContext())
				.edit()
				.putBoolean("fromParisVisiteMap", false)
				.apply();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Convert the time from seconds to minutes
	 * 
	 * @param time The time in seconds
	 * @return The time in minutes
	 */
	private int convertTimeToMin(int time) {
		// Integer division drops the remainder: 119 s gives 1 minute and 59 s gives 0.
		return time / 60;
	}

	/**
	 * Display the itinerary
	 */
	private void displayItinerary() {
		// Show or not the special tariff
		if (mItinerary.getSimpleItinerary().getZoneMax() >= ZONE_SPECIAL_TARIF) {
			// The tariff block is only ever made visible here, never hidden, so below zone 3 it
			// keeps the visibility set in the layout.
			mTarif.setVisibility(View.VISIBLE);
		}

		// Show or not the schematic map
		if (ItineraryManager.hasPili(mItinerary.getSimpleItinerary())) {
			// The schematic-map button and its label are shown together only when
			// ItineraryManager.hasPili accepts the simple itinerary, and they are hidden
			// otherwise.
			mBtnPlan.setVisibility(View.VISIBLE);
			mTextPlan.setVisibility(View.VISIBLE);
		} else {
			mBtnPlan.setVisibility(View.GONE);
			mTextPlan.setVisibility(View.GONE);
		}

		// Create list of segments, in order to list them in the screen
		List<ItinerarySegment> segments = new ArrayList(mItinerary.getSimpleItinerary().getSegments());

		// Format the address, so that it is "intelligible" for the user
		String startAddress = null;
		// An address with both parts set is shown as "part1 - part2", for example "10 rue X -
		// 75010 Paris".
		if (mItinerary.getStartAddress() != null && mItinerary.getStartAddress().getAddressPart1() != null &&
				mItinerary.getStartAddress().getAddressPart2() != null) {
			startAddress = mItinerary.getStartAddress().getAddressPart1() + " - "
					+ mItinerary.getStartAddress().getAddressPart2();
		}

		// Built the same way as the start text from the end address parts. It stays null when the
		// end address or either of its parts is missing.
		String destinationAddress = null;
		if (mItinerary.getEndAddress() != null && mItinerary.getEndAddress().getAddressPart1() != null &&
				mItinerary.getEndAddress().getAddressPart2() != null) {
			destinationAddress = mItinerary.getEndAddress().getAddressPart1() + " - "
					+ mItinerary.getEndAddress().getAddressPart2();
		}

		// Getting names from LatLng against each address, if address is not proper
		if(startAddress == null && mItinerary.getStartAddress() !=null) {
			// Used only when the address exists but lacks a text part. The name is then derived
			// from the address location through the map API.
			startAddress = AppUtils.getAddressNameFromLatLng(getContext(), mItinerary.getStartAddress().getLocation().toLatLng(), onYourMapApi);
		}

		if(destinationAddress == null && mItinerary.getEndAddress() !=null){
			destinationAddress = AppUtils.getAddressNameFromLatLng(getContext(), mItinerary.getEndAddress().getLocation().toLatLng(), onYourMapApi);
		}

		// Partner location names take precedence over the addresses
		PartnerLocation startPartnerLocation = mItinerary.getStartPartnerLocation();
		PartnerLocation endPartnerLocation = mItinerary.getEndPartnerLocation();
		// A partner location replaces the address text only when it has a name. A nameless partner
		// keeps the address or looked-up name.
		if (startPartnerLocation != null && startPartnerLocation.getName() != null) {
			startAddress = startPartnerLocation.getName();
		}

		if (endPartnerLocation != null && endPartnerLocation.getName() != null) {
			destinationAddress = endPartnerLocation.getName();
		}

		// Display the origin of the Itinerary
		switch (mItinerary.getStartType()) {

			// The top label gets the station POI's name, and no list header is added for a station
			// start at this point.
			case STATION:
				// The user has selected a station to be the origin of the itinerary
				mTvStart.setText(mItinerary.getStartPoi().getName(mMainActivity));
				break;

			// A POI start gets the top label and also a clickable header row with its name, unless
			// an airport bus row takes its place.
			case POI:

				// The user has selected a POI to be the origin of the itinerary
				mTvStart.setText(mItinerary.getStartPoi().getName(mMainActivity));

				// Inflated without a parent. The TextView's own layout params are then edited so
				// that it wraps its text.
				View startHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
						null);

				TextView textViewName = (TextView) startHeaderView.findViewById(R.id.textViewName);
				textViewName.setText(mItinerary.getStartPoi().getName(mMainActivity));
				textViewName.setHorizontallyScrolling(true);
				textViewName.setBackgroundResource(R.drawable.block_stations_button);
				// Opens the detail fragment matching the POI's class. For any other class the
				// fragment stays null and the message still carries null as obj.
				textViewName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Fragment fragment = null;

						if (mItinerary.getStartPoi() instanceof PoiTourism) {
							fragment = new PoiTourismFragment();
						} else if (mItinerary.getStartPoi() instanceof PoiAirport) {
							fragment = new PoiAirportFragment();
						} else if (mItinerary.getStartPoi() instanceof PoiStation) {
							fragment = new PoiStationFragment();
						}

						Bundle args = new Bundle();
						args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", mItinerary.getStartPoi());
						if (fragment != null) {
							fragment.setArguments(args);
						}

						// obtainMessage ties the message to the activity handler, so sendToTarget
						// delivers it there.
						Message message = mMainActivity.getHandler().obtainMessage();
						message.obj = fragment;
						message.arg1 = 0;
						message.what = 0;
						message.sendToTarget();
					}
				});

				ViewGroup.LayoutParams layoutParams = textViewName.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textViewName.setLayoutParams(layoutParams);

				// A PoiTourism with a stored walk itinerary gets an info button that opens it.
				// Otherwise, an online journey with a start walk gets a duration and a map button.
				if (mItinerary.getStartPoi() instanceof PoiTourism) {

					// In case the POI is a PoiTourism, check if there is a walking itinerary
					if (((PoiTourism) mItinerary.getStartPoi()).getWalkItineraryFrom() != null) {
						// There is an itinerary
						startHeaderView.findViewById(R.id.linearLayoutDuration).setVisibility(View.GONE);
						// The duration is hidden and the map button is reused with the info icon
						// for the stored walk.
						startHeaderView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
						((ImageButton) startHeaderView.findViewById(R.id.imageButtonMaps))
								.setImageResource(R.drawable.information_green_button);

						startHeaderView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								WalkItineraryFragment walkItineraryFragment = new WalkItineraryFragment();
								Bundle args = new Bundle();
								// The walk itinerary is loaded from the database when the button
								// is clicked, not when the row is built.
								args.putParcelable("net.welbevio.ratp.tourisme.EXTRA_WALK_ITINERARY",
										mDbManager.getWalkItinerary(
												((PoiTourism) mItinerary.getStartPoi()).getWalkItineraryFrom()));
								walkItineraryFragment.setArguments(args);

								FragmentTransaction transaction = getActivity().getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.fragment_container, walkItineraryFragment);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						});
					} else if (mItinerary.isOnline() && mItinerary.getWalkStart() != null) {
						// Chooses the plural string above one minute. A walk of 90 s gives 1 and
						// uses the singular string; 150 s gives 2 and uses the plural. The number
						// replaces "[empty]".
						String time =
								((convertTimeToMin(mItinerary.getWalkStart().getDuration()) > 1) ?
										getString(R.string.itinerary_min_plural)
												.replace("[empty]",
														String.valueOf(convertTimeToMin(
																mItinerary.getWalkStart().getDuration())))
										: getString(R.string.itinerary_min_singular)
												.replace("[empty]",
														String.valueOf(convertTimeToMin(
																mItinerary.getWalkStart().getDuration()))));
						((TextView) startHeaderView.findViewById(R.id.textViewTime)).setText(time);

						startHeaderView.findViewById(R.id.linearLayoutDuration).setVisibility(View.VISIBLE);
						startHeaderView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
						startHeaderView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								OnlineMapFragment onlineMapFragment = new OnlineMapFragment();

								Bundle args = new Bundle();
								// The online map gets the walk polyline and distance, plus a
								// duration text with every "*" removed from the minutes string.
								args.putString("polyline", mItinerary.getWalkStart().getPolyline());
								args.putString("duration",
										getString(R.string.itinerary_min).replace("[empty]",
												String.valueOf(convertTimeToMin(
														mItinerary.getWalkStart().getDuration())))
												.replace("*", ""));
								args.putString("distance", mItinerary.getWalkStart().getDistance());

								onlineMapFragment.setArguments(args);

								FragmentTransaction transaction = getActivity().getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.fragment_container, onlineMapFragment);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						});
					}
				} else if (mItinerary.getStartPoi() instanceof PoiAirport) {

					// An airport start with a bus mode that is not RIS-only replaces the normal
					// header with the airport bus row, and sets mBusStart.
					PoiAirport poiAirport = (PoiAirport) mItinerary.getStartPoi();

					// Affichage de la liste des lignes start
					if (mItinerary.getStartMode() != null && !mItinerary.getStartMode().isRisOnly()) {

						mBusStart = true;
						mListViewSegments.addHeaderView(createAirportSegment(false, poiAirport, mItinerary.getStartMode()));

						// Leaves the switch at once, so startHeaderView is never added for this
						// case.
						break;
					}
				}
				// Reached for every POI start except the airport bus case above.
				mListViewSegments.addHeaderView(startHeaderView);
				break;
			// Offline, the start address gets the "my location" string as its short form. There is
			// no break, so execution falls through into the ADDRESS handling below.
			case MY_LOCATION:

				if (!mItinerary.isOnline()) {
					mItinerary.getStartAddress().setShortAddress(getString(R.string.itinerary_my_location));
				}

			case ADDRESS:

				// An online journey with a start walk gets a header row showing the address text,
				// the walk time and a map button for the walk route.
				if (mItinerary.isOnline() && mItinerary.getWalkStart() != null) {
					// Header View
					View itemStartView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
							mListViewSegments, false);
					((TextView) itemStartView.findViewById(R.id.textViewName)).setText(startAddress);
					((TextView) itemStartView.findViewById(R.id.textViewName)).setHorizontallyScrolling(true);

					String time =
							((convertTimeToMin(mItinerary.getWalkStart().getDuration()) > 1) ?
									getString(R.string.itinerary_min_plural)
											.replace("[empty]",
													String.valueOf(convertTimeToMin(
															mItinerary.getWalkStart().getDuration())))
									: getString(R.string.itinerary_min_singular)
											.replace("[empty]", String.valueOf(convertTimeToMin(
													mItinerary.getWalkStart().getDuration()))));
					((TextView) itemStartView.findViewById(R.id.textViewTime)).setText(time);

					itemStartView.findViewById(R.id.linearLayoutDuration).setVisibility(View.VISIBLE);
					itemStartView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
					itemStartView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							OnlineMapFragment onlineMapFragment = new OnlineMapFragment();

							Bundle args = new Bundle();
							args.putString("polyline", mItinerary.getWalkStart().getPolyline());
							args.putString("duration",
									getString(R.string.itinerary_min).replace("[empty]",
											String.valueOf(convertTimeToMin(
													mItinerary.getWalkStart().getDuration())))
											.replace("*", ""));
							args.putString("distance", mItinerary.getWalkStart().getDistance());

							onlineMapFragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, onlineMapFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
					// The header is only added in this online-with-walk case. Otherwise the
					// generic start row may be added after trimming.
					mListViewSegments.addHeaderView(itemStartView);
				}

				// Online journeys and location starts show the address text. Offline address
				// starts show the first station of the first segment when that segment has
				// stations, so the segment list must not be empty here.
				if (mItinerary.isOnline() || mItinerary.getStartType() == Itinerary.StartEndType.MY_LOCATION) {
					mTvStart.setText(startAddress);
				} else {
					if (segments.get(0).getStations() != null) {
						mTvStart.setText(segments.get(0).getStations().get(0).getName());
					} else {
						mTvStart.setText(startAddress);
					}
				}

				break;
		}

		// Display the destination of the Itinerary
		switch (mItinerary.getEndType()) {

			// A station destination only sets the bottom label. Any end row comes from the
			// post-trimming step.
			case STATION:
				mTvEnd.setText(mItinerary.getEndPoi().getName(mMainActivity));
				break;
			// Mirrors the POI start: a clickable end row is added as a footer, with a walk button,
			// a duration or an airport bus row.
			case POI:
				mTvEnd.setText(mItinerary.getEndPoi().getName(mMainActivity));

				View endHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
						mListViewSegments, false);

				TextView textViewName = (TextView) endHeaderView.findViewById(R.id.textViewName);
				textViewName.setText(mItinerary.getEndPoi().getName(mMainActivity));
				textViewName.setHorizontallyScrolling(true);
				textViewName.setBackgroundResource(R.drawable.block_stations_button);
				textViewName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Fragment fragment = null;

						if (mItinerary.getEndPoi() instanceof PoiTourism) {
							fragment = new PoiTourismFragment();
						} else if (mItinerary.getEndPoi() instanceof PoiAirport) {
							fragment = new PoiAirportFragment();
						} else if (mItinerary.getEndPoi() instanceof PoiStation) {
							fragment = new PoiStationFragment();
						}

						Bundle args = new Bundle();
						args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", mItinerary.getEndPoi());
						if (fragment != null) {
							fragment.setArguments(args);
						}
						Message message = mMainActivity.getHandler().obtainMessage();
						message.obj = fragment;
						message.arg1 = 0;
						message.what = 0;
						message.sendToTarget();
					}
				});

				ViewGroup.LayoutParams layoutParams = textViewName.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textViewName.setLayoutParams(layoutParams);

				// Same choice as for the start, using getWalkItineraryTo and the end walk.
				if (mItinerary.getEndPoi() instanceof PoiTourism) {
					// In case the POI is a PoiTourism, check if there is a walking itinerary
					if (((PoiTourism) mItinerary.getEndPoi()).getWalkItineraryTo() != null) {
						// There is an itinerary

						endHeaderView.findViewById(R.id.linearLayoutDuration).setVisibility(View.GONE);
						// The info icon replaces the map icon, and the duration stays hidden for a
						// stored walk.
						endHeaderView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
						((ImageButton) endHeaderView.findViewById(R.id.imageButtonMaps))
								.setImageResource(R.drawable.information_green_button);
						endHeaderView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								WalkItineraryFragment walkItineraryFragment = new WalkItineraryFragment();
								Bundle args = new Bundle();
								args.putParcelable("net.welbevio.ratp.tourisme.EXTRA_WALK_ITINERARY",
										mDbManager.getWalkItinerary(
												((PoiTourism) mItinerary.getEndPoi()).getWalkItineraryTo()));
								walkItineraryFragment.setArguments(args);

								FragmentTransaction transaction = getActivity().getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.fragment_container, walkItineraryFragment);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						});
					} else if (mItinerary.isOnline() && mItinerary.getWalkEnd() != null) {
						// Same singular and plural rule as the start walk, applied to the end walk
						// duration.
						String time =
								((convertTimeToMin(mItinerary.getWalkEnd().getDuration()) > 1) ? getString(
										R.string.itinerary_min_plural)
										.replace("[empty]",
												String.valueOf(convertTimeToMin(mItinerary.getWalkEnd().getDuration())))
										: getString(R.string.itinerary_min_singular)
												.replace("[empty]",
														String.valueOf(convertTimeToMin(
																mItinerary.getWalkEnd().getDuration()))));
						((TextView) endHeaderView.findViewById(R.id.textViewTime)).setText(time);

						endHeaderView.findViewById(R.id.linearLayoutDuration).setVisibility(View.VISIBLE);
						endHeaderView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
						endHeaderView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								OnlineMapFragment onlineMapFragment = new OnlineMapFragment();

								Bundle args = new Bundle();
								args.putString("polyline", mItinerary.getWalkEnd().getPolyline());
								args.putString("duration",
										getString(R.string.itinerary_min).replace("[empty]",
												String.valueOf(convertTimeToMin(
														mItinerary.getWalkEnd().getDuration())))
												.replace("*", ""));
								args.putString("distance", mItinerary.getWalkEnd().getDistance());

								onlineMapFragment.setArguments(args);

								FragmentTransaction transaction = getActivity().getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.fragment_container, onlineMapFragment);
								transaction.addToBackStack(null);
								transaction.commit();
							}
						});
					}
				} else if (mItinerary.getEndPoi() instanceof PoiAirport) {

					// An airport end with a usable bus mode adds the airport bus row as a footer
					// instead of endHeaderView, and sets mBusEnd.
					PoiAirport poiAirport = (PoiAirport) mItinerary.getEndPoi();

					// Affichage de la liste des lignes end
					if (mItinerary.getEndMode() != null && !mItinerary.getEndMode().isRisOnly()) {

						mBusEnd = true;
						mListViewSegments.addFooterView(createAirportSegment(true, poiAirport, mItinerary.getEndMode()));
						// Skips the footer below, so the bus row is the only end row for this
						// case.
						break;
					}
				}
				// Reached for every POI end except the airport bus case above.
				mListViewSegments.addFooterView(endHeaderView);
				break;
			// Offline, the bottom label is the last station of the last segment when that segment
			// has stations, and otherwise keeps its previous text. Online, it is the destination
			// address text.
			case ADDRESS:

				if (!mItinerary.isOnline()) {
					if (segments.size() > 0 && segments.get(segments.size() - 1).getStations() != null) {
						mTvEnd.setText(segments.get(segments.size() - 1).getStations()
								.get(segments.get(segments.size() - 1).getStations().size() - 1).getName());
					}
				} else {
					mTvEnd.setText(destinationAddress);
				}

				// As at the start, an online journey with an end walk gets a footer row with the
				// address, the walk time and a map button.
				if (mItinerary.isOnline() && mItinerary.getWalkEnd() != null) {
					// Footer View
					View itemEndView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
							mListViewSegments, false);
					((TextView) itemEndView.findViewById(R.id.textViewName)).setText(destinationAddress);
					((TextView) itemEndView.findViewById(R.id.textViewName)).setHorizontallyScrolling(true);

					String time =
							((convertTimeToMin(mItinerary.getWalkEnd().getDuration()) > 1) ?
									getString(R.string.itinerary_min_plural)
											.replace("[empty]",
													String.valueOf(convertTimeToMin(
															mItinerary.getWalkEnd().getDuration())))
									: getString(R.string.itinerary_min_singular)
											.replace("[empty]", String.valueOf(convertTimeToMin(
													mItinerary.getWalkEnd().getDuration()))));
					((TextView) itemEndView.findViewById(R.id.textViewTime)).setText(time);

					itemEndView.findViewById(R.id.linearLayoutDuration).setVisibility(View.VISIBLE);
					itemEndView.findViewById(R.id.imageButtonMaps).setVisibility(View.VISIBLE);
					itemEndView.findViewById(R.id.imageButtonMaps).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							OnlineMapFragment onlineMapFragment = new OnlineMapFragment();

							Bundle args = new Bundle();
							args.putString("polyline", mItinerary.getWalkEnd().getPolyline());
							args.putString("duration",
									getString(R.string.itinerary_min).replace("[empty]",
											String.valueOf(convertTimeToMin(
													mItinerary.getWalkEnd().getDuration())))
											.replace("*", ""));
							args.putString("distance", mItinerary.getWalkEnd().getDistance());

							onlineMapFragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, onlineMapFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
					mListViewSegments.addFooterView(itemEndView);
				}

				break;
			// Other end types, such as MY_LOCATION, set neither the bottom label nor a footer
			// here. The trimmed-list step below may still add an end row.
			default:
		}

		// Remove the unwanted segments, walking the list backwards
		ListIterator<ItinerarySegment> segIter = segments.listIterator(segments.size());
		while (segIter.hasPrevious()) {
			// previous() moves the cursor back one entry, and remove() drops that entry without
			// disturbing the entries still to visit.
			if (weWantToDelete(segIter.previous())) {
				segIter.remove();
			}
		}

		if (segments.size() > 0) {
			// A first segment without a line id is a walking segment. The start name row then goes
			// above it.
			Integer segLineId = segments.get(0).getLineId();
			// The row is skipped when the airport bus row already heads the list, and when the
			// start is a POI, which has its own header from the switch above.
			if (segLineId == null && !mBusStart && mItinerary.getStartType() != Itinerary.StartEndType.POI){
				// Add the place name as the first row
				View startHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
						null);

				TextView textViewName = (TextView) startHeaderView.findViewById(R.id.textViewName);
				// With no start POI, as for an address start, the row is added with its layout
				// text and no click handler.
				if (mItinerary.getStartPoi() != null) {
					if (mItinerary.getStartPoi().getName(mMainActivity) == null) {
						textViewName.setText("");
					} else {
						textViewName.setText(mItinerary.getStartPoi().getName(mMainActivity));
					}
					// A click opens the online or offline map, based on the activity's
					// connectivity, centred on the start POI's coordinates.
					textViewName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment fragment;
							if (((MainActivity) getActivity()).isOnline()) {
								fragment = new OnlineMapFragment();
							} else {
								fragment = new OfflineMapFragment();
								((OfflineMapFragment) fragment).setFromRIS();
							}
							Bundle args = new Bundle();
							double lat = mItinerary.getStartPoi().getLatitude();
							double lon = mItinerary.getStartPoi().getLongitude();
							args.putDouble("latitude", lat);
							args.putDouble("longitude", lon);
							fragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
				}
				textViewName.setHorizontallyScrolling(true);
				textViewName.setBackgroundResource(R.drawable.block_stations_button);

				ViewGroup.LayoutParams layoutParams = textViewName.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textViewName.setLayoutParams(layoutParams);

				// Added after any headers from the start switch, so it sits below them and above
				// the segment rows.
				mListViewSegments.addHeaderView(startHeaderView);
			}

			// Same rule at the end: a final walking segment gets an end name row as a footer,
			// unless an airport bus row or POI end row is already there.
			Integer segEndLineId = !segments.isEmpty() ? segments.get(segments.size() - 1).getLineId() : null;
			if (segEndLineId == null && !mBusEnd && mItinerary.getEndType() != Itinerary.StartEndType.POI){
				// Add the place name as the last row
				View endHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_item_start_end,
						null);

				TextView textViewName = (TextView) endHeaderView.findViewById(R.id.textViewName);
				// A null end-POI name becomes "" rather than leaving the layout text.
				if (mItinerary.getEndPoi() != null) {
					textViewName.setText(
							mItinerary.getEndPoi().getName(mMainActivity) == null ? "" : mItinerary.getEndPoi().getName(mMainActivity));
					textViewName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment fragment;
							if (((MainActivity) getActivity()).isOnline()) {
								fragment = new OnlineMapFragment();
							} else {
								fragment = new OfflineMapFragment();
								((OfflineMapFragment) fragment).setFromRIS();
							}
							Bundle args = new Bundle();
							double lat = mItinerary.getEndPoi().getLatitude();
							double lon = mItinerary.getEndPoi().getLongitude();

							args.putDouble("latitude", lat);
							args.putDouble("longitude", lon);
							fragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
				}
				textViewName.setHorizontallyScrolling(true);
				textViewName.setBackgroundResource(R.drawable.block_stations_button);

				ViewGroup.LayoutParams layoutParams = textViewName.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textViewName.setLayoutParams(layoutParams);

				// This footer follows any footer added by the end switch.
				mListViewSegments.addFooterView(endHeaderView);
			}
		}
		// Add 5 minutes to each bus route
		int airportWalkTime = 0;
		if (segments.size() > 0) {
			// Adds a 5-minute walking row before the first segment when an airport bus starts the
			// list and the first kept segment is a transport one. A new ItinerarySegment has no
			// line id, so the adapter shows it as a connection row.
			if (mBusStart && segments.get(0).getLineId() != null) {
				ItinerarySegment airportWalking = new ItinerarySegment();
				airportWalking.setSegmentTime(5 * 60);
				segments.add(0, airportWalking);

				// The total shown below grows by 300 s, not the itinerary's own total, which is
				// shown again each time the view is built. For example, 1500 s becomes 1800 s.
				airportWalkTime += 5 * 60;
			}
			// The same 5-minute row goes after the last segment when the list ends with a
			// transport segment and an airport bus row follows.
			if (mBusEnd && segments.get(segments.size() - 1).getLineId() != null) {
				ItinerarySegment airportWalking = new ItinerarySegment();
				airportWalking.setSegmentTime(5 * 60);
				segments.add(airportWalking);

				airportWalkTime += 5 * 60;
			}
		}

		// Add the walk time into account
		int totalTime = (mItinerary.getWalkStart() != null ? mItinerary.getWalkStart().getDuration() : 0) + mItinerary.getSimpleItinerary().getTotalTime() + airportWalkTime +
				(mItinerary.getWalkEnd() != null ? mItinerary.getWalkEnd().getDuration() : 0);
		// Display the total time
		String numberOfMinutes = getString(R.string.itinerary_min).replace("[empty]",
				String.valueOf(convertTimeToMin(totalTime)));
		// totalTime adds the start walk, the itinerary total, the airport extra and the end walk.
		// For example, 120 + 1500 + 300 + 60 = 1980 s, shown as 33 minutes. The span colors only
		// the last character of the minutes string.
		SpannableStringBuilder str = new SpannableStringBuilder(numberOfMinutes);
		str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.asterisk)),
				numberOfMinutes.length() - 1, numberOfMinutes.length(), 0);
		mTvTotalTime.setText(str);

		// Add "how to calculate the time of the trip" button
		mListViewSegments.addFooterView(mBtnLayout);

		// Create the adapter, used to display the different segments of the itinerary
		SegmentAdapter segmentAdapter = new SegmentAdapter(segments);
		// The adapter holds this same trimmed and extended list. The calculate-button footer above
		// sits after every end row and before the event banner.
		mListViewSegments.setAdapter(segmentAdapter);

		// Adding a Listener on the 'schematic map' button
		mBtnPlan.setOnClickListener(new OnClickListener() {

			// The schematic map gets the simple itinerary and, when an airport bus row is shown,
			// the station of that bus mode, loaded from the database at click time.
			@Override
			public void onClick(View v) {
				// Before displaying the schematic map, all the data needed is added to Bundle (passed
				// to the fragment)
				Fragment schematicMapFragment = new SchematicMapFragment();

				Bundle args = new Bundle();
				args.putParcelable("itinerary", mItinerary.getSimpleItinerary());
				// The bus start and end extras are only present when the matching flag is set, so
				// the map fragment gets neither for non-airport journeys.
				if (mBusStart) {
					args.putParcelable("busStartStation",
							mDbManager.getStation(mItinerary.getStartMode().getStationId()));
				}
				if (mBusEnd) {
					args.putParcelable("busEndStation",
							mDbManager.getStation(mItinerary.getEndMode().getStationId()));
				}

				schematicMapFragment.setArguments(args);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_container, schematicMapFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		// Called last so the banner footer comes after the calculate button.
		displayEvent();

	}

	/**
	 * Display a warning if there is an Event associated to the different segments of the itinerary
	 */
	private void displayEvent() {

		// Returns at once when there is no itinerary.
		if (mItinerary == null)
			return;

		// Create a list of segments
		List<ItinerarySegment> segments = new ArrayList(mItinerary.getSimpleItinerary().getSegments());
		// Reused for each station. A new StationLine is created per station, so the list never
		// holds the same instance twice.
		StationLine stationLine;
		List<StationLine> stationLinesFromSegments = new ArrayList<>();
		// Get all the stationLines from the segments
		for (ItinerarySegment segment : segments) {
			// This uses the untrimmed segment list, so segments hidden from the display still
			// count toward impacted lines. Null station entries are skipped, as are segments
			// without stations or without a line id.
			if (segment.getStations() == null || segment.getLineId() == null) {
				continue;
			}
			// Each station along a transport segment becomes a station and line pair. A segment
			// with N stations contributes N pairs.
			for (Station station : segment.getStations()) {
				if (station != null) {
					// The line id is unboxed here. The null check above means it is never null at
					// this point.
					stationLine =
							new StationLine(station.getId(), segment.getLineId().intValue(), segment.getLineName());
					stationLinesFromSegments.add(stationLine);
				}
			}
		}

		// Get the lines impacted along the itinerary
		List<Integer> impactedLines =
				DatabaseManager.getInstance(getActivity()).getImpactedLines(stationLinesFromSegments);

		// Get the event that impacts the itinerary
		final BannerRI bannerRI =
				DatabaseManager.getInstance(getActivity()).getBannerRI(impactedLines, Locale.getDefault());

		// At most one banner is shown: the single BannerRI the database returns for the impacted
		// lines in the device locale, or none when it returns null.
		if (bannerRI != null) {
			// Display a banner + show a popup when clicking on it

			FrameLayout frameLayoutEventBannerHeader =
					(FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.event_banner, mListViewSegments,
							false);
			((ImageView) frameLayoutEventBannerHeader.findViewById(R.id.banner_event_type_imageview))
					.setImageResource(bannerRI.getType() == Event.EventType.TRAVAUX ? R.drawable.ic_travaux
							: R.drawable.btn_information_green);
			((TextView) frameLayoutEventBannerHeader.findViewById(R.id.banner_textview)).setText(bannerRI.getText());

			// A click passes only the banner id to EventFragment through the activity handler,
			// then records a popup screen event.
			frameLayoutEventBannerHeader.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// An Event dialog is displayed
					Bundle args = new Bundle();
					// Only the id travels in the arguments.
					args.putInt("bannerRI", bannerRI.getId());
					Fragment eventFragment = new EventFragment();
					eventFragment.setArguments(args);

					Message message = new Message();

					message.obj = eventFragment;
					message.arg1 = 0;
					message.what = 0;

					((MainActivity)getActivity()).getHandler().sendMessage(message);

					// Analytics
					mFbTracker.TrackScreen(FbConstants.EVSCN_TRAVAUX,
							FbConstants.EVCONTG_POPUP);
				}
			});
			// Added after setAdapter, so it is the last footer in the list.
			mListViewSegments.addFooterView(frameLayoutEventBannerHeader);
		}
	}

	/**
	 * Defines what segments we want to remove from the itinerary
	 *
	 * @param segment The segment to studied
	 * @return True if the segment needs to be removed
     */
	private boolean weWantToDelete(ItinerarySegment segment) {
		// Drops a transport segment with zero time and fewer than two stations. Walking segments,
		// which have no line id, are never dropped. A transport segment is expected to carry a
		// station list.
		return segment.getLineId() != null && segment.getSegmentTime() == 0
				&& segment.getStations().size() < 2;
	}

	/**
	 * Builds the airport bus row. For an end row it reads station then airport; for a start row it
	 * reads airport then station. The direction text is the far end, and both names link to their
	 * detail or map screens.
	 */
	private View createAirportSegment(boolean isEnd, PoiAirport poiAirport, TransportMode mode) {
		// Inflated without a parent because it is added to the ListView as a header or footer, not
		// returned by the adapter.
		final View segmentTransportView = getActivity().getLayoutInflater()
				.inflate(R.layout.itinerary_item_transport, null);
		TextView textViewStation1 = (TextView) segmentTransportView.findViewById(R.id.textViewStation1);
		TextView textViewStation2 = (TextView) segmentTransportView.findViewById(R.id.textViewStation2);
		textViewStation1.setHorizontallyScrolling(true);
		textViewStation2.setHorizontallyScrolling(true);
		textViewStation1.setSingleLine();
		textViewStation2.setSingleLine();

		TextView textViewTime = (TextView) segmentTransportView.findViewById(R.id.textViewTime);

		TextView textViewDirection = (TextView) segmentTransportView.findViewById(R.id.textViewDirection);

		ImageView imageViewLine = (ImageView) segmentTransportView.findViewById(R.id.imageViewLine);
		ImageView imageViewLineBar = (ImageView) segmentTransportView.findViewById(R.id.imageViewLineBar);
		ImageView imageViewGroupOfLines = (ImageView) segmentTransportView.findViewById(R.id.imageViewGroupOfLines);

		textViewDirection.setHorizontallyScrolling(true);
		// The bus stop comes from the database by the mode's station id. Its coordinates feed the
		// map click handlers below.
		final Station station = mDbManager.getStation(mode.getStationId());
		// For an end row, the bus runs from the station to the airport, so the airport is both the
		// second name and the direction.
		if (isEnd) {
			textViewStation1.setText(station.getName());
			textViewStation1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Fragment fragment;
					if (((MainActivity) getActivity()).isOnline()) {
						fragment = new OnlineMapFragment();
					} else {
						fragment = new OfflineMapFragment();
						((OfflineMapFragment) fragment).setFromRIS();
					}
					Bundle args = new Bundle();
					double lat = station.getLatitude();
					double lon = station.getLongitude();
					args.putDouble("latitude", lat);
					args.putDouble("longitude", lon);
					fragment.setArguments(args);

					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

			// The airport name opens its POI detail screen through the activity handler.
			textViewStation2.setText(poiAirport.getName(mMainActivity));
			textViewStation2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Fragment fragment = new PoiAirportFragment();

					Bundle args = new Bundle();
					args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poiAirport);
					fragment.setArguments(args);

					Message message = mMainActivity.getHandler().obtainMessage();
					message.obj = fragment;
					message.arg1 = 0;
					message.what = 0;
					message.sendToTarget();
				}
			});

			// The direction text names where the bus is headed, so for the end row it is the
			// airport.
			textViewDirection.setText(poiAirport.getName(mMainActivity));
		} else {
			// For a start row, the airport comes first and the station second, and the station is
			// the direction.
			textViewStation1.setText(poiAirport.getName(mMainActivity));
			textViewStation1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Fragment fragment = new PoiAirportFragment();

					Bundle args = new Bundle();
					args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poiAirport);
					fragment.setArguments(args);

					Message message = mMainActivity.getHandler().obtainMessage();
					message.obj = fragment;
					message.arg1 = 0;
					message.what = 0;
					message.sendToTarget();
				}
			});

			textViewStation2.setText(station.getName());
			textViewStation2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Fragment fragment;
					if (((MainActivity) getActivity()).isOnline()) {
						fragment = new OnlineMapFragment();
					} else {
						fragment = new OfflineMapFragment();
						((OfflineMapFragment) fragment).setFromRIS();
					}
					Bundle args = new Bundle();
					double lat = station.getLatitude();
					double lon = station.getLongitude();
					args.putDouble("latitude", lat);
					args.putDouble("longitude", lon);
					fragment.setArguments(args);

					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

			textViewDirection.setText(station.getName());
		}
		// The mode's duration is put into the plural string as it is, with no seconds-to-minutes
		// conversion and no singular case.
		textViewTime.setText(getString(R.string.itinerary_min_plural).replace("[empty]",
				String.valueOf(mode.getDuration())));

		// getIdentifier looks up a drawable by name, such as "ic_" plus the mode's image name, and
		// returns 0 when there is no such drawable.
		imageViewGroupOfLines
				.setImageResource(getResources().getIdentifier("ic_" + mode.getImgLine(), "drawable",
						getActivity().getPackageName()));
		imageViewLine
				.setImageResource(getResources().getIdentifier("ic_" + mode.getImgLine(), "drawable",
						getActivity().getPackageName()));
		// The line icon is shown only when the mode has a network image name, and is hidden but
		// keeps its space otherwise.
		if (TextUtils.isEmpty(mode.getImgNetwork())) {
			imageViewLine.setVisibility(View.INVISIBLE);
		} else {
			imageViewLine.setVisibility(View.VISIBLE);
		}
		// The bar image uses the "img_" prefix with the same line image name.
		imageViewLineBar.setImageResource(getResources().getIdentifier("img_" + mode.getImgLine(), "drawable",
				getActivity().getPackageName()));

		// A network image, when present, replaces the group icon set above with "ic_" plus the
		// network name.
		if (!TextUtils.isEmpty(mode.getImgNetwork())) {
			imageViewGroupOfLines.setImageResource(getResources().getIdentifier(
					"ic_" + mode.getImgNetwork(), "drawable",
					getActivity().getPackageName()));
		}
		return segmentTransportView;
	}

	/**
	 * Used to create the adapter that will display the different segments of the itinerary
	 */
	private class SegmentAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this empty list with the caller's list itself, so later changes
		 * to that list would show after a notifyDataSetChanged.
		 */
		private List<ItinerarySegment> segments = new ArrayList();

		/**
		 * Receives the trimmed list from displayItinerary, including any 5-minute airport rows.
		 */
		SegmentAdapter(List<ItinerarySegment> segments) {
			this.segments = segments;
		}

		/**
		 * Header and footer rows are not counted here. ListView adds them around these rows
		 * itself.
		 */
		@Override
		public int getCount() {
			return segments.size();
		}

		/**
		 * Type 0 is a transport row with a line id, and type 1 is a walking row. This keeps
		 * recycled views matched to the right layout.
		 */
		@Override
		public int getItemViewType(int position) {
			ItinerarySegment segment = segments.get(position);
			if (segment.getLineId() != null) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Must equal the number of distinct values getItemViewType returns, which is two.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return segments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given. Because of the two view types, it always has the layout
		 * this segment needs, and every field below is set again on it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ItinerarySegment segment = segments.get(position);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view;
			// A non-null line id marks a transport segment and chooses the transport layout.
			// Otherwise the connection layout is used.
			if (segment.getLineId() != null) {
				// Is a bus/metro segment
				view = convertView != null ? convertView : inflater.inflate(R.layout.itinerary_item_transport, null);

				// Both station names stay on one scrolling line so long names do not push the row
				// taller.
				final TextView textViewStation1 = (TextView) view.findViewById(R.id.textViewStation1);
				final TextView textViewStation2 = (TextView) view.findViewById(R.id.textViewStation2);
				textViewStation1.setHorizontallyScrolling(true);
				textViewStation1.setSingleLine();
				textViewStation2.setHorizontallyScrolling(true);
				textViewStation2.setSingleLine();

				TextView textViewTime = (TextView) view.findViewById(R.id.textViewTime);

				final TextView textViewDirection = (TextView) view.findViewById(R.id.textViewDirection);
				textViewDirection.setHorizontallyScrolling(true);
				// Actual transport section
				final Station station1 = segment.getStations().get(0);
				// A null first station leaves this label without new text or a click handler.
				if (station1 != null) {
					textViewStation1.setText(station1.getName());
					textViewStation1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment fragment;
							if (((MainActivity) getActivity()).isOnline()) {
								fragment = new OnlineMapFragment();
							} else {
								fragment = new OfflineMapFragment();
								((OfflineMapFragment) fragment).setFromRIS();
							}
							Bundle args = new Bundle();
							double lat = station1.getLatitude();
							double lon = station1.getLongitude();
							args.putDouble("latitude", lat);
							args.putDouble("longitude", lon);
							fragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
				}
				// The last station in the list is the alighting station. With one station,
				// station1 and station2 are the same entry.
				final Station station2 = segment.getStations().get(segment.getStations().size() - 1);
				if (station2 != null) {
					textViewStation2.setText(station2.getName());
					textViewStation2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment fragment;
							if (((MainActivity) getActivity()).isOnline()) {
								fragment = new OnlineMapFragment();
							} else {
								fragment = new OfflineMapFragment();
								((OfflineMapFragment) fragment).setFromRIS();
							}
							Bundle args = new Bundle();
							double lat = station2.getLatitude();
							double lon = station2.getLongitude();
							args.putDouble("latitude", lat);
							args.putDouble("longitude", lon);
							fragment.setArguments(args);

							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.fragment_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
				}

				// Same rule as the walk headers: 600 s shows 10 minutes with the plural string,
				// and 60 s shows 1 with the singular.
				textViewTime.setText(convertTimeToMin(segment.getSegmentTime()) > 1 ?
						getString(R.string.itinerary_min_plural)
								.replace("[empty]",
										String.valueOf(convertTimeToMin(
												segment.getSegmentTime())))
						: getString(R.string.itinerary_min_singular)
								.replace("[empty]",
										String.valueOf(
												convertTimeToMin(segment.getSegmentTime()))));

				// The direction name is looked up by direction id each time a row is bound. The id
				// is unboxed, so a transport segment needs one.
				textViewDirection.setText(mDbManager.getDirection(segment.getDirectionId().intValue()).getName());

				ImageView imageViewLine = (ImageView) view.findViewById(R.id.imageViewLine);
				// The drawable name is "ic_" plus the group name lowercased in the French locale,
				// "_", and the line name lowercased. For example, group "Metro" and line "1" give
				// "ic_metro_1".
				imageViewLine.setImageResource(getResources()
						.getIdentifier(
								"ic_" + mDbManager.getGroupOfLines(segment.getLineId()).getName().toLowerCase(Locale.FRENCH)
										+ "_" + segment.getLineName().toLowerCase(),
								"drawable",
								getActivity().getPackageName()));
				ImageView imageViewLineBar = (ImageView) view.findViewById(R.id.imageViewLineBar);
				// Same name scheme with the "img_" prefix for the bar image.
				imageViewLineBar.setImageResource(getResources()
						.getIdentifier(
								"img_" + mDbManager.getGroupOfLines(segment.getLineId()).getName().toLowerCase(Locale.FRENCH)
										+ "_" + segment.getLineName().toLowerCase(),
								"drawable",
								getActivity().getPackageName()));

				ImageView imageViewGroupOfLines = (ImageView) view.findViewById(R.id.imageViewGroupOfLines);
				// The group icon uses the group name with "_all" in place of a line name.
				imageViewGroupOfLines.setImageResource(getResources().getIdentifier(
						"ic_" + mDbManager.getGroupOfLines(segment.getLineId()).getName().toLowerCase(Locale.FRENCH)
								+ "_all", "drawable",
						getActivity().getPackageName()));

			} else {
				// Is a walking segment
				view = convertView != null ? convertView : inflater.inflate(R.layout.itinerary_item_connection, null);

				// Show duration
				TextView textViewTime = (TextView) view.findViewById(R.id.textViewTime);
				// A walking row shows only its duration, with the same singular and plural rule.
				// The synthetic airport rows give 300 s, shown as 5 minutes.
				textViewTime.setText(convertTimeToMin(segment.getSegmentTime()) > 1 ? getString(
						R.string.itinerary_min_plural).replace(
						"[empty]", String.valueOf(convertTimeToMin(segment.getSegmentTime())))
						: getString(
								R.string.itinerary_min_singular).replace(
								"[empty]",
								String.valueOf(convertTimeToMin(segment.getSegmentTime()))));
			}

			return view;
		}

	}

}
