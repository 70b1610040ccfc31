/*
 * Stand-in for Google Maps (Google Play services), which no registry reached here serves: a
 * renderer and Google's service, so only the members MapFragment calls, with no map drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain view that holds the map's state; nothing is drawn. */
public class MapView extends FrameLayout {
	private GoogleMap mMap;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		mMap = new GoogleMap();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The map, or null before onCreate, as with the service unavailable. */
	public GoogleMap getMap() {
		return mMap;
	}
}
