/*
 * Lets the user type feedback and delivers it as a "p2p" text message addressed to the fixed
 * FEEDBACKID contact. onCreate starts an async contact fetch for that id. The send menu item
 * checks for text and a network connection, shows a progress dialog, then runs the send on a
 * TaskExecutor thread. The worker looks up the contact name, stores the message locally, sends it,
 * and reports to mHandler. Code 0 thanks the user, refreshes the leave-word view and closes the
 * screen; code -1 shows the error text.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.AsyncGetContactor;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.conversation.FeedBackDisplayActivity;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.SendUtil;

/**
 * 意见反馈
 */
public class FeedbackEmailActivity extends BaseSherlockActivity {
	AppContext _context = AppContext.getAppContext();
	Handler mHandler;
	ProgressDialog dialog;
	public static final String FEEDBACKID="0B6057CC-4CF3-4786-94A8-057D37456C3D";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("意见反馈");
		setContentView(R.layout.feedback);
		// The contact for FEEDBACKID is fetched as soon as the screen opens. send() later queries
		// it locally and uses an empty name if it is still absent.
		new AsyncGetContactor(_context, FEEDBACKID).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("发送").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add("反馈记录");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getTitle().equals("发送")) {
			send();
		} else if (item.getTitle().equals("反馈记录")) {
			startActivity(new Intent(this, FeedBackDisplayActivity.class));
		}
		return true;
	}

	private void send() {
		final String feedback = ((EditText) findViewById(R.id.feedback_email_ed)).getText().toString().trim();
		if (CommonUtils.isBlank(feedback))
			MessageUtils.showToast(_context, "请输入您的宝贵意见！");

		else if (!AppContextAttach.getInstance().isNetworkConnected()) {
			MessageUtils.showToast(_context, "请检查网络连接！");
		} else {
			// The handler is built on the first send and reused afterwards. It is created on the
			// UI thread, so handleMessage runs there and may touch views and finish().
			if (mHandler == null) {
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (msg.what == 0) {
							MessageUtils.showToast(_context, "非常感谢您的宝贵意见！");
							AppContextAttach.getInstance().RefreshLeaveWordView();
							finish();
						} else if (msg.what == -1)
							MessageUtils.showToast(_context, (String) msg.obj);
					}
				};
			}
			// The dialog is cancelable, but cancelling only hides it; the background task keeps
			// running and still posts its result.
			dialog = ProgressDialog.show(this, "", "正在提交您的意见，请稍后....", true, true);

			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Contactor contactor = Contactor.queryByUidWithoutMyid(_context, FEEDBACKID);
						String name = "";
						if (contactor != null)
							name = contactor.getName();
						MessageModel model = SendUtil.storeMessageToLocal(_context, FEEDBACKID, "text", feedback,
								"", "", "", "", FEEDBACKID, name, "p2p", false, false, "");
						SendUtil.sendMessage(_context, MessageModel.toBeModelList(model));
						// Waits one second after sending before reporting success to the handler.
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						LogUtil.logException(e);
						mHandler.obtainMessage(-1, "提交失败，请稍后重试！").sendToTarget();
					}
				}
			});

		}
	}
}
