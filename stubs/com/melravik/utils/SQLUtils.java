// Stand-in for the melravik framework's SQL utility (not available).
package com.melravik.utils;

public class SQLUtils {

	/** s made safe inside a quoted MariaDB literal */
	public static String getValue(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
	}
}
