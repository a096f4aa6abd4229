/*
 * Common base for the SNS models. Static helpers build a RequestBuilder for each configured server
 * base by appending the controller, "/" and the action. Instance methods hold a server date string
 * and format it.
 */
package com.norletor.core.api;

import com.norletor.core.RequestBuilder;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;

import java.util.Date;

public class BaseModel {

	private String date;

	/**
	 * Keeps the first 19 characters and replaces the "T" separator with a space; a string shorter
	 * than 19 characters throws StringIndexOutOfBoundsException.
	 */
	public static String getDateStr(String str) {
		return str.substring(0, 19).replace("T", " ");
	}

	/**
	 * Takes characters 5 to 15, dropping the first five characters and everything from index 16
	 * on; a string shorter than 16 characters throws.
	 */
	public static String getDateStrMinutes(String str) {
		return str.substring(5, 16).replace("T", " ");
	}

	protected static RequestBuilder getRequest(String controller, String action) {
		return RequestBuilder.create(ServerConfig.snsApiUrl + controller + "/" + action);
	}

	protected static RequestBuilder getcloudRequest(String controller, String action) {
		return RequestBuilder.create(ServerConfig.storageUrl + controller + "/" + action);
	}

	public static RequestBuilder getnoteRequest(String controller, String action) {
		return RequestBuilder.create(ServerConfig.storageApiUrl + controller + "/" + action);
	}

	protected static RequestBuilder getuserRequest(String controller, String action) {
		return RequestBuilder.create(ServerConfig.userApiUrl + controller + "/" + action);
	}

	public Date getDate() {
		// A null date gives the current time, a string under 19 characters gives null, and any
		// other string has its first 19 characters, with "T" replaced by a space, parsed by
		// ToastUtil.parseDate.
		return date == null ? new Date() : (date.length() < 19 ? null : ToastUtil.parseDate(date.substring(0, 19).replace("T", " ")));
	}

	public String getDateStr() {
		// Returns "" for null, but unlike getDate, a non-null string under 19 characters throws.
		return date == null ? "" : date.substring(0, 19).replace("T", " ");
	}
	
	public String getGMTDateStr() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
