package com.rd.yun2win.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.file.FileInfo;
import com.norletor.ui.cloudstorage.MoveFileActivity;
import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.cloudstorage.SearchFileActivity;
import com.norletor.ui.cloudstorage.adapter.CloudStorageAdapter;
import com.rd.base.attach.AppContextAttach;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;
import com.rd.widget.remotestoreage.RemoteStoreage;
import com.rd.widget.remotestoreage.RemoteStoreageActivity;
import com.rd.yun2win.FileActivity;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.YunpanActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;
import stubserver.Store;

/** Cloud storage, the group-file tab, remote storage and the disk quota. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest extends CollabAppTest {

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_file_list)).getRefreshableView();
    }

    static CloudStorageAdapter files(Activity a) {
        return (CloudStorageAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    static int index(Activity a, String name) {
        List<?> data = files(a).getData();
        for (int i = 0; data != null && i < data.size(); i++) {
            if (name.equals(((FileInfo) data.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a row (the list's header row comes first). */
    static void tap(Activity a, String name) {
        int i = index(a, name);
        ListView lv = list(a);
        lv.performItemClick(files(a).getView(i, null, lv), i + 1, i + 1);
        idle();
    }

    /** Ticks a row's check box, as shown and enabled, by a click (none when it shows ticked): the screen's select mode. */
    static void check(Activity a, String name) {
        int i = index(a, name);
        CheckBox box = (CheckBox) files(a).getView(i, null, list(a)).findViewById(R.id.cb_file);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isEnabled());
        if (!box.isChecked()) {
            box.performClick();
        }
        idle();
    }

    /** Picks a file of the device through the local file picker and hands it back to the screen. */
    static void upload(Activity a, String name, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        click(a, R.id.upload_file);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        StoreageFileSelectActivity picker = open(StoreageFileSelectActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) root.getChildAt(1);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(rows.getAdapter().getItem(i))) {
                item(rows, i);
            }
        }
        root.getChildAt(2).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> index(a, name) >= 0);
    }

    /** The row of a list whose item (a group or a storage entry) has that id. */
    static int position(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            String rowId = o instanceof Qun ? ((Qun) o).getId() : o instanceof RemoteStoreage ? ((RemoteStoreage) o).getId() : null;
            if (id.equals(rowId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void cloudStorageMakesFoldersUploadsAndOpensFiles() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);

        click(a, R.id.new_qunfile);
        answerDialog("");
        assertEquals("文件名不能为空", toast());
        click(a, R.id.new_qunfile);
        answerDialog("Plans");
        waitFor(() -> index(a, "Plans") >= 0);
        assertEquals("Folder", stored("files", "Name", "Plans").get("Type"));

        upload(a, "notes.txt", "hello files");
        assertEquals("上传成功", toast());
        assertEquals(11L, stored("files", "Name", "notes.txt").get("Size"));

        tap(a, "notes.txt");
        Intent[] view = new Intent[1];
        waitFor(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertEquals("hello files", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void renameMoveSearchAndDelete() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        click(a, R.id.new_qunfile);
        answerDialog("Archive");
        waitFor(() -> index(a, "Archive") >= 0);
        upload(a, "draft.txt", "v1");
        upload(a, "old.txt", "v0");

        check(a, "draft.txt");
        check(a, "old.txt");
        TextView count = (TextView) a.findViewById(R.id.txt_select_msg); // in the action bar
        assertEquals("已选择2项", count.getText().toString());
        assertTrue(count.getHeight() > 0);
        click(a, R.id.rename_qunfile);
        assertEquals("sorry,只能选择一个文件进行重命名。", toast());
        click(a, R.id.share_qunfile);
        assertEquals("sorry,目前只能选择一个文件进行分享。", toast());
        a.onBackPressed();

        check(a, "draft.txt");
        click(a, R.id.rename_qunfile);
        answerDialog("final.txt");
        waitFor(() -> index(a, "final.txt") >= 0);
        assertNotNull(stored("files", "Name", "final.txt"));

        check(a, "final.txt");
        click(a, R.id.move_qunfile);
        Intent mv = shadowOf(a).getNextStartedActivityForResult().intent;
        MoveFileActivity m = open(MoveFileActivity.class, mv);
        ListView folders = (ListView) m.findViewById(R.id.lv);
        int[] archive = {-1};
        waitFor(() -> {
            for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                if ("Archive".equals(((FileInfo) folders.getAdapter().getItem(i)).getName())) {
                    archive[0] = i;
                }
            }
            return archive[0] >= 0;
        });
        item(folders, archive[0]);
        waitFor(() -> ((ViewGroup) m.findViewById(R.id.layout_file_folder)).getChildCount() == 2);
        click(m, R.id.btn_complete);
        shadowOf(a).receiveResult(mv, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitFor(() -> index(a, "final.txt") < 0);
        assertEquals("移动成功", toast());
        assertEquals(stored("files", "Name", "Archive").get("Id"), stored("files", "Name", "final.txt").get("FolderId"));

        SearchFileActivity search = start(SearchFileActivity.class);
        type(search, R.id.search_message, "FINAL");
        click(search, R.id.btn_search);
        waitFor(() -> ((TextView) search.findViewById(R.id.txt_search_message)).getText().toString().equals("搜索结果(1)"));

        check(a, "Archive");
        click(a, R.id.share_qunfile);
        assertEquals("sorry,无法分享文件夹。", toast());
        a.onBackPressed();

        check(a, "old.txt");
        click(a, R.id.delete_qunfile);
        answerDialog(null);
        waitFor(() -> index(a, "old.txt") < 0);
        assertEquals("文件已删除", toast());
        assertNull(stored("files", "Name", "old.txt"));
    }

    @Test
    public void inASubfolderTheFirstFileIsTickedByATapInSelectMode() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        click(a, R.id.new_qunfile);
        answerDialog("Box");
        waitFor(() -> index(a, "Box") >= 0);
        tap(a, "Box");
        waitFor(() -> index(a, "群文件") < 0);
        upload(a, "a.txt", "a");
        upload(a, "b.txt", "b");
        check(a, "b.txt");
        tap(a, "a.txt");
        assertEquals("已选择2项", ((TextView) a.findViewById(R.id.txt_select_msg)).getText().toString());
    }

    @Test
    public void moveAfterGoingBackToTheParentTargetsTheParent() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        click(a, R.id.new_qunfile);
        answerDialog("Inbox");
        waitFor(() -> index(a, "Inbox") >= 0);
        upload(a, "memo.txt", "m");
        check(a, "memo.txt");
        click(a, R.id.move_qunfile);
        MoveFileActivity m = open(MoveFileActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        ListView folders = (ListView) m.findViewById(R.id.lv);
        int[] inbox = {-1};
        waitFor(() -> {
            for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                if ("Inbox".equals(((FileInfo) folders.getAdapter().getItem(i)).getName())) {
                    inbox[0] = i;
                }
            }
            return inbox[0] >= 0;
        });
        item(folders, inbox[0]);
        waitFor(() -> ((ViewGroup) m.findViewById(R.id.layout_file_folder)).getChildCount() == 2);
        m.onBackPressed(); // back at the root
        click(m, R.id.btn_complete);
        assertEquals("", shadowOf(m).getResultIntent().getStringExtra("targe"));
    }

    /** The row of the folder browser (FileActivity) with that title, or -1. */
    static int titled(ListView rows, String title) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Map && title.equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("title"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theFolderBrowsersWayUpFromTwoFoldersDownLeadsToTheTop() throws Exception {
        login();
        synchronized (Store.LOCK) {
            Store.put("storage", Json.map("id", "F-PLANS", "name", "Plans", "type", "folder", "path", "", "owner", me(), "size", 0L, "date", Store.now()));
            Store.put("storage", Json.map("id", "F-2027", "name", "2027", "type", "folder", "path", "F-PLANS", "owner", me(), "size", 0L, "date", Store.now()));
        }
        FileActivity files = start(FileActivity.class);
        ListView rows = (ListView) files.findViewById(R.id.listView);
        for (String name : new String[] { "Plans", "2027", "上一级" }) {
            waitFor(() -> titled(rows, name) >= 0);
            Object shown = rows.getAdapter();
            item(rows, titled(rows, name));
            waitFor(() -> rows.getAdapter() != shown);
        }
        // back in Plans: its way up leads to the top, not into 2027 again
        assertEquals("", ((Map<?, ?>) rows.getItemAtPosition(titled(rows, "上一级"))).get("id"));
    }

    @Test
    public void aFileTheServerNoLongerHasClosesTheFolderBrowsersDownloadDialog() throws Exception {
        login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        synchronized (Store.LOCK) { // listed, but its bytes are gone: the download gets a 404
            Store.put("storage", Json.map("id", "F-LOST", "name", "lost.pdf", "type", "pdf", "path", "", "owner", me(),
                    "size", 0L, "date", Store.now(), "blob", "NO-SUCH-BLOB"));
        }
        FileActivity files = start(FileActivity.class);
        ListView rows = (ListView) files.findViewById(R.id.listView);
        waitFor(() -> titled(rows, "lost.pdf") >= 0);
        item(rows, titled(rows, "lost.pdf"));
        waitFor(() -> "无法下载文件，请检查SD卡是否挂载".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCloudFileTheServerNoLongerHasIsReportedAndItsDownloadNoticeGoes() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        upload(a, "lost.txt", "gone");
        synchronized (Store.LOCK) { // its bytes are gone: the download gets a 404
            stored("files", "Name", "lost.txt").put("Blob", "NO-SUCH-BLOB");
        }
        tap(a, "lost.txt");
        waitFor(() -> !"上传成功".equals(toast()));
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).size() == 0);
    }

    @Test
    public void officeFileIsSharedAsALinkOnceConverted() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        upload(a, "report.pdf", "%PDF-1.4 report");
        String id = String.valueOf(stored("files", "Name", "report.pdf").get("Id"));

        check(a, "report.pdf");
        click(a, R.id.share_qunfile);
        assertTrue(ShadowToast.showedToast("正在转档，只能分享到理约云！")); // the converted document may already be back
        Intent inApp = nextStarted(a);
        assertEquals("sendmsg", inApp.getStringExtra("oper"));
        waitFor(() -> DocumentHtml5.getLocal(me(), id) != null);

        click(a, R.id.share_qunfile);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Map<String, Object> link = stored("shares", "file", id);
        assertNotNull(link);
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/storage/share/" + link.get("id")).openConnection();
        assertEquals("%PDF-1.4 report", new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void aPresentationShowsItsIconWhileItsPreviewLoads() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        upload(a, "slides.pptx", "slides");
        String id = String.valueOf(stored("files", "Name", "slides.pptx").get("Id"));
        Intent view = new Intent(app(), RemoteFileViewActivity.class).putExtra("fid", id).putExtra("fname", "slides.pptx");
        open(RemoteFileViewActivity.class, view);
        ImageLoader loader = ImageLoaderManager.getInstance().getImageLoader();
        waitFor(() -> DocumentHtml5.getLocal(me(), id) != null
                && !MemoryCacheUtils.findCachedBitmapsForImageUri(DocumentHtml5.getLocal(me(), id).getPic(), loader.getMemoryCache()).isEmpty());
        // the converted document is kept, so the next view starts loading the preview at once: while that is
        // held back (and out of the memory cache), the file type's icon shows
        loader.clearMemoryCache();
        loader.pause();
        try {
            ListView page = (ListView) open(RemoteFileViewActivity.class, view).findViewById(R.id.lv_remote_file_comment);
            ImageView icon = (ImageView) page.getAdapter().getView(0, null, page).findViewById(R.id.iv_file_flag);
            Bitmap ppt = ((BitmapDrawable) app().getDrawable(R.drawable.newchat_file_ppt)).getBitmap();
            assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(ppt));
        } finally {
            loader.resume();
        }
    }

    @Test
    public void groupFileTabOpensTheGroupFolder() throws Exception {
        Intent home = login();
        Qun team = qun("Design team");
        MainActivity main = open(MainActivity.class, home);
        waitFor(() -> ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter() != null);
        click(main, R.id.menu_iv4);
        ListView[] tab = new ListView[1];
        waitFor(() -> (tab[0] = (ListView) main.findViewById(R.id.contactor_qun_listview)) != null && position(tab[0], team.getId()) >= 0);
        ListView quns = tab[0];
        item(quns, position(quns, team.getId()));
        Intent next = nextStarted(main);
        assertEquals(team.getId(), next.getStringExtra("qunid"));
        assertEquals("wiki_qunfile", next.getStringExtra("qunmode"));

        NewFileActivity a = open(NewFileActivity.class, next);
        waitFor(() -> ((View) a.findViewById(R.id.lay_query_progressbar)).getVisibility() == View.GONE);
        click(a, R.id.new_qunfile);
        answerDialog("Specs");
        waitFor(() -> stored("files", "Name", "Specs") != null);
        assertEquals(team.getId(), stored("files", "Name", "Specs").get("owner"));
        upload(a, "brief.txt", "group brief");
        assertEquals(team.getId(), stored("files", "Name", "brief.txt").get("FolderId"));

        // the same folder seen through remote storage, opened from the main screen's more-functions menu
        Intent remote = moreFunction(main, "远程存储");
        assertEquals(RemoteStoreageActivity.class.getName(), remote.getComponent().getClassName());
        RemoteStoreageActivity r = open(RemoteStoreageActivity.class, remote);
        ListView rows = (ListView) r.findViewById(R.id.lv_storeage);
        item(rows, 0);
        item(rows, position(rows, team.getId()));
        waitFor(() -> rows.getAdapter().getCount() == 2 && "brief.txt".equals(((RemoteStoreage) rows.getAdapter().getItem(1)).getName()));
        item(rows, 1);
        Intent view = nextStarted(r);
        assertEquals(RemoteFileViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(stored("files", "Name", "brief.txt").get("Id"), view.getStringExtra("fid"));
    }

    @Test
    public void diskQuotaCountsUploads() throws Exception {
        login();
        NewFileActivity a = start(NewFileActivity.class);
        waitFor(() -> index(a, "群文件") >= 0);
        upload(a, "big.txt", new String(new char[5 * 1024]).replace('\0', 'x'));
        YunpanActivity y = start(YunpanActivity.class);
        TextView used = (TextView) y.findViewById(R.id.used_size_tv);
        waitFor(() -> used.getText().length() > 0);
        assertTrue(used.getText().toString(), used.getText().toString().matches("\\d+K")
                && Integer.parseInt(used.getText().toString().replace("K", "")) >= 5);
    }
}
