/*
 * Covers command, audio and video, fence, statistics, tyre-pressure and media codes, plus car
 * import and status text. Assertions compare one joined string: str joins chosen fields with
 * spaces, and cmd applies it to the command object a code returns. config sets or removes a
 * tlingx_config row, and finally blocks use it to undo their settings. The statistics tests share
 * tripRows, which gives 4101 a group, trips and mileage while 4102 has none. range converts the
 * day bounds D5 and D6 to epoch milliseconds for the codes that take stime and etime that way.
 */
package com.melravik.jt808.api;

import static com.melravik.jt808.api.ApiTestSupport.call;
import static com.melravik.jt808.api.ApiTestSupport.context;
import static com.melravik.jt808.api.ApiTestSupport.delKeys;
import static com.melravik.jt808.api.ApiTestSupport.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melravik.jt808.api.monitor.PlaybackVideoApi;
import com.melravik.jt808.api.service.CarService;
import com.melravik.jt808.api.support.JT808StatusInterpreter;
import com.melravik.jt808.core.service.RedisService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 指令、音视频、围栏、统计、胎压、媒体接口，车辆导入，状态转换
 */
public class PlatformApiTest {
	/**
	 * S and E bound a one-hour window for the video calls. D5 and D6 cover two whole days for the
	 * statistics calls.
	 */
	private static final String S = "20240101080000", E = "20240101090000", D5 = "20240305000000", D6 = "20240306235959";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void sql(String sql, Object... args) {
		jdbc().update(sql, args);
	}

	private static int count(String sql) {
		return jdbc().queryForObject("select count(*) from " + sql, Integer.class);
	}

	/**
	 * Passing null only deletes, so the code is absent afterwards.
	 */
	private static void config(String code, String value) {
		sql("delete from tlingx_config where code=?", code);
		if (value != null) {
			sql("insert into tlingx_config values(?,?)", code, value);
		}
	}

	private static String str(JSONObject m, String... keys) {
		String s = "";
		for (String k : keys) {
			s += " " + m.getString(k);
		}
		// substring(1) drops the leading space. A missing field prints as null, and keys must not
		// be empty.
		return s.substring(1);
	}

	private static String cmd(JSONObject ret) {
		return str(ret.getJSONObject("cmd"), "msgId", "deviceId", "args");
	}

	private static String cmd1219(String type, String p1, String p2) {
		return cmd(call(1219, "deviceId", "4001", "type", type, "p1", p1, "p2", p2).getJSONObject("data"));
	}

	@Test
	public void terminalCommandOfEachTypeAndRefusedType3() {
		String isedit = "melravik.system.isedit";
		config(isedit, null);
		assertEquals("8801 4001 [2]", cmd1219("1", "2", ""));
		assertEquals("8300 4001 [255,\"t4txt\"]", cmd1219("2", "t4txt", ""));
		assertEquals("8103 4001 [\"t4v\",3]", cmd1219("3", "t4v", "3"));
		assertEquals("8202 4001 [10,60]", cmd1219("4", "10", "60"));
		// With isedit absent, all four types above build commands. Set to false, type 3 is refused
		// with -1, the system-forbidden message and null data.
		config(isedit, "false");
		try {
			assertEquals("-1 操作失败，系统禁止操作! null", str(call(1219, "deviceId", "4001", "type", "3", "p1", "t4v", "p2", "3"), "code", "message", "data"));
		} finally {
			config(isedit, null);
		}
	}

	@Test
	public void queryHistoryVideo() {
		var ret = call(1111, "deviceId", "4001", "channel", "2", "stime", S, "etime", E);
		// 1111 answers code 0, not 1, alongside the built query command.
		assertEquals("0 9205 4001 [\"2\",\"" + S + "\",\"" + E + "\",\"0\",\"0\",\"0\"]", ret.get("code") + " " + cmd(ret));
	}

