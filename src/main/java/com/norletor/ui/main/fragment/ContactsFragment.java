/*
 * Shows the contacts tab as a MainFragment backed by a ContactorView in NORMAL mode.
 * initContentView only inflates the layout; the ContactorView is built from that inflated view
 * when show() first runs. Unlike CommunicationFragment, this class does not call show() itself.
 */
package com.norletor.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.ContactorView;
import com.rd.widget.contactor.ContactorView.ViewMode;
import com.rd.yun2win.R;

public class ContactsFragment extends MainFragment {

	private ContactorView _contactorView;
	private View contextView;

	public static ContactsFragment getInstance(String fragmentTitle) {
		ContactsFragment fragment = new ContactsFragment();
		Bundle args = new Bundle();
		args.putString("title", fragmentTitle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void doFristToContentView(FristResumeCallBack callBack) {
		// Depends on contextView having been set by initContentView first.
		initContactor(this.contextView);
		callBack.complete();
	}
	
	protected void initContactor(View view) {
		this._contactorView = new ContactorView();
		// The new ContactorView is registered globally before init, replacing any earlier one.
		AppContextAttach.getInstance().setContactorView(this._contactorView);
		this._contactorView.init(this, view, ViewMode.NORMAL, "", "", "");
	}
	@Override
	protected View initContentView() {
		contextView=getInflater().inflate(R.layout.fragment_lxr, null, false);
		return contextView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	
	
}
