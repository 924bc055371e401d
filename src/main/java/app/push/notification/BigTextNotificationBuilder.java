/*
 * Builds the expanded notification view for a push message with long text. It uses the big-text
 * layout with the title, current time and app icon. The body comes from the style's expandable
 * text, not the message content. Nothing is built when MinSdkChecker reports that notification
 * building is unsupported.
 */
package app.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import resource.ResourceIds;

public class BigTextNotificationBuilder extends StandardNotificationBuilder {
    public BigTextNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void buildBigContent(Notification n, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews expandView = new RemoteViews(this.context.getPackageName(), ResourceIds.bigtextLayout(this.context));
            expandView.setTextViewText(ResourceIds.title(this.context), messageV3.getTitle());
            expandView.setLong(ResourceIds.time(this.context), "setTime", System.currentTimeMillis());
            applyAppIcon(expandView, messageV3);
            if (messageV3.getNotificationStyle() != null) {
                // Only non-empty expandable text makes the big text view visible. Otherwise its
                // visibility is left as the layout defines it.
                if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
                    expandView.setViewVisibility(ResourceIds.bigText(context), View.VISIBLE);
                    expandView.setTextViewText(ResourceIds.bigText(context), messageV3.getNotificationStyle().getExpandableText());
                }
            }
            n.bigContentView = expandView;
        }
    }
}
