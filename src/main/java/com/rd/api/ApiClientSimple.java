/*
 * Performs one HTTP GET with Commons HttpClient and returns the body as an in-memory stream. Each
 * call builds a new client with 3-second connect and read timeouts and executes the request. The
 * whole body is read into a string before the finally block releases the connection. A status
 * other than 200 and any I/O failure become AppException variants.
 */
package com.rd.api;

import com.rd.base.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class ApiClientSimple {

	private static final int TIMEOUT_CONNECTION = 3000;
	private static final int TIMEOUT_SOCKET = 3000;
	private static final int RETRY_TIME = 1;

	private static String appCookie;
	private static String appUserAgent;

	public static final String UTF_8 = "UTF-8";
	public static final String DESC = "descend";
	public static final String ASC = "ascend";


	/**
	 *  get httpClient
	 */
	private static HttpClient getHttpClient() {
		// Protocol.registerProtocol writes a process-wide registry, so every call swaps the https
		// handler for all HttpClient users.
		Protocol.registerProtocol("https", new Protocol("https",
				new MySSLSocketFactory(), 443));
		HttpClient httpClient = new HttpClient();
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		return httpClient;
	}

	private static GetMethod getHttpGet(String url) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("User-Agent", "");
		return httpGet;
	}

	/**
	 * get请求URL
	 * @param url
	 * @throws AppException
	 */
	public static InputStream http_get(String url) throws AppException {
		GetMethod httpGet = null;
		String str;
		try {
			// 获取HttpClient对象
			HttpClient httpClient = getHttpClient();
			//创建GET方法的 实例
			httpGet = getHttpGet(url);
			//执行GET方法
			int statusCode = httpClient.executeMethod(httpGet);
			// Any status but 200, redirects included, throws AppException.http with the code, and
			// finally still releases the connection.
			if (statusCode != HttpStatus.SC_OK) {
				throw AppException.http(statusCode);
			}
			str = httpGet.getResponseBodyAsString();
		} catch (SocketTimeoutException e) {
			throw AppException.socket(e);
		} catch (HttpException e) {
			throw AppException.http(e);
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			//释放连接
			if (httpGet != null) {
				httpGet.releaseConnection();
			}
		}
		// str is set on every path that reaches here, because each catch throws. getBytes encodes
		// with the platform default charset.
		return new ByteArrayInputStream(str.getBytes());
	}
	
}
