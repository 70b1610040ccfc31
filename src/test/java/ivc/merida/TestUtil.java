package ivc.merida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ivc.merida.db.DatabaseAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers shared by the tests. */
public class TestUtil {

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, since background threads run outside the looper. The
		// condition is tested before the deadline, so a pass on the last round still counts.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The pause lets background threads make progress between idles.
			Thread.sleep(10);
		}
	}

	/**
	 * A finger's tap on the middle of the view, sent through the activity's window like a real one.
	 * Returns whether the touch reached the view, rather than a view over it.
	 */
	public static boolean tap(Activity activity, View target) {
		// A finger comes after the next frame has laid out the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		final boolean[] reached = new boolean[1];
		// Returning false lets the touch go on to the view's own handling. The listener is removed
		// again below.
		target.setOnTouchListener((view, event) -> {
			reached[0] = true;
			return false;
		});
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// Centre in window coordinates: a 200 by 50 view at (0, 100) is tapped at (100, 125).
		float x = at[0] + target.getWidth() / 2f;
		float y = at[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		target.setOnTouchListener(null);
		shadowOf(Looper.getMainLooper()).idle();
		return reached[0];
	}

	/** An empty history store, opened for the first time again. */
	public static void resetStore() throws Exception {
		// Deleting the app's data folder makes the next open create the database anew.
		deleteTree(new File("/data/data/ivc.merida"));
		Field db = DatabaseAdapter.class.getDeclaredField("mSqLiteDatabase");
		db.setAccessible(true);
		// The field is static, so it is set with a null target. Clearing it keeps the next open
		// from reusing the old handle.
		db.set(null, null);
	}

	private static void deleteTree(File file) {
		// listFiles gives null for a file or a missing path, which ends the recursion. Children go
		// first, because a folder that is not empty cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** The first WebView in the view tree. */
	public static WebView findWebView(View view) {
		// Depth first in child order, so the first WebView found wins. Null if there is none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
