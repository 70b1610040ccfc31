/*
 * Builds a table-like view with a vertical left header, a horizontal top header and a content
 * area, where a horizontal scroll wraps a vertical scroll. Each header scroll view is paired with
 * the content scroll view on the same axis, which keeps the headers aligned with the content.
 * Touches on the content view go to a GestureDetector, whose scroll callback opens the touch gate
 * of one content scroll view and closes the other's, so a drag moves the content along one axis
 * only. Setting a header also links the content back to it, and taps are passed to optional tap
 * handlers.
 */
package com.welsavex.lib.multi_scroll;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavex.lib.util.Log;
import com.welsavex.lib.views.OnDoupleTapUpEvent;
import com.welsavex.lib.views.OnSingleTapUpEvent;

public class MultiScrollView extends LinearLayout {
	
	private VScrollView mContainVScrollView;
	private HScrollView mContainHScrollView;
	private HScrollView mTopHeaderHScrollView;
	private VScrollView mLeftHeaderVScrollView;
	private LinearLayout.LayoutParams mLeftHeaderParams;
	private GestureDetector mScrollViewDetector;
	private OnSingleTapUpEvent mSingleTapEvent;
	private OnDoupleTapUpEvent mDoubleTapEvent;

	public MultiScrollView(Context context) {
		super(context);
		setupLayout(LayoutInflater.from(context)); 
		mScrollViewDetector = new GestureDetector(getContext(), new ScrollGestureListener(), new Handler());
	}

