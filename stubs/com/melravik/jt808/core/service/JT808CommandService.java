// Stand-in for the JT808 gateway that commands terminals (no terminal can be reached here): logs the command and answers.
package com.melravik.jt808.core.service;

import com.melravik.jt808.core.cmd.JT808Cmd;
import com.melravik.web.api.IApi;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JT808CommandService {
	private final static Logger logger = LoggerFactory.getLogger(JT808CommandService.class);

	public Map<String, Object> sendCommand(JT808Cmd cmd, String userId) {
		return sendCommand(cmd, userId, true);
	}

	/** code 0 is the terminal's success answer */
	public Map<String, Object> sendCommand(JT808Cmd cmd, String userId, boolean waitReply) {
		return send(cmd, userId, 0);
	}

	public Map<String, Object> sendCommandNoRet(JT808Cmd cmd, String userId) {
		return send(cmd, userId, 1);
	}

	private Map<String, Object> send(JT808Cmd cmd, String userId, int code) {
		logger.info("user {} sends {}", userId, cmd);
		Map<String, Object> ret = IApi.getRetMap(code, "SUCCESS");
		ret.put("cmd", cmd);
		return ret;
	}
}
