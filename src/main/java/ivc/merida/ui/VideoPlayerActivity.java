/*
 * Plays a video, whose URI comes in the launching intent's "video" extra, on a SurfaceView with a
 * title bar, a back button, a slide-up share menu and a VideoControllerView overlay. onCreate
 * builds the views and opens the source, surfaceCreated then starts asynchronous preparation, and
 * onPrepared hides the loading animation, attaches the controller and starts playback. The
 * activity is the controller's MediaPlayerControl and passes each call straight to the one
 * MediaPlayer it owns. The isFullScreen flag is shared by toggleFullScreen, which swaps layout
 * params and the requested orientation, and onConfigurationChanged, which reapplies the windowed
 * layout only while that flag is false.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.data.MenuAdapter;
import ivc.merida.util.ShareUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
	
	/**
	 * Created in onCreate and released in onDestroy; each MediaPlayerControl method below forwards
	 * to it.
	 */
	MediaPlayer player;
	/**
	 * Receives this activity as its control and videoLayout as its anchor only in onPrepared,
	 * while touches call show on it from the start.
	 */
	VideoControllerView controller;
    SurfaceView videoSurface;
    RelativeLayout videoLayout;
    private RelativeLayout mShareLayout, mShareSubLayout,mButtonBack;
    private ListView mShareListView;
    private ImageView mHistoryShareItemShadow;
    private Animation animSlideUp;
    private Animation animSlideDown;
    /**
     * Read by both the share button and the backdrop listener to decide between opening and
     * closing.
     */
    private boolean mIsShareListViewOpened = false;
    private TextView mTitleTextView;
    
    private RelativeLayout mImageShare;
    
    private ImageView mLoadingIcon;
    private AnimationDrawable mLoadingAnimation;
    private TextView mLoadingText;
    
    /**
     * Starts false, so the first toggle goes to landscape full screen; each toggleFullScreen
     * branch flips it only after changing the layout.
     */
    private boolean isFullScreen = false;
    /**
     * Kept so the share listener can read the "contentpath" extra at click time.
     */
    private Intent intent;
    // Set once the source is opened: the first surface then prepares the player, and no later one.
    private boolean mIsPreparePending = false;
    /**
     * Recorded in onPause. It starts false, so the first onResume after onCreate does not start
     * the player; onPrepared does that.
     */
    private boolean mWasPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_video_player);
        intent = getIntent();
        
        mTitleTextView = (TextView) findViewById(R.id.video_result_title);
    	// The title bar text comes from the "title" extra.
    	mTitleTextView.setText(intent.getStringExtra("title"));
        
        mShareLayout = (RelativeLayout)findViewById(R.id.video_result_share_layout);
        mShareSubLayout = (RelativeLayout)findViewById(R.id.video_result_share_sub_layout);
        mShareListView = (ListView)findViewById(R.id.video_result_share_listview);
        // Order matters: the item listener maps position 0 to Facebook and 1 to Mail, so adding or
        // reordering entries means changing that switch too.
        List<String> mScanShareList = new ArrayList<String>();
        mScanShareList.add("Facebook");
        mScanShareList.add("Mail");
        MenuAdapter mShareAdapter = new MenuAdapter(VideoPlayerActivity.this,
                R.layout.menu_item,
                mScanShareList);
        mShareListView.setAdapter(mShareAdapter);
        mShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 do nothing.
                switch(position){
                    case 0:
                        // Both share targets get the clicked row view and the "contentpath" extra,
                        // which is a different extra from the "video" one used for playback.
                        ShareUtils.shareOnFacebook(view, intent.getStringExtra("contentpath"));
                        break;
                    case 1:
                        ShareUtils.shareOnMail(view, intent.getStringExtra("contentpath"));
                        break;
                }  
            }
        });
        
        mHistoryShareItemShadow = (ImageView)findViewById(R.id.video_result_share_shadow);
        // Each animation is loaded once and started on both the sub layout and the shadow, so both
        // slide in step.
        animSlideUp = AnimationUtils.loadAnimation(VideoPlayerActivity.this,
                R.anim.scan_menu_visible_animation);
        animSlideDown = AnimationUtils.loadAnimation(VideoPlayerActivity.this,
                R.anim.scan_menu_invisible_animation);
        
        mImageShare = (RelativeLayout)findViewById(R.id.video_result_title_ic_share);
        mImageShare.setBackgroundResource(R.drawable.scan_button_share);
        // Toggles the share menu: opening shows the outer layout, slides the sub layout and shadow
        // up and tints the backdrop; closing slides them down, restores the transparent
        // backdrop and hides the outer layout. mIsShareListViewOpened must change together with
        // visibility, or the next tap animates the wrong way.
        mImageShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mIsShareListViewOpened) {
                    mShareSubLayout.startAnimation(animSlideDown);
                    mHistoryShareItemShadow.startAnimation(animSlideDown);
                    mShareSubLayout.setVisibility(View.GONE);
                    mHistoryShareItemShadow.setVisibility(View.GONE);
                    mIsShareListViewOpened = false;
                    mShareLayout.setVisibility(View.GONE);
                    mShareLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share);
                }else{
                    // The outer share layout is made visible on open and goes back to GONE on
                    // close, so it does not take taps while the menu is closed.
                    mShareLayout.setVisibility(View.VISIBLE);
                    mShareSubLayout.startAnimation(animSlideUp);
                    mHistoryShareItemShadow.startAnimation(animSlideUp);
                    mShareSubLayout.setVisibility(View.VISIBLE);
                    mHistoryShareItemShadow.setVisibility(View.VISIBLE);
                    mIsShareListViewOpened = true;
                    mShareLayout.setBackgroundColor(getResources().getColor(R.color.semi_transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share_active);
                }
            }
        });
        // Tapping the tinted backdrop outside the menu closes it with the same steps as the share
        // button's close branch. While the menu is closed this layout is GONE and gets no taps, so
        // the guard only matters during an open menu.
        mShareLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mIsShareListViewOpened) {
                    mShareSubLayout.startAnimation(animSlideDown);
                    mHistoryShareItemShadow.startAnimation(animSlideDown);
                    mShareSubLayout.setVisibility(View.GONE);
                    mHistoryShareItemShadow.setVisibility(View.GONE);
                    mIsShareListViewOpened = false;
                    mShareLayout.setVisibility(View.GONE);
                    mShareLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share);
                }
            } 
        });
        
        mLoadingIcon = (ImageView)findViewById(R.id.data_loading_icon);
        mLoadingText = (TextView)findViewById(R.id.data_loading_text);
        mButtonBack = (RelativeLayout)findViewById(R.id.video_result_title_back_ic);
        mButtonBack.setOnClickListener(new View.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		VideoPlayerActivity.this.finish();
        	}
        });
        // The loading animation runs until onPrepared or until the failure path at the end of
        // onCreate stops it. The cast below requires this resource to inflate to an
        // AnimationDrawable.
        mLoadingIcon.setBackgroundResource(R.anim.scan_loading_animation);
        mLoadingIcon.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.VISIBLE);
        mLoadingAnimation = (AnimationDrawable)mLoadingIcon.getBackground();
        mLoadingAnimation.start();
        
        videoLayout = (RelativeLayout) findViewById(R.id.videoSurfaceContainer);
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        // surfaceCreated arrives only after onCreate returns, by which time mIsPreparePending
        // already reflects whether the source opened.
        videoHolder.addCallback(this);

        // If setDataSource throws below, the exception is printed, nothing is prepared and the
        // loading animation stops.
        player = new MediaPlayer();
        controller = new VideoControllerView(this);
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(this, Uri.parse(getIntent().getStringExtra("video")));
            player.setOnPreparedListener(this);
            // Reached only when every call above succeeded; any caught exception leaves the flag
            // false.
            mIsPreparePending = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no prepare to come, onPrepared never runs, so the loading indicator would otherwise
        // stay on screen.
        if (!mIsPreparePending) {
            mLoadingIcon.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
            mLoadingAnimation.stop();
        }
    }

    /**
     * Leaving the screen pauses the video, and coming back plays it on; closing releases it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying is sampled before pausing, so a video the user had paused stays paused on
        // return.
        mWasPlaying = player.isPlaying();
        if (mWasPlaying) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWasPlaying) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field still points at the released player afterwards.
        player.release();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the views don't consume shows the controller overlay. Returning true marks the
        // event as handled.
        controller.show();
        return true;
    }


    // Implement SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is prepared only once the surface exists, so setDisplay always has a valid holder
     * before prepareAsync; preparing earlier would start decoding with nowhere to render. A surface
     * made again, after the app comes back, is only given to the prepared player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
        if (mIsPreparePending) {
            mIsPreparePending = false;
            // prepareAsync returns at once, and completion arrives later in onPrepared through the
            // listener set in onCreate.
            player.prepareAsync();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    // Implement MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
    	mLoadingIcon.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.GONE);
        mLoadingAnimation.stop();
        // The controller is wired only now, when MediaPlayer can report a real duration and
        // position for its progress display.
        controller.setMediaPlayer(this);
        controller.setAnchorView(videoLayout);
        // The video container becomes visible only here, after preparation.
        videoLayout.setVisibility(View.VISIBLE);
        player.start();
    }


    // Implement VideoControllerView.MediaPlayerControl
    @Override
    public boolean canPause() {
        // Pausing and seeking in both directions are offered as fixed answers, whatever the
        // stream.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked, so the controller always gets 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Positions and durations are in milliseconds, as MediaPlayer reports them.
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int i) {
        // i is a millisecond position passed unchanged to MediaPlayer.seekTo.
        player.seekTo(i);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public void toggleFullScreen() {
    	
    	// Leaving full screen hands orientation back to the user's setting and places the
    	// container below the title bar again. The surface returns to the fixed videoview_height,
    	// centred, with comm_size_10dp side margins.
    	if(isFullScreen){
    		//TO NON FULLSCREEN
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    		LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW,
            		R.id.video_result_title_layout);
            videoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    		videoLayout.setLayoutParams(layoutParams);
    		
    		LayoutParams surfaceParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,(int) getResources().getDimension(R.dimen.videoview_height));
    		surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		surfaceParams.leftMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
    		surfaceParams.rightMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
    		videoSurface.setLayoutParams(surfaceParams);
    		
            // onConfigurationChanged reads this flag to decide whether to reapply the windowed
            // layout.
            isFullScreen = false;
    	}else{
    		//TO FULLSCREEN
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
    		videoLayout.setLayoutParams(layoutParams);
    		
    		LayoutParams surfaceParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
    		videoSurface.setLayoutParams(surfaceParams);
    		
            isFullScreen = true;
    	}
    	
    }
    
    /**
     * While windowed, each orientation change reapplies the same layout as toggleFullScreen's exit
     * branch, so the surface keeps its fixed height and margins in portrait and landscape. In full
     * screen the full-parent layout is left as it is.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	
		super.onConfigurationChanged(newConfig);
		if(!isFullScreen){
			// Orientation values other than portrait and landscape leave the layout unchanged.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				LayoutParams layoutParams = new LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);
		        layoutParams.addRule(RelativeLayout.BELOW,
		        		R.id.video_result_title_layout);
		        videoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				videoLayout.setLayoutParams(layoutParams);
				
				LayoutParams surfaceParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,(int) getResources().getDimension(R.dimen.videoview_height));
		        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		        surfaceParams.leftMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
				surfaceParams.rightMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
				videoSurface.setLayoutParams(surfaceParams);
			}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				LayoutParams layoutParams = new LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);
		        layoutParams.addRule(RelativeLayout.BELOW,
		        		R.id.video_result_title_layout);
		        videoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				videoLayout.setLayoutParams(layoutParams);
				
				LayoutParams surfaceParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,(int) getResources().getDimension(R.dimen.videoview_height));
		        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		        surfaceParams.leftMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
				surfaceParams.rightMargin = (int) getResources().getDimension(R.dimen.comm_size_10dp);
				videoSurface.setLayoutParams(surfaceParams);
			}
		}
		
	}

	

}
