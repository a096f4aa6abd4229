/*
 * Keeps group members as rows of the "qunmember" table through an ORMLite DAO, with each row tied
 * by the myid column to the login that stored it. Static helpers build members from a JsonNode,
 * store them by deleting any earlier row for the same uid and qunid before creating the new one,
 * and query by group, uid, account or name. Every query and delete also matches myid against the
 * current login's upper-case uid, so each login sees only its own rows. The uid, qunid, myid and
 * conversationid setters upper-case their values, and the queries upper-case uid and qunid
 * arguments, so stored and searched values compare in the same case. parseSortModel turns member
 * objects into SortModel rows for the sorted picker list.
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
import java.util.List;

@DatabaseTable(tableName="qunmember")
public class QunMember implements IProguardFields,Serializable
{
        private static final long serialVersionUID = -6648683319812708860L;
        
        /**
         * Owner login uid, upper-cased by setMyid; each query and delete in this class filters on
         * it, which keeps one login's rows separate from another's.
         */
        @DatabaseField private String myid;
        @DatabaseField private String qunid;
				@DatabaseField private String uid;
				@DatabaseField private String name;
				@DatabaseField private String mail;
				@DatabaseField private String phone;
				@DatabaseField private String companyId;
				@DatabaseField private String companyname;
				@DatabaseField private String pinyin;
				@DatabaseField private String sex;
				@DatabaseField private String conversationid;
				/**
				 * Filled from the JSON key "signing" in parse, not from a key named "signature".
				 */
				@DatabaseField private String signature;
				@DatabaseField private String account;
        
        /**
         * Deletes any row with the same uid and qunid under the current login before creating, so
         * adding the same member twice leaves one row; a null object does nothing. The object's
         * uid and qunid must be non-null, because delete upper-cases them and would throw
         * NullPointerException.
         */
        public static void add(AppContext appContext,QunMember object) throws SQLException
        {
                 if(object!=null)
                 {
                        QunMember.delete(appContext, object.getUid(), object.getQunid());
                        DaoManager.getInstance(appContext).dao_qunmember.create(object);
                 }
        }
        
        /**
         * Every element must be a QunMember or the cast throws ClassCastException; each goes
         * through the single-object add, so repeated uid and qunid pairs in the list end up as the
         * last one's row.
         */
        public static void add(AppContext appContext,List list) throws SQLException
        {
                 if(list!=null)
                 {
                        for(Object object : list)
                        {
                                QunMember.add(appContext,(QunMember)object);
                        }
                 }
        }
        /** 添加一组成员到数据库，先删除qunid为list[0]群的所有成员，再添加list*/
        public static void addMembersReplace(AppContext appContext,List members) throws SQLException
        {
        	// A null or empty list changes nothing; only the first element's group is cleared
        	// before the inserts.
        	if(members!=null&&members.size()>0)
            {
        		// Members in the list from other groups are still added one by one, each replacing
        		// only its own uid and qunid row.
        		QunMember.delete(appContext,((QunMember)members.get(0)).getQunid());
                for(Object object : members)
                {
                        QunMember.add(appContext,(QunMember)object);
                }
            }
        }
        
        /**
         * Removes every row of the group for the current login; a null qunid throws
         * NullPointerException at toUpperCase.
         */
        public static void delete(AppContext appContext,String qunid) throws SQLException
        {
                 DeleteBuilder<QunMember, String> deleteBuilder = DaoManager.getInstance(appContext).dao_qunmember.deleteBuilder();
                 deleteBuilder.where().eq("qunid", qunid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
                 DaoManager.getInstance(appContext).dao_qunmember.delete(deleteBuilder.prepare());
        }
        
        public static void delete(AppContext appContext,String uid,String qunid) throws SQLException
        {
                 DeleteBuilder<QunMember, String> deleteBuilder = DaoManager.getInstance(appContext).dao_qunmember.deleteBuilder();
                 deleteBuilder.where().eq("uid", uid.toUpperCase()).and().eq("qunid", qunid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
                 DaoManager.getInstance(appContext).dao_qunmember.delete(deleteBuilder.prepare());
        }
        
        /**返回用户名，""如果没查到结果*/
        public static String getNameByUid(AppContext appContext,String uid)
        {
                 // Matches uid across all groups and takes the first row found; any exception,
                 // including one from a null uid, leaves the result as "". A matching row whose
                 // name is null returns null.
                 String name = "";
                 
                 try { 
                	 QunMember ret = (QunMember) DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("uid", uid.toUpperCase()).queryForFirst();
                	 
                	 if(null != ret){
                		 name = ret.getName();
                	 }
                 } catch (Exception e) { 
                 }
                 
                 return name;
        }

        /**
         * Reads each field with get(...).asString() on the given key; setUid, setQunid and
         * setConversationid upper-case what they receive.
         */
        public static QunMember parse(AppContext appContext,JsonNode jsonNode)
        {
                 QunMember object = new QunMember();

                 object.setUid(                                jsonNode.get((Object)"uid").asString());
                 object.setName(                                jsonNode.get((Object)"name").asString());
                 object.setMail(                                jsonNode.get((Object)"mail").asString());
                 object.setPhone(                        jsonNode.get((Object)"phone").asString());
                 object.setCompanyId(                jsonNode.get((Object)"companyId").asString());
                 object.setCompanyname(                jsonNode.get((Object)"companyname").asString());
                 object.setPinyin(                        jsonNode.get((Object)"pinyin").asString());
                 object.setConversationid(        jsonNode.get((Object)"conversationid").asString());
                 object.setSignature(                jsonNode.get((Object)"signing").asString());
                 object.setSex(                                jsonNode.get((Object)"sex").asString());
                 object.setQunid(                        jsonNode.get((Object)"qunid").asString());
                 // The login uid is passed through setMyid, which upper-cases it before storing.
                 object.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
                 object.setAccount(jsonNode.get((Object)"account").asString()) ;
    

                 return object;
        }
        
        /**
         * Each element is cast to GroupMember, so the list must hold GroupMember objects; every
         * resulting model starts unselected, with status "false" and the unchecked icon.
         */
        public static List parseSortModel(List members)
        {
        	List ret = new ArrayList();
        					
            for(Object o:members) 
    		{
            	GroupMember qunMember = (GroupMember)o;
            	SortModel model = new SortModel();
            			
    			model.setId(qunMember.getUid());
    			model.setName(qunMember.getName());
    			model.setPinYin(qunMember.getPinyin());
    			model.setSelectedStatus("false");
    			model.setSelectedIcon(R.drawable.unchecked);
            			
            			ret.add(model);
    		}
    		
            return ret;
        }
        
        public static QunMember query(AppContext appContext,String qunid,String uid) throws SQLException
        {
                 // Returns the first row for this member in this group under the current login, or
                 // null when none exists.
                 return (QunMember) DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where().eq("qunid", qunid.toUpperCase()).and().eq("uid", uid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
        }
        
        public static List query(AppContext appContext,String qunid) throws SQLException
        {
                 // Rows of the group for the current login, sorted by name ascending.
                 return DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().orderBy("name", true).where()
                 		.eq("qunid", qunid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
        }
        
        /**
         * Rows for this uid in every group the current login has stored.
         */
        public static List queryAllByUid(AppContext appContext,String uid) throws SQLException
        {
                 return DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where()
                 		.eq("uid", uid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
        }
        
        /**
         * The account is compared exactly as given, without upper-casing; any exception leaves ret
         * null, so callers must check for null.
         */
        public static List queryByAccount(AppContext appContext, String account)
        {
        	List ret = null;
        	
        	try {
				ret = DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("account", account).query();
			} catch (Exception e) {
			}
                 
        	return ret;
        }
        
        public static List queryByName(AppContext appContext,String name) throws SQLException
        {
                 // Substring match on name; the text goes into the LIKE pattern as is, so % or _
                 // in it act as SQL wildcards.
                 return DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().like("name", "%"+name+"%").query();
        }
        
        public static long queryCount(AppContext appContext,String qunid) throws SQLException
        {
                 // Counts the group's rows for the current login without loading them.
                 return DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().orderBy("name", true).where()
                 		.eq("qunid", qunid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).countOf();
        }
        
        /**
         * 调用此方法界面应判断是否为null
         */
        public static QunMember queryFirstByUid(AppContext appContext,String uid) throws SQLException
        {
                 // First row for the uid in any group, or null when the uid is not stored.
                 return (QunMember) DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where()
                 		.eq("uid", uid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
        }
        
        /**
         * Takes qunid before uid and gives the same row as query(appContext, qunid, uid).
         */
        public static QunMember queryMemberByUid(AppContext appContext,String qunid,String uid) throws SQLException
        {
                 return (QunMember) DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().where()
                 		.eq("uid", uid.toUpperCase()).and().eq("qunid", qunid.toUpperCase())
                 		.and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).queryForFirst();
        }
        
        /*得到真实群人数的字符串*/
        public static String queryMemberRealSize(AppContext appContext,String qunid) throws SQLException
        {
        	// Counts only members whose uid is longer than 32 characters. For example, 5 rows with
        	// 3 such uids give "3/5".
        	int realMemberSize = 0;
        	
        	List members = DaoManager.getInstance(appContext).dao_qunmember.queryBuilder().orderBy("name", true).where()
           		 .eq("qunid", qunid.toUpperCase())
           		 .and().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
        	
        	for(Object obj:members) {
        		QunMember member = (QunMember) obj;
        		
        		if((null != member.getUid()) && ( member.getUid().length() > 32)) {
        			realMemberSize += 1;
        		}
        	}
        	
        	// Result is the counted size, a slash, then the total row count.
        	return realMemberSize+"/"+members.size();
        }
        
        
        public String getAccount(){return account;}
        public String getCompanyId(){return companyId;}
        public String getCompanyname(){return companyname;}
        public String getConversationid(){return conversationid;}
        public String getMail(){return mail;}
        public String getMyid(){return myid;}
        public String getName(){return name;}
        public String getPhone(){return phone;}
        public String getPinyin(){return pinyin;}
        public String getQunid(){return qunid;}
        public String getSex(){return sex;}
        public String getSignature(){return signature;}
        public String getUid(){return uid;}
        public void setAccount(String account){this.account=account;}
        public void setCompanyId(String companyId){this.companyId=companyId;}
        public void setCompanyname(String companyname){this.companyname=companyname;}
        /**
         * The conversationid, myid, qunid and uid setters upper-case their argument, so passing
         * null to them throws NullPointerException; the other setters store values as given.
         */
        public void setConversationid(String conversationid){this.conversationid=conversationid.toUpperCase();}
        public void setMail(String mail){this.mail=mail;}
        public void setMyid(String myid){this.myid=myid.toUpperCase();}
        public void setName(String name){this.name=name;}
        public void setPhone(String phone){this.phone=phone;}
        public void setPinyin(String pinyin){this.pinyin=pinyin;}
        public void setQunid(String qunid){this.qunid=qunid.toUpperCase();}
        public void setSex(String sex){this.sex=sex;}
        public void setSignature(String signature){this.signature=signature;}
        public void setUid(String uid){this.uid=uid.toUpperCase();}
}
