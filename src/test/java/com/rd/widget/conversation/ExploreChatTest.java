package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rd.yun2win.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Im;
import stubserver.Push;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExploreChatTest extends ChatTest {

    static void incoming(String from, String to, String text) {
        synchronized (Store.LOCK) {
            Map<String, Object> m = Im.storeMessage(from, to, "p2p", stubserver.Json.map("messagecontent", text, "type", "text"));
            Push.deliver(m, null);
        }
    }

    static <T extends View> T findIn(View root, Class<T> type, int id) {
        if (root.getId() == id && type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = findIn(g.getChildAt(i), type, id);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        login("bob");
        incoming(alice, bob, "are you there");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
        System.out.println("EXPLORE notifications " + shadowOf(nm).getAllNotifications().size());

        MessagesActivity chat = start(MessagesActivity.class, new Intent(app(), MessagesActivity.class)
                .putExtra("chattype", "p2p").putExtra("othersideid", alice).putExtra("othersidename", "alice"));
        front(chat);
        idle();
        waitFor(() -> chat.SourceDateList.size() > 0);
        System.out.println("EXPLORE list " + chat.SourceDateList.size());
        Thread.sleep(1000); idle();
        System.out.println("EXPLORE readby " + Store.find("messages", m -> "are you there".equals(m.get("messagecontent"))).get(0).get("readby"));

        // emoji
        click(chat, R.id.ib_expresion);
        idle();
        GridView grid = findIn(chat.getWindow().getDecorView(), GridView.class, R.id.gv_expression);
        System.out.println("EXPLORE grid " + grid);
        dump(chat.findViewById(R.id.vp_expression_pager), "");
        if (grid != null) {
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            Thread.sleep(300); idle();
            System.out.println("EXPLORE text '" + chat.etMessage.getText() + "'");
            click(chat, R.id.btnSend);
        }
        // picture
        File png = new File(app().getCacheDir(), "photo.png");
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(png)) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
        ArrayList<String> pics = new ArrayList<>();
        pics.add(png.getPath());
        chat.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", pics));
        // file
        File doc = new File(app().getCacheDir(), "notes.txt");
        try (FileOutputStream o = new FileOutputStream(doc)) { o.write("minutes of the meeting".getBytes()); }
        chat.onActivityResult(4, android.app.Activity.RESULT_OK, new Intent().putExtra("filepath", doc.getPath()));
        // voice
        View voiceKey = chat.findViewById(R.id.ib_message_keybord_voice);
        voiceKey.performClick();
        idle();
        View rec = chat.findViewById(R.id.btn_voice);
        System.out.println("EXPLORE voice button vis " + rec.getVisibility());
        rec.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        String vpath = com.norletor.util.AudioPlayerHelper.getInstance().getFilePath();
        System.out.println("EXPLORE voice path " + vpath);
        try (FileOutputStream o = new FileOutputStream(vpath)) { o.write(new byte[4096]); }
        Thread.sleep(1100);
        rec.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 30; i++) { Thread.sleep(200); idle(); }
        // cloud file: a file uploaded to bob's storage, chosen in the cloud screen
        String[] cloudId = new String[1];
        SendUtil.sendFile(doc, (err, node) -> cloudId[0] = node == null ? "ERR " + err : node.getString("Id"));
        waitFor(() -> cloudId[0] != null);
        System.out.println("EXPLORE cloud id " + cloudId[0]);
        com.norletor.core.file.FileInfo fi = new com.norletor.core.file.FileInfo("notes.txt", "", "", "txt", "22", bob, cloudId[0], "File", true);
        chat.onActivityResult(5, android.app.Activity.RESULT_OK, new Intent().putExtra("ACTION_RETURN_MAG", fi));
        for (int i = 0; i < 15; i++) { Thread.sleep(200); idle(); }
        // read and burn: the more panel's item
        click(chat, R.id.btnAdd);
        idle();
        GridView more = findIn(chat.getWindow().getDecorView(), GridView.class, R.id.rl_more);
        System.out.println("EXPLORE more " + more + " items " + (more == null ? 0 : more.getAdapter().getCount()));
        more.performItemClick(more.getAdapter().getView(4, null, more), 4, 4);
        Thread.sleep(300); idle();
        System.out.println("EXPLORE rd row " + chat.findViewById(R.id.ll_message_readdelete).getVisibility() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(chat, R.id.etMessage_readdelete, "burn after reading");
        click(chat, R.id.btnSend_readdelete);
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("EXPLORE dialog " + dlg);
        android.widget.ListView times = findIn(dlg.getWindow().getDecorView(), android.widget.ListView.class, R.id.lv_readdelete_select_time);
        idle();
        System.out.println("EXPLORE times children " + times.getChildCount());
        times.getChildAt(0).performClick();
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 15; i++) { Thread.sleep(200); idle(); }
        // cancel: long-press my text, the popup's back button
        MessageModel mine = null;
        for (Object o : chat.SourceDateList) if ("[expr_001]".equals(((MessageModel) o).getMessageContent())) mine = (MessageModel) o;
        System.out.println("EXPLORE mine " + mine);
        for (Map<String, Object> m : Store.all("messages")) System.out.println("EXPLORE stored " + m);
        chat.adapter.modeltemp = mine;
        chat.adapter.popupWindow = new android.widget.PopupWindow(new View(chat));
        new BackOnClick(chat.adapter).onClick(null);
        for (int i = 0; i < 15; i++) { Thread.sleep(200); idle(); }
        for (Map<String, Object> m : Store.all("messages")) System.out.println("EXPLORE after cancel " + m.get("type") + " " + m.get("messagecontent"));
        for (Object o : chat.SourceDateList) { MessageModel m = (MessageModel) o; System.out.println("EXPLORE local " + m.getType() + " " + m.getMessageContent() + " " + m.getSendStatus() + " loc=" + m.getLocation()); }
    }

    static void dump(View v, String ind) {
        System.out.println("EXPLORE " + ind + v.getClass().getSimpleName() + " id=" + v.getId() + " vis=" + v.getVisibility() + " h=" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static MessageModel findByContent(String text) {
        try {
            for (Object o : com.rd.dbhelper.DaoManager.getInstance(app()).dao_message.queryForAll()) {
                if (text.equals(((MessageModel) o).getMessageContent())) return (MessageModel) o;
            }
        } catch (Exception e) { throw new AssertionError(e); }
        return null;
    }
}
