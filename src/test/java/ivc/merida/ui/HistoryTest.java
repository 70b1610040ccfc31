/*
 * Covers the history screen from the store to the detail views. It tests the DatabaseAdapter
 * store, the list of stored items with their type icons, the type filter, and the detail screens
 * for text, web pages, images and video. setUp wipes the app's data folder and clears the
 * adapter's static database, so each test opens an empty store, and then starts MainActivity past
 * its splash. Tests seed rows with store(), open the history menu, and read rows by building each
 * adapter view directly rather than relying on the ListView's laid-out children.
 */
package ivc.merida.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.TestUtil;
import ivc.merida.stub.MeridaApiStub;
import ivc.merida.common.Def;
import ivc.merida.data.DataItem;
import ivc.merida.db.DatabaseAdapter;
import ivc.merida.db.DatabaseDefine;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetStore();
		activity = MainActivityTest.startPastSplash();
	}

	/**
	 * Builds a history row whose id also numbers its time and content path, e.g. id 3 gives
	 * "10:03" and "/sdcard/merida/3"; every row is built with TYPE_HISTORY.
	 */
	private static DataItem item(int id, String title, int typeId, String content) {
		return new DataItem(id, title, "2026-12-01", "10:0" + id, Def.ICON_LOCAL, "/sdcard/merida/" + id,
				content, typeId, Def.TYPE_HISTORY);
	}

	/**
	 * Opens the store, adds each item and closes it again, so the store is closed again when the
	 * screen reads it.
	 */
	private void store(DataItem... items) {
		DatabaseAdapter.open(activity);
		for (DataItem item : items) {
			DatabaseAdapter.addDataItem(item);
		}
		DatabaseAdapter.close();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.lv_history);
	}

	/**
	 * Builds the row view through the adapter, so it works whether or not the ListView has laid
	 * that row out.
	 */
	private static String titleAt(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_data_tv_title)).getText().toString();
	}

	private Fragment tapRow(int position) {
		ListView list = list();
		// Idling runs the posted work, after which the detail fragment, if the row opens one, sits
		// in history_layout.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.history_layout);
	}

	/**
	 * Opens the filter list, picks an entry by position and checks that the list shows and then
	 * hides; positions refer to the entries shown at that moment, which change with each choice.
	 */
	private void chooseFilter(int position) {
		ListView filter = (ListView) activity.findViewById(R.id.lv_history_filter);
		activity.findViewById(R.id.ic_history_filter_layout).performClick();
		assertEquals(View.VISIBLE, filter.getVisibility());
		filter.performItemClick(null, position, position);
		assertEquals(View.GONE, filter.getVisibility());
	}

	@Test
	public void j16_storeAddsUpdatesRemovesAndCountsOnAFirstOpen() {
		DatabaseAdapter.open(activity);
		assertTrue(DatabaseAdapter.isOpened());
		assertTrue(new java.io.File("/data/data/ivc.merida/Histories/Merida.db").exists());
		// New rows give 1 and 2, and an id that is already taken gives -1.
		assertEquals(1, DatabaseAdapter.addDataItem(item(1, "first", Def.TYPE_IMAGE, "a")));
		assertEquals(2, DatabaseAdapter.addDataItem(item(2, "second", Def.TYPE_TEXT, "b")));
		assertEquals(-1, DatabaseAdapter.addDataItem(item(2, "taken id", Def.TYPE_TEXT, "c")));
		// update returns the number of rows changed, and the stored data type stays TYPE_HISTORY.
		assertEquals(1, DatabaseAdapter.updateDataItem(item(1, "renamed", Def.TYPE_IMAGE, "a")));
		assertEquals("renamed", DatabaseAdapter.getDataItem(1).getTitle());
		assertEquals(Def.TYPE_HISTORY, DatabaseAdapter.getDataItem(1).getDataType());
		assertEquals(2, DatabaseAdapter.getTotalRowDataItem(DatabaseDefine.DataTable.TABLE_NAME_DATA));
		assertEquals(1, DatabaseAdapter.removeDataItem(2));
		// Removing an id that is already gone returns 0 rather than failing.
		assertEquals(0, DatabaseAdapter.removeDataItem(2));
		assertNull(DatabaseAdapter.getDataItem(2));
		assertEquals(1, DatabaseAdapter.getDataItemList().size());
		// An unknown table counts as 0 rows rather than throwing.
		assertEquals(0, DatabaseAdapter.getTotalRowDataItem("NoSuchTable"));
		DatabaseAdapter.close();
		assertFalse(DatabaseAdapter.isOpened());
	}

	@Test
	public void j2_listsStoredRowsNewestFirstWithTheirTypeIcons() {
		store(item(1, "picture", Def.TYPE_IMAGE, "x"), item(2, "clip", Def.TYPE_VIDEO, "y"),
				item(3, "page", Def.TYPE_WEB, "z"));
		MainActivityTest.openMenu(activity, 0);
		ListView list = list();
		assertEquals(3, list.getAdapter().getCount());
		// Newest first: the last stored item, id 3, heads the list, and the first stored item is
		// at position 2.
		assertEquals("page", titleAt(list, 0));
		assertEquals("picture", titleAt(list, 2));
		View videoRow = list.getAdapter().getView(1, null, list);
		ImageView icon = (ImageView) videoRow.findViewById(R.id.item_data_ic);
		// The video row's icon must be created from the video drawable resource.
		assertEquals(R.drawable.history_button_video, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// With rows present the filter button is enabled; the empty-store test checks that it is
		// disabled.
		assertTrue(activity.findViewById(R.id.ic_history_filter_layout).isEnabled());

		activity.findViewById(R.id.ic_history_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back removes the history fragment from the overlay container.
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.camera_overlay_layout));
	}

	@Test
	public void j2_emptyStoreSaysTheListIsEmpty() {
		MainActivityTest.openMenu(activity, 0);
		ListView list = list();
		TextView empty = (TextView) list.getEmptyView();
		assertEquals("The list is empty", empty.getText().toString());
		int[] bar = new int[2];
		int[] view = new int[2];
		View titleBar = activity.findViewById(R.id.history_title_bar);
		titleBar.getLocationInWindow(bar);
		empty.getLocationInWindow(view);
		// The empty message must sit directly below the title bar, so its top equals the bar's top
		// plus its height.
		assertEquals(bar[1] + titleBar.getHeight(), view[1]);
		assertFalse(activity.findViewById(R.id.ic_history_filter_layout).isEnabled());
	}

	@Test
	public void j3_filterNarrowsToImageVideoPageAndBackToAll() {
		store(item(1, "picture", Def.TYPE_IMAGE, "x"), item(2, "clip", Def.TYPE_VIDEO, "y"),
				item(3, "text", Def.TYPE_TEXT, "z"), item(4, "web", Def.TYPE_WEB, "w"));
		MainActivityTest.openMenu(activity, 0);
		TextView title = (TextView) activity.findViewById(R.id.filter_title);
		ListView filter = (ListView) activity.findViewById(R.id.lv_history_filter);

		// The filter lists the choices other than the current one, so position 0 means Image at
		// first and All at the end.
		chooseFilter(0);
		assertEquals("Image", title.getText().toString());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("picture", titleAt(list(), 0));
		assertEquals("All", filter.getAdapter().getItem(0));

		chooseFilter(1);
		assertEquals("Video", title.getText().toString());
		assertEquals("clip", titleAt(list(), 0));

		chooseFilter(2);
		assertEquals("Page", title.getText().toString());
		// Page covers both the text item and the web item, hence two rows.
		assertEquals(2, list().getAdapter().getCount());

		chooseFilter(0);
		assertEquals("All", title.getText().toString());
		assertEquals(4, list().getAdapter().getCount());
		assertEquals("Image", filter.getAdapter().getItem(0));
	}

	@Test
	public void j4_detailShowsTextAndWebAndHandsVideoToThePlayer() {
		store(item(1, "clip", Def.TYPE_VIDEO, "http://203.0.113.10//content/plum.mp4"),
				item(2, "note", Def.TYPE_TEXT, "<b>50% off</b> #1"), item(3, "site", Def.TYPE_WEB, "http://web.example/a"));
		MainActivityTest.openMenu(activity, 0);

		// Newest first, position 0 is the web item, 1 the text note and 2 the video.
		Fragment web = tapRow(0);
		WebView webView = (WebView) web.getView().findViewById(R.id.data_webview);
		assertEquals("http://web.example/a", shadowOf(webView).getLastLoadedUrl());
		assertEquals("site", ((TextView) web.getView().findViewById(R.id.data_title)).getText().toString());
		web.getView().findViewById(R.id.data_title_back_ic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(web.isAdded());

		Fragment text = tapRow(1);
		WebView textView = (WebView) text.getView().findViewById(R.id.data_textview);
		// Text goes into a WebView as base64 data, so characters like '%' and '#' arrive intact;
		// the decoded data must equal the stored content.
		assertEquals("base64", shadowOf(textView).getLastLoadData().encoding);
		assertEquals("<b>50% off</b> #1", new String(Base64.decode(shadowOf(textView).getLastLoadData().data, Base64.DEFAULT),
				StandardCharsets.UTF_8));
		// For a text item the web-page view is hidden.
		assertEquals(View.GONE, text.getView().findViewById(R.id.data_webview).getVisibility());

		// The share panel opens and closes, and Mail sends the content path.
		View share = text.getView().findViewById(R.id.data_ic_share);
		View panel = text.getView().findViewById(R.id.history_item_share_sub_layout);
		share.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView shareList = (ListView) text.getView().findViewById(R.id.history_item_share_listview);
		// Share list position 1 is Mail, which starts an ACTION_SEND intent carrying the item's
		// content path as its text.
		shareList.performItemClick(shareList.getAdapter().getView(1, null, shareList), 1, 1);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("/sdcard/merida/2", mail.getStringExtra(Intent.EXTRA_TEXT));
		// A second tap on share closes the panel.
		share.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// With the panel closed, a tap on the page under the text reaches it, not the panel's layer.
		assertTrue(TestUtil.tap(activity, (View) textView.getParent()));
		text.getView().findViewById(R.id.data_title_back_ic).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A video row adds no detail fragment and starts VideoPlayerActivity instead, with title,
		// video URL and content path as extras.
		assertFalse(tapRow(2).isAdded());
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("clip", video.getStringExtra("title"));
		assertEquals("http://203.0.113.10//content/plum.mp4", video.getStringExtra("video"));
		assertEquals("/sdcard/merida/1", video.getStringExtra("contentpath"));
	}

	@Test
	public void j4_imageDetailLoadsThePictureFromTheServer() throws Exception {
		// The picture is fetched from the stub, and setUp does not start it, so it is started
		// here.
		MeridaApiStub.start();
		store(item(1, "picture", Def.TYPE_IMAGE, "http://203.0.113.10//content/plum.png"));
		MainActivityTest.openMenu(activity, 0);
		Fragment detail = tapRow(0);
		final ImageView image = (ImageView) detail.getView().findViewById(R.id.data_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The picture arrives in the background, so the test idles until a bitmap is set; its
		// width must then be 160.
		TestUtil.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertNotNull(((ViewGroup) detail.getView()).findViewById(R.id.data_title_layout));
	}
}
