/*
 * Stand-in for Google Maps (Google Play services), which no registry reached here serves: a
 * renderer and Google's service, so only the members MapFragment calls, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers added and the camera's target, so a run can read what was shown. */
public class GoogleMap {
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mCameraTarget;
	private float mCameraZoom;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * The camera moves at once here, while Google Maps animates over time.
	 */
	public void animateCamera(CameraUpdate update) {
		mCameraTarget = update.target;
		mCameraZoom = update.zoom;
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public LatLng getCameraTarget() {
		return mCameraTarget;
	}

	public float getCameraZoom() {
		return mCameraZoom;
	}
}
