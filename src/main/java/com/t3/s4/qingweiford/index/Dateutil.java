package com.t3.s4.qingweiford.index;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the coupon screens.
 */
public class Dateutil {

	/**
	 * The date in Chinese form, "yyyy年MM月dd日", for example 2014年06月30日. A null date gives "".
	 */
	public static String ConverToStringCHS(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
	}
}
