/*
 * Stores group memberships as rows keyed by member uid, group id and the owning logged-in user
 * (myid), and builds them from JSON. add replaces a membership by deleting the same uid and group
 * pair before creating it. Most lookups filter by the current login uid. uid, groupid, myid and
 * conversationid are upper-cased when set, so queries that upper-case their arguments match them.
 * getLabelByUid joins memberships to Group rows to list group names, and parseSortModel turns
 * members into SortModel items for a sortable selection list.
 */
package com.rd.widget.contactor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.sortlistview.SortModel;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群成员 实体类
 * 
 */
@DatabaseTable(tableName="groupmember")
public class GroupMember  implements IProguardFields, Serializable{
	private static final long serialVersionUID = 1417760032741438122L;
	
	@DatabaseField
	private String groupid;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String pinyin;
	@DatabaseField
	private String name;
	@DatabaseField
	private String mail;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String companyId;
	@DatabaseField
	private String companyname;
	@DatabaseField
	private String conversationid;
	@DatabaseField
	private String signature;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String myid;
	@DatabaseField
	private String account;
	
	/**
	 * Delete-then-create keeps at most one row per uid and group pair from this path. A null
	 * member is skipped. Both ids must be non-null, or delete throws.
	 */
	public static void add(AppContext appcontext,GroupMember groupmember) throws SQLException{
		if(groupmember!=null){
			delete(appcontext, groupmember.getUid(),groupmember.getGroupid());
			DaoManager.getInstance(appcontext).dao_groupmember.create(groupmember);
		}
	}
	
	/**
	 * Applies the same replace rule to each element. A non-GroupMember element throws
	 * ClassCastException.
	 */
	public static void add(AppContext appcontext,List list) throws SQLException{
		if(list!=null){
			Iterator itor=list.iterator();
			while(itor.hasNext()){
				GroupMember groupmember=(GroupMember)itor.next();
				add(appcontext, groupmember);
			}
		}
	}

	/**
	 * The condition covers only uid and groupid, not myid. Throws NullPointerException if uid or
	 * groupId is null.
	 */
	public static void delete(AppContext appcontext,String uid,String groupId) throws SQLException{
		DeleteBuilder<GroupMember, String> deleteBuilder=DaoManager.getInstance(
				appcontext).dao_groupmember.deleteBuilder();
		
		deleteBuilder.where().eq("uid", uid.toUpperCase()).and().eq("groupid", groupId.toUpperCase());
		DaoManager.getInstance(appcontext).dao_groupmember.delete(deleteBuilder.prepare());
	}
	
	/**
	 * Finds the current user's memberships for this uid, then deletes each one by its uid and
	 * group pair.
	 */
	public static void deleteAllByUid(AppContext appcontext,String uid) throws SQLException{
		List list = DaoManager.getInstance(appcontext).dao_groupmember.queryBuilder().where()
				.eq("uid", uid.toUpperCase()).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
		if(list!=null){
			Iterator itor=list.iterator();
			while(itor.hasNext()){
				GroupMember gm = (GroupMember)itor.next();
				delete(appcontext, gm.getUid(), gm.getGroupid());
			}
		}
	}
	
