package com.rd.widget.calendarevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.conversation.MessageModel;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** To-dos from the main screen's arc menu, listed by date, edited, shared, done, deleted; participants and reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest extends AppTest {

    static List<Map<String, Object>> stored(String title) {
        synchronized (Store.LOCK) {
            return Store.find("calendarevents", e -> title.equals(e.get("title")));
        }
    }

    static void save(CalendarEventActivity edit) {
        ShadowToast.reset();
        Screens.menu(edit, "完成");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static View row(CalendarEventListActivity list, int i) {
        ListView rows = (ListView) list.findViewById(R.id.lvCalendarEvents);
        return rows.getAdapter().getView(i, null, rows);
    }

    static int indexOf(CalendarEventListActivity list, String title) {
        ListView rows = (ListView) list.findViewById(R.id.lvCalendarEvents);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(((CalendarEvent) rows.getAdapter().getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    @Test
    public void createFromArcMenuListByDateEditShareFinishAndDelete() {
        CalendarEventListActivity list = start(CalendarEventListActivity.class, Screens.arcMenu(3));
        click(list, R.id.rlAdd);
        CalendarEventActivity edit = start(CalendarEventActivity.class, nextStarted(list));
        Screens.menu(edit, "完成"); // nothing typed: nothing is sent
        assertEquals("请输入需要保存的待办内容!", ShadowToast.getTextOfLatestToast());

        ViewGroup rows = (ViewGroup) edit.findViewById(R.id.llCalendarEventContainer);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etCalTitle)).setText("回访客户 王五");
        ((TextView) rows.getChildAt(3).findViewById(R.id.etCalTitle)).setText("签合同");
        save(edit);
        assertEquals("内部会议", stored("回访客户 王五").get(0).get("eventtype"));
        assertEquals("客户", stored("签合同").get(0).get("eventtype"));

        // today's list holds both; another day of the week bar none
        list = start(CalendarEventListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvCalendarEvents);
        assertEquals(2, lv.getAdapter().getCount());
        ViewGroup week = (ViewGroup) list.findViewById(R.id.llWeeks);
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        week.getChildAt(today > 0 ? today - 1 : 2).performClick(); // another day (not tomorrow: the other test's)
        assertEquals(0, lv.getAdapter().getCount());
        week.getChildAt(today).performClick();
        int i = indexOf(list, "回访客户 王五");
        assertEquals("回访客户 王五", ((TextView) row(list, i).findViewById(R.id.calendarEventListItemText)).getText().toString());
        assertEquals(String.valueOf(stored("回访客户 王五").get(0).get("starttime")).substring(11, 16),
                ((TextView) row(list, i).findViewById(R.id.calendarEventListItemTime)).getText().toString());

        // open and edit it: the same record changes
        lv.performItemClick(row(list, i), i, i);
        CalendarEventActivity opened = start(CalendarEventActivity.class, nextStarted(list));
        waitFor(() -> ((ViewGroup) opened.findViewById(R.id.llCalendarEventContainer)).getChildCount() == 1);
        type(opened, R.id.etCalTitle, "回访客户 王五和赵六");
        save(opened);
        assertEquals(1, stored("回访客户 王五和赵六").size());
        assertEquals(0, stored("回访客户 王五").size());

        // share: the in-app channel hands the event message to the contact chooser
        CalendarEventListActivity again = start(CalendarEventListActivity.class);
        ListView lv2 = (ListView) again.findViewById(R.id.lvCalendarEvents);
        row(again, indexOf(again, "回访客户 王五和赵六")).findViewById(R.id.calendarEventListItemShare).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norletor.ui.share.ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_items);
        channels.performItemClick(null, 0, 0);
        Intent chooser = nextStarted(again);
        assertEquals(ContactorChooserActivity.class.getName(), chooser.getComponent().getClassName());
        MessageModel msg = (MessageModel) chooser.getSerializableExtra("msg");
        assertEquals(stored("回访客户 王五和赵六").get(0).get("id"), msg.getLocation());


        // done: stored as done and gone from the list; delete: gone from the stand-in
        row(again, indexOf(again, "回访客户 王五和赵六")).findViewById(R.id.calendarEventListItemDone).performClick();
        waitFor(() -> "true".equals(String.valueOf(stored("回访客户 王五和赵六").get(0).get("done"))));
        waitFor(() -> lv2.getAdapter().getCount() == 1);
        row(again, 0).findViewById(R.id.calendarEventListItemDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored("签合同").isEmpty());
    }

    @Test
    public void setupParticipantsAndReminderThenTheAlarmServicePostsItAndArmsTheNext() throws Exception {
        Screens.login();
        CalendarEventActivity edit = start(CalendarEventActivity.class, new Intent().putExtra("id", ""));
        type(edit, R.id.etCalTitle, "周会");
        edit.findViewById(R.id.ivCalSetup).performClick();
        Intent toSetup = nextStarted(edit);
        CalendarEventSetupActivity setup = start(CalendarEventSetupActivity.class, toSetup);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        type(setup, R.id.et_calDate, new SimpleDateFormat("yyyy-MM-dd E").format(tomorrow.getTime()));
        type(setup, R.id.et_calTime, "09:00");
        ((Spinner) setup.findViewById(R.id.spi_calAheadOfTime)).setSelection(2); // 15 minutes ahead

        click(setup, R.id.tv_calPersons);
        Intent toPersons = nextStarted(setup);
        CalendarEventPersonSetupActivity persons = start(CalendarEventPersonSetupActivity.class, toPersons);
        type(persons, R.id.tv_calPersons, "张三,李四,");
        persons.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(setup).receiveResult(toPersons, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
        setup.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(edit).receiveResult(toSetup, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        save(edit);
        Map<String, Object> event = stored("周会").get(0);
        assertEquals("张三,李四,", event.get("persons"));
        assertEquals("15", event.get("aheadoftime"));

        // the reminder is armed 15 minutes before the start; when it fires the service posts it and arms the next
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 08:45").getTime(), alarm.getTriggerAtMs());
        shadowOf(alarms).fireAlarm(alarm);
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CalendarEventAlarmService.class.getName(), fired.getComponent().getClassName());
        Robolectric.buildService(CalendarEventAlarmService.class, fired).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(CalendarEventAlarmService.NOTIFICATION_ID) != null);
        assertEquals("周会", shadowOf(nm).getNotification(CalendarEventAlarmService.NOTIFICATION_ID).tickerText.toString());
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }
}
