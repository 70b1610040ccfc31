/*
 * Reports whether the device has an active, connected network through ConnectivityManager.
 * checkNetworkAvailable reuses that answer and also shows a long toast when it is false.
 */
package com.welsavex.lib.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network, as when no network is up, counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Same as isConnected, but tells the user when there is no connection.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		boolean connected = isConnected(context);
		if (!connected) {
			Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
		}
		return connected;
	}
}
