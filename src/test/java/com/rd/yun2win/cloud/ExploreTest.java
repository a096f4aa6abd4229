package com.rd.yun2win.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norletor.ui.documentCollaboration.CreateDocumentChooseActivity;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.widget.contactor.Qun;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        nextStarted(login);
        AppContext ac = AppContext.getAppContext();
        Qun q = ApiClient.storeQun(ac, "", "Team A", "false", "false", "false", "true", "");
        Qun.addReplaceQuns(ac, ApiClient.qunGets(ac));
        System.out.println("QUN " + q.getId());

        Intent li = new Intent(ac, DocumentListActivity.class).putExtra("qunid", q.getId()).putExtra("type", "qun");
        DocumentListActivity list = Robolectric.buildActivity(DocumentListActivity.class, li).setup().get();
        idle();
        CreateDocumentChooseActivity cr = start(CreateDocumentChooseActivity.class, new Intent(ac, CreateDocumentChooseActivity.class).putExtra("type", "doc"));
        type(cr, R.id.et_title, "Plan");
        shadowOf(cr).clickMenuItem(0);
        System.out.println("TOAST1 " + ShadowToast.getTextOfLatestToast());
        Intent rec = nextStarted(cr);
        System.out.println("REC " + rec.getExtras());
        System.out.println("DOCS " + Store.all("wikidocs"));
        System.out.println("CHS " + Store.all("wikichapters"));
        QunDocRecordActivity r = Robolectric.buildActivity(QunDocRecordActivity.class, rec).setup().get();
        waitFor(() -> r.findViewById(R.id.llMinutesRecordLayout) != null && ((android.view.ViewGroup) r.findViewById(R.id.llMinutesRecordLayout)).getChildCount() > 0);
        System.out.println("CHILDREN " + ((android.view.ViewGroup) r.findViewById(R.id.llMinutesRecordLayout)).getChildCount());
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
    }
}
