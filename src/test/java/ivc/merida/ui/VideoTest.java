/*
 * Robolectric tests for VideoPlayerActivity's MediaPlayer and controller, and for ResultActivity's
 * VideoView and share panel. Both activities start from the same three intent extras.
 * ShadowMediaPlayer is given media info, or an exception, for the video URI before launch.
 * Playback waits for the surface, so surfaceCreated fires the surface holder callbacks by hand.
 * Controller buttons are found by child index in its first child, so those indexes depend on the
 * controller's layout order.
 */
package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import ivc.merida.R;
import ivc.merida.TestUtil;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * The same URI is registered with ShadowMediaPlayer and expected in the players, so it must
	 * match the "video" extra exactly.
	 */
	private static final String VIDEO = "http://203.0.113.10//content/plum.mp4";

	/**
	 * Gives the title, the video URI and a local content path; the mail share sends the content
	 * path.
	 */
	private static Intent extras(Class<?> activity) {
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("title", "Plum video")
				.putExtra("video", VIDEO).putExtra("contentpath", "/sdcard/merida/plum.mp4");
	}

	/** Lets the activity's video surface be created, as the window does. */
	private static void surfaceCreated(VideoPlayerActivity activity) {
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.videoSurface);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow
				.extract(surface)).getFakeSurfaceHolder();
		// Each registered callback is invoked, as the window would invoke it when the surface
		// appears.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j11_playerPreparesOnItsSurfaceAndTheControllerDrivesIt() {
		// The media lasts 60000 ms and prepares with no delay, so playback can begin as soon as
		// the surface exists.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
				extras(VideoPlayerActivity.class)).setup();
		VideoPlayerActivity activity = controller.get();
		// A call the player's state does not allow fails as on a device.
		shadowOf(activity.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals("Plum video", ((TextView) activity.findViewById(R.id.video_result_title)).getText().toString());
		surfaceCreated(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.data_loading_icon).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.videoSurfaceContainer).getVisibility());
		// Once the surface exists, playback has started, the loading icon is hidden and the video
		// container is shown.
		assertTrue(activity.player.isPlaying());

		// After the share panel opens and closes, a tap on the video shows the controller.
		activity.findViewById(R.id.video_result_title_ic_share).performClick();
		activity.findViewById(R.id.video_result_title_ic_share).performClick();
		// The share icon is clicked twice to open and close the panel, so this tap lands on the
		// video layout.
		TestUtil.tap(activity, activity.videoLayout);
		long now = SystemClock.uptimeMillis();
		// In the controller's first child, index 0 is play/pause, index 2 the seek bar and index 4
		// full screen.
		ViewGroup bar = (ViewGroup) activity.controller.getChildAt(0);
		// The controller attaches to the video layout itself, not to another container.
		assertTrue(activity.controller.getParent() == activity.videoLayout);
		bar.getChildAt(0).performClick();
		assertFalse(activity.player.isPlaying());
		bar.getChildAt(0).performClick();
		assertTrue(activity.player.isPlaying());

		SeekBar seek = (SeekBar) bar.getChildAt(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// This is the middle of the track between the paddings; for example, a width of 400 with
		// 16 padding on each side gives 16 + 184 = 200.
		float middle = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
		seek.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, seek.getHeight() / 2f, 0));
		seek.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, seek.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Half of the 60000 ms duration is 30000, accepted within 1000 ms.
		assertEquals(30000, activity.player.getCurrentPosition(), 1000);

		bar.getChildAt(4).performClick();
		assertTrue(activity.isFullScreen());
		// Full screen asks for sensor landscape, and the "+land" qualifier then stands in for the
		// rotation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		// The same instance comes back, so the activity handles the change itself instead of being
		// recreated, and playback goes on.
		assertSame(activity, controller.configurationChange().get());
		assertTrue(activity.player.isPlaying());
		bar.getChildAt(4).performClick();
		assertFalse(activity.isFullScreen());

		// Leaving pauses the video; back again, on a new surface, it plays on.
		controller.pause().stop();
		assertFalse(activity.player.isPlaying());
		// The surface is created again before resume, matching a device where the old surface was
		// destroyed while the activity was stopped.
		controller.restart();
		surfaceCreated(activity);
		controller.resume();
		assertTrue(activity.player.isPlaying());

		activity.findViewById(R.id.video_result_title_back_ic).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, the player is in END, meaning it was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
	}

	@Test
	public void j11_aVideoThatCannotBeOpenedStopsTheLoading() {
		// Opening this URI now throws IOException, so preparation never starts.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
				new IOException("unreadable"));
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
				extras(VideoPlayerActivity.class)).setup().get();
		surfaceCreated(activity);
		// Even though opening failed, the loading icon is hidden and nothing plays.
		assertEquals(View.GONE, activity.findViewById(R.id.data_loading_icon).getVisibility());
		assertFalse(activity.player.isPlaying());
	}

	@Test
	public void j12_resultPlaysTheVideoExtraWithTitleAndSharePanel() {
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, extras(ResultActivity.class))
				.setup().get();
		assertEquals("Plum video", ((TextView) activity.findViewById(R.id.video_result_title)).getText().toString());
		VideoView video = (VideoView) activity.findViewById(R.id.data_video);
		// The VideoView is given the "video" extra as its URI.
		assertEquals(VIDEO, shadowOf(video).getVideoURIString());
		// The video stays below the window's own views.
		assertFalse(video.isZOrderedOnTop());

		activity.findViewById(R.id.video_result_title_ic_share).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_result_share_sub_layout).getVisibility());
		ListView share = (ListView) activity.findViewById(R.id.video_result_share_listview);
		// Row 1 of the share list is the mail entry, which sends the content path rather than the
		// video URI.
		share.performItemClick(share.getAdapter().getView(1, null, share), 1, 1);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("/sdcard/merida/plum.mp4", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Tapping the share layout closes the panel that the share icon opened.
		activity.findViewById(R.id.video_result_share_layout).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.video_result_share_sub_layout).getVisibility());
		// With the panel closed, a tap reaches the video under its layer.
		assertTrue(TestUtil.tap(activity, video));
	}
}
