// Stand-in for the JT808 platform's 0x9101 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9101 extends JT808Cmd {

	public Cmd9101(String deviceId, String ip, String port, String channel, String dataType, String streamType) {
		super("9101", deviceId, ip, port, channel, dataType, streamType);
	}
}
