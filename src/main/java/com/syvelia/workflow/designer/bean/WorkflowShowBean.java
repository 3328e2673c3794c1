/*
 * Adds four values for showing a running process to the shared designer settings: the instance id,
 * the canvas XML, the current step and the maximum step. Each is a public string with a direct
 * getter and setter.
 */
package com.syvelia.workflow.designer.bean;

public class WorkflowShowBean extends BaseBean {

	public String processInstanceId; // 实例id

	public String frameXml; // 画布

	/**
	 * The step is held as text, so any comparison with totleStep must parse both values first.
	 */
	public String tempStep; // 流程实例步骤

	public String totleStep; // 最大步骤

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getFrameXml() {
		return frameXml;
	}

	public void setFrameXml(String frameXml) {
		this.frameXml = frameXml;
	}

	public String getTempStep() {
		return tempStep;
	}

	public void setTempStep(String tempStep) {
		this.tempStep = tempStep;
	}

	public String getTotleStep() {
		return totleStep;
	}

	public void setTotleStep(String totleStep) {
		this.totleStep = totleStep;
	}

}
