/*
 * Shows a map with red markers for server-supplied locations, filtered by search text, distance
 * and location type, and a green marker that follows the device position. onCreate reads the
 * arguments, and onCreateView initialises the MapView and tries to get its GoogleMap.
 * onViewCreated then starts LoadLocationTask. When the task finishes, it stores the result and
 * calls setUpGoogleMapScreen. That method builds the markers on a worker thread and posts them to
 * the UI thread, and it creates a GPSManager whose fixes move the green marker and the camera. The
 * Back button either opens the coupon detail or removes this fragment.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.qualcomm.vuforia.samples.SampleApplication.utils.LoadingDialogHandler;
import com.welsavex.lib.network.util.NetworkUtils;
import com.welsavex.lib.util.Log;

import ivc.merida.R;
import ivc.merida.common.Def;
import ivc.merida.data.LocationItem;
import ivc.merida.googlemap.GPSManager;
import ivc.merida.server.Receive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = MapFragment.class.getSimpleName();
	private FragmentActivity mFragmentActivity;
	private GPSManager mGPSManager;
	private Marker mMyLocationMarker;
	private ImageView mImgBack;

	private GoogleMap mGoogleMap;
	private MapView mMapView;
	/**
	 * True only when the "isBackFromDetailCoupon" argument equals "true", ignoring case. It
	 * changes the distance sent to the server and where the Back button goes.
	 */
	private boolean isBackDetailCoupon = false;
	

	/**
	 * These defaults are replaced in onCreate by the argument values, which are null if a key is
	 * absent.
	 */
	private String mSearch = "";
	private String mDistance = "";
	private String mLocationType = "";

	private LoadingDialogHandler loadingDialogHandler = new LoadingDialogHandler(getFragmentActivity());

	/**
	 * The keys "distances" and "locationtypes" must match those read in onCreate.
	 */
	public static MapFragment newInstance(String isBackFromDetailCoupon, String search, String distance,
			String locationType) {
		MapFragment mMapFragment = new MapFragment();
		Bundle args = new Bundle();
		args.putString("isBackFromDetailCoupon", isBackFromDetailCoupon);

		args.putString("search", search);
		args.putString("distances", distance);
		args.putString("locationtypes", locationType);
		mMapFragment.setArguments(args);
		return mMapFragment;
	}

	/**
	 * Replaced as a whole by the load task result and then read by the marker-building thread.
	 */
	private ArrayList<LocationItem> locationItemsArrayList = new ArrayList<LocationItem>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentActivity = (FragmentActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			// MapView must receive the host's lifecycle calls; this and the onPause, onResume and
			// onDestroy overrides forward them.
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_map, container, false);

		// GooglePlayServices Map
		try {
			// Initialisation makes the marker icon and camera factories usable; a failure is only
			// logged and setup continues.
			MapsInitializer.initialize(getFragmentActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(TAG, "" + e.toString());
		}

		mMapView = (MapView) rootView.findViewById(R.id.map);
		// Passing null creates the map without any saved state.
		mMapView.onCreate(null);
		// The map can still be null here; setUpGoogleMapScreen calls getGoogleMap again after the
		// load.
		getGoogleMap();

		setupView(rootView);

		return rootView;
	}

	private void setupView(View rootView) {
		mImgBack = (ImageView) rootView.findViewById(R.id.ic_map_back);
		mImgBack.setOnClickListener(this);

		loadingDialogHandler.mLoadingDialogContainer = rootView.findViewById(R.id.map_waiting_layout);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Coming back from the coupon detail always loads with distance "Default (20km)",
				// whatever the argument said.
				if (isBackDetailCoupon) {
					mDistance = "Default (20km)";
				}
				// The parameters go to the constructor in the order search, distance, type, and
				// execute() is called with none.
				LoadLocationTask lTask = new LoadLocationTask(mSearch, mDistance, mLocationType);
				lTask.execute();
			}
		}).start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String isBackFromDetailCoupon = getArguments().getString("isBackFromDetailCoupon");
			if (isBackFromDetailCoupon != null && isBackFromDetailCoupon.equalsIgnoreCase("true")) {
				isBackDetailCoupon = true;
			}
			mSearch = getArguments().getString("search");
			mDistance = getArguments().getString("distances");
			mLocationType = getArguments().getString("locationtypes");
		}
	}

	/**
	 * Marker work runs on a new thread because reverse geocoding and list building block; the GPS
	 * manager is created afterwards on the calling thread.
	 */
	private void setUpGoogleMapScreen() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getGoogleMap();
				showSpecificAddressOnMap(locationItemsArrayList);
			}
		}).start();
		setUpGPSManager();
		NetworkUtils.checkNetworkAvailable(getFragmentActivity());

	}

	private void setUpGPSManager() {
		mGPSManager = new GPSManager(getFragmentActivity(), new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				updateUiWithLocation(location);
			}
		});
	}

	private void getGoogleMap() {
		// The map is fetched at most once. The current location is applied only when both the map
		// and the GPS manager already exist.
		if (mGoogleMap == null) {
			mGoogleMap = mMapView.getMap();

			if (mGoogleMap != null && mGPSManager != null) {
				updateUiWithLocation(mGPSManager.getCurrentLocation());
			}
		}
	}

	private void updateUiWithLocation(Location location) {
		if (location != null) {
			moveMapToLocation(location);
		}
	}

	private String getTitleForMarker(double aLatitude, double aLongitude) {
		String title = "";
		// Reverse geocoding asks for at most one address; an IOException is logged and the empty
		// title is returned.
		Geocoder coder = new Geocoder(getFragmentActivity());
		List<Address> lstAddress = null;
		try {
			lstAddress = coder.getFromLocation(aLatitude, aLongitude, 1);
		} catch (IOException e) {
			Log.e(TAG, "" + e.toString());
		}

		if (lstAddress != null && lstAddress.size() > 0) {
			Address address = lstAddress.get(0);
			// The index walks the address lines from 0 until getAddressLine returns null.
			int i = 0;

			while (true) {
				String buf;
				if ((buf = address.getAddressLine(i)) == null) {
					break;
				}

				// Lines are joined with ", ". For example, lines "A", "B", "C" produce "A, B, C".
				title += buf;

				// append ", " after each address line but the last
				if (i < address.getMaxAddressLineIndex()) {
					title += ", ";
				}

				++i;
			}
		}
		return title;
	}

	private void moveMapToLocation(Location location) {
		final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		final String title = getTitleForMarker(location.getLatitude(), location.getLongitude());

		// The first fix adds the green marker on the UI thread, and later fixes move the existing
		// marker.
		if (mMyLocationMarker == null) {
			if (mGoogleMap != null) {
				getFragmentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(title)
								.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
					}
				});
			}

		} else {
			mMyLocationMarker.setPosition(latLng);
		}

		// Every fix also animates the camera to that point at Def.ZOOM_LEVEL.
		getFragmentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This dereferences mGoogleMap without the null check used above.
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Def.ZOOM_LEVEL));
			}
		});
	}

	private void showSpecificAddressOnMap(ArrayList<LocationItem> aLocationItemsList) {
		if (locationItemsArrayList != null) {
			// Marker options are built on the worker thread, and only the addMarker calls are
			// posted to the UI thread.
			final ArrayList<MarkerOptions> list = new ArrayList<MarkerOptions>();
			if (aLocationItemsList != null) {

				try {
					for (int i = 0; i < aLocationItemsList.size(); i++) {

						if (aLocationItemsList != null && aLocationItemsList.size() > 0) {
							String address = aLocationItemsList.get(i).getAddress();
							String title = aLocationItemsList.get(i).getName();
							LatLng latLng = new LatLng(aLocationItemsList.get(i).getLatitude(), aLocationItemsList
									.get(i).getLongitude());

							// Options are collected only if the map was available when this loop
							// ran.
							if (mGoogleMap != null) {
								list.add(new MarkerOptions().position(latLng).title(title)
										.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
										.snippet(address));
							}

						}
					}
				} catch (Exception e) {
					// An exception ends the loop without a log entry; the options built so far are
					// still posted.
					e.getMessage();
				}
			}
			getFragmentActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						mGoogleMap.addMarker(list.get(i));
					}

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	private FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}

	// ---------------------
	// Inner class
	// ---------------------

	public class LoadLocationTask extends AsyncTask<String, Void, ArrayList<LocationItem>> {

		private Receive mReceive = new Receive();
		private String[] mParams;

		/**
		 * The filter values are kept here because doInBackground ignores its own varargs, since
		 * execute() passes none.
		 */
		public LoadLocationTask(String... params) {
			mParams = params;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<LocationItem> doInBackground(String... params) {
			return mReceive.getLocationObjectList(mParams);
		}

		@Override
		protected void onPostExecute(ArrayList<LocationItem> result) {

			// The handler was built with a null activity.
			loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.HIDE_LOADING_DIALOG);
			// The result may be null; showSpecificAddressOnMap then adds no markers.
			locationItemsArrayList = result;
			setUpGoogleMapScreen();
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but is committed only in the coupon branch.
		FragmentTransaction ft = getFragmentActivity().getSupportFragmentManager().beginTransaction();

		switch (v.getId()) {
		case R.id.ic_map_back:

			if (isBackDetailCoupon) {
				// Built with no arguments, so the detail reads back the coupon kept in its
				// preferences.
				Fragment f = new DetailCouponFragment();
				ft.addToBackStack(null);
				ft.replace(R.id.camera_overlay_layout, f).commit();
			} else {
				// A separate transaction removes this fragment without a back-stack entry.
				getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}

			break;

		default:
			break;
		}

	}
}
