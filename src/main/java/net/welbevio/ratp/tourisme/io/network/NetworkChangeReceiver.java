/*
 * Handles connectivity broadcasts by checking the active network. When offline, it clears the
 * download state in preferences. It then posts a ConnectivityChangeEvent with the result on the
 * default EventBus for every broadcast, whether connected or not.
 */
package net.welbevio.ratp.tourisme.io.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.welbevio.ratp.tourisme.bus.ConnectivityChangeEvent;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected, and a network that is still connecting
        // counts as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // The download flags are reset before the event is posted, so subscribers reacting to a
        // disconnect already see downloading stopped.
        if(!isConnected) {
            PrefsHelper.setIsDownloading(context, false);
            PrefsHelper.setStopAllDownloading(context);
        }

        EventBus.getDefault().post(new ConnectivityChangeEvent(isConnected));

    }

}
