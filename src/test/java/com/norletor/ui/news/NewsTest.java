package com.norletor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.news.view.NewsListView;
import com.rd.yun2win.law.LawAppTest;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News by channel tabs, reading an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends LawAppTest {

    /** The list of the tab for this channel, once the pager has made it. */
    static ListView tab(NewsActivity news, String channel) {
        ViewPager pager = (ViewPager) news.findViewById(R.id.news_main_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            NewsListView list = (NewsListView) pager.getChildAt(i);
            if (channel.equals(list.getNewsPrograma().getName())) {
                return list.getRefreshableView();
            }
        }
        return null;
    }

    static boolean shows(ListView list, String title) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.norletor.core.news.NewsArticle
                    && title.equals(((com.norletor.core.news.NewsArticle) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void channelTabsListTheirNewsAndAnArticleOpens() {
        String web = news("云服务价格下调", "互联网", "科技日报", "多家厂商宣布下调价格。\n用户受益。");
        news("新修订劳动合同法实施", "法制日报", "法制日报", "新法今日起施行。");
        guest();
        NewsActivity news = start(NewsActivity.class);
        waitFor(() -> shows(tab(news, "互联网"), "云服务价格下调") && shows(tab(news, "法律频道"), "新修订劳动合同法实施"));
        assertTrue(!shows(tab(news, "互联网"), "新修订劳动合同法实施"));

        ListView list = tab(news, "互联网");
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof com.norletor.core.news.NewsArticle)) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        Intent open = nextStarted(news);
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(web, open.getStringExtra("id"));

        NewsArticleActivity article = start(NewsArticleActivity.class, open);
        waitFor(() -> "云服务价格下调".equals(((TextView) article.findViewById(R.id.new_title)).getText().toString()));
        assertEquals("科技日报", ((TextView) article.findViewById(R.id.new_source)).getText().toString());
    }

    @Test
    public void subscribingToAKeywordAddsItsTab() {
        news("社保基数调整", "财经", "经济日报", "社保缴费基数调整。", "社保");
        String uid = guest();
        NewsActivity news = start(NewsActivity.class);
        click(news, R.id.manger);
        Intent manage = nextStarted(news);
        NewsProgramaActivity programa = start(NewsProgramaActivity.class, manage);
        type(programa, R.id.topic_et, "社保");
        waitFor(() -> programa.addNewsPrograma != null);
        click(programa, R.id.add_tv);
        menu(programa, "ok");
        waitFor(programa::isFinishing);
        assertTrue(String.valueOf(stored("subscriptions", uid).get("keywords")).contains("社保"));

        news.onActivityResult(NewsActivity.requestCode_newsPrograme, android.app.Activity.RESULT_OK, null);
        ViewPager pager = (ViewPager) news.findViewById(R.id.news_main_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        waitFor(() -> shows(tab(news, "社保"), "社保基数调整"));
    }

    @Test
    public void aSourceColumnListsThatSourcesNews() {
        news("快递新规", "互联网", "物流周刊", "新规发布。");
        news("外卖平台合规", "互联网", "消费报", "平台合规。");
        guest();
        Intent column = new Intent().putExtra("source", "物流周刊").putExtra("id", "物流周刊");
        NewsListActivity list = start(NewsListActivity.class, column);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(R.id.fragment_container)).getChildAt(0)).getChildAt(0)).getRefreshableView();
        waitFor(() -> shows(rows, "快递新规"));
        assertTrue(!shows(rows, "外卖平台合规"));
    }
}
