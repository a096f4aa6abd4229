package com.rd.widget.conversation;

import android.content.DialogInterface;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

import java.util.Iterator;

/**
 * Sends the chosen files after the user confirms. type selects between local files and a cloud
 * file.
 */
class MessagesActivity$16
	implements android.content.DialogInterface.OnClickListener
{
	MessagesActivity$16(MessagesActivity messagesActivity, String s)
	{
		this.messagesActivity = messagesActivity;
		type = s;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (!MessageType.CloudFile.equals(type))
		{
			Iterator<String> iterator = this.messagesActivity.stringlist.iterator();
			while (iterator.hasNext())
			{
				String absolutepath = iterator.next();
				// Local files go to the other side held in AppContextAttach, not to the activity's
				// own _othersideid. Each path is sent as a separate message.
				SendUtil.sendFileMessage(this.messagesActivity._context, AppContextAttach.getInstance().otherSideId,
						AppContextAttach.getInstance().otherSideName, AppContextAttach.getInstance().otherSideType, absolutepath);
			}
			MessageUtils.showToast(this.messagesActivity._context, "已发送");
			// dialog.dismiss is called only in this branch.
			dialog.dismiss();
			this.messagesActivity.getMessages(false);
		} else
		{
			// The chattype "p2p" sends to one user. Every other chattype sends to the group.
			if ("p2p".equals(this.messagesActivity.chattype))
				this.messagesActivity.sendCloudFileToOtherDelete();
			else
				this.messagesActivity.sendCloudFileToQun();
		}
	}
	final MessagesActivity messagesActivity;
	private final String type;
}
