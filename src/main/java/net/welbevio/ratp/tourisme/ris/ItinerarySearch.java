/*
 * Runs one itinerary search as a chain of steps: it matches the typed start and end text to known
 * points, geocodes plain addresses, finds nearby stations, runs the transit query, fetches walking
 * legs and posts a result screen. A public start call fills the shared Itinerary and then runs
 * end, airport, prepareStart, prepareEnd, ris and direction in turn. At each step the chain either
 * returns KO after posting an error screen, returns USER_ACTION after posting a choice screen, or
 * calls the next step. The answers from those screens come back through setAirportChoice,
 * setAddresses or getResult, which resume the chain where it paused. Every screen is sent as a
 * Message to the activity's Handler, with a count of back-stack entries to pop first; setStop
 * mutes the screens and abort makes the network steps give up.
 */
package net.welbevio.ratp.tourisme.ris;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import co.mirivex.geokitjava.LatLng;

import com.google.android.gms.analytics.Tracker;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.welbevio.ratp.tourisme.AirportFragment;
import net.welbevio.ratp.tourisme.DisambiguationFragment;
import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.ItineraryResultFragment;
import net.welbevio.ratp.tourisme.LongWalkFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.io.services.OnYourMapApi;
import net.welbevio.ratp.tourisme.model.Address;
import net.welbevio.ratp.tourisme.model.Itinerary;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.SerializableLatLng;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.model.WalkSegment;
import net.welbevio.ratp.tourisme.model.oym.DirectionRouteResponse;
import net.welbevio.ratp.tourisme.model.oym.RouteRequest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.service.ItineraryManager;
import net.welbevio.ratp.tourisme.util.AppUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance serves one search, because the fields below carry the typed text, matched points
 * and candidate lists from the first call into the resuming calls.
 */
public class ItinerarySearch {

    private final static String TAG = "ItinerarySearch";
    private final static int CONNECTION_TIMEOUT = 5000;
    private final static int SOCKET_TIMEOUT = 5000;

    private static final String TAG_ACTION = "action";

    /**
     * These hold the same values as the arg2 that onStartError (0) and onEndError (1) put on their
     * message, telling the handler which field failed.
     */
    public static final int ERROR_START = 0;
    public static final int ERROR_END = 1;

    /**
     * These are the return codes of every step. OK follows a posted result. KO follows an error,
     * or a transit query that found nothing (that case posts no screen). USER_ACTION means a
     * screen is waiting and a public method will resume the chain.
     */
    private static final int OK = 0;
    private static final int KO = 1;
    private static final int USER_ACTION = 2;

    /**
     * A walking leg longer than this (20 minutes) sends direction to the long-walk screen. The
     * check is strict, so a 1260 s leg triggers it and a 1200 s leg does not.
     */
    private final static int MAX_WALK_SECONDS = 1200;

    private MainActivity mActivity;
    private MainApplication mApp;
    private FbHelper mFbTracker;
    private Tracker mTracker;
    private DatabaseManager mDbManager;

    private Itinerary mItinerary;

    private OnYourMapApi onYourMapApi;

    /**
     * Comes from the constructor and is cleared by abort. While it is false, text that matches no
     * known point fails instead of being geocoded, and no walking legs are fetched.
     */
    private boolean mIsOnline;
    private CriteriaTravel mCriteriaTravel;

    /**
     * Text as the user typed it. A partner location match replaces it with that location's postal
     * address before geocoding. The start field stays null when the search starts from the device
     * location.
     */
    private String mStartField;
    private String mEndField;
    private PointOfInterest mPoiStart;
    private PartnerLocation mPartnerLocationStart;
    private PartnerLocation mPartnerLocationEnd;
    private PoiAirport mStartAirport;
    private PoiAirport mEndAirport;
    private PointOfInterest mPoiEnd;
    /**
     * Set only when geocoding returns several usable candidates. A non-null list on either side
     * sends prepareEnd to the disambiguation screen.
     */
    private ArrayList<Address> mStartAddresses;
    private ArrayList<Address> mEndAddresses;
    private Location mMyLocation;

    /**
     * When true, the methods that post screens return at once, although the steps still run and
     * return their codes.
     */
    private boolean mStop = false;
    /**
     * Set by abort. After that getDirection returns null at once and direction goes straight to
     * getResult.
     */
    private boolean mAbort = false;
    private HttpURLConnection mHttpGet;
    /**
     * Number of back-stack entries the handler pops before adding the next screen. It is 1 after
     * the airport or long-walk screens, so the next screen replaces them, and 0 otherwise.
     */
    private int mPopBackStackTimes = 0;

