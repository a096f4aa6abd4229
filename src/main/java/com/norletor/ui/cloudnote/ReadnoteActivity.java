/*
 * Shows one note for reading. It fills the title, the body, an attachment grid and footer dates
 * from the Note in the launching Intent, or from a new empty Note when the Intent has none.
 * Tapping an attachment does one of three things: it downloads the file through NoteApi and saves
 * the local path and file URI on the note and in NoteDatabaseHelper, it opens the file in another
 * app, or it plays .aac audio in place. Download callbacks post a message with arg1 2 to
 * nethandler, which refreshes the grid and its height. Playback state is shared by mPlayer,
 * isPlayingView and recordingBitmap, and startPlaying, stopPlaying and the completion listener
 * keep these three in step.
 */
package com.norletor.ui.cloudnote;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norletor.core.DownloadCallback;
import com.norletor.core.cloudnote.checklist.ChecklistManager;
import com.norletor.core.cloudnote.checklist.OnCheckListChangedListener;
import com.norletor.core.cloudnote.message.MessageBar;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.utils.IntentChecker;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.core.cloudnote.omniotes.utils.ViewHelper;
import com.norletor.core.cloudnote.omniotes.utils.ViewThemer;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.MessageStyle;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.models.adapters.AttachmentGridAdapter;
import com.norletor.core.cloudnote.omniotes.models.listeners.AttachingFileListener;
import com.norletor.core.cloudnote.omniotes.models.views.ExpandableHeightGridView;
import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.R;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own checklist, text-change and attachment listener, so scrolling and grid refreshes
 * are all driven from callbacks on this activity.
 */
public class ReadnoteActivity extends BaseSherlockActivity implements OnCheckListChangedListener, TextWatcher, AttachingFileListener{
    /**
     * Note on screen. Download callbacks write the local path and URI into its attachment list,
     * indexed by the tapped grid position.
     */
    Note noteOriginal;
    public boolean goBack = false;
    private SharedPreferences prefs;
    /**
     * Only read by getAmplitude and released in finish.
     */
    MediaRecorder mRecorder = null;
    MediaPlayer mPlayer = null;
    /**
     * Grid cell whose picture currently shows the stop icon, or null when nothing is playing.
     */
    View isPlayingView = null;
    /**
     * The playing cell's original picture, kept so stopPlaying or the completion listener can put
     * it back.
     */
    Bitmap recordingBitmap;
    View toggleChecklistView;
    EditText content;
    ExpandableHeightGridView mGridView;
    AttachmentGridAdapter mAttachmentAdapter;

