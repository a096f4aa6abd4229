package com.rd.yun2win.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;

import com.rd.widget.visitingCard.CardModuleChooseActivity;
import com.rd.widget.visitingCard.CompanyEditActivity;
import com.rd.widget.visitingCard.CreateCardActivty;
import com.rd.widget.visitingCard.MyCardListActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.law.LawAppTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 1.21: visiting cards: create and list my card, show it, collect a scanned card. */
@RunWith(RobolectricTestRunner.class)
public class VisitingCardTest extends LawAppTest {

    static void sherlockMenu(Activity activity, String title) throws Exception {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                activity.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != 0 ? " HIDDEN" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static Map<String, Object> storedCard(String name) {
        synchronized (Store.LOCK) {
            return Store.first("cards", k -> name.equals(k.get("cardName")));
        }
    }

    /** Creates a card through the list's add menu, the module chooser and the editor; returns its stored record. */
    static Map<String, Object> createCard(String name) throws Exception {
        MyCardListActivity list = start(MyCardListActivity.class);
        sherlockMenu(list, "add");
        CreateCardActivty create = start(CreateCardActivty.class, nextStarted(list));
        Intent choose = nextStarted(create);
        assertEquals(CardModuleChooseActivity.class.getName(), choose.getComponent().getClassName());
        CardModuleChooseActivity chooser = start(CardModuleChooseActivity.class, choose);
        sherlockMenu(chooser, "确定");
        shadowOf(create).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the theme picker shows first; a tap on the bar closes it
        sherlockMenu(create, "保存");
        assertEquals(android.view.View.GONE, create.findViewById(R.id.themeRL).getVisibility());
        ViewGroup nameRoot = (ViewGroup) create.findViewById(R.id.cardnameRoot);
        ((EditText) nameRoot.findViewById(R.id.card_input_value)).setText(name);
        ViewGroup root = (ViewGroup) create.findViewById(R.id.root);
        ((EditText) ((ViewGroup) root.getChildAt(0)).findViewById(R.id.card_input_value)).setText("张三");
        sherlockMenu(create, "保存");
        assertEquals("请输入公司职位！", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) root.getChildAt(1)).findViewById(R.id.value_tv).performClick();
        Intent companyIntent = nextStarted(create);
        CompanyEditActivity company = start(CompanyEditActivity.class, companyIntent);
        ViewGroup companies = (ViewGroup) company.findViewById(R.id.root);
        ViewGroup content = (ViewGroup) companies.findViewById(R.id.views_company_content);
        ((EditText) content.getChildAt(0).findViewById(R.id.card_input_value)).setText("星火贸易有限公司");
        ((EditText) content.getChildAt(1).findViewById(R.id.card_input_value)).setText("销售经理");
        sherlockMenu(company, "确定");
        shadowOf(create).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(company).getResultIntent());
        idle();
        sherlockMenu(create, "保存");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + create.findViewById(R.id.themeRL).getVisibility());
        waitFor(() -> storedCard(name) != null);
        return storedCard(name);
    }

    @Test
    public void createAndListMyCard() throws Exception {
        String uid = guest();
        Map<String, Object> card = createCard("我的工作名片");
        assertEquals(uid, card.get("owner"));
        MyCardListActivity list = start(MyCardListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_contact);
        assertTrue(lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
    }
}
