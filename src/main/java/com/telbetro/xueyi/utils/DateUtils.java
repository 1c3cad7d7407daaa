package com.telbetro.xueyi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's times, which are Unix times in seconds: the day alone (used to group
 * records by day), or the day with the time of day.
 */
public class DateUtils {

	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
	}

	public static String dateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}
}
