/*
 * Opens the help screen from the main menu, using MainActivityTest's helpers to get past the
 * splash, and checks its pager and close button. The second test holds back every AsyncTask,
 * closes help, and then runs the held tasks, so work started by the help screen runs after the
 * fragment is gone and must not fail.
 */
package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import ivc.merida.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void j10_helpPagesFollowTheIndicatorAndCloseRemovesIt() {
		MainActivity activity = MainActivityTest.startPastSplash();
		assertTrue(MainActivityTest.openMenu(activity, 4) instanceof HelpFragment);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		// Moving the indicator drives the pager to the same page.
		indicator.setCurrentItem(3);
		assertEquals(3, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pager.findViewById(40004000) != null);

		activity.findViewById(R.id.ic_close_help).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.camera_overlay_layout));
	}

	@Test
	public void j10_helpClosedBeforeItsAnimationTaskRunsLeavesNothingToFail() {
		List<Runnable> queued = new ArrayList<Runnable>();
		// Tasks given to the AsyncTask executor are kept in this list instead of being run.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		MainActivity activity = MainActivityTest.startPastSplash();
		MainActivityTest.openMenu(activity, 4);
		activity.findViewById(R.id.ic_close_help).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// At least one task must have been queued, otherwise running them proves nothing.
		assertTrue(!queued.isEmpty());
		for (Runnable task : queued) {
			task.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
