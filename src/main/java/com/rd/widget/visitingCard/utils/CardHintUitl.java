/*
 * Looks up hint text for card field keys in Chinese or English. getValueHint lazily fills two
 * static maps from the assets file card_key/cardHints.xml, where each cardHint element gives
 * Chinese text, English text and key as its first three attributes, and answers from the map for
 * the requested language.
 */
package com.rd.widget.visitingCard.utils;

import android.content.res.Resources;
import android.util.Xml;

import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardHintUitl {
	private static Map nameMap_CH;
	private static Map nameMap_EN;

	public static String getValueHint(String key, Language language,
			Resources res) {
		// A blank or unknown key yields an empty string; any language other than EN, including
		// null, reads the Chinese map.
		if (CommonUtils.isBlank(key)) {
		} else if (Language.EN == language) {
			initMap(res);
			if (nameMap_EN.containsKey(key)) {
				return (String) nameMap_EN.get(key);
			}
		} else {
			initMap(res);
			if (nameMap_CH.containsKey(key)) {
				return (String) nameMap_CH.get(key);
			}
		}
		return "";
	}

	private static void initMap(Resources resources) {
		// Once both maps exist no further parse is tried, so a failed or skipped parse leaves them
		// empty or partly filled for the rest of the process.
		if (nameMap_CH == null || nameMap_EN == null) {
			if (nameMap_CH == null) {
				nameMap_CH = new HashMap();
			}
			if (nameMap_EN == null) {
				nameMap_EN = new HashMap();
			}
			try {
				paresNameMap(resources);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	/**
	 * 解析名称enMap
	 * 
	 * @param resources
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void paresNameMap(Resources resources) throws IOException,
			XmlPullParserException {
		if (nameMap_EN == null || nameMap_CH == null || resources == null)
			return;
		InputStream input;
		input = resources.getAssets().open("card_key/cardHints.xml");
		try {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("cardHint".equals(parser.getName())) {
					// Attributes are read by position, not by name, so their order in the file
					// decides which map gets which text.
					String chValue = parser.getAttributeValue(0);
					String enValue = parser.getAttributeValue(1);
					String code = parser.getAttributeValue(2);
					nameMap_CH.put(code, chValue);
					nameMap_EN.put(code, enValue);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		} finally {
			input.close();
		}
	}

}
