/*
 * Static readers of the logged-in user's id, nickname, account and display name, each taken from
 * AppContextAttachForStart. Each getter catches any exception and then returns an empty string, so
 * a caller gets "" instead of a thrown error.
 */
package com.norletor.core;

import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;

/**
 * 登录用户信息
 * 
 */
public class LoginUtil {
	/***
	 * get LoginInfo Uid
	 * */
	public static String getLoginUid2() {
		String uid = "";
		try {
			AppContext.getAppContext();
			uid = AppContextAttachForStart.getInstance().getLoginUid();
		} catch (Exception e) {
		}
		return uid;
	}

	/** Same as getLoginUid2. */
	public static String getLoginUid() {
		return getLoginUid2();
	}

	/** Same as getLoginUid2. */
	public static String getUserId() {
		return getLoginUid2();
	}

	/***
	 * get LoginInfo nickName
	 * */
	public static String getLoginNickname() {
		String nickname = "";
		try {
			final AppContext ft = AppContext.getAppContext();
			nickname = AppContextAttachForStart.getInstance()
					.getLoginInfo(ft).getNickname();
		} catch (Exception e) {

		}
		return nickname;
	}

	/***
	 * get LoginInfo account
	 * */
	public static String getLoginAccount() {
		String account = "";
		try {
			final AppContext ft = AppContext.getAppContext();
			account = AppContextAttachForStart.getInstance()
					.getLoginInfo(ft).getAccount();
		} catch (Exception e) {

		}
		return account;
	}

	/***
	 * 
	 * get LoginInfo showName
	 * */
	public static String getLoginDisplayName() {
		String name = "";
		try {
			final AppContext ft = AppContext.getAppContext();
			UserInfo userInfo = AppContextAttachForStart.getInstance()
					.getLoginInfo(ft);
			name = userInfo.getShowName();
			// An empty show name falls back to the nickname.
			if (ToastUtil.isEmpty(name)) {
				name = userInfo.getNickname();
			}
		} catch (Exception e) {
			name = "";
		}
		return name;
	}

	/**
	 * Uid、加密的
	 */
	public static String getEncodedLoginUid() {
		String uid = "";
		try {
			AppContext.getAppContext();
			String logUid = AppContextAttachForStart.getInstance()
					.getLoginUid();
			// The suffix is appended after encrypt; if encrypt or the uid lookup throws, the
			// result stays empty.
			uid = ToastUtil.encrypt(logUid) + "ddddddd";
		} catch (Exception e) {
		}
		return uid;
	}
}
