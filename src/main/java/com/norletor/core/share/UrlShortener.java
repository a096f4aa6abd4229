/*
 * Shortens urls off the calling thread. shortenUrl pairs a ShortenHandler with a ShortenTask and
 * runs the task on the shared TaskExecutor. The task calls postMultipart, which sends its
 * parameters as UTF-8 multipart form fields and returns the body of a 200 reply. Each call builds
 * a new HTTP client and POST method with 40-second timeouts.
 */
package com.norletor.core.share;

import android.os.Handler;

import com.norletor.core.Callback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.TaskExecutor;
import com.rd.api.MySSLSocketFactory;
import com.rd.base.AppException;

import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;

public class UrlShortener extends BaseModel {
	
	public static String postMultipart(String urlStr,Map<String, Object> parames)  throws AppException{
		// A null map gives an empty part array, and each value is turned into text with
		// String.valueOf, so a null value is sent as the text null.
		Part[] fileParames=new Part[parames==null?0:parames.size()];
		if(parames!=null){
			int index=0;
			for(String key:parames.keySet()){
				fileParames[index++]=new StringPart(key,String.valueOf(parames.get(key)),"UTF-8");
			}
		}
		
		PostMethod post = null;
			try {
				HttpClient client = createHttpClient();
				post = createPostMethod(urlStr,"","");
			    post.setRequestEntity(new MultipartRequestEntity(fileParames, post.getParams()));
			    int statusCode = client.executeMethod(post);
			    if(statusCode == HttpStatus.SC_OK) {
				    return post.getResponseBodyAsString();
				}else{
					// A non-200 code becomes an HTTP AppException that the catch below rethrows
					// unchanged; any other failure is replaced by a network AppException with a
					// fixed message.
					throw AppException.http(statusCode);
				}
			} catch (Exception e) {
				 if (e instanceof AppException) {
					 throw (AppException)e;  	
				 } 
				 throw AppException.network(new Exception("网络不给力，请重试！"));
			} finally{
				 // Releasing the connection in finally frees it whether the call returned or
				 // threw.
				 if(post!=null)post.releaseConnection();
			}
	}
	
    private static HttpClient createHttpClient() {
    	// registerProtocol changes a process-wide registry, so each call replaces the https
    	// handler that other HttpClient instances in the process use too.
    	Protocol authhttps = new Protocol("https", new MySSLSocketFactory(),443);
        Protocol.registerProtocol("https", authhttps);
        HttpClient client = new HttpClient();
        client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        client.getHttpConnectionManager().getParams().setConnectionTimeout(40000);
        client.getHttpConnectionManager().getParams().setSoTimeout(40000);
        client.getParams().setContentCharset("UTF-8");
        return client;
    }
    
    /**
     * postMultipart passes empty strings, so the Cookie and User-Agent headers go out empty.
     */
    private static PostMethod createPostMethod(String url,String cookie,String userAgent){
    	PostMethod post=new PostMethod(url);
    	post.getParams().setSoTimeout(40000);
		post.setRequestHeader("Host", "master.cloudapp.example");
		post.setRequestHeader("Connection", "Keep-Alive");
		post.setRequestHeader("Cookie",cookie);
		post.setRequestHeader("User-Agent",userAgent);
		return post;
    }
	
	public static void shortenUrl(String url,Callback callback){
		  // The handler binds to the Looper of the calling thread, so shortenUrl must be called
		  // from a thread that has one, such as the main thread, and the callback then runs on
		  // that thread.
		  Handler myHandler = new ShortenHandler(callback);
		  Runnable myRunnable = new ShortenTask(url,myHandler);
		  TaskExecutor.getInstance().execute(myRunnable);
	}

}
