/*
 * Turns a WorkflowProcess model into a dom4j XML document for a graph editor: a
 * fireWorkflowProcess root whose single root child holds a flat list of Workflow, Layer,
 * DataField, Symbol, Swimlane, Task and Edge elements, most carrying an fwfElement child with
 * style, parent and geometry. toFXml drives toFWFXml, which writes the fixed Workflow (id 0) and
 * Layer (id 1) elements and then each kind of model object in a set order. Every node or edge
 * written gets a fresh numeric id from add, which also records the mapping from model id to
 * numeric id. Edges later resolve their source and target through getWorkflowId, so nodes must be
 * written before transitions and loops. Nested values such as performers, forms, durations,
 * listeners and extended attributes are flattened into single attribute strings joined by |~~|.
 */
package com.syvelia.workflow.xml.fxml;

import com.syvelia.model.DataField;
import com.syvelia.model.Duration;
import com.syvelia.model.EventListener;
import com.syvelia.model.FormTask;
import com.syvelia.model.SubflowTask;
import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.ToolTask;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.net.Activity;
import com.syvelia.model.net.EndNode;
import com.syvelia.model.net.Loop;
import com.syvelia.model.net.StartNode;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.net.Transition;
import com.syvelia.model.resource.Application;
import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;
import com.syvelia.model.resource.SubWorkflowProcess;
import com.syvelia.workflow.exception.BusinessException;
import com.syvelia.workflow.tools.SpringTools;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds mutable numbering state and the document being built, so the writer methods
 * below depend on being called through toFWFXml on the same instance.
 */
public class FXmlSerializerModel {

	/**
	 * Last numeric id handed out; add pre-increments it, so the first generated id is "3", above
	 * the hard-coded "0" (Workflow) and "1" (Layer).
	 */
	private int count = 2;

	/**
	 * Maps a model object's id to the numeric id string written in its "id" attribute; edges look
	 * up their endpoints here. A repeated model id overwrites the earlier entry, so lookups return
	 * the latest number.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Built fresh by each toFWFXml call; toFXml and toString serialize it.
	 */
	private org.dom4j.Document document;
	/**
	 * The "root" element under fireWorkflowProcess; every node and edge writer appends its element
	 * directly here, so nesting (a task inside an activity) is expressed only through the
	 * fwfElement "parent" attribute, not through XML nesting.
	 */
	private org.dom4j.Element element;

	
	/**
	 * Builds the document from the model, then serializes it with a UTF-8 encoding declaration.
	 * Any BusinessException from an unresolved edge endpoint propagates and no string is returned.
	 */
	public String toFXml(WorkflowProcess workflowProcess)
			throws BusinessException {
		this.toFWFXml(workflowProcess);
		this.document.setXMLEncoding("UTF-8");
		return this.document.asXML();
	}

	/**
	 * Allocates the next numeric id and remembers it under the given model id. Example: with count
	 * at 4, add("n1") sets count to 5, stores "n1" to "5" and returns "5".
	 */
	private String add(String workflowId) {
		this.count++;
		this.map.put(workflowId, String.valueOf(this.count));
		return String.valueOf(this.count);
	}
	
	/**
	 * Resolves a model id to the numeric id assigned earlier by add. An id never registered (its
	 * node was not written yet, or not at all) throws BusinessException with the id appended to
	 * the message.
	 */
	private String getWorkflowId(String workflowId) throws BusinessException{
		if(this.map.containsKey(workflowId)){
			return this.map.get(workflowId);
		}else{
			throw new BusinessException(new StringBuilder("您所查找的workflowId不存在，workflowId：").append(workflowId).toString());
		}
	}

