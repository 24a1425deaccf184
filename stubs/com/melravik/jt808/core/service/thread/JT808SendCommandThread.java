// Stand-in for the JT808 platform's command-sending task (not available): sends one command.
package com.melravik.jt808.core.service.thread;

import com.melravik.jt808.core.cmd.JT808Cmd;
import com.melravik.jt808.core.service.JT808CommandService;

public class JT808SendCommandThread implements Runnable {
	private final JT808Cmd cmd;
	private final String userId;
	private final JT808CommandService commandService;

	public JT808SendCommandThread(JT808Cmd cmd, String userId, JT808CommandService commandService) {
		this.cmd = cmd;
		this.userId = userId;
		this.commandService = commandService;
	}

	@Override
	public void run() {
		commandService.sendCommand(cmd, userId);
	}
}
