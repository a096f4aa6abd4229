/*
 * Maps a user's visiting cards to the ORMLite table mycard and provides static helpers that read
 * and write them through DaoManager. Every query and delete is limited to the current login's uid
 * in myid, and fromRecord stamps that same uid on cards built from JSON. save and saveAll delete
 * the card's row for this login before inserting, so saving the same id again replaces the row.
 */
package com.rd.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "mycard")
public class MyVisitingCard implements IProguardFields, Serializable {
	private static final long serialVersionUID = -5106000960055308139L;

    @DatabaseField
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String headPic;
	@DatabaseField
	public boolean isDefault;
	
	@DatabaseField
	public String myid; //登陆账号，辨别数据属于那个账号登陆
	
	public String selectedStatus = "normal";
	
	/**
	 * Tags the card with the current login's uid so that the scoped queries below will find it.
	 */
	public static MyVisitingCard fromRecord(AppContext appContext, JsonNode node) {
		MyVisitingCard person = new MyVisitingCard();
		person.id = node.getString("id");
		person.name = node.getString("name");
		person.headPic = node.getString("headPic");
		person.isDefault = node.get((Object) "isDefault").asBoolean();
		person.myid =AppContextAttachForStart.getInstance().getLoginUpperUid();
		return person;
	}
	
	public static List listAll(AppContext appContext) throws SQLException {
		return DaoManager.getInstance(appContext).dao_mycard.queryBuilder().where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
	}
	
	/**
	 * Deleting first turns the insert into a replace; a null card is ignored.
	 */
	public static void save(AppContext appContext, MyVisitingCard person) throws SQLException {
		if(person!=null){
			deleteById(appContext, person.getId());
			DaoManager.getInstance(appContext).dao_mycard.create(person);
		}
	}
	
	public static void deleteById(AppContext appContext, String cardId) throws SQLException {
		if(cardId!=null){
			DeleteBuilder builder = DaoManager.getInstance(appContext).dao_mycard.deleteBuilder();
			// Because the match also requires myid, a card with the same id saved under another
			// login is kept.
			builder.where().eq("id", cardId).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
			DaoManager.getInstance(appContext).dao_mycard.delete(builder.prepare());
		}
	}
	
	/**
	 * Each element must be a MyVisitingCard. With no transaction, an exception partway through
	 * leaves the earlier cards saved.
	 */
	public static void saveAll(AppContext appContext, List listPerson) throws SQLException {
		if(listPerson!=null){
			for(Object item:listPerson){
				MyVisitingCard person = (MyVisitingCard) item;
				deleteById(appContext, person.getId());
				DaoManager.getInstance(appContext).dao_mycard.create(person);
			}
		}
	}
	
	public static MyVisitingCard findById(AppContext appContext,String id) throws SQLException {
		// A null id returns null without a query. Null also comes back when no row for this login
		// has the id.
		if(id==null) return null;
		
		return (MyVisitingCard) DaoManager.getInstance(appContext).dao_mycard.queryBuilder().where().eq("id", id).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
	}
	
	public String getId() {
		return id;
	}	
	public String getName() {
		return name;
	}
	public String getSelectedStatus() {
		return selectedStatus;
	}
	
}
