/*
 * Sets the unread-count badge on the app's launcher icon, choosing a delivery path from the device
 * manufacturer string: a broadcast intent, a content-provider call, or a reflective call on a
 * notification object. setBadgeNum covers every path except the notification one, which only
 * setBadgeNumForXiaomi reaches. The singleton shares two mutable fields between calls:
 * lastUnreadCount suppresses repeated non-zero counts, and honorSupported remembers that the
 * provider URI is unavailable so later calls go straight to setHuaweiBadge.
 * sendGenericBadgeBroadcast, sendSonyBadge and setHtcBadge name the activity from
 * getLauncherActivityName, while the two provider calls and setVivoBadge use a fixed class name.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 角标展示帮助类
 */

public class BadgeManager {

    // Generic Badge Intent
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    /**
     * Extras of the generic badge intent; setHtcBadge reuses them for the third of its three
     * broadcasts.
     */
    public static final String EXTRA_BADGE_COUNT = "badge_count";
    public static final String EXTRA_BADGE_PACKAGE_NAME = "badge_count_package_name";
    public static final String EXTRA_BADGE_CLASS_NAME = "badge_count_class_name";

    // Sony Badge Intent/Extra
    public static final String ACTION_SONY_UPDATE_BADGE = "com.sonyericsson.home.action.UPDATE_BADGE";
    public static final String EXTRA_SONY_PACKAGE_NAME = "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME";
    public static final String EXTRA_SONY_ACTIVITY_NAME = "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME";
    public static final String EXTRA_SONY_MESSAGE = "com.sonyericsson.home.intent.extra.badge.MESSAGE";
    public static final String EXTRA_SONY_SHOW_MESSAGE = "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE";

    // HTC Badge Intent/Extra
    public static final String ACTION_HTC_UPDATE_SHORTCUT = "com.htc.launcher.action.UPDATE_SHORTCUT";
    public static final String ACTION_HTC_SET_NOTIFICATION = "com.htc.launcher.action.SET_NOTIFICATION";
    public static final String EXTRA_HTC_PACKAGE_NAME = "packagename";
    public static final String EXTRA_HTC_COUNT = "count";
    public static final String EXTRA_HTC_COMPONENT = "com.htc.launcher.extra.COMPONENT";
    public static final String EXTRA_HTC_BADGE_COUNT = "com.htc.launcher.extra.COUNT";

    public static final String TAG = "HiBadge";
    public static final String MANUFACTURER_SONY = "sony";
    public static final String MANUFACTURER_HTC = "htc";
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    public static final String MANUFACTURER_LG = "lg";
    public static final String MANUFACTURER_VIVO = "vivo";

    public static final String SET_MESSAGE_COUNT_METHOD = "setMessageCount";
    public static final String EXTRA_NOTIFICATION_FIELD = "extraNotification";
    public static final String HONOR_BADGE_URI = "content://com.hihonor.android.launcher.settings/badge/";

    /**
     * Volatile so a thread that sees a non-null value from the unlocked check in getInstance also
     * sees a fully constructed object.
     */
    public static volatile BadgeManager instance = null;
    /**
     * Starts true and is set false by setHonorBadge the first time its provider URI reports no
     * type; nothing shown sets it back, so the probe runs at most until it first fails.
     */
    public boolean honorSupported = true;
    /**
     * Starts at -1 so the first call with any non-negative count is never treated as a repeat.
     */
    public int lastUnreadCount = -1;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each constructing an instance.
     */
    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves this app's own MAIN/LAUNCHER activity. It tries MATCH_DEFAULT_ONLY first, then
     * flags 0, which also accepts activities without the DEFAULT category. It returns "" rather
     * than null when neither lookup resolves.
     */
    public final String getLauncherActivityName(Context context) {
        PackageManager pkgMgt = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setPackage(context.getPackageName());
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo launcherInfo = pkgMgt.resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (launcherInfo == null) {
            launcherInfo = pkgMgt.resolveActivity(mainIntent, 0);
        }
        return launcherInfo == null ? "" : launcherInfo.activityInfo.name;
    }

    /**
     * Reaches the count through reflection: it reads the notification's extraNotification field
     * and calls setMessageCount(int) on that object. A missing field or method, or a null field
     * value, only logs; the notification itself is left as it was.
     */
    public final void setXiaomiBadgeOnNotification(Notification notifyObj, int unReadCount) {
        if (notifyObj == null) {
            return;
        }
        try {
            LogUtil.w(TAG, "Bagde::set XIAOMI Badge Num as " + unReadCount);
            // getDeclaredField searches only the runtime class's own fields, not those of its
            // superclasses.
            Field field = notifyObj.getClass().getDeclaredField(EXTRA_NOTIFICATION_FIELD);
            Object extraNotification = field.get(notifyObj);
            if (extraNotification == null) {
                LogUtil.e(TAG, "Bagde:: extraNotification is null");
                return;
            }
            Method method = extraNotification.getClass().getDeclaredMethod(SET_MESSAGE_COUNT_METHOD, int.class);
            method.invoke(extraNotification, unReadCount);
        } catch (Exception ex) {
            LogUtil.e(TAG, "Bagde::set XIAOMI Badge Num failed", ex);
        }
    }

