<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="/WEB-INF/workflow.tld" %>
<%-- The designer's start page: the editor of the definition defId, or of a new one. --%>
<% String defId = request.getParameter("defId"); if (defId == null || !defId.matches("[\\w-]*")) defId = ""; %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow designer</title>
<f:head/>
</head>
<body style="margin:0">
	<p>Editor | <a href="model.jsp?defId=<%= defId %>">Model view</a> | <a href="monitor.jsp">Monitor</a></p>
	<div style="height:90vh"><f:editor id="editor" defId="<%= defId %>"/></div>
</body>
</html>
