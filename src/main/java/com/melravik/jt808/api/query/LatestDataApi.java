/*
 * Returns latest device data under code 1241 in the open API group; it only supplies the code,
 * name and group to the inherited handler.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.AbstractLatestDataApi;

import org.springframework.stereotype.Component;

/**
 * 1241 最新数据接口
 */
@Component
public class LatestDataApi extends AbstractLatestDataApi {

	@Override
	public int getApiCode() {
		return 1241;
	}

	@Override
	public String getApiName() {
		return "最新数据接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

}
