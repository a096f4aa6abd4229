/*
 * Searches cloud-storage files by name and lets the user open any hit by downloading it. Tapping
 * the search button sends the typed text to loadData. loadData asks FileApi for matches in the
 * user's own storage or, when the launching intent carried a non-blank "qunmode" extra, in the
 * storage of AppContextAttach's otherSideId. The parsed list is kept in data and pushed into a
 * MoveFileAdapter in SEARCH mode. Tapping a row runs downAndOpenFile, which shows a progress
 * dialog during the download and then passes the local file to openFile for an external viewer.
 */
package com.norletor.ui.cloudstorage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norletor.core.DownloadCallback;
import com.norletor.core.JsonCallback;
import com.norletor.core.file.FileApi;
import com.norletor.core.file.FileInfo;
import com.norletor.core.file2.FileOpener;
import com.norletor.ui.cloudstorage.adapter.MoveFileAdapter;
import com.norletor.util.JsonNode;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.io.File;
import java.util.List;

public class SearchFileActivity extends Activity {

	private ImageButton btn_exit;
	private ImageButton btn_search;
	private ListView list_search;
	MoveFileAdapter adapter;

	EditText search_message;
	TextView txt_search_message;
	ProgressDialog dialog;
	/**
	 * Last parsed search result, kept so onResume can put it back into the adapter; null until the
	 * first successful search.
	 */
	List data;
	/**
	 * Stays an empty string only until onCreate overwrites it with the intent extra; loadData's
	 * branch depends on it.
	 */
	private String qunmode = "";

	/**
	 * 下载文件并显示
	 */
	final void downAndOpenFile(final FileInfo item) {
		// A new dialog is built for each download and held in the field so the anonymous callback
		// below can update and dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("下载进度");
		dialog.setMessage("0KB/?KB");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(0);
		dialog.setMax(100);
		dialog.show();
		FileApi.downloadFile(item, this, new DownloadCallback<File>() {
			@Override
			public void onProgress(int rate, int total) {
				// Sizes are shown in whole kilobytes by integer division, so 1536 bytes reads as
				// 1KB. The percentage uses a long product, so rate 30,000,000 of total 60,000,000
				// gives 50 instead of overflowing int at rate*100. It is skipped while total is 0,
				// which avoids dividing by zero.
				dialog.setMessage(rate / 1024 + "KB/" + total / 1024 + "KB");
				if (total != 0)
					dialog.setProgress((int) (rate * 100L / total));
			}

			@Override
			public void exec(String error, File file) {
				// The dialog is dismissed in both outcomes; a non-blank error is only shown as a
				// toast and nothing is opened.
				dialog.dismiss();
				if (!CommonUtils.isBlank(error)) {
					MessageUtils.showToastWithDuration(SearchFileActivity.this,
							error, Toast.LENGTH_SHORT);
				} else {
					openFile(file, item.getExt());
				}
			}
		});
	}

	private void initView() {
		btn_exit = (ImageButton) findViewById(R.id.btn_exit);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		search_message = (EditText) findViewById(R.id.search_message);
		txt_search_message = (TextView) findViewById(R.id.txt_search_message);
		list_search = (ListView) findViewById(R.id.list_search);
	}

	final void loadData(String message) {
		txt_search_message.setText("搜索中...");
		// A blank qunmode searches the user's own storage; otherwise fetchFolderFilesForUser
		// searches the storage of otherSideId. Both callbacks then do the same work.
		if (CommonUtils.isBlank(qunmode)) {
			FileApi.fetchFolderFiles("", message, 0, Integer.MAX_VALUE,
					new JsonCallback() {
						@Override
						public void exec(String error, JsonNode json) {
							if (!CommonUtils.isBlank(error)) {
								txt_search_message.setText("搜索错误...");
								MessageUtils.showToast(SearchFileActivity.this,
										error);
							} else {
								data = FileApi.parseFileList(json);
								// The header count comes from readMaxCount on the response, not
								// from the size of the parsed list.
								txt_search_message.setText("搜索结果("
										+ FileApi.readMaxCount(json) + ")");
								adapter.setData(data);
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			FileApi.fetchFolderFilesForUser(AppContextAttach.getInstance().otherSideId, "", message, 0, Integer.MAX_VALUE,
					new JsonCallback() {
						@Override
						public void exec(String error, JsonNode json) {
							if (!CommonUtils.isBlank(error)) {
								txt_search_message.setText("搜索错误...");
								MessageUtils.showToast(SearchFileActivity.this,
										error);
							} else {
								data = FileApi.parseFileList(json);
								txt_search_message.setText("搜索结果("
										+ FileApi.readMaxCount(json) + ")");
								adapter.setData(data);
								adapter.notifyDataSetChanged();
							}
						}
					});
		}

	}

	/**
	 * 打开本地文件
	 */
	final void openFile(File f, String ext) {
		Intent intent = new Intent();
		// NEW_TASK lets the viewer start in its own task; the MIME type is chosen from the
		// extension passed in, not from the file contents.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), FileOpener.getMimeType(ext));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_move_search);
		// Read before any search is possible, so loadData picks the right branch from the first
		// click.
		qunmode = getIntent().getStringExtra("qunmode");
		initView();

		// The adapter starts with null data, which its getCount treats as zero rows until the
		// first search returns.
		adapter = new MoveFileAdapter(SearchFileActivity.this, null,
				MoveFileAdapter.MOVE_SEARCH.SEARCH);
		list_search.setAdapter(adapter);

		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = search_message.getText().toString();
				// Blank input sends no request and leaves the current results in place.
				if (!CommonUtils.isBlank(message)) {
					loadData(message);
				}
			}
		});

		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileInfo item = (FileInfo) adapter.getItem(position);
				downAndOpenFile(item);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the last result when the activity returns, for example from the file viewer;
		// before any search data is null and the list is left alone.
		if (data != null) {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}
}
