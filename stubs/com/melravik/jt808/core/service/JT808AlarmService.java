// Stand-in for the JT808 platform's alarm service (not available): the JT/T 808 status bits as text.
package com.melravik.jt808.core.service;

import org.springframework.stereotype.Component;

@Component
public class JT808AlarmService {

	public String handleStatus(long status) {
		return String.join(",",
				bit(status, 0, "ACC开", "ACC关"),
				bit(status, 1, "定位", "未定位"),
				bit(status, 2, "南纬", "北纬"),
				bit(status, 3, "西经", "东经"),
				bit(status, 4, "停运状态", "运营状态"),
				bit(status, 10, "油路断开", "油路正常"),
				bit(status, 11, "电路断开", "电路正常"),
				bit(status, 12, "车门加锁", "车门解锁"));
	}

	private static String bit(long status, int index, String set, String unset) {
		return (status >> index & 1) == 1 ? set : unset;
	}
}
