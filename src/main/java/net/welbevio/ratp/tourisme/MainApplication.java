/*
 * Application singleton that loads points of interest and stations from the local database into
 * memory, builds three sorted combined lists from them, turns download events from EventBus into
 * preference updates and notifications, and tracks the device location. onCreate builds the Dagger
 * components and injects the properties and shared preferences before init() reads them. It then
 * registers for events, counts launches, starts AppsFlyer on a worker thread, applies the locale,
 * and schedules a loop that turns the last location into an address once a minute. initLists runs
 * under LOCK, swaps in new volatile lists and posts MainApplicationDataEvent when they are all in
 * place.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.bus.ErrorDownloading;
import net.welbevio.ratp.tourisme.bus.ErrorPOIDownloading;
import net.welbevio.ratp.tourisme.bus.MainApplicationDataEvent;
import net.welbevio.ratp.tourisme.bus.POIDownloaded;
import net.welbevio.ratp.tourisme.bus.POIDownloading;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.helper.NotificationHelper;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TinyDBHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.io.dagger2.components.APIComponent;
import net.welbevio.ratp.tourisme.io.dagger2.components.AppComponent;
import net.welbevio.ratp.tourisme.io.dagger2.components.DaggerAPIComponent;
import net.welbevio.ratp.tourisme.io.dagger2.components.DaggerAppComponent;
import net.welbevio.ratp.tourisme.io.dagger2.modules.AppModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.api.APIModule;
import net.welbevio.ratp.tourisme.model.Address;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiPartner;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.SerializableLatLng;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Classe Application de notre appli contenant les vraies donn???es.
 */
public class MainApplication extends Application implements MyLocationTracker.OnLocationChangedListener {

    public static final String PREFERENCES_DOWNLOAD_OFFLINE_MAP = "download_offline_map";
    private static final String TAG = "MainApplication";
    /**
     * Set in the constructor, so get() returns this instance once the framework has created the
     * Application and null before that.
     */
    private static MainApplication mApplication;
    /**
     * Tracker utilis?? pour Google analytics.
     */
    private Tracker mTracker;
    /**
     * Filled by MainApplication_MembersInjector during initDagger, so it is null until onCreate
     * has run initDagger.
     */
    @Inject
    SharedPreferences mSharedPreferences;
    private ArrayList<PointOfInterest> mAllPois = new ArrayList<>();
    private List<PoiPartner> mPoiPartners = new ArrayList<>();
    /**
     * Serialises whole initLists runs, so two loads started together cannot interleave their field
     * assignments.
     */
    private static final Object LOCK = new Object();
    private boolean mIsDownloadingMap;
    /**
     * Iterated by onLocationChanged; it is a plain ArrayList, so listeners must not be added or
     * removed while a notification is being delivered.
     */
    private List<MyLocationTracker.OnLocationChangedListener> mLocationChangedListeners = new ArrayList<>();
    /**
     * Notification id for download results; it starts at 1 and is incremented after each
     * notification, so each one gets its own id and does not replace the previous one.
     */
    private int id_intent = 1;
    private MyLocationTracker mLocationTracker;
    /**
     * Last known fix, updated by onLocationChanged and by getLastLocation; it is returned when the
     * tracker has no fresher fix.
     */
    private Location mLastLocation;
    /**
     * Helper facebook
     */
    private FbHelper mFbTracker = null;

    /**
     * Used by init() to build the map bounds; getRemoteDataManager checks it for null to decide
     * whether init() still has to run.
     */
    @Inject
    AppliTourismeProperties mProperties;
    /**
     * Built by init() from the four SCROLLABLE_BOUNDING_BOX properties: minimum lat/long as the
     * south-west corner, maximum as the north-east.
     */
    private LatLngBounds mLatLngBounds;

    private List<Station> mOfflineMapStations = new ArrayList<>();
    private List<Station> mAllStations = new ArrayList<>();
    private List<Station> mMapStations = new ArrayList<>();

    private List<PoiTourism> mAllPoiTourism = new ArrayList<>();
    private List<PoiTourism> mMapPoiTourism = new ArrayList<>();
    private List<PoiTourism> mRisPoiTourism = new ArrayList<>();

    private List<PoiStation> mAllPoiStation = new ArrayList<>();

    private List<PoiAirport> mAllPoiAirport = new ArrayList<>();

