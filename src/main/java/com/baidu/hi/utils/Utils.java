/*
 * Static helpers used across the app, most of them routed through a few private cores. Every toast
 * method ends in toastText, either directly or after a post to the main thread. Size helpers read
 * metrics, domain checks go through hostEndsWith, and the app's web page is opened through
 * webIntent. Many public methods are aliases that only forward to one of these, so changing a core
 * changes all of its aliases. Shared state is the volatile flags, the main-thread handler and a
 * weak reference to the activity given to register, which isInBackground reads when the system
 * gives no process info. Where the application context is missing, the helpers that need it return
 * a default or do nothing.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.common.Constant;
import com.baidu.hi.imageedit.IMGEditActivity;
import com.baidu.hi.BuildConfig;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.activities.PadBlankActivity;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.CustomDialogHelper;

import ae.VerificationListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * App-wide helpers: toasts, sizes and screens, versions, processes, urls, audio routes, text and
 * byte helpers. Everything is static; the application context comes from HiApplication.
 */
public final class Utils {

    public static final String TAG = "Utils";

    /** Set by database upgrades when the app list must be fetched again. */
    public static volatile boolean appsNeedSync = false;
    /** Set by database upgrades when the group list must be fetched again. */
    public static volatile boolean groupsNeedSync = false;
    /** While true, audio is routed through the voice call stream. Cleared when the mode is restored. */
    public static volatile boolean sAudioRouteSwitching = false;

    /**
     * Bound to the main looper when the class loads, so runOnMain and postText can reach the main
     * thread from any caller's thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The number of leading characters truncateDefault leaves readable; for example "abcdefghij"
     * becomes "abcdef***(10)", and text of six characters or fewer comes back unchanged.
     */
    private static final int TRUNCATE_KEEP = 6;
    /**
     * The file and key where isFirstLaunch keeps the version code of the last launch it saw; a
     * missing key reads as -1, which matches no real version code.
     */
    private static final String PREFS_LAUNCH = "hi_launch_state";
    private static final String KEY_LAUNCHED_VERSION = "launched_version_code";

    /** Where a version is shown or sent; the value picks the form of the version string. */
    public enum VersionScene {
        /**
         * Only Update and FuncControl change the result, making getVersionName keep three parts;
         * getVersionCode ignores the scene, and isFirstLaunch and the user agent pass Others.
         */
        About, FuncControl, LocalLog, Others, Update
    }

    private Utils() {
    }

    /**
     * Null until HiApplication sets its context. Each caller below checks for this and falls back
     * to a default value, the system metrics, or no action.
     */
    private static Context appContext() {
        return HiApplication.context;
    }

