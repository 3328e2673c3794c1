/*
 * Checks the filter that serves browser-specific editor scripts. A request for
 * designer/editors/js/F_... with a Chrome User-Agent is answered from designer/editors/chrome
 * under the webapp root. A name that climbs out with .. gets 404, and other names go on down the
 * chain. The webapp root is a temporary folder that the mock servlet context uses as its resource
 * base.
 */
package com.syvelia.workflow.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/** The browser-specific editor scripts, served from the deployed application's folders. */
public class ResourceFilterTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	private final MockFilterChain chain = new MockFilterChain();

	private void request(String servletPath) throws Exception {
		// Writes the Chrome script and a web.xml outside the js folder, so the climbing request
		// has a real file it could reach.
		FileUtils.write(new File(webapp.getRoot(), "designer/editors/chrome/F_01_C_x.js"), "chrome();", StandardCharsets.UTF_8);
		FileUtils.write(new File(webapp.getRoot(), "designer/editors/WEB-INF/web.xml"), "<web-app/>", StandardCharsets.UTF_8);
		MockHttpServletRequest request = new MockHttpServletRequest(
				new MockServletContext("file:" + webapp.getRoot().getAbsolutePath()), "GET", servletPath);
		// The mock request does not derive the servlet path from the URI, so it is set by hand for
		// the filter to read.
		request.setServletPath(servletPath);
		request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
		new ResourceFilter().doFilter(request, response, chain);
	}

	@Test
	public void servesTheScriptOfTheBrowsersFolder() throws Exception {
		request("/designer/editors/js/F_01_C_x.js");
		assertEquals("text/javascript", response.getContentType());
		assertEquals("chrome();", response.getContentAsString());
		// The chain saw no request, so the filter answered itself and did not pass the request on.
		assertNull(chain.getRequest());
	}

	@Test
	public void aNameThatClimbsOutOfTheFolderIsNotFound() throws Exception {
		// After F_01_C_ the path resolves to designer/editors/WEB-INF/web.xml; the 404 and empty
		// body show it is not served.
		request("/designer/editors/js/F_01_C_../../../WEB-INF/web.xml");
		assertEquals(404, response.getStatus());
		assertEquals("", response.getContentAsString());
	}

	@Test
	public void otherRequestsPassThrough() throws Exception {
		request("/designer/editors/js/Header.js");
		assertNotNull(chain.getRequest());
	}
}