    public DatePickerDialog.OnDateSetListener onDateSetListener;
    public TimePickerDialog.OnTimeSetListener onTimeSetListener;
    /**
     * Line count (or checklist item count) seen on the previous scrollContent call, used to detect
     * growth. It starts at 1.
     */
    private int contentLineCounter = 1;
    private ChecklistManager mChecklistManager;
    private ViewGroup root;
    private ScrollView scrollView;
    private EditText title;
    private LinearLayout home_ll;
    private ImageView note_share;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // MODE_MULTI_PROCESS makes the preferences re-read values written by other processes. The
        // result is passed to ViewThemer in initViews.
        prefs = prefs = getSharedPreferences("com.rd.yun2win_preferences",
                Context.MODE_MULTI_PROCESS);
        // The layout supplies its own home control, so the action bar is hidden.
        getActionBar().hide();
        setContentView(R.layout.activity_note_dialog);
        // Must run after setContentView, because init looks up views in that layout.
        init();
    }

    private void init()
    {
        // A note that is already set is kept, and only a null field is filled from the Intent's
        // "note" extra.
        if (noteOriginal == null) {
            noteOriginal = getIntent().getParcelableExtra("note");
            if (noteOriginal == null) {
                noteOriginal = new Note();
                // With no note supplied, the soft keyboard is toggled with the HIDE_NOT_ALWAYS
                // flag.
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        initViews();
    }

    private void initContent() {
        content = (EditText) findViewById(R.id.detail_content);
        content.setText(noteOriginal.getContent());
        // The listener is added after setText, so filling in the stored text does not fire
        // onTextChanged.
        content.addTextChangedListener(this);

        // Checklist mode is switched off when the note is read
        toggleChecklistView = content;
        if (noteOriginal.isChecklist()) {
            // Clearing the flag on the in-memory note sends scrollContent down its plain-text
            // branch, which counts the EditText's lines instead of checklist items.
            noteOriginal.setChecklist(false);
            // Alpha 1 keeps the content view fully visible as plain text.
            ViewHelper.setAlpha(toggleChecklistView, 1);
        }
    }

    private void initTitle(){
        title = (EditText) findViewById(R.id.detail_title);
        title.setText(noteOriginal.getTitle());
        // The editor action on the title moves focus to the body with the cursor at its end.
        // Returning false lets the default action handling run as well.
        title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                content.requestFocus();
                content.setSelection(content.getText().length());
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // Layout views
        root = (ViewGroup) findViewById(R.id.detail_root);
        scrollView = (ScrollView) findViewById(R.id.detail_scrollview);
        home_ll = (LinearLayout) findViewById(R.id.detail_home_ll);
        note_share = (ImageView) findViewById(R.id.note_share);
        // The home area closes the activity.
        home_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        note_share.setVisibility(View.GONE);

        // The theme is applied to the whole root after the layout views are found.
        ViewThemer.applyTheme(this, prefs, root);

        // Title and content
        initTitle();
        initContent();

        // Attachments
        mGridView = (ExpandableHeightGridView) findViewById(R.id.gridview);
        mAttachmentAdapter = new AttachmentGridAdapter(this, noteOriginal.getAttachmentsList(), mGridView);
        // Registers this activity for the attaching callbacks, which onAttachingFileFinished
        // handles.
        mAttachmentAdapter.setListener(this);
        mGridView.setAdapter(mAttachmentAdapter);
        // The expandable grid must recompute its height after the adapter is set so that all items
        // show inside the scroll view.
        mGridView.updateHeight();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, final View view,
                                    final int position, long id) {
                // The item comes from the adapter at the tapped position, while the callbacks
                // below index the note's own list with the same position, so the two must keep the
                // same order.
                final Attachment item = (Attachment) parent
                        .getAdapter().getItem(position);
                Uri uri = item.getUri();
                // A URI starting with "http" always goes down the download path; any other URI is
                // used only once its local file is ready.
                if (uri != null
                        && uri.toString().startsWith("http")) {
                    // isDownloadable guards against repeated taps. It is cleared before the
                    // request starts, so a second tap during the download shows can_not_download,
                    // and only a failed download sets it back to true.
                    if(item.isDownloadable()){
                        item.setDownloadable(false);
                        try{
                            // Looks up a TextView whose id equals the position. Any exception
                            // here, such as from a null result, is swallowed so that the download
                            // still starts.
                            TextView mTextView = (TextView) view
                                    .findViewById(position);
                            mTextView.setText("正在下载");
                        }catch(Exception e){
                        }
                        // The download is keyed by the login uid and the attachment's file id, and
                        // the callback's code is judged by ToastUtil.isOk.
                        NoteApi.downloadAttachment(
                                AppContextAttachForStart.getInstance().getLoginUid(),
                                item.getFileId(),
                                item,
                                new DownloadCallback<File>(){
                                    @Override
                                    public void exec(String code,
                                                     File executor) {
                                        if (ToastUtil.isOk(code)) {
                                            String afline = executor.getAbsolutePath();
                                            noteOriginal.getAttachmentsList()
                                                    .get(position)
                                                    .setLocalPath(afline);
                                            String temuri = "file://" + afline;
                                            noteOriginal.getAttachmentsList()
                                                    .get(position)
                                                    .setUri(Uri.parse(temuri));
                                            NoteDatabaseHelper
                                                    .getInstance(ReadnoteActivity.this)
                                                    .updateAttachmentUri(noteOriginal.getAttachmentsList()
                                                            .get(position)
                                                            .getId(),
                                                            Uri.parse(temuri)
                                                                    .toString());

                                            Message msg = new Message();
                                            // arg1 2 is the only value nethandler acts on; it
                                            // refreshes the grid so the cell drops its in-progress
                                            // label.
                                            msg.arg1 = 2;
                                            nethandler.sendMessage(msg);
                                        } else {
                                            ToastUtil.showMessage(ReadnoteActivity.this, code);
                                            // On failure the code is shown as a message and
                                            // downloading is enabled again for a retry. The grid
                                            // is still refreshed to reset the label.
                                            item.setDownloadable(true);
                                            Message msg = new Message();
                                            msg.arg1 = 2;
                                            nethandler.sendMessage(msg);
                                        }
                                    }

                                    @Override
                                    public void onProgress(
                                            int progress, int max) {
                                    }

                                },ReadnoteActivity.this);
                    } else {
                        ToastUtil.showMessage(ReadnoteActivity.this, getResources().getString(R.string.can_not_download));
                    }
                } else {
                    // A non-http attachment whose file is not ready at its path goes through the
                    // same download flow as the http branch.
                    if (!FileOpener.isFileReady(item.getPath())) {
                        if(item.isDownloadable()){
                            item.setDownloadable(false);
                            try{
                                TextView mTextView = (TextView) view
                                        .findViewById(position);
                                mTextView.setText("正在下载");
                            }catch(Exception e){
                            }
                            NoteApi.downloadAttachment(
                                    AppContextAttachForStart.getInstance().getLoginUid(),
                                    item.getFileId(),
                                    item,
                                    new DownloadCallback<File>(){
                                        @Override
                                        public void exec(String code,
                                                         File executor) {
                                            if (ToastUtil.isOk(code)) {
                                                String afline = executor.getAbsolutePath();
                                                noteOriginal.getAttachmentsList()
                                                        .get(position)
                                                        .setLocalPath(afline);
                                                String temuri = "file://" + afline;
                                                noteOriginal.getAttachmentsList()
                                                        .get(position)
                                                        .setUri(Uri.parse(temuri));
                                                NoteDatabaseHelper
                                                        .getInstance(ReadnoteActivity.this)
                                                        .updateAttachmentUri(noteOriginal.getAttachmentsList()
                                                                .get(position)
                                                                .getId(),
                                                                Uri.parse(temuri)
                                                                        .toString());

                                                Message msg = new Message();
                                                msg.arg1 = 2;
                                                nethandler.sendMessage(msg);
                                            } else {
                                                ToastUtil.showMessage(ReadnoteActivity.this, code);
                                                item.setDownloadable(true);
                                                Message msg = new Message();
                                                msg.arg1 = 2;
                                                nethandler.sendMessage(msg);
                                            }
                                        }

                                        @Override
                                        public void onProgress(
                                                int progress, int max) {
                                        }

                                    },ReadnoteActivity.this);
                        } else {
                            ToastUtil.showMessage(ReadnoteActivity.this, getResources().getString(R.string.can_not_download));
                        }
                    } else {
                        // The match is exact and case-sensitive and includes the dot, so ".jpg" or
                        // ".PNG" falls through to the generic branch below.
                        if (".jpeg".equals(item.getExtension())
                                || ".png".equals(item.getExtension())
                                || ".mp4".equals(item.getExtension())) {//缩略图、视频
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            String url = uri.toString();
                            String mime = fileExt(url) != null ? fileExt(url).substring(1) : null;
                            String mimeType = MimeTypeMap
                                    .getSingleton()
                                    .getMimeTypeFromExtension(
                                            mime);
                            intent.setDataAndType(uri, mimeType);
                            // The viewer is started only when a MIME type was found; otherwise a
                            // message is shown.
                            if (mimeType != null) {
                                startActivity(intent);
                            } else {
                                ToastUtil.showMessage(ReadnoteActivity.this, "没有找到相应的程序打开");
                            }
                        }else if (".aac".equals(item.getExtension())) {
                            // 播放语音
                            playback(view, uri);

                        }else {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            String url = uri.toString();
                            String mime = fileExt(url) != null ? fileExt(url).substring(1) : null;
                            String mimeType = MimeTypeMap
                                    .getSingleton()
                                    .getMimeTypeFromExtension(
                                            mime);
                            intent.setDataAndType(uri, mimeType);
                            // The read and write grants let the receiving app open the file URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            boolean tf = IntentChecker.isAvailable(getApplicationContext(),
                                    intent, null);
                            // An alert is shown when IntentChecker reports that no app can take
                            // the intent. Even when one can, a null MIME type still only shows a
                            // message.
                            if (tf) {
                                if (mimeType != null) {
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showMessage(ReadnoteActivity.this, "没有找到相应的程序打开");
                                }
                            }else{
                                MessageBar.makeText(
                                        ReadnoteActivity.this,
                                        R.string.gallery_error,
                                        MessageStyle.ALERT)
                                        .show();
                            }
                        }
                    }
                }
            }
        });

        // Footer
        TextView creationTextView = (TextView) findViewById(R.id.detail_creation_datetime);
        String creationDatetime = noteOriginal.getCreationText(this);
        // The label is added only when the note has a creation text. Because the text is appended
        // to whatever the layout already holds, the view is hidden only when the result is still
        // empty.
        creationTextView.append(creationDatetime.length() > 0
                ? new StringBuilder(String.valueOf(getString(R.string.note_creation))).append(" ").append(creationDatetime).toString()
                : "");
        if (creationTextView.getText().length() == 0) {
            creationTextView.setVisibility(View.GONE);
        }

        TextView lastModificationTextView = (TextView) findViewById(R.id.detail_last_modification_datetime);
        String lastModification = noteOriginal.getModificationText(this);
        // Same rule as the creation line, using the modification text.
        lastModificationTextView.append(lastModification.length() > 0
                ? new StringBuilder(String.valueOf(getString(R.string.note_modification))).append(" ").append(lastModification).toString()
                : "");
        if (lastModificationTextView.getText().length() == 0) {
            lastModificationTextView.setVisibility(View.GONE);
        }

        TextView reminderTextView = (TextView) findViewById(R.id.detail_reminder);
        String reminder = noteOriginal.getReminderText();
        // A null or empty reminder text hides the reminder line.
        if (reminder != null && reminder.length() > 0) {
            reminderTextView.setText(reminder);
        } else {
            reminderTextView.setVisibility(View.GONE);
        }
    }

    final String fileExt(String url) {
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
            ext = ext.toLowerCase();
            return ext;
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and can touch the grid. Only messages with arg1 2 are acted on.
     */
    Handler nethandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 2) {
                if (mAttachmentAdapter != null) {
                    mAttachmentAdapter.notifyDataSetChanged();
                }
                mGridView.updateHeight();
            }
        };
    };
    /**
     * Toggles playback for a grid cell. Tapping another cell while audio plays switches to it;
     * tapping the playing cell stops; tapping when nothing plays starts.
     */
    final void playback(final View v, Uri uri) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            if (isPlayingView != v) {
                // stopPlaying restores the old cell's picture before isPlayingView moves to the
                // new cell.
                stopPlaying();
                isPlayingView = v;
                startPlaying(uri);
                // Replaces play button with stop one
                SquareImageView iv = (SquareImageView) v.findViewById(R.id.gridview_item_picture);
                recordingBitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                // The stop drawable is decoded and cropped to a 300 by 300 thumbnail to replace
                // the cell's picture.
                iv.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(
                        getResources(), R.drawable.stop),
                        300,
                        300));
            } else {
                // Stops playback
                stopPlaying();
            }
        } else {
            // Nothing is playing, or the player has finished, so playback starts on this cell.
            isPlayingView = v;
            startPlaying(uri);
            // Replaces play button with stop one
            SquareImageView iv = (SquareImageView) v.findViewById(R.id.gridview_item_picture);
            Drawable bkg = iv.getDrawable();
            // The picture is swapped only when the cell has a drawable. Its bitmap is saved only
            // when that drawable is a BitmapDrawable.
            if(bkg != null) {
                if (BitmapDrawable.class.isAssignableFrom(bkg.getClass())) {
                    recordingBitmap = ((BitmapDrawable) bkg).getBitmap();
                }
                iv.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(
                        getResources(), R.drawable.stop),
                        300,
                        300));
            }
        }
    }

    @Override
    public void onCheckListChanged() {
        scrollContent();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        scrollContent();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Used to scroll content while typing.
     */
    private void scrollContent() {
        // Scrolls the view 60 pixels down when the count grew since the last call. The counter is
        // updated on every call, so going from 3 to 4 lines scrolls once and going from 4 to 2
        // does not scroll.
        if(noteOriginal.isChecklist()) {
            int currentLineCount = mChecklistManager.getCount();
            if (currentLineCount > contentLineCounter) {
                scrollView.scrollBy(0, 60);
            }
            contentLineCounter = currentLineCount;
        } else {
            int currentLineCount = content.getLineCount();
            if (currentLineCount > contentLineCounter) {
                scrollView.scrollBy(0, 60);
            }
            contentLineCounter = currentLineCount;
        }
    }

    private void startPlaying(Uri uri) {
        // Any earlier player is released first, so only one MediaPlayer is held at a time.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(this, uri);
            // prepare is synchronous. On IOException the failure is only logged and mPlayer stays
            // assigned but not started, so a later stopPlaying still releases it.
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the natural end the player is released and the cell's original picture is
                    // restored, which leaves the same state stopPlaying would.
                    mp.release();
                    mPlayer = null;
                    ((ImageView) isPlayingView
                            .findViewById(R.id.gridview_item_picture))
                            .setImageBitmap(recordingBitmap);
                    recordingBitmap = null;
                    isPlayingView = null;
                }
            });
        } catch (IOException e) {
            LogUtils.d("prepare() failed");
        }
    }

    private void stopPlaying() {

        // Does nothing when no player exists. Otherwise it restores the picture before clearing
        // the playback fields and releasing the player.
        if (mPlayer != null) {
            if (isPlayingView != null) {
                ((ImageView) isPlayingView
                        .findViewById(R.id.gridview_item_picture))
                        .setImageBitmap(recordingBitmap);
            }
            isPlayingView = null;
            recordingBitmap = null;
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy so the player is released while the
        // activity's views still exist.
        stopPlaying();
        super.onDestroy();
    }

    /**
     * Stores the picked reminder time on the note.
     */
    public void onReminderPicked(long reminderTime) {
        // Changes only the in-memory note held by this activity.
        noteOriginal.setReminder(reminderTime);
    }

    /**
     * Interface implementation for receiving operation errors
     */
    @Override
    public void onAttachingFileErrorOccurred(Attachment mAttachment) {
    }

    /**
     * Interface implementation for receiving finished attachments
     */
    @Override
    public void onAttachingFileFinished(Attachment attachment) {
        // Fills a missing extension from the file path: /x/rec.aac gives .aac. A path without a
        // dot, or no path at all, gives ".*".
        if(attachment.getExtension() == null){
            if(attachment.getPath() != null){
                String file = attachment.getPath();
                int dotIndex = file.lastIndexOf(".");
                String endName = dotIndex > -1 ? file.substring(dotIndex) : "";
                if(endName != null && !endName.equals("")){
                    attachment.setExtension(endName);
                }else{
                    attachment.setExtension(".*");
                }
            }else{
                attachment.setExtension(".*");
            }
        }
        // The attachment is appended to the note's list, then the grid is refreshed and resized to
        // show it.
        noteOriginal.getAttachmentsList().add(attachment);

        // Refresh the grid with the new attachment
        mAttachmentAdapter.notifyDataSetChanged();
        mGridView.updateHeight();
    }

    public Note getCurrentNote() {
        return noteOriginal;
    }

    @SuppressLint("NewApi")
    public boolean goHome() {
        // Stops any playback and always reports true.
        stopPlaying();
        return true;
    }

    @Override
    public void finish() {
        // Any recorder is released and cleared before the activity finishes.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.finish();
    }


    public double getAmplitude() {
        // Divides the recorder's maximum amplitude since the previous call by 2700.0, so a peak of
        // 5400 gives 2.0. It returns 0 when there is no recorder.
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;

    }

}
