/*
 * Lets the user edit the header fields of a purchase order received in the intent extra
 * "editPurchaseOrder" and returns the edited order as the activity result. onCreate binds the
 * widgets in initView, attaches the date-picker handlers in setListener, then runs init to copy
 * the order into the widgets, so the widgets must be bound before either of the other two runs.
 * The "确定" menu item calls savePurchaseOrder, which writes the widget contents back into the same
 * PurchaseOrder held in po, then returns it with RESULT_OK and closes.
 */
package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.PurchaseOrder;
import com.rd.common.DateUtil;
import com.rd.common.LogUtil;
import com.rd.widget.datetime.DateTimePickerDialog;

//编辑订单基本信息界面
public class PurchaseOrderEditActivity extends BaseSherlockActivity implements
		View.OnClickListener {

	private EditText edtSuppName = null;// 供应商名称
	private EditText edtSuppAddr = null;// 供应商地址
	private EditText edtSuppContract = null;// 供应商联系人
	private EditText edtSuppEmail = null;// 邮箱
	private EditText edtSuppTel = null;// 电话
	private EditText edtSuppFax = null;// 传真
	private EditText edtOrderDate = null;// 订单日期
	private EditText edtOrderNo = null;// 订单编号
	private EditText edtReceiverCompany = null;// 收货公司
	private EditText edtReceiver = null;// 收货人
	private EditText edtReceAddr = null;// 地址
	private EditText edtReceTel = null;// 电话
	private EditText edtTaxRate = null;// 税率
	private EditText edtPaymentType = null;// 付款方式
	private EditText edtInvoiceDate = null;// 发票日期
	private EditText edtDerliveryConditions = null;// 运送条件
	private EditText edtOrderReply = null;
	private EditText edtPaymentDate = null;// 最迟付款日期
	private EditText edtRemark = null;// 备注
	private RadioGroup rdgCurrencyType = null;// 货币
	private RadioGroup rdgInvoiceType = null;// 发票类型

	private AppContext _context = null;

	/**
	 * The order being edited; if the extra is missing it stays null, init fills nothing and
	 * savePurchaseOrder returns at once.
	 */
	PurchaseOrder po = null;

	private void init() {
		try {

			setTitle("订单基本信息编辑");
			po = (PurchaseOrder) getIntent().getSerializableExtra(
					"editPurchaseOrder");

			// TYPE_NULL keeps the soft keyboard from opening, so the payment date is entered
			// through the picker opened in onClick.
			edtPaymentDate.setInputType(InputType.TYPE_NULL);

			if (po != null) {
				edtSuppName.setText(po.SupplierName);
				edtSuppAddr.setText(po.SupplierAddr);
				edtSuppContract.setText(po.SupplierContact);
				edtSuppEmail.setText(po.SupplierMail);
				edtSuppTel.setText(po.SupplierTel);
				edtSuppFax.setText(po.SupplierFax);
				// savePurchaseOrder appends " 00:00:00" to this field's text, so the order date is
				// saved with a midnight time part; the payment date below works the same way.
				edtOrderDate.setText(DateUtil.toDateOnly(po.OrderDate));
				edtOrderNo.setText(po.OrderNo);
				edtReceiverCompany.setText(po.ReceiverCompany);
				edtReceiver.setText(po.ReceiverName);
				edtReceAddr.setText(po.ReceiverAddr);
				edtReceTel.setText(po.ReceiverTel);
				// Concatenating with an empty string turns the float into text, e.g. 0.17f shows
				// as "0.17".
				edtTaxRate.setText(po.TaxRate + "");
				edtPaymentType.setText(po.PaymentType);
				edtInvoiceDate.setText(po.InvoiceDate);
				edtDerliveryConditions.setText(po.DerliveryConditions);
				edtOrderReply.setText(String.valueOf(po.OrderReply));
				edtPaymentDate.setText(DateUtil.toDateOnly(po.PaymentDate));
				edtRemark.setText(po.Note);

				// The match trims and ignores case; any other text selects rdOther. A null
				// CurrencyType throws here, the empty catch swallows it, and the invoice-type
				// group then keeps its layout default.
				if ("人民币".equalsIgnoreCase(po.CurrencyType.trim())) {
					rdgCurrencyType.check(R.id.rdRMB);

				} else if ("美元".equalsIgnoreCase(po.CurrencyType.trim())) {
					rdgCurrencyType.check(R.id.rdMY);

				} else {
					rdgCurrencyType.check(R.id.rdOther);
				}

				// Any value other than exactly "普通发票", including null, selects rdCee.
				if("普通发票".equals(po.InvoiceType)){
					rdgInvoiceType.check(R.id.rdPt);

				}else{
					rdgInvoiceType.check(R.id.rdCee);

				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * The other setup methods use these fields without null checks, so this must run first.
	 */
	private void initView() {
		edtSuppName = (EditText) findViewById(R.id.edtSupploerName);
		edtSuppAddr = (EditText) findViewById(R.id.edtSupplierAddress);
		edtSuppContract = (EditText) findViewById(R.id.edtSupplierConstract);
		edtSuppEmail = (EditText) findViewById(R.id.edtSupplierMail);
		edtSuppTel = (EditText) findViewById(R.id.edtSupplierTel);
		edtSuppFax = (EditText) findViewById(R.id.edtSupplierFax);
		edtOrderDate = (EditText) findViewById(R.id.edtOrderDate);
		edtOrderNo = (EditText) findViewById(R.id.edtOrderNo);
		edtReceiverCompany = (EditText) findViewById(R.id.edtReceCompany);
		edtReceiver = (EditText) findViewById(R.id.edtReceName);
		edtReceAddr = (EditText) findViewById(R.id.edtReceAddress);
		edtReceTel = (EditText) findViewById(R.id.edtReceTel);

		edtTaxRate = (EditText) findViewById(R.id.edtTaxRate);
		edtPaymentType = (EditText) findViewById(R.id.edtPaymentType);
		edtInvoiceDate = (EditText) findViewById(R.id.edtInvoiceDate);
		edtDerliveryConditions = (EditText) findViewById(R.id.edtDeliveryConditions);
		rdgCurrencyType = (RadioGroup) findViewById(R.id.rdgCurrencyType);
		rdgInvoiceType = (RadioGroup) findViewById(R.id.rdInvoiceType);
		edtOrderReply = (EditText) findViewById(R.id.edtOrderReply);
		edtPaymentDate = (EditText) findViewById(R.id.edtPaymentDate);
		edtRemark = (EditText) findViewById(R.id.edtRemark);

	}

	/**
	 * Updates po in place, trimming text except delivery conditions and the note. A failed check
	 * on tax rate, invoice days or reply time sets an error on that field and returns, so fields
	 * handled after it keep their earlier values.
	 */
	final void savePurchaseOrder() {
		if (po == null) {
			return;
		}

		po.SupplierName = edtSuppName == null ? null : edtSuppName.getText()
				.toString().trim();
		po.SupplierAddr = edtSuppAddr == null ? null : edtSuppAddr.getText()
				.toString().trim();
		po.SupplierContact = edtSuppContract == null ? null : edtSuppContract
				.getText().toString().trim();
		po.SupplierMail = edtSuppEmail == null ? null : edtSuppEmail.getText()
				.toString().trim();
		po.SupplierTel = edtSuppTel == null ? null : edtSuppTel.getText()
				.toString().trim();
		po.SupplierFax = edtSuppFax == null ? null : edtSuppFax.getText()
				.toString().trim();
		po.OrderDate = edtOrderDate == null ? null : edtOrderDate.getText()
				.toString().trim()+" 00:00:00";
		po.OrderNo = edtOrderNo == null ? null : edtOrderNo.getText()
				.toString().trim();
		po.ReceiverCompany = edtReceiverCompany == null ? null
				: edtReceiverCompany.getText().toString().trim();
		po.ReceiverName = edtReceiver == null ? null : edtReceiver.getText()
				.toString().trim();
		po.ReceiverAddr = edtReceAddr == null ? null : edtReceAddr.getText()
				.toString().trim();
		po.ReceiverTel = edtReceTel == null ? null : edtReceTel.getText()
				.toString().trim();

		// Values from 0 to 1 inclusive are stored, e.g. "0.17"; "17" is rejected. Text that does
		// not parse, including an empty field, stores 0.17.
		if (edtTaxRate != null) {
			try {
				Float f = Float.parseFloat(edtTaxRate.getText().toString()
						.trim());
				if (f <= 1 && f >= 0) {
					po.TaxRate = f;
				} else {
					edtTaxRate.setError("请输入介于0和1之间的值");
					return;
				}
			} catch (Exception ex) {
				// 无法解析时使用默认税率
				po.TaxRate= 0.17f;
			}
		}

		po.PaymentType = edtPaymentType == null ? null : edtPaymentType
				.getText().toString().trim();

		po.DerliveryConditions = edtDerliveryConditions == null ? null
				: edtDerliveryConditions.getText().toString();

		// With no button checked the id matches neither case, so the currency is saved as "其它".
		if (rdgCurrencyType.getCheckedRadioButtonId() == R.id.rdRMB) {
			po.CurrencyType = "人民币";
		} else if (rdgCurrencyType.getCheckedRadioButtonId() == R.id.rdMY) {
			po.CurrencyType = "美元";
		} else {
			po.CurrencyType = "其它";
		}
		
		// Any selection other than rdPt, including none, saves as "增值税发票".
		po.InvoiceType = (rdgInvoiceType.getCheckedRadioButtonId() == R.id.rdPt) ? "普通发票" : "增值税发票";

		// The day count is parsed and stored back as plain decimal text, e.g. " 030 " becomes
		// "30"; 0 is accepted. Unparseable text leaves InvoiceDate unchanged.
		if (edtInvoiceDate != null) {
			try {				
				int intday = Integer.parseInt(edtInvoiceDate.getText().toString().trim());
				if(intday<0){
					edtInvoiceDate.setError("请输入大于0的值");
					return;
				}
				po.InvoiceDate = new StringBuilder().append(intday).toString();

			} catch (Exception ex) {

			}
		}

		// Same rule as the invoice days, but the value is stored as an int; unparseable text keeps
		// the old OrderReply.
		if (edtOrderReply != null) {
			try {
				int orderTime = Integer.parseInt(edtOrderReply.getText()
						.toString().trim());
				if(orderTime<0){
					edtOrderReply.setError("请输入大于0的值");
					return;
				}
				po.OrderReply = orderTime;
			} catch (Exception ex) {

			}
		}
		po.PaymentDate = edtPaymentDate == null ? null : edtPaymentDate
				.getText().toString().trim()+" 00:00:00";
		po.Note = edtRemark == null ? null : edtRemark.getText().toString();
	}

	/**
	 * Only the two date fields open a picker; other fields are typed directly.
	 */
	private void setListener() {
		edtOrderDate.setOnClickListener(this);
		edtPaymentDate.setOnClickListener(this);

	}

	/**
	 * Passes the tapped field itself to the picker, which fills in the chosen date.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edtOrderDate:
			DateTimePickerDialog dt = new DateTimePickerDialog(this);
			dt.dateTimePicKDialog(edtOrderDate, 1);
			break;
		case R.id.edtPaymentDate:
			DateTimePickerDialog dt1 = new DateTimePickerDialog(this);
			dt1.dateTimePicKDialog(edtPaymentDate, 1);
			break;
		}

	}

	/**
	 * Any exception during setup is only logged, so the screen may stay partly filled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.edit_purchase_order);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			_context = (AppContext) getApplication();
			initView();
			setListener();
			init();
		} catch (Exception e) {

			LogUtil.logException(e);
		}
	}

	/**
	 * The order goes back under the same key it arrived with, so the caller reads it with
	 * "editPurchaseOrder" as well.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("确定")
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								savePurchaseOrder();
								Intent in = new Intent();
								in.putExtra("editPurchaseOrder", po);
								PurchaseOrderEditActivity.this
										.setResult(RESULT_OK, in);
								finish();
								return true;
							}
						}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes without setResult, so the caller receives no edited order.
		switch (item.getItemId()) {
		case android.R.id.home:
			// 点击ActionBar 程序icon会执行的动作，默认返回Activity stack的上一层
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
