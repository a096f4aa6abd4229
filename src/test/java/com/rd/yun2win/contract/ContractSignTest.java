package com.rd.yun2win.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratetro.azt.anysign.AnySignService;
import com.rd.bean.Archive;
import com.rd.dbhelper.DaoManager;
import com.rd.yun2win.ContractEditorActivity;
import com.rd.yun2win.ContractInviteCustomer;
import com.rd.yun2win.ContractListActivity;
import com.rd.yun2win.ContractQaSendMailActivity;
import com.rd.yun2win.CustomInviteActivity;
import com.rd.yun2win.FileActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.SignatureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Json;
import stubserver.Store;

/** Inviting the counterparty to confirm, mailing, signing with the signing app, attachments and the lists by status. */
@RunWith(RobolectricTestRunner.class)
public class ContractSignTest extends ContractAppTest {

    static ContractListActivity list(String status) {
        ContractListActivity list = start(ContractListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractListActivity.class).putExtra("status", status));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void inviteTheCounterpartyWhoConfirms() {
        String peer = account("13900002222", "韩梅梅");
        guest();
        String id = draft("韩梅梅", "hmm@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        click(editor, R.id.btn_invite_another_signatory);
        Intent ask = nextStarted(editor);
        ContractInviteCustomer invite = start(ContractInviteCustomer.class, ask);
        click(invite, R.id.button_contract_invitecustomer);
        toast("请添加邀请人！");

        click(invite, R.id.btn_invite_from_custom);
        Intent add = nextStarted(invite);
        CustomInviteActivity person = start(CustomInviteActivity.class, add);
        type(person, R.id.custom_invite_name, "韩梅梅");
        type(person, R.id.custom_invite_phone, "13900002222");
        ((Spinner) person.findViewById(R.id.custom_invite_type)).setSelection(2); // 对方确认人员
        click(person, R.id.custom_invite_ok);
        result(invite, add, person);
        click(invite, R.id.button_contract_invitecustomer);
        ok("确定要继续吗?");
        ok("操作成功！");
        result(editor, ask, invite);
        toast("合同已转入【档案->讨论中合同】");
        Map<String, Object> contract = stored("contracts", id);
        assertEquals("讨论中合同", contract.get("State"));
        Map<?, ?> invitee = (Map<?, ?>) ((List<?>) contract.get("InviteUsers")).get(0);
        assertEquals(peer, invitee.get("UserId"));

        // the counterparty finds it among the contracts in discussion and confirms it
        account("13900002222", "韩梅梅");
        ContractListActivity list = list("讨论中合同");
        item((ListView) list.findViewById(R.id.listView), 0);
        ContractEditorActivity seen = start(ContractEditorActivity.class, nextStarted(list));
        waitFor(() -> String.valueOf(seen.getTitle()).equals("[讨论中合同]房屋租赁合同"));
        menu(seen, "完成确认");
        ok("除非对方再次邀请您确认，您将不能再对合同进行修改！");
        alert("已通知经办人");
        assertEquals(Boolean.TRUE, invitee.get("IsFinishValidate"));
    }

    @Test
    public void signTheAttachedPdfWithTheSigningApp() throws Exception {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // the contract's PDF and a note go into its attachments
        ContractEditorActivity editor = editor(id);
        menu(editor, "attachlist");
        FileActivity files = start(FileActivity.class, nextStarted(editor));
        attach(files, "备忘.txt", "押一付三");
        attach(files, "租赁合同.pdf", "%PDF-1.4\n1 0 obj<<>>endobj\n%%EOF\n");

        // the signing app is the service that answers its action
        Application app = RuntimeEnvironment.getApplication();
        List<android.content.pm.ResolveInfo> found = app.getPackageManager()
                .queryIntentServices(new Intent("com.dratetro.aidl.service.OpenSignApp"), 0);
        assertEquals(AnySignService.class.getName(), found.get(0).serviceInfo.name);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnySignService.class),
                AnySignService.createBinder(app));
        menu(editor, "电子签章");
        SignatureActivity sign = start(SignatureActivity.class, nextStarted(editor));
        ListView rows = (ListView) sign.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getCount()); // only the PDF is offered for signing
        assertEquals("租赁合同.pdf", ((Map<?, ?>) rows.getItemAtPosition(0)).get("title"));
        item(rows, 0);
        // the signed copy, named after the signer, replaces the document that was opened
        waitFor(() -> rows.getCount() == 1 && "租赁合同 (访客 签章).pdf".equals(((Map<?, ?>) rows.getItemAtPosition(0)).get("title")));
        assertEquals("已签署合同", stored("contracts", id).get("State"));

        // and it is filed among the signed contracts
        ContractListActivity signed = list("已签署合同");
        assertEquals("房屋租赁合同", ((Map<?, ?>) ((ListView) signed.findViewById(R.id.listView)).getItemAtPosition(0)).get("casename"));
        Archive filed = (Archive) DaoManager.getInstance(app).dao_archive.queryForId(id.toUpperCase());
        assertTrue(filed != null);
    }

    @Test
    public void aDocumentTheServerNoLongerHasClosesTheDownloadDialog() {
        String me = guest();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        synchronized (Store.LOCK) { // listed, but its bytes are gone: the download gets a 404
            Store.put("storage", Json.map("id", "S-LOST", "name", "丢失.pdf", "type", "pdf", "path", "C-LOST", "owner", me,
                    "size", 0L, "date", Store.now(), "blob", "NO-SUCH-BLOB"));
        }
        SignatureActivity sign = start(SignatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("path", "C-LOST"));
        ListView rows = (ListView) sign.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        item(rows, 0);
        toast("无法下载文件，请检查SD卡是否挂载");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void attach(FileActivity files, String name, String content) throws Exception {
        menu(files, "文件");
        Intent pick = nextStarted(files);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        toast("上传成功");
    }

    @Test
    public void mailTheContractToTheCounterparty() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        menu(editor, "邮件发送");
        ContractQaSendMailActivity mail = start(ContractQaSendMailActivity.class, nextStarted(editor));
        EditText to = (EditText) mail.findViewById(R.id.edit_recipient);
        waitFor(() -> "lilei@mail.customer.example".equals(to.getText().toString()));
        ((EditText) mail.findViewById(R.id.edit_subject)).setText("");
        menu(mail, "发送");
        alert("请填写主旨！").dismiss();
        ((EditText) mail.findViewById(R.id.edit_subject)).setText("租赁合同，请查收");
        menu(mail, "发送");
        ok("确定要发送邮件吗?");
        alert("操作成功!");
        synchronized (Store.LOCK) {
            assertEquals(1, Store.find("contractmails", m -> id.equalsIgnoreCase(String.valueOf(m.get("ContractId")))).size());
        }
    }

    @Test
    public void theMailToTheCounterpartyNamesTheSenderOfTheCompany() {
        guest();
        String id = draft("李雷", "lilei@mail.customer.example");
        ContractEditorActivity editor = editor(id);
        menu(editor, "邮件发送");
        Intent open = nextStarted(editor);
        ContractQaSendMailActivity mail = start(ContractQaSendMailActivity.class, open);
        EditText to = (EditText) mail.findViewById(R.id.edit_recipient);
        waitFor(() -> "lilei@mail.customer.example".equals(to.getText().toString()));
        assertEquals("尊敬的用户, 您好! 体验公司 公司的 访客 给您发了一份名为 " + open.getStringExtra("contractName") + " 的合同, 请查收",
                ((EditText) mail.findViewById(R.id.edit_mail_content)).getText().toString());
    }
}
