/*
 * Shows a swipeable help carousel of four pages, with a circle page indicator and a close button
 * that removes the fragment. HelpAdapter builds each page in code as a centred image in a
 * RelativeLayout. The first page plays a one-shot frame animation that is started through
 * LoadAnimation, the last page starts the splash animation at once, and the middle two pages show
 * static drawables taken from the array.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import ivc.merida.R;
import ivc.merida.common.Def;

public class HelpFragment extends Fragment implements View.OnClickListener{
	
	private FragmentActivity mFragmentActivity;
	
	public static HelpFragment newInstance() {
		return new HelpFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentActivity = (FragmentActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_help, container, false);
		// The array length sets the page count to four, but only entries 1 and 2 are drawn; pages
		// 0 and 3 use animation resources instead.
		HelpAdapter adapter = new HelpAdapter(getFragmentActivity(), new int[] { R.drawable.help_1_img_01, R.drawable.help_2,
        R.drawable.help_3, R.drawable.logo1});
		ViewPager mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mPager.setAdapter(adapter);
        PageIndicator mIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        RelativeLayout closeBtn = (RelativeLayout)rootView.findViewById(R.id.ic_close_help);
        // Brought to the front so the close button draws above the pager and receives the taps.
        closeBtn.bringToFront();
        closeBtn.setOnClickListener(this);
		return rootView;
	}
	
	class HelpAdapter extends PagerAdapter {

		// Context object
		private Context mContext;
		// Drawable resource ids of the help pages
		private int[] mImage;

		public HelpAdapter(Context context, int[] imageArr) {
			mImage = imageArr;
			mContext = context;

		}

		@Override
		public int getCount() {
			// instantiateItem handles only positions 0 to 3; any further position would get an
			// empty layout through the default branch.
			return mImage.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout.LayoutParams layoutParamsControlImg = null;

			RelativeLayout helpLayout = new RelativeLayout(mContext);
			helpLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView img = new ImageView(mContext);
			switch (position) {
			// set view item
			case 0:
				layoutParamsControlImg = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsControlImg.addRule(RelativeLayout.CENTER_IN_PARENT);
				// Each page's image gets its own id from Def, so the four pages' images never
				// share an id.
				img.setId(Def.HELP_IMAGE_1);
				img.setLayoutParams(layoutParamsControlImg);
				img.setBackgroundResource(R.anim.help_1_animation);
				// Page 0's animation is not started here; it is handed to LoadAnimation, which
				// posts the start back to the image's view.
				new LoadAnimation().execute(img);
				helpLayout.addView(img);
				break;
			case 1:
				layoutParamsControlImg = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsControlImg.addRule(RelativeLayout.CENTER_IN_PARENT);
				img.setId(Def.HELP_IMAGE_2);
				img.setLayoutParams(layoutParamsControlImg);
				img.setBackgroundResource(mImage[position]);
				helpLayout.addView(img);
				break;
			case 2:
				layoutParamsControlImg = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsControlImg.addRule(RelativeLayout.CENTER_IN_PARENT);
				img.setId(Def.HELP_IMAGE_3);
				img.setLayoutParams(layoutParamsControlImg);
				img.setBackgroundResource(mImage[position]);
				helpLayout.addView(img);
				break;
			case 3:
				layoutParamsControlImg = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsControlImg.addRule(RelativeLayout.CENTER_IN_PARENT);
				img.setId(Def.HELP_IMAGE_4);
				img.setLayoutParams(layoutParamsControlImg);
				img.setBackgroundResource(R.anim.splash_animation);
				// Page 3's background is cast and started at once, which requires
				// R.anim.splash_animation to be an animation-list drawable.
				AnimationDrawable mSplashAnimation = (AnimationDrawable) img.getBackground(); 
				mSplashAnimation.start();
				helpLayout.addView(img);
				break;
			default:
				break;

			}
			// The layout is both added to the container and returned as the page key, so
			// isViewFromObject can match pages by identity.
			container.addView(helpLayout);
			return helpLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
	/**
	 * Does no background work; it only posts the start of the help animation back to the UI
	 * thread, through the image's own view, so it needs no activity once the help has closed.
	 */
	private class LoadAnimation extends AsyncTask<ImageView, Void, Void> {

		@Override
		protected Void doInBackground(final ImageView... params) {
			// Only the first image passed to execute is used; instantiateItem always passes
			// exactly one.
			params[0].post(new Runnable() {
				
				@Override
				public void run() {
					AnimationDrawable mHelpAnimation = (AnimationDrawable) params[0]
							.getBackground();
					// One-shot mode plays the frames once and stops on the last frame instead of
					// looping.
					mHelpAnimation.setOneShot(true);
					mHelpAnimation.start();
				}
			});
			return null;
		}

	}

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
			case R.id.ic_close_help:
				// Removed without a back-stack entry, so closing the help cannot be undone with
				// system back.
				getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
				break;
	
			default:
				break;
		}
		
	}
	private FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}
	
}
