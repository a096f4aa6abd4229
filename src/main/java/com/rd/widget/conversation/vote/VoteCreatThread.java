/*
 * Runs a thread with its own Looper that owns VoteCreateActivity.refreshHandler. It relays
 * messages 101, 103 and 104 to the activity's handler, so work posted to refreshHandler runs on
 * the thread of that handler. Other message codes are dropped.
 */
package com.rd.widget.conversation.vote;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class VoteCreatThread extends Thread {

	private final VoteCreateActivity activity;

	VoteCreatThread(VoteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void run() {
        
        try {
			
			Looper.prepare();
			
			VoteCreateActivity.refreshHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case 101:
						// A new Message is built, because Android refuses to send a Message that
						// is still being dispatched.
						Message message0 = new Message();
						message0.what = 101;
						message0.obj = msg.obj;
						activity.handler.sendMessage(message0);
						break;
					case 103: 
						Message message2 = new Message();
						message2.what = 103;
						message2.obj = msg.obj;
						activity.handler.sendMessage(message2);
						break;
					case 104:
						Message message1 = new Message();
						message1.what = 104;
						message1.obj = msg.obj;
						activity.handler.sendMessage(message1);
						break;
						
					}
					
				}
				
			};
			
			Looper.loop(); 
        	
        } catch (Exception e) {
        	
        }
        
	}
	
}
