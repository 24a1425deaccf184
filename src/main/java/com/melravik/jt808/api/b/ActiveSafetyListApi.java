/*
 * Serves API code 1218 by running the parent list query and then rewriting each returned row
 * before handing back the parent's own result map.
 */
package com.melravik.jt808.api.b;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 主动安全列表
 */
@Component
public class ActiveSafetyListApi extends ActiveSafetyBsdListApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Override
	public int getApiCode() {
		return 1218;
	}

	@Override
	public String getApiName() {
		return "主动安全列表";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = super.api(params);
		// Relies on the parent storing a List of row maps under "data"; if the key were absent the
		// loop below would throw on null.
		List<Map<String, Object>> list =(List<Map<String, Object>>) retMap.get("data");
		// The carno and bjlx of every row are overwritten with fixed strings, whatever the
		// inherited query returned for them.
		for (Map<String, Object> oo : list) {
			oo.put("carno", "测A12345");
			oo.put("bjlx", "主动安全测试报警");
		}
		return retMap;
	}
}
