package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.QuotationProduct;
import com.rd.bean.QuotationProductLine;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择报价产品：分页列出公司的产品目录，可多选。确定后以 "products"（ArrayList&lt;QuotationProductLine&gt;）
 * 返回 RESULT_OK；每一行为数量 1、不打折、单价为目录价的报价明细，id 与报价单 id 由调用方填写。
 * 菜单【新增产品】把新产品存入目录（ApiQuotation.saveProduct）后重新加载。
 */
public class ProductsSelectActivity extends BaseSherlockActivity {

	private final int MSG_OK = 0;
	private final int MSG_SAVED = 1;

	AppContext _context;
	ListView lvProducts;
	View more;
	ProgressDialog dialog;
	int pageSize = 20, pageIndex = 0, max = 0;
	final List<QuotationProduct> products = new ArrayList<QuotationProduct>();
	final List<String> names = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == MSG_SAVED) {
				if (!(Boolean) msg.obj) {
					MessageUtils.showToast(_context, "产品保存失败，请稍后再试！");
					return;
				}
				// The catalogue is read again from the first page, with the new product in it.
				products.clear();
				names.clear();
				lvProducts.clearChoices();
				lvProducts.removeFooterView(more);
				lvProducts.addFooterView(more);
				pageIndex = 0;
				loadData();
				return;
			}
			if (msg.what != MSG_OK) {
				return;
			}
			IndexedList result = (IndexedList) msg.obj;
			// getProductsList gives null when the request or its parsing failed.
			if (result == null) {
				MessageUtils.showToast(_context, "产品加载失败，请稍后再试！");
				pageIndex--;
				return;
			}
			max = result.getIndex();
			for (Object o : result.getList()) {
				QuotationProduct p = (QuotationProduct) o;
				products.add(p);
				names.add(describe(p));
			}
			adapter.notifyDataSetChanged();
			if (products.isEmpty()) {
				MessageUtils.showToast(_context, "产品目录中还没有产品！");
			}
			// The footer stays while the server holds more products than are loaded.
			if (max <= products.size() || result.getList().isEmpty()) {
				lvProducts.removeFooterView(more);
			}
		}
	};

	static String describe(QuotationProduct p) {
		StringBuilder sb = new StringBuilder();
		sb.append(p.productName == null ? "" : p.productName);
		if (p.model != null && p.model.length() > 0) {
			sb.append("  ").append(p.model);
		}
		if (p.price != null) {
			sb.append("  ￥").append(p.price.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}
		return sb.toString();
	}

	/**
	 * A catalogue product as a new quotation line: one unit at the catalogue price, discount 1
	 * (none), so amount and total equal the price.
	 */
	static QuotationProductLine toLine(QuotationProduct p) {
		QuotationProductLine line = new QuotationProductLine();
		BigDecimal price = p.price == null ? BigDecimal.ZERO : p.price;
		line.productId = p.id;
		line.productNo = p.productNo;
		line.productCode = p.productCode;
		line.productName = p.productName;
		line.name = p.productName;
		line.model = p.model;
		line.specification = p.specification;
		line.unit = p.unit;
		line.brand = p.brand;
		line.price = price;
		line.unitPrice = price;
		line.quantity = BigDecimal.ONE;
		line.discount = BigDecimal.ONE;
		line.amount = price;
		line.total = price;
		line.remark = p.remark;
		return line;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_select);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("选择产品");
		_context = (AppContext) getApplication();

		lvProducts = (ListView) findViewById(R.id.ps_lv_products);
		lvProducts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		more = getLayoutInflater().inflate(R.layout.load_more_button, null);
		((Button) more.findViewById(R.id.btnLoadMore)).setText("加载更多");
		((Button) more.findViewById(R.id.btnLoadMore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadData();
			}
		});
		lvProducts.addFooterView(more);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names);
		lvProducts.setAdapter(adapter);
		loadData();
	}

	final void loadData() {
		final int begin = pageIndex * pageSize;
		final int end = begin + pageSize;
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(MSG_OK, ApiQuotation.getProductsList(_context, begin, end)));
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在加载产品...");
	}

	/**
	 * The checked products, in list order, as quotation lines.
	 */
	final ArrayList<QuotationProductLine> getSelected() {
		ArrayList<QuotationProductLine> lines = new ArrayList<QuotationProductLine>();
		SparseBooleanArray checked = lvProducts.getCheckedItemPositions();
		for (int i = 0; i < products.size(); i++) {
			if (checked != null && checked.get(i)) {
				lines.add(toLine(products.get(i)));
			}
		}
		return lines;
	}

	/**
	 * A new catalogue product: the name is required, the price a number of at least 0 (empty is 0).
	 */
	final void showAddDialog() {
		final View view = getLayoutInflater().inflate(R.layout.product_edit, null);
		new AlertDialog.Builder(this).setTitle("新增产品").setView(view)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						final QuotationProduct p = new QuotationProduct();
						p.productName = ((EditText) view.findViewById(R.id.pe_edt_name)).getText().toString().trim();
						p.model = ((EditText) view.findViewById(R.id.pe_edt_model)).getText().toString().trim();
						p.unit = ((EditText) view.findViewById(R.id.pe_edt_unit)).getText().toString().trim();
						String price = ((EditText) view.findViewById(R.id.pe_edt_price)).getText().toString().trim();
						if (CommonUtils.isBlank(p.productName)) {
							MessageUtils.showToast(_context, "请填写产品名称！");
							return;
						}
						try {
							p.price = price.length() == 0 ? BigDecimal.ZERO : new BigDecimal(price);
						} catch (NumberFormatException e) {
							p.price = null;
						}
						if (p.price == null || p.price.signum() < 0) {
							MessageUtils.showToast(_context, "请填写正确的单价！");
							return;
						}
						TaskExecutor.getInstance().executeInBackground(new Runnable() {
							@Override
							public void run() {
								handler.sendMessage(handler.obtainMessage(MSG_SAVED, ApiQuotation.saveProduct(_context, p)));
							}
						});
						dialog = ProgressDialogUtil.show(ProductsSelectActivity.this, "正在保存产品...");
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("新增产品").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showAddDialog();
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add("确定").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ArrayList<QuotationProductLine> lines = getSelected();
				if (lines.isEmpty()) {
					MessageUtils.showToast(_context, "请选择产品！");
					return true;
				}
				Intent data = new Intent();
				data.putExtra("products", lines);
				setResult(RESULT_OK, data);
				finish();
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
