/*
 * Builds the collapsed notification view for a push message from the shared layout. It fills in
 * the title, content, current time and app icon, and hides the big image and big text views. The
 * subclasses reuse applyAppIcon for their expanded views.
 */
package app.push.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import builder.NotificationBuilder;
import resource.ResourceIds;

public class StandardNotificationBuilder extends NotificationBuilder {
    public StandardNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void buildContent(Notification n, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout(this.context));
            contentView.setTextViewText(ResourceIds.title(this.context), messageV3.getTitle());
            contentView.setTextViewText(ResourceIds.content(this.context), messageV3.getContent());
            contentView.setLong(ResourceIds.time(this.context), "setTime", System.currentTimeMillis());
            applyAppIcon(contentView, messageV3);
            // This layout is also reused by the big-picture view, so the collapsed form hides both
            // views that only the expanded forms fill.
            contentView.setViewVisibility(ResourceIds.bigImage(context), View.GONE);
            contentView.setViewVisibility(ResourceIds.bigText(context), View.GONE);
            n.contentView = contentView;
        }
    }

    public void applyAppIcon(RemoteViews contentView, MessageV3 messageV3) {
        // Uses the large icon from its URL only when an icon setting exists, the builder is not
        // disabled, the default icon is not requested and the bitmap loads. Every other path falls
        // back to the default icon for the message's package.
        if (messageV3.getAppIconSetting() != null && !isDisabled()) {
            if (!messageV3.getAppIconSetting().isDefaultLargeIcon()) {
                Bitmap largeIconBitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
                if (largeIconBitmap != null) {
                    contentView.setImageViewBitmap(ResourceIds.icon(context), largeIconBitmap);
                    return;
                }
            }
        }
        contentView.setImageViewBitmap(ResourceIds.icon(context), getDefaultIcon(context, messageV3.getUploadDataPackageName()));
    }
}
