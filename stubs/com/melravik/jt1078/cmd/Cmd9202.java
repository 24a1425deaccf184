// Stand-in for the JT808 platform's 0x9202 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt1078.cmd;

import com.melravik.jt808.core.cmd.JT808Cmd;

public class Cmd9202 extends JT808Cmd {

	public Cmd9202(String deviceId, int channel, int control, int speed, String time) {
		super("9202", deviceId, channel, control, speed, time);
	}
}
