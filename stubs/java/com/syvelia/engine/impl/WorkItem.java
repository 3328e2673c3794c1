/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.impl;

import com.syvelia.engine.ITaskInstance;
import com.syvelia.engine.IWorkItem;

/** A row of T_FF_RT_WORKITEM. */
public class WorkItem implements IWorkItem {

	/** STATE of a running work item or task instance. */
	public static final int RUNNING = 1;

	private final WorkflowSession session;

	private final String id;

	public WorkItem(WorkflowSession session, String id) {
		this.session = session;
		this.id = id;
	}

	public ITaskInstance getTaskInstance() {
		return new TaskInstance(session, session.jdbcTemplate.queryForObject(
				"select TASKINSTANCE_ID from T_FF_RT_WORKITEM where ID=?", String.class, id));
	}

	/** Takes the work item back: it and its task instance are running again. */
	public IWorkItem withdraw() {
		String taskInstanceId = ((TaskInstance) getTaskInstance()).id;
		session.jdbcTemplate.update("update T_FF_RT_WORKITEM set STATE=? where ID=?", RUNNING, id);
		session.jdbcTemplate.update("update T_FF_RT_TASKINSTANCE set STATE=? where ID=?", RUNNING, taskInstanceId);
		return this;
	}
}
