/*
 * Backs the workflow designer: each public method taking a WorkflowEditorBean is a handler that
 * BaseServlet selects by name and calls with the bound bean, whose fields serve as both input and
 * reply. Handlers convert between the designer's FXml text, the WorkflowProcess model and WPDL
 * XML, and they save, load, validate or delete workflow definitions through the persistence
 * service. Save and delete run inside a Spring transaction template and report their own failures
 * on the bean, while the other handlers throw BusinessException and leave reporting to
 * BaseServlet.
 */
package com.syvelia.workflow.designer;

import com.syvelia.engine.definition.WorkflowDefinition;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * 
 * Title: Workflow editor servlet. 
 * 
 * Description:WorkflowEditorServlet扩展BaseServlet，即流程编辑servlet类
 *             
 *
 */
public class WorkflowEditorServlet extends BaseServlet {
	/**
	 * 默认序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * BaseServlet calls this for every request, so each request is bound into a new
	 * WorkflowEditorBean.
	 */
	@Override
	public BaseBean getBean() {
		//返回数据工作流编辑模型
		return new WorkflowEditorBean();
	}
	
	/**
	 * Save ajax.<br/>
	 * 保存流程方法
	 * @param bean the bean<br/>流程编辑模型类
	 * @throws BusinessException the business exception<br/>系统异常
	 */
	public void saveAjax(WorkflowEditorBean bean) throws BusinessException {
		SpringTools.getTransactionTemplate()
				.execute(new TransactionCallback() {
					// Exceptions are caught inside the callback, so the transaction is marked
					// rollback-only and the error goes onto the bean instead of reaching
					// BaseServlet.
					public Object doInTransaction(TransactionStatus status) {
						try {
							String id = bean.id;
							String fXml = bean.frameXml;
							// The upload user is always recorded as the literal "user".
							String userId = "user";
							IPersistenceService persistenceService = WorkflowTools
									.getRuntimeContext().getPersistenceService();
							WorkflowDefinition workflowDefinition = new WorkflowDefinition();
							FXmlParse parse = new FXmlParse();
							WorkflowProcess workflowProcess = parse.toWorkflowProcess(fXml);
							// A null or empty id means a new definition, saved as unpublished;
							// otherwise the stored definition is loaded, and edits are refused
							// once it is published.
							if (id == null || "".equals(id)) {
								workflowDefinition.setState(false);//默认未发布
							} else {
								workflowDefinition = persistenceService.findWorkflowDefinitionById(id);
								if (workflowDefinition.getState()) {
									throw new BusinessException(new StringBuilder(
											"流程【").append(workflowProcess.getDisplayName()).append(
											"】已经发布，不能进行修改。如需修改，请先取消发布后再尝试。").toString());
								}
								workflowDefinition.setId(id);
							}
							workflowDefinition.setWorkflowProcess(workflowProcess);// 保存流程模型
							workflowDefinition.setDefinitionType("WPDL");// 默认为Workflow流程定义语言
							workflowDefinition.setDisplayName(workflowProcess.getDisplayName());
							workflowDefinition.setDescription(workflowProcess.getDescription());
							workflowDefinition.setUploadUser(userId);// 上传人信息
							workflowDefinition.setUploadTime(new Date());// 上传时间信息
							persistenceService.saveOrUpdateWorkflowDefinition(workflowDefinition);// 保存流程定义
							// The id is read back after saving, so the client gets the id of a
							// newly saved definition and later saves with it take the update
							// branch.
							id = workflowDefinition.getId();
							bean.id = id;
							WorkflowTools.getRuntimeContext().getKernelManager()
									.clearAllNetInstance();
							bean.frameControlBackMessage = "保存成功！";
						} catch (Exception e) {
							e.printStackTrace();
							status.setRollbackOnly();
							bean.frameControlIsError = "1";
							bean.frameControlErrorMessage = e.getMessage();
						}
						return null;
					}
				});
	}
	
