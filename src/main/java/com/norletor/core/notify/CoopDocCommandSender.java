/*
 * Builds cooperation-document commands as JSON and publishes them over a shared MQTT connection.
 * It also forwards contact and group commands through SendUtil. Each document command has the
 * shape {"cmd": name, "content": {...}}, which are the same names CoopDocReceiver dispatches on.
 * Each one goes through publish to a topic made of the fixed prefix plus the upper-cased document
 * id. A connection must be set with setConnection first; until then every document send returns
 * false. The friend, group and message-recall methods do not use this connection and instead hand
 * SendUtil.sendCommand a target id, a "p2p" or "qun" scope, a command constant and a content body.
 */
package com.norletor.core.notify;

import com.norletor.core.LoginUtil;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.PushCommand;
import com.rd.widget.conversation.MQTTConnection;
import com.rd.widget.conversation.PushService;
import com.rd.widget.conversation.SendUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class CoopDocCommandSender {
	/**
	 * Created lazily by getInstance, so every caller shares this one instance and therefore one
	 * connection.
	 */
	private static CoopDocCommandSender instance;
	/**
	 * Document topics are this prefix followed by the upper-cased document id, so ids that differ
	 * only in case share a topic.
	 */
	private static final String topicPrefix = PushService.MQTT_TOPIC_HEADER
			+ "/" + PushService.MQTT_TOPIC_TYPE_QUNDOC + "/";
	/**
	 * Stays null until setConnection is called; publish checks it before each send.
	 */
	private MQTTConnection connection = null;

	public static CoopDocCommandSender getInstance() {
		if (instance == null) {
			instance = new CoopDocCommandSender();
		}
		return instance;
	}

	public void setConnection(MQTTConnection connection) {
		this.connection = connection;
	}

	/**
	 * Announces that chapter adjustment has ended; the content carries only the document id.
	 */
	public boolean sendEndAdjustChapters(String qunDocId) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "cooperationDocEndAdjustChapters");
			JSONObject contentObj = new JSONObject();
			contentObj.put("qundocid", qunDocId);
			json.put("content", contentObj);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// qunDocId is dereferenced outside the try, so a null id throws NullPointerException to
		// the caller instead of being logged.
		String topic = topicPrefix + qunDocId.toUpperCase();
		return publish(topic, json.toString());
	}

	/**
	 * 发送协作文档消息
	 * 
	 * @param topic
	 * @param message
	 */
	public boolean publish(String topic, String message) {
		// The whole JSON payload is logged before the connection is checked, so it appears in the
		// log even when nothing is sent.
		LogUtil.logError("send message : " + message);
		boolean result = false;
		// With no connection, or when publishToTopic throws, the result stays false; the exception
		// is logged, not rethrown.
		if (connection != null) {
			try {
				result = connection.publishToTopic(topic, message);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return result;
	}

	public boolean sendBeginEditChapter(String qunDocId, String chapterId,
			String lockedTime, String lockingPlace, String lockingDevice) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "cooperationDocBeginEditChapter");
			JSONObject contentObj = new JSONObject();
			contentObj.put("qundocid", qunDocId);
			contentObj.put("chapterid", chapterId);
			// lockedtime is normalized to 19 characters: a 16-character value in the form
			// yyyy-MM-dd HH:mm gets ":00" appended, a 19-character value is kept as is, and any
			// other length is replaced by the current time formatted as yyyy-MM-dd HH:mm:ss.
			if (lockedTime.length() == 16) {
				lockedTime = lockedTime + ":00";
			} else if (lockedTime.length() != 19) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				lockedTime = sdf.format(Calendar.getInstance().getTime());
			} 
			contentObj.put("lockedtime", lockedTime);
			contentObj.put("lockingplace", lockingPlace);
			contentObj.put("lockingdevice", lockingDevice);
			json.put("content", contentObj);
		} catch (Exception e) {
			// A null lockedTime throws at length() inside the try; it is logged here, and the
			// command is still published with "cmd" but without "content".
			LogUtil.logException(e);
		}
		String topic = topicPrefix + qunDocId.toUpperCase();
		return publish(topic, json.toString());
	}

	/**
	 * Sends the ids, version, creation time and edit place and device of a new chapter to the
	 * document topic.
	 */
	public boolean sendAddChapter(String qunDocId, String chapterId,
			String creatorId, String version, String createTime,
			String editPlace, String editDevice) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "cooperationDocAddChapter");
			JSONObject contentObj = new JSONObject();
			contentObj.put("qundocid", qunDocId);
			contentObj.put("chapterid", chapterId);
			contentObj.put("chapterindex", chapterId);
			contentObj.put("version", version);
			contentObj.put("createtime", createTime);
			contentObj.put("editplace", editPlace);
			contentObj.put("editdevice", editDevice);
			json.put("content", contentObj);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		String topic = topicPrefix + qunDocId.toUpperCase();
		return publish(topic, json.toString());
	}

	/**
	 * 发送删除好友
	 */
	public void sendDeleteFriend() {
		// The target is the logged-in user's own id, upper-cased, and the content body is empty.
		SendUtil.sendCommand(LoginUtil.getLoginUid2().toUpperCase(),
				"p2p", PushCommand.DELETE_FRIEND,
				SendUtil.contentEmpty());
	}

	/**
	 * 群信息修改
	 * 
	 * @param qunId
	 */
	public void sendModifyQunInfo(String qunId) {
		SendUtil.sendCommand(qunId, "qun",
				PushCommand.MODIFY_QUNINFO, SendUtil.contentEmpty());
	}

	/**
	 * Sends only the document and chapter ids, so receivers must look up the chapter's current
	 * state themselves.
	 */
	public boolean sendEndEditChapter(String qunDocId, String chapterId) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "cooperationDocEndEditChapter");
			JSONObject contentObj = new JSONObject();
			contentObj.put("qundocid", qunDocId);
			contentObj.put("chapterid", chapterId);
			json.put("content", contentObj);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		String topic = topicPrefix + qunDocId.toUpperCase();
		return publish(topic, json.toString());
	}

	/**
	 * 好友信息修改
	 */
	public void sendModifyUserInfo() {
		SendUtil.sendCommand(LoginUtil.getLoginUid2().toUpperCase(),
				"p2p", PushCommand.MODIFY_USERINFO,
				SendUtil.contentEmpty());
	}

	/**
	 * 群主解散群
	 * 
	 * @param qunId
	 */
	public void sendDismissQun(String qunId) {
		SendUtil.sendCommand(qunId, "qun",
				PushCommand.DISMISS_QUN, SendUtil.contentEmpty());
	}

	/**
	 * 人人 消息撤回
	 * 
	 * @param uid
	 * @param messageId
	 */
	public void sendCancelMessage(String uid, String messageId) {
		// The content holds only the recalled message id; sendCancelQunMessage sends the same
		// command with the "qun" scope.
		SendUtil.sendCommand(uid, "p2p",
				PushCommand.CANCELM_ESSAGE,
				SendUtil.contentOnlyId(messageId));
	}

	/**
	 * 群成员退群
	 * 
	 * @param qunId
	 */
	public void sendQuitQun(String qunId) {
		SendUtil.sendCommand(qunId, "qun",
				PushCommand.QUIT_QUN, SendUtil.contentEmpty());
	}

	/**
	 * 取消某条消息推送
	 * 
	 * @param qunId
	 * @param messageId
	 */
	public void sendCancelQunMessage(String qunId, String messageId) {
		SendUtil.sendCommand(qunId, "qun",
				PushCommand.CANCELM_ESSAGE, SendUtil.contentOnlyId(messageId));
	}

	/**
	 * 获取在线状态
	 * 
	 * @param uids
	 */
	public void sendGetOnlineInfo(String uids) {
		// The uid list goes as a single "ids" parameter, addressed to the logged-in user's own id.
		SendUtil.sendCommand(LoginUtil.getLoginUid2(),
				"p2p", PushCommand.GET_ONLINEINFO,
				SendUtil.contentOnePara("ids", uids));
	}

	/**
	 * 发送好友邀请
	 * 
	 * @param connectId
	 * @param msg
	 */
	public void sendInviteFriend(String connectId, String msg) {
		// The invitation text travels as a single "text" parameter.
		SendUtil.sendCommand(connectId, "p2p",
				PushCommand.INVITE_FRIEND, SendUtil.contentOnePara("text", msg));
	}

	/**
	 * 接受好友邀请
	 * 
	 * @param connectId
	 */
	public void sendAcceptInviteFriend(String connectId) {
		SendUtil.sendCommand(connectId, "p2p",
				PushCommand.ACCEPT_INVITEFRIEND, SendUtil.contentEmpty());
	}
}
