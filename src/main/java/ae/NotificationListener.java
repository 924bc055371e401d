/*
 * Declares a single callback carrying a notification id, category, corp id and fastjson payload.
 */
package ae;

import com.alibaba.fastjson.JSONObject;

public interface NotificationListener {

    void onNotification(final long notificationId, final int category, final long corp, JSONObject temp);
}
