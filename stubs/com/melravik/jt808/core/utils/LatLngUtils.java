// Stand-in for the JT808 platform's coordinate utility (not available): WGS84, GCJ-02 (高德) and BD-09 (百度), each answered as "lng,lat".
package com.melravik.jt808.core.utils;

public class LatLngUtils {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static String bd09towgs84(double lng, double lat) {
		double[] gcj = bd09togcj02(lng, lat);
		return gcj02towgs84(gcj[0], gcj[1]);
	}

	public static String gcj02towgs84(double lng, double lat) {
		double[] offset = offset(lng, lat);
		return (lng - offset[0]) + "," + (lat - offset[1]);
	}

	public static String wgs84tobd09(double lng, double lat) {
		double[] offset = offset(lng, lat);
		double gcjLng = lng + offset[0], gcjLat = lat + offset[1];
		double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
		double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
		return (z * Math.cos(theta) + 0.0065) + "," + (z * Math.sin(theta) + 0.006);
	}

	public static String wgs84togcj02(double lng, double lat) {
		double[] offset = offset(lng, lat);
		return (lng + offset[0]) + "," + (lat + offset[1]);
	}

	private static double[] bd09togcj02(double lng, double lat) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/** GCJ-02 减 WGS84 的偏移量，中国境外为0 */
	private static double[] offset(double lng, double lat) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { 0, 0 };
		}
		double x = lng - 105.0, y = lat - 35.0;
		double common = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ 0.1 * x * y;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + common
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + common
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLng, dLat };
	}
}
