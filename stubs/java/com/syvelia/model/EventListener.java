/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

public class EventListener {

	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
