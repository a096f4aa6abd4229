package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.PurchaseOrderProduct;
import com.rd.common.CommonUtils;
import com.rd.common.DateUtil;
import com.rd.widget.datetime.DateTimePickerDialog;

import java.math.BigDecimal;

/**
 * 编辑订单产品：修改数量、交货日期和备注。金额随数量重算（单价 × 折扣 × 数量），确定后以
 * "purchaseOrderProduct" 返回 RESULT_OK；PurchaseOrderActivity 只取回数量、金额、交货日期和备注。
 */
public class PurchaseOrderProductEditActivity extends BaseSherlockActivity implements View.OnClickListener {

	PurchaseOrderProduct product;
	EditText edtQuantity;
	EditText edtDeliveryDate;
	EditText edtRemark;
	TextView txtAmount;

	private TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	/** Two decimals, half up, with thousands separators; null shows as empty. */
	static String money(BigDecimal value) {
		return value == null ? "" : CommonUtils.formatThousands(value.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
	}

	/**
	 * Amount after discount for a quantity: unitPrice × discount × quantity. A missing price counts
	 * as 0 and a missing discount as 1 (no discount).
	 */
	final BigDecimal amountFor(BigDecimal quantity) {
		BigDecimal unitPrice = product.unitPrice == null ? BigDecimal.ZERO : product.unitPrice;
		BigDecimal discount = product.discount == null ? BigDecimal.ONE : product.discount;
		return unitPrice.multiply(discount).multiply(quantity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_order_product_edit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("修改订单产品");

		edtQuantity = (EditText) findViewById(R.id.pope_edt_quantity);
		edtDeliveryDate = (EditText) findViewById(R.id.pope_edt_delivery_date);
		edtRemark = (EditText) findViewById(R.id.pope_edt_remark);
		txtAmount = getTextView(R.id.pope_txt_amount);

		product = (PurchaseOrderProduct) getIntent().getSerializableExtra("purchaseOrderProduct");
		if (product == null) {
			finish();
			return;
		}
		getTextView(R.id.pope_txt_name).setText(product.productName);
		getTextView(R.id.pope_txt_model).setText(product.model);
		getTextView(R.id.pope_txt_unit).setText(product.unit);
		getTextView(R.id.pope_txt_unit_price).setText(money(product.unitPrice));
		getTextView(R.id.pope_txt_discount).setText(product.discount == null ? ""
				: product.discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		edtQuantity.setText(product.quantity == null ? "" : product.quantity.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		txtAmount.setText(money(product.amount));
		edtDeliveryDate.setText(product.deliveryDate == null ? "" : DateUtil.toDateOnly(product.deliveryDate));
		edtRemark.setText(product.remark);

		edtDeliveryDate.setOnClickListener(this);
		// The amount follows the quantity as it is typed; text that is not a positive number leaves
		// it as it was.
		edtQuantity.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					BigDecimal quantity = new BigDecimal(s.toString().trim());
					if (quantity.compareTo(BigDecimal.ZERO) > 0) {
						txtAmount.setText(money(amountFor(quantity)));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Copies the form into the product. A quantity that is not greater than zero is refused with an
	 * error on the field and false.
	 */
	final boolean save() {
		BigDecimal quantity;
		try {
			quantity = new BigDecimal(edtQuantity.getText().toString().trim());
		} catch (Exception e) {
			quantity = null;
		}
		if (quantity == null || quantity.compareTo(BigDecimal.ZERO) <= 0) {
			edtQuantity.setError("数量不能小于等于0");
			return false;
		}
		product.quantity = quantity;
		product.amount = amountFor(quantity);
		String date = edtDeliveryDate.getText().toString().trim();
		// Dates are stored with a midnight time, like the order's own dates.
		product.deliveryDate = date.length() == 0 ? null : date + " 00:00:00";
		product.remark = edtRemark.getText().toString();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pope_edt_delivery_date) {
			new DateTimePickerDialog(this).dateTimePicKDialog(edtDeliveryDate, 1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("确定").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (save()) {
					Intent data = new Intent();
					data.putExtra("purchaseOrderProduct", product);
					setResult(RESULT_OK, data);
					finish();
				}
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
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
