/*
 * Static wrappers over the file endpoints: each call builds a request through the inherited
 * getnoteRequest or getcloudRequest builder, chains named parameters and sends it as post, get or
 * download, handing the outcome to the caller's callback. Most operations come in pairs, one
 * taking the uid from LoginUtil.getLoginUid2 and one taking it explicitly. Parsing helpers turn
 * reply JsonNodes into FileInfo objects and leave out archives. Storage listings instead run
 * FileListLoader on TaskExecutor and return through CallbackHandler, and uploads go through
 * FileUploadTask with a URL built here.
 */
package com.norletor.core.file;

import android.content.Context;

import com.norletor.core.DownloadCallback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.FileUploadTask;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.IRespondListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileApi extends BaseModel {
	public static void createFolder(String folderId, String name, JsonCallback callback) {
		// Creates the folder under folderId for the logged-in user; createFolderIn sends the same
		// request for a given uid.
		getnoteRequest("File", "NewFolder").param("uid", LoginUtil.getLoginUid2()).param("folderId", folderId).param("name", name).post(callback);
	}

	public static void createFolderIn(String uid, String folderId, String name, JsonCallback callback) {
		getnoteRequest("File", "NewFolder").param("uid", uid).param("folderId", folderId).param("name", name).post(callback);
	}

	public static void createFileUrl(String uid, String fileId, String endTime, String password, ObjectCallback callback) {
		// The JSON reply is adapted, so the callback gets only the reply's "result" string, or the
		// error text.
		getnoteRequest("File", "CreateFileUrl").param("uid", uid).param("fileId", fileId).param("endTime", endTime).param("password", password).post(new ResultCallbackAdapter(callback));
	}

	public static void deleteFiles(String fileIds, JsonCallback callback) {
		getnoteRequest("File", "Delete").param("uid", LoginUtil.getLoginUid2()).param("fileIds", fileIds).post(callback);
	}

	public static void deleteFilesForUser(String uid, String fileIds, JsonCallback callback) {
		getnoteRequest("File", "Delete").param("uid", uid).param("fileIds", fileIds).post(callback);
	}

	public static void downloadCloudFile(String uid, String fileId, String path, Context context, DownloadCallback callback) {
		// Goes through getcloudRequest rather than getnoteRequest and streams the bytes to path
		// instead of returning JSON.
		getcloudRequest("Byte", "Get").param("uid", uid).param("fileId", fileId).download(callback, path, context);
	}

	public static void downloadCloudFileKeyed(String uid, String fileId, String path, String key, Context context, DownloadCallback callback) {
		downloadCloudFile(uid, fileId, path, context, callback);
	}

	public static void downloadFile(FileInfo fileInfo, Context context, DownloadCallback callback) {
		// The target path is the id followed by the extension, which already carries its dot: id
		// "42" with ext ".pdf" gives "42.pdf".
		FileApi.downloadCloudFile(LoginUtil.getLoginUid2(), fileInfo.getId(), fileInfo.getId() + "" + fileInfo.getExt(), context, callback);
	}

	public static void fetchFilePage(AppContext context, String uid, String folderId, String keywords, int pageIndex, int pageSize, JsonCallback callback) {
		// Lists one page of a folder's files with a GET, keywords sent as the key parameter and
		// the page numbers boxed to Integer.
		getnoteRequest("File", "GetFiles").param("uid", uid).param("folderId", folderId).param("key", keywords).param("pageIndex", Integer.valueOf(pageIndex)).param("pageSize", Integer.valueOf(pageSize)).get(callback);
	}

	public static void fetchFolderFiles(String folderId, String keywords, int pageIndex, int pageSize, JsonCallback callback) {
		getnoteRequest("File", "GetFiles").param("uid", LoginUtil.getLoginUid2()).param("folderId", folderId).param("key", keywords).param("pageIndex", Integer.valueOf(pageIndex)).param("pageSize", Integer.valueOf(pageSize)).get(callback);
	}

	public static void fetchFolderFilesForUser(String uid, String folderId, String keywords, int pageIndex, int pageSize, JsonCallback callback) {
		getnoteRequest("File", "GetFiles").param("uid", uid).param("folderId", folderId).param("key", keywords).param("pageIndex", Integer.valueOf(pageIndex)).param("pageSize", Integer.valueOf(pageSize)).get(callback);
	}

	/**
	 * Copies the capitalised keys of a file-service item into a fresh FileInfo; the returned
	 * object has no document attached.
	 */
	public static FileInfo parseFileInfo(JsonNode node) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setId(node.getString("Id"));
		fileInfo.setName(node.getString("Name"));


		fileInfo.setType(node.getString("Type"));
		fileInfo.setExt(node.getString("Ext"));
		fileInfo.setUpdateTime(node.getString("UpdateTime"));
		fileInfo.setDate(node.getString("Date"));
		fileInfo.setUploader(node.getString("Uploader"));
		fileInfo.setUserId(node.getString("UserId"));
		fileInfo.setSize(node.getString("Size"));
		fileInfo.setVisible(node.getBoolean("Visible"));
		return fileInfo;
	}

	/**
	 * Group-file items use lowercase keys and a bare extension, so a dot is prepended to match the
	 * Ext form of parseFileInfo ("pdf" becomes ".pdf"); the type is fixed to "QunFile", visibility
	 * is forced on, and uploader, userId and updateTime stay null.
	 */
	public static FileInfo parseQunFileInfo(JsonNode node) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setId(node.getString("id"));
		fileInfo.setName(node.getString("name"));
		fileInfo.setType("QunFile");
		fileInfo.setExt("." + node.getString("type"));
		fileInfo.setDate(node.getString("date"));
		fileInfo.setSize(node.getString("size"));
		fileInfo.setVisible(true);
		return fileInfo;
	}

	/**
	 * Reads the "Items" array and keeps only entries isArchive rejects, in server order; dots are
	 * stripped from Ext first, so ".zip" is tested as "zip".
	 */
	public static List parseFileList(JsonNode node) {
		List items = node.getList("Items");
		int length = items.size();
		List<FileInfo> list = new ArrayList<>();
		for (int index = 0; index < length; index++) {
			if (!ImageUtil.isArchive(((JsonNode) items.get(index)).getString("Ext").replace(".", ""))) {
				list.add(parseFileInfo((JsonNode) items.get(index)));
			}
		}
		return list;
	}

	public static List parseQunFileList(JsonNode node) {
		// Here the node itself is the array, and its type field has no dot, so it goes to
		// isArchive unchanged.
		List nodes = node.toList();
		int count = nodes.size();
		List<FileInfo> list = new ArrayList<>();
		for (int index = 0; index < count; index++) {
			if (!ImageUtil.isArchive(((JsonNode) nodes.get(index)).getString("type"))) {
				list.add(parseQunFileInfo((JsonNode) nodes.get(index)));
			}
		}
		return list;
	}

	/**
	 * 在后台线程请求存储文件列表，结果通过 Handler 回到调用方
	 */
	public static void fetchStorageFiles(String key, String path, int begin, int end, JsonCallback callback) {
		// begin and end are boxed into the map; FileListLoader posts these four entries as its
		// request parameters.
		Map params = new HashMap<>();
		params.put("key", key);
		params.put("path", path);
		params.put("begin", begin);
		params.put("end", end);
		// A Handler built with no Looper argument binds to the calling thread's Looper, so this
		// method must be called on a thread that has one, and the callback later runs on that same
		// thread.
		CallbackHandler handler = new CallbackHandler(callback);
		// The network call runs on the executor, so this method returns before any result arrives.
		TaskExecutor.getInstance().execute(new FileListLoader(params, handler));
	}

	public static void moveFiles(String fileIds, String folderId, JsonCallback callback) {
		getnoteRequest("File", "Move").param("uid", LoginUtil.getLoginUid2()).param("fileIds", fileIds).param("folderId", folderId).post(callback);
	}

	public static void moveFilesForUser(String uid, String fileIds, String folderId, JsonCallback callback) {
		getnoteRequest("File", "Move").param("uid", uid).param("fileIds", fileIds).param("folderId", folderId).post(callback);
	}

	public static void renameFile(String fileId, String name, JsonCallback callback) {
		getnoteRequest("File", "Rename").param("uid", LoginUtil.getLoginUid2()).param("fileId", fileId).param("name", name).post(callback);
	}

	public static void renameFileForUser(String uid, String fileId, String name, JsonCallback callback) {
		getnoteRequest("File", "Rename").param("uid", uid).param("fileId", fileId).param("name", name).post(callback);
	}

	public static void uploadFile(String folderId, File file, JsonCallback callback, Context context, boolean isAdd) {
		try {
			// Only the file name is URL-encoded; uid and folderId are inserted as given, and the
			// logged-in user is recorded as both owner and uploader.
			String url = ServerConfig.storageApiUrl + "File/NewFileByUploader?uid=" + LoginUtil.getLoginUid2() + "" + "&folderId=" + folderId + "&name=" + URLEncoder.encode(file.getName(), "utf-8") + "&uploader=" + LoginUtil.getLoginUid2() + "";
			FileUploadTask task = new FileUploadTask(context, url, folderId, file, callback);
			// isAdd only switches the task's progress display.
			task.setShowProgress(isAdd);
			task.execute();
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			LogUtil.logException(unsupportedEncodingException);
		}
	}

	public static void uploadFileFor(String uid, String folderId, File file, JsonCallback jsonCallback, Context context, boolean showProgress) {
		try {
			// Same request as uploadFile except the owner uid is passed in, while uploader still
			// records the logged-in user.
			String url = ServerConfig.storageApiUrl + "File/NewFileByUploader?uid=" + uid + "" + "&folderId=" + folderId + "&name=" + URLEncoder.encode(file.getName(), "utf-8") + "&uploader=" + LoginUtil.getLoginUid2() + "";
			FileUploadTask task = new FileUploadTask(context, url, folderId, file, jsonCallback);
			task.setShowProgress(showProgress);
			task.execute();
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			LogUtil.logException(unsupportedEncodingException);
		}
	}

	/**
	 * 发送文件给用户
	 *
	 * @param fileId 文件的id（非fileurl）
	 * @param receiveUid 接收方的uid
	 * @param callback 回调
	 */
	public static void sendFileToUser(String fileId, String receiveUid, final JsonCallback callback) {
		String uid = LoginUtil.getLoginUid2();
		getnoteRequest("File", "SendFileToUser").param("uid", uid).param("fileId", fileId)
				.param("receiveUid", receiveUid).post(callback);
	}

	/**
	 * 发送文件到文件夹
	 *
	 * @param fileId 文件的id（非fileurl）
	 * @param receiveFolderId 接收方的文件夹id
	 * @param callback 回调
	 */
	public static void sendFileToFolder(String fileId, String receiveFolderId, final JsonCallback callback) {
		String uid = LoginUtil.getLoginUid2();
		getnoteRequest("File", "SendFileToFolder").param("uid", uid).param("fileId", fileId)
				.param("receiveFolderId", receiveFolderId).post(callback);
	}

	/**
	 * 发送文件给用户；listener gets true once the server took the file, or the error text.
	 */
	public static void sendFileToUser(String fileId, String receiveUid, final IRespondListener<Boolean> listener) {
		// The listener never sees the reply body, only success or the error text.
		sendFileToUser(fileId, receiveUid, new RespondJsonCallback(listener));
	}

	/**
	 * 发送文件到文件夹；listener gets true once the server took the file, or the error text.
	 */
	public static void sendFileToFolder(String fileId, String receiveFolderId, final IRespondListener<Boolean> listener) {
		sendFileToFolder(fileId, receiveFolderId, new RespondJsonCallback(listener));
	}

	/**
	 * Any non-null error counts as failure and is passed both wrapped in an Exception and as text,
	 * with -1 as the code; a null listener drops the reply without a call.
	 */
	private static class RespondJsonCallback implements JsonCallback {
		private final IRespondListener<Boolean> listener;

		RespondJsonCallback(IRespondListener<Boolean> listener) {
			this.listener = listener;
		}

		public void exec(String error, JsonNode node) {
			if (listener == null) {
				return;
			}
			if (error == null) {
				listener.onSuccess(Boolean.TRUE);
			} else {
				listener.onFailure(new Exception(error), -1, error);
			}
		}
	}

	/**
	 * Reads the integer "Max" field of a reply node.
	 */
	public static int readMaxCount(JsonNode node) {
		return node.getInt("Max");
	}

}
