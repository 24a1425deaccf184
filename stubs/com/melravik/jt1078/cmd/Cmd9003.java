// Stand-in for the JT808 platform's 0x9003 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9003 extends JT808Cmd {

	public Cmd9003(String deviceId) {
		super("9003", deviceId);
	}
}
