/*
 * Turns a workflow definition into a flat XML graph for a diagram editor, then recolours it from
 * one process instance's runtime records. toFWFXml walks the model and appends one element per
 * data field, node, task, swimlane and edge under the root. It registers each model id against a
 * generated numeric id, so that edges can name their source and target. toFXmlWithState then runs
 * three JDBC queries, on task instances, work items and history trace, each limited to steps up to
 * a given step, and rewrites labels, state attributes and fwfElement styles in place.
 * markActivities derives swimlane colours from the task states that the first query wrote. The
 * counter, id map and document are instance state shared by all these methods, so the build must
 * come before the restyling.
 */
package com.syvelia.workflow.xml.fxml;

import com.syvelia.model.DataField;
import com.syvelia.model.Duration;
import com.syvelia.model.EventListener;
import com.syvelia.model.FormTask;
import com.syvelia.model.SubflowTask;
import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.ToolTask;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.net.Activity;
import com.syvelia.model.net.EndNode;
import com.syvelia.model.net.Loop;
import com.syvelia.model.net.StartNode;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.net.Transition;
import com.syvelia.model.resource.Application;
import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;
import com.syvelia.model.resource.SubWorkflowProcess;
import com.syvelia.workflow.exception.BusinessException;
import com.syvelia.workflow.tools.SpringTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Turns a WorkflowProcess into a dom4j document. The document holds Workflow, Layer, DataField,
 * Symbol, Swimlane, Task and Edge elements, all siblings under /fireWorkflowProcess/root. Each
 * carries a generated id, its model id as workflowId, and an fwfElement child holding style and
 * geometry. toFXmlWithState then restyles those elements from the runtime tables. One instance holds one
 * document, so calls on a shared instance work on the same tree.
 */
public class FXmlSerializerShow {

	/**
	 * Last id handed out by nextId. It is incremented before use, so the first generated id is
	 * "3", above the fixed "0" of Workflow and "1" of Layer. toFWFXml does not reset it, so a
	 * second build on the same instance continues numbering from where the first stopped.
	 */
	private int count = 2;
	/**
	 * Maps each model id to its generated id. nextId fills it and lookupId reads it when an edge
	 * needs its endpoints. A model id registered twice keeps only its later generated id.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	/**
	 * Replaced on every toFWFXml call. toFXmlWithState, markActivities, checkTasks and toString
	 * query or serialise whatever tree was built last, so none of them has anything to work on
	 * before a build.
	 */
	private Document document;
	/**
	 * The root element. Every write method appends here, and the XPath lookups in toFXmlWithState rely on
	 * this flat layout.
	 */
	private Element element;
	
	/**
	 * Builds the document first because toFXmlWithState only restyles elements that already exist. The
	 * GB2312 declaration set here is what asXML at the end of toFXmlWithState writes out.
	 */
	@SuppressWarnings("unchecked")
	public String toFXml(WorkflowProcess workflowProcess,String processInstanceId,String step) throws BusinessException{
		
		this.toFWFXml(workflowProcess);
		
		document.setXMLEncoding("GB2312"); 
		
		return toFXmlWithState(workflowProcess, processInstanceId, step);
	}
	
