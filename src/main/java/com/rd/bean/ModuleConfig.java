/*
 * Module configuration read from JSON, either through JsonNode by parse or through org.json by
 * parseJson, with the module name shortened by localizeName to a known module name it starts with;
 * createAttribute builds an attribute module directly. Each config holds its ModuleItemEntry
 * items, and index, defaulting to -1, orders configs.
 */
package com.rd.bean;

import android.content.res.Resources;

import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块配置文件
 */
public class ModuleConfig extends BaseBean{
	/**
	 * 模块id	
	 */
	public String id;
	/**
	 * 语言类型
	 */
	public String language = "CH";
	/**
	 * 模块名称
	 */
	public String name;	
	/**
	 * 模块标识
	 */
	public String module;
	/**
	 * 排序索引
	 */
	public int index = -1;
	public List<ModuleItemEntry> items = new ArrayList<ModuleItemEntry>();
	
	public ModuleConfig() {
		super();
	}

	public static ModuleConfig parse(JsonNode node, Resources res){
		ModuleConfig config = new ModuleConfig();
		config.id = node.getString("id");
		// language is read before the name so localizeName can look names up in that language.
		config.language = node.getString("language");
		config.name = node.getString("name");
		config.name = localizeName(config.name, ModuleItemNameUtil.LanguageUtil.getLanguage(config.language), res);
		config.module = node.getString("module");
		config.index = node.get("index").asInt();
		List items = node.get("item").asList();
		if (items != null && items.size() > 0) {
			Iterator it = items.iterator();
			while(it.hasNext()){
				JsonNode jsonItem = (JsonNode) it.next();
				// A null or JSON-null item ends parsing early; items after it are dropped, but
				// items before it stay.
				if (jsonItem == null || jsonItem.isNull()) {
					// 遇到空节点时停止解析后续项
					return config;
				}
				ModuleItemEntry item = ModuleItemEntry.parse(jsonItem);
				if (item != null) {
					// Each link item goes to the front, so several links end up reversed: items A,
					// L1, B, L2 become L2, L1, A, B.
					if(ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_LYY).equals(item.type)) {
						// 链接永远放在第一个
						config.items.add(0, item);
					} else {
						config.items.add(item);
					}
				}
			}
		}
		return config;
	}
	
	/**
	 * Unlike parse, missing keys keep their defaults (language CH, index -1), items keep reply
	 * order without moving links, and no null item check is made; JSONException from the org.json
	 * getters passes to the caller.
	 */
	public static ModuleConfig parseJson(JSONObject jsonObject, Resources res) throws JSONException {
		ModuleConfig config = new ModuleConfig();
		if (jsonObject.has("id")){
			config.id = jsonObject.getString("id");
		}
		if (jsonObject.has("language")){
			config.language = jsonObject.getString("language");
		}
		if (jsonObject.has("name")){
			config.name = jsonObject.getString("name");
			config.name = localizeName(config.name, ModuleItemNameUtil.LanguageUtil.getLanguage(config.language), res);
		}
		if (jsonObject.has("module")){
			config.module = jsonObject.getString("module");
		}
		if (jsonObject.has("index")){
			config.index = jsonObject.getInt("index");
		}
		if (jsonObject.has("item")){
			JSONArray items = jsonObject.getJSONArray("item");
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject jsonItem = items.getJSONObject(i);
					config.items.add(ModuleItemEntry.parseJson(jsonItem));
				}
			}
		}
		return config;
	}
	
	public static String localizeName(String name, Language language, Resources res){
		// Checks company, school, work and product names in that order and returns the first one
		// name starts with; e.g. if the company name is X, X Ltd becomes X. Null or unmatched
		// names come back unchanged.
		if (name != null) {
			// 名称以某个模块名开头时，统一为该模块名
			String companyName = ModuleNameUtil.getModuleName(ModuleNameEnum.company, language, res);
			if (name.startsWith(companyName)) {
				return companyName;
			}
			String schoolName = ModuleNameUtil.getModuleName(ModuleNameEnum.school, language, res);
			if (name.startsWith(schoolName)) {
				return schoolName;
			}
			String workName = ModuleNameUtil.getModuleName(ModuleNameEnum.work, language, res);
			if (name.startsWith(workName)) {
				return workName;
			}
			String productName = ModuleNameUtil.getModuleName(ModuleNameEnum.product, language, res);
			if (name.startsWith(productName)) {
				return productName;
			}
		}
		return name;
	}

	public static ModuleConfig createAttribute(ModuleNameEnum moduleName, int index, Language language, Resources res) {
		ModuleConfig module = new ModuleConfig();
		// A negative index leaves the default -1. Only index, module and name are set; language
		// keeps its default CH whatever language is passed.
		if (index >= 0) {
			module.index = index;
		}
		module.module = "attributeModule";
		module.name = ModuleNameUtil.getModuleName(moduleName, language, res);
		return module;
	}

}
