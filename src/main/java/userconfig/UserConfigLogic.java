/*
 * Holds the signed-in user's imid in a single instance. The value is loaded from preferences when
 * the class is initialized and written back only when it changes.
 */
package userconfig;

import com.baidu.hi.common.PreferenceUtil;

/**
 * The signed-in user's id, under which per-user settings are kept.
 */
public final class UserConfigLogic {

    private static final String KEY_CURRENT_IMID = "user_config_current_imid";

    private static final UserConfigLogic INSTANCE = new UserConfigLogic();

    /**
     * Reads as 0 when nothing has been stored yet.
     */
    private long currentImid = PreferenceUtil.getLong(KEY_CURRENT_IMID, 0L);

    private UserConfigLogic() {
    }

    public static UserConfigLogic getInstance() {
        return INSTANCE;
    }

    public void setCurrentImid(long imid) {
        if (imid != currentImid) {
            currentImid = imid;
            PreferenceUtil.putLong(KEY_CURRENT_IMID, imid);
        }
    }
}
