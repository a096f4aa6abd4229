/*
 * Shows one purchase order with its ordered products and the quotation lines not yet ordered, and
 * lets the buyer and the supplier move the order through its statuses. Loading runs as a
 * background task: getPurchaseOrder fetches the order, prepareData fetches both product lists,
 * initQuotationProducts builds the not-yet-ordered lines, and totals are recomputed before MSG_OK
 * is posted. The handler then builds the lists, menu and bottom button on the UI thread. Saves run
 * in the background too, and every background path shares the static progress dialog, which the
 * handler dismisses on any message.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.PurchaseOrder;
import com.rd.bean.PurchaseOrderProduct;
import com.rd.bean.QuotationProductLine;
import com.rd.common.CommonUtils;
import com.rd.common.DateUtil;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.widget.MyListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 订单详情
 * 
 */
public class PurchaseOrderActivity extends BaseSherlockActivity implements OnTouchListener, OnItemClickListener {

	/**
	 * Message codes posted from background tasks to handler; each one picks the UI update to run
	 * once the work has finished.
	 */
	private final int MSG_OK = 0;
	private final int MSG_SAVE_OK = 2;
	private final int MSG_SAVE_FAIL = 3;
	private final int MSG_REFRESH = 4;
	private final int MSG_SEND_MAIL_OK = 5;
	private final int MSG_SEND_MAIL_FAIL = 6;
	private final int MSG_FAIL_CLOSE = 7;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult: one for editing
	 * the whole order, one for editing a single ordered product.
	 */
	private final int REQUEST_CODE_EDIT = 100;
	private final int REQUEST_CODE_PRODUCT_EDIT = 101;
	private TextView orderReply = null;
	private TextView paymentDate = null;
	private TextView breachContract = null;
	private LinearLayout lnlUnSelectPro = null;
	private ScrollView scrPurchaseOrder = null;
	private MyListView listSelectedProducts = null;
	private MyListView listUnSelectedProducts = null;
	private MyBaseAdapter selectAdapter = null;
	private MyBaseAdapter unSelectAdapter = null;
	/**
	 * Raw list position of the product being edited, counting the header row, so product index is
	 * editPosition - 1; -1 means no edit is pending.
	 */
	int editPosition = -1;

	public PurchaseOrderActivity() {
	}

	/**
	 * Static so that background paths and handler see one progress dialog; each new operation
	 * overwrites it, and handleMessage dismisses whatever is stored.
	 */
	static ProgressDialog dialog = null;
	AppContext mAppContext;
	Activity mActivity;
	private Menu mMenu;
	/**
	 * Contract id handed to the template list when a contract is created; once set it is reused,
	 * so repeated taps on the create button pass the same id.
	 */
	String mNewContractId;
	String mPurchaseOrderId;
	private String mQuotationId;
	/**
	 * Products on the order, shown in the selected list, and quotation-derived lines offered for
	 * adding; items move between these two lists by reference.
	 */
	List mPurchaseOrderProducts;
	List mUnSelectedPurchaseOrderProducts;
	private List mQuotationProducts;
	PurchaseOrder mPurchaseOrder;
	private TextView txtCurrencyType;
	private TextView txtTaxRate;
	private TextView txtTotal;
	private TextView txtTaxTotal;

