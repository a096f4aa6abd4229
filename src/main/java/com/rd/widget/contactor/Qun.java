/*
 * Holds one chat group as an ORMLite row in the qun table, plus static operations that store,
 * query and update those rows and send group push commands. Every query, delete and update filters
 * on myid equal to the logged-in user's upper-case uid, so each user sees only their own copy of a
 * group. The setters for id, creator, master, managers and myid upper-case their input to match.
 * parse builds a model from server JSON and addQun or addReplaceQuns persist it. qunMembersJoin
 * runs the join request on a background task and handles the result on a Handler through the
 * static qunMemberJoin and dialog fields.
 */
package com.rd.widget.contactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.LoginUtil;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.iface.IProguardFields;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.PushCommand;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.sortlistview.SortModel;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "qun")
public class Qun implements IProguardFields, Serializable, Comparable<Qun> {

	private static final long serialVersionUID = -1990333629619565239L;

	@DatabaseField
	private String id;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private String size;
	
	@DatabaseField
	private String creator;
	
	@DatabaseField
	private String master;
	
	@DatabaseField
	private String managers;
	
	@DatabaseField
	private String no;
	
	@DatabaseField
	private String headportrait;
	
	@DatabaseField
	private boolean isPublic;
	
	@DatabaseField
	private boolean needValidate;
	
	@DatabaseField
	private boolean isInvisible;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	private boolean caneveryoneaddmember;
	
	/**
	 * Owner of this row: parse fills it from the login uid, setMyid upper-cases it, and every
	 * query here filters on it.
	 */
	@DatabaseField
	private String myid;
	
	/**
	 * Set to true for chosen ids by setReadLastMessage and reset for all of the user's groups by
	 * setUnReadLastMessage.
	 */
	@DatabaseField(defaultValue = "false")
	private boolean hasReadLastMessage;
	
	/**
	 * Ordering key for querySort, which returns groups with the largest value first; starts as the
	 * empty string.
	 */
	@DatabaseField
	private String sorttime = "";

	/**
	 * selected, selectedIcon and qunMembers carry no DatabaseField annotation, so they live only
	 * in memory; setSelected keeps the icon in step with the flag.
	 */
	private boolean selected = false;

	private int selectedIcon = R.drawable.unchecked;

	private ArrayList qunMembers = new ArrayList();

	public static String QUN_ALL_ID = "ALL_1000";

	public static String QUN_ALL_NAME = "用户专区";
	
	/**
	 * Shared across calls of qunMembersJoin: each call replaces the handler, and a background task
	 * reads this field only when it sends, so a join still running reports to the most recent
	 * handler.
	 */
	static Handler qunMemberJoin;
	
	/**
	 * Shown by qunMembersJoin and dismissed by its handler when the result arrives.
	 */
	static ProgressDialog dialog;

	public boolean getCaneveryoneaddmember() {
		return caneveryoneaddmember;
	}

	public String getCreator() {
		return creator;
	}

	public String getDescription() {
		return description;
	}
	
	public String getHeadportrait() {
		return headportrait;
	}

	public String getId() {
		return id;
	}

	public boolean getIsInvisible() {
		return isInvisible;
	}

	public boolean getIsPublic() {
		return isPublic;
	}

	public String getManagers() {
		return managers;
	}

	public String getMaster() {
		return master;
	}
	
	public String getMyid(){
		return myid;
	}
	
	public String getName() {
		return name;
	}

	public boolean getNeedValidate() {
		return needValidate;
	}
	
	public String getNo() {
		return no;
	}
	
	public ArrayList getQunMembers() {
		return qunMembers;
	}

	public boolean getSelected() {
		return selected;
	}

	public int getSelectedIcon() {
		return selectedIcon;
	}

	public String getSize() {
		return size;
	}
	
	public String getSorttime() {
		return sorttime;
	}


	public boolean isHasReadLastMessage() {
		return hasReadLastMessage;
	}

	public void setCaneveryoneaddmember(boolean caneveryoneaddmember) {
		this.caneveryoneaddmember = caneveryoneaddmember;
	}

