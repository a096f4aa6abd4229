/*
 * Click handler for the group chat's menu grid. The clicked item's name chooses which group screen
 * to open, passing the group id and, where needed, the group name. The grid is then hidden and the
 * action-bar item reset.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.util.ActivityTracker;
import com.rd.widget.contactor.QunChatInfoActivity;
import com.rd.widget.contactor.QunInfoActivity;

class MessagesActivity$20
	implements android.widget.AdapterView.OnItemClickListener
{
	MessagesActivity$20(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Items are matched by their display name, so a name not listed here opens nothing but
		// still closes the grid.
		String itemName = ((MessagesActivity$NewMenu) this.messagesActivity.menuItems.get(position)).getName();
		if (itemName.equals("群成员"))
		{
			Intent intent = new Intent(this.messagesActivity._context, QunInfoActivity.class);
			intent.putExtra("qunid", this.messagesActivity._othersideid);
			intent.putExtra("qunname", this.messagesActivity._othersidename);
			this.messagesActivity.startActivity(intent);
			ActivityTracker.applyTransition(this.messagesActivity);
		} else if (itemName.equals("群文件"))
		{
			Intent intent = new Intent(this.messagesActivity._context, NewFileActivity.class);
			intent.putExtra("qunmode", "wiki_qunfile");
			intent.putExtra("qunid", this.messagesActivity._othersideid);
			this.messagesActivity.startActivity(intent);
			ActivityTracker.applyTransition(this.messagesActivity);
		} else if (itemName.equals("本群wiki"))
		{
			// Unlike the other screens, this one opens without ActivityTracker's transition.
			Intent intent = new Intent(this.messagesActivity._context, DocumentListActivity.class);
			intent.putExtra("qunid", this.messagesActivity._othersideid);
			intent.putExtra("type", "qun");
			this.messagesActivity.startActivity(intent);
		} else if (itemName.equals("设置"))
		{
			Intent intent = new Intent();
			intent.putExtra("qunid", this.messagesActivity._othersideid);
			intent.putExtra("qunname", this.messagesActivity._othersidename);
			intent.setClass(this.messagesActivity.getApplicationContext(), QunChatInfoActivity.class);
			// Settings opens for a result, which comes back to the activity under request code 1.
			this.messagesActivity.startActivityForResult(intent, 1);
			ActivityTracker.applyTransition(this.messagesActivity);
		}
		// 8 is View.GONE. The next line restores the menu item's icon and shows it in the action
		// bar always (2 is SHOW_AS_ACTION_ALWAYS).
		this.messagesActivity.gv_menu.setVisibility(8);
		this.messagesActivity.menuItem.setIcon(R.drawable.sctp_selector).setShowAsAction(2);
		return;
	}
	final MessagesActivity messagesActivity;
}
