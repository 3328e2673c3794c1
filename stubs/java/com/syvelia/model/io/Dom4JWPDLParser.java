/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.io;

import com.syvelia.model.AbstractWFElement;
import com.syvelia.model.DataField;
import com.syvelia.model.Duration;
import com.syvelia.model.EventListener;
import com.syvelia.model.FormTask;
import com.syvelia.model.IWFElement;
import com.syvelia.model.SubflowTask;
import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.ToolTask;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.net.Activity;
import com.syvelia.model.net.EndNode;
import com.syvelia.model.net.Loop;
import com.syvelia.model.net.Node;
import com.syvelia.model.net.StartNode;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.net.Transition;
import com.syvelia.model.resource.AbstractResource;
import com.syvelia.model.resource.Application;
import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;
import com.syvelia.model.resource.SubWorkflowProcess;

import java.io.InputStream;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Reads the XML that Dom4JWPDLSerializer writes back into a process, linking transitions and
 * loops to their nodes as the designer's parser does.
 */
public class Dom4JWPDLParser {

	public WorkflowProcess parse(InputStream in) throws DocumentException, SAXException {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = reader.read(in).getRootElement();

		WorkflowProcess wp = read(new WorkflowProcess(root.attributeValue("name")), root);
		wp.setResourceFile(root.attributeValue("resourceFile"));
		wp.setResourceManager(root.attributeValue("resourceManager"));
		wp.setTaskInstanceCreator(root.attributeValue("taskInstanceCreator"));
		wp.setFormTaskInstanceRunner(root.attributeValue("formTaskInstanceRunner"));
		wp.setToolTaskInstanceRunner(root.attributeValue("toolTaskInstanceRunner"));
		wp.setSubflowTaskInstanceRunner(root.attributeValue("subflowTaskInstanceRunner"));
		wp.setFormTaskInstanceCompletionEvaluator(root.attributeValue("formTaskInstanceCompletionEvaluator"));
		wp.setToolTaskInstanceCompletionEvaluator(root.attributeValue("toolTaskInstanceCompletionEvaluator"));
		wp.setSubflowTaskInstanceCompletionEvaluator(root.attributeValue("subflowTaskInstanceCompletionEvaluator"));

		for (Element element : elements(root, "DataField")) {
			DataField dataField = read(new DataField(wp, element.attributeValue("name"),
					element.attributeValue("dataType")), element);
			dataField.setInitialValue(element.attributeValue("initialValue"));
			wp.getDataFields().add(dataField);
		}
		Element start = root.element("StartNode");
		if (start != null) {
			StartNode startNode = new StartNode(wp);
			startNode.setName(start.attributeValue("name"));
			wp.setStartNode(read(startNode, start));
		}
		readTasks(wp, wp.getTasks(), root);
		List<Element> activityElements = elements(root, "Activity");
		for (Element element : activityElements) {
			Activity activity = read(new Activity(wp, element.attributeValue("name")), element);
			activity.setCompletionStrategy(element.attributeValue("completionStrategy"));
			readTasks(activity, activity.getInlineTasks(), element);
			wp.getActivities().add(activity);
		}
		// task refs may point at inline tasks of any activity, so they are read once all are there
		for (int i = 0; i < wp.getActivities().size(); i++) {
			Activity activity = wp.getActivities().get(i);
			for (Element ref : elements(activityElements.get(i), "TaskRef")) {
				Task task = (Task) wp.findWFElementById(ref.attributeValue("reference"));
				activity.getTaskRefs().add(read(new TaskRef(activity, task), ref));
			}
		}
		for (Element element : elements(root, "Synchronizer")) {
			wp.getSynchronizers().add(read(new Synchronizer(wp, element.attributeValue("name")), element));
		}
		for (Element element : elements(root, "EndNode")) {
			wp.getEndNodes().add(read(new EndNode(wp, element.attributeValue("name")), element));
		}
		for (Element element : elements(root, "Transition")) {
			Node from = (Node) wp.findWFElementById(element.attributeValue("from"));
			Node to = (Node) wp.findWFElementById(element.attributeValue("to"));
			Transition transition = read(new Transition(wp, element.attributeValue("name"), from, to), element);
			transition.setCondition(element.attributeValue("condition"));
			wp.getTransitions().add(transition);
			if (from instanceof Activity) {
				((Activity) from).setLeavingTransition(transition);
			} else if (from instanceof Synchronizer) {
				((Synchronizer) from).getLeavingTransitions().add(transition);
			}
			if (to instanceof Activity) {
				((Activity) to).setEnteringTransition(transition);
			} else if (to instanceof Synchronizer) {
				((Synchronizer) to).getEnteringTransitions().add(transition);
			}
		}
		for (Element element : elements(root, "Loop")) {
			Synchronizer from = (Synchronizer) wp.findWFElementById(element.attributeValue("from"));
			Synchronizer to = (Synchronizer) wp.findWFElementById(element.attributeValue("to"));
			Loop loop = read(new Loop(wp, element.attributeValue("name"), from, to), element);
			loop.setCondition(element.attributeValue("condition"));
			wp.getLoops().add(loop);
			if (from != null) {
				from.getLeavingLoops().add(loop);
			}
			if (to != null) {
				to.getEnteringLoops().add(loop);
			}
		}
		return wp;
	}

