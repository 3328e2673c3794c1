/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

/**
 * A task of a process or of an activity. The type names the kind of task (FORM, TOOL or SUBFLOW).
 */
public abstract class Task extends AbstractWFElement {

	private final String type;

	private int priority;

	private Duration duration;

	private String taskInstanceCreator;

	private String taskInstanceRunner;

	private String taskInstanceCompletionEvaluator;

	private String loopStrategy;

	protected Task(IWFElement parent, String name, String type) {
		super(parent, name);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public String getTaskInstanceCreator() {
		return taskInstanceCreator;
	}

	public void setTaskInstanceCreator(String taskInstanceCreator) {
		this.taskInstanceCreator = taskInstanceCreator;
	}

	public String getTaskInstanceRunner() {
		return taskInstanceRunner;
	}

	public void setTaskInstanceRunner(String taskInstanceRunner) {
		this.taskInstanceRunner = taskInstanceRunner;
	}

	public String getTaskInstanceCompletionEvaluator() {
		return taskInstanceCompletionEvaluator;
	}

	public void setTaskInstanceCompletionEvaluator(String taskInstanceCompletionEvaluator) {
		this.taskInstanceCompletionEvaluator = taskInstanceCompletionEvaluator;
	}

	public String getLoopStrategy() {
		return loopStrategy;
	}

	public void setLoopStrategy(String loopStrategy) {
		this.loopStrategy = loopStrategy;
	}
}
