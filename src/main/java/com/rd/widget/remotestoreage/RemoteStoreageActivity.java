/*
 * Shows a ListView of storage rows and lets the user drill down through them, with the intent
 * extra qunfile choosing the starting level. Without it the list starts on four fixed rows with
 * source remote, and picking qunchat replaces them with one row per Qun (source qun). With it, or
 * after a qun row is picked, getQunFile loads that qun's files into the list. Picking a file row
 * either previews an image in a dialog or starts RemoteFileViewActivity. The list stroeages, the
 * adapter and qunid/qunname are shared by every step, and the click listener reads rows from
 * stroeages by position, so each step that shows new rows also replaces or refills that list.
 */
package com.rd.widget.remotestoreage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file.FileApi;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.JsonNode;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.sortlistview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RemoteStoreageActivity extends BaseSherlockActivity implements TextView.OnEditorActionListener{
	AppContext appContext;
	ListView lv_storeage;
	/**
	 * Rows currently shown; getStoreages and getQuns refill this object in place, while the fetch
	 * callback swaps in a new list.
	 */
	List stroeages;
	RemoteStoreageAdapter storeageAdapter;
	/**
	 * True when started with the qunfile extra, so the list opens directly on the files of the
	 * qunid passed in.
	 */
	private boolean filebool;
	/**
	 * Set from the intent or from a clicked qun row; used as the fetch target, in image URLs and
	 * in the extras for the file viewer.
	 */
	String qunid;
	String qunname;
	private Handler mHandler;
	
	private ClearEditText et_mysearch;
	
	/**
	 * Preview dialog and its views, rebuilt on every image click in onProjectItemClick.
	 */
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
	 * Clears the shared list and fills it with four fixed rows, each with source remote, an empty
	 * size and the current time as date. Returns the same list object, so assigning the result
	 * back keeps the same reference.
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
	 * Clears the shared list and adds one row per Qun, with source qun so a click on it fetches
	 * that qun's files. If Qun.query throws, the exception is logged and the list stays empty.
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
		// Only the action bar up button is acted on, but true is returned for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	private void init() {
		// Read first, because it decides whether the list is filled right away or later by a fetch
		// callback.
		filebool = this.getIntent().getBooleanExtra("qunfile", false);
		lv_storeage = (ListView) findViewById(R.id.lv_storeage);
		// Created before either branch because getStoreages and getQuns clear it, so it must not
		// be null.
		stroeages = new ArrayList();
		if(filebool){
			qunid = this.getIntent().getStringExtra("qunid");
			qunname = this.getIntent().getStringExtra("qunname");
			// No adapter is set in this branch; the list stays empty until the fetch callback
			// installs one.
			getQunFile("");
		}else {
			stroeages = getStoreages();
			// The owner id is the login uid for these rows, while file lists use the qunid; the
			// adapter passes it to FileThumbnailLoader.
			storeageAdapter = new RemoteStoreageAdapter(appContext, stroeages,LoginUtil.getLoginUid2());
			lv_storeage.setAdapter(storeageAdapter);
		}
		// One listener serves every level; it branches on the clicked row's source.
		lv_storeage.setOnItemClickListener(new onProjectItemClick(this));

		et_mysearch = (ClearEditText) this.findViewById(R.id.et_mysearch);
		et_mysearch.setOnEditorActionListener(this);
		et_mysearch.setOnCliearClickListener(new OnClearClickListener(this));
	}

	/**
	 * Requests the files of qunid (passed as both of the first two ids) from offset 0 with
	 * Integer.MAX_VALUE as the count, filtered by searchString, where an empty string means no
	 * filter.
	 */
	final void getQunFile(String searchString) {
		FileApi.fetchFilePage(appContext, qunid, qunid, searchString, 0, Integer.MAX_VALUE, new JsonCallback() {
			@Override
			public void exec(String resultString, JsonNode jResult) {
				// Each element of the Items array becomes a row through RemoteStoreage.parse.
				List filelist = jResult.get("Items").asList();
				List rlist = new ArrayList();
				for (Object object : filelist) {
					rlist.add(RemoteStoreage.parse((JsonNode)object));
				}
				// item clicks read from stroeages, so it must hold the shown files
				stroeages = rlist;
				// A new adapter is set instead of notifying the old one, because the list object
				// itself was replaced.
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
			if (!CommonUtils.isBlank(stringname)) {
				getQunFile(stringname);
			}
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once rather than returning to the previous level of the
		// list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static listener that holds the activity explicitly and changes its list, adapter and qun
	 * fields. It looks rows up in activity.stroeages by position, which matches the screen only
	 * while list and adapter were set together.
	 */
	static class onProjectItemClick implements AdapterView.OnItemClickListener {

		final RemoteStoreageActivity activity;

		onProjectItemClick(RemoteStoreageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent,
				View view, final int position, long id) {
			if("remote".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				// Of the remote rows only qunchat changes the view; it swaps the list for the qun
				// list.
				if("qunchat".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					activity.stroeages = activity.getQuns();
					activity.storeageAdapter = new RemoteStoreageAdapter(activity.appContext, activity.stroeages,LoginUtil.getLoginUid2());
					activity.lv_storeage.setAdapter(activity.storeageAdapter);
				}else if("todo".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}else if("yunbook".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}else if("mycontract".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}
			}else if("qun".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				// The clicked qun's id and name are kept so later file clicks can build the image
				// URL and the viewer extras.
				activity.qunid = ((RemoteStoreage)activity.stroeages.get(position)).getId();
				activity.qunname = ((RemoteStoreage)activity.stroeages.get(position)).getName();
				activity.getQunFile("");
			}else if("file".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				final RemoteStoreage rs = (RemoteStoreage)activity.stroeages.get(position);	
				// A null row makes the click do nothing.
				if (rs == null) {
					return;
				}
				LogUtil.logError("rs.getType() : " + rs.getType());

				// Image types open an in-place preview; every other type opens
				// RemoteFileViewActivity.
				if (ImageUtil.isImage(rs.getType())) {
					activity.imageDialog = new Dialog(activity,
							R.style.myDialog);
					activity.imageDialogView = activity.getLayoutInflater().inflate(
							R.layout.dialog_image, null);
					activity.imageDialogImageView = (PhotoView) activity.imageDialogView
							.findViewById(R.id.imageDialogImageView);
					activity.imageDialogDownloadButton = (TextView) activity.imageDialogView
							.findViewById(R.id.imageDialogDownloadButton);

					// The download button is hidden, so the dialog only displays the image.
					activity.imageDialogDownloadButton.setVisibility(View.GONE);

					activity.imageDialog.setContentView(activity.imageDialogView);
					activity.imageDialogImageView
							.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
								@Override
								public void onViewTap(View view, float x, float y) {
									// A tap anywhere on the photo closes the preview.
									activity.imageDialog.cancel();
								}
							});
					

					// The image URL is built from the current qunid and the clicked file's id.
					ImageLoaderManager.getInstance().displayWithLoading(
							FileOpener.buildFileUrl(activity.qunid, rs.getId()),
							activity.imageDialogImageView, 0);
					
					activity.imageDialog.show();
				}else {
					Intent intent = new Intent(activity.appContext,RemoteFileViewActivity.class);
					Bundle bundle = new Bundle();
					// The extras carry chattype qun, the qun id and name, and the file's id, name
					// and size.
					bundle.putString("chattype", "qun");
					bundle.putString("qunid", activity.qunid);
					bundle.putString("qunname", activity.qunname);
					bundle.putString("fid", ((RemoteStoreage)activity.stroeages.get(position)).getId());
					bundle.putString("fname", ((RemoteStoreage)activity.stroeages.get(position)).getName());
					bundle.putString("fsize_special", ((RemoteStoreage)activity.stroeages.get(position)).getSize());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Clear button handler: reloads the unfiltered file list for the current qunid.
	 */
	static class OnClearClickListener implements android.view.View.OnClickListener {

		final RemoteStoreageActivity activity;

		OnClearClickListener(
				RemoteStoreageActivity remotestoragefileactivity) {
			activity = remotestoragefileactivity;
		}

		public void onClick(View view) {
			activity.getQunFile("");
		}
	}
}
