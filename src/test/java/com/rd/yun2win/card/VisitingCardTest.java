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
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.widget.visitingCard.utils.CardCodeUtil;
import com.rd.yun2win.CaptureActivity;
import com.rd.widget.visitingCard.CompanyEditActivity;
import com.rd.widget.visitingCard.CreateCardActivty;
import com.rd.widget.visitingCard.MyCardListActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.law.LawAppTest;

import java.io.File;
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

    /** A copy made the way the system carries an intent between screens (extras are not shared objects). */
    static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    static Map<String, Object> storedCard(String name) {
        synchronized (Store.LOCK) {
            return Store.first("cards", k -> name.equals(k.get("cardName")));
        }
    }

    /** Creates a card through the list's add menu, the module chooser and the editor; returns its stored record. */
    static Map<String, Object> createCard(String name) throws Exception {
        MyCardListActivity list = start(MyCardListActivity.class, myCards());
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
        CompanyEditActivity company = start(CompanyEditActivity.class, parcelled(companyIntent));
        ViewGroup companies = (ViewGroup) company.findViewById(R.id.root);
        ViewGroup content = (ViewGroup) companies.findViewById(R.id.views_company_content);
        ((EditText) content.getChildAt(0).findViewById(R.id.card_input_value)).setText("星火贸易有限公司");
        ((EditText) content.getChildAt(1).findViewById(R.id.card_input_value)).setText("销售经理");
        sherlockMenu(company, "确定");
        shadowOf(create).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(company).getResultIntent());
        idle();
        sherlockMenu(create, "保存");
        waitFor(() -> "名片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        return storedCard(name);
    }

    @Test
    public void createAndListMyCard() throws Exception {
        String uid = guest();
        Map<String, Object> card = createCard("我的工作名片");
        assertEquals(uid, card.get("owner"));
        MyCardListActivity list = start(MyCardListActivity.class, myCards());
        ListView lv = (ListView) list.findViewById(R.id.lv_contact);
        assertTrue(shows(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "我的工作名片"));
    }

    /** The intent of the contacts tab's fixed row 我的名片. */
    static Intent myCards() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyCardListActivity.class);
        intent.putExtras(new android.os.Bundle());
        return intent;
    }

    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && String.valueOf(((android.widget.TextView) v).getText()).contains(text)) return true;
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) if (shows(a.getView(i, null, (ViewGroup) v), text)) return true;
            return false;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void showMyCardFromTheList() throws Exception {
        guest();
        createCard("展示名片");
        MyCardListActivity list = start(MyCardListActivity.class, myCards());
        ListView lv = (ListView) list.findViewById(R.id.lv_contact);
        android.view.View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        row.performClick();
        Intent show = nextStarted(list);
        assertEquals(CardShowActivity.class.getName(), show.getComponent().getClassName());
        CardShowActivity card = start(CardShowActivity.class, show);
        waitFor(() -> shows(card.findViewById(R.id.card_show_content), "星火贸易有限公司"));
    }

    @Test
    public void collectACardFromAScannedCode() throws Exception {
        String uid = guest();
        String id = (String) createCard("扫码名片").get("id");
        File png = File.createTempFile("card", ".png");
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "http://api.example/card?t=bc&id=" + id + "&name=scan", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        javax.imageio.ImageIO.write(img, "png", png);

        Intent scan = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CaptureActivity.class);
        scan.putExtra(CaptureActivity.INTENT_IMAGE_PATH, png.getPath());
        CaptureActivity capture = start(CaptureActivity.class, scan);
        waitFor(capture::isFinishing);
        String msg = shadowOf(capture).getResultIntent().getStringExtra("msg");
        MyCardListActivity host = start(MyCardListActivity.class);
        CardCodeUtil.reCodeAction(host, msg);
        Intent show = nextStarted(host);
        assertEquals(CardShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(id, show.getStringExtra("cardId"));
        waitFor(() -> {
            synchronized (Store.LOCK) {
                return String.valueOf(Store.get("users", uid).get("collectedcards")).contains(id.toUpperCase());
            }
        });
    }
}
