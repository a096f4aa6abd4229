package com.rd.yun2win;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.ObjectCallback;
import com.norletor.core.news.NewsArticleSimple;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.sns.articles.LabourOpen;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenSearchSnop;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.ProductItem2;
import com.rd.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All results of one search category for a keyword, opened from the search dialog's "more" row.
 * Extras: "seachString" (the keyword) and "sreachType": "劳动法问答", "法条" or "合同" (server
 * search, ProductItem2 rows) or "新闻" (news search, NewsArticleSimple rows). Results load in pages
 * of PAGE_SIZE; the footer button asks for the next page while the total is not reached.
 */
public class SearchBigDataActivity extends BaseSherlockActivity {

	static final int PAGE_SIZE = 20;

	AppContext appContext;
	String keyword;
	String type;
	ListView listView;
	TextView statusView;
	Button moreButton;
	ResultAdapter adapter;
	final List items = new ArrayList();
	/** Total number of matches the server reported; -1 until the first answer. */
	int max = -1;
	/** Next news page (0-based). */
	int newsPage = 0;
	boolean loading = false;

	/**
	 * Server search answers arrive here from the worker thread: what 1 carries the IndexedList of
	 * the first (items.size() + PAGE_SIZE) results, what -1 an error text.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				IndexedList page = (IndexedList) msg.obj;
				items.clear();
				if (page.getList() != null) {
					items.addAll(page.getList());
				}
				showPage(page.getIndex());
			} else {
				showError((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bigdata);
		appContext = (AppContext) getApplication();
		keyword = getIntent().getStringExtra("seachString");
		type = getIntent().getStringExtra("sreachType");
		setTitle(type);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		statusView = (TextView) findViewById(R.id.search_bigdata_status);
		listView = (ListView) findViewById(R.id.listview);

		moreButton = new Button(this);
		moreButton.setText("点击加载更多...");
		moreButton.setTextColor(Color.BLACK);
		moreButton.setBackgroundResource(android.R.color.transparent);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The footer must be added before the adapter is set; it is shown or hidden afterwards.
		listView.addFooterView(moreButton);
		moreButton.setVisibility(View.GONE);
		adapter = new ResultAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < items.size()) {
					open(items.get(position));
				}
			}
		});
		load();
	}

	/**
	 * Asks for the next page. News pages are appended; the server search always starts at 0, so it
	 * asks for one page more than is shown and replaces the list.
	 */
	final void load() {
		if (loading || CommonUtils.isBlank(keyword) || type == null) {
			return;
		}
		loading = true;
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("查询中...");
		if ("新闻".equals(type)) {
			NewsArticleSimple.searchNews(keyword, newsPage, PAGE_SIZE, new ObjectCallback() {
				@Override
				public void back(Object obj) {
					IndexedList page = (IndexedList) obj;
					if (page == null) {
						showPage(items.size());
						return;
					}
					newsPage++;
					if (page.getList() != null) {
						items.addAll(page.getList());
					}
					showPage(page.getIndex());
				}

				@Override
				public void err(String error) {
					showError(error);
				}
			});
		} else {
			final int end = items.size() + PAGE_SIZE;
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					try {
						msg.obj = ApiClient.searchCount(appContext, type, keyword, end);
						msg.what = 1;
					} catch (Exception e) {
						msg.obj = AppException.getMsg(e);
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	final void showPage(int total) {
		loading = false;
		max = total;
		adapter.notifyDataSetChanged();
		if (items.size() == 0) {
			statusView.setText("很抱歉，无结果...");
		} else {
			statusView.setText("共" + max + "条与“" + keyword + "”相关的" + type);
		}
		moreButton.setVisibility(items.size() < max ? View.VISIBLE : View.GONE);
	}

	final void showError(String error) {
		loading = false;
		statusView.setText(items.size() == 0 ? "很抱歉，无结果..." : statusView.getText());
		ToastUtil.showToast(appContext, error);
	}

	/**
	 * Opens one result the way the search dialog does for the same category.
	 */
	final void open(Object o) {
		if (o instanceof NewsArticleSimple) {
			Intent intent = new Intent(this, NewsArticleActivity.class);
			intent.putExtra("id", ((NewsArticleSimple) o).getId());
			startActivity(intent);
		} else if (o instanceof ProductItem2) {
			ProductItem2 item = (ProductItem2) o;
			if ("法条".equals(type)) {
				ActionRunner.runActionClass(OpenSearchSnop.class, this, item.getId());
			} else if ("劳动法问答".equals(type)) {
				LabourOpen.open(this, item.getId());
			} else if ("合同".equals(type)) {
				Intent intent = new Intent(this, TemplateIntroduceActivity.class);
				intent.putExtra("templateId", item.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	final class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(SearchBigDataActivity.this).inflate(R.layout.easemob_new_search_item, null);
			}
			CircleImageView icon = (CircleImageView) v.findViewById(R.id.imagView);
			TextView name = (TextView) v.findViewById(R.id.tvName);
			TextView content = (TextView) v.findViewById(R.id.tvContent);
			TextView time = (TextView) v.findViewById(R.id.time);
			v.findViewById(R.id.divider).setVisibility(View.GONE);
			Object o = items.get(position);
			if (o instanceof NewsArticleSimple) {
				NewsArticleSimple simple = (NewsArticleSimple) o;
				if (CommonUtils.isBlank(simple.getPic())) {
					icon.setVisibility(View.GONE);
				} else {
					icon.setVisibility(View.VISIBLE);
					ImageLoaderManager.getInstance().displayWithLoading(simple.getPic(), icon,
							R.drawable.icon_news_upcoming);
				}
				name.setText(Html.fromHtml(CommonUtils.isBlank(simple.getTitle()) ? "" : simple.getTitle()));
				content.setText(Html.fromHtml(CommonUtils.isBlank(simple.getDesc()) ? "" : simple.getDesc()));
				time.setVisibility(View.VISIBLE);
				time.setText(ToastUtil.formatDate(simple.getDateStr()));
			} else if (o instanceof ProductItem2) {
				ProductItem2 item = (ProductItem2) o;
				icon.setVisibility(View.VISIBLE);
				if ("法条".equals(type)) {
					icon.setImageResource(R.drawable.icon_company_white);
				} else if ("劳动法问答".equals(type)) {
					icon.setImageResource(R.drawable.icon_labour_white);
				} else {
					icon.setImageResource(R.drawable.icon_doc_approvel);
				}
				name.setText(Html.fromHtml(CommonUtils.isBlank(item.getTitle()) ? "" : item.getTitle()));
				content.setText(Html.fromHtml(CommonUtils.isBlank(item.getContent()) ? "" : item.getContent()));
				time.setVisibility(View.GONE);
			}
			return v;
		}
	}
}
