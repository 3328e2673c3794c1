/*
 * Renders a process instance for display, returning FXml that FXmlSerializerShow builds from the
 * instance's process and a chosen step. showFirstAjax finds the highest recorded step in the trace
 * table, stores it as both the total and the current step, and renders that step. showStepAjax
 * then renders whatever step the client sends back in tempStep.
 */
package com.syvelia.workflow.designer;

import com.syvelia.engine.EngineException;
import com.syvelia.engine.IProcessInstance;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.workflow.designer.bean.BaseBean;
import com.syvelia.workflow.designer.bean.WorkflowShowBean;
import com.syvelia.workflow.exception.BusinessException;
import com.syvelia.workflow.tools.SpringTools;
import com.syvelia.workflow.tools.WorkflowTools;
import com.syvelia.workflow.xml.fxml.FXmlSerializerShow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 
 * Title: Workflow show servlet. 
 *
 */
public class WorkflowShowServlet extends BaseServlet {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public BaseBean getBean() {
		return new WorkflowShowBean();
	}
	
	/**
	 * Show first ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void showFirstAjax(WorkflowShowBean bean) throws BusinessException {
		// 查询最大的步骤编号
		String sql = null;
		Connection con = null;
		PreparedStatement qrystmt = null;
		ResultSet resultSet = null;
		// A missing id is replaced by an empty string, so the query and the instance lookup still
		// run with a non-null parameter.
		if (bean.processInstanceId == null || "".equals(bean.processInstanceId)) {
			// 流程错误
			bean.processInstanceId = "";
		}
		try {
			sql = "select max(STEP_NUMBER) as STEP_NUMMER  from t_ff_hist_trace t where PROCESSINSTANCE_ID=?";
			con = SpringTools.getDBConnection();
			qrystmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			qrystmt.setString(1, bean.processInstanceId);
			resultSet = qrystmt.executeQuery();
			// A max() query returns one row even when no trace rows match; in that case the value
			// is null and the step falls back to "0" below.
			if (!resultSet.next()) {
				// 流程错误
				throw new BusinessException(new StringBuilder("流程错误：").append(bean.processInstanceId)
						.toString());
			}
			String step = resultSet.getString("STEP_NUMMER");
			if (step == null || "".equals(step)) {
				step = "0";
			}
			// Both fields get the highest step: for example, trace steps 1, 2 and 4 give "4", so
			// the first render shows the last recorded step.
			bean.totleStep = step;
			bean.tempStep = step;
			
		} catch (Exception e1) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (qrystmt != null) {
				try {
					qrystmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Any query failure is rethrown as BusinessException, keeping its message and cause,
			// so BaseServlet reports the underlying message.
			throw new BusinessException(e1.getMessage(), e1);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (qrystmt != null) {
				try {
					qrystmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		IProcessInstance processInstance = WorkflowTools.getRuntimeContext()
				.getWorkflowSession().findProcessInstanceById(bean.processInstanceId);
		// An unknown instance yields an empty frameXml rather than an error.
		if (processInstance == null) {
			bean.frameXml = "";
			return;
		}
		FXmlSerializerShow serializer = new FXmlSerializerShow();
		WorkflowProcess workflowProcess = null;
		try {
			workflowProcess = processInstance.getWorkflowProcess();
		} catch (EngineException e) {
			throw new BusinessException(e.getMessage(), e);
		}
		bean.frameXml = serializer.toFXml(workflowProcess, bean.processInstanceId, bean.tempStep);
	}
	
	/**
	 * Show step ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void showStepAjax(WorkflowShowBean bean) throws BusinessException {
		IProcessInstance processInstance = null;
		
		try {
			processInstance = WorkflowTools.getRuntimeContext().getWorkflowSession()
					.findProcessInstanceById(bean.processInstanceId);
			// tempStep is taken from the request as is, so the client chooses which step is
			// rendered; an unknown instance gives an empty frameXml.
			if (processInstance == null) {
				bean.frameXml = "";
				return;
			}
			FXmlSerializerShow serializer = new FXmlSerializerShow();
			WorkflowProcess workflowProcess = processInstance.getWorkflowProcess();
			bean.frameXml = serializer.toFXml(workflowProcess, bean.processInstanceId,
					bean.tempStep);
		} catch (Exception e) {
			// Only the message is kept here; the original exception is not attached as the cause.
			throw new BusinessException(e.getMessage());
		}
	}
}
