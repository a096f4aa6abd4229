/*
 * Shows the partners of a shared group document and lets the user invite more. On create it reads
 * the document id, title and creator name from the intent extras. It then loads the partner list
 * in the background and shows it in a list stretched to full height. The share menu opens the
 * contact chooser. On resume, queued selections in the app-wide AppContextAttach sort-model list
 * are taken one at a time by shareDoc, and each success sends a chat message announcing the
 * document.
 */
package com.rd.widget.qundoc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class QunDocPartnerAcitivity extends BaseSherlockActivity
{
	/**
	 * Created in getWikiPartners and dismissed by its handler once the load ends.
	 */
	ProgressDialog dialog;

	ListView lv_contactor;
	
	private TextView tv_creator;
	private TextView tv_notice_qun;
	private ListView lv_qun;
	
	/**
	 * Document id from the extras; it is used to load partners, in the share call and in the
	 * message payload.
	 */
	String qundocid;
	private String qundoctitle;
	private String creatorname;
	
	AppContext appContext;
	WikiPartnerAdatper p2padapter;
	private WikiPartnerAdatper qunadapter;

	/**
	 * Replaced as a whole by the background load; the handler then wraps whatever it holds in a
	 * new adapter.
	 */
	List<QunDocPartner> docPartners = new ArrayList<QunDocPartner>();

	/**
	 * The title is the logged-in user's name plus fixed text, and the document title and id fill
	 * the payload. Returns null if building throws; callers set the recipient fields afterwards.
	 */
	final MessageModel getMessageModel()
	{
		MessageModel message = null;
		try
		{
			String title = AppContextAttachForStart.getInstance().getLoginInfo(
					appContext).getUserName()
					+ "分享给您一份协作文档.";

			message = SendUtil.createMessageModel(appContext, "",
					MessageType.QunDoc, title, qundoctitle, qundoctitle,
					qundocid, "", "", "", "", false, false, "");
		} catch (Exception e)
		{
			LogUtil.logException(e);
		}
		return message;
	}

	/**
	 * The handler is created on the calling thread, here the UI thread, so the dialog and list are
	 * touched only there; arg1 carries 1 for success and 0 for failure.
	 */
	private void getWikiPartners()
	{
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				dialog.dismiss();
				// A failure still builds the adapter below, over whatever docPartners held before,
				// which is empty on the first load.
				if (msg.arg1 != 1)
				{
					MessageUtils.showToast(appContext, "获取协作者失败");
				}

				p2padapter = new WikiPartnerAdatper(appContext, docPartners);
				lv_contactor.setAdapter(p2padapter);
				
				// Sizes the list to its full content height, so every row shows without the list
				// scrolling itself.
				setListViewHeightBasedOnChildren(lv_contactor);
			}
		};
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string
				.app_loading), true);
		dialog.setCancelable(true);
		
		TaskExecutor.getInstance().executeInBackground(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Assigned on the worker thread and read by the handler only after the message
					// is posted.
					docPartners = ApiClient.qunDoc_ShareList(appContext,
							qundocid);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (Exception e)
				{
					LogUtil.logException(e);
					Message msg = Message.obtain();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Expects a non-null bundle; any missing key falls back to an empty string.
	 */
	private void initControls(Bundle b)
	{
		qundocid = b.getString("qundocid", "");
		qundoctitle = b.getString("qundoctitle", "");
		creatorname = b.getString("creatorname", "");

		tv_creator = (TextView) findViewById(R.id.tv_creator);
		tv_notice_qun = (TextView) findViewById(R.id.tv_notice_qun);
		lv_qun = (ListView) findViewById(R.id.lv_qun);
		lv_contactor = (ListView) findViewById(R.id.lv_contactor);

		tv_creator.setText(creatorname);
		
		tv_notice_qun.setVisibility(View.GONE);
		
		getWikiPartners();
	}

	/**
	 * Shares with one recipient: type "qun" means a group, anything else a person. On success the
	 * callback takes the next id from the shared queue and calls this method again, so recipients
	 * are handled one after another, each waiting for the previous callback.
	 */
	final void shareDoc(String toId, String type){
		QunDoc.qundocShare(toId, qundocid, DocCategories.getCategory(DocType.doc).sharedDocs, type,
				new ObjectCallback<Boolean>()
		{
			@Override
			public void back(Boolean b)
			{
				try
				{
					// Any non-null result counts as success, whether true or false.
					if (b != null)
					{
						String toName = "";
						// The display name is empty when no local group or contact matches the id.
						if ("qun".equals(type))
						{
							Qun q = Qun.query(appContext, toId);
							if (q != null)
							{
								toName = q.getName();
							}
						} else
						{
							Contactor person = Contactor.queryByUid(appContext,
									toId);
							if (person != null)
							{
								toName = person.getName();
							}
						}

						MessageModel message = getMessageModel();
						message.setSendToId(toId);
						message.setToid(toId);
						message.setConversationId(toId);
						message.setSendToName(toName);
						// A group keeps the conversation type "qun"; every other recipient is sent
						// as "p2p".
						if ("qun".equals(type))
						{
							message.setConversationtype(type);
						}else{
							message.setConversationtype("p2p");
						}
						MessageModel.addMessage(appContext, message);
						SendUtil.sendMessage(appContext,
								MessageModel.toBeModelList(message));
					}
					// Example: three recipients chosen. onResume takes the first and leaves 2, and
					// each callback takes one more until the queue is empty. The last successful
					// callback then shows the toast and clears the persons list.
					if (AppContextAttach.getInstance().getSortModels()
							.size() < 1 && b != null)
					{
						MessageUtils.showToast(appContext, "已成功发出协作邀请");
						AppContextAttach.getInstance().getPersons().clear();
						AppContextAttach.getInstance().RefreshLeaveWordView();

					} else if (AppContextAttach.getInstance().getSortModels()
							.size() > 0)
					{
						String id = ((SortModel) AppContextAttach.getInstance()
								.getSortModels().get(0)).getId();
						AppContextAttach.getInstance().getSortModels()
								.remove(0);

						// Ids that resolve to a local group are shared as "qun", and all others as
						// "person".
						Qun qun = Qun.query(appContext, id);
						if (qun != null)
						{
							shareDoc(id, "qun");
						} else
						{
							shareDoc(id, "person");
						}
					} else
					{
						AppContextAttach.getInstance().getPersons().clear();
					}
				} catch (Exception e)
				{
					LogUtil.logException(e);
				}
			}

			@Override
			public void err(String err)
			{
				// Clearing the queue on error drops the recipients that were not yet sent.
				AppContextAttach.getInstance().getPersons().clear();
				AppContextAttach.getInstance().getSortModels().clear();
				MessageUtils.showToast(appContext, err);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qundocpartner);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		setUnShowHome();

		// Must be set before initControls, because the load and the adapters use it.
		appContext = (AppContext) getApplication();
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();

		initControls(b);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No item id is given, so onOptionsItemSelected matches this item by its title.
		menu.add("new").setTitle("分享").setIcon(R.drawable.new_2)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}  else if ("分享".equals(item.getTitle()))
		{
			// Opens the chooser in "SELECTOR" mode; on return, onResume handles whatever is queued
			// in the sort models.
			Intent i = new Intent(QunDocPartnerAcitivity.this,
					ContactorChooserActivity.class);

			Bundle b = new Bundle();
			b.putString("type", "SELECTOR");
			i.putExtras(b);
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Only the head of the queue is started here; shareDoc's callback handles the rest, so a
		// second chain is not started in parallel.
		if (AppContextAttach.getInstance().getSortModels().size() > 0)
		{
			String id = ((SortModel) AppContextAttach.getInstance().getSortModels().get(0))
					.getId();
			AppContextAttach.getInstance().getSortModels().remove(0);
			try
			{
				Qun qun = Qun.query(appContext, id);
				if (qun != null)
				{
					shareDoc(id, "qun");
				} else
				{
					shareDoc(id, "person");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 动态设置ListView的高度.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		
		WikiPartnerAdatper listAdapter = (WikiPartnerAdatper) listView.getAdapter(); 
		if (listAdapter == null) {
			return;
		}
		// Example: three rows of 60px with a 2px divider give 180 + 2 × 2 = 184.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing a null convertView makes each row inflate anew, so its measure is not
			// affected by recycling.
			View listItem = listAdapter.getView(i, null, listView);
			
			// 计算子项View 的宽高
			listItem.measure(0, 0);  
			// 统计所有子项的总高度 
			totalHeight += listItem.getMeasuredHeight();  
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Holds a row's views, kept with setTag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		CircleImageView iv_image;
		TextView tv_name;
	}

	/**
	 * Binds partner records to rows; the raw List is cast to QunDocPartner per row.
	 */
	class WikiPartnerAdatper extends BaseAdapter
	{
		private AppContext appContext;
		private List docPartners;
		private String type;

		public WikiPartnerAdatper(AppContext appContext, List docPartners)
		{
			super();
			this.appContext = appContext;
			this.docPartners = docPartners;
		}

		@Override
		public int getCount()
		{
			// A null list shows as zero rows rather than failing.
			return (docPartners == null ? 0 : docPartners.size());
		}

		@Override
		public Object getItem(int position)
		{
			return docPartners.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			QunDocPartner p = (QunDocPartner) docPartners.get(position);
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(appContext).inflate(
						R.layout.qundocpartneritem, null);
				viewHolder.iv_image = (CircleImageView) convertView
						.findViewById(R.id.iv_image);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The avatar and the label both come from the partner's toid: a group's name or a person's.
			ImageLoaderManager
					.getInstance()
					.displayWithLoading(ToastUtil.getHeadUrl(p.getToid()), viewHolder.iv_image,
							R.drawable.headphoto_friend);
			String toName = "";
			try
			{
				if ("qun".equals(p.getTotype()))
				{
					Qun q = Qun.query(appContext, p.getToid());
					if (q != null)
					{
						toName = q.getName();
					}
				} else
				{
					// Person names come from a local lookup by uid; a lookup that throws leaves
					// the label empty.
					toName = Contactor.getLocalNameByUid(p.getToid());
				}
			} catch (Exception e)
			{
				LogUtil.logException(e);
			}
			viewHolder.tv_name.setText(toName);
			return convertView;
		}

	}
}
