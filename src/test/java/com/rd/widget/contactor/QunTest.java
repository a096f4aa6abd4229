package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.ValidateActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Im;
import stubserver.Store;

/** Job 1.9 (and the group half of 1.8): create a group, join it by its number, the owner accepts. */
@RunWith(RobolectricTestRunner.class)
public class QunTest extends ContactsAppTest {

    @Test
    public void createJoinByNumberAndAccept() {
        String c = account("13900190003", "Cai Li");
        String a = account("13900190001", "Ada Ma");
        QunCreateActivity create = start(QunCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunCreateActivity.class)
                .putExtra("qunid", "").putExtra("qunname", ""));
        type(create, R.id.et_qun_name, "Tea Club");
        click(create, R.id.tv_qun_start_create);
        assertEquals(MessagesActivity.class.getName(), nextStarted(create).getComponent().getClassName());
        Map<String, Object> qun = Store.first("quns", q -> "Tea Club".equals(q.get("name")));
        assertEquals(a, qun.get("creator"));

        account("13900190003", "Cai Li");
        QunNameActivity join = start(QunNameActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunNameActivity.class)
                .putExtra("qunsearch", "true"));
        type(join, R.id.et_qun_name_editor, (String) qun.get("no"));
        click(join, R.id.bt_qun_search);
        waitFor(() -> join.findViewById(R.id.rl_qun_info).getVisibility() == View.VISIBLE);
        click(join, R.id.bt_qun_join);
        waitFor(join::isFinishing);
        assertTrue(!Im.isMember(qun, c));

        account("13900190001", "Ada Ma");
        ValidateActivity inbox = start(ValidateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateActivity.class).putExtra("type", "qun"));
        ListView list = (ListView) inbox.findViewById(R.id.lv_validate);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_status).performClick();
        waitFor(() -> Im.isMember(qun, c));
    }
}
