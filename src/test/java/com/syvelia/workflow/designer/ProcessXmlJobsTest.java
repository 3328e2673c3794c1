/*
 * Exercises the FXml conversion jobs through both designer servlets: getXmlAjax exports editor
 * FXml to WPDL, setXmlAjax imports WPDL back, and validateAjax checks the structure. Export is
 * checked by fragments for each kind of element, and import by exporting again and comparing with
 * the first export. Both servlets must give the same WPDL.
 */
package com.syvelia.workflow.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvelia.workflow.Designer;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Export, import and validation of the designer's FXml, as the designer page calls them. */
public class ProcessXmlJobsTest {

	/**
	 * Asserts that the call succeeded and returns the WPDL from frameXml.
	 */
	private static String export(BaseServlet servlet, String fxml) {
		JSONObject reply = Designer.call(servlet, "getXmlAjax", "frameXml", fxml);
		assertEquals("0", reply.getString("frameControlIsError"));
		return reply.getString("frameXml");
	}

	@Test
	public void exportGivesWpdlWithEveryElement() {
		String wpdl = export(new WorkflowEditorServlet(), Designer.process("Leave"));
		// The fragments cover listeners, extended attributes, data fields, the bounds kept as
		// SAVIOR_FLOW extended attributes, every node kind, task forms, duration, performer,
		// subflow, transitions with edge points, and loops.
		String[] expected = { "<WorkflowProcess name=\"Leave\" displayName=\"请假流程\"",
				"<EventListener className=\"com.example.ProcessListenerB\"/>", "<ExtendedAttribute name=\"owner\" value=\"hr\"/>",
				"<DataField name=\"days\"", "<ExtendedAttribute name=\"SAVIOR_FLOW.bounds.x\" value=\"10\"/>",
				"<StartNode name=\"START\"", "<Activity name=\"A1\" displayName=\"申请\" description=\"apply\" completionStrategy=\"ALL\">",
				"type=\"FORM\" priority=\"2\"", "<Duration value=\"3\" unit=\"DAY\" businessTime=\"true\"/>",
				"<Performer name=\"applicant\" displayName=\"申请人\" description=\"who asks\" assignmentHandler=\"com.example.SelfHandler\"/>",
				"<EditForm name=\"edit\"", "<ListForm name=\"list\" displayName=\"列表\" description=\"list form\" uri=\"/list.jsp\"/>",
				"<TaskRef name=\"Approve\" reference=\"Leave.Approve\"/>", "<Application name=\"mail\"", "type=\"SUBFLOW\"",
				"workflowProcessId=\"Archive\"", "<Synchronizer name=\"S2\"", "<EndNode name=\"END\"",
				"<Transition name=\"T1\" displayName=\"提交\" from=\"Leave.START\" to=\"Leave.A1\" condition=\"\">",
				"<ExtendedAttribute name=\"SAVIOR_FLOW.edgePointList\" value=\"(60,116)\"/>",
				"<Loop name=\"L1\" displayName=\"重做\" description=\"again\" from=\"Leave.S2\" to=\"Leave.S1\" condition=\"redo\">" };
		for (String fragment : expected) {
			assertTrue(fragment, wpdl.contains(fragment));
		}
		assertEquals(wpdl, export(new WorkflowModelServlet(), Designer.process("Leave")));
	}

	@Test
	public void importGivesFxmlThatParsesIntoTheSameProcess() {
		String wpdl = export(new WorkflowEditorServlet(), Designer.process("Leave"));
		for (BaseServlet servlet : new BaseServlet[] { new WorkflowEditorServlet(), new WorkflowModelServlet() }) {
			JSONObject reply = Designer.call(servlet, "setXmlAjax", "frameXml", wpdl);
			assertEquals("0", reply.getString("frameControlIsError"));
			assertTrue(reply.getString("frameXml").contains("<fireWorkflowProcess>"));
			// Re-exporting the imported FXml gives the same WPDL, so the WPDL survives the trip to
			// FXml and back.
			assertEquals(wpdl, export(servlet, reply.getString("frameXml")));
		}
	}

	@Test
	public void validateAcceptsAWellFormedProcessAndRejectsOneWithoutEndNode() {
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "validateAjax", "frameXml", Designer.process("Leave"));
		assertEquals("0", reply.getString("frameControlIsError"));
		assertEquals("校验通过！", reply.getString("frameControlBackMessage"));

		// Deletes the lines of Symbol 13 and Edge 18, which the validator then reports as a
		// missing end node. Each match stops at the line end, so this relies on one element per
		// line in process.fxml.
		String withoutEnd = Designer.process("Leave").replaceAll("<Symbol id=\"13\"[^\n]*\n", "")
				.replaceAll("<Edge id=\"18\"[^\n]*\n", "");
		reply = Designer.call(new WorkflowEditorServlet(), "validateAjax", "frameXml", withoutEnd);
		assertEquals("1", reply.getString("frameControlIsError"));
		assertEquals("流程格式错误，无法发布。流程没有结束节点。", reply.getString("frameControlErrorMessage"));
	}

	@Test
	public void anEdgeToAnUnknownCellIsAParseError() {
		// Pointing the edge at cell 99, which does not exist, makes parsing fail before
		// validation, with the generic parse message.
		String broken = Designer.process("Leave").replace("source=\"12\" target=\"13\"", "source=\"12\" target=\"99\"");
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "validateAjax", "frameXml", broken);
		assertEquals("1", reply.getString("frameControlIsError"));
		assertEquals("Error parsing document.", reply.getString("frameControlErrorMessage"));
	}
}
