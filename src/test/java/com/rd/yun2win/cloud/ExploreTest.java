package com.rd.yun2win.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.ui.cloudstorage.MoveFileActivity;
import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.loginRegister.LoginActivity;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends AppTest {
    static void menu(android.app.Activity a, String title) throws Exception {
        com.actionbarsherlock.internal.view.menu.MenuBuilder m = new com.actionbarsherlock.internal.view.menu.MenuBuilder(a);
        a.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(a, m);
        for (int i = 0; i < m.size(); i++) {
            System.out.println("ITEM " + m.getItem(i).getTitle());
            if (title.equals(String.valueOf(m.getItem(i).getTitle()))) {
                a.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(a, m.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_file_list)).getRefreshableView();
    }

    static void dump(Activity a) {
        ListView lv = list(a);
        StringBuilder b = new StringBuilder("LIST:");
        for (int i = 0; i < lv.getChildCount(); i++) {
            android.view.View v = lv.getChildAt(i);
            android.widget.TextView t = v.findViewById(R.id.tv_filename);
            b.append(" [").append(i).append(' ').append(t == null ? "-" : t.getText()).append(']');
        }
        System.out.println(b);
    }

    static int row(Activity a, String name) {
        ListView lv = list(a);
        for (int i = 0; i < lv.getChildCount(); i++) {
            android.widget.TextView t = lv.getChildAt(i).findViewById(R.id.tv_filename);
            if (t != null && name.contentEquals(t.getText())) return i;
        }
        return -1;
    }

    static void dialogText(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void explore() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, "guest");
        type(login, R.id.et_login_pwd, "guest");
        click(login, R.id.btn_login);
        nextStarted(login);
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> list(a).getChildCount() > 2);
        dump(a);
        click(a, R.id.new_qunfile);
        dialogText("Plans");
        waitFor(() -> row(a, "Plans") >= 0);
        dump(a);

        File f = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "hello files".getBytes());
        click(a, R.id.upload_file);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        StoreageFileSelectActivity sel = Robolectric.buildActivity(StoreageFileSelectActivity.class, pick).setup().get();
        ListView sl = (ListView) ((android.view.ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0).findViewById(android.R.id.list);
        System.out.println("SEL " + sl);
        idle();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
        ListView flist = (ListView) root.getChildAt(1);
        int pos = -1;
        for (int i = 0; i < flist.getAdapter().getCount(); i++) if ("notes.txt".equals(flist.getAdapter().getItem(i))) pos = i;
        flist.performItemClick(flist.getChildAt(pos), pos, pos);
        root.getChildAt(2).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        waitFor(() -> row(a, "notes.txt") >= 0);
        System.out.println("TOAST up " + ShadowToast.getTextOfLatestToast());
        dump(a);

        // rename
        ((android.widget.CheckBox) list(a).getChildAt(row(a, "notes.txt")).findViewById(R.id.cb_file)).setChecked(true);
        idle();
        click(a, R.id.rename_qunfile);
        dialogText("todo.txt");
        waitFor(() -> Store.all("files").stream().anyMatch(x -> "todo.txt".equals(x.get("Name"))));
        idle();
        dump(a);
        // move
        ((android.widget.CheckBox) list(a).getChildAt(row(a, "todo.txt")).findViewById(R.id.cb_file)).setChecked(true);
        idle();
        click(a, R.id.move_qunfile);
        Intent mv = shadowOf(a).getNextStartedActivityForResult().intent;
        MoveFileActivity m = Robolectric.buildActivity(MoveFileActivity.class, mv).setup().get();
        idle();
        ListView ml = (ListView) m.findViewById(R.id.lv);
        System.out.println("MOVE rows " + ml.getAdapter().getCount());
        ml.performItemClick(ml.getChildAt(0), 0, 0);
        waitFor(() -> ((android.view.ViewGroup) m.findViewById(R.id.layout_file_folder)).getChildCount() == 2);
        click(m, R.id.btn_complete);
        shadowOf(a).receiveResult(mv, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitFor(() -> row(a, "todo.txt") < 0);
        System.out.println("TOAST mv " + ShadowToast.getTextOfLatestToast());
        System.out.println("FILES " + Store.all("files"));
        // open folder
        int pr = row(a, "Plans");
        list(a).performItemClick(list(a).getChildAt(pr), pr, pr);
        waitFor(() -> row(a, "todo.txt") >= 0);
        dump(a);
        int tr = row(a, "todo.txt");
        list(a).performItemClick(list(a).getChildAt(tr), tr, tr);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("OPEN " + shadowOf(a).getNextStartedActivity());
    }
}
