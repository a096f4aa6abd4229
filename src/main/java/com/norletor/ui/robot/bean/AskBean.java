/*
 * Holds the id and summary split out of a PANLI reply by ChatMessageAdapter, which keeps the id as
 * the link's target.
 */
package com.norletor.ui.robot.bean;

import com.norletor.util.iface.IProguardFields;

public class AskBean implements IProguardFields
{
	private String Id;
	private String Summary;

	public String getId()
	{
		return Id;
	}

	public String getSummary()
	{
		return Summary;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public void setSummary(String summary)
	{
		Summary = summary;
	}
}
