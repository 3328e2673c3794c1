/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.resource;

public class SubWorkflowProcess extends AbstractResource {

	private String workflowProcessId;

	public SubWorkflowProcess(String name) {
		super(name);
	}

	public String getWorkflowProcessId() {
		return workflowProcessId;
	}

	public void setWorkflowProcessId(String workflowProcessId) {
		this.workflowProcessId = workflowProcessId;
	}
}
