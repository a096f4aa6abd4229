/*
 * Shows one quotation loaded from the server by the "id" launch extra. Its creator can edit or
 * email it while it is unsent, and a receiving user can turn it into a purchase order. Loading
 * runs in two steps: getQuotationFromServer fills the header views, menu and bottom button, then
 * getQuotationProductsFromServer loads the products and attaches the list adapter, header and
 * footer. Work started from dialogs runs on a background executor and reports back by posting a
 * MSG_ code to handler, which first dismisses the shared progress dialog. The Back key and the
 * home button both hand currentQuotation back to the caller as the activity result.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.PurchaseOrder;
import com.rd.bean.PurchaseOrderProduct;
import com.rd.bean.Quotation;
import com.rd.bean.QuotationProductLine;
import com.rd.common.CommonUtils;
import com.rd.common.DateUtil;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.MyListView;
import com.rd.widget.conversation.MessagesActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 显示报价详情
 */
public class QuotationActivity extends BaseSherlockActivity implements View.OnTouchListener {

	/**
	 * Codes posted from background work to handler; each selects one reaction in handleMessage.
	 */
	private final int MSG_OK = 0;
	private final int MSG_FAIL = 1;
	private final int MSG_CREATE_ORDER = 2;
	private final int MSG_SAVE_OK = 3;
	private final int MSG_SEND_MAIL_OK = 4;
	private final int MSG_SEND_MAIL_FAIL = 5;
	private final int MSG_INFO = 6;
	/**
	 * Request code for the edit screen, matched in onActivityResult to take back the edited
	 * quotation and products.
	 */
	private final int QUOTATION_EDIT = 100;

	private TextView txtOurComName = null;
	private TextView txtOurComAddr = null;
	private TextView txtOurComContact = null;
	private TextView txtOurComTel = null;
	private TextView txtOurComFax = null;

	private TextView txtQuotDate = null;
	private TextView txtQuotSN = null;
	private TextView txtCustNo = null;
	private TextView txtQuotUntil = null;

	private TextView txtComName = null;
	private TextView txtComAddr = null;
	private TextView txtContacts = null;
	private TextView txtTel = null;
	private TextView txtToMail = null;

	private TextView txtTotal = null;
	private TextView txtTaxTotal = null;
	private TextView txtCurrencyType = null;
	private TextView txtTaxRate = null;
	private MyListView listProducts = null;

	private TextView txtNote = null;

	/**
	 * Raw list of QuotationProductLine objects, shared with ProductsAdapter; null until the
	 * product load returns, and replaced wholesale after an edit.
	 */
	List products = null;

	/**
	 * Inflated in findView but attached to the list only in initQuotationProducts; they hold the
	 * currency, tax rate and total views.
	 */
	private View header = null;
	private View footer = null;

	// 发送报价单
	private Button btnSend = null;

	// 联系我们 、移动端不显示
	private Button btnContactUs = null;

	// 属性导航
	private Menu mMenu = null;

	// 全局变量
	AppContext _context = null;

	// 用于显示数据的列表
	ProductsAdapter adapter = null;

	/**
	 * Scrolled back to the top once the list is filled, and allowed to intercept touches again
	 * from onTouch.
	 */
	private ScrollView myScrollView;

	Quotation currentQuotation = null; // 当前选中的报价单对象
	private String currentQuotationId = null; // 当前选中的报价单ID
	PurchaseOrder newPurchaseOrder = null; // 报价转订单中的新订单
	/**
	 * Last address typed in the send dialog, used to prefill the next dialog before falling back
	 * to the quotation's stored mail address.
	 */
	String toEmail = null;

	/**
	 * Static so that the dialog callbacks and handler share it; handler dismisses and clears it on
	 * every message, so a background job ends its spinner by posting any message.
	 */
	static ProgressDialog dialog = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

