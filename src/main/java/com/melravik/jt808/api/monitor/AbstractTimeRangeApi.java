/*
 * Lists tgps_car rows whose gpstime is earlier than a cutoff passed in the parameter text as epoch
 * milliseconds.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** 最后定位时间早于给定时间的车辆 */
public abstract class AbstractTimeRangeApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> ret = IApi.getRetMap(1, "SUCCESS");
		if (checkIsNull(params, "text", ret))
			return ret;
		// The milliseconds are formatted in the JVM default time zone as yyyyMMddHHmmss, so the
		// cutoff compares with gpstime as text; a non-numeric text throws NumberFormatException.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(getParamString(params, "text", ""))));
		ret.put("data", jdbcTemplate.queryForList("select * from tgps_car where gpstime<?", time));
		return ret;
	}

}
