package com.rd.yun2win.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.yun2win.ContractEditorActivity;
import com.rd.yun2win.ContractQaActivity;
import com.rd.yun2win.ContractQaOtherActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.TableRowEditorActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1.17: drafting a contract from a template through the Q&amp;A wizard, and editing it. */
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
        assertTrue(((String) js(clauses, "ContractQaApi", "getClauseContentQa")).contains("EXTRA-1"));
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
}
