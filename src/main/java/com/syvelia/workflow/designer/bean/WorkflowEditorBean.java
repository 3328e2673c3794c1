/*
 * Adds four values for editing a workflow to the shared designer settings: a record key, the
 * canvas XML, a script template and an application-material template. Each is a public string with
 * a direct getter and setter.
 */
package com.syvelia.workflow.designer.bean;

public class WorkflowEditorBean extends BaseBean {

	public String id; // 主键

	public String frameXml; // 画布

	public String frameScriptTemp; // 脚本模板

	public String frameApplyTemp; // 申请资料的模板

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrameXml() {
		return frameXml;
	}

	public void setFrameXml(String frameXml) {
		this.frameXml = frameXml;
	}

	public String getFrameScriptTemp() {
		return frameScriptTemp;
	}

	public void setFrameScriptTemp(String frameScriptTemp) {
		this.frameScriptTemp = frameScriptTemp;
	}

	public String getFrameApplyTemp() {
		return frameApplyTemp;
	}

	public void setFrameApplyTemp(String frameApplyTemp) {
		this.frameApplyTemp = frameApplyTemp;
	}

}
