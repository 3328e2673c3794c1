/*
 * Classic JSP tag that skips its body. At the end tag it writes a script element that loads
 * Header.js from the designer editors folder under the application's context path, and then lets
 * the rest of the page run.
 */
package com.syvelia.workflow.tags;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class FHeadTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspTagException {
		return TagSupport.SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		String root = pageContext.getServletContext().getContextPath();
		try {
			pageContext.getOut().write(" <script type='text/javascript'  src='"+root+"/designer/editors/js/Header.js' ></script> ");
		} catch (IOException ex) {
			throw new JspTagException("Fatal error:hello tag conld not write to JSP out");
		}
		return TagSupport.EVAL_PAGE;
	}
}
