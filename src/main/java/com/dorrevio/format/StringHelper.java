package com.dorrevio.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats values for display.
 */
public class StringHelper {

	/**
	 * The date as "yyyy-MM-dd", for example 2014-01-31. A null date gives "".
	 */
	public static String formatDateYYYYMMDD(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(date);
	}
}
