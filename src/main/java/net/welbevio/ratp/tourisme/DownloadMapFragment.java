/*
 * Lets the user download, resume or update the offline map, shows its progress and reports how the
 * download ended. onResume reads the global download state from MainApplication and
 * RemoteDataManager and shows one of three layouts: before download, downloading, or map
 * management. launchMapDownload runs RemoteDataManager.recoverMap on a worker thread and passes
 * DownloadMapSynchronizer as its progress listener. Progress and the final result come back as
 * Messages to MyHandler, which updates the bar or shows a dialog that leads back to HomeFragment.
 * onResume and onPause reattach and detach the synchronizer, so progress is only forwarded while
 * the fragment is resumed.
 */
package net.welbevio.ratp.tourisme;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.TextViewFont;

/**
 * Serves as the click listener for the Yes, No, download and cancel buttons, and onClick tells
 * them apart by view identity or id.
 */
public class DownloadMapFragment extends VPMFragment implements View.OnClickListener {

    /**
     * Filled by the app component in onCreate, and read when a finished or failed download resets
     * the two offline-map preference ints.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Message.what codes for the download thread's messages to MyHandler; only their distinctness
     * matters.
     */
    private static final int DOWNLOAD_PROGRESS = 13561227;
    private static final int DOWNLOAD_SUCCESS = 13561228;
    private static final int DOWNLOAD_ERROR = 13561229;
    private static final int DOWNLOAD_INTERRUPTED = 13561230;
    private static final int CLOSE_FRAGMENT = 13561226;

    /**
     * Preference keys that are set to 0 after a download succeeds or fails.
     */
    private static final String ARG_OFFLINE_MAP = "download_offline_map";
    private static final String ARG_OFFLINE_MAP_UPGRADE = "offline_map_upgrade";

    /**
     * The three alternative layouts; the show* methods keep exactly one of them visible.
     */
    private LinearLayout mBeforeDownloadLayout;
    private LinearLayout mDownloadingLayout;
    private LinearLayout mOfflineMapManagementLayout;
    private TextViewFont mOfflineMapManagementState;
    private Button mOfflineMapManagementButtonYes;
    private Button mOfflineMapManagementButtonNo;
    private ProgressBar mProgressBar;
    private Button mDownloadButton;

    /**
     * A new synchronizer is made each time the view is created, already attached to this fragment.
     */
    private DownloadMapSynchronizer mSynchronizer;

    /**
     * Created in onCreateView on the main thread, so the download thread's messages are handled on
     * that thread.
     */
    private MyHandler mHandler;

