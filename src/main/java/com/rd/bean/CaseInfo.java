/*
 * Builds case beans from JsonNode responses: parseCase reads one case object, parseCaseList reads
 * each element of a "list" array, and parseMax reads the integer "max". Both parsers copy the
 * plain string keys into setters and then fold the nested "lawyers" array into two
 * semicolon-joined name strings. Every field starts as an empty string, so the parsers can append
 * to the name fields without null checks, and a bean that was never parsed returns "" rather than
 * null.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class CaseInfo extends BaseBean {

	private String id = "";
	//案号
	private String caseNo = "";
	//案名
	private String caseName = "";
	//案由
	private String caseArea = "";
	//主办业务类型
	private String caseType = "";
	//判决金额
	private String referMoney = "";
	//诉讼（仲裁标的）金额
	private String totalMoney = "";
	//委托人
	private String client = "";
	//对方当事人
	private String counterparty = "";
	//主办人
	private String personInCharge = "";
	//督导
	private String supervisor = "";

	/**
	 * Keys in the response are all lowercase, so "caseno" fills caseNo and "totalmoney" fills
	 * totalMoney.
	 */
	public static CaseInfo parseCase(JsonNode data){
		CaseInfo caseInfo = new CaseInfo();
		caseInfo.setId(data.get("id").asString());
		caseInfo.setCaseNo(data.get("caseno").asString());
		caseInfo.setCaseName(data.get("casename").asString());
		caseInfo.setCaseArea(data.get("casearea").asString());
		caseInfo.setCaseType(data.get("casetype").asString());
		caseInfo.setReferMoney(data.get("refermoney").asString());
		caseInfo.setClient(data.get("client").asString());
		caseInfo.setCounterparty(data.get("counterparty").asString());
		caseInfo.setTotalMoney(data.get("totalmoney").asString());

		// Each lawyer whose "type" is "PersonInCharge" or "Supervisior" is appended as "name;" and
		// every other type is skipped. These two fields have no setters, so the code writes them
		// directly.
		JsonNode listNode = data.get("lawyers");
		List<JsonNode> nodes = listNode.asList();
		for(JsonNode node : nodes){
			if(node.get("type").asString().equals("PersonInCharge")){
				caseInfo.personInCharge += node.get("name").asString() + ";";
			} else if(node.get("type").asString().equals("Supervisior")){
				caseInfo.supervisor += node.get("name").asString() + ";";
			}
		}
		// Strips the one trailing separator, so lawyers A and B become "A;B" rather than "A;B;".
		// With no matching lawyers the field stays "".
		if(caseInfo.personInCharge.endsWith(";")){
			caseInfo.personInCharge = caseInfo.personInCharge.substring(0,caseInfo.personInCharge.length()-1);
		}
		if(caseInfo.supervisor.endsWith(";")){
			caseInfo.supervisor = caseInfo.supervisor.substring(0,caseInfo.supervisor.length()-1);
		}
		return caseInfo;
	}
	
	/**
	 * Runs the same steps as parseCase for every node under "list" and returns a raw List of
	 * CaseInfo. An empty array gives an empty list. A change to the per-case parsing has to be
	 * made in both methods.
	 */
	public static List parseCaseList(JsonNode data){
		ArrayList<CaseInfo> cases = new ArrayList<CaseInfo>();
		JsonNode listNode = data.get("list");
		List<JsonNode> nodes = listNode.asList();
		for(JsonNode node : nodes){
			CaseInfo caseInfo = new CaseInfo();
			caseInfo.setId(node.get("id").asString());
			caseInfo.setCaseNo(node.get("caseno").asString());
			caseInfo.setCaseName(node.get("casename").asString());
			caseInfo.setCaseArea(node.get("casearea").asString());
			caseInfo.setCaseType(node.get("casetype").asString());
			caseInfo.setReferMoney(node.get("refermoney").asString());
			caseInfo.setClient(node.get("client").asString());
			caseInfo.setCounterparty(node.get("counterparty").asString());
			caseInfo.setTotalMoney(node.get("totalmoney").asString());

			JsonNode innerListNode = node.get("lawyers");
			List<JsonNode> userNodes = innerListNode.asList();
			for(JsonNode userNode : userNodes){
				if(userNode.get("type").asString().equals("PersonInCharge")){
					caseInfo.personInCharge += userNode.get("name").asString() + ";";					
				} else if(userNode.get("type").asString().equals("Supervisior")){
					caseInfo.supervisor += userNode.get("name").asString() + ";";					
				}
			}
			// Same trimming as in parseCase: for a single supervisor B, "B;" becomes "B".
			if(caseInfo.personInCharge.endsWith(";")){
				caseInfo.personInCharge = caseInfo.personInCharge.substring(0,caseInfo.personInCharge.length()-1);
			}
			if(caseInfo.supervisor.endsWith(";")){
				caseInfo.supervisor = caseInfo.supervisor.substring(0,caseInfo.supervisor.length()-1);
			}
			cases.add(caseInfo);
		}
		return cases;
	}

	/**
	 * Reads only the integer under "max"; it builds no beans.
	 */
	public static int parseMax(JsonNode data) {
		return data.get("max").asInt();
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaseNo() {
		return caseNo;
	}

	public void setCaseNo(String caseNo) {
		this.caseNo = caseNo;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getCaseArea() {
		return caseArea;
	}

	public void setCaseArea(String caseArea) {
		this.caseArea = caseArea;
	}

	public String getCaseType() {
		return caseType;
	}

	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}

	public String getReferMoney() {
		return referMoney;
	}

	public void setReferMoney(String referMoney) {
		this.referMoney = referMoney;
	}

	public String getPersonInCharge() {
		return personInCharge;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getSupervisor() {
		return supervisor;
	}

	public void setCounterparty(String counterparty) {
		this.counterparty = counterparty;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getClient() {
		return client;
	}

	public String getCounterparty() {
		return counterparty;
	}
}