	private void setupLayout(LayoutInflater inflater){
		mLeftHeaderVScrollView = new VScrollView(getContext());
		// The left header sits beside a vertical column holding the top header above the content,
		// so its top margin must match the top header's height for its rows to line up with the
		// content rows.
		mLeftHeaderParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addView(mLeftHeaderVScrollView, mLeftHeaderParams);
		
		
		LinearLayout rightLayout = new LinearLayout(getContext());
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		mTopHeaderHScrollView = new HScrollView(getContext());
		rightLayout.addView(mTopHeaderHScrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mContainHScrollView = new HScrollView(getContext());
		mContainVScrollView = new VScrollView(getContext());
		mContainVScrollView.setTag("mContainVScrollView");
		mContainHScrollView.addView(mContainVScrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rightLayout.addView(mContainHScrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		addView(rightLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Runs only after all four scroll views exist, since it configures each of them.
		this.setupGeneralScrollView();
		
		// Headers are always linked to the content; the reverse links are made only when a header
		// view is set, and are removed again with it.
		mTopHeaderHScrollView.setPairScrollView(mContainHScrollView);
		mLeftHeaderVScrollView.setPairScrollView(mContainVScrollView);
		mLeftHeaderVScrollView.setTag("mLeftHeaderVScrollView");
	}
	
	public HScrollView getCenterHScrollView(){
		return mContainHScrollView;
	}
	
	public VScrollView getCenterVScrollView(){
		return mContainVScrollView;
	}
	
	public void setContainView(int id){
		this.setContainView(LayoutInflater.from(getContext()).inflate(id, null));
	}
	
	public void setContainView(final View viewContain){
		if (viewContain != null){
			// Only one content view is kept; a null view leaves the current one in place.
			mContainVScrollView.removeAllViews();
			mContainVScrollView.addView(viewContain, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The content view's touches feed the gesture detector, and its result decides whether
			// the listener consumes the event.
			viewContain.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mScrollViewDetector.onTouchEvent(event);
				}
			});
		}
	}
	
	public void setTopHeaderBar(int id, int height){
		this.setTopHeaderBar(LayoutInflater.from(getContext()).inflate(id, null), height);
	}
	
	public void setTopHeaderBar(View viewHeader, int height){
		if (viewHeader != null){
			removeTopHeaderBar();
			mTopHeaderHScrollView.addView(viewHeader, LayoutParams.MATCH_PARENT, height);
			mContainHScrollView.setPairScrollView(mTopHeaderHScrollView);
			// An explicit height becomes the left header's top margin at once; with WRAP_CONTENT
			// the margin is left to onLayout, which uses the top header's measured height.
			if (height != LayoutParams.WRAP_CONTENT) {
				mLeftHeaderParams.topMargin = height;
			}
		}
	}
	
	public void removeTopHeaderBar(){
		mTopHeaderHScrollView.removeAllViews();
		mContainHScrollView.setPairScrollView(null);
	}
	
	public void setLeftHeaderBar(int id, int width){
		this.setLeftHeaderBar(LayoutInflater.from(getContext()).inflate(id, null), width);
	}
	
	public void setLeftHeaderBar(View viewHeader, int width){
		if (viewHeader != null){
			removeLeftHeaderBar();
			mLeftHeaderVScrollView.addView(viewHeader, width, LayoutParams.MATCH_PARENT);
			mContainVScrollView.setPairScrollView(mLeftHeaderVScrollView);
		}
	}
	
	public void removeLeftHeaderBar(){
		mLeftHeaderVScrollView.removeAllViews();
		mContainVScrollView.setPairScrollView(null);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed){
			// Only on a size or position change is the left header's top margin reset to the top
			// header's actual height, e.g. a header 48 px tall gives a 48 px margin.
			mLeftHeaderParams.topMargin = mTopHeaderHScrollView.getHeight();
		}
	}

	private void setupGeneralScrollView(){
		mLeftHeaderVScrollView.setFadingEdgeLength(0);
		mContainVScrollView.setFadingEdgeLength(0);
		mContainHScrollView.setFadingEdgeLength(0);
		mTopHeaderHScrollView.setFadingEdgeLength(0);
		
		mLeftHeaderVScrollView.setScrollbarFadingEnabled(true);
		mContainVScrollView.setScrollbarFadingEnabled(true);
		mContainHScrollView.setScrollbarFadingEnabled(true);
		mTopHeaderHScrollView.setScrollbarFadingEnabled(true);
		
		mLeftHeaderVScrollView.setVerticalScrollBarEnabled(false);
		mContainVScrollView.setVerticalScrollBarEnabled(false);
		mContainHScrollView.setHorizontalScrollBarEnabled(false);
		mTopHeaderHScrollView.setHorizontalScrollBarEnabled(false);
		
		// Both content scroll views start with their touch gates closed, so neither intercepts or
		// scrolls by touch until onScroll opens one axis.
		mContainVScrollView.requestDisallowInterceptTouchEvent(true);
		mContainHScrollView.requestDisallowInterceptTouchEvent(true);
	}
	
	
	/**
	 * on event single click trigger to tableview
	 * @param event
	 */
	public void setOnSingleTapEvent(OnSingleTapUpEvent event){
		this.mSingleTapEvent = event;
	}
	/**
	 * on event double click trigger to tableview
	 * @param event
	 */
	public void setOnDoubleTapEvent(OnDoupleTapUpEvent event){
		this.mDoubleTapEvent = event;
	}

	public class ScrollGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event lets the detector see the rest of the gesture
			// through the touch listener.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The axis with the larger speed wins, and the sign passed to fling follows the order
			// of the two event positions. For example, velocityY 1200 with e2 below e1 gives
			// fling(-1200), while e2 above e1 gives fling(1200).
			boolean isVerticalScroll = Math.abs(velocityY) > Math.abs(velocityX);
			Log.d(getClass().getSimpleName(), "onFling velocityX=" + velocityX + ", velocityY=" + velocityY + ", vertical scroll="+isVerticalScroll);
			if (isVerticalScroll){
				float velo = 0;
				if (e2.getY() > e1.getY()){
					velo = -velocityY;
				}else {
					velo = Math.abs(velocityY);
				}
				mContainVScrollView.fling((int)velo);
			}else {
				Log.d("View", "e1.getX=" + e1.getX() + ", e2.getX=" + e2.getX());
				float velo = 0;
				if (e2.getX() > e1.getX()){
					velo = -velocityX;
				}else {
					velo = Math.abs(velocityX);
				}
				mContainHScrollView.fling((int)velo);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The larger distance picks the axis. For example, distanceX 3 and distanceY 10 is
			// vertical, so the horizontal content view's gate is closed, the vertical one's is
			// opened, and the vertical one takes focus. Returning false leaves the event
			// unconsumed by the listener.
			boolean isVerticalScroll = Math.abs(distanceY) > Math.abs(distanceX);
			
			Log.d(getClass().getSimpleName(), "onScroll distanceX=" + distanceX + ", distanceY=" + distanceY + ", vertical scroll="+isVerticalScroll);
			if (isVerticalScroll){
				mContainHScrollView.requestDisallowInterceptTouchEvent(true);
				if (mContainVScrollView.isRequestDisallowInterceptTouch()){
					mContainVScrollView.requestDisallowInterceptTouchEvent(false);
				}
				mContainVScrollView.requestFocus();
				mContainVScrollView.requestFocusFromTouch();
			}else {
				mContainVScrollView.requestDisallowInterceptTouchEvent(true);
				if (mContainHScrollView.isRequestDisallowInterceptTouch()){
					mContainHScrollView.requestDisallowInterceptTouchEvent(false);
				}
				mContainHScrollView.requestFocus();
				mContainHScrollView.requestFocusFromTouch();
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(getClass().getSimpleName(), "onSingleTapUp x,y="+e.getX()+","+e.getY());
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.v(getClass().getSimpleName(), "onDoubleTap x,y="+e.getX()+","+e.getY());
			// Without a handler, a double tap still counts as handled, while a confirmed single
			// tap without a handler does not.
			return mDoubleTapEvent != null ? mDoubleTapEvent.onDoupleTapUpEvent(e) : true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.v(getClass().getSimpleName(), "onDoubleTapEvent x,y="+e.getX()+","+e.getY());
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.v(getClass().getSimpleName(), "onSingleTapConfirmed x,y="+e.getX()+","+e.getY());
			return mSingleTapEvent != null ? mSingleTapEvent.onSingleTapUpEvent(e) : false;
		}

	}
	
}
