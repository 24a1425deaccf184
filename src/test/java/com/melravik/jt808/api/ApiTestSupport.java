/*
 * Gives the integration tests one shared way to boot the server, reach its beans and call its /api
 * endpoint. context() starts App on the test port once and then opens a separate Spring context
 * from spring.xml for JdbcTemplate and JedisPool access. Every request helper calls it first, so
 * the server has been started before anything is posted. Calls are form-encoded POSTs whose JSON
 * replies are parsed into a JSONObject. The token is added as a lingxtoken form field, and
 * X-Real-IP is added only when asked for.
 */
package com.melravik.jt808.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melravik.model.TokenBean;
import com.melravik.utils.TokenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 测试共用：启动App（端口18808），调用/api并解析JSON，另建一个spring上下文取bean操作数据库
 */
public class ApiTestSupport {
	/**
	 * The port is read from the test.api.port system property and falls back to 18808. The same
	 * value is handed to App through api.port.
	 */
	public static final String PORT = System.getProperty("test.api.port", "18808");
	public static final String USER_ID = "test-user";
	private static ClassPathXmlApplicationContext context;

	/**
	 * The synchronized null check boots App and opens the context once per JVM, however many test
	 * classes call it.
	 */
	public static synchronized ClassPathXmlApplicationContext context() {
		if (context == null) {
			// The property is set before App.main, so it is already in place when the app starts.
			System.setProperty("api.port", PORT);
			App.main(new String[0]);
			context = new ClassPathXmlApplicationContext("spring.xml");
		}
		return context;
	}

	public static JdbcTemplate jdbc() {
		return context().getBean(JdbcTemplate.class);
	}

	public static void delKeys(String... keys) {
		try (Jedis jedis = context().getBean(JedisPool.class).getResource()) {
			jedis.del(keys);
		}
	}

	public static String token() {
		return token(USER_ID);
	}

	public static String token(String userId) {
		return TokenUtils.getToken(new TokenBean(userId), 60000L);
	}

	/** 带有效token调用接口，kv为参数名、参数值交替 */
	public static JSONObject call(int apicode, String... kv) {
		return callAs(USER_ID, apicode, kv);
	}

	/** 以用户userId的token调用接口 */
	public static JSONObject callAs(String userId, int apicode, String... kv) {
		// The caller's pairs are copied first, and the lingxtoken pair for userId is appended
		// last. kv must therefore hold name and value in turn.
		String[] all = new String[kv.length + 2];
		System.arraycopy(kv, 0, all, 0, kv.length);
		all[kv.length] = "lingxtoken";
		all[kv.length + 1] = token(userId);
		return post(PORT, "apicode=" + apicode, all);
	}

	/** 不加token调用接口 */
	public static JSONObject post(String port, String query, String... kv) {
		return postFrom(null, port, query, kv);
	}

	/** 不加token、带请求头X-Real-IP(ip不为null时)调用接口 */
	public static JSONObject postFrom(String ip, String port, String query, String... kv) {
		context();
		StringBuilder body = new StringBuilder();
		// Pairs are joined as name=value with & between them. Only values are URL-encoded, so
		// names must already be form-safe. An odd kv length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i > 0 ? "&" : "").append(kv[i]).append('=')
					.append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		// Any IOException is retried after a 200 ms sleep. After the 51st failed attempt (about
		// ten seconds of waiting) the error is rethrown as IllegalStateException, so a server that
		// is not yet listening has time to come up.
		for (int i = 0;; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + "/api?" + query).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				if (ip != null) {
					conn.setRequestProperty("X-Real-IP", ip);
				}
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				// HttpURLConnection throws an IOException from getInputStream on an error status,
				// so such replies also go through the retry loop.
				try (InputStream in = conn.getInputStream()) {
					return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				if (i == 50) {
					throw new IllegalStateException(e);
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		}
	}
}
