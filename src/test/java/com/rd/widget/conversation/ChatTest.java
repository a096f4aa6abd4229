package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Mqtt;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    static AppContext app() { return (AppContext) RuntimeEnvironment.getApplication(); }

    static String register(String name) throws Exception {
        UserInfo u = ApiClient.register3(app(), name, "pw-" + name);
        return u.getUid().toUpperCase();
    }

    /** Logs in through the login screen, opens the main screen and runs the push service it starts. */
    static PushService login(String account) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, "pw-" + account);
        click(login, R.id.btn_login);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent[] svc = new Intent[1];
        waitFor(() -> {
            svc[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (svc[0] != null) System.out.println("started service " + svc[0]);
            return svc[0] != null && PushService.class.getName().equals(svc[0].getComponent().getClassName());
        });
        PushService ps = Robolectric.buildService(PushService.class, svc[0]).create().startCommand(0, 1).get();
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        waitFor(() -> !Mqtt.connsOf(uid).isEmpty());
        return ps;
    }

    @Test
    public void aSendsBText() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity.setFrist216();
        String a = register("alice"), b = register("bob");
        PushService bPush = login("bob");
        System.out.println("B connected " + b);
        login("alice");
        Intent chat = new Intent(app(), MessagesActivity.class).putExtra("chattype", "p2p")
                .putExtra("othersideid", b).putExtra("othersidename", "bob");
        MessagesActivity ma = start(MessagesActivity.class, chat);
        type(ma, R.id.etMessage, "hello bob");
        click(ma, R.id.btnSend);
        waitFor(() -> !Store.find("messages", m -> "hello bob".equals(m.get("messagecontent"))).isEmpty());
    }
}
