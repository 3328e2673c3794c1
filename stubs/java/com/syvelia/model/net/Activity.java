/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.WorkflowProcess;

import java.util.ArrayList;
import java.util.List;

/** An activity holds one entering and one leaving transition, its inline tasks and task refs. */
public class Activity extends Node {

	private Transition enteringTransition;

	private Transition leavingTransition;

	private String completionStrategy;

	private final List<Task> inlineTasks = new ArrayList<Task>();

	private final List<TaskRef> taskRefs = new ArrayList<TaskRef>();

	public Activity(WorkflowProcess workflowProcess, String name) {
		super(workflowProcess, name);
	}

	public Transition getEnteringTransition() {
		return enteringTransition;
	}

	public void setEnteringTransition(Transition enteringTransition) {
		this.enteringTransition = enteringTransition;
	}

	public Transition getLeavingTransition() {
		return leavingTransition;
	}

	public void setLeavingTransition(Transition leavingTransition) {
		this.leavingTransition = leavingTransition;
	}

	public String getCompletionStrategy() {
		return completionStrategy;
	}

	public void setCompletionStrategy(String completionStrategy) {
		this.completionStrategy = completionStrategy;
	}

	public List<Task> getInlineTasks() {
		return inlineTasks;
	}

	public List<TaskRef> getTaskRefs() {
		return taskRefs;
	}
}
