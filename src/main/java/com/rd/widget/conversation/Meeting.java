/*
 * Meeting record built from a JsonNode by copying its string fields. The list overload maps each
 * node in order through the single-node parse.
 */
package com.rd.widget.conversation;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class Meeting {
	
	private String id;
	private String title;
	private String description;
	private String no;
	private String creator;
	private String createtime;
	private String endtime;
	private String users;
	private String status;
	private String speakerid;
	private String qundocid;
	
	/**
	 * Each field is read with getString under a key matching the field name.
	 */
	public static Meeting parse(JsonNode node){
		Meeting m=new Meeting();
		m.setId(node.getString("id"));
		m.setTitle(node.getString("title"));
		m.setDescription(node.getString("description"));
		m.setNo(node.getString("no"));
		m.setCreator(node.getString("creator"));
		m.setCreatetime(node.getString("createtime"));
		m.setEndtime(node.getString("endtime"));
		m.setStatus(node.getString("status"));
		// users and speakerid are not read from the node. They always start as empty strings and
		// are filled only through their setters.
		m.setUsers("");
		m.setSpeakerid("");
		m.setQundocid(node.getString("qundocid"));
		return m;
	}
	
	/**
	 * Each element must be a JsonNode, or the cast throws ClassCastException. The result keeps the
	 * input order and is empty for an empty list.
	 */
	public static List parse(List nodes){
		List nl=new ArrayList();
		for(Object o:nodes){
			nl.add(parse((JsonNode)o));
		}
		return nl;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	public String getCreator() {
		return creator;
	}
	public String getDescription() {
		return description;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getId() {
		return id;
	}
	public String getNo() {
		return no;
	}
	public String getQundocid() {
		return qundocid;
	}
	public String getSpeakerid() {
		return speakerid;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getUsers() {
		return users;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setQundocid(String qundocid) {
		this.qundocid = qundocid;
	}
	public void setSpeakerid(String speakerid) {
		this.speakerid = speakerid;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	
	
}