    /**
     * volatile so that a thread reading a getter sees the new list as soon as initLists assigns
     * it.
     */
    private volatile List<PointOfInterest> mRisPois = new ArrayList<>();
    private volatile List<PointOfInterest> mSchematicMapPois = new ArrayList<>();
    private volatile List<PointOfInterest> mMapPois = new ArrayList<>();

    /**
     * Replaced whole by initLists, like the lists above, rather than changed in place.
     */
    private volatile List<PointOfInterest> mNoctilienPOI = new ArrayList<>();

    private RemoteDataManager mRemoteDataManager;

    /**
     * Built in initDagger on top of mAppComponent; the location loop in onCreate takes its
     * OnYourMap API from it.
     */
    private APIComponent mAPIComponent;
    /**
     *
     * APPLICATION
     *
     **/
    private boolean mPOIListUpdated = false;
    /**
     * True only while initLists holds LOCK; isLoadingList lets callers check whether the lists are
     * being replaced.
     */
    private boolean mIsLoadingList = false;
    private AppComponent mAppComponent;

    /**
     * Constructor.
     */
    public MainApplication() {
        super();
        mApplication = this;
    }

    public static MainApplication get() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // MultiDex.install must run here, before any class from a secondary dex is loaded. A
            // RuntimeException from it is logged and rethrown, which stops startup.
            MultiDex.install(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "MultiDex install failed", e);
            throw e;
        }
    }

    /**
     * Initialise la liste des POI et des stations par Metro
     */
    public void initLists() {
        // A second caller blocks here until the running load has finished and posted its event.
        synchronized (LOCK) {
            mIsLoadingList = true;
            DatabaseManager pDatabaseManager = DatabaseManager.getInstance(this);

            // Each per-category list is reassigned from the database first, because the combined
            // lists below are built from these fields.
            mAllStations = pDatabaseManager.getAllStations(false);
            mOfflineMapStations = pDatabaseManager.getOfflineMapStations();
            mMapStations = pDatabaseManager.getAllStations(true);

            mAllPoiTourism = pDatabaseManager.getAllPoiTourism(false,false);
            mMapPoiTourism = pDatabaseManager.getAllPoiTourism(false,true);

            mRisPoiTourism = pDatabaseManager.getAllPoiTourism(true,false);

            mAllPoiStation = pDatabaseManager.getAllPoiStation(false);

            mAllPoiAirport = pDatabaseManager.getAllPoiAirport();

            // The noctilien and composite lists are built apart and then replace the ones handed
            // out, which the UI thread may be reading: a list handed out is never changed.
            mNoctilienPOI = new ArrayList<PointOfInterest>(pDatabaseManager.getStationsNoctilien());

            // Needs mRemoteDataManager, which init() creates in onCreate.
            initPoiPartners();



            /**
             * LISTE RIS
             */
            List<PointOfInterest> risPois = new ArrayList<>();
            // The RIS list combines all stations with the RIS tourism POIs, the station POIs and
            // the airports.
            risPois.addAll(mAllStations);
            risPois.addAll(mRisPoiTourism);
            risPois.addAll(mAllPoiStation);
            risPois.addAll(mAllPoiAirport);
            // Removes every null entry that any query returned before sorting, which uses
            // PointOfInterest's natural ordering.
            risPois.removeAll(Collections.singleton(null));
            Collections.sort(risPois);
            // Assigned only after it has been filled and sorted, so a reader never sees a
            // half-built list.
            mRisPois = risPois;



            /**
             *
             * SCHEMATIC MAP
             *
             **/
            List<PointOfInterest> schematicMapPois = new ArrayList<>();
            // The schematic map list differs from the map list by using the stations and tourism
            // POIs fetched with the true flag.
            schematicMapPois.addAll(mMapStations);
            schematicMapPois.addAll(mMapPoiTourism);
            schematicMapPois.addAll(mAllPoiStation);
            schematicMapPois.addAll(mAllPoiAirport);
            schematicMapPois.removeAll(Collections.singleton(null));
            Collections.sort(schematicMapPois);
            mSchematicMapPois = schematicMapPois;


            /**
             *
             * MAP
             *
             **/
            List<PointOfInterest> mapPois = new ArrayList<>();
            // The map list uses the lists fetched with both flags false, together with the same
            // station POIs and airports.
            mapPois.addAll(mAllStations);
            mapPois.addAll(mAllPoiTourism);
            mapPois.addAll(mAllPoiStation);
            mapPois.addAll(mAllPoiAirport);
            mapPois.removeAll(Collections.singleton(null));
            Collections.sort(mapPois);
            mMapPois = mapPois;

            // Cleared before the event is posted, so a subscriber that checks isLoadingList sees
            // false.
            mIsLoadingList = false;

            // Posted only after every list is in place, so subscribers can read any getter.
            EventBus.getDefault().post(new MainApplicationDataEvent(this));

        }


    }

    /**
     *
     *
     * THIS METHOD IS THREAD-SAFE
     *
     */
    public void initListInBackground() {
        // Each call starts a new thread; calls that overlap wait for one another on LOCK inside
        // initLists.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initLists();
            }
        });
        thread.start();
    }

    /**
     * Wraps each Partner from the remote data manager in a PoiPartner. When getPartnersPOI returns
     * null, the previous list is kept. The list is replaced, not cleared.
     */
    public void initPoiPartners() {

        ArrayList<Partner> partners = mRemoteDataManager.getPartnersPOI(this);

        if (partners != null) {
            mPoiPartners = new ArrayList<>();

            for (Partner p : partners) {
                PoiPartner pp = new PoiPartner(p);
                mPoiPartners.add(pp);
            }
        }
    }

    public void setAllPois(ArrayList<PointOfInterest> aAllPois) {
        mAllPois = aAllPois;
    }

    public List<PointOfInterest> getRisPois() {

        return mRisPois;
    }

    public RemoteDataManager getRemoteDataManager() {
        if (mProperties == null) {
            init();
        }
        return mRemoteDataManager;
    }

    /**
     * Needs mProperties to be injected first; onCreate calls it right after initDagger.
     */
    private void init() {
        mLatLngBounds = new LatLngBounds(
                new LatLng(mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MIN_LAT),
                        mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MIN_LONG)),
                new LatLng(mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MAX_LAT),
                        mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MAX_LONG)));

        // The data manager is created with the app's files directory from FileUtils.
        mRemoteDataManager = new RemoteDataManager(this, FileUtils.getFilesDir(this));
    }

    public boolean isPOIListUpdated() {
        return mPOIListUpdated;
    }

    public void setPOIListUpdated(boolean aPOIListUpdated) {
        mPOIListUpdated = aPOIListUpdated;
    }

    public boolean isDownloadingMap() {
        return mIsDownloadingMap;
    }

    public void setIsDownloadingMap(boolean aIsDownloadingMap) {
        mIsDownloadingMap = aIsDownloadingMap;
    }

    public List<PointOfInterest> getSchematicMapPois() {
        return mSchematicMapPois;
    }

    public List<PointOfInterest> getMapPois() {
        return mMapPois;
    }

    public List<Station> getAllStations() {
        return mAllStations;
    }

    public List<Station> getOfflineMapStations() {
        return mOfflineMapStations;
    }

    public List<PoiTourism> getRisPoiTourism() {
        return mRisPoiTourism;
    }

    public List<PoiStation> getAllPoiStation() {
        return mAllPoiStation;
    }

    public List<PoiAirport> getAllPoiAirport() {
        return mAllPoiAirport;
    }

    public List<PoiTourism> getAllPoiTourism() {
        return mAllPoiTourism;
    }

    //End APPLICATION

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on a device this unregister
        // does not run.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     *
     * DOWNLOAD
     *
     */

    /**
     * Event envoy?? quand un POI est t??l??charg??.
     *
     * @param event : L'??v??nement
     */
    @Subscribe
    public void onMessageEvent(POIDownloading event) {
        // Success path: clears this POI's downloading flag and removes only its id from the queue,
        // leaving other queued downloads in place.
        PrefsHelper.setIsPOIDownloading(this, event.id, false);

        TinyDBHelper.removeToDownloadingQueue(this, event.id);
        PoiTourism pPoiTourism = null;

        // Linear search by id. If the id is not in mAllPoiTourism, for example before initLists
        // has filled it, no notification is shown.
        if (mAllPoiTourism != null) {
            for (PoiTourism p : mAllPoiTourism) {
                if (p.getId() == event.id) {
                    pPoiTourism = p;
                    break;
                }
            }
            if (pPoiTourism != null) {
                Intent resultIntent = SplashScreenActivity.IntentSplashWithPOIid(this, pPoiTourism);

                // id_intent serves as the notification id and is then incremented, so the next
                // notification gets id 2, then 3, and so on.
                NotificationHelper.buildNotification(this, resultIntent, R.drawable.ic_notification, getString(R.string.download_audio_guide_success), id_intent);
                id_intent++;
            }
        }
    }

    /**
     * Event envoy?? quand un t??l??chargement d'un POI est en erreur.
     *
     * @param event : L'??v??nement
     */
    @Subscribe
    public void onMessageEvent(ErrorPOIDownloading event) {
        // Unlike the success path, this empties the whole queue and clears the global downloading
        // flag as well as the per-POI flag.
        TinyDBHelper.emptyDownloadingQueue(this);
        PrefsHelper.setIsPOIDownloading(this, event.id, false);
        PrefsHelper.setIsDownloading(this, false);
        PoiTourism pPoiTourism = null;

        if (mAllPoiTourism != null) {
            for (PoiTourism p : mAllPoiTourism) {
                if (p.getId() == event.id) {
                    pPoiTourism = p;
                    break;
                }
            }
            if (pPoiTourism != null) {
                Intent resultIntent = SplashScreenActivity.IntentSplashWithPOIid(this, pPoiTourism);

                NotificationHelper.buildNotification(this, resultIntent, R.drawable.ic_notification, getString(R.string.download_audio_guide_failed), id_intent);
                id_intent++;
            }
        }
    }

    /**
     * Event envoy?? quand un POI est t??l??charg??.
     *
     * @param event : L'??v??nement
     */
    @Subscribe
    public void onMessageEvent(POIDownloaded event) {
        // Only clears the per-POI flag; getDefaultTracker is called to make sure the trackers
        // exist, and its result is not used.
        PrefsHelper.setIsPOIDownloading(this, event.id, false);
        getDefaultTracker();

    }

    /**
     * Event envoy?? quand un t??l??chargement est en erreur.
     *
     * @param event : L'??v??nement
     */
    @Subscribe
    public void onMessageEvent(ErrorDownloading event) {
        // Makes sure the trackers exist, then does the same cleanup and failure notification as
        // the ErrorPOIDownloading handler.
        getDefaultTracker();
        TinyDBHelper.emptyDownloadingQueue(this);
        PrefsHelper.setIsPOIDownloading(this, event.id, false);
        PrefsHelper.setIsDownloading(this, false);
        PoiTourism pPoiTourism = null;

        if (mAllPoiTourism != null) {
            for (PoiTourism p : mAllPoiTourism) {
                if (p.getId() == event.id) {
                    pPoiTourism = p;
                    break;
                }
            }
            if (pPoiTourism != null) {
                Intent resultIntent = SplashScreenActivity.IntentSplashWithPOIid(this, pPoiTourism);

                NotificationHelper.buildNotification(this, resultIntent, R.drawable.ic_notification, getString(R.string.download_audio_guide_failed), id_intent);
                id_intent++;
            }
        }
    }

    /**
     *
     * DAGGER
     *
     **/

    private void initDagger() {
        // The AppComponent is built first because the APIComponent builder takes it as a
        // dependency.
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        mAPIComponent = DaggerAPIComponent
                .builder()
                .appComponent(mAppComponent)
                .netConfigurationModule(new NetConfigurationModule())
                .aPIModule(new APIModule())
                .build();

        // Sets mProperties and mSharedPreferences. It must run before init() and before the launch
        // count is read in onCreate, since both use these fields.
        mAppComponent.inject(this);
    }

    /**
     *
     * ON CREATE
     *
     **/

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: injection, then init(), which reads mProperties, then event registration.
        initDagger();

        init();

        // EventBus accepts the registration because the onMessageEvent methods carry @Subscribe.
        EventBus.getDefault().register(this);

        // A missing key reads as 0 and is stored as 1; a stored 4 becomes 5; a stored -1 is left
        // untouched.
        int launchCount = mSharedPreferences.getInt(PREFERENCES_RATE_APP_LAUNCH_COUNT, 0);
        if (launchCount != -1) { // -1 means launch counting is disabled
            launchCount++;
            mSharedPreferences.edit().putInt(PREFERENCES_RATE_APP_LAUNCH_COUNT, launchCount).apply();
        }

        // Runs on its own thread because AdvertisingIdClient.getAdvertisingIdInfo must not be
        // called on the main thread.
        initAppsFlyer();



        FirebaseApp.initializeApp(this);
        // The language chosen in the language dialog is kept; the device's is saved until then.
        String currLanguage = AppUtils.getSavedLocale(this) != null ? AppUtils.getSavedLocale(this) : Locale.getDefault().getLanguage();
        // The saved locale takes precedence; the device language is used only when getSavedLocale
        // returns null.
        AppUtils.setLocale(this, currLanguage);
        // This thread will now run in background, updating the location every 1 minute.
        final HandlerThread thread = new HandlerThread("thread");
        // The looper of this HandlerThread runs the location loop off the main thread, so the
        // network lookup below does not block the UI.
        thread.start();
        // Despite its name, this handler posts to the background thread's looper, not to the main
        // thread.
        final Handler mainHandler = new Handler(thread.getLooper());
        // 60000 ms is one minute between runs; the first run comes 1000 ms after onCreate.
        final long updateInterval = 60000*1L;//One minute.
        final long initialDelay = 1000L;//One second.
        final Runnable updateLocationRunnable = new Runnable(){
            @Override
            public void run() {
                // getLastLocation returns null when GPS is disabled, so nothing is looked up or
                // stored then.
                Location location = getLastLocation();
                if (location != null) {
                    SerializableLatLng serializableLatLng = new SerializableLatLng(location.getLatitude(), location.getLongitude());
                    MainApplication application = MainApplication.get();
                    // Reverse-geocodes the fix through the injected OnYourMap API, a blocking call
                    // made on the background thread.
                    Address address = AppUtils.getAdressesFromLatLng(application, serializableLatLng.toLatLng(), getAPIComponent().getOnYourMapApi());

                    // Both address parts must be present; otherwise the values stored by an
                    // earlier run are kept.
                    if (address != null && address.getAddressPart1() != null && address.getAddressPart2() != null ) {
                        // Locations updated, store updated value.
                        String addressPart1 = address.getAddressPart1();
                        String addressPart2 = address.getAddressPart2();
                        // Mode 0 is Context.MODE_PRIVATE. The "Location" file is separate from the
                        // injected mSharedPreferences.
                        SharedPreferences settings = application.getSharedPreferences("Location", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("addressPart1", addressPart1);
                        editor.putString("addressPart2", addressPart2);
                        Log.d(TAG, "Location description updated : " + addressPart1 + " " + addressPart2);
                        editor.apply();
                    }
                }
                Log.d(TAG, "In Update Location.");
                // Re-posted at the end of every run, whatever the outcome, so the loop never
                // stops. Each run starts one minute after the previous run ended.
                mainHandler.postDelayed(this, updateInterval);
            }
        };
        mainHandler.postDelayed(updateLocationRunnable, initialDelay);
    }

    /**
     * Init AppsFlyer to collect data about installs
     */
    private void initAppsFlyer() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If Play services are missing or the lookup fails, the exception is caught
                    // and ignored, so AppsFlyer tracking is not started.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainApplication.this);
                    String advertisingId = adInfo.getId();
                    Log.d(TAG, "advertisingId:" + advertisingId);

                    AppsFlyerLib client = AppsFlyerLib.getInstance();

                    // IMEI and Android ID collection are turned off, and the advertising id is
                    // passed in their place.
                    client.setCollectIMEI(false);
                    client.setCollectAndroidID(false);
                    client.setAndroidIdData(advertisingId);
                    client.startTracking(MainApplication.this, getString(R.string.appsflyer_dev_key));


                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                }
            }
        });
        thread.start();
    }

    public LatLngBounds getLatLngBounds() {
        return mLatLngBounds;
    }

    public boolean isLoadingList() {
        return mIsLoadingList;
    }

    /**
     * Preference keys for the injected mSharedPreferences. Of these, only the launch count is read
     * or written here.
     */
    public static final String PREFERENCES_RATE_APP_LAUNCH_COUNT = "rate_app_launch_count";
    public static final String PREFERENCES_RATE_APP_FIRST_DIALOG = "rate_app_first_dialog";
    public static final String PREFERENCES_RATE_APP_LAST_DIALOG_DATE = "rate_app_last_dialog_date";
    public static final String PREFERENCES_NO_NEWS_TO_DISPLAY = "no_news_to_display";
    public static final String PREFERENCES_LAST_SHOWN_NEWS_DIALOG_DATE = "last_shown_news_dialog_date";
    public static final String PREFERENCES_LAST_SHOWN_BAG_DIALOG_DATE = "last_shown_bag_dialog_date";
    public static final String PREFERENCES_LAST_SHOWN_WORK_DIALOG_DATE = "last_shown_work_dialog_date";
    public static final String PREFERENCES_LAST_SHOWN_STRIKE_DIALOG_DATE = "last_shown_strike_dialog_date";
    public static final String PREFERENCES_LAST_SHOWN_WECHAT_DIALOG_DATE = "last_shown_wechat_dialog_date";
    public static final String PREFERENCES_NUMBER_TIME_NEWS_DIALOG_SHOWN = "number_time_news_dialog_shown";
    public static final String PREFERENCES_NUMBER_TIME_BAG_DIALOG_SHOWN = "number_time_bag_dialog_shown";
    public static final String PREFERENCES_NUMBER_TIME_WORK_DIALOG_SHOWN = "number_time_work_dialog_shown";
    public static final String PREFERENCES_NUMBER_TIME_STRIKE_DIALOG_SHOWN = "number_time_strike_dialog_shown";
    public static final String PREFERENCES_NUMBER_TIME_WECHAT_DIALOG_SHOWN = "number_time_wechat_dialog_shown";
    public static final String PREFERENCES_MESSAGES_VERSION = "messages_version";
    public static final String PREFERENCES_OFFLINE_MAP_UPGRADE = "offline_map_upgrade";

    /**
     * synchronized so that concurrent first calls create a single FbHelper and a single Tracker.
     * Both are created lazily on first use.
     */
    public synchronized Tracker getDefaultTracker() {

        // Create a gestionnaire Facebook if it doesn't exists
        if (mFbTracker ==null) {
            mFbTracker = new FbHelper(this);
        }

        // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    /**
     * Shares mFbTracker and its lazy creation with getDefaultTracker, under the same lock.
     */
    public synchronized FbHelper getFbTracker() {

        // Create a gestionnaire Facebook if it doesn't exists
        if (mFbTracker ==null) {
            mFbTracker = new FbHelper(this);
        }

        return mFbTracker;
    }

    public List<PoiPartner> getPoiPartners() {
        return mPoiPartners;

    }

    public List<PointOfInterest> getStationsNoctiliens() {
        return mNoctilienPOI;
    }

    public MyLocationTracker getLocationTracker() {
        return mLocationTracker;
    }

    /**
     * Starts the location tracker if a location permission is granted.
     */
    public void initMyLocationListener(MyLocationTracker.OnLocationTrackerPermissionListener listener) {
        // Either fine or coarse permission is enough. Without both, nothing is started and
        // mLocationTracker keeps its previous value, which is null if it was never started.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The application passes itself as the listener, so new fixes arrive in
            // onLocationChanged and are forwarded to the registered listeners.
            mLocationTracker = MyLocationTracker.getInstance(this, this);
            mLocationTracker.setOnLocationTrackerPermissionListener(listener);
            mLocationTracker.onStart();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is cached first, so getLastLocation can return it even when the tracker later
        // has none.
        mLastLocation = location;

        if (mLocationChangedListeners.size() > 0) {
            for (MyLocationTracker.OnLocationChangedListener listener : mLocationChangedListeners) {
                listener.onLocationChanged(mLastLocation);
            }
        }
    }

    public void addLocationChangedListener(MyLocationTracker.OnLocationChangedListener listener) {
        mLocationChangedListeners.add(listener);
    }

    public void removeLocationChangedListener(MyLocationTracker.OnLocationChangedListener listener) {
        mLocationChangedListeners.remove(listener);
    }


    /**
     * Prefers the tracker's current fix, falls back to the cached one, and returns null whenever
     * GPS is disabled, even if a fix is cached. For example, with GPS on, no tracker and a cached
     * fix, it returns the cached fix.
     */
    public Location getLastLocation() {
        Location location = null;

        if (mLocationTracker != null) {
            location = mLocationTracker.getLastLocation();
        }

        if (!MyLocationTracker.isGPSEnabled(this)) {
            return null;
        }

        // A fresh fix from the tracker also refreshes the cache.
        if (location != null) {
            mLastLocation = location;
        }

        return mLastLocation;
    }

    public APIComponent getAPIComponent() {
        return mAPIComponent;
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
