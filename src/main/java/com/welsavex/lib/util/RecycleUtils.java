/*
 * Releases memory held by views by detaching drawables, recycling their bitmaps when asked, and
 * stripping listeners, backgrounds and children. The View overload walks the whole tree and hands
 * each background and image drawable to the Drawable overload. A recycled bitmap can no longer be
 * drawn, so these calls suit views that are being discarded.
 */
package com.welsavex.lib.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welsavex.lib.views.ImageViewAvoidRecycled;

public class RecycleUtils {

	private static final String TAG = "RecycleUtils";

	/**
	 * Only ImageViews are changed. Containers are walked depth-first so every nested image
	 * drawable is released and its view emptied.
	 */
	public static void recycleImageViews(View root, boolean recycleBitmap) {
		if (root instanceof ViewGroup) { // for re-enter at each child
			ViewGroup vg = (ViewGroup) root;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				recycleImageViews(vg.getChildAt(i), recycleBitmap);
			}
		}
		if (root instanceof ImageView) {
			Log.d(TAG, "Will recycle view=" + root);
			recycle(((ImageView) root).getDrawable(), recycleBitmap);
			((ImageView) root).setImageDrawable(null);
			((ImageView) root).setImageBitmap(null);
		}
	}

	@SuppressLint("NewApi")
	public static void recycle(View root, boolean recycleBitmap) {
		if (root == null) {
			return;
		}
		Drawable background = root.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		// The drawing-cache bitmap is recycled here, before destroyDrawingCache releases the cache
		// further down.
		if (recycleBitmap) {
			Bitmap bmp = root.getDrawingCache();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		recycle(root.getBackground(), recycleBitmap);

		// setBackground exists only from API 16, hence the version branch and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			root.setBackground(null);
		} else {
			root.setBackgroundDrawable(null);
		}

		// AdapterView throws on setOnClickListener and removeAllViews, so both calls are skipped
		// for it.
		if (!(root instanceof AdapterView)) {
			root.setOnClickListener(null);
		}
		root.setOnTouchListener(null);
		root.destroyDrawingCache();
		root.clearAnimation();
		root.removeCallbacks(null);
		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			int count = vg.getChildCount();
			// Children are recycled before removeAllViews detaches them, while they can still be
			// reached.
			for (int i = 0; i < count; i++) {
				recycle(vg.getChildAt(i), recycleBitmap);
			}
			if (!(root instanceof AdapterView)) {
				vg.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			recycle(((ImageView) root).getDrawable(), recycleBitmap);
			((ImageView) root).setImageDrawable(null);
			((ImageView) root).setImageBitmap(null);
		}
	}

	public static void recycle(ImageViewAvoidRecycled root) {
		root.clean();
	}

	public static void recycle(Drawable root, boolean recycleBitmap) {
		// A bitmap is recycled only for a BitmapDrawable and only when recycleBitmap is true.
		// Errors while recycling are ignored so the callback is still cleared.
		if (root != null && root instanceof BitmapDrawable && recycleBitmap) {
			try {
				Bitmap bmp = ((BitmapDrawable) root).getBitmap();
				if (bmp != null) {
					bmp.recycle();
				}
			} catch (Exception e) {

			}
		}
		if (root != null) {
			root.setCallback(null);
		}
	}

	public static void recycle(Bitmap root) {
		try {
			// Skipping bitmaps that are already recycled makes repeated calls harmless.
			if (root != null && !root.isRecycled()) {
				root.recycle();
			}
		} catch (Exception e) {
		}
	}
}
