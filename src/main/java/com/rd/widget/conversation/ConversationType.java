package com.rd.widget.conversation;

/**
 * 会话类型
 */
public class ConversationType {
	/** 普通单聊 */
	public static String P2P = "p2p";
	/** 群聊 */
	public static String Qun = "qun";
	/** 邀请通讯录 */
	public static String InviteContactor = "contactor_invite";
	/** 用户反馈 */
	public static String Feedback = "feedback";
}