    /**
     * Creates the empty itinerary tagged with the online flag and looks up the database and
     * trackers. The trackers stay null when getApplication gives null, and start checks for that
     * before tracking.
     */
    public ItinerarySearch(MainActivity context, boolean isOnline, CriteriaTravel criteriaTravel, OnYourMapApi onYourMapApi) {
        this.mActivity = context;
        this.mIsOnline = isOnline;
        mCriteriaTravel = criteriaTravel;
        this.onYourMapApi = onYourMapApi;

        mItinerary = new Itinerary();
        mItinerary.setOnline(mIsOnline);

        mApp = (MainApplication) context.getApplication();

        mDbManager = DatabaseManager.getInstance(context);

        MainApplication app = (MainApplication) context.getApplication();
        if (app != null) {
            mFbTracker = app.getFbTracker();

            mTracker = app.getDefaultTracker();

            // Clears the application's POI-list-updated flag when it is set.
            if (app.isPOIListUpdated()) {
                app.setPOIListUpdated(false);
            }
        }
    }

    private String getStartField() {
        return mStartField;
    }

    private String getEndField() {
        return mEndField;
    }

    private ArrayList<Address> getStartAddresses() {
        return mStartAddresses;
    }

    private ArrayList<Address> getEndAddresses() {
        return mEndAddresses;
    }

