// Stand-in for the security SDK's alarm helper (named alarm.AlarmHelper in its code): sets the update
// schedule's alarm, which wakes the SDK's scheduler receiver after the interval.
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.mshield.scheduler.Receiver;

public final class AlarmHelper {

    private AlarmHelper() {
    }

    public static void scheduleAlarm(Context context, int intervalMs) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null || intervalMs <= 0) {
            return;
        }
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, pending);
    }
}
