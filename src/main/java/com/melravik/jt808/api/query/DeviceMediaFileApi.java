/*
 * Lists uploaded device media files under code 1226 in the open API group, reusing the inherited
 * handler unchanged apart from code, name and group.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.Jt1078MediaFileApi;

import org.springframework.stereotype.Component;

/**
 * 1226 获取设备的多媒体文件列表
 */
@Component
public class DeviceMediaFileApi extends Jt1078MediaFileApi {

	@Override
	public int getApiCode() {
		return 1226;
	}

	@Override
	public String getApiName() {
		return "获取设备上传的媒体文件";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}
}
