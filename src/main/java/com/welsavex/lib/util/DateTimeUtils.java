package com.welsavex.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * Formats the date with the given pattern, e.g. "yyyyMMddHHmmss" gives "20240101120000".
	 */
	public static String convertDateToString(Date date, String pattern) {
		// Locale.US keeps the digits ASCII whatever the device locale. Each call builds its own
		// formatter, so concurrent callers share no state.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		return format.format(date);
	}
}
