/*
 * Maps chat messages to the ORMLite table "messages" and holds the static helpers that fill, store
 * and read them. Server JSON becomes models through parse or parseMessageHistory. addMessage
 * stores each model, replacing any earlier row with the same id for the logged-in account. The
 * quary methods read rows back by conversation, index range, state or text. Ids, creators,
 * conversation ids and myid pass through uppercasing setters, so lookups uppercase their keys to
 * match. A voice message from another user is written to the table only after its audio file is on
 * the device.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.DownloadCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file.FileApi;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.Contactor;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "messages")
@SuppressLint("DefaultLocale")
public class MessageModel implements IProguardFields, Serializable,
Cloneable, Comparable {

	private static final long serialVersionUID = 3809216221255470252L;

	/**
	 * Always stored uppercase through setId, which is why quaryById and quaryByMid uppercase the
	 * id they search for.
	 */
	@DatabaseField
	private String _id;// --消息ID
	@DatabaseField
	private String _messagecontent;// --发送内容 --接收内容
	@DatabaseField
	private String _type;// --消息内容类型
	@DatabaseField
	private String _creator;// --创建者id
	@DatabaseField
	private String _creatorname;// --创建者
	@DatabaseField
	private String _createdate;// --创建时间
	@DatabaseField
	private String _send_conversationtype;// conversationtype
	/**
	 * Uppercased by setConversationId. For p2p messages parse stores the other party's id here, so
	 * both directions of a chat share one value.
	 */
	@DatabaseField
	private String _conversationid;// -- conversationId
	@DatabaseField
	private String _send_toid;// --发送好友id
	@DatabaseField
	private String _send_toname;// --发送好友姓名
	@DatabaseField
	private String _objtitle;// --标题
	@DatabaseField
	private String _objdesc;// --描述
	@DatabaseField
	private String _location;// --位置
	@DatabaseField
	private String _location1;// --位置
	/**
	 * Not persisted, like the next field.
	 */
	private String _send_my_location;// --发送者位置
	private String _send_my_location1;// --发送者位置
	@DatabaseField
	private int _send_position;// --发送位置
	/**
	 * parse sets "unread"; addMessage keeps "readed" from an existing row so a re-received message
	 * does not turn unread again; quaryOtherUnread filters on "unread".
	 */
	@DatabaseField
	private String _state;// --(unread/readed)
	/**
	 * Numeric status taken from the SendStatus constants; the server's own status text is kept
	 * apart in sendstatus.
	 */
	@DatabaseField
	private int _send_status;// --消息发送状态
	@DatabaseField
	private String _local_file_path;// --本地路径
	@DatabaseField
	private String _local_thumbnails_path;// 本地缩略图路径
	// 阅后即焚
	@DatabaseField
	private int _readdelete;// --(-1/0/默认/其它)
	/**
	 * Uppercased login uid of the account that owns the row; both deletes and several queries
	 * filter on it so rows of different accounts can share the table.
	 */
	@DatabaseField
	private String myid;// --我的帐号id
	/**
	 * Not stored; parse resets it to false.
	 */
	private boolean exist;
	private String dateformat;//日期格式
	@DatabaseField
	private String sendstatus;
	@DatabaseField
	private String conversationtype;
	@DatabaseField
	private String limitminutes;
	@DatabaseField
	private String toid;

	@DatabaseField
	private Boolean _isLocalFile;//是否是本地文件
	@DatabaseField
	private String _fromQunId;//来源群id
	
	/**
	 * Defaults to -1 until parse sets it; quaryBetween selects by this value.
	 */
	@DatabaseField
	private int messageindex = -1;
	@DatabaseField
	private boolean othersidereaded;//对方已读
	/**
	 * This and the fields up to timecount are in-memory only.
	 */
	private int section; // 隔断
	private int pageindex;
	private int msgmax;
	
	private DocumentHtml5 documentHtml5;
	private int timecount;

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public MessageModel() {

	}

	/**
	 * Builds an unstored model from one server node; the result still needs addMessage to reach
	 * the table.
	 */
	public static MessageModel parse(final AppContext context, JsonNode json) {
		MessageModel message = new MessageModel();
		// When "messageindex" yields 0 the value under the "messateindex" key is used instead.
		int messageindex = json.getInt("messageindex");
		message.setMessageindex(messageindex == 0 ? json.getInt("messateindex") : messageindex);
		message.setId(json.get("id").asText());
		message.setCreator(json.get("creator").asText());
		message.setCreateDate(json.get("createdate").asText());
		message.setType(json.get("type").asText());
		// A Cancel message gets a fixed notice as content instead of the server text. The creator
		// was uppercased by setCreator, so the login uid is uppercased before the comparison.
		if (MessageType.Cancel.equals(json.get("type").asText())) {
			if (message.getCreator().equals(LoginUtil.getLoginUid2().toUpperCase())) {
				message.setMessageContent("你回撤了一条消息");
			} else {
				message.setMessageContent(getNameByUid(context ,message) + "回撤了一条消息");
			}
		} else {
			String messagecontent = json.get("messagecontent").asText();
			message.setMessageContent(messagecontent);
		}
		message.setLocation(json.get("location").asText());
		message.setLocation1(json.get("location1").asText());
		message.setState("unread");
		// A server deleteperiod of -1 is stored as 0; any other value, e.g. 30, is kept unchanged.
		if(json.get("deleteperiod").asInt() == -1)
		{
			message.set_readdelete(0);
		}
		else
		{
			message.set_readdelete(json.get("deleteperiod").asInt());
		}
		message.setObjTitle(json.get("objecttitle").asText());
		message.setObjDesc(json.get("objectdesc").asText());
		message.setSendToId(json.get("sendtoid").asText());
		message.setSendToName(json.get("sendtoname").asText());
		int sendposition = json.get("sendposition").asInt();
		message.setSendPosition(sendposition);
		// A freshly parsed message has no local file yet, so both paths start empty.
		message.setLocalThumbnailsPath("");
		message.setLocalFilePath("");
		message.setSendStatusString(json.getString("sendstatus"));
		message.setLimitminutes(json.getString("limittime"));
		message.setToid(json.get("toid").asText());
		message.setConversationtype(json.getString("conversationtype"));
		// For p2p the conversation id is the other person: if A sends to B, A's device stores B
		// (toid) and B's device stores A (creator). Any other type uses toid.
		if("p2p".equals(message.getConversationtype()))
		{
			String creator = json.get("creator").asText();
			if (creator
					.equals(AppContextAttachForStart.getInstance().getLoginUpperUid()))
				message.setConversationId(json.get("toid").asText());
			else
				message.setConversationId(json.get("creator").asText());
		}
		else
		{
			message.setConversationId(json.get("toid").asText());
		}
		message.setExist(false);
		
		// Ties the row to the current account so myid-scoped queries and deletes find it.
		message.setMyId(AppContextAttachForStart.getInstance().getLoginUpperUid());
		// Resolved last because getNameByUid may return "" while a background lookup runs.
		message.setCreatorName(getNameByUid(context, message));
		return message;
	}
	/**
	 * Returns the local contact name of the model's creator. When that is blank it starts an
	 * AsyncGetOtherSideName task and returns "" at once. A null model or any exception also yields
	 * "".
	 */
	public static String getNameByUid(final AppContext context, MessageModel model) {
		if (null != model) {
			try {
				String name = Contactor.getLocalNameByUid(model.getCreator());
				if (!CommonUtils.isBlank(name)) {
					return name;
				}
				new AsyncGetOtherSideName(context, model).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	/**
	 * Parses every node with parse; a node that raises AppException is skipped and the rest still
	 * go into the list.
	 */
	public static List parseList(final AppContext context, List jsonNodes) {
		List list = new ArrayList();
		for (JsonNode node : (List<JsonNode>) jsonNodes) {
			try {
				// keeps the AppException handler reachable for the compiler
				if (false) {
					throw (AppException) null;
				}
				MessageModel model = parse(context, node);
				list.add(model);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 历史记录查询
	 */
	public static MessageModel parseMessageHistory(final AppContext context, JsonNode json, int msgmax) {
		// Same mapping as parse, except that messageindex stays -1, exist is not touched and the
		// caller's msgmax is recorded.
		MessageModel message = new MessageModel();
		message.setId(json.get("id").asText());
		message.setCreator(json.get("creator").asText());
		message.setCreateDate(json.get("createdate").asText());
		message.setType(json.get("type").asText());
		if (MessageType.Cancel.equals(json.get("type").asText())) {
			if (message.getCreator().equals(LoginUtil.getLoginUid2().toUpperCase())) {
				message.setMessageContent("你回撤了一条消息");
			} else {
				message.setMessageContent(getNameByUid(context ,message) + "回撤了一条消息");
			}
		} else {
			message.setMessageContent(json.get("messagecontent").asText());
		}
		message.setLocation(json.get("location").asText());
		message.setLocation1(json.get("location1").asText());
		message.setState("unread");
		if (json.get("deleteperiod").asInt()== -1)
			message.set_readdelete(0);
		else
			message.set_readdelete(json.get("deleteperiod").asInt());
		message.setObjTitle(json.get("objecttitle").asText());
		message.setObjDesc(json.get("objectdesc").asText());
		message.setSendToId(json.get("sendtoid").asText());
		message.setSendToName(json.get("sendtoname").asText());
		int sendposition = json.get("sendposition").asInt();
		message.setSendPosition(sendposition);
		message.setLocalThumbnailsPath("");
		message.setLocalFilePath("");
		message.setSendStatusString(json.getString("sendstatus"));
		message.setLimitminutes(json.getString("limittime"));
		message.setToid(json.get("toid").asText());
		message.setConversationtype(json.getString("conversationtype"));
		// As in parse, a p2p message takes the other side's id as its conversation id.
		if("p2p".equals(message.getConversationtype()))
		{
			if (message.getCreator().equals(AppContextAttachForStart.getInstance().getLoginUpperUid()))
				message.setConversationId(json.get("toid").asText());
			else
				message.setConversationId(json.get("creator").asText());
		}
		else
		{
			message.setConversationId(json.get("toid").asText());
		}
		message.setMyId(AppContextAttachForStart.getInstance().getLoginUpperUid());
		message.setMsgmax(msgmax);
		message.setCreatorName(getNameByUid(context, message));
		return message;
	}

	/**
	 * A null list does nothing. A null entry stops the loop, so entries after it are not stored.
	 * An exception from one model is logged and the loop moves on.
	 */
	public static void add(AppContext context, List list) {
		if (list == null)
			return;
		LogUtil.logError("messagmodel add : " + list.size());
		for (MessageModel model : (List<MessageModel>) list) {
			if (model == null)
				return;
			try {
				addMessage(context, model);
			} catch (Exception exception) {
				LogUtil.logException(exception);
			}
		}
	}

	/**
	 * Stores or replaces one message. An existing row with the same id for the current account is
	 * looked up first. Its location (when the new one contains "/"), a "readed" state and a
	 * negative read-delete value carry over to the new model. Rows matching the new model's id,
	 * conversation id and myid are then deleted before the insert.
	 */
	public static void addMessage(AppContext context, MessageModel model) throws SQLException {
		if (model == null)
			return;
		LogUtil.logError("messagmodel addMessage : " + model.getMessageContent()
				+ "  --- " + model.getMessageindex() + "------------"
				+ model.getId());
		MessageModel oldModel = quaryByMid(context, model.getId());
		if (null != oldModel) {
			// For example, a stored location "abc" replaces an incoming "x/y".
			if (model.getLocation() != null && model.getLocation().contains("/")) {
				model.setLocation(oldModel.getLocation());
			}
			if ("readed".equals(oldModel.getState())) {
				model.setState(oldModel.getState());
			}
			if (oldModel.get_readdelete() < 0) {
				model.set_readdelete(oldModel.get_readdelete());
			}
			delete(context, model);
		}
		// Voice messages from another user need their audio locally. The file name is the last
		// path part of objTitle, e.g. "a/b/123.amr" gives voiceDir + "123.amr"; getObjTitle never
		// returns null here.
		if ((MessageType.Voice.equals(model.getType()))
				&& (!LoginUtil.getLoginUid2().toUpperCase()
						.equals(model.getCreator()))) {

			File localFile = new File(AudioPlayerHelper.voiceDir
					+ new File(model.getObjTitle()).getName());
			// A missing file or one under 1024 bytes counts as not downloaded.
			if (!localFile.exists() || localFile.length() < 1024) {
				// p2p downloads are keyed by the user's own id, other conversations by the
				// conversation id.
				String convId = "";
				if ("p2p".equals(model.getConversationtype())) {
					convId = model.getMyId();
				} else {
					convId = model.getConversationId();
				}
				// Removes a short leftover file before the new download.
				localFile.delete();
				// The row is written in the callback, so addMessage returns before a downloading
				// voice message is in the table; a query right after it will not see the message.
				FileApi.downloadCloudFileKeyed(convId, model.getLocation(),
						localFile.getName(), "voice", context,
						new DownloadCallback<File>() {

							@Override
							public void onProgress(int progress, int max) {
							}

							@Override
							public void exec(String key, File file) {
								// A non-blank key leaves the message unstored and marks the file,
								// if one came, for removal at VM exit. Only a blank key writes the
								// row.
								if (!CommonUtils.isBlank(key)) {
									if (file != null) file.deleteOnExit();
								} else {
									try {
										DaoManager
												.getInstance(context).dao_message
												.create(model);
										// stored after the push service told the open chat, so it is told again
										ReceiveUtil.noticeMessageActivityRefresh(context, model.getId(), false);
									} catch (Exception exception) {
										LogUtil.logException(exception);
									}
								}
							}
						});
			} else {
				// The audio is already present, so the row is written at once.
				DaoManager.getInstance(context).dao_message.create(model);
			}
		} else {
			DaoManager.getInstance(context).dao_message.create(model);
		}
	}

	/**
	 * Only a row matching all three of id, conversation id and myid is removed; a null model does
	 * nothing.
	 */
	public static void delete(AppContext context, MessageModel model) throws SQLException {
		if (model != null) {
			DeleteBuilder deleteBuild = DaoManager
					.getInstance(context).dao_message
							.deleteBuilder();
			deleteBuild.where().eq("_id", model.getId()).and()
					.eq("_conversationid", model.getConversationId())
					.and().eq("myid", model.getMyId());
			DaoManager.getInstance(context).dao_message
					.delete(deleteBuild.prepare());
		}
	}

	/**
	 * Removes every row of the conversation for the logged-in account; a null id does nothing.
	 */
	public static void deleteByConversationId(AppContext context,
			String conversationId) throws SQLException {
		if (conversationId != null) {
			DeleteBuilder deleteBuild = DaoManager
					.getInstance(context).dao_message
							.deleteBuilder();
			deleteBuild
					.where()
					.eq("_conversationid", conversationId)
					.and()
					.eq("myid",
							AppContextAttachForStart.getInstance()
									.getLoginUpperUid());
			DaoManager.getInstance(context).dao_message
					.delete(deleteBuild.prepare());
		}
	}

	/**
	 * Returns the account's rows for the conversation, oldest first, with older "comment" rows
	 * thinned out. For each location only the newest comment stays. Comments at location L created
	 * t1<t2<t3 come back newest first as [t3,t2,t1]; index 0 is dropped, t2 and t1 go into group2,
	 * and their rows are removed from the result.
	 */
	public static List quary(AppContext context, String conversationId) throws SQLException {
		// A null id becomes "", which matches only rows whose conversation id is empty.
		if (conversationId == null) {
			conversationId = "";
		}
		List group1 = new ArrayList();
		List group2 = new ArrayList();
		List query = DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("_conversationid", conversationId.toUpperCase())
				.query();

		// Comment rows are read without a myid filter, so comments of any account can decide what
		// is removed.
		List quaryQunFileComment = quaryQunFileComment(context,
				conversationId);
		for (MessageModel modle:(List<MessageModel>)quaryQunFileComment) {
			if(!group1.contains(modle.getLocation())){
				group1.add(modle.getLocation());
			}
		}
		for (String str : (List<String>) group1) {
			
			List quaryQunFileCommentByLocation = quaryQunFileCommentByLocation(
					context, conversationId, str);
			if (quaryQunFileCommentByLocation != null) {
				
				// A location with a single comment leaves the result unchanged.
				if (quaryQunFileCommentByLocation.size() > 1) {
					quaryQunFileCommentByLocation.remove(0);
					
					for (MessageModel modle:(List<MessageModel>)quaryQunFileCommentByLocation) {
						group2.add(modle.getId());
					}
					quaryQunFileCommentByLocation.clear();
					// The rows to drop are taken from query itself, so removeAll, which compares
					// with equals, finds those same objects.
					for (int i = 0; i < query.size(); i++) {
						if (group2.contains(((MessageModel) query.get(i))
								.getId())) {
							quaryQunFileCommentByLocation
									.add((MessageModel) query.get(i));
						}
					}
					query.removeAll(quaryQunFileCommentByLocation);
				}
			}
		}

		return query;
	
	}

	/**
	 * With a blank sendToId this returns the rows of myid sent to sendToid. Otherwise it also
	 * returns any row whose conversation id is sendToId uppercased. Rows are in ascending creation
	 * date.
	 */
	public static List quary(AppContext context, String sendToId,
			String myid, String sendToid) throws SQLException {
		if (sendToId == null) {
			sendToId = "";
		}
		Where sql = DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where();
		if (CommonUtils.isBlank(sendToId)) {
			sql.eq("myid", myid).and().eq("_send_toid", sendToid);
		} else {
			sql.or(sql.eq("_conversationid", sendToId.toUpperCase()),
					sql.eq("myid", myid).and().eq("_send_toid", sendToid));
		}
		return (ArrayList) sql.query();
	}
	
	/**
	 * Like quary, but only rows with messageindex from x to y-1 inclusive; x=20, y=40 reads
	 * indexes 20 to 39. Comment thinning still looks at every comment of the conversation, yet can
	 * only remove rows inside the range.
	 */
	public static List quaryBetween(AppContext context, String conversationId,
			int x, int y) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		List group1 = new ArrayList();
		List group2 = new ArrayList();
		List query = DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("_conversationid", conversationId.toUpperCase()).and().between("messageindex", x, y - 1)
				.query();

		List quaryQunFileComment = quaryQunFileComment(context,
				conversationId);
		for (MessageModel modle:(List<MessageModel>)quaryQunFileComment) {
			if(!group1.contains(modle.getLocation())){
				group1.add(modle.getLocation());
			}
		}
		for (String str : (List<String>) group1) {
			List quaryQunFileCommentByLocation = quaryQunFileCommentByLocation(
					context, conversationId, str);
			if (quaryQunFileCommentByLocation != null) {
				if (quaryQunFileCommentByLocation.size() > 1) {
					quaryQunFileCommentByLocation.remove(0);
					for (MessageModel modle:(List<MessageModel>)quaryQunFileCommentByLocation) {
						group2.add(modle.getId());
					}
					quaryQunFileCommentByLocation.clear();
					for (int i = 0; i < query.size(); i++) {
						if (group2.contains(((MessageModel) query.get(i))
								.getId())) {
							quaryQunFileCommentByLocation
									.add((MessageModel) query.get(i));
						}
					}
					query.removeAll(quaryQunFileCommentByLocation);
				}
			}
		}

		return query;
	
	
	}

	/**
	 * Finds a row by uppercased id and the conversation id exactly as passed, so callers must pass
	 * the uppercase form that setConversationId stores. A null or empty id and any exception give
	 * null. There is no myid filter.
	 */
	public static MessageModel quaryById(AppContext context, String id,
			String conversationId) {
		try {
			if (id == null || "".equals(id))
				return null;
			else
				return (MessageModel) DaoManager.getInstance(context).dao_message
						.queryBuilder().where().eq("_id", id.toUpperCase())
						.and().eq("_conversationid", conversationId)
						.queryForFirst();
		} catch (Exception exception) {
			LogUtil.logException(exception);
			return null;
		}
	}

	/**
	 * Ids are matched as given, not uppercased. A null or empty list returns null rather than an
	 * empty list, as does any exception.
	 */
	public static List quaryByIds(AppContext context, List ids,
			String conversationId) {
		if (ids == null || ids.size() == 0) {
			return null;
		} else {
			try {
				return  DaoManager.getInstance(context).dao_message
						.queryBuilder().where().in("_id", ids)
						.and().eq("_conversationid", conversationId)
						.query();
			} catch (Exception exception) {
				LogUtil.logException(exception);
				return null;
			}
		}
	}

	/**
	 * Rows of the conversation whose read-delete value is -1, oldest first, across all accounts.
	 */
	public static ArrayList quaryByMessageDeleted(AppContext context,
			String conversationId) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		return (ArrayList) DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where()
				.eq("_conversationid", conversationId.toUpperCase())
				.and().eq("_readdelete", -1).query();
	}

	/**
	 * Looks up by uppercased id within the logged-in account; addMessage relies on this to find
	 * the row it replaces.
	 */
	public static MessageModel quaryByMid(AppContext context, String id) throws SQLException {

		if (id == null || "".equals(id)) {
			return null;
		} else {
			return (MessageModel) DaoManager.getInstance(context).dao_message
							.queryBuilder()
							.where()
							.eq("_id", id.toUpperCase())
							.and()
							.eq("myid",
									AppContextAttachForStart.getInstance()
											.getLoginUpperUid()).queryForFirst();
		}
	}

	/**
	 * Same as quaryByMessageDeleted for any read-delete value i.
	 */
	public static ArrayList quaryByReadDelete(AppContext context,
			String conversationId, int i) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		return (ArrayList) DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where()
				.eq("_conversationid", conversationId.toUpperCase())
				.and().eq("_readdelete", i).query();
	}

	/**
	 * Sorting descending and taking the first row gives the newest message; dates are compared as
	 * stored text.
	 */
	public static MessageModel quaryLastMessage(AppContext context,
			String conversationId) throws SQLException {

		if (conversationId == null) {
			conversationId = "";
		}
		return (MessageModel) DaoManager.getInstance(context).dao_message
						.queryBuilder().orderBy("_createdate", false).where()
						.eq("_conversationid", conversationId.toUpperCase())
						.queryForFirst();
	}

	/**
	 * Unread rows in the conversation that the current user did not create and that belong to the
	 * current account.
	 */
	public static ArrayList quaryOtherUnread(AppContext context,
			String conversationId) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		return (ArrayList) DaoManager.getInstance(context).dao_message
				.queryBuilder().where()
				.eq("_conversationid", conversationId.toUpperCase())
				.and().eq("_state", "unread").and()
				.ne("_creator", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.and()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.query();
	}

	/**
	 * All "comment" rows of the conversation, oldest first, as the source of the locations quary
	 * thins.
	 */
	public static List quaryQunFileComment(AppContext context,
			String conversationId) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		return (ArrayList) DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", true).where()
				.eq("_conversationid", conversationId.toUpperCase())
				.and().eq("_type", "comment").query();
	}

	/**
	 * Sorted newest first; quary and quaryBetween rely on index 0 being the comment to keep.
	 */
	public static List quaryQunFileCommentByLocation(AppContext context,
			String conversationId, String location) throws SQLException {
		if (conversationId == null) {
			conversationId = "";
		}
		return (ArrayList) DaoManager.getInstance(context).dao_message
				.queryBuilder().orderBy("_createdate", false).where()
				.eq("_conversationid", conversationId.toUpperCase())
				.and().eq("_type", "comment").and()
				.eq("_location", location).query();
	}

	/**
	 * Matches the message id as given and the creator against the state's touserid, without
	 * uppercasing either.
	 */
	public static MessageModel quaryReaded(AppContext context, MessageState state) throws SQLException {
		return (MessageModel) DaoManager.getInstance(context).dao_message.queryBuilder()
				.where().eq("_id", state.getMessageid()).and().eq("_creator", state.getTouserid())
				.queryForFirst();
	}
	
	/**
	 * Searches content across every conversation and account. SelectArg binds the pattern as a
	 * parameter; a % or _ inside key still acts as a wildcard, and a null key searches for the
	 * text "null".
	 */
	public static List queryByContent(AppContext context, String key, Boolean asc) throws SQLException {
		List query = DaoManager.getInstance(context).dao_message.queryBuilder().orderBy("_createdate",
				asc).where().like("_messagecontent", new SelectArg("%"+key+"%")).query();
		return query;
	}

	/**
	 * Same search limited to one conversation; cid must not be null because it is uppercased.
	 */
	public static List queryByContent(AppContext context, String cid, String key, Boolean asc) throws SQLException {
		List query = DaoManager.getInstance(context).dao_message.queryBuilder().orderBy("_createdate",
				asc).where().eq("_conversationid", cid.toUpperCase()).and().like("_messagecontent", new SelectArg("%"+key+"%")).query();
		return query;
	}

	/**
	 * A new text message from the current user to sendToId, not yet stored: content as its text,
	 * the given send status, read-and-burn only when readDelete is set and the user's read-delete
	 * mode is on.
	 */
	public static MessageModel createTextMessage(AppContext context, String sendToId,
			String sendToName, boolean readDelete, String conversationType, String content,
			int sendStatus) {
		MessageModel message = null;
		try {
			message = SendUtil.createMessageModel(context, sendToId, MessageType.Text, content, "",
					"", "", "", sendToId, sendToName, conversationType, false, false, "");
		} catch (IOException e) {
			// a text message reads no file
			LogUtil.logException(e);
			return null;
		}
		// With readDelete false, read-delete is forced to 0; otherwise the value chosen by
		// SendUtil.createMessageModel stays.
		if (!readDelete) {
			message.set_readdelete(0);
		}
		message.setSendStatus(sendStatus);
		return message;
	}

	/**
	 * Wraps one model in a list, the shape add expects.
	 */
	public static List toBeModelList(MessageModel model) {
		List list = new ArrayList();
		list.add(model);
		return list;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares documentHtml5 and every other
	 * referenced object with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		MessageModel model = null;
		model = (MessageModel) super.clone();
		return model;
	}
	/**
	 * Orders by creation date as text, which matches time order only when the stored format sorts
	 * lexically. A null own date or a null argument gives -1; a null date on the argument makes
	 * String.compareTo throw.
	 */
	public int compareTo(MessageModel messageModel) {
		if(null != messageModel)
		{
			if (this.getCreateDate() == null) {
				return -1;
			}
			return this.getCreateDate().compareTo(messageModel.getCreateDate());
		}
		else
		{
			return -1;
		}
	}

	/**
	 * The raw Comparable entry point casts, so comparing with any other type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object other) {
		return compareTo((MessageModel)other);
	}
	
	public String getConversationId() {
		return this._conversationid;
	}

	public String getConversationtype() {
		return this.conversationtype;
	}

	public String getCreateDate() {
		return this._createdate;
	}

	public String getCreator() {
		return this._creator;
	}

	public String getCreatorName() {
		return this._creatorname;
	}

	public String getDateFormat() {
		return this.dateformat;
	}

	public DocumentHtml5 getDocumentHtml5() {
		return this.documentHtml5;
	}

	public String getId() {
		return this._id;
	}

	public String getLimitminutes() {
		return this.limitminutes;
	}

	public String getLocalFilePath() {
		return this._local_file_path;
	}

	public String getLocalThumbnailsPath() {
		return this._local_thumbnails_path;
	}

	public String getLocation() {
		return this._location;
	}

	public String getLocation1() {
		return this._location1;
	}

	public String getMessageContent() {
		return this._messagecontent;
	}

	public int getMessageindex() {
		return this.messageindex;
	}

	public int getMsgmax() {
		return this.msgmax;
	}

	public String getMyId() {
		return myid;
	}

	/**
	 * Replaces a null description with "" in the field itself, so later reads also see "".
	 */
	public String getObjDesc() {
		if (_objdesc == null) {
			_objdesc = "";
		}
		return this._objdesc;
	}

	/**
	 * Same as getObjDesc; addMessage builds the voice file name from this value and needs it
	 * non-null.
	 */
	public String getObjTitle() {
		if (_objtitle == null) {
			_objtitle = "";
		}
		return this._objtitle;
	}

	public int getPageindex() {
		return this.pageindex;
	}

	public int getSection() {
		return this.section;
	}

	public String getSendConversationType() {
		return this._send_conversationtype;
	}

	public int getSendPosition() {
		return this._send_position;
	}

	public int getSendStatus() {
		return this._send_status;
	}

	public String getSendStatusString() {
		return this.sendstatus;
	}

	public String getSendToId() {
		return this._send_toid;
	}

	public String getSendToName() {
		return this._send_toname;
	}

	public String getState() {
		return this._state;
	}

	public int getTimecount() {
		return this.timecount;
	}

	public String getToid() {
		return this.toid;
	}

	public String getType() {
		return this._type;
	}

	public String get_fromQunId() {
		return this._fromQunId;
	}

	public Boolean get_isLocalFile() {
		return this._isLocalFile;
	}

	public int get_readdelete() {
		return this._readdelete;
	}

	public String get_send_my_location() {
		return this._send_my_location;
	}

	public String get_send_my_location1() {
		return this._send_my_location1;
	}

	public boolean isExist() {
		return this.exist;
	}
	
	public boolean isOthersidereaded() {
		return this.othersidereaded;
	}

	/**
	 * Uppercases, so a null argument throws; setCreator, setId, setMyId and setToid behave the
	 * same way.
	 */
	public void setConversationId(String conversationId) {
		_conversationid = conversationId.toUpperCase();
	}

	public void setConversationtype(String conversationtype) {
		this.conversationtype = conversationtype;
	}

	public void setCreateDate(String createdate) {
		_createdate = createdate;
	}

	public void setCreator(String creator) {
		_creator = creator.toUpperCase();
	}

	public void setCreatorName(String creatorname) {
		_creatorname = creatorname;
	}

	public void setDateFormat(String dateformat) {
		this.dateformat = dateformat;
	}

	public void setDocumentHtml5(DocumentHtml5 documentHtml5) {
		this.documentHtml5 = documentHtml5;
	}

	public void setExist(boolean flag) {
		this.exist = flag;
	}

	@SuppressLint("DefaultLocale")
	public void setId(String id) {
		_id = id.toUpperCase();
	}

	public void setLimitminutes(String limitminutes) {
		this.limitminutes = limitminutes;
	}

	public void setLocalFilePath(String localpath) {
		_local_file_path = localpath;
	}

	public void setLocalThumbnailsPath(String localpath) {
		_local_thumbnails_path = localpath;
	}

	public void setLocation(String location) {
		_location = location;
	}

	public void setLocation1(String location1) {
		_location1 = location1;
	}

	public void setMessageContent(String messagecontent) {
		_messagecontent = messagecontent;
	}

	public void setMessageindex(int messageindex) {
		this.messageindex = messageindex;
	}

	public void setMsgmax(int msgmax) {
		this.msgmax = msgmax;
	}

	public void setMyId(String myid) {
		this.myid = myid.toUpperCase();
	}

	public void setObjDesc(String objdesc) {
		_objdesc = objdesc;
	}

	public void setObjTitle(String objtitle) {
		_objtitle = objtitle;
	}

	/**
	 * Title from a server reply node, such as the file id an upload returns.
	 */
	public void setObjTitle(JsonNode objtitle) {
		// A null node leaves the title null; getObjTitle later turns that into "".
		_objtitle = objtitle == null ? null : objtitle.asText();
	}

	public void setOthersidereaded(boolean othersidereaded) {
		this.othersidereaded = othersidereaded;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public void setSendConversationType(String send_conversationtype) {
		_send_conversationtype = send_conversationtype;
	}

	public void setSendPosition(int send_position) {
		_send_position = send_position;
	}

	public void setSendStatus(int status) {
		_send_status = status;
	}

	public void setSendStatusString(String sendstatus) {
		this.sendstatus = sendstatus;
	}

	public void setSendToId(String send_toid) {
		_send_toid = send_toid;
	}

	public void setSendToName(String send_toname) {
		_send_toname = send_toname;
	}

	public void setState(String state) {
		_state = state;
	}

	public void setTimecount(int timecount) {
		this.timecount = timecount;
	}

	public void setToid(String toid) {
		this.toid = toid.toUpperCase();
	}

	public void setType(String type) {
		_type = type;
	}

	public void set_fromQunId(String _fromqunid) {
		this._fromQunId = _fromqunid;
	}

	public void set_isLocalFile(Boolean isLocalFile) {
		this._isLocalFile = isLocalFile;
	}

	public void set_readdelete(int readdelete) {
		this._readdelete = readdelete;
	}

	public void set_send_my_location(String send_my_location) {
		this._send_my_location = send_my_location;
	}

	public void set_send_my_location1(String send_my_location1) {
		this._send_my_location1 = send_my_location1;
	}

	/**
	 * 发送条件
	 * 
	 */
	public static final class SendStatus {

		// --默认准备发送
		public static int READYFORSEND = 1;
		// --正在发送
		public static int SENDING = 2;
		// --已发
		public static int SENDED = 3;
		// --发送失败
		public static int SENDERROR = 4;
		// --下载中
		public static int DOWNLOADING = 5;
		// --已下载
		public static int DOWNLOADED = 6;
		// --下载失败
		public static int DOWNLOADERROR = 7;
	}
}
