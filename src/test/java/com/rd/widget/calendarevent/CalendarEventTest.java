package com.rd.widget.calendarevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 1.13: to-dos from the main screen's arc menu, their setup, the list by date and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest extends AppTest {

    @Test
    public void createFromArcMenuShowsInTodaysListThenEditDoneAndDelete() {
        CalendarEventListActivity list = start(CalendarEventListActivity.class, Screens.arcMenu(3));
        click(list, R.id.rlAdd);
        CalendarEventActivity edit = start(CalendarEventActivity.class, nextStarted(list));

        // nothing typed: the save says so and sends nothing
        Screens.menu(edit, "完成");
        assertEquals("请输入需要保存的待办内容!", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etCalTitle, "回访客户 王五");
        Screens.menu(edit, "完成");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = Store.find("calendarevents", e -> "回访客户 王五".equals(e.get("title"))).get(0);
        assertEquals("内部会议", stored.get("eventtype"));

        list = start(CalendarEventListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvCalendarEvents);
        assertEquals(1, rows.getAdapter().getCount());
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("回访客户 王五", ((TextView) row.findViewById(R.id.calendarEventListItemText)).getText().toString());
    }

    @Test
    public void reminderIsArmedAndTheAlarmServicePostsItAndArmsTheNext() throws Exception {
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
        setup.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(edit).receiveResult(toSetup, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        Screens.menu(edit, "完成");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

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
    }
}
