/*
 * Turns hardware media-button broadcasts and audio-becoming-noisy events into AudioService
 * commands. It reads the service's static mState to choose between pause and resume.
 */
package net.welbevio.ratp.tourisme.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only key-down events count, and all keys are ignored while STOPPED. The headset hook
        // acts as a play/pause toggle.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            Bundle intentExtras = intent.getExtras();
            KeyEvent event = (KeyEvent) intentExtras.get(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || AudioService.mState == State.STOPPED)
                return;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    AudioService.pause(context);
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (AudioService.mState == State.PLAYING )
                        AudioService.pause(context);
                    else
                        AudioService.resume(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    AudioService.resume(context);
                    break;
            }
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            AudioService.pause(context);
        }
    }
}