	/**
	 * Restyles the tree built by toFWFXml for one process instance as it stood at a given step,
	 * and returns it as XML. Three passes run in order, each on its own connection from
	 * SpringTools. Task-instance rows set the state and style of Task elements, work-item rows
	 * extend labels and may turn tasks blue, and history-trace rows colour edges, symbols and
	 * swimlanes. markActivities runs between the second and third pass and reads the state
	 * attributes written by the first. Later writes overwrite earlier ones, so the order of the
	 * passes decides the final colours.
	 */
	@SuppressWarnings("unchecked")
	public String toFXmlWithState(WorkflowProcess workflowProcess,String processInstanceId,String step) throws BusinessException{
		
		// A null or empty step means step 0, so only rows with STEP_NUMBER at or below 0 are read.
		// A non-numeric step makes Integer.parseInt throw inside each try block, and that pass
		// then ends before reading any row.
		if(step == null || "".equals(step)){
			step = "0";
		}
		
		// Scratch reference to the fwfElement being restyled in the trace pass; it carries nothing
		// from one row to the next.
		Element fwfElement = null;
		
		//流程处理至了那些task，并变色
		// Rows come in step order, so when a task has several instances, the last one up to step
		// sets its attributes and style.
		String sql = new StringBuilder()
		.append("select * from T_FF_RT_TASKINSTANCE t ")
		.append("where PROCESSINSTANCE_ID=?")
		.append(" and STEP_NUMBER<=?")
		.append(" order by STEP_NUMBER ").toString();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try{
			// Each pass opens, uses and closes its own connection in its finally block, so the
			// three queries share neither a connection nor a transaction.
			con = SpringTools.getDBConnection();
			stmt = con.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			// Parameter 1 is the process instance id and parameter 2 is the numeric step bound,
			// matching the two placeholders in order.
			stmt.setString(1, processInstanceId);
			stmt.setInt(2, Integer.parseInt(step));
			rs = stmt.executeQuery();
			while(rs.next()){
				String taskId = rs.getString("TASK_ID");
				String taskInstanceId = rs.getString("ID");
				
				// Task elements are matched on workflowId, which holds the model task id or, for a
				// reference row, the TaskRef id. The id is spliced into the XPath text exactly as
				// read from the row.
				Node taskNode = document.selectSingleNode("/fireWorkflowProcess/root/Task[@workflowId='" + taskId +  "']");
				
				// The BusinessException thrown here is caught by this try block's own catch. That
				// ends the task-instance pass, and the method carries on with the work-item pass.
				if(taskNode == null){
					throw new BusinessException("task不存在，请校验。taskId:"+taskId);
				}

				Element taskElement = (Element)taskNode;
				int state = rs.getInt("STATE");
				String stateType = "taskGray";//灰色
				// The label is read before the row's attributes are rewritten and is put back
				// unchanged, so this pass never alters it; only the work-item pass extends labels.
				String label = taskElement.attributeValue("label");
				// State values map to styles as follows: 0 is grey, 9 is red, 7 is green and 1 is
				// orange. Any other value keeps the taskGray default set just above.
				if(state == 0){
					stateType = "taskGray";
				}
				if(state == 9){
					stateType = "taskRed";
				}
				if(state == 7){
					stateType = "taskGreen";
				}
				if(state == 1){
					stateType = "taskOrange";
				}
				//为子流程设置子流程instance
				String objectType = taskElement.attributeValue("objectType");
				
				// Only elements written by writeTask for a SubflowTask carry this objectType. For
				// them, a second connection looks up the child process instance whose parent
				// process instance and parent task instance are these ones. The first match's ID
				// becomes the element's processInstanceId attribute. With no match, the attribute
				// is left as it was.
				if("SubflowTask".equals(objectType) && taskInstanceId != null && !"".equals(taskInstanceId)){
					String subSql = new StringBuilder()
					.append("select t.id as ID from t_ff_rt_processinstance t ")
					.append("where t.parent_processinstance_id=?")
					.append(" and t.parent_taskinstance_id=?").toString();
					Connection sub_con = null;
					PreparedStatement sub_stmt = null;
					ResultSet sub_rs = null;
					try{
						sub_con = SpringTools.getDBConnection();
						sub_stmt = sub_con.prepareStatement(subSql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
								java.sql.ResultSet.CONCUR_READ_ONLY);
						sub_stmt.setString(1, processInstanceId);
						sub_stmt.setString(2, taskInstanceId);
						sub_rs = sub_stmt.executeQuery();
						if(sub_rs.next()){
							taskElement.addAttribute("processInstanceId", sub_rs.getString("ID"));
						}
						
					}catch(Exception ex){
						
					}finally{
						if(sub_rs != null){
							try{
								sub_rs.close();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						if(sub_stmt != null){
							try{
								sub_stmt.close();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						if(sub_con != null){
							try{
								sub_con.close();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				}
				
				// The state written here is what checkTasks later reads through markActivities to
				// colour the swimlane. Tasks with no row in this pass keep the "-1" that writeTask
				// or writeTaskRef gave them.
				taskElement.addAttribute("taskInstanceId", taskInstanceId);
				taskElement.addAttribute("state", String.valueOf(state));
				taskElement.addAttribute("label", label);
				
				// writeTask and writeTaskRef each give a Task element one fwfElement child, and
				// the style lands there. For a RefTask this replaces its initial fill-colour style
				// as well.
				Element styleElement = (Element)taskElement.selectSingleNode("fwfElement");
				styleElement.addAttribute("style", stateType);
			}
		}catch(Exception ex){
			
		}finally{
			// Result set, statement and connection are closed in reverse order of opening, each in
			// its own try, so a failing close does not stop the ones after it.
			if(rs != null){
				try{
					rs.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(stmt != null){
				try{
					stmt.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
		
		// Derived table aliased t2. For each task, activity and process instance it keeps only the
		// task-instance row with the highest STEP_NUMBER not above step. For example, instances of
		// one task at steps 2 and 5 leave only the step-5 row when step is 6, and only the step-2
		// row when step is 4.
		String sql_taskinstance_temp = new StringBuilder()
		.append("(   select t1.* from t_ff_rt_taskinstance t1, ")
		.append("   (select t.task_id,t.activity_id,max(t.step_number) as step_number,t.processinstance_id ")
		.append("from t_ff_rt_taskinstance t where t.processinstance_id=?").append(" and  t.STEP_NUMBER<=?")
		.append("  group by t.task_id,t.activity_id,t.processinstance_id ) t2  ")
		.append(" where t1.task_id=t2.task_id and t1.activity_id=t2.activity_id and t1.step_number=t2.step_number and t1.processinstance_id=t2.processinstance_id  ")
		.append(" ) t2 ").toString();
		
		
		// Joins work items to those latest task instances and drops work items whose state is 0.
		// Because t1 is T_FF_RT_WORKITEM, the STATE and ACTOR_ID read below belong to the work
		// item, while TASK_ID and ASSIGNMENT_STRATEGY come from the task instance.
		String sql_taskinstance = new StringBuilder()
		.append("select t1.* ")
		.append(",    t2.BIZ_TYPE ")
		.append(",    t2.TASK_ID ")
		.append(",    t2.ACTIVITY_ID ")
		.append(",    t2.NAME ")
		.append(",    t2.DISPLAY_NAME ")
		.append(",    t2.SUSPENDED ")
		.append(",    t2.TASK_TYPE ")
		.append(",    t2.ASSIGNMENT_STRATEGY ")
		.append(",    t2.PROCESSINSTANCE_ID ")
		.append(",    t2.PROCESS_ID ")
		.append(",    t2.VERSION")
		.append("\t,    t2.TARGET_ACTIVITY_ID ")
		.append(",    t2.FROM_ACTIVITY_ID ")
		.append(",    t2.STEP_NUMBER ")
		.append(",    t2.CAN_BE_WITHDRAWN ")
		.append("  from T_FF_RT_WORKITEM t1 , ").append(sql_taskinstance_temp)
		.append(" where t1.taskinstance_id=t2.id and t1.state<>0 ")
		.append(" and t2.PROCESSINSTANCE_ID=? ").toString();
		
		ResultSet rs_workItem = null;
		PreparedStatement stmt_workItem = null;
		Connection con_workItem = null;
		
		try{
			con_workItem = SpringTools.getDBConnection();
			stmt_workItem = con_workItem.prepareStatement(sql_taskinstance, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			// Placeholders bind in text order. The two inside the derived table take the process
			// instance id and the step, and the outer where clause takes the process instance id
			// again.
			stmt_workItem.setString(1, processInstanceId);
			stmt_workItem.setInt(2, Integer.parseInt(step));
			stmt_workItem.setString(3, processInstanceId);
			
			rs_workItem = stmt_workItem.executeQuery();
			while(rs_workItem.next()){
				String taskId = rs_workItem.getString("TASK_ID");
				int state = rs_workItem.getInt("STATE");
				String assignment = rs_workItem.getString("ASSIGNMENT_STRATEGY");
				
				Node taskNode = document.selectSingleNode("/fireWorkflowProcess/root/Task[@workflowId='" + taskId +  "']");
				
				if(taskNode == null){
					throw new BusinessException("task不存在，请校验。taskId:"+taskId);
				}
				
				Element taskElement = (Element)taskNode;
				
				// The label is read from the element on every row, so text added for earlier work
				// items of the same task stays and accumulates.
				String label = taskElement.attributeValue("label");
				
				
				
				// With strategy ANY, each work item that has an actor appends its own suffix with
				// ACTOR_ID, so two such work items add two suffixes in row order. Every other
				// strategy, a null one included, takes the else branch.
				if("ANY".equals(assignment)){
					//多人会签后的标示，会签人显示后面
					String actorName = rs_workItem.getString("ACTOR_ID");
					//多人会签后的颜色，蓝色
					if(actorName != null && !"".equals(actorName)){
						label = label + " 签收：" + actorName +" ";
					}
					// Work-item state 1 overrides whatever style the task-instance pass set; other
					// work-item states leave the style alone.
					if(state == 1){
						Element styleElement = (Element)taskElement.selectSingleNode("fwfElement");
						styleElement.addAttribute("style", "taskBlue");
					}
				}else{
					//多人会签后的标示，会签人显示后面
					if(label.indexOf("[多人会签]") < 0){
						// The marker is added once, however many work items the task has. Any row
						// in state 1 turns the task blue.
						label = label + " [多人会签]";
					}
					//多人会签后的颜色，蓝色
					if(state == 1){
						Element styleElement = (Element)taskElement.selectSingleNode("fwfElement");
						styleElement.addAttribute("style", "taskBlue");
					}
				}
				
				
				// Written back on every row, even when nothing was appended, so the element always
				// holds the accumulated label.
				taskElement.addAttribute("label", label);
				
			}
		}catch(Exception ex){
			
		}finally{
			if(rs_workItem != null){
				try{
					rs_workItem.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(stmt_workItem != null){
				try{
					stmt_workItem.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(con_workItem != null){
				try{
					con_workItem.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
		
		//判定需要标识的activity
		//泳道的变色，绿色
		List<Activity> activities = workflowProcess.getActivities();
		//判定泳道的颜色
		this.markActivities(activities);
		
		//所有线走过的地方，全部标识
		//线的变色，绿色
		sql = new StringBuilder()
		.append("select * from T_FF_HIST_TRACE t ")
		.append("where PROCESSINSTANCE_ID=? ")
		.append(" and STEP_NUMBER<=?")
		.append(" order by STEP_NUMBER ,MINOR_NUMBER").toString();

		// History-trace rows are ordered by STEP_NUMBER and then MINOR_NUMBER, so the latest row
		// that touches an element decides its final style. For example, a Withdraw row at a later
		// step re-greys an edge that an earlier Transition row turned green.
		ResultSet rs_trace = null;
		PreparedStatement stmt_trace = null;
		Connection con_trace = null;

		try{
			con_trace = SpringTools.getDBConnection();
			stmt_trace = con_trace.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			stmt_trace.setString(1, processInstanceId);
			stmt_trace.setInt(2, Integer.parseInt(step));
			
			rs_trace = stmt_trace.executeQuery();
			while(rs_trace.next()){
				// TYPE picks the branch: Transition, Loop, Withdraw or Reject. Any other type
				// matches none of the four checks and changes nothing. MINOR_NUMBER is read as a
				// string and compared with "1" and "2".
				String type = rs_trace.getString("TYPE");
				String minor = rs_trace.getString("MINOR_NUMBER");
				if("Transition".equals(type)){
					String edgeId = rs_trace.getString("EDGE_ID");
					// A trace row without an edge id is skipped, and no element is touched.
					if(edgeId == null || "".equals(edgeId)){
						continue;
					}
					Node edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
					if(edgeNode == null){
						throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
					}

					// Every traced transition turns green, whatever its minor number.
					Element styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
					styleElement.addAttribute("style", "edgeGreen");//绿色
					
					String fromNodeId = rs_trace.getString("FROM_NODE_ID");
					String toNodeId = rs_trace.getString("TO_NODE_ID");
					
					// Minor "1" restyles the node the transition left, and minor "2" restyles the
					// node it entered. Only StartNode, EndNode and Synchronizer symbols get a new
					// image. StartNode and Synchronizer switch to their green images, while
					// EndNode is set to its default image.
					if("1".equals(minor)){
						String symbolId = fromNodeId;
						
						Element symbolElement = (Element)document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@workflowId='" + symbolId +  "']");
						String objectType = symbolElement.attributeValue("objectType");
						fwfElement = (Element)symbolElement.selectSingleNode("fwfElement");
						
						if("StartNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/eventGreen.png");
						}
						if("EndNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
						}
						if("Synchronizer".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediateGreen.png");
						}
					}
					
					if("2".equals(minor)){
						String symbolId = toNodeId;
						
						Element symbolElement = (Element)document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@workflowId='" + symbolId +  "']");
						String objectType = symbolElement.attributeValue("objectType");
						fwfElement = (Element)symbolElement.selectSingleNode("fwfElement");
						
						if("StartNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/eventGreen.png");
						}
						if("EndNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
						}
						if("Synchronizer".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediateGreen.png");
						}
						
						// The swimlane looked up here is the one whose workflowId equals the FROM
						// node, that is, the activity the transition left. It turns green only if
						// it is still grey or unstyled, so a red or orange set by markActivities
						// survives. For example, an activity whose inline task ended in state 9
						// stays swimlaneRed even after its outgoing transition is traced.
						Node swimlaneNode = document.selectSingleNode("/fireWorkflowProcess/root/Swimlane[@workflowId='" + fromNodeId +  "']");
						
						//驱动泳道的结束线
						if(swimlaneNode != null){
							fwfElement = (Element)swimlaneNode.selectSingleNode("fwfElement");
							
							String stype = fwfElement.attributeValue("style");
							if(stype == null || "".equals(stype) || "swimlaneGray".equals(stype)){
								fwfElement.addAttribute("style", "swimlaneGreen");
							}
						}
					}
				}
				// A traced loop edge becomes loopGreen, and only its target node is restyled,
				// using the same three symbol rules. Its source node and any swimlane are left as
				// they are.
				if("Loop".equals(type)){
					String edgeId = rs_trace.getString("EDGE_ID");
					if(edgeId == null || "".equals(edgeId)){
						continue;
					}
					String fromNodeId = rs_trace.getString("FROM_NODE_ID");
					Node edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
					if(edgeNode == null){
						throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
					}

					Element styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
					styleElement.addAttribute("style", "loopGreen");//绿色
					
					String toNodeId = rs_trace.getString("TO_NODE_ID");
					
					String symbolId = toNodeId;
						
					Element symbolElement = (Element)document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@workflowId='" + symbolId +  "']");
					String objectType = symbolElement.attributeValue("objectType");
					fwfElement = (Element)symbolElement.selectSingleNode("fwfElement");
					
					if("StartNode".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/eventGreen.png");
					}
					if("EndNode".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
					}
					if("Synchronizer".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediateGreen.png");
					}
				}
				
				//如果是撤回的情况，线的颜色灰色，点名起点和终点之间是什么线
				if("Withdraw".equals(type)){
					// A Withdraw row greys two edges: the transition entering the FROM activity
					// and the transition leaving the TO activity. Both ids come from the model
					// through findWFElementById, whose results are cast to Activity.
					String fromNodeId = rs_trace.getString("FROM_NODE_ID");
					String toNodeId = rs_trace.getString("TO_NODE_ID");
					Activity from = (Activity)workflowProcess.findWFElementById(fromNodeId);
					Activity to = (Activity)workflowProcess.findWFElementById(toNodeId);
					
					String edgeId = from.getEnteringTransition().getId();
					
					String stateType = "edgeGray";
					
					Node edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
					if(edgeNode == null){
						throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
					}
					Element styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
					styleElement.addAttribute("style", stateType);
					
					//终点
					edgeId = to.getLeavingTransition().getId();
					edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
					if(edgeNode == null){
						throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
					}
					styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
					styleElement.addAttribute("style", stateType);
					
					
					
					// The node before the FROM activity, the source of its entering transition,
					// goes back to the same default image its write method gave it, when it is a
					// StartNode, EndNode or Synchronizer.
					String symbolId = from.getEnteringTransition().getFromNode().getId();
					
					Element symbolElement = (Element)document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@workflowId='" + symbolId +  "']");
					String objectType = symbolElement.attributeValue("objectType");
					fwfElement = (Element)symbolElement.selectSingleNode("fwfElement");
					
					if("StartNode".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/event.png");
					}
					if("EndNode".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
					}
					if("Synchronizer".equals(objectType)){
						fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediate.png");
					}
				}
				//如果是驳回的情况，线的颜色灰色，点名起点和终点之间是什么线
				if("Reject".equals(type)){
					String fromNodeId = rs_trace.getString("FROM_NODE_ID");
					String toNodeId = rs_trace.getString("TO_NODE_ID");
					
					// Reject rows are handled like Withdraw rows, except when FROM_NODE_ID is the
					// literal FROM_START_NODE; such a row changes nothing.
					if(!"FROM_START_NODE".equals(fromNodeId)){
						Activity from = (Activity)workflowProcess.findWFElementById(fromNodeId);
						Activity to = (Activity)workflowProcess.findWFElementById(toNodeId);
						
						String edgeId = from.getEnteringTransition().getId();
						
						String stateType = "edgeGray";
						
						Node edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
						if(edgeNode == null){
							throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
						}
						Element styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
						styleElement.addAttribute("style", stateType);
						
						//终点
						edgeId = to.getLeavingTransition().getId();
						edgeNode = document.selectSingleNode("/fireWorkflowProcess/root/Edge[@workflowId='" + edgeId +  "']");
						if(edgeNode == null){
							throw new BusinessException("edge不存在，请校验。edgeId:"+edgeId);
						}
						styleElement = (Element)edgeNode.selectSingleNode("fwfElement");
						styleElement.addAttribute("style", stateType);
						
						
						
						String symbolId = from.getEnteringTransition().getFromNode().getId();
						
						Element symbolElement = (Element)document.selectSingleNode("/fireWorkflowProcess/root/Symbol[@workflowId='" + symbolId +  "']");
						String objectType = symbolElement.attributeValue("objectType");
						fwfElement = (Element)symbolElement.selectSingleNode("fwfElement");
						
						if("StartNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event.png");
						}
						if("EndNode".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
						}
						if("Synchronizer".equals(objectType)){
							fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediate.png");
						}
					}
				}
			}
		}catch(Exception ex){
			
		}finally{
			if(rs_trace != null){
				try{
					rs_trace.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(stmt_trace != null){
				try{
					stmt_trace.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(con_trace != null){
				try{
					con_trace.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
		
		// The declaration follows the encoding last set on the document. Through toFXml that is
		// GB2312, unless toString ran earlier on the same document and left GBK.
		return document.asXML();
	}
	
	/**
	 * 判定需要标识的activity
	 * @param activities
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private void markActivities(List<Activity> activities)throws BusinessException{
		// A null or empty list returns at once, leaving every swimlane in the style that
		// writeActivity or an earlier call gave it.
		if(activities == null || activities.size() == 0){
			return;
		}
		Iterator iter =  activities.iterator();
		while(iter.hasNext()){
			Activity activity = (Activity)iter.next();
			String activityId = activity.getId();
			
			int taskFlag = -1;//-1 没效果则默认不变   灰色     99警告
			
			//判定是task状态，默认是灰色
			List tasks = activity.getInlineTasks();
			// Only inline tasks decide the colour. checkTasks reads the state attributes written
			// by the task-instance pass, which is why this runs after that pass.
			taskFlag = this.checkTasks(tasks);
			List taskRefs = activity.getTaskRefs();
			this.checkTaskRefs(taskRefs);
			//判定引用task状态
			
			//灰色
			String stateType = "swimlaneGray";
			// Flags map to styles as follows: 7 is green, 9 is red, 1 and 0 are orange, and -1 or
			// anything else is grey. An activity without inline tasks gets -1 and so is set to
			// swimlaneGray.
			if(taskFlag == 7){
				stateType = "swimlaneGreen";
			}
			if(taskFlag == 9){
				stateType = "swimlaneRed";
			}
			if(taskFlag == 1){
				stateType = "swimlaneOrange";
			}
			if(taskFlag == 0){
				stateType = "swimlaneOrange";
			}
			// Each activity in the model needs a Swimlane element written by writeActivity,
			// matched on the activity id.
			Node swimlaneNode = document.selectSingleNode("/fireWorkflowProcess/root/Swimlane[@workflowId='" + activityId +  "']");
			
			Element styleElement = (Element)swimlaneNode.selectSingleNode("fwfElement");
			
			styleElement.addAttribute("style", stateType);
		}

	}
	
	/**
	 * 检查tasks的状态
	 * @param tasks
	 * @return
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected int checkTasks(List<Task> tasks) throws BusinessException{
		// tempflag records whether any task has reached state 9, 0 or 1; once one has, state 7 no
		// longer changes the result. The result is the state of the last task, in list order, that
		// is in 9, 0 or 1. If there is none, the result is 7 when any task is in 7, and otherwise
		// -1. For example, [7, 9] gives 9, [9, 7] gives 9, [9, 0] gives 0 and [7, -1] gives 7.
		int tempflag = 99;
		int flag = -1;
		if(tasks == null || tasks.size() == 0){
			return flag;
		}
		for(int x=0;x<tasks.size();x++){
			Task task = tasks.get(x);
			String taskId = task.getId();
			
			Node taskNode = document.selectSingleNode("/fireWorkflowProcess/root/Task[@workflowId='" + taskId +  "']");
			Element taskElement = (Element)taskNode;
			String state = taskElement.attributeValue("state");
			// A missing or empty state attribute counts as -1, which matches no case and leaves
			// flag unchanged.
			if(state == null || "".equals(state)){
				state = "-1";
			}
			int istate = Integer.parseInt(state);
			
			if(istate == 9){
				flag = 9;
				tempflag = 9;
			}
			if(istate == 0){
				flag = 0;
				tempflag = 0;
			}
			if(istate == 1){
				flag = 1;
				tempflag = 1;
			}
			if(tempflag == 99){
				if(istate == 7){
					flag = 7;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 检查引用的tasks的状态
	 * @param taskRefs
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	protected int checkTaskRefs(List taskRefs) throws BusinessException{
		int flag = -1;
		if(taskRefs == null || taskRefs.size() == 0){
			return 7;
		}
		for(int x=0;x<taskRefs.size();x++){
			taskRefs.get(x);
		}
		return flag;
	}
	
	/**
	 * Increments the shared counter, records the new value under workflowId and returns it as a
	 * string. On a fresh instance the first three calls return "3", "4" and "5".
	 */
	private String nextId(String workflowId){
		this.count = this.count + 1;
		this.map.put(workflowId, String.valueOf(this.count));
		return String.valueOf(this.count);
	}
	
	/**
	 * Returns the id that nextId registered, or throws BusinessException naming the model id when
	 * that element has not been written yet. writeTransition and writeLoop depend on this, so
	 * toFWFXml writes every node before any edge.
	 */
	private String lookupId(String workflowId) throws BusinessException{
		if(this.map.containsKey(workflowId)){
			return this.map.get(workflowId);
		}
		throw new BusinessException("您所查找的workflowId不存在，workflowId："+workflowId);
	}
	
	/**
	 * 把workflowProcess对象转化为FWF中需要保存的XML信息存在document
	 * @param workflowProcess
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	protected void toFWFXml(WorkflowProcess workflowProcess) throws BusinessException{
		
		// A new document and root replace the old ones on each call, while the counter and id map
		// carry over.
		this.document = DocumentHelper.createDocument();
		Element elementFireWorkflowProcess = document.addElement("fireWorkflowProcess");
		this.element = elementFireWorkflowProcess.addElement("root").addText("");
		
		
		// Workflow and Layer take the fixed ids "0" and "1". The Layer's fwfElement names the
		// Workflow as its parent. Every other fwfElement built here names either the Layer, "1",
		// or a swimlane's generated id as parent.
		Element elementWorkflow = this.element.addElement("Workflow").addText("");
		elementWorkflow.addAttribute("label", workflowProcess.getDisplayName());
		elementWorkflow.addAttribute("description",workflowProcess.getDescription());
		elementWorkflow.addAttribute("name", workflowProcess.getName());
		elementWorkflow.addAttribute("href", "");
		elementWorkflow.addAttribute("workflowId",workflowProcess.getId());
		elementWorkflow.addAttribute("id", "0");
		elementWorkflow.addAttribute("resourceFile",workflowProcess.getResourceFile());
		elementWorkflow.addAttribute("resourceManager", workflowProcess.getResourceManager());
		// Each optional handler setting becomes an attribute only when it is non-blank, so a null
		// value and a whitespace-only value both leave the attribute out.
		if(workflowProcess.getTaskInstanceCreator() != null && !workflowProcess.getTaskInstanceCreator().trim().equals("")){
			elementWorkflow.addAttribute("taskInstanceCreator", workflowProcess.getTaskInstanceCreator());
		}
	    if(workflowProcess.getFormTaskInstanceRunner() != null && !workflowProcess.getFormTaskInstanceRunner().trim().equals("")){
	    	elementWorkflow.addAttribute("formTaskInstanceRunner", workflowProcess.getFormTaskInstanceRunner());
	    }
	    if(workflowProcess.getToolTaskInstanceRunner() != null && !workflowProcess.getToolTaskInstanceRunner().trim().equals("")){
	    	elementWorkflow.addAttribute("toolTaskInstanceRunner", workflowProcess.getToolTaskInstanceRunner());
	    }
	    if(workflowProcess.getSubflowTaskInstanceRunner() != null && !workflowProcess.getSubflowTaskInstanceRunner().trim().equals("")){
	    	elementWorkflow.addAttribute("subflowTaskInstanceRunner", workflowProcess.getSubflowTaskInstanceRunner());
	    }
	    if(workflowProcess.getFormTaskInstanceCompletionEvaluator() != null && !workflowProcess.getFormTaskInstanceCompletionEvaluator().trim().equals("")){
	    	elementWorkflow.addAttribute("formTaskInstanceCompletionEvaluator", workflowProcess.getFormTaskInstanceCompletionEvaluator());
	    }
	    if(workflowProcess.getToolTaskInstanceCompletionEvaluator() != null && !workflowProcess.getToolTaskInstanceCompletionEvaluator().trim().equals("")){
	    	elementWorkflow.addAttribute("toolTaskInstanceCompletionEvaluator", workflowProcess.getToolTaskInstanceCompletionEvaluator());
	    }
	    if(workflowProcess.getSubflowTaskInstanceCompletionEvaluator() != null && !workflowProcess.getSubflowTaskInstanceCompletionEvaluator().trim().equals("")){
	    	elementWorkflow.addAttribute("subflowTaskInstanceCompletionEvaluator", workflowProcess.getSubflowTaskInstanceCompletionEvaluator());
	    }
	    
	    elementWorkflow.addElement("fwfElement").addText("");
		
	    
	    
	    Element elementLayer = this.element.addElement("Layer").addText("");
	    elementLayer.addAttribute("label", "Layer");
	    elementLayer.addAttribute("id", "1");
	    elementLayer.addAttribute("workflowId",workflowProcess.getId());
	    Element element_fwfElement = elementLayer.addElement("fwfElement").addText("");
	    element_fwfElement.addAttribute("parent", "0");
	    
		
	    //数据流
		this.writeDataFields(workflowProcess.getDataFields());
		//开始节点
		this.writeStartNode(workflowProcess.getStartNode());
		//**子流程
		this.writeTasks(workflowProcess.getTasks(),"10",0,true,"1");
		//**泳道
		this.writeActivities(workflowProcess.getActivities());
		//路由点
		this.writeSynchronizers(workflowProcess.getSynchronizers());
		//结束点
		this.writeEndNodes(workflowProcess.getEndNodes());
		
		//流线
		this.writeTransitions(workflowProcess.getTransitions());
		//条件流线
		this.writeLoops(workflowProcess.getLoops());
		
		//事件监听器
		this.writeEventListeners(workflowProcess.getEventListeners(), elementWorkflow);

		//扩展属性
		this.writeExtendedAttributes(workflowProcess.getExtendedAttributes(), elementWorkflow);
		
	}

	/**
	 * 写dataFields对象
	 * 
	 * @param dataFields
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected void writeDataFields(List dataFields) throws BusinessException{
		if(dataFields == null || dataFields.size()==0){
			return ;
		}
		
		Iterator iter = dataFields.iterator();
		while(iter.hasNext()){
			DataField dataField = (DataField)iter.next();
			this.writeDataField(dataField);
		}
		
	}//end method: writeDataFields
	
	/**
	 * 写DataField对象
	 * 
	 * @param dataField
	 * @throws BusinessException 
	 */
	protected void writeDataField(DataField dataField) throws BusinessException{
		if(dataField == null){
			return ;
		}
		
		Element elementDataField = this.element.addElement("DataField");
		
		// The label falls back to the name when the display name is null or blank.
		String label = dataField.getDisplayName();
		if(label == null || "".equals(label.trim())){
			label = dataField.getName();
		}
		elementDataField.addAttribute("label", label);
		elementDataField.addAttribute("description", dataField.getDescription());
		elementDataField.addAttribute("href", "");
		elementDataField.addAttribute("id", this.nextId(dataField.getId()));
		elementDataField.addAttribute("workflowId",dataField.getId());
		elementDataField.addAttribute("name",dataField.getName());
		
		elementDataField.addAttribute("objectType", "DataField");
		elementDataField.addAttribute("dataType", dataField.getDataType());
		elementDataField.addAttribute("initialValue", dataField.getInitialValue());
		
		//扩展属性
		this.writeExtendedAttributes(dataField.getExtendedAttributes(), elementDataField);
		
		//fwf元素
		Element element_fwfElement = elementDataField.addElement("fwfElement").addText("");
		element_fwfElement.addAttribute("style", "fillColor=#E6F2FF");
		element_fwfElement.addAttribute("vertex", "5");
		// Data fields are written as hidden vertices under the Layer.
		element_fwfElement.addAttribute("visible", "0");
		element_fwfElement.addAttribute("parent", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		
		// Geometry comes from the SAVIOR_FLOW.bounds.* extended attributes.
		// writeExtendedAttributes leaves these keys out of its string, so bounds appear only in
		// fwfGeometry. A missing key yields null, and dom4j then leaves that attribute off.
		String height = (String)dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width = (String)dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y = (String)dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x = (String)dataField.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		
		element_geometry.addAttribute("x", x);
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", height);
		element_geometry.addAttribute("as", "geometry");
		
	}//end method: writeDataField
	
	/**
	 * 写开始节点信息
	 * @param startNode
	 * @throws BusinessException
	 */
	protected void writeStartNode(StartNode startNode) throws BusinessException{
		if(startNode == null){
			return ;
		}
			
		// Start, end and synchronizer nodes all become Symbol elements with an empty label, told
		// apart only by objectType; the trace pass reads it to choose an image.
		Element elementStart = this.element.addElement("Symbol");
		elementStart.addAttribute("label", "");
		elementStart.addAttribute("description", startNode.getDescription());
		elementStart.addAttribute("href", "");
		elementStart.addAttribute("id", this.nextId(startNode.getId()));
		elementStart.addAttribute("workflowId",startNode.getId());
		elementStart.addAttribute("name",startNode.getName());
		
		elementStart.addAttribute("objectType", "StartNode");

		//扩展属性
		this.writeExtendedAttributes(startNode.getExtendedAttributes(), elementStart);
		
		//fwf元素
		Element element_fwfElement = elementStart.addElement("fwfElement").addText("");
		// This default image is the one that Withdraw and Reject rows restore.
		element_fwfElement.addAttribute("style", "symbol;image=images/symbols/event.png");
		element_fwfElement.addAttribute("vertex", "2");
		element_fwfElement.addAttribute("parent", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		String height = (String)startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width = (String)startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y = (String)startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x = (String)startNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		
		element_geometry.addAttribute("x", x);
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", height);
		element_geometry.addAttribute("as", "geometry");
		//fwf元素-几何Old
		Element element_geometry_old = element_geometry.addElement("mxRectangle").addText("");
		element_geometry_old.addAttribute("width", width);
		element_geometry_old.addAttribute("height", height);
		element_geometry_old.addAttribute("as", "alternateBounds");
	}//end method: writeStartNode
	
	//写结束的节点信息到XML
	protected void writeEndNode(EndNode endNode) throws BusinessException{
		if(endNode == null){
			return ;
		}
		
		Element elementEnd = this.element.addElement("Symbol");
		elementEnd.addAttribute("label", "");
		elementEnd.addAttribute("description",endNode.getDescription());
		elementEnd.addAttribute("href", "");
		elementEnd.addAttribute("id", this.nextId(endNode.getId()));
		elementEnd.addAttribute("workflowId", endNode.getId());
		elementEnd.addAttribute("name", endNode.getName());
		
		elementEnd.addAttribute("objectType", "EndNode");

		//扩展属性
		this.writeExtendedAttributes(endNode.getExtendedAttributes(), elementEnd);
		
		//fwf元素
		Element element_fwfElement = elementEnd.addElement("fwfElement").addText("");
		// The trace pass sets an EndNode to this same image whether it is reached, withdrawn or
		// rejected.
		element_fwfElement.addAttribute("style", "symbol;image=images/symbols/event_end.png");
		element_fwfElement.addAttribute("vertex", "2");
		element_fwfElement.addAttribute("parent", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		String height = (String)endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width = (String)endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y = (String)endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x = (String) endNode.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		
		element_geometry.addAttribute("x", x);
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", height);
		element_geometry.addAttribute("as", "geometry");
		//fwf元素-几何Old
		Element element_geometry_old = element_geometry.addElement("mxRectangle").addText("");
		element_geometry_old.addAttribute("width", width);
		element_geometry_old.addAttribute("height", height);
		element_geometry_old.addAttribute("as", "alternateBounds");
		
	}//end method: writeEndNode
	
	@SuppressWarnings("unchecked")
	protected void writeEndNodes(List endNodes) throws BusinessException{
		if(endNodes == null || endNodes.size() == 0){
			return ;
		}
		Iterator iter = endNodes.iterator();
		while(iter.hasNext()){
			EndNode endNode = (EndNode)iter.next();
			this.writeEndNode(endNode);
		}
	}//end method: writeEndNodes
	
	/**
	 * 写Synchronizer对象信息记入XML
	 * @param synchronizer
	 * @throws BusinessException
	 */
	protected void writeSynchronizer(Synchronizer synchronizer) throws BusinessException{
		if(synchronizer == null){
			return ;
		}
			
		Element elementSynchronizer = this.element.addElement("Symbol");
		elementSynchronizer.addAttribute("label", "");
		elementSynchronizer.addAttribute("description", synchronizer.getDescription());
		elementSynchronizer.addAttribute("href", "");
		elementSynchronizer.addAttribute("id", this.nextId(synchronizer.getId()));
		elementSynchronizer.addAttribute("workflowId",synchronizer.getId());
		elementSynchronizer.addAttribute("name",synchronizer.getName());
		
		elementSynchronizer.addAttribute("objectType", "Synchronizer");
		
		//扩展属性
		this.writeExtendedAttributes(synchronizer.getExtendedAttributes(), elementSynchronizer);
		
		//fwf元素
		Element element_fwfElement = elementSynchronizer.addElement("fwfElement").addText("");
		// Default image; the trace pass swaps it for the green variant when a traced transition or
		// loop reaches this node.
		element_fwfElement.addAttribute("style", "symbol;image=images/symbols/event_intermediate.png");
		element_fwfElement.addAttribute("vertex", "2");
		element_fwfElement.addAttribute("parent", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		String height = (String)synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width = (String)synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y = (String)synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x = (String)synchronizer.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		
		element_geometry.addAttribute("x", x);
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", height);
		element_geometry.addAttribute("as", "geometry");
		//fwf元素-几何Old
		Element element_geometry_old = element_geometry.addElement("mxRectangle").addText("");
		element_geometry_old.addAttribute("width", width);
		element_geometry_old.addAttribute("height", height);
		element_geometry_old.addAttribute("as", "alternateBounds");
	}//end method: writeSynchronizer
	
	/**
	 * 写List<Synchronizer>字符串信息到XML
	 * 
	 * @param synchronizers
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected void writeSynchronizers(List synchronizers) throws BusinessException{
		if(synchronizers == null || synchronizers.size()==0){
			return ;
		}
		
		Iterator iter = synchronizers.iterator();
		while(iter.hasNext()){
			Synchronizer synchronizer = (Synchronizer)iter.next();
			this.writeSynchronizer(synchronizer);
		}
	}
	
	/**
	 * 写activity对象信息
	 * 
	 * @param activity
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected void writeActivity(Activity activity) throws BusinessException{
		if(activity == null){
			return ;
		}
		
		// Each activity becomes a Swimlane element. Its tasks are written after it as siblings,
		// not as children, and the swimlane's generated id in their fwfElement parent attribute
		// links them to it.
		Element elementActivity = this.element.addElement("Swimlane");
		
		String label = activity.getDisplayName();
		if(label == null || "".equals(label.trim())){
			label = activity.getName();
		}
		elementActivity.addAttribute("label", label);
		elementActivity.addAttribute("description",activity.getDescription());
		elementActivity.addAttribute("href", "");
		
		String myId = this.nextId(activity.getId());//保存父节点id
		elementActivity.addAttribute("id", myId);
		elementActivity.addAttribute("workflowId", activity.getId());
		elementActivity.addAttribute("name", activity.getName());
		
		elementActivity.addAttribute("objectType", "Activity");
		
		
		elementActivity.addAttribute("completionStrategy", activity.getCompletionStrategy());
		
		//事件监听器
		this.writeEventListeners(activity.getEventListeners(), elementActivity);
		//扩展属性
		this.writeExtendedAttributes(activity.getExtendedAttributes(), elementActivity);
		
		//fwf元素
		Element element_fwfElement = elementActivity.addElement("fwfElement").addText("").addAttribute("style", "swimlaneGray");
		element_fwfElement.addAttribute("vertex", "3");
		element_fwfElement.addAttribute("parent", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		String height = (String)activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.height");
		String width = (String)activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.width");
		String y = (String)activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.y");
		String x = (String) activity.getExtendedAttributes().get("SAVIOR_FLOW.bounds.x");
		
		element_geometry.addAttribute("x", x);
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", height);
		element_geometry.addAttribute("as", "geometry");
		//fwf元素-几何Old
		Element element_geometry_old = element_geometry.addElement("mxRectangle").addText("").addAttribute("width", width);
		element_geometry_old.addAttribute("height", "24");
		element_geometry_old.addAttribute("as", "alternateBounds");
		
		// This local count shadows the id counter field and only numbers rows inside the swimlane,
		// so inline tasks and references share one sequence. For example, two inline tasks and one
		// reference get rows 1, 2 and 3, placed at y 30, 51 and 72.
		int count = 0;
		
		// width is the swimlane's bounds.width string. writeTask and writeTaskRef parse it with
		// Integer.parseInt, which throws NumberFormatException when it is null or not a whole
		// number.
		count = this.writeTasks(activity.getInlineTasks(), width, count, false, myId);
		count = this.writeTaskRefs(activity.getTaskRefs(), width, count, myId);
		
	}//end method: writeActivity
	
	@SuppressWarnings("unchecked")
	protected void writeActivities(List activities) throws BusinessException{
		if(activities == null || activities.size() == 0){
			return ;
		}
		
		Iterator iter =  activities.iterator();
		while(iter.hasNext()){
			Activity activity = (Activity)iter.next();
			this.writeActivity(activity);
		}
	}//end method: writeActivities
	
	/**
	 * Appends one Task element with its resource strings, optional handler settings, listeners and
	 * extended attributes, plus a grey fwfElement. x is the 1-based row in its container and gives
	 * y = 30 + 21 * (x - 1). width is the container width plus one, so 120 becomes 121. For
	 * model-level tasks, toFWFXml passes width "10", row numbers from 1, parent "1" and rootFlag
	 * true, so those tasks are hidden and 11 wide.
	 */
	@SuppressWarnings("unchecked")
	protected void writeTask(Task task,String width,int x,boolean rootFlag,String parentId) throws BusinessException{
		if(task == null){
			return ;
		}
		
		width = String.valueOf(Integer.parseInt(width) + 1);
		
		Element elementTask = this.element.addElement("Task").addAttribute("id", this.nextId(task.getId()));
		elementTask.addAttribute("workflowId", task.getId());
		
		String label = task.getDisplayName();
		if(label == null || "".equals(label.trim())){
			label = task.getName();
		}
		
		elementTask.addAttribute("description", task.getDescription());
		elementTask.addAttribute("href", "");
		
		elementTask.addAttribute("name", task.getName());
		//状态处理
		elementTask.addAttribute("state", "-1");
		
		//objectType
		// Only FormTask, ToolTask and SubflowTask get an objectType and an icon. Other task types
		// have no objectType attribute, so toFXmlWithState never treats them as subflows.
		if(task instanceof FormTask){
			writePerformer(((FormTask)task).getPerformer(),elementTask);
			// completionStrategy here carries the form task's assignment strategy.
			elementTask.addAttribute("completionStrategy", ((FormTask)task).getAssignmentStrategy());
			elementTask.addAttribute("defaultView", ((FormTask)task).getDefaultView());
			writeForm("editForm",((FormTask)task).getEditForm(),elementTask);
			writeForm("viewForm",((FormTask)task).getViewForm(),elementTask);
			writeForm("listForm",((FormTask)task).getListForm(),elementTask);
			elementTask.addAttribute("objectType", "FormTask");
			elementTask.addAttribute("editformExClass", "");//动态扩展类名
			// The label carries HTML for the icon, and the markers added in toFXmlWithState come after
			// this markup.
			label = "<img src='images/overlays/ANALYSE_INTERFACE.png' " + " width='12' height='12' />&nbsp;&nbsp;" + label;
		}else if(task instanceof ToolTask){
			writeApplication(((ToolTask)task).getApplication(), elementTask);
			elementTask.addAttribute("execution", "");//执行类名
			elementTask.addAttribute("objectType", "ToolTask");
			label = "<img src='images/overlays/ANALYSE_MODULE.png' " + " width='12' height='12' />&nbsp;&nbsp;" + label;
		}else if(task instanceof SubflowTask){
			writeSubWorkflowProcess(((SubflowTask)task).getSubWorkflowProcess(), elementTask);
			elementTask.addAttribute("objectType", "SubflowTask");
			label = "<img src='images/overlays/chart_organisation_add.png' " + " width='12' height='12' />&nbsp;&nbsp;" + label;
		}
		elementTask.addAttribute("label", label);
		
		
		
		elementTask.addAttribute("priority", Integer.toString(task.getPriority()));
		
		writeDuration(task.getDuration(), elementTask);
		if(task.getTaskInstanceCreator() != null && !task.getTaskInstanceCreator().trim().equals("")){
			elementTask.addAttribute("taskInstanceCreator", task.getTaskInstanceCreator());
		}
		if(task.getTaskInstanceRunner() != null && !task.getTaskInstanceRunner().trim().equals("")){
			elementTask.addAttribute("taskInstanceRunner", task.getTaskInstanceRunner());
		}
		if(task.getTaskInstanceCompletionEvaluator() != null && !task.getTaskInstanceCompletionEvaluator().trim().equals("")){
			elementTask.addAttribute("taskInstanceCompletionEvaluator", task.getTaskInstanceCompletionEvaluator());
		}
		if(task.getLoopStrategy() != null && !task.getLoopStrategy().trim().equals("")){
			elementTask.addAttribute("loopStrategy", task.getLoopStrategy());
		}
		
		//事件监听器
		this.writeEventListeners(task.getEventListeners(), elementTask);
		//扩展属性
		this.writeExtendedAttributes(task.getExtendedAttributes(), elementTask);
		
		//fwf元素
		Element element_fwfElement = elementTask.addElement("fwfElement").addText("").addAttribute("style", "taskGray");//灰色
		element_fwfElement.addAttribute("vertex", "1");
		element_fwfElement.addAttribute("parent", parentId);
		// rootFlag decides visibility: model-level tasks are written hidden and swimlane tasks
		// visible.
		if(rootFlag){
			element_fwfElement.addAttribute("visible", "0");
		}else{
			element_fwfElement.addAttribute("visible", "1");
		}
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		//按序号计算纵坐标
		String y = String.valueOf(30 + 21 * (x -1));
		
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", "20");
		element_geometry.addAttribute("as", "geometry");
		
	}
	
	/**
	 * Numbers the tasks consecutively from count + 1 and returns the last number used, so the
	 * caller can continue the sequence. A null or empty list returns count unchanged. A null entry
	 * still uses up a number, which leaves a gap in the rows.
	 */
	@SuppressWarnings("unchecked")
	protected int writeTasks(List tasks,String width,int count,boolean rootFlag,String parentId) throws BusinessException{
		if(tasks == null || tasks.size() ==0){
			return count;
		}
		
		for(int x=0;x<tasks.size();x++){
			count = count + 1;
			Task task = (Task)tasks.get(x);
			this.writeTask(task,width,count,rootFlag,parentId);
		}
		
		return count;
	}//end method: writeTasks
	
	//写InlineTask关联对象信息到XML
	protected void writeTaskRef(TaskRef taskRef,String width,int x,String parentId) throws BusinessException{
		// A reference is registered, and matched in toFXmlWithState, under the TaskRef's own id, not the
		// referenced task's. Label and description come from the referenced task, which must not
		// be null. Width and y follow the same rules as writeTask.
		if(taskRef == null){
			return ;
		}
		
		width = String.valueOf(Integer.parseInt(width) + 1);
		
		Task task = taskRef.getReferencedTask();
		
		Element elementTask = this.element.addElement("Task").addAttribute("id", this.nextId(taskRef.getId()));
		elementTask.addAttribute("workflowId", taskRef.getId());
		
		String label = task.getDisplayName();
		
		if(label == null || "".equals(label.trim())){
			label = task.getName();
		}
		
		elementTask.addAttribute("label", label);
		
		//状态处理
		elementTask.addAttribute("state", "-1");
		elementTask.addAttribute("description", task.getDescription());
		elementTask.addAttribute("href", "");
		
		elementTask.addAttribute("name", taskRef.getName());
		
		elementTask.addAttribute("reference", task.getId());//引用属性
		elementTask.addAttribute("objectType", "RefTask");

		//事件监听器
		this.writeEventListeners(taskRef.getEventListeners(), elementTask);
		//扩展属性
		this.writeExtendedAttributes(taskRef.getExtendedAttributes(), elementTask);
		
		//fwf元素
		Element element_fwfElement = elementTask.addElement("fwfElement").addText("").addAttribute("style", "fillColor=#E6F2FF");
		element_fwfElement.addAttribute("vertex", "1");
		element_fwfElement.addAttribute("parent", parentId);
		element_fwfElement.addAttribute("visible", "1");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		//按序号计算纵坐标
		String y = String.valueOf(30 + 21 * (x -1));
		
		element_geometry.addAttribute("y", y);
		element_geometry.addAttribute("width", width);
		element_geometry.addAttribute("height", "20");
		element_geometry.addAttribute("as", "geometry");
		
	}//end method: writeTaskRef
	
	/**
	 * 写Participant对象字符串信息到XML
	 * 
	 * @param participant
	 * @param parent
	 */
	protected void writePerformer(Participant participant,Element parent) throws BusinessException{
		if(participant == null){
			return ;
		}
		
		// Null parts become empty strings, so the value always has four fields, each followed by
		// |~~|. For example, name a, no display name, description d and handler h give
		// a|~~||~~|d|~~|h|~~|.
		String name = participant.getName();
		if(name == null){
			name = "";
		}
		String displayName = participant.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = participant.getDescription();
		if(description == null){
			description = "";
		}
		String assignmentHandler = participant.getAssignmentHandler();
		if(assignmentHandler == null){
			assignmentHandler = "";
		}
		//Participant value = 名称|~~|显示名称|~~|描述|~~|分配策略类|~~|
		String performer = name + "|~~|" + displayName +
							"|~~|" + description + 
							"|~~|" + assignmentHandler + "|~~|";
		
		parent.addAttribute("performer",performer);
		
	}//end method: writePerformer
	
	/**
	 * 写Form对象字符串信息到XML
	 * 
	 * @param formName
	 * @param form
	 * @param parent
	 */
	protected void writeForm(String formName,Form form,Element parent) throws BusinessException{
		if(form == null){
			return ;
		}
			
		String name = form.getName();
		if(name == null){
			name = "";
		}
		String displayName = form.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = form.getDescription();
		if(description == null){
			description = "";
		}
		String uri = form.getUri();
		if(uri == null){
			uri = "";
		}
		//Form value = 表单名称|~~|显示名称|~~|描述|~~|URI|~~|
		String formValue = name + "|~~|" + displayName +
							"|~~|" + description + 
							"|~~|" + uri + "|~~|";
		
		// The attribute name is the caller's formName, so the edit, view and list forms land in
		// separate attributes on the same element. A null form leaves its attribute out.
		parent.addAttribute(formName, formValue);
		
	}//end method: writeForm
	
	/**
	 * 写Application对象字符串信息到XML
	 * 
	 * @param application
	 * @param parent
	 */
	protected void writeApplication(Application application,Element parent) throws BusinessException{
		if(application == null){
			return ;
		}
		
		String name = application.getName();
		if(name == null){
			name = "";
		}
		String displayName = application.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = application.getDescription();
		if(description == null){
			description = "";
		}
		String handler = application.getHandler();
		if(handler == null){
			handler = "";
		}
		
		//Application value = 名称|~~|显示名称|~~|描述|~~|Handler执行类名|~~|
		String applicationValue = name + "|~~|" + displayName +
							"|~~|" + description + 
							"|~~|" + handler + "|~~|";
		
		// Same four-field layout as the performer value, with the handler class name in the last
		// field.
		parent.addAttribute("application", applicationValue);
		
	}//end method: writeApplication
	
	/**
	 * 写SubWorkflowProcess对象字符串信息到XML
	 * 
	 * @param parent
	 * @param subWorkflowProcess
	 */
	protected void writeSubWorkflowProcess(SubWorkflowProcess subWorkflowProcess,Element parent) throws BusinessException{
		if(subWorkflowProcess == null){
			return ;
		}
			
		String name = subWorkflowProcess.getName();
		if(name == null){
			name = "";
		}
		String displayName = subWorkflowProcess.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		String description = subWorkflowProcess.getDescription();
		if(description == null){
			description = "";
		}
		String workflowProcessId = subWorkflowProcess.getWorkflowProcessId();
		if(workflowProcessId == null){
			workflowProcessId = "";
		}
		//SubWorkflowProcess value = 名称|~~|显示名称|~~|描述|~~|子流程ID|~~|
		String subWorkflowProcessValue = name + "|~~|" + displayName +
											"|~~|" + description + 
											"|~~|" + workflowProcessId + "|~~|";
		
		// The fourth field is the subprocess's workflow process id, or empty when it is unset.
		parent.addAttribute("subWorkflowProcess", subWorkflowProcessValue);
		
	}//end method: writeSubWorkflowProcess
	
	/**
	 * 写Duration对象字符串信息到XML
	 * 
	 * @param parent
	 * @param duration
	 */
	protected void writeDuration(Duration duration,Element parent) throws BusinessException{
		if(duration == null){
			return ;
		}
			
		// value comes from an int and isBusinessTime from a boolean, so only unit can fall back to
		// empty. For example, value 3, unit u and business time true give 3|~~|u|~~|true|~~|.
		String value = Integer.toString(duration.getValue());
		if(value == null){
			value = "";
		}
		String unit = duration.getUnit();
		if(unit == null){
			unit = "";
		}
		String isBusinessTime = Boolean.toString(duration.isBusinessTime());
		if(isBusinessTime == null){
			isBusinessTime = "";
		}
		//Duration value = 到期时间|~~|单位|~~|是否按工作时间计算|~~|
		String durationValue = value + "|~~|" + unit +
								"|~~|" + isBusinessTime + "|~~|";
		
		parent.addAttribute("duration", durationValue);
		
	}//end method: writeDuration
	
	/**
	 * 写EventListeners对象字符串信息到XML
	 * 
	 * @param eventListeners
	 * @param parent
	 */
	@SuppressWarnings("unchecked")
	protected void writeEventListeners(List eventListeners,Element parent) throws BusinessException{
		if(eventListeners == null || eventListeners.size() == 0){
			return ;
		}
		// Listener class names are joined in list order, each followed by |~~|, so two listeners
		// a.A and b.B give a.A|~~|b.B|~~|. A null or empty list writes no attribute.
		String eventListenersValue = "";
		for(int i = 0; i < eventListeners.size(); i ++){
			EventListener listener = (EventListener)eventListeners.get(i);
			//EventListeners value = 类名|~~|
			eventListenersValue += listener.getClassName() + "|~~|";		
		}
		
		parent.addAttribute("eventListeners", eventListenersValue);
		
	}//end method: writeEventListeners
	
	/**
	 * 写扩展对象字符串信息到XML
	 * 
	 * @param extendedAttributes
	 * @param parent
	 */
	@SuppressWarnings("unchecked")
	protected void writeExtendedAttributes(Map extendedAttributes,Element parent) throws BusinessException{
		if(extendedAttributes == null || extendedAttributes.size() == 0){
			return ;
		}
			
		String extendedAttributesValue = "";
		Iterator keys = extendedAttributes.keySet().iterator();
		while(keys.hasNext()){
			Object key = keys.next();
			Object value = extendedAttributes.get(key);
	
			String keyValue = key.toString();
			String valueValue = "";
			if(value != null){
				valueValue = value.toString();
			}
			// Layout keys are skipped because they are written as geometry. Each remaining pair
			// becomes key|~~|value|~~||~~~~|, with a null value written as empty, so {k=v} gives
			// k|~~|v|~~||~~~~|. Pairs follow the map's iteration order.
			if(!"SAVIOR_FLOW.bounds.x".equals(key) &&
					!"SAVIOR_FLOW.bounds.y".equals(key) &&
					!"SAVIOR_FLOW.bounds.width".equals(key) &&
					!"SAVIOR_FLOW.bounds.height".equals(key) &&
					!"SAVIOR_FLOW.edgePointList".equals(key)){
				//extendedAttributes value = keyValue|~~|valueValue|~~||~~~~|
				extendedAttributesValue += keyValue + "|~~|" + valueValue + "|~~|" + "|~~~~|";
			}
			
		}
		
		// When every key was a layout key, the attribute is still added, with an empty value.
		parent.addAttribute("extendedAttributes", extendedAttributesValue);
		
	}//end method: writeExtendedAttributes
	
	/**
	 * 批量写所有的TaskRefs对象字符串信息到XML
	 * 
	 * @param taskRefs
	 * @param width
	 * @param count
	 * @param parentId
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected int writeTaskRefs(List taskRefs,String width,int count,String parentId) throws BusinessException{
		// Continues the row numbering from count, as writeTasks does, and returns the last number
		// used.
		if(taskRefs == null || taskRefs.size() ==0){
			return count;
		}
		
		for(int x=0;x<taskRefs.size();x++){
			count = count + 1;
			TaskRef taskRef = (TaskRef)taskRefs.get(x);
			this.writeTaskRef(taskRef,width,count,parentId);
		}
		return count;
	}//end method: writeTaskRefs
	
	/**
	 * 写Transition对象字符串信息到XML
	 * 
	 * @param transition
	 */
	protected void writeTransition(Transition transition) throws BusinessException{
		if(transition == null){
			return ;
		}
			
		Element element_edge = this.element.addElement("Edge");
		
		// A blank display name gives an empty label. Unlike tasks and swimlanes, edges do not fall
		// back to the name.
		String label = transition.getDisplayName();
		if(label == null || "".equals(label.trim())){
			label = "";
		}
		
		element_edge.addAttribute("id", this.nextId(transition.getId()));
		element_edge.addAttribute("workflowId",transition.getId());
		element_edge.addAttribute("label", label);
		
		element_edge.addAttribute("description", transition.getDescription());
		element_edge.addAttribute("href", "");
		element_edge.addAttribute("name", transition.getName());
		
		element_edge.addAttribute("objectType", "Transition");
		element_edge.addAttribute("condition", transition.getCondition());
		
		//扩展属性
		this.writeExtendedAttributes(transition.getExtendedAttributes(), element_edge);
		
		//fwf元素
		Element element_fwfElement = element_edge.addElement("fwfElement").addText("");
		element_fwfElement.addAttribute("edge", "1");
		element_fwfElement.addAttribute("parent", "1");
		
		// source and target are the generated ids of nodes already written. An endpoint missing
		// from the map makes lookupId throw, which stops the build.
		element_fwfElement.addAttribute("source",this.lookupId(transition.getFromNode().getId()));
		element_fwfElement.addAttribute("target",this.lookupId(transition.getToNode().getId()));
		
		// Default grey. The trace pass turns it green, or grey again for withdraw and reject rows.
		element_fwfElement.addAttribute("style", "edgeGray");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		element_geometry.addAttribute("relative", "1");
		element_geometry.addAttribute("as", "geometry");
		
		/**<Array as="points">
          <mxPoint x="397.5" y="74.5"></mxPoint>
        </Array>*/
		
		String x = "";
		String y = "";
		String edgePointList = (String)transition.getExtendedAttributes().get("SAVIOR_FLOW.edgePointList");
		// Only one bend point is read. The text between the first character and the first ')' is
		// kept and split on commas, so (397.5,74.5) gives x 397.5 and y 74.5, and (1,2)(3,4) keeps
		// only 1,2. Any other number of parts leaves x and y empty, and then no points array is
		// written.
		if(edgePointList != null && !"".equals(edgePointList)){
			//edgePointList = x,y
			edgePointList = edgePointList.substring(1, edgePointList.indexOf(")"));
			String[] values = edgePointList.split(",");
			if(values.length == 2){
				x = values[0];
				y = values[1];
			}
		}
		if(x != null && !"".equals(x) && y != null && !"".equals(y)){
			Element element_array = element_geometry.addElement("Array").addText("");
			element_array.addAttribute("as", "points");
			
			Element element_mxPoint = element_array.addElement("mxPoint").addText("");
			element_mxPoint.addAttribute("x", x);
			element_mxPoint.addAttribute("y", y);
		}
		
	}//end method: writeTransition
	
	/**
	 * 批量写Transition对象字符串信息到XML
	 * 
	 * @param transitions
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected void writeTransitions(List transitions) throws BusinessException{
		if(transitions == null || transitions.size() == 0){
			return ;
		}
			
		Iterator iter = transitions.iterator();
		while(iter.hasNext()){
			Transition transition = (Transition)iter.next();
			this.writeTransition(transition);
		}
	}
	
	/**
	 * 写loop对象字符串信息到XML
	 * 
	 * @param loop
	 */
	protected void writeLoop(Loop loop) throws BusinessException{
		if(loop == null){
			return ;
		}
			
		Element element_edge = this.element.addElement("Edge");
		
		String label = loop.getDisplayName();
		if(label == null || "".equals(label.trim())){
			label = "";
		}
		
		element_edge.addAttribute("id", this.nextId(loop.getId()));
		element_edge.addAttribute("workflowId",loop.getId());
		element_edge.addAttribute("label", label);
		
		element_edge.addAttribute("description", loop.getDescription());
		element_edge.addAttribute("href", "");
		element_edge.addAttribute("name", loop.getName());
		
		element_edge.addAttribute("objectType", "Loop");
		element_edge.addAttribute("condition", loop.getCondition());
		
		//扩展属性
		this.writeExtendedAttributes(loop.getExtendedAttributes(), element_edge);
		
		//fwf元素
		Element element_fwfElement = element_edge.addElement("fwfElement").addText("");
		element_fwfElement.addAttribute("edge", "1");
		element_fwfElement.addAttribute("parent", "1");
		
		element_fwfElement.addAttribute("source",this.lookupId(loop.getFromNode().getId()));
		element_fwfElement.addAttribute("target",this.lookupId(loop.getToNode().getId()));
		
		// Loops use their own loopGray style, which the trace pass replaces with loopGreen.
		element_fwfElement.addAttribute("style", "loopGray");
		//fwf元素-几何
		Element element_geometry = element_fwfElement.addElement("fwfGeometry").addText("");
		element_geometry.addAttribute("relative", "1");
		element_geometry.addAttribute("as", "geometry");
		
		/**<Array as="points">
          <mxPoint x="397.5" y="74.5"></mxPoint>
        </Array>*/
		String x = "";
		String y = "";
		// Same single-bend-point parsing as for transitions.
		String edgePointList = (String)loop.getExtendedAttributes().get("SAVIOR_FLOW.edgePointList");
		if(edgePointList != null && !"".equals(edgePointList)){
			//edgePointList = x,y
			edgePointList = edgePointList.substring(1, edgePointList.indexOf(")"));
			String[] values = edgePointList.split(",");
			if(values.length == 2){
				x = values[0];
				y = values[1];
			}
		}
		if(x != null && !"".equals(x) && y != null && !"".equals(y)){
			Element element_array = element_geometry.addElement("Array").addText("");
			element_array.addAttribute("as", "points");
			
			Element element_mxPoint = element_array.addElement("mxPoint").addText("");
			element_mxPoint.addAttribute("x", x);
			element_mxPoint.addAttribute("y", y);
		}
	}
	
	/**
	 * 批量写List<loop>对象字符串信息到XML
	 * 
	 * @param loops
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	protected void writeLoops(List loops) throws BusinessException{
		if(loops == null || loops.size() == 0){
			return ;
		}
			
		Iterator iter = loops.iterator();
		while(iter.hasNext()){
			Loop loop = (Loop)iter.next();
			this.writeLoop(loop);
		}
	}
	
	/**
	 * Returns the current tree with its declaration set to GBK. The setting stays on the document,
	 * so a later toFXmlWithState on the same tree also declares GBK. It needs a tree built by
	 * toFWFXml first.
	 */
	@Override
	public final String toString() {
		document.setXMLEncoding("GBK"); 
		return document.asXML();
	}
}
