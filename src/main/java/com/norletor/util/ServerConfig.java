package com.norletor.util;

import java.io.File;

import android.os.Environment;

/**
 * 服务器地址与本地目录设置
 */
public class ServerConfig {

	/** 站点（无结尾 /） */
	public static String siteUrl = "http://master.example";
	/** 网页（以 / 结尾） */
	public static String webUrl = "http://master.example/";

	/** RequestBuilder 服务的根地址：base + Controller + "/" + Action，以 / 结尾 */
	public static String snsApiUrl = "http://master.example/sns/api/";
	public static String storageApiUrl = "http://api.example/storage/api/";
	public static String storageUrl = "http://api.example/storage/";
	public static String userApiUrl = "http://api.example/user/api/";

	/** 文件下载：byteGetUrl + "?uid=&fileId=" */
	public static String byteGetUrl = storageApiUrl + "Byte/Get";
	/** 存储服务转换完成后回调的地址 */
	public static String gateHandlerUrl = "http://master.im.example/Client/GateHandler";
	public static String editorUrl = siteUrl + "/web/editor";
	public static String dicomViewerUrl = siteUrl + "/web/dicom";
	public static String mediaLogosUrl = siteUrl + "/Content/medialogos/";
	public static String apkDownloadUrl = siteUrl + "/client/download";

	/** 推送服务器端口 */
	public static String portSuffix = ":1883";

	private static final String root = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ytw" + File.separator;
	/** 临时文件（拍照、裁剪） */
	public static String tempDirPath = root + "temp" + File.separator;
	/** 聊天图片及缩略图 */
	public static String jldDirPath = root + "jld" + File.separator;
	/** 下载文件 */
	public static String storageDirPath = root + "storage" + File.separator;
	/** 打开过的云文件 */
	public static String openDirPath = root + "open" + File.separator;
}
