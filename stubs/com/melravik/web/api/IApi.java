// Stand-in for the melravik web framework's API contract (not available): one API answers one apicode.
package com.melravik.web.api;

import java.util.HashMap;
import java.util.Map;

public interface IApi {
	int getApiCode();

	String getApiName();

	String getGroupName();

	Map<String, Object> api(Map<String, Object> params);

	default boolean isLog() {
		return true;
	}

	static Map<String, Object> getRetMap(int code, String message) {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("code", code);
		ret.put("message", message);
		return ret;
	}

	static String getParamString(Map<String, Object> params, String name, String defaultValue) {
		Object value = params.get(name);
		if (value == null || value.toString().trim().isEmpty()) {
			return defaultValue;
		}
		return value.toString();
	}
}
