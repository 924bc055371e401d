// Stand-in for com.heytap.msp.push.notification.PushNotification of the OPPO/Heytap push SDK (not
// served): the settings of a push notification, gathered by its Builder.
package com.heytap.msp.push.notification;

import android.graphics.drawable.Icon;

public class PushNotification {
    public static class Builder {
        private int iconRes;
        private int iconLevel;
        private Icon icon;

        public int getIconRes() {
            return iconRes;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public int getIconLevel() {
            return iconLevel;
        }

        public Builder setIconLevel(int iconLevel) {
            this.iconLevel = iconLevel;
            return this;
        }

        public Icon getIcon() {
            return icon;
        }

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }
    }
}
