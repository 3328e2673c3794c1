/*
 * Simple JSP tag that writes an empty full-size iframe with the id value plus _iframe as its id.
 * It then writes a script that creates a SaviorWorkFlowModel bound to that iframe, stores it in a
 * global variable named by id, passes it defId and calls init. The tag ignores its body.
 */
package com.syvelia.workflow.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class FModelTag extends SimpleTagSupport {

	private String id;

	private String defId;

	@Override
	public void setJspBody(JspFragment jspBody) {

	}

	public void doTag() throws JspException, IOException {
		JspWriter out = getJspContext().getOut();

		out.println(" <iframe id='" + id + "_iframe'  src='' width='100%' height='100%' frameborder='no' border='0' marginwidth='0' marginheight='0' scrolling='no' allowtransparency='yes'> ");
		out.println(" </iframe> ");

		out.println(" <script type='text/javascript' encode='false' > ");
		out.println(" var " + id + " = new SaviorWorkFlowModel('" + id + "_iframe'); ");
		// defId is placed between single quotes, so an unset attribute reaches the script as the
		// text null rather than as a missing value.
		out.println(" " + id + ".initDefId('" + defId + "'); ");
		out.println(" " + id + ".init();");
		out.println(" </script>  ");

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

}
