package com.rd.yun2win.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.widget.contactor.Qun;
import com.rd.widget.searchdialog.ActivityMenuDialog;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Helpers of the group-work tests: log in, make a group, pick menu items, list rows, dialogs. */
public abstract class CollabAppTest extends AppTest {

    /** The device has its storage card in, where downloads and picked files live. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Logs in as the stand-in's guest through the login screen (past the main screen's one-time re-login
     * after an upgrade); answers the main screen's intent. */
    static Intent login() {
        MainActivity.setFrist216();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    static String me() {
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** A group of the logged-in user, made through the app's group API and kept locally as the app keeps it. */
    static Qun qun(String name) throws Exception {
        Qun q = ApiClient.storeQun(app(), "", name, "false", "false", "false", "", "true");
        Qun.addReplaceQuns(app(), ApiClient.qunGets(app()));
        return q;
    }

    /** Picks an options-menu item by its title, as a tap on the action bar does. */
    static void menu(Activity a, String title) throws Exception {
        com.actionbarsherlock.internal.view.menu.MenuBuilder m = new com.actionbarsherlock.internal.view.menu.MenuBuilder(a);
        a.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(a, m);
        for (int i = 0; i < m.size(); i++) {
            if (title.equals(String.valueOf(m.getItem(i).getTitle()))) {
                a.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(a, m.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps row n of a list or grid. */
    static void item(AdapterView<?> list, int n) {
        View row = list.getAdapter().getView(n, null, list);
        list.performItemClick(row, n, list.getItemIdAtPosition(n));
        idle();
    }

    /** Opens an entry of the main screen's more-functions menu; answers the screen it starts. */
    static Intent moreFunction(MainActivity main, String name) {
        new ActivityMenuDialog(main, main, app()).show();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(menu.getAdapter().getItem(i))) {
                item(menu, i);
                return nextStarted(main);
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** Types into the text field of the dialog in front and presses its first button. */
    static void answerDialog(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((EditText) shadowOf(d).getView()).setText(text);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The stand-in's record of a collection whose field has that value, or null. */
    static Map<String, Object> stored(String collection, String field, Object value) {
        synchronized (Store.LOCK) {
            return Store.first(collection, r -> value.equals(r.get(field)));
        }
    }
}
