/*
 * Serves per-day mileage statistics under code 1245 in the open API group by adapting parameters
 * for the inherited handler. Device and group ids are copied into tids and gids, and stime and
 * etime must be present. Both times are turned into epoch milliseconds, and the changed map goes
 * to super.api.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.AbstractDailyMileageApi;
import com.melravik.web.api.IApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 1245 里程统计(天)接口
 */
@Component
public class DailyMileageApi extends AbstractDailyMileageApi {

	@Override
	public int getApiCode() {
		return 1245;
	}

	@Override
	public String getApiName() {
		return "里程统计(天)接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		//deviceId,groupId,stime,etime
		params.put("tids", params.get("deviceId"));
		params.put("gids", params.get("groupId"));

		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		if(checkIsNull(params, "stime", retMap)) {
			return retMap;
		}
		if(checkIsNull(params, "etime", retMap)) {
			return retMap;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String t1 = getParamString(params, "stime", "");
		String t2 = getParamString(params, "etime", "");

		// The check looks only at stime, so etime is parsed just when stime starts with "2". If
		// parsing stime throws, the catch prints the trace and etime is left unconverted.
		if(t1.startsWith("2")) {
			try {
				params.put("stime", sdf.parse(t1).getTime());
				params.put("etime", sdf.parse(t2).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return super.api(params);
	}//api()

}//end of DailyMileageApi
