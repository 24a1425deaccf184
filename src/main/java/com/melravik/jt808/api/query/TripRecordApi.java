/*
 * Pages through tgps_xcjl records for one or more comma-separated device ids, optionally narrowed
 * by type. It returns the page under data and the matching row count under total. Both queries
 * share one where clause, so total counts every filtered row, not just the current page.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.core.utils.Utils;
import com.melravik.utils.SQLUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/*
 * 接口编号：1240
 * 接口名称：获取行驶或停留记录接口
 */
@Component
public class TripRecordApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public int getApiCode() {
		return 1240;
	}

	@Override
	public String getApiName() {
		return "获取行驶或停留记录接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");

		if(checkIsNull(params, retMap, new String[] { "deviceId" })) {
			return retMap;
		}
		String deviceId = IApi.getParamString(params, "deviceId", "");
		// type, page and rows default to 0, 1 and 20; type 0 adds no type filter, and non-numeric
		// text makes Integer.parseInt throw NumberFormatException.
		int type = Integer.parseInt(IApi.getParamString(params, "type", "0"));
		int page = Integer.parseInt(IApi.getParamString(params, "page", "1"));
		int rows = Integer.parseInt(IApi.getParamString(params, "rows", "20"));
		String deviceIds = SQLUtils.getValue(deviceId);

		String sql;
		String sqlCount;
		String where = "";
		if(Utils.isNotNull(deviceIds)) {
			deviceIds = deviceIds.replace(" ", "");
			// Example: a, b becomes a,b once spaces are removed, then a','b, which the surrounding
			// quotes turn into in('a','b').
			deviceIds = deviceIds.replace(",", "','");
			where = " where car_id in('" + deviceIds + "')";
		}
		if(type > 0) {
			where += " and type=" + type;
		}
		// The offset is (page-1)*rows, so page 3 with 20 rows gives limit 40,20; records with the
		// highest id come first.
		sql = "select * from tgps_xcjl " + where + " order by id desc limit " +((page-1)*rows)+","+rows;
		sqlCount="select count(*) from tgps_xcjl "+where;
		retMap.put("data", this.jdbcTemplate.queryForList(sql));
		retMap.put("total", this.jdbcTemplate.queryForObject(sqlCount, Integer.class));

		return retMap;
	}

}
