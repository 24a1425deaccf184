// Stand-in for the JT808 platform's 0x9205 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9205 extends JT808Cmd {

	public Cmd9205(String deviceId, String channel, String stime, String etime, String alarm, String avType, String streamType) {
		super("9205", deviceId, channel, stime, etime, alarm, avType, streamType);
	}
}
