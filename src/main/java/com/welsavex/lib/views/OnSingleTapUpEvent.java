package com.welsavex.lib.views;

import android.view.MotionEvent;

/**
 * Callback for a single tap gesture.
 */
public interface OnSingleTapUpEvent {
	
	/**
	 * @return true -> is consumed by this event
	 */
	public boolean onSingleTapUpEvent(MotionEvent e);

}
