package com.norletor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 树节点：包装 org.json 的对象、数组或值。取不到的键返回空节点而不是 null，
 * 空节点的取值为 ""、0、false 或空列表。
 */
public class JsonNode {

	private final Object value;

	public JsonNode(String json) {
		this(parse(json));
	}

	public JsonNode(JSONObject obj) {
		this((Object) obj);
	}

	public JsonNode(Object value) {
		this.value = value == JSONObject.NULL ? null : value;
	}

	private static Object parse(String json) {
		if (json == null) {
			return null;
		}
		String s = json.trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			return new JSONTokener(s).nextValue();
		} catch (Exception e) {
			return s;
		}
	}

	public Object getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isEmpty() {
		if (value == null) {
			return true;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).length() == 0;
		}
		if (value instanceof JSONObject) {
			return ((JSONObject) value).length() == 0;
		}
		return value.toString().length() == 0;
	}

	public boolean isArray() {
		return value instanceof JSONArray;
	}

	public boolean isObject() {
		return value instanceof JSONObject;
	}

	public boolean has(String key) {
		return value instanceof JSONObject && ((JSONObject) value).has(key);
	}

	/** 按键（对象）或下标（数组）取子节点；取不到时返回空节点 */
	public JsonNode get(Object key) {
		Object v = null;
		if (value instanceof JSONObject && key != null) {
			JSONObject o = (JSONObject) value;
			v = o.opt(key.toString());
			if (v == null) {
				// 服务器字段大小写不一
				Iterator<String> keys = o.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					if (k.equalsIgnoreCase(key.toString())) {
						v = o.opt(k);
						break;
					}
				}
			}
		} else if (value instanceof JSONArray && key != null) {
			try {
				v = ((JSONArray) value).opt(Integer.parseInt(key.toString()));
			} catch (NumberFormatException e) {
				v = null;
			}
		}
		return new JsonNode(v);
	}

	public JsonNode get(int index) {
		return get((Object) Integer.valueOf(index));
	}

	public JsonNode getNode() {
		return this;
	}

	public JsonNode getNode(Object key) {
		return get(key);
	}

	public JsonNode getJsonNode(Object key) {
		return get(key);
	}

	/** 子节点，不存在时为 null */
	public JsonNode getChild(String key) {
		JsonNode n = get(key);
		return n.isNull() ? null : n;
	}

	public JsonNode getData() {
		return get("data");
	}

	public JsonNode asObject() {
		return this;
	}

	public String asString() {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	public String asText() {
		return asString();
	}

	public String getString() {
		return asString();
	}

	public String getString(String key) {
		return get(key).asString();
	}

	public String getText(String key) {
		return get(key).asString();
	}

	public String optString(String key) {
		return get(key).asString();
	}

	public long asLong() {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return (long) Double.parseDouble(asString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int asInt() {
		return (int) asLong();
	}

	public int getInt() {
		return asInt();
	}

	public int getInt(String key) {
		return get(key).asInt();
	}

	public int getInt(int index) {
		return get(index).asInt();
	}

	public int b(String key) {
		return getInt(key);
	}

	public double asDouble() {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(asString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean asBoolean() {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return "true".equalsIgnoreCase(asString().trim());
	}

	public boolean getBoolean() {
		return asBoolean();
	}

	public boolean getBoolean(String key) {
		return get(key).asBoolean();
	}

	/** 数组的元素；对象的各个值；空节点为空列表 */
	public List<JsonNode> asList() {
		List<JsonNode> list = new ArrayList<JsonNode>();
		if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.length(); i++) {
				list.add(new JsonNode(a.opt(i)));
			}
		} else if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				list.add(new JsonNode(o.opt(keys.next())));
			}
		}
		return list;
	}

	public List<JsonNode> asArray() {
		return asList();
	}

	public List<JsonNode> toList() {
		return asList();
	}

	public List<JsonNode> getList() {
		return asList();
	}

	public List<JsonNode> getList(String key) {
		return get(key).asList();
	}

	public List<JsonNode> getArray(String key) {
		return get(key).asList();
	}

	public List<JsonNode> d(String key) {
		return getList(key);
	}

	public List<JsonNode> elements() {
		return asList();
	}

	public List<JsonNode> getElements() {
		return asList();
	}

	/** 对象的键 */
	public List<String> keys() {
		List<String> list = new ArrayList<String>();
		if (value instanceof JSONObject) {
			Iterator<String> it = ((JSONObject) value).keys();
			while (it.hasNext()) {
				list.add(it.next());
			}
		}
		return list;
	}

	/** JSON 文本 */
	public String toJson() {
		if (value == null) {
			return "null";
		}
		if (value instanceof String) {
			return JSONObject.quote((String) value);
		}
		return value.toString();
	}

	public String getObject() {
		return toJson();
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