				switch (msg.what) {
				case MSG_OK:
					adapter.notifyDataSetChanged();
					break;
				case MSG_FAIL:
					MessageUtils.showToast(_context, "操作失败！");
					break;
				case MSG_CREATE_ORDER:
					// Opens the new order with the built PurchaseOrder as a Serializable extra;
					// finish closes this screen, so Back from the order screen does not return
					// here.
					Intent intent = new Intent(QuotationActivity.this, PurchaseOrderActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("purchaseOrder", newPurchaseOrder);
					intent.putExtras(b);
					startActivity(intent);
					finish();
					break;
				case MSG_SAVE_OK: // 保存编辑过后的报价单及产品
					adapter.notifyDataSetChanged();
					MessageUtils.showToast(_context, "保存成功！");
					break;
				case MSG_SEND_MAIL_OK:
					DialogUtil.showTwoButtonDialog(QuotationActivity.this, "提示", "报价单发送成功！", "确定", null, false,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After a successful send, only the header is reloaded
									// (false), so the title, menu and bottom button are recomputed
									// from the server's current state while the product list is
									// kept.
									getQuotationFromServer(false);
								}
							}, null, null);
					break;
				case MSG_SEND_MAIL_FAIL:
					MessageUtils.showToast(_context, "报价单发送失败！请稍后再试。");
					break;

