/*
 * Represents one node of a question tree: Children nests further nodes of the same type. Each node
 * carries its question, answer, clause text, comment and risk, binding type, index and notes, plus
 * a Skip flag that starts false.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.util.List;

public class TreeTemplateQa implements IProguardFields {

	/**
	 * Child questions; typed so that fastjson builds TreeTemplateQa elements.
	 */
	public List<TreeTemplateQa> Children;
	public String IdAndType;
	public String ItemText;
	public String ItemComment;
	public String ItemRisk;
	public String Id;
	public String Type;
	public String Question;
	public String Answer;
	public String ClauseText;    // 条款正文
    public String ClauseComment; // 条款提示
    public String ClauseRisk;    // 条款风险
    public String ClauseId;      // 条款编号
    public String BindType;      // 绑定类型
    public int Idx;
    public String SNo;
    public String Note;
    public String Operate;
    public String ThisAnswer;
    public boolean Skip = false;

}