    /**
     * One broadcast carries the count plus this package and launcher class, using the generic
     * extras.
     */
    public final void sendGenericBadgeBroadcast(Context context, int unReadCount) {
        String launchActivityName = getLauncherActivityName(context);
        if (launchActivityName == null) {
            return;
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, unReadCount);
        intent.putExtra(EXTRA_BADGE_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_BADGE_CLASS_NAME, launchActivityName);
        context.sendBroadcast(intent);
    }

    /**
     * The count is sent as a string in the message extra, with a separate flag that decides
     * whether the launcher shows it.
     */
    public final void sendSonyBadge(Context context, int unReadCount) {
        String launchActivityName = getLauncherActivityName(context);
        if (launchActivityName == null) {
            return;
        }
        String packageName = context.getPackageName();
        // Zero hides the badge instead of showing "0": count 0 sends MESSAGE "0" with SHOW_MESSAGE
        // false, while count 5 sends "5" with true.
        boolean showBadge = unReadCount != 0;
        Intent badgeIntent = new Intent();
        badgeIntent.setAction(ACTION_SONY_UPDATE_BADGE);
        badgeIntent.putExtra(EXTRA_SONY_PACKAGE_NAME, packageName);
        badgeIntent.putExtra(EXTRA_SONY_ACTIVITY_NAME, launchActivityName);
        badgeIntent.putExtra(EXTRA_SONY_MESSAGE, String.valueOf(unReadCount));
        badgeIntent.putExtra(EXTRA_SONY_SHOW_MESSAGE, showBadge);
        context.sendBroadcast(badgeIntent);
    }

