package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.sns.SettingActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.Mqtt;
import stubserver.Store;

/** Job 1.5: chat between two accounts over the push service and the stand-in broker. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    static String register(String name) throws Exception {
        return ApiClient.register3(app(), name, "pw-" + name).getUid().toUpperCase();
    }

    /** The push service the app asked for last, created and started as Android would. */
    static ServiceController<PushService> push;

    /** Runs the service start or stop the app asked for (startService). */
    static void runStartedService() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && PushService.class.getName().equals(next[0].getComponent().getClassName()));
        if (push == null) {
            push = Robolectric.buildService(PushService.class, next[0]).create();
        }
        push.withIntent(next[0]).startCommand(0, 1);
    }

    /** Logs in through the login screen; the main screen starts the push service, which connects. */
    static MainActivity login(String account) {
        MainActivity.setFrist216();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens asked for earlier (a logout's login screen) are left behind
        }
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, "pw-" + account);
        click(login, R.id.btn_login);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        runStartedService();
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        waitFor(() -> !Mqtt.connsOf(uid).isEmpty());
        return activity;
    }

    /** Logs out from the settings screen: the push service disconnects and stops. */
    static void logout() {
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.sns_setting_logout_ll);
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        runStartedService();
        push.destroy();
        push = null;
        waitFor(() -> Mqtt.connsOf(uid).isEmpty());
    }

    static String alice, bob;

    @Before
    public void accounts() throws Exception {
        push = null;
        if (alice == null) {
            alice = register("alice");
            bob = register("bob");
        }
    }

    @Test
    public void textFromAReachesBThroughHisPushService() throws Exception {
        login("bob");
        logout();

        login("alice");
        MessagesActivity chat = start(MessagesActivity.class, new Intent(app(), MessagesActivity.class)
                .putExtra("chattype", "p2p").putExtra("othersideid", bob).putExtra("othersidename", "bob"));
        type(chat, R.id.etMessage, "hello bob");
        click(chat, R.id.btnSend);
        waitFor(() -> !Store.find("messages", m -> "hello bob".equals(m.get("messagecontent"))).isEmpty());
        Map<String, Object> stored = Store.find("messages", m -> "hello bob".equals(m.get("messagecontent"))).get(0);
        assertEquals(alice, stored.get("creator"));
        assertEquals(bob, stored.get("toid"));
        // the broker's receipt marks alice's copy as sent
        waitFor(() -> sendStatus((String) stored.get("id")) == MessageModel.SendStatus.SENDED);
        logout();

        MainActivity main = login("bob");
        waitFor(() -> messageOf((String) stored.get("id")) != null);
        MessageModel received = messageOf((String) stored.get("id"));
        assertEquals("hello bob", received.getMessageContent());
        assertEquals(alice, received.getCreator());
        // the conversation list on the 交流 tab shows alice's conversation with the text
        ListView list = (ListView) main.findViewById(R.id.lv_communication);
        waitFor(() -> conversationRow(list, alice) != null);
        Conversation row = conversationRow(list, alice);
        assertEquals("hello bob", row.getUpdateContent());
        assertEquals(1, row.getUnReadCount());
        logout();
    }

    static Conversation conversationRow(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Conversation c = (Conversation) list.getAdapter().getItem(i);
            if (id.equalsIgnoreCase(c.getId())) {
                return c;
            }
        }
        return null;
    }

    /** The screen in front is the top of the app's task, as ActivityManager.getRunningTasks reports it. */
    static void front(android.app.Activity activity) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    static MessageModel messageOf(String id) {
        try {
            return MessageModel.quaryByMid(app(), id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int sendStatus(String id) {
        MessageModel m = messageOf(id);
        return m == null ? -1 : m.getSendStatus();
    }
}
