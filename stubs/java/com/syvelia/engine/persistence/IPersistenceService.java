/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.persistence;

import com.syvelia.engine.definition.WorkflowDefinition;

public interface IPersistenceService {

	/** @return the definition, or null when there is none of that id */
	WorkflowDefinition findWorkflowDefinitionById(String id);

	void saveOrUpdateWorkflowDefinition(WorkflowDefinition workflowDefinition);
}
