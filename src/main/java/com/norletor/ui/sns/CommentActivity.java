/*
 * Lets the user write a comment of up to 140 characters, either on an article or as a reply to
 * another comment. onCreate puts the editor layout in the base content area and sets the title,
 * with "评论" as the default. init then adds a send button to the top bar and attaches a text
 * watcher that updates the remaining-count label and enables the button. Pressing send calls
 * addComment, which posts through Article or Comment. On success it sets RESULT_OK and closes; on
 * error it shows the message and allows another try.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.Article;
import com.norletor.core.api.Comment;
import com.norletor.util.Executable;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

public class CommentActivity extends BaseActivity {
	String _articleId;
	String _commentId;
	EditText _text_content;
	TextView _text_count;
	Activity _activity;
	Button _button;
	String _uid;

	/**
	 * Upper limit used to enable the send button; the counter label uses the literal 140 instead.
	 */
	int _max = 140;

	final void addComment() {
		String content = _text_content.getText().toString();
		if (content.length() <= 0) {
			ToastUtil.showToast(_context, "请输入评论内容");
		} else {
			// Blocks a second request while one is pending; it is reset only on error, because
			// success closes the screen.
			if (!isCommenting) {
				isCommenting = true;
				// A non-empty articleId extra sends an article comment; otherwise the text is sent
				// as a reply to _commentId.
				if (!ToastUtil.isEmpty(_articleId)) {
					Article.addComment(_uid, _articleId, content,
							new JsonCallback() {

								@Override
								public void exec(String error, JsonNode data) {
									if (!ToastUtil.isEmpty(error)) {
										ToastUtil.showToast(_context, error);
										isCommenting = false;
									} else {
										setResult(android.app.Activity.RESULT_OK);
										close();
									}
								}
							});
				} else {
					Comment.replyComment(_uid, _commentId, content,
							new JsonCallback() {

								@Override
								public void exec(String error, JsonNode data) {
									if (!ToastUtil.isEmpty(error)) {
										ToastUtil.showToast(_context, error);
										isCommenting = false;
									} else {
										setResult(android.app.Activity.RESULT_OK);
										close();
									}
								}
							});
				}
			}
		}

	}

	private void init() {
		LayoutInflater factory = LayoutInflater.from(_context);
		final View view = factory.inflate(R.layout.layout_top_btn_washcar, null);
		_button = (Button) view
				.findViewById(R.id.btn_message_verify_code_topbar_washcar);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);
		view.setLayoutParams(layoutParams);
		// Starts disabled because the box is empty until the watcher first runs.
		_button.setEnabled(false);
		_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addComment();
			}

		});

		LinearLayout topBar = getTopBar();
		topBar.addView(view);
		_text_content = (EditText) findViewById(R.id.edittext_message_content);
		_text_count = (TextView) findViewById(R.id.text_edittext_count);

		_text_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String q = _text_content.getText().toString();
				int len = q.length();
				// For example, 5 characters give up 135 and the label "135字"; 141 characters give
				// -1 and the overflow message.
				int up = 140 - len;

				if (up >= 0) {
					_text_count.setText(up + "字");
				} else {
					_text_count.setText("字数太多！");
				}

				// Enabled only for 1 to 140 characters. An empty box (up 140) or more than 140
				// characters (up below 0) disables it.
				boolean enable = up >= 0 && up < _max;
				setButtonEnable(enable);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		ToastUtil.postDelayed(new Executable() {

			@Override
			public void exec() {
				ToastUtil.showKeyboard(_activity, _text_content);
			}
		}, 200);
	}

	boolean isCommenting = false;

	final void setButtonEnable(boolean enable) {
		_button.setEnabled(enable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_comment);
		String title = getIntent().getStringExtra("title");
		String t = ToastUtil.isEmpty(title) ? "评论" : title;
		setTitle(t);

		_activity = this;
		init();

		// These are read after init but still before any click can run addComment.
		_articleId = getIntent().getStringExtra("articleId");
		_commentId = getIntent().getStringExtra("commentId");
		_uid = LoginUtil.getLoginUid2();
	}

	@Override
	protected void close() {
		// Hides the soft keyboard first; both a successful send and the top-bar exit button close
		// through here.
		ToastUtil.hideKeyboard(_activity, _text_content);
		super.close();
	}

}
