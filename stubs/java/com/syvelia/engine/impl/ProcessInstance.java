/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.impl;

import com.syvelia.engine.EngineException;
import com.syvelia.engine.IProcessInstance;
import com.syvelia.engine.definition.WorkflowDefinition;
import com.syvelia.model.WorkflowProcess;

/** A row of T_FF_RT_PROCESSINSTANCE; it runs the process of the definition of its PROCESS_ID and VERSION. */
public class ProcessInstance implements IProcessInstance {

	/** STATE of an aborted instance, as for a cancelled task instance. */
	public static final int ABORTED = 9;

	private final WorkflowSession session;

	private final String id;

	private final String processId;

	private final int version;

	ProcessInstance(WorkflowSession session, String id, String processId, int version) {
		this.session = session;
		this.id = id;
		this.processId = processId;
		this.version = version;
	}

	public WorkflowProcess getWorkflowProcess() throws EngineException {
		WorkflowDefinition definition = session.persistenceService.findWorkflowDefinitionByProcessIdAndVersion(
				processId, version);
		if (definition == null) {
			throw new EngineException("No workflow definition of process " + processId + " version " + version);
		}
		return definition.getWorkflowProcess();
	}

	public void abort() {
		session.jdbcTemplate.update("update T_FF_RT_PROCESSINSTANCE set STATE=? where ID=?", ABORTED, id);
	}
}
