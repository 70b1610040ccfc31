/*
 * Shows one coupon's title and HTML-formatted content, with buttons to go back to the information
 * list, open the map or share. The title and content arrive as arguments from newInstance and are
 * saved to private SharedPreferences in onCreate, so an instance created without arguments shows
 * the last coupon saved. onAttach must run before onCreate, because both the preference calls and
 * onClick reach the activity through getFragmentActivity. onCreate fills the title and content
 * fields that onCreateView then writes into the views.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.util.ShareUtils;

/**
 * Fragment to handle detail coupon UI.
 */
public class DetailCouponFragment extends Fragment implements OnClickListener {
  /**
   * These two keys name both the argument bundle entries and the preference entries, so savePref
   * and getPref share one layout.
   */
  private static final String COUPON_ITEM_TITLE = "couponItemTitle";
  private static final String COUPON_ITEM_CONTENT = "couponItemContent";
  private static final String PREFS_NAME = "coupon_data";

  /**
   * Set in onAttach or through setFragmentActivity; it stays null until then, and the preference
   * and navigation code cannot work without it.
   */
  private FragmentActivity mFragmentActivity;
  private ImageView mImgShareFaceBook;
  private ImageView mImgShareTwitter;
  private ImageView mIcMap;
  private ImageView mImgBack;
  private TextView mTvTitle;
  private TextView mTvContent;
  private String mCouponItemTitle;
  private String mCouponItemContent;

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mFragmentActivity = (FragmentActivity)activity;
  }

  public static DetailCouponFragment newInstance(String newItemTitle, String newItemContent) {
    DetailCouponFragment mDetailCouponFragment = new DetailCouponFragment();
    Bundle args = new Bundle();
    args.putString(COUPON_ITEM_TITLE, newItemTitle);
    args.putString(COUPON_ITEM_CONTENT, newItemContent);

    mDetailCouponFragment.setArguments(args);
    return mDetailCouponFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.layout_detail_coupon,
                                     container,
                                     false);

    setupView(rootView);
    updateUI(rootView);

    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (this.getArguments() != null) {
      mCouponItemTitle = this.getArguments().getString(COUPON_ITEM_TITLE);
      mCouponItemContent = this.getArguments().getString(COUPON_ITEM_CONTENT);
      // Saving here overwrites the previous coupon, so a later instance created without arguments
      // restores this one.
      savePref(mCouponItemTitle, mCouponItemContent);
    } else {
      // Values that were never saved come back as empty strings, so the title is blank and
      // updateUI leaves the content view untouched.
      getPref();
    }
  }

  private void setupView(View view) {
    mImgBack = (ImageView)view.findViewById(R.id.coupon_detail_back_ic);
    mImgBack.setOnClickListener(this);
    mIcMap = (ImageView)view.findViewById(R.id.coupon_detail_map_ic);
    mIcMap.setOnClickListener(this);
    mImgShareFaceBook = (ImageView)view.findViewById(R.id.coupon_ic_facebook_circle);
    mImgShareFaceBook.setOnClickListener(this);
    mImgShareTwitter = (ImageView)view.findViewById(R.id.coupon_ic_twitter_circle);
    mImgShareTwitter.setOnClickListener(this);
  }

  private void savePref(String couponTitle, String couponContent) {
    SharedPreferences prefs =
      getFragmentActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putString(COUPON_ITEM_TITLE, couponTitle);
    editor.putString(COUPON_ITEM_CONTENT, couponContent);
    // commit writes to storage synchronously before returning, so the values are in place before
    // onCreate finishes.
    editor.commit();
  }

  private void getPref() {
    SharedPreferences prefs =
            getFragmentActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (prefs != null) {
      mCouponItemTitle = prefs.getString(COUPON_ITEM_TITLE, "");
      mCouponItemContent = prefs.getString(COUPON_ITEM_CONTENT, "");
    }
  }

  private void updateUI(View view) {
    mTvTitle = (TextView)view.findViewById(R.id.coupon_title);
    mTvTitle.setText(mCouponItemTitle);
    mTvContent = (TextView)view.findViewById(R.id.coupon_content_textview);
    // Content is parsed as HTML, so tags such as h2 and p are rendered as styled text rather than
    // shown literally.
    if (!mCouponItemContent.isEmpty()) {
      mTvContent.setText(Html.fromHtml(mCouponItemContent));
    }
  }

  @Override
  public void onClick(View v) {
    Fragment mFragment = null;
    FragmentManager manager = 
    getFragmentActivity().getSupportFragmentManager();
    // A transaction is started on every click, but only the back and map cases commit one; the
    // share cases leave it unused.
    FragmentTransaction ft = manager.beginTransaction();

    switch (v.getId()) {

      case R.id.coupon_detail_back_ic:
        mFragment = InformationListFragment.newInstance("false");
        // Adding to the back stack lets the system back action return to this coupon detail after
        // the replace.
        ft.addToBackStack(null);
        ft.replace(R.id.camera_overlay_layout, mFragment).commit();
        break;
      case R.id.coupon_detail_map_ic:
        // The first argument is "true" and the other three are empty strings, so no particular
        // place is passed to the map.
        mFragment = MapFragment.newInstance("true", "", "", "");
        ft.addToBackStack(null);
        ft.replace(R.id.camera_overlay_layout, mFragment).commit();
        break;

      case R.id.coupon_ic_facebook_circle:
        ShareUtils.shareOnFacebook(v, "");
        break;

      case R.id.coupon_ic_twitter_circle:
        ShareUtils.shareOnTwitter(v);
        break;

      default:
        break;
    }
  }

  public FragmentActivity getFragmentActivity() {
    return mFragmentActivity;
  }

  public void setFragmentActivity(FragmentActivity mFragmentActivity) {
    this.mFragmentActivity = mFragmentActivity;
  }
}
