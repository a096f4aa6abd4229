package com.norletor.ui.loginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.norletor.ui.commonActivity.WebViewActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;
import com.sun.net.httpserver.HttpsExchange;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Auth;
import stubserver.Router;
import stubserver.StubServer;
import stubserver.Store;

/** Register by phone or mail with the code the stand-in sends; recover and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    /** The last verify code the stand-in sent to a phone or mail address. */
    public static String code(String to) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] c = new Map[1];
        waitFor(() -> { synchronized (Store.LOCK) { return (c[0] = Store.get("codes", to.toLowerCase())) != null; } });
        return (String) c[0].get("code");
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the register form, agrees to the terms (which opens them) and sends it. */
    static RegisterActivity fillRegister(String name, String phoneOrMail, String pwd) {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_mobile_phone, phoneOrMail);
        type(reg, R.id.et_pwd, pwd);
        ((CheckBox) reg.findViewById(R.id.protocol_cb)).setChecked(true);
        started(reg, WebViewActivity.class); // the user agreement page
        click(reg, R.id.btn_register);
        return reg;
    }

    /** Registers through the register screens with the SMS code; ends logged in. Returns the uid. */
    public static String registerByPhone(String name, String phone, String pwd) {
        RegisterActivity reg = fillRegister(name, phone, pwd);
        RegisterVerifyActivity verify = start(RegisterVerifyActivity.class, started(reg, RegisterVerifyActivity.class));
        type(verify, R.id.et_company, code(phone));
        click(verify, R.id.btn_register);
        started(verify, MainActivity.class);
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Waits until the activity starts a screen of that class (passing over others it starts). */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Opens the main screen as the app starts it after the first-use guide. */
    public static MainActivity mainScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity.setFrist216();
        return start(MainActivity.class, intent);
    }

    static Map<String, Object> user(String account) {
        synchronized (Store.LOCK) {
            return Auth.findAccount(account);
        }
    }

    /** The message dialog in front (not a progress dialog), once it shows. */
    public static AlertDialog alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void clickOk() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void registerByPhoneWithTheSmsCode() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_name, "张三");
        type(reg, R.id.et_mobile_phone, "13900000001");
        type(reg, R.id.et_pwd, "zs-pass");
        click(reg, R.id.btn_register);
        assertEquals("您还未同意用户协议！", toast());
        // numbers of the 17x and 19x ranges pass the check as well
        type(reg, R.id.et_mobile_phone, "17700000001");
        click(reg, R.id.btn_register);
        assertEquals("您还未同意用户协议！", toast());
        type(reg, R.id.et_mobile_phone, "19900000001");
        click(reg, R.id.btn_register);
        assertEquals("您还未同意用户协议！", toast());

        reg = fillRegister("张三", "13900000001", "zs-pass");
        RegisterVerifyActivity verify = start(RegisterVerifyActivity.class, started(reg, RegisterVerifyActivity.class));
        type(verify, R.id.et_company, "abc");
        click(verify, R.id.btn_register);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertNull(user("13900000001"));

        type(verify, R.id.et_company, code("13900000001"));
        click(verify, R.id.btn_register);
        started(verify, MainActivity.class);
        Map<String, Object> u = user("13900000001");
        assertEquals("张三", u.get("name"));
        assertEquals("zs-pass", u.get("pwd"));
        assertEquals(u.get("id"), AppContextAttachForStart.getInstance().getLoginUpperUid());
    }

    @Test
    public void registerByMailThenActivateFromTheMail() throws Exception {
        RegisterActivity bad = start(RegisterActivity.class);
        type(bad, R.id.et_name, "李四");
        type(bad, R.id.et_mobile_phone, "lisi-at-mail");
        click(bad, R.id.btn_register);
        assertEquals("手机/邮箱不正确", toast());

        RegisterActivity reg = fillRegister("李四", "lisi@mail.example", "ls-pass");
        clickOk();
        started(reg, LoginActivity.class);

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "lisi@mail.example");
        type(login, R.id.et_login_pwd, "ls-pass");
        click(login, R.id.btn_login);
        waitFor(() -> String.valueOf(toast()).startsWith("账号尚未激活"));

        // the link in the mail
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.httpPort() + "/stub/activate?code="
                + code("lisi@mail.example")).openStream()) {
            in.readAllBytes();
        }
        click(login, R.id.btn_login);
        started(login, MainActivity.class);
        assertEquals("李四", user("lisi@mail.example").get("name"));
    }

    @Test
    public void recoverThePasswordByPhoneAndSetANewOne() {
        registerByPhone("王五", "13900000003", "old-pass");

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_findpwd);
        FindPwdActivity find = start(FindPwdActivity.class, started(login, FindPwdActivity.class));
        type(find, R.id.etEmail, "wangwu");
        click(find, R.id.btn1);
        assertEquals("请输入正确的邮箱或者电话号码！", toast());
        type(find, R.id.etEmail, "nobody@mail.example");
        click(find, R.id.btn1);
        waitFor(() -> "该账号不存在".equals(toast()));
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the sending spinner is gone
        type(find, R.id.etEmail, "13900000003");
        click(find, R.id.btn1);
        FindPwdPhoneActivity phone = start(FindPwdPhoneActivity.class, started(find, FindPwdPhoneActivity.class));
        type(phone, R.id.etCode, code("13900000003"));
        click(phone, R.id.btn2);

        // the main screen opens the reset screen with the code that was used
        Activity main = mainScreen(started(phone, MainActivity.class));
        ResetPwdActivity reset = start(ResetPwdActivity.class, started(main, ResetPwdActivity.class));
        type(reset, R.id.resetpwd_newPwd, "new-pass");
        type(reset, R.id.resetpwd_confirm, "new-pas");
        click(reset, R.id.resetpwd_action);
        assertEquals("两次密码输入不一致，请重新输入", toast());
        type(reset, R.id.resetpwd_confirm, "new-pass");
        // the new password and its code go over HTTPS
        Router.Route storePassword = StubServer.router().find("/client/person_storepassword");
        boolean[] overHttps = new boolean[1];
        StubServer.router().add("/client/Person_storePassword", c -> {
            overHttps[0] = c.ex instanceof HttpsExchange;
            return storePassword.h.handle(c);
        });
        try {
            click(reset, R.id.resetpwd_action);
            waitFor(() -> "密码重置成功".equals(toast()));
        } finally {
            StubServer.router().add("/client/Person_storePassword", storePassword.h);
        }
        assertTrue(overHttps[0]);
        assertEquals("new-pass", user("13900000003").get("pwd"));
        assertTrue(reset.isFinishing());
    }
}
