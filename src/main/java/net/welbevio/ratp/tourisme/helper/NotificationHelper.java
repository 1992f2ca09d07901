package net.welbevio.ratp.tourisme.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.SplashScreenActivity;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.model.PoiTourism;

/**
 * The player notification uses one static builder and the fixed id NOTIF_PLAYER_ID (42). Each call
 * therefore updates the same notification rather than adding another.
 */
public class NotificationHelper {

    private static final String NOTIFICATION_ID = "net.welbevio.ratp.tourisme.helper.NOTIFICATION_ID";

    public static int NOTIF_PLAYER_ID = 42;

    public static NotificationCompat.Builder mediaPlayerNotificationBuilder;

    /**
     * Build and show a system notification with a PendingIntent associated with an intent and a unique id.
     * This notification will be automatically dismissed when its content Intent has been pressed.
     *
     * @param context          The application/activity context.
     * @param contentIntent    The intent tha is called when the notification is pressed.
     * @param notificationIcon Your notification icon.
     * @param contentTitle     The notification title.
     * @param notificationId   The notification id. It should be unique.
     */
    public static void buildNotification(Context context, Intent contentIntent, int notificationIcon, String contentTitle, int notificationId) {

        // Build a PendingIntent for the notification
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                contentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Audioguide")
                .setSmallIcon(notificationIcon)
                .setContentTitle(contentTitle);
        // Auto dismiss the notification when it has been pressed
        builder.setAutoCancel(true);
        // Add the contentIntent to the notification
        builder.setContentIntent(pendingIntent);

        // Build the notification
        Notification notification = builder.build();

        // Show the notification view.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notification);
    }

    public static void generatePlayerNotification(Context mContext) {
        // Uses the current AudioService state.
        generatePlayerNotification(mContext, AudioService.mState);
    }

    public static void generatePlayerNotification(Context mContext, State state) {
        AudioGuide mAudioGuide = AudioService.mAudioGuide;

        // Nothing is posted when there is no guide or POI, or when playback is stopped. A
        // notification already shown is left as it is.
        if(mAudioGuide == null || mAudioGuide.getPoiTourism() == null || state == State.STOPPED){
            return;
        }

        String text = mAudioGuide.getPoiTourism().getName(mContext);

        // getIdentifier returns 0 when no drawable named "pop_" plus the image name exists.
        int image = mContext.getResources()
                .getIdentifier("pop_" + mAudioGuide.getPoiTourism().getImg(), "drawable", mContext.getPackageName());



        // The builder is created once, with the cancel intent. The title and large icon of the
        // current POI, the ongoing state, the action icon and the content intent are set on each call.
        if(mediaPlayerNotificationBuilder == null){
            mediaPlayerNotificationBuilder = new NotificationCompat.Builder(mContext, "Audioguide")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setWhen(0).setShowWhen(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setColor(ContextCompat.getColor(mContext, android.R.color.black))
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(AudioService.mMediaSessionCompat.getSessionToken())
                            .setShowCancelButton(true)
                            .setShowActionsInCompactView(0)
                            .setCancelButtonIntent(getPlayerCloseIntent(NOTIF_PLAYER_ID, mContext)));
        }
        mediaPlayerNotificationBuilder.setContentTitle(text)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), image));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // When not playing, the notification can be swiped away, and swiping sends the close
            // broadcast. While playing, it stays ongoing.
            if(state != State.PLAYING) {
                mediaPlayerNotificationBuilder.setAutoCancel(true);
                mediaPlayerNotificationBuilder.setOngoing(false);
                mediaPlayerNotificationBuilder.setDeleteIntent(getPlayerCloseIntent(NOTIF_PLAYER_ID, mContext));
            } else {
                mediaPlayerNotificationBuilder.setAutoCancel(false);
                mediaPlayerNotificationBuilder.setOngoing(true);
            }
        } else {
            // Below Lollipop it is always ongoing, whatever the state.
            mediaPlayerNotificationBuilder.setAutoCancel(false);
            mediaPlayerNotificationBuilder.setOngoing(true);
        }


        //other actions here
        addAction(mContext, state);

        mediaPlayerNotificationBuilder.setContentIntent(getPlayerContentIntent(mContext, mAudioGuide.getPoiTourism()));

        Notification notification = mediaPlayerNotificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null && notification != null){
            notificationManager.notify(NOTIF_PLAYER_ID, notification);
        }
    }


    private static void addAction(Context mContext, State state) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every play/pause intent shares one
        // PendingIntent.
        PendingIntent pendingPlayPause = PendingIntent.getBroadcast(mContext, 0, new Intent("net.welbevio.ratp.tourisme.audio.NotificationPlayerReceiver.ACTION_PLAY_PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action actionPlayPause = new NotificationCompat.Action(state==State.PLAYING? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, null,pendingPlayPause);
        // Play/pause is action slot 0, matching setShowActionsInCompactView(0). After the first
        // call that action is replaced, so the action list never grows.
        if (mediaPlayerNotificationBuilder.mActions != null && mediaPlayerNotificationBuilder.mActions.size() > 0) {
            mediaPlayerNotificationBuilder.mActions.set(0, actionPlayPause);
        } else {
            mediaPlayerNotificationBuilder.addAction(actionPlayPause);
        }
    }

    private static PendingIntent getPlayerContentIntent(Context ctx, PoiTourism p){
        Intent myIntent =  SplashScreenActivity.IntentSplashWithPOIid(ctx, p);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous content intent and creates
        // one for the current POI.
        return PendingIntent.getActivity(ctx.getApplicationContext(),0,myIntent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static PendingIntent getPlayerCloseIntent(int notificationId, Context mContext) {
        Intent intent = new Intent("net.welbevio.ratp.tourisme.audio.NotificationPlayerReceiver.ACTION_CLOSE");
        // The receiver gets the notification id under the NOTIFICATION_ID key. The close intent
        // has a different action from play/pause, so the two stay distinct PendingIntents despite
        // both using request code 0.
        intent.putExtra(NOTIFICATION_ID, notificationId);

        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void dismissNotification(Context context, int notificationId) {
        // Get the notification manager from the context
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Search and dismiss the given notification.
        notificationManager.cancel(notificationId);
    }

    public static void updateMediaPlayerNotificationAudioFocus(Context context) {
        // Refreshes only a player notification that has already been built, using the current
        // AudioService state.
        if (mediaPlayerNotificationBuilder != null) {
            generatePlayerNotification(context);
        }
    }
}
