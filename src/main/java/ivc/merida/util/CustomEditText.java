/*
 * On each finger lift, compares the touch point with the strip each compound drawable takes at the
 * view's edge, reports the first match to the listener and consumes the event. Any other touch, or
 * a lift with no listener or no match, goes to normal EditText handling.
 */
package ivc.merida.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener which compound drawable a tap hit.
 */
public class CustomEditText extends EditText {
	private DrawableClickListener mClickListener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift is examined, so down and move events still reach EditText.
		if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
			// Drawables in order left, top, right, bottom.
			Drawable[] drawables = getCompoundDrawables();
			int x = (int) event.getX();
			int y = (int) event.getY();
			DrawableClickListener.DrawablePosition target = null;
			// Right is tested first, then left, top and bottom, so in an overlapping corner the
			// earlier side wins; width 400, right padding 16 and a 48-pixel drawable make x of 336
			// or more a right hit.
			if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
				target = DrawableClickListener.DrawablePosition.RIGHT;
			} else if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
				target = DrawableClickListener.DrawablePosition.LEFT;
			} else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
				target = DrawableClickListener.DrawablePosition.TOP;
			} else if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
				target = DrawableClickListener.DrawablePosition.BOTTOM;
			}
			if (target != null) {
				mClickListener.onClick(target);
				// Returning true keeps the lift from reaching EditText's own handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
