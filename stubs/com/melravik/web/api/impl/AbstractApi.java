// Stand-in for the melravik web framework's API base class (not available): parameter checks.
package com.melravik.web.api.impl;

import com.melravik.web.api.IApi;

import java.util.Map;

public abstract class AbstractApi implements IApi {

	protected boolean checkIsNull(Map<String, Object> params, String name, Map<String, Object> retMap) {
		if (IApi.getParamString(params, name, null) != null) {
			return false;
		}
		retMap.put("code", -1);
		retMap.put("message", "参数" + name + "不能为空！");
		return true;
	}

	protected boolean checkIsNull(Map<String, Object> params, Map<String, Object> retMap, String[] names) {
		for (String name : names) {
			if (checkIsNull(params, name, retMap)) {
				return true;
			}
		}
		return false;
	}

	public String getParamString(Map<String, Object> params, String name, String defaultValue) {
		return IApi.getParamString(params, name, defaultValue);
	}
}
