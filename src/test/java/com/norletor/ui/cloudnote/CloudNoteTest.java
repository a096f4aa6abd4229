package com.norletor.ui.cloudnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norletor.core.cloudnote.omniotes.db.DbHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.rd.base.attach.AppContextAttachForStart;
import com.norletor.ui.cloudnote.finger.FingerActivity;
import com.rd.widget.calendarevent.Screens;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;
import stubserver.Store;

/** Cloud notes from the main screen's arc menu: write with checklist, tag, attachments; sync up and down. */
@RunWith(RobolectricTestRunner.class)
public class CloudNoteTest extends AppTest {

    static List<Map<String, Object>> notes(String title) {
        synchronized (Store.LOCK) {
            return Store.find("notes", n -> title.equals(n.get("Title")));
        }
    }

    /** Starts the screen the activity started, hands its result back to the activity, and returns the result intent. */
    static <T extends Activity> T next(Activity from, Class<T> type, Intent[] started) {
        started[0] = nextStarted(from);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** The list row (the picture header counts) holding the note with this title, or -1. */
    static int row(ListView lv, String title) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Note && title.equals(((Note) item).getTitle())) return i;
        }
        return -1;
    }

    static boolean hasText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void attach(DetailActivity detail, int item) {
        click(detail, R.id.action_a);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /** A new note's screen, opened from the list's add button. */
    static DetailActivity newNote() {
        ListNoteActivity list = start(ListNoteActivity.class, Screens.arcMenu(2));
        click(list, R.id.menu_add);
        return next(list, DetailActivity.class, new Intent[1]);
    }

    static void finishInto(Activity screen, Intent started, Activity caller) {
        screen.finish();
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void writeWithChecklistTagAndAttachmentsItIsUploadedAndListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListNoteActivity list = start(ListNoteActivity.class, Screens.arcMenu(2));
        Intent[] started = new Intent[1];
        // an empty note is not kept: the list says so
        click(list, R.id.menu_add);
        next(list, DetailActivity.class, started).onBackPressed();
        String notSaved = list.getString(R.string.empty_note_not_saved);
        assertTrue(hasText(list, notSaved));
        assertTrue(notes("").isEmpty());

        click(list, R.id.menu_add);
        DetailActivity detail = next(list, DetailActivity.class, started);
        type(detail, R.id.detail_description_title, "周报");
        type(detail, R.id.detail_content, "审核合同\n回访客户");

        // checklist: the lines become items; the first is ticked
        click(detail, R.id.action_d);
        LinearLayout checklist = (LinearLayout) ((ViewGroup) detail.findViewById(R.id.detail_description_title).getParent())
                .getChildAt(0);
        ((CheckBox) ((ViewGroup) checklist.getChildAt(0)).getChildAt(0)).setChecked(true);

        // tag with a colour: a nameless tag is refused
        click(detail, R.id.action_b);
        TagsActivity tags = next(detail, TagsActivity.class, started);
        click(tags, R.id.tag_add);
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        type(tags, R.id.tag_name, "工作");
        ((ViewGroup) tags.findViewById(R.id.tag_colors)).getChildAt(3).performClick();
        click(tags, R.id.tag_add);
        shadowOf(detail).receiveResult(started[0], shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(String.valueOf(0xff0099cc), detail.noteTmp.getCategory().getColor());

        // a file from the device, a sketch, a finger painting
        File doc = new File(Environment.getExternalStorageDirectory(), "合同草稿.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("甲方 乙方".getBytes("UTF-8"));
        }
        attach(detail, 13);
        StoreageFileSelectActivity files = next(detail, StoreageFileSelectActivity.class, started);
        ViewGroup chooser = (ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) chooser.getChildAt(1);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("合同草稿.txt".equals(rows.getAdapter().getItem(i))) rows.performItemClick(null, i, i);
        }
        chooser.getChildAt(2).performClick();
        shadowOf(detail).receiveResult(started[0], shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals(1, detail.noteTmp.getFileAttachments().size());

        attach(detail, 12);
        SketchActivity sketch = next(detail, SketchActivity.class, started);
        View pad = ((ViewGroup) ((ViewGroup) sketch.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
        finishInto(sketch, started[0], detail);

        attach(detail, 14);
        FingerActivity finger = next(detail, FingerActivity.class, started);
        type(finger, R.id.fingerEditText, "王五");
        click(finger, R.id.finger_colours_back_id);
        shadowOf(detail).receiveResult(started[0], shadowOf(finger).getResultCode(), shadowOf(finger).getResultIntent());
        assertEquals(2, detail.noteTmp.getImageAttachments().size());

        // leaving the editor saves and uploads the note, then its attachments
        detail.onBackPressed();
        waitFor(() -> !notes("周报").isEmpty());
        Map<String, Object> note = notes("周报").get(0);
        assertEquals("[x] 审核合同\n[ ] 回访客户", Json.obj(note.get("Text")).get("content"));
        waitFor(() -> Json.list(notes("周报").get(0).get("Files")).size() == 3);

        // listed; its share button hands the note message to the contact chooser
        ListNoteActivity again = start(ListNoteActivity.class);
        ListView lv = (ListView) again.findViewById(R.id.srl);
        waitFor(() -> row(lv, "周报") >= 0);
        View row = lv.getAdapter().getView(row(lv, "周报"), null, lv);
        assertEquals("周报", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norletor.ui.share.ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_items)).performItemClick(null, 0, 0);
        Intent toContacts = nextStarted(again);
        assertEquals(ContactorChooserActivity.class.getName(), toContacts.getComponent().getClassName());
        MessageModel msg = (MessageModel) toContacts.getSerializableExtra("msg");
        assertTrue(msg.getLocation(), msg.getLocation().equalsIgnoreCase(note.get("id") + "|" + AppContextAttachForStart.getInstance().getLoginUid()));
    }

    @Test
    public void aVoiceRecordingBecomesAnAttachment() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DetailActivity detail = newNote();
        attach(detail, 15);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_music).performClick();
        assertEquals(1, detail.noteTmp.getAttachmentsList().size());

        // Back on a second recording's dialog stops that recording and attaches nothing
        attach(detail, 15);
        MediaRecorder recorder = detail.mRecorder;
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(1, detail.noteTmp.getAttachmentsList().size());

        // leaving the note uploads it with the recording
        type(detail, R.id.detail_description_title, "录音笔记");
        detail.onBackPressed();
        waitFor(() -> !notes("录音笔记").isEmpty() && Json.list(notes("录音笔记").get(0).get("Files")).size() == 1);
    }

    @Test
    public void aPictureAtAnHttpsAddressIsShownInTheGrid() {
        ListNoteActivity list = start(ListNoteActivity.class, Screens.arcMenu(2));
        Note note = new Note();
        note.setTitle("现场照片");
        Attachment photo = new Attachment(Uri.parse("https://api.example/storage/api/Byte/Get?uid=u&fileId=f1"), ".jpg");
        photo.setName("现场.jpg");
        note.setAttachmentsList(new ArrayList<>(Arrays.asList(photo)));
        list.switchToDetail(note);
        DetailActivity detail = next(list, DetailActivity.class, new Intent[1]);
        GridView grid = (GridView) detail.findViewById(R.id.content_attachment_grid);
        assertEquals("现场.jpg", ((TextView) grid.getChildAt(0).findViewById(R.id.gridview_item_title)).getText().toString());
    }

    @Test
    public void aNoteWrittenWithoutAPositionFixKeepsNoAddress() {
        DetailActivity detail = newNote();
        idle(); // the location service answers: no fix
        type(detail, R.id.detail_description_title, "会议纪要");
        detail.onBackPressed();
        waitFor(() -> !notes("会议纪要").isEmpty());
        assertEquals("", Json.obj(notes("会议纪要").get(0).get("Text")).get("address"));
    }

    @Test
    public void theHomeAreaAtTheTopSavesTheNoteAndClosesItsScreen() {
        DetailActivity detail = newNote();
        type(detail, R.id.detail_description_title, "顶部返回");
        click(detail, R.id.detail_ll_home);
        assertTrue(detail.isFinishing());
        waitFor(() -> !notes("顶部返回").isEmpty());
    }

    @Test
    public void theScreenOfANoteEndsItsPlaybackProgressThreadWhenDestroyed() {
        ListNoteActivity list = start(ListNoteActivity.class, Screens.arcMenu(2));
        click(list, R.id.menu_add);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, nextStarted(list)).setup();
        Thread poll = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && t.getClass().getName().startsWith(DetailActivity.class.getName() + "$")).findFirst().get();
        detail.pause().stop().destroy();
        waitFor(() -> !poll.isAlive());
    }

    @Test
    public void editsMadeAfterSharingANoteAreSavedOnLeaving() {
        DetailActivity detail = newNote();
        type(detail, R.id.detail_description_title, "分享后再改");
        click(detail, R.id.action_c);
        waitFor(() -> !notes("分享后再改").isEmpty());
        type(detail, R.id.detail_content, "改后的内容");
        detail.onBackPressed();
        waitFor(() -> "改后的内容".equals(Json.obj(notes("分享后再改").get(0).get("Text")).get("content")));
    }

    @Test
    public void aShortcutToADeletedNoteClosesItsScreen() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .setAction("action_shortcut").putExtra("note_id", 987654);
        DetailActivity detail = start(DetailActivity.class, shortcut);
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.error_widget), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshBringsDownNotesFromElsewhereAndSendsUpPendingOnesThenDelete() {
        Intent toList = Screens.arcMenu(2);
        String uid = AppContextAttachForStart.getInstance().getLoginUid();
        // written on another phone of the same user: on the note service only
        NoteApi.uploadNote(uid, UUID.randomUUID().toString(), "出差安排", "周三去上海", "2026-03-01 09:00:00",
                "2026-03-01 09:00:00", "", (err, id) -> { });
        waitFor(() -> !notes("出差安排").isEmpty());
        // saved on this phone while its upload did not get through
        Note pending = new Note();
        pending.setTitle("待买物品");
        pending.setContent("车票");
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).updatenet(pending, true, uid);

        ListNoteActivity list = start(ListNoteActivity.class, toList);
        ListView lv = (ListView) list.findViewById(R.id.srl);
        waitFor(() -> row(lv, "出差安排") >= 0 && row(lv, "待买物品") >= 0);
        // the list starts the note service; the main screen behind it starts the push service a second after it opened
        Intent[] sync = new Intent[1];
        waitFor(() -> (sync[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && NoteService.class.getName().equals(sync[0].getComponent().getClassName()));
        Robolectric.buildService(NoteService.class, sync[0]).create().startCommand(0, 1);
        waitFor(() -> !notes("待买物品").isEmpty());
        assertEquals("车票", Json.obj(notes("待买物品").get(0).get("Text")).get("content"));

        // the row's delete button asks, then removes here and on the service
        lv.getAdapter().getView(row(lv, "出差安排"), null, lv).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> notes("出差安排").isEmpty());
        assertTrue(row(lv, "出差安排") < 0);
    }
}
