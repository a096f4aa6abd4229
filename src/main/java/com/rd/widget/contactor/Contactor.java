/*
 * Each Contactor instance maps one ORMLite row of the "Contacts" table, and the static helpers
 * store and look up those rows for the logged-in user. Server JSON becomes instances through parse
 * or parseRelative. add replaces any stored row with the same uid and derives sortLetters from
 * pinyin. addCompare reconciles stored rows against a fresh list. Every query except
 * queryByUidWithoutMyid also filters on myId, which is the current login's upper-cased uid.
 * setUid, setMyId, setCompanyId and setConversationId upper-case their input, so lookups
 * upper-case the uid argument to match. Many helpers swallow exceptions and return null or false
 * instead of throwing.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.sortlistview.CharacterParser;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的通讯录朋友
 */
@SuppressLint("DefaultLocale")
@DatabaseTable(tableName = "Contacts")
public class Contactor implements IProguardFields, Serializable
{

	private static final long serialVersionUID = 1414217528171521L;

	/**
	 * Deletes the current login's row for this uid before creating, so repeated adds do not
	 * duplicate a contact. sortLetters starts as "#" and becomes the upper-cased first letter of
	 * characterParser.getSelling(pinyin) only if that letter is A–Z: a result starting with "w"
	 * gives "W", one starting with a digit keeps "#". Any exception is swallowed, so a failed
	 * create leaves the contact deleted and unsaved.
	 */
	public static void add(AppContext appContext, Contactor datas) throws SQLException
	{
		if (datas != null)
		{
			delete(appContext, datas.getUid());
			try
			{
				String name = datas.getPinyin();
				datas.setSortLetters("#");
				if (!CommonUtils.isBlank(name))
				{
					String pinyin = characterParser.getSelling(name);
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]"))
					{
						datas.setSortLetters(sortString);
					}
				}

				DaoManager.getInstance(appContext).dao_Contacts.create(datas);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * The raw list's elements are cast to Contactor; an element of another type throws
	 * ClassCastException out of this loop.
	 */
	public static void add(AppContext appContext, List data) throws SQLException
	{
		if (data != null)
		{
			for (Object object : data)
			{
				add(appContext, (Contactor) object);
			}
		}
	}

	/**
	 * Removes stored rows whose uid is absent from pulistData, then re-adds every entry of
	 * pulistData. Example: stored {A,B} and new {B,C} deletes A, then deletes and recreates B and
	 * creates C. If pulistData is null, the inner loop throws inside the try for each row, so
	 * nothing is deleted and nothing is added.
	 */
	public static void addCompare(AppContext appContext, List pulistData) throws SQLException
	{

		List dbdata = queryAll(appContext);
		boolean isRemind = true;

		if (dbdata != null && dbdata.size() > 0)
		{

			for (Object object : dbdata)
			{
				Contactor contactor = (Contactor) object;

				try
				{
					// Reset for each stored row, so one match does not carry over to the next row.
					isRemind = true;
					for (Object object2 : pulistData)
					{
						Contactor lyUser = (Contactor) object2;
						if (contactor.getUid().equals(lyUser.getUid()))
						{
							isRemind = false;
							break;
						}

					}

					if (isRemind)
					{
						delete(appContext, contactor.getUid());
					}
				}
				catch (Exception e)
				{
				}

			}

		}
		add(appContext, pulistData);

	}

	public static void asyncGetContactors(AppContext ac)
	{
		new AsyncGetContactors(ac).execute(new Integer[0]);
	}

	/**
	 * Only the current login's row is removed, and uid is upper-cased to match how setUid stores
	 * it. A null uid does nothing, and errors are swallowed despite the throws clause.
	 */
	public static void delete(AppContext appContext, String uid) throws SQLException
	{
		if (uid != null)
		{
			try
			{
				DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_Contacts.deleteBuilder();
				deleteBuilder.where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("uid", uid.toUpperCase());
				DaoManager.getInstance(appContext).dao_Contacts.delete(deleteBuilder.prepare());
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Looks in this contact table first, then falls back to QunMember. Returns "" when neither has
	 * the uid or when an exception occurs; the exception is logged.
	 */
	public static String getLocalNameByUid(String uid)
	{
		try
		{
			Contactor contactor = queryByUid(AppContext.getAppContext(), uid);
			if (contactor != null)
			{
				return contactor.getName();
			}
			else
			{
				QunMember temp = QunMember.queryFirstByUid(AppContext.getAppContext(), uid);
				if (temp != null)
				{
					return temp.getName();
				}
				else
					return "";
			}
		}
		catch (Exception e)
		{
			LogUtil.logException(e);

		}
		return "";
	}

	/**
	 * A null userId is treated as "" so toUpperCase cannot throw. Returns true only when a row for
	 * the current login exists.
	 */
	public static boolean isMyContactor(AppContext appContext, String userId)
	{
		boolean flag = false;
		try
		{
			if (userId == null)
			{
				userId = "";
			}
			flag = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("uid", userId.toUpperCase()).queryForFirst() != null;
		}
		catch (Exception e)
		{

		}
		return flag;
	}

	/**
	 * Some JSON keys differ from field names ("signing" fills signature, "companyname" fills
	 * companyName). myId comes from the current login, not from the JSON, and setStatus turns a
	 * null or "null" status into NORMAL. An exception at any step leaves the later fields unset,
	 * but the object is still returned.
	 */
	public static Contactor parse(AppContext appContext, JsonNode data)
	{
		Contactor datas = new Contactor();
		try
		{
			datas.setUid(data.get((Object) "uid").asText());
			datas.setAccount(data.get((Object) "account").asText());
			datas.setName(data.get((Object) "name").asText());
			datas.setSignature(data.get((Object) "signing").asText());
			datas.setSex(data.get((Object) "sex").asText());
			datas.setCompanyId(data.get((Object) "companyId").asText());
			datas.setCompanyName(data.get((Object) "companyname").asText());
			datas.setSource(data.get((Object) "source").asText());
			datas.setPhone(data.get((Object) "phone").asText());
			datas.setPinyin(data.get((Object) "pinyin").asText());
			datas.setConversationId(data.get((Object) "conversationid").asText());

			datas.setMyId(AppContextAttachForStart.getInstance().getLoginUpperUid());
			datas.setStatus(data.get((Object) "status").asText());
		}
		catch (Exception e)
		{

		}
		return datas;
	}

	/**
	 * Uses a different key set ("id", "companyName", "from") and leaves myId and status unset;
	 * with a null status, isLyyAccount reports true.
	 */
	public static Contactor parseRelative(AppContext appContext, JsonNode data)
	{
		Contactor ct = new Contactor();
		try
		{
			ct.setUid(data.get((Object) "id").asText());
			ct.setName(data.get((Object) "name").asText());
			ct.setCompanyId(data.get((Object) "companyId").asText());
			ct.setCompanyName(data.get((Object) "companyName").asText());
			ct.setPhone(data.get((Object) "phone").asText());
			ct.setSource(data.get((Object) "from").asText());

		}
		catch (Exception e)
		{

		}
		return ct;
	}

	/**
	 * Same lookup as queryByUid, but a null uid is first replaced by "" instead of failing.
	 */
	public static Contactor query(AppContext appContext, String uid) throws SQLException
	{
		Contactor data = null;
		try
		{
			if (uid == null)
			{
				uid = "";
			}
			data = (Contactor) DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("uid", uid.toUpperCase()).queryForFirst();
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * Returns the current login's NOACCOUNT and NORMAL contacts sorted by pinyin ascending, or
	 * null after logging an error.
	 */
	public static List query(AppContext appContext) throws SQLException
	{
		List data = null;
		try
		{
			Where where = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().orderBy("pinyin", true).where();
			where.or(where.eq("status", "NOACCOUNT"), where.eq("status", "NORMAL")).and().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid());

			data = where.query();
		}
		catch (Exception e)
		{
			AppException.saveLog("Contactor query err : " + e.getMessage(), "ContactorLog");
		}
		return data;
	}

	/**
	 * Null or empty input gives an empty list, and blank entries are dropped. Uids are matched as
	 * given, without upper-casing. On error this returns an empty list rather than null.
	 */
	public static List query(AppContext appContext, String[] uids)
	{
		List data = null;
		if (uids == null || uids.length == 0)
		{
			return new ArrayList();
		}
		else
		{
			List uidList = new ArrayList<String>();
			for (String item : uids)
			{
				if (!CommonUtils.isBlank(item))
				{
					uidList.add(item);
				}
			}

			try
			{
				data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().in("uid", uidList).query();
			}
			catch (Exception e)
			{
				return new ArrayList();
			}

			return data;
		}
	}

	/**
	 * All statuses for the current login; null on error.
	 */
	public static List queryAll(AppContext appContext) throws SQLException
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).query();
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * The account is compared exactly, without upper-casing.
	 */
	public static List queryByAccount(AppContext appContext, String account)
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("account", account).query();
		}
		catch (Exception e)
		{

		}

		return data;
	}

	/**
	 * Substring match on name ("li" becomes the pattern "%li%") limited to NORMAL rows. A null
	 * name becomes the pattern "%null%".
	 */
	public static List queryByName(AppContext appContext, String name) throws SQLException
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().like("name", "%" + name + "%").and().eq("status", "NORMAL").query();
		}
		catch (Exception e)
		{

		}

		return data;
	}

	/**
	 * A null uid throws inside the try, so the result is null.
	 */
	public static Contactor queryByUid(AppContext appContext, String uid)
	{
		Contactor data = null;
		try
		{
			data = (Contactor) DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("uid", uid.toUpperCase()).queryForFirst();
		}
		catch (Exception e)
		{

		}
		return data;
	}

	/**
	 * Ignores myId, so it can return a row stored under a different login.
	 */
	public static Contactor queryByUidWithoutMyid(AppContext appContext, String uid)
	{
		Contactor data = null;
		try
		{
			data = (Contactor) DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("uid", uid.toUpperCase()).queryForFirst();
		}
		catch (Exception e)
		{

		}
		return data;
	}

	public static List queryFromPhoneContacts(AppContext appContext)
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("source", "phonecontacts").query();
		}
		catch (Exception e)
		{

		}
		return data;
	}

	public static List queryNormal(AppContext appContext) throws SQLException
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("status", "NORMAL").query();
		}
		catch (Exception e)
		{

		}
		return data;
	}

	public static List queryWaiting(AppContext appContext)
	{
		List data = null;
		try
		{
			data = DaoManager.getInstance(appContext).dao_Contacts.queryBuilder().where().eq("myId", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().eq("status", "WAITING").query();
		}
		catch (Exception e)
		{

		}
		return data;
	}

	/**
	 * Marks hasReadLastMessage true for the listed uids of the current login. Null or empty input
	 * returns without touching the database, and the uids are matched as given.
	 */
	public static void setReadLastMessage(List uids)
	{
		if (uids == null || uids.size() == 0)
		{
			return;
		}
		try
		{
			UpdateBuilder updateBuilder = DaoManager.getInstance(AppContext.getAppContext()).dao_Contacts.updateBuilder();
			updateBuilder.updateColumnValue("hasReadLastMessage", true);// 更新值
			updateBuilder.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and().in("uid", uids);
			updateBuilder.update();
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
		}
	}

	/**
	 * Clears hasReadLastMessage on every row of the current login.
	 */
	public static void setUnReadLastMessage()
	{
		try
		{
			UpdateBuilder updateBuilder = DaoManager.getInstance(AppContext.getAppContext()).dao_Contacts.updateBuilder();
			updateBuilder.updateColumnValue("hasReadLastMessage", false);// 更新值
			updateBuilder.where().eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
			updateBuilder.update();
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
		}
	}
	/**
	 * Stored upper-cased by setUid; lookup methods upper-case their uid argument to match.
	 */
	@DatabaseField
	private String uid;

	@DatabaseField
	private String account;

	@DatabaseField
	private String name;

	@DatabaseField
	private String sex;

	@DatabaseField
	private String portrait;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String mail;

	@DatabaseField(defaultValue = "0")
	private int age;

	@DatabaseField(defaultValue = "false")
	private boolean hasReadLastMessage;

	@DatabaseField
	private String source;

	/**
	 * Values the code uses include NORMAL, NOACCOUNT and WAITING; setStatus never stores null.
	 */
	@DatabaseField
	private String status;

	@DatabaseField
	private String companyId;

	@DatabaseField
	private String companyName;

	@DatabaseField
	private String signature;

	@DatabaseField
	private String location;

	@DatabaseField
	private String jointime;

	@DatabaseField
	private String label;

	/**
	 * Owner login uid, upper-cased. The scoped queries, delete and the update helpers all filter
	 * on it.
	 */
	@DatabaseField
	private String myId;

	@DatabaseField
	private String pinyin;

	/**
	 * Starts at "#", so getSortLetters derives a value only when this was set blank or loaded
	 * blank.
	 */
	@DatabaseField
	private String sortLetters = "#"; // 显示数据拼音的首字母

	@DatabaseField
	private String conversationId;

	/**
	 * Shared by all instances; add uses it to spell pinyin before taking its first letter.
	 */
	private static CharacterParser characterParser = CharacterParser.getInstance();

	public String getAccount()
	{
		return account;
	}

	public int getAge()
	{
		return age;
	}

	public String getCompanyId()
	{
		return companyId;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public String getConversationId()
	{
		return conversationId;
	}

	public String getJointime()
	{
		return jointime;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLocation()
	{
		return location;
	}

	public String getMail()
	{
		return mail;
	}

	public String getMyId()
	{
		return myId;
	}

	public String getName()
	{
		return name;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public String getPortrait()
	{
		return portrait;
	}

	public String getSex()
	{
		return sex;
	}

	public String getSignature()
	{
		return signature;
	}

	/**
	 * When blank, derives the letter from the raw first character of pinyin without getSelling or
	 * upper-casing. The range test is case-sensitive: "Wang" gives "W", but "wang" gives "#"
	 * because "w" sorts after "Z".
	 */
	public String getSortLetters()
	{

		if (CommonUtils.isBlank(sortLetters))
		{
			String pinyin = getPinyin();
			if (!CommonUtils.isBlank(pinyin))
			{
				sortLetters = pinyin.substring(0, 1);

				if (sortLetters.compareTo("A") < 0 || sortLetters.compareTo("Z") > 0)
				{
					setSortLetters("#");
				}
			}
			else
			{
				setSortLetters("#");
			}
		}
		return sortLetters;

	}

	public String getSource()
	{
		return source;
	}

	public String getStatus()
	{
		return status;
	}

	public String getUid()
	{
		return uid;
	}

	public boolean isHasReadLastMessage()
	{
		return hasReadLastMessage;
	}

	/**
	 * True for every status except NOACCOUNT, including null.
	 */
	public boolean isLyyAccount()
	{
		return !"NOACCOUNT".equals(status);
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	/**
	 * Upper-cases the value, so a null argument throws NullPointerException; setConversationId,
	 * setMyId and setUid behave the same way.
	 */
	public void setCompanyId(String companyId)
	{
		this.companyId = companyId.toUpperCase();
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public void setConversationId(String conversationId)
	{
		this.conversationId = conversationId.toUpperCase();
	}

	public void setHasReadLastMessage(boolean hasReadLastMessage)
	{
		this.hasReadLastMessage = hasReadLastMessage;
	}

	public void setJointime(String jointime)
	{
		this.jointime = jointime;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public void setMyId(String myId)
	{
		this.myId = myId.toUpperCase();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public void setPortrait(String portrait)
	{
		this.portrait = portrait;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public void setSortLetters(String sortLetters)
	{
		this.sortLetters = sortLetters;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	/**
	 * A null status, or "null" in any letter case (for example "Null"), is stored as NORMAL.
	 */
	public void setStatus(String status)
	{
		if (status == null || "null".equals(status.toLowerCase()))
		{
			this.status = "NORMAL";
		}
		else
		{

			this.status = status;
		}
	}

	public void setUid(String uid)
	{
		this.uid = uid.toUpperCase();
	}

	/**
	 * Returns Object's default form, the class name plus hash code, not any contact data.
	 */
	@Override
	public String toString()
	{
		return super.toString();
	}

}