	private TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * 改变每个选项的状态
	 * 
	 */
	protected void showStatusOperate() {
		// Supplier-side status change: the two entries are the current status and the next one, so
		// only "待受理"→"已受理" and "已受理"→"已发货" can be chosen here; other statuses show a toast and
		// return.
		final String[] statuses = new String[2];
		if ("起草中".equals(mPurchaseOrder.Status.trim())) {// 补充
			MessageUtils.showToast(mAppContext, "该订单还在起草中，请等待客户下单！");
			return;
		} else {
			if ("待受理".equals(mPurchaseOrder.Status.trim())) {
				statuses[0] = "待受理";
				statuses[1] = "已受理";
			} else if ("已受理".equals(mPurchaseOrder.Status.trim())) {
				statuses[0] = "已受理";
				statuses[1] = "已发货";
			} else if ("已发货".equals(mPurchaseOrder.Status.trim())) {
				MessageUtils.showToast(mAppContext, "该订单已发货，请等待客户确认收货！");
				return;
			} else if ("已完成".equals(mPurchaseOrder.Status.trim())) {
				MessageUtils.showToast(mAppContext, "该订单已完成！");
				return;
			} else {
				if (mMenu == null) {
					mMenu.clear();
				}
				return;
			}
		}
		// Item 0, the current status, is pre-checked, so pressing OK without picking saves the
		// status unchanged. Picking an item writes it into mPurchaseOrder at once, before OK is
		// pressed; OK then saves through saveChanged.
		new AlertDialog.Builder(this).setTitle("更新状态").setSingleChoiceItems(statuses, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPurchaseOrder.Status = statuses[which];
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveChanged();
			}
		}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 操作订单产品选项
	 * 
	 */
	private void getProductOperateDiaolog(final int position) {
		// Two-item list: index 0 removes the product from the order, index 1 opens the product
		// editor.
		DialogUtil.showListDialog(this, "请选择", "取消", true, new String[] { "移除", "修改" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 移除
					try {
						// The unselected list is only built when the quotation had lines, so it
						// may still be null here.
						if (mUnSelectedPurchaseOrderProducts == null) {
							mUnSelectedPurchaseOrderProducts = new ArrayList();
						}
						// Add before removing so the same object is read from position before the
						// list shifts; totals are recomputed because the removed amount no longer
						// counts.
						mUnSelectedPurchaseOrderProducts.add(mPurchaseOrderProducts.get(position));
						mPurchaseOrderProducts.remove(position);
						refreshListView();
						reCalcTotalMoney();
						setTotalMoney();
						editPosition = -1;
					} catch (Exception e) {
						MessageUtils.showToast(mAppContext, "移除失败，请稍后再试。");
					}
					break;
				case 1:
					// 修改
					Intent intent = new Intent(PurchaseOrderActivity.this, PurchaseOrderProductEditActivity.class);
					// The result comes back to onActivityResult, which finds the product again
					// through editPosition, set by onItemClick just after this dialog opens.
					intent.putExtra("purchaseOrderProduct", (Serializable) mPurchaseOrderProducts.get(position));
					startActivityForResult(intent, REQUEST_CODE_PRODUCT_EDIT);
					break;
				}
			}
		}, null, null);
	}

	/**
	 * 获取购买信息
	 * 
	 */
	final void getPurchaseOrder() {
		// Runs on a background thread; all UI work is left to the handler. The first call passes
		// an empty quotation id and only reads the order header from the reply.
		try {
			JsonNode node = ApiQuotation.getPurchaseOrderInfo(mAppContext, "", mPurchaseOrderId);
			if (node != null) {
				// 订单基本信息部分
				mPurchaseOrder = ObjectInstanceUtils.parseNodeAs(node.get("PurchaseOrder").asObject(),
						PurchaseOrder.class);
				if (mPurchaseOrder != null) {
					// Dates are reformatted and the ids copied before prepareData, which queries
					// again with the order's quotation id to get both product lists.
					mPurchaseOrder.OrderDate = DateUtil.formatDateString(mPurchaseOrder.OrderDate);
					mPurchaseOrder.OpDate = DateUtil.formatDateString(mPurchaseOrder.OpDate);
					mQuotationId = mPurchaseOrder.QuotationId;
					mPurchaseOrderId = mPurchaseOrder.Id;
					prepareData();
					// Order matters: initQuotationProducts compares against the order products
					// loaded by prepareData, and reCalcTotalMoney sums those same products.
					initQuotationProducts();
					reCalcTotalMoney();
					handler.sendEmptyMessage(MSG_OK);
				}
			} else {
				// A null reply is treated as a missing order; MSG_FAIL_CLOSE shows the text and
				// closes the screen once it is confirmed.
				Message msg = new Message();
				msg.what = MSG_FAIL_CLOSE;
				msg.obj = "该订单不存在或已被删除！";
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = MSG_FAIL_CLOSE;
			msg.obj = "加载订单失败！\n" + e.getMessage();
			handler.sendMessage(msg);
			LogUtil.logException(e);
		}
	}

	/**
	 * 发送订单确认框
	 * 
	 */
	final void getSendPurchaseOrderDialog() {
		DialogUtil.showTwoButtonDialog(PurchaseOrderActivity.this, "下单", "确认下订单?", "下单", "取消", true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Placing the order: status is set to "待受理" before upload so the server stores the
				// new status; if the API returns false it is put back to "起草中".
				TaskExecutor.getInstance().executeInBackground(new Runnable() {
					@Override
					public void run() {
						mPurchaseOrder.Status = "待受理";
						try {
							if (ApiQuotation.savePurchaseOrder(mAppContext, mPurchaseOrder)) {
								// The product lines are saved only after the order itself has been
								// accepted by the API.
								savePurchaseOrderProducts();
								handler.sendEmptyMessage(MSG_SEND_MAIL_OK);
							} else {
								mPurchaseOrder.Status = "起草中";
								handler.sendEmptyMessage(MSG_SEND_MAIL_FAIL);
							}
						} catch (Exception e) {
							LogUtil.logException(e);
							handler.sendEmptyMessage(MSG_SEND_MAIL_FAIL);
						}
					}
				});
				// Shown after the task is queued; handler dismisses it when MSG_SEND_MAIL_OK or
				// MSG_SEND_MAIL_FAIL arrives.
				PurchaseOrderActivity.dialog = ProgressDialogUtil.show(PurchaseOrderActivity.this, "正在发送中...");
			}
		}, null, null);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views; the progress dialog is dismissed first for every message
	 * code.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
				switch (msg.what) {
				// Build order matters: showPurchaseOrder creates the header and footer TextViews
				// and selectAdapter used by setPurchaseOrderInfo and setTotalMoney, and
				// showProductsFromQuotation creates unSelectAdapter used later by refreshListView.
				case MSG_OK:
					showPurchaseOrder();
					showProductsFromQuotation();
					setPurchaseOrderInfo();
					setTotalMoney();
					initMenu();
					initBottomButton();
					break;
				case MSG_SAVE_OK:
					setTotalMoney();
					initMenu();
					initBottomButton();
					MessageUtils.showToast(mAppContext, "操作完成！");
					break;
				case MSG_SAVE_FAIL:
					// Set by savePurchaseOrder from the exception message; empty when only the
					// product save reported failure.
					String errorMsg = "";
					if (msg.obj != null) {
						errorMsg = (String) msg.obj;
					}
					MessageUtils.showToast(mAppContext, "操作失败！" + errorMsg);
					break;
				case MSG_REFRESH:
					refreshListView();
					setTotalMoney();
					break;
				case MSG_SEND_MAIL_OK:
					MessageUtils.showToast(mAppContext, "下单成功！");
					// Title shows the new status, "[待受理]" followed by the order number.
					setTitle("[" + mPurchaseOrder.Status + "]" + mPurchaseOrder.OrderNo);
					initBottomButton();
					initMenu();
					break;
				case MSG_SEND_MAIL_FAIL:
					MessageUtils.showToast(mAppContext, "未能成功下单！");
					break;
				case MSG_FAIL_CLOSE:
					loadFailure((String) msg.obj);
					break;
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	/**
	 * 加载失败
	 * 
	 */
	final void loadFailure(String msg) {
		// Confirming the dialog closes the activity, so a failed load never leaves an empty detail
		// screen.
		DialogUtil.showTwoButtonDialog(PurchaseOrderActivity.this, "提示", msg, "确定", null, false, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, null, null);
	}

	/**
	 * 底部按钮
	 * 
	 */
	final void initBottomButton() {
		// Chooses the single bottom action from status and from whether the logged-in user is the
		// order's creator (OpUserId).
		final Button btn = (Button) findViewById(R.id.btnPurchaseOrderAction);
		if ("起草中".equalsIgnoreCase(mPurchaseOrder.Status)) {// 起草中：供应商看不见，购买方能看见、能下单
			// Only the creator (buyer) may place a draft order; for everyone else the button is
			// hidden.
			if (mPurchaseOrder.OpUserId.equalsIgnoreCase(AppContextAttachForStart.getInstance().getLoginUid())) {
				btn.setVisibility(View.VISIBLE);
				btn.setText("下单");
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getSendPurchaseOrderDialog();
					}
				});
			} else {
				btn.setVisibility(View.GONE);
			}
		} else if ("待受理".equalsIgnoreCase(mPurchaseOrder.Status)) {// 待受理：供应商受理订单
			// Awaiting acceptance: the buyer sees nothing, any other user sees "确认订单", which sets
			// "已受理" and saves.
			if (mPurchaseOrder.OpUserId.equalsIgnoreCase(AppContextAttachForStart.getInstance().getLoginUid())) {
				btn.setVisibility(View.GONE);// 已下单状态不显示
			} else {
				btn.setVisibility(View.VISIBLE);
				btn.setText("确认订单");
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPurchaseOrder.Status = "已受理";
						saveChanged();
					}
				});
			}
		} else {// 已经转为合同的直接显示查看合同
			// Any other status: an existing contract id wins and opens the contract viewer with
			// the id captured now.
			if (!CommonUtils.isBlank(mPurchaseOrder.ContractId)) {
				final String contractId = mPurchaseOrder.ContractId;
				btn.setText("查看合同");
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ContractEditorActivity.class);
						intent.putExtra("contractId", contractId);
						startActivity(intent);
					}
				});
			} else {// 订单转为合同按钮。订单只有在卖家受理后才能转为合同。
				// Without a contract, creation is offered only when status is "已受理"; for any other
				// status the button keeps whatever visibility and action it had before.
				if ("已受理".equalsIgnoreCase(mPurchaseOrder.Status)) {
					btn.setVisibility(View.VISIBLE);
					btn.setText("创建合同");
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, PurchaseOrderTemplateListActivity.class);
							// The contract id is made once: it prefers an id the order has gained
							// since the button was set up, otherwise a random UUID, and later taps
							// reuse it.
							if (CommonUtils.isBlank(mNewContractId)) {
								if (!CommonUtils.isBlank(mPurchaseOrder.ContractId)) {
									mNewContractId = mPurchaseOrder.ContractId;
								} else {
									mNewContractId = UUID.randomUUID().toString();
								}
							}
							intent.putExtra("purchaseOrderId", mPurchaseOrderId);
							intent.putExtra("contractId", mNewContractId);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * 初始化菜单
	 * 
	 */
	final void initMenu() {
		// Called both from onCreateOptionsMenu and after loading; whichever happens second finds
		// both the menu and the order ready and fills the menu.
		if (mMenu != null && mPurchaseOrder != null) {
			mMenu.clear();
			// A missing status is treated as a draft both here and in the later checks.
			if (mPurchaseOrder.Status == null) {
				mPurchaseOrder.Status = "起草中";
			}
			setTitle("[" + mPurchaseOrder.Status + "]" + mPurchaseOrder.OrderNo);
			// A completed order gets no menu items. The creator's items depend on status: draft
			// edits and saves, awaiting acceptance can be cancelled back to draft, shipped can be
			// confirmed as received.
			if (!"已完成".equals(mPurchaseOrder.Status.trim())) {
				if (mPurchaseOrder.OpUserId.equalsIgnoreCase(AppContextAttachForStart.getInstance().getLoginUid())) {
					if ("起草中".equals(mPurchaseOrder.Status.trim())) {
						mMenu.add("编辑").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								Intent intent = new Intent(PurchaseOrderActivity.this, PurchaseOrderEditActivity.class);
								intent.putExtra("editPurchaseOrder", mPurchaseOrder);
								// PurchaseOrderEditActivity returns the changed order under the
								// same "editPurchaseOrder" key, read in onActivityResult.
								startActivityForResult(intent, REQUEST_CODE_EDIT);
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						mMenu.add("保存").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								saveChanged();
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					} else if ("待受理".equals(mPurchaseOrder.Status.trim())) {
						mMenu.add("取消订单").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								mPurchaseOrder.Status = "起草中";
								saveChanged();
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					} else if ("已发货".equals(mPurchaseOrder.Status.trim())) {
						mMenu.add("确认收货").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								mPurchaseOrder.Status = "已完成";
								saveChanged();
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				} else {
					// Any other viewer gets the status dialog unless the order is cancelled
					// ("已取消").
					if (!"已取消".equals(mPurchaseOrder.Status.trim())) {
						mMenu.add("订单状态").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								showStatusOperate();
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				}
			}
		}
	}

	/**
	 * 将报价转成订单
	 * 
	 */
	private void initQuotationProducts() {
		try {
			// Builds the pickable list from quotation lines whose productKey matches no ordered
			// product; isFound stays true only when no match was found. Example: quotation keys A,
			// B, C with order keys B give unselected A and C.
			if (mQuotationProducts != null && !mQuotationProducts.isEmpty()) {
				// 不在正式订单列表中的报价：将购买单报价转成订单报价
				mUnSelectedPurchaseOrderProducts = new ArrayList();
				for (QuotationProductLine m : (List<QuotationProductLine>) mQuotationProducts) {
					boolean isFound = true;
					for (PurchaseOrderProduct p : (List<PurchaseOrderProduct>) mPurchaseOrderProducts) {
						if (m.productKey.equals(p.productKey)) {
							isFound = false;
							break;
						}
					}
					if (isFound) {
						// Each converted line gets a fresh UUID and the current order id, so it
						// becomes a new order product if added.
						PurchaseOrderProduct tempProduct = quotationProducts2PurchaseOrderProducts(m, mPurchaseOrderId);
						mUnSelectedPurchaseOrderProducts.add(tempProduct);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		// These three TextViews show sentences filled in by setPurchaseOrderInfo.
		orderReply = getTextView(R.id.txtPurchase_OrderReply);
		paymentDate = getTextView(R.id.txtPurchase_PaymentDate);
		breachContract = getTextView(R.id.txtPurchase_BreachContract);
		lnlUnSelectPro = (LinearLayout) findViewById(R.id.pur_order_lnlUnSelPro);

		// 防止焦点直接跳入文本框
		getTextView(R.id.txtPurchase_CompanyName).setFocusable(true);
		getTextView(R.id.txtPurchase_CompanyName).setFocusableInTouchMode(true);
		getTextView(R.id.txtPurchase_CompanyName).requestFocus();
	}

	/**
	 * 按键事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through closeCurrentActivity so the caller receives the current order as the
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeCurrentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分线程加载数据
	 * 
	 */
	private void loadDataByThread() {
		// The progress dialog is assigned after queuing; handler dismisses it when
		// getPurchaseOrder posts MSG_OK or MSG_FAIL_CLOSE.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				getPurchaseOrder();
			}
		});
		dialog = ProgressDialogUtil.show(mActivity, "正在加载...");
	}

	/**
	 * 准备数据
	 * 
	 */
	private void prepareData() {
		// Null ids become empty strings before the API call; a new order without a quotation
		// queries with "".
		if (mQuotationId == null) {
			mQuotationId = "";
		}
		if (mPurchaseOrderId == null) {
			mPurchaseOrderId = "";
		}
		try {
			// Second query, now with the quotation id, whose reply carries both
			// QuotationProductList and PurchaseOrderProductList; on a null reply or an exception
			// the lists keep their previous values.
			JsonNode node = ApiQuotation.getPurchaseOrderInfo(mAppContext, mQuotationId, mPurchaseOrderId);
			if (node != null) {
				// 报价产品部分
				mQuotationProducts = ObjectInstanceUtils.parseListAs(node.get("QuotationProductList").asArray(), QuotationProductLine.class);
				// 订单产品部分。
				mPurchaseOrderProducts = ObjectInstanceUtils.parseListAs(node.get("PurchaseOrderProductList").asArray(), PurchaseOrderProduct.class);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * 报价产品转为订单产品
	 * 
	 */
	private PurchaseOrderProduct quotationProducts2PurchaseOrderProducts(QuotationProductLine product, String orderId) {
		// Copies the quotation line field by field into a new order product. Delivery date comes
		// from the order's PaymentDate rather than the quotation, so mPurchaseOrder must already
		// be loaded. A null line gives null.
		PurchaseOrderProduct tempPurchaseOrderProduct = new PurchaseOrderProduct();
		if (product != null) {
			tempPurchaseOrderProduct.id = UUID.randomUUID().toString();// PK
			tempPurchaseOrderProduct.purchaseOrderId = orderId;// 订单号
			tempPurchaseOrderProduct.productId = product.productId;// 产品
			tempPurchaseOrderProduct.productName = product.productName;// 产品名称
			tempPurchaseOrderProduct.model = product.model;// 型号规格
			tempPurchaseOrderProduct.brand = product.brand;// 品牌
			tempPurchaseOrderProduct.unit = product.unit;// 单位
			tempPurchaseOrderProduct.unitPrice = product.unitPrice;// 单价（实际：销售价）
			tempPurchaseOrderProduct.quantity = product.quantity;// 数量=库存（实际：销售数）
			tempPurchaseOrderProduct.discount = product.discount;// 折扣
			tempPurchaseOrderProduct.amount = product.amount;// 金额（折扣后的金额）
			tempPurchaseOrderProduct.deliveryDate = mPurchaseOrder.PaymentDate;// 交货日期
			tempPurchaseOrderProduct.remark = product.remark;// 备注
			tempPurchaseOrderProduct.productCode = product.productCode;
		} else {
			tempPurchaseOrderProduct = null;
		}
		return tempPurchaseOrderProduct;
	}

	/**
	 * 关闭当前窗口
	 * 
	 */
	private void closeCurrentActivity() {
		// The order travels back under "purchaseOrder" with RESULT_OK on every exit, edited or
		// not.
		Intent intent = new Intent();
		intent.putExtra("purchaseOrder", mPurchaseOrder);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 重新计算合计
	 * 
	 */
	final void reCalcTotalMoney() {
		try {
			// Sums the amount of every ordered product, skipping null amounts, then applies
			// TaxRate + 1. Example: amounts 100, null and 50 give 150; a TaxRate of 0.17
			// multiplies by about 1.17, shown by setTotalMoney as 175.50. Any exception leaves the
			// old totals.
			BigDecimal totalMoney = new BigDecimal(0);
			if (mPurchaseOrderProducts != null) {
				for (PurchaseOrderProduct m : (List<PurchaseOrderProduct>) mPurchaseOrderProducts) {
					if (m.amount != null) {
						totalMoney = totalMoney.add(m.amount);
					}
				}
			}
			mPurchaseOrder.TotalMoney = totalMoney;
			mPurchaseOrder.TotalMoneyTax = mPurchaseOrder.TotalMoney.multiply(new BigDecimal(mPurchaseOrder.TaxRate + 1));
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新表格数据
	 * 
	 */
	final void refreshListView() {
		try {
			// The pickable panel is shown whenever it has items, then both adapters are pointed at
			// the current lists, which may be new objects after a load or edit.
			if (mUnSelectedPurchaseOrderProducts == null || mUnSelectedPurchaseOrderProducts.isEmpty()) {
				lnlUnSelectPro.setVisibility(View.GONE);
			} else {
				lnlUnSelectPro.setVisibility(View.VISIBLE);
			}
			selectAdapter.setList(mPurchaseOrderProducts);
			selectAdapter.notifyDataSetChanged();
			unSelectAdapter.setList(mUnSelectedPurchaseOrderProducts);
			unSelectAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存更改
	 * 
	 */
	final void saveChanged() {
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				// Order header first, then products; only if the header save succeeded are the
				// products saved, and their result picks MSG_SAVE_OK or MSG_SAVE_FAIL.
				if (savePurchaseOrder()) {
					if (!savePurchaseOrderProducts()) {
						handler.sendEmptyMessage(MSG_SAVE_FAIL);
					} else {
						handler.sendEmptyMessage(MSG_SAVE_OK);
					}
				}
			}
		});
		dialog = ProgressDialogUtil.show(mActivity, "正在操作中...");
	}

	/**
	 * 保存订单
	 * 
	 */
	final boolean savePurchaseOrder() {
		// OrderDate is reformatted and OpDate stamped with the current time before upload. An
		// exception posts MSG_SAVE_FAIL with its message here and returns false.
		boolean isOk = false;
		try {
			mPurchaseOrder.OrderDate = DateUtil.formatDateString(mPurchaseOrder.OrderDate);
			mPurchaseOrder.OpDate = DateUtil.formatTimestamp(System.currentTimeMillis());
			if (ApiQuotation.savePurchaseOrder(mAppContext, mPurchaseOrder)) {
				isOk = true;
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(MSG_SAVE_FAIL, e.getMessage()));
		}
		return isOk;
	}

	/**
	 * 保存订单产品
	 * 
	 */
	final boolean savePurchaseOrderProducts() {
		// Sends the whole selected product list for the order id in one call.
		return ApiQuotation.savePurchaseOrderProducts(mAppContext, mPurchaseOrder.Id, mPurchaseOrderProducts);
	}

	/**
	 * 设置订单基本信息
	 * 
	 */
	final void setPurchaseOrderInfo() {
		try {
			getTextView(R.id.txtPurchase_CompanyName).setText(mPurchaseOrder.SupplierName);
			getTextView(R.id.txtPurchase_Address).setText(mPurchaseOrder.SupplierAddr);
			getTextView(R.id.txtPurchase_Contact).setText(mPurchaseOrder.SupplierContact);
			getTextView(R.id.txtPurchase_Email).setText(mPurchaseOrder.SupplierMail);
			getTextView(R.id.txtPurchase_Tel).setText(mPurchaseOrder.SupplierTel);
			getTextView(R.id.txtPurchase_Fax).setText(mPurchaseOrder.SupplierFax);
			getTextView(R.id.txtPurchase_ReceiveCompany).setText(mPurchaseOrder.ReceiverCompany);
			getTextView(R.id.txtPurchase_Date).setText(DateUtil.toDateOnly(mPurchaseOrder.OrderDate));
			getTextView(R.id.txtPurchase_OrderNo).setText(mPurchaseOrder.OrderNo);
			getTextView(R.id.txtPurchase_ReceiveName).setText(mPurchaseOrder.ReceiverName);
			getTextView(R.id.txtPurchase_ReceiveAddress).setText(mPurchaseOrder.ReceiverAddr);
			getTextView(R.id.txtPurchase_ReceiveTel).setText(mPurchaseOrder.ReceiverTel);
			txtCurrencyType.setText(mPurchaseOrder.CurrencyType);
			// TaxRate is a fraction formatted as a percentage, so 0.17 is shown as 17% in the
			// default locale.
			txtTaxRate.setText(NumberFormat.getPercentInstance().format(mPurchaseOrder.TaxRate));
			getTextView(R.id.purchase_terms_deliverytype).setText(mPurchaseOrder.DerliveryConditions);
			getTextView(R.id.purchase_terms_paytype).setText(mPurchaseOrder.PaymentType);
			getTextView(R.id.purchase_terms_invoicetype).setText(mPurchaseOrder.InvoiceType);
			getTextView(R.id.purchase_terms_invoicedate).setText(
					"订单确认后 " + (mPurchaseOrder.InvoiceDate == null ? "" : mPurchaseOrder.InvoiceDate) + " 日内");
			orderReply.setText("订单回复：供应商应在收到订单后 " + mPurchaseOrder.OrderReply + " 个工作日内（除非另有要求）签字盖章并回传。");
			paymentDate.setText("付款时间：" + (mPurchaseOrder.PaymentDate == null ? "" : DateUtil.toDateOnly(mPurchaseOrder.PaymentDate)));
			// BreachContract is also a fraction and is multiplied by 100 for the text, so 0.05
			// reads as a 5 percent daily penalty.
			breachContract.setText("供应商延迟交货 ，每愈一日按货款的  " + mPurchaseOrder.BreachContract * 100 + "% 向我司支付违约金，导致我司无法按时出货的，还应赔偿实际损失。");
		} catch (Exception e) {
		}
	}

	/**
	 * 设置金额合计
	 * 
	 */
	final void setTotalMoney() {
		// Nothing is shown until a total exists. Both amounts are rounded half-up to 2 decimals
		// before formatting, e.g. 1234.565 becomes 1234.57.
		try {
			if (mPurchaseOrder.TotalMoney != null) {
				BigDecimal Money = mPurchaseOrder.TotalMoney.setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal TaxMoney = mPurchaseOrder.TotalMoneyTax.setScale(2, BigDecimal.ROUND_HALF_UP);// 含税金额
				txtTotal.setText(CommonUtils.formatThousands(Money.toString()));// 金额合计
				txtTaxTotal.setText(CommonUtils.formatThousands(TaxMoney.toString()));// 含税金额合计
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示报价产品部分
	 * 
	 */
	final void showProductsFromQuotation() {
		// The pickable panel is hidden if it is empty, if the viewer is not the order's creator,
		// or if the order is no longer a draft; any one of the three is enough.
		if (mUnSelectedPurchaseOrderProducts == null || mUnSelectedPurchaseOrderProducts.isEmpty()) {
			lnlUnSelectPro.setVisibility(View.GONE);
		}
		if (!AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(mPurchaseOrder.OpUserId)) {
			lnlUnSelectPro.setVisibility(View.GONE);
		}
		if (!"起草中".equalsIgnoreCase(mPurchaseOrder.Status.trim())) {
			lnlUnSelectPro.setVisibility(View.GONE);
		}
		// 待选部分
		listUnSelectedProducts = ((MyListView) findViewById(R.id.listUnSelectedProducts));
		unSelectAdapter = new MyBaseAdapter(this, mUnSelectedPurchaseOrderProducts);
		listUnSelectedProducts.setAdapter(unSelectAdapter);
		// Touch listener lets the list's touches reach the enclosing scroll view; see onTouch.
		listUnSelectedProducts.setOnTouchListener(this);// 拦截触摸事件
		// 防止错乱判断，只有自己的订单才开启监听事件
		if (AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(mPurchaseOrder.OpUserId)) {
			listUnSelectedProducts.setOnItemClickListener(this);
		}
	}

	/**
	 * 显示订单详情部分
	 * 
	 */
	final void showPurchaseOrder() {
		scrPurchaseOrder = ((ScrollView) findViewById(R.id.scrPurchaseOrder));
		listSelectedProducts = ((MyListView) findViewById(R.id.listSelectedProducts));
		listSelectedProducts.setOnTouchListener(this); // 拦截触摸事件
		// Editing ordered products is likewise limited to the creator; onItemClick also requires
		// draft status.
		if (AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(mPurchaseOrder.OpUserId)) {
			listSelectedProducts.setOnItemClickListener(this);
		}

		// 已选部分
		View footerView = getLayoutInflater().inflate(R.layout.purchase_book_product_header, null);

		// Header and footer are inflated here because the currency, tax rate and totals TextViews
		// live inside them; setPurchaseOrderInfo and setTotalMoney fail silently if this has not
		// run.
		txtCurrencyType = (TextView) footerView.findViewById(R.id.purchase_product_currencytype);
		txtTaxRate = (TextView) footerView.findViewById(R.id.purchase_product_taxrate);
		View secondfooterView = getLayoutInflater().inflate(R.layout.quotation_book_product_footer2, null);
		txtTotal = (TextView) secondfooterView.findViewById(R.id.txtQuotation_Total);
		txtTaxTotal = (TextView) secondfooterView.findViewById(R.id.txtQuotation_Tax_Total);
		// Header and footer are added before setAdapter, as older Android list views require, and
		// are not selectable. The header shifts every product one row down, which onItemClick and
		// editPosition allow for.
		listSelectedProducts.addHeaderView(footerView, null, false);
		listSelectedProducts.addFooterView(secondfooterView, null, false);
		selectAdapter = new MyBaseAdapter(this);
		listSelectedProducts.setAdapter(selectAdapter);
		selectAdapter.setList(mPurchaseOrderProducts);
		selectAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT:
				try {
					PurchaseOrder purchase = (PurchaseOrder) data.getSerializableExtra("editPurchaseOrder");
					// The returned order replaces the current one only when its Id matches.
					if (purchase != null && mPurchaseOrder.Id.equals(purchase.Id)) {
						mPurchaseOrder = purchase;
						setPurchaseOrderInfo();
						refreshListView();
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			case REQUEST_CODE_PRODUCT_EDIT:
				try {
					// editPosition counts the header row, so index editPosition - 1 is the
					// product. Example: tapping the first product gives position 1 and index 0.
					// Only quantity, amount, delivery date and remark are copied back; other
					// fields keep their old values.
					if (editPosition > 0) {
						PurchaseOrderProduct product = (PurchaseOrderProduct) data.getSerializableExtra("purchaseOrderProduct");
						if (product != null) {
							((PurchaseOrderProduct) mPurchaseOrderProducts.get(editPosition - 1)).quantity = product.quantity;
							((PurchaseOrderProduct) mPurchaseOrderProducts.get(editPosition - 1)).amount = product.amount;
							((PurchaseOrderProduct) mPurchaseOrderProducts.get(editPosition - 1)).deliveryDate = product.deliveryDate;
							((PurchaseOrderProduct) mPurchaseOrderProducts.get(editPosition - 1)).remark = product.remark;
							selectAdapter.notifyDataSetChanged();
							reCalcTotalMoney();
							setTotalMoney();
							editPosition = -1;
						}
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_order);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mAppContext = (AppContext) getApplication();
		mActivity = this;
		// The caller passes either an "id" to load by, or a serialized "purchaseOrder". With the
		// object, dates are normalised and the bottom button is set up at once; both paths then
		// reload from the server through loadDataByThread.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				initView();
				if (bundle.getString("id") != null) {
					mPurchaseOrderId = bundle.getString("id");
				} else {
					mPurchaseOrder = (PurchaseOrder) bundle.getSerializable("purchaseOrder");
					mPurchaseOrder.OrderDate = DateUtil.formatDateString(mPurchaseOrder.OrderDate);
					mPurchaseOrder.OpDate = DateUtil.formatDateString(mPurchaseOrder.OpDate);
					mQuotationId = mPurchaseOrder.QuotationId;
					mPurchaseOrderId = mPurchaseOrder.Id;
					initBottomButton();
				}
				loadDataByThread();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu reference is kept so initMenu can rebuild it after loading or after each save.
		this.mMenu = menu;
		initMenu();
		return true;
	}

	/**
	 * listview点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
		try {
			// Only a draft order can change its product lines.
			if ("起草中".equals(mPurchaseOrder.Status.trim())) {
				switch (adapterView.getId()) {
				case R.id.listSelectedProducts:// 订单产品部分
					// Position 0 is the header row and positions past the product count are the
					// footer, so only real product rows open the dialog.
					if (position > 0 && position <= mPurchaseOrderProducts.size()) {
						getProductOperateDiaolog(position - 1);
						editPosition = position;
					}
					break;
				case R.id.listUnSelectedProducts:// 可选部分
					// The unselected list has no header, so position maps straight to a product;
					// confirming moves that object into the order and recomputes the totals.
					final PurchaseOrderProduct m = (PurchaseOrderProduct) adapterView.getItemAtPosition(position);
					DialogUtil.showTwoButtonDialog(mActivity, "添加", "是否将该产品添加到订单中?", "确定", "取消", true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mPurchaseOrderProducts.add(m);
							mUnSelectedPurchaseOrderProducts.remove(m);
							refreshListView();
							reCalcTotalMoney();
							setTotalMoney();
						}
					}, null, null);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar up button exits the same way as the back key.
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			closeCurrentActivity();
			break;
		}
		return true;
	}

	/**
	 * 滚动和触摸事件
	 * 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// The product lists sit inside scrPurchaseOrder; calling
		// requestDisallowInterceptTouchEvent(false) lets the scroll view still intercept for
		// scrolling, and returning false leaves the event to the list.
		scrPurchaseOrder.requestDisallowInterceptTouchEvent(false);
		return false;
	}

	/**
	 * 订单产品基础模板
	 * 
	 */
	static class MyBaseAdapter extends BaseAdapter {
		/**
		 * Shared by the selected and unselected lists; one is built empty and given a list later
		 * through setList, the other gets its list at construction.
		 */
		private final PurchaseOrderActivity activity;
		List list = null;

		public MyBaseAdapter(PurchaseOrderActivity context) {
			this.activity = context;
		}

		public MyBaseAdapter(PurchaseOrderActivity context, List list) {
			this.activity = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so an adapter can be attached before its data exists.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : (PurchaseOrderProduct) list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused: a new row is inflated and its TextViews cached in a ViewHolder
			// tag; a recycled row only reads the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.purchase_book_item, null);
				viewHolder = new ViewHolder(activity);
				viewHolder.txtNo = (TextView) convertView.findViewById(R.id.txtPurchase_No);
				viewHolder.txtUnitPrice = (TextView) convertView.findViewById(R.id.txtPurchase_UnitPrice);
				viewHolder.txtProductName = (TextView) convertView.findViewById(R.id.txtPurchase_ProductName);
				viewHolder.txtDiscount = (TextView) convertView.findViewById(R.id.txtPurchase_Discount);
				viewHolder.txtModel = (TextView) convertView.findViewById(R.id.txtPurchase_Model);
				viewHolder.txtCount = (TextView) convertView.findViewById(R.id.txtPurchase_Count);
				viewHolder.txtSpec = (TextView) convertView.findViewById(R.id.txtPurchase_Spec);
				viewHolder.txtTotal = (TextView) convertView.findViewById(R.id.txtPurchase_Total);
				viewHolder.txtUnit = (TextView) convertView.findViewById(R.id.txtPurchase_Unit);
				viewHolder.txtDeliver = (TextView) convertView.findViewById(R.id.txtPurchase_Deliver);
				viewHolder.txtRemark = (TextView) convertView.findViewById(R.id.txtPurchase_Remark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 序号
			viewHolder.txtNo.setText(position + 1 + "");

			// 单价
			BigDecimal unitPrice = new BigDecimal(0);
			if (((PurchaseOrderProduct) list.get(position)).unitPrice != null) {
				unitPrice = ((PurchaseOrderProduct) list.get(position)).unitPrice;
			}
			viewHolder.txtUnitPrice.setText(unitPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

			// 产品名称
			viewHolder.txtProductName.setText(((PurchaseOrderProduct) list.get(position)).productName);

			// 折扣后的金额
			BigDecimal discount = unitPrice.multiply(((PurchaseOrderProduct) list.get(position)).discount);
			viewHolder.txtDiscount.setText(CommonUtils.formatThousands(discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

			// 型号规格
			viewHolder.txtModel.setText(((PurchaseOrderProduct) list.get(position)).model);

			// 数量
			viewHolder.txtCount.setText(((PurchaseOrderProduct) list.get(position)).quantity.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

			// 品牌
			viewHolder.txtSpec.setText(((PurchaseOrderProduct) list.get(position)).brand);

			// 金额总计
			BigDecimal mTotal = new BigDecimal(0);
			if (((PurchaseOrderProduct) list.get(position)).amount != null) {
				mTotal = ((PurchaseOrderProduct) list.get(position)).amount;
			}
			viewHolder.txtTotal.setText(CommonUtils.formatThousands(mTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

			// 单位
			viewHolder.txtUnit.setText(((PurchaseOrderProduct) list.get(position)).unit);

			// 交货时间
			String d = null;
			if (((PurchaseOrderProduct) list.get(position)).deliveryDate != null) {
				d = ((PurchaseOrderProduct) list.get(position)).deliveryDate;
			}
			viewHolder.txtDeliver.setText(DateUtil.toDateOnly(d));

			// 备注
			viewHolder.txtRemark.setText(((PurchaseOrderProduct) list.get(position)).remark);
			return convertView;
		}

		public void setList(List list) {
			this.list = list;
		}
	}

	/**
	 * Caches one row's TextViews so getView does not repeat findViewById when a row is reused.
	 */
	static class ViewHolder {
		final PurchaseOrderActivity activity;

		TextView txtNo;// 序号
		TextView txtUnitPrice;// 单价
		TextView txtProductName;// 产品名称
		TextView txtDiscount;// 金额（折扣后）
		TextView txtModel;// 型号规格
		TextView txtCount;// 数量
		TextView txtSpec;// 品牌
		TextView txtTotal;// 金额
		TextView txtUnit;// 单位
		TextView txtDeliver;// 交货日期
		TextView txtRemark;// 备注

		ViewHolder(PurchaseOrderActivity context) {
			this.activity = context;
		}
	}
}