    // ---------------------------------------------------------------- toasts

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is built inline, so it keeps its order with the surrounding
        // main-thread code. From any other thread it is posted, because a Toast must be made on a
        // looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * The single sink for the toast methods. Text and gravity are fixed here, but the Toast is
     * created on the main thread through runOnMain.
     */
    private static void toastText(final CharSequence text, final int duration, final int gravity) {
        final Context context = appContext();
        // A null text, from resString on a missing resource or id 0, is dropped here without a
        // sign, so a bad resId shows nothing rather than throwing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(() -> {
            Toast toast = Toast.makeText(context, text, duration);
            // Gravity 0 keeps the system's default placement. Any other gravity also moves the
            // toast 64 dp from that edge; at density 3 that is 192 px.
            if (gravity != 0) {
                toast.setGravity(gravity, 0, Utils.dpToPx(64));
            }
            toast.show();
        });
    }

    /**
     * Posts even when already on the main thread, so the toast appears only after the current
     * main-thread work finishes. When toastText then runs on the main thread, runOnMain shows it
     * inline.
     */
    private static void postText(final CharSequence text, final int duration, final int gravity) {
        MAIN_HANDLER.post(() -> toastText(text, duration, gravity));
    }

    /**
     * Returns null when there is no context, when the id is 0, or when the resource is missing
     * (logged), and toastText then drops the toast.
     */
    private static String resString(int resId) {
        Context context = appContext();
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtil.e(TAG, "no string for " + resId, e);
            return null;
        }
    }

    /**
     * The short toast for a string resource. The int overloads below with names such as showToast,
     * showToastRes, showTipToast and shortToast only forward here.
     */
    public static void showErrorToastRes(int resId) {
        toastText(resString(resId), Toast.LENGTH_SHORT, 0);
    }

    /**
     * Short toast of plain text. showToast, showToastText, showToastMessage, showToastCompat and
     * Toast with a String make the same call.
     */
    public static void showErrorToast(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(int resId) {
        showErrorToastRes(resId);
    }

    public static void showToastText(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastMessage(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastCompat(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastRes(int resId) {
        showErrorToastRes(resId);
    }

    public static void showToastResDefault(int resId) {
        showErrorToastRes(resId);
    }

    public static void showShortToastResDirect(int resId) {
        showErrorToastRes(resId);
    }

    public static void showTipToast(int resId) {
        showErrorToastRes(resId);
    }

    public static void showToastById(int resId) {
        showErrorToastRes(resId);
    }

    public static void shortToast(int resId) {
        showErrorToastRes(resId);
    }

    /**
     * Shows for LENGTH_LONG, the same as showLongToast(int).
     */
    public static void showLoadingToastRes(int resId) {
        toastText(resString(resId), Toast.LENGTH_LONG, 0);
    }

    /**
     * Placed at the top, 64 dp down, in the same way as postTopToastRes, but shown inline when the
     * caller is on the main thread.
     */
    public static void showFloatingToast(int resId) {
        toastText(resString(resId), Toast.LENGTH_SHORT, android.view.Gravity.TOP);
    }

    public static void showLongToast(int resId) {
        toastText(resString(resId), Toast.LENGTH_LONG, 0);
    }

    public static void showLongToast(String text) {
        toastText(text, Toast.LENGTH_LONG, 0);
    }

    /**
     * The string is built with the format args. This lookup does not go through resString, so
     * resId must exist or the call throws. No context means no toast.
     */
    public static void showFormattedToast(int resId, Object... args) {
        Context context = appContext();
        if (context != null) {
            toastText(context.getString(resId, args), Toast.LENGTH_SHORT, 0);
        }
    }

    public static void showToastFormatted(int resId, Object... args) {
        showFormattedToast(resId, args);
    }

    public static void Toast(String text) {
        toastText(text, Toast.LENGTH_SHORT, 0);
    }

    /**
     * The post methods from here on queue the toast behind pending main-thread work instead of
     * showing it inline. They differ only in duration and gravity.
     */
    public static void postToastText(String text) {
        postText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void postToastTextShort(String text) {
        postText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void postShortToast(String text) {
        postText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void postToastShort(String text) {
        postText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void postToast(String text) {
        postText(text, Toast.LENGTH_SHORT, 0);
    }

    public static void postLongToast(String text) {
        postText(text, Toast.LENGTH_LONG, 0);
    }

    /**
     * Centered, and because the gravity is not 0 it is still shifted 64 dp in y.
     */
    public static void postImageToast(String text) {
        postText(text, Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
    }

    public static void postTopToastText(String text) {
        postText(text, Toast.LENGTH_SHORT, android.view.Gravity.TOP);
    }

    /**
     * The resource string is resolved now on the caller's thread; only the showing is posted. A
     * missing string is therefore null before the post and gets dropped.
     */
    public static void postToastResShort(int resId) {
        postText(resString(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void postShortToastRes(int resId) {
        postText(resString(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void postToastRes(int resId) {
        postText(resString(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void postLongToastRes(int resId) {
        postText(resString(resId), Toast.LENGTH_LONG, 0);
    }

    public static void postTopToastRes(int resId) {
        postText(resString(resId), Toast.LENGTH_SHORT, android.view.Gravity.TOP);
    }

    public static void postTopShortToastRes(int resId) {
        postText(resString(resId), Toast.LENGTH_SHORT, android.view.Gravity.TOP);
    }

    // ---------------------------------------------------------------- strings of resources

    public static String getStringRes(int resId) {
        // The same lookup as the toasts use, but it gives "" instead of null, so callers can
        // concatenate without checking.
        String text = resString(resId);
        return text == null ? "" : text;
    }

    /** The string of resId in the given locale, whatever the app's current locale is. */
    public static String getStringForLocale(int resId, Locale locale) {
        // Without an application context this returns "" instead of looking the string up.
        Context context = appContext();
        if (context == null) {
            return "";
        }
        // Works on a copy of the configuration, so the app's own resources keep their locale.
        // createConfigurationContext then builds separate resources for the given one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    public static String getLocaleString(int resId, Locale locale) {
        return getStringForLocale(resId, locale);
    }

    /** The string of resId in red, for prompts put before a conversation's last message. */
    public static CharSequence getRedPromptSpannable(Context context, int resId) {
        // The color covers the whole string. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either end from taking the red.
        SpannableString spannable = new SpannableString(context.getString(resId));
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence getStyledText(Context context, int resId) {
        return getRedPromptSpannable(context, resId);
    }

    // ---------------------------------------------------------------- sizes

    private static DisplayMetrics metrics(Context context) {
        // Uses the given context first, then the application context, and otherwise the system
        // metrics, which ignore the app's own configuration.
        Context c = context != null ? context : appContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(null)));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPxDefault(int dp) {
        return dpToPx(dp);
    }

    /**
     * dip2px(Context, float) and dipToPx pass their context on, unlike the context-free overloads
     * above, which use the application context.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPxInt(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dpToPxInt(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    /**
     * Divides by the density and rounds; 100 px at density 3 gives 33.33, which becomes 33.
     */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    /**
     * COMPLEX_UNIT_SP follows the user's font size setting, so the result can differ from dp for
     * the same number. It is not rounded.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    /** The pixel size of value in the given TypedValue unit. */
    public static float applyDimension(int unit, float value) {
        // unit is a TypedValue unit constant such as COMPLEX_UNIT_DIP, and the result uses the
        // application context's metrics.
        return TypedValue.applyDimension(unit, value, metrics(null));
    }

    public static float applyDimensionPx(int unit, float value) {
        return applyDimension(unit, value);
    }

    public static int getScreenWidth() {
        // The app's display metrics, which can leave out system bars. getRealScreenWidth gives the
        // full display.
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenWidthDefault() {
        return getScreenWidth();
    }

    public static int getScreenHeightDefault() {
        return getScreenHeight();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics fills dm with the full display size. Without a window manager this falls
        // back to the app metrics, so the real and plain sizes can then match.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return metrics(context);
        }
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** The width including system bars. */
    public static int getRealScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /** The height of the status bar, the inset kept free above full-screen content. */
    public static int getDefaultIconSize() {
        Context context = appContext();
        // Returns 0 when there is no application context.
        return context != null ? StatusBarUtil.getStatusBarHeight(context) : 0;
    }

    public static int getInsetHeight(Activity activity) {
        Rect frame = new Rect();
        // The top of the visible display frame is the space taken by the status bar. Before layout
        // it can still be 0, so the status bar height is used instead.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : StatusBarUtil.getStatusBarHeight(activity);
    }

    public static void setViewsVisibility(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                // GONE rather than INVISIBLE, so hidden views also give up their layout space.
                // Null entries are skipped.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        // Compares raw screen coordinates with the view's screen position, with the edges counting
        // as inside. A 50×50 view at (100, 200) contains a touch at (150, 250).
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The bounds are set to the bitmap's pixel size, so the drawable can be drawn without a
        // later setBounds call.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    // ---------------------------------------------------------------- screens, pads, ui modes

    public static boolean isPad(Context context) {
        return PadCheckUtils.isPadDevice(context);
    }

    public static boolean isPadMode(Activity activity) {
        // Needs both a pad device and a large layout. A pad shown in a small window does not
        // count.
        return PadCheckUtils.isPadDevice(activity) && PadCheckUtils.isLargeLayout(activity);
    }

    public static boolean shouldUseTabletLayout(Context context) {
        return PadCheckUtils.isPadDevice(context);
    }

    public static boolean isLargeScreenLayout(Activity activity) {
        return PadCheckUtils.isLargeLayout(activity);
    }

    public static boolean isLargeScreen(Activity activity) {
        return PadCheckUtils.isLargeScreen(activity);
    }

    /** The orientation to request: the pad's own choice on a pad, portrait on a phone. */
    public static int getPadColumnCount(Activity activity) {
        if (shouldUseTabletLayout(activity) || isLargeScreenLayout(activity)) {
            // A phone with a large layout also takes the pad's target orientation. Only the
            // remaining phones are held to portrait.
            return PadCheckUtils.getTargetOrientation(activity);
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getPadColumnCountOrDefault(Activity activity, boolean autoRotate) {
        // With autoRotate the sensor decides, whatever kind of device it is.
        return autoRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : getPadColumnCount(activity);
    }

    public static int getDefaultOrientation(Activity activity) {
        return getPadColumnCount(activity);
    }

    /** True when every open activity is the main screen or the pad's blank page. */
    public static boolean isOnlyMainOrPadActivities() {
        // An empty stack also gives true, because no activity fails the check.
        for (Activity activity : ActivityStackManager.activityStack) {
            if (!(activity instanceof MainActivity) && !(activity instanceof PadBlankActivity)) {
                return false;
            }
        }
        return true;
    }

    public static int getUiMode(Context context) {
        // Keeps only the night bits of uiMode, so the result is one of UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public static int getUiNightMode(Context context) {
        return getUiMode(context);
    }

    public static boolean isDarkMode(Context context) {
        return getUiMode(context) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Only the app's own pages follow the dark mode. */
    public static boolean isDarkModeSupported(String url) {
        // That means urls under .im.baidu.com or .infoflow.baidu.com, as hostEndsWith matches
        // them.
        return isInternalUrl(url);
    }

    /** Lays the window out under a transparent status bar, or under color when it is not -1. */
    public static void initWindow(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, and the translucent status flag must be
        // cleared, for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color == -1 ? Color.TRANSPARENT : color);
    }

    /** 1 for a phone, 2 for a pad, 3 for a foldable. */
    public static int getDeviceType(Context context) {
        // Checked before the pad test, so a foldable that also counts as a pad still gets 3.
        if (PadCheckUtils.isFoldDevice(context)) {
            return 3;
        }
        return PadCheckUtils.isPadDevice(context) ? 2 : 1;
    }

    public static int getMainChatPlaceholder(Context context) {
        // Returns the device type code from getDeviceType, 1, 2 or 3, unchanged.
        return getDeviceType(context);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Reports whether the keyguard is showing, and false when the service is missing.
        return km != null && km.isKeyguardLocked();
    }

    // ---------------------------------------------------------------- activities

    public static boolean isActivityAlive(Activity activity) {
        // Finishing or destroyed activities fail, so a result posted after onDestroy can be
        // dropped by checking this first.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityActive(Activity activity) {
        // Also has to be the top of ActivityStackManager's stack, not just alive.
        return isActivityAlive(activity) && ActivityStackManager.getTopActivity() == activity;
    }

    /** True when componentName is the activity on top of the app's stack. */
    public static boolean isTopActivity(String componentName, Activity activity) {
        Activity top = ActivityStackManager.getTopActivity();
        if (top == null) {
            // When the stack is empty, the given activity stands in for the top.
            top = activity;
        }
        // The match is against ComponentName.toString(), which has the form
        // "ComponentInfo{package/class}", so componentName must be given in that form.
        return top != null && componentName != null && componentName.equals(top.getComponentName().toString());
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = getCurrentProcessInfo(context);
        // Only IMPORTANCE_FOREGROUND counts. A process that is merely visible, or one with no
        // process info, reads as not in the foreground.
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** True the first time the app starts after an install or an update. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LAUNCH, Context.MODE_PRIVATE);
        int versionCode = getVersionCode(VersionScene.Others);
        // A stored -1, meaning never saved, or any other code gives true. For example, stored 100
        // with current 101 is true, and 101 is saved.
        boolean first = sp.getInt(KEY_LAUNCHED_VERSION, -1) != versionCode;
        if (first) {
            // The code is saved on the first call, so a second call in the same launch returns
            // false. Callers should keep the first result.
            sp.edit().putInt(KEY_LAUNCHED_VERSION, versionCode).apply();
        }
        return first;
    }

    // ---------------------------------------------------------------- versions and processes

    private static PackageInfo packageInfo() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        try {
            // Null without a context or when the package is not found. The version methods then
            // fall back to BuildConfig.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(VersionScene scene) {
        PackageInfo info = packageInfo();
        // An empty versionName also falls back to BuildConfig.VERSION_NAME.
        String name = info != null && !TextUtils.isEmpty(info.versionName) ? info.versionName : BuildConfig.VERSION_NAME;
        if (scene == VersionScene.Update || scene == VersionScene.FuncControl) {
            // Updates and feature switches compare the first three parts only.
            String[] parts = name.split("\\.");
            // Names with three parts or fewer pass through unchanged; a.b.c.d becomes a.b.c.
            if (parts.length > 3) {
                name = parts[0] + "." + parts[1] + "." + parts[2];
            }
        }
        return name;
    }

    /** The version name with a build tag for test builds, as the servers expect in headers. */
    public static String getVersionNameWithTag(VersionScene scene) {
        String name = getVersionName(scene);
        // The release-candidate tag is checked first, so an rc build gets "-rc" even when it is
        // not a release.
        if (BuildConfig.RELEASE_CANDIDATE) {
            return name + "-rc";
        }
        // Any non-release build, and a release test build, gets "-beta". Only a plain release
        // keeps the bare name.
        if (!BuildConfig.RELEASE || BuildConfig.RELEASE_TEST) {
            return name + "-beta";
        }
        return name;
    }

    public static int getVersionCode(VersionScene scene) {
        PackageInfo info = packageInfo();
        // The long version code is cast to int, keeping the low 32 bits. The scene is not used
        // here.
        return info != null ? (int) info.getLongVersionCode() : BuildConfig.VERSION_CODE;
    }

    public static ActivityManager.RunningAppProcessInfo getCurrentProcessInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        // The running processes are searched for this process's own pid. A missing manager or list
        // gives null.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info;
            }
        }
        return null;
    }

    public static String getProcessName(Context context) {
        // From API 28 the name comes straight from Application, with no search of the running
        // processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager.RunningAppProcessInfo info = getCurrentProcessInfo(context);
        // Falls back to the package name, the name of the main process, when no entry is found.
        return info != null ? info.processName : context.getPackageName();
    }

    /** The part of the process name from the ':' on, such as ":push"; "" in the main process. */
    public static String getProcessSuffix(Context context) {
        String name = getProcessName(context);
        if (name == null) {
            return "";
        }
        int index = name.indexOf(':');
        // For example "pkg:push" gives ":push", and a name without ':' gives "".
        return index >= 0 ? name.substring(index) : "";
    }

    public static String getProcessNamePostfix(Context context) {
        return getProcessSuffix(context);
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    // ---------------------------------------------------------------- memory and storage

    public static void releaseMemory() {
        // Both calls only ask the runtime, which may run a collection later or not at all.
        System.gc();
        System.runFinalization();
    }

    /** Asks for a collection when less than a quarter of the heap is left. */
    public static void gcIfNeeded() {
        Runtime rt = Runtime.getRuntime();
        // Free heap is the maximum minus what is in use. With a 512 MB maximum and 400 MB used,
        // 112 MB is free, which is below 128 MB, so a collection is asked for.
        long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        if (free < rt.maxMemory() / 4) {
            releaseMemory();
        }
    }

    public static boolean isSdcardUnavailable() {
        // Any state other than MEDIA_MOUNTED counts as unavailable, including read-only.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage, 0 when it is not mounted. */
    public static long getSdcardAvailableSize() {
        if (isSdcardUnavailable()) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes this app can use on the primary external storage.
        return statFs.getAvailableBytes();
    }

    public static long getAvailableStorageMb() {
        // Whole megabytes, rounded down; 1.5 MB gives 1.
        return getSdcardAvailableSize() / (1024L * 1024L);
    }

    /** True when the external storage has room for size bytes. */
    public static boolean checkSdcardSpace(long size) {
        // Strictly greater, so exactly size bytes free gives false. Unmounted storage has 0 bytes,
        // which also fails for any size of 0 or more.
        return getSdcardAvailableSize() > size;
    }

    // ---------------------------------------------------------------- urls

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The url is trimmed first. A url with no host, such as a bare path, gives null.
        return Uri.parse(url.trim()).getHost();
    }

    private static boolean hostEndsWith(String url, String... suffixes) {
        String host = getHost(url);
        if (host == null) {
            return false;
        }
        // Only the host is lowercased, so each suffix must already be lower case with a leading
        // '.'. isUrlInDomain prepares it that way.
        host = host.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            // Matches the domain itself or any host under it. With ".baidu.com", "baidu.com" and
            // "a.baidu.com" match, but "notbaidu.com" does not.
            if (host.equals(suffix.substring(1)) || host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** True for a url whose scheme is neither http nor https. */
    public static boolean isNonHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty text counts as non-http.
            return true;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        // A null scheme, as in a url without "://", counts as non-http. http and https are matched
        // ignoring case.
        return scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    public static boolean isBaiduDomain(String url) {
        return hostEndsWith(url, ".baidu.com");
    }

    public static boolean isImOrInfoflowUrl(String url) {
        return hostEndsWith(url, ".im.baidu.com", ".infoflow.baidu.com");
    }

    public static boolean isInternalUrl(String url) {
        return isImOrInfoflowUrl(url);
    }

    public static boolean isTrustedHost(String url) {
        // True only for http or https urls whose host is baidu.com or lies under it.
        return !isNonHttpUrl(url) && isBaiduDomain(url);
    }

    public static boolean isTrustedUrl(String url) {
        return isTrustedHost(url);
    }

    /** True when the url's host is domain or under it; a leading '.' or '*.' on domain is allowed. */
    public static boolean isUrlInDomain(String url, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // "*.a.com" and "a.com" both become ".a.com", which hostEndsWith needs. An empty domain
        // was already rejected.
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith("*")) {
            d = d.substring(1);
        }
        if (!d.startsWith(".")) {
            d = "." + d;
        }
        return hostEndsWith(url, d);
    }

    private static Intent webIntent(Context context, String url, Bundle extras) {
        Intent intent = new Intent(context, HiAppActivity.class);
        // Type 0 and the root flag are set before extras are added, so a key in extras with the
        // same name replaces them.
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, url);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, 0);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, true);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // A start from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens url in the app's web page. */
    public static void openUrl(Context context, String url, Bundle extras) {
        // A null context or empty url opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(webIntent(context, url, extras));
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /** Opens url in the app's web page, telling it how it was triggered. */
    public static void openUrl(Context context, String url, Bundle extras, String triggerType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = webIntent(context, url, extras);
        // Added after the extras, so triggerType wins over any trigger key in extras.
        intent.putExtra(HiAppActivity.HI_TRIGGER_TYPE_EXTRA, triggerType);
        context.startActivity(intent);
    }

    public static void openUrlWithType(Context context, String url, Bundle extras, String triggerType) {
        openUrl(context, url, extras, triggerType);
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url, null);
    }

    public static void openLink(Context context, String url, Bundle extras, String triggerType) {
        openUrl(context, url, extras, triggerType);
    }

    public static void openWebUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    public static void openWebPage(Context context, String url, Bundle extras) {
        openUrl(context, url, extras);
    }

    public static void openUrlNative(Context context, Bundle extras, String url, String triggerType) {
        // A null triggerType opens the page without a trigger extra. Note that extras comes before
        // url in this method's parameters.
        if (triggerType == null) {
            openUrl(context, url, extras);
        } else {
            openUrl(context, url, extras, triggerType);
        }
    }

    /** Opens url in the app's web page; listener hears when the page opens and closes. */
    public static void openUrlWithListener(Context context, String url, Bundle extras, String eventName,
                                           OpenCloseListener listener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = webIntent(context, url, extras);
        // The listener and event name ride on the intent that webIntent builds, after the caller's
        // extras.
        intent.putExtra(HiAppActivity.OPEN_CLOSE_LISTENER_EXTRA, listener);
        intent.putExtra("event_name", eventName);
        context.startActivity(intent);
    }

    /** Opens url in the system browser. */
    public static void openInBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // ACTION_VIEW lets the system pick any app for the url. When none can handle it, the error
        // is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no browser for " + url, e);
        }
    }

    /** Hands the link to whatever app claims it; returns false when none does. */
    public static boolean tryOpenAppLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setPackage limits the match to this app's own activities, so a link no page here handles
        // returns false.
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "no page for " + link);
            return false;
        }
    }

    /** The web view's user agent with the app's name and version added. */
    public static String createUserAgent(String userAgent) {
        // Appends a space and the app's tag to the given agent, giving "<agent> HiClient/<version>
        // (Android <release>; <maker> <model>)". A null agent becomes "".
        return (userAgent == null ? "" : userAgent) + " " + buildUserAgentString(true);
    }

    public static String buildUserAgentString(boolean withDevice) {
        // Uses the full version name with scene Others, with no three-part cut. withDevice adds
        // the maker and model.
        StringBuilder sb = new StringBuilder("HiClient/").append(getVersionName(VersionScene.Others))
                .append(" (Android ").append(Build.VERSION.RELEASE);
        if (withDevice) {
            sb.append("; ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        }
        return sb.append(')').toString();
    }

    // ---------------------------------------------------------------- audio routes

    private static AudioManager audioManager(Context context) {
        // Falls back to the application context, and gives null when there is none.
        Context c = context != null ? context : appContext();
        return c == null ? null : (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean hasHeadsetPlugged(Context context) {
        AudioManager am = audioManager(context);
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            // Wired headsets, wired headphones and USB headsets count. Bluetooth devices do not.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        return hasHeadsetPlugged(context);
    }

    public static boolean isWiredHeadsetOn() {
        return hasHeadsetPlugged(null);
    }

    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Asks the adapter about the headset profile. A missing permission throws
            // SecurityException, which gives false.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Also true when only an A2DP audio device, such as a speaker, is connected.
            return adapter != null && adapter.isEnabled()
                    && (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isBluetoothHeadsetOn(Context context) {
        AudioManager am = audioManager(context);
        // Reads the audio routes from AudioManager instead of the adapter's connection states.
        return am != null && (am.isBluetoothScoOn() || am.isBluetoothA2dpOn());
    }

    public static boolean isBluetoothScoOn() {
        AudioManager am = audioManager(null);
        return am != null && am.isBluetoothScoOn();
    }

    public static boolean isBluetoothScoConnected() {
        // Needs both the SCO audio route and a connected headset profile.
        return isBluetoothScoOn() && isBluetoothHeadsetConnected();
    }

    public static boolean isHeadsetConnected() {
        return isWiredHeadsetOn() || isBluetoothHeadsetConnected();
    }

    public static void startBluetoothSco(Context context) {
        AudioManager am = audioManager(context);
        if (am != null) {
            // The mode is set to communication before SCO starts. The SCO link itself comes up
            // after the call returns.
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        }
    }

    public static void stopBluetoothSco(Context context) {
        AudioManager am = audioManager(context);
        if (am != null) {
            // Leaves the audio mode as it is; setSpeakerMode is the helper here that sets the mode
            // again.
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
    }

    public static void setSpeakerMode(Context context, boolean speakerOn) {
        AudioManager am = audioManager(context);
        if (am != null) {
            // Speaker on uses MODE_NORMAL. Speaker off uses communication mode, which routes sound
            // to the earpiece.
            am.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(speakerOn);
        }
    }

    /** Headsets and Bluetooth SCO need the voice call stream. */
    public static boolean forcesVoiceCallStream(Context context) {
        // True when a wired or USB headset is plugged in or SCO is on.
        return hasHeadsetPlugged(context) || isBluetoothScoOn();
    }

    public static boolean isVoiceCallStreamForced() {
        // Returns the flag only. Within this class, the flag is only ever cleared.
        return sAudioRouteSwitching;
    }

    public static void onAudioModeRestored(Context context) {
        // The context is not used; the call only clears the flag.
        sAudioRouteSwitching = false;
    }

    /** True when the ringer is silenced or set to vibrate, so a ring would not be heard. */
    public static boolean isNoAudioOutput() {
        AudioManager am = audioManager(null);
        // No audio manager also counts as no output.
        return am == null || am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    // ---------------------------------------------------------------- fingerprints

    private static FingerprintManager fingerprintManager(Context context) {
        // Looked up by class; the result can be null, which the callers below treat as no
        // hardware.
        return context.getSystemService(FingerprintManager.class);
    }

    public static boolean isFingerprintHardwareAvailable(Context context) {
        FingerprintManager fm = fingerprintManager(context);
        try {
            // A SecurityException while asking gives false.
            return fm != null && fm.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean hasFingerprintEnrolled(Context context) {
        FingerprintManager fm = fingerprintManager(context);
        try {
            // Needs the hardware and at least one enrolled fingerprint.
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isFingerprintSupported(Context context) {
        return hasFingerprintEnrolled(context);
    }

    public static boolean isFaceIdSupported(Context context) {
        // Reports whether the system declares face authentication hardware.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    // ---------------------------------------------------------------- comparing and arrays

    public static int compareLongs(long a, long b) {
        // Like the other compare helpers, this returns negative, zero or positive for sorting,
        // with no overflow from subtraction.
        return Long.compare(a, b);
    }

    public static int compareLong(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compareInts(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compareInt(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /**
     * Splits two id lists: "max" holds the ids of newest missing from existing, "min" the ids of
     * existing missing from newest.
     */
    public static Map<String, List<Long>> diffLongLists(List<Long> newest, List<Long> existing) {
        // Null lists count as empty, and duplicates collapse. Output order follows HashSet
        // iteration, not the input order.
        Set<Long> newSet = newest == null ? new HashSet<>() : new HashSet<>(newest);
        Set<Long> oldSet = existing == null ? new HashSet<>() : new HashSet<>(existing);
        List<Long> max = new ArrayList<>();
        List<Long> min = new ArrayList<>();
        // For example, newest [1, 2, 3] and existing [2, 4] give max [1, 3] and min [4].
        for (Long id : newSet) {
            if (!oldSet.contains(id)) {
                max.add(id);
            }
        }
        for (Long id : oldSet) {
            if (!newSet.contains(id)) {
                min.add(id);
            }
        }
        Map<String, List<Long>> result = new HashMap<>();
        result.put("max", max);
        result.put("min", min);
        return result;
    }

    public static long[] toPrimitiveLongArray(Long[] values) {
        if (values == null) {
            // A null array gives an empty array, not null.
            return new long[0];
        }
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Null elements become 0, so the length and positions are kept.
            result[i] = values[i] == null ? 0L : values[i];
        }
        return result;
    }

    public static long[] unboxLongArray(Long[] values) {
        return toPrimitiveLongArray(values);
    }

    /** Parses each entry; blank or bad entries are left out. */
    public static int[] parseIntArray(String[] values) {
        if (values == null) {
            return new int[0];
        }
        int[] parsed = new int[values.length];
        int count = 0;
        for (String value : values) {
            try {
                // Entries are trimmed. A null entry throws NullPointerException and a non-number
                // throws NumberFormatException, and both are skipped.
                parsed[count] = Integer.parseInt(value.trim());
                count++;
            } catch (NumberFormatException | NullPointerException e) {
                LogUtil.w(TAG, "parseIntArray skips " + value);
            }
        }
        // Trimmed to the parsed count; {"1", " 2 ", "x", null} gives [1, 2].
        int[] result = new int[count];
        System.arraycopy(parsed, 0, result, 0, count);
        return result;
    }

    // ---------------------------------------------------------------- bytes

    public static byte[] intToBytesLE(int value) {
        return ByteUtil.intToBytesLE(value);
    }

    public static byte[] longToBytesLE(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7, so 0x0102 gives [0x02, 0x01, 0, 0, 0, 0, 0, 0].
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /** Reads a little-endian short, as the attachment tunnel writes it. */
    public static short readShort(DataInputStream in) throws IOException {
        // DataInputStream reads big-endian, so the bytes are swapped. The bytes 01 00 read as
        // 0x0100 and become 1.
        return Short.reverseBytes(in.readShort());
    }

    public static int readInt(DataInputStream in) throws IOException {
        // The same byte swap as readShort, for four bytes.
        return Integer.reverseBytes(in.readInt());
    }

    public static long readLong(DataInputStream in) throws IOException {
        return Long.reverseBytes(in.readLong());
    }

    /** The dotted form of an IPv4 address kept in the low 32 bits, first octet in the low byte. */
    public static String longToIp(long ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String longToIpString(long ip) {
        return longToIp(ip);
    }

    /** The lower-case hex MD5 of the UTF-8 text; null for null text. */
    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 bytes are hashed and the hex is lowercased, giving 32 characters.
            return ByteUtil.toHexString(md.digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "md5", e);
            return null;
        }
    }

    public static String digest(String text) {
        String md5 = md5Hex(text);
        // Gives "" instead of null, for null text or a missing MD5.
        return md5 == null ? "" : md5;
    }

    // ---------------------------------------------------------------- text

    public static boolean isDigitsOnly(String text) {
        // Null or empty gives false before TextUtils is asked.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isCjkChar(char c) {
        // Covers the basic CJK ideographs, extension A and the compatibility block. Later
        // extensions lie outside the char range and never match.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    public static boolean isJapaneseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    public static boolean isKoreanChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    public static boolean containsCjk(String text) {
        // Null gives false, and so does empty text, since the loop never runs.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isCjkChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllCjk(String text) {
        // Empty or null gives false, not a vacuous true.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isCjkChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphanumeric(char c) {
        // ASCII letters and digits only; full-width and accented letters fail.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /** Latin letters sort before every other first character. */
    public static boolean isSortFirstChar(char c) {
        // ASCII letters only, of either case.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** The display length: characters beyond ASCII count twice. */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units, so "ab中" is 4. A character outside the BMP is two units and
            // counts 4.
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /** Cuts text to maxLength display units (see getTextLength) and adds suffix when cut. */
    public static String truncateByBytes(String text, int maxLength, String suffix) {
        if (text == null || getTextLength(text) <= maxLength) {
            return text;
        }
        int length = 0;
        int end = 0;
        while (end < text.length()) {
            int w = text.charAt(end) < 0x80 ? 1 : 2;
            // Stops before the character that would pass maxLength, and the suffix is not counted.
            // "ab中文" with 4 gives "ab中" plus the suffix.
            if (length + w > maxLength) {
                break;
            }
            length += w;
            end++;
        }
        return text.substring(0, end) + (suffix == null ? "" : suffix);
    }

    /** Keeps the head of a secret for logs and masks the rest. */
    public static String truncateDefault(String text) {
        if (text == null || text.length() <= TRUNCATE_KEEP) {
            return text;
        }
        // The full length is kept in the brackets, so "abcdefgh" gives "abcdef***(8)".
        return text.substring(0, TRUNCATE_KEEP) + "***(" + text.length() + ")";
    }

    /**
     * A friend's head file name from the "head" attribute: "md5;x;png" gives "md5.png", a name
     * with one '.' stays, anything else gets ".jpg".
     */
    public static String buildFriendHeadName(String head) {
        if (TextUtils.isEmpty(head)) {
            // Null or empty is returned as it is.
            return head;
        }
        String[] parts = head.split(";");
        if (parts.length == 3) {
            // Exactly three parts use the first and third; "m;x;png" gives "m.png".
            return parts[0] + "." + parts[2];
        }
        // A name with one '.', such as "a.png", stays. "abc" and "a.b.c" get ".jpg" added.
        return head.split("\\.").length == 2 ? head : head + ".jpg";
    }

    // ---------------------------------------------------------------- selections and dialogs

    /** True when the selection holds ids and the page asked for a confirmation before it goes on. */
    public static boolean needsConfirm(SelectParameters parameters, SparseArray<List<Long>> selectedIds) {
        // No parameters, no confirm flag, or no selection gives false.
        if (parameters == null || !parameters.isConfirmOnExit() || selectedIds == null) {
            return false;
        }
        for (int i = 0; i < selectedIds.size(); i++) {
            List<Long> ids = selectedIds.valueAt(i);
            // Any group with at least one id is enough to return true.
            if (ids != null && !ids.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasForeignMembers(SelectParameters parameters, SparseArray<List<Long>> selectedIds) {
        // Runs the same check as needsConfirm.
        return needsConfirm(parameters, selectedIds);
    }

    public static void showConfirmDialog(DialogHelper.ButtonCallback callback) {
        // A dialog with no title, a fixed message and two fixed button labels; callback hears
        // which button is pressed.
        DialogLogic.getInstance().showResTwoButtonDialog("", "\u6240\u9009\u5bf9\u8c61\u5305\u542b\u5916\u90e8\u6210\u5458\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f",
                "\u53d6\u6d88", "\u786e\u5b9a", callback);
    }

    public static void showTopConfirmDialog(DialogLogic.DialogListener listener) {
        // The same dialog as showConfirmDialog, but it reports to a DialogLogic listener.
        DialogLogic.getInstance().showResTwoButtonDialog("", "\u6240\u9009\u5bf9\u8c61\u5305\u542b\u5916\u90e8\u6210\u5458\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f",
                "\u53d6\u6d88", "\u786e\u5b9a", listener);
    }

    public static void showPublicAccountDialog(DialogHelper.ButtonCallback callback) {
        // The same layout as showConfirmDialog with a different fixed message.
        DialogLogic.getInstance().showResTwoButtonDialog("", "\u6240\u9009\u5bf9\u8c61\u5305\u542b\u516c\u4f17\u53f7\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f",
                "\u53d6\u6d88", "\u786e\u5b9a", callback);
    }

    /** Offers to call, text, copy or save the number, each on its own row. */
    public static void showPhoneContactMenu(final Context context, final String name, final String displayName,
                                            final String org, final String email, final String phone,
                                            final String tel, final long imid) {
        // phone is preferred and tel is the fallback. With neither, no menu is shown.
        final String number = !TextUtils.isEmpty(phone) ? phone : tel;
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        String[] items = {"\u547c\u53eb " + number, "\u53d1\u9001\u77ed\u4fe1", "\u590d\u5236\u53f7\u7801",
                "\u4fdd\u5b58\u5230\u901a\u8baf\u5f55"};
        // The list is titled with displayName, and each row index picks an action below.
        DialogLogic.getInstance().showNoFlagListDialog(context, displayName, items, (parent, view, position, id) -> {
            switch (position) {
                case 0:
                    // ACTION_DIAL only fills in the dialer, so no call is placed without the user.
                    startSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    break;
                case 1:
                    startSafely(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
                    break;
                case 2:
                    CommonUtil.copyText(context, number);
                    break;
                default:
                    // Any position past 2 saves the contact.
                    saveContact(context, name, displayName, org, email, phone, tel, imid);
                    break;
            }
        });
    }

    public static void showCallPhoneDialog(Context context, String name, String displayName, String headMd5,
                                           String corpName, String mobile, String email, long imid) {
        // mobile goes in as phone and tel is null, so only the mobile number is offered. headMd5
        // is not passed on.
        showPhoneContactMenu(context, name, displayName, corpName, email, mobile, null, imid);
    }

    /** Opens the system's new-contact page filled with the given fields. */
    public static void saveContact(Context context, String name, String displayName, String org, String email,
                                   String phone, String tel, long imid) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // name falls back to displayName when empty.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, !TextUtils.isEmpty(name) ? name : displayName);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, tel);
        startSafely(context, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        Context c = context;
        // Unwraps ContextWrapper layers looking for an Activity. The loop ends at a null base, a
        // non-wrapper, or a wrapper whose base is itself.
        while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != c) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            // NEW_TASK is added only when no Activity lies under the context. The original context
            // still starts the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no activity for " + intent, e);
        }
    }

    // ---------------------------------------------------------------- kept for the older screens

    public static void show(int resId) {
        showErrorToastRes(resId);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showMessage(int resId) {
        showErrorToastRes(resId);
    }

    public static void showFormatToast(int resId, Object... args) {
        showFormattedToast(resId, args);
    }

    public static String getString(Context context, int resId) {
        // The lookup is not caught, so a missing id throws.
        return context.getString(resId);
    }

    public static boolean isChinese(String text) {
        return containsCjk(text);
    }

    public static boolean isNumeric(String text) {
        return isDigitsOnly(text);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    public static boolean isCurrentActivity(String componentName, Activity activity) {
        return isTopActivity(componentName, activity);
    }

    /** Heads-up notifications exist from Android 5.0 on. */
    public static boolean isHeadsUpSupported() {
        // True from API 21 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isInBackground(Context context) {
        // Without process info, the registered activity decides. None, or a finishing one, counts
        // as background.
        if (getCurrentProcessInfo(context) == null) {
            Activity activity = registeredActivity != null ? registeredActivity.get() : null;
            return activity == null || activity.isFinishing();
        }
        return !isAppInForeground(context);
    }

    /**
     * Weak, so it does not keep a closed activity alive. It is null until register is called.
     */
    private static java.lang.ref.WeakReference<Activity> registeredActivity;

    /** Remembers the activity in front, so isInBackground can also be answered without the system. */
    public static void register(Activity activity) {
        registeredActivity = new java.lang.ref.WeakReference<>(activity);
    }

    /** An account name made of letters, digits, '_', '-', '.' or '@', 2 to 64 long. */
    public static boolean isValidAccount(String account) {
        // The whole string must match; "ab" passes, while "a", a 65-character name or one with a
        // space fail.
        return account != null && account.matches("^[A-Za-z0-9_.@\\-]{2,64}$");
    }

    /** A grey copy of drawable, for disabled items. */
    public static Drawable toGrayDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // When constant state exists, a new drawable is made from it, and mutate then gives that
        // copy its own state. Without constant state the given drawable itself is turned grey.
        Drawable gray = (state != null ? state.newDrawable() : drawable).mutate();
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        // Saturation 0 removes all color, leaving the brightness.
        matrix.setSaturation(0f);
        gray.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        return gray;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /** The display's refresh rate in frames per second, rounded. */
    public static int getRefreshRate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Gives 60 without a window manager; 59.94 rounds to 60.
        return wm == null ? 60 : Math.round(wm.getDefaultDisplay().getRefreshRate());
    }

    /**
     * 打开图片编辑页；savePath 为空时编辑结果存到图片目录下的新文件
     *
     * @param fromType 1：编辑完成后弹出操作菜单
     */
    public static void startImageEdit(Activity activity, String imagePath, String savePath, int fromType) {
        if (activity == null || TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Without savePath, the result goes to a new file in the image directory, named with the
        // current millisecond.
        String target = TextUtils.isEmpty(savePath)
                ? Constant.IMAGE_DIR + "edit_" + System.currentTimeMillis() + ".jpg" : savePath;
        Intent intent = new Intent(activity, IMGEditActivity.class);
        // imagePath is passed as a file Uri, so it must be a local path.
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(new File(imagePath)));
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, target);
        intent.putExtra(IMGEditActivity.FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    /**
     * 打开图片编辑页，结果存到图片目录下的新文件；回到调用页时若已保存，把新文件路径交给 onSaved
     */
    public static void startImageEdit(final Activity activity, String imagePath, final Consumer<String> onSaved) {
        if (activity == null || TextUtils.isEmpty(imagePath)) {
            return;
        }
        final String target = Constant.IMAGE_DIR + "edit_" + System.currentTimeMillis() + ".jpg";
        // Registered before the editor starts, so the first resume of this same activity
        // afterwards marks the return.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    // Unregisters on that resume, so onSaved runs at most once.
                    resumed.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // The file exists only if the editor saved, so leaving without saving sends no
                    // callback.
                    if (new File(target).exists()) {
                        onSaved.accept(target);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    // Also unregisters when the activity is destroyed without resuming, so the
                    // callbacks are not kept past it.
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
        // Passes the fixed target as savePath, so the file checked on resume is the one the editor
        // writes.
        startImageEdit(activity, imagePath, target, 0);
    }

    /**
     * 验证码对话框：输入至少 4 位验证码后交给 listener（type 为验证码类型的值），点图片不换图
     */
    public static void showVerifyCodeDialog(Bitmap bmp, Context context, final VerificationListener listener,
                                            final VerifyCodeType type) {
        // A null bitmap shows no dialog.
        if (bmp == null) {
            return;
        }
        // A one-element holder lets the listener reach the dialog, which is assigned only after
        // createImageBuilder returns.
        final CustomDialogHelper[] dialog = new CustomDialogHelper[1];
        dialog[0] = DialogLogic.getInstance().createImageBuilder(context,
                context.getString(R.string.dialog_verifycode_title),
                context.getString(R.string.dialog_verifycode_msg),
                null,
                null,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // Gives "" if the holder is still empty, and otherwise the trimmed input.
                        String code = dialog[0] == null ? "" : dialog[0].verifyCodeEdit.getText().toString().trim();
                        if (code.isEmpty()) {
                            showErrorToastRes(R.string.verify_code_not_null);
                        } else if (code.length() < 4) {
                            // Any code of at least four characters is handed on with
                            // type.getValue().
                            showErrorToastRes(R.string.verify_code_length_short);
                        } else {
                            listener.onVerification(code, type.getValue());
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // Returns true without doing anything else.
                        return true;
                    }
                }, null, bmp);
    }
}
