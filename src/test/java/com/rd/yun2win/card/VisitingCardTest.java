package com.rd.yun2win.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;


import com.rd.widget.calendarevent.Screens;
import com.rd.widget.visitingCard.CardModuleChooseActivity;
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.widget.visitingCard.utils.CardCodeUtil;
import com.rd.yun2win.CaptureActivity;
import com.rd.widget.visitingCard.CompanyEditActivity;
import com.rd.widget.visitingCard.CreateCardActivty;
import com.rd.widget.visitingCard.MyCardListActivity;
import com.rd.widget.visitingCard.ProductEditActivity;
import com.rd.widget.visitingCard.SendingActivity;
import com.rd.api.ApiVisitingCard;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.yun2win.R;
import com.rd.yun2win.law.LawAppTest;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Visiting cards: create and list my card, show it, collect a scanned card. */
@RunWith(RobolectricTestRunner.class)
public class VisitingCardTest extends LawAppTest {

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
        Screens.menu(list, "add");
        CreateCardActivty create = start(CreateCardActivty.class, nextStarted(list));
        Intent choose = nextStarted(create);
        assertEquals(CardModuleChooseActivity.class.getName(), choose.getComponent().getClassName());
        CardModuleChooseActivity chooser = start(CardModuleChooseActivity.class, choose);
        Screens.menu(chooser, "确定");
        shadowOf(create).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the theme picker shows first; a tap on the bar closes it
        Screens.menu(create, "保存");
        assertEquals(android.view.View.GONE, create.findViewById(R.id.themeRL).getVisibility());
        ViewGroup nameRoot = (ViewGroup) create.findViewById(R.id.cardnameRoot);
        ((EditText) nameRoot.findViewById(R.id.card_input_value)).setText(name);
        ViewGroup root = (ViewGroup) create.findViewById(R.id.root);
        ((EditText) ((ViewGroup) root.getChildAt(0)).findViewById(R.id.card_input_value)).setText("张三");
        Screens.menu(create, "保存");
        assertEquals("请输入公司职位！", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) root.getChildAt(1)).findViewById(R.id.value_tv).performClick();
        Intent companyIntent = nextStarted(create);
        CompanyEditActivity company = start(CompanyEditActivity.class, parcelled(companyIntent));
        ViewGroup companies = (ViewGroup) company.findViewById(R.id.root);
        ViewGroup content = (ViewGroup) companies.findViewById(R.id.views_company_content);
        ((EditText) content.getChildAt(0).findViewById(R.id.card_input_value)).setText("星火贸易有限公司");
        ((EditText) content.getChildAt(1).findViewById(R.id.card_input_value)).setText("销售经理");
        Screens.menu(company, "确定");
        shadowOf(create).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(company).getResultIntent());
        idle();
        Screens.menu(create, "保存");
        waitFor(() -> "名片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        return storedCard(name);
    }

    @Test
    public void createAndListMyCard() throws Exception {
        String uid = guest();
        Map<String, Object> card = createCard("我的工作名片");
        assertEquals(uid, card.get("owner"));
        // the card's company (module 公司信息_0) becomes the profile's company
        waitFor(() -> { synchronized (Store.LOCK) { return "星火贸易有限公司".equals(Store.get("users", uid).get("companyname")); } });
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
    public void anAnalysisRowOpensItsChart() throws Exception {
        guest();
        Map<String, Object> stored = createCard("分析名片");
        synchronized (Store.LOCK) {
            java.util.List<Object> data = stubserver.Json.list(stubserver.Json.obj(stored.get("content")).get("data"));
            data.add(stubserver.Json.map("module", "analyzeDataModule", "name", "案件分析", "language", "CH", "index", 99,
                    "item", java.util.List.of(stubserver.Json.map("id", "type", "title", "pie", "type", "", "value", "按案件类型", "action", ""))));
        }
        MyCardListActivity list = start(MyCardListActivity.class, myCards());
        row((ListView) list.findViewById(R.id.lv_contact), "分析名片").performClick();
        CardShowActivity card = start(CardShowActivity.class, nextStarted(list));
        waitFor(() -> shows(card.findViewById(R.id.card_show_content), "按案件类型"));
        ListView rows = (ListView) card.findViewById(R.id.card_show_content).findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).performClick();
        com.rd.bean.ChartItem chart = (com.rd.bean.ChartItem) nextStarted(card).getSerializableExtra("AnalysiItem");
        assertEquals("按案件类型", chart.name);
        assertEquals("pie", chart.chartType);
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

        // the card centre's scan button; the scanner reads the picture
        com.rd.widget.visitingCard.VisitingCardCenterActivity center = start(com.rd.widget.visitingCard.VisitingCardCenterActivity.class);
        click(center, R.id.ib_richScan);
        Intent scan = nextStarted(center);
        CaptureActivity capture = start(CaptureActivity.class, new Intent(scan).putExtra(CaptureActivity.INTENT_IMAGE_PATH, png.getPath()));
        // the first picture decoded in a JVM loads the graphics natives, which can take long on a busy machine
        for (int i = 0; i < 3 && !capture.isFinishing(); i++) {
            try {
                waitFor(capture::isFinishing);
            } catch (AssertionError slow) {
                // keep waiting
            }
        }
        assertTrue(capture.isFinishing());
        shadowOf(center).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent show = nextStarted(center);
        assertEquals(CardShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(id, show.getStringExtra("cardId"));
        waitFor(() -> {
            synchronized (Store.LOCK) {
                return String.valueOf(Store.get("users", uid).get("collectedcards")).contains(id.toUpperCase());
            }
        });
    }

    /** The phone's position, as its location provider reports it. */
    static void place(double lat, double lon) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String collected(String uid) {
        synchronized (Store.LOCK) {
            return String.valueOf(Store.get("users", uid).get("collectedcards"));
        }
    }

    private static String theirs;

    /** The card of another person (made once, through the app, by a second account). */
    static String theirCard() throws Exception {
        if (theirs == null) {
            account("13900000021", "王五");
            theirs = (String) createCard("王五的名片").get("id");
        }
        return theirs;
    }

    /** Logs in as a new account that scans the other person's card code. */
    static String collectTheirCard(String phone) throws Exception {
        String card = theirCard();
        String uid = account(phone, "赵六");
        CardCodeUtil.reCodeAction(start(MyCardListActivity.class, myCards()), ApiVisitingCard.getCardUrlLocal(card));
        waitFor(() -> collected(uid).contains(card));
        return uid;
    }

    @Test
    public void exchangeCardsNearby() throws Exception {
        String card = theirCard();
        String them = account("13900000021", "王五");
        // the send animation repeats without end: frames come only as the clock moves, as on a phone
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        place(31.2304, 121.4737);
        SendingActivity other = start(SendingActivity.class);
        waitFor(() -> shows(other.findViewById(R.id.cardMyNameTV), "王五的名片"));
        other.findViewById(R.id.cardSendingRLView).performClick();
        waitFor(() -> stored("cardexchanges", them + "|") != null);
        other.onBackPressed();

        String uid = account("13900000022", "孙七");
        SendingActivity mine = start(SendingActivity.class);
        // no card yet: a dialog asks for the name and company that make one
        saveCard(cardDialog(), "孙七", "星火贸易有限公司");
        waitFor(() -> shows(mine.findViewById(R.id.cardMyNameTV), "名片1"));
        mine.findViewById(R.id.cardSendingRLView).performClick();
        waitFor(() -> "收到1张名片".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected(uid).contains(card));
        // when the receive animation ends, the first card received opens
        Intent show = nextStarted(mine);
        assertEquals(CardShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(card, show.getStringExtra("cardId"));
        mine.onBackPressed();
    }

    @Test
    public void aCardWithoutCompanyIsAskedForAgain() throws Exception {
        account("13900000025", "周八");
        SendingActivity mine = start(SendingActivity.class);
        saveCard(cardDialog(), "周八", "");
        waitFor(() -> "请输入公司名".equals(ShadowToast.getTextOfLatestToast()));
        // the dialog comes back with what was typed, so the card can still be made
        android.app.AlertDialog again = cardDialog();
        assertTrue(again.isShowing());
        assertEquals("周八", ((EditText) again.findViewById(R.id.cardName)).getText().toString());
        saveCard(again, "周八", "星火贸易有限公司");
        waitFor(() -> shows(mine.findViewById(R.id.cardMyNameTV), "名片1"));
        mine.onBackPressed();
    }

    @Test
    public void aProductKeepsItsPicturesWhenEditedAgain() throws Exception {
        guest();
        ModuleConfig product = new ModuleConfig();
        product.module = "attributeModule";
        ModuleItemEntry pictures = new ModuleItemEntry();
        pictures.type = "PRODUCT_PIC";
        pictures.value = "p1.jpg,p2.jpg,";
        product.items.add(pictures);
        java.util.ArrayList<ModuleConfig> items = new java.util.ArrayList<>();
        items.add(product);
        ProductEditActivity edit = start(ProductEditActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductEditActivity.class)
                .putExtra("items", items).putExtra("cardid", "card-1"));
        Screens.menu(edit, "确定");
        ModuleConfig back = (ModuleConfig) ((java.util.List<?>) shadowOf(edit).getResultIntent().getSerializableExtra("items")).get(0);
        String kept = null;
        for (ModuleItemEntry e : back.items) {
            if (e != null && "PRODUCT_PIC".equals(e.type)) kept = e.value;
        }
        assertEquals("p1.jpg,p2.jpg,", kept);
    }

    @Test
    public void aProductPictureThatDoesNotDecodeIsUploadedAsItIs() throws Exception {
        guest();
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // a phone decodes no picture from other bytes
        org.robolectric.Robolectric.setupContentProvider(com.rd.yun2win.ActivityLauncher.MediaStoreStandIn.class,
                android.provider.MediaStore.AUTHORITY); // the phone's media store, which a camera request goes through
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the card the camera writes to
        ProductEditActivity edit = start(ProductEditActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductEditActivity.class)
                .putExtra("cardid", "card-1"));
        click(edit, R.id.card_module_item_add_value_pic);
        shadowOf((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_image_obtain)).performItemClick(0); // 相机
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.write(photo.toPath(), "not a picture".getBytes());
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> {
            synchronized (Store.LOCK) {
                return Store.first("storage", f -> photo.getName().equals(f.get("name"))) != null;
            }
        });
    }

    @Test
    public void myQrCodeCarriesMyCard() throws Exception {
        String uid = guest();
        createCard("二维码名片");
        // with several cards, the code carries the default one: the stand-in marks the first made
        String id;
        synchronized (Store.LOCK) {
            id = (String) Store.first("cards", k -> uid.equals(k.get("owner"))).get("id");
        }
        com.rd.widget.visitingCard.VisitingCardCenterActivity center = start(com.rd.widget.visitingCard.VisitingCardCenterActivity.class);
        waitFor(() -> field(center, "currentCard") != null);
        click(center, R.id.ib_QRcode);
        android.app.Activity qr = start(com.rd.widget.visitingCard.MyVisitCardTwoCodeActivity.class, nextStarted(center));
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) qr.findViewById(R.id.two_isNewlottery_iv).getBackground()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(ApiVisitingCard.getCardUrlLocal(id), text);
    }

    @Test
    public void receivedListShowsACollectedCard() throws Exception {
        collectTheirCard("13900000023");
        com.rd.widget.visitingCard.CardListActivity list = start(com.rd.widget.visitingCard.CardListActivity.class);
        waitFor(() -> shows(list.findViewById(R.id.card_list_content), "张三"));
    }

    @Test
    public void groupACollectedCard() throws Exception {
        collectTheirCard("13900000024");
        com.rd.widget.visitingCard.CardListActivity list = start(com.rd.widget.visitingCard.CardListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        Screens.menu(list, "分组");
        com.rd.widget.visitingCard.GroupCardActivity groups = start(com.rd.widget.visitingCard.GroupCardActivity.class, nextStarted(list));
        Screens.menu(groups, "add");
        com.rd.widget.contactor.GroupNameActivity name = start(com.rd.widget.contactor.GroupNameActivity.class, nextStarted(groups));
        Screens.menu(name, "保存");
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.groupNameEditor, "客户");
        Screens.menu(name, "保存");
        waitFor(name::isFinishing);
        // long press a card, classify it into the new group
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        click(list, R.id.tv_receive_card_class);
        android.app.AlertDialog choose = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        groups = start(com.rd.widget.visitingCard.GroupCardActivity.class);
        ListView gl = (ListView) groups.findViewById(R.id.lv_group);
        gl.getAdapter().getView(0, null, gl).performClick();
        android.app.Activity members = start(com.rd.widget.visitingCard.GroupCardMemberActivity.class, nextStarted(groups));
        waitFor(() -> shows(members.findViewById(R.id.lv_contact), "张三"));
    }

    @Test
    public void cancellingTheCategoryChoiceEndsTheSelection() throws Exception {
        collectTheirCard("13900000025");
        com.rd.widget.visitingCard.CardListActivity list = start(com.rd.widget.visitingCard.CardListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.ll_receive_card_deal).getVisibility());
        click(list, R.id.tv_receive_card_class);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // back to the plain list: the delete/classify bar goes with the selection
        assertEquals(android.view.View.GONE, list.findViewById(R.id.ll_receive_card_deal).getVisibility());
        // a long press starts a new selection
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.ll_receive_card_deal).getVisibility());
    }

    /** The dialog SendingActivity opens for an account without a card, asking for the name and company that make one. */
    static android.app.AlertDialog cardDialog() {
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardName) != null);
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the card dialog in and presses its save button. */
    static void saveCard(android.app.AlertDialog dialog, String name, String company) {
        ((EditText) dialog.findViewById(R.id.cardName)).setText(name);
        ((EditText) dialog.findViewById(R.id.cardCompany)).setText(company);
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** The row of a list that shows this text. */
    static android.view.View row(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            if (shows(row, text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void editAndDeleteMyCard() throws Exception {
        guest();
        String id = (String) createCard("待改名片").get("id");
        MyCardListActivity list = start(MyCardListActivity.class, myCards());
        android.view.View row = row((ListView) list.findViewById(R.id.lv_contact), "待改名片");
        row.performLongClick();
        row.findViewById(R.id.bt_mycard_modify).performClick();
        CreateCardActivty edit = start(CreateCardActivty.class, parcelled(nextStarted(list)));
        // the local copy is drawn, then the server's copy, which is stored with its time
        waitFor(() -> {
            try {
                com.rd.bean.VisitingCardModule m = com.rd.bean.VisitingCardModule.loadById(com.rd.base.AppContext.getAppContext(), id);
                return m != null && m.time != null;
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("待改名片", ((EditText) edit.findViewById(R.id.cardnameRoot).findViewById(R.id.card_input_value)).getText().toString());
        ((EditText) edit.findViewById(R.id.cardnameRoot).findViewById(R.id.card_input_value)).setText("改好的名片");
        Screens.menu(edit, "保存"); // the first tap closes the theme picker
        Screens.menu(edit, "保存");
        waitFor(edit::isFinishing);
        assertEquals("改好的名片", stored("cards", id).get("cardName"));

        list = start(MyCardListActivity.class, myCards());
        row = row((ListView) list.findViewById(R.id.lv_contact), "改好的名片");
        row.performLongClick();
        row.findViewById(R.id.bt_mycard_delete).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, stored("cards", id));
    }
}
