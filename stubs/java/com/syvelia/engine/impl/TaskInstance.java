/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.impl;

import com.syvelia.engine.ITaskInstance;
import com.syvelia.engine.IWorkflowSession;

/** A row of T_FF_RT_TASKINSTANCE. */
public class TaskInstance implements ITaskInstance {

	private final WorkflowSession session;

	final String id;

	TaskInstance(WorkflowSession session, String id) {
		this.session = session;
		this.id = id;
	}

	public IWorkflowSession getCurrentWorkflowSession() {
		return session;
	}
}
