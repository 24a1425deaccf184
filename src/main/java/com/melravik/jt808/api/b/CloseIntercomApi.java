/*
 * Reuses CloseTalkApi's handling unchanged, only registering it under code 1224 with its own name
 * and the open-API group.
 */
package com.melravik.jt808.api.b;

import com.melravik.jt808.api.monitor.CloseTalkApi;

import org.springframework.stereotype.Component;

@Component
public class CloseIntercomApi extends CloseTalkApi {
	@Override
	public int getApiCode() {
		return 1224;
	}

	@Override
	public String getApiName() {
		return "关闭对讲接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}
}
