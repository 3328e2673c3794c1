/*
 * Dispatches each request to a handler method chosen by name and returns the request's bean as
 * JSON. A subclass supplies the bean from getBean. doPost fills that bean from the request and
 * calls the subclass method named in frameControlSubmitFunction with it. Any failure is recorded
 * on the bean, and the whole bean is written back. GET requests take the same path.
 */
package com.syvelia.workflow.designer;

import com.syvelia.workflow.designer.bean.BaseBean;
import com.syvelia.workflow.designer.bean.JsonValueProcessorImpl;
import com.syvelia.workflow.tools.BeanHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * 
 * Title: Base servlet. 
 * 
 * Description:BaseServlet类是所有servlet的基类，体现了安装命令模式实现的逻辑。
 *             
 *
 */
public abstract class BaseServlet extends HttpServlet {

	/**
	 * Called once per request by doPost; the returned bean carries both the bound input and the
	 * reply.
	 */
	public abstract BaseBean getBean();

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		BaseBean bean = getBean();
		//请求数据绑定
		BeanHelper.bindBean(req, bean);
		
		//请求执行
		bean.frameControlIsError = "0";
		String frameControlSubmitFunction = bean.frameControlSubmitFunction;
		Method method = null;
		try {
			//获取当前类，并获取类中方法名为「frameControlSubmitFunction」的
			method = this.getClass().getDeclaredMethod(frameControlSubmitFunction, bean.getClass());
			method.invoke(this, bean);
		} catch (Exception e) {
			e.printStackTrace();
			// Method.invoke wraps a handler's exception in InvocationTargetException, so its cause
			// holds the handler's own message; lookup failures have no cause and keep their own
			// message.
			if (e.getCause() != null) {
				bean.frameControlErrorMessage = (e.getCause()).getMessage();
			} else {
				bean.frameControlErrorMessage = e.getMessage();
			}
			bean.frameControlIsError = "1";
		}
		
		//输出结果
		PrintWriter writer =null;
		try{
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.registerJsonValueProcessor(File.class,new JsonValueProcessorImpl());
			JSONObject jObject = JSONObject.fromObject(bean,jsonConfig);  
			writer = resp.getWriter();
			writer.println(jObject.toString());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(writer !=null){
				writer.flush();
				writer.close();
			}
		}
		
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		doPost(req, resp);
	}

}
