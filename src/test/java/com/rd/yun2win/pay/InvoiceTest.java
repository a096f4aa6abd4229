package com.rd.yun2win.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.bean.Invoice;
import com.rd.yun2win.AddressListActivity;
import com.rd.yun2win.AddressOperateActivity;
import com.rd.yun2win.InvoiceDetailActivity;
import com.rd.yun2win.InvoiceListActivity;
import com.rd.yun2win.InvoiceRequestActivity;
import com.rd.yun2win.InvoiceTemplateListActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An invoice for what was paid, with a new delivery address and title template; sent, cancelled and deleted. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends PayAppTest {

    /** A new account that paid price for goods from its wallet; returns its id. */
    static String paid(String phone, String name, String wallet, String goods, String price) throws Exception {
        String me = account(phone, name);
        wallet(phone, wallet);
        AppContext ac = AppContext.getAppContext();
        ApiClient.Wallet_pay(ac, ApiClient.generateOrder4Pay(ac, "", "other", goods, "钱包", price).Id);
        return me;
    }

    @Test
    public void invoiceIsRequestedForWhatWasPaidThenCancelledAndDeleted() throws Exception {
        String me = paid("13911190041", "发票戊", "100", "升级为银卡会员", "30");

        InvoiceListActivity list = start(InvoiceListActivity.class);
        toast("没有发票记录！");
        menu(list, "索取发票");
        Intent asking = nextStarted(list);
        InvoiceRequestActivity request = start(InvoiceRequestActivity.class, asking);
        waitFor(() -> "￥30.00".equals(text(request, R.id.txtTotalMoney)));

        // a delivery address, made on the address list and picked there
        click(request, R.id.btnSelectAddress);
        Intent pickAddress = nextStarted(request);
        AddressListActivity addresses = start(AddressListActivity.class, pickAddress);
        toast("您还没有收货地址！");
        menu(addresses, "新增地址");
        Intent adding = nextStarted(addresses);
        AddressOperateActivity address = start(AddressOperateActivity.class, adding);
        click(address, R.id.addr_btn_save);
        assertEquals("请填写收件人！", String.valueOf(((TextView) address.findViewById(R.id.addr_edt_name)).getError()));
        type(address, R.id.addr_edt_name, "孙八");
        type(address, R.id.addr_edt_phone, "13800000000");
        type(address, R.id.addr_edt_zipcode, "200000");
        type(address, R.id.addr_edt_address, "上海市南京路5号");
        click(address, R.id.addr_btn_save);
        toast("收货地址已保存！");
        result(addresses, adding, address);
        ((CheckBox) inList((ListView) addresses.findViewById(R.id.listView_addressmanage), R.id.checkbox)).setChecked(true);
        result(request, pickAddress, addresses);
        assertEquals("上海市南京路5号", text(request, R.id.txtDetail));

        // a title template, made on the template list and picked there
        click(request, R.id.txtSelectTemplate);
        Intent pickTitle = nextStarted(request);
        InvoiceTemplateListActivity titles = start(InvoiceTemplateListActivity.class, pickTitle);
        menu(titles, "新增模板");
        ((TextView) dialog().findViewById(R.id.itl_edt_title)).setText("丁方商店");
        ((RadioButton) dialog().findViewById(R.id.itl_rd_company)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        toast("发票模板已保存！");
        item((ListView) titles.findViewById(R.id.itl_lv_templates), 0);
        result(request, pickTitle, titles);
        assertEquals("丁方商店", text(request, R.id.edtHead));

        // more than was paid is refused; the rest is saved and sent
        type(request, R.id.edtMoney, "40");
        click(request, R.id.btnSave);
        assertEquals("发票索取金额不能大于可索取金额！", String.valueOf(((TextView) request.findViewById(R.id.edtMoney)).getError()));
        type(request, R.id.edtMoney, "30");
        click(request, R.id.btnSave);
        answer("发票已保存成功，是否现在发送？", DialogInterface.BUTTON_POSITIVE);
        toast("发票发送成功！");
        result(list, asking, request);
        Map<String, Object> invoice = stored("invoices", "owner", me).get(0);
        assertEquals("申请邮寄", field(invoice, "State"));
        assertEquals("上海市南京路5号", field(invoice, "AddressContent"));
        assertEquals("企业", field(invoice, "Type"));

        // cancelled, seen in its details, then deleted
        ListView rows = (ListView) list.findViewById(R.id.lvInvoice);
        inList(rows, R.id.btnCancel).performClick();
        answer("您确定要取消该发票？", DialogInterface.BUTTON_POSITIVE);
        toast("已取消发票邮寄申请！");
        assertEquals("草稿", field(invoice, "State"));
        inList(rows, R.id.btnDetail).performClick();
        InvoiceDetailActivity detail = start(InvoiceDetailActivity.class, nextStarted(list));
        assertEquals("草稿", text(detail, R.id.invd_txt_state));
        assertEquals("孙八", text(detail, R.id.invd_txt_name));
        inList(rows, R.id.ibutOperate).performClick();
        item(dialog().getListView(), 1);
        answer("您确定要删除该发票？", DialogInterface.BUTTON_POSITIVE);
        toast("发票删除成功！");
        assertTrue(stored("invoices", "owner", me).isEmpty());
    }

    @Test
    public void aDraftOfAThousandOrMoreIsSavedAgainAsItIs() throws Exception {
        String me = paid("13911190042", "发票己", "2000", "升级为金卡会员", "1500");
        com.rd.api.ApiPersonalCenter.Invoice_store(AppContext.getAppContext(), null, new java.math.BigDecimal("1500"), "孙八", "13800000000",
                "上海市南京路5号", "200000", "丁方商店", "快递", "工作日", "草稿", "企业", "增值税普通发票");

        InvoiceListActivity list = start(InvoiceListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvInvoice);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        inList(rows, R.id.btnDetail).performClick();
        InvoiceDetailActivity detail = start(InvoiceDetailActivity.class, nextStarted(list));
        menu(detail, "编辑");
        InvoiceRequestActivity edit = start(InvoiceRequestActivity.class, nextStarted(detail));
        waitFor(() -> "￥1500.00".equals(text(edit, R.id.txtTotalMoney)));
        assertEquals("1,500.00", text(edit, R.id.edtMoney));
        click(edit, R.id.btnSave);
        answer("发票已保存成功，是否现在发送？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1500.00", field(stored("invoices", "owner", me).get(0), "Money"));
    }

    @Test
    public void aDeleteSkipsNoInvoiceOfTheNextPage() throws Exception {
        account("13911190044", "发票辛");
        for (int n = 0; n <= 20; n++) {
            com.rd.api.ApiPersonalCenter.Invoice_store(AppContext.getAppContext(), null, java.math.BigDecimal.ONE, "孙八", "13800000000",
                    "上海市南京路5号", "200000", "抬头" + n, "快递", "工作日", "草稿", "企业", "增值税普通发票");
        }

        // the newest 20 are the first page; one of them is deleted, then the next page is asked for
        InvoiceListActivity list = start(InvoiceListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvInvoice);
        waitFor(() -> rows.getAdapter() != null);
        inList(rows, R.id.ibutOperate).performClick();
        item(dialog().getListView(), 1);
        answer("您确定要删除该发票？", DialogInterface.BUTTON_POSITIVE);
        toast("发票删除成功！");
        inList(rows, R.id.moreBtn).performClick();
        waitFor(() -> rows.getFooterViewsCount() == 0);
        assertEquals("抬头0", ((Invoice) rows.getItemAtPosition(rows.getCount() - 1)).getTitle());
    }

    @Test
    public void theWholeTotalWithTenthsIsSavedAsEntered() throws Exception {
        String me = paid("13911190043", "发票庚", "100", "升级为银卡会员", "30.2");

        Invoice given = new Invoice();
        given.setTitle("丁方商店");
        given.setName("孙八");
        given.setPhone("13800000000");
        given.setZipCode("200000");
        given.setAddressContent("上海市南京路5号");
        InvoiceRequestActivity request = start(InvoiceRequestActivity.class, new Intent().putExtra("invoice", given));
        waitFor(() -> "￥30.20".equals(text(request, R.id.txtTotalMoney)));
        type(request, R.id.edtMoney, "30.2");
        click(request, R.id.btnSave);
        answer("发票已保存成功，是否现在发送？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("30.2", field(stored("invoices", "owner", me).get(0), "Money"));
    }
}
