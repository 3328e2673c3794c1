/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

import com.syvelia.model.resource.Application;

public class ToolTask extends Task {

	private Application application;

	public ToolTask(IWFElement parent, String name) {
		super(parent, name, "TOOL");
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}
}
