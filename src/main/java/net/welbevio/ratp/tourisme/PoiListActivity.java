/*
 * Shows a sorted, filterable list of points of interest. When the user taps one, it is handed back
 * to the caller through setResult and the screen finishes. The list type from the intent picks
 * which application list is copied. Only the RIS type, and any unrecognised value, adds header
 * rows: a "last search" section loaded from PointOfInterestManager, then a separator before the
 * adapter rows. Typing in the filter field feeds the adapter's filter, and onResume reapplies the
 * current text. A MainApplicationDataEvent rebuilds the same list on the main thread and pushes it
 * into the existing adapter, while a locale-change broadcast, heard only between onResume and
 * onPause, reloads the screen.
 */
package net.welbevio.ratp.tourisme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.BaseActivity;
import net.welbevio.ratp.tourisme.adapters.PoiListAdapter;
import net.welbevio.ratp.tourisme.amazing_list_view.AmazingListView;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.bus.MainApplicationDataEvent;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEvent;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEventListener;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.service.PointOfInterestManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.BottomBarView;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lets another screen pick a point of interest and returns it as the result extra
 * "net.welbevio.ratp.tourisme.model.EXTRA_POI". A bottom-bar tab choice or Home closes it instead.
 * LIST_TYPE_EXTRA chooses which list is shown.
 */
public class PoiListActivity extends BaseActivity {

    /**
     * Values of LIST_TYPE_EXTRA, each selecting a source list in onCreate and onMessageEvent; RIS
     * (0) is also what a missing extra yields, since getIntExtra defaults to 0 and the switch
     * sends it to the RIS case.
     */
    public static final int SCHEMATIC_MAP = 1;
    public static final int MAP = 2;
    public static final int OFFLINE_MAP = 3;
    public static final int NOCTILIEN_MAP = 4;
    public static final String LIST_TYPE_EXTRA = "net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA";
    public static final int RIS = 0;

    public static final int ACTION_GET_POI = 0;

    /**
     * Intent extra key holding an analytics category; when present, picks from a list without
     * headers are tracked under it.
     */
    public static final String PLAN_TYPE = "planType";
    /**
     * Recent picks shown as header rows, reloaded by initializeHeader each time it runs; when
     * null, a single placeholder row stands in their place.
     */
    private List<PointOfInterest> mLastSearch;
    private int mListType;
    private PoiListAdapter mAdapter;
    private AmazingListView mListViewPoi;
    /**
     * True for the RIS type and unknown types; it decides whether header rows exist and so how
     * list positions map to data.
     */
    private boolean mHeader;
    private EditText mFilter;
    private MainApplication mApp;
    /**
     * Starts as an empty list so it is never null; onCreate and onMessageEvent replace it with a
     * fresh copy.
     */
    private List<PointOfInterest> mPois = new ArrayList<PointOfInterest>();
    /**
     * Header views added through this list are tracked so the delete flow can remove them before
     * rebuilding.
     */
    private ArrayList<View> mHeaderViews;
    private BottomBarView mBottomBar;

    private String currentPlan = null;