    /**
     * One-shot flag: onResume clears it as soon as it restarts a partial download.
     */
    private boolean mForceDownloadingProgressDisplay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.download_map, container, false);
        mBeforeDownloadLayout = (LinearLayout) rootView.findViewById(R.id.beforeDownloadLayout);
        mDownloadingLayout = (LinearLayout) rootView.findViewById(R.id.duringDownloadLayout);
        mOfflineMapManagementLayout = (LinearLayout) rootView.findViewById(R.id.offline_map_management_layout);
        mOfflineMapManagementState = (TextViewFont) rootView.findViewById(R.id.offline_map_management_state);
        mOfflineMapManagementButtonYes = (Button) rootView.findViewById(R.id.offline_map_management_button_yes);
        mOfflineMapManagementButtonNo = (Button) rootView.findViewById(R.id.offline_map_management_button_no);
        mDownloadButton = (Button) rootView.findViewById(R.id.downloadButton);

        mOfflineMapManagementButtonYes.setOnClickListener(this);
        mOfflineMapManagementButtonNo.setOnClickListener(this);
        mDownloadButton.setOnClickListener(this);

        mSynchronizer = new DownloadMapSynchronizer();

        rootView.findViewById(R.id.cancelButton).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.textViewCopyright)).setText(getString(R.string.download_map_info).replace("[empty]", getString(R.string.app_name)));

        mProgressBar = ((ProgressBar) rootView.findViewById(R.id.downloadProgressBar));
        // The bar holds a percentage, which matches the 0 to 100 value computed in updateProgress.
        mProgressBar.setMax(100);

        // A download may still be running from an earlier visit because the flag is global, so the
        // progress layout is shown straight away.
        if (MainApplication.get().isDownloadingMap()) {
            rootView.findViewById(R.id.beforeDownloadLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.duringDownloadLayout).setVisibility(View.VISIBLE);
        }

        mHandler = new MyHandler(this);

        return rootView;
    }

    /**
     * Force la reprise du téléchargement à l'affichage lorsque la carte est partiellement téléchargée.
     */
    public void forceDownloadingProgressDisplay(boolean forceDownloadingProgressDisplay) {
        mForceDownloadingProgressDisplay = forceDownloadingProgressDisplay;
    }

    @Override
    public void onResume() {
        super.onResume();
        mSynchronizer.onFragmentOpen();

        // Branch order matters: a running download wins, then a forced resume of a partial file,
        // then no map at all, then a partial file, then an available update, and last an already
        // complete map.
        if (MainApplication.get().isDownloadingMap()) {
            showDownloadingLayout();
        } else if (MainApplication.get().getRemoteDataManager().mapPartiallyDownloaded() && mForceDownloadingProgressDisplay) {
            mForceDownloadingProgressDisplay = false;
            // Goes through the download-button path, so the restart is also tracked like a manual
            // tap.
            onClick(mDownloadButton);

        } else if (!MainApplication.get().getRemoteDataManager().mapHasBeenDownloaded() && !MainApplication.get().getRemoteDataManager().mapPartiallyDownloaded()) {
            showBeforeDownloadLayout();

        } else if (MainApplication.get().getRemoteDataManager().mapPartiallyDownloaded()) {
            // A partial file alongside a complete map means an update was interrupted; without a
            // complete map, the first download was interrupted.
            if (MainApplication.get().getRemoteDataManager().mapHasBeenDownloaded()) {
                mOfflineMapManagementState.setText(R.string.map_update_partially_downloaded);
            } else {
                mOfflineMapManagementState.setText(R.string.map_partially_downloaded);
            }
            showMapManagementLayout();

        } else if (MainApplication.get().getRemoteDataManager().hasMapUpdate()) {

            mOfflineMapManagementState.setText(R.string.map_update_available);
            showMapManagementLayout();

        } else {
            mOfflineMapManagementState.setText(R.string.map_already_downloaded);
            mOfflineMapManagementButtonNo.setText(R.string.close);
            // When the map is current there is nothing to confirm, so only No stays visible,
            // relabelled as Close.
            mOfflineMapManagementButtonYes.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mOfflineMapManagementButtonNo.getLayoutParams();
            // With Yes hidden, the left margin is copied to the right so the lone button's margins
            // are symmetric.
            params.rightMargin = params.leftMargin;
            mOfflineMapManagementButtonNo.setLayoutParams(params);


            showMapManagementLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because it is synchronized, this returns only after any in-flight progress handoff;
        // later progress is dropped until onResume.
        mSynchronizer.onFragmentClose();
    }

    @Override
    public void onClick(View v) {

        if (v == mOfflineMapManagementButtonYes) {
            // Yes starts a download only if an update exists or a partial file remains; otherwise
            // the tap does nothing.
            if (MainApplication.get().getRemoteDataManager().hasMapUpdate()) {
                launchMapDownload();
            } else if (MainApplication.get().getRemoteDataManager().mapPartiallyDownloaded()) {
                launchMapDownload();
            }
        } else if (v == mOfflineMapManagementButtonNo) {
            switchToHomeFragment();
        } else if (v == mDownloadButton) {

            if (mFbTracker != null) {
                mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_OFFLINE_CARTE, FbConstants.EVACT_OFFLINE_CARTE);
            }

            launchMapDownload();

        } else if (v.getId() == R.id.cancelButton) {
            // Only asks RemoteDataManager to cancel; whatever result recoverMap then returns is
            // reported through MyHandler.
            MainApplication.get().getRemoteDataManager().cancelMapDownload();
        }

    }

    /**
     * Lance le téléchargement si c'est possible et reste sur la page avec l'indicateur de progression affiché.
     */
    private void launchMapDownload() {
        // Resets the bar before the thread starts, so an earlier run's value never shows.
        mProgressBar.setProgress(0);
        Thread downloadMapThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the worker thread and cleared in finally, so it drops back to
                // false even if recoverMap throws.
                MainApplication.get().setIsDownloadingMap(true);
                try {

                    // Blocks this worker thread until the download ends, reporting bytes through
                    // mSynchronizer.onReceivedBytes along the way.
                    RemoteDataManager.GetMapResult result = MainApplication.get().getRemoteDataManager().recoverMap(mSynchronizer);

                    Message message = new Message();
                    // ERROR and BAD_CHECKSUM share one failure text, passed under "message_id" for
                    // downloadError; a result not listed here sends no message.
                    switch (result.result) {
                        case ERROR:
                        case BAD_CHECKSUM:
                            message.getData().putInt("message_id", R.string.download_map_failure);
                            message.what = DOWNLOAD_ERROR;
                            // Result messages go straight to mHandler, not through the
                            // synchronizer, so they are still sent while the fragment is paused.
                            mHandler.sendMessage(message);
                            break;
                        case INTERRUPTED:
                            mHandler.sendEmptyMessage(DOWNLOAD_INTERRUPTED);
                            break;
                        case SUCCESS:
                            mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                            break;
                    }

                } finally {
                    MainApplication.get().setIsDownloadingMap(false);
                }
            }
        });

        downloadMapThread.start();

        // Runs on the calling thread right after start, so the progress layout appears without
        // waiting for the first byte.
        showDownloadingLayout();
    }


    /**
     * Used by the static MyHandler, which reaches the fragment only through a weak reference.
     */
    private SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    private void showDownloadingLayout() {
        mBeforeDownloadLayout.setVisibility(View.GONE);
        mDownloadingLayout.setVisibility(View.VISIBLE);
        mOfflineMapManagementLayout.setVisibility(View.GONE);
    }

    private void showBeforeDownloadLayout() {
        mBeforeDownloadLayout.setVisibility(View.VISIBLE);
        mDownloadingLayout.setVisibility(View.GONE);
        mOfflineMapManagementLayout.setVisibility(View.GONE);
    }

    private void showMapManagementLayout() {
        mBeforeDownloadLayout.setVisibility(View.GONE);
        mDownloadingLayout.setVisibility(View.GONE);
        mOfflineMapManagementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once the fragment is detached; the preferences are reset even when the dialog
     * is skipped because the activity is finishing.
     */
    private void downloadError(Message message) {
        final Activity activity = getActivity();
        if (activity != null) {
            int messageId = message.getData().getInt("message_id");
            CustomAlertDialog downloadCanceledDialog = new CustomAlertDialog(getActivity(), messageId,
                    R.string.dialog_ok, new CustomDialog.OnClickListener() {
                @Override
                public void onClick(CustomDialog dialog, int which) {
                    dialog.dismiss();
                    // On OK, the user returns to a new HomeFragment only when the host is a
                    // MainActivity.
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).switchContent(new HomeFragment(), -1);
                    }
                }
            });
            if (!activity.isFinishing()) {
                downloadCanceledDialog.show();
            }
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(ARG_OFFLINE_MAP, 0);
            editor.putInt(ARG_OFFLINE_MAP_UPGRADE, 0);
            editor.apply();
        }
    }

    /**
     * Forwards progress from the download thread to mHandler until onFragmentClose clears
     * mFragment. After that, progress messages are dropped until onFragmentOpen sets it again.
     */
    private class DownloadMapSynchronizer implements RemoteDataManager.MapDownloadListener {

        /**
         * Starts attached, so progress flows before the first onResume; onFragmentClose sets it to
         * null.
         */
        private DownloadMapFragment mFragment = DownloadMapFragment.this;
        /**
         * Marks a handoff in progress; sendMessage and onFragmentClose wait in a loop while it is
         * set.
         */
        private boolean mIsInterceptingEvent = false;

        /**
         * Synchronized so a progress message and onFragmentClose never interleave; with mFragment
         * null the message is dropped.
         */
        synchronized void sendMessage(Message message) {

            while (mIsInterceptingEvent) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            mIsInterceptingEvent = true;

            if (mFragment != null) {
                mFragment.mHandler.sendMessage(message);
            }

            mIsInterceptingEvent = false;
            notifyAll();
        }

        synchronized void onFragmentClose() {

            while (mIsInterceptingEvent) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            mIsInterceptingEvent = true;
            mFragment = null;
            mIsInterceptingEvent = false;
            notifyAll();

        }

        /**
         * Does not check the flag, but being synchronized it still cannot run in the middle of
         * sendMessage.
         */
        private synchronized void onFragmentOpen() {
            mFragment = DownloadMapFragment.this;
        }

        @Override
        public void onReceivedBytes(long receivedByteCount, long totalLength) {

            Message message = new Message();
            message.what = DOWNLOAD_PROGRESS;
            message.getData().putLong("read", receivedByteCount);
            message.getData().putLong("totalLength", totalLength);

            sendMessage(message);
        }

    }

    private void updateProgress(Message message) {
        // The percentage is computed in long arithmetic before the cast: 3,500,000 of 7,000,000
        // bytes gives 350,000,000 / 7,000,000 = 50.
        mProgressBar.setProgress((int) (message.getData().getLong("read") * 100 / message.getData().getLong("totalLength")));
    }

    private void switchToHomeFragment() {
        // Only a MainActivity host can switch content; any other host leaves the screen unchanged.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchContent(new HomeFragment(), -1);
        }
    }

    /**
     * Static and holding a weak reference, so queued messages do not keep a closed fragment in
     * memory.
     */
    static class MyHandler extends Handler {
        WeakReference<DownloadMapFragment> mFragment;

        MyHandler(DownloadMapFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            final DownloadMapFragment fragment = mFragment.get();
            // Messages that arrive after the fragment has been collected are ignored.
            if (fragment == null) {
                return;
            }

            // getActivity() is null once the fragment is detached, so each dialog branch below
            // checks activity first.
            MainActivity activity = ((MainActivity) fragment.getActivity());

            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    fragment.updateProgress(msg);
                    break;
                case DOWNLOAD_SUCCESS:
                    // Success clears the same two preference ints as downloadError, and does so
                    // before the dialog is shown.
                    SharedPreferences.Editor editor = mFragment.get().getSharedPreferences().edit();
                    editor.putInt(ARG_OFFLINE_MAP, 0);
                    editor.putInt(ARG_OFFLINE_MAP_UPGRADE, 0);
                    editor.apply();

                    if (activity != null) {
                        // On OK, the user returns to the home screen through the fragment's own
                        // switch method.
                        CustomAlertDialog downloadCanceledDialog = new CustomAlertDialog(activity, R.string.download_map_success,
                                R.string.dialog_ok, new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, int which) {
                                dialog.dismiss();
                                fragment.switchToHomeFragment();
                            }
                        });
                        if (!activity.isFinishing()) {
                            downloadCanceledDialog.show();
                        }
                    }
                    break;
                case DOWNLOAD_ERROR:
                    fragment.downloadError(msg);
                    break;
                case DOWNLOAD_INTERRUPTED:
                    // Unlike success and error, an interrupted download leaves the preferences
                    // unchanged and only shows the cancel dialog.
                    if (activity != null) {
                        CustomAlertDialog downloadCanceledDialog = new CustomAlertDialog(activity, R.string.download_map_cancel,
                                R.string.dialog_ok, new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, int which) {
                                dialog.dismiss();
                                fragment.switchToHomeFragment();
                            }
                        });
                        if (!activity.isFinishing()) {
                            downloadCanceledDialog.show();
                        }
                    }
                    break;
            }
        }
    }

}
