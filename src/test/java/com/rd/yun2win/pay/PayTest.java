package com.rd.yun2win.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.yun2win.ContractPaySuccessActivity;
import com.rd.yun2win.ContractToPayActivity;
import com.rd.yun2win.HuiyuanActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.RechargeWalletActivity;
import com.rd.yun2win.ToPayActivity;
import com.rd.yun2win.WalletActivity;
import com.rd.yun2win.YunpanActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Membership bought with the wallet's balance; Alipay and UnionPay answer unpaid, and so does an empty wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayAppTest {

    /** Opens the upgrade screen from the cloud disk and the payment screen for its first level. */
    static ToPayActivity[] upgrade(YunpanActivity disk, HuiyuanActivity[] levels, Intent[] requests) {
        click(disk, R.id.btn_upgrade);
        requests[0] = nextStarted(disk);
        levels[0] = start(HuiyuanActivity.class, requests[0]);
        LinearLayout rows = (LinearLayout) levels[0].findViewById(R.id.content_ll);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        requests[1] = nextStarted(levels[0]);
        return new ToPayActivity[] {start(ToPayActivity.class, requests[1])};
    }

    @Test
    public void walletPaysAMembershipUpgrade() throws Exception {
        String me = account("13911190031", "会员丙");
        wallet("13911190031", "100");

        YunpanActivity disk = start(YunpanActivity.class);
        waitFor(() -> "普通会员".equals(text(disk, R.id.grade_tv)));
        assertEquals("1.00G", text(disk, R.id.space_size_tv));
        HuiyuanActivity[] levels = new HuiyuanActivity[1];
        Intent[] requests = new Intent[2];
        ToPayActivity pay = upgrade(disk, levels, requests)[0];
        assertEquals("30.0", text(pay, R.id.pay_acc_tv));
        waitFor(() -> "100.00元".equals(text(pay, R.id.self)));
        click(pay, R.id.pay_self_btn);
        answer("您确定用钱包支付？", DialogInterface.BUTTON_POSITIVE);
        waitFor(pay::isFinishing);
        result(levels[0], requests[1], pay);
        waitFor(() -> "银卡会员".equals(text(levels[0], R.id.grade_tv)));
        levels[0].onBackPressed();
        result(disk, requests[0], levels[0]);
        waitFor(() -> "银卡会员".equals(text(disk, R.id.grade_tv)) && "5.00G".equals(text(disk, R.id.space_size_tv)));

        Map<String, Object> order = stored("payorders", "owner", me).get(0);
        assertEquals("true", field(order, "Pay"));
        assertEquals("1", field(stored("users", "id", me).get(0), "memberlevel"));
        WalletActivity wallet = start(WalletActivity.class);
        ListView records = (ListView) wallet.findViewById(R.id.listview);
        waitFor(() -> "70.00".equals(text(wallet, R.id.red_count)) && records.getCount() == 2);
        View last = records.getAdapter().getView(1, null, records);
        assertEquals("-30.0", ((TextView) last.findViewById(R.id.tv_wallet_jine)).getText().toString());
        assertEquals("升级为银卡会员", ((TextView) last.findViewById(R.id.tv_wallet_detail)).getText().toString());
    }

    @Test
    public void contractFeeIsPaidFromTheWalletAndTheContractIsThenFree() throws Exception {
        String me = account("13911190033", "合同戊");
        wallet("13911190033", "20");
        String contract = java.util.UUID.randomUUID().toString();
        java.util.HashMap<String, Object> bind = new java.util.HashMap<String, Object>();
        bind.put("templateId", "TPL-TRADE");
        bind.put("contractId", contract);
        bind.put("bindType", "CounterParty");
        bind.put("ids", "Name&idandvalueseperator;");
        bind.put("values", "己方公司&idandvalueseperator;");
        ApiContract.submitQaBind(AppContext.getAppContext(), bind);

        Intent feeIntent = new Intent(AppContext.getAppContext(), ContractToPayActivity.class).putExtra("contractId", contract);
        ContractToPayActivity fee = start(ContractToPayActivity.class, feeIntent);
        clickText(fee, "支付并下载正本");
        Intent paying = nextStarted(fee);
        ToPayActivity pay = start(ToPayActivity.class, paying);
        assertEquals("9.9", text(pay, R.id.pay_acc_tv));
        click(pay, R.id.pay_self_btn);
        answer("您确定用钱包支付？", DialogInterface.BUTTON_POSITIVE);
        waitFor(pay::isFinishing);
        result(fee, paying, pay);
        assertEquals(ContractPaySuccessActivity.class.getName(), nextStarted(fee).getComponent().getClassName());
        assertEquals("10.1", field(stored("users", "id", me).get(0), "wallet"));
        // paid once, the original is then downloaded without paying again
        clickText(start(ContractToPayActivity.class, feeIntent), "下载正本");
    }

    @Test
    public void alipayUnionPayAndAnEmptyWalletLeaveTheOrderUnpaid() throws Exception {
        String me = account("13911190032", "会员丁");
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> "0.00".equals(text(wallet, R.id.red_count)));
        click(wallet, R.id.chongzhi);
        RechargeWalletActivity recharge = start(RechargeWalletActivity.class, nextStarted(wallet));
        click(recharge, R.id.rw_btn_recharge);
        assertEquals("请输入大于0的充值金额", String.valueOf(((TextView) recharge.findViewById(R.id.rw_edt_money)).getError()));
        type(recharge, R.id.rw_edt_money, "50");
        click(recharge, R.id.rw_btn_recharge);
        ToPayActivity pay = start(ToPayActivity.class, nextStarted(recharge));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_self_btn).getVisibility());
        click(pay, R.id.pay_ali_btn);
        answer("支付未成功，请重新支付", DialogInterface.BUTTON_POSITIVE);
        click(pay, R.id.pay_union_btn);
        answer("支付未成功，请重新支付", DialogInterface.BUTTON_POSITIVE);
        List<Map<String, Object>> orders = stored("payorders", "owner", me);
        assertEquals(2, orders.size());
        for (Map<String, Object> o : orders) {
            assertEquals("false", field(o, "Pay"));
            assertEquals("50.00", field(o, "Money"));
        }

        // the wallet holds nothing to pay an upgrade with
        YunpanActivity disk = start(YunpanActivity.class);
        waitFor(() -> "普通会员".equals(text(disk, R.id.grade_tv)));
        ToPayActivity upgrade = upgrade(disk, new HuiyuanActivity[1], new Intent[2])[0];
        click(upgrade, R.id.pay_self_btn);
        answer("您确定用钱包支付？", DialogInterface.BUTTON_POSITIVE);
        answer("支付未成功，请重新支付", DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(upgrade).getResultIntent() == null);
        assertEquals("0", field(stored("users", "id", me).get(0), "wallet").replace("null", "0"));
    }
}
