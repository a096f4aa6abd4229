/*
 * Pages through the messages of one conversation that match a keyword. parseIntent reads the
 * search window (begin, end), the expected total max, the conversation target and any preloaded
 * messages; initView then attaches the adapter and may fetch the first page. SearchMessages runs
 * ApiClient.SearchMessages on a background executor and posts the outcome to the handler, which
 * appends to mms, updates max and ends the refresh. Pulling up advances the window through
 * updateCounter until end reaches max.
 */
package com.norletor.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseActivity;
import com.rd.bean.IndexedList;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessagesActivity;

import java.util.ArrayList;

public class SearchMessageActivity extends BaseActivity implements
		OnRefreshListener2 {

	private PullToRefreshListView prl;
	BaseAdapter adapter;
	private int begin;
	private int end;
	int max;
	String keyword;
	String toid;
	String toname;
	String conversationtype;
	private String myid;
	/**
	 * When true, the list is collapsed to the first three messages plus a "load more" row;
	 * parseIntent defaults it to true.
	 */
	boolean isShow;

	final void completePRL() {
		if (prl != null) {
			prl.onRefreshComplete();
		}
	}

	private void initView() {
		prl = (PullToRefreshListView) findViewById(R.id.prl);
		prl.setMode(Mode.PULL_FROM_END);
		prl.setOnRefreshListener(this);
		adapter = new MyAdapter(SearchMessageActivity.this);
		prl.setAdapter(adapter);
		// The first page is fetched only when the messages passed in fall short of both the window
		// end and the total; with a window of 0 to 50, max 120 and nothing preloaded, a fetch
		// starts.
		if (mms.size() < end && mms.size() < max) {
			SearchMessages(begin, end, keyword, myid, toid, conversationtype,
					prl);
		}
	}

	private void parseIntent(Intent intent) {
		if (intent != null) {
			begin = intent.getIntExtra("begin", -1);
			end = intent.getIntExtra("end", -1);
			max = intent.getIntExtra("max", -1);
			keyword = intent.getStringExtra("keyword");
			toid = intent.getStringExtra("toid");
			toname = intent.getStringExtra("toname");
			conversationtype = intent.getStringExtra("conversationtype");
			myid = intent.getStringExtra("myid");
			isShow = intent.getBooleanExtra("isShow", true);
			if (intent.hasExtra("mms")) {
				ArrayList list = (ArrayList) intent.getSerializableExtra("mms");
				mms.addAll(list);
			}
			setTitle(toname + "关于\"" + keyword + "\"的聊天记录");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.include_listview_without_divider);
		parseIntent(getIntent());
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		completePRL();
	}

	// Moves the window to the next page of the same size
	private void updateCounter() {
		// Worked numbers: 0..50 becomes 50..100, then 100..150. end is exclusive, so each window
		// keeps the same size and starts where the last one stopped.
		int oldEnd = end;
		end += (end - begin);
		begin = oldEnd;
	}

	/**
	 * Once end reaches max there is nothing left to ask for: with max 120, the pulls that request
	 * 50..100 and 100..150 go through, and the next one, with end at 150, stops here.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (end >= max) {
			MessageUtils.showToast(appContext, "没有更多了。。。");
			Message msg = new Message();
			// What 2 matches neither branch of the handler, so this message only serves to end the
			// refresh from the handler.
			msg.what = 2;
			handler.sendMessage(msg);

		} else {
			updateCounter();
			SearchMessages(begin, end, keyword, myid, toid, conversationtype,
					refreshView);
		}
	}

	AppContext appContext = AppContext.getAppContext();

	static final class ViewHolder {
		View help;
		ImageView ivIcon;
		TextView tvName;
		TextView tvContent;
		View divider;
	}

	static class MyAdapter extends BaseAdapter {
		final SearchMessageActivity activity;

		MyAdapter(SearchMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Worked numbers: with isShow set, 10 messages give 4 rows (three messages and the
			// expander row) while 2 messages give 2; once isShow is cleared every message gets a
			// row.
			if (activity.mms == null || activity.mms.size() < 1) {
				return 0;
			}
			if (activity.isShow) {
				if (activity.mms.size() > 3) {
					return 3 + 1;
				}
				return activity.mms.size();
			}
			return activity.mms.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.mms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// While collapsed, the position past the third message becomes the expander row;
			// tapping it clears isShow and refreshes, so getCount then returns the full size.
			if (activity.isShow && position > 2) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.lyylistitem_searchmore, null);
				TextView tvShowAll = (TextView) v.findViewById(R.id.tvShowAll);
				tvShowAll.setText("点击加载更多搜索内容");
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.isShow = false;
						MyAdapter.this.notifyDataSetChanged();
					}
				});
			} else {
				ViewHolder vh;
				if (v != null && v.getTag() != null
						&& v.getTag() instanceof ViewHolder) {
					vh = (ViewHolder) v.getTag();
				} else {
					vh = new ViewHolder();
					v = LayoutInflater.from(activity.appContext).inflate(
							R.layout.lyylistitem_informationcenter, null);
					vh.help = v.findViewById(R.id.help);
					vh.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
					vh.tvName = (TextView) v.findViewById(R.id.tvName);
					vh.tvContent = (TextView) v.findViewById(R.id.tvContent);
					vh.divider = v.findViewById(R.id.ivDivider);
					v.setTag(vh);
				}
				vh.divider.setVisibility(View.GONE);
				final MessageModel model = (MessageModel) activity.mms.get(position);
				LogUtil.logError("mm : " + model.getMessageContent());
				ImageLoaderManager.getInstance().displayRounded(
						ToastUtil.getAvatarUrl(model.getCreator()), vh.ivIcon,
						R.drawable.lyykexin, 8);
				vh.tvName.setText(model.getCreatorName());

				// The content shown is the first field containing the keyword (title, then
				// description, else message body), with each occurrence wrapped in a red font tag
				// before HTML parsing; if building that markup throws, the unmarked text is shown.
				if (model.getObjTitle().contains(activity.keyword)) {
					String title = "";
					try {
						title = model.getObjTitle()
								.replace(
										activity.keyword,
										"<font color=\"red\">"
												+ activity.keyword + "</font>");
						vh.tvContent.setText(Html.fromHtml(title));
					} catch (Exception e) {
						vh.tvContent.setText(Html.fromHtml(model.getObjTitle()));
					}
				} else if (model.getObjDesc().contains(activity.keyword)) {
					String desc = "";
					try {
						desc = model.getObjDesc()
								.replace(
										activity.keyword,
										"<font color=\"red\">"
												+ activity.keyword + "</font>");
						vh.tvContent.setText(Html.fromHtml(desc));
					} catch (Exception e) {
						vh.tvContent.setText(Html.fromHtml(model.getObjDesc()));
					}
				} else {
					try {
						String mc = model
								.getMessageContent()
								.replace(
										activity.keyword,
										"<font color=\"red\">"
												+ activity.keyword + "</font>");
						vh.tvContent.setText(Html.fromHtml(mc));
					} catch (Exception e) {
						vh.tvContent
								.setText(Html.fromHtml(model.getMessageContent()));
					}
				}
				vh.tvContent.setVisibility(View.VISIBLE);
				// Tapping a message opens the chat with this conversation's target and the
				// message's index, so the chat can open at that message.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MessagesActivity.class);
						intent.putExtra("othersideid", activity.toid);
						intent.putExtra("othersidename", activity.toname);
						intent.putExtra("chattype", activity.conversationtype);
						intent.putExtra("messageindex",
								model.getMessageindex());
						activity.startActivity(intent);
					}
				});
			}
			return v;
		}

	}

	/**
	 * Messages loaded so far, in arrival order; the intent may seed it and each successful fetch
	 * appends to it.
	 */
	ArrayList mms = new ArrayList();

	/**
	 * The parameters shadow the fields, so the background task uses the window as it was at call
	 * time even if updateCounter runs again before it finishes.
	 */
	public void SearchMessages(final int begin, final int end,
			final String keyword, final String myid, final String toid,
			final String conversationtype,
			final PullToRefreshBase refreshView) {
		// Shows the refresh indicator before the request starts; completePRL clears it once the
		// handler receives the outcome.
		if (refreshView != null) {
			refreshView.setRefreshing();
		}
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The network call runs on the shared executor; its result or error text
					// travels back as a handler message with what 0 or 1.
					IndexedList list = ApiClient.SearchMessages(begin, end,
							keyword, myid, toid, conversationtype);
					if (handler != null) {
						Message msg = handler.obtainMessage(0, list);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					if (handler != null) {
						Message msg = handler.obtainMessage(1,
								AppException.getMsg(e));
						handler.sendMessage(msg);
					}
				}

			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so results are applied to mms
	 * and the adapter on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				IndexedList list = (IndexedList) msg.obj;
				// The response's index replaces max, so the total used for later paging comes from
				// the server rather than the intent.
				max = list.getIndex();
				mms.addAll(list.getList());
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				String info = (String) msg.obj;
				MessageUtils.showToast(AppContext.getAppContext(), info);
			}
			// Every message, including what 2, ends the refresh.
			completePRL();
		}
	};
}
