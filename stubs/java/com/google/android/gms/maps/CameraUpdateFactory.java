/*
 * Stand-in for Google Maps (Google Play services), which no registry reached here serves: a
 * renderer and Google's service, so only the members MapFragment calls, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
