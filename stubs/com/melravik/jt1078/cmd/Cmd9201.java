// Stand-in for the JT808 platform's 0x9201 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9201 extends JT808Cmd {

	public Cmd9201(String deviceId, String ip, String port, String channel, String avType, String streamType, String storageType, String stime, String etime) {
		super("9201", deviceId, ip, port, channel, avType, streamType, storageType, stime, etime);
	}
}
