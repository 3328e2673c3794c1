/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Common part of every process element: parent, name, labels, event listeners and extended
 * attributes. The id is the parent's id and the name joined by a dot, or the name alone for an
 * element without a parent, so that an element built from (parent, name) is found again by the id
 * that the serializers wrote.
 */
public abstract class AbstractWFElement implements IWFElement {

	private final IWFElement parent;

	private String name;

	private String sn;

	private String displayName;

	private String description;

	private final List<EventListener> eventListeners = new ArrayList<EventListener>();

	private final Map<String, String> extendedAttributes = new LinkedHashMap<String, String>();

	protected AbstractWFElement(IWFElement parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public String getId() {
		return parent == null ? name : parent.getId() + "." + name;
	}

	public IWFElement getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<EventListener> getEventListeners() {
		return eventListeners;
	}

	public Map<String, String> getExtendedAttributes() {
		return extendedAttributes;
	}
}
