/*
 * Exercises a group of open and monitoring API codes against the running server. Each test seeds
 * rows with JdbcTemplate, calls through ApiTestSupport, and checks codes, totals, order and field
 * values. Most tests delete their rows before inserting, so leftovers from an aborted run cannot
 * skew counts, and delete them again at the end. The token test instead saves the two config rows
 * it alters and restores them in finally. Ids prefixed t3 or numbered 3001 and 3002 keep test rows
 * apart from other data.
 */
package com.melravik.jt808.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 开放接口与车载监控接口：1200、1216、1217、1220、1221、1222、1240、1115、1135、1155、1159
 */
public class FrameworkApiTest {

	@BeforeClass
	public static void start() {
		ApiTestSupport.context();
	}

	private static JdbcTemplate db() {
		return ApiTestSupport.jdbc();
	}

	/** 不带token、带请求头X-Real-IP调用1200 */
	private static JSONObject tokenFrom(String ip, String... kv) {
		return ApiTestSupport.postFrom(ip, ApiTestSupport.PORT, "apicode=1200", kv);
	}

	@Test
	public void tokenChecksApitokenWhiteListLicenceAndParams() {
		String codes = "code in('gps.api.apitoken','melravik.login.white.ips')";
		// The current values are kept so finally can put them back even when an assertion fails.
		List<Map<String, Object>> saved = db().queryForList("select code,value from tlingx_config where " + codes);
		try {
			db().update("delete from tlingx_config where " + codes);
			db().update("insert into tlingx_config(code,value) values('gps.api.apitoken','t3key'),('melravik.login.white.ips','10.3.3.3')");
			JSONObject wrong = ApiTestSupport.post(ApiTestSupport.PORT, "apicode=1200", "account", "t3u", "password", "p", "apitoken", "bad");
			assertEquals(-1, wrong.getIntValue("code"));
			assertTrue(wrong.getString("message").contains("apicode"));
			// An unrelated address gets -91. A shorter address that the listed one begins with
			// gets -91 too. Only the listed address reaches a different code, -92, which shows it
			// got past the whitelist check.
			assertEquals(-91, tokenFrom("10.9.9.9", "account", "t3u", "password", "p", "apitoken", "t3key").getIntValue("code"));
			assertEquals(-91, tokenFrom("10.3.3", "account", "t3u", "password", "p", "apitoken", "t3key").getIntValue("code"));
			assertEquals(-92, tokenFrom("10.3.3.3", "account", "t3u", "password", "p", "apitoken", "t3key").getIntValue("code"));
			JSONObject noAccount = ApiTestSupport.post(ApiTestSupport.PORT, "apicode=1200", "password", "p", "apitoken", "t3key");
			assertEquals(-1, noAccount.getIntValue("code"));
			assertTrue(noAccount.getString("message").contains("account"));
		} finally {
			// Test rows are removed before the saved rows are re-inserted. This works whether or
			// not the codes existed before the test.
			db().update("delete from tlingx_config where " + codes);
			for (Map<String, Object> row : saved) {
				db().update("insert into tlingx_config(code,value) values(?,?)", row.get("code"), row.get("value"));
			}
		}
	}

	@Test
	public void deleteCarRemovesRowOrRefusesUnknown() {
		db().update("delete from tgps_car where id='t3del'");
		db().update("insert into tgps_car(id,carno) values('t3del','测T3')");
		assertEquals(1, ApiTestSupport.call(1216, "deviceId", "t3del").getIntValue("code"));
		assertEquals(0, (int) db().queryForObject("select count(*) from tgps_car where id='t3del'", Integer.class));
		// A second delete of the same id is refused once the row is gone.
		assertEquals(-1, ApiTestSupport.call(1216, "deviceId", "t3del").getIntValue("code"));
	}

	@Test
	public void carPhotoListFiltersByDeviceWithTotal() {
		db().update("delete from tgps_car_photo where tid in('t3p','t3q')");
		db().update("insert into tgps_car_photo(tid,tdh,path) values('t3p','1','a'),('t3p','1','b'),('t3p','2','c'),('t3q','1','d')");
		// With rows=2 only the first page comes back, but total still counts all three t3p photos,
		// and the t3q photo is excluded. The paths c then b show the newest inserted photo first.
		JSONObject ret = ApiTestSupport.call(1217, "deviceId", "t3p", "rows", "2");
		JSONArray data = ret.getJSONArray("data");
		assertEquals(3, ret.getIntValue("total"));
		assertEquals(2, data.size());
		assertEquals("c", data.getJSONObject(0).getString("path"));
		assertEquals("b", data.getJSONObject(1).getString("path"));
		db().update("delete from tgps_car_photo where tid in('t3p','t3q')");
	}

