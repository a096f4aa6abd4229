/*
 * A screen that lists the user's groups from Group.query through a GroupCardAdapter and reloads
 * them each time it resumes. The action bar's add item opens GroupNameActivity to create a group.
 * Both back and home first dismiss an open delete button in the adapter (tv_delete_temp non-null),
 * and close the screen only when none is showing.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;
import com.rd.widget.contactor.Group;
import com.rd.widget.contactor.GroupNameActivity;
import com.rd.widget.visitingCard.adapter.GroupCardAdapter;

import java.util.List;

public class GroupCardActivity extends BaseSherlockActivity {

	private AppContext appContext;
	private ListView lv_group;
	private GroupCardAdapter groupadapter;
	private List groupdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		this.setContentView(R.layout.activity_group_contact);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		init();
	}

	private void init() {
		appContext = (AppContext) getApplicationContext();
		this.setTitle("");
		lv_group = (ListView) findViewById(R.id.lv_group);
		// onResume runs after onCreate, so on first start the groups are loaded twice: once here
		// and once on resume.
		displayGroups();
	}

	private void displayGroups() {
		try {
			// If the query or the adapter setup throws, the message is shown as a toast and the
			// ListView keeps its previous adapter.
			groupdata = Group.query(appContext);
			groupadapter = new GroupCardAdapter(this, appContext, groupdata);
			lv_group.setAdapter(groupadapter);
			groupadapter.notifyDataSetChanged();
		} catch (Exception e) {
			MessageUtils.showToast(appContext, e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("add").setIcon(R.drawable.bar_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (groupadapter.tv_delete_temp != null) {
				groupadapter.setButtonGone();
			} else {
				finish();
			}
		} else if (item.getTitle().equals("add")) {// 新建群
			Intent intent = new Intent(GroupCardActivity.this,
					GroupNameActivity.class);
			Bundle bundle = new Bundle();
			// The new group's id and name are passed empty. The list is refreshed by onResume when
			// this screen comes back to the front.
			bundle.putString("id", "");
			bundle.putString("name", "");
			bundle.putString("groupcard", "groupcard");
			intent.putExtras(bundle);
			startActivityForResult(intent, RequestCodes.requestCodeGroupName);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (groupadapter.tv_delete_temp != null) {
				groupadapter.setButtonGone();
				// Returning here skips super.onKeyDown, so this back press only hides the delete
				// button and leaves the screen open.
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the store on every return, which picks up a group created in
		// GroupNameActivity.
		displayGroups();
	}
}
