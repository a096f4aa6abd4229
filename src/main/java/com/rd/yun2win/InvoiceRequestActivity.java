/*
 * Collects an invoice request on one screen, loads the claimable total in the background,
 * validates the input, stores the invoice as a draft and then optionally submits it for mailing.
 * Background work runs through TaskExecutor and reports back through the handler, whose message
 * codes pick the UI follow-up; each background start also shows a progress dialog that the handler
 * dismisses when any message arrives. The invoice field is shared state: it comes from the
 * launching intent or is created in initView, is updated by template and address picks, is filled
 * in after a successful save, and is returned to the caller by closeCurrent once it has an id. The
 * normal order is loadData, MSG_OK, initView, then save, checkInvoice, saveInvoice, MSG_SAVE_OK,
 * afterSaveOk, sendInvoice, MSG_SEND_OK, closeCurrent.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.AddressTemplate;
import com.rd.bean.Invoice;
import com.rd.bean.InvoiceTemplate;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 发票申请界面
 */
public class InvoiceRequestActivity extends BaseSherlockActivity implements
		View.OnClickListener {
	/**
	 * MSG_OK triggers initView after the total loads; MSG_INfO must carry a String in obj, which
	 * is shown as a toast.
	 */
	private final int MSG_OK = 0, MSG_INfO = 1;
	/**
	 * MSG_SAVE_OK leads to the send prompt; MSG_SEND_OK shows a toast and closes the screen.
	 */
	private final int MSG_SAVE_OK = 2, MSG_SEND_OK = 3;
	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private final int REQUEST_SELECT_TEMPLATE = 100,
			REQUEST_SELECT_ADDRESS = 101;
	AppContext _context = null;
	/**
	 * Holds the most recent progress dialog; each new background job overwrites it and the handler
	 * dismisses whichever one is current.
	 */
	ProgressDialog dialog = null;

	private TextView txtTotalMoney = null;// 可索取金额

	private TextView txtSelectTemplate = null;// 选择发票模板
	Spinner spnStyle = null, spnInvoiceStyle = null, spnSendWay = null,
			spnReceiptTime = null;// 开具类型、发票类型、发送方式、收取方式
	EditText edtHead = null, edtMoney = null;// 发票抬头、发票金额
	TextView txtName = null, txtPhone = null, txtZipCode = null,
			txtDetail = null;// 收件人、电话、邮编、地址

	/**
	 * Written from the background thread in loadData and read by initView and checkInvoice; while
	 * it is still 0.0, every positive amount fails the upper-limit check.
	 */
	Double totalMoney = 0.0;
	Invoice invoice = null;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and background
	 * threads reach the UI only through this handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// 防止发生异常，导致dialog不被关闭
			try
			{
				if (dialog!=null)
				{
					dialog.dismiss();
				}
				
				String errInfo ;
	            switch (msg.what) {
	            case MSG_OK:
	                initView();
	                break;
	            case MSG_INfO:
	            	errInfo =(String)msg.obj;
	            	MessageUtils.showToast(_context, errInfo);
	                break;
	            case MSG_SAVE_OK:
	            	afterSaveOk();
	                break;
	            case MSG_SEND_OK:
	            	MessageUtils.showToast(_context, "发票发送成功！");
	            	closeCurrent();
	                break;
	            default:
	                break;
	            }
	        }
			catch (Exception e)
			{
				LogUtil.logException(e);
			}
		};
	};

	/**
	 * 保存发票成功后，是否发送
	 */
	final void afterSaveOk() {

		// The positive button queues sendInvoice off the UI thread and then shows a sending dialog
		// that the handler closes on the result; the negative button does nothing and leaves the
		// saved draft on screen.
		DialogUtil.showTwoButtonDialog(this,
				"是否发送",
				"发票已保存成功，是否现在发送？", "发送", "不发送", true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TaskExecutor.getInstance().executeInBackground(
								new Runnable() {
									@Override
									public void run() {
										sendInvoice();
									}
								});

						InvoiceRequestActivity.this.dialog = ProgressDialogUtil.show(
								InvoiceRequestActivity.this,
								"正在发送，请稍候...");
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
					
				},null);
	}

	/**
	 * Returns true when the input is invalid. Every check runs instead of stopping at the first
	 * failure, so several errors can show at once; any exception, such as a non-numeric amount
	 * making BigDecimal throw, becomes a general toast and counts as invalid.
	 */
	private boolean checkInvoice() {
		boolean invalid = false;
		try {
			// 检查发票信息是否正确
			String style = spnStyle.getSelectedItem().toString().trim();
			String head = edtHead.getText().toString();
			// Commas are stripped so a displayed value like 1,234.50 parses as 1234.50.
			String money = edtMoney.getText().toString().trim().replace(",", "");
			String invoiceStyle = spnInvoiceStyle.getSelectedItem().toString()
					.trim();
			String name = txtName.getText().toString();
			String phone = txtPhone.getText().toString().trim();
			String zipCode = txtZipCode.getText().toString().trim();
			String detail = txtDetail.getText().toString();

			if (style == null || "".equals(style)) {
				MessageUtils.showToast(_context, "请选项合适的开具类型！");
				invalid =true;
			}

			if (invoiceStyle == null || "".equals(invoiceStyle)) {
				MessageUtils.showToast(_context, "请选项合适的发票类型！");
				invalid =true;
			}

			if (head == null || "".equals(head)) {
				edtHead.setError("请填写发票抬头！");
				invalid =true;
			}

			// BigDecimal.compareTo returns 1 only when the amount is above zero, so 0.00 and
			// negative amounts both land in the error branch.
			if (new BigDecimal(money).compareTo(BigDecimal.ZERO) == 1) {

			} else {
				edtMoney.setError("发票金额不能小于等于0！");
				invalid = true;
			}

			// The amount must not exceed the loaded total: with a total of 100.0, an amount of
			// 100.01 compares as -1 and is rejected, while 100.00 passes.
			if (BigDecimal.valueOf(totalMoney).compareTo(new BigDecimal(money)) == -1) {
				edtMoney.setError("发票索取金额不能大于可索取金额！");
				invalid = true;
			}

			// All four address fields are required; they are filled only from the address picker
			// or from the loaded invoice.
			if (name == null || phone == null || zipCode == null
					|| detail == null || "".equals(name) || "".equals(phone)
					|| "".equals(zipCode) || "".equals(detail)) {
				MessageUtils.showToast(_context, "请完善收取地址！");
				invalid=true;
			}
		} catch (Exception e) {
			MessageUtils.showToast(_context, "发票信息输入有误，请检查后再次保存！");
			invalid =true;
		}
		return invalid;
	}

	/**
	 * Sets RESULT_OK with the invoice only when it has a non-empty id, either from a save or from
	 * the invoice passed in for editing; otherwise the screen finishes without setting a result.
	 */
	final void closeCurrent() {
		// 关闭当前界面
		try {
			// 创建了发票
			if (invoice != null && invoice.getId() != null
					&& !"".equalsIgnoreCase(invoice.getId())) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("invoice", invoice);
				setResult(Activity.RESULT_OK, returnIntent);
			}
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Must run after setContentView, or every lookup returns null.
	 */
	private void findView() {
		txtTotalMoney = (TextView) findViewById(R.id.txtTotalMoney);
		txtSelectTemplate = (TextView) findViewById(R.id.txtSelectTemplate);
		spnStyle = (Spinner) findViewById(R.id.spnStyle);
		spnInvoiceStyle = (Spinner) findViewById(R.id.spnInvoiceStyle);
		edtHead = (EditText) findViewById(R.id.edtHead);
		edtMoney = (EditText) findViewById(R.id.edtMoney);
		txtName = (TextView) findViewById(R.id.txtName);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtZipCode = (TextView) findViewById(R.id.txtZipCode);
		txtDetail = (TextView) findViewById(R.id.txtDetail);
		spnSendWay = (Spinner) findViewById(R.id.spnSendWay);
		spnReceiptTime = (Spinner) findViewById(R.id.spnReceiptTime);
	}

	/**
	 * Order matters: the layout is set before findView, views exist before setListener wires them,
	 * and loadData comes last because its success path calls initView, which fills those views.
	 */
	private void init() {
		_context = (AppContext) getApplication();
		try {
			setContentView(R.layout.activity_invoice_create);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// A missing extra means a new invoice; the title is chosen from that.
			invoice = (Invoice) getIntent().getSerializableExtra("invoice");
			setTitle(invoice == null ? "索取发票" : "编辑发票");
			findView();
			setListener();
			loadData();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs only after the total loads successfully. It creates an empty Invoice when none was
	 * passed in, so the save and picker code has an object to write into.
	 */
	final void initView() {
		// 初始化界面
		if (totalMoney >= 0) {
			txtTotalMoney
					.setText("￥" + new DecimalFormat("#.00").format(totalMoney));
		}

		if (invoice == null) {
			invoice = new Invoice();
		}
		edtHead.setText(invoice.getTitle());
		txtName.setText(invoice.getName());
		txtPhone.setText(invoice.getPhone());
		txtZipCode.setText(invoice.getZipCode());
		txtDetail.setText(invoice.getAddressContent());

		// A stored amount is rounded half-up to two places, for example 12.345 becomes 12.35,
		// before thousands formatting; a null amount shows 0.00.
		edtMoney.setText(invoice.getMoney() == null ? "0.00" : CommonUtils
				.formatThousands(invoice.getMoney().setScale(2,BigDecimal.ROUND_HALF_UP)
						.toString()));
		
	}

	/**
	 * On success sends MSG_OK; on failure sends the exception text as MSG_INfO. The progress
	 * dialog is shown after the task is queued.
	 */
	private void loadData() {
		// 加载可索取金额
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					totalMoney = ApiPersonalCenter.Invoice_getTotal(_context);
					msg.what = MSG_OK;
					handler.sendEmptyMessage(MSG_OK);
				} catch (Exception e) {
					msg.what = MSG_INfO;
					msg.obj = e.toString();
					handler.sendMessage(msg);
				}
			}
		});

		dialog = ProgressDialogUtil.show(this, "正在加载，请稍候...");
	}

	/**
	 * Reads the widgets from the background thread and stores the invoice with the draft state,
	 * passing the current id. Only when a non-null id comes back are all values copied into
	 * invoice and MSG_SAVE_OK sent; a null id or any exception sends a failure message instead.
	 */
	private void saveInvoice() {
		// 创建或编辑发票

		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_INfO;
				try {
					String style = spnStyle.getSelectedItem().toString().trim();
					String head = edtHead.getText().toString();
					String money = edtMoney.getText().toString().trim().replace(",", "");
					String invoiceStyle = spnInvoiceStyle.getSelectedItem()
							.toString().trim();
					String name = txtName.getText().toString();
					String phone = txtPhone.getText().toString().trim();
					String zipCode = txtZipCode.getText().toString().trim();
					String detail = txtDetail.getText().toString();
					String receiptTime = spnReceiptTime.getSelectedItem()
							.toString().trim();
					String sendWay = spnSendWay.getSelectedItem().toString()
							.trim();

					// The amount is parsed from the same comma-stripped text that checkInvoice
					// validated.
					String invoiceId = ApiPersonalCenter.Invoice_store(
							_context, invoice.getId(), new BigDecimal(money), name, phone,
							detail, zipCode, head, sendWay, receiptTime, "草稿",
							style, invoiceStyle);

					if (invoiceId != null) {
						invoice.setId(invoiceId);
						invoice.setMoney(new BigDecimal(money));
						invoice.setTitle(head);
						invoice.setType(style);
						invoice.setInvoiceType(invoiceStyle);
						invoice.setAddressContent(detail);
						invoice.setName(name);
						invoice.setPhone(phone);
						invoice.setReceiveTime(receiptTime);
						invoice.setSendWay(sendWay);
						invoice.setState("草稿");
						invoice.setZipCode(zipCode);
						// The creation date is the device clock in milliseconds, stored as text.
						invoice.setCreateDate(System.currentTimeMillis() + "");

						msg.what = MSG_SAVE_OK;
						handler.sendMessage(msg);
					} else {
						msg.obj = "保存发票失败！";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.obj = "保存发票失败！ \n详情：" + e.toString();
					handler.sendMessage(msg);
				}

			}
		});
		dialog = ProgressDialogUtil.show(this, "正在保存发票，请稍候...");
	}

	/**
	 * Runs on a background thread and stores the invoice again from its saved fields, not from the
	 * widgets, with the mailing state, so edits made after saving are not sent. It succeeds only
	 * when the returned id equals the invoice's id.
	 */
	final void sendInvoice() {
		Message msg = new Message();
		msg.what = MSG_INfO;
		try {
			String isStored = ApiPersonalCenter.Invoice_store(_context,
					invoice.getId(), invoice.getMoney(), invoice.getName(),
					invoice.getPhone(), invoice.getAddressContent(),
					invoice.getZipCode(), invoice.getTitle(),
					invoice.getSendWay(), invoice.getReceiveTime(), "申请邮寄",
					invoice.getType(), invoice.getInvoiceType());
			// The id is set here because sending is offered only after a save has stored it.
			if (invoice.getId().equals(isStored)) {
				invoice.setState("申请邮寄");
				msg.what = MSG_SEND_OK;
				handler.sendMessage(msg);
			} else {
				msg.obj = "发送失败！";
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			msg.obj = e.toString();
			handler.sendMessage(msg);
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// 设置监听器

		txtSelectTemplate.setOnClickListener(this);

		((Button) findViewById(R.id.btnCancle)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSave)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSelectAddress)).setOnClickListener(this);

		edtMoney.setFocusable(true);

		// 设置选择开具类型
		String[] array = { "个人", "企业" };
		// Position 0 is 个人 and position 1 is 企业; onActivityResult relies on this order when it
		// sets the selection from a template.
		ArrayAdapter<String> a = new ArrayAdapter<String>(this,
				R.layout.contract_type_list_item, array);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStyle.setAdapter(a);

		// 设置发票类型
		array = new String[] { "增值税普通发票" };
		a = new ArrayAdapter<String>(this, R.layout.contract_type_list_item,
				array);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnInvoiceStyle.setAdapter(a);

		// 设置发送方式
		array = new String[] { "快递" };
		a = new ArrayAdapter<String>(this, R.layout.contract_type_list_item,
				array);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSendWay.setAdapter(a);

		// 设置收取时间
		array = this.getResources().getStringArray(R.array.invoice_receipt_time);
		a = new ArrayAdapter<String>(this, R.layout.contract_type_list_item,
				array);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnReceiptTime.setAdapter(a);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than cancel is handled; a failure reading the extras is shown as a
		// toast.
		if (resultCode != Activity.RESULT_CANCELED) {
			try {
				if (requestCode == REQUEST_SELECT_TEMPLATE) {
					InvoiceTemplate template = (InvoiceTemplate) data
							.getSerializableExtra("template");

					if (template != null) {
						invoice.setTitle(template.getTitle());
						invoice.setType(template.getType());
						edtHead.setText(template.getTitle());
						// A template type containing 个人 selects position 0, and any other type
						// selects position 1.
						if (template.getType().contains("个人")) {
							spnStyle.setSelection(0);
						} else {
							spnStyle.setSelection(1);
						}
						// Clears an error that checkInvoice may have set on the title field.
						edtHead.setError(null);
					}

				} else if (requestCode == REQUEST_SELECT_ADDRESS) {
					// The address goes into invoice and is copied into the text views, because
					// checkInvoice and saveInvoice read the views rather than the invoice.
					AddressTemplate address = (AddressTemplate) data
							.getSerializableExtra("address");
					if (address != null) {

						invoice.setAddressContent(address.getAddressContent());
						invoice.setName(address.getName());
						invoice.setPhone(address.getPhone());
						invoice.setZipCode(address.getZipCode());

						txtName.setText(invoice.getName());
						txtPhone.setText(invoice.getPhone());
						txtZipCode.setText(invoice.getZipCode());
						txtDetail.setText(invoice.getAddressContent());
					}
				}
			} catch (Exception e) {
				MessageUtils.showToast(_context, e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txtSelectTemplate: {
			// 获取选择发票模板
			Intent intent = new Intent(this, InvoiceTemplateListActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
		}
			break;
		case R.id.btnSelectAddress: {
			// 选择发送地址
			Intent intent = new Intent(this, AddressListActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
		}
			break;
		case R.id.btnCancle:
			closeCurrent();
			break;
		case R.id.btnSave:
			// 保存当前发票信息
			if (!checkInvoice()) {
				saveInvoice();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back goes through closeCurrent so the result is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeCurrent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// The up button also goes through closeCurrent, so the result is set the same way as for
		// the back key and cancel.
		case android.R.id.home:
			closeCurrent();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
