/*
 * Shows the locally stored contactors waiting on, or done with, an invitation, and lets the user
 * open one or go on to add a new contactor. onCreate builds the layout and click handler, then
 * loads the list from Contactor.queryAll into a fresh ContactorInviteListAdapter. onResume loads
 * it again, so the list is current after returning from the info or add screens. Back and the home
 * arrow both refresh the contactor view through AppContextAttach, then finish with result code 0.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ContactorInviteListActivity extends BaseSherlockActivity {
	/**
	 * Application cast set in onCreate before any list load, since both the query and the error
	 * toast need it.
	 */
	private AppContext _context;
	private PhoneContactsAdapter contphoneadapter;
	private ListView lv_phonecontacts;

	/**
	 * Same list object handed to the adapter, so a click position indexes the row the user sees;
	 * replaced on every reload.
	 */
	private List waitingContactors;
	private ListView contactorInviteList;
	private ContactorInviteListAdapter adapter;

	private void initControls(Bundle savedInstanceState) {
		initListView();
	}

	private void initListView() {

		try {
			// On SQLException the previous list and adapter stay in place and only a toast with
			// the message appears.
			waitingContactors = Contactor.queryAll(_context);
			adapter = new ContactorInviteListAdapter(this._context, this, this.waitingContactors);
			contactorInviteList.setAdapter(adapter);

		} catch (SQLException e) {
			MessageUtils.showToast(_context, e.getMessage());
		}
	}

	/**
	 * 预处理界面控件
	 */
	private void prepareControls() {
		setUnShowHome();
		setContentView(R.layout.activity_contactor_invite_list);
		contactorInviteList = (ListView) findViewById(R.id.listview);
		// 邀请详情
		contactorInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter reports position as the item id and shares this list, so position
				// maps straight to the tapped contactor.
				Contactor contactor = (Contactor) waitingContactors.get(position);
				Intent intent = new Intent(ContactorInviteListActivity.this, ContactorInviteInfoActivity.class);
				intent.putExtra("id", contactor.getUid());
				intent.putExtra("name", contactor.getName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 返回箭头
		setTitle("新的联系人");
		_context = (AppContext) getApplication();
		try {
			prepareControls();
			// Any exception during layout or first load is swallowed, leaving the screen possibly
			// empty rather than crashing.
			initControls(getIntent().getExtras());
		} catch (Exception ignore) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added by title only, and onOptionsItemSelected recognises it by that same
		// "ok" title.
		MenuItem item = menu.add("ok");
		item.setIcon(R.drawable.add_icon_s);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back refreshes the contactor view's data first, then returns code 0 with an empty extras
		// bundle; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppContextAttach.getInstance().loadContactorViewContactors();
			Intent i = new Intent();
			Bundle extras = new Bundle();
			i.putExtras(extras);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(0, i);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow repeats the back-key path so both exits refresh the contactor view the
		// same way.
		if (item.getItemId() == android.R.id.home) {
			AppContextAttach.getInstance().loadContactorViewContactors();
			Intent i = new Intent();
			Bundle extras = new Bundle();
			i.putExtras(extras);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(0, i);
			finish();

		} else if (item.getTitle().equals("ok")) {
			Intent i = new Intent(ContactorInviteListActivity.this, AddContactorActivity.class);
			Bundle extras = new Bundle();
			i.putExtras(extras);
			// Request code 0; when the add screen closes, onResume reloads the list so a new
			// contactor shows up.
			startActivityForResult(i, 0);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so the list is
		// queried twice at launch.
		initListView();
		super.onResume();
	}

}
