/*
 * Checks how the monitor servlet colors a process instance whose engine rows the setup inserts by
 * hand. Finished elements show green, current ones orange and unreached ones gray, read from the
 * style attribute of each element's fwfElement in the answered FXml. The step view counts only
 * rows whose step number is no higher than the requested step.
 */
package com.syvelia.workflow.designer;

import static org.junit.Assert.assertEquals;

import com.syvelia.workflow.Designer;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The monitor on an instance whose rows the engine would write: here the test inserts them. */
public class MonitorJobsTest {

	/**
	 * Builds instance monitor-1. Task Apply is done at step 1 (state 7). Notify is done (state 7)
	 * and Archive is running (state 1), both at step 3. Three trace rows record transitions T1, T2
	 * and T3 through synchronizer S1.
	 */
	@BeforeClass
	public static void runTheProcessToStepThree() {
		Designer.save("Monitor");
		JdbcTemplate jdbc = Designer.jdbc();
		jdbc.update("insert into T_FF_RT_PROCESSINSTANCE (ID, PROCESS_ID, VERSION, STATE) values (?, ?, ?, ?)",
				"monitor-1", "Monitor", 1, 1);
		String task = "insert into T_FF_RT_TASKINSTANCE (ID, TASK_ID, ACTIVITY_ID, STATE, PROCESSINSTANCE_ID, STEP_NUMBER,"
				+ " ASSIGNMENT_STRATEGY) values (?, ?, ?, ?, ?, ?, ?)";
		jdbc.update(task, "monitor-t1", "Monitor.A1.Apply", "Monitor.A1", 7, "monitor-1", 1, "ALL");
		jdbc.update(task, "monitor-t2", "Monitor.A2.Notify", "Monitor.A2", 7, "monitor-1", 3, "ALL");
		jdbc.update(task, "monitor-t3", "Monitor.A2.Archive", "Monitor.A2", 1, "monitor-1", 3, "ALL");
		jdbc.update("insert into T_FF_RT_WORKITEM (ID, TASKINSTANCE_ID, STATE, ACTOR_ID) values (?, ?, ?, ?)",
				"monitor-w1", "monitor-t1", 7, "tom");
		String trace = "insert into T_FF_HIST_TRACE (ID, PROCESSINSTANCE_ID, STEP_NUMBER, MINOR_NUMBER, TYPE, EDGE_ID,"
				+ " FROM_NODE_ID, TO_NODE_ID) values (?, ?, ?, ?, ?, ?, ?, ?)";
		jdbc.update(trace, "monitor-h1", "monitor-1", 1, 1, "Transition", "Monitor.T1", "Monitor.START", "Monitor.A1");
		jdbc.update(trace, "monitor-h2", "monitor-1", 2, 2, "Transition", "Monitor.T2", "Monitor.A1", "Monitor.S1");
		jdbc.update(trace, "monitor-h3", "monitor-1", 3, 1, "Transition", "Monitor.T3", "Monitor.S1", "Monitor.A2");
	}

	/**
	 * Finds the element with that workflowId and returns its fwfElement's style. The id is pasted
	 * into the XPath, and a missing element gives a NullPointerException.
	 */
	private static String style(Document fxml, String workflowId) {
		return ((Element) fxml.selectSingleNode("//*[@workflowId='" + workflowId + "']/fwfElement")).attributeValue("style");
	}

	@Test
	public void firstViewShowsTheLastStep() throws Exception {
		JSONObject reply = Designer.call(new WorkflowShowServlet(), "showFirstAjax", "processInstanceId", "monitor-1");
		assertEquals("0", reply.getString("frameControlIsError"));
		// The highest step number in the rows is 3, and the first view opens at that last step.
		assertEquals("3", reply.getString("totleStep"));
		assertEquals("3", reply.getString("tempStep"));
		Document fxml = DocumentHelper.parseText(reply.getString("frameXml"));
		assertEquals("taskGreen", style(fxml, "Monitor.A1.Apply"));
		assertEquals("taskGreen", style(fxml, "Monitor.A2.Notify"));
		assertEquals("taskOrange", style(fxml, "Monitor.A2.Archive"));
		// A1's only task is done, so its lane is green. A2 holds the running Archive task, so its
		// lane is orange.
		assertEquals("swimlaneGreen", style(fxml, "Monitor.A1"));
		assertEquals("swimlaneOrange", style(fxml, "Monitor.A2"));
		assertEquals("edgeGreen", style(fxml, "Monitor.T3"));
		// T4 has no trace row, so it stays gray.
		assertEquals("edgeGray", style(fxml, "Monitor.T4"));
		assertEquals("symbol;image=images/symbols/event_intermediateGreen.png", style(fxml, "Monitor.S1"));
		// The task in the FXml carries the id of its task-instance row, which the monitor needs to
		// open that task.
		assertEquals("monitor-t1", ((Element) fxml.selectSingleNode("//Task[@workflowId='Monitor.A1.Apply']"))
				.attributeValue("taskInstanceId"));
	}

	@Test
	public void stepViewCountsOnlyTheRowsUpToTheStep() throws Exception {
		// At step 1 only Apply (step 1) and trace h1 on T1 count. Notify and T3, at step 3, fall
		// back to gray.
		JSONObject reply = Designer.call(new WorkflowShowServlet(), "showStepAjax", "processInstanceId", "monitor-1",
				"tempStep", "1");
		assertEquals("0", reply.getString("frameControlIsError"));
		Document fxml = DocumentHelper.parseText(reply.getString("frameXml"));
		assertEquals("taskGreen", style(fxml, "Monitor.A1.Apply"));
		assertEquals("taskGray", style(fxml, "Monitor.A2.Notify"));
		assertEquals("swimlaneGray", style(fxml, "Monitor.A2"));
		assertEquals("edgeGreen", style(fxml, "Monitor.T1"));
		assertEquals("edgeGray", style(fxml, "Monitor.T3"));
	}

	@Test
	public void anUnknownInstanceAnswersNoFxml() {
		for (String function : new String[] { "showFirstAjax", "showStepAjax" }) {
			JSONObject reply = Designer.call(new WorkflowShowServlet(), function, "processInstanceId", "no-such-instance");
			// An unknown instance is not an error; both views answer with an empty frameXml.
			assertEquals("0", reply.getString("frameControlIsError"));
			assertEquals("", reply.getString("frameXml"));
		}
	}
}
