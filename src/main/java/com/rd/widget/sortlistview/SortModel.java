package com.rd.widget.sortlistview;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the A-Z lists (a contact, a qun or a group). Rows the user picked in the chooser are
 * also kept in the "sortmodel" table as the recently used entries of the logged-in user (myId),
 * newest first.
 */
@DatabaseTable(tableName = "sortmodel")
public class SortModel implements IProguardFields, Serializable {

	private static final long serialVersionUID = 3305183519425166612L;

	@DatabaseField(generatedId = true)
	private int rowId;

	@DatabaseField
	private String id;

	@DatabaseField
	private String name;

	/** 显示数据拼音的首字母 */
	@DatabaseField
	private String sortLetters;

	@DatabaseField
	private String pinYin;

	/** "contactor", "qun" or "group" */
	@DatabaseField
	private String type;

	@DatabaseField
	private String status;

	@DatabaseField
	private String sex;

	@DatabaseField
	private String label;

	@DatabaseField
	private String phone;

	/** head image url of a qun row */
	@DatabaseField
	private String source;

	@DatabaseField
	private String company;

	@DatabaseField
	private String myId;

	@DatabaseField
	private long useTime;

	/** "normal"/"selector" in the lists, "true"/"false" in the search dialog; not stored. */
	private String selectedStatus = "normal";

	private int selectedIcon;

	/**
	 * Recently used persons of the current login, newest first.
	 */
	public static List query(AppContext appContext) throws SQLException {
		return DaoManager.getInstance(appContext).dao_sortmodel.queryBuilder().orderBy("useTime", false).where()
				.eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("type", "contactor")
				.query();
	}

	/**
	 * Recently used entries of the current login, newest first, limited to the kinds that are
	 * shown. With filter "account" contacts without an account are left out.
	 */
	public static List query(AppContext appContext, Boolean showContactor, Boolean showQun, Boolean showGroup,
			String filter) throws SQLException {
		List<String> types = new ArrayList<String>();
		if (showContactor != null && showContactor) {
			types.add("contactor");
		}
		if (showQun != null && showQun) {
			types.add("qun");
		}
		if (showGroup != null && showGroup) {
			types.add("group");
		}
		if (types.size() == 0) {
			return new ArrayList();
		}
		Where where = DaoManager.getInstance(appContext).dao_sortmodel.queryBuilder().orderBy("useTime", false)
				.where();
		where.eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().in("type", types);
		if ("account".equals(filter)) {
			where.and().ne("status", "NOACCOUNT");
		}
		return where.query();
	}

	/**
	 * Stores the entry as the newest recently used one of the current login; an older row with the
	 * same id is replaced.
	 */
	public static void addRecent(AppContext appContext, SortModel model) throws SQLException {
		if (model == null || CommonUtils.isBlank(model.getId())) {
			return;
		}
		String myId = AppContextAttachForStart.getInstance().getLoginUpperUid();
		DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_sortmodel.deleteBuilder();
		deleteBuilder.where().eq("myId", myId).and().eq("id", model.getId());
		deleteBuilder.delete();
		SortModel row = new SortModel();
		row.setId(model.getId());
		row.setName(model.getName());
		row.setSortLetters(model.getSortLetters());
		row.setPinYin(model.getPinYin());
		row.setType(CommonUtils.isBlank(model.getType()) ? "contactor" : model.getType());
		row.setStatus(model.getStatus());
		row.setSex(model.getSex());
		row.setLabel(model.getLabel());
		row.setPhone(model.getPhone());
		row.setSource(model.getSource());
		row.setCompany(model.getCompany());
		row.myId = myId;
		row.useTime = System.currentTimeMillis();
		DaoManager.getInstance(appContext).dao_sortmodel.create(row);
	}

	/**
	 * Users found by the server search ("list" of {id or UserId, name, companyname}).
	 */
	public static List parseList(JsonNode node) {
		List list = new ArrayList();
		if (node == null) {
			return list;
		}
		JsonNode items = node.has("list") ? node.get("list") : node;
		for (JsonNode item : items.asList()) {
			SortModel model = new SortModel();
			String uid = item.get("UserId").asText();
			if (CommonUtils.isBlank(uid)) {
				uid = item.get("id").asText();
			}
			model.setId(uid.toUpperCase());
			model.setName(item.get("name").asText());
			model.setCompany(item.get("companyname").asText());
			model.setType("contactor");
			model.setSelectedStatus("normal");
			list.add(model);
		}
		return list;
	}

	public String getCompany() {
		return company;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPinYin() {
		return pinYin;
	}

	public int getSelectedIcon() {
		return selectedIcon;
	}

	public String getSelectedStatus() {
		return selectedStatus;
	}

	public String getSex() {
		return sex;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getSource() {
		return source;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public void setSelectedIcon(int selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public void setSelectedStatus(String selectedStatus) {
		this.selectedStatus = selectedStatus;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}
}
