/*
 * Translates visiting-card modules and items between enum constants, canonical key strings and
 * localized Chinese or English display names. ItemNameUtil and ModuleNameUtil each keep a lazily
 * filled static map from their enum to a key string. ItemName and ModuleName each keep a
 * key-to-name map per language, read once from an XML asset through the Resources passed on the
 * first call that needs it. A forward lookup runs from enum to key through the util map, then from
 * key to display name through the name class; reverse lookups scan those maps for a matching
 * value. Unknown keys or names are mostly handed back unchanged instead of raising an error.
 */
package com.rd.widget.visitingCard.utils;

import android.content.res.Resources;
import android.util.Xml;
import android.widget.TextView;

import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 模块与子项名称
 */
public class ModuleItemNameUtil {

	/**
	 * 语言
	 */
	public enum Language {
		/**
		 * CH is the fallback language throughout: unrecognized commands, null languages and any
		 * value other than EN all resolve to it.
		 */
		CH, EN
	}

	/**
	 * Converts between Language and its command string; only the exact, case-sensitive string "EN"
	 * selects English, so null, "en" or any other text yields CH.
	 */
	public static class LanguageUtil {

		/** 英文 */
		private final static String EN = "EN";
		/** 中文 */
		private final static String CH = "CH";

		/**
		 * 语言
		 */
		public static Language getLanguage(String command) {
			if (EN.equals(command)) {
				return Language.EN;
			} else {
				return Language.CH;
			}
		}

		/**
		 * 语言
		 */
		public static String getLanguageStr(Language l) {
			// A null language maps to "CH", mirroring the fallback in getLanguage.
			if (Language.EN == l) {
				return EN;
			} else {
				return CH;
			}

		}

		/**
		 * 判断是否是当前语言
		 */
		public static boolean isLanguage(Language l, String command) {
			// True for CH whenever command is anything but "EN", e.g. isLanguage(CH, null) is
			// true.
			return l == getLanguage(command);
		}

	}

	/**
	 * 模块子项名称工具
	 */
	public static class ItemNameUtil {

		/**
		 * 子项名称key集合
		 */
		public enum ItemNamesEnum {
			/**
			 * Each constant gets a key string in initItemNamesMap; the _V constants map to an
			 * empty key rather than to their own name.
			 */
			START_TIME, END_TIME, BASEINFO_HEAD, BASEINFO_NAME, BASEINFO_EN_NAME, LINK_LYY, LINK_MOBILE_PHONE, LINK_PHONE, LINK_MAIL, LINK_NET_ADDRESS, LINK_ADDRESS, NEOSTORE_ALIBABA, NEOSTORE_HUICONG, NEOSTORE_MAKEBOLUO, PERSONALINFO_SEX, PERSONALINFO_BRITHDAY, PERSONALINFO_INDUSTRY, PERSONALINFO_HOBBIES, PRODUCT_NAME, PRODUCT_NAME_V, PRODUCT_DESC, PRODUCT_DESC_V, PRODUCT_PIC, PRODUCT_NORMS, PRODUCT_PIC_V, SCHOOL_INTOR, SCHOOL_INTOR_V, SCHOOL_MAJOR, SCHOOL_MAJOR_V, SCHOOL_TIME, SCHOOL_TIME_V, SCHOOL_NAME,

			SCHOOL_NAME_V,

			SOCIAL_WEI_CHAT, SOCIAL_SINA, SOCIAL_QQ, SUPPLYDEMAND_SUPPLY, SUPPLYDEMAND_DEMAND,

			WORK_INTOR, WORK_INTOR_V, WORK_COMPANY, WORK_COMPANY_V, WORK_TIME, WORK_TIME_V, COMPANY_POSITION, COMPANY_POSITION_V, COMPANY_NAME, COMPANY_NAME_V, COMPANY_LOGO,

			BUSINESS_INTRO, COMPANY_HONOUR, COMPANY_INTRO,COMPANY_SERVICE, PERSONAL, REPRESENTATIVE, ACADEMIC

		}

		/**
		 * Raw enum-to-key map shared by the methods below; it stays null until initItemNamesMap
		 * runs, and each reader calls that first.
		 */
		private static Map ItemNamesMap;

