package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.abstracts.BaseActivity;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.helper.NotificationHelper;
import net.welbevio.ratp.tourisme.io.network.NetworkChangeReceiver;
import net.welbevio.ratp.tourisme.locale.ChangeLocaleHelper;
import net.welbevio.ratp.tourisme.locale.CustomActionBarHelper;
import net.welbevio.ratp.tourisme.menu.MenuItemModel;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;
import net.welbevio.ratp.tourisme.model.Address;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.ris.ItinerarySearch;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ConnectivityUtils;
import net.welbevio.ratp.tourisme.widget.BagDialog;
import net.welbevio.ratp.tourisme.widget.BottomBarView;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.CustomProgressDialog;
import net.welbevio.ratp.tourisme.widget.EndPopup;
import net.welbevio.ratp.tourisme.widget.MainActionBarDrawerToggle;
import net.welbevio.ratp.tourisme.widget.NewsDialog;
import net.welbevio.ratp.tourisme.widget.RateDialog;
import net.welbevio.ratp.tourisme.widget.SpecialStrikeEventPopup;
import net.welbevio.ratp.tourisme.widget.SpecialWorkEventPopup;
import net.welbevio.ratp.tourisme.widget.WeChatDialog;

/**
 * MainActivity
 * <p/>
 * Hosts every screen of the application in fragment_container, with the drawer menu and the
 * bottom bar. Fragments navigate through getHandler() or switchContent.
 */
public class MainActivity extends BaseActivity implements TutoDialogFragment.OnDialogDismissedListener {

    private static final String TAG = "MainActivity";

    /**
     * Menu types (MenuItemModel) opened by the bottom bar tabs, in tab order.
     */
    private static final int[] BOTTOM_BAR_MENU_TYPES = {
            MenuItemModel.TYPE_HEADER,
            MenuItemModel.TYPE_TICKET,
            MenuItemModel.TYPE_DISCOVER,
            MenuItemModel.TYPE_PLAN
    };

    /**
     * Delay (ms) before the search progress offers to go on without the online steps.
     */
    private static final int RIS_OFFLINE_BUTTON_DELAY = 5000;

    @Inject
    AppliTourismeProperties mProperties;

    @Inject
    SharedPreferences mSharedPreferences;

    private DrawerLayout mDrawerLayout;
    private MainActionBarDrawerToggle mDrawerToggle;
    private MenuListFragment mMenuFragment;
    private BottomBarView mBottomBar;
    private MenuItem mLangItem;

    private CustomProgressDialog mProgressDialog;
    private ItinerarySearch mItinerarySearch;
    private BagDialog mBagDialog;

    private NetworkChangeReceiver mNetworkChangeReceiver;

    private final Handler mHandler = new MainHandler(Looper.getMainLooper());

    private boolean mReloading;

