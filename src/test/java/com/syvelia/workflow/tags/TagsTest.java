/*
 * Renders each JSP tag against a mock page context and compares the exact HTML. The head tag
 * writes the script element for Header.js under the context path. The editor, model and monitor
 * tags write a shared iframe, then a script that builds the matching object on it, passes the
 * definition or instance id, and calls init.
 */
package com.syvelia.workflow.tags;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.SimpleTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** The HTML that each tag writes into the page. */
public class TagsTest {

	/**
	 * The shared prefix of the three tags. With id flow, the iframe id is flow_iframe, and the
	 * script refers to it by that id.
	 */
	private static final String IFRAME = " <iframe id='flow_iframe'  src='' width='100%' height='100%' frameborder='no'"
			+ " border='0' marginwidth='0' marginheight='0' scrolling='no' allowtransparency='yes'> \n </iframe> \n"
			+ " <script type='text/javascript' encode='false' > \n";

	private final MockServletContext servletContext = new MockServletContext();

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	private final MockPageContext pageContext = new MockPageContext(servletContext,
			new MockHttpServletRequest(servletContext), response);

	/**
	 * The page writer buffers, so it is flushed before reading. Platform line separators become \n
	 * so the expected strings hold on every OS.
	 */
	private String render(SimpleTagSupport tag) throws Exception {
		tag.setJspContext(pageContext);
		tag.doTag();
		pageContext.getOut().flush();
		return response.getContentAsString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void headLoadsHeaderJsOfTheApplication() throws Exception {
		servletContext.setContextPath("/designer-app");
		FHeadTag tag = new FHeadTag();
		tag.setPageContext(pageContext);
		// The head tag is a classic tag that writes in doEndTag and returns EVAL_PAGE so the rest
		// of the page is still processed.
		assertEquals(TagSupport.EVAL_PAGE, tag.doEndTag());
		pageContext.getOut().flush();
		assertEquals(" <script type='text/javascript'  src='/designer-app/designer/editors/js/Header.js' ></script> ",
				response.getContentAsString());
	}

	@Test
	public void editorStartsTheEditorOfTheDefinition() throws Exception {
		FEditorTag tag = new FEditorTag();
		tag.setId("flow");
		tag.setDefId("def-1");
		assertEquals(IFRAME + " var flow = new SaviorWorkFlowEditor('flow_iframe'); \n flow.initDefId('def-1'); \n"
				+ " flow.init();\n </script>  \n", render(tag));
	}

	@Test
	public void modelStartsTheModelViewOfTheDefinition() throws Exception {
		FModelTag tag = new FModelTag();
		tag.setId("flow");
		tag.setDefId("def-1");
		assertEquals(IFRAME + " var flow = new SaviorWorkFlowModel('flow_iframe'); \n flow.initDefId('def-1'); \n"
				+ " flow.init();\n </script>  \n", render(tag));
	}

	@Test
	public void monitorStartsTheMonitorOfTheInstance() throws Exception {
		FMonitorTag tag = new FMonitorTag();
		tag.setId("flow");
		tag.setProcessInstanceId("instance-1");
		tag.setDblClickMethod("openTask");
		assertEquals(IFRAME + " var flow = new SaviorWorkFlowMonitor('flow_iframe'); \n"
				+ " flow.initProcessInstanceId('instance-1'); \n flow.initDblClickMethod('openTask'); \n"
				+ " flow.init();\n </script>  \n", render(tag));
	}
}
