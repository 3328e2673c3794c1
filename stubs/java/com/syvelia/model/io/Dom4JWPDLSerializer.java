/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.io;

import com.syvelia.model.AbstractWFElement;
import com.syvelia.model.DataField;
import com.syvelia.model.EventListener;
import com.syvelia.model.FormTask;
import com.syvelia.model.SubflowTask;
import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.ToolTask;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.net.Activity;
import com.syvelia.model.net.Edge;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.resource.AbstractResource;
import com.syvelia.model.resource.Form;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Writes a process as this stand-in's own plain XML, in UTF-8: one element per process element,
 * named after its kind, with its fields as attributes (a null field is left out), its event
 * listeners and extended attributes as EventListener and ExtendedAttribute children, and the
 * resources of a task as children named after their role. Dom4JWPDLParser reads it back.
 */
public class Dom4JWPDLSerializer {

	public void serialize(WorkflowProcess wp, OutputStream out) throws IOException {
		Document document = DocumentHelper.createDocument();
		Element root = write(document, "WorkflowProcess", wp, "resourceFile", wp.getResourceFile(),
				"resourceManager", wp.getResourceManager(), "taskInstanceCreator", wp.getTaskInstanceCreator(),
				"formTaskInstanceRunner", wp.getFormTaskInstanceRunner(),
				"toolTaskInstanceRunner", wp.getToolTaskInstanceRunner(),
				"subflowTaskInstanceRunner", wp.getSubflowTaskInstanceRunner(),
				"formTaskInstanceCompletionEvaluator", wp.getFormTaskInstanceCompletionEvaluator(),
				"toolTaskInstanceCompletionEvaluator", wp.getToolTaskInstanceCompletionEvaluator(),
				"subflowTaskInstanceCompletionEvaluator", wp.getSubflowTaskInstanceCompletionEvaluator());
		for (DataField dataField : wp.getDataFields()) {
			write(root, "DataField", dataField, "dataType", dataField.getDataType(), "initialValue",
					dataField.getInitialValue());
		}
		if (wp.getStartNode() != null) {
			write(root, "StartNode", wp.getStartNode());
		}
		writeTasks(root, wp.getTasks());
		for (Activity activity : wp.getActivities()) {
			Element element = write(root, "Activity", activity, "completionStrategy",
					activity.getCompletionStrategy());
			writeTasks(element, activity.getInlineTasks());
			for (TaskRef taskRef : activity.getTaskRefs()) {
				write(element, "TaskRef", taskRef, "reference", taskRef.getReferencedTask().getId());
			}
		}
		for (Synchronizer synchronizer : wp.getSynchronizers()) {
			write(root, "Synchronizer", synchronizer);
		}
		for (AbstractWFElement endNode : wp.getEndNodes()) {
			write(root, "EndNode", endNode);
		}
		writeEdges(root, "Transition", wp.getTransitions());
		writeEdges(root, "Loop", wp.getLoops());

		XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
		writer.write(document);
		writer.flush();
	}

	private void writeTasks(Element parent, List<Task> tasks) {
		for (Task task : tasks) {
			Element element = write(parent, "Task", task, "type", task.getType(), "priority",
					String.valueOf(task.getPriority()), "taskInstanceCreator", task.getTaskInstanceCreator(),
					"taskInstanceRunner", task.getTaskInstanceRunner(), "taskInstanceCompletionEvaluator",
					task.getTaskInstanceCompletionEvaluator(), "loopStrategy", task.getLoopStrategy());
			if (task.getDuration() != null) {
				attributes(element.addElement("Duration"), "value", String.valueOf(task.getDuration().getValue()),
						"unit", task.getDuration().getUnit(), "businessTime",
						String.valueOf(task.getDuration().isBusinessTime()));
			}
			if (task instanceof FormTask) {
				FormTask formTask = (FormTask) task;
				attributes(element, "assignmentStrategy", formTask.getAssignmentStrategy(), "defaultView",
						formTask.getDefaultView());
				if (formTask.getPerformer() != null) {
					writeResource(element, "Performer", formTask.getPerformer(), "assignmentHandler",
							formTask.getPerformer().getAssignmentHandler());
				}
				writeForm(element, "EditForm", formTask.getEditForm());
				writeForm(element, "ViewForm", formTask.getViewForm());
				writeForm(element, "ListForm", formTask.getListForm());
			} else if (task instanceof ToolTask && ((ToolTask) task).getApplication() != null) {
				writeResource(element, "Application", ((ToolTask) task).getApplication(), "handler",
						((ToolTask) task).getApplication().getHandler());
			} else if (task instanceof SubflowTask && ((SubflowTask) task).getSubWorkflowProcess() != null) {
				writeResource(element, "SubWorkflowProcess", ((SubflowTask) task).getSubWorkflowProcess(),
						"workflowProcessId", ((SubflowTask) task).getSubWorkflowProcess().getWorkflowProcessId());
			}
		}
	}

	private void writeForm(Element parent, String tag, Form form) {
		if (form != null) {
			writeResource(parent, tag, form, "uri", form.getUri());
		}
	}

	private void writeResource(Element parent, String tag, AbstractResource resource, String key, String value) {
		attributes(parent.addElement(tag), "name", resource.getName(), "displayName", resource.getDisplayName(),
				"description", resource.getDescription(), key, value);
	}

	private void writeEdges(Element root, String tag, List<? extends Edge> edges) {
		for (Edge edge : edges) {
			write(root, tag, edge, "from", edge.getFromNode() == null ? null : edge.getFromNode().getId(), "to",
					edge.getToNode() == null ? null : edge.getToNode().getId(), "condition", edge.getCondition());
		}
	}

	private Element write(Branch parent, String tag, AbstractWFElement source, String... pairs) {
		Element element = parent.addElement(tag);
		attributes(element, "name", source.getName(), "displayName", source.getDisplayName(), "description",
				source.getDescription());
		attributes(element, pairs);
		for (EventListener listener : source.getEventListeners()) {
			element.addElement("EventListener").addAttribute("className", listener.getClassName());
		}
		for (Map.Entry<String, String> attribute : source.getExtendedAttributes().entrySet()) {
			element.addElement("ExtendedAttribute").addAttribute("name", attribute.getKey())
					.addAttribute("value", attribute.getValue());
		}
		return element;
	}

	private void attributes(Element element, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			element.addAttribute(pairs[i], pairs[i + 1]);
		}
	}
}
