package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.core.file.FileInfo;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.ServerConfig;
import com.rd.api.ApiClient;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.contactor.NoticeUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.sortlistview.SortModel;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** The conversation list and chat, 1:1 and in groups, over the push service and the stand-in broker. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatBase {

    @Test
    public void textFromAReachesBThroughHisPushService() {
        login(BOB);
        logout();

        login(ALICE);
        MessagesActivity chat = openChat("p2p", bob, "bob");
        type(chat, R.id.etMessage, "hello bob");
        click(chat, R.id.btnSend);
        waitFor(() -> !stored("hello bob").isEmpty());
        Map<String, Object> sent = stored("hello bob").get(0);
        assertEquals(alice, sent.get("creator"));
        assertEquals(bob, sent.get("toid"));
        // the broker's receipt: alice's copy is no longer waiting to be sent
        waitFor(() -> localHolds((String) sent.get("id"), m -> m.getSendStatus() != MessageModel.SendStatus.SENDING));
        logout();

        // bob was away: his push service fetches what came meanwhile when it connects
        MainActivity main = login(BOB);
        waitFor(() -> local((String) sent.get("id")) != null);
        assertEquals(alice, local((String) sent.get("id")).getCreator());
        ListView list = (ListView) main.findViewById(R.id.lv_communication);
        waitFor(() -> conversationRow(list, alice) != null && "hello bob".equals(conversationRow(list, alice).getUpdateContent()));
        assertEquals(1, conversationRow(list, alice).getUnReadCount());

        // a long press puts the top bar in delete mode; confirming removes the conversation and its messages
        int row = 0;
        while (conversationRow(list, alice) != list.getAdapter().getItem(row)) {
            row++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        click(main, R.id.delete_modu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, conversationRow(list, alice));
        assertEquals(null, local((String) sent.get("id")));
    }

    @Test
    public void aUsersPageOpensAOneToOneChatWithThem() {
        login(BOB);
        MyPageActivity page = start(MyPageActivity.class, new Intent(app(), MyPageActivity.class).putExtra("uid", alice));
        waitFor(() -> page.findViewById(R.id.button_send).hasOnClickListeners()); // set once the page has loaded
        click(page, R.id.button_send);
        Intent open = nextStarted(page);
        assertEquals("p2p", open.getStringExtra("chattype"));
        MessagesActivity chat = start(MessagesActivity.class, open);
        front(chat);
        type(chat, R.id.etMessage, "saw your page");
        click(chat, R.id.btnSend);
        waitFor(() -> !stored("saw your page").isEmpty());
        assertEquals(alice, stored("saw your page").get(0).get("toid"));
    }

    @Test
    public void theServiceWelcomeShowsOnceWhenTheServerFillsThePage() {
        login(BOB);
        String service = stubserver.RoutesAccount.SERVICE_ID;
        waitFor(() -> local(service) != null); // the conversation list keeps the service's welcome, never indexed
        openChat("p2p", service, "星河客服");
        // bob asks from another phone: the server keeps it indexed and pushes it here (a row sent from this
        // screen can lose its index to its sending icon's end, which a test's clock brings at once)
        synchronized (Store.LOCK) {
            stubserver.Push.deliver(stubserver.Im.storeMessage(bob, service, "p2p",
                    stubserver.Json.map("messagecontent", "how do I start", "type", "text")), null);
        }
        waitFor(() -> localByText("how do I start") != null && localByText("how do I start").getMessageindex() > 0);
        // index 0 is not kept here, so the newest page is filled from the server, and the pending welcome joins it once
        Object[] fromServer = new Object[1];
        com.norletor.core.message.MessageCore.loadMessagesPage(service, -1, "p2p", new Run() {
            public void run(String method, boolean success, Object result) {
                fromServer[0] = "server".equals(method) ? result : fromServer[0];
            }
        });
        waitFor(() -> fromServer[0] != null);
        assertEquals(1, ((java.util.List<?>) fromServer[0]).stream().filter(m -> service.equals(((MessageModel) m).getId())).count());
    }

    @Test
    public void liveMessageIsNotifiedOpensFromTheListAndIsMarkedRead() throws Exception {
        MainActivity main = login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"are you there\",\"type\":\"text\"}");
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(NoticeUtil.MESSAGE_NOTICE_ID) != null);
        Notification notice = shadowOf(notices).getNotification(NoticeUtil.MESSAGE_NOTICE_ID);
        assertEquals("are you there", shadowOf(notice).getContentText().toString());

        ListView list = (ListView) main.findViewById(R.id.lv_communication);
        waitFor(() -> conversationRow(list, alice) != null);
        int row = 0;
        while (conversationRow(list, alice) != list.getAdapter().getItem(row)) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = nextStarted(main);
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(alice, open.getStringExtra("othersideid"));

        MessagesActivity chat = start(MessagesActivity.class, open);
        front(chat);
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> "are you there".equals(((MessageModel) m).getMessageContent())));
        // reading it tells the server, which tells alice's device
        waitFor(() -> peerGot.stream().anyMatch(p -> p.contains("handleReadMessages")));
        assertTrue(((java.util.List<?>) stored("are you there").get(0).get("readby")).contains(bob));
    }

    @Test
    public void emojiPicturesFilesVoiceAndCloudFilesGoOut() throws Exception {
        java.util.Set<Object> earlier = new java.util.HashSet<>();
        find("messages", m -> true).forEach(m -> earlier.add(m.get("id")));
        login(BOB);
        MessagesActivity chat = openChat("p2p", alice, "alice");
        // nothing typed: the send button stays hidden and the click sends nothing
        assertEquals(View.GONE, chat.findViewById(R.id.btnSend).getVisibility());
        click(chat, R.id.btnSend);

        click(chat, R.id.ib_expresion);
        GridView emoji = findIn(chat.getWindow().getDecorView(), GridView.class, R.id.gv_expression);
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        waitFor(() -> chat.etMessage.getText().length() > 0);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnSend).getVisibility());
        click(chat, R.id.btnSend);

        sendPictureAndFile(chat);

        // voice: hold the record button, the recorder writes its file, release after a second
        click(chat, R.id.ib_message_keybord_voice);
        View record = chat.findViewById(R.id.btn_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        try (FileOutputStream out = new FileOutputStream(AudioPlayerHelper.getInstance().getFilePath())) {
            out.write(new byte[4096]);
        }
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // a file of bob's cloud storage, as the cloud screen returns it
        String[] cloudId = new String[1];
        SendUtil.sendFile(doc(), (error, node) -> cloudId[0] = node.getString("Id"));
        waitFor(() -> cloudId[0] != null);
        chat.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("ACTION_RETURN_MAG",
                new FileInfo("minutes.txt", "", "", "txt", "22", bob, cloudId[0], "File", true)));

        waitFor(() -> find("messages", m -> !earlier.contains(m.get("id"))).size() == 5);
        Map<String, Map<String, Object>> byType = new java.util.HashMap<>();
        for (Map<String, Object> m : find("messages", m -> !earlier.contains(m.get("id")))) {
            byType.put((String) m.get("type"), m);
        }
        assertEquals("[expr_001]", byType.get(MessageType.Text).get("messagecontent"));
        assertEquals("photo.png", byType.get(MessageType.PureImage).get("objecttitle"));
        assertEquals("minutes.txt", byType.get(MessageType.PureFile).get("objecttitle"));
        assertEquals(cloudId[0], byType.get(MessageType.CloudFile).get("location"));
        for (Map<String, Object> m : byType.values()) {
            assertEquals(alice, m.get("toid"));
        }
        // uploads went to the file service, which sent alice her copy
        for (String type : new String[] {MessageType.PureImage, MessageType.PureFile, MessageType.Voice}) {
            synchronized (Store.LOCK) {
                assertEquals(alice, Store.get("files", (String) byType.get(type).get("location")).get("UserId"));
            }
        }
    }

    @Test
    public void readAndBurnTextAndCancellingASentMessage() throws Exception {
        login(BOB);
        peerConnect();
        MessagesActivity chat = openChat("p2p", alice, "alice");
        type(chat, R.id.etMessage, "see you at ten");
        click(chat, R.id.btnSend);
        waitFor(() -> !stored("see you at ten").isEmpty());

        // the more panel's 阅后即焚 switches to the read-and-burn input
        click(chat, R.id.btnAdd);
        GridView more = findIn(chat.getWindow().getDecorView(), GridView.class, R.id.rl_more);
        more.performItemClick(more.getAdapter().getView(4, null, more), 4, 4);
        waitFor(() -> chat.findViewById(R.id.ll_message_readdelete).getVisibility() == View.VISIBLE);
        type(chat, R.id.etMessage_readdelete, "the door code is 4711");
        click(chat, R.id.btnSend_readdelete);
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        findIn(times.getWindow().getDecorView(), ListView.class, R.id.lv_readdelete_select_time).getChildAt(0).performClick();
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !stored("the door code is 4711").isEmpty());
        assertEquals(10L, ((Number) stored("the door code is 4711").get(0).get("deleteperiod")).longValue());

        // long-press my message: its popup takes it back, for alice too
        MessageModel mine = localByText("see you at ten");
        row(chat, mine.getId()).findViewById(R.id.tv_myside_text).performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_back).performClick();
        waitFor(() -> MessageType.Cancel.equals(stored("see you at ten").get(0).get("type")));
        waitFor(() -> localHolds(mine.getId(), m -> MessageType.Cancel.equals(m.getType())));
        assertEquals("你回撤了一条消息", local(mine.getId()).getMessageContent());
        waitFor(() -> peerGot.stream().anyMatch(p -> p.contains("cancelMessage") && p.contains(mine.getId())));
    }

    @Test
    public void groupChatShowsWhoHasRead() throws Exception {
        login(BOB);
        Qun qun = ApiClient.storeQun(app(), null, "project team", "", "true");
        ApiClient.addQunMembers(app(), qun.getId(), alice);
        // the group and its members as the app keeps them (what a createQun push loads)
        Qun.asyncRefreshQunAndMember(app(), qun.getId());
        waitFor(() -> {
            try {
                return com.rd.widget.contactor.QunMember.queryFirstByUid(app(), alice) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        peerConnect();
        MessagesActivity chat = openChat("qun", qun.getId(), "project team");
        type(chat, R.id.etMessage, "meeting moved to 3pm");
        click(chat, R.id.btnSend);
        waitFor(() -> !stored("meeting moved to 3pm").isEmpty());
        Map<String, Object> sent = stored("meeting moved to 3pm").get(0);
        assertEquals("qun", sent.get("conversationtype"));
        // alice's device gets it and reads it
        waitFor(() -> peerGot.stream().anyMatch(p -> p.contains("meeting moved to 3pm")));
        peerSend("lyy/p2p/" + bob, "readMessages", "{\"ids\":\"" + sent.get("id") + "\"}");
        waitFor(() -> localHolds((String) sent.get("id"), m -> "readed".equals(m.getState())));

        chat.showReadedSituation("3", null, local((String) sent.get("id")));
        waitFor(() -> findIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, R.id.lv_info1) != null);
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView read = findIn(info, ListView.class, R.id.lv_info1);
        ListView unread = findIn(info, ListView.class, R.id.lv_info2);
        assertEquals(1, read.getAdapter().getCount());
        assertEquals(0, unread.getAdapter().getCount());
        assertFalse(read.getAdapter().isEmpty());
    }

    @Test
    public void aGroupGetsPicturesAndFilesInItsFiles() throws Exception {
        login(BOB);
        Qun qun = ApiClient.storeQun(app(), null, "design team", "", "true");
        ApiClient.addQunMembers(app(), qun.getId(), alice);
        peerConnect();
        MessagesActivity chat = openChat("qun", qun.getId(), "design team");
        sendPictureAndFile(chat);
        // both went into the group's files, and alice's device got both messages
        waitFor(() -> find("files", f -> qun.getId().equals(f.get("owner"))).size() == 2);
        waitFor(() -> peerGot.stream().anyMatch(p -> p.contains("photo.png")) && peerGot.stream().anyMatch(p -> p.contains("minutes.txt")));
        Map<String, Object> file = find("messages", m -> "minutes.txt".equals(m.get("objecttitle")) && qun.getId().equals(m.get("toid"))).get(0);
        synchronized (Store.LOCK) {
            assertEquals(qun.getId(), Store.get("files", (String) file.get("location")).get("owner"));
        }
    }

    @Test
    public void aReceivedFileOpensInTheFileViewer() throws Exception {
        login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"type\":\"purefile\",\"objecttitle\":\"price-list.txt\",\"location\":\"F-17\"}");
        waitFor(() -> !find("messages", m -> "price-list.txt".equals(m.get("objecttitle"))).isEmpty());
        String id = (String) find("messages", m -> "price-list.txt".equals(m.get("objecttitle"))).get(0).get("id");
        waitFor(() -> local(id) != null);
        MessagesActivity chat = openChat("p2p", alice, "alice");
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
        row(chat, id).findViewById(R.id.ll_otherside_item).performClick();
        Intent open = nextStarted(chat);
        assertEquals(com.rd.widget.remotestoreage.RemoteFileViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("price-list.txt", open.getStringExtra("fname"));
    }

    @Test
    public void aReceivedVoiceMessageIsStoredWithItsFileAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(BOB);
        peerConnect();
        Map<String, Object> recording;
        synchronized (Store.LOCK) {
            recording = Store.putBlob(new byte[4096], "greeting.amr", "audio/amr", alice);
        }
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"type\":\"voice\",\"messagecontent\":\"[语音]\",\"objecttitle\":\"greeting.amr\",\"location\":\"" + recording.get("id") + "\"}");
        waitFor(() -> !find("messages", m -> "greeting.amr".equals(m.get("objecttitle"))).isEmpty());
        String id = (String) find("messages", m -> "greeting.amr".equals(m.get("objecttitle"))).get(0).get("id");
        // the push service's thread fetches the audio, then stores the message
        waitFor(() -> local(id) != null);
        assertEquals(4096, new java.io.File(ServerConfig.storageDirPath + "greeting.amr").length());
        MessagesActivity chat = openChat("p2p", alice, "alice");
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
        assertEquals(View.VISIBLE, row(chat, id).findViewById(R.id.ll_otherside_voiceitem).getVisibility());
    }

    @Test
    public void aReceivedVoiceMessageWhoseClipTheServerLacksLeavesTheAppRunning() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"type\":\"voice\",\"messagecontent\":\"[语音]\",\"objecttitle\":\"lost.amr\",\"location\":\"NO-SUCH-BLOB\"}");
        // the push service's thread asks for the audio and gets a 404, which its callback hears on the main thread
        waitFor(() -> new java.io.File(ServerConfig.storageDirPath + "lost.amr.tmp").exists());
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals("com.norletor.core.DownloadRunnable"))));
        idle();
    }

    @Test
    public void aVoiceMessageArrivingInItsOpenChatShowsThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(BOB);
        peerConnect();
        MessagesActivity chat = openChat("p2p", alice, "alice");
        Map<String, Object> recording;
        synchronized (Store.LOCK) {
            recording = Store.putBlob(new byte[4096], "see-me.amr", "audio/amr", alice);
        }
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"type\":\"voice\",\"messagecontent\":\"[语音]\",\"objecttitle\":\"see-me.amr\",\"location\":\"" + recording.get("id") + "\"}");
        waitFor(() -> !find("messages", m -> "see-me.amr".equals(m.get("objecttitle"))).isEmpty());
        String id = (String) find("messages", m -> "see-me.amr".equals(m.get("objecttitle"))).get(0).get("id");
        // stored once its audio is here, after the push service told the chat
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
    }

    @Test
    public void aReceivedReadAndBurnMessageOpensOnceAndThenGoes() throws Exception {
        login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"vault code 0815\",\"type\":\"text\",\"deleteperiod\":6}");
        waitFor(() -> localByText("vault code 0815") != null);
        String id = localByText("vault code 0815").getId();
        MessagesActivity chat = openChat("p2p", alice, "alice");
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
        TextView text = (TextView) row(chat, id).findViewById(R.id.tv_otherside_text);
        assertEquals("", text.getText().toString());
        // a tap asks the server, which lets bob read it once; it shows and burns after its 6 seconds
        text.performClick();
        waitFor(() -> "vault code 0815".equals(text.getText().toString()));
        synchronized (Store.LOCK) {
            assertTrue(((java.util.List<?>) Store.get("messages", id).get("openedby")).contains(bob));
        }
        waitFor(() -> localHolds(id, m -> m.get_readdelete() == 1));
        assertEquals("", ((TextView) row(chat, id).findViewById(R.id.tv_otherside_text)).getText().toString());
    }

    @Test
    public void aReceivedTextWithEmojiCode000ShowsAsPlainText() throws Exception {
        login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"see [expr_000] ok\",\"type\":\"text\"}");
        waitFor(() -> localByText("see [expr_000] ok") != null);
        String id = localByText("see [expr_000] ok").getId();
        MessagesActivity chat = openChat("p2p", alice, "alice");
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
        assertEquals("see [expr_000] ok", ((TextView) row(chat, id).findViewById(R.id.tv_otherside_text)).getText().toString());
    }

    @Test
    public void aReceivedMessageIsCopiedOrForwardedWithItsText() throws Exception {
        login(BOB);
        Qun qun = ApiClient.storeQun(app(), null, "sales", "", "true");
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"the offer ends friday\",\"type\":\"text\"}");
        waitFor(() -> localByText("the offer ends friday") != null);
        String id = localByText("the offer ends friday").getId();
        ActivityController<MessagesActivity> controller = openChatController("p2p", alice, "alice");
        MessagesActivity chat = controller.get();
        waitFor(() -> chat.SourceDateList.stream().anyMatch(m -> id.equals(((MessageModel) m).getId())));
        View message = row(chat, id);
        // the author's picture opens the author's page
        message.findViewById(R.id.iv_otherside_icon).performClick();
        assertEquals(MyPageActivity.class.getName(), nextStarted(chat).getComponent().getClassName());

        // a received message offers copy and forward, not take back
        message.findViewById(R.id.tv_otherside_text).performLongClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.bt_copy).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.bt_back).getVisibility());
        popup.findViewById(R.id.bt_forward).performClick();
        assertEquals(ContactorChooserActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        SortModel pick = new SortModel();
        pick.setId(qun.getId());
        pick.setName("sales");
        AppContextAttach.getInstance().getSortModels().add(pick);
        controller.pause().resume();
        waitFor(() -> find("messages", m -> "the offer ends friday".equals(m.get("messagecontent")) && qun.getId().equals(m.get("toid"))).size() == 1);
        // bob's copy in the group's conversation carries the text too
        waitFor(() -> {
            try {
                MessageModel copy = MessageModel.quaryLastMessage(app(), qun.getId());
                return copy != null && "the offer ends friday".equals(copy.getMessageContent()) && bob.equals(copy.getCreator());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aReceivedVoiceMessageWhoseClipIsAlreadyHereIsStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(BOB);
        peerConnect();
        Map<String, Object> recording;
        synchronized (Store.LOCK) {
            recording = Store.putBlob(new byte[4096], "see-you.amr", "audio/amr", alice);
        }
        new java.io.File(AudioPlayerHelper.voiceDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AudioPlayerHelper.voiceDir + "see-you.amr")) {
            out.write(new byte[4096]);
        }
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"type\":\"voice\",\"messagecontent\":\"[语音]\",\"objecttitle\":\"see-you.amr\",\"location\":\"" + recording.get("id") + "\"}");
        waitFor(() -> !find("messages", m -> "see-you.amr".equals(m.get("objecttitle"))).isEmpty());
        String id = (String) find("messages", m -> "see-you.amr".equals(m.get("objecttitle"))).get(0).get("id");
        // the clip is already on the phone: the message is stored without a download
        waitFor(() -> local(id) != null);
    }

}
