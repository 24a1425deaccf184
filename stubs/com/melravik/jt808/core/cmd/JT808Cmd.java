// Stand-in for the JT808 platform's command base (not available): a message id, the terminal's device id and the arguments.
package com.melravik.jt808.core.cmd;

import java.util.Arrays;

public class JT808Cmd {
	private final String msgId;
	private final String deviceId;
	private final Object[] args;

	public JT808Cmd(String msgId, String deviceId, Object... args) {
		this.msgId = msgId;
		this.deviceId = deviceId;
		this.args = args;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return "0x" + msgId + " " + deviceId + " " + Arrays.toString(args);
	}
}
