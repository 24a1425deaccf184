// Stand-in for the JT808 platform's group service (not available): the vehicles of groups, from tgps_group_car.
package com.melravik.jt808.core.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class GroupService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public Set<String> getCarIdsByGroupIds(Object[] groupIds) {
		Set<String> carIds = new HashSet<String>();
		if (groupIds.length > 0) {
			String marks = String.join(",", Collections.nCopies(groupIds.length, "?"));
			carIds.addAll(jdbcTemplate.queryForList("select car_id from tgps_group_car where group_id in(" + marks + ")", String.class, groupIds));
		}
		return carIds;
	}
}
