/*
 * A database record that links one visiting card to one group for the logged-in user, with static
 * helpers that build, store, replace and look up those rows. parse builds an unsaved record from a
 * JSON node: it takes the card name from the local VisitingCardModule store, the receive time from
 * the current time and the owner from the login uid. add and addGroupCard first delete any row for
 * the same card id under the current user and then insert. The delete and the two queries filter
 * on the upper-cased login uid, which matches the upper-casing done by setMyid.
 */
package com.rd.widget.visitingCard;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Rows live in the "groupcard" table, and each annotated field is a column named after it. The
 * string column names used in the queries ("cardid", "myid", "groupid", "receivetime") must stay
 * in step with these field names.
 */
@DatabaseTable(tableName = "groupcard")
public class GroupCard implements IProguardFields, Serializable  {

	private static final long serialVersionUID = 36587927330243056L;

	@DatabaseField
	private String cardid;
	@DatabaseField
	private String cardname;
	@DatabaseField
	private String groupid;
	@DatabaseField
	private String receivetime;
	@DatabaseField
	private String myid;

	/**
	 * 批量添加
	 * 
	 * @param appContext
	 * @param list
	 */
	public static void add(AppContext appContext, List list) throws SQLException {
		// A null list is ignored. Each element is cast to GroupCard and stored one at a time, so a
		// foreign element throws ClassCastException partway, after the earlier elements are
		// already saved.
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				GroupCard GroupCard = (GroupCard) iterator.next();
				addGroupCard(appContext, GroupCard);
			}
		}
	}

	/**
	 * 单个添加
	 * 
	 * @param appContext
	 * @param cards
	 */
	public static void addGroupCard(AppContext appContext, GroupCard cards) throws SQLException {
		if (cards != null) {
			// Deleting first turns the insert into a replace: adding card "c1" twice for the same
			// user leaves one row, not two.
			GroupCard.delete(appContext,cards.getCardid());
			DaoManager.getInstance(appContext).dao_groupcard.create(cards);
		}
	}

	/**
	 * 删除当前用户下该名片的记录
	 * 
	 * @param appContext
	 * @param cardid
	 */
	public static void delete(AppContext appContext, String cardid) throws SQLException {
		// A null card id deletes nothing, so addGroupCard then inserts without replacing anything.
		if (cardid != null) {
			DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_groupcard
					.deleteBuilder();
			Where where = deleteBuilder.where();
			where.eq("cardid", cardid).and().eq("myid",AppContextAttachForStart.getInstance().getLoginUpperUid());
			DaoManager.getInstance(appContext).dao_groupcard.delete(deleteBuilder
					.prepare());
		}
	}
	
	/**
	 * Returns the card's name from the local VisitingCardModule store. It returns "" when cardid
	 * is null, when no card is found, or when the lookup throws SQLException, which is logged and
	 * not rethrown.
	 */
	public static String getCardNameByCardID(AppContext appContext,String cardid){
		VisitingCardModule c = null;
		String str = "";
		try {
			if(cardid!=null)
			c = VisitingCardModule. loadById(appContext,cardid);
		} catch (SQLException e1) {
			LogUtil.logException(e1);
		}
		if (c != null) {
			str = c.getCardName();
		}
		return str;
	}

	/**
	 * The node is read for "cardid" and "groupid" only. setGroupid and setMyid call toUpperCase,
	 * so a null value for either throws NullPointerException.
	 */
	public static GroupCard parse(AppContext appContext,JsonNode node) {
		GroupCard e = new GroupCard();

		e.setCardid(node.get((Object) "cardid").getString());
		e.setCardname(getCardNameByCardID(appContext,node.get((Object) "cardid").getString()));
		e.setGroupid(node.get((Object) "groupid").getString());
		e.setReceivetime(AppContextAttach.getInstance().getNowTime());
		e.setMyid(AppContextAttachForStart.getInstance().getLoginUid());

		return e;
	}

	public static GroupCard queryByCardId(AppContext appContext, String cardid) throws SQLException {
		// A null id is swapped for "" so the eq clause always gets a string. The result is the
		// first matching row for the current user, or null.
		if (cardid == null) {
			cardid = "";
		}
		return (GroupCard) DaoManager
				.getInstance(appContext).dao_groupcard
				.queryBuilder().where().eq("cardid", cardid).and()
				.eq("myid",AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
	}

	/**
	 * Results come newest first, because orderBy(..., false) sorts receivetime in descending
	 * order. receivetime is a String, so the order is by text, not by parsed time.
	 */
	public static List queryByGroupId(AppContext appContext, String groupid) throws SQLException {
		return DaoManager
				.getInstance(appContext).dao_groupcard.queryBuilder()
				.orderBy("receivetime", false).where()
				.eq("groupid", groupid).and()
				.eq("myid",AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
	}

	public String getCardid() {
		return cardid;
	}

	public String getCardname() {
		return cardname;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getMyid() {
		return myid;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	/**
	 * Group ids are stored upper-cased; a null argument throws NullPointerException.
	 */
	public void setGroupid(String groupid) {
		this.groupid = groupid.toUpperCase();
	}

	/**
	 * Stored upper-cased so that it matches getLoginUpperUid, which the delete and both queries
	 * use.
	 */
	public void setMyid(String myid) {
		this.myid = myid.toUpperCase();
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}

}
