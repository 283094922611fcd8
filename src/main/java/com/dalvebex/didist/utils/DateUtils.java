/*
 * Formats the current moment in the default time zone and locale, either as the four-digit year or
 * as two-digit month and day joined by a dot; each call makes a new formatter.
 */
package com.dalvebex.didist.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期
 */
public class DateUtils {

	public static String getYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	/** 月.日 */
	public static String getToday() {
		return new SimpleDateFormat("MM.dd").format(new Date());
	}
}
