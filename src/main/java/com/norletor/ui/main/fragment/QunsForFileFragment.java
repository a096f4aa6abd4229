/*
 * Lists the user's groups (Qun) so that one can be picked to open its files in NewFileActivity. On
 * first show, groups are read from local storage. If there are none, they are fetched from the
 * server on a background thread, stored, and delivered back through a Handler. Before the sorted
 * list is read, sortQuns copies each group conversation's update time into the group's sort time,
 * so ordering follows recent conversation activity. A notice layout is shown whenever the
 * resulting list is empty.
 */
package com.norletor.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunAdapter;
import com.rd.widget.conversation.Conversation;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;

public class QunsForFileFragment extends MainFragment {
	QunAdapter adapter;
	public ListView contextListView;
	/**
	 * Taken from the application context at construction, so it is usable before onCreateView sets
	 * _context.
	 */
	AppContext appContext=AppContext.getAppContext();
	LinearLayout ll_notice;

	public static QunsForFileFragment getInstance(String fragmentTitle) {
		QunsForFileFragment fragment = new QunsForFileFragment();
		Bundle args = new Bundle();
		args.putString("title", fragmentTitle);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void getQuns() {
		// The Handler is bound to the thread that calls getQuns, which is the main thread when it
		// is reached through show().
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// arg1 is 1 for success with the list in obj, and -1 for failure with the
				// exception message in obj.
				if (msg.arg1 == 1) {
					List<Qun> listQuns = (List<Qun>) msg.obj;
					if (listQuns != null) {
						// An empty result shows the notice, and a non-empty one hides it.
						if(listQuns.size()<1){
							ll_notice.setVisibility(View.VISIBLE);
						}else{
							ll_notice.setVisibility(View.GONE);
						}
						adapter.setList(listQuns);
					}
				} else if (msg.arg1 == -1) {
					// The instanceof check also skips a null message, since getMessage() may
					// return null.
					if (msg.obj instanceof String) {
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
				}
			}
		};
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				List<Qun> listQuns = null;
				try {
					listQuns = ApiClient.qunGets(appContext);
					// Fetched groups are stored first, then re-sorted and re-read with querySort,
					// so the handler receives the locally sorted list rather than the raw
					// response.
					Qun.addReplaceQuns(appContext, listQuns);
					sortQuns();
					Message m = Message.obtain();
					m.arg1 = 1;
					listQuns = Qun.querySort(appContext);
					m.obj = listQuns;
					handler.sendMessage(m);
				} catch (Exception e) {
					Message m = Message.obtain();
					m.arg1 = -1;
					m.obj = e.getMessage();
					handler.sendMessage(m);
				}
			}
		});
	}
	
	/**
	 * For each group conversation whose update time differs from the matching group's sort time,
	 * it updates and re-saves that group. A failure on one conversation is printed and the loop
	 * moves on to the next.
	 */
	final void sortQuns(){
		List<Conversation> conversations=Conversation.quaryQunConversations(_context);
		Qun gi=null;
		for (Conversation con : conversations) {
			try {
				gi = Qun.query(_context, con.getId());
				if (gi != null) {
					if (!con.getUpdateTimeReal().equals(gi.getSorttime())) {
						gi.setSorttime(con.getUpdateTimeReal());
						Qun.addQun(_context, gi);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	@Override
	protected void doFristToContentView(FristResumeCallBack callBack) {
		initContactor();
		callBack.complete();
	}
	
	public void initContactor(){
		// The adapter is created once and reused on later calls.
		if(adapter==null){
			adapter=new QunAdapter(appContext, null,"qunfile");
		}
		contextListView.setAdapter(adapter);
		List<Qun> quns = new ArrayList<Qun>();
		try {
			// If the local query throws, quns stays the empty list, which leads to the remote
			// fetch below.
			quns = Qun.query(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// With an empty local cache the fetch is asynchronous: the adapter gets the empty list and
		// the notice shows now, and the handler replaces both when the result arrives.
		if (quns.size() <= 0) {
			this.getQuns();
		} else {
			sortQuns();
			quns = Qun.querySort(appContext);
		}
		adapter.setList(quns);
		if(quns.size()<1){
			if (ll_notice != null) {
				ll_notice.setVisibility(View.VISIBLE);
			}
		}else{
			if (ll_notice != null) {
				ll_notice.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected View initContentView() {
		ViewGroup layout = (ViewGroup) getInflater().inflate(R.layout.file_qun_contactor,null, false);
		contextListView = (ListView) layout.findViewById(R.id.contactor_qun_listview);
	    ll_notice=(LinearLayout) layout.findViewById(R.id.ll_notice);
		contextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		 public void onItemClick(AdapterView parent, View view, int position, long id) {
			 try{
				 Qun item=(Qun) contextListView.getAdapter().getItem(position);
				 // The chosen group is recorded as the current other side, with type "qun", before
				 // the file screen opens for its id.
				 AppContextAttach.getInstance().setOtherSideInfo(item.getId(),item.getName(), "qun");
				 Intent intent = new Intent(appContext, NewFileActivity.class);
				 intent.putExtra("qunmode", "wiki_qunfile");
				 intent.putExtra("qunid", item.getId());
				 getActivity().startActivity(intent);
			 }catch(Exception ex){
				 LogUtil.logException(ex);
			 }
		 }
		});
		return layout;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A newly constructed instance, not this one, is registered as the group file view with
		// AppContextAttach.
		AppContextAttach.getInstance().setQunFileView(new QunsForFileFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
