/*
 * Turns a File value into just its file name when json-lib serializes a bean, so the JSON carries
 * a name rather than the file object; null stays null.
 */
package com.syvelia.workflow.designer.bean;

import java.io.File;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * 
 * Title: Json value processor. 
 * 
 * Description:把文件类型的值以文件名输出到JSON中
 *
 */
public class JsonValueProcessorImpl implements JsonValueProcessor {

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		// Any value other than null or a File fails this cast with a ClassCastException.
		return value == null ? null : ((File) value).getName();
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		// Object properties go through the same path as array elements, so the key and the config
		// are ignored.
		return processArrayValue(value, jsonConfig);
	}
}
