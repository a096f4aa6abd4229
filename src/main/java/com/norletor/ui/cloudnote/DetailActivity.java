package com.norletor.ui.cloudnote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.norletor.core.LoginUtil;
import com.norletor.core.cloudnote.checklist.CheckListListener;
import com.norletor.core.cloudnote.checklist.ChecklistException;
import com.norletor.core.cloudnote.checklist.ChecklistManager;
import com.norletor.core.cloudnote.crouton.CroutonHelper;
import com.norletor.core.cloudnote.crouton.CroutonStyle;
import com.norletor.core.cloudnote.omniotes.db.DbHelper;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.sync.NoteSyncHelper;
import com.norletor.core.cloudnote.omniotes.net.RequestListener;
import com.norletor.core.cloudnote.omniotes.utils.AttachmentUtils;
import com.norletor.core.cloudnote.omniotes.utils.FileHelper;
import com.norletor.core.cloudnote.omniotes.utils.IntentUtils;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.core.cloudnote.omniotes.utils.ViewAnimUtils;
import com.norletor.core.cloudnote.omniotes.utils.ViewThemer;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.CroutonStyles;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.models.listeners.AttachingFileListener;
import com.norletor.core.cloudnote.omniotes.models.adapters.AttachmentGridAdapter;
import com.norletor.core.cloudnote.omniotes.models.adapters.AttachmentListAdapter;
import com.norletor.core.cloudnote.omniotes.models.views.ExpandableHeightGridView;
import com.norletor.core.cloudnote.omniotes.models.views.ExpandableHeightListView;
import com.norletor.core.cloudnote.omniotes.tasks.AttachmentLoadTask;
import com.norletor.core.file2.FileOpener;
import com.norletor.core.contact.model.ContactCallback;
import com.norletor.core.contact.model.ContactItem;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareContent;
import com.norletor.ui.cloudnote.finger.FingerActivity;
import com.norletor.ui.cloudnote.floatingacionbutton.FloatingActionButton;
import com.norletor.ui.cloudnote.floatingacionbutton.FloatingActionsMenu;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.sns.GalleryActivity;
import com.norletor.util.ToastUtil;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.ServerConfig;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.DialogUtil;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.uvchip.files.FileItem;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Serves as the TextWatcher for the body so typing can scroll the page, as the checklist change
 * listener, and as the callback for attachment load tasks and both attachment adapters.
 */
