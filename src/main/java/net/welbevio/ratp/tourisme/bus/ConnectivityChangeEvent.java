/*
 * Message carrying whether connectivity is now available, set in the constructor.
 */
package net.welbevio.ratp.tourisme.bus;

public class ConnectivityChangeEvent {

    public boolean isConnected;

    public ConnectivityChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