	@Test
	public void latestAlarmAnswersFixedData() {
		// No seeding is needed because 1220 answers two fixed placeholder strings.
		JSONArray data = ApiTestSupport.call(1220).getJSONArray("data");
		assertEquals("[\"暂无报警推送\",\"暂无过期信息\"]", data.toJSONString());
	}

	@Test
	public void bsdListCarriesAdasFiles() {
		db().update("delete from tsb_bsd where car_id='t3bsd'");
		db().update("delete from tsb_adas_file where adas_id in('t3b1','t3b2')");
		db().update("insert into tsb_bsd(id,car_id,bjlx,gpstime) values('t3b1','t3bsd','x','20240101000000'),('t3b2','t3bsd','y','20240102000000')");
		db().update("insert into tsb_adas_file(adas_id,file_name,file_type,file_length,path) values('t3b1','f.jpg','0',12,'/p/f.jpg')");
		// t3b2, with the later gpstime, comes first. It has no file, so files is an empty array
		// rather than absent. The single file of t3b1 comes back with its columns renamed to name,
		// type, length and path.
		JSONObject ret = ApiTestSupport.call(1221, "deviceId", "t3bsd");
		JSONArray data = ret.getJSONArray("data");
		assertEquals(2, ret.getIntValue("total"));
		assertEquals("t3b2", data.getJSONObject(0).getString("id"));
		assertEquals(0, data.getJSONObject(0).getJSONArray("files").size());
		JSONObject file = data.getJSONObject(1).getJSONArray("files").getJSONObject(0);
		assertEquals("f.jpg", file.getString("name"));
		assertEquals("0", file.getString("type"));
		assertEquals(12, file.getIntValue("length"));
		assertEquals("/p/f.jpg", file.getString("path"));
		db().update("delete from tsb_bsd where car_id='t3bsd'");
		db().update("delete from tsb_adas_file where adas_id in('t3b1','t3b2')");
	}

	@Test
	public void tpmsListCarriesItemsAsFiles() {
		db().update("delete from tsb_tpms where car_id='t3tpms'");
		db().update("delete from tsb_tpms_item where tpms_id='t3t1'");
		db().update("insert into tsb_tpms(id,car_id,bjlx,gpstime) values('t3t1','t3tpms','low','20240101000000')");
		db().update("insert into tsb_tpms_item(tpms_id,tybjwz,ty,bjlx) values('t3t1',1,2.5,'a'),('t3t1',2,2.6,'b')");
		// type filters on bjlx. low matches the one record and carries both of its item rows as
		// files; their positions are checked by the sum 1+2=3, so order does not matter. high
		// matches nothing and gives total 0.
		JSONObject ret = ApiTestSupport.call(1222, "deviceId", "t3tpms", "type", "low");
		assertEquals(1, ret.getIntValue("total"));
		JSONArray files = ret.getJSONArray("data").getJSONObject(0).getJSONArray("files");
		assertEquals(2, files.size());
		assertEquals(3, files.getJSONObject(0).getIntValue("tybjwz") + files.getJSONObject(1).getIntValue("tybjwz"));
		assertEquals(0, ApiTestSupport.call(1222, "deviceId", "t3tpms", "type", "high").getIntValue("total"));
		db().update("delete from tsb_tpms where car_id='t3tpms'");
		db().update("delete from tsb_tpms_item where tpms_id='t3t1'");
	}

	@Test
	public void tripRecordsOfDeviceFilteredByType() {
		db().update("delete from tgps_xcjl where car_id in('t3x','t3y')");
		db().update("insert into tgps_xcjl(car_id,type,stime) values('t3x','1','1'),('t3x','2','2'),('t3x','1','3'),('t3y','1','4')");
		// Without type, all three t3x trips count and the one with the largest stime leads. type 2
		// narrows the result to the single matching trip, and t3y is never included.
		JSONObject all = ApiTestSupport.call(1240, "deviceId", "t3x");
		assertEquals(3, all.getIntValue("total"));
		assertEquals("3", all.getJSONArray("data").getJSONObject(0).getString("stime"));
		JSONObject moving = ApiTestSupport.call(1240, "deviceId", "t3x", "type", "2");
		assertEquals(1, moving.getIntValue("total"));
		assertEquals("2", moving.getJSONArray("data").getJSONObject(0).getString("stime"));
		db().update("delete from tgps_xcjl where car_id in('t3x','t3y')");
	}

