package ivc.merida;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ivc.merida.db.DatabaseAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers shared by the tests. */
public class TestUtil {

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(10);
		}
	}

	/** An empty history store, opened for the first time again. */
	public static void resetStore() throws Exception {
		deleteTree(new File("/data/data/ivc.merida"));
		Field db = DatabaseAdapter.class.getDeclaredField("mSqLiteDatabase");
		db.setAccessible(true);
		db.set(null, null);
	}

	private static void deleteTree(File file) {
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
