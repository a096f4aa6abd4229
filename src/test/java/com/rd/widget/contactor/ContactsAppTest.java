package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.loginRegister.RegisterActivity;
import com.norletor.ui.loginRegister.RegisterVerifyActivity;
import com.norletor.util.PrefsUtil;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.widget.conversation.ValidateActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.Auth;
import stubserver.Store;

/** Accounts for the contacts tests: made through the register screens, then logged in through LoginActivity. */
public abstract class ContactsAppTest extends AppTest {

    @Before
    public void notTheFirstStartAfterAnUpgrade() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "frist216", false);
    }

    /** Logs in as the account with this phone, registering it through the app's screens first if it is new; returns its uid. */
    protected static String account(String phone, String name) {
        boolean known;
        synchronized (Store.LOCK) {
            known = Auth.findAccount(phone) != null;
        }
        if (!known) {
            RegisterActivity reg = start(RegisterActivity.class);
            type(reg, R.id.et_name, name);
            type(reg, R.id.et_mobile_phone, phone);
            type(reg, R.id.et_pwd, "pw" + phone);
            ((CheckBox) reg.findViewById(R.id.protocol_cb)).setChecked(true);
            nextStarted(reg); // the terms the box opens: the newest start comes first, so they are not left under a later one
            click(reg, R.id.btn_register);
            RegisterVerifyActivity code = start(RegisterVerifyActivity.class, nextStarted(reg));
            synchronized (Store.LOCK) {
                type(code, R.id.et_company, (String) Store.get("codes", phone).get("code"));
            }
            click(code, R.id.btn_register);
            assertEquals(MainActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        } else {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.et_login_account, phone);
            type(login, R.id.et_login_pwd, "pw" + phone);
            click(login, R.id.btn_login);
            assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        }
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** The row of the validation inbox holding a request from that user, or -1. */
    protected static int rowFrom(android.widget.ListView inbox, String creator) {
        for (int i = 0; inbox.getAdapter() != null && i < inbox.getAdapter().getCount(); i++) {
            Object item = inbox.getAdapter().getItem(i);
            String from = item instanceof ValidateActivity.NewFriend ? ((ValidateActivity.NewFriend) item).getCreator()
                    : ((ValidateActivity.QunAssistant) item).getCreator();
            if (creator.equals(from)) {
                return i;
            }
        }
        return -1;
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    protected static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Presses Enter in a text field, the way a search is started from the soft keyboard. */
    protected static void enter(Activity activity, int id) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The uid is a contact (NORMAL, not a request still WAITING) in the logged-in user's local list. */
    protected static boolean isContact(String uid) {
        try {
            Contactor c = Contactor.query((AppContext) RuntimeEnvironment.getApplication(), uid);
            return c != null && "NORMAL".equals(c.getStatus());
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

}
