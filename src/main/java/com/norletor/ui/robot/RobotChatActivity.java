/*
 * Runs a chat screen where the user talks to a robot channel chosen by the launching intent, by
 * typing or by voice. Each outgoing line is added to the shared message list, then a background
 * task asks RobotApi for the reply. The reply comes back through mHandler so the list and adapter
 * change on the UI thread. Voice input goes through a recognizer dialog whose partial results are
 * joined and filtered before being sent through sendMessage.
 */
package com.norletor.ui.robot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.norletor.core.LoginUtil;
import com.norletor.ui.robot.adapter.ChatMessageAdapter;
import com.norletor.ui.robot.bean.ChatMessage;
import com.norletor.util.ChannelType;
import com.norletor.util.InputFilter2;
import com.norletor.util.ResultParser;
import com.norletor.util.RobotApi;
import com.norletor.util.TaskExecutor;
import com.rd.base.BaseSherlockActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RobotChatActivity extends BaseSherlockActivity {
	EditText et_message;
	boolean isRecord = false;
	private ActionBar actionbar;
	ListView message_list;
	/**
	 * Backing list shared with the adapter; it is only changed on the UI thread, by mHandler or by
	 * sendMessage, and each change is followed by notifyDataSetChanged.
	 */
	List mDatas = new ArrayList<ChatMessage>();
	ChatMessageAdapter adapter;
	ChannelType type;
	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper;
	 * background tasks post here to touch the list safely.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ChatMessage msgx = (ChatMessage) msg.obj;
			mDatas.add(msgx);
			adapter.notifyDataSetChanged();
			// Scrolls to the newest entry, which is always last because messages are only
			// appended.
			message_list.setSelection(mDatas.size() - 1);
		}
	};

	ImageButton btn_yuying;
	TextView tv_yuying;
	RecognizerDialog mRecognizerDialog;

	private ImageButton btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_chat);
		SpeechUtility.createUtility(RobotChatActivity.this, "appid=YOUR_APP_ID");
		initView();
		actionbar.setDisplayHomeAsUpEnabled(true);
		// The channel comes from the "robot" extra; a missing extra falls back to XIAOMI. Any
		// channel other than the two below keeps an empty greeting and the default title.
		type = (ChannelType) getIntent().getSerializableExtra("robot");
		if (type == null)
			type = ChannelType.XIAOMI;

		String s = "";
		if (type.equals(ChannelType.PANLI)) {
			actionbar.setTitle("劳资专家");
			s = "你好，我是今天为你值班的劳资专家， 我明显的优点有：内容全面、知识点新、解答通俗易懂、案例有趣、闪电回复，我不明显的优点是幽默和正经不定时切换。随时随地为你解决劳资管理疑难杂症，把我装进口袋吧！";
		} else if (type.equals(ChannelType.XIAOMI)) {
			actionbar.setTitle("高笑机器人");
			s = "你好，我是上知天文下知地理中间知八卦的万事通高笑机器人，任何问题都可以问我哦，虽不是无所不能但绝对竭尽所能。重要提醒，关于示例平台的一切问题本人绝对认真回答，至于其他嘛，就别当真了！";
		}

		actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		// The greeting is typed INPUT so it is drawn on the robot's side, with empty ids.
		ChatMessage msg = new ChatMessage("", "", s, ChatMessage.Type.INPUT,
				new Date());
		mDatas.add(msg);

		adapter = new ChatMessageAdapter(this, type, mDatas);
		message_list.setAdapter(adapter);

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured as final so the background task asks about exactly this text even after
				// the field is cleared below.
				final String s = et_message.getText().toString();
				if (!TextUtils.isEmpty(s)) {
					ChatMessage msg = new ChatMessage(LoginUtil.getLoginUid2(),
							"", s, ChatMessage.Type.OUTPUT, new Date());
					Message msgx = Message.obtain();
					msgx.obj = msg;
					mHandler.sendMessage(msgx);
					et_message.setText("");
					TaskExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							ChatMessage tmsg;
							try {
								// Any failure of the request becomes an INPUT message with the
								// connection-interrupted notice, so the user still gets a reply
								// bubble.
								tmsg = RobotApi.askRobot(s, type);
							} catch (Exception e) {
								tmsg = new ChatMessage("", "", "连接中断...", ChatMessage.Type.INPUT,
										new Date());
							}
							Message msgx = Message.obtain();
							msgx.obj = tmsg;
							mHandler.sendMessage(msgx);
						}
					});

				}
			}
		});

		// Switches between typing and voice mode: isRecord true shows the voice label and hides
		// the text field, and the button background changes to match.
		btn_yuying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRecord) {
					tv_yuying.setVisibility(View.GONE);
					et_message.setVisibility(View.VISIBLE);
					btn_yuying.setBackgroundResource(R.drawable.yu_bg);
					isRecord = false;
				} else {
					tv_yuying.setVisibility(View.VISIBLE);
					et_message.setVisibility(View.GONE);
					btn_yuying.setBackgroundResource(R.drawable.jian_bg);
					isRecord = true;
				}
			}
		});

		tv_yuying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is set again before every show, so each session reports to
				// recognizerDialogListener.
				mRecognizerDialog.setListener(recognizerDialogListener);
				mRecognizerDialog.show();
			}
		});

		// Built at the end of onCreate; a non-zero init code is only reported as a tip and the
		// dialog is still kept.
		mRecognizerDialog = new RecognizerDialog(RobotChatActivity.this,
				new InitListener() {

					@Override
					public void onInit(int code) {
						if (code != 0) {
							showTip("初始化失败,错误码：" + code);
						}
					}
				});
	}

	private SpeechRecognizer mSpeechRecognizer;

	private void initView() {
		et_message = (EditText) findViewById(R.id.et_message);
		et_message.requestFocus();
		actionbar = getSupportActionBar();
		message_list = (ListView) findViewById(R.id.message_list);
		btn_send = (ImageButton) findViewById(R.id.btn_send);
		btn_yuying = (ImageButton) findViewById(R.id.btn_yuying);
		tv_yuying = (TextView) findViewById(R.id.tv_yuying);
	}

	/**
	 * Used by voice input. Unlike the send button, it appends on the calling thread directly, so
	 * it must be called on the UI thread; empty text stops here with a toast.
	 */
	final void sendMessage(String s) {
		if (TextUtils.isEmpty(s)) {
			Toast.makeText(this, "空消息不能发送...", Toast.LENGTH_SHORT).show();
			return;
		}
		ChatMessage msg = new ChatMessage(LoginUtil.getLoginUid2(), "", s,
				ChatMessage.Type.OUTPUT, new Date());
		msg.setDate(new Date());
		mDatas.add(msg);
		adapter.notifyDataSetChanged();
		message_list.setSelection(mDatas.size() - 1);
		// Toggles the soft keyboard away only while an input method is active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(1,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ChatMessage msg = null;
				try {
					msg = RobotApi.askRobot(s, type);
				} catch (Exception e) {
					msg = new ChatMessage("", "", "连接中断...", ChatMessage.Type.INPUT,
							new Date());
				}
				Message msgx = Message.obtain();
				msgx.obj = msg;
				mHandler.sendMessage(msgx);
			}
		});
	}


	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean islast) {
		}

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Posts to the UI thread so recognizer callbacks may call it from any thread.
	 */
	final void showTip(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(RobotChatActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	int ret = 0;

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Gathers the partial results of one recognition session; for pieces "ab" then "cd" the
		// final text is "abcd".
		private final StringBuilder pieces = new StringBuilder();

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String piece = ResultParser.parse(results.getResultString());
			if (piece != null) {
				pieces.append(piece);
			}
			// Only the last result of a session ends it; earlier ones just add their piece.
			if (!isLast) {
				return;
			}
			String text = pieces.toString();
			// Cleared after the last result, and on error, so the next session starts empty.
			pieces.setLength(0);
			String filtered = InputFilter2.filter(text);
			// Sends when the filter leaves some text, or when nothing was recognized at all, in
			// which case sendMessage gets the filter's result and shows its empty-message toast if
			// that result is empty.
			if (TextUtils.isEmpty(text) || !TextUtils.isEmpty(filtered)) {
				sendMessage(filtered);
			}
		}

		@Override
		public void onError(SpeechError error) {
			pieces.setLength(0);
			showTip(error.getPlainDescription(true));
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { // Respond to the action bar's Up/Home
		// button
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
