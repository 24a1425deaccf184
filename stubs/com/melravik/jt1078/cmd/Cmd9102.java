// Stand-in for the JT808 platform's 0x9102 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9102 extends JT808Cmd {

	public Cmd9102(String deviceId, int channel, int control) {
		super("9102", deviceId, channel, control);
	}
}
