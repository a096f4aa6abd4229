/*
 * Static wrappers for the consultation, answer, audit, comment and payment endpoints. Most methods
 * put their arguments into a params map and choose the http or https form of one URL from
 * AppContextAttach.isHttpsLogin. They then send the map through the inherited _post and turn the
 * body into a JsonNode with _toJson. That node is read as a boolean or string, parsed into a bean,
 * or paged into an IndexedList. Failures are rethrown as AppException, some after logging, except
 * in getCommentsList, which returns null. No state is kept between calls.
 */
package com.rd.api;

import android.util.Log;

import com.norletor.util.iface.IProguardReflect;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.IndexedList;
import com.rd.bean.ArticleDetail;
import com.rd.bean.QuestionRecord;
import com.rd.bean.CommentItem;
import com.rd.bean.PermissionFlags;
import com.rd.bean.OrderItem;
import com.rd.bean.TaskItem;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiBusiness extends ApiClient implements IProguardReflect {

	/**
	 * isTrue chooses the pass or unpass endpoint, and the https pair replaces the http pair only
	 * when isHttpsLogin is true. The response is read as a boolean.
	 */
	public static boolean Audit_consultative(AppContext appContext,String id,boolean isTrue) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		
		String url = isTrue?"http://master.service.example/client/Audit_consultative_pass":"http://master.service.example/client/Audit_consultative_unpass";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = isTrue?"https://master.service.example/client/Audit_consultative_pass":"https://master.service.example/client/Audit_consultative_unpass";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			// An AppException from _post or _toJson is rethrown unchanged so its kind survives.
			// Anything else, such as a parse error, is wrapped by AppException.network.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * Same flow as Audit_consultative against the answer-audit endpoints: isTrue picks pass or
	 * unpass and the reply is read as a boolean.
	 */
	public static boolean Audit_consultative_Anwser(AppContext appContext,String id,boolean isTrue) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		
		String url = isTrue?"http://master.service.example/client/Audit_consultativeanswer_pass":"http://master.service.example/client/Audit_consultativeanswer_unpass";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = isTrue?"https://master.service.example/client/Audit_consultativeanswer_pass":"https://master.service.example/client/Audit_consultativeanswer_unpass";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * Fetches one page of items awaiting audit, parsed as TaskItem.
	 */
	public static IndexedList Audit_consultative_list(AppContext appContext, int from, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// end is begin plus count, so from=20 and count=10 send begin=20 and end=30. A from near
		// Integer.MAX_VALUE would overflow end to a negative number.
		params.put("end", from + count);
		params.put("begin", from);
		String url = "http://master.service.example/client/Audit_consultative_list";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Audit_consultative_list";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			JsonNode json = _toJson(responseBody);

			// max is the server's total across all pages, not the size of this page, and
			// IndexedList pairs it with the parsed items.
			int total = json.get((Object) "max").asInt();
			List<JsonNode> _tasks = json.get((Object) "list").asList();
			List<Object> tasks = new ArrayList<Object>();
			// An empty list skips the loop and still yields an IndexedList with the server's
			// total, never null.
			if (_tasks.size() > 0) {
				for (JsonNode v : _tasks) {
					tasks.add(TaskItem.parse(v));
				}
			}
			return new IndexedList(tasks, total);
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	
	/**
	 * Paging as in Audit_consultative_list, but each item is parsed as a QuestionRecord.
	 */
	public static IndexedList Audit_consultativeanswer_list(AppContext appContext, int from, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("end", from + count);
		params.put("begin", from);
		String url = "http://master.service.example/client/Audit_consultativeanswer_list";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Audit_consultativeanswer_list";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			JsonNode json = _toJson(responseBody);

			int total = json.get((Object) "max").asInt();
			List<JsonNode> _tasks = json.get((Object) "list").asList();
			List<Object> tasks = new ArrayList<Object>();
			if (_tasks.size() > 0) {
				for (JsonNode v : _tasks) {
					tasks.add(QuestionRecord.parse(v));
				}
			}
			return new IndexedList(tasks, total);
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * Loads the answer draft for consultativeId and parses the whole response into an
	 * ArticleDetail.
	 */
	public static ArticleDetail ConsultativeAnanswer_draft(AppContext appContext,String consultativeId) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("consultativeId", consultativeId);
		
		String url = "http://master.service.example/client/ConsultativeAnanswer_draft";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/ConsultativeAnanswer_draft";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return ArticleDetail.parse(_toJson(responseBody));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * answerId is sent under the lowercase key answerid, and the response is read as a boolean.
	 */
	public static boolean ConsultativeAnanswer_publish(AppContext appContext,String answerId) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("answerid", answerId);
		
		String url = "http://master.service.example/client/ConsultativeAnanswer_publish";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/ConsultativeAnanswer_publish";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * All five arguments are put into the map even when null, and the reply is returned read as a
	 * string.
	 */
	public static String ConsultativeAnanswer_store(AppContext appContext,String consultativeId,String answerId, String content, String attachmentIds,String articles) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("answerid", answerId);
		params.put("consultativeId", consultativeId);
		params.put("content", content);
		params.put("attachmentIds", attachmentIds);
		params.put("articles", articles);
		String url = "http://master.service.example/client/ConsultativeAnanswer_store";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/ConsultativeAnanswer_store";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asString();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * Sends an empty params map; the whole response is parsed into an OrderItem.
	 */
	public static OrderItem Consultative_draft(AppContext appContext) throws AppException{
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://master.service.example/client/Consultative_draft";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Consultative_draft";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return OrderItem.parse(_toJson(responseBody));
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * user goes under the finish key, while paging follows Audit_consultative_list with items
	 * parsed as TaskItem.
	 */
	public static IndexedList Consultative_list(AppContext appContext, String user, int from, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("end", from + count);
		params.put("begin", from);
		params.put("finish", user);
		String url = "http://master.service.example/client/Consultative_list";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Consultative_list";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			JsonNode json = _toJson(responseBody);

			int total = json.get((Object) "max").asInt();
			List<JsonNode> _tasks = json.get((Object) "list").asList();
			List<Object> tasks = new ArrayList<Object>();
			if (_tasks.size() > 0) {
				for (JsonNode v : _tasks) {
					tasks.add(TaskItem.parse(v));
				}
			}
			return new IndexedList(tasks, total);
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * orderId is sent under orderid next to id, and the result is read as a boolean.
	 */
	public static boolean Consultative_publish(AppContext appContext,String id,String orderId) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("orderid", orderId);
		
		String url = "http://master.service.example/client/Consultative_publish";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Consultative_publish";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asBoolean();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * Errors here are rethrown without being logged first; the response is parsed into
	 * PermissionFlags.
	 */
	public static PermissionFlags Consultative_role(AppContext appContext) throws AppException{
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://master.service.example/client/Consultative_role";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Consultative_role";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return PermissionFlags.parse(_toJson(responseBody));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	/**
	 * price is boxed as a Double in the map, and how it is written on the wire is left to _post.
	 */
	public static String Consultative_save(AppContext appContext,String id, String content, double price) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("content", content);
		params.put("price", price);
		String url = "http://master.service.example/client/Consultative_save";
		if(AppContextAttach.getInstance().isHttpsLogin(appContext))
			url = "https://master.service.example/client/Consultative_save";
		
		try {
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asString();
		} catch (Exception e) {
			LogUtil.logException(e);
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	
	
	/**
	 * The parsed JSON is discarded, so the call returns normally unless _post or _toJson throws.
	 */
	public static void acceptConsultative(AppContext appContext,
			String id, String answerId) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("answerid", answerId);
			String url = "http://master.service.example/client/Consultative_accept";
			if(AppContextAttach.getInstance().isHttpsLogin(appContext))
				url = "https://master.service.example/client/Consultative_accept";
			InputStream responseBody = _post(appContext, url, params, null);
			_toJson(responseBody);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	/**
	 * Same shape as acceptConsultative, sending answerid and orderid.
	 */
	public static void tipConsultative(AppContext appContext,
			String answerId, String orderId) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("answerid", answerId);
			params.put("orderid", orderId);
			String url = "http://master.service.example/client/Consultative_tip";
			if(AppContextAttach.getInstance().isHttpsLogin(appContext))
				url = "https://master.service.example/client/Consultative_tip";
			InputStream responseBody = _post(appContext, url, params, null);
			_toJson(responseBody);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	/**
	 * The target id goes under parentid. The URL is fixed and isHttpsLogin is not consulted.
	 */
	public static void addComment(AppContext appContext, String id, String comment) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("parentid", id);
			params.put("content", comment);
			InputStream responseBody = _post(appContext, "http://master.service.example/client/Comment_add", params, null);
			_toJson(responseBody);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	/**
	 * Declares no exception: any failure leaves indexedList null and null is returned, so callers
	 * must check for it. begin and end are sent as given and may be null.
	 */
	public static IndexedList getCommentsList(AppContext appContext, String id, Integer begin, Integer end) {
		IndexedList indexedList = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("parentid", id);
			params.put("begin", begin);
			params.put("end", end);
			String url = "http://master.service.example/client/action/api/quotationorder/Comment_list";
			InputStream responseBody = _post(appContext, url, params, null);
			JsonNode json = _toJson(responseBody);
			// Each list element is parsed into a CommentItem by ObjectInstanceUtils.parseListAs.
			List<Object> tasks = ObjectInstanceUtils.parseListAs(
					json.get((Object) "list").asList(), CommentItem.class);
			indexedList = new IndexedList(tasks, json.get((Object) "max").asInt());

		} catch (Exception e) {}
		return indexedList;
	}
	
	/**
	 * A null answerId is sent as an empty string so the answerId key is always present. The raw
	 * JsonNode is returned and callers read its fields themselves.
	 */
	public static JsonNode getConsultative(AppContext appContext, String id, String answerId) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("answerId", answerId == null ? "" : answerId);
			Log.e("TAG_answerId====>","TAG_answerId" + answerId);
			InputStream responseBody = _post(appContext, "http://master.service.example/client/Consultative_get", params, null);
			return _toJson(responseBody);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	/**
	 * The response is read as a boolean; failures reach the caller as AppException.
	 */
	public static boolean payForRead(AppContext appContext,
			String id, String order) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("order", order);
			String url = "http://master.service.example/client/Consultative_payForRead";
			if(AppContextAttach.getInstance().isHttpsLogin(appContext))
				url = "https://master.service.example/client/Consultative_payForRead";
			InputStream responseBody = _post(appContext, url, params, null);
			return _toJson(responseBody).asBoolean();
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
}
