/*
 * Handles the invite button click. For a phone keyword it opens the messaging app addressed to the
 * number, with generated invite text. For an email keyword it calls the API on a background task
 * while a progress dialog shows, and reports the outcome through a Handler. The Handler and dialog
 * are stored on the activity so the worker's message reaches the code that dismisses the dialog.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norletor.core.share.SmsShare;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

final class InviteButtonClickListener implements View.OnClickListener {

	final ContactorInviteActivity activity;
	
	InviteButtonClickListener(ContactorInviteActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View view) {
		try
		{
			if ("phone".equals(activity.keywordtype)) {
				// ACTION_SENDTO with an smsto: URI opens the messaging app with the recipient
				// filled in; the body is built from the current login info.
				Uri smsToUri = Uri.parse("smsto:" + activity.keyword);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", SmsShare.buildInviteText(AppContextAttachForStart
						.getInstance().getLoginInfo(activity.appContext)));
				activity.startActivity(intent);
			} else if ("email".equals(activity.keywordtype)) {
				 // Addresses with this suffix stop here with a toast, before any dialog or task
				 // starts.
				 if (activity.keyword.contains("@mail.customer.example")){
	 		        	MessageUtils.showToast(activity.appContext, "此邮箱不是一个有效的互联网邮箱");
	 		        	return;
	 		        }
				 // The handler is assigned before the task is submitted so the worker finds it
				 // set; created on the click's main thread, its handleMessage runs there too,
				 // where the dialog and toasts can be touched.
				 activity.mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Show the result of sending the invitation
							activity.dialog.dismiss();
							// arg1 1 marks success and -1 failure, with the exception message in
							// obj.
							if (msg.arg1 == 1) {
								MessageUtils.showToast(activity.appContext, "邮件已发送");
							} else {
								MessageUtils.showToast(activity.appContext, (String) msg.obj);
							}
						}
					};
					activity.dialog = ProgressDialog.show(activity, "", "邮件发送中", true);
		            activity.dialog.setCancelable(true);
				 TaskExecutor.getInstance().execute( new Runnable() {
						@Override
						public void run() {
							try {
								JsonNode result = ApiClient.contactorSendInviteM(
										activity.appContext, activity.keyword);
								Message msg = Message.obtain();
								msg.arg1 = 1;
								// The API result travels in obj, but the success branch only shows
								// a fixed toast.
								msg.obj = result ;
								activity.mHandler.sendMessage(msg);
							} catch (Exception ex) {
								Message msg = Message.obtain();
								msg.arg1 = -1;
								msg.obj = ex.getMessage();
								activity.mHandler.sendMessage(msg);
							}
						}
					});
			}
		} catch(Exception ex){
			// Catches failures raised synchronously in the click, such as an
			// ActivityNotFoundException when no app handles the SMS intent.
			MessageUtils.showToast(activity.appContext, "邀请发送失败");

		}
	}

}
