package com.rd.yun2win.contract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import android.widget.CheckBox;

import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.loginRegister.RegisterActivity;
import com.norletor.ui.loginRegister.RegisterVerifyActivity;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.ContractEditorActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Auth;
import stubserver.Store;

/**
 * Base of the discover and contract tests: accounts logged in through the app's own screens, the
 * page scripts' calls into the app's JavaScript bridges, dialogs, and what the stand-in stored.
 */
public abstract class ContractAppTest extends AppTest {

    /** Logs in as the seeded guest; returns the upper-case uid. */
    protected static String guest() {
        return login("guest", "guest");
    }

    protected static String login(String account, String pwd) {
        MainActivity.setFrist216();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Logs in as the account with this phone, registering it through the register screens when new. */
    protected static String account(String phone, String name) {
        boolean known;
        synchronized (Store.LOCK) {
            known = Auth.findAccount(phone) != null;
        }
        if (known) {
            return login(phone, "pw" + phone);
        }
        MainActivity.setFrist216();
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_mobile_phone, phone);
        type(reg, R.id.et_pwd, "pw" + phone);
        ((CheckBox) reg.findViewById(R.id.protocol_cb)).setChecked(true);
        nextStarted(reg); // the terms the box opens: the newest start comes first, so they are not left under a later one
        click(reg, R.id.btn_register);
        RegisterVerifyActivity code = start(RegisterVerifyActivity.class, nextStarted(reg));
        type(code, R.id.et_company, (String) stored("codes", phone).get("code"));
        click(code, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /**
     * A lease contract of the logged-in user, answered through the app's Q&amp;A calls (the wizard
     * itself is ContractDraftTest's), with a counterparty of that name and mail; returns its id.
     */
    protected static String draft(String counterparty, String mail) {
        AppContext ac = (AppContext) RuntimeEnvironment.getApplication();
        String id = UUID.randomUUID().toString();
        String sep = "&idandvalueseperator;";
        HashMap<String, Object> bind = new HashMap<String, Object>();
        bind.put("templateId", "TPL-LEASE");
        bind.put("contractId", id);
        bind.put("bindType", "CounterParty");
        bind.put("ids", "CounterPartyId" + sep + "Name" + sep + "Email" + sep);
        bind.put("values", sep + counterparty + sep + mail + sep);
        ApiContract.submitQaBind(ac, bind);
        HashMap<String, Object> qa = new HashMap<String, Object>();
        qa.put("templateId", "TPL-LEASE");
        qa.put("ContractId", id);
        qa.put("QaId", "Q-LEASE-START");
        qa.put("Answer", "2027-03-01");
        ApiContract.submitQa(ac, qa);
        return id;
    }

    /** Opens the contract editor on that contract and waits until it is loaded. */
    protected static ContractEditorActivity editor(String id) {
        ContractEditorActivity editor = start(ContractEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractEditorActivity.class).putExtra("contractId", id));
        waitFor(() -> String.valueOf(editor.getTitle()).startsWith("["));
        return editor;
    }

    /** A record the stand-in stored (null when none). */
    protected static Map<String, Object> stored(String collection, String id) {
        synchronized (Store.LOCK) {
            return Store.get(collection, id);
        }
    }

    /** Calls a method of the object the app gave a WebView page under that name, as the page's script does. */
    protected static Object js(WebView page, String name, String method, Object... args) {
        Object bridge = shadowOf(page).getJavascriptInterface(name);
        try {
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    Object out = m.invoke(bridge, args);
                    idle();
                    return out;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + method + " on " + name);
    }

    /** Clicks row n of a list or grid, as a finger on it would. */
    protected static void item(AdapterView<?> list, int n) {
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        idle();
    }

    /** Picks the options-menu item with this title, also inside sub-menus ("more"), as a finger on it would. */
    protected static void menu(Activity activity, String title) {
        try {
            MenuBuilder menu = new MenuBuilder(activity);
            activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
            MenuItemImpl item = find(menu, title);
            if (item == null) {
                throw new AssertionError("no menu item " + title);
            }
            if (!item.invoke()) {
                activity.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
            }
            idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MenuItemImpl find(com.actionbarsherlock.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) {
                return find(item.getSubMenu(), title);
            }
        }
        return null;
    }

    /** Clicks the view under root that shows this text (buttons the screens make in code have no id). */
    protected static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type under root. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a toast with this text was shown (others may have followed it). */
    protected static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Waits until the newest dialog is an alert showing this message, and returns it. */
    protected static AlertDialog alert(String message) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the first (positive) button of the alert showing this message. */
    protected static void ok(String message) {
        alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands the result the child screen finished with back to the screen that started it with request. */
    protected static void result(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
