// Stand-in for the JT808 platform's Redis service (not available): get and set on the Redis server of spring.xml.
package com.melravik.jt808.core.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Component
public class RedisService {
	@Autowired
	private JedisPool jedisPool;

	public String get(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			return jedis.get(key);
		}
	}

	public void set(String key, String value) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.set(key, value);
		}
	}
}
