/*
 * Turns a workflow definition stored as graph-editor XML into a WorkflowProcess model.
 * toWorkflowProcess(String) parses the text into the document field, and
 * toWorkflowProcess(Document) fills the process from the Workflow element. It then calls the
 * loaders in a fixed order: start node, data fields, top-level tasks, activities with their inline
 * tasks and task references, synchronizers, end nodes, transitions, loops, and finally process
 * listeners and extended attributes. Each loader queries the shared document with XPath, and each
 * node-creating step records the element's id and workflowId in a map, which transitions and loops
 * later use to turn edge ends into model nodes. Compound attribute values are flat strings split
 * on |~~|, with |~~~~| between extended attributes, and editor geometry is copied into extended
 * attributes under SAVIOR_FLOW keys.
 */
package com.syvelia.workflow.xml.fxml;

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
import com.syvelia.model.resource.Application;
import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;
import com.syvelia.model.resource.SubWorkflowProcess;
import com.syvelia.workflow.exception.BusinessException;
import com.syvelia.workflow.tools.StringHelper;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @see com.syvelia.model.WorkflowProcess
 *
 */
public class FXmlParse {

	/**
	 * Set by toWorkflowProcess(String) before any loader runs; every loader queries this field
	 * with absolute XPath paths, so none of them works until it has been set.
	 */
	private Document document = null;
	// element id -> workflow id
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Called once for each start node, data field, task, activity, synchronizer and end node as it
	 * is created, so that edges parsed later can find them. A repeated id replaces the earlier
	 * entry, and an element without a workflowId is stored with a null value.
	 */
	private void addElement(Element element) {
		String id = element.attributeValue("id");
		String workflowId = element.attributeValue("workflowId");
		map.put(id, workflowId);
	}

	/**
	 * Looks an id up. It throws when the id was never registered, and returns null when the id was
	 * registered without a workflowId.
	 */
	private String findWorkflowId(String id) throws BusinessException {
		// The exception thrown here propagates out of createTransition and createLoop, so one edge
		// with an unknown end stops the whole parse.
		if(!map.containsKey(id))
			throw new BusinessException("您所查找的id不存在，id：" + id);

		return map.get(id);
	}

	/**
	 * Entry point for XML text. Any exception from parsing or from the loaders, including a
	 * BusinessException, is printed and rethrown wrapped in a new BusinessException, so callers
	 * see one error type with the cause attached.
	 */
	public WorkflowProcess toWorkflowProcess(String fileXML) throws BusinessException
	{
		try
		{
			SAXReader reader = new SAXReader();
			// These three features stop the reader from fetching external general entities,
			// external parameter entities and an external DTD, so the result depends only on the
			// given string.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = reader.read(new StringReader(fileXML));
			return toWorkflowProcess(document);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new BusinessException("Error parsing document.", e);
		}

	}

