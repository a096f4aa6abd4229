/*
 * Shows a paged list of news articles from one media source, under a header that describes that
 * source. onCreateView builds the pull-to-refresh list and posts message 1 to the handler after
 * 200 ms. The handler then requests the first page and the media details. Each later pull from the
 * end asks for the next page, and the shared fields pageIndex and max decide whether a request is
 * made. Article ids from a page are taken from local storage or fetched, then added to the
 * adapter, and header buttons open the source's page, its URL, or a home-screen shortcut.
 */
package com.norletor.ui.news.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.R;
import com.norletor.core.JsonCallback;
import com.norletor.core.media.MediaInfo;
import com.norletor.core.news.ArticleCallback;
import com.norletor.core.news.NewsArticle;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.news.NewsListActivity;
import com.norletor.ui.news.adapter.MyAdapter;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.articles.NewsOpen;
import com.norletor.util.ActivityLauncher;
import com.norletor.util.Executable;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.actions.ActionRunner;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description 同一个媒体的新闻
 */
public class NewsListForSourceFragment extends Fragment implements OnRefreshListener2{
	/**
	 * Inflated only once, on the first getMediaLogo call, and added as the list header; the null
	 * check keeps later calls from adding a second header.
	 */
	private View headView;
	PullToRefreshListView plv;
	MyAdapter adapter;
	ImageView logo_iv;
	TextView nameTV;
	TextView remarkTV;
	View addition_view;
	TextView pageTV;
	TextView shortcutTV;

	Activity pActivity;

	AppContext context;
	ProgressDialog dialog;
	private String source="";
	private String id="";
	String sourceUrl;
	NewsListActivity activity;
	
	/**
	 * Message 1 starts the first load. The progress dialog appears only while the adapter has no
	 * articles, and only when the fragment is attached, since ProgressDialog.show needs an
	 * Activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				if (adapter.getCount()==0) {
					if (getActivity()!=null) {
						dialog=ProgressDialog.show(getActivity(), "", "正在获取数据...", true,true);
					}
				}
				
				getNewsBySource(plv, true);
				
				getMediaLogo();
			}
		}
	};
	
	
	 /**
	  * Zero-based index of the next page to request; it advances only after a successful response.
	  */
	 int pageIndex=0;
	 private int pageSize=20;
	 /**
	  * Total item count from the last response's "Max" field; -1 means no response has arrived
	  * yet, which lets the first request through.
	  */
	 int max=-1;
	 
	 /**
	  * Stores the arguments in a Bundle so they survive fragment re-creation; onCreate reads them
	  * back, so the fragment must be created here or getArguments() returns null.
	  */
	 public static NewsListForSourceFragment getInstance( String source, String id,String sourceUrl ){
		 NewsListForSourceFragment f=new NewsListForSourceFragment();
		 Bundle bundle=new Bundle();
		 bundle.putString("source", source);
		 bundle.putString("id", id);
		 bundle.putString("sourceUrl", sourceUrl);
		 f.setArguments(bundle);
		 return f;
	 }
	 
	final void getMediaLogo(){
		 if (headView==null) {
			 headView= LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.user_head_for_news_media, null);
			 logo_iv=(ImageView) headView.findViewById(R.id.head_iv);
			 nameTV=(TextView) headView.findViewById(R.id.name_tv);
			 remarkTV=(TextView) headView.findViewById(R.id.remark_tv);
			 addition_view=headView.findViewById(R.id.addition_tv);
			 pageTV=(TextView) headView.findViewById(R.id.mypage_tv);
			 shortcutTV=(TextView) headView.findViewById(R.id.shortcut_tv);
			 plv.getRefreshableView().addHeaderView(headView);
		}
		 // Shows the plain source name at once; it is replaced by the fetched media name when the
		 // request succeeds.
		 nameTV.setText(source);
		 
