/*
 * Re-arms an alarm: run reads the stored hour interval, schedules the alarm through AlarmHelper
 * with it, then saves the current time as the last alarm time.
 */
package com.baidu.mshield.scheduler;

import android.content.Context;

import alarm.AlarmHelper;
import store.PreferenceStore;

public class ScheduledUpdateTask implements Runnable
{
  public final Context context;
  
  public ScheduledUpdateTask(Receiver paramReceiver, Context paramContext)
  {
    context = paramContext;
  }
  
  @Override
  public void run()
  {
    PreferenceStore localPreferenceStore = PreferenceStore.getInstance(context);
    // For example, 6 hours becomes 21,600,000 ms; the int product overflows past 596 hours.
    int i = localPreferenceStore.getAlarmIntervalHours();
    // interval is stored in hours, the alarm takes milliseconds
    AlarmHelper.scheduleAlarm(context, i * 60 * 60 * 1000);
    localPreferenceStore.setLastAlarmTime(System.currentTimeMillis());
  }
}
