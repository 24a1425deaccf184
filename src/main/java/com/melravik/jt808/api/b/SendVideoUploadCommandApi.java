/*
 * Reuses UploadVideoApi's handling unchanged, only registering it under code 1225 with its own
 * name and the open-API group.
 */
package com.melravik.jt808.api.b;

import com.melravik.jt808.api.monitor.UploadVideoApi;

import org.springframework.stereotype.Component;

@Component
public class SendVideoUploadCommandApi extends UploadVideoApi {
	
	@Override
	public int getApiCode() {
		return 1225;
	}

	@Override
	public String getApiName() {
		return "下发上传视频指令";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}
}
