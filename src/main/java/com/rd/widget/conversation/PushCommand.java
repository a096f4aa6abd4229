/*
 * Holds the command names for push messaging as public static String fields. The first block lists
 * commands, and the block under 命令回执 lists receipt and notification commands. Each value is a
 * camelCase string, and most match their field name. The fields are not final, so an assignment
 * anywhere changes the value that every later reader sees.
 */
package com.rd.widget.conversation;

public class PushCommand {
	public static String SEND_MESSAGE = "sendMessage";// 发送消息
	public static String READ_MESSAGES = "readMessages";// 更新未读消息
	public static String INVITE_QUN_MEMBER = "inviteQunMember";// 邀请加群及群主邀请
	public static String KICK_QUN_MEMBER = "kickQunMember";// 群主踢人
	public static String DELETE_FRIEND = "deleteFriend";// 删除好友
	public static String MODIFY_USERINFO = "modifyUserInfo";// 修改用户信息
	public static String MODIFY_QUNINFO = "modifyQunInfo";// 修改群信息
	public static String DISMISS_QUN = "dismissQun";// 群解散
	public static String CREATE_QUN = "createQun";// 创建群
	public static String QUIT_QUN = "quitQun";// 自己退群
	/**
	 * The value is "cancelMessage", which is the prefix of CANCEL_MESSAGE_FEEDBACK's value.
	 */
	public static String CANCELM_ESSAGE = "cancelMessage";// 撤销
	public static String INVITE_FRIEND = "inviteFriend";// 邀请好友
	public static String GET_ONLINEINFO = "getOnlineInfo";// 获取在线状态
	public static String ACCEPT_INVITEFRIEND = "acceptInviteFriend";// 同意加好友
	public static String SEND_MESSAGE_FEEDBACK = "sendMessageFeedback";// 消息回执
	public static String CANCEL_MESSAGE_FEEDBACK = "cancelMessageFeedback";// 撤消命令反馈

	// 命令回执
	public static String RECEIVE_MESSAGE = "receiveMessage";// 接收聊天消息
	public static String HANDLE_READ_MESSAGES = "handleReadMessages";// 接收未读消息
	public static String HANDLE_INVITE_QUN_MEMBER = "handleInviteQunMember";// 邀请加群
	public static String HANDLE_KICK_QUN_MEMBER = "handleKickQunMember";// 被群主踢人
	public static String HANDLE_INVITE_QUN_MEMBERALERT = "handleInviteQunMemberAlert";// 创建群信息
	public static String HANDLE_KICK_QUN_MEMBERALERT = "handleKickQunMemberAlert";// 群成员踢群成员
	/**
	 * ONLINE and OFFLINE carry bare status words with no handle prefix, unlike their neighbours.
	 */
	public static String ONLINE = "online";// 在线
	public static String OFFLINE = "offline";// 掉线
	public static String HANDLE_KICK_CLIENT = "handleKickClient";// 被其他设备登录踢掉
	public static String HANDLE_TRANSDOC_COMPLETE = "handleTransDocComplete";// 文档转换完成
	/**
	 * Sits with the receipts, although its value has no handle prefix.
	 */
	public static String APPLY_JOIN_QUN = "applyJoinQun";// 申请加群回执
}
