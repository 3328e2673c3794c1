/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model.net;

import com.syvelia.model.AbstractWFElement;
import com.syvelia.model.IWFElement;

/** A node of the process net that edges join. */
public abstract class Node extends AbstractWFElement {

	protected Node(IWFElement parent, String name) {
		super(parent, name);
	}
}
