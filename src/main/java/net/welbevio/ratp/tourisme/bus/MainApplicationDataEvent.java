/*
 * Message wrapping a MainApplication reference, stored once in a private final field by its
 * constructor.
 */
package net.welbevio.ratp.tourisme.bus;

import net.welbevio.ratp.tourisme.MainApplication;

public class MainApplicationDataEvent {

    private final MainApplication mApplication;

    public MainApplicationDataEvent(MainApplication application) {
        mApplication = application;
    }
}
