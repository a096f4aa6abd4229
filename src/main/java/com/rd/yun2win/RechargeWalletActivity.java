package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.DialogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.math.BigDecimal;

/**
 * 钱包充值：输入金额后转到支付界面（ToPayActivity，isAddWallet 为 true，钱包支付不可用）。支付验证通过后
 * 用支付单 id 调用 Wallet_addFrom 入账，成功则以 RESULT_OK 返回钱包界面。
 */
public class RechargeWalletActivity extends BaseSherlockActivity {

	private final int REQUEST_PAY = 10001;

	AppContext _context;
	EditText edtMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_wallet);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("钱包充值");
		_context = (AppContext) getApplication();
		edtMoney = (EditText) findViewById(R.id.rw_edt_money);
		((Button) findViewById(R.id.rw_btn_recharge)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPay();
			}
		});
	}

	/**
	 * The amount must be a number greater than zero; it is passed on with two decimals.
	 */
	final void toPay() {
		BigDecimal money;
		try {
			money = new BigDecimal(edtMoney.getText().toString().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
			money = null;
		}
		if (money == null || money.compareTo(BigDecimal.ZERO) <= 0) {
			edtMoney.setError("请输入大于0的充值金额");
			return;
		}
		Intent intent = new Intent(this, ToPayActivity.class);
		intent.putExtra("isAddWallet", true);
		intent.putExtra("wallet", money.toPlainString());
		intent.putExtra("title", "钱包充值" + money.toPlainString() + "元");
		startActivityForResult(intent, REQUEST_PAY);
	}

	/**
	 * Credits the paid order to the wallet; the wallet screen reloads on RESULT_OK.
	 */
	final void recharge(String payOrderId) {
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiClient.class, "recharge", new Object[] { _context, payOrderId },
				true, "正在充值，请稍候...", new ResultCallback() {
					@Override
					public void callBack(Object result) {
						if (result == null) {
							DialogUtil.showMessage(RechargeWalletActivity.this, null, "充值失败，请稍后再试！", "关闭");
							return;
						}
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK && data != null) {
			recharge(data.getStringExtra("payorderId"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
