/*
 * Handles API code 1126, a trip statistics query, where only stime and etime are required. Cars
 * from the given group ids and the explicit tids are merged into one set. For each car it reports
 * carno, group name, trip count, top speed and summed time from type-'1' tgps_xcjl records. Its lc
 * comes instead from the summed dtlc in tgps_mileage.
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.GroupService;
import com.melravik.jt808.core.utils.DateUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 行程统计
 *
 */
@Component
public class TripStatApi extends AbstractAuthApi implements IApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private GroupService groupService;

	@Override
	public int getApiCode() {
		return 1126;
	}

	@Override
	public String getApiName() {
		return "行程统计";
	}

	@Override
	public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> paramMap) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		if (checkIsNull(paramMap, "stime", ret))
			return ret;
		if (checkIsNull(paramMap, "etime", ret))
			return ret;
		// Both id lists default to "[]", so omitting one adds no cars from that side.
		String tids = getParamString(paramMap, "tids", "[]");
		String gids = getParamString(paramMap, "gids", "[]");
		String stime = getParamString(paramMap, "stime", "");
		String etime = getParamString(paramMap, "etime", "");
		List<String> tidsObj = (List<String>) JSON.parse(tids);
		List<Long> gidsObj = (List<Long>) JSON.parse(gids);
		// The group-derived set is extended in place with tids, so an id that arrives both ways is
		// reported once.
		Set<String> carIds = groupService.getCarIdsByGroupIds(gidsObj.toArray());
		if (tidsObj != null) {
			carIds.addAll(tidsObj);
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date sdate = new Date(Long.parseLong(stime));
		Date edate = new Date(Long.parseLong(etime));
		// Trips are matched between yyyyMMdd000000 of the start day and yyyyMMdd235959 of the end
		// day, in the default time zone.
		String start=sdf.format(sdate)+"000000";
		String end=sdf.format(edate)+"235959";
		for (String carId : carIds) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("tid", carId);
			try {
				m.put("carno",
						jdbcTemplate.queryForObject("select carno from tgps_car where id=?", String.class, new Object[] { carId }));
			} catch (EmptyResultDataAccessException e) {
				m.put("carno", "-");
			}
			try {
				m.put("group", jdbcTemplate.queryForObject(
						"select name from tgps_group where id =(select max( group_id) from tgps_group_car where car_id=?)",
						String.class, new Object[] { carId }));
			} catch (Exception e) {
				m.put("group", "-");
			}
			try {
				Map<String, Object> map = jdbcTemplate.queryForMap(
						"select count(*) cs, max(speed) speed,sum(lc) lc,sum(time2) time from tgps_xcjl where car_id=? and type='1' and stime>? and stime<?",
						new Object[] { carId, start, end });
				m.putAll(map);
				//里程
				Integer lc=jdbcTemplate.queryForObject(
						"select sum(dtlc) from tgps_mileage where car_id=? and create_time>=? and create_time<=?", Integer.class,
						new Object[] { carId, sdf.format(sdate), sdf.format(edate)});
				m.put("lc",lc);
			} catch (Exception e) {
				e.printStackTrace();
			}
			data.add(m);
		}
		for(Map<String, Object> t:data){
			// A null time, as for a car without trips, is left unformatted.
			if(t.get("time")!=null){
				t.put("time", DateUtils.getTimeBy(Long.parseLong(t.get("time").toString())));
			}
		}
		ret.put("data", data);
		return ret;
	}

}
