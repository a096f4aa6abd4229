/*
 * Shows one news section's articles in a pull-to-refresh list, combining a locally stored page
 * with a remote fetch. The section comes from the fragment arguments, and the tech section is used
 * when they are missing. Once the view is built, delayed handler messages first load stored
 * articles and then fetch remote ones, showing a progress dialog if the list is still empty.
 * Pulling down prepends fresh remote articles. Pulling up loads the next stored page, using
 * timeLocal as the date cursor, and each stored page gets comment, view and vote counts before it
 * is saved back.
 */
package com.norletor.ui.news.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.news.ArticleCallback;
import com.norletor.core.news.NewsArticle;
import com.norletor.core.news.NewsPrograma;
import com.norletor.ui.news.adapter.MyAdapter;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements OnRefreshListener2 
{
	private static final String NEWSPROGRAMA_KEY = "NEWSPROGRAMA_KEY";
	AppContext context;
	PullToRefreshListView plv;
	MyAdapter adapter;
	ProgressDialog dialog;
	String timeLocal = "";				// 本地数据获取的最后一条数据的时间
	
	NewsPrograma newsPrograma;
	
	public NewsPrograma getNewsPrograma()
	{
		return newsPrograma;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		NewsPrograma programa;
		try
		{
			// If there are no arguments or the value is not a NewsPrograma, the catch falls back
			// to the tech section, so programa is never left unset.
			programa = (NewsPrograma) getArguments().get(NEWSPROGRAMA_KEY);
		} catch (Exception e) 
		{
			programa = NewsPrograma.createTechPrograma();
		}
		
		if( ! programa.isSame(newsPrograma) )
		{
			newsPrograma = programa;
		}
		

		Log.e("", "NewsListFragment onCreate : " + newsPrograma.getName());
	}

	/**
	 * Puts the section in the arguments so onCreate can read it again when the fragment is
	 * recreated.
	 */
	public static NewsListFragment getInstance(NewsPrograma newsPrograma)
	{
		NewsListFragment frag = new NewsListFragment();		
		Bundle bd = new Bundle();
		bd.putSerializable(NEWSPROGRAMA_KEY, newsPrograma);
		frag.setArguments(bd);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		context = AppContext.getAppContext();
		plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
		adapter = new MyAdapter();
		plv.setAdapter(adapter);
		plv.setOnRefreshListener(this);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				ToastUtil.showToast(context, newsPrograma.getName());
			}
		});
		
		// Timing sets the order: stored articles load at 100 ms, before the remote fetch at 200
		// ms, so the adapter count checked there shows whether anything local was found.
		handler.sendEmptyMessageDelayed(0, 100);
		handler.sendEmptyMessageDelayed(1, 200);
		handler.sendEmptyMessageDelayed(2, 300);
		return plv;
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if( msg.what == 0 )
				getLocalFrist();
			else if( msg.what == 1 )
			{
				// Shows the dialog only when the local load found nothing and the fragment is
				// still attached. It is cancelable, and dismissDialog closes it when the fetch
				// ends.
				if( adapter.getCount() == 0 && getActivity() != null )
					dialog = ProgressDialog.show(getActivity(), "", "正在获取数据...", true, true);
				getNews(plv, true); 
			}
		};
	};
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) 
	{
		getNews(refreshView);
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase refreshView) 
	{
		// Pull-up only pages local storage. After 500 ms it ends the refresh animation and loads
		// the next page non-silently, so an empty page shows a "no more news" toast.
		new Handler()
		{
			public void handleMessage(Message msg) 
			{
				onRefreshComplete(refreshView);
				getLocalNews(timeLocal, false);
			};
		}.sendEmptyMessageDelayed(0, 500);
	}
	
	final void getLocalFrist()
	{
		getLocalNews(timeLocal, true);
	}
	
	final void getLocalNews(String time, boolean isSilent)
	{
		// Reads stored articles for this section, with time as the cursor. The last article's date
		// becomes the cursor for the next page, so each pull-up continues where the previous page
		// ended.
		List<NewsArticle> list = NewsArticle.queryByPrograma(context, time, 20, newsPrograma);
		if(list != null && list.size() > 0 )
		{
			adapter.addAllNews(list);
			timeLocal = list.get(list.size()-1).getDateStr();
			getCommentCount(list);
		}else {
			if (!isSilent)
				MessageUtils.showToast(context, "无更多新闻！");
		}
		
	}
	
	private void getNews(PullToRefreshBase refreshView)
	{
		getNews(refreshView, false);
	}
	
	/**
	 * isSilent suppresses only the "no latest news" toast, not error toasts. Both callback paths
	 * dismiss the dialog and end the refresh, so the spinner never stays up after a reply.
	 */
	final void getNews(final PullToRefreshBase refreshhView, final boolean isSilent)
	{		
		NewsArticle.fetchByPrograma(newsPrograma, new ArticleCallback() 
		{
			@Override
			public void exec(ArrayList list) 
			{
				if( list != null && list.size() > 0 )
				{
					// Remote results go in at index 0, above the stored ones.
					adapter.addAll(0, list);
					// Sets the paging cursor from the last adapter item only when no local page
					// has set it yet, so a remote fetch never moves an existing cursor.
					if ( CommonUtils.isBlank(timeLocal) && adapter.getCount() > 0) 
						timeLocal = ((NewsArticle)adapter.getItem(adapter.getCount()-1)).getDateStr();
				}
				else 
				{
					if( !isSilent )
						MessageUtils.showToast(context, "暂无最新新闻！");
				}
				
				dismissDialog();
				onRefreshComplete(refreshhView);
			}
			
			@Override
			public void err(String err) 
			{
				dismissDialog();
				onRefreshComplete(refreshhView);
				MessageUtils.showToast(context, err);
			}
		});
	}
	
	/**
	 * refreshView is null for the initial fetch, which calls getNews(plv, ...) only after plv is
	 * set. The null check covers any caller without a view.
	 */
	final void onRefreshComplete(PullToRefreshBase refreshView)
	{
		if( refreshView != null )
			refreshView.onRefreshComplete();
	}
	
	final void dismissDialog()
	{
		try {
			if( dialog != null && dialog.isShowing() )
				dialog.dismiss();
		} catch (Exception e) 
		{
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Sends the ids of one stored page in a single request, then copies the counts onto the
	 * matching articles by Id. For example, with 3 articles and 2 result nodes, only 2 get new
	 * counts and the third keeps its old values.
	 */
	private void getCommentCount(final List<NewsArticle> newsArticleList) 
	{
		ArrayList<String> list = new ArrayList<String>();
		for (NewsArticle newsArticle : newsArticleList)
			list.add(newsArticle.getId());
		
		Article.loadArticles(list, new JsonCallback() {
			
			@Override
			public void exec(String err, JsonNode json)
			{
				// On failure it returns without saving or touching the adapter.
				if( ! ToastUtil.isSuccess(err) )
				{
					return;
				}
				
				List<JsonNode> result = json.getList("result");
				for( JsonNode node : result ) 
				{
					String userId = node.getString("Id");
					for (NewsArticle newsArticle : newsArticleList)
					{
						if( ToastUtil.isEqual(userId, newsArticle.getId()) )
						{
							int CommentCount = node.getInt("CommentCount");
							int ViewCount = node.getInt("ViewCount");
							int VoteUpCount = node.getInt("Up");
							int VoteDownCount = node.getInt("Down");
								
							newsArticle.setCommentCount(CommentCount);
							newsArticle.setViewCount(ViewCount);
							newsArticle.setUp(VoteUpCount);
							newsArticle.setDown(VoteDownCount);
							// Stops at the first article with a matching id.
							break;
						}
					}
				}

				NewsArticle.saveLocalList(context, newsArticleList);
				
				adapter.addAllNews(newsArticleList);
			}
		});
		
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		
		// Before onCreate, newsPrograma is still null, so nothing changes here. The change only
		// applies to an instance whose section is already set.
		if( args.containsKey(NEWSPROGRAMA_KEY) )
		{
			NewsPrograma programa = (NewsPrograma) getArguments().get(NEWSPROGRAMA_KEY);
			if( newsPrograma != null && ! newsPrograma.isSame(programa) )
			{
				newsPrograma = programa;
				Log.e("", "NewsListFragment setArguments ： " + newsPrograma.getName() );
			}
		}
	}
	
}
