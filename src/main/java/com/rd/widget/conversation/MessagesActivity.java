/*
 * Runs one chat screen for a p2p or group ("qun") conversation. It pages messages in from
 * MessageCore and sends text, voice, pinups, pictures, files and cloud files, with a read-delete
 * mode in which sent items carry a chosen reading time. onCreate binds views, reads the intent
 * extras, wires listeners and starts ChatThread. Every reload goes through refreshTaskIndex, which
 * replaces SourceDateList, rebuilds the adapter and positions the list through updateListView.
 * ChatThread's static sendHandler re-posts requests by code to otherHandler, and handlerRefresh
 * feeds doHandlerUpdate. The read-delete setting is stored per login uid in SharedPreferUtil: 0
 * means off, and any nonzero value means on.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file.FileApi;
import com.norletor.core.file.FileInfo;
import com.norletor.core.message.MessageCore;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.record.RecordButton;
import com.norletor.util.ActivityTracker;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.JsonNode;
import com.norletor.util.MainThreadUtil;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ValueHolder;
import com.rd.widget.contactor.NoticeUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunP2pToQunActivity;
import com.rd.widget.contactor.SharedPreferUtil;
import com.rd.widget.sortlistview.SortModel;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pull-to-refresh listener, but both of its callbacks are empty. Older and newer
 * pages are loaded from the list's scroll listener, the new-message flag and the handlers instead.
 */
@SuppressLint("HandlerLeak")
public class MessagesActivity extends BaseSherlockFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2

{

    /**
     * Assigned only in onOptionsItemSelected. menuDisplay and the list's touch listener change its
     * icon. Both run only after the group-info item has been tapped (the touch listener acts only
     * while gv_menu is visible, which only menuDisplay causes), so the field is set by then.
     */
    MenuItem menuItem;
    AppContext _context;
    /**
     * Copied from _othersideid each time getMessages runs.
     */
    String _CURR_OTHER_SIDE_ID;
    public String _othersideid;
    public String _othersidename;
    /**
     * True when the intent carried fromshare equal to "true". getMessages then sends the shared
     * text or file once and sets this back to false.
     */
    private Boolean _fromshare;
    private String _shareText;
    private String _shareRealPath;

    /**
     * The two input rows: normal and read-delete. setReadDeleteOn and the off button of the
     * read-delete bar swap which one is visible.
     */
    LinearLayout ll_message_normal, ll_message_readdelete;
    RelativeLayout rl_include;

    /**
     * Set by a touch with two or more fingers or by a tap on the new-message flag. While it is
     * true, the scroll listener does not load older messages and refreshTask takes its own branch.
     * Every refreshTaskIndex call resets it to false.
     */
    boolean isPointers = false;
    /**
     * True while the last row is on screen, as reported by onScroll. doHandlerUpdate reloads
     * immediately for new messages only when this is true; otherwise it shows the new-message
     * flag.
     */
    boolean isListBottom = true;
    public PullToRefreshListView listPTRLV;
    public EditText etMessage;
    EditText editText;
    RecordButton btn_voice;
    private ImageButton ib_expresion;
    private ImageButton ib_message_keybord_voice;
    private ImageView iv_record_expansion;

    public EditText etMessage_readdelete;
    private ImageButton ib_expresion_readdelete;

    // -----------------------------表情窗口--------------------begin
    public static ViewPager vp_pager;
    ViewPager vp_expression_pager;
    ImageButton btnSend;
    ImageButton btnAdd;
    ImageButton btnSend_readdelete;
    ImageButton btnAdd_readdelete;
    private MessageFragementPagerAdapter pagerAdapter;
    private MessageExpressionIndexAdapter expressionIndexAdapter;
    /**
     * One flag per page dot, rebuilt by setPagerIndex. MyOnPageChangeListener reuses its size as
     * the dot count when the page changes.
     */
    private List indexBooleans;
    MessageExpressionMenuAdapter expressionMenuAdapter;
    /**
     * Static like vp_pager, so each newer screen's grid replaces the one held by the class.
     */
    public static GridView gv_expression_index;
    GridView gv_expression_menu;
    private List exprmenus;

    /**
     * Static, and replaced by renderList on every page load. Code must read this field again each
     * time rather than keep an older adapter, which is no longer attached to the list.
     */
    public static MessageAdapter adapter;
    /**
     * Maps each date label to its section number, in the order labels are first seen. It is
     * static, so it is shared by every screen, and renderList clears it before sections are
     * reassigned.
     */
    private static HashMap hsDate = new HashMap<String, Integer>();
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The MessageModel rows behind the list. Each page load clears and refills it, sends append to
     * its end, and updateListView removes adjacent duplicates by id.
     */
    public List SourceDateList = new ArrayList();

    /**
     * pageindex is the highlighted page dot, set by setPagerIndex. titleindex is the dot last
     * tapped in the index grid. Both are static.
     */
    public static int pageindex = 0, titleindex = 0;
    private RelativeLayout rl_record;
    private RelativeLayout frameLayout; // 消息记录的父Layout容器
    TextView tv_record_tip;
    /**
     * Set from the picker result (request code 5). It is read later by the send methods and by the
     * read-delete dialog, so it must stay set until the chosen send has run.
     */
    FileInfo cloudFileItem; // 发送云文件引用
    /**
     * -1 means no target message. The "messageindex" extra sets it, and getMessages uses it once
     * and resets it to -1.
     */
    private int messageIndex = -1;
    private ListView lv_file_discuss;
    public String chattype = "";
    RelativeLayout rl_qun_file_comment;
    // 阅后即焚相关
    private String currentUserId;
    private TextView tv_readdelete_off;
    ImageView iv_read_delete_left, iv_read_delete_right;
    private ImageView iv_file_flag;
    private TextView tv_file_name;
    /**
     * True from onRestart or onResume until onStop. messageReadDeal sends read receipts only while
     * it is true, so messages that arrive while the screen is hidden stay unread.
     */
    private boolean msgreadbool = true;
    RelativeLayout rl_readdelete_notice;
    private TextView newMsgFlagTV;
    /**
     * Assigned on ChatThread once that thread's looper is prepared, not in onCreate itself.
     * Because it is static, the most recent screen's thread replaces any earlier value.
     */
    public static Handler sendHandler;
    /** Looper of this screen's ChatThread, quit in onDestroy. */
    private volatile Looper chatLooper;
    public String archorId = "";
    /**
     * The group menu grid opened from the group-info action item. menuItems holds its entries and
     * menuAdapter draws them.
     */
    GridView gv_menu;
    List<NewMenu> menuItems;
    MenuAdapter menuAdapter;
    boolean beforeChanged = false;
    /**
     * firstVisibleItem and visibleItemCount mirror the latest onScroll values.
     * selectionVisiableLast uses them to jump just past the visible rows.
     */
    int firstVisibleItem; // 当前屏幕显示的第一个列表项索引
    int visibleItemCount; // 当前屏幕显示的列表项个数
    /**
     * An anchor row captured by onScroll near the end of the list. It sets the index from which
     * older messages are requested when the list reaches its top. updateListView also keeps it on
     * screen for keepPosition values below -2.
     */
    MessageModel firstVisibleMM;

    // 群文件评论记录
    List<MessageModel> messageModels = null;
    /**
     * The group file whose comments qunFileComment shows; it starts as an empty string.
     */
    String file_discuss_fid = "";
    QunFileCommentAdapter commentAdapter;
    /**
     * The login uid, read once when the screen object is built. It is the key under which
     * SharedPreferUtil stores this user's read-delete setting.
     */
    String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();

    // 待发送的文件路径
    List stringlist = new ArrayList<String>();
    /**
     * The three reading-time choices of the open read-delete dialog. fileTimeInit, imageTimeInit
     * and textTimeInit refill it with nothing selected, and the positive button reads which choice
     * is selected.
     */
    private List times = new ArrayList<ReadDeleteTimeAdapter.RDTime>();
    /**
     * True while the text input is showing and false while the record button is showing.
     * displayKeybordOrVoice flips it at its end.
     */
    boolean isKeybord = true;
    /**
     * 键盘的显示与隐藏
     */
    private InputMethodManager inputMethodManager;
    /** The screen's other handler (MessagesActivityHandler), on the main thread. */
    final Handler otherHandler = new MessagesActivityHandler(this);
    /** sendHandler code, MessagesActivityHandler code. */
    static final int[] SEND_CODES = {101, 2, 103, 3, 104, 4, 105, 5, 107, 9, 109, 11, 111, 15, 113, 17};

