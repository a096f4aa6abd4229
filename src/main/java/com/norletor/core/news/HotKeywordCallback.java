/*
 * Replaces the locally stored hot programa rows with the freshly parsed list, then hands that list
 * to the callback; errors are only forwarded.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.List;

class HotKeywordCallback implements JsonCallback {

	HotKeywordCallback(String keyword, ProgramaCallback callback) {
		this.keyword = keyword;
		this.callback = callback;
	}

	public void exec(String error, JsonNode json) {
		if (CommonUtils.isBlank(error)) {
			List list = NewsPrograma.parseList(json, "");
			// 获取后需要清除本地缓存
			NewsPrograma.deleteHot(keyword);
			NewsPrograma.saveAsHot(keyword, list);

			if (callback != null)
				callback.exec(list);
		} else if (callback != null) {
			callback.err(error);
		}
	}

	private final String keyword;
	private final ProgramaCallback callback;
}
