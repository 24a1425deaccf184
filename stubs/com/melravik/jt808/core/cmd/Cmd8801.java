// Stand-in for the JT808 platform's 0x8801 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt808.core.cmd;

public class Cmd8801 extends JT808Cmd {

	public Cmd8801(String deviceId, int channel) {
		super("8801", deviceId, channel);
	}
}
