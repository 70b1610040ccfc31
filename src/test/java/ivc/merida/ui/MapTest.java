/*
 * Robolectric tests for the map options screen and the map screen. j8 fills in the options form
 * and checks the string arguments that the View button hands to MapFragment. j9 builds MapFragment
 * directly, waits for the loaded location marker, then feeds a GPS fix and checks the second
 * marker and the camera. It reads markers and the camera from the GoogleMap class, which records
 * each addMarker and the last animateCamera.
 */
package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import ivc.merida.R;
import ivc.merida.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// Every test begins on a fresh activity past its splash.
		activity = MainActivityTest.startPastSplash();
	}

	@Test
	public void j8_optionsFillTheSpinnersAndViewOpensTheMapWithThem() throws Exception {
		// Menu row 3 opens the map options screen.
		MainActivityTest.openMenu(activity, 3);
		final Spinner distances = (Spinner) activity.findViewById(R.id.spinner_distance);
		final Spinner types = (Spinner) activity.findViewById(R.id.spinner_location_type);
		// The type spinner gets its adapter only after the location types are loaded.
		TestUtil.waitFor(() -> types.getAdapter() != null);
		assertEquals(View.GONE, activity.findViewById(R.id.map_option_waiting_layout).getVisibility());
		// The distance spinner has four fixed choices, and index 1 of the type spinner holds the
		// second loaded type name.
		assertEquals(4, distances.getAdapter().getCount());
		assertEquals("name 2", types.getAdapter().getItem(1));

		((EditText) activity.findViewById(R.id.map_option_location_tv)).setText("District 1");
		// Index 2 of the distance choices is what the map receives as "5km".
		distances.setSelection(2);
		types.setSelection(1);
		activity.findViewById(R.id.map_option_view_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment map = MainActivityTest.screen(activity);
		assertTrue(map instanceof MapFragment);
		assertEquals("District 1", map.getArguments().getString("search"));
		assertEquals("5km", map.getArguments().getString("distances"));
		assertEquals("name 2", map.getArguments().getString("locationtypes"));
		// The back-from-coupon flag is passed as the string "false", not as a boolean.
		assertEquals("false", map.getArguments().getString("isBackFromDetailCoupon"));
	}

	@Test
	public void j9_mapMarksTheLocationsAndFollowsTheDevice() throws Exception {
		// Building the fragment directly skips the options screen; the arguments are "1km" plus
		// "false" and empty strings.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.camera_overlay_layout, MapFragment.newInstance("false", "", "1km", "")).commit();
		shadowOf(Looper.getMainLooper()).idle();
		final View waiting = activity.findViewById(R.id.map_waiting_layout);
		final GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// Markers are added only after loading, so the test waits for the waiting layout to hide
		// and for exactly one marker.
		TestUtil.waitFor(() -> waiting.getVisibility() == View.GONE && map.getMarkers().size() == 1);
		Marker shop = map.getMarkers().get(0);
		// Loaded locations use the red hue; the hues are compared as exact floats.
		assertEquals(BitmapDescriptorFactory.HUE_RED, shop.getIcon().hue, 0);
		assertEquals(10.802223, shop.getPosition().latitude, 1e-6);
		assertEquals("1 Sample Street, Example City", shop.getSnippet());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(10.77);
		here.setLongitude(106.69);
		// The fix is stamped with the current time so that it counts as a fresh location.
		here.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix goes to every listener registered with the shadow LocationManager.
		shadowOf(locationManager).simulateLocation(here);
		TestUtil.waitFor(() -> map.getMarkers().size() == 2);
		// The device's own position is added as a second, green marker after the location marker.
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.getMarkers().get(1).getIcon().hue, 0);
		assertEquals(10.77, map.getCameraTarget().latitude, 1e-6);
		// The camera moves to the fix at zoom 14, which MapFragment sets through animateCamera
		// with newLatLngZoom.
		assertEquals(14, map.getCameraZoom(), 0);

		activity.findViewById(R.id.ic_map_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Because the flag was "false", back leaves the overlay empty rather than returning to a
		// coupon.
		assertNull(MainActivityTest.screen(activity));
	}
}
