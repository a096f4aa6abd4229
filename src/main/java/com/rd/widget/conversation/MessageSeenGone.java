/*
 * Holds one message's id, its conversation id and two integer times, the read time and the gone
 * time, with plain getters and setters and no other logic.
 */
package com.rd.widget.conversation;

public class MessageSeenGone  {
	
	private String msgid;
	private String conversationid;
	private int readtime;    
	private int gonetime;

	public String getConversationid() {
		return conversationid;
	}

	public int getGonetime() {
		return gonetime;
	}

	public String getMsgid() {
		return msgid;
	}

	public int getReadtime() {
		return readtime;
	}

	public void setConversationid(String s) {
		conversationid = s;
	}

	public void setGonetime(int i) {
		gonetime = i;
	}

	public void setMsgid(String s) {
		msgid = s;
	}

	public void setReadtime(int i) {
		readtime = i;
	}
}
