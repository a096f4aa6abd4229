/*
 * Stores per-user conversation rows through an ORMLite DAO and builds them from JSON, from
 * incoming or outgoing MessageModel records, or as fixed entries for the group assistant,
 * new-friend and feedback threads. Nearly every query and delete filters by myid equal to the
 * upper-cased login uid, and the id setters upper-case their input so stored keys compare equal to
 * those filters. addConversation is the only place this class inserts a row: it first deletes any
 * row with the same id and owner, starts a name lookup for placeholder names, then creates the
 * row. quary builds the list shown to the user, adding the fixed entries when they are absent and
 * collapsing duplicate ids, while myConversationsCopy rewrites stored ids once, guarded by a
 * shared-preference flag.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.LoginUtil;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.NoticeUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.contactor.SharedPreferUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 会话(消息的集合)
 */
@DatabaseTable(tableName = "conversation")
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class Conversation implements IProguardFields, Serializable {
	private static final long serialVersionUID = -1892548452703493615L;

	// Conversation key; setId upper-cases it and deletes and lookups compare against
	// id.toUpperCase(), so a mixed-case value here would not match those filters.
	@DatabaseField
	private String _id;
	// Owner id used by quaryConversation_othersideid when the login upper uid is an empty string.
	private static String loginUid = "";
	/** 新朋友会话id */
	public static String NEWFRIEND = "newfriend";
	/** 会议会话id */
	public static String MEETING = "meeting";
	/** 群助手会话id */
	public static String QUNASSISTANT = "qunassistant";

	@DatabaseField
	private String _othersideid;// 对方id

	@DatabaseField
	private String _othersidename;// 对方名字

	// Holds a ConversationType value or one of the literals written by this class ("team",
	// QUNASSISTANT, NEWFRIEND); quary and the other list queries include or exclude rows by it.
	@DatabaseField
	private String _type;// 会话类型

	@DatabaseField
	private String _updatecontent;// 最后一条消息内容

	// When a row is built in this class from the current date it is stored as yyyy-MM-dd HH:mm:ss,
	// so ordering by this column as text is chronological; getUpdateTime reformats it for display.
	@DatabaseField
	private String _updatetime;// 最后一条消息时间

	@DatabaseField
	private int _unreadcount;// 未读条数

	// Owner of the row; queries compare it to the upper-cased login uid, so each logged-in user
	// sees only their own rows.
	@DatabaseField
	private String myid;// 所属用户的id

	// Used both as the body of the seeded feedback message and as the preview text of the feedback
	// conversation that quary adds.
	private static String feedbackwelcome = "欢迎访问星河客服！无论是使用帮助、建议或者问题反馈、吐槽，随时欢迎与我们联系。请问有什么可以帮助您呢？";

	/**
	 * 增加会话的集合
	 * 
	 * @param context
	 * @param list
	 */
	public static void add(AppContext context, List list) throws SQLException {
		// A null list is a no-op; each element is cast to Conversation and passed to
		// addConversation, so a wrong element type throws ClassCastException and an SQLException
		// stops the loop with earlier rows already stored.
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Conversation model = (Conversation) iterator.next();
				addConversation(context, model);
			}
		}
	}

	/**
	 * 添加会话
	 * 
	 * @param context
	 * @param conversation
	 */
	public static void addConversation(AppContext context, Conversation conversation) throws SQLException {
		if (conversation != null) {
			// Any existing row with this id for the current login user is deleted before the
			// insert, so re-adding a conversation replaces it rather than leaving two rows. The
			// delete filters by conversation.getMyid(), or by the login uid when that is null.
			String ownerId = conversation.getMyid() != null ? conversation.getMyid()
					: AppContextAttachForStart.getInstance().getLoginUpperUid();
			deleteForUser(context, ownerId, conversation.getId());
			// These are the placeholder names getConversationName returns when no contact or group
			// is found; the task is started to look up the real name, while the row below is still
			// created with the placeholder.
			if ("陌生人".equals(conversation.getOtherSideName()) || "陌生群".equals(conversation.getOtherSideName())) {
				AsyncGetConversationName asyncGetConversationName = new AsyncGetConversationName(context,
						conversation);
				// Run with an empty argument array; the task receives the conversation through its
				// constructor.
				asyncGetConversationName.execute(new MessagesActivity.SendMessageReadObject[0]);
			}
			DaoManager.getInstance(context).dao_conversation.create(conversation);
		}
	}

	/**
	 * 创建群助手组
	 * 
	 * @param context
	 * @param qun
	 * @param inviter
	 */
	public static void createQunAssistantConversation(AppContext context, Qun qun, String inviter) {
		// Every failure, including a null qun or inviter, is caught and only printed, so the
		// caller gets no signal.
		try {
			Conversation conversation = new Conversation();
			// The fixed id gives one assistant row per user; addConversation replaces the previous
			// row, so only the latest group name and an unread count of 1 remain.
			conversation.setId(QUNASSISTANT);
			conversation.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
			conversation.setOtherSideId(QUNASSISTANT);
			conversation.setOtherSideName("群助手");
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = format.format(date);
			conversation.setUpdateContent(qun.getName());
			conversation.setUpdateTime(dateString);
			conversation.setType(QUNASSISTANT);
			conversation.setUnReadCount(1);
			addConversation(context, conversation);
			// No notice when the inviter is the logged-in user; inviter is compared exactly, so it
			// must already be upper-case to match.
			if (!inviter.equals(LoginUtil.getLoginUid2().toUpperCase())) {
				NoticeUtil.notice(context, "群助手", "群助手有一条新消息", 1, qun.getId(), "qun");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建会话
	 * 
	 * @param context
	 * @param createId
	 * @param from
	 */
	public static void createQunConversation(AppContext context, String createId, String from) {
		// Id and owner are set before the lookup; if the group is not found locally nothing is
		// stored and no notice is sent.
		Conversation conversation = new Conversation();
		conversation.setId(createId);
		conversation.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
		conversation.setOtherSideId(createId);

		try {
			Qun qun = Qun.query(context, createId);
			if (qun != null) {
				conversation.setOtherSideName(qun.getName());

				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(date);
				// The inviter's display name comes from contacts first and falls back to
				// QunMember.getNameByUid; it feeds both the preview text and the notice.
				Contactor contactor = Contactor.query(context, from);
				String friendlyTime = null;
				if (contactor != null) {
					friendlyTime = contactor.getName();
				} else {
					friendlyTime = QunMember.getNameByUid(context, from);
				}

				conversation.setUpdateContent(friendlyTime + "邀请你加入该群!");
				conversation.setUpdateTime(dateString);
				conversation.setType("qun");

				// A self-invite (from equal to the upper-cased login uid) stores 0 unread and
				// sends no notice; any other inviter gives 1 unread and a notice.
				if (!from.equals(LoginUtil.getLoginUid2().toUpperCase())) {
					conversation.setUnReadCount(1);
				} else {
					conversation.setUnReadCount(0);
				}
				addConversation(context, conversation);

				if (!from.equals(LoginUtil.getLoginUid2().toUpperCase())) {
					NoticeUtil.notice(context, qun.getName(), friendlyTime + "邀请您加入该群", 1, createId, "qun");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除会话
	 * 
	 * @param context
	 * @param id
	 */
	private static void deleteForUser(AppContext context, String myid, String id) throws SQLException {
		// A blank id returns without touching the database; the owner is a parameter so
		// addConversation can target the conversation's own myid rather than the login user.
		if (CommonUtils.isBlank(id)) {
			return;
		}
		DeleteBuilder deleteBuilder = DaoManager.getInstance(context).dao_conversation.deleteBuilder();
		// Ids are stored upper-cased, so the argument is upper-cased to match; myid is compared
		// exactly as passed.
		deleteBuilder.where().eq("myid", myid).and().eq("_id", id.toUpperCase());
		DaoManager.getInstance(context).dao_conversation.delete(deleteBuilder.prepare());
	}

	// Same delete as deleteForUser but the owner is always the current login upper uid; used by
	// deleteConversationAndMessages and by quary's duplicate cleanup.
	public static void delete(AppContext context, String id) throws SQLException {
		if(CommonUtils.isBlank(id)){
			return;
		}
		DeleteBuilder deleteBuilder = DaoManager.getInstance(context).dao_conversation.deleteBuilder();
		deleteBuilder.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("_id", id.toUpperCase());
		DaoManager.getInstance(context).dao_conversation.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除会话
	 * 
	 * @param context
	 * @param conversation
	 * @throws java.sql.SQLException
	 */
	public static ArrayList deleteConversation(AppContext context, ArrayList conversation) throws SQLException {
		// Collects rows whose other-side name contains a brace, deletes every stored row with that
		// owner and that name, then strips those models from the caller's list, which is changed
		// in place.
		ArrayList badConversations = new ArrayList();
		if (conversation != null && conversation.size() > 0) {
			for (Iterator iterator = conversation.iterator(); iterator.hasNext();) {
				Conversation model = (Conversation) iterator.next();
				String otherSideName = model.getOtherSideName();
				if (otherSideName != null && otherSideName.contains("{")) {
					// The DAO null check guards only the delete; the model is still collected and
					// removed from the list.
					if (DaoManager.getInstance(context).dao_conversation != null) {
						DeleteBuilder badBuilder = DaoManager.getInstance(context).dao_conversation.deleteBuilder();
						badBuilder.where().eq("myid", model.getMyid()).and().eq("_othersidename", otherSideName);
						DaoManager.getInstance(context).dao_conversation.delete(badBuilder.prepare());
					}
					badConversations.add(model);
				}
			}
		}
		// Both branches return the input list itself; a null input returns null and an empty one
		// is returned unchanged.
		if (badConversations != null && badConversations.size() > 0) {
			for (Iterator iterator = badConversations.iterator(); iterator.hasNext();) {
				Conversation model = (Conversation) iterator.next();
				// Conversation does not override equals, so remove matches by identity and takes
				// out exactly the collected instances.
				conversation.remove(model);
			}
			return conversation;
		} else {
			return conversation;
		}
	}

	/**
	 * 删除会话和消息
	 * 
	 * @param context
	 * @param id
	 */
	public static void deleteConversationAndMessages(AppContext context, String id) throws SQLException {
		// The conversation row goes first, then its messages by the same id; if the first delete
		// throws, the messages stay.
		delete(context, id);
		MessageModel.deleteByConversationId(context, id);
	}

	/**
	 * 取得会话名字
	 * 
	 * @param context
	 * @param model
	 * @return
	 */
	public static String getConversationName(AppContext context, MessageModel model) {
		// An unknown type, a null model or any exception gives an empty string, since the catch
		// below ignores every exception.
		String name = "";
		try {
			if (ConversationType.P2P.equals(model.getConversationtype())) {
				Contactor contactor = null;
				// For a message the user wrote, the other party is the recipient (toid); for a
				// received one it is the creator.
				if (model.getCreator().equals(model.getMyId())) {// 我创建的消息
					// The fixed feedback id is looked up with queryByUidWithoutMyid instead of the
					// owner-scoped queryByUid, and a hit returns at once.
					if("0B6057CC-4CF3-4786-94A8-057D37456C3D".equals(model.getToid())){
						contactor = Contactor.queryByUidWithoutMyid(context, model.getToid());
						if(contactor!=null){
							return contactor.getName();
						}
					} else {
						contactor = Contactor.queryByUid(context, model.getToid());
					}
				} else {
					contactor = Contactor.queryByUid(context, model.getCreator());
				}
				if (contactor != null) {
					name = contactor.getName();
				} else {
					// A received message from the feedback id with no owner-scoped contact tries
					// the unscoped lookup before falling back to the placeholder.
					if("0B6057CC-4CF3-4786-94A8-057D37456C3D".equals(model.getCreator())){
						Contactor contactor2 = Contactor.queryByUidWithoutMyid(context, model.getCreator());
						if(contactor2!=null){
							return contactor2.getName();
						}
					}
					// This placeholder, like the group one below, makes addConversation start an
					// async name lookup.
					name = "陌生人";
				}
			} else if (ConversationType.Qun.equals(model.getConversationtype())) {
				Qun qun = Qun.query(context, model.getToid());
				if (qun != null) {
					name = qun.getName();
				} else {
					name = "陌生群";
				}
			} else if ("team".equals(model.getConversationtype())) {
				name = "公告";
			} else if (MEETING.equals(model.getConversationtype())) {
				name = "会议通知";
			}
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 取得对方会话名字
	 * 
	 * @param context
	 * @param model
	 * @return
	 */
	public static String getOtherSideName(AppContext context, MessageModel model) {
		// Names the sender rather than the conversation: for a group message it is the member who
		// wrote it, found by QunMember.queryFirstByUid; types other than P2P and group return an
		// empty string.
		String name = "";
		try {
			if (ConversationType.P2P.equals(model.getConversationtype())) {
				Contactor contactor = Contactor.queryByUid(context, model.getCreator());
				if (contactor != null) {
					name = contactor.getName();
				} else {
					if("0B6057CC-4CF3-4786-94A8-057D37456C3D".equals(model.getCreator())){
						Contactor contactor2 = Contactor.queryByUidWithoutMyid(context, model.getCreator());
						if(contactor2!=null){
							return contactor2.getName();
						}
					}
					name = "陌生人";
				}
			} else if (ConversationType.Qun.equals(model.getConversationtype())) {
				QunMember qunMember = QunMember.queryFirstByUid(context, model.getCreator());
				if (qunMember != null) {
					name = qunMember.getName();
				} else {
					name = "陌生人";
				}
			}
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 插入客服欢迎消息
	 */
	private static void insertFeedBackWelcome(AppContext context) {
		// Looked up by its fixed id first, so repeated calls add nothing once the welcome message
		// exists; any failure is only printed.
		try {
			MessageModel message = MessageModel.quaryByMid(context, "0B6057CC-4CF3-4786-94A8-057D37456C3D");
			if (message == null) {
				message = new MessageModel();
				message.setId("0B6057CC-4CF3-4786-94A8-057D37456C3D");
				message.set_readdelete(0);
				message.setConversationId("0B6057CC-4CF3-4786-94A8-057D37456C3D");
				message.setType(MessageType.Text);
				message.setCreator("0B6057CC-4CF3-4786-94A8-057D37456C3D");
				Contactor contactor = Contactor.queryByUidWithoutMyid(context, "0B6057CC-4CF3-4786-94A8-057D37456C3D");
				if (contactor != null) {
					message.setCreatorName(contactor.getName());
				} else {
					message.setCreatorName("星河客服");
				}

				message.setLimitminutes("");
				message.setCreateDate(AppContextAttach.getInstance().getNowTime());

				message.setMessageContent(feedbackwelcome);
				message.setConversationtype(ConversationType.P2P);
				message.setPageindex(0);

				// Addressed to and owned by the upper-cased login uid, matching the owner filters
				// used by the queries.
				message.setToid(LoginUtil.getLoginUid2().toUpperCase());
				message.setMyId(LoginUtil.getLoginUid2().toUpperCase());

				MessageModel.addMessage(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回该会话id是否是联系人
	 * 
	 * @param context
	 * @param otherSideId
	 * @return
	 */
	public static boolean isContactor(AppContext context, String otherSideId) throws SQLException {
		// Null becomes an empty string so toUpperCase cannot fail; the result is true only when a
		// contact with that uid exists for the current login user.
		if (otherSideId == null) {
			otherSideId = "";
		}
		Contactor contactor = (Contactor) DaoManager.getInstance(context).dao_Contacts.queryBuilder().where()
				.eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("uid", otherSideId.toUpperCase()).queryForFirst();
		if (contactor != null) {
			return true;
		}
		return false;
	}

	/**
	 * 按新的会话id规则重新保存会话和消息（只执行一次）
	 * 
	 * @param context
	 */
	public static void myConversationsCopy(AppContext context) throws SQLException {
		// Runs only while the stored copy key is 0; the key is set to 1 after the transaction, so
		// a failure before that leaves it at 0 and the copy runs again on the next call.
		if (SharedPreferUtil.getConversationCopyKey(context) == 0) {
			// Loads rows for every owner, not only the current user, newest first.
			final List<Conversation> conversations = DaoManager.getInstance(context).dao_conversation.queryBuilder()
					.orderBy("_updatetime", false).query();
			final List<MessageModel> messages = DaoManager.getInstance(context).dao_message.queryBuilder()
					.orderBy("_createdate", true).query();
			final AppContext appContext = context;

			// Rows that are not groups are re-keyed by their other-side id; group rows keep their
			// id.
			for (Conversation conversation : conversations) {
				Qun qun = Qun.query(context, conversation.getId().toUpperCase());
				if (qun == null) {
					conversation.setId(conversation.getOtherSideId().toUpperCase());
				}
			}

			// Group messages take the group id as conversation id; direct messages are keyed by
			// the other party, e.g. creator A, myId B, sendTo B gives conversation A and toid B,
			// while creator B, sendTo A gives conversation A and toid A.
			for (MessageModel message : messages) {
				Qun qun = Qun.query(context, message.getSendToId().toUpperCase());
				if (qun == null) {
					if (message.getCreator().toUpperCase().equals(message.getMyId().toUpperCase())) {
						message.setConversationId(message.getSendToId().toUpperCase());
						message.setToid(message.getSendToId().toUpperCase());
					} else {
						message.setConversationId(message.getCreator().toUpperCase());
						message.setToid(message.getMyId().toUpperCase());
					}
				} else {
					message.setConversationId(message.getSendToId().toUpperCase());
					message.setToid(message.getSendToId());
				}
			}
			// Delete-all and reinsert run in one ORMLite transaction, so a failure rolls back to
			// the old rows instead of leaving the tables empty.
			TransactionManager.callInTransaction(DaoManager.getInstance(context).dao_conversation.getConnectionSource(),
					new Callable<Void>() {
						public Void call() throws Exception {
							DaoManager.getInstance(appContext).dao_conversation.deleteBuilder().delete();
							DaoManager.getInstance(appContext).dao_message.deleteBuilder().delete();
							// Conversation.add goes through addConversation, so rows that now
							// share an id and owner collapse to the one later in the list, which
							// is the older by _updatetime.
							Conversation.add(appContext, conversations);
							MessageModel.add(appContext, messages);
							return null;
						}
					});
			AppContextAttach.getInstance().RefreshLeaveWordView();
			SharedPreferUtil.setConversationCopyKey(context, 1);
		}
	}

	/**
	 * 解析成会话
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static Conversation parse(AppContext context, JsonNode node) {
		Conversation model = new Conversation();
		model.setId(node.get("id").asText());
		model.setOtherSideId(node.get("othersideid").asText());
		model.setOtherSideName(node.get("othersidename").asText());
		model.setType(node.get("type").asText());
		model.setUpdateContent(node.get("updatecontent").asText());
		model.setUpdateTime(node.get("updatetime").asText());
		model.setUnReadCount(node.get("unreadcount").asInt());
		// Owner comes from getLoginUid rather than getLoginUpperUid; setMyid upper-cases it, so
		// the result matches the owner filters.
		model.setMyid(AppContextAttachForStart.getInstance().getLoginUid());

		return model;
	}

	/**
	 * 把消息解析成会话
	 * 
	 * @param context
	 * @param message
	 * @return
	 */
	public static Conversation parse(AppContext context, MessageModel message) {
		// For an own message both ids are the recipient; for a received P2P message the
		// conversation is keyed by the sender, for a received group message by the group (toid),
		// and otherSideId is the sender.
		String conversationId = null;
		String otherSideId = null;
		if (message.getCreator().equals(message.getMyId())) {// 自己是消息发送者
			conversationId = message.getToid();
			otherSideId = message.getToid();
		} else {
			if(ConversationType.P2P.equals(message.getConversationtype())){
				conversationId = message.getCreator();
			} else {
				conversationId = message.getToid();
			}
			otherSideId = message.getCreator();
		}
		String otherSideName = getConversationName(context, message);

		Conversation model = new Conversation();
		// A blank conversation id yields null instead of a conversation, so callers must check the
		// result.
		if (!CommonUtils.isBlank(conversationId)) {
			model.setId(conversationId.toUpperCase());
			model.setOtherSideId(otherSideId);
			model.setOtherSideName(otherSideName);
			model.setType(message.getConversationtype());

			// Text messages with _readdelete above 0 show a fixed label in the preview instead of
			// their content.
			if (MessageType.Text.equals(message.getType()) && message.get_readdelete() > 0) {
				model.setUpdateContent("阅后即焚消息");
			} else {
				model.setUpdateContent(message.getMessageContent());
			}
			model.setUpdateTime(message.getCreateDate());

			// Unread is 0 for own messages and 1 for received messages not yet stored (isExist
			// false); a received message that already exists leaves the int default of 0.
			if (message.getCreator().equals(message.getMyId())) {// 自己是消息发送者
				model.setUnReadCount(0);
			} else if (!message.isExist()) {
				model.setUnReadCount(1);
			}
			model.setMyid(message.getMyId());
		} else {
			model = null;
		}
		return model;
	}

	/**
	 * 查询所有会话
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList quary(AppContext context) {
		// Any exception discards partial work and returns an empty list.
		ArrayList arrayList = new ArrayList();
		try {
			// Invite, team and all-group rows are left out; rows are newest first.
			ArrayList conversations = (ArrayList) DaoManager.getInstance(context).dao_conversation.queryBuilder()
					.orderBy("_updatetime", false).where()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
					.ne("_type", ConversationType.InviteContactor).and().ne("_type", "team").and()
					.ne("_othersideid", Qun.QUN_ALL_ID).query();

			// The assistant and new-friend rows are created on first use, stored through
			// addConversation and placed at the front.
			Conversation conversationQunAssistant = quaryConversation(context, QUNASSISTANT.toUpperCase());
			if (conversationQunAssistant == null) {
				Conversation model = new Conversation();
				model.setId(QUNASSISTANT.toUpperCase());
				model.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
				model.setOtherSideId(QUNASSISTANT.toUpperCase());
				model.setOtherSideName("群助手");
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(date);
				model.setUpdateContent("");
				model.setUpdateTime(dateString);
				model.setType(QUNASSISTANT);
				model.setUnReadCount(0);
				addConversation(context, model);
				conversations.add(0, model);
			}

			Conversation conversationNew = quaryConversation(context, NEWFRIEND.toUpperCase());
			if (conversationNew == null) {
				Conversation model = new Conversation();
				model.setId(NEWFRIEND.toUpperCase());
				model.setOtherSideId(NEWFRIEND.toUpperCase());
				model.setUpdateContent("");
				model.setOtherSideName("新朋友");
				model.setType(NEWFRIEND);
				model.setUnReadCount(0);
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(date);
				model.setUpdateTime(dateString);
				model.setMyid(LoginUtil.getLoginUid2().toUpperCase());
				addConversation(context, model);
				conversations.add(0, model);
			}

			// The feedback row is not stored here: after seeding the welcome message it is only
			// added to the returned list, and it is skipped when the login uid is the feedback id
			// itself.
			Conversation conversationFeedBack = quaryConversation(context, "0B6057CC-4CF3-4786-94A8-057D37456C3D");
			if (conversationFeedBack == null) {
				if (!LoginUtil.getLoginUid2().toUpperCase().equals("0B6057CC-4CF3-4786-94A8-057D37456C3D")) {
					insertFeedBackWelcome(context);
					Conversation model = new Conversation();
					model.setId("0B6057CC-4CF3-4786-94A8-057D37456C3D");
					model.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
					model.setOtherSideId("0B6057CC-4CF3-4786-94A8-057D37456C3D");
					Contactor contactor = Contactor.queryByUidWithoutMyid(context, "0B6057CC-4CF3-4786-94A8-057D37456C3D");
					if (contactor != null) {
						model.setOtherSideName(contactor.getName());
					} else {
						model.setOtherSideName("星河客服");
					}
					model.setUpdateContent(feedbackwelcome);
					model.setType(ConversationType.P2P);
					model.setUnReadCount(0);
					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateString = format.format(date);
					model.setUpdateTime(dateString);
					conversations.add(0, model);
				}
			}
			// 去重：客服会话置顶，重复的会话重新保存
			String otherSideIds = "";
			for (Iterator iterator = conversations.iterator(); iterator.hasNext();) {
				Conversation model = (Conversation) iterator.next();
				// otherSideIds is a ';'-terminated list of kept ids, and the leading ';' lets the
				// first id match too; e.g. after A and B it is "A;B;", and checking B tests
				// ";A;B;" for ";B;".
				if (!(";" + otherSideIds).contains(";" + model.getId() + ";")) {
					otherSideIds = otherSideIds + model.getId() + ";";
					// The feedback conversation is moved to index 0; others keep query order.
					if (model.getId().equals("0B6057CC-4CF3-4786-94A8-057D37456C3D")) {
						arrayList.add(0, model);
					} else {
						arrayList.add(model);
					}
				} else {
					// For a repeated id, every row with that id for the user is deleted and the
					// first kept instance is stored again, leaving one row.
					for (Object kept : arrayList) {
						if (model.getId().equals(((Conversation) kept).getId())) {
							delete(context, model.getId());
							addConversation(context, (Conversation) kept);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			arrayList = new ArrayList();
		}
		return arrayList;
	}

	/**
	 * 查询
	 * 
	 * @param context
	 * @param conversationId
	 * @return 会话
	 */
	public static Conversation quaryConversation(AppContext context, String conversationId) throws SQLException {
		// Null becomes an empty string; the match is on the upper-cased id and the current login
		// owner, and the result is null when no row exists.
		if (conversationId == null) {
			conversationId = "";
		}
		Conversation conversation = (Conversation) DaoManager.getInstance(context).dao_conversation.queryBuilder()
				.where().eq("_id", conversationId.toUpperCase()).and()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();

		return conversation;
	}

	/**
	 * 查询
	 * 
	 * @param context
	 * @param otherSideId
	 * @return 会话
	 */
	public static Conversation quaryConversation_othersideid(AppContext context, String otherSideId, String type) throws SQLException {
		if (otherSideId == null) {
			otherSideId = "";
		}
		Conversation conversation;
		// Without an upper-case login uid the static loginUid is used as owner; type is compared
		// exactly, without upper-casing.
		if (!AppContextAttachForStart.getInstance().getLoginUpperUid().equals("")) {
			conversation = (Conversation) DaoManager.getInstance(context).dao_conversation.queryBuilder().where()
					.eq("_othersideid", otherSideId.toUpperCase()).and()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
					.eq("_type", type).queryForFirst();
		} else {
			conversation = (Conversation) DaoManager.getInstance(context).dao_conversation.queryBuilder().where()
					.eq("_othersideid", otherSideId.toUpperCase()).and().eq("myid", loginUid).and().eq("_type", type)
					.queryForFirst();
		}
		return conversation;
	}

	/**
	 * 查询对应反馈的会话
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList quaryFeedBackConversation(AppContext context) throws SQLException {
		// Feedback rows whose other side is not the user themselves, newest first; SQL errors
		// reach the caller.
		return (ArrayList) DaoManager.getInstance(context).dao_conversation.queryBuilder()
				.orderBy("_updatetime", false).where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.ne("_othersideid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("_type", ConversationType.Feedback).query();
	}

	/**
	 * 查询所有群会话
	 * 
	 * @param context
	 * @return
	 */
	public static List quaryQunConversations(AppContext context) {
		ArrayList arrayList = new ArrayList();
		try {
			// Only rows of type qun pass these filters; any error gives an empty list.
			arrayList = (ArrayList) DaoManager.getInstance(context).dao_conversation.queryBuilder()
					.orderBy("_updatetime", false).where()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
					.ne("_type", ConversationType.InviteContactor).and().ne("_type", "team").and()
					.ne("_othersideid", Qun.QUN_ALL_ID).and().eq("_type", ConversationType.Qun).query();
		} catch (Exception e) {
			arrayList = new ArrayList();
		}
		return arrayList;
	}

	/**
	 * 查询所有部门会话
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList quaryTeamConversation(AppContext context) throws SQLException {
		// Team rows for the user except the one whose other side is 9999, newest first; SQL errors
		// reach the caller.
		return (ArrayList) DaoManager.getInstance(context).dao_conversation.queryBuilder()
				.orderBy("_updatetime", false).where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().ne("_othersideid", "9999")
				.and().eq("_type", "team").query();
	}

	// No-arg constructor, which ORMLite uses to build the rows it loads.
	public Conversation() {
	}

	public String getId() {
		return _id;
	}

	public String getMyid() {
		return myid;
	}

	public String getOtherSideId() {
		return _othersideid;
	}

	public String getOtherSideName() {
		return _othersidename;
	}

	public String getType() {
		return _type;
	}

	/**
	 * 取得未读条数
	 * 
	 * @return
	 */
	public int getUnReadCount() {
		return _unreadcount;
	}

	/**
	 * 返回更新内容
	 * 
	 * @return
	 */
	public String getUpdateContent() {
		return _updatecontent;
	}

	/**
	 * 返回更新时间
	 * 
	 * @return
	 */
	public String getUpdateTime() {
		// Returns the display form from CommonUtils.friendlyTime; getUpdateTimeReal gives the
		// stored string for ordering or comparison.
		return CommonUtils.friendlyTime(_updatetime);
	}

	/**
	 * 返回更新原生时间
	 * 
	 * @return
	 */
	public String getUpdateTimeReal() {
		return _updatetime;
	}

	@SuppressLint("DefaultLocale")
	public void setId(String id) {
		// Upper-cases its input, so a null id throws NullPointerException; setMyid and
		// setOtherSideId behave the same.
		this._id = id.toUpperCase();
	}

	public void setMyid(String id) {
		this.myid = id.toUpperCase();
	}

	public void setOtherSideId(String id) {
		this._othersideid = id.toUpperCase();
	}

	public void setOtherSideName(String name) {
		this._othersidename = name;
	}

	public void setType(String type) {
		this._type = type;
	}

	public void setUnReadCount(int count) {
		this._unreadcount = count;
	}

	public void setUpdateContent(String content) {
		this._updatecontent = content;
	}

	public void setUpdateTime(String time) {
		this._updatetime = time;
	}
}
