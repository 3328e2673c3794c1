/*
 * Static helpers over the workflow engine: they fetch the runtime context from Spring, obtain
 * workflow sessions, and abort or withdraw work, converting any engine exception into a
 * BusinessException that keeps its message and cause.
 */
package com.syvelia.workflow.tools;

import com.syvelia.engine.IProcessInstance;
import com.syvelia.engine.IWorkItem;
import com.syvelia.engine.IWorkflowSession;
import com.syvelia.engine.RuntimeContext;
import com.syvelia.engine.impl.TaskInstance;
import com.syvelia.workflow.exception.BusinessException;

public class WorkflowTools {
	public static RuntimeContext getRuntimeContext(){
    	return (RuntimeContext) SpringTools.getBean("runtimeContext");
    }
    
    public static IWorkflowSession getWorkflowSession(){
    	return getRuntimeContext().getWorkflowSession();
    }
    
    public static IWorkflowSession getWorkflowSession(IWorkItem workItem){
    	// Assumes the work item's task instance is a TaskInstance; any other implementation fails
    	// the cast.
    	return ((TaskInstance) workItem.getTaskInstance()).getCurrentWorkflowSession();
    }
    
    public static void abortProcessInstance(IProcessInstance processInstance) throws BusinessException {
    	try {
			processInstance.abort();
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
    }
    
    public static void abortProcessInstance(IWorkflowSession workflowSession,String processInstanceId) throws BusinessException {
    	try {
			// An unknown id that yields null fails on abort and is reported as a BusinessException
			// too.
			workflowSession.findProcessInstanceById(processInstanceId).abort();
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
    }
    
    public static IWorkItem withdrawWorkItem(IWorkItem workItem) throws BusinessException {
    	try {
    		if (workItem != null) {
    			workItem = workItem.withdraw();
			} else {
				// This exception is itself caught below and rewrapped with the same message.
				throw new BusinessException("代办工作（WorkItem）不存在，无法签收。");
			}
			
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
    	return workItem;
    }
}
