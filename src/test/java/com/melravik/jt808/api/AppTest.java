/*
 * Checks the startup paths. The shared server must answer /api, refuse an unknown apicode with
 * code -1 and a message naming that code, and refuse a protected call that has no token or an
 * altered one. DevApp must be able to start a second service on port 18809. The support Test
 * program must print a 32-character alphanumeric string.
 */
package com.melravik.jt808.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.melravik.jt808.api.support.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;

/**
 * 启动：App、DevApp、HTTP接口服务的分发与TOKEN校验、support.Test
 */
public class AppTest {

	@BeforeClass
	public static void start() {
		ApiTestSupport.context();
	}

	@org.junit.Test
	public void appServesApiAndRefusesUnknownCode() {
		JSONObject ret = ApiTestSupport.post(ApiTestSupport.PORT, "apicode=9999");
		assertEquals(-1, ret.getIntValue("code"));
		assertTrue(ret.getString("message").contains("9999"));
	}

	@org.junit.Test
	public void authApiWithoutOrWithForgedTokenIsRefused() {
		ApiTestSupport.jdbc().update("insert into tgps_city(name,cp,latlngs) values('令牌市','1,2','[]')");
		JSONObject none = ApiTestSupport.post(ApiTestSupport.PORT, "apicode=1115", "text", "令牌");
		assertEquals(-1, none.getIntValue("code"));
		assertTrue(none.getString("message").contains("TOKEN"));
		String token = ApiTestSupport.token();
		// The last two characters are replaced by AA, or by BB when the token ends in A. This
		// always makes the sent token differ from the issued one.
		String forged = token.substring(0, token.length() - 2) + (token.endsWith("A") ? "BB" : "AA");
		JSONObject bad = ApiTestSupport.post(ApiTestSupport.PORT, "apicode=1115", "text", "令牌", "lingxtoken", forged);
		assertTrue(bad.getString("message").contains("TOKEN"));
		// The same request with a genuine token then succeeds, which shows the refusals came from
		// the token alone. The inserted city gives this lookup a match.
		assertEquals(1, ApiTestSupport.call(1115, "text", "令牌").getIntValue("code"));
		ApiTestSupport.jdbc().update("delete from tgps_city where name='令牌市'");
	}

	@org.junit.Test
	public void devAppStartsTheApiService() {
		ApiTestSupport.context();
		// api.port is put back in finally, so later starts use the shared port even if DevApp.main
		// throws.
		System.setProperty("api.port", "18809");
		try {
			DevApp.main(new String[0]);
		} finally {
			System.setProperty("api.port", ApiTestSupport.PORT);
		}
		assertEquals(-1, ApiTestSupport.post("18809", "apicode=1").getIntValue("code"));
	}

	@org.junit.Test
	public void supportTestPrintsRandomString() {
		// System.out is redirected to a buffer and restored in finally, so the printed line can be
		// matched without losing the console if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().trim().matches("[A-Za-z0-9]{32}"));
	}
}
