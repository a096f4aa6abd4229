/*
 * Runnable that posts a url to the shortening service, parses the JSON reply and reports back
 * through a Handler message whose arg1 encodes the outcome.
 */
package com.norletor.core.share;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

class ShortenTask implements Runnable {
              
      private final Handler handler;
      private final String url;
      ShortenTask(String url,Handler handler){
    	  this.url=url;
    	  this.handler=handler;
      }

      @Override
      public void run() {
          Message msg = new Message();
          HashMap<String,Object> parames=new HashMap<String,Object>();
          parames.put("url",url);
          // Any failure, including an HTTP error, a reply that is not JSON or a missing field,
          // ends as arg1 -1 carrying the exception message.
          try {
			String res=UrlShortener.postMultipart("http://dwz.cn/create.php", parames);
			JSONObject json=new JSONObject(res);
			int status=json.getInt("status");
			if(status==0){//返回成功
				msg.arg1=1;
				msg.obj=json.getString("tinyurl");
			}else{//失败
				msg.arg1=2;
				msg.obj=json.getString("err_msg");
			}
		} catch (Exception e) {
			msg.arg1=-1;
        	msg.obj=e.getMessage();
		}
	  // Exactly one message is sent per run, whatever the outcome.
	  handler.sendMessage(msg);
      }
          
  }
