/*
 * Hosts a tabbed pager of news lists: the two fixed tech and legal sections, followed by the
 * sections stored locally for the logged-in uid. Soon after the view is created, it fetches the
 * user's subscription remotely. On success it calls updatePrograme, which rebuilds every tab after
 * the fixed two from the refreshed local list. The same rebuild runs when request 20001 returns
 * RESULT_OK. The fragments list is the one handed to the pager adapter, so changing it changes the
 * tabs.
 */
package com.norletor.ui.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norletor.core.news.NewsPrograma;
import com.norletor.core.news.ProgramaCallback;
import com.norletor.ui.news.adapter.NewsPagerAdapter;
import com.norletor.ui.news.view.NewsListView;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.yun2win.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends Fragment 
{
	
	private TabPageIndicator pageIndicator;
	private  ViewPager viewpage;
	private  NewsPagerAdapter adapter;
	private AppContext appContext = AppContext.getAppContext();
	String uid = AppContextAttachForStart.getInstance().getLoginUid();
	private List fragments= new ArrayList<NewsListFragment>();
	/**
	 * Number of fixed leading tabs. Subscribed sections start at this index in fragments.
	 */
	private final int DEFAUL_SIZE = 2;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if( 20001 == requestCode )
		{
			if( resultCode == Activity.RESULT_OK )
				updatePrograme(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_news_main, null);
		
		pageIndicator = (TabPageIndicator) rootView.findViewById(R.id.news_main_title_tpi);
		viewpage = (ViewPager) rootView.findViewById(R.id.news_main_vp);
		
		// Cleared first so that recreating the view does not append duplicate tabs.
		fragments.clear();
		NewsPrograma newsPrograma = NewsPrograma.createTechPrograma();
		NewsListView list1 =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
		list1.setNewsPrograma(newsPrograma);
		fragments.add(list1);
		
		newsPrograma = NewsPrograma.createLegalPrograma();
		NewsListView list2 =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
		list2.setNewsPrograma(newsPrograma);
		fragments.add(list2);
				
		List nplist = NewsPrograma.queryByUid(uid);
		if(null != nplist && nplist.size() >0 )
		{
			for (Object object : nplist)
			{
				NewsPrograma np = (NewsPrograma)object;
				NewsListView listItem =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
				listItem.setNewsPrograma(np);
				fragments.add(listItem);
			}
		}

		
		adapter = new NewsPagerAdapter(fragments);
		viewpage.setAdapter(adapter);  
		
		pageIndicator.setViewPager(viewpage); 
		
		// Delays the remote subscription fetch by 100 ms, after the pager and indicator are
		// attached. A fetch error leaves the locally built tabs as they are.
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				NewsPrograma.fetchSubscription(uid, new ProgramaCallback() 
				{
					@Override
					public void exec(List list) 
					{
						updatePrograme(true);
					}
					
					@Override
					public void err(String err) {}
				});	
			}
		}, 100);
				
		return rootView;
	}

	/**
	 * Rebuilds every tab from index DEFAUL_SIZE on with new list views for the sections now stored
	 * for uid, then hands the list back to the adapter. ignoreList is not read.
	 */
	public void updatePrograme(boolean ignoreList)
	{
		List remoteList = NewsPrograma.queryByUid(uid);
		int remoteSize = remoteList.size();
		int loalSize = fragments.size();
		// If the count is unchanged, each subscribed tab is replaced in place.
		if( remoteSize+DEFAUL_SIZE == loalSize )
		{
			for (int i=0; i < remoteSize; i++) 
			{
				NewsPrograma newsPrograma = (NewsPrograma)remoteList.get(i);
				NewsListView listItem =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
				listItem.setNewsPrograma(newsPrograma);
				fragments.set(i+DEFAUL_SIZE, listItem);
			}
		}
		else if (remoteSize+DEFAUL_SIZE < loalSize)
		{
			for (int i=0; i < remoteSize; i++) 
			{
				NewsPrograma newsPrograma = (NewsPrograma)remoteList.get(i);
				NewsListView listItem =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
				listItem.setNewsPrograma(newsPrograma);
				fragments.set(i+DEFAUL_SIZE, listItem);
			}
			
			for( int i = loalSize-1; i >= remoteSize+DEFAUL_SIZE; i-- )
			{
				fragments.remove(i);
			}
			pageIndicator.setViewPager(viewpage);
		}
		else 
		{
			for (int i=0; i < loalSize-DEFAUL_SIZE; i++) 
			{
				NewsPrograma newsPrograma = (NewsPrograma)remoteList.get(i);
				NewsListView listItem =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
				listItem.setNewsPrograma(newsPrograma);
				fragments.set(i+DEFAUL_SIZE, listItem);
			}
			
			for( int i = loalSize-DEFAUL_SIZE; i < remoteSize; i++ )
			{
				NewsPrograma newsPrograma = (NewsPrograma) remoteList.get(i);
				LogUtil.logError("", "NewsPrograma addAdd : " + newsPrograma.getName());
				NewsListView listItem =new NewsListView(appContext,PullToRefreshBase.Mode.BOTH);
				listItem.setNewsPrograma(newsPrograma);
				fragments.add(listItem);
			}
		}
		
		
		adapter.setList(fragments);
		pageIndicator.a();
	}
}
