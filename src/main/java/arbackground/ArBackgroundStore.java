package arbackground;

import com.baidu.hi.DuMixArLogic;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.common.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AR settings of video calls and lives, kept in the preferences: the chosen virtual
 * background (a built-in key, a user image path, or none), the user's own background images,
 * mirroring, beauty on/off and levels, and which built-in backgrounds' "new" mark was seen. The
 * material the AR engine is running (path and type) is kept in memory.
 */
public class ArBackgroundStore {
    public static final String NONE = "VIRTUAL_BG_NONE";
    /** Material type of a dynamic (video) background. */
    public static final int TYPE_DYNAMIC = 1;

    private static final String KEY_SELECTED = "ar_selected_background";
    private static final String KEY_USER_BACKGROUNDS = "ar_user_backgrounds";
    private static final String KEY_MIRROR = "ar_mirror";
    private static final String KEY_BEAUTY_OPEN = "ar_beauty_open";
    private static final String KEY_BEAUTY_PROGRESS = "ar_beauty_progress";
    private static final String KEY_GUIDE_SHOWN = "ar_new_guide_shown_";

    private static String materialPath;
    private static int materialType;

    protected ArBackgroundStore() {
    }

    /**
     * The AR engine is ready: a chosen background is drawn behind the person again.
     */
    public static void onFrame() {
        if (!isNoneBackground(getSelectedBackground())) {
            DuMixArLogic.getInstance().updateBackground();
        }
    }

    public static String getSelectedBackground() {
        return PreferenceUtil.getString(KEY_SELECTED, NONE);
    }

    public static void saveSelectedBackground(String key) {
        PreferenceUtil.putString(KEY_SELECTED, TextUtils.isEmpty(key) ? NONE : key);
    }

    public static String getBackgroundId() {
        return getSelectedBackground();
    }

    public static void setBackgroundId(String id) {
        saveSelectedBackground(id);
    }

    /**
     * The chosen background, or "" when none is chosen.
     */
    public static String getCurrentBackground() {
        String selected = getSelectedBackground();
        return isNoneBackground(selected) ? "" : selected;
    }

    public static boolean isNoneBackground(String key) {
        return TextUtils.isEmpty(key) || NONE.equals(key);
    }

    /**
     * A background from the user's own images.
     */
    public static boolean isCustomBackground(String key) {
        return !isNoneBackground(key) && getUserBackgrounds().contains(key);
    }

    /**
     * A background that replaces the scene behind the person (any chosen background).
     */
    public static boolean isSegmentBackground(String key) {
        return !isNoneBackground(key);
    }

    public static ArrayList<String> getUserBackgrounds() {
        String json = PreferenceUtil.getString(KEY_USER_BACKGROUNDS, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                list.addAll(JSON.parseArray(json, String.class));
            } catch (Exception ignored) {
                // an unreadable list counts as empty
            }
        }
        return list;
    }

    public static void saveUserBackgrounds(List<String> backgrounds) {
        PreferenceUtil.putString(KEY_USER_BACKGROUNDS, JSON.toJSONString(backgrounds));
    }

    /**
     * The material the AR engine runs: a beauty item of the settings screen (smooth, white,
     * scale_eye, thin_face) at its slider level (0 to 100) goes to the engine's filter for it.
     */
    public static void setMaterial(String path, int type) {
        materialPath = path;
        materialType = type;
        float level = type / 100f;
        if ("smooth".equals(path)) {
            DuMixArLogic.getInstance().setSmoothness(level);
        } else if ("white".equals(path)) {
            DuMixArLogic.getInstance().setIntensity(level);
        } else if ("scale_eye".equals(path)) {
            DuMixArLogic.getInstance().setFloatOption(level);
        } else if ("thin_face".equals(path)) {
            DuMixArLogic.getInstance().setZoom(level);
        }
    }

    public static String getBackgroundPath() {
        return materialPath == null ? "" : materialPath;
    }

    public static boolean isDynamic() {
        return materialType == TYPE_DYNAMIC && !TextUtils.isEmpty(materialPath);
    }

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isArEnabled() {
        return !TextUtils.isEmpty(getBackgroundPath()) || isBeautyOpen();
    }

    /**
     * Forgets the running material.
     */
    public static void clear() {
        materialPath = null;
        materialType = 0;
    }

    /**
     * Back to no background and no material.
     */
    public static void reset() {
        clear();
        saveSelectedBackground(NONE);
    }

    public static boolean isMirror() {
        return PreferenceUtil.getBoolean(KEY_MIRROR, true);
    }

    public static boolean isMirrored() {
        return isMirror();
    }

    public static void saveMirror(boolean mirror) {
        PreferenceUtil.putBoolean(KEY_MIRROR, mirror);
    }

    public static boolean isBeautyOpen() {
        return PreferenceUtil.getBoolean(KEY_BEAUTY_OPEN, false);
    }

    public static void saveBeautyOpen(boolean open) {
        PreferenceUtil.putBoolean(KEY_BEAUTY_OPEN, open);
    }

    public static Map<String, Integer> getBeautyProgressMap() {
        String json = PreferenceUtil.getString(KEY_BEAUTY_PROGRESS, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                Map<String, Integer> map = JSON.parseObject(json, new TypeReference<HashMap<String, Integer>>() {
                });
                if (map != null) {
                    return map;
                }
            } catch (Exception ignored) {
                // an unreadable map counts as empty
            }
        }
        return new HashMap<>();
    }

    public static void saveBeautyProgressMap(Map<String, Integer> progress) {
        PreferenceUtil.putString(KEY_BEAUTY_PROGRESS, JSON.toJSONString(progress));
    }

    public static boolean shouldShowNewGuide(int index) {
        return !PreferenceUtil.getBoolean(KEY_GUIDE_SHOWN + index, false);
    }

    public static void markNewGuideShown(int index) {
        PreferenceUtil.putBoolean(KEY_GUIDE_SHOWN + index, true);
    }
}
