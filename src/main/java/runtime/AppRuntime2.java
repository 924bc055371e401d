package runtime;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.SysUtils;

/**
 * What the running device and its ROM allow: overlay windows, caller id, quiet mode.
 */
public final class AppRuntime2 {

    private AppRuntime2() {
    }

    /** The ringer is silent or vibrate only. */
    public static boolean isQuietMode() {
        AudioManager am = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** From Android 6 an app draws over other apps only with the overlay permission. */
    public static boolean isOverlayPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Before Android 6 these ROMs gate overlays behind their own settings page. */
    public static boolean needsOverlayHelper() {
        return !isOverlayPermissionRequired() && (SysUtils.isXiaomi() || SysUtils.isHuawei() || SysUtils.isMeizu());
    }

    /** Before Android 6 the overlay permission holds from install on. */
    public static boolean isOverlayGrantedAfterRequest() {
        return !isOverlayPermissionRequired();
    }

    /** The caller-id window needs an overlay permission the user can grant. */
    public static boolean isCallerIdSupported() {
        return isOverlayPermissionRequired() || needsOverlayHelper();
    }

    /** MIUI before Android 9 refuses content:// APKs in its installer. */
    public static boolean fixFinalizerWatchdog() {
        return SysUtils.isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public static boolean isPasteInterceptEnabled() {
        return PreferenceUtil.getBoolean("paste_intercept_enabled", true);
    }
}