    /**
     * Events, works and strike data fetched by RemoteDataManager, and language changes. Registered
     * for the whole life of the activity, since they come once, shortly after the start.
     */
    private final BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (RemoteDataManager.ACTION_NEW_EVENTS_FETCHED.equals(action)) {
                // The news dialog goes on to the bag dialog itself.
                new NewsDialog(MainActivity.this, mBagDialog, mFbTracker).showDialog();
            } else if (RemoteDataManager.ACTION_NEW_WORK_FETCHED.equals(action)) {
                new SpecialWorkEventPopup(MainActivity.this, mBagDialog, mFbTracker).showDialog();
            } else if (RemoteDataManager.ACTION_NEW_STRIKE_FETCHED.equals(action)) {
                new SpecialStrikeEventPopup(MainActivity.this, mBagDialog, mFbTracker).showDialog();
            } else if (ChangeLocaleHelper.BROADCAST_LOCALE_CHANGED_ACTION.equals(action) && !mReloading) {
                // Every text, the menus and the current screen are rebuilt in the new language.
                // The helper's second broadcast (data refreshed) may reach this instance before
                // the rebuild: one rebuild per instance, the new one reads the refreshed data.
                mReloading = true;
                AppUtils.reloadActivity(MainActivity.this);
            }
        }
    };

    /**
     * The player bar thumbnail opens its POI. Registered only while resumed, since it changes the
     * current screen.
     */
    private final BroadcastReceiver mGoToPoiDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PoiTourism poi = intent.getParcelableExtra(PointOfInterest.EXTRA_POI);
            if (poi != null) {
                openPoiDetail(poi);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language must be applied before any view is inflated.
        ChangeLocaleHelper.updateConfigWithCacheLocale(getResources(), this);

        setContentView(R.layout.activity_main);

        ((MainApplication) getApplication()).getAPIComponent().inject(this);

        mPlayerAnchor = findViewById(R.id.player_anchor);

        // Drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mMenuFragment = (MenuListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        mDrawerToggle = new MainActionBarDrawerToggle(this, mDrawerLayout, mMenuFragment,
                ((MainApplication) getApplication()).getDefaultTracker());
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Bottom bar: each tab opens the matching menu entry
        mBottomBar = findViewById(R.id.bottombar);
        mBottomBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() < BOTTOM_BAR_MENU_TYPES.length) {
                    mMenuFragment.onMenuItemClick(BOTTOM_BAR_MENU_TYPES[tab.getPosition()], true);
                    // The drawer is usually closed already, so no drawer event would run the
                    // pending screen change.
                    mMenuFragment.executeRunnable();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });

        // The tracker started by the splash screen is taken over, so that this activity answers
        // its permission requests.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initMyLocationTracker();
        }

        // Since Android 7 the connectivity broadcast only reaches receivers registered at run time.
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        IntentFilter filter = new IntentFilter();
        filter.addAction(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
        filter.addAction(RemoteDataManager.ACTION_NEW_WORK_FETCHED);
        filter.addAction(RemoteDataManager.ACTION_NEW_STRIKE_FETCHED);
        filter.addAction(ChangeLocaleHelper.BROADCAST_LOCALE_CHANGED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDataReceiver, filter);

        mBagDialog = new BagDialog(this, mFbTracker);

        if (AudioService.mState == State.PLAYING || AudioService.mState == State.PAUSED) {
            AudioService.showPlayer(this);
        }

        // A recreated activity keeps its screens, and its dialogs have already been offered.
        if (savedInstanceState == null) {
            displayHomeFragment();

            // POI forwarded by the splash screen from a download notification
            PoiTourism poi = getIntent().getParcelableExtra(PoiTourism.TAG);
            if (poi != null) {
                openPoiDetail(poi);
            }

            showRateDialog();

            // The WeChat link is offered to the Chinese version only.
            if (Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
                new WeChatDialog(this).showDialog();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLocationTracker tracker = getMyLocationTracker();
        if (tracker != null) {
            tracker.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mGoToPoiDetailReceiver,
                new IntentFilter(AudioService.ACTION_GO_TO_POI_DETAIL));
        MyLocationTracker tracker = getMyLocationTracker();
        if (tracker != null) {
            tracker.onResume();
        }
        // The player notification is shown only while the app is left: onPause posts it.
        NotificationHelper.dismissNotification(this, NotificationHelper.NOTIF_PLAYER_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGoToPoiDetailReceiver);
        MyLocationTracker tracker = getMyLocationTracker();
        if (tracker != null && hasLocationPermissions()) {
            tracker.onPause();
        }
        NotificationHelper.generatePlayerNotification(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLocationTracker tracker = getMyLocationTracker();
        if (tracker != null) {
            tracker.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDataReceiver);
        unregisterReceiver(mNetworkChangeReceiver);
        mHandler.removeCallbacksAndMessages(null);

        // A running search must not post screens to a destroyed activity.
        if (mItinerarySearch != null) {
            mItinerarySearch.setStop(true);
        }
        hideProgress();
        // The language change progress belongs to this window, which goes away with it.
        ChangeLocaleHelper.hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }

        // Leaving the app from a top-level screen goes through the end notice. Its own rules may
        // not show it, and the app is then left at once.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            EndPopup endPopup = new EndPopup(this, isOnline());
            endPopup.showDialog();
            if (endPopup.isShowing()) {
                return;
            }
        }

        super.onBackPressed();
    }

    //////////////////////////////////////////////
    //             ACTION BAR
    /////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mLangItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
        mLangItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        CustomActionBarHelper.bindTheLangBtnImageToTheCurrentLocale(getLayoutInflater(), mLangItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The drawer toggle rebuilds the menu on open and close: the language button is hidden
        // while the drawer is open.
        if (mLangItem != null) {
            mLangItem.setVisible(!mDrawerLayout.isDrawerOpen(GravityCompat.START));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_RATP);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View langLayout = getLayoutInflater().inflate(R.layout.dialog_language, null);
        dialog.setContentView(langLayout);

        CustomActionBarHelper.initLangListeners(getResources(), dialog, this, new CustomActionBarHelper.OnLangIconClickListener() {
            @Override
            public void onLangIconClick(String locale) {
                mFbTracker.TrackAction(FbConstants.EVCAT_LANGUE, locale);
                // Hidden by the first screen built in the new language.
                ChangeLocaleHelper.showProgressDialog(MainActivity.this);
            }
        }, langLayout);

        mFbTracker.TrackScreen(FbConstants.EVSCN_LANGS, FbConstants.EVCONTG_LANGS);
        dialog.show();
    }

    //////////////////////////////////////////////
    //             DRAWER AND BOTTOM BAR
    /////////////////////////////////////////////

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Selects the bottom bar tab at position, which opens its screen even when it is already
     * selected.
     */
    public void selectTabAt(int position) {
        TabLayout.Tab tab = mBottomBar.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onTutoDialogDismissed(TutoDialogFragment dialog) {
        // The tutorial may have left the drawer open.
        closeDrawer();
    }

    //////////////////////////////////////////////
    //             NAVIGATION
    /////////////////////////////////////////////

    public Handler getHandler() {
        return mHandler;
    }

    public void displayHomeFragment() {
        switchContent(new HomeFragment(), -1);
    }

    /**
     * Shows fragment in fragment_container. backStack -1 makes it a top-level screen and clears
     * the back stack. Otherwise that many entries are popped first, and the fragment is pushed on
     * the back stack.
     */
    public void switchContent(Fragment fragment, int backStack) {
        beginSwitch(backStack).replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Same as switchContent, with view shared with the new screen under transitionName.
     */
    public void switchContentWithTransition(Fragment fragment, int backStack, View view, String transitionName) {
        if (ViewCompat.getTransitionName(view) == null) {
            ViewCompat.setTransitionName(view, transitionName);
        }
        beginSwitch(backStack)
                .setReorderingAllowed(true)
                .addSharedElement(view, transitionName)
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private FragmentTransaction beginSwitch(int backStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction;
        if (backStack == -1) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction = fm.beginTransaction();
        } else {
            for (int i = 0; i < backStack; i++) {
                fm.popBackStack();
            }
            transaction = fm.beginTransaction().addToBackStack(null);
        }
        return transaction;
    }

    private void openPoiDetail(PoiTourism poi) {
        Fragment fragment = new PoiTourismFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PointOfInterest.EXTRA_POI, poi);
        fragment.setArguments(bundle);
        switchContent(fragment, 0);
    }

    //////////////////////////////////////////////
    //             LOCATION AND NETWORK
    /////////////////////////////////////////////

    public Location getMyLocation() {
        return ((MainApplication) getApplication()).getLastLocation();
    }

    public MyLocationTracker getMyLocationTracker() {
        return ((MainApplication) getApplication()).getLocationTracker();
    }

    public boolean isOnline() {
        return ConnectivityUtils.isOnline(this);
    }

    public FbHelper getFbTracker() {
        return mFbTracker;
    }

    /**
     * Asks the tracker for a location, starting it first if needed, or asks for the location
     * permissions.
     */
    private void requestLocationUpdates() {
        if (hasLocationPermissions()) {
            if (getMyLocationTracker() == null) {
                initMyLocationTracker();
            }
            MyLocationTracker tracker = getMyLocationTracker();
            if (tracker != null) {
                tracker.requestUpdates();
            }
        } else {
            onAskPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * The tracker stops and starts its updates only with both permissions: it has no system
     * tracker otherwise.
     */
    private boolean hasLocationPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    //////////////////////////////////////////////
    //             ITINERARY SEARCH
    /////////////////////////////////////////////

    public void ris(final String start, final String end, CriteriaTravel criteriaTravel) {
        final ItinerarySearch search = newItinerarySearch(criteriaTravel);
        runItinerarySearch(new Runnable() {
            @Override
            public void run() {
                search.start(start, end);
            }
        });
    }

    public void ris(final Location myLocation, final String end, CriteriaTravel criteriaTravel) {
        final ItinerarySearch search = newItinerarySearch(criteriaTravel);
        runItinerarySearch(new Runnable() {
            @Override
            public void run() {
                search.start(myLocation, end);
            }
        });
    }

    public void ris(Location myLocation, String end) {
        ris(myLocation, end, CriteriaTravel.faster);
    }

    /**
     * Resumes the current search with the transport modes chosen on the airport screen.
     */
    public void ris(final TransportMode modeStart, final TransportMode modeEnd) {
        final ItinerarySearch search = resumeItinerarySearch();
        if (search != null) {
            runItinerarySearch(new Runnable() {
                @Override
                public void run() {
                    search.setAirportChoice(modeStart, modeEnd);
                }
            });
        }
    }

    /**
     * Resumes the current search with the addresses chosen on the disambiguation screen.
     */
    public void ris(final Address addressStart, final Address addressEnd) {
        final ItinerarySearch search = resumeItinerarySearch();
        if (search != null) {
            runItinerarySearch(new Runnable() {
                @Override
                public void run() {
                    search.setAddresses(addressStart, addressEnd);
                }
            });
        }
    }

    /**
     * Resumes the current search past the long walk warning.
     */
    public void ris() {
        final ItinerarySearch search = resumeItinerarySearch();
        if (search != null) {
            runItinerarySearch(new Runnable() {
                @Override
                public void run() {
                    search.getResult();
                }
            });
        }
    }

    /**
     * A new search replaces the current one, which no longer posts any screen.
     */
    private ItinerarySearch newItinerarySearch(CriteriaTravel criteriaTravel) {
        if (mItinerarySearch != null) {
            mItinerarySearch.setStop(true);
        }
        mItinerarySearch = new ItinerarySearch(this, isOnline(), criteriaTravel,
                ((MainApplication) getApplication()).getAPIComponent().getOnYourMapApi());
        return mItinerarySearch;
    }

    /**
     * The screens that pause a search resume the same one: it holds what is already resolved.
     */
    private ItinerarySearch resumeItinerarySearch() {
        if (mItinerarySearch != null) {
            // The user may have cancelled an earlier step of this search.
            mItinerarySearch.setStop(false);
        }
        return mItinerarySearch;
    }

    /**
     * The search blocks on the network and the database, so it runs on its own thread. Its
     * screens come back through the handler.
     */
    private void runItinerarySearch(final Runnable step) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    step.run();
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Itinerary search failed", e);
                    mHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this, R.string.loading, R.string.itinerary_search_go_offline);
            mProgressDialog.setOnClickListener(new CustomProgressDialog.OnClickListener() {
                @Override
                public void onClick(CustomProgressDialog dialog, View button) {
                    // Walks and addresses are no longer asked online: the search ends with what
                    // it already knows.
                    if (mItinerarySearch != null) {
                        mItinerarySearch.abort();
                    }
                    button.setVisibility(View.GONE);
                }
            });
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The user left the search: it posts no screen.
                    if (mItinerarySearch != null) {
                        mItinerarySearch.setStop(true);
                    }
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            if (isOnline()) {
                mProgressDialog.displayButton(RIS_OFFLINE_BUTTON_DELAY);
            }
        }
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //////////////////////////////////////////////
    //             DIALOGS
    /////////////////////////////////////////////

    /**
     * Offered once the app has been launched rateAppLaunch times, rateAppMinHours after that
     * launch, then every rateAppPeriodHours until the user rates the app or refuses.
     */
    private void showRateDialog() {
        int launchCount = mSharedPreferences.getInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 0);
        // -1: rated or refused, launches are no longer counted
        if (launchCount == -1 || launchCount < mProperties.getIntProperty(AppliTourismeProperties.Property.RATE_APP_LAUNCH)) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastDate = mSharedPreferences.getLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, 0);
        if (lastDate == 0) {
            // The hours are counted from the launch that reached the count.
            mSharedPreferences.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now).apply();
            return;
        }

        boolean firstDialog = mSharedPreferences.getBoolean(MainApplication.PREFERENCES_RATE_APP_FIRST_DIALOG, true);
        int hours = mProperties.getIntProperty(firstDialog ? AppliTourismeProperties.Property.RATE_APP_MIN_HOURS : AppliTourismeProperties.Property.RATE_APP_PERIOD_HOURS);
        if (now - lastDate < hours * 3600000L) {
            return;
        }

        mSharedPreferences.edit()
                .putBoolean(MainApplication.PREFERENCES_RATE_APP_FIRST_DIALOG, false)
                .putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now)
                .apply();

        new RateDialog(this, R.string.rate_app_message, R.string.information_menu_rate, R.string.rate_app_later, R.string.rate_app_never,
                new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int which) {
                        // "Later" only waits for the next period.
                        if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEGATIVE) {
                            mSharedPreferences.edit().putInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, -1).apply();
                        }
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "No market app", e);
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Show the fragment in obj after popping arg1 back stack entries (-1: top level).
                // arg2 only tells where the request came from.
                case 0:
                    hideProgress();
                    if (msg.obj instanceof Fragment) {
                        switchContent((Fragment) msg.obj, msg.arg1);
                    }
                    break;
                // Itinerary error: the form in obj, with the start (arg2 0) or end (arg2 1) field
                // in error.
                case 1:
                    hideProgress();
                    ItineraryFragment itineraryFragment = (ItineraryFragment) msg.obj;
                    switchContent(itineraryFragment, msg.arg1);
                    // The form flags a field by itself only when it comes back empty; a field
                    // given back with its text is flagged here, once the form view exists.
                    String field = msg.arg2 == ItinerarySearch.ERROR_START ? ItineraryFragment.EXTRA_START : ItineraryFragment.EXTRA_END;
                    if (itineraryFragment.getArguments() != null && itineraryFragment.getArguments().containsKey(field)) {
                        getSupportFragmentManager().executePendingTransactions();
                        if (itineraryFragment.getView() != null) {
                            itineraryFragment.setError(msg.arg2);
                        }
                    }
                    break;
                case 3:
                    hideProgress();
                    break;
                // A screen needs the location: start the updates or ask the permission.
                case 4:
                    requestLocationUpdates();
                    break;
                // Home is paused: it no longer needs the updates it asked for.
                case 5:
                    MyLocationTracker tracker = getMyLocationTracker();
                    if (tracker != null && hasLocationPermissions()) {
                        tracker.stopUpdates();
                    }
                    break;
                // The chosen addresses are resolved: the search goes on without its
                // disambiguation screen.
                case 6:
                    Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if (current instanceof DisambiguationFragment) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
            }
        }
    }
}
