<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="/WEB-INF/workflow.tld" %>
<%-- The monitor of the process instance processInstanceId; a double-click on a task shows its task instance. --%>
<% String id = request.getParameter("processInstanceId"); if (id == null || !id.matches("[\\w-]*")) id = ""; %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow monitor</title>
<f:head/>
<script type="text/javascript">
	function showTaskInstance(taskInstanceId) {
		document.getElementById('taskInstance').textContent = 'task instance: ' + taskInstanceId;
	}
</script>
</head>
<body style="margin:0">
	<p><a href="index.jsp">Editor</a> | Monitor
		<form style="display:inline"><input name="processInstanceId" value="<%= id %>"><button>show</button></form>
		<span id="taskInstance"></span></p>
	<div style="height:90vh"><f:monitor id="monitor" processInstanceId="<%= id %>" dblClickMethod="showTaskInstance"/></div>
</body>
</html>
