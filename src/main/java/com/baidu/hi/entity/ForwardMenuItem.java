/*
 * Describes one entry of a forward menu: a display name, an integer type and style, a drawable id,
 * an icon URL, notification settings and an EappExtensionEntity. All fields are public and
 * mutable, so the getters and setters are conveniences that perform no checks.
 */
package com.baidu.hi.entity;

import androidx.annotation.IntDef;

import com.baidu.hi.eapp.entity.json.EappExtensionEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ForwardMenuItem {
    /**
     * The values allowed by ForwardMenuItemType; itemType is a plain int, so nothing enforces them
     * at run time.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SPECIAL = 1;
    public String itemName;
    public int itemType;
    public int itemStyle;
    public int drawable;
    public String iconUrl;
    public String notificationKeys;
    public int notificationIcon;
    public EappExtensionEntity extension;

    public int getDrawable() {
        return drawable;
    }

    public EappExtensionEntity getExtension() {
        return extension;
    }

    public int getItemStyle() {
        return itemStyle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getNotificationKeys() {
        return notificationKeys;
    }

    public void setDrawable(final int drawable) {
        this.drawable = drawable;
    }

    public void setExtension(final EappExtensionEntity extension) {
        this.extension = extension;
    }

    public void setItemStyle(final int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(final int itemType) {
        this.itemType = itemType;
    }

    public void setNotificationIcon(final int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setNotificationKeys(final String notificationKeys) {
        this.notificationKeys = notificationKeys;
    }

    /**
     * Leaves out itemStyle and extension, so two items that differ only in those fields print the
     * same text.
     */
    @Override
    public String toString() {
        return "ForwardMenuItem{"
                + "itemName='" + itemName + '\''
                + ", itemType=" + itemType
                + ", drawable=" + drawable
                + ", iconUrl='" + iconUrl + '\''
                + ", notificationKeys='" + notificationKeys + '\''
                + ", notificationIcon=" + notificationIcon
                + '}';
    }

    /**
     * SOURCE retention means the check exists only for lint and is absent from compiled classes.
     */
    @IntDef({TYPE_DEFAULT, TYPE_SPECIAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ForwardMenuItemType {
    }
}
