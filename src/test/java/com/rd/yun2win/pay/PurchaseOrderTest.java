package com.rd.yun2win.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.bean.PurchaseOrder;
import com.rd.yun2win.ContractQaActivity;
import com.rd.yun2win.PurchaseOrderActivity;
import com.rd.yun2win.PurchaseOrderListActivity;
import com.rd.yun2win.PurchaseOrderProductEditActivity;
import com.rd.yun2win.PurchaseOrderTemplateListActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.TemplateIntroduceActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The buyer's order placed from the list, accepted by the supplier, made into a contract; deleting follows the status. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest extends PayAppTest {

    /** The list of one tab: the layout's own list for "mine", the one made in code for the orders received. */
    static ListView tab(PurchaseOrderListActivity list, boolean mine) {
        return mine ? (ListView) list.findViewById(R.id.lv_po) : (ListView) ((ViewGroup) list.findViewById(R.id.ln_lv_wrapper)).getChildAt(0);
    }

    /** The order list of the logged-in user, on the tab of orders it made (true) or received (false), loaded. */
    static PurchaseOrderListActivity orders(boolean mine) {
        PurchaseOrderListActivity list = start(PurchaseOrderListActivity.class);
        if (mine) {
            click(list, R.id.rdb_tab_of_me);
        }
        ListView lv = tab(list, mine);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0 && lv.getItemAtPosition(0) instanceof PurchaseOrder);
        return list;
    }

    @Test
    public void orderIsPlacedAcceptedAndMadeIntoAContract() throws Exception {
        String id = orderFromQuotation("13911190011", "13911190012");
        Map<String, Object> order = stored("purchaseorders", "id", id).get(0);

        // the buyer opens it from "my orders", sets a quantity and places it
        PurchaseOrderListActivity mine = orders(true);
        ListView lv = (ListView) mine.findViewById(R.id.lv_po);
        item(lv, 0);
        PurchaseOrderActivity po = start(PurchaseOrderActivity.class, org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity());
        Button action = (Button) po.findViewById(R.id.btnPurchaseOrderAction);
        waitFor(() -> "下单".equals(action.getText().toString()) && ((ListView) po.findViewById(R.id.listSelectedProducts)).getCount() == 3);
        item((ListView) po.findViewById(R.id.listSelectedProducts), 1);
        item(dialog().getListView(), 1);
        Intent editLine = nextStarted(po);
        PurchaseOrderProductEditActivity line = start(PurchaseOrderProductEditActivity.class, editLine);
        type(line, R.id.pope_edt_quantity, "0");
        menu(line, "确定");
        assertEquals("数量不能小于等于0", String.valueOf(((TextView) line.findViewById(R.id.pope_edt_quantity)).getError()));
        type(line, R.id.pope_edt_quantity, "3");
        menu(line, "确定");
        result(po, editLine, line);
        click(po, R.id.btnPurchaseOrderAction);
        answer("确认下订单?", DialogInterface.BUTTON_POSITIVE);
        toast("下单成功！");
        assertEquals("待受理", field(order, "Status"));
        assertEquals("3", field(stored("purchaseorderlines", "purchaseOrderId", id).get(0), "quantity"));

        // the supplier sees it among the orders to its company, accepts it and makes the contract
        account("13911190011", null);
        PurchaseOrderListActivity received = orders(false);
        item(tab(received, false), 0);
        PurchaseOrderActivity supplier = start(PurchaseOrderActivity.class, org.robolectric.Shadows.shadowOf(received).getNextStartedActivity());
        Button accept = (Button) supplier.findViewById(R.id.btnPurchaseOrderAction);
        waitFor(() -> "确认订单".equals(accept.getText().toString()) && ((ListView) supplier.findViewById(R.id.listSelectedProducts)).getCount() == 3);
        click(supplier, R.id.btnPurchaseOrderAction);
        toast("操作完成！");
        assertEquals("已受理", field(order, "Status"));
        assertEquals("创建合同", accept.getText().toString());
        click(supplier, R.id.btnPurchaseOrderAction);
        PurchaseOrderTemplateListActivity templates = start(PurchaseOrderTemplateListActivity.class, nextStarted(supplier));
        ListView tl = (ListView) templates.findViewById(R.id.potl_lv_templates);
        waitFor(() -> tl.getAdapter() != null && tl.getCount() > 0);
        assertEquals("商品买卖合同", tl.getItemAtPosition(0));
        item(tl, 0);
        Intent intro = nextStarted(templates);
        TemplateIntroduceActivity template = start(TemplateIntroduceActivity.class, intro);
        waitFor(() -> template.findViewById(R.id.smartQuestion) != null);
        click(template, R.id.smartQuestion);
        assertEquals(ContractQaActivity.class.getName(), nextStarted(template).getComponent().getClassName());
        String contract = intro.getStringExtra("contractId");
        assertEquals(contract.toUpperCase(), field(order, "ContractId"));
        synchronized (Store.LOCK) {
            Map<String, Object> k = Store.get("contracts", contract);
            assertEquals("丁方商店", ((Map<?, ?>) ((Map<?, ?>) k.get("binds")).get("CounterParty")).get("Name"));
            assertTrue(String.valueOf(k.get("InviteUsers")).contains(field(order, "OpUserId")));
        }

        // an order in force is not deleted
        account("13911190012", null);
        delete(orders(true));
        toast("该订单已经生效，不能执行删除操作！");
        assertEquals(1, stored("purchaseorders", "id", id).size());
    }

    /** Long-presses the first order of the list and picks 删除. */
    static void delete(PurchaseOrderListActivity list) {
        ListView lv = tab(list, true);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        item(dialog().getListView(), 1);
    }

    @Test
    public void aDraftOrderIsDeletedAndItsQuotationCanBeOrderedAgain() throws Exception {
        String id = orderFromQuotation("13911190021", "13911190022");
        String quotation = field(stored("purchaseorders", "id", id).get(0), "QuotationId");
        delete(orders(true));
        answer("您确认要删除该订单？", DialogInterface.BUTTON_POSITIVE);
        toast("订单删除成功！");
        assertTrue(stored("purchaseorders", "id", id).isEmpty());
        assertTrue(stored("purchaseorderlines", "purchaseOrderId", id).isEmpty());
        assertEquals("null", field(stored("quotations", "id", quotation).get(0), "PurchaseOrderId"));
    }
}
