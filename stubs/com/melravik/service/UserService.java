// Stand-in for the melravik framework's user service (not available): the token data of a tlingx_user.
package com.melravik.service;

import com.melravik.model.TokenBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class UserService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public TokenBean getTokenBean(String account) {
		return new TokenBean(jdbcTemplate.queryForObject("select id from tlingx_user where account=?", String.class, account));
	}
}
