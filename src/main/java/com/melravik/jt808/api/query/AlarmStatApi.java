/*
 * Serves alarm statistics under code 1243 in the open API group by rewriting the request map and
 * passing it to the inherited handler. The api method copies deviceId and groupId into tids and
 * gids and requires stime and etime. It then converts both times to epoch milliseconds before
 * calling super.api with the same changed map.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.AbstractAlarmStatApi;
import com.melravik.web.api.IApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 1243 报警统计接口
 */
@Component
public class AlarmStatApi extends AbstractAlarmStatApi {

	@Override
	public int getApiCode() {
		return 1243;
	}

	@Override
	public String getApiName() {
		return "报警统计接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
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

		// Only an stime beginning with "2" is parsed as yyyyMMddHHmmss in the default time zone;
		// otherwise both values pass on as given.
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

}
