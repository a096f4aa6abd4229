/*
 * Browses a cloud-storage folder tree: the user's own space, or a group's space addressed by
 * AppContextAttach's otherSideId when the intent carries a non-blank "qunmode". loadData fetches a
 * folder's list through FileApi, stores it in the static cache under the folder id, hands it to
 * the CloudStorageAdapter and calls changeTileView to push a breadcrumb tile. Tile clicks and
 * onBackPressed pop tiles and redisplay lists straight from the cache without refetching.
 * current_item names the folder on screen, and the create, rename, delete, move and upload
 * callbacks edit its cached list in place. Multi-select actions read the adapter's static
 * checkItems map, and their success callbacks clear it.
 */
package com.norletor.ui.cloudstorage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.DownloadCallback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.file.FileApi;
import com.norletor.core.file.FileInfo;
import com.norletor.core.file2.FileOpener;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.ui.cloudstorage.adapter.CloudStorageAdapter;
import com.norletor.ui.commonActivity.SolidViewActivity;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.ActivityLauncher;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenQunFile;
import com.rd.actions.OpenQunHistory;
import com.rd.actions.OpenVideo;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.yun2win.MainActivity;
import com.uvchip.files.FileItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewFileActivity extends BaseSherlockActivity {
	/**
	 * Intent extra that onCreate reads once and then removes from the intent. Any value other than
	 * the two constants below is reset to blank, and a blank value is what lets item clicks open
	 * groups, notes and histories.
	 */
	public static final String ACTION_DOING_KEY = "ACTION_DOGING";
	public static final String ACTION_DOING_VALUE_EXCHANGE = "exchange_default";
	public static final String ACTION_DOING_VALUE_EXCHANGE_SECREST = "exchange_secret";
	/**
	 * Key under which the one selected FileInfo is returned to the caller by the
	 * share_qunfile_group button before this screen finishes.
	 */
	public static final String ACTION_RETURN_MAG = "ACTION_RETURN_MAG";
	/**
	 * Set by the pull-to-refresh listener, which ignores new pulls while it is true. It makes
	 * loadData skip the cache and keep the list visible, and every loadData completion resets it
	 * to false.
	 */
	boolean isRefresh = false;
	/**
	 * Passed as the page size with offset 0, so each fetch asks for a whole folder in a single
	 * page.
	 */
	private int pageSize = Integer.MAX_VALUE;
	PullToRefreshListView lv;
	CloudStorageAdapter adapter;
	/**
	 * Type-filter labels, filled by setFileType and read by FileTypeAdapter by position.
	 */
	List filetypeList;
	FileTypeAdapter fileTypeAdapter;
	ListView lv_file_type;
	TextView tv_type;
	ImageView iv_type_img;
	private View v_type;
	RelativeLayout rl_wiki;
	View v_wiki_devider;
	LinearLayout ll_notice;
	private LinearLayout ll_qunfile_other;
	/**
	 * Folder whose contents are shown. It is set by changeTileView, tile clicks and onBackPressed.
	 * The mutation callbacks read its id when the reply arrives and use it as the cache key for
	 * the list they edit.
	 */
	FileInfo current_item;
	/**
	 * Label of the chosen type filter, starting at the first entry that setFileType adds. It is
	 * static, so it keeps its value across instances of this screen in the same process.
	 */
	static String curfiletype = "全部";
	View progressBar;
	LinearLayout layout_file_folder;
	/**
	 * Breadcrumb tiles in the same order as the children of layout_file_folder. Index 0 is the
	 * root tile, and each tile's tag is the FileInfo it reopens.
	 */
	List viewList = new ArrayList();
	public AppContext appContext;
	/**
	 * Maps a folder id to its List of FileInfo. onCreate replaces it with a new map. The lists are
	 * the same objects handed to the adapter, so in-place edits show up after
	 * notifyDataSetChanged.
	 */
	static HashMap cache;
	ProgressDialog dialog;
	Dialog imageDialog;
	View imageDialogView;
	PhotoView imageDialogImageView;
	TextView imageDialogDownloadButton;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them.
	 */
	private final int PICKFILE_RESULT_CODE = 1;
	private final int MOVEFILE_RESULT_CODE = 2;
	/**
	 * Adapter for the type-filter list. It paints the row whose label matches curfiletype in one
	 * color and every other row in another.
	 */
	class FileTypeAdapter extends BaseAdapter {
		class HoldView {
			TextView tv_name;
			ImageView iv_choose;
		}

		@Override
		public int getCount() {
			return filetypeList == null ? 0 : filetypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return filetypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView view;
			if (convertView == null) {
				view = new HoldView();
				convertView = LayoutInflater.from(appContext).inflate(
						R.layout.file_type_item, null);
				view.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				view.iv_choose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				convertView.setTag(view);
			} else {
				view = (HoldView) convertView.getTag();
			}
			// The test is endsWith, not equals: a row is highlighted when curfiletype ends with
			// that row's label. With the labels from setFileType, choosing "pdf" highlights only
			// the pdf row.
			if (curfiletype.endsWith((String) filetypeList.get(position))) {
				convertView.setBackgroundColor(Color.parseColor("#1cc09f"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#2e3f4f"));
			}
			view.tv_name.setText((String) filetypeList.get(position));
			return convertView;
		}

	}

	/**
	 * Hands the static folder cache to other screens as a plain Object, so callers must cast it.
	 */
	public static Object getCache() {
		return cache;
	}

	/**
	 * Exposes the adapter's static selection map as a plain Object, so callers must cast it.
	 */
	public static Object getCheckItems() {
		return CloudStorageAdapter.checkItems;
	}

	/**
	 * Blank unless onCreate accepted one of the two exchange values. onCreateOptionsMenu and the
	 * item-click handler branch on it.
	 */
	String doing = "";
	/**
	 * A blank value means personal storage. Any other value switches FileApi calls to the variants
	 * that take otherSideId, and "wiki_qunfile" also hides the breadcrumb bar at start.
	 */
	String qunmode = "";
	/**
	 * Group used by history, group-file and 3D/DICOM viewer launches. onCreate sets it from the
	 * intent, and opening a "Qun" entry overwrites it.
	 */
	String qunid;
	String qunname;
	/**
	 * Field of the most recent builderDialog. The positive-button listeners in createFile and
	 * reNameFile read it, so it must be the field of the dialog being confirmed.
	 */
	EditText input;
	/**
	 * Reset to true when the root breadcrumb tile is tapped, and set to false when a folder is
	 * opened from the list.
	 */
	boolean wikibool = true;

	/**
	 * Builds a one-line text dialog and stores the field in input. The negative button has a null
	 * listener, so it only dismisses. The positive button runs onclick, which reads input itself.
	 */
	private void builderDialog(String title, String message,
			DialogInterface.OnClickListener onclick) {
		// 创建一个EditText的对象
		input = new EditText(this);
		input.setMaxEms(12);
		input.setMaxLines(1);
		input.setHint(message);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		// showSoftInput runs on the Timer's own thread 500 ms after scheduling, which is after
		// textDialog.show() below has put the field on screen.
		Timer timer = new Timer();// 弹出软键盘
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) input
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input, 0);
			}
		}, 500);
		AlertDialog.Builder textDialog = new AlertDialog.Builder(this);
		textDialog.setTitle(title).setView(input).setNegativeButton("取消", null);
		textDialog.setPositiveButton("确定", onclick);
		textDialog.show();

	}

	/**
	 * Appends a tile only when fileInfo is not equal to current_item, so a refresh of the shown
	 * folder adds no duplicate. The first load starts with current_item null and adds the root
	 * tile. Opening A then B from the root gives tiles [root, A, B].
	 */
	final void changeTileView(final FileInfo fileInfo) {
		if (current_item == null || !current_item.equals(fileInfo)) {
			TextView tile = (TextView) LayoutInflater.from(NewFileActivity.this)
					.inflate(R.layout.view_file_folder_tile, null);
			tile.setText(fileInfo.getName());

			tile.setTag(fileInfo);
			// 设置点击事件
			tile.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// This only acts when the tapped tile is not the last one. It keeps tiles
					// 0..pos and rebuilds the bar from them. For example, tapping A in [root, A,
					// B] leaves [root, A] and shows A's cached list.
					if (viewList.lastIndexOf(view) != viewList.size() - 1) {
						List<View> viewLists = new ArrayList<View>();
						int pos = viewList.indexOf(view);
						for (int i = 0; i <= pos; i++) {
							View View = (View) viewList.get(i);
							viewLists.add(View);
						}
						layout_file_folder.removeAllViews();
						for (View view2 : viewLists) {
							layout_file_folder.addView(view2);
						}
						viewList = viewLists;
						FileInfo item_local = (FileInfo) view.getTag();
						// The list comes from the cache, not from the server. The tile was added
						// by changeTileView after loadData had handled that folder.
						List<FileInfo> item_back = (List<FileInfo>) NewFileActivity.cache
								.get(item_local.getId());
						adapter.setData(item_back);
						String type = item_local.getType();
						// Note, group-chat and group lists use the hide model. loadData's cached
						// branch and onBackPressed apply the same rule.
						if ("NoteFolder".equals(type)
								|| "QunChatFolder".equals(type)
								|| "Qun".equals(type)) {
							adapter.setHideModel();
						} else {
							adapter.setNormalModel();
						}
						adapter.notifyDataSetChanged();
						current_item = item_local;
						// After truncation, the tapped tile sits at index 0 only if it was the
						// root tile. Going back to the root hides the breadcrumb bar and the wiki
						// row again.
						if (viewList.lastIndexOf(view) == 0) {
							wikibool = true;
							layout_file_folder.setVisibility(View.GONE);
							rl_wiki.setVisibility(View.GONE);
							v_wiki_devider.setVisibility(View.GONE);
						}
						if (ll_notice.getVisibility() == View.VISIBLE) {
							ll_notice.setVisibility(View.GONE);
						}
					}
				}
			});
			viewList.add(tile);
			layout_file_folder.addView(tile);
		}
		// This is updated even when no tile was added, so later edits target the folder just
		// loaded.
		current_item = fileInfo;
	}

	// 新建文件夹
	private void createFile() {
		// A blank name only shows a toast, and the dialog still closes. Otherwise a cancelable
		// progress dialog is shown and the folder is created in personal storage or in
		// otherSideId's storage. On success the parsed entry is inserted into current_item's
		// cached list, and a new list is created if none was cached.
		builderDialog("新建文件夹", "请输入文件夹名", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				try {
					String filename = input.getText().toString();
					if (CommonUtils.isBlank(filename)) {
						MessageUtils.showToastWithDuration(NewFileActivity.this, "文件名不能为空",
								Toast.LENGTH_SHORT);
					} else {
						dialog = ProgressDialog.show(NewFileActivity.this, "", "正在创建...", true, true);
						if (CommonUtils.isBlank(qunmode)) {
							FileApi.createFolder(current_item.getId(), filename,
									new JsonCallback() {
										@Override
										public void exec(String error,
												JsonNode data) {
											dialog.dismiss();
											if (CommonUtils.isBlank(error)) {
												Log.v("TAG", data.toString());
												try {
													FileInfo info = FileApi
															.parseFileInfo(data);
													List<FileInfo> newList = (List<FileInfo>) cache
															.get(current_item
																	.getId());
													if (newList == null) {
														newList = new ArrayList<FileInfo>();
													}
													// Index 0 puts the new folder at the top of the
													// list.
													newList.add(0, info);
													cache.put(current_item
															.getId(), newList);
													adapter.setData(newList);
													adapter.notifyDataSetChanged();
												} catch (Exception e) {
													LogUtil.logException(e);
												}
											} else {
												MessageUtils
														.showToastWithDuration(NewFileActivity.this,
																error, Toast.LENGTH_SHORT);
											}

										}
									});
						} else {
							FileApi.createFolderIn(
									AppContextAttach.getInstance().otherSideId,
									current_item.getId(), filename,
									new JsonCallback() {
										@Override
										public void exec(String error,
												JsonNode data) {
											dialog.dismiss();
											if (CommonUtils.isBlank(error)) {
												Log.v("TAG", data.toString());
												try {
													FileInfo info = FileApi
															.parseFileInfo(data);
													List<FileInfo> newList = (List<FileInfo>) cache
															.get(current_item
																	.getId());
													if (newList == null) {
														newList = new ArrayList<FileInfo>();
													}
													newList.add(0, info);
													cache.put(current_item
															.getId(), newList);
													adapter.setData(newList);
													adapter.notifyDataSetChanged();
												} catch (Exception e) {
													LogUtil.logException(e);
												}

											} else {
												MessageUtils
														.showToastWithDuration(NewFileActivity.this,
																error, Toast.LENGTH_SHORT);
											}

										}
									});
						}
					}
				} catch (Exception e) {
					// This catches anything thrown before the request is sent, such as a null
					// current_item, and shows a failure toast.
					MessageUtils.showToast(
							NewFileActivity.this,
							"查询失败！");
				}

			}
		});
	}

	/**
	 * Obtained in initView and used to post, update and cancel download notifications.
	 */
	NotificationManager manager = null;

	/**
	 * Maps a file id to its MyNotification. An entry means a download of that file is running, so
	 * downAndOpenFile refuses a second one until the entry is removed.
	 */
	HashMap mNotificationMap = new HashMap();

	/**
	 * Pairs a posted notification with the id it was posted under, so progress updates and cancel
	 * target the same one.
	 */
	class MyNotification {
		public Notification notification;
		public int id;
	}

	/**
	 * Posts a notification whose RemoteViews layout starts at 0 of 100 with "0KB/?KB". It
	 * registers the notification under the file id before posting, so onProgress can find it.
	 */
	private void createNotification(FileInfo item) {
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载 " + item.getName();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 设置上下文内容
		RemoteViews contentView = new RemoteViews(NewFileActivity.this.getPackageName(),
				R.layout.upload_notification);
		contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		contentView.setTextViewText(R.id.precent, "0KB/?KB");
		notification.contentView = contentView;
		MyNotification _notification = new MyNotification();
		_notification.notification = notification;
		// The cast keeps the low 32 bits of the current time in milliseconds, so the id can be
		// negative.
		_notification.id = (int) System.currentTimeMillis();
		mNotificationMap.put(item.getId(), _notification);
		manager.notify(_notification.id, notification);
	}

	/**
	 * The owner id is the login uid in personal mode and otherSideId in group mode, and the local
	 * name is the file id plus its extension. On completion the file is opened or the error is
	 * toasted. In both cases the notification is then cancelled and the map entry removed.
	 */
	final void downAndOpenFile(final FileInfo item) {
		MyNotification _notifi = (MyNotification) mNotificationMap.get(item
				.getId());
		if (_notifi != null) {
			MessageUtils.showToastWithDuration(NewFileActivity.this, "正在下载中..",
					Toast.LENGTH_SHORT);
			return;
		}

		createNotification(item);

		FileOpener.sendFile(
				CommonUtils.isBlank(qunmode) ? LoginUtil.getLoginUid2()
						: AppContextAttach.getInstance().otherSideId, item
						.getId(), item.getId() + item.getExt(),
				AppContext.getAppContext(), new DownloadCallback() {

					public void exec(String error, File file) {
						if (!CommonUtils.isBlank(error)) {
							MessageUtils
									.showToastWithDuration(NewFileActivity.this, error,
											Toast.LENGTH_SHORT);
						} else {
							openFile(file, item.getExt());
						}
						// Cleanup runs on a low-priority task after a 50 ms sleep. Until the entry
						// is removed, onProgress can still update the notification and a repeated
						// tap still shows the in-progress toast.
						TaskExecutor.getInstance().executeLowPriority(
								new Runnable() {
									public void run() {
										try {
											Thread.sleep(50L);// 稍等
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										manager.cancel((((MyNotification) mNotificationMap
												.get(item.getId())).id));
										mNotificationMap.remove(item.getId());
									}
								});
					}

					// The untyped callback casts data to File and forwards it to the typed
					// overload above.
					public void exec(String error, Object data) {
						exec(error,(File)data);
					}

					@Override
					public void onProgress(int count, int current) {
						if (null == item
								|| (MyNotification) mNotificationMap.get(item
										.getId()) == null) {
							return;
						}

						if (current != 0) {
							((MyNotification) mNotificationMap.get(item.getId())).notification.contentView
									.setProgressBar(R.id.progressBar, 100, (int) ((long) count
											* 100 / current), false);
							((MyNotification) mNotificationMap.get(item.getId())).notification.contentView
									.setTextViewText(R.id.precent, ""
											+ count / 1024 + "KB/" + current
											/ 1024 + "KB");
							manager.notify(
									((MyNotification) mNotificationMap.get(item
											.getId())).id,
									((MyNotification) mNotificationMap
											.get(item.getId())).notification);
						}
					}
				});
	}

	// 打开文件
	final void openFile(File file, String ext) {
		FileOpener.openPath(file.getAbsolutePath());
	}

	// 重命名
	private void reNameFile(final FileInfo item, final int position) {

		builderDialog("重命名", "请输入新文件夹名",
				new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						String rename = input.getText().toString().trim();
						if (CommonUtils.isBlank(rename)) {
							MessageUtils.showToastWithDuration(NewFileActivity.this, "文件名不能为空",
									Toast.LENGTH_SHORT);
						} else {
							if (!rename.equals(item.getName())) {
								dialog = ProgressDialog.show(NewFileActivity.this, "",
										"正在修改...", true, true);
								if (CommonUtils.isBlank(qunmode)) {
									FileApi.renameFile(item.getId(), rename,
											new JsonCallback() {

												@Override
												public void exec(String error,
														JsonNode data) {
													dialog.dismiss();
													if (CommonUtils
															.isBlank(error)) {
														List<FileInfo> dd = (List<FileInfo>) cache
																.get(current_item
																		.getId());
														FileInfo fileInfo = dd
																.get(position);
														fileInfo.setName(rename);
														adapter.setData(dd);
														adapter.notifyDataSetChanged();
													} else {
														MessageUtils
																.showToastWithDuration(NewFileActivity.this,
																		error,
																		Toast.LENGTH_SHORT);
													}

												}
											});
								} else {
									FileApi.renameFileForUser(
											AppContextAttach.getInstance().otherSideId,
											item.getId(), rename,
											new JsonCallback() {

												@Override
												public void exec(String error,
														JsonNode data) {
													dialog.dismiss();
													if (CommonUtils
															.isBlank(error)) {
														List<FileInfo> dd = (List<FileInfo>) cache
																.get(current_item
																		.getId());
														FileInfo fileInfo = dd
																.get(position);
														fileInfo.setName(rename);
														adapter.setData(dd);
														adapter.notifyDataSetChanged();
													} else {
														MessageUtils
																.showToastWithDuration(NewFileActivity.this,
																		error,
																		Toast.LENGTH_SHORT);
													}

												}
											});
								}
							}
						}
					}
				});
	}

	/**
	 * Only previewable names are shared. An office file needs a converted DocumentHtml5, taken
	 * from the item or the local store. Without one, the file is shared in-app only and the
	 * conversion is fetched for a later try. With one, a public link is requested and offered by
	 * SMS. Other previewable files go straight to shareOnlyLyy, and non-previewable ones do
	 * nothing.
	 */
	private void share(final FileInfo item) {
		if (ImageUtil.isPreviewable(item.getName())) {
			if (ImageUtil.isOfficeFile(item.getName())) {
				DocumentHtml5 documentHtml5 = item.getDocument();
				if (documentHtml5 == null) {
					documentHtml5 = DocumentHtml5.getLocal(LoginUtil.getLoginUid2(),
							item.getId());
				}
				if (documentHtml5 == null) {
					ToastUtil.showErrorToast(NewFileActivity.this, "正在转档，只能分享到理约云！");
					shareOnlyLyy(item);
					DocumentHtml5.getDocumentHtml5(LoginUtil.getLoginUid2(),
							item.getId(), new ObjectCallback() {

								public void back(final DocumentHtml5 html) {
									if (html != null) {
										html.setOwnerId(LoginUtil.getLoginUid2());
										item.setDocument(html);
										ToastUtil.showErrorToast(AppContext.getAppContext(),
												item.getName() + "可以分享了...");

										// The document is saved on a low-priority task. If its
										// file id differs from the item's, the id is overwritten
										// and the document is saved a second time.
										TaskExecutor.getInstance().executeLowPriority(
												new Runnable() {

													@Override
													public void run() {
														DocumentHtml5.save(html);
														if (!item.getId().equals(
																html.getFileid())) {
															html.setFileid(item.getId());
															DocumentHtml5.save(html);
														}
													}
												});
									}
								}

								@Override
								public void back(Object data) {
									back((DocumentHtml5) data);
								}

								@Override
								public void err(String error) {
								}
							});
				} else {
					item.setDocument(documentHtml5);
					// The link expires three days from now, formatted as yyyy-MM-dd HH:mm:ss for
					// createFileUrl.
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, 3);
					String validate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(cal.getTime());
					ToastUtil.showErrorToast(NewFileActivity.this, "正在请求分享，请稍后...");
					FileApi.createFileUrl(LoginUtil.getLoginUid2(), item.getId(),
							validate, "", new ObjectCallback() {
								@Override
								public void back(Object data) {
									back((String) data);
								}

								public void back(String url) {

									DocumentHtml5 documentHtml5 = item
											.getDocument();
									LogUtil.logError("back : " + url);
									ShareContent shareContent = new ShareContent(
											item.getName(),
											"[点击查看，免下载]",
											documentHtml5.getPic(), url, "",
											"[点击查看，免下载]",
											getMessageModule(item),
											LoginUtil.getLoginNickname());
									List<ShareType> types = new ArrayList<ShareType>();
									types.add(ShareType.sms);
									new ShareDialog(NewFileActivity.this,
											shareContent, "", types).show();
								}

								@Override
								public void err(String error) {
									// If the link request fails, the file is still shared in-app
									// through the contact chooser.
									shareOnlyLyy(item);
								}
							});
				}
			} else {
				shareOnlyLyy(item);
			}

		}
	}

	/**
	 * Opens the contact chooser in "sendmsg" mode with a message built by getMessageModule.
	 */
	final void shareOnlyLyy(FileInfo item) {
		Intent intent = new Intent(NewFileActivity.this, ContactorChooserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("oper", "sendmsg");
		bundle.putSerializable("msg", getMessageModule(item));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Picks the message type from the file name, testing image, then video, then audio, and
	 * otherwise plain file. If createMessageModel throws IOException, the result is null and
	 * callers pass that null on.
	 */
	final MessageModel getMessageModule(FileInfo item) {
		String message = LoginUtil.getLoginNickname() + "分享给您一份文件.";
		String filename = item.getName();
		String filesize = item.getSize();
		String type = ImageUtil.isImagePath(filename) ? MessageType.PureImage
				: ImageUtil.isVideoPath(filename) ? MessageType.PureVideo
						: ImageUtil.isAudioPath(filename) ? MessageType.PureAudio
								: MessageType.PureFile;
		MessageModel result = null;
		try {
			result = SendUtil.createMessageModel(AppContext.getAppContext(), type,
					message, filename, filesize, item.getId(), "",
					Boolean.valueOf(false), "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 移动
	private void moveFile() {
		// Does nothing without a selection. The chosen target comes back in onActivityResult under
		// MOVEFILE_RESULT_CODE, which moves the checked items.
		if (!adapter.isNoCheck()) {
			Intent in = new Intent(NewFileActivity.this, MoveFileActivity.class);
			if (!CommonUtils.isBlank(qunmode)) {
				in.putExtra("qunmode", "qunfile");
			}
			startActivityForResult(in, MOVEFILE_RESULT_CODE);
		}

	}

	// 删除
	final void deleteFile() {
		// filemap is the live selection map, not a copy, and the success callback reads it again.
		// The callback removes the checked entries from current_item's cached list by equals,
		// clears the selection and leaves check mode. If nothing was cached, it edits a new list
		// that is not stored.
		HashMap<Integer, FileInfo> filemap = CloudStorageAdapter.checkItems;
		if (!adapter.isNoCheck()) {
			// 多选
			StringBuilder fileids = new StringBuilder("");
			Set<Map.Entry<Integer, FileInfo>> entrys = filemap.entrySet();
			for (Map.Entry<Integer, FileInfo> entry : entrys) {
				FileInfo fileinfo = entry.getValue();
				fileids.append(fileinfo.getId() + ",");
			}
			String fileidlist = fileids.toString();
			// This drops the trailing comma: ids a and b give "a,b," and then "a,b". It needs at
			// least one checked entry, because an empty builder would make substring(0, -1) throw.
			fileidlist = fileidlist.substring(0, fileidlist.length() - 1);
			dialog = ProgressDialog.show(NewFileActivity.this, "", "正在删除...", true,
					true);
			if (CommonUtils.isBlank(qunmode)) {
				// 非群文件 删除
				FileApi.deleteFiles(fileidlist, new JsonCallback() {

					@Override
					public void exec(String error, JsonNode data) {
						dialog.dismiss();
						if (CommonUtils.isBlank(error)) {
							List<FileInfo> dd = (List<FileInfo>) cache
									.get(current_item.getId());
							if (dd == null)
								dd = new ArrayList<FileInfo>();
							Set<Map.Entry<Integer, FileInfo>> entrys = filemap
									.entrySet();
							for (Map.Entry<Integer, FileInfo> entry : entrys) {
								FileInfo fileinfo = entry.getValue();
								Log.v("TAG", fileinfo.getName());
								dd.remove(fileinfo);
							}
							CloudStorageAdapter.checkItems.clear();
							adapter.setData(dd);
							adapter.notifyDataSetChanged();
							adapter.setNormalModel();
							MessageUtils.showToastWithDuration(
									NewFileActivity.this, "文件已删除", Toast.LENGTH_SHORT);
						} else {
							MessageUtils.showToastWithDuration(
									NewFileActivity.this, error, Toast.LENGTH_SHORT);
						}

					}
				});
			} else {
				FileApi.deleteFilesForUser(AppContextAttach.getInstance().otherSideId,
						fileidlist, new JsonCallback() {

							@Override
							public void exec(String error, JsonNode data) {
								dialog.dismiss();
								if (CommonUtils.isBlank(error)) {
									List<FileInfo> dd = (List<FileInfo>) cache
											.get(current_item.getId());
									if (dd == null)
										dd = new ArrayList<FileInfo>();
									Set<Map.Entry<Integer, FileInfo>> entrys = filemap
											.entrySet();
									for (Map.Entry<Integer, FileInfo> entry : entrys) {
										FileInfo fileinfo = entry.getValue();
										Log.v("TAG", fileinfo.getName());
										dd.remove(fileinfo);
									}
									CloudStorageAdapter.checkItems.clear();
									adapter.setData(dd);
									adapter.notifyDataSetChanged();
									adapter.setNormalModel();
									MessageUtils.showToastWithDuration(
											NewFileActivity.this, "文件已删除",
											Toast.LENGTH_SHORT);
								} else {
									MessageUtils.showToastWithDuration(
											NewFileActivity.this, error, Toast.LENGTH_SHORT);
								}

							}
						});
			}
		}

	}

	// 初始化界面
	private void initView() {

		// 系统横幅通知
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		v_type = LayoutInflater.from(appContext).inflate(
				R.layout.qunfile_type, null);
		tv_type = (TextView) v_type.findViewById(R.id.tv_name);
		iv_type_img = (ImageView) v_type.findViewById(R.id.iv_type_img);
		rl_wiki = (RelativeLayout) findViewById(R.id.rl_wiki);
		v_wiki_devider = findViewById(R.id.v_wiki_devider);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		ll_qunfile_other = (LinearLayout) findViewById(R.id.ll_qunfile_other);
		lv = (PullToRefreshListView) findViewById(R.id.lv_file_list);
		lv_file_type = (ListView) findViewById(R.id.lv_file_type);

		layout_file_folder = (LinearLayout) findViewById(R.id.layout_file_folder);

		progressBar = findViewById(R.id.lay_query_progressbar);
	}

	/**
	 * Builds the root entry and loads it. The personal root has the empty id, and the group root
	 * uses otherSideId and otherSideName. Both have type "Folder".
	 */
	protected void loadData() {
		FileInfo item = new FileInfo();
		if (CommonUtils.isBlank(qunmode)) {
			item.setId("");
			item.setName("云存储");
		} else {
			item.setId(AppContextAttach.getInstance().otherSideId);
			item.setName(AppContextAttach.getInstance().otherSideName);
		}
		item.setType("Folder");
		loadData(item);
	}

	/**
	 * Drops any selection, then picks a source. A cached list that is not being refreshed is shown
	 * directly. Group-chat folders are built from the local group table. Groups are fetched with a
	 * history entry prepended. Other folders are fetched from personal or group storage. The
	 * breadcrumb bar stays disabled until the list is shown.
	 */
	protected void loadData(final FileInfo item) {
		layout_file_folder.setEnabled(false);
		final List<FileInfo> cachedList = (List<FileInfo>) cache.get(item.getId());
		if (!adapter.isNoCheck()) {
			CloudStorageAdapter.checkItems.clear();
		}
		// A first load hides the list behind the spinner. A refresh keeps the list visible under
		// the pull indicator.
		if (cachedList == null || isRefresh) {
			if (!isRefresh) {
				lv.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
			// This branch is synchronous: getQuns reads local data, so no request is sent.
			if ("QunChatFolder".equals(item.getType())) {
				lv.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				List<FileInfo> quns = getQuns();
				adapter.setData(quns);
				adapter.setHideModel();
				adapter.notifyDataSetChanged();
				cache.put(item.getId(), quns);
				isRefresh = false;
				lv.onRefreshComplete();
				changeTileView(item);
			} else if ("Qun".equals(item.getType())) {
				FileApi.fetchStorageFiles("", item.getId(), 0, pageSize,
						new JsonCallback() {

							@Override
							public void exec(String error, JsonNode data) {
								lv.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								if (CommonUtils.isBlank(error)) {
									List<FileInfo> temp = FileApi
											.parseQunFileList(data);
									List<FileInfo> dd = new ArrayList<FileInfo>();
									for (FileInfo fileInfo : temp) {
										dd.add(fileInfo);
									}
									// A synthetic QunHistory entry goes first. It is named
									// qunname, or a default label when that is blank, and carries
									// the group id. Opening it runs OpenQunHistory.
									dd.add(
											0,
											new FileInfo(
													CommonUtils.isBlank(qunname) ? "聊天记录"
															: qunname, "", "", "", "0",
													"", item.getId(), "QunHistory", true));
									adapter.setData(dd);
									adapter.setHideModel();
									adapter.notifyDataSetChanged();
									cache.put(item.getId(), dd);
								} else {
									MessageUtils.showToast(NewFileActivity.this, error);
								}
								isRefresh = false;
								lv.onRefreshComplete();
								changeTileView(item);
								layout_file_folder.setEnabled(true);
							}
						});
			} else {
				if (CommonUtils.isBlank(qunmode)) {
					FileApi.fetchFolderFiles(item.getId(), "", 0, pageSize,
							new JsonCallback() {

								@Override
								public void exec(String error, JsonNode data) {
									lv.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									if (CommonUtils.isBlank(error)) {
										boolean flag = false;
										List<FileInfo> result = FileApi
												.parseFileList(data);
										// At the personal root the fresh list is seeded with the
										// note folder and the group-file folder, which are the
										// positions 1 and 2 that the click handler treats
										// specially. Fetched items are then added unless an entry
										// with the same id exists. A fetched NoteFolder first
										// copies its id onto the seeded note entry, so it matches
										// and is not added twice. For example, server [NoteFolder
										// n1, f1] gives [note(n1), group files, f1].
										List<FileInfo> dd = cachedList;
										if (dd == null || isRefresh) {
											dd = new ArrayList<FileInfo>();
											if (CommonUtils.isBlank(item
													.getId())) {
												String userid = LoginUtil
														.getLoginUid2();
												FileInfo note = new FileInfo(
														"云笔记", "", "", "", "0",
														userid, "NoteId",
														"NoteFolder", true);

												FileInfo QunChat = new FileInfo(
														"群文件", "", "", "", "0",
														userid, "QunChatId",
														"QunChatFolder", true);
												dd.add(note);
												dd.add(QunChat);
											}
										}
										for (FileInfo fileInfo2 : result) {
											Iterator<FileInfo> iterator = dd
													.iterator();
											flag = false;
											while (iterator.hasNext()) {
												FileInfo itenfs = iterator.next();
												if (itenfs.getType().equals(
														"NoteFolder")
														&& fileInfo2.getType()
																.equals("NoteFolder")) {
													itenfs.setId(fileInfo2
															.getId());
												}
												if (fileInfo2.getId().equals(
														itenfs.getId())) {
													flag = true;
													break;
												}
											}
											if (flag == false) {
												dd.add(fileInfo2);
											}
										}
										cache.put(item.getId(), dd);
										adapter.setData(dd);
										if (item.getType().equals("NoteFolder")) {
											adapter.setHideModel();
										}

										adapter.notifyDataSetChanged();

									} else {
										MessageUtils.showToast(NewFileActivity.this, error);
									}
									isRefresh = false;
									lv.onRefreshComplete();
									changeTileView(item);
									layout_file_folder.setEnabled(true);
								}
							});
				} else {
					if (wikibool) {
						rl_wiki.setVisibility(View.GONE);
						v_wiki_devider.setVisibility(View.GONE);
					} else {
						rl_wiki.setVisibility(View.GONE);
						v_wiki_devider.setVisibility(View.GONE);
					}
					// Group storage gets no seeded entries. An empty result shows ll_notice, which
					// tile clicks and onBackPressed hide again.
					FileApi.fetchFolderFilesForUser(
							AppContextAttach.getInstance().otherSideId,
							item.getId(), "", 0, pageSize,
							new JsonCallback() {

								@Override
								public void exec(String error, JsonNode data) {
									lv.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									if (CommonUtils.isBlank(error)) {
										boolean flag = false;
										List<FileInfo> result = FileApi
												.parseFileList(data);
										List<FileInfo> dd = cachedList;
										if (dd == null || isRefresh) {
											dd = new ArrayList<FileInfo>();
											if (CommonUtils.isBlank(item
													.getId())) {
											}
										}
										for (FileInfo fileInfo2 : result) {
											Iterator<FileInfo> iterator = dd
													.iterator();
											flag = false;
											while (iterator.hasNext()) {
												FileInfo itenfs = iterator.next();
												if (itenfs.getType().equals(
														"NoteFolder")
														&& fileInfo2.getType()
																.equals("NoteFolder")) {
													itenfs.setId(fileInfo2
															.getId());
												}
												if (fileInfo2.getId().equals(
														itenfs.getId())) {
													flag = true;
													break;
												}
											}
											if (flag == false) {
												dd.add(fileInfo2);
											}
										}
										if (dd.size() <1) {
											ll_notice.setVisibility(View.VISIBLE);
										}
										cache.put(item.getId(), dd);
										adapter.setData(dd);
										if (item.getType().equals("NoteFolder")) {
											adapter.setHideModel();
										}

										adapter.notifyDataSetChanged();

									} else {
										MessageUtils.showToast(NewFileActivity.this, error);
									}
									isRefresh = false;
									lv.onRefreshComplete();
									changeTileView(item);
									layout_file_folder.setEnabled(true);
								}
							});
				}
			}
		} else {
			// Shows the cached list without a request and picks the hide or normal model by folder
			// type, as tile navigation does.
			adapter.setData(cachedList);
			adapter.notifyDataSetChanged();
			String type = item.getType();
			if ("NoteFolder".equals(type) || "QunChatFolder".equals(type)
					|| "Qun".equals(type)) {
				adapter.setHideModel();
			} else {
				adapter.setNormalModel();
			}
			lv.onRefreshComplete();
			isRefresh = false;
			changeTileView(item);
			layout_file_folder.setEnabled(true);
		}
	}

	/**
	 * Turns each locally stored group into a "Qun" entry stamped with the current time. If the
	 * query throws, the exception is logged and an empty list is returned.
	 */
	private List<FileInfo> getQuns() {
		List<FileInfo> data = new ArrayList<FileInfo>();
		List<Qun> quns = new ArrayList<Qun>();
		try {
			quns = Qun.query(AppContext.getAppContext());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		for (Qun qun : quns) {
			FileInfo item = new FileInfo();
			item.setDate(AppContextAttach.getInstance().getNowTime());
			item.setId(qun.getId());
			item.setName(qun.getName());
			item.setSize(qun.getSize());
			item.setVisible(true);
			item.setType("Qun");
			data.add(item);
		}
		return data;
	}

	// 给每个按钮设置点击事件
	public void myClick(View V) {
		Intent intent;
		switch (V.getId()) {
		// 查询
		case R.id.search_qunfile:
			intent = new Intent(NewFileActivity.this, SearchFileActivity.class);
			if (!CommonUtils.isBlank(qunmode)) {
				intent.putExtra("qunmode", "qunfile");
			}
			startActivity(intent);
			break;
		// 上传
		case R.id.upload_file:
			intent = new Intent(this, StoreageFileSelectActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "cloudStorage");
			intent.putExtras(b);
			startActivityForResult(intent, PICKFILE_RESULT_CODE);
			break;
		// 新建文件夹
		case R.id.new_qunfile:
			// Folders can always be created in personal storage. In group storage they can be
			// created unless the adapter reports "member" authority.
			if (CommonUtils.isBlank(qunmode)
					|| !"member".equals(adapter.getMemberAuthority())) {
				createFile();
			} else {
				MessageUtils.showToast(appContext, "抱歉,没有此操作权限");
			}

			break;
		// 重命名
		case R.id.rename_qunfile:
			// With exactly one entry the loop body runs once. getPosition converts the checked
			// item into the list index that reNameFile needs.
			if (CloudStorageAdapter.checkItems.size() == 1) {
				Iterator<Map.Entry<Integer, FileInfo>> entries = CloudStorageAdapter.checkItems
						.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<Integer, FileInfo> entry = entries.next();
					final FileInfo item = entry.getValue();
					int position = adapter.getPosition(item);
					reNameFile(item, position);
				}
			} else {
				MessageUtils.showToast(this, "sorry,只能选择一个文件进行重命名。");
			}
			break;
		// 移动
		case R.id.move_qunfile:
			moveFile();
			break;
		// 分享
		case R.id.share_qunfile:
			// The shared group-member list is cleared before any share flow starts.
			AppContextAttach.getInstance().getQunMembers().clear();
			if (CloudStorageAdapter.checkItems.size() == 1) {
				Iterator<Map.Entry<Integer, FileInfo>> entries2 = CloudStorageAdapter.checkItems
						.entrySet().iterator();
				while (entries2.hasNext()) {
					Map.Entry<Integer, FileInfo> entry2 = entries2.next();
					final FileInfo item2 = entry2.getValue();
					if (item2.getType().equals("Folder")) {
						MessageUtils.showToast(this, "sorry,无法分享文件夹。");
						return;
					}
					share(item2);
				}
			} else {
				MessageUtils.showToast(this, "sorry,目前只能选择一个文件进行分享。");
			}
			break;
		case R.id.share_qunfile_group:
			// Instead of sharing here, this returns the single selected file to the caller under
			// ACTION_RETURN_MAG and finishes. Folders and non-previewable names are refused.
			if (CloudStorageAdapter.checkItems.size() == 1) {
				Iterator<Map.Entry<Integer, FileInfo>> entries = CloudStorageAdapter.checkItems
						.entrySet().iterator();
				FileInfo item = null;
				while (entries.hasNext()) {
					Map.Entry<Integer, FileInfo> entry2 = entries.next();
					item = entry2.getValue();
				}
				if (item.getType().equals("Folder")) {
					MessageUtils.showToast(this, "sorry,无法分享文件夹。");
					return;
				}
				if (!ImageUtil.isPreviewable(item.getName())) {
					MessageUtils.showToast(this, "sorry,出于安全考虑，暂时不支持分享该类型文件！");
					return;
				}

				Intent data = new Intent();
				data.putExtra(ACTION_RETURN_MAG, item);
				setResult(RESULT_OK, data);
				finish();
			} else {
				MessageUtils.showToast(this, "sorry,目前只能选择一个文件进行分享。");
			}
			break;
		// 删除
		case R.id.delete_qunfile:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("删除后将无法恢复，您确定删除？");
			dialog.setTitle("删除云文件");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteFile();
						}
					});
			dialog.setNegativeButton("取消", null);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MOVEFILE_RESULT_CODE:

				if (data != null) {
					// "targe" carries the target folder id. The id list is built from the
					// selection as in deleteFile, and the progress dialog cannot be cancelled. On
					// success the moved entries are appended to the target's cached list only if
					// that folder was already cached; otherwise the target loads fresh when
					// opened.
					String targe = data.getStringExtra("targe");
					StringBuilder sb = new StringBuilder("");
					HashMap<Integer, FileInfo> filemap = CloudStorageAdapter.checkItems;
					Set<Map.Entry<Integer, FileInfo>> entrys = filemap.entrySet();
					for (Map.Entry<Integer, FileInfo> entry : entrys) {
						FileInfo fileinfo = entry.getValue();
						sb.append(fileinfo.getId() + ",");
					}
					String fileidlist = sb.toString();
					fileidlist = fileidlist.substring(0, fileidlist.length() - 1);
					dialog = ProgressDialog.show(NewFileActivity.this, "", "正在移动...",
							true, false);
					if (CommonUtils.isBlank(qunmode)) {
						FileApi.moveFiles(fileidlist, targe, new JsonCallback() {

							@Override
							public void exec(String error, JsonNode node) {
								dialog.dismiss();
								if (CommonUtils.isBlank(error)) {
									MessageUtils.showToastWithDuration(
											NewFileActivity.this, "移动成功",
											Toast.LENGTH_SHORT);
									List<FileInfo> dd_old = (List<FileInfo>) cache
											.get(current_item.getId());
									List<FileInfo> tag_tag = (List<FileInfo>) NewFileActivity.cache
											.get(targe);
									Set<Map.Entry<Integer, FileInfo>> checkitem = CloudStorageAdapter.checkItems
											.entrySet();
									for (Map.Entry<Integer, FileInfo> entry : checkitem) {
										FileInfo fileinfo = entry.getValue();
										if (tag_tag != null) {
											tag_tag.add(fileinfo);
										}
										dd_old.remove(fileinfo);
									}
									CloudStorageAdapter.checkItems.clear();
									adapter.setData(dd_old);
									adapter.notifyDataSetChanged();
									adapter.setNormalModel();
									cache.put(current_item.getId(), dd_old);
								} else {
									MessageUtils.showToast(NewFileActivity.this, error);
								}

							}
						});
					} else {
						FileApi.moveFilesForUser(
								AppContextAttach.getInstance().otherSideId, fileidlist,
								targe, new JsonCallback() {

									@Override
									public void exec(String error, JsonNode node) {
										dialog.dismiss();
										if (CommonUtils.isBlank(error)) {
											MessageUtils.showToastWithDuration(
													NewFileActivity.this, "移动成功",
													Toast.LENGTH_SHORT);
											List<FileInfo> dd_old = (List<FileInfo>) cache
													.get(current_item.getId());
											List<FileInfo> tag_tag = (List<FileInfo>) NewFileActivity.cache
													.get(targe);
											Set<Map.Entry<Integer, FileInfo>> checkitem = CloudStorageAdapter.checkItems
													.entrySet();
											for (Map.Entry<Integer, FileInfo> entry : checkitem) {
												FileInfo fileinfo = entry.getValue();
												if (tag_tag != null) {
													tag_tag.add(fileinfo);
												}
												dd_old.remove(fileinfo);
											}
											CloudStorageAdapter.checkItems.clear();
											adapter.setData(dd_old);
											adapter.notifyDataSetChanged();
											adapter.setNormalModel();
											cache.put(current_item.getId(), dd_old);
										} else {
											MessageUtils.showToast(NewFileActivity.this, error);
										}

									}
								});
					}
				}
				break;
			case PICKFILE_RESULT_CODE:
				// The picker leaves its choice in AppContextAttach's file items. Only the first
				// item is uploaded, and the list is cleared whatever happens next.
				File filepath = null;
				if (AppContextAttach.getInstance().getFileItems().size() > 0) {

					Iterator iterator = AppContextAttach.getInstance()
							.getFileItems().iterator();
					if (iterator.hasNext()) {
						FileItem fileItem = (FileItem) iterator.next();
						filepath = new File(fileItem.getFilePath());
					}
					AppContextAttach.getInstance().getFileItems().clear();
					if (filepath != null && filepath.exists()) {
						// 上传
						final String folderId = current_item.getId();
						if (CommonUtils.isBlank(qunmode)) {
							FileApi.uploadFile(folderId, filepath,
									new JsonCallback() {
										@Override
										public void exec(String error,
												JsonNode data) {
											if (CommonUtils.isBlank(error)) {
												MessageUtils.showToast(NewFileActivity.this, "上传成功");
												FileInfo info = FileApi
														.parseFileInfo(data);
												List<FileInfo> newList = (List<FileInfo>) cache
														.get(folderId);
												if (newList == null)
													newList = new ArrayList<FileInfo>();
												newList.add(info);
												cache.put(folderId,
														newList);
												if (folderId.equals(current_item.getId())) {
													adapter.setData(newList);
													adapter.notifyDataSetChanged();
												}
											} else {
												MessageUtils.showToast(NewFileActivity.this, error);
											}

										}
									}, this, true);
						} else {
							FileApi.uploadFileFor(
									AppContextAttach.getInstance().otherSideId,
									folderId, filepath,
									new JsonCallback() {
										@Override
										public void exec(String error,
												JsonNode data) {
											if (CommonUtils.isBlank(error)) {
												MessageUtils.showToast(NewFileActivity.this, "上传成功");
												FileInfo info = FileApi
														.parseFileInfo(data);
												List<FileInfo> newList = (List<FileInfo>) cache
														.get(folderId);
												if (newList == null)
													newList = new ArrayList<FileInfo>();
												newList.add(info);
												cache.put(folderId,
														newList);
												if (folderId.equals(current_item.getId())) {
													adapter.setData(newList);
													adapter.notifyDataSetChanged();
												}
											} else {
												MessageUtils.showToast(NewFileActivity.this, error);
											}

										}
									}, this, true);
						}

					} else {
						MessageUtils.showToast(this, "文件不存在");
					}
				} else {
					MessageUtils.showToast(this, "文件不存在");
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Outside check mode, Back pops one breadcrumb tile and shows the parent's cached list. For
	 * example, [root, A, B] becomes [root, A]. With only the root tile left, Back finishes the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		// 多选模式下先退出多选
		if (adapter.getNow_model() == 2) {
			adapter.setNormalModel();
			CloudStorageAdapter.checkItems.clear();
			adapter.notifyDataSetChanged();
		} else {
			if (viewList.size() > 1) {
				ll_notice.setVisibility(View.GONE);
				layout_file_folder.removeViewAt(viewList.size() - 1);
				viewList.remove(viewList.size() - 1);
				View View = (View) viewList.get(viewList.size() - 1);
				FileInfo item_local = (FileInfo) View.getTag();
				List<FileInfo> item_back = (List<FileInfo>) NewFileActivity.cache
						.get(item_local.getId());
				adapter.setData(item_back);
				String type = item_local.getType();
				if ("NoteFolder".equals(type) || "QunChatFolder".equals(type)
						|| "Qun".equals(type)) {
					adapter.setHideModel();
				} else {
					adapter.setNormalModel();
				}
				adapter.notifyDataSetChanged();
				current_item = item_local;
			} else {
				finish();
			}
		}
	}

	/**
	 * Order matters here: initView needs the content view, loadData needs the fresh cache and the
	 * adapter, and setQunBool needs qunname, which is resolved from the local group table first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.fragement_storage);
		appContext = (AppContext) getApplication();
		initView();
		// Each new instance starts with an empty static cache, and getCache returns this map.
		cache = new HashMap();
		doing = getIntent().getStringExtra(ACTION_DOING_KEY);
		qunmode = getIntent().getStringExtra("qunmode");
		qunid = getIntent().getStringExtra("qunid");
		// Removing the extra means later reads of this intent no longer see the mode that was just
		// captured.
		getIntent().removeExtra(ACTION_DOING_KEY);
		if (!CommonUtils.isBlank(doing) && !ACTION_DOING_VALUE_EXCHANGE.equals(doing)
				&& !ACTION_DOING_VALUE_EXCHANGE_SECREST.equals(doing)) {
			doing = "";
		}
		// Wiki group mode hides the breadcrumb bar. Every other mode hides the wiki row and its
		// divider.
		if ("wiki_qunfile".equals(qunmode)) {
			layout_file_folder.setVisibility(View.GONE);
		} else {
			rl_wiki.setVisibility(View.GONE);
			v_wiki_devider.setVisibility(View.GONE);
		}
		try {
			Qun qun = Qun.query(appContext, qunid);
			if (qun != null) {
				qunname = qun.getName();
			} else {
				qunname = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new CloudStorageAdapter(NewFileActivity.this, null, doing);
		adapter.setQunBool(qunmode, qunname);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setAdapter(adapter);
		// 点击列表项
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!adapter.isNoCheck()) {
					// The pull-to-refresh list puts its header at position 0, so list position p
					// shows adapter item p - 1. In check mode at the personal root, positions 1
					// and 2 are not toggled.
					// At the root, those are the note and group-file entries that loadData puts
					// first.
					if (position > 2 || (position > 0 && !(CommonUtils.isBlank(qunmode)
							&& CommonUtils.isBlank(current_item.getId())))) {
						// Toggling the row's checkbox through its ViewHolder is how a row is
						// checked in check mode.
						final CloudStorageAdapter.ViewHolder holder = (CloudStorageAdapter.ViewHolder) view
								.getTag();
						holder.getCb_file().toggle();
					}
				} else {
					// Dispatch by entry type. Folders always load. Group-chat folders and groups
					// load only when doing is blank, and notes open the note action. Group files
					// and histories run their actions. Other files are handled by extension:
					// office files go to the document viewer, then video, 3D model, DICOM and
					// image are tried in turn, and anything else is downloaded and opened.
					final FileInfo item = (FileInfo) adapter
							.getItem(position - 1);
					if ("Folder".equals(item.getType())) {
						if ("Qun".equals(item.getType())) {
							qunname = item.getName();
							qunid = item.getId();
						}
						wikibool = false;
						layout_file_folder.setVisibility(View.VISIBLE);
						if (wikibool) {
							rl_wiki.setVisibility(View.GONE);
							v_wiki_devider.setVisibility(View.GONE);
						} else {
							rl_wiki.setVisibility(View.GONE);
							v_wiki_devider.setVisibility(View.GONE);
						}

						loadData(item);
					} else if ("QunChatFolder".equals(item.getType())
							|| "Qun".equals(item.getType())) {
						if (CommonUtils.isBlank(doing)) {
							if ("Qun".equals(item.getType())) {
								qunname = item.getName();
								qunid = item.getId();
							}
							loadData(item);
						}
					} else if ("NoteFolder".equals(item.getType())) {
						if (CommonUtils.isBlank(doing)) {
							ActionRunner.runActionByName("actions.OpenNote",
									NewFileActivity.this, null);
						}
					} else {
						if ("QunFile".equals(item.getType())) {
							if (CommonUtils.isBlank(doing)) {
								ActionRunner.runActionClass(OpenQunFile.class,
										NewFileActivity.this, new String[] {
												qunid, qunname, item.getId(),
												item.getName(), item.getSize() });
							}
						} else if ("QunHistory".equals(item.getType())) {
							if (CommonUtils.isBlank(doing)) {
								ActionRunner.runActionClass(
										OpenQunHistory.class, NewFileActivity.this,
										new String[] { item.getId(),
												item.getName() });
							}
						} else {
							if (ImageUtil.isOfficeFile(item.getExt())) {
								FileThumbnailLoader.openDocument(
										NewFileActivity.this, item);
							} else if (ImageUtil.isVideo(item.getExt().replace(".", ""))) {
								ActionRunner.runActionClass(OpenVideo.class,
										NewFileActivity.this,
										FileOpener.buildFileUrl(LoginUtil.getLoginUid2(),
												item.getId()));
							} else if (ImageUtil.is3dModel(item.getExt().replace(
									".", ""))) {
								Intent intent2 = new Intent(appContext,
										SolidViewActivity.class);

								Bundle bundle2 = new Bundle();
								// Only the file name is URI-encoded, and the other query values
								// are appended as they are.
								bundle2.putString("url", ServerConfig.editorUrl
										+ "?qid=" + qunid + "&fid=" + item.getId()
										+ "&uid=" + LoginUtil.getLoginUid2()
										+ "&name=" + Uri.encode(item.getName()));
								bundle2.putString("type", MessageType.ThreedFile);
								intent2.putExtras(bundle2);
								startActivity(intent2);
							} else if (ImageUtil.isDicom(item.getExt().replace(".",
									""))) {

								Intent intent2 = new Intent(appContext,
										WebViewActivity.class);

								Bundle bundle2 = new Bundle();
								bundle2.putString("url", ServerConfig.dicomViewerUrl
										+ "?qid=" + qunid + "&fid=" + item.getId()
										+ "&uid=" + LoginUtil.getLoginUid2()
										+ "&name=" + Uri.encode(item.getName()));
								intent2.putExtras(bundle2);
								startActivity(intent2);
							} else if (ImageUtil.isImage(item.getExt().replace(".",
									""))) {
								// Shows the image full screen in a PhotoView that closes on tap,
								// with the download button hidden. The image URL uses the login
								// uid in personal mode and qunid in group mode.
								imageDialog = new Dialog(NewFileActivity.this,
										R.style.DialogTheme);
								imageDialogView = getLayoutInflater().inflate(
										R.layout.dialog_view_image, null);
								imageDialogImageView = (PhotoView) imageDialogView
										.findViewById(R.id.iv_image);
								imageDialogDownloadButton = (TextView) imageDialogView
										.findViewById(R.id.tv_download);
								imageDialogDownloadButton.setVisibility(View.GONE);
								imageDialog.setContentView(imageDialogView);
								imageDialogImageView
										.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

											@Override
											public void onViewTap(View arg0,
													float arg1, float arg2) {
												imageDialog.cancel();
											}
										});

								ImageLoaderManager.getInstance()
										.displayWithLoading(
												FileOpener.buildFileUrl(CommonUtils.isBlank(qunmode) ? LoginUtil.getLoginUid2() : qunid,
														item.getId()),
												imageDialogImageView, 0);
								imageDialog.show();
							} else {
								downAndOpenFile(item);
							}
						}
					}
				}
			}

		});
		// 刷新动作
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listBase) {
				// Pulls that arrive while a refresh is running are ignored. The refresh reloads
				// current_item bypassing the cache, and loadData clears the flag.
				if (!isRefresh) {
					isRefresh = true;
					loadData(current_item);
				}
			}
		});
		// Any touch on this area hides the type list. Returning false lets the touch continue to
		// the views below.
		ll_qunfile_other.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lv_file_type.setVisibility(View.GONE);
				return false;
			}
		});
		rl_wiki.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewFileActivity.this,
						DocumentListActivity.class);
				intent.putExtra("qunid", AppContextAttach.getInstance().otherSideId);
				startActivity(intent);
			}
		});

		// Also swaps the arrow drawable to match whether the list is open.
		v_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This toggles the type list.
				if (lv_file_type.getVisibility() == View.VISIBLE) {
					lv_file_type.setVisibility(View.GONE);
					iv_type_img.setBackgroundResource(R.drawable.down_in);
				} else {
					lv_file_type.setVisibility(View.VISIBLE);
					iv_type_img.setBackgroundResource(R.drawable.down_out);
				}
			}
		});
		loadData();
		setFileType();
		ActivityLauncher.launch(this, new Intent(), "云存储",
				R.drawable.action_bt_storage, false);
	}

	/**
	 * Adds a single always-shown item whose label depends on doing. onOptionsItemSelected tells
	 * the items apart by title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ACTION_DOING_VALUE_EXCHANGE.equals(doing)) {
			MenuItem items = menu.add("type");
			items.setTitle("返回交流").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItem items = menu.add("type");
			items.setTitle("进入群聊").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title first. The chat and exchange branches finish this screen
		// after starting the next one. The item id is then checked so that the home button also
		// finishes.
		if (item.getTitle().equals(curfiletype)) {
			// This toggles the type list.
			if (lv_file_type.getVisibility() == View.VISIBLE) {
				lv_file_type.setVisibility(View.GONE);
			} else {
				lv_file_type.setVisibility(View.VISIBLE);
			}
		} else if (item.getTitle().equals("进入群聊")) {
			Intent intent = new Intent(this, MessagesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("chattype", "qun");
			bundle.putString("qunid", qunid);// 群的id
			bundle.putString("qunname", qunname);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		} else if (item.getTitle().equals("返回交流")) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("fragmentIndex", 0);
			startActivity(intent);
			this.finish();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Labels are added in display order, and a click maps its position straight to a label.
	 * Choosing one stores it in curfiletype, shows it in tv_type and sets a new adapter so the
	 * highlight is redrawn.
	 */
	private void setFileType() {
		filetypeList = new ArrayList();
		filetypeList.add("全部");
		filetypeList.add("word");
		filetypeList.add("excel");
		filetypeList.add("ppt");
		filetypeList.add("pdf");
		filetypeList.add("图片");
		filetypeList.add("连接");
		fileTypeAdapter = new FileTypeAdapter();
		lv_file_type.setAdapter(fileTypeAdapter);
		lv_file_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curfiletype = (String) filetypeList.get(position);
				fileTypeAdapter = new FileTypeAdapter();
				lv_file_type.setAdapter(fileTypeAdapter);
				tv_type.setText(curfiletype);
			}

		});
	}
}
