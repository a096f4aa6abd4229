/*
 * A four-box code entry screen. Typing into a box moves focus to the next one. Focusing a box
 * whose previous box is empty sends focus back to that previous box. Pressing delete in an empty
 * box moves focus back and clears the previous box. When the fourth box gets text, the boxes are
 * joined and returned as the "code" extra with RESULT_OK. The key, text and focus listeners are
 * each shared by all four boxes and tell them apart by comparing the view or the current focus.
 * onCreate also toggles the soft keyboard.
 */
package com.rd.widget.visitingCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;

public class PrivateCodeActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnKeyListener {

	/**
	 * The boxes in input order; goBack joins their texts in this same order.
	 */
	EditText et1, et2, et3, et4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.aty_private_code);

		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);

		et1.setOnKeyListener(this);
		et2.setOnKeyListener(this);
		et3.setOnKeyListener(this);
		et4.setOnKeyListener(this);

		// mTextWatcher is a field initializer, which runs when the object is built and before
		// onCreate, so it is not null here.
		et1.addTextChangedListener(mTextWatcher);
		et2.addTextChangedListener(mTextWatcher);
		et3.addTextChangedListener(mTextWatcher);
		et4.addTextChangedListener(mTextWatcher);

		et1.setOnFocusChangeListener(this);
		et2.setOnFocusChangeListener(this);
		et3.setOnFocusChangeListener(this);
		et4.setOnFocusChangeListener(this);

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher is shared, so the current focus decides which box changed. For example,
			// typing "7" into et2 while it has focus moves focus to et3.
			if (et1 == getCurrentFocus()) {
				// The length check matters for clears: when onKey empties a box with setText(""),
				// that box has focus and length 0, so focus does not move on.
				if (s.toString().length() > 0) {
					et1.clearFocus();
					et2.requestFocus();
				}
			} else if (et2 == getCurrentFocus()) {
				if (s.toString().length() > 0) {
					et2.clearFocus();
					et3.requestFocus();
				}
			} else if (et3 == getCurrentFocus()) {
				if (s.toString().length() > 0) {
					et3.clearFocus();
					et4.requestFocus();
				}
			} else if (et4 == getCurrentFocus()) {
				if (s.toString().length() > 0) {
					// Any text in et4 completes the entry. onFocusChange keeps et4 from keeping
					// focus while et3 is empty.
					goBack();
				}
			}
		}
	};

	/**
	 * For example, boxes "1", "2", "3" and "4" give the code "1234"; a box holding several
	 * characters contributes all of them.
	 */
	final void goBack() {
		String code = et1.getText().toString() + et2.getText().toString()
				+ et3.getText().toString() + et4.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("code", code);
		setResult(RESULT_OK, intent);
		// setResult comes before onBackPressed, so the result is already set when the activity
		// finishes.
		onBackPressed();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The bounces chain: focusing et4 while et2 and et3 are empty moves focus to et3, and
		// et3's own focus event then moves it on to et2.
		if (hasFocus) {
			if (v == et2) {
				if (et1.getText().toString().length() == 0) {
					et2.clearFocus();
					et1.requestFocus();
				}
			} else if (v == et3) {
				if (et2.getText().toString().length() == 0) {
					et3.clearFocus();
					et2.requestFocus();
				}
			} else if (v == et4) {
				if (et3.getText().toString().length() == 0) {
					et4.clearFocus();
					et3.requestFocus();
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acting only on key-down makes one delete press act once, rather than on both down and
		// up.
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v == et2) {
				if (et2.getText().toString().length() == 0) {
					et2.clearFocus();
					et1.requestFocus();
					// Clearing the previous box means one delete in an empty box erases the
					// previous digit. The watcher then sees length 0 in the newly focused box and
					// leaves focus where it is.
					et1.setText("");
				}
			} else if (v == et3) {
				if (et3.getText().toString().length() == 0) {
					et3.clearFocus();
					et2.requestFocus();
					et2.setText("");
				}
			} else if (v == et4) {
				if (et4.getText().toString().length() == 0) {
					et4.clearFocus();
					et3.requestFocus();
					et3.setText("");
				}
			}
		}

		// Returning false lets the EditText also handle the key, so delete in a non-empty box
		// removes its character as usual.
		return false;
	}
}
