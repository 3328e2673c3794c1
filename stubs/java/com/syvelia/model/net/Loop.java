/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.WorkflowProcess;

/** A loop leads from one synchronizer back to another. */
public class Loop extends Edge {

	public Loop(WorkflowProcess workflowProcess, String name, Synchronizer fromNode, Synchronizer toNode) {
		super(workflowProcess, name, fromNode, toNode);
	}
}