	@Test
	public void cityLookupByNamePrefix() {
		db().update("delete from tgps_city where name like 't3%'");
		db().update("insert into tgps_city(name,cp,latlngs) values('t3城甲','1,2','[]'),('t3城乙','3,4','[]')");
		// Both seeded names share the prefix, and the first inserted one is expected as the single
		// data object. A prefix with no match gives code -1.
		JSONObject data = ApiTestSupport.call(1115, "text", "t3城").getJSONObject("data");
		assertEquals("t3城甲", data.getString("name"));
		assertEquals("1,2", data.getString("cp"));
		JSONObject none = ApiTestSupport.call(1115, "text", "t3无");
		assertEquals(-1, none.getIntValue("code"));
		db().update("delete from tgps_city where name like 't3%'");
	}

	@Test
	public void adasParamItemsOrderedOrParamList() {
		db().update("delete from tsb_param where id in(3001,3002)");
		db().update("delete from tsb_param_item where param_id=3001");
		db().update("insert into tsb_param(id) values(3002),(3001)");
		db().update("insert into tsb_param_item(param_id,orderindex) values(3001,2),(3001,1)");
		// With type 2 and paramid, items come back in ascending orderindex although they were
		// inserted descending. With type 1 the parameter list must show 3001 before 3002, although
		// 3001 was inserted second.
		JSONArray items = ApiTestSupport.call(1135, "type", "2", "paramid", "3001").getJSONArray("data");
		assertEquals(2, items.size());
		assertEquals(1, items.getJSONObject(0).getIntValue("orderindex"));
		assertEquals(2, items.getJSONObject(1).getIntValue("orderindex"));
		String ids = ApiTestSupport.call(1135, "type", "1").getJSONArray("data").toJSONString();
		assertTrue(ids.indexOf("3001") >= 0 && ids.indexOf("3001") < ids.indexOf("3002"));
		db().update("delete from tsb_param where id in(3001,3002)");
		db().update("delete from tsb_param_item where param_id=3001");
	}

	@Test
	public void latestPhotoFoundWhenRecentElseNone() {
		db().update("delete from tgps_car_photo where tid in('t3lp','t3old')");
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// One photo has the current time as systime, in the same yyyyMMddHHmmss form as the stored
		// values. The other is years old, so under the same channel and media id only the recent
		// one is found.
		db().update("insert into tgps_car_photo(tid,tdh,mid,path,systime) values('t3lp','1','t3m','/new.jpg',?),('t3old','1','t3m','/old.jpg','20200101000000')", now);
		JSONObject found = ApiTestSupport.call(1155, "tid", "t3lp", "tdh", "1", "id", "t3m");
		assertEquals("/new.jpg", found.getJSONObject("data").getString("path"));
		assertEquals(-1, ApiTestSupport.call(1155, "tid", "t3old", "tdh", "1", "id", "t3m").getIntValue("code"));
		db().update("delete from tgps_car_photo where tid in('t3lp','t3old')");
	}

	@Test
	public void mapMarkAddListDelete() {
		db().update("delete from tgps_mark_html where text='t3mark'");
		assertEquals(1, ApiTestSupport.call(1159, "type", "1", "text", "t3mark", "lat", "30.1", "lng", "120.2").getIntValue("code"));
		JSONObject mark = null;
		// The list may hold other rows, so the test scans for its own text and keeps the last
		// match.
		for (Object o : ApiTestSupport.call(1159, "type", "3").getJSONArray("data")) {
			if ("t3mark".equals(((JSONObject) o).getString("text"))) {
				mark = (JSONObject) o;
			}
		}
		assertNotNull(mark);
		// The owner stored is the calling token's user, not a request parameter.
		assertEquals("test-user", mark.getString("user_id"));
		assertEquals("30.1", mark.getString("lat"));
		assertTrue(mark.getString("style").contains("color"));
		// A delete sent as a different user leaves the row in place, as the count of 1 shows. The
		// owner's own delete then removes it.
		ApiTestSupport.callAs("t3other", 1159, "type", "2", "id", mark.getString("id"));
		assertEquals(1, (int) db().queryForObject("select count(*) from tgps_mark_html where text='t3mark'", Integer.class));
		ApiTestSupport.call(1159, "type", "2", "id", mark.getString("id"));
		assertFalse(db().queryForObject("select count(*) from tgps_mark_html where text='t3mark'", Integer.class) > 0);
	}
}
