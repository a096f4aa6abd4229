/*
 * Listener for the hold-to-talk record button. It updates the button background and tip text as
 * recording starts, as the volume changes and when the user cancels. When recording finishes, it
 * either sends the recorded file or deletes it.
 */
package com.rd.widget.conversation;

import com.norletor.ui.record.RecordButton$OnRecrodListener;
import com.rd.common.MessageUtils;

import java.io.File;

class MessagesActivity$8
	implements RecordButton$OnRecrodListener
{
	MessagesActivity$8(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onCancle()
	{
		this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_button_bg);
		this.messagesActivity.tv_record_tip.setText("松开取消");
	}

	public void onError(String error)
	{
		MessageUtils.showToast(this.messagesActivity, error);
	}

	public void onRecordStart()
	{
		this.messagesActivity.tv_record_tip.setText("松开发送");
	}

	public void onSuccess(String path, int status)
	{
		// Status 0 shows a maximum-length toast and falls through to sending, while 1 just sends.
		// Status -1 shows a too-short toast and falls through to deleting, while 2 just deletes.
		// Any other status leaves the file in place.
		switch (status)
		{
			default:
				break;
			case 0:
				MessageUtils.showToast(this.messagesActivity, "录音达到最大长度。");
			case 1:
				this.messagesActivity.sendVoice(path);
				break;
			case -1:
				MessageUtils.showToast(this.messagesActivity, "录音时间太短。");
			case 2:
				(new File(path)).delete();
				break;
		}
		// Every status, including unknown ones, resets the button and tip afterwards.
		this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_button_press);
		this.messagesActivity.tv_record_tip.setText("按住说话");
				
		
	}

	public void onVolumnChanage(int volume)
	{
		// While the button is in cancel state, volume updates are skipped so the cancel tip stays
		// visible.
		if (!this.messagesActivity.btn_voice.isCancel())
		{
			this.messagesActivity.tv_record_tip.setText("松开发送");
			// Volume picks one of five images: below 1 uses v0, and 4 or more uses v4. For
			// example, volume 3 fails the first three tests and uses record_n_v3.
			if (volume < 1)
				this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_n_v0);
			else if (volume < 2)
				this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_n_v1);
			else if (volume < 3)
				this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_n_v2);
			else if (volume < 4)
				this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_n_v3);
			else
				this.messagesActivity.btn_voice.setBackgroundResource(R.drawable.record_n_v4);
		}
	}
	final MessagesActivity messagesActivity;
}
