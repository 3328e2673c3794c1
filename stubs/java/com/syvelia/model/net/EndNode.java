/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.WorkflowProcess;

public class EndNode extends Node {

	public EndNode(WorkflowProcess workflowProcess, String name) {
		super(workflowProcess, name);
	}
}