	private void readTasks(IWFElement parent, List<Task> tasks, Element container) {
		for (Element element : elements(container, "Task")) {
			String type = element.attributeValue("type");
			String name = element.attributeValue("name");
			Task task;
			if ("FORM".equals(type)) {
				FormTask formTask = new FormTask(parent, name);
				formTask.setAssignmentStrategy(element.attributeValue("assignmentStrategy"));
				formTask.setDefaultView(element.attributeValue("defaultView"));
				Element performer = element.element("Performer");
				if (performer != null) {
					formTask.setPerformer(readResource(new Participant(performer.attributeValue("name")), performer));
					formTask.getPerformer().setAssignmentHandler(performer.attributeValue("assignmentHandler"));
				}
				formTask.setEditForm(readForm(element.element("EditForm")));
				formTask.setViewForm(readForm(element.element("ViewForm")));
				formTask.setListForm(readForm(element.element("ListForm")));
				task = formTask;
			} else if ("TOOL".equals(type)) {
				ToolTask toolTask = new ToolTask(parent, name);
				Element application = element.element("Application");
				if (application != null) {
					toolTask.setApplication(readResource(new Application(application.attributeValue("name")), application));
					toolTask.getApplication().setHandler(application.attributeValue("handler"));
				}
				task = toolTask;
			} else {
				SubflowTask subflowTask = new SubflowTask(parent, name);
				Element subflow = element.element("SubWorkflowProcess");
				if (subflow != null) {
					subflowTask.setSubWorkflowProcess(readResource(new SubWorkflowProcess(subflow.attributeValue("name")), subflow));
					subflowTask.getSubWorkflowProcess().setWorkflowProcessId(subflow.attributeValue("workflowProcessId"));
				}
				task = subflowTask;
			}
			read(task, element);
			task.setPriority(Integer.parseInt(element.attributeValue("priority")));
			task.setTaskInstanceCreator(element.attributeValue("taskInstanceCreator"));
			task.setTaskInstanceRunner(element.attributeValue("taskInstanceRunner"));
			task.setTaskInstanceCompletionEvaluator(element.attributeValue("taskInstanceCompletionEvaluator"));
			task.setLoopStrategy(element.attributeValue("loopStrategy"));
			Element duration = element.element("Duration");
			if (duration != null) {
				task.setDuration(new Duration(Integer.parseInt(duration.attributeValue("value")),
						duration.attributeValue("unit")));
				task.getDuration().setBusinessTime(Boolean.parseBoolean(duration.attributeValue("businessTime")));
			}
			tasks.add(task);
		}
	}

	private Form readForm(Element element) {
		if (element == null) {
			return null;
		}
		Form form = readResource(new Form(element.attributeValue("name")), element);
		form.setUri(element.attributeValue("uri"));
		return form;
	}

	private <T extends AbstractResource> T readResource(T resource, Element element) {
		resource.setDisplayName(element.attributeValue("displayName"));
		resource.setDescription(element.attributeValue("description"));
		return resource;
	}

	private <T extends AbstractWFElement> T read(T target, Element element) {
		target.setDisplayName(element.attributeValue("displayName"));
		target.setDescription(element.attributeValue("description"));
		for (Element listener : elements(element, "EventListener")) {
			EventListener eventListener = new EventListener();
			eventListener.setClassName(listener.attributeValue("className"));
			target.getEventListeners().add(eventListener);
		}
		for (Element attribute : elements(element, "ExtendedAttribute")) {
			target.getExtendedAttributes().put(attribute.attributeValue("name"), attribute.attributeValue("value"));
		}
		return target;
	}

	@SuppressWarnings("unchecked")
	private List<Element> elements(Element parent, String name) {
		return parent.elements(name);
	}
}
