package com.norletor.ui.sns;

import static com.norletor.ui.loginRegister.RegisterTest.code;
import static com.norletor.ui.loginRegister.RegisterTest.registerByPhone;
import static com.norletor.ui.loginRegister.RegisterTest.started;
import static com.norletor.ui.loginRegister.RegisterTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.norletor.core.LoginUtil;
import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.ui.common.LockPatternView;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.FileNameHelper;
import com.norletor.util.PrefsUtil;
import com.rd.yun2win.AppStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.HeadSculptureActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.ModifyPersonalInfoActivity;
import com.rd.yun2win.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Personal fields, avatar, gesture password and shortcut from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    static Map<String, Object> me() {
        synchronized (Store.LOCK) {
            return Store.get("users", com.rd.base.attach.AppContextAttachForStart.getInstance().getLoginUpperUid());
        }
    }

    /** Opens the row's edit screen from the settings screen. */
    static ModifyPersonalInfoActivity edit(Activity settings, int row) {
        click(settings, row);
        return start(ModifyPersonalInfoActivity.class, started(settings, ModifyPersonalInfoActivity.class));
    }

    @Test
    public void editNameAndMailFromSettings() {
        registerByPhone("周八", "13900000021", "zb-pass");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("周八", text(settings, R.id.common_name_tv));

        click(settings, R.id.sns_personal_info_setting_name_ll);
        Intent editName = started(settings, ModifyPersonalInfoActivity.class);
        ModifyPersonalInfoActivity name = start(ModifyPersonalInfoActivity.class, editName);
        type(name, R.id.modify_info_et, " ");
        click(name, R.id.modify_info_save);
        assertEquals("内容不能为空", toast());
        type(name, R.id.modify_info_et, "周八一");
        click(name, R.id.modify_info_save);
        waitFor(name::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        assertEquals("周八一", me().get("name"));
        shadowOf(settings).receiveResult(editName, Activity.RESULT_OK, null);
        assertEquals("周八一", text(settings, R.id.common_name_tv));

        ModifyPersonalInfoActivity mail = edit(settings, R.id.sns_personal_info_setting_email_rl);
        type(mail, R.id.modify_info_et, "zhouba-mail");
        click(mail, R.id.modify_info_save);
        assertEquals("请输入正确的邮箱", toast());
        type(mail, R.id.modify_info_et, "zhouba@mail.example");
        click(mail, R.id.modify_info_save);
        waitFor(mail::isFinishing);
        assertEquals("zhouba@mail.example", me().get("mail"));
        assertEquals("周八一", me().get("name"));

        // the nickname row shows the nickname, not the name
        click(settings, R.id.sns_personal_info_setting_nick_ll);
        Intent editNick = started(settings, ModifyPersonalInfoActivity.class);
        ModifyPersonalInfoActivity nick = start(ModifyPersonalInfoActivity.class, editNick);
        type(nick, R.id.modify_info_et, "八哥");
        click(nick, R.id.modify_info_save);
        waitFor(nick::isFinishing);
        shadowOf(settings).receiveResult(editNick, Activity.RESULT_OK, null);
        assertEquals("八哥", text(settings, R.id.sns_personal_info_setting_nick_tv));
        assertEquals("周八一", text(settings, R.id.common_name_tv));

        click(settings, R.id.sns_setting_shortcut_ll);
        assertEquals("创建快捷方式已开启！", toast());
        assertTrue(PrefsUtil.isShortcutEnabled());
    }

    @Test
    public void changePhoneThenPasswordWithTheCodes() {
        registerByPhone("吴九", "13900000022", "wj-pass");
        SettingActivity settings = start(SettingActivity.class);

        ModifyPersonalInfoActivity phone = edit(settings, R.id.sns_personal_info_setting_phone_rl);
        type(phone, R.id.modify_info_et, "13900000099");
        click(phone, R.id.modify_info_save);
        assertEquals("请输入验证码", toast());
        click(phone, R.id.modify_info_getcode);
        waitFor(() -> "验证码已发送".equals(toast())); // this screen's answer, not one that comes on the next screen
        type(phone, R.id.modify_info_code_et, code("13900000099"));
        click(phone, R.id.modify_info_save);
        waitFor(phone::isFinishing);
        assertEquals("13900000099", me().get("phone"));

        // the password code goes to the phone now on the account
        ModifyPersonalInfoActivity pwd = edit(settings, R.id.sns_setting_change_pwd_ll);
        type(pwd, R.id.modify_info_et, "wj-new");
        ShadowToast.reset(); // the phone's code was "sent" too
        click(pwd, R.id.modify_info_getcode);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(pwd, R.id.modify_info_code_et, "000");
        click(pwd, R.id.modify_info_save);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertEquals("wj-pass", me().get("pwd"));
        type(pwd, R.id.modify_info_code_et, code("13900000099"));
        click(pwd, R.id.modify_info_save);
        waitFor(pwd::isFinishing);
        assertEquals("wj-new", me().get("pwd"));
    }

    @Test
    public void newAvatarFromTheGalleryIsUploaded() throws Exception {
        registerByPhone("郑十", "13900000023", "zs-pass");
        HeadSculptureActivity head = start(HeadSculptureActivity.class);
        click(head, R.id.id_upload);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop screen writes the cut picture where it was asked to
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "done"));

        waitFor(() -> !String.valueOf(me().get("headbig")).isEmpty() && me().get("headbig") != null);
        synchronized (Store.LOCK) {
            assertTrue(Store.blob((String) me().get("headsmall")).length > 0);
        }
        waitFor(() -> "头像上传成功！".equals(toast()));
    }

    @Test
    public void gesturePasswordSetCheckedAndChanged() {
        registerByPhone("钱一", "13900000024", "qy-pass");
        LoginActivity login = start(LoginActivity.class); // keeps the login, so a cold start skips the login screen
        type(login, R.id.et_login_account, "13900000024");
        type(login, R.id.et_login_pwd, "qy-pass");
        click(login, R.id.btn_login);
        started(login, MainActivity.class);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("设置手势密码", text(settings, R.id.sns_setting_gesture_pwd_update_tv));

        click(settings, R.id.sns_setting_gesture_pwd_ll);
        LockSetupActivity setup = start(LockSetupActivity.class, started(settings, LockSetupActivity.class));
        setup.onPatternDetected(LockPatternView.stringToPattern("012"));
        assertEquals("至少连接4个点，请重新绘制", toast());
        setup.onPatternDetected(LockPatternView.stringToPattern("01258"));
        setup.onPatternDetected(LockPatternView.stringToPattern("01258"));
        assertEquals("手势密码设置成功", toast());
        assertTrue(setup.isFinishing());
        controller.pause().resume();
        assertEquals("重设手势密码", text(settings, R.id.sns_setting_gesture_pwd_update_tv));

        // changing it asks for the current pattern first
        click(settings, R.id.sns_setting_gesture_pwd_ll);
        Intent check = started(settings, LockActivity.class);
        assertEquals(LockActivity.UPDATE, check.getStringExtra(LockActivity.DOING));
        LockActivity lock = start(LockActivity.class, check);
        lock.onPatternDetected(LockPatternView.stringToPattern("3456"));
        assertEquals("手势密码错误，还可以再输入4次", toast());
        lock.onPatternDetected(LockPatternView.stringToPattern("01258"));
        LockSetupActivity again = start(LockSetupActivity.class, started(lock, LockSetupActivity.class));
        again.onPatternDetected(LockPatternView.stringToPattern("6785"));
        again.onPatternDetected(LockPatternView.stringToPattern("6785"));
        assertTrue(GestureLockHelper.verifyGesturePassword("6785"));
        assertFalse(GestureLockHelper.verifyGesturePassword("01258"));

        // eleven minutes away: the next cold start asks for the pattern, drawn on the lock screen
        PrefsUtil.put(RuntimeEnvironment.getApplication(), FileNameHelper.md5Name(LoginUtil.getLoginUid2() + "gest_ock_on_ause_ime"),
                System.currentTimeMillis() - 11 * 60 * 1000L);
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirstUse2", false);
        Intent unlock = started(start(AppStart.class), LockActivity.class);
        assertEquals(LockActivity.START, unlock.getStringExtra(LockActivity.DOING));
        LockActivity cold = start(LockActivity.class, unlock);
        LockPatternView pad = (LockPatternView) cold.findViewById(R.id.activity_locker);
        waitFor(() -> pad.getWidth() > 0);
        draw(pad, "01258");
        assertEquals("手势密码错误，还可以再输入4次", toast());
        draw(pad, "6785");
        started(cold, AppStart.class);
    }

    /** Draws the pattern with one touch through the centres of its dots, lifting on the last one. */
    static void draw(LockPatternView pad, String pattern) {
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= pattern.length(); i++) {
            int n = pattern.charAt(Math.min(i, pattern.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (n % 3 + .5f) * cell, (n / 3 + .5f) * cell, 0));
        }
        idle();
    }
}
