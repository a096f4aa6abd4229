/*
 * Rebuilds a card's English module list from its Chinese one: convertCHToEN walks the source
 * card's Chinese attribute modules, reuses English attribute modules with the same name and
 * otherwise creates new ones, then keeps the destination's non-attribute modules. canConvert is
 * the filter both passes use.
 */
package com.rd.widget.visitingCard.utils;

import com.rd.bean.ModuleConfig;
import com.rd.bean.VisitingCardModule;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class CardConvertLanguageUtil {

	public static void convert(VisitingCardModule src, Language srcLanguage,
			VisitingCardModule dest, Language destLanguage) {

		if (srcLanguage != destLanguage) {
			if (srcLanguage == null)
				srcLanguage = Language.CH;
			if (destLanguage == null)
				destLanguage = Language.CH;
		}
	}

	/**
	 * True only for a non-null config whose module is attributeModule and whose language
	 * LanguageUtil.isLanguage accepts for the given language.
	 */
	private static boolean canConvert(ModuleConfig moduleConfig, Language language) {
		return moduleConfig != null
				&& "attributeModule".equals(moduleConfig.module)
				&& LanguageUtil.isLanguage(language, moduleConfig.language);
	}
	
	/**
	 * 中文模板转英文模板
	 * @param srcCard
	 * @param destCard
	 */
	public static void convertCHToEN(VisitingCardModule srcCard, VisitingCardModule destCard) {
		if(srcCard == null) return;
		if(destCard == null) {
			destCard = new VisitingCardModule();
		}
		
		destCard.language = LanguageUtil.getLanguageStr(Language.EN);
		destCard.theme = srcCard.theme;
		destCard.userId = srcCard.userId;
		List<ModuleConfig> temp = new ArrayList<ModuleConfig>();
		int sizeEN = destCard.modules.size();
		boolean findSame = false;
		for (ModuleConfig chCfg : srcCard.modules) {
			if(canConvert(chCfg, Language.CH)) {
				findSame = false;
				//首先查看ENMap里面是否有名称相同的资料，如果有，则只移动index
				for (int i = sizeEN - 1; i >= 0; i--) {
					ModuleConfig enCfg = destCard.modules.get(i);
					if(canConvert(enCfg, Language.EN)) {
						// Every matching English entry takes the Chinese index and is kept; e.g.
						// Chinese phone at index 2 and English phone at index 5 gives English
						// phone at index 2.
						if(chCfg.name.equals(enCfg.name)) {
							findSame = true;
							enCfg.index = chCfg.index;
							temp.add(enCfg);
						}
					}
				}
				if(!findSame) {
					ModuleConfig attr = new ModuleConfig();
					convertCHToEN(chCfg, attr);
					temp.add(attr);
				}
			}
		}
		// English attribute modules with no Chinese namesake are dropped here; every other module
		// is kept after the converted entries.
		for (ModuleConfig cfg : destCard.modules) {
			if(!canConvert(cfg, Language.EN)) temp.add(cfg);
		}
		destCard.modules.clear();
		destCard.modules.addAll(temp);
	}

	public static void convertCHToEN(ModuleConfig chCfg, ModuleConfig enCfg) {
		if(chCfg == null) return;
		if(enCfg == null) {
			enCfg = new ModuleConfig();
		}
		// Only index and name are copied; language and module are set to the English attribute
		// values.
		enCfg.index = chCfg.index;
		enCfg.language = LanguageUtil.getLanguageStr(Language.EN);
		enCfg.module = "attributeModule";
		enCfg.name = chCfg.name;
	}
}
