package com.norletor.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.favourite.CollectActivity;
import com.norletor.ui.felsend.FeelSendActivity;
import com.norletor.ui.news.NewsArticleActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.law.LawAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Comments, votes, favourites and reports on an article; personal pages, follows, moods. */
@RunWith(RobolectricTestRunner.class)
public class SnsTest extends LawAppTest {

    static View top(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    static NewsArticleActivity article(String id) {
        NewsArticleActivity article = start(NewsArticleActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> article.findViewById(R.id.layout_sns_toolbar).getVisibility() == View.VISIBLE);
        return article;
    }

    @Test
    public void aReaderVotesCommentsAndKeepsAnArticle() {
        String id = news("个税专项附加扣除", "财经", "财经周刊", "扣除标准提高。");
        guest();
        NewsArticleActivity article = article(id);
        click(article, R.id.button_up);
        waitFor(() -> "赞成功了".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.LOCK) {
            assertEquals(1L, ((Number) Store.get("articles", id).get("Up")).longValue());
        }

        click(article, R.id.button_fav);
        waitFor(() -> "收藏成功了".equals(ShadowToast.getTextOfLatestToast()));

        click(article, R.id.button_comment);
        Intent write = nextStarted(article);
        CommentActivity comment = start(CommentActivity.class, write);
        type(comment, R.id.edittext_message_content, "标准提高是好事");
        top(comment, R.id.btn_message_verify_code_topbar_washcar).performClick();
        waitFor(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        synchronized (Store.LOCK) {
            assertEquals(1L, ((Number) Store.get("articles", id).get("CommentCount")).longValue());
        }

        CollectActivity collect = start(CollectActivity.class);
        waitFor(() -> {
            ListView list = (ListView) collect.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
    }

    @Test
    public void followingSomeoneListsYouAmongTheirFans() {
        String ann = account("13900230001", "Ann Fan");
        String bob = account("13900230002", "Bob Star");
        login("13900230001", "pw13900230001");
        MyPageActivity page = start(MyPageActivity.class, new Intent().putExtra("uid", bob).putExtra("userName", "Bob Star"));
        waitFor(() -> page.findViewById(R.id.button_follow).getVisibility() == View.VISIBLE);
        click(page, R.id.button_follow);
        waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.fans_count)).getText().toString()));
        assertNotNull(stored("follows", ann + "|" + bob));

        login("13900230002", "pw13900230002");
        MyPageActivity mine = start(MyPageActivity.class, new Intent().putExtra("uid", bob).putExtra("userName", "Bob Star"));
        waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.fans_count)).getText().toString()));
        click(mine, R.id.ll_fan);
        FanTogetherActivity fans = start(FanTogetherActivity.class, nextStarted(mine));
        ((android.support.v4.view.ViewPager) fans.findViewById(R.id.home_pager)).setCurrentItem(1);
        waitFor(() -> shows(fans, "Ann Fan"));
    }

    /** Whether a text view on the screen shows this text. */
    static boolean shows(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aMoodIsPostedFromOnesOwnPageAndAnEmptyOneIsRefused() {
        String uid = guest();
        MyPageActivity mine = start(MyPageActivity.class, new Intent().putExtra("uid", uid));
        assertTrue(mine.findViewById(R.id.button_feel).getHeight() > 0); // under the page's tall head, in half the screen
        click(mine, R.id.button_feel);
        FeelSendActivity feel = start(FeelSendActivity.class, nextStarted(mine));
        click(feel, R.id.imgsend);
        assertEquals("发表内容为空!", ShadowToast.getTextOfLatestToast());

        type(feel, R.id.editTextfeel, "今天签了第一份合同");
        click(feel, R.id.imgsend);
        waitFor(feel::isFinishing);
        synchronized (Store.LOCK) {
            assertTrue(Store.first("comments", c -> uid.equals(c.get("owner"))
                    && String.valueOf(c.get("Content")).contains("今天签了第一份合同")) != null);
        }
    }

    /** Picks this picture in the mood screen's first picture slot, as the gallery hands it back. */
    static void pickPicture(FeelSendActivity feel, java.io.File picture) {
        android.widget.GridView grid = (android.widget.GridView) feel.findViewById(R.id.gridimg);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pick = shadowOf(feel).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(feel).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
    }

    @Test
    public void aMoodWithAPictureIsHandedBackAndAnUnwritableCacheFileIsReported() throws Exception {
        guest();
        FeelSendActivity feel = start(FeelSendActivity.class);
        java.io.File png = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "sky.png");
        java.nio.file.Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        pickPicture(feel, png);
        type(feel, R.id.editTextfeel, "晴天");

        // the picture's cache file cannot be opened: the send fails with a message, and can be tried again
        java.io.File blocked = new java.io.File(com.norletor.core.hotwifi.HotWifiConstants.cacheDir + "tmp.jpeg");
        assertTrue(new java.io.File(blocked, "in-the-way").mkdirs());
        click(feel, R.id.imgsend);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("tmp.jpeg"));
        assertTrue(!feel.isFinishing());

        new java.io.File(blocked, "in-the-way").delete();
        blocked.delete();
        click(feel, R.id.imgsend);
        waitFor(feel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feel).getResultCode());
        assertTrue(shadowOf(feel).getResultIntent().getStringExtra("content").contains("\"type\":\"image\""));
    }

    @Test
    public void backDuringARecordingDropsIt() {
        guest();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the card the recording goes to
        FeelSendActivity feel = start(FeelSendActivity.class);
        click(feel, R.id.soundlaout);
        android.app.Dialog recording = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(recording.findViewById(R.id.dialog_btn)); // 停止录音: it records
        recording.onBackPressed(); // Back closes the dialog while recording
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(feel, "mRecorder") == null);
        type(feel, R.id.editTextfeel, "没录完");
        click(feel, R.id.imgsend);
        waitFor(feel::isFinishing);
        assertTrue(!shadowOf(feel).getResultIntent().getStringExtra("content").contains("\"type\":\"audio\""));
    }

    @Test
    public void aLargeSquarePictureIsScaledDownBeforeItIsPosted() throws Exception {
        guest();
        FeelSendActivity feel = start(FeelSendActivity.class);
        java.io.File square = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "square.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1280, 1280, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", square);
        pickPicture(feel, square);
        click(feel, R.id.imgsend);
        waitFor(feel::isFinishing);
        String large = new org.json.JSONObject(shadowOf(feel).getResultIntent().getStringExtra("content"))
                .getJSONArray("atts").getJSONObject(0).getString("bigid");
        byte[] sent;
        synchronized (Store.LOCK) {
            sent = Store.blob((String) Store.get("files", large).get("Blob"));
        }
        assertEquals(320, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(sent)).getWidth());
        new java.io.File(com.norletor.core.hotwifi.HotWifiConstants.cacheDir + "tmp.jpeg").delete(); // the card outlives the test; another blocks this file
    }

    @Test
    public void aReportNeedsAReasonAndIsRecorded() {
        String id = news("某平台被罚", "互联网", "消费报", "罚款五十万。");
        guest();
        NewsArticleActivity article = article(id);
        click(article, R.id.button_impeach);
        ImpeachActivity report = start(ImpeachActivity.class, nextStarted(article));
        ((android.widget.RadioButton) report.findViewById(R.id.impeach_last)).setChecked(true);
        top(report, R.id.title_btn).performClick();
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());

        type(report, R.id.impeach_edittext, "标题与内容不符");
        top(report, R.id.title_btn).performClick();
        waitFor(report::isFinishing);
        synchronized (Store.LOCK) {
            assertTrue(Store.first("reports", r -> "标题与内容不符".equals(r.get("type")) && id.equals(r.get("objectId"))) != null);
        }
    }

    @Test
    public void aLongFanListLoadsItsNextPage() {
        String star = guest();
        for (int i = 0; i < 21; i++) {
            stub("/sns/api/User/FollowUser", "followUid", "FAN" + i, "uid", star);
        }
        java.util.ArrayList<com.norletor.core.api.UserRelation> tabs = new java.util.ArrayList<>();
        tabs.add(new com.norletor.core.api.UserRelation(21, com.norletor.core.api.RelationType.FAN));
        Intent intent = new Intent();
        FanTogetherActivity.setFanTogether(intent, tabs);
        FanTogetherActivity fans = start(FanTogetherActivity.class, intent);
        com.norletor.ui.sns.fragment.FanFragment fan = null;
        for (Object f : fans.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.norletor.ui.sns.fragment.FanFragment) {
                fan = (com.norletor.ui.sns.fragment.FanFragment) f;
            }
        }
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) ((ListView) fan.getView()
                .findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 20);
        fan.onRefresh(null);
        waitFor(() -> rows.getCount() == 21);
    }
}
