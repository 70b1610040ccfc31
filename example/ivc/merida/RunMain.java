/*
 * Runs the nested Screen test through JUnit from a plain main method and turns its outcome into
 * the process exit code. Screen drives MainActivity under Robolectric, then walks the decor view
 * tree for visible text and renders the same tree into a bitmap.
 */
package ivc.merida;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ivc.merida.common.Def;
import ivc.merida.ui.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run, not a test: Robolectric launches MainActivity, lets it run past the
 * splash, prints the texts on screen and writes the window to target/merida.png.
 */
public class RunMain {

	public static void main(String[] args) {
		// runClasses runs Screen in this process and collects failures instead of throwing them,
		// so each trace is printed here.
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code is 0 only when every test passed and 1 otherwise, so a calling script can
		// check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode makes drawing into the Canvas produce real pixels for the PNG.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void run() throws Exception {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			// Advances the main looper's clock by SPLASH_MILLIS and runs every task that falls due
			// by then, including delayed posts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASH_MILLIS));
			View window = activity.getWindow().getDecorView();
			printTexts(window);
			// The bitmap takes the decor view's laid-out size; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/merida.png");
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("wrote target/merida.png");
		}

		private static void printTexts(View view) {
			// A hidden or gone view returns before its children are visited, so text inside hidden
			// containers is not printed.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				System.out.println(((TextView) view).getText());
			}
			// Children are visited depth-first in index order, so texts print in tree order.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printTexts(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
