/*
 * Downloads a message's file into ServerConfig.jldDirPath and records the progress in the
 * message's send status. The status is DOWNLOADING at the start, then DOWNLOADED or DOWNLOADERROR
 * from the AsyncDownload callback. Each running download is registered with AppContextAttach under
 * the message id and removed on success. Every file name is joined to the directory and refused if
 * its canonical path leaves it. storeFileToLocal applies the same check before writing bytes.
 */
package com.rd.widget.conversation;

import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.http.HttpResponse;

/**
 * 文件下载工具
 *
 */
public class FileDownloadUtil {

	public static void download(final AppContext appContext,final MessageModel message,String gid, final String filename) {
		try {
			// The DOWNLOADING status is saved before the name check, so a refused name moves
			// straight to DOWNLOADERROR.
			message.setSendStatus(MessageModel.SendStatus.DOWNLOADING);
			MessageModel.addMessage(appContext, message);
		} catch (SQLException e) {
		}
		File file = new File(ServerConfig.jldDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A refused name makes no request and marks the message as failed.
		if (!isInsideDir(ServerConfig.jldDirPath, filename)) {
			try {
				sendErrorHandle(appContext, message);
			} catch (SQLException e) {
				MessageUtils.showToast(appContext, e.getMessage());
			}
			return;
		}
		String url = getFileDownloadURL(AppContextAttachForStart.getInstance().getLoginUid(), gid);
		// The target path is the directory string followed by the name, matching how isInsideDir
		// builds it, so the directory path must end with a separator.
		AsyncDownload asyncDownload = new AsyncDownload(appContext, url, ServerConfig.jldDirPath + filename);
		asyncDownload.setModel(message);
		asyncDownload.setCallBackMsg(new AsyncDownload.CallBackMsg() {
			public void msg(String msg) {
				try {
					// Only the exact text "success" counts as success; anything else marks the
					// download failed.
					if ("success".equals(msg)) {
						sendSuccessHandle(appContext, message);
					} else {
						sendErrorHandle(appContext, message);
					}
				} catch (SQLException e) {
					MessageUtils.showToast(appContext, e.getMessage());
				}
			}
		});
		// Registration happens before the download starts. Only the success path removes it.
		AppContextAttach.getInstance().addDownloadPost(message.getId(), asyncDownload);
		asyncDownload.execute(new HttpResponse[0]);
	}

	/**
	 * 获取文件下载路径
	 * 
	 * @param uid
	 * @param fileId
	 * @return
	 */
	public static String getFileDownloadURL(String uid, String fileId) {
		StringBuilder fdsb = new StringBuilder(String.valueOf(ServerConfig.byteGetUrl));
		fdsb.append("?uid=").append(uid);
		fdsb.append("&fileId=").append(fileId);
		return fdsb.toString();
	}

	/**
	 * 处理下载失败
	 * 
	 * @param appContext
	 * @param imessage
	 * @return
	 */
	public static MessageModel sendErrorHandle(AppContext appContext, MessageModel imessage) throws SQLException {
		imessage.setSendStatus(MessageModel.SendStatus.DOWNLOADERROR);
		MessageModel.addMessage(appContext, imessage);
		return imessage;
	}

	/**
	 * 处理下载成功
	 * 
	 * @param appContext
	 * @param imessage
	 * @return
	 */
	public static MessageModel sendSuccessHandle(final AppContext appContext, MessageModel imessage) throws SQLException {
		AppContextAttach.getInstance().removeDownloadPost(imessage.getId());
		return updateMessage(appContext, imessage);
	}

	/**
	 * 保存文件到本地
	 */
	public static String storeFileToLocal(MessageModel imessage, byte[] result, String filename) {
		File file = new File(ServerConfig.jldDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String full_filename = ServerConfig.jldDirPath + filename;
		File result_file = null;
		// A refused name returns the would-be path without writing anything.
		if (!isInsideDir(ServerConfig.jldDirPath, filename)) {
			return full_filename;
		}
		try {
			result_file = new File(full_filename);
			FileOutputStream fos = new FileOutputStream(result_file);
			try {
				fos.write(result);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
		// The path is returned even when the write failed.
		return full_filename;
	}

	/**
	 * With dir "/sd/x/", the name "../y" resolves to "/sd/y", which fails. The added separator
	 * also stops "/sd/xy" from matching "/sd/x". A null name or an IOException returns false.
	 */
	private static boolean isInsideDir(String dirPath, String filename) {
		if (filename == null) {
			return false;
		}
		try {
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(dirPath + filename).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 更新消息
	 * 
	 * @param appContext
	 * @param imessage
	 * @return
	 */
	private static MessageModel updateMessage(final AppContext appContext, MessageModel imessage) throws SQLException {
		imessage.setSendStatus(MessageModel.SendStatus.DOWNLOADED);
		MessageModel.addMessage(appContext, imessage);
		return imessage;
	}
}
