package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.7: contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ContactsAppTest {

    @Test
    public void searchFindsAUserAndOpensTheirPage() {
        String b = account("13900170002", "Bob Lin");
        String a = account("13900170001", "Ann Wu");
        AddContactorActivity add = start(AddContactorActivity.class);
        type(add, R.id.editText, "13900170002");
        enter(add, R.id.editText);
        Intent page = nextStarted(add);
        assertEquals(MyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(b, page.getStringExtra("uid").toUpperCase());
    }
}
