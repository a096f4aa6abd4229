/*
 * Background task that waits half a second and then sets scrollbool again, so MessagesActivity$4
 * can start another load from the bottom.
 */
package com.rd.widget.conversation;

class MessagesActivity$4$1
	implements Runnable
{
	public void run()
	{
		
		try
		{
			Thread.sleep(500L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		parent.messagesActivity.scrollbool = true;
	}
	final MessagesActivity$4 parent;

	MessagesActivity$4$1(MessagesActivity$4 MessagesActivity$4)
	{
		this.parent = MessagesActivity$4;
		
	}
}
