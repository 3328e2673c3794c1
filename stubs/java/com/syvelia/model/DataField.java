/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

public class DataField extends AbstractWFElement {

	private final String dataType;

	private String initialValue;

	public DataField(WorkflowProcess workflowProcess, String name, String dataType) {
		super(workflowProcess, name);
		this.dataType = dataType;
	}

	public String getDataType() {
		return dataType;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}
}