	/**
	 * Reads from the document field, not from the argument, so it must run after that field is
	 * set, as the string overload does. The load order matters: nodes and tasks are registered in
	 * the id map before loadTransitions and loadLoops resolve edge ends, and process-level tasks
	 * exist before loadActivities resolves task references against them.
	 */
	protected WorkflowProcess toWorkflowProcess(Document document) throws BusinessException
	{
		// WorkflowProcess
		Element workflowProcessElement = (Element)this.document.selectSingleNode("/fireWorkflowProcess/root/Workflow");
		// The Workflow element is required here; any of its attributes that is absent comes back
		// as null and is stored as null.
		WorkflowProcess wp = new WorkflowProcess(workflowProcessElement.attributeValue("name"));

		// A fresh random serial number is assigned on every parse, so sn values differ between two
		// parses of the same XML.
		wp.setSn(UUID.randomUUID().toString());
		wp.setDescription(workflowProcessElement.attributeValue("description"));

		wp.setTaskInstanceCreator(workflowProcessElement.attributeValue("taskInstanceCreator"));
		wp.setFormTaskInstanceRunner(workflowProcessElement.attributeValue("formTaskInstanceRunner"));
		wp.setToolTaskInstanceRunner(workflowProcessElement.attributeValue("toolTaskInstanceRunner"));
		wp.setSubflowTaskInstanceRunner(workflowProcessElement.attributeValue("subflowTaskInstanceRunner"));

		wp.setFormTaskInstanceCompletionEvaluator(workflowProcessElement.attributeValue("formTaskInstanceCompletionEvaluator"));
		wp.setToolTaskInstanceCompletionEvaluator(workflowProcessElement.attributeValue("toolTaskInstanceCompletionEvaluator"));
		wp.setSubflowTaskInstanceCompletionEvaluator(workflowProcessElement.attributeValue("subflowTaskInstanceCompletionEvaluator"));

		wp.setDisplayName(workflowProcessElement.attributeValue("label"));
		wp.setResourceFile(workflowProcessElement.attributeValue("resourceFile"));
		wp.setResourceManager(workflowProcessElement.attributeValue("resourceManager"));
		wp.setName(workflowProcessElement.attributeValue("name"));

		// 初始化开始节点
		Element startElement = (Element)this.document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@objectType='StartNode']");
		// Only the first StartNode symbol is used; if there is none, loadStartNode returns and the
		// start node stays unset.
		loadStartNode(wp, startElement);

		// The Layer element's id is the parent id that process-level tasks name in their
		// fwfElement child, while activities use their own id for inline tasks.
		Element layerElement = (Element)this.document.selectSingleNode("/fireWorkflowProcess/root/Layer");
		loadDataFields(wp, wp.getDataFields());
		loadTasks(wp, wp.getTasks(), layerElement);
		loadActivities(wp, wp.getActivities());
		loadSynchronizers(wp, wp.getSynchronizers());
		loadEndNodes(wp, wp.getEndNodes());
		loadTransitions(wp);
		loadLoops(wp);

		String eventListenersValue = workflowProcessElement.attributeValue("eventListeners");
		loadEventListeners(wp.getEventListeners(), eventListenersValue);

		String extendedAttributesValue = workflowProcessElement.attributeValue("extendedAttributes");
		loadExtendedAttributes(wp.getExtendedAttributes(), extendedAttributesValue);

