package com.norletor.ui.loginRegister;

import static com.norletor.ui.loginRegister.RegisterTest.mainScreen;
import static com.norletor.ui.loginRegister.RegisterTest.registerByPhone;
import static com.norletor.ui.loginRegister.RegisterTest.started;
import static com.norletor.ui.loginRegister.RegisterTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norletor.ui.sns.SettingActivity;
import com.norletor.util.PrefsUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.widget.conversation.PushService;
import com.rd.yun2win.AppStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.CaptureActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Mqtt;
import stubserver.StubServer;
import stubserver.Store;

/** Log in, stay logged in, QR login of a web session, log out, and back to login when kicked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    static LoginActivity login(String account, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs in on the login screen and opens the main screen; the push service it starts connects. */
    public static MainActivity loginWithPush(String account, String pwd) {
        MainActivity main = mainScreen(started(login(account, pwd), MainActivity.class));
        Intent[] svc = new Intent[1];
        waitFor(() -> (svc[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && PushService.class.getName().equals(svc[0].getComponent().getClassName()));
        Robolectric.buildService(PushService.class, svc[0]).create().startCommand(0, 1);
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        waitFor(() -> !Mqtt.connsOf(uid).isEmpty());
        return main;
    }

    @Test
    public void loginRulesAndForgettingTheSession() {
        login("guest", "");
        assertEquals("请输入密码", toast());
        login("guest", "wrong");
        waitFor(() -> "用户名或密码错误".equals(toast()));

        // without "keep me logged in" the next cold start asks for the login again
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        ((CheckBox) login.findViewById(R.id.cb_login_remember)).setChecked(false);
        click(login, R.id.btn_login);
        started(login, MainActivity.class);
        // the account is kept for the login screen, the password is not
        assertEquals("guest", AppContextAttachForStart.getInstance().getProperty(app(), "user.account"));
        assertNull(AppContextAttachForStart.getInstance().getProperty(app(), "user.pwd"));
        PrefsUtil.putBoolean(app(), "isFirstUse2", false);
        started(start(AppStart.class), LoginActivity.class);
    }

    @Test
    public void qqSignInReportsNotAvailable() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_qq);
        waitFor(() -> "QQ不可用".equals(toast()));
    }

    @Test
    public void scanToLogInAWebSession() throws Exception {
        MainActivity main = mainScreen(started(login("guest", "guest"), MainActivity.class));
        File qr = File.createTempFile("scan", ".png");
        BitMatrix m = new QRCodeWriter().encode("http://api.example/client/QrcodeLogin?id=WEB-42", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(img, "png", qr);

        waitFor(() -> main.findViewById(R.id.rl_scan) != null);
        click(main, R.id.rl_scan);
        Intent scan = started(main, CaptureActivity.class);
        CaptureActivity capture = start(CaptureActivity.class, new Intent(scan).putExtra("imagePath", qr.getPath()));
        waitFor(capture::isFinishing);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitFor(() -> { synchronized (Store.LOCK) { return Store.get("qrlogins", "WEB-42") != null; } });
        synchronized (Store.LOCK) {
            assertEquals(AppContextAttachForStart.getInstance().getLoginUpperUid(), Store.get("qrlogins", "WEB-42").get("uid"));
        }
        waitFor(() -> "扫码登录成功".equals(toast()));
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        registerByPhone("赵六", "13900000011", "zl-pass");
        loginWithPush("13900000011", "zl-pass");
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();

        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.sns_setting_logout_ll);
        started(settings, LoginActivity.class);
        waitFor(() -> !AppContextAttachForStart.getInstance().isLogin());
        waitFor(() -> Mqtt.connsOf(uid).isEmpty());
        assertNull(AppContextAttachForStart.getInstance().getProperty(app(), "cookie"));
        assertFalse(ApiClient.login_check(app()));
    }

    @Test
    public void loginOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
        registerByPhone("孙七", "13900000012", "sq-pass");
        MainActivity main = loginWithPush("13900000012", "sq-pass");
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // the same account connects from another phone
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + StubServer.mqttPort(), uid + "-OTHER1", new MemoryPersistence());
        other.connect();
        try {
            Intent next = started(main, LoginActivity.class);
            assertTrue(next.getBooleanExtra("relogin", false));
            waitFor(() -> !AppContextAttachForStart.getInstance().isLogin());
            start(LoginActivity.class, next);
            assertEquals("您的账号已经在另一台设备上登陆.", toast());
            waitFor(() -> Mqtt.connsOf(uid).size() == 1); // only the other phone stays connected
        } finally {
            other.disconnect();
            other.close();
        }
    }
}
