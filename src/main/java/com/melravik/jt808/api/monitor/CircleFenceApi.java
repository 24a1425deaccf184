/*
 * Serves API code 1156 for a circle fence stored in tgps_pls under the name tid and the user id
 * read from lingxtoken. Type 1 reads it and returns its id, its radius and its latlngs after
 * LatLngParser. Type 2 saves the centre after SavePolylineApi.toWgs84Coords. Type 3 deletes the
 * fence and the tgps_pls_instance row that a new fence gets.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt808.core.utils.Utils;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 获取或保存圆形进出报警围栏
 */
@Component
public class CircleFenceApi extends AbstractAuthApi implements IApi{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private SavePolylineApi polylineApi;
	@Autowired
	private LatLngParser latLngParser;
	
	/**
	 * type:1=获取围栏，2=保存围栏，3=删除围栏
	 */
	@Override
	public int getApiCode() {
		return 1156;
	}

	@Override
	public String getApiName() {
		return "获取或保存圆形进出报警围栏";
	}

	@Override
	public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> m = IApi.getRetMap(1, "SUCCESS");
		// If checkIsNull reports that type or tid is missing, m is returned at once.
		if (checkIsNull(params, "type", m)) {
			return m;
		}
		if (checkIsNull(params, "tid", m)) {
			return m;
		}
		String type = getParamString(params, "type", "1");
		String id = getParamString(params, "id", "");
		String tid = getParamString(params, "tid", "");
		String lat = getParamString(params, "lat", "0");
		String lng = getParamString(params, "lng", "0");
		String radius = getParamString(params, "radius", "1000");
		String userId = TokenUtils.getTokenDataUserId(IApi.getParamString(params, "lingxtoken", ""));
		if ("1".equals(type)) {
			// Only the first matching row is used, and with no ORDER BY which row that is rests
			// with the database.
			List<Map<String, Object>> data = jdbcTemplate.queryForList("select id,latlngs,radius from tgps_pls where name=? and user_id=? limit 1", new Object[] {tid, userId});
			Map<String, Object> item = new HashMap<>();
			if (data.size() > 0) {
				item.put("id", data.get(0).get("id"));
				item.put("radius", data.get(0).get("radius"));
				item.put("latlngs", latLngParser.parse(data.get(0).get("latlngs").toString()));
				m.put("data", item);
			}else {
				// When there is no fence for this tid and user, code -1 replaces the success code
				// and no data key is set.
				m.put("code", -1);
				m.put("message", "无数据");
			}
		}else if ("2".equals(type)) {
			// The centre goes in as a one-point array with lng first, so lat 30.5 and lng 114.3
			// give "[114.3,30.5]".
			String latlngs = polylineApi.toWgs84Coords("[" + lng + "," + lat + "]");
			if (Utils.isNull(id)) {
				String time = Utils.getTime();
				jdbcTemplate.update("insert into tgps_pls(name,type,num,latlngs,user_id,is_map,color,radius,create_time,modify_time) values(?,?,?,?,?,?,?,?,?,?)", 
						new Object[] {tid, 3, 1, latlngs, userId, 0, "", radius, time, time});
				// The insert returns no key, so the new id is looked up again by tid, user and the
				// same time string written above.
				List<Map<String, Object>> data = jdbcTemplate.queryForList("select id from tgps_pls where name=? and user_id=? and create_time=?", new Object[] {tid, userId, time});
		        jdbcTemplate.update("insert into tgps_pls_instance(name,car_ids,group_ids,fence_ids,group_ids2,is_all,type,status,exe_class,create_time,modify_time,user_id) values(?,?,?,?,?,?,?,?,?,?,?,?)", 
		    	        new Object[] {tid, tid, "", data.get(0).get("id"), "", 0, 14, 1, "", time, time, userId});
		        m.put("id", data.get(0).get("id"));
			}else {
				// When an id is given, only latlngs and radius change, and the user_id condition
				// limits the update to this user's row.
				jdbcTemplate.update("update tgps_pls set latlngs=?,radius=? where id=? and user_id=?", new Object[] {latlngs, radius, id, userId});
				m.put("id", id);
			}
		}else if ("3".equals(type)) {
			jdbcTemplate.update("delete from tgps_pls where id=? and user_id=?", new Object[] {id, userId});
			// The instance row is matched by car_ids=tid and type 14, the same values that type 2
			// writes when it creates a fence.
			jdbcTemplate.update("delete from tgps_pls_instance where car_ids=? and type=14 and user_id=?", new Object[] {tid, userId});
		}
		return m;
	}
}