public class DetailActivity extends BaseSherlockActivity implements
		TextWatcher, CheckListListener, AttachingFileListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the seven
	 * values must stay distinct from one another.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_VIDEO = 2;

	/**
	 * DETAIL only shows the note-saved message when its result comes back.
	 */
	private static final int DETAIL = 6;
	private static final int FILES = 7;
	private static final int FINGER = 8;
	private static final int TAG = 5;
	private static final int SKETCH = 4;
	/**
	 * Set by saveAndExit; while true, saveNote drops an empty note with an info message instead of
	 * storing it.
	 */
	public boolean goBack = false;

	private AppContext appContext;

	private Uri attachmentUri;

	/**
	 * Holds the note as loaded from the intent, the database or a new Note; note is the save
	 * baseline and noteTmp the edited copy, and all three are parceled across recreation.
	 */
	private Note noteOriginal;
	private Note note;
	Note noteTmp;

	/**
	 * Set when a configuration change reports a new orientation; it is saved and restored with the
	 * instance state.
	 */
	private boolean orientationChanged;
	EditText title;
	EditText content;
	LinearLayout linemusic;
	private TextView musicname;
	TextView musictime;
	SeekBar seekbar;
	ImageView musicplay;
	MediaRecorder mRecorder = null;
	/**
	 * Milliseconds between amplitude polls while recording, so the volume icon refreshes about
	 * three times a second.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * True when viewing someone else's note, which is also the default when the extra is missing;
	 * editing, long-press delete, the floating buttons and sharing are then turned off.
	 */
	private boolean isread = false;
	/**
	 * Length of the last recording in milliseconds, computed in stopRecording.
	 */
	long audioRecordingTime;
	private long audioRecordingTimeStart;
	/**
	 * Owner uid used for attachment downloads in read-only mode, taken from the get_uid extra.
	 */
	private String otherid = "";

	/**
	 * Reminder date and time returned by the getters; both start empty.
	 */
	private String reminderDate = "";
	private String reminderTime = "";

	public DatePickerDialog.OnDateSetListener onDateSetListener;
	public TimePickerDialog.OnTimeSetListener onTimeSetListener;

	/**
	 * Non-null only while a clip is loaded; the play button, the progress thread, playback and
	 * long-press delete all test it, and stopPlaying releases it and sets it back to null.
	 */
	MediaPlayer mPlayer = null;
	// set at destroy: the playback progress threads end with the screen
	volatile boolean destroyed;
	/**
	 * Absolute path of the temp file the recorder writes to.
	 */
	String recordName;

	/**
	 * Text shown by goHome when the screen is left; saveNote sets it to the saved text, the
	 * empty-note text or an empty string.
	 */
	private String exitMessage;

	private CroutonStyle exitCroutonStyle = CroutonStyles.CONFIRM;

	/**
	 * Chooses where goHome shows exitMessage: false (set for shortcut, notification, widget and
	 * share launches) shows a toast here, true hands it to the list screen. finish resets it to
	 * true before saving.
	 */
	private boolean afterSavedReturnsToList = true;

	/**
	 * Last seen line count of the body or item count of the checklist; scrollContent compares the
	 * new count against it.
	 */
	private int contentLineCounter = 1;
	/**
	 * The view that currently holds the body: first the content EditText, then after each toggle
	 * the view the checklist manager produced.
	 */
	View toggleChecklistView;

	/**
	 * Stays null until the first checklist toggle; getNoteContent reads the body from it while the
	 * note is a checklist.
	 */
	private ChecklistManager mChecklistManager;

	/**
	 * Holds font size, colour mode, checklist options and the widget-to-category mappings read
	 * below.
	 */
	private SharedPreferences prefs;

	private ViewGroup root;

	private LinearLayout home_ll;

	private ImageView note_share;

	private ScrollView scrollView;

	/**
	 * Grid of image attachments built from noteTmp's image list; after each change to that list it
	 * needs notifyDataSetChanged and expand so its height follows the item count.
	 */
	ExpandableHeightGridView mGridView;

	private ExpandableHeightListView mListView;

	/**
	 * The grid adapter shows noteTmp's image attachments and the list adapter its file
	 * attachments; code here refreshes them after changing those lists.
	 */
	AttachmentGridAdapter mAttachmentAdapter;
	AttachmentListAdapter mattachmetlistAdapter;

	// 正在编辑的手绘图片附件
	Attachment sketchEdited;

	FloatingActionsMenu flotmenu;
	private FloatingActionButton flotbutton1;
	private FloatingActionButton flotbutton2;
	private FloatingActionButton flotbutton3;
	private FloatingActionButton flotbutton4;
	private FloatingActionButton flotbutton5;

	/**
	 * A single listener shared by the five floating buttons, which tells them apart by view id.
	 */
	private Flotclick flotclick = new Flotclick();

	/**
	 * Main-thread handler that runs mPollTask during recording.
	 */
	Handler mHandler = new Handler();

	/**
	 * Reused for each gallery launch in ItemClick; the same extras are written again on every
	 * open.
	 */
	Intent intent = new Intent();

	/**
	 * The three note copies are restored before setContentView, so init only creates the ones
	 * still missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opened in multi-process mode so values written from another process are read fresh.
		prefs = getSharedPreferences("", MODE_MULTI_PROCESS);
		getActionBar().hide();

		if (savedInstanceState != null) {
			noteTmp = savedInstanceState.getParcelable("noteTmp");
			note = savedInstanceState.getParcelable("note");
			noteOriginal = savedInstanceState.getParcelable("noteOriginal");
			attachmentUri = savedInstanceState.getParcelable("attachmentUri");
			orientationChanged = savedInstanceState
					.getBoolean("orientationChanged");
		}

		setContentView(R.layout.note_detail);

		appContext = AppContext.getAppContext();

		// The extra defaults to true, so a launch without it opens the note read-only.
		isread = getIntent().getBooleanExtra("is_read", true);

		// Read-only mode needs the owner's uid for downloads; edit mode starts location updates so
		// a save can store the current address.
		if (isread) {
			otherid = getIntent().getStringExtra("get_uid");
		} else {
			//初始化位置
			initlocation();
		}

		// init must run after setContentView because initViews looks up the views of note_detail.
		init();
	}

	Handler nethandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the main thread and receives what 0 from the progress thread in initViews, so
	 * position and duration reach the views without touching them from that thread. Example: at
	 * 65000 ms of a 200000 ms clip the label reads 1:05/3:20.
	 */
	Handler musicHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if (mPlayer != null) {
					musictime.setText(getime(mPlayer.getCurrentPosition())
							+ "/" + getime(mPlayer.getDuration()));
					seekbar.setProgress(mPlayer.getCurrentPosition());
					seekbar.setMax(mPlayer.getDuration());
				}
				break;
			}
		}
	};

	/**
	 * Reads the recorder's amplitude, updates the volume icon and reposts itself every
	 * POLL_INTERVAL; it keeps running until its callbacks are removed, as the dialog cancel
	 * listener and finish do.
	 */
	Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Drop-down built by topMoreClick; onKeyDown closes it on back before any other handling.
	 */
	PopupWindow popupWindowTop;

	// 文件打开事件
	final void ItemClick(AdapterView parent, View view, int position, int listFlag) {
		try {
			final Attachment attachment = (Attachment) parent.getAdapter().getItem(
					position);
			// In read-only mode this is the owner's uid, so downloads fetch that user's files.
			String uid = getUid();

			String extension = attachment.getExtension();
			if (ImageUtil.isOfficeFile(extension)) {
				FileThumbnailLoader.openOfficeFile(DetailActivity.this,
						attachment, uid);
			}
			// 图片类型
			else if (ImageUtil.isImage(extension)) {

				ArrayList<String> mImages = new ArrayList<String>();
				String imagePath;
				String attachPath = attachment.getUri().toString();
				// An http image is opened from FileOpener's local path for the login uid and
				// attachment id; a file URI is used as is while the file exists, else the same
				// local path is used.
				if (attachPath.startsWith("http://")) {
					imagePath = FileOpener.getLocalPath(LoginUtil.getLoginUid(),
							attachment.getId());
				} else {
					// File(URI) accepts only a hierarchical file URI; anything else throws and is
					// caught by the outer catch.
					File f = new File(URI.create(attachPath));
					String filePath = f.getAbsolutePath();
					boolean localExist = FileOpener.exists(filePath);
					if (!localExist) {
						imagePath = FileOpener.getLocalPath(LoginUtil.getLoginUid(),
								attachment.getId());
					} else {
						imagePath = attachPath;
					}
				}
				mImages.add(imagePath);
				intent.setClass(this, GalleryActivity.class);
				intent.putStringArrayListExtra("gallery_images", mImages);
				intent.putExtra("gallery_clicked_image", 0);
				// NEW_TASK is added to the reused intent before the gallery starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
				return;
			}

			else {
				Uri uri = attachment.getUri();
				// The idle flag keeps a second tap from starting another download of the same
				// attachment: it is cleared here and set again in both callbacks, and success
				// refreshes the list so the row shows the new state.
				if (uri != null && uri.toString().startsWith("http")) {
					if (!attachment.isIdle()) {
						ToastUtil.show(this,
								getResources().getString(R.string.file_wait));
						return;
					}
					attachment.setIdle(false);
					try {
						TextView tempview = (TextView) view.findViewById(position);
						tempview.setText("");
					} catch (Exception e) {

					}
					NoteApi.downloadAttachment(uid, attachment.getFileId(), attachment,
							new RequestListener() {
								@Override
								public void onSuccess(Object obj) {
									attachment.setIdle(true);
									mattachmetlistAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFail(String msg) {
									attachment.setIdle(true);
								}
							}, this);
					return;
				} else if (!FileOpener.exists(attachment.getPath())) {
					if (!attachment.isIdle()) {
						ToastUtil.show(this,
								getResources().getString(R.string.file_wait));
						return;
					}

					attachment.setIdle(false);
					try {
						TextView tempview = (TextView) view.findViewById(position);
						tempview.setText("");
					} catch (Exception e) {

					}
					NoteApi.downloadAttachment(uid, attachment.getFileId(), attachment,
							new RequestListener() {
								@Override
								public void onSuccess(Object obj) {
									attachment.setIdle(true);
									mattachmetlistAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFail(String err) {
									attachment.setIdle(true);
								}

							}, this);

					return;
				}
				// 本地图片
				else if (".jpeg".equals(attachment.getExtension())
						|| ".png".equals(attachment.getExtension())
						|| "".equals(attachment.getExtension())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String ext = fileExt(uri.toString()) != null ? fileExt(uri.toString()).substring(1) : null;
					String mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(ext);
					intent.setDataAndType(uri, mimeType);
					if (mimeType != null) {
						startActivity(intent);
					} else {
						ToastUtil.show(DetailActivity.this,
								"没有找到相应的程序打开");
					}
				} else if ("".equals(attachment.getExtension())
						|| "".equals(attachment.getExtension())
						|| ".wav".equals(attachment.getExtension())
						|| "".equals(attachment.getExtension())) {
					// Audio is toggled in the built-in player bar instead of being sent to another
					// app.
					playback(view, uri, attachment.getName());
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String ext = fileExt(uri.toString()) != null ? fileExt(uri.toString()).substring(1) : null;
					String mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(ext);
					intent.setDataAndType(uri, mimeType);
					// The grant flags let the receiving app open the URI; isIntentAvailable checks
					// first that some app handles it, otherwise a warning crouton is shown.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					if (IntentUtils.isIntentAvailable(getApplicationContext(), intent,
							null)) {
						if (mimeType != null) {
							startActivity(intent);
						} else {
							ToastUtil.show(DetailActivity.this,
									"没有找到相应的程序打开");
						}

					} else {
						CroutonHelper.makeText(this, R.string.no_camera_app_detected,
								CroutonStyles.WARN).show();
					}

				}

			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}

	// 文件删除事件
	final boolean ItemLongClick(final int position, final AdapterView parent,
			final int listFlag) {
		if (mPlayer != null) {
			return false;
		}

		Attachment attachment = (Attachment) parent.getAdapter().getItem(position);

		if (".png".equals(attachment.getExtension())) {
			DialogUtil.showDialog(DetailActivity.this, null, getResources()
					.getString(R.string.dialog_ispicture), getResources()
					.getString(R.string.sure), getResources().getString(
					R.string.new_attachment_sketch), getResources().getString(
					R.string.cancel), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The attachment is read again from the adapter at the moment of confirmation,
					// at the same position.
					Attachment removed = (Attachment) parent.getAdapter().getItem(position);
					noteTmp.getAttachmentsList().remove(removed);
					noteTmp.getFileAttachments().remove(removed);
					noteTmp.getImageAttachments().remove(removed);
					mAttachmentAdapter.notifyDataSetChanged();
					mGridView.expand();
					mattachmetlistAdapter.notifyDataSetChanged();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Kept so the SKETCH result can replace this image instead of adding a second
					// copy.
					sketchEdited = (Attachment) parent.getAdapter().getItem(position);
					takeSketch(sketchEdited);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}, null);

		} else {
			DialogUtil.showDialog(DetailActivity.this, null, getResources()
					.getString(R.string.delete_file), getResources()
					.getString(R.string.sure), getResources().getString(
					R.string.cancel), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Attachment removed = (Attachment) parent.getAdapter().getItem(position);
					noteTmp.getAttachmentsList().remove(removed);
					noteTmp.getFileAttachments().remove(removed);
					noteTmp.getImageAttachments().remove(removed);
					mAttachmentAdapter.notifyDataSetChanged();
					mGridView.expand();
					mattachmetlistAdapter.notifyDataSetChanged();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}, null);

		}
		return true;

	}

	// 添加附件
	private void addattachfile(Attachment attachment) {

		if (attachment.getExtension() == null) {
			if (attachment.getPath() != null) {
				String filepath = attachment.getPath();
				int dot = filepath.lastIndexOf(".");
				String ext = dot > -1 ? filepath.substring(dot) : "";
				if (ext == null || ext.equals("")) {
					attachment.setExtension(".*");
				} else {
					attachment.setExtension(ext);
				}
			} else {
				attachment.setExtension(".*");
			}
		}
		//所有的附件
		noteTmp.getAttachmentsList().add(attachment);
		//图片
		if (ImageUtil.isImage(attachment.getExtension())) {
			noteTmp.getImageAttachments().add(attachment);
		} else {
			noteTmp.getFileAttachments().add(attachment);
		}
	}

	/**
	 * Marks the working copy as password-checked and runs init again; the second pass sees the
	 * flag set and reaches initViews. handleIntents also runs again, but every action it handled
	 * was already cleared with setAction(null).
	 */
	private void checkNoteLock(Note note) {
		noteTmp.setPasswordChecked(true);
		init();
	}

	ShareDialog shareDialog;

	/**
	 * Builds the share payload for the working note and opens ShareDialog. The preview uses the
	 * title, else the content, else a fixed multimedia-note label, cut to 50 characters: a
	 * 70-character title keeps its first 50. The link carries the login uid and note uuid, and the
	 * chat message content is uuid|uid. IOException from the login lookup is only printed.
	 */
	final void choosePerson() {
		try {
			UserInfo info = AppContextAttachForStart.getInstance()
					.getLoginInfo(DetailActivity.this);
			String time = info.getName() + "";
			String name = info.getName();

			String noteShowContentUrl;
			String noteContent;

			if (noteTmp.getTitle() != null && !noteTmp.getTitle().equals("")) {
				 //如果标题不为空
				noteContent = noteTmp.getTitle();
				if (noteContent.length() > 50) {
					noteShowContentUrl = "" + name + "]" + "\n" + noteContent.substring(0, 50);
					noteContent = noteContent.substring(0, 50);
				} else {
					noteShowContentUrl = "" + name + "]" + "\n" + noteContent;
				}
			} else if (noteTmp.getContent() != null && !noteTmp.getContent().equals("")) {
				noteContent = noteTmp.getContent();
				if (noteContent.length() > 50) {
					noteShowContentUrl = "" + name + "]" + "\n" + noteContent.substring(0, 50);
					noteContent = noteContent.substring(0, 50);
				} else {
					noteShowContentUrl = "" + name + "]" + "\n" + noteContent;
				}
			} else {
				noteShowContentUrl = "" + name + "]" + "\n" + "的一份多媒体笔记";
				noteContent = "";
			}
			String noteId = this.noteTmp.getUuid();
			String uid = AppContextAttachForStart.getInstance().getLoginUid();
			String icon = ToastUtil.getAvatarUrl(uid);
			String url = ServerConfig.siteUrl + "/web/note#/sharenote?md="
					+ uid + "" + noteId;

			String dtxt = EmailShare.buildNoteShareText(noteContent, url, name);

			String content = noteId + "|" + uid;

			// The Notes message model goes into ShareContent along with the web link and text, so
			// the dialog can send the note to conversations as well as by link.
			MessageModel messageModel = SendUtil.createMessageModel(
					appContext, MessageType.Notes, time, "", noteShowContentUrl,
					content, "", false, "");

			ShareContent getshare = new ShareContent("", noteShowContentUrl,
					icon, url, dtxt, dtxt, messageModel, name);

			ArrayList<String> targetsids = new ArrayList<String>();
			shareDialog = new ShareDialog(this, getshare, "把事件分享给",
					targetsids);
			shareDialog.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 调整字体大小
	final void edtitextsize(int size) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("contentsize", size);
		edit.commit();
	}

	// 截取文件扩展名
	private String fileExt(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}

	/**
	 * @return 去掉后缀名，得到文件名称
	 */
	private String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * Reads the body from the EditText, or from the checklist manager while the note is a
	 * checklist. A body made only of newlines is returned as empty, so the empty-note checks in
	 * saveNote and shareNote treat it as no content.
	 */
	private String getNoteContent() {
		String noteContent = "";
		if (!noteTmp.isChecklist()) {
			try {
				noteContent = ((EditText) this
						.findViewById(R.id.detail_content)).getText()
						.toString();
			} catch (ClassCastException e) {
				noteContent = ((EditText) this
						.findViewById(R.id.detail_content)).getText()
						.toString();
			} catch (NullPointerException e) {
				noteContent = "";
			}
		} else {
			if (mChecklistManager != null) {
				// Both settings are left on the manager after the read, so the stored text
				// includes the state of each item.
				mChecklistManager.setKeepChecked(true);
				mChecklistManager.setShowChecks(true);
				noteContent = mChecklistManager.getText();
			}
		}
		return noteContent.replaceAll("\n", "").equals("") ? "" : noteContent;
	}

	/**
	 * Returns the trimmed title, or an empty string when the field is blank.
	 */
	private String getNoteTitle() {
		String noteTitle = "";
		if (this != null
				&& findViewById(R.id.detail_description_title) != null) {

			Editable editableTitle = ((EditText) findViewById(R.id.detail_description_title))
					.getText();
			noteTitle = TextUtils.isEmpty(editableTitle) ? "" : editableTitle
					.toString().trim();
		} else {
			noteTitle = (title.getText() != null ? title.getText().toString()
					.trim() : "");
		}
		return noteTitle;
	}

	/**
	 * The owner's uid for a read-only note, else the logged-in user's uid.
	 */
	private String getUid() {
		return isread ? otherid : AppContextAttachForStart.getInstance()
				.getLoginUid();
	}

	/**
	 * Formats milliseconds as m:ss, or as h:mm:ss from one hour up. Example: 3725000 ms is 3725 s,
	 * so ss 5, mi 2 and hh 1 give 1:02:05; 9000 ms gives 0:09.
	 */
	final String getime(int sec) {
		String time = "";
		int ss = (sec / 1000) % 60;
		int mi = (sec / 1000) / 60 % 60;
		int hh = (sec / 1000) / 60 / 60 % 60;
		if (hh > 0) {
			time = hh + ":";
			if (mi > 9) {
				time = time + mi + ":";
			} else {
				time = time + "0" + mi + ":";
			}
			if (ss > 9) {
				time = time + ss;
			} else
				time = time + "0" + ss;
		} else {
			if (mi > 0) {
				time = mi + ":";
				if (ss > 9) {
					time = time + ss;
				} else
					time = time + "0" + ss;
			} else {
				time = time + 0 + ":";
				if (ss > 9) {
					time = time + ss;
				} else
					time = time + "0" + ss;
			}
		}

		return time;
	}

	// 大小检测
	final boolean getissize(long size) {
		if (size <= 104857600L) {// 100M
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the launch action and sets up the note copies for each one it recognises, then clears
	 * the action so a second init pass does not apply it again. An intent with none of these
	 * actions leaves the copies to init.
	 */
	private void handleIntents() {
		Intent intent = getIntent();

		// Checks for a shared note to merge
		if ("action_merge".equals(intent.getAction())) {
			// A merge starts from a new empty original and baseline, with the note passed in the
			// intent as the working copy.
			noteOriginal = new Note();
			note = new Note(noteOriginal);
			// Set the note to be merged
			noteTmp = ((Note) getIntent().getParcelableExtra("note"));
			intent.setAction(null);
		}

		// Checks if is launched from a shortcut or a notification
		if ("action_shortcut".equals(intent.getAction()) ||
			"action_notification_click".equals(intent.getAction())) {

			// A shortcut or notification opens the stored note by note_id (0 when absent); a note
			// no longer in the database gives a toast and closes the screen.
			afterSavedReturnsToList = false;

			// Note detail
			noteOriginal = DbHelper.getInstance(this).getNote(
					intent.getIntExtra("note_id", 0));
			// Catches missing notes (ie: if there is a
			// widget with a note then it is deleted)
			if (noteOriginal == null) {
				ToastUtil.show(this, getResources().getString(R.string.error_widget));
				finish();
				return;
			}
			note = new Note(noteOriginal);
			noteTmp = new Note(noteOriginal);

			intent.setAction(null);
		}

		// Checks if is launched from a widget
		if ("action_widget".equals(intent.getAction()) ||
			"action_widget_take_photo".equals(intent.getAction())) {
			// A widget's preference entry widget_<id> may end with category_id = N; the text after
			// its last occurrence is parsed as the category id for a new note. Example: an entry
			// ending in category_id = 3 files the note under category 3; a non-numeric tail is
			// ignored.
			afterSavedReturnsToList = false;

			if (intent.hasExtra("widget_id")) {

				String id = intent.getExtras().get("widget_id")
						.toString();
				if (id != null) {

					// Search for data in preferences based on the
					// widget_id
					String stringId = prefs.getString("widget_" + id, "");
					if (stringId.lastIndexOf("category_id = ") != -1) {
						int start = stringId.lastIndexOf("category_id = ");
						String categoryId = stringId.substring(
								"category_id = ".length() + start).trim();

						// Categorize the note if a category is specified into
						// the preference
						try {
							Category category = DbHelper.getInstance(this)
									.getCategory(Integer.parseInt(categoryId));
							noteTmp = new Note();
							noteTmp.setCategory(category);
						} catch (NumberFormatException e) {
						}
					}
				}
			}

			// Starts camera
			if ("action_widget_take_photo".equals(intent.getAction())) {
				// The photo widget opens the camera straight away.
				takePhoto();
			}

			intent.setAction(null);
		}

		// Checks if is launched from a third party application
		if ("android.intent.action.SEND".equals(intent.getAction())
				|| "android.intent.action.SEND_MULTIPLE"
						.equals(intent.getAction())
				|| "com.google.android.gm.action.AUTO_SEND".equals(intent
						.getAction())) {
			// Shared content is taken only when the intent has a MIME type: the subject becomes
			// the title, the text becomes the body, and each stream is loaded by an
			// AttachmentLoadTask with this activity as its listener. The single stream is skipped
			// for the Gmail auto-send action.
			if (intent.getType() != null) {
				afterSavedReturnsToList = false;
				if (noteTmp == null) {
					noteTmp = new Note();
				}
				// Simple text
				String title = intent
						.getStringExtra(android.content.Intent.EXTRA_SUBJECT);
				if (title != null) {
					noteTmp.setTitle(title);
				}
				String content = intent
						.getStringExtra(android.content.Intent.EXTRA_TEXT);
				if (content != null) {
					noteTmp.setContent(content);
				}

				Uri attachmentUri = intent
						.getParcelableExtra(Intent.EXTRA_STREAM);
				if (attachmentUri != null
						&& !"com.google.android.gm.action.AUTO_SEND"
								.equals(intent.getAction())) {
					String name = FileHelper.getPath(this, attachmentUri);
					new AttachmentLoadTask(this, attachmentUri, name, this)
							.execute();
				}
				ArrayList<Uri> uris = intent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uris != null) {
					for (Uri uri : uris) {
						String name = FileHelper.getPath(this, uri);
						new AttachmentLoadTask(this, uri, name, this).execute();
					}
				}

				intent.setAction(null);
			}
		}
	}

	/**
	 * Order matters: launch actions first, then the note from the note extra when no action set
	 * one, then the baseline and working copies copied from it, and only then the views.
	 */
	private void init() {
		handleIntents();

		// Get note (if present) from bundle
		if (noteOriginal == null) {
			noteOriginal = (Note) getIntent().getParcelableExtra("note");

			if (noteOriginal == null) {
				noteOriginal = new Note();
				// Soft input is toggled for a new, empty note.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Try note will be a clone of original note.
		if (note == null) {
			note = new Note(noteOriginal);
		}
		// Try note will be a clone of original note if orientation is changed.
		if (noteTmp == null) {
			noteTmp = new Note(note);
		}

		// A locked note is marked as checked before its views are shown
		if (noteTmp.isLocked() && !noteTmp.isPasswordChecked()) {
			checkNoteLock(noteTmp);
		} else {
			initViews();
		}
	}

	/**
	 * Registers a listener that stores the city, district and street as the shared address, which
	 * saveNote and sharenetid copy into the note. A 5000 ms scan span asks for a new fix with
	 * address every five seconds; onStop stops the client.
	 */
	private void initlocation() {
		mLocationClient = AppContextAttach.getInstance().getLocationClient(
				new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location != null && location.getCity() != null) {
							StringBuffer sb = new StringBuffer(256);
							sb.append(location.getCity());
							sb.append(location.getDistrict());
							sb.append(location.getStreet());
							AppContextAttach.getInstance().setaddress(
									sb.toString());
						}
					}
				});

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	// 文件初始化
	private void initContent() {
		int contentsize = prefs.getInt("contentsize", 14);
		content = (EditText) findViewById(R.id.detail_content);
		content.setTextSize(contentsize);
		content.setText(noteTmp.getContent());
		if (note.getCreation() == 0 && !noteTmp.isChanged(note)) {
			content.requestFocus();
		}
		content.addTextChangedListener(this);
		toggleChecklistView = content;

		if (noteTmp.isChecklist()) {
			noteTmp.setChecklist(false);
			ViewAnimUtils.setAlpha(toggleChecklistView, 0f);
			toggleChecklist2();
		}

	}

	// 标题
	private void initTitle() {
		int titlesize = prefs.getInt("contentsize", 14);
		title = (EditText) findViewById(R.id.detail_description_title);
		title.setTextSize(titlesize + 2);
		title.setText(noteTmp.getTitle());
		title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) // 在textView中按ENTER时，即调用此处
				{
					content.requestFocus();

					return true;
				}
				return false;
			}
		});

	}

	@SuppressLint("NewApi")
	private void initViews() {
		root = (ViewGroup) findViewById(R.id.detail_root);
		scrollView = (ScrollView) findViewById(R.id.detail_scrollview);
		// Others
		home_ll = (LinearLayout) findViewById(R.id.detail_ll_home);
		note_share = (ImageView) findViewById(R.id.action_note_share);
		home_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		note_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareNote();

			}
		});
		TextView textname = (TextView) findViewById(R.id.detail_tv_name);
		if (isread) {
			note_share.setVisibility(View.GONE);
			textname.setText(getResources().getString(R.string.other_share));
		}

		// Theming of activity
		ViewThemer.applyTheme(this, prefs, root);
		// Applied before the text fields are filled so the tag colour is already shown.
		setTagMarkerColor(noteTmp.getCategory());
		// Initialize title
		initTitle();
		// Initialize content
		initContent();
		// Initialize attachments
		mGridView = (ExpandableHeightGridView) findViewById(R.id.content_attachment_grid);
		mListView = (ExpandableHeightListView) findViewById(R.id.content_attachment_list);
		// Image attachments go to the grid and file attachments to the list; both adapters report
		// back to this activity as their listener.
		mAttachmentAdapter = new AttachmentGridAdapter(this, noteTmp.getImageAttachments(),
				mGridView);
		mattachmetlistAdapter = new AttachmentListAdapter(this,
				noteTmp.getFileAttachments(), mListView, getUid());
		mAttachmentAdapter.setListener(this);
		mattachmetlistAdapter.setListener(this);
		mGridView.setAdapter(mAttachmentAdapter);
		mGridView.expand();
		mListView.setAdapter(mattachmetlistAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				ItemClick(parent, view, position, (int) id);
			}
		});
		// Long-press delete and sketch editing exist only for the user's own notes.
		if (!isread) {
			mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@SuppressWarnings("rawtypes")
				@Override
				public boolean onItemLongClick(AdapterView parent, View view,
						int position, long id) {
					return ItemLongClick(position, parent, (int) id);
				}
			});

			mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@SuppressWarnings("rawtypes")
						@Override
						public boolean onItemLongClick(AdapterView parent,
								View view, int position, long id) {
							return ItemLongClick(position, parent, (int) id);
						}
					});
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				ItemClick(parent, view, position, (int) id);
			}
		});

		// Category
		TextView noteCategory = (TextView) findViewById(R.id.detail_category);
		// The category line shows the label and name, or is hidden when the note has no category.
		String categoryText = noteTmp.getCategoryText(this);
		noteCategory
				.append(categoryText.length() > 0 ? getString(R.string.category)
						+ " " + categoryText : "");
		if (noteCategory.getText().length() == 0) {
			noteCategory.setVisibility(View.GONE);
		}

		// Modification date
		TextView creation = (TextView) findViewById(R.id.detail_creation);
		String creationText = noteTmp.getModificationText(this);
		creation.append(creationText.length() > 0 ? getString(R.string.modify)
				+ " " + creationText : "");
		if (creation.getText().length() == 0) {
			creation.setVisibility(View.GONE);
		}
		// Address
		TextView location = (TextView) findViewById(R.id.detail_location);
		String addtext = noteTmp.getAddress();
		if (addtext != null && addtext.length() > 0) {
			location.setText(addtext);
		} else
			location.setVisibility(View.GONE);

		flotbutton1 = (FloatingActionButton) findViewById(R.id.action_a);
		flotbutton2 = (FloatingActionButton) findViewById(R.id.action_b);
		flotbutton3 = (FloatingActionButton) findViewById(R.id.action_c);
		flotbutton4 = (FloatingActionButton) findViewById(R.id.action_d);
		flotbutton5 = (FloatingActionButton) findViewById(R.id.action_e);

		flotbutton1.setOnClickListener(flotclick);
		flotbutton2.setOnClickListener(flotclick);
		flotbutton3.setOnClickListener(flotclick);
		flotbutton4.setOnClickListener(flotclick);
		flotbutton5.setOnClickListener(flotclick);

		flotmenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
		if (isread) {
			flotmenu.setVisibility(View.GONE);
			flotbutton1.setVisibility(View.GONE);
			flotbutton2.setVisibility(View.GONE);
			flotbutton3.setVisibility(View.GONE);
			flotbutton4.setVisibility(View.GONE);
			flotbutton5.setVisibility(View.GONE);
			title.setEnabled(false);
			title.setFocusable(false);
			title.setFocusableInTouchMode(false);
			content.setEnabled(false);
			content.setFocusable(false);
			content.setFocusableInTouchMode(false);
		}

		// 判断是否有分类标签
		float scale = getResources().getDisplayMetrics().density;
		int dis = 0;
		if (noteCategory.getText().length() > 0) {
			dis = 28;
			// 判断是否有地址
			if (addtext != null && addtext.length() > 0) {
				dis = 45;
			}
		} else {
			dis = 16;
		}
		dis = (int) (dis * scale + 0.5f);
		// 浮动按钮设置高度
		RelativeLayout.LayoutParams pa = (android.widget.RelativeLayout.LayoutParams) flotmenu
				.getLayoutParams();
		pa.bottomMargin = dis;
		flotmenu.setLayoutParams(pa);

		// 录音文件播放界面
		linemusic = (LinearLayout) findViewById(R.id.detail_line_music);
		musicname = (TextView) findViewById(R.id.detail_musicname);
		musictime = (TextView) findViewById(R.id.detail_sumtime);
		seekbar = (SeekBar) findViewById(R.id.mymusic_seek);
		musicplay = (ImageView) findViewById(R.id.detail_music_play);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress;

			@Override
			public void onProgressChanged(SeekBar seekBar, int newProgress,
					boolean fromUser) {
				// 当滚动条的滑块位置发生改变时触发该方法
				this.progress = newProgress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 当滚动条停止滑动时触发该方法
				this.progress = seekBar.getProgress();
			}
		});

		// Toggles pause and play on the loaded clip and swaps the icon; it does nothing when no
		// clip is loaded.
		musicplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						// 暂停播放
						mPlayer.pause();
						musicplay.setImageResource(R.drawable.action_play);
					} else {
						// 开始播放
						mPlayer.start();
						musicplay.setImageResource(R.drawable.action_pause);
					}
				}
			}
		});

		// 定时刷新播放进度
		new Thread() {
			@Override
			public void run() {
				while (!destroyed) {
					try {
						if (mPlayer != null && mPlayer.isPlaying()) {
							musicHandler.sendEmptyMessage(0);
						}
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
		}.start();

		ImageView back_music = (ImageView) findViewById(R.id.detail_back_music);
		// Closes the player bar and releases the clip.
		back_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 停止音乐
				if (mPlayer != null) {
					linemusic.setVisibility(View.GONE);
					mPlayer.release();
					mPlayer = null;
				}

			}
		});

	}

	/**
	 * A playing clip is stopped and its bar hidden; otherwise the given URI starts playing under
	 * the given name.
	 */
	private void playback(View view, Uri imgSrc, String name) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			stopPlaying();
		} else {
			startPlaying(imgSrc, name);
		}
	}

	// 是否换行
	private void scrollContent() {
		if (noteTmp.isChecklist()) {
			if (mChecklistManager.getCount() > contentLineCounter) {
				scrollView.scrollBy(0, 60);
			}
			contentLineCounter = mChecklistManager.getCount();
		} else {
			if (content.getLineCount() > contentLineCounter) {
				scrollView.scrollBy(0, 60);
			}
			contentLineCounter = content.getLineCount();
		}
	}


	// 设置分类标记颜色
	private void setTagMarkerColor(Category category) {
		String colorsPref = prefs.getString("settings_colors_app", "strip");
		if (!colorsPref.equals("disabled")) {
			ArrayList<View> views = new ArrayList<View>();
			if (colorsPref.equals("complete")) {
				views.add(findViewById(R.id.title_wrapper));
				views.add(findViewById(R.id.detail_scrollview));
			} else {
				views.add(findViewById(R.id.tag_marker));
			}
			if (category != null && category.getColor() != null) {
				for (View v : views)
					v.setBackgroundColor(Integer.parseInt(category.getColor()));
			} else {
				for (View v : views)
					v.setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 点击事件类
	class Flotclick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_a:
				// Opens a popup of attachment sources with item ids 10 to 15; while it is open the
				// button reads cancel, and dismissing it restores the attachments label.
				flotmenu.toggle();

				final PopupMenu pm = new PopupMenu(DetailActivity.this, v);

				pm.getMenu().add(Menu.NONE, 10, Menu.NONE,
						R.string.new_attachment_camera_photo);
				pm.getMenu().add(Menu.NONE, 15, Menu.NONE, R.string.record);
				pm.getMenu().add(Menu.NONE, 11, Menu.NONE,
						R.string.new_attachment_camera_video);
				pm.getMenu().add(Menu.NONE, 12, Menu.NONE,
						R.string.new_attachment_sketch);
				pm.getMenu().add(Menu.NONE, 13, Menu.NONE,
						R.string.new_attachment_filex);
				pm.getMenu().add(Menu.NONE, 14, Menu.NONE,
						R.string.new_attachment_finger);
				pm.show();

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case 10:
							takePhoto();
							break;
						case 11:
							takeVideo();
							break;
						case 12:
							takeSketch(null);
							break;
						case 13:
							// The picked files come back through onActivityResult with FILES, read
							// from the shared note file item list.
							if(noteTmp==null){
								noteTmp = new Note();
							}
							Intent filesIntent = new Intent(
									DetailActivity.this, StoreageFileSelectActivity.class);
							filesIntent.putExtra("type", "notefile");
							startActivityForResult(filesIntent, FILES);
							break;
						case 14:
							takefinger(null);
							break;
						case 15:
							startRecording();
							break;
						}
						return false;
					}
				});

				pm.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {
						flotbutton1.setTitle(DetailActivity.this
								.getString(R.string.detail_attachement));
					}
				});
				flotbutton1.setTitle(DetailActivity.this
						.getString(R.string.cancel));
				break;

			case R.id.action_b:
				// TagsActivity gets the working copy and returns the chosen category under tag,
				// which the TAG result applies.
				Intent tagIntent = new Intent(DetailActivity.this,
						TagsActivity.class);
				tagIntent.putExtra("noteTmp", noteTmp);
				startActivityForResult(tagIntent, TAG);
				break;

			case R.id.action_c:
				shareNote();
				break;

			case R.id.action_d:
				toggleChecklist2();
				break;

			case R.id.action_e:
				// Sharing from this button is only done for the user's own notes.
				if (!isread) {
					shareNote();
				}
				break;

			default:
				break;
			}

		}
	}

	// 弹出目录
	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void topMoreClick() {
		ArrayList<ContactItem> topitem = new ArrayList<ContactItem>();
		topitem.add(new ContactItem(getResources().getDrawable(
				R.drawable.info_purple), "", new ContactCallback() {
			@Override
			public void callback() {
				if (popupWindowTop != null) {
					popupWindowTop.dismiss();
				}
				DialogDirectoryFragment supportDialog = new DialogDirectoryFragment(
						DetailActivity.this, content, title);
				supportDialog.setCancelable(true);
				supportDialog.show(getSupportFragmentManager(),
						"DialogDirectoryFragment");
			}

		}, 0));
		topitem.add(new ContactItem(getResources().getDrawable(
				R.drawable.undo), "", new ContactCallback() {
			@Override
			public void callback() {
				if (popupWindowTop != null) {
					popupWindowTop.dismiss();
				}
				if (mChecklistManager != null)
					mChecklistManager.undo();
			}
		}, 0));
		topitem.add(new ContactItem(getResources().getDrawable(
				R.drawable.bulleted_list), "", new ContactCallback() {
			@Override
			public void callback() {
				if (popupWindowTop != null) {
					popupWindowTop.dismiss();
				}
				toggleChecklist2();
			}
		}, 0));
		if (topitem != null && topitem.size() > 0) {
			ListView listview = new ListView(this);
			listview.setBackgroundColor(Color.parseColor("#ffffffff"));
			listview.setDivider(new ColorDrawable(Color.parseColor("#ffdddddd")));
			listview.setDividerHeight(1);
			// 设置自定义的listview适配器
			MyAdapter myadapter = new MyAdapter(topitem);
			listview.setAdapter(myadapter);
			// 设置用于展示PopupWindow展示详细内容的LIstView
			popupWindowTop = new PopupWindow(listview,
					getResources().getDimensionPixelSize(R.dimen.spinner_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowTop.setFocusable(false);
			popupWindowTop.setOutsideTouchable(true);
			popupWindowTop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwindow_bg));

			// 注意下面这个API LEVEL 19才可以使用，否则需要自己解决4.4以下版本PopipWindow位置偏差问题
			if (Build.VERSION.SDK_INT >= 19) {
				// From API 19 the popup is anchored with an explicit gravity; below that its
				// position is computed by hand.
				popupWindowTop.showAsDropDown(
						findViewById(R.id.detail_right_flot), 0, 0, 5);
			} else {
				// 自行计算所在屏幕位置来解决PopipWindow位置偏差问题。
				View parent = findViewById(R.id.detail_right_flot);
				int[] location = new int[2];
				// Places the popup at the anchor's screen y plus its height, aligned top-right, so
				// it sits just under the anchor.
				parent.getLocationOnScreen(location);
				int height = location[1];
				popupWindowTop.showAtLocation(parent, Gravity.TOP
						| Gravity.RIGHT, 0, height + parent.getHeight());
			}
		}
	}

	/**
	 * Inflates a row per item that shows the item's icon left of the text and runs its callback
	 * when tapped.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<ContactItem> items;

		public MyAdapter(ArrayList<ContactItem> _items) {
			this.items = _items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(DetailActivity.this,
					R.layout.popup_window_item, null);
			TextView item_text = (TextView) view
					.findViewById(R.id.account_email);
			final ContactItem item = items.get(position);
			Drawable topDrawable = item.icon;
			// setCompoundDrawables does not size the drawable itself, so its bounds are set to its
			// minimum size first.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			item_text.setCompoundDrawables(topDrawable, null, null, null);
			item_text.setTag(item.position);
			item_text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					item.callback.callback();
				}
			});
			return view;
		}
	}

	/**
	 * 分享笔记
	 */
	final void shareNote() {
		noteTmp.setTitle(getNoteTitle());
		noteTmp.setContent(getNoteContent());
		String localshare = noteTmp.getLocalShare();
		if (TextUtils.isEmpty(noteTmp.getTitle())
				&& TextUtils.isEmpty(noteTmp.getContent())
				&& noteTmp.getAttachmentsList().size() == 0) {
			ToastUtil.show(this, "您还没有编辑任何内容");
		} else if (localshare != null && localshare.equals("true")) {
			choosePerson();
		} else {
			sharenetid();
		}
	}

	ProgressDialog progdialog;

	/**
	 * Same save path as saveNote, but it does not check for changes and always updates the
	 * modification time. The progress dialog is closed in both callbacks, and the share dialog
	 * opens only after a successful sync.
	 */
	private void sharenetid() {
		progdialog = ProgressDialog.show(DetailActivity.this, "", getResources()
				.getString(R.string.note_save_ing), true);
		progdialog.setCancelable(true);
		// Saves the note
		noteTmp.setTitle(getNoteTitle());
		noteTmp.setContent(getNoteContent());

		note.setCategory(noteTmp.getCategory());
		note.setArchived(noteTmp.isArchived());
		note.setTrashed(noteTmp.isTrashed());
		note.setLocked(noteTmp.isLocked());

		if (noteTmp.getUuid() == null || "".equals(noteTmp.getUuid())) {
			String noteuuid = java.util.UUID.randomUUID().toString();
			noteTmp.setUuid(noteuuid); // 设置uuid
		}

		if (AppContextAttach.getInstance().getaddress() != null) {
			noteTmp.setAddress(AppContextAttach.getInstance().getaddress());
		}
		// The baseline's attachment list goes along as the old list before the note is written.
		noteTmp.setAttachmentsListOld(note.getAttachmentsList());
		boolean updateLastModification = true;

		DbHelper dbi = DbHelper.getInstance(this);
		String uid = AppContextAttachForStart.getInstance().getLoginUid();
		// The copy returned by updatenet replaces the working copy, and that copy is what gets
		// synced.
		noteTmp = dbi.updatenet(noteTmp, updateLastModification, uid);
		NoteSyncHelper.syncNote(noteTmp, getApplicationContext(),
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						progdialog.cancel();
						choosePerson();
					}

					@Override
					public void onFail(String err) {
						progdialog.cancel();
						CroutonHelper.makeText(DetailActivity.this,
								R.string.save_error, CroutonStyles.ALERT).show();
					}
				});
		// The baseline is set to the working copy as soon as syncNote returns, without waiting for
		// its result.
		note = new Note(noteTmp);

	}

	// record dialog 录音
	Dialog dialog;
	private ImageView volume;
	private Button butdiaog;
	private View viewdialog;
	private LayoutInflater inflater;

	/**
	 * Shows the recording dialog whose volume icon updateDisplay changes; touches outside it do
	 * not close it.
	 */
	private void showDialog() {
		inflater = LayoutInflater.from(this);
		viewdialog = inflater.inflate(R.layout.new_record_music, null);
		volume = (ImageView) viewdialog.findViewById(R.id.audio_volume);
		butdiaog = (Button) viewdialog.findViewById(R.id.button_dialog_music);
		dialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		dialog.setContentView(viewdialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Back closes the dialog: the recording stops and is not attached.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				stopRecording();
				mHandler.removeCallbacks(mPollTask);
			}
		});
		// 停止录音, and the recording becomes an attachment of the note
		butdiaog.setOnClickListener(new DetailActivity$29(this));
	}

	// 音量动画
	void updateDisplay(double amp) {

		switch ((int) (amp)) {
		case 0:
			volume.setImageResource(R.drawable.audio_volume_high_0);
			break;
		case 1:
			volume.setImageResource(R.drawable.audio_volume_high_0);
			break;
		case 2:
			volume.setImageResource(R.drawable.audio_volume_high_1);
			break;
		case 3:
			volume.setImageResource(R.drawable.audio_volume_high_1);
			break;
		case 4:
			volume.setImageResource(R.drawable.audio_volume_high_2);
			break;
		case 5:
			volume.setImageResource(R.drawable.audio_volume_high_2);
			break;
		case 6:
			volume.setImageResource(R.drawable.audio_volume_high_3);
			break;
		case 7:
			volume.setImageResource(R.drawable.audio_volume_high_3);
			break;
		case 8:
			volume.setImageResource(R.drawable.audio_volume_high_4);
			break;
		case 9:
			volume.setImageResource(R.drawable.audio_volume_high_4);
			break;
		case 10:
			volume.setImageResource(R.drawable.audio_volume_high_5);
			break;
		case 11:
			volume.setImageResource(R.drawable.audio_volume_high_5);
			break;
		default:
			volume.setImageResource(R.drawable.audio_volume_high_6);
			break;

		}
	}

	// 开始记录
	final void startRecording() {
		File file = AttachmentUtils.createTempFile(this, "");
		if (file == null) {
			CroutonHelper.makeText(this, R.string.missing_external_storage,
					CroutonStyles.ALERT).show();
		} else {
			recordName = file.getAbsolutePath();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioEncodingBitRate(16);
			mRecorder.setOutputFile(recordName);
			try {
				mRecorder.prepare();
				audioRecordingTimeStart = Calendar.getInstance()
						.getTimeInMillis();
				mRecorder.start();

				showDialog();

				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			} catch (IOException e) {
				LogUtils.error("prepare() failed");
			}
		}
	}

	/**
	 * Shows the player bar with the file name minus its extension and releases any earlier player
	 * so only one is held, then prepares synchronously and starts. On completion the icon goes
	 * back to play and stopPlaying hides the bar.
	 */
	private void startPlaying(Uri imgSrc, String namem) {

		linemusic.setVisibility(View.VISIBLE);
		musicplay.setImageResource(R.drawable.action_pause);
		musicname.setText(getFileNameNoEx(namem));

		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(this, imgSrc);
			mPlayer.prepare();
			mPlayer.start();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// 播放完成时调用此函数
				public void onCompletion(MediaPlayer mp) {
					musicplay.setImageResource(R.drawable.action_play);
					stopPlaying();
				}
			});
		} catch (IOException e) {
			LogUtils.error("prepare() failed");
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			linemusic.setVisibility(View.GONE);
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Stops and releases the recorder and stores the duration: a start at 10000 ms and a stop at
	 * 16500 ms give 6500 ms. Does nothing when nothing is recording.
	 */
	final void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			audioRecordingTime = Calendar.getInstance().getTimeInMillis()
					- audioRecordingTimeStart;
			mRecorder.release();
			mRecorder = null;
		}
	}

	// Routines to handle various attachments using intents
	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		boolean isCameraIntent = IntentUtils
				.isIntentAvailable(this, intent,
						new String[] { PackageManager.FEATURE_CAMERA, });
		if (!isCameraIntent) {
			CroutonHelper.makeText(this, R.string.no_camera_app_detected,
					CroutonStyles.ALERT).show();
		} else {
			File file = AttachmentUtils.createTempFile(this, ".jpeg");
			if (file == null) {
				CroutonHelper.makeText(this, R.string.missing_external_storage,
						CroutonStyles.ALERT).show();
			} else {
				attachmentUri = Uri.fromFile(file);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						attachmentUri);
				startActivityForResult(intent, TAKE_PHOTO);
			}
		}

	}

	/**
	 * Passes the output Uri to SketchActivity; when editing an existing image its Uri goes as base
	 * with hasimg true, otherwise hasimg is false.
	 */
	final void takeSketch(Attachment attachment) {
		File file = AttachmentUtils.createTempFile(this, ".png");
		if (file == null) {
			CroutonHelper.makeText(this, R.string.missing_external_storage,
					CroutonStyles.ALERT).show();
		} else {
			attachmentUri = Uri.fromFile(file);

			Intent intent = new Intent(this, SketchActivity.class);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					attachmentUri);
			if (attachment != null) {
				intent.putExtra("base", attachment.getUri());

				intent.putExtra("hasimg", true);
			} else {
				intent.putExtra("hasimg", false);
			}

			startActivityForResult(intent, SKETCH);
		}

	}

	/**
	 * Uses the same camera check and temp-file handling as takePhoto; EXTRA_VIDEO_QUALITY 0 asks
	 * the camera for low quality.
	 */
	final void takeVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		boolean isCameraIntent = IntentUtils
				.isIntentAvailable(this, intent,
						new String[] { PackageManager.FEATURE_CAMERA, });
		if (!isCameraIntent) {
			CroutonHelper.makeText(this, R.string.no_camera_app_detected,
					CroutonStyles.ALERT).show();
		} else {
			File file = AttachmentUtils.createTempFile(this, "");
			if (file == null) {
				CroutonHelper.makeText(this, R.string.missing_external_storage,
						CroutonStyles.ALERT).show();
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				metrics = getResources().getDisplayMetrics();

				attachmentUri = Uri.fromFile(file);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						attachmentUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, TAKE_VIDEO);
			}
		}
	}

	/**
	 * Passes the output Uri to FingerActivity, plus base when an attachment is given.
	 */
	private void takefinger(Attachment attachment) {
		File file = AttachmentUtils.createTempFile(this, ".jpeg");
		if (file == null) {
			CroutonHelper.makeText(this, R.string.missing_external_storage,
					CroutonStyles.ALERT).show();
		} else {
			attachmentUri = Uri.fromFile(file);

			Intent intent = new Intent(this, FingerActivity.class);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					attachmentUri);
			if (attachment != null) {
				intent.putExtra("base", attachment.getUri());
			}

			startActivityForResult(intent, FINGER);
		}

	}

	/**
	 * Reads keep_checked and show_checkmarks, both defaulting to true.
	 */
	private void toggleChecklist2() {
		boolean value = prefs.getBoolean("keep_checked", true);
		boolean showCheckMark = prefs.getBoolean("show_checkmarks", true);
		toggleChecklist2(value, showCheckMark);
	}

	/**
	 * Switches between the checklist view and the plain EditText
	 */
	@SuppressLint("NewApi")
	private void toggleChecklist2(boolean keepChecked, boolean showChecks) {

		mChecklistManager = ChecklistManager.getInstance(this);
		String checkedItemsBehaviorString = prefs.getString(
				"settings_checked_items_behavior", String.valueOf(0));
		// A non-numeric stored value would throw NumberFormatException here.
		mChecklistManager.setCheckedItemsBehavior(Integer.valueOf(checkedItemsBehaviorString));

		mChecklistManager.setShowChecks(true);
		mChecklistManager.setNewEntryHint(getString(R.string.checklist_old));
		mChecklistManager.addTextChangedListener((TextWatcher) this);
		mChecklistManager.setCheckListChangedListener((CheckListListener) this);
		mChecklistManager.setKeepChecked(keepChecked);
		mChecklistManager.setShowChecks(showChecks);
		mChecklistManager.setDragEnabled(true);

		// Switches the views and get the new view
		View newEditText = null;
		try {
			newEditText = mChecklistManager
					.convert(toggleChecklistView);
		} catch (ChecklistException e1) {
			LogUtils.error("Error switching checklist view", e1);
		}

		// If operation was successful then replaces the old view
		if (newEditText != null) {

			mChecklistManager.replaceViews(toggleChecklistView,
					newEditText);

			// Update tha global variable
			toggleChecklistView = newEditText;

			// Animates the change
			ViewPropertyAnimator.animate(toggleChecklistView).alpha(1)
					.scaleXBy(0).scaleX(1).scaleYBy(0).scaleY(1);

			// Sets the view of note's type
			noteTmp.setChecklist(!noteTmp.isChecklist());
		}
	}

	/**
	 * Adds the text on a new line using the platform line separator.
	 */
	public void appendToContentViewText(String text) {
		content.setText(getNoteContent() + System.getProperty("line.separator")
				+ text);
	}

	/**
	 * Only RESULT_OK changes anything; a cancelled capture leaves the note as it was.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent intent) {
		if (resultCode == RESULT_OK) {
			resultSwitch:
			switch (requestCode) {
			// Each picked file becomes an attachment with a fresh uuid id. The first file over
			// 100M shows a toast and leaves the switch, which also skips the refresh and the
			// clearing of the picked list; files added before it stay in noteTmp.
			case FILES:
				for (Object item : AppContextAttach.getInstance().getNoteFileItems()) {
					FileItem m = (FileItem) item;
					Attachment attachment = AttachmentUtils.createAttachment(
							this, Uri.parse(m.getFilePath()));
					String noteuuid = java.util.UUID.randomUUID().toString();
					if (attachment != null) {
						attachment.setId(noteuuid); // 设置uuid
						if (!getissize(attachment.getSize())) {
							ToastUtil.show(this, "上传单个最多不能超过100M!");
							break resultSwitch;
						}
						addattachfile(attachment);
					}
				}
				mAttachmentAdapter.notifyDataSetChanged();
				mGridView.expand();
				mattachmetlistAdapter.notifyDataSetChanged();
				AppContextAttach.getInstance().getNoteFileItems().clear();
				break;
			case TAKE_PHOTO:
				Attachment mAttachment = null;
				// Above API 10 the photo is read from the Uri handed to the camera, below that
				// from the result's data; its size and existence are always checked through
				// attachmentUri's file.
				if (Build.VERSION.SDK_INT > 10) {
					mAttachment = new Attachment(attachmentUri,
							".jpeg");
				} else {
					mAttachment = new Attachment(intent.getData(),
							".jpeg");
				}

				File mFile = new File(attachmentUri.getPath());

				if (mFile.exists()) {
					mAttachment.setSize(mFile.length());
					mAttachment.setId(UUID.randomUUID().toString());
					noteTmp.getAttachmentsList().add(mAttachment);
					noteTmp.getImageAttachments().add(mAttachment);
					mAttachmentAdapter.notifyDataSetChanged();
					mGridView.expand();

				}

				else {
					ToastUtil.show(appContext, "");
				}
				break;
			// A video goes to the file list under its resolved path as name; one over the size
			// limit shows a toast and is not added.
			case TAKE_VIDEO:

				Attachment mAttachment2 = null;

				if (Build.VERSION.SDK_INT > 10) {
					mAttachment2 = new Attachment(attachmentUri, "");
				} else {
					mAttachment2 = new Attachment(intent.getData(), "");
				}
				File mFile2 = new File(attachmentUri.getPath());
				if (mFile2.exists()) {
					mAttachment2.setSize(mFile2.length());
					if (getissize(mFile2.length())) {
						String noteuuid = java.util.UUID.randomUUID()
								.toString();
						mAttachment2.setName(FileHelper.getPath(
								DetailActivity.this, attachmentUri));
						mAttachment2.setId(noteuuid); // 设置uuid
						noteTmp.getFileAttachments().add(mAttachment2);
						noteTmp.getAttachmentsList().add(mAttachment2);
						mattachmetlistAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(this, "上传单个最多不能超过100M!");
						return;
					}


				} else {
					ToastUtil.show(appContext, "");
				}
				break;
			// The new png is added, and when an existing sketch was being edited the old one is
			// removed from both lists, so an edit replaces it.
			case SKETCH:
				Attachment attachment = new Attachment(attachmentUri,
						".png");

				File file = new File(attachmentUri.getPath());
				attachment.setSize(file.length());
				attachment.setId(UUID.randomUUID().toString());
				noteTmp.getAttachmentsList().add(attachment);
				if (sketchEdited != null) {
					noteTmp.getAttachmentsList().remove(sketchEdited);
					noteTmp.getImageAttachments().remove(sketchEdited);
					sketchEdited = null;
				}
				noteTmp.getImageAttachments().add(attachment);
				mAttachmentAdapter.notifyDataSetChanged();
				mGridView.expand();

				break;
			case FINGER:
				Attachment attachment1 = new Attachment(attachmentUri,
						".jpeg");

				File file1 = new File(attachmentUri.getPath());
				attachment1.setSize(file1.length());
				attachment1.setId(UUID.randomUUID().toString());
				noteTmp.getAttachmentsList().add(attachment1);

				noteTmp.getImageAttachments().add(attachment1);
				mAttachmentAdapter.notifyDataSetChanged();
				mGridView.expand();

				break;
			// The returned category is stored on the working copy and its colour painted at once.
			case TAG:
				CroutonHelper.makeText(this, R.string.tag_saved, CroutonStyles.CONFIRM).show();
				Category tag = intent.getParcelableExtra("tag");
				noteTmp.setCategory(tag);
				setTagMarkerColor(tag);
				break;
			case DETAIL:
				CroutonHelper.makeText(this, R.string.note_saved, CroutonStyles.CONFIRM).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back with the drop-down showing only closes the drop-down.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindowTop != null
				&& popupWindowTop.isShowing()) {
			popupWindowTop.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only shows exitMessage and returns true; it does not close the screen. When returning to the
	 * list, the message goes to the list screen's crouton if that screen's static context is set.
	 */
	@SuppressLint("NewApi")
	public boolean goHome() {

		if (!afterSavedReturnsToList) {

			if (!TextUtils.isEmpty(exitMessage)) {
				ToastUtil.show(this, exitMessage);

			}

		} else {
			if (ListNoteActivity.context != null
					&& !TextUtils.isEmpty(exitMessage) && exitCroutonStyle != null) {
				((ListNoteActivity) ListNoteActivity.context).showCrouton(
						exitMessage, exitCroutonStyle);
			}
		}
		return true;
	}

	/**
	 * Sets the saved message and goBack before saving, so saveNote treats this as leaving the
	 * screen.
	 */
	public void saveAndExit() {
		exitMessage = getString(R.string.note_saved);
		exitCroutonStyle = CroutonStyles.CONFIRM;
		goBack = true;
		saveNote();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void saveNote() {
		// Saves the note
		noteTmp.setTitle(getNoteTitle());
		noteTmp.setContent(getNoteContent());

		// Checks if empty note: if true exits if back pressed
		if (goBack && TextUtils.isEmpty(noteTmp.getTitle())
				&& TextUtils.isEmpty(noteTmp.getContent())
				&& noteTmp.getAttachmentsList().size() == 0) {
			LogUtils.info("Empty note not saved");
			exitMessage = getString(R.string.empty_note_not_saved);
			exitCroutonStyle = CroutonStyles.INFO;
			// Exit immediately without saving note to database
			goHome();

		}
		// Checks is there are changes: if there are the DB gets updated,
		// otherwise exits without saving
		else if (!noteTmp.isChanged(note)) {
			exitMessage = "";
			if (goBack)
				goHome();
		} else {
			boolean updateLastModification = false;

			note.setCategory(noteTmp.getCategory());
			note.setArchived(noteTmp.isArchived());
			note.setTrashed(noteTmp.isTrashed());
			note.setLocked(noteTmp.isLocked());
			updateLastModification = noteTmp.isChanged(note);

			// A note without a uuid gets a random one before its first write.
			if (noteTmp.getUuid() == null || "".equals(noteTmp.getUuid())) {
				String noteuuid = java.util.UUID.randomUUID().toString();
				noteTmp.setUuid(noteuuid); // 设置uuid
			}

			if (AppContextAttach.getInstance().getaddress() != null) {
				noteTmp.setAddress(AppContextAttach
						.getInstance().getaddress());
			}
			// The baseline's attachment list goes along as the old list before the write.
			noteTmp.setAttachmentsListOld(note.getAttachmentsList());

			DbHelper dbi = DbHelper.getInstance(this);
			String uid = AppContextAttachForStart.getInstance().getLoginUid();
			noteTmp = dbi.updatenet(noteTmp, updateLastModification,uid);
			// Both sync callbacks are empty, so the user gets no sync result here.
			NoteSyncHelper.syncNote(noteTmp, getApplicationContext(),
					new RequestListener() {
						@Override
						public void onSuccess(Object obj) {
						}

						@Override
						public void onFail(String err) {
						}
					});
			goHome();

		}

	}

	/**
	 * A checklist change can add items, so the page may need to scroll.
	 */
	@Override
	public void onCheckListChanged() {
		scrollContent();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		scrollContent();

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Shows an error and removes the attachment from the full list when it is present.
	 */
	@Override
	public void onAttachingFileErrorOccurred(Attachment mAttachment) {
		CroutonHelper.makeText(this, R.string.error_attaching_file,
				CroutonStyles.ALERT).show();
		if (noteTmp.getAttachmentsList().contains(mAttachment)) {
			noteTmp.getAttachmentsList().remove(mAttachment);
			mAttachmentAdapter.notifyDataSetChanged();
			mGridView.expand();
			mattachmetlistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills a missing extension the same way as addattachfile, but images are picked from a fixed
	 * list (.jpeg .png .jpg .bmp .gif) instead of ImageUtil: .gif goes to the grid and .pdf to the
	 * list.
	 */
	@Override
	public void onAttachingFileFinished(Attachment mAttachment) {

		if (mAttachment.getExtension() == null) {
			if (mAttachment.getPath() != null) {
				String filepath = mAttachment.getPath();
				int dot = filepath.lastIndexOf(".");
				String ext = dot > -1 ? filepath.substring(dot) : "";
				if (ext == null || ext.equals("")) {
					mAttachment.setExtension(".*");
				} else {
					mAttachment.setExtension(ext);
				}
			} else {
				mAttachment.setExtension(".*");
			}
		}
		noteTmp.getAttachmentsList().add(mAttachment);
		String ext = mAttachment.getExtension();

		if (!".jpeg".equals(ext) && !".png".equals(ext) && !".jpg".equals(ext) && !".bmp".equals(ext) && !".gif".equals(ext)) {
			noteTmp.getFileAttachments().add(mAttachment);
		} else {
			noteTmp.getImageAttachments().add(mAttachment);

		}

		mAttachmentAdapter.notifyDataSetChanged();
		mGridView.expand();
		mattachmetlistAdapter.notifyDataSetChanged();

	}

	/**
	 * Stores the reminder on the working copy only.
	 */
	public void onReminderPicked(long reminder) {
		noteTmp.setAlarm(reminder);
	}

	/**
	 * Copies the latest text into noteTmp first so unsaved typing survives recreation; the keys
	 * match the ones read in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		noteTmp.setTitle(getNoteTitle());
		noteTmp.setContent(getNoteContent());
		outState.putParcelable("noteTmp", noteTmp);
		outState.putParcelable("note", note);
		outState.putParcelable("noteOriginal", noteOriginal);
		outState.putParcelable("attachmentUri", attachmentUri);
		outState.putBoolean("orientationChanged", orientationChanged);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the baseline copy, not the working copy.
	 */
	public Note getCurrentNote() {
		return note;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public String getReminderTime() {
		return reminderTime;
	}

	/**
	 * Playback pauses when the screen leaves the foreground and the icon shows play.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 暂停音乐
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			musicplay.setImageResource(R.drawable.action_play);
		}
	}

	/**
	 * Sets where goHome shows the exit message.
	 */
	public void setafterSave(boolean what) {
		afterSavedReturnsToList = what;
	}

	/**
	 * getMaxAmplitude gives the peak since the last call, 0 to 32767, so dividing by 2700 gives
	 * about 0 to 12.1, matching updateDisplay's levels; 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

	/**
	 * Setting destroyed lets the progress loop end after its current 500 ms sleep.
	 */
	@Override
	protected void onDestroy() {
		// onPause has paused the player, so it is released whether or not it is playing.
		stopPlaying();
		destroyed = true;

		super.onDestroy();
	}

	/**
	 * Each exit saves first unless read-only, then releases the recorder, stops polling and closes
	 * the recording dialog before super.finish. afterSavedReturnsToList is forced true so goHome
	 * hands the message to the list screen.
	 */
	@Override
	public void finish() {
		afterSavedReturnsToList = true;
		if (!isread) {
			saveAndExit();
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		try {
			mHandler.removeCallbacks(mPollTask);
		} catch (Exception e) {
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.finish();
	}

	private LocationClient mLocationClient;

	/**
	 * High-accuracy mode, used in initlocation.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "";

	/**
	 * Called only when the activity handles configuration changes itself; otherwise it is
	 * recreated and the saved bundle restores its state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != newConfig.orientation) {
			orientationChanged = true;
		}
	}

	/**
	 * Stops location updates whenever the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

}
