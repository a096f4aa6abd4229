/*
 * Shows a document as a stack of chapter views and handles editing, reordering, storing and
 * sharing it; each ChapterHolder pairs a QunDocChapter with its title EditText and RichEditor,
 * kept in screen order in chapterHolders. A new document (createType set, type blank) is built
 * locally and stored whole. A stored one is loaded with QunDoc.query and edited one chapter at a
 * time under a server lock: beginEditChapter requests it, applyReply starts editing when it is
 * granted, storeChapter uploads and cancelChapter releases it. Server calls run off the main
 * thread and answer through getMessageHandler handlers on the main looper. A 60 s poll and the
 * static otherHandler follow other members' changes, and finish stops both.
 */
package com.rd.widget.qundoc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.common.HorizontalListView;
import com.norletor.ui.documentCollaboration.DocumentCommentActivity;
import com.norletor.ui.documentCollaboration.DocumentDescribleActivity;
import com.norletor.ui.documentCollaboration.DocumentStatisticsActivity;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.DensityUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ScreenUtil;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.sortlistview.SortModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Lint's HandlerLeak warning is silenced for the many anonymous Handler subclasses below, each of
 * which holds a reference to this activity.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class QunDocRecordActivity extends BaseSherlockActivity {

	// The Application object cast to AppContext in onCreate; prepareControls converts dp sizes
	// with it, so it must be set before that call.
	AppContext _context;

	// Static so the static other... methods can reach whichever screen registered it.
	// initOtherHandler sets it for group documents, finish clears it, and while it is null those
	// methods do nothing. Message codes: 0 owner change, 1 chapter added, 2 edit ended, 3 edit
	// began.
	private static Handler otherHandler = null;
	// Poll task, scheduled in onCreate for stored documents only; finish cancels it.
	private TimerTask task;
	// One Timer per screen; endEdit("finish") and finish cancel it, after which it accepts no new
	// tasks.
	private final Timer timer = new Timer();

	// Document from the intent extra "putQundoc", or the latest one AsyncChapter received; stays
	// null for new documents.
	QunDoc putQundoc;
	// Chapters handed over by chooseThisClick or chooseThisTemplateClick; initData copies them
	// into the new document.
	private ArrayList putChapters;
	String qunid;
	String descrableNew;
	private String mode = "";
	// Document id used by the partner and share screens, taken from the "qundocid" extra or, when
	// that is blank, from _qundocid as parseIntent read it.
	String qundocid = "";
	String qundoctitle = "";
	String creatorname = "";
	String totype = "qun";
	
	// Read once when the screen object is built; compared with a chapter's lockedBy to tell this
	// user's locks apart.
	final String loginUserId = AppContextAttachForStart.getInstance().getLoginUid();

	// Chapter the user last targeted. For stored documents it is set before the lock request, and
	// editing says whether the lock was granted; endEdit sets it back to null.
	ChapterHolder currentChapter;
	// Holders in screen order, matching the children of minutesRecordLayout. Index 0 is the title
	// chapter: reordering leaves it out and always keeps it first.
	public List chapterHolders;
	// Editor entries shown by editorHLV; applyReply replaces its content from each loaded QunDoc.
	public List editors;
	// False when type, or createType if type is blank, equals the template category code; peer
	// commands, push subscription and sending check it.
	boolean isDoc = true;
	public LinearLayout minutesRecordLayout;
	String _qundocid;
	// Backs the reorder dialog with one row per chapter after the title chapter.
	MatrixCursor cursor;
	// True when createType is set and type is blank: the document exists only on this screen until
	// it is stored whole.
	Boolean isNew;
	String type;
	ScrollView minutesRecordScroll;
	String createType;
	// Set while storeQundoc waits for its callback, so a second tap does not start a second store.
	boolean isStoreing = false;

	// Null until isTemplateCreator() first runs, then cached; later changes to putQundoc do not
	// alter the cached answer.
	private Boolean isTemplateCreator = null;
	// Set by the edit menu item; together with creatorship it opens template chapters for input.
	private boolean isTemplateEdit = false;

	// Set after Save on a new document; send() then calls QunDoc.send instead of posting a chat
	// message.
	boolean isDraf = false;
	// Set once saveAndSendQundoc has stored the document.
	Boolean hasSend = false;
	// True only while this user holds the edit lock on currentChapter: set in applyReply, cleared
	// in endEdit. New documents never set it.
	boolean editing = false;
	public String activityMode;
	// Set when saveAndFinishQundoc succeeds; back and endEdit("finish") then post message 110 to
	// MessagesActivity.sendHandler.
	Boolean shareToSelf = false;
	private LinearLayout llMenu, llAlert;
	LinearLayout ll_wiki_oper;
	LocationClient mLocationClient;
	// Last address reported by the location listener; empty until the first fix.
	String location = "";
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	// Captured in onCreateOptionsMenu; controllMenu addresses its items by position, so the add
	// order there fixes positions 0, 1 and 2.
	private Menu _menu;

	// One flag shared by the text-colour and background-colour tools, so each press flips the
	// colour choice of both.
	private boolean isChanged = false;

	private LinearLayout ll_wiki_share, ll_wiki_invite, ll_wiki_bemine;

	Dialog adjustDialog;
	private LinearLayout choose_ll, edit_ll, add_describe_ll, more_ll, browse_template_ll;
	private TextView choose_tv;

	private HorizontalScrollView toolHSV;
	private HorizontalListView editorHLV;
	BaseAdapter editorAdapter;
	RichEditor curRichEditor;
	// Pixel sizes of an editor chip and its padding, converted from 60, 30 and 5 dp in
	// prepareControls.
	int EDITORWIDTHVALUE;
	int EDITORHEIGHTVALUE;
	int MARGINVALUE;
	
	// Single progress dialog shared by all async steps; each step replaces it and its reply
	// handler cancels whichever one is current.
	ProgressDialog dialog;

	boolean updateByOther = false;

	// Reassigned by beginEditChapter, cancelAdjust and adjustChapter; a reply still reaches the
	// Handler that was passed to getMessageHandler when its request started.
	Handler beginEditChapterHandler;

	// Opens the reorder dialog over a MatrixCursor with one row per chapter after the title
	// chapter. Save goes to saveAdjust and cancel to cancelAdjust; any dismissal, theirs included,
	// restyles all chapters and the menu.
	final void beginAdjust() {
		LayoutInflater factory = getLayoutInflater();
		final View textEntryView = factory.inflate(
				R.layout.layer_dialog_adjust, null);

		DragSortListView listView = (DragSortListView) textEntryView
				.findViewById(R.id.augustus);

		ImageButton btnSave = (ImageButton) textEntryView
				.findViewById(R.id.btnSave);
		ImageButton btnCancel = (ImageButton) textEntryView
				.findViewById(R.id.btnCancel);

		// Only the "name" column is bound, into R.id.name; MAdapter reads the locked column
		// itself.
		String[] columns = new String[] { "name" };

		int[] to = new int[] { R.id.name };
		// The adapter starts with no cursor; the filled one is swapped in by changeCursor once
		// built.
		adapter = new MAdapter(QunDocRecordActivity.this,
				QunDocRecordActivity.this, R.layout.dragsort_item, null,
				columns, to, 0);

		listView.setAdapter(adapter);

		// rows after the title chapter: position, chapter id, title, locked flag
		cursor = new MatrixCursor(new String[] { "_id", "cid", "name", "locked" });
		// Starts at 1, so the title chapter never appears and can't be moved. Example: four
		// holders give rows with _id 1, 2 and 3.
		for (int i = 1; i < chapterHolders.size(); i++) {
			cursor.newRow().add(i)
					.add(((ChapterHolder) chapterHolders.get(i)).chapter.getChapterId())
					.add(((ChapterHolder) chapterHolders.get(i)).chapter.getChapterTitle())
					.add(((ChapterHolder) chapterHolders.get(i)).chapter.getLocked() ? 1 : 0);
		}
		adapter.changeCursor(cursor);

		adjustDialog = new Dialog(QunDocRecordActivity.this,
				R.style.dialog_enter);

		adjustDialog.setContentView(textEntryView);
		adjustDialog.show();
		// Runs on every dismissal, also after saveAdjust has restyled, so the screen matches the
		// edit state whenever the dialog goes away.
		adjustDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setEditMode_MinutesRecord();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAdjust();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAdjust();
			}
		});

		// Placed at the top of the window with the top slide animation.
		Window dialogWindow = adjustDialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setWindowAnimations(R.style.animation_top);

	}

	// Asks the server for c's edit lock. Allowed only outside preview, when c is not already the
	// chapter being edited, and for group documents when type or createType is blank, for
	// templates when this user created it and template edit is on. applyReply handles a granted
	// lock before the handler here runs. Always returns false, so the touch that triggered it
	// still reaches the editor.
	final boolean beginEditChapter(final ChapterHolder c) {
		if (!"preview".equals(mode)
				&& !(editing && currentChapter != null && currentChapter.chapter.getChapterId().equals(c.chapter.getChapterId()))
				&& (isDoc ? (CommonUtils.isBlank(createType) || CommonUtils.isBlank(type)) : (isTemplateCreator() && isTemplateEdit))) {
			// currentChapter points at c before the reply, and a refused lock leaves it there.
			currentChapter = c;
		} else {
			return false;
		}
		
		// Reply codes: 1 granted, 2 locked by someone else, 4 chapter gone, 5 version mismatch.
		// The "@lock", "@not exists" and "@version" variants reopen the reorder dialog or reload
		// the document.
		beginEditChapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					controllChapterEditStyleAndMenu(true);
					break;
				case 2:
					if (msg.obj != null && msg.obj.toString().equals("@lock")) {
						ToastUtil.showToast(_context, R.string.tip_chapter_beenlock2);
						beginAdjust();
					} else {
						ToastUtil.showToast(_context, R.string.tip_chapter_beenlock);
					}
					break;
				case 4:
					if (msg.obj != null && msg.obj.toString().equals("@not exists")) {
						ToastUtil.showToast(_context, R.string.tip_chapter_beendeleted2);
						getQundoc(_qundocid);
					} else {
						ToastUtil.showToast(_context, R.string.tip_chapter_beendeleted);
					}
					break;
				case 5:
					if (msg.obj != null && msg.obj.toString().equals("@version")) {
						ToastUtil.showToast(_context, R.string.tip_chapter_outline);
						getQundoc(_qundocid);
					} else {
						ToastUtil.showToast(_context, R.string.tip_chapter_version);
					}
					break;
				case 3:
				default:
					ToastUtil.showToast(_context, R.string.tip_chapter_beginfailed);
				}
			}
		};
		
		// Cancelable, so the user can dismiss it; the reply still arrives and cancels it again.
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_edit_beginning), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The local version travels with the ids; a code 5 reply makes the handler reload.
				QunDocChapter.beginEdit(currentChapter.chapter.getQunDocId(),
						currentChapter.chapter.getChapterId(), currentChapter.chapter.getVersion(),
						getMessageHandler(beginEditChapterHandler));
			}
		});
					
		return false;
	}

	Handler adjustChapterHandler;

	// Applies the order from the reorder dialog. New documents are rebuilt locally from clones;
	// stored documents send the new order and rebuild from the server's answer.
	final void saveAdjust() {
		if (isNew) {
			List chapters = new ArrayList();
			try {
				// Title chapter first, then the rest in the order the rows stand after dragging;
				// each row is matched to a holder by chapter id, and a row with no match is
				// dropped.
				chapters.add(((ChapterHolder) chapterHolders.get(0)).chapter.clone());
				for (int i = 0; i < adapter.getCount(); i++) {
					// getItem returns the cursor moved to that displayed row; the column index
					// comes from the same column set.
					String cid = ((MatrixCursor) adapter.getItem(i)).getString(cursor.getColumnIndex("cid"));
					for (int j = 0; j < chapterHolders.size(); j++) {
						if (cid.equals(((ChapterHolder) chapterHolders.get(j)).chapter
								.getChapterId())) {
							chapters.add(((ChapterHolder) chapterHolders.get(j)).chapter.clone());
							break;
						}
					}

				}
			} catch (CloneNotSupportedException e) {
			}
			// Views and holders are rebuilt so list index, on-screen order and colours follow the
			// new order.
			minutesRecordLayout.removeAllViews();
			chapterHolders.clear();
			for (int i = 0; i < chapters.size(); i++) {
				initChapter((QunDocChapter) chapters.get(i), i);
			}
			
			setEditMode_MinutesRecord();
			
			// Cancelling fires the dismiss listener, which restyles once more.
			adjustDialog.cancel();
			return;
		}
		
		// Code 1 carries the chapters in their new order; peers of a group document are told the
		// adjustment ended before the views are rebuilt.
		adjustChapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					// the chapters come back in their new order and are shown so
					if (isDoc) {
						CoopDocCommandSender.getInstance().sendEndAdjustChapters(_qundocid);
					}
					minutesRecordLayout.removeAllViews();
					chapterHolders.clear();
					List chapters = (List) msg.obj;
					for (int i = 0; i < chapters.size(); i++) {
						initChapter((QunDocChapter) chapters.get(i), i);
					}
					setEditMode_MinutesRecord();
					adjustDialog.cancel();
					break;
				case 3:
				default:
					ToastUtil.showToast(_context, "调整顺序失败！");
				}

			}
		};

		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_saving), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Built on the worker from the same rows, so only the chapters after the title are
				// sent, in dragged order.
				List l = new ArrayList();
				for (int i = 0; i < adapter.getCount(); i++) {
					String cid = ((MatrixCursor) adapter.getItem(i)).getString(cursor.getColumnIndex("cid"));
					for (int j = 0; j < chapterHolders.size(); j++) {
						if (cid.equals(((ChapterHolder) chapterHolders.get(j)).chapter
								.getChapterId())) {
							l.add(cid);
							break;

						}
					}
				}
				QunDocChapter.confirmVerAdjustOnly(_qundocid, l.toArray(),
						getMessageHandler(adjustChapterHandler));
			}
		});
	}

	Handler storeChapterHandler;

	// Uploads currentChapter's title and HTML. finish "close" ends the screen after success; any
	// other value keeps it open and redraws the chapter. With no current chapter the screen closes
	// at once.
	final void storeChapter(final String finish) {
		if (currentChapter == null) {
			finish();
			return;
		}

		// Code 1 is success; code 2 with "@outline" reloads the document; anything else only shows
		// the failure toast and leaves the edit open.
		storeChapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					if ("close".equals(finish)) {
						finish();
					}
					setViewContent(currentChapter);
					break;
				case 2:
					if (msg.obj != null && msg.obj.toString().equals("@outline")) {
						ToastUtil.showToast(_context, R.string.tip_upload_failed_outline);
						getQundoc(_qundocid);
					} else {
						ToastUtil.showToast(_context, R.string.tip_upload_failed);
					}
					break;
				case 3:
				default:
					ToastUtil.showToast(_context, R.string.tip_upload_failed);
				}

			}
		};

		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_saving),
				true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				currentChapter.chapter.setChapterTitle(currentChapter.chapterTitleEditor.getText()
						.toString());
				currentChapter.chapter.setChapterContent(currentChapter.chapterContentEditor.getHtml());
				// While this user holds the lock on a chapter of this document, the holder's
				// upload is used; otherwise the chapter goes through QunDocChapter.uploadOnly
				// directly. Both answer through getMessageHandler.
				if (isCurrentDoc(currentChapter.chapter.getQunDocId()) && editing) {
					currentChapter.uploadChapterOnly(storeChapterHandler);
				} else {
					QunDocChapter.uploadOnly(_context, currentChapter.chapter.getQunDocId(),
							currentChapter.chapter, getMessageHandler(storeChapterHandler));
				}
			}
		});
	}

	// Called from outside when another member ends an edit; posts code 2 with {document id,
	// chapter} to the registered handler.
	public static void OtherEndEditChapter(String qundocId, QunDocChapter qunDocChapter) {
		if (otherHandler != null)
			otherHandler.sendMessage(otherHandler
					.obtainMessage(2, new Object[] { qundocId, qunDocChapter }));
	}

	// Code 0 with the new owner.
	public static void otherAdjustOwer(String ower) {
		if (otherHandler != null)
			otherHandler.sendMessage(otherHandler.obtainMessage(0, ower));
	}

	// Code 3 with {document id, chapter} when another member starts an edit.
	public static void otherBeginEditChapter(String qundocId, QunDocChapter qunDocChapter) {
		if (otherHandler != null)
			otherHandler.sendMessage(otherHandler
					.obtainMessage(3, new Object[] { qundocId, qunDocChapter }));
	}

	// Code 1 with {document id, chapter} when another member adds a chapter.
	public static void otherAddChapter(String qundocId, QunDocChapter qunDocChapter) {
		if (otherHandler != null)
			otherHandler.sendMessage(otherHandler
					.obtainMessage(1, new Object[] { qundocId, qunDocChapter }));
	}

	Handler addChapterHandler;

	// New documents get a local chapter with fresh random ids, version 0, unlocked, indexed after
	// the last holder. Stored documents create it on the server; the chapter being edited, if any,
	// first takes its editors' title and text.
	private void addChapter() {
		if (isNew) {
			QunDocChapter qunDocChapter = new QunDocChapter();
			qunDocChapter.setId(UUID.randomUUID().toString());
			qunDocChapter.setChapterId(UUID.randomUUID().toString());
			qunDocChapter.setQunDocId(_qundocid);
			qunDocChapter.setChapterType("chapter");
			qunDocChapter.setChapterTitle("");
			qunDocChapter.setStatus("NORMAL");
			qunDocChapter.setVersion(0);
			qunDocChapter.setLocked(false);
			// Index and list position both equal the holder count. Example: with a title and three
			// chapters the new one gets index 4 and the color0 top bar, since 4 % 4 = 0.
			qunDocChapter.setChapterIndex(chapterHolders.size());

			initChapter(qunDocChapter, chapterHolders.size());
			// Posted, so the scroll runs after the new view is laid out.
			focusDown();
		} else {
			addChapterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.cancel();
					switch (msg.what) {
					case 1:
						// Server-created chapter, appended at the end like a local one.
						QunDocChapter c = (QunDocChapter) msg.obj;
						initChapter(c, chapterHolders.size());
						focusDown();
						// 只有群文件需要进行消息发送
						if (isDoc) {
							CoopDocCommandSender.getInstance().sendAddChapter(_qundocid, c.getChapterId(),
									c.getCreator(), String.valueOf(c.getVersion()), c.getCreateTime(),
									c.getEditplace(), c.getEditdevice());
						}
						break;
					case 2:
						if (msg.obj != null && msg.obj.toString().equals("@outline")) {
							ToastUtil.showToast(_context, R.string.tip_adding_failed2);
							getQundoc(_qundocid);
						} else {
							ToastUtil.showToast(_context, R.string.tip_adding_failed);
						}
						break;
					case 3:
					default:
						ToastUtil.showToast(_context, R.string.tip_adding_failed);
					}

				}
			};
			
			dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_saving),
					true);
			dialog.setCancelable(true);

			// Captured now, so the worker uses the chapter targeted at the tap even if
			// currentChapter changes meanwhile.
			final ChapterHolder current = currentChapter;
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (current != null) {
						current.chapter.setChapterTitle(current.chapterTitleEditor.getText()
								.toString());
						current.chapter.setChapterContent(current.chapterContentEditor
								.getHtml());
					}

					// The current chapter's latest text travels with the create call; null is
					// passed when nothing is targeted.
					QunDocChapter.create(_qundocid, current == null ? null : current.chapter, "chapter", "", "",
							getMessageHandler(addChapterHandler, _context,
									current == null ? null : current.chapter.getChapterId()));
				}
			});
		}
	}

	Handler exportHandler;

	// Links this document to targe, the id from the screen answering request 100, and toasts the
	// outcome.
	public void export(final String targe) {
		exportHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					ToastUtil.showToast(_context, "导出成功！");
					break;
				case 3:
				default:
					ToastUtil.showToast(_context, "导出失败！");
				}
			}
		};

		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_outputting),
				true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String createType_s;
				// Non-empty only when isDoc is false and type is not the template code.
				// parseIntent makes isDoc false with such a type only when type is blank, so what
				// is passed then is that blank type.
				if(!isDoc && !DocCategories.getCategory(DocType.template).code.equals(type)) {
					createType_s = type;
				}else {
					createType_s = "";
				}

				QunDocChapter.linkDoc(_qundocid, targe,
						getMessageHandler(exportHandler, _context, _qundocid,
								createType_s));
			}
		});
	}

	Handler asyncUpdateChapterHandler;
	Handler getChaptersHandler;

	// The argument is not read; AsyncChapter always queries _qundocid.
	private void getQundoc(String qundocid) {
		AsyncChapter();
	}

	Handler asyncHandler = null;

	// The handler is created once and reused. Replies are ignored for unsaved documents. A null
	// document closes the screen. Otherwise putQundoc is replaced, chapters already shown are
	// rebuilt from it unless one is being edited, and the bottom bar is redrawn.
	final void AsyncChapter() {
		if (asyncHandler == null)
			asyncHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (isNew) {
							return;
						}
						QunDoc doc1 = (QunDoc) msg.obj;
						if (doc1 == null) {
							finish();
						} else {
							putQundoc = doc1;
							// before the first chapter load nothing is shown yet; loadData builds the chapters then
							if (!editing && !chapterHolders.isEmpty()) {
								List chapters = doc1.getChapters();
								minutesRecordLayout.removeAllViews();
								chapterHolders.clear();
								for (int i = 0; i < chapters.size(); i++) {
									QunDocChapter c = (QunDocChapter) chapters.get(i);
									releaseOwnLock(c);
									ChapterHolder h = initChapter(c, i);
									// When ids match, the new holder replaces currentChapter, so
									// the target does not keep pointing at a removed view.
									if (currentChapter != null && h.chapter.getChapterId().equals(currentChapter.chapter.getChapterId())) {
										currentChapter = h;
									}
								}
							}
							// Redraws the bottom bar, whose choice depends on putQundoc through
							// isTemplateCreator.
							controlBottonMenu();
						}
						break;
					default:
						break;

					}
				}
			};

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				QunDoc.query(loginUserId, _qundocid, getMessageHandler(asyncHandler));
			}
		});
	}

	// A lock this user left behind (the app closed while editing) keeps no one out.
	private void releaseOwnLock(QunDocChapter c) {
		if (c.getLocked() && loginUserId.equals(c.getLockedBy())) {
			c.setLocked(false);
		}
	}

	// Fetches the document and appends a holder for each chapter; the chapter matching
	// currentChapter gets the new model and a redraw instead of a new view. Holders are appended,
	// not replaced, and initControls calls this while the list is still empty.
	public void loadData(final boolean fromOut) {
		getChaptersHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					// applyReply has already refreshed the editor list from the same reply.
					List chapters = ((QunDoc) msg.obj).getChapters();
					for (int i = 0; i < chapters.size(); i++) {
						releaseOwnLock((QunDocChapter) chapters.get(i));
						if (currentChapter == null
								|| !((QunDocChapter) chapters.get(i)).getChapterId().equals(
										currentChapter.chapter.getChapterId())) {
							initChapter((QunDocChapter) chapters.get(i));
						} else {
							currentChapter.chapter = (QunDocChapter) chapters.get(i);
							setViewContent(currentChapter);
						}
					}
					// Save stays hidden for stored documents until an edit starts.
					controllMenu(false, isNew);
					break;
				case 3:
				default:
					ToastUtil.showToast(_context, "获取文档失败！");
				}

			}
		};

		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.tip_qundoc_getingQunDoc), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				QunDoc.query(loginUserId, _qundocid, getMessageHandler(getChaptersHandler));
			}
		});
	}

	// Stops everything that could call back into this screen: the push handler, the status poll
	// and its timer. Group documents then leave the push topic.
	@Override
	public void finish() {
		// Static, so it is cleared here; otherwise pushes would reach a finished screen.
		QunDocRecordActivity.otherHandler = null;
		asyncHandler = null;
		if(timer!=null) {
			try{
				timer.cancel();
			}catch(Exception e) {
			}
		}
		if(task != null)
		{
			task.cancel();
			task = null;
		}
		asyncUpdateChapterHandler=null;
		unSubscribeQunDoc(_qundocid);
		super.finish();
	}

	// Only group documents subscribe, so only they clear pending pushes here.
	private void unSubscribeQunDoc(String qundocid) {
		if(isDoc)
		PushMessageNotifier.getInstance().clearPendingAndSend(qundocid);
	}

	private void subscribeQunDoc(String qundocid) {
		if(isDoc)
		PushMessageNotifier.getInstance().sendPending(qundocid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Export answers use result code 1 with request 100; the chooser and description screens
		// use RESULT_OK with 300, 400 or 200.
		switch (resultCode) {
		case 1:
			if (requestCode == 100) {
				// A blank or missing "targe" becomes "".
				String qundocId = data.getStringExtra("targe");
				if (CommonUtils.isBlank(qundocId)) {
					qundocId = "";
				}
				export(qundocId);
			}
			break;
		}
		if (resultCode == RESULT_OK) {
			if(300 == requestCode) {
				ArrayList l = data.getStringArrayListExtra("ids");
				shareTemplate(l);
			}else if(400 == requestCode) {
				// Kept on putQundoc, or in descrableNew before a document object exists, so
				// addDescribeClick can show it again.
				String describle = data.getStringExtra("describle");
				if(putQundoc != null) {
					putQundoc.setDescription(describle);
				}else {
					descrableNew = describle;
				}
			}else if (requestCode == 200) {
				ArrayList l = data.getStringArrayListExtra("ids");
				shareDoc(l);
			} 
		}
		
	}

    // Saves a copy of the current chapters under a new id and the given title as a normal group
    // document in qunid, then opens the copy in a new screen and closes this one with result 1.
    public void savaAnother(final String text) {

        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.cancel();
                switch (msg.what) {
                    case 1:
                        ToastUtil.showToast(_context, "保存成功！");
                        String id = (String) msg.obj;
                        Intent resultIntent = new Intent();
                        resultIntent.putExtras(new Bundle());
                        setResult(1, resultIntent);

                        Intent intent2 = new Intent(QunDocRecordActivity.this, QunDocRecordActivity.class);
                        intent2.putExtra("id", id);
                        intent2.putExtra("qunid", qunid);
                        startActivity(intent2);
                        finish();
                        break;
                    case 3:
                    default:
                        ToastUtil.showToast(_context, "保存失败！");
                }
            }


        };

        dialog = ProgressDialog.show(this, "", "正在另存为...", true);
        dialog.setCancelable(true);

        new Handler().post(new Runnable() { // QunDoc.qunDocStore answers through a handler of the calling thread
            @Override
            public void run() {
                // Generated up front so the callback can hand it to the handler.
                final String newQundocId = UUID.randomUUID().toString();
                // refactor gives every chapter new ids and version 0; only the first chapter's
                // title is replaced.
                List chapters = refactor(newQundocId, getCurrChapters());
                ((QunDocChapter) chapters.get(0)).setChapterTitle(text);
                QunDoc.qunDocStore(chapters, getPlace(), getDevice(), newQundocId, qunid,
                        DocCategories.getCategory(DocType.doc).code, "normal", new ObjectCallback() {
                            @Override
                            public void execute(Object obj) {
                                // "OK" gives code 1 and anything else 3; the new id rides along
                                // either way.
                                h.sendMessage(h.obtainMessage(
                                        obj != null && obj.toString().equals("OK") ? 1 : 3, newQundocId));
                            }
                        });
            }
        });
    }

	// Shares with the first chosen group (the chooser allows one) as a group share, and broadcasts
	// addDocShare on success.
	private void shareDoc(final ArrayList l) {
		String shareId = (String) l.get(0);

		QunDoc.qundocShare(shareId, _qundocid, DocCategories.getCategory(DocType.doc).code, totype, new ObjectCallback() {
			@Override
			public void execute(Object obj) {
				if (obj != null && obj.toString().equals("OK")) {
					sendShareBroadcast();
					ToastUtil.showToast(QunDocRecordActivity.this, R.string.tip_share_success);
				}else {
					ToastUtil.showToast(QunDocRecordActivity.this, R.string.tip_share_request);
				}
					
			}
		});
	}

	// Group tab only, at most one pick; the answer returns as request 200.
	final void shareDocChoosePerson() {
		Intent intent = new Intent(this, ContactorChooserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tabs", "qun");
		bundle.putInt("chooseMax", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);
	}

	// Listeners for addDocShare get the id and the type, createType first and type when it is
	// null.
	final void sendShareBroadcast() {
		Intent intent = new Intent();
		intent.setAction("addDocShare"); 
		intent.putExtra("id", _qundocid);
		intent.putExtra("type", createType==null?type:createType);
		sendBroadcast(intent);
	}

	// Copies the current chapters into a new normal document in the chosen group; refactor gives
	// the copies new ids, so the chapters shown here keep theirs.
	private void shareTemplate(ArrayList l) {
		final String qunId = (String) l.get(0);

		final String newQundocId = UUID.randomUUID().toString();
		final List chapters = refactor(newQundocId, getCurrChapters());

		QunDoc.qunDocStore(chapters, getPlace(), getDevice(), newQundocId, qunId,
				DocCategories.getCategory(DocType.doc).code, "normal",
				new ObjectCallback() {
					@Override
					public void execute(Object obj) {
						if (obj != null && obj.toString().equals("OK")) {
							AppContextAttachForStart.getInstance().showTip(QunDocRecordActivity.this, R.string.tip_share_success);
						}
						else
							AppContextAttachForStart.getInstance().showTip(QunDocRecordActivity.this, R.string.tip_share_failed);
					}
				});
	}

	// Same chooser as shareDocChoosePerson; the answer returns as request 300.
	private void shareTemplateChoosePerson() {
		Intent intent = new Intent(this, ContactorChooserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tabs", "qun");
		bundle.putInt("chooseMax", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 300);
	}

	// Stored documents give the server's reorder lock back, and that reply also closes the dialog.
	// New documents hold no server lock, and with no current chapter there is no edit to quit, so
	// the dialog just closes. Otherwise currentChapter's edit is quit too, and its reply closes the
	// dialog on code 1.
	final void cancelAdjust() {
		if (!isNew) {
			TaskExecutor.getInstance().execute(new QunDocRecordActivity$45(this));
		}
		if(isNew || currentChapter == null) {
			adjustDialog.cancel();
			return;
		}
		
		// Code 1 means currentChapter's lock was given back; closing the reorder dialog then
		// restyles through its dismiss listener. A failure leaves the dialog open.
		beginEditChapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					adjustDialog.cancel();
					break;
				case 2:
				default:
					ToastUtil.showToast(_context, "取消编辑失败！");
				}

			}
		};

		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.tip_adjust_quiting), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// quitEdit runs on the worker and clears the local lock flag on success.
				currentChapter.quitEdit(beginEditChapterHandler);
			}
		});
	}

	// Ends the current edit. New documents hold no server lock, so the view state is reset at
	// once; stored documents give the lock back first and reset only on code 1. finish "finish"
	// also closes the screen.
	final void cancelChapter(final String finish) {
		if(isNew) {
			endEdit(finish);
			return;
		}
		cancelEditChapterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.cancel();
				switch (msg.what) {
				case 1:
					endEdit(finish);
					break;
				case 2:
				default:
					ToastUtil.showToast(_context, "取消编辑失败！");
				}
			}
		};
		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.tip_edit_quiting), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				currentChapter.quitEdit(cancelEditChapterHandler);
			}
		});
	}

	Handler cancelEditChapterHandler;

	// currentChapter must be non-null here: controllChapterEditStyleAndMenu(false) redraws its
	// info line before clearing it.
	final void endEdit(String action) {
		// Cleared before restyling so every chapter is judged as not being edited.
		editing = false;
		controllChapterEditStyleAndMenu(false);
		if ("finish".equals(action)) {
			if (timer != null) {
				timer.cancel();
			}
			if (shareToSelf) {
				Message msg = new Message();
				msg.what = 110;
				msg.obj = null;
				// Code 110 to the chat screen's handler when the document was saved for this user.
				MessagesActivity.sendHandler.sendMessage(msg);
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtras(new Bundle());
			setResult(1, resultIntent);
			finish();
		}
	}

	// Creates the holder and view for one chapter at position i and appends both; callers pass the
	// holder count so colours follow position. Content, info line and input state follow from the
	// chapter and the screen state.
	final ChapterHolder initChapter(QunDocChapter qunDocChapter, int i) {
		ChapterHolder holder = new ChapterHolder(this);
		holder.chapter = qunDocChapter;
		try {
			// Baseline copy taken before any editing; back compares against it to find unsaved
			// changes.
			holder.chapter_temp = qunDocChapter.clone();
		} catch (CloneNotSupportedException ex) {
		}
		
		chapterHolders.add(holder);

		// Inflated with the parent for its layout params but not attached, then added as the last
		// child.
		holder.chapterLayout = (FrameLayout) getLayoutInflater().inflate(
				R.layout.minutes_record_item, minutesRecordLayout, false);
		minutesRecordLayout.addView(holder.chapterLayout);

		holder.chapterLayoutll = (LinearLayout) holder.chapterLayout.findViewById(R.id.ll);
		holder.chapterIcon = (ImageView) holder.chapterLayout.findViewById(R.id.iv_icon);
		holder.chapterMasking = holder.chapterLayout.findViewById(R.id.tvMasking);
		
		holder.topColorView = holder.chapterLayout.findViewById(R.id.view0);
		// First colour by position; controlChapterStyle later recolours by chapterIndex or with
		// the locked colour.
		holder.topColorView.setBackgroundResource(getTopChapterColor(i));
		
		holder.chapterTitleEditor = (EditText) holder.chapterLayout.findViewById(R.id.et_title);
		holder.chapterTitleDevider = holder.chapterLayout.findViewById(R.id.tvDevider);

		holder.chapterTitleEditor.setTag(holder);

		// A subtitle chapter shows its title in the title editor; a normal chapter hides the title
		// editor and carries its title inside the content.
		if ("subtitle".equals(qunDocChapter.getChapterType())) {
			holder.chapterTitleEditor.setWidth(LayoutParams.FILL_PARENT);

			holder.chapterTitleEditor.setText(qunDocChapter.getChapterTitle());
			holder.chapterTitleEditor.setVisibility(View.VISIBLE);
			holder.chapterTitleDevider.setVisibility(View.VISIBLE);

		} else if ("chapter".equals(qunDocChapter.getChapterType())) {
			holder.chapterLayout.setPadding(0, 0, 0, 0);
			holder.chapterTitleDevider.setVisibility(View.GONE);

			holder.chapterTitleEditor.setText("");
			holder.chapterTitleEditor.setVisibility(View.GONE);
		}

		holder.chapterContentEditor = (RichEditor) holder.chapterLayout.findViewById(R.id.pre_content);
		holder.chapterContentEditor.setPlaceholder("");
		// a chapter title is shown as an <h1> heading inside the content
		if("chapter".equals(qunDocChapter.getChapterType()) && !CommonUtils.isBlank(holder.chapter.getChapterTitle())) {
			holder.chapter.setChapterContent("<h1>"+TextUtils.htmlEncode(holder.chapter.getChapterTitle())+"</h1>"+holder.chapter.getChapterContent());
			holder.chapter.setChapterTitle("");
		}
		holder.chapterContentEditor.setHtml(qunDocChapter.getChapterContent());
		holder.chapterContentEditor.setTag(holder);
		

		holder.chapterUpdateLL = (LinearLayout) holder.chapterLayout.findViewById(R.id.ll_update);
		holder.chapterUpdateName = (TextView) holder.chapterLayout
				.findViewById(R.id.tv_update_name);
		holder.chapterUpdateTime = (TextView) holder.chapterLayout
				.findViewById(R.id.tv_update_time);
		holder.chapterUpdatePlace = (TextView) holder.chapterLayout
				.findViewById(R.id.tv_update_place);
		holder.chapterUpdateDevice = (ImageView) holder.chapterLayout
				.findViewById(R.id.iv_device);
		holder.chapterHeadiv = (ImageView) holder.chapterLayout
				.findViewById(R.id.iv_update_head);

		// Fills the info line and applies the style; the line itself is hidden right after.
		setChapterUpdateMsg(holder);
		
		holder.chapterIcon = (ImageView) holder.chapterLayout.findViewById(R.id.iv_icon);
		holder.chapterIcon.setTag(holder);

		// A subtitle chapter shows only its centred medium-size title.
		if ("subtitle".equals(qunDocChapter.getChapterType())) {
			holder.chapterTitleEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_medium));
			holder.chapterTitleEditor.setGravity(Gravity.CENTER);
			holder.chapterContentEditor.setVisibility(View.GONE);
		}
		holder.chapterUpdateLL.setVisibility(View.GONE);
		
		controlChapterStyle(holder);

		return holder;
	}

	public ChapterHolder initChapter(QunDocChapter qunDocChapter) {
		return initChapter(qunDocChapter, chapterHolders.size());
	}

	// Redraws a holder from its model, after a store and when a poll or reload brings new data.
	final void setViewContent(ChapterHolder ce) {
		// A disabled title editor is unlocked and locked again, ending disabled as before; an
		// enabled one is left alone.
		boolean isEnabled = ce.chapterTitleEditor.isEnabled();
		if(!isEnabled) {
			lockUnlockEditText(false, ce.chapterTitleEditor);
		}
		if(!isEnabled) {
			lockUnlockEditText(true, ce.chapterTitleEditor);
		}
		// Same title-into-heading merge as initChapter, so a title arriving from the server ends
		// up inside the content.
		if ("chapter".equals(ce.chapter.getChapterType())) {
		if(!CommonUtils.isBlank(ce.chapter.getChapterTitle())) {
			ce.chapter.setChapterContent("<h1>"+TextUtils.htmlEncode(ce.chapter.getChapterTitle())+"</h1>"+ce.chapter.getChapterContent());
			ce.chapter.setChapterTitle("");
		}
		ce.chapterContentEditor.setHtml(ce.chapter.getChapterContent());
		ce.chapterContentEditor.setTag(ce);
		} else {
			ce.chapterTitleEditor.setText(ce.chapter.getChapterTitle());
		}

		setChapterUpdateMsg(ce);
	}

	// Fills the info row: for a locked chapter the locker's device, name, avatar and place with an
	// editing note; for this user's own open edit "您" and their avatar; otherwise the creator and
	// the update time without its year. Always ends by re-applying controlChapterStyle.
	final void setChapterUpdateMsg(ChapterHolder ce) {
		if (ce.chapter.getLocked()) {
			ce.chapterUpdateDevice.setBackgroundResource(QunDocRecordActivity
					.getDeviceDrawable(ce.chapter.getLockingdevice()));
			ce.chapterUpdateName.setText(ce.chapter.getLockedByName());
			ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(ce.chapter.getLockedBy()), ce.chapterHeadiv,R.drawable.df_portrait);
			ce.chapterUpdateTime.setText("正在编辑...");
			ce.chapterUpdatePlace.setText(QunDocRecordActivity.getPlace(ce.chapter.getLockingplace()));
		} else {
			ce.chapterUpdateDevice.setBackgroundResource(QunDocRecordActivity
					.getDeviceDrawable(ce.chapter.getEditdevice()));
			if (currentChapter != null && currentChapter.chapter.getChapterId().equals(ce.chapter.getChapterId())
					&& editing) {
				ce.chapterUpdateName.setText("您");
				ce.chapterUpdateTime.setText("正在编辑...");
				ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(LoginUtil.getLoginUid2()), ce.chapterHeadiv,R.drawable.df_portrait);
			} else {
				ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(ce.chapter.getCreator()), ce.chapterHeadiv,R.drawable.df_portrait);
				ce.chapterUpdateName.setText(ce.chapter.getCreatorName());
				if (CommonUtils.isBlank(ce.chapter.getUpdateTime())) {
					ce.chapterUpdateTime.setText("");
				} else {
					// Example: an update time shaped yyyy-MM-dd HH:mm is cut to MM-dd HH:mm before
					// formatting.
					ce.chapterUpdateTime.setText(QunDocListAdapter
							.getTimeMMddHHmm(getTimeNoYear(ce.chapter.getUpdateTime())));
				}
			}
			ce.chapterUpdatePlace.setText(QunDocRecordActivity.getPlace(ce.chapter.getEditplace()));
		}
		
		controlChapterStyle(ce);
	}

	// Blank gives 0, which clears the background. Matching ignores case: "iPad Air" becomes "ipad
	// air" and gets pc_apple, "Web" gets browser, and anything else the mobile icon.
	public static int getDeviceDrawable(String device) {
		if (CommonUtils.isBlank(device)) {
			return 0;
		}
		device = device.toLowerCase();

		LogUtil.logError("device is : " + device);

		if ("web".equals(device)) {
			return R.drawable.browser;
		} else if (device.startsWith("iphone") || device.startsWith("ipad")) {
			return R.drawable.pc_apple;
		}
		return R.drawable.mobile;
	}

	// Blank places, and any containing "null" in any case, become "". Example: "NULL" gives "".
	public static String getPlace(String place) {
		if (CommonUtils.isBlank(place)) {
			place = "";
		} else if (place.toLowerCase().contains("null")) {
			place = "";
		}

		return place;
	}

	// Drops the first five characters when the fifth is '-', the shape of a four-digit year
	// prefix; blank becomes "" and other strings pass through unchanged.
	private String getTimeNoYear(String time) {
		if (CommonUtils.isBlank(time)) {
			time = "";
		}

		else if (time.length() > 4 && time.charAt(4) == '-')
			time = time.substring(5);

		return time;
	}

	// b true makes the editor read-only: the filter returns "" for any inserted text and lets only
	// empty sources such as deletions through, the cursor is hidden and the view disabled. b false
	// installs a filter that accepts everything. setFilters replaces any filters set by the
	// layout, and TextView also runs them on setText, so initChapter sets the title before
	// controlChapterStyle locks it.
	private void lockUnlockEditText(Boolean b, EditText editText) {
		if (b) {
			InputFilter filter = new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					return source.length() < 1 ? source : "";
				}
			};
			editText.setFilters(new InputFilter[] { filter });
			editText.setCursorVisible(false);
			editText.setEnabled(false);
		} else {
			InputFilter filter = new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					return null;
				}
			};
			editText.setFilters(new InputFilter[] { filter });
			editText.setCursorVisible(true);
			editText.setEnabled(true);
		}
	}

	// Picks one of four page styles by i % 4. Example: 6 gives pagestyle2, 8 gives pagestyle.
	private int getChapterHisDraw(int i) {
		int d = 0;
		switch (i % 4) {
		case 1:
			d = R.drawable.pagestyle1;
			break;
		case 2:
			d = R.drawable.pagestyle2;
			break;
		case 3:
			d = R.drawable.pagestyle3;
			break;
		default:
			d = R.drawable.pagestyle;
			break;
		}
		return d;
	}
	
	// Negative i selects the locked colour; otherwise i % 4 picks one of four. Example: 5 gives
	// chapter_title_color1, while 0 and 4 give chapter_title_color0.
	final int getTopChapterColor(int i) {
		int colorResId = R.color.chapter_title_color1;
		if (i<0) {
			colorResId = R.color.chapter_title_color_locked;
		}else {
			switch (i % 4) {
			case 1:
				colorResId = R.color.chapter_title_color1;
				break;
			case 2:
				colorResId = R.color.chapter_title_color2;
				break;
			case 3:
				colorResId = R.color.chapter_title_color3;
				break;
			default:
				colorResId = R.color.chapter_title_color0;
				break;
			}
		}
		return colorResId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("wiki文件详情");

		// Location starts first, so an address may be ready by the first store.
		initlocation();

		// Must precede prepareControls, which converts dp sizes with it.
		_context = (AppContext) getApplication();

		// All setup is in one try: an intent without extras, or any other failure, is logged and
		// leaves the screen partly built.
		try {
			parseIntent();
			prepareControls();
			initControls();
			// Receives the periodic updateChapters replies; replies with no object are dropped.
			asyncUpdateChapterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj == null)
						return;
					switch (msg.what) {
					case 1: {
						// Code 1 carries one chapter with its holder index in arg2; an index past
						// the list is ignored. The view is redrawn only when nothing is targeted
						// or the chapter is locked.
						int index = msg.arg2;
						if (index >= chapterHolders.size()) {
							break;
						}

						ChapterHolder r = (ChapterHolder) chapterHolders.get(index);
						r.chapter = (QunDocChapter) msg.obj;
						if (currentChapter == null || r.chapter.getLocked().booleanValue()) {
							setViewContent(r);
						}
						break;
					}
					case 2: {
						boolean shouldReset = false;
						// Code 2 carries statuses keyed by chapter id, with id as fallback. A
						// chapter with no status or with state 2 triggers a full reload and ends
						// any open edit; the others get index and version refreshed, and lock
						// details only when already marked locked.
						Map<String, QunDocChapter_Status> statuses = (Map<String, QunDocChapter_Status>) msg.obj;
						for (int i = 0; i < chapterHolders.size(); i++) {
							QunDocChapter_Status s = statuses.get(((ChapterHolder) chapterHolders
									.get(i)).chapter.getChapterId());
							if (s == null)
								s = statuses.get(((ChapterHolder) chapterHolders.get(i)).chapter
										.getId());
							if (s == null) {
								shouldReset = true;
							}else if (s.getState() == 2)
								shouldReset = true;
							else {
								ChapterHolder holder = (ChapterHolder) chapterHolders.get(i);
								holder.chapter.setChapterIndex(i);
								holder.chapter.setVersion(s.getVersion());
								if (holder.chapter.getLocked().booleanValue()) {
									holder.chapter.setLockedBy(s.getLockedby());
									holder.chapter.setLocked(s.getLocked());
									holder.chapter.setLockingdevice(s.getLockingdevice());
									holder.chapter.setLockingplace(s.getLockingplace());
									holder.chapter.setLockedByName(s.getLockedByName());
								}
								setChapterUpdateMsg(holder);
							}
						}
						if (shouldReset) {
							getQundoc(_qundocid);
							if (currentChapter != null) {
								endEdit("");
							}
						}
						break;
					}
					}

				}
			};
			if (!isNew) {
				task = new TimerTask() {
					@Override
					public void run() {
						QunDocChapter.updateChapters(_qundocid, getMessageHandler(asyncUpdateChapterHandler));
					}
				};
				// First run after 60 s, then every 60 s on the timer's own thread;
				// getMessageHandler brings the reply to the main thread.
				timer.schedule(task, 60000L, 60000L);
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}

	}

	// Finds the views and creates the holder and editor lists; initControls and every handler rely
	// on it having run.
	private void prepareControls() {
		setContentView(R.layout.minutes_record);
		
		choose_ll = ((LinearLayout) findViewById(R.id.choose_ll));
		choose_tv = ((TextView) findViewById(R.id.choose_tv));
		
		edit_ll = ((LinearLayout) findViewById(R.id.edit_ll));
		more_ll = ((LinearLayout) findViewById(R.id.more_ll));
		add_describe_ll = ((LinearLayout) findViewById(R.id.add_describe_ll));
		browse_template_ll = ((LinearLayout) findViewById(R.id.browse_template_ll));
		
		minutesRecordLayout = ((LinearLayout) findViewById(R.id.llMinutesRecordLayout));
		minutesRecordScroll = ((ScrollView) findViewById(R.id.llMinutesRecordScroll));

		editorHLV = (HorizontalListView) findViewById(R.id.editorHLV);
		toolHSV = (HorizontalScrollView)findViewById(R.id.toolHSV);
		
		ll_wiki_oper = (LinearLayout) findViewById(R.id.ll_wiki_oper);
		ll_wiki_share = (LinearLayout) findViewById(R.id.ll_wiki_share);
		ll_wiki_invite = (LinearLayout) findViewById(R.id.ll_wiki_invite);
		ll_wiki_bemine = (LinearLayout) findViewById(R.id.ll_wiki_bemine);

		// One WikiOper per row; it tells the rows apart by view id.
		ll_wiki_share.setOnClickListener(new WikiOper(this));
		ll_wiki_invite.setOnClickListener(new WikiOper(this));
		ll_wiki_bemine.setOnClickListener(new WikiOper(this));

		llMenu = (LinearLayout) findViewById(R.id.llMinusShrink);
		llAlert = (LinearLayout) findViewById(R.id.llTishiDate);

		llMenu.setVisibility(View.GONE);

		chapterHolders = new ArrayList();
		editors = new ArrayList();
		

		MARGINVALUE = DensityUtil.dipToPx(_context, 5.0F);
		EDITORWIDTHVALUE = DensityUtil.dipToPx(_context, 60.0F);
		EDITORHEIGHTVALUE = DensityUtil.dipToPx(_context, 30.0F);
		
		editorAdapter = new EditorAdapter(this);
		editorHLV.setAdapter(editorAdapter);
		
	}

	// A new document is built locally with the formatting tools shown. A stored one takes its id
	// from putQundoc when given and otherwise fetches the document, then subscribes to pushes,
	// loads the chapters and registers the push handler.
	private void initControls() {
		// Runs before any document is loaded, so a template opened without putQundoc caches
		// isTemplateCreator as false here.
		controlBottonMenu();
		
		if (isNew) {
			showHtmlTool();
			initData(putChapters);
		} else {
			if (putQundoc != null) {
				_qundocid = putQundoc.getId();
			} else {
				getQundoc(_qundocid);
			}
			subscribeQunDoc(_qundocid);
			loadData(false);
			initOtherHandler();
		}
	}
	
	// Pushes about this document update the chapter they name (QunDocRecordActivity$52).
	final void initOtherHandler() {
		if (isDoc)
			otherHandler = new QunDocRecordActivity$52(this);
	}

	// Gets a location client whose listener stores the address, asks for high accuracy, gcj02
	// coordinates, an address and an update every 5000 ms, then starts it. getPlace runs this
	// again on each call.
	private void initlocation() {
		mLocationClient = AppContextAttach.getInstance().getLocationClient(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					location = bdLocation.getAddrStr();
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

	// Group documents, and templates without putQundoc, count as not created by this user;
	// otherwise the login id is compared with the document's creator.
	private boolean isTemplateCreator() {
		if (isTemplateCreator == null) {
			if (isDoc) {
				isTemplateCreator = false;
			} else if (putQundoc == null) {
				isTemplateCreator = false;
			} else {
				isTemplateCreator = AppContextAttachForStart.getInstance().getLoginUid().equals(putQundoc.getCreator());
			}
		}
		return isTemplateCreator;
	}
	
	// A stored document with both type and createType set is viewed for choosing, so only the
	// choose bar shows, labelled for a template or a file. A stored template without createType
	// shows the browse bar unless its creator is in template edit. Everything else shows the edit
	// bar, with "more" for stored documents and the description item for new ones.
	final void controlBottonMenu() {
		if (isNew || CommonUtils.isBlank(type) || CommonUtils.isBlank(createType)) {
			if (!isNew && !isDoc && CommonUtils.isBlank(createType)) {
				if (!isTemplateCreator() || !isTemplateEdit) {
					choose_ll.setVisibility(View.GONE);
					edit_ll.setVisibility(View.GONE);
					browse_template_ll.setVisibility(View.VISIBLE);
				} else {
					choose_ll.setVisibility(View.GONE);
					edit_ll.setVisibility(View.VISIBLE);
					if(!isNew) {
						more_ll.setVisibility(View.VISIBLE);
						add_describe_ll.setVisibility(View.GONE);
					}else {
						more_ll.setVisibility(View.GONE);
						add_describe_ll.setVisibility(View.VISIBLE);
					}
					browse_template_ll.setVisibility(View.GONE);
				}
			} else {
				choose_ll.setVisibility(View.GONE);
				edit_ll.setVisibility(View.VISIBLE);
				if(!isNew) {
					more_ll.setVisibility(View.VISIBLE);
					add_describe_ll.setVisibility(View.GONE);
				}else {
					more_ll.setVisibility(View.GONE);
					add_describe_ll.setVisibility(View.VISIBLE);
				}
				browse_template_ll.setVisibility(View.GONE);
			}
		} else {
			choose_ll.setVisibility(View.VISIBLE);
			if (!isDoc) {
				choose_tv.setText("选用此Wiki模版");
			}else {
				choose_tv.setText("选用此Wiki文件");
			}
			edit_ll.setVisibility(View.GONE);
			browse_template_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the given chapters into a new document; without chapters a title and three empty chapters are created.
	 */
	private List refactor(String qundocId, List sourceChapters) {
		List chapters = new ArrayList();
		// Null and empty input behave alike.
		if (sourceChapters == null || sourceChapters.size() == 0) {
			QunDocChapter chapter = new QunDocChapter();
			chapter.setId(UUID.randomUUID().toString());
			chapter.setChapterId(UUID.randomUUID().toString());
			chapter.setQunDocId(qundocId);
			chapter.setChapterType("subtitle");
			chapter.setChapterTitle("");
			chapter.setStatus("NORMAL");
			chapter.setVersion(0);
			chapter.setChapterIndex(0);
			chapter.setLocked(false);
			chapters.add(chapter);

			for (int i = 0; i < 3; i++) {
				chapter = new QunDocChapter();
				chapter.setId(UUID.randomUUID().toString());
				chapter.setChapterId(UUID.randomUUID().toString());
				chapter.setQunDocId(qundocId);
				chapter.setChapterType("chapter");
				chapter.setChapterTitle("");
				chapter.setStatus("NORMAL");
				chapter.setVersion(0);
				chapter.setChapterIndex(i + 1);
				chapter.setLocked(false);
				chapters.add(chapter);
			}
		} else {
			// Each copy keeps type, title and content only; ids, version, lock and index are new.
			// Example: three source chapters become indexes 0, 1 and 2, all at version 0.
			for (int i = 0; i < sourceChapters.size(); i++) {
				QunDocChapter chapter = (QunDocChapter) sourceChapters.get(i);
				QunDocChapter chapter1 = new QunDocChapter();
				chapter1.setId(UUID.randomUUID().toString());
				chapter1.setChapterId(UUID.randomUUID().toString());
				chapter1.setQunDocId(qundocId);
				chapter1.setChapterType(chapter.getChapterType());
				chapter1.setChapterTitle(chapter.getChapterTitle());
				chapter1.setChapterContent(chapter.getChapterContent());
				chapter1.setStatus("NORMAL");
				chapter1.setVersion(0);
				chapter1.setChapterIndex(chapters.size());
				chapter1.setLocked(false);
				chapters.add(chapter1);
			}
		}
		return chapters;
	}

	// Gives the new document a fresh id, builds holders from the copies and targets the title
	// chapter, with no lock involved.
	final void initData(List putChapters) {
		_qundocid = UUID.randomUUID().toString();
		List chapters = refactor(_qundocid,putChapters);
		ChapterHolder holder;
		for (int i = 0; i < chapters.size(); i++) {
			holder = initChapter((QunDocChapter) chapters.get(i), i);
			if (i == 0)
				currentChapter = holder;
		}
		controllMenu(false, isNew);
	}

	private void parseIntent() {
		// getExtras must be non-null; otherwise the failure is caught by onCreate's try.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("id")) {
			_qundocid = extras.getString("id");
		}
		qunid = extras.getString("qunid");
		type = extras.getString("type");
		createType = extras.getString("createType");
		mode = extras.getString("mode", "");
		qundocid = extras.getString("qundocid", "");
		qundoctitle = extras.getString("qundoctitle", "");
		if (CommonUtils.isBlank(qundocid)) {
			qundocid = _qundocid;
		}
		
		creatorname = extras.getString("creatorname", "");
		// The template check reads type, and createType only when type is blank.
		if (!CommonUtils.isBlank(type)) {
			if(DocCategories.getCategory(DocType.template).code.equals(type))
				isDoc = false;
		} else {
			if(DocCategories.getCategory(DocType.template).code.equals(createType))
				isDoc = false;
		}
		
		if (extras.containsKey("putQundoc"))
			putQundoc = (QunDoc) extras.getSerializable("putQundoc");
		if (extras.containsKey("putChapters"))
			putChapters = (ArrayList) extras.getSerializable("putChapters");

		// Example: createType set and type blank gives a new document; both set gives a stored
		// document opened for choosing; type alone gives a stored document.
		if (!CommonUtils.isBlank(createType) && CommonUtils.isBlank(type))
			isNew = true;
		else
			isNew = false;

	}

	public Boolean check() {
		return true;
	}

	// Items are added as edit, save, share, and controllMenu reads them as 0, 1, 2;
	// onOptionsItemSelected matches them by title text. Preview has only share, at 0.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if ("preview".equals(mode)) {
			menu.add("分享").setTitle("分享").setVisible(showShareMenu())
					.setIcon(R.drawable.share)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			_menu = menu;
		} else {
			menu.add("编辑").setTitle("编辑").setVisible(this.showTemplateEditMenu())
					.setIcon(R.drawable.pencil)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add("保存").setTitle("保存").setVisible(true).setIcon(R.drawable.save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add("分享").setTitle("分享").setVisible(this.showShareMenu())
					.setIcon(R.drawable.share)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			_menu = menu;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to back(); returning false without calling super keeps the default back
		// handling from running here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 模板编辑按钮条件：登录用户=创建者 && !isTemplateEdit
	 */
	private boolean showTemplateEditMenu() {
		return this.isTemplateCreator() && !this.isTemplateEdit;
	}

	private boolean showShareMenu() {
		return !editing;
	}

	// Offered on a group document outside an edit when it is new or not yet sent; otherwise only
	// while putQundoc is a draft.
	private boolean showSendMenu() {
		if (!editing && isDoc) {
			if (isNew || !hasSend) {
				return true;
			} else if (isDoc) {
				return putQundoc != null && "draft".equals(putQundoc.getStatus());
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			back();
		} else {
			// Save on a new document stores it whole, as a draft for group documents; isDraf is
			// set at once, before the store answers. On a stored document it uploads the current
			// chapter.
			if (item.getTitle().equals("保存")) {
				if (isNew) {
					storeThisQundoc(null);
					isDraf = true;
				} else {
					storeChapter("");
				}
			} else if (item.getTitle().equals("取消")) {
				cancelChapter("");
			} else if (item.getTitle().equals("发送")) {
				if(isDoc) {
					if(isNew) {
						saveAndSendQundoc();
					}else {
						send();
					}
				}
			} else if (item.getTitle().equals("分享")) {
				// The share button toggles the operation bar.
				if (ll_wiki_oper.getVisibility() == View.VISIBLE) {
					ll_wiki_oper.setVisibility(View.GONE);
				} else {
					ll_wiki_oper.setVisibility(View.VISIBLE);
				}
			} else if (!item.getTitle().equals("导出") && "编辑".equals(item.getTitle())) {
				// Turns template edit on: type becomes the template code and createType null,
				// which moves controlBottonMenu and controlListener onto the creator-edit path,
				// then everything is restyled.
				isTemplateEdit = true;
				type = DocCategories.getCategory(DocType.template).code;
				createType = null;
				this.controllMenu(false, false);
				this.controllAllChapterStyle();
				this.controlBottonMenu();
			}

		}
		return true;
	}

	final boolean isCurrentDoc(String qundocid) {
		// _qundocid must be set before this is called.
		return _qundocid.equals(qundocid);
	}

	// With a current chapter, editor contents are written into every model and compared with
	// chapter_temp. Changes prompt save (a new document is saved whole) or discard; either way the
	// screen closes. An open edit is released before closing. Otherwise the screen closes with
	// result 1.
	private void back() {
		boolean _modified = false;
		if (currentChapter != null) {
			for (ChapterHolder c : (List<ChapterHolder>)chapterHolders) {
				c.chapter.setChapterTitle(c.chapterTitleEditor.getText().toString());
				String kk = c.chapterContentEditor.getHtml();
				// A null HTML result counts as "".
				if (kk == null)
					kk = "";
				c.chapter.setChapterContent(kk);
				if (!QunDocChapter.equals(c.chapter, c.chapter_temp))
					_modified = true;
			}
			if (_modified) {
				new AlertDialog.Builder(this).setTitle("您有未保存的修改，是否保存？")
						.setPositiveButton(R.string.save_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if (isNew) {
									saveAndFinishQundoc();
								} else {
									storeChapter("close");
								}
							}
						}).setNegativeButton(R.string.not_save_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								cancelChapter("finish");
							}
						}).create().show();

				return;
			}
			// Nothing changed but the lock is still held: give it back, then close.
			if(editing) {
				cancelChapter("finish");
				return;
			}
			if(shareToSelf) {
				Message msg = new Message();
				msg.what = 110;
				msg.obj = null;
				com.rd.widget.conversation.MessagesActivity.sendHandler.sendMessage(msg);
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtras(new Bundle());
			setResult(1, resultIntent);
			finish();
			return;
		}
		finish();
	}

	MAdapter adapter;

	// Group documents only. A draft, saved here or loaded as one, goes out through QunDoc.send;
	// otherwise a chat message about it goes to qunid. Example: a new document stored by
	// saveAndSendQundoc without an earlier Save has isDraf false and no putQundoc, so it goes out
	// as a chat message.
	final void send() {
		if(isDoc)
			if (isDraf || (putQundoc != null && "draft".equals(putQundoc.getStatus()))) {
				QunDoc.send(_qundocid, new ObjectCallback() {
					@Override
					public void execute(Object obj) {
						if (obj != null && obj.toString().equals("OK")) {
							AppContextAttachForStart.getInstance().showTip(QunDocRecordActivity.this,R.string.tip_sent_success);
						} else {
							AppContextAttachForStart.getInstance().showTip(QunDocRecordActivity.this,R.string.tip_sent_failed);
						}
					}
				});
			} else {
				sendToMessage();
			}
	}

	// Restyles all chapters and resets the menu, after reordering.
	public void setEditMode_MinutesRecord() {
		controllAllChapterStyle();
		controllMenu(false, isNew);
	}

	public void controllAllChapterStyle() {
		for (ChapterHolder c : (List<ChapterHolder>)chapterHolders) {
			controlChapterStyle(c);
		}
	}
	
	/**
	 * 控制样式
	 */
	public void controllChapterEditStyleAndMenu(final boolean _editing) {
		controllAllChapterStyle();
		if (_editing) {
			llMenu.setVisibility(View.GONE);
			// While editing the alert bar shows and the save item is visible.
			llAlert.setVisibility(View.VISIBLE);
			controllMenu(!isNew, true);
		} else {
			llMenu.setVisibility(View.GONE);
			llAlert.setVisibility(View.GONE);
			// The finished chapter's info line is redrawn before the target is cleared.
			setChapterUpdateMsg(currentChapter);
			currentChapter = null;
			controllMenu(false, isNew);
		}
	}

	// In preview _menu must already exist. Before the menu is created, invalidateOptionsMenu asks
	// for it; otherwise items are shown by position, save following saveState.
	final void controllMenu(boolean setBack, boolean saveState) {
		if ("preview".equals(mode)) {
			_menu.getItem(0).setVisible(this.showShareMenu());
		} else {
			if (_menu == null) {
				invalidateOptionsMenu();
			} else {
				_menu.getItem(0).setVisible(this.showTemplateEditMenu());
				_menu.getItem(1).setVisible(saveState);
				_menu.getItem(2).setVisible(this.showShareMenu());
			}
		}

	}

	final void focusDown() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				minutesRecordScroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	// Built as "BRAND MODEL" from Build.
	final String getDevice() {
		String device = new StringBuilder(String.valueOf(Build.BRAND)).append(" ")
				.append(Build.MODEL).toString();
		if (CommonUtils.isBlank(device)) {
			device = "Android";
		}
		return device;
	}
	
	// Posts a chat message to group qunid naming the first and second chapter titles, stores it
	// locally and sends it, then opens that group's chat and closes. Any failure is logged and the
	// screen stays.
	final void sendToMessage() {
		try {
			String title = AppContextAttachForStart.getInstance().getLoginInfo(_context).getShowName() + "分享给您一份协作文档.";
			String firstTitle = ((ChapterHolder) chapterHolders.get(0)).chapter.getChapterTitle();
			String secondTitle = "";
			if (chapterHolders.size() > 1) {
				ChapterHolder h2 = (ChapterHolder) chapterHolders.get(1);
				secondTitle = "" + h2.chapter.getChapterTitle();
			}
			String qunName = Qun.query(_context, qunid).getName();
			
			MessageModel m = SendUtil.storeMessageToLocal(_context,"", "qundoc", 
					title, firstTitle,
					secondTitle, _qundocid, "", qunid, qunName, "qun",
					false, false, "");

			SendUtil.sendMessage(_context, MessageModel.toBeModelList(m));

			goMessageActivity(qunid, qunName);

		} catch (IOException ex) {
			LogUtil.logException(ex);
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
	}
	
	// This screen closes once the chat screen is started.
	final void goMessageActivity(String custId, String name) {
		Intent intent = new Intent(_context, MessagesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", "qun");
		bundle.putString("othersideid", custId);
		bundle.putString("othersidename", name);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	// Built from the intent's title and id, not the loaded chapters; returns null on failure,
	// which shareQunDoc turns into shareFailed.
	private MessageModel getMessageModel() {
		final String DEF_TITLE = "分享给您一份协作文档.";
		MessageModel messageModel = null;
		try {
			String loginUserName = AppContextAttachForStart.getInstance().getLoginInfo(_context).getShowName();
			String title = loginUserName + DEF_TITLE;
			String message = qundoctitle;
			String summary = qundoctitle;
			String docId = qundocid;
			messageModel = SendUtil.createMessageModel(_context, "", MessageType.ShareQunDoc, title,
					message, summary, docId, "", "", "", "", false, false, "");
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return messageModel;
	}

	// Needs at least two chapters: the message is the first title, the summary the second
	// chapter's title, a newline and its content. With fewer it toasts and returns null.
	final MessageModel getMessageModel(List chapters) {
		final String DEF_TITLE = "分享给您一份协作文档.";
		MessageModel messageModel = null;
		try {
			String loginUserName = AppContextAttachForStart.getInstance().getLoginInfo(_context).getShowName();
			String title = loginUserName + DEF_TITLE;
			if (chapters.size() > 1) {
				String message = ((QunDocChapter) chapters.get(0)).getChapterTitle();
				String summary = "";
				String docId = _qundocid;
				if (chapters.size() > 1) {
					summary = "" + ((QunDocChapter) chapters.get(1)).getChapterTitle();
					summary = summary + "\n" + ((QunDocChapter) chapters.get(1)).getChapterContent();
				}
				messageModel = SendUtil.createMessageModel(_context, "", MessageType.QunDoc,
						title, message, summary, docId, "", "", "", "", false, false, "");
			} else {
				MessageUtils.showToast(_context, "数据出错，暂时不能分享！");
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return messageModel;
	}

	// Restarts location and returns the address stored last, "" before the first fix; it does not
	// wait for the new request.
	final String getPlace() {
		this.initlocation();
		return location;
	}

	final void hideHtmlTool() {
		toolHSV.setVisibility(View.GONE);
	}

	final void showHtmlTool() {
		toolHSV.setVisibility(View.VISIBLE);
	}

	// The popup is built once. Its width is a third of the screen, for example 1080 px gives 360.
	// It is not focusable, and an outside touch dismisses it; statistics and comments close it
	// before their screen opens.
	public void moreClick(final View view) {
		if (morePopWin == null) {
			int[] size = ScreenUtil.getScreenSize(this);
			final View view2 = getLayoutInflater().inflate(R.layout.view_qundoc_operation, null);

			view2.findViewById(R.id.tvOutput).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Export leaves the popup open.
					export("");
				}
			});
			view2.findViewById(R.id.tvStatistics).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopWin.dismiss();
					docStatisticsClick(v);
				}
			});
			view2.findViewById(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopWin.dismiss();
					docCommentClick(v);
				}
			});
			morePopWin = new PopupWindow(view2, size[0] / 3,
					LayoutParams.WRAP_CONTENT);
			morePopWin.setFocusable(false);
			morePopWin.setOutsideTouchable(true);
			morePopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.picture_bg));
		}
		morePopWin.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, view.getHeight());
	}
	
	PopupWindow morePopWin;

	// putQundoc's id when loaded, else _qundocid.
	final void docStatisticsClick(View v) {
		Intent intent = new Intent(this, DocumentStatisticsActivity.class);
		if (putQundoc != null) {
			intent.putExtra("id", putQundoc.getId());
		} else {
			intent.putExtra("id", _qundocid);
		}
		this.startActivity(intent);
	}

	public void docCommentClick(View v) {
		Intent intent = new Intent(this, DocumentCommentActivity.class);
		if (putQundoc != null) {
			intent.putExtra("id", putQundoc.getId());
		} else {
			intent.putExtra("id", _qundocid);
		}
		// type, or createType when type is null.
		intent.putExtra("type", type==null?createType:type);
		this.startActivity(intent);
	}
	
	// Read-only description screen; the description is passed only when putQundoc exists.
	public void seeDescribleClick(View v) {
    	Intent intent = new Intent(this, DocumentDescribleActivity.class);
		if (putQundoc != null) {
			intent.putExtra("id", putQundoc.getId());
			intent.putExtra("describle", putQundoc.getDescription());
		} else {
			intent.putExtra("id", _qundocid);
		}
		intent.putExtra("onlySee", true);
		this.startActivity(intent);
	}
    
	// Editable description screen; its answer returns as request 400.
	public void addDescribeClick(View v) {
		Intent intent = new Intent(this, DocumentDescribleActivity.class);
		if (putQundoc != null) {
			intent.putExtra("id", putQundoc.getId());
			intent.putExtra("describle", putQundoc.getDescription());
		} else {
			intent.putExtra("id", _qundocid);
			if(descrableNew != null)
				intent.putExtra("describle", descrableNew);
		}
		intent.putExtra("type", createType==null?type:createType);
		intent.putExtra("onlySee", false);
		startActivityForResult(intent, 400);
	}

	// The server call runs on a worker thread; nothing reports back here.
	final void saveDescription(final String description) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				QunDoc.saveDescription(_qundocid, description);
			}
		});
	}
	
	// Opens a new screen seeded with these chapters; createType set and no type make it a new
	// document there.
	public void chooseThisClick(View v) {
		Intent intent = new Intent(this, QunDocRecordActivity.class);
		intent.putExtra("createType", createType);
		intent.putExtra("qunid", qunid);
		intent.putExtra("putChapters", this.getCurrChapters());
		this.startActivity(intent);
		finish();
	}
	
	// Same, but always as a group document, whatever this screen's createType.
	public void chooseThisTemplateClick(View v) {
		Intent intent = new Intent(this, QunDocRecordActivity.class);
		intent.putExtra("createType", DocCategories.getCategory(DocType.doc).code);
		intent.putExtra("qunid", qunid);
		intent.putExtra("putChapters", this.getCurrChapters());
		this.startActivity(intent);
		finish();
	}

	public void chapterManageClick(View view) {
		adjustChapter();
	}

	public void addChapterClick(View view) {
		addChapter();
	}

	// New documents end any local edit and reorder at once. Stored ones first ask for the reorder
	// lock: code 1 opens the dialog, 2 means someone else holds a lock, 3 failed with an
	// "@outline" variant; other codes only close the progress dialog.
	private void adjustChapter() {
		if (isNew) {
			if (currentChapter != null) {
				endEdit("");
			}
			beginAdjust();
		} else {
			beginEditChapterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.cancel();
					switch (msg.what) {
					case 1:
						beginAdjust();
						break;
					case 2:
						if (msg.obj != null && msg.obj.toString().equals("@lock")) {
							ToastUtil.showToast(_context, R.string.tip_chapter_beenlock2);
						} else {
							ToastUtil.showToast(_context, R.string.tip_chapter_beenlock);
						}
						break;
					case 3:
						if (msg.obj != null && msg.obj.toString().equals("@outline")) {
							ToastUtil.showToast(_context, R.string.tip_chapter_adjustfailed_outline);
						} else {
							ToastUtil.showToast(_context, R.string.tip_chapter_adjustfailed);
						}
						break;
					default:
					}
				}

			};
			dialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.tip_adjust_beginning), true);
			dialog.setCancelable(true);

			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					QunDocChapter.adjustChapter(_qundocid, "",
							getMessageHandler(beginEditChapterHandler));
				}
			});
		}
	}

	// Copies each title editor's text into its model and returns the live models, not copies;
	// content stays current through the text listener of input-enabled chapters.
	final ArrayList getCurrChapters() {
		ArrayList chapters = new ArrayList();
		for (ChapterHolder c : (List<ChapterHolder>)chapterHolders) {
			c.chapter.setChapterTitle(c.chapterTitleEditor.getText().toString());
			chapters.add(c.chapter);
		}
		return chapters;
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Contacts left in AppContextAttach's sort models are each sent a share message, then the
		// lists are cleared; one toast says whether any send failed.
		if (AppContextAttach.getInstance().getSortModels().size() > 0) {
			shareFailed = false;
			for(SortModel s:(List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
				shareQunDoc(s.getId());
			}
			AppContextAttach.getInstance().getSortModels().clear();
			AppContextAttach.getInstance().getPersons().clear();
			if (shareFailed) {
				ToastUtil.showToast(_context, R.string.tip_share_failed);
			} else {
				MessageUtils.showToast(_context, "分享成功");
			}
		}
		AppContextAttach.getInstance().cleanSortModel();
	}

	// Goes to a group when the id matches one, else to a contact as p2p; an unknown id goes out as
	// p2p with an empty name. Any exception sets shareFailed.
	public void shareQunDoc(String shareId) {
		try {
			MessageModel m = getMessageModel();

			m.setSendToId(shareId);
			m.setToid(shareId);
			m.setConversationId(shareId);

			String shareName = "";
			String conversationType = "p2p";

			Qun qun = Qun.query(_context, shareId);
			if (qun != null) {
				shareName = qun.getName();
				conversationType = "qun";

			} else {
				Contactor c = Contactor.queryByUid(_context, shareId);
				if (c != null) {
					shareName = c.getName();
					conversationType = "p2p";
				}
			}
			m.setSendToName(shareName);
			m.setConversationtype(conversationType);
			
			MessageModel.addMessage(_context, m);
			SendUtil.sendMessage(_context, MessageModel.toBeModelList(m));
		} catch (Exception e) {
			shareFailed = true;
			e.printStackTrace();
		}
	}

	private boolean shareFailed = false;

	// Skips when a store is pending or checkQundoc refuses. On "OK" _qundocid becomes qundocId,
	// and then the caller's callback runs with the raw result.
	private void storeQundoc(List chapters, String place, String device, final String qundocId,
			String qunId, String createType, String status, final ObjectCallback callback) {
		if(isStoreing||!checkQundoc(chapters)) return;
		
		isStoreing = true;
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.tip_outputting), true);

        QunDoc.qunDocStore(chapters, place, device, qundocId, qunId,
				createType, status, new ObjectCallback() {
					@Override
					public void execute(Object result) {
						dialog.cancel();
						isStoreing = false;
						if (result != null && result.toString().equals("OK")) {
							QunDocRecordActivity.this._qundocid = qundocId;
						}
						if (callback != null) {
							callback.execute(result);
						}
					}
				});
	}
	
	// Example: a title chapter whose title is "" gets the prompt; " " passes, since only "" is
	// refused.
	private boolean checkQundoc(List chapters) {
	      if ((chapters == null) || (chapters.size() == 0)) {
	      		MessageUtils.showToast(this._context, "数据错误！");
	          return false; }
	        if ("".equals(((QunDocChapter)chapters.get(0)).getChapterTitle())) {
	          MessageUtils.showToast(this._context, "请输入标题!");
	          return false;
	        }
	        return true;
	      }

	      private void storeThisQundoc(ObjectCallback callback)
	      {
	        ArrayList chapters = getCurrChapters();
	        // Plain Save on a group document (no callback) stores a draft; the share, send and
	        // finish paths store a normal document.
	        String status = (isDoc&&(callback == null)) ? "draft" : "normal";
	    storeQundoc(chapters, getPlace(), getDevice(), this._qundocid, this.qunid, this.createType, status, callback);

	   }

	// Group documents only; a successful store opens the group chooser.
	private void saveAndShareQundoc() {
		if (isDoc)
			storeThisQundoc(new ObjectCallback() {
				@Override
				public void execute(Object result) {
					if (result != null && result.toString().equals("OK")) {
						shareDocChoosePerson();
					} else {
						ToastUtil.showToast(_context, "创建失败！");
					}
				}
			});
	}

	// On success marks shareToSelf and closes; on failure the screen stays open.
	final void saveAndFinishQundoc() {
		storeThisQundoc(new ObjectCallback() {
			@Override
			public void execute(Object result) {
				if (result != null && result.toString().equals("OK")) {
					shareToSelf = true;
					finish();
				} else {
					ToastUtil.showToast(_context, "创建失败！");
				}
			}
		});
	}

	private void saveAndSendQundoc() {
		if (isDoc)
			storeThisQundoc(new ObjectCallback() {
				@Override
				public void execute(Object result) {
					if (result != null && result.toString().equals("OK")) {
						// hasSend is set before send(), which still takes the draft or chat path
						// by isDraf and putQundoc.
						hasSend = true;
						send();
					} else {
						ToastUtil.showToast(_context, "创建失败！");

					}
				}
			});
	}
	
	// Asks for the copy's title, prefilled with qundoctitle. A blank name or one over 20
	// characters only toasts, and since an AlertDialog button closes the dialog, the user starts
	// again. Example: a 21-character name is refused.
	final void saveOtherBeMine() {
		final EditText name = new EditText(QunDocRecordActivity.this);
		name.setText(qundoctitle);
		new AlertDialog.Builder(QunDocRecordActivity.this)
				.setCancelable(false)
				.setTitle("请确认wiki协作名称")
				.setView(name)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String title = name.getText().toString();
						if (CommonUtils.isBlank(title)) {
							MessageUtils.showToast(_context, "名称不能为空");
						} else if (title.length() > 20) {
							MessageUtils.showToast(_context, "名称不能超过20个字");
						} else {
							savaAnother(title);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		
	}
	
	// New documents always take input; a stored document viewed for choosing never does; templates
	// only for their creator in template edit. Past that, during an edit only the chapter with the
	// current id takes input, and otherwise every unlocked chapter does.
	private void controlListener(ChapterHolder editor) {
		if (isNew) {
			controlListener(editor, true);
		} else {
			if (!CommonUtils.isBlank(createType)) {
				if (!CommonUtils.isBlank(type)) {
					controlListener(editor, false);
				} else {
					controlListener(editor, true);
				}
			} else {
				if(!this.isDoc) {
					if(!this.isTemplateEdit) {
						controlListener(editor, false);
						return;
					}
					if(!isTemplateCreator()) {
						controlListener(editor, false);
						return;
					}
				}
				if(editing) {
					// Compared by id, not chapter id; currentChapter must be set while editing is
					// true.
					if (editor.chapter.getId().equals(currentChapter.chapter.getId())) {
						controlListener(editor, true);
					} else {
						controlListener(editor, false);
					}
				}else {
					if(editor.chapter.getLocked()) {
						controlListener(editor, false);
					}else {
						controlListener(editor, true);
					}
				}
			}
		}
	}
	
	// Preview forces read-only. Input-enabled chapters get a tap listener that starts an edit, a
	// text listener that writes the HTML into the model and a focus listener that sets the toolbar
	// target; read-only chapters lose all three and the content editor is disabled.
	private void controlListener(ChapterHolder editor, boolean edit) {
		if (edit && !"preview".equals(mode)) {
			lockUnlockEditText(false, editor.chapterTitleEditor);
			editor.chapterTitleEditor.setOnTouchListener(new TheEditTextOnClick(this));
			editor.chapterContentEditor.b();
			editor.chapterContentEditor.setEnabled(true);
			editor.chapterContentEditor.setOnTouchListener(new TheEditTextOnClick(this));
			editor.chapterContentEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
				@Override
				public void onTextChange(String text) {
					editor.chapter.setChapterContent(text);
				}
			});
			editor.chapterContentEditor.setOnFocusChangeListener(new DocOnFocusChangeListener(this));

		} else {
			lockUnlockEditText(true, editor.chapterTitleEditor);
			editor.chapterContentEditor.a();
			editor.chapterContentEditor.setOnTouchListener(null);
			editor.chapterContentEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean b) {
				}
			});
			editor.chapterContentEditor.setOnTextChangeListener(null);
			editor.chapterContentEditor.setEnabled(false);
			editor.chapterContentEditor.o();
		}
	}

	// Hidden where chapters can't take input: a new document, one viewed for choosing, another
	// user's template. During an edit the current chapter shows its history icon; other chapters
	// show the lock or history icon.
	private void controlLockAndVersionIcon(ChapterHolder editor) {
		if (isNew) {
			editor.chapterIcon.setVisibility(View.GONE);
		} else {
			
			if (!CommonUtils.isBlank(createType)) {
				editor.chapterIcon.setVisibility(View.GONE);
			} else if(!isDoc&&!isTemplateCreator()) {
				editor.chapterIcon.setVisibility(View.GONE); 
			}else if (editing) {
					if (editor.chapter.getId().equals(currentChapter.chapter.getId())) {
						controlLockAndVersionIconByVersion(editor);
					} else {
						controlLockAndVersionIconByChapter(editor);
					}
			} else {
				controlLockAndVersionIconByChapter(editor);
			}
		}
	}

	// A locked chapter's icon opens a dialog with the locker's name, an empty place and the last
	// update time; the icon's visibility is left as it was.
	private void controlLockAndVersionIconByChapter(final ChapterHolder editor) {
		if (editor.chapter.getLocked()) {
			editor.chapterIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(QunDocRecordActivity.this);
					dialog.setTitle("当前锁定用户")
							.setItems(new String[]{"用户名:" + editor.chapter.getLockedByName(),
									"地点:" + "",
									"最近修改:" + getTimeNoYear(editor.chapter.getUpdateTime())}, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			});
		} else {
			controlLockAndVersionIconByVersion(editor);
		}
	}

	// Version 0 means never stored, so no history. Otherwise the icon opens the version screen
	// with document, chapter, index, version, title and type.
	private void controlLockAndVersionIconByVersion(ChapterHolder editor) {
		if (editor.chapter.getVersion() > 0) {
			editor.chapterIcon.setVisibility(View.VISIBLE);
			editor.chapterIcon.setTag(editor);
			editor.chapterIcon.setOnClickListener(new View.OnClickListener() {		
			@Override
				public void onClick(final View view) {
					ChapterHolder holder = (ChapterHolder) view.getTag();
					Intent intent = new Intent(QunDocRecordActivity.this, QundocRecordVersion2Activity.class);
					intent.putExtra("minutesid", _qundocid);
					intent.putExtra("chapterid", holder.chapter.getChapterId());
					intent.putExtra("index", holder.chapter.getChapterIndex());
					intent.putExtra("version", holder.chapter.getVersion());
					intent.putExtra("chapterTitle", holder.chapter.getChapterTitle());
					intent.putExtra("chapterType", holder.chapter.getChapterType());
					startActivity(intent);
				}
			});
		} else {
			editor.chapterIcon.setVisibility(View.GONE);
		}
	}
	
	// Masks and greys the top bar of chapters that can't be taken: during an edit every other
	// chapter, otherwise every locked one. Free chapters are coloured by chapterIndex, so index 2
	// gives chapter_title_color2.
	private void controlMaskingAndTopView(ChapterHolder editor) {
		if (isNew) {
			editor.chapterMasking.setVisibility(View.GONE);
			editor.topColorView.setBackgroundResource(getTopChapterColor(editor.chapter.getChapterIndex()));
		} else {
			if(!CommonUtils.isBlank(this.createType)){
				editor.chapterMasking.setVisibility(View.GONE);
				editor.topColorView.setBackgroundResource(getTopChapterColor(editor.chapter.getChapterIndex()));
			} else if(!isDoc &&!isTemplateCreator()){
				editor.chapterMasking.setVisibility(View.GONE);
				editor.topColorView.setBackgroundResource(getTopChapterColor(editor.chapter.getChapterIndex()));
			}else if (editing) {
				if (editor.chapter.getId().equals(currentChapter.chapter.getId())) {
					editor.chapterMasking.setVisibility(View.GONE);
					editor.topColorView.setBackgroundResource(getTopChapterColor(editor.chapter.getChapterIndex()));
				} else {
					editor.chapterMasking.setVisibility(View.VISIBLE);
					editor.topColorView.setBackgroundResource(getTopChapterColor(-1));
				}
			} else {
				if (editor.chapter.getLocked()) {
					editor.chapterMasking.setVisibility(View.VISIBLE);
					editor.topColorView.setBackgroundResource(getTopChapterColor(-1));
				} else {
					editor.chapterMasking.setVisibility(View.GONE);
					editor.topColorView.setBackgroundResource(getTopChapterColor(editor.chapter.getChapterIndex()));
				}
			}
		}
	}
	
	// Re-applied after every info refresh; controlListener runs last, so input state follows the
	// final decision.
	final void controlChapterStyle(ChapterHolder editor) {
		controlLockAndVersionIcon(editor);
		controlMaskingAndTopView(editor);
		controlListener(editor);

	}

	public void toolClick(View view) {
		// Acts only on the editor that last gained focus; before any has, taps do nothing.
		if (curRichEditor != null) {
			switch (view.getId()) {
			case R.id.tool_format1:
				curRichEditor.c();
				break;
			case R.id.tool_format2:
				curRichEditor.d();
				break;
			case R.id.tool_format3:
				curRichEditor.e();
				break;
			case R.id.tool_format4:
				curRichEditor.f();
				break;
			case R.id.tool_format5:
				curRichEditor.g();
				break;
			case R.id.tool_format6:
				curRichEditor.h();
				break;
			case R.id.tool_heading1:
				curRichEditor.setHeading(1);
				break;
			case R.id.tool_heading2:
				curRichEditor.setHeading(2);
				break;
			case R.id.tool_heading3:
				curRichEditor.setHeading(3);
				break;
			case R.id.tool_heading4:
				curRichEditor.setHeading(4);
				break;
			case R.id.tool_heading5:
				curRichEditor.setHeading(5);
				break;
			case R.id.tool_heading6:
				curRichEditor.setHeading(6);
				break;
			case R.id.tool_text_color:
				// Example: with isChanged false, text colour sets red and flips it to true; a
				// following background press then picks white and flips it back.
				curRichEditor.setTextColor(isChanged ? Color.BLACK : Color.RED);
				isChanged = !isChanged;
				break;
			case R.id.tool_bg_color:
				curRichEditor.setTextBackgroundColor(isChanged ? Color.WHITE : Color.YELLOW);
				isChanged = !isChanged;
				break;
			case R.id.tool_format7:
				curRichEditor.i();
				break;
			case R.id.tool_format8:
				curRichEditor.j();
				break;
			case R.id.tool_format9:
				curRichEditor.k();
				break;
			case R.id.tool_format10:
				curRichEditor.l();
				break;
			case R.id.tool_format11:
				curRichEditor.m();
				break;
			case R.id.tool_format12:
				curRichEditor.n();
				break;
			case R.id.tool_insert_image:
				curRichEditor.a("http://img.example/images/sample_thumb.JPG", "示例站点");
				break;
			case R.id.tool_insert_link:
				curRichEditor.b("http://www.site.example", "示例站点");
				break;
			default:
				break;
			}
		}
	}

	// Replies of the QunDoc and QunDocChapter calls come here on the main thread, whatever thread
	// made the call. The screen's own state follows the reply first (editors of a loaded document,
	// the edit lock granted on a chapter, a chapter stored), then target gets a copy of the
	// message. extras name what the call was about (the context, then the chapter being edited
	// or the document id and type of an export); the reply itself says all this needs.
	final Handler getMessageHandler(final Handler target, final Object... extras) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					applyReply(msg.obj);
				}
				if (target != null) {
					// The incoming message is recycled once handleMessage returns, so target gets
					// a copy.
					target.sendMessage(Message.obtain(msg));
				}
			}
		};
	}

	// Reached only for code 1 replies, before the caller's handler sees them.
	private void applyReply(Object obj) {
		if (obj instanceof QunDoc) {
			List docEditors = ((QunDoc) obj).getEditors();
			// The editor list is replaced only when the reply carries one.
			if (docEditors != null && editors != null) {
				editors.clear();
				editors.addAll(docEditors);
				if (editorAdapter != null) {
					editorAdapter.notifyDataSetChanged();
				}
			}
		} else if (obj instanceof QunDocChapter && currentChapter != null) {
			// a chapter added after the current one has an id of its own: its handler shows it
			QunDocChapter c = (QunDocChapter) obj;
			if (!c.getChapterId().equals(currentChapter.chapter.getChapterId())) {
				return;
			}
			// The reply becomes the model and the new baseline for back's change check.
			currentChapter.chapter = c;
			try {
				currentChapter.chapter_temp = c.clone();
			} catch (CloneNotSupportedException e) {
			}
			if (!editing && c.getLocked() && loginUserId.equals(c.getLockedBy())) {
				// the lock on this chapter was granted to this user: edit mode starts
				editing = true;
				showHtmlTool();
				if (isDoc) {
					CoopDocCommandSender.getInstance().sendBeginEditChapter(_qundocid,
							c.getChapterId(), c.getLockedTime(), c.getLockingplace(),
							c.getLockingdevice());
				}
			}
		}
	}

	// The store, share and send calls of QunDoc answer through back and err. This screen reads the
	// outcome as one value: "OK" on success; the error text, or the server's false, otherwise.
	abstract static class ObjectCallback implements com.norletor.core.ObjectCallback {
		public abstract void execute(Object result);

		/**
		 * Only Boolean.FALSE passes through; any other object, null included, becomes "OK".
		 * Example: back(null) calls execute("OK").
		 */
		public void back(Object obj) {
			execute(Boolean.FALSE.equals(obj) ? obj : "OK");
		}

		/**
		 * An error text is handed on as is; callers treat anything but "OK" as failure.
		 */
		public void err(String error) {
			execute(error);
		}
	}

	// One per chapter on screen: the model, its baseline copy chapter_temp and the views inflated
	// from minutes_record_item. The title editor, content editor and icon carry the holder as
	// their tag so listeners can find it.
	public static final class ChapterHolder
	{
	  final QunDocRecordActivity activity;
	  FrameLayout chapterLayout;
	  ImageView chapterHeadiv;
	  QunDocChapter chapter;
	  EditText chapterTitleEditor;
	  ImageView chapterIcon;
	  RichEditor chapterContentEditor;
	  View chapterMasking;
	  String editTarget;
	  TextView chapterUpdateName;
	  TextView chapterUpdateTime;
	  TextView chapterUpdatePlace;
	  ImageView chapterUpdateDevice;
	  View chapterTitleDevider;
	  QunDocChapter chapter_temp;
	  Boolean isDeleted;
	  LinearLayout chapterLayoutll;
	  View topColorView;
	  LinearLayout chapterUpdateLL;

	  public ChapterHolder(QunDocRecordActivity activity)
	  {
	    this.activity = activity;
	    this.editTarget = "";
	    this.isDeleted = Boolean.valueOf(false);
	  }

	  // Stores this chapter while its edit lock is held; editing goes on afterwards. Runs on a
	  // worker thread; the outcome reaches handler through the screen's reply handler.
	  final void uploadChapterOnly(Handler handler)
	  {
	    QunDocChapter.uploadOnly(activity._context, chapter.getQunDocId(), chapter,
	        activity.getMessageHandler(handler));
	  }

	  // Gives back this chapter's edit lock. Runs on a worker thread. Code 1 on success; the other
	  // members of a group document hear that the chapter is free again.
	  final void quitEdit(Handler handler)
	  {
	    // The local flag is cleared only after the server call returns without an exception; a
	    // failure replies code 2 with the error text.
	    try {
	      ApiClient.qunDocChapterCancelEdit(activity._context, chapter.getQunDocId(),
	          chapter.getChapterId());
	      chapter.setLocked(false);
	      if (activity.isDoc) {
	        CoopDocCommandSender.getInstance().sendEndEditChapter(chapter.getQunDocId(),
	            chapter.getChapterId());
	      }
	      handler.sendMessage(handler.obtainMessage(1, chapter));
	    } catch (Exception e) {
	      LogUtil.logException(e);
	      handler.sendMessage(handler.obtainMessage(2, AppException.getMsg(e)));
	    }
	  }
	}

	// Records the last RichEditor that gained focus as the toolbar target; losing focus does not
	// clear it.
	static class DocOnFocusChangeListener
	  implements View.OnFocusChangeListener
	{
	  final QunDocRecordActivity activity;

	  DocOnFocusChangeListener(QunDocRecordActivity activity)
	  {
	    this.activity = activity;
	  }

	  public void onFocusChange(View v, boolean hasFocus)
	  {
	    LogUtil.logError("DocOnFocusChangeListener : " + hasFocus);
	    if ((hasFocus) && ((v instanceof RichEditor)))
	      this.activity.curRichEditor = ((RichEditor)v);
	  }
	}

	// One chip per editor. getView builds a fresh TextView on each call and ignores convertView;
	// items must be QunDocRecordActivity$EditorObject, since getView casts to it.
	static class EditorAdapter extends BaseAdapter
	{
	  final QunDocRecordActivity activity;

	  EditorAdapter(QunDocRecordActivity activity)
	  {
	    this.activity = activity;
	  }

	  public int getCount()
	  {
	    // A null list counts as empty.
	    return this.activity.editors == null ? 0 : this.activity.editors.size();
	  }

	  public Object getItem(int position)
	  {
	    return this.activity.editors.get(position);
	  }

	  public long getItemId(int position)
	  {
	    return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    TextView tv = new TextView(this.activity._context);
	    tv.setText(((QunDocRecordActivity$EditorObject)this.activity.editors.get(position)).name);
	    tv.setWidth(this.activity.EDITORWIDTHVALUE);
	    tv.setHeight(this.activity.EDITORHEIGHTVALUE);
	    tv.setBackgroundResource(R.drawable.item_green_bg);
	    tv.setGravity(Gravity.CENTER);
	    tv.setPadding(this.activity.MARGINVALUE, 0, this.activity.MARGINVALUE, 0);
	    tv.setEllipsize(TextUtils.TruncateAt.END);
	    tv.setTextColor(Color.WHITE);
	    tv.setTextSize(14.0F);
	    tv.setSingleLine(true);
	    return tv;
	  }
	}

	static class MAdapter extends SimpleDragSortCursorAdapter
	{
	  final QunDocRecordActivity activity;

	  public MAdapter(QunDocRecordActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	  {
	    super(context, layout, c, from, to, flags);
	    this.activity = activity;
	    this.mContext = context;
	  }

	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    View view = super.getView(position, convertView, parent);
	    ImageView drag_handle = (ImageView)view.findViewById(R.id.drag_handle);
	    // Column 3 is "locked"; a locked chapter loses its drag handle and can't be dragged.
	    drag_handle.setVisibility(getCursor().getInt(3) == 1 ? View.GONE : View.VISIBLE);
	    // Coloured by row position, which starts at 0 with the chapter after the title.
	    view.findViewById(R.id.top_color_view).setBackgroundResource(this.activity.getTopChapterColor(position));
	    return view;
	  }
	}

	// A touch counts as a tap when the up event lands within 20 px of the down event on both axes:
	// down at (100, 100) and up at (110, 95) is a tap, up at (130, 100) is not. On a stored
	// document a tap asks for the edit lock; on a new one it only sets the target. Always returns
	// false, so the view's own touch handling goes on.
	static final class TheEditTextOnClick
	  implements View.OnTouchListener
	{
	  final QunDocRecordActivity activity;
	  /**
	   * -1 until the first down event.
	   */
	  float x = -1.0F;
	  float y = -1.0F;

	  TheEditTextOnClick(QunDocRecordActivity activity)
	  {
	    this.activity = activity;
	  }

	  public boolean onTouch(View v, MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	      this.x = event.getX();
	      this.y = event.getY();
	    } else if ((event.getAction() == MotionEvent.ACTION_UP) && 
	      (Math.abs(this.x - event.getX()) < 20.0F) && (Math.abs(this.y - event.getY()) < 20.0F))
	    {
	      if (!this.activity.isNew)
	        return this.activity.beginEditChapter((ChapterHolder)v.getTag());
	      this.activity.currentChapter = ((ChapterHolder)v.getTag());
	    }

	    return false;
	  }
	}

	static class WikiOper implements View.OnClickListener
	{
	  final QunDocRecordActivity activity;

	  WikiOper(QunDocRecordActivity activity)
	  {
	    this.activity = activity;
	  }

	  public void onClick(View v)
	  {
	    //邀请编辑页面
	    if (v.getId() == R.id.ll_wiki_invite) {
	      // Contact chooser in selector mode, started without a result code.
	      Intent intent = new Intent(this.activity, ContactorChooserActivity.class);
	      Bundle bundle = new Bundle();
	      bundle.putString("type", "SELECTOR");
	      intent.putExtras(bundle);
	      this.activity.startActivity(intent);
	    }else
	      //查看共同编辑人页面
	    if (v.getId() == R.id.ll_wiki_share) {
	      // The partner screen gets the document id, creator name and title.
	      Intent intent = new Intent(this.activity._context, QunDocPartnerAcitivity.class);
	      Bundle bundle = new Bundle();
	      bundle.putString("qundocid", this.activity.qundocid);
	      bundle.putString("creatorname", this.activity.creatorname);
	      bundle.putSerializable("qundoctitle", this.activity.qundoctitle);
	      intent.putExtras(bundle);
	      this.activity.startActivity(intent);
	    }
	    //保存为我的
	    if (v.getId() == R.id.ll_wiki_bemine) {
	      // The copy flow asks for a title first.
	      this.activity.saveOtherBeMine();
	    }
	    // Any click closes the operation bar.
	    this.activity.ll_wiki_oper.setVisibility(View.GONE);
	  }
	}
}
