/*
 * Stand-in for the quentinklein simple location tracker (slt) library, written from the app's
 * callers: no registry here serves it.
 */
package fr.quentinklein.slt;

/**
 * Given to LocationTracker.onProviderError when a provider cannot be listened to.
 */
public class ProviderError extends Exception {

    private final String mProvider;

    public ProviderError(String provider, String message) {
        super(message);
        mProvider = provider;
    }

    /**
     * The provider that failed, or null when the error concerns all of them.
     */
    public String getProvider() {
        return mProvider;
    }

    @Override
    public String toString() {
        return "ProviderError{provider=" + mProvider + ", message=" + getMessage() + "}";
    }
}
