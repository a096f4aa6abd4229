/*
 * Item of a module, holding id, title, type, value and action strings, read either from a JsonNode
 * by parse or from an org.json object by parseJson.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块项目入口
 **/
public class ModuleItemEntry extends BaseBean {
	/**
	 * 模块项目id
	 */
	public String id;
	/**
	 * 模块项目标题
	 */
	public String title;
	/**
	 * 模块项目type
	 */
	public String type;
	/**
	 * 模块项目值
	 */
	public String value;
	/**
	 * 跳转链接
	 */
	public String action;
	
	public ModuleItemEntry(){
		
	}
	
	/**
	 * Reads all five keys with getString and never returns null itself.
	 */
	public static  ModuleItemEntry parse(JsonNode jsonItem){
		ModuleItemEntry itemEntry = new ModuleItemEntry();
		itemEntry.id = jsonItem.getString("id");
		itemEntry.title = jsonItem.getString("title");
		itemEntry.type = jsonItem.getString("type");
		itemEntry.value = jsonItem.getString("value");
		itemEntry.action = jsonItem.getString("action");
		return itemEntry;
	}
	
	/**
	 * Sets only the keys present, leaving the rest null; JSONException from getString passes to
	 * the caller.
	 */
	public static ModuleItemEntry parseJson(JSONObject jItem) throws JSONException {
		ModuleItemEntry itemEntry = new ModuleItemEntry();
		if (jItem.has("id")){
			itemEntry.id = jItem.getString("id");
		}
		if (jItem.has("title")){
			itemEntry.title = jItem.getString("title");
		}
		if (jItem.has("type")){
			itemEntry.type = jItem.getString("type");
		}
		if (jItem.has("value")){
			itemEntry.value = jItem.getString("value");
		}
		if (jItem.has("action")){
			itemEntry.action = jItem.getString("action");
		}
		return itemEntry;
	}
}
