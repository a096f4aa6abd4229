/*
 * Shows the signed-in user's cloud notes as a list that is backed by a local note database and
 * refreshed from the server. onCreate wires the title bars, list and header image, then calls
 * getnetnote. That call starts NoteService and downloads notes changed since the stored "netdate"
 * stamp, and handlernet saves them and rebuilds the list through onNotesLoaded; onResume also
 * rebuilds the list from the database through initNotesList. A row tap opens DetailActivity, but
 * while listlong is true taps toggle rows in selectedNotes instead. Deletion removes the local
 * record first and then posts the server delete through netdelethandler. Sharing syncs a
 * not-yet-shared note before opening a ShareDialog.
 */
package com.norletor.ui.cloudnote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.notice.Notice;
import com.norletor.core.cloudnote.notice.NoticeHelper;
import com.norletor.core.cloudnote.omniotes.tasks.NotesLoadTask;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.db.Separators;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.models.NoticeStyle;
import com.norletor.core.cloudnote.omniotes.models.adapters.NoteAdapter;
import com.norletor.core.cloudnote.omniotes.models.listeners.NotesLoadListener;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.sync.NoteSyncHelper;
import com.norletor.core.cloudnote.omniotes.utils.AttachmentUtils;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.core.file2.FileOpener;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareContent;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.Executable;
import com.norletor.util.PrefsUtil;
import com.norletor.util.ServerConfig;
import com.norletor.util.ActivityLauncher;
import com.norletor.util.ToastUtil;
import com.neopixl.pixlui.components.textview.TextView;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.DialogUtil;
import com.rd.common.CommonUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 获取网络上的云笔记
 */
