/*
 * Stores read receipts for messages in the ORMLite table messagestate. parse builds one record
 * from a JSON node and stamps it with the logged-in user's id, add inserts a batch, and quary
 * returns the stored records whose myid matches the logged-in user. The match works because
 * setMyid upper-cases its input and the query compares against the upper-cased login id.
 */
package com.rd.widget.conversation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "messagestate")
public class MessageState implements IProguardFields, Serializable {

	private static final long serialVersionUID = -4249932711297957252L;
	@DatabaseField
	private String messageid;
	@DatabaseField
	private String myid;
	@DatabaseField
	private String readbyuserid;
	@DatabaseField
	private String readtime;
	@DatabaseField
	private String touserid;

	public MessageState() {
	}

	public static void add(AppContext context, List messagestatelist) throws SQLException {
		// A null list does nothing and null entries are skipped; each remaining entry is inserted
		// by its own create call.
		if (messagestatelist != null) {
			for (Iterator iterator = messagestatelist.iterator(); iterator
					.hasNext();) {
				MessageState m = (MessageState) iterator.next();
				if (m != null) {
					DaoManager.getInstance(context).dao_messagestate.create(m);
				}
			}

		}
	}

	public static MessageState parse(AppContext context, JsonNode jsonnode) {
		MessageState m = new MessageState();
		// Each of the four fields is read with get and then asText, so the node must contain all
		// four keys.
		m.setMessageid(jsonnode.get((Object) "messageid").asText());
		m.setTouserid(jsonnode.get((Object) "touserid").asText());
		m.setReadbyuserid(jsonnode.get((Object) "readbyuserid").asText());
		m.setReadtime(jsonnode.get((Object) "readtime").asText());
		m.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
		return m;
	}

	public static ArrayList quary(AppContext context) throws SQLException {
		ArrayList messagestatelist = (ArrayList) DaoManager.getInstance(context).dao_messagestate
				.queryBuilder().where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.query();
		return messagestatelist;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getMyid() {
		return myid;
	}

	public String getReadbyuserid() {
		return readbyuserid;
	}

	public String getReadtime() {
		return readtime;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setMessageid(String s) {
		messageid = s;
	}

	/**
	 * Upper-casing here keeps stored ids in the same form that quary searches for; a null id
	 * throws.
	 */
	public void setMyid(String s) {
		myid = s.toUpperCase();
	}

	public void setReadbyuserid(String s) {
		readbyuserid = s;
	}

	public void setReadtime(String s) {
		readtime = s;
	}

	public void setTouserid(String s) {
		touserid = s;
	}
}
