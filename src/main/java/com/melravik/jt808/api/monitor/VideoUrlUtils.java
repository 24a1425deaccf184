/*
 * Joins address, device id, channel and token as address/device_channel?token=value.
 */
package com.melravik.jt808.api.monitor;

/** 视频拉流地址 */
public class VideoUrlUtils {

	public static String buildPullAddress(String pullAddress, String deviceId, String channel, String token) {
		return pullAddress + "/" + deviceId + "_" + channel + "?token=" + token;
	}

}
