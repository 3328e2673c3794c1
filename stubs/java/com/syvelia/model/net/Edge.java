/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.AbstractWFElement;
import com.syvelia.model.WorkflowProcess;

/** What a transition and a loop share: the two nodes they join and a condition. */
public abstract class Edge extends AbstractWFElement {

	private final Node fromNode;

	private final Node toNode;

	private String condition;

	protected Edge(WorkflowProcess workflowProcess, String name, Node fromNode, Node toNode) {
		super(workflowProcess, name);
		this.fromNode = fromNode;
		this.toNode = toNode;
	}

	public Node getFromNode() {
		return fromNode;
	}

	public Node getToNode() {
		return toNode;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
