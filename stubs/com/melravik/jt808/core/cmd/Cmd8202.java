// Stand-in for the JT808 platform's 0x8202 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt808.core.cmd;

public class Cmd8202 extends JT808Cmd {

	public Cmd8202(String deviceId, int interval, int validity) {
		super("8202", deviceId, interval, validity);
	}
}