				case MSG_INFO:
					// MSG_INFO carries its toast text in msg.obj, as posted by
					// quotationProducts2PurchaseOrderProducts.
					MessageUtils.showToast(_context, (String) msg.obj);
					break;
				default:
					break;
				}

			} catch (Exception ex) {
			}
		}
	};

	/**
	 * 添加聊天菜单
	 */
	private void addChatMenu(final String id, final String name) {
		// Opens a one-to-one chat: "id" is passed empty and the other side is given by othersideid
		// and othersidename.
		mMenu.add("聊天").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				try {
					Intent intent = new Intent();
					intent.setClass(_context, MessagesActivity.class);
					Bundle b = new Bundle();
					b.putString("chattype", "p2p");
					b.putString("id", "");
					b.putString("othersideid", id);
					b.putString("othersidename", name);
					intent.putExtras(b);
					startActivity(intent);
				} catch (Exception ex) {
				}
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * 检查报价单必须填写项
	 */
	final boolean checkQuotation() {
		// Every group is checked even after one fails, so several toasts can appear together; any
		// exception also yields false.
		boolean result = true;

		try {
			// Quoting side: name, address, contact, fax and telephone must all be non-blank.
			if (CommonUtils.isBlank(currentQuotation.getCName()) || CommonUtils.isBlank(currentQuotation.getCAddr())
					|| CommonUtils.isBlank(currentQuotation.getCContact())
					|| CommonUtils.isBlank(currentQuotation.getCFax()) || CommonUtils.isBlank(currentQuotation.getCTel())) {
				MessageUtils.showToast(_context, "请完善报价方信息！");
				result = false;
			}

			// Customer side needs address, contact, telephone and name; no fax is checked here.
			if (CommonUtils.isBlank(currentQuotation.getCPAddr())
					|| CommonUtils.isBlank(currentQuotation.getCPContact())
					|| CommonUtils.isBlank(currentQuotation.getCPTel())
					|| CommonUtils.isBlank(currentQuotation.getCPName())) {
				MessageUtils.showToast(_context, "请完善客户信息！");
				result = false;
			}

			// Quotation header: date, serial number, customer number and valid-until date.
			if (CommonUtils.isBlank(currentQuotation.getQuotationDate())
					|| CommonUtils.isBlank(currentQuotation.getSN()) || CommonUtils.isBlank(currentQuotation.getCustomerNo())
					|| CommonUtils.isBlank(currentQuotation.getValidUntil())) {
				MessageUtils.showToast(_context, "请完善报价单信息！");
				result = false;
			}

			// A null or empty product list blocks sending.
			if (products == null || products.isEmpty()) {
				MessageUtils.showToast(_context, "报价单中没有报价产品，请添加产品后再发送！");
				result = false;
			}
		} catch (Exception ex) {
			result = false;
		}

		return result;
	}

	/**
	 * 关闭当前Activity
	 */
	private void closeCurrentActivity() {
		try {
			Intent intent = new Intent();
			// The caller receives currentQuotation, including any edits taken back from the edit
			// screen, under "newQuotation".
			intent.putExtra("newQuotation", currentQuotation);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * 根据当前报价转成订单
	 * 
	 * @return
	 */
	final boolean createOrder() {
		// Runs on a background thread from the bottom button; returns true only when both the
		// order save and the product save return true, and false on any exception.
		boolean result = false;

		try {
			newPurchaseOrder = new PurchaseOrder();
			// The order gets a fresh random id; the quotation's customer becomes the order's
			// company and the quotation's issuer (the C fields) becomes the supplier.
			newPurchaseOrder.Id = UUID.randomUUID().toString();
			newPurchaseOrder.CompanyId = currentQuotation.getCustomerId();
			newPurchaseOrder.QuotationId = currentQuotation.getId();
			newPurchaseOrder.SupplierId = currentQuotation.getCompanyId();
			newPurchaseOrder.SupplierName = currentQuotation.getCName();
			newPurchaseOrder.SupplierContact = currentQuotation.getCContact();
			newPurchaseOrder.SupplierAddr = currentQuotation.getCAddr();
			newPurchaseOrder.SupplierMail = null;
			newPurchaseOrder.SupplierTel = currentQuotation.getCTel();
			newPurchaseOrder.SupplierFax = currentQuotation.getCFax();
			newPurchaseOrder.OrderDate = DateUtil.formatTimestamp(System.currentTimeMillis());
			// Order number is "PO" followed by the current time to the second; see getSN.
			newPurchaseOrder.OrderNo = getSN("PO");
			// Receiver details come from the customer (CP) fields of the quotation.
			newPurchaseOrder.ReceiverCompany = currentQuotation.getCPName();
			newPurchaseOrder.ReceiverName = currentQuotation.getCPContact();
			newPurchaseOrder.ReceiverAddr = currentQuotation.getCPAddr();
			newPurchaseOrder.ReceiverTel = currentQuotation.getCPTel();
			newPurchaseOrder.CurrencyType = currentQuotation.getCurrencyType();
			newPurchaseOrder.TaxRate = currentQuotation.getTaxRate();
			// OpDate and OrderDate are stamped separately from the current time, so they can
			// differ by the time between the two calls.
			newPurchaseOrder.OpDate = DateUtil.formatTimestamp(System.currentTimeMillis());
			newPurchaseOrder.OpUserId = AppContextAttachForStart.getInstance().getLoginUid();
			newPurchaseOrder.OpUserName = AppContextAttachForStart.getInstance().getLoginInfo(_context).getUserName();
			newPurchaseOrder.Status = "起草中";

			// Links the in-memory quotation to the new order id.
			currentQuotation.setPurchaseOrderId(newPurchaseOrder.Id);

			// The && short-circuits, so the products are converted and saved only after the order
			// itself has been saved.
			if (ApiQuotation.savePurchaseOrder(_context, newPurchaseOrder)
					&& ApiQuotation.savePurchaseOrderProducts(_context, newPurchaseOrder.Id,
							createPurchaseOrderProducts(newPurchaseOrder.Id))) {
				result = true;
			}
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * 将当前报价单的产品转成订单产品,准备存入数据库
	 * 
	 * @param purchaseOrderId
	 * @return
	 */
	private List createPurchaseOrderProducts(String purchaseOrderId) {
		// Builds one order product per quotation line and skips lines for which the conversion
		// returns null; products must be non-null, and createOrder catches the exception
		// otherwise.
		List list = new ArrayList();

		PurchaseOrderProduct orderProduct;
		for (Object obj : products) {
			orderProduct = new PurchaseOrderProduct();
			orderProduct = quotationProducts2PurchaseOrderProducts((QuotationProductLine) obj, purchaseOrderId);

			if (orderProduct != null) {
				list.add(orderProduct);
			}
		}

		return list;
	}

	/**
	 * 查找相关View控件
	 */
	private void findView() {
		myScrollView = (ScrollView) findViewById(R.id.svWrapper);

		txtOurComName = (TextView) findViewById(R.id.txtOurComName);
		txtOurComAddr = (TextView) findViewById(R.id.txtOurComAddr);
		txtOurComContact = (TextView) findViewById(R.id.txtOurComContact);
		txtOurComTel = (TextView) findViewById(R.id.txtOurComTel);
		txtOurComFax = (TextView) findViewById(R.id.txtOurComFax);

		txtQuotDate = (TextView) findViewById(R.id.txtQuotDate);
		txtQuotSN = (TextView) findViewById(R.id.txtQuotSN);
		txtCustNo = (TextView) findViewById(R.id.txtCustNo);
		txtQuotUntil = (TextView) findViewById(R.id.txtQuotUntil);

		txtComName = (TextView) findViewById(R.id.txtComName);
		txtComAddr = (TextView) findViewById(R.id.txtComAddr);
		txtContacts = (TextView) findViewById(R.id.txtContacts);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtToMail = (TextView) findViewById(R.id.txtToMail);

		listProducts = (MyListView) findViewById(R.id.listProducts);

		txtNote = (TextView) findViewById(R.id.txtNote);

		btnContactUs = (Button) findViewById(R.id.btnContactUs);

		// 加载头部及底部栏
		header = getLayoutInflater().inflate(R.layout.quotationlistheader, null);
		txtCurrencyType = (TextView) header.findViewById(R.id.txtCurrencyType);
		txtTaxRate = (TextView) header.findViewById(R.id.txtTaxRate);

		footer = getLayoutInflater().inflate(R.layout.quotationlistfooter, null);
		txtTotal = (TextView) footer.findViewById(R.id.txtTotal);
		txtTaxTotal = (TextView) footer.findViewById(R.id.txtTaxTotal);
	}

	/**
	 * 从服务器上获取报价单详细信息
	 */
	final void getQuotationFromServer(final boolean isLoadProduct) {
		// Calls ApiQuotation.getQuotationInfo(_context, currentQuotationId) by reflection behind a
		// loading message; a null result means the quotation is missing and the screen closes
		// through loadFailure.
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiQuotation.class, "getQuotationInfo", new Object[] { _context,
				currentQuotationId }, true, "正在加载数据，请稍候...", new ResultCallback() {
			@Override
			public void callBack(Object result) {
				if (result == null) {
					loadFailure("报价单不存在或已被删除！");
					return;
				}

				try {
					currentQuotation = (Quotation) result;

					// setView, initMenu and initBottomButton all read currentQuotation, so it must
					// be assigned first.
					setView();

					// 显示备用菜单
					initMenu();

					// 初始化底部按钮
					initBottomButton();

					// 获取报价单的产品
					if (isLoadProduct) {
						// Products load only after the header succeeds, using the returned
						// quotation's id; callers passing false keep the existing list.
						getQuotationProductsFromServer(currentQuotation.getId());
					}
				} catch (Exception ex) {
					loadFailure("报价单加载失败！\n" + ex.getMessage());
				}
			}
		});
	}

	/**
	 * 从服务器上获取报价单的产品
	 */
	final void getQuotationProductsFromServer(String quotationId) {
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiQuotation.class, "getQuotationProducts", new Object[] {
				_context, quotationId }, true, "正在加载产品...", new ResultCallback() {
			@Override
			public void callBack(Object result) {
				if (result == null) {
					return;
				}

				try {
					// A null result returns early, leaving products null and no adapter attached,
					// so the list shows nothing.
					products = (List) result;

					initQuotationProducts();

					// The touch listener is bound only once the list has content.
					setListener();
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * 获取编号：前缀加当前时间
	 * 
	 * @param prefix
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getSN(String prefix) {
		String result = "";

		// Slashes are stripped afterwards, so the result is the prefix followed by fourteen digits
		// in yyyyMMddHHmmss order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
		String dateString = formatter.format(new Date(System.currentTimeMillis()));
		result = dateString.replaceAll("/", "");

		return prefix + result;
	}

	/**
	 * 获取输入邮箱地址的AlterDialog
	 * 
	 * @return
	 */
	final Dialog getSendQuotationDialog() {
		final View viewStoreName = getLayoutInflater().inflate(R.layout.edit_text, null);

		final EditText text = (EditText) viewStoreName.findViewById(R.id.edit_txt_content); // 邮箱
		// Prefills with the last typed address, otherwise with the quotation's stored recipient.
		if (toEmail != null && !"".equalsIgnoreCase(toEmail)) {
			text.setText(toEmail);
		} else {
			text.setText(currentQuotation.getToMail());
		}

		text.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Longer input is cut to its first 50 characters and the caret moved to the
					// end; setText triggers this watcher again, and since the length is then 50
					// the cut text is stored as toEmail.
					if (s != null && s.length() > 0 && s.length() > 50) {
						text.setText(s.subSequence(0, 50));
						text.setSelection(50);
						text.setError("邮箱地址不能超过50个字符");
					} else {
						toEmail = s.toString();
					}
				} catch (Exception ex) {
				}
			}
		});

		return new AlertDialog.Builder(this)
				.setTitle("发送报价单")
				.setMessage("确认将报价单发送给 【" + currentQuotation.getCPName() + "】 ?")
				.setView(viewStoreName)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final String email;
						if (text == null) {
							email = null;
						} else {
							email = text.getText().toString().trim();
						}

						// On an invalid address only a toast is shown and nothing is sent; the
						// AlertDialog still closes, because a positive button dismisses it.
						if (!CommonUtils.isEmail(email)) {
							MessageUtils.showToast(_context, "请输入合法的邮箱地址！");
							return;
						}

						// The network send runs off the UI thread; sendQuotation posts the outcome
						// to handler, which closes the progress dialog.
						TaskExecutor.getInstance().executeInBackground(new Runnable() {
							@Override
							public void run() {
								sendQuotation(email);
							}
						});

						// Stored in the static field so that handler can dismiss it when the
						// result arrives.
						QuotationActivity.dialog = ProgressDialogUtil.show(QuotationActivity.this, "正在发送中...");
					}
				}).setNeutralButton("取消", null).create();
	}

	/**
	 * 执行初始化
	 */
	private void init() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_context = (AppContext) getApplication();
		findView();

		// Without extras nothing is loaded and the screen stays empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			currentQuotationId = b.getString("id");
			getQuotationFromServer(true);
		}// end if(b!=null)
	}

	/**
	 * 在界面底部初始化按钮
	 */
	final void initBottomButton() {
		// Cases: the creator's unsent quotation gets a send button that runs checkQuotation first;
		// the creator's sent quotation hides the button; a received quotation without an order
		// offers order creation; a received quotation with an order leaves the button as the
		// layout defines it.
		btnSend = (Button) findViewById(R.id.btnSend);

		// 根据报价单的状态及当前用户，决定按钮是否显示及显示何名称
		if (currentQuotation != null) {
			// 当前报价单是自己发出去的
			if (AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(currentQuotation.getOpUserId())) {
				// 还未发送出去的单
				if (currentQuotation.getToUserId() == null || "".equalsIgnoreCase(currentQuotation.getToUserId())) {
					// The button is set visible here explicitly, so its visibility in the layout
					// does not decide whether it appears.
					btnSend.setVisibility(View.VISIBLE);
					btnSend.setText("发送报价单");
					btnSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkQuotation()) {
								getSendQuotationDialog().show();
							}
						}
					});

				} else {
					btnSend.setVisibility(View.GONE);
				}
			} else {
				// 收到对方发过来的报价单
				if (currentQuotation.getPurchaseOrderId() == null
						|| "".equalsIgnoreCase(currentQuotation.getPurchaseOrderId())) {
					btnSend.setVisibility(View.VISIBLE);
					btnSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 生成订单前弹出确认框
							DialogUtil.showTwoButtonDialog(QuotationActivity.this, "提示", "您确定要从当前报价单生成订单？", "生成",
									"取消", true, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											TaskExecutor.getInstance().executeInBackground(new Runnable() {
												@Override
												public void run() {
													// createOrder does network saves, so it runs in the
													// background, and handler opens the order screen or
													// shows a failure toast.
													if (createOrder()) {
														handler.sendEmptyMessage(MSG_CREATE_ORDER);
													} else {
														handler.sendEmptyMessage(MSG_FAIL);
													}
												}
											});
											QuotationActivity.dialog = ProgressDialogUtil.show(QuotationActivity.this, "生成中...");
										}
									}, null, null);
						}
					});
				}// end if(订单ID 为空)
			}// end if ( 当前报价是自己发出的 )
		}// end if(currentQuotation!=null)
	}

	/**
	 * 初始化列表的头部以及尾部：列表的头部只显示币种与税率，尾部显示合记与含税合记
	 */
	private void initListHeaderAndFooter() {
		try {
			txtCurrencyType.setText(currentQuotation.getCurrencyType());

			// Formats the rate as a percentage, so a tax rate of 0.13 is shown as 13% in the
			// default locale's style.
			NumberFormat num = NumberFormat.getPercentInstance();
			txtTaxRate.setText(num.format(currentQuotation.getTaxRate()));

			// Sums the stored line amounts rather than recomputing them from quantity and price; a
			// null or empty list gives 0.
			BigDecimal total = BigDecimal.ZERO;
			if (products != null && !products.isEmpty()) {
				QuotationProductLine product = null;
				for (Object obj : products) {
					product = (QuotationProductLine) obj;
					total = total.add(product.amount);
				}
			}

			BigDecimal taxTotal = null;
			// Tax total = total × (1 + tax rate): a total of 1000 at rate 0.13 gives 1000 × 1.13;
			// the double's binary error disappears after the two-place rounding, leaving 1130.00.
			taxTotal = total.multiply(new BigDecimal(1 + currentQuotation.getTaxRate()));

			txtTotal.setText(CommonUtils.formatThousands(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			txtTaxTotal.setText(CommonUtils.formatThousands(taxTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
		} catch (Exception ex) {

		}
	}

	/**
	 * 初始化属性导航
	 */
	final void initMenu() {
		// Either call order works: if onCreateOptionsMenu runs before the quotation arrives,
		// currentQuotation is null and this returns, then the load callback builds the menu; if
		// the load finishes first, mMenu is null and onCreateOptionsMenu builds it later.
		if (mMenu == null || currentQuotation == null) {
			return;
		}

		// Cleared so that a reload after sending or editing does not add the items twice.
		mMenu.clear();

		// 如果是自己发来的报价
		if (AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(currentQuotation.getOpUserId())) {
			// Edit is offered when ToUserId is null or empty; otherwise chat with the
			// recipient while no order exists.
			if (currentQuotation.getToUserId() == null || "".equalsIgnoreCase(currentQuotation.getToUserId())) {
				addEditMenu();
			} else {
				// 如果还没接收并且订单没建立，与对方聊天
				if (currentQuotation.getPurchaseOrderId() == null
						|| "".equalsIgnoreCase(currentQuotation.getPurchaseOrderId())) {
					// 已经发送给对方
					addChatMenu(currentQuotation.getToUserId(), "");
				}
			}
		} else {
			// 如果还没接收并且订单没建立，与对方聊天
			if (currentQuotation.getPurchaseOrderId() == null
					|| "".equalsIgnoreCase(currentQuotation.getPurchaseOrderId())) {
				// A receiver chats with the quotation's creator, whose name is passed along.
				addChatMenu(currentQuotation.getOpUserId(), currentQuotation.getOpUserName());
			}
		}
	}

	/**
	 * 加载报价单产品
	 */
	final void initQuotationProducts() {
		try {
			// 添加表头及表尾
			listProducts.addHeaderView(header);
			listProducts.addFooterView(footer);

			// 填充列表
			adapter = new ProductsAdapter(this);
			// The adapter reads products directly, so it is created only after the product list
			// has been assigned.
			listProducts.setAdapter(adapter);

			// 根据产品计算总计金额及含税总计
			initListHeaderAndFooter();

			// Returns the outer scroll view to the top after the list has changed its height.
			myScrollView.scrollTo(0, 0);
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
	}

	/**
	 * 加载失败处理 当用户无权限查看此报价单，或者服务器端发生错误
	 */
	final void loadFailure(String msg) {
		// The only button finishes the activity, so a failed load always ends with the screen
		// closed once the user confirms.
		DialogUtil.showTwoButtonDialog(this, "提示", msg, "确定", null, false, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, null, null);
	}

	private PurchaseOrderProduct quotationProducts2PurchaseOrderProducts(QuotationProductLine QProduct,
			String purchaseOrderId) {
		PurchaseOrderProduct orderProduct = new PurchaseOrderProduct();

		// A null line yields null, which the caller drops; when copying throws, MSG_INFO with the
		// product's name is posted and null is returned as well.
		if (QProduct != null) {

			try {
				orderProduct.id = UUID.randomUUID().toString();
				orderProduct.purchaseOrderId = purchaseOrderId;
				orderProduct.productId = QProduct.productId;
				orderProduct.productNo = QProduct.productNo;
				orderProduct.sku = QProduct.sku;
				orderProduct.productName = QProduct.productName;
				orderProduct.unit = QProduct.unit;
				orderProduct.specification = QProduct.specification;
				orderProduct.brand = QProduct.brand;
				orderProduct.unitPrice = QProduct.unitPrice;
				orderProduct.discount = QProduct.discount;
				orderProduct.quantity = QProduct.quantity;
				orderProduct.amount = QProduct.amount;
				// The order product's note starts empty, while the quotation line's remark is
				// carried over.
				orderProduct.note = "";
				orderProduct.remark = QProduct.remark;
				return orderProduct;
			} catch (Exception ex) {
				Message msg = new Message();
				msg.what = MSG_INFO;
				msg.obj = "报价产品转订单产品失败！\n失败产品：" + QProduct.productName;

				handler.sendMessage(msg);
			}
		}

		return null;
	}

	/**
	 * 发送报价单，将报价单设为未处理，并且给出报价单的接收者
	 */
	final void sendQuotation(String toEmail) {
		// An empty or null address goes straight to the failure message; each path posts exactly
		// one message, so the progress dialog is always dismissed.
		if (toEmail != null && !"".equals(toEmail)) {
			if (ApiQuotation.sendQuotation(_context, currentQuotation.getId(), toEmail)) {
				handler.sendEmptyMessage(MSG_SEND_MAIL_OK);
				return;
			}
		}

		handler.sendEmptyMessage(MSG_SEND_MAIL_FAIL);
	}

	/**
	 * 将组件与响应事件绑定
	 */
	final void setListener() {
		listProducts.setOnTouchListener(this);
	}

	/**
	 * 设置View控件
	 */
	final void setView() {
		if (currentQuotation != null) {
			// The creator sees "sent" or "unsent" and a receiver sees "received"; the address and
			// telephone lines are made visible only for sent or received quotations.
			if (AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(currentQuotation.getOpUserId())) {
				btnContactUs.setVisibility(View.GONE);
				// Any non-empty ToUserId counts as sent here; address and phone lines are only
				// shown for sent or received quotations.
				if (currentQuotation.getToUserId() != null && !"".equalsIgnoreCase(currentQuotation.getToUserId())) {
					// 已发送的报价单
					setTitle("[已发送]报价单详情");

					findViewById(R.id.lineComAddr).setVisibility(View.VISIBLE);
					findViewById(R.id.lineTel).setVisibility(View.VISIBLE);
				} else {
					// 未发送的草稿
					setTitle("[未发送]报价单详情");
				}
			} else {
				setTitle("[已接收]报价单详情");

				findViewById(R.id.lineComAddr).setVisibility(View.VISIBLE);
				findViewById(R.id.lineTel).setVisibility(View.VISIBLE);
			}

			// The date strings are rewritten in place on currentQuotation, so the edit screen and
			// the closing result receive the reformatted values.
			currentQuotation.setQuotationDate(DateUtil.formatDateString(currentQuotation.getQuotationDate()));
			currentQuotation.setValidUntil(DateUtil.formatDateString(currentQuotation.getValidUntil()));
			currentQuotation.setOpDate(DateUtil.formatDateString(currentQuotation.getOpDate()));

			txtOurComName.setText(currentQuotation.getCName());
			txtOurComAddr.setText(currentQuotation.getCAddr());
			txtOurComContact.setText(currentQuotation.getCContact());
			txtOurComTel.setText(currentQuotation.getCTel());
			txtOurComFax.setText(currentQuotation.getCFax());

			txtQuotDate.setText(DateUtil.toDateOnly(currentQuotation.getQuotationDate()));
			txtQuotSN.setText(currentQuotation.getSN());
			txtCustNo.setText(currentQuotation.getCustomerNo());
			txtQuotUntil.setText(DateUtil.toDateOnly(currentQuotation.getValidUntil()));

			txtComName.setText(currentQuotation.getCPName());
			txtComAddr.setText(currentQuotation.getCPAddr());
			txtContacts.setText(currentQuotation.getCPContact());
			txtTel.setText(currentQuotation.getCPTel());
			txtToMail.setText(currentQuotation.getToMail());

			// An empty or missing note shows the placeholder instead of a blank field.
			String note = "（无）";
			if (currentQuotation.getNote() != null && !"".equalsIgnoreCase(currentQuotation.getNote())) {// 报价备注
				note = currentQuotation.getNote();
			}
			txtNote.setText(note);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (resultCode != RESULT_OK) {
				return;
			}

			Bundle b = data.getExtras();
			if (b == null) {
				return;
			}

			if (requestCode == QUOTATION_EDIT) {
				// A missing "isRefresh" extra counts as true.
				boolean isRefresh = Boolean.valueOf(b.getBoolean("isRefresh", true));

				if (isRefresh) {
					// Takes the edited quotation and products from the edit screen; the totals and
					// rows are redrawn at once from the returned list, while the header is
					// reloaded from the server asynchronously.
					currentQuotation = (Quotation) b.getSerializable("quotation");
					products = (List) b.getSerializable("products");

					getQuotationFromServer(false);

					initListHeaderAndFooter();
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 主activity的入口函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotationdetail);

		try {
			// Any exception during setup is dropped, leaving the layout on screen as inflated.
			init();
		} catch (Exception ex) {
		}
	}// end of onCreate

	/**
	 * 添加编辑菜单
	 */
	private void addEditMenu() {
		mMenu.add("编辑").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				try {
					Intent intent = new Intent(QuotationActivity.this, QuotationEditActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("quotation", currentQuotation);
					b.putSerializable("products", (Serializable) products);
					intent.putExtras(b);
					// The result comes back in onActivityResult under QUOTATION_EDIT.
					startActivityForResult(intent, QUOTATION_EDIT);
				} catch (Exception ex) {
				}
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * 添加右上角的activity菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that initMenu can rebuild the items later, once the quotation has loaded.
		mMenu = menu;

		initMenu();

		return true;
	}// end of onCreateOptionsMenu

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns currentQuotation to the caller; every key press, Back or not, is reported
		// as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeCurrentActivity();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes the screen the same way as Back.
			closeCurrentActivity();
			break;
		default:
			break;
		}
		return true;
	}// end of onOptionsItemSelected

	/**
	 * @Title: onTouch
	 * @Description: 触屏事件，主要解决滑动listview时，ScrollView不执行onTouchEvent
	 * @param v
	 *            视图
	 * @param event
	 *            触屏参数
	 * @return boolean 是否消费该事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lets the ScrollView intercept touches again; returning false leaves the event for the
		// list's own handling.
		myScrollView.requestDisallowInterceptTouchEvent(false);
		return false;
	}// end of onTouch
}// end of class QuotationActivity
