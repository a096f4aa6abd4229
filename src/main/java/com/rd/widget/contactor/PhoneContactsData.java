package com.rd.widget.contactor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 手机通讯录联系人: a name and number from the phone book of the logged-in user (myId). state 0 is a
 * valid number not known to be registered, 1 a number that belongs to a registered user (uid), -1
 * an invalid number.
 */
@DatabaseTable(tableName = "phonecontacts")
public class PhoneContactsData implements IProguardFields, Serializable {

	private static final long serialVersionUID = 6203189870372419311L;

	@DatabaseField(generatedId = true)
	private int rowId;

	@DatabaseField
	private String pname;

	@DatabaseField
	private String pnumber;

	@DatabaseField
	private int state;

	@DatabaseField
	private String uid;

	@DatabaseField
	private String status;

	@DatabaseField
	private String myId;

	/**
	 * Stores the entry for the current login; an older entry with the same number is replaced.
	 */
	public static void add(AppContext appContext, PhoneContactsData data) throws SQLException {
		if (data == null || CommonUtils.isBlank(data.getPnumber())) {
			return;
		}
		String myId = AppContextAttachForStart.getInstance().getLoginUpperUid();
		DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_phonecontacts.deleteBuilder();
		deleteBuilder.where().eq("myId", myId).and().eq("pnumber", data.getPnumber());
		deleteBuilder.delete();
		data.myId = myId;
		DaoManager.getInstance(appContext).dao_phonecontacts.create(data);
	}

	public static void add(AppContext appContext, List list) throws SQLException {
		if (list != null) {
			for (Object item : list) {
				add(appContext, (PhoneContactsData) item);
			}
		}
	}

	/**
	 * The current login's phone contacts, ordered by name.
	 */
	public static List query(AppContext appContext) throws SQLException {
		return DaoManager.getInstance(appContext).dao_phonecontacts.queryBuilder().orderBy("pname", true).where()
				.eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
	}

	/**
	 * One entry of the sync reply {name, phone, uid, status}; a number with a uid is registered.
	 */
	public static PhoneContactsData parse(AppContext appContext, JsonNode node) {
		PhoneContactsData data = new PhoneContactsData();
		data.setPname(node.get("name").asText());
		data.setPnumber(node.get("phone").asText());
		data.setUid(node.get("uid").asText());
		data.setStatus(node.get("status").asText());
		data.setState(CommonUtils.isBlank(data.getUid()) ? 0 : 1);
		data.myId = AppContextAttachForStart.getInstance().getLoginUpperUid();
		return data;
	}

	public String getPname() {
		return pname;
	}

	public String getPnumber() {
		return pnumber;
	}

	public int getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPnumber(String pnumber) {
		this.pnumber = pnumber;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
