package com.rd.yun2win.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends AppTest {
    @Test
    public void explore() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        nextStarted(login);
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> ((ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.lv_file_list)).getRefreshableView()).getAdapter().getCount() > 1);
        android.widget.ListAdapter ad = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.lv_file_list)).getRefreshableView().getAdapter();
        System.out.println("COUNT " + ad.getCount());
        click(a, R.id.new_qunfile);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        EditText et = (EditText) shadowOf(d).getView();
        et.setText("Plans");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Store.all("files").size() > 0);
        System.out.println("FILES " + Store.all("files"));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
