/*
 * Shows one person's details and lets the user invite them as a contact, accept their invite or
 * open a chat, depending on the local contact record. onCreate binds the views, then initControls
 * reads the id and name from the launching intent, looks the id up in the local store and picks
 * which button or status line to show. Server calls run on TaskExecutor threads and post a Message
 * back to a Handler made on the UI thread: arg1 1 carries the result in obj, and -1 carries the
 * exception text. The add and invite flows show the shared ProgressDialog before their task
 * starts, and their handlers dismiss it.
 */
package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessagesActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示联系人详细信息，供查询互联网添加联系人及展示邀请信息使用。
 */
public class ContactorInviteInfoActivity extends BaseSherlockActivity {
    /**
     * Application object, set in onCreate before initControls runs; passed to the local store, API
     * and toast calls.
     */
    AppContext appContext;
    // 名称
    private TextView tv_name;
    // 公司名称
    TextView tv_company;
    /**
     * Only overwritten when the contactor has a signature, so a null signature leaves the layout's
     * text in place.
     */
    TextView tv_signature;
    // 性别
    TextView tv_sex;
    // 头像
    private ImageView iv_portrait;

    // 开始会话按钮
    Button btnStartConversation;

    // 邀请对话框内容
    AlertDialog inviteConfirmDialog;
    /**
     * Made anew each time showInviteDialog runs; inviteContactor reads its current text as the
     * invite message.
     */
    EditText inviteContactorText;

    private Gallery gallery;

    private Handler acceptHandler;
    Handler addContactor;

    Handler getUserInfo;
    Handler inviteHandler;
    /**
     * Progress dialog shared by the add and invite flows; reassigned on each call and dismissed by
     * that flow's handler when the result arrives.
     */
    ProgressDialog dialog;

