/*
 * Shows the member's current level and the levels they can upgrade to, and runs the upgrade after
 * a payment. Member_getUps is loaded through the reflection helper, and initView puts the first
 * entry in the header and each later entry in its own expandable row. A buy button stores that
 * level's id in upLevelId and opens ToPayActivity. A RESULT_OK from payment sets ret_ok and calls
 * upMember with the returned pay order id, which reloads the list when the server answers true.
 * When the screen was opened with fromYP, leaving it by back or home reports RESULT_OK to the
 * caller only if a payment succeeded.
 */
package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.MemberUp;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.util.List;

public class HuiyuanActivity extends BaseSherlockActivity {

	private TextView grade_tv;
	private TextView choose_tv;
	private TextView current_pow_tv;
	private LinearLayout content_ll;
	private LayoutInflater inflater;
	
	/**
	 * Raw result of Member_getUps; entry 0 is treated as the current level and entries 1 onward as
	 * upgrade options.
	 */
	List list;
	AppContext _context;
	private boolean fromYP=false;
	/**
	 * Set once any payment returns RESULT_OK and never cleared, so later exits still report
	 * success.
	 */
	private boolean ret_ok=false;
	/**
	 * Id of the level whose buy button was pressed last; upMember reads it when the payment result
	 * comes back.
	 */
	String upLevelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_huiyuan);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			_context = (AppContext) this.getApplication();
			this.setTitle("会员等级查看");
			 grade_tv = (TextView)findViewById(R.id.grade_tv);
			 choose_tv = (TextView)findViewById(R.id.choose_tv);
			 current_pow_tv = (TextView)findViewById(R.id.current_pow_tv);
			 content_ll = (LinearLayout)findViewById(R.id.content_ll);
			 inflater= LayoutInflater.from(this);
			 fromYP=this.getIntent().getBooleanExtra("fromYP", false);
			 // Called after the views are bound, because its callback goes straight to initView,
			 // which writes to them.
			 getDate();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
	/**
	 * If initView throws, the user sees the error text and the screen closes through
	 * onBackPressed, so the fromYP result rule still applies.
	 */
	final void getDate(){
		
	  ReflectionInvoker.invokeWithLoadingMessage(HuiyuanActivity.this, ApiClient.class,
              "Member_getUps", new Object[] { this._context }, true,"正在加载用户信息...",new ResultCallback() {
			@Override
			public void callBack(Object result) {
				try {
					list=(List)result;
					initView();
				}catch(Exception e){
					 MessageUtils.showToast(_context,AppException.getMsg(e));
					 onBackPressed();
				}
			}
		});
	}
	
	final void initView(){
		if(list==null)
			return;
		
		int iSize=list.size();
		// Hidden first so it stays hidden when the list is empty or holds only the current level.
		choose_tv.setVisibility(View.INVISIBLE);
		if(iSize<=0)
			return;
		
		
		MemberUp currentMem=(MemberUp) list.get(0);
		grade_tv.setText(currentMem.name);
		current_pow_tv.setText(currentMem.getRemark());
		// Cleared before rows are added so a reload after an upgrade does not duplicate them.
		content_ll.removeAllViews();
		if(iSize>1){
			choose_tv.setVisibility(View.VISIBLE);
		}else
			return;
		// Starts at 1 because entry 0 is already in the header; a list of three entries gives two
		// rows.
		for (int i = 1; i < list.size(); i++) {
			final MemberUp oMemberUp = (MemberUp) list.get(i);
			// Each row is inflated fresh, and its final locals are captured by its own listeners,
			// so a click toggles or buys only that row's level.
			final LinearLayout itemLayout= (LinearLayout)inflater.inflate(R.layout.expandlist_item, null);
			final LinearLayout top_ll=(LinearLayout) itemLayout.findViewById(R.id.top_ll);
			final LinearLayout topLayout = (LinearLayout) itemLayout.findViewById(R.id.lin_top_ll);
			final ImageView img_ind = (ImageView) itemLayout.findViewById(R.id.img_ind);
			TextView  title_tv = (TextView) itemLayout.findViewById(R.id.title_tv);
			title_tv.setText(oMemberUp.title);
			TextView  info_tv = (TextView) itemLayout.findViewById(R.id.info_tv);
			info_tv.setText(oMemberUp.getRemark());
			// Toggles the detail section and swaps the header background and indicator
			topLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(top_ll.getVisibility()==View.VISIBLE){
						top_ll.setVisibility(View.GONE);
						topLayout.setBackgroundResource(R.drawable.list_level_item_bg01);
						img_ind.setBackgroundResource(R.drawable.bottom);
					}else{
						top_ll.setVisibility(View.VISIBLE);
						topLayout.setBackgroundResource(R.drawable.list_level_item_bg00);
						img_ind.setBackgroundResource(R.drawable.top);
					}
				}
			});
			Button buy_btn = (Button) itemLayout.findViewById(R.id.buy_btn);
			buy_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(HuiyuanActivity.this, ToPayActivity.class);
					intent.putExtra("isAddWallet", false);
					intent.putExtra("wallet", ""+oMemberUp.money);
					intent.putExtra("title", "升级为"+oMemberUp.name);
					// onActivityResult does not check this request code; any RESULT_OK triggers an
					// upgrade.
					startActivityForResult(intent, 10001);
					upLevelId=oMemberUp.id;
				
				}
			});
			content_ll.addView(itemLayout);
		}
		content_ll.invalidate();
	}
	
	/**
	 * Sends context, upLevelId and the pay order id to Member_up; a true result reloads the list
	 * so the header shows the new level, and a false result leaves the screen as it was.
	 */
	private void upMember(String payOrderId){
		 ReflectionInvoker.invokeWithLoadingMessage(HuiyuanActivity.this, ApiClient.class,
	              "Member_up", new Object[] { this._context,upLevelId,payOrderId }, true,"正在升级会员...",new ResultCallback() {
				@Override
				public void callBack(Object result) {
					try {
						if((Boolean) result)
						getDate();
					}catch(Exception e){
						 
					}
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode){
			ret_ok=true;
			upMember(data.getStringExtra("payorderId"));
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set only when opened with fromYP and a payment succeeded; otherwise the
		// caller gets the default result.
		if(fromYP){
			if(ret_ok)
			setResult(RESULT_OK);
		}
		
		super.onBackPressed();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Repeats the onBackPressed rule because home calls finish directly and bypasses
			// onBackPressed.
			if(fromYP){
				if(ret_ok)
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
