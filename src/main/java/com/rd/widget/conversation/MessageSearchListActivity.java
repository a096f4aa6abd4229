/*
 * Shows the messages of one conversation that match a search filter, and opens the chat at a
 * tapped result. onCreate builds the layout first, then reads the "filter" and "conversationid"
 * extras, queries the matching messages, converts each one to a SearchModel and hands the list to
 * MessageSearchAdapter. Tapping a row starts MessagesActivity with the conversation, the other
 * side and the message id as an anchor. Back and the home button both finish with RESULT_CANCELED.
 */
package com.rd.widget.conversation;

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
import com.rd.common.LogUtil;
import com.rd.widget.searchdialog.SearchModel;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessageSearchListActivity extends BaseSherlockActivity {
	public ListView list;
	/**
	 * Both formats are shared by all instances. sdf reads the stored creation time, and sdf1
	 * writes a shorter form with a two-digit year and no leading zeros on month and day.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private static SimpleDateFormat sdf1 = new SimpleDateFormat("yy-M-d HH:mm");
	private String filter = "";
	private String conversationId = "";
	private List SourceDateList;
	AppContext _context;
	MessageSearchAdapter adapter;

	/**
	 * Must run after prepareControls, because it uses the list view that method looks up.
	 */
	private void initControls(Bundle bundle) {
		SourceDateList = new ArrayList();
		filter = bundle.getString("filter");
		conversationId = bundle.getString("conversationid");
		// A parse or database error stops the copy early but is only logged, so the adapter still
		// gets whatever results were added before it.
		try {
			insertChat();
		} catch (ParseException | SQLException e) {
			LogUtil.logException(e);
		}
		list.setOnItemClickListener(new searchItemClick());
		adapter = new MessageSearchAdapter(_context, SourceDateList);
		list.setAdapter(adapter);
	}

	private void insertChat() throws ParseException, SQLException {
		Conversation c = Conversation.quaryConversation(_context,
				conversationId);
		if (c != null) {
			List messagemodellist;
			// Person-to-person chats are searched by the conversation's own id, other types by the
			// other side's id.
			if ("p2p".equals(c.getType()))
				messagemodellist = MessageModel.queryByContent(_context,
						c.getId(), filter, Boolean.valueOf(false));
			else
				messagemodellist = MessageModel.queryByContent(_context,
						c.getOtherSideId(), filter, Boolean.valueOf(false));
			if (messagemodellist != null) {
				MessageModel m;
				SearchModel s;
				// The update clause appends s after each run of the body, so every message whose
				// date parsed is added; a bad date throws before its add.
				for (Iterator iterator = messagemodellist.iterator(); iterator
						.hasNext(); SourceDateList.add(s)) {
					m = (MessageModel) iterator.next();
					s = new SearchModel();
					s.setId(m.getId());
					s.setName(c.getOtherSideName());
					s.setType(c.getType());
					// ext1 and ext2 carry the conversation id and the other side's id, which the
					// click handler passes on as "id" and as "othersideid" or "qunid".
					s.setExt1(c.getId());
					s.setExt2(c.getOtherSideId());
					Date date = sdf.parse(m.getCreateDate());
					String time = sdf1.format(date);

					s.setExt3(time);
					s.setContent(m.getMessageContent());
				}

			}
		}
	}

	private void prepareControls() {
		setUnShowHome();
		setContentView(R.layout.message_search_list);
		list = (ListView) findViewById(R.id.message_search_list);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		_context = (AppContext) getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("搜索结果");
		// Any failure while building the screen is dropped, leaving the activity open with
		// whatever was already set up.
		try {
			prepareControls();
			initControls(getIntent().getExtras());
		} catch (Exception e) {
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Back finishes with a canceled result but still passes the key on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return true;
	}

	final class searchItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView adapterview, View view, int position, long id) {
			try {
				SearchModel s = (SearchModel) MessageSearchListActivity.this.adapter.getItem(position);
				// Only "p2p" and "qun" results open a chat; a tap on any other type does nothing.
				if ("p2p".equals(s.getType())) {
					Intent intent = new Intent();
					intent.setClass(MessageSearchListActivity.this._context, MessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "p2p");
					bundle.putString("othersidename", s.getName());
					bundle.putString("othersideid", s.getExt2());
					bundle.putString("id", s.getExt1());
					bundle.putString("archorid", s.getId());
					intent.putExtras(bundle);
					MessageSearchListActivity.this.startActivity(intent);
				} else if("qun".equals(s.getType())){
					Intent intent = new Intent();
					intent.setClass(MessageSearchListActivity.this._context, MessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "qun");
					bundle.putString("qunname", s.getName());
					bundle.putString("qunid", s.getExt2());
					bundle.putString("id", s.getExt1());
					bundle.putString("archorid", s.getId());
					intent.putExtras(bundle);
					MessageSearchListActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	}
}
