package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import ivc.merida.R;
import ivc.merida.common.Def;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity and lets the splash run out. */
	static MainActivity startPastSplash() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling advances the looper's clock by SPLASH_MILLIS, so the delayed splash removal runs
		// with no real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASH_MILLIS));
		return activity;
	}

	/** The screen shown in camera_overlay_layout. */
	static Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.camera_overlay_layout);
	}

	/** Taps a row of the main menu and lets the screen open. */
	static Fragment openMenu(MainActivity activity, int row) {
		ListView menu = (ListView) activity.findViewById(R.id.main_menu);
		// The row index is passed as both the position and the id.
		menu.performItemClick(menu.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return screen(activity);
	}

	@Test
	public void j1_splashShowsCopyrightThenGoesAndMenuOpensEveryScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SplashFragment splash = (SplashFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		assertNotNull(splash);
		View copyright = splash.getView().findViewById(R.id.splash_copyright);
		assertEquals(View.GONE, copyright.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASHTIME));
		assertEquals(View.VISIBLE, copyright.getVisibility());
		assertEquals(View.GONE, splash.getView().findViewById(R.id.splash_logo).getVisibility());

		// Together the two idles total SPLASH_MILLIS, the point at which the splash must be
		// removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASH_MILLIS - Def.SPLASHTIME));
		assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

		// Rows 1 and 2 both open InformationListFragment, one for news and one for coupons.
		Class<?>[] screens = { HistoryFragment.class, InformationListFragment.class,
				InformationListFragment.class, MapOptionFragment.class, HelpFragment.class };
		for (int row = 0; row < screens.length; row++) {
			Fragment screen = openMenu(activity, row);
			assertTrue(screens[row].isInstance(screen));
		}
	}

	@Test
	public void j1_splashDelayEndingInTheBackgroundOrAfterBackLeavesNoCrash() {
		ActivityController<MainActivity> hidden = Robolectric.buildActivity(MainActivity.class).setup();
		// State is saved before the delay fires, so a fragment commit at that moment would throw
		// IllegalStateException.
		hidden.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASH_MILLIS));
		hidden.restart().resume();
		// After resuming, the splash must already be gone.
		assertNull(hidden.get().getSupportFragmentManager().findFragmentById(android.R.id.content));

		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Here the delay fires after back and destroy; the test passes as long as nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Def.SPLASH_MILLIS));
	}
}
