/*
 * Shows the files in the shared selection list (AppContextAttach's chooser files) one at a time in
 * a Gallery, with an "n/total" counter, the file size and a toggle icon for the current entry.
 * Tapping the toggle flips that entry's Ischooser flag, and the entry keeps its place in the list.
 * On Back or on the "发送" menu item, localfileChooserChangedDeal first drops every entry whose flag
 * is 0 from the shared list. "发送" then opens MessagesActivity with the first remaining path and
 * closes both this screen and the chooser screen. The intent that starts this screen must carry
 * extras, because initControls reads them without a null check.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.FileUtils;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;

import java.util.ArrayList;
import java.util.List;

/**
 *图片预览
 *
 */
public class ImagePreviewActivity extends BaseSherlockActivity{
	private AppContext appContext;	
	private String type;
	private String chattype;
	private String othersideid;
	private String othersidename;
	private Gallery gl_image_preview;
	private ImagePreviewAdapter previewAdapter;
	TextView tv_file_count;
	TextView tv_file_quality;
	ImageView iv_file_choose;
	/**
	 * Gallery position last reported by onItemSelected; the toggle click handler acts on the entry
	 * at this index.
	 */
	int index=0;
	/**
	 * Size of the shared list, read once in init. Toggling removes and reinserts the entry, so the
	 * size does not change and the total in the counter stays correct.
	 */
	int filenumbers;
	
	/**
	 * 控件初始化
	 */
	private void init(){
		gl_image_preview=(Gallery)findViewById(R.id.gl_image_preview);
		tv_file_count=(TextView)findViewById(R.id.tv_file_count);
		tv_file_quality=(TextView)findViewById(R.id.tv_file_quality);
		iv_file_choose=(ImageView)findViewById(R.id.iv_file_choose);
		previewAdapter=new ImagePreviewAdapter(appContext);
		gl_image_preview.setAdapter(previewAdapter);
		filenumbers=AppContextAttach.getInstance().getChooserfiles().size();
		gl_image_preview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view,int position, long id) {
				index=position;
				// The position is zero-based, so the counter adds one: position 2 of 5 files shows
				// "3/5".
				tv_file_count.setText(new StringBuilder(String.valueOf(position+1)).append("/").append(filenumbers).toString());
		    	// A flag of 1 means marked and gets the chat_image_download_failed drawable; any
		    	// other value gets image_focus_nor. The same mapping is used in the click handler
		    	// below and in LocalFileChooserAdapter.
		    	if(((LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().
    					get(position)).getIschooser()==1){
		    		iv_file_choose.setBackgroundResource(R.drawable.chat_image_download_failed);
 				}else{
 					iv_file_choose.setBackgroundResource(R.drawable.image_focus_nor);
 				}
		    	// Looks up the file's size from its path and formats it for display, so the label
		    	// tracks the file currently shown.
		    	String quality=FileUtils.formatSize(FileUtils.getFileSize(
		    			((LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().get(position)).getFpath()));
		    	tv_file_quality.setText(quality);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
        });
		iv_file_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocalFileChooser choosers=(LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().get(index);
				// The entry is taken out and then put back at the same index after its flag flips,
				// so the list keeps its order and its size.
				AppContextAttach.getInstance().getChooserfiles().remove(choosers);
				if(choosers.getIschooser()==1){
					choosers.setIschooser(0);
					iv_file_choose.setBackgroundResource(R.drawable.image_focus_nor);
				}else{
					choosers.setIschooser(1);
					iv_file_choose.setBackgroundResource(R.drawable.chat_image_download_failed);
				}
				AppContextAttach.getInstance().getChooserfiles().add(index,choosers);
			}
		});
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
	 * 处理本地文件选择事件
	 */
	@SuppressWarnings("unchecked")
	private void localfileChooserChangedDeal(){
		// Unmarked entries are gathered first and removed in a second loop, because removing from
		// a list while a for-each loop walks it throws ConcurrentModificationException.
		List<LocalFileChooser> chooserdel=new ArrayList<LocalFileChooser>();
		for(LocalFileChooser chooser:(List<LocalFileChooser>)AppContextAttach.getInstance().getChooserfiles()){
			if(chooser.getIschooser()==0){
				chooserdel.add(chooser);
				chooser.setIschooser(1);
				// The entry must be present in LocalFileChooserActivity.choosers. If indexOf
				// returns -1, set throws IndexOutOfBoundsException.
				int delindex=LocalFileChooserActivity.choosers.indexOf(chooser);
				LocalFileChooserActivity.choosers.set(delindex,chooser);
				chooser.setIschooser(0);
			}
		}
		// After this loop the shared list holds only entries with flag 1, and the chooser grid and
		// the send path both read that list.
		for(LocalFileChooser chooser:chooserdel){
			AppContextAttach.getInstance().getChooserfiles().remove(chooser);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		setUnShowHome();
		setContentView(R.layout.image_preview);
		appContext=(AppContext) getApplication();
        // init must run after setContentView, because it looks up views from that layout.
        // initControls then reads the launch extras.
        init();
        initControls(getIntent().getExtras());
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The same literal title is matched in onOptionsItemSelected to recognise this item.
		MenuItem subMenu1Item = menu.add("发送");
		subMenu1Item.setVisible(true).setTitle("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
	    return super.onCreateOptionsMenu(menu);
		
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back prunes unmarked entries before closing, so the chooser screen resumes with only
			// the files still marked.
			localfileChooserChangedDeal();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title, so the up/home item and any other item go straight to the
        // superclass.
        if(item.getTitle().equals("发送")){
        	localfileChooserChangedDeal();
        	if(AppContextAttach.getInstance().getChooserfiles().size()==0){
        		// Nothing stayed marked, so the screen closes the same way Back does.
        		finish();
        		return super.onOptionsItemSelected(item);
        	}
        	Intent intent=new Intent();
     		intent.setClass(appContext, MessagesActivity.class);
     		Bundle bundle=new Bundle();
     		bundle.putString("chattype", chattype);
     		bundle.putString("othersidename", othersidename);
     		bundle.putString("othersideid", othersideid);
     		bundle.putString("id", "");	
     		bundle.putString("fromshare", "true");
     		// Only the first remaining entry's path is put into the extras.
     		bundle.putString("sharerealpath",((LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().get(0)).getFpath());
     		
     		intent.putExtras(bundle);
     		startActivity(intent);
     		
     		// The static field is cleared in LocalFileChooserActivity.onDestroy, so it is null
     		// once that screen is gone.
     		if(LocalFileChooserActivity.chooserActivity!=null)
     			LocalFileChooserActivity.chooserActivity.finishFromChild(this);
     		this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
