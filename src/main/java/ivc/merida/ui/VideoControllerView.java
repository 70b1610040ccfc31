/*
 * Builds its bar in code and attaches itself to the anchor only while showing. show() adds it,
 * refreshes labels and button, starts a once-a-second progress refresh and restarts the hide
 * timer; hide() removes it and stops the refresh. The seek bar uses a 0 to 1000 scale mapped to
 * and from the player's millisecond duration. setAnchorView must come before show(), or nothing is
 * attached.
 */
package ivc.merida.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback bar shown over an anchor view: play/pause, a seek bar between the position and the
 * duration, and a full-screen button. It hides itself a few seconds after show().
 */
public class VideoControllerView extends FrameLayout {
	/**
	 * Milliseconds before mFadeOut hides the bar.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;

	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private boolean mShowing;
	private boolean mDragging;
	private ImageButton mPauseButton;
	private ImageButton mFullscreenButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	/**
	 * Bound to the main looper, so both runnables run on the UI thread whatever thread created the
	 * view.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Reposts itself every second only while shown, not dragging and playing; after a pause the
	 * loop stops until show() posts it again.
	 */
	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));

		mPauseButton = new ImageButton(context);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show();
			}
		});
		mCurrentTime = new TextView(context);
		mCurrentTime.setTextColor(Color.WHITE);
		mProgress = new SeekBar(context);
		// Progress is kept in thousandths: progress 250 of a 200000 ms duration means 50000 ms.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// Cancels the pending hide so the bar stays up while the thumb is held;
				// onStopTrackingTouch calls show, which restarts it.
				mHandler.removeCallbacks(mFadeOut);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					// Widened to long before multiplying, so a duration above about 2147483 ms
					// (around 35 minutes) times 1000 does not overflow int.
					long position = (long) mPlayer.getDuration() * progress / 1000L;
					mPlayer.seekTo((int) position);
					// Set here because setProgress skips its updates while dragging.
					mCurrentTime.setText(stringForTime((int) position));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});
		mEndTime = new TextView(context);
		mEndTime.setTextColor(Color.WHITE);
		mFullscreenButton = new ImageButton(context);
		mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		mFullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.toggleFullScreen();
				}
				show();
			}
		});

		bar.addView(mPauseButton);
		bar.addView(mCurrentTime);
		// Zero width with weight 1 lets the seek bar take all width the buttons and labels leave.
		bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(mEndTime);
		bar.addView(mFullscreenButton);
		// The bar sits at the bottom of this frame, which itself fills the anchor.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
	}

	/**
	 * Shows the bar on the anchor, and hides it again after DEFAULT_TIMEOUT ms.
	 */
	public void show() {
		// mShowing keeps the view from being added twice; adding a view that already has a parent
		// throws.
		if (!mShowing && mAnchor != null) {
			mAnchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mShowing = true;
		}
		setProgress();
		updatePausePlay();
		mHandler.post(mShowProgress);
		// Removing before posting restarts the countdown, so each interaction gives a full
		// DEFAULT_TIMEOUT.
		mHandler.removeCallbacks(mFadeOut);
		mHandler.postDelayed(mFadeOut, DEFAULT_TIMEOUT);
	}

	public void hide() {
		if (mShowing && mAnchor != null) {
			mAnchor.removeView(this);
			mHandler.removeCallbacks(mShowProgress);
			mShowing = false;
		}
	}

	private void setProgress() {
		// Skipped while dragging so the refresh does not move the thumb under the finger.
		if (mPlayer == null || mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A zero or negative duration leaves the bar unchanged and avoids dividing by zero;
		// position 30000 of 120000 gives 250.
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		// A buffer percentage of 0 to 100 times 10 fits the 0 to 1000 scale.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			// A player that cannot pause keeps playing, and the button keeps showing pause.
			if (mPlayer.canPause()) {
				mPlayer.pause();
			}
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (mPlayer != null) {
			mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
					: android.R.drawable.ic_media_play);
		}
	}

	/**
	 * Formats milliseconds as m:ss, or h:mm:ss from one hour on.
	 */
	private static String stringForTime(int timeMs) {
		// 3725000 ms is 3725 s, printed 1:02:05; 65000 ms prints 1:05.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * The player the bar drives; times are in milliseconds, and getBufferPercentage is read as 0
	 * to 100.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}
}
