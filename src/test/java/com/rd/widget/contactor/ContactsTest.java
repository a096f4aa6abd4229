package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.sortlistview.SideBar;
import com.rd.widget.sortlistview.SortModel;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Im;
import stubserver.Store;

/** The contacts tab, adding and searching users, inviting by SMS or e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ContactsAppTest {

    private static Intent search(AddContactorActivity add, String keyword) {
        type(add, R.id.editText, keyword);
        enter(add, R.id.editText);
        return nextStarted(add);
    }

    /** Opens the main screen's contacts tab and waits until it lists that many rows. */
    private static ContactorView contactsTab(int rows) {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter() != null); // the tabs are set up 100 ms after start
        click(main, R.id.menu_iv3);
        waitFor(() -> tab() != null && tab()._parentActivity == main && tab().adapter != null && tab().adapter.getCount() == rows);
        return tab();
    }

    /** The contacts tab's view, as the main screen registered it. */
    private static ContactorView tab() {
        try {
            java.lang.reflect.Field f = AppContextAttach.class.getDeclaredField("_contactorView");
            f.setAccessible(true);
            return (ContactorView) f.get(AppContextAttach.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first text field in a window. */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchOpensTheUserOrInvitesByMailOrSms() {
        String b = account("13900170002", "Bob Lin");
        account("13900170001", "Ann Wu");
        AddContactorActivity add = start(AddContactorActivity.class);
        Intent page = search(add, "13900170002");
        assertEquals(MyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(b, page.getStringExtra("uid").toUpperCase());

        ContactorInviteActivity mail = start(ContactorInviteActivity.class, search(add, "kim@mail.example"));
        click(mail, R.id.indtn_invite);
        waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.LOCK) {
            assertNotNull(Store.first("invitations", x -> "kim@mail.example".equals(x.get("target"))));
        }

        ContactorInviteActivity sms = start(ContactorInviteActivity.class, search(add, "139 0017 0009"));
        click(sms, R.id.indtn_invite);
        Intent composer = shadowOf(sms).getNextStartedActivity();
        assertEquals("smsto:13900170009", composer.getDataString());
        assertNotNull(composer.getStringExtra("sms_body"));
    }

    @Test
    public void newContactsShowAnInviteStillWaitingAndCloudSearchNeedsANumber() {
        String b = account("13900170016", "Rui Ta");
        account("13900170015", "Sam Ul");
        AddContactorActivity add = start(AddContactorActivity.class);
        MyPageActivity page = start(MyPageActivity.class, search(add, "13900170016"));
        click(page, R.id.button_add);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> { synchronized (Store.LOCK) { return Store.first("assistants", x -> b.equals(x.get("userid"))) != null; } });
        account("13900170015", "Sam Ul"); // logging in again fetches the contacts, the one asked among them
        waitFor(() -> {
            try {
                return Contactor.query((com.rd.base.AppContext) RuntimeEnvironment.getApplication(), b) != null;
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        });

        ContactorInviteListActivity invites = start(ContactorInviteListActivity.class);
        ListView rows = (ListView) invites.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        int row = 0;
        while (!b.equalsIgnoreCase(((Contactor) rows.getAdapter().getItem(row)).getUid())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        ContactorInviteInfoActivity info = start(ContactorInviteInfoActivity.class, nextStarted(invites));
        assertEquals("已发出邀请，请等待对方同意", ((android.widget.TextView) info.findViewById(R.id.tv_isConfirm)).getText().toString());

        click(add, R.id.ll_add_yun);
        SearchYunContactorActivity yun = start(SearchYunContactorActivity.class, nextStarted(add));
        click(yun, R.id.bt_search);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchRefusesAnEmptyFieldOneselfAndAnInternalMail() {
        account("13900170001", "Ann Wu");
        AddContactorActivity add = start(AddContactorActivity.class);
        enter(add, R.id.editText);
        assertEquals("请输入手机号或邮箱地址", ShadowToast.getTextOfLatestToast());

        type(add, R.id.editText, "13900170001");
        enter(add, R.id.editText);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ContactorInviteActivity mail = start(ContactorInviteActivity.class, search(add, "me@mail.customer.example"));
        click(mail, R.id.indtn_invite);
        assertEquals("此邮箱不是一个有效的互联网邮箱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsTabListsFixedRowsThenContactsByLetter() {
        String zoe = account("13900170005", "Zoe Qi");
        String amy = account("13900170004", "Amy Bo");
        String me = account("13900170003", "Mia He");
        synchronized (Store.LOCK) {
            Im.befriend(me, zoe, "search");
            Im.befriend(me, amy, "search");
        }
        account("13900170003", "Mia He");
        waitFor(() -> isContact(zoe) && isContact(amy));
        ContactorView view = contactsTab(6);
        MainActivity main = (MainActivity) view._parentActivity;
        assertEquals(ContactorView.GROUPS_ITEM_ID, ((SortModel) view.adapter.getItem(0)).getId());
        assertEquals("Amy Bo", ((SortModel) view.adapter.getItem(4)).getName());
        assertEquals("Z", ((SortModel) view.adapter.getItem(5)).getSortLetters());

        ListView list = view.contactortList;
        SideBar bar = (SideBar) main.findViewById(R.id.sidebar);
        bar.layout(0, 0, 20, 260);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 245, 0));
        assertEquals(6, list.getSelectedItemPosition());

        // the contacts screen lists the same people by letter
        ContactorActivity screen = start(ContactorActivity.class);
        waitFor(() -> screen.adapter != null && screen.adapter.getCount() == 2);
        assertEquals("Amy Bo", ((SortModel) screen.adapter.getItem(0)).getName());
    }

    @Test
    public void aContactGoesIntoANewGroupThenIsDeleted() {
        String kai = account("13900170007", "Kai Lu");
        String me = account("13900170006", "Lea Mo");
        synchronized (Store.LOCK) {
            Im.befriend(me, kai, "search");
        }
        account("13900170006", "Lea Mo");
        waitFor(() -> isContact(kai));
        ListView list = contactsTab(5).contactortList;
        MainActivity main = (MainActivity) tab()._parentActivity;

        list.getOnItemLongClickListener().onItemLongClick(list, null, 5, 5);
        click(main, R.id.tv_contactor_label);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        field(name.getWindow().getDecorView()).setText("Golf");
        press(name, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.LOCK) {
            assertNotNull(Store.first("groups", g -> "Golf".equals(g.get("name")) && me.equals(g.get("owner"))));
        }

        list.getOnItemLongClickListener().onItemLongClick(list, null, 5, 5);
        click(main, R.id.tv_contactor_label);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        groups.getListView().performItemClick(null, 0, 0);
        press(groups, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.LOCK) {
            assertTrue(Im.isMember(Store.first("groups", g -> "Golf".equals(g.get("name"))), kai));
        }

        list.getOnItemLongClickListener().onItemLongClick(list, null, 5, 5);
        click(main, R.id.tv_contactor_delete);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> { synchronized (Store.LOCK) { return !Im.isContact(me, kai) && tab().adapter.getCount() == 4; } });
    }

    @Test
    public void peopleYouMayKnowMeetThroughAGroupWithTheMutualFriend() {
        String neo = account("13900170010", "Neo Pu");
        String bea = account("13900170009", "Bea Ou");
        String me = account("13900170008", "Ida Qu");
        synchronized (Store.LOCK) {
            Im.befriend(me, bea, "search");
            Im.befriend(bea, neo, "search");
        }
        account("13900170008", "Ida Qu");
        waitFor(() -> isContact(bea));
        ContactorRelativesActivity relatives = start(ContactorRelativesActivity.class);
        ListView list = (ListView) relatives.findViewById(R.id.contactor_relative_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Neo Pu", ((Contactor) list.getAdapter().getItem(0)).getName());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.morph_txt_2).performClick();

        ContactorRelativesToQunActivity meet = start(ContactorRelativesToQunActivity.class, nextStarted(relatives));
        click(meet, R.id.bt_synchro_refresh_phonecontacts);
        assertEquals("请先选择您的共同好友!", ShadowToast.getTextOfLatestToast());
        ListView common = (ListView) meet.findViewById(R.id.lv_contactor_common);
        common.getAdapter().getView(0, null, common).performClick();
        click(meet, R.id.bt_synchro_refresh_phonecontacts);
        waitFor(() -> { synchronized (Store.LOCK) { return Store.first("quns", q -> Im.isMember(q, neo) && Im.isMember(q, bea) && Im.isMember(q, me)) != null; } });
    }

    /** The device's phone book: two people with a number each. */
    public static class PhoneBook extends ContentProvider {
        static final String[][] PEOPLE = { { "Ole", "139-0017-0013" }, { "Uma", "+86 138 0000 0001" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME });
                for (int i = 0; i < PEOPLE.length; i++) {
                    people.addRow(new Object[] { i, PEOPLE[i][0] });
                }
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
            phones.addRow(new Object[] { PEOPLE[Integer.parseInt(selection.replaceAll("\\D", ""))][1] });
            return phones;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneBookSyncShowsWhoIsOnTheAppAndOpensTheirPage() {
        String ole = account("13900170013", "Ole Ra");
        account("13900170014", "Pia Su");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContactorInviteFromListActivity sync = start(ContactorInviteFromListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactorInviteFromListActivity.class).putExtra("addfrom", "phonecontacts"));
        click(sync, R.id.bt_synchro_phonecontacts);
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) sync.findViewById(R.id.contactorInviteList);
        assertEquals(2, list.getAdapter().getCount());
        PhoneContactsData first = (PhoneContactsData) list.getAdapter().getItem(0);
        assertEquals("13800000001", first.getPnumber());
        assertEquals(0, first.getState());
        list.performItemClick(null, 1, 1);
        Intent page = nextStarted(sync);
        assertEquals(MyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ole, page.getStringExtra("uid").toUpperCase());
    }
}

