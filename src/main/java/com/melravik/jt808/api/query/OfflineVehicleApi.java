/*
 * Serves the offline-vehicle query under code 1242 in the open API group on top of a time-range
 * handler. The api method requires a time parameter and may add a parsed timestamp to the map. It
 * then delegates to super.api with the same map.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.AbstractTimeRangeApi;
import com.melravik.web.api.IApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 1242 离线车辆接口
 */
@Component
public class OfflineVehicleApi extends AbstractTimeRangeApi {

	@Override
	public int getApiCode() {
		return 1242;
	}

	@Override
	public String getApiName() {
		return "离线车辆接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");

		if(checkIsNull(params, "time", retMap)) {
			return retMap;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String t = getParamString(params, "time", "");
		// For a time starting with "2", the epoch milliseconds go under the key text while time
		// keeps its original string. On a ParseException only the stack trace is printed.
		if(t.startsWith("2")) {
			try {
				params.put("text", sdf.parse(t).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return super.api(params);
	}

}
