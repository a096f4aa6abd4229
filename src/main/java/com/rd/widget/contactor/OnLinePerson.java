/*
 * Tracks which devices a contact is online on, in the ORMLite table "onlineperson", with each row
 * scoped to the logged-in account by myid. parse builds a row from a JSON node. addOnLinePerson
 * deletes any row with the same uid and device type before inserting. query, isOnLine and
 * onLineType read the rows for one uid under the current login, while clear and delete remove rows
 * and swallow any error. getPersonIds and getQunPersonIds join uids into strings separated by
 * semicolons.
 */
package com.rd.widget.contactor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.LoginUtil;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "onlineperson")
public class OnLinePerson implements IProguardFields, Serializable {

	private static final long serialVersionUID = 5858596182500279236L;

	@DatabaseField
	String uid;

	@DatabaseField
	String clientid;

	@DatabaseField
	String device;

	@DatabaseField
	String os;

	@DatabaseField
	String devtype;

	@DatabaseField
	String myid;

	/**
	 * A null list is ignored. Each element is cast to OnLinePerson, and a SQLException from one
	 * insert stops the rest of the list.
	 */
	public static void add(AppContext appContext, List list) throws SQLException {
		if (list == null) {
			return;
		}

		for (Object object : list) {
			addOnLinePerson(appContext, (OnLinePerson) object);
		}
	}

	public static void addOnLinePerson(AppContext appContext,
			OnLinePerson person) throws SQLException {
		if (person == null) {
			return;
		}
		// Deleting first keeps one row per uid and device type under the current login, so a
		// device that reports again replaces its row instead of adding a second one.
		delete(appContext, person.getUid(), person.getDevtype());
		DaoManager.getInstance(appContext).dao_onlineperson.create(person);
	}

	/**
	 * Removes every device row for uid2 under the current login. A null uid2 does nothing, and
	 * database errors are dropped.
	 */
	public static void clear(AppContext appContext, String uid2) {
		if (uid2 == null) {
			return;
		}

		try {
			DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_onlineperson
					.deleteBuilder();
			// uid2 is upper-cased because setUid stores uids in upper case.
			deleteBuilder.where().eq("myid", AppContextAttachForStart
					.getInstance().getLoginUpperUid()).and().eq("uid",
					uid2.toUpperCase());
			DaoManager.getInstance(appContext).dao_onlineperson
					.delete(deleteBuilder.prepare());
		} catch (Exception e) {
		}
	}

	public static void delete(AppContext appContext, String uid2,
			String devType) {
		if (uid2 == null) {
			return;
		}

		try {

			DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_onlineperson
					.deleteBuilder();
			deleteBuilder.where().eq("myid", AppContextAttachForStart
					.getInstance().getLoginUpperUid()).and().eq("uid",
					uid2.toUpperCase()).and().eq("devtype", devType);
			DaoManager.getInstance(appContext).dao_onlineperson
					.delete(deleteBuilder.prepare());

		} catch (Exception e) {
		}
	}

	/**
	 * The match is case-sensitive and only checks for "web": "web-client" gives "web", while "Web"
	 * or "android" give "mobile". A null os2 throws.
	 */
	public static String getDevType(String os2) {
		if (os2.contains("web")) {
			return "web";
		} else {
			return "mobile";
		}
	}

	/**
	 * Each uid is followed by ";", so contacts A and B give "A;B;", and no contacts give "".
	 */
	public static String getPersonIds(AppContext appContext) throws SQLException {
		String id = "";
		List<Contactor> list = Contactor.queryNormal(appContext);

		for (Contactor person : list) {
			id += person.getUid();
			id += ";";
		}

		return id;
	}

	/**
	 * Same string format as getPersonIds, but it also clears the stored online rows of each group
	 * member as it goes.
	 */
	public static String getQunPersonIds(AppContext appContext, String qunid) throws SQLException {
		String id = "";
		List<QunMember> list = QunMember.query(appContext, qunid);

		for (QunMember person : list) {
			id += person.getUid();
			id += ";";
			clear(appContext, person.getUid());
		}

		return id;
	}

	/**
	 * True when at least one row exists; a query error is printed and reported as offline.
	 */
	public static boolean isOnLine(AppContext appContext, String uid) {
		try {
			List list = query(appContext, uid);

			if (list.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Returns the drawable id of the client icon: online_android_flag, online_ios_flag, or
	// online_web_flag for another / desktop client.
	public static int onLineType(AppContext appContext, String uid,
			int clientType) {
		try {
			List list = query(appContext, uid);

			if (list.size() == 0) {
				return 0;
			} else if (list.size() == 1) {
				if (clientType == 1) {
					return ((OnLinePerson) (list.get(0))).getOs()
							.toUpperCase().contains("ANDROID") ? R.drawable.online_android_flag
							: ((OnLinePerson) (list.get(0)))
									.getOs()
									.toUpperCase()
									.contains("IOS") ? R.drawable.online_ios_flag
									: R.drawable.online_web_flag;
				} else if (clientType == 2) {
					return 0;
				}
			} else if (list.size() > 1) {
				if (clientType == 1) {
					return ((OnLinePerson) (list.get(0))).getOs()
							.toUpperCase().contains("ANDROID")
							|| ((OnLinePerson) (list.get(1))).getOs()
									.toUpperCase().contains("ANDROID") ? R.drawable.online_android_flag
							: ((OnLinePerson) (list.get(0)))
									.getOs()
									.toUpperCase()
									.contains("IOS")
									|| ((OnLinePerson) (list.get(1))).getOs()
											.toUpperCase().contains("IOS") ? R.drawable.online_ios_flag
									: 0;
				} else if (clientType == 2) {
					return R.drawable.online_web_flag;
				}
			}
		} catch (Exception e) {
			// A row with a null os throws inside the checks above and ends up here, so the method
			// returns 0.
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The uid comes from the caller, not the JSON. devtype is derived from os, and myid is the
	 * login uid, which setMyid upper-cases. A null uid throws in setUid.
	 */
	public static OnLinePerson parse(String uid, JsonNode node) {
		OnLinePerson person = new OnLinePerson();
		person.setUid(uid);
		person.setClientid(node.getString("clientid"));
		person.setDevice(node.getString("device"));
		person.setOs(node.getString("os"));
		person.setDevtype(getDevType(node.getString("os")));
		person.setMyid(LoginUtil.getLoginUid2());
		return person;
	}

	public static List query(AppContext appContext, String uid)
			throws SQLException {
		// uid is compared exactly as passed, and stored uids are upper case, so callers must pass
		// an upper-case uid to find rows.
		return DaoManager.getInstance(appContext).dao_onlineperson
				.queryBuilder()
				.where()
				.eq("uid", uid)
				.and()
				.eq("myid",
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid()).query();
	}

	public String getClientid() {
		return this.clientid;
	}

	public String getDevice() {
		return this.device;
	}

	public String getDevtype() {
		return this.devtype;
	}

	public String getMyid() {
		return this.myid;
	}

	public String getOs() {
		return this.os;
	}

	public String getUid() {
		return this.uid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}

	public void setMyid(String myid) {
		// Upper-casing keeps stored myid values in step with the upper-case login uid used in
		// every filter here. A null value throws.
		this.myid = myid.toUpperCase();
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setUid(String uid) {
		// Stored uids are always upper case; clear and delete upper-case their argument to match.
		// A null value throws.
		this.uid = uid.toUpperCase();
	}

}
