/*
 * Holds the signed-in user's state for the app in a single lazily created instance. The login
 * flag, uid, cached UserInfo and a few UI flags live in memory, while user details go to AppConfig
 * properties and the uid also goes to SharedPreferUtil. saveLoginInfo writes both in-memory and
 * stored state. initLoginInfo restores them at start-up, and getLoginUid reloads a missing uid or
 * sends the user to LoginActivity. Logout and cleanLoginInfo reset the state to different depths.
 */
package com.rd.base.attach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppConfig;
import com.rd.base.AppContext;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.SharedPreferUtil;
import com.rd.widget.conversation.FileOpenFactory;

import java.util.Properties;

public class AppContextAttachForStart {

	private static AppContextAttachForStart attach = null;

	/**
	 * The instance is created on the first call and the same one is returned after that.
	 */
	public static AppContextAttachForStart getInstance() {
		if (attach == null) {
			attach = new AppContextAttachForStart();
		}

		return attach;
	}

	private AppContextAttachForStart() {

	}

	public static boolean reloginbool = true;

	private boolean login = false;
	// 用户登录phone
	public String loginPhone = null;

	private String loginUid = "";
	private String loginUpUid = "";
	private String loginLowerUid = "";
	private Activity _mactivity;
	private Boolean _hasSendMsg;

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * 获取登录用户id
	 */
	public String getLoginUid() {
		// When the in-memory uid is empty, for example after the process was recreated, it is
		// reloaded from shared preferences and the case variants are rebuilt.
		if (loginUid == null || "".equals(loginUid)) {
			loginUid = SharedPreferUtil
					.getLoginUid(AppContext.getAppContext());
			setUpAndLowerUid();
		}

		// If no uid can be found, LoginActivity is started. FLAG_ACTIVITY_NEW_TASK is needed
		// because the start comes from the application context, not an activity. The caller still
		// gets the empty value back.
		if (loginUid == null || "".equals(loginUid)) {
			Intent intent = new Intent(AppContext.getAppContext(),
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getAppContext().startActivity(intent);

			Logout(AppContext.getAppContext());
		} else {
			// A uid that is present but has blank case variants gets them rebuilt.
			if (CommonUtils.isBlank(loginLowerUid)
					|| CommonUtils.isBlank(loginUpUid)) {
				setUpAndLowerUid();
			}
		}

		return loginUid;

	}

	private void setUpAndLowerUid() {
		// Both variants derive from loginUid, so it must be non-null here. For example "ab12"
		// gives "ab12" and "AB12".
		loginLowerUid = loginUid.toLowerCase();
		loginUpUid = loginUid.toUpperCase();
	}

	public String getLoginUpperUid() {
		// Other classes use the upper-case uid as the per-user key. A blank cached value makes
		// getLoginUid run first, which may open the login screen.
		if (CommonUtils.isBlank(loginUpUid)) {
			getLoginUid();
		}

		return loginUpUid;
	}

	public String getLoginLowerUId() {
		if (CommonUtils.isBlank(loginLowerUid)) {
			getLoginUid();
		}

		return loginLowerUid;
	}

	// 用户注销
	public void Logout(Context con) {
		// Clears the API client's cookie and the stored "cookie" property, then empties the uid.
		// The stored user.* properties and the cached UserInfo are kept.
		ApiClient.cleanCookie();
		cleanCookie(con);
		login = false;
		loginUid = "";
		setUpAndLowerUid();

	}

	// 清除登录信息
	public void cleanLoginInfo(Context con) {
		// Goes further than Logout: it also drops the cached UserInfo and removes every stored
		// user.* key. It does not touch the cookie.
		loginUid = "";
		setUpAndLowerUid();
		login = false;
		loginInfo = null;
		removeProperty(con, "user.uid", "user.name", "user.nick", "user.face",
				"user.account", "user.pwd", "user.userType",
				"user.isRememberMe", "user.companyId", "user.companyName",
				"user.email", "user.mail", "user.position", "user.islogout",
				"user.pushServerHost", "user.clientId");
	}

	public Boolean getHasSendMsg() {
		// An unset (null) flag reads as false.
		if (_hasSendMsg != null) {
			return _hasSendMsg;
		}
		return false;
	}

	public void setHasSendMsg(Boolean _hasSendMsg) {
		this._hasSendMsg = _hasSendMsg;
	}

	/** Shows a short tip with the text of a string resource (e.g. the outcome of a share). */
	public void showTip(Context context, int resId) {
		MessageUtils.showToast(context, context.getString(resId));
	}

	/** 阅后即焚时间已改（聊天界面设置阅读时间后置位） */
	private boolean readDeleteChanged = false;

	public boolean isReadDeleteChanged() {
		return readDeleteChanged;
	}

	public void setReadDeleteChanged(boolean readDeleteChanged) {
		this.readDeleteChanged = readDeleteChanged;
	}

	/** 打开消息所带文件的入口 */
	private final FileOpenFactory fileOpenFactory = new FileOpenFactory();

	public FileOpenFactory getFileOpenFactory() {
		return fileOpenFactory;
	}

	public Activity getMainActivity() {
		return _mactivity;
	}

	public void setMainActivity(Activity _mactivity) {
		this._mactivity = _mactivity;
	}

	private UserInfo loginInfo;

	// 用户登录
	public void saveLoginInfo(final Context con, final UserInfo user) {
		// Memory is updated first, then the details are persisted. Properties rejects null values,
		// so each listed getter must return non-null or setProperty throws. The password is not
		// written here.
		this.loginUid = user.getId();
		setUpAndLowerUid();
		this.login = true;
		this.loginInfo = user;
		setProperties(con, new Properties() {
			{
				setProperty("user.uid", user.getId());
				setProperty("user.name", user.getName());
				setProperty("user.nick", user.getNick());
				setProperty("user.account", user.getAccount());
				setProperty("user.userType", user.getUserType());
				setProperty("user.isRememberMe",
						String.valueOf(user.isRememberMe()));
				setProperty("user.islogout", String.valueOf(user.isLogout()));
				setProperty("user.companyId", user.getCompanyId());
				setProperty("user.companyName", user.getCompanyName());
				setProperty("user.position", user.getPosition());
				setProperty("user.mail", user.getMail());
				setProperty("user.pushServerHost", user.getPushServerHost());
				setProperty("user.clientId", user.getClientId());
			}
		});
	}

	/**
	 * 初始化
	 * 
	 * @param con
	 */
	public UserInfo initLoginInfo(Context con) {
		// The cache is cleared so the user is re-read from stored properties. Login is restored
		// only for a non-empty id with remember-me set, and is active only if the user did not log
		// out. Every other case runs Logout and returns null.
		loginInfo = null;

		UserInfo user = getLoginInfo(con);
		if (user != null && !"".equals(user.getId()) && user.isRememberMe()) {
			loginUid = user.getId();
			login = !user.isLogout();

			SharedPreferUtil.setLoginUid(con, loginUid);
			return user;
		} else {
			Logout(con);
		}

		return null;
	}

	/**
	 * 获取登录信息
	 * 
	 * @param con
	 */
	public UserInfo getLoginInfo(Context con) {
		// Returns the cached user when there is one. Otherwise it builds a user from the stored
		// properties. Missing properties or any exception leave the cache null and return null.
		if (loginInfo != null) {
			return loginInfo;
		}
		try {
			loginInfo = new UserInfo();
			Properties props = getProperties(con);
			if (props != null) {
				loginInfo.setId(props.getProperty("user.uid"));
				loginInfo.setPassword(props.getProperty("user.pwd"));
				loginInfo.setName(props.getProperty("user.name"));
				loginInfo.setNick(props.getProperty("user.nick"));
				loginInfo.setAccount(props.getProperty("user.account"));
				loginInfo.setUserType(props.getProperty("user.userType"));
				loginInfo.setRememberMe(CommonUtils.parseBooleanSafe(props
						.getProperty("user.isRememberMe")));
				loginInfo.setLogout(CommonUtils.parseBooleanSafe(props
						.getProperty("user.islogout")));
				loginInfo.setCompanyId(props.getProperty("user.companyId"));
				loginInfo.setCompanyName(props.getProperty("user.companyName"));
				loginInfo.setPosition(props.getProperty("user.position"));
				loginInfo.setMail(props.getProperty("user.mail"));
				loginInfo.setPushServerHost(props
						.getProperty("user.pushServerHost"));
				loginInfo.setClientId(props.getProperty("user.clientId"));
				return loginInfo;
			}
		} catch (Exception e) {
		}
		loginInfo = null;
		return null;
	}

	/**
	 * All property access goes through the AppConfig instance for the given context.
	 */
	public String getProperty(Context con, String key) {
		return AppConfig.getAppConfig(con).get(key);
	}

	public void setProperty(Context con, String key, String value) {
		AppConfig.getAppConfig(con).set(key, value);
	}

	public void removeProperty(Context con, String... key) {
		AppConfig.getAppConfig(con).remove(key);
	}

	public Properties getProperties(Context con) {
		return AppConfig.getAppConfig(con).get();
	}

	public void setProperties(Context con, Properties ps) {
		AppConfig.getAppConfig(con).set(ps);
	}

	public boolean containsProperty(Context con, String key) {
		Properties props = getProperties(con);
		return props.containsKey(key);
	}

	/**
	 * Removes only the stored "cookie" key.
	 */
	public void cleanCookie(Context con) {
		removeProperty(con, "cookie");
	}
}
