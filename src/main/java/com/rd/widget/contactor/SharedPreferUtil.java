/*
 * Stores app settings and sync markers in Android SharedPreferences, each value in its own private
 * preference file. Setters write one key and call commit, which writes synchronously, so a getter
 * called right after sees the new value. Some file names are fixed strings, while others are built
 * from the login uid, the combined device id, a business uid or a peer guid, so a getter and its
 * setter must build the same name. Getters return an empty string or zero when nothing has been
 * stored.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.norletor.core.LoginUtil;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;

public class SharedPreferUtil {
	
	public static String getLoginUid(AppContext context){
		// Returns an empty string until setLoginUid has stored a value in the logininfo file.
		SharedPreferences preferences = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preferences.getString("loginUid", "");
	}
	
	public static void setLoginUid(Context context, String loginUid){
		SharedPreferences preferences = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("loginUid", loginUid);
		editor.commit();
	}
	
	public static String getDeviceid(AppContext context){
		SharedPreferences preferences = context.getSharedPreferences("deviceidinfo", Context.MODE_PRIVATE);
		return preferences.getString("deviceid", "");
	}
	
	public static void setDeviceid(AppContext context, String deviceid){
		SharedPreferences preferences = context.getSharedPreferences("deviceidinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("deviceid", deviceid);
		editor.commit();
	}
	
	public static void setGPRS(AppContext context, long gprs){
		SharedPreferences preferences = context.getSharedPreferences("gprsinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("gprs", gprs);
		editor.commit();
	}
	
	public static long getGPRS(AppContext context){
		SharedPreferences preferences = context.getSharedPreferences("gprsinfo", Context.MODE_PRIVATE);
		return preferences.getLong("gprs", 0);
	}
	
	/**
	 * Rate and count go into two separate files, pollrate and pollcount, each with its own commit,
	 * and getPollRate and getPollCount read them back independently.
	 */
	public static void setPollInfo(AppContext context, int rate, int count){
		SharedPreferences preferences = context.getSharedPreferences("pollrate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("rate", rate);
		editor.commit();
		
		preferences = context.getSharedPreferences("pollcount", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("count", count);
		editor.commit();
	}
	
	public static int getPollRate(AppContext context){
		SharedPreferences preferences = context.getSharedPreferences("pollrate", Context.MODE_PRIVATE);
		return preferences.getInt("rate", 0);
	}
	
	public static int getPollCount(AppContext context){
		SharedPreferences preferences = context.getSharedPreferences("pollcount", Context.MODE_PRIVATE);
		return preferences.getInt("count", 0);
	}
	
	/**
	 * The file name is x followed by the combined device id, and getSynchro_PhoneContactsKey
	 * builds it from loginUid, so x must be the login uid for the getter to find the stored key.
	 */
	public static void setSynchro_PhoneContactsKey(AppContext appcontext, String x, int key) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				x + PhoneUtil.Combined_Device_ID(appcontext),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("key", key);
		editor.commit();
	}
	
	public static int getSynchro_PhoneContactsKey(AppContext context, String loginUid) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						loginUid
								+ PhoneUtil.Combined_Device_ID(context),
						Context.MODE_PRIVATE);
		return preferences.getInt("key", 0);
	}
	
	/**
	 * Kept per user: the file name is the upper-cased login uid plus partnerstate, so each account
	 * reads its own file, and a user who never set it reads 0.
	 */
	public static void setPartnerStateKey(AppContext appcontext, int key) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				LoginUtil.getLoginUid2().toUpperCase() + "partnerstate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("key", key);
		editor.commit();
	}
	
	public static int getPartnerStateKey(AppContext appcontext) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				LoginUtil.getLoginUid2().toUpperCase() + "partnerstate",
				Context.MODE_PRIVATE);
		return preferences.getInt("key", 0);
	}
	
	/**
	 * Unlike the partner state, progress is kept in one fixed file shared by all logins.
	 */
	public static void setPartnerProgressKey(AppContext appcontext, int key) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				"partnerprogress",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("key", key);
		editor.commit();
	}
	public static int getPartnerProgressKey(AppContext appcontext) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				"partnerprogress",
				Context.MODE_PRIVATE);
		return preferences.getInt("key", 0);
	}
	
	/**
	 * Upper-casing maps uids that differ only in letter case to one file, e.g. abc and ABC both
	 * become ABCmessagelasttime; a null uid throws NullPointerException here.
	 */
	private static String getMessageKeyName(String businessUid) {
		return businessUid.toUpperCase() + "messagelasttime";
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void saveMessageLastTime(AppContext appcontext,
			String businessUid, String messagelasttime) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				getMessageKeyName(businessUid), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("messagelasttime", messagelasttime);
		editor.commit();
	}
	
	public static String getMessageLastTime(AppContext appcontext,
			String businessUid) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				getMessageKeyName(businessUid), Context.MODE_PRIVATE);
		return preferences.getString("messagelasttime", "");
	}
	
	private static String getBusinessSyncName(String businessUid){
		return businessUid.toUpperCase() + "synctime";
	}
	
	public static void setBusinessSyncTime(AppContext appcontext,
			String businessUid, String messagelasttime) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				getBusinessSyncName(businessUid), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("synctime", messagelasttime);
		editor.commit();
	}
	
	public static String getBusinessSyncTime(AppContext appcontext,
			String businessUid) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				getBusinessSyncName(businessUid), Context.MODE_PRIVATE);
		// A business that has never been synced reads back as this fixed early timestamp rather
		// than an empty string, so callers get a date-time string even before the first
		// setBusinessSyncTime.
		return preferences.getString("synctime", "1900-12-12 11:11:11");
	}
	
	/**
	 * The file is named by the caller's name alone; a null context falls back to the global
	 * AppContext.
	 */
	public static int getReadDelete(AppContext appcontext, String name) {
		if (appcontext == null){
			appcontext = AppContext.getAppContext();
		}
		SharedPreferences preferences = appcontext.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		return preferences.getInt("key", 0);
	}
	
	public static void setReadDelete(AppContext appcontext, String name, int key) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("key", key);
		editor.commit();
	}
	
	/**
	 * The file name comes from the upper-cased login uid held by AppContextAttachForStart, so the
	 * stored long is kept per user and reads 0 for a user who never set it.
	 */
	public static void setLabelInitKey(AppContext appcontext, long labelInitKey) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				AppContextAttachForStart.getInstance().getLoginUpperUid() + "label",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("label", labelInitKey);
		editor.commit();
	}
	
	public static long getLabelInitKey(AppContext appcontext) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				AppContextAttachForStart.getInstance().getLoginUpperUid() + "label",
				Context.MODE_PRIVATE);
		return preferences.getLong("label", 0L);
	}
	
	/**
	 * Each peer guid names its own file holding that conversation's unsent text; an empty string
	 * is read when nothing was saved.
	 */
	public static void saveSendContent(AppContext appcontext,
			String otherguid, String sendcontent) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				otherguid, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sendcontent", sendcontent);
		editor.commit();
	}
	
	public static String getSendContent( AppContext appcontext,
			String otherguid) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				otherguid, Context.MODE_PRIVATE);
		return preferences.getString("sendcontent", "");
	}
	
	/**
	 * The file name conversatoncopy must be spelled the same way in the setter and the getter, or
	 * stored values will not be found.
	 */
	public static void setConversationCopyKey(AppContext appcontext, int key) {
		SharedPreferences preferences = appcontext.getSharedPreferences(
				"conversatoncopy",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("key", key);
		editor.commit();
	}
	
	public static int getConversationCopyKey(AppContext context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						"conversatoncopy",
						Context.MODE_PRIVATE);
		return preferences.getInt("key", 0);
	}
	
}
