/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.WorkflowProcess;

import java.util.ArrayList;
import java.util.List;

/** A synchronizer collects all its entering and leaving transitions and loops. */
public class Synchronizer extends Node {

	private final List<Transition> enteringTransitions = new ArrayList<Transition>();

	private final List<Transition> leavingTransitions = new ArrayList<Transition>();

	private final List<Loop> enteringLoops = new ArrayList<Loop>();

	private final List<Loop> leavingLoops = new ArrayList<Loop>();

	public Synchronizer(WorkflowProcess workflowProcess, String name) {
		super(workflowProcess, name);
	}

	public List<Transition> getEnteringTransitions() {
		return enteringTransitions;
	}

	public List<Transition> getLeavingTransitions() {
		return leavingTransitions;
	}

	public List<Loop> getEnteringLoops() {
		return enteringLoops;
	}

	public List<Loop> getLeavingLoops() {
		return leavingLoops;
	}
}
