/*
 * Converts JSON into objects and flattens objects into maps or bundles. The parse methods pass
 * JSON text to fastjson's JSON.parseObject, and JsonNode or org.json inputs are turned into text
 * first. The map and bundle methods read field values by reflection and store "" in place of null.
 */
package com.rd.common;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.norletor.util.JsonNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ObjectInstanceUtils {
	/**
	 * A null node returns null without calling fastjson.
	 */
	public static <T> T parseNodeAs(JsonNode node, Class<T> clascz) {
		if (node == null) {
			return null;
		}
		return parseJsonAs(node.toJson(), clascz);
	}

	/** Same as parseNodeAs, for JSON text. */
	public static <T> T parseNodeAs(String json, Class<T> clascz) {
		return parseJsonAs(json, clascz);
	}

	/** Same as parseNodeAs. */
	public static <T> T create(JsonNode node, Class<T> clascz) {
		return parseNodeAs(node, clascz);
	}

	/** Same as parseListAs. */
	public static List createList(List<JsonNode> nodes, Class clascz) {
		return parseListAs(nodes, clascz);
	}

	public static <T> T parseJsonAs(String json, Class<T> clascz) {
		return JSON.parseObject(json, clascz);
	}

	public static <T> T parseJsonObjectAs(JSONObject json, Class<T> clascz) {
		if (json == null) {
			return null;
		}
		return JSON.parseObject(json.toString(), clascz);
	}

	/**
	 * Converts each node on its own and keeps the input order; an empty input gives an empty raw
	 * list.
	 */
	public static List parseListAs(List<JsonNode> nodes, Class clascz) {
		List result = new ArrayList();
		for (JsonNode node : nodes) {
			result.add(parseJsonAs(node.toJson(), clascz));
		}
		return result;
	}

	/**
	 * 功能说明：object转换成map，值为null的字段放入空字符串
	 */

	public static Map toMap(Object obj) {
		// A List goes to listToMap. Any other object maps each public field returned by getFields,
		// including inherited and static ones. Reflection errors, and the NullPointerException
		// from a null argument, are passed on unchanged through rethrow.
		Map dataMap = null;
		try {
			if (obj instanceof ArrayList || obj instanceof List) {
				dataMap = listToMap((List) obj);
			} else {
				dataMap = new HashMap();

				// 正常字段转为map
				Field[] methods = obj.getClass().getFields();
				for (Field method : methods) {
					Object temp = method.get(obj);
					if (temp == null) {
						temp = "";
					}
					dataMap.put(method.getName(), temp);
				}

			}

		} catch (Throwable e) {
			throw rethrow(e);
		}
		return dataMap;
	}

	/**
	 * 功能说明：List<?> 转换成map，键为字段名加下标
	 */
	public static Map listToMap(List<?> list) throws IllegalAccessException {

		Map dataMap = new HashMap();

		// The fields come from the first element's class but are read from every element, so each
		// element must be of that class, or Field.get throws IllegalArgumentException. Two items
		// with an id field give the keys id_0 and id_1.
		if (list != null && list.size() > 0) {
			Object obj = list.get(0);

			// 获取属性
			Field[] methods = obj.getClass().getFields();
			for (int i = 0; i < list.size(); i++) {
				// 获取属性的值
				Object value = list.get(i);
				for (Field method : methods) {
					Object temp = method.get(value);
					if (temp == null) {
						temp = "";
					}
					dataMap.put(method.getName() + "_" + i, temp);
				}
			}

		}

		return dataMap;
	}

	/**
	 * 功能说明：object转换成map，包括非公有字段
	 */

	public static Map declaredFieldsToMap(Object obj)
			throws IllegalAccessException {

		Map dataMap = null;

		if (obj instanceof ArrayList || obj instanceof List) {
			dataMap = listToMap((List<?>) obj);
		} else {
			dataMap = new HashMap();

			// getDeclaredFields returns only this class's own fields, of any visibility, and none
			// that are inherited; setAccessible allows private ones to be read.
			Field[] methods = obj.getClass().getDeclaredFields();

			for (Field method : methods) {
				method.setAccessible(true);
				Object temp = method.get(obj);
				if (temp == null) {
					temp = "";
				}
				dataMap.put(method.getName(), temp);
			}
		}

		return dataMap;
	}

	/**
	 * 将bean解析成bundle
	 */
	public static Bundle toBundle(Object obj) {
		Bundle dataMap = new Bundle();
		Field[] methods = obj.getClass().getFields();
		for (Field method : methods) {
			Object temp;
			try {
				temp = method.get(obj);
				if (temp == null) {
					temp = "";
				}
			} catch (Exception e) {
				temp = "";
			}

			// Each value is stored as its toString, so an int field holding 5 becomes "5"; a field
			// that cannot be read becomes "".
			dataMap.putString(method.getName(), temp.toString());
		}
		return dataMap;
	}

	// 不声明受检异常地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original Throwable is thrown unchanged and
		// the caller needs no throws clause. The RuntimeException return type lets callers write
		// throw rethrow(e).
		throw (T) thrown;
	}
}