	/**
	 * Delete ajax.<br/>
	 * 删除流程方法
	 * @param bean the bean<br/>流程编辑模型类
	 * @throws BusinessException the business exception<br/>系统异常
	 */
	public void deleteAjax(WorkflowEditorBean bean) throws BusinessException {

		SpringTools.getTransactionTemplate()
				.execute(new TransactionCallback() {
					// The lookup and the reads of processId and version sit outside the try, so a
					// failure here, including a missing definition, is not turned into bean fields
					// by this callback but propagates through the template to BaseServlet.
					public Object doInTransaction(TransactionStatus status) {
						String id = bean.id;
						WorkflowDefinition definition = WorkflowTools.getRuntimeContext()
								.getPersistenceService().findWorkflowDefinitionById(id);
						String processId = definition.getProcessId();
						int version = definition.getVersion();

						Connection conn = SpringTools.getDBConnection();
						PreparedStatement qrystmt = null;
						ResultSet resultSet = null;
						try {
							// 检测如果已经发布，无法删除
							if (definition.getState()) {
								throw new BusinessException(new StringBuilder("流程【").append(
										definition.getDisplayName()).append(" processId:").append(
										processId).append(" version:").append(version).append(
										"】已经发布并进行交易，无法删除。").toString());
							}
							// 检测如果没有发布，但是已经进行交易，无法删除
							String sql = "select count(*) as C from t_ff_rt_processinstance t where t.process_id=? and t.version=?";
							// A scroll-insensitive result set is requested because the count is
							// read with first(), which a forward-only result set does not support.
							qrystmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
									ResultSet.CONCUR_READ_ONLY);
							qrystmt.setString(1, processId);
							qrystmt.setInt(2, version);
							resultSet = qrystmt.executeQuery();
							if (resultSet == null) {
								resultSet.close();
								throw new BusinessException("没有查询结果");
							}
							if (resultSet.first()) {
								String count = resultSet.getString("C");
								// The count is compared as text, so any value other than exactly
								// "0" blocks the delete.
								if (!"0".equals(count)) {
									throw new BusinessException(new StringBuilder("流程【").append(
											definition.getDisplayName()).append(" processId:").append(
											processId).append(" version:").append(version).append(
											"】已经发布并进行交易，无法删除。").toString());
								}
							}

							// 其他情况，也就是说已经保存，但是没有发布，这里直接删除
							String deleteSql = " delete T_FF_DF_WORKFLOWDEF  where id=?";
							int result;
							// Removes the definition row whose id matches; the affected row count
							// becomes the callback's return value, which deleteAjax discards.
							try (PreparedStatement delstmt = conn.prepareStatement(deleteSql)) {
								delstmt.setString(1, id);
								result = delstmt.executeUpdate(); // 执行删除
							}
							bean.frameControlBackMessage = "删除成功！";
							return result;
						} catch (Exception e1) {
							// Failures are reported on the bean and the transaction is marked
							// rollback-only, so deleteAjax itself returns normally.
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
							if (conn != null) {
								try {
									conn.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							e1.printStackTrace();
							status.setRollbackOnly();
							bean.frameControlIsError = "1";
							bean.frameControlErrorMessage = e1.getMessage();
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
							if (conn != null) {
								try {
									conn.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						return null;
					}
				});

	}

	/**
	 * Gets the xml ajax.
	 * 从模型到XML
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void getXmlAjax(WorkflowEditorBean bean) throws BusinessException {
		// Converts the designer's FXml into WPDL XML: the FXml is parsed to a WorkflowProcess,
		// then serialized to bytes that are decoded as UTF-8 back into frameXml.
		String fXml = bean.frameXml;
		ByteArrayOutputStream out = null;
		//fXmlParse 包装成xml数据模型
		FXmlParse parse = new FXmlParse();
		// Parsing sits outside the try, so only serialization failures are wrapped in a new
		// BusinessException.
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
		// The reverse of getXmlAjax: WPDL XML in frameXml is parsed into a WorkflowProcess and
		// replaced by its FXml form; a null frameXml fails at getBytes and is wrapped like any
		// other error.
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
	
	/**
	 * Index ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void indexAjax(WorkflowEditorBean bean) throws BusinessException {
		// Fills frameScriptTemp with a fixed script fragment; no other bean field is read or
		// changed.
		bean.frameScriptTemp = "function mxConnectionHandler(graph,factoryMethod){if(graph!=null){this.graph=graph;this.factoryMethod=factoryMethod;this.init()}};function fwfToolbar(container,editor){this.editor=editor;if(container!=null&&editor!=null){this.init(container)}};";
	}
	
	/**
	 * Load ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void loadAjax(WorkflowEditorBean bean) throws BusinessException {
		String id = bean.id;
		
		IPersistenceService persistenceService = WorkflowTools
				.getRuntimeContext().getPersistenceService();
		
		FXmlSerializer serializer = new FXmlSerializer();
		
		WorkflowDefinition definition = persistenceService.findWorkflowDefinitionById(id);
		// An unknown id is reported by setting the error fields directly; BaseServlet resets them
		// to "0" only before the call, so they reach the JSON reply.
		if (definition == null) {
			// 流程定义不存在
			bean.frameControlIsError = "1";
			bean.frameControlErrorMessage = "无流程定义";
			return;
		}
		WorkflowProcess workflowProcess = definition.getWorkflowProcess();
		//从模型到xMl
		String fXml = serializer.toFXml(workflowProcess);
		bean.frameXml = fXml;
	}
	
	/**
	 * Load model ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void loadModelAjax(WorkflowEditorBean bean) throws BusinessException {
		String id = bean.id;
		
		try {
			IPersistenceService persistenceService = WorkflowTools.getRuntimeContext().getPersistenceService();
			FXmlSerializerModel serializer = new FXmlSerializerModel();
			// Uses FXmlSerializerModel rather than FXmlSerializer; an unknown id fails on
			// getWorkflowProcess and, like other errors, is wrapped in BusinessException.
			WorkflowProcess workflowProcess = persistenceService.findWorkflowDefinitionById(id).getWorkflowProcess();
			String fXml = serializer.toFXml(workflowProcess);
			bean.frameXml = fXml;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * Validate ajax.
	 *
	 * @param bean the bean
	 * @throws BusinessException the business exception
	 */
	public void validateAjax(WorkflowEditorBean bean) throws BusinessException {
		String fXml = bean.frameXml;
		FXmlParse parse = new FXmlParse();
		//调用验证方法 
		String check = parse.toWorkflowProcess(fXml).validate();
		if (check != null) {
			throw new BusinessException(new StringBuilder("流程格式错误，无法发布。")
					.append(check).toString());
		}
		bean.frameControlBackMessage = "校验通过！";
	}
	
	/**
	 * Creates the tables ajax.
	 *
	 * @param bean the bean
	 */
	public void createTablesAjax(WorkflowEditorBean bean) {
		// The leading & makes Spring return the LocalSessionFactoryBean itself rather than the
		// SessionFactory it produces, which is needed to reach its Hibernate Configuration.
		LocalSessionFactoryBean factoryBean = (LocalSessionFactoryBean) SpringTools.getApplicationContext()
				.getBean("&sessionFactory");
		SchemaUpdate update = new SchemaUpdate(factoryBean.getConfiguration());//需要传入cfg配置
		// Updates the database schema to match the mappings, printing the generated statements and
		// applying them to the database.
		update.execute(true, true);
	}
}