		return wp;
	}

	/**
	 * TaskRef should be loaded separately.
	 * @param parent
	 * @param tasks
	 * @param tasksElement
	 * @throws BusinessException
	 */
	protected void loadTasks(final IWFElement parent, final List tasks, final Element tasksElement) throws BusinessException
	{
		// Without a container element the list is left as it was, not cleared.
		if(tasksElement == null)
			return;

		String id = tasksElement.attributeValue("id");
		// Selects Task elements of the three runnable types whose fwfElement child names this
		// container as parent, then steps back up to the Task element. Example: for a container
		// with id "1", a FormTask holding fwfElement parent="1" is chosen, while one with
		// parent="5" belongs to the activity whose id is "5".
		List tasksElms = document.selectNodes("/fireWorkflowProcess/root/Task[@objectType='FormTask' or @objectType='ToolTask' or @objectType='SubflowTask']/fwfElement[@parent='"+id+"']/parent::*");
		tasks.clear();
		Iterator iter = tasksElms.iterator();
		while(iter.hasNext()){
			Element elm = (Element)iter.next();
			Task task = createTask(parent, elm);
			if(task != null)
				tasks.add(task);
		}
	}

	/**
	 * Creates a form, tool or subflow task; returns null for any other type.
	 * @param parent
	 * @param taskElement
	 * @return
	 * @throws BusinessException
	 */
	protected Task createTask(IWFElement parent, Element taskElement) throws BusinessException
	{
		// task stays null until one of the three branches builds it; the settings after the
		// branches apply to all three types.
		Task task = null;

		String type = taskElement.attributeValue("objectType");

		if("FormTask".equals(type))
		{
			task = new FormTask(parent, taskElement.attributeValue("name"));
			// Registering right after construction puts the task's id in the map before any other
			// attribute is read.
			addElement(taskElement);
			((FormTask)task).setAssignmentStrategy(taskElement.attributeValue("completionStrategy"));
			((FormTask)task).setDefaultView(taskElement.attributeValue("defaultView"));

			// performer, editForm, viewForm and listForm are |~~|-joined strings; an absent or
			// empty value gives a null member.
			String performerValue = taskElement.attributeValue("performer");
			((FormTask)task).setPerformer(createPerformer(performerValue));

			String editFormValue = taskElement.attributeValue("editForm");
			((FormTask)task).setEditForm(createForm(editFormValue));

			String viewFormValue = taskElement.attributeValue("viewForm");
			((FormTask)task).setViewForm(createForm(viewFormValue));

			String listFormValue = taskElement.attributeValue("listForm");
			((FormTask)task).setListForm(createForm(listFormValue));

		}
		else if("ToolTask".equals(type))
		{
			task = new ToolTask(parent, taskElement.attributeValue("name"));
			addElement(taskElement);

			String applicationValue = taskElement.attributeValue("application");
			((ToolTask)task).setApplication(createApplication(applicationValue));
		}
		else if("SubflowTask".equals(type))
		{
			task = new SubflowTask(parent, taskElement.attributeValue("name"));
			addElement(taskElement);

			String subWorkflowProcessValue = taskElement.attributeValue("subWorkflowProcess");
			((SubflowTask)task).setSubWorkflowProcess(createSubWorkflowProcess(subWorkflowProcessValue));
		}
		else
		{
			return null;
		}


		// Common settings for every task type, starting with a random serial number.
		task.setSn(UUID.randomUUID().toString());
		task.setDisplayName(taskElement.attributeValue("label"));

		String description = taskElement.attributeValue("description");
		task.setDescription(description);

		// A missing priority means 0. A value that is not an integer throws NumberFormatException,
		// which the string entry point wraps in a BusinessException.
		String sPriority = taskElement.attributeValue("priority");
		int priority = 0;
		if(sPriority != null)
			priority = Integer.parseInt(sPriority);
		task.setPriority(priority);

		// null when there is no duration attribute; createDuration describes the format.
		String durationValue = taskElement.attributeValue("duration");
		task.setDuration(createDuration(durationValue));

		task.setTaskInstanceCreator(taskElement.attributeValue("taskInstanceCreator"));
		task.setTaskInstanceRunner(taskElement.attributeValue("taskInstanceRunner"));
		task.setTaskInstanceCompletionEvaluator(taskElement.attributeValue("taskInstanceCompletionEvaluator"));
		task.setLoopStrategy(taskElement.attributeValue("loopStrategy"));

		// The listener list and the extended attribute map use the same flat formats as the
		// process and activities.
		String eventListenersValue = taskElement.attributeValue("eventListeners");
		loadEventListeners(task.getEventListeners(), eventListenersValue);

		String extendedAttributesValue = taskElement.attributeValue("extendedAttributes");
		loadExtendedAttributes(task.getExtendedAttributes(), extendedAttributesValue);

		return task;
	}

	/**
	 * Assuming that all tasks will be generated already.
	 * @param workflowProcess
	 * @param parent
	 * @param taskRefs
	 * @param taskRefsElement
	 * @throws BusinessException
	 */
	protected void loadTaskRefs(WorkflowProcess workflowProcess, IWFElement parent,
			final List taskRefs, Element taskRefsElement) throws BusinessException
	{
		// The list is cleared before the null check, so a call without an element empties it,
		// unlike loadTasks.
		taskRefs.clear();
		if(taskRefsElement == null)
			return;

		String id = taskRefsElement.attributeValue("id");
		// Picks RefTask elements whose fwfElement names this activity as parent.
		List taskRefElements = document.selectNodes("/fireWorkflowProcess/root/Task[@objectType='RefTask']/fwfElement[@parent='"+id+"']/parent::*");
		Iterator iter = taskRefElements.iterator();
		while(iter.hasNext()){
			Element taskRefElement = (Element)iter.next();
			// The reference value goes straight to findWFElementById, not through the id map, so
			// it must already be a workflow id. A reference whose task is not found produces no
			// TaskRef and no error.
			String taskId = taskRefElement.attributeValue("reference");
			Task task = (Task)workflowProcess.findWFElementById(taskId);
			if(task != null)
			{
				TaskRef taskRef = new TaskRef(parent, task);
				taskRef.setSn(UUID.randomUUID().toString());
				taskRefs.add(taskRef);
			}
		}
	}

	/**
	 * @param wp
	 * @param dataFields
	 * @throws BusinessException
	 */
	protected void loadDataFields(WorkflowProcess wp, final List dataFields) throws BusinessException
	{
		// Every DataField under root is taken, whatever its parent. Bounds are written after the
		// extendedAttributes string is loaded, so bounds keys overwrite same-named keys from that
		// string.
		List dataFieldElms = document.selectNodes("/fireWorkflowProcess/root/DataField");
		dataFields.clear();
		Iterator iter = dataFieldElms.iterator();
		while(iter.hasNext()){
			Element elm = (Element)iter.next();
			DataField dataField = new DataField(wp, elm.attributeValue("name"), elm.attributeValue("dataType"));
			addElement(elm);
			dataField.setSn(UUID.randomUUID().toString());

			dataField.setDisplayName(elm.attributeValue("label"));
			dataField.setDescription(elm.attributeValue("description"));
			dataField.setInitialValue(elm.attributeValue("initialValue"));

			String extendedAttributesValue = elm.attributeValue("extendedAttributes");
			loadExtendedAttributes(dataField.getExtendedAttributes(), extendedAttributesValue);

			Map extendedAttributes = dataField.getExtendedAttributes();
			setBounds(extendedAttributes, elm);

			dataFields.add(dataField);
		}
	}

	/**
	 * The start node is registered in the id map so that transitions can name it as their source.
	 */
	protected void loadStartNode(WorkflowProcess wp, Element element) throws BusinessException
	{
		// 如果开始节点不存在，则直接反回
		if(element == null)
			return;

		StartNode startNode = new StartNode(wp);
		startNode.setSn(UUID.randomUUID().toString());
		startNode.setName(element.attributeValue("name"));
		addElement(element);
		startNode.setDescription(element.attributeValue("description"));
		startNode.setDisplayName(element.attributeValue("label"));

		Map extendedAttributes = startNode.getExtendedAttributes();
		setBounds(extendedAttributes, element);

		wp.setStartNode(startNode);
	}

	/**
	 * Activities are Swimlane elements with objectType Activity. For each one, listeners,
	 * attributes and bounds are set first, then the inline tasks whose fwfElement parent is the
	 * activity's id, then references to tasks already loaded on the process.
	 */
	protected void loadActivities(WorkflowProcess wp, List activities) throws BusinessException
	{
		List activityElements = document.selectNodes("/fireWorkflowProcess/root/Swimlane[@objectType='Activity']");
		activities.clear();
		Iterator iter = activityElements.iterator();
		while(iter.hasNext()){
			Element activityElement = (Element)iter.next();
			Activity activity = new Activity(wp, activityElement.attributeValue("name"));
			addElement(activityElement);
			activity.setSn(UUID.randomUUID().toString());
			activity.setDisplayName(activityElement.attributeValue("label"));
			activity.setDescription(activityElement.attributeValue("description"));
			activity.setCompletionStrategy(activityElement.attributeValue("completionStrategy"));

			String eventListenersValue = activityElement.attributeValue("eventListeners");
			loadEventListeners(activity.getEventListeners(), eventListenersValue);

			String extendedAttributesValue = activityElement.attributeValue("extendedAttributes");
			loadExtendedAttributes(activity.getExtendedAttributes(), extendedAttributesValue);

			Map extendedAttributes = activity.getExtendedAttributes();
			setBounds(extendedAttributes, activityElement);

			loadTasks(activity, activity.getInlineTasks(), activityElement);
			// The cast relies on the activity's parent being the WorkflowProcess given to its
			// constructor, whose tasks are searched for references.
			loadTaskRefs((WorkflowProcess)activity.getParent(), activity,
					activity.getTaskRefs(), activityElement);

			activities.add(activity);
		}
	}

	/**
	 * Synchronizers get a name, description, label and bounds only; no listener or
	 * extendedAttributes string is read for them.
	 */
	protected void loadSynchronizers(WorkflowProcess wp, List synchronizers) throws BusinessException
	{
		synchronizers.clear();
		List syns = document.selectNodes("/fireWorkflowProcess/root/Symbol[@objectType='Synchronizer']");
		Iterator iter = syns.iterator();
		while(iter.hasNext()){
			Element elm = (Element)iter.next();
			Synchronizer synchronizer = new Synchronizer(wp, elm.attributeValue("name"));
			addElement(elm);
			synchronizer.setSn(UUID.randomUUID().toString());
			synchronizer.setDescription(elm.attributeValue("description"));
			synchronizer.setDisplayName(elm.attributeValue("label"));
			setBounds(synchronizer.getExtendedAttributes(), elm);

			synchronizers.add(synchronizer);
		}
	}

	protected void loadEndNodes(WorkflowProcess wp, List endNodes) throws BusinessException
	{
		endNodes.clear();
		List endNodeElements = document.selectNodes("/fireWorkflowProcess/root/Symbol[@objectType='EndNode']");
		Iterator iter = endNodeElements.iterator();
		while(iter.hasNext()){
			Element elm = (Element)iter.next();
			EndNode endNode = new EndNode(wp, elm.attributeValue("name"));
			addElement(elm);
			endNode.setSn(UUID.randomUUID().toString());
			endNode.setDescription(elm.attributeValue("description"));
			endNode.setDisplayName(elm.attributeValue("label"));
			setBounds(endNode.getExtendedAttributes(), elm);

			endNodes.add(endNode);
		}
	}

	/**
	 * Takes every Edge of objectType Transition under root, in document order.
	 */
	protected void loadTransitions(WorkflowProcess wp) throws BusinessException
	{
		List transitionsElms = document.selectNodes("/fireWorkflowProcess/root/Edge[@objectType='Transition']");
		loadTransitions(wp, transitionsElms);
	}

	/**
	 * Replaces the process's transitions with one per element and links each to its ends. An
	 * activity's entering and leaving transition are set, not added, so each activity keeps one of
	 * each, while a synchronizer collects all its transitions in lists.
	 */
	protected void loadTransitions(WorkflowProcess wp, List elements) throws BusinessException
	{
		List transitions = wp.getTransitions();
		transitions.clear();
		Iterator iter = elements.iterator();
		while(iter.hasNext()){
			Element transitionElement = (Element)iter.next();
			Transition transition = createTransition(wp, transitionElement);
			transitions.add(transition);

			// Associate transition with nodes
			Node fromNode = transition.getFromNode();
			Node toNode = transition.getToNode();

			if(fromNode != null && fromNode instanceof Activity)
				((Activity)fromNode).setLeavingTransition(transition);
			else if(fromNode != null && fromNode instanceof Synchronizer)
				((Synchronizer)fromNode).getLeavingTransitions().add(transition);

			if(toNode != null && toNode instanceof Activity)
				((Activity)toNode).setEnteringTransition(transition);
			else if(toNode != null && toNode instanceof Synchronizer)
				((Synchronizer)toNode).getEnteringTransitions().add(transition);
		}
	}

	protected Transition createTransition(WorkflowProcess wp, Element element) throws BusinessException
	{
		// The fwfElement child is required. Its source and target hold editor element ids, which
		// are translated through the id map to workflow ids and then to model nodes; an
		// unregistered id throws BusinessException. Example: source "4" registered with workflowId
		// "wfA" resolves to the node that findWFElementById returns for "wfA".
		Element fwfElementElement = (Element)element.selectSingleNode("child::fwfElement");

		String fromNodeId = fwfElementElement.attributeValue("source");
		String toNodeId = fwfElementElement.attributeValue("target");

		fromNodeId = findWorkflowId(fromNodeId);
		toNodeId = findWorkflowId(toNodeId);

		Node fromNode = (Node)wp.findWFElementById(fromNodeId);
		Node toNode = (Node)wp.findWFElementById(toNodeId);

		Transition transition = new Transition(wp, element.attributeValue("name"), fromNode, toNode);
		transition.setSn(UUID.randomUUID().toString());
		transition.setDisplayName(element.attributeValue("label"));
		transition.setDescription(element.attributeValue("description"));
		transition.setCondition(element.attributeValue("condition"));

		String extendedAttributesValue = element.attributeValue("extendedAttributes");
		loadExtendedAttributes(transition.getExtendedAttributes(), extendedAttributesValue);

		Map extendedAttributes = transition.getExtendedAttributes();
		// For edges, setBounds also stores the first waypoint as SAVIOR_FLOW.edgePointList.
		setBounds(extendedAttributes, element);

		return transition;
	}

	/**
	 * Both ends of a loop must be synchronizers. The casts here and in createLoop throw
	 * ClassCastException otherwise, which the string entry point wraps.
	 */
	protected void loadLoops(WorkflowProcess wp) throws BusinessException
	{
		List loopElementList = document.selectNodes("/fireWorkflowProcess/root/Edge[@objectType='Loop']");
		List loops = wp.getLoops();
		loops.clear();
		Iterator iter = loopElementList.iterator();
		while(iter.hasNext()){
			Element loopElement = (Element)iter.next();
			Loop loop = createLoop(wp, loopElement);
			loops.add(loop);

			// Associate loop with nodes
			Synchronizer fromNode = (Synchronizer)loop.getFromNode();
			// The target records the loop as entering and the source records it as leaving,
			// mirroring how transitions are linked to synchronizers.
			Synchronizer toNode = (Synchronizer)loop.getToNode();
			toNode.getEnteringLoops().add(loop);
			fromNode.getLeavingLoops().add(loop);
		}
	}

	protected Loop createLoop(WorkflowProcess wp, Element loopElement) throws BusinessException
	{
		Element fwfElementElement = (Element)loopElement.selectSingleNode("child::fwfElement");

		String fromNodeId = fwfElementElement.attributeValue("source");
		String toNodeId = fwfElementElement.attributeValue("target");

		fromNodeId = findWorkflowId(fromNodeId);
		toNodeId = findWorkflowId(toNodeId);

		Synchronizer fromNode = (Synchronizer)wp.findWFElementById(fromNodeId);
		Synchronizer toNode = (Synchronizer)wp.findWFElementById(toNodeId);

		Loop loop = new Loop(wp, loopElement.attributeValue("name"), fromNode, toNode);
		loop.setSn(UUID.randomUUID().toString());
		loop.setDisplayName(loopElement.attributeValue("label"));
		loop.setDescription(loopElement.attributeValue("description"));
		loop.setCondition(loopElement.attributeValue("condition"));

		String extendedAttributesValue = loopElement.attributeValue("extendedAttributes");
		loadExtendedAttributes(loop.getExtendedAttributes(), extendedAttributesValue);

		Map extendedAttributes = loop.getExtendedAttributes();
		setBounds(extendedAttributes, loopElement);

		return loop;
	}

	// Creators

	protected Form createForm(String formValue) throws BusinessException
	{
		// An absent or empty value means no form. Otherwise the value splits into name, display
		// name, description and uri, in that order, and fewer than four pieces throws
		// ArrayIndexOutOfBoundsException. Example: "f1|~~|Edit|~~|Main form|~~|edit.jsp" gives
		// name f1 and uri edit.jsp.
		if(formValue == null || "".equals(formValue))
			return null;

		String[] list = StringHelper.split(formValue, "|~~|");
		String name = list[0];
		String displayName = list[1];
		String description = list[2];
		String uri = list[3];
		Form form = new Form(name);
		form.setDisplayName(displayName);
		form.setDescription(description);
		form.setUri(uri);
		return form;
	}

	/**
	 *
	 * @param performerValue which stores all values of Participant to represent a Participant assigned to a task.
	 *  |~~| is the separator to separate fields in the Participant.
	 * @return
	 * @throws BusinessException
	 */
	protected Participant createPerformer(String performerValue) throws BusinessException
	{
		// Same four-piece layout as createForm: the first piece is the participant name given to
		// the constructor, and the fourth is the assignment handler.
		if(performerValue == null || "".equals(performerValue))
			return null;

		String[] list = StringHelper.split(performerValue, "|~~|");
		String displayName = list[1];
		String description = list[2];
		String assignmentHandler = list[3];
		Participant part = new Participant(list[0]);
		part.setDisplayName(displayName);
		part.setDescription(description);
		part.setAssignmentHandler(assignmentHandler);

		return part;
	}

	/**
	 * Same four-piece layout; the fourth piece is stored as the workflow process id of the
	 * subflow.
	 */
	protected SubWorkflowProcess createSubWorkflowProcess(String subWorkflowProcessValue) throws BusinessException
	{
		if(subWorkflowProcessValue == null || "".equals(subWorkflowProcessValue))
			return null;

		String[] list = StringHelper.split(subWorkflowProcessValue, "|~~|");
		String name = list[0];
		String displayName = list[1];
		String description = list[2];
		String workflowProcessId = list[3];
		SubWorkflowProcess subFlow = new SubWorkflowProcess(name);
		subFlow.setDisplayName(displayName);
		subFlow.setDescription(description);
		subFlow.setWorkflowProcessId(workflowProcessId);
		return subFlow;
	}

	/**
	 * Same four-piece layout; the fourth piece is stored as the application handler.
	 */
	protected Application createApplication(String applicationValue) throws BusinessException
	{
		if(applicationValue == null || "".equals(applicationValue))
			return null;

		String[] list = StringHelper.split(applicationValue, "|~~|");
		String name = list[0];
		String displayName = list[1];
		String description = list[2];
		String handler = list[3];
		Application app = new Application(name);
		app.setDisplayName(displayName);
		app.setDescription(description);
		app.setHandler(handler);
		return app;
	}

	/**
	 * Only a null value means no duration. Otherwise three pieces are read: value, unit and
	 * business-time flag.
	 */
	protected Duration createDuration(String durationValue) throws BusinessException
	{
		if(durationValue == null)
			return null;


		// Example: "3|~~|DAY|~~|false" gives value 3, unit DAY and business time false.
		String[] list = StringHelper.split(durationValue, "|~~|");

		String sValue = list[0];
		String sUnit = list[1];
		String sIsBusinessTime = list[2];

		boolean isBusinessTime = true;
		int value = 1;
		// The defaults of 1 and true survive only when the first piece is null. A non-integer
		// value such as "x" makes parseInt throw, and the method returns null instead of a
		// duration.
		if(sValue != null) {
			try {
				value = Integer.parseInt(sValue);
				// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
				// flag text means false.
				isBusinessTime = Boolean.parseBoolean(sIsBusinessTime);
			}catch(Exception e){
				// ignore
				return null;
			}
		}

		Duration duration = new Duration(value, sUnit);
		duration.setBusinessTime(isBusinessTime);

		return duration;
	}

	/**
	 * Listener class names are separated by |~~|.
	 * @param listeners
	 * @param eventListenersValue
	 * @throws BusinessException
	 */
	protected void loadEventListeners(List listeners, String eventListenersValue) throws BusinessException
	{
		// Clearing first means a null or blank value leaves the list empty.
		listeners.clear();
		if(eventListenersValue == null)
			return;

		if("".equals(eventListenersValue.trim()))
			return;

		// Every writer ends each class name with |~~|, so the blank piece after the last one is skipped.
		String[] list = StringHelper.split(eventListenersValue, "|~~|");
		// Each non-blank piece becomes one listener whose class name is the untrimmed piece.
		// Example: "a.L1|~~|b.L2|~~|" gives two listeners.
		for(String item: list){
			if("".equals(item.trim()))
				continue;
			String className = item;
			EventListener listener = new EventListener();
			listener.setClassName(className);
			listeners.add(listener);
		}
	}

	/**
	 * Attributes are separated by |~~~~|, name and value by |~~|.
	 * @param extendedAttributes
	 * @param extendedAttributesValue
	 * @throws BusinessException
	 */
	protected void loadExtendedAttributes(Map extendedAttributes, String extendedAttributesValue) throws BusinessException
	{
		// A null or blank value returns before the clear, so the map keeps whatever it already
		// held.
		if(extendedAttributesValue == null)
			return;

		if("".equals(extendedAttributesValue.trim()))
			return;

		extendedAttributes.clear();
		// Pieces split on |~~~~|, and each piece splits on |~~| into a name and a value; blank
		// pieces are skipped and a repeated name keeps its last value. Example:
		// "k1|~~|v1|~~~~|k2|~~|v2" gives {k1=v1, k2=v2}.
		String[] list = StringHelper.split(extendedAttributesValue, "|~~~~|");
		for(String extAttrElement: list)
		{
			if(extAttrElement!=null && !"".equals(extAttrElement.trim())) {
				String[] parts = StringHelper.split(extAttrElement, "|~~|");
				String name = parts[0];
				String value = parts[1];
				extendedAttributes.put(name, value);
			}
		}
	}

	/**
	 * Set Bounds into extended attributes.
	 * @param extendedAttributes
	 * @param element
	 * @throws BusinessException
	 */
	protected void setBounds(Map extendedAttributes, Element element) throws BusinessException
	{
		// The element must have an fwfElement/fwfGeometry child, because it is dereferenced
		// without a check. x, y, width and height are copied as strings, each only when present
		// and non-empty.
		Element fwfGeometryElement = (Element)element.selectSingleNode("child::fwfElement/fwfGeometry");
		String x = fwfGeometryElement.attributeValue("x");
		String y = fwfGeometryElement.attributeValue("y");
		String width = fwfGeometryElement.attributeValue("width");
		String height = fwfGeometryElement.attributeValue("height");

		String ex = "";
		String ey = "";
		// Only the first mxPoint in the points array is read, so one waypoint at most is recorded.
		org.dom4j.Node node = element.selectSingleNode("child::fwfElement/fwfGeometry/Array[@as='points']/mxPoint");
		if(node != null)
		{
			Element mxPointElement = (Element)node;
			ex = mxPointElement.attributeValue("x");
			ey = mxPointElement.attributeValue("y");
		}

		if(x != null && !"".equals(x))
			extendedAttributes.put("SAVIOR_FLOW.bounds.x", x);
		if(y != null && !"".equals(y))
			extendedAttributes.put("SAVIOR_FLOW.bounds.y", y);
		if(width != null && !"".equals(width))
			extendedAttributes.put("SAVIOR_FLOW.bounds.width", width);
		if(height != null && !"".equals(height))
			extendedAttributes.put("SAVIOR_FLOW.bounds.height", height);
		// Both coordinates are needed; for example x "120" and y "40" give "(120,40)".
		if(ex != null && !"".equals(ex) && ey != null && !"".equals(ey))
			extendedAttributes.put("SAVIOR_FLOW.edgePointList", "("+ex+","+ey+")");
	}
}
