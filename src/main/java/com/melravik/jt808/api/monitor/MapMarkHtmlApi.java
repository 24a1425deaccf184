/*
 * Serves API code 1159 for HTML map labels in tgps_mark_html. Type 1 adds a label at lat/lng, type
 * 2 deletes one by id, and any other type, including the default "3", lists them.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt808.core.utils.Utils;
import com.melravik.service.MelravikService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 地图html标记管理
 */
@Component
public class MapMarkHtmlApi extends AbstractAuthApi implements IApi{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private MelravikService melravikService;

	@Override
	public int getApiCode() {
		return 1159;
	}

	@Override
	public String getApiName() {
		return "地图HTML标记管理";
	}

	@Override
	public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> m = IApi.getRetMap(1, "SUCCESS");
		String type = getParamString(params, "type", "3");
		// Each branch either stamps rows with this user id or filters by it, so a user adds,
		// deletes and lists only their own labels.
		String userId = TokenUtils.getTokenDataUserId(IApi.getParamString(params, "lingxtoken", ""));
		//添加数据
		if ("1".equals(type)) {
			String text = getParamString(params, "text", "");
			String lat = getParamString(params, "lat", "");
			String lng = getParamString(params, "lng", "");
			String time = Utils.getTime();
			// The inline CSS comes from the configuration key jt808.map.markhtml.style, with this
			// literal used when the key is unset. The style is copied into each new row, so rows
			// written earlier keep the style they were given.
			String style = melravikService.getConfigValue("jt808.map.markhtml.style", "color:#fff;background-color:#429d9a;font-size:12px;line-height:12px;padding:5px;border-radius:10px;");
			jdbcTemplate.update("insert into tgps_mark_html(text,style,status,lat,lng,create_time,modify_time,user_id) values(?,?,?,?,?,?,?,?)", 
					new Object[] {text, style, "1", lat, lng, time, time, userId});
		}else if ("2".equals(type)) {
			String id = getParamString(params, "id", "");
			jdbcTemplate.update("delete from tgps_mark_html where id=? and user_id=?", new Object[] {id, userId});
		}else {
			// Returns the newest labels first by id, capped at 100 rows, with every column as
			// stored.
			List<Map<String, Object>> list = jdbcTemplate.queryForList("select * from tgps_mark_html where user_id=? order by id desc limit 100", new Object[] {userId});
			m.put("data", list);
		}
		return m;
	}
}
