/*
 * Returns the tgps_car rows whose id is in a comma-separated deviceId list; a missing deviceId
 * ends the call through checkIsNull.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** 最新数据 */
public abstract class AbstractLatestDataApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		if (checkIsNull(params, "deviceId", ret))
			return ret;
		// Spaces around commas are dropped, so " a , b" gives a and b; each id then gets its own ?
		// placeholder, keeping the values out of the SQL text.
		Object[] ids = getParamString(params, "deviceId", "").trim().split("\\s*,\\s*");
		String in = String.join(",", Collections.nCopies(ids.length, "?"));
		ret.put("data", jdbcTemplate.queryForList("select * from tgps_car where id in(" + in + ")", ids));
		return ret;
	}

}
