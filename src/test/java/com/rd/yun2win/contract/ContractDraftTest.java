package com.rd.yun2win.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.api.ApiClient;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.widget.calendarevent.CalendarEventListActivity;
import com.rd.widget.lawyer.LawyerInfoActivity;
import com.rd.yun2win.ContractClauseEditorActivity;
import com.rd.yun2win.ContractEditorActivity;
import com.rd.yun2win.ContractPaySuccessActivity;
import com.rd.yun2win.ContractSpecialBindValueActivity;
import com.rd.yun2win.ContractToPayActivity;
import com.rd.yun2win.FileActivity;
import com.rd.yun2win.OneInputActivity;
import com.rd.yun2win.SetContractAsTemplate;
import com.rd.yun2win.ContractQaActivity;
import com.rd.yun2win.ContractQaOtherActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.TableRowEditorActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Drafting a contract from a template through the Q&amp;A wizard, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ContractDraftTest extends ContractAppTest {
    static final String SEP = "&idandvalueseperator;";

    /** Waits until the wizard shows the question numbered so. */
    static void at(ContractQaActivity qa, String number) {
        waitFor(() -> {
            TextView tip = (TextView) qa.findViewById(R.id.contract_qa_tooltip);
            return tip != null && number.equals(tip.getText().toString());
        });
    }

    static void next(ContractQaActivity qa, String number) {
        click(qa, R.id.contract_qa_button_next);
        at(qa, number);
    }

    static void fill(ContractQaActivity qa, String... tagAndText) {
        View form = qa.findViewById(R.id.questionList_linearLayout_2);
        for (int i = 0; i + 1 < tagAndText.length; i += 2) {
            ((EditText) form.findViewWithTag(tagAndText[i])).setText(tagAndText[i + 1]);
        }
    }

    static WebView page(ContractQaActivity qa) {
        return first(qa.findViewById(R.id.questionList_linearLayout_3), WebView.class);
    }

    @Test
    public void draftFromTemplateThroughTheQa() {
        guest();
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContractQaActivity.class).putExtra("templateId", "TPL-LABOUR"));
        at(qa, "1/9");
        fill(qa, "Address", "上海市浦东新区世纪大道1号", "Phone", "02150001000");
        next(qa, "2/9");
        fill(qa, "Name", "李雷", "Contact", "李雷", "ContactPhone", "13900001111", "Email", "lilei@mail.customer.example");
        next(qa, "3/9");
        type(qa, R.id.edittext_qa_text, "12");
        next(qa, "4/9");
        click(qa, 100); // 约定试用期: its own question follows
        next(qa, "5/9");
        type(qa, R.id.edittext_qa_text, "3");
        next(qa, "6/9");

        click(qa, R.id.edittext_qa_text); // a date question opens the date picker
        Intent pick = nextStarted(qa);
        ContractQaOtherActivity date = start(ContractQaOtherActivity.class, pick);
        first(date.findViewById(android.R.id.content), DatePicker.class).updateDate(2027, 0, 15);
        clickText(date.findViewById(android.R.id.content), "确定");
        result(qa, pick, date);
        assertEquals("2027-01-15", ((TextView) qa.findViewById(R.id.edittext_qa_text)).getText().toString());
        next(qa, "7/9");

        // the salary table page hands a row to the row editor and takes the edited table back
        WebView table = page(qa);
        assertTrue(shadowOf(table).getLastLoadedUrl(), shadowOf(table).getLastLoadedUrl().startsWith("https://"));
        js(table, "ContractQaApi", "toEditRow", (String) js(table, "ContractQaApi", "InitJsWebValues"), 1, 1);
        Intent rowEdit = nextStarted(qa);
        TableRowEditorActivity rows = start(TableRowEditorActivity.class, rowEdit);
        LinearLayout cells = (LinearLayout) rows.findViewById(R.id.table_row_editor_table_row_container);
        ((EditText) cells.getChildAt(1).findViewById(R.id.cell_txtvaluei)).setText("8000");
        menu(rows, "保存");
        result(qa, rowEdit, rows);
        js(table, "ContractQaApi", "toSetWebValue", js(table, "ContractQaApi", "getWebViewApiResultText"));
        next(qa, "8/9");

        // the free-clause page reads its question, and submits what was typed when asked to
        WebView clauses = page(qa);
        assertTrue(shadowOf(clauses).getLastLoadedUrl(), shadowOf(clauses).getLastLoadedUrl().startsWith("https://"));
        assertTrue(((String) js(clauses, "ContractQaApi", "getClauseContentQa")).contains("EXTRA-1"));
        assertTrue(((String) js(clauses, "ContractQaApi", "getTreeTQA")).contains("补充条款"));
        click(qa, R.id.contract_qa_button_next);
        js(clauses, "ContractQaApi", "saveClauseContentQa", "EXTRA-1" + SEP + "EXTRA-2&idsAndValuesSeperator;试用期内不得兼职" + SEP);
        at(qa, "9/9");
        fill(qa, "WorkPlace", "上海", "Position", "工程师");
        click(qa, R.id.contract_qa_button_next);

        Intent edit = nextStarted(qa);
        assertEquals(ContractEditorActivity.class.getName(), edit.getComponent().getClassName());
        Map<String, Object> contract = stored("contracts", edit.getStringExtra("contractId"));
        Map<?, ?> answers = (Map<?, ?>) contract.get("answers");
        assertEquals("12", answers.get("Q-TERM"));
        assertEquals("3", answers.get("Q-PROB-M"));
        assertTrue(String.valueOf(answers.get("Q-SALARY")).contains("8000"));
        assertEquals("试用期内不得兼职", ((Map<?, ?>) answers.get("Q-EXTRA")).get("EXTRA-1"));
        assertEquals("李雷", ((Map<?, ?>) ((Map<?, ?>) contract.get("binds")).get("CounterParty")).get("Name"));
        assertEquals("2027-01-15", stored("calendarevents", (String) ((Map<?, ?>) contract.get("reminds")).get("Q-START"))
                .get("starttime").toString().substring(0, 10));

        ContractEditorActivity editor = start(ContractEditorActivity.class, edit);
        waitFor(() -> "[制作中合同]劳动合同（固定期限）".equals(String.valueOf(editor.getTitle())));
    }

    @Test
    public void aRefusedAnswerStaysAndOneOptionIsPickedAtATime() {
        guest();
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContractQaActivity.class).putExtra("templateId", "TPL-LABOUR"));
        at(qa, "1/9");
        next(qa, "2/9");
        click(qa, R.id.contract_qa_button_next); // no name: the stand-in refuses, the question stays
        alert("提交数据失败,请稍后再试:请填写对方的名称").dismiss();
        fill(qa, "Name", "李雷");
        next(qa, "3/9");
        type(qa, R.id.edittext_qa_text, "12");
        next(qa, "4/9");
        assertNotNull(((ViewGroup) qa.findViewById(R.id.contract_qa_linearLayout)).getLayoutAnimation());
        click(qa, 100);
        click(qa, 101); // the second pick clears the first: no probation, its question is skipped
        next(qa, "6/9");
        click(qa, R.id.contract_qa_button_back);
        at(qa, "4/9");
        ((ViewGroup) qa.findViewById(R.id.questionList_linearLayout_3)).getChildAt(0).performClick(); // a row picks its option
        next(qa, "5/9");
    }

    @Test
    public void aDraftLeftHalfwayResumesThereUnlessItsClausesWereRewritten() throws Exception {
        guest();
        AppContext ac = (AppContext) RuntimeEnvironment.getApplication();
        String id = draft("李雷", "lilei@mail.customer.example");
        ApiContract.saveQaBreakpoint(ac, id, "Q-RENT", "Text");
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(ac, ContractQaActivity.class).putExtra("contractId", id).putExtra("templateId", "TPL-LEASE"));
        ok("您有未完成的QA\r\n请选择你希望的方式：");
        at(qa, "3/5");
        assertEquals("[制作中合同]房屋租赁合同", qa.getTitle().toString());
        assertEquals("月租金是多少元？", ((TextView) qa.findViewById(R.id.contract_qa_question)).getText().toString());
        type(qa, R.id.edittext_qa_text, "4000");
        next(qa, "4/5"); // asked once only

        String rewritten = draft("韩梅梅", "hmm@mail.customer.example");
        ApiClient.submitClause(ac, rewritten, "C-Q-RENT", "月租金为人民币5000元。");
        ContractQaActivity again = start(ContractQaActivity.class, new Intent(ac, ContractQaActivity.class).putExtra("contractId", rewritten).putExtra("templateId", "TPL-LEASE"));
        ok("该合同有条款被修改，修改QA之前，请先将合同[删除变更]！");
        assertTrue(again.isFinishing());

        synchronized (Store.LOCK) {
            Store.remove("contracts", id); // gone meanwhile: the position cannot be kept, and that is said
        }
        qa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ok("合同还没有完成，您确定要退出吗？");
        toast("载入数据失败：合同不存在");

        account("13900030001", "乙");
        start(ContractQaActivity.class, new Intent(ac, ContractQaActivity.class).putExtra("contractId", rewritten).putExtra("templateId", "TPL-LEASE"));
        toast("载入数据失败：您没有查看该合同的权限");
    }

    @Test
    public void aDraftLeftAtAFollowUpQuestionResumesAtThatQuestion() {
        guest();
        AppContext ac = (AppContext) RuntimeEnvironment.getApplication();
        String id = UUID.randomUUID().toString();
        HashMap<String, Object> probation = new HashMap<String, Object>();
        probation.put("templateId", "TPL-LABOUR");
        probation.put("ContractId", id);
        probation.put("QaId", "Q-PROB");
        probation.put("Answer", "true");
        ApiContract.submitQa(ac, probation);
        ApiContract.saveQaBreakpoint(ac, id, "Q-PROB-M", "Text");
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(ac, ContractQaActivity.class).putExtra("contractId", id).putExtra("templateId", "TPL-LABOUR"));
        ok("您有未完成的QA\r\n请选择你希望的方式：");
        at(qa, "5/9");
        assertEquals("试用期为几个月？", ((TextView) qa.findViewById(R.id.contract_qa_question)).getText().toString());
        type(qa, R.id.edittext_qa_text, "3");
        next(qa, "6/9");
        assertEquals("3", ((Map<?, ?>) stored("contracts", id).get("answers")).get("Q-PROB-M"));
    }

    @Test
    public void theClausePagePicksADateAndSubmitsThroughTheApp() {
        guest();
        String id = UUID.randomUUID().toString();
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractQaActivity.class)
                .putExtra("templateId", "TPL-LABOUR").putExtra("contractId", id).putExtra("qaId", "Q-EXTRA|ClauseContent").putExtra("qaText", ""));
        waitFor(() -> page(qa) != null);
        WebView page = page(qa);
        js(page, "ContractQaApi", "toGetDate", "2027-3-1");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "javascript:updateValueFromApp();".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("2027-3-1", js(page, "ContractQaApi", "fetchValueFromApp"));
        js(page, "ContractQaApi", "toSubmitContent", "EXTRA-1" + SEP + "&idsAndValuesSeperator;自2027-3-1起不得兼职" + SEP);
        waitFor(qa::isFinishing);
        assertEquals("自2027-3-1起不得兼职", ((Map<?, ?>) ((Map<?, ?>) stored("contracts", id).get("answers")).get("Q-EXTRA")).get("EXTRA-1"));
    }

    @Test
    public void aClauseIsRewrittenThenUndone() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        WebView page = (WebView) editor.findViewById(R.id.webview);
        js(page, "contractEditorActivityMethods", "openClauseEditor", id, "C-Q-RENT", "月租金为人民币____元。", "false");
        Intent open = nextStarted(editor);
        ContractClauseEditorActivity clause = start(ContractClauseEditorActivity.class, open);
        type(clause, R.id.edit, "  ");
        menu(clause, "save");
        toast("请输入内容");
        type(clause, R.id.edit, "月租金为人民币4500元，每月5日前支付。");
        menu(clause, "save");
        waitFor(clause::isFinishing);
        result(editor, open, clause);
        assertEquals("月租金为人民币4500元，每月5日前支付。", js(page, "contractEditorActivityMethods", "getData1"));
        assertEquals("月租金为人民币4500元，每月5日前支付。", ((Map<?, ?>) stored("contracts", id).get("clauses")).get("C-Q-RENT"));

        // a rewritten clause can be taken back to the text the answers make
        js(page, "contractEditorActivityMethods", "openClauseEditor", id, "C-Q-RENT", "月租金为人民币4500元，每月5日前支付。", "true");
        open = nextStarted(editor);
        ContractClauseEditorActivity undo = start(ContractClauseEditorActivity.class, open);
        menu(undo, "cancel");
        ok(undo.getString(R.string.confimcanelclause));
        waitFor(undo::isFinishing);
        result(editor, open, undo);
        assertEquals("月租金为人民币____元。", js(page, "contractEditorActivityMethods", "getData1"));
        assertEquals(null, ((Map<?, ?>) stored("contracts", id).get("clauses")).get("C-Q-RENT"));
    }

    @Test
    public void anAnswerIsChangedFromTheEditor() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        WebView page = (WebView) editor.findViewById(R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String shown = shadowOf(page).getLastLoadedUrl();
        // the page names the question with its type, as the stand-in's 修改答案 link does
        js(page, "contractEditorActivityMethods", "openQaEditor", "TPL-LEASE", id, "C-Q-RENT", "Q-RENT|Text", "____");
        Intent open = nextStarted(editor);
        ContractQaActivity qa = start(ContractQaActivity.class, open);
        waitFor(() -> qa.findViewById(R.id.edittext_qa_text) != null);
        assertEquals("保存", ((TextView) qa.findViewById(R.id.contract_qa_button_next)).getText().toString());
        type(qa, R.id.edittext_qa_text, "4200");
        click(qa, R.id.contract_qa_button_next);
        waitFor(qa::isFinishing);
        result(editor, open, qa);
        assertEquals("4200", ((Map<?, ?>) stored("contracts", id).get("answers")).get("Q-RENT"));
        waitFor(() -> !shown.equals(shadowOf(page).getLastLoadedUrl())); // the editor shows the contract again
    }

    @Test
    public void renameSaveAsTemplateAndAbandon() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        rename(editor, "");
        alert("名称不能为空!").dismiss();
        rename(editor, "浦东公寓租赁合同");
        waitFor(() -> "[制作中合同]浦东公寓租赁合同".equals(String.valueOf(editor.getTitle())));

        asTemplate(editor, "");
        toast("模版名称不能为空！");
        asTemplate(editor, "我的公寓租赁范本");
        toast("设置模版成功！请到【档案—>我的合同范本】中查看。");
        asTemplate(editor, "我的公寓租赁范本");
        alert("设置为模版失败！\n详情：已有同名的范本：我的公寓租赁范本");
        synchronized (Store.LOCK) {
            assertEquals(1, Store.find("contracttemplates", t -> "我的公寓租赁范本".equals(t.get("Name"))).size());
        }

        menu(editor, "废弃合同");
        ok("该操作不可恢复！！！");
        ok("合同废弃后将不可恢复！！！");
        alert("操作成功");
        assertEquals("废弃合同", stored("contracts", id).get("State"));
    }

    static void rename(ContractEditorActivity editor, String name) {
        menu(editor, "修改名称");
        Intent ask = nextStarted(editor);
        OneInputActivity input = start(OneInputActivity.class, ask);
        type(input, R.id.et, name);
        menu(input, "完成");
        result(editor, ask, input);
    }

    static void asTemplate(ContractEditorActivity editor, String name) {
        menu(editor, "设为范本");
        SetContractAsTemplate set = start(SetContractAsTemplate.class, nextStarted(editor));
        type(set, R.id.set_contract_as_template_edt_contractname, name);
        click(set, R.id.set_contract_as_template_btn_ok);
    }

    @Test
    public void aDateReminderShowsItsClauseAndMailsTheCounterparty() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        // the reminder is the calendar event the answered date made
        String remind = (String) ((Map<?, ?>) stored("contracts", id).get("reminds")).get("Q-LEASE-START");
        assertEquals("contract", stored("calendarevents", remind).get("type"));
        // it stands in the calendar on its day, and opens the contract's reminder screen
        CalendarEventListActivity calendar = start(CalendarEventListActivity.class);
        ListView events = (ListView) calendar.findViewById(R.id.lvCalendarEvents);
        calendar.onDayOfMonthSelected(2027, 2, 1);
        waitFor(() -> events.getAdapter().getCount() == 1);
        item(events, 0);
        Intent open = nextStarted(calendar);
        assertEquals(remind, open.getStringExtra("id"));
        ContractSpecialBindValueActivity value = start(ContractSpecialBindValueActivity.class, open);
        TextView title = (TextView) value.findViewById(R.id.title_special_bind_value_content);
        waitFor(() -> "租赁起始日".equals(title.getText().toString()));
        assertEquals("租赁期自2027-03-01起。", ((TextView) value.findViewById(R.id.content_special_bind_value_content)).getText().toString());
        click(value, R.id.btncintent);
        assertEquals(id.toUpperCase(), nextStarted(value).getStringExtra("contractId"));

        click(value, R.id.btnshouquan);
        assertEquals("lilei@mail.customer.example", ((TextView) value.findViewById(R.id.edit_shoujianren)).getText().toString());
        type(value, R.id.edit_message_subject, "");
        clickText(value.findViewById(R.id.rl), "发送");
        alert("请填写主旨！").dismiss();
        type(value, R.id.edit_message_subject, "租赁起始日提醒");
        clickText(value.findViewById(R.id.rl), "发送");
        ok("确定发送吗？");
        alert("操作成功，邮件已送出！");
        synchronized (Store.LOCK) {
            assertEquals(1, Store.find("contractmails", m -> "租赁起始日提醒".equals(m.get("subject"))).size());
        }
    }

    @Test
    public void theExpertsRiskNoteOpensTheirProfile() {
        guest();
        ContractQaActivity qa = start(ContractQaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContractQaActivity.class).putExtra("templateId", "TPL-LEASE"));
        at(qa, "1/5");
        next(qa, "2/5");
        fill(qa, "Name", "李雷");
        next(qa, "3/5");
        assertEquals("周明理", ((TextView) qa.findViewById(R.id.item_risk_trust_text_name)).getText().toString());
        click(qa, R.id.item_risk_trust_img);
        LawyerInfoActivity profile = start(LawyerInfoActivity.class, nextStarted(qa));
        waitFor(() -> "周明理".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        ViewGroup counts = (ViewGroup) profile.findViewById(R.id.bottom);
        waitFor(() -> counts.getChildCount() == 3);
        assertEquals("3", ((TextView) counts.getChildAt(0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void downloadTheOriginalOfAFreeContract() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        click(editor, R.id.download_contract);
        // the guest has neither phone nor mail: asked to complete them, or go on
        alert("为了提供更好的服务，请填写您的手机号码和邮箱地址。").getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        ok("您在合同里填写了对方的资料，但未邀请对方确认，您确定要继续吗？");
        ContractToPayActivity pay = start(ContractToPayActivity.class, nextStarted(editor));
        View info = pay.findViewById(android.R.id.content);
        waitFor(() -> first(info, android.widget.Button.class) != null);
        clickText(info, "下载正本");
        ContractPaySuccessActivity paid = start(ContractPaySuccessActivity.class, nextStarted(pay));
        click(paid, R.id.mContractInfoButton);
        Intent files = nextStarted(paid);
        assertEquals(FileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(id, files.getStringExtra("path"));
    }
}
