/*
 * Describes one virtual background choice as a fixed mode plus an optional resource path. From
 * these it derives the resource path for default or AR backgrounds, and a string key used to
 * identify and compare choices.
 */
package app.background;

import android.text.TextUtils;

import com.baidu.hi.common.Constant;

public class BackgroundConfig {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BLUR = 1; // 模糊
    public static final int TYPE_DEFAULT = 2; // 默认背景
    public static final int TYPE_AR = 3; // AR背景
    public static final int TYPE_CUSTOM = 4;

    public static final String DEFAULT_PATH_PREFIX = "hiDefault/";
    public static final int DEFAULT_DELAY_MS = 2000;
    public static final int DEFAULT_FLAG = 1;
    public static final String NONE_KEY = "VIRTUAL_BG_NONE";
    public static final String BLUR_KEY = "VIRTUAL_BG_BLUR";

    /**
     * Fixed at construction to one of the TYPE_ constants, which decides what each getter returns.
     */
    public final int mode;
    public String path;
    public boolean mirrored = false;
    public boolean flipped = false;
    public int selectedIndex = 0;

    public static final String TEXTURE_PATH = Constant.CASE_ROOT_PATH + "/case_bgseg/ar/res/texture/0.png";
    public static final String AR_PATH_PREFIX = Constant.VIRTUAL_BG_PATH + "ar/";

    public BackgroundConfig(int mode) {
        this.mode = mode;
    }

    public BackgroundConfig(int mode, String path) {
        this.mode = mode;
        this.path = path;
    }

    public String getDefaultPath() {
        // 默认背景
        if (mode != TYPE_DEFAULT) {
            return null;
        }
        // For example, path "a.png" gives "hiDefault/a.png".
        return DEFAULT_PATH_PREFIX + path;
    }

    public String getModeKey() {
        // None and blur have no file, so they use the fixed keys; every other mode is keyed by its
        // path.
        if (mode == TYPE_NONE) {
            return NONE_KEY;
        } else if (mode == TYPE_BLUR) {
            return BLUR_KEY;
        }
        return path;
    }

    public String getArPath() {
        // AR背景
        if (mode != TYPE_AR) {
            return null;
        }

        return AR_PATH_PREFIX + this.path;
    }

    /**
     * Inverse of getModeKey: for any config whose key is non-empty, matchesKey(getModeKey()) is
     * true.
     */
    public boolean matchesKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (NONE_KEY.equals(key) && mode == TYPE_NONE) {
            return true;
        } else if (BLUR_KEY.equals(key) && mode == TYPE_BLUR) {
            return true;
        }
        // A reserved key on a config of another mode still falls through to this path comparison.
        return key.equals(path);
    }
}