    /**
     * Entry point for two typed fields; a null in either one throws. When the start text matches a
     * known point, the start side is filled at once. An airport match is held for the airport
     * screen. Unmatched text is kept as an address to geocode online, or ends the search offline.
     * The method returns whatever code the rest of the chain returns.
     */
    public int start(String startField, String endField) {
        mStartField = startField;
        mEndField = endField;

        if (mStartField == null || mEndField == null) {
            throw new IllegalArgumentException("Start and/or end field(s) must not be null.");
        }

        // Both lookups run, but the partner location is used only when no point matched.
        mPoiStart = isPoi(mStartField);

        mPartnerLocationStart = isAPartnerLocation(mStartField);

        if (mPoiStart != null) {
            mItinerary.setStartPoi(mPoiStart);
            if (mPoiStart instanceof Station) {
                // For a station, its own id goes into the start id map with value 0.
                mItinerary.addRisStartId(mPoiStart.getId(), 0);
                mItinerary.setStartType(Itinerary.StartEndType.STATION);
            } else if (mPoiStart instanceof PoiTourism) {
                // A tourism point without a first station adds no ids and leaves the start type
                // unchanged. The second station counts only when a first exists: stationId1 = 12
                // and stationId2 = null adds only 12.
                if (((PoiTourism) mPoiStart).getStationId1() != null) {
                    mItinerary.addRisStartId(((PoiTourism) mPoiStart).getStationId1(), 0);
                    mItinerary.setStartType(Itinerary.StartEndType.POI);
                    if (((PoiTourism) mPoiStart).getStationId2() != null) {
                        mItinerary.addRisStartId(((PoiTourism) mPoiStart).getStationId2(), 0);
                    }
                }
            } else if (mPoiStart instanceof PoiAirport) {
                // An airport gets no station ids yet; setAirportChoice adds them once the user
                // picks a mode.
                mItinerary.setStartType(Itinerary.StartEndType.POI);
                mStartAirport = (PoiAirport) mPoiStart;
            } else if (mPoiStart instanceof PoiStation) {
                if (((PoiStation) mPoiStart).getStationId() != null) {
                    mItinerary.addRisStartId(((PoiStation) mPoiStart).getStationId(), 0);
                    mItinerary.setStartType(Itinerary.StartEndType.POI);
                }
            }
        } else if (!mIsOnline) {
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_RI, FbConstants.EVACT_RI_ERROR, FbConstants.EVLBL_RI_GEOLOC_ERROR);
                }
                onStartError(ItineraryError.GEOCODING_IMPOSSIBLE);
                mItinerary = null;
                return KO;
        } else {
            if (mPartnerLocationStart != null) {
                mStartField = mPartnerLocationStart.getAddress();
                mItinerary.setStartPartnerLocation(mPartnerLocationStart);
            }
            // Online, empty start text throws instead of posting an error screen.
            if (mStartField == null || mStartField.length() == 0) {
                throw new IllegalArgumentException("Location is missing. Use start(Location myLocation) instead.");
            }
            mItinerary.setStartType(Itinerary.StartEndType.ADDRESS);

        }
        return end();
    }

    /**
     * Compares the raw text, exactly and with case, against each location name of every partner,
     * and returns the first match or null. The text must be non-null, which both callers check
     * first.
     */
    private PartnerLocation isAPartnerLocation(String text) {
        Iterator<Partner> it = MainApplication.get().getRemoteDataManager().getPartnersPOI(mActivity).iterator();
        while (it.hasNext()) {
            Partner partner = it.next();
            for (PartnerLocation partnerLocation : partner.getLocations()) {
                if (text.equals(partnerLocation.getName())) {
                    return partnerLocation;
                }
            }
        }
        return null;
    }

    /**
     * Entry point that uses the device position as start. A reading that is missing, or 120000 ms
     * old or older, is rejected: one taken 119 s ago passes and one taken 120 s ago fails. The
     * start field stays null, so an error screen carries only the end text.
     */
    public int start(Location myLocation, String end) {
        mEndField = end;
        mMyLocation = myLocation;

        if (mEndField == null) {
            throw new IllegalArgumentException("End field must not be null.");
        }

        if (mMyLocation == null || System.currentTimeMillis() - mMyLocation.getTime() >= 1000*60*2 ) {
            onStartError(ItineraryError.UNKNOWN_LOCATION);
            mItinerary = null;
            return KO;
        } else {
            mItinerary.setStartType(Itinerary.StartEndType.MY_LOCATION);
            Log.d("ItineraryFragment", "Location is not null");
        }
        return end();
    }

    /**
     * Resolves the destination the same way start resolves the origin. Differences: an offline
     * failure is not tracked, and empty text posts EMPTY_FIELD instead of throwing. It then hands
     * over to airport.
     */
    private int end() {
        if (mEndField == null) {
            throw new IllegalArgumentException("End field must be set before.");
        }

        mPoiEnd = isPoi(mEndField);

        mPartnerLocationEnd = isAPartnerLocation(mEndField);

        if (mPoiEnd != null) {
            mItinerary.setEndPoi(mPoiEnd);
            if (mPoiEnd instanceof Station) {
                mItinerary.addRisEndId(mPoiEnd.getId(), 0);
                mItinerary.setEndType(Itinerary.StartEndType.STATION);
            } else if (mPoiEnd instanceof PoiTourism) {
                if (((PoiTourism) mPoiEnd).getStationId1() != null) {
                    mItinerary.addRisEndId(((PoiTourism) mPoiEnd).getStationId1(), 0);
                    mItinerary.setEndType(Itinerary.StartEndType.POI);
                    if (((PoiTourism) mPoiEnd).getStationId2() != null) {
                        mItinerary.addRisEndId(((PoiTourism) mPoiEnd).getStationId2(), 0);
                    }
                }
            } else if (mPoiEnd instanceof PoiAirport) {
                mItinerary.setEndType(Itinerary.StartEndType.POI);
                mEndAirport = (PoiAirport) mPoiEnd;
            } else if (mPoiEnd instanceof PoiStation) {
                if (((PoiStation) mPoiEnd).getStationId() != null) {
                    mItinerary.addRisEndId(((PoiStation) mPoiEnd).getStationId(), 0);
                    mItinerary.setEndType(Itinerary.StartEndType.POI);
                }
            }
        } else {
            if (!mIsOnline) {
                mItinerary = null;
                onEndError(ItineraryError.GEOCODING_IMPOSSIBLE);
                return KO;
            } else {
                if (mPartnerLocationEnd != null) {
                    mEndField = mPartnerLocationEnd.getAddress();
                    mItinerary.setEndPartnerLocation(mPartnerLocationEnd);
                }
                // Anything shorter than two characters is rejected, so a one-letter destination
                // fails here as well as an empty one.
                if (mEndField == null || mEndField.length() <= 1) {
                    mItinerary = null;
                    onEndError(ItineraryError.EMPTY_FIELD);
                    return KO;
                } else {
                    mItinerary.setEndType(Itinerary.StartEndType.ADDRESS);
                }
            }
        }
        return airport();
    }

    /**
     * If either side matched an airport, the chain pauses on the airport screen and
     * setAirportChoice later resumes it at prepareStart.
     */
    private int airport() {
        if (mStartAirport == null && mEndAirport == null) {
            return prepareStart();
        } else {
            onAirport(mStartAirport, mEndAirport);
            return USER_ACTION;
        }
    }

    /**
     * Acts only for ADDRESS and MY_LOCATION starts, because points and stations already got their
     * ids in start and go straight on to prepareEnd. It returns KO at once when an earlier failure
     * cleared the itinerary.
     */
    private int prepareStart() {
        if (mItinerary != null) {
            if (mItinerary.getStartType() == Itinerary.StartEndType.ADDRESS) {
                if (mPartnerLocationStart != null && mPartnerLocationStart.getAddress() != null) {
                    mStartField = mPartnerLocationStart.getAddress();
                }
                // No result ends with GEOCODING_NO_RESULT. One complete result gets its nearest
                // stations. Several results are all kept for the user to choose from, but one
                // incomplete candidate fails the whole step.
                ArrayList<Address> addresses = androidGeocode(mStartField, onYourMapApi);
                if (addresses == null || addresses.isEmpty()) {
                    onStartError(ItineraryError.GEOCODING_NO_RESULT);
                    return KO;
                } else if (addresses.size() == 1) {
                    if (addresses.get(0).getShortAddress() != null && addresses.get(0).getLocation() != null) {
                        mItinerary.setStartAddress(addresses.get(0));
                        // An empty map means no station was found near the address, so the search
                        // ends here.
                        Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(addresses.get(0).getLocation().toLatLng());
                        if (stationsIds.isEmpty()) {
                            Log.w(TAG, "No station near to address");
                            onStartError(ItineraryError.NO_STATION_NEARBY);
                            return KO;
                        }
                        mItinerary.setRisStartId(stationsIds);
                    } else {
                        onStartError(ItineraryError.GEOCODING_NO_RESULT);
                        return KO;
                    }
                } else {
                    // No start address or ids are set on this path; setAddresses sets them after
                    // the user chooses.
                    mStartAddresses = new ArrayList<Address>(addresses.size());
                    for (Address address : addresses) {
                        if (address.getShortAddress() != null && address.getLocation() != null) {
                            mStartAddresses.add(address);
                        } else {
                            onStartError(ItineraryError.GEOCODING_NO_RESULT);
                            return KO;
                        }
                    }
                }
            } else if (mItinerary.getStartType() == Itinerary.StartEndType.MY_LOCATION) {
                // The time check runs again because this step can run later than start, after the
                // airport screen. A reading that was 100 s old at start may be past 120 s by now.
                long gpsDiff = 0;
                boolean gpsFixRecent = false;
                if (mMyLocation != null) {
                    gpsDiff = System.currentTimeMillis() - mMyLocation.getTime();
                    gpsFixRecent = gpsDiff < 1000*60*2; // less than 2min ago
                }
                if (mMyLocation == null || !gpsFixRecent) {
                    Log.d(TAG, "No position at the moment");
                    onStartError(ItineraryError.UNKNOWN_LOCATION);
                    return KO;
                } else {
                    SerializableLatLng myPosition = new SerializableLatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
                    if (mIsOnline) {
                        // A null result after abort re-runs this step. abort cleared mIsOnline, so
                        // the second pass takes the offline branch and uses the stored address.
                        Address address = androidReverseGeocode(myPosition.toLatLng(), onYourMapApi);
                        if (address == null) {
                            if (mAbort) {
                                return prepareStart();
                            } else {
                                onStartError(ItineraryError.REVERSE_GEOCODING_IMPOSSIBLE);
                                return KO;
                            }
                        } else if (address == null) {
                            onStartError(ItineraryError.REVERSE_GEOCODING_NO_RESULT);
                            return KO;
                        } else {
                            if (address.getShortAddress() != null && address.getLocation() != null) {
                                mItinerary.setStartAddress(address);
                                // save start address in share preferences
                                SharedPreferences settings = mActivity.getSharedPreferences("Location", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("addressPart1", address.getAddressPart1());
                                editor.putString("addressPart2", address.getAddressPart2());
                                editor.commit();
                            } else {
                                onStartError(ItineraryError.GEOCODING_NO_RESULT);
                                return KO;
                            }
                        }
                        // Stations are looked up from the raw position, not from the geocoded
                        // address.
                        Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(myPosition.toLatLng());
                        if (stationsIds.isEmpty()) {
                            Log.w(TAG, "No station near to position");
                            onStartError(ItineraryError.NO_STATION_NEARBY);
                            return KO;
                        }
                        mItinerary.setRisStartId(stationsIds);
                    } else {
                        // Builds the address from the parts saved by the last online search, with
                        // empty text when none were saved. The short address joins the two parts
                        // with no separator, so "A" and "B" become "AB".
                        SharedPreferences settings = mActivity.getSharedPreferences("Location", 0);
                        String addressPart1 = settings.getString("addressPart1", "");
                        String addressPart2 = settings.getString("addressPart2", "");
                        Address address = new Address();
                            address.setAddressPart1(addressPart1);
                            address.setAddressPart2(addressPart2);
                            address.setShortAddress(addressPart1+addressPart2);
                            address.setLocation(myPosition);
                        mItinerary.setStartAddress(address);
                        Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(myPosition.toLatLng());
                        if (stationsIds.isEmpty()) {
                            Log.w(TAG, "No station near to position");
                            onStartError(ItineraryError.NO_STATION_NEARBY);
                            return KO;
                        }
                        mItinerary.setRisStartId(stationsIds);
                    }
                }
            }
            return prepareEnd();
        } else {
            return KO;
        }
    }

    /**
     * Works like the address case of prepareStart, but a null geocoding result reports
     * GEOCODING_IMPOSSIBLE apart from an empty one. Afterwards it decides whether the user must
     * pick among candidates.
     */
    private int prepareEnd() {
        if (mItinerary != null) {
            if (mItinerary.getEndType() == Itinerary.StartEndType.ADDRESS) {
                if (mPartnerLocationEnd != null && mPartnerLocationEnd.getAddress() != null) {
                    mEndField = mPartnerLocationEnd.getAddress();
                }
                List<Address> addresses = androidGeocode(mEndField, onYourMapApi);
                if (addresses == null) {
                    onEndError(ItineraryError.GEOCODING_IMPOSSIBLE);
                    return KO;
                }
                if (addresses == null || addresses.isEmpty()) {
                    onEndError(ItineraryError.GEOCODING_NO_RESULT);
                    return KO;
                } else if (addresses.size() == 1) {
                    if (addresses.get(0).getShortAddress() != null && addresses.get(0).getLocation() != null) {
                        Address address = addresses.get(0);
                        mItinerary.setEndAddress(address);
                        Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(address.getLocation().toLatLng());
                        if (stationsIds.isEmpty()) {
                            Log.w(TAG, "No station near to address");
                            onEndError(ItineraryError.NO_STATION_NEARBY);
                            return KO;
                        }
                        mItinerary.setRisEndId(stationsIds);
                    } else {
                        onEndError(ItineraryError.GEOCODING_NO_RESULT);
                        return KO;
                    }
                } else {
                    mEndAddresses = new ArrayList<Address>(addresses.size());
                    for (Address address : addresses) {
                        if (address.getShortAddress() != null && address.getLocation() != null) {
                            mEndAddresses.add(address);
                        } else {
                            onEndError(ItineraryError.GEOCODING_NO_RESULT);
                            return KO;
                        }
                    }
                }
            }

            // Candidate lists from either side, including the start list kept by prepareStart,
            // lead to the disambiguation screen, whose answer arrives through setAddresses.
            if (mStartAddresses == null && mEndAddresses == null) {
                onAddressOk();
                return ris();
            } else {
                onDisambiguation();
                return USER_ACTION;
            }

        } else {
            return KO;
        }
    }

    /**
     * Runs the transit query over the start and end station id maps with the travel criteria. A
     * null result returns KO without posting any screen.
     */
    private int ris() {
        Ris ris = new Ris(mActivity);
        SimpleItinerary itineraire = ris.executer(mItinerary.getRisStartId(), mItinerary.getRisEndId(), mCriteriaTravel);
        if (itineraire == null) {
            return KO;
        }
        mItinerary.setSimpleItinerary(itineraire);

        return direction();
    }

    /**
     * Adds the first and last mile around the transit result. When an airport mode was chosen and
     * it is not transit-only, its duration in minutes is added to the total as seconds, so a
     * 35-minute mode adds 2100. Otherwise, online and away from a station, it fetches a walking
     * leg.
     */
    private int direction() {
        boolean pietonLong = false;

        // Last mile to the first station
        if (mItinerary.getStartMode() != null && !mItinerary.getStartMode().isRisOnly()) {
            mItinerary.getSimpleItinerary().setTotalTime(mItinerary.getSimpleItinerary().getTotalTime() + mItinerary.getStartMode().getDuration()*60);
        } else if (mIsOnline && mItinerary.getStartType() != Itinerary.StartEndType.STATION) {
            WalkSegment legStart;
            LatLng start = null;
            if (mItinerary.getStartAddress() != null) {
                // The address wins over the point. For a MY_LOCATION start, prepareStart has
                // already set the address from the position.
                start = new LatLng(mItinerary.getStartAddress().getLocation().getLatitude(), mItinerary.getStartAddress().getLocation().getLongitude());
            } else if (mItinerary.getStartPoi() != null) {
                start = new LatLng(mItinerary.getStartPoi().getLatitude(), mItinerary.getStartPoi().getLongitude());
            }
            // The walk runs to the first station of the transit result.
            Station station = ItineraryManager.getStartStation(mItinerary.getSimpleItinerary());
            LatLng end = new LatLng(station.getLatitude(), station.getLongitude());
            legStart = getDirection(start, end);
            // An abort during the request skips the remaining leg and posts the result as it
            // stands.
            if (legStart == null && mAbort) {
                return getResult();
            }
            if (legStart != null) {
                mItinerary.setWalkStart(legStart);
                if (legStart.getDuration() > MAX_WALK_SECONDS) {
                    pietonLong = true;
                }
            } else if (mAbort) {
                return getResult();
            }
        }

        // Last mile from the last station
        if (mItinerary.getEndMode() != null && !mItinerary.getEndMode().isRisOnly()) {
            mItinerary.getSimpleItinerary().setTotalTime(mItinerary.getSimpleItinerary().getTotalTime() + mItinerary.getEndMode().getDuration()*60);
        } else if (mIsOnline && mItinerary.getEndType() != Itinerary.StartEndType.STATION) {
            WalkSegment legEnd;
            LatLng end = null;
            if (mItinerary.getEndAddress() != null) {
                // The walk runs from the last station of the transit result to the end address or
                // point.
                end = new LatLng(mItinerary.getEndAddress().getLocation().getLatitude(), mItinerary.getEndAddress().getLocation().getLongitude());
            } else if (mItinerary.getEndPoi() != null) {
                end = new LatLng(mItinerary.getEndPoi().getLatitude(), mItinerary.getEndPoi().getLongitude());
            }
            Station station = ItineraryManager.getEndStation(mItinerary.getSimpleItinerary());
            LatLng start = new LatLng(station.getLatitude(), station.getLongitude());
            legEnd= getDirection(start, end);
            if (legEnd == null && mAbort) {
                return getResult();
            }
            if (legEnd != null) {
                mItinerary.setWalkEnd(legEnd);
                if (legEnd.getDuration() > MAX_WALK_SECONDS) {
                    pietonLong = true;
                }
            } else if (mAbort) {
                return getResult();
            }
        }

        // The long-walk screen pauses the chain; getResult is public so that screen's answer can
        // finish the search.
        if (pietonLong) {
            onLongWalk();
            return USER_ACTION;
        } else {
            return getResult();
        }
    }

    /**
     * Records the itinerary among the last trips before posting the result screen.
     */
    public int getResult() {
        ItineraryManager.addLastTrip(mActivity, mItinerary);
        onItineraryResult(mItinerary);
        return OK;
    }

    /**
     * Normalizes the text by splitting accents off with NFD, dropping non-ASCII characters and
     * upper-casing in French, so "Opéra" becomes "OPERA". Lists are searched in order (tourism
     * points, POI stations, airports, plain stations), and the first match wins. A plain station
     * match is reloaded from the database by id.
     */
    private PointOfInterest isPoi(String startField) {
        String startFieldNoDiacritic = Normalizer.normalize(startField, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.FRENCH);
        for (PointOfInterest poi : mApp.getRisPoiTourism()) {
            if (poi.getNormalizedName().equals(startFieldNoDiacritic)) {
                return poi;
            }
        }
        for (PointOfInterest station : mApp.getAllPoiStation()) {
            if (station.getNormalizedName().equals(startFieldNoDiacritic)) {
                return station;
            }
        }
        for (PointOfInterest airport : mApp.getAllPoiAirport()) {
            if (airport.getNormalizedName().equals(startFieldNoDiacritic)) {
                return airport;
            }
        }
        for (PointOfInterest station : mApp.getAllStations()) {
            if (station.getNormalizedName().equals(startFieldNoDiacritic)) {
                return mDbManager.getStation(station.getId());
            }
        }
        return null;
    }

    /**
     * Answer from the airport screen. Each non-null mode adds its station as a start or end id and
     * is stored so that direction counts its duration; the chain then resumes at prepareStart.
     */
    public int setAirportChoice(TransportMode modeStart, TransportMode modeEnd) {
        if (modeStart != null) {
            mItinerary.addRisStartId(modeStart.getStationId(), 0);
            mItinerary.setStartMode(modeStart);
        }
        if (modeEnd != null) {
            mItinerary.addRisEndId(modeEnd.getStationId(), 0);
            mItinerary.setEndMode(modeEnd);
        }
        return prepareStart();
    }

    /**
     * Answer from the disambiguation screen. A non-null address replaces that side and gets its
     * nearest stations, while a null side keeps what prepareStart or prepareEnd set. The chain
     * then goes directly to the transit query.
     */
    public int setAddresses(Address addressStart, Address addressEnd) {
        if (addressStart != null) {
            mItinerary.setStartAddress(addressStart);
            Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(addressStart.getLocation().toLatLng());
            if (stationsIds.isEmpty()) {
                onStartError(ItineraryError.NO_STATION_NEARBY);
                return KO;
            }
            mItinerary.setRisStartId(stationsIds);
        }
        if (addressEnd != null) {
            mItinerary.setEndAddress(addressEnd);
            Map<Integer, Integer> stationsIds = mDbManager.getNearestStationsId(addressEnd.getLocation().toLatLng());
            if (stationsIds.isEmpty()) {
                onEndError(ItineraryError.NO_STATION_NEARBY);
                return KO;
            }
            mItinerary.setRisEndId(stationsIds);
        }
        onAddressOk();
        return ris();
    }

    /**
     * Callers treat both a null and an empty list as a geocoding failure.
     */
    private ArrayList<Address> androidGeocode(String address, OnYourMapApi onYourMapApi) {
        ArrayList<Address> addresses = AppUtils.getLatLngFromAdress(mActivity, address,onYourMapApi);
        return addresses;
    }

    private Address androidReverseGeocode(com.google.android.gms.maps.model.LatLng location, OnYourMapApi onYourMapApi) {
        return AppUtils.getAdressesFromLatLng(mActivity, location, onYourMapApi);
    }

    /**
     * Asks the routing service for a route between two points and turns it into a walking leg. The
     * call blocks until the service answers. It returns null when aborted, when either point is
     * missing, on an I/O failure, or when the body is empty.
     */
    private WalkSegment getDirection(LatLng start, LatLng end) {
        if (mAbort) {
            return null;
        }
        WalkSegment leg = null;

        if (start != null && end != null) {
            RouteRequest request = new RouteRequest();
            request.setStart(start);
            request.setEnd(end);
            request.setTransportMode(0);

            try {
                DirectionRouteResponse feedback = (DirectionRouteResponse) onYourMapApi.getDirections(request).execute().body();

                WalkSegment walkSegment = new WalkSegment();
                if (feedback != null) {
                    walkSegment.setDuration(feedback.getData().getTime());
                    // The distance becomes text, so a length of 850 gives "850 m".
                    walkSegment.setDistance(feedback.getData().getLength() + " m");

                    List<com.google.android.gms.maps.model.LatLng> polyline = new ArrayList<>();
                    for (LatLng point : feedback.getData().getPositions()) {
                            polyline.add(new com.google.android.gms.maps.model.LatLng(point.lat, point.lng));
                    }
                    // The positions are converted to map coordinates and stored as one encoded
                    // polyline string.
                    walkSegment.setPolyline(PolyUtil.encode(polyline));
                    leg = walkSegment;
                }

            } catch (IOException e) {
                e.printStackTrace();
                final String msg = mActivity.getString(R.string.sorry_functionality_not_available);
                // The toast goes through runOnUiThread so that it shows on the main thread.
                mActivity.runOnUiThread(() ->
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show()
                );
            }
        }
        return leg;
    }

    /**
     * Reads a routing answer as XML and takes attributes only from summary and geometry tags.
     * length becomes the distance text, time is taken as minutes and turned into seconds, and
     * polyline becomes an encoded line.
     */
    private WalkSegment parseOymRoutingResponse(InputStream input) throws XmlPullParserException, IOException {
        WalkSegment leg = new WalkSegment();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(input, "UTF-8");

        int event = xpp.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name=xpp.getName();
            switch (event){
                case XmlPullParser.START_TAG:
                    if (xpp.getAttributeCount() > 0) {
                        if (name.equalsIgnoreCase("summary") || name.equalsIgnoreCase("geometry")) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equalsIgnoreCase("length")) {
                                    leg.setDistance(xpp.getAttributeValue(i));
                                } else if (attributeName.equalsIgnoreCase("time")) {
                                    // The value is truncated before rounding, so "12.7" gives 12,
                                    // then 720 seconds.
                                    leg.setDuration(Math.round((int) Double.parseDouble((xpp.getAttributeValue(i))))*60);
                                } else if (attributeName.equalsIgnoreCase("polyline")) {
                                    // points are "lng,lat" pairs separated by spaces
                                    String[] coordinates = xpp.getAttributeValue(i).split(" ");
                                    List<com.google.android.gms.maps.model.LatLng> polyline = new ArrayList<>();
                                    for (String coord : coordinates) {
                                        String[] await = coord.split(",");
                                        // Index 1 holds the latitude and index 0 the longitude, so
                                        // each pair is swapped into LatLng order.
                                        polyline.add(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(await[1]), Double.parseDouble(await[0])));
                                    }
                                    leg.setPolyline(PolyUtil.encode(polyline));
                                }
                            }
                        }
                    }
                    break;
            }
            event = xpp.next();
        }
        Log.i("walk", "ok");
        return leg;
    }

    /**
     * Puts the user back on the search form with the start flagged and the typed text refilled.
     * The message uses what 1, with arg2 0 marking the start side.
     */
    private void onStartError(ItineraryError errorType) {
        if (mStop) {
            return;
        }
        // remove the progress bar
        mActivity.getHandler().sendEmptyMessage(3);

        ItineraryFragment itineraryFragment = new ItineraryFragment();

        Bundle args = new Bundle();
        args.putBoolean("net.welbevio.ratp.tourisme.EXTRA_ERROR_START", true);
        Log.d("ItineraryFragment", "Start Field: " + getStartField());
        // The start text is null for a search from the device location, so the key is added only
        // when there is text.
        if (getStartField() != null) {
            args.putString("net.welbevio.ratp.tourisme.EXTRA_START", getStartField());
        }
        args.putString("net.welbevio.ratp.tourisme.EXTRA_END", getEndField());
        itineraryFragment.setArguments(args);

        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = itineraryFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.arg2 = 0;
        msg.what = 1;
        msg.sendToTarget();
        // Reset after a terminal screen. The airport and long-walk screens below (each replacing the
        // one shown before it) set it to one, so that the next screen replaces them.
        mPopBackStackTimes = 0;
    }

    /**
     * Same as onStartError but flags the end field and sets arg2 to 1.
     */
    private void onEndError(ItineraryError errorType) {
        if (mStop) {
            return;
        }
        // remove the progress bar
        mActivity.getHandler().sendEmptyMessage(3);

        ItineraryFragment itineraryFragment = new ItineraryFragment();

        Bundle args = new Bundle();
        args.putBoolean("net.welbevio.ratp.tourisme.EXTRA_ERROR_END", true);
        if (getStartField() != null) {
            args.putString("net.welbevio.ratp.tourisme.EXTRA_START", getStartField());
        }
        args.putString("net.welbevio.ratp.tourisme.EXTRA_END", getEndField());
        itineraryFragment.setArguments(args);

        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = itineraryFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.arg2 = 1;
        msg.what = 1;
        msg.sendToTarget();
        mPopBackStackTimes = 0;
    }

    /**
     * Passes whichever airports matched, so the screen asks only about those sides.
     */
    private void onAirport(PoiAirport airportStart, PoiAirport airportEnd) {
        if (mStop) {
            return;
        }
        mActivity.getHandler().sendEmptyMessage(3);

        AirportFragment airportFragment = new AirportFragment();
        Bundle args = new Bundle();
        if (airportStart != null) {
            args.putParcelable("airport_start", airportStart);
        }
        if (airportEnd != null) {
            args.putParcelable("airport_end", airportEnd);
        }
        airportFragment.setArguments(args);

        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = airportFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.what = 0;
        msg.sendToTarget();
        mPopBackStackTimes = 1;
    }

    /**
     * A side that resolved to a single address passes a null list under its key.
     */
    private void onDisambiguation() {
        if (mStop) {
            return;
        }
        mActivity.getHandler().sendEmptyMessage(3);

        DisambiguationFragment disambiguationFragment = new DisambiguationFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("net.welbevio.ratp.tourisme.EXTRA_START_ADDRESSES", getStartAddresses());
        args.putParcelableArrayList("net.welbevio.ratp.tourisme.EXTRA_END_ADDRESSES", getEndAddresses());
        disambiguationFragment.setArguments(args);

        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = disambiguationFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.what = 0;
        msg.sendToTarget();
        mPopBackStackTimes = 0; // it replaced the airport screen, and onAddressOk removes it
    }

    /**
     * The long-walk screen gets no arguments; the pop count of 1 set below makes the result
     * replace it.
     */
    private void onLongWalk() {
        if (mStop) {
            return;
        }
        mActivity.getHandler().sendEmptyMessage(3);

        LongWalkFragment longWalkFragment = new LongWalkFragment();

        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = longWalkFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.what = 0;
        msg.sendToTarget();
        mPopBackStackTimes = 1;
    }

    /**
     * Hands the finished itinerary to the result screen as a Parcelable.
     */
    private void onItineraryResult(Itinerary itinerary) {
        if (mStop) {
            return;
        }
        ItineraryResultFragment itineraryResultFragment = new ItineraryResultFragment();

        Bundle args = new Bundle();
        args.putParcelable("net.welbevio.ratp.tourisme.model.Itinerary", itinerary);
        itineraryResultFragment.setArguments(args);



        Message msg = mActivity.getHandler().obtainMessage();
        msg.obj = itineraryResultFragment;
        msg.arg1 = mPopBackStackTimes; // number of times to pop the back stack before adding the fragment
        msg.what = 0;
        msg.sendToTarget();
        mPopBackStackTimes = 0;
    }

    /**
     * Sends message 6 once both ends have stations, just before the transit query. Unlike the
     * screen methods, it does not check mStop.
     */
    private void onAddressOk() {
        mActivity.getHandler().sendEmptyMessage(6);
    }

    public boolean isStop() {
        return mStop;
    }

    public void setStop(boolean stop) {
        this.mStop = stop;
    }

    /**
     * Switches the search to offline so the remaining steps stop using the network. getDirection
     * then returns null, and a failed reverse geocode falls back to the stored address.
     */
    public void abort() {
        if (mHttpGet != null) {
            mHttpGet.disconnect();
            mHttpGet = null;
        }
        mAbort = true;
        mIsOnline = false;
        mItinerary.setOnline(false);
    }

    /**
     * Reasons passed to onStartError and onEndError.
     */
    public enum ItineraryError {
        EMPTY_FIELD,
        UNKNOWN_LOCATION,
        NO_STATION_NEARBY,
        GEOCODING_IMPOSSIBLE,
        GEOCODING_NO_RESULT,
        DIRECTION_IMPOSSIBLE,
        DIRECTION_NO_RESULT,
        REVERSE_GEOCODING_IMPOSSIBLE,
        REVERSE_GEOCODING_NO_RESULT;
    }
}
