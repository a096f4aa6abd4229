/*
 * Browses a folder tree held in remote storage, one page at a time. The user can open files,
 * return a chosen file to the caller, upload photos or files into the current folder, and delete
 * entries. Intent extras set the starting path, title, edit permission and pick mode. Navigation
 * lives in _path and the _parents stack, and the shared source list is rebuilt on each folder
 * change or upload. An upload runs menu item, then quota check, then an external activity with a
 * request code, then onActivityResult, which resolves a File (compressing images) and calls
 * storage_upload through ReflectionInvoker.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.Archive;
import com.rd.bean.FileItem2;
import com.rd.bean.IndexedList;
import com.rd.bean.MemberInfo;
import com.rd.common.FileDownloadManager;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.NeedAddYunpanDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件夹浏览与选择
 */
public class FileActivity extends PageListWidget {
	String _path = "";// 当前路径
	ArrayList<String> _parents = new ArrayList<String>();// 走过的上级路径
	String _pathtype = "";// 当前路径的类型
	String _titleName = "私人档案";// 当前路径的名称
	String _openFileName = "";// 所打开的文件名
	Boolean _canEdit = true;// 是否可编辑
	Handler registerViewHandler,deleteHandler;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell camera,
	 * gallery and file-picker results apart.
	 */
	int PICKFILE_RESULT_CODE = 2;
	int TAKE_PICTURE = 3;
	int SELECT_PHOTO = 4;
	/**
	 * Target file of the camera capture. It is set before the camera starts and kept in the saved
	 * instance state, so the path survives if the activity is recreated while the camera is open.
	 */
	Uri imageUri;
	public static final String IS_FILE_SELECTED = "isFileSelected";
	/**
	 * When true, clicking a file hands it back to the caller as the result instead of opening it.
	 */
	private boolean isFileSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The path, title and edit flag are all filled from the intent before super.onCreate runs.
		// A missing path becomes "", and a missing title keeps the "私人档案" default.
		_path = getIntent().getStringExtra("path");
		if (_path == null) {
			_path = "";
		}
		String titleName = getIntent().getStringExtra("title");
		if (titleName != null)
			_titleName = titleName;
		String canEdit = getIntent().getStringExtra("canEdit");
		// Only the exact string "false" turns editing off; a missing extra leaves editing on.
		if ("false".equals(canEdit)) {
			_canEdit = false;
		}
		_pathtype = getIntent().getStringExtra("pathtype");

