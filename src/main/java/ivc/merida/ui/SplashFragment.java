package ivc.merida.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ivc.merida.R;
import ivc.merida.common.Def;

public class SplashFragment extends Fragment {

	private ImageView mImageView, mCopyRightImageView;
	private AnimationDrawable mSplashAnimation = null;
	
	private FragmentActivity mFragmentActivity;
	
	// handler: stops the logo animation and shows the copyright image
	@SuppressLint("HandlerLeak")
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Def.STOPSPLASHMSG:
				// The check guards against a message that arrives before any view exists.
				// mSplashAnimation is set in the same onCreateView, so it is non-null whenever
				// mImageView is.
				if (mImageView != null) {
					mSplashAnimation.stop();
					mImageView.setVisibility(View.GONE);
					mCopyRightImageView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * new instance
	 * @return
	 */
	public static SplashFragment newInstance() {
		return new SplashFragment();
	}
	
	/**
	 * attach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setFragmentActivity((FragmentActivity)activity);
	}
	
	/**
	 * create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * create view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.layout_splash, container, false);
		mImageView = (ImageView) rootView.findViewById(R.id.splash_logo);
		mImageView.setBackgroundResource(R.anim.splash_animation);
		
		// copyright image
		mCopyRightImageView = (ImageView) rootView.findViewById(R.id.splash_copyright);
		mSplashAnimation = (AnimationDrawable) mImageView.getBackground();
		mSplashAnimation.start();
		
		Message msg = new Message();
		msg.what = Def.STOPSPLASHMSG;
		splashHandler.sendMessageDelayed(msg, Def.SPLASHTIME);
		
		// Posted on splashHandler, so onDestroyView drops it with the message above. It may run
		// while the app is in the background, after the state was saved: the splash is gone
		// either way.
		splashHandler.postDelayed(new Runnable(){ 
			@Override
			public void run() {
				getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(SplashFragment.this).commitAllowingStateLoss();
			}
		}, Def.SPLASH_MILLIS);
		return rootView;
	}
	
	/**
	 * destroy view: a splash that is gone, or made again on a turn, runs none of its delays
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		splashHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * get frag act
	 * @return
	 */
	public FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}
	
	/**
	 * set frag act
	 * @param mFragmentActivity
	 */
	public void setFragmentActivity(FragmentActivity mFragmentActivity) {
		this.mFragmentActivity = mFragmentActivity;
	}
}
