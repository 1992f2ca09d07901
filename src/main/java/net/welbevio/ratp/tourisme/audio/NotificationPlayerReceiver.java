/*
 * Turns broadcasts from the player notification into playback commands on AudioService, whose
 * static mState is shared with the rest of the audio code. The play/pause actions toggle playback
 * and then rebuild the notification with the state just requested. The close action removes the
 * notification, resets its builder and stops the service.
 */
package net.welbevio.ratp.tourisme.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.welbevio.ratp.tourisme.helper.NotificationHelper;

public class NotificationPlayerReceiver extends BroadcastReceiver {

    public static final String ACTION_PLAY_PAUSE = "net.welbevio.ratp.tourisme.audio.NotificationPlayerReceiver.ACTION_PLAY_PAUSE";
    public static final String ACTION_CLOSE = "net.welbevio.ratp.tourisme.audio.NotificationPlayerReceiver.ACTION_CLOSE";

    public NotificationPlayerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case ACTION_PLAY_PAUSE:
                // Only PLAYING counts as playing, so IDLE, STOPPED and PAUSED all lead to resume.
                // The notification is drawn with the requested state rather than one read back
                // from the service.
                if (AudioService.mState == State.PLAYING) {
                    AudioService.pause(context);
                    NotificationHelper.generatePlayerNotification(context, State.PAUSED);
                } else {
                    AudioService.resume(context);
                    NotificationHelper.generatePlayerNotification(context, State.PLAYING);
                }
                break;

            // This action toggles exactly as the play/pause action above does.
            case "net.welbevio.ratp.tourisme.INTENT_STOP":
                if (AudioService.mState == State.PLAYING) {
                    AudioService.pause(context);
                    NotificationHelper.generatePlayerNotification(context, State.PAUSED);
                } else {
                    AudioService.resume(context);
                    NotificationHelper.generatePlayerNotification(context, State.PLAYING);
                }
                break;
            case ACTION_CLOSE:
                NotificationHelper.dismissNotification(context, NotificationHelper.NOTIF_PLAYER_ID);
                // Resets the builder NotificationHelper keeps in a static field, right after its
                // notification is dismissed.
                NotificationHelper.mediaPlayerNotificationBuilder = null;
                AudioService.stop(context);

                break;
        }
    }


}
