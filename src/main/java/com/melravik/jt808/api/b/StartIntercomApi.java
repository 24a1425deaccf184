/*
 * Reuses RealtimeTalkApi's handling unchanged, only registering it under code 1223 with its own
 * name and the open-API group.
 */
package com.melravik.jt808.api.b;

import com.melravik.jt808.api.monitor.RealtimeTalkApi;

import org.springframework.stereotype.Component;

@Component
public class StartIntercomApi extends RealtimeTalkApi {
	
	@Override
	public int getApiCode() {
		return 1223;
	}

	@Override
	public String getApiName() {
		return "启动对讲接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}
}
