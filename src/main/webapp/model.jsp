<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="/WEB-INF/workflow.tld" %>
<%-- The read-only model view of the definition defId. --%>
<% String defId = request.getParameter("defId"); if (defId == null || !defId.matches("[\\w-]*")) defId = ""; %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow model</title>
<f:head/>
</head>
<body style="margin:0">
	<p><a href="index.jsp?defId=<%= defId %>">Editor</a> | Model view | <a href="monitor.jsp">Monitor</a></p>
	<div style="height:90vh"><f:model id="model" defId="<%= defId %>"/></div>
</body>
</html>
