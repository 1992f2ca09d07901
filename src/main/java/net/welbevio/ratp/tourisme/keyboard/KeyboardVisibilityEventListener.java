package net.welbevio.ratp.tourisme.keyboard;

/**
 * Implementations get true when the keyboard opens and false when it closes.
 */
public interface KeyboardVisibilityEventListener {

    /** Called when the keyboard's visibility changes. */
    void onVisibilityChanged(boolean isOpen);
}
