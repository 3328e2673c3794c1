/*
 * Copies HTTP request parameters into a bean by reflection, filling each public field of its
 * runtime class from the parameter with the same name.
 */
package com.syvelia.workflow.tools;

import com.syvelia.workflow.designer.bean.BaseBean;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 
 * @see 业务Bean处理工具类
 */
public class BeanHelper {
	
	
	public static void bindBean(HttpServletRequest req,
			BaseBean bean) {
		try {
			Class<?> targetClazz = bean.getClass();
			// 按公共字段名从请求参数取值，缺失时置为空串
			Field fieldList[] = targetClazz.getFields();
			for(Field f : fieldList) {
				String fieldName = f.getName();
				String fv = req.getParameter(fieldName);
				fv = (fv == null) ? "" : fv;
				// A public field that cannot hold a String makes set throw, and the catch then
				// stops the remaining fields.
				f.set(bean, fv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
