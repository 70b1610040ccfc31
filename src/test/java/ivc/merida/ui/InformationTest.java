/*
 * Robolectric tests that take MainActivity past its splash into the news and coupon lists, their
 * detail screens and back again. openList taps a main-menu row and waits until the list has an
 * adapter. It then checks that the waiting layout is gone and the list is visible. tap clicks a
 * view, drains the main looper so that any fragment transaction the click posted is committed, and
 * returns whatever fragment now fills the overlay container. The titles are asserted as exact
 * strings ("information 1", "Information 2"), so the loaded data must keep them.
 */
package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.TestUtil;
import ivc.merida.data.DataAdapter;
import ivc.merida.data.DataItem;
import ivc.merida.util.CustomEditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// Each test starts on a fresh activity whose splash has already run out, so the main menu
		// can be tapped at once.
		activity = MainActivityTest.startPastSplash();
	}

	/** Opens the news (row 1) or coupon (row 2) list and waits for Receive's items. */
	private ListView openList(int menuRow, int listId) throws Exception {
		MainActivityTest.openMenu(activity, menuRow);
		final ListView list = (ListView) activity.findViewById(listId);
		// The adapter is set only once loading ends, so the visibility checks below would fail if
		// made before it appears.
		TestUtil.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, activity.findViewById(R.id.information_list_waiting_layout).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		return list;
	}

	private Fragment tap(View view) {
		view.performClick();
		// Without this idle, the transaction started by the click would still be pending, and
		// screen() would return the old fragment.
		shadowOf(Looper.getMainLooper()).idle();
		// This can be null when the overlay container holds no fragment; j5 relies on that after
		// the back arrow.
		return MainActivityTest.screen(activity);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void j5_newsListFiltersByTitleAndTheRightDrawableClearsIt() throws Exception {
		// Before any filter text is typed, the news list holds exactly one row.
		ListView list = openList(1, R.id.lv_news);
		assertEquals(1, list.getAdapter().getCount());
		CustomEditText field = (CustomEditText) activity.findViewById(R.id.tv_information_list_filter);

		field.setText("nothing like it");
		// Idling lets the filter's result reach the adapter before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// A fragment of the title brings the single row back, so the filter matches part of a
		// title, not only all of it.
		field.setText("informa");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());

		field.setText("nothing like it");
		long now = SystemClock.uptimeMillis();
		// This is the last pixel column left of the right padding, inside the right drawable's
		// bounds; for example, a width of 300 with 12 padding gives x = 287.
		float right = field.getWidth() - field.getPaddingRight() - 1;
		// Only an ACTION_UP is sent, at the vertical middle, so clearing must happen on the lift
		// of the touch.
		field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, right, field.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field.getText().toString());
		// Emptying the text also resets the filter, so the full one-row list returns.
		assertEquals(1, list.getAdapter().getCount());

		// The back arrow removes the list screen, leaving the overlay container empty.
		assertTrue(tap(activity.findViewById(R.id.ic_information_list_back)) == null);

		// A narrowed list gives its rows, and so its taps, from what the filter kept.
		final DataAdapter adapter = new DataAdapter(activity, R.layout.data_item, new ArrayList<DataItem>(Arrays.asList(
				new DataItem(1, "Plums", "", "", "", "", "a", 0, "News"), new DataItem(2, "Pears", "", "", "", "", "b", 0, "News"))));
		// Lowercase "pears" matches "Pears", so matching ignores case; "Plums" is dropped.
		adapter.getFilter().filter("pears");
		TestUtil.waitFor(() -> adapter.getCount() == 1);
		// Position 0 now maps to the second item, so a tap on the first visible row opens the kept
		// item rather than the original first one.
		assertEquals("Pears", adapter.getItem(0).getTitle());
	}

	@Test
	public void j6_newsDetailShowsTitleAndHtmlAndGoesBackToTheNews() throws Exception {
		ListView list = openList(1, R.id.lv_news);
		// The row view is null and the id is 0, so the list's click handling must work from the
		// position alone.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment detail = MainActivityTest.screen(activity);
		assertTrue(detail instanceof DetailNewsFragment);
		assertEquals("information 1", text(detail, R.id.news_title));
		assertHtmlShown(text(detail, R.id.new_content_textview));

		tap(detail.getView().findViewById(R.id.news_twitter_circle_ic));
		// The share icon on the detail screen opens a dialog rather than starting another
		// activity.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Fragment back = tap(detail.getView().findViewById(R.id.news_detail_back_ic));
		// Back from the detail screen rebuilds the list fragment, which then reloads and shows its
		// list.
		assertTrue(back instanceof InformationListFragment);
		openListShown(R.id.lv_news);
	}

	/** The sample's HTML is shown as text, without its tags. */
	private static void assertHtmlShown(String content) {
		// A leading "Title" with no "<" anywhere means the markup was rendered into text rather
		// than shown raw.
		assertTrue(content.startsWith("Title") && content.contains("Description here") && !content.contains("<"));
	}

	private void openListShown(int listId) throws Exception {
		final ListView list = (ListView) activity.findViewById(listId);
		// Both conditions are awaited because the rebuilt list fragment gets its adapter and shows
		// its list only after loading.
		TestUtil.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void j7_couponDetailIsKeptAndLeadsBackToCouponsAndToTheMap() throws Exception {
		ListView list = openList(2, R.id.lv_coupon);
		// The news and coupon lists share one layout, and the coupon row leaves the news list
		// invisible rather than gone.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_news).getVisibility());
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment detail = MainActivityTest.screen(activity);
		assertTrue(detail instanceof DetailCouponFragment);
		assertEquals("Information 2", text(detail, R.id.coupon_title));

		// The map icon replaces the coupon detail with the map screen.
		Fragment map = tap(detail.getView().findViewById(R.id.coupon_detail_map_ic));
		assertTrue(map instanceof MapFragment);
		// The map's back arrow shows the coupon kept in preferences again.
		Fragment coupon = tap(map.getView().findViewById(R.id.ic_map_back));
		assertTrue(coupon instanceof DetailCouponFragment);
		assertEquals("Information 2", text(coupon, R.id.coupon_title));
		// The content is checked again on the restored screen to show the whole coupon, not only
		// its title, was restored.
		assertHtmlShown(text(coupon, R.id.coupon_content_textview));
		Fragment back = tap(coupon.getView().findViewById(R.id.coupon_detail_back_ic));
		assertTrue(back instanceof InformationListFragment);
		openListShown(R.id.lv_coupon);
	}
}
