/*
 * Stand-in for Google Maps (Google Play services), which no registry reached here serves: a
 * renderer and Google's service, so only the members MapFragment calls, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
