/*
 * Delivers the outcome of a ShortenTask to a Callback, on the thread whose Looper this handler was
 * bound to when it was created.
 */
package com.norletor.core.share;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.Callback;

class ShortenHandler extends Handler {
	  
	  private final com.norletor.core.Callback callback;
	  
	  ShortenHandler(com.norletor.core.Callback callback){
		  this.callback=callback;
	  }
      @Override
      public void handleMessage(Message msg){
          String ret=(String)msg.obj;
          // An arg1 of 1 passes the short url as the second argument, 2 passes the service's error
          // as the first, and -1 passes a fixed network message; for 1 or 2, a null result
          // produces no callback.
          if(msg.arg1==1){
        	  if(ret!=null)callback.exec("",ret);//成功时第二个参数为短链地址，失败时第一个参数为错误信息
          }
          if(msg.arg1==2){
        	  if(ret!=null)callback.exec(ret,"");
          }
          if(msg.arg1==-1){
        	  callback.exec("网络不给力!","");
          }
      }
  }