			MediaInfo.fetchMedia(id, new JsonCallback() {
				
				@Override
				public void exec(String err, JsonNode j) {
					// A blank err means success; any other value is shown to the user as a toast
					// and the header keeps only the source name.
					if (CommonUtils.isBlank(err)) {
						final MediaInfo media= MediaInfo.fromRecord(j);
						if (media!=null) {
							LogUtil.logError("media.getPictrue() : "+media.getPicture());
							// getResources throws if the fragment is detached when the callback
							// runs; the catch logs that case and still lets the name and remark be
							// filled in below.
							try {
								ImageLoaderManager.getInstance().displayWithOptions(media.getPicture(),logo_iv, R.drawable.default_img, getResources().getDimensionPixelSize(R.dimen.head_iv_width),new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										
									}
									
									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
										// The shortcut button appears only once the logo has
										// loaded, because the loaded bitmap becomes the shortcut's
										// icon.
										shortcutTV.setVisibility(View.VISIBLE);
										shortcutTV.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (pActivity!=null) {
													// When id equals name the name is used alone;
													// otherwise a suffix is appended, e.g. id "42" and
													// name "Daily" give "Daily" plus the suffix.
													String shortCutName=media.getId().equals(media.getName())?media.getName():media.getName()+"专栏";
													// A shortcut is created only if none with that name
													// is already open; the toast below shows in both
													// cases.
													if (ActivityLauncher.isOpened(getActivity(), shortCutName)==false) {
														Intent i=new Intent();
														i.putExtra("source", media.getName());
														i.putExtra("id", media.getId());
														i.putExtra("sourceUrl", sourceUrl);
														ActivityLauncher.openActivity(getActivity(), NewsListActivity.class.getName(), media.getId(), i, shortCutName, loadedImage, 0, true);
													} 
													ToastUtil.showErrorToast(context, "已创建");
												}
											}
										});
									}
									
									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										
									}
								});
							} catch (Exception e) {
								LogUtil.logException(e);
							}
							nameTV.setText(media.getName());
							
							remarkTV.setText(media.getRemark());
							
							addition_view.setVisibility(View.VISIBLE);
							pageTV.setVisibility(View.VISIBLE);
							pageTV.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if (pActivity!=null) {
										// Differing id and name mark the media as a user account,
										// so its profile page is opened; matching id and name mean
										// only the source URL can be opened.
										if (media.getId().equals(media.getName())==false) {
											Intent intent=new Intent(pActivity,MyPageActivity.class);
											intent.putExtra("uid", media.getId());
											intent.putExtra("userName", media.getName());
											startActivity(intent);
										}else {
											if (sourceUrl!=null) {
												ActionRunner.runActionByName("actions.OpenUrl",pActivity, sourceUrl);
											}else {
												ToastUtil.showErrorToast(context, "无效链接");
											}
										}
									}
								}
							});
						}
						
					}else {
						ToastUtil.showErrorToast(context, err);
					}
				}
			});
	}
	 
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  source=getArguments().getString("source");
		  id=getArguments().getString("id");
		  sourceUrl=getArguments().getString("sourceUrl");
	}
	  
	  /**
	   * Worked example with pageSize 20 and max 45: pages 0, 1 and 2 are requested (0, 20 and 40
	   * are below 45); at pageIndex 3, 60 ≥ 45, so the else branch runs instead.
	   */
	  final void getNewsBySource(final PullToRefreshBase ptr,boolean inti){
		  if (max==-1 || pageIndex*pageSize < max) {
			  NewsArticle.requestBySourceDefault(id, pageIndex, pageSize,new JsonCallback() {
					@Override
					public void exec(String err, JsonNode json) {
						
						// The dialog is dismissed on both success and error, so a failed first
						// load does not leave it on screen.
						if (dialog!=null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (CommonUtils.isBlank(err)) {
							// max is refreshed on every response, so a change in the server's
							// total is picked up on the next pull.
							max=json.getInt("Max");
							
							List<JsonNode> list=json.getList("Items");
							// Each item is an article id. Cached articles are added inside this
							// loop, while fetched ones are added from the callback, and ids whose
							// fetch fails or returns nothing are skipped.
							for (JsonNode jsonNode : list) {
								final String id=jsonNode.asString();
								NewsArticle news=NewsArticle.findById(AppContext.getAppContext(),id);
								if (news==null) {
									NewsArticle.fetchById(id, new ArticleCallback() {
										
										@Override
										public void exec(ArrayList<NewsArticle> newslist) {
											if (newslist!=null && newslist.size()>0) {
												if (newslist.get(0)!=null) {
													adapter.add(newslist.get(0));
												}
											}
										}
										
										@Override
										public void err(String err) {
											
											
										}
									});
								}else {
									adapter.add(news);
								}
							}
				
							// Because pageIndex does not move on failure, the same page is
							// requested again on the next pull.
							pageIndex++;
						}else {
							LogUtil.logError("err : "+err);
							ToastUtil.showErrorToast(context, err);
						}
						
						// Completing the refresh resets the pull indicator; both branches of this
						// method do it so the list never stays in refreshing state.
						if (ptr!=null) {
							ptr.onRefreshComplete();
						}
						
					}
				});
		  }else {
			  // When every page is loaded, no request is made; the toast and refresh completion
			  // run through ToastUtil.startTask after 100 ms.
			  ToastUtil.startTask(new Executable() {

				@Override
				public void exec() {
					ToastUtil.showErrorToast(context, "没有更多新闻");
					if (ptr!=null) {
						ptr.onRefreshComplete();
					}
				}
			}, 100);
		  }
	  }
	  
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 context=AppContext.getAppContext();
		 plv=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.plv_layout, container,false);
		 // Only pulling from the end is enabled, and that pull loads the next page.
		 plv.setMode(Mode.PULL_FROM_END);
		 adapter=new MyAdapter();
		 plv.setAdapter(adapter);
		 plv.setOnRefreshListener(this);
		 
		 plv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				if (pActivity!=null) {
					// The ListView's adapter includes the media header at position 0, so position
					// indexes it directly; the header yields a null item and is ignored.
					Adapter a=adapterView.getAdapter();
					// For a NewsArticle item, the article screen is opened with its id, title,
					// type, picture, built URL and the article object itself.
					Object i=a.getItem(position);
					if (i==null) {
						return;
					}
					if (i instanceof NewsArticle) { 
						NewsArticle articles=(NewsArticle) i;
				
						Intent intent=new Intent(getActivity(),NewsArticleActivity.class);
						intent.putExtra("id", articles.getId());
						intent.putExtra("title", articles.getTitle());
						intent.putExtra("type", articles.getType());
						intent.putExtra("pic", articles.getPic());
						intent.putExtra("url", NewsOpen.getUrl(articles.getId()));
						intent.putExtra("news", articles);
						startActivity(intent);
					}
				}
			}
		});
		 
		 plv.getRefreshableView().setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While one of the first two positions is at the top, the host activity's top bar
				// is set with true; past them it is set with false.
				if (activity!=null) {
					if (firstVisibleItem<2) {
						if (activity!=null) {
							activity.setTopBarBg(true);
						}
					}else {
						if (activity!=null) {
							activity.setTopBarBg(false);
						}
					}
				}
			}
		});
		 // The message is handled 200 ms later, after pActivity and activity have been set below,
		 // so the load and header code see them.
		 handler.sendEmptyMessageDelayed(1, 200);
		 // Click handlers check pActivity for null before starting any activity.
		 pActivity=getActivity();
		 if (pActivity!=null) {
			if (pActivity instanceof NewsListActivity) {
				activity=(NewsListActivity) pActivity;
			}
		}
		 return plv;
	}
	 
	 
	/**
	 * Pulling from the start triggers no reload; the refresh is just marked complete.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		if (pullToRefreshBase!=null) {
			pullToRefreshBase.onRefreshComplete();
		}
	}

	/**
	 * Passes the pulled view so getNewsBySource can end its refresh state when the page arrives or
	 * when no pages remain.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		getNewsBySource(pullToRefreshBase,false);
	}
}
