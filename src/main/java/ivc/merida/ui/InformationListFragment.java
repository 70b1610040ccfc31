/*
 * Shows server-supplied information items as either a news list or a coupon list, with a text
 * filter, and opens a detail screen for a tapped row. onAttach stores the activity, onCreate reads
 * the "isBackFromNews" argument and builds a cached image fetcher, and onCreateView wires the
 * views. onViewCreated then starts LoadInformationListTask. That task shows the waiting layout,
 * fetches items in the background, splits them by data type, and shows one of the two lists.
 * Whichever list-init method ran last sets mAdapter and mSelectedTab, which the filter watcher and
 * onItemClick both read.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soldarix.lib.image.lazy_loading.ImageCache;

import ivc.merida.R;
import ivc.merida.data.DataAdapter;
import ivc.merida.data.DataItem;
import ivc.merida.server.Receive;
import ivc.merida.util.CustomEditText;
import ivc.merida.util.DrawableClickListener;
import ivc.merida.util.ImageFetcherEx;

import java.util.ArrayList;
import java.util.List;

public class InformationListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	// ---------------------
	// Constant
	// ---------------------

	private static final String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * Values held in mSelectedTab; onItemClick compares against them to choose between the news
	 * detail and the coupon detail.
	 */
	protected static final int TAB_NEWS = 0;
	protected static final int TAB_COUPON = 1;

	// ---------------------
	// Member
	// ---------------------

	private FragmentActivity mFragmentActivity;
	private ImageView mImgBack;
	private CustomEditText mEtInfoListFilter;

	/**
	 * Adapter of the list now shown, replaced on each initNewsListView or initCouponListView call;
	 * it stays null until the load task finishes, which is why the text watcher checks it.
	 */
	private DataAdapter mAdapter;
	/**
	 * Both lists are filled only by getNewsFromReceiveList and stay null if the first fetch
	 * returns null or an empty list.
	 */
	private List<DataItem> mNewsItemList;
	private List<DataItem> mCouponItemList;

	private ImageFetcherEx mImageFetcher;
	private RelativeLayout mWaitingLayout;
	/**
	 * Set by the list shown, so onItemClick opens the detail that matches it.
	 */
	private int mSelectedTab = TAB_NEWS;
	private ListView mCouponListView;
	private ListView mNewsListView;
	/**
	 * Raw argument string: null or "true" (any case) shows news, any other value shows coupons.
	 */
	private String isBackFromNews;

	// ---------------------
	// Public method
	// ---------------------

	public static InformationListFragment newInstance(String isBackFromNews) {
		InformationListFragment mInformationListFragment = new InformationListFragment();
		Bundle args = new Bundle();
		args.putString("isBackFromNews", isBackFromNews);
		mInformationListFragment.setArguments(args);
		return mInformationListFragment;
	}

	// ---------------------
	// Override method
	// ---------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_information_list, container, false);

		// Views must be bound here because the load task started in onViewCreated, which runs
		// after this method returns, uses them in onPostExecute.
		setupView(rootView);

		return rootView;
	}

	private void setupView(View rootView) {
		// Runs first so mWaitingLayout is set before showWaitingProcess can be called.
		initWidgets(rootView);

		mImgBack = (ImageView) rootView.findViewById(R.id.ic_information_list_back);
		mImgBack.setOnClickListener(this);

		mEtInfoListFilter = (CustomEditText) rootView.findViewById(R.id.tv_information_list_filter);
		// Tapping the right-hand drawable clears the text, and that change goes through the text
		// watcher, which re-filters with an empty string.
		mEtInfoListFilter.setDrawableClickListener(new DrawableClickListener() {

			@Override
			public void onClick(DrawablePosition target) {
				switch (target) {
				case RIGHT:
					mEtInfoListFilter.setText("");
					break;
				default:
					break;
				}
			}

		});

		mEtInfoListFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing before the load task finishes is ignored because no adapter exists yet.
				if (mAdapter != null) {
					mAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Filters again with the final text after each edit.
				if (mAdapter != null) {
					mAdapter.getFilter().filter(s);
				}
			}
		});

		mCouponListView = (ListView) rootView.findViewById(R.id.lv_coupon);
		mNewsListView = (ListView) rootView.findViewById(R.id.lv_news);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isBackFromNews = getArguments().getString("isBackFromNews");
		} else {
			isBackFromNews = null;
		}

		// These cache params, with a memory share of 0.25, are handed to the fetcher through
		// addImageCache below under the "thumbs" directory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getFragmentActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		
		mImageFetcher = new ImageFetcherEx(getFragmentActivity(), 300, 300, IMAGE_CACHE_DIR);
		
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously

		mImageFetcher.addImageCache(getFragmentActivity().getSupportFragmentManager(), cacheParams);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs on every view creation, so the lists are fetched again each time the view is
		// rebuilt.
		new LoadInformationListTask().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity or this cast throws; the field is set before
		// onCreate, which needs it for the image cache.
		mFragmentActivity = (FragmentActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);

	}

	@Override
	public void onStop() {
		super.onStop();
		// On stop, paused work is released and pending loads are told to exit early, then the
		// cache is flushed; onResume clears the early-exit flag.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
		// The fetcher is unusable after closeCache, so the reference is dropped.
		mImageFetcher = null;
	}

	/**
	 * Show waiting dialog when process data
	 * 
	 * @param isShown
	 */
	private void showWaitingProcess(boolean isShown) {
		if (isShown) {
			mWaitingLayout.setVisibility(View.VISIBLE);
			// The filter field is made unclickable while the load runs and clickable again when it
			// ends.
			mEtInfoListFilter.setClickable(false);
		} else {
			mWaitingLayout.setVisibility(View.GONE);
			mEtInfoListFilter.setClickable(true);
		}
	}

	private void updateUI() {
		// Cases: null shows news, "true" or "TRUE" shows news, and "false" or any other string
		// shows coupons.
		if (isBackFromNews != null) {
			if (isBackFromNews.equalsIgnoreCase("true")) {
				initNewsListView();
			} else
				initCouponListView();
		} else
			initNewsListView();
	}

	private void getNewsFromReceiveList(ArrayList<DataItem> orgData) {
		// A null or empty result leaves both lists untouched. Otherwise each item goes by its
		// type, ignoring case: types News, Coupon, Event give one news item and one coupon, and
		// the Event item is dropped.
		if (orgData != null && orgData.size() != 0) {
			mNewsItemList = new ArrayList<DataItem>();
			mCouponItemList = new ArrayList<DataItem>();
			for (int i = 0; i < orgData.size(); i++) {

				if (orgData.get(i).getDataType().equalsIgnoreCase("News")) {
					mNewsItemList.add(orgData.get(i));
				} else if (orgData.get(i).getDataType().equalsIgnoreCase("Coupon")) {
					mCouponItemList.add(orgData.get(i));
				}
			}
		}
	}

	private void initNewsListView() {
		mSelectedTab = TAB_NEWS;
		// INVISIBLE hides the other list but keeps its space in the layout.
		mCouponListView.setVisibility(View.INVISIBLE);
		mNewsListView.setVisibility(View.VISIBLE);
		// A fresh adapter is built each time, so filter text already typed is not applied until
		// the text changes again.
		mAdapter = new DataAdapter(getFragmentActivity(), R.layout.data_item, mNewsItemList);
		mNewsListView.setAdapter(mAdapter);
		mNewsListView.setOnItemClickListener(this);
	}

	private void initCouponListView() {
		mSelectedTab = TAB_COUPON;
		mCouponListView.setVisibility(View.VISIBLE);
		mNewsListView.setVisibility(View.INVISIBLE);
		mAdapter = new DataAdapter(getFragmentActivity(), R.layout.data_item, mCouponItemList);
		mCouponListView.setAdapter(mAdapter);
		mCouponListView.setOnItemClickListener(this);
	}

	private void initWidgets(View view) {
		mWaitingLayout = (RelativeLayout) view.findViewById(R.id.information_list_waiting_layout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String title;
		String content;
		if (mSelectedTab == TAB_NEWS) {
			// The position indexes the rows shown, which a filter may have narrowed.
			title = mAdapter.getItem(position).getTitle();
			content = mAdapter.getItem(position).getContent();
			Fragment f = DetailNewsFragment.newInstance(title, content);
			FragmentTransaction ft = getFragmentActivity().getSupportFragmentManager().beginTransaction();
			// Adding to the back stack lets Back return to this list after the detail replaces the
			// overlay container.
			ft.addToBackStack(null);
			ft.replace(R.id.camera_overlay_layout, f).commit();
		}

		else if (mSelectedTab == TAB_COUPON) {
			title = mAdapter.getItem(position).getTitle();
			content = mAdapter.getItem(position).getContent();
			Fragment f = DetailCouponFragment.newInstance(title, content);
			FragmentTransaction ft = getFragmentActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.camera_overlay_layout, f).commit();
		}

	}

	public FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}

	public void setFragmentActivity(FragmentActivity mFragmentActivity) {
		this.mFragmentActivity = mFragmentActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_information_list_back:
			// Removed without a back-stack entry, so Back does not bring the list back.
			getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			break;

		default:
			break;
		}
	}

	// ---------------------
	// Inner class
	// ---------------------
	public class LoadInformationListTask extends AsyncTask<Void, Void, ArrayList<DataItem>> {
		/**
		 * Each task instance gets its own Receive.
		 */
		Receive mReceive = new Receive();

		@Override
		protected void onPreExecute() {
			showWaitingProcess(true);
		}

		@Override
		protected ArrayList<DataItem> doInBackground(Void... params) {
			// Runs off the main thread; the result may be null, which getNewsFromReceiveList
			// tolerates.
			return mReceive.getInformationObjectList();
		}

		@Override
		protected void onPostExecute(ArrayList<DataItem> result) {
			// Runs on the main thread: it hides the waiting layout, splits the result, then shows
			// the chosen list.
			showWaitingProcess(false);
			getNewsFromReceiveList(result);
			updateUI();
		}
	}
}
