/*
 * Builds the side menu's list and turns menu choices into screen changes. The view is inflated
 * first, then `init` fills the list once the activity exists, and again whenever EventBus data or
 * a local broadcast signals new content while the fragment is resumed. A click passes through
 * `onItemClick` or `onClick` to `onMenuItemClick`, which logs an analytics event and stores the
 * navigation as a `Runnable` in `mRunnable` instead of switching at once. The drawer is then
 * closed, and nothing changes screen until `executeRunnable` is called. Only one action can be
 * pending, so a later click replaces an earlier one.
 */
package net.welbevio.ratp.tourisme.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.welbevio.ratp.tourisme.DiscoverParisRecyclerFragment;
import net.welbevio.ratp.tourisme.DownloadMapFragment;
import net.welbevio.ratp.tourisme.EventFragment;
import net.welbevio.ratp.tourisme.HelpFragment;
import net.welbevio.ratp.tourisme.HelpUsFragment;
import net.welbevio.ratp.tourisme.HomeFragment;
import net.welbevio.ratp.tourisme.InformationFragment;
import net.welbevio.ratp.tourisme.ItineraryFragment;
import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.MapsFragment;
import net.welbevio.ratp.tourisme.NightFragment;
import net.welbevio.ratp.tourisme.PoiPartnerFragment;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.TicketChoiceFragment;
import net.welbevio.ratp.tourisme.TutoDialogFragment;
import net.welbevio.ratp.tourisme.bus.MainApplicationDataEvent;
import net.welbevio.ratp.tourisme.bus.POIDownloaded;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.util.ConnectivityUtils;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also listens for the tutorial dialog being dismissed, for list row clicks and for taps on the
 * download-map button.
 */
