/*
 * Report screen for an item named by the intent's id and type extras. The reason is either the
 * text of a checked radio option or, when the last option is checked, free text typed into a box
 * that only that option reveals. A title-bar button runs addImpeach, which builds the reason,
 * validates free text, and submits through ReportApi. The callback closes the screen on success or
 * shows the error.
 */
package com.norletor.ui.sns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norletor.core.JsonCallback;
import com.norletor.core.report.ReportApi;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

public class ImpeachActivity extends BaseActivity {

	/**
	 * Target identifier and kind of the report, copied from the intent and passed unchanged to
	 * ReportApi.
	 */
	String id, type;

	RadioGroup radioGroup;
	RadioButton impeachLast;
	EditText impeachET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_impeach);

		// Both extras are required; without either, the screen shows an error toast and closes
		// before any view is wired.
		if (!getIntent().hasExtra("id") || !getIntent().hasExtra("type")) {
			ToastUtil.show(this, "数据错误");
			finish();
			return;
		}

		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");

		setTitle("举报");

		// The submit button is inflated from a separate layout, given a 10-pixel right margin, and
		// appended to the top bar.
		View topRightView = LayoutInflater.from(_context).inflate(
				R.layout.menu_text, null);
		Button rightBtn = (Button) topRightView.findViewById(R.id.title_btn);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		topRightView.setLayoutParams(params);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addImpeach();
			}

		});
		getTopBar().addView(topRightView);

		radioGroup = (RadioGroup) findViewById(R.id.impeach_radioGroup);
		impeachLast = (RadioButton) findViewById(R.id.impeach_last);
		impeachET = (EditText) findViewById(R.id.impeach_edittext);

		// Checking this option shows the free-text box and unchecking hides it; its text is only
		// read while the option is checked.
		impeachLast
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							impeachET.setVisibility(View.VISIBLE);
						} else {
							impeachET.setVisibility(View.GONE);
						}

					}
				});
	}

	// 提交举报信息
	final void addImpeach() {
		String content = null;
		if (!impeachLast.isChecked()) {
			// Scans backward from the second-to-last child, so the last child is skipped. It takes
			// the text of the first checked RadioButton and passes over children that are not
			// RadioButtons.
			for (int i = radioGroup.getChildCount() - 2; i >= 0; i--) {
				View container = radioGroup.getChildAt(i);
				if (container != null && container instanceof RadioButton) {
					if (((RadioButton) container).isChecked()) {
						RadioButton rb = (RadioButton) container;
						content = rb.getText().toString();
						break;
					}
				}
			}

			// With no option checked, content becomes empty rather than null and the report is
			// still submitted.
			if (content == null) {
				content = "";
			}
		} else {
			// Free text is trimmed, then must be non-blank and at most 200 characters; either
			// failure shows a toast and returns without submitting.
			content = impeachET.getText().toString().trim();
			if (CommonUtils.isBlank(content)) {
				ToastUtil.show(_context, "请选择举报原因！");
				return;
			}
			if (content.length() > 200) {
				ToastUtil.show(_context, "您输入的原因太长，请简要说明！！");
				return;
			}
		}

		LogUtil.logWarning("impeach : " + content);

		// A blank error_info makes the callback thank the user and close the screen; otherwise it
		// shows the error and leaves the form open for another try.
		ReportApi.submitReport(AppContext.getAppContext(), id, type, content,
				new JsonCallback() {

					@Override
					public void exec(String error_info, JsonNode data) {

						if (CommonUtils.isBlank(error_info)) {
							ToastUtil.show(_context, "感谢您的信息，我们将尽快处理");
							finish();
						} else {
							ToastUtil.show(_context, error_info);
						}

					}
				});

	}
}
