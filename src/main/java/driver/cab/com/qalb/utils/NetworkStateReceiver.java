/*
 * Each connectivity broadcast checks whether the active network is connected and calls every
 * listener with the result. Listeners are called on every broadcast, even when the state has not
 * changed since the previous one.
 */
package driver.cab.com.qalb.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells its listeners whether the device is connected each time the connectivity broadcast
 * arrives (register it for ConnectivityManager.CONNECTIVITY_ACTION).
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Being a set, a listener added twice is called once per broadcast. Calls follow no fixed
     * order.
     */
    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        boolean connected = info != null && info.isConnected();
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners)) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }
}
