package com.rd.yun2win.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.yun2win.CounterPartySearchActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.ProductsSelectActivity;
import com.rd.yun2win.PurchaseOrderActivity;
import com.rd.yun2win.QuotationActivity;
import com.rd.yun2win.QuotationEditActivity;
import com.rd.yun2win.QuotationProductEditActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A quotation made, opened from its code, edited, sent, and turned into an order by the customer. */
@RunWith(RobolectricTestRunner.class)
public class QuotationTest extends PayAppTest {

    @Test
    public void quotationIsEditedSentAndOrderedFromItsCode() throws Exception {
        String seller = account("13911190001", "报价甲");
        QuotationEditActivity draft = start(QuotationEditActivity.class);
        assertEquals("新建报价单", draft.getTitle().toString());
        String[][] fields = {{"edtOurComName", "甲方贸易"}, {"edtOurComAddr", "上海路1号"}, {"edtOurComContact", "张三"},
                {"edtOurComTel", "021-1234"}, {"edtOurComFax", "021-5678"}, {"edtQuotSN", "Q-001"}, {"edtCustNo", "C-9"},
                {"edtComName", "乙方工厂"}, {"edtComAddr", "北京路2号"}, {"edtContacts", "李四"}, {"edtTel", "010-4321"}};
        for (String[] f : fields) {
            type(draft, draft.getResources().getIdentifier(f[0], "id", draft.getPackageName()), f[1]);
        }
        // the customer picked by a search of the counterparties
        click(draft, R.id.imbtnSearchCompany);
        Intent searching = nextStarted(draft);
        CounterPartySearchActivity search = start(CounterPartySearchActivity.class, searching);
        type(search, R.id.cps_edt_key, "体验");
        click(search, R.id.cps_btn_search);
        ListView found = (ListView) search.findViewById(R.id.cps_lv_result);
        waitFor(() -> found.getCount() > 0 && found.getItemAtPosition(0) != null);
        item(found, 0);
        result(draft, searching, search);
        assertEquals("体验公司", text(draft, R.id.edtComName));
        type(draft, R.id.edtComAddr, "北京路2号");
        type(draft, R.id.edtTel, "010-4321");
        click(draft, R.id.btnSend);
        toast("报价单中没有报价产品，请添加产品后再发送！");

        // a product of the catalogue, made on the product screen
        ListView lines = (ListView) draft.findViewById(R.id.lvProducts);
        inList(lines, R.id.imbAddProduct).performClick();
        Intent pick = nextStarted(draft);
        ProductsSelectActivity select = start(ProductsSelectActivity.class, pick);
        toast("产品目录中还没有产品！");
        menu(select, "新增产品");
        ((TextView) dialog().findViewById(R.id.pe_edt_name)).setText("A4打印纸");
        ((TextView) dialog().findViewById(R.id.pe_edt_price)).setText("25");
        press(DialogInterface.BUTTON_POSITIVE);
        ListView catalogue = (ListView) select.findViewById(R.id.ps_lv_products);
        waitFor(() -> catalogue.getCount() > 0 && "A4打印纸  ￥25.00".equals(catalogue.getItemAtPosition(0)));
        catalogue.setItemChecked(0, true);
        menu(select, "确定");
        result(draft, pick, select);
        // the line joins the list's data on a worker thread; the total follows when the screen takes the result
        waitFor(() -> "25.00".equals(((TextView) inList(lines, R.id.txtTotal)).getText().toString()));
        assertEquals(3, lines.getAdapter().getCount());
        click(draft, R.id.btnSend);
        toast("保存成功。");
        Map<String, Object> q = stored("quotations", "OpUserId", seller).get(0);
        String id = field(q, "id");

        // opened from its code, edited and sent
        MainActivity home = start(MainActivity.class);
        QuotationActivity view = start(QuotationActivity.class, scan(home, "http://app.example/code?t=q&id=" + id));
        waitFor(() -> "[未发送]报价单详情".equals(String.valueOf(view.getTitle())));
        waitFor(() -> ((ListView) view.findViewById(R.id.listProducts)).getAdapter() != null);
        menu(view, "编辑");
        Intent editing = nextStarted(view);
        QuotationEditActivity edit = start(QuotationEditActivity.class, editing);
        type(edit, R.id.edtContacts, "王五");
        ListView editLines = (ListView) edit.findViewById(R.id.lvProducts);
        item(editLines, 1);
        dialog().findViewById(R.id.trEditProduct).performClick();
        Intent lineIntent = nextStarted(edit);
        QuotationProductEditActivity line = start(QuotationProductEditActivity.class, lineIntent);
        type(line, R.id.act_quotation_edt_count, "4");
        menu(line, "确定");
        result(edit, lineIntent, line);
        assertEquals("100.00", ((TextView) inList(editLines, R.id.txtTotal)).getText().toString());
        click(edit, R.id.btnSend);
        ((TextView) dialog().findViewById(R.id.edtSendToMail)).setText("buyer@factory.example");
        press(DialogInterface.BUTTON_POSITIVE);
        answer("该报价单将会发送到对方邮箱", DialogInterface.BUTTON_POSITIVE);
        result(view, editing, edit);
        waitFor(() -> "[已发送]报价单详情".equals(String.valueOf(view.getTitle())));
        assertEquals("buyer@factory.example", ((TextView) view.findViewById(R.id.txtToMail)).getText().toString());
        assertEquals("buyer@factory.example", field(q, "ToMail"));
        assertEquals("王五", field(q, "CPContact"));
        assertEquals("4", field(stored("quotationlines", "quotaionId", id).get(0), "quantity"));

        // the customer scans the same code and makes a purchase order of it
        String buyer = account("13911190002", "采购乙");
        MainActivity buyerHome = start(MainActivity.class);
        QuotationActivity received = start(QuotationActivity.class, scan(buyerHome, "http://app.example/code?t=q&id=" + id));
        waitFor(() -> "[已接收]报价单详情".equals(String.valueOf(received.getTitle())));
        waitFor(() -> ((ListView) received.findViewById(R.id.listProducts)).getAdapter() != null);
        click(received, R.id.btnSend);
        answer("您确定要从当前报价单生成订单？", DialogInterface.BUTTON_POSITIVE);
        assertEquals(PurchaseOrderActivity.class.getName(), nextStarted(received).getComponent().getClassName());
        Map<String, Object> order = stored("purchaseorders", "OpUserId", buyer).get(0);
        assertEquals(id, field(order, "QuotationId"));
        assertEquals("起草中", field(order, "Status"));
        assertEquals("甲方贸易", field(order, "SupplierName"));
        assertEquals(field(order, "id"), field(q, "PurchaseOrderId"));
        assertEquals("100", field(stored("purchaseorderlines", "purchaseOrderId", field(order, "id")).get(0), "amount"));
    }

