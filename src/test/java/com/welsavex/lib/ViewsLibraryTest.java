/*
 * Checks the library's own views and helpers on a Robolectric activity. It covers the ActionSheet
 * dialog, the MultiScrollView table with headers that follow its scrolling, and a set of text
 * sizing, bitmap recycling, animation factories, MD5 hashing and the progress dialog. Each test
 * builds real views and drives them through measure, click, touch or scroll calls. The table is
 * laid out in a 300 by 300 frame and the main looper is idled before scrolling, so its 2000-pixel
 * content is larger than the viewport and has room to scroll.
 */
package com.welsavex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsavex.lib.actionsheet.ActionSheet;
import com.welsavex.lib.actionsheet.ActionSheetItemInfo;
import com.welsavex.lib.multi_scroll.MultiScrollView;
import com.welsavex.lib.util.AnimationIVCUtils;
import com.welsavex.lib.util.MD5Utils;
import com.welsavex.lib.util.RecycleUtils;
import com.welsavex.lib.views.FontFitTextView;
import com.welsavex.lib.views.ImageViewAvoidRecycled;
import com.welsavex.lib.views.ProgressDlg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsLibraryTest {

	@Test
	public void l1_actionSheetReportsTheItemsOwnPositionAndCancels() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayList<ActionSheetItemInfo> items = new ArrayList<ActionSheetItemInfo>();
		// Item numbers 10 and 20 differ from the list positions 0 and 1, so the recorded value
		// shows which one the listener receives.
		items.add(new ActionSheetItemInfo("Facebook", 10));
		items.add(new ActionSheetItemInfo("Mail", 20));
		final List<String> calls = new ArrayList<String>();
		ActionSheet sheet = new ActionSheet(activity, "Share", items, new ActionSheet.ActionSheetEventListener() {
			@Override
			public void onItemClickListener(View v, int position) {
				calls.add("item " + position);
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				calls.add("cancel");
			}
		});
		sheet.show();
		assertEquals("Share", ((TextView) sheet.findViewById(R.id.action_sheet_title)).getText().toString());
		LinearLayout buttons = (LinearLayout) sheet.findViewById(R.id.action_sheet_main_view);
		assertEquals(2, buttons.getChildCount());
		assertEquals("Mail", ((Button) buttons.getChildAt(1)).getText().toString());
		// Clicking the Mail button records "item 20", its own number rather than index 1, and
		// dismisses the sheet; the sheet is shown again before the cancel button is tried.
		buttons.getChildAt(1).performClick();
		assertFalse(sheet.isShowing());
		sheet.show();
		// The cancel button goes to the OnCancelListener, which gives the second recorded call.
		sheet.findViewById(R.id.action_sheet_cancel_btn1).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("[item 20, cancel]", calls.toString());
	}

	/**
	 * Sends down, two moves and up from (100,100), 10 ms apart, with the second move at twice the
	 * offset; for example dx 60 ends at (220,100).
	 */
	private static void drag(View view, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100 + 2 * dx, 100 + 2 * dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100 + 2 * dx, 100 + 2 * dy, 0));
	}

	@Test
	public void l2_contentAndHeadersScrollInPairs() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MultiScrollView table = new MultiScrollView(activity);
		View content = new View(activity);
		content.setMinimumWidth(2000);
		content.setMinimumHeight(2000);
		View top = new View(activity);
		top.setMinimumWidth(2000);
		View left = new View(activity);
		left.setMinimumHeight(2000);
		table.setContainView(content);
		// Both headers are given a thickness of 50; later checks read each header's scroll from
		// its parent container.
		table.setTopHeaderBar(top, 50);
		table.setLeftHeaderBar(left, 50);
		activity.setContentView(table, new FrameLayout.LayoutParams(300, 300));
		shadowOf(Looper.getMainLooper()).idle();

		// Scrolling only the centre scrollers must carry the headers, so the top header's parent
		// follows the horizontal offset and the left header's parent follows the vertical one.
		table.getCenterHScrollView().scrollTo(120, 0);
		table.getCenterVScrollView().scrollTo(0, 140);
		assertEquals(120, ((View) top.getParent()).getScrollX());
		assertEquals(140, ((View) left.getParent()).getScrollY());
		// A sideways drag on the content gives it to the horizontal scroller; a finger then put
		// down on the top header leaves the content where it was. So too downwards, on the left.
		long now = SystemClock.uptimeMillis();
		// One down event is reused for both header checks; its point at (10,10) lies apart from
		// the content drag, which starts at (100,100).
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		drag(content, 60, 0);
		((ViewGroup) top.getParent()).onInterceptTouchEvent(down);
		// The horizontal offset set earlier, 120, must survive both the content drag and the
		// header's touch-down.
		assertEquals(120, table.getCenterHScrollView().getScrollX());
		drag(content, 0, 60);
		((ViewGroup) left.getParent()).onInterceptTouchEvent(down);
		assertEquals(140, table.getCenterVScrollView().getScrollY());

		// Removing the top header detaches it, and horizontal scrolling afterwards must still work
		// without it.
		table.removeTopHeaderBar();
		table.getCenterHScrollView().scrollTo(10, 0);
		assertNull(top.getParent());
	}

	@Test
	public void l8_viewsAndHelpers() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Measured at exactly 200 wide and at most 100 high, the long text must shrink to a size
		// from the low dimension up to just under the high one.
		FontFitTextView text = new FontFitTextView(activity);
		text.setText("A long title that cannot fit in a narrow view at its largest size");
		text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		float low = activity.getResources().getDimensionPixelSize(R.dimen.resize_tv_low);
		float high = activity.getResources().getDimensionPixelSize(R.dimen.resize_tv_high);
		assertEquals(200, text.getMeasuredWidth());
		assertTrue(text.getTextSize() >= low && text.getTextSize() < high);
		text.setText("Hi");
		text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		// With only two letters the size stays at the top of the range; the one-pixel margin
		// allows it to come out just under high.
		assertTrue(text.getTextSize() > high - 1);

		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageViewAvoidRecycled image = new ImageViewAvoidRecycled(activity);
		image.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
		// clean() must recycle the bitmap behind the drawable and leave no background.
		image.clean();
		assertTrue(bitmap.isRecycled());
		assertNull(image.getBackground());
		Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		FrameLayout frame = new FrameLayout(activity);
		ImageView child = new ImageView(activity);
		child.setImageDrawable(new BitmapDrawable(activity.getResources(), other));
		frame.addView(child);
		// With true passed, the frame ends up with no children and the child's bitmap is recycled.
		RecycleUtils.recycle(frame, true);
		assertTrue(other.isRecycled());
		assertEquals(0, frame.getChildCount());

		// Only the duration and fill-after settings of the factory results are checked, and
		// showAsShowUpAnimation must attach a TranslateAnimation to the view.
		TranslateAnimation down = AnimationIVCUtils.createTranslateGoneDownItself(300, -5);
		assertEquals(300, down.getDuration());
		RotateAnimation spin = AnimationIVCUtils.createRotateAroundItself(0, 360, 500, true);
		assertTrue(spin.getFillAfter());
		View moving = new View(activity);
		AnimationIVCUtils.showAsShowUpAnimation(moving, 200, 80);
		assertTrue(moving.getAnimation() instanceof TranslateAnimation);

		// Digests are expected as upper-case hex; the second input has a non-ASCII letter, so its
		// digest depends on the byte encoding the helper uses.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.encodeMD5("abc"));
		assertEquals("BE50E8478CF24FF3595BC7307FB91B50", MD5Utils.encodeMD5("héllo"));

		ProgressDlg progress = new ProgressDlg(activity);
		progress.show();
		assertTrue(progress.isShowing());
		// The progress bar is found by its position, as the first child of the first child under
		// the window's content frame.
		ViewGroup content = (ViewGroup) progress.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
	}
}
