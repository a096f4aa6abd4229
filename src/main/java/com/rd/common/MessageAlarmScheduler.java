/*
 * Starts and stops a repeating AlarmManager alarm that launches a service. startMessagePolling
 * first cancels any alarm for MessageAlarmService, then registers a new one with the given period
 * in seconds, then records that period through SharedPreferUtil. The cancel reaches the new alarm
 * because both build a PendingIntent with request code 0 for the same service class and action.
 */
package com.rd.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norletor.util.iface.IProguardReflect;
import com.rd.base.AppContext;
import com.rd.widget.contactor.MessageAlarmService;
import com.rd.widget.contactor.SharedPreferUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class MessageAlarmScheduler implements IProguardReflect {

    // Registers the service's repeating alarm: the first start now, then every interval seconds.
    public static void scheduleAlarmWithExtras(Context context, int interval,
            Class<?> intentClz, String action, Map extras) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, intentClz);

        Bundle bundle = new Bundle();
        // Each key and value in extras is cast to String. A key or value of another type throws
        // ClassCastException, and a null value throws NullPointerException on toString.
        if (extras != null && extras.size() > 0) {
            Iterator iter = extras.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String val = ((String) extras.get(key)).toString();
                bundle.putString(key, val);
            }
        }
        intent.putExtras(bundle);

        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its old extras with the
        // new ones.
        PendingIntent sender = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // interval * 1000L is computed as a long, so a large interval does not overflow int; for
        // example, 300 seconds gives 300000 ms. RTC_WAKEUP wakes the device for each run.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                interval * 1000L, sender);
    }

    public static void scheduleService(Context context, Class<?> intentClz,
            String action) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, intentClz);

        intent.setAction(action);
        // Extras are not part of PendingIntent matching, so this intent without extras still finds
        // an alarm that was set with extras.
        PendingIntent sender = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels the service's alarm; startMessagePolling then registers it at the new rate.
        alarmManager.cancel(sender);
    }

    public static void startMessagePolling(AppContext context, int timer) {
        scheduleService(context, MessageAlarmService.class,
                "com.rd.widget.contactor.MessageAlarmService");
        scheduleAlarmWithExtras(context, timer, MessageAlarmService.class,
                "com.rd.widget.contactor.MessageAlarmService", null);
        SharedPreferUtil.setPollInfo(context, timer, 0);
    }

}
