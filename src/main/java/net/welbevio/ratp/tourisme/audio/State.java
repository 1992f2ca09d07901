/*
 * Playback states, one of which is held in AudioService.mState.
 */
package net.welbevio.ratp.tourisme.audio;

public enum State {
    IDLE, PLAYING, STOPPED, PAUSED
}
