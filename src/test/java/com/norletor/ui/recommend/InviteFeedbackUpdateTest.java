package com.norletor.ui.recommend;

import static com.norletor.ui.loginRegister.LoginTest.loginWithPush;
import static com.norletor.ui.loginRegister.RegisterTest.alert;
import static com.norletor.ui.loginRegister.RegisterTest.clickOk;
import static com.norletor.ui.loginRegister.RegisterTest.registerByPhone;
import static com.norletor.ui.loginRegister.RegisterTest.started;
import static com.norletor.ui.loginRegister.RegisterTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.share.ShareChannel;
import com.norletor.ui.appVersion.AppVersionActivity;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.ContactorInviteFromListActivity;
import com.rd.widget.contactor.ContactorShareActivty;
import com.rd.widget.contactor.ContactsTest;
import com.rd.widget.conversation.FeedBackDisplayActivity;
import com.rd.widget.conversation.MessageModel;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.FeedbackEmailActivity;
import com.rd.yun2win.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Json;
import stubserver.RoutesAccount;
import stubserver.Store;

/** Recommender number and sharing the app, feedback, update check and download. */
@RunWith(RobolectricTestRunner.class)
public class InviteFeedbackUpdateTest extends AppTest {

    static String uid() {
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Picks an options-menu item by its title, as a tap on it does. */
    static void menu(FeedbackEmailActivity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void setTheRecommenderNumber() {
        registerByPhone("推荐人", "13900000031", "tj-pass");
        registerByPhone("新用户", "13900000032", "xy-pass");
        RecommendActivity rec = start(RecommendActivity.class);
        waitFor(() -> rec.findViewById(R.id.lyyNoET).getVisibility() == View.VISIBLE);
        click(rec, R.id.top_button);
        assertEquals("请输入你的推荐人理约号", toast());
        type(rec, R.id.lyyNoET, "88800000000");
        click(rec, R.id.top_button);
        waitFor(() -> "该理约号不存在".equals(toast()));
        type(rec, R.id.lyyNoET, "13900000031");
        click(rec, R.id.top_button);
        waitFor(rec::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        synchronized (Store.LOCK) {
            assertEquals("13900000031", Store.get("users", uid()).get("invitedby"));
        }

        RecommendActivity again = start(RecommendActivity.class);
        TextView number = (TextView) again.findViewById(R.id.usernoTV);
        waitFor(() -> "13900000031".contentEquals(number.getText()));
    }

    @Test
    public void shareTheAppBySmsAndMail() throws Exception {
        registerByPhone("分享者", "13900000033", "fx-pass");
        // Uma of the phone book has no account: the sync stores her as a NOACCOUNT contact, whom the contacts tab lists
        Robolectric.setupContentProvider(ContactsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ContactorInviteFromListActivity sync = start(ContactorInviteFromListActivity.class, new Intent().putExtra("addfrom", "phonecontacts"));
        click(sync, R.id.bt_synchro_phonecontacts);
        waitFor(() -> "同步成功".equals(toast()));
        Contactor uma = null;
        for (Object row : Contactor.query(AppContext.getAppContext())) {
            if ("Uma".equals(((Contactor) row).getName())) uma = (Contactor) row;
        }
        assertEquals("NOACCOUNT", uma.getStatus());
        // as the contacts tab's row does for a NOACCOUNT person (ContactorItemClickListener, walked from the start command)
        ContactorShareActivty share = start(ContactorShareActivty.class,
                new Intent().putExtra("name", uma.getName()).putExtra("phone", uma.getPhone()));
        GridView grid = (GridView) share.findViewById(R.id.share_view);
        tap(grid, "短信");
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://www.cloudapp.example"));

        tap(grid, "邮件");
        Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("注册后加我：13900000033"));

        tap(grid, "微信好友");
        assertEquals("请安装微信", toast());
    }

    static void tap(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareChannel) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no share channel " + title);
    }

    @Test
    public void feedbackGoesToTheServiceAccountAndIsListed() {
        registerByPhone("反馈者", "13900000034", "fk-pass");
        loginWithPush("13900000034", "fk-pass");
        FeedbackEmailActivity fb = start(FeedbackEmailActivity.class);
        menu(fb, "发送");
        assertEquals("请输入您的宝贵意见！", toast());
        type(fb, R.id.feedback_email_ed, "希望能导出通讯录");
        menu(fb, "发送");
        waitFor(() -> { synchronized (Store.LOCK) { return !Store.find("messages", m -> "希望能导出通讯录".equals(m.get("messagecontent"))).isEmpty(); } });
        Map<String, Object> sent;
        synchronized (Store.LOCK) {
            sent = Store.find("messages", m -> "希望能导出通讯录".equals(m.get("messagecontent"))).get(0);
        }
        assertEquals(uid(), sent.get("creator"));
        assertEquals(RoutesAccount.SERVICE_ID, sent.get("toid"));
        waitFor(fb::isFinishing);
        assertEquals("非常感谢您的宝贵意见！", toast());

        FeedbackEmailActivity again = start(FeedbackEmailActivity.class);
        menu(again, "反馈记录");
        FeedBackDisplayActivity list = start(FeedBackDisplayActivity.class, started(again, FeedBackDisplayActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lv_feedback);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("希望能导出通讯录", ((MessageModel) rows.getAdapter().getItem(0)).getMessageContent());
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndDownloaded() throws Exception {
        registerByPhone("更新者", "13900000035", "gx-pass");
        AppVersionActivity version = start(AppVersionActivity.class);
        synchronized (Store.LOCK) {
            Store.remove("settings", "appversion");
        }
        click(version, R.id.app_version_check);
        assertEquals("您当前已经是最新版本", shadowOf(alert()).getMessage().toString());
        clickOk();

        byte[] apk = "new package".getBytes(StandardCharsets.UTF_8);
        synchronized (Store.LOCK) {
            Map<String, Object> blob = Store.putBlob(apk, "app.apk", "application/vnd.android.package-archive", null);
            Store.setting("appversion", Json.map("versionName", "9.0", "versionCode", 900, "size", (long) apk.length,
                    "updateLog", "修复了登录问题", "downloadUrl", "http://api.example/client/Storage_getBytes?id=" + blob.get("id")));
        }
        click(version, R.id.app_version_check);
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("修复了登录问题"));
        clickOk(); // 立即更新, but there is no storage card
        waitFor(() -> "无法下载安装文件，请检查SD卡是否挂载".equals(toast()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(version, R.id.app_version_check);
        clickOk();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(version).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialog() throws Exception {
        registerByPhone("断网者", "13900000036", "dw-pass");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        synchronized (Store.LOCK) {
            Store.setting("appversion", Json.map("versionName", "9.1", "versionCode", 910, "size", 11L,
                    "updateLog", "修复了下载问题", "downloadUrl", "http://api.example:1/app.apk"));
        }
        AppVersionActivity version = start(AppVersionActivity.class);
        click(version, R.id.app_version_check);
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("修复了下载问题"));
        clickOk(); // 立即更新; nothing listens on that port, so the download fails
        waitFor(() -> "无法下载安装文件，请检查SD卡是否挂载".equals(toast()));
    }
}
