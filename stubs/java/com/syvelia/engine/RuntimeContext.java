/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine;

import com.syvelia.engine.impl.WorkflowSession;
import com.syvelia.engine.kernel.KernelManager;
import com.syvelia.engine.persistence.IPersistenceService;
import com.syvelia.engine.persistence.PersistenceService;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** The engine's services, kept on the project's own database (the Spring bean runtimeContext). */
public class RuntimeContext {

	private final PersistenceService persistenceService;

	private final WorkflowSession workflowSession;

	private final KernelManager kernelManager = new KernelManager();

	public RuntimeContext(DataSource dataSource) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		persistenceService = new PersistenceService(jdbcTemplate);
		workflowSession = new WorkflowSession(jdbcTemplate, persistenceService);
	}

	public IPersistenceService getPersistenceService() {
		return persistenceService;
	}

	public IWorkflowSession getWorkflowSession() {
		return workflowSession;
	}

	public KernelManager getKernelManager() {
		return kernelManager;
	}
}
