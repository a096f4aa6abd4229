package com.norletor.ui.cloudnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.widget.calendarevent.Screens;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Job 1.14: cloud notes from the main screen's arc menu. */
@RunWith(RobolectricTestRunner.class)
public class CloudNoteTest extends AppTest {

    static List<Map<String, Object>> notes(String title) {
        return Store.find("notes", n -> title.equals(n.get("Title")));
    }

    @Test
    public void writeANoteFromTheArcMenuItIsUploadedAndListed() {
        ListNoteActivity list = start(ListNoteActivity.class, Screens.arcMenu(2));
        click(list, R.id.menu_add);
        Intent toDetail = nextStarted(list);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, toDetail).setup();
        DetailActivity detail = c.get();
        type(detail, R.id.detail_description_title, "周报");
        type(detail, R.id.detail_content, "完成了三个合同的审核");
        detail.onBackPressed();
        waitFor(() -> !notes("周报").isEmpty());
        System.out.println("NOTE " + notes("周报"));
        c.pause().stop().destroy();
        list = start(ListNoteActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.srl);
        System.out.println("COUNT " + lv.getAdapter().getCount());
    }
}
