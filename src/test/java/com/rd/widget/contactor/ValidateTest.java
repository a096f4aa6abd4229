package com.rd.widget.contactor;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.widget.conversation.ValidateActivity;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Im;
import stubserver.Store;

/** A asks B to be friends, B accepts in the validation inbox, both see each other. */
@RunWith(RobolectricTestRunner.class)
public class ValidateTest extends ContactsAppTest {

    @Test
    public void friendRequestAcceptedMakesBothContacts() {
        String b = account("13900180002", "Bo Chen");
        String a = account("13900180001", "Al Sun");
        AddContactorActivity add = start(AddContactorActivity.class);
        type(add, R.id.editText, "13900180002");
        enter(add, R.id.editText);
        MyPageActivity page = start(MyPageActivity.class, nextStarted(add));
        click(page, R.id.button_add);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> { synchronized (Store.LOCK) { return !Store.find("assistants", x -> a.equals(x.get("creator")) && b.equals(x.get("userid"))).isEmpty(); } });
        assertFalse(isContact(b)); // asked, not yet a contact

        account("13900180002", "Bo Chen");
        ValidateActivity inbox = start(ValidateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateActivity.class).putExtra("type", "p2p"));
        ListView list = (ListView) inbox.findViewById(R.id.lv_validate);
        waitFor(() -> rowFrom(list, a) >= 0);
        View row = list.getAdapter().getView(rowFrom(list, a), null, list);
        row.findViewById(R.id.tv_message_status).performClick();
        waitFor(() -> { synchronized (Store.LOCK) { return Im.isContact(a, b) && Im.isContact(b, a); } });
        waitFor(() -> isContact(a));

        account("13900180001", "Al Sun");
        waitFor(() -> isContact(b));
    }
}
