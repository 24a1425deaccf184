package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.GroupService;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** 视频流量统计 */
public abstract class VideoTrafficStatApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private GroupService groupService;

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		List<String> tidsObj = (List<String>) JSON.parse(getParamString(params, "tids", "[]"));
		List<Long> gidsObj = (List<Long>) JSON.parse(getParamString(params, "gids", "[]"));
		Set<String> carIds = groupService.getCarIdsByGroupIds(gidsObj.toArray());
		carIds.addAll(tidsObj);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String start = sdf.format(new Date(Long.parseLong(getParamString(params, "stime", "")))) + "000000";
		String end = sdf.format(new Date(Long.parseLong(getParamString(params, "etime", "")))) + "235959";
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String carId : carIds) {
			Map<String, Object> m = jdbcTemplate.queryForMap(
					"select ifnull(sum(ll),0) ll from tgps_video_traffic where car_id=? and create_time>=? and create_time<=?",
					carId, start, end);
			m.put("tid", carId);
			m.put("carno", jdbcTemplate.queryForObject("select carno from tgps_car where id=?", String.class, carId));
			data.add(m);
		}
		ret.put("data", data);
		return ret;
	}

}
