/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

/**
 * An element of a workflow process. Its id is worked out from its parent's id and its own name.
 */
public interface IWFElement {

	String getId();
}
