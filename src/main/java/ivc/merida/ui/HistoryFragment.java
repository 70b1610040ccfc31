/*
 * Shows the saved history entries from the database as a list and lets the user narrow it to
 * images, videos or pages through a slide-up filter menu. onAttach stores the host activity in a
 * static field. onCreateView then calls initListView, which loads the entries once, keeps them in
 * mHistoryItemListOfDB, and wires up the list, the filter menu and its toggle button. Each filter
 * choice rebuilds the list adapter from the full database list, rewrites the menu labels and
 * installs a new row listener. That listener opens DetailHistoryFragment for the tapped entry of
 * whichever list is shown. The back button removes this fragment from the activity.
 */
package ivc.merida.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.common.Def;
import ivc.merida.data.DataAdapter;
import ivc.merida.data.DataItem;
import ivc.merida.data.FilterItem;
import ivc.merida.db.DatabaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row click listener for the unfiltered list and as the back button's click
 * listener; all filter handling lives in anonymous listeners built in initListView.
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Adapter currently set on mHistoryListView; each filter change replaces it with a new
	 * instance instead of updating it.
	 */
	private DataAdapter mAdapter;
	/**
	 * The list currently displayed, either the database list itself or a subset built by a filter.
	 */
	private List<DataItem> mHistoryItemList;
	/**
	 * The list exactly as loaded from the database; it is never reassigned after loading, so every
	 * filter can start again from all entries.
	 */
	private List<DataItem> mHistoryItemListOfDB;
	private ListView mHistoryListView;
	/**
	 * Backed by mList: the code clears and refills mList and then calls notifyDataSetChanged so
	 * the menu rows show the new labels.
	 */
	private ArrayAdapter<String> mFilterList;
	private List<String> mList;
	private ListView mFilterListView;
	private Animation animSlideUp,animSlideDown;
	/**
	 * Static, so it is shared by all instances and reachable from the static helpers; it is set in
	 * onAttach.
	 */
	private static FragmentActivity mMainActivity;
	private RelativeLayout mImgBack;
	/**
	 * Overlay behind the filter menu; it is tinted, enabled and clickable only while the menu is
	 * open.
	 */
	private RelativeLayout mHistoryFilterLayout;
	private TextView mFilterTitleTextView;
	private RelativeLayout mFilterImageLayout;
	private ImageView mFilterImage;
	/**
	 * mFilterType records the active filter: 0 all, 1 Image, 2 Video, 3 Page. The filter menu
	 * labels change with it, so a tapped position only means something together with this value.
	 */
	private boolean isFilterListShowed = false;
	private int mFilterType = 0;
	/**
	 * Subset built by the last filter choice; the row listeners installed with a filter index into
	 * it, so it must hold the same items as the adapter.
	 */
	private List<DataItem> mFilteredItemList;
	/**
	 * Takes no arguments; the fragment reads its data from the database when its view is created.
	 */
	public static HistoryFragment newInstance() {
		return new HistoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Both animations are loaded once and reused on every open and close; getActivity is
		// usable here because onAttach runs before onCreate.
		animSlideUp = AnimationUtils.loadAnimation(getActivity(),R.anim.history_filter_visible_animation);
		animSlideDown = AnimationUtils.loadAnimation(getActivity(),R.anim.history_filter_invisible_animation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.layout_history, container,
				false);
		setupView(rootView);
		return rootView;
	}

	@SuppressLint("SimpleDateFormat")
	private void setupView(View rootView) {
		mImgBack = (RelativeLayout) rootView.findViewById(R.id.ic_history_back);
		mImgBack.setOnClickListener(this);
		initListView(rootView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity; any other host throws
		// ClassCastException here.
		setMainActivity((FragmentActivity) activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Active only while the unfiltered list is shown, where the adapter displays the database
		// list, so the position indexes that list directly.
		Fragment fragment = DetailHistoryFragment
				.newInstance(mHistoryItemListOfDB.get(position));

		FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
				.beginTransaction();
		// Adding the transaction to the back stack lets the back key undo the replace and return
		// to the history list.
		ft.addToBackStack(null);
		ft.replace(R.id.history_layout, fragment).commit();
	}

	/**
	 * Opens the database, reads every entry and closes it again; the result may be null or empty,
	 * and initListView handles both.
	 */
	private static ArrayList<DataItem> getDataItemListFromDB() {
		DatabaseAdapter.open(getMainActivity());
		ArrayList<DataItem> dataList = DatabaseAdapter.getDataItemList();
		DatabaseAdapter.close();

		return dataList;
	}

	private void initListView(final View view) {
		// Create history filter
		mHistoryFilterLayout = (RelativeLayout) view.findViewById(R.id.history_filter);
		mFilterTitleTextView = (TextView) view.findViewById(R.id.filter_title);
		mFilterImageLayout = (RelativeLayout) view.findViewById(R.id.ic_history_filter_layout);
		mFilterImage = (ImageView) view.findViewById(R.id.ic_history_filter);
		// Get data list from database
		mHistoryItemList = getDataItemListFromDB();
		// Both fields point to the same list object here; filtering later assigns new lists to
		// mHistoryItemList only.
		mHistoryItemListOfDB = mHistoryItemList;
		mHistoryListView = (ListView) view.findViewById(R.id.lv_history);
		// Data list is null or empty
		if ((mHistoryItemList == null) || (mHistoryItemList.size() == 0)) {
			// Show empty list
			TextView emptyList = new TextView(getMainActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyList.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
			emptyList.setLayoutParams(params);
			emptyList.setGravity(Gravity.CENTER_HORIZONTAL);
			emptyList.setTextColor(getResources().getColor(R.color.text_color));
			emptyList.setPadding(0, this.getResources().getDimensionPixelOffset(R.dimen.comm_size_70dp), 0, 0);
			emptyList.setText("The list is empty");
			((ViewGroup) mHistoryListView.getParent()).addView(emptyList);
			// The TextView was added to the list's parent just above, so the view passed to
			// setEmptyView is in the layout and can be shown in place of the list.
			mHistoryListView.setEmptyView(emptyList);
			// With no entries there is nothing to filter, so the filter button is disabled and the
			// menu cannot be opened.
			mFilterImageLayout.setEnabled(false);
		} else {
			mAdapter = new DataAdapter(getActivity(), R.layout.data_item,
					mHistoryItemList);
			mHistoryListView.setAdapter(mAdapter);
			mHistoryListView.setOnItemClickListener(this);
			mFilterImageLayout.setEnabled(true);
		}
		// Create filter item
		mList = new ArrayList<String>();
		// Initial labels for mFilterType 0. Each branch below rewrites them so the current filter
		// is left out and "All" appears once a filter is active.
		mList.add("Image");
		mList.add("Video");
		mList.add("Page");
		// The menu holds three rows in every state; only their labels change.
		mFilterList = new FilterItem(getActivity(),R.layout.filter_item, mList);
		// The menu starts hidden and is shown only through the filter button's listener below.
		mFilterListView = (ListView) view.findViewById(R.id.lv_history_filter);
		mFilterListView.setAdapter(mFilterList);
		//Invisible filter item
		mFilterListView.setVisibility(View.GONE);
		
		// A tap on a menu row first closes the menu with the same steps the filter button uses,
		// then applies the chosen filter.
		mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				mFilterListView.startAnimation(animSlideDown);
				mFilterListView.setVisibility(View.GONE);
				isFilterListShowed = false;
				mHistoryFilterLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
				mFilterImage.setBackgroundResource(R.drawable.history_open);
				// Re-enabling the history list and disabling the overlay undoes what opening the
				// menu did.
				mHistoryListView.setEnabled(true);
				mHistoryFilterLayout.setEnabled(false);
				mHistoryFilterLayout.setClickable(false);
				// Resetting to the database list makes each filter select from all entries rather
				// than from the previous result, so choosing Video after Image still finds the
				// videos.
				mHistoryItemList = mHistoryItemListOfDB;
				// Example: with mFilterType 2 the labels are All, Image, Page. Position 0 falls
				// into the else branch (All), position 1 into the else branch (Image), and
				// position 2 into the else branch (Page). With mFilterType 3 the labels are All,
				// Image, Video, and position 2 fails the first test, so it selects Video.
				switch (position) {
				case 0:					
					if (mFilterType == 0 ) {
						mList.clear();
						mList.add("All");
						mList.add("Video");
						mList.add("Page");
						mFilterList.notifyDataSetChanged();
						// A new list is built on each choice; for entries typed image, video,
						// image, this loop keeps the first and third and yields a two-item list.
						mFilteredItemList = new ArrayList<DataItem>();						
						for(int i = 0; i < mHistoryItemList.size(); i++) {
							if(mHistoryItemList.get(i).getTypeId() == Def.TYPE_IMAGE) {
								mFilteredItemList.add(mHistoryItemList.get(i));
							}
						}
						mHistoryItemList = mFilteredItemList;
						// The new adapter and the new row listener are set together so that a
						// tapped position indexes the same list the adapter displays.
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mFilteredItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("Image");
						mFilterType = 1;
					}else {
						// Choosing All restores the labels for mFilterType 0; the listener reads
						// mHistoryItemList, which was already reset to the database list above.
						mList.clear();
						mList.add("Image");
						mList.add("Video");
						mList.add("Page");
						mFilterList.notifyDataSetChanged();
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mHistoryItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("All");
						mFilterType = 0;
					}					
					break;
				case 1:
					// Position 1 reads Video in the labels for types 0 (Image, Video, Page) and 1
					// (All, Video, Page); for types 2 and 3 the labels start All, Image, so it
					// reads Image.
					if  (mFilterType == 0 || mFilterType == 1) {
						mList.clear();
						mList.add("All");
						mList.add("Image");
						mList.add("Page");
						mFilterList.notifyDataSetChanged();
						mFilteredItemList = new ArrayList<DataItem>();						
						for(int i = 0; i < mHistoryItemList.size(); i++) {
							if(mHistoryItemList.get(i).getTypeId() == Def.TYPE_VIDEO) {
								mFilteredItemList.add(mHistoryItemList.get(i));
							}
						}
						mHistoryItemList = mFilteredItemList;
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mFilteredItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("Video");
						mFilterType = 2;
					}else {
						// Reached only with mFilterType 2 or 3, where position 1 is Image, so this
						// branch filters images and sets the labels for type 1.
						mList.clear();
						mList.add("All");
						mList.add("Video");
						mList.add("Page");
						mFilterList.notifyDataSetChanged();
						mFilteredItemList = new ArrayList<DataItem>();						
						for(int i = 0; i < mHistoryItemList.size(); i++) {
							if(mHistoryItemList.get(i).getTypeId() == Def.TYPE_IMAGE) {
								mFilteredItemList.add(mHistoryItemList.get(i));
							}
						}
						mHistoryItemList = mFilteredItemList;
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mFilteredItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("Image");
						mFilterType = 1;
					}
					break;
				case 2:
					// Position 2 reads Video only in the type 3 labels (All, Image, Video); in
					// every other state it reads Page.
					if (mFilterType != 0 && mFilterType != 1 && mFilterType != 2) {
						mList.clear();
						mList.add("All");
						mList.add("Image");
						mList.add("Page");
						mFilterList.notifyDataSetChanged();
						mFilteredItemList = new ArrayList<DataItem>();						
						for(int i = 0; i < mHistoryItemList.size(); i++) {
							if(mHistoryItemList.get(i).getTypeId() == Def.TYPE_VIDEO) {
								mFilteredItemList.add(mHistoryItemList.get(i));
							}
						}
						mHistoryItemList = mFilteredItemList;
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mFilteredItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("Video");
						mFilterType = 2;
					}
					else {
						// With labels Image, Video, Page for type 0, or All, Video, Page for type
						// 1, or All, Image, Page for type 2, position 2 is Page in each case.
						mList.clear();
						mList.add("All");
						mList.add("Image");
						mList.add("Video");
						mFilterList.notifyDataSetChanged();
						mFilteredItemList = new ArrayList<DataItem>();						
						for(int i = 0; i < mHistoryItemList.size(); i++) {
							// Page covers both text and web entries.
							if(mHistoryItemList.get(i).getTypeId() == Def.TYPE_TEXT || mHistoryItemList.get(i).getTypeId() == Def.TYPE_WEB) {
								mFilteredItemList.add(mHistoryItemList.get(i));
							}
						}
						mHistoryItemList = mFilteredItemList;
						mAdapter = new DataAdapter(getActivity(),
								R.layout.data_item, mHistoryItemList);
						mHistoryListView.setAdapter(mAdapter);
						mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {				
								Fragment fragment = DetailHistoryFragment
										.newInstance(mFilteredItemList.get(position));

								FragmentTransaction ft = getMainActivity().getSupportFragmentManager()
										.beginTransaction();
								ft.addToBackStack(null);
								ft.replace(R.id.history_layout, fragment).commit();
							}
						});
						mFilterTitleTextView.setText("Page");
						mFilterType = 3;
					}
					break;
				default:
					break;
				}
			}
		});
		// Toggle for the filter menu; isFilterListShowed decides whether a tap opens or closes it.
		mFilterImageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFilterListShowed){
					mFilterListView.startAnimation(animSlideDown);
					mFilterListView.setVisibility(View.GONE);
					isFilterListShowed = false;
					mHistoryFilterLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
					mFilterImage.setBackgroundResource(R.drawable.history_open);
					mHistoryListView.setEnabled(true);
					mHistoryFilterLayout.setEnabled(false);
					mHistoryFilterLayout.setClickable(false);
				}
				else {
					// Opening disables the history list so rows behind the overlay cannot be
					// tapped, and makes the overlay enabled and clickable so it takes touches
					// outside the menu.
					mFilterListView.startAnimation(animSlideUp);
					mFilterListView.setVisibility(View.VISIBLE);
					isFilterListShowed = true;
					mHistoryFilterLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.semi_transparent));
					mFilterImage.setBackgroundResource(R.drawable.history_close);
					mHistoryListView.setEnabled(false);
					mHistoryFilterLayout.setEnabled(true);
					mHistoryFilterLayout.setClickable(true);
				}
			}
		});
	}

	/**
	 * Returns null until onAttach has run for some instance; afterwards it holds the activity from
	 * the most recent attach.
	 */
	private static FragmentActivity getMainActivity() {
		return mMainActivity;
	}

	private static void setMainActivity(FragmentActivity mMainActivity) {
		HistoryFragment.mMainActivity = mMainActivity;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; only the back button registers this fragment as its click
		// listener.
		switch (v.getId()) {
		case R.id.ic_history_back:
			// Removes this fragment directly; the transaction is not added to the back stack, so
			// the back key does not restore the fragment.
			getMainActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
			break;
		default:
			break;
		}

	}

}
