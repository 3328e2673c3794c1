/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

import com.syvelia.model.net.Activity;
import com.syvelia.model.net.EndNode;
import com.syvelia.model.net.Loop;
import com.syvelia.model.net.Edge;
import com.syvelia.model.net.StartNode;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.net.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * A workflow process: its id is its name, and it holds every other element of the process.
 */
public class WorkflowProcess extends AbstractWFElement {

	private String resourceFile;

	private String resourceManager;

	private String taskInstanceCreator;

	private String formTaskInstanceRunner;

	private String toolTaskInstanceRunner;

	private String subflowTaskInstanceRunner;

	private String formTaskInstanceCompletionEvaluator;

	private String toolTaskInstanceCompletionEvaluator;

	private String subflowTaskInstanceCompletionEvaluator;

	private StartNode startNode;

	private final List<DataField> dataFields = new ArrayList<DataField>();

	private final List<Task> tasks = new ArrayList<Task>();

	private final List<Activity> activities = new ArrayList<Activity>();

	private final List<Synchronizer> synchronizers = new ArrayList<Synchronizer>();

	private final List<EndNode> endNodes = new ArrayList<EndNode>();

	private final List<Transition> transitions = new ArrayList<Transition>();

	private final List<Loop> loops = new ArrayList<Loop>();

	public WorkflowProcess(String name) {
		super(null, name);
	}

	/**
	 * Finds a data field, node, transition, loop, process task or inline task of an activity by
	 * its id; null when nothing matches.
	 */
	public IWFElement findWFElementById(String id) {
		List<IWFElement> elements = new ArrayList<IWFElement>(dataFields);
		if (startNode != null) {
			elements.add(startNode);
		}
		elements.addAll(activities);
		elements.addAll(synchronizers);
		elements.addAll(endNodes);
		elements.addAll(transitions);
		elements.addAll(loops);
		elements.addAll(tasks);
		for (Activity activity : activities) {
			elements.addAll(activity.getInlineTasks());
		}
		for (IWFElement element : elements) {
			if (id != null && id.equals(element.getId())) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Checks that the process is well formed.
	 * @return null when it is, else a message that says what is wrong
	 */
	public String validate() {
		if (startNode == null) {
			return "流程没有开始节点。";
		}
		if (endNodes.isEmpty()) {
			return "流程没有结束节点。";
		}
		for (Activity activity : activities) {
			if (activity.getEnteringTransition() == null) {
				return "活动【" + activity.getName() + "】没有输入转移。";
			}
			if (activity.getLeavingTransition() == null) {
				return "活动【" + activity.getName() + "】没有输出转移。";
			}
		}
		List<Edge> edges = new ArrayList<Edge>(transitions);
		edges.addAll(loops);
		for (Edge edge : edges) {
			if (edge.getFromNode() == null || edge.getToNode() == null) {
				return "连线【" + edge.getName() + "】缺少起点或终点。";
			}
		}
		return null;
	}

	public String getResourceFile() {
		return resourceFile;
	}

	public void setResourceFile(String resourceFile) {
		this.resourceFile = resourceFile;
	}

	public String getResourceManager() {
		return resourceManager;
	}

	public void setResourceManager(String resourceManager) {
		this.resourceManager = resourceManager;
	}

	public String getTaskInstanceCreator() {
		return taskInstanceCreator;
	}

	public void setTaskInstanceCreator(String taskInstanceCreator) {
		this.taskInstanceCreator = taskInstanceCreator;
	}

	public String getFormTaskInstanceRunner() {
		return formTaskInstanceRunner;
	}

	public void setFormTaskInstanceRunner(String formTaskInstanceRunner) {
		this.formTaskInstanceRunner = formTaskInstanceRunner;
	}

	public String getToolTaskInstanceRunner() {
		return toolTaskInstanceRunner;
	}

	public void setToolTaskInstanceRunner(String toolTaskInstanceRunner) {
		this.toolTaskInstanceRunner = toolTaskInstanceRunner;
	}

	public String getSubflowTaskInstanceRunner() {
		return subflowTaskInstanceRunner;
	}

	public void setSubflowTaskInstanceRunner(String subflowTaskInstanceRunner) {
		this.subflowTaskInstanceRunner = subflowTaskInstanceRunner;
	}

	public String getFormTaskInstanceCompletionEvaluator() {
		return formTaskInstanceCompletionEvaluator;
	}

	public void setFormTaskInstanceCompletionEvaluator(String formTaskInstanceCompletionEvaluator) {
		this.formTaskInstanceCompletionEvaluator = formTaskInstanceCompletionEvaluator;
	}

	public String getToolTaskInstanceCompletionEvaluator() {
		return toolTaskInstanceCompletionEvaluator;
	}

	public void setToolTaskInstanceCompletionEvaluator(String toolTaskInstanceCompletionEvaluator) {
		this.toolTaskInstanceCompletionEvaluator = toolTaskInstanceCompletionEvaluator;
	}

	public String getSubflowTaskInstanceCompletionEvaluator() {
		return subflowTaskInstanceCompletionEvaluator;
	}

	public void setSubflowTaskInstanceCompletionEvaluator(String subflowTaskInstanceCompletionEvaluator) {
		this.subflowTaskInstanceCompletionEvaluator = subflowTaskInstanceCompletionEvaluator;
	}

	public StartNode getStartNode() {
		return startNode;
	}

	public void setStartNode(StartNode startNode) {
		this.startNode = startNode;
	}

	public List<DataField> getDataFields() {
		return dataFields;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public List<Synchronizer> getSynchronizers() {
		return synchronizers;
	}

	public List<EndNode> getEndNodes() {
		return endNodes;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}

	public List<Loop> getLoops() {
		return loops;
	}
}
