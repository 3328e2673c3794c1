/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.WorkflowProcess;

/** The start node is named after it is built, and its id follows that name. */
public class StartNode extends Node {

	public StartNode(WorkflowProcess workflowProcess) {
		super(workflowProcess, null);
	}
}
