/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.WorkflowProcess;

public class Transition extends Edge {

	public Transition(WorkflowProcess workflowProcess, String name, Node fromNode, Node toNode) {
		super(workflowProcess, name, fromNode, toNode);
	}
}
