/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.resource;

public class Participant extends AbstractResource {

	private String assignmentHandler;

	public Participant(String name) {
		super(name);
	}

	public String getAssignmentHandler() {
		return assignmentHandler;
	}

	public void setAssignmentHandler(String assignmentHandler) {
		this.assignmentHandler = assignmentHandler;
	}
}
