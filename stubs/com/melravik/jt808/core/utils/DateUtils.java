// Stand-in for the JT808 platform's date utility (not available).
package com.melravik.jt808.core.utils;

public class DateUtils {

	/** 秒数转为"1小时2分3秒" */
	public static String getTimeBy(long seconds) {
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
	}
}
