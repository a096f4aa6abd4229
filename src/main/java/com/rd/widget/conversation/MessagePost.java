package com.rd.widget.conversation;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

import java.io.IOException;

/**
 * Plain form posts to the message service of api.example, answered with the raw reply text. Any
 * transport failure or non-200 status is thrown as HttpException; the callers run on worker threads.
 */
public class MessagePost {

	private static final int TIMEOUT = 40000;

	/**
	 * Who has and has not read a message: the reply of message_getreadinfo for messageId.
	 */
	public static String getMsgReceivedDetail(String messageId) throws HttpException {
		return post("message_getreadinfo", "messageId", messageId);
	}

	private static String post(String action, String name, String value) throws HttpException {
		AppContext appContext = AppContext.getAppContext();
		String url = (AppContextAttach.getInstance().isHttpsLogin(appContext) ? "https" : "http")
				+ "://api.example/Client/" + action;
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		post.setRequestHeader("Cookie", ApiClient.getCookie(appContext));
		post.setRequestHeader("User-Agent", ApiClient.getUserAgent(appContext));
		post.addParameter(name, value);
		try {
			int status = client.executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				throw new HttpException("HTTP " + status);
			}
			return post.getResponseBodyAsString();
		} catch (HttpException e) {
			throw e;
		} catch (IOException e) {
			throw new HttpException(e.getMessage());
		} finally {
			post.releaseConnection();
		}
	}
}
