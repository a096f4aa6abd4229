/*
 * Lists the PDF files of one storage folder and lets the user sign one. Tapping a row downloads
 * it, opens it in the signing component and, on success, renames the signed copy to carry the
 * user's nickname. It then uploads the copy to the same folder and deletes the server item that
 * was opened. The fields _openFileName, delItemId, delName and parentPath carry values from the
 * tap through signing and upload to deletion. The signing service is started in onCreate and ended
 * in onDestroy.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.FileItem2;
import com.rd.bean.IndexedList;
import com.rd.bean.UserInfo;
import com.rd.common.ImageUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.common.UpdateDownloader;
import com.rd.widget.sign.SignUtil;
import com.rd.widget.sign.SignUtil.SignCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 签章文档列表
 */
public class SignatureActivity extends PageListWidget {
	/**
	 * Folder passed to storage_files and storage_upload; empty when the "path" extra is missing.
	 */
	String _path = "";// 文件路径
	/**
	 * Extension appended when the signed and uploaded local files are renamed.
	 */
	String _pathtype = "pdf";// 签章文档类型
	String _titleName = "签章";
	/**
	 * Title of the tapped row; it is the base of the signed file name and the local file removed
	 * after upload.
	 */
	String _openFileName = "";
	/**
	 * Directory of the downloaded file, set when signing succeeds; used by the upload rename and
	 * the delete cleanup.
	 */
	String parentPath = "";
	String delName = "";
	private SignUtil signature;

	@Override
	protected void setTitle() {
		setTitle(_titleName);
	}

