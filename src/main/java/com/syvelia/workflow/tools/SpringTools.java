/*
 * Keeps the Spring ApplicationContext in a static field once Spring calls setApplicationContext.
 * Any code can then look up beans by name through static methods, including the transaction
 * template and fresh connections from the dataSource bean. Every static lookup throws
 * NullPointerException if it runs before a context has been set.
 */
package com.syvelia.workflow.tools;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 
 * @see Spring上下文工具类：在Spring配置中声明为bean，上下文启动时记下该上下文
 */
public class SpringTools implements ApplicationContextAware {

	/**
	 * The field is static, so every instance shares it, and the last context that Spring sets is
	 * the one used.
	 */
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}

	public static TransactionTemplate getTransactionTemplate() {
		return (TransactionTemplate) getBean("transactionTemplate");
	}

	/**
	 * 获取一个新的数据库连接，由调用者关闭
	 */
	public static Connection getDBConnection() {
		try {
			return ((DataSource) getBean("dataSource")).getConnection();
		} catch (SQLException e) {
			// Wraps the SQLException in an unchecked exception so callers need no throws clause;
			// the SQLException stays as the cause.
			throw new IllegalStateException(e);
		}
	}
}
