/*
 * Builds the expanded notification view for a push message with a large image. It reuses the
 * standard layout, fills in the title, content, current time and app icon, then shows the image
 * loaded from the style's expandable image URL or hides the image view. When MinSdkChecker reports
 * that notification building is unsupported, nothing is built and bigContentView is left as it
 * was.
 */
package app.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import resource.ResourceIds;

public class BigPictureNotificationBuilder extends StandardNotificationBuilder {
    public BigPictureNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void buildBigContent(Notification n, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews expandView = new RemoteViews(this.context.getPackageName(), ResourceIds.layout(this.context));
            expandView.setTextViewText(ResourceIds.title(this.context), messageV3.getTitle());
            expandView.setTextViewText(ResourceIds.content(this.context), messageV3.getContent());
            // setLong calls the view's setTime(long) by name through RemoteViews, stamping the
            // moment the view was built.
            expandView.setLong(ResourceIds.time(this.context), "setTime", System.currentTimeMillis());
            applyAppIcon(expandView, messageV3);
            applyBigPicture(expandView, messageV3);
            n.bigContentView = expandView;
        }
    }

    public final void applyBigPicture(RemoteViews expandView, MessageV3 messageV3) {
        // A missing style, a disabled builder, an empty URL or a failed bitmap load all end with
        // the big image view hidden.
        if (messageV3.getNotificationStyle() == null || isDisabled()) return;
        if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
            Bitmap bigPictureBitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
            if (bigPictureBitmap != null) {
                expandView.setViewVisibility(ResourceIds.bigImage(context), View.VISIBLE);
                expandView.setImageViewBitmap(ResourceIds.bigImage(context), bigPictureBitmap);
                return;
            }
        }
        expandView.setViewVisibility(ResourceIds.bigImage(context), View.GONE);
    }
}
