/*
 * Listens for the system connectivity broadcast and passes connection changes on to a
 * NetworkListener. registryNetworkStateChange wraps the listener in a receiver and registers it
 * for CONNECTIVITY_ACTION. Each broadcast then reports the current connected state. When both the
 * intent's network and the other network are given, it also reports a Wi-Fi to mobile switch or
 * the reverse. unRegistryNetworkStateChange clears the listener and unregisters the receiver,
 * which must be the same instance that registration returned.
 */
package com.welsavex.lib.network.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welsavex.lib.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    /**
     * This is null after clearListener, or when the constructor was given null. Each callback is
     * skipped while it is null.
     */
    private NetworkListener mListener;

    public NetworkChangeReceiver(NetworkListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action=" + action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Missing extras read as false or null. noConnectivity, reason and isFailover are only
            // logged.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            // The connected flag passed to the listener comes from NetworkUtils.isConnected, not
            // from the intent's extras.
            boolean isConnected = NetworkUtils.isConnected(context);

            Log.d(TAG, "connected = " + isConnected + ", noConnection=" + noConnectivity + ", isFailover=" + isFailover + ", reason="
                    + reason);

            String currentNetInfo;
            String otherNetInfo;
            if (currentNetworkInfo != null) {
                currentNetInfo = currentNetworkInfo.getTypeName();
            } else {
                currentNetInfo = "Null";
            }
            if (otherNetworkInfo != null) {
                otherNetInfo = otherNetworkInfo.getTypeName();
            } else {
                otherNetInfo = "Null";
            }
            Log.d(TAG, "currentNetworkInfo=" + currentNetInfo + ", otherNetworkInfo=" + otherNetInfo);

            if (mListener != null) {
                // This is called on every connectivity broadcast, even when the connected state
                // did not change.
                mListener.onNetworkStateChanged(isConnected);

                if (currentNetworkInfo != null && otherNetworkInfo != null) {
                    Log.d(TAG, "Conectivity is switching...track to know what switching");
                    // Wi-Fi as the intent's network with mobile as the other passes true, and the
                    // reverse pair passes false. Any other pair of types calls nothing.
                    if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && otherNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.d(TAG, "Conectivity is switching...WIFI to MOBILE");
                        mListener.onNetworkSwitching(true);
                    } else if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE && otherNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d(TAG, "Conectivity is switching...MOBILE to WIFI");
                        mListener.onNetworkSwitching(false);
                    }
                }
            }
        }
    }

    /** Request to registry receiver to get network status changed */
    public static NetworkChangeReceiver registryNetworkStateChange(Context ctx, NetworkChangeReceiver.NetworkListener listener) {
        // Set up network change
        NetworkChangeReceiver rec = new NetworkChangeReceiver(listener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        ctx.registerReceiver(rec, filter);

        return rec;
    }

    /** Unregister receiver and clear its listener */
    public static void unRegistryNetworkStateChange(Context ctx, NetworkChangeReceiver receiver) {
        if (receiver != null && ctx != null) {
            // The listener is cleared first, so if onReceive still runs on this instance, it only
            // logs and calls no listener.
            receiver.clearListener();
            ctx.unregisterReceiver(receiver);
        }
    }

    public void clearListener() {
        mListener = null;
    }

    public interface NetworkListener {

        /** When network connectivity state changes */
        public void onNetworkStateChanged(boolean isConnected);

        /** When network switching from Wifi to Mobile or vice-versa... */
        public void onNetworkSwitching(boolean isSwitchToMobile);
    }
}
