/*
 * Lists TPMS records from tsb_tpms for API code 1222, filtered by optional device, type, speed and
 * time bounds, newest first and paged. Each returned row gets its item rows from tsb_tpms_item
 * attached under "files", and a second count query with the same filter fills "total".
 */
package com.melravik.jt808.api.b;

import com.melravik.jt808.core.utils.Utils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 获取主动安全TPMS列表
 */
@Component
public class ActiveSafetyTpmsListApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Override
	public int getApiCode() {
		return 1222;
	}

	@Override
	public String getApiName() {
		return "获取主动安全TPMS列表";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		String deviceId = IApi.getParamString(params, "deviceId", "");
		String type = IApi.getParamString(params, "type", "");
		String speed = IApi.getParamString(params, "speed", "");
		String stime = IApi.getParamString(params, "stime", "");
		String etime = IApi.getParamString(params, "etime", "");
		// page and rows are parsed directly, so a non-numeric value throws NumberFormatException
		// instead of falling back to the defaults.
		int page = Integer.parseInt(IApi.getParamString(params, "page", "1"));
		int rows = Integer.parseInt(IApi.getParamString(params, "rows", "20"));

		// where and args grow together: each clause appends its "?" markers in the same order as
		// the values it adds, so the two stay aligned for both queries.
		String where = "";
		List<Object> args = new ArrayList<Object>();
		// deviceId may be a comma list; spaces are stripped before splitting, so "12, 34" binds
		// "12" and "34".
		if (Utils.isNotNull(deviceId)) {
			where += " and car_id in(" + placeholders(args, deviceId.replace(" ", "")) + ")";
		}
		if (Utils.isNotNull(type)) {
			where += " and bjlx in(" + placeholders(args, type.replace(" ", "")) + ")";
		}
		if (Utils.isNotNull(speed)) {
			where += " and speed>?";
			args.add(speed.replace(" ", ""));
		}

		if (Utils.isNotNull(stime)) {
			where += " and gpstime>?";
			args.add(stime.replace(" ", ""));
		}

		if (Utils.isNotNull(etime)) {
			where += " and gpstime<?";
			args.add(etime.replace(" ", ""));
		}
		// The offset is derived from page and rows; for example page 3 with rows 20 gives "limit
		// 40,20", and page 1 gives offset 0.
		List<Map<String, Object>> list = this.jdbcTemplate
				.queryForList("select * from tsb_tpms where 1=1 " + where + " order by gpstime desc  limit "
						+ (page - 1) * rows + "," + rows, args.toArray());
		for (Map<String, Object> oo : list) {
			// This runs one extra query per listed row to load its items.
			List<Map<String, Object>>  files=this.jdbcTemplate.queryForList("select * from tsb_tpms_item where tpms_id=?",new Object[] {oo.get("id")});
			oo.put("files", files);
		}
		retMap.put("data", list);
		// The count reuses the same where and args but no limit, so total reflects all matching
		// rows, not just the current page.
		Integer count=this.jdbcTemplate.queryForObject("select count(*) from tsb_tpms where 1=1 "+where,Integer.class, args.toArray());
		retMap.put("total", count);
		return retMap;
	}

	/**
	 * Adds one "?" per comma-separated entry and appends each entry to args; split with -1 keeps
	 * trailing empties, so "a,b," yields "?,?,?" with an empty third value.
	 */
	private static String placeholders(List<Object> args, String csv) {
		StringBuilder sb = new StringBuilder();
		for (String s : csv.split(",", -1)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			args.add(s);
		}
		return sb.toString();
	}
}
