/*
 * Sums a vehicle's dtlc per date key, where the key is the first getDateLength characters of
 * create_time, sorted by key.
 */
package com.melravik.jt808.api.monitor;

import java.util.List;
import java.util.Map;

/** 里程统计(天) */
public abstract class AbstractDailyMileageApi extends AbstractVehicleStatApi {

	/** 日期键长度：yyyyMMdd */
	protected int getDateLength() {
		return 8;
	}

	/** tgps_mileage.create_time为yyyyMMdd */
	@Override
	protected List<Map<String, Object>> stat(String carId, String start, String end) {
		// Both bounds are cut to their first 8 characters, so any time-of-day part is ignored and
		// the end day counts in full.
		return jdbcTemplate.queryForList("select left(create_time," + getDateLength() + ") date, sum(dtlc) lc from tgps_mileage"
				+ " where car_id=? and create_time>=left(?,8) and create_time<=left(?,8) group by date order by date",
				carId, start, end);
	}

}
