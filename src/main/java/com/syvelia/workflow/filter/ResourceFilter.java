/*
 * Serves browser-specific editor scripts and passes every other request on down the filter chain.
 * doFilter maps the User-Agent to a folder name and keeps only the part of the path from F_01_C_
 * onward. It then checks with isInsideDirectory that the file resolves inside that folder, and
 * copies the file to the response through sendResponseStream. The filter keeps no state, so init
 * and destroy are empty.
 */
package com.syvelia.workflow.filter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class ResourceFilter implements Filter {
	public void init(final FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;

		HttpServletResponse response = (HttpServletResponse) res;

		String servletPath = request.getServletPath();

		String browserType = null;
		{
			String agent = request.getHeader("User-Agent");
			if (agent == null) {
				agent = "";
			}
			// Chrome's User-Agent also contains Safari, so Chrome must be tested before Safari. An
			// agent that matches none of the four leaves browserType null.
			if (agent.indexOf("MSIE") >= 0) {
				browserType = "ie";
			} else if (agent.indexOf("Chrome") >= 0) {
				browserType = "chrome";
			} else if (agent.indexOf("Firefox") >= 0) {
				browserType = "firefox";
			} else if (agent.indexOf("Safari") >= 0) {
				browserType = "safari";
			}
		}

		// serve browser-specific editor scripts from /designer/editors/<browser>/
		if ((servletPath.indexOf("/designer/editors/") == 0)
				&& (servletPath.indexOf("F_01_C_") >= 0)) {
			// For /designer/editors/x/F_01_C_a.js this yields F_01_C_a.js, so any directories
			// before the marker are dropped.
			String cFileName = servletPath.substring(servletPath.indexOf("F_01_C_"), servletPath.length());
			File baseDir = new File(request.getRealPath("/designer/editors/" + browserType));
			File source = new File(request.getRealPath("/designer/editors/" + browserType + "/" + cFileName));
			// A browser that matched nothing and a name that resolves outside the browser folder
			// both get a 404 instead of file content.
			if (browserType == null || !isInsideDirectory(baseDir, source)) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			InputStream stream = FileUtils.openInputStream(source);
			sendResponseStream(response, stream);
			stream.close();
			return;
		}
		chain.doFilter(req, res);
	}

	public void destroy() {

	}

	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling folder such as editors/ie2 from matching the
		// prefix editors/ie.
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	public final void sendResponseStream(HttpServletResponse response, InputStream inputStream) {
		try {
			response.setContentType("text/javascript");
			ServletOutputStream outputStream = response.getOutputStream();

			byte buffer[] = new byte[1024];
			int len;
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
