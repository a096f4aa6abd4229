/*
 * A pull-to-refresh list of news articles for one NewsPrograma. Nothing loads until
 * instantiateItem has been called. After that, a page is read from local storage and newer
 * articles are fetched from the server. Pulling down fetches from the server and inserts results
 * at the top, with a three-second timeout as a safety net; pulling up appends the next local page
 * after the timeLocal cursor. Local pages also request live comment, view and vote counts, which
 * are saved back locally. The adapter, timeLocal and refreshTime are shared by all of these paths.
 */
package com.norletor.ui.news.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.news.ArticleCallback;
import com.norletor.core.news.NewsArticle;
import com.norletor.core.news.NewsPrograma;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.news.adapter.MyAdapter;
import com.norletor.ui.sns.articles.NewsOpen;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListView extends PullToRefreshListView implements
        OnRefreshListener2 {

    private ProgressDialog dialog;
    MyAdapter adapter;
    private NewsPrograma newsPrograma;
    /**
     * Gate for every load: getNews and loadLoacl return at once until instantiateItem sets it, so
     * setNewsPrograma called before that only records the programa.
     */
    private boolean hasInstantiate = false;


    /**
     * Paging cursor holding the date string of the last article in the most recent local page; it
     * is passed to queryByPrograma, and clean() blanks it.
     */
    String timeLocal;
    AppContext context = AppContext.getAppContext();
    /**
     * Token of the pending pull-down timeout: limtTimeComplete stores its start time here and
     * onRefreshComplete resets it to 0. It is volatile because the timeout task reads it from a
     * worker thread.
     */
    volatile long refreshTime = 0;

    public NewsListView(Context context) {
        super(context);
        init();
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public NewsListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * Any exception from dismissing is logged rather than thrown, so the fetch callbacks that call
     * this still go on to complete the refresh.
     */
    final void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * Fetches live counters for the given articles in one request and copies CommentCount,
     * ViewCount, Up and Down onto each article with a matching id. It then saves the list locally
     * and passes it to the adapter. On a non-success status nothing is saved or added.
     */
    private void getCommentCount(final List<NewsArticle> newsArticles) {
        List<String> ids = new ArrayList<>();
        for (NewsArticle item : newsArticles) {
            ids.add(item.getId());
        }
        Article.loadArticles(ids, new JsonCallback() {
            @Override
            public void exec(String status, JsonNode data) {
                if (ToastUtil.isSuccess(status)) {
                    for (JsonNode item : data.getList("result")) {
                        String id = item.getString("Id");
                        // Each result is matched by a linear scan, and break stops at the first
                        // article with that id, so a repeated id updates only its first
                        // occurrence.
                        for (NewsArticle obj : newsArticles) {
                            if (ToastUtil.isEqual(id, obj.getId())) {
                                int commentCount = item.getInt("CommentCount");
                                int vewiCount = item.getInt("ViewCount");
                                int up = item.getInt("Up");
                                int down = item.getInt("Down");
                                obj.setCommentCount(commentCount);
                                obj.setViewCount(vewiCount);
                                obj.setUp(up);
                                obj.setDown(down);
                                break;
                            }
                        }
                    }

                    NewsArticle.saveLocalList(context, newsArticles);
                    adapter.addAllNews(newsArticles);
                }
            }
        });
    }


    /**
     * Pull-down path: isNom is false here, so an empty server result shows a toast.
     */
    private void getNews(final PullToRefreshBase base) {
        getNews(base, false);
    }

    /**
     * isNom is true for the automatic loads from instantiateItem and setNewsPrograma, which stay
     * silent when the server has nothing new. A null refreshView means no gesture started this, so
     * setRefreshing shows the indicator and onRefreshComplete later ends it on this view itself.
     */
    private void getNews(final PullToRefreshBase refreshView, final boolean isNom) {
        if (!hasInstantiate) {
            return;
        }
        if (refreshView == null) {
            setRefreshing();
        }
        NewsArticle.fetchByPrograma(newsPrograma, new ArticleCallback() {
            @Override
            public void exec(ArrayList resultList) {
                if (resultList != null && resultList.size() > 0) {
                    // Fetched articles are inserted at index 0, above what is already listed.
                    adapter.addAll(0, resultList);
                    // Only when no local page has set the cursor yet, it is taken from the bottom
                    // item so the next pull-up continues after what is shown.
                    if (CommonUtils.isBlank(timeLocal)) {
                        if (adapter.getCount() > 0) {
                            timeLocal = ((NewsArticle) adapter.getItem(adapter
                                    .getCount() - 1)).getDateStr();
                        }
                    }
                } else {
                    if (!isNom)
                        MessageUtils.showToast(context, "暂无最新新闻！");
                }
                // Both callbacks end the refresh, and onRefreshComplete also zeroes refreshTime,
                // which disarms the pending three-second timeout.
                dismissDialog();
                onRefreshComplete(refreshView);
            }

            @Override
            public void err(String msg) {
                dismissDialog();
                onRefreshComplete(refreshView);
                MessageUtils.showToast(context, msg);
            }
        });
    }

    private void init() {
        adapter = new MyAdapter();
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is taken from the parent's adapter rather than the field, and the
                // instanceof check skips any position whose item is not a NewsArticle.
                Object object = parent.getAdapter().getItem(position);
                if (object != null && object instanceof NewsArticle) {
                    NewsArticle obj = (NewsArticle) object;
                    Intent it = new Intent(context, NewsArticleActivity.class);
                    it.putExtra("id", obj.getId());
                    it.putExtra("title", obj.getTitle());
                    it.putExtra("type", obj.getType());
                    it.putExtra("pic", obj.getPic());
                    it.putExtra("url", NewsOpen.getUrl(obj.getId()));
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getAppContext().startActivity(it);
                }
            }
        });
    }

    /**
     * Safety net for pull-down: after 3000 ms a background task ends the refresh unless
     * refreshTime changed meanwhile. Example: for a pull with startTime 1000 whose fetch finishes
     * first, refreshTime is reset to 0, so 0 != 1000 and nothing is posted; if the fetch is still
     * pending, the values match and the indicator is cleared.
     */
    private void limtTimeComplete(final PullToRefreshBase refreshView) {
        final long startTime = System.currentTimeMillis();
        refreshTime = startTime;
        // Created on the calling UI thread, so handleMessage runs there; the worker thread only
        // posts to it.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onRefreshComplete(refreshView);
            }
        };
        TaskExecutor.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                }
                // A newer pull overwrites refreshTime with its own start time, so only the latest
                // timeout can fire.
                if (NewsListView.this.refreshTime == startTime) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Zeroing refreshTime first disarms any pending timeout from limtTimeComplete.
     */
    final void onRefreshComplete(PullToRefreshBase base) {
        NewsListView.this.refreshTime = 0;
        if (base != null) {
            base.onRefreshComplete();
        } else {
            onRefreshComplete();
        }
    }

    public void clean() {
        timeLocal = "";
    }

    public NewsPrograma getNewsPrograma() {
        return newsPrograma;
    }

    /**
     * 通知此listView的fragement初始化完成。
     */
    public void instantiateItem() {
        // Runs once, and later calls do nothing. If a programa was set earlier, the local load and
        // server fetch that were gated off happen now.
        if (!hasInstantiate) {
            hasInstantiate = true;

            if (newsPrograma != null) {
                clean();
                loadLoacl(timeLocal, true);
                getNews(null, true);
            }
        }
    }

    public boolean isSameNewsPrograme(NewsPrograma obj) {
        return newsPrograma == null ? false : newsPrograma.isSame(obj);
    }

    /**
     * Reads up to 20 stored articles for the current programa with time as the cursor, adds them
     * and moves timeLocal to the last one's date. It then refreshes their counters. The
     * no-more-news toast appears only when showToast is false, which is the pull-up case.
     */
    public void loadLoacl(String time, boolean showToast) {
        if (!hasInstantiate) {
            return;
        }
        List<NewsArticle> result = NewsArticle.queryByPrograma(context, time, 20, newsPrograma);
        if (result != null && result.size() > 0) {
            adapter.addAllNews(result);
            timeLocal = result.get(result.size() - 1).getDateStr();
            getCommentCount(result);
        } else {
            if (!showToast)
                MessageUtils.showToast(context, "无更多新闻！");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        limtTimeComplete(refreshView);
        getNews(refreshView);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // After a 500 ms delay on the UI thread, the refresh indicator is cleared first and then
        // the next local page after timeLocal is loaded.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onRefreshComplete(refreshView);
                loadLoacl(timeLocal, false);
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * The first programa is only stored and cursor-cleared, leaving loading to instantiateItem.
     * Replacing it with one that isSame rejects clears the cursor and reloads from local storage
     * and the server, still subject to the hasInstantiate gate. A programa judged the same changes
     * nothing.
     */
    public void setNewsPrograma(NewsPrograma obj) {
        if (newsPrograma == null) {
            clean();
            newsPrograma = obj;
        } else {
            if (!newsPrograma.isSame(obj)) {
                clean();
                newsPrograma = obj;
                loadLoacl(timeLocal, true);
                getNews(null, true);
            }
        }
    }


}
