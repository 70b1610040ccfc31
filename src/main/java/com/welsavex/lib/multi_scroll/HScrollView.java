/*
 * A horizontal scroll view that can be linked to a partner, so that scrolling it moves the partner
 * to the same offset. A flag set by requestDisallowInterceptTouchEvent switches off its own touch
 * intercepting and touch scrolling. A second flag marks the last touched view of a pair, so copied
 * offsets do not echo back.
 */
package com.welsavex.lib.multi_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.welsavex.lib.util.Log;

public class HScrollView extends HorizontalScrollView {
	
	private HScrollView mPairScrollView;
	private boolean isDisallowScroll = false;
	private boolean mIsScrollByTouch = false;

	public HScrollView(Context context) {
		super(context);
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Overridden without calling super, so the request is not passed on to parent views.
		isDisallowScroll = disallowIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean is = false;
		if (!isDisallowScroll){
			// This view becomes the driver and the partner the follower, which onScrollChanged on
			// both sides relies on.
			mIsScrollByTouch = true;
			if (mPairScrollView != null) mPairScrollView.setScrollByTouch(false);
			try {
				is = super.onInterceptTouchEvent(ev);
				// On ACTION_DOWN, unless the partner is already gated, the partner is gated
				// briefly, stopped with a zero-velocity fling, set to this view's offset and then
				// ungated.
				if (mPairScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN && !mPairScrollView.isRequestDisallowInterceptTouch()){
					mPairScrollView.requestDisallowInterceptTouchEvent(true);
					mPairScrollView.fling(0);
					mPairScrollView.onTouchEvent(ev);	
					mPairScrollView.scrollTo(getScrollX(), getScrollY());
					mPairScrollView.requestDisallowInterceptTouchEvent(false);
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return is;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean is = false;
		if (!isDisallowScroll){
			try {
				is = super.onTouchEvent(ev);
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return is;
	}

	public void setPairScrollView(HScrollView scroll){
		mPairScrollView = scroll;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mPairScrollView != null && !mPairScrollView.isScrollByTouch()) mPairScrollView.scrollTo(l, t);
	}

	public boolean isRequestDisallowInterceptTouch() {
		return isDisallowScroll;
	}

	public boolean isScrollByTouch() {
		return mIsScrollByTouch;
	}

	public void setScrollByTouch(boolean isScrollByTouch) {
		this.mIsScrollByTouch = isScrollByTouch;
	}
}
