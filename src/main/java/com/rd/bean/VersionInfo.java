/*
 * Version data from one JSON reply: name, integer code, download URL, update log and size as a
 * long, stored through setters and read back through getters.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class VersionInfo {
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 显示的版本名称
	 */
	private String versionName;
	/**
	 * 下载地址
	 */
	private String downloadUrl;
	/**
	 * 升级日志
	 */
	private String updateLog;
	/**
	 * 软件大小
	 */
	private long size;
	
	/**
	 * 解析版本信息
	 */
	public static VersionInfo parse(JsonNode rootJson){
		// Each value is read by a typed accessor: versionCode via asInt and size via asLong, the
		// rest via asString.
		VersionInfo ver = new VersionInfo();
		ver.setVersionName(rootJson.get("versionName").asString());
		ver.setVersionCode(rootJson.get("versionCode").asInt());
		ver.setDownloadUrl(rootJson.get("downloadUrl").asString());
		ver.setUpdateLog(rootJson.get("updateLog").asString());
		// size is a long, so values past the int range are kept.
		ver.setSize(rootJson.get("size").asLong());
		
		return ver;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public long getSize() {
		return size;
	}
}
