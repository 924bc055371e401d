package broadcast;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.HiApplication;

/**
 * Sends an app-internal broadcast: the intent is limited to this package before it goes out.
 */
public final class BroadcastHelper {

    private BroadcastHelper() {
    }

    public static void send(Intent intent) {
        Context context = HiApplication.context;
        if (intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }
}
