package com.syvelia.workflow;

import com.syvelia.workflow.designer.WorkflowEditorServlet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * The application as web.xml joins it, for the tests: the Spring configuration of the web
 * application on an in-memory database whose tables createTablesAjax made, and the servlets
 * called behind the character encoding filter with the designer's form fields.
 */
public final class Designer {

	private static final FileSystemXmlApplicationContext CONTEXT;

	static {
		System.setProperty("db.url", "jdbc:h2:mem:designer;DB_CLOSE_DELAY=-1");
		CONTEXT = new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
		call(new WorkflowEditorServlet(), "createTablesAjax");
	}

	private Designer() {
	}

	/** Posts the function name and the field/value pairs, and reads the JSON reply. */
	public static JSONObject call(HttpServlet servlet, String function, String... fields) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		request.addParameter("frameControlSubmitFunction", function);
		for (int i = 0; i < fields.length; i += 2) {
			request.addParameter(fields[i], fields[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		CharacterEncodingFilter encoding = new CharacterEncodingFilter();
		encoding.setEncoding("UTF-8");
		encoding.setForceEncoding(true);
		try {
			new MockFilterChain(servlet, encoding).doFilter(request, response);
			return JSONObject.fromObject(response.getContentAsString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The hand-written editor FXml of src/test/resources/process.fxml, its process named name. */
	public static String process(String name) {
		try (InputStream in = Designer.class.getResourceAsStream("/process.fxml")) {
			return IOUtils.toString(in, StandardCharsets.UTF_8).replace("Leave", name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves the process of process(name) as a new definition and gives its id. */
	public static String save(String name) {
		return call(new WorkflowEditorServlet(), "saveAjax", "frameXml", process(name)).getString("id");
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate(CONTEXT.getBean("dataSource", DataSource.class));
	}
}
