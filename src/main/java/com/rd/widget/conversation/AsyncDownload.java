/*
 * Downloads one URL into a local file on a background thread and reports progress and completion
 * to whichever listeners are set. doInBackground streams the body in 1 KB chunks, stores byte
 * counts in transferred and total, and publishes a percentage. onProgressUpdate passes that on as
 * a percentage, a raw byte pair and a fraction, and onPostExecute reports "success" or null and
 * then calls notifyEnd. AsyncMultiPartPost extends this class and reuses its counters and notify
 * methods for uploads.
 */
package com.rd.widget.conversation;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import com.norletor.util.ConnectionFactory;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;

/**
 * 
 * @Description: 文件下载
 */
public class AsyncDownload extends AsyncTask<HttpResponse, Integer, String> {
	private final static String TAG = AsyncDownload.class.getSimpleName();
	private String url;
	private String path;
	private CallBack mCallBack;
	private CallBackMsg mCallBackMsg;
	private String encode = "UTF-8";//锁定编码
	private AppContext appContext;
	/**
	 * The message this transfer belongs to, set by whoever starts it; getModel hands it to the
	 * AsyncCallbackMsg listeners.
	 */
	private MessageModel model;
	/**
	 * Each setter overload stores one of these listener styles, and any listener left null is
	 * skipped.
	 */
	private AsyncCallback asyncCallback;
	private AsyncCallbackMsg asyncCallbackMsg;
	private IAsyncDownloadCallBack downloadCallBack;
	private IAsyncDownloadCallBackMsg downloadCallBackMsg;
	/**
	 * Bytes moved so far and the total length (-1 when the server sends none), read on the UI
	 * thread by the progress listeners.
	 */
	volatile long transferred;
	volatile long total;

	public AsyncDownload(AppContext appContext, String url, String path) {
		super();
		this.url = url;
		this.path = path;
		this.appContext = appContext;
	}

	// 回调接口
	public interface CallBack {
		void update(Integer value);
	}
	public interface CallBackMsg {
		void msg(String result);
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpURLConnection con = null;
		FileOutputStream fs = null;
		InputStream inSt = null;
		try {
			URL sourceUrl = new URL(url);
			con = ConnectionFactory.openConnection(sourceUrl);
			con.setRequestProperty("Cookie", ApiClient.getCookie((AppContext) appContext.getApplicationContext()));
			con.setRequestMethod("GET");
			con.setDoOutput(false);
			con.connect();
			// getContentLength gives -1 when the server sends no length, and total keeps that
			// value so listeners can tell an unknown size from a real one.
			int sum = con.getContentLength();
			total = sum;
			File file = new File(path);
	        // Creates missing parent folders first, since FileOutputStream fails if the directory
	        // does not exist.
	        if(!file.getParentFile().exists())
	           	file.getParentFile().mkdirs();
			fs = new FileOutputStream(new File(path));//存放文件

			inSt = con.getInputStream();
			// 写入文件的操作
			long cursum = 0;   //当前下载的字节
			int count = 0;
			byte temp[] = new byte[1024];
			while((count = inSt.read(temp)) > 0){
				//获取当前下载长度
				cursum +=count;
				transferred = cursum;
				// Multiplies before dividing so the integer percentage holds: 512 bytes of 2048
				// gives 51200/2048 = 25. With an unknown length of -1 the result is negative,
				// which is why the listeners check total > 0.
				int sumlength = (int)(cursum*100/sum);
				//用来刷新下载进度
				publishProgress(sumlength);
				fs.write(temp,0,count);
			}
			// Closing before returning success sends a failed flush into the catch, so the task
			// returns null instead.
			fs.close();
			return "success";
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			CommonUtils.closeQuietly(inSt);
			CommonUtils.closeQuietly(fs);
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}


	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The percentage and fraction listeners fire only for a known length, e.g. 512 of 2048
		// bytes gives 25 and 0.25; notifyProgress gets the raw pair in every case.
		if (mCallBack != null && total > 0) {
			mCallBack.update(values[0]);
		}
		notifyProgress(transferred, total);
		if (downloadCallBack != null && total > 0) {
			downloadCallBack.callBack((float) transferred / total);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, result+"");
		if (mCallBackMsg != null) {
			mCallBackMsg.msg(result);
		}
		if (downloadCallBackMsg != null) {
			// The download listener gets the message model on success and null on failure.
			downloadCallBackMsg.callBack(result != null ? model : null);
		}
		notifyEnd();
	}
	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.mCallBackMsg = callBackMsg;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the thread that calls execute, so a non-network url makes execute
		// throw before any background work starts.
		if (!URLUtil.isNetworkUrl(url)) {
			throw new IllegalArgumentException("unvalid url for post!");
		}
		// progress 1 is the start signal of AsyncCallback
		notifyProgress(1, total);
	}

	public void setModel(MessageModel model) {
		this.model = model;
	}

	public MessageModel getModel() {
		return model;
	}

	public void setCallBack(AsyncCallback callBack) {
		this.asyncCallback = callBack;
	}

	public void setCallBackMsg(AsyncCallbackMsg callBackMsg) {
		this.asyncCallbackMsg = callBackMsg;
	}

	public void setCallBack(IAsyncDownloadCallBack callBack) {
		this.downloadCallBack = callBack;
	}

	public void setCallBackMsg(IAsyncDownloadCallBackMsg callBackMsg) {
		this.downloadCallBackMsg = callBackMsg;
	}

	/**
	 * Hands the byte progress to the AsyncCallback, if one is set.
	 */
	final void notifyProgress(long progress, long length) {
		if (asyncCallback != null) {
			asyncCallback.progressCallback(progress, length);
		}
	}

	/**
	 * Tells the AsyncCallbackMsg that this transfer has ended.
	 */
	final void notifyEnd() {
		if (asyncCallbackMsg != null) {
			asyncCallbackMsg.credit(this);
		}
	}
	
}
