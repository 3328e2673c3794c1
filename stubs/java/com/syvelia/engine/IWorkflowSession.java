/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine;

public interface IWorkflowSession {

	/** @return the process instance, or null when there is none of that id */
	IProcessInstance findProcessInstanceById(String id);
}
