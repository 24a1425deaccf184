/*
 * Turns a request into one of four JT808 commands for a device and sends it through
 * JT808CommandService. The command's result goes under "data". deviceId and type must be present.
 * The type picks the command class, and p1 and p2 supply its arguments. A config switch can block
 * type 3 only. The sending user comes from the lingxtoken parameter.
 */
package com.melravik.jt808.api.b;

import com.melravik.jt808.core.cmd.Cmd8103_1318;
import com.melravik.jt808.core.cmd.Cmd8202;
import com.melravik.jt808.core.cmd.Cmd8300;
import com.melravik.jt808.core.cmd.Cmd8801;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.utils.Utils;
import com.melravik.service.MelravikService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 下发终端指令
 */
@Component
public class SendTerminalCommandApi extends AbstractAuthApi {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private JT808CommandService commandService;
	@Autowired
	private MelravikService melravikService;

	@Override
	public int getApiCode() {
		return 1219;
	}

	@Override
	public String getApiName() {
		return "下发终端指令";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		// When checkIsNull reports a missing deviceId or type, retMap is returned as it stands
		// after that call, and nothing is sent.
		if (this.checkIsNull(params, retMap, new String[] { "deviceId", "type" })) {
			return retMap;
		}
		String deviceId = IApi.getParamString(params, "deviceId", "");
		String type = IApi.getParamString(params, "type", "");
		String p1 = IApi.getParamString(params, "p1", "");
		String p2 = IApi.getParamString(params, "p2", "");
		// This user id is passed with every command that is sent below.
		String userId = TokenUtils.getTokenDataUserId(IApi.getParamString(params, "lingxtoken", ""));
		Object result = null;
		
		// Only the exact value "true" allows type 3. Any other value rejects it with code -1,
		// while types 1, 2 and 4 still go through.
		String isedit=melravikService.getConfigValue("melravik.system.isedit", "true");
		if(!"true".equals(isedit)) {
			if("3".equals(type)) {
				retMap.put("code", -1);
				retMap.put("message", "操作失败，系统禁止操作!");
				return retMap;
			}
		}
		switch (type) {
		case "1":
			Cmd8801 cmd8801 = new Cmd8801(deviceId, Integer.parseInt(p1));
			result = this.commandService.sendCommand(cmd8801, userId);
			break;
		case "2":
			// With no p2, the flag is 0xFF. Otherwise p2 is parsed as a decimal integer.
			int flag = 0xFF;
			if (Utils.isNotNull(p2)) {
				flag = Integer.valueOf(p2);
			}
			Cmd8300 cmd8300 = new Cmd8300(deviceId,flag ,p1);
			// This case alone uses the three-argument sendCommand, with false.
			result = this.commandService.sendCommand(cmd8300, userId, false);
			break;
		case "3":
			// p2 is required here; Integer.valueOf on an empty p2 throws NumberFormatException.
			Cmd8103_1318 cmd8103_1318=new Cmd8103_1318(deviceId,p1,Integer.valueOf(p2));
			result = this.commandService.sendCommand(cmd8103_1318, userId);
			break;
		case "4":
			// Both p1 and p2 must be integers.
			Cmd8202 cmd8202 = new Cmd8202(deviceId, Integer.parseInt(p1), Integer.parseInt(p2));
			result = this.commandService.sendCommand(cmd8202, userId);
			break;
		// An unknown type sends nothing, so the response keeps code 1 with data null.
		default:
			break;
		}
		retMap.put("data", result);
		return retMap;
	}
}
