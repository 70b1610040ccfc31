package com.welsavex.lib.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welsavex.lib.R;

/**
 * Shrinks its font so the whole text fits on one line of the available width, searching between
 * the resize_tv_low and resize_tv_high dimens.
 */
public class FontFitTextView extends TextView {
	
	private Paint mPaint;

	public FontFitTextView(Context context) {
		super(context);
		init();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.set(this.getPaint());
	}

	private void resizeText(String text, int txtWidth) {
		int parentWidth = txtWidth;
		if (parentWidth > 0) {
			// calculate max width
			parentWidth -= getPaddingLeft();
			parentWidth -= getPaddingRight();
			// get max size and low size of text
			float high = getResources().getDimensionPixelSize(
					R.dimen.resize_tv_high);
			float low = getResources().getDimensionPixelSize(
					R.dimen.resize_tv_low);
			// use a temporary Paint object to keep from modifying the TextView's paint
			mPaint.set(this.getPaint());
			// Use binary search to efficiently find the largest font size for
			// which the text
			// still fits in the TextView.
			float proposedSize;
			// Bisection stops once the range is under half a pixel, so it ends after a few passes
			// whatever the bounds.
			while (high - low > .5f) {
				proposedSize = (high + low) / 2;
				mPaint.setTextSize(proposedSize);
				// A size that exactly fills the width counts as too big, so low always stays at a
				// size whose text is narrower than the space.
				if (mPaint.measureText(text) >= parentWidth) {
					high = proposedSize;
				} else {
					low = proposedSize;
				}
			}

			// now low is very close to the perfect font size, so we will
			// make it last to be sure.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
		} 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the full width offered by the spec rather than the width the text asked for, so
		// the view never shrinks to its text.
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = this.getMeasuredHeight();
		
		resizeText(this.getText().toString(), parentWidth);
		// resize current view to perfect size
		setMeasuredDimension(parentWidth, parentHeight);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// Before the first layout getWidth() is 0, which resizeText ignores; onMeasure sizes it
		// later.
		resizeText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width changes matter here, since the font size depends on width alone.
		if(w!=oldw)
			resizeText(this.getText().toString(), w);
	}

}
