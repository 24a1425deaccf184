// Stand-in for the JT808 platform's common service (not available): the map's offset type, from tlingx_config.
package com.melravik.jt808.core.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JT808CommonService {
	@Autowired
	private DatabaseConfigService configService;

	/** baidu=BD-09，gaode=GCJ-02 */
	public String getOffsetLatlngType() {
		return configService.getConfigValue("jt808.map.offset.type", "gaode");
	}
}
