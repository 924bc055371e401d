// Stand-in for com.meizu.cloud.pushsdk.handler.MessageV3 of the Meizu push SDK (not served): a
// received notification message with its display style and app icon settings.
package com.meizu.cloud.pushsdk.handler;

public class MessageV3 {
    /** How the expanded notification looks: a big picture url or a big text. */
    public static class NotificationStyle {
        private final String expandableImageUrl;
        private final String expandableText;

        public NotificationStyle(String expandableImageUrl, String expandableText) {
            this.expandableImageUrl = expandableImageUrl;
            this.expandableText = expandableText;
        }

        public String getExpandableImageUrl() {
            return expandableImageUrl;
        }

        public String getExpandableText() {
            return expandableText;
        }
    }

    /** Whether the notification uses the app's default large icon or one from a url. */
    public static class AppIconSetting {
        private final boolean defaultLargeIcon;
        private final String largeIconUrl;

        public AppIconSetting(boolean defaultLargeIcon, String largeIconUrl) {
            this.defaultLargeIcon = defaultLargeIcon;
            this.largeIconUrl = largeIconUrl;
        }

        public boolean isDefaultLargeIcon() {
            return defaultLargeIcon;
        }

        public String getLargeIconUrl() {
            return largeIconUrl;
        }
    }

    private String title;
    private String content;
    private String uploadDataPackageName;
    private NotificationStyle notificationStyle;
    private AppIconSetting appIconSetting;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public void setNotificationStyle(NotificationStyle notificationStyle) {
        this.notificationStyle = notificationStyle;
    }

    public AppIconSetting getAppIconSetting() {
        return appIconSetting;
    }

    public void setAppIconSetting(AppIconSetting appIconSetting) {
        this.appIconSetting = appIconSetting;
    }
}
