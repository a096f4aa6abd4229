package com.norletor.ui.labour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.robot.RobotChatActivity;
import com.norletor.util.ChannelType;
import com.rd.yun2win.R;
import com.rd.yun2win.SearchSnopActivity;
import com.rd.yun2win.law.LawAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Labour-law Q&A list, a legal snapshot, and the robot chat. */
@RunWith(RobolectricTestRunner.class)
public class LabourTest extends LawAppTest {

    static final String OVERTIME = "加班费怎么计算";

    static void library() {
        lawdoc("劳动法问答", OVERTIME, "<p>工作日加班按工资的百分之一百五十支付加班费，休息日为百分之二百。</p>");
        lawdoc("劳动法问答", "试用期可以不交社保吗", "<p>试用期包含在劳动合同期限内，用人单位应当缴纳社会保险。</p>");
    }

    @Test
    public void theTopListOpensAQuestionWithItsAnswer() {
        library();
        guest();
        LabourListActivity list = start(LabourListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.labour_list);
        waitFor(() -> rows.getAdapter().getCount() >= 2);
        int row = 0;
        while (!OVERTIME.equals(((com.norletor.core.labour.Labour) rows.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        Intent open = nextStarted(list);
        assertEquals(OVERTIME, open.getStringExtra("id"));
        LabourArticleActivity article = start(LabourArticleActivity.class, open);
        assertTrue(((TextView) article.findViewById(R.id.labour_title)).getText().toString().startsWith("工作日加班"));
        waitFor(() -> article.findViewById(R.id.layout_sns_toolbar).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void theLabourExpertAnswersFromTheLibrary() {
        library();
        guest();
        RobotChatActivity chat = start(RobotChatActivity.class, new Intent().putExtra("robot", ChannelType.PANLI));
        ListView messages = (ListView) chat.findViewById(R.id.message_list);
        type(chat, R.id.et_message, "休息日加班费按多少算");
        click(chat, R.id.btn_send);
        waitFor(() -> messages.getAdapter().getCount() == 3);
        TextView answer = (TextView) messages.getAdapter().getView(2, null, messages).findViewById(R.id.content);
        assertTrue(answer.getText().toString().startsWith("工作日加班按工资"));
        assertTrue(answer.getText().toString().endsWith("详情点击"));
        assertEquals(stored("lawdocs", String.valueOf(answer.getTag())).get("title"), OVERTIME);
    }

    @Test
    public void aLawSnapshotCanBeKeptAsAFavourite() {
        String id = lawdoc("法条", "《劳动合同法》第四十七条", "<p>《劳动合同法》第四十七条</p><p>经济补偿按劳动者在本单位工作的年限支付。</p>");
        String uid = guest();
        SearchSnopActivity snap = start(SearchSnopActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> "《劳动合同法》第四十七条".equals(((TextView) snap.findViewById(R.id.txtTitle2)).getText().toString()));
        // not yet a favourite: the item shows the plain icon; once kept, the favourite one
        waitFor(() -> favouriteIcon(snap) != 0);
        assertEquals(R.drawable.ic_favorite_off, favouriteIcon(snap));
        menu(snap, "收藏");
        waitFor(() -> stored("favourites", uid + "|" + id) != null);
        waitFor(() -> favouriteIcon(snap) == R.drawable.right_more_btn_collect_yes);
    }

    /** The icon resource of the screen's 收藏 item, as its options menu is made now (0 when it has none). */
    static int favouriteIcon(android.app.Activity activity) {
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("收藏".equals(String.valueOf(menu.getItem(i).getTitle())) && menu.getItem(i).getIcon() != null) {
                return Shadows.shadowOf(menu.getItem(i).getIcon()).getCreatedFromResId();
            }
        }
        return 0;
    }
}
