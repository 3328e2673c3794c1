/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

/**
 * A reference from an activity to a task defined elsewhere; it takes the referenced task's name.
 */
public class TaskRef extends AbstractWFElement {

	private final Task referencedTask;

	public TaskRef(IWFElement parent, Task referencedTask) {
		super(parent, referencedTask.getName());
		this.referencedTask = referencedTask;
	}

	public Task getReferencedTask() {
		return referencedTask;
	}
}
