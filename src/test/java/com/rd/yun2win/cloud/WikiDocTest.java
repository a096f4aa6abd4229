package com.rd.yun2win.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.ui.documentCollaboration.CreateDocumentChooseActivity;
import com.norletor.ui.documentCollaboration.DocumentCommentActivity;
import com.norletor.ui.documentCollaboration.DocumentDescribleActivity;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.documentCollaboration.DocumentStatisticsActivity;
import com.rd.api.ApiClient;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.PushService;
import com.rd.widget.qundoc.QunDocPartnerAcitivity;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.widget.qundoc.QundocRecordVersion2Activity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Auth;
import stubserver.Json;
import stubserver.Mqtt;
import stubserver.Store;

/** Wiki documents written chapter by chapter under edit locks. */
@RunWith(RobolectricTestRunner.class)
public class WikiDocTest extends CollabAppTest {

    /** What the person types into a rich editor reaches the app through the editor page's bridge. */
    static void typeHtml(View editor, String html) throws Exception {
        Object bridge = shadowOf((WebView) editor).getJavascriptInterface("RichEditorBridge");
        bridge.getClass().getMethod("onChange", String.class).invoke(bridge, html);
        idle();
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0));
        idle();
    }

    /** Writes a new document on the create screen; answers the record screen it opens. */
    static QunDocRecordActivity create(String title, String body) throws Exception {
        CreateDocumentChooseActivity c = open(CreateDocumentChooseActivity.class,
                new Intent(app(), CreateDocumentChooseActivity.class).putExtra("type", "doc"));
        type(c, R.id.et_title, title);
        typeHtml(c.findViewById(R.id.re_content), body);
        menu(c, "保存");
        QunDocRecordActivity r = open(QunDocRecordActivity.class, nextStarted(c));
        waitFor(() -> chapters(r).getChildCount() == 2);
        return r;
    }

    static ViewGroup chapters(QunDocRecordActivity r) {
        return (ViewGroup) r.findViewById(R.id.llMinutesRecordLayout);
    }

    static View chapter(QunDocRecordActivity r, int i) {
        return chapters(r).getChildAt(i);
    }

    static Map<String, Object> storedChapter(String body) {
        synchronized (Store.LOCK) {
            return Store.first("wikichapters", c -> String.valueOf(c.get("chaptercontent")).contains(body));
        }
    }

    @Test
    public void wikiDocumentIsWrittenChapterByChapter() throws Exception {
        MainActivity main = open(MainActivity.class, login());
        DocumentListActivity list = open(DocumentListActivity.class, moreFunction(main, "Wiki文件"));
        menu(list, "新建");
        CreateDocumentChooseActivity c = open(CreateDocumentChooseActivity.class, nextStarted(list));
        menu(c, "保存");
        assertEquals("请填些主题", toast());

        QunDocRecordActivity r = create("Release plan", "<p>May</p>");
        Map<String, Object> doc = stored("wikidocs", "title", "Release plan");
        assertEquals("doc", doc.get("type"));

        View body = chapter(r, 1).findViewById(R.id.pre_content);
        touch(body);
        waitFor(() -> me().equals(storedChapter("May").get("lockedby")));
        typeHtml(body, "<p>June</p>");
        menu(r, "保存");
        waitFor(() -> storedChapter("June") != null);
        assertEquals(2L, storedChapter("June").get("version"));

        View history = chapter(r, 1).findViewById(R.id.iv_icon);
        waitFor(() -> history.getVisibility() == View.VISIBLE);
        history.performClick();
        QundocRecordVersion2Activity versions = open(QundocRecordVersion2Activity.class, nextStarted(r));
        ListView rows = (ListView) ((ViewGroup) versions.findViewById(android.R.id.content)).findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        // the new document is one of "my documents"
        DocumentListActivity mine = open(DocumentListActivity.class, new Intent(app(), DocumentListActivity.class).putExtra("type", "me"));
        ListView docs = ((PullToRefreshListView) mine.findViewById(R.id.ptfListView)).getRefreshableView();
        waitFor(() -> docs.getAdapter().getCount() > 2);
    }

    @Test
    public void aSecondChapterGetsItsOwnTitle() throws Exception {
        login();
        QunDocRecordActivity r = create("Minutes", "<p>Agenda</p>");
        Object doc = storedChapter("Agenda").get("doc");
        Map<String, Object> title;
        synchronized (Store.LOCK) {
            title = Store.first("wikichapters", c -> doc.equals(c.get("doc")) && "subtitle".equals(c.get("chaptertype")));
        }
        touch(chapter(r, 0).findViewById(R.id.et_title));
        waitFor(() -> chapter(r, 1).findViewById(R.id.tvMasking).getVisibility() == View.VISIBLE); // the others wait
        click(r, R.id.add_chapter_btn);
        waitFor(() -> chapters(r).getChildCount() == 3);
        assertEquals(View.GONE, chapter(r, 2).findViewById(R.id.et_title).getVisibility()); // a body, not the title again
        assertEquals("Minutes", title.get("chaptertitle"));

        // nothing was changed: leaving asks nothing and gives the title chapter back
        r.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        waitFor(r::isFinishing);
        assertEquals("", title.get("lockedby"));

        // a lock left behind by this user (the app closed while editing) keeps no one out
        String docid;
        synchronized (Store.LOCK) {
            Store.first("wikichapters", c -> doc.equals(c.get("doc")) && Long.valueOf(2).equals(c.get("chapterindex"))).put("lockedby", me());
            docid = String.valueOf(Store.get("wikidocs", String.valueOf(doc)).get("docid"));
        }
        QunDocRecordActivity again = open(QunDocRecordActivity.class, new Intent(app(), QunDocRecordActivity.class)
                .putExtra("id", docid).putExtra("type", "doc"));
        waitFor(() -> chapters(again).getChildCount() == 3);
        View body = chapter(again, 2).findViewById(R.id.pre_content);
        touch(body);
        typeHtml(body, "<h1>Decisions</h1><p>May</p>");
        menu(again, "保存");
        waitFor(() -> storedChapter("Decisions") != null);
        synchronized (Store.LOCK) {
            assertEquals(3, Store.find("wikichapters", c -> doc.equals(c.get("doc"))).size());
        }
    }

    @Test
    public void aChapterIsAddedWhileNoneIsEdited() throws Exception {
        login();
        QunDocRecordActivity r = create("Agenda", "<p>Items</p>");
        click(r, R.id.add_chapter_btn);
        waitFor(() -> chapters(r).getChildCount() == 3);
    }

    @Test
    public void chapterLockedOnAnotherDeviceStaysClosedUntilReleased() throws Exception {
        Intent home = login();
        open(MainActivity.class, home);
        Intent[] push = new Intent[1];
        waitFor(() -> (push[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && PushService.class.getName().equals(push[0].getComponent().getClassName()));
        Robolectric.buildService(PushService.class, push[0]).create().startCommand(0, 1);
        waitFor(() -> !Mqtt.connsOf(me()).isEmpty());

        QunDocRecordActivity r = create("Budget", "<p>Travel</p>");
        Map<String, Object> ch = storedChapter("Travel");
        String doc;
        Map<String, Object> other;
        synchronized (Store.LOCK) {
            doc = String.valueOf(Store.get("wikidocs", String.valueOf(ch.get("doc"))).get("docid"));
            other = Auth.newUser("bob-wiki", "Bob", "pw");
        }
        String topic = "lyy/cooperationdoc/" + doc.toUpperCase();

        // Bob's phone takes the lock through the server and tells the document's subscribers
        synchronized (Store.LOCK) {
            ch.put("lockedby", other.get("id"));
            ch.put("lockedbyname", "Bob");
            ch.put("lockedtime", Store.now());
        }
        String begin = Json.write(Json.map("cmd", "cooperationDocBeginEditChapter", "content",
                Json.map("qundocid", doc, "chapterid", ch.get("chapterid"), "lockedby", other.get("id"), "lockedtime", Store.now())));
        waitFor(() -> Mqtt.publish(topic, begin, null) > 0);  // once the screen has subscribed to the document
        waitFor(() -> chapter(r, 1).findViewById(R.id.tvMasking).getVisibility() == View.VISIBLE);
        touch(chapter(r, 1).findViewById(R.id.pre_content));
        assertEquals(other.get("id"), ch.get("lockedby"));

        // Bob is done; the chapter opens for editing here
        synchronized (Store.LOCK) {
            ch.put("lockedby", "");
        }
        Mqtt.publish(topic, Json.write(Json.map("cmd", "cooperationDocEndEditChapter", "content",
                Json.map("qundocid", doc, "chapterid", ch.get("chapterid")))), null);
        waitFor(() -> chapter(r, 1).findViewById(R.id.tvMasking).getVisibility() != View.VISIBLE);
        touch(chapter(r, 1).findViewById(R.id.pre_content));
        waitFor(() -> me().equals(ch.get("lockedby")));
    }

    @Test
    public void aChapterStoredElsewhereIsShownAnewAfterTheFirstTouch() throws Exception {
        login();
        QunDocRecordActivity r = create("Timetable", "<p>Monday</p>");
        Map<String, Object> ch = storedChapter("Monday");
        // another member stores a newer version of the chapter meanwhile
        synchronized (Store.LOCK) {
            ch.put("chaptercontent", "<p>Tuesday</p>");
            ch.put("version", 2L);
        }
        touch(chapter(r, 1).findViewById(R.id.pre_content));
        waitFor(() -> ((RichEditor) chapter(r, 1).findViewById(R.id.pre_content)).getHtml().contains("Tuesday"));
        touch(chapter(r, 1).findViewById(R.id.pre_content));
        waitFor(() -> me().equals(ch.get("lockedby")));
    }

    @Test
    public void theChapterOrderIsLeftWithCancel() throws Exception {
        login();
        QunDocRecordActivity r = create("Checklist", "<p>Keys</p>");
        Map<String, Object> doc = stored("wikidocs", "title", "Checklist");
        click(r, R.id.chapter_manage_btn);
        Dialog[] order = new Dialog[1];
        waitFor(() -> (order[0] = ShadowDialog.getLatestDialog()) != null && order[0].findViewById(R.id.btnCancel) != null);
        assertEquals(me(), doc.get("adjustby"));
        order[0].findViewById(R.id.btnCancel).performClick();
        waitFor(() -> !order[0].isShowing());
        // the others may reorder again
        waitFor(() -> "".equals(doc.get("adjustby")));
    }

    @Test
    public void aPartnerRowNamesTheGroupTheDocumentIsSharedWith() throws Exception {
        login();
        Qun team = qun("Writers");
        QunDocRecordActivity r = create("Style guide", "<p>Tone</p>");
        String id;
        synchronized (Store.LOCK) {
            id = String.valueOf(Store.get("wikidocs", String.valueOf(storedChapter("Tone").get("doc"))).get("docid"));
        }
        ApiClient.qunDocShare(app(), team.getId(), id, "doc", "qun");
        r.findViewById(R.id.ll_wiki_share).performClick();
        QunDocPartnerAcitivity partners = open(QunDocPartnerAcitivity.class, nextStarted(r));
        ListView rows = (ListView) partners.findViewById(R.id.lv_contactor);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // the group's name beside its picture, not the name of the one who shared
        assertEquals("Writers", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void commentsDescriptionStatisticsCopyAndExport() throws Exception {
        login();
        QunDocRecordActivity r = create("Handbook", "<p>Welcome</p>");
        String id;
        synchronized (Store.LOCK) {
            id = String.valueOf(Store.get("wikidocs", String.valueOf(storedChapter("Welcome").get("doc"))).get("docid"));
        }

        r.findViewById(R.id.more_ll).performClick();
        popup().findViewById(R.id.tvComment).performClick();
        DocumentCommentActivity comments = open(DocumentCommentActivity.class, nextStarted(r));
        click(comments, R.id.bt_send);
        assertEquals("评论不能为空或全部空字符！", toast());
        type(comments, R.id.et, "Looks good");
        click(comments, R.id.bt_send);
        waitFor(() -> stored("wikicomments", "Content", "Looks good") != null);

        DocumentDescribleActivity describe = open(DocumentDescribleActivity.class, new Intent(app(), DocumentDescribleActivity.class)
                .putExtra("id", id).putExtra("type", "doc").putExtra("onlySee", false));
        type(describe, R.id.et, "For new staff");
        menu(describe, "保存");
        waitFor(() -> "For new staff".equals(stored("wikidocs", "docid", id).get("description")));

        popup().findViewById(R.id.tvStatistics).performClick();
        DocumentStatisticsActivity stats = open(DocumentStatisticsActivity.class, nextStarted(r));
        waitFor(() -> stats.findViewById(R.id.edittimes_tv) != null);
        assertEquals("该Wiki文件经历1次编辑", ((TextView) stats.findViewById(R.id.edittimes_tv)).getText().toString());

        popup().findViewById(R.id.tvOutput).performClick();
        waitFor(() -> "导出成功！".equals(toast()));
        synchronized (Store.LOCK) {
            assertTrue(new String(Store.blob(String.valueOf(stored("files", "Name", "Handbook.html").get("Blob"))), "UTF-8").contains("Welcome"));
        }

        // a copy under another name becomes the user's own document
        r.findViewById(R.id.ll_wiki_bemine).performClick();
        answerDialog(" ");
        assertEquals("名称不能为空", toast());
        r.findViewById(R.id.ll_wiki_bemine).performClick();
        answerDialog("Handbook 2");
        waitFor(() -> stored("wikidocs", "title", "Handbook 2") != null);
        assertEquals(QunDocRecordActivity.class.getName(), nextStarted(r).getComponent().getClassName());
    }
}
