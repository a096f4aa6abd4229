/*
 * Lets the user pay for an order with one of three payment type strings (wallet, "支付宝" or "银联")
 * and returns the paid order id to the calling activity. onCreate reads the intent extras into
 * fields and, when not topping up the wallet, fetches the wallet balance in the background and
 * shows it through the handler. A button click runs createOrder, which asks the server for an
 * order, passes it to pay for the chosen channel, and then to verify, which checks with the server
 * that the order was paid. The isPaying flag is shared by all these steps and stops a second order
 * from starting while one is in progress.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.pay.unionpay.PayResultListener;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.PayOrder;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.PayHelper;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

public class ToPayActivity extends BaseSherlockActivity implements View.OnClickListener {
	private LinearLayout pay_self_btn;
	private LinearLayout pay_ali_btn;
	private LinearLayout pay_union_btn;
	private LinearLayout wallet_ll;
	private TextView walletTV;//钱包

	private String mContractId = "";
	private boolean isAddWallet = true;// 是否充值钱包
	Activity mActivity;
	AppContext _context;
	/**
	 * Set true in createOrder and cleared on every failure, on cancel and on verified success, so
	 * clicks during a payment are ignored.
	 */
	boolean isPaying = false;
	/**
	 * Kept so onActivityResult can pass the payment result back to this payer.
	 */
	private PayResultListener unionPay;
	private String wallet = "";// 要支付的钱包
	private String title;
	/**
	 * Sent with the order; becomes "contractPay" when a contractId extra is present.
	 */
	private String objectType = "other";
	TextView self_help;//自助余额
	TextView self;
	/**
	 * Created while the activity is built on the main thread, so handleMessage can update views
	 * posted from getWallet's background thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// 100010 is the code getWallet posts, with the balance as a Double; a balance of
				// 12.5 becomes the formatted number plus "元" in both text views.
				if (100010 == msg.what) {
					double my = (Double) msg.obj;
					String myStr = CommonUtils.formatNumber(my) + "元";
					self_help.setText(myStr);
					self.setText(myStr);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

	};

	private void createOrder(final String type) {
		if (!isPaying) {
			isPaying = true;
			// The order is generated through reflection with a loading message; an empty or null
			// wallet amount is sent as "0".
			ReflectionInvoker.invokeWithLoadingOptions(mActivity, ApiClient.class, "generateOrder4Pay",
					new Object[] { _context, mContractId, objectType, title, type,
							wallet == null || "".equals(wallet) ? "0" : wallet }, true, false, "正在生成订单，请稍候",
					new ResultCallback() {

						@Override
						public void callBack(Object data) {
							// A null result means no order was created, so the flag is cleared to
							// allow another try.
							if (data == null) {
								DialogUtil.showMessage(mActivity, null, "生成订单失败,请稍后再试！", "关闭");
								isPaying = false;
							} else {
								PayOrder order = (PayOrder) data;
								pay(order, type);
							}
						}
					});

		}
	}

	private void getWallet() {
		// The balance request runs off the UI thread; failures are only logged and the views keep
		// their old text.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					double count = ApiClient.Wallet_getCount(_context);
					handler.sendMessage(handler.obtainMessage(100010, count));
				} catch (Exception e1) {
					LogUtil.logException(e1);
				}
			}
		});
	}

	/**
	 * 支付
	 * 
	 * @param order
	 */
	final void pay(final PayOrder order, final String type) {
		// Each channel reports success as a Boolean true; anything else shows a failure dialog and
		// clears the flag.
		if ("支付宝".equals(type)) {
			PayHelper.pay(mActivity, order, new ResultCallback() {
				@Override
				public void callBack(Object data) {
					if (data != null && (Boolean) data) {

						verify(order, type);
					} else {
						DialogUtil.showMessage(mActivity, "支付失败", "支付未成功，请重新支付", "关闭");
						isPaying = false;
					}
				}
			});
		} else if ("银联".equals(type)) {
			// The payer finishes through onActivityResult, which is why it is stored in a field.
			unionPay = PayHelper.createPayer(mActivity, order, new ResultCallback() {
				@Override
				public void callBack(Object data) {
					if (data != null && (Boolean) data) {
						verify(order, type);
					} else {
						DialogUtil.showMessage(mActivity, "支付失败", "支付未成功，请重新支付", "关闭");
						isPaying = false;
					}
				}
			});
		} else if ("钱包".equals(type)) {
			// Wallet payment asks for confirmation first; the negative button clears the flag
			// without paying.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("支付确定");
			alert.setMessage("您确定用钱包支付？");
			alert.setPositiveButton("支付", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					PayHelper.payWithDialog(mActivity, order, new ResultCallback() {
						@Override
						public void callBack(Object data) {
							if (data != null && (Boolean) data) { 
								verify(order, type);
							} else {
								DialogUtil.showMessage(mActivity, "支付失败", "支付未成功，请重新支付", "关闭");
								isPaying = false;
							}
						}
					});

				}
			});
			alert.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					isPaying = false;
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	}

	/**
	 * 判断支付是否成功
	 * 
	 * @param order
	 * @param type
	 */
	final void verify(final PayOrder order, final String type) {
		// Payment counts only if the order read back from the server has Pay set; the client-side
		// success alone is not trusted for the result.
		ReflectionInvoker.invokeWithLoadingOptions(mActivity, ApiClient.class, "getOrder4Validate",
				new Object[] { _context, order.Id }, true, false, "正在验证支付信息，请稍后", new ResultCallback() {

					@Override
					public void callBack(Object data) {
						if (data != null && ((PayOrder) data).Pay) {
							isPaying = false;
							Intent i = new Intent();
							i.putExtra("payorderId", order.Id);
							// The caller receives RESULT_OK with the order id under "payorderId"
							// before this screen closes.
							setResult(RESULT_OK, i);
							onBackPressed();
						} else {
							DialogUtil.showMessage(mActivity, null, "支付未完成或支付失败，请稍后重试!", "关闭");
							isPaying = false;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only UnionPay results come back here; other channels use callbacks.
		if (unionPay != null) {
			unionPay.handleResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_self_btn: {
			createOrder("钱包");
		}
			break;
		case R.id.pay_ali_btn: {
			createOrder("支付宝");
		}

			break;
		case R.id.pay_union_btn: {
			createOrder("银联");
		}

			break;
		default:

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topay);
		mActivity = this;
		_context = (AppContext) getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("支付");
		pay_self_btn = (LinearLayout) findViewById(R.id.pay_self_btn);
		pay_ali_btn = (LinearLayout) findViewById(R.id.pay_ali_btn);
		pay_union_btn = (LinearLayout) findViewById(R.id.pay_union_btn);
		pay_self_btn.setOnClickListener(this);
		pay_ali_btn.setOnClickListener(this);
		pay_union_btn.setOnClickListener(this);

		wallet_ll = (LinearLayout) findViewById(R.id.pay_acc_rl);
		walletTV = (TextView) findViewById(R.id.pay_acc_tv);
		self_help = (TextView) findViewById(R.id.self_help);
		self = (TextView) findViewById(R.id.self);
		// 显示自助钱包
		Bundle bundle = getIntent().getExtras();
		// Defaults to false, so the contract or object id is read, the wallet pay button is shown
		// and the balance is fetched unless the caller sets this extra.
		isAddWallet = bundle.getBoolean("isAddWallet", false);
		if (!isAddWallet) {
			try {
				if (bundle.containsKey("contractId")) {
					mContractId = bundle.getString("contractId");
					objectType = "contractPay";
				}
			} catch (Exception e) {
			}
			try {
				if (bundle.containsKey("objectId")) {
					// When both extras are present objectId wins, while objectType stays
					// "contractPay".
					mContractId = bundle.getString("objectId");
				}
			} catch (Exception e) {
			}
			pay_self_btn.setVisibility(View.VISIBLE);
			getWallet();
		}
		// 显示充值钱包
		try {
			// A non-empty wallet amount shows the row with that amount; otherwise the row is
			// hidden.
			wallet = bundle.getString("wallet");
			if (wallet != null && !"".equals(wallet)) {
				wallet_ll.setVisibility(View.VISIBLE);
				walletTV.setText(wallet);
			} else {
				wallet_ll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// The title is later sent to the server when the order is generated.
		title = bundle.getString("title");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes the screen without setting a result.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
