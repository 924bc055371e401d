/*
 * Schedules the one-shot wake-up alarm that drives the log center's recurring work. initAlarm sets
 * the first firing at the start of the next hour. Each time the alarm broadcast arrives, the
 * receiver calls startNextAlarm to set the next one 12 hours later, so the chain continues only as
 * long as that call keeps happening.
 */
package com.baidu.hi.plugin.logcenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class LogCenterAlarmer {

    /**
     * Rounds up to the next whole hour in local time, e.g. 14:37:25 becomes 15:00:00; at 23:xx the
     * hour is set to 24, which the lenient Calendar rolls over to 00:00 of the next day.
     */
    private static long getTriggerAtTime() {
        long nowMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void startNextAlarm(Context context, ActionConfiguration actionConfiguration) {
        // DEFAULT_LOG_ALARM_INTERVAL is 43,200,000 ms, so the next firing lands 12 hours from now.
        startRepeatAlarmInterval(context, actionConfiguration, Calendar.getInstance().getTimeInMillis()
                + LogCenterConstant.DEFAULT_LOG_ALARM_INTERVAL);
    }

    /**
     * Schedules the twice-a-day alarm broadcast at the given time.
     */
    private static void startRepeatAlarmInterval(Context context, ActionConfiguration actionConfiguration, long timeInMillis) {
        if (context == null) {
            DebugLogUtil.e("Can not schedule hourly alarm because context is null");
        } else {
            if (actionConfiguration == null) {
                DebugLogUtil.e("Can not schedule hourly alarm because actionConfiguration is null");
            } else {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction(actionConfiguration.actionTwiceADayAlarm);
                intent.setPackage(actionConfiguration.packageName);
                // Request code 0 with the same action and package gives a matching PendingIntent
                // every time, so scheduling again replaces the pending alarm rather than adding a
                // second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // A failure from setExact, such as a SecurityException when exact alarms are not
                // permitted, is only logged, and then no alarm is pending.
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                } catch (Exception e) {
                    DebugLogUtil.e("AlarmManager setExact Error", e);
                }
                DebugLogUtil.i("Alarmer: Start to repeat alarm. Action " + actionConfiguration.actionTwiceADayAlarm);
            }
        }
    }

    public static void initAlarm(Context context, ActionConfiguration actionConfiguration) {
        startRepeatAlarmInterval(context, actionConfiguration,
                getTriggerAtTime());
    }
}