	public void setCreator(String creator) {
		this.creator = creator.toUpperCase();
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setHasReadLastMessage(boolean hasReadLastMessage) {
		this.hasReadLastMessage = hasReadLastMessage;
	}
	
	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
	
	/**
	 * Ids are stored upper-case because query and delete compare against id.toUpperCase(); a null
	 * id throws NullPointerException here, as do the other upper-casing setters.
	 */
	public void setId(String id) {
		this.id = id.toUpperCase();
	}

	public void setIsInvisible(boolean isInvisible) {
		this.isInvisible = isInvisible;
	}

	public void setIsPublic(boolean ispublic) {
		this.isPublic = ispublic;
	}

	public void setManagers(String managers) {
		this.managers = managers.toUpperCase();
	}

	public void setMaster(String master) {
		this.master = master.toUpperCase();
	}

	public void setMyid(String myid){
		this.myid = myid.toUpperCase();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNeedValidate(boolean needValidate) {
		this.needValidate = needValidate;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setQunMembers(ArrayList qunMembers) {
		this.qunMembers = qunMembers;
	}

	/**
	 * The icon drawable is switched together with the flag, so getSelectedIcon always matches
	 * getSelected.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;

		if (this.selected) {
			this.selectedIcon = R.drawable.newchecked;
		} else {
			this.selectedIcon = R.drawable.unchecked;
		}
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	/**
	 * Orders groups by name with String.compareTo, which is case-sensitive.
	 */
	@Override
	public int compareTo(Qun another) {
		return name.compareTo(another.name);
	}

	/**
	 * Removes any stored row with the same id for the current user, then inserts the model. A
	 * delete count of 0 means the group was not stored before, and only then is a notice sent for
	 * the new id. Any exception is logged and false is returned.
	 */
	public static boolean addQun(AppContext application, Qun model) {
		boolean ret = false;

		try {
			if (model != null) {
				int count = Qun.delete(application, model.getId());
				if (count == 0) {
					PushMessageNotifier.getInstance().sendNotice(model.getId());
				}

				DaoManager.getInstance(application).dao_qun.create(model);

				ret = true;
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return ret;
	}

	/**
	 * Models are added one at a time; a failure on one is logged inside addQun and does not stop
	 * the rest.
	 */
	public static void addQuns(AppContext application, List models) {
		if (models != null) {
			for (Qun model : (List<Qun>) models) {
				addQun(application, model);
			}
		}
	}

	/**
	 * Clears all of the current user's groups first, so the table ends up matching models; if
	 * deleteAll throws, nothing is added.
	 */
	public static void addReplaceQuns(AppContext application, List models) {
		try {
			deleteAll(application);
			addQuns(application, models);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a point-to-point invite command to the member, carrying the group id as JSON.
	 */
	public static void addMemberToCommand(AppContext application, String qunid,
			String memberid) {
		SendUtil.sendCommand(memberid, "p2p",
				PushCommand.INVITE_QUN_MEMBER,
				SendUtil.inviteQunMemberToJson(application, qunid));
	}

	/**
	 * Invites each entry in the shared sort-model list held by AppContextAttach; an exception
	 * stops the loop and is swallowed, so later members are not invited.
	 */
	public static void addMemberSToCommand(AppContext application, String qunid) {
		try {
			List sortModels = AppContextAttach.getInstance().getSortModels();
			for (SortModel sort : (List<SortModel>) sortModels) {
				addMemberToCommand(application, qunid, sort.getId());
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Starts two async tasks, one for the group info and one for its members; a null id does
	 * nothing.
	 */
	public static void asyncRefreshQunAndMember(AppContext application,
			String qunId) {
		if (qunId != null) {
			try {
				new AsyncGetQunInfo(application, qunId).execute();

				new AsyncGetQunMembersByQunId(application, qunId).execute();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns true when none of the current user's groups with an id other than the given one has
	 * exactly this name, so true means the name is free. A null id is treated as empty, which
	 * checks every group with a non-empty id.
	 */
	public static boolean checkNameExist(AppContext application, String id,
			String name) throws SQLException {
		if (id == null) {
			id = "";
		}

		long count = 0;

		count = DaoManager.getInstance(application).dao_qun.queryBuilder().where()
				.ne("id", id.toUpperCase()).and().eq("name", name).and()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.query().size();

		if (count > 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void createQunToCommand(AppContext application, String qunid) {
		PushMessageNotifier.getInstance().sendNotice(qunid);
	}

	/**
	 * Returns -1 for a null id without touching the table; otherwise returns the number of rows
	 * removed for this id and user, which addQun uses to detect a new group.
	 */
	public static int delete(AppContext application, String id) throws SQLException {
		int count = -1;

		if (id != null) {
			DeleteBuilder db = DaoManager.getInstance(application).dao_qun
					.deleteBuilder();

			db.where().eq("id", id.toUpperCase()).and()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
			count = DaoManager.getInstance(application).dao_qun.delete(db.prepare());
		}

		return count;
	}

	/**
	 * Deletes only the current user's rows; other users' copies stay.
	 */
	public static void deleteAll(AppContext application) throws SQLException {
		DeleteBuilder db = DaoManager.getInstance(application).dao_qun.deleteBuilder();
		db.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());

		DaoManager.getInstance(application).dao_qun.delete(db.prepare());
	}

	public static void deleteMemberSToCommand(AppContext application,
			String qunid, List qunmemberids) {
		try {
			for (String memberid : (List<String>) qunmemberids) {
				SendUtil.sendCommand(memberid, "p2p",
						PushCommand.KICK_QUN_MEMBER,
						SendUtil.kickQunMemberToJson(application, qunid));
			}
		} catch (Exception ex) {

		}
	}

	public static void deleteMemberToCommand(AppContext application, String qunid,
			String memberid) {
		SendUtil.sendCommand(memberid, "p2p",
				PushCommand.KICK_QUN_MEMBER,
				SendUtil.kickQunMemberToJson(application, qunid));
	}

	public static void deleteQunToCommand(AppContext application, String qunid) {
		PushMessageNotifier.getInstance().sendWarning(qunid);
	}

	/**
	 * Reads fields from a server JSON node. myid comes from the current login rather than the
	 * node, so the row belongs to whoever is logged in, and the upper-casing setters normalize the
	 * ids.
	 */
	public static Qun parse(AppContext application, JsonNode node) {
		Qun model = new Qun();

		model.setId(node.get("id").asText());
		model.setName(node.get("name").asText());
		model.setSize(node.get("size").asText());
		model.setCreator(node.get("creator").asText());
		model.setMaster(node.get("master").asText());
		model.setManagers(node.get("managers").asText());
		model.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
		model.setNo(node.get("no").asText());
		model.setHeadportrait(node.getString("headportrait"));
		model.setIsPublic(node.get("ispublic").asBoolean());
		model.setNeedValidate(node.get("needvalidate").asBoolean());
		model.setIsInvisible(node.get("isinvisible").asBoolean());
		model.setDescription(node.get("description").asText());
		model.setCaneveryoneaddmember(node.get("caneveryoneaddmember").asBoolean());

		return model;
	}

	/**
	 * Returns the first row with this id for the current user, or null when none matches; a null
	 * id is looked up as the empty string.
	 */
	public static Qun query(AppContext application, String id) throws SQLException {
		if (id == null) {
			id = "";
		}

		Qun model = (Qun) DaoManager.getInstance(application).dao_qun.queryBuilder().where()
				.eq("id", id.toUpperCase()).and()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.queryForFirst();

		return model;
	}

	/**
	 * Groups by id so duplicate rows for one id collapse to one result, sorted by name ascending;
	 * on error the empty list is returned.
	 */
	public static List query(AppContext application) {
		List models = new ArrayList();

		try {
			QueryBuilder qb = DaoManager.getInstance(application).dao_qun
					.queryBuilder().orderBy("name", true);
			qb.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
			qb.groupBy("id");
			models = qb.query();
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return models;
	}

	/**
	 * Substring match through LIKE with % on both sides; a name containing % or _ acts as a
	 * wildcard.
	 */
	public static List queryByName(AppContext application, String name) throws SQLException {
		List<Qun> models = new ArrayList();

		models = DaoManager.getInstance(application).dao_qun.queryBuilder().where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.like("name", "%" + name + "%").query();

		return models;
	}

	/**
	 * The complement of queryByName: the user's groups whose name does not contain the text.
	 */
	public static List queryNoName(AppContext application, String name) throws SQLException {
		List models = new ArrayList();

		models = DaoManager.getInstance(application).dao_qun.queryBuilder().where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.not().like("name", "%" + name + "%").query();

		return models;
	}

	/**
	 * Sorted by sorttime descending; on error the empty list is returned.
	 */
	public static List querySort(AppContext application) {
		List models = new ArrayList();

		try {
			models = DaoManager.getInstance(application).dao_qun
					.queryBuilder()
					.orderBy("sorttime", false)
					.where()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
					.query();
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return models;
	}
	
	/**
	 * The join request is addressed to the group id on the "qun" channel, not to a member.
	 */
	public static void qunJoinToCommand(AppContext application, String qunid) {
		SendUtil.sendCommand(qunid, "qun",
				PushCommand.APPLY_JOIN_QUN, SendUtil.contentEmpty());
	}
	
	/**
	 * Joins the current user to a group. The handler is assigned first, then the progress dialog
	 * is shown, then a background task calls the join API and posts a Message with arg1 1 on
	 * success or -1 plus the exception text. The handler dismisses the dialog and acts on the
	 * result.
	 */
	public static void qunMembersJoin(final Activity activity,
			final String qunId) {
		final AppContext application = (AppContext) activity
				.getApplication();

		qunMemberJoin = new Handler() {
			public void handleMessage(
					android.os.Message msg) {

				try {
					dialog.dismiss();

					// On success the user's own uid is invited, a notice is sent, the group and
					// its members are refreshed, a join notice is posted to the chat, and the chat
					// screen opens; qunname falls back to empty if no local row exists yet.
					if (msg.arg1 == 1) {

						addMemberToCommand(application, qunId,
								LoginUtil.getLoginUid2());
						Qun.createQunToCommand(application, qunId);
						Qun.asyncRefreshQunAndMember(
								application, qunId);
						
						Qun qun = Qun.query(
								application, qunId);
						if (qun != null) {
							sendAddMemberNotice(
									application, qunId, qun.getName());
						}

						MessageUtils
								.showToast(
										application,
										"加入成功");

						Intent intent = new Intent(
								application,
								MessagesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								"chattype",
								"qun");
						bundle.putString(
								"id",
								"");
						bundle.putString(
								"qunid",
								qunId);
						bundle.putString(
								"qunname",
								qun != null ? qun.getName() : "");
						intent.putExtras(bundle);
						activity.startActivity(intent);

					} else {
						// On failure only a non-blank error text is shown, and the chat opens only
						// if the group is already stored locally.
						if (!CommonUtils
								.isBlank((String) msg.obj)) {

							MessageUtils
									.showToast(
											application,
											(String) msg.obj);
							
							Qun qun = Qun.query(
								application, qunId);
							if (qun != null) {
								Intent intent = new Intent(
									application,
									MessagesActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString(
										"chattype",
										"qun");
								bundle.putString(
										"id",
										"");
								bundle.putString(
										"qunid",
										qunId);
								bundle.putString(
										"qunname",
										qun.getName());
								intent.putExtras(bundle);

								activity.startActivity(intent);
							}

						}
					}

				} catch (Exception e) {
					LogUtil.logException(e);
				}

				return;
			};
		};

		// Shown as cancelable, so the user can dismiss it while the request is still running.
		dialog = ProgressDialog
				.show(
						activity,
						"",
						"正在加入群聊...",
						true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance()
				.execute(new Runnable() {

					@Override
					public void run() {
						try {

							ApiClient.qunMembersJoin(
									application,
									qunId);

							android.os.Message message = android.os.Message
									.obtain();
							message.arg1 = 1;
							qunMemberJoin
									.sendMessage(message);

						} catch (Exception e) {

							android.os.Message message = android.os.Message
									.obtain();
							message.arg1 = -1;

							// The exception text becomes msg.obj, which the failure branch shows
							// as a toast.
							if (e != null) {
								message.obj = e
										.getMessage();
							}

							qunMemberJoin
									.sendMessage(message);
						}
					}
				});
	}
	
	/**
	 * Stores a notice-label message in the group locally, then sends it. The body is the user's
	 * nickname followed by text saying they joined through the group QR code.
	 */
	static void sendAddMemberNotice(AppContext application,
			String qunId, String qunName) {
		String body = LoginUtil.getLoginNickname()
				+ "通过扫描群二维码加入了群聊";

		try {
			MessageModel messageModels = SendUtil
					.storeMessageToLocal(application, qunId,
							MessageType.NotiLabel,
							body,
							"", "", "", "", qunId,
							qunName,
							"qun", false,
							false, "");

			List list = MessageModel
					.toBeModelList(messageModels);
			SendUtil.sendMessage(application, list);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * A null or empty id list returns without touching the table; otherwise hasReadLastMessage is
	 * set to true for those ids of the current user.
	 */
	public static void setReadLastMessage(List qunids) {
		try {
			if (qunids == null || qunids.size() == 0) {
				return;
			}

			UpdateBuilder ub = DaoManager.getInstance(AppContext.getAppContext()).dao_qun
					.updateBuilder();
			ub.updateColumnValue("hasReadLastMessage", true);
			ub.where()
					.eq("myid",
							AppContextAttachForStart.getInstance().getLoginUpperUid())
					.and().in("id", qunids);
			ub.update();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Resets hasReadLastMessage to false for every group of the current user; errors are logged.
	 */
	public static void setUnReadLastMessage() {
		try {
			UpdateBuilder ub = DaoManager.getInstance(AppContext.getAppContext()).dao_qun
					.updateBuilder();
			ub.updateColumnValue("hasReadLastMessage", false);
			ub.where().eq("myid",
					AppContextAttachForStart.getInstance().getLoginUpperUid());
			ub.update();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
