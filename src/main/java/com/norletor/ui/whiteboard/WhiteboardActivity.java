/*
 * Screen with one text field whose content is kept between visits through BoardDate. On create it
 * refills the field from BoardDate.boaredita when that is non-empty. Back and the home button
 * store a plain-text copy of the field there before finishing. The send item instead replaces
 * BoardDate.bitmap with the field's drawing cache, or null for blank text, and finishes without
 * storing the text.
 */
package com.norletor.ui.whiteboard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;

public class WhiteboardActivity extends BaseSherlockActivity {
	private EditText edittext;

	@Override
	public void onBackPressed() {
		BoardDate.boaredita = new SpannableStringBuilder(edittext.getText().toString());
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.activity_whiteboard);
		edittext = (EditText) findViewById(R.id.edit);
		if (BoardDate.boaredita != null && BoardDate.boaredita.length() > 0)
			edittext.setText(BoardDate.boaredita);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		com.actionbarsherlock.view.MenuItem item1;

		// The item gets no id, so onOptionsItemSelected recognizes it by comparing its title
		// string.
		item1 = menu.add("发送").setVisible(true).setIcon(R.drawable.img_send);
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			BoardDate.boaredita = new SpannableStringBuilder(edittext.getText().toString());
			finish();
		} else if ("发送".equals(item.getTitle())) {
			// Cleared first so that blank text leaves no bitmap from an earlier send.
			BoardDate.bitmap = null;
			String aa = edittext.getText().toString().trim();
			if (aa != null && !aa.equals("")) {
				BoardDate.bitmap = edittext.getDrawingCache();
			}
			finish();
		}
		return true;
	}
}