		/**
		 * 
		 * 获取子项名称
		 */
		public static String getItemName(TextView view) {
			String result = "";
			if (view == null) {
				return result;
			}

			// Without an enum tag the trimmed visible text is the result; an ItemNamesEnum tag
			// replaces it with the item's key string, not with a localized name.
			result = view.getText().toString().trim();

			Object o = view.getTag();
			if (o != null && o instanceof ItemNamesEnum) {
				initItemNamesMap();
				result = (String) ItemNamesMap.get((ItemNamesEnum) o);
			}

			return result;
		}

		/**
		 * 
		 * 获取子项名称
		 */
		public static String getItemName(ItemNamesEnum itemNameEnum, Language language, Resources resources) {
			// Resolves the enum to its key, then the key to a display name from cardItems.xml; a
			// key with no entry there comes back as the key itself.
			String name = getItemNameKey(itemNameEnum);
			return ItemName.getName(name, language, resources);
		}

		/**
		 * 
		 * 获取子项名称key
		 */
		public static String getItemNameKey(ItemNamesEnum itemNameEnum) {
			String result = "";
			initItemNamesMap();

			// Every constant has an entry in the map, so the empty default is only a guard.
			if (ItemNamesMap.containsKey(itemNameEnum)) {
				result = (String) ItemNamesMap.get(itemNameEnum);
			}

			return result;
		}

		/**
		 * 
		 * 获取子项名称枚举
		 * 
		 * @param m 子项名称
		 */
		public static ItemNamesEnum getItemNamesEnum(String m) {

			if (!CommonUtils.isBlank((m))) {

				initItemNamesMap();
				// Scans constants in declaration order and returns the first whose key equals m
				// exactly, e.g. "LINK_MAIL" gives LINK_MAIL; blank or unmatched input gives null.
				for (ItemNamesEnum itemNameEnum : ItemNamesEnum.values()) {
					String module = (String) ItemNamesMap.get(itemNameEnum);
					if (module.equals(m)) {
						return itemNameEnum;
					}
				}
			}
			return null;
		}

