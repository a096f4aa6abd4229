/*
 * Confirmation screen after a contract payment: it shows the payment details, offers links back or
 * to the contract's attachments, and refreshes local calendar events. onCreate fills labels from a
 * ContractInfo4Pay extra, starts a background calendarevent_getbydate request whose result
 * calenderEventHandler passes to CalendarEvent.sync on the UI thread, and shows a toast depending
 * on the contract status. The handler is assigned before the task starts, so the posted message
 * always has a receiver.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.Contract;
import com.rd.bean.ContractInfo4Pay;
import com.rd.common.MessageUtils;
import com.rd.widget.calendarevent.CalendarEvent;

import java.sql.SQLException;
import java.util.List;

public class ContractPaySuccessActivity extends BaseSherlockActivity {

	AppContext _context;
	String mContractId;
	/**
	 * Holds this activity so the anonymous click listeners can use it as the Intent context.
	 */
	Activity mActivity;
	private Contract mContract;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_paysuccess_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_context = (AppContext) getApplication();
		mActivity = this;
		Bundle b = getIntent().getExtras();
		mContractId = b.getString("contractId");
		// Any failure while filling the labels, such as a missing extra, is swallowed and leaves
		// them blank.
		ContractInfo4Pay info = (ContractInfo4Pay) b.get("contractInfo4Pay");
		try {
			((TextView) findViewById(R.id.mRecordCreatedOnText)).setText(info.Name);
			((TextView) findViewById(R.id.mContractDayText)).setText(info.Price);
			((TextView) findViewById(R.id.mContractBuyNumText)).setText(info.PayPrice);
			((TextView) findViewById(R.id.mVipLevelText)).setText(info.MemberLevel);
		} catch (Exception e) {
		}
		((Button) findViewById(R.id.mConfirmButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.mContractInfoButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到附件页签
				Intent intent = new Intent(mActivity, FileActivity.class);
				// The attachments screen gets the contract id as its "path" and a fixed title.
				intent.putExtra("path", mContractId);
				intent.putExtra("title", "附件");
				startActivity(intent);
			}
		});
		// arg1 1 carries the event list to sync; -1 carries an error message shown as a toast, as
		// does a SQLException from the sync.
		calenderEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    try {
                        List nodes = (List) msg.obj;
                        CalendarEvent.sync(_context, nodes);
                    } catch (SQLException e) {
                        MessageUtils.showToast(_context, e.getMessage());
                    }
                } else {
                    MessageUtils.showToast(_context, (String) msg.obj);
                }
            }
        };
        // The fetch takes only the application context, so the events do not depend on the
        // contract shown.
        TaskExecutor.getInstance().executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List cases = ApiClient.calendarevent_getbydate(_context);
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.obj = cases;
                    calenderEventHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.arg1 = -1;
                    msg.obj = e.getMessage();
                    calenderEventHandler.sendMessage(msg);
                }
            }
        });
        try {
			// The toast appears whenever the status differs from "已签署合同", ignoring case; a missing
			// info object ends up in the empty catch, so no toast is shown.
			if (!"已签署合同".equalsIgnoreCase(info.ContractStatus)){
				MessageUtils.showToast(mActivity.getApplicationContext(), "合同已转入【档案->已完成合同】");
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Created in onCreate before the background task that posts to it starts.
	 */
	Handler calenderEventHandler;

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled; every item still returns true, so the selection is
        // treated as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
