/*
 * Holds one chat message: avatar picture, sender name, text, direction and time, plus the time
 * preformatted as "yyyy-MM-dd HH:mm" for the adapter's date header.
 */
package com.norletor.ui.robot.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessage
{
	private String pictrue;
	private String name;
	private String content;
	private Type type;
	private Date date;
	private String dateStr;

	public enum Type
	{
		/**
		 * The adapter draws INPUT on the left with channel formatting and OUTPUT on the right.
		 */
		INPUT, OUTPUT
	}

	public ChatMessage() {
	}

	/**
	 * dateStr is derived only here and in setDate, so changing the date through setDate keeps both
	 * in step; the no-argument constructor leaves both null.
	 */
	public ChatMessage(String pictrue, String name,String content, Type type, Date date)
	{
		super();
        this.pictrue=pictrue;
        this.name=name;
		this.content = content;
		this.type = type;
		this.date = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateStr = sdf.format(date);
	}

	public String getContent()
	{
		return content;
	}

	public Date getDate()
	{
		return date;
	}

	public String getDateStr()
	{
		return dateStr;
	}

	public String getName()
	{
		return name;
	}

	public String getPictrue()
	{
		return pictrue;
	}

	public Type getType()
	{
		return type;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setDate(Date date)
	{
		this.date = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.dateStr = sdf.format(date);
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPictrue(String pictrue)
	{
		this.pictrue = pictrue;
	}
	public void setType(Type type)
	{
		this.type = type;
	}
}
