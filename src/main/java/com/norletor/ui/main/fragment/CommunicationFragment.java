/*
 * Shows the messaging ("交流") tab as a MainFragment, whose list and header container are driven by
 * a LeaveWordView. initContentView inflates the layout and then immediately calls show(), so the
 * LeaveWordView is built during view creation rather than later. That LeaveWordView is also
 * registered with AppContextAttach so other code can reach it. Results from request code 104 that
 * carry oper "sendmessage" switch the main activity to page 1.
 */
package com.norletor.ui.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.RequestCodes;
import com.rd.widget.RefreshableView;
import com.rd.yun2win.LeaveWordView;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

public class CommunicationFragment extends MainFragment implements View.OnClickListener {
	private ListView listView;
	private LinearLayout iv_communication;
	public LeaveWordView _lwView;
	private String title="交流";

	/**
	 * The title goes into the arguments bundle, where MainFragment.onCreateView reads it.
	 */
	public static CommunicationFragment getInstance(String fragmentTitle) {
		CommunicationFragment fragment = new CommunicationFragment();
		Bundle args = new Bundle();
		args.putString("title", fragmentTitle);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	protected void doFristToContentView(FristResumeCallBack callBack) {
		// The fixed title string is passed as the chat id, and no RefreshableView is supplied.
		initLeaveWord(iv_communication, listView, title, null);
		callBack.complete();
	}
	@Override
	protected View initContentView() {
		View contentView=getInflater().inflate(R.layout.fragment_communication, null, false);
		listView=(ListView) contentView.findViewById(R.id.lv_communication);
		listView.setBackgroundColor(Color.WHITE);
		iv_communication=(LinearLayout) contentView.findViewById(R.id.iv_communication);
		// listView and iv_communication must be assigned before this call, because show() runs
		// doFristToContentView, which hands them to initLeaveWord.
		show();
		return contentView;
	}
	
	protected void initLeaveWord(LinearLayout view, final ListView listView,
			String chatid, RefreshableView refreshableView) {
		this._lwView = new LeaveWordView();
		// Each call replaces the globally registered LeaveWordView with the new instance.
		AppContextAttach.getInstance().SetLeaveWordView(this._lwView);
		this._lwView.init(this, listView, view, refreshableView);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Exceptions anywhere in result handling are caught and logged below, including a
			// failed cast when the host is not MainActivity.
			if (RequestCodes.requestCode104 == requestCode) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String oper = bundle.getString("oper");
						if ("sendmessage".equals(oper)) {
							((MainActivity)getActivity()).setPageIndex(1);
						}
					}
				}
			} else if (RequestCodes.requestCode106 == requestCode) {

			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
	}
}
