package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

/**
 * A comment under a consultation or quotation (Comment_add / Comment_list).
 */
public class CommentItem extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 2187710524383212571L;

	public String Id;
	public String ParentId;
	public String Content;
	public String Creator;
	public String CreatorName;
	public String CreateDate;
}
