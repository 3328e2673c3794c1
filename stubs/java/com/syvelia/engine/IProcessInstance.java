/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine;

import com.syvelia.model.WorkflowProcess;

public interface IProcessInstance {

	WorkflowProcess getWorkflowProcess() throws EngineException;

	void abort();
}
