/*
 * Holds one sharing record of a document as strings: creator, creator name, creation time,
 * document id and type, and the target id and target type. parse fills a new instance from a JSON
 * object, and the rest of the class is plain accessors.
 */
package com.rd.widget.qundoc;

import com.norletor.util.JsonNode;

public class QunDocPartner {
	String createtime;
	String creator;
	String creatorname;
	String qundocid;
	String qundoctype;
	String toid;
	String totype;

	/**
	 * Each field is read with getString from the key spelled like the field.
	 */
	public static QunDocPartner parse(JsonNode jo) {
		QunDocPartner qper = new QunDocPartner();
		qper.setCreatetime(jo.getString("createtime"));
		qper.setTotype(jo.getString("totype"));
		qper.setQundocid(jo.getString("qundocid"));
		qper.setCreatorname(jo.getString("creatorname"));
		qper.setCreator(jo.getString("creator"));
		qper.setQundoctype(jo.getString("qundoctype"));
		qper.setToid(jo.getString("toid"));
		return qper;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public String getQundocid() {
		return qundocid;
	}

	public String getQundoctype() {
		return qundoctype;
	}

	public String getToid() {
		return toid;
	}

	public String getTotype() {
		return totype;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setQundocid(String qundocid) {
		this.qundocid = qundocid;
	}

	public void setQundoctype(String qundoctype) {
		this.qundoctype = qundoctype;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public void setTotype(String totype) {
		this.totype = totype;
	}

}
