/*
 * Shows the logged-in user's file-transfer history and a coloured summary of totals. onCreate
 * loads the user's records, fills the list and adds each record's size to the received or sent
 * total. Records marked WifiRecords.fromsign count as received and the rest as sent. bytetosize
 * turns the byte totals into short strings, and settext lays them out with coloured spans. When
 * there are no records or the query fails, the list is hidden, an empty-state layout is shown and
 * every total stays zero.
 */
package com.norletor.ui.hotwifi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.WifiRecords;
import com.norletor.ui.hotwifi.adapter.WifiHostryViewAdapter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;

import java.sql.SQLException;
import java.util.List;

//记录文件传输的历史信息
public class WifiHostryActivity extends BaseSherlockActivity{

	/**
	 * WifiRecords entries for the current uid; null when the query throws.
	 */
	private List wifirecords;  //wifi传输记录
	private AppContext _context;
	private String uid;
	/**
	 * Byte totals, received (from), sent (to) and their sum.
	 */
	private long fromsize=0;
	private long tosize=0;
	private long allsize=0; 
	private ListView mListView;
	private WifiHostryViewAdapter mAdapter;
	
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	// 将文件大小由数字改为以KB,MB,GB为单位的字符串
	private String bytetosize(long filesize) {
		String flagsize = "";
		String newsize = "";
		if (filesize >= 1024 * 1024 * 1024) {
			flagsize = "GB";
			long temp = filesize * 10 / (1024 * 1024 * 1024);
			long de = temp % 10;
			if (de == 0) {
				newsize = temp / 10 + "";
			} else {
				newsize = temp / 10 + "." + de;
			}
		} else if (filesize >= 1024 * 1024 / 10) {
			flagsize = "MB";
			long temp = filesize * 10 / (1024 * 1024);
			long de = temp % 10;
			if (de == 0) {
				newsize = temp / 10 + "";
			} else {
				newsize = temp / 10 + "." + de;
			}
		} else {
			flagsize = "KB";
			long temp = filesize * 10 / 1024;
			long de = temp % 10;
			if (de == 0) {
				newsize = temp / 10 + "";
			} else {
				newsize = temp / 10 + "." + de;
			}
		}
		return newsize + flagsize;
	}
		
	//设置总计信息 
	private void settext (TextView tvsize) {
		String allstrint = bytetosize(allsize);
		String tostr= "已发送" + bytetosize(tosize);
		String fromstr = "\t\t\t\t已接收"+bytetosize(fromsize);
		// en1 to en5 are cumulative end offsets of the pieces in the built text: intro, total,
		// closing phrase with newline, sent part, and received part.
		int en1 = "您已零流量传输".length();
		int en2 = "您已零流量传输".length() + allstrint.length();
		int en3 = "您已零流量传输".length() + allstrint.length()+"文件，继续加油咯！\n".length();
		int en4 = "您已零流量传输".length() + allstrint.length()+"文件，继续加油咯！\n".length() +tostr.length();
		int en5 = "您已零流量传输".length() + allstrint.length()+"文件，继续加油咯！\n".length() +tostr.length()+fromstr.length();
		SpannableStringBuilder ssb = new SpannableStringBuilder("您已零流量传输"+allstrint+"文件，继续加油咯！\n"+tostr+fromstr);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.rgb(28,132,198));
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.rgb(237,85,101));				
		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(136,168,0));
		ForegroundColorSpan span3 = new ForegroundColorSpan(Color.rgb(237,121,43));
		// Blue spans the whole first line; the red span marks the total figure within it, green
		// marks the sent part and orange marks the received part.
		ssb.setSpan(span2, 0, en3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(span1, en1, en2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(span, en3, en4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(span3, en4, en5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvsize.setText(ssb);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		
		setContentView(R.layout.uvcx_uprogram_activity_for_compontent_for_wifirecords);
		_context =AppContext.getAppContext();
		mListView = (ListView) findViewById(R.id.list_show);
		uid = AppContextAttachForStart.getInstance().getLoginUid();
		// The label shows the storage path with its trailing slash cut, giving "/ytw/shanchuan".
		TextView textsion = (TextView)findViewById(R.id.textvisionhint);
		// 显示路径时去掉末尾的斜杠
		textsion.setText("存储位置:手机存储"+"/ytw/shanchuan/".substring(0,"/ytw/shanchuan/".length()-1));
		
		TextView textallsize = (TextView)findViewById(R.id.textallsize);
		try {
			wifirecords = WifiRecords.queryByUid(_context, uid);
		} catch (SQLException e) {
			// Only logged; wifirecords stays null and the empty-state branch runs.
			LogUtil.logException(e);
		}
		if(wifirecords!=null&&wifirecords.size()>0){	
		mAdapter = new WifiHostryViewAdapter(this, wifirecords);
		mListView.setAdapter(mAdapter);
		WifiRecords wifirecord;
		for(int i=0;i<wifirecords.size();i++){
			wifirecord =(WifiRecords) wifirecords.get(i);
			// Sizes are stored as strings, and one that fails to parse counts as 0 instead of
			// aborting the sum.
			long er = 0L;
			try{
			er=Long.valueOf(wifirecord.getFilesize());
			}
			catch (Exception e) {
				
			}
		if(wifirecord.getSendoraccpt().equals(WifiRecords.fromsign)){
			fromsize+=er;
		}else{
			tosize +=er;
		}			
		} 
		}else{
			mListView.setVisibility(View.GONE);
			findViewById(R.id.llmakefile).setVisibility(View.VISIBLE);
		}
		// Computed in both branches, so an empty history still renders the summary with "0KB"
		// everywhere.
		allsize = fromsize+tosize;
			
		settext(textallsize);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}
	
}
