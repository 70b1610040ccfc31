/*
 * Shows a map search form with a distance spinner, a location-type spinner, a location text field,
 * a back image and a view button. When the view is created, LoadLocationTypeTask runs: it shows
 * the waiting overlay and locks the inputs, returns an array of JSON strings, then unlocks the
 * inputs, stores the array in mLocationTypes and calls updateUI. updateUI fills both spinners, and
 * turns each JSON entry into its type.name through getLocationTypeList. The view button replaces
 * the overlay container with a MapFragment built from the text and the current spinner selections,
 * while the back image removes this fragment. onAttach must run first, because updateUI and
 * onClick reach the activity through mFragmentActivity.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import ivc.merida.R;
import ivc.merida.server.Receive;
import ivc.merida.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MapOptionFragment extends Fragment implements
				AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	/**
	 * Set in onAttach; updateUI and onClick use it for adapters and fragment transactions.
	 */
	private FragmentActivity mFragmentActivity;
	private Button btnView;
	private ImageView mImgBack;
	/**
	 * These labels are shown as they are, and the selected label string itself is passed to
	 * MapFragment, for example "Default (20km)".
	 */
	private String[] mDistances = new String[]{"Default (20km)", "10km", "5km", "1km"};
	private Spinner mSpinnerDistances, mSpinnerLocationTypes;
	/**
	 * Raw JSON strings from LoadLocationTypeTask; null until onPostExecute stores the result.
	 */
	private String[] mLocationTypes;
	private RelativeLayout mWaitingLayout;
	private EditText mETLocation;
	
	/**
	 * new instance
	 * @return
	 */
	public static MapOptionFragment newInstance() {
		return new MapOptionFragment();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.layout_map_option, container, false);
		setupView(rootView);
		return rootView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// setupView has already run in onCreateView, so the overlay and spinners this task touches
		// exist by now.
		LoadLocationTypeTask task = new LoadLocationTypeTask();
		task.execute();
	}
	
	/**
	 * attach 
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentActivity = (FragmentActivity)activity;
	}
	
	/**
	 * create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * setup view
	 * @param view 
	 */
	private void setupView(View view){
		// 1) spinner
		mSpinnerDistances = (Spinner) view.findViewById(R.id.spinner_distance);
		mSpinnerLocationTypes = (Spinner) view.findViewById(R.id.spinner_location_type);
		
		// 2) edit text
		mETLocation = (EditText) view.findViewById(R.id.map_option_location_tv);
		
		// 3) image - back
		mImgBack = (ImageView)view.findViewById(R.id.ic_map_option_back);
		mImgBack.setOnClickListener(this);
		
		// 4) button - view
		btnView = (Button)view.findViewById(R.id.map_option_view_btn);
		btnView.setOnClickListener(this);
		
		// 5) waiting - layout
		mWaitingLayout = (RelativeLayout) view.findViewById(R.id.map_option_waiting_layout);
	}
	
	/**
	 * resume
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * update UI
	 */
	private void updateUI() {
		// 1) distance
		final ArrayAdapter<String> distances = new ArrayAdapter<String>(
								getFragmentActivity().getBaseContext(), 
								android.R.layout.simple_spinner_item,
								mDistances);
		// Uses the activity's base context, so updateUI needs onAttach to have run.
		distances.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerDistances.setAdapter(distances);
		mSpinnerDistances.setOnItemSelectedListener(this);
		
		// 2) location type
		
		ArrayList<String> lTypeList = getLocationTypeList(mLocationTypes);
		
		// A null list means no types were loaded, and an empty list means the task returned an
		// empty array. Both cases take the "No limit" branch, which shows that one entry and
		// makes the spinner unclickable.
		if (lTypeList == null || lTypeList.size() == 0) {
			String[] defaultLocationType = new String[]{"No limit"};
			final ArrayAdapter<String> lTypeArrayAdapter = new ArrayAdapter<String>(
											getFragmentActivity().getBaseContext(),
											android.R.layout.simple_spinner_item,
											defaultLocationType);
			mSpinnerLocationTypes.setAdapter(lTypeArrayAdapter);
			mSpinnerLocationTypes.setClickable(false);
		} else {
			final ArrayAdapter<String> lTypeArrayAdapter = new ArrayAdapter<String>(
											getFragmentActivity().getBaseContext(),
											android.R.layout.simple_spinner_item,
											lTypeList);
			mSpinnerLocationTypes.setClickable(true);
			lTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerLocationTypes.setAdapter(lTypeArrayAdapter);
			mSpinnerLocationTypes.setOnItemSelectedListener(this);
		}
	}
	
	/**
	 * show waiting process
	 * @param isShown
	 */
	private void showWaitingProcess(boolean isShown) {
		// The overlay, both spinners and the text field change together; the view button and back
		// image keep their listeners either way.
		if (isShown) {
			mWaitingLayout.setVisibility(View.VISIBLE);
			mSpinnerDistances.setClickable(false);
			mSpinnerLocationTypes.setClickable(false);
			mETLocation.setClickable(false);
		} else {
			mWaitingLayout.setVisibility(View.GONE);
			mSpinnerDistances.setClickable(true);
			mSpinnerLocationTypes.setClickable(true);
			mETLocation.setClickable(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Spinner spin = (Spinner) parent;
		if (spin.getId() == R.id.spinner_distance) {
			// Selects again the position the spinner reported; events from any other id are
			// ignored.
			mSpinnerDistances.setSelection(position);
		} else if (spin.getId() == R.id.spinner_location_type) {
			mSpinnerLocationTypes.setSelection(position);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	/**
	 * get location type name from json
	 * @param locationTypeJson
	 * @return
	 */
	public String getLocationTypeNameFromJson(String locationTypeJson){
		String s = "";
		// A null input gives null, which getLocationTypeList adds to its list unchanged.
		if(locationTypeJson == null){
			return null;
		} else {
			JSONObject orgObject = null;
			try {
				orgObject = JsonUtils.toJson(locationTypeJson);
				// For {"type":{"id":"1","name":"name 1"}} this yields "name 1". A missing key or
				// bad JSON throws, the trace is printed, and s keeps its initial value.
				s =  orgObject.getJSONObject("type").getString("name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * get location type list
	 * @param orgData
	 * @return
	 */
	private ArrayList<String> getLocationTypeList(String[] orgData){
		if(orgData == null){
			return null;
		} else {
			ArrayList<String> result = new ArrayList<String>();
			
			// Keeps input order with one entry per element, so the two task strings become ["name
			// 1", "name 2"].
			for (int i = 0; i<orgData.length; ++i) {
				String locationTypeName = getLocationTypeNameFromJson(orgData[i]);
				result.add(locationTypeName);
			}
			
			return result;
		}
	}
	
	/**
	 * get Fragment activity
	 * @return
	 */
	private FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}

	@Override
	public void onClick(View v) {
		
		// The transaction is created up front but only the view branch commits it; the back branch
		// commits its own remove transaction.
		FragmentTransaction ft = getFragmentActivity()
				.getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.ic_map_option_back:
				getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
				break;
			case R.id.map_option_view_btn:
				// The distance and type arguments are the displayed labels of the current
				// selections, not their positions.
				Fragment fragment = MapFragment.newInstance("false", mETLocation.getText().toString(),
								mSpinnerDistances.getSelectedItem().toString(),
								mSpinnerLocationTypes.getSelectedItem().toString());

				// Putting the replace on the back stack lets Back bring this option form back in
				// place of the MapFragment.
				ft.addToBackStack(null);

				ft.replace(R.id.camera_overlay_layout, fragment).commit();
				break;

			default:
				break;
		}
	}
	
	//	get location type details 
	public class LoadLocationTypeTask extends AsyncTask<Void, Void, String[]>{

		Receive mReceive = new Receive();
		
		@Override
		protected void onPreExecute() {
			showWaitingProcess(true);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			// Each element is a JSON object whose type.name becomes one location-type spinner
			// entry.
			String[] mResultTest = new String[]{"{\"type\":{\"id\":\"1\",\"name\":\"name 1\"}}",
									"{\"type\":{\"id\":\"2\",\"name\":\"name 2\"}}"};
			return mResultTest;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// Unlocking comes before updateUI, so the "No limit" branch there can still make the
			// location-type spinner unclickable.
			showWaitingProcess(false);
			mLocationTypes = result;
			updateUI();
		}
	}
	
}
