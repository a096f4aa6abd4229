package com.rd.yun2win.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.loginRegister.RegisterActivity;
import com.norletor.ui.loginRegister.RegisterVerifyActivity;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.bean.Quotation;
import com.rd.bean.QuotationProductLine;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.RequestCodes;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.CaptureActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.QuotationActivity;
import com.rd.yun2win.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Auth;
import stubserver.Store;

/**
 * Base of the quotation, order, payment and invoice tests: accounts made and logged in through the
 * app's screens, menus, dialogs, scanned codes, and the records the stand-in keeps.
 */
public abstract class PayAppTest extends AppTest {

    /** Logs in as the account with this phone, registering it through the register screens when new; returns its uid. */
    protected static String account(String phone, String name) {
        MainActivity.setFrist216();
        boolean known;
        synchronized (Store.LOCK) {
            known = Auth.findAccount(phone) != null;
        }
        Activity last;
        if (known) {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.et_login_account, phone);
            type(login, R.id.et_login_pwd, "pw" + phone);
            click(login, R.id.btn_login);
            last = login;
        } else {
            RegisterActivity reg = start(RegisterActivity.class);
            type(reg, R.id.et_name, name);
            type(reg, R.id.et_mobile_phone, phone);
            type(reg, R.id.et_pwd, "pw" + phone);
            ((CheckBox) reg.findViewById(R.id.protocol_cb)).setChecked(true);
            nextStarted(reg); // the terms the box opens: the newest start comes first, so they are not left under a later one
            click(reg, R.id.btn_register);
            RegisterVerifyActivity code = start(RegisterVerifyActivity.class, nextStarted(reg));
            synchronized (Store.LOCK) {
                type(code, R.id.et_company, String.valueOf(Store.get("codes", phone).get("code")));
            }
            click(code, R.id.btn_register);
            last = code;
        }
        assertEquals(MainActivity.class.getName(), nextStarted(last).getComponent().getClassName());
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Puts money in the account's wallet: nothing in the stand-in pays one in, so a test sets the balance (it runs in this JVM). */
    protected static void wallet(String phone, String amount) {
        synchronized (Store.LOCK) {
            Auth.findAccount(phone).put("wallet", new BigDecimal(amount));
        }
    }

    /**
     * A quotation of the seller (made through the app's quotation calls, as the edit screen saves
     * and sends it), which the buyer then opens and turns into a draft order; returns the order id.
     */
    protected static String orderFromQuotation(String seller, String buyer) throws Exception {
        account(seller, "卖方" + seller.substring(7));
        AppContext ac = AppContext.getAppContext();
        Quotation q = new Quotation();
        q.setId(UUID.randomUUID().toString());
        String[] v = {"丙方电器", "广州路3号", "赵六", "020-1111", "020-2222", "Q-" + seller, "C-" + buyer, "丁方商店", "深圳路4号", "钱七", "0755-3333"};
        q.setCName(v[0]); q.setCAddr(v[1]); q.setCContact(v[2]); q.setCTel(v[3]); q.setCFax(v[4]); q.setSN(v[5]); q.setCustomerNo(v[6]);
        q.setCPName(v[7]); q.setCPAddr(v[8]); q.setCPContact(v[9]); q.setCPTel(v[10]); q.setCurrencyType("人民币"); q.setTaxRate(0.13f);
        q.setQuotationDate("2027-01-05 00:00:00"); q.setValidUntil("2027-02-05 00:00:00");
        QuotationProductLine l = new QuotationProductLine();
        l.id = UUID.randomUUID().toString(); l.productId = "P-" + seller; l.productName = "碳粉"; l.unit = "盒";
        l.unitPrice = new BigDecimal("180"); l.price = l.unitPrice; l.discount = BigDecimal.ONE; l.quantity = new BigDecimal("2");
        l.amount = new BigDecimal("360"); l.total = l.amount;
        assertTrue(ApiQuotation.saveQuotaionInfo(ac, q) && ApiQuotation.saveQuotationProducts(ac, q.getId(), List.of(l))
                && ApiQuotation.sendQuotation(ac, q.getId(), "shop" + buyer + "@example.com"));
        String me = account(buyer, "买方" + buyer.substring(7));
        QuotationActivity view = start(QuotationActivity.class, new Intent(ac, QuotationActivity.class).putExtra("id", q.getId()));
        waitFor(() -> ((ListView) view.findViewById(R.id.listProducts)).getAdapter() != null);
        click(view, R.id.btnSend);
        answer("您确定要从当前报价单生成订单？", DialogInterface.BUTTON_POSITIVE);
        nextStarted(view);
        return field(stored("purchaseorders", "OpUserId", me).get(0), "id");
    }

    /** Picks the options-menu item with this title, as a finger on it would. */
    protected static void menu(Activity activity, String title) throws Exception {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                if (!item.invoke()) {
                    activity.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Clicks row n of a list. */
    protected static void item(AdapterView<?> list, int n) {
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        idle();
    }

    /** Waits for a view showing this text on the screen (buttons the screens make in code have no id) and clicks it. */
    protected static void clickText(Activity activity, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits until a toast with this text was shown (another may have followed it at once). */
    protected static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Waits for a dialog in front (not a progress dialog) and returns it. */
    protected static AlertDialog dialog() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog in front. */
    protected static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Waits for a message box saying this, and presses one of its buttons. */
    protected static void answer(String text, int which) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
        });
        press(which);
    }

    /** Hands the result the child screen finished with back to the screen that started it with request. */
    protected static void result(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Scans a picture of this QR code with the home screen's scan (its menu's 扫一扫); returns the screen the code opens. */
    protected static Intent scan(MainActivity home, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("code", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        home.startActivityForResult(new Intent(home, CaptureActivity.class).putExtra(CaptureActivity.INTENT_IMAGE_PATH, png.getPath()),
                RequestCodes.requestCode112);
        Intent scanning = nextStarted(home);
        CaptureActivity capture = start(CaptureActivity.class, scanning);
        waitFor(capture::isFinishing);
        result(home, scanning, capture);
        return nextStarted(home);
    }

    /** A view with this id in a list's rows, headers or footers. */
    protected static View inList(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " in the list");
    }

    /** The records of a collection that match a field. */
    protected static List<Map<String, Object>> stored(String collection, String key, Object value) {
        synchronized (Store.LOCK) {
            return Store.find(collection, r -> value.equals(r.get(key)));
        }
    }

    /** A field of a stored record as text. */
    protected static String field(Map<String, Object> record, String key) {
        synchronized (Store.LOCK) {
            return String.valueOf(record.get(key));
        }
    }
}
