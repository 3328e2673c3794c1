/*
 * Serves a subset of the designer's handlers, chosen by name through BaseServlet: loading a stored
 * definition as FXml and converting between FXml and WPDL XML. Unlike the editor's version, the
 * load runs inside a Spring transaction.
 */
package com.syvelia.workflow.designer;

import com.syvelia.engine.persistence.IPersistenceService;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.io.Dom4JWPDLParser;
import com.syvelia.model.io.Dom4JWPDLSerializer;
import com.syvelia.workflow.designer.bean.BaseBean;
import com.syvelia.workflow.designer.bean.WorkflowEditorBean;
import com.syvelia.workflow.exception.BusinessException;
import com.syvelia.workflow.tools.SpringTools;
import com.syvelia.workflow.tools.WorkflowTools;
import com.syvelia.workflow.xml.fxml.FXmlParse;
import com.syvelia.workflow.xml.fxml.FXmlSerializer;
import com.syvelia.workflow.xml.fxml.FXmlSerializerModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 
 * Title: Workflow model servlet. 
 *
 */
public class WorkflowModelServlet extends BaseServlet {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public BaseBean getBean() {
		// Uses the same WorkflowEditorBean as the editor servlet, so both accept the same request
		// fields.
		return new WorkflowEditorBean();
	}
	
	/**
	 * Load model ajax.
	 *
	 * @param bean the bean
	 */
	public void loadModelAjax(WorkflowEditorBean bean) {
		// Only a BusinessException from toFXml is caught and reported on the bean; an unknown id
		// fails before the try, so that exception leaves the template, which rolls the transaction
		// back, and BaseServlet reports it.
		TransactionTemplate transactionTemplate = SpringTools.getTransactionTemplate();
		transactionTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				String id = bean.id;
				IPersistenceService persistenceService = WorkflowTools
						.getRuntimeContext().getPersistenceService();
				FXmlSerializerModel serializer = new FXmlSerializerModel();
				WorkflowProcess workflowProcess = persistenceService.findWorkflowDefinitionById(id).getWorkflowProcess();
				try {
					bean.frameXml = serializer.toFXml(workflowProcess);
				} catch (BusinessException e) {
					e.printStackTrace();
					bean.frameControlIsError = "1";
					bean.frameControlErrorMessage = e.getMessage();
				}
				// The returned bean is the template's result, which loadModelAjax ignores; the
				// reply travels in the bean's fields.
				return bean;
			}
		});
	}
	
	/**
	 * Gets the xml ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void getXmlAjax(WorkflowEditorBean bean) throws BusinessException {
		String fXml = bean.frameXml;
		ByteArrayOutputStream out = null;
		FXmlParse parse = new FXmlParse();
		// FXml parse failures escape unwrapped; only serialization errors are wrapped, and the XML
		// bytes are decoded as UTF-8.
		WorkflowProcess workflowProcess = parse.toWorkflowProcess(fXml);
		try {
			// 获得xml
			Dom4JWPDLSerializer ser = new Dom4JWPDLSerializer();// <======序列化
			out = new ByteArrayOutputStream();
			ser.serialize(workflowProcess, out);
			bean.frameXml = out.toString("utf-8");
		} catch (Exception e) {
			throw new BusinessException(e);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sets the xml ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void setXmlAjax(WorkflowEditorBean bean) throws BusinessException {
		InputStream in = null;
		try {
			String fXml = bean.frameXml;
			in = new ByteArrayInputStream(fXml.getBytes("utf-8"));
			FXmlSerializer serializer = new FXmlSerializer();
			WorkflowProcess workflowProcess = new Dom4JWPDLParser().parse(in);
			bean.frameXml = serializer.toFXml(workflowProcess);
		} catch (Exception e) {
			throw new BusinessException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
