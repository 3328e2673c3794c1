/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

import com.syvelia.model.resource.SubWorkflowProcess;

public class SubflowTask extends Task {

	private SubWorkflowProcess subWorkflowProcess;

	public SubflowTask(IWFElement parent, String name) {
		super(parent, name, "SUBFLOW");
	}

	public SubWorkflowProcess getSubWorkflowProcess() {
		return subWorkflowProcess;
	}

	public void setSubWorkflowProcess(SubWorkflowProcess subWorkflowProcess) {
		this.subWorkflowProcess = subWorkflowProcess;
	}
}
