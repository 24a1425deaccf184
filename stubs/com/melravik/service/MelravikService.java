// Stand-in for the melravik framework's common service (not available): counts, settings from tlingx_config, ids.
package com.melravik.service;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MelravikService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public int queryForInt(String sql, Object... args) {
		return jdbcTemplate.queryForObject(sql, Integer.class, args);
	}

	public String getConfigValue(String code, String defaultValue) {
		List<String> values = jdbcTemplate.queryForList("select value from tlingx_config where code=?", String.class, code);
		return values.isEmpty() || values.get(0) == null ? defaultValue : values.get(0);
	}

	public String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
