/*
 * Looks up a recent row in tgps_car_photo for the given tid and tdh and returns it in the standard
 * result map. A first query also requires mid to equal id; if that finds nothing, a narrower query
 * without id runs.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 获取车辆最后一次拍照
 */
@Component
public class LatestPhotoApi extends AbstractAuthApi implements IApi{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public int getApiCode() {
		return 1155;
	}

	@Override
	public String getApiName() {
		return "获取最新拍照";
	}

	@Override
	public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> m = IApi.getRetMap(1, "SUCCESS");
		if (checkIsNull(params, "tdh", m)) {
			return m;
		}
		if (checkIsNull(params, "tid", m)) {
			return m;
		}
		String tid = getParamString(params, "tid", "");
		String tdh = getParamString(params, "tdh", "");
		String id = getParamString(params, "id", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The fixed-width yyyyMMddHHmmss form is used so the cutoff can be compared with systime;
		// 60000 ms puts it one minute before now.
		String time = sdf.format(new Date(System.currentTimeMillis() - 60000));
		List<Map<String, Object>> data = jdbcTemplate.queryForList("select id,path from tgps_car_photo where tid=? and tdh=? and mid=? and systime>?", new Object[] {tid, tdh, id, time});
		if (data.size() == 0) {
			// The fallback drops the id filter and looks back only 10 seconds.
			time = sdf.format(new Date(System.currentTimeMillis() - 10000));
			data = jdbcTemplate.queryForList("select id,path from tgps_car_photo where tid=? and tdh=? and systime>?", new Object[] {tid, tdh, time});
		}
		if (data.size() > 0) {
			// The first row returned is taken as the result.
			m.put("data", data.get(0));
		}else {
			m.put("code", -1);
			m.put("message", "无数据");
		}
		return m;
	}

	@Override
	public boolean isLog() {
		return false;
	}
	
}
