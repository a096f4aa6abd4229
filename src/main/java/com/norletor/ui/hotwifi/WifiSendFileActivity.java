package com.norletor.ui.hotwifi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.ClientTransfer;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.HotWifiServer;
import com.norletor.core.hotwifi.MessageHandler;
import com.norletor.ui.hotwifi.adapter.SendfileAdapter;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending side after the files went out: one row per chosen receiver with its progress. Tapping a
 * row opens that receiver's screen (SendUserActivity), where more files can be sent.
 */
public class WifiSendFileActivity extends BaseSherlockActivity {

	private final List<ClientTransfer> receivers = new ArrayList<ClientTransfer>();
	private SendfileAdapter adapter;
	private TextView summary;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("发送文件");

		setContentView(R.layout.wifi_send_file);
		summary = (TextView) findViewById(R.id.send_summary);
		ListView list = (ListView) findViewById(R.id.send_list);
		adapter = new SendfileAdapter(receivers, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = HotWifiServer.socketUsers.indexOf(receivers.get(position));
				if (index >= 0) {
					Intent intent = new Intent(WifiSendFileActivity.this, SendUserActivity.class);
					intent.putExtra("position", index);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh(null);
		// (Re)attach: the receiver screen takes the server's events while it is open
		if (AppContextAttach.getInstance().server != null) {
			AppContextAttach.getInstance().server.setMessageHandler(new MessageHandler() {
				@Override
				public void handlerErorMsg(String error) {
				}

				@Override
				public void handlerHotMsg(final String msg) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							refresh(msg);
						}
					});
				}
			});
		}
	}

	private void refresh(String msg) {
		receivers.clear();
		synchronized (HotWifiServer.clients) {
			for (ClientTransfer c : HotWifiServer.clients) {
				if (c.isReady() || c.getFileItems().size() > 0) {
					receivers.add(c);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// finished: told so now, or (files can be done before this screen shows) every receiver got all
		boolean allDone = !receivers.isEmpty();
		for (ClientTransfer c : receivers) {
			allDone &= "file_success".equals(c.getProgressText());
		}
		if ((allDone || HotWifiConstants.TRANSFER_FINISHED.equals(msg)) && AppContextAttach.getInstance().server != null) {
			long total = AppContextAttach.getInstance().server.getTotalSize();
			summary.setText("发送完成，共 " + new ClientTransfer().formatSize(total));
		}
	}

	@Override
	public void finish() {
		if (AppContextAttach.getInstance().server != null) {
			AppContextAttach.getInstance().server.setMessageHandler(null);
		}
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
