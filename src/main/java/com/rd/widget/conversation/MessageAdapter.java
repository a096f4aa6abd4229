/*
 * Binds one conversation's messages to a ListView. Each row's view type comes from the message
 * type and from whether the current user wrote it. On a new row, getView inflates that type's
 * layout through an *Init method, which fills a ViewHolder; on every row it then fills the views
 * through a set*Display method. Most display methods first draw the common parts (date header,
 * avatar, time, send state) and then the content, and they bind the taps and long presses that
 * open files, notes, links, votes and popups. Uploads and downloads in progress are found by
 * message id and report into the row's progress views. One MediaPlayer, the popup with its target
 * message, a progress dialog and per-request handlers are shared through adapter fields.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.norletor.core.Callback;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.core.file2.FileOpener;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.cloudnote.DetailActivity;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.commonActivity.SolidViewActivity;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.FileUtils;
import com.norletor.util.PrefsUtil;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.EmojiUtil;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.PinupConstants;
import com.rd.common.ScreenUtil;
import com.rd.widget.calendarevent.CalendarEventActivity;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.vote.VoteActivity;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

public class MessageAdapter extends BaseAdapter implements SectionIndexer
{
    /**
     * Width and height ratio of file preview boxes. getFileContentImageHeight applies the same
     * 16:9 proportion with literal 16 and 9.
     */
    public static final int FILE_IMAGE_W_SCALE = 16;
    public static final int FILE_IMAGE_H_SCALE = 9;
    /**
     * Adapter of the comment preview list for the comment row bound most recently. Each
     * setQunFileComment call replaces it, so it only ever refers to one row.
     */
    private QunFileCommentAdapter commentAdapter;
    /**
     * Row index the text popup acts on. showTextPopup sets it from the pressed row, and delete
     * removes list.get(mIndex). It must be re-set after the list changes, because it is a plain
     * position and not a message id.
     */
    int mIndex;
    /**
     * Holder of the row getView is building or binding. The *Init methods write into this field
     * rather than into a parameter, so getView must assign it before calling them.
     */
    private ViewHolder viewHolder;
    /**
     * Corner rounding passed to loadImageCached for video thumbnails on both sides.
     */
    private final int Image_Round = 15;
    /**
     * Conversation kind. It is compared with "p2p", "qun" and "" to choose file owners, time
     * lines, sender names and thumbnail owners.
     */
    String chattype;
    /**
     * Messages in display order. The index here is the row position, the item id and the index
     * that sections, mIndex and updateMessageAfterSendComplete refer to.
     */
    List<MessageModel> list = null;
    MessagesActivity mActivity;
    AppContext mContext;
    /**
     * setMessageURL writes these while it splits a text around its first link. urlbool and midbool
     * tell whether a link and a middle part were found. The values stay in the fields after each
     * call and are overwritten by the next bound text.
     */
    boolean urlbool = false;
    boolean midbool = false;
    private String first = null;
    String middle = null;
    String third = null;
    AsyncDownload downloadImagePost = null;
    public boolean sendforwardbool = false;
    public String fid = "";
    public List bitmaps = new ArrayList<Bitmap>();
    Bitmap bitmap = null;
    int degree = 0;
    /**
     * Shared audio helper from its getInstance; setStopPlayRecord stops it when a voice icon's
     * playback ends.
     */
    AudioPlayerHelper util = AudioPlayerHelper.getInstance();
    /**
     * Login id in the form getLoginUpperUid returns, read once at construction. Comparing it with
     * a message's creator decides my side or the other side throughout the adapter, so a login
     * change needs a new adapter.
     */
    private String currentUserId;

    /**
     * The activity passed in must be a MessagesActivity: the cast below throws ClassCastException
     * otherwise. The constructor also creates the local download directory when it is missing,
     * because thumbnail paths built later are placed inside it.
     */
    public MessageAdapter(Activity act, AppContext context, List list, String chattype)
    {
        this.mActivity = ((MessagesActivity) act);
        this.mContext = context;
        this.list = list;
        this.chattype = chattype;
        currentUserId = AppContextAttachForStart.getInstance().getLoginUpperUid();

        File filePath = new File(ServerConfig.jldDirPath);
        if (!filePath.exists())
        {
            filePath.mkdirs();
        }

    }

    /**
     * Attaches a row's views to a download already running for the message, looked up by message
     * id. With no running download, nothing is changed. Progress goes to the bar and, for audio
     * files, to the text beside it. On completion the updated model replaces the list entry. The
     * callbacks are set again on every bind, so each bind hands the transfer the views of the row
     * being bound.
     */
    private void asyncDownloadingHandler(final int position, final MessageModel model, final ProgressBar progressBar, final TextView tvOtherSideAudioFileDescRight)
    {
        AsyncDownload asyncDownload = AppContextAttach.getInstance().getDownloadPost(model.getId());

        if (asyncDownload == null)
        {
            return;
        }

        Boolean sender = !currentUserId.equals(model.getCreator());

        // Layouts without a transfer bar pass null here. Every use of the bar below is guarded the
        // same way.
        if (progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        asyncDownload.setCallBack(new AsyncCallback()
        {
            @Override
            public void progressCallback(long progress, long total)
            {
                if (progressBar != null)
                {
                    // The transfer reports 1 first, which resets the bar to 0. When progress
                    // equals total the bar hides. Any other value becomes a percent with integer
                    // division in long, e.g. 512 of 2048 bytes gives 100 × 512 / 2048 = 25.
                    if (progress == 1)
                    {
                        progressBar.setProgress(0);
                    }
                    else if (progress == total)
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        progressBar.setProgress((int) (100 * progress / total));
                    }
                }

                // Audio rows mirror the bar in text. Completion shows FILE_DESC_RIGHT_FILE_EXIST,
                // and intermediate reports show the percent, e.g. "25%". The starting report of 1
                // leaves the text as it was.
                if (tvOtherSideAudioFileDescRight != null)
                {
                    if (progress == total)
                    {
                        tvOtherSideAudioFileDescRight.setText(FILE_DESC_RIGHT_FILE_EXIST);
                    }
                    else if (progress != 1)
                    {
                        tvOtherSideAudioFileDescRight.setText((int) (100 * progress / total) + "%");
                    }
                }
            }
        });

        asyncDownload.setCallBackMsg(new AsyncCallbackMsg()
        {
            @Override
            public void credit(AsyncDownload downloadPost)
            {
                // The row that now holds the finished transfer's message id is replaced, wherever
                // it sits in the list at this time. The list is refreshed either way.
                MessageModel msg = downloadPost.getModel();
                int index = indexOfMessage(msg.getId());
                if (index >= 0)
                {
                    list.set(index, msg);
                }

                // The bar is hidden here as well as in the progress callback, because completion
                // may arrive without a final report equal to total.
                if (progressBar != null)
                {
                    progressBar.setVisibility(View.GONE);
                }
                // The refresh rebinds every visible row, so the replaced model is drawn with its
                // new status and paths.
                MessageAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Chooses which progress bar, and for audio which text, belongs to the message's kind and
     * side, then hands them to the binding above. Here sender is true when someone other than the
     * current user wrote the message. Image and video rows use the image bar of that side, audio
     * rows the audio bar and text of that side, and every other kind uses the file layout's bar. A
     * view the inflated layout does not contain is still null, and the callee accepts null.
     */
    private void asyncDownloadingHandler(final int position, final MessageModel model, final ViewHolder viewHolder)
    {

        Boolean sender = !currentUserId.equals(model.getCreator());

        ProgressBar pbProgressBar = null;
        TextView tvFileDesc = null;
        Boolean isImageOrVideo = MessageType.PureImage.equals(model.getType()) || MessageType.PureVideo.equals(model.getType());
        boolean isAudio = MessageType.PureAudio.equals(model.getType());

        if (isImageOrVideo)
        {
            if (sender)
            {
                pbProgressBar = viewHolder.pbOtherSideImageTransfer;
            }
            else
            {
                pbProgressBar = viewHolder.pbMySideImageTransfer;
            }
        }
        else if (isAudio)
        {
            if (sender)
            {
                pbProgressBar = viewHolder.pbOtherSideAudioFileTransfer;
                tvFileDesc = viewHolder.tvOtherSideAudioFileDescRight;
            }
            else
            {
                pbProgressBar = viewHolder.pbMySideAudioFileTransfer;
                tvFileDesc = viewHolder.tvMySideAudioFileDescRight;
            }
        }
        else
        {
            pbProgressBar = viewHolder.pbMessgaeFileTransfer;
        }

        asyncDownloadingHandler(position, model, pbProgressBar, tvFileDesc);
    }

    /**
     * Linear search by message id over the current list. It returns -1 when the message is no
     * longer listed, e.g. after updateListView swapped in another list, and the completion
     * callbacks then skip the replacement and only refresh.
     */
    private int indexOfMessage(String id)
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (id.equals(list.get(i).getId()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Upload counterpart of asyncDownloadingHandler. Uploads are looked up by message id in their
     * own registry. With no running upload the row is left as bound. Only my-side views are
     * chosen, since only the current user's messages are uploaded from here.
     */
    private void asyncSendingHandler(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        AsyncMultiPartPost asyncMultiPartPost = AppContextAttach.getInstance().getPost(model.getId());

        if (asyncMultiPartPost == null)
        {
            return;
        }

        boolean isImageOrVideo = MessageType.PureImage.equals(model.getType()) || MessageType.PureVideo.equals(model.getType());
        boolean isAudio = MessageType.PureAudio.equals(model.getType());

        final ProgressBar progressBar;

        final TextView descView;

        if (isImageOrVideo)
        {
            progressBar = viewHolder.pbMySideImageTransfer;
        }
        else if (isAudio)
        {
            progressBar = viewHolder.pbMySideAudioFileTransfer;
        }
        else
        {
            progressBar = viewHolder.pbMessgaeFileTransfer;
        }
        // Only audio rows have a text beside the bar. Images, video and other files get null and
        // show progress through the bar alone.
        descView = isImageOrVideo ? null : isAudio ? viewHolder.tvMySideAudioFileDescRight : null;

        if (progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        asyncMultiPartPost.setCallBack(new AsyncCallback()
        {
            @Override
            public void progressCallback(long progress, long total)
            {
                if (progressBar != null)
                {
                    if (progress == 1)
                    {
                        progressBar.setProgress(0);
                    }
                    else if (progress == total)
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        progressBar.setProgress((int) (100 * progress / total));
                    }
                }

                if (descView != null)
                {
                    if (progress == total)
                    {
                        descView.setText(FILE_DESC_RIGHT_FILE_EXIST);
                    }
                    else if (progress != 1)
                    {
                        descView.setText((int) (100 * progress / total) + "%");
                    }
                }
            }
        });

        asyncMultiPartPost.setCallBackMsg(new AsyncCallbackMsg()
        {
            @Override
            public void credit(AsyncDownload downloadPost)
            {
                // The completion callback is typed for downloads; for an upload the object passed
                // is the upload itself, hence the cast to reach its model.
                AsyncMultiPartPost multiPartPost = (AsyncMultiPartPost) downloadPost;
                MessageModel msg = multiPartPost.getModel();
                int index = indexOfMessage(msg.getId());
                if (index >= 0)
                {
                    list.set(index, msg);
                }

                if (progressBar != null)
                {
                    progressBar.setVisibility(View.GONE);
                }
                MessageAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Makes a tap on an audio file row start or stop playback. The icon chosen here is the one
     * playAudio switches to the playing picture, and stopPlay or completion resets it. Other-side
     * rows use the other-side views and my-side rows their own.
     */
    private void bindOpenAudioEvent(final MessageModel msg, final ViewHolder viewHolder)
    {
        Boolean sender = !currentUserId.equals(msg.getCreator());

        LinearLayout linearLayout;
        final ImageView imageView;

        if (sender)
        {
            linearLayout = viewHolder.llOtherSideAudioFileItem;
            imageView = viewHolder.ivOtherSideAudioFileIcon;
        }
        else
        {
            linearLayout = viewHolder.llMySideAudioFileItem;
            imageView = viewHolder.ivMySideAudioFileIcon;
        }

        if (sender)
        {
            msg.get_readdelete();
        }

        linearLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A second click on the audio that is playing stops it
                if (mediaPlayer != null && mediaPlayer.isPlaying() && msg.getId().equals(currentPlayerId))
                {
                    stopPlay();
                }
                else
                {
                    // another audio still playing is stopped first
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        stopPlay();
                    }
                    playAudio(msg, imageView);
                }
            }
        });
    }

    /**
     * Binds a file row. Only the author's own file gets a long press, which opens the take-back
     * popup after passing a title to deleteTitleName. The author test compares the upper-cased
     * login id with the stored creator. A plain tap either shows a destroyable document online or
     * opens the file through the app's file-open factory.
     */
    private void bindOpenFileEvent(final MessageModel model, final ViewHolder viewHolder, final int position)
    {
        if (LoginUtil.getLoginUid2().toUpperCase().equals(model.getCreator()))
        {
            viewHolder.messageFileItem.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发文件");
                    initPopuptWindow_MsgBack(model, v);
                    mActivity.setCurrentPopWindow(popupWindow);
                    return true;
                }
            });
        }
        viewHolder.messageFileItem.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A document sent with a destroy time is shown online only, and not once it is
                // destroyed (empty location). Its converted copy is taken from the message, then
                // the local store, then the server.
                if (!CommonUtils.isBlank(model.getLimitminutes()))
                {
                    if ("".equals(model.getLocation()))
                    {
                        return;
                    }
                    DocumentHtml5 document = model.getDocumentHtml5();
                    if (document == null)
                    {
                        document = DocumentHtml5.getLocal(LoginUtil.getLoginUid2(), model.getLocation());
                    }
                    if (document == null)
                    {
                        MessageUtils.showToast(mContext, "正在转档 ,请稍后");
                        // The converted copy is requested for getOwnerId: the group in group
                        // chats, the user otherwise. The toast just before tells the user the
                        // conversion is running.
                        DocumentHtml5.getDocumentHtml5(getOwnerId(model), model.getLocation(), new ObjectCallback()
                        {
                            @Override
                            public void back(Object result)
                            {
                                // The document opens first. The model then keeps it in memory for
                                // the next tap, and a background task writes it to local storage
                                // so later sessions find it through getLocal.
                                final DocumentHtml5 html = (DocumentHtml5) result;
                                openDocument(html, model.getObjTitle());
                                html.setOwnerId(LoginUtil.getLoginUid2());
                                model.setDocumentHtml5(html);
                                TaskExecutor.getInstance().execute(new Runnable()
                                {
                                    public void run()
                                    {
                                        // stored under this message's file id
                                        DocumentHtml5.save(html);
                                        if (!html.getFileid().equals(model.getLocation()))
                                        {
                                            html.setFileid(model.getLocation());
                                            DocumentHtml5.save(html);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void err(String error)
                            {
                                // A failed conversion only shows a toast; the model keeps no
                                // document, so the next tap asks the server again.
                                MessageUtils.showToast(mContext, "您的文档可能已加密，无法在线展示");
                            }
                        });
                    }
                    else
                    {
                        model.setDocumentHtml5(document);
                        openDocument(document, model.getObjTitle());
                    }
                    return;
                }
                // Without a file-open factory, taps on ordinary files do nothing.
                if (AppContextAttachForStart.getInstance().getFileOpenFactory() == null)
                {
                    return;
                }
                // The factory returns null for files it cannot open, and the tap then does
                // nothing.
                Intent threedFileIntent = AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, model);
                if (threedFileIntent != null)
                {
                    // Creator name, creation date, a fixed comment count of 0 and the description
                    // (size) are joined with ';' plus a trailing ';' and stored under the file
                    // title for the screen that opens next.
                    String creatorName = model.getCreatorName();
                    String createDate = model.getCreateDate();
                    String fileCount = "0";
                    String fileSize = model.getObjDesc();
                    String fileinfo = creatorName + ";" + createDate + ";" + fileCount + ";" + fileSize + ";";
                    AppContextAttach.getInstance().setCommentFileInfo(model.getObjTitle(), fileinfo);
                    mContext.startActivity(threedFileIntent);
                }
            }
        });
    }

    /**
     * Binds the picture of an image (or video without a local thumbnail) row. A tap opens it
     * through the file-open factory; for another user's read-and-burn picture the first tap also
     * starts its reading time. Only the author gets the long-press take-back popup.
     */
    private void bindOpenImageEvent(final MessageModel msg, final ViewHolder viewHolder)
    {
        final Boolean sender = !currentUserId.equals(msg.getCreator());
        ImageView imageView = null;
        if (sender)
        {
            imageView = viewHolder.ivOtherSideImage;
        }
        else
        {
            imageView = viewHolder.ivMySideImage;
        }
        imageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Another user's read-and-burn picture starts its reading time when it is first
                // opened (set to 2, readGoneDeal with its time); one already burned (negative)
                // does not open.
                if (sender && msg.get_readdelete() > 5)
                {
                    int old_readdelete = msg.get_readdelete();
                    msg.set_readdelete(2);
                    try
                    {
                        // The new value 2 is stored before the countdown is queued, so a reload
                        // from the database already shows the picture as being read.
                        MessageModel.addMessage(mContext, msg);
                    }
                    catch (Exception e)
                    {
                        LogUtil.logException(e);
                    }
                    MessageAdapter.readGoneDeal(msg, old_readdelete);
                    notifyDataSetChanged();
                }
                if (!sender || msg.get_readdelete() >= 0)
                {
                    // Unnamed and group chats pass the conversation id as the owner of the file;
                    // every other chat type, such as p2p, passes the login id.
                    if ("".equals(chattype))
                    {
                        AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg, msg.getConversationId(), msg.getLocation());
                    }
                    else if ("qun".equals(chattype))
                    {
                        AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg, msg.getConversationId(), msg.getLocation());
                    }
                    else
                    {
                        AppContextAttachForStart app = AppContextAttachForStart.getInstance();
                        AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg, app.getLoginUid(), msg.getLocation());
                    }

                }
            }
        });
        // Author test against the upper-cased login id; other users' pictures keep no long-press
        // action from this method.
        if (LoginUtil.getLoginUid2().toUpperCase().equals(msg.getCreator()))
        {
            imageView.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发图片");
                    initPopuptWindow_MsgBack(msg, v);
                    mActivity.setCurrentPopWindow(popupWindow);
                    return true;
                }
            });
        }
    }

    /**
     * Binds a card row (vote, news, calendar event, note, shared document, 3D, medical or plain
     * file). A tap starts the intent prepared by the caller, except for notes, which are resolved
     * at tap time. On the author's own card a long press opens the take-back popup, with a title
     * that depends on the card type.
     */
    private void bindOpenObjectEvent(final MessageModel model, final ViewHolder viewHolder, final int position, final Intent intent)
    {
        Boolean sender = !currentUserId.equals(model.getCreator());
        LinearLayout linearLayout = null;
        if (sender)
        {
            linearLayout = viewHolder.llOtherSideItem;
        }
        else
        {
            linearLayout = viewHolder.llMySideItem;
        }

        linearLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A note's location is "noteId|uid": the note opens for reading, from the phone's
                // notes when it is there, otherwise fetched from the server (getnetnote).
                if (MessageType.Notes.equals(model.getType()))
                {
                    String[] locations = model.getLocation().split("\\|");
                    Note note = NoteDatabaseHelper.getInstance(mActivity).getNote(locations[0]);
                    if (note == null)
                    {
                        // The dialog goes into the shared field so that getnetnote's callback can
                        // dismiss it when the server answers.
                        dialog = ProgressDialog.show(mActivity, "", "正在加载笔记...", true, false);
                        try
                        {
                            getnetnote(locations[0], mActivity, locations[1]);
                        }
                        catch (Exception e)
                        {
                            LogUtil.logException(e);
                            // An exception thrown while starting the request shows a failure
                            // toast, but the loading dialog stays open because it was opened just
                            // before.
                            MessageUtils.showToast(mContext, "加载失败...");
                        }
                    }
                    else
                    {
                        // A note found on the phone opens directly, read-only, with the uid part
                        // of the location passed on.
                        Intent noteIntent = new Intent(mActivity, DetailActivity.class);
                        noteIntent.putExtra("is_read", true);
                        noteIntent.putExtra("get_uid", locations[1]);
                        noteIntent.putExtra("note", note);
                        mActivity.startActivity(noteIntent);
                    }
                }
                else
                {
                    mActivity.startActivity(intent);
                }
            }
        });

        // The long press is put on the my-side card, the only card the author's rows inflate.
        if (LoginUtil.getLoginUid2().toUpperCase().equals(model.getCreator()))
        {
            viewHolder.llMySideItem.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (MessageType.News.equals(model.getType()))
                    {
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发新闻");
                    }
                    else if (MessageType.CalendarEvent.equals(model.getType()))
                    {
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发日程");
                    }
                    else if (MessageType.Notes.equals(model.getType()))
                    {
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发笔记");
                    }
                    else if (MessageType.Vote.equals(model.getType()))
                    {
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发投票");
                    }
                    else
                    {
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发文件");
                    }

                    initPopuptWindow_MsgBack(model, v);
                    mActivity.setCurrentPopWindow(popupWindow);
                    return true;
                }
            });
        }
    }

    private void bindOpenURLEvent(final MessageModel model, final ViewHolder viewHolder)
    {
        final Boolean sender = !currentUserId.equals(model.getCreator());
        TextView textView = null;
        if (sender)
        {
            textView = viewHolder.tvOtherSideText;
        }
        else
        {
            textView = viewHolder.tvMySideText;
        }
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A received message with any non-zero read-and-burn value never opens links; of
                // those, only values above 5 (not yet opened) react to the tap at all.
                if (sender && model.get_readdelete() != 0)
                {
                    // a received read-and-burn message not opened yet: the server says whether it
                    // may still be read (readDeleteCheck)
                    if (model.get_readdelete() > 5)
                    {
                        // The bubble gets its normal other-side background before the server
                        // answers, replacing the cover that unopened messages show.
                        v.setBackgroundResource(R.drawable.message_text_otherside_style);
                        readDeleteCheck(model, (TextView) v);
                    }
                }
                else
                {
                    if (isURL(model.getMessageContent()))
                    {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", model.getMessageContent());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        int endposition = model.getMessageContent().indexOf("http://");
                        if (endposition < 0)
                        {
                            endposition = model.getMessageContent().indexOf("www.");
                        }
                        if (endposition >= 0)
                        {

                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", model.getMessageContent().substring(endposition));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Taps on a video open it through the file-open factory with the login id as owner, in every
     * chat type. The sender test here only chooses which side's picture view receives the tap.
     */
    private void bindOpenVideoEvent(final MessageModel msg, final ViewHolder viewHolder)
    {
        Boolean sender = !currentUserId.equals(msg.getCreator());
        ImageView imageView = null;
        if (sender)
        {
            imageView = viewHolder.ivOtherSideImage;
        }
        else
        {
            imageView = viewHolder.ivMySideImage;
        }

        if (sender)
        {
            msg.get_readdelete();
        }

        imageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg, AppContextAttachForStart.getInstance().getLoginUid(), msg.getLocation());
            }
        });
    }

    /**
     * Only text messages get a long-press menu from this method. The author's row uses the my-side
     * bubble; other rows use the other-side bubble.
     */
    private void bindShowContextMenuEvent(final MessageModel msg, final ViewHolder viewHolder, final View convertView, final int position)
    {
        if (MessageType.Text.equals(msg.getType()))
        {
            if (currentUserId.equals(msg.getCreator()))
            {
                viewHolder.tvMySideText.setOnLongClickListener(new OnLongClickListener()
                {

                    @Override
                    public boolean onLongClick(View v)
                    {
                        // deleteTitleName receives a title naming the content type before the
                        // popup opens.
                        mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发文本");
                        showTextPopup(msg, position, v);
                        return true;
                    }
                });
            }
            else
            {
                viewHolder.tvOtherSideText.setOnLongClickListener(new OnLongClickListener()
                {

                    @Override
                    public boolean onLongClick(View v)
                    {
                        // A read-and-burn message being read (2) gets no popup.
                        if (msg.get_readdelete() != 2)
                        {
                            mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发文本");
                            showTextPopup(msg, position, v);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Offers copy, forward and take back for a text message: copy acts on the row at mIndex, forward and take back
     * on modeltemp. The popup appears 50 px above the pressed view's top-left corner.
     */
    private void showTextPopup(MessageModel msg, int position, View v)
    {
        modeltemp = msg;
        mIndex = position;
        initPopuptWindow();
        popupWindow.setFocusable(true);
        popupWindow.update();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, 0, location[0], location[1] - 50);
        mActivity.setCurrentPopWindow(popupWindow);
    }

    /**
     * Deletes the row at mIndex. A row with an id is also removed from the database. When it was
     * the conversation's last stored message, the conversation preview takes the new last
     * message's text and time, or empty text when none is left, so the conversation list stops
     * showing the deleted text. Rows without an id are only taken off the list. Exceptions of any
     * kind leave through sneakyThrow unwrapped.
     */
    final void delete() throws SQLException
    {
        try
        {
            if (list.get(mIndex).getId() != null)
            {
                String convId = list.get(mIndex).getConversationId();
                MessageModel msgLast = MessageModel.quaryLastMessage(mContext, convId);
                // The comparison must come before deleting, because afterwards the stored last
                // message is a different one.
                if (msgLast.getId().equals(list.get(mIndex).getId()))
                {
                    MessageModel.delete(mContext, list.get(mIndex));
                    MessageModel msg = MessageModel.quaryLastMessage(mContext, convId);
                    Conversation conv = Conversation.quaryConversation(mContext, convId);
                    if (msg != null)
                    {
                        conv.setUpdateContent(msg.getMessageContent());
                        conv.setUpdateTime(msg.getCreateDate());
                    }
                    else
                    {
                        conv.setUpdateContent("");
                    }
                    // addConversation is called with the existing conversation to store its
                    // changed preview.
                    Conversation.addConversation(mContext, conv);
                }
                else
                {
                    MessageModel.delete(mContext, list.get(mIndex));
                }
            }
            // The list entry goes in every case, after any database work, and the refresh redraws
            // the rows that follow.
            list.remove(mIndex);
            MessageAdapter.this.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            // Database errors reach the caller unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Inflates the group file comment card (both sides share it) and fills the holder's comment
     * fields. The date header is prepared like every other row.
     */
    private View fileCommentInit()
    {
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.message_qun_fileitem, null);
        messageCreateDateInit(convertView);

        viewHolder.rl_qun_file = (RelativeLayout) convertView.findViewById(R.id.rl_qun_file);
        viewHolder.rl_qun_file_talk_1 = (RelativeLayout) convertView.findViewById(R.id.rl_qun_file_talk_1);
        viewHolder.iv_file_flag = (ImageView) convertView.findViewById(R.id.iv_file_flag);
        viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
        viewHolder.tv_file_discuss_name = (TextView) convertView.findViewById(R.id.tv_file_discuss_name);
        viewHolder.tv_file_discuss_time = (TextView) convertView.findViewById(R.id.tv_file_discuss_time);
        viewHolder.tv_file_discuss_count = (TextView) convertView.findViewById(R.id.tv_file_discuss_count);
        viewHolder.lv_file_discuss = (ListView) convertView.findViewById(R.id.lv_file_discuss);
        viewHolder.tv_file_discuss_start = (TextView) convertView.findViewById(R.id.tv_file_discuss_start);
        return convertView;
    }

    /**
     * Formats a "yyyy-MM-dd HH:mm" start time as a label line, then the date, the weekday in
     * brackets and the time, e.g. a start ending in 09:30 ends in " 09:30". The weekday name
     * follows the device's default locale. Text that does not parse gives an empty string.
     */
    private String getCalendarEventTimeString(String startTime)
    {
        String returnValue = "";

        try
        {
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat dateFormatweek = new SimpleDateFormat("EEEE");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm");
            Date startTimeDate = sdf0.parse(startTime);

            String startTimeWeek = dateFormatweek.format(startTimeDate);

            returnValue = "开始时间" + "\n" + dateFormat.format(startTimeDate) + "(" + startTimeWeek + ")" + " " + dateFormatTime.format(startTimeDate);
        }
        catch (ParseException e)
        {

        }
        return returnValue;
    }

    /**
     * Shows a cancellable progress dialog and asks the server on a new thread who has received the
     * message. The handler is created on the calling thread, which therefore needs a looper,
     * normally the UI thread. An HTTP failure comes back as "[ERROR]" plus its text; the handler
     * shows the text after those 7 characters and closes the dialog in both cases.
     */
    @SuppressLint("HandlerLeak")
    final void getMessageReadInfo(final String msgid)
    {
        mGetReadInfoHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String error = msg.obj.toString();

                if (error.startsWith("[ERROR]"))
                {
                    Toast.makeText(mContext, error.substring(7), Toast.LENGTH_SHORT).show();
                }
                // The dialog is made cancellable again before cancelling, and it is dismissed for
                // every answer, success or error.
                dialog.setCancelable(true);
                dialog.cancel();
                super.handleMessage(msg);
            }
        };

        dialog = ProgressDialog.show(mActivity, "", "正在查询...", true);
        dialog.setCancelable(true);

        new Thread(new Runnable()
        {
            public void run()
            {
                String result = null;

                try
                {
                    // Runs on the new thread. Only HttpException is turned into an error text; the
                    // answer is posted through mGetReadInfoHandler either way.
                    result = MessagePost.getMsgReceivedDetail(msgid);

                }
                catch (final HttpException e)
                {
                    result = "[ERROR]" + e.getMessage();
                }

                Message msgRe = new Message();
                msgRe.obj = result;
                mGetReadInfoHandler.sendMessage(msgRe);
            }
        }).start();

    }

    Dialog imageDialog;
    TextView imageDialogrotateButton, imageDialogDownloadButton;
    View imageDialogView;
    PhotoView imageDialogImageView;
    /**
     * Progress dialog shared by note loading, read info and forwarding. Each sets it before
     * starting work and its callback dismisses whatever the field holds at that time, so a second
     * request started meanwhile replaces the reference.
     */
    ProgressDialog dialog;
    /**
     * Handlers are created per request and read by the worker thread only when it finishes, so a
     * newer request of the same kind replaces the handler an older worker will post to.
     */
    Handler mGetReadInfoHandler;
    Handler forwardHandler;

    Handler readdeletecheckHandler;

    private int getMessageViewType(int position)
    {
        String type = list.get(position).getType();
        if (MessageType.Text.equals(type))
        {
            return isMyside(position) ? 0 : 1;
        }
        else if (MessageType.Voice.equals(type))
        {
            return isMyside(position) ? 2 : 3;
        }
        else if (MessageType.PureImage.equals(type))
        {
            return isMyside(position) ? 4 : 5;
        }
        else if (MessageType.PureVideo.equals(type))
        {
            return isMyside(position) ? 6 : 7;
        }
        else if (MessageType.PureAudio.equals(type))
        {
            return isMyside(position) ? 8 : 9;
        }
        else if (MessageType.PureFile.equals(type))
        {
            return isMyside(position) ? 10 : 11;
        }
        else if (MessageType.QunDoc.equals(type))
        {
            return isMyside(position) ? 12 : 13;
        }
        else if (MessageType.Comment.equals(type))
        {
            return isMyside(position) ? 14 : 15;
        }
        else if (MessageType.Vote.equals(type))
        {
            return isMyside(position) ? 16 : 17;
        }
        else if (MessageType.News.equals(type))
        {
            return isMyside(position) ? 18 : 19;
        }
        else if (MessageType.Notes.equals(type))
        {
            return isMyside(position) ? 20 : 21;
        }
        else if (MessageType.Pinup.equals(type))
        {
            return isMyside(position) ? 22 : 23;
        }
        else if (MessageType.CloudFile.equals(type))
        {
            return isMyside(position) ? 26 : 27;
        }
        else if (MessageType.NotiLabel.equals(type))
        {
            return isMyside(position) ? 28 : 29;
        }
        else if (MessageType.Cancel.equals(type))
        {
            return isMyside(position) ? 30 : 31;
        }
        else if (MessageType.ThreedFile.equals(type.toLowerCase()))
        {
            return isMyside(position) ? 32 : 33;
        }
        else if (MessageType.DoctorFile.equals(type.toLowerCase()))
        {
            return isMyside(position) ? 34 : 35;
        }
        else if (MessageType.ShareQunDoc.equals(type.toLowerCase()))
        {
            return isMyside(position) ? 36 : 37;
        }
        return -1;
    }

    /**
     * Formats a start and end in "yyyy-MM-dd HH:mm". On the same day it shows one date with its
     * weekday and a "start - end" range, e.g. 09:00 and 10:30 give "09:00 - 10:30". Otherwise it
     * shows separate start and end blocks, each with date, weekday and time. Weekday names follow
     * the default locale, and unparsable input gives an empty string.
     */
    private String getMinutesTimeString(String startTime, String endTime)
    {
        String returnValue = "";

        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateFormatweek = new SimpleDateFormat("EEEE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm");
        try
        {
            Date startTimeDate = sdf0.parse(startTime);
            Date endTimeDate = sdf0.parse(endTime);
            String startTimeWeek = dateFormatweek.format(startTimeDate);
            String endTimeWeek = dateFormatweek.format(endTimeDate);
            // Days are compared through their formatted dates, so two times on the same calendar
            // day match whatever the hours.
            if (dateFormat.format(startTimeDate).equals(dateFormat.format(endTimeDate)))
            {
                returnValue = "会议时间" + "\n" + dateFormat.format(startTimeDate) + "(" + startTimeWeek + ")" + "\n" + dateFormatTime.format(startTimeDate) + " - " + dateFormatTime.format(endTimeDate);

            }
            else
            {
                returnValue = "开始时间" + "\n" + dateFormat.format(startTimeDate) + "(" + startTimeWeek + ")" + " " + dateFormatTime.format(startTimeDate) + "\n" + "结束时间" + "\n" + dateFormat.format(endTimeDate) + "(" + endTimeWeek + ")" + " " + dateFormatTime.format(endTimeDate);
            }

        }
        catch (ParseException e)
        {
        }
        return returnValue;
    }

    /**
     * Owner of the files a message points to: the group (its conversation id) in group chats, the
     * logged-in user in every other chat type.
     */
    final String getOwnerId(MessageModel msg)
    {
        String ownerId = AppContextAttachForStart.getInstance().getLoginUid();
        if ("qun".equals(chattype))
        {
            ownerId = msg.getConversationId();
        }
        return ownerId;
    }

    /**
     * Fetches the note userName (its id) of the user guidN and opens it for reading. The loading
     * dialog closes either way; a failure shows its text, a note no longer there says so.
     */
    final void getnetnote(final String userName, final Activity activity, final String guidN)
    {
        NoteApi.getNote(guidN, userName, new Callback()
        {

            @Override
            public void exec(String result, Object note)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                // isSuccess decides from the result text alone; any other result text is shown to
                // the user unchanged.
                if (!ToastUtil.isSuccess(result))
                {
                    ToastUtil.showToast(activity, result);
                }
                else if (note != null)
                {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("is_read", true);
                    intent.putExtra("get_uid", guidN);
                    intent.putExtra("note", (Note) note);
                    mActivity.startActivity(intent);
                }
                else
                {
                    ToastUtil.showToast(activity, "云笔记已被删除！");
                }
            }
        });
    }

    /**
     * Compares the creator upper-cased with the current user. A missing message or creator does
     * not fail the row: the exception is logged and the row counts as the other side.
     */
    private boolean isMyside(int position)
    {
        boolean isMyside;
        try
        {
            isMyside = currentUserId.equals(list.get(position).getCreator().toString().toUpperCase());
        }
        catch (Exception e)
        {
            LogUtil.logError("isMyside position = " + position + " err : " + e.getMessage());
            LogUtil.logException(e);
            isMyside = false;
        }

        return isMyside;
    }

    public static boolean isURL(String source)
    {
        String regex = "((http://)|(https://)|(www.)){1}[\\w\\.\\-/:]+";
        Pattern p = Pattern.compile(regex);
        Matcher matche = p.matcher(source);
        return matche.matches();
    }

    /**
     * Names the thumbnail after the file title with its extension replaced by .jpg, e.g.
     * "clip.mp4" gives "thumb_clip.jpg" in the download directory. The path is stored on the
     * message before the download starts, so a later bind looks for the file there. The row's
     * progress bar is then attached to the queued download.
     */
    private void loadThumbnailFromServer(final MessageModel msg, final ImageView imageView, final ImageView ivOpen, final ProgressBar progressBar, final int position)
    {
        int dotIndex = msg.getObjTitle().lastIndexOf(".");
        String fileName = msg.getObjTitle().substring(0, dotIndex);
        String thumbName = fileName + ".jpg";
        String path = ServerConfig.jldDirPath + "thumb_" + thumbName;
        msg.setLocalThumbnailsPath(path);
        try
        {
            MessageModel.addMessage(mContext, msg);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // The thumbnail is downloaded from the message's location1, while the file itself lives at
        // location.
        FileDownloadUtil.download(mContext, msg, msg.getLocation1(), "thumb_" + thumbName);
        asyncDownloadingHandler(position, msg, progressBar, null);
    }

    /**
     * Every row layout carries the date header and the two lines beside it. They start hidden, and
     * setMessageTime shows them only on the first row of a section.
     */
    private void messageCreateDateInit(View convertView)
    {
        viewHolder.tvCreateDate = (TextView) convertView.findViewById(R.id.tv_message_create_date);
        viewHolder.vCreateDateLeft = convertView.findViewById(R.id.v_message_create_date_left);
        viewHolder.vCreateDateRight = convertView.findViewById(R.id.v_message_create_date_right);

        viewHolder.vCreateDateLeft.setVisibility(View.GONE);
        viewHolder.vCreateDateRight.setVisibility(View.GONE);
        viewHolder.tvCreateDate.setVisibility(View.GONE);
    }

    /**
     * Notice rows for both sides, and cancelled messages of both sides, share this layout and its
     * text and time views.
     */
    private View messageNoticeLabelInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_notice_label_item, null);
        messageCreateDateInit(convertView);
        viewHolder.tv_message_noticelabel = (TextView) convertView.findViewById(R.id.tv_message_noticelabel);
        viewHolder.tv_noticelabel_time = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        return convertView;
    }

    /**
     * My-side init methods also find the avatar, the send-error icon and the time line; the last
     * two stay hidden until the send state and chat type decide.
     */
    private View mySideAudioFileInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_audiofileitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llMySideAudioFileItem = (LinearLayout) convertView.findViewById(R.id.ll_myside_audiofileitem);

        viewHolder.ivMySideAudioFileIcon = (ImageView) convertView.findViewById(R.id.iv_myside_audiofile_icon);
        viewHolder.tvMySideAudioFileTitle = (TextView) convertView.findViewById(R.id.tv_myside_audiofile_title);
        viewHolder.tvMySideAudioFileDescLeft = (TextView) convertView.findViewById(R.id.tv_myside_audiofile_desc_left);
        viewHolder.tvMySideAudioFileDescRight = (TextView) convertView.findViewById(R.id.tv_myside_audiofile_desc_right);
        viewHolder.pbMySideAudioFileTransfer = (ProgressBar) convertView.findViewById(R.id.pb_myside_audiofile_transfer);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);

        return convertView;
    }

    private View mySideImageInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_imageitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llMySideImageItem = (LinearLayout) convertView.findViewById(R.id.ll_myside_imageitem);
        viewHolder.ivMySideImage = (ImageView) convertView.findViewById(R.id.iv_myside_image);
        viewHolder.ivMySideImageOpen = (ImageView) convertView.findViewById(R.id.iv_myside_image_open);
        viewHolder.pbMySideImageTransfer = (ProgressBar) convertView.findViewById(R.id.pb_myside_image_transfer);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * One card layout serves files, group documents, votes, news, notes and the other object types
     * on my side; the binder fills icon, title and content.
     */
    private View mySideObjectInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_objectitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llMySideItem = (LinearLayout) convertView.findViewById(R.id.ll_myside_item);
        viewHolder.tvMySideItemTitle = (TextView) convertView.findViewById(R.id.tv_myside_item_title);
        viewHolder.ivMySideItemIcon = (ImageView) convertView.findViewById(R.id.iv_myside_item_icon);
        viewHolder.tvMySideItemContent = (TextView) convertView.findViewById(R.id.tv_myside_item_content);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
        return convertView;
    }

    private View mySidePinupInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_pinup_item, null);
        messageCreateDateInit(convertView);
        viewHolder.llMySideImageItem = (LinearLayout) convertView.findViewById(R.id.ll_myside_imageitem);
        viewHolder.ivMySidePinup = (ImageView) convertView.findViewById(R.id.iv_myside_pinup);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
        return convertView;

    }

    /**
     * Draws the send state, then attaches the row to a running upload when the status is SENDING
     * or a running download when it is DOWNLOADING. Other states need no transfer binding.
     */
    private void mySideSendStateDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideMessageStatus(model, viewHolder, convertView);

        if (MessageModel.SendStatus.SENDING == model.getSendStatus())
        {
            asyncSendingHandler(position, model, viewHolder, convertView);
        }
        else if (MessageModel.SendStatus.DOWNLOADING == model.getSendStatus())
        {
            asyncDownloadingHandler(position, model, viewHolder);
        }
    }

    private View mySideTextInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_textitem, null);
        messageCreateDateInit(convertView);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideText = (TextView) convertView.findViewById(R.id.tv_myside_text);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
        return convertView;

    }

    private View mySideVoiceInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_myside_voiceitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llMySideVoiceItem = (LinearLayout) convertView.findViewById(R.id.ll_myside_voiceitem);

        viewHolder.ivMySideVoice = (ImageView) convertView.findViewById(R.id.iv_myside_voice);
        viewHolder.ivMySideVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_myside_voice_icon);
        viewHolder.tvMySideVoice = (TextView) convertView.findViewById(R.id.tv_myside_voice);
        viewHolder.iv_myside_icon = (CircleImageView) convertView.findViewById(R.id.iv_myside_icon);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.tvMySideMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);
        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.tvMySideMessageTime.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Cloud files whose title looks like an image path get the image layout, others the file
     * layout. setMySidecloudFileDisplay makes the same title test, so the binder matches the
     * layout the row was built with.
     */
    private View mySidecloudFile(MessageModel msg)
    {
        String objTitle = msg.getObjTitle();
        if (ImageUtil.isImagePath(objTitle))
        {
            return mySideImageInit();
        }
        else
        {
            return sideFileInit();
        }
    }

    final void openDocument(DocumentHtml5 doc, String htmlPath)
    {
        DocumentHtml5.openDocument(mActivity, doc, htmlPath);
    }

    /**
     * Other-side layouts have a sender name line and no send-error icon; the avatar opens the
     * sender's page once bound.
     */
    private View otherSideAudioFileInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_audiofileitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llOtherSideAudioFileItem = (LinearLayout) convertView.findViewById(R.id.ll_otherside_audiofileitem);

        viewHolder.ivOtherSideAudioFileIcon = (ImageView) convertView.findViewById(R.id.iv_otherside_audiofile_icon);
        viewHolder.tvOtherSideAudioFileTitle = (TextView) convertView.findViewById(R.id.tv_otherside_audiofile_title);
        viewHolder.tvOtherSideAudioFileDescLeft = (TextView) convertView.findViewById(R.id.tv_otherside_audiofile_desc_left);
        viewHolder.tvOtherSideAudioFileDescRight = (TextView) convertView.findViewById(R.id.tv_otherside_audiofile_desc_right);
        viewHolder.pbOtherSideAudioFileTransfer = (ProgressBar) convertView.findViewById(R.id.pb_otherside_audiofile_transfer);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);
        return convertView;
    }

    private View otherSideImageInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_imageitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llOtherSideImageItem = (LinearLayout) convertView.findViewById(R.id.ll_otherside_imageitem);

        viewHolder.ivOtherSideImage = (ImageView) convertView.findViewById(R.id.iv_otherside_image);
        viewHolder.ivOtherSideImageOpen = (ImageView) convertView.findViewById(R.id.iv_otherside_image_open);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);

        return convertView;
    }

    private View otherSideObjectInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_objectitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llOtherSideItem = (LinearLayout) convertView.findViewById(R.id.ll_otherside_item);

        viewHolder.tvOtherSideItemTitle = (TextView) convertView.findViewById(R.id.tv_otherside_item_title);
        viewHolder.ivOtherSideItemIcon = (ImageView) convertView.findViewById(R.id.iv_otherside_item_icon);
        viewHolder.tvOtherSideItemContent = (TextView) convertView.findViewById(R.id.tv_otherside_item_content);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);
        return convertView;
    }

    private View otherSidePinupInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_pinup_item, null);
        messageCreateDateInit(convertView);
        viewHolder.llOtherSideImageItem = (LinearLayout) convertView.findViewById(R.id.ll_otherside_imageitem);
        viewHolder.ivOtherSidePinup = (ImageView) convertView.findViewById(R.id.iv_otherside_pinup);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);
        return convertView;

    }

    private View otherSideTextInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_textitem, null);
        messageCreateDateInit(convertView);

        viewHolder.tvOtherSideText = (TextView) convertView.findViewById(R.id.tv_otherside_text);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        return convertView;
    }

    private View otherSideVoiceInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_otherside_voiceitem, null);
        messageCreateDateInit(convertView);
        viewHolder.llOtherSideVoiceItem = (LinearLayout) convertView.findViewById(R.id.ll_otherside_voiceitem);
        viewHolder.ivOtherSideVoice = (ImageView) convertView.findViewById(R.id.iv_otherside_voice);
        viewHolder.ivOtherSideVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_otherside_voice_icon);
        viewHolder.tvOtherSideVoice = (TextView) convertView.findViewById(R.id.tv_otherside_voice);
        viewHolder.ivOtherSideIcon = (CircleImageView) convertView.findViewById(R.id.iv_otherside_icon);
        viewHolder.tvOtherSideName = (TextView) convertView.findViewById(R.id.tv_otherside_name);
        viewHolder.tvOtherSideMessageTime = (TextView) convertView.findViewById(R.id.tv_otherside_message_time);
        return convertView;
    }

    /**
     * Same image-or-file choice as mySidecloudFile, for received cloud files.
     */
    private View otherSidecloudFile(MessageModel msg)
    {
        String objTitle = msg.getObjTitle();
        if (ImageUtil.isImagePath(objTitle))
        {
            return otherSideImageInit();
        }
        else
        {
            return sideFileInit();
        }
    }

    MessageModel messageOfDownloadingImage;
    RoundProgressBar messageOfDownloadingProgressBar;

    /**
     * Records which message and which icon are playing before playback starts, so that row binders
     * and stopPlay reset the right icon. A local copy plays when it exists. Otherwise the audio
     * streams from the download URL built for the owner: the group in group chats, the user
     * otherwise.
     */
    final void playAudio(MessageModel msg, ImageView audioView)
    {
        currentPlayerId = msg.getId();
        currentPlayerIcon = audioView;
        audioView.setBackgroundResource(R.drawable.audio_play);
        if (FileUtils.fileExists(msg.getLocalFilePath()))
        {
            startPlayAudio(msg.getLocalFilePath());
        }
        else
        {
            String ownderId = AppContextAttachForStart.getInstance().getLoginUid();
            if ("qun".equals(chattype))
            {
                ownderId = msg.getConversationId();
            }
            String fileDownloadURL = FileDownloadUtil.getFileDownloadURL(ownderId, msg.getLocation());
            startPlayAudio(fileDownloadURL);
        }
    }

    /**
     * Id of the message playing, or "" after stopping. playAudio sets it before any player is
     * created, so row binders that check the player first read it only after it has been set.
     */
    String currentPlayerId;

    /**
     * Icon view of the row playing. Binders compare views by identity, so after recycling it can
     * belong to a row now showing another message.
     */
    public ImageView currentPlayerIcon;

    /**
     * Opens an incoming read-and-burn message: the server tells whether it may still be read
     * (message_openyhjfmessage: 1 the first time, 0 after). 1 reveals the text and starts its
     * reading time (readGoneDeal), 0 marks it as already read (-2). Failures show their text.
     */
    @SuppressLint("HandlerLeak")
    final void readDeleteCheck(final MessageModel msg, final TextView temp)
    {
        this.readdeletecheckHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                // arg1 of 1 means the call returned and obj holds its integer result; any other
                // arg1 means obj is the exception's message.
                if (message.arg1 != 1)
                {
                    MessageUtils.showToast(mContext, (String) message.obj);
                    return;
                }
                int result = ((Integer) message.obj).intValue();
                if (result == 1)
                {
                    // the reading time is taken before the message is marked as opened (2)
                    int tag = msg.get_readdelete();
                    msg.set_readdelete(2);
                    try
                    {
                        MessageModel.addMessage(mContext, msg);
                    }
                    catch (SQLException e)
                    {
                        LogUtil.logException(e);
                    }
                    notifyDataSetChanged();
                    temp.setText(msg.getMessageContent());
                    temp.setVisibility(View.VISIBLE);
                    MessageAdapter.readGoneDeal(msg, tag);
                }
                else if (result == 0)
                {
                    msg.set_readdelete(-2);
                    try
                    {
                        MessageModel.addMessage(mContext, msg);
                    }
                    catch (SQLException e)
                    {
                        LogUtil.logException(e);
                    }
                }
            }
        };
        // The server call runs on the task executor. The handler made above runs on the thread
        // that called readDeleteCheck, normally the UI thread.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            public void run()
            {
                Message message = Message.obtain();
                try
                {
                    message.obj = Integer.valueOf(ApiClient.readDeleteCheck(mContext, msg.getId()));
                    message.arg1 = 1;
                }
                catch (Exception e)
                {
                    message.obj = e.getMessage();
                    message.arg1 = -1;
                }
                readdeletecheckHandler.sendMessage(message);
            }
        });
    }

    /**
     * Queues a countdown for a read-and-burn message. A record with the message, its id and
     * conversation, a count of 0 and the reading time passed in goes into the app-wide list. The
     * push notifier's handler, when one is registered, then receives message code 6; without a
     * handler the record only waits in the list.
     */
    public static void readGoneDeal(MessageModel messageModel, int readgoneCount)
    {
        MessageReadGone messageReadGone = new MessageReadGone();
        messageReadGone.setMsgid(messageModel.getId());
        messageReadGone.setConversationid(messageModel.getConversationId());
        messageReadGone.setCount(0);
        messageReadGone.setGonetime(readgoneCount);
        messageReadGone.setModel(messageModel);
        if (AppContextAttach.getInstance().getReadGonesreadGones() != null)
        {
            AppContextAttach.getInstance().getReadGonesreadGones().add(messageReadGone);
        }
        else
        {
            AppContextAttach.getInstance().getReadGonesreadGones().clear();
            AppContextAttach.getInstance().getReadGonesreadGones().add(messageReadGone);
        }
        if (PushMessageNotifier.getInstance().getHandler() != null)
        {
            PushMessageNotifier.getInstance().getHandler().obtainMessage(6).sendToTarget();
        }
    }

    /**
     * Spins the status icon of a sending message, 500 ms per turn and repeated 20 times, so at
     * most 21 turns, about 10.5 s, before the end callback decides. Cancelling on success also
     * runs onAnimationEnd, which then finds SENDED, only hides the icon and refreshes.
     */
    private void rotateAnim(final ImageView iv_queue_icon, final MessageModel msg)
    {
        iv_queue_icon.setVisibility(View.VISIBLE);
        RotateAnimation r1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r1.setDuration(500);
        r1.setRepeatCount(20);
        iv_queue_icon.startAnimation(r1);
        r1.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Text and cloud-file messages show the sync icon and ask the push service to
                // send its queue (8); other types hide the view at once.
                if (MessageType.Text.equals(msg.getType()) || MessageType.CloudFile.equals(msg.getType()))
                {
                    // The push notifier's handler, when registered, receives message code 8 at the
                    // start of the spin.
                    iv_queue_icon.setBackgroundResource(android.R.drawable.ic_popup_sync);
                    if (PushMessageNotifier.getInstance().getHandler() != null)
                    {
                        PushMessageNotifier.getInstance().getHandler().obtainMessage(8).sendToTarget();
                    }
                }
                else
                {
                    iv_queue_icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // Each turn looks at the stored row: once it is sent, the icon stops.
                try
                {
                    MessageModel model = MessageModel.quaryByMid(mContext, msg.getId());
                    if (model != null && MessageModel.SendStatus.SENDED == model.getSendStatus())
                    {
                        msg.setSendStatus(MessageModel.SendStatus.SENDED);
                        animation.cancel();
                        iv_queue_icon.setVisibility(View.GONE);
                    }
                }
                catch (SQLException e)
                {
                    LogUtil.logException(e);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Still not sent when the turns are over: the message failed, and offers resending.
                if (MessageModel.SendStatus.SENDED == msg.getSendStatus())
                {
                    iv_queue_icon.setVisibility(View.GONE);
                }
                else
                {
                    msg.setSendStatus(MessageModel.SendStatus.SENDERROR);
                    try
                    {
                        MessageModel.addMessage(mContext, msg);
                    }
                    catch (Exception e)
                    {
                        LogUtil.logException(e);
                    }
                }
                MessageAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills a file row. The preview box is sized to 16:9 of the screen width and gets the icon or
     * thumbnail, then the tap and long-press actions, the name, the sender and the destroy notice.
     * It also applies the destroy time: a past time clears the location, after which the row shows
     * the removed-file icon and taps do nothing.
     */
    private void setFileContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.messageFileItem.setVisibility(View.VISIBLE);
        setFileImage(model, viewHolder);
        bindOpenFileEvent(model, viewHolder, position);
        String minutes = model.getLimitminutes();
        if (viewHolder.messageFileDestroyTime != null)
        {
            if (CommonUtils.isBlank(minutes))
            {
                viewHolder.messageFileDestroyTime.setVisibility(View.GONE);
            }
            else
            {
                // The notice shows the destroy time without its last three characters, e.g. a
                // 19-character time shows its first 16. Values of 3 characters or fewer hide the
                // notice.
                int len = minutes.length();
                if (len > 3)
                {
                    viewHolder.messageFileDestroyTime.setText("该文档将于" + minutes.substring(0, len - 3) + "销毁");
                    viewHolder.messageFileDestroyTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.messageFileDestroyTime.setVisibility(View.GONE);
                }

            }
        }

        viewHolder.messageFileName.setText(model.getObjTitle());
        viewHolder.messageFileFrom.setText("来自:" + model.getCreatorName());

        // A value that parses as an int skips the expiry test. Any other text, including a
        // timestamp, reaches the catch, where it is compared as a string with the current time;
        // blank values are left alone.
        try
        {
            Integer.parseInt(minutes);
        }
        catch (Exception e)
        {
            if (!"".equals(model.getLocation()) && !CommonUtils.isBlank(minutes))
            {
                // String order matches time order only when both sides use the same fixed-width
                // format; the destroy time has passed once the current time sorts later.
                if (AppContextAttach.getInstance().getNowTime().compareTo(minutes) > 0)
                {
                    model.setLocation("");
                    try
                    {
                        MessageModel.addMessage(mContext, model);
                        MessageAdapter.this.notifyDataSetChanged();
                    }
                    catch (Exception ex)
                    {
                        LogUtil.logException(ex);
                    }
                }
            }
        }
    }

    /**
     * Sets the preview box height (16:9 of the screen width) and then the icon. Rows whose layout
     * has no preview image keep their size and icon.
     */
    private void setFileImage(MessageModel model, ViewHolder viewHolder)
    {
        if (viewHolder.messageFileImage != null)
        {
            ViewGroup.LayoutParams fileItemWrapper = viewHolder.messageFileItem.getLayoutParams();

            int height = getFileContentImageHeight();

            fileItemWrapper.height = height;

            viewHolder.messageFileItem.setLayoutParams(fileItemWrapper);

            setFileImage(model, viewHolder.messageFileImage);
        }
    }

    /**
     * Gives the picture view the bitmap's pixel size. The view's layout parameters must be
     * RelativeLayout ones, or the cast throws. A null bitmap leaves the size as it was.
     */
    private void setImageViewSize(ImageView imageView, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            LogUtil.logError("setImageViewSize : " + width + " -- " + height);
            lp.width = width;
            lp.height = height;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Decodes the whole file at full size only to learn its dimensions.
     */
    private void setImageViewSize(ImageView imageView, String path)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        LogUtil.logError("setImageViewSize 1  : " + bitmap.getWidth() + " -- " + bitmap.getHeight());
        setImageViewSize(imageView, bitmap);
    }

    /**
     * Gives a row picture the size of the bitmap that was loaded into it.
     */
    final void adjustImageView(ImageView imageView, Bitmap bitmap)
    {
        setImageViewSize(imageView, bitmap);
    }

    /**
     * Sender names appear only on other users' messages in group chats. Everywhere else the name
     * is emptied and hidden, because a recycled row may still carry a previous message's name.
     */
    private void setMessageName(MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        if (currentUserId.equals(msg.getCreator()) || !"qun".equals(chattype))
        {
            viewHolder.tvOtherSideName.setText("");
            viewHolder.tvOtherSideName.setVisibility(View.GONE);

        }
        else
        {
            viewHolder.tvOtherSideName.setText(msg.getCreatorName());
            viewHolder.tvOtherSideName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the status drawing by author. The other-side status method draws nothing, so only
     * my-side rows change here.
     */
    final void setMessageStatus(MessageModel model, ViewHolder viewHolder, View convertView)
    {
        if (currentUserId.equals(model.getCreator()))
        {
            setMySideMessageStatus(model, viewHolder, convertView);
        }
        else
        {
            setOtherSideMessageStatus(model, viewHolder, convertView);
        }
    }

    /**
     * Member-change messages use the date line to show their own text. Every other row shows the
     * header only on the first position of its section, found by scanning from the top, e.g. with
     * sections 3, 3, 4 at positions 0 to 2, rows 0 and 2 get a header.
     */
    private void setMessageTime(int position, MessageModel model, ViewHolder viewHolder, View convertView)
    {
        if (MessageType.MemberChange.equals(model.getType()))
        {
            viewHolder.tvCreateDate.setText(model.getMessageContent());
            viewHolder.tvCreateDate.setVisibility(View.VISIBLE);
        }
        else
        {
            if (position == getPositionForSection(getSectionForPosition(position)))
            {
                viewHolder.tvCreateDate.setVisibility(View.VISIBLE);
                viewHolder.vCreateDateLeft.setVisibility(View.VISIBLE);
                viewHolder.vCreateDateRight.setVisibility(View.VISIBLE);
                viewHolder.tvCreateDate.setText(model.getDateFormat());
            }
            else
            {
                viewHolder.tvCreateDate.setVisibility(View.GONE);
                viewHolder.vCreateDateLeft.setVisibility(View.GONE);
                viewHolder.vCreateDateRight.setVisibility(View.GONE);
            }
        }
    }

    final void setMessageURL(TextView textview, String message, String text_color)
    {
        if (isURL(message))
        {
            urlbool = true;
            midbool = true;

            int number = 0;
            int strl = message.length();
            last:
            for (int i = 0; i < strl; i++)
            {

                char schar = message.charAt(i);

                // Codes 35 to 122 run from '#' to 'z', so a space, a double quote, '{' or any
                // non-ASCII character ends the link.
                if (schar >= 35 && schar <= 122)
                {
                    number = number + 1;

                }
                else
                {
                    break last;
                }

            }
            // The link part and the rest are escaped separately, so a '<' or '&' in either shows
            // as text and not as markup.
            String linkText = TextUtils.htmlEncode(message.substring(0, number));
            String restText = TextUtils.htmlEncode(message.substring(number));
            if ("normal".equals(text_color))
            {
                if (textview.getId() == R.id.tv_otherside_text)
                {
                    String urltext = "<u><font color=#1cc09f>"
                            + linkText
                            + "</font></u>" + restText;
                    textview.setText(Html.fromHtml(urltext));
                }
                else
                {

                    String urltext = "<u><font color=#ffef9f>"
                            + linkText
                            + "</font></u>" + restText;
                    textview.setText(Html.fromHtml(urltext));
                }
            }
            else
            {
                if (textview.getId() == R.id.tv_otherside_text)
                {
                    String urltext = "<u><font color=#189b7b>"
                            + linkText
                            + "</font></u>" + restText;
                    textview.setText(Html.fromHtml(urltext));

                }
                else
                {

                    String urltext = "<u><font color=#ffd77d>"
                            + linkText
                            + "</font></u>" + restText;
                    textview.setText(Html.fromHtml(urltext));
                }

            }
            // The whole message is kept as the middle part for this case.
            middle = message;

        }
        else
        {
            int i = message.indexOf("http://");
            if (i < 0)
            {
                i = message.indexOf("www.");
            }
            if (i >= 0)
            {

                int number = i;
                int strl = message.length();
                last:
                for (int k = number; k < strl; k++)
                {

                    char schar = message.charAt(k);

                    if (schar >= 35 && schar <= 122)
                    {
                        number = number + 1;

                    }
                    else
                    {
                        break last;
                    }

                }
                urlbool = true;

                if (number > i)
                {

                    midbool = true;
                    int count = i;

                    first = message.substring(0, count);

                    middle = message.substring(count, number);

                    third = message.substring(number);
                }
                else
                {
                    midbool = false;
                    int count = i;

                    first = message.substring(0, count);

                    third = message.substring(count);

                }
                String firstText = TextUtils.htmlEncode(first);
                String middleText = midbool ? TextUtils.htmlEncode(middle) : "";
                String thirdText = TextUtils.htmlEncode(third);
                String urltext = "";
                if (midbool)
                {
                    if ("normal".equals(text_color))
                    {
                        if (textview.getId() == R.id.tv_otherside_text)
                        {
                            urltext = "<font color=#101010>" + firstText + "</font> <u><font color=#1cc09f>" + middleText + "</font></u><font color=colorvalue>"
                                    + thirdText + "</font> ";
                        }
                        else
                        {
                            urltext = "<font color=#ffffff>" + firstText + "</font> <u><font color=#ffef9f>" + middleText + "</font></u><font color=colorvalue>"
                                    + thirdText + "</font> ";
                        }
                    }
                    else
                    {
                        if (textview.getId() == R.id.tv_otherside_text)
                        {
                            urltext = "<font color=#101010>" + firstText + "</font> <u><font color=#189b7b>" + middleText + "</font></u><font color=colorvalue>"
                                    + thirdText + "</font> ";
                        }
                        else
                        {
                            urltext = "<font color=#ffffff>" + firstText + "</font> <u><font color=#ffd77d>" + middleText + "</font></u><font color=colorvalue>"
                                    + thirdText + "</font> ";
                        }
                    }
                }
                else
                {
                    if ("normal".equals(text_color))
                    {
                        if (textview.getId() == R.id.tv_otherside_text)
                        {
                            urltext = "<font color=#101010>" + firstText + "</font> <u><font color=#1cc09f>" + thirdText + "</font></u>";
                        }
                        else
                        {
                            urltext = "<font color=#ffffff>" + firstText + "</font> <u><font color=#ffef9f>" + thirdText + "</font></u>";
                        }
                    }
                    else
                    {
                        if (textview.getId() == R.id.tv_otherside_text)
                        {
                            urltext = "<font color=#101010>" + firstText + "</font> <u><font color=#189b7b>" + thirdText + "</font></u>";
                        }
                        else
                        {
                            urltext = "<font color=#ffffff>" + firstText + "</font> <u><font color=#ffd77d>" + thirdText + "</font></u>";
                        }

                    }
                }

                textview.setText(Html.fromHtml(urltext));
            }
            else
            {
                urlbool = false;
                // Plain text gets an explicit colour for its side, because a recycled bubble may
                // keep a colour set for an earlier message.
                EmojiUtil.setEmojiText(mContext, null, textview, message, EmojiUtil.getEmojiSize(mContext, EmojiUtil.thumbSmall));
                if (textview.getId() == R.id.tv_otherside_text)
                {
                    textview.setTextColor(Color.parseColor("#101010"));
                }
                else
                {
                    textview.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }

    }

    /**
     * Shows the playing picture only on the row whose message is playing, and the idle icon on
     * every other audio row, because recycled rows may carry the playing picture. The long press
     * opens the take-back popup.
     */
    private void setMySideAudioContent(final MessageModel model, ViewHolder viewHolder, View convertView)
    {
        viewHolder.llMySideAudioFileItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySideAudioFileIcon.setVisibility(View.VISIBLE);
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            if (!currentPlayerId.equals(model.getId()))
            {
                viewHolder.ivMySideAudioFileIcon.setBackgroundResource(R.drawable.audio_play_icon);
            }
            else
            {
                viewHolder.ivMySideAudioFileIcon.setBackgroundResource(R.drawable.audio_play);
            }
        }
        else
        {
            viewHolder.ivMySideAudioFileIcon.setBackgroundResource(R.drawable.audio_play_icon);
        }
        viewHolder.tvMySideAudioFileTitle.setText(model.getObjTitle());
        viewHolder.tvMySideAudioFileDescLeft.setText(model.getObjDesc());
        bindOpenAudioEvent(model, viewHolder);
        viewHolder.llMySideAudioFileItem.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发语音");
                initPopuptWindow_MsgBack(model, v);
                mActivity.setCurrentPopWindow(popupWindow);

                return true;
            }
        });
    }

    private void setMySideAudioDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideAudioContent(model, viewHolder, convertView);
    }

    private void setMySideCommentDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setQunFileComment(position, model, viewHolder, convertView);
    }

    /**
     * Common part of every my-side row: the date header, then the avatar and time line when the
     * layout has an avatar, else the file layout's time line, then the send state and any transfer
     * binding.
     */
    private void setMySideCommonInfo(final int position, final MessageModel msg, final ViewHolder viewHolder, final View convertView)
    {
        setMessageTime(position, msg, viewHolder, convertView);

        if (viewHolder.iv_myside_icon != null)
        {
            setMysideMessageIcon(msg, viewHolder, convertView);
            setMySideMessageTimeInfo(msg, viewHolder, convertView);
        }
        else
        {
            setMySideFileMessageTimeInfo(msg, viewHolder, convertView);
        }
        mySideSendStateDisplay(position, msg, viewHolder, convertView);
    }

    private void setMySideFileContent(MessageModel model, ViewHolder holder, View convertView, int position)
    {
        setFileContent(model, holder, convertView, position);
    }

    private void setMySideFileDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideFileContent(model, viewHolder, convertView, position);
    }

    /**
     * File rows show the time cut from the end of the creation date, e.g. a date ending in
     * "13:45:20" gives "13:45". Direct chats put a read mark in front when the state is "readed".
     * Group chats put a label in front and open the document's record screen on tap. Other chats
     * hide the line.
     */
    private void setMySideFileMessageTimeInfo(final MessageModel msg, ViewHolder holder, View convertView)
    {
        String status = "";
        String text = "";
        if (holder.fileMessageTime != null)
        {
            if ("p2p".equals(chattype))
            {
                if (msg.getCreateDate() != null && msg.getCreateDate().length() > 8)
                {
                    status = "readed".equals(msg.getState()) ? "已读\n" : "";
                    text = msg.getCreateDate();
                    // The last 8 characters are "HH:mm:ss"; dropping the last 3 leaves "HH:mm".
                    text = text.subSequence(text.length() - 8, text.length() - 3).toString();
                    text = status + text;
                    holder.fileMessageTime.setText(text);
                    holder.fileMessageTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.fileMessageTime.setText("");
                    holder.fileMessageTime.setVisibility(View.GONE);
                }
                holder.fileMessageTime.setTextColor(Color.parseColor("#999999"));
            }
            else if ("qun".equals(chattype))
            {
                if (msg.getCreateDate() != null && msg.getCreateDate().length() > 8)
                {
                    status = "查看";
                    text = msg.getCreateDate();
                    text = text.subSequence(text.length() - 8, text.length() - 3).toString();
                    text = status + "\n" + text;
                    holder.fileMessageTime.setText(text);
                    holder.fileMessageTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.fileMessageTime.setText("");
                    holder.fileMessageTime.setVisibility(View.GONE);
                }
                holder.fileMessageTime.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent recordIntent = new Intent(mContext, QunDocRecordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", msg.getId());
                        bundle.putString("qunid", msg.getConversationId());
                        bundle.putString("qundoctitle", msg.getObjTitle());
                        bundle.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
                        recordIntent.putExtras(bundle);
                        mContext.startActivity(recordIntent);
                    }
                });
                holder.fileMessageTime.setTextColor(Color.parseColor("#1cc09f"));
            }
            else
            {
                holder.fileMessageTime.setTextColor(Color.parseColor("#999999"));
                holder.fileMessageTime.setText("");
                holder.fileMessageTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A read-and-burn value of 1 turns the picture into the cover for good: the value becomes -1
     * and all paths are emptied, stored and redrawn. Values -1 and -2 keep the cover and remove
     * the tap. Anything else shows the local thumbnail when it exists, else the server copy, and
     * binds the tap.
     */
    private void setMySideImageContent(final MessageModel model, final ViewHolder viewHolder, final View convertView, int position)
    {
        viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySideImage.setVisibility(View.VISIBLE);

        if (model.get_readdelete() == 1)
        {
            viewHolder.ivMySideImage.setImageResource(R.drawable.read_delete_cover);
            model.set_readdelete(-1);
            model.setLocalThumbnailsPath("");
            model.setLocation1("");
            model.setLocalFilePath("");
            model.setLocation("");
            try
            {
                MessageModel.addMessage(mContext, model);
                MessageAdapter.this.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            viewHolder.ivMySideImage.setOnClickListener(null);
        }
        else if (model.get_readdelete() == -1)
        {
            viewHolder.ivMySideImage.setImageResource(R.drawable.read_delete_cover);
            viewHolder.ivMySideImage.setOnClickListener(null);
        }
        else if (model.get_readdelete() == -2)
        {
            viewHolder.ivMySideImage.setImageResource(R.drawable.read_delete_cover);
            viewHolder.ivMySideImage.setOnClickListener(null);
        }
        else
        {

            if (FileUtils.fileExists(model.getLocalThumbnailsPath()))
            {
                ImageLoaderManager.getInstance().displayWithLoading("file://" + model.getLocalThumbnailsPath(), viewHolder.ivMySideImage, R.drawable.bg_square_background);
            }
            else
            {
                String path = FileOpener.buildFileUrl(currentUserId, model.getLocation1());
                ImageLoaderManager.getInstance().displayWithLoading(path, viewHolder.ivMySideImage, R.drawable.bg_square_background);
            }

            bindOpenImageEvent(model, viewHolder);
        }
    }

    private void setMySideImageDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {

        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideImageContent(model, viewHolder, convertView, position);
    }

    /**
     * Message that popups and forward act on. showTextPopup and initPopuptWindow_MsgBack set it,
     * initPopuptWindow reads its author, and forward captures it when it starts.
     */
    MessageModel modeltemp;

    /**
     * Builds the card of a my-side object message. It starts any transfer binding and picks the
     * icon and the intent a tap starts; for some types it also rewrites the title or description
     * on the model itself. Types not listed leave isObject false, so the card keeps what the
     * layout or a recycled row showed. News cards load their icon from an image URL; the others
     * use a fixed icon.
     */
    private void setMySideMessageObjectContent(final MessageModel msg, final ViewHolder viewHolder, final View convertView, final int position)
    {
        if (MessageModel.SendStatus.SENDING == msg.getSendStatus())
        {
            asyncSendingHandler(position, msg, viewHolder, convertView);
        }
        else if (MessageModel.SendStatus.DOWNLOADING == msg.getSendStatus())
        {
            asyncDownloadingHandler(position, msg, viewHolder);
        }
        Boolean isObject = false;
        int ivImageResouse = -1;
        Intent intent = null;
        if (MessageType.QunDoc.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.folder;
            isObject = true;
            intent = new Intent(mContext, QunDocRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            bundle.putString("qunid", mActivity._othersideid);
            bundle.putString("qundoctitle", msg.getObjTitle());
            bundle.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
            intent.putExtras(bundle);
            // The bundle above reads the title before it is overwritten on the model, so this
            // replacement has to stay after it.
            msg.setObjTitle("您邀请大家加入wiki协作");
        }
        else if (MessageType.ShareQunDoc.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.folder;
            intent = new Intent(mContext, QunDocRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            bundle.putString("qunid", mActivity._othersideid);
            bundle.putString("qundoctitle", msg.getObjTitle());
            bundle.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
            bundle.putString("mode", "preview");
            intent.putExtras(bundle);
            msg.setObjTitle("您给大家分享了一份wiki协作,供大家浏览");
            isObject = true;
        }
        else if (MessageType.Vote.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.vote;
            isObject = true;
            Intent vintent = new Intent(mContext, VoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("voteid", msg.getLocation());
            vintent.putExtras(bundle);
            intent = vintent;
        }
        else if (MessageType.News.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.news_icon;
            isObject = true;
            intent = new Intent(mContext, NewsArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);
        }
        else if (MessageType.CalendarEvent.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.calendar;
            isObject = true;
            intent = new Intent(mContext, CalendarEventActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);
        }
        else if (MessageType.Notes.equals(msg.getType()))
        {
            isObject = true;
            msg.getLocation().split("\\|");
            ivImageResouse = R.drawable.note_icon1;
            intent = new Intent(mContext, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);
        }
        else if (MessageType.ThreedFile.equals(msg.getType().toLowerCase()))
        {
            try
            {
                // A numeric size in bytes becomes readable text. A value that is already formatted
                // fails to parse and stays, so binding the same model twice is harmless.
                msg.setObjDesc(FileUtils.formatSize(Long.parseLong(msg.getObjDesc())));
            }
            catch (Exception e)
            {
            }
            ivImageResouse = R.drawable.threed_file_icon;
            isObject = true;
            intent = new Intent(mContext, SolidViewActivity.class);
            Bundle bundle = new Bundle();
            // The viewer URL carries the conversation, the file id, the login user and the
            // URI-encoded title as query parameters.
            bundle.putString("url", ServerConfig.editorUrl + "?qid=" + msg.getConversationId() + "&fid=" + msg.getLocation() + "&uid=" + LoginUtil.getLoginUid2() + "&name=" + Uri.encode(msg.getObjTitle()));
            bundle.putString("type", MessageType.ThreedFile);
            intent.putExtras(bundle);
        }
        else if (MessageType.DoctorFile.equals(msg.getType().toLowerCase()))
        {
            msg.setObjDesc("医疗文档");
            ivImageResouse = R.drawable.dicom_file_icon;
            isObject = true;
            intent = new Intent(mContext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", ServerConfig.dicomViewerUrl + "?qid=" + msg.getConversationId() + "&fid=" + msg.getLocation() + "&uid=" + LoginUtil.getLoginUid2() + "&name=" + Uri.encode(msg.getObjTitle()));
            intent.putExtras(bundle);
        }
        else if (MessageType.PureFile.equals(msg.getType().toLowerCase()))
        {
            ivImageResouse = R.drawable.folder_icon;
            isObject = true;
            intent = new Intent(mContext, RemoteFileViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qunid", msg.getConversationId());
            Qun q = null;
            try
            {
                q = Qun.query(mContext, msg.getConversationId());
            }
            catch (Exception e)
            {
                LogUtil.logException(e);
            }
            // When the group is not stored locally or the lookup fails, the file screen receives
            // an empty group name.
            if (q != null)
            {
                bundle.putString("qunname", q.getName());
            }
            else
            {
                bundle.putString("qunname", "");
            }
            bundle.putString("fid", msg.getLocation());
            bundle.putString("fname", msg.getObjTitle());
            bundle.putString("fsize", msg.getObjDesc());
            bundle.putString("chattype", chattype);
            bundle.putString("creator", msg.getCreator());
            bundle.putString("localfilepath", msg.getLocalFilePath());
            intent.putExtras(bundle);
            String creatorName = msg.getCreatorName();
            String createDate = msg.getCreateDate();
            String fileCount = "0";
            String fileSize = msg.getObjDesc();
            String fileinfo = creatorName + ";" + createDate + ";" + fileCount + ";" + fileSize + ";";
            AppContextAttach.getInstance().setCommentFileInfo(msg.getObjTitle(), fileinfo);
        }

        if (isObject)
        {
            if (MessageType.News.equals(msg.getType()))
            {
                setMySideObjectContent(msg, viewHolder, convertView, position, intent);
            }
            else
            {
                setMySideObjectContent(msg, viewHolder, convertView, position, ivImageResouse, intent);
            }
        }
    }

    /**
     * A send error shows the resend icon, and tapping it resends and redraws. A text being sent
     * spins the icon through rotateAnim. Other kinds being sent hide it, since their progress bar
     * shows instead. Other states hide it and remove the tap, so a recycled icon cannot resend an
     * earlier message.
     */
    private void setMySideMessageStatus(final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        if (viewHolder.ivMySideSendingError != null)
        {
            if (MessageModel.SendStatus.SENDERROR == model.getSendStatus())
            {
                viewHolder.ivMySideSendingError.setBackgroundResource(R.drawable.resend_icon);
                viewHolder.ivMySideSendingError.setVisibility(View.VISIBLE);
                viewHolder.ivMySideSendingError.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mActivity.resendMessage(model, viewHolder.ivMySideSendingError);
                        MessageAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            else if (MessageModel.SendStatus.SENDING == model.getSendStatus())
            {
                if (MessageType.Text.equals(model.getType()))
                {
                    viewHolder.ivMySideSendingError.setVisibility(View.VISIBLE);
                    rotateAnim(viewHolder.ivMySideSendingError, model);
                }
                else
                {
                    viewHolder.ivMySideSendingError.setVisibility(View.GONE);
                }

            }
            else
            {
                viewHolder.ivMySideSendingError.setVisibility(View.GONE);
                viewHolder.ivMySideSendingError.setOnClickListener(null);
            }
        }
    }

    /**
     * Same time rules as the file time line. In group chats a tap instead asks the activity to
     * show who has read the message.
     */
    private void setMySideMessageTimeInfo(final MessageModel msg, ViewHolder holder, View convertView)
    {
        String status = "";
        String text = "";
        if (holder.tvMySideMessageTime != null)
        {
            if ("p2p".equals(chattype))
            {
                if (msg.getCreateDate() != null && msg.getCreateDate().length() > 8)
                {
                    status = "readed".equals(msg.getState()) ? "已读\n" : "";
                    text = msg.getCreateDate();
                    text = text.subSequence(text.length() - 8, text.length() - 3).toString();
                    text = status + text;
                    holder.tvMySideMessageTime.setText(text);
                    holder.tvMySideMessageTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tvMySideMessageTime.setText("");
                    holder.tvMySideMessageTime.setVisibility(View.GONE);
                }
                holder.tvMySideMessageTime.setTextColor(Color.parseColor("#999999"));
            }
            else if ("qun".equals(chattype))
            {
                if (msg.getCreateDate() != null && msg.getCreateDate().length() > 8)
                {
                    status = "查看";
                    text = msg.getCreateDate();
                    text = text.subSequence(text.length() - 8, text.length() - 3).toString();
                    text = status + "\n" + text;
                    holder.tvMySideMessageTime.setText(text);
                    holder.tvMySideMessageTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tvMySideMessageTime.setText("");
                    holder.tvMySideMessageTime.setVisibility(View.GONE);
                }
                holder.tvMySideMessageTime.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mActivity.showReadedSituation("3", null, msg);
                    }
                });
                holder.tvMySideMessageTime.setTextColor(Color.parseColor("#1cc09f"));
            }
            else
            {
                holder.tvMySideMessageTime.setTextColor(Color.parseColor("#999999"));
                holder.tvMySideMessageTime.setText("");
                holder.tvMySideMessageTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain files show their name in the content line and shrink the hidden title to 10 px. Other
     * types show the title and their description. The tap and long press are bound last.
     */
    private void setMySideObjectContent(MessageModel model, ViewHolder viewHolder, View convertView, int position, int objContentIconResource, Intent objContentIntent)
    {
        viewHolder.llMySideItem.setTag("");
        viewHolder.llMySideItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySideItemIcon.setVisibility(View.VISIBLE);

        viewHolder.llMySideItem.setBackgroundResource(R.drawable.message_myside_item_bg);
        viewHolder.ivMySideItemIcon.setBackgroundResource(objContentIconResource);

        if (MessageType.PureFile.equals(model.getType()))
        {
            viewHolder.tvMySideItemTitle.setText("");
            viewHolder.tvMySideItemTitle.setHeight(10);
            viewHolder.tvMySideItemTitle.setVisibility(View.INVISIBLE);

        }
        else
        {
            viewHolder.tvMySideItemTitle.setText(model.getObjTitle());
            viewHolder.tvMySideItemTitle.setVisibility(View.VISIBLE);
        }

        if (MessageType.PureFile.equals(model.getType()))
        {
            viewHolder.tvMySideItemContent.setText(model.getObjTitle());
        }
        else
        {
            viewHolder.tvMySideItemContent.setText(model.getObjDesc());
        }


        bindOpenObjectEvent(model, viewHolder, position, objContentIntent);
    }

    /**
     * News cards show the fixed news icon when there is no image URL, else clear it so the loaded
     * picture shows, with the news icon as placeholder. The description is rendered as HTML.
     */
    private void setMySideObjectContent(MessageModel model, ViewHolder viewHolder, View convertView, int position, Intent objContentIntent)
    {
        viewHolder.llMySideItem.setTag("");
        viewHolder.llMySideItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySideItemIcon.setVisibility(View.VISIBLE);

        viewHolder.llMySideItem.setBackgroundResource(R.drawable.message_myside_item_bg);
        if (CommonUtils.isBlank(model.getLocation1()))
        {
            viewHolder.ivMySideItemIcon.setBackgroundResource(R.drawable.news_icon);
        }
        else
        {
            viewHolder.ivMySideItemIcon.setBackgroundResource(0);
        }
        ImageLoaderManager.getInstance().displayWithLoading(model.getLocation1(), viewHolder.ivMySideItemIcon, R.drawable.news_icon);
        viewHolder.tvMySideItemTitle.setText(model.getObjTitle());

        viewHolder.tvMySideItemContent.setText(Html.fromHtml(model.getObjDesc()));

        bindOpenObjectEvent(model, viewHolder, position, objContentIntent);
    }

    private void setMySideObjectDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideMessageObjectContent(model, viewHolder, convertView, position);
    }

    /**
     * The sticker number is read from characters 7 to 9 of the content and counts from 1, e.g.
     * "012" selects emojiResIds[11]. Short content, a non-number or an out-of-range number clears
     * the image instead of failing the row.
     */
    private void setMySidePinupContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySidePinup.setVisibility(View.VISIBLE);

        String messageContent = model.getMessageContent();
        int pinupIndex;
        try
        {
            pinupIndex = Integer.parseInt(messageContent.substring(7, 10));
            viewHolder.ivMySidePinup.setBackgroundResource(PinupConstants.emojiResIds[pinupIndex - 1]);
        }
        catch (Exception ex)
        {
            viewHolder.ivMySidePinup.setBackgroundResource(0);
        }
    }

    private void setMySidePinupDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySidePinupContent(model, viewHolder, convertView, position);
    }

    /**
     * Read-and-burn states as for pictures. A value of 1 becomes -1 with the text emptied and
     * stored. -1 and -2 show the cover. Other values render the text with its links on the normal
     * background.
     */
    private void setMySideTextContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        bindShowContextMenuEvent(model, viewHolder, convertView, position);
        bindOpenURLEvent(model, viewHolder);
        if (model.get_readdelete() == 1)
        {
            viewHolder.tvMySideText.setText("");
            viewHolder.tvMySideText.setBackgroundResource(R.drawable.read_delete_cover);
            model.set_readdelete(-1);
            model.setMessageContent("");
            try
            {
                MessageModel.addMessage(mContext, model);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (model.get_readdelete() == -1)
        {
            viewHolder.tvMySideText.setText("");
            viewHolder.tvMySideText.setBackgroundResource(R.drawable.read_delete_cover);
        }
        else if (model.get_readdelete() == -2)
        {
            viewHolder.tvMySideText.setText("");
            viewHolder.tvMySideText.setBackgroundResource(R.drawable.read_delete_cover);
        }
        else
        {
            viewHolder.tvMySideText.setBackgroundResource(R.drawable.message_myside_item_bg);
            setMessageURL(viewHolder.tvMySideText, model.getMessageContent(), "normal");
        }
        viewHolder.tvMySideText.setVisibility(View.VISIBLE);
    }

    private void setMySideTextDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideTextContent(model, viewHolder, convertView, position);
    }

    /**
     * With a local thumbnail, the view takes the thumbnail's pixel size and a tap plays the video.
     * Without one, the server thumbnail is loaded and sized by the loading listener, and the tap
     * goes through the picture handler. The play mark and the long-press take-back popup are set
     * in both cases.
     */
    private void setMySideVideoContent(final MessageModel msg, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.llMySideImageItem.setVisibility(View.VISIBLE);
        viewHolder.ivMySideImage.setVisibility(View.VISIBLE);
        if (FileUtils.fileExists(msg.getLocalThumbnailsPath()))
        {
            setImageViewSize(viewHolder.ivMySideImage, msg.getLocalThumbnailsPath());
            ImageLoaderManager.getInstance().displayWithLoading("file://" + msg.getLocalThumbnailsPath(), viewHolder.ivMySideImage, 0);
            viewHolder.ivMySideImageOpen.setVisibility(View.VISIBLE);
            viewHolder.ivMySideImageOpen.setBackgroundResource(R.drawable.play_big);
            bindOpenVideoEvent(msg, viewHolder);
        }
        else
        {
            String path = FileOpener.buildFileUrl(currentUserId, msg.getLocation1());

            ImageLoaderManager.getInstance().loadImageCached(path, new AdapterImageLoadingListener(this, viewHolder.ivMySideImage), Image_Round, R.drawable.bg_square_background);
            bindOpenImageEvent(msg, viewHolder);
            viewHolder.ivMySideImageOpen.setVisibility(View.VISIBLE);
            viewHolder.ivMySideImageOpen.setBackgroundResource(R.drawable.play_big);
        }
        viewHolder.ivMySideImage.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发视频");
                initPopuptWindow_MsgBack(msg, v);
                mActivity.setCurrentPopWindow(popupWindow);
                return true;
            }
        });
    }

    private void setMySideVideoDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideVideoContent(model, viewHolder, convertView, position);
    }

    private void setMySideVoiceContent(final MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.ivMySideVoiceIcon.setTag(model);
        viewHolder.ivMySideVoiceIcon.setOnClickListener(new PlayVoiceOnClick(this));
        viewHolder.ivMySideVoiceIcon.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mActivity.chatBottomSendObject.mServiceCallbacks.deleteTitleName("转发语音");
                initPopuptWindow_MsgBack(model, v);
                mActivity.setCurrentPopWindow(popupWindow);
                return true;
            }
        });
    }

    private void setMySideVoiceDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMySideCommonInfo(position, model, viewHolder, convertView);
        setMySideVoiceContent(model, viewHolder, convertView, position);
    }

    private void setMySidecloudFileDisplay(int position, MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        String objTitle = msg.getObjTitle();
        if (ImageUtil.isImagePath(objTitle))
        {
            setMySideImageDisplay(position, msg, viewHolder, convertView);
        }
        else
        {
            setMySideFileDisplay(position, msg, viewHolder, convertView);
        }
    }

    /**
     * Loads the current user's avatar, with a placeholder until it arrives. A tap opens the
     * author's page; a failure there is only logged.
     */
    private void setMysideMessageIcon(MessageModel model, ViewHolder viewHolder, View convertView)
    {
        final MessageModel mm = model;
        ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(currentUserId), viewHolder.iv_myside_icon, R.drawable.person1);
        viewHolder.iv_myside_icon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // the author's page; a failure is only logged
                try
                {
                    Intent intent = new Intent(mContext, MyPageActivity.class);
                    intent.putExtra("uid", mm.getCreator());
                    intent.putExtra("userName", mm.getCreatorName());
                    mActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    LogUtil.logException(e);
                }
            }
        });
    }

    /**
     * The time is cut from the end of the creation date as in the time lines, e.g. a date ending
     * in "13:45:20" gives "13:45". Dates of 8 characters or fewer show no time.
     */
    private void setNoticeLabelContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.tv_message_noticelabel.setText(model.getMessageContent());

        String createDate = model.getCreateDate();
        String time = "";
        if (createDate.length() > 8)
        {
            time = createDate.substring(createDate.length() - 8, createDate.length() - 3);
            viewHolder.tv_noticelabel_time.setText(time);
        }
        else
        {
            viewHolder.tv_noticelabel_time.setText("");
        }
    }

    private void setNoticeLabelDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setMessageTime(position, model, viewHolder, convertView);
        setNoticeLabelContent(model, viewHolder, convertView, position);
    }

    /**
     * The playing picture shows only when this row's icon is the very view playAudio recorded and
     * the player is running; otherwise the idle icon replaces whatever a recycled row showed.
     */
    private void setOtherSideAudioContent(MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        viewHolder.llOtherSideAudioFileItem.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSideAudioFileIcon.setVisibility(View.VISIBLE);
        if (currentPlayerIcon == viewHolder.ivOtherSideAudioFileIcon && mediaPlayer != null && mediaPlayer.isPlaying())
        {
            viewHolder.ivOtherSideAudioFileIcon.setBackgroundResource(R.drawable.audio_play);
        }
        else
        {
            viewHolder.ivOtherSideAudioFileIcon.setBackgroundResource(R.drawable.audio_play_icon);
        }
        viewHolder.tvOtherSideAudioFileTitle.setText(msg.getObjTitle());
        viewHolder.tvOtherSideAudioFileDescLeft.setText(msg.getObjDesc());
        bindOpenAudioEvent(msg, viewHolder);
    }

    private void setOtherSideAudioDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSideAudioContent(model, viewHolder, convertView);
    }

    private void setOtherSideCommentDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setQunFileComment(position, model, viewHolder, convertView);
    }

    /**
     * Common part of every other-side row: the date header, the avatar with the sender name when
     * the layout has an avatar, then the time line.
     */
    private void setOtherSideCommonInfo(final int position, final MessageModel msg, final ViewHolder viewHolder, final View convertView)
    {
        setMessageTime(position, msg, viewHolder, convertView);
        if (viewHolder.ivOtherSideIcon != null)
        {
            setOtherSideMessageIcon(msg, viewHolder, convertView);
        }
        setOtherSideMessageTimeInfo(msg, viewHolder, convertView);
    }

    private void setOtherSideFileContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        setFileContent(model, viewHolder, convertView, position);
    }

    private void setOtherSideFileDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSideFileContent(model, viewHolder, convertView, position);
    }

    /**
     * Values above 5 (not yet opened read-and-burn) show a placeholder. 1 becomes -1 with both
     * locations cleared and stored. -1 and -2 show the expired picture. Anything else loads the
     * server copy. The tap is bound in every case, and bindOpenImageEvent decides what a tap does.
     */
    private void setOtherSideImageContent(MessageModel msg, ViewHolder viewHolder, View convertView, int position)
    {
        if (msg.get_readdelete() > 5)
        {
            viewHolder.ivOtherSideImage.setImageResource(R.drawable.my_round_picture_bg);
        }
        else if (msg.get_readdelete() == 1)
        {
            viewHolder.ivOtherSideImage.setImageResource(R.drawable.my_picture_timeout);
            msg.set_readdelete(-1);
            msg.setLocation("");
            msg.setLocation1("");
            try
            {
                MessageModel.addMessage(mContext, msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (msg.get_readdelete() == -1)
        {
            viewHolder.ivOtherSideImage.setImageResource(R.drawable.my_picture_timeout);
        }
        else if (msg.get_readdelete() == -2)
        {
            viewHolder.ivOtherSideImage.setImageResource(R.drawable.my_picture_timeout);
        }
        else
        {
            viewHolder.ivOtherSideImage.setVisibility(View.VISIBLE);

            String path = FileOpener.buildFileUrl(currentUserId, msg.getLocation1());

            ImageLoaderManager.getInstance().displayWithLoading(path, viewHolder.ivOtherSideImage, R.drawable.bg_square_background);
        }

        viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
        bindOpenImageEvent(msg, viewHolder);
    }

    private void setOtherSideImageDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);

        setOtherSideImageContent(model, viewHolder, convertView, position);
    }

    private void setOtherSideMessageIcon(MessageModel model, ViewHolder viewHolder, View convertView)
    {
        final MessageModel mm = model;
        ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(model.getCreator()), viewHolder.ivOtherSideIcon, R.drawable.person1);
        viewHolder.ivOtherSideIcon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // the author's page, which offers adding someone who is not a contact yet
                try
                {
                    Intent intent = new Intent(mContext, MyPageActivity.class);
                    intent.putExtra("uid", mm.getCreator());
                    intent.putExtra("userName", mm.getCreatorName());
                    if (!Contactor.isMyContactor(mContext, mm.getCreator()))
                    {
                        intent.putExtra("notMyContactor", true);
                    }
                    mActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    LogUtil.logException(e);
                }
            }
        });
        setMessageName(model, viewHolder, convertView);
    }

    /**
     * Builds the card of a received object message, mirroring the my-side builder, with titles
     * that name the sender. Received rows only bind downloads, never uploads.
     */
    private void setOtherSideMessageObjectContent(final MessageModel msg, final ViewHolder viewHolder, final View convertView, final int position)
    {
        if (MessageModel.SendStatus.DOWNLOADING == msg.getSendStatus())
        {
            asyncDownloadingHandler(position, msg, viewHolder);
        }
        Boolean isJump = false;
        int ivImageResouse = -1;
        Intent intent = null;

        if (MessageType.QunDoc.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.folder;
            isJump = true;
            intent = new Intent(mContext, QunDocRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            bundle.putString("qunid", mActivity._othersideid);
            bundle.putString("qundoctitle", msg.getObjTitle());
            bundle.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
            intent.putExtras(bundle);
            msg.setObjTitle(msg.getCreatorName() + "邀请大家加入wiki协作");
        }
        else if (MessageType.ShareQunDoc.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.folder;
            isJump = true;
            intent = new Intent(mContext, QunDocRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            bundle.putString("qunid", mActivity._othersideid);
            bundle.putString("qundoctitle", msg.getObjTitle());
            bundle.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
            bundle.putString("mode", "preview");
            intent.putExtras(bundle);
            msg.setObjTitle(msg.getCreatorName() + "给您分享了一份wiki协作,供您浏览");
        }
        else if (MessageType.Vote.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.vote;
            isJump = true;
            Intent vintent = new Intent(mContext, VoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("voteid", msg.getLocation());
            vintent.putExtras(bundle);
            intent = vintent;
        }
        else if (MessageType.News.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.news_icon;
            isJump = true;
            intent = new Intent(mContext, NewsArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);

        }
        else if (MessageType.CalendarEvent.equals(msg.getType()))
        {
            ivImageResouse = R.drawable.calendar;
            isJump = true;
            intent = new Intent(mContext, CalendarEventActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);
        }
        else if (MessageType.Notes.equals(msg.getType()))
        {
            isJump = true;
            msg.getLocation().split("\\|");
            ivImageResouse = R.drawable.note_icon1;
            intent = new Intent(mContext, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", msg.getLocation());
            intent.putExtras(bundle);
        }
        else if (MessageType.ThreedFile.equals(msg.getType().toLowerCase()))
        {
            try
            {
                msg.setObjDesc(FileUtils.formatSize(Long.parseLong(msg.getObjDesc())));
            }
            catch (Exception e)
            {
            }
            isJump = true;
            ivImageResouse = R.drawable.threed_file_icon;
            intent = new Intent(mContext, SolidViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", ServerConfig.editorUrl + "?qid=" + msg.getConversationId() + "&fid=" + msg.getLocation() + "&uid=" + LoginUtil.getLoginUid2() + "&name=" + Uri.encode(msg.getObjTitle()));
            bundle.putString("type", MessageType.ThreedFile);
            intent.putExtras(bundle);
        }
        else if (MessageType.DoctorFile.equals(msg.getType().toLowerCase()))
        {
            msg.setObjDesc("医疗文档");
            ivImageResouse = R.drawable.dicom_file_icon;
            isJump = true;
            intent = new Intent(mContext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", ServerConfig.dicomViewerUrl + "?qid=" + msg.getConversationId() + "&fid=" + msg.getLocation() + "&uid=" + LoginUtil.getLoginUid2() + "&name=" + Uri.encode(msg.getObjTitle()));
            intent.putExtras(bundle);
        }
        else if (MessageType.PureFile.equals(msg.getType().toLowerCase()))
        {
            ivImageResouse = R.drawable.folder_icon;
            isJump = true;
            intent = new Intent(mContext, RemoteFileViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qunid", msg.getConversationId());
            Qun q = null;
            try
            {
                q = Qun.query(mContext, msg.getConversationId());
            }
            catch (Exception e)
            {
                LogUtil.logException(e);
            }
            if (q != null)
            {
                bundle.putString("qunname", q.getName());
            }
            else
            {
                bundle.putString("qunname", "");
            }
            bundle.putString("fid", msg.getLocation());
            bundle.putString("fname", msg.getObjTitle());
            bundle.putString("fsize", msg.getObjDesc());
            bundle.putString("chattype", chattype);
            bundle.putString("creator", msg.getCreator());
            bundle.putString("localfilepath", msg.getLocalFilePath());
            intent.putExtras(bundle);

            String creatorName = msg.getCreatorName();
            String createDate = msg.getCreateDate();
            String fileCount = "0";
            String fileSize = msg.getObjDesc();
            String fileinfo = creatorName + ";" + createDate + ";" + fileCount + ";" + fileSize + ";";
            AppContextAttach.getInstance().setCommentFileInfo(msg.getObjTitle(), fileinfo);
        }

        if (isJump)
        {
            if (MessageType.News.equals(msg.getType()))
            {
                setOtherSideObjectContent(msg, viewHolder, convertView, position, intent);
            }
            else
            {
                setOtherSideObjectContent(msg, viewHolder, convertView, position, ivImageResouse, intent);
            }
        }
    }

    private void setOtherSideMessageStatus(MessageModel model, ViewHolder viewHolder, View convertView)
    {

    }

    /**
     * Shows "HH:mm" cut from the last 8 characters of the creation date, in the text layouts' time
     * view or else in the file layout's time line. Layouts with neither show no time.
     */
    private void setOtherSideMessageTimeInfo(MessageModel msg, ViewHolder holder, View convertView)
    {
        String createDate = msg.getCreateDate();
        String time = createDate.substring(createDate.length() - 8, createDate.length() - 3);
        if (holder.tvOtherSideMessageTime != null)
        {
            holder.tvOtherSideMessageTime.setText(time);
            holder.tvOtherSideMessageTime.setVisibility(View.VISIBLE);
        }
        else if (holder.fileMessageTime != null)
        {
            holder.fileMessageTime.setText(time);
            holder.fileMessageTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Other-side card with a fixed icon. Plain files show their name in the content line and
     * shrink the hidden title to 10 px; other types show title and description.
     */
    private void setOtherSideObjectContent(MessageModel model, final ViewHolder viewHolder, View convertView, int position, int objContentIconResource, Intent objContentIntent)
    {
        viewHolder.llOtherSideItem.setTag("");
        viewHolder.llOtherSideItem.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSideItemIcon.setVisibility(View.VISIBLE);

        viewHolder.ivOtherSideItemIcon.setBackgroundResource(objContentIconResource);

        if (MessageType.PureFile.equals(model.getType()))
        {
            viewHolder.tvOtherSideItemTitle.setText("");
            viewHolder.tvOtherSideItemTitle.setHeight(10);
            viewHolder.tvOtherSideItemTitle.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.tvOtherSideItemTitle.setText(model.getObjTitle());
            viewHolder.tvOtherSideItemTitle.setVisibility(View.VISIBLE);
        }

        if (MessageType.PureFile.equals(model.getType()))
        {
            viewHolder.tvOtherSideItemContent.setText(model.getObjTitle());
        }
        else
        {
            viewHolder.tvOtherSideItemContent.setText(model.getObjDesc());
        }


        bindOpenObjectEvent(model, viewHolder, position, objContentIntent);
    }

    /**
     * Other-side news card: the fixed icon when no image URL exists, else the loaded picture, with
     * the description rendered as HTML.
     */
    private void setOtherSideObjectContent(MessageModel model, ViewHolder viewHolder, View convertView, final int position, Intent objContentIntent)
    {
        viewHolder.llOtherSideItem.setTag("");
        viewHolder.llOtherSideItem.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSideItemIcon.setVisibility(View.VISIBLE);
        if (CommonUtils.isBlank(model.getLocation1()))
        {
            viewHolder.ivOtherSideItemIcon.setBackgroundResource(R.drawable.news_icon);
        }
        else
        {
            viewHolder.ivOtherSideItemIcon.setBackgroundResource(0);
        }
        ImageLoaderManager.getInstance().displayWithLoading(model.getLocation1(), viewHolder.ivOtherSideItemIcon, R.drawable.news_icon);
        viewHolder.tvOtherSideItemTitle.setText(model.getObjTitle());

        viewHolder.tvOtherSideItemContent.setText(Html.fromHtml(model.getObjDesc()));

        bindOpenObjectEvent(model, viewHolder, position, objContentIntent);
    }

    private void setOtherSideObjectDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSideMessageObjectContent(model, viewHolder, convertView, position);
    }

    private void setOtherSidePinupContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSidePinup.setVisibility(View.VISIBLE);

        String messageContent = model.getMessageContent();

        int pinupIndex;
        try
        {
            pinupIndex = Integer.parseInt(messageContent.substring(7, 10));
            viewHolder.ivOtherSidePinup.setBackgroundResource(PinupConstants.emojiResIds[pinupIndex - 1]);
        }
        catch (Exception ex)
        {
            viewHolder.ivOtherSidePinup.setBackgroundResource(0);
        }
    }

    private void setOtherSidePinupDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSidePinupContent(model, viewHolder, convertView, position);
    }

    /**
     * Values above 5 show an empty covered bubble until the tap check reveals it. 1 becomes -1
     * with the text emptied and stored. -1 and -2 empty and store the text again on every bind.
     * Other values render the text with links.
     */
    private void setOtherSideTextContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        bindShowContextMenuEvent(model, viewHolder, convertView, position);
        bindOpenURLEvent(model, viewHolder);
        if (model.get_readdelete() > 5)
        {
            viewHolder.tvOtherSideText.setText("");
            viewHolder.tvOtherSideText.setBackgroundResource(R.drawable.my_round_picture_bg);
        }
        else if (model.get_readdelete() == 1)
        {
            viewHolder.tvOtherSideText.setText("");
            viewHolder.tvOtherSideText.setBackgroundResource(R.drawable.my_picture_timeout);
            viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
            model.set_readdelete(-1);
            model.setMessageContent("");
            try
            {
                MessageModel.addMessage(mContext, model);
            }
            catch (SQLException e)
            {
                LogUtil.logException(e);
            }
        }
        else if (model.get_readdelete() == -1)
        {
            viewHolder.tvOtherSideText.setText("");
            viewHolder.tvOtherSideText.setBackgroundResource(R.drawable.my_picture_timeout);
            model.setMessageContent("");
            try
            {
                MessageModel.addMessage(mContext, model);
            }
            catch (SQLException e)
            {
                LogUtil.logException(e);
            }
        }
        else if (model.get_readdelete() == -2)
        {
            viewHolder.tvOtherSideText.setText("");
            viewHolder.tvOtherSideText.setBackgroundResource(R.drawable.my_picture_timeout);
            model.setMessageContent("");
            try
            {
                MessageModel.addMessage(mContext, model);
            }
            catch (SQLException e)
            {
                LogUtil.logException(e);
            }
        }
        else
        {
            setMessageURL(viewHolder.tvOtherSideText, model.getMessageContent(), "normal");
            viewHolder.tvOtherSideText.setBackgroundResource(R.drawable.message_otherside_text_bg);
        }
        viewHolder.tvOtherSideText.setVisibility(View.VISIBLE);
    }

    private void setOtherSideTextDisplay(final int posi, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(posi, model, viewHolder, convertView);
        setOtherSideTextContent(model, viewHolder, convertView, posi);
    }

    /**
     * Received video rows always load the server thumbnail through the loading listener, which
     * sizes the view, and a tap plays the video.
     */
    private void setOtherSideVideoContent(MessageModel msg, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.llOtherSideImageItem.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSideImage.setVisibility(View.VISIBLE);
        String path = FileOpener.buildFileUrl(currentUserId, msg.getLocation1());
        ImageLoaderManager.getInstance().loadImageCached(path, new AdapterImageLoadingListener(this, viewHolder.ivOtherSideImage), Image_Round, R.drawable.bg_square_background);
        bindOpenVideoEvent(msg, viewHolder);

        viewHolder.ivOtherSideImageOpen.setVisibility(View.VISIBLE);
        viewHolder.ivOtherSideImageOpen.setBackgroundResource(R.drawable.play_big);
    }

    private void setOtherSideVideoDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSideVideoContent(model, viewHolder, convertView, position);
    }

    /**
     * The message travels in the icon's tag; PlayVoiceOnClick reads it from there.
     */
    private void setOtherSideVoiceContent(MessageModel model, ViewHolder viewHolder, View convertView, int position)
    {
        viewHolder.ivOtherSideVoiceIcon.setTag(model);
        viewHolder.ivOtherSideVoiceIcon.setOnClickListener(new PlayVoiceOnClick(this));
    }

    private void setOtherSideVoiceDisplay(final int position, final MessageModel model, final ViewHolder viewHolder, final View convertView)
    {
        setOtherSideCommonInfo(position, model, viewHolder, convertView);
        setOtherSideVoiceContent(model, viewHolder, convertView, position);
    }

    private void setOtherSidecloudFileDisplay(int position, MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        String objTitle = msg.getObjTitle();

        if (ImageUtil.isImagePath(objTitle))
        {
            setOtherSideImageDisplay(position, msg, viewHolder, convertView);
        }
        else
        {
            setOtherSideFileDisplay(position, msg, viewHolder, convertView);
        }
    }

    /**
     * Fills the comment card. The preview box is 16:9 of the screen width. The description is
     * split on ';' into name, time, count and size; "name;time;0;size;" gives 4 parts because
     * split drops the trailing empty string, and other counts leave those texts as they were.
     * Times longer than 16 characters lose their last three. The first 3 stored comments for the
     * file are listed.
     */
    private void setQunFileComment(int position, MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        ViewGroup.LayoutParams fileWrapper = viewHolder.rl_qun_file_talk_1.getLayoutParams();
        int height = getFileContentImageHeight();

        fileWrapper.height = height;
        viewHolder.rl_qun_file_talk_1.setLayoutParams(fileWrapper);

        setFileImage(msg, viewHolder.iv_file_flag);
        String[] fileinfo = msg.getObjDesc().split(";");
        viewHolder.tv_file_name.setText(msg.getObjTitle());
        if (fileinfo.length == 4)
        {
            viewHolder.tv_file_discuss_name.setText(fileinfo[0]);
            if (fileinfo[1].length() > 16)
            {
                viewHolder.tv_file_discuss_time.setText(fileinfo[1].subSequence(0, fileinfo[1].length() - 3));
            }
            else
            {
                viewHolder.tv_file_discuss_time.setText(fileinfo[1]);
            }
            viewHolder.tv_file_discuss_count.setText(fileinfo[2]);
            viewHolder.tv_file_discuss_count.setVisibility(View.GONE);
        }

        List msgList = null;
        try
        {
            msgList = MessageModel.quaryQunFileCommentByLocation(mContext, msg.getConversationId(), msg.getLocation());
        }
        catch (Exception e)
        {
            LogUtil.logException(e);
        }

        List msgCacheList = new ArrayList<MessageModel>();
        // At most the first 3 comments, in the order the query returned them.
        if (msgList.size() > 3)
        {
            for (int i = 0; i < 3; i++)
            {
                msgCacheList.add((MessageModel) msgList.get(i));
            }
        }
        else
        {
            for (int i = 0; i < msgList.size(); i++)
            {
                msgCacheList.add((MessageModel) msgList.get(i));
            }
        }

        commentAdapter = new QunFileCommentAdapter(mContext, msgCacheList, "threehistory");
        viewHolder.lv_file_discuss.setAdapter(commentAdapter);

        setQunFileToCommentClick(position, msg, viewHolder, convertView);
    }

    /**
     * The start-comment text and the whole row both open the file through the factory. Only the
     * former also stores the file info for the screen that opens.
     */
    private void setQunFileToCommentClick(int position, final MessageModel msg, ViewHolder viewHolder, View convertView)
    {
        viewHolder.tv_file_discuss_start.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent threedFileIntent = AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg);
                if (threedFileIntent != null)
                {
                    String creatorName = msg.getCreatorName();
                    String createDate = msg.getCreateDate();
                    String fileCount = "0";
                    String fileSize = msg.getObjDesc();
                    String fileinfo = creatorName + ";" + createDate + ";" + fileCount + ";" + fileSize + ";";
                    AppContextAttach.getInstance().setCommentFileInfo(msg.getObjTitle(), fileinfo);
                    mContext.startActivity(threedFileIntent);
                }
            }
        });
        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent threedFileIntent = AppContextAttachForStart.getInstance().getFileOpenFactory().getFileIntent(mContext, msg);
                if (threedFileIntent != null)
                {
                    mContext.startActivity(threedFileIntent);
                }
            }
        });
    }

    /**
     * Resets the playing icon, stops and releases the player and clears the id. A player must
     * exist when this is called; callers test that first.
     */
    public void stopPlay()
    {
        if (currentPlayerIcon != null)
        {
            currentPlayerIcon.setBackgroundResource(R.drawable.audio_play_icon);
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        currentPlayerId = "";
    }

    /**
     * Builds the copy, forward and take-back popup for a text message. Take-back shows only when
     * modeltemp is set and was written by the current user. The window is created focusable;
     * showTextPopup shows it.
     */
    protected void initPopuptWindow()
    {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popwindow, null, false);
        PopButton pop = new PopButton(this);
        pop.bt_copy = (Button) view.findViewById(R.id.bt_copy);
        pop.bt_copy.setVisibility(View.VISIBLE);
        pop.bt_copy.setOnClickListener(new CopyOnClick(this));

        pop.bt_forward = (Button) view.findViewById(R.id.bt_forward);
        pop.bt_forward.setVisibility(View.VISIBLE);
        pop.bt_forward.setOnClickListener(new ForwardOnClick(this));

        pop.bt_back = (Button) view.findViewById(R.id.bt_back);
        if (this.modeltemp != null)
        {
            if (currentUserId.equals(this.modeltemp.getCreator()))
            {
                pop.bt_back.setVisibility(View.VISIBLE);
            }
            else
            {
                pop.bt_back.setVisibility(View.GONE);
            }
        }
        else
        {
            pop.bt_back.setVisibility(View.GONE);
        }

        pop.bt_back.setOnClickListener(new BackOnClick(this));

        // The fourth argument makes the popup focusable, so it receives the touches that close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // a touch beside the buttons closes the popup
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }

        });
    }

    PopupWindow popupWindow;

    /**
     * Popup with only the take-back button, for the given message, which becomes modeltemp. It
     * appears 50 px right of and 50 px above the pressed view's top-left corner on screen.
     * Touching it outside the button closes it.
     */
    protected void initPopuptWindow_MsgBack(MessageModel model, View view)
    {
        this.modeltemp = model;

        View dialogview = mActivity.getLayoutInflater().inflate(R.layout.popwindow, null, false);
        PopButton pop = new PopButton(this);

        pop.bt_back = (Button) dialogview.findViewById(R.id.bt_back);
        pop.bt_back.setOnClickListener(new BackOnClick(this));
        pop.bt_back.setVisibility(View.VISIBLE);
        popupWindow = new PopupWindow(dialogview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setFocusable(true);
        popupWindow.update();
        int[] arrayOfInt = new int[2];
        view.getLocationOnScreen(arrayOfInt);

        popupWindow.showAtLocation(view, 0, arrayOfInt[0] + 50,
                arrayOfInt[1] - 50);

        dialogview.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // a touch beside the buttons closes the popup
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }

        });

    }

    /**
     * Texts beside a file: before download, and once a transfer has completed.
     */
    public static final String FILE_DESC_RIGHT_FILE_NOT_EXIST = "点击下载";
    public static final String FILE_DESC_RIGHT_FILE_EXIST = "点击查看";

    /**
     * Draws a file's icon for its status. When the icon helper returns true, the image stretches
     * to fit and a thumbnail loads for the conversation owner: the conversation in group chats,
     * the user in direct or unnamed ones. A thumbnail fetched from the server has its local path
     * stored on the message.
     */
    public void setFileImage(final MessageModel model, final ImageView imageView)
    {
        if (imageView == null)
        {
            return;
        }
        else
        {
            imageView.setScaleType(ScaleType.CENTER);
            String objTitle = model.getObjTitle();
            // -1 send error, -2 sending, -3 normal, -4 file removed
            int status = -3;

            // Send errors and sending only count for the current user's files; an empty location
            // then overrides both as removed.
            if (LoginUtil.getLoginUid2().equals(model.getCreator()))
            {
                int sendStatus = model.getSendStatus();
                if (sendStatus == MessageModel.SendStatus.SENDERROR)
                {
                    status = -1;
                }
                else if (sendStatus == MessageModel.SendStatus.SENDING)
                {
                    status = -2;
                }
            }
            if ("".equals(model.getLocation()))
            {
                status = -4;
            }
            if (ImageUtil.setFileIconWithStatus(mContext, imageView, objTitle, status))
            {
                imageView.setScaleType(ScaleType.FIT_XY);
                if (status != -4)
                {
                    // Presentation files keep their margins; other thumbnails get a 1 px margin on
                    // three sides.
                    if (!ImageUtil.isPptPath(objTitle))
                    {
                        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(1, 1, 1, 0);
                        imageView.requestLayout();
                    }

                    final String convId;

                    if (!"p2p".equals(chattype) && !"".equals(chattype))
                    {
                        convId = model.getConversationId();
                    }
                    else
                    {
                        convId = AppContextAttachForStart.getInstance().getLoginUid();
                    }

                    final String location1 = model.getLocation();

                    FileThumbnailLoader.loadThumbnail(convId, location1, new AdapterImageLoadingListener(this, imageView)
                    {
                        @Override
                        protected void onbitmaploadSuccessCache(String imageUri, View view, Bitmap loadedImage)
                        {

                        }

                        @Override
                        protected void onLoadingCompleteRefreshCache(String imageUri, View view, Bitmap loadedImage)
                        {
                            // Runs when the thumbnail came fresh from the server. Its local path
                            // is stored so later binds can read it from the message.
                            String local = FileThumbnailLoader.getLocalPath(convId, location1);
                            model.setLocalThumbnailsPath(local);
                            try
                            {
                                MessageModel.addMessage(mContext, model);
                            }
                            catch (Exception e)
                            {
                                LogUtil.logException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a file-type icon. When the helper returns true, a file-type thumbnail loads for the
     * same owner rule as setFileImage.
     */
    public void setFileTypeImage(ImageView imageview, String imgName, MessageModel model)
    {
        if (ImageUtil.setFileIcon(mContext, imageview, imgName))
        {
            String convId;

            if (!"p2p".equals(chattype) && !"".equals(chattype))
            {
                convId = model.getConversationId();
            }
            else
            {
                convId = AppContextAttachForStart.getInstance().getLoginUid();
            }

            LogUtil.logError("getLocal orgl : ");

            FileThumbnailLoader.loadFileTypeThumbnail(imageview, model, convId, ImageUtil.getFileIconForName(imgName));
        }
    }

    /**
     * Replaces the list the adapter reads. Positions, sections and mIndex then refer to the new
     * list.
     */
    public void updateListView(List list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Applies a send result to the row at position, which must still hold the sent message. On
     * success the server's date, conversation, locations and sent status are copied onto the
     * listed model and its section is computed again; otherwise the row is marked failed. A null
     * result changes nothing.
     */
    final void updateMessageAfterSendComplete(int position, MessageModel model)
    {
        if (model != null)
        {
            MessageModel origionModel = list.get(position);
            if (model.getSendStatus() == MessageModel.SendStatus.SENDED)
            {
                origionModel.setCreateDate(model.getCreateDate());
                origionModel.setConversationId(model.getConversationId());
                origionModel.setSendStatus(MessageModel.SendStatus.SENDED);
                origionModel.setLocation(model.getLocation());
                origionModel.setLocation1(model.getLocation1());
                MessagesActivity.setSection(origionModel);
            }
            else
            {
                origionModel.setSendStatus(MessageModel.SendStatus.SENDERROR);
            }
            updateListView(list);
        }
    }

    public void forward(final String attachmentId, final String attachmentName)
    {
        // The pressed message goes to every chosen id; ids and names are paired by index. It is not read from its
        // row: a page load can replace the list while the chooser is open or the answer is on its way.
        final MessageModel source = modeltemp;
        // ids and names are paired by index, e.g. "a;b" with "A;B" pairs a with A and b with B.
        final String[] ids = attachmentId.split(";");
        final String[] names = attachmentName.split(";");
        this.forwardHandler = new Handler()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message message)
            {
                // The dialog closes on every answer before any result is handled.
                dialog.dismiss();
                // arg1 1 carries the copies the server stored, one for each id in order; any other
                // value an error text.
                if (message.arg1 == 1)
                {
                    boolean refresh = false;
                    List<MessageModel> msgs = (List<MessageModel>) message.obj;
                    for (int i = 0; i < msgs.size(); i++)
                    {
                        MessageModel msg = msgs.get(i);
                        // Null entries and empty ids are skipped, and i still advances, so the
                        // copies stay paired with their ids.
                        if (msg == null || "".equals(msg.getId()))
                        {
                            continue;
                        }
                        // a forward is stored as the current user's text, with the source's content
                        msg.setCreatorName(AppContextAttachForStart.getInstance().getLoginInfo(mContext).getNickname());
                        msg.setCreator(AppContextAttachForStart.getInstance().getLoginUid());
                        msg.setMessageContent(source.getMessageContent());
                        msg.setType("text");
                        msg.setConversationId(ids[i]);
                        msg.setToid(ids[i]);
                        try
                        {
                            MessageModel.addMessage(mContext, msg);
                        }
                        catch (SQLException e)
                        {
                            MessageUtils.showToast(mContext, e.getMessage());
                        }
                        try
                        {
                            // A missing conversation is created as p2p with nothing unread; the
                            // forward becomes its last update.
                            Conversation conversation = Conversation.quaryConversation(mContext, ids[i]);
                            if (conversation == null)
                            {
                                conversation = new Conversation();
                                conversation.setId(ids[i]);
                                conversation.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
                                conversation.setOtherSideId(ids[i]);
                                conversation.setOtherSideName(names[i]);
                                conversation.setType("p2p");
                                conversation.setUnReadCount(0);
                                conversation.setUpdateContent(msg.getMessageContent());
                                conversation.setUpdateTime(msg.getCreateDate());
                                Conversation.addConversation(mContext, conversation);
                            }
                            else
                            {
                                conversation.setUpdateContent(msg.getMessageContent());
                                conversation.setUpdateTime(msg.getCreateDate());
                                Conversation.addConversation(mContext, conversation);
                                // a forward into the open conversation also joins its list
                                if (source.getConversationId().equals(msg.getConversationId()))
                                {
                                    refresh = true;
                                    list.add(msg);
                                }
                            }
                        }
                        catch (SQLException e)
                        {
                            MessageUtils.showToast(mContext, e.getMessage());
                        }
                    }
                    if (refresh)
                    {
                        updateListView(list);
                    }
                    AppContextAttach.getInstance().RefreshLeaveWordView();
                    MessageUtils.showToast(mContext, "转发成功");
                }
                else
                {
                    MessageUtils.showToast(mContext, (String) message.obj);
                }
            }
        };
        // Dialog held in the shared field; the handler dismisses it when the answer arrives.
        dialog = ProgressDialog.show(mActivity, "",
                mActivity.getResources().getString(R.string.message_sending), true);
        dialog.setCancelable(true);
        new Thread(new Runnable()
        {
            public void run()
            {
                Message message = Message.obtain();
                try
                {
                    // One server call sends the source text with the whole ';'-separated id list
                    // as given; the answer is posted whatever the outcome.
                    message.obj = ApiClient.messageSend(mContext, source.getMessageContent(), attachmentId, 0);
                    message.arg1 = 1;
                }
                catch (Exception e)
                {
                    message.obj = e.getMessage();
                    message.arg1 = -1;
                }
                forwardHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows.
        return list != null ? list.size() : 0;
    }

    /**
     * Height of a 16:9 box as wide as the screen, e.g. a width of 1080 px gives 9 × 1080 / 16 =
     * 607, as integer division drops the .5. The width and height are also saved in preferences.
     */
    public int getFileContentImageHeight()
    {
        int height = PrefsUtil.getInt(mContext, "ADAPTER_IMAGE_H", 0);
        int width = PrefsUtil.getInt(mContext, "ADAPTER_IMAGE_W", 0);
        int screenSize[] = ScreenUtil.getScreenSize(mActivity);
        width = screenSize[0];
        height = 9 * width / 16;
        PrefsUtil.putInt(mContext, "ADAPTER_IMAGE_W", width);
        PrefsUtil.putInt(mContext, "ADAPTER_IMAGE_H", height);
        return height;
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    /**
     * The row position serves as id, so ids change when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * First position in the given section by a scan from the top, or -1 when none. setMessageTime
     * calls it for every row it binds.
     */
    @Override
    public int getPositionForSection(int section)
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (list.get(i).getSection() == section)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return list.get(position).getSection();
    }

    /**
     * No section objects are offered; only the two lookups above are used.
     */
    @Override
    public Object[] getSections()
    {
        return null;
    }

    View ivPlaying = null;

    /**
     * Stops voice playback started from a voice icon. The view's tag holds its message, and the
     * second child of its parent holds a frame animation, which returns to its first frame. The
     * icon gets the pressed picture of the author's side.
     */
    final void setStopPlayRecord(View v)
    {

        ImageView frompalyingicon = (ImageView) v;

        LinearLayout llwapper = (LinearLayout) v
                .getParent();
        View playingicon = llwapper
                .getChildAt(1);
        AnimationDrawable ad = (AnimationDrawable) playingicon
                .getBackground();
        final MessageModel model = (MessageModel) v.getTag();
        if (LoginUtil.getLoginUid2().toUpperCase()
                .equals(model.getCreator()))
        {
            frompalyingicon
                    .setImageResource(R.drawable.myside_icon_pressed);
        }
        else
        {
            frompalyingicon
                    .setImageResource(R.drawable.otherside_icon_pressed);
        }
        ad.selectDrawable(0);
        ad.stop();

        util.stop();
    }

    /**
     * File layout for both sides. It carries the send-error icon and a time line, both hidden
     * until bound.
     */
    private View sideFileInit()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.message_file_item, null);
        messageCreateDateInit(convertView);
        viewHolder.messageFileItem = (RelativeLayout) convertView.findViewById(R.id.rl_qun_file_item);
        viewHolder.messageFileImage = (ImageView) convertView.findViewById(R.id.iv_qun_file_item);
        viewHolder.messageFileName = (TextView) convertView.findViewById(R.id.tv_qun_file_item_file_name);
        viewHolder.messageFileDestroyTime = (TextView) convertView.findViewById(R.id.tv_qun_file_item_file_destroy_time);
        viewHolder.messageFileFrom = (TextView) convertView.findViewById(R.id.tv_qun_file_item_from);

        viewHolder.pbMessgaeFileTransfer = (ProgressBar) convertView.findViewById(R.id.pb_message_fileitem_transfer);
        viewHolder.ivMySideSendingError = (ImageView) convertView.findViewById(R.id.iv_myside_sending_error);
        viewHolder.fileMessageTime = (TextView) convertView.findViewById(R.id.tv_myside_message_time);

        viewHolder.ivMySideSendingError.setVisibility(View.GONE);
        viewHolder.fileMessageTime.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * One player for the whole list; null whenever nothing plays.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Creates a player when none exists and plays the path, a local file or a URL. prepare is
     * synchronous, so the calling thread waits while a URL buffers. On any failure the player is
     * released and cleared, so the next tap starts a new one.
     */
    private void startPlayAudio(String path)
    {
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (currentPlayerIcon != null)
                    {
                        currentPlayerIcon.setBackgroundResource(R.drawable.audio_play_icon);
                    }

                    // the finished player is released; the next clip gets a new one
                    mp.stop();
                    mp.release();
                    mediaPlayer = null;
                    currentPlayerId = "";
                }
            });
        }

        try
        {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (Exception e)
        {
            LogUtil.logException(e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a holder, then on a new row inflates the type's layout, whose init method fills that
     * holder, and keeps it as the row's tag. A recycled row swaps in its stored holder instead.
     * Binding then goes through the display method of the type. Any exception is printed and the
     * row is returned as far as it was built or bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Must be assigned before the init methods run, because they write into this field.
        viewHolder = new ViewHolder(this);
        int viewType = getItemViewType(position);

        MessageModel model = list.get(position);

        try
        {
            if (convertView == null)
            {
                switch (viewType)
                {
                    case 0:
                        convertView = mySideTextInit();
                        break;
                    case 1:
                        convertView = otherSideTextInit();
                        break;
                    case 2:
                        convertView = mySideVoiceInit();
                        break;
                    case 3:
                        convertView = otherSideVoiceInit();
                        break;
                    case 4:
                        convertView = mySideImageInit();
                        break;
                    case 5:
                        convertView = otherSideImageInit();
                        break;
                    // Video rows reuse the image layouts; the binders add the play mark.
                    case 6:
                        convertView = mySideImageInit();
                        break;
                    case 7:
                        convertView = otherSideImageInit();
                        break;
                    case 8:
                        convertView = mySideAudioFileInit();
                        break;
                    case 9:
                        convertView = otherSideAudioFileInit();
                        break;
                    case 10:
                        convertView = mySideObjectInit();
                        break;
                    case 11:
                        convertView = otherSideObjectInit();
                        break;
                    // Group documents, votes, news, notes, shared documents, 3D and medical files
                    // all use the object card layouts.
                    case 12:
                        convertView = mySideObjectInit();
                        break;
                    case 13:
                        convertView = otherSideObjectInit();
                        break;
                    case 14:
                        convertView = fileCommentInit();
                        break;
                    case 15:
                        convertView = fileCommentInit();
                        break;
                    case 16:
                        convertView = mySideObjectInit();
                        break;
                    case 17:
                        convertView = otherSideObjectInit();
                        break;
                    case 18:
                        convertView = mySideObjectInit();
                        break;
                    case 19:
                        convertView = otherSideObjectInit();
                        break;
                    case 20:
                        convertView = mySideObjectInit();
                        break;
                    case 21:
                        convertView = otherSideObjectInit();
                        break;
                    case 22:
                        convertView = mySidePinupInit();
                        break;
                    case 23:
                        convertView = otherSidePinupInit();
                        break;
                    case 24:
                        convertView = mySideObjectInit();
                        break;
                    case 25:
                        convertView = otherSideObjectInit();
                        break;
                    case 26:
                        convertView = mySidecloudFile(model);
                        break;
                    case 27:
                        convertView = otherSidecloudFile(model);
                        break;
                    case 28:
                        convertView = messageNoticeLabelInit();
                        break;
                    case 29:
                        convertView = messageNoticeLabelInit();
                        break;
                    case 30:
                        convertView = messageNoticeLabelInit();
                        break;
                    case 31:
                        convertView = messageNoticeLabelInit();
                        break;
                    case 32:
                        convertView = mySideObjectInit();
                        break;
                    case 33:
                        convertView = otherSideObjectInit();
                        break;
                    case 34:
                        convertView = mySideObjectInit();
                        break;
                    case 35:
                        convertView = otherSideObjectInit();
                        break;
                    case 36:
                        convertView = mySideObjectInit();
                        break;
                    case 37:
                        convertView = otherSideObjectInit();
                        break;
                    default:
                        // Type -1 gets an empty TextView, which the recycler never hands back, so
                        // this case always builds a new one.
                        return new TextView(mContext);
                }
                convertView.setTag(viewHolder);
            }
            else
            {
                // The tag set when the row was built; its fields point into this row's layout.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            switch (viewType)
            {
                case 0:
                    setMySideTextDisplay(position, model, viewHolder, convertView);
                    break;
                case 1:
                    setOtherSideTextDisplay(position, model, viewHolder, convertView);
                    break;
                case 2:
                    setMySideVoiceDisplay(position, model, viewHolder, convertView);
                    break;
                case 3:
                    setOtherSideVoiceDisplay(position, model, viewHolder, convertView);
                    break;
                case 4:
                    setMySideImageDisplay(position, model, viewHolder, convertView);
                    break;
                case 5:
                    setOtherSideImageDisplay(position, model, viewHolder, convertView);
                    break;
                case 6:
                    setMySideVideoDisplay(position, model, viewHolder, convertView);
                    break;
                case 7:
                    setOtherSideVideoDisplay(position, model, viewHolder, convertView);
                    break;
                case 8:
                    setMySideAudioDisplay(position, model, viewHolder, convertView);
                    break;
                case 9:
                    setOtherSideAudioDisplay(position, model, viewHolder, convertView);
                    break;
                case 10:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 11:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 12:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 13:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 14:
                    setMySideCommentDisplay(position, model, viewHolder, convertView);
                    break;
                case 15:
                    setOtherSideCommentDisplay(position, model, viewHolder, convertView);
                    break;
                case 16:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 17:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 18:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 19:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 20:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 21:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 22:
                    setMySidePinupDisplay(position, model, viewHolder, convertView);
                    break;
                case 23:
                    setOtherSidePinupDisplay(position, model, viewHolder, convertView);
                    break;
                case 24:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 25:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 26:
                    setMySidecloudFileDisplay(position, model, viewHolder, convertView);
                    break;
                case 27:
                    setOtherSidecloudFileDisplay(position, model, viewHolder, convertView);
                    break;
                case 28:
                    setNoticeLabelDisplay(position, model, viewHolder, convertView);
                    break;
                case 29:
                    setNoticeLabelDisplay(position, model, viewHolder, convertView);
                    break;
                case 30:
                    setNoticeLabelDisplay(position, model, viewHolder, convertView);
                    break;
                case 31:
                    setNoticeLabelDisplay(position, model, viewHolder, convertView);
                    break;
                case 32:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 33:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 34:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 35:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 36:
                    setMySideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                case 37:
                    setOtherSideObjectDisplay(position, model, viewHolder, convertView);
                    break;
                default:
                    break;
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position)
    {
        return getMessageViewType(position);
    }

    /**
     * Types 0 to 37, the range getMessageViewType returns outside -1.
     */
    @Override
    public int getViewTypeCount()
    {
        return 38;
    }

    /**
     * Rethrows any throwable without wrapping, through an unchecked generic cast. The
     * RuntimeException return type only lets callers write "throw"; the call never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * References into one row layout. Each init method fills only the fields its layout contains
     * and the rest stay null, which is why binders test fields such as the avatar or time views
     * for null.
     */
    public static final class ViewHolder {
        final MessageAdapter adapter;
        TextView tvCreateDate;
        View vCreateDateLeft;
        View vCreateDateRight;
        RelativeLayout rlLayoutItem;
        LinearLayout rlOtherSideLayout;
        LinearLayout rlMySideLayout;
        /**
         * 对方文本项
         */
        TextView tvOtherSideMessageTime;
        TextView tvOtherSideName;
        LinearLayout llOtherSideItem;
        ImageView ivOtherSideItemIcon;
        TextView tvOtherSideItemId;
        TextView tvOtherSideItemTitle;
        TextView tvOtherSideItemContent;
        TextView tvOtherSideText;
        CircleImageView ivOtherSideIcon;
        /**
         * 对方图片项
         */
        LinearLayout llOtherSideImageItem;
        ProgressBar pbOtherSideImageTransfer;
        ImageView ivOtherSidePinup;
        ImageView ivOtherSideImageOpen;
        ImageView ivOtherSideImage;
	
        /**
         * 对方语音项
         */
        LinearLayout llOtherSideVoiceItem;
        ImageView ivOtherSideVoiceIcon;
        TextView tvOtherSideVoice;
        ImageView ivOtherSideVoice;
	
        /**
         * 对方文件项
         */
        LinearLayout llOtherSideAudioFileItem;
        ImageView ivOtherSideAudioFileIcon;
        TextView tvOtherSideAudioFileTitle;
        TextView tvOtherSideAudioFileDescLeft;
        TextView tvOtherSideAudioFileDescRight;
        ProgressBar pbOtherSideAudioFileTransfer;
        /**
         * 我方文本项
         */
        CircleImageView iv_myside_icon;
        TextView tvMySideMessageTime;
        LinearLayout llMySideItem;
        ImageView ivMySideItemIcon;
        TextView tvMySideItemId;
        TextView tvMySideItemTitle;
        TextView tvMySideItemContent;
        TextView tvMySideText;
        ImageView ivMySideSendingError;
        /**
         * 我方语音项
         */
        LinearLayout llMySideVoiceItem;
        ImageView ivMySideVoiceIcon;
        TextView tvMySideVoice;
        ImageView ivMySideVoice;
	
        /**
         * 我方文件项
         */
        LinearLayout llMySideAudioFileItem;
        ImageView ivMySideAudioFileIcon;
        TextView tvMySideAudioFileTitle;
        TextView tvMySideAudioFileDescLeft;
        TextView tvMySideAudioFileDescRight;
        ProgressBar pbMySideAudioFileTransfer;
        ProgressBar pbMySideImageTransfer;
        /**
         * 我方图片项
         */
        LinearLayout llMySideImageItem;
        ImageView ivMySidePinup;
        ImageView ivMySideImageOpen;
        ImageView ivMySideImage;
        /**
         * 文件项
         */
        RelativeLayout messageFileItem;
        ImageView messageFileImage;
        TextView messageFileFrom;
        TextView messageFileName;
        TextView fileMessageTime;
        TextView messageFileDestroyTime;
        ImageView iv_file_flag;
	
        /**
         * 群文件项
         */
        TextView tv_file_name;
        RelativeLayout rl_qun_file;
        ListView lv_file_discuss;
        RelativeLayout rl_qun_file_talk_1;
        TextView tv_file_discuss_start;
        TextView tv_file_discuss_time;
        TextView tv_file_discuss_name;
        TextView tv_file_discuss_count;
        ProgressBar pbMessgaeFileTransfer;
        /**
         * 通知项
         */
        TextView tv_message_noticelabel;
        TextView tv_noticelabel_time;
        public ViewHolder(MessageAdapter adapter) {
            super();
            this.adapter = adapter;
        }

    }

}
