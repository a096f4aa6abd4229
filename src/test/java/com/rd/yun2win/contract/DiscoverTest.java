package com.rd.yun2win.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.contract.ContractCategoryActivity;
import com.rd.bean.ProductItem;
import com.rd.yun2win.ContractListActivity;
import com.rd.yun2win.ContractQaActivity;
import com.rd.yun2win.IndexProductListActity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.TemplateIntroduceActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 发现 tab, its product lists, template introductions, favourites and server actions. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends ContractAppTest {

    static GridView grid(MainActivity main, int id, int count) {
        // the main screen wires its tabs a moment after it starts
        waitFor(() -> main.findViewById(R.id.menu_iv2).hasOnClickListeners());
        click(main, R.id.menu_iv2);
        waitFor(() -> {
            GridView grid = (GridView) main.findViewById(id);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == count;
        });
        return (GridView) main.findViewById(id);
    }

    /** A hot word not picked yet (the words are spread over rows at random). */
    static TextView unpickedWord(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            android.view.View c = v.getChildAt(i);
            if (c.getId() == R.id.hot_view_tv && !c.isSelected()) return (TextView) c;
            TextView found = c instanceof ViewGroup ? unpickedWord((ViewGroup) c) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void columnTemplateFavouriteAndQa() {
        String uid = guest();
        MainActivity main = start(MainActivity.class);
        GridView columns = grid(main, R.id.home_sg1, 3);
        // the catalogue is kept in the local table for the next start
        assertEquals(3, ProductItem.listByParentId(RuntimeEnvironment.getApplication(), "contract").size());

        item(columns, 0);
        Intent open = nextStarted(main);
        assertEquals("column_labour", open.getStringExtra("id"));
        IndexProductListActity list = start(IndexProductListActity.class, open);
        ListView rows = (ListView) list.findViewById(R.id.indexProductLV);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals("劳动合同（固定期限）", ((Map) rows.getItemAtPosition(0)).get("title"));
        // two hot words picked (sent joined by ","): the templates they name stay listed
        ViewGroup hot = (ViewGroup) list.findViewById(R.id.hotLL);
        waitFor(() -> unpickedWord(hot) != null); // laid out into rows once the row has a width, not with its holder
        for (int i = 0; i < 2; i++) {
            unpickedWord(hot).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(1, rows.getAdapter().getCount());

        item(rows, 0);
        TemplateIntroduceActivity intro = start(TemplateIntroduceActivity.class, nextStarted(list));
        waitFor(() -> intro.findViewById(R.id.addSelfSel) != null);
        assertEquals("5", ((TextView) intro.findViewById(R.id.star)).getText().toString());
        click(intro, R.id.addSelfSel);
        toast("范本已添加到您的【档案->我的合同范本】。");
        assertNotNull(stored("selfsel", uid + "|TPL-LABOUR"));
        assertEquals("移除自选", ((Button) intro.findViewById(R.id.addSelfSel)).getText().toString());
        click(intro, R.id.addSelfSel);
        toast("范本已经从您的【档案->我的合同范本】移除。");
        assertNull(stored("selfsel", uid + "|TPL-LABOUR"));

        click(intro, R.id.smartQuestion);
        Intent qa = nextStarted(intro);
        assertEquals(ContractQaActivity.class.getName(), qa.getComponent().getClassName());
        assertEquals("TPL-LABOUR", qa.getStringExtra("templateId"));
    }

    @Test
    public void serverActionsOpenTheirScreens() {
        guest();
        MainActivity main = start(MainActivity.class);
        GridView services = grid(main, R.id.home_sg2, 9);
        item(services, 1);
        Intent list = nextStarted(main);
        assertEquals(ContractListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("讨论中合同", list.getStringExtra("status"));
        item(services, 3);
        assertEquals(ContractCategoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        item(services, 4);
        Intent page = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/client/ContractWriting"));
        item(services, 7);
        assertEquals("tel:4000000000", nextStarted(main).getDataString());
    }

    @Test
    public void aFreeTemplateIsMarkedAndAStoppedTemplateSaysSo() {
        guest();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IndexProductListActity.class)
                .putExtra("id", "column_lease").putExtra("title", "租赁");
        IndexProductListActity list = start(IndexProductListActity.class, open);
        ListView rows = (ListView) list.findViewById(R.id.indexProductLV);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals("租赁合同模版", list.getTitle().toString());
        Map<?, ?> free = (Map<?, ?>) rows.getItemAtPosition(0);
        assertEquals("房屋租赁合同", free.get("title"));
        assertEquals(R.drawable.productlist_freeicon, free.get("icon"));

        TemplateIntroduceActivity gone = start(TemplateIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateIntroduceActivity.class).putExtra("templateId", "TPL-NONE"));
        assertEquals(null, gone.findViewById(R.id.addSelfSel));
        toast("合同不存在，或已被停用");
    }
}
