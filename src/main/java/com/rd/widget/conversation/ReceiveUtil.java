/*
 * Applies incoming push commands to locally stored messages, conversations, groups, contacts and
 * online presence, then refreshes the UI. publishArrived reads "cmd" and "content" from the
 * envelope and picks one branch by comparing cmd against PushCommand constants. Any command that
 * matches no branch goes to CoopDocDispatcher. The helpers check which activity or package is in
 * the foreground, and use that to decide between posting a refresh to MessagesActivity.sendHandler
 * and showing a system notification. The static pushService field is assigned only inside reLogin.
 */
package com.rd.widget.conversation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.norletor.core.LoginUtil;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.core.push.coopdoc.CoopDocDispatcher;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.AppManager;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.ImageUtil;
import com.rd.widget.contactor.AsyncGetContactor;
import com.rd.widget.contactor.AsyncGetQunInfo;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.NoticeUtil;
import com.rd.widget.contactor.OnLinePerson;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;

import java.util.ArrayList;
import java.util.List;

public class ReceiveUtil {
    private static final int NOTIF_MORMAL = 0;

	/**
	 * Reads only the first entry of getRunningTasks(1) and returns its top activity's class name.
	 * Returns null if the list is null, and also when any exception is caught, so callers must
	 * accept null.
	 */
	public static String getTopActivityName() {
		Context appContext = AppContext.getAppContext();
		String runningActivityName = null;
		try {
			ActivityManager manager = (ActivityManager) appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			if (runningTaskInfos != null) {
				// An empty task list makes get(0) throw, which the catch below turns into a null
				// result.
				ComponentName runningActivity = runningTaskInfos.get(0).topActivity;
				runningActivityName = runningActivity.getClassName();
			}
		} catch (Exception e) {
		}
		return runningActivityName;
	}
	
	
	/**
	 * Same lookup as getTopActivityName, but returns the package name and uses the caller's
	 * context instead of the application context.
	 */
	public static String getTopPackageName(Context context) {
		String runningActivityName = null;
		try {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			if (runningTaskInfos != null) {
				ComponentName runningActivity = runningTaskInfos.get(0).topActivity;
				runningActivityName = runningActivity.getPackageName();
			}
		} catch (Exception e) {
		}
		return runningActivityName;
	}

