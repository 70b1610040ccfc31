package com.welsavex.lib.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

	/**
	 * Converts dp to pixels with the screen density, rounded to the nearest pixel.
	 */
	public static int convertDp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which rounds to 5.
		return Math.round(dp * density);
	}

	public static boolean hasJellyBean() {
		// True on API 16 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
