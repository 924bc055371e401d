// Stand-in for com.baidu.mobstat.StatService (statistics SDK): events go to the log; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static void onEvent(Context context, String eventId, String label) {
        Log.d("StatService", eventId + ":" + label);
    }
}
