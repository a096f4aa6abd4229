package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.Invoice;
import com.rd.common.CommonUtils;
import com.rd.common.DateUtil;

import java.math.BigDecimal;

/**
 * 发票详情：显示由 "invoice" 传入的发票。草稿状态的发票可以编辑（转到 InvoiceRequestActivity 的编辑模式）；
 * 编辑过的发票在返回时以 "invoice" 交还发票列表（RESULT_OK）。
 */
public class InvoiceDetailActivity extends BaseSherlockActivity {

	private final int INVOICE_EDIT = 100;
	/** State of an invoice that has not been sent for mailing; only it can be edited. */
	static final String STATE_DRAFT = "草稿";

	Invoice invoice;
	/** Set once the invoice was edited, so the list gets it back. */
	boolean changed = false;

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	final void showInvoice() {
		setText(R.id.invd_txt_title, invoice.getTitle());
		setText(R.id.invd_txt_type, invoice.getType());
		setText(R.id.invd_txt_invoice_type, invoice.getInvoiceType());
		BigDecimal money = invoice.getMoney();
		setText(R.id.invd_txt_money, money == null ? "" : "￥"
				+ CommonUtils.formatThousands(money.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
		setText(R.id.invd_txt_state, invoice.getState());
		setText(R.id.invd_txt_send_way, invoice.getSendWay());
		setText(R.id.invd_txt_receive_time, invoice.getReceiveTime());
		setText(R.id.invd_txt_name, invoice.getName());
		setText(R.id.invd_txt_phone, invoice.getPhone());
		setText(R.id.invd_txt_zipcode, invoice.getZipCode());
		setText(R.id.invd_txt_address, invoice.getAddressContent());
		setText(R.id.invd_txt_create_date, DateUtil.formatDateString(invoice.getCreateDate()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("发票详情");
		invoice = (Invoice) getIntent().getSerializableExtra("invoice");
		if (invoice == null) {
			finish();
			return;
		}
		showInvoice();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		if (invoice != null && STATE_DRAFT.equals(invoice.getState())) {
			menu.add("编辑").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = new Intent(InvoiceDetailActivity.this, InvoiceRequestActivity.class);
					intent.putExtra("invoice", invoice);
					startActivityForResult(intent, INVOICE_EDIT);
					return true;
				}
			}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INVOICE_EDIT && resultCode == RESULT_OK && data != null) {
			Invoice edited = (Invoice) data.getSerializableExtra("invoice");
			if (edited != null) {
				invoice = edited;
				changed = true;
				showInvoice();
				// The edit menu depends on the state, which sending changes.
				supportInvalidateOptionsMenu();
			}
		}
	}

	final void close() {
		if (changed) {
			Intent data = new Intent();
			data.putExtra("invoice", invoice);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			close();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