public class MenuListFragment extends Fragment
        implements TutoDialogFragment.OnDialogDismissedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private MenuAdapter mAdapter;
    /**
     * Holds the one pending navigation action; `executeRunnable` runs it and clears it.
     */
    private Runnable mRunnable;
    private Tracker mTracker;
    private FbHelper mFbTracker = null;
    /**
     * The download-map button, whose child at index 1 must be a `TextView`, since `init` casts it
     * to set the label.
     */
    private LinearLayout mDlBttView;

    /**
     * Wires only the views here; the adapter is attached later in `init`, because it needs the
     * activity.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_menu_list2, container, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mDlBttView = (LinearLayout) v.findViewById(R.id.menu_dl_btt);
        mDlBttView.setOnClickListener(this);

        return v;
    }


    /**
     * Can run many times, from `onActivityCreated` and from the broadcast receiver; each run
     * builds a new `MenuAdapter`, so `getAdapter` returns the latest one.
     */
    private void init() {
        Activity activity = getActivity();
        MainApplication app = (MainApplication) (activity.getApplication());
        if (app != null) {
            mFbTracker = app.getFbTracker();
            mTracker = app.getDefaultTracker();

            // Clears the application's POI-updated flag whenever it is set at the time this menu
            // is rebuilt.
            if (app.isPOIListUpdated()) {
                app.setPOIListUpdated(false);
            }
        }

        mAdapter = new MenuAdapter(activity);
        // `mListView` is null if the layout lacks `android.R.id.list`; the adapter is then still
        // created but never shown.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }

        hideKeyboard(activity);

        // The label is set again on each rebuild, so it always shows the `menu_dl_full` text.
        TextView menuItemText = (TextView) mDlBttView.getChildAt(1);
        menuItemText.setText(app.getResources().getText(R.string.menu_dl_full));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `init` needs `getActivity()` and the views made in `onCreateView`, both of which exist
        // by this callback.
        init();
    }

    /**
     * Rebuilds the menu when new events are fetched; the null check skips the rebuild if no list
     * view has been created.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Menulist", "Broadcast received!");
            if (mListView != null) {
                init();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in `onPause` keeps the EventBus and broadcast
        // registrations balanced, so events arrive only while the fragment is resumed.
        EventBus.getDefault().register(this);

        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(receiver, new IntentFilter("net.welbevio.ratp.tourisme.ACTION_NEW_EVENTS_FETCHED"));

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * EventBus by default calls subscribers on the posting thread, so the list refresh is posted
     * to the UI thread before it touches the adapter.
     */
    @Subscribe
    public void onMessageEvent(MainApplicationDataEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.initList();
            }
        });
    }

    @Subscribe
    public void onMessageEvent(POIDownloaded event) {

    }

    /**
     * Maps a menu type to its action. For example, type 4 logs the maps event and queues a switch
     * to `MapsFragment`. Types -4 and 11 log nothing, 5 and 2 act at once, and any other value
     * only closes the drawer. `fromTabBar` changes only which analytics category is logged, for
     * types -1, 7 and 10.
     */
    public void onMenuItemClick(int type, boolean fromTabBar) {
        switch (type) {
            case -1:
                if (fromTabBar) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_TABBAR, FbConstants.EVACT_ITI);
                } else {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_ITI);
                }

                switchToItemFragment(new HomeFragment());
                break;
            case 4:
                mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_MAPS2);

                switchToItemFragment(new MapsFragment());

                break;
            case -4:

                switchToItemFragment(new ItineraryFragment());
                break;
            // Opening the store happens right away rather than through `mRunnable`, so any earlier
            // pending action stays queued.
            case 5:
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_RATE_APP, FbConstants.EVACT_RATE_APP);
                }
                rateTheApp();
                break;
            // Type 2 is also what the download button sends through `onClick`.
            case 2:
                switchToDownloadMap();
                break;
            case 7:
                if (fromTabBar) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_TABBAR, FbConstants.EVACT_POI, FbConstants.EVACT_POI);

                } else {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_POI_MENU);
                }


                switchToItemFragment(new DiscoverParisRecyclerFragment());
                break;
            case 6:
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_NEWS, FbConstants.EVACT_NEWS);
                }
                switchToItemFragment(new EventFragment());
                break;
            case 8:
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_HELP);
                }

                switchToItemFragment(new HelpFragment());
                break;
            case 3:
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_TUTO, FbConstants.EVACT_TUTO);
                }

                switchToTuto();
                break;
            case 10:
                if (fromTabBar) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_TABBAR, FbConstants.EVACT_TITRE, FbConstants.EVACT_TITRE);
                } else {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_MENU_TITRE);
                }

                switchToItemFragment(new TicketChoiceFragment());
                break;
            case 11:
                // The survey goes on the back stack: its popBackStack() after the thanks returns here.
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).switchContent(new HelpUsFragment(), 0);
                    }
                };
                break;
            case 12:
                if (mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_INFORMATION);
                }

                switchToItemFragment(new InformationFragment());
                break;
            case 9:
                mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_TRNIGHT);
                switchToItemFragment(new NightFragment());
                break;
        }

        ((MainActivity) getActivity()).closeDrawer();
    }

    /**
     * When offline, shows an alert and queues nothing. Otherwise it queues the download-map screen
     * like any other menu item.
     */
    private void switchToDownloadMap() {
        if (!ConnectivityUtils.isOnline(getActivity())) {
            new CustomAlertDialog(getActivity(), R.string.download_map_no_connection, R.string.dialog_ok,
                    new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            switchToItemFragment(new DownloadMapFragment());
        }

    }

    /**
     * Queues an action that first brings back the home screen when it is not already in the
     * container, then shows the tutorial dialog. The dialog's dismissal comes back to
     * `onTutoDialogDismissed`.
     */
    private void switchToTuto() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);

                if (currentFragment == null || currentFragment.getClass() != HomeFragment.class) {
                    ((MainActivity) getActivity()).displayHomeFragment();
                }
                TutoDialogFragment newFragment = TutoDialogFragment.newInstance(MenuListFragment.this);
                newFragment.show(getChildFragmentManager(), TutoDialogFragment.TUTO_DIALOG_NAME);

            }
        };
    }

    private void rateTheApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The check is made when the action runs, not when it is queued. For example, choosing Help
     * while `HelpFragment` already fills `fragment_container` leads to no switch.
     */
    private void switchToItemFragment(final Fragment fragment) {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);

                    if (currentFragment == null || currentFragment.getClass() != fragment.getClass()) {
                        activity.switchContent(fragment, -1);
                    }
                } catch (IllegalStateException e) {
                    // An `IllegalStateException` during the switch is printed, and that navigation
                    // is dropped.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Opens the partner's screen on its first location. A partner with a null or empty location
     * list gets an alert and no queued action.
     */
    private void clickOnPartnerMenuItem(MenuItemModel.MenuItemPartnerModel itemModel) {
        final Partner partner = itemModel.getPartner();
        final ArrayList locations = partner.getLocations();
        if (locations == null || locations.size() <= 0) {

            new CustomAlertDialog(getActivity(), R.string.this_partner_doesnt_have_any_shops, R.string.dialog_ok,
                    new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        mRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity activity = (MainActivity) getActivity();
                Bundle bundle = new Bundle();
                Fragment fragment = new PoiPartnerFragment();
                bundle.putParcelable("net.welbevio.ratp.tourisme.PARTNER", partner);
                // Only `locations.get(0)` is passed along; the list elements must be `Parcelable`
                // for this cast to work.
                bundle.putParcelable("net.welbevio.ratp.tourisme.PARTNER_LOCATION", (Parcelable) locations.get(0));
                fragment.setArguments(bundle);
                activity.switchContent(fragment, -1);
            }
        };
    }

    /**
     * Forwards the dismissal to the hosting activity, which must implement the same listener or
     * the cast fails.
     */
    @Override
    public void onTutoDialogDismissed(TutoDialogFragment fragment) {
        ((TutoDialogFragment.OnDialogDismissedListener) getActivity()).onTutoDialogDismissed(fragment);

    }

    /**
     * Runs the pending action at most once; calling it again with nothing queued does nothing.
     */
    public void executeRunnable() {
        if (mRunnable != null) {
            mRunnable.run();
            mRunnable = null;
        }
    }

    /**
     * `cx` must be an `Activity`, because it is cast to read the focused view. With no focused
     * view there is no window token, so it returns.
     */
    private static void hideKeyboard(Context cx) {
        InputMethodManager imm =
                (InputMethodManager) cx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) cx).getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Partner rows are handled separately and close the drawer themselves. All other rows go
     * through `onMenuItemClick` with their `mType`, which closes the drawer too.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemModel model = mAdapter.getItem(position);

        if (model instanceof MenuItemModel.MenuItemPartnerModel) {
            MenuItemModel.MenuItemPartnerModel itemModel = (MenuItemModel.MenuItemPartnerModel) model;

            clickOnPartnerMenuItem(itemModel);
            ((MainActivity) getActivity()).closeDrawer();
        } else {
            onMenuItemClick(model.mType, false);
        }
    }

    public MenuAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Only the download button is registered with this listener, so any click here means type 2.
     */
    @Override
    public void onClick(View v) {
        onMenuItemClick(2, false);
    }
}
