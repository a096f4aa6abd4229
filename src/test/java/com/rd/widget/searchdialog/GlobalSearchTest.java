package com.rd.widget.searchdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.labour.LabourArticleActivity;
import com.norletor.ui.news.NewsArticleActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.SearchBigDataActivity;
import com.rd.yun2win.law.LawAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's search over the libraries (labour Q&A, laws, news), with full results. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest extends LawAppTest {

    static MySearchDialog open() {
        MainActivity.setFrist216(); // the first-use guide was seen (WelcomeActivity), so no forced re-login
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.top_seach).hasOnClickListeners());
        click(main, R.id.top_seach);
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MySearchDialog && shown.isShowing()) {
                return (MySearchDialog) shown;
            }
        }
        throw new AssertionError("the search dialog did not open");
    }

    /** Clicks the "找<type>" row of the dialog's type list. */
    static void searchIn(MySearchDialog dialog, String type) {
        ListView types = (ListView) dialog.findViewById(R.id.sreach_type_mlv);
        ListAdapter adapter = types.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, types);
            if (((TextView) row.findViewById(R.id.typeName)).getText().toString().equals("找" + type + " : ")) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no search type " + type);
    }

    static ListView results(MySearchDialog dialog) {
        return (ListView) dialog.findViewById(R.id.lv_sreach_list);
    }

    @Test
    public void labourAnswersAreFoundAndTheFullListOpens() {
        for (String q : new String[]{"欠薪怎么办", "欠薪可以报警吗", "欠薪的追讨时效", "欠薪仲裁要多久"}) {
            lawdoc("劳动法问答", q, "<p>" + q + "：依照《工资支付暂行规定》处理。</p>");
        }
        guest();
        MySearchDialog dialog = open();
        ((TextView) dialog.findViewById(R.id.etMySearch)).setText("欠薪");
        waitFor(() -> dialog.adapter != null);
        searchIn(dialog, "劳动法问答");
        waitFor(() -> "劳动法问答".equals(dialog.adapter.type) && dialog.adapter.getCount() == 4);
        ListView list = results(dialog);
        View more = dialog.adapter.getView(3, null, list);
        more.performClick();
        Intent all = nextStarted(dialog.mActivity);
        assertEquals(SearchBigDataActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("欠薪", all.getStringExtra("seachString"));

        SearchBigDataActivity big = start(SearchBigDataActivity.class, all);
        ListView rows = (ListView) big.findViewById(R.id.listview);
        waitFor(() -> ((TextView) big.findViewById(R.id.search_bigdata_status)).getText().toString().startsWith("共4条"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent answer = nextStarted(big);
        assertEquals(LabourArticleActivity.class.getName(), answer.getComponent().getClassName());
    }

    @Test
    public void newsAreFoundAndOpen() {
        String id = news("最低工资标准上调", "财经", "经济日报", "多地上调最低工资。");
        guest();
        MySearchDialog dialog = open();
        ((TextView) dialog.findViewById(R.id.etMySearch)).setText("最低工资");
        waitFor(() -> dialog.adapter != null);
        searchIn(dialog, "新闻");
        waitFor(() -> "新闻".equals(dialog.adapter.type) && dialog.adapter.getCount() == 1);
        dialog.adapter.getView(0, null, results(dialog)).performClick();
        Intent read = nextStarted(dialog.mActivity);
        assertEquals(NewsArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(id, read.getStringExtra("id"));
        // no news for another word: the search ends on the no-result text, not on "querying"
        ((TextView) dialog.findViewById(R.id.etMySearch)).setText("无此新闻");
        TextView status = (TextView) dialog.findViewById(R.id.sreach_status);
        waitFor(() -> "很抱歉，无结果...".equals(status.getText().toString()));
    }
}
