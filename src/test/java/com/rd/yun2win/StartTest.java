package com.rd.yun2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.base.attach.AppContextAttachForStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cold start routes to the guide, the login, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstUseShowsTheGuide() {
        Intent next = nextStarted(start(AppStart.class));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theGuideSurvivesARotationOnItsLastPage() {
        ActivityController<WelcomeActivity> guide = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((ViewPager) guide.get().findViewById(R.id.viewPager)).setCurrentItem(4, false);
        idle();
        WelcomeActivity again = guide.recreate().get();
        click(again, R.id.welcome_skiplogin);
        assertEquals(AppStart.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void theLogoutAfterAnUpgradeLeavesTheMainScreen() {
        MainActivity main = start(MainActivity.class); // the first start after an upgrade asks for a new login
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOpensTheMainScreenAndKeepsTheSession() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AppStart.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(),
                nextStarted(start(AppStart.class)).getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppContextAttachForStart.getInstance().isLogin());

        // the main screen: four tabs, and the top bar opens the left menu
        MainActivity home = start(MainActivity.class, main);
        TextView files = (TextView) home.findViewById(R.id.menu_iv4);
        waitFor(() -> "群文件".equals(files.getText().toString()));
        click(home, R.id.top_home);
        assertTrue(home.getSlidingMenu().isMenuShowing());

        // the next cold start goes straight to the main screen
        assertEquals(MainActivity.class.getName(),
                nextStarted(start(AppStart.class)).getComponent().getClassName());
    }
}
