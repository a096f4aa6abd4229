package com.rd.widget.conversation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norletor.ui.message.SearchConversationActivity;
import com.norletor.ui.message.SearchMessageActivity;
import com.rd.api.ApiClient;
import com.rd.yun2win.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreSearchTest extends ChatTest {

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        login("bob");
        ExploreChatTest.incoming(alice, bob, "the budget for May");
        ExploreChatTest.incoming(alice, bob, "lunch at noon");
        ExploreChatTest.incoming(alice, bob, "budget approved");
        waitFor(() -> ExploreChatTest.findByContent("budget approved") != null);

        MessageSearchListActivity list = start(MessageSearchListActivity.class, new Intent(app(), MessageSearchListActivity.class)
                .putExtra("filter", "budget").putExtra("conversationid", alice));
        idle();
        System.out.println("EXPLORE searchlist " + list.list.getAdapter().getCount());

        Object summaries = ApiClient.SearchConversations("budget");
        java.util.List l = ((com.rd.bean.IndexedList) summaries).getList();
        System.out.println("EXPLORE summaries " + l.size() + " " + l);
        SearchConversationActivity sc = start(SearchConversationActivity.class, new Intent(app(), SearchConversationActivity.class)
                .putExtra("keyword", "budget").putExtra("scbs", new ArrayList(l)));
        idle();
        ListView scl = ((com.handmark.pulltorefresh.library.PullToRefreshListView) sc.findViewById(R.id.prl)).getRefreshableView();
        System.out.println("EXPLORE sc rows " + scl.getAdapter().getCount());
        scl.performItemClick(scl.getAdapter().getView(1, null, scl), 1, 1);
        Intent next = shadowOf(sc).getNextStartedActivity();
        System.out.println("EXPLORE sc next " + next + " " + (next == null ? "" : next.getExtras()));

        SearchMessageActivity sm = start(SearchMessageActivity.class, next);
        waitFor(() -> false || true);
        for (int i = 0; i < 10; i++) { Thread.sleep(200); idle(); }
        ListView sml = ((com.handmark.pulltorefresh.library.PullToRefreshListView) sm.findViewById(R.id.prl)).getRefreshableView();
        System.out.println("EXPLORE sm rows " + sml.getAdapter().getCount());

        MessageHistoryActivity h = start(MessageHistoryActivity.class, new Intent(app(), MessageHistoryActivity.class)
                .putExtra("chattype", "p2p").putExtra("othersideid", alice).putExtra("othersidename", "alice"));
        for (int i = 0; i < 10; i++) { Thread.sleep(200); idle(); }
        System.out.println("EXPLORE history " + (h.lv_history.getAdapter() == null ? "none" : h.lv_history.getAdapter().getCount()));
    }
}
