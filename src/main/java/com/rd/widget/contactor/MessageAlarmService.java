/*
 * Polls the server for new messages and read receipts each time the service is started, and runs a
 * one-second timer that expires read-once messages. onStart first steps the polling interval
 * through MessageAlarmScheduler, and only if the interval stays the same does it start a thread
 * that takes a partial wake lock and calls refreshMessage. refreshMessage forwards new messages,
 * stores read states, and posts codes to MessageHandler: 3 to re-login, 5 to drop the lock. Codes
 * 6 and 7 open and close the timer driving readGoneDeal, and wakeLock and readdelTimer are shared
 * by the poll thread, the timer thread and the handler.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppManager;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageAlarmScheduler;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageReadGone;
import com.rd.widget.conversation.MessageState;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.yun2win.AppStart;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @note 消息轮询
 */
public class MessageAlarmService extends Service
{
	public static final String ACTION = "com.rd.widget.contactor.MessageAlarmService";
	AppContext appContext;// 全局Context
	private MessageHandler mHandler;
	PowerManager.WakeLock wakeLock;
	PowerManager pm;
	/**
	 * Stays false until the first poll thread has run, so the thread of the very first start only
	 * sets it and fetches nothing.
	 */
	boolean keyvalue = false; 
	/**
	 * refreshMessage sets these to the last forwarded model and the number forwarded in that poll;
	 * index restarts at 0 on each poll that brings messages.
	 */
	private MessageNewModel tempdata;
	private int index;
	
	/**
	 * Non-null while the read-gone timer runs; handler codes 6 and 7 test it before opening or
	 * closing the timer.
	 */
	Timer readdelTimer;
	TimerTask readdeltask;
	/**
	 * checkPollRate clears this when it has just switched the interval, which keeps onStart from
	 * starting the poll thread for that start.
	 */
	private boolean changeRateValue = true;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	/*
	 * 创建Service时调用
	 */
	@Override
	public void onCreate()
	{
		appContext = (AppContext) getApplicationContext();// 获取全局Context
		// handles the poll thread's messages (3 re-login, 5 wake lock release) on this thread
		mHandler = new MessageHandler();
	}
	
