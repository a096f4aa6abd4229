package com.rd.yun2win;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.ContractInfo4Pay;
import com.rd.common.LogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

/**
 * Pays the service fee of a contract before its original can be downloaded. Shows the contract's
 * pay info (ApiContract.getInfo4Pay for the "contractId" extra); the payment itself runs in
 * ToPayActivity (contract orders), after which ContractPaySuccessActivity opens. Nothing to pay
 * (PayPrice 0) goes straight to ContractPaySuccessActivity.
 */
public class ContractToPayActivity extends BaseSherlockActivity {

	static final int REQUEST_PAY = 1;

	Activity mActivity;
	AppContext mAppContext;
	String mContractId;
	ContractInfo4Pay mInfo;
	LinearLayout mRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("下载正本");
		mActivity = this;
		mAppContext = (AppContext) getApplication();
		mContractId = getIntent().getStringExtra("contractId");
		if (mContractId == null) {
			mContractId = "";
		}
		mRoot = new LinearLayout(this);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mRoot.setPadding(20, 20, 20, 20);
		setContentView(mRoot);
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "getInfo4Pay",
				new Object[] { mAppContext, mContractId }, new ResultCallback() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							showInfo((ContractInfo4Pay) result);
						}
					}
				});
	}

	private void addLine(String label, String value) {
		TextView tv = new TextView(this);
		tv.setText(label + "：" + (value == null ? "" : value));
		mRoot.addView(tv);
	}

	final void showInfo(ContractInfo4Pay info) {
		mInfo = info;
		mRoot.removeAllViews();
		addLine("合同名称", info.Name);
		addLine("合同状态", info.ContractStatus);
		addLine("签约方数量", info.Parties);
		addLine("服务价格", info.Price);
		addLine("会员等级", info.MemberLevel);
		addLine("应付金额", info.PayPrice);
		Button pay = new Button(this);
		pay.setText(needPay() ? "支付并下载正本" : "下载正本");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		mRoot.addView(pay, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	final boolean needPay() {
		try {
			return Double.parseDouble(mInfo.PayPrice) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	final void pay() {
		if (!needPay()) {
			showSuccess();
			return;
		}
		Intent intent = new Intent(this, ToPayActivity.class);
		intent.putExtra("isAddWallet", false);
		intent.putExtra("contractId", mContractId);
		intent.putExtra("wallet", mInfo.PayPrice);
		intent.putExtra("title", mInfo.Name);
		startActivityForResult(intent, REQUEST_PAY);
	}

	final void showSuccess() {
		Intent intent = new Intent(this, ContractPaySuccessActivity.class);
		Bundle b = new Bundle();
		b.putString("contractId", mContractId);
		b.putSerializable("contractInfo4Pay", mInfo);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			LogUtil.logWarning("contract " + mContractId + " paid, order "
					+ (data == null ? "" : data.getStringExtra("payorderId")));
			showSuccess();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
