package com.rd.widget.remotestoreage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file.FileApi;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.sortlistview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows remote storage entries. With the "qunfile" extra it opens directly on one group's files;
 * otherwise it starts from fixed top-level categories. The search box refetches the current
 * group's files.
 */
public class RemoteStoreageActivity extends BaseSherlockActivity implements TextView.OnEditorActionListener{
	AppContext appContext;
	ListView lv_storeage;
	List stroeages;
	RemoteStoreageAdapter storeageAdapter;
	private boolean filebool;
	String qunid;
	String qunname;
	private Handler mHandler;
	
	private ClearEditText et_mysearch;
	
	Dialog imageDialog;
	View imageDialogView;
	PhotoView imageDialogImageView;
	TextView imageDialogDownloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.activity_remotestoreage);
		appContext = (AppContext) getApplication();
		init();
	}

	/**
	 * Clears and refills the same list object with four "remote" entries, each stamped with the
	 * current time. The item click listener matches on these ids, so they must stay in step with
	 * it.
	 */
	private  List getStoreages() {
		stroeages.clear();
		RemoteStoreage rs = new RemoteStoreage();
		rs.setDate(AppContextAttach.getInstance().getNowTime());
		rs.setId("qunchat");
		rs.setName("群聊");
		rs.setSize("");
		rs.setSource("remote");
		stroeages.add(rs);
		rs = new RemoteStoreage();
		rs.setDate(AppContextAttach.getInstance().getNowTime());
		rs.setId("todo");
		rs.setName("待办记录");
		rs.setSize("");
		rs.setSource("remote");
		stroeages.add(rs);
		rs = new RemoteStoreage();
		rs.setDate(AppContextAttach.getInstance().getNowTime());
		rs.setId("yunbook");
		rs.setName("云笔记");
		rs.setSize("");
		rs.setSource("remote");
		stroeages.add(rs);
		rs = new RemoteStoreage();
		rs.setDate(AppContextAttach.getInstance().getNowTime());
		rs.setId("mycontract");
		rs.setName("我的合同");
		rs.setSize("");
		rs.setSource("remote");
		stroeages.add(rs);
		return stroeages;
	}
	
	/**
	 * Replaces the list contents with one "qun" entry per group. If the query throws, the
	 * exception is logged and the list ends up empty.
	 */
	final List getQuns(){
		stroeages.clear();
		List<Qun> list = new ArrayList<Qun>();
		try {
			list = Qun.query(appContext);
		} catch (Exception exception) {
			LogUtil.logException(exception);
		}
		for (Qun ct : list) {
			RemoteStoreage rs = new RemoteStoreage();
			rs.setDate(AppContextAttach.getInstance().getNowTime());
			rs.setId(ct.getId());
			rs.setName(ct.getName());
			rs.setSize(ct.getSize());
			rs.setSource("qun");
			stroeages.add(rs);
		}
		return stroeages;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	private void init() {
		filebool = this.getIntent().getBooleanExtra("qunfile", false);
		lv_storeage = (ListView) findViewById(R.id.lv_storeage);
		// Must be non-null before getStoreages clears it. In group mode it stays empty until the
		// fetch callback replaces it.
		stroeages = new ArrayList();
		if(filebool){
			qunid = this.getIntent().getStringExtra("qunid");
			qunname = this.getIntent().getStringExtra("qunname");
			getQunFile("");
		}else {
			stroeages = getStoreages();
			storeageAdapter = new RemoteStoreageAdapter(appContext, stroeages,LoginUtil.getLoginUid2());
			lv_storeage.setAdapter(storeageAdapter);
		}
		lv_storeage.setOnItemClickListener(new RemoteStoreageActivity$onProjectItemClick(this));

		et_mysearch = (ClearEditText) this.findViewById(R.id.et_mysearch);
		et_mysearch.setOnEditorActionListener(this);
		et_mysearch.setOnCliearClickListener(new RemoteStoreageActivity$OnClearClickListener(this));
	}

	/**
	 * Offset 0 with Integer.MAX_VALUE brings back every matching file in one page. The initial
	 * load and the clear button pass "".
	 */
	final void getQunFile(String searchString) {
		FileApi.fetchFilePage(appContext, qunid, qunid, searchString, 0, Integer.MAX_VALUE, new JsonCallback() {
			@Override
			public void exec(String resultString, JsonNode jResult) {
				List filelist = jResult.get("Items").asList();
				List rlist = new ArrayList();
				for (Object object : filelist) {
					rlist.add(RemoteStoreage.parse((JsonNode)object));
				}
				// item clicks read from stroeages, so it must hold the shown files
				stroeages = rlist;
				// The adapter's owner id is the group id here; the category lists use the login
				// uid instead.
				storeageAdapter = new RemoteStoreageAdapter(appContext, rlist,qunid);
				lv_storeage.setAdapter(storeageAdapter);
			}
		});
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			String stringname = v.getText().toString().trim();
			LogUtil.logError("TextView : " + stringname);
			// Blank queries are ignored and the list stays as it is. The clear button is what
			// reloads with no search string.
			if (!CommonUtils.isBlank(stringname)) {
				getQunFile(stringname);
			}
			break;
		}
		// Returns true for every action, so the editor never handles them itself.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen, even when it is showing a group's files opened from the
		// category list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
