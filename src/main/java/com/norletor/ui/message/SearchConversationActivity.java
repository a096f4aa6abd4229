/*
 * Lists the conversations that matched a message search, using the keyword and the
 * ConversationSummary list handed over in the intent. onCreate has parseIntent fill keyword and
 * scbs before initView attaches MyAdapter, which reads that shared state for every row. A tap
 * opens SearchMessageActivity for a conversation with several hits, or MessagesActivity at the hit
 * otherwise. Pulling is disabled, and both refresh callbacks only end the refresh.
 */
package com.norletor.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.message.summary.ConversationSummary;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.BaseActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessagesActivity;

import java.util.ArrayList;

public class SearchConversationActivity extends BaseActivity implements
		OnRefreshListener2  {

	private PullToRefreshListView prl;
	private BaseAdapter adapter;
	/**
	 * Both pull callbacks route here, so the list never stays in a refreshing state; a null view
	 * is ignored.
	 */
	private void complete(PullToRefreshBase base) {
		if (base != null) {
			base.onRefreshComplete();
		}
	}
	private void initView() {
		prl = (PullToRefreshListView) findViewById(R.id.prl);
		// Pulling is turned off because every result arrives through the intent in parseIntent, so
		// there is nothing to load later.
		prl.setMode(Mode.DISABLED);
		adapter = new MyAdapter(SearchConversationActivity.this);
		prl.setAdapter(adapter);
		prl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 does not map to a summary, so it is ignored and every other position
				// is shifted down by one to index scbs; tapping position 3 reads scbs.get(2).
				if(position==0){return;}
				ConversationSummary cs=(ConversationSummary) scbs.get(position-1);
				// A summary with several hits opens a paged message search, starting with the
				// window 0 to 50 and capped by the summary's count; a single hit jumps straight
				// into the chat at that message.
				if(cs.hasMultipleMessages()){
					Intent intent=new Intent(SearchConversationActivity.this,SearchMessageActivity.class);
					intent.putExtra("begin", 0);
					intent.putExtra("end", 50);
					intent.putExtra("max", cs.count);
					intent.putExtra("keyword", keyword);
					intent.putExtra("toid", cs.toId);
					intent.putExtra("toname", cs.name);
					intent.putExtra("conversationtype", cs.conversationType);
					intent.putExtra("myid", AppContextAttachForStart.getInstance().getLoginUid());
					startActivity(intent);
				}else{
					Intent intent=new Intent(SearchConversationActivity.this,MessagesActivity.class);
					// Only "qun" and "p2p" get target extras; any other type starts the chat
					// screen without them.
					if ("qun".equals(cs.conversationType)) {
						intent.putExtra("qunid", cs.toId);
						intent.putExtra("qunname",cs.name);
						intent.putExtra("chattype", cs.conversationType);
						intent.putExtra("messageindex", cs.messageIndex);
					} else if ("p2p".equals(cs.conversationType)) {
						intent.putExtra("othersideid", cs.toId);
						intent.putExtra("othersidename",cs.name);
						intent.putExtra("chattype", cs.conversationType);
						intent.putExtra("messageindex", cs.messageIndex);
					}
					startActivity(intent);
				}
				
			}
		});
	}
	String keyword;
	/**
	 * Raw list of ConversationSummary objects, filled once by parseIntent and read by both the
	 * click listener and the adapter.
	 */
	ArrayList scbs=new ArrayList();
	private void parseIntent(Intent intent) {
		if(intent!=null){
			keyword=intent.getStringExtra("keyword");
			ArrayList list=(ArrayList) intent.getSerializableExtra("scbs");
			scbs.addAll(list);
			setTitle("关于\""+keyword+"\"的聊天记录");
		}else{
			MessageUtils.showToast(this, "数据错误");
			finish();
		}
		
	}
	/**
	 * parseIntent must run before initView, because the adapter and the click listener read scbs
	 * and keyword as soon as the list is attached.
	 */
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
		complete(refreshView);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		complete(refreshView);
	}
	
	AppContext appContext=AppContext.getAppContext();
	static final class ViewHolder{
		View help;
		ImageView ivIcon;
		TextView tvName;
		TextView tvContent;
		View divider;
	}
	/**
	 * Renders scbs row by row, reusing inflated rows through the ViewHolder kept in each view's
	 * tag.
	 */
	static class MyAdapter extends BaseAdapter{
		final SearchConversationActivity activity;
		MyAdapter(SearchConversationActivity activity){
			this.activity=activity;
		}
		@Override
		public int getCount() {
			return activity.scbs==null?0:activity.scbs.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.scbs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			ViewHolder vh;
			if(v!=null && v.getTag()!=null&& v.getTag() instanceof ViewHolder){
				vh=(ViewHolder) v.getTag();
			}else{
				vh=new ViewHolder();
				v=LayoutInflater.from(activity.appContext).inflate(R.layout.lyylistitem_informationcenter, null);
				vh.help=v.findViewById(R.id.help);
				vh.ivIcon=(ImageView) v.findViewById(R.id.ivIcon);
				vh.tvName=(TextView) v.findViewById(R.id.tvName);
				vh.tvContent=(TextView) v.findViewById(R.id.tvContent);
				vh.divider=v.findViewById(R.id.ivDivider);
				v.setTag(vh);
			}
			ConversationSummary cs=(ConversationSummary) activity.scbs.get(position);
			// Only group and one-to-one conversations are drawn with content; any other type gets
			// the placeholder icon and empty text.
			if("p2p".equals(cs.conversationType)|| "qun".equals(cs.conversationType)){
				if("qun".equals(cs.conversationType)){
					vh.tvName.setText(Html.fromHtml(" 群 : "+cs.name));
					// The group's head portrait comes from a local lookup; when the group is
					// missing or the lookup throws, the default group icon is shown instead.
					try {
						Qun qun = Qun.query(
								AppContext.getAppContext(), cs.toId);
						if (qun != null) {
							ImageLoaderManager.getInstance().displayRounded(qun.getHeadportrait(),
									vh.ivIcon, R.drawable.address_book_icon_group,8);
						} else {
							vh.ivIcon.setImageResource(R.drawable.address_book_icon_group);
						}
					} catch (Exception e) {
						vh.ivIcon.setImageResource(R.drawable.address_book_icon_group);
					}
				}else{
					vh.tvName.setText(Html.fromHtml(cs.name));
					ImageLoaderManager.getInstance().displayRounded(ToastUtil.getAvatarUrl(cs.toId), vh.ivIcon, R.drawable.lyykexin, 8);
				}
				
				if(cs.hasMultipleMessages()){
					vh.tvContent.setText("共有"+cs.count+"条相关聊天记录");
				}else{
					// For a single hit the preview picks the first field holding the keyword:
					// title, then description, otherwise the message body.
					if(cs.objectTitle.contains(activity.keyword)){
						vh.tvContent.setText(Html.fromHtml(cs.objectTitle));
					}else if(cs.objectDescription.contains(activity.keyword)){
						vh.tvContent.setText(Html.fromHtml(cs.objectDescription));
					}else{
						vh.tvContent.setText(Html.fromHtml(cs.messageContent));
					}
				}
				vh.tvContent.setVisibility(View.VISIBLE);
			}else{
				vh.ivIcon.setImageResource(R.drawable.h31);
				vh.tvName.setText("");
				vh.tvContent.setText("");
			}
			
			return v;
		}
		
	}
	
}
