/*
 * Covers further open API codes: active-safety and tyre-pressure lists, intercom and video-upload
 * commands, latest and offline vehicle queries, alarm, mileage and video-traffic statistics, and
 * circle fences. Issued commands are printed to System.err, so start() tees that stream into LOG,
 * and sent() polls LOG for a line "sends <msgId> <device> <args>". Vehicles 5001 to 5003 come from
 * cars() with known location times. ids() and rows() reduce answers to sorted strings, so
 * assertions depend neither on row order nor on other rows in the tables.
 */
package com.melravik.jt808.api;

import static com.melravik.jt808.api.ApiTestSupport.call;
import static com.melravik.jt808.api.ApiTestSupport.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melravik.utils.TokenUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 开放接口：主动安全列表、对讲、上传视频、最新数据、离线车辆、报警/里程/视频流量统计，圆形围栏，胎压报警信息
 */
public class ModuleApiTest {
	/** 指令替身把下发的指令记在System.err */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	@BeforeClass
	public static void start() {
		ApiTestSupport.context();
		PrintStream err = System.err;
		// Every byte still reaches the original stream as well as LOG. With autoflush and UTF-8,
		// each printed command line is in LOG as soon as it ends. Writes lock LOG because the
		// writer and the polling reader may run on different threads.
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				err.write(b);
				synchronized (LOG) {
					LOG.write(b);
				}
			}
		}, true, StandardCharsets.UTF_8));
	}

	/** 等待以start开头的指令下发，返回该指令 */
	private static String sent(String start) throws InterruptedException {
		// Checks up to 50 times, sleeping 100 ms after each miss, which is about five seconds
		// before the AssertionError.
		for (int i = 0; i < 50; i++, Thread.sleep(100)) {
			String log;
			synchronized (LOG) {
				log = LOG.toString(StandardCharsets.UTF_8);
			}
			// end is the first newline after the match, and at+6 skips "sends " so the result
			// starts at the message id. If the line has no newline yet it is incomplete, and the
			// loop waits.
			int at = log.indexOf("sends " + start), end = log.indexOf('\n', at + 1);
			if (at >= 0 && end > 0) {
				return log.substring(at + 6, end).trim();
			}
		}
		throw new AssertionError(start + " not sent");
	}

	private static void cars() {
		// In LIKE, _ matches any single character, so every four-character id starting 500 is
		// removed before 5001 to 5003 are re-inserted. Only 5001 gets tyre sensors (tpms_num 4).
		jdbc().batchUpdate("delete from tgps_car where id like '500_'",
				"insert into tgps_car(id,carno,gpstime,tpms_num) values('5001','测5001','20240101000000',4),"
						+ "('5002','测5002','20240301000000',0),('5003','测5003','20240115000000',0)");
	}

	private static TreeSet<String> ids(JSONArray data) {
		TreeSet<String> ids = new TreeSet<>();
		for (int i = 0; i < data.size(); i++) {
			String id = data.getJSONObject(i).getString("id");
			// Only the seeded ids are kept, so other vehicles in the table do not change the
			// result. TreeSet sorts them.
			if (id.matches("500[1-3]")) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** 各行keys字段以/相连 -> value字段 */
	private static String rows(JSONArray data, String value, String... keys) {
		Map<String, String> m = new TreeMap<>();
		for (int i = 0; i < data.size(); i++) {
			JSONObject row = data.getJSONObject(i);
			StringBuilder k = new StringBuilder();
			for (String key : keys) {
				k.append(k.length() > 0 ? "/" : "").append(row.getString(key));
			}
			// stripTrailingZeros makes 13.0 and 13 print alike. The TreeMap orders keys, so
			// toString is stable, and a repeated key keeps its last value.
			m.put(k.toString(), row.getBigDecimal(value).stripTrailingZeros().toPlainString());
		}
		return m.toString();
	}

	@Test
	public void activeSafetyListReplacesCarnoAndAlarmType() {
		jdbc().batchUpdate("delete from tsb_bsd where car_id='5001'", "delete from tsb_adas_file where adas_id like '5b%'",
				"insert into tsb_bsd values('5b1','5001','FCW',60,'20240110080000'),('5b2','5001','LDW',30,'20240110090000')",
				"insert into tsb_adas_file values('5b1','a.jpg','0',10,'/5001/a.jpg')");
		JSONObject ret = call(1218, "deviceId", "5001", "type", "FCW");
		assertEquals(1, ret.getIntValue("total"));
		JSONObject row = ret.getJSONArray("data").getJSONObject(0);
		assertEquals("5b1", row.getString("id"));
		// The expected carno and bjlx differ from the seeded row, so the answer must carry
		// replaced values rather than the stored ones.
		assertEquals("测A12345", row.getString("carno"));
		assertEquals("主动安全测试报警", row.getString("bjlx"));
		assertEquals("a.jpg", row.getJSONArray("files").getJSONObject(0).getString("name"));
	}

	@Test
	public void startIntercomSendsTalkCommandAndAnswersPullAddress() throws Exception {
		jdbc().batchUpdate("delete from tgps_video_server where pull_address like '%t5%'",
				"insert into tgps_video_server values('3','10.0.0.5:7105','http://t5.video/live','http://t5.video/api','s5')");
		JSONObject ret = call(1223, "deviceId", "5001", "channel", "2");
		Map<String, Object> talk = jdbc().queryForMap("select * from tgps_video_server where type='3' limit 1");
		// The expected address is the pull base of the first type-3 server, then /5001_2?token=
		// and a token that must decode to the calling user.
		String prefix = talk.get("pull_address") + "/5001_2?token=", pull = ret.getString("pull_address");
		assertTrue(pull, pull.startsWith(prefix));
		assertEquals(ApiTestSupport.USER_ID, TokenUtils.getTokenDataUserId(pull.substring(prefix.length())));
		String[] push = talk.get("push_address").toString().split(":");
		// The issued 0x9101 arguments start with the push server's host and port, split on the
		// colon.
		assertEquals("0x9101 5001 [" + push[0] + ", " + push[1] + ", 2, 2, 1]", sent("0x9101 5001"));
	}

	@Test
	public void closeIntercomSendsCloseCommandAndRefusesBadChannel() throws Exception {
		assertEquals(1, call(1224, "deviceId", "5002", "channel", "3").getIntValue("code"));
		// The close command goes out for 5002 with channel 3 first in its arguments. A non-numeric
		// channel is refused with a parameter-invalid message and code -1.
		assertEquals("0x9102 5002 [3, 4]", sent("0x9102 5002"));
		JSONObject bad = call(1224, "deviceId", "5002", "channel", "x");
		assertEquals(-1, bad.getIntValue("code"));
		assertTrue(bad.getString("message").contains("参数无效"));
	}

	@Test
	public void sendVideoUploadCommandSendsUploadCommand() throws Exception {
		// Both 12-digit times are passed through unchanged into the 0x9206 arguments, after the
		// per-device directory /5003/. Leaving out etime gives -1 with a message naming it.
		assertEquals(1, call(1225, "deviceId", "5003", "channel", "1", "stime", "240110120000", "etime", "240110121000",
				"type", "2", "mltype", "1").getIntValue("code"));
		assertTrue(sent("0x9206 5003").endsWith(", /5003/, 1, 240110120000, 240110121000, 2, 1, 0]"));
		JSONObject none = call(1225, "deviceId", "5003", "channel", "1", "stime", "240110120000");
		assertEquals(-1, none.getIntValue("code"));
		assertTrue(none.getString("message").contains("etime"));
	}

	@Test
	public void latestDataAnswersTheListedVehicles() {
		cars();
		// deviceId is a comma-separated list and spaces around the ids are tolerated. The unlisted
		// 5002 is absent, and an empty call names deviceId in its error.
		assertEquals("[5001, 5003]", ids(call(1241, "deviceId", "5001 , 5003").getJSONArray("data")).toString());
		JSONObject none = call(1241);
		assertEquals(-1, none.getIntValue("code"));
		assertTrue(none.getString("message").contains("deviceId"));
	}

	@Test
	public void offlineVehiclesAreThoseLocatedBeforeTheTime() {
		cars();
		// Only vehicles whose last location is before the given time count: 5001 and 5003 do,
		// while 5002's location is later. A value that is not a timestamp is refused.
		assertEquals("[5001, 5003]", ids(call(1242, "time", "20240201000000").getJSONArray("data")).toString());
		assertEquals(-1, call(1242, "time", "abc").getIntValue("code"));
	}

	@Test
	public void alarmStatCountsPerVehicleAndTypeWithinTheDays() {
		cars();
		jdbc().batchUpdate("delete from tgps_alarm where car_id like '500_'", "delete from tgps_group where id=5901",
				"delete from tgps_group_car where group_id=5901", "insert into tgps_group values(5901,'t5组')",
				"insert into tgps_group_car values(5901,'5002')",
				"insert into tgps_alarm values('5001','超速','20240110010000'),('5001','超速','20240112235959'),"
						+ "('5001','疲劳','20240111120000'),('5001','超速','20240109235959'),"
						+ "('5002','超速','20240111000000'),('5002','超速','20240113000000'),('5003','超速','20240111000000')");
		// 5001 is listed and 5002 joins through group 5901, while 5003 is neither, so it is left
		// out. The times widen to whole days. 5001's early-morning alarm on stime's day counts
		// even though it is before stime's hour, as does the one at the last second of etime's
		// day, but the one the day before is dropped: 超速=2, 疲劳=1. For 5002 only the middle-day
		// alarm counts; the one at midnight after etime's day does not.
		JSONArray data = call(1243, "deviceId", "[\"5001\"]", "groupId", "[5901]", "stime", "20240110120000",
				"etime", "20240112080000").getJSONArray("data");
		assertEquals("{5001/测5001/疲劳=1, 5001/测5001/超速=2, 5002/测5002/超速=1}", rows(data, "cs", "tid", "carno", "bjlx"));
	}

	private static void mileage() {
		cars();
		// 5001 has two entries on one day and entries just outside both query ranges. 5002 has a
		// single entry.
		jdbc().batchUpdate("delete from tgps_mileage where car_id like '500_'",
				"insert into tgps_mileage values('5001',100,'20240109'),('5001',10.5,'20240110'),('5001',2.5,'20240110'),"
						+ "('5001',4,'20240111'),('5001',7,'20240112'),('5001',5,'20240215'),('5001',9,'20240216'),('5002',1,'20240110')");
	}

	@Test
	public void dailyMileageSumsPerDay() {
		mileage();
		// Entries on the same day are summed: 10.5+2.5=13. The day before stime's day and the
		// unlisted 5002 are left out.
		JSONArray data = call(1245, "deviceId", "[\"5001\"]", "stime", "20240110120000", "etime", "20240112080000")
				.getJSONArray("data");
		assertEquals("{5001/测5001/20240110=13, 5001/测5001/20240111=4, 5001/测5001/20240112=7}",
				rows(data, "lc", "tid", "carno", "date"));
	}

	@Test
	public void monthlyMileageSumsPerMonth() {
		mileage();
		// The first month sums 10.5+2.5+4+7=24 from stime's day on, leaving out the 100 from the
		// day before. The second month counts the 5 on etime's day but not the 9 from the next
		// day.
		JSONArray data = call(1246, "deviceId", "[\"5001\"]", "stime", "20240110000000", "etime", "20240215235959")
				.getJSONArray("data");
		assertEquals("{5001/202401=24, 5001/202402=5}", rows(data, "lc", "tid", "date"));
	}

	@Test
	public void videoTrafficSumsTheTrafficWithinTheDays() {
		cars();
		jdbc().batchUpdate("delete from tgps_video_traffic where car_id like '500_'",
				"insert into tgps_video_traffic values('5001',100.5,'20240110000000'),('5001',200,'20240112235959'),"
						+ "('5001',50,'20240113000000'),('5002',7,'20240111000000')");
		// 5001 sums 100.5+200=300.5; the row at midnight after etime's day is dropped. A device
		// with no data still gets code 1, while a dashed date for stime is refused.
		JSONArray data = call(1247, "deviceId", "[\"5001\",\"5002\"]", "stime", "20240110120000", "etime", "20240112080000")
				.getJSONArray("data");
		assertEquals("{5001/测5001=300.5, 5002/测5002=7}", rows(data, "ll", "tid", "carno"));
		assertEquals(1, call(1247, "deviceId", "[\"t5none\"]", "stime", "20240110120000", "etime", "20240112080000").getIntValue("code"));
		assertEquals(-1, call(1247, "deviceId", "[\"5001\"]", "stime", "2024-01-10", "etime", "20240112080000")
				.getIntValue("code"));
	}

	@Test
	public void circleFenceIsSavedInWgs84AndReadBackInTheMapOffset() {
		jdbc().batchUpdate("delete from tgps_pls where name='5001'", "delete from tgps_pls_instance where car_ids='5001'");
		// Reading a fence before one exists gives -1.
		assertEquals(-1, call(1156, "type", "1", "tid", "5001").getIntValue("code"));
		String id = call(1156, "type", "2", "tid", "5001", "lat", "30.5", "lng", "114.3", "radius", "500").getString("id");
		JSONArray wgs84 = JSON.parseArray(jdbc().queryForObject("select latlngs from tgps_pls where id=?", String.class, id));
		// The stored longitude is more than a thousandth of a degree away from the input, so
		// saving converts the point. Reading it back converts it again and matches the input
		// within 1e-5.
		assertTrue(Math.abs(wgs84.getDoubleValue(0) - 114.3) > 1e-3);
		assertEquals(1, jdbc().queryForList("select id from tgps_pls_instance where car_ids='5001' and fence_ids=?", id).size());
		JSONObject fence = call(1156, "type", "1", "tid", "5001").getJSONObject("data");
		assertEquals(id, fence.getString("id"));
		assertEquals("500", fence.getString("radius"));
		assertEquals(114.3, fence.getJSONArray("latlngs").getDoubleValue(0), 1e-5);
		assertEquals(30.5, fence.getJSONArray("latlngs").getDoubleValue(1), 1e-5);
	}

	@Test
	public void tpmsAlarmInfoNamesEachAlarmedTyre() {
		cars();
		// The cached tyre keys in Redis are removed first, so the answer is built from the rows
		// inserted here.
		ApiTestSupport.delKeys("TPMS_5001", "TPMS_NUM_5001");
		jdbc().batchUpdate("delete from tsb_tpms_item where tpms_id like '5tp%'", "delete from tsb_tpms where car_id='5001'",
				"insert into tsb_tpms values('5tp1','5001','',0,'20240110080000')",
				"insert into tsb_tpms_item values('5tp1',0,9.5,30,3,'胎压过高'),('5tp1',1,8,30,3,''),('5tp1',2,8,90,3,'温度过高')");
		JSONObject ret = call(1138, "tid", "5001");
		assertEquals(4, ret.getIntValue("tpmsnum"));
		// Item positions 0 and 2 are shown as 轮胎1 and 轮胎3, one higher than stored. The item with
		// an empty alarm text is skipped, and tpmsnum comes from tgps_car.
		assertEquals("轮胎1:胎压过高,轮胎3:温度过高", ret.getJSONObject("data").getString("bjxx"));
	}
}
