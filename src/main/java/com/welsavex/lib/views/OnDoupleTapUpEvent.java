package com.welsavex.lib.views;

import android.view.MotionEvent;

/**
 * Callback for a double tap gesture.
 */
public interface OnDoupleTapUpEvent {
	
	/**
	 * @return true -> is consumed by this event
	 */
	public boolean onDoupleTapUpEvent(MotionEvent e);

}