public class ListNoteActivity extends BaseSherlockActivity implements NotesLoadListener {
    /**
     * Request code that onActivityResult turns into a delayed notice built from the message
     * returned by the detail screen.
     */
    static final int REQUEST_CODE_DETAIL = 1;
    private static final int REQUEST_CODE_CATEGORY = 2;
    private static final int REQUEST_CODE_CATEGORY_NOTES = 3;
    /**
     * Static handle that onCreate sets to the most recently created instance of this screen.
     */
    public static Context context;
    View defaultView;
    ProgressDialog progdialog;
    NoteAdapter mAdapter;
    TextView empyListItem;
    private ImageView imgview;
    ListView listView;
    /**
     * True while multi-selection mode is on. It decides whether a row tap opens the note or
     * toggles its selection, and which title bar settitleview shows.
     */
    Boolean listlong = false;
    /**
     * Notes picked in selection mode, tested with contains so membership depends on Note equality.
     * It is cleared every time selection ends.
     */
    List selectedNotes = new ArrayList();
    List modifiedNotes = new ArrayList();
    SharedPreferences prefs;
    ImageView menu_net;
    /**
     * First visible list position and the pixel top of that row. refreshListScrollPosition
     * captures them before leaving, onSaveInstanceState saves them, and onNotesLoaded restores
     * them.
     */
    private int listViewPosition, listViewPositionOffset;
    private Animation operatingAnim;
    private LinearLayout home_ll;
    private ImageView menu_add;
    private LinearLayout titleview, titledelet;
    private LinearLayout linerqux;
    private ImageView imgdelete;
    /**
     * Set when the list was opened by a browsable VIEW intent, so that closing the search label
     * goes back instead of reloading the list.
     */
    private boolean goBackOnToggleSearchLabel = false;
    private String searchQuery;
    private String searchTags;
    private boolean sendToArchive;
    /**
     * When true, a load queries the database on the calling thread; when false a NotesLoadTask
     * runs instead. Both load paths set it back to true, so the asynchronous mode only lasts for
     * one load.
     */
    public boolean loadNotesSync = true;
    private Intent intent = new Intent();
    private TextView notesnum;
    private TextView listFooter;
    /**
     * True while imgview is attached as the list header. List positions are then shifted by one,
     * which the click handler and showHlep compensate for.
     */
    boolean flaghead = false;
    /**
     * Receives the download outcome from getnetnote: what 1 carries the note list on success and
     * what 2 means failure. The default constructor binds it to the looper of the thread that
     * builds the activity, so the view updates run there whatever thread the network callback
     * used.
     */
    Handler handlernet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Both branches stop the spinner, re-enable the refresh button and put back the
                // normal empty-list text. The catch keeps a view failure from skipping the save
                // and reload below.
                try {
                    empyListItem.setText(getResources().getString(R.string.empty_list));
                    menu_net.setClickable(true);
                    menu_net.clearAnimation();
                } catch (Exception e) {
                }
                ArrayList<Note> list = (ArrayList<Note>) msg.obj;
                // A null or empty download leaves the database and the list untouched.
                if ((list != null && !list.equals("")) && list.size() > 0) {
                    String loginuid = AppContextAttachForStart.getInstance().getLoginUid();
                    NoteDatabaseHelper ndh = NoteDatabaseHelper.getInstance(ListNoteActivity.this);
                    // Downloaded notes are stored under the current login uid first, so the reload
                    // below reads the merged local state rather than only the new rows.
                    ndh.saveNotes(list, loginuid);
                    try {
                        // The task is built on both paths but only executed when loadNotesSync is
                        // false.
                        NotesLoadTask mNotesLoadTask = new NotesLoadTask(ListNoteActivity.this, ListNoteActivity.this);
                        if (loadNotesSync) {
                            ArrayList<Note> notes = NoteDatabaseHelper.getInstance(ListNoteActivity.this)
                                    .queryNotes(true, loginuid);
                            onNotesLoaded(notes);
                        } else {
                            mNotesLoadTask.execute("getAllNotes", true);
                        }
                        loadNotesSync = true;
                    } catch (Exception e) {
                    }
                }
            } else if (msg.what == 2) {
                try {
                    empyListItem.setText(getResources().getString(R.string.empty_list));
                    menu_net.setClickable(true);
                    menu_net.clearAnimation();
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Receives "serverId|localId" strings posted by deleteNote. The pipe is escaped because split
     * takes a regex, and both parts are required; "abc|12", for example, gives netid "abc" and lid
     * "12".
     */
    private Handler netdelethandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String lidnid = (String) msg.obj;
                if (lidnid != null) {
                    String[] netidlid = lidnid.split("\\|");
                    if (netidlid.length > 1) {
                        String netid = netidlid[0];
                        String lid = netidlid[1];
                        try {
                            deletenetnote(netid, lid);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Frame animation taken from the top compound drawable of the empty-list view; null means it
     * is not running.
     */
    AnimationDrawable jinglesAnimation;
    /**
     * Application object, used for the help-guide preferences and for inflating the guide layout.
     */
    AppContext _context;

    /**
     * App context from AppContext.getAppContext, passed to SendUtil when building the chat message
     * for a share.
     */
    private AppContext _content;
    private ShareDialog shareDialog;

    /**
     * Appended to the help-guide preference key, for example "noteHelpnotelist1", so changing it
     * makes the guide show again.
     */
    private final int version = 1;

    public ListNoteActivity() {
    }

    final void choosePerson(Note note) {
        // Builds share data for a note and opens a ShareDialog. The preview text comes from the
        // note's content, else its description, else a fixed multimedia phrase, and is cut to 50
        // characters.
        try {
            UserInfo userInfo = AppContextAttachForStart.getInstance().getLoginInfo(ListNoteActivity.this);
            String message = userInfo.getUserName() + "";
            String from = userInfo.getUserName();
            // 设置分享内容
            String content2;
            String body = "";
            // An 80-character content gives a body and a preview of its first 50 characters.
            // Content of 50 characters or fewer is used whole.
            if (note.getContent() != null
                    && !note.getContent().equals("")) {
                body = note.getContent();
                if (body.length() > 50) {
                    content2 = "" + from + "]\n" + body.substring(0, 50);
                    body = body.substring(0, 50);
                } else {
                    content2 = "" + from + "]\n" + body;
                }
            } else if (note.getDescription() != null
                    && !note.getDescription().equals("")) {
                body = note.getDescription();
                if (body.length() > 50) {
                    content2 = "" + from + "]\n" + body.substring(0, 50);
                    body = body.substring(0, 50);
                } else {
                    content2 = "" + from + "]\n" + body;
                }
            } else {
                content2 = "" + from + "]\n" + "的一份多媒体笔记";
            }
            // getId is the server-side id here, the same value deleteNote treats as netid.
            String cateId = note.getId();
            String uid = AppContextAttachForStart.getInstance().getLoginUid();
            String mTitle = "";
            String inviteUrl = ToastUtil.getInviteUrl(uid);
            String baseUrl = ServerConfig.siteUrl + "/web/note";
            // The uid and the server note id are joined with no separator in the md parameter.
            String shareUrl = baseUrl + "#/sharenote?md="
                    + uid + "" + cateId;

            String shareBody = EmailShare.buildNoteShareText(body,
                    shareUrl, from);
            // Chat message id in "serverId|uid" order, the reverse of the order deleteNote uses
            // for its "serverId|localId" messages.
            String mdid = cateId + "|" + uid;
            MessageModel mm = SendUtil.createMessageModel(_content,
                    MessageType.Notes, message, "", content2,
                    mdid, "", false, "");

            ShareContent mShareContent = new ShareContent(mTitle, content2,
                    inviteUrl, shareUrl, shareBody, shareBody, mm, from);

            ArrayList mList = new ArrayList();
            shareDialog = new ShareDialog(this, mShareContent, "把事件分享给",
                    mList);

            shareDialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void deleteNoteExecute(Note note) {
        // Deletes one note after qrdeletenote's confirmation. Failures are swallowed, so the
        // selection reset and the notice below always happen.
        try {
            mAdapter.removeNote(note);
            deleteNote(note);
        } catch (Exception e) {
        }
        mAdapter.clearSelection();
        listView.clearChoices();
        listlong = false;
        settitleview();
        finishselecte();
        NoticeHelper.makeText(this, R.string.note_deleted_permanently, NoticeStyle.WARN).show();
    }

    final void deleteNotes() {
        // Confirmation dialog; only the positive button deletes, and cancel closes without
        // changes.
        DialogUtil.showTwoButtonDialog(
                ListNoteActivity.this,
                null,
                getResources().getString(R.string.delet_note),
                getResources().getString(R.string.confire),
                getResources().getString(R.string.cancel), true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNotesExecute();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null);

    }

    final void deleteNotesExecute() {
        // Each selected note is removed from the adapter and the database on its own, so a failure
        // on one note does not stop the rest. finishselecte clears selectedNotes only after this
        // loop ends.
        Iterator<Note> inoteslist = selectedNotes.iterator();
        while (inoteslist.hasNext()) {
            Note note = inoteslist.next();
            try {
                mAdapter.removeNote(note);
                deleteNote(note);
            } catch (Exception e) {
            }
        }
        mAdapter.clearSelection();
        listView.clearChoices();
        listlong = false;
        settitleview();
        finishselecte();
        NoticeHelper.makeText(this, R.string.note_deleted_permanently, NoticeStyle.WARN).show();
    }

    final void deletenetnote(String netid, final String localId) {
        // Asks the server to delete the note with this server id. Only on a success code is the
        // local row removed, using localId parsed as an int; a non-numeric id throws, the
        // exception is swallowed, and the row stays.
        final NoteDatabaseHelper db;
        // Notes that were never uploaded have no server id, so there is nothing to ask the server
        // for.
        if (netid == null || netid.equals("")) {
            return;
        }
        String userId = AppContextAttachForStart.getInstance().getLoginUid();
        db = NoteDatabaseHelper.getInstance(ListNoteActivity.this);
        NoteApi.deleteNote(userId, netid, new Callback<String>() {
            @Override
            public void exec(String code, String data) {
                if (ToastUtil.isSuccess(code)) {
                    try {
                        int lid = Integer.valueOf(localId);
                        db.deleteNoteById(lid);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    final void getnetnote() {
        startService(new Intent(this, NoteService.class)); // sends up what was saved but not yet synced
        String userId = AppContextAttachForStart.getInstance().getLoginUid();
        // The timestamp of the newest note from the last download; it is empty until the first
        // successful download with notes.
        String netid = prefs.getString("netdate", "");
        NoteApi.downloadNotes(userId, netid, "", "", new Callback<ArrayList<Note>>() {
            @Override
            public void exec(String code, ArrayList<Note> notes) {
                if (ToastUtil.isSuccess(code)) {
                    if (notes != null && notes.size() > 0) {
                        // 保存最新的时间到cookies
                        long netTime = 0;
                        for (int i = 0; i < notes.size(); i++) {
                            if (netTime < notes.get(i).getModifiedTime()) {
                                netTime = notes.get(i).getModifiedTime();
                            }
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(netTime);
                        // commit writes synchronously, so the new stamp is in place before the
                        // next refresh can read it.
                        prefs.edit().putString("netdate", formatter.format(date)).commit();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = notes;
                    // Posted even when the list is empty; handlernet ignores an empty list but
                    // still stops the spinner.
                    handlernet.sendMessage(msg);
                } else {
                    // On failure the raw result code is shown as the toast text.
                    ToastUtil.showToast(ListNoteActivity.this, code);
                    Message msg = new Message();
                    msg.what = 2;
                    handlernet.sendMessage(msg);
                }
            }
        });
        // Locks the refresh button and starts the spinner until handlernet receives either
        // outcome.
        menu_net.setClickable(false);
        if (operatingAnim != null)
            menu_net.startAnimation(operatingAnim);

        empyListItem.setText(getResources().getString(R.string.empty_list_net));
    }

    private void initEasterEgg() {
        // Tapping the empty-list view toggles its top drawable animation. The first tap grabs the
        // drawable and starts it through post, so it starts on the view's message queue after the
        // click; the next tap stops it.
        empyListItem = ((TextView) findViewById(R.id.empty_list_item));
        empyListItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (jinglesAnimation == null) {
                    jinglesAnimation = (AnimationDrawable) empyListItem.getCompoundDrawables()[1];
                    empyListItem.post(new Runnable() {
                        @Override
                        public void run() {
                            if (jinglesAnimation != null) {
                                jinglesAnimation.start();
                            }
                        }
                    });
                } else {
                    stopJingles();
                }
            }
        });
        // The "loading from network" text shows until the first download finishes.
        empyListItem.setText(getResources().getString(R.string.empty_list_net));
    }

    private void initListView() {
        // Looks up both title bars, the list and the header image, and attaches their click
        // handlers. onCreate calls this before getnetnote, which uses menu_net and empyListItem.
        titleview = (LinearLayout) this.findViewById(R.id.note_title1);
        titledelet = (LinearLayout) this.findViewById(R.id.title_delet);
        linerqux = (LinearLayout) this.findViewById(R.id.myqux);
        imgdelete = (ImageView) this.findViewById(R.id.imgdelete);
        notesnum = (TextView) this.findViewById(R.id.notesnum);
        // The cancel button in the selection title bar leaves selection mode and repaints the
        // rows.
        linerqux.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listlong = false;
                settitleview();
                if (mAdapter != null) {
                    mAdapter.clearSelection();
                }
                selectedNotes.clear();
                modifiedNotes.clear();
                listView.clearChoices();
                listView.invalidateViews();

            }
        });
        imgdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteNotes();
            }
        });
        home_ll = (LinearLayout) this.findViewById(R.id.home_ll);
        menu_net = (ImageView) this.findViewById(R.id.menu_net);
        menu_add = (ImageView) this.findViewById(R.id.menu_add);
        // Back behaves in two steps: it leaves selection mode if that mode is on, otherwise it
        // closes the screen.
        home_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listlong) {
                    listlong = false;
                    settitleview();
                    if (mAdapter != null) {
                        mAdapter.clearSelection();
                    }
                    selectedNotes.clear();
                    modifiedNotes.clear();
                    listView.clearChoices();
                    listView.invalidateViews();
                } else {
                    finish();
                }
            }
        });
        menu_net.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getnetnote();
            }
        });
        menu_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToDetail(null);
            }
        });

        listView = (ListView) findViewById(R.id.srl);
        // Multiple choice lets clearChoices reset the row check state when selection ends.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);

        imgview = new ImageView(this);
        imgview.setBackgroundResource(R.drawable.no_note);

        int cwidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // The header keeps a 720:460 aspect ratio; a 1080-pixel-wide screen gives a 690-pixel-high
        // image.
        int hehgith = cwidth * 460 / 720;

        imgview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                hehgith));
        // The flag keeps the header from being added twice, since deleteNote and onNotesLoaded may
        // add it too.
        if (flaghead == false) {
            listView.addHeaderView(imgview);

        }
        flaghead = true;

        // 单击查看笔记，多选时切换选中状态
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view, int position,
                    long id
            ) {
                // With the header present, position 0 is the image and is ignored, and the other
                // positions map one lower; tapping position 3 opens adapter note 2.
                if (flaghead) {
                    if (position != 0) {
                        if (!listlong && mAdapter != null) {
                            Note note = mAdapter.getNote(position - 1);
                            editNote(note);
                        } else {
                            toggleListViewItem(view, position - 1);
                            setCabTitle();
                        }
                    }

                } else {
                    if (!listlong && mAdapter != null) {
                        Note note = mAdapter.getNote(position);
                        editNote(note);
                    } else {
                        toggleListViewItem(view, position);
                        setCabTitle();
                    }
                }
            }
        });

    }

    private boolean needShowHelp(String modelName) {
        // The guide counts as not shown yet when the key is missing.
        return PrefsUtil.getBoolean(_context, "noteHelp"
                + modelName + version, true);
    }

    private void refreshListScrollPosition() {
        if (listView != null) {
            // Records the first visible position and that row's top, which is negative when the
            // row is partly scrolled off.
            listViewPosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(0);
            listViewPositionOffset = (view != null) ? view.getTop() : 0;
        }
    }

    private void selectAllNotes() {
        // Selects the remaining visible items if "Select All" is pressed
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Only rows that currently have views can be recolored here; every adapter item is
            // then marked as selected below.
            LinearLayout v = (LinearLayout) listView.getChildAt(i).findViewById(R.id.note_layout);
            if (v != null)
                v.setBackgroundColor(getResources().getColor(R.color.list_bg_selected));
        }

        selectedNotes.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            selectedNotes.add(mAdapter.getNote(i));
            mAdapter.selectItem(i);
        }
        setCabTitle();
    }

    final void setCabTitle() {
        // With no selection the counter keeps its previous text.
        switch (selectedNotes.size()) {
            case 0:
                break;
            default:
                notesnum.setText("" + String.valueOf(selectedNotes.size()) + "");
                break;
        }
    }

    private void setHasShow(String modelName) {
        PrefsUtil.putBoolean(_context, "noteHelp"
                + modelName + version, false);
    }

    final void settitleview() {
        // Shows the delete title bar in selection mode and the normal title bar otherwise; the two
        // are never visible together.
        if (listlong) {
            titleview.setVisibility(View.GONE);
            titledelet.setVisibility(View.VISIBLE);
        } else {
            titleview.setVisibility(View.VISIBLE);
            titledelet.setVisibility(View.GONE);
        }
    }

    private void sharenetid(final Note note) {
        // A progress dialog that cannot be cancelled blocks the screen while the note syncs. On
        // success the share dialog opens; on failure it only closes.
        progdialog = ProgressDialog.show(ListNoteActivity.this, "",
                getResources().getString(R.string.tj), true);
        progdialog.setCancelable(false);
        NoteDatabaseHelper.getInstance(ListNoteActivity.this);
        String userId = AppContextAttachForStart.getInstance().getLoginUid();

        NoteSyncHelper.syncNote(note, getApplicationContext(), new Callback<String>() {
            @Override
            public void exec(String code, String data) {
                progdialog.dismiss();
                if (ToastUtil.isSuccess(code)) {
                    choosePerson(note);
                }
            }
        });
    }

    private void showHlep(final String modelName) {
        // One-time guide overlay for a named screen part. It is marked as shown before it appears,
        // so it is tried only once even if showing it fails.
        if (CommonUtils.isBlank(modelName)) {
            return;
        }
        if (!needShowHelp(modelName)) {
            return;
        }
        defaultView = findViewById(R.id.listview_frame);

        setHasShow(modelName);
        // The 300 ms delay gives the list time to lay out its rows before the first note row is
        // measured.
        ToastUtil.runDelayed(new Executable() {
            @Override
            public void exec() {
                int[] location = new int[2];
                int n = 0;
                // With the header attached, child 0 is the image, so the first note row is child
                // 1.
                if (flaghead == true) {
                    n = 1;
                }

                // Without enough child rows the guide image sits at the top of the overlay.
                if (listView != null && listView.getChildCount() > n) {
                    listView.getChildAt(n).getLocationOnScreen(location);
                } else {
                    location[1] = 0;
                }

                LayoutInflater layoutInflater = LayoutInflater.from(_context);

                RelativeLayout layout = (RelativeLayout) layoutInflater
                        .inflate(R.layout.feedback_alert_dialog, null);

                final PopupWindow window = new PopupWindow(layout,
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

                // Not focusable and touchable outside, so a tap anywhere on the full-screen layout
                // reaches the dismiss listener below.
                window.setFocusable(false);
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

                window.showAtLocation(defaultView, Gravity.CENTER, 0, 0);

                ImageView txtView = new ImageView(_context);
                final int bg_id = R.drawable.bg_guide_note;
                txtView.setBackgroundResource(bg_id);
                RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The guide image's top margin is the note row's y on screen, which lines it up
                // with that row.
                txtParams.setMargins(0, location[1], 0, 0);
                layout.addView(txtView, txtParams);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });
            }
        }, 300);
    }

    final void stopJingles() {
        // Stops the animation and puts a fresh drawable back on the empty view; clearing the field
        // makes the next tap start again.
        if (jinglesAnimation != null) {
            jinglesAnimation.stop();
            jinglesAnimation = null;
            empyListItem.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.anim.jingles_animation, 0, 0);
        }
    }

    final void switchToDetail(Note note) {
        // Reuses the single intent field. A null note opens the detail screen to create a new
        // note, and is_read false opens it for editing.
        intent.setClass(this, DetailActivity.class);
        intent.putExtra("is_read", false);
        intent.putExtra("note", note);
        startActivity(intent);
    }

    final void toggleListViewItem(View view, int position) {
        // position is an adapter index, not a list position, so callers subtract the header offset
        // first.
        Note note = mAdapter.getNote(position);

        if (!selectedNotes.contains(note)) {
            selectedNotes.add(note);
            mAdapter.selectItem(Integer.valueOf(position));
            view.setBackgroundColor(getResources().getColor(
                    R.color.list_bg_selected));
            mAdapter.setNoteChecked(position, true);

        } else {
            selectedNotes.remove(note);
            mAdapter.deselectItem(position);
            // Deselected rows go back to alternating colors, white for even positions and light
            // grey for odd, so position 3 gets rgb(249,250,250).
            if (position % 2 == 0) {
                view.setBackgroundColor(Color.rgb(255, 255, 255));
            } else {
                view.setBackgroundColor(Color.rgb(249, 250, 250));
            }
            mAdapter.setNoteChecked(position, false);
        }

        // Removing the last selected note ends selection mode.
        if (selectedNotes.size() == 0) {
            finishselecte();
        }
    }

    /**
     * Removes a note from the database, asks the server to delete it and removes its attachments' files
     */
    @SuppressLint("NewApi")
    public void deleteNote(Note note) {
        // The database record is removed first. The server delete is only queued when the note has
        // a server id, and attachment files are only removed if the record deletion succeeded.
        boolean result = NoteDatabaseHelper.getInstance(this).deleteNoteRecord(note);

        String netid = note.getId();
        if (netid != null && !netid.equals("")) {
            Message msg = new Message();
            msg.what = 1;
            // Format "serverId|localId", which netdelethandler splits back into its two parts.
            msg.obj = netid + "|" + note.getLocalId();
            netdelethandler.sendMessage(msg);
        }

        if (result) {
            for (Attachment mAttachment : note.getAttachments()) {
                // Delete attachments' files
                AttachmentUtils.deleteAttachment(this, mAttachment.getUri().getLastPathSegment());
                FileOpener.scheduleDelete(mAttachment.getUri().getLastPathSegment());
            }
        }
        // Callers remove the note from the adapter first, so deleting the third of three notes
        // leaves a count of 2 and puts the header image back.
        if (mAdapter.getCount() < 3) {
            if (flaghead == false) {
                listView.addHeaderView(imgview);
            }
            flaghead = true;
        }
        LogUtils.log("Deleted permanently note with id '" + note.getLocalId() + "'");
    }

    void editNote(Note note) {
        // Opening a note goes through editNote2, which saves the scroll position before leaving so
        // onNotesLoaded can restore it on return.
        editNote2(note);
    }

    void editNote2(Note note) {
        refreshListScrollPosition();
        switchToDetail(note);
    }

    public void finishselecte() {
        // Resets only the selection fields and the title bar; the adapter highlight and list check
        // state are cleared by the callers.
        listlong = false;
        selectedNotes.clear();
        modifiedNotes.clear();
        settitleview();
    }

    /**
     * Notes list initialization. The method is called from onResume() and toggleSearchLabel()
     */
    void initNotesList(Intent intent) {
        // A browsable VIEW intent supplies tags in its data string, with the separator removed.
        // The notes are then loaded on one of the two paths chosen by loadNotesSync.
        LogUtils.log("initNotesList intent: "
                + intent.getAction());
        NotesLoadTask mNotesLoadTask = new NotesLoadTask(this, this);
        // Gets tag passed by shortcut
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getCategories() != null
                && intent.getCategories().contains(
                Intent.CATEGORY_BROWSABLE)) {
            searchTags = intent.getDataString().replace(Separators.getSeparator(), "");
            goBackOnToggleSearchLabel = true;
        }

        if (loadNotesSync) {
            String loginuid = AppContextAttachForStart.getInstance().getLoginUid();
            NoteDatabaseHelper ndh = NoteDatabaseHelper.getInstance(this);
            ArrayList<Note> notes = ndh.queryNotes(true, loginuid);
            onNotesLoaded(notes);
        } else {
            mNotesLoadTask.execute("getAllNotes", true);
        }
        loadNotesSync = true;
    }

    /**
     * Results from the detail screen show the returned message after 800 ms, in a style picked by
     * result code: OK confirms, CANCELED warns and 1 (RESULT_FIRST_USER) alerts. Category results
     * show fixed messages.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_DETAIL:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("detail_result_message"))) {
                    final String stringExtra = intent.getStringExtra("detail_result_message");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (resultCode) {
                                case Activity.RESULT_OK:
                                    NoticeHelper.makeText(ListNoteActivity.this, stringExtra, NoticeStyle.CONFIRM).show();
                                    break;
                                case Activity.RESULT_CANCELED:
                                    NoticeHelper.makeText(ListNoteActivity.this, stringExtra, NoticeStyle.WARN).show();
                                    break;
                                case 1:
                                    NoticeHelper.makeText(ListNoteActivity.this, stringExtra, NoticeStyle.ALERT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, 800);
                }
                break;
            case REQUEST_CODE_CATEGORY:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        NoticeHelper.makeText(this, R.string.category_saved, NoticeStyle.CONFIRM).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        NoticeHelper.makeText(this, R.string.category_deleted, NoticeStyle.WARN).show();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: views and operatingAnim must exist before getnetnote, which disables
     * menu_net, starts the spinner and changes the empty-list text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        context = this;
        prefs = getSharedPreferences("", android.content.Context.MODE_MULTI_PROCESS);

        getActionBar().hide();
        if (savedInstanceState != null) {
            // Scroll and search state are restored only when the saved bundle holds the position
            // key written by onSaveInstanceState.
            if (savedInstanceState.containsKey("listViewPosition")) {
                listViewPosition = savedInstanceState.getInt("listViewPosition");
                listViewPositionOffset = savedInstanceState.getInt("listViewPositionOffset");
                searchQuery = savedInstanceState.getString("searchQuery");
                searchTags = savedInstanceState.getString("searchTags");
            }
        }
        _context = (AppContext) getApplication();
        NoteDatabaseHelper.getInstance(this);

        initEasterEgg();

        _content = AppContext.getAppContext();
        initListView();

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        getnetnote();
        ActivityLauncher.addShortcut(this, new Intent(), "", R.drawable.ic_cloud_note, false);
    }

    @Override
    public void onNotesLoaded(ArrayList notes) {
        try {
            if (notes == null) {
                notes = new ArrayList<Note>();
            }
            // Reset Adapter
            mAdapter = new NoteAdapter(this, R.layout.note_layout2, notes);
            listView.setAdapter(mAdapter);

            // Restore listview scrolling position
            if (listView != null && notes.size() > 0) {
                // getCount includes the header, so a saved position beyond the new list falls back
                // to the top.
                if (listView.getCount() > listViewPosition) {
                    listView.setSelectionFromTop(listViewPosition, listViewPositionOffset);
                } else {
                    listView.setSelectionFromTop(0, 0);
                }
                if (notes.size() > 0) {
                    showHlep("notelist");
                }
            }
            // The header image shows only for short lists: 2 notes keep or add it, and 3 or more
            // remove it, which flaghead tracks.
            if (notes.size() >= 3) {
                if (flaghead == true) {
                    listView.removeHeaderView(imgview);
                }
                flaghead = false;
            } else {
                if (flaghead == false) {
                    listView.addHeaderView(imgview);
                }
                flaghead = true;
            }
            // Fades the list to full opacity over the duration set in resources.
            ViewPropertyAnimator.animate(listView).setDuration(
                    getResources().getInteger(
                            R.integer.list_view_fade_anim)).alpha(1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopJingles();
        NoticeHelper.cancelAll();
        if (mAdapter != null) {
            mAdapter.clearSelection();
        }
        selectedNotes.clear();
        modifiedNotes.clear();
        listView.clearChoices();
        listlong = false;
        settitleview();
    }

    @Override
    public void onResume() {
        // Reloads from the database on every return, which also picks up edits made in the detail
        // screen.
        super.onResume();

        initNotesList(getIntent());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is refreshed first so the saved values match the current scroll.
        super.onSaveInstanceState(outState);
        refreshListScrollPosition();
        outState.putInt("listViewPosition", listViewPosition);
        outState.putInt("listViewPositionOffset", listViewPositionOffset);
        outState.putString("searchQuery", searchQuery);
        outState.putString("searchTags", searchTags);
    }

    public void qrdeletenote(final Note note) {
        // Confirmation dialog for deleting a single note; only the positive button deletes.
        DialogUtil.showTwoButtonDialog(
                ListNoteActivity.this,
                null,
                getResources().getString(R.string.delet_note),
                getResources().getString(R.string.confire),
                getResources().getString(R.string.cancel), true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoteExecute(note);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null);
    }

    public void qrsharenote(Note note) {
        // A note whose shared flag is the string "true" goes straight to the share dialog; any
        // other value, null included, syncs it first through sharenetid.
        String snetid = note.getSharedFlag();

        if (snetid != null && snetid.equals("true")) {
            // 已共享，直接选人分享
            choosePerson(note);
        } else {
            // 未共享，先同步数据到服务器，再选人分享
            sharenetid(note);
        }

    }

    public void setfinish() {
        // Same two-step back behavior as the home button: it leaves selection mode first and
        // closes the screen only when selection mode is off.
        if (listlong) {
            listlong = false;
            settitleview();
            if (mAdapter != null)
                mAdapter.clearSelection();
            selectedNotes.clear();
            modifiedNotes.clear();
            listView.clearChoices();
            listView.invalidateViews();

        } else {
            finish();
        }
    }

    /**
     * Shows a notice with the given message and style.
     *
     * @param message
     * @param noticeStyle
     */
    public void showCrouton(String message, Notice noticeStyle) {
        // An empty message or a null style shows nothing.
        if (!TextUtils.isEmpty(message) && noticeStyle != null) {
            NoticeHelper.makeText(this, message, noticeStyle).show();
        }
    }

    /**
     * Toggles "all notes" and "tag related notes" modality
     */
    public void toggleSearchLabel(boolean showTagsList) {
        // Views initialization
        View searchLabel = findViewById(R.id.search_layout);
        // Hiding only acts when the label is visible. It clears the search and then either reloads
        // all notes or goes back, and it drops a VIEW action so initNotesList does not read the
        // tags again.
        boolean restoreVisibility = searchLabel.getVisibility() == View.VISIBLE ? true : false;

        if (showTagsList) {
            android.widget.TextView text = (android.widget.TextView) findViewById(R.id.search_label);
            text.setText(Html.fromHtml(getString(R.string.notes_tagged_with) + "" + searchQuery));
            searchLabel.setVisibility(View.VISIBLE);
            findViewById(R.id.remove_search_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleSearchLabel(false);
                }
            });
        } else if (restoreVisibility) {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
            searchTags = null;
            searchQuery = null;
            if (!goBackOnToggleSearchLabel) {
                getIntent().setAction(Intent.ACTION_MAIN);
                initNotesList(getIntent());
            } else {
                onBackPressed();
            }
            goBackOnToggleSearchLabel = false;
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()))
                getIntent().setAction(null);
        }
    }
}
