/*
 * Converts between epoch-millisecond timestamps and text: a locale default string, a duration
 * split into hours, minutes and seconds with Chinese unit suffixes, a compact yyyyMMddHHmmss
 * stamp, a date-only yyyy-MM-dd string, and parsing a two-digit-year twelve-character stamp back
 * to milliseconds; every method is static and stands alone.
 */
package com.miterix.log;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
	
	public static String format1(long time) {
		
		Date date = new Date(time);
		String timeStr = date.toLocaleString();
		return timeStr;
	}

	/**
	 * Treats the argument as a duration, not a point in time: 3723000 ms gives 3723 s, 62 minutes,
	 * so hour 1, minute 2, second 3 and "1小时,2分,3秒"; zero parts are left out, so 60000 gives "1分,"
	 * with its trailing comma and anything under one second gives an empty string.
	 */
	public static String format2(long time) {

		// the argument is in milliseconds
		long second = time / 1000;
		int timeMax = 60;

		long minute = second / timeMax;
		int hour = (int) (minute / timeMax);
		minute = minute % timeMax;
		int tmpSecond = (int) (second % timeMax);

		StringBuffer sb = new StringBuffer();
		
		if(hour!= 0) {
			sb.append(hour);
			sb.append("小时,");
		}
		if(minute != 0) {
			sb.append(minute);
			sb.append("分,");
		}
		if(tmpSecond != 0) {
			sb.append(tmpSecond);
			sb.append("秒");
		}

		return sb.toString();
	}

	@SuppressLint("SimpleDateFormat")
	public static String format3(long time) {

		Date date = new Date(time);
		// Formats in the default time zone and locale, with HH as the 24-hour clock.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStr = formater.format(date);
		return timeStr;
	}
	
	/**
	 * Expects at least twelve digits laid out as yyMMddHHmmss in the default time zone; a shorter
	 * string throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	public static long format4(String times) {

		Calendar calendar = Calendar.getInstance();
		// Two-digit years are read as 2000 plus the value, so "05" becomes 2005.
		calendar.set(Calendar.YEAR, Integer.parseInt(times.substring(0, 2)) + 2000);
		// Calendar months are zero-based, so "03" is stored as 2.
		calendar.set(Calendar.MONTH, Integer.parseInt(times.substring(2, 4)) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(times.substring(4, 6)));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times.substring(6, 8)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(times.substring(8, 10)));
		calendar.set(Calendar.SECOND, Integer.parseInt(times.substring(10, 12)));
		// Clears the milliseconds left over from getInstance so the result is a whole second.
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTimeInMillis();
	}

	@SuppressLint("SimpleDateFormat")
	public static String format5(long time) {

		Date date = new Date(time);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = formater.format(date);
		return timeStr;
	}

}
