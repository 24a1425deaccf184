/*
 * Deletes a vehicle row from tgps_car for API code 1216, using the deviceId parameter as the row
 * id. A count query runs first, so an unknown id produces code -1 with a failure message rather
 * than a delete that silently affects nothing.
 */
package com.melravik.jt808.api.b;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 删除车辆信息
 */
@Component
public class DeleteCarApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public int getApiCode() {
		return 1216;
	}

	@Override
	public String getApiName() {
		return "删除车辆信息接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		// When checkIsNull reports deviceId missing, the result map it was given is returned as is
		// and no query runs.
		if (this.checkIsNull(params, retMap, new String[] { "deviceId" })) {
			return retMap;
		}
		String deviceId = IApi.getParamString(params, "deviceId", "");
		int count = this.jdbcTemplate.queryForObject("select count(*) from tgps_car where id=?", Integer.class,
				new Object[] { deviceId });
		// The delete runs only when at least one row matched; otherwise the success code preset at
		// the top is replaced with -1.
		if (count > 0) {
			this.jdbcTemplate.update("delete from tgps_car  where id=?", new Object[] { deviceId });
		} else {
			retMap.put("code", -1);
			retMap.put("message", "操作失败，设备号不存在！");
		}
		return retMap;
	}
}
