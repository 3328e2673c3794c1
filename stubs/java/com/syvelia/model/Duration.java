/* Stand-in for the workflow engine's process model, which can't be had here (see README.md, "Stand-ins"). */
package com.syvelia.model;

public class Duration {

	private final int value;

	private final String unit;

	private boolean businessTime;

	public Duration(int value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public int getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(boolean businessTime) {
		this.businessTime = businessTime;
	}
}
