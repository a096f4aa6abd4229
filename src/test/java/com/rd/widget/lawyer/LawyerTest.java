package com.rd.widget.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.bean.ChartItem;
import com.rd.bean.GroupItem;
import com.rd.yun2win.R;
import com.rd.yun2win.law.LawAppTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An expert's profile with counts and charts of their cases, and the case lists behind them. */
@RunWith(RobolectricTestRunner.class)
public class LawyerTest extends LawAppTest {

    /** Opens a case as the logged-in lawyer through the app's case API (LbpeCaseTest does it through its screens). */
    static void opens(String name, String type, String area) throws Exception {
        com.rd.base.AppContext app = com.rd.base.AppContext.getAppContext();
        com.norletor.util.JsonNode infos = com.rd.api.ApiClient.getLBPEBasicInfos(app);
        com.rd.api.ApiClient.newLBPECase(app, name, "FC100", "10000", "联络人", "010-1", "a@b.example", "", "", idOf(infos, "casetype", type),
                "", "", "", "", idOf(infos, "casearea", area));
    }

    static String idOf(com.norletor.util.JsonNode infos, String list, String name) {
        for (Object o : infos.get(list).asList()) {
            com.norletor.util.JsonNode n = (com.norletor.util.JsonNode) o;
            if (name.equals(n.get("name").asString())) {
                return n.get("id").asString();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aProfileCountsTheExpertsCasesAndListsThem() throws Exception {
        String lawyer = account("13900250001", "Zhang Lawyer");
        opens("劳动仲裁一案", "劳动争议", "北京");
        opens("合同违约一案", "合同纠纷", "上海");
        opens("合同违约二案", "合同纠纷", "北京");
        guest();
        LawyerInfoActivity profile = start(LawyerInfoActivity.class, new Intent().putExtra("id", lawyer));
        waitFor(() -> "Zhang Lawyer".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        ViewGroup counts = (ViewGroup) profile.findViewById(R.id.bottom);
        waitFor(() -> counts.getChildCount() == 3);
        assertEquals("3", ((TextView) counts.getChildAt(0).findViewById(R.id.number)).getText().toString());

        counts.getChildAt(0).performClick();
        Intent cases = nextStarted(profile);
        assertEquals(LawyorCaseListActivity.class.getName(), cases.getComponent().getClassName());
        LawyorCaseListActivity list = start(LawyorCaseListActivity.class, cases);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);

        assertEquals("案件类型", ((TextView) profile.findViewById(R.id.chartTitle)).getText().toString());
        // the chart pager is laid out with a height, not squeezed to nothing by the views around it
        assertTrue(profile.findViewById(R.id.chart).getHeight() > 0);
        ChartItem byType = (ChartItem) ((com.rd.bean.AnalysisGroup) profile.bean.analysis.get(0)).items.get(0);
        profile.selectedAnalysiItem(byType);
        ChartActivity chart = start(ChartActivity.class, nextStarted(profile));
        waitFor(() -> chart.chart != null);
        int contracts = 0;
        for (Object o : chart.chart.items) {
            if ("合同纠纷".equals(((GroupItem) o).title)) {
                contracts = ((GroupItem) o).number;
            }
        }
        assertEquals(2, contracts);
    }
}
