/*
 * Shows edit statistics for one document, identified by the "id" intent extra. onCreate checks the
 * id and calls loadData. loadData shows a cancelable progress dialog and fetches the edit info on
 * a TaskExecutor worker. The result comes back through a Handler that dismisses the dialog, then
 * either calls setViewAndValue or shows a failure toast and finishes. setViewAndValue sets the
 * statistics layout, fills three counters and configures a grid of editors with an inline
 * BaseAdapter.
 */
package com.norletor.ui.documentCollaboration;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norletor.core.docmeta.EditRecord;
import com.norletor.ui.common.listViewItem.HeadAndNameHolder;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentStatisticsActivity extends BaseActivity  {

	/**
	 * Set by loadData and set back to null by the handler once dismissed, so a later message does
	 * not try to dismiss it again.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String id = getIntent().getStringExtra("id");
		// With no id, a toast is shown and the activity closes without loading anything.
		if (CommonUtils.isBlank(id)) {
			MessageUtils.showToast(this, "数据错误！");
			finish();
			return;
		}

		setTitle("统计");
		loadData(id);
	}



	private void loadData(final String id) {
		dialog = ProgressDialog.show(DocumentStatisticsActivity.this, "",
				getString(R.string.loading_data_wait));
		dialog.setCancelable(true);

		// The no-argument Handler binds to the looper of the thread that creates it, which here is
		// the UI thread reached from onCreate, so handleMessage may touch views.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Code 0 carries the JsonNode returned by the API call; any other code, such as
				// the 1 sent from the worker's catch, leads to a toast and the activity closing.
				if (msg.what == 0) {
					JsonNode info = (JsonNode) msg.obj;
					setViewAndValue(info);
				} else {
					MessageUtils.showToast(getApplicationContext(),
							"获取数据失败！");
					finish();
				}

			}
		};

		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					JsonNode info = ApiClient.QunDoc_GetEditInfo(
							id);
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(0, info));

				} catch (Exception e) {

					// a non-zero code routes to the failure branch of the handler
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(1,
								AppException.getMsg(e)));
				}
			}
		});
	}

	final void setViewAndValue(JsonNode editInfo) {

		// The content view is set only after data has arrived, so every findViewById below depends
		// on this line running first.
		setContentView(R.layout.document_statistics_activity);
		// A missing key or view throws into the catch, which only shows a toast; execution still
		// continues to the grid setup after it.
		try {
			TextView edittimes_tv = (TextView) findViewById(R.id.edittimes_tv);
			edittimes_tv.setText("该Wiki文件经历" + editInfo.getString("edittimes")
					+ "次编辑");

			TextView places_tv = (TextView) findViewById(R.id.places_tv);
			places_tv.setText("共辗转" + editInfo.getString("places") + "个地区");

			TextView devices_tv = (TextView) findViewById(R.id.devices_tv);
			devices_tv.setText("使用过" + editInfo.getString("devices") + "个不同终端");

		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(),
					"获取数据失败！");
		}

		GridView authorize_gv = (GridView) findViewById(R.id.authorize_gv);

		final List<EditRecord> list = new ArrayList<EditRecord>();
		if (list == null || list.size() == 0) {
			return;
		}

		// With fewer than four records the column count equals the record count, so two records
		// fill two columns; four or more keep the layout's own column setting.
		if (list.size()<4) {
			authorize_gv.setNumColumns(list.size());
		}

		authorize_gv.setAdapter(new BaseAdapter() {

			LayoutInflater mInflater;
			HeadAndNameHolder viewholder;

			@Override
			public int getCount() {

				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new holder is created on each call; for a recycled row it is replaced by the
				// holder read from the row's tag.
				viewholder = new HeadAndNameHolder();

				if (convertView == null) {
					if (mInflater == null)
						mInflater = LayoutInflater.from(AppContext
								.getAppContext());
					convertView = viewholder.getView(mInflater);
				} else {
					viewholder = (HeadAndNameHolder) convertView.getTag();
				}

				EditRecord user = list.get(position);
				viewholder.setValue(ToastUtil.getAvatarUrl(user.userId),
						user.userName);
				return convertView;
			}

		});
	}

}
