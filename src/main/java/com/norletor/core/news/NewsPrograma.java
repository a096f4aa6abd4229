/*
 * ORMLite-mapped entity for a news programa (name, id, uid, hot flag) in table news_programa, plus
 * static helpers that call the Subscribe service and keep the local table in step. Rows form two
 * sets: hot rows with isHot true, stored without a uid, and subscription rows with isHot false
 * tied to a uid. The response callbacks parse through parseList, delete the matching set and
 * re-insert it through saveAsHot or saveList. Every database helper calls initContext first so
 * appContext is set before DaoManager is used.
 */
package com.norletor.core.news;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "news_programa")
public class NewsPrograma extends BaseModel implements IProguardFields, Serializable {

	@DatabaseField
	private String uid;

	@DatabaseField
	private String name;

	@DatabaseField
	private String id = "";

	/**
	 * Selects which of the two row sets this programa belongs to; the query and delete helpers
	 * filter on it.
	 */
	@DatabaseField
	private boolean isHot = false;

	/**
	 * Filled lazily by initContext and shared by every static database helper.
	 */
	private static AppContext appContext;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	/**
	 * Compares name and id only, ignoring uid and isHot; this.name must be non-null since equals
	 * is called on it.
	 */
	public boolean isSame(NewsPrograma programa) {
		if (null != programa) {
			return this.name.equals(programa.getName())
					&& this.id.equals(programa.getId());
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public static void fetchSubscription(final String uid,
			final ProgramaCallback callback) {
		// ProgramaSubscribeCallback replaces this uid's local subscription rows when the response
		// arrives.
		getRequest("Subscribe", "GetMySubscribe").param("uid", uid)
				.get(new ProgramaSubscribeCallback(uid, callback));
	}

	public static void searchByKeyword(String key, ProgramaCallback callback) {
		// Results go through ProgramaFetchCallback, which does not store them locally.
		getRequest("Subscribe", "SearchKeyword").param("key", key)
				.post(new ProgramaFetchCallback(callback));
	}

	public static void uploadSubscription(String uid, List programa,
			JsonCallback callback) {
		// Joins the ids of non-null entries, each followed by a comma: ids a and b give "a,b,"; a
		// null or empty list posts an empty string. Ids that already contain commas, as the two
		// presets do, merge into the same list.
		String keywords = "";
		if (null != programa && programa.size() > 0) {
			for (Iterator iterator = programa.iterator(); iterator.hasNext();) {
				NewsPrograma program = (NewsPrograma) iterator.next();
				if (program != null) {
					keywords = (new StringBuilder(String.valueOf(keywords)))
							.append(program.getId()).append(",").toString();
				}
			}
		}
		getRequest("Subscribe", "SetMySubscribe").param("uid", uid)
				.param("keywords", keywords).post(callback);
	}

	public static void fetchHotKeywords(String key, ProgramaCallback callback) {
		// key is not sent with the request; it only travels to HotKeywordCallback.
		getRequest("Subscribe", "GetHotKeyword").get(
				new HotKeywordCallback(key, callback));
	}

	/**
	 * Null or empty items are skipped by parseItem; key becomes each item's uid only when not
	 * blank.
	 */
	static List parseList(JsonNode json, String key) {
		List list = new ArrayList();
		Iterator iterator = json.getList("result").iterator();
		do {
			if (!iterator.hasNext())
				break;
			JsonNode n = (JsonNode) iterator.next();
			NewsPrograma newsPrograma = parseItem(n, key);
			if (newsPrograma != null)
				list.add(newsPrograma);
		} while (true);
		return list;
	}

	static void saveAsHot(String key, List list) {
		if (null != list && list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				NewsPrograma newsprogarm = (NewsPrograma) iterator.next();
				if (newsprogarm != null) {
					// Marks each row hot before inserting, so queryHot and deleteHot will find it.
					newsprogarm.setHot(true);
					save(newsprogarm);
				}
			}
		}
	}

	public static void saveList(String key, List list) {
		if (null != list && list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				NewsPrograma newsprogarm = (NewsPrograma) iterator.next();
				if (newsprogarm != null) {
					save(newsprogarm);
				}
			}
		}
	}

	/**
	 * Preset programa built in memory and not saved; its id packs several comma-separated terms.
	 */
	public static NewsPrograma createLegalPrograma() {
		NewsPrograma programa = new NewsPrograma();
		programa.setId("法制日报,法制晚报,法律文章");
		programa.setName("法律频道");
		return programa;
	}

	public static NewsPrograma createTechPrograma() {
		NewsPrograma programa = new NewsPrograma();
		programa.setId("财经,互联网,科技,专栏");
		programa.setName("互联网");
		return programa;
	}

	private static NewsPrograma parseItem(JsonNode json, String key) {
		NewsPrograma programa = null;
		if (null == json || json.isEmpty()) {
			return programa;
		}
		programa = new NewsPrograma();
		programa.setName(json.getString("Name"));
		programa.setId(json.getString("Id"));
		// 设置uid
		if (!CommonUtils.isBlank(key)) {
			programa.setUid(key);
		}
		return programa;
	}

	public static List queryHot(String key) {
		initContext();

		QueryBuilder<NewsPrograma, Integer> qb = DaoManager.getInstance(appContext).dao_newsPrograma
				.queryBuilder();
		List hot = new ArrayList();

		try {
			qb.where().eq("isHot", true);
			// At most 16 hot rows come back; on SQLException the list is empty.
			qb.limit(16);
			hot = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return hot;
	}

	public static List queryByUid(final String uid) {
		initContext();

		QueryBuilder<NewsPrograma, Integer> qb = DaoManager.getInstance(appContext).dao_newsPrograma
				.queryBuilder();
		List hot = new ArrayList();

		try {
			// Only non-hot rows for this uid, the same filter deleteByUid uses.
			qb.where().eq("isHot", false).and().eq("uid", uid);
			hot = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return hot;
	}

	public static void deleteHot(String key) {
		initContext();

		DeleteBuilder<NewsPrograma, Integer> qb = DaoManager.getInstance(appContext).dao_newsPrograma
				.deleteBuilder();

		try {
			// Deletes all hot rows regardless of key.
			qb.where().eq("isHot", true);
			qb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteByUid(String uid) {
		initContext();

		DeleteBuilder<NewsPrograma, Integer> qb = DaoManager.getInstance(appContext).dao_newsPrograma
				.deleteBuilder();

		try {
			qb.where().eq("isHot", false).and().eq("uid", uid);
			qb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void save(NewsPrograma program) {
		if (null != program) {
			initContext();

			try {
				// create inserts a row; the callers delete the old set first so the table mirrors
				// the latest response.
				DaoManager.getInstance(appContext).dao_newsPrograma
						.create(program);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private static void initContext() {
		if (null == appContext) {
			appContext = AppContext.getAppContext();
		}
	}
}