    // 标记联系人是否存在
    boolean isContactor = false;
    TextView tv_status;
    String _conversationId;
    /**
     * Upper-cased id of the person from the launching intent; used for the local lookup and as the
     * target of each server call.
     */
    String _id;
    String _name;
    /**
     * True while the clear icon in the invite dialog is inactive; lets the text watcher swap the
     * icon and its click listener only when the text crosses between empty and non-empty, not on
     * every keystroke.
     */
    Boolean isClear;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the person through the search-add API and stores the returned contactor locally. The
     * handler is built here, on the calling thread, so results posted from the worker run where
     * views may be touched. A failed local insert is only logged: isContactor, the button text and
     * the contact list reload still go ahead.
     */
    private void addYunContactor() {
        addContactor = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed first so the spinner closes on both success and failure.
                dialog.dismiss();
                if (msg.arg1 == 1) {
                    Contactor contactor = (Contactor) msg.obj;
                    if (contactor != null) {
                        try {
                            Contactor.add(appContext, contactor);
                        } catch (SQLException e) {
                            LogUtil.logException(e);
                        }

                        isContactor = true;

                        btnStartConversation.setText("发消息");

                        AppContextAttach.getInstance().loadContactorViewContactors();
                        MessageUtils.showToast(appContext, "添加成功");
                    }
                } else {
                    // On failure obj holds the exception message, which may be null.
                    MessageUtils.showToast(appContext, (String) msg.obj);
                }
            }
        };
        dialog = ProgressDialog.show(ContactorInviteInfoActivity.this, "", "正在添加，请稍后", true);
        // Cancelable lets the user close the spinner early; the task still runs and the handler
        // still fires.
        dialog.setCancelable(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    Contactor contactor = ApiClient.contactorAddFromSearch(appContext, _id);
                    msg.arg1 = 1;
                    msg.obj = contactor;
                } catch (Exception e) {
                    msg.arg1 = -1;
                    msg.obj = e.getMessage();
                }
                addContactor.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the person's profile from the server and fills company, sex and signature. Unlike
     * the add and invite flows it shows no progress dialog, so its handler dismisses nothing and
     * only reports errors as a toast.
     */
    private void getUserInfo() {
        getUserInfo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    Contactor contactor = (Contactor) msg.obj;
                    if (contactor != null) {
                        tv_company.setText(contactor.getCompanyName());
                        tv_sex.setText(contactor.getSex());
                        if (contactor.getSignature() != null) {
                            tv_signature.setText(contactor.getSignature());
                        }

                        Log.i("yun", "contactor.getCompanyName() =" + contactor.getCompanyName());
                    }
                } else {
                    MessageUtils.showToast(appContext, (String) msg.obj);
                }
            }
        };
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    Contactor contactor = ApiClient.userInfoGet(appContext, _id);
                    msg.arg1 = 1;
                    msg.obj = contactor;
                } catch (Exception e) {
                    msg.arg1 = -1;
                    msg.obj = e.getMessage();
                }
                getUserInfo.sendMessage(msg);
            }
        });
    }

    private void initControls(Bundle bundle) {
        // 添加标题
        setTitle("详细资料");
        // The id is upper-cased once here, so the local lookup and every later API call see the
        // same form.
        _id = bundle.getString("id").toUpperCase();
        _name = bundle.getString("name");
        tv_name.setText(_name);

        // 默认隐藏
        btnStartConversation.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);

        Contactor contactor = null;
        // A query failure is shown as a toast and treated as no record, which falls through to the
        // add button.
        try {
            contactor = Contactor.query(appContext, _id);
        } catch (SQLException e) {
            contactor = null;
            MessageUtils.showToast(appContext, e.getMessage());
        }

        // The portrait is only set for a known contactor; otherwise the layout's default image
        // stays.
        if (contactor != null) {
            setPortrait(contactor.getSex());
        }

        // Only a WAITING record skips the add button; no record, or any other status such as
        // NORMAL, offers 添加到我的好友 and the invite dialog.
        if (contactor == null || !"WAITING".equals(contactor.getStatus())) {
            // 添加到我的好友
            btnStartConversation.setText("添加到我的好友");
            btnStartConversation.setOnClickListener(new addContactorOnClick());
            btnStartConversation.setVisibility(View.VISIBLE);
        } else {
            tv_company.setText(contactor.getCompanyName());
            tv_sex.setText(contactor.getSex());
            if (contactor.getSignature() != null) {
                tv_signature.setText(contactor.getSignature());
            }

            // Any other source value, including null, takes the waiting branch, where the button
            // stays hidden.
            if ("searchby".equals(contactor.getSource())) {
                // 用户添加我，我就可以接受邀请
                btnStartConversation.setText("接受邀请");
                btnStartConversation.setOnClickListener(new acceptContactorOnClick());
                btnStartConversation.setVisibility(View.VISIBLE);
            } else {
                // 我添加用户，发出邀请
                tv_status.setText("已发出邀请，请等待对方同意");
                tv_status.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Sends the invite with the dialog's text and applies the server's answer. The reply's
     * contactor node is stored first; its status then decides the outcome: NORMAL means the two
     * are already contacts, so the button turns into a chat opener, while any other status stores
     * the conversation and message nodes sent along and shows the waiting note. The invite dialog
     * is only closed on these success paths, so after a parse or store error it stays open for
     * another try.
     */
    final void inviteContactor() {
        inviteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closed before the result is checked, so the spinner never outlives the request.
                dialog.dismiss();
                if (msg.arg1 == 1) {
                    JsonNode resultNode = (JsonNode) msg.obj;
                    try {
                        Contactor contactor = Contactor.parse(appContext, resultNode.get("contactor"));
                        Contactor.add(appContext, contactor);

                        if ("NORMAL".equals(contactor.getStatus())) {
                            // 已经可以会话
                            AppContextAttach.getInstance().loadContactorViewContactors();
                            MessageUtils.showToast(appContext, "已添加到我的联系人");

                            btnStartConversation.setText("发消息");
                            btnStartConversation.setOnClickListener(null);
                            // From now on the button opens the chat screen instead of the invite
                            // dialog.
                            btnStartConversation.setOnClickListener(new startConversationButtonOnClick());
                            btnStartConversation.setVisibility(View.VISIBLE);
                            inviteConfirmDialog.cancel();
                        } else {
                            List<Conversation> cs = new ArrayList<Conversation>();
                            Conversation conversation = Conversation.parse(appContext, resultNode.get("conversation"));
                            // A null parse result is skipped rather than stored; the same holds
                            // for the message below.
                            if (conversation != null) {
                                cs.add(conversation);
                                Conversation.add(appContext, cs);
                            }

                            MessageModel message = MessageModel.parse(appContext, resultNode.get("message"));
                            if (message != null) {
                                MessageModel.addMessage(appContext, message);
                            }

                            // 不能发消息，只能等待对方接受
                            btnStartConversation.setOnClickListener(null);
                            btnStartConversation.setVisibility(View.GONE);
                            tv_status.setText("已发出邀请，请等待对方同意");
                            tv_status.setVisibility(View.VISIBLE);

                            inviteConfirmDialog.cancel();
                            // Reloads the contact list so the pending contact appears there.
                            AppContextAttach.getInstance().loadContactorViewContactors();
                        }
                    } catch (SQLException e) {
                        MessageUtils.showToast(appContext, e.getMessage());
                    } catch (Exception e) {
                        MessageUtils.showToast(appContext, e.getMessage());
                    }
                } else {
                    MessageUtils.showToast(appContext, (String) msg.obj);
                }
            }
        };
        dialog = ProgressDialog.show(ContactorInviteInfoActivity.this, "", "邀请中", true);
        dialog.setCancelable(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    // The invite text is read here, on the worker, when the task starts; the last
                    // argument is passed as an empty string.
                    JsonNode result = ApiClient.contactorInvite(appContext, _id, inviteContactorText.getText().toString(), "");
                    msg.arg1 = 1;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.arg1 = -1;
                    msg.obj = e.getMessage();
                }
                inviteHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Must run before initControls, which writes to the views found here; setContentView has to
     * come before every findViewById, or the lookups return null.
     */
    private void prepareControls() {
        setUnShowHome();

        setContentView(R.layout.activity_contactor_invite_info);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

        btnStartConversation = (Button) findViewById(R.id.button_startconversation);
        tv_status = (TextView) findViewById(R.id.tv_isConfirm);

    }

    /**
     * Only the value 男 picks the male image; any other value gets the female one. Both are rounded
     * with a radius of 42 before display.
     */
    private void setPortrait(String sex) {
        Bitmap bs;

        if (sex.equals("男")) {
            bs = BitmapFactory.decodeResource(getResources(), R.drawable.portrait_male);
            bs = ImageUtil.roundCorners(bs, 42.0F);

        } else {
            bs = BitmapFactory.decodeResource(getResources(), R.drawable.portrait_female);
            bs = ImageUtil.roundCorners(bs, 42.0F);
        }
        iv_portrait.setImageBitmap(bs);

    }


    // 发送联系人邀请
    final void showInviteDialog() {
        // Builds a fresh invite dialog on each call and stores it and its text field in fields
        // that inviteContactor and the cancel button use.
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout inviteBox = (LinearLayout) inflater.inflate(R.layout.dialog_contactor_invite, null);
        inviteContactorText = (EditText) inviteBox.findViewById(R.id.editText_invitecontent);

        Button btnCancel = (Button) inviteBox.findViewById(R.id.button_cancel);
        Button btnSend = (Button) inviteBox.findViewById(R.id.button_send);
        //激活图片
        final ImageView iv_clear_activate = (ImageView) inviteBox.findViewById(R.id.iv_clear_activate);

        // Reset before the watcher is added, so the first non-empty text activates the clear icon.
        isClear = true;
        inviteContactorText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing into empty text flips isClear to false and wires the clear icon;
                // deleting back to empty flips it to true and removes the listener; edits in
                // between change nothing.
                if (inviteContactorText.getText().length() > 0) {
                    if (isClear) {
                        isClear = false;
                        iv_clear_activate.setImageResource(R.drawable.contact_icon_clear_activate);
                        iv_clear_activate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inviteContactorText.setText("");
                            }
                        });
                    }
                }
                else if(!isClear){
                        isClear = true;
                        iv_clear_activate.setImageResource(android.R.color.transparent);
                        iv_clear_activate.setOnClickListener(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        // The logged-in user's name goes into the default greeting below.
        String name = AppContextAttachForStart.getInstance().getLoginInfo(appContext).getName();

        // Set after the watcher is registered, so this default greeting already shows the active
        // clear icon when the dialog opens.
        inviteContactorText.setText("我是" + name + "，请加我为好友！");


        // show() runs before the buttons are wired; this is fine because both listeners are set in
        // this same UI-thread call, before any tap can be handled.
        inviteConfirmDialog = new AlertDialog.Builder(this)
                .setView(inviteBox)
                .show();
        btnSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send leaves the dialog open; inviteContactor closes it only when the
                        // server call succeeds.
                        inviteContactor();
                    }
                }
        );

        btnCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteConfirmDialog.cancel();
                    }
                }
        );

        // getWindow is read after show(), so gravity and the animation style apply to the dialog's
        // live window.
        Window window = inviteConfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_shared);
    }

    /**
     * Records a sent text message locally and creates or refreshes its p2p conversation. The
     * server message supplies id, conversation id and date; creator and name come from the
     * logged-in user, and content from the caller. In both branches the unread count is reset to 0
     * and the preview set to this message, then addConversation stores it; only a new conversation
     * also gets both ids, the other side's name and the p2p type from the contactor.
     */
    private void updateConversation(MessageModel message, String content, Contactor contactor) {
        // 更新本地信息
        try {
            MessageModel localMessage = new MessageModel();
            localMessage.setConversationId(message.getConversationId());
            localMessage.setId(message.getId());
            localMessage.setCreateDate(message.getCreateDate());
            localMessage.setCreatorName(AppContextAttachForStart.getInstance().getLoginInfo(appContext).getName());
            localMessage.setCreator(AppContextAttachForStart.getInstance().getLoginUid());
            localMessage.setMessageContent(content);
            localMessage.setType("text");
            localMessage.setState("unread");

            MessageModel.addMessage(appContext, localMessage);

            // Looked up by the message's conversation id; a null result means no local
            // conversation exists yet.
            Conversation cv = Conversation.quaryConversation(appContext, localMessage.getConversationId());
            if (cv == null) {
                cv = new Conversation();
                cv.setId(localMessage.getConversationId());
                cv.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
                cv.setOtherSideId(contactor.getUid());
                cv.setOtherSideName(contactor.getName());
                cv.setType("p2p");

                cv.setUnReadCount(0);
                cv.setUpdateContent(localMessage.getMessageContent());
                cv.setUpdateTime(localMessage.getCreateDate());

                Conversation.addConversation(appContext, cv);
            } else {
                cv.setUnReadCount(0);
                cv.setUpdateContent(localMessage.getMessageContent());
                cv.setUpdateTime(localMessage.getCreateDate());

                Conversation.addConversation(appContext, cv);
            }
        } catch (SQLException e) {
            MessageUtils.showToast(appContext, e.getMessage());
        } catch (Exception e) {
            MessageUtils.showToast(appContext, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Application is cast to AppContext before initControls, whose local lookup uses it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appContext = (AppContext) getApplication();
        prepareControls();

        initControls(getIntent().getExtras());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, but only home closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; super still runs, so the default back handling also applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns result code 1 with oper contactoraddfromyuncontactor to the caller, then closes.
     */
    public void goHomePage() {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("oper", "contactoraddfromyuncontactor");
        i.putExtras(b);
        setResult(1, i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 103 with oper sendmessage is forwarded: the received extras go back to this
        // screen's caller with result code 1 and the screen closes; other results are ignored.
        if (RequestCodes.requestCode103 == requestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null && "sendmessage".equals(bundle.getString("oper"))) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                b.putString("oper", "sendmessage");
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            }
        }
    }

    // 接受邀请响应事件
    final class acceptContactorOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }

    }

    // 添加联系人响应事件
    final class addContactorOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the invite dialog; the server call waits for its send button.
            showInviteDialog();
        }

    }

    // 开始会话响应事件
    final class startConversationButtonOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens MessagesActivity as a p2p chat with this person's name and id, then finishes
            // this screen right after starting it.
            Intent intent = new Intent();
            intent.setClass(appContext, MessagesActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("chattype", "p2p");
            bundle.putString("othersidename", _name);
            bundle.putString("othersideid", _id);
            bundle.putString("id", _conversationId);

            intent.putExtras(bundle);
            startActivityForResult(intent, 0);

            finish();
        }

    }
}
