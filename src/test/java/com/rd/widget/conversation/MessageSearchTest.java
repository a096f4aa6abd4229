package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.ui.message.SearchConversationActivity;
import com.norletor.ui.message.SearchMessageActivity;
import com.rd.api.ApiClient;
import com.rd.widget.contactor.Qun;
import com.rd.yun2win.R;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.sortlistview.SortModel;
import android.view.View;
import stubserver.Store;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message search (local and on the server) and a group's message history. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchTest extends ChatBase {

    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static Conversation conversation(String id) {
        try {
            return Conversation.quaryConversation(app(), id);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchFindsMessagesLocallyAndOnTheServer() throws Exception {
        login(BOB);
        peerConnect();
        // what bob missed since his last session (a test's messages sent in its last second) is stored first
        sessionSettles();
        for (String text : new String[] {"the budget for May", "lunch at noon", "budget approved"}) {
            peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"" + text + "\",\"type\":\"text\"}");
            // each push is stored by a thread of its own, which stores the message, then deletes and writes the
            // conversation again: the next push is sent once this one's conversation row is back
            waitFor(() -> {
                Conversation c = conversation(alice);
                return localByText(text) != null && c != null && text.equals(c.getUpdateContent());
            });
        }

        // the search dialog's chat results open the matches of one conversation
        MessageSearchListActivity local = start(MessageSearchListActivity.class, new Intent(app(), MessageSearchListActivity.class)
                .putExtra("filter", "budget").putExtra("conversationid", alice));
        assertEquals(2, local.list.getAdapter().getCount());
        local.list.performItemClick(null, 0, 0);
        Intent chat = nextStarted(local);
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(alice, chat.getStringExtra("othersideid"));

        // the server's search: one conversation with two matches, then its messages
        ArrayList summaries = new ArrayList(ApiClient.SearchConversations("budget").getList());
        assertEquals(1, summaries.size());
        SearchConversationActivity conversations = start(SearchConversationActivity.class,
                new Intent(app(), SearchConversationActivity.class).putExtra("keyword", "budget").putExtra("scbs", summaries));
        ListView list = ((PullToRefreshListView) conversations.findViewById(R.id.prl)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        Intent matches = nextStarted(conversations);
        assertEquals(SearchMessageActivity.class.getName(), matches.getComponent().getClassName());
        assertEquals(2, matches.getIntExtra("max", 0));

        SearchMessageActivity found = start(SearchMessageActivity.class, matches);
        ListView foundList = ((PullToRefreshListView) found.findViewById(R.id.prl)).getRefreshableView();
        waitFor(() -> rows(foundList) == 2);
        ((HeaderViewListAdapter) foundList.getAdapter()).getWrappedAdapter().getView(0, null, foundList).performClick();
        Intent at = nextStarted(found);
        assertEquals(MessagesActivity.class.getName(), at.getComponent().getClassName());
        assertEquals(alice, at.getStringExtra("othersideid"));
    }

    @Test
    public void pullingUpPagesThroughEveryMatch() throws Exception {
        login(BOB);
        peerConnect();
        for (int i = 1; i <= 5; i++) {
            peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"invoice " + i + "\",\"type\":\"text\"}");
        }
        waitFor(() -> find("messages", m -> String.valueOf(m.get("messagecontent")).startsWith("invoice ")).size() == 5);
        ArrayList summaries = new ArrayList(ApiClient.SearchConversations("invoice").getList());
        SearchConversationActivity conversations = start(SearchConversationActivity.class,
                new Intent(app(), SearchConversationActivity.class).putExtra("keyword", "invoice").putExtra("scbs", summaries));
        ((PullToRefreshListView) conversations.findViewById(R.id.prl)).getRefreshableView().performItemClick(null, 1, 1);
        // windows of two: 0..2, 2..4, 4..6 (end exclusive) hold all five matches
        SearchMessageActivity found = start(SearchMessageActivity.class, nextStarted(conversations).putExtra("end", 2).putExtra("isShow", false));
        PullToRefreshListView prl = (PullToRefreshListView) found.findViewById(R.id.prl);
        waitFor(() -> rows(prl.getRefreshableView()) == 2);
        found.onPullUpToRefresh(prl);
        waitFor(() -> rows(prl.getRefreshableView()) == 4);
        found.onPullUpToRefresh(prl);
        waitFor(() -> rows(prl.getRefreshableView()) == 5);
    }

    @Test
    public void groupHistoryPagesThroughTheServer() throws Exception {
        login(BOB);
        Qun qun = ApiClient.storeQun(app(), null, "history club", "", "true");
        MessagesActivity chat = openChat("qun", qun.getId(), "history club");
        // the group's notice, as creating a group sends it
        SendUtil.sendMessage(app(), MessageModel.toBeModelList(SendUtil.storeMessageToLocal(app(), qun.getId(),
                MessageType.NotiLabel, "bob invited alice", "", "", "", "", qun.getId(), "history club", "qun", false, false, "")));
        waitFor(() -> !stored("bob invited alice").isEmpty());
        for (int i = 1; i <= 3; i++) {
            type(chat, R.id.etMessage, "minute " + i);
            click(chat, R.id.btnSend);
        }
        waitFor(() -> !stored("minute 3").isEmpty());

        // the more panel's 时光机 (the group files screen's history action opens the same screen)
        click(chat, R.id.btnAdd);
        GridView more = findIn(chat.getWindow().getDecorView(), GridView.class, R.id.rl_more);
        more.performItemClick(null, 7, 7);
        Intent open = nextStarted(chat);
        assertEquals(TimeMachineActivity.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<TimeMachineActivity> historyController =
                org.robolectric.Robolectric.buildActivity(TimeMachineActivity.class, open).setup();
        MessageHistoryActivity history = historyController.get();
        waitFor(() -> history.lv_history.getAdapter() != null);
        assertEquals(4, history.lv_history.getAdapter().getCount());
        assertEquals("minute 3", ((MessageModel) history.lv_history.getAdapter().getItem(3)).getMessageContent());
        // the notice is a notice line, not one of bob's messages
        View notice = history.lv_history.getAdapter().getView(0, null, history.lv_history);
        assertEquals("bob invited alice", ((TextView) notice.findViewById(R.id.tv_message_noticelabel)).getText().toString());
        assertEquals(null, notice.findViewById(R.id.tv_myside_message_text));

        // forward: long-press a message, 转发 opens the contact chooser, whose pick gets a copy
        View row = history.lv_history.getAdapter().getView(3, null, history.lv_history);
        row.findViewById(R.id.tv_myside_message_text).performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_message_forward).performClick();
        assertEquals(ContactorChooserActivity.class.getName(), nextStarted(history).getComponent().getClassName());
        SortModel pick = new SortModel();
        pick.setId(alice);
        pick.setName(ALICE);
        AppContextAttach.getInstance().getSortModels().add(pick);
        historyController.pause().resume();
        waitFor(() -> find("messages", m -> "minute 3".equals(m.get("messagecontent")) && alice.equals(m.get("toid"))).size() == 1);
    }
}
