/*
 * An ImageView that refuses to draw a BitmapDrawable whose bitmap has been recycled, avoiding the
 * drawing error that would follow. Its clean method releases the image and background through
 * DrawableUtils, then clears both from the view so it no longer holds them.
 */
package com.welsavex.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welsavex.lib.image.DrawableUtils;
import com.welsavex.lib.util.DeviceUtil;
import com.welsavex.lib.util.Log;

public class ImageViewAvoidRecycled extends ImageView {

	public ImageViewAvoidRecycled(Context context) {
		this(context, null);
	}

	public ImageViewAvoidRecycled(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ImageViewAvoidRecycled(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// skip drawing when the bitmap has already been recycled
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Drawable drawable = getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				// A recycled bitmap ends onDraw before super.onDraw can touch it. Any other
				// drawing exception is also swallowed.
				if (bitmap != null && bitmap.isRecycled()) {
					Log.e(this.getClass().getSimpleName(),
							"Bitmap is recycled, cancel drawing of Imageview...");
					return;
				}
			}
			super.onDraw(canvas);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@SuppressLint("NewApi")
	public void clean() {
		Drawable drawable = getDrawable();
		DrawableUtils.cleanDrawable(drawable);
		setImageDrawable(null);
		setImageBitmap(null);
		
		drawable = getBackground();
		DrawableUtils.cleanDrawable(drawable);
		// setBackground only exists from Jelly Bean, so older devices use the older
		// setBackgroundDrawable.
		if (DeviceUtil.hasJellyBean())
			setBackground(null);
		else
			setBackgroundDrawable(null);
		
		destroyDrawingCache();
	}
}