	/**
	 * Replaced with a new PushService each time reLogin takes its background branch; nothing else
	 * in this class reads it.
	 */
	private static PushService pushService;
	public static void publishArrived(final JsonNode jsonObj,
			AppContext appCtx) {
	
		// A null envelope is ignored without touching storage or UI.
		if (jsonObj == null)
			return;
		
		String cmd = jsonObj.getString("cmd");
		JsonNode jsonData = jsonObj.getJsonNode((Object) "content");
		if (PushCommand.RECEIVE_MESSAGE.equals(cmd)) {// 推送消息
			try {
				MessageModel msg = MessageModel.parse(appCtx, jsonData);
				// A message id that is already stored marks a repeated push, which is dropped
				// before any save or notification.
				if(MessageModel.quaryByMid(appCtx, msg.getId())!=null){
					return;
				}
				// A message whose creator is the current user is marked SENDED, so it does not
				// look pending.
				if (msg.getCreator().equals(msg.getMyId())) {
					msg.setSendStatus(MessageModel.SendStatus.SENDED);
				}
				// The message is stored first, then the conversation is derived from it and saved.
				// The notification and view refreshes come after both saves.
				MessageModel.addMessage(appCtx, msg);
				Conversation c = Conversation.parse(appCtx, msg);
				Conversation.addConversation(appCtx, c);
				noticeToToast(appCtx, msg);
				AppContextAttach.getInstance().RefreshLeaveWordView();
				noticeMessageActivityRefresh(appCtx, msg.getId(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(PushCommand.SEND_MESSAGE_FEEDBACK.equals(cmd)){//发送消息，服务器回执
			try {
				// This is the server receipt for a message this client sent. The stored copy gets
				// the server date, limit time and message index, is marked SENDED, and is saved
				// again through addMessage.
				MessageModel msg = MessageModel.quaryByMid(appCtx, jsonData.getString("id"));
				if (msg != null) {
					msg.setCreateDate(jsonData.getString("date"));
					msg.setLimitminutes(jsonData.getString("limittime"));
					msg.setSendStatus(MessageModel.SendStatus.SENDED);
					msg.setMessageindex(jsonData.getInt("messageindex"));
					MessageModel.addMessage(appCtx, msg);
					
					//即读即焚消息发送成功后的处理
					readDeleteSendSuccessDeal(msg);
					noticeMessageActivityRefresh(appCtx, msg.getId(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(PushCommand.HANDLE_READ_MESSAGES.equals(cmd)){//发送已读消息，服务器回执
			try {
				// ids is comma separated, so "a,b" gives two lookups. Unknown ids are skipped, but
				// the whole array, skipped ids included, is passed to the refresh as its obj.
				String ids = jsonData.getString("ids");
				String[] array = ids.split(",");
				for (String id : array) {
					MessageModel msg = MessageModel.quaryByMid(appCtx, id);
					if (msg == null)
						continue;
					msg.setState("readed");
					MessageModel.addMessage(appCtx, msg);
				}
				noticeMessageActivityRefresh(appCtx, array, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.HANDLE_KICK_CLIENT.equals(cmd)) {//被踢下线
			reLogin(appCtx);
		} else if (PushCommand.HANDLE_TRANSDOC_COMPLETE.equals(cmd)) {
			// Unlike the other branches, the id here is read from the envelope, not from content.
			noticeMessageActivityRefresh(appCtx, jsonObj.getString("id"), false);
		} else if (PushCommand.HANDLE_INVITE_QUN_MEMBER.equals(cmd)) {
			String qid = jsonData.getString("id");
			String inviteId = jsonData.getString("fromid");
			// The current user's own invitation is ignored; both ids are uppercased so the
			// comparison ignores case. This check runs before the null check on qid.
			if (LoginUtil.getLoginUid2().toUpperCase().equals(inviteId.toUpperCase()))
				return;
			if(qid==null)return;
			Qun.asyncRefreshQunAndMember(appCtx, qid);// 获取群成员信息
			Qun.createQunToCommand(appCtx, qid);
			
			try {
				// The 1.5 s pause sits between starting the asynchronous group refresh and
				// creating the conversation. It blocks whichever thread called publishArrived.
				Thread.sleep(1500);
				Conversation.createQunConversation(appCtx, qid, inviteId);
				AppContextAttach.getInstance().RefreshLeaveWordView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.HANDLE_KICK_QUN_MEMBER.equals(cmd)) {
			String qid = jsonData.getString("id");
			if(qid==null)return;
			try {
				// If the local delete fails, the error is only logged; the command-side delete and
				// the list refresh below still run.
				Qun.delete(appCtx, qid);
				Conversation.deleteConversationAndMessages(appCtx, qid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Qun.deleteQunToCommand(appCtx, qid);
			AppContextAttach.getInstance().RefreshLeaveWordView();
		} else if (PushCommand.DELETE_FRIEND.equals(cmd)) {
			// A friend removal triggers a fetch of the whole contact list rather than a single
			// delete.
			Contactor.asyncGetContactors(appCtx);
		}

		else if (PushCommand.CREATE_QUN.equals(cmd)) {
			String qid = jsonData.getString("id");
			if(qid==null)return;
			Qun.asyncRefreshQunAndMember(appCtx, qid);// 获取群成员信息
			Qun.createQunToCommand(appCtx, qid);
			
			try {
				Thread.sleep(1500);
				// Because the current user created the group, their own uppercased id is passed
				// where the invite branch passes the inviter.
				Conversation.createQunConversation(appCtx, qid, LoginUtil.getLoginUid2().toUpperCase());
				AppContextAttach.getInstance().RefreshLeaveWordView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.QUIT_QUN.equals(cmd)) {
			// Quit and dismiss read the group from "toid" and the user from "fromid", while
			// invite, kick and create read the group from "id".
			String qid = jsonData.getString("toid");
			String uid = jsonData.getString("fromid");
			try {
				QunMember.delete(appCtx,uid, qid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.DISMISS_QUN.equals(cmd)) {
			String qid = jsonData.getString("toid");
			String uid = jsonData.getString("fromid");
			
			try {
				Qun.delete(appCtx,qid);
				// The conversation is deleted, and the list refreshed, only when one exists for
				// this group.
				if(Conversation.quaryConversation(appCtx, qid)!=null){
					Conversation.delete(appCtx, qid);
					AppContextAttach.getInstance().RefreshLeaveWordView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.GET_ONLINEINFO.equals(cmd)) {
			// Users are flattened by client: one user with two clients gives two OnLinePerson
			// entries. Any exception while saving them is ignored silently.
			List<JsonNode> users = jsonData.getList("users");
			List<OnLinePerson> olps = new ArrayList<OnLinePerson>();
			for (JsonNode user : users) {
                for (JsonNode client : user.getList("clients")) {
                    OnLinePerson olp = OnLinePerson.parse(user.getString("uid"), client);
                    olps.add(olp);
                }
			}
			try {
				OnLinePerson.add(appCtx, olps);
			} catch (Exception e) {
			}
		} else if (PushCommand.ONLINE.equals(cmd)) {
			String fromId = jsonData.getString("fromid");
			String clientid = jsonData.getString("clientid");
			String device = jsonData.getString("device");
			String system = jsonData.getString("system");

			OnLinePerson olp = new OnLinePerson();
			olp.setUid(fromId);
			olp.setClientid(clientid);
			olp.setDevice(device);
			olp.setOs(system);
			// The device type is derived from the same system string that is stored as the OS.
			olp.setDevtype(OnLinePerson.getDevType(system));
			olp.setMyid(LoginUtil.getLoginUid2());
			try {
				OnLinePerson.addOnLinePerson(appCtx, olp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.OFFLINE.equals(cmd)) {
			String fromId = jsonData.getString("fromid");
			try {
				// Only the "mobile" entry for this user is removed; other device entries stay.
				OnLinePerson.delete(appCtx, fromId, "mobile");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PushCommand.ACCEPT_INVITEFRIEND.equals(cmd)) {
			String uid = jsonData.getString("fromid");
			new AsyncGetContactor(appCtx, uid).execute();
		} else if (PushCommand.INVITE_FRIEND.equals(cmd)) {
			String text = jsonData.getString("text");
			String fromId = jsonData.getString("fromid");
			String toId = jsonData.getString("toid");
			String date = jsonData.getString("date");
			// fromId is compared as received with the uppercased login id. When it matches, the
			// current user sent the invite and only the invitee's contact is fetched.
			if (fromId.equals(LoginUtil.getLoginUid2().toUpperCase())) {
				new AsyncGetContactor(appCtx, toId).execute();
			} else {
				Conversation conversation = new Conversation();
				// Every invitation uses the same uppercased NEWFRIEND id, so all of them land on
				// one conversation. Its unread count is set to 1 each time.
				conversation.setId(Conversation.NEWFRIEND.toUpperCase());
				conversation.setOtherSideId(fromId);
				conversation.setUpdateContent(text);
				conversation.setOtherSideName("新朋友");
				conversation.setType(Conversation.NEWFRIEND);
				conversation.setUnReadCount(1);
				conversation.setUpdateTime(date);
				conversation.setMyid(LoginUtil.getLoginUid2().toUpperCase());
				try {
					Conversation.addConversation(appCtx, conversation);

					AppContextAttach.getInstance().RefreshLeaveWordView();

				} catch (Exception e) {
					e.printStackTrace();
				}
				new AsyncGetContactor(appCtx, fromId).execute();
			}
		} else if (PushCommand.CANCELM_ESSAGE.equals(cmd)) {
			String id = jsonData.getString("id");
			String fromId = jsonData.getString("fromid");
			String conversationType = jsonData.getString("conversationtype");
			try {
				MessageModel model = MessageModel.quaryByMid(appCtx, id);
				String name="";
				// For p2p the display name comes from the contact record. Otherwise it comes from
				// the first group-member record for that uid. It is empty when neither is found.
				if("p2p".equals(conversationType)){
					Contactor contactor = Contactor.queryByUid(appCtx, fromId);
					name=contactor!=null?contactor.getName():"";
				}else{
					QunMember qunMember = QunMember.queryFirstByUid(appCtx, fromId);
					name=qunMember!=null?qunMember.getName():"";
				}
				
				if (model != null) {
					model.setType(MessageType.Cancel);
					model.setMessageContent(name + "回撤了一条消息");
					MessageModel.addMessage(appCtx, model);
					noticeMessageActivityRefresh(appCtx, model.getId(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(PushCommand.CANCEL_MESSAGE_FEEDBACK.equals(cmd)){
			String id = jsonData.getString("id");
			// Only an rtnval of 0 counts as a successful recall; any other value leaves the
			// message unchanged.
			if(0==jsonData.getInt("rtnval")){
				try {
					MessageModel model=MessageModel.quaryByMid(appCtx, id);
					if(model!=null){
						model.setType(MessageType.Cancel);
						model.setMessageContent("你回撤了一条消息");
						MessageModel.addMessage(appCtx, model);
						noticeMessageActivityRefresh(appCtx, model.getId(), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (PushCommand.HANDLE_INVITE_QUN_MEMBERALERT.equals(cmd)) {
			// These member-change alerts only refresh the group named by "toid".
			Qun.asyncRefreshQunAndMember(appCtx, jsonData.getString("toid"));
		} else if(PushCommand.MODIFY_USERINFO.equals(cmd)){
			String uid = jsonData.getString("fromid");
			new AsyncGetContactor(appCtx, uid).execute();
		} else if(PushCommand.MODIFY_QUNINFO.equals(cmd)){
			String qid = jsonData.getString("toid");
			new AsyncGetQunInfo(appCtx, qid).execute();
		} else if (PushCommand.HANDLE_KICK_QUN_MEMBERALERT.equals(cmd)) {
			Qun.asyncRefreshQunAndMember(appCtx, jsonData.getString("toid"));
		} else if (PushCommand.APPLY_JOIN_QUN.equals(cmd)) {
			String fromId = jsonData.getString("fromid");
			String toId = jsonData.getString("toid");
			try {
				Qun qun = Qun.query(appCtx, toId);
				if (qun != null) {
					String myId = LoginUtil.getLoginUid2().toUpperCase();
					// The assistant conversation for a join request is created only when the
					// current user is the group's master or one of its managers.
					if ((qun.getMaster().equals(myId) || qun.getManagers().contains(myId))) {
						Conversation.createQunAssistantConversation(appCtx, qun, fromId);

						AppContextAttach.getInstance().RefreshLeaveWordView();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 协作文档消息
			CoopDocDispatcher.getInstance().dispatch(jsonObj);
		}

	}

	/**
	 * When the hard-coded package is in the foreground, message 10 goes to the notifier handler
	 * and the login screen opens with a relogin extra. Otherwise the push connection is logged
	 * out, a notification is posted and the app exits. Logout failures are only logged, and the
	 * exit still happens.
	 */
	public static void reLogin(AppContext appCtx) {
		if ("com.rd.yun2win".equals(getTopPackageName(appCtx))) {
			/* 重新登录 */
			if (PushMessageNotifier.getInstance().getHandler() != null) {
				PushMessageNotifier.getInstance().getHandler()
						.obtainMessage(10).sendToTarget();
			}
			if (AppContextAttach.getInstance().getMainActivity() != null) {
				Intent intent = new Intent(AppContextAttach.getInstance()
						.getMainActivity(), LoginActivity.class);
				intent.putExtra("relogin", true);
				AppContextAttach.getInstance().getMainActivity().startActivity(intent);
			}
		} else {
			pushService = new PushService();
			// 注销 推送
			try {
				pushService.logoutDisconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			NoticeUtil.notice(appCtx, "启明通", "您的账号已经在另一台设备上登陆.", 2, "",
					"liyueyun");
			AppManager.getAppManager().AppExit(appCtx);
		}
	}

	/**
	 * Posts only when MessagesActivity is on top and its static handler is set. The message has
	 * what=101 and arg1=1 for a delayed scroll, otherwise -1. obj is either a single id or, from
	 * read receipts, a String array.
	 */
	public static void noticeMessageActivityRefresh(AppContext appCtx,Object messgeId,boolean isDelaySrcoll) {
		if (topIsMessageActivity()) {
			if (MessagesActivity.sendHandler == null)
				return;
			Message message = new Message();
			message.what = 101;
			message.arg1 = isDelaySrcoll ? 1 : -1;
			message.obj = messgeId;
			MessagesActivity.sendHandler.sendMessage(message);
		}
	}

	/**
	 * Notifies only when the message screen is not on top and the message came from someone else.
	 * For p2p the title is the sender's name and the target is the creator. For qun the title is
	 * the conversation name, the body is "name:content" and the target is toid. Other conversation
	 * types post nothing, and all exceptions are swallowed.
	 */
	public static void noticeToToast(AppContext appCtx, MessageModel msg) {
		try {
            if (!topIsMessageActivity()) {
                String name = Conversation.getOtherSideName(appCtx, msg);
                if (!msg.getCreator().equals(msg.getMyId())) {
                    if ("p2p".equals(msg.getConversationtype())) {
                        NoticeUtil
                                .notice(appCtx, name, msg.getMessageContent(), 1,
                                        msg.getCreator(),
                                        msg.getConversationtype());
                    } else if ("qun".equals(msg.getConversationtype())) {
                        NoticeUtil.notice(appCtx,
                                Conversation.getConversationName(appCtx, msg),
                                name + ":" + msg.getMessageContent(), 1,
                                msg.getToid(), msg.getConversationtype());
                    }
                }
            }

		} catch (Exception e) {
		}
	}

	private static boolean topIsMessageActivity() {
		// A null top-activity name compares unequal, so a failed lookup counts as not on the
		// message screen.
		return MessagesActivity.class.getCanonicalName().equals(getTopActivityName());
	}

	/**
	 * 发送成功之后，去处理即读即焚
	 * 
	 */
	public static void readDeleteSendSuccessDeal(MessageModel msg){
		// Applies only when the read-delete value is above 5 and the message is text, a plain
		// image, or a cloud file whose title is an image path. For example, Text with 10 calls
		// readGoneDeal(msg, 10), while Text with 5 does nothing.
		if (msg.get_readdelete() > 5
				&&( MessageType.Text.equals(msg.getType())||
						MessageType.PureImage.equals(msg.getType()) || 
						(MessageType.CloudFile.equals(msg.getType())&&ImageUtil.isImagePath(msg.getObjTitle())))) {
			MessageAdapter.readGoneDeal(msg,msg.get_readdelete());

		}
	}

}
