/*
 * ORMLite table of the signed-in user's counterparty searches, listed newest first and capped at
 * maxHistory rows. save removes earlier rows with the same text, inserts the new row, then trims
 * the oldest, so each text appears once at the top. Every query and delete filters on the
 * upper-case login uid. @SneakyThrows lets the SQLException from ORMLite escape without being
 * declared.
 */
package com.rd.bean;

import lombok.SneakyThrows;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 对方搜索历史
 */
@DatabaseTable(tableName = "CounterPartySearchHistory")
public class CounterPartySearchHistory implements IProguardFields, Serializable {

	/**
	 * 最大历史搜索件数
	 */
	private final static int maxHistory = 20;

	/**
	 * The id is an upper-case random UUID, but it is not marked as the ORMLite id, so deletes go
	 * through a DeleteBuilder on this column.
	 */
	@DatabaseField
	private String id;

	/**
	 * 搜索的文本
	 */
	@DatabaseField
	private String searchText;

	/**
	 * 搜索时的时间
	 */
	@DatabaseField
	private double searchTime;

	@DatabaseField
	private String userId;

	@SneakyThrows
	public static List listAll(AppContext appContext) {
		return DaoManager
				.getInstance(appContext).dao_counterPartyHistory.queryBuilder()
				.orderBy("searchTime", false)
				.where()
				.eq("userId",
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid()).query();
	}

	@SneakyThrows
	public static void save(AppContext appContext,
			CounterPartySearchHistory history) {
		// A null history or blank search text saves nothing.
		if (history == null || CommonUtils.isBlank(history.getSearchText())) {
			return;
		}

		List list = listByText(appContext, history.getSearchText());
		if (list != null) {
			for (Object item : list) {
				CounterPartySearchHistory obj = (CounterPartySearchHistory) item;
				if (obj != null) {
					deleteById(appContext, obj.getId());
				}
			}
		}
		DaoManager
				.getInstance(appContext).dao_counterPartyHistory.create(history);

		List list2 = listAll(appContext);
		// Only one row is removed per save, the last one in newest-first order. For example, 21
		// rows become 20. Because each save adds one row, the count stays at the cap.
		if (list2 != null && list2.size() > maxHistory) {
			CounterPartySearchHistory obj = (CounterPartySearchHistory) list2
					.get(list2.size() - 1);
			deleteById(appContext, obj.getId());
		}
	}

	@SneakyThrows
	public static void deleteById(AppContext appContext, String id) {
		// A null id is ignored. The id is upper-cased, which matches how the constructor creates
		// ids.
		if (id == null) {
			return;
		}

		DeleteBuilder db = DaoManager
				.getInstance(appContext).dao_counterPartyHistory.deleteBuilder();
		db.where()
				.eq("id", id.toUpperCase())
				.and()
				.eq("userId",
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid());
		DaoManager.getInstance(appContext).dao_counterPartyHistory
				.delete(db.prepare());
	}

	@SneakyThrows
	public static List listByText(AppContext appContext, String text) {
		return DaoManager
				.getInstance(appContext).dao_counterPartyHistory.queryBuilder()
				.orderBy("searchTime", false).where()
				.eq("searchText", text)
				.and()
				.eq("userId",
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid()).query();
	}

	/**
	 * 构造函数
	 */
	public CounterPartySearchHistory() {
		// ormLite
	}

	/**
	 * The row is stamped with the time and the current upper-case uid, so a blank uid can trigger
	 * the login redirect in getLoginUid.
	 */
	public CounterPartySearchHistory(AppContext appContext, String searchText) {
		this.id = UUID.randomUUID().toString().toUpperCase();
		this.searchText = searchText;
		this.searchTime = System.currentTimeMillis();
		this.userId = AppContextAttachForStart.getInstance()
				.getLoginUpperUid();
	}

	public String getId() {
		return id;
	}

	public String getSearchText() {
		return searchText;
	}

}
