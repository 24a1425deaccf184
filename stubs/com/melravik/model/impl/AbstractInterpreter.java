// Stand-in for the melravik framework's value interpreter base (not available): converts a stored value for display.
package com.melravik.model.impl;

import java.io.Serializable;

public abstract class AbstractInterpreter implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String code;
	private final String name;

	public AbstractInterpreter(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public abstract Object input(Object data) throws Exception;

	public abstract Object output(Object data) throws Exception;
}
