/*
 * Records the time of the last list refresh as text of the form month月day日 hour:minutes in the
 * private last_refresh preferences. getLastRefresh parses the month and day back out of that text.
 * It shows 今天 plus the time for a same-day refresh, or the whole stored text otherwise. It returns
 * an empty string if nothing was stored.
 */
package com.landalin.espcomp.esplistview;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 标题刷新时间
 */
public class LastRefreshTime {
	private static final String LAST_REFRESH_KEY = "last_refresh_time";
	private static final String LAST_REFRESH_SP_NAME = "last_refresh";
	/**
	 * 把刷新时间写入SharedPreferences
	 * @param context
	 */
	public static void setLastRefresh(Context context) {
		StringBuilder sb = new StringBuilder();
		Calendar ca = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March reads 2 and becomes 3.
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int min = ca.get(Calendar.MINUTE);
		String s = "0";
		// Only minutes are padded: 9:05 is stored as "9:05" and 14:30 as "14:30", for example
		// "3月7日 14:05".
		if (min < 10) {
			s += String.valueOf(min);
		} else {
			s = String.valueOf(min);
		}
		String msg = sb.append(String.valueOf(month)).append("月")
				.append(String.valueOf(day)).append("日").append(" ")
				.append(String.valueOf(hour)).append(":").append(s).toString();
		SharedPreferences sp = context.getSharedPreferences(
				LAST_REFRESH_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LAST_REFRESH_KEY, msg);
		// commit writes synchronously before returning.
		editor.commit();
	}
	/**
	 * 从SharedPreferences取出刷新时间
	 * @param context
	 * @return 刷新时间描述，未记录时为空串
	 */
	public static String getLastRefresh(Context context) {
		boolean today = false;
		String sRet = "";
		SharedPreferences sp = context.getSharedPreferences(
				LAST_REFRESH_SP_NAME, Context.MODE_PRIVATE);
		String value = sp.getString(LAST_REFRESH_KEY, "");
		if ("".equals(value)) {
			sRet = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("上次刷新时间: ");
			Calendar ca = Calendar.getInstance();
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DAY_OF_MONTH);
			// Parsing relies on the exact format written by setLastRefresh: "3月7日 14:05" gives
			// month "3", day "7" and time "14:05".
			String setMonth = value.split("月")[0];
			String setDateDay = value.split("月")[1].split("日")[0];
			String setTime = value.split(" ")[1];
			// The year is not stored, so only the month and day are compared.
			if (setMonth.equals(String.valueOf(month))
					&& setDateDay.equals(String.valueOf(day))) {
				today = true;
			}
			if (today) {
				sb.append("今天").append(" ").append(setTime);
				sRet = sb.toString();
			} else {
				// For example, "上次刷新时间: 3月6日 9:05".
				sRet = sb.append(value).toString();
			}
		}
		return sRet;
	}
}
