/*
 * Persists contact groups in a local table through a shared DAO and builds them from JSON, scoping
 * most lookups to the logged-in user's upper-cased uid. Writes go through addGroup, which deletes
 * any row with the same id before creating it, so saving acts as a replace, and addGroups repeats
 * that for each element. Ids and user ids are upper-cased when set, and delete and query
 * upper-case their argument, so lookups match whatever case the caller passes. The selected flag
 * and its icon exist only in memory for list selection and are not stored.
 */
package com.rd.widget.contactor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人 分组实体类
 */
@DatabaseTable(tableName="group")
public class Group  implements IProguardFields, Serializable {
	private static final long serialVersionUID = -2658644706201673021L;
	
	/**
	 * Deleting first means that re-adding a group with an existing id replaces the old row instead
	 * of failing on the primary key. A null group is ignored.
	 */
	public static void addGroup(AppContext appContext,Group group)throws SQLException{
		if(group!=null){
			delete(appContext,group.getId());
			DaoManager.getInstance(appContext).dao_group.create(group);
		}
	}
	
	/**
	 * Elements are cast to Group, so any other element type throws ClassCastException. A failure
	 * stops the loop, and groups written before it stay written.
	 */
	public static void addGroups(AppContext appContext,List list)throws SQLException{
		if(list!=null){
			Iterator itor=list.iterator();
			while(itor.hasNext()){
				Group group=(Group)itor.next();
				addGroup(appContext, group);
			}
		}
	}
	/**
	 * A null name is searched as the empty string. Returns true when at least one row for the
	 * current user has exactly this name.
	 */
	public static Boolean checkNameExist(AppContext appContext,String name) throws SQLException{
		String temp=(name==null?"":name);
		List list=DaoManager.getInstance(appContext).dao_group.queryBuilder().
				where().eq("name", temp).and().eq("userid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
		return list.size()>0;
		
	}
	/**
	 * The id is upper-cased to match how setId stores it. A null id does nothing, and an id with
	 * no matching row deletes nothing.
	 */
	public static void delete(AppContext appContext,String id)throws SQLException{
		if(id!=null){
			List list=DaoManager.getInstance(appContext).dao_group.queryBuilder().
					where().eq("id", id.toUpperCase()).query();
			if(list.size()>0){
				DaoManager.getInstance(appContext).dao_group.delete(list);
			}
		}
	}
	

	/**
	 * Reads id, name, size and cardsize as text and tags the group with the logged-in user. setId
	 * upper-cases the id, so "ab1" is stored as "AB1".
	 */
	public static Group parse(AppContext appContext,JsonNode node){
		Group group=new Group();
		group.setId(node.get((Object) "id").asText());
		group.setName(node.get((Object) "name").asText());
		group.setSize(node.get((Object) "size").asText());
		group.setCardsize(node.get((Object) "cardsize").asText());
		group.setUserId(AppContextAttachForStart.getInstance().getLoginUpperUid());
		return group;
	}
	
	/**
	 * Returns null when no row matches, and also when the query throws, because the exception is
	 * only logged.
	 */
	public static Group query(AppContext appContext,String id){
		Group group=null;
		String temp=(id==null?"":id);
		try{
		group=(Group) DaoManager.getInstance(appContext).dao_group.queryBuilder().
				where().eq("id", temp.toUpperCase()).and().eq("userId", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
		}catch(SQLException e){
			LogUtil.logException(e);
		}
		return group;
		
	}
	
	/**
	 * The false flag sorts by name in descending order.
	 */
	public static List query(AppContext appContext) throws SQLException{
		return DaoManager.getInstance(appContext).dao_group.queryBuilder().
				orderBy("name", false).where().eq("userid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
		
	}
	
	public static Group queryByGroupName(AppContext appContext,String groupname) throws SQLException{
		String temp=(groupname==null?"":groupname);
		return (Group) DaoManager.getInstance(appContext).dao_group.queryBuilder().where().eq("userid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
				.eq("name", temp).queryForFirst();

	}
	
	/**
	 * Wraps the name in % wildcards for a substring match. On a database error an empty list is
	 * returned.
	 */
	public static List queryByName(AppContext appContext,String name){
		List list=new ArrayList();
		try{
		list=DaoManager.getInstance(appContext).dao_group.queryBuilder().
				where().like("name", "%"+name+"%").query();
		}catch(SQLException e){
			LogUtil.logException(e);
		}
		return list;

	}
	/**
	 * The id is the primary key, which is why addGroup deletes before it creates.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String size;  //组成员数量
	@DatabaseField
	private String userId;//用户ID
	@DatabaseField
	private String cardsize;
	
	/**
	 * This field is not annotated, so selection state is never persisted. setSelected keeps
	 * selectedIcon in step with it.
	 */
	private Boolean selected=false;
	private int selectedIcon=R.drawable.radio_off;

	public String getCardsize() {
		return cardsize;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public Boolean getSelected() {
		return selected;
	}
	public int getSelectedIcon() {
		return selectedIcon;
	}

	public String getSize() {
		return size;
	}

	public String getUserId() {
		return userId;
	}

	public void setCardsize(String cardsize) {
		this.cardsize = cardsize;
	}

	/**
	 * Throws NullPointerException on a null id.
	 */
	public void setId(String id) {
		this.id = id.toUpperCase();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
		if(this.selected){
			this.selectedIcon=R.drawable.radio_on;
		}else{
			this.selectedIcon=R.drawable.radio_off;
		}
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUserId(String userId) {
		this.userId = userId.toUpperCase();
	}
}