    /**
     * Created while the activity is constructed, so its posts run on the main thread's looper.
     */
    private Handler mHander = new Handler();
    /**
     * Registered in onResume and unregistered in onPause, so a locale change reloads the screen
     * only while it is in the foreground.
     */
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.reloadActivity(PoiListActivity.this);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);

        mFilter.removeTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getHeaderViewsCount equals the position of the first adapter row, so each
                // keystroke scrolls to the top of the results just below the headers; with three
                // recent searches there are five headers and the list jumps to position 5.
                mListViewPoi.setSelectionFromTop(mListViewPoi.getHeaderViewsCount(), 0);
            }
            mAdapter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localeChangeReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_list);
        EventBus.getDefault().register(this);

        // A paused or playing track keeps its player visible here; any other state stops the audio
        // service.
        if (AudioService.mState == State.PAUSED || AudioService.mState == State.PLAYING) {
            AudioService.showPlayer(this);
        } else {
            AudioService.stop(this);
        }

        mApp = (MainApplication) getApplication();

        mPlayerAnchor = (ViewGroup) findViewById(R.id.player_anchor);

        mListViewPoi = (AmazingListView) findViewById(R.id.listViewPOI);
        mHeaderViews = new ArrayList<View>();

        // A missing extra gives 0, which the switch below treats as RIS.
        mListType = getIntent().getIntExtra(PoiListActivity.LIST_TYPE_EXTRA, 0);
        currentPlan = getIntent().getStringExtra(PLAN_TYPE);

        View header = LayoutInflater.from(this).inflate(R.layout.poi_list_item_header, mListViewPoi, false);
        mListViewPoi.setPinnedHeaderView(header);
        mListViewPoi.setFastScrollEnabled(true);

        mListViewPoi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // With headers, position 0 is the first separator and positions 1..size are recent
                // rows, so position - 1 indexes mLastSearch; a long press at position 2 targets
                // mLastSearch.get(1). Other rows return false, leaving the event unconsumed.
                if (mHeader && mLastSearch != null
                        && position > 0
                        && position <= mLastSearch.size()) {

                    if (mLastSearch != null && !mLastSearch.isEmpty()) {

                        new CustomAlertDialog(PoiListActivity.this, R.string.itineray_popup_message_delete, R.string.dialog_ok,
                                new CustomDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog, int which) {

                                        // After removal, every tracked header is torn down and
                                        // rebuilt so initializeHeader reloads mLastSearch; a new
                                        // adapter gets the fresh list and the current filter text
                                        // is reapplied so results stay filtered.
                                        PointOfInterestManager.removePOI(PoiListActivity.this,mLastSearch.get(position - 1));

                                        for (View header : mHeaderViews) {
                                            mListViewPoi.removeHeaderView(header);
                                        }

                                        mHeaderViews.clear();
                                        initializeHeader();

                                        mAdapter = new PoiListAdapter(getApplicationContext(), mListViewPoi, mHeader, mPois, mHeader ? mLastSearch : null);
                                        mListViewPoi.setAdapter(mAdapter);
                                        mAdapter.getFilter().filter(mFilter.getText().toString());

                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                    return true;
                }
                return false;
            }
        });

        mListViewPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * Item selected. Send poi to calling activity.
                 */
                Intent intent = new Intent();


                // With headers the rows run: separator at 0, recent rows (or one placeholder when
                // mLastSearch is null) from 1, a second separator, then the adapter items.
                if (mHeader) {

                    // Position 0 is the first separator, so nothing is returned.
                    if (position <= 0) {
                        return ;
                    }

                    int nbSearch;
                    if (mLastSearch == null) {
                        nbSearch = 1;
                    } else {
                        nbSearch = mLastSearch.size();
                    }


                    // Positions below nbSearch + 2 lie in the header block; with 3 recent
                    // searches, positions 1 to 4 are headers and the first POI row is at 5.
                    if (position < nbSearch + 2) {

                        // A null or empty recent list shows only the placeholder, so there is
                        // nothing to return.
                        if (mLastSearch == null || mLastSearch.isEmpty()) {
                            return ;
                        } else {
                            // The pick is recorded again through addLastSearch before it is sent
                            // back.
                            PointOfInterestManager.addLastSearch(PoiListActivity.this, mLastSearch.get(position - 1));
                            intent.putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (Parcelable) mLastSearch.get(position - 1));
                        }
                    } else {
                        int nb;
                        if (mLastSearch == null) {
                            nb = 1;
                        } else {
                            nb = mLastSearch.size();
                        }

                        // Reading through the parent lets getItemAtPosition account for the header
                        // offset.
                        PointOfInterestManager.addLastSearch(PoiListActivity.this, (PointOfInterest) parent.getItemAtPosition(position));

                        if (mLastSearch == null) {
                            nb = 1;
                        } else {
                            nb = mLastSearch.size();
                        }

                        intent.putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (Parcelable) parent.getItemAtPosition(position));
                    }
                } else {
                    // Without headers, positions map straight to adapter items.
                    PointOfInterest poi = (PointOfInterest) parent.getItemAtPosition(position);


                    // Analytics fire only when the caller passed PLAN_TYPE; the night plan gets
                    // its own action and label format, any other plan the generic POI-search ones,
                    // both with the POI name formatted in Locale.US.
                    if (currentPlan != null) {
                        if (FbConstants.EVCAT_PLAN_TRNIGHT.equals(currentPlan)) {
                            mFbTracker.TrackAction(currentPlan, FbConstants.EVACT_CLIC_ELEM_NIGHT, String.format(Locale.US, FbConstants.EVLBL_PLAN_NIGHT_SEARCH, poi.getName(getApplicationContext())));
                        } else {
                            mFbTracker.TrackAction(currentPlan, FbConstants.EVACT_POISEARCH, String.format(Locale.US, FbConstants.EVLBL_POISEARCH, poi.getName(getApplicationContext())));
                        }
                    }

                    intent.putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (Parcelable) poi);
                }

                // Hides the soft keyboard from the filter field before the screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // RESULT_OK with the POI under the EXTRA_POI key is what the caller receives.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Each case copies an application list into a new ArrayList, so the sort and
        // de-duplication below act on this screen's copy.
        switch (mListType) {
            case SCHEMATIC_MAP:
                mPois = new ArrayList<PointOfInterest>(mApp.getSchematicMapPois());
                mHeader = false;
                break;
            case MAP:
                mPois = new ArrayList<PointOfInterest>(mApp.getMapPois());
                mPois.addAll(mApp.getPoiPartners());
                mHeader = false;
                break;
            // Keeps only RIS POIs inside the application's LatLngBounds, then appends partner POIs
            // without any area check.
            case OFFLINE_MAP:
                mPois = new ArrayList<PointOfInterest>(mApp.getRisPois());
                List<PointOfInterest> outsideArea = new ArrayList<PointOfInterest>();
                for (PointOfInterest poi : mPois) {
                    if (!mApp.getLatLngBounds().contains(new LatLng(poi.getLatitude(), poi.getLongitude()))) {
                        outsideArea.add(poi);
                    }
                }
                mPois.removeAll(outsideArea);
                mPois.addAll(mApp.getPoiPartners());
                mHeader = false;
                break;
            case NOCTILIEN_MAP:
                mPois = new ArrayList<PointOfInterest>(mApp.getStationsNoctiliens());
                mHeader = false;
                break;
            case RIS:
            default:
                mPois = new ArrayList<PointOfInterest>(mApp.getRisPois());
                mHeader = true;
                break;
        }

        Collections.sort(mPois);
        AppUtils.deleteDoubles(mPois);

        // An empty list with no load in progress starts a background load; onMessageEvent rebuilds
        // the list whenever a MainApplicationDataEvent arrives.
        if (mPois.isEmpty() && !mApp.isLoadingList()) {
            mApp.initListInBackground();
        }

        // Headers are added before setAdapter, and this call loads mLastSearch, which the adapter
        // constructor then receives.
        initializeHeader();

        // The adapter gets mLastSearch only when headers are shown, otherwise null.
        mAdapter = new PoiListAdapter(
                getApplicationContext(), mListViewPoi, mHeader, mPois, mHeader ? mLastSearch : null);

        mListViewPoi.setAdapter(mAdapter);

        mFilter = (EditText) findViewById(R.id.editTextFilter);

        if (mFilter != null) {
            mFilter.addTextChangedListener(mTextWatcher);
        }

        mBottomBar = (BottomBarView) findViewById(R.id.bottombar);
        initBottomBarListeners();
    }

    private void initBottomBarListeners() {
        // Selecting or reselecting a bottom-bar tab returns its position under
        // SELECT_BOTTOM_BAR_TAB instead of a POI and closes this screen.
        mBottomBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent();
                intent.putExtra("net.welbevio.ratp.tourisme.MainActivity.SELECT_BOTTOM_BAR_TAB", tab.getPosition());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }


    /**
     * Builds the header block for the headers case: a "last search" separator, recent rows, then a
     * separator before POI rows; without headers it does nothing. Each call reloads mLastSearch,
     * which is why the delete flow calls it again.
     */
    private void initializeHeader() {
        if (mHeader) {
            mLastSearch = PointOfInterestManager.getLastSearch(PoiListActivity.this);

            TextView textViewSeparator = (TextView) getLayoutInflater().inflate(R.layout.poi_list_header, null, false);


            textViewSeparator.setText(R.string.poi_list_last_search);
            mListViewPoi.addHeaderView(textViewSeparator, null, false);
            mHeaderViews.add(textViewSeparator);

            // A null recent list gets one non-selectable placeholder row.
            if (mLastSearch == null) {
                View view = getLayoutInflater().inflate(R.layout.poi_list_item_last_search, null, false);
                TextView name = (TextView) view.findViewById(R.id.textViewPoiName);
                ImageView pic = (ImageView) view.findViewById(R.id.imageViewCategory);
                name.setText(R.string.itinerary_no_last_trip);
                pic.setImageDrawable(null);
                mListViewPoi.addHeaderView(view, null, false);
            } else {
                createHeaderView(mLastSearch, mListViewPoi);
            }

            // Headers to separate LastSearch and Tourism categories
            textViewSeparator = (TextView) getLayoutInflater().inflate(R.layout.poi_list_header, null, false);
            textViewSeparator.setText(R.string.poi_list_poi);
            mListViewPoi.addHeaderView(textViewSeparator, null, false);
            mHeaderViews.add(textViewSeparator);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(localeChangeReceiver,
                new IntentFilter("net.welbevio.ratp.tourisme.locale.BROADCAST_LOCALE_CHANGED_ACTION"));



        // Reapplies the filter text on each resume so the list matches whatever the field holds.
        mAdapter.getFilter().filter(mFilter.getText().toString());

        // While audio is playing, the player hides as the soft keyboard opens and returns when it
        // closes; other states leave it alone.
        KeyboardVisibilityEvent.setEventListener(findViewById(R.id.root), new KeyboardVisibilityEventListener() {

            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if (AudioService.mState == State.PLAYING) {
                        AudioService.hidePlayer(PoiListActivity.this);
                    }
                } else {
                    if (AudioService.mState == State.PLAYING) {
                        AudioService.showPlayer(PoiListActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels the pick; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty list becomes one non-selectable placeholder; otherwise each POI becomes a
     * selectable header row carrying the POI as its data.
     */
    private void createHeaderView(List<PointOfInterest> lastSearch, ListView listView) {

        if (lastSearch.isEmpty()) {
            View view = getLayoutInflater().inflate(R.layout.poi_list_item_last_search, listView, false);
            TextView name = (TextView) view.findViewById(R.id.textViewPoiName);
            ImageView pic = (ImageView) view.findViewById(R.id.imageViewCategory);
            name.setText(R.string.itinerary_no_last_trip);
            pic.setImageDrawable(null);
            listView.addHeaderView(view, null, false);
            mHeaderViews.add(view);
        } else {
            for (final PointOfInterest poi : lastSearch) {

                View view = getLayoutInflater().inflate(R.layout.poi_list_item_last_search, listView, false);
                TextView name = (TextView) view.findViewById(R.id.textViewPoiName);
                ImageView pic = (ImageView) view.findViewById(R.id.imageViewCategory);
                name.setText(poi.getName(this));

                // The first matching category wins, in the order airport, station, Paris Visite,
                // cultural; a POI tagged both GARE and CULTUREL gets the station icon, and one
                // with none of these gets no icon.
                if (poi.getCategories().contains(PointOfInterest.POICategory.AEROPORT.name())) {
                    pic.setImageResource(R.drawable.ic_poi_airport);
                } else if (poi.getCategories().contains(PointOfInterest.POICategory.GARE.name())) {
                    pic.setImageResource(R.drawable.ic_poi_station);
                } else if (poi.getCategories().contains(PointOfInterest.POICategory.PARIS_VISITE.name())) {
                    pic.setImageResource(R.drawable.ic_poi_parisvisite);
                } else if (poi.getCategories().contains((PointOfInterest.POICategory.CULTUREL.name()))) {
                    pic.setImageResource(R.drawable.ic_poi_culturel);
                } else {
                    pic.setImageDrawable(null);
                }

                // Tapping a recent row records it again and returns it as the result, the same way
                // as a list click.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        PointOfInterestManager.addLastSearch(PoiListActivity.this,poi);
                        intent.putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (Parcelable) poi);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                listView.addHeaderView(view, poi, true);
                mHeaderViews.add(view);
            }
        }
    }

    /**
     * With EventBus's default thread mode the event arrives on the posting thread, so the rebuild
     * is posted to mHander to run on the main thread.
     */
    @Subscribe
    public void onMessageEvent(MainApplicationDataEvent event) {

        mHander.post(new Runnable() {

            @Override
            public void run() {
                switch (mListType) {
                    case SCHEMATIC_MAP:
                        mPois = new ArrayList<PointOfInterest>(mApp.getSchematicMapPois());
                        mHeader = false;
                        break;
                    case MAP:
                        mPois = new ArrayList<PointOfInterest>(mApp.getMapPois());
                        mPois.addAll(mApp.getPoiPartners());
                        mHeader = false;
                        break;
                    case OFFLINE_MAP:
                        mPois = new ArrayList<PointOfInterest>(mApp.getRisPois());
                        List<PointOfInterest> outsideArea = new ArrayList<PointOfInterest>();
                        for (PointOfInterest poi : mPois) {
                            if (!mApp.getLatLngBounds().contains(new LatLng(poi.getLatitude(), poi.getLongitude()))) {
                                outsideArea.add(poi);
                            }
                        }

                        mPois.removeAll(outsideArea);
                        mPois.addAll(mApp.getPoiPartners());

                        mHeader = false;
                        break;
                    case NOCTILIEN_MAP:
                        // This case reads Noctilien stations from DatabaseManager, whereas
                        // onCreate takes them from mApp.
                        mPois = new ArrayList<PointOfInterest>(DatabaseManager.getInstance(PoiListActivity.this).getStationsNoctilien());

                        mHeader = false;
                        break;
                    case RIS:
                    default:
                        mPois = new ArrayList<PointOfInterest>(mApp.getRisPois());
                        mHeader = true;
                        break;
                }
                // Every reloaded list is sorted before deleteDoubles, as in onCreate.
                Collections.sort(mPois);
                AppUtils.deleteDoubles(mPois);

                // Swaps the new list into the existing adapter; the header rows are not rebuilt
                // here.
                mAdapter.setDataAndNotify(mPois);
            }
        });
    }

    /**
     * Default back handling finishes the screen, and the caller receives RESULT_CANCELED since no
     * result was set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
