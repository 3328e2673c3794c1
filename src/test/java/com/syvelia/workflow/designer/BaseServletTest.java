/*
 * Checks how the servlet dispatches. The frameControlSubmitFunction field picks the handler, and a
 * good reply carries frameControlIsError 0 with the handler's bean as JSON. An unknown function
 * name gives error 1, and its message contains that name.
 */
package com.syvelia.workflow.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvelia.workflow.Designer;

import net.sf.json.JSONObject;

import org.junit.Test;

public class BaseServletTest {

	@Test
	public void dispatchesToTheNamedFunctionAndAnswersTheBeanAsJson() {
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "indexAjax");
		assertEquals("0", reply.getString("frameControlIsError"));
		// frameScriptTemp holds a whole script body, so only its opening is compared.
		assertTrue(reply.getString("frameScriptTemp").startsWith("function mxConnectionHandler("));
	}

	@Test
	public void anUnknownFunctionIsAnError() {
		JSONObject reply = Designer.call(new WorkflowEditorServlet(), "noSuchAjax");
		assertEquals("1", reply.getString("frameControlIsError"));
		assertTrue(reply.getString("frameControlErrorMessage").contains("noSuchAjax"));
	}
}
