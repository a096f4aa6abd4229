package com.rd.yun2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.rd.yun2win.law.LawAppTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** A law firm's cases: opening a case, its list and details, timeslips. */
@RunWith(RobolectricTestRunner.class)
public class LbpeCaseTest extends LawAppTest {

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    /** Opens a case through the new-case screen as the logged-in lawyer; returns the new case's id. */
    static String openCase(String name, String contact) {
        LBPENewCaseInfoActivity open = start(LBPENewCaseInfoActivity.class);
        Spinner types = (Spinner) open.findViewById(R.id.spinner_casetype);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        type(open, R.id.et_casename, name);
        type(open, R.id.et_feecode, "FC100");
        click(open, R.id.bt_feecode_search);
        waitFor(() -> "集团总部".equals(text(open, R.id.et_bg)));
        type(open, R.id.et_contactperson, contact);
        click(open, R.id.bt_contactperson_search);
        waitFor(() -> !text(open, R.id.et_buname).isEmpty());
        type(open, R.id.et_refermoney, "50000");
        types.setSelection(1);
        ((Spinner) open.findViewById(R.id.spinner_casearea)).setSelection(2);
        menu(open, "save");
        waitFor(() -> dialogMessage().startsWith("开卷成功"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(open::isFinishing);
        synchronized (Store.LOCK) {
            return (String) Store.first("lbpecases", k -> name.equals(k.get("casename"))).get("id");
        }
    }

    @Test
    public void aLawyerOpensACaseAndRecordsTimeOnIt() {
        account("13900270001", "Lily Law");
        String id = openCase("某公司劳动争议案", "13900270001");
        assertEquals("In process", stored("lbpecases", id).get("status"));

        LBPECaseListActivity list = start(LBPECaseListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent show = nextStarted(list);
        assertEquals(id, show.getStringExtra("id"));
        LBPECaseInfoActivity info = start(LBPECaseInfoActivity.class, show);
        waitFor(() -> "某公司劳动争议案".equals(text(info, R.id.edCaseName)));
        assertEquals("Lily Law", text(info, R.id.edPersonInCharge));

        menu(info, "tslist");
        LBPETimeslipListActivity slips = start(LBPETimeslipListActivity.class, nextStarted(info));
        menu(slips, "new");
        LBPETimeslipInfoActivity slip = start(LBPETimeslipInfoActivity.class, nextStarted(slips));
        Spinner work = (Spinner) slip.findViewById(R.id.spinnerWorkItem);
        waitFor(() -> work.getAdapter() != null && work.getAdapter().getCount() > 1);
        menu(slip, "save");
        assertEquals("请选择工作时数", dialogMessage());
        ShadowDialog.reset();
        ((Spinner) slip.findViewById(R.id.spinnerHours)).setSelection(6);
        work.setSelection(2);
        type(slip, R.id.editDesc, "会见当事人");
        menu(slip, "save");
        waitFor(slip::isFinishing);
        synchronized (Store.LOCK) {
            List<Map<String, Object>> stored = Store.find("lbpetimeslips", t -> id.equals(t.get("caseid")));
            assertEquals(1, stored.size());
            assertEquals("1.0", stored.get(0).get("hours"));
            assertEquals("Billable", stored.get(0).get("billable"));
        }
    }

    @Test
    public void aNewCaseNeedsANameAndAValidFeeCode() {
        account("13900270002", "Mark Law");
        LBPENewCaseInfoActivity open = start(LBPENewCaseInfoActivity.class);
        // save reads the case type and area lists, which come with the screen's basic data (the area's last)
        waitFor(() -> ((Spinner) open.findViewById(R.id.spinner_casearea)).getAdapter() != null);
        menu(open, "save");
        assertEquals("请填写案件名称", dialogMessage());
        ShadowDialog.reset();
        type(open, R.id.et_casename, "商标侵权案");
        type(open, R.id.et_feecode, "FC999");
        click(open, R.id.bt_feecode_search);
        waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).trim().equals("费用代码不存在"));
        menu(open, "save");
        assertEquals("请填写有效的费用代码\n并点击按钮查询", dialogMessage());
    }

    @Test
    public void closedCasesAreListedApartAndAttachmentsOpen() throws Exception {
        account("13900270003", "Nina Law");
        String open = openCase("房屋租赁纠纷", "13900270003");
        String closed = openCase("借款合同纠纷", "13900270003");
        stub("/stub/lbpestatus", "caseid", closed, "status", "Closed");
        LBPECaseListActivity list = start(LBPECaseListActivity.class, new Intent().putExtra("status", "Closed"));
        ListView rows = (ListView) list.findViewById(R.id.lvListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(closed, ((Map<?, ?>) rows.getAdapter().getItem(0)).get("id"));

        upload(open, "起诉状.txt", "原告：某某");
        LBPEAttachmentListActivity files = start(LBPEAttachmentListActivity.class, new Intent().putExtra("caseid", open));
        ListView docs = (ListView) files.findViewById(R.id.lvDoc);
        waitFor(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);
        docs.performItemClick(docs.getAdapter().getView(0, null, docs), 0, 0);
        Intent view = nextStarted(files);
        assertEquals(com.norletor.ui.commonActivity.WebViewActivity.class.getName(), view.getComponent().getClassName());
        java.net.URLConnection http = new java.net.URL(view.getStringExtra("url")).openConnection();
        try (java.io.InputStream in = http.getInputStream()) {
            assertEquals("原告：某某", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Files a document with a case on the firm's side (the app only lists and opens them). */
    static void upload(String caseId, String name, String text) throws Exception {
        String boundary = "----lbpe";
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://api.example/stub/lbpeattach?caseid=" + caseId).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--" + boundary + "--\r\n";
        http.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void aTimeslipIsDeletedFromTheList() {
        account("13900270004", "Owen Law");
        String id = openCase("股权转让纠纷", "13900270004");
        Map<String, Object> work;
        synchronized (Store.LOCK) {
            work = Store.first("lbpeconfig", x -> "workitem".equals(x.get("kind")));
        }
        try {
            com.rd.api.ApiClient.storeLBPETimeslip(com.rd.base.AppContext.getAppContext(), "new", id, (String) work.get("id"),
                    "2026-3-2", "2.5", "起草答辩状", "Billable", "N");
        } catch (com.rd.base.AppException e) {
            throw new AssertionError(e);
        }
        LBPETimeslipListActivity slips = start(LBPETimeslipListActivity.class, new Intent().putExtra("caseid", id));
        ListView rows = (ListView) slips.findViewById(R.id.lvMain);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        org.robolectric.fakes.RoboMenuItem delete = new org.robolectric.fakes.RoboMenuItem();
        delete.setTitle("delete");
        slips.new AnActionModeOfEpicProportions(slips).onActionItemClicked(slips.mMode, new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        synchronized (Store.LOCK) {
            assertTrue(Store.find("lbpetimeslips", t -> id.equals(t.get("caseid"))).isEmpty());
        }
    }
}
