/*
 * Counts a vehicle's alarm records per bjlx between inclusive gpstime bounds, returning one row
 * per bjlx with its count cs.
 */
package com.melravik.jt808.api.monitor;

import java.util.List;
import java.util.Map;

/** 报警统计 */
public abstract class AbstractAlarmStatApi extends AbstractVehicleStatApi {

	@Override
	protected List<Map<String, Object>> stat(String carId, String start, String end) {
		return jdbcTemplate.queryForList(
				"select bjlx, count(*) cs from tgps_alarm where car_id=? and gpstime>=? and gpstime<=? group by bjlx",
				carId, start, end);
	}

}
