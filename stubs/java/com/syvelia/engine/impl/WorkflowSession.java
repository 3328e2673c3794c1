/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.impl;

import com.syvelia.engine.IProcessInstance;
import com.syvelia.engine.IWorkflowSession;
import com.syvelia.engine.persistence.PersistenceService;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/** Finds the process instances that the engine keeps in T_FF_RT_PROCESSINSTANCE. */
public class WorkflowSession implements IWorkflowSession {

	final JdbcTemplate jdbcTemplate;

	final PersistenceService persistenceService;

	public WorkflowSession(JdbcTemplate jdbcTemplate, PersistenceService persistenceService) {
		this.jdbcTemplate = jdbcTemplate;
		this.persistenceService = persistenceService;
	}

	public IProcessInstance findProcessInstanceById(String id) {
		List<Map<String, Object>> rows = jdbcTemplate.queryForList(
				"select PROCESS_ID, VERSION from T_FF_RT_PROCESSINSTANCE where ID=?", id);
		if (rows.isEmpty()) {
			return null;
		}
		return new ProcessInstance(this, id, (String) rows.get(0).get("PROCESS_ID"),
				((Number) rows.get(0).get("VERSION")).intValue());
	}
}
