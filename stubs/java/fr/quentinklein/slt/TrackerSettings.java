/*
 * Stand-in for the quentinklein simple location tracker (slt) library, written from the app's
 * callers: no registry here serves it.
 */
package fr.quentinklein.slt;

/**
 * Which providers a LocationTracker listens to, and how often. Setters return this so they chain.
 */
public class TrackerSettings {

    /** Time after which onTimeout is called when no location was found, in milliseconds. */
    static final long DEFAULT_TIMEOUT = 60 * 1000;

    private boolean mUseGPS = true;

    private boolean mUseNetwork = true;

    private boolean mUsePassive = true;

    private long mTimeBetweenUpdates = 5 * 60 * 1000;

    private float mMetersBetweenUpdates = 100;

    public TrackerSettings setUseGPS(boolean useGPS) {
        mUseGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        mUseNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        mUsePassive = usePassive;
        return this;
    }

    /**
     * @param timeBetweenUpdates minimum time between two updates, in milliseconds
     */
    public TrackerSettings setTimeBetweenUpdates(long timeBetweenUpdates) {
        mTimeBetweenUpdates = timeBetweenUpdates;
        return this;
    }

    /**
     * @param metersBetweenUpdates minimum distance between two updates, in meters
     */
    public TrackerSettings setMetersBetweenUpdates(float metersBetweenUpdates) {
        mMetersBetweenUpdates = metersBetweenUpdates;
        return this;
    }

    boolean shouldUseGPS() {
        return mUseGPS;
    }

    boolean shouldUseNetwork() {
        return mUseNetwork;
    }

    boolean shouldUsePassive() {
        return mUsePassive;
    }

    long getTimeBetweenUpdates() {
        return mTimeBetweenUpdates;
    }

    float getMetersBetweenUpdates() {
        return mMetersBetweenUpdates;
    }

    long getTimeout() {
        return DEFAULT_TIMEOUT;
    }
}
