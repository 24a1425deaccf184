// Stand-in for the JT1078 platform's video client service (not available): the FTP terminals upload to, from tlingx_config, and the video servers of tgps_video_server.
package com.melravik.jt1078.service;

import com.melravik.jt808.core.service.DatabaseConfigService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class Jt1078ClientService {
	/** tgps_video_server.type：2=历史回放，3=对讲 */
	private static final String TYPE_HISTORY = "2", TYPE_TALK = "3";
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DatabaseConfigService configService;

	public String getUploadIp() {
		return configService.getConfigValue("jt1078.ftp.ip", "127.0.0.1");
	}

	public String getUploadPort() {
		return configService.getConfigValue("jt1078.ftp.port", "21");
	}

	public String getUploadUsername() {
		return configService.getConfigValue("jt1078.ftp.username", "");
	}

	public String getUploadPassword() {
		return configService.getConfigValue("jt1078.ftp.password", "");
	}

	public Map<String, Object> getVideoHistoryConfig() {
		return getVideoServer(TYPE_HISTORY);
	}

	public Map<String, Object> getTalkConfig() {
		return getVideoServer(TYPE_TALK);
	}

	private Map<String, Object> getVideoServer(String type) {
		return jdbcTemplate.queryForMap("select * from tgps_video_server where type=? limit 1", type);
	}
}
