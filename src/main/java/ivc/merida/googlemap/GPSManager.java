package ivc.merida.googlemap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.welsavex.lib.util.Log;

/**
 * Hands the listener the device's location updates from the GPS and network providers.
 */
public class GPSManager {
	private static final String TAG = "GPSManager";
	/**
	 * Both providers get the same limits: 10000 ms between updates and 10 m of movement.
	 */
	private static final long MIN_TIME_MILLIS = 10000;
	private static final float MIN_DISTANCE_METERS = 10;

	private LocationManager mLocationManager;

	public GPSManager(Context context, LocationListener listener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Updates start as soon as the object exists, and both providers feed the same listener.
		requestUpdates(LocationManager.GPS_PROVIDER, listener);
		requestUpdates(LocationManager.NETWORK_PROVIDER, listener);
	}

	private void requestUpdates(String provider, LocationListener listener) {
		try {
			mLocationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, listener);
		} catch (Exception e) {
			// A missing provider or permission leaves only the other provider.
			Log.w(TAG, provider + ": " + e.getMessage());
		}
	}

	/**
	 * The last known location, from GPS when it has one, else from the network.
	 */
	public Location getCurrentLocation() {
		Location location = null;
		try {
			// A GPS fix wins whenever one exists, even if the network fix is newer.
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// A missing permission or provider makes this return null.
			Log.w(TAG, e.getMessage());
		}
		return location;
	}
}