	@Override
	public void onDestroy() 
	{
		try {
			// Frees a lock still held when the service ends, for example when code 5 from the last
			// poll has not been handled yet.
			if (wakeLock != null && wakeLock.isHeld()) 
			{
				wakeLock.release();
				wakeLock = null;
			}
			super.onDestroy();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
	//检查轮询频率后，开启线程获取消息（首次启动时只做标记）
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
		try {
			checkPollRate();
		} catch (Exception e) {
			if(appContext!=null)
			{
				AppContextAttach.getInstance().LogToFile("MessageAlarmService[73]:"+e.getMessage());
			}
		}
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				/*
				 * 执行轮询请求
				 */
				
				try {
					  if (keyvalue) {
					      pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
					      // A lock left from an earlier poll is released before a new one is made,
					      // so this field never holds two locks.
					      if (wakeLock != null && wakeLock.isHeld()) {
					        wakeLock.release();
					      }
					      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MASWackLock"); 
					      if (wakeLock != null) {
					        wakeLock.acquire(); 
					      }
						  refreshMessage();
					  }
					  keyvalue = true; 
				} catch (Exception e) {
					if(appContext!=null)
					{
						AppContextAttach.getInstance().LogToFile("MessageAlarmService[93]:"+e.getMessage());
					}
				}
				
			}
		});
		// When checkPollRate has just rescheduled polling, this start does nothing more, not even
		// the keyvalue update.
		if(changeRateValue)
		{
		 try {
			t.start();
		} catch (Exception e) {
			if(appContext!=null)
			{
				AppContextAttach.getInstance().LogToFile("MessageAlarmService[102]:"+e.getMessage());
			}
		}
		}
		
	}
	
	//检查轮询频率
	protected void checkPollRate()
	{
		// Each start at 25, 60 or 180 seconds counts one poll, and at the limit the next interval
		// is scheduled instead. Example: rate 25 with count 0 saves count 1, the next start saves
		// 2, and the third calls startMessagePolling(60) without counting. A rate of 300, or any
		// other value, is never changed.
		int rate = SharedPreferUtil.getPollRate(appContext);
		int count = SharedPreferUtil.getPollCount(appContext);
		changeRateValue = true;
		if (rate==25) {
			if (count==2) { //从25s变到60
			    MessageAlarmScheduler.startMessagePolling(appContext, 60);
			    changeRateValue = false;
			} else { 
				count++;
			    SharedPreferUtil.setPollInfo(appContext, rate, count);
			}
	    }else if (rate==60) {
	      if (count==3) { //从60s变到180s
		      MessageAlarmScheduler.startMessagePolling(appContext, 180);
		      changeRateValue = false;
		  } else {
			  count++;
			  SharedPreferUtil.setPollInfo(appContext, rate, count);
		  }
	    } else if (rate==180) {
	      if (count==2) { //从180s变到300s
		      MessageAlarmScheduler.startMessagePolling(appContext, 300);
		      changeRateValue = false;
		  } else { 
			 count++;
		     SharedPreferUtil.setPollInfo(appContext, rate, count);
		  }
	    } //300以后就不变了
		
		
	}
	
	/*
	  * 返回最上面的程序包名
	  */
	 public String getTopPackageName(Context context)
	 {
	  // Null is returned whenever the lookup fails, including an empty task list, because the
	  // exception from get(0) is swallowed.
	  String topPackageName = null;
	  try{
	   ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	   List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
	   if(ar!=null) {
	    topPackageName = ar.get(0).topActivity.getPackageName();
	   } else{
	    topPackageName = null;
	   }
	  } catch(Exception e) {
	  }
	  return topPackageName;
	 }
	 final void reLogin()
	 {
		 // A null package name is treated as the app not being in front.
		 if("com.rd.yun2win".equals(getTopPackageName(appContext)))
		 {
			 // With the app in front, the login screen opens from the main activity with relogin
			 // set to true.
			 Intent logIntent = new Intent(AppContextAttach.getInstance().getMainActivity(),LoginActivity.class);
			 logIntent.putExtra("relogin", true);
			 AppContextAttach.getInstance().getMainActivity().startActivity(logIntent);
		 } else {
			 // Otherwise MessageAlarmScheduler.scheduleService is called, the user is told by
			 // notification that the account signed in on another device, and the app exits.
			 MessageAlarmScheduler.scheduleService(appContext, MessageAlarmService.class, ACTION);
			 //应用被顶掉通知
			 NoticeUtil.notice(appContext,  "示例应用", "您的账号已经在另一台设备上登陆.", 2, "", "exampleapp");
			 AppManager.getAppManager().AppExit(appContext);
		 }
	 }
	 
	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler
	{
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			switch (message.what)
			{
			case 3://重新登录
				try 
				{
					reLogin();
				} catch (Exception e) {
					if(appContext!=null)
					{
						AppContextAttach.getInstance().LogToFile("MessageAlarmService[121]:"+e.getMessage());
					}
				}
				break;
			case 4:
				if(appContext!=null)
				{
					AppContextAttach.getInstance().loadContactorViewContactors();
				}
				break;
			case 5:
				if (wakeLock != null && wakeLock.isHeld()) 
				{
					try 
					{
						wakeLock.release();
						wakeLock = null;
					} catch (Exception e) {
						if(appContext!=null)
						{
							AppContextAttach.getInstance().LogToFile("MessageAlarmService[136]:"+e.getMessage());
						}
					}
				}
				break;
			case 6:
				//目前没注册定时器时注册定时器
				if (readdelTimer == null) {
					Log.e("yun","定时器已开启");
					try 
					{
						timerOpen();
					} catch (Exception e) {
					}
				}
				break;
			case 7:
				// Cancelling and clearing both fields lets a later code 6 start a fresh timer,
				// since case 6 opens one only when readdelTimer is null.
				if(readdelTimer != null)
				{
					try
					{
						readdelTimer.cancel();
						readdelTimer = null;
						readdeltask = null;
						Log.e("yun","定时器已关闭");
					}catch(Exception e)
					{
						if(appContext!=null)
						{
							AppContextAttach.getInstance().LogToFile("MessageAlarmService[152]:"+e.getMessage());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	 /*
	  * 轮询获取消息
	  */
	protected void refreshMessage()
	{
		{
			//获取最近最新消息集合
			List<MessageNewModel> tempnewModels = null;
			List<MessageNewModel> datas = null;
			List<MessageState> messageStates = null;
			try {
				// Without a context or network nothing is fetched; datas and messageStates stay
				// null and only code 5 is sent below.
				if(appContext!=null && AppContextAttach.getInstance().isNetworkConnected())
				{
					MessagePolling polling = ApiClient.messageGetsNew(appContext);
					SharedPreferUtil.getPollRate(appContext);
					if (polling != null) 
					{
						datas = polling.getMessageNewModels();
						messageStates = polling.getMessageStates();
					}
					
					// A null poll result is taken as a lost session. The static reloginbool is set
					// before 3 is posted, so later null polls post nothing while it stays true.
					if (polling == null && !AppContextAttach.reloginbool) 
					{
						AppContextAttach.reloginbool = true;
						//通知重新登录，发送3
						Message message = new Message();
						message.what = 3;
						if(mHandler != null)
						{
							mHandler.sendMessage(message);
						}
					}
				}
				
			} catch (Exception e) {
				// An exception whose message is -99, with or without the java.lang.Exception
				// prefix, also posts 3; this path neither checks nor sets reloginbool, and case 3
				// does not read obj.
				if(e!=null && e.getMessage() != null && 
						"-99".equals(e.getMessage().replace("java.lang.Exception: ", "")) )
				{
					Message message = new Message();
					message.what = 3;
					message.obj = "-99";
					if(mHandler != null)
					{
						mHandler.sendMessage(message);
					}
				} else {
					if(appContext!=null)
					{
						AppContextAttach.getInstance().LogToFile("MessageAlarmService[233]:"+e.getMessage());
					}
				}				  
			}
			try {
				tempnewModels = datas;
				if (tempnewModels != null && tempnewModels.size() > 0) 
				{
					index = 0;
					// Each new message is handed on by reference; when PushMessageNotifier has no
					// handler the message is not forwarded from here.
					for (MessageNewModel tmp : tempnewModels) 
					{
						tempdata = new MessageNewModel();
						tempdata = tmp;
						index++;
						// stored and shown as pushed ones are: the push service's 5 (messageNewModelDeal)
						if (PushMessageNotifier.getInstance().getHandler() != null)
						{
							PushMessageNotifier.getInstance().getHandler().obtainMessage(5, tmp).sendToTarget();
						}
					}
				}
				if (messageStates != null && messageStates.size() > 0) 
				{
					messageReadDeal(messageStates);
				}

			} catch (Exception e) {
				if(appContext!=null)
				{
					AppContextAttach.getInstance().LogToFile("MessageAlarmService[339]:"+e.getMessage());
				}
			}
			// Message 5 releases the wake lock. It is sent even when nothing was received or
			// handling failed, so the lock does not stay held. It is only sent when mHandler is set.
			Message message = new Message();
			message.what = 5;
			if(mHandler != null)
			{
				mHandler.sendMessage(message);
			}
			
		}		
		
	}
	
	/**
	 * Stores the states, then for each one looks up its message and saves it again with state
	 * readed; a failed lookup counts as no match. If MessagesActivity is on top it gets code 101
	 * with an empty obj.
	 */
	private void messageReadDeal(List<MessageState> messageStates) {
		
		//messageState数据入库
		try {
			MessageState.add(appContext,messageStates);
		} catch (SQLException e) {
			AppContextAttach.getInstance().LogToFile("MessageAlarmService[572]:"+e.getMessage());
		}

		for(MessageState messageState : messageStates)
		{	
			MessageModel messageModel = new MessageModel();
			try {
				//根据消息状态获取对应消息
				messageModel = MessageModel.quaryReaded(appContext,messageState);
			} catch (SQLException e) {
				AppContextAttach.getInstance().LogToFile("MessageAlarmService[579]:"+e.getMessage());
				messageModel = null;
			}
			if(messageModel != null)
			{
				messageModel.setState("readed");
				try {
					MessageModel.addMessage(appContext,messageModel);
				} catch (SQLException e) {
					AppContextAttach.getInstance().LogToFile("MessageAlarmService[586]:"+e.getMessage());
				}
			}
		}
		
		if(AppStart.getTopActivityName(this).equals("com.rd.widget.conversation.MessagesActivity"))
		{
			if(MessagesActivity.sendHandler!=null)
			{
				Message msg = new Message();
				msg.what = 101;
				msg.obj = "";
				MessagesActivity.sendHandler.sendMessage(msg);
			}
		}
	}
	
	
	//定时器   每隔1s判断readGones队列，对于有count==gone.gonetime将当前消息阅后即焚.
	final void readGoneDeal()
	{
		// Each tick raises count of every queued entry by one. When count equals gonetime the
		// message is marked _readdelete 1 and saved, and when count is two past gonetime the entry
		// is dropped. Example with gonetime 3 and count 0: ticks give 1, 2, 3; at 3 the message is
		// burned and count becomes 4, then 5; at 5 the entry is removed.
		try {
			List<MessageReadGone> tempreadGones = new ArrayList<MessageReadGone>();
			// The queue is copied because the loop removes and re-adds entries, which would break
			// iteration over the live list.
			if(AppContextAttach.getInstance().getReadGonesreadGones() != null && 
					AppContextAttach.getInstance().getReadGonesreadGones().size()>0)
			{
				//复制队列
				for(MessageReadGone readGone : (List<MessageReadGone>) AppContextAttach.getInstance().getReadGonesreadGones())
				{
					tempreadGones.add(readGone);
				}
				//遍历副本，修改原队列
				for(MessageReadGone gone : tempreadGones)
				{
					if(gone.getCount() == gone.getGonetime())
					{
						AppContextAttach.getInstance().getReadGonesreadGones().remove(gone);
						gone.setCount(gone.getCount()+1);
						AppContextAttach.getInstance().getReadGonesreadGones().add(gone);
						gone.getModel().set_readdelete(1);
						readGoneStateDeal(gone);
					} else if((gone.getCount()-gone.getGonetime()) == 2){
						AppContextAttach.getInstance().getReadGonesreadGones().remove(gone);
					}else {
						AppContextAttach.getInstance().getReadGonesreadGones().remove(gone);
						gone.setCount(gone.getCount()+1);
						AppContextAttach.getInstance().getReadGonesreadGones().add(gone);
					}	
				}	
			} else {
				//通知关闭计时器
				Message message = new Message();
				message.what = 7;
				if(mHandler != null)
				{
					mHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {

		}			
	}
	/**
	 * Saves the marked model and, if MessagesActivity is on top, sends it code 101 with the
	 * message id so that message can be updated.
	 */
	private void readGoneStateDeal(MessageReadGone gone) {
		
		try {
			MessageModel.addMessage(appContext,gone.getModel());
			if(AppStart.getTopActivityName(this).equals("com.rd.widget.conversation.MessagesActivity"))
			{
				if(MessagesActivity.sendHandler!=null)
				{
					Message msg = new Message();
					msg.what = 101;
					msg.obj = gone.getModel().getId();
					MessagesActivity.sendHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			AppContextAttach.getInstance().LogToFile("MessageAlarmService[729]:"+e.getMessage());
		}
		
	}
	final void timerOpen()
	{	
		try {
			if(readdelTimer == null)
			{
				// A daemon timer with delay 0 and period 1000 ms runs readGoneDeal at once and
				// then once a second on the timer's own thread.
				readdelTimer = new Timer(true);
				readdeltask = new TimerTask() 
				{
					@Override
					public void run() {
						readGoneDeal();
					}
				};
				readdelTimer.schedule(readdeltask,0,1000);
			} else {
				// A running timer is cancelled and replaced, so only one schedule ticks through
				// this field.
				readdelTimer.cancel();
				readdelTimer = null;
				readdelTimer = new Timer(true);
				readdeltask = null;
				readdeltask = new TimerTask() 
				{
					@Override
					public void run() {
						readGoneDeal();
					}
				};
				readdelTimer.schedule(readdeltask,0,1000);
			}
		} catch (Exception e) {
			if(appContext!=null)
			{
				AppContextAttach.getInstance().LogToFile("MessageAlarmService[679]:"+e.getMessage());
			}
		}		
	}
	//将会话的更新内容设为阅后即焚提示
	private Conversation conversationFeedBackReplyDeal(Conversation model) {
		
		// Changes the given conversation in place and returns it; null comes back as null.
		if(model != null)
		{
			  model.setUpdateContent("阅后即焚消息");
		  
		}
		return model;
	}
	//将消息的创建者名称设为客服
	private List<MessageModel> messageFeedBackReplyDeal(List<MessageModel> messageModels) {
		
		// The models are renamed in place; the returned list is new but holds the same objects,
		// and a null input gives an empty list.
		List<MessageModel> results = new ArrayList<MessageModel>();
		if(messageModels != null)
		{
			for(MessageModel model : messageModels)
			{
			   model.setCreatorName("示例应用客服");
			   results.add(model);
			}
			return results;
		}
		
		return results;
	}
	
}
