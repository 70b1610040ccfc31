/*
 * Vertical counterpart of HScrollView, with the same pairing scheme. Scrolling this view moves the
 * linked partner to the same offset, and a gate flag set through
 * requestDisallowInterceptTouchEvent decides whether it intercepts and scrolls by touch. A
 * touched-last flag stops a copied offset from echoing back.
 */
package com.welsavex.lib.multi_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.welsavex.lib.util.Log;

public class VScrollView extends ScrollView {
	
	private VScrollView mPairScrollView;
	private boolean isDisallowScroll = false;
	private boolean mIsScrollByTouch = false;
	
	public VScrollView(Context context) {
		super(context);
	}

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Not forwarded to parents; the flag is read by this view's touch handlers and, through
		// isRequestDisallowInterceptTouch, by the partner and by the gesture code in
		// MultiScrollView.
		isDisallowScroll = disallowIntercept;
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean is = false;
		if (!isDisallowScroll){
			// A touch here makes this view the driver; on ACTION_DOWN an ungated partner is
			// briefly gated, stopped with a zero fling and set to this view's offset.
			mIsScrollByTouch = true;
			if (mPairScrollView != null) mPairScrollView.setScrollByTouch(false);
			try {
				is = super.onInterceptTouchEvent(ev);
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

	public void setPairScrollView(VScrollView scroll){
		mPairScrollView = scroll;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		// Skipped while the partner is the touched view, so two linked views do not keep moving
		// each other.
		if (mPairScrollView != null && !mPairScrollView.isScrollByTouch()) mPairScrollView.scrollTo(x, y);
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
