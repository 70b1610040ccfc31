/*
 * Plays a video from the "video" intent extra under a title taken from the "title" extra. A share
 * panel offers Facebook and Mail and passes the "contentpath" extra to ShareUtils. The share icon
 * opens and closes the panel, and a tap on the dimmed panel background closes it; both handlers
 * read and update mIsShareListViewOpened, so they stay consistent. A frame animation and a loading
 * text stay visible until the player's onPrepared hides them. The back control finishes the
 * activity.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import ivc.merida.R;
import ivc.merida.data.MenuAdapter;
import ivc.merida.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends Activity {

	private VideoView mVideoViewResult;
	private RelativeLayout mButtonBack, mDataTitleLayout;
	private RelativeLayout mShareSubLayout, mShareLayout;
	private TextView mTitleTextView, mLoadingText;
	private ListView mShareListView;
	private ImageView mLoadingIcon, mHistoryShareItemShadow;
	private RelativeLayout mImageShare;
	/**
	 * Kept as a field so the share item listener can read "contentpath" at click time.
	 */
	private Intent intent;
	private Animation animSlideUp, animSlideDown;
	/**
	 * True while the share panel is shown; only the two click handlers change it.
	 */
	private boolean mIsShareListViewOpened = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_result);
		// Lets the screen rotate according to the user's rotation setting.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		// get intent
		intent = getIntent();
		
		// title
		mDataTitleLayout = (RelativeLayout) findViewById(R.id.video_result_title_layout);
		mDataTitleLayout.bringToFront();
		mTitleTextView = (TextView) findViewById(R.id.video_result_title);
		mTitleTextView.setText(intent.getStringExtra("title"));
		
		mShareLayout = (RelativeLayout) findViewById(R.id.video_result_share_layout);
		mShareSubLayout = (RelativeLayout) findViewById(R.id.video_result_share_sub_layout);
		mShareListView = (ListView) findViewById(R.id.video_result_share_listview);
		List<String> mScanShareList = new ArrayList<String>();
		// List positions drive the switch in onItemClick, so 0 is Facebook and 1 is Mail;
		// reordering this list means changing that switch too.
		mScanShareList.add("Facebook");
		mScanShareList.add("Mail");
		MenuAdapter mShareAdapter = new MenuAdapter(this,
						R.layout.menu_item, mScanShareList);
		mShareListView.setAdapter(mShareAdapter);
		mShareListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							ShareUtils.shareOnFacebook(view, intent.getStringExtra("contentpath"));
							break;
						case 1:
							ShareUtils.shareOnMail(view, intent.getStringExtra("contentpath"));
							break;
						default:
							break;
						}
					}
				});

		mHistoryShareItemShadow = (ImageView) findViewById(R.id.video_result_share_shadow);
		// Each animation is loaded once and used for both the sub-layout and the shadow.
		animSlideUp = AnimationUtils.loadAnimation(this,
				R.anim.scan_menu_visible_animation);
		animSlideDown = AnimationUtils.loadAnimation(this,
				R.anim.scan_menu_invisible_animation);

		// share button on the title bar
		mImageShare = (RelativeLayout) findViewById(R.id.video_result_title_ic_share);
		mImageShare.setBackgroundResource(R.drawable.scan_button_share);
		mImageShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsShareListViewOpened) {
					// Closing undoes every opening step: panel and shadow hidden, flag cleared,
					// outer layout hidden and made transparent, and the icon set back to its
					// normal drawable.
					mShareSubLayout.startAnimation(animSlideDown);
					mHistoryShareItemShadow.startAnimation(animSlideDown);

					mShareSubLayout.setVisibility(View.GONE);
					mHistoryShareItemShadow.setVisibility(View.GONE);
					mIsShareListViewOpened = false;
					mShareLayout.setVisibility(View.GONE);
					mShareLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					mImageShare
							.setBackgroundResource(R.drawable.scan_button_share);
				} else {
					// The outer layout is shown first so its children are visible while they slide
					// up; the semi-transparent background dims the video and the icon switches to
					// its active drawable.
					mShareLayout.setVisibility(View.VISIBLE);
					mShareSubLayout.startAnimation(animSlideUp);
					mHistoryShareItemShadow.startAnimation(animSlideUp);

					mShareSubLayout.setVisibility(View.VISIBLE);
					mHistoryShareItemShadow.setVisibility(View.VISIBLE);
					mIsShareListViewOpened = true;
					mShareLayout.setBackgroundColor(getResources().getColor(
							R.color.semi_transparent));
					mImageShare
							.setBackgroundResource(R.drawable.scan_button_share_active);
				}
			}
		});

		mShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes; a GONE layout takes no taps, so this runs only while the panel is
				// open.
				if (mIsShareListViewOpened) {
					mShareSubLayout.startAnimation(animSlideDown);
					mHistoryShareItemShadow.startAnimation(animSlideDown);

					mShareSubLayout.setVisibility(View.GONE);
					mHistoryShareItemShadow.setVisibility(View.GONE);
					mIsShareListViewOpened = false;
					mShareLayout.setVisibility(View.GONE);
					mShareLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					mImageShare
							.setBackgroundResource(R.drawable.scan_button_share);
				}
			}
		});

		
		
		// 1) view
		mVideoViewResult = (VideoView) findViewById(R.id.data_video);
		
		// 2) image: loading
		mLoadingIcon = (ImageView) findViewById(R.id.data_loading_icon);
		
		// 3) text: loading text
		mLoadingText = (TextView) findViewById(R.id.data_loading_text);
		
		// 4) button: back
		mButtonBack = (RelativeLayout) findViewById(R.id.video_result_title_back_ic);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// 5) set drawable for loading icon with animation
		 mLoadingIcon.setBackgroundResource(R.anim.scan_loading_animation);
		 mLoadingIcon.setVisibility(View.VISIBLE);
		 mLoadingText.setVisibility(View.VISIBLE);
		    // The cast needs the animation-list background set two lines up; the value is final so
		    // onPrepared can stop it.
		    final AnimationDrawable mLoadingAnimation = (AnimationDrawable)mLoadingIcon.getBackground();
		    mLoadingAnimation.start();
		    
		// 6) ready for video view
	    Uri videoUri = Uri.parse(intent.getStringExtra("video"));
	    // The "video" extra must be present, because Uri.parse throws on null.
	    mVideoViewResult.setVideoURI(videoUri);
	    
	    // create a media controller for video view.
	    MediaController mediacontroller = new MediaController(this);
	    // The controller is anchored to the video and spans its full width, with a height that
	    // wraps its content.
	    mediacontroller.setAnchorView(mVideoViewResult);
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.MATCH_PARENT,
	        FrameLayout.LayoutParams.WRAP_CONTENT);
	    mediacontroller.setLayoutParams(layoutParams);

	    // starts video view with media controller.
	    mVideoViewResult.requestFocus();
	    // The video surface stays below the window, so the title bar, share panel and loading
	    // views drawn over it are seen.
	    mVideoViewResult.setZOrderOnTop(false);
	    mVideoViewResult.setMediaController(mediacontroller);
	    mVideoViewResult.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Runs once the media is ready, ending the loading state that onCreate started.
				mLoadingIcon.setVisibility(View.GONE);
				mLoadingText.setVisibility(View.GONE);
				mLoadingAnimation.stop();
			}
		});
	    mVideoViewResult.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error to VideoView, which reports it to the user.
				return false;
			}
		});
	    mVideoViewResult.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
			}
		});
	    // Asks for playback before preparation is done; VideoView starts playing once the media is
	    // prepared.
	    mVideoViewResult.start();
	}

	/**
	 * applies when configuration changes
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Neither orientation case acts, so only the superclass call has any effect.
		switch (config.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
	}

}
