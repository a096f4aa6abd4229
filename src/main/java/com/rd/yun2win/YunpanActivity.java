/*
 * Shows cloud-storage membership: the grade, total, used and free space, a usage bar, and an
 * upgrade button. getDate asks AppContextAttach.synMember to sync, and the callback result is
 * posted to a Handler created with the activity. A Boolean TRUE result makes setValue read the
 * MemberInfo singleton into the views. Any other non-null result is shown as a message dialog. The
 * upgrade button opens HuiyuanActivity for a result, and a RESULT_OK return triggers the sync
 * again.
 */
package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.MemberInfo;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;

public class YunpanActivity extends BaseSherlockActivity {
	AppContext _context;
	private TextView grade_tv;
	
	private TextView space_size_tv;
	private TextView used_size_tv;
	private TextView unused_size_tv;
	
	private ProgressBar yunpan_pb;
	
	private Button btn_upgrade;
	
	/**
	 * Moves the synMember result onto the thread that built the activity, so views are touched
	 * only there. A null result does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.logError("handleMessage .....");
			try {
				if (msg.obj != null) {
					LogUtil.logError("handleMessage ..... not null");
					if (Boolean.TRUE.equals(msg.obj)) {
						LogUtil.logError("handleMessage ..... not true");
						setValue();
					} else {
						LogUtil.logError("handleMessage ..... not false");
						MessageUtils.showMessageDialog(_context, (String)msg.obj);
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};
	
	/**
	 * Starts a member sync, and the callback forwards its object as message what 0.
	 */
	private void getDate() {
		try {
			AppContextAttach.getInstance().synMember(new ResultCallback() {
				@Override
				public void callBack(Object obj) {
					handler.sendMessage(handler.obtainMessage(0, obj));
				}
			});
			
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Fills the views from MemberInfo. The upgrade button is visible only when isUpgrade is true.
	 */
	final void setValue() {
		try {
			MemberInfo memberInfo = MemberInfo.getInstance();
			if (memberInfo.isUpgrade()) {
				btn_upgrade.setVisibility(View.VISIBLE);
			} else {
				btn_upgrade.setVisibility(View.GONE);
			}
			int space_size = memberInfo.getMax();
			int used_size = memberInfo.getNow();
			// Free space is the limit minus the used amount. For example, a max of 1024 and a now
			// of 300 give 724, all formatted by CommonUtils.formatFileSize.
			int unused_size = space_size - used_size;
			String grade = memberInfo.getMemberName();
			grade_tv.setText(grade);
			space_size_tv.setText(CommonUtils.formatFileSize(space_size));
			used_size_tv.setText(CommonUtils.formatFileSize(used_size));
			unused_size_tv.setText(CommonUtils.formatFileSize(unused_size));
			// The bar uses getPercent as given and does not derive it from the sizes above.
			yunpan_pb.setProgress(memberInfo.getPercent());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK return reloads the data.
		if(RESULT_OK==resultCode){
			getDate();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunpan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_context = (AppContext) this.getApplication();
		
		setTitle("我的云盘");
		
		grade_tv = (TextView) findViewById(R.id.grade_tv);
		space_size_tv = (TextView) findViewById(R.id.space_size_tv);
		used_size_tv = (TextView) findViewById(R.id.used_size_tv);
		unused_size_tv = (TextView) findViewById(R.id.unused_size_tv);
		
		yunpan_pb = (ProgressBar) findViewById(R.id.yunpan_pb);
		
		btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
		btn_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YunpanActivity.this,HuiyuanActivity.class);
				intent.putExtra("fromYP", true);
				// The extra "fromYP" tells HuiyuanActivity it was opened from this screen.
				startActivityForResult(intent,10005);
			}
		});
		getDate();
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes this screen. The call still falls through to the superclass
		// afterwards.
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
 }
