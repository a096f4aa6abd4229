/*
 * ORMLite entity in the "archive" table holding local records of quotations, orders, contracts and
 * files. The typed factory methods build an instance and hand it to save. save stamps the current
 * user id and then inserts or updates by primary key, so saving the same id twice updates the
 * existing row instead of duplicating it.
 */
package com.rd.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;

@DatabaseTable(tableName = "archive")
public class Archive implements IProguardFields, Serializable {

	private static final long serialVersionUID = 1668604444298902753L;

	/**
	 * These type constants are the values stored in _type.
	 */
	public final static String TYPE_QUOTATION = "quotation";

	public final static String TYPE_ORDER = "order";

	public final static String TYPE_FILE = "file";

	public final static String TYPE_CONTRACT = "contract";

	public final static String TYPE_NOTE = "note";

	public final static String TYPE_TEMPLATE = "template";

	@DatabaseField
	private String _userid;// 当前用户id

	/**
	 * _id is the primary key, so update(archive) matches rows on it.
	 */
	@DatabaseField(id = true)
	private String _id;

	@DatabaseField
	private String _type;

	@DatabaseField
	private String _title;

	@DatabaseField
	private String _content;

	@DatabaseField
	private String _date;

	@DatabaseField
	private String _state;

	@DatabaseField
	private String _no;

	@DatabaseField
	private String _company;

	public Archive() {

	}

	/**
	 * Title and content pass through CommonUtils.convertChinese. The other values are stored as
	 * given.
	 */
	public Archive(String id, String type, String title, String content,
			String date, String state, String no, String company) {
		_id = id;
		_type = type;
		_title = CommonUtils.convertChinese(title);
		_content = CommonUtils.convertChinese(content);
		_date = date;
		_state = state;
		_no = no;
		_company = company;
	}

	/**
	 * Finds a row whose id equals either the upper-case form or the given form, so "ab1" finds a
	 * row stored as "AB1" or "ab1". The id must be non-null.
	 */
	private static Archive queryById(AppContext appContext, String id)
			throws SQLException {
		return (Archive) DaoManager.getInstance(appContext).dao_archive.queryBuilder()
				.where().eq("_id", id.toUpperCase()).or().eq("_id", id)
				.queryForFirst();
	}

	public static void save(AppContext appContext, Archive archive)
			throws SQLException {
		// A null archive is ignored. If stamping the user id fails, for example when setUserId
		// gets a null uid, the error is logged and the row is still saved.
		if (archive != null) {
			try {
				archive.setUserId(AppContextAttachForStart.getInstance()
						.getLoginUid());
			} catch (Exception e) {
				LogUtil.logException(e);
			}

			if (queryById(appContext, archive.getId()) == null) {
				DaoManager.getInstance(appContext).dao_archive.create(archive);
			} else {
				DaoManager.getInstance(appContext).dao_archive.update(archive);
			}
		}
	}

	public static void createQuotation(AppContext appContext, String id,
			String title, String date, String company, String state)
			throws SQLException {
		// Quotations and orders put state in both content and _state, and title in both _title and
		// _no.
		Archive.save(appContext,
				new Archive(id, Archive.TYPE_QUOTATION, title, state, date,
						state, title, company));
	}

	public static void createOrder(AppContext appContext, String id,
			String title, String date, String company, String state)
			throws SQLException {
		Archive.save(appContext, new Archive(id, Archive.TYPE_ORDER, title,
				state, date, state, title, company));
	}

	public static void createContract(AppContext appContext, String id,
			String title, String date, String company, String state)
			throws SQLException {
		// Contracts store empty content and an empty number.
		Archive.save(appContext, new Archive(id, Archive.TYPE_CONTRACT, title,
				"", date, state, "", company));
	}

	public static void createFile(AppContext appContext, String id,
			String title, String content, String date, String folder)
			throws SQLException {
		// Files keep the folder in _no and leave state and company empty.
		Archive.save(appContext, new Archive(id, Archive.TYPE_FILE, title,
				content, date, "", folder, ""));
	}

	public String getId() {
		return _id;
	}

	public void setUserId(String userId) {
		// The user id is stored upper-cased, so a null value throws here.
		_userid = userId.toUpperCase();
	}

}
