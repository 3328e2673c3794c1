/*
 * Holds seventeen string settings shared by the workflow designer beans: transaction-control
 * outcomes, query inputs, SQL where and order text, submit options and a preview address. Every
 * field is public and also has a plain getter and setter, so callers can use either with the same
 * effect. No method validates, trims or converts a value, and null passes through unchanged.
 * WorkflowEditorBean and WorkflowShowBean inherit all of these fields.
 */
package com.syvelia.workflow.designer.bean;

/**
 * The class is not abstract, so it can be created on its own as well as through the two workflow
 * beans that extend it.
 */
public class BaseBean {

	public String frameControlOptionId; // 配置字段-事务流选项id

	public String frameControlPageForward; // 事务处理配置字段-页面转向

	/**
	 * This flag is stored as text rather than a boolean. The class gives its value no meaning, so
	 * whoever reads and writes it decides how true and false are spelled.
	 */
	public String frameControlIsError; // 事务处理配置字段-是否出错

	public String frameControlErrorMessage; // 事务处理配置字段-错误信息

	/**
	 * This flag pairs with frameControlBackMessage, as frameControlIsError pairs with
	 * frameControlErrorMessage. All four are separate strings, and nothing here keeps a flag and
	 * its message consistent.
	 */
	public String frameControlIsBack; // 事务处理配置字段-是否回退

	public String frameControlBackMessage; // 事务处理配置字段-回退说明

	public String frameQueryNo; // 单据编号

	public String frameQueryCenter; // 查询中心

	public String frameQueryExecution; // 执行流查询

	public String frameParameter; // 参数

	public String frameCheckPackage; // 校验组件

	/**
	 * The condition is stored exactly as given. This class only carries the text, so any code that
	 * builds a query from it sees exactly what the setter received.
	 */
	public String frameWhereCondition; // SQL语句条件

	public String frameOrderCondition; // 排序条件

	public String frameControlSubmitFunction; // 提交方法

	public String frameFormType; // 表单类型控件中对应的审批单名称

	public String frameSubmitType; // 提交类型

	public String frameShowView; // 页面预览地址

	public String getFrameControlOptionId() {
		return frameControlOptionId;
	}

	/**
	 * Like every setter here, it assigns the argument directly. A later call overwrites an earlier
	 * value, and passing null clears it.
	 */
	public void setFrameControlOptionId(String frameControlOptionId) {
		this.frameControlOptionId = frameControlOptionId;
	}

	public String getFrameControlPageForward() {
		return frameControlPageForward;
	}

	public void setFrameControlPageForward(String frameControlPageForward) {
		this.frameControlPageForward = frameControlPageForward;
	}

	public String getFrameControlIsError() {
		return frameControlIsError;
	}

	public void setFrameControlIsError(String frameControlIsError) {
		this.frameControlIsError = frameControlIsError;
	}

	public String getFrameControlErrorMessage() {
		return frameControlErrorMessage;
	}

	public void setFrameControlErrorMessage(String frameControlErrorMessage) {
		this.frameControlErrorMessage = frameControlErrorMessage;
	}

	public String getFrameControlIsBack() {
		return frameControlIsBack;
	}

	public void setFrameControlIsBack(String frameControlIsBack) {
		this.frameControlIsBack = frameControlIsBack;
	}

	public String getFrameControlBackMessage() {
		return frameControlBackMessage;
	}

	public void setFrameControlBackMessage(String frameControlBackMessage) {
		this.frameControlBackMessage = frameControlBackMessage;
	}

	public String getFrameQueryNo() {
		return frameQueryNo;
	}

	public void setFrameQueryNo(String frameQueryNo) {
		this.frameQueryNo = frameQueryNo;
	}

	public String getFrameQueryCenter() {
		return frameQueryCenter;
	}

	public void setFrameQueryCenter(String frameQueryCenter) {
		this.frameQueryCenter = frameQueryCenter;
	}

	public String getFrameQueryExecution() {
		return frameQueryExecution;
	}

	public void setFrameQueryExecution(String frameQueryExecution) {
		this.frameQueryExecution = frameQueryExecution;
	}

	public String getFrameParameter() {
		return frameParameter;
	}

	public void setFrameParameter(String frameParameter) {
		this.frameParameter = frameParameter;
	}

	public String getFrameCheckPackage() {
		return frameCheckPackage;
	}

	public void setFrameCheckPackage(String frameCheckPackage) {
		this.frameCheckPackage = frameCheckPackage;
	}

	public String getFrameWhereCondition() {
		return frameWhereCondition;
	}

	public void setFrameWhereCondition(String frameWhereCondition) {
		this.frameWhereCondition = frameWhereCondition;
	}

	public String getFrameOrderCondition() {
		return frameOrderCondition;
	}

	public void setFrameOrderCondition(String frameOrderCondition) {
		this.frameOrderCondition = frameOrderCondition;
	}

	public String getFrameControlSubmitFunction() {
		return frameControlSubmitFunction;
	}

	public void setFrameControlSubmitFunction(String frameControlSubmitFunction) {
		this.frameControlSubmitFunction = frameControlSubmitFunction;
	}

	public String getFrameFormType() {
		return frameFormType;
	}

	public void setFrameFormType(String frameFormType) {
		this.frameFormType = frameFormType;
	}

	public String getFrameSubmitType() {
		return frameSubmitType;
	}

	public void setFrameSubmitType(String frameSubmitType) {
		this.frameSubmitType = frameSubmitType;
	}

	public String getFrameShowView() {
		return frameShowView;
	}

	public void setFrameShowView(String frameShowView) {
		this.frameShowView = frameShowView;
	}
}
