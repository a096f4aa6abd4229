/*
 * Scroll listener for the message list. It records the first visible position and message, tracks
 * whether the list is at the bottom, and starts loads at either end, using scrollbool to allow one
 * load per half second.
 */
package com.rd.widget.conversation;

import android.widget.AbsListView;

class MessagesActivity$4
	implements android.widget.AbsListView.OnScrollListener
{
	MessagesActivity$4(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.messagesActivity.firstVisibleItem = firstVisibleItem;
		if (this.messagesActivity.SourceDateList != null && this.messagesActivity.SourceDateList.size() > firstVisibleItem)
			this.messagesActivity.firstVisibleMM = this.messagesActivity.SourceDateList.get(firstVisibleItem);
		
		this.messagesActivity.visibleItemCount = visibleItemCount;		
		// Bottom means the last or second-to-last item is visible; for example, first 20 plus
		// visible 9 is at least total 30 minus 1.
		if(firstVisibleItem + visibleItemCount >= totalItemCount-1)
		{
			this.messagesActivity.isListBottom = true;
			// If currIsLastBlok() holds, reaching the bottom only hides the new-message flag and
			// loads nothing.
			if(this.messagesActivity.currIsLastBlok())
			{
				this.messagesActivity.hideNewmsgFlag();
			}
			
			else if(firstVisibleItem + visibleItemCount == totalItemCount)
			{
				// A newer load needs the very last item to be visible; scrollbool stays false
				// until MessagesActivity$4$1 resets it.
				if(this.messagesActivity.scrollbool == true)
				{
					this.messagesActivity.refreshTask(false);
					this.messagesActivity.scrollbool = false;
					new Thread(new MessagesActivity$4$1(this)).start();				
				}
			}
		}
		else
		{
			
			// A load from the top needs the top row visible and more than 10 items, so short lists
			// never start one from here.
			if(totalItemCount > 10 && firstVisibleItem == 0)
			{
				if(this.messagesActivity.scrollbool == true)
				{
					this.messagesActivity.refreshTask(true);
					this.messagesActivity.scrollbool = false;
					new Thread(new MessagesActivity$4$2(this)).start();
				}
				
			}
			this.messagesActivity.isListBottom = false;			
		}
	}
	
	public void onScrollStateChanged(AbsListView absListView, int i)
	{
		
	}
	final MessagesActivity messagesActivity;
}
