// Stand-in for the JT808 platform's 0x8103 command (not available): keeps its message id, device id and arguments.
package com.melravik.jt808.core.cmd;

public class Cmd8103_1318 extends JT808Cmd {

	public Cmd8103_1318(String deviceId, String value, Integer channel) {
		super("8103", deviceId, value, channel);
	}
}
