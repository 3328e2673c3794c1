/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine;

public class EngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public EngineException(String message) {
		super(message);
	}
}
