/*
 * Mutable holder pairing an integer type, an unread count and an icon resource id; the constructor
 * sets all three, the getters and setters read and replace them, and toString prints them.
 */
package app.evsaro;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * 底部消息盒子bar实体，用来代表一个页面bar所需要的信息。
 */

public class EvsaRoEntity
{
    public int type;
    public int unreadCount;

    @IdRes public int icon;

    public EvsaRoEntity(int type, int unreadCount, int icon) {
        this.type = type;
        this.unreadCount = unreadCount;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @NonNull
    @Override
    public String toString() {
        return "EvsaRoEntity{" +
                "type: " + type +
                ", unreadCount: " + unreadCount +
                ", icon: " + icon +
                '}';
    }
}
