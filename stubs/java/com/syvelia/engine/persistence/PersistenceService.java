/* Stand-in for the workflow engine, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.engine.persistence;

import com.syvelia.engine.definition.WorkflowDefinition;
import com.syvelia.model.io.Dom4JWPDLParser;
import com.syvelia.model.io.Dom4JWPDLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps each workflow definition as a row of T_FF_DF_WORKFLOWDEF, its process as WPDL text.
 * STATE is '1' for a published definition and '0' otherwise.
 */
public class PersistenceService implements IPersistenceService {

	private static final String SELECT = "select * from T_FF_DF_WORKFLOWDEF where ";

	private final JdbcTemplate jdbcTemplate;

	private final RowMapper<WorkflowDefinition> rowMapper = new RowMapper<WorkflowDefinition>() {
		public WorkflowDefinition mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkflowDefinition definition = new WorkflowDefinition();
			definition.setId(rs.getString("ID"));
			definition.setVersion(rs.getInt("VERSION"));
			definition.setState("1".equals(rs.getString("STATE")));
			definition.setDisplayName(rs.getString("DISPLAY_NAME"));
			definition.setDescription(rs.getString("DESCRIPTION"));
			definition.setDefinitionType(rs.getString("DEFINITION_TYPE"));
			definition.setUploadUser(rs.getString("UPLOAD_USER"));
			definition.setUploadTime(rs.getTimestamp("UPLOAD_TIME"));
			try {
				definition.setWorkflowProcess(new Dom4JWPDLParser().parse(
						new ByteArrayInputStream(rs.getString("PROCESS_CONTENT").getBytes(StandardCharsets.UTF_8))));
			} catch (Exception e) {
				throw new IllegalStateException("Unreadable process of workflow definition " + definition.getId(), e);
			}
			return definition;
		}
	};

	public PersistenceService(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public WorkflowDefinition findWorkflowDefinitionById(String id) {
		return first(jdbcTemplate.query(SELECT + "ID=?", rowMapper, id));
	}

	public WorkflowDefinition findWorkflowDefinitionByProcessIdAndVersion(String processId, int version) {
		return first(jdbcTemplate.query(SELECT + "PROCESS_ID=? and VERSION=?", rowMapper, processId, version));
	}

	/**
	 * A definition without an id is inserted with a new id and the next version of its process id;
	 * one with an id updates that row.
	 */
	public void saveOrUpdateWorkflowDefinition(WorkflowDefinition definition) {
		String content;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new Dom4JWPDLSerializer().serialize(definition.getWorkflowProcess(), out);
			content = out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (definition.getId() == null) {
			definition.setId(UUID.randomUUID().toString());
			definition.setVersion(jdbcTemplate.queryForObject(
					"select coalesce(max(VERSION), 0) + 1 from T_FF_DF_WORKFLOWDEF where PROCESS_ID=?",
					Integer.class, definition.getProcessId()));
			jdbcTemplate.update("insert into T_FF_DF_WORKFLOWDEF (ID, VERSION) values (?, ?)", definition.getId(),
					definition.getVersion());
		}
		jdbcTemplate.update("update T_FF_DF_WORKFLOWDEF set PROCESS_ID=?, STATE=?, DISPLAY_NAME=?, DESCRIPTION=?,"
				+ " DEFINITION_TYPE=?, UPLOAD_USER=?, UPLOAD_TIME=?, PROCESS_CONTENT=? where ID=?",
				definition.getProcessId(), definition.getState() ? "1" : "0", definition.getDisplayName(),
				definition.getDescription(), definition.getDefinitionType(), definition.getUploadUser(),
				definition.getUploadTime(), content, definition.getId());
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
