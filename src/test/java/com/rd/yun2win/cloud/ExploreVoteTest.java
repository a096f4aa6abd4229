package com.rd.yun2win.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.vote.VoteActivity;
import com.rd.widget.conversation.vote.VoteCreateActivity;
import com.rd.widget.conversation.vote.VoteListActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExploreVoteTest extends AppTest {
    @Test
    public void explore() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        nextStarted(login);
        AppContext ac = AppContext.getAppContext();
        Qun q = ApiClient.storeQun(ac, "", "Team A", "false", "false", "false", "", "true");
        Qun.addReplaceQuns(ac, ApiClient.qunGets(ac));

        Intent li = new Intent(ac, VoteListActivity.class).putExtra("qunid", q.getId()).putExtra("qunname", "Team A");
        VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class, li).setup().get();
        idle();
        ExploreTest.menu(list, "新投票");
        Intent ci = nextStarted(list);
        VoteCreateActivity cr = Robolectric.buildActivity(VoteCreateActivity.class, ci).setup().get();
        idle();
        ExploreTest.menu(cr, "发送");
        System.out.println("TOAST1 " + ShadowToast.getTextOfLatestToast());
        type(cr, R.id.et_title, "Lunch");
        ListView lv = (ListView) cr.findViewById(R.id.lv_selection);
        System.out.println("ROWS " + lv.getChildCount());
        ((EditText) lv.getChildAt(0).findViewById(R.id.et_selection)).setText("Noodles");
        ((EditText) lv.getChildAt(1).findViewById(R.id.et_selection)).setText("Rice");
        click(cr, R.id.iv_single);
        click(cr, R.id.iv_mark);
        type(cr, R.id.et_endtime, "2099-01-05");
        ExploreTest.menu(cr, "发送");
        waitFor(() -> Store.all("groupvotes").size() > 0);
        System.out.println("VOTES " + Store.all("groupvotes"));
        Intent chat = nextStarted(cr);
        System.out.println("CHAT " + chat + " " + chat.getExtras());
        System.out.println("MSG " + Store.all("messages"));

        String vid = (String) Store.all("groupvotes").get(0).get("voteid");
        VoteActivity va = Robolectric.buildActivity(VoteActivity.class, new Intent(ac, VoteActivity.class).putExtra("voteid", vid)).setup().get();
        waitFor(() -> VoteActivity.vote != null);
        idle();
        ListView opts = (ListView) va.findViewById(R.id.lv_option);
        System.out.println("OPTS " + opts.getChildCount() + " " + opts.getAdapter().getCount());
        click(va, R.id.tv_vote_do);
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        opts.getChildAt(1).performClick();
        idle();
        click(va, R.id.tv_vote_do);
        waitFor(() -> !((java.util.Map) Store.all("groupvotes").get(0).get("choices")).isEmpty());
        System.out.println("VOTED " + Store.all("groupvotes"));
        System.out.println("TOAST3 " + ShadowToast.getTextOfLatestToast());
        idle();
        System.out.println("RES " + ((android.widget.TextView) opts.getChildAt(1).findViewById(R.id.tv_percent_number)).getText() + " total " + ((android.widget.TextView) va.findViewById(R.id.tv_vote_total)).getText());
        System.out.println("DO " + va.findViewById(R.id.tv_vote_do).getVisibility());
    }
}
