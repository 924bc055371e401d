/*
 * Models one entry in a call's "more" menu: fixed title and icon resource ids and a fixed default
 * visibility, plus mutable badge, highlight, beta-guide, runtime icon and menu-type state. The
 * MENU_ string constants are the menu-type values callers assign through setMenuType.
 */
package com.baidu.hi.voice.entities;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * The flag fields are public, so callers may change them directly as well as through the setters.
 */
public class MoreMenuItem {
    public static final String CHAT = "MENU_CHAT";
    public static final String CHAT_POPUP = "MENU_CHAT_POPUP";
    public static final String ADD_MEMBER = "MENU_ADD_MEMBER";
    public static final String SHARE = "MENU_SHARE";
    public static final String SMART_RECORD = "MENU_SMART_RECORD";
    public static final String CAPTIONS = "MENU_CAPTIONS";
    public static final String AR = "MENU_AR";
    public static final String FEEDBACK = "MENU_FEEDBACK";
    public static final String SUMMARY = "MENU_SUMMARY";
    public static final String DOC = "MENU_DOC";
    public static final String SCREEN_WATERMARK = "MENU_SCREEN_WATERMARK";
    public static final String INTERVIEW = "MENU_INTERVIEW";
    public static final String VIDEO_PATTERN = "MENU_VIDEO_PATTERN";
    public static final String DIAL = "MENU_DIAL";
    public static final String MUTE_JOIN = "MENU_MUTE_JOIN";
    public static final String SHARE_SCREEN = "MENU_SHARE_SCREEN";
    public static final String MEMBER_RENAME = "MENU_MEMBER_RENAME";

    /**
     * Resource ids fixed at construction; there are no setters for them.
     */
    @StringRes
    public final int titleRes;
    @DrawableRes
    public final int iconRes;
    public final boolean visibleByDefault;

    public boolean badge = false;
    public boolean highlight = false;
    /**
     * Items start with no beta guide, badge or highlight, until the setters change them.
     */
    public boolean betaGuide = false;
    /**
     * A runtime Drawable kept apart from iconRes; getIcon returns null until setIcon is called,
     * whatever iconRes holds.
     */
    public Drawable icon = null;
    /**
     * MenuType declares no members or constraints, so it marks intent only and nothing checks
     * menuType against the MENU_ constants.
     */
    @MenuType
    public String menuType;

    /**
     * Items built with this constructor are visible.
     */
    public MoreMenuItem(@StringRes int titleRes, @DrawableRes int iconRes) {
        this(titleRes, iconRes, true);
    }

    public MoreMenuItem(@StringRes int titleRes, @DrawableRes int iconRes, boolean visibleByDefault) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.visibleByDefault = visibleByDefault;
    }

    public @DrawableRes int getIconRes() {
        return iconRes;
    }

    public @StringRes int getTitleRes() {
        return titleRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getMenuType() {
        return menuType;
    }

    public boolean hasBetaGuide() {
        return betaGuide;
    }

    /**
     * Returns the flag fixed at construction; no setter exists, so visibility cannot change
     * afterwards.
     */
    public boolean isVisible() {
        return visibleByDefault;
    }

    public boolean hasBadge() {
        return badge;
    }

    public boolean isHighlighted() {
        return highlight;
    }

    public void setBetaGuide(boolean betaGuide) {
        this.betaGuide = betaGuide;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
    }

    public void setHighlighted(boolean highlight) {
        this.highlight = highlight;
    }

    public void setMenuType(@MenuType String menuType) {
        this.menuType = menuType;
    }

    public @interface MenuType {
    }
}
