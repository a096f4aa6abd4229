/*
 * Static client for the app's HTTP API, with one method per server endpoint. Almost every endpoint
 * method fills a parameter map and picks an https or http URL on api.example from
 * AppContextAttach.isHttpsLogin. It sends the map as a multipart POST through _post (checkVersion
 * uses a GET through http_get) and unwraps the reply with _toJson, which returns the "data" member
 * only when "rtnval" equals "success". The two transport methods share a session cookie and a user
 * agent held in static fields. _post also saves any cookies a response sets, and both log the user
 * out when a body looks like a login-required result. Most endpoints rethrow an AppException
 * unchanged and wrap any other failure with AppException.network, so callers deal with one
 * exception type.
 */
package com.rd.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.baidu.frontia.FrontiaUser;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.CommentPage;
import com.norletor.core.message.summary.ConversationSummary;
import com.norletor.util.ConnectionFactory;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardReflect;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.ApiResult;
import com.rd.bean.BusinessBeginItem;
import com.rd.bean.CaseInfo;
import com.rd.bean.CustomerRecord;
import com.rd.bean.FileItem2;
import com.rd.bean.IndexedList;
import com.rd.bean.LeaveWord;
import com.rd.bean.LeaveWordPart;
import com.rd.bean.MemberInfo;
import com.rd.bean.MemberUp;
import com.rd.bean.Memo;
import com.rd.bean.PayOrder;
import com.rd.bean.ProductItem;
import com.rd.bean.ProductItem2;
import com.rd.bean.ServiceItem;
import com.rd.bean.UserInfo;
import com.rd.bean.VersionInfo;
import com.rd.bean.WalletDetail;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.ObjectInstanceUtils;
import com.rd.widget.calendarevent.CalendarEvent;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Group;
import com.rd.widget.contactor.GroupMember;
import com.rd.widget.contactor.MessageNewModel;
import com.rd.widget.contactor.MessagePolling;
import com.rd.widget.contactor.PhoneContactsData;
import com.rd.widget.contactor.PhoneContactsNewModel;
import com.rd.widget.contactor.PhoneUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.contactor.SharedPreferUtil;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.Meeting;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageReadInfoList;
import com.rd.widget.conversation.MessageState;
import com.rd.widget.conversation.ValidateActivity;
import com.rd.widget.conversation.vote.Vote;
import com.rd.widget.hotView.HotBean;
import com.rd.widget.qundoc.QunDoc;
import com.rd.widget.qundoc.QunDocChapter;
import com.rd.widget.qundoc.QunDocPartner;
import com.rd.widget.remotestoreage.RemoteStoreage;
import com.rd.widget.sortlistview.SortModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

@SuppressWarnings({ "deprecation", "unused", "unchecked" })
/**
 * 统一管理Http请求,调用WebService接口
 * 
 */
public class ApiClient implements IProguardReflect {

	// Charset name used for the client's content charset, for every text part of a POST body, for
	// the bytes built in _toJson(String) and for the redirect URL encoding in getViewURL.
	public final static String UTF_8 = "UTF-8";
	public final static String DESC = "descend";
	public final static String ASC = "ascend";

	// Both timeouts are in milliseconds, so 40000 allows 40 seconds to open a connection and 40
	// seconds without data while reading. getHttpClient applies them to the connection manager,
	// and the request builders set the socket timeout again on each request.
	private static final int TIMEOUT_CONNECTION = 40000;
	private static final int TIMEOUT_SOCKET = 40000;
	// Upper bound on attempts in the http_get and _post loops, counted only for HttpException.
	// With 1, the first HttpException raises time to 1, and since 1 < 1 is false it is thrown
	// rather than retried. A value of 3 would allow up to three attempts on that exception only.
	private static final int RETRY_TIME = 1;

	// Session cookie header value shared by every request. getCookie loads it lazily from the
	// stored "cookie" property, _post replaces it whenever a response sets cookies, and
	// cleanCookie resets it so the next getCookie reads the stored property again.
	private static String appCookie;
	// User-Agent string built once by getUserAgent and then reused for the rest of the process.
	private static String appUserAgent;

	// Assigning the literal "" matters because getCookie tests with ==, which holds for this same
	// interned literal. The next getCookie therefore re-reads the persisted property instead of
	// sending an empty Cookie header.
	public static void cleanCookie() {
		appCookie = "";
	}

	// Returns the cached cookie and reads the persisted "cookie" property only when the cache is
	// null or the "" literal set by cleanCookie. The value goes out unchanged as the Cookie header
	// of each GET and POST.
	public static String getCookie(AppContext appContext) {
		if (appCookie == null || appCookie == "") {
			appCookie = AppContextAttachForStart.getInstance().getProperty(appContext, "cookie");
		}
		return appCookie;
	}

	// Builds the agent from package version, OS release, device model and app id, each behind a
	// slash. With versionName V, versionCode C, release R, model M and app id U the result is
	// app.example/V_C/Android/R/M/U. The result is cached, so later changes to those values are
	// not picked up.
	public static String getUserAgent(AppContext appContext) {
        if(appUserAgent == null || appUserAgent == ""){
        	
        	String version = '/' + AppContextAttach.getInstance().getPackageInfo().versionName + '_' + AppContextAttach.getInstance().getPackageInfo().versionCode;
        	String release = "/"+android.os.Build.VERSION.RELEASE;
        	String model = "/" + android.os.Build.MODEL;
        	String uid = "/" + AppContextAttach.getInstance().getAppId(appContext);
        	String ua = "app.example" + version + "/Android" + release + model + uid;
            appUserAgent = ua ;
        }
        return appUserAgent;
	}