	/**
	 * 根据id下载对应文件
	 * 
	 * @param id
	 * @param type
	 * @param rc
	 */
	private void download(String id, String type, ResultCallback rc) {
		UpdateDownloader downloader = UpdateDownloader.getInstance();
		downloader.download(this, id, type, ApiClient.getFileDownloadURL(id),
				rc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected HashMap getItemData(Object obj) {
		FileItem2 fileItem = (FileItem2) obj;
		HashMap<String, Object> map = null;
		// Only PDF items get a row map; any other type yields null.
		if (ImageUtil.isPdf(fileItem.getType())) {
			map = new HashMap<String, Object>();
			map.put("id", fileItem.getId());
			map.put("title", fileItem.getName());
			map.put("type", fileItem.getType());
			map.put("alert", R.drawable.icon_doc);
			map.put("remark", fileItem.getSize());
			map.put("date", fileItem.getDate());
			map.put("icon", R.drawable.ic_type_pdf);
		}
		return map;
	}

	@Override
	protected IndexedList getDataFromServer(AppContext ac, int page,
			int pageSize) throws AppException {
		return ApiClient.storage_files(ac, "", _path, page, pageSize);
	}

	@Override
	protected SimpleAdapter getListAdapter(AppContext ac, ArrayList data) {
		return new SimpleAdapter(ac, data, R.layout.list_item_subcatalog_type,
				new String[] { "title", "icon", "remark", "date" }, new int[] {
						R.id.file_item_type_name, R.id.file_item_type_icon,
						R.id.file_item_significance,
						R.id.file_item_opreate_date });
	}

	/**
	 * 签章
	 */
	final void signature(String path) {
		// A return of -1 reports that the document could not be opened; otherwise the callback
		// later reports what=1 after signing or -1 on an open failure.
		switch (signature.openPDFFile(path, new SignCallback() {

			@Override
			public void callback(int what, String path) {
				try {
					switch (what) {
					case 1:// 成功
						MessageUtils.showToast(getApplicationContext(), "签章成功！");
						UserInfo info = AppContextAttachForStart
								.getInstance().getLoginInfo(_context);
						File file = new File(path);
						parentPath = file.getParent();
						String fileName = "";
						// Strips the extension, e.g. "report.pdf" gives "report"; a name with no
						// dot, or ending in a dot, leaves fileName empty.
						if (_openFileName != null && _openFileName.length() > 0) {
							int index = _openFileName.lastIndexOf(".");
							if (index > -1 && index < _openFileName.length() - 1) {
								fileName = _openFileName.substring(0, index);
							}
						}
						// The nickname is added inside a " (... 签章)" suffix. With nick "Li",
						// "report" becomes "report (Li 签章)" and "report (Wang 签章)" becomes "report
						// (Wang Li 签章)". A name whose suffix already holds "Li" is kept.
						int parenthesesStart = fileName.lastIndexOf(" (");
						int parenthesesEnd = fileName.lastIndexOf(" 签章)");

						int account = fileName.lastIndexOf(info.getNick());// 账号
						String newName = "";
						// When the " 签章)" marker is missing, parenthesesEnd is -1, so the else
						// branch builds a fresh suffix.
						if (parenthesesStart < parenthesesEnd) {
							String newfileName = fileName;
							// 签章中有当前用信息
							if (account > parenthesesStart
									&& account < parenthesesEnd) {

							} else {
								newfileName = fileName.replace(" 签章)", " "
										+ info.getNick() + " 签章)");
							}
							newName = parentPath + File.separator + newfileName
									+ "." + _pathtype;
						} else {
							newName = parentPath + File.separator + fileName
									+ " (" + info.getNick() + " 签章)" + "."
									+ _pathtype;
						}

						// Removes an earlier file with the target name so the rename is not
						// blocked by it.
						File newFile = new File(newName);
						if (newFile.exists())
							newFile.delete();
						file.renameTo(newFile);
						upLoad(newFile);
						break;
					case -1:// 打开文档失败
						MessageUtils.showToast(getApplicationContext(),
								"打开文档失败！");
						break;
					}

				} catch (Exception e) {
					MessageUtils.showToast(getApplicationContext(),
							AppException.getMsg(e));
				}
			}
		})) {
		case -1:// 打开文档失败
			MessageUtils.showToast(getApplicationContext(), "打开文档失败！");
			break;
		}

	}

	/**
	 * 上传文档
	 */
	final void upLoad(final File fileTemp) {
		// The upload runs by reflection on ApiContract with the context, folder and signed file,
		// behind a loading indicator.
		String methodName = "storage_upload";
		Object[] paramsValues = { _context, _path, fileTemp };
		ResultCallback callback = new ResultCallback() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					try {
						// The result is taken as the uploaded file's new name; the local copy is
						// renamed to it plus the extension.
						String newPath = (String) result;
						File newFile = new File(parentPath + File.separator
								+ newPath + "." + _pathtype);
						fileTemp.renameTo(newFile);
					} catch (Exception e) {
					}
					// After upload the opened item is deleted: delItemId was set in onItemClicked,
					// and delName names the local download to remove.
					delName = _openFileName;
					delete();
					MessageUtils.showToast(_context, "上传成功");
				}
			}
		};
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				methodName, paramsValues, callback);
	}

	/**
	 * Created on the first delete() call; the server call runs on TaskExecutor and posts its
	 * outcome here.
	 */
	Handler deleteHandler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void delete() {
		if (deleteHandler == null) {
			deleteHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// arg1 1 means the server delete worked; any other value carries an error text
					// in obj.
					if (msg.arg1 == 1) {
						// The list reloads only when it held items.
						if (source != null && !source.isEmpty()) {
							source.clear();
							listItemAdapter.notifyDataSetChanged();
							loadData();
						}
						if (mMode != null) {
							mMode.finish();
						}
						try {
							if (parentPath != null
									&& !"".equalsIgnoreCase(parentPath)) {
								File oldFile = null;
								if (delName != null) {
									oldFile = new File(parentPath
											+ File.separator + delName);
								}
								// The local copies removed are the file named delName and the file
								// named after delItemId with the extension.
								File itemFile = new File(parentPath
										+ File.separator + delItemId + "."
										+ _pathtype);
								if (oldFile != null
										&& oldFile.exists()) {
									oldFile.delete();
								}
								if (itemFile != null && itemFile.exists()) {
									itemFile.delete();
								}
							}
						} catch (Exception e) {
						}
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}
				}
			};
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// delItemId comes from onItemLongClicked or onItemClicked, whichever ran last.
					ApiClient.storage_delete(_context, delItemId);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = delPosition;
					deleteHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = AppException.getMsg(e);
					deleteHandler.sendMessage(msg);
				}
			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so _path and _titleName already hold their
		// values when the base class runs.
		_path = this.getIntent().getStringExtra("path");
		if (_path == null)
			_path = "";
		String title = this.getIntent().getStringExtra("title");
		if (title != null)
			_titleName = title;
		super.onCreate(savedInstanceState);
		_list.setDivider(null);
		// signature() needs this service running; it is ended in onDestroy.
		signature = new SignUtil();
		signature.startService(_context);
	}

	@Override
	protected void onDestroy() {
		try {
			if (signature != null)
				signature.endService();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onItemLongClicked(AdapterView parent, View view, int position,
			long id) {
		// A long press stores the item's id, title and position for the delete action mode.
		Map map = (Map) parent.getItemAtPosition(position);
		delItemId = map.get("id").toString();
		delName = map.get("title").toString();
		delPosition = position;
		mMode = startActionMode(new AnActionModeOfEpicProportions());
	}

	@Override
	protected void onItemClicked(View view, Map data) {
		try {
			_openFileName = data.get("title").toString();
			delItemId = data.get("id").toString();
			download(data.get("id").toString(), data.get("type").toString(),
					new ResultCallback() {
						@Override
						public void callBack(Object filePath) {
							try {
								// A null path means the download failed.
								if (filePath == null) {
									MessageUtils.showToast(
											getApplicationContext(), "未能成功下载文件！");
								} else {
									String path = (String) filePath;
									signature(path);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}
}
