/*
 * Shows the company's users as a checkable list and returns the ones the user picks to the calling
 * screen. onCreate builds a Handler and then calls loadCompanyUsers, which fetches users on a
 * background thread and posts the list or an error message to that Handler on the UI thread. The
 * Handler turns each user into a row map in source, binds the list, and toggles rows in and out of
 * selectedSource when they are tapped. The "ok" menu item reads selectedSource through
 * getSelectedItems and returns ids, uids and names as result extras.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactorSelectActivity extends BaseSherlockActivity {
	ActionMode mMode;
	int fromIndex;
	int toIndex;
	/**
	 * Row maps backing the adapter; it stays null until the first successful load.
	 */
	ArrayList source;
	/**
	 * Selected rows keyed by the row's "id" string; each value is the same map object held in
	 * source, so it reflects later edits to that row.
	 */
	HashMap selectedSource;
	SimpleAdapter listItemAdapter;// 点击选中或者取消选中的时候修改
	Handler loadCompanyUsersHandler;
	
	/**
	 * Three lists filled in the same loop, so index i in each describes the same selected user.
	 */
	class SelectedItems{
		ArrayList ids;
		ArrayList uids;
		ArrayList names;
	}
    
	/**
	 * Flattens selectedSource into parallel lists; the order follows the HashMap's iteration, not
	 * the list order on screen.
	 */
	private SelectedItems getSelectedItems(){
		SelectedItems items=new SelectedItems();
		items.ids=new ArrayList();
		items.uids=new ArrayList();
		items.names=new ArrayList();
		// Before the first successful load nothing can be selected, so three empty lists are
		// returned.
		if(selectedSource==null) return items;
		for(Map.Entry entry:(Set<Map.Entry>) selectedSource.entrySet()){
			String key=entry.getKey().toString();
			Map source = (Map) entry.getValue();
			items.ids.add(key);
			// UserId is filled from the same getId() as id, so uids and ids hold the same values.
			items.uids.add(source.get("UserId").toString());
			items.names.add(source.get("Name").toString());
		}
		return items;
	}
	
    String  status;
    Button btnMore;
   
    int pageIndex = 0;
    int pageSize=20;
    int max;
    AppContext _context;
    ProgressDialog dialog;
   
    
    /**
     * Must be called after loadCompanyUsersHandler is set; onCreate assigns it first, because the
     * background task posts to it.
     */
    private void loadCompanyUsers() {// 刷新
        // The dialog is cancelable, so the user can dismiss it while the request is still running;
        // the handler dismisses it again when the result arrives.
        dialog = ProgressDialog.show(this, "", "正在读取公司人员...", true, true);
        TaskExecutor.getInstance().executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List obj = ApiClient.searchUserList(_context, "");
                    Message msg = Message.obtain();
                    // arg1 carries the outcome to the handler: 1 means obj is the user list, -1
                    // means obj is the exception message.
                    msg.arg1 = 1;
                    msg.obj = obj;
                    loadCompanyUsersHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.arg1 = -1;
                    msg.obj = e.getMessage();
                    loadCompanyUsersHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            _context = (AppContext) getApplication();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.contactor_select_layout);
           
            // Runs on the UI thread, so it is the only place that touches the list view and the
            // shared maps.
            loadCompanyUsersHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        dialog.dismiss();
                        if (msg.arg1 == 1) {
                            // Both collections are created lazily here so that rows and selections
                            // survive into the click listener below.
                            if (source == null) {
                                source = new ArrayList();
                            }
                            if (selectedSource == null) {
                                selectedSource = new HashMap();
                            }
                            // 查询结果，包括id,UserId,Name
                            List<SortModel> nodes = (List<SortModel>) msg.obj;
                            // Every user starts unselected; "select" is kept as the string "true"
                            // or "false", and "selectimage" is the drawable the adapter shows.
                            for (SortModel node : nodes) {
                                HashMap map = new HashMap();
                                map.put("id", node.getId());
                                map.put("UserId", node.getId());
                                map.put("select", "false");
                                map.put("selectimage", R.drawable.checkbox_bg);
                                map.put("Name", node.getName());
                                source.add(map);
                            }
                            ListView listView = ((ListView) findViewById(R.id.listview));
                            // Only "selectimage" and "Name" are bound to views; id, UserId and
                            // select ride along in the map for the click logic.
                            listItemAdapter = new SimpleAdapter(_context, source,
                                    R.layout.contactor_select_item,
                                    new String[] { "selectimage", "Name" },
                                    new int[] { R.id.selectimage, R.id.listitem });
                            listView.setAdapter(listItemAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView parent, View view,
                                        int position, long id) {
                                    // The adapter returns the same map stored in source, so
                                    // changing it here changes the row the list draws.
                                    Map map = (Map) parent.getItemAtPosition(position);
                                    // Tapping toggles the row: for example, a first tap on user
                                    // "42" sets select to "true", shows the cancel icon and adds
                                    // key "42"; a second tap reverses both.
                                    if (map.get("select").equals("false")) {
                                        // 没有被选,选中
                                        map.put("select", "true");
                                        map.put("selectimage",
                                                R.drawable.ic_cancel_small);
                                        String key = map.get("id").toString();
                                        Map val = (Map) selectedSource
                                                .get(key);
                                        // The null checks keep a key from being added twice or
                                        // removed when it is missing.
                                        if (val == null) {
                                            selectedSource.put(key, map);
                                        }
                                    } else {
                                        // 去掉
                                        map.put("select", "false");
                                        map.put("selectimage", R.drawable.checkbox_bg);
                                        String key = map.get("id").toString();
                                        Map val = (Map) selectedSource
                                                .get(key);
                                        if (val != null) {
                                            selectedSource.remove(key);
                                        }
                                    }
                                    // Redraws the list so the new checkbox image appears.
                                    listItemAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Failure path: obj holds the exception message from the background
                            // task.
                            MessageUtils.showToast(_context, (String) msg.obj);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }
            };
            loadCompanyUsers();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is identified later by its title "ok", not by an id.
        MenuItem item = menu.add("ok");
        item.setIcon(R.drawable.ic_finish_small);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home: {
            // Going up returns the launching intent with RESULT_CANCELED and no selection extras.
            setResult(RESULT_CANCELED, getIntent());
            finish();
            break;
        }
        default: {
            if (item.getTitle().equals("ok")) {
                 Intent data=getIntent();
                 data.putExtra("oper", "contactorselect");
                 SelectedItems items=getSelectedItems();
                 data.putExtra("ids", items.ids);
                 data.putExtra("uids", items.uids);
                 data.putExtra("names", items.names);
                 // Result code 1 rather than RESULT_OK, so the caller must test for 1; the
                 // launching intent is reused, so its original extras go back with the selection.
                 setResult(1,data);
                 finish();
            }
        }
        }
        return true;
    }
}
