/*
 * Grid screen for picking local images or videos to send into a chat. onCreate loads the list of
 * the requested type into the static choosers list and builds a LocalFileChooserAdapter. Building
 * that adapter also empties the shared selection list. The static fields (choosers, tv_file_count,
 * chooserActivity) let the adapter, the preview screen and the button listeners reach this screen.
 * The send and preview buttons are handled by SendClickListener and PreviewClickListener, which
 * read the package-private chat fields.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.MediaUtils;

import java.util.List;

/**
 * 本地图片选择界面
 */
public class LocalFileChooserActivity extends BaseSherlockActivity  {

	AppContext appContext;
	String type;
	String chattype;
	String othersideid;
	String othersidename;

	private LocalFileChooserAdapter chooserAdapter;
	/**
	 * Static so that ImagePreviewActivity can write entries back by index.
	 */
	public static List choosers;
	public GridView gv_localfile_chooser;
	private Button bt_sendfile;
	private Button bt_previewfile;
	public static  TextView tv_file_count;
	/**
	 * Lets ImagePreviewActivity close this screen after sending. It is reset in onDestroy.
	 */
	public static Activity chooserActivity;
	
	/**
	 * 控件初始化
	 */
	private void init(){
		setContentView(R.layout.local_image_chooser);
		appContext = (AppContext) getApplicationContext();
		chooserActivity=this;
		gv_localfile_chooser = (GridView) findViewById(R.id.gv_localfile_chooser);
		bt_sendfile = (Button) findViewById(R.id.bt_sendfile);
		bt_previewfile= (Button) findViewById(R.id.bt_previewfile);
		tv_file_count=(TextView) findViewById(R.id.tv_localfile_count);
		bt_sendfile.setOnClickListener(new SendClickListener(this));
		bt_previewfile.setOnClickListener(new PreviewClickListener(this));
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initControls(Bundle bundle){
		type=bundle.getString("type");
		chattype=bundle.getString("chattype");
		othersideid=bundle.getString("othersideid");
		othersidename=bundle.getString("othersidename");
	}
	
	/**
	 * 设置数据
	 */
	private void setDatas() {
		// Only "image" and "video" load data. Any other type leaves choosers unchanged and the
		// label unset.
		if(type.equals("image")){
			choosers = MediaUtils.getLocalImages(appContext);
			tv_file_count.setText("0/9");
		}else if(type.equals("video")){
			choosers =MediaUtils.getLocalVideos(appContext);
			tv_file_count.setText("0/1");
		}
		// Starts the grid at the first item.
		adaterRefresh(appContext, 0);
	}
	
	/**
	 * 刷新本地图片列表
	 * @param appContext
	 * @param index
	 */
	public void adaterRefresh(AppContext appContext,int index){
		// A new adapter is built on each refresh, and its constructor clears the shared selection
		// list, so every refresh drops all marks from that list.
		chooserAdapter = new LocalFileChooserAdapter(appContext,this,choosers);
		gv_localfile_chooser.setAdapter(chooserAdapter);
		gv_localfile_chooser.setSelection(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		setUnShowHome();
		// Any exception during setup is caught and dropped, so the screen stays open with whatever
		// steps finished before it.
		try {
			init();
			initControls(getIntent().getExtras());
			setDatas();
		} catch (Exception e) {
		}
}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws marks that may have changed in the preview. This label shows the limit
		// that matches the type.
		chooserAdapter.notifyDataSetChanged();
		int count=AppContextAttach.getInstance().getChooserfiles().size();
		tv_file_count.setText(new StringBuilder(String.valueOf(count)).append("video".equals(type) ? "/1" : "/9").toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics are cleared only if they still point at this instance, so a newer instance's
		// references are not wiped.
		if (chooserActivity == this) {
			chooserActivity = null;
			tv_file_count = null;
		}
	}
}