	/** 表共用：接口取该类型首行 */
	private static void assertPullAddress(String type, int apicode, String... kv) {
		// Rows with this pull address are cleared before and after, so the inserted row never
		// lingers.
		clear("'http://t4'", "tgps_video_server where pull_address");
		sql("insert into tgps_video_server values(?,'10.4.0.1:4444','http://t4','a','s')", type);
		try {
			var pulls = jdbc().queryForList("select pull_address from tgps_video_server where type=?", String.class, type);
			var ret = call(apicode, kv);
			assertEquals(1, ret.getIntValue("code"));
			String got = ret.getString("pull_address");
			// The type may already have rows, so the answer passes if it matches any of them.
			// kv[3] is the channel because every caller passes deviceId and then channel first.
			assertTrue(got, pulls.stream().anyMatch(p -> got.matches("\\Q" + p + "/4001_" + kv[3] + "?token=\\E.+")));
		} finally {
			clear("'http://t4'", "tgps_video_server where pull_address");
		}
	}

	@Test
	public void playbackVideoAndTicket() throws Exception {
		assertPullAddress("2", 1112, "deviceId", "4001", "channel", "1", "stime", S, "etime", E);
		String[] query = new String[1];
		// A local HTTP server on an ephemeral port records the query it receives and replies with
		// a 15-byte body, {"result":true}.
		var server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			query[0] = ex.getRequestURI().getQuery();
			ex.sendResponseHeaders(200, 15);
			ex.getResponseBody().write("{\"result\":true}".getBytes());
			ex.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/auth";
			assertTrue(context().getBean(PlaybackVideoApi.class).verifyTicket("4001", "1", "0", url, "t4ticket"));
			// The first five characters of the recorded query are dropped, leaving the JSON with
			// cmd, ticket and tid.
			assertEquals("1001 t4ticket 4001", str(JSON.parseObject(query[0].substring(5)), "cmd", "ticket", "tid"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void playbackControlEndTime() {
		// Worked case: stime is 30 seconds before midnight and time is 90, so the end time sent is
		// 60 seconds past midnight on the next day.
		var ret = call(1113, "deviceId", "4001", "channel", "3", "stime", "20240101235930", "time", "90");
		assertEquals("1 9202 4001 [3,5,0,\"20240102000100\"]", ret.get("code") + " " + cmd(ret));
	}

	@Test
	public void uploadVideo() {
		assertEquals(1, call(1114, "deviceId", "4001", "channel", "1", "stime", S, "etime", E).getIntValue("code"));
		assertEquals("-1 参数etime不能为空！", str(call(1114, "deviceId", "4001", "channel", "1", "stime", S), "code", "message"));
	}

	@Test
	public void terminalAvAttrFromRedis() {
		// Data is read from the Redis key made of the tid and _1003, and a 9003 command with no
		// args is also built.
		context().getBean(RedisService.class).set("t4av_1003", "{\"v\":8}");
		try {
			var ret = call(1131, "tid", "t4av");
			assertEquals("1 {\"v\":8} 9003 t4av []", str(ret, "code", "data") + " " + cmd(ret));
		} finally {
			delKeys("t4av_1003");
		}
	}

	@Test
	public void realtimeTalk() {
		assertPullAddress("3", 1132, "deviceId", "4001", "channel", "2");
	}

	@Test
	public void closeTalk() {
		assertEquals(1, call(1133, "deviceId", "4001", "channel", "2").getIntValue("code"));
		// A non-numeric channel is refused with -1.
		assertEquals(-1, call(1133, "deviceId", "4001", "channel", "t4").getIntValue("code"));
	}

	/** 输入减存入的WGS84，千分之一度 */
	private static String savedOffset(String name, String latlngs) {
		sql("delete from tgps_pls where name=?", name);
		assertEquals(1, call(1116, "name", name, "type", "1", "num", "t4", "latlngs", latlngs).getIntValue("code"));
		String saved = jdbc().queryForObject("select latlngs from tgps_pls where name=?", String.class, name);
		sql("delete from tgps_pls where name=?", name);
		// Brackets are stripped and both strings are split on commas. A line's nested pairs
		// flatten in the same order on both sides, so in[i] and out[i] always refer to the same
		// coordinate.
		String[] in = latlngs.replaceAll("[\\[\\]]", "").split(","), out = saved.replaceAll("[\\[\\]]", "").split(",");
		String ret = "";
		for (int i = 0; i < in.length; i++) {
			// Each entry is the input minus the saved value, in thousandths of a degree and
			// rounded.
			ret += "," + Math.round((Double.parseDouble(in[i]) - Double.parseDouble(out[i])) * 1000);
		}
		return ret.substring(1);
	}

	@Test
	public void polylineStoredAsWgs84() {
		config("jt808.map.offset.type", "baidu");
		try {
			// Under this offset type the point moves by a different amount than under the default
			// one used next.
			assertEquals("13,8", savedOffset("t4point", "[116.404,39.915]"));
		} finally {
			config("jt808.map.offset.type", null);
		}
		assertEquals("6,1,5,-2", savedOffset("t4line", "[[116.404,39.915],[121.47,31.23]]"));
		sql("delete from tgps_pls where name in('t4own','t4new')");
		sql("insert into tgps_pls(name,latlngs,user_id) values('t4own','[1,2]','t4other')");
		// Saving with the id of another user's row leaves that row under its old name.
		call(1116, "id", "" + jdbc().queryForObject("select id from tgps_pls where name='t4own'", Long.class), "name", "t4new", "type", "1", "num", "t4", "latlngs", "[1,2]");
		assertEquals(1, count("tgps_pls where name='t4own'"));
	}

	@Test
	public void circleFenceSaveAndDelete() {
		clear("'t4fence'", "tgps_pls where name", "tgps_pls_instance where car_ids");
		String id = call(1156, "type", "2", "tid", "t4fence", "lat", "39.915", "lng", "116.404", "radius", "500").getString("id");
		// A sum of 2 needs both the type-3 fence row with radius 500 and the type-14 instance that
		// binds t4fence to it.
		assertEquals(2, count("tgps_pls where name='t4fence' and type=3 and radius='500' and id=" + id)
				+ count("tgps_pls_instance where car_ids='t4fence' and type=14 and fence_ids='" + id + "'"));
		// An update and a delete by another user change nothing: radius stays 500 and the instance
		// remains.
		ApiTestSupport.callAs("t4other", 1156, "type", "2", "tid", "t4fence", "id", id, "radius", "9");
		ApiTestSupport.callAs("t4other", 1156, "type", "3", "tid", "t4fence", "id", id);
		assertEquals(2, count("tgps_pls where id=" + id + " and radius='500'") + count("tgps_pls_instance where car_ids='t4fence'"));
		call(1156, "type", "3", "tid", "t4fence", "id", id);
		assertEquals(0, count("tgps_pls where id=" + id) + count("tgps_pls_instance where car_ids='t4fence'"));
	}

	private static void clear(String ids, String... tables) {
		for (String t : tables) {
			// Each table string must end with its column, and ids must already be SQL literals,
			// because the statement is built as "delete from <table column> in(<ids>)".
			sql("delete from " + t + " in(" + ids + ")");
		}
	}

	/** 4101在组有行程，4102无 */
	private static void tripRows() {
		clear("'4101','4102'", "tgps_car where id", "tgps_group_car where car_id", "tgps_xcjl where car_id", "tgps_mileage where car_id", "tgps_charge_record where tid");
		clear("41001", "tgps_group where id");
		sql("insert into tgps_group values(41001,'t4队')");
		sql("insert into tgps_car(id,carno) values('4101','t4甲'),('4102','t4乙')");
		sql("insert into tgps_group_car values(41001,'4101')");
		// The fourth value is the speed and the last is the duration in seconds. 4101 has two
		// type-1 trips within D5 to D6, a type-2 trip, and a trip on the following day.
		sql("insert into tgps_xcjl values(null,'4101','1','20240305080000',60,10,1800),(null,'4101','1','20240306120000',80.5,20,1923),"
				+ "(null,'4101','2','20240305090000',120,5,99),(null,'4101','1','20240307080000',130,50,500)");
		sql("insert into tgps_mileage values('4101',30,'20240305'),('4101',12,'20240306'),('4101',100,'20240310')");
	}

	private static JSONArray range(int apicode, String tids, String gids) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		return call(apicode, "tids", tids, "gids", gids, "stime", "" + f.parse(D5).getTime(), "etime",
				"" + f.parse(D6).getTime()).getJSONArray("data");
	}

	@Test
	public void tripStatOfCarWithoutGroupOrTrips() throws Exception {
		tripRows();
		// 4102 gets group "-", count 0, and null time and mileage. An unknown id still gets a row
		// whose carno and group are "-".
		assertEquals("t4乙 - 0 null null", str(range(1126, "[\"4102\"]", "[]").getJSONObject(0), "carno", "group", "cs", "time", "lc"));
		assertEquals("- -", str(range(1126, "[\"t4none\"]", "[]").getJSONObject(0), "carno", "group"));
	}

	@Test
	public void tripStatByDeviceAndGroup() {
		tripRows();
		var data = call(1244, "deviceId", "[\"4101\"]", "stime", D5, "etime", D6).getJSONArray("data");
		// Only the two type-1 trips in range count: the top speed is 80.5, 1800+1923=3723 s shows
		// as 1小时2分3秒, and mileage is 30+12=42. Narrowing etime to D5's day leaves one trip, 1800 s
		// as 30分0秒, and 30.
		assertEquals("t4队 2 80.5 1小时2分3秒 42", str(data.getJSONObject(0), "group", "cs", "speed", "time", "lc"));
		data = call(1244, "groupId", "[41001]", "stime", D5, "etime", "20240305235959").getJSONArray("data");
		assertEquals("1 4101 1 30分0秒 30", data.size() + " " + str(data.getJSONObject(0), "tid", "cs", "time", "lc"));
	}

	@Test
	public void backupAlarmTrips() throws Exception {
		tripRows();
		// 1127 counts the same two trips and duration, with lc printed to two decimals.
		assertEquals("t4甲 t4队 2 30.00 1小时2分3秒", str(range(1127, "[\"4101\"]", "[]").getJSONObject(0), "carno", "group", "cs", "lc", "time"));
		assertEquals("- -", str(range(1127, "[\"t4none\"]", "[]").getJSONObject(0), "carno", "group"));
	}

	@Test
	public void chargeHours() throws Exception {
		tripRows();
		sql("insert into tgps_charge_record values('4101',5400,'20240305100000'),('4101',3600,'20240306100000'),('4101',7200,'20240307100000')");
		var rows = new TreeSet<String>();
		// The group adds 4101 to the listed 4102. Here date holds the plate and count holds hours:
		// 5400+3600 s in range gives 2.5, and the third record falls outside. A TreeSet sorts the
		// rows, so their order does not matter.
		range(1137, "[\"4102\"]", "[41001]").forEach(o -> rows.add(str((JSONObject) o, "date", "count")));
		assertEquals("[t4乙 0, t4甲 2.5]", rows.toString());
		// An empty gids string is accepted, and an unknown id still yields a "-" row with 0.
		assertEquals("- 0", str(range(1137, "[\"t4none\"]", "").getJSONObject(0), "date", "count"));
	}

	@Test
	public void tpmsFromDatabaseThenRedis() {
		delKeys("TPMS_4201", "TPMS_NUM_4201");
		clear("'4201','t4tp1','t4tp2'", "tgps_car where id", "tsb_tpms where car_id", "tsb_tpms_item where tpms_id");
		sql("insert into tgps_car(id,tpms_num) values('4201',6)");
		sql("insert into tsb_tpms(id,car_id,gpstime) values('t4tp1','4201','20240101000000'),('t4tp2','4201','20240102000000')");
		sql("insert into tsb_tpms_item values('t4tp2',3,5.5,70,80,'低压'),('t4tp2',0,8.5,30,90,''),('t4tp1',1,1,1,1,'x')");
		try {
			// 先读库，改库后读Redis
			for (String[] req : new String[][] { { "1138", "tid" }, { "1248", "deviceId" } }) {
				JSONObject ret = call(Integer.parseInt(req[0]), req[1], "4201"), d = ret.getJSONObject("data");
				assertEquals("1 6 20240102000000 轮胎4:低压", str(ret, "code", "tpmsnum") + " " + str(d, "gpstime", "bjxx"));
				var list = d.getJSONArray("list");
				// Only the latest record t4tp2 is used. Entry 3 of the list holds position 3 with
				// its pressure and alarm, so entries sit at their tyre positions.
				assertEquals("26 3 5.5 低压", list.size() + " " + str(list.getJSONObject(3), "wz", "ty", "bjlx"));
				sql("update tsb_tpms_item set bjlx='改' where tpms_id='t4tp2'");
				sql("update tgps_car set tpms_num=8 where id='4201'");
			}
			assertEquals("参数deviceId不能为空！", call(1248).getString("message"));
		} finally {
			delKeys("TPMS_4201", "TPMS_NUM_4201");
		}
	}

	@Test
	public void tpmsCountSetting() {
		delKeys("TPMS_NUM_4202");
		clear("'4202'", "tgps_car where id");
		sql("insert into tgps_car(id) values('4202')");
		try {
			assertEquals(1, call(1139, "tid", "4202", "tpmsnum", "10").getIntValue("code"));
			// The count is stored in Redis under TPMS_NUM_ plus the tid and in tgps_car.tpms_num.
			assertEquals("10 1", context().getBean(RedisService.class).get("TPMS_NUM_4202") + " " + count("tgps_car where id='4202' and tpms_num=10"));
		} finally {
			delKeys("TPMS_NUM_4202");
		}
	}

	@Test
	public void recentMediaFiles() throws Exception {
		File dir = tmp.newFolder("JT1078_FTP", "t4dev"), old = new File(dir, "old.mp4");
		// old.mp4 is backdated two hours, so with time 600 only new.mp4 is listed, as a path under
		// the configured root. An unknown device and ".." both give an empty list.
		assertTrue(new File(dir, "new.mp4").createNewFile() && old.createNewFile() && old.setLastModified(System.currentTimeMillis() - 7200000L));
		config("melravik.jt808.photo.path", tmp.getRoot().getPath());
		try {
			assertEquals("[\"/JT1078_FTP/t4dev/new.mp4\"]", call(1158, "deviceId", "t4dev", "time", "600").getString("data"));
			assertEquals("[]", call(1226, "deviceId", "t4none", "time", "600").getString("data"));
			assertEquals("[]", call(1158, "deviceId", "..", "time", "600").getString("data"));
		} finally {
			config("melravik.jt808.photo.path", null);
		}
	}

	@Test
	public void importCars() {
		clear("'4301','4302'", "tgps_car where id", "tgps_car_tdh where car_id", "tgps_group_car where car_id");
		clear("43001", "tgps_group where id");
		sql("insert into tgps_group values(43001,'t4组3')");
		sql("insert into tgps_car(id) values('4302')");
		sql("insert into tgps_car_tdh values('4302','9','CH-9')");
		// Maps are keyed by column: 0 is the id, 1 the plate, 2 the sim and 7 the channel list. A
		// full-width comma is accepted as a separator there, so 4301 gets three channels.
		List<Map<Integer, Object>> list = List.of(new HashMap<>(Map.of(0, "4301", 1, "t4新", 2, "s1", 7, "1，2,3")),
				new HashMap<>(Map.of(0, "4302", 1, "t4旧", 2, "s2")), new HashMap<>(Map.of(0, "t4x")));
		assertEquals("导入1条数据，更新1条数据，合计：2。", ((CarService) context().getBean("CarService")).importCar(list, "43001"));
		// cjh is "-" when not given, and group_name is taken from the chosen group.
		assertEquals(1, count("tgps_car where id='4301' and carno='t4新' and cjh='-' and channel_num=3 and group_name='t4组3'"));
		assertEquals(3, count("tgps_car_tdh where car_id='4301' and concat('CH-',tdh)=name and tdh in('1','2','3')"));
		assertEquals(2, count("tgps_car where id='4302' and carno='t4旧' and sim='s2' and group_name='t4组3'")
				+ count("tgps_car_tdh where car_id='4302'") + count("tgps_car where id='t4x'"));
	}

	@Test
	public void statusAsText() throws Exception {
		var in = context().getBean(JT808StatusInterpreter.class);
		// The number becomes comma-joined status labels. A non-numeric string or null gives an
		// empty string.
		assertEquals("ACC开,定位,北纬,东经,运营状态,油路断开,电路正常,车门解锁", in.output(1027L));
		assertEquals("", in.output("t4"));
		assertEquals("", in.output(null));
	}
}