    @SuppressLint("HandlerLeak")
    Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doHandlerUpdate(msg);
        }
    };

    /**
     * The message-index gap within which a message counts as part of the shown block. With 3, a
     * row with index 48 against a latest index of 50 (gap 2) counts; a row with index 47 (gap 3)
     * does not.
     */
    private final int MIN_INDEX_STUP = 3;
    /**
     * False while the list is away from the bottom. The first onScroll back at the bottom sees it
     * false, so the flag is hidden and read receipts are sent only once per return.
     */
    boolean scrollbool = true;
    /**
     * The progress dialog shared by addContactor and shareFromOuterside. mHandler is rebuilt on
     * the main thread by each addContactor call.
     */
    ProgressDialog dialog;
    Handler mHandler;

    /**
     * With isKeybord true, the text box and emoji button give way to the record button and the
     * expand icon; otherwise the reverse happens. In both directions the panels close, the add
     * button replaces the send button, and the flag flips. Example: from text mode, one tap shows
     * the record row and leaves isKeybord false.
     */
    final void displayKeybordOrVoice() {
        if (isKeybord) {
            ib_expresion.setVisibility(View.GONE);
            ib_message_keybord_voice.setBackgroundResource(R.drawable.selector_btn_keybord);
            etMessage.setVisibility(View.GONE);
            iv_record_expansion.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.VISIBLE);
        } else {
            ib_expresion.setVisibility(View.VISIBLE);
            ib_message_keybord_voice.setBackgroundResource(R.drawable.selector_btn_voice);
            etMessage.setVisibility(View.VISIBLE);
            iv_record_expansion.setVisibility(View.GONE);
            rl_record.setVisibility(View.GONE);
        }
        rl_include.setVisibility(View.GONE);
        // The draft is dropped on every switch, in either direction. The send and add buttons are
        // set directly just below.
        etMessage.getText().clear();
        btnSend.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        // Flips the flag; this has the same effect as isKeybord = !isKeybord.
        isKeybord = !isKeybord ? true : false;
    }

    /**
     * Views must be bound before initControls attaches listeners to them, and ChatThread starts
     * after both. Any exception in these steps is swallowed and leaves messagefresh false, so a
     * first fetch would end by loading the last page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _context = (AppContext) this.getApplication();
        SourceDateList.clear();
        currentUserId = uid;
        boolean messagefresh = false;
        try {
            prepareControls();
            messagefresh = initControls(this.getIntent().getExtras());
            new ChatThread().start();
        } catch (Exception e1) {

        }
        // Keeps the soft keyboard closed when the screen opens, even though prepareControls gave
        // etMessage the focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs after initControls, so _othersideid and chattype are set. A true messagefresh (a
        // target message was given) makes the fetch callback reload through getMessages instead of
        // jumping to the last page.
        getLastMessageForFirst(messagefresh);
    }

    /**
     * Adds the other side as a friend on a TaskExecutor thread and reports back through mHandler,
     * which is built here on the main thread. A message with what 1 carries whether the friend was
     * newly added, and what 0 means a failure. Both cases close the progress dialog and show a
     * toast.
     */
    @SuppressLint("HandlerLeak")
    private void addContactor() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dialog.dismiss();
                    if ((Boolean) msg.obj) {
                        MessageUtils.showToast(_context, "添加成功^_^");
                    } else {
                        MessageUtils.showToast(_context, "已添加，不需要重复添加^_^");
                    }
                } else if (msg.what == 0) {
                    dialog.dismiss();
                    MessageUtils.showToast(_context, "添加失败!");
                }
            }
        };
        dialog = ProgressDialog.show(this, "", "正在添加...", true);
        dialog.setCancelable(true);
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                try {
                    boolean added = UserCore.newAddFriend(_othersideid,
                            UserState.NORMAL, message);
                    message.what = 1;
                    message.obj = added;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 初始onCreate()方法中的各控件变量
     */
    private boolean initControls(Bundle bundle) {
        // The method returns true only when the intent names a message to jump to.
        // getLastMessageForFirst uses this to choose how it reloads after fetching.
        Boolean norefresh = false;
        if (bundle.containsKey("messageindex")) {
            messageIndex = bundle.getInt("messageindex");
            LogUtil.logError("onCreate 跳转MessageActivity的指定messageIndex : "
                    + messageIndex);
            norefresh = true;
        } else {
            LogUtil.logError("onCreate 跳转MessageActivity 不指定messageIndex");
        }
        if ("true".equals(bundle.getString("fromshare"))) {
            _fromshare = true;
            _shareRealPath = bundle.getString("sharerealpath");
            _shareText = bundle.getString("sharetext");
        } else {
            _fromshare = false;
        }

        // chattype must be present, because equals on a null chattype throws and onCreate's catch
        // would then skip the rest of the set-up. Types other than "p2p" and "qun" load no
        // messages here.
        chattype = bundle.getString("chattype");
        archorId = bundle.getString("archorid");
        if (chattype.equals("p2p")) {
            // The p2p id is upper-cased before it is stored, and every query below uses it.
            // addMessageToUI compares ids ignoring case.
            _othersideid = bundle.getString("othersideid").toUpperCase();
            _othersidename = bundle.getString("othersidename");
            this.setTitle(_othersidename);

            // Publishes the conversation to AppContextAttach. sendPictures later reads the id,
            // name and type back from there rather than from these fields.
            AppContextAttach.getInstance().setOtherSideInfo(_othersideid,
                    _othersidename, "p2p");

            getMessages(true);
        } else if (chattype.equals("qun")) {

            // A group may arrive under qunid and qunname or, when qunid is absent, under the p2p
            // keys. The fallback id is upper-cased as in the p2p case.
            _othersideid = bundle.getString("qunid");
            _othersidename = bundle.getString("qunname");
            if (null == _othersideid) {
                _othersideid = bundle.getString("othersideid").toUpperCase();
                _othersidename = bundle.getString("othersidename");
            }
            AppContextAttach.getInstance().setOtherSideInfo(_othersideid,
                    _othersidename, "qun");

            this.setTitle(_othersidename);

            getMessages(true);
        }

        // 取消当前会话的通知
        if (NoticeUtil.WHOSE.equals(_othersideid)) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(140506002);
            // Runs only after the notification shown for this same conversation has been
            // cancelled. WHOSE is reset to "NONE" so that this step does not cancel again on a
            // later opening.
            NoticeUtil.WHOSE = "NONE";
        }

        // Both input rows get listeners of the same classes. The send listener decides from the
        // stored read-delete setting, not from which row's button was pressed, and the text
        // watcher switches the buttons of both rows together.
        btnSend.setOnClickListener(new sendButtonOnClick());
        btnAdd.setOnClickListener(new addButtonOnClick());
        etMessage.addTextChangedListener(new messageInputTextChanged());
        etMessage.setOnTouchListener(new inputTextTouchListener());
        ib_expresion.setOnClickListener(new expressionSendOnClick());

        btnSend_readdelete.setOnClickListener(new sendButtonOnClick());
        btnAdd_readdelete.setOnClickListener(new addButtonOnClick());
        etMessage_readdelete.addTextChangedListener(new messageInputTextChanged());
        etMessage_readdelete.setOnTouchListener(new inputTextTouchListener());
        ib_expresion_readdelete.setOnClickListener(new expressionSendOnClick());

        iv_read_delete_left.setOnClickListener(new readdeleteOnClick());
        iv_read_delete_right.setOnClickListener(new readdeleteOnClick());
        //表情 menu item
        gv_expression_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the page dots for the chosen tab. Tab 0 uses
                // MessageFragment.expressionCount dots. Tab 1 uses one dot per four pinups,
                // rounded up: 10 pinups give 10/4 = 2 with remainder 2, so 3 dots. Any other
                // position falls through to three dots. The pager then shows the tab's page.
                int pagerIndex;
                switch (position) {
                    case 0:
                        setPagerIndex(MessageFragment.expressionCount, 0);
                        vp_expression_pager.setCurrentItem(0);
                        break;
                    case 1:
                        pagerIndex = MessageFragment.pinupCounts / 4;
                        if (MessageFragment.pinupCounts % 4 != 0) {
                            pagerIndex++;
                        }
                        setPagerIndex(pagerIndex, 0);
                        vp_expression_pager.setCurrentItem(1);
                        break;
                    default:
                    case 2:
                        setPagerIndex(3, 0);
                        vp_expression_pager.setCurrentItem(2);
                        break;
                }
            }
        });

        // a page dot of the expressions shows its page
        gv_expression_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleindex = position;
                vp_expression_pager.setCurrentItem(titleindex);
                if (expressionMenuAdapter != null) {
                    expressionMenuAdapter.notifyDataSetChanged();
                }
            }
        });
        ib_message_keybord_voice.setOnClickListener(new keybordAndVoiceOnClick());
        tv_readdelete_off.setOnClickListener(new readDeleteOffOnClick());


        iv_record_expansion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the more panel according to vp_pager's visibility. When it is hidden,
                // the panel opens and the keyboard closes. When it is visible, the whole panel
                // area closes, including the expression pager.
                if (vp_pager.getVisibility() == View.GONE) {
                    // 显示更多界面
                    viewPagerMoreDisplay();
                    //隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(
                            etMessage.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (vp_pager.getVisibility() == View.VISIBLE) {

                    rl_include.setVisibility(View.GONE);
                    vp_pager.setVisibility(View.GONE);
                    vp_expression_pager.setVisibility(View.GONE);
                }

            }
        });


        // 录音完成后发送语音
        btn_voice.setOnRecrodListener(new RecordButton.RecrodListener() {
            @Override
            public void onFinishRecord(String path) {
                sendVoice(path);
            }
        });
        // 设置监听器
        listPTRLV.setOnRefreshListener(this);
        // Read receipts and the delete request go out as soon as the conversation is known, before
        // any page has loaded.
        messageReadDeal();
        messageDeleteDeal();

        // A draft saved by the back or up path for this conversation is put back into the box. It
        // is then blanked in the store, so it is restored only once.
        if (_othersideid != null && !"".equals(_othersideid)) {
            String strSend = SharedPreferUtil.getSendContent(_context, _othersideid);
            if (!strSend.equals("")) {
                etMessage.setText(strSend);
                SharedPreferUtil.saveSendContent(_context, _othersideid, "");
            }
        }
        // 默认关闭
        SharedPreferUtil.setReadDelete(this._context, uid, 0);
        return norefresh;
    }

    /**
     * Hands the adapter's bitmaps to the push notifier's handler under message code 18, if that
     * handler exists. It is called just before the screen leaves through back or up. It reads
     * adapter.bitmaps, so renderList must have created the adapter.
     */
    private void bitmapRecycleNotice() {
        if (PushMessageNotifier.getInstance().getHandler() != null) {
            Message msg = new Message();
            msg.what = 18;
            msg.obj = adapter.bitmaps;
            PushMessageNotifier.getInstance().getHandler().sendMessage(msg);
        }
    }

    /**
     * 当前显示的消息块是否是最后一个
     *
     * @return
     */
    final boolean currIsLastBlok() {
        // Answers whether the loaded rows reach the newest local message. It is true when there is
        // no local message, when there are no rows, or when any row has index -1. It is also true
        // when a row's index is within MIN_INDEX_STUP of the latest (latest 50, row 48: 2 < 3) or
        // the row is the latest itself. It is false only if no row passes any check.
        MessageModel lastLocalmodel = MessageCore
                .queryLocalLastMessage(_othersideid);
        if (lastLocalmodel == null) {
            return true;
        }
        int size = this.SourceDateList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MessageModel tmp = (MessageModel) this.SourceDateList.get(i);
                //<h3>显示最新消息</h3>
                if (tmp.getMessageindex() == -1) return true;
                if (lastLocalmodel.getMessageindex() - tmp.getMessageindex() < this.MIN_INDEX_STUP) {
                    return true;
                }
                if (tmp.getId().equals(lastLocalmodel.getId())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles one message from handlerRefresh. For new messages (arg1 1), if any id is found
     * locally and the newest block is shown at the bottom, the last page reloads; otherwise the
     * new-message flag appears. For deletions (arg1 -1), the block reloads when a deleted message
     * is in or near the shown rows. Any other arg1 treats obj as one id.
     */
    final void doHandlerUpdate(Message m) {

        if (m.arg1 == 1) {
            // -- 接受新消息，如果在最底部，则刷新，否则显示提示下箭头。
            MessageModel _model = null;
            // obj may be one id, an array of ids or a list of ids. Each form is looked up within
            // this conversation, and only messages that are found count.
            if (m.obj instanceof String) { // <刷新单项>
                String id = (String) m.obj;
                _model = MessageModel.quaryById(_context, id,
                        _othersideid);
                if (_model != null) {
                    if (this.currIsLastBlok() && isListBottom) {
                        this.refreshLastMessages();
                    } else {
                        this.showNewmsgFlag();
                    }
                }
            }
            //<刷新多项>
            else if (m.obj instanceof String[]) {
                String[] ids = (String[]) m.obj;
                if (ids != null && ids.length > 0) {
                    List<String> idsList = new ArrayList<String>();
                    for (String id : ids) {
                        idsList.add(id);
                    }
                    List<MessageModel> _list = MessageModel.quaryByIds(AppContext.getAppContext(),
                            idsList, _othersideid);
                    if (_list != null && _list.size() > 0) {
                        if (this.currIsLastBlok() && isListBottom) {
                            this.refreshLastMessages();
                        } else {
                            this.showNewmsgFlag();
                        }
                    }
                }
            } else if (m.obj instanceof List) {
                List<String> ids = (List<String>) m.obj;
                List<MessageModel> llist = MessageModel.quaryByIds(AppContext.getAppContext(),
                        ids, _othersideid);
                if (llist != null && llist.size() > 0) {
                    if (this.currIsLastBlok() && isListBottom) {
                        this.refreshLastMessages();
                    } else {
                        this.showNewmsgFlag();
                    }
                }
            }
        }
        //<删除>
        else if (m.arg1 == -1) {
            //-1 -- 删除消息，如果删除的消息在当前消息块内，则刷新当前消息块。
            MessageModel _model = null;
            if (m.obj instanceof String) { // <刷新单项>
                String id = (String) m.obj;
                _model = MessageModel.quaryById(_context, id,
                        _othersideid);
                if (_model != null) {
                    // With no rows there is no block to compare against, so the last page is
                    // loaded instead.
                    if (this.SourceDateList.size() == 0) {
                        this.refreshLastMessages();
                        return;
                    }
                    for (Object _tempM : this.SourceDateList) {
                        MessageModel m0 = (MessageModel) _tempM;
                        // The first match is enough. The block reloads from just past its last row
                        // with keepPosition -3, which updateListView treats as keeping the row of
                        // firstVisibleMM.
                        if (_model.getId().equals(m0.getId()) || _model.getMessageindex() - m0.getMessageindex() < this.MIN_INDEX_STUP) {
                            this.refreshCurrBoleMessages(-3);
                            return;
                        }
                    }
                }
            }
            //<刷新多项>
            else if (m.obj instanceof String[]) {
                String[] ids = (String[]) m.obj;
                if (ids != null && ids.length > 0) {
                    List<String> idsList = new ArrayList<String>();
                    for (String id : ids) {
                        idsList.add(id);
                    }
                    List<MessageModel> _list = MessageModel.quaryByIds(AppContext.getAppContext(),
                            idsList, _othersideid);

                    if (_list != null && _list.size() > 0) {
                        if (this.SourceDateList.size() == 0) {
                            this.refreshLastMessages();
                            return;
                        }
                        for (Object _tempM : this.SourceDateList) {
                            MessageModel m0 = (MessageModel) _tempM;
                            for (MessageModel moTmp : _list) {
                                if (moTmp.getId().equals(m0.getId()) || moTmp.getMessageindex() - m0.getMessageindex() < this.MIN_INDEX_STUP) {
                                    this.refreshCurrBoleMessages(-3);
                                    return;
                                }
                            }
                        }
                    }
                }
            } else if (m.obj instanceof List) {
                List<String> ids = (List<String>) m.obj;
                List<MessageModel> _list = MessageModel.quaryByIds(AppContext.getAppContext(),
                        ids, _othersideid);
                if (_list != null && _list.size() > 0) {
                    if (this.SourceDateList.size() == 0) {
                        this.refreshLastMessages();
                        return;
                    }
                    for (Object _tempM : this.SourceDateList) {
                        MessageModel m0 = (MessageModel) _tempM;
                        for (MessageModel moTmp : _list) {
                            if (moTmp.getId().equals(m0.getId()) || moTmp.getMessageindex() - m0.getMessageindex() < this.MIN_INDEX_STUP) {
                                this.refreshCurrBoleMessages(-3);
                                return;
                            }
                        }
                    }
                }
            }
        }

        else {
            // Here obj is taken as a single id. The page containing that message is loaded and the
            // list is positioned on it. If the message is not found or the lookup throws, the last
            // page is loaded instead.
            String _msgid = m.obj.toString();
            try {
                MessageModel message = MessageModel.quaryById(_context, _msgid, _othersideid);
                if (message != null) {
                    this.refreshTaskIndex(message.getMessageindex(), message.getMessageindex());
                } else {
                    this.refreshTaskIndex(-1, -1);
                }
            } catch (Exception e1) {
                LogUtil.logException(e1);
                this.refreshTaskIndex(-1, -1);
            }
            // Read receipts and the delete request follow every change of this kind.
            this.messageReadDeal();
            this.messageDeleteDeal();
        }
    }

    /**
     * Hour choices for read-delete files, with none selected. The positive button strips the
     * Chinese characters, so "3小时" is stored as 3.
     */
    private void fileTimeInit() {
        times.clear();

        ReadDeleteTimeAdapter.RDTime time1 = new ReadDeleteTimeAdapter.RDTime();
        time1.setTime("1小时");
        time1.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time2 = new ReadDeleteTimeAdapter.RDTime();
        time2.setTime("3小时");
        time2.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time3 = new ReadDeleteTimeAdapter.RDTime();
        time3.setTime("24小时");
        time3.setSelected(false);

        times.add(time1);
        times.add(time2);
        times.add(time3);
    }

    /**
     * 首次进入时，如尚未同步最新消息，则从服务器获取
     *
     * @param norefresh
     */
    private void getLastMessageForFirst(final boolean norefresh) {
        // Fetches only when MessageCore reports that this conversation's latest messages have not
        // been read yet. Otherwise nothing is fetched, and the list keeps what getMessages loaded.
        if (!MessageCore.hasReadLastMessage(_othersideid, chattype)) { //消息的同步
            MessageUtils.showToast(_context, "正在加载最新消息...");

            // 开始获取
            MessageCore.fetchLastMessage(_othersideid, chattype, new Run() {
                @Override
                public void run(String method, boolean success, Object result) {
                    // The reload runs whatever the fetch result is. With a target message
                    // (norefresh), getMessages runs again and jumps there; otherwise the last page
                    // is loaded.
                    if (norefresh) {
                        MessagesActivity.this.getMessages(false);
                    } else {
                        MessagesActivity.this.refreshLastMessages();
                    }
                }
            });
        }
    }

    /**
     * Hides the new-message flag. It does nothing if the flag view is missing or already hidden.
     */
    final void hideNewmsgFlag() {
        if (this.newMsgFlagTV != null) {
            if (View.GONE == this.newMsgFlagTV.getVisibility()) {
                return;
            }
            this.newMsgFlagTV.setVisibility(View.GONE);
        } else {
            return;
        }
    }

    /**
     * Second choices for read-delete images: 30, 60 or 120. Each is stored as the bare number once
     * chosen.
     */
    private void imageTimeInit() {

        times.clear();

        ReadDeleteTimeAdapter.RDTime time1 = new ReadDeleteTimeAdapter.RDTime();
        time1.setTime("30秒");
        time1.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time2 = new ReadDeleteTimeAdapter.RDTime();
        time2.setTime("60秒");
        time2.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time3 = new ReadDeleteTimeAdapter.RDTime();
        time3.setTime("120秒");
        time3.setSelected(false);

        times.add(time1);
        times.add(time2);
        times.add(time3);

    }

    /**
     * Second choices for read-delete text: 10, 20 or 30. Each is stored as the bare number once
     * chosen.
     */
    private void textTimeInit() {

        times.clear();

        ReadDeleteTimeAdapter.RDTime time1 = new ReadDeleteTimeAdapter.RDTime();
        time1.setTime("10秒");
        time1.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time2 = new ReadDeleteTimeAdapter.RDTime();
        time2.setTime("20秒");
        time2.setSelected(false);

        ReadDeleteTimeAdapter.RDTime time3 = new ReadDeleteTimeAdapter.RDTime();
        time3.setTime("30秒");
        time3.setSelected(false);

        times.add(time1);
        times.add(time2);
        times.add(time3);

    }

    /**
     * "添加"的响应方法
     *
     */
    class addButtonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the expression pager and its tab strip before the more panel opens in the
            // same area.
            gv_expression_menu.setVisibility(View.GONE);
            vp_expression_pager.setVisibility(View.GONE);

            viewPagerMoreDisplay();
        }
    }


    /**
     * 隐藏或显示更多框
     */
    private void menuDisplay() {
        // When the grid is showing, it closes and the action icon is reset. Otherwise the four
        // group entries are rebuilt from scratch on each opening, and the grid gets one column per
        // entry. A tap on position 0 to 3 opens the member list, the group files, the wiki or the
        // settings.
        if (gv_menu.getVisibility() == View.VISIBLE) {
            gv_menu.setVisibility(View.GONE);

            menuItem.setIcon(R.drawable.menu_user_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem.setIcon(R.drawable.menu_user).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            gv_menu.setVisibility(View.VISIBLE);
            if (menuItems == null) {
                menuItems = new ArrayList<NewMenu>();
            } else {
                menuItems.clear();
            }
            // This local NewMenu hides the menuItem field inside this block. The field, which is
            // the action bar item, was changed just above.
            NewMenu menuItem = new NewMenu();
            menuItem.setName("群成员");
            menuItem.setPic(R.drawable.msg_person_pic);

            NewMenu menuItem2 = new NewMenu();
            menuItem2.setName("群文件");
            menuItem2.setPic(R.drawable.msg_file_pic2);

            NewMenu menuItem3 = new NewMenu();
            menuItem3.setName("本群wiki");
            menuItem3.setPic(R.drawable.msg_wiki_pic);

            NewMenu menuItem4 = new NewMenu();
            menuItem4.setName("设置");
            menuItem4.setPic(R.drawable.msg_setting_pic);

            menuItems.add(menuItem);
            menuItems.add(menuItem2);

            menuItems.add(menuItem3);
            menuItems.add(menuItem4);
            menuAdapter = new MenuAdapter();
            gv_menu.setAdapter(menuAdapter);
            gv_menu.setNumColumns(menuItems.size());
            gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), QunMemberList.class);
                            startActivity(intent);
                            break;

                        case 1:
                            Intent intent1 = new Intent();
                            intent1.setClass(getApplicationContext(),
                                    QunFileMainNew2Activity.class);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent();
                            intent2.setClass(getApplicationContext(), WikiMain.class);
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(getApplicationContext(),
                                    QunSettingActivity.class);
                            startActivity(intent3);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 消息阅读相关处理
     */
    private void messageReadDeal() {//消息已读的状态
        // Sends one READ_MESSAGES command listing every unread message from the other side, with
        // ids joined by trailing commas (ids a and b give "a,b,"). Each message is then marked
        // readed and saved. This runs only for a known conversation while msgreadbool is true. The
        // marking comes after the command, so an exception while sending leaves the messages
        // unread locally.
        if (_othersideid != null) {
            if (msgreadbool) {
                try {
                    List<MessageModel> unreadmessages = MessageModel
                            .quaryOtherUnread(_context, _othersideid);
                    if (unreadmessages != null && unreadmessages.size() > 0) {
                        String messageids = "";
                        for (MessageModel model : unreadmessages) {
                            messageids += model.getId() + ",";
                        }
                        SendUtil.sendCommand(_othersideid, chattype,
                                PushCommand.READ_MESSAGES,
                                SendUtil.messageReadToJson(_context, messageids));
                        for (MessageModel model : unreadmessages) {
                            model.setState("readed");
                            MessageModel.addMessage(_context, model);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Replaces the message list with the comment panel for the group file file_discuss_fid, read
     * from local messages. The last comment supplies the file icon and name, at most the first
     * three comments are listed, and the keyboard is asked to open for etMessage.
     */
    final void qunFileComment() {
        frameLayout.setVisibility(View.GONE);
        rl_qun_file_comment.setVisibility(View.VISIBLE);
        try {
            messageModels = MessageModel.quaryQunFileCommentByLocation(
                    _context, _othersideid, file_discuss_fid);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (messageModels.size() > 0) {
            MessageModel messageModel = messageModels.get(messageModels.size() - 1);

            adapter.setFileImage(messageModel, iv_file_flag);

            messageModel.getObjDesc().split(";");
            tv_file_name.setText(messageModel.getObjTitle());

            // A new list is built in both branches: the first three comments when there are more
            // than three, and all of them otherwise.
            if (messageModels.size() > 3) {
                List<MessageModel> newMessageModels = new ArrayList<MessageModel>();
                for (int i = 0; i < 3; i++) {
                    newMessageModels.add(messageModels.get(i));
                }
                messageModels = newMessageModels;

            } else {
                List<MessageModel> newMessageModels = new ArrayList<MessageModel>();
                for (int i = 0; i < messageModels.size(); i++) {
                    newMessageModels.add(messageModels.get(i));
                }
                messageModels = newMessageModels;
            }
            commentAdapter = new QunFileCommentAdapter(_context, messageModels,
                    "threehistory");
            lv_file_discuss.setAdapter(commentAdapter);

            InputMethodManager inputMethodManager = (InputMethodManager) _context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(
                    etMessage, 0);
        }
    }

    /**
     * Runs the delete request through AsyncDeleteMessage with the given object as its only
     * argument.
     */
    private void asyncSendMessageDelete(
            MessagesActivity.SendMessageReadObject msgRead) {
        AsyncDeleteMessage readAsync = new AsyncDeleteMessage(_context);
        readAsync.execute(msgRead);
    }

    /**
     * Feedback and team conversations never send the delete request, and neither does a screen
     * with no conversation id.
     */
    private void messageDeleteDeal() {
        if (_othersideid != null && !chattype.equals("feedback")
                && !chattype.equals("team")) {
            sendMessageDelete(_othersideid);
        }
    }

    /**
     * 绑定界面控件并设置列表监听
     */
    private void prepareControls() {
        this.setUnShowHome();
        // The layout must be set before every findViewById below. initControls and all the
        // listeners rely on the fields bound here.
        this.setContentView(R.layout.messeage);

        //界面的布局
        frameLayout = (RelativeLayout) findViewById(R.id.msg_list_layout);
        newMsgFlagTV = (TextView) findViewById(R.id.msg_newmsg_flag);
        listPTRLV = (PullToRefreshListView) findViewById(R.id.listPTRLV);
        rl_qun_file_comment = (RelativeLayout) findViewById(R.id.qun_file_comment);

        rl_readdelete_notice = (RelativeLayout) findViewById(R.id.rl_readdelete_notice);
        tv_readdelete_off = (TextView) findViewById(R.id.tv_readdelete_off);

        iv_file_flag = (ImageView) findViewById(R.id.iv_icon);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        lv_file_discuss = (ListView) findViewById(R.id.lv_file_discuss);
        iv_read_delete_left = (ImageView) findViewById(R.id.iv_read_delete_left);
        iv_read_delete_right = (ImageView) findViewById(R.id.iv_read_delete_right);
        ll_message_normal = (LinearLayout) findViewById(R.id.ll_message_normal);
        ll_message_readdelete = (LinearLayout) findViewById(R.id.ll_message_readdelete);
        rl_include = (RelativeLayout) findViewById(R.id.ll_include);

        rl_record = (RelativeLayout) findViewById(R.id.rl_record);

        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        vp_expression_pager = (ViewPager) findViewById(R.id.vp_expression_pager);
        gv_expression_index = (GridView) findViewById(R.id.gv_expression_index);
        gv_expression_menu = (GridView) findViewById(R.id.gv_expression_menu);

        gv_menu = (GridView) findViewById(R.id.gv_menu);
        //发送
        btnSend = (ImageButton) findViewById(R.id.btnSend);
        btnAdd = (ImageButton) findViewById(R.id.btnAdd);
        etMessage = (EditText) findViewById(R.id.etMessage);

        ib_expresion_readdelete = (ImageButton) findViewById(R.id.ib_expresion_readdelete);
        etMessage_readdelete = (EditText) findViewById(R.id.etMessage_readdelete);
        btnSend_readdelete = (ImageButton) findViewById(R.id.btnSend_readdelete);
        btnAdd_readdelete = (ImageButton) findViewById(R.id.btnAdd_readdelete);

        btn_voice = (RecordButton) findViewById(R.id.btn_voice);
        tv_record_tip = (TextView) findViewById(R.id.tv_record_tip);
        ib_expresion = (ImageButton) findViewById(R.id.ib_expresion);
        ib_message_keybord_voice = (ImageButton) findViewById(R.id.ib_message_keybord_voice);
        iv_record_expansion = (ImageView) findViewById(R.id.iv_record_expansion);

        // etMessage takes the focus so that typing goes to it. onCreate then keeps the keyboard
        // closed until the user opens it.
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();

        // 输入法
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Read-delete starts off for this user each time the screen is built.
        SharedPreferUtil.setReadDelete(this._context, uid, 0);
        listPTRLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch with two fingers marks the list as pinched (isPointers), and any touch
                // closes the group menu.
                if (event.getPointerCount() > 1) {
                    isPointers = true;
                }
                if (gv_menu.getVisibility() == View.VISIBLE) {
                    menuItem.setIcon(R.drawable.sctp_selector);
                    gv_menu.setVisibility(View.GONE);
                }

                ((InputMethodManager) MessagesActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                etMessage.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // Returning false lets the list handle the touch as usual, so scrolling and
                // pull-to-refresh still work.
                return false;
            }
        });
        // Footer loading is turned off; pages are loaded from onScroll and the handlers instead.
        listPTRLV.setFooterLoadingViewAble(false);

        listPTRLV
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int oldState) {//设备滚动状态的改变

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {//设备列表滚动
                        try {
                            // The values are recorded before the empty-list check, so
                            // selectionVisiableLast sees them even when there are no rows.
                            MessagesActivity.this.firstVisibleItem = firstVisibleItem;
                            MessagesActivity.this.visibleItemCount = visibleItemCount;
                            if (totalItemCount == 0) {
                                return;
                            }
                            // The bottom is reached when the first visible row plus the visible
                            // count covers the total (15 + 6 >= 21). Arriving there from higher up
                            // hides the flag and sends receipts once, and isListBottom feeds
                            // doHandlerUpdate.
                            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                                if (!scrollbool) {
                                    hideNewmsgFlag();
                                    messageReadDeal();
                                }
                                scrollbool = true;
                                isListBottom = true;
                            } else {
                                scrollbool = false;
                                isListBottom = false;
                            }
                            // 滑动到列表顶部时加载前面的消息
                            if (firstVisibleItem - 1 == 0) {
                                // A first visible position of 1 is taken as the top. The page is
                                // requested from the anchor row's index plus one (an anchor with
                                // index 40 asks for 41), and the anchor is then dropped so that
                                // one arrival at the top causes one load. A pinch (isPointers)
                                // suppresses the load.
                                if (null != firstVisibleMM && !isPointers) {
                                    int _index = firstVisibleMM.getMessageindex();
                                    if (_index > -1) {
                                        refreshTaskIndex(-1, _index + 1);
                                    }
                                    // 结束加载后，清空记录
                                    firstVisibleMM = null;
                                }
                            } else if (visibleItemCount + firstVisibleItem - 1 == totalItemCount) {
                                // The anchor is captured when first + visible - 1 equals the total
                                // (15 + 6 - 1 = 20 rows). It is the item at the first visible
                                // position at that moment.
                                firstVisibleMM = (MessageModel) listPTRLV
                                        .getRefreshableView().getItemAtPosition(
                                                firstVisibleItem);
                            }

                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                });

        // A tap on the flag sets isPointers, which refreshTaskIndex clears straight away. It then
        // loads the last page with keepPosition -2, so the list lands on its second row.
        newMsgFlagTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPointers = true;
                refreshTaskIndex(-2, -1);
            }
        });
    }

    /**
     * "读后即焚"的响应方法
     */
    class readdeleteOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setReadDeleteOn();
        }
    }

    /**
     * 根据输入内容切换发送按钮与添加按钮
     */
    class messageInputTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Both rows switch together whichever box changed: empty text shows the add buttons,
            // and any text shows the send buttons.
            if ("".equals(s.toString())) {
                btnSend.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);

                btnSend_readdelete.setVisibility(View.GONE);
                btnAdd_readdelete.setVisibility(View.VISIBLE);
            } else {
                btnSend.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);

                btnSend_readdelete.setVisibility(View.VISIBLE);
                btnAdd_readdelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 消息内容输入框点击时候，<br/>
     * 隐藏更多Layout以及表情Layout
     */
    class inputTextTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rl_include.setVisibility(View.GONE);
            vp_pager.setVisibility(View.GONE);
            vp_expression_pager.setVisibility(View.GONE);
            // Returning false lets the EditText still take the touch, so the keyboard can open.
            return false;
        }
    }

    /**
     * "表情"的响应方法
     */
    class expressionSendOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isShown requires the view and all its parents to be visible. A pager hidden behind a
            // closed rl_include therefore counts as not shown and is rebuilt.
            if (vp_expression_pager.isShown()) {
                rl_include.setVisibility(View.GONE);
                vp_expression_pager.setVisibility(View.GONE);
            } else {
                // The fragments, pager adapter and tab menu are built anew on every opening.
                initExpressionViewPager();
                rl_include.setVisibility(View.VISIBLE);
                gv_expression_menu.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                etMessage.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Runs displayKeybordOrVoice first, so isKeybord already holds the new mode. False (the record
     * row is showing) hides the keyboard, and true forces it open.
     */
    class keybordAndVoiceOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            displayKeybordOrVoice();
            if (!isKeybord) {
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(
                        etMessage.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                //显示键盘
                inputMethodManager.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 退出阅后即焚
     */
    class readDeleteOffOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ll_message_readdelete.setVisibility(View.GONE);
            ll_message_normal.setVisibility(View.VISIBLE);
            // setReadDelete toggles, so here it turns the stored nonzero setting back to 0. The
            // panel colours then follow the new value.
            setReadDelete(_context);
            setReadDeleteMode();
        }
    }

    /**
     * 后台消息线程
     */
    class ChatThread extends Thread {
        @Override
        public void run() {
            // prepare and loop make this thread serve sendHandler. The looper is stored so that
            // onDestroy can quit it, which ends run().
            Looper.prepare();
            chatLooper = Looper.myLooper();
            // sendHandler is static, so a newer screen's ChatThread replaces this handler.
            sendHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Hands each request of the screen's parts to the screen's handler on the
                    // main thread, under its code there (SEND_CODES: 101 refresh, 103/104/105
                    // emoji, pinup, delete key, 107 file comments, 109 read-delete notice,
                    // 111 pager index, 113 read-delete on).
                    for (int i = 0; i < SEND_CODES.length; i += 2) {
                        if (SEND_CODES[i] == msg.what) {
                            // Message.obtain(msg) copies what, arg1, arg2 and obj, so only the
                            // code changes before the copy goes to otherHandler. Each code appears
                            // once in SEND_CODES, so at most one copy is posted, and codes that
                            // are not listed are dropped.
                            Message m = Message.obtain(msg);
                            m.what = SEND_CODES[i + 1];
                            otherHandler.sendMessage(m);
                        }
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * Builds a new MessageAdapter over SourceDateList, reassigns date sections from an empty
     * hsDate and attaches the adapter to the list. Any exception is swallowed.
     */
    private void renderList() {
        try {
            adapter = new MessageAdapter(this, _context, SourceDateList,
                    chattype);
            hsDate.clear();
            for (int i = 0; i < SourceDateList.size(); i++) {
                MessagesActivity.setSection((MessageModel) SourceDateList.get(i));
            }
            listPTRLV.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    /**
     * 按消息的创建日期设置分组标题及分组序号
     */
    public static void setSection(MessageModel model) {
        // Only a model without a date label is labelled. Today, yesterday and the day before get
        // words, and older days get the yyyy-MM-dd date. Labels are numbered in first-seen order,
        // so today, yesterday, today gives sections 0, 1, 0. A model that already has a label
        // keeps its old section even after hsDate is cleared, and parse errors are swallowed.
        try {
            if (model.getDateFormat() == null || "".equals(model.getDateFormat())) {
                String createDate = model.getCreateDate();
                if (createDate != null) {
                    if (CommonUtils.isDayOffset(createDate, 0)) {
                        model.setDateFormat("今天");
                    } else if (CommonUtils.isDayOffset(createDate, -1)) {
                        model.setDateFormat("昨天");
                    } else if (CommonUtils.isDayOffset(createDate, -2)) {
                        model.setDateFormat("前天");
                    } else {
                        model.setDateFormat(sdf.format(CommonUtils.parseDate(createDate)));
                    }
                    if (!hsDate.containsKey(model.getDateFormat())) {
                        hsDate.put(model.getDateFormat(), hsDate.size());
                    }
                    model.setSection((Integer) hsDate.get(model.getDateFormat()));
                }
            }
        } catch (Exception e) {
        }
    }

    private void selectionFirst() {
        if (SourceDateList != null && SourceDateList.size() > 0) {
            listPTRLV.getRefreshableView().setSelection(0);
        }
    }

    private void selectionLast() {
        if (SourceDateList != null && SourceDateList.size() > 0) {
            listPTRLV.getRefreshableView().setSelection(SourceDateList.size() - 1);
        }
    }

    /**
     * Jumps to the row just past the visible range (first 10 plus 5 visible selects row 15). It
     * does nothing before onScroll has reported any visible rows.
     */
    private void selectionVisiableLast() {
        if (visibleItemCount == 0)
            return;

        listPTRLV.getRefreshableView().
                setSelection(firstVisibleItem + visibleItemCount);
    }

    /**
     * 发送云文件
     */
    @SuppressLint("HandlerLeak")
    private void sendCloudFileToOther() {
        // Shares the cloud file with the other person through FileApi. Only on success is the file
        // message built and appended, with the list jumping to its end.
        FileApi.sendFileToUser(this.cloudFileItem.getId(), _othersideid,
                new IRespondListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean flag) {
                        MessageModel messageModel = SendUtil
                                .sendFileMessageToOther(
                                        _context, MessagesActivity.this.cloudFileItem,
                                        _othersideid, chattype);
                        SourceDateList.add(messageModel);
                        updateListView(-1);
                        MessageUtils.showToast(_context, "已发送");
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode,
                                          String strMsg) {
                        MessageUtils.showToast(_context, "发送失败!");
                    }

                });
    }

    /**
     * Used for read-delete p2p cloud files. The file is first sent to the login user's own id, and
     * on success a read-delete file message goes through sendMMtoViewAndServer. A failure shows
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    final void sendCloudFileToOtherDelete() {
        FileApi.sendFileToUser(cloudFileItem.getId(), LoginUtil.getLoginUid(),
                new IRespondListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean flag) {
                        MessageModel message = SendUtil.sendFileMessageToOther(
                                _context, MessagesActivity.this.cloudFileItem,
                                _othersideid, chattype, true, false);
                        sendMMtoViewAndServer(message);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                    }

                });
    }

    /**
     * 发送云文件到群
     */
    @SuppressLint("HandlerLeak")
    final void sendCloudFileToQun() {
        // Puts the cloud file in the group's folder and, on success, appends the file message and
        // jumps to the end. The read-delete dialog also uses this for groups. A failure shows
        // nothing.
        FileApi.sendFileToFolder(cloudFileItem.getId(), _othersideid,
                new IRespondListener<Boolean>() {

                    @Override
                    public void onSuccess(Boolean flag) {
                        MessageModel messageModel = SendUtil
                                .sendFileMessage(
                                        _context,
                                        cloudFileItem,
                                        _othersideid,
                                        chattype);
                        SourceDateList.add(messageModel);
                        updateListView(-1);
                        MessageUtils.showToast(_context, "已发送");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                    }

                });
    }

    /**
     * 更新消息的方法
     *
     * @param keepPosition 之前的定位
     */
    final void updateListView(int keepPosition) {

        // First removes adjacent duplicates by id, walking from the end: ids a, b, b, c become a,
        // b, c. Only neighbouring rows are compared.
        if (this.SourceDateList != null && this.SourceDateList.size() > 1) {
            for (int i = this.SourceDateList.size() - 1; i > 0; i--) {
                MessageModel m1 = (MessageModel) this.SourceDateList.get(i);
                MessageModel m2 = (MessageModel) this.SourceDateList.get(i - 1);
                if (m1.getId().equals(m2.getId())) {
                    this.SourceDateList.remove(m2);
                }
            }
        }

        // The adapter receives the deduplicated list before any row is selected.
        this.adapter.updateListView(SourceDateList);
        LogUtil.logError("需要定位到index  : " + keepPosition);
        // keepPosition picks the row to show. A value of 0 or more selects the row with that
        // messageindex, or the last row if none has it. -1 selects the last row and -2 selects row
        // 1. Anything lower keeps the row of firstVisibleMM, and leaves the list alone when there
        // is no anchor.
        if (keepPosition > -1) {
            int _c = this.SourceDateList.size();
            for (int i = 0; i < _c; i++) {
                MessageModel _model = (MessageModel) this.SourceDateList.get(i);
                if (_model.getMessageindex() == keepPosition) {
                    LogUtil.logError("定位到index  : " + i);
                    listPTRLV.getRefreshableView().setSelection(i);
                    return;
                }
            }
            LogUtil.logError("定位到index  : 最后");
            this.selectionLast();
        } else if (keepPosition == -1) {
            LogUtil.logError("定位到index  : 最后");
            this.selectionLast();
        } else if (keepPosition == -2) {
            LogUtil.logError("定位到index  : 0");
            if (this.SourceDateList.size() > 0) {
                listPTRLV.getRefreshableView().setSelection(1);
            }
        } else {
            if (null == firstVisibleMM) {
                return;
            }
            int tempIndex = firstVisibleMM.getMessageindex();
            int _c = this.SourceDateList.size();
            for (int i = 0; i < _c; i++) {
                MessageModel _model = (MessageModel) this.SourceDateList.get(i);
                if (_model.getMessageindex() == tempIndex) {
                    LogUtil.logError("定位到index  : " + i);
                    listPTRLV.getRefreshableView().setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * 读后即焚
     */
    final void readDeleteNotice() {
        // While the stored setting is nonzero, the read-delete notice bar is shown and the panels
        // and keyboard are closed so the bar can be seen. When the setting is 0, the bar is
        // hidden.
        if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
            rl_readdelete_notice.setVisibility(View.GONE);
        } else {
            rl_readdelete_notice.setVisibility(View.VISIBLE);
            rl_include.setVisibility(View.GONE);
            vp_pager.setVisibility(View.GONE);
            ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etMessage.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both pull callbacks are empty. refreshComplete still closes the header after each page load.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Posts onRefreshComplete to the main thread 200 ms later. This closes the header that
     * getMessages opened with setRefreshing.
     */
    final void refreshComplete() {
        if (listPTRLV != null) {
            MainThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listPTRLV.onRefreshComplete();
                }
            }, 200);
        }
    }

    /**
     * Reloads the block the list is in. An empty list, or a last row with index -1, loads the last
     * page. Otherwise the page from one past the last row's index is loaded (last 57 gives 58),
     * positioned by the given keepPosition.
     */
    private void refreshCurrBoleMessages(int position) {
        MessageModel _model;
        int _c = this.SourceDateList.size();
        if (_c > 0) {
            _model = (MessageModel) this.SourceDateList.get(_c - 1);
            if (_model.getMessageindex() == -1) {
                this.refreshLastMessages();
            } else {
                this.refreshTaskIndex(position, _model.getMessageindex() + 1);
            }
        } else {
            this.refreshLastMessages();
        }
    }

    /**
     * Loads the last page and scrolls to its end, then sends read receipts and the delete request.
     */
    final void refreshLastMessages() {
        this.refreshTaskIndex(-1, -1);
        this.messageReadDeal();
        this.messageDeleteDeal();
    }


    /**
     * 刷新信息
     * <p>
     * true -- 请求前面消息 <br/>
     * false -- 请求后面消息
     * <p>
     * <p/>
     */
    final void refreshTask(boolean headFlag) {

        // A request for newer messages while the newest are already shown only closes the header.
        if (!headFlag && currIsLastBlok()) {
            this.refreshComplete();
            return;
        }
        // After a pinch, "older" means the page at position 1 kept on row 1, and "newer" means the
        // last page.
        if (isPointers) {
            if (headFlag) {
                this.refreshTaskIndex(-2, 1);
            } else {
                this.refreshTaskIndex(-1, -1);
            }
        } else {
            if (this.SourceDateList != null && this.SourceDateList.size() > 0) {
                if (headFlag) {
                    this.selectionFirst();
                    // Older pages start 20 indices before the first row. A first row of 45 gives
                    // 25. A first row of 20 gives 0, which is sent as 1. A first row of 10 gives
                    // -10, and nothing is loaded.
                    int _index = ((MessageModel) this.SourceDateList.get(0)).getMessageindex() - 20;
                    if (_index < 0) {
                        this.refreshComplete();
                    } else {
                        this.refreshTaskIndex(-1, _index == 0 ? 1 : _index);
                    }
                } else {
                    MessageModel modelMax = (MessageModel) this.SourceDateList
                            .get(this.SourceDateList.size() - 1);
                    // Newer pages are requested 20 past the last row (30 gives 50) and kept on row
                    // 1. A negative last index is passed on unchanged.
                    int _index = modelMax.getMessageindex();
                    if (_index < 0) {
                        this.refreshTaskIndex(-2, _index);
                    } else {
                        this.refreshTaskIndex(-2, _index + 20);
                    }
                }
            }
        }
    }

    /**
     * 获取当前消息记录
     *
     * @param keepPosition = -1 -- 定位到最后 <br/>
     *                     =-2 -- 定位到第二项<br/>
     *                     =其他 -- 定位到指定messageIndex的消息
     * @param position     = -1 -- 获取最后一页 <br/>
     *                     =其他 -- 获取指定位置的消息
     */
    final void refreshTaskIndex(final int keepPosition, int position) {
        // Clearing isPointers here lets onScroll load older pages again at the top.
        this.isPointers = false;
        LogUtil.logError("获取消息  : " + position + "  定位到特定messageIndex : "
                + keepPosition);

        // A request for the last page hides the new-message flag before the request is sent.
        if (position == -1) {
            this.hideNewmsgFlag();
        }
        MessageCore.loadMessagesPage(_othersideid, position, chattype,
                new Run() {
                    @Override
                    public void run(String method, boolean success, Object data) {
                        // Only a List result replaces the rows; any other result leaves them
                        // unchanged. The header is closed in both cases. The adapter is rebuilt
                        // before updateListView positions the list.
                        if (data instanceof List) {
                            SourceDateList.clear();
                            SourceDateList.addAll((List) data);
                            renderList();
                            updateListView(keepPosition);
                        }
                        refreshComplete();
                    }
                });
    }

    /**
     * Builds an unread text message that reuses the given message's id, date, location and
     * conversation, with reason as its content, the fixed creator value shown and read-delete 0.
     * Nothing is stored or sent here. Errors while setting fields are swallowed, and the partly
     * filled model is returned.
     */
    public MessageModel messageFeedBackDeal(AppContext _context,
                                            MessageModel message, String reason) {
        MessageModel model = new MessageModel();
        try {
            model.setId(message.getId());
            model.setMessageContent(reason);
            model.setCreator("10000");
            model.setCreatorName("");
            model.setCreateDate(message.getCreateDate());
            model.setType("text");
            model.setLocation(message.getLocation());
            model.setConversationId(message.getConversationId());
            model.setState("unread");
            model.set_readdelete(0);
        } catch (Exception ex) {
        }
        return model;
    }

    /**
     * 发送按钮事件
     */
    class sendButtonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // In read-delete mode the read-delete row's text goes out once its reading time is
            // chosen (readDeleteTextTimeCheck).
            if (SharedPreferUtil.getReadDelete(_context, uid) != 0) {
                if (!"".equals(etMessage_readdelete.getText().toString())) {
                    readDeleteTextTimeCheck(_context, MessagesActivity.this,
                            etMessage_readdelete.getText().toString());
                }
                return;
            }
            // In normal mode, an empty box sends nothing. Otherwise the text is filtered by
            // SendUtil.filterHuffMsg, stored locally, shown and sent, and both boxes are cleared.
            // isRead is false on this path, because the read-delete case has already returned
            // above.
            if (!"".equals(etMessage.getText().toString())) {

                boolean isRead = (SharedPreferUtil.getReadDelete(_context, uid) != 0);
                try {
                    MessageModel message = SendUtil.storeMessageToLocal(
                            _context, _othersideid, MessageType.Text,
                            SendUtil.filterHuffMsg(_context, etMessage.getText().toString()), "", "", "",
                            "", _othersideid, _othersidename,
                            chattype, isRead, false, "");


                    sendMMtoViewAndServer(message);

                    etMessage.setText("");
                    etMessage_readdelete.setText("");
                } catch (Exception e) {
                    LogUtil.logException(e);
                }

            }
        }
    }

    /**
     * Sends the message, appends it to the rows and selects the last row.
     * TRANSCRIPT_MODE_ALWAYS_SCROLL makes the list follow later additions as well; it is set once
     * and then kept.
     */
    final void sendMMtoViewAndServer(MessageModel message) {
        List<MessageModel> messages = MessageModel.toBeModelList(message);

        SendUtil.sendMessage(this._context, messages);

        if (this.listPTRLV.getRefreshableView().getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
            this.listPTRLV.getRefreshableView()
                    .setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

        SourceDateList.add(message);
        this.updateListView(-1);
    }

    /**
     * 发送表情贴图
     */
    final void sendPinupMessage(String content) {
        // Sends a pinup whose content is the given string, marked read-delete when the setting is
        // nonzero. Failures are only logged.
        Boolean isRead = SharedPreferUtil.getReadDelete(_context, uid) != 0;
        try {
            sendMMtoViewAndServer(SendUtil.storeMessageToLocal(_context, _othersideid,
                    MessageType.Pinup, content, "", "", "", "", _othersideid,
                    _othersidename, chattype, isRead, false, ""));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 客户端的消息，加入消息列表并刷新界面
     *
     * @param type        消息类型
     * @param bodyContent 消息具体内容
     * @param path        图片或文件的绝对路径
     */
    private void sendMessageClient(String type, String bodyContent, String path) {
        // 显示消息至界面
        final MessageModel message = new MessageModel();
        // Builds a row locally without storing or sending it. The model is marked READYFORSEND and
        // takes the current row count as its send position.
        message.setType(type);


        message.setMessageContent(bodyContent);


        message.setLocation(path);

        //图片消息，进行压缩
        if (MessageType.PureImage.equals(type)) {
            // Images are compressed first and the compressed path is shown; other types keep the
            // given path.
            String compressImagePath = SendUtil.compressOriginPicture(path);
            message.setLocalFilePath(compressImagePath);
        } else {
            message.setLocalFilePath(path);
        }

        // The thumbnail path is the temp directory plus "small_" plus the file name with its
        // extension replaced by .jpg, so clip.mp4 gives small_clip.jpg.
        if (MessageType.PureImage.equals(type)
                || MessageType.PureVideo.equals(type)) {
            File _f = new File(path);
            String fileName = _f.getName();
            int index = fileName.lastIndexOf(".");
            fileName = fileName.substring(0, index) + ".jpg";
            String thumPath = ServerConfig.tempDirPath + "small_" + fileName; // 小图地址
            message.setLocalThumbnailsPath(thumPath);
        }

        message.setCreator(currentUserId);
        message.setCreatorName(AppContextAttachForStart.getInstance().getLoginInfo(_context).getUserName());
        message.setSendStatus(MessageModel.SendStatus.READYFORSEND);
        message.setSendToId(_othersideid);
        message.setSendToName(_othersidename);
        message.setSendPosition(SourceDateList.size());
        message.setConversationtype(chattype);
        // The row gets read-delete 10 whenever the setting is on, whatever reading time is stored.
        if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
            message.set_readdelete(0);
        } else {
            message.set_readdelete(10);
        }
        SourceDateList.add(message);
        updateListView(-1);
    }

    private void sendMessageDelete(String conversationid) {
        SendMessageReadObject smro = new SendMessageReadObject();
        smro.conversationid = conversationid;
        this.asyncSendMessageDelete(smro);
    }

    /**
     * Parameters for one AsyncDeleteMessage call. sendMessageDelete fills in only conversationid.
     */
    static class SendMessageReadObject {
        String conversationid;
        /** The user the read receipts go to. */
        String toId;
        List<String> messageids;
    }

    /**
     * Rebuilds the page dots as count flags with only index true: count 3 and index 1 give false,
     * true, false. The index is recorded in the static pageindex, and the dot grid gets a new
     * adapter.
     */
    final void setPagerIndex(int count, int index) {
        if (indexBooleans == null) {
            indexBooleans = new ArrayList();
        } else {
            indexBooleans.clear();
        }
        for (int i = 0; i < count; i++) {
            if (i != index) {
                indexBooleans.add(false);
            } else {
                indexBooleans.add(true);
            }
        }
        pageindex = index;
        expressionIndexAdapter = new MessageExpressionIndexAdapter(_context,
                indexBooleans);
        gv_expression_index.setAdapter(expressionIndexAdapter);
    }

    /**
     * Builds the tab labels of the expression menu. The list receives the first two holders,
     * matching the two columns and two pages that initExpressionViewPager sets up.
     */
    private void setMenuDatas() {
        exprmenus = new ArrayList();
        ValueHolder value = new ValueHolder();
        value.setName("经典");
        value.setEnabled(false);

        ValueHolder value2 = new ValueHolder();
        value2.setName("大表情");
        value2.setEnabled(false);

        ValueHolder value3 = new ValueHolder();
        value3.setName("贺新年");
        value3.setEnabled(false);


        exprmenus.add(value);
        exprmenus.add(value2);
    }

    /**
     * Back first closes an open panel (rl_include, then the file comments) and returns false in
     * that case. Otherwise it stops voice playback, clears the unread count and saves a non-empty
     * draft. It also refreshes the conversation list if a message was sent, hands over the bitmaps
     * and returns to MainActivity's first fragment before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (rl_include.getVisibility() == View.VISIBLE) {
                rl_include.setVisibility(View.GONE);
                vp_pager.setVisibility(View.GONE);
                vp_expression_pager.setVisibility(View.GONE);
                return false;
            }

            if (rl_qun_file_comment.getVisibility() == View.VISIBLE) {
                rl_qun_file_comment.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                return false;
            }
            if (adapter != null && adapter.mediaPlayer != null
                    && adapter.mediaPlayer.isPlaying()) {
                adapter.stopPlay();
            }
            setUnreadCountToZero(_othersideid);
            if (!"".equals(etMessage.getText().toString())) {// 判断是否为空，为空不存值
                if (_othersideid != null) {
                    SharedPreferUtil.saveSendContent(_context, _othersideid,
                            etMessage.getText().toString());
                }
            }
            if (AppContextAttachForStart.getInstance().getHasSendMsg()) {
                AppContextAttach.getInstance().RefreshLeaveWordView();
                AppContextAttachForStart.getInstance().setHasSendMsg(false);
            }

            bitmapRecycleNotice();

            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.putExtra("fragmentIndex", 0);
            startActivity(backIntent);
            this.finish();
        }
        // Other keys, and back after the leave steps, are passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Groups get a group-info item, the all-members group gets an item titled with its id, and p2p
     * gets a p2pToqun item. onOptionsItemSelected tells these apart by title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (chattype.equals("qun")) {
            if (!Qun.QUN_ALL_ID.equals(_othersideid)) {
                menu.add("群组信息").setVisible(true).setIcon(R.drawable.menu_user_add)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(Qun.QUN_ALL_ID).setVisible(true).setIcon(R.drawable.contactor_qun_chat_info)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            menu.add("p2pToqun").setVisible(true).setIcon(R.drawable.contactor_p2p_chat_info)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Stores the item for menuDisplay. Up runs the same leave steps as back, but only the file
     * comment panel is closed first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        this.menuItem = menuItem;
        if (menuItem.getItemId() == android.R.id.home) {
            if (rl_qun_file_comment.getVisibility() == View.VISIBLE) {
                rl_qun_file_comment.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                return false;
            }
            if (adapter != null && adapter.mediaPlayer != null
                    && adapter.mediaPlayer.isPlaying()) {
                adapter.stopPlay();
            }
            setUnreadCountToZero(_othersideid);
            if (!"".equals(etMessage.getText().toString()) && _othersideid != null) {
                SharedPreferUtil.saveSendContent(_context, _othersideid,
                        etMessage.getText().toString());
            }
            if (AppContextAttachForStart.getInstance().getHasSendMsg()) {
                AppContextAttach.getInstance().RefreshLeaveWordView();
                AppContextAttachForStart.getInstance().setHasSendMsg(false);
            }

            bitmapRecycleNotice();

            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.putExtra("fragmentIndex", 0);
            startActivity(backIntent);
            this.finish();
        } else if (menuItem.getTitle().equals("添加好友")) {
            addContactor();
        } else if (menuItem.getTitle().equals("群组信息")) {
            menuDisplay();
        } else if (Qun.QUN_ALL_ID.equals(menuItem.getTitle())) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), UserInfoActivity.class);
            startActivity(intent);
        } else if ("p2pToqun".equals(menuItem.getTitle())) {
            Intent intent = new Intent();
            intent.putExtra("othersideid", _othersideid);
            intent.setClass(getApplicationContext(), QunP2pToQunActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Request code 2 returns a list of picture paths under "result", 3 one picture path, 4 one
     * file path, and 5 a cloud FileInfo. Without read-delete, the items are sent at once. With
     * read-delete, the reading-time dialog decides, and picked files are checked by path to choose
     * between image and file times.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (data != null) {
                stringlist = data.getStringArrayListExtra("result");
                if (stringlist != null && stringlist.size() > 0) {
                    if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
                        sendPictures();
                    } else {
                        readDeleteFileTimeCheck(_context, this, MessageType.PureImage);
                    }
                }
            }
        } else if (requestCode == 3) {
            // Codes 3 to 5 start from an empty path list, so the single chosen path is the only
            // one sent. A path must also exist on disk to be used.
            stringlist.clear();
            if (data != null) {
                String picturePath = data.getStringExtra("picturepath");
                if (picturePath != null && new File(picturePath).exists()) {
                    stringlist.add(picturePath);
                    if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
                        sendPictures();
                    } else {
                        readDeleteFileTimeCheck(_context, this, MessageType.PureImage);
                    }
                }
            } else {
                Build.BRAND.toLowerCase().contains("huawei");
            }
        } else if (requestCode == 4) {
            stringlist.clear();
            if (data != null) {
                String filePath = data.getStringExtra("filepath");
                if (filePath != null && new File(filePath).exists()) {
                    stringlist.add(filePath);
                    if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
                        sendPictures();
                    } else {
                        String type = ImageUtil.isImagePath(filePath) ? MessageType.PureImage : MessageType.PureFile;
                        readDeleteFileTimeCheck(_context, this, type);
                    }
                }
            }
        } else if (requestCode == 5) {
            stringlist.clear();
            if (data != null) {
                cloudFileItem = (FileInfo) data.getSerializableExtra("ACTION_RETURN_MAG");
                if (cloudFileItem != null) {
                    if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
                        if ("p2p".equals(chattype)) {
                            sendCloudFileToOther();
                        } else {
                            sendCloudFileToQun();
                        }
                    } else {
                        readDeleteFileTimeCheck(_context, this, MessageType.CloudFile);
                    }
                }
            }
        }
    }

    /**
     * 关闭消息界面
     */
    @Override
    public void finish() {
        // Also removes the screen from ActivityTracker after the platform finish.
        super.finish();

        ActivityTracker.removeActivity(this);
    }

    /**
     * Writes the conversation back only when its unread count is nonzero, then refreshes the
     * conversation list. A lookup error is shown as a toast.
     */
    public void setUnreadCountToZero(String targetid) {
        try {
            if (targetid != null && !"".equals(targetid)) {
                try {
                    Conversation con = Conversation.quaryConversation(_context,
                            targetid);
                    if (con != null && con.getUnReadCount() != 0) {
                        con.setUnReadCount(0);
                        Conversation.addConversation(_context, con);
                        AppContextAttach.getInstance().RefreshLeaveWordView();
                    }
                } catch (Exception e1) {
                    MessageUtils.showToast(_context, e1.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A touch-down that no view consumes hides the keyboard of the focused view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 选择阅后即焚文字消息的阅读时限
     *
     * @param context
     * @param activity
     * @param type
     */
    public void readDeleteTextTimeCheck(final AppContext context,
                                        final Activity activity, final String type) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View rdLayout = inflater.inflate(R.layout.read_delete_alert, null);
        ListView lv = (ListView) rdLayout
                .findViewById(R.id.lv_readdelete_select_time);

        // times is refilled with the seconds choices, none selected, on every opening.
        this.textTimeInit();

        lv.setAdapter(new ReadDeleteTimeAdapter(context, times, MessageType.Text));
        new AlertDialog.Builder(activity)
                .setTitle("您即将发送一个阅后即焚消息,请在下方选择消息阅读时间:")
                .setView(rdLayout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only clears the choices; the stored setting and the typed text
                        // stay as they were.
                        for (Object _tempTime : times) {
                            ReadDeleteTimeAdapter.RDTime rdTime = (ReadDeleteTimeAdapter.RDTime) _tempTime;
                            rdTime.setSelected(false);
                        }
                    }
                })
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sending stores the chosen number of seconds as the read-delete setting
                        // ("20秒" gives 20). If nothing is chosen, 0 is stored, which turns
                        // read-delete off, and nothing is sent.
                        int id = 0;
                        for (Object _tempTime : times) {
                            ReadDeleteTimeAdapter.RDTime rdTime = (ReadDeleteTimeAdapter.RDTime) _tempTime;
                            if (rdTime.isSelected()) {
                                id = Integer.parseInt(rdTime.getTime()
                                        .replaceAll("[\u4E00-\u9FA5]", ""));
                                break;
                            }
                        }
                        SharedPreferUtil.setReadDelete(context, uid, id);

                        // Records in AppContextAttachForStart that the read-delete setting has
                        // changed.
                        AppContextAttachForStart.getInstance().setReadDeleteChanged(
                                true);

                        if (id != 0) {
                            // type holds the text; it goes out with the chosen reading time
                            try {
                                MessageModel message = SendUtil.storeMessageToLocal(_context, _othersideid,
                                        MessageType.Text, type, "", "", "", "", _othersideid, _othersidename,
                                        chattype, true, false, "");
                                etMessage_readdelete.setText("");
                                sendMMtoViewAndServer(message);
                            } catch (Exception e) {
                                LogUtil.logException(e);
                            }
                        }

                    }
                }).show();
    }

    /**
     * Sends what another app shared: the text if present, otherwise the file at _shareRealPath.
     * For an image when files were picked in the chooser, each picked file is added in turn, with
     * a 100 ms sleep between files on the calling thread and a progress dialog around them. The
     * chooser list is then cleared. The rows come from sendMessageClient.
     */
    private void shareFromOuterside() {
        if (_shareText != null && !"".equals(_shareText)) {
            sendMessageClient("text", _shareText, "");
        } else if (!"".equals(_shareRealPath)) {
            SendUtil.MsgFileParams mfp = SendUtil.GetMsgFileParams(_shareRealPath);
            if (mfp.msgType.equals(MessageType.PureImage)
                    && AppContextAttach.getInstance().getChooserfiles().size() > 0) {// 多选相册
                dialog = ProgressDialog.show(this, "", "正在发送...", true);
                dialog.setCancelable(true);

                for (Object choosefile : AppContextAttach
                        .getInstance().getChooserfiles()) {
                    _shareRealPath = ((LocalFileChooser) choosefile).getFpath();
                    this.sendMessageClient(mfp.msgType, mfp.msgContent,
                            _shareRealPath);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        LogUtil.logException(e);
                    }
                }
                dialog.dismiss();
                AppContextAttach.getInstance().getChooserfiles()
                        .clear();
            } else {
                this.sendMessageClient(mfp.msgType, mfp.msgContent,
                        _shareRealPath);
            }
        }
    }

    /**
     * "阅后即焚"的开关
     */
    final void setReadDelete(final AppContext _context) {

        // Toggles the setting: 0 becomes 1, and any other value, such as a stored reading time,
        // becomes 0. Turning it on copies the normal draft into the read-delete box.
        if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
            SharedPreferUtil.setReadDelete(_context, uid, 1);

            if (!"".equals(etMessage.getText().toString())) {
                etMessage_readdelete.setText(etMessage.getText());
            }
            MessageUtils.showToast(_context, "阅后即焚已开启");
        } else {
            SharedPreferUtil.setReadDelete(_context, uid, 0);
            MessageUtils.showToast(_context, "阅后即焚已关闭");
        }
    }

    /**
     * 进入阅后即焚模式
     */
    final void setReadDeleteOn() {
        // Swaps to the read-delete row, toggles the setting and the panel colours, and rebuilds
        // the more grid held statically in MessageFragment.gv_more through a new MessageFragment
        // instance.
        ll_message_normal.setVisibility(View.GONE);
        ll_message_readdelete.setVisibility(View.VISIBLE);
        etMessage_readdelete.requestFocus();
        setReadDelete(_context);
        setReadDeleteMode();
        new MessageFragment().initMoreGridView(MessageFragment.gv_more);
    }

    /**
     * Every local message in this conversation with read-delete value 1 is set to -1 and saved.
     * getMessages calls this before the rows are drawn. SQL errors are only logged.
     */
    private void setReadDeleteNormal() {
        try {
            List<MessageModel> beans = MessageModel.quaryByReadDelete(
                    _context, _othersideid, 1);

            if (beans != null && beans.size() > 0) {
                for (MessageModel bean : beans) {
                    bean.set_readdelete(-1);
                    MessageModel.addMessage(_context, bean);
                }
            }
        } catch (SQLException ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * 根据阅后即焚状态设置面板背景色
     */
    final void setReadDeleteMode() {
        // Panels are light grey when the setting is off and darker grey when it is on. Turning it
        // on also makes the more pager visible.
        if (SharedPreferUtil.getReadDelete(_context, uid) == 0) {
            vp_pager.setBackgroundColor(Color.parseColor("#f3f3f4"));
            gv_expression_index.setBackgroundColor(Color
                    .parseColor("#f3f3f4"));
            vp_expression_pager.setBackgroundColor(Color
                    .parseColor("#f3f3f4"));
        } else {
            vp_pager.setBackgroundColor(Color.parseColor("#bdc5c6"));
            vp_pager.setVisibility(View.VISIBLE);
            gv_expression_index.setBackgroundColor(Color
                    .parseColor("#bdc5c6"));
            vp_expression_pager.setBackgroundColor(Color
                    .parseColor("#bdc5c6"));
        }
    }

    /**
     * 更多模式，显示ViewPager
     */
    public void initMoreViewPager() {
        // Builds one "more" fragment, so there is one page dot. The more pager is shown and the
        // expression pager is hidden in the shared panel.
        List fragments = new ArrayList();
        MessageFragment fragment1 = MessageFragment.newInstance(this, _context,
                "more", "more_first",
                chattype, _othersideid, _othersidename);
        fragments.add(fragment1);

        pagerAdapter = new MessageFragementPagerAdapter(
                getSupportFragmentManager(), fragments);
        vp_pager.setAdapter(pagerAdapter);
        vp_pager.setCurrentItem(0);// 默认显示第一个
        vp_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        setPagerIndex(1, 0);

        vp_pager.setVisibility(View.VISIBLE);
        vp_expression_pager.setVisibility(View.GONE);

    }

    /**
     * 表情模式，显示ViewPager
     */
    public void initExpressionViewPager() {
        // Builds two fragments, expressions and then pinups, with two dots and the two-column tab
        // menu. They are shown in place of the more pager.
        List fragments = new ArrayList();
        MessageFragment fragment1 = MessageFragment.newInstance(this, _context,
                "expression", "expression", chattype, _othersideid, _othersidename);
        MessageFragment fragment2 = MessageFragment.newInstance(this, _context,
                "pinup", "pinup_0", chattype, _othersideid, _othersidename);
        fragments.add(fragment1);
        fragments.add(fragment2);


        pagerAdapter = new MessageFragementPagerAdapter(
                getSupportFragmentManager(), fragments);
        vp_expression_pager.setAdapter(pagerAdapter);
        vp_expression_pager.setCurrentItem(0);// 默认显示第一个
        vp_expression_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        setPagerIndex(2, 0);

        setMenuDatas();
        expressionMenuAdapter = new MessageExpressionMenuAdapter(_context,
                exprmenus);
        gv_expression_menu.setAdapter(expressionMenuAdapter);
        gv_expression_menu.setNumColumns(2);
        vp_expression_pager.setVisibility(View.VISIBLE);
        vp_pager.setVisibility(View.GONE);
    }

    /**
     * Shows the new-message flag. It does nothing if the flag view is missing or already visible.
     */
    private void showNewmsgFlag() {
        if (this.newMsgFlagTV != null) {
            if (View.VISIBLE == this.newMsgFlagTV.getVisibility()) {
                return;
            }
            this.newMsgFlagTV.setVisibility(View.VISIBLE);
        } else {
            return;
        }
    }

    /**
     * 发送已选择的文件
     */
    private void sendPictures() {
        // Sends every path in stringlist to the conversation held in AppContextAttach (set by
        // initControls), then shows one toast. No rows are appended here.
        for (String strl : (List<String>) stringlist) {
            SendUtil.sendFileMessage(_context,
                    AppContextAttach.getInstance().otherSideId,
                    AppContextAttach.getInstance().otherSideName,
                    AppContextAttach.getInstance().otherSideType, strl);
        }

        MessageUtils.showToast(_context, "已发送");
    }

    /**
     * 发送语音内容
     *
     * @param voicePath 音频文件全路径
     */
    final void sendVoice(String voicePath) {
        // Only a recording that exists on disk is sent. Its model carries the file name and
        // formatted size and goes through sendMMtoViewAndServer. Errors are only printed.
        File voice = null;
        try {
            voice = new File(voicePath);
            if (voice.exists()) {
                MessageModel tempModel = SendUtil.createMessageModel(AppContext.getAppContext(), _othersideid, MessageType.Voice,
                        "[语音]", voice.getName(), CommonUtils.formatFileSize(voice.length()), voicePath,
                        "", _othersideid, _othersidename,
                        chattype, false, true, "");
                sendMMtoViewAndServer(tempModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the more pager and opens the panel area with the expression tab strip hidden.
     */
    final void viewPagerMoreDisplay() {
        initMoreViewPager();
        rl_include.setVisibility(View.VISIBLE);
        gv_expression_menu.setVisibility(View.GONE);
    }

    /**
     * When messageResume has been set, it is consumed: the last page reloads and the more panel
     * closes. Otherwise a pending forward goes to the picked contacts as ids and names each
     * followed by ";" (ids A and B give "A;B;"), the picks are cleared, and read receipts are
     * enabled again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppContextAttach.getInstance().messageResume) {
            AppContextAttach.getInstance().messageResume = false;
            this.refreshLastMessages();
            if (this.vp_pager.getVisibility() == View.VISIBLE) {
                rl_include.setVisibility(View.GONE);
                vp_pager.setVisibility(View.GONE);
            }
        } else {
            if (adapter != null && adapter.sendforwardbool) {
                String sortstr = "";
                String sortnamestr = "";
                if (AppContextAttach.getInstance().getSortModels().size() > 0) {
                    for (SortModel sortModel : (List<SortModel>) AppContextAttach.getInstance()
                            .getSortModels()) {
                        sortstr += sortModel.getId() + ";";
                        sortnamestr += sortModel.getName() + ";";
                    }
                    adapter.forward(sortstr, sortnamestr);
                    adapter.sendforwardbool = false;
                    AppContextAttach.getInstance().getSortModels().clear();
                }
            }
            msgreadbool = true;
        }

    }

    /**
     * Any playing audio stops when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayerHelper.getInstance().stopPlay();
    }

    /**
     * Quitting the looper ends ChatThread. The static sendHandler still refers to that thread's
     * handler until a newer screen replaces it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatLooper != null) {
            chatLooper.quit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        msgreadbool = true;
    }

    /**
     * Read receipts stop while the screen is hidden; onRestart and onResume turn them back on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        msgreadbool = false;
    }

    /**
     * 展示list列表
     *
     * @param isShows
     */
    public void getMessages(boolean isShows) {
        // The order of these steps matters: read-delete rows are normalised, the current rows are
        // rendered and the refresh header is shown before any page is requested.
        _CURR_OTHER_SIDE_ID = _othersideid;
        setReadDeleteNormal();

        // 展示消息列表
        renderList();
        if (listPTRLV != null) {
            listPTRLV.setRefreshing();
        }
        // 指定了messageIndex时定位到该消息，否则加载当前消息块
        if (isShows && messageIndex > -1) {
            int keepPosition = messageIndex;
            // messageIndex is used only once, so later calls load the current block instead.
            messageIndex = -1;
            this.refreshTaskIndex(keepPosition, keepPosition);
        } else {
            this.refreshCurrBoleMessages(-1);
            // A share is sent once, after the first load request, and the flag is then cleared.
            if (_fromshare != null && _fromshare) {
                shareFromOuterside();
                _fromshare = false;
            }
        }
    }

    /**
     * 选择阅后即焚文件的阅读时限
     *
     * @param context
     * @param activity
     * @param type     MessageType.CloudFile、MessageType.PureImage或MessageType.PureFile
     */
    public void readDeleteFileTimeCheck(final AppContext context, final Activity activity, final String type) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View rdLayout = inflater.inflate(R.layout.read_delete_alert, null);
        ListView lv = (ListView) rdLayout
                .findViewById(R.id.lv_readdelete_select_time);
        // url is the cloud file's name or the first picked path, and it decides both the time list
        // and the adapter type. Images, and cloud files with image names, get the seconds list;
        // other files get the hours list.
        String url;
        if (MessageType.CloudFile.equals(type)) {
            url = cloudFileItem.getFileName();
        } else {
            url = (String) stringlist.get(0);
        }
        if (MessageType.PureImage.equals(type)) {//<判断是否为 阅后即焚图片>
            imageTimeInit();
        } else if (MessageType.CloudFile.equals(type)) {
            if (ImageUtil.isImagePath(url)) {//<判断是否为 阅后即焚发送文件 >
                imageTimeInit();
            } else {
                fileTimeInit();
            }
        } else {
            fileTimeInit();
        }
        lv.setAdapter(ImageUtil.isImagePath(url) ? new ReadDeleteTimeAdapter(context, times, MessageType.PureImage) : new ReadDeleteTimeAdapter(context, times, type));
        new AlertDialog.Builder(activity)
                .setTitle("您即将发送一个阅后即焚文件,请在下方选择消息阅读时间:")
                .setView(rdLayout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for (Object _tempTime : times) {
                            ReadDeleteTimeAdapter.RDTime rdTime = (ReadDeleteTimeAdapter.RDTime) _tempTime;
                            rdTime.setSelected(false);
                        }
                    }
                })
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Works like the text dialog: the chosen number is stored ("3小时" gives 3),
                        // and choosing nothing stores 0 and sends nothing. Picked images and files
                        // go through sendPictures. A p2p cloud file goes to the user's own files
                        // first.
                        int id = 0;
                        for (Object _tempTime : times) { //查询到是几分钟
                            ReadDeleteTimeAdapter.RDTime rdTime = (ReadDeleteTimeAdapter.RDTime) _tempTime;
                            if (rdTime.isSelected()) {
                                id = Integer.parseInt(rdTime.getTime().replaceAll("[\u4E00-\u9FA5]", ""));

                                break;
                            }
                        }
                        SharedPreferUtil.setReadDelete(context, uid, id);

                        AppContextAttachForStart.getInstance().setReadDeleteChanged(
                                true);

                        if (id != 0) {
                            if (MessageType.PureImage.equals(type) || MessageType.PureFile.equals(type)) {//图片阅后即焚发送
                                sendPictures();
                            } else if (MessageType.CloudFile.equals(type)) {//文件阅后即焚发送
                                // a group gets the file in its own files
                                if ("p2p".equals(chattype)) {
                                    sendCloudFileToOtherDelete();
                                } else {
                                    sendCloudFileToQun();
                                }
                            }
                        }

                    }
                }).show();
    }

    /**
     * The send area under the message list as the message rows see it: mServiceCallbacks keeps the
     * title of the action a long-pressed message offers ("转发文件", "转发图片"...).
     */
    final ChatBottomSendObject chatBottomSendObject = new ChatBottomSendObject();

    static class ChatBottomSendObject {
        final ServiceCallbacks mServiceCallbacks = new ServiceCallbacks();
    }

    static class ServiceCallbacks {
        String titleName = "";

        /**
         * Names the action of the message whose popup is about to open.
         */
        void deleteTitleName(String titleName) {
            this.titleName = titleName;
        }
    }

    /**
     * The popup a long-pressed message opened. Only one is open at a time: an earlier one still
     * showing is closed.
     */
    private PopupWindow currentPopWindow;

    /**
     * Passing in the popup that is already held leaves it open; any other popup that is showing is
     * dismissed first.
     */
    final void setCurrentPopWindow(PopupWindow popupWindow) {
        if (currentPopWindow != null && currentPopWindow != popupWindow
                && currentPopWindow.isShowing()) {
            currentPopWindow.dismiss();
        }
        currentPopWindow = popupWindow;
    }

    /**
     * Asks whether a failed message is to be sent again. If so it goes back to SENDING and is
     * sent; a voice message whose file was never uploaded uploads it first. The error icon is
     * hidden.
     */
    final void resendMessage(final MessageModel model, final ImageView errorIcon) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否重新发送？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // SENDING is stored before the send, so the redraw below shows the row as
                        // sending.
                        model.setSendStatus(MessageModel.SendStatus.SENDING);
                        try {
                            MessageModel.addMessage(_context, model);
                        } catch (SQLException e) {
                            LogUtil.logException(e);
                        }
                        // A voice message with a blank objTitle is uploaded from
                        // AudioPlayerHelper.basePath first, and the returned Id becomes its
                        // objTitle before it is sent. An upload error stores SENDERROR and redraws
                        // the list.
                        if (MessageType.Voice.equals(model.getType())
                                && CommonUtils.isBlank(model.getObjTitle())) {
                            // never uploaded: upload the recording, then send it
                            File voiceFile = new File(AudioPlayerHelper.basePath + model.getLocation1());
                            SendUtil.sendFile(voiceFile, new JsonCallback() {
                                @Override
                                public void exec(String error, JsonNode node) {
                                    if (CommonUtils.isBlank(error)) {
                                        model.setObjTitle(node.get("Id"));
                                        SendUtil.sendVoiceMessage(_context, model);
                                    } else {
                                        MessageUtils.showToast(_context, error);
                                        model.setSendStatus(MessageModel.SendStatus.SENDERROR);
                                        try {
                                            MessageModel.addMessage(_context, model);
                                        } catch (SQLException e) {
                                            LogUtil.logException(e);
                                        }
                                        updateListView(-1);
                                    }
                                }
                            });
                        } else if (MessageType.Voice.equals(model.getType())) {
                            SendUtil.sendVoiceMessage(_context, model);
                        } else {
                            SendUtil.sendMessage(_context, MessageModel.toBeModelList(model));
                        }
                        // The list is redrawn at once, before any upload finishes. The error icon
                        // loses its listener so that it cannot start a second resend.
                        updateListView(-1);
                        if (errorIcon != null) {
                            errorIcon.setVisibility(View.GONE);
                            errorIcon.setOnClickListener(null);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Shows who has and has not read one of the user's group messages, in two lists. When
     * readInfo is null it is fetched from the server (message_getreadinfo) first. type names the
     * place it was asked from ("3": the time label of the message) and does not change the dialog.
     */
    @SuppressLint("HandlerLeak")
    final void showReadedSituation(String type, MessageReadInfoList readInfo, final MessageModel message) {
        if (readInfo != null) {
            showReadInfoDialog(readInfo);
            return;
        }
        final ProgressDialog progress = ProgressDialog.show(this, "", "正在查询...", true);
        progress.setCancelable(true);
        // The handler is created here on the main thread. The background query posts arg1 1 with
        // the read info, or -1 with the exception's message, and the progress dialog closes either
        // way.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.dismiss();
                if (msg.arg1 == 1) {
                    showReadInfoDialog((MessageReadInfoList) msg.obj);
                } else {
                    MessageUtils.showToast(_context, (String) msg.obj);
                }
            }
        };
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = ApiClient.messageOfQunReadInfo(_context, message.getId());
                    msg.arg1 = 1;
                } catch (Exception e) {
                    msg.obj = e.getMessage();
                    msg.arg1 = -1;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Splits the info into read and unread members through MessageReadInfoList and shows both
     * lists in one dialog. A null argument shows nothing.
     */
    private void showReadInfoDialog(MessageReadInfoList readInfo) {
        if (readInfo == null) {
            return;
        }
        View outerView = LayoutInflater.from(this).inflate(R.layout.activity_message_read_info, null);
        ListView readList = (ListView) outerView.findViewById(R.id.lv_info1);
        ListView unreadList = (ListView) outerView.findViewById(R.id.lv_info2);
        readList.setAdapter(new MessageQunMemberReadAdapter(_context, this,
                new MessageReadInfoList().getReadInfo(_context, readInfo)));
        unreadList.setAdapter(new MessageQunMemberReadAdapter(_context, this,
                new MessageReadInfoList().getUnReadInfo(_context, readInfo)));
        new AlertDialog.Builder(this).setView(outerView)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Shows a message created outside the screen's own send path (a forward, for one), if it
     * belongs to this conversation: first in the list when atTop, last otherwise. refresh redraws
     * the list and keeps the view at the bottom.
     */
    public void addMessageToUI(MessageModel message, boolean atTop, AppContext context, boolean refresh) {
        if (message == null || _othersideid == null) {
            return;
        }
        // The message's conversation is its sendToId, or its conversationId when sendToId is null,
        // compared ignoring case.
        String target = message.getSendToId() != null ? message.getSendToId() : message.getConversationId();
        if (!_othersideid.equalsIgnoreCase(target)) {
            return;
        }
        if (atTop) {
            SourceDateList.add(0, message);
        } else {
            SourceDateList.add(message);
        }
        // The section is assigned even when refresh is false, so a later redraw already has it.
        setSection(message);
        if (refresh) {
            updateListView(-1);
        }
    }

    /**
     * On a page change the dots are rebuilt with the same count and the new page marked.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            setPagerIndex(indexBooleans.size(), position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * One group-menu entry: a drawable resource id and its label.
     */
    class NewMenu {
        private int pic;
        private String name;

        public int getPic() {
            return pic;
        }

        public void setPic(int pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Draws menuItems in the group-menu grid. getItem and getItemId return placeholders, so clicks
     * are handled by position only.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the grid offers one; only the icon and the label are bound
            // again.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.svg_item, null);
            }
            ImageView iv_bg = (ImageView) convertView
                    .findViewById(R.id.iv_item_bg);
            TextView tv_menu_name = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            NewMenu menuItem = menuItems.get(position);
            iv_bg.setImageResource(menuItem.getPic());
            tv_menu_name.setText(menuItem.getName());
            return convertView;
        }
    }
}
