/*
 * Renders a conversation's messages in a ListView, with one row layout per message type and side
 * plus notice lines. When no row is recycled, getView takes a type from getMessageViewType (even
 * for own messages, odd for received, 28 for notices) and inflates a row through a *Init method
 * that fills the shared viewHolder field. A set*Display method then binds the date header, avatar,
 * time, send state, content and click handlers. Taps open pictures in a dialog, play audio on one
 * shared MediaPlayer, open files, links and linked activities, and start read-and-burn countdowns
 * through readGoneDeal. A long press on a text records mIndex, which delete and forward then use.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.file2.FileOpener;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.cloudnote.DetailActivity;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.FileUtils;
import com.norletor.util.PrefsUtil;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.PinupConstants;
import com.rd.common.ScreenUtil;
import com.rd.common.CommonUtils;
import com.rd.common.EmojiUtil;
import com.rd.widget.calendarevent.CalendarEventActivity;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.vote.VoteActivity;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 消息记录Adapater
 */
public class MessageHistoryAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Application context used for inflating layouts, database calls, preferences and toasts;
	 * activities are started through mActivity instead.
	 */
	AppContext mContext;
	/**
	 * Rows in display order, so position n of the ListView is list.get(n). updateListView swaps in
	 * a new list, and delete removes the row at mIndex.
	 */
	List<MessageModel> list = null;
	/**
	 * Upper-case login id from getLoginUpperUid. A message whose creator equals it is drawn on the
	 * current user's side. isMyside upper-cases the creator before comparing, while the other
	 * checks compare the creator as stored.
	 */
	private String currentUserId;
	private ListView mListView;
	Activity mActivity;

	public HashMap cacheItems = null;
	/**
	 * Holder of the row being built. getView creates a new one on each call and replaces it with
	 * the recycled row's tag, so every *Init method writes into whichever holder getView made last
	 * and must run after that assignment.
	 */
	private MessageHistoryAdapter$ViewHolder viewHolder;
	/**
	 * Results of the last setMessageURL call. urlbool says a link was found; midbool says the link
	 * sits in middle (a whole-text link, or one followed by a space) rather than in third (a link
	 * running to the end). The text tap handler reads them right after calling setMessageURL.
	 */
	boolean urlbool = false;
	boolean midbool = false;
	private String first = null;
	String middle = null;
	String third = null;
	/**
	 * Download of an original picture; it is cancelled and cleared when the picture dialog is
	 * dismissed.
	 */
	AsyncDownload downloadImagePost = null;
	public boolean sendforwardbool = false;

	/**
	 * Right-hand labels of audio file rows, set by the download progress callback: "tap to view"
	 * once progress reaches 1.0, and "tap to download" before that.
	 */
	public static final String FILE_DESC_RIGHT_FILE_EXIST = "点击查看";
	public static final String FILE_DESC_RIGHT_FILE_NOT_EXIST = "点击下载";
	/**
	 * Position of the text row whose long-press popup was opened last; delete removes that row and
	 * the popup's forward acts on it.
	 */
	int mIndex;
	public String fid = "";
	/**
	 * Chat kind passed in by the caller. "qun" selects group behaviour: the conversation id as
	 * file owner, sender names, and clickable "view" time labels. "p2p" selects the read marker on
	 * time labels.
	 */
	String chattype;
	Dialog imageDialog;
	View imageDialogView;
	PhotoView imageDialogImageView;
	TextView imageDialogDownloadButton;
	/**
	 * Progress dialog shared by getMessageReadInfo and forward; whichever of them ran last owns
	 * it.
	 */
	ProgressDialog dialog;
	/**
	 * Message shown in the open picture dialog; it is cleared on dismissal when a download of the
	 * original is running.
	 */
	MessageModel messageOfDownloadingImage = null;
	private QunFileCommentAdapter commentAdapter;
	Handler mGetReadInfoHandler;
	Handler forwardHandler;
	PopupWindow popupWindow;
	/**
	 * Width and height ratio (16:9) of file preview areas; getFileContentImageHeight derives the
	 * preview height from the screen width with it.
	 */
	public static final int FILE_IMAGE_W_SCALE = 16;
	public static final int FILE_IMAGE_H_SCALE = 9;

	/**
	 * Audio playback state: the icon and message id of the clip last started, and the player,
	 * which is null when nothing is loaded. playAudio sets the first two, startPlayAudio creates
	 * the player, and stopPlay or the error listener clears it.
	 */
	public ImageView currentPlayerIcon;
	String currentPlayerId;
	public MediaPlayer mediaPlayer;
	/**
	 * Helper that setStopPlayRecord stops; voice clips are stopped through it rather than through
	 * mediaPlayer.
	 */
	AudioPlayerHelper util = AudioPlayerHelper.getInstance();
	/**
	 * Corner radius in pixels for getImageOptions, set to 15 in the constructor.
	 */
	private final int Image_Round;
	View ivPlaying;
	/**
	 * Ids and names of the conversation given to the constructor; _othersideid is sent as the
	 * "qunid" extra when a QunDoc message is opened.
	 */
	private String _qunid;
	private String _qunname;
	private String _othersideid;
	private String _othersidename;

	/**
	 * Keeps references to the caller's list and views, reads the upper-case login id once, and
	 * makes sure the ServerConfig.jldDirPath directory exists.
	 */
	public MessageHistoryAdapter(Activity activity, AppContext context,
			List list, ListView listView, String type, String qunid,
			String qunname, String othersideid, String othersidename) {
		Image_Round = 15;
		ivPlaying = null;
		mActivity = activity;
		mContext = context;
		this.list = list;
		mListView = listView;
		chattype = type;
		cacheItems = new HashMap();

		AppContextAttachForStart appContextAttach = AppContextAttachForStart
				.getInstance();

		currentUserId = appContextAttach.getLoginUpperUid();
		_qunid = qunid;
		_qunname = qunname;
		_othersideid = othersideid;
		_othersidename = othersidename;

		// The directory must exist before loadThumbnailFromServer names its "thumb_" files inside
		// it.
		File file = new File(ServerConfig.jldDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Attaches this row's progress views to a download already registered under the message id in
	 * AppContextAttach. When no download is registered nothing changes, so the bar keeps whatever
	 * visibility the layout gave it.
	 */
	private void asyncDownloadingHandler(final int position,
			MessageModel model, final ProgressBar pb, final TextView textView) {
		AppContextAttach appAttach = AppContextAttach.getInstance();
		AsyncDownload post = appAttach.getDownloadPost(model.getId());
		if (post != null) {
			final Boolean isMessageOther = !model.getCreator().equals(
					currentUserId);
			if (pb != null)
				pb.setVisibility(View.VISIBLE);
			post.setCallBack(new IAsyncDownloadCallBack() {
				@Override
				public void callBack(float progress) {
					// Only progress of exactly 1.0 counts as finished; any other value keeps the
					// download label.
					if (progress == 1.0) {
						if (pb != null)
							pb.setVisibility(View.GONE);
						if (textView != null)
							textView.setText(FILE_DESC_RIGHT_FILE_EXIST);
					} else if (textView != null) {
						textView.setText(FILE_DESC_RIGHT_FILE_NOT_EXIST);
					}
				}
			});
			post.setCallBackMsg(new IAsyncDownloadCallBackMsg() {
				@Override
				public void callBack(MessageModel model) {
					// The bar is hidden in every branch. Only a returned message with an id
					// refreshes the list, so that the row is bound again with its new state.
					if (model == null) {
						if (pb != null)
							pb.setVisibility(View.GONE);
					} else {
						if (model.getId() != null) {
							if (pb != null)
								pb.setVisibility(View.GONE);
							notifyDataSetChanged();
						} else {
							if (pb != null)
								pb.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * Picks the progress bar and label for the row's layout before attaching the download.
	 * Pictures and videos use the image transfer bar of their side. Audio files use the audio bar
	 * and right label of their side. All other types use the shared file layout's bar with no
	 * label.
	 */
	private void asyncDownloadingHandler(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		final Boolean isImageOrVideo = MessageType.PureImage.equals(model
				.getType()) || MessageType.PureVideo.equals(model.getType());
		final Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);
		final Boolean isAudio = MessageType.PureAudio.equals(model.getType());
		ProgressBar pb = null;
		TextView textView = null;
		if (isImageOrVideo) {
			pb = isMessageOther ? viewHolder.pbOtherSideImageTransfer
					: viewHolder.pbMySideImageTransfer;
		} else {
			if (isAudio) {
				pb = isMessageOther ? viewHolder.pbOtherSideAudioFileTransfer
						: viewHolder.pbMySideAudioFileTransfer;
				textView = isMessageOther ? viewHolder.tvOtherSideAudioFileDescRight
						: viewHolder.tvMySideAudioFileDescRight;
			} else {
				pb = viewHolder.pbMessgaeFileTransfer;
			}
		}
		asyncDownloadingHandler(position, model, pb, textView);
	}

	/**
	 * Attaches an upload registered under the message id, when there is one; only my-side views
	 * are chosen. The progress callback does nothing, so the bar stays visible until the upload
	 * reports its result message.
	 */
	private void asyncSendingHandler(final int position, final MessageModel model,
			final MessageHistoryAdapter$ViewHolder viewHolder, final View convertView) {
		AppContextAttach appAttach = AppContextAttach.getInstance();
		AsyncMultiPartPost post = appAttach.getPost(model.getId());
		if (post != null) {
			final boolean isImageOrVideo = MessageType.PureImage.equals(model
					.getType())
					|| MessageType.PureVideo.equals(model.getType());
			final boolean isAudio = MessageType.PureAudio.equals(model.getType());

			final ProgressBar pb = isImageOrVideo ? viewHolder.pbMySideImageTransfer
					: (isAudio ? viewHolder.pbMySideAudioFileTransfer
							: viewHolder.pbMessgaeFileTransfer);
			final TextView textView = isImageOrVideo ? null
					: (isAudio ? viewHolder.tvMySideAudioFileDescRight : null);

			if (pb != null)
				pb.setVisibility(View.VISIBLE);

			post.setCallBack(new IAsyncMultiPartPostCallBack() {
				@Override
				public void callBack(float progress) {
				}
			});

			post.setCallBackMsg(new IAsyncMultiPartPostCallBackMsg() {

				@Override
				public void callBack(MessageModel msgs) {
					// The model is updated before the bar is hidden; position is the row index
					// captured when this row was bound.
					updateMessageAfterSendComplete(position, msgs);
					if (pb != null)
						pb.setVisibility(View.GONE);

				}
			});
		}
	}

	/**
	 * Binds a tap on the audio file row of either side to play or stop the clip, and that side's
	 * icon becomes the player icon.
	 */
	private void bindOpenAudioEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		final Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);

		LinearLayout ll = isMessageOther ? viewHolder.llOtherSideAudioFileItem
				: viewHolder.llMySideAudioFileItem;
		final ImageView ivv = isMessageOther ? viewHolder.ivOtherSideAudioFileIcon
				: viewHolder.ivMySideAudioFileIcon;
		if (isMessageOther) {
			model.get_readdelete();
		}
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing playing: this one plays. This one playing: it stops. Another one
				// playing: it stops and this one plays.
				if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
					playAudio(model, ivv);
				} else if (!currentPlayerId.equals(model.getId())) {
					stopPlay();
					playAudio(model, ivv);
				} else {
					stopPlay();
				}
			}
		});

	}

	/**
	 * Binds a tap on the shared file layout. The Bundle carries the conversation id as qunid and
	 * the group's name, or "" when the lookup fails or finds nothing. It also carries the file
	 * location as fid, the title, the size description, the chat kind, the creator and the local
	 * path.
	 */
	private void bindOpenFileEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, final int position) {
		viewHolder.messageFileItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty limitminutes is a plain shared file: the remote file viewer. A
				// document with a destroy time opens online while it has a location: its
				// converted copy from the message, the local store, or the server.
				if ("".equals(model.getLimitminutes())) {
					Intent intent = new Intent(mContext, RemoteFileViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("qunid", model.getConversationId());
					Qun q = null;
					try {
						q = Qun.query(mContext, model.getConversationId());
					} catch (Exception e) {
						LogUtil.logException(e);
					}
					bundle.putString("qunname", q != null ? q.getName() : "");
					bundle.putString("fid", model.getLocation());
					bundle.putString("fname", model.getObjTitle());
					bundle.putString("fsize", model.getObjDesc());
					bundle.putString("chattype", chattype);
					bundle.putString("creator", model.getCreator());
					bundle.putString("localfilepath", model.getLocalFilePath());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				} else if (!"".equals(model.getLocation())) {
					DocumentHtml5 d = model.getDocumentHtml5();
					if (null == d) {
						d = DocumentHtml5.getLocal(LoginUtil.getLoginUid2(),
								model.getLocation());
					}
					if (d == null) {
						MessageUtils.showToast(mContext, "正在转档 ,请稍后");
						// Shows "converting, please wait", then asks for the converted document.
						// The success callback opens it, stamps the login id as owner, keeps it on
						// the model for later taps, and stores it on a background executor.
						DocumentHtml5.getDocumentHtml5(getOwnerId(model),
								model.getLocation(), new ObjectCallback() {
									public void back(Object o) {
										final DocumentHtml5 html = (DocumentHtml5) o;
										openDocument(html, model.getObjTitle());
										html.setOwnerId(LoginUtil.getLoginUid2());
										model.setDocumentHtml5(html);
										// Saving is handed to TaskExecutor so the database write
										// runs off the caller's thread.
										TaskExecutor.getInstance().execute(new Runnable() {
											public void run() {
												DocumentHtml5.save(html);
											}
										});
									}

									public void err(final String message) {
										// The error text goes through runOnUiThread, so the toast
										// is posted to the UI thread whichever thread reports the
										// error.
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												MessageUtils.showToast(mContext, message);
											}
										});
									}
								});
					} else {
						model.setDocumentHtml5(d);
						openDocument(d, model.getObjTitle());
					}
				}
			}
		});
	}

	/**
	 * Opens the picture in the picture dialog: the local file when there is one, otherwise the
	 * small picture (location1) with a button for the original. A received read-and-burn picture
	 * starts its reading time when first opened; a burned one (negative) does not open.
	 */
	private void bindOpenImageEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		final Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);
		(isMessageOther ? viewHolder.ivOtherSideImage
				: viewHolder.ivMySideImage)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isMessageOther && model.get_readdelete() > 5) {
							startReading(model);
						} else if (isMessageOther && model.get_readdelete() < 0) {
							return;
						}
						// Recorded so the download button and the dismiss listener know which
						// message the dialog belongs to; a new dialog and view are inflated on
						// each tap.
						messageOfDownloadingImage = model;
						imageDialog = new Dialog(mActivity, R.style.Theme_ImageDialog);
						imageDialogView = mActivity.getLayoutInflater().inflate(
								R.layout.dialog_imageview, null);
						imageDialogImageView = (PhotoView) imageDialogView
								.findViewById(R.id.dialog_imageview_imageview);
						imageDialogDownloadButton = (TextView) imageDialogView
								.findViewById(R.id.dialog_imageview_download);
						imageDialog.setContentView(imageDialogView);
						// closing the dialog cancels a download of the original
						imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								if (downloadImagePost != null) {
									downloadImagePost.cancel(true);
									downloadImagePost = null;
									messageOfDownloadingImage = null;
								}
							}
						});
						imageDialogImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
							public void onViewTap(View view, float x, float y) {
								imageDialog.cancel();
							}
						});
						// getOwnerId gives the conversation id in group chats and the login id
						// otherwise; the file URL is built from that owner and the location.
						if (!FileUtils.fileExists(model.getLocalFilePath())) {
							ImageLoaderManager.getInstance().displayWithLoading(
									FileOpener.buildFileUrl(getOwnerId(model), model.getLocation1()),
									imageDialogImageView, 0);
							// The button reads "view original" followed by the size description
							// from objDesc.
							imageDialogDownloadButton.setText("查看原图 (" + model.getObjDesc() + ")");
							imageDialogDownloadButton.setVisibility(View.VISIBLE);
							imageDialogDownloadButton.setOnClickListener(
									new MessageHistoryAdapter$DownLoadImageOnClick(MessageHistoryAdapter.this));
						} else {
							ImageLoaderManager.getInstance().displayWithLoading(
									FileOpener.buildFileUrl(getOwnerId(model), model.getLocation()),
									imageDialogImageView, 0);
							imageDialogDownloadButton.setText("");
							imageDialogDownloadButton.setVisibility(View.GONE);
							imageDialogDownloadButton.setOnClickListener(null);
						}
						imageDialog.show();
					}
				});
	}

	/**
	 * Binds a tap on the object row of either side. Notes messages fetch the note and, when
	 * _readdelete is positive, queue that value as the reading time through readGoneDeal. Other
	 * types start the prepared intent, and a null intent leaves the tap without effect.
	 */
	private void bindOpenObjectEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, int position,
			final Intent intent) {
		Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);
		(isMessageOther ? viewHolder.llOtherSideItem
				: viewHolder.llMySideItem)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MessageType.Notes.equals(model.getType())) {
							int countint = model.get_readdelete();
							getnetnote(model.getLocation(), mActivity,
									getOwnerId(model));
							if (countint > 0) {
								readGoneDeal(model, countint);
							}
						} else if (intent != null) {
							mActivity.startActivity(intent);
						}
					}
				});
	}

	/**
	 * Binds a tap on the text of either side. setMessageURL runs again with "pressed", which
	 * recolours a link and refreshes urlbool, midbool, middle and third from this message. The
	 * fields read afterwards therefore belong to the tapped text even if other rows were bound in
	 * between.
	 */
	private void bindOpenURLEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		final Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);
		final TextView tv = isMessageOther ? viewHolder.tvOtherSideText
				: viewHolder.tvMySideText;
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPopupWindow();
				// A received read-and-burn message (above 5) is shown, saved as being read (2)
				// and starts its reading time.
				if (isMessageOther && model.get_readdelete() > 5) {
					tv.setBackgroundResource(R.drawable.msgboxbgleft);
					tv.setText(model.getMessageContent());
					tv.setVisibility(View.VISIBLE);
					startReading(model);
				}
				// setMessageURL leaves the link of the text in middle (or third).
				setMessageURL(tv, model.getMessageContent(), "pressed");
				// middle holds the link when midbool is set, and third holds it otherwise; a null
				// choice opens nothing.
				if (urlbool) {
					String url = midbool ? middle : third;
					if (url != null) {
						Intent intent = new Intent(mActivity, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}
			}
		});
	}

	private void bindOpenVideoEvent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		final Boolean isMessageOther = !model.getCreator().equals(
				currentUserId);
		final ImageView overlayIcon = isMessageOther ? viewHolder.ivOtherSideImage
				: viewHolder.ivMySideImage;

		if (isMessageOther) {
			model.get_readdelete();
		}
		overlayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileUtils.fileExists(model.getLocalFilePath())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(model.getLocalFilePath())),
							"video/*");
					mActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds the copy and forward popup to long presses on text messages; other types get no
	 * long-press handler here. mIndex is set before the popup is built, so its buttons act on this
	 * row.
	 */
	private void bindShowContextMenuEvent(final MessageModel message,
			MessageHistoryAdapter$ViewHolder viewHolder,
			final View convertView, final int position) {
		if (MessageType.Text.equals(message.getType())) {
			if (message.getCreator().equals(currentUserId)) {
				viewHolder.tvMySideText
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								mIndex = position;
								initPopuptWindow();
								popupWindow.showAsDropDown(v);
								// Returning true consumes the long press, so no click follows.
								return true;
							}

						});
			} else {
				viewHolder.tvOtherSideText
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								// a read-and-burn message being read (2) gets no popup
								if (message.get_readdelete() != 2) {
									mIndex = position;
									initPopuptWindow();
									popupWindow.showAsDropDown(v);
								}
								return message.get_readdelete() != 2;
							}
						});
			}
		}
	}

	/**
	 * Deletes the row at mIndex. A row with an id is also deleted from the database. When that row
	 * was the conversation's last stored message, the preview text and time come from the new last
	 * message, or the text is emptied when none is left, and the conversation is saved. The row
	 * leaves the list in every case and the list is refreshed.
	 */
	@SneakyThrows
	final void delete() throws SQLException {
		// Rows without an id were never stored, so only the list entry is removed.
		if (list.get(mIndex).getId() != null) {
			String conversationId = list.get(mIndex)
					.getConversationId();
			MessageModel messageModel = MessageModel.quaryLastMessage(
					mContext, conversationId);
			// The conversation's preview is recomputed only when this row is its last stored
			// message.
			if (messageModel.getId().equals(
					list.get(mIndex).getId())) {
				MessageModel.delete(mContext, list
						.get(mIndex));
				MessageModel model = MessageModel.quaryLastMessage(
						mContext, conversationId);
				Conversation conversation = Conversation
						.quaryConversation(mContext, conversationId);
				if (model != null) {
					conversation.setUpdateContent(model
							.getMessageContent());
					conversation.setUpdateTime(model.getCreateDate());
				} else {
					conversation.setUpdateContent("");
				}
				Conversation.addConversation(mContext, conversation);
			} else {
				MessageModel.delete(mContext, list
						.get(mIndex));
			}
		}
		list.remove(mIndex);
		notifyDataSetChanged();
	}

	/**
	 * Builds the file discussion row, used for both sides: the date header, file picture, name,
	 * last commenter, time and count, a nested list for comments, and a clickable text that opens
	 * the document record.
	 */
	private View fileCommentInit() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_file_comment, null);

		this.messageCreateDateInit(view);

		viewHolder.rl_qun_file = (RelativeLayout) view
				.findViewById(R.id.rl_qun_file_talk);

		viewHolder.rl_qun_file_talk_1 = (RelativeLayout) view
				.findViewById(R.id.rl_qun_file_talk_1);

		viewHolder.iv_file_flag = (ImageView) view
				.findViewById(R.id.iv_qun_file_flag);

		viewHolder.tv_file_name = (TextView) view
				.findViewById(R.id.tv_qun_file_name);

		viewHolder.tv_file_discuss_name = (TextView) view
				.findViewById(R.id.tv_qun_file_talk_name);

		viewHolder.tv_file_discuss_time = (TextView) view
				.findViewById(R.id.tv_qun_file_talk_time);

		viewHolder.tv_file_discuss_count = (TextView) view
				.findViewById(R.id.tv_qun_file_talk_count);

		viewHolder.lv_file_discuss = (ListView) view
				.findViewById(R.id.lv_qun_file_talk);

		viewHolder.tv_file_discuss_start = (TextView) view
				.findViewById(R.id.tv_qun_file_talk_start);

		return view;
	}

	/**
	 * Formats a "yyyy-MM-dd HH:mm" start as "start time" on one line, then the date, the weekday
	 * name in the default locale, and HH:mm. An unparsable start returns "".
	 */
	private String getCalendarEventTimeString(String start) {
		String result = "";

		try {
			SimpleDateFormat formatDateTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			SimpleDateFormat formatDayOfWeek = new SimpleDateFormat("EEEE");
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

			Date startDate = formatDateTime.parse(start);

			String startWeekDay = formatDayOfWeek.format(startDate);

			result = "开始时间\n" + formatDate.format(startDate) + "("
					+ startWeekDay + ") " + formatTime.format(startDate);
		} catch (ParseException e) {
			return result;
		}

		return result;
	}

	/**
	 * Builds image options with rounded corners of Image_Round pixels; an exception while building
	 * leaves the result null.
	 */
	private DisplayImageOptions getImageOptions() {
		DisplayImageOptions options = null;
		try {
			options = new DisplayImageOptions.Builder()
					.displayer(new FadeInBitmapDisplayer(500))
					.displayer(
							new RoundedBitmapDisplayer(
									Image_Round)).build();
		} catch (Exception e) {
		}

		return options;
	}

	/**
	 * Shows a cancelable "querying..." dialog, then a worker thread posts a message carrying the
	 * id to mGetReadInfoHandler, which only dismisses the dialog. The Handler binds to the Looper
	 * of the thread that creates it, so this must be called on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	final void getMessageReadInfo(final String id) {
		mGetReadInfoHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		dialog = ProgressDialog.show(mActivity, "", "正在查询...", true);
		dialog.setCancelable(true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mGetReadInfoHandler.obtainMessage();
				msg.obj = id;
				mGetReadInfoHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Maps a message to its row type. Each message type has a pair, even for the current user's
	 * side and odd for the other side, such as 4 and 5 for pictures. Notices use 28 on both sides,
	 * and unknown types fall back to 0, the own-side text layout. Every value needs a case in both
	 * switches of getView and must stay below getViewTypeCount.
	 */
	private int getMessageViewType(int position) {

		MessageModel message = list.get(position);

		String messageType = message.getType();

		if (MessageType.Text.equals(messageType)) {
			return isMyside(position) ? 0 : 1;
		} else if (MessageType.Voice.equals(messageType)) {
			return isMyside(position) ? 2 : 3;
		} else if (MessageType.PureImage.equals(messageType)) {
			return isMyside(position) ? 4 : 5;
		} else if (MessageType.PureVideo.equals(messageType)) {
			return isMyside(position) ? 6 : 7;
		} else if (MessageType.PureAudio.equals(messageType)) {
			return isMyside(position) ? 8 : 9;
		} else if (MessageType.PureFile.equals(messageType)) {
			return isMyside(position) ? 10 : 11;
		} else if (MessageType.QunDoc.equals(messageType)) {
			return isMyside(position) ? 12 : 13;
		} else if (MessageType.Comment.equals(messageType)) {
			return isMyside(position) ? 14 : 15;
		} else if (MessageType.Vote.equals(messageType)) {
			return isMyside(position) ? 16 : 17;
		} else if (MessageType.News.equals(messageType)) {
			return isMyside(position) ? 18 : 19;
		} else if (MessageType.Notes.equals(messageType)) {
			return isMyside(position) ? 20 : 21;
		} else if (MessageType.Pinup.equals(messageType)) {
			return isMyside(position) ? 22 : 23;
		} else if (MessageType.CloudFile.equals(messageType)) {
			return isMyside(position) ? 26 : 27;

		} else if (MessageType.NotiLabel.equals(messageType)) {
			// a group notice (who joined, who invited whom) is a notice line, not a message
			return 28;
		} else {
			return 0;
		}
	}

	/**
	 * Formats a meeting span from two "yyyy-MM-dd HH:mm" strings. When both give the same date,
	 * the result is "meeting time", the date with weekday, and "HH:mm - HH:mm". Otherwise start
	 * and end are each given with date, weekday and time. If either string fails to parse, the
	 * result is "".
	 */
	private String getMinutesTimeString(String start, String end) {
		String result = "";

		try {
			SimpleDateFormat formatDateTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			SimpleDateFormat formatDayOfWeek = new SimpleDateFormat("EEEE");
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

			Date startDate = formatDateTime.parse(start);
			Date endDate = formatDateTime.parse(end);

			String startWeekDay = formatDayOfWeek.format(startDate);
			String endWeekDay = formatDayOfWeek.format(endDate);

			if (formatDate.format(startDate).equals(
					formatDate.format(endDate))) {
				result = "会议时间\n"
						+ formatDate.format(startDate)
						+ "("
						+ startWeekDay
						+ ")\n"
						+ formatTime.format(startDate)
						+ " - "
						+ formatTime.format(endDate);
			} else {
				result = "开始时间\n" + formatDate.format(startDate) + "("
						+ startWeekDay + ") " + formatTime.format(startDate)
						+ "\n结束时间\n" + formatDate.format(endDate) + "("
						+ endWeekDay + ") " + formatTime.format(endDate);
			}
		} catch (ParseException e) {
			return result;
		}

		return result;
	}

	/**
	 * Returns the id that owns a message's files on the server: the conversation id in group chats
	 * ("qun"), and otherwise the login id as getLoginUid returns it, not upper-cased.
	 */
	final String getOwnerId(MessageModel model) {
		AppContextAttachForStart appContextAttach = AppContextAttachForStart
				.getInstance();

		String selfId = appContextAttach.getLoginUid();
		String uid = "";
		String userSys = "qun";
		if (userSys.equals(chattype)) {
			uid = model.getConversationId();
		} else {
			uid = selfId;
		}
		return uid;
	}

	/**
	 * Only dismisses an open popup; the field keeps the dismissed window.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Fetches a note asynchronously. When the response body is not null, it opens DetailActivity
	 * with the body, the returned note id, workgroup 1 and the owner id; a null body opens
	 * nothing.
	 */
	final void getnetnote(final String id, final Activity ac, final String uid) {
		NoteApi.getNote(uid, id, new NoteApi.NoteResponse() {

			@Override
			public void getResponse(String osid, int status, String obj) {
				if (obj != null) {
					Intent intent = new Intent(ac, DetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", obj);
					bundle.putString("nid", osid);
					bundle.putInt("workgroup", 1);
					bundle.putString("userid", uid);
					intent.putExtras(bundle);
					ac.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Compares the upper-cased creator with the upper-case login id. Any exception, such as a null
	 * creator, is logged and the row is treated as the other side.
	 */
	private boolean isMyside(int position) {
		boolean bReturn = false;
		try {
			String creattor = list.get(position).getCreator();
			bReturn = this.currentUserId.equals(creattor.toString()
					.toUpperCase());
		} catch (Exception e) {
			LogUtil.logError("isMyside position = " + position + " err : "
					+ e.getMessage());
			LogUtil.logException(e);
		}

		return bReturn;
	}

	public static boolean isURL(String urlStr) {
		Pattern pattern = Pattern.compile(
				"((http://)|(https://)|(www.)){1}[\\w\\.\\-/:]+");

		return pattern.matcher(urlStr).matches();
	}

	/**
	 * The title must contain a dot: the part before the last dot gets ".jpg", so "clip.mp4"
	 * becomes "thumb_clip.jpg" under the jld directory. The path is stored on the message before
	 * the download starts. The download fetches location1 into that name, and the progress bar
	 * follows it through asyncDownloadingHandler.
	 */
	private void loadThumbnailFromServer(MessageModel model,
			ImageView imageView, ImageView icon, ProgressBar progressBar,
			int position) {
		int index = model.getObjTitle().lastIndexOf(".");
		String name = model.getObjTitle().substring(0, index) + ".jpg";
		model.setLocalThumbnailsPath(ServerConfig.jldDirPath + "thumb_" + name);
		try {
			MessageModel.addMessage(mContext, model);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		FileDownloadUtil.download(mContext, model, model.getLocation1(),
				"thumb_" + name);
		asyncDownloadingHandler(position, model, progressBar, null);
	}

	/**
	 * Looks up the date header views of a freshly inflated row and hides all of them;
	 * setMessageTime shows them again for the first row of a section. Every layout inflated
	 * through the *Init methods, except the notice line, must contain these ids.
	 */
	private void messageCreateDateInit(View view) {
		viewHolder.tvCreateDate = (TextView) view
				.findViewById(R.id.message_createdate);
		viewHolder.vCreateDateLeft = view
				.findViewById(R.id.v_createdate_left);
		viewHolder.vCreateDateRight = view
				.findViewById(R.id.v_createdate_right);

		viewHolder.vCreateDateLeft.setVisibility(View.GONE);
		viewHolder.vCreateDateRight.setVisibility(View.GONE);
		viewHolder.tvCreateDate.setVisibility(View.GONE);
	}

	/**
	 * Each *Init method inflates one layout and stores its views in the current viewHolder; fields
	 * whose views the layout lacks stay null. Later binding relies on that: the shared file layout
	 * sets no avatar, so setMySideCommonInfo sends such rows to the file time label.
	 */
	private View mySideAudioFileInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_file_right, null);

		this.messageCreateDateInit(view);

		viewHolder.llMySideAudioFileItem = (LinearLayout) view
				.findViewById(R.id.myside_message_file_item);
		viewHolder.ivMySideAudioFileIcon = (ImageView) view
				.findViewById(R.id.iv_myside_file_icon);
		viewHolder.tvMySideAudioFileTitle = (TextView) view
				.findViewById(R.id.tv_myside_file_title);
		viewHolder.tvMySideAudioFileDescLeft = (TextView) view
				.findViewById(R.id.tv_myside_file_desc_left);
		viewHolder.tvMySideAudioFileDescRight = (TextView) view
				.findViewById(R.id.tv_myside_file_desc_right);
		viewHolder.pbMySideAudioFileTransfer = (ProgressBar) view
				.findViewById(R.id.pb_myside_file_transfer);

		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);
		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	private View mySideImageInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_image_right, null);

		this.messageCreateDateInit(view);

		viewHolder.llMySideImageItem = (LinearLayout) view
				.findViewById(R.id.myside_message_image_item);
		viewHolder.ivMySideImage = (ImageView) view
				.findViewById(R.id.iv_myside_image);
		viewHolder.ivMySideImageOpen = (ImageView) view
				.findViewById(R.id.iv_myside_image_open);
		viewHolder.pbMySideImageTransfer = (ProgressBar) view
				.findViewById(R.id.pb_myside_image_transfer);

		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);
		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	private View mySideObjectInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_object_right, null);

		this.messageCreateDateInit(view);

		viewHolder.llMySideItem = (LinearLayout) view
				.findViewById(R.id.myside_message_item);
		viewHolder.tvMySideItemTitle = (TextView) view
				.findViewById(R.id.tv_myside_message_item_title);
		viewHolder.ivMySideItemIcon = (ImageView) view
				.findViewById(R.id.iv_myside_message_item_icon);
		viewHolder.tvMySideItemContent = (TextView) view
				.findViewById(R.id.tv_myside_message_item_content);

		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);
		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	private View mySidePinupInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_pinup_right, null);

		this.messageCreateDateInit(view);

		viewHolder.llMySideImageItem = (LinearLayout) view
				.findViewById(R.id.myside_message_image_item);
		viewHolder.ivMySidePinup = (ImageView) view
				.findViewById(R.id.iv_myside_pinup);

		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);
		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	/**
	 * Shows or hides the send error icon, then attaches the upload of a SENDING message or the
	 * download of a DOWNLOADING one; other states attach nothing.
	 */
	private void mySideSendStateDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View view) {
		setMySideMessageStatus(model, viewHolder, view);
		if (MessageModel.SendStatus.SENDING == model.getSendStatus())
			asyncSendingHandler(position, model, viewHolder, view);
		else {
			if (MessageModel.SendStatus.DOWNLOADING == model.getSendStatus()) {
				asyncDownloadingHandler(position, model, viewHolder);
			}
		}
	}

	private View mySideTextInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_text_right, null);

		this.messageCreateDateInit(view);

		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideText = (TextView) view
				.findViewById(R.id.tv_myside_message_text);
		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);
		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);
		return view;
	}

	private View mySideVoiceInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_voice_right, null);

		this.messageCreateDateInit(view);

		viewHolder.llMySideVoiceItem = (LinearLayout) view
				.findViewById(R.id.layout_myside_message_voice);
		viewHolder.ivMySideVoice = (ImageView) view
				.findViewById(R.id.iv_myside_message_voice);
		viewHolder.ivMySideVoiceIcon = (ImageView) view
				.findViewById(R.id.iv_myside_message_voice_icon);
		viewHolder.tvMySideVoice = (TextView) view
				.findViewById(R.id.tv_myside_message_voice_text);

		viewHolder.iv_myside_icon = (CircleImageView) view
				.findViewById(R.id.iv_myside_icon);

		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.tvMySideMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	/**
	 * Cloud files get the picture layout when ImageUtil.isImagePath accepts the title, and the
	 * shared file layout otherwise. setMySidecloudFileDisplay makes the same test to choose its
	 * binder.
	 */
	private View mySidecloudFile(MessageModel model) {
		if (ImageUtil.isImagePath(model.getObjTitle()))
			return mySideImageInit();
		return sideFileInit();
	}

	/**
	 * Delegates to DocumentHtml5.openDocument with the activity; bindOpenFileEvent passes the
	 * message title as the second argument.
	 */
	final void openDocument(DocumentHtml5 html, String url) {
		DocumentHtml5.openDocument(mActivity, html, url);
	}

	private View otherSideAudioFileInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_file_left, null);

		this.messageCreateDateInit(view);

		viewHolder.llOtherSideAudioFileItem = (LinearLayout) view
				.findViewById(R.id.otherside_message_file_item);
		viewHolder.ivOtherSideAudioFileIcon = (ImageView) view
				.findViewById(R.id.iv_otherside_file_icon);
		viewHolder.tvOtherSideAudioFileTitle = (TextView) view
				.findViewById(R.id.tv_otherside_file_title);
		viewHolder.tvOtherSideAudioFileDescLeft = (TextView) view
				.findViewById(R.id.tv_otherside_file_desc_left);
		viewHolder.tvOtherSideAudioFileDescRight = (TextView) view
				.findViewById(R.id.tv_otherside_file_desc_right);
		viewHolder.pbOtherSideAudioFileTransfer = (ProgressBar) view
				.findViewById(R.id.pb_otherside_file_transfer);

		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);

		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);

		return view;
	}

	private View otherSideImageInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_image_left, null);

		this.messageCreateDateInit(view);

		viewHolder.llOtherSideImageItem = (LinearLayout) view
				.findViewById(R.id.otherside_message_image_item);
		viewHolder.ivOtherSideImage = (ImageView) view
				.findViewById(R.id.iv_otherside_image);
		viewHolder.ivOtherSideImageOpen = (ImageView) view
				.findViewById(R.id.iv_otherside_image_open);

		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);

		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);

		return view;
	}

	private View otherSideObjectInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_object_left, null);

		this.messageCreateDateInit(view);

		viewHolder.llOtherSideItem = (LinearLayout) view
				.findViewById(R.id.otherside_message_item);
		viewHolder.tvOtherSideItemTitle = (TextView) view
				.findViewById(R.id.tv_otherside_message_item_title);
		viewHolder.ivOtherSideItemIcon = (ImageView) view
				.findViewById(R.id.iv_otherside_message_item_icon);
		viewHolder.tvOtherSideItemContent = (TextView) view
				.findViewById(R.id.tv_otherside_message_item_content);

		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);

		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);

		return view;
	}

	private View otherSidePinupInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_pinup_left, null);

		this.messageCreateDateInit(view);

		viewHolder.llOtherSideImageItem = (LinearLayout) view
				.findViewById(R.id.otherside_message_image_item);
		viewHolder.ivOtherSidePinup = (ImageView) view
				.findViewById(R.id.iv_otherside_pinup);

		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);

		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);

		return view;
	}

	private View otherSideTextInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_text_left, null);
		this.messageCreateDateInit(view);

		viewHolder.tvOtherSideText = (TextView) view
				.findViewById(R.id.tv_otherside_message_text);

		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);
		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);
		return view;
	}

	private View otherSideVoiceInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_voice_left, null);

		this.messageCreateDateInit(view);

		viewHolder.llOtherSideVoiceItem = (LinearLayout) view
				.findViewById(R.id.layout_otherside_message_voice);
		viewHolder.ivOtherSideVoice = (ImageView) view
				.findViewById(R.id.iv_otherside_message_voice);
		viewHolder.ivOtherSideVoiceIcon = (ImageView) view
				.findViewById(R.id.iv_otherside_message_voice_icon);
		viewHolder.tvOtherSideVoice = (TextView) view
				.findViewById(R.id.tv_otherside_message_voice_text);

		viewHolder.ivOtherSideIcon = (CircleImageView) view
				.findViewById(R.id.iv_otherside_icon);
		viewHolder.tvOtherSideName = (TextView) view
				.findViewById(R.id.tv_otherside_name);
		viewHolder.tvOtherSideMessageTime = (TextView) view
				.findViewById(R.id.tv_otherside_message_text_time);
		return view;
	}

	/**
	 * Same layout choice as mySidecloudFile, for received cloud files;
	 * setOtherSidecloudFileDisplay applies the same test.
	 */
	private View otherSidecloudFile(MessageModel model) {
		if (ImageUtil.isImagePath(model.getObjTitle())) {
			return otherSideImageInit();
		} else {
			return sideFileInit();
		}
	}

	/**
	 * Marks this message and icon as current and shows the stop icon before playback starts. It
	 * then plays the local file when it exists. Otherwise it plays the download URL built from the
	 * owner id and the location: the conversation id in group chats, the login id elsewhere.
	 */
	final void playAudio(MessageModel model, ImageView imageView) {
		currentPlayerId = model.getId();
		currentPlayerIcon = imageView;
		imageView.setBackgroundResource(R.drawable.message_audio_stop);
		if (FileUtils.fileExists(model.getLocalFilePath()))
			startPlayAudio(model.getLocalFilePath());
		else {
			AppContextAttachForStart appContextAttach = AppContextAttachForStart
					.getInstance();
			String uid = appContextAttach.getLoginUid();
			String loc = FileDownloadUtil.getFileDownloadURL("qun".equals(chattype) ? model.getConversationId() : uid, model.getLocation());
			startPlayAudio(loc);
		}
	}

	/** A received read-and-burn message opened: saved as being read (2), its reading time starts. */
	private void startReading(MessageModel model) {
		// The value read here, above 5 since only unread messages reach this method, goes on as
		// the reading time while 2 is stored; for example, 30 leaves 2 in the database and queues
		// 30.
		int _readdelete = model.get_readdelete();
		model.set_readdelete(2);
		try {
			MessageModel.addMessage(mContext, model);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		readGoneDeal(model, _readdelete);
	}

	/**
	 * Queues a countdown entry for a message: count 0, gone time countint, the ids and the model.
	 * The entry is appended to the shared list held by AppContextAttach. When PushMessageNotifier
	 * has a handler, a message with what 6 is sent to it; without one, the entry only waits in the
	 * list.
	 */
	public static void readGoneDeal(MessageModel model, int countint) {
		MessageReadGone mrg = new MessageReadGone();
		mrg.setMsgid(model.getId());
		mrg.setConversationid(model.getConversationId());
		mrg.setCount(0);
		mrg.setGonetime(countint);
		mrg.setModel(model);
		if (AppContextAttach.getInstance().getReadGonesreadGones() != null) {
			AppContextAttach.getInstance().getReadGonesreadGones().add(mrg);
		} else {
			AppContextAttach.getInstance().getReadGonesreadGones().clear();
			AppContextAttach.getInstance().getReadGonesreadGones().add(mrg);
		}
		if(PushMessageNotifier.getInstance().getHandler()!=null){
			PushMessageNotifier.getInstance().getHandler().obtainMessage(6).sendToTarget();
		}
	}

	/**
	 * Binds the shared file layout for both sides: preview picture, destroy time, name, "from:"
	 * with the sender name, and the tap handler. A non-empty limitminutes is a destroy time, shown
	 * after "this document will be destroyed at" with its last three characters dropped. A
	 * 19-character value shows its first 16, and values of 3 characters or fewer hide the line.
	 */
	private void setFileContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			final int position) {
		viewHolder.messageFileItem.setVisibility(View.VISIBLE);

		setFileImage(model, viewHolder);

		if ("".equals(model.getLimitminutes())) {
			viewHolder.messageFileDestroyTime.setVisibility(View.GONE);
		} else {
			int a = model.getLimitminutes().length();
			if (a > 3) {
				viewHolder.messageFileDestroyTime.setText("该文档将于"
						+ model.getLimitminutes().substring(0, a - 3) + "销毁");
				viewHolder.messageFileDestroyTime.setVisibility(View.VISIBLE);
			} else {
				viewHolder.messageFileDestroyTime.setVisibility(View.GONE);
			}
		}

		viewHolder.messageFileName.setText(model.getObjTitle());
		viewHolder.messageFileFrom.setText("来自:" + model.getCreatorName());
		// Expiry check that compares the now-time string with limitminutes as strings, so both
		// must share one fixed-width format for the order to be chronological. Once the time has
		// passed, the location is cleared, saved and the list refreshed. The next bind then gives
		// the file picture status -4, and a tap matches neither branch of bindOpenFileEvent.
		if (!"".equals(model.getLimitminutes()) && !"".equals(model.getLocation())
				&& AppContextAttach.getInstance().getNowTime()
				.compareTo(model.getLimitminutes()) > 0) {
			model.setLocation("");
			try {
				MessageModel.addMessage(mContext, model);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bindOpenFileEvent(model, viewHolder, position);
	}

	/**
	 * Applies only when the layout has a file picture: the item gets the 16:9 height for the
	 * screen width before its picture is set.
	 */
	private void setFileImage(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder) {
		if (viewHolder.messageFileImage != null) {
			ViewGroup.LayoutParams lp = viewHolder.messageFileItem
					.getLayoutParams();
			lp.height = getFileContentImageHeight();
			viewHolder.messageFileItem.setLayoutParams(lp);
			setFileImage(model, viewHolder.messageFileImage);
		}
	}

	/**
	 * Decodes the whole file to learn its pixel size; a file that cannot be decoded leaves the
	 * view's size unchanged.
	 */
	private void setImageViewSize(ImageView imageView, String path) {
		setImageViewSize(imageView, BitmapFactory.decodeFile(path));
	}

	/**
	 * Sets the view's layout width and height to the bitmap's pixel size; the view's layout params
	 * must be RelativeLayout params, or the cast throws.
	 */
	private void setImageViewSize(ImageView imageView, Bitmap bm) {
		if (bm != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

			int imageWidth = bm.getWidth();
			int imageHeight = bm.getHeight();

			lp.width = imageWidth;
			lp.height = imageHeight;

			imageView.setLayoutParams(lp);
		}
	}

	/**
	 * Shows a loaded picture in its row: the view takes the bitmap's size and shows a copy with
	 * the same 15 px rounded corners the loader uses.
	 */
	final void showImage(ImageView imageView, Bitmap bitmap) {
		setImageViewSize(imageView, bitmap);
		imageView.setImageBitmap(ImageUtil.roundCorners(bitmap, 15.0F));
	}

	/**
	 * Sender names appear only on received messages in group chats; own messages and non-group
	 * chats hide the name.
	 */
	private void setMessageName(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		String chatstyle = "qun";
		if (model.getCreator().equals(currentUserId)
				|| !chatstyle.equals(chattype)) {
			viewHolder.tvOtherSideName.setText("");
			viewHolder.tvOtherSideName.setVisibility(View.GONE);
		} else {
			viewHolder.tvOtherSideName.setText(model.getCreatorName());
			viewHolder.tvOtherSideName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes to the status display of the message's side; received messages have no status to
	 * show.
	 */
	final void setMessageStatus(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (model.getCreator().equals(currentUserId)) {
			setMySideMessageStatus(model, viewHolder, convertView);
		} else {
			setOtherSideMessageStatus(model, viewHolder, convertView);
		}
	}

	/**
	 * MemberChange messages put their content in the header. Other rows show the date header only
	 * when they are the first row of their section. With sections 3, 3, 4 in rows 0 to 2,
	 * getPositionForSection gives 0 for row 1's section, so rows 0 and 2 show the header and row 1
	 * hides it. Each call scans the list from the top.
	 */
	private void setMessageTime(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (MessageType.MemberChange.equals(model.getType())) {
			viewHolder.tvCreateDate.setText(model.getMessageContent());

			viewHolder.tvCreateDate.setVisibility(View.VISIBLE);
		} else {
			if (position == getPositionForSection(getSectionForPosition(position))) {
				viewHolder.tvCreateDate.setVisibility(View.VISIBLE);
				viewHolder.vCreateDateLeft.setVisibility(View.VISIBLE);
				viewHolder.vCreateDateRight.setVisibility(View.VISIBLE);
				viewHolder.tvCreateDate.setText(model.getDateFormat());
			} else {
				viewHolder.tvCreateDate.setVisibility(View.GONE);
				viewHolder.vCreateDateLeft.setVisibility(View.GONE);
				viewHolder.vCreateDateRight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows text with its first link underlined and coloured, and records the link for the tap
	 * handler. A string that is a link as a whole goes into middle. Otherwise the text splits at
	 * the first link: for "see " plus a link plus " now", first is "see ", middle is the link and
	 * third is " now". With no space after the link, third takes the link and midbool is false.
	 * Text without a link is shown with emoji in the side's text colour, and urlbool is cleared.
	 */
	final void setMessageURL(TextView view, String string, String color) {
		if (isURL(string)) {
			urlbool = true;
			midbool = true;
			middle = string;
			// "normal" picks the link colour by side, read from the view's id; any other value,
			// such as "pressed", uses one shared colour for both sides.
			if ("normal".equals(color)) {
				if (view.getId() == R.id.tv_otherside_message_text)
					string = "<u><font color=#1cc09f>" + string
							+ "</font></u>";
				else
					string = "<u><font color=#ffc776>" + string
							+ "</font></u>";
			} else
				string = "<u><font color=#8B008B>" + string + "</font></u>";
			view.setText(Html.fromHtml(string));
		} else {
			int d = string.indexOf("http://");
			if (d < 0)
				d = string.indexOf("https://");
			if (d >= 0) {
				urlbool = true;
				// e is the first space after the link start. A link at the very end of the text
				// has none (e is -1), so the whole link goes into third.
				int e = string.indexOf(" ", d);
				if (e > d) {
					midbool = true;
					first = string.substring(0, d);
					middle = string.substring(d, e);
					third = string.substring(e);
				} else {
					midbool = false;
					first = string.substring(0, d);
					third = string.substring(d);
				}
				if (midbool) {
					if ("normal".equals(color)) {
						if (view.getId() == R.id.tv_otherside_message_text)
							string = "<font color=#101010>"
									+ first
									+ "</font> <u><font color=#1cc09f>"
									+ middle
									+ "</font></u><font color=colorvalue>"
									+ third + "</font> ";
						else
							string = "<font color=#ffffff>"
									+ first
									+ "</font> <u><font color=#ffc776>"
									+ middle
									+ "</font></u><font color=colorvalue>"
									+ third + "</font> ";
					} else {
						if (view.getId() == R.id.tv_otherside_message_text)
							string = "<font color=#101010>"
									+ first
									+ "</font> <u><font color=#8B008B>"
									+ middle
									+ "</font></u><font color=colorvalue>"
									+ third + "</font> ";
						else
							string = "<font color=#ffffff>"
									+ first
									+ "</font> <u><font color=#8B008B>"
									+ middle
									+ "</font></u><font color=colorvalue>"
									+ third + "</font> ";
					}
				} else {
					if ("normal".equals(color)) {
						if (view.getId() == R.id.tv_otherside_message_text)
							string = "<font color=#101010>" + first
									+ "</font> <u><font color=#1cc09f>"
									+ third + "</font></u>";
						else
							string = "<font color=#ffffff>" + first
									+ "</font> <u><font color=#ffc776>"
									+ third + "</font></u>";
					} else {
						if (view.getId() == R.id.tv_otherside_message_text)
							string = "<font color=#101010>" + first
									+ "</font> <u><font color=#8B008B>" + third
									+ "</font></u>";
						else
							string = "<font color=#ffffff>" + first
									+ "</font> <u><font color=#8B008B>" + third
									+ "</font></u>";
					}
				}
				view.setText(Html.fromHtml(string));
			} else {
				// Only urlbool is reset here. midbool, middle and third keep their previous
				// values, which the tap handler skips while urlbool is false.
				urlbool = false;
				EmojiUtil.setEmojiText(mContext, null, view, string,
						EmojiUtil.getEmojiSize(mContext, EmojiUtil.thumbSmall));

				if (view.getId() == R.id.tv_otherside_message_text)
					view.setTextColor(Color.parseColor("#101010"));
				else
					view.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * The stop icon shows only while the player exists, is playing and holds this message's id;
	 * every other case shows the audio icon.
	 */
	private void setMySideAudioContent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		viewHolder.llMySideAudioFileItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySideAudioFileIcon.setVisibility(View.VISIBLE);
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
			if (this.currentPlayerId.equals(model.getId())) {
				viewHolder.ivMySideAudioFileIcon
						.setBackgroundResource(R.drawable.message_audio_stop);
			} else {
				viewHolder.ivMySideAudioFileIcon
						.setBackgroundResource(R.drawable.message_type_audio);
			}
		} else {
			viewHolder.ivMySideAudioFileIcon
					.setBackgroundResource(R.drawable.message_type_audio);
		}
		viewHolder.tvMySideAudioFileTitle.setText(model.getObjTitle());
		viewHolder.tvMySideAudioFileDescLeft.setText(model.getObjDesc());

		bindOpenAudioEvent(model, viewHolder);
	}

	/**
	 * Each set*Display wrapper binds the common parts of its side and then the type's content;
	 * getView picks the wrapper by row type.
	 */
	private void setMySideAudioDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideAudioContent(model, viewHolder, convertView);
	}

	private void setMySideCommentDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View view) {
		setMySideCommonInfo(position, model, viewHolder, view);
		setQunFileComment(position, model, viewHolder, view);
	}

	/**
	 * Shared steps for own rows: the date header, then avatar and time label for layouts that have
	 * an avatar, or the file time label for the shared file layout, and finally the send state.
	 */
	private void setMySideCommonInfo(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMessageTime(position, model, viewHolder, convertView);
		if (viewHolder.iv_myside_icon != null) {
			setMysideMessageIcon(model, viewHolder, convertView);
			setMySideMessageTimeInfo(model, viewHolder, convertView);
		} else {
			setMySideFileMessageTimeInfo(model, viewHolder, convertView);
		}

		mySideSendStateDisplay(position, model, viewHolder, convertView);
	}

	private void setMySideFileContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		setFileContent(model, viewHolder, convertView, position);
	}

	private void setMySideFileDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideFileContent(model, viewHolder, convertView, position);
	}

	/**
	 * Time label of the shared file layout. In one-to-one chats it is "read" and a newline when
	 * the state is "readed", then HH:mm cut from createDate: its last 8 characters minus the last
	 * 3, so a value ending "14:05:33" shows "14:05". In group chats it reads "view" and the time,
	 * takes another colour, and opens the document record for the message's location. Other chat
	 * kinds hide it, as does a null createDate or one of 8 characters or fewer.
	 */
	private void setMySideFileMessageTimeInfo(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (viewHolder.fileMessageTime != null) {

			if ("p2p".equals(chattype)) {
				if (model.getCreateDate() != null
						&& model.getCreateDate().length() > 8) {
					final String processStatus = "readed".equals(model
							.getState()) ? "已读\n" : "";
					String dateStr = model.getCreateDate();

					dateStr = processStatus
							+ dateStr.subSequence(dateStr.length() - 8,
									dateStr.length() - 3);
					viewHolder.fileMessageTime.setText(dateStr);
					viewHolder.fileMessageTime.setVisibility(View.VISIBLE);
				} else {
					viewHolder.fileMessageTime.setText("");
					viewHolder.fileMessageTime.setVisibility(View.GONE);
				}
				viewHolder.fileMessageTime.setTextColor(Color
						.parseColor("#999999"));

			} else {
				if ("qun".equals(chattype)) {
					if (model.getCreateDate() != null
							&& model.getCreateDate().length() > 8) {
						String dateStr = model.getCreateDate();

						final String processStatus = "查看\n";

						dateStr = processStatus
								+ dateStr.subSequence(dateStr.length() - 8,
										dateStr.length() - 3);
						viewHolder.fileMessageTime.setText(dateStr);
						viewHolder.fileMessageTime.setVisibility(View.VISIBLE);
					} else {
						viewHolder.fileMessageTime.setText("");
						viewHolder.fileMessageTime.setVisibility(View.GONE);
					}

					viewHolder.fileMessageTime
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity,
											com.rd.widget.qundoc.QunDocRecordActivity.class);

									Bundle bundle = new Bundle();

									bundle.putString("id", model.getLocation());
									bundle.putString("qunid",
											model.getConversationId());
									bundle.putString("type",
											DocCategories.getCategory(
													DocType.doc).value);
									intent.putExtras(bundle);

									mActivity.startActivity(intent);

								}
							});
					viewHolder.fileMessageTime.setTextColor(Color
							.parseColor("#1cc09f"));
				}else{
					viewHolder.fileMessageTime.setTextColor(Color
							.parseColor("#999999"));
					viewHolder.fileMessageTime.setText("");
					viewHolder.fileMessageTime.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * Own pictures by _readdelete. 1 shows the burned flag, stores -1, clears the thumbnail, both
	 * locations and the local path, saves and refreshes; the redraw then takes the -1 branch, so
	 * the save is not repeated. -1 and -2 show the flag without change. Any other value loads the
	 * local thumbnail when present, otherwise the location1 picture from the server with the login
	 * id as owner, and binds the picture dialog.
	 */
	private void setMySideImageContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySideImage.setVisibility(View.VISIBLE);
		if (model.get_readdelete() == 1) {
			viewHolder.ivMySideImage
					.setImageResource(R.drawable.message_myside_readdelete_flag_off);
			model.set_readdelete(-1);
			model.setLocalThumbnailsPath("");
			model.setLocation1("");
			model.setLocalFilePath("");
			model.setLocation("");
			try {
				MessageModel.addMessage(mContext, model);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (model.get_readdelete() == -1) {
			viewHolder.ivMySideImage
					.setImageResource(R.drawable.message_myside_readdelete_flag_off);
		} else if (model.get_readdelete() == -2) {
			viewHolder.ivMySideImage
					.setImageResource(R.drawable.message_myside_readdelete_flag_off);
		} else {
			if (FileUtils.fileExists(model.getLocalThumbnailsPath())) {
				ImageLoaderManager.getInstance().displayWithOptions(
						"file://" + model.getLocalThumbnailsPath(), viewHolder.ivMySideImage, R.drawable.file_loading, 15, new MessageHistoryAdapter$AdapterImageLoadingListener(this, viewHolder.ivMySideImage));
				bindOpenImageEvent(model, viewHolder);
			} else {
				String loc = FileOpener.buildFileUrl(currentUserId,
						model.getLocation1());
				ImageLoaderManager.getInstance().displayWithOptions(
						loc, viewHolder.ivMySideImage, R.drawable.file_loading, 15, new MessageHistoryAdapter$AdapterImageLoadingListener(this, viewHolder.ivMySideImage));
				bindOpenImageEvent(model, viewHolder);
			}
		}
	}

	private void setMySideImageDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideImageContent(model, viewHolder, convertView, position);
	}

	/**
	 * Attaches any running upload or download, then picks an icon and intent by type. QunDoc,
	 * Vote, News, CalendarEvent and Notes get an activity intent, while CloudFile gets the file
	 * icon with a null intent, so its tap does nothing. News uses the overload that loads its
	 * picture from location1. For types with no branch, the object views are not filled.
	 */
	private void setMySideMessageObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		if (MessageModel.SendStatus.SENDING == model.getSendStatus()) {
			asyncSendingHandler(position, model, viewHolder, convertView);
		} else {
			if (MessageModel.SendStatus.DOWNLOADING == model.getSendStatus()) {
				asyncDownloadingHandler(position, model, viewHolder);
			}
		}

		int iconResId = -1;
		Boolean hasIntent = false;
		Intent intent = null;

		if (MessageType.QunDoc.equals(model.getType())) {
			iconResId = R.drawable.qundoc;

			intent = new Intent(mContext,
					com.rd.widget.qundoc.QunDocRecordActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("id", model.getLocation());
			bundle.putString("qunid", _othersideid);
			bundle.putString("type",
					DocCategories.getCategory(DocType.doc).value);

			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.Vote.equals(model.getType())) {
			iconResId = R.drawable.message_vote_flag;

			intent = new Intent(mContext, VoteActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("voteid", model.getLocation());

			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.News.equals(model.getType())) {
			iconResId = R.drawable.message_type_news;

			intent = new Intent(mContext, NewsArticleActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);
			hasIntent = true;

		} else if (MessageType.CalendarEvent.equals(model.getType())) {
			iconResId = R.drawable.message_calendarevent;

			intent = new Intent(mContext,
					com.rd.widget.calendarevent.CalendarEventActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.Notes.equals(model.getType())) {
			String notesId[] = model.getLocation().split("\\|");
			
			iconResId = R.drawable.message_noteevent;
			
			intent = new Intent(mContext, DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);
			
			hasIntent = true;
		}else if (MessageType.CloudFile.equals(model.getType())) {
			iconResId = R.drawable.message_type_file;
			hasIntent = true;
		}

		if (hasIntent)
			if (MessageType.News.equals(model.getType())) {
				this.setMySideObjectContent(model, viewHolder, convertView,
						position, intent);
			} else {
				this.setMySideObjectContent(model, viewHolder, convertView,
						position, iconResId, intent);

			}
	}

	/**
	 * A failed message shows the error icon. Its tap calls setMessageStatus for the tapped view
	 * and refreshes the list, so the row is bound again. Other states hide the icon and drop its
	 * listener, which matters on recycled rows.
	 */
	private void setMySideMessageStatus(final MessageModel model,
			final MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (viewHolder.ivMySideSendingError != null) {
			if (MessageModel.SendStatus.SENDERROR == model.getSendStatus()) {
				viewHolder.ivMySideSendingError.setVisibility(View.VISIBLE);

				viewHolder.ivMySideSendingError
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setMessageStatus(model, viewHolder, v);
								notifyDataSetChanged();
							}
						});
			} else {
				viewHolder.ivMySideSendingError.setVisibility(View.GONE);
				viewHolder.ivMySideSendingError.setOnClickListener(null);
			}
		}
	}

	/**
	 * Same labels as setMySideFileMessageTimeInfo, applied to the time view of layouts that have
	 * an avatar.
	 */
	private void setMySideMessageTimeInfo(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (viewHolder.tvMySideMessageTime != null) {
			if ("p2p".equals(chattype)) {
				if (model.getCreateDate() != null
						&& model.getCreateDate().length() > 8) {
					final String processStatus = "readed".equals(model
							.getState()) ? "已读\n" : "";
					String dateStr = model.getCreateDate();

					dateStr = processStatus
							+ dateStr.subSequence(dateStr.length() - 8,
									dateStr.length() - 3);
					viewHolder.tvMySideMessageTime.setText(dateStr);
					viewHolder.tvMySideMessageTime.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvMySideMessageTime.setText("");
					viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
				}
				viewHolder.tvMySideMessageTime.setTextColor(Color
						.parseColor("#999999"));

			} else {
				if ("qun".equals(chattype)) {
					if (model.getCreateDate() != null
							&& model.getCreateDate().length() > 8) {
						String dateStr = model.getCreateDate();

						final String processStatus = "查看\n";

						dateStr = processStatus
								+ dateStr.subSequence(dateStr.length() - 8,
										dateStr.length() - 3);
						viewHolder.tvMySideMessageTime.setText(dateStr);
						viewHolder.tvMySideMessageTime.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tvMySideMessageTime.setText("");
						viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
					}
					
					viewHolder.tvMySideMessageTime
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity,
											com.rd.widget.qundoc.QunDocRecordActivity.class);

									Bundle bundle = new Bundle();

									bundle.putString("id", model.getLocation());
									bundle.putString("qunid",
											model.getConversationId());
									bundle.putString("type",
											DocCategories.getCategory(
													DocType.doc).value);
									intent.putExtras(bundle);

									mActivity.startActivity(intent);

								}
							});
					viewHolder.tvMySideMessageTime.setTextColor(Color
							.parseColor("#1cc09f"));
				}else{
					viewHolder.tvMySideMessageTime.setTextColor(Color
							.parseColor("#999999"));
					viewHolder.tvMySideMessageTime.setText("");
					viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Fills an own object row with a fixed icon resource, title and description, then binds its
	 * tap.
	 */
	private void setMySideObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position, int iconResId, Intent intent) {
		viewHolder.llMySideItem.setTag("");
		viewHolder.llMySideItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySideItemIcon.setVisibility(View.VISIBLE);

		viewHolder.llMySideItem
				.setBackgroundResource(R.drawable.message_text_myside_style);
		viewHolder.ivMySideItemIcon.setBackgroundResource(iconResId);

		viewHolder.tvMySideItemTitle.setText(model.getObjTitle());
		viewHolder.tvMySideItemContent.setText(model.getObjDesc());

		bindOpenObjectEvent(model, viewHolder, position, intent);
	}

	/**
	 * News variant. A blank location1 keeps the news icon as background; otherwise the background
	 * is cleared and the picture at location1 loads, with the news icon shown while loading.
	 */
	private void setMySideObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position, Intent intent) {
		viewHolder.llMySideItem.setTag("");
		viewHolder.llMySideItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySideItemIcon.setVisibility(View.VISIBLE);

		viewHolder.llMySideItem
				.setBackgroundResource(R.drawable.message_text_myside_style);
		if (CommonUtils.isBlank(model.getLocation1())) {
			viewHolder.ivMySideItemIcon
					.setBackgroundResource(R.drawable.message_type_news);
		} else {
			viewHolder.ivMySideItemIcon.setBackgroundResource(0);
		}
		ImageLoaderManager.getInstance()
				.displayWithLoading(model.getLocation1(), viewHolder.ivMySideItemIcon, R.drawable.message_type_news);

		viewHolder.tvMySideItemTitle.setText(model.getObjTitle());
		viewHolder.tvMySideItemContent.setText(model.getObjDesc());

		bindOpenObjectEvent(model, viewHolder, position, intent);
	}

	private void setMySideObjectDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideMessageObjectContent(model, viewHolder, convertView, position);
	}

	/**
	 * Reads characters 7 to 9 of the content as a number and uses it as a 1-based index into
	 * PinupConstants.emojiResIds, so "012" there selects entry 11. Short content, non-digits or a
	 * number outside the table clear the background instead.
	 */
	private void setMySidePinupContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySidePinup.setVisibility(View.VISIBLE);

		String type = model.getMessageContent();
		try {
			int index = Integer.parseInt(type.substring(7, 10));
			viewHolder.ivMySidePinup
					.setBackgroundResource(PinupConstants.emojiResIds[index - 1]);
		} catch (Exception e) {
			viewHolder.ivMySidePinup.setBackgroundResource(0);
		}
	}

	private void setMySidePinupDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySidePinupContent(model, viewHolder, convertView, position);
	}

	/**
	 * Binds the long press and tap first, then applies the read-and-burn state. 1 empties the
	 * content, stores -1 and saves. -1 and -2 show the burned flag. Other values show the normal
	 * bubble. setMessageURL then renders the content, which the 1 branch has emptied.
	 */
	private void setMySideTextContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		bindShowContextMenuEvent(model, viewHolder, convertView, position);
		bindOpenURLEvent(model, viewHolder);
		if (model.get_readdelete() == 1) {
			viewHolder.tvMySideText
					.setBackgroundResource(R.drawable.message_myside_readdelete_flag_off);
			model.set_readdelete(-1);
			model.setMessageContent("");
			try {
				MessageModel.addMessage(mContext, model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (model.get_readdelete() == -1) {
			viewHolder.tvMySideText
					.setBackgroundResource(R.drawable.message_myside_readdelete_flag_off);
		} else if (model.get_readdelete() == -2) {
			viewHolder.tvMySideText
					.setBackgroundResource(R.drawable.message_myside_readdelete_flag_off);
		} else {
			viewHolder.tvMySideText
					.setBackgroundResource(R.drawable.message_text_myside_style);
		}
		setMessageURL(viewHolder.tvMySideText, model.getMessageContent(), "normal");
		viewHolder.tvMySideText.setVisibility(View.VISIBLE);
	}

	private void setMySideTextDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideTextContent(model, viewHolder, convertView, position);
	}

	/**
	 * With a local thumbnail, the view is sized to it and a tap plays the local video. Without
	 * one, the location1 thumbnail loads from the server and a tap opens the picture dialog. Both
	 * cases show the play overlay.
	 */
	private void setMySideVideoContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
		viewHolder.ivMySideImage.setVisibility(View.VISIBLE);
		if (FileUtils.fileExists(model.getLocalThumbnailsPath())) {
			setImageViewSize(viewHolder.ivMySideImage,
					model.getLocalThumbnailsPath());
			ImageLoaderManager.getInstance().displayWithLoading("file://" + model.getLocalThumbnailsPath(),
					viewHolder.ivMySideImage,0);
			viewHolder.ivMySideImageOpen.setVisibility(View.VISIBLE);
			viewHolder.ivMySideImageOpen
					.setBackgroundResource(R.drawable.video_play);
			bindOpenVideoEvent(model, viewHolder);
		} else {
			String loc = FileOpener.buildFileUrl(currentUserId,
					model.getLocation1());
			ImageLoaderManager.getInstance().displayWithOptions(
					loc, viewHolder.ivMySideImage, R.drawable.file_loading, 15, new MessageHistoryAdapter$AdapterImageLoadingListener(this, viewHolder.ivMySideImage));
			bindOpenImageEvent(model, viewHolder);
			viewHolder.ivMySideImageOpen.setVisibility(View.VISIBLE);
			viewHolder.ivMySideImageOpen
					.setBackgroundResource(R.drawable.video_play);
		}
	}

	private void setMySideVideoDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideVideoContent(model, viewHolder, convertView, position);
	}

	/**
	 * The model is stored on the icon's tag, where setStopPlayRecord reads it; taps go to a
	 * PlayVoiceOnClick bound to this adapter.
	 */
	private void setMySideVoiceContent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.ivMySideVoiceIcon.setTag(model);

		viewHolder.ivMySideVoiceIcon
				.setOnClickListener(new MessageHistoryAdapter$PlayVoiceOnClick(this));

	}

	private void setMySideVoiceDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMySideCommonInfo(position, model, viewHolder, convertView);
		setMySideVoiceContent(model, viewHolder, convertView, position);
	}

	/**
	 * Uses the same picture test as mySidecloudFile: a picture title is bound as an own picture,
	 * and anything else as an own file.
	 */
	private void setMySidecloudFileDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (ImageUtil.isImagePath(model.getObjTitle())) {
			setMySideImageDisplay(position, model, viewHolder, convertView);
		} else {
			setMySideFileDisplay(position, model, viewHolder, convertView);
		}
	}

	/**
	 * Loads the current user's avatar with a placeholder. Its tap opens GroupMemberInfoActivity in
	 * person-info mode with the conversation id and the creator id, or "" for a null creator.
	 */
	private void setMysideMessageIcon(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(currentUserId), viewHolder.iv_myside_icon, R.drawable.message_chat_image_p2p_normal);
		viewHolder.iv_myside_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity,
						GroupMemberInfoActivity.class);
				mIntent.putExtra(GroupMemberInfoActivity.INPUT_SHOWTYPE,
						GroupMemberInfoActivity.VALUE_PERSON_INFO);
				mIntent.putExtra(MemberActivity.INPUT_QUNID, model.getConversationId());
				mIntent.putExtra(GroupMemberInfoActivity.INPUT_OTHER_SIDE_ID,
						model.getCreator() == null ? "" : model.getCreator()
								.toString());
				mActivity.startActivity(mIntent);
			}

		});
	}

	private void setOtherSideAudioContent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		viewHolder.llOtherSideAudioFileItem.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSideAudioFileIcon.setVisibility(View.VISIBLE);
		// The stop icon shows when this row's icon view is the one last started and the player is
		// playing.
		if (currentPlayerIcon == viewHolder.ivOtherSideAudioFileIcon
				&& mediaPlayer != null && mediaPlayer.isPlaying())
			viewHolder.ivOtherSideAudioFileIcon
					.setBackgroundResource(R.drawable.message_audio_stop);
		else
			viewHolder.ivOtherSideAudioFileIcon
					.setBackgroundResource(R.drawable.message_type_audio);
		viewHolder.tvOtherSideAudioFileTitle.setText(model.getObjTitle());
		viewHolder.tvOtherSideAudioFileDescLeft.setText(model.getObjDesc());

		bindOpenAudioEvent(model, viewHolder);

	}

	private void setOtherSideAudioDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideAudioContent(model, viewHolder, convertView);
	}

	private void setOtherSideCommentDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setQunFileComment(position, model, viewHolder, convertView);
	}

	/**
	 * Shared steps for received rows: the date header, then avatar and sender name when the layout
	 * has an avatar, then the time label; received rows have no send state.
	 */
	private void setOtherSideCommonInfo(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMessageTime(position, model, viewHolder, convertView);
		if (viewHolder.ivOtherSideIcon != null) {
			setOtherSideMessageIcon(model, viewHolder, convertView);
		}

		setOtherSideMessageTimeInfo(model, viewHolder, convertView);
	}

	private void setOtherSideFileContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		setFileContent(model, viewHolder, convertView, position);
	}

	private void setOtherSideFileDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideFileContent(model, viewHolder, convertView, position);
	}

	/**
	 * Received pictures by _readdelete. Above 5 shows the unread flag, and the tap handler, bound
	 * below for every state, starts reading. 1 shows the burned flag, stores -1, clears both
	 * locations and saves. -1 and -2 show the burned flag. Other values load the location1
	 * thumbnail from the server with the login id as owner.
	 */
	private void setOtherSideImageContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		if (model.get_readdelete() > 5) {
			viewHolder.ivOtherSideImage
					.setImageResource(R.drawable.message_otherside_readdelete_flag_on);
		} else if (model.get_readdelete() == 1) {
			viewHolder.ivOtherSideImage
					.setImageResource(R.drawable.message_otherside_readdelete_flag_off);
			model.set_readdelete(-1);
			model.setLocation("");
			model.setLocation1("");
			try {
				MessageModel.addMessage(mContext, model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (model.get_readdelete() == -1) {
			viewHolder.ivOtherSideImage
					.setImageResource(R.drawable.message_otherside_readdelete_flag_off);
		} else if (model.get_readdelete() == -2) {
			viewHolder.ivOtherSideImage
					.setImageResource(R.drawable.message_otherside_readdelete_flag_off);
		} else {
			viewHolder.ivOtherSideImage.setVisibility(View.VISIBLE);
			String loc = FileOpener.buildFileUrl(currentUserId,
					model.getLocation1());
			ImageLoaderManager.getInstance().displayWithOptions(
					loc, viewHolder.ivOtherSideImage, R.drawable.file_loading, 15, new MessageHistoryAdapter$AdapterImageLoadingListener(this, viewHolder.ivOtherSideImage));

		}

		viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
		bindOpenImageEvent(model, viewHolder);

	}

	private void setOtherSideImageDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideImageContent(model, viewHolder, convertView, position);
	}

	/**
	 * Loads the sender's avatar; its tap opens MemberInfoActivity with the conversation and sender
	 * ids, and the sender name is set afterwards.
	 */
	private void setOtherSideMessageIcon(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(model.getCreator()),
				viewHolder.ivOtherSideIcon, R.drawable.message_chat_image_p2p_normal);
		viewHolder.ivOtherSideIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity,
						MemberInfoActivity.class);
				mIntent.putExtra(MemberInfoActivity.INPUT_SHOWTYPE,
						MemberInfoActivity.VALUE_PERSON_INFO);
				mIntent.putExtra(MemberActivity.INPUT_QUNID, model.getConversationId());
				mIntent.putExtra(MemberInfoActivity.INPUT_OTHER_SIDE_ID,
						model.getCreator() == null ? "" : model.getCreator()
								.toString());
				mActivity.startActivity(mIntent);
			}

		});
		setMessageName(model, viewHolder, convertView);
	}

	/**
	 * Same choices as the own-side version, but without a CloudFile branch, and only downloads are
	 * attached.
	 */
	private void setOtherSideMessageObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {

		if (MessageModel.SendStatus.DOWNLOADING == model.getSendStatus()) {
			asyncDownloadingHandler(position, model, viewHolder);
		}

		int iconResId = -1;
		Boolean hasIntent = false;
		Intent intent = null;

		if (MessageType.QunDoc.equals(model.getType())) {
			iconResId = R.drawable.qundoc;

			intent = new Intent(mContext,
					com.rd.widget.qundoc.QunDocRecordActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("id", model.getLocation());
			bundle.putString("qunid", _othersideid);
			bundle.putString("type",
					DocCategories.getCategory(DocType.doc).value);
			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.Vote.equals(model.getType())) {
			iconResId = R.drawable.message_vote_flag;

			intent = new Intent(mContext, VoteActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("voteid", model.getLocation());

			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.News.equals(model.getType())) {
			iconResId = R.drawable.message_type_news;

			intent = new Intent(mContext, NewsArticleActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);
			hasIntent = true;
		} else if (MessageType.CalendarEvent.equals(model.getType())) {
			iconResId = R.drawable.message_calendarevent;

			intent = new Intent(mContext,
					com.rd.widget.calendarevent.CalendarEventActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);

			hasIntent = true;
		} else if (MessageType.Notes.equals(model.getType())) {
			String notesId[] = model.getLocation().split("\\|");
			
			iconResId = R.drawable.message_noteevent;
			
			intent = new Intent(mContext, DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", model.getLocation());
			intent.putExtras(bundle);
			
			hasIntent = true;
		}

		if (hasIntent)
			if (MessageType.News.equals(model.getType())) {
				this.setOtherSideObjectContent(model, viewHolder, convertView,
						position, intent);
			} else {
				this.setOtherSideObjectContent(model, viewHolder, convertView,
						position, iconResId, intent);

			}
	}

	/**
	 * Received messages show no send status.
	 */
	private void setOtherSideMessageStatus(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {

	}

	/**
	 * Shows HH:mm from createDate: its last 8 characters minus the last 3. createDate must be
	 * non-null with at least 8 characters, or substring throws and getView's catch leaves the row
	 * partly bound. The file layout has no avatar time view, so it falls back to fileMessageTime.
	 */
	private void setOtherSideMessageTimeInfo(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		String date = model.getCreateDate();

		date = date.substring(date.length() - 8, date.length() - 3);

		if (viewHolder.tvOtherSideMessageTime != null) {
			viewHolder.tvOtherSideMessageTime.setText(date);
			viewHolder.tvOtherSideMessageTime.setVisibility(View.VISIBLE);
		} else if (viewHolder.fileMessageTime != null) {
			viewHolder.fileMessageTime.setText(date);
			viewHolder.fileMessageTime.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills a received object row with a fixed icon, title and description, then binds its tap.
	 */
	private void setOtherSideObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position, int iconResId, Intent intent) {
		viewHolder.llOtherSideItem.setTag("");
		viewHolder.llOtherSideItem.setVisibility(View.VISIBLE);

		viewHolder.ivOtherSideItemIcon.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSideItemIcon.setBackgroundResource(iconResId);

		viewHolder.tvOtherSideItemTitle.setText(model.getObjTitle());
		viewHolder.tvOtherSideItemContent.setText(model.getObjDesc());

		bindOpenObjectEvent(model, viewHolder, position, intent);
	}

	/**
	 * News variant for received rows, with the same picture rule as the own-side one.
	 */
	private void setOtherSideObjectContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position, Intent intent) {
		viewHolder.llOtherSideItem.setTag("");
		viewHolder.llOtherSideItem.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSideItemIcon.setVisibility(View.VISIBLE);
		if (CommonUtils.isBlank(model.getLocation1())) {
			viewHolder.ivOtherSideItemIcon
					.setBackgroundResource(R.drawable.message_type_news);
		} else {
			viewHolder.ivOtherSideItemIcon.setBackgroundResource(0);
		}
		ImageLoaderManager.getInstance()
				.displayWithLoading(model.getLocation1(), viewHolder.ivOtherSideItemIcon, R.drawable.message_type_news);

		viewHolder.tvOtherSideItemTitle.setText(model.getObjTitle());
		viewHolder.tvOtherSideItemContent.setText(model.getObjDesc());

		bindOpenObjectEvent(model, viewHolder, position, intent);
	}

	private void setOtherSideObjectDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideMessageObjectContent(model, viewHolder, convertView,
				position);
	}

	/**
	 * Same 1-based index rule as setMySidePinupContent: characters 7 to 9 of the content select
	 * the sticker, and any failure clears the background.
	 */
	private void setOtherSidePinupContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSidePinup.setVisibility(View.VISIBLE);

		String type = model.getMessageContent();

		try {
			int index = Integer.parseInt(type.substring(7, 10));

			viewHolder.ivOtherSidePinup
					.setBackgroundResource(PinupConstants.emojiResIds[index - 1]);
		} catch (Exception e) {
			viewHolder.ivOtherSidePinup.setBackgroundResource(0);
		}
	}

	private void setOtherSidePinupDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSidePinupContent(model, viewHolder, convertView, position);
	}

	/**
	 * Received text by _readdelete. Above 5 hides the text behind the unread flag until the tap
	 * shows it and starts reading. 1 empties the content, stores -1 and saves. -1 and -2 show the
	 * burned flag with no text. Other values show the text through setMessageURL.
	 */
	private void setOtherSideTextContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		bindShowContextMenuEvent(model, viewHolder, convertView, position);
		bindOpenURLEvent(model, viewHolder);

		if (model.get_readdelete() > 5) {
			viewHolder.tvOtherSideText.setText("");
			viewHolder.tvOtherSideText
					.setBackgroundResource(R.drawable.message_otherside_readdelete_flag_on);
			viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
		} else if (model.get_readdelete() == 1) {
			viewHolder.tvOtherSideText.setText("");
			viewHolder.tvOtherSideText
					.setBackgroundResource(R.drawable.message_otherside_readdelete_flag_off);
			viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
			model.set_readdelete(-1);
			model.setMessageContent("");
			try {
				MessageModel.addMessage(mContext, model);
			} catch (SQLException e) {
				LogUtil.logException(e);
			}
		} else if (model.get_readdelete() == -1) {
			viewHolder.tvOtherSideText.setText("");
			viewHolder.tvOtherSideText
					.setBackgroundResource(R.drawable.message_otherside_readdelete_flag_off);
			viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
		} else if (model.get_readdelete() == -2) {
			viewHolder.tvOtherSideText.setText("");
			viewHolder.tvOtherSideText
					.setBackgroundResource(R.drawable.message_otherside_readdelete_flag_off);
			viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
		} else {
			setMessageURL(viewHolder.tvOtherSideText, model.getMessageContent(),
					"normal");
			viewHolder.tvOtherSideText
					.setBackgroundResource(R.drawable.message_text_otherside_style);
			viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
		}
	}

	private void setOtherSideTextDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideTextContent(model, viewHolder, convertView, position);
	}

	/**
	 * Received videos always load the location1 thumbnail from the server; the tap plays only a
	 * local copy.
	 */
	private void setOtherSideVideoContent(MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSideImage.setVisibility(View.VISIBLE);
		String loc = FileOpener.buildFileUrl(currentUserId,
				model.getLocation1());
		ImageLoaderManager.getInstance().displayWithOptions(
				loc, viewHolder.ivOtherSideImage, R.drawable.file_loading, 15, new MessageHistoryAdapter$AdapterImageLoadingListener(this, viewHolder.ivOtherSideImage));
		bindOpenVideoEvent(model, viewHolder);

		viewHolder.ivOtherSideImageOpen.setVisibility(View.VISIBLE);
		viewHolder.ivOtherSideImageOpen
				.setBackgroundResource(R.drawable.video_play);
	}

	private void setOtherSideVideoDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideVideoContent(model, viewHolder, convertView, position);
	}

	/**
	 * As on the own side, the model rides on the icon's tag for the stop path, and taps go to a
	 * PlayVoiceOnClick bound to this adapter.
	 */
	private void setOtherSideVoiceContent(final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView,
			int position) {
		viewHolder.ivOtherSideVoiceIcon.setTag(model);
		viewHolder.ivOtherSideVoiceIcon
				.setOnClickListener(new MessageHistoryAdapter$PlayVoiceOnClick(this));
	}

	private void setOtherSideVoiceDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setOtherSideCommonInfo(position, model, viewHolder, convertView);
		setOtherSideVoiceContent(model, viewHolder, convertView, position);
	}

	private void setOtherSidecloudFileDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		if (ImageUtil.isImagePath(model.getObjTitle())) {
			setOtherSideImageDisplay(position, model, viewHolder, convertView);
		} else {
			setOtherSideFileDisplay(position, model, viewHolder, convertView);
		}
	}

	/**
	 * Binds the discussion row. objDesc must split on ';' into exactly four parts, the first three
	 * being commenter name, time and count; any other count leaves those views as they were. A
	 * time longer than 16 characters loses its last 3. Stored comments for the conversation and
	 * location are read, and the first three at most go to the nested list in "threehistory" mode.
	 */
	private void setQunFileComment(int position, final MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {

		ViewGroup.LayoutParams lp = viewHolder.rl_qun_file_talk_1
				.getLayoutParams();
		lp.height = getFileContentImageHeight();
		viewHolder.rl_qun_file_talk_1.setLayoutParams(lp);
		setFileImage(model, viewHolder.iv_file_flag);

		String[] descs = model.getObjDesc().split(";");

		viewHolder.tv_file_name.setText(model.getObjTitle());
		if (descs.length == 4) {
			viewHolder.tv_file_discuss_name.setText(descs[0]);
			String date = descs[1];
			if (date.length() > 16) {
				viewHolder.tv_file_discuss_time.setText(date.subSequence(0,
						date.length() - 3));
			} else {
				viewHolder.tv_file_discuss_time.setText(date);
			}
			viewHolder.tv_file_discuss_count.setText(descs[2]);
		}

		List<MessageModel> list1;

		try {
			list1 = MessageModel.quaryQunFileCommentByLocation(mContext,
					model.getConversationId(), model.getLocation());
		} catch (Exception e) {
			LogUtil.logException(e);
			list1 = null;
		}

		List<MessageModel> list2 = null;

		// At most three comments are passed on, in the order the query returns them.
		if (list1.size() > 3) {
			list2 = new ArrayList<MessageModel>();
			for (int i = 0; i < 3; i++) {
				list2.add(list1.get(i));
			}
		} else {
			list2 = new ArrayList<MessageModel>();
			for (int i = 0; i < list1.size(); i++) {
				list2.add(list1.get(i));
			}
		}

		// A new comment adapter is made on each bind and kept in commentAdapter.
		commentAdapter = new QunFileCommentAdapter(mContext, list2,
				"threehistory");

		viewHolder.lv_file_discuss.setAdapter(commentAdapter);

		setQunFileToCommentClick(position, model, viewHolder, convertView);

	}

	/**
	 * Both the discussion text and the whole row open QunDocRecordActivity for the document at the
	 * message's location in this conversation.
	 */
	private void setQunFileToCommentClick(final int position,
			final MessageModel model, MessageHistoryAdapter$ViewHolder viewHolder,
			View convertView) {

		viewHolder.tv_file_discuss_start
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, QunDocRecordActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", model.getLocation());
						bundle.putString("qunid", model.getConversationId());
						bundle.putString("type",
								DocCategories.getCategory(DocType.doc).value);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, QunDocRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", model.getLocation());
				bundle.putString("qunid", model.getConversationId());
				bundle.putString("type",
						DocCategories.getCategory(DocType.doc).value);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});

	}

	/**
	 * Stops a voice clip from its icon view. The view's parent must be a LinearLayout whose second
	 * child has an AnimationDrawable background. The icon returns to the play image of its side,
	 * chosen by comparing the upper-cased login id with the creator. The animation goes back to
	 * frame 0 and stops, and the helper stops playback.
	 */
	final void setStopPlayRecord(View v) {
		LinearLayout linearLayout = (LinearLayout) v.getParent();
		View animView = linearLayout.getChildAt(1);
		AnimationDrawable voicePlayAnim = (AnimationDrawable) animView
				.getBackground();
		MessageModel msg = (MessageModel) v.getTag();
		if (LoginUtil.getLoginUid2().toUpperCase().equals(msg.getCreator()))
			((ImageView) v).setImageResource(R.drawable.voice_icon_myside_play);
		else
			((ImageView) v).setImageResource(R.drawable.voice_icon_otherside_play);
		voicePlayAnim.selectDrawable(0);
		voicePlayAnim.stop();

		util.stopPlayback();
	}

	/**
	 * Shared file layout for both sides. It has no avatar, and its time view is stored as
	 * fileMessageTime, so the time code of both sides uses that field for file rows.
	 */
	private View sideFileInit() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_view_type_file, null);

		this.messageCreateDateInit(view);

		viewHolder.messageFileItem = (RelativeLayout) view
				.findViewById(R.id.message_file_item);
		viewHolder.messageFileImage = (ImageView) view
				.findViewById(R.id.message_file_image);
		viewHolder.messageFileName = (TextView) view
				.findViewById(R.id.message_file_name);
		viewHolder.messageFileDestroyTime = (TextView) view
				.findViewById(R.id.message_file_destroy_time);
		viewHolder.messageFileFrom = (TextView) view
				.findViewById(R.id.message_file_from);
		viewHolder.pbMessgaeFileTransfer = (ProgressBar) view
				.findViewById(R.id.pb_messgae_file_transfer);

		viewHolder.ivMySideSendingError = (ImageView) view
				.findViewById(R.id.iv_myside_sending_error);
		viewHolder.fileMessageTime = (TextView) view
				.findViewById(R.id.tv_myside_message_text_time);

		return view;
	}

	/**
	 * The player is created lazily. Completion calls stopPlay, which nulls it, so the next play
	 * gets a new instance. The player starts once prepared. A failure to set the source or to
	 * play is logged or reported, and the failed player is released and dropped.
	 */
	private void startPlayAudio(String path) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							stopPlay();
							// the finished player is released; the next clip gets a new one
							mp.release();
						}
					});
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Clears the fields only when the failing player is still the current
							// one, so a late error from a replaced player leaves the new one
							// alone.
							if (mp == mediaPlayer) {
								mediaPlayer = null;
								currentPlayerId = "";
							}
							mp.release();
							return true;
						}
					});
		}
		try {
			// Playback starts in onPrepared once prepareAsync completes. A path that cannot be set
			// or prepared lands in the catch, which releases and clears the player.
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.logException(e);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Applies an upload result to the row at position. SENDED copies the server's create date,
	 * conversation id and both locations, and asks MessagesActivity to recompute the row's
	 * section, so mActivity must be a MessagesActivity. Any other status marks the row SENDERROR.
	 * A null result changes nothing; otherwise the list is refreshed in place.
	 */
	final void updateMessageAfterSendComplete(int position,
			MessageModel bgModel) {
		if (bgModel != null) {
			MessageModel model = list.get(position);
			if (bgModel.getSendStatus() == MessageModel.SendStatus.SENDED) {
				model.setCreateDate(bgModel.getCreateDate());// 修改入库时间与服务器时间相同
				model.setConversationId(bgModel.getConversationId());
				model.setSendStatus(MessageModel.SendStatus.SENDED);
				model.setLocation(bgModel.getLocation());
				model.setLocation1(bgModel.getLocation1());
				((MessagesActivity) mActivity).setSection(model);
			} else {
				model.setSendStatus(MessageModel.SendStatus.SENDERROR);
			}
			updateListView(list);
		}
	}

	/*
	 * 批量转发
	 */
	public void forward(final String groupid, String groupname) {
		// Ids and names arrive joined by ';', so "a;b" means two targets; both arrays go to
		// ForwardHandler in the same order.
		final String[] gid = groupid.split(";");
		final String[] gname = groupname.split(";");

		// The handler is assigned before the thread starts, because the thread reads this field.
		// ForwardRunnable sends the message at mIndex to the ids; ForwardHandler stores the copies.
		forwardHandler = new ForwardHandler(this, gid, gname);

		dialog = ProgressDialog.show(mActivity, "",
				mActivity.getResources().getString(R.string.msg_forward), true);
		dialog.setCancelable(true);

		// The thread gets the joined id string, while the split arrays go to the handler.
		new Thread(new ForwardRunnable(this, groupid)).start();
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		if (list != null)
			return list.size();
		else
			return 0;

	}

	/**
	 * Derives the preview height from the screen width at 16:9 with integer division: a
	 * 1080-pixel-wide screen gives 1080 * 9 / 16 = 607. Width and height are written to
	 * preferences on each call.
	 */
	public int getFileContentImageHeight() {
		int newH = PrefsUtil.getInt(mContext, "ADAPTER_IMAGE_H", 0);
		int newW = PrefsUtil.getInt(mContext, "ADAPTER_IMAGE_W", 0);

		int[] screenSize = ScreenUtil.getScreenSize(mActivity);
		int widthScreen = screenSize[0]; // 获取屏幕宽度

		newW = widthScreen;
		newH = newW * FILE_IMAGE_H_SCALE / FILE_IMAGE_W_SCALE;

		PrefsUtil.putInt(mContext, "ADAPTER_IMAGE_W", newW);
		PrefsUtil.putInt(mContext, "ADAPTER_IMAGE_H", newH);

		return newH;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Delegates to getMessageViewType; ListView uses the value to hand back only recycled rows
	 * built for the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		return getMessageViewType(position);
	}

	/**
	 * Returns the first row whose section equals the given one, scanning from the top, or -1 when
	 * no row matches; setMessageTime uses it to find a section's first row.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			int sec = list.get(i).getSection();

			if (sec == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSection();
	}

	/**
	 * No section objects are offered; only the mappings between positions and section numbers are
	 * used.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Builds or reuses a row. A new holder is created on each call. With no recycled view, the
	 * type's *Init method fills the holder and it becomes the view's tag; a recycled view, always
	 * of the same type, brings back its own holder from the tag. An exception while inflating
	 * returns the view as it stands; one while binding is printed and the partly bound row is
	 * returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		viewHolder = new MessageHistoryAdapter$ViewHolder(this);
		int type = getItemViewType(position);
		MessageModel model = list.get(position);
		try {
			if (view == null) {

				switch (type) {

				// 文本
				case 0:
					view = mySideTextInit();
					break;

				case 1:
					view = otherSideTextInit();
					break;

				// 语音
				case 2:
					view = mySideVoiceInit();
					break;

				case 3:
					view = otherSideVoiceInit();
					break;

				// 图片
				case 4:
					view = mySideImageInit();
					break;

				case 5:
					view = otherSideImageInit();
					break;

				// 视频
				case 6:
					view = mySideImageInit();
					break;

				case 7:
					view = otherSideImageInit();
					break;

				// 音频
				case 8:
					view = mySideAudioFileInit();
					break;

				case 9:
					view = otherSideAudioFileInit();
					break;

				// 文件
				case 10:
					view = sideFileInit();
					break;

				case 11:
					view = sideFileInit();
					break;

				// 文件消息
				case 12:
					view = mySideObjectInit();
					break;

				case 13:
					view = otherSideObjectInit();
					break;

				// 文件讨论
				case 14:
					view = fileCommentInit();
					break;

				case 15:
					view = fileCommentInit();
					break;

				// 投票消息
				case 16:
					view = mySideObjectInit();
					break;

				case 17:
					view = otherSideObjectInit();
					break;

				// 新闻消息
				case 18:
					view = mySideObjectInit();
					break;

				case 19:
					view = otherSideObjectInit();
					break;

				// 笔记消息
				case 20:
					view = mySideObjectInit();
					break;

				case 21:
					view = otherSideObjectInit();
					break;

				// 表情
				case 22:
					view = mySidePinupInit();
					break;

				case 23:
					view = otherSidePinupInit();
					break;

				case 24:
					view = mySideObjectInit();
					break;

				case 25:
					view = otherSideObjectInit();
					break;

				// 云文件消息
				case 26:
					view = mySidecloudFile(model);
					break;

				case 27:
					view = otherSidecloudFile(model);
					break;

				// 通知
				case 28:
					view = noticeLabelInit();
					break;
				}
				// The tag keeps the holder with the view, so a recycled row skips the findViewById
				// lookups.
				view.setTag(viewHolder);
			} else {
				viewHolder = (MessageHistoryAdapter$ViewHolder) view.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return view;
		}

		try {
			switch (type) {

			// 文本
			case 0:
				setMySideTextDisplay(position, model, viewHolder, view);
				break;

			case 1:
				setOtherSideTextDisplay(position, model, viewHolder, view);
				break;

			// 语音
			case 2:
				setMySideVoiceDisplay(position, model, viewHolder, view);
				break;

			case 3:
				setOtherSideVoiceDisplay(position, model, viewHolder, view);
				break;

			// 图片
			case 4:
				setMySideImageDisplay(position, model, viewHolder, view);
				break;

			case 5:
				setOtherSideImageDisplay(position, model, viewHolder, view);
				break;

			// 视频
			case 6:
				setMySideVideoDisplay(position, model, viewHolder, view);
				break;

			case 7:
				setOtherSideVideoDisplay(position, model, viewHolder, view);
				break;

			// 音频
			case 8:
				setMySideAudioDisplay(position, model, viewHolder, view);
				break;

			case 9:
				setOtherSideAudioDisplay(position, model, viewHolder, view);
				break;

			// 文件
			case 10:
				setMySideFileDisplay(position, model, viewHolder, view);
				break;

			case 11:
				setOtherSideFileDisplay(position, model, viewHolder, view);
				break;

			// 文件消息
			case 12:
				setMySideObjectDisplay(position, model, viewHolder, view);
				break;

			case 13:
				setOtherSideObjectDisplay(position, model, viewHolder, view);
				break;

			// 文件讨论
			case 14:
				setMySideCommentDisplay(position, model, viewHolder, view);
				break;

			case 15:
				setOtherSideCommentDisplay(position, model, viewHolder, view);
				break;

			// 投票消息
			case 16:
				setMySideObjectDisplay(position, model, viewHolder, view);
				break;

			case 17:
				setOtherSideObjectDisplay(position, model, viewHolder, view);
				break;

			// 新闻消息
			case 18:
				setMySideObjectDisplay(position, model, viewHolder, view);
				break;

			case 19:
				setOtherSideObjectDisplay(position, model, viewHolder, view);
				break;

			// 笔记消息
			case 20:
				setMySideObjectDisplay(position, model, viewHolder, view);
				break;

			case 21:
				setOtherSideObjectDisplay(position, model, viewHolder, view);
				break;

			// 表情
			case 22:
				setMySidePinupDisplay(position, model, viewHolder, view);
				break;

			case 23:
				setOtherSidePinupDisplay(position, model, viewHolder, view);
				break;

			case 24:
				setMySideObjectDisplay(position, model, viewHolder, view);
				break;

			case 25:
				setOtherSideObjectDisplay(position, model, viewHolder, view);
				break;

			// 云文件消息
			case 26:
				setMySidecloudFileDisplay(position, model, viewHolder, view);
				break;

			case 27:
				setOtherSidecloudFileDisplay(position, model, viewHolder, view);
				break;

			// 通知
			case 28:
				setNoticeLabelDisplay(position, model, viewHolder, view);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Every value returned by getMessageViewType must stay in 0..28, because ListView requires
	 * each view type to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 29;
	}

	/**
	 * A notice line: its text and its time ("HH:mm" of createDate), under the date header of its
	 * section.
	 */
	private View noticeLabelInit() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.message_notice_label_item, null);
		viewHolder.tvCreateDate = (TextView) view.findViewById(R.id.tv_message_create_date);
		viewHolder.vCreateDateLeft = view.findViewById(R.id.v_message_create_date_left);
		viewHolder.vCreateDateRight = view.findViewById(R.id.v_message_create_date_right);
		// The notice text and time reuse the tvMySideText and tvMySideMessageTime holder fields.
		// The header views use this layout's own ids, and their visibility is left to
		// setMessageTime.
		viewHolder.tvMySideText = (TextView) view.findViewById(R.id.tv_message_noticelabel);
		viewHolder.tvMySideMessageTime = (TextView) view.findViewById(R.id.tv_myside_message_time);
		return view;
	}

	/**
	 * Shows the header per section, the notice text, and HH:mm from createDate, or an empty time
	 * when createDate is null or 8 characters or shorter.
	 */
	private void setNoticeLabelDisplay(int position, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View convertView) {
		setMessageTime(position, model, viewHolder, convertView);
		viewHolder.tvMySideText.setText(model.getMessageContent());
		String date = model.getCreateDate();
		viewHolder.tvMySideMessageTime.setText(date != null && date.length() > 8
				? date.substring(date.length() - 8, date.length() - 3) : "");
	}

	/**
	 * Builds a new focusable popup with copy and forward buttons on each long press; their
	 * listeners are constructed with this adapter. A touch on the popup's content dismisses it and
	 * clears the field, and returning false leaves the touch unconsumed.
	 */
	protected void initPopuptWindow() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.contactor_message_popwindow, null,
				false);

		MessageHistoryAdapter$PopButton popButton = new MessageHistoryAdapter$PopButton(this);
		popButton.bt_copy = (Button) view.findViewById(R.id.bt_message_copy);
		popButton.bt_copy.setOnClickListener(new CopyClickListener(this));
		popButton.bt_forward = (Button) view.findViewById(R.id.bt_message_forward);
		popButton.bt_forward.setOnClickListener(new MessageHistoryAdapter$ForwardOnClick(this));

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;
			}
		});
	}

	/**
	 * Chooses a status for the file picture: -1 for an own failed send, -2 for an own send in
	 * progress, -3 otherwise. When ImageUtil.setFileIconWithStatus returns true, the picture is
	 * cropped. Unless the status is -4, the server thumbnail then loads for the owner: the login
	 * id in one-to-one or unnamed chats, the conversation id otherwise. Its downloaded path is
	 * kept on the model. Pictures of non-PPT files get 1 px margins on the left, top and right.
	 */
	public void setFileImage(final MessageModel model, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER);

		int status = -3;
		String fileName = model.getObjTitle();

		boolean isLogin = LoginUtil.getLoginUid2().equals(
				model.getCreator());

		if (isLogin) {
			int sendStatus = model.getSendStatus();
			if (sendStatus == MessageModel.SendStatus.SENDERROR) {
				status = -1;
			} else if (sendStatus == MessageModel.SendStatus.SENDING) {
				status = -2;
			}
		}
		// An empty location, as left by the expiry check in setFileContent, gives -4 whatever the
		// send state.
		if ("".equals(model.getLocation())) {
			status = -4;
		}

		if (ImageUtil.setFileIconWithStatus(mContext, imageView, fileName,
				status)) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (status != -4) {
				if (!ImageUtil.isPptPath(fileName)) {
					ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) imageView
							.getLayoutParams();
					ml.setMargins(1, 1, 1, 0);
					imageView.requestLayout();
				}
				String author = null;
				if ("p2p".equals(chattype) || "".equals(chattype)) {
					AppContextAttachForStart appContextAttach = AppContextAttachForStart
							.getInstance();
					author = appContextAttach.getLoginUid();
				} else {
					author = model.getConversationId();
				}
				String fileId = model.getLocation();
				FileThumbnailLoader.loadThumbnail(author, fileId, new LoadImageFileCallBack(
						imageView, fileName, status, fileId){

					@Override
					public void success(String download) {
						model.setLocalThumbnailsPath(download);
					}

				});
			}
		}
	}

	/**
	 * Sets the type icon for a file name. When ImageUtil.setFileIcon returns true, it loads the
	 * file icon through FileThumbnailLoader, with the owner chosen as in setFileImage.
	 */
	public void setFileTypeImage(ImageView imageView, String fileName,
			MessageModel messageModel) {
		if (ImageUtil.setFileIcon(mContext, imageView, fileName)) {
			String author = null;
			if ("p2p".equals(chattype) || "".equals(chattype)) {
				author = AppContextAttachForStart.getInstance().getLoginUid();
			} else {
				author = messageModel.getConversationId();
			}
			LogUtil.logError("getLocal orgl : ");
			FileThumbnailLoader.loadFileIcon(imageView, messageModel, author,
					ImageUtil.getFileIconForName(fileName));
		}
	}

	/**
	 * Resets the last started icon to the audio icon, then stops, releases and clears the player.
	 * mediaPlayer must be non-null; the tap handler calls this only while the player exists and is
	 * playing.
	 */
	public void stopPlay() {
		if (currentPlayerIcon != null)
			currentPlayerIcon.setBackgroundResource(R.drawable.message_type_audio);
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		currentPlayerId = "";
	}

	/**
	 * Replaces the backing list and redraws; updateMessageAfterSendComplete passes the same list
	 * to refresh rows in place.
	 */
	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
