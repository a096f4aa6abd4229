/*
 * Service URLs: a protocol prefix from the login setting, then a fixed host and path.
 */
package com.rd.bean;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;

import java.io.Serializable;

public class ArticleUrls implements Serializable {
	// 列文章详情
	public static final String ARTICLES_URL = getBaseUrl() + "master.example" + "/Content/articles";
	
	// 对比服务
	public static final String COMPARE_URL = getBaseUrl() + "master.example" + "/" + "QunDoc/Compare";
	
	/**
	 * 根据是否是Https登录 来获得协议前缀
	 */
	public static final String getBaseUrl(){
		// The constants call this once at class load, so later changes of the setting leave them
		// as they were.
		return (AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext()) ? "https://" : "http://");
	}
}
