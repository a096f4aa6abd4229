package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.InvoiceTemplate;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票模板（常用发票抬头）：分页列出，点一项即以 "template" 返回 RESULT_OK 给索取发票界面；
 * 长按删除，菜单【新增模板】保存新的抬头与开具类型（个人/企业）。
 */
public class InvoiceTemplateListActivity extends BaseSherlockActivity {

	private final int MSG_LIST = 0;
	private final int MSG_SAVED = 1;
	private final int MSG_DELETED = 2;
	private final int MSG_INFO = 3;

	/** The only invoice type offered when requesting an invoice. */
	static final String INVOICE_TYPE = "增值税普通发票";

	AppContext _context;
	ListView lvTemplates;
	View more;
	ProgressDialog dialog;
	int pageSize = 20, pageIndex = 0, max = 0;
	final List<InvoiceTemplate> templates = new ArrayList<InvoiceTemplate>();
	final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	SimpleAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case MSG_LIST:
				IndexedList list = (IndexedList) msg.obj;
				max = list.getIndex();
				for (Object o : list.getList()) {
					templates.add((InvoiceTemplate) o);
				}
				refresh();
				if (max <= templates.size() || list.getList().isEmpty()) {
					lvTemplates.removeFooterView(more);
				}
				break;
			case MSG_SAVED:
				templates.add((InvoiceTemplate) msg.obj);
				max++;
				refresh();
				MessageUtils.showToast(_context, "发票模板已保存！");
				break;
			case MSG_DELETED:
				templates.remove(msg.obj);
				max--;
				refresh();
				MessageUtils.showToast(_context, "发票模板已删除！");
				break;
			case MSG_INFO:
				MessageUtils.showToast(_context, (String) msg.obj);
				break;
			}
		}
	};

	final void refresh() {
		rows.clear();
		for (InvoiceTemplate t : templates) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", t.getTitle() == null ? "" : t.getTitle());
			row.put("type", (t.getType() == null ? "" : t.getType()) + "  "
					+ (t.getInvoiceType() == null ? "" : t.getInvoiceType()));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		((TextView) findViewById(R.id.itl_txt_empty)).setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_template_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("选择发票模板");
		_context = (AppContext) getApplication();

		lvTemplates = (ListView) findViewById(R.id.itl_lv_templates);
		more = getLayoutInflater().inflate(R.layout.load_more_button, null);
		((Button) more.findViewById(R.id.btnLoadMore)).setText("加载更多");
		((Button) more.findViewById(R.id.btnLoadMore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadData();
			}
		});
		lvTemplates.addFooterView(more);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "type" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lvTemplates.setAdapter(adapter);
		lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < templates.size()) {
					Intent data = new Intent();
					data.putExtra("template", templates.get(position));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		lvTemplates.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position >= templates.size()) {
					return false;
				}
				final InvoiceTemplate template = templates.get(position);
				DialogUtil.showTwoButtonDialog(InvoiceTemplateListActivity.this, "提示", "您确定要删除该发票模板？", "删除", "取消", true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								delete(template);
							}
						}, null, null);
				return true;
			}
		});
		loadData();
	}

	final void loadData() {
		final int begin = pageIndex * pageSize;
		final int end = begin + pageSize;
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(MSG_LIST, ApiPersonalCenter.InvoiceTemplate_getlist(_context, begin, end)));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_INFO, AppException.getMsg(e)));
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在载入...");
	}

	final void delete(final InvoiceTemplate template) {
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					ApiPersonalCenter.InvoiceTemplate_delete(_context, template.getId());
					handler.sendMessage(handler.obtainMessage(MSG_DELETED, template));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_INFO, "删除发票模板失败！\n详情：" + AppException.getMsg(e)));
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在删除，请稍候...");
	}

	final void save(final String title, final String type) {
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String id = ApiPersonalCenter.InvoiceTemplate_store(_context, null, type, INVOICE_TYPE, title);
					if (CommonUtils.isBlank(id)) {
						handler.sendMessage(handler.obtainMessage(MSG_INFO, "保存发票模板失败！"));
						return;
					}
					InvoiceTemplate template = new InvoiceTemplate();
					template.setId(id);
					template.setTitle(title);
					template.setType(type);
					template.setInvoiceType(INVOICE_TYPE);
					handler.sendMessage(handler.obtainMessage(MSG_SAVED, template));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_INFO, "保存发票模板失败！\n详情：" + AppException.getMsg(e)));
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在保存，请稍候...");
	}

	final void showAddDialog() {
		final View view = getLayoutInflater().inflate(R.layout.invoice_template_edit, null);
		new AlertDialog.Builder(this).setTitle("新增发票模板").setView(view)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String title = ((EditText) view.findViewById(R.id.itl_edt_title)).getText().toString().trim();
						if (CommonUtils.isBlank(title)) {
							MessageUtils.showToast(_context, "请填写发票抬头！");
							return;
						}
						boolean company = ((RadioGroup) view.findViewById(R.id.itl_rdg_type)).getCheckedRadioButtonId() == R.id.itl_rd_company;
						save(title, company ? "企业" : "个人");
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("新增模板").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showAddDialog();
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