    /**
     * Needs the caller's notification, since this manufacturer only gets the count attached to a
     * notification. It does not read or update lastUnreadCount, so repeats are not filtered here.
     */
    public void setBadgeNumForXiaomi(int unReadCount, Notification notification) {
        LogUtil.i(TAG, "Bagde::setBadgeNumForXiaomi unreadCount = " + unReadCount);
        String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            setXiaomiBadgeOnNotification(notification, unReadCount);
        }
    }

    /**
     * Entry point for every non-notification path. The order of the early returns matters: the
     * notification-only manufacturer returns before the duplicate check, so its counts never touch
     * lastUnreadCount.
     */
    public void setBadgeNum(Context context, int unReadCount) {
        LogUtil.w(TAG, "Bagde::setBagdeNum "
                + " mLastUnreadNum = " + lastUnreadCount
                + " , unreadCount = " + unReadCount);
        String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
        if (TextUtils.isEmpty(manufacturer)) {
            return;
        }
        //xiaomi only update on notification
        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return;
        }
        // 未读数与上一次相同且不为0时不重复通知
        if (lastUnreadCount == unReadCount && unReadCount != 0) {
            return;
        }
        // Stored before dispatch, so the next identical non-zero count is skipped even if this
        // dispatch threw or no branch matched. Counts 3, 3, 0, 0 send 3, skip, send 0, then send 0
        // again, because zero is never filtered.
        lastUnreadCount = unReadCount;

        // MANUFACTURER_SONY and MANUFACTURER_HTC need an exact case-insensitive match.
        // MANUFACTURER_SAMSUNG and MANUFACTURER_LG only need to appear as substrings of the
        // lower-cased name; Locale.US keeps that lower-casing independent of the device language.
        if (manufacturer.equalsIgnoreCase(MANUFACTURER_SONY)) {
            sendSonyBadge(context, unReadCount);
        } else if (manufacturer.equalsIgnoreCase(MANUFACTURER_HTC)) {
            setHtcBadge(context, unReadCount);
        } else if ((manufacturer.toLowerCase(Locale.US).contains(MANUFACTURER_SAMSUNG))
                || (manufacturer.toLowerCase(Locale.US).contains(MANUFACTURER_LG))) {
            sendGenericBadgeBroadcast(context, unReadCount);
        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
            setHuaweiBadge(context, unReadCount);
        } else if ("honor".equalsIgnoreCase(manufacturer)) {
            setHonorBadge(context, unReadCount);
        } else if (MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer)) {
            setVivoBadge(context, unReadCount);
        } else {
            LogUtil.w(TAG, "Unkwnow manufacturer: " + manufacturer);
        }
    }

    /**
     * After the first failed probe, later calls skip both the URI lookup and the provider call and
     * go straight to setHuaweiBadge.
     */
    public final void setHonorBadge(Context context, int unReadCount) {
        if (!honorSupported) {
            setHuaweiBadge(context, unReadCount);
            return;
        }
        try {
            LogUtil.w(TAG, "Bagde::set Honor Badge Num as " + unReadCount);
            Uri localUri = Uri.parse(HONOR_BADGE_URI);
            // An empty or null type is taken to mean the URI is unsupported, which triggers the
            // permanent fallback below.
            String type = context.getContentResolver().getType(localUri);
            if (TextUtils.isEmpty(type)) {
                // 设备不支持这个URI的时候.
                honorSupported = false;
                setHuaweiBadge(context, unReadCount);
                return;
            }
            Bundle localBundle = new Bundle();
            String pkgName = context.getPackageName();
            localBundle.putString("package", pkgName);
            localBundle.putString("class", "com.baidu.hi.activities.Logo");
            localBundle.putInt("badgenumber", unReadCount);
            // The provider method "change_badge" receives the package, the fixed class name and
            // the count in one bundle. Any exception is logged and the badge is left unchanged.
            context.getContentResolver().call(localUri, "change_badge", null, localBundle);
        } catch (Exception ex) {
            LogUtil.e(TAG, "Bagde::set Honor Badge Num failed", ex);
        }
    }

    /**
     * Sends three broadcasts in turn: the component-based one, the package-based shortcut one, and
     * the generic one. No exception handling is done here. flattenToShortString abbreviates a
     * class under the package, so package "a.b" with class "a.b.Main" gives "a.b/.Main".
     */
    public final void setHtcBadge(Context context, int unReadCount) {
        String launchActivityName = getLauncherActivityName(context);
        String packageName = context.getPackageName();
        String component = new ComponentName(packageName, launchActivityName).flattenToShortString();
        Intent intent = new Intent(ACTION_HTC_SET_NOTIFICATION);
        intent.putExtra(EXTRA_HTC_COMPONENT, component);
        intent.putExtra(EXTRA_HTC_BADGE_COUNT, unReadCount);
        context.sendBroadcast(intent);
        Intent updateShortcutIntent = new Intent(ACTION_HTC_UPDATE_SHORTCUT);
        updateShortcutIntent.putExtra(EXTRA_HTC_PACKAGE_NAME, packageName);
        updateShortcutIntent.putExtra(EXTRA_HTC_COUNT, unReadCount);
        context.sendBroadcast(updateShortcutIntent);
        Intent genericIntent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        genericIntent.putExtra(EXTRA_BADGE_COUNT, unReadCount);
        genericIntent.putExtra(EXTRA_BADGE_PACKAGE_NAME, packageName);
        genericIntent.putExtra(EXTRA_BADGE_CLASS_NAME, getLauncherActivityName(context));
        context.sendBroadcast(genericIntent);
    }

    /**
     * Uses the same bundle layout and provider method as setHonorBadge, but a different authority
     * and no type probe beforehand. Any exception is logged.
     */
    public final void setHuaweiBadge(Context context, int unReadCount) {
        try {
            LogUtil.w(TAG, "Bagde::set Huawei Badge Num as " + unReadCount);
            Bundle bundleFordb = new Bundle();
            String pkgName = context.getPackageName();
            bundleFordb.putString("package", pkgName);
            bundleFordb.putString("class", "com.baidu.hi.activities.Logo");
            bundleFordb.putInt("badgenumber", unReadCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android" +
                    ".launcher.settings/badge/"), "change_badge", null, bundleFordb);
        } catch (Exception e) {
            LogUtil.e(TAG, "Bagde::set Huawei Badge Num failed", e);
        }

    }

    /**
     * WrongConstant is suppressed because, on SDK 26 and above, an extra intent flag is added as a
     * raw number rather than a named constant.
     */
    @SuppressLint("WrongConstant")
    public final void setVivoBadge(Context context, int unReadCount) {
        try {
            LogUtil.w(TAG, "Bagde::set Vivo Badge Num as " + unReadCount);
            Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            localIntent.putExtra("packageName", context.getPackageName());
            localIntent.putExtra("className", "com.baidu.hi.activities.Logo");
            localIntent.putExtra("notificationNum", unReadCount);
            if (Build.VERSION.SDK_INT >= 26)
                localIntent.addFlags(0x1000000);
            context.sendBroadcast(localIntent);
        } catch (Exception ex) {
            LogUtil.e(TAG, "Bagde::set Vivo Badge Num failed", ex);
        }
    }
}
