package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.norletor.ui.sns.MyPageActivity;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.yun2win.HeadSculptureActivity;
import com.rd.widget.sortlistview.SortModel;
import com.rd.widget.conversation.ValidateActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import stubserver.Im;
import stubserver.Store;

/** Create a group, join it by its number, the owner accepts. */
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
        Map<String, Object> qun;
        synchronized (Store.LOCK) {
            qun = Store.first("quns", q -> "Tea Club".equals(q.get("name")));
        }
        assertEquals(a, qun.get("creator"));

        account("13900190003", "Cai Li");
        QunNameActivity join = start(QunNameActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunNameActivity.class)
                .putExtra("qunsearch", "true"));
        type(join, R.id.et_qun_name_editor, (String) qun.get("no"));
        click(join, R.id.bt_qun_search);
        waitFor(() -> join.findViewById(R.id.rl_qun_info).getVisibility() == View.VISIBLE);
        click(join, R.id.bt_qun_join);
        waitFor(join::isFinishing);
        synchronized (Store.LOCK) {
            assertTrue(!Im.isMember(qun, c));
        }

        account("13900190001", "Ada Ma");
        ValidateActivity inbox = start(ValidateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidateActivity.class).putExtra("type", "qun"));
        ListView list = (ListView) inbox.findViewById(R.id.lv_validate);
        waitFor(() -> rowFrom(list, c) >= 0);
        list.getAdapter().getView(rowFrom(list, c), null, list).findViewById(R.id.tv_message_status).performClick();
        waitFor(() -> { synchronized (Store.LOCK) { return Im.isMember(qun, c); } });
    }

    /** The row of a user in the chooser's A-Z contacts, or -1. */
    private static int rowOf(String uid) {
        ContactorChooserAdapter contacts = ContactorFragment.chooserContactorAdapter;
        for (int i = 0; contacts != null && i < contacts.getCount(); i++) {
            if (uid.equals(((SortModel) contacts.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aOneToOneChatBecomesAGroupWithAPickedContact() {
        String b = account("13900190012", "Ben Wu");
        String c = account("13900190013", "Cat Xu");
        String a = account("13900190011", "Art Yu");
        synchronized (Store.LOCK) {
            Im.befriend(a, b, "search");
            Im.befriend(a, c, "search");
        }
        account("13900190011", "Art Yu");
        waitFor(() -> isContact(b) && isContact(c));

        // b's page, "send message", then the chat's p2pToqun menu item
        MyPageActivity page = start(MyPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class)
                .putExtra("uid", b).putExtra("userName", "Ben Wu"));
        click(page, R.id.button_send);
        MessagesActivity chat = start(MessagesActivity.class, nextStarted(page));
        MenuBuilder menu = new MenuBuilder(chat);
        chat.onCreateOptionsMenu(menu);
        chat.onOptionsItemSelected(menu.getItem(0));
        ActivityController<QunP2pToQunActivity> p2p = Robolectric.buildActivity(QunP2pToQunActivity.class, nextStarted(chat)).setup();
        GridView tiles = (GridView) p2p.get().findViewById(R.id.gv_qun_chatinfo_member);
        tiles.performItemClick(null, 1, 1);
        ActivityController<ContactorChooserActivity> chooser = Robolectric.buildActivity(ContactorChooserActivity.class,
                shadowOf(p2p.get()).getNextStartedActivity());
        shadowOf(chooser.get()).setCallingActivity(p2p.get().getComponentName());
        chooser.setup();
        waitFor(() -> rowOf(c) >= 0);
        for (Fragment f : chooser.get().getSupportFragmentManager().getFragments()) {
            ContactorFragment tab = (ContactorFragment) f;
            if (tab.lv_contactor.getAdapter() == ContactorFragment.chooserContactorAdapter) {
                tab.lv_contactor.performItemClick(null, rowOf(c), 0);
            }
        }
        chooser.get().confirm();
        p2p.pause().resume();
        assertEquals(MessagesActivity.class.getName(), nextStarted(p2p.get()).getComponent().getClassName());
        synchronized (Store.LOCK) {
            Map<String, Object> qun = Store.first("quns", q -> Im.isMember(q, c));
            assertTrue(Im.isMember(qun, a) && Im.isMember(qun, b));
        }
    }

    @Test
    public void theChooserRecreatedAfterTheProcessDiedShowsItsContacts() throws Exception {
        String c = account("13900190062", "Ivy Lo");
        String a = account("13900190061", "Jon Mu");
        synchronized (Store.LOCK) {
            Im.befriend(a, c, "search");
        }
        account("13900190061", "Jon Mu");
        waitFor(() -> isContact(c));
        QunCreateActivity create = start(QunCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunCreateActivity.class)
                .putExtra("qunid", "").putExtra("qunname", ""));
        ((GridView) create.findViewById(R.id.gv_qun_chatinfo_member)).performItemClick(null, 1, 1); // the "add" tile
        Intent intent = nextStarted(create);
        ActivityController<ContactorChooserActivity> chooser = Robolectric.buildActivity(ContactorChooserActivity.class, intent).setup();
        waitFor(() -> rowOf(c) >= 0);
        android.os.Bundle state = new android.os.Bundle();
        chooser.pause().saveInstanceState(state).stop().destroy();
        // what a new process does not have
        for (String name : new String[] { "appContext", "activity", "type", "tabs", "filter", "chooserContactorAdapter" }) {
            java.lang.reflect.Field f = ContactorFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Robolectric.buildActivity(ContactorChooserActivity.class, intent).setup(state);
        waitFor(() -> rowOf(c) >= 0);
    }

    /** Creates a qun through the create screen and returns its stand-in record. */
    private static Map<String, Object> createGroup(String name) {
        QunCreateActivity create = start(QunCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunCreateActivity.class)
                .putExtra("qunid", "").putExtra("qunname", ""));
        type(create, R.id.et_qun_name, name);
        click(create, R.id.tv_qun_start_create);
        nextStarted(create);
        synchronized (Store.LOCK) {
            return Store.first("quns", q -> name.equals(q.get("name")));
        }
    }

    /**
     * Opens a group's info screen once its refresh from the server is shown: the refresh stores the group's row again
     * (delete, then create), and a save that looks the row up in between finds none and sends nothing. The stand-in
     * answers under Store.LOCK, so holding it while the screen starts keeps the refresh from being shown before the
     * row it replaces is taken (under load it was, and then the wait below never ended).
     */
    private static QunChatInfoActivity openInfo(Intent intent) {
        final QunChatInfoActivity info;
        final Qun local;
        synchronized (Store.LOCK) {
            info = start(QunChatInfoActivity.class, intent);
            local = info.qun;
        }
        waitFor(() -> info.qun != local && info.isManager());
        return info;
    }

    @Test
    public void theOwnerDescribesAndRenamesTheGroup() {
        account("13900190021", "Eva Gu");
        Map<String, Object> qun = createGroup("Book Club");
        QunChatInfoActivity info = openInfo(new Intent(RuntimeEnvironment.getApplication(), QunChatInfoActivity.class)
                .putExtra("qunid", (String) qun.get("id")).putExtra("qunname", "Book Club"));
        click(info, R.id.ll_qun_description);
        QunDescriptionActivity describe = start(QunDescriptionActivity.class, nextStarted(info));
        type(describe, R.id.et_qun_description_editor, "Novels on Fridays");
        describe.save();
        waitFor(() -> "Novels on Fridays".equals(qun.get("description")));

        info = openInfo(info.getIntent());
        click(info, R.id.rl_qun_header);
        QunNameActivity rename = start(QunNameActivity.class, nextStarted(info));
        type(rename, R.id.et_qun_name_editor, "Book House");
        rename.store("save");
        waitFor(() -> "Book House".equals(qun.get("name")));
        assertEquals("Novels on Fridays", qun.get("description"));
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheGroupAvatar() throws Exception {
        account("13900190051", "Hal Ye");
        Map<String, Object> qun = createGroup("Photo Club");
        QunChatInfoActivity info = openInfo(new Intent(RuntimeEnvironment.getApplication(), QunChatInfoActivity.class)
                .putExtra("qunid", (String) qun.get("id")).putExtra("qunname", "Photo Club"));
        click(info, R.id.iv_qun_header_image);
        HeadSculptureActivity head = start(HeadSculptureActivity.class, nextStarted(info));
        click(head, R.id.id_upload);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "tea.jpg");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
        Intent gallery = shadowOf(head).getNextStartedActivityForResult().intent;
        shadowOf(head).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        java.io.File out = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        java.nio.file.Files.copy(picture.toPath(), out.toPath());
        shadowOf(head).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtras(new android.os.Bundle()));
        waitFor(() -> !"".equals(qun.get("headportrait")) && qun.get("headportrait").equals(localHead((String) qun.get("id"))));
    }

    /** The avatar address the app keeps for a qun (none while its row is being stored again). */
    private static String localHead(String qunid) {
        try {
            Qun local = Qun.query((com.rd.base.AppContext) RuntimeEnvironment.getApplication(), qunid);
            return local == null ? null : local.getHeadportrait();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void publicGroupsLeaveOutSecretOnesAndJoiningAsksTheOwner() {
        String d = account("13900190032", "Dan Ji");
        account("13900190031", "Fay Ko");
        Map<String, Object> open = createGroup("Chess Club");
        QunCreateActivity create = start(QunCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunCreateActivity.class)
                .putExtra("qunid", "").putExtra("qunname", ""));
        click(create, R.id.ll_qun_chatinfo_quntype);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_secret).performClick();
        type(create, R.id.et_qun_name, "Secret Club");
        click(create, R.id.tv_qun_start_create);
        nextStarted(create);

        account("13900190032", "Dan Ji");
        QunPublicActivity list = start(QunPublicActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_qun_name);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        int chess = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String name = ((Qun) rows.getAdapter().getItem(i)).getName();
            assertTrue(!"Secret Club".equals(name));
            if ("Chess Club".equals(name)) {
                chess = i;
            }
        }
        rows.performItemClick(null, chess, chess);
        QunPublicInfoActivity qunInfo = start(QunPublicInfoActivity.class, nextStarted(list));
        click(qunInfo, R.id.tv_qun_join);
        waitFor(() -> { synchronized (Store.LOCK) { return Store.first("assistants", x -> d.equals(x.get("creator")) && open.get("id").equals(x.get("qunid"))) != null; } });
        synchronized (Store.LOCK) {
            assertTrue(!Im.isMember(open, d));
        }
    }

    @Test
    public void aMissingNameOrNumberAndAnUnknownNumberAreRefused() {
        account("13900190041", "Gil Ha");
        QunCreateActivity create = start(QunCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunCreateActivity.class)
                .putExtra("qunid", "").putExtra("qunname", ""));
        click(create, R.id.tv_qun_start_create);
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        QunNameActivity join = start(QunNameActivity.class, new Intent(RuntimeEnvironment.getApplication(), QunNameActivity.class)
                .putExtra("qunsearch", "true"));
        click(join, R.id.bt_qun_search);
        assertEquals("请输入群号", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_qun_name_editor, "999999");
        click(join, R.id.bt_qun_search);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("群不存在"));
    }
}

