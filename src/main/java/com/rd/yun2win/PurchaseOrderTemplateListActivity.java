package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.DialogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单生成合同：列出可用于该订单的合同范本（每项 {Name, Value}，Value 为范本 id，与范本推荐列表同形）。
 * 选中一个范本后进入 TemplateIntroduceActivity 的订单模式（带 purchaseOrderId 与 contractId），
 * 在那里为订单生成合同。
 */
public class PurchaseOrderTemplateListActivity extends BaseSherlockActivity {

	AppContext _context;
	String mPurchaseOrderId;
	String mContractId;
	ListView lvTemplates;
	final List<String> templateIds = new ArrayList<String>();
	final List<String> templateNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_order_template_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("选择合同范本");
		_context = (AppContext) getApplication();
		mPurchaseOrderId = getIntent().getStringExtra("purchaseOrderId");
		mContractId = getIntent().getStringExtra("contractId");

		lvTemplates = (ListView) findViewById(R.id.potl_lv_templates);
		lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTemplate(templateIds.get(position));
			}
		});
		loadTemplates();
	}

	final void loadTemplates() {
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiQuotation.class, "getTemplates4PurchaseOrder",
				new Object[] { _context, mPurchaseOrderId }, true, "正在加载合同范本...", new ResultCallback() {
					@Override
					public void callBack(Object result) {
						// getTemplates4PurchaseOrder gives null when the request failed.
						if (result == null) {
							DialogUtil.showMessage(PurchaseOrderTemplateListActivity.this, "提示",
									"合同范本加载失败，请稍后再试！", "关闭");
							return;
						}
						showTemplates((JsonNode) result);
					}
				});
	}

	final void showTemplates(JsonNode node) {
		templateIds.clear();
		templateNames.clear();
		for (JsonNode item : node.asList()) {
			String value = item.get("Value").asString();
			if (value == null || value.length() == 0) {
				continue;
			}
			templateIds.add(value);
			templateNames.add(item.get("Name").asString());
		}
		lvTemplates.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, templateNames));
		((TextView) findViewById(R.id.potl_txt_empty)).setVisibility(templateIds.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the template in purchase-order mode; the contract is generated from there. This list
	 * closes so that back returns to the order.
	 */
	final void openTemplate(String templateId) {
		Intent intent = new Intent(this, TemplateIntroduceActivity.class);
		intent.putExtra("templateId", templateId);
		intent.putExtra("purchaseOrderId", mPurchaseOrderId);
		intent.putExtra("contractId", mContractId);
		startActivity(intent);
		finish();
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
