package com.rd.widget.calendarevent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.capricorn.ArcMenu;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.PrefsUtil;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import org.robolectric.RuntimeEnvironment;

/** The way in to the arc-menu jobs (to-dos, notes, Wi-Fi transfer): log in, open the main screen's arc menu. */
public final class Screens extends AppTest {

    /** Logs in as the guest, opens the main screen, taps the arc menu and its item (3 to-dos, 2 notes, 1 Wi-Fi); returns the intent it starts. */
    public static Intent arcMenu(int item) {
        MainActivity home = start(MainActivity.class, login());
        waitFor(() -> home.findViewById(R.id.menu_envlope).hasOnClickListeners());
        click(home, R.id.menu_envlope);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ArcMenu) popup.getContentView().findViewById(R.id.arc_menu_id)).getChildAt(item).performClick();
        return nextStarted(home);
    }

    /** Logs in as the guest through the login screen; returns the intent of the main screen it opens. */
    public static Intent login() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "frist216", false); // not the first start after an upgrade
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        return nextStarted(login);
    }

    /** Picks the options-menu item with this title, as a tap on the action bar would. */
    public static void menu(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        try {
            activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
                if (title.equals(String.valueOf(item.getTitle()))) {
                    activity.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
                    idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no menu item " + title);
    }
}
