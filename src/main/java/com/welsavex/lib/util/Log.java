package com.welsavex.lib.util;

/**
 * Thin wrapper over android.util.Log, so the libraries and the app log through one place.
 */
public class Log {

	public static void d(String tag, String msg) {
		// The concatenation turns a null msg into the text "null", so android.util.Log always
		// receives a string. The same applies to the methods below.
		android.util.Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, "" + msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, "" + msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, "" + msg);
	}

	public static void printStackTrace(Exception e) {
		// All traces go out at error level under the one tag "Exception".
		android.util.Log.e("Exception", android.util.Log.getStackTraceString(e));
	}
}
