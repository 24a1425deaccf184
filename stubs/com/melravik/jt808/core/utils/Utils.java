// Stand-in for the JT808 platform's utilities (not available), on top of the melravik ones.
package com.melravik.jt808.core.utils;

public class Utils extends com.melravik.utils.Utils {

	public static boolean isNull(String s) {
		return !isNotNull(s);
	}

	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+");
	}
}