	/**
	 * Writes the whole process. The ordering of the writer calls matters: data fields, start node,
	 * root tasks, activities, synchronizers and end nodes all register ids via add before
	 * transitions and loops look them up.
	 */
	protected void toFWFXml(WorkflowProcess workflowProcess) throws BusinessException {

		// A new document replaces any previous one, but count and map are not reset, so a second
		// call on the same instance continues numbering where the first stopped.
		this.document = org.dom4j.DocumentHelper.createDocument();
		org.dom4j.Element fireWorkflowProcess = this.document.addElement("fireWorkflowProcess");

		// addText("") gives the element empty text content; the same pattern recurs throughout so
		// elements serialize with open and close tags.
		this.element = fireWorkflowProcess.addElement("root").addText("");

		// The Workflow element takes the fixed id "0"; its model id goes into workflowId instead.
		// dom4j drops attributes whose value is null, so a missing description or resource file
		// simply leaves that attribute off.
		org.dom4j.Element workflowElement = this.element.addElement("Workflow")
				.addText("").addAttribute("label", workflowProcess.getDisplayName());
		workflowElement.addAttribute("description", workflowProcess.getDescription());
		workflowElement.addAttribute("name", workflowProcess.getName());
		workflowElement.addAttribute("href", "");
		workflowElement.addAttribute("workflowId", workflowProcess.getId());
		workflowElement.addAttribute("id", "0");
		workflowElement.addAttribute("resourceFile", workflowProcess.getResourceFile());
		workflowElement.addAttribute("resourceManager", workflowProcess.getResourceManager());
		// Each optional runner/creator/evaluator attribute is written only when its value is
		// non-null and not blank after trimming; a value of "  " is treated as absent.
		if (workflowProcess.getTaskInstanceCreator() != null
				&& !workflowProcess.getTaskInstanceCreator().trim().equals(
						"")) {
			workflowElement.addAttribute("taskInstanceCreator", workflowProcess
					.getTaskInstanceCreator());
		}
		if (workflowProcess.getFormTaskInstanceRunner() != null
				&& !workflowProcess.getFormTaskInstanceRunner().trim().equals(
						"")) {
			workflowElement.addAttribute("formTaskInstanceRunner",
					workflowProcess.getFormTaskInstanceRunner());
		}
		if (workflowProcess.getToolTaskInstanceRunner() != null
				&& !workflowProcess.getToolTaskInstanceRunner().trim().equals(
						"")) {
			workflowElement.addAttribute("toolTaskInstanceRunner",
					workflowProcess.getToolTaskInstanceRunner());
		}
		if (workflowProcess.getSubflowTaskInstanceRunner() != null
				&& !workflowProcess.getSubflowTaskInstanceRunner().trim()
						.equals("")) {
			workflowElement.addAttribute("subflowTaskInstanceRunner",
					workflowProcess.getSubflowTaskInstanceRunner());
		}
		if (workflowProcess.getFormTaskInstanceCompletionEvaluator() != null
				&& !workflowProcess.getFormTaskInstanceCompletionEvaluator()
						.trim().equals("")) {
			workflowElement.addAttribute(
					"formTaskInstanceCompletionEvaluator", workflowProcess
							.getFormTaskInstanceCompletionEvaluator());
		}
		if (workflowProcess.getToolTaskInstanceCompletionEvaluator() != null
				&& !workflowProcess.getToolTaskInstanceCompletionEvaluator()
						.trim().equals("")) {
			workflowElement.addAttribute(
					"toolTaskInstanceCompletionEvaluator", workflowProcess
							.getToolTaskInstanceCompletionEvaluator());
		}
		if (workflowProcess.getSubflowTaskInstanceCompletionEvaluator() != null
				&& !workflowProcess.getSubflowTaskInstanceCompletionEvaluator()
						.trim().equals("")) {
			workflowElement.addAttribute(
					"subflowTaskInstanceCompletionEvaluator", workflowProcess
							.getSubflowTaskInstanceCompletionEvaluator());
		}
		workflowElement.addElement("fwfElement").addText("");

		// The Layer element takes the fixed id "1" and points at the Workflow through parent "0";
		// nodes that sit directly on the canvas use parent "1".
		org.dom4j.Element layerElement = this.element.addElement("Layer")
				.addText("");
		layerElement.addAttribute("label", "Layer");
		layerElement.addAttribute("id", "1");
		layerElement.addAttribute("workflowId", workflowProcess.getId());
		org.dom4j.Element fwLayerElement = layerElement.addElement("fwfElement").addText("");
		fwLayerElement.addAttribute("parent", "0");
		
		//数据域
		this.writeDataFields(workflowProcess.getDataFields());
		
		// 开始节点
		this.writeStartNode(workflowProcess.getStartNode());

		//子节点
		this.writeTasks(workflowProcess.getTasks(), "10", 0, true, "1");

		//容器
		this.writeActivities(workflowProcess.getActivities());

		// Synchronizer
		this.writeSynchronizers(workflowProcess.getSynchronizers());

		// endNode
		this.writeEndNodes(workflowProcess.getEndNodes());

		// f_Transitions
		this.writeTransitions(workflowProcess.getTransitions());
		
		// f_Loop
		this.writeLoops(workflowProcess.getLoops());

		// Listeners and extended attributes are attached to the Workflow element last, after all
		// child elements and edges have been written into the root.
		this
				.writeEventListeners(workflowProcess.getEventListeners(),
						workflowElement);

		// Layout keys are filtered out inside writeExtendedAttributes, so only non-layout entries
		// end up in the Workflow's extendedAttributes string.
		this.writeExtendedAttributes(workflowProcess.getExtendedAttributes(),
				workflowElement);

	}
	/**
	 * 生成表数据域XML格式。
	 * @param dataFields List
	 * @throws BusinessException if occur error;
	 */
	protected void writeDataFields(List dataFields)
			throws BusinessException {
		// A null or empty list writes nothing.
		if (dataFields == null || dataFields.size() == 0) {
			return;
		}

		// The list is raw; each element is cast to DataField, so any other element type throws
		// ClassCastException.
		Iterator iter = dataFields.iterator();
		while (iter.hasNext()) {
			DataField dataField = (DataField) iter.next();
			this.writeDataField(dataField);
		}
	}
	/**
	 * 生成数据域XML格式。
	 * @param dataField DataField
	 * @throws BusinessException if occur error;
	 */
	protected void writeDataField(DataField dataField)
			throws BusinessException {
		// A null entry is skipped without consuming an id.
		if (dataField == null) {
			return;
		}
		// Data fields are written as hidden vertices (visible "0") parented to the layer.
		org.dom4j.Element dataFieldElement = this.element.addElement("DataField");
		String label = dataField.getDisplayName();
		// The label falls back to the name when the display name is null or blank.
		if (label == null || "".equals(label.trim())) {
			label = dataField.getName();
		}
		dataFieldElement.addAttribute("label", label);
		dataFieldElement.addAttribute("description", dataField
				.getDescription());
		dataFieldElement.addAttribute("href", "");
		// add both returns the numeric id for this element and registers the model id, so a
		// transition could later target this data field.
		dataFieldElement.addAttribute("id", add(dataField.getId()));
		dataFieldElement.addAttribute("workflowId", dataField.getId());
		dataFieldElement.addAttribute("name", dataField.getName());
		dataFieldElement.addAttribute("objectType", "DataField");
		dataFieldElement.addAttribute("dataType", dataField.getDataType());
		dataFieldElement.addAttribute("initialValue", dataField.getInitialValue());
		// The extendedAttributes string is written before the geometry is read from the same map;
		// the layout keys read below are excluded from that string.
		this.writeExtendedAttributes(dataField
				.getExtendedAttributes(), dataFieldElement);

		// Style, vertex, visible and parent are fixed constants for data fields.
		org.dom4j.Element fwfElementElement = dataFieldElement.addElement(
				"fwfElement").addText("").addAttribute("style", "fillColor=#E6F2FF");
		fwfElementElement.addAttribute("vertex", "5");
		fwfElementElement.addAttribute("visible", "0");
		fwfElementElement.addAttribute("parent", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// Geometry comes from the SAVIOR_FLOW.bounds.* extended attributes, cast to String; a
		// missing key yields null and dom4j then omits that geometry attribute.
		String height =
			(String) dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width =
			(String) dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y =
			(String) dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x =
			(String) dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		fwfGeometryElement.addAttribute("x", x);
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", height);
		fwfGeometryElement.addAttribute("as", "geometry");
	}

	/**
	 * 生成开始节点XML格式。
	 * @param startNode StartNode
	 * @throws BusinessException if occur error;
	 */
	protected void writeStartNode(StartNode startNode)
			throws BusinessException {
		if (startNode == null) {
			return;
		}

		// f_StartNode
		org.dom4j.Element startElement = this.element.addElement("Symbol");
		// Start nodes carry an empty label; only description and name identify them.
		startElement.addAttribute("label", "");
		startElement
			.addAttribute("description", startNode.getDescription());
		startElement.addAttribute("href", "");
		// Registers the start node so transitions leaving it can resolve their source.
		startElement.addAttribute("id", add(startNode.getId()));
		startElement.addAttribute("workflowId", startNode.getId());
		startElement.addAttribute("name", startNode.getName());
		startElement.addAttribute("objectType", "StartNode");

		this.writeExtendedAttributes(startNode.getExtendedAttributes(),
					startElement);

		// The style selects the start-event image; end nodes and synchronizers differ only in the
		// image and objectType.
		org.dom4j.Element fwfElementElement = startElement.addElement(
				"fwfElement").addText("").addAttribute("style", "symbol;image=images/symbols/event.png");
		
		fwfElementElement.addAttribute("vertex", "2");
		fwfElementElement.addAttribute("parent", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// Bounds are read from extended attributes exactly as for data fields.
		String height =
			(String) startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width =
			(String) startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y =
			(String) startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x =
			(String) startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		fwfGeometryElement.addAttribute("x", x);
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", height);
		fwfGeometryElement.addAttribute("as", "geometry");

		// The alternateBounds rectangle repeats the node's own width and height.
		org.dom4j.Element mxRectangleElement = fwfGeometryElement.addElement(
				"mxRectangle").addText("").addAttribute("width", width);
		mxRectangleElement.addAttribute("height", height);
		mxRectangleElement.addAttribute("as", "alternateBounds");

	}

	/**
	 * 生成结束节点XML格式。
	 * @param endNode EndNode
	 * @throws BusinessException if occur error;
	 */
	protected void writeEndNode(EndNode endNode)
			throws BusinessException {
		// A null end node is skipped without allocating an id.
		if (endNode == null) {
			return;
		}

		// f_EndNode
		org.dom4j.Element endElement = this.element.addElement("Symbol")
				.addAttribute("label", "");
		endElement.addAttribute("description", endNode.getDescription());
		endElement.addAttribute("href", "");
		// Registration here lets incoming transitions and loops resolve this end node as their
		// target.
		endElement.addAttribute("id", add(endNode.getId()));
		endElement.addAttribute("workflowId", endNode.getId());
		endElement.addAttribute("name", endNode.getName());
		endElement.addAttribute("objectType", "EndNode");

		this.writeExtendedAttributes(endNode.getExtendedAttributes(),
					endElement);

		// Same vertex and parent values as the start node; only the image differs.
		org.dom4j.Element fwfElementElement = endElement.addElement(
				"fwfElement").addText("").addAttribute("style", "symbol;image=images/symbols/event_end.png");
		
		fwfElementElement.addAttribute("vertex", "2");
		fwfElementElement.addAttribute("parent", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// Geometry values are copied from the extended attributes; missing ones are dropped by
		// dom4j.
		String height =
			(String) endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width =
			(String) endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y =
			(String) endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x =
			(String) endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		fwfGeometryElement.addAttribute("x", x);
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", height);
		fwfGeometryElement.addAttribute("as", "geometry");

		// As for the start node, the alternate bounds equal the node bounds.
		org.dom4j.Element mxRectangleElement = fwfGeometryElement.addElement(
				"mxRectangle").addText("").addAttribute("width", width);
		mxRectangleElement.addAttribute("height", height);
		mxRectangleElement.addAttribute("as", "alternateBounds");
	}

	/**
	 * 生成多个结束节点XML格式。
	 * @param endNodes List
	 * @throws BusinessException if occur error;
	 */
	protected void writeEndNodes(List endNodes)
			throws BusinessException {
		// Nothing is written for a null or empty list; several end nodes are allowed.
		if (endNodes == null || endNodes.size() == 0) {
			return;
		}

		// Each entry is cast to EndNode and written in list order, which fixes their numeric ids.
		Iterator iter = endNodes.iterator();
		while (iter.hasNext()) {
			EndNode endNode = (EndNode) iter.next();
			this.writeEndNode(endNode);
		}
	}

	/**
	 * 生成同步器XML格式。
	 * @param synchronizer Synchronizer
	 * @throws BusinessException if occur error;
	 */
	protected void writeSynchronizer(Synchronizer synchronizer)
			throws BusinessException {
		// A null synchronizer is skipped.
		if (synchronizer == null) {
			return;
		}

		// Synchronizers are written as Symbol elements like start and end nodes, told apart by
		// objectType.
		org.dom4j.Element symbolElement = this.element.addElement("Symbol")
				.addAttribute("label", "");
		symbolElement.addAttribute("description", synchronizer
				.getDescription());
		symbolElement.addAttribute("href", "");
		// Registering here is what lets transitions and loops connect to this synchronizer.
		symbolElement.addAttribute("id", add(synchronizer.getId()));
		symbolElement.addAttribute("workflowId", synchronizer.getId());
		symbolElement.addAttribute("name", synchronizer.getName());
		symbolElement.addAttribute("objectType", "Synchronizer");

		this.writeExtendedAttributes(synchronizer.getExtendedAttributes(),
				symbolElement);

		// Uses the intermediate-event image; vertex and parent match the other symbols.
		org.dom4j.Element fwfElementElement = symbolElement.addElement(
				"fwfElement").addText("").addAttribute("style", "symbol;image=images/symbols/event_intermediate.png");
		fwfElementElement.addAttribute("vertex", "2");
		fwfElementElement.addAttribute("parent", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// Same bounds lookup as the other nodes.
		String height =
			(String) synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width =
			(String) synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y =
			(String) synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x =
			(String) synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		fwfGeometryElement.addAttribute("x", x);
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", height);
		fwfGeometryElement.addAttribute("as", "geometry");

		// Alternate bounds repeat the node's width and height.
		org.dom4j.Element mxRectangleElement = fwfGeometryElement.addElement(
				"mxRectangle").addText("").addAttribute("width", width);
		mxRectangleElement.addAttribute("height", height);
		mxRectangleElement.addAttribute("as", "alternateBounds");
	}

	/**
	 * 生成多个同步器XML格式。
	 * @param synchronizers List
	 * @throws BusinessException if occur error;
	 */
	protected void writeSynchronizers(List synchronizers)
			throws BusinessException {
		// A null or empty list writes nothing.
		if (synchronizers == null || synchronizers.size() == 0) {
			return;
		}

		// Entries are cast to Synchronizer and written in list order.
		Iterator iter = synchronizers.iterator();
		while (iter.hasNext()) {
			Synchronizer synchronizer = (Synchronizer) iter.next();
			this.writeSynchronizer(synchronizer);
		}
	}

	/**
	 * 生成容器XML格式。
	 * @param activity Activity
	 * @throws BusinessException if occur error;
	 */
	protected void writeActivity(Activity activity)
			throws BusinessException {
		// A null activity is skipped, along with its inline tasks and task references.
		if (activity == null) {
			return;
		}

		// f_activity
		org.dom4j.Element activityElement = this.element.addElement("Swimlane");
		// The label falls back to the name when the display name is null or blank.
		String label = activity.getDisplayName();
		if (label == null || "".equals(label.trim())) {
			label = activity.getName();
		}
		activityElement.addAttribute("label", label);
		activityElement.addAttribute("description", activity.getDescription());
		activityElement.addAttribute("href", "");
		// The numeric id is kept because it becomes the "parent" of every task and task reference
		// written for this activity.
		String myId = add(activity.getId());
		activityElement.addAttribute("id", myId);
		activityElement.addAttribute("workflowId", activity.getId());
		activityElement.addAttribute("name", activity.getName());
		activityElement.addAttribute("objectType", "Activity");
		activityElement.addAttribute("completionStrategy", activity.getCompletionStrategy());
		// Listener class names are flattened into one attribute; nothing is written when the list
		// is null or empty.
		List eventListeners = activity.getEventListeners();
		this.writeEventListeners(eventListeners, activityElement);

		this.writeExtendedAttributes(activity.getExtendedAttributes(),
				activityElement);

		// Activities are drawn as gray swimlane vertices parented to the layer.
		org.dom4j.Element fwfElementElement = activityElement.addElement(
				"fwfElement").addText("").addAttribute("style", "swimlaneGray");
		fwfElementElement.addAttribute("vertex", "3");
		fwfElementElement.addAttribute("parent", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// The activity's bounds width is also passed down to its tasks, which each widen it by
		// one.
		String height =
			(String) activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width =
			(String) activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y =
			(String) activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x =
			(String) activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		fwfGeometryElement.addAttribute("x", x);
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", height);
		fwfGeometryElement.addAttribute("as", "geometry");

		// Unlike the symbols, the collapsed (alternate) height is fixed at "24" while the width
		// follows the activity.
		org.dom4j.Element mxRectangleElement = fwfGeometryElement.addElement(
				"mxRectangle").addText("").addAttribute("width", width);
		mxRectangleElement.addAttribute("height", "24");
		mxRectangleElement.addAttribute("as", "alternateBounds");
		
		// Inline tasks get row positions 1..n inside the swimlane. If there are any, width must be
		// a decimal string, since writeTask parses it; a missing bounds width then fails with
		// NumberFormatException.
		List inlineTasks = activity.getInlineTasks();
		int count = this.writeTasks(inlineTasks, width, 0, false, myId);

		// f_TaskRef
		List taskRefs = activity.getTaskRefs();
		// Task references continue the row numbering after the inline tasks. Example: two inline
		// tasks return count 2, so the first reference gets row 3 and y = 30 + 21 * 2 = 72.
		this.writeTaskRefs(taskRefs, width, count, myId);
	}

	/**
	 * 生成多个容器XML格式。
	 * @param activities List
	 * @throws BusinessException if occur error;
	 */
	protected void writeActivities(List activities)
			throws BusinessException {
		// A null or empty list writes nothing.
		if (activities == null || activities.size() == 0) {
			return;
		}

		// Each entry is cast to Activity; its tasks are emitted right after it as sibling elements
		// in root.
		Iterator iter = activities.iterator();
		while (iter.hasNext()) {
			Activity activity = (Activity) iter.next();
			this.writeActivity(activity);
		}
	}

	/**
	 * 生成子节点XML格式。
	 * @param task Task
	 * @throws BusinessException if occur error;
	 */
	protected void writeTask(Task task, String width, int x, boolean rootFlag, String parentId)
			throws BusinessException {
		// A null task is skipped; its row number has already been consumed by writeTasks, leaving
		// a gap.
		if (task == null) {
			return;
		}
		// The geometry width is one more than the container width passed in. Example: "200"
		// becomes "201"; the root call passes "10", giving "11".
		width = String.valueOf((Integer.parseInt(width) + 1));
		// Tasks are appended to root, not nested under their activity; the link is the fwfElement
		// parent attribute.
		org.dom4j.Element taskElement = this.element.addElement("Task");
		taskElement.addAttribute("id", add(task.getId()));
		taskElement.addAttribute("workflowId", task.getId());

		// Computed here but written later, after a type-specific icon prefix may be prepended.
		String taskDisplayName = task.getDisplayName();
		if ((taskDisplayName == null) || "".equals(taskDisplayName.trim())) {
			taskDisplayName = task.getName();
		}
		taskElement.addAttribute("description", task.getDescription());
		taskElement.addAttribute("href", "");
		taskElement.addAttribute("name", task.getName());
		// Every task starts with state "-1".
		taskElement.addAttribute("state", "-1");

		// Form tasks flatten the performer, the three forms and the default view into attributes.
		if (task instanceof FormTask) {// 表单任务
			FormTask formTask = (FormTask) task;
			Participant p = formTask.getPerformer();
			this.writePerformer(p, taskElement);

			taskElement.addAttribute("completionStrategy", formTask.getAssignmentStrategy());

			taskElement.addAttribute("defaultView", formTask.getDefaultView());
			// Each form is written under its own attribute name only when present; a null form
			// leaves that attribute off.
			this.writeForm("editForm", formTask.getEditForm(), taskElement);
			this.writeForm("viewForm", formTask.getViewForm(), taskElement);
			this.writeForm("listForm", formTask.getListForm(), taskElement);
			taskElement.addAttribute("objectType", "FormTask");
			taskElement.addAttribute("editformExClass", "");
			// The label becomes HTML: an icon image tag and two non-breaking spaces followed by
			// the display name, so the editor shows the task kind.
			taskDisplayName = new StringBuilder(
					"<img src='images/overlays/ANALYSE_INTERFACE.png'  width='12' height='12' />&nbsp;&nbsp;")
					.append(taskDisplayName).toString();
		} else if (task instanceof ToolTask) {
			// Tool tasks record their application as one flattened attribute and an empty
			// execution value.
			ToolTask tooltask = (ToolTask) task;

			Application app = tooltask.getApplication();
			this.writeApplication(app, taskElement);
			taskElement.addAttribute("execution", "");
			taskElement.addAttribute("objectType", "ToolTask");
			taskDisplayName = new StringBuilder(
					"<img src='images/overlays/ANALYSE_MODULE.png'  width='12' height='12' />&nbsp;&nbsp;")
					.append(taskDisplayName).toString();

		} else if (task instanceof SubflowTask) {
			// Subflow tasks record the referenced sub-process; writeSubWorkflowProcess may also
			// add a processId looked up from the database.
			SubflowTask subflowTask = (SubflowTask) task;
			SubWorkflowProcess subWorkflowProcess = subflowTask
					.getSubWorkflowProcess();
			this.writeSubWorkflowProcess(subWorkflowProcess, taskElement);
			taskElement.addAttribute("objectType", "SubflowTask");
			taskDisplayName = new StringBuilder(
					"<img src='images/overlays/chart_organisation_add.png'  width='12' height='12' />&nbsp;&nbsp;")
					.append(taskDisplayName).toString();
		}
		// Tasks that are none of the three known kinds keep the plain display name and get no
		// objectType.
		taskElement.addAttribute("label", taskDisplayName);
		taskElement.addAttribute("priority", Integer.toString(task
				.getPriority()));
		// Duration is flattened into one attribute and omitted when null.
		Duration duration = task.getDuration();
		this.writeDuration(duration, taskElement);
		// The four optional attributes follow the same non-null, non-blank rule as on the Workflow
		// element.
		if (task.getTaskInstanceCreator() != null
				&& !task.getTaskInstanceCreator().trim().equals("")) {
			taskElement.addAttribute("taskInstanceCreator", task
					.getTaskInstanceCreator());
		}
		if (task.getTaskInstanceRunner() != null
				&& !task.getTaskInstanceRunner().trim().equals("")) {
			taskElement.addAttribute("taskInstanceRunner", task
					.getTaskInstanceRunner());
		}
		if (task.getTaskInstanceCompletionEvaluator() != null
				&& !task.getTaskInstanceCompletionEvaluator().trim().equals("")) {
			taskElement
					.addAttribute("taskInstanceCompletionEvaluator", task
							.getTaskInstanceCompletionEvaluator());
		}
		if (task.getLoopStrategy() != null
				&& !task.getLoopStrategy().trim().equals("")) {
			taskElement.addAttribute("loopStrategy", task
					.getLoopStrategy());
		}
		
		// Listeners and extended attributes are written the same way as for activities and nodes.
		this.writeEventListeners(task.getEventListeners(), taskElement);

		this.writeExtendedAttributes(task.getExtendedAttributes(), taskElement);

		// Every task is a vertex whose parent is the given container id: "1" for root tasks, the
		// activity's numeric id otherwise.
		org.dom4j.Element fwfElementElement = taskElement.addElement(
				"fwfElement").addText("").addAttribute("style", "taskGray");
		fwfElementElement.addAttribute("vertex", "1");
		fwfElementElement.addAttribute("parent", parentId);
		// Root tasks (written from the process's own task list) are hidden; tasks inside
		// activities are visible.
		if (rootFlag) {
			fwfElementElement.addAttribute("visible", "0");
		} else {
			fwfElementElement.addAttribute("visible", "1");
		}

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// x is a 1-based row number, not a coordinate: rows are 21 apart starting at 30. Example:
		// x = 1 gives y = 30, x = 3 gives y = 72. No x attribute is written.
		String y = String.valueOf(30 + 21 * (x - 1));

		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", "20");
		fwfGeometryElement.addAttribute("as", "geometry");

	}

	/**
	 * 生成多个子节点XML格式。
	 * @param tasks List
	 * @throws BusinessException if occur error;
	 */
	protected int writeTasks(List tasks, String width, int count,
			boolean rootFlag, String parentId)
			throws BusinessException {
		// For an empty list the incoming count is returned unchanged, so a following writeTaskRefs
		// call starts at the same row.
		if (tasks == null || tasks.size() == 0) {
			return count;
		}
		// count is incremented before each write, so rows start at count + 1 and null entries
		// still use up a row.
		for (int x = 0; x < tasks.size(); x++) {
			count++;
			Task task = (Task) tasks.get(x);
			this.writeTask(task, width, count, rootFlag, parentId);
		}
		return count;
	}

	/**
	 * Writes an activity's reference to a task defined elsewhere as a visible Task element of
	 * objectType RefTask.
	 */
	protected void writeTaskRef(TaskRef taskRef, String width, int x,
			String parentId) throws BusinessException {
		if (taskRef == null) {
			return;
		}
		// Same width rule as writeTask: the container width plus one, which requires a numeric
		// string.
		width = String.valueOf((Integer.parseInt(width) + 1));
		// The referenced task supplies label and description and must be non-null; the reference
		// itself supplies id, workflowId and name.
		Task task = taskRef.getReferencedTask();

		org.dom4j.Element taskElement = this.element.addElement("Task");
		taskElement.addAttribute("id", add(taskRef.getId()));
		taskElement.addAttribute("workflowId", taskRef.getId());

		// The label falls back to the referenced task's name when its display name is null or
		// blank.
		String label = task.getDisplayName();
		if (label == null || "".equals(label.trim())) {
			label = task.getName();
		}
		taskElement.addAttribute("label", label);
		taskElement.addAttribute("state", "-1");
		taskElement.addAttribute("description", task.getDescription());
		taskElement.addAttribute("href", "");
		taskElement.addAttribute("name", taskRef.getName());
		// The referenced task's model id is kept so the target can be identified when reading the
		// XML back.
		taskElement.addAttribute("reference", task.getId());
		taskElement.addAttribute("objectType", "RefTask");
		this.writeEventListeners(taskRef.getEventListeners(), taskElement);
		this
				.writeExtendedAttributes(taskRef
						.getExtendedAttributes(), taskElement);

		org.dom4j.Element fwfElementElement = taskElement.addElement(
				"fwfElement").addText("").addAttribute("style", "fillColor=#E6F2FF");
		fwfElementElement.addAttribute("vertex", "1");
		fwfElementElement.addAttribute("parent", parentId);
		// References are always visible, unlike root tasks.
		fwfElementElement.addAttribute("visible", "1");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");

		// Uses the same row formula as writeTask, so inline tasks and references stack in one
		// column.
		String y = String.valueOf(30 + 21 * (x - 1));
		fwfGeometryElement.addAttribute("y", y);
		fwfGeometryElement.addAttribute("width", width);
		fwfGeometryElement.addAttribute("height", "20");

		fwfGeometryElement.addAttribute("as", "geometry");
	}

	/**
	 * 生成TaskRef XML格式。
	 * @param taskRefs List
	 * @throws BusinessException if occur error;
	 */
	protected int writeTaskRefs(List taskRefs, String width,
			int count, String parentId)
			throws BusinessException {
		// Returns the incoming count unchanged when there is nothing to write.
		if (taskRefs == null || taskRefs.size() == 0) {
			return count;
		}

		// Numbering continues from the count given by the inline-task pass.
		for (int x = 0; x < taskRefs.size(); x++) {
			count++;
			TaskRef taskRef = (TaskRef) taskRefs.get(x);
			this.writeTaskRef(taskRef, width, count, parentId);
		}
		return count;
	}

	/**
	 * 生成Perform XML格式。
	 * @param perform Participant
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writePerformer(Participant perform, org.dom4j.Element parent)
			throws BusinessException {
		// A null performer leaves the performer attribute off entirely.
		if (perform == null) {
			return;
		}
		// Each null part is replaced by an empty string so the joined value always has exactly
		// four fields.
		String name = perform.getName();
		if(name == null){
			name = "";
		}
		String displayName = perform.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = perform.getDescription();
		if(description == null){
			description = "";
		}
		String assignmentHandler = perform.getAssignmentHandler();
		if(assignmentHandler == null){
			assignmentHandler = "";
		}
		// Each field is followed by |~~|, including the last. Example: name "clerk" with the other
		// parts null gives "clerk|~~||~~||~~||~~|".
		String performerValue = new StringBuilder(name).append("|~~|").append(
				displayName).append("|~~|").append(description).append("|~~|")
				.append(assignmentHandler).append("|~~|").toString();
		parent.addAttribute("performer", performerValue);
	}

	/**
	 * 生成Form XML格式。
	 * @param formName String
	 * @param form Form
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeForm(String formName, Form form, org.dom4j.Element parent)
			throws BusinessException {
		// A null form writes nothing under formName.
		if (form == null) {
			return;
		}
		String name = form.getName();
		if(name == null){
			name = "";
		}
		String displayName = form.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = form.getDescription();
		if(description == null){
			description = "";
		}
		String uri = form.getUri();
		if(uri == null){
			uri = "";
		}
		// Same four-field layout as the performer, with the URI last:
		// "name|~~|display|~~|description|~~|uri|~~|".
		String formValue = new StringBuilder(name).append("|~~|").append(
				displayName).append("|~~|").append(description).append("|~~|")
				.append(uri).append("|~~|").toString();
		// formName is the attribute name, so editForm, viewForm and listForm each land in their
		// own attribute.
		parent.addAttribute(formName, formValue);
	}

	/**
	 * 生成Application XML格式。
	 * @param app Application
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeApplication(Application app, org.dom4j.Element parent)
			throws BusinessException {
		// A null application leaves the application attribute off.
		if (app == null) {
			return;
		}
		String name = app.getName();
		if(name == null){
			name = "";
		}
		String displayName = app.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = app.getDescription();
		if(description == null){
			description = "";
		}
		String handler = app.getHandler();
		if(handler == null){
			handler = "";
		}
		
		// Four fields with the handler last, each terminated by |~~|, null parts written as empty.
		String applicationValue = new StringBuilder(name).append("|~~|")
				.append(displayName).append("|~~|").append(description).append(
						"|~~|").append(handler).append("|~~|").toString();
		parent.addAttribute("application", applicationValue);
	}

	/**
	 * 生成SubWorkflowProcess XML格式。
	 * @param subWorkflowProcess SubWorkflowProcess
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeSubWorkflowProcess(
			SubWorkflowProcess subWorkflowProcess, org.dom4j.Element parent)
			throws BusinessException {
		// A null sub-process adds neither subWorkflowProcess nor processId.
		if (subWorkflowProcess == null) {
			return;
		}
		String name = subWorkflowProcess.getName();
		if(name == null){
			name = "";
		}
		String displayName = subWorkflowProcess.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = subWorkflowProcess.getDescription();
		if(description == null){
			description = "";
		}
		String workflowProcessId = subWorkflowProcess.getWorkflowProcessId();
		if(workflowProcessId == null){
			workflowProcessId = "";
		}
		
		// Four fields with the sub-process id last; this id also drives the lookup below.
		String subWorkflowProcessValue = new StringBuilder(name).append("|~~|")
				.append(displayName).append("|~~|").append(description).append(
						"|~~|").append(workflowProcessId).append("|~~|")
				.toString();

		parent.addAttribute("subWorkflowProcess", subWorkflowProcessValue);

		// 查找该流程最新已发布版本的ID
		String sql = new StringBuilder(
				"select t1.ID as ID from t_ff_df_workflowdef t1,")
				.append(
						"(  select max(t.version) as version from t_ff_df_workflowdef t ")
				.append("where t.process_id=?")
				.append(" and state='1' ) t2 where t1.version=t2.version and ")
				.append("t1.process_id=?").toString();

		// The query selects the ID of the row whose version is the highest among rows with state
		// '1' for this process id; both placeholders receive the same process id.
		java.sql.Connection con = null;
		java.sql.PreparedStatement qrystmt = null;
		ResultSet resultSet = null;
		String id = "";
		try {
			// Opens its own connection per call; it is closed in the finally block below.
			con = SpringTools.getDBConnection();
			// A scroll-insensitive result set is requested so first() can be used to test for a
			// row.
			qrystmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			qrystmt.setString(1, workflowProcessId);
			qrystmt.setString(2, workflowProcessId);
			resultSet = qrystmt.executeQuery();
			// processId is written only when a matching row exists; no match leaves it off.
			if (resultSet.first()) {
				id = resultSet.getString("ID");
				parent.addAttribute("processId",id);
			}
		} catch (Exception e) {
			// 查询失败时不设置processId
		} finally {
			// Result set, statement and connection are closed in that order, each in its own try
			// so one failing close does not skip the others. A query failure itself is swallowed
			// and only means processId is omitted.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (qrystmt != null) {
					qrystmt.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成Duration XML格式。
	 * @param duration Duration
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeDuration(Duration duration, org.dom4j.Element parent)
			throws BusinessException {
		// A null duration leaves the duration attribute off.
		if (duration == null) {
			return;
		}
		// The int value and the boolean are rendered with toString, giving e.g. "3" and "true".
		String value = Integer.toString(duration.getValue());
		if(value == null){
			value = "";
		}
		String unit = duration.getUnit();
		if(unit == null){
			unit = "";
		}
		String isBusinessTime = Boolean.toString(duration.isBusinessTime());
		if(isBusinessTime == null){
			isBusinessTime = "";
		}
		
		// Three fields each terminated by |~~|. Example: value 3, unit "DAY", business time true
		// gives "3|~~|DAY|~~|true|~~|".
		String durationValue = new StringBuilder(value).append("|~~|").append(
				unit).append("|~~|").append(isBusinessTime).append("|~~|")
				.toString();
		parent.addAttribute("duration", durationValue);
	}

	/**
	 * 生成EventListener XML格式。
	 * @param eventListeners List
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeEventListeners(List eventListeners,
			org.dom4j.Element parent) throws BusinessException {
		// No attribute is written for a null or empty list.
		if (eventListeners == null || eventListeners.size() == 0) {
			return;
		}
		
		// Starts empty and grows by one class name per listener.
		String eventListenersValue = "";
		for (int i = 0; i < eventListeners.size(); i++) {
			EventListener el = (EventListener) eventListeners.get(i);
			// Each class name is followed by |~~|. Example: listeners A and B give "A|~~|B|~~|".
			// Entries are cast to EventListener and must be non-null.
			eventListenersValue = new StringBuilder(eventListenersValue)
					.append(el.getClassName()).append("|~~|").toString();
		}
		// Replaces any earlier eventListeners attribute on the same element.
		parent.addAttribute("eventListeners", eventListenersValue);
	}

	/**
	 * 生成ExtendedAttribute XML格式。
	 * @param extendedAttributes Map
	 * @param parent Element
	 * @throws BusinessException if occur error;
	 */
	protected void writeExtendedAttributes(Map extendedAttributes,
			org.dom4j.Element parent) throws BusinessException {
		// A null or empty map writes no attribute.
		if (extendedAttributes == null || extendedAttributes.size() == 0) {
			return;
		}
		// If every key is a layout key, the loop adds nothing and the attribute is written as an
		// empty string.
		String extendedAttributesValue = "";

		// Entries are emitted in the map's own iteration order.
		Iterator keys = extendedAttributes.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			Object value = extendedAttributes.get(key);
			String keyValue = key.toString();
			// A null value is written as an empty string, keeping the key.
			String valueValue = "";
			if (value != null) {
				valueValue = value.toString();
			}
			// Layout keys (bounds and edge points) are skipped because the writers emit them as
			// geometry elements instead.
			if("SAVIOR_FLOW.bounds.x".equals(key)
					|| "SAVIOR_FLOW.bounds.y".equals(key)
					|| "SAVIOR_FLOW.bounds.width".equals(key)
					|| "SAVIOR_FLOW.bounds.height".equals(key)
					|| "SAVIOR_FLOW.edgePointList".equals(key)){
				//界面属性不写入扩展属性。
				continue;
			}
			// Each entry is written as key|~~|value|~~| followed by |~~~~|. Example: {"owner":
			// "ops"} gives "owner|~~|ops|~~||~~~~|".
			extendedAttributesValue = new StringBuilder(extendedAttributesValue)
					.append(keyValue).append("|~~|").append(valueValue).append("|~~|").append(
					"|~~~~|").toString();
		}

		// Attached to the given parent element, whatever its type.
		parent.addAttribute("extendedAttributes", extendedAttributesValue);
	}

	/**
	 * 生成Transition XML格式。
	 * @param transition Transition
	 * @throws BusinessException if occur error;
	 */
	protected void writeTransition(Transition transition)
			throws BusinessException {
		// A null transition is skipped.
		if (transition == null) {
			return;
		}

		// f_transition
		org.dom4j.Element transitionElement = this.element.addElement("Edge");

		// Unlike nodes, a blank display name becomes an empty label rather than falling back to
		// the name.
		String displayName = transition.getDisplayName();
		if (displayName == null || "".equals(displayName.trim())) {
			displayName = "";
		}
		// Transitions get their own numeric ids too, continuing the sequence after all nodes.
		transitionElement.addAttribute("id", add(transition.getId()));
		transitionElement.addAttribute("workflowId", transition.getId());
		transitionElement.addAttribute("label", displayName);
		transitionElement
				.addAttribute("description", transition.getDescription());
		transitionElement.addAttribute("href", "");
		transitionElement.addAttribute("name", transition.getName());
		transitionElement.addAttribute("objectType", "Transition");
		// The condition is copied verbatim; a null condition leaves the attribute off.
		transitionElement.addAttribute("condition", transition.getCondition());
		this.writeExtendedAttributes(transition.getExtendedAttributes(),
				transitionElement);

		// Marks this fwfElement as an edge; it is parented to the layer.
		org.dom4j.Element fwfElementElement = transitionElement.addElement(
				"fwfElement").addText("").addAttribute("edge", "1");
		
		fwfElementElement.addAttribute("parent", "1");
		// Both endpoints must already be registered; an endpoint not written earlier throws
		// BusinessException and aborts the whole serialization.
		String source = getWorkflowId(transition.getFromNode().getId());
		String target = getWorkflowId(transition.getToNode().getId());
		fwfElementElement.addAttribute("source", source);
		fwfElementElement.addAttribute("target", target);
		fwfElementElement.addAttribute("style", "edgeGray");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");
		fwfGeometryElement.addAttribute("relative", "1");
		fwfGeometryElement.addAttribute("as", "geometry");
		
		String x = "";
		String y = "";
		
		// The optional waypoint is read from the SAVIOR_FLOW.edgePointList extended attribute.
		String edgePointList = 
			(String) transition.getExtendedAttributes().get("SAVIOR_FLOW.edgePointList");
		String[] points = null;
		if (edgePointList != null && ! "".equals(edgePointList)){
			// Drops the first character and keeps text up to the first ')'. Example: "(120,80)"
			// becomes "120,80". The value must contain ')', or substring throws; with several
			// points only the first is kept.
			edgePointList = edgePointList.substring(1, edgePointList.indexOf(")"));
			points = edgePointList.split(",");
			// Exactly two comma-separated parts are required; any other count leaves x and y empty
			// and no point is written.
			if (points.length == 2) {
				x = points[0];
				y = points[1];
			}
		}
		
		
		// An Array of one mxPoint is added only when both coordinates are non-empty; otherwise the
		// edge has no waypoints.
		if(x != null && !"".equals(x) && y != null && !"".equals(y) ){
			org.dom4j.Element arrayElement = fwfGeometryElement.addElement("Array").addText("");
			arrayElement.addAttribute("as","points");
			org.dom4j.Element mxPointElement = arrayElement.addElement("mxPoint").addText("");
			mxPointElement.addAttribute("x", x);
			mxPointElement.addAttribute("y", y);
		} 
	}

	/**
	 * 生成多个Transition XML格式。
	 * @param transitions List
	 * @throws BusinessException if occur error;
	 */
	protected void writeTransitions(List transitions)
			throws BusinessException {
		// A null or empty list writes nothing.
		if (transitions == null || transitions.size() == 0) {
			return;
		}

		// Each entry is cast to Transition and written in list order after all nodes have been
		// registered.
		Iterator iter = transitions.iterator();
		while (iter.hasNext()) {
			Transition transition = (Transition) iter.next();
			this.writeTransition(transition);
		}
	}
	
	
	
	/**
	 * 生成Loop XML格式。
	 * @param loop Loop
	 * @throws BusinessException if occur error;
	 */
	protected void writeLoop(Loop loop)
			throws BusinessException {
		// A null loop is skipped.
		if (loop == null) {
			return;
		}

		// f_loop
		org.dom4j.Element loopElement = this.element.addElement("Edge");

		// A blank display name becomes an empty label, as for transitions.
		String displayName = loop.getDisplayName();
		if (displayName == null || "".equals(displayName.trim())) {
			displayName = "";
		}
		// Loops are numbered after all transitions, since writeLoops runs last among the element
		// writers.
		loopElement.addAttribute("id", add(loop.getId()));
		loopElement.addAttribute("workflowId", loop.getId());
		loopElement.addAttribute("label", displayName);
		loopElement.addAttribute("description", loop.getDescription());
		loopElement.addAttribute("href", "");
		loopElement.addAttribute("name", loop.getName());
		loopElement.addAttribute("objectType", "Loop");
		loopElement.addAttribute("condition", loop.getCondition());
		this.writeExtendedAttributes(loop.getExtendedAttributes(),
				loopElement);

		
		// Same edge layout as a transition, parented to the layer.
		org.dom4j.Element fwfElementElement = loopElement.addElement(
				"fwfElement").addText("").addAttribute("edge", "1");
		fwfElementElement.addAttribute("parent", "1");
		// Endpoints must have been registered earlier, otherwise BusinessException is thrown.
		String source = getWorkflowId(loop.getFromNode().getId());
		String target = getWorkflowId(loop.getToNode().getId());
		fwfElementElement.addAttribute("source", source);
		fwfElementElement.addAttribute("target", target);
		// Only the style distinguishes a loop's drawing from a transition's.
		fwfElementElement.addAttribute("style", "loopGray");

		org.dom4j.Element fwfGeometryElement = fwfElementElement.addElement(
				"fwfGeometry").addText("");
		fwfGeometryElement.addAttribute("relative", "1");
		fwfGeometryElement.addAttribute("as", "geometry");
		
		String x = "";
		String y = "";
		
		// Waypoint parsing follows the same rule as for transitions.
		String edgePointList = 
			(String) loop.getExtendedAttributes().get("SAVIOR_FLOW.edgePointList");
		String[] points = null;
		if (edgePointList != null && ! "".equals(edgePointList)){
			// Keeps the text between the first character and the first ')'; a value without ')'
			// makes substring throw.
			edgePointList = edgePointList.substring(1, edgePointList.indexOf(")"));
			points = edgePointList.split(",");
			if (points.length == 2) {
				x = points[0];
				y = points[1];
			}
		}
		// A single waypoint is written only when both coordinates were parsed.
		if(x != null && !"".equals(x) && y != null && !"".equals(y) ){
			org.dom4j.Element arrayElement = fwfGeometryElement.addElement("Array").addText("");
			arrayElement.addAttribute("as","points");
			org.dom4j.Element mxPointElement = arrayElement.addElement("mxPoint").addText("");
			mxPointElement.addAttribute("x", x);
			mxPointElement.addAttribute("y", y);
		} 
	}

	/**
	 * 生成多个Loop XML格式。
	 * @param loops List
	 * @throws BusinessException if occur error;
	 */
	protected void writeLoops(List loops)
			throws BusinessException {
		// A null or empty list writes nothing.
		if (loops == null || loops.size() == 0) {
			return;
		}

		// Entries are cast to Loop and written in list order.
		Iterator iter = loops.iterator();
		while (iter.hasNext()) {
			Loop loop = (Loop) iter.next();
			this.writeLoop(loop);
		}
	}
	
	/**
	 * Serializes the document built by the last toFXml call; document is only assigned in
	 * toFWFXml, so toFXml must have run first.
	 */
	@Override
	public final String toString() {
		this.document.setXMLEncoding("UTF-8");
		return this.document.asXML();
	}

}
