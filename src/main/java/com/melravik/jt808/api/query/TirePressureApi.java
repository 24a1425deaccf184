/*
 * Serves realtime tire pressure under code 1248 in the open API group. The api method requires
 * deviceId, copies it into tid and delegates to the inherited handler.
 */
package com.melravik.jt808.api.query;

import com.melravik.jt808.api.monitor.TpmsRealtimeApi;
import com.melravik.web.api.IApi;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 1248 胎压调取接口
 */
@Component
public class TirePressureApi extends TpmsRealtimeApi{

	@Override
	public int getApiCode() {
		return 1248;
	}

	@Override
	public String getApiName() {
		return "胎压调取接口";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		if(checkIsNull(params, "deviceId", retMap)) {
			return retMap;
		}
		// The inherited handler receives the device under tid, and deviceId stays in the map as
		// well.
		params.put("tid", params.get("deviceId"));
		return super.api(params);
	}//api()

}//end of TirePressureApi
