package com.welsavex.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

	/**
	 * bitmap drawable is need run recycle() method to remove bitmap from heap memory if resource of bitmap drawable will be not use later
	 * @param drawable
	 */
	public static void cleanDrawable(Drawable drawable){
		// The bitmap is recycled only for BitmapDrawable; any failure while recycling is swallowed
		// so the callback is still cleared below.
		if(drawable != null && drawable instanceof BitmapDrawable){
			try{
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				if(bm != null) {
					bm.recycle();
				}
			}catch (Exception e) {

			}
		}
		// Clearing the callback stops the drawable from holding a reference back to its view.
		if(drawable != null){
			drawable.setCallback(null);
		}
	}

}
