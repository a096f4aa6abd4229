package com.rd.yun2win.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.widget.conversation.vote.VoteActivity;
import com.rd.widget.conversation.vote.VoteCreateActivity;
import com.rd.widget.conversation.vote.VoteListActivity;
import com.rd.yun2win.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Json;
import stubserver.Store;

/** Group votes with text or picture options, voting and the results. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest extends CollabAppTest {

    /** Opens the new-vote screen from the group's vote list. */
    static VoteCreateActivity newVote(Qun team) throws Exception {
        VoteListActivity list = open(VoteListActivity.class, new Intent(app(), VoteListActivity.class)
                .putExtra("qunid", team.getId()).putExtra("qunname", team.getName()));
        menu(list, "新投票");
        return open(VoteCreateActivity.class, nextStarted(list));
    }

    static void option(VoteCreateActivity c, int row, String text) {
        ListView rows = (ListView) c.findViewById(R.id.lv_selection);
        ((EditText) rows.getAdapter().getView(row, null, rows).findViewById(R.id.et_selection)).setText(text);
    }

    static Map<String, Object> vote(String title) {
        return stored("groupvotes", "title", title);
    }

    static VoteActivity show(String title) {
        VoteActivity v = open(VoteActivity.class, new Intent(app(), VoteActivity.class)
                .putExtra("voteid", String.valueOf(vote(title).get("voteid"))));
        waitFor(() -> title.equals(((TextView) v.findViewById(R.id.tv_vote_title)).getText().toString()));
        return v;
    }

    static View row(VoteActivity v, int i) {
        ListView options = (ListView) v.findViewById(R.id.lv_option);
        return options.getAdapter().getView(i, null, options);
    }

    @Test
    public void groupVoteIsCreatedVotedAndCounted() throws Exception {
        login();
        Qun team = qun("Lunch club");
        VoteCreateActivity c = newVote(team);
        menu(c, "发送");
        assertEquals("请填写投票主题!", toast());
        type(c, R.id.et_title, "Friday lunch");
        option(c, 0, "Noodles");
        option(c, 1, "Rice");
        menu(c, "发送");
        assertEquals("投票选项模式单选还是多选?", toast());
        click(c, R.id.iv_single);
        click(c, R.id.iv_mark);
        menu(c, "发送");
        assertEquals("投票截止日期不能为空!", toast());
        type(c, R.id.et_endtime, "2099-01-05");
        menu(c, "发送");
        Intent chat = nextStarted(c);
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(team.getId(), chat.getStringExtra("qunid"));
        assertEquals("2099-01-05 23:59:59", vote("Friday lunch").get("dateline"));

        VoteActivity v = show("Friday lunch");
        click(v, R.id.tv_vote_do);
        assertEquals("请选择投票选项!", toast());
        row(v, 1).performClick();
        click(v, R.id.tv_vote_do);
        waitFor(() -> v.findViewById(R.id.tv_vote_do).getVisibility() == View.GONE);
        assertEquals("1(100.0%)", ((TextView) row(v, 1).findViewById(R.id.tv_percent_number)).getText().toString());
        assertEquals("1", ((TextView) v.findViewById(R.id.tv_vote_total)).getText().toString());
        assertEquals(1, Json.obj(vote("Friday lunch").get("choices")).size());
    }

    @Test
    public void multipleChoiceKeepsItsLimitAndShowsTheVoters() throws Exception {
        login();
        Qun team = qun("Book club");
        VoteCreateActivity c = newVote(team);
        type(c, R.id.et_title, "Next books");
        click(c, R.id.tv_selection_add);
        option(c, 0, "Dune");
        option(c, 1, "Emma");
        option(c, 2, "Ulysses");
        click(c, R.id.iv_more);
        type(c, R.id.et_votemax, "4");
        menu(c, "发送");
        assertEquals("投票选项模式为多选时,最大可选值不能超过投票选项数或者异常!", toast());
        type(c, R.id.et_votemax, "2");
        click(c, R.id.iv_mark);
        type(c, R.id.et_endtime, "2099-02-01");
        menu(c, "发送");
        waitFor(() -> vote("Next books") != null);
        assertEquals("2", vote("Next books").get("maxchoisecount"));

        VoteActivity v = show("Next books");
        row(v, 0).performClick();
        row(v, 1).performClick();
        row(v, 2).performClick();
        assertEquals("该投票最多可选 2 项!", toast());
        click(v, R.id.tv_vote_do);
        waitFor(() -> v.findViewById(R.id.tv_vote_do).getVisibility() == View.GONE);
        assertEquals(2, Json.list(Json.obj(vote("Next books").get("choices")).get(me())).size());

        // named vote: its creator sees who chose an option
        row(v, 0).findViewById(R.id.tv_check).performClick();
        AlertDialog voters = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView people = (ListView) shadowOf(voters).getView().findViewById(R.id.lv_voter_info);
        assertEquals(1, people.getAdapter().getCount());
    }

    @Test
    public void pictureVoteUploadsEachPicture() throws Exception {
        login();
        Qun team = qun("Logo group");
        VoteCreateActivity c = newVote(team);
        type(c, R.id.et_title, "New logo");
        c.findViewById(R.id.iv_vote_type).performClick();
        GridView grid = (GridView) c.findViewById(R.id.gv_selection);
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ((EditText) cell.findViewById(R.id.et_vote_selection)).setText(i == 0 ? "Blue" : "Green");
            cell.findViewById(R.id.iv_vote_selection).performClick();
            Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
            File png = new File(Environment.getExternalStorageDirectory(), "logo" + i + ".png");
            png.getParentFile().mkdirs();
            Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(png.getAbsolutePath());
            shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        }
        click(c, R.id.iv_single);
        click(c, R.id.iv_unmark);
        type(c, R.id.et_endtime, "2099-03-01");
        menu(c, "发送");
        waitFor(() -> vote("New logo") != null);

        List<Object> options = Json.list(vote("New logo").get("options"));
        assertEquals("image", vote("New logo").get("votetype"));
        assertEquals("true", vote("New logo").get("isanonymous"));
        for (Object o : options) {
            synchronized (Store.LOCK) {
                assertTrue(String.valueOf(Store.get("files", String.valueOf(Json.obj(o).get("image"))).get("Name")).startsWith("logo"));
            }
        }
        VoteActivity v = show("New logo");
        assertEquals(View.VISIBLE, v.findViewById(R.id.sgv_selection).getVisibility());
    }

    @Test
    public void pictureVoteKeepsItsAttachment() throws Exception {
        login();
        Qun team = qun("Poster group");
        VoteCreateActivity c = newVote(team);
        type(c, R.id.et_title, "Poster");
        c.findViewById(R.id.iv_vote_type).performClick();
        GridView grid = (GridView) c.findViewById(R.id.gv_selection);
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ((EditText) cell.findViewById(R.id.et_vote_selection)).setText(i == 0 ? "Red" : "Gray");
            cell.findViewById(R.id.iv_vote_selection).performClick();
            Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
            File png = new File(Environment.getExternalStorageDirectory(), "poster" + i + ".png");
            png.getParentFile().mkdirs();
            Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(png.getAbsolutePath());
            shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        }
        // the rules go along as an attachment, picked from the storage card
        Files.write(new File(Environment.getExternalStorageDirectory(), "poster-rules.txt").toPath(), "one entry each".getBytes());
        click(c, R.id.tv_attachment_add);
        Intent browse = shadowOf(c).getNextStartedActivityForResult().intent;
        StoreageFileSelectActivity files = open(StoreageFileSelectActivity.class, browse);
        ListView entries = (ListView) files.findViewById(android.R.id.list);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("poster-rules.txt".equals(entries.getAdapter().getItem(i))) {
                item(entries, i);
            }
        }
        click(files, android.R.id.button1);
        shadowOf(c).receiveResult(browse, Activity.RESULT_OK, null);
        click(c, R.id.iv_single);
        click(c, R.id.iv_mark);
        type(c, R.id.et_endtime, "2099-04-01");
        menu(c, "发送");
        waitFor(() -> vote("Poster") != null);

        List<Object> attachments = Json.list(vote("Poster").get("attachments"));
        assertEquals(1, attachments.size());
        assertEquals("poster-rules.txt", Json.obj(attachments.get(0)).get("name"));
    }

    @Test
    public void backAsksBeforeAVoteWithATitleIsThrownAway() throws Exception {
        login();
        VoteCreateActivity c = newVote(qun("Chess club"));
        type(c, R.id.et_title, "Tournament day");
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(c.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(c.isFinishing());
    }
}
