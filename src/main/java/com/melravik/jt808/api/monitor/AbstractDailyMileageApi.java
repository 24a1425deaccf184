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

/** 里程统计(天) */
public abstract class AbstractDailyMileageApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private GroupService groupService;

	/** 日期键长度：yyyyMMdd */
	protected int getDateLength() {
		return 8;
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		List<String> tidsObj = (List<String>) JSON.parse(getParamString(params, "tids", "[]"));
		List<Long> gidsObj = (List<Long>) JSON.parse(getParamString(params, "gids", "[]"));
		Set<String> carIds = groupService.getCarIdsByGroupIds(gidsObj.toArray());
		carIds.addAll(tidsObj);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String start = sdf.format(new Date(Long.parseLong(getParamString(params, "stime", ""))));
		String end = sdf.format(new Date(Long.parseLong(getParamString(params, "etime", ""))));
		String sql = "select left(create_time," + getDateLength() + ") date, sum(dtlc) lc from tgps_mileage"
				+ " where car_id=? and create_time>=? and create_time<=? group by date order by date";
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String carId : carIds) {
			String carno = jdbcTemplate.queryForObject("select carno from tgps_car where id=?", String.class, carId);
			List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, carId, start, end);
			for (Map<String, Object> m : rows) {
				m.put("tid", carId);
				m.put("carno", carno);
			}
			data.addAll(rows);
		}
		ret.put("data", data);
		return ret;
	}

}
