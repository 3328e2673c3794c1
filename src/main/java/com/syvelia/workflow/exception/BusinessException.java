/*
 * A checked exception for rule failures, such as an unknown process instance or a missing work
 * item. Callers read its message as text for the user.
 */
package com.syvelia.workflow.exception;

/**
 * 
 * Title: Business exception. 
 * 
 * Description:业务异常，其信息由BaseServlet返回给页面
 *
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}
}