	// A new client is built for every request, so no pooled connection or cookie state survives
	// between calls. Cookies travel only through the hand-set Cookie header and the appCookie
	// field. The browser-compatible policy is what lets _post read back the cookies a response
	// sets from the client state.
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	// Sets a fixed Host header of api.example whatever host the URL names, plus keep-alive, the
	// session cookie and the agent. getNetBitmap passes null for both cookie and agent.
	private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "api.example");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	// Same header set as getHttpGet, for POST. The caller attaches the multipart body afterwards,
	// so the body is rebuilt on each attempt.
	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		// 设置 请求超时时间
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "api.example");
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	// Variant of _post that reads the body as an ApiResult rather than through the rtnval/data
	// envelope of _toJson. Files are sent the same multipart way.
	private static ApiResult http_post(AppContext appContext, String url,
			Map<String, Object> params, Map<String, File> files) {
		return ApiResult.parse(_post(appContext, url, params, files));
	}

	// GET used by checkVersion. It returns the body, with control characters removed, as a new
	// in-memory stream for _toJson to read. A non-200 status throws AppException.http with that
	// code, protocol errors and connect timeouts become http errors, and other I/O errors become
	// network errors. The connection is released in every case.
	public static InputStream http_get(AppContext appContext, String url) throws AppException {
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);

		HttpClient httpClient = null;
		GetMethod httpGet = null;
		String responseBody = "";
		// Counts attempts that ended in HttpException; compared with RETRY_TIME in the loop
		// condition.
		int time = 0;
		do {
			try {
				httpClient = getHttpClient();
				httpGet = getHttpGet(url, cookie, userAgent);
				int statusCode = httpClient.executeMethod(httpGet);
				// Only 200 counts as success; any other code, such as 201 or 404, throws with that
				// code.
				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				responseBody = httpGet.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				time++;
				// With RETRY_TIME at 1 this continue is never taken, so the exception is logged
				// and thrown below on the first failure.
				if (time < RETRY_TIME) {
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				LogUtil.logException(e);
				throw AppException.http(e);
			} catch (ConnectTimeoutException e) {
				time++;
				LogUtil.logException(e);
				throw AppException.http(e);
			} catch (IOException e) {
				// 发生网络异常
				LogUtil.logException(e);
				throw AppException.network(e);
			} finally {
				// 释放连接
				if (httpGet != null) {
					// Releasing in finally hands the connection back even when the status check
					// threw, before the next attempt or before leaving.
					httpGet.releaseConnection();
				}
				httpClient = null;
			}
		} while (time < RETRY_TIME);

		// \p{Cntrl} matches the ASCII control characters 0x00 to 0x1F and 0x7F, so tabs and line
		// breaks anywhere in the body are removed, including inside JSON string values.
		responseBody = responseBody.replaceAll("\\p{Cntrl}", "");

		// 检查是否登录
		if (responseBody.contains("result") && responseBody.contains("errorCode")
                && AppContextAttachForStart.getInstance().containsProperty(appContext, "user.uid")) {
			ApiResult res;
			try {
				res = ApiResult.parse(new ByteArrayInputStream(responseBody.getBytes()));
				if (res.getCode() == 0) {
					AppContextAttachForStart.getInstance().Logout(appContext);
					AppContextAttach.getInstance().getUnLoginHandler().sendEmptyMessage(1);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

		// getBytes() without a charset uses the platform default, which on Android is UTF-8,
		// matching the UTF-8 reader in _toJson.
		return new ByteArrayInputStream(responseBody.getBytes());
	}

	// Transport used by almost every endpoint. It builds a multipart/form-data body from params
	// and files, POSTs it with the shared cookie and agent, saves any cookies the response sets,
	// and returns the cleaned body as an in-memory stream. No checked exception is declared, yet
	// failures inside the request loop leave as AppException, which is why callers still catch it.
	public static InputStream _post(AppContext appContext, String url, Map<String, Object> params, Map<String, File> files) {
		// The outer try only rethrows every Throwable through sneakyThrow, letting checked
		// AppExceptions escape a method with no throws clause.
		try {
			// Connectivity is checked before any part is built, so an offline device gets a
			// network AppException without opening a socket.
			if (!AppContextAttach.getInstance().isNetworkConnected())
				throw AppException.network(new Exception("无法连接网络"));

			String cookie = getCookie(appContext);
			String userAgent = getUserAgent(appContext);

			// 生成post 请求的 body
			int paramsCount = (params == null) ? 0 : params.size();
			// Each file adds two parts, its content and its name. For example two params and one
			// file give an array of 4 parts.
			int fieldsCount = (files == null) ? 0 : files.size() * 2;
			Part[] parts = new Part[paramsCount + fieldsCount];

			int i = 0;
			if (params != null) {
				for (String name : params.keySet()) {
					// String.valueOf turns a null value into the text "null" and numbers into
					// decimal text. HashMap iteration order decides the part order, which is
					// unspecified.
					parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
				}
			}

			if (files != null) {
				for (String file : files.keySet()) {
					try {
						// Each file goes out under its map key with a companion text part named
						// key + "_name" holding the bare file name. With key "file" and
						// /sdcard/a.png the body holds part file and part file_name=a.png.
						parts[i++] = new FilePart(file, files.get(file));
						parts[i++] = new StringPart(file + "_name", String.valueOf(files.get(file).getName()), UTF_8);
					} catch (FileNotFoundException e) {
						LogUtil.logException(e);
						throw AppException.io(e);
					}
				}
			}

			PostMethod httpPost = null;
			String responseBody = "";
			// 对于网络异常可以尝试的次数
			int time = 0;
			do {
				try {
					HttpClient httpClient = getHttpClient();
					httpPost = getHttpPost(url, cookie, userAgent);
					// A fresh MultipartRequestEntity is built from the same parts array on each
					// attempt, since each attempt uses a new PostMethod.
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
					int statusCode = httpClient.executeMethod(httpPost);
					// A non-200 status is logged with the URL and thrown. The AppException catch
					// below rethrows it as is, so the status code reaches the caller.
					if (statusCode != HttpStatus.SC_OK) {
						LogUtil.logError("请求 ： " + url + "  出错 " + statusCode);
						throw AppException.http(statusCode);
					} else if (statusCode == HttpStatus.SC_OK) {
						LogUtil.logWarning("请求 ok： " + url);
						// The client is new for this call, so its state holds only the cookies
						// this response set. They are joined as each cookie's toString() followed
						// by ";".
						Cookie[] cookies = httpClient.getState().getCookies();// httpClient.getState()获得客户端请求的状态，getCookies获得所有的Cookies
						String tmpcookies = "";
						for (Cookie ck : cookies) {
							tmpcookies += ck.toString() + ";";
						}
						// 保存cookie
						if (appContext != null && tmpcookies != "") {
							AppContextAttachForStart.getInstance().setProperty(appContext, "cookie", tmpcookies);
							appCookie = tmpcookies;
						}
					}
					responseBody = httpPost.getResponseBodyAsString();
					break;
				} catch (AppException e) {
					throw e;
				} catch (HttpException e) {
					// As in http_get, RETRY_TIME of 1 means the first HttpException is logged and
					// thrown as an http error.
					time++;
					if (time < RETRY_TIME) {
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					LogUtil.logException(e);
					throw AppException.http(e);
				} catch (IOException e) {
					// 发生网络异常
					LogUtil.logException(e);
					// Any other I/O failure, including a read timeout, reaches the caller with a
					// fixed user message. The original exception is only logged.
					throw AppException.network(new Exception("网络不给力，请重试！"));
				} catch (Exception e) {
					LogUtil.logException(e);
					throw AppException.network(new Exception("网络不给力，请重试！"));
				} finally {
					// 释放连接
					if (httpPost != null) {
						// Releases the connection after success and failure alike; clearing the
						// reference stops a later attempt from releasing it twice.
						httpPost.releaseConnection();
					}
					httpPost = null;

				}
			} while (time < RETRY_TIME);

			// 去掉特殊符号
			responseBody = responseBody.replaceAll("\\p{Cntrl}", "");

			// 检查是否登录
			if (responseBody.contains("result") && responseBody.contains("errorCode")
	                && AppContextAttachForStart.getInstance().containsProperty(appContext, "user.uid")) {
				// Same login-expiry check as in http_get, run on the stripped body before it is
				// handed back.
				ApiResult res;
				try {
					res = ApiResult.parse(new ByteArrayInputStream(responseBody.getBytes()));
					if (res.getCode() == 0) {
						AppContextAttachForStart.getInstance().Logout(appContext);
						AppContextAttach.getInstance().getUnLoginHandler().sendEmptyMessage(1);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}

			// The caller owns the returned stream; _toJson closes it after reading.
			return new ByteArrayInputStream(responseBody.getBytes());
		} catch (Throwable thrown) {
			// AppException 未在方法签名中声明，原样抛出
			throw sneakyThrow(thrown);
		}
	}

	// Reads the whole body as UTF-8 text and checks the server envelope. For
	// {"rtnval":"success","data":{"max":3,"list":[...]}} it returns the node holding max and list.
	// For {"rtnval":"error","msg":"x"} it throws AppException.run with message x. Every endpoint's
	// result parsing starts from the node returned here.
	public static JsonNode _toJson(InputStream input) {
		try {
			InputStream instream = input;
			String res;
			try {
				BufferedReader reader = null;
				// The 8-character buffer only sets how the reader fills itself and does not change
				// the result. A "\n" is appended to each line read, so the parsed text has its
				// line endings normalised to \n plus a trailing one.
				reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");
				res = sb.toString();
			} catch (Exception ex) {
				// A read or decode failure becomes an io AppException, which the outer catch
				// rethrows unchanged.
				throw AppException.io(ex);
			} finally {
				// The input stream is always closed here, and a close failure is ignored, so
				// callers must not reuse the stream.
				if (instream != null) {
					try {
						instream.close();
					} catch (Exception e) {
					}
				}
			}

			JsonNode json = new JsonNode(res);
			// Any rtnval other than "success" is a server-side error, and the text of "msg"
			// becomes the exception message shown to callers.
			if (!json.get("rtnval").asString().equals("success")) {
				String errorStr = json.get("msg").asString();
                AppException appExcep = AppException.run(new Exception(errorStr));
				throw appExcep;
			}

			// Only "data" is returned, so the rest of the envelope, such as msg, is lost to
			// callers on success.
			return json.get("data");
		} catch (Throwable thrown) {
			// AppException 未在方法签名中声明，原样抛出
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Same as _toJson(InputStream) for a body already read as text.
	 */
	public static JsonNode _toJson(String input) {
		try {
			// null is treated as an empty body, and the text is encoded as UTF-8 so the stream
			// overload decodes it back unchanged.
			return _toJson(new ByteArrayInputStream((input == null ? "" : input).getBytes(UTF_8)));
		} catch (java.io.UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
	}

    /**
     * 请求日志上传到服务器
     */
	public static boolean UpLoadUserLog(AppContext appContext, String logs) throws AppException {
		// Sends the collected log text as the single "logs" field and returns data read as a
		// boolean. Unlike most endpoints it logs every failure before rethrowing or wrapping it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("logs", logs);
		String url = AppContextAttach.getInstance().isHttpsLogin(appContext) ? "https://api.example/client/UpLoadUserLog" : "http://api.example/client/UpLoadUserLog";
		try {
			return _toJson(_post(appContext, url, params, null)).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static boolean login_check(AppContext appContext) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
        // Sends no fields, so the server can only judge the login from the session cookie that
        // _post attaches. The plain-http URL is used regardless of isHttpsLogin, and data is read
        // as a boolean.
        String url = "http://api.example/client/Login_check";
		try {
			return _toJson(_post(appContext, url, params, null)).asBoolean();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<MessageModel> feedBackMessage_Send(AppContext appContext, String content, String type) throws AppException {
		// Sends the text and type and turns each element of data.list into a MessageModel, in
		// server order. An empty list gives an empty result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", content);
		params.put("type", type);
        String url = "http://api.example/Client/feedbackmessage_send";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/feedbackmessage_send";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			for (JsonNode node : nodes) {
				messageModels.add(MessageModel.parse(appContext, node));
			}
			return messageModels;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<MessageModel> feedBackMessage_Reply(AppContext appContext, String content,
			String messageId, String type) throws AppException {
		// The replied-to message id travels under the key "toids". Both branches return the same
		// list, which is empty when data.list is missing or empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", content);
		params.put("toids", messageId);
		params.put("type", type);
        String url = "http://api.example/Client/feedbackmessage_reply";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/feedbackmessage_reply";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			if (nodes != null && nodes.size() > 0) {
				for (JsonNode node : nodes) {
					messageModels.add(MessageModel.parse(appContext, node));
				}
				return messageModels;
			} else {
				return messageModels;
			}

		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<MessageModel> feedBackMessages_Get(AppContext appContext) throws AppException {
		// Sends no fields and relies on the session cookie to pick the user's feedback thread.
		// Elements of data.list are parsed in server order.
		Map<String, Object> params = new HashMap<String, Object>();
        String url = "http://api.example/Client/feedbackmessages_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/feedbackmessages_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			if (nodes != null && nodes.size() > 0) {
				for (JsonNode node : nodes) {
					messageModels.add(MessageModel.parse(appContext, node));
				}
				return messageModels;
			} else {
				return messageModels;
			}

		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void feedback(final AppContext ac, String type, String content) throws AppException {
		// The type is sent with the prefix "andriod_" as written, so type "bug" goes out as
		// "andriod_bug". The reply is only checked for rtnval success, and the plain-http URL is
		// always used.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "andriod_" + type);
		params.put("content", content);
		try {
			_toJson(_post(ac, "http://api.example/client/Feedback", params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static VersionInfo checkVersion(AppContext ac) throws AppException {
		// The only caller of http_get in this class: a GET with no fields to the plain-http
		// version endpoint, whose data is parsed by VersionInfo.
		try {
			return VersionInfo.parse(_toJson(http_get(ac, "http://api.example/client/App_version")));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<ProductItem> getIndexProducts(AppContext ac) throws AppException {
		// Here data is itself an array with no "list" wrapper, and each element goes through
		// ProductItem.fromRecord.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			List<JsonNode> nodes = _toJson(_post(ac, "http://api.example/client/IndexProducts_Get", params, null)).asList();
			List<ProductItem> productItems = new ArrayList<ProductItem>();
			for (JsonNode node : nodes) {
				productItems.add(ProductItem.fromRecord(node));
			}
			return productItems;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<ProductItem2> getLabour_top20(AppContext ac) throws AppException {
		// Reads data.list and parses each element with ProductItem2.parse, keeping server order.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			List<JsonNode> nodes = _toJson(_post(ac, "http://api.example/client/Labour_top20", params, null)).get("list").asList();
			List<ProductItem2> productItems = new ArrayList<ProductItem2>();

			for (JsonNode node : nodes) {
				productItems.add(ProductItem2.parse(node));
			}
			return productItems;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static MemberInfo Disk_get(AppContext ac) throws AppException {
		// The whole data node is parsed as a MemberInfo. Every failure is logged before being
		// rethrown or wrapped.
		HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "http://api.example/client/Disk_get";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
            url = "https://api.example/client/Disk_get";
		}
		try {
			return MemberInfo.parse(_toJson(_post(ac, url, params, null)));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static ProductItem2 search_snop(AppContext ac, String id) throws AppException {
		// Looks one item up by id and parses the whole data node as a single ProductItem2.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		try {
			return ProductItem2.parse(_toJson(_post(ac, "http://api.example/client/Search_snop", params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<String> search_prompt(AppContext ac, String keyword, String type) throws AppException {
		// data is an array of plain strings, copied in order as completion suggestions for word
		// and type.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("word", keyword);
		params.put("type", type);
		try {
			List<JsonNode> nodes = _toJson(_post(ac, "http://api.example/client/Search_prompt", params, null)).asList();
			List<String> names = new ArrayList<String>();
			for (JsonNode node : nodes) {
				names.add(node.asString());
			}
			return names;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<ProductItem2> search(AppContext ac, String type, String keyword, int begin, int end) throws AppException {
		// begin and end are ints that _post sends as decimal text. Each element of data.list
		// becomes a ProductItem2, while data.max, if present, is ignored here.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("types", type);
		params.put("key", keyword);
		params.put("begin", begin);
		params.put("end", end);
		try {
			JsonNode result = _toJson(_post(ac, "http://api.example/client/Search", params, null));
			List<ProductItem2> productItems = new ArrayList<ProductItem2>();
			List<JsonNode> nodes = result.get("list").asList();
			for (JsonNode node : nodes) {
				productItems.add(ProductItem2.parse(node));
			}
			return productItems;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

    /**
     * 搜索结果返回结果  <br>
     * max
     */
    public static IndexedList searchCount(AppContext ac, String type, String keyword,int end) throws AppException {
        // Same request as search with begin fixed at 0, so it always asks for the first window up
        // to end. It also reads data.max into the IndexedList; for end 20 it returns at most the
        // items the server places in that window plus the server's total.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("types", type);
        params.put("key", keyword);
        params.put("begin", 0);
        params.put("end", end);
        try {
            JsonNode result = _toJson(_post(ac, "http://api.example/client/Search", params, null));
            List<ProductItem2> productItems = new ArrayList<ProductItem2>();
            List<JsonNode> nodes = result.get("list").asList();
            for (JsonNode node : nodes) {
                productItems.add(ProductItem2.parse(node));
            }
            int max = result.get("max").asInt();
            return new IndexedList(productItems, max);
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

	public static MessageModel GetLastMessage(String receiverId, String type) throws AppException {
        // Stays null unless data holds a real object. An empty string, the text "null", a JSON
        // null or a reply MessageModel.parse cannot read all yield null rather than an error.
        MessageModel messageModel = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("toid", receiverId);
		params.put("conversationtype", type);
		// Uses the global AppContext rather than a passed one, so this method works from code that
		// has no context at hand.
		final AppContext ac = AppContext.getAppContext();
		String url = "http://api.example/Client/GetLastMessage";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/Client/GetLastMessage";
		}
		try {
			JsonNode jsonNode = _toJson(_post(ac, url, params, null));
			LogUtil.logError( "GetLastMessage : -"+jsonNode+"-"+jsonNode.asString()+"-");
			if (jsonNode!=null&&!"".equals(jsonNode.asString())&&!"null".equals(jsonNode.asString())){
				if(!jsonNode.isNull()) {
					// A parse failure is swallowed on purpose so that the caller sees "no last
					// message" instead of an exception.
					try {
						messageModel = MessageModel.parse(ac, jsonNode);
					} catch (Exception e) {

					}
				}
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return messageModel;
	}

	public static List<MessageModel> SearchBlockMessages(int begin, int end, String uid, String receiverId, String type)
            throws AppException {
		CommonUtils.isBlank(receiverId);
		CommonUtils.isBlank(type);
		// A blank uid falls back to the logged-in user's id, so callers may pass null or "" for
		// their own messages.
		if (CommonUtils.isBlank(uid))
			uid = AppContextAttachForStart.getInstance().getLoginUid();

		LogUtil.logError("SearchBlockMessages........:  " + begin + " ~ " + end + " myid : " + uid
				+ " toId : " + receiverId + " conversationtype : " + type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", begin);
		params.put("end", end);
		params.put("myid", uid);
		params.put("toid", receiverId);
		params.put("conversationtype", type);
		final AppContext ac = AppContext.getAppContext();
		String url = "http://api.example/Client/SearchBlockMessages";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/Client/SearchBlockMessages";
		}
		try {
			JsonNode response = _toJson(_post(ac, url, params, null));
			Log.e("","SearchBlockMessages : "+response);
			List<MessageModel> messageModels = new ArrayList<MessageModel>();

			// data.list is parsed in server order before adjacent duplicates are removed.
			List<JsonNode> nodes = response.get("list").asList();
			for (JsonNode node : nodes) {
				messageModels.add(MessageModel.parse(ac, node));
			}
		
			// 去掉相邻的重复消息
			for(int i=messageModels.size()-1;i>0;i--){
				MessageModel m1 = messageModels.get(i) ;
				MessageModel m2 = messageModels.get(i-1) ;
				if(m1.getId().equals(m2.getId())){
					messageModels.remove(m2);
				}
			}
			
			return messageModels;
		} catch (Exception e) {
			LogUtil.logError("SearchBlockMessages........catch :  " +e.getMessage());
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList SearchMessages(int begin, int end, String keyword, String uid, String receiverId,
											 String type) throws AppException {
		// The blank uid falls back to the logged-in user as in SearchBlockMessages. The result
		// pairs the parsed data.list with data.max read through getInt.
		LogUtil.logError("keyword : " + keyword);
		CommonUtils.isBlank(receiverId);
		CommonUtils.isBlank(type);
		if (CommonUtils.isBlank(uid))
			uid = AppContextAttachForStart.getInstance().getLoginUid();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", begin);
		params.put("end", end);
		params.put("keyword", keyword);
		params.put("myid", uid);
		params.put("toid", receiverId);
		params.put("conversationtype", type);
		final AppContext ac = AppContext.getAppContext();
		String url = "http://api.example/Client/SearchMessages";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/Client/SearchMessages";
		}
		try {
			JsonNode response = _toJson(_post(ac, url, params, null));
			Log.e("","SearchMessages : "+response);
			ArrayList<MessageModel> messageModels = new ArrayList<MessageModel>();

			List<JsonNode> nodes = response.get("list").asList();
			for (JsonNode node : nodes) {
				messageModels.add(MessageModel.parse(ac, node));
			}

			int max = response.getInt("max");
			return new IndexedList(messageModels, max);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 添加群成员
	 */
	public static List<QunMember> addQunMembers(AppContext appContext, String qunId, String userIds) throws AppException {
		// userIds is one string sent as is, so its separator format is set by the caller. Each
		// element of data.list becomes a QunMember.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("userids", userIds);
		String url = "http://api.example/Client/imqunmembers_add";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqunmembers_add";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<QunMember> qunMembers = new ArrayList<QunMember>();
			for (JsonNode node : nodes) {
				qunMembers.add(QunMember.parse(appContext, node));
			}
			return qunMembers;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 设置管理人员
	 */
	public static void setQunManagers(AppContext appContext, String qunId, String managers) throws AppException {
		// managers is passed through as a single string. Only the rtnval success check is made on
		// the reply.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("managers", managers);
		String url = "http://api.example/Client/imqun_setmanagers";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_setmanagers";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
    /**
     * 改变群主
     */
	public static void changeQunMaster(AppContext appContext, String qunId, String toId) throws AppException {
		// Hands the group over to toId; nothing from the reply is returned, but a non-success
		// rtnval still throws.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("toid", toId);
		String url = "http://api.example/Client/imqun_changemaster";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_changemaster";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 添加分组成员
	 */
	public static List<GroupMember> addGroupMembers(AppContext appContext, String groupId, String userIds) throws AppException {
		// Same flow as addQunMembers but keyed by groupid, returning the parsed GroupMember
		// entries of data.list.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupid", groupId);
		params.put("userids", userIds);
		String url = "http://api.example/Client/imgroupmembers_add";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmembers_add";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<GroupMember> groupMembers = new ArrayList<GroupMember>();
			for (JsonNode node : nodes) {
				groupMembers.add(GroupMember.parse(appContext, node));
			}
			return groupMembers;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 更新用户所在的分组
	 */
	public static void IMGroupMembers_UpdateUserGroups(AppContext appContext, String groupids, String userId)
            throws AppException {
		// Sends the full set of group ids for one user as the single string groupids, letting the
		// server work out the changes.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupids", groupids);
		params.put("userid", userId);
		String url = "http://api.example/Client/imgroupmembers_updateusergroups";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmembers_updateusergroups";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	
	
	/**
	 * 把用户加入分组
	 */
	public static void IMGroupMembers_AddUsersGroup(AppContext appContext, String groupid, String userids) throws AppException {
		// Adds several users, given as one string, to one group; the reply is only checked for
		// success.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupid", groupid);
		params.put("userids", userids);
		String url = "http://api.example/Client/imgroupmembers_addusersgroup";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmembers_addusersgroup";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	

	/**
	 * 批量删除群成员
	 */
	public static void deleteQunMemberS(AppContext appContext, String qunId, String userId) throws AppException {
		// Batch removal: the ids string goes under "userids" to imqunmembers_delete, whereas
		// deleteQunMember sends one "userid" to imqunmember_delete.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("userids", userId);
		String url = "http://api.example/Client/imqunmembers_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqunmembers_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	
	public static void deleteQunMember(AppContext appContext, String qunId, String userId) throws AppException {
		// Single-member removal keyed by "userid"; see deleteQunMemberS for several at once.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("userid", userId);
		String url = "http://api.example/Client/imqunmember_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqunmember_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 删除分组
	 */
	public static void deleteGroup(AppContext appContext, String id) throws AppException {
		// Removes the group with the given id; the reply carries nothing the caller needs beyond
		// success.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/imgroup_delete";

		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroup_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 删除群
	 */
	public static void deleteQun(AppContext appContext, String id) throws AppException {
		// Removes the group chat with the given id; a failure status or rtnval surfaces as
		// AppException.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/imqun_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 删除分组成员
	 */
	public static void deleteGroupMember(AppContext appContext, String userId, String groupId) throws AppException {
		// Arguments come user first, then group, the reverse of addGroupMembers. A swapped call
		// still compiles because both are Strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupid", groupId);
		params.put("userid", userId);
		String url = "http://api.example/Client/imgroupmember_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmember_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<GroupMember> groupMembersGetAll(AppContext appContext) throws AppException {
		// Fetches all group memberships of the session user at once. Both branches return the same
		// list, which is empty when data.list is empty.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/imgroupmembers_getall";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmembers_getall";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<GroupMember> groupMembers = new ArrayList<GroupMember>();
			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					groupMembers.add(GroupMember.parse(appContext, node));
				}
				return groupMembers;
			} else {
				return groupMembers;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<GroupMember> groupMembersGets(AppContext appContext, String groupId) throws AppException {
		// Members of one group, parsed from data.list in server order.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupid", groupId);
		String url = "http://api.example/Client/imgroupmembers_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroupmembers_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<GroupMember> groupMembers = new ArrayList<GroupMember>();

			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					groupMembers.add(GroupMember.parse(appContext, node));
				}
				return groupMembers;
			} else {
				return groupMembers;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<Group> groupingGets(AppContext appContext) throws AppException {
		// Lists the session user's groups from data.list through Group.parse.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/imgroup_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroup_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Group> groups = new ArrayList<Group>();

			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					groups.add(Group.parse(appContext, node));
				}
				return groups;
			} else {
				return groups;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<Qun> qunGets(AppContext appContext) throws AppException {
		// Lists the session user's group chats from data.list through Qun.parse.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/imqun_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Qun> quns = new ArrayList<Qun>();

			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					quns.add(Qun.parse(appContext, node));
				}
				return quns;
			} else {
				return quns;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void qunMembersJoin(AppContext appContext, String qunId) throws AppException {
		// The Qun parsed from the reply is discarded. The parse still runs, so a reply that
		// Qun.parse rejects is reported as a failure even though the join request was sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		String url = "http://api.example/Client/imqunmembers_join";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqunmembers_join";
		}
		try {
			Qun.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<QunMember> qunMembersGets(AppContext appContext, String qunId) throws AppException {
		// Members of one group chat, each built with QunMember.parse from data.list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		String url = "http://api.example/Client/imqunmembers_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqunmembers_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<QunMember> qunMembers = new ArrayList<QunMember>();

			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					qunMembers.add(QunMember.parse(appContext, node));
				}
				return qunMembers;
			} else {
				return qunMembers;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	public static Qun qunInfoGet(AppContext appContext, String qunId) throws AppException {
		// Looks a group chat up by its id; qunInfoGetByNo does the same by its number.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		String url = "http://api.example/Client/imqun_getinfo";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_getinfo";
		}
		try {
			return Qun.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	public static Qun qunInfoGetByNo(AppContext appContext, String no) throws AppException {
		// Looks a group chat up by its number sent as "no", and parses the whole data node as a
		// Qun.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("no", no);
		String url = "http://api.example/Client/imqun_getinfobyno";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/imqun_getinfobyno";
		}
		try {
			return Qun.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 从本公司用户中批量添加联系人
	 */
	public static List<Contactor> contactorAddFromMyCompanyUsers(AppContext appContext, String contactorids)
			throws AppException {
		// The selected ids go as one string under "userids"; each element of data.list becomes a
		// new Contactor.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userids", contactorids);
		String url = "http://api.example/Client/contactors_addfrommycompanyusers";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactors_addfrommycompanyusers";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Contactor> newPhoneBooks = new ArrayList<Contactor>();
			for (JsonNode node : nodes) {
				newPhoneBooks.add(Contactor.parse(appContext, node));
			}
			return newPhoneBooks;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 添加到通讯录中
	 */
	public static Contactor contactorAddFromPhoneContacts(AppContext appContext, String name, String mail, String phone)
			throws AppException {
		// Creates a contact from phone-book fields and returns the Contactor the server sends back
		// in data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("mail", mail);
		params.put("phone", phone);
		String url = "http://api.example/Client/contactor_addfromphonecontacts";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_addfromphonecontacts";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			return Contactor.parse(appContext, json);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Contactor contactorAddFromSearch(AppContext appContext, String uid) throws AppException {
		// Adds a user found by search, by user id, and returns the resulting Contactor.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", uid);
		String url = "http://api.example/Client/contactor_addfromsearch";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_addfromsearch";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			return Contactor.parse(appContext, json);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void contactorDelete(AppContext appContext, String uid) throws AppException {
		// The user id is sent under the key "contactoruserid"; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contactoruserid", uid);
		String url = "http://api.example/Client/contactor_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<ValidateActivity.NewFriend> contactsAssistantInfo_GetList(AppContext appContext) throws AppException {
		// Each element of data.list is parsed without the context, through
		// ValidateActivity.NewFriend.parse.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/contactsassistantinfo_getlist";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactsassistantinfo_getlist";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<ValidateActivity.NewFriend> newFriends = new ArrayList<ValidateActivity.NewFriend>();

			for (JsonNode node : nodes) {
				newFriends.add(ValidateActivity.NewFriend.parse(node));
			}
			return newFriends;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 接受联系人申请
	 */
	public static void contactorAccept1(AppContext appContext, String uid, String id) throws AppException {
		// Both the user id and the assistant entry id are needed, so the server can settle the
		// matching request.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", uid);
		params.put("contactsAssistantId", id);
		String url = "http://api.example/Client/contactor_accept1";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_accept1";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 邀请添加联系人
	 */
	public static Contactor contactorInvite1(AppContext appContext, String uid) throws AppException {
		// Unlike contactorGet, the Contactor sits under data.contactor rather than being the whole
		// data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", uid);
		String url = "http://api.example/Client/contactor_invite1";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_invite1";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			return Contactor.parse(appContext, json.get("contactor"));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 发出邮箱邀请
	 */
	public static JsonNode contactorSendInviteM(AppContext appContext, String address) throws AppException {
		// Returns the raw data node so the caller can read whatever the server reports about the
		// mail invite.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mailaddress", address);
		String url = "http://api.example/Client/contactor_sendinvitem";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_sendinvitem";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 发出邀请
	 */
	public static JsonNode contactorInvite(AppContext appContext, String target, String text, String source)
			throws AppException {
		// target, text and source are passed straight through; the raw data node is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("target", target);
		params.put("text", text);
		params.put("source", source);
		String url = "http://api.example/Client/contactor_invite";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_invite";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取相关用户
	 */
	public static List contactorGetRelativeUsers(AppContext appContext) throws AppException {
		// Returns a raw List filled by Contactor.parseRelative, one entry per element of
		// data.list.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/contactor_getrelativeusers";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_getrelativeusers";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List contactors = new ArrayList();
			for (JsonNode node : nodes) {
				contactors.add(Contactor.parseRelative(appContext, node));
			}
			return contactors;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 搜索联系人朋友
	 */
	public static JsonNode contactorSearch(AppContext appContext, String name) throws AppException {
		// Returns the raw data node so the caller decides how to read the search hits.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", name);
		String url = "http://api.example/Client/contactor_search";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_search";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取联系人
	 */
	public static Contactor contactorGet(AppContext appContext, String uid) throws AppException {
		// Fetches a contact by user id from contactor_get; userInfoGet reads any user from
		// imuser_get with the same parser.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", uid);
		String url = "http://api.example/Client/contactor_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_get";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			return Contactor.parse(appContext, json);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取用户信息
	 */
	public static Contactor userInfoGet(AppContext appContext, String userId) throws AppException {
		// Same Contactor.parse as contactorGet but against imuser_get.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		String url = "http://api.example/Client/imuser_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imuser_get";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			return Contactor.parse(appContext, json);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 改变标签备注
	 */
	public static void contactor_LableStore(AppContext appContext, String uid, String label) throws AppException {
		// Stores the label text for the contact with this user id; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", uid);
		params.put("label", label);
		String url = "http://api.example/Client/contactor_storelabel";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_storelabel";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取联系人列表
	 */
	public static List<Contactor> contactorsGet(AppContext appContext) throws AppException {
		// Each element of data.list becomes a Contactor, in server order.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/contactors_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactors_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Contactor> contactors = new ArrayList<Contactor>();
			for (JsonNode node : nodes) {
				contactors.add(Contactor.parse(appContext, node));
			}
			return contactors;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 创建或保存分组
	 */
	public static Group storeGroup(AppContext appContext, String id, String name) throws AppException {
		// Sends id and name and returns the Group as the server sends it back in data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("name", name);
		String url = "http://api.example/Client/imgroup_store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imgroup_store";
		}
		try {
			return Group.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 创建或保存群
	 */
	public static Qun storeQun(AppContext appContext, String id, String name, String description, String canEveryoneAddMember) throws AppException {
        // Short form that fixes ispublic "false", needvalidate "true" and isinvisible "false". All
        // flags travel as strings.
        return storeQun(appContext, id, name, "false", "true", "false", description, canEveryoneAddMember);
	}
	
	/**
	 * 创建或保存群
	 */
	public static Qun storeQun(AppContext appContext, String id, String name, String isPublic,
            String needValidate, String isInvisible, String description, String canEveryoneAddMember)
            throws AppException {
		// Full form: every flag is a String because _post sends all values as text. The Qun
		// returned is parsed from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("name", name);
		params.put("ispublic", isPublic);
		params.put("needvalidate", needValidate);
		params.put("isinvisible", isInvisible);
		params.put("description", description);
		params.put("canEveryoneAddMember", canEveryoneAddMember);
		String url = "http://api.example/Client/imqun_store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_store";
		}
		try {
			return Qun.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 通知代办任务
	 */
	public static JsonNode todoNotice(AppContext appContext, String ids, String userName, String todoId,
			String leaveWord) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("toids", ids);
		params.put("tonames", userName);
		params.put("todoid", todoId);
		params.put("leaveword", leaveWord);
		String url = "http://api.example/Client/todo_notice";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/todo_notice";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 会话(群、联系人等等)列表
	 */
	public static List<Conversation> conversation_get(AppContext appContext) throws AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Always uses the plain-http URL. Each element of data.list becomes a Conversation.
		String url = "http://api.example/Client/conversation_get";
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Conversation> conersations = new ArrayList<Conversation>();
			for (JsonNode node : nodes) {
				conersations.add(Conversation.parse(appContext, node));
			}
			return conersations;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 群消息分页搜索
	 * */
	public static List<MessageModel> messagesSearchPage(AppContext appContext, int begin,
			int end, String toId, String keyword) throws AppException {
		// conversationType is fixed to "qun", and type and location go out empty. data.max is read
		// first because parseMessageHistory takes it for every message.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", begin);
		params.put("end", end);
		params.put("conversationType", "qun");
		params.put("keyWord", keyword);
		params.put("type", "");
		params.put("location", "");
		params.put("toId", toId);
		String url = "http://api.example/Client/searchpagepushmessages";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/searchpagepushmessages";
		}
		try {
			JsonNode response = _toJson(_post(appContext, url, params, null));
			int max = response.get("max").asInt();
			List<JsonNode> nodes = response.get("list").asList();
			List<MessageModel> messages = new ArrayList<MessageModel>();
			for (JsonNode node : nodes) {
				// Inserting at index 0 reverses server order, so a reply [m1, m2, m3] yields [m3,
				// m2, m1].
				messages.add(0, MessageModel.parseMessageHistory(appContext, node, max));
			}
			return messages;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 会话(群、联系人等等)消息搜索(最近N天)
	 */
	public static List<MessageModel> messagesSearchRecent(AppContext appContext, int begin, int end, int days,
			String toId, String keyword) throws AppException {
		// Same flow as messagesSearchPage with a days window and conversationId in place of the
		// fixed fields. The order is reversed the same way.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", begin);
		params.put("end", end);
		params.put("days", days);
		params.put("conversationId", toId);
		params.put("keyWord", keyword);
		String url = "http://api.example/Client/searchrecentmessages";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/searchrecentmessages";
		}
		try {
			JsonNode response = _toJson(_post(appContext, url, params, null));
			int max = response.get("max").asInt();
			List<JsonNode> nodes = response.get("list").asList();
			List<MessageModel> messages = new ArrayList<MessageModel>();
			for (JsonNode node : nodes) {
				messages.add(0, MessageModel.parseMessageHistory(appContext, node, max));
			}
			return messages;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取某时间之后的最新消息
	 */
	public static MessageNewModel getMessageLast(AppContext appContext, String lastTime) throws AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// clienttype "m" and the caller's lasttime are sent, and the whole data node goes to
		// MessageNewModel.parse.
		params.put("clienttype", "m");
		try {
			params.put("lasttime", lastTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = "http://api.example/Client/message_getlastmessages";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_getlastmessages";
		}
		try {
			return MessageNewModel.parse(appContext, _toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	public static List searchUserList(AppContext appContext, String keyWord) throws AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", keyWord);
		// Uses the /User/ path rather than /Client/ and hands the whole data node to
		// SortModel.parseList.
		String url = "http://api.example/User/searchmobile";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/User/searchmobile";
		}
		try {
			return SortModel.parseList(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 最后消息时间获取
	 */
	public static String getMessageLastTime(AppContext appContext) throws AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// clienttype "m" selects this client kind. The activity time comes back as a string.
		params.put("clienttype", "m");
		String url = "http://api.example/Client/message_getclientactivity";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_getclientactivity";
		}
		try {
			JsonNode jObj = _toJson(_post(appContext, url, params, null));
			String time = "";
			try {
				// A missing or unreadable field gives "" rather than an error, so callers must
				// treat "" as "no time known".
				time = jObj.getString("lastactivitytime");
			} catch (Exception ee) {
			}

			return time;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 消息接收客户端已接收通知服务器信息
	 */
	public static String messageReadSend(AppContext appContext, String toUserId, String messageIds) throws AppException {
		// Returns data.toString(), so the caller gets the data node as text rather than a parsed
		// value.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("touserid", toUserId);
		params.put("messageids", messageIds);
		String url = "http://api.example/Client/messagereadinfo_store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/messagereadinfo_store";
		}
		try {
			return _toJson(_post(appContext, url, params, null)).toString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 扫码登录，请求二维码中的地址
	 */
	public static boolean QrcodeLogin(AppContext appContext, String id) {
		// Posts to the URL read from the QR code, but only when its host is api.example, compared
		// case-insensitively. Any failure, including a malformed URL, yields false, and this
		// method never throws.
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// The host check keeps the session cookie that _post attaches from being sent to any
			// other host named in a scanned code.
			if (!"api.example".equalsIgnoreCase(new URL(id).getHost())) {
				return false;
			}
			_toJson(_post(appContext, id, params, null));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 发送消息
	 */
	public static List<MessageModel> messageSend(AppContext appContext, String content, String toIds, int deleteperiod)
			throws AppException {
		// Plain text message: type "text" and an empty message id.
		return messageSend(appContext, content, toIds, "text", deleteperiod, "");
	}

	/**
	 * 发送带类型的消息
	 */
	public static List<MessageModel> messageSend(AppContext appContext, String content, String toIds, String type,
			int deleteperiod) throws AppException {
		// Typed message with an empty message id.
		return messageSend(appContext, content, toIds, type, deleteperiod, "");
	}

	/**
	 * 发送带类型的消息
	 */
	public static List<MessageModel> messageSend(AppContext appContext, String content, String toIds, String type,
			int deleteperiod, String messageId) throws AppException {
		// deleteperiod is an int sent as decimal text. Each element of data.list becomes a
		// MessageModel, in server order.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", content);
		params.put("toids", toIds);
		params.put("deleteperiod", deleteperiod);
		params.put("type", type);
		params.put("messageid", messageId);
		String url = "http://api.example/Client/message_send";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_send";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			for (JsonNode node : nodes) {
				messageModels.add(MessageModel.parse(appContext, node));
			}
			return messageModels;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 分享消息
	 */
	public static JsonNode messageShare(AppContext appContext, String toids, String conversationtype, String title,
            String type, String location, String recordUrl, String record, String extramessage, String deletePeriod,
            String objTitle, String objDesc) throws AppException {
		// recordUrl is sent under the key "needrecord", and the raw data node comes back to the
		// caller.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("toids", toids);
		params.put("conversationtype", conversationtype);
		params.put("messagetitle", title);
		params.put("type", type);
		params.put("location", location);
		params.put("needrecord", recordUrl);
		params.put("record", record);
		params.put("extramessage", extramessage);
		params.put("deleteperiod", deletePeriod);
		params.put("objtitle", objTitle);
		params.put("objdesc", objDesc);
		String url = "http://api.example/Client/message_share";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_share";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 删除消息
	 */
	public static void message_Delete(AppContext appContext, String id, String conversationid) throws AppException {
		// The single id goes under "ids" and the conversation id under "parentid".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", id);
		params.put("parentid", conversationid);
		String url = "http://api.example/Client/message_delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取消息
	 */
	public static List<MessageModel> message_Get(AppContext appContext, String id) throws AppException {
		// Fetches a message by id over the https-aware URL. Both branches return the same list,
		// which is empty when data.list is empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/message_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_get";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			if (nodes != null && nodes.size() > 0) {
				for (JsonNode node : nodes) {
					messageModels.add(MessageModel.parse(appContext, node));
				}
				return messageModels;
			} else {
				return messageModels;
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

    /**
     * 打开阅后即焚消息，返回服务器的 rtnval，解析失败时为0
     */
    public static int readDeleteCheck(AppContext appContext, String messageId) throws AppException {
        // Returns 0 unless data holds an "rtnval" field readable as an int; the field is read
        // inside data, not from the outer envelope _toJson has already checked.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageid", messageId);
        String url = "http://api.example/Client/message_openyhjfmessage";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/message_openyhjfmessage";
        }

        JsonNode json;
        int result;
        try {
            json = _toJson(_post(appContext, url, params, null));
            // Set before the second try so the method returns 0 when reading the field fails.
            result = 0;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
        try {
            // Read failures are ignored on purpose, which keeps the 0 default.
            result = json.get("rtnval").asInt();
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean qundocSend(String id) throws AppException {
        // Uses the global AppContext both for the https choice and for the request.
        Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String httpUrl = "http://api.example/Client/QunDoc_Send";
		boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_Send";
        }
        String url = httpUrl;
        JsonNode jb = null;
        try {
        	jb = _toJson(_post(AppContext.getAppContext(), url, params, null));
        	LogUtil.logError("qundocSend : "+jb);
        	// Defaults to true: data is read as a boolean only when it is present, non-empty, not
        	// the text "null" and not JSON null.
        	boolean up = true;
        	if (jb!=null&&!"".equals(jb.asString())&&!"null".equals(jb.asString())){
				if (!jb.isNull()) {
					up = jb.asBoolean();
				}
			}
			return up;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
    }
    
	public static boolean QunDoc_ClickComment(String id, String content, String type) throws AppException {
		// Same true-by-default reading of data as qundocSend, for a comment sent with a type.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("type", type);
		params.put("content", content);
		String httpUrl = "http://api.example/Client/QunDoc_ClickComment";
		boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_ClickComment";
        }
        String url = httpUrl;
        JsonNode jb = null;
        try {
        	jb = _toJson(_post(AppContext.getAppContext(), url, params, null));
        	LogUtil.logError("QunDoc_ClickComment : "+jb);
        	boolean up = true;
        	if (jb!=null&&!"".equals(jb.asString())&&!"null".equals(jb.asString())){
				if (!jb.isNull()) {
					up = jb.asBoolean();
				}
			}
			return up;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

    public static boolean QunDoc_ClickShare(String id, String type) throws AppException {
        // Same true-by-default reading of data as qundocSend, for a share click.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("type", type);
        String httpUrl = "http://api.example/Client/QunDoc_ClickShare";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_ClickShare";
        }
        String url = httpUrl;
        JsonNode jb = null;
        try {
            jb = _toJson(_post(AppContext.getAppContext(), url, params, null));
            LogUtil.logError("QunDoc_ClickShare : "+jb);
            boolean up = true;
            if (jb!=null&&!"".equals(jb.asString())&&!"null".equals(jb.asString())){
				if(!jb.isNull()) {
					up = jb.asBoolean();
				}
			}
			return up;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
    }
	
	/**
	 * 分页获取群云档评论
	 */
	public static CommentPage QunDoc_GetComments(String id, int pageIndex, int pageSize) throws AppException {
		// Returns null when data is empty, the text "null" or JSON null; otherwise
		// CommentPage.parseCommentPage builds the page.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		String httpUrl = "http://api.example/Client/QunDoc_GetComments";
		boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_GetComments";
        }
        String url = httpUrl;
        JsonNode jb = null;
        CommentPage commentPage = null ;
        try {
        	jb = _toJson(_post(AppContext.getAppContext(), url, params, null));
        	LogUtil.logError("QunDoc_GetComments : "+jb);
			if (jb!=null&&!"".equals(jb.asString())&&!"null".equals(jb.asString())){
				if(!jb.isNull()) {
					commentPage = CommentPage.parseCommentPage(jb);
				}
			}
			return commentPage;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String getLyyVideo(String id) {
		return "";
	}

	public static List IndexProducts_hotWords(AppContext ac,
			String type) throws AppException {
		// Passes the whole data node to HotBean.parse and logs every failure before rethrowing or
		// wrapping it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		String url = "http://api.example/client/IndexProducts_hotWords";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/IndexProducts_hotWords";
		}
		try {
			return HotBean.parse(_toJson(_post(ac, url, params, null)));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList storage_files(AppContext appContext, String key, String path, int begin, int end)
            throws AppException {
		// Always uses the plain-http URL. FileItem2.parseFilePage turns data into an IndexedList
		// page.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path", path);
		params.put("begin", begin);
		params.put("end", end);
		try {
			return FileItem2.parseFilePage(_toJson(_post(appContext, "http://api.example/client/Storage_files", params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

    /**
     * 搜索会议列表
     */
    public static List getMeetingList(AppContext appContext, int begin, int end,
                                             String query) throws AppException {
        // The keyword is sent as "keyword", and data.list is handed to Meeting.parse as a list of
        // nodes.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", begin);
        params.put("end", end);
        params.put("keyword", query);
        String url = "http://api.example/Client/conference_search";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/conference_search";
        }

        try {
            JsonNode node = _toJson(_post(appContext, url, params, null));
            return Meeting.parse(node.getList("list"));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static JsonNode storage_template(AppContext appContext, int begin, int end) throws AppException {
        // Returns the raw data node of the template listing for the window begin to end, over
        // plain http.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", begin);
        params.put("end", end);
        try {
            return _toJson(_post(appContext, "http://api.example/client/Storage_template", params, null));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static ServiceItem BusinessBegin_get(AppContext appContext, String busi_id) throws AppException {
        // The whole data node becomes one ServiceItem. Failures are logged before being rethrown
        // or wrapped.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", busi_id);
        String Url = "http://api.example/client/BusinessBegin_get";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext))
            Url = "https://api.example/client/BusinessBegin_get";
        try {
            JsonNode node = _toJson(_post(appContext, Url, params, null));

            // 生成ServiceItem
            return ServiceItem.parse(node);
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static IndexedList BusinessBegin_list(AppContext appContext, int begin, int count) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The end sent is begin + count, so begin 20 with count 10 sends begin 20 and end 30.
        params.put("end", begin + count);
        params.put("begin", begin);
        String Url = "http://api.example/client/BusinessBegin_list";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext))
            Url = "https://api.example/client/BusinessBegin_list";
        try {
            JsonNode node = _toJson(_post(appContext, Url, params, null));
            // data.max is the total the server reports and goes into the IndexedList beside the
            // parsed page.
            int max = node.get("max").asInt();

            List<JsonNode> nodes = node.get("list").asList();
            List<BusinessBeginItem> items = new ArrayList<BusinessBeginItem>();

            if (nodes.size() > 0) {
                for (JsonNode json : nodes) {
                    items.add(BusinessBeginItem.parse(json));
                }
            }

            return new IndexedList(items, max);
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static boolean BusinessBegin_pay(AppContext appContext, String busi_id, String pay_id) throws AppException {
        // Links a business item to a payment order id and returns data read as a boolean.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", busi_id);
        params.put("orderid", pay_id);
        String Url = "http://api.example/client/BusinessBegin_pay";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext))
            Url = "https://api.example/client/BusinessBegin_pay";
        try {
            JsonNode node = _toJson(_post(appContext, Url, params, null));
            return node.asBoolean();
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static List<CalendarEvent> calendar_events(AppContext appContext) throws AppException {
        // data is itself an array here, with no "list" wrapper, and each element becomes a
        // CalendarEvent.
        Map<String, Object> params = new HashMap<String, Object>();
        String Url = "http://api.example/client/Calendar_events";
        try {
            JsonNode json = _toJson(_post(appContext, Url, params, null));
            List<JsonNode> eventJsons = json.asList();
            List<CalendarEvent> events = new ArrayList<CalendarEvent>();
            for (JsonNode node : eventJsons) {
                events.add(CalendarEvent.parse(node));
            }
            return events;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static CalendarEvent calendarevent_get(AppContext appContext, String id) throws AppException {
        // Reads one event by id; the whole data node goes to CalendarEvent.parse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        String Url = "http://api.example/Client/calendarevent_get";
        try {
            JsonNode json = _toJson(_post(appContext, Url, params, null));
            return CalendarEvent.parse(json);
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    public static List<CalendarEvent> calendarevent_getbydate(AppContext appContext) throws AppException {
        // No fields are sent, so the date range is whatever the server applies for the session
        // user. Events come from data.list.
        Map<String, Object> params = new HashMap<String, Object>();
        String Url = "http://api.example/Client/calendarevent_getbydate";
        try {
            JsonNode json = _toJson(_post(appContext, Url, params, null));
            List<JsonNode> eventJsons = json.get("list").asList();
            List<CalendarEvent> events = new ArrayList<CalendarEvent>();
            for (JsonNode node : eventJsons) {
                events.add(CalendarEvent.parse(node));
            }
            return events;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }


    public static CalendarEvent calendarevent_store(AppContext appContext,CalendarEvent calendarEvent) throws AppException {
        // All 15 fields are sent. A null getter result goes out as the text "null" because _post
        // uses String.valueOf. The stored event comes back from data.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", calendarEvent.getId());
        params.put("title", calendarEvent.getTitle());
        params.put("starttime", calendarEvent.getStartTime());
        params.put("endtime", calendarEvent.getEndTime());
        params.put("parentid", calendarEvent.getParentId());
        params.put("type", calendarEvent.getType());
        params.put("url", calendarEvent.getUrl());
        params.put("companyid", calendarEvent.getCompanyId());
        params.put("sourceid", calendarEvent.getSourceId());
        params.put("eventtype", calendarEvent.getEventType());
        params.put("importantrate", calendarEvent.getImportantRate());
        params.put("isalert", calendarEvent.getIsAlert());
        params.put("aheadoftime", calendarEvent.getAheadOfTime());
        params.put("persons", calendarEvent.getPersons());
        params.put("done", calendarEvent.getDone());
        String Url = "http://api.example/Client/calendarevent_store";
        try {
            JsonNode json = _toJson(_post(appContext, Url, params, null));
            return CalendarEvent.parse(json);
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }


    public static List<CalendarEvent> calendarevent_store(AppContext appContext, List<CalendarEvent> calendarEvents) throws AppException {
        // One request per event, in list order. The first failure aborts the loop: events stored
        // before it stay stored on the server, but their parsed results are not returned.
        List<CalendarEvent> result = new ArrayList<>();
        try {
            for(int i=0;i<calendarEvents.size();i++){
                CalendarEvent calendarEvent = calendarEvents.get(i) ;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", calendarEvent.getId());
                params.put("title", calendarEvent.getTitle());
                params.put("starttime", calendarEvent.getStartTime());
                params.put("endtime", calendarEvent.getEndTime());
                params.put("parentid", calendarEvent.getParentId());
                params.put("type", calendarEvent.getType());
                params.put("url", calendarEvent.getUrl());
                params.put("companyid", calendarEvent.getCompanyId());
                params.put("sourceid", calendarEvent.getSourceId());
                params.put("eventtype", calendarEvent.getEventType());
                params.put("importantrate", calendarEvent.getImportantRate());
                params.put("isalert", calendarEvent.getIsAlert());
                params.put("aheadoftime", calendarEvent.getAheadOfTime());
                params.put("persons", calendarEvent.getPersons());
                params.put("done", calendarEvent.getDone());
                String Url = "http://api.example/Client/calendarevent_store";
                JsonNode json = _toJson(_post(appContext, Url, params, null));
                CalendarEvent newNot = CalendarEvent.parse(json);
                result.add(newNot) ;
            }
            return result ;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    /**
     * 分享日历事件
     * */
    public static JsonNode calendarShare(AppContext appContext,String ids,String userName, String eventId,String calenderName) throws AppException {
        // ids and names are parallel strings; the event id goes as "calendarId" and its name as
        // "content".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        params.put("names", userName);
        params.put("calendarId", eventId);
        params.put("content", calenderName);
        String Url = AppContextAttach.getInstance().isHttpsLogin(appContext)
                ? "https://api.example/Client/calendarshare" : "http://api.example/Client/calendarshare";
        try {
            return _toJson(_post(appContext, Url, params, null));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    
    public static int qundocClickUP(String id) throws AppException {
        // Returns data.up as an int, read with getInt.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        String httpUrl = "http://api.example/Client/QunDoc_ClickUp";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_ClickUp";
        }
        String url = httpUrl;
        try {
            return _toJson(_post(AppContext.getAppContext(), url, params, null)).getInt("up");
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static String QunDoc_GetDescrible(String id) throws AppException {
        // Returns the "description" field of data.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        String httpUrl = "http://api.example/Client/QunDoc_GetDescription";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_GetDescription";
        }
        String url = httpUrl;
        try {
            JsonNode json = _toJson(_post(AppContext.getAppContext(), url, params, null));
            return json.getString("description");
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    
    
    public static JsonNode QunDoc_GetEditInfo(String id) throws AppException {
        // Returns the raw data node holding the edit information for this document id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        String httpUrl = "http://api.example/Client/QunDoc_GetEditInfo";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_GetEditInfo";
        }
        String url = httpUrl;
        try {
            return _toJson(_post(AppContext.getAppContext(), url, params, null));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    
    public static JsonNode QunDoc_SearchQunDocsByKeyword(String key,String qunIds,int begin,int end) throws AppException {
        // qunIds is one string covering several chats, and the raw data node is returned for the
        // caller to page through.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", key);
        params.put("qunids", qunIds);
        params.put("begin", begin);
        params.put("end", end);
        LogUtil.logError((begin+" -  "+end+" key : "+ key+"  "+qunIds));
        AppContext ac = AppContext.getAppContext();
        String url = "http://api.example/Client/QunDoc_SearchQunDocsByKeyword";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(ac);
        if (isHttps) {
            url = "https://api.example/Client/QunDoc_SearchQunDocsByKeyword";
        }
        try {
        	return _toJson(_post(ac, url, params, null));
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static JsonNode QunDoc_StoreDescription(AppContext ac,String id, String message) throws AppException {
        // Saves the description text for document id and returns the raw data node.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("description", message);
        String httpUrl = "http://api.example/Client/QunDoc_StoreDescription";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(ac);
        if (isHttps) {
            httpUrl = "https://api.example/Client/QunDoc_StoreDescription";
        }
        String url = httpUrl;
        try {
            return _toJson(_post(ac, url, params, null));
        } catch (Exception e) {
        	if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    /**
     * 拷贝群云档
     * */
    public static void qunDoc_Copy(AppContext appContext, String qundocid, String place, String deviceId,String name)
            throws AppException {
        // Copies a document under the new title, with the edit place and device recorded by the
        // server.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", qundocid);
        params.put("editplace", place);
        params.put("editdevice", deviceId);
        params.put("title", name);
        String url = "http://api.example/Client/qundoc_copy";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/qundoc_copy";
        }
        try {
            _toJson(_post(appContext, url, params, null));
        } catch (Exception ex) {
            if (ex instanceof AppException)
                throw (AppException) ex;
            throw AppException.network(ex);
        }
    }
    
    /**
     * 群云档的共享对象列表
     * */
	public static List<QunDocPartner> qunDoc_ShareList(AppContext appContext, String qundocid) throws AppException {
		// Each element of data.list becomes a QunDocPartner.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qundocid);
		String url = "http://api.example/Client/qundoc_sharelist";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundoc_sharelist";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<QunDocPartner> qunDocPartners = new ArrayList<QunDocPartner>();
			for (JsonNode node : nodes) {
				qunDocPartners.add(QunDocPartner.parse(node));
			}
			return qunDocPartners;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
    /**
     * 共享群云档
     * */
	public static boolean qunDocShare(AppContext appContext, String qunId, String qunDocId, String qunDocType,
			String toType) throws AppException {
		// Returns true whenever the call passes the success check and never returns false; any
		// failure arrives as AppException instead.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunId);
		params.put("qundocid", qunDocId);
		params.put("qundoctype", qunDocType);
		params.put("totype", toType);
		String url = "http://api.example/Client/QunDoc_Share";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/QunDoc_Share";
		}
		JsonNode jb = null;
		try {
			jb = _toJson(_post(appContext, url, params, null));
			LogUtil.logError("qunDocShare : " + jb);
			return true;

		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}


	public static List<QunDoc> qunDocSearch(AppContext appContext, String qunid, String type, int begin,
			int end) throws AppException {
		// Lists documents of one chat and type for the window begin to end, one QunDoc per element
		// of data.list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qunid", qunid);
		params.put("type", type);
		params.put("begin", begin);
		params.put("end", end);
		String url = "http://api.example/Client/QunDoc_SearchQunDocs";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/QunDoc_SearchQunDocs";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();

			List<QunDoc> events = new ArrayList<QunDoc>();
			for (JsonNode json : nodes) {
				events.add(QunDoc.parse(json));
			}
			return events;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	

	public static List<QunDoc> qunDocSearchByCreator(AppContext appContext, String type, int begin, int end)
			throws AppException {
		// Same parsing as qunDocSearch, for documents the session user created.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("begin", begin);
		params.put("end", end);
		String url = "http://api.example/Client/qundoc_searchqundocbycreator";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundoc_searchqundocbycreator";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<QunDoc> events = new ArrayList<QunDoc>();
			for (JsonNode json : nodes) {
				events.add(QunDoc.parse(json));
			}
			return events;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 我参与的群云档列表
	 */
	public static List<QunDoc> qunDocSearchByParticipator(AppContext appContext, String type, int begin,
			int end) throws AppException {
		// Same parsing as qunDocSearch, for documents the session user takes part in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("begin", begin);
		params.put("end", end);
		String url = "http://api.example/Client/qundoc_searchqundocbyparticipator";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundoc_searchqundocbyparticipator";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<QunDoc> events = new ArrayList<QunDoc>();
			for (JsonNode json : nodes) {
				events.add(QunDoc.parse(json));
			}
			return events;
		} catch (Exception ex) {
			if (ex instanceof AppException)
				throw (AppException) ex;
			throw AppException.network(ex);
		}
	}

    public static List getQunProjectfiles(AppContext appContext, String qunDocId, String parentId, String keyStr, int pageIndex, int pageSize) throws AppException {
        // The request is a GET whose query string is built by hand. Only keyStr is encoded,
        // through the single-argument URLEncoder.encode with the platform default charset, and
        // String.valueOf turns a null key into "null". The params map is not sent. Items come from
        // data.Items.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", qunDocId);
        params.put("key", keyStr);
        params.put("folderId", parentId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        String url = "http://api.example/storage/api/File/GetFiles?uid="+qunDocId+"&key="+URLEncoder.encode(String.valueOf(keyStr))+"&folderId="+parentId+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        try {
            JsonNode node = _toJson(ApiClientSimple.http_get(url));
            List<JsonNode> nodes = node.get("Items").asList();
            List<RemoteStoreage> stores = new ArrayList<RemoteStoreage>() ;
            for(JsonNode node1 : nodes){
                stores.add(RemoteStoreage.parse(node1)) ;
            }
            return stores;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static String getQunShareURL(AppContext appContext, String qunId) throws AppException {
        // Returns data.toString(), so the link comes back as the node's text form.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", qunId);
        String url = "http://api.example/Client/imqun_getshareurl";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/imqun_getshareurl";
        }
        try {
            JsonNode node = _toJson(_post(appContext, url, params, null));
            return node.toString();
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    
    public static String getRecommendNo() throws AppException {
        // The uid sent comes from LoginUtil.getLoginUid2, and data read as a string is returned.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",LoginUtil.getLoginUid2());
        String url = "http://api.example/client/GetInviteUserNo";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            url = "https://api.example/client/GetInviteUserNo";
        }

        try {
            JsonNode node = _toJson(_post(AppContext.getAppContext(), url, params, null));
            return node.asString();
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }
    
    public static void setRecommendNo(String code) throws AppException {
        // Sends the invite code under "no"; only success is checked, and failures are logged
        // first.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("no", code);
        String url = "http://api.example/client/SetInviteUserNo";
        boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext());
        if (isHttps) {
            url = "https://api.example/client/SetInviteUserNo";
        }

        try {
            _toJson(_post(AppContext.getAppContext(), url, params, null));
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    public static PhoneContactsNewModel syncPhoneContacts(AppContext appContext, String phoneContactsInfo)
            throws AppException, SocketTimeoutException, HttpException {
        // Also rethrows SocketTimeoutException and HttpException as themselves, matching its
        // throws clause. The two lists data.phonecontacts and data.contactors are parsed into one
        // PhoneContactsNewModel.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phonecontactsinfo", phoneContactsInfo);
        String url = "http://api.example/Client/contactor_syncphonecontacts";
        if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
            url = "https://api.example/Client/contactor_syncphonecontacts";
        }
        try {
            JsonNode json = _toJson(_post(appContext, url, params, null));
            List<JsonNode> nodes = json.get("phonecontacts").asList();
            List<JsonNode> contactors = json.get("contactors").asList();

            List<PhoneContactsData> phoneBooks = new ArrayList<PhoneContactsData>();
            if (nodes != null && nodes.size() > 0) {
                for (JsonNode node : nodes) {
                    phoneBooks.add(PhoneContactsData.parse(appContext, node));
                }
            }
            List<Contactor> contactorsData = new ArrayList<Contactor>();
            if (contactors != null && contactors.size() > 0) {
                for (JsonNode node : contactors) {
                    contactorsData.add(Contactor.parse(appContext, node));
                }
            }
            PhoneContactsNewModel pcn = new PhoneContactsNewModel();
            pcn.setPhoneContactsDatas(phoneBooks);
            pcn.setContactors(contactorsData);
            return pcn;
        } catch (Exception e) {
            if (e instanceof AppException)
                throw (AppException) e;
            if (e instanceof SocketTimeoutException)
                throw (SocketTimeoutException) e;
            if (e instanceof HttpException)
                throw (HttpException) e;
            throw AppException.network(e);
        }
    }

	/**
	 * 网页内容回显
	 */
	public static String getViewURL(AppContext appContext, String fileno, String redirectUrl) {
		// Builds a URL without a request. fileno is appended as is, while the redirect URL is
		// encoded as UTF-8. For example "a b&c" becomes "a+b%26c".
		String url = "";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/redirectview";
		} else {
			url = "http://api.example/Client/redirectview";
		}
		url += "?viewkey=" + fileno;
		try {
			url += "&redirecturl=" + URLEncoder.encode(redirectUrl, UTF_8);
		} catch (UnsupportedEncodingException e) {
			// Fallback chain: the default-charset encoder if UTF-8 is rejected, and the raw text
			// for any other failure.
			url += "&redirecturl=" + URLEncoder.encode(redirectUrl);
		} catch (Exception e) {
			url += "&redirecturl=" + redirectUrl;
		}
		return url;
	}

	/**
	 * 元素附件资源的预览 viewattachment
	 */
	public static String getViewAttachmentURL(AppContext appContext, String fileno) {
		// Builds the preview URL with fileno appended without encoding; no request is made.
		String url = "";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/viewattachment";
		} else {
			url = "http://api.example/Client/viewattachment";
		}
		url += "?viewkey=" + fileno;
		return url;
	}
	
	public static void sendEmail(String addr, String title, String content) throws AppException {
        // Uses the global AppContext, and failures are logged before being rethrown or wrapped.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("address", addr);
        params.put("title", title);
        params.put("content", content);
        String url = "http://api.example/client/SendEmail";
        if (AppContextAttach.getInstance().isHttpsLogin(AppContext.getAppContext()))
            url = "https://api.example/client/SendEmail";
        try {
             _toJson(_post(AppContext.getAppContext(), url, params, null));
        } catch (Exception e) {
            LogUtil.logException(e);
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

	public static List<ProductItem> IndexProducts_getWordTemplates(AppContext ac, String type, String words) throws AppException {
		// Elements of data.list become ProductItem entries; both returns give the same, possibly
		// empty, list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("words", words);
		String url = "http://api.example/client/IndexProducts_getWordTemplates";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/IndexProducts_getWordTemplates";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(ac, url, params, null)).get("list").asList();
			List<ProductItem> productItems = new ArrayList<ProductItem>();
			if (nodes.size() > 0) {
				for (JsonNode node : nodes) {
					productItems.add(ProductItem.fromRecord(node));
				}
				return productItems;
			}
			return productItems;
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List Member_getUps(AppContext ac) throws AppException {
		// ObjectInstanceUtils.createList fills MemberUp objects from data.list, and the raw List
		// is returned.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/client/Member_getUps";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/Member_getUps";
		}
		try {
			return ObjectInstanceUtils.createList(_toJson(_post(ac, url, params, null)).get("list").asList(), MemberUp.class);
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static boolean Member_up(AppContext ac, String memberId, String orderId) throws AppException {
		// Applies the membership upgrade for the given payment order id and returns data read as a
		// boolean.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberid", memberId);
		params.put("orderid", orderId);
		String url = "http://api.example/client/Member_up";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/Member_up";
		}
		try {
			return _toJson(_post(ac, url, params, null)).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList SearchConversations(String keyword) throws AppException {
		// Each element of data.list becomes a ConversationSummary, and data.max gives the total in
		// the IndexedList.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		final AppContext ac = AppContext.getAppContext();
		String url = "http://api.example/Client/SearchConversations";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/Client/SearchConversations";
		}
		try {
			JsonNode response = _toJson(_post(ac, url, params, null));
			LogUtil.logError("SearchConversations : " + response);
			List summaries = new ArrayList();
			List<JsonNode> nodes = response.get("list").asList();
			for (JsonNode node : nodes) {
				summaries.add(ConversationSummary.fromRecord(node));
			}
			return new IndexedList(summaries, response.getInt("max"));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode User_Get(AppContext ac, String id) throws AppException {
		// Returns the raw data node for the user id, logging failures first.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/client/User_Get";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/User_Get";
		}
		try {
			return _toJson(_post(ac, url, params, null));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Vote VoteResultGet(AppContext ac, String id) throws AppException {
		// votewithchoices_get returns the vote with its choices, and Vote.parseResult reads the
		// tallies from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/votewithchoices_get";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/Client/votewithchoices_get";
		}
		try {
			return Vote.parseResult(_toJson(_post(ac, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static double Wallet_getCount(AppContext ac) throws AppException {
		// The balance is data read as a double.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/client/Wallet_getCount";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/Wallet_getCount";
		}
		try {
			return _toJson(_post(ac, url, params, null)).asDouble();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList Wallet_getRecords(AppContext ac, int begin, int end) throws AppException {
		// WalletDetail objects are built from data.list, and data.max gives the total in the
		// IndexedList.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", begin);
		params.put("end", end);
		String url = "http://api.example/client/Wallet_getRecords";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/Wallet_getRecords";
		}
		try {
			JsonNode node = _toJson(_post(ac, url, params, null));
			List records = ObjectInstanceUtils.createList(node.get("list").asList(), WalletDetail.class);
			return new IndexedList(records, node.get("max").asInt());
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static double Wallet_pay(AppContext ac, String orderId) throws AppException {
		// Pays the order from the wallet and returns data read as a double.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderId);
		String url = "http://api.example/client/Wallet_pay";
		if (AppContextAttach.getInstance().isHttpsLogin(ac)) {
			url = "https://api.example/client/Wallet_pay";
		}
		try {
			return _toJson(_post(ac, url, params, null)).asDouble();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	private static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');
		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
		}
		return url.toString().replace("?&", "?");
	}

	public static void calender_delete(AppContext appContext, String id) throws AppException {
		// Deletes a calendar entry by id over plain http; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		try {
			_toJson(_post(appContext, "http://api.example/client/Calendar_delete", params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode calender_get(AppContext appContext, String id) throws AppException {
		// Returns the raw data node for the calendar id, over plain http.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		try {
			return _toJson(_post(appContext, "http://api.example/client/Calendar_get", params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String calender_store(AppContext appContext, String id, String title, String date) throws AppException {
		// Stores id, title and date and returns data read as a string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("title", title);
		params.put("date", date);
		try {
			return _toJson(_post(appContext, "http://api.example/client/Calendar_store", params, null)).asString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode cancelModifyClause(AppContext appContext, String contractId, String clauseId) throws AppException {
		// Sends contract and clause ids to the ContractQaApi path and returns the raw data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contractId", contractId);
		params.put("clauseId", clauseId);
		String url = "http://api.example/ContractQaApi/cancelmodifyclausemobile";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/ContractQaApi/cancelmodifyclausemobile";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode course_addWatchTimes(AppContext appContext, String courseId) throws AppException {
		// Counts a watch of the course and returns the raw data node, logging failures first.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseid", courseId);
		String url = "http://api.example/client/course_watch";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/course_watch";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode course_praise(AppContext appContext, String courseId) throws AppException {
		// Records a praise for the course and returns the raw data node, logging failures first.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseid", courseId);
		String url = "http://api.example/client/course_praise";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/course_praise";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode deleteLBPETimeslip(AppContext appContext, String id) throws AppException {
		// Deletes a timeslip by id on the lbpecase path and returns the raw data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/lbpecase/deletetimeslip";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/deletetimeslip";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void findBackPassword(AppContext appContext, String mail, String phone) throws AppException {
		// Sends mail and phone together; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mail", mail);
		params.put("phone", phone);
		String url = "http://api.example/client/Password_findBack";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Password_findBack";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static UserInfo findBackPassword2(AppContext appContext, String code) throws AppException {
		// Exchanges the code for a UserInfo parsed from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		String url = "http://api.example/client/Password_findBack2";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Password_findBack2";
		}
		try {
			return UserInfo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static PayOrder generateOrder4Pay(AppContext appContext, String contractId, String objectType, String title,
			String type, String money) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contractId", contractId);
		params.put("objectType", objectType);
		params.put("title", title);
		params.put("type", type);
		params.put("money", money);
		Log.e("", "generateOrder4Pay ............ : ");
		String url = "http://api.example/client/GenerateOrder4Pay2";
		boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(appContext);
		try {
			JsonNode json = _toJson(_post(appContext, isHttps ? "https://api.example/client/GenerateOrder4Pay2" : url,
					params, null));
			Log.e("", "json is null :" + (json == null));
			return ObjectInstanceUtils.create(json, PayOrder.class);
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getClauseDetailList(AppContext appContext, String clauseId) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clauseId", clauseId);
		String url = "http://api.example/ContractQaApi/clausedetaillist";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/ContractQaApi/clausedetaillist";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String getFileDownloadURL(String id) {
		// Builds the download URL over plain http with the id appended unencoded; no request is
		// made.
		return "http://api.example/client/Storage_getBytes" + "?id=" + id;
	}

	// Downloads the URL through ConnectionFactory and returns all bytes on status 200. Any other
	// status or any exception gives null after being logged, so callers must handle a null array.
	public static byte[] getImageByte(AppContext appContext, String url) {
		byte[] data = null;
		InputStream inStream = null;
		try {
			HttpURLConnection conn = ConnectionFactory.openConnection(new URL(url));
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
				// readInputStream closes the stream itself; the extra close and the null check in
				// finally only guard the paths where it did not run.
				data = readInputStream(inStream);
				inStream.close();
			} else {
				AppContextAttach.getInstance().LogToFile("下载图片失败，状态码是：" + conn.getResponseCode(), "ImageDownload");
				inStream = null;
			}
		} catch (Exception e) {
			AppContextAttach.getInstance().LogToFile("下载图片失败，原因是：" + e.toString(), "ImageDownload");
			LogUtil.logException(e);
		} finally {
			AppContextAttach.getInstance().LogToFile("下载图片失败!", "ImageDownload");
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					LogUtil.logException(e);
				}
			}
		}
		return data;
	}

	public static JsonNode getLBPEAttachments(AppContext appContext, String caseId) throws AppException {
		// Returns the raw data node of attachments for the case id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("caseid", caseId);
		String url = "http://api.example/lbpecase/getattachments";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getattachments";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPEBasicInfos(AppContext appContext) throws AppException {
		// Sends no fields and returns the raw data node of basic lookup data.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/lbpecase/getbasicinfos";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getbasicinfos";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static CaseInfo getLBPECaseInfo(AppContext appContext, String caseId) throws AppException {
		// CaseInfo.parseCase builds the case from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("caseid", caseId);
		String url = "http://api.example/lbpecase/getcaseinfo";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getcaseinfo";
		}
		try {
			return CaseInfo.parseCase(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPECaseList(AppContext appContext, String status, int pageIndex, int pageSize) throws AppException {
		// The page index and size are sent as ints with the status filter; the raw data node is
		// returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", status);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		String url = "http://api.example/lbpecase/getcaselistbystatus";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getcaselistbystatus";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPEContactPerson(AppContext appContext, String userName) throws AppException {
		// Looks up contact details by user name and returns the raw data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		String url = "http://api.example/lbpecase/getcontactperson";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getcontactperson";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPEFeeCodeInfos(AppContext appContext, String feeCode) throws AppException {
		// Returns the raw data node for the fee code.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feecode", feeCode);
		String url = "http://api.example/lbpecase/getfeecodeinfo";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getfeecodeinfo";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPETimeslipInfo(AppContext appContext, String id) throws AppException {
		// Returns the raw data node for the timeslip id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/lbpecase/gettimeslip";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/gettimeslip";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPETimeslipList(AppContext appContext, String caseId) throws AppException {
		// Returns the raw data node holding the timeslips of the case.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("caseid", caseId);
		String url = "http://api.example/lbpecase/gettimeslips";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/gettimeslips";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode getLBPEWorkItems(AppContext appContext) throws AppException {
		// Sends no fields and returns the raw data node of work items.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/lbpecase/getworkitem";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/getworkitem";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	// Single GET without cookie or agent headers, decoded by BitmapFactory. A non-200 status
	// throws AppException.http. decodeStream returns null when the bytes are not an image, so a
	// null result means undecodable content rather than a failed request.
	public static Bitmap getNetBitmap(String url) throws AppException {
		GetMethod httpGet = null;
		Bitmap bitmap;
		try {
			HttpClient httpClient = getHttpClient();
			httpGet = getHttpGet(url, null, null);
			int statusCode = httpClient.executeMethod(httpGet);
			if (statusCode != HttpStatus.SC_OK) {
				throw AppException.http(statusCode);
			}
			InputStream inStream = httpGet.getResponseBodyAsStream();
			bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();
		} catch (HttpException e) {
			LogUtil.logException(e);
			throw AppException.http(e);
		} catch (IOException e) {
			LogUtil.logException(e);
			throw AppException.network(e);
		} finally {
			// 释放连接
			if (httpGet != null) {
				httpGet.releaseConnection();
			}
		}
		return bitmap;
	}

	public static List getNotesList(AppContext appContext) throws AppException {
		// Memo.parseList builds the notes from the whole data node.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/notes/getbyuserid";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/notes/getbyuserid";
		}
		try {
			return Memo.parseList(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static PayOrder getOrder4Validate(AppContext appContext, String payOrderId) throws AppException {
		// The payment order id goes as "payorderId", and the PayOrder is built from data by
		// ObjectInstanceUtils.create.
		String url = AppContextAttach.getInstance().isHttpsLogin(appContext)
				? "https://api.example/client/GetOrder4Validate2"
				: "http://api.example/client/GetOrder4Validate2";
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("payorderId", payOrderId);
			return ObjectInstanceUtils.create(_toJson(_post(appContext, url, params, null)), PayOrder.class);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static int[] get_floder_count(AppContext appContext, String[] types) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// The types are joined with commas, so {"a","b"} is sent as "a,b".
		params.put("typestr", CommonUtils.join(types, ","));
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, "http://api.example/client/Storage_folder_count", params, null)).asList();
			// data is an array of counts, one per entry, copied in server order; the array length
			// follows the reply rather than types.length.
			int[] counts = new int[nodes.size()];
			for (int i = 0; i < nodes.size(); i++) {
				counts[i] = nodes.get(i).asInt();
			}
			return counts;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String imMyrights_Get(AppContext appContext) throws AppException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/immyrights_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/immyrights_get";
		}
		try {
			// Returns data.myrights as a string.
			return _toJson(_post(appContext, url, params, null)).get("myrights").asString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList leaveword_detail(AppContext appContext, String partId, int begin, int end) throws AppException {
		// Always uses the plain-http URL. data.max and data.list together make one page of
		// LeaveWord entries.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("partId", partId);
		params.put("begin", begin);
		params.put("end", end);
		try {
			JsonNode node = _toJson(_post(appContext, "http://api.example/client/Leaveword_detail", params, null));
			int max = node.get("max").asInt();
			List<LeaveWord> leaveWords = new ArrayList<LeaveWord>();
			for (JsonNode json : node.get("list").asList()) {
				leaveWords.add(LeaveWord.parse(json));
			}
			return new IndexedList(leaveWords, max);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<LeaveWord> leaveword_getleavewords(AppContext appContext, String partId, int begin, int end) throws AppException {
		// Same page request as leaveword_detail on a different path, returning only the parsed
		// list without max.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("partId", partId);
		params.put("begin", begin);
		params.put("end", end);
		try {
			JsonNode node = _toJson(_post(appContext, "http://api.example/Client/leaveword_getleavewords", params, null));
			List<LeaveWord> leaveWords = new ArrayList<LeaveWord>();
			for (JsonNode json : node.get("list").asList()) {
				leaveWords.add(LeaveWord.parse(json));
			}
			return leaveWords;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<LeaveWordPart> leaveword_getparts(AppContext appContext) throws AppException {
		// Each element of data.list becomes a LeaveWordPart.
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			JsonNode node = _toJson(_post(appContext, "http://api.example/Client/leaveword_getparts", params, null));
			List<LeaveWordPart> parts = new ArrayList<LeaveWordPart>();
			for (JsonNode json : node.get("list").asList()) {
				parts.add(LeaveWordPart.parse(json));
			}
			return parts;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<LeaveWordPart> leaveword_parts(AppContext appContext) throws AppException {
		// Same parsing as leaveword_getparts against the Leaveword_parts path.
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			JsonNode node = _toJson(_post(appContext, "http://api.example/client/Leaveword_parts", params, null));
			List<LeaveWordPart> parts = new ArrayList<LeaveWordPart>();
			for (JsonNode json : node.get("list").asList()) {
				parts.add(LeaveWordPart.parse(json));
			}
			return parts;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static UserInfo login(AppContext appContext, String userName, String pwd) throws AppException {
		// The device id is the PhoneUtil.get32MD5 digest of the combined device id. With
		// keep_login 1, clienttype "m", the model and the OS release, it identifies this device to
		// the server. The whole data node becomes the UserInfo.
		String deviceId = PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("pwd", pwd);
		params.put("keep_login", 1);
		params.put("deviceid", deviceId);
		params.put("clienttype", "m");
		params.put("device", Build.MODEL);
		params.put("os", "android " + Build.VERSION.RELEASE);
		String url = "http://api.example/client/login_validate";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/login_validate";
		}
		try {
			return UserInfo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static UserInfo login2(AppContext appContext, String openId, String platform,
			FrontiaUser.FrontiaUserDetail detail, String inviteUserNo) throws AppException {
		// Maps the detail to plain fields: SEX.MAN becomes "man", SEX.WOMAN becomes "women", and
		// any other value "". A null detail sends empty strings for every profile field.
		return detail != null
				? login2(appContext, openId, platform, detail.getName(), detail.getHeadUrl(), detail.getBirthday(),
						detail.getSex() == FrontiaUser.SEX.MAN ? "man"
								: detail.getSex() == FrontiaUser.SEX.WOMAN ? "women" : "",
						detail.getCity(), detail.getProvince(), inviteUserNo)
				: login2(appContext, openId, platform, "", "", "", "", "", "", inviteUserNo);
	}

	public static UserInfo login2(AppContext appContext, String openId, String platform, String name, String headPic,
			String birthday, String sex, String city, String province, String inviteUserNo) throws AppException {
		// The platform is sent under the key "platfrom" as written. The device id is derived the
		// same way as in login.
		String deviceId = PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceid", deviceId);
		params.put("openid", openId);
		params.put("platfrom", platform);
		params.put("name", name);
		params.put("headpic", headPic);
		params.put("birthday", birthday);
		params.put("sex", sex);
		params.put("city", city);
		params.put("province", province);
		params.put("inviteUserNo", inviteUserNo);
		params.put("clienttype", "m");
		LogUtil.logErrorWithTag("", "open id : " + platform + " ------ " + openId);
		String url = "http://api.example/client/LoginWithOpenId";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/LoginWithOpenId";
		}
		try {
			return UserInfo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static MessagePolling messageGetsNew(AppContext appContext) throws AppException, SocketTimeoutException,
			HttpException {
		// Two-step poll. A GET to message_exist returns data.rtn as a state. Only state 1 triggers
		// the POST that fetches new messages, and only then is a MessagePolling built. State 2
		// sets reloginbool to false, and any other state, including a failed read, returns null.
		MessagePolling polling = null;
		String deviceId = PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext));
		String loginUid = AppContextAttachForStart.getInstance().getLoginUid();
		// An empty in-memory login uid falls back to the uid kept in shared preferences.
		if (loginUid == null || loginUid.equals("")) {
			loginUid = SharedPreferUtil.getLoginUid(appContext);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceid", deviceId);
		params.put("lasttime", "");
		String existUrl;
		try {
			// The exist check always uses plain http and carries uid and device id in the query.
			// lasttime is the encoded empty string, so it is sent empty.
			existUrl = "http://api.example/ClientSimple/message_exist?uid=" + loginUid + "&did=" + deviceId
					+ "&lasttime=" + URLEncoder.encode("", UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			existUrl = null;
		}
		String url = "http://api.example/Client/message_getnew";
		boolean isHttps = AppContextAttach.getInstance().isHttpsLogin(appContext);
		try {
			if (isHttps) {
				url = "https://api.example/Client/message_getnew";
			}
			// 先查询是否有新消息：1 有新消息，2 需要重新登录
			JsonNode exist = _toJson(ApiClientSimple.http_get(existUrl));
			int state = 0;
			try {
				// A read failure leaves state at 0, which counts the same as "nothing new".
				state = exist.get("rtn").asInt();
			} catch (Exception e) {
			}
			if (state != -1 && state != 0) {
				if (state == 1) {
					JsonNode json = _toJson(_post(appContext, url, params, null));
					// The reply holds two lists: conversations, parsed into MessageNewModel
					// entries, and messagesreadinfo, parsed into MessageState entries.
					List<JsonNode> conversations = json.get("conversations").asList();
					List<JsonNode> readInfos = json.get("messagesreadinfo").asList();
					List messageNewModels = new ArrayList();
					if (conversations != null && conversations.size() > 0) {
						// each conversation holds its new messages and commands, as message_getlastmessages
						for (JsonNode node : conversations) {
							messageNewModels.add(MessageNewModel.parse(appContext, node));
						}
					}
					List messageStates = new ArrayList();
					if (readInfos != null && readInfos.size() > 0) {
						for (JsonNode node : readInfos) {
							messageStates.add(MessageState.parse(appContext, node));
						}
					}
					messageNewModels.size();
					polling = new MessagePolling();
					polling.setMessageNewModels(messageNewModels);
					polling.setMessageStates(messageStates);
				} else if (state == 2) {
					AppContextAttach.reloginbool = false;
				}
			}
			return polling;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			if (e instanceof SocketTimeoutException)
				throw (SocketTimeoutException) e;
			if (e instanceof HttpException)
				throw (HttpException) e;
			throw AppException.network(e);
		}
	}

	public static MessageReadInfoList messageOfQunReadInfo(AppContext appContext, String messageId) throws AppException {
		// The read and unread lists are plain string arrays in data, copied in order into a
		// MessageReadInfoList.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageId", messageId);
		String url = "http://api.example/Client/message_getreadinfo";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/message_getreadinfo";
		}
		try {
			JsonNode json = _toJson(_post(appContext, url, params, null));
			List<JsonNode> unReadNodes = json.getList("unReadPersons");
			List<JsonNode> readNodes = json.getList("readPersons");
			MessageReadInfoList readInfoList = new MessageReadInfoList();
			List<String> unReadPersons = new ArrayList<String>();
			List<String> readPersons = new ArrayList<String>();
			for (JsonNode node : unReadNodes) {
				unReadPersons.add(node.asString());
			}
			for (JsonNode node : readNodes) {
				readPersons.add(node.asString());
			}
			readInfoList.setUnReadPersons(unReadPersons);
			readInfoList.setReadPersons(readPersons);
			return readInfoList;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<MessageModel> message_get(AppContext appContext, String id) throws AppException {
		// Same endpoint as message_Get but always over plain http and without the empty-list
		// branch.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		try {
			JsonNode json = _toJson(_post(appContext, "http://api.example/Client/message_get", params, null));
			List<MessageModel> messageModels = new ArrayList<MessageModel>();
			for (JsonNode node : json.get("list").asList()) {
				messageModels.add(MessageModel.parse(appContext, node));
			}
			return messageModels;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesChapterBeginAdjust(AppContext appContext, String minutesId) throws AppException {
		// Starts reordering the chapters of minutesid and returns the raw data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		String url = "http://api.example/Client/minuteschapter_beginadjust";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minuteschapter_beginadjust";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesChapterBeginEdit(AppContext appContext, String minutesId, String chapterId) throws AppException {
		// Starts editing one chapter and returns the raw data node; minutesChapterCancelEdit ends
		// it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		params.put("chapterid", chapterId);
		String url = "http://api.example/Client/minuteschapter_beginedit";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minuteschapter_beginedit";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesChapterCancelAdjust(AppContext appContext, String minutesId) throws AppException {
		// Cancels the reordering begun by minutesChapterBeginAdjust.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		String url = "http://api.example/Client/minuteschapter_canceladjust";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minuteschapter_canceladjust";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesChapterCancelEdit(AppContext appContext, String minutesId, String chapterId) throws AppException {
		// Cancels the edit begun by minutesChapterBeginEdit for the same ids.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		params.put("chapterid", chapterId);
		String url = "http://api.example/Client/minuteschapter_canceledit";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minuteschapter_canceledit";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesChaptersGet(AppContext appContext, String minutesId) throws AppException {
		// Returns the raw data node with the chapters of minutesid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		String url = "http://api.example/Client/minuteschapters_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minuteschapters_get";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode minutesNotice(AppContext appContext, String minutesId, String toIds, String toNames,
			String extraMessage, String needRecord, String messageTitle) throws AppException {
		// Ids and names are parallel strings; needrecord and messagetitle pass through as given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("minutesid", minutesId);
		params.put("toids", toIds);
		params.put("tonames", toNames);
		params.put("extramessage", extraMessage);
		params.put("needrecord", needRecord);
		params.put("messagetitle", messageTitle);
		String url = "http://api.example/Client/minutes_notice";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/minutes_notice";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String minutes_storage_upload(AppContext appContext, String path, File file) throws AppException {
		// Uploads over plain http. The file goes under the key "file", so _post also adds a
		// "file_name" part, and data read as a string is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", path);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		try {
			return _toJson(_post(appContext, "http://api.example/Client/minutes_storage_upload", params, files)).asString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode newLBPECase(AppContext appContext, String caseName, String feeCode, String referMoney,
			String buName, String buTelephone, String buEmail, String legalEntityId, String legalEntity,
			String caseTypeId, String bg, String bu, String bd, String bgId, String caseAreaId) throws AppException {
		// All fields are text and pass straight through under lower-case keys; the raw data node
		// is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("casename", caseName);
		params.put("feecode", feeCode);
		params.put("refermoney", referMoney);
		params.put("buname", buName);
		params.put("butelephone", buTelephone);
		params.put("buemail", buEmail);
		params.put("legalentityid", legalEntityId);
		params.put("legalentity", legalEntity);
		params.put("casetypeid", caseTypeId);
		params.put("bg", bg);
		params.put("bu", bu);
		params.put("bd", bd);
		params.put("bgid", bgId);
		params.put("caseareaid", caseAreaId);
		String url = "http://api.example/lbpecase/newcase";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/newcase";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Boolean noteDelete(AppContext appContext, String id) throws AppException {
		// Returns true whenever the call passes the success check and never returns false; any
		// failure arrives as AppException.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/notes/delete";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/notes/delete";
		}
		try {
			_toJson(_post(appContext, url, params, null));
			return true;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Memo noteStore(AppContext appContext, String id, String note) throws AppException {
		// Stores the note text under id and parses the saved note from data with Memo.parse.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("note", note);
		String url = "http://api.example/notes/store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/notes/store";
		}
		try {
			return Memo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void qunAssistantInfo_Accept(AppContext appContext, String id) throws AppException {
		// Accepts the assistant entry with this id; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/qunassistantinfo_accept";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qunassistantinfo_accept";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void qunAssistantInfo_ApplyJoin(AppContext appContext, String id) throws AppException {
		// Applies to join through the assistant entry with this id; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/qunassistantinfo_applyjoin";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qunassistantinfo_applyjoin";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<ValidateActivity.QunAssistant> qunAssistantInfo_GetList(AppContext appContext) throws AppException {
		// Each element of data.list becomes a ValidateActivity.QunAssistant.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/qunassistantinfo_getlist";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qunassistantinfo_getlist";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null))
					.get("list").asList();
			List<ValidateActivity.QunAssistant> assistants = new ArrayList<ValidateActivity.QunAssistant>();
			for (JsonNode node : nodes) {
				assistants.add(ValidateActivity.QunAssistant.parse(node));
			}
			return assistants;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List qunDocChapterAdjust(AppContext appContext, String qunDocId, String chapterIds) throws AppException {
		// chapterIds carries the new order as one string, and QunDocChapter.parseList reads back
		// the chapters.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		params.put("chapterids", chapterIds);
		String url = "http://api.example/Client/qundocchapter_adjust";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_adjust";
		}
		try {
			return QunDocChapter.parseList(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocChapterBeginAdjust(AppContext appContext, String qunDocId) throws AppException {
		// Starts reordering the chapters of a document and returns the raw data node.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		String url = "http://api.example/Client/qundocchapter_beginadjust";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_beginadjust";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocChapterBeginEdit(AppContext appContext, String qunDocId, String chapterId,
			String lockingPlace, String lockingDevice) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		params.put("chapterid", chapterId);
		params.put("lockingplace", lockingPlace);
		params.put("lockingdevice", lockingDevice);
		String url = "http://api.example/Client/qundocchapter_beginedit";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_beginedit";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocChapterCancelAdjust(AppContext appContext, String qunDocId) throws AppException {
		// Cancels the reordering begun by qunDocChapterBeginAdjust.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		String url = "http://api.example/Client/qundocchapter_canceladjust";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_canceladjust";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocChapterCancelEdit(AppContext appContext, String qunDocId, String chapterId) throws AppException {
		// Cancels the edit begun by qunDocChapterBeginEdit for the same chapter.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		params.put("chapterid", chapterId);
		String url = "http://api.example/Client/qundocchapter_canceledit";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_canceledit";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List qunDocChapterGetAllVersion(AppContext appContext, String qunDocId) throws AppException {
		// QunDocChapter.parseList reads every version of the chapters from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		String url = "http://api.example/Client/qundocchapters_getallversion";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapters_getallversion";
		}
		try {
			return QunDocChapter.parseList(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static QunDocChapter qunDocChapterStore(AppContext appContext, String qunDocId, String chapterId,
			String chapterType, String title, String content, String editPlace, String editDevice) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("qundocid", qunDocId);
			params.put("chapterid", chapterId);
			params.put("chaptertype", chapterType);
			// Title and content are percent-encoded before the multipart body is built, with the
			// platform default charset, and "+" is turned into "%20". "a b" goes out as "a%20b".
			// The encoding sits inside the try, so a null title or content ends as a network
			// AppException.
			params.put("title", URLEncoder.encode(title).replaceAll("\\+", "%20"));
			params.put("content", URLEncoder.encode(content).replaceAll("\\+", "%20"));
			params.put("editplace", editPlace);
			params.put("editdevice", editDevice);
			return QunDocChapter.parse(_toJson(_post(appContext,
					AppContextAttach.getInstance().isHttpsLogin(appContext)
							? "https://api.example/Client/qundocchapter_store"
							: "http://api.example/Client/qundocchapter_store", params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocChaptersGet(AppContext appContext, String qunDocId) throws AppException {
		// Returns the raw data node with the chapters of the document.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		String url = "http://api.example/Client/qundocchapters_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapters_get";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void qunDocExport(AppContext appContext, String qunDocId, String folderId) throws AppException {
		// Calls _post without _toJson, so the reply's rtnval is never checked. Only transport or
		// status failures reach the caller.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		params.put("folderid", folderId);
		String url = "http://api.example/Client/qundoc_export";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundoc_export";
		}
		try {
			_post(appContext, url, params, null);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qunDocStore(AppContext appContext, String id, String chapterIds, String name,
			String chapterContents, String editPlace, String editDevice, String qunId, String type, String status)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("name", name);
		params.put("chapterids", chapterIds);
		// The document name is sent both as "name" and as "chaptertitles".
		params.put("chaptertitles", name);
		params.put("chaptercontents", chapterContents);
		params.put("editplace", editPlace);
		params.put("editdevice", editDevice);
		params.put("type", type);
		params.put("qunid", qunId);
		params.put("status", status);
		String url = "http://api.example/Client/qundoc_store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundoc_store";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode qundocChapterGet(AppContext appContext, String qunDocId, String chapterId) throws AppException {
		// Returns the raw data node for one chapter of the document.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qundocid", qunDocId);
		params.put("chapterid", chapterId);
		String url = "http://api.example/Client/qundocchapter_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/qundocchapter_get";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	// Copies the stream in 1024-byte blocks until read returns -1. It closes both streams, so
	// callers must not reuse the input stream afterwards.
	private static byte[] readInputStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public static double recharge(AppContext appContext, String orderId) throws AppException {
		// Credits the wallet from the order id and returns data read as a double, logging failures
		// first.
		Log.e("", "recharge ......");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderId);
		String url = "http://api.example/client/Wallet_addFrom";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Wallet_addFrom";
		}
		try {
			return _toJson(_post(appContext, url, params, null)).asDouble();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void register(AppContext appContext, String companyName, String userName, String phone,
			String mail, String password, String inviteUserNo) throws AppException {
		// The device id is the same digest as in login, and keep_login 1 asks the server to keep
		// the session. Only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyName", companyName);
		params.put("userName", userName);
		params.put("phone", phone);
		params.put("password", password);
		params.put("mail", mail);
		params.put("inviteUserNo", inviteUserNo);
		params.put("keep_login", 1);
		String deviceId = PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext));
		params.put("keep_login", 1);
		params.put("deviceid", deviceId);
		String url = "http://api.example/client/Register";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Register";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static UserInfo register2(AppContext appContext, String code, String qunNo) throws AppException {
		// Sends the code with the chat number and clienttype "m"; the whole data node becomes the
		// UserInfo.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("qunno", qunNo);
		params.put("clienttype", "m");
		String deviceId = PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext));
		params.put("keep_login", 1);
		params.put("deviceid", deviceId);
		String url = "http://api.example/client/Register2";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Register2";
		}
		try {
			return UserInfo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static UserInfo register3(AppContext appContext, String userName, String password) throws AppException {
		// Sends user name, password and the hashed device id, and parses the UserInfo from data.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		params.put("password", password);
		params.put("deviceid", PhoneUtil.get32MD5(PhoneUtil.Combined_Device_ID(appContext)));
		String url = "http://api.example/client/Register3";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/Register3";
		}
		try {
			return UserInfo.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void registerByMail(AppContext appContext, String name, String mail, String password,
			String inviteUserNo) throws AppException {
		// Unlike register, no device id is sent. Only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("password", password);
		params.put("mail", mail);
		params.put("inviteUserNo", inviteUserNo);
		params.put("keep_login", 1);
		String url = "http://api.example/client/RegisterByMail";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/client/RegisterByMail";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode registerView(AppContext appContext) throws AppException {
		// Sends no fields and returns the raw data node.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/registerview";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/registerview";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode registerViewAttachment(AppContext appContext, String fileNo, String fileName, String uid,
			Boolean isStorage) throws AppException {
		// isStorage is a Boolean, so _post sends it as "true", "false" or, for null, "null".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fileno", fileNo);
		params.put("filename", fileName);
		params.put("uid", uid);
		params.put("isstorage", isStorage);
		String url = "http://api.example/Client/registerviewattachment";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/registerviewattachment";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode registerViewAttachment_v2(AppContext appContext, String fileNo, String fileName, String uid,
			Boolean isStorage) throws AppException {
		// Same fields as registerViewAttachment, sent to the RegisterViewAttachment_v2 path.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fileno", fileNo);
		params.put("filename", fileName);
		params.put("uid", uid);
		params.put("isstorage", isStorage);
		String url = "http://api.example/Client/RegisterViewAttachment_v2";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/RegisterViewAttachment_v2";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static IndexedList storage_contactList(AppContext appContext, String status, int begin, int end) throws AppException {
		// CustomerRecord.parseList builds the page from data, over plain http.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", status);
		params.put("begin", begin);
		params.put("end", end);
		try {
			return CustomerRecord.parseList(_toJson(_post(appContext, "http://api.example/client/Storage_contactList", params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String storage_delete(AppContext appContext, String storageId) throws AppException {
		// Deletes by storage id over plain http and returns data read as a string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("storageid", storageId);
		try {
			return _toJson(_post(appContext, "http://api.example/client/Storage_delete", params, null)).asString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String storage_upload(AppContext appContext, String path, File file) throws AppException {
		// Same multipart upload as minutes_storage_upload against Storage_upload, also over plain
		// http.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", path);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		try {
			return _toJson(_post(appContext, "http://api.example/client/Storage_upload", params, files)).asString();
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode storeLBPETimeslip(AppContext appContext, String id, String caseId, String workTypeId,
			String date, String hours, String desc, String billable, String overtime) throws AppException {
		// All values, hours and flags included, are strings and pass straight through; the raw
		// data node is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("caseid", caseId);
		params.put("worktypeid", workTypeId);
		params.put("date", date);
		params.put("hours", hours);
		params.put("desc", desc);
		params.put("billable", billable);
		params.put("overtime", overtime);
		String url = "http://api.example/lbpecase/storetimeslip";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/lbpecase/storetimeslip";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static JsonNode submitClause(AppContext appContext, String contractId, String clauseId, String clauseDetail)
			throws AppException {
		// The clause text goes as clauseDetail to the ContractQaApi path.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contractId", contractId);
		params.put("clauseId", clauseId);
		params.put("clauseDetail", clauseDetail);
		String url = "http://api.example/ContractQaApi/submitclausemobile";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/ContractQaApi/submitclausemobile";
		}
		try {
			return _toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static void voteDo(AppContext appContext, String id, String optionIds) throws AppException {
		// optionIds carries the chosen options as one string; only success is checked.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("optionids", optionIds);
		String url = "http://api.example/Client/vote_do";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/vote_do";
		}
		try {
			_toJson(_post(appContext, url, params, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static List<Vote> voteGetAll(AppContext appContext) throws AppException {
		// Each element of data.list becomes a Vote.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://api.example/Client/vote_search";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/vote_search";
		}
		try {
			List<JsonNode> nodes = _toJson(_post(appContext, url, params, null)).get("list").asList();
			List<Vote> votes = new ArrayList<Vote>();
			for (JsonNode node : nodes) {
				votes.add(Vote.parse(node));
			}
			return votes;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Vote voteGetByID(AppContext appContext, String id) throws AppException {
		// The whole data node becomes the Vote, through Vote.parse rather than parseResult.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = "http://api.example/Client/vote_get";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/vote_get";
		}
		try {
			return Vote.parse(_toJson(_post(appContext, url, params, null)));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static String voteStore(AppContext appContext, String id, String voteType, String title, String description,
			String maxChoiceCount, String dateline, String isAnonymous, String options, String storageIds,
			String imageIds) throws AppException {
		// The option, storage and image lists are each one string. The id of the stored vote is
		// read from data.id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("votetype", voteType);
		params.put("title", title);
		params.put("description", description);
		params.put("maxchoisecount", maxChoiceCount);
		params.put("dateline", dateline);
		params.put("isanonymous", isAnonymous);
		params.put("options", options);
		params.put("storageIds", storageIds);
		params.put("imageIds", imageIds);
		String url = "http://api.example/Client/vote_store";
		if (AppContextAttach.getInstance().isHttpsLogin(appContext)) {
			url = "https://api.example/Client/vote_store";
		}
		try {
			return _toJson(_post(appContext, url, params, null)).getString("id");
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	// 不声明受检异常而原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original Throwable is thrown unchanged and
		// no ClassCastException occurs. The return type lets call sites write throw
		// sneakyThrow(x), which satisfies the compiler's reachability check.
		throw (T) thrown;
	}
}
