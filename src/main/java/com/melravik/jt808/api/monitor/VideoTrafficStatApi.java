/*
 * Totals a vehicle's ll between inclusive create_time bounds, returning one row whose ll is 0
 * rather than null when nothing matches.
 */
package com.melravik.jt808.api.monitor;

import java.util.List;
import java.util.Map;

/** 视频流量统计 */
public abstract class VideoTrafficStatApi extends AbstractVehicleStatApi {

	@Override
	protected List<Map<String, Object>> stat(String carId, String start, String end) {
		return jdbcTemplate.queryForList(
				"select ifnull(sum(ll),0) ll from tgps_video_traffic where car_id=? and create_time>=? and create_time<=?",
				carId, start, end);
	}

}
