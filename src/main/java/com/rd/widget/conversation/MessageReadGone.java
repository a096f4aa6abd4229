/*
 * Mutable data holder grouping a message model with its message id, its conversation id and two
 * integers, count and gonetime. Each setter stores its argument unchanged with no checks, and each
 * getter returns the stored value. Fields never set read as 0 or null.
 */
package com.rd.widget.conversation;

public class MessageReadGone
{
  private String conversationid;
  private int count;
  private int gonetime;
  private MessageModel model;
  private String msgid;

  public String getConversationid()
  {
    return this.conversationid;
  }

  public int getCount()
  {
    return this.count;
  }

  public int getGonetime()
  {
    return this.gonetime;
  }

  public MessageModel getModel()
  {
    return this.model;
  }

  public String getMsgid()
  {
    return this.msgid;
  }

  public void setConversationid(String conversationid)
  {
    this.conversationid = conversationid;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setGonetime(int gonetime)
  {
    this.gonetime = gonetime;
  }

  public void setModel(MessageModel model)
  {
    this.model = model;
  }

  public void setMsgid(String msgid)
  {
    this.msgid = msgid;
  }
}
