/*
 * Answers a per-vehicle statistics request. It merges the vehicle ids listed in tids with those
 * found under the group ids in gids, and widens stime and etime (epoch milliseconds) to whole days
 * in the yyyyMMddHHmmss form. It then calls the subclass's stat once per vehicle and tags each
 * returned row with the vehicle id and its plate. All rows go into the data list of a success map.
 */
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

/** 按车辆统计：车辆为tids加gids分组下的车辆，stime、etime(毫秒)按整天取 */
public abstract class AbstractVehicleStatApi extends AbstractAuthApi {
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	private GroupService groupService;

	/** 一辆车在start(yyyyMMdd000000)至end(yyyyMMdd235959)之间的统计行 */
	protected abstract List<Map<String, Object>> stat(String carId, String start, String end);

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		List<String> tidsObj = (List<String>) JSON.parse(getParamString(params, "tids", "[]"));
		List<Long> gidsObj = (List<Long>) JSON.parse(getParamString(params, "gids", "[]"));
		// Adding tids to the set returned for the groups means an id that is both listed and
		// grouped is counted only once.
		Set<String> carIds = groupService.getCarIdsByGroupIds(gidsObj.toArray());
		carIds.addAll(tidsObj);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Only the day is kept, in the JVM's default zone. Any instant on a day gives that day
		// plus 000000, and etime gives its day plus 235959. A missing stime or etime becomes an
		// empty string, which Long.parseLong rejects.
		String start = sdf.format(new Date(Long.parseLong(getParamString(params, "stime", "")))) + "000000";
		String end = sdf.format(new Date(Long.parseLong(getParamString(params, "etime", "")))) + "235959";
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String carId : carIds) {
			List<String> carnos = jdbcTemplate.queryForList("select carno from tgps_car where id=?", String.class, carId);
			// A vehicle with no tgps_car row still gets its statistics, labelled with plate "-".
			String carno = carnos.isEmpty() ? "-" : carnos.get(0);
			List<Map<String, Object>> rows = stat(carId, start, end);
			// The maps returned by stat are changed in place, so a subclass must return mutable
			// rows.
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