    @Test
    public void aLineWithoutDiscountIsShownWhole() throws Exception {
        com.rd.bean.QuotationProductLine given = new com.rd.bean.QuotationProductLine();
        given.name = "A4打印纸";
        given.unitPrice = new java.math.BigDecimal("1200");
        given.quantity = new java.math.BigDecimal("2");
        given.total = new java.math.BigDecimal("2400");
        given.remark = "加急";
        QuotationProductEditActivity line = start(QuotationProductEditActivity.class, new Intent().putExtra("quotationProduct", given));
        assertEquals("1,200.00", text(line, R.id.act_quotation_edt_unit_price));
        assertEquals("2,400.00", text(line, R.id.act_quotation_txt_total));
        assertEquals("加急", text(line, R.id.edit_product_edt_remark));
        // the discount field, shown as 0.00, can be passed through
        line.findViewById(R.id.act_quotation_edt_discount).requestFocus();
        line.findViewById(R.id.act_quotation_edt_count).requestFocus();
        assertEquals("0.00", text(line, R.id.act_quotation_edt_discount));
    }

    /** The line editor on a line at its full price (discount 1) without a total, with this price and quantity (null for none). */
    static QuotationProductEditActivity editWhole(java.math.BigDecimal unitPrice, java.math.BigDecimal quantity) {
        com.rd.bean.QuotationProductLine given = new com.rd.bean.QuotationProductLine();
        given.name = "A4打印纸";
        given.unitPrice = unitPrice;
        given.quantity = quantity;
        given.discount = java.math.BigDecimal.ONE;
        return start(QuotationProductEditActivity.class, new Intent().putExtra("quotationProduct", given));
    }

    @Test
    public void aLineWithoutPriceOrTotalCanBeLeft() throws Exception {
        // no unit price: leaving its field shows the 0.00 it was filled with
        QuotationProductEditActivity line = editWhole(null, new java.math.BigDecimal("2"));
        line.findViewById(R.id.act_quotation_edt_unit_price).requestFocus();
        line.findViewById(R.id.act_quotation_edt_count).requestFocus();
        assertEquals("0.00", text(line, R.id.act_quotation_edt_unit_price));
        // no quantity and no total: leaving the count field shows the 0.00 it was filled with and keeps the total
        QuotationProductEditActivity zero = editWhole(new java.math.BigDecimal("25"), null);
        zero.findViewById(R.id.act_quotation_edt_unit_price).requestFocus();
        assertEquals("0.00", text(zero, R.id.act_quotation_edt_count));
        assertEquals("0.00", text(zero, R.id.act_quotation_txt_total));
    }

    @Test
    public void savedOnTheWayOutTheQuotationCloses() throws Exception {
        account("13911190003", "报价丙");
        QuotationEditActivity draft = start(QuotationEditActivity.class);
        type(draft, R.id.edtQuotSN, "Q-007");
        draft.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer("是否保存后返回？", DialogInterface.BUTTON_POSITIVE);
        answer("保存CSV格式报价单成功。", DialogInterface.BUTTON_POSITIVE);
        assertTrue(draft.isFinishing());
        assertTrue(shadowOf(draft).getResultIntent().getBooleanExtra("isRefresh", false));
        assertEquals("Q-007", field(stored("quotations", "SN", "Q-007").get(0), "SN"));
    }
}