	/**
	 * Builds a list of group names, each followed by a comma, so groups "Work" and "Family" give
	 * "Work,Family,". Memberships whose group Group.query cannot find are skipped. No memberships
	 * give "".
	 */
	public static String getLabelByUid(AppContext appcontext,String uid) throws SQLException{
		List list=DaoManager.getInstance(appcontext).dao_groupmember.queryBuilder().where().
						eq("uid", uid.toUpperCase()).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
		if(list!=null){
			Iterator itor =list.iterator();
			String str="";
			while(itor.hasNext()){
				GroupMember gm=(GroupMember)itor.next();
				Group group=Group.query(appcontext, gm.getGroupid());
				if(group!=null){
					str=str+group.getName()+",";
				}
			}
			return str;
		}else{
			return "";
		}
	}
	
	
	/**
	 * Fields are set in order inside one try. The first missing key or null text stops parsing
	 * silently, so the fields after it stay null and a partly filled member is returned. The JSON
	 * key signing fills signature, and myid comes from the login state, not from the JSON.
	 */
	public static GroupMember parse(AppContext appcontext,JsonNode node){
		GroupMember groupmember=new GroupMember();
		try {
			groupmember.setUid(node.get((Object) "uid").asText());
			groupmember.setName(node.get((Object) "name").asText());
			groupmember.setMail(node.get((Object) "mail").asText());
			groupmember.setPhone(node.get((Object) "phone").asText());
			groupmember.setCompanyId(node.get((Object) "companyId").asText());
			groupmember.setCompanyname(node.get((Object) "companyname").asText());
			groupmember.setPinyin(node.get((Object) "pinyin").asText());
			groupmember.setConversationid(node.get((Object) "conversationid").asText());
			groupmember.setSignature(node.get((Object) "signing").asText());
			groupmember.setSex(node.get((Object) "sex").asText());
			groupmember.setGroupid(node.get((Object) "groupid").asText());
			groupmember.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
			groupmember.setAccount(node.get((Object) "account").asText());
		} catch (Exception e) {
		}
		return groupmember;
	}
	
	/**
	 * Every item starts unselected, with its selected status set to the string "false".
	 */
	public static List parseSortModel(List list){
		List sortmodel=new ArrayList();
		Iterator itor = list.iterator();
		while(itor.hasNext()){
			GroupMember gm = (GroupMember)itor.next();
			SortModel sm = new SortModel();
			sm.setId(gm.getUid());
			sm.setName(gm.getName());
			sm.setPinYin(gm.getPinyin());
			sm.setSelectedStatus("false");
			sm.setSelectedIcon(R.drawable.radio_off);
			sortmodel.add(sm);
		}
		return sortmodel;
	}
	

	/**
	 * Not filtered by myid, so it returns memberships of the group for any owner.
	 */
	public static List query(AppContext context,String groupId) throws SQLException{
		return DaoManager.getInstance(context).dao_groupmember.queryBuilder()
				.where().eq("groupid", groupId.toUpperCase()).query();
	}
	
	
	public static List queryAllByUid(AppContext context,String uid) throws SQLException{
		return DaoManager.getInstance(context).dao_groupmember.queryBuilder().where()
				.eq("uid", uid.toUpperCase()).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
	}
	
	/**
	 * 根据账号查询联系人
	 */
	public static List queryByAccount(AppContext context,String account){
		// Returns null, not an empty list, when the query throws. The account is compared as
		// given, without upper-casing.
		List list=null;
		try{
			list=DaoManager.getInstance(context).dao_groupmember.queryBuilder()
					.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("account", account).query();
		}catch(Exception e){
		}
		return list;
	}
	
	
	/**
	 * Matches a substring through % wildcards. Errors give an empty list.
	 */
	public static List queryByName(AppContext context,String name){
		List list=new ArrayList();
		try{
			list=DaoManager.getInstance(context).dao_groupmember.queryBuilder().where().like("name", "%"+name+"%").query();
		}catch(Exception e){
		}
		return list;

	}
	
	/**
	 * Returns null when the current user has no membership for this uid.
	 */
	public static GroupMember queryFirstByUid(AppContext context,String Uid) throws SQLException
	{
		return (GroupMember) DaoManager.getInstance(context).dao_groupmember.queryBuilder().where()
				.eq("uid", Uid.toUpperCase()).and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
	}
	public String getAccount() {
		return account;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyname() {
		return companyname;
	}
	public String getConversationid() {
		return conversationid;
	}
	public String getGroupid() {
		return groupid;
	}
	public String getMail() {
		return mail;
	}
	public String getMyid() {
		return myid;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getSex() {
		return sex;
	}
	public String getSignature() {
		return signature;
	}
	public String getUid() {
		return uid;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	/**
	 * Upper-cases the value, so a null conversationid throws, and parse stops at this field.
	 */
	public void setConversationid(String conversationid) {
		this.conversationid = conversationid.toUpperCase();
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid.toUpperCase();
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setMyid(String myid) {
		this.myid = myid.toUpperCase();
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setUid(String uid) {
		this.uid = uid.toUpperCase();
	}

}
