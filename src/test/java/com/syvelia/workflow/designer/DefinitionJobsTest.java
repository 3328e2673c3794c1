/*
 * Drives the editor servlet's definition jobs against the shared in-memory database and checks the
 * rows of T_FF_DF_WORKFLOWDEF. It covers table creation, save as insert and then update, the
 * refusal to change or delete a published definition, load, the model view, and delete guarded by
 * process instances. Each test saves under its own process name, so versions and counts, which are
 * kept per process id, don't collide between tests.
 */
package com.syvelia.workflow.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvelia.workflow.Designer;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The editor's stored definitions, kept by the engine in T_FF_DF_WORKFLOWDEF. */
public class DefinitionJobsTest {

	/**
	 * The five engine tables, in the order they are dropped; the count query below binds them to
	 * its five placeholders.
	 */
	private static final String[] TABLES = { "T_FF_DF_WORKFLOWDEF", "T_FF_RT_PROCESSINSTANCE", "T_FF_RT_TASKINSTANCE",
			"T_FF_RT_WORKITEM", "T_FF_HIST_TRACE" };

	private final JdbcTemplate jdbc = Designer.jdbc();

	/**
	 * Reads one column of a definition row as a string. The column name is concatenated into the
	 * SQL, so only constant names are passed. No matching row raises
	 * EmptyResultDataAccessException.
	 */
	private String column(String column, String id) {
		return jdbc.queryForObject("select " + column + " from T_FF_DF_WORKFLOWDEF where ID=?", String.class, id);
	}

	@Test
	public void createTablesMakesTheEngineTablesOnAnEmptyDatabase() {
		for (String table : TABLES) {
			// A drop fails if the table is missing, so this relies on Designer's static setup
			// having created all five.
			jdbc.execute("drop table " + table);
		}
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "createTablesAjax");
		assertEquals("0", reply.getString("frameControlIsError"));
		// Counting 5 in H2's INFORMATION_SCHEMA shows that each of the five tables exists again.
		assertEquals(Integer.valueOf(5), jdbc.queryForObject("select count(*) from INFORMATION_SCHEMA.TABLES"
				+ " where TABLE_NAME in (?, ?, ?, ?, ?)", Integer.class, (Object[]) TABLES));
	}

	@Test
	public void saveStoresANewUnpublishedDefinitionAndUpdatesItById() {
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "saveAjax", "frameXml", Designer.process("Save"));
		String id = reply.getString("id");
		// A first save gives STATE 0 (not published) and VERSION 1, and takes PROCESS_ID from the
		// process name.
		assertEquals("保存成功！", reply.getString("frameControlBackMessage"));
		assertEquals("0", column("STATE", id));
		assertEquals("1", column("VERSION", id));
		assertEquals("Save", column("PROCESS_ID", id));

		// Changes only the display name, so the update can be seen in DISPLAY_NAME.
		String changed = Designer.process("Save").replace("请假流程", "请假流程二");
		// Passing id makes save update that row in place; the count of 1 below shows that no
		// second row was added.
		reply = Designer.call(new WorkflowEditorServlet(), "saveAjax", "frameXml", changed, "id", id);
		assertEquals(id, reply.getString("id"));
		assertEquals("请假流程二", column("DISPLAY_NAME", id));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"select count(*) from T_FF_DF_WORKFLOWDEF where PROCESS_ID=?", Integer.class, "Save"));

		// A save without id adds a new definition for the same process id, and the version goes
		// from 1 to 2.
		assertEquals("2", column("VERSION", Designer.save("Save")));
	}

	@Test
	public void aPublishedDefinitionIsNotChanged() {
		String id = Designer.save("Published");
		// Publishes the definition by setting STATE to 1 directly in the row.
		jdbc.update("update T_FF_DF_WORKFLOWDEF set STATE=? where ID=?", "1", id);
		String changed = Designer.process("Published").replace("请假流程", "请假流程二");
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "saveAjax", "frameXml", changed, "id", id);
		assertEquals("1", reply.getString("frameControlIsError"));
		// The message names the display name from the submitted XML, while the stored row keeps
		// the old one.
		assertEquals("流程【请假流程二】已经发布，不能进行修改。如需修改，请先取消发布后再尝试。",
				reply.getString("frameControlErrorMessage"));
		assertEquals("请假流程", column("DISPLAY_NAME", id));
	}

	@Test
	public void loadAnswersTheStoredDefinitionAsEditorFxml() {
		String id = Designer.save("Load");
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "loadAjax", "id", id);
		assertEquals("0", reply.getString("frameControlIsError"));
		// The loaded FXml need not match the source text, so both are exported to WPDL; equal WPDL
		// means the same process came back.
		String wpdl = Designer.call(new WorkflowEditorServlet(), "getXmlAjax", "frameXml", Designer.process("Load"))
				.getString("frameXml");
		assertEquals(wpdl, Designer.call(new WorkflowEditorServlet(), "getXmlAjax", "frameXml",
				reply.getString("frameXml")).getString("frameXml"));

		reply = Designer.call(new WorkflowEditorServlet(), "loadAjax", "id", "no-such-id");
		assertEquals("1", reply.getString("frameControlIsError"));
		assertEquals("无流程定义", reply.getString("frameControlErrorMessage"));
	}

	@Test
	public void modelViewAnswersTheStoredDefinitionAsModelFxml() {
		String id = Designer.save("Model");
		for (BaseServlet servlet : new BaseServlet[] { new WorkflowEditorServlet(), new WorkflowModelServlet() }) {
			JSONObject reply = Designer.call(servlet, "loadModelAjax", "id", id);
			assertEquals("0", reply.getString("frameControlIsError"));
			// Both servlets answer the model view the same way, with each task written with state
			// -1.
			assertTrue(reply.getString("frameXml").contains("workflowId=\"Model.A1.Apply\" description=\"fill in\""
					+ " href=\"\" name=\"Apply\" state=\"-1\""));
		}
	}

	@Test
	public void deleteRemovesAnUnusedDefinitionAndKeepsOneWithAProcessInstance() {
		String unused = Designer.save("Delete");
		// Two saves give versions 1 and 2. The instance row below refers to process id Delete and
		// version 2, so only the second definition is in use.
		String used = Designer.save("Delete");
		jdbc.update("insert into T_FF_RT_PROCESSINSTANCE (ID, PROCESS_ID, VERSION) values (?, ?, ?)",
				"delete-1", "Delete", 2);

		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "deleteAjax", "id", unused);
		assertEquals("0", reply.getString("frameControlIsError"));
		assertEquals("删除成功！", reply.getString("frameControlBackMessage"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject(
				"select count(*) from T_FF_DF_WORKFLOWDEF where ID=?", Integer.class, unused));

		reply = Designer.call(new WorkflowEditorServlet(), "deleteAjax", "id", used);
		assertEquals("1", reply.getString("frameControlIsError"));
		assertEquals("流程【请假流程 processId:Delete version:2】已经发布并进行交易，无法删除。",
				reply.getString("frameControlErrorMessage"));
		// The in-use definition stays, still at version 2.
		assertEquals("2", column("VERSION", used));
	}

	@Test
	public void deleteKeepsAPublishedDefinition() {
		String id = Designer.save("DeletePublished");
		jdbc.update("update T_FF_DF_WORKFLOWDEF set STATE=? where ID=?", "1", id);
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "deleteAjax", "id", id);
		assertEquals("1", reply.getString("frameControlIsError"));
		assertEquals("DeletePublished", column("PROCESS_ID", id));
	}
}
