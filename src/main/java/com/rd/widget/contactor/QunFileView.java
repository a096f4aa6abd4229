/*
 * Builds a list of groups for a host fragment and opens a file screen for the group that is
 * tapped. init must run first: it takes the activity and application context, inflates the views,
 * then calls qunListDisplay. qunListDisplay shows the locally cached groups and, only when that
 * cache is empty, getQuns fetches them from the server on a worker thread. The result is posted
 * back through a Handler to refresh the adapter and the empty notice. Each tap records the chosen
 * group as the other side and starts NewFileActivity with the group id.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class QunFileView {

	private View contentView;
	public ListView contextListView;
	AppContext appContext;
	Activity activity;

	QunAdapter adapter;
	LinearLayout ll_notice;

	private void getQuns() {
		// Created on the thread that calls getQuns, so handleMessage runs on that thread's looper.
		// An arg1 of 1 carries the group list, and -1 carries an error message shown as a toast.
		final Handler h = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == 1) {
					List<Qun> respList = (List<Qun>) msg.obj;

					if (respList != null) {
						if (respList.size() < 1) {
							ll_notice.setVisibility(View.VISIBLE);
						} else {
							ll_notice.setVisibility(View.GONE);
						}
						adapter.setList(respList);
					}

				} else {
					if (msg.arg1 == -1 && msg.obj instanceof String) {
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
				}

			}
		};

		// Fetch the groups from the server in the background and cache them locally
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				try {
					List<Qun> newquns = ApiClient.qunGets(appContext);

					// Groups are cached before sorting, so the cache gets them in server order
					// while the list shows them sorted by Qun's natural ordering.
					Qun.addReplaceQuns(appContext, newquns);
					Collections.sort(newquns);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = newquns;
					h.sendMessage(msg);

				} catch (final Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					// The message may be null, in which case the instanceof check in the handler
					// skips the toast.
					msg.obj = e.getMessage();
					h.sendMessage(msg);
				}
			}
		});
	}

	private void initViews() {

		contentView = LayoutInflater.from(appContext).inflate(R.layout.wiki_location, null, false);
		contextListView = (ListView) contentView.findViewById(R.id.list);
		ll_notice = (LinearLayout) contentView.findViewById(R.id.ll_notice);

		contextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reads the item from the list's own adapter at the tapped position; any
					// exception here is logged instead of propagating.
					Qun selected_qun = (Qun) contextListView.getAdapter().getItem(position);
					AppContextAttach.getInstance().setOtherSideInfo(selected_qun.getId(),
							selected_qun.getName(), "qun");
					Intent intent = new Intent(appContext, NewFileActivity.class);
					intent.putExtra("qunmode", "wiki_qunfile");
					intent.putExtra("qunid", selected_qun.getId());
					activity.startActivity(intent);

				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
	}

	public void init(Fragment parent) {
		activity = parent.getActivity();
		appContext = (AppContext) activity.getApplicationContext();
		initViews();
		qunListDisplay();
	}

	public void qunListDisplay() {
		if (adapter == null) {
			adapter = new QunAdapter(appContext, null, "qunfile");
		}
		contextListView.setAdapter(adapter);
		List<Qun> quns = new ArrayList<Qun>();
		try {
			quns = Qun.query(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		adapter.setList(quns);
		// An empty cache triggers a server fetch, and the notice stays visible until the handler
		// receives a non-empty list.
		if (quns.size() <= 0) {
			getQuns();
		}
		if (quns.size() < 1) {
			if (null != ll_notice) {
				ll_notice.setVisibility(View.VISIBLE);
			}

		} else {
			if (null != ll_notice) {
				ll_notice.setVisibility(View.GONE);
			}

		}
	}
}