		/**
		 * 初始化子项名称map
		 */
		private static void initItemNamesMap() {
			// Built once; after this the map is only read.
			if (ItemNamesMap == null) {
				ItemNamesMap = new HashMap();

				ItemNamesMap.put(ItemNamesEnum.START_TIME, "START_TIME");
				ItemNamesMap.put(ItemNamesEnum.END_TIME, "END_TIME");

				// 基本信息
				ItemNamesMap.put(ItemNamesEnum.BASEINFO_HEAD, "BASEINFO_HEAD");
				ItemNamesMap.put(ItemNamesEnum.BASEINFO_NAME, "BASEINFO_NAME");
				ItemNamesMap.put(ItemNamesEnum.BASEINFO_EN_NAME, "BASEINFO_EN_NAME");

				// 联系方式
				ItemNamesMap.put(ItemNamesEnum.LINK_LYY, "LINK_LYY");
				ItemNamesMap.put(ItemNamesEnum.LINK_MOBILE_PHONE, "LINK_MOBILE_PHONE");
				ItemNamesMap.put(ItemNamesEnum.LINK_PHONE, "LINK_PHONE");
				ItemNamesMap.put(ItemNamesEnum.LINK_MAIL, "LINK_MAIL");
				ItemNamesMap.put(ItemNamesEnum.LINK_NET_ADDRESS, "LINK_NET_ADDRESS");
				ItemNamesMap.put(ItemNamesEnum.LINK_ADDRESS, "LINK_ADDRESS");

				// 网店
				ItemNamesMap.put(ItemNamesEnum.NEOSTORE_ALIBABA, "NEOSTORE_ALIBABA");
				ItemNamesMap.put(ItemNamesEnum.NEOSTORE_HUICONG, "NEOSTORE_HUICONG");
				ItemNamesMap.put(ItemNamesEnum.NEOSTORE_MAKEBOLUO, "NEOSTORE_MAKEBOLUO");

				// 个人详细信息
				ItemNamesMap.put(ItemNamesEnum.PERSONALINFO_SEX, "PERSONALINFO_SEX");
				ItemNamesMap.put(ItemNamesEnum.PERSONALINFO_BRITHDAY, "PERSONALINFO_BRITHDAY");
				ItemNamesMap.put(ItemNamesEnum.PERSONALINFO_INDUSTRY, "PERSONALINFO_INDUSTRY");
				ItemNamesMap.put(ItemNamesEnum.PERSONALINFO_HOBBIES, "PERSONALINFO_HOBBIES");

				// 产品
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_NAME, "PRODUCT_NAME");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_NAME_V, "");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_DESC, "PRODUCT_DESC");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_DESC_V, "");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_PIC, "PRODUCT_PIC");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_NORMS, "PRODUCT_NORMS");
				ItemNamesMap.put(ItemNamesEnum.PRODUCT_PIC_V, "");

				// 学校经历
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_INTOR, "SCHOOL_INTOR");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_INTOR, "SCHOOL_INTOR");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_INTOR_V, "");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_MAJOR, "SCHOOL_MAJOR");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_MAJOR_V, "");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_TIME, "SCHOOL_TIME");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_TIME_V, "");
				ItemNamesMap.put(ItemNamesEnum.SCHOOL_NAME, "SCHOOL_NAME");

				ItemNamesMap.put(ItemNamesEnum.SCHOOL_NAME_V, "");

				// 社交账号
				ItemNamesMap.put(ItemNamesEnum.SOCIAL_WEI_CHAT, "SOCIAL_WEI_CHAT");
				ItemNamesMap.put(ItemNamesEnum.SOCIAL_SINA, "SOCIAL_SINA");
				ItemNamesMap.put(ItemNamesEnum.SOCIAL_QQ, "SOCIAL_QQ");

				// 供需信息
				ItemNamesMap.put(ItemNamesEnum.SUPPLYDEMAND_SUPPLY, "SUPPLYDEMAND_SUPPLY");
				ItemNamesMap.put(ItemNamesEnum.SUPPLYDEMAND_DEMAND, "SUPPLYDEMAND_DEMAND");

				// 工作经历
				ItemNamesMap.put(ItemNamesEnum.WORK_INTOR, "WORK_INTOR");
				ItemNamesMap.put(ItemNamesEnum.WORK_INTOR_V, "");
				ItemNamesMap.put(ItemNamesEnum.WORK_COMPANY, "WORK_COMPANY");
				ItemNamesMap.put(ItemNamesEnum.WORK_COMPANY_V, "");
				ItemNamesMap.put(ItemNamesEnum.WORK_TIME, "WORK_TIME");
				ItemNamesMap.put(ItemNamesEnum.WORK_TIME_V, "");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_POSITION, "COMPANY_POSITION");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_POSITION_V, "");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_NAME, "COMPANY_NAME");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_NAME_V, "");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_LOGO, "COMPANY_LOGO");

				// 企业简介
				ItemNamesMap.put(ItemNamesEnum.BUSINESS_INTRO, "BUSINESS_INTRO");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_HONOUR, "COMPANY_HONOUR");
				ItemNamesMap.put(ItemNamesEnum.COMPANY_INTRO, "COMPANY_INTRO");
				// 企业服务
				ItemNamesMap.put(ItemNamesEnum.COMPANY_SERVICE, "COMPANY_SERVICE");
				
				ItemNamesMap.put(ItemNamesEnum.PERSONAL, "PERSONAL");
				ItemNamesMap.put(ItemNamesEnum.REPRESENTATIVE, "REPRESENTATIVE");
				ItemNamesMap.put(ItemNamesEnum.ACADEMIC, "ACADEMIC");

			}
		}

	}

	/**
	 * 模块名称工具
	 */
	public static class ModuleNameUtil {

		/**
		 * Enum-to-key map for modules, null until initModuleNamesMap first fills it.
		 */
		private static Map moduleNamesMap;

		/**
		 * 模块名称key集合
		 */
		public enum ModuleNameEnum {
			/**
			 * add has no key in moduleNamesMap; getModuleNameEnum returns it as the fallback when
			 * no key or name matches.
			 */
			baseinfo, company, product, personal, link, personalInfo, social, work, school, companyIntro, netStore, supplyDemand, businessIntro, companyHonour, companyService, representative, academic, add
		}

		/**
		 * 
		 * 获取模块名称
		 * 
		 * @param moduleNameEnum 模块枚举
		 * @param currentLanguage 当前语言
		 */
		public static String getModuleName(ModuleNameEnum moduleNameEnum, Language currentLanguage, Resources resources) {
			// For add the key is empty, since it has no map entry.
			String name = getModuleNameKey(moduleNameEnum);

			return ModuleName.getName(name, currentLanguage, resources);
		}

		/**
		 * 获取模块名称
		 */
		public static String getModuleName(String key, Language currentLanguage, Resources resources) {
			// Treats key as a name shown in currentLanguage and returns its Chinese form; with a
			// CH or null current language the name is already Chinese, so it is returned as is.
			if (currentLanguage == null || Language.CH == currentLanguage) {
				return key;
			}
			return getModuleName(key, currentLanguage, Language.CH, resources);
		}

		/**
		 * 获取模块名称
		 */
		public static String getModuleName(String key, Language currentLanguage, Language language, Resources resources) {

			if (currentLanguage == null) {
				currentLanguage = Language.CH;
			}

			if (language == null) {
				language = Language.CH;
			}

			// Two-step translation: the name is mapped back to its key in the current language,
			// then forward to the target language. Example: an English module name found in the EN
			// map yields its key, and getName(key, CH) yields the Chinese name; a name found in
			// neither step passes through both steps unchanged.
			if (currentLanguage != language) {
				String nameKey = ModuleName.getNameKey(key, currentLanguage, resources);
				return ModuleName.getName(nameKey, language, resources);
			}

			return key;
		}

		/**
		 * 
		 * 获取模块名称key
		 */
		public static String getModuleNameKey(ModuleNameEnum moduleNameEnum) {
			String result = "";

			initModuleNamesMap();

			// Every constant except add has an entry, so only add falls to the empty default.
			if (moduleNamesMap.containsKey(moduleNameEnum)) {
				result = (String) moduleNamesMap.get(moduleNameEnum);
			}

			return result;
		}

		/**
		 * 
		 * 获取模块名称枚举
		 */
		public static ModuleNameEnum getModuleNameEnum(String m) {

			if (!CommonUtils.isBlank((m))) {

				initModuleNamesMap();
				// Matches against the canonical key, e.g. "BASE_INFO" gives baseinfo; blank or
				// unmatched input gives add, never null.
				for (ModuleNameEnum moduleNameEnum : ModuleNameEnum.values()) {
					if (moduleNamesMap.containsKey(moduleNameEnum)) {
						String module = (String) moduleNamesMap.get(moduleNameEnum);
						if (m.equals(module)) {
							return moduleNameEnum;
						}
					}
				}
			}
			return ModuleNameEnum.add;
		}

		/**
		 * 
		 * 获取模块名称枚举
		 */
		public static ModuleNameEnum getModuleNameEnum(String moduleName, Language currentLanguage, Resources resources) {

			// Unlike the key-based overload, this compares localized display names and separates
			// the two failures: blank input gives null, while a non-blank name with no match gives
			// add.
			if (!CommonUtils.isBlank((moduleName))) {

				initModuleNamesMap();
				for (ModuleNameEnum moduleNameEnum : ModuleNameEnum.values()) {
					if (moduleNamesMap.containsKey(moduleNameEnum)) {
						// Each comparison goes through ModuleName.getName, so the first call here
						// also loads the XML maps through resources.
						if (moduleName.equals(getModuleName(moduleNameEnum, currentLanguage, resources))) {
							return moduleNameEnum;
						}
					}
				}
				return ModuleNameEnum.add;
			}
			return null;

		}

		/**
		 * 是否是必要模块
		 */
		public static boolean isMustMudule(ModuleNameEnum moduleNameEnum) {
			// True only for baseinfo and company; every other constant, add included, and null
			// give false.
			return moduleNameEnum == ModuleNameEnum.baseinfo || moduleNameEnum == ModuleNameEnum.company;
		}

		/**
		 * 初始化模块map
		 */
		private static void initModuleNamesMap() {
			// Some keys differ from the constant names, e.g. baseinfo maps to "BASE_INFO" and
			// personalInfo to "PERSONAL_INFO", so a constant's name() is not its key.
			if (moduleNamesMap == null) {
				moduleNamesMap = new HashMap();

				// 模块
				moduleNamesMap.put(ModuleNameEnum.baseinfo, "BASE_INFO");
				moduleNamesMap.put(ModuleNameEnum.company, "COMPANY");
				moduleNamesMap.put(ModuleNameEnum.product, "PRODUCT");
				moduleNamesMap.put(ModuleNameEnum.personal, "PERSONAL");
				moduleNamesMap.put(ModuleNameEnum.link, "LINK");

				// 子模块
				moduleNamesMap.put(ModuleNameEnum.personalInfo, "PERSONAL_INFO");
				moduleNamesMap.put(ModuleNameEnum.social, "SOCIAL");
				moduleNamesMap.put(ModuleNameEnum.work, "WORK");
				moduleNamesMap.put(ModuleNameEnum.school, "SCHOOL");
				moduleNamesMap.put(ModuleNameEnum.companyIntro, "COMPANY_INTRO");
				// 网店
				moduleNamesMap.put(ModuleNameEnum.netStore, "NET_STORE");
				// 供需
				moduleNamesMap.put(ModuleNameEnum.supplyDemand, "SUPPLY_DEMAND");
				// 企业简介
				moduleNamesMap.put(ModuleNameEnum.businessIntro, "BUSINESS_INTRO");
				moduleNamesMap.put(ModuleNameEnum.companyHonour, "COMPANY_HONOUR");

				moduleNamesMap.put(ModuleNameEnum.companyService, "COMPANY_SERVICE");

				moduleNamesMap.put(ModuleNameEnum.representative, "REPRESENTATIVE");
				moduleNamesMap.put(ModuleNameEnum.academic, "ACADEMIC");
			}
		}

	}

	/**
	 * 模块名
	 */
	public static class ModuleName {

		/**
		 * Key-to-Chinese-name map built from the cardModule elements of cardModules.xml; null
		 * until initMap runs.
		 */
		private static Map<String, String> nameMap_CH;

		/**
		 * Key-to-English-name map, filled in the same parsing pass as nameMap_CH.
		 */
		private static Map<String, String> nameMap_EN;

		/**
		 * 获取对应语言名称
		 */
		public static String getName(String key, Language language, Resources resources) {
			// Any language other than EN, null included, reads the Chinese map; a key absent from
			// the chosen map is returned unchanged.
			if (Language.EN == language) {
				initMap(resources);
				if (nameMap_EN.containsKey(key)) {
					return nameMap_EN.get(key);
				}

			} else {
				initMap(resources);
				if (nameMap_CH.containsKey(key)) {
					return nameMap_CH.get(key);
				}
			}

			return key;
		}

		/**
		 * 获取对应语言名称key
		 */
		public static String getNameKey(String name, Language language, Resources resources) {
			if (!CommonUtils.isBlank(name)) {
				if (Language.EN == language) {
					initMap(resources);

					// Linear scan over HashMap keys: if two keys share one display name, which key
					// is returned depends on iteration order. An unmatched or blank name is
					// returned as given.
					Iterator iterator = nameMap_EN.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();

						if (name.equals(nameMap_EN.get(key))) {
							return key;
						}
					}

				} else {
					initMap(resources);

					Iterator iterator = nameMap_CH.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						if (name.equals(nameMap_CH.get(key))) {
							return key;
						}
					}
				}
			}
			return name;
		}

		/**
		 * Creates the missing maps before parsing, so once both exist later calls never parse
		 * again, even when this attempt left them empty because resources was null or reading
		 * failed. Parse exceptions are logged and swallowed, and callers then get their keys back
		 * unchanged.
		 */
		private static void initMap(Resources resources) {
			if (nameMap_CH == null || nameMap_EN == null) {
				if (nameMap_CH == null) {
					nameMap_CH = new HashMap<String, String>();
				}

				if (nameMap_EN == null) {
					nameMap_EN = new HashMap<String, String>();
				}

				try {
					paresNameMap(resources);
				} catch (Exception e) {
					LogUtil.logException(e);
				}

			}

		}

		/**
		 * Reads each cardModule start tag into both maps; when a key repeats, the last element's
		 * names win.
		 */
		private static void paresNameMap(Resources resources) throws IOException, XmlPullParserException {
			if (nameMap_EN == null || nameMap_CH == null) {
				return;
			}

			if (resources == null) {
				return;
			}

			// The path is relative to the app's assets folder; open throws IOException when the
			// asset is missing, and initMap logs that exception.
			InputStream is = resources.getAssets().open("card_key/cardModules.xml");
			try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			// Pull loop: only START_TAG events do work, and every other event just advances with
			// next() until END_DOCUMENT.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					if ("cardModule".equals(tag)) {
						// 属性依次为中文名、英文名、key
						String ch = pullParser.getAttributeValue(0);
						// Reading by index means reordering attributes in the asset swaps names
						// and keys without error; an element with fewer than three attributes
						// makes getAttributeValue throw, ending the parse with the maps partly
						// filled.
						String en = pullParser.getAttributeValue(1);
						String key = pullParser.getAttributeValue(2);

						nameMap_CH.put(key, ch);
						nameMap_EN.put(key, en);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
			} finally {
				// Closing in finally releases the asset stream even when parsing throws.
				is.close();
			}
		}
	}

	/**
	 * 子项名称类
	 */
	public static class ItemName {

		/**
		 * Same layout as ModuleName, but filled from the cardItem elements of cardItems.xml and
		 * kept separate from the module maps.
		 */
		private static Map<String, String> nameMap_CH;

		private static Map<String, String> nameMap_EN;

		/**
		 * 获取对应语言名称
		 */
		public static String getName(String key, Language language, Resources resources) {

			// Unlike ModuleName.getName, a blank key skips the lookup, so this call does not load
			// the maps.
			if (!CommonUtils.isBlank(key)) {

				if (Language.EN == language) {
					initMap(resources);
					if (nameMap_EN.containsKey(key)) {
						return nameMap_EN.get(key);
					}

				} else {
					initMap(resources);
					if (nameMap_CH.containsKey(key)) {
						return nameMap_CH.get(key);
					}
				}
			}
			return key;
		}

		/**
		 * 获取对应语言名称key
		 */
		public static String getNameKey(String name, Language language, Resources resources) {
			if (!CommonUtils.isBlank(name)) {
				if (Language.EN == language) {
					initMap(resources);

					// Returns the first key whose name equals name in HashMap iteration order, or
					// name itself when none matches.
					Iterator iterator = nameMap_EN.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						if (name.equals(nameMap_EN.get(key))) {
							return key;
						}
					}

				} else {
					initMap(resources);

					Iterator iterator = nameMap_CH.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						if (name.equals(nameMap_CH.get(key))) {
							return key;
						}
					}
				}
			}
			return name;
		}

		/**
		 * Same one-time rule as ModuleName.initMap, applied to this class's own maps, so loading
		 * one asset does not load the other.
		 */
		private static void initMap(Resources resources) {
			if (nameMap_CH == null || nameMap_EN == null) {
				if (nameMap_CH == null) {
					nameMap_CH = new HashMap<String, String>();
				}

				if (nameMap_EN == null) {
					nameMap_EN = new HashMap<String, String>();
				}

				try {
					paresNameMap(resources);
				} catch (Exception e) {
					LogUtil.logException(e);
				}

			}

		}

		private static void paresNameMap(Resources resources) throws IOException, XmlPullParserException {
			if (nameMap_EN == null || nameMap_CH == null) {
				return;
			}

			if (resources == null) {
				return;
			}

			// Reads cardItem elements from this asset; the parsing steps match
			// ModuleName.paresNameMap.
			InputStream is = resources.getAssets().open("card_key/cardItems.xml");
			try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					if ("cardItem".equals(tag)) {
						// 属性依次为中文名、英文名、key
						String ch = pullParser.getAttributeValue(0);
						String en = pullParser.getAttributeValue(1);
						String key = pullParser.getAttributeValue(2);

						nameMap_CH.put(key, ch);
						nameMap_EN.put(key, en);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
			} finally {
				is.close();
			}
		}
	}

}
