/*
 * Answers API code 1220 without querying anything: it returns a success map whose data is a fixed
 * two-element string array.
 */
package com.melravik.jt808.api.b;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 最新报警信息
 */
@Component
public class LatestAlarmApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Override
	public int getApiCode() {
		return 1220;
	}

	@Override
	public String getApiName() {
		return "最新报警信息";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		// Callers always receive these same two messages in this order, whatever params contain.
		retMap.put("data", new String[] {"暂无报警推送","暂无过期信息"});
		return retMap;
	}
}
