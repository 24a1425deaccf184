// Stand-in for the JT808 platform's settings service (not available): settings from tlingx_config.
package com.melravik.jt808.core.service;

import com.melravik.service.MelravikService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DatabaseConfigService {
	@Autowired
	private MelravikService melravikService;

	public String getConfigValue(String code, String defaultValue) {
		return melravikService.getConfigValue(code, defaultValue);
	}
}
