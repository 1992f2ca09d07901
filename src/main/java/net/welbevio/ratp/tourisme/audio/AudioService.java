/*
 * Plays audio-guide tracks in a started service built around one MediaPlayer, and keeps an
 * on-screen controller, a media session and the local broadcasts in step with it. Callers use the
 * static helpers, which send an action intent to onStartCommand. That method dispatches to play,
 * pause, resume, stop or the player show/hide steps. Starting a track is asynchronous: play sets
 * the data source and calls prepareAsync, and onPrepared then requests audio focus and starts
 * output. Each state change updates the static mState, calls every registered AudioListener, sends
 * a matching local broadcast and refreshes the media-session metadata.
 */
package net.welbevio.ratp.tourisme.audio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.util.ArrayList;

import net.welbevio.ratp.tourisme.audio.view.AudioController;
import net.welbevio.ratp.tourisme.helper.NotificationHelper;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.FileUtils;

/**
 * Acts as its own listener for player events, controller clicks and audio-focus changes, so every
 * callback works on the same fields.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioController.AudioControllerCallback, AudioManager.OnAudioFocusChangeListener {

    /**
     * Extra key for the parcelable AudioGuide carried by play intents and read back in
     * onStartCommand.
     */
    private static final String BUNDLE_AUDIO_GUIDE = "audio_guide_service";

    /**
     * Sent locally by onThumbnailClick, with the current POI attached as an extra.
     */
    public static final String ACTION_GO_TO_POI_DETAIL = "net.welbevio.ratp.tourisme.INTENT_GO_TO_POI_DETAIL";

    /**
     * These two values serve as service actions and as local broadcast actions for whatever shows
     * or hides the player view.
     */
    public static final String ACTION_HIDE_PLAYER = "net.welbevio.ratp.tourisme.INTENT_HIDE_PLAYER";
    public static final String ACTION_SHOW_PLAYER = "net.welbevio.ratp.tourisme.INTENT_SHOW_PLAYER";

    /**
     * The same strings also go out as local broadcasts that announce the new playback state to
     * listeners.
     */
    public static final String ACTION_PLAY = "net.welbevio.ratp.tourisme.INTENT_PLAY";
    public static final String ACTION_PAUSE = "net.welbevio.ratp.tourisme.INTENT_PAUSE";
    public static final String ACTION_STOP = "net.welbevio.ratp.tourisme.INTENT_STOP";
    private static final String ACTION_RESUME = "net.welbevio.ratp.tourisme.INTENT_RESUME";

    private static final String ACTION_TOGGLE_PLAYBACK = "net.welbevio.ratp.tourisme.INTENT_TOGGLE";
    private static final String TAG = AudioService.class.getSimpleName();
    private static final String THREAD_NAME = AudioService.class.getSimpleName() + "player_thread";

    /**
     * Progress refresh period: 100 ms gives about ten controller updates per second.
     */
    private static final int MESSAGE_DELAY_MILLI = 100;
    /**
     * Message codes handled by PlayerHandler; each maps to the playback method of the same name.
     */
    private static final int WHAT_PLAY = 0;
    private static final int WHAT_PAUSE_PLAYER = 1;
    private static final int WHAT_RESUME_PLAYER = 2;
    private static final int WHAT_STOP_PLAYER = 6;
    private static final int WHAT_CLEAR_PLAYER = 9;
    private MediaPlayer mMediaPlayer;
    private Handler mPlayerHandler;
    private HandlerThread mHandlerThread;
    /**
     * These fields are static so other classes, such as MusicIntentReceiver, can read the state
     * without binding; mState starts as IDLE.
     */
    public static AudioController mAudioController = null;
    public static State mState = State.IDLE;
    public static AudioGuide mAudioGuide = null;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ArrayList<AudioListener> mAudioListeners;
    public static MediaSessionCompat mMediaSessionCompat = null;
    private MediaControllerCompat.TransportControls mTransportController;

    /**
     * Gates the progress loop; notifyPlayerStarted and notifyPlayerResume set it, and pause, stop
     * and reset clear it.
     */
    private boolean mUpdateProgress = false;
    /**
     * Set only when a transient focus loss interrupts actual playback, so a later focus gain never
     * undoes a pause the user chose.
     */
    private boolean mResumeOnFocusGain = false;
    /**
     * Reposts itself through the controller view every 100 ms. It stops on the first run after
     * mUpdateProgress is cleared, or once the position passes the duration.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUpdateProgress && mMediaPlayer != null) {
                if (mMediaPlayer.getCurrentPosition() <= mMediaPlayer.getDuration()) {
                    mAudioController.setProgress(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());    //On met à jour le controller
                    mAudioController.postDelayed(mUpdateRunnable, MESSAGE_DELAY_MILLI);
                }
            }
        }
    };

    /**
     * Created lazily on the first requestAudioFocus call.
     */
    private ComponentName mReceiverComponent;

    /**
     * Starts the service with the guide as a parcelable extra and returns the intent it sent; the
     * other helpers follow the same pattern without extras.
     */
    public static Intent play(Context context, AudioGuide audioGuide) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_PLAY);
        intent.putExtra(BUNDLE_AUDIO_GUIDE, audioGuide);
        context.startService(intent);
        return intent;
    }

    public static Intent pause(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_PAUSE);
        context.startService(intent);
        return intent;
    }

    public static Intent resume(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_RESUME);
        context.startService(intent);
        return intent;
    }

    public static Intent stop(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
        return intent;
    }

    public static void hidePlayer(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_HIDE_PLAYER);
        context.startService(intent);
    }

    public static void showPlayer(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_SHOW_PLAYER);
        context.startService(intent);
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler thread runs at audio priority, and PlayerHandler processes messages on its
        // looper.
        mHandlerThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_AUDIO);
        mHandlerThread.start();
        mPlayerHandler = new PlayerHandler(mHandlerThread.getLooper());
        mAudioListeners = new ArrayList<>();
        // Player and session exist before the first onStartCommand, which uses both.
        initializeMediaPlayer();
        initializeMediaSessionCompat();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroyed");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        // Tells listeners that playback has halted before the overlay is hidden and the session
        // released.
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PAUSE));
        hidePlayer();
        if (mPlayerHandler != null)
            mPlayerHandler.removeCallbacksAndMessages(null);
        stopForeground(true);
        abandonAudioFocus();
        if (mHandlerThread != null)
            mHandlerThread.quit();
        NotificationHelper.dismissNotification(this, NotificationHelper.NOTIF_PLAYER_ID);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after START_STICKY; in that case
        // only the media-button step below runs.
        if (intent != null) {
            Message message = mPlayerHandler.obtainMessage();
            Bundle bundle = intent.getExtras();
            message.setData(bundle);

            switch (intent.getAction()) {
                case ACTION_PLAY:
                    play((AudioGuide) bundle.getParcelable(BUNDLE_AUDIO_GUIDE));
                    break;
                case ACTION_STOP:
                    stop();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_RESUME:
                    resume();
                    break;
                case ACTION_HIDE_PLAYER:
                    hidePlayer();
                    break;
                case ACTION_SHOW_PLAYER:
                    // Rebuilds the overlay only when there is a loaded track to control.
                    if (mState == State.PLAYING || mState == State.PAUSED) {
                        buildPlayer();
                    }
                    break;
            }
        }

        // Routes ACTION_MEDIA_BUTTON intents to the session callback; intents of any other kind
        // are not acted on here.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);

        // START_STICKY asks the system to recreate the service after it is killed, which delivers
        // the null intent handled above.
        return START_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // On gain, resumes only a pause that a transient loss caused, then restores full volume.
        // Ducking lowers volume to 10%. A permanent loss pauses without setting the resume flag.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                //if the audio focus is gained again we can continue
                if (mState == State.PAUSED && mResumeOnFocusGain) resume();
                mResumeOnFocusGain = false;
                mMediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //the system *temporarily* needs the volume for a specific audio
                if (mState != State.PAUSED) mMediaPlayer.setVolume(0.1f, 0.1f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mState != State.PAUSED)
                    pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mResumeOnFocusGain = mState == State.PLAYING;
                if (mState != State.PAUSED)
                    pause();
                break;
        }
    }


    /**
     * When the same path is already paused, play just restarts the player and keeps its position.
     * Otherwise it resets the player and prepares the new file asynchronously. Example: pause
     * guide A at 30 s and call play(A) again, and playback continues from 30 s; call play(B)
     * instead, and B starts from 0. On IOException, play returns before the PLAY broadcast is
     * sent.
     */
    private void play(AudioGuide audioGuide) {
        if (audioGuide == null)
            return;

        // We notify the mediaplayer to stop the sound that is playing now
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_STOP));

        // Ensures a controller exists before setData and before the notify calls, which post
        // through it.
        buildPlayer();

        if (mAudioController != null) {
            mAudioController.setData(audioGuide);
        }

        if (mState == State.PAUSED && mAudioGuide != null && mAudioGuide.getAudioPath().equals(audioGuide.getAudioPath())) {
            mMediaPlayer.start();
            mState = State.PLAYING;
            notifyPlayerStarted(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
        } else {
            try {
                // Force replay from the beginning
                mAudioGuide = audioGuide;
                resetMediaPlayer();

                // The path is the app files directory followed by the guide's relative audio path.
                mMediaPlayer.setDataSource(FileUtils.getFilesDir(getApplicationContext()) + mAudioGuide.getAudioPath());
                Log.d(TAG, FileUtils.getFilesDir(getApplicationContext()) + mAudioGuide.getAudioPath());
                mMediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // We notify the mediaplayer that it's PLAY now
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PLAY));
    }

    /**
     * Returns the existing player when there is one, so onError can call it before resetting.
     */
    private MediaPlayer initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Holds a partial wake lock during playback so the CPU keeps running with the screen
            // off.
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }
        return mMediaPlayer;
    }

    /**
     * Runs once per process while the static session exists. Media buttons reach
     * mMediaSessionCallback, and mTransportController calls back into that same callback.
     */
    private void initializeMediaSessionCompat() {
        if (mMediaSessionCompat == null) {
            ComponentName mediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mediaButtonReceiverComponent);

            mMediaSessionCompat = new MediaSessionCompat(getApplication(), "AudioService", mediaButtonReceiverComponent, null);
            mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSessionCompat.setCallback(mMediaSessionCallback);
            mTransportController = mMediaSessionCompat.getController().getTransportControls();
        }
    }

    /**
     * Does nothing without a POI or a session. Seeking is advertised only while playing, and every
     * state other than PLAYING is reported as STATE_PAUSED, IDLE and STOPPED included.
     */
    private void updateMediaSessionMetaData() {
        final PoiTourism poi = mAudioGuide != null ? mAudioGuide.getPoiTourism() : null;
        if (poi != null && mMediaSessionCompat != null) {
            int duration = 0;
            int currentPosition = 0;

            if (mMediaPlayer != null) {
                duration = mMediaPlayer.getDuration();
            }

            if (mMediaPlayer != null) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }

            final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, poi.getName(this));
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, AppUtils.getBitmapFromPoi(this, poi.getImg()));

            mMediaSessionCompat.setMetadata(metadataBuilder.build());

            final long capabilities = (mState == State.PLAYING) ?
                    (PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PAUSE)
                    :
                    (PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PAUSE);

            final PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setActions(capabilities)
                    .setState(mState == State.PLAYING ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, currentPosition, 1.0f)
                    .build();

            mMediaSessionCompat.setPlaybackState(state);
            mMediaSessionCompat.setActive(true);
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * stopSelf only schedules onDestroy, so the steps after it still run. Clearing the static
     * notification builder makes the next playback create a fresh one.
     */
    private void stop() {
        abandonAudioFocus();
        mMediaPlayer.stop();
        mState = State.STOPPED;
        notifyPlayerStopped();
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_STOP));
        hidePlayer();
        stopSelf();
        updateMediaSessionMetaData();
        NotificationHelper.mediaPlayerNotificationBuilder = null;
    }

    /**
     * Keeps audio focus so that a transient loss followed by a gain can resume.
     */
    private void pause() {
        mMediaPlayer.pause();
        mState = State.PAUSED;
        notifyPlayerPaused();
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PAUSE));
        NotificationHelper.updateMediaPlayerNotificationAudioFocus(this);
    }

    /**
     * Requests focus before starting, so other apps are asked to yield first.
     */
    private void resume() {
        requestAudioFocus();
        mMediaPlayer.start();
        mState = State.PLAYING;
        notifyPlayerResume();
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PLAY));
        NotificationHelper.updateMediaPlayerNotificationAudioFocus(this);
    }

    /**
     * Listeners show loading until onSeekComplete restores the play or pause state that held
     * before the seek.
     */
    private void seekTo(int position) {
        notifyPlayerLoading();
        mMediaPlayer.seekTo(position);
        notifyPlayerSeekTo(position);
    }

    /**
     * Adding the same listener twice has no effect, so it is never called twice per event.
     */
    private void registerAudioListener(AudioListener listener) {
        if (!mAudioListeners.contains(listener))
            mAudioListeners.add(listener);
    }

    private void resetMediaPlayer() {
        // An idle player has no position to report, so the progress loop ends too.
        mUpdateProgress = false;
        // After reset the player needs a new data source before it can play again.
        mMediaPlayer.reset();
        mState = State.IDLE;
    }

    /**
     * Runs once prepareAsync from play finishes, and is the only path that starts a newly loaded
     * track.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        requestAudioFocus();
        mState = State.PLAYING;
        mp.start();
        notifyPlayerStarted(mp.getDuration(), mp.getCurrentPosition());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Keep the play/pause state after seeking
        if (mState == State.PAUSED) {
            mp.pause();
            notifyPlayerPaused();
        } else {
            mp.start();
            notifyPlayerStarted(mp.getDuration(), mp.getCurrentPosition());
        }

    }

    /**
     * Resets the player and sends ACTION_PAUSE, not ACTION_STOP; stopSelf then leads to onDestroy,
     * which releases the player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = State.STOPPED;
        mp.stop();
        mp.reset();
        mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PAUSE));
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true below keeps the player from also calling onCompletion for this error.
        Log.e(TAG, "MediaPlayer error occurred : " + what + " => reset mediaPlayer");
        initializeMediaPlayer();
        resetMediaPlayer();
        return true; // Return true if the method handled the error, false if it didn't
    }

    /**
     * Builds a new controller when there is none or when the current one is no longer attached to
     * a parent. The old one is unregistered first so it stops receiving audio events.
     */
    private void buildPlayer() {
        if (mAudioController == null || mAudioController.getParent() == null) {
            if (mAudioController != null)
                unregisterAudioListener(mAudioController);
            mAudioController = new AudioController(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;

            mAudioController.setData(mAudioGuide);
            registerAudioListener(mAudioController);
            // Pushes the current duration and position into the new controller and starts its
            // progress loop.
            notifyPlayerStarted(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
            // The actual attaching of the view is left to the receiver of this broadcast.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SHOW_PLAYER));
        }
    }

    public void unregisterAudioListener(AudioListener listener) {
        if (mAudioListeners.contains(listener))
            mAudioListeners.remove(listener);
    }

    /**
     * mAudioController must be non-null here, because the progress loop is posted through it. The
     * broadcast follows mState, and nothing is sent while IDLE.
     */
    private void notifyPlayerStarted(int duration, int currentPosition) {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioPlay(duration, currentPosition);
        }
        if (mState == State.PLAYING) {
            mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PLAY));
        } else if (mState == State.PAUSED) {
            mLocalBroadcastManager.sendBroadcast(new Intent().setAction(ACTION_PAUSE));
        }

        mUpdateProgress = true;
        mAudioController.postDelayed(mUpdateRunnable, MESSAGE_DELAY_MILLI);
        updateMediaSessionMetaData();
    }

    private void notifyPlayerStopped() {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioStop();
        }

        mUpdateProgress = false;
        updateMediaSessionMetaData();
    }

    private void notifyPlayerPaused() {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioPause();
        }

        mUpdateProgress = false;
        updateMediaSessionMetaData();
    }

    private void notifyPlayerResume() {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioResume();
        }

        mUpdateProgress = true;
        // Guarded because resume can arrive through a media button before any controller has been
        // built.
        if (mAudioController != null) {
            mAudioController.postDelayed(mUpdateRunnable, MESSAGE_DELAY_MILLI);
        }
        updateMediaSessionMetaData();
    }

    private void notifyPlayerLoading() {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioLoading();
        }
    }

    private void notifyPlayerSeekTo(int position) {
        for (AudioListener listener : mAudioListeners) {
            listener.onAudioSeekTo(position);
        }
        updateMediaSessionMetaData();
    }

    /**
     * Only announces hiding; removing the view is left to the broadcast's receiver.
     */
    private void hidePlayer() {
        if (mAudioController != null && mAudioController.getParent() != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_HIDE_PLAYER));
        }
    }

    @Override
    public void onThumbnailClick() {
        if (mAudioGuide != null && mAudioGuide.getPoiTourism() != null) {
            Intent intentGoToPoiDetail = new Intent(ACTION_GO_TO_POI_DETAIL);
            intentGoToPoiDetail.putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (Parcelable) mAudioGuide.getPoiTourism());
            mLocalBroadcastManager.sendBroadcast(intentGoToPoiDetail);
        }
    }

    /**
     * Clicks in IDLE or STOPPED state are ignored.
     */
    @Override
    public void onPausePlayClick() {
        if (mState == State.PLAYING) {
            pause();
        } else if (mState == State.PAUSED) {
            resume();
        }
    }

    @Override
    public void onCloseClick() {
        stop();
    }

    @Override
    public void onSeek(int position) {
        seekTo(position);
    }

    /**
     * Handles only the first key-down of each press and ignores auto-repeat. Keys go through the
     * transport controls, so they end in onPlay, onPause or onStop below. Other keys, and any key
     * in STOPPED state, fall to the default handling.
     */
    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            String intentAction = mediaButtonEvent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction) && mState != State.STOPPED) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    int keycode = event.getKeyCode();
                    int action = event.getAction();
                    if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                        switch (keycode) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                // PLAY_PAUSE : toggle playback
                                if (mState == State.PLAYING) {
                                    mTransportController.pause();
                                } else {
                                    mTransportController.play();
                                }
                                return true;

                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                mTransportController.play();
                                return true;

                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                mTransportController.pause();
                                return true;

                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                mTransportController.stop();
                                return true;
                        }
                    }
                } else {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            resume();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onSeekTo(long position) {
            onSeek((int) position);
        }

        @Override
        public void onStop() {
            stop();
        }
    };
    /**
     * Requests long-term focus for the music stream; focus changes arrive in onAudioFocusChange.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

        if (mReceiverComponent == null){
            mReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
        }
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Maps message codes to the same playback methods on the handler thread; WHAT_CLEAR_PLAYER
     * only ends the service.
     */
    private final class PlayerHandler extends Handler {
        PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final Bundle data = msg.getData();

            switch (msg.what) {
                case WHAT_PLAY:
                    play((AudioGuide) data.getParcelable(BUNDLE_AUDIO_GUIDE));
                    break;
                case WHAT_PAUSE_PLAYER:
                    pause();
                    break;
                case WHAT_RESUME_PLAYER:
                    resume();
                    break;
                case WHAT_STOP_PLAYER:
                    stop();
                    break;
                case WHAT_CLEAR_PLAYER:
                    stopSelf();
                    break;
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // when task is removed from recent apps, dismiss the player notification
        NotificationHelper.dismissNotification(this, NotificationHelper.NOTIF_PLAYER_ID);
    }

    /**
     * Returns null after onDestroy has released the player.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
