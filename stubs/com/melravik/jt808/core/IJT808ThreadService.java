// Stand-in for the JT808 platform's thread-service contract (not available): App starts getThreadNum() threads of each.
package com.melravik.jt808.core;

public interface IJT808ThreadService {
	String getName();

	int getThreadNum();
}
