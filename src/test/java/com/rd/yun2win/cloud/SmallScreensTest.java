package com.rd.yun2win.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.commonActivity.SolidViewActivity;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.robot.AnnouncementActivity;
import com.norletor.ui.whiteboard.WhiteboardActivity;
import com.norletor.util.ServerConfig;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MeetingListActivity;
import com.rd.widget.conversation.PushService;
import com.rd.widget.sip.WalkieTalkieActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Mqtt;

/** Announcements, meetings, the whiteboard and the web and 3D viewers. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest extends CollabAppTest {

    static int row(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((Conversation) list.getAdapter().getItem(i)).getType())) {
                return i;
            }
        }
        return -1;
    }

    /** Asks the stand-in for what the servers' other clients do (set up a meeting, send an announcement). */
    static void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void meetingNoticeAndAnnouncementArriveAsConversationsThatOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class, login());
        Intent[] push = new Intent[1];
        waitFor(() -> (push[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && PushService.class.getName().equals(push[0].getComponent().getClassName()));
        Robolectric.buildService(PushService.class, push[0]).create().startCommand(0, 1);
        waitFor(() -> !Mqtt.connsOf(me()).isEmpty());
        post("/stub/meeting?creator=guest&title=Weekly%20sync");
        post("/stub/announce?from=guest&to=guest&text=Office%20closed");

        ListView[] found = new ListView[1];
        waitFor(() -> (found[0] = (ListView) main.findViewById(R.id.lv_communication)) != null && found[0].getAdapter() != null
                && row(found[0], Conversation.MEETING) >= 0 && row(found[0], "team") >= 0);
        ListView talks = found[0];
        assertEquals("公告", ((TextView) talks.getAdapter().getView(row(talks, "team"), null, talks).findViewById(R.id.tvtitle)).getText().toString());
        item(talks, row(talks, "team"));
        assertEquals(AnnouncementActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        item(talks, row(talks, Conversation.MEETING));
        Intent next = nextStarted(main);
        assertEquals(MeetingListActivity.class.getName(), next.getComponent().getClassName());

        MeetingListActivity meetings = open(MeetingListActivity.class, next);
        ListView list = (ListView) meetings.findViewById(R.id.lv_meeting);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Weekly sync", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        item(list, 0);
        WalkieTalkieActivity talk = open(WalkieTalkieActivity.class, nextStarted(meetings));
        String id = String.valueOf(stored("conferences", "title", "Weekly sync").get("id"));
        assertEquals("会议 " + id, ((TextView) ((ViewGroup) talk.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void announcementsOpenTheirPagesAndTheVideo() throws Exception {
        login();
        AnnouncementActivity a = start(AnnouncementActivity.class);
        ListView list = (ListView) a.findViewById(R.id.message_list);
        item(list, 0);
        Intent page = nextStarted(a);
        assertEquals(com.norletor.ui.robot.WebViewActivity.class.getName(), page.getComponent().getClassName());
        com.norletor.ui.robot.WebViewActivity web = open(com.norletor.ui.robot.WebViewActivity.class, page);
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("领奖品喽！新春活动获奖名单公布啦！"));

        item(list, 2);
        Intent video = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void whiteboardFromTheMoreMenuKeepsItsText() throws Exception {
        MainActivity main = open(MainActivity.class, login());
        Intent board = moreFunction(main, "白板");
        assertEquals(WhiteboardActivity.class.getName(), board.getComponent().getClassName());

        WhiteboardActivity w = open(WhiteboardActivity.class, board);
        type(w, R.id.edit, "Agenda: budget");
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.onBackPressed();
        assertTrue(w.isFinishing());
        WhiteboardActivity again = open(WhiteboardActivity.class, board);
        assertEquals("Agenda: budget", ((EditText) again.findViewById(R.id.edit)).getText().toString());
        menu(again, "发送");
        assertTrue(again.isFinishing());
    }

    @Test
    public void aLinkFromAChatOpensWithoutTheAppBridge() {
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "www.site.example/news"));
        assertNull(shadowOf((WebView) web.findViewById(R.id.articleWebView)).getJavascriptInterface("app"));
    }

    @Test
    public void cloudFilesOpenInTheWebAndThreeDimensionViewers() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> CloudFilesTest.index(a, "群文件") >= 0);
        CloudFilesTest.upload(a, "scan.dcm", "DICM");
        CloudFilesTest.upload(a, "part.stl", "solid part");
        String scan = String.valueOf(stored("files", "Name", "scan.dcm").get("Id"));
        String part = String.valueOf(stored("files", "Name", "part.stl").get("Id"));

        CloudFilesTest.tap(a, "scan.dcm");
        WebViewActivity web = open(WebViewActivity.class, nextStarted(a));
        String url = shadowOf((WebView) web.findViewById(R.id.articleWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.dicomViewerUrl + "?") && url.contains("fid=" + scan));
        // the site's own page may call the app; a link to another site leaves without the bridge
        WebView page = (WebView) web.findViewById(R.id.articleWebView);
        assertNotNull(shadowOf(page).getJavascriptInterface("app"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.site.example/news");
        assertNull(shadowOf(page).getJavascriptInterface("app"));

        CloudFilesTest.tap(a, "part.stl");
        SolidViewActivity solid = open(SolidViewActivity.class, nextStarted(a));
        url = shadowOf((WebView) solid.findViewById(R.id.solid_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.editorUrl + "?") && url.contains("fid=" + part));
    }
}
