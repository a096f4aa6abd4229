/*
 * Lets the user browse a folder tree and pick a destination folder, then returns that folder's id
 * to the calling activity. loadData takes a folder's listing from cache or, on a miss, fetches it
 * with FileApi and stores it. It then filters the listing to visible folders, shows it in the list
 * and calls changeTileView to add a breadcrumb view tagged with that folder. Tapping a breadcrumb
 * or pressing back cuts the breadcrumb trail and shows the cached listing again. viewList,
 * layout_file_folder, folderId and current_item together track the trail and the folder on screen,
 * and the complete button returns folderId.
 */
package com.norletor.ui.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.core.JsonCallback;
import com.norletor.core.file.FileApi;
import com.norletor.core.file.FileInfo;
import com.norletor.ui.cloudstorage.adapter.MoveFileAdapter;
import com.norletor.util.JsonNode;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoveFileActivity extends BaseSherlockActivity {
	MoveFileAdapter adapter;
	/**
	 * Breadcrumb views in the same order as the children of layout_file_folder; the back and
	 * breadcrumb handlers index both by the same position, so they must change together.
	 */
	List viewList = new ArrayList();
	String folderId = "";
	/**
	 * Maps a folder id to its unfiltered listing; either shared with NewFileActivity or a fresh
	 * map for group documents.
	 */
	HashMap cache;
	ListView lv;
	LinearLayout layout_file_folder;
	View progressBar;
	FileInfo current_item;
	private boolean flag = false;// 是否是群文件标识
	private String qunmode = "";

	final void changeTileView(final FileInfo data) {
		// A breadcrumb is appended only when the folder differs from the current one, so reloading
		// the shown folder adds no duplicate crumb.
		if (current_item == null || !current_item.equals(data)) {
			TextView view = (TextView) LayoutInflater.from(this).inflate(
					R.layout.file_folder_item, null);

			view.setText(data.getName());
			view.setTag(data);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Ignored while a load is running (layout disabled) or when the tapped crumb
					// is already the last; e.g. crumbs [root, A, B], tapping A gives index 1,
					// keeps root and A and shows A's cached listing.
					if (layout_file_folder.isEnabled() && viewList.lastIndexOf(v) != viewList.size() - 1) {
						List viewListNew = new ArrayList();
						int index = viewList.indexOf(v);
						for (int i = 0; i <= index; i++) {
							viewListNew.add(viewList.get(i));
						}
						layout_file_folder.removeAllViews();
						for (Object ob : viewListNew) {
							layout_file_folder.addView((View) ob);
						}
						viewList = viewListNew;
						FileInfo data1 = (FileInfo) ((View) viewList.get(
								viewList.size() - 1)).getTag();
						// A crumb is added only after its listing was cached, so every crumb has a
						// cache entry here.
						adapter.setData(filterCheckAndEnVisibleFolder((List) cache.get(data1.getId())));
						adapter.notifyDataSetChanged();
						current_item = data1;
						folderId = data1.getId();
					}
				}
			});
			viewList.add(view);
			layout_file_folder.addView(view);
		}
		// Set even when no crumb was added, keeping it equal to the folder just shown.
		current_item = data;
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		layout_file_folder = (LinearLayout) findViewById(R.id.layout_file_folder);
		progressBar = findViewById(R.id.progressBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_file);

		initView();
		// A non-blank qunmode selects group mode for the title, the root folder and the fetch
		// call.
		qunmode = getIntent().getStringExtra("qunmode");
		if (CommonUtils.isBlank(qunmode)) { // 非群文件,则设置title为云存储
			setTitle("云存储");
		} else {
			setTitle("群文件");
		}
		Bundle bundle = getIntent().getExtras();
		// The "qundoc" extra, separately from qunmode, decides flag and whether the cache is
		// shared: absent or blank shares NewFileActivity's cache, otherwise a new empty one.
		if (bundle != null && bundle.containsKey("qundoc")) {
			if (CommonUtils.isBlank(bundle.getString("qundoc"))) {
				cache = (HashMap) NewFileActivity.getCache();
			} else {
				flag = true;// 群文件
				cache = new HashMap();
			}

		} else {
			cache = (HashMap) NewFileActivity.getCache();
		}
		adapter = new MoveFileAdapter(this, null, MoveFileAdapter.MOVE_SEARCH.MOVE);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				FileInfo item = (FileInfo) adapter.getItem(pos);

				loadData(item);
			}
		});

		loadData();
	}

	/**
	 * Builds the root entry: empty id and a fixed name for cloud storage, or the other side's id
	 * and name in group mode.
	 */
	protected void loadData() {
		// 云存储根目录的id=""
		FileInfo item = new FileInfo();

		if (CommonUtils.isBlank(qunmode)) { // 非群文件
			item.setId("");
			item.setName("云存储");
		} else { // 群文件
			item.setId(AppContextAttach.getInstance().otherSideId);
			item.setName(AppContextAttach.getInstance().otherSideName);
		}

		loadData(item);
	}

	protected void loadData(final FileInfo folder) {
		// Disables breadcrumb taps until the listing is shown; both the cache path and every
		// callback path, errors included, enable it again.
		layout_file_folder.setEnabled(false);
		List list = (List) cache.get(folder.getId());
		if (list != null) {
			adapter.setData(filterCheckAndEnVisibleFolder(list));
			adapter.notifyDataSetChanged();
			layout_file_folder.setEnabled(true);
			folderId = folder.getId();
			changeTileView(folder);
		} else {
			lv.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			if (CommonUtils.isBlank(qunmode)) { // 非群文件
				// Offset 0 with Integer.MAX_VALUE as count asks for the whole folder in one call.
				FileApi.fetchFolderFiles(folder.getId(), "", 0, Integer.MAX_VALUE,
						new JsonCallback() {
							@Override
							public void exec(String errorMessage,
									JsonNode resultNode) {
								lv.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								// On error the previous listing, crumbs and folderId stay as they
								// were.
								if (!CommonUtils.isBlank(errorMessage)) {
									MessageUtils.showToast(MoveFileActivity.this,
											errorMessage);
								} else {
									List list = FileApi.parseFileList(resultNode);
									cache.put(folder.getId(), list);
									adapter.setData(filterCheckAndEnVisibleFolder(list));
									adapter.notifyDataSetChanged();
									folderId = folder.getId();
									changeTileView(folder);
								}
								layout_file_folder.setEnabled(true);
							}
						});
			} else {

				// 查某个群的群文件
				FileApi.fetchFolderFilesForUser(
						AppContextAttach.getInstance().otherSideId, folder.getId(),
						"", 0, Integer.MAX_VALUE, new JsonCallback() {
							@Override
							public void exec(String errorMessage,
									JsonNode resultNode) {
								lv.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								if (!CommonUtils.isBlank(errorMessage)) {
									MessageUtils.showToast(MoveFileActivity.this,
											errorMessage);
								} else {
									List list = FileApi.parseFileList(resultNode);
									cache.put(folder.getId(), list);
									adapter.setData(filterCheckAndEnVisibleFolder(list));
									adapter.notifyDataSetChanged();
									folderId = folder.getId();
									changeTileView(folder);
								}
								layout_file_folder.setEnabled(true);
							}
						});
			}

		}
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_complete:
			Intent it = new Intent();
			// Returns the folder last shown, "" for the cloud storage root.
			it.putExtra("targe", folderId);
			if (flag) {
				// Group documents return result code 1, all others RESULT_OK, so the caller can
				// tell them apart.
				setResult(1, it);
			} else {
				setResult(RESULT_OK, it);
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Pops one crumb and shows the parent from cache; with only the root left it finishes
		// without setting a result, which Android reports as RESULT_CANCELED.
		if (viewList.size() > 1) {
			layout_file_folder.removeViewAt(viewList.size() - 1);
			viewList.remove(viewList.size() - 1);
			FileInfo data = (FileInfo) ((View) viewList.get(viewList.size() - 1))
					.getTag();

			adapter.setData(filterCheckAndEnVisibleFolder((List) cache.get(data
					.getId())));
			adapter.notifyDataSetChanged();

			current_item = data;
			folderId = data.getId();
		} else {
			finish();
		}
	}

	/**
	 * 只保留可见的文件夹；非群文件时还过滤掉选中的项目
	 * 
	 * @param list
	 *            过滤前的项目集合
	 * @return 过滤后的项目集合
	 */
	@SuppressWarnings("unchecked")
	public List filterCheckAndEnVisibleFolder(List list) {
		List l = new ArrayList();

		// The list must not be null; entries are cast to FileInfo.
		for (Object object : list) {
			FileInfo file = (FileInfo) object;
			if (flag) {
				if (file.getType().equals("Folder")) {
					if (file.isVisible()) {
						l.add(file);
					}
				}
			} else {
				// Outside group mode, drops entries that equal a value in NewFileActivity's
				// checked items map, then keeps only visible folders.
				if (!((HashMap) NewFileActivity.getCheckItems()).containsValue(file)
						&& file.getType().equals("Folder")) {
					if (file.isVisible()) {
						l.add(file);
					}
				}
			}
		}
		return l;
	}
}
