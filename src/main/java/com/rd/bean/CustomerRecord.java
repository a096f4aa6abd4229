/*
 * Record parsed from one entry of a list reply, with id, name, customer and date; parseList turns
 * the whole reply into an IndexedList, and several getters expose the same fields under other
 * names.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerRecord {
	private String id;
	private String name;
	private String customer;
	private String date;
		
	public static IndexedList parseList(JsonNode rootJson){
		// max is taken from the reply as given, not from the number of entries, and is handed to
		// IndexedList beside the records in reply order.
		int max = rootJson.get("max").asInt();
		List list = new ArrayList();
		List<JsonNode> data = rootJson.get("list").asList();
		for (JsonNode jsonNode : data) {
			CustomerRecord record = new CustomerRecord();
			record.setId(jsonNode.get("id").asString());
			record.setName(jsonNode.get("name").asString());
			record.setCustomer(jsonNode.get("customer").asString());
			record.setDate(jsonNode.get("date").asString());
			
			list.add(record);
		}
		
		return new IndexedList(list, max);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the stored date passed through CommonUtils.friendlyTime, not the raw string.
	 */
	public String getDate() {
		return CommonUtils.friendlyTime(date);
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * The case name of the record (its name).
	 */
	public String getCasename() {
		return name;
	}

	/** Same as getCasename. */
	public String getCaseName() {
		return name;
	}

	/**
	 * The counterparty of the case (the customer).
	 */
	public String getCounterparty() {
		return customer;
	}

	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	

}
