// Stand-in for the JT808 platform's 0x9206 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9206 extends JT808Cmd {

	public Cmd9206(String deviceId, String ip, String port, String username, String password, String path, String channel, String stime, String etime, String avType, String streamType, String storageType) {
		super("9206", deviceId, ip, port, username, password, path, channel, stime, etime, avType, streamType, storageType);
	}
}
