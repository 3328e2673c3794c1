/*
 * Checks the workflow helpers against engine rows inserted directly. It covers aborting an
 * instance given either as an object or as session and id, a BusinessException for an unknown
 * instance in both forms, and withdrawing a work item. Withdrawal puts both the item and its task
 * instance back to state 1.
 */
package com.syvelia.workflow.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.syvelia.engine.IWorkItem;
import com.syvelia.engine.impl.WorkItem;
import com.syvelia.engine.impl.WorkflowSession;
import com.syvelia.workflow.Designer;
import com.syvelia.workflow.exception.BusinessException;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class WorkflowToolsTest {

	private final JdbcTemplate jdbc = Designer.jdbc();

	private Integer state(String table, String id) {
		return jdbc.queryForObject("select STATE from " + table + " where ID=?", Integer.class, id);
	}

	@Test
	public void abortProcessInstanceAbortsTheInstanceInBothForms() throws Exception {
		Designer.save("Abort");
		// Inserts both running instances (state 1) in one multi-row insert.
		jdbc.update("insert into T_FF_RT_PROCESSINSTANCE (ID, PROCESS_ID, VERSION, STATE)"
				+ " values (?, ?, ?, ?), (?, ?, ?, ?)",
				"abort-1", "Abort", 1, 1, "abort-2", "Abort", 1, 1);
		WorkflowTools.abortProcessInstance(WorkflowTools.getWorkflowSession().findProcessInstanceById("abort-1"));
		WorkflowTools.abortProcessInstance(WorkflowTools.getWorkflowSession(), "abort-2");
		// Both forms bring the instance to state 9.
		assertEquals(Integer.valueOf(9), state("T_FF_RT_PROCESSINSTANCE", "abort-1"));
		assertEquals(Integer.valueOf(9), state("T_FF_RT_PROCESSINSTANCE", "abort-2"));
	}

	@Test
	public void abortProcessInstanceReportsAnUnknownInstanceInBothForms() {
		try {
			// findProcessInstanceById gives null for an unknown id, so the one-argument form must
			// report a null instance as a BusinessException.
			WorkflowTools.abortProcessInstance(WorkflowTools.getWorkflowSession().findProcessInstanceById("no-such"));
			fail("aborted an unknown instance");
		} catch (BusinessException expected) {
		}
		try {
			WorkflowTools.abortProcessInstance(WorkflowTools.getWorkflowSession(), "no-such");
			fail("aborted an unknown instance");
		} catch (BusinessException expected) {
		}
	}

	@Test
	public void withdrawWorkItemRunsTheWorkItemAndItsTaskInstanceAgain() throws Exception {
		// The task and the work item both start at state 7, and withdrawal should move each of
		// them to 1.
		jdbc.update("insert into T_FF_RT_TASKINSTANCE (ID, STATE) values (?, ?)", "withdraw-task", 7);
		jdbc.update("insert into T_FF_RT_WORKITEM (ID, TASKINSTANCE_ID, STATE) values (?, ?, ?)",
				"withdraw-item", "withdraw-task", 7);
		WorkflowSession session = (WorkflowSession) WorkflowTools.getWorkflowSession();
		IWorkItem workItem = new WorkItem(session, "withdraw-item");

		// The session taken from the work item is the same object as the shared session.
		assertSame(session, WorkflowTools.getWorkflowSession(workItem));
		assertSame(workItem, WorkflowTools.withdrawWorkItem(workItem));
		assertEquals(Integer.valueOf(1), state("T_FF_RT_WORKITEM", "withdraw-item"));
		assertEquals(Integer.valueOf(1), state("T_FF_RT_TASKINSTANCE", "withdraw-task"));
		try {
			// A null work item is refused with a BusinessException carrying a fixed message.
			WorkflowTools.withdrawWorkItem(null);
			fail("withdrew no work item");
		} catch (BusinessException expected) {
			assertEquals("代办工作（WorkItem）不存在，无法签收。", expected.getMessage());
		}
	}
}