		super.onCreate(savedInstanceState);
		// Restores the camera target so a TAKE_PICTURE result can still find its file after
		// recreation.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		_list.setDivider(null);
		isFileSelected = getIntent().getBooleanExtra(IS_FILE_SELECTED, false);
	}

	@Override
	protected void delete() {
		// The handler is built once and reused. On success (arg1 1) it removes the row at the
		// stored position, redraws the list and closes the action mode; otherwise it shows the
		// error text.
		if (deleteHandler == null)
			deleteHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						if (msg.arg1 == 1) {
							source.remove(Integer.parseInt(msg.obj.toString()));
							reloadData();
							mMode.finish();
						} else {
							MessageUtils.showToast(_context, (String) msg.obj);
						}
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			};
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// delItemId and delPosition are the values recorded by onItemLongClicked for
					// the row being deleted.
					ApiClient.storage_delete(_context, delItemId);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					// The position travels boxed in obj and is turned back into an int with
					// parseInt(toString()) in the handler.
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
	protected void setTitle() {
		setTitle(_titleName);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than the three known ones return without uploading. Any exception
		// along the way is only logged.
		if (requestCode > 0) {
			try {
				File file = null;
				if (requestCode == PICKFILE_RESULT_CODE) {
					if (data == null) {
						return;
					}

					// The URI path is first tried as a plain file path. If no such file exists,
					// the path is resolved through the media store instead.
					String p = data.getData().getPath();
					file = new File(p);
					if (!file.exists()) {
						p = getRealPathFromUri(this, data.getData());
						Uri uri = Uri.parse(p);
						file = new File(uri.getPath());
					}
				} else if (requestCode == TAKE_PICTURE) {
					Uri uri = imageUri;
					String path = imageUri.getPath();
					File f = new File(path);
					if (!f.exists()) {
						return;
					} else {
						// The photo is compressed in place, so the uploaded file is the
						// recompressed JPEG at the same path.
						compression(path, path);
					}
					file = new File(path);
				} else if (requestCode == SELECT_PHOTO) {
					if (data == null) {
						return;
					}
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					c.moveToFirst();

					int columnIndex = c.getColumnIndex(filePathColumn[0]);
					String p = c.getString(columnIndex);
					c.close();

					// The gallery image is recompressed into a new file named "screen" plus month,
					// day, hour and minute with ".jpg". The file goes under tempDirPath when
					// external storage is mounted; otherwise only the bare name is used.
					SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
					String pa = "screen" + sdf.format(Calendar.getInstance().getTime());
					String path = pa + ".jpg";
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String tempDirPath = ServerConfig.tempDirPath;
						File tempDir = new File(tempDirPath);
						if (!tempDir.exists()) {
							tempDir.mkdirs();
						}
						path = tempDirPath + path;
					}
					compression(p, path);
					file = new File(path);
				}else{
					return;
				}

				// 上传文件
				ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "storage_upload", new Object[] { _context, _path, file },
						new ResultCallback() {
							@Override
							public void callBack(Object _old) {
								try {

									// A null result counts as failure. On success the list is
									// cleared and reloaded from the server, and exceptions inside
									// the callback are ignored.
									if (_old == null) {
										MessageUtils.showToast(_context, "上传失败");
									} else {

										MessageUtils.showToast(_context, "上传成功");
										source.clear();
										// After an upload into a non-root folder whose id is
										// shorter than 10 characters, a folder row with id _path,
										// named _titleName and labelled "上一级", is put back at the
										// top before reloading.
										if (!_path.equals("")) {
											if (_path.length() < 10) {
												FileItem2 item = new FileItem2();
												item.setId(_path);
												item.setName(_titleName);
												item.setSize("上一级");
												item.setDate("");
												item.setType("folder");
												source.add(getItemData(item));
											}
										}
										reloadData();

									}
								} catch (Exception e) {
								}

							}
						});
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	/** 压缩图片大小 */
	private void compression(String oldPath, String newPath) {
		// Picks a sample size from the image bounds and re-encodes the image as JPEG at quality
		// 70. For example, a 3000x2000 image gives ceil(3000/1000)=3 and ceil(2000/1000)=2, so
		// inSampleSize becomes the larger value, 3. The decoder may round that down to a power of
		// two. Images at most 1000 on both sides get 1 and 1, so no sampling is applied.
		try {
			int baseSize = 1000;
			BitmapFactory.Options dbfo = new BitmapFactory.Options();
			// The first decode reads only the dimensions, without allocating pixels.
			dbfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(oldPath, dbfo);

			int xsize = (int) Math.ceil((float) dbfo.outHeight / baseSize);
			int ysize = (int) Math.ceil((float) dbfo.outWidth / baseSize);
			if (xsize > 1 || ysize > 1) {
				if (xsize > ysize) {
					dbfo.inSampleSize = xsize;
				} else {
					dbfo.inSampleSize = ysize;
				}
			}
			// Switches back to a full decode so the second call returns a real bitmap with the
			// chosen sample size.
			dbfo.inJustDecodeBounds = false;

			// 生成原图位图对象并进行压缩处理
			Bitmap srcBitmap = BitmapFactory.decodeFile(oldPath, dbfo);

			// 生成压缩后位图输出的字节流
			ByteArrayOutputStream dstStream = new ByteArrayOutputStream();
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, 70, dstStream);

			// 存储字节流到指定目录下
			File dstFile = new File(newPath);
			// The whole compressed output is held in memory and then written in one go, replacing
			// what was at newPath. This is why oldPath and newPath may be the same file.
			dstFile.createNewFile();
			FileOutputStream dstFileStream = new FileOutputStream(dstFile);
			try {
				dstFileStream.write(dstStream.toByteArray());
			} finally {
				dstFileStream.close();
			}
		} catch (FileNotFoundException e) {
			LogUtil.logException(e);
		} catch (IOException e) {
			LogUtil.logException(e);
		}
	}

	/** 从Content转换成文件路径 */
	@SuppressLint("NewApi")
	public static String getRealPathFromUri(Activity context, Uri contentUri) {
		// Returns the filesystem path behind a content URI, or "" if any step throws.
		String result = "";
		try {

			int sdk = ToastUtil.getSdkInt();
			if (sdk >= 19) {// andorid4.4
				boolean isKitKat = DocumentsContract.isDocumentUri(context, contentUri);
				if (isKitKat) {
					String id = DocumentsContract.getDocumentId(contentUri);
					String[] split = id.split(":");
					// The part after ':' in the document id is used as the _id in the external
					// media store table chosen by the part before ':'. An id without ':' throws
					// here, and the empty result is returned.
					String type = split[1];

					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					// The document id prefix picks the media table. For example, "video:42"
					// queries the Video table for _id 42. Prefixes other than image, video and
					// audio fall back to the generic external files table.
					if ("video".equals(split[0])) {
						uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(split[0])) {
						uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					} else if (!"image".equals(split[0])) {
						uri = MediaStore.Files.getContentUri("external");
					}
					String selection = "_id=?";
					String[] selectionArgs = { type };
					String column = "_data";
					String[] projection = { column };
					Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (cursor.moveToFirst()) {
						result = cursor.getString(columnIndex);
					}
					cursor.close();
				} else {
					// Non-document URIs on newer systems, and every URI on older ones, are queried
					// directly for the DATA column of their first row.
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					result = cursor.getString(column_index);
					cursor.close();
				}
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
				cursor.close();
			}

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);

			cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the DATA column of the first row for a video content URI. Unlike getRealPathFromUri,
	 * any exception here reaches the caller.
	 */
	public static String getVideoRealPathFromUri(Activity context, Uri contentUri) {
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The capture, image and file actions exist only when editing is allowed. Their titles are
		// matched literally in onOptionsItemSelected.
		if (_canEdit) {
			SubMenu sub = menu.addSubMenu("Action Item");
			sub.add("拍照");
			sub.add("图片");
			sub.add("文件");
			MenuItem subMenuItem = sub.getItem();
			subMenuItem.setIcon(R.drawable.icon_menu);
			subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getTitle().equals("拍照")) {
			// 判断云盘是否超出

			if (!needYunpan()) {
				// 创建文件夹如果不存在
				SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
				// Uses the same "screen" naming and temp folder as the gallery branch in
				// onActivityResult.
				String pa = "screen" + sdf.format(Calendar.getInstance().getTime());
				String path = pa + ".jpg";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String tempDirPath = ServerConfig.tempDirPath;
					File tempDir = new File(tempDirPath);
					if (!tempDir.exists()) {
						tempDir.mkdirs();
					}
					path = tempDirPath + path;
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new java.io.File(path);
				// EXTRA_OUTPUT makes the camera write the full image to this file. imageUri keeps
				// the same location for onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				imageUri = Uri.fromFile(file);
				startActivityForResult(intent, TAKE_PICTURE);
			}
		} else if (item.getTitle().equals("图片")) {
			// 判断云盘是否超出
			if (!needYunpan()) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PHOTO);
			}
		} else if (item.getTitle().equals("文件")) {
			// 判断云盘是否超出
			if (!needYunpan()) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*"); // The MIME data type filter
				try {
					// If no app can handle ACTION_GET_CONTENT, the exception is caught and the
					// user is asked to install a file browser.
					startActivityForResult(intent, PICKFILE_RESULT_CODE);
				} catch (Exception e) {
					MessageUtils.showToast(_context, "您的设备无法直接打开文件夹，请先安装ES文件浏览器");
				}
			}
		}

		return true;
	}

	/** 当云盘超出时提示 */
	private boolean needYunpan() {
		// Returns true after showing the storage dialog when the member is not at max level and
		// max minus now is below 5000. For example, max 100000 and now 96000 leave 4000, which
		// blocks the action. At max level this always returns false.
		MemberInfo mem = MemberInfo.getInstance();
		if (!mem.isMaxLevel()) {
			if (mem.getMax() - mem.getNow() < 5000) {
				NeedAddYunpanDialog dialog = new NeedAddYunpanDialog();
				dialog.show(this);
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IndexedList getDataFromServer(AppContext context, int pageIndex, int pageSize) throws AppException {
		// Fetches one page of the folder in _path. Changing _path and then calling loadData
		// therefore switches the listing.
		return ApiClient.storage_files(context, "", _path, pageIndex, pageSize);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected SimpleAdapter getListAdapter(AppContext _context, ArrayList itemList) {
		// Copies the rows into a new list and binds their title, icon, remark and date keys to the
		// file_item views.
		ArrayList data = new ArrayList();
		for (Iterator<HashMap> iterator = itemList.iterator(); iterator.hasNext();) {
			HashMap item = iterator.next();
			data.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(_context, data, R.layout.file_item, new String[] { "title", "icon", "remark", "date" }, new int[] {
				R.id.file_title, R.id.file_icon, R.id.file_remark, R.id.file_date });

		return adapter;
	}

	@Override
	protected HashMap getItemData(Object item) {
		// Builds one row map; the size string is shown as the remark.
		FileItem2 message = (FileItem2) item;
		HashMap map = new HashMap();
		map.put("id", message.getId());
		map.put("title", message.getName());
		map.put("type", message.getType());
		map.put("alert", R.drawable.alertmark);
		map.put("remark", message.getSize());
		map.put("date", message.getDate());

		if ("folder".equals(message.getType())) {
			map.put("icon", R.drawable.open_folder);
		} else {
			map.put("icon", R.drawable.open_folder);
		}

		// Every non-folder row is also recorded locally through Archive.createFile each time its
		// map is built. SQL errors are only logged.
		if (!"folder".equals(message.getType())) {
			saveTodb(message.getId(), message.getName(), "", message.getDate(), message.getType());
		}

		return map;
	}

	private void saveTodb(String id, String ArchiveName, String accessory, String visitDate, String remark) {
		try {
			Archive.createFile(_context, id, ArchiveName, accessory, visitDate, remark);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}

	private void downloadAndOpen(String attachId, String name) {
		FileDownloadManager.getInstance().downloadFile(this, attachId, name, ApiClient.getFileDownloadURL(attachId));
	}

	// 注册
	@SuppressLint("HandlerLeak")
	private void register(final String attachmentId) {
		if (registerViewHandler == null)
			registerViewHandler = new Handler() {
				public void handleMessage(Message msg) {

					dialog.dismiss();
					if (msg.arg1 == 1) {
						JsonNode node = (JsonNode) msg.obj;
						String resultType = node.get("type").asText();
						if ("web".equals(resultType)) {

							String resultObject = node.get("obj").asText();// 服务器上存放路径
							String viewURL = ApiClient.getViewAttachmentURL(_context, resultObject);
							Intent intent2 = new Intent(_context, WebViewActivity.class);
							intent2.putExtra("url", viewURL);
							intent2.putExtra("Title", _openFileName);
							startActivity(intent2);
							return;
						} else if ("pic".equals(resultType)) {
							ArrayList list = new ArrayList();
							JsonNode _picNode = node.get("obj");
							for (JsonNode child : _picNode.getElements()) {
								list.add(child.asText());
							}

							Intent intent2 = new Intent(_context, NetImageViewActivity.class);
							intent2.putExtra("url", list);
							startActivity(intent2);
							return;
						}
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}

				}
			};

		dialog = ProgressDialog.show(this, "", "正在打开文件...", true);

		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					JsonNode node = ApiClient.registerViewAttachment_v2(_context, attachmentId, _openFileName, "", true);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = node;
					registerViewHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					registerViewHandler.sendMessage(msg);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onItemClicked(View view, Map map) {

		try {
			// Entering a folder keeps the current _path as its parent; clicking the "上一级" entry
			// goes back to that parent and drops it. A folder with a parent gets a "上一级" entry
			// whose id is that parent, so clicking it walks back one level; the folder the screen
			// opened at has none.
			if ("folder".equals(map.get("type").toString())) {
				source.clear();
				String _id = map.get("id").toString();

				// Trace: at "" open folder a, so _parents is [""], a back row with id "" is added,
				// and _path becomes a. Open b, so _parents is ["", a] and the back row id is a.
				// Clicking back pops to [""], adds a back row with id "", and sets _path to a.
				// Clicking back again empties the stack, adds no back row, and returns to "".
				if ("上一级".equals(map.get("title").toString())) {
					_parents.remove(_parents.size() - 1);
				} else {
					_parents.add(_path);
				}
				if (!_parents.isEmpty()) {
					FileItem2 item = new FileItem2();
					item.setId(_parents.get(_parents.size() - 1));
					item.setName("上一级");
					item.setSize("---");
					item.setDate("");
					item.setType("folder");
					source.add(getItemData(item));

				}

				// The clicked row's id becomes the new path, whether it is a real folder or the
				// back row.
				_path = _id;
				String itempath = map.get("title").toString();
				// Going back always resets the title to "私人档案", not to the parent folder's name.
				if (!"上一级".equals(itempath)) {
					_titleName = map.get("title").toString();
				} else {
					_titleName = "私人档案";
				}
				loadData();
				setTitle();
			} else {
				// In pick mode a file is returned to the caller; otherwise it is downloaded and
				// opened. Any exception in this handler, such as a missing map key, is ignored.
				if (isFileSelected) {
					selectedItem(map);
				} else {
					_openFileName = map.get("title").toString();
					downloadAndOpen(map.get("id").toString(), map.get("type").toString());
				}
			}
		} catch (Exception e) {
		}
	}

	private void selectedItem(Map map) {
		// The result carries the title, id and type of the file. onBackPressed then closes the
		// screen so the caller receives RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("title", map.get("title").toString());
		intent.putExtra("id", map.get("id").toString());
		intent.putExtra("type", map.get("type").toString());
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onItemLongClicked(AdapterView _adapterView, View v, int position, long id) {
		// Records the row's id and position, which delete() reads later, and then starts the
		// action mode.
		Map map = (Map) _adapterView.getItemAtPosition(position);
		delItemId = map.get("id").toString();
		delPosition = position;
		mMode = startActionMode(new AnActionModeOfEpicProportions());
	}
}
