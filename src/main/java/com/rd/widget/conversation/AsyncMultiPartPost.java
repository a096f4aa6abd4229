/*
 * Uploads files and form fields as one multipart POST and reads the server's reply as a UTF-8
 * string. It takes from AsyncDownload only the shared transferred and total counters and the
 * notifyProgress and notifyEnd hooks, and overrides doInBackground, onPreExecute, onProgressUpdate
 * and onPostExecute. Progress comes from the entity's ProgressListener while the body is sent.
 * When the task finishes, every registered message listener gets the reply, or null on failure,
 * before notifyEnd runs.
 */
package com.rd.widget.conversation;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

/**
 * 
 * @Description: 一串文本信息 + 一串文件 +表单
 */
public class AsyncMultiPartPost extends AsyncDownload {

	private final static String TAG = AsyncMultiPartPost.class.getSimpleName();
	/**
	 * Shadows the parent's url: spaces are stripped from this copy, while the parent keeps the raw
	 * string.
	 */
	private String url;
	private String[] files;
	private String[] fileNames;
	private FormBodyPart[] parts;
	private CallBack mCallBack;
	/**
	 * Message listeners accumulate: each non-null setCallBackMsg(CallBackMsg) call appends one,
	 * and each gets the result.
	 */
	private List CallBackMsgs = new ArrayList();;
	private String encode = "UTF-8";// 锁定编码
	long totalSize;
	private AppContext appContext;
	private IAsyncMultiPartPostCallBack postCallBack;
	private IAsyncMultiPartPostCallBackMsg postCallBackMsg;

	// 回调接口
	public interface CallBack {
		void update(Integer value);
	}

	public interface CallBackMsg {
		void msg(String result);
	}

	/**
	 * 
	 * @param url
	 * @param files
	 * @param fileNames
	 */
	public AsyncMultiPartPost(AppContext appContext, String url,
			String[] files, String[] fileNames, FormBodyPart... parts) {
		// No path is passed, because this subclass writes no file.
		super(appContext, url, null);
		this.url = url.replace(" ", "");
		this.files = files;
		this.fileNames = fileNames;
		this.parts = parts;
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpClient client = new DefaultHttpClient();
		BasicHttpContext ctx = new BasicHttpContext();
		HttpPost httpost = new HttpPost(url);
		try {
			String cookie = ApiClient.getCookie(appContext);
			String user_agent = ApiClient.getUserAgent(appContext);

			CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							transferred = num;
							// Converts bytes sent into a percentage of totalSize, e.g. 512 of 2048
							// bytes gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			if (files != null && files.length > 0) {
				// Files are paired with names by index; onPreExecute has already checked that the
				// two arrays have equal length.
				for (int i = 0; i < files.length; i++) {
					reqEntity.addPart(fileNames[i], new FileBody(new File(
							files[i])));
				}
			}

			if (parts != null && parts.length > 0) {
				for (FormBodyPart part : parts) {
					reqEntity.addPart(part);
				}
			}

			// Measured after every part is added and before execute, so the listener divides by
			// the full body size; total receives the same value for the parent's fields.
			totalSize = reqEntity.getContentLength();
			total = totalSize;
			httpost.setEntity(reqEntity);
			httpost.setHeader("Connection", "Keep-Alive");
			httpost.setHeader("Cookie", cookie);
			httpost.setHeader("User-Agent", user_agent);

			InputStream reader = null;
			try {
				HttpResponse resp = client.execute(httpost, ctx);

				// 获取响应实体 
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					entity = new BufferedHttpEntity(entity);
					reader = entity.getContent();
					byte[] b = new byte[1024], v = new byte[0];
					// Bytes are gathered into one array and decoded once at the end, so a
					// multi-byte UTF-8 character split across two 1 KB reads is not garbled.
					for (int n; (n = reader.read(b)) > 0;) {// 采用二进制读取，防止乱码
						byte[] t = new byte[v.length + n];
						System.arraycopy(v, 0, t, 0, v.length);
						System.arraycopy(b, 0, t, v.length, n);
						v = t;
					}
					return new String(v, encode);
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
				try {
					// Aborting in finally releases the client's connection after success as well
					// as after failure.
					httpost.abort();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			LogUtil.logException(e);
		}
		// Null means an IOException or a reply with no body.
		return null;
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mCallBack != null) {
			mCallBack.update(values[0]);
		}
		notifyProgress(transferred, totalSize);
		if (postCallBack != null && totalSize > 0) {
			postCallBack.callBack((float) transferred / totalSize);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, result + "");
		if (CallBackMsgs != null) {
			for (Object obj : CallBackMsgs) {
				if (obj != null) {
					((CallBackMsg) obj).msg(result);
				}
			}
		}
		if (postCallBackMsg != null) {
			MessageModel failed = null;
			// On failure the model is flagged SENDERROR and passed on; on success the listener
			// gets null.
			if (result == null && getModel() != null) {
				failed = getModel();
				failed.setSendStatus(MessageModel.SendStatus.SENDERROR);
			}
			postCallBackMsg.callBack(failed);
		}
		notifyEnd();
	}

	public void setCallBack(IAsyncMultiPartPostCallBack callBack) {
		this.postCallBack = callBack;
	}

	public void setCallBackMsg(IAsyncMultiPartPostCallBackMsg callBackMsg) {
		this.postCallBackMsg = callBackMsg;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		if (callBackMsg != null) {
			this.CallBackMsgs.add(callBackMsg);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!URLUtil.isNetworkUrl(url)) {
			throw new IllegalArgumentException("unvalid url for post!");
		}
		// files and fileNames must both be null, or both be set with equal lengths; throwing here
		// makes execute fail before any upload starts.
		if ((files != null && fileNames == null)
				|| (files == null && fileNames != null)
				|| (files != null && fileNames != null && files.length != fileNames.length)) {
			throw new IllegalArgumentException("文件与文件名必须成对出现(都为null或都不为null)，且数组长度相同");
		}
		// progress 1 is the start signal of AsyncCallback
		notifyProgress(1, totalSize);
	}
}
