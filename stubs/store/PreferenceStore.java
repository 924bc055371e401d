// Stand-in for the security SDK's preferences (named store.PreferenceStore in its code): the update
// schedule's interval and when its alarm was last set.
package store;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    // the SDK refreshes once a day unless its server says otherwise
    private static final int DEFAULT_INTERVAL_HOURS = 24;
    private static volatile PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mshield_schedule", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public int getAlarmIntervalHours() {
        return prefs.getInt("alarm_interval_hours", DEFAULT_INTERVAL_HOURS);
    }

    public void setLastAlarmTime(long time) {
        prefs.edit().putLong("last_alarm_time", time).apply();
    }
}
