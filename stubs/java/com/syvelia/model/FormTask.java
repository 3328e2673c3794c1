/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;

public class FormTask extends Task {

	private Participant performer;

	private String assignmentStrategy;

	private String defaultView;

	private Form editForm;

	private Form viewForm;

	private Form listForm;

	public FormTask(IWFElement parent, String name) {
		super(parent, name, "FORM");
	}

	public Participant getPerformer() {
		return performer;
	}

	public void setPerformer(Participant performer) {
		this.performer = performer;
	}

	public String getAssignmentStrategy() {
		return assignmentStrategy;
	}

	public void setAssignmentStrategy(String assignmentStrategy) {
		this.assignmentStrategy = assignmentStrategy;
	}

	public String getDefaultView() {
		return defaultView;
	}

	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}

	public Form getEditForm() {
		return editForm;
	}

	public void setEditForm(Form editForm) {
		this.editForm = editForm;
	}

	public Form getViewForm() {
		return viewForm;
	}

	public void setViewForm(Form viewForm) {
		this.viewForm = viewForm;
	}

	public Form getListForm() {
		return listForm;
	}

	public void setListForm(Form listForm) {
		this.listForm = listForm;
	}
}
