// Stand-in for the JT808 platform's 0x8300 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt808.core.cmd;

public class Cmd8300 extends JT808Cmd {

	public Cmd8300(String deviceId, int flag, String text) {
		super("8300", deviceId, flag, text);
	}
}
