/*
 * Holds flags that tune version updating, each read by passing its VersionKeys string to the
 * inherited isFeatureEnabled.
 */
package app.feature;

/**
 * 版本更新功能开关模块
 * 包含版本更新相关功能的开关
 */
public class VersionToggles extends FeatureFlagBase {
    
    /**
     * 版本更新功能开关Key接口
     */
    public interface VersionKeys {
        String VERSION_UPDATE_HIDNS_URL = "version_update_hidns_url";
        /**
         * Another lowercase-format flag sits in MiscKeys for emotion thumbnail urls; the two keys
         * are unrelated.
         */
        String VERSION_UPDATE_MD5_LOWERCASE = "version_update_md5_lowercase";
        String VERSION_FOR_SHOW_THE_SAME = "version_for_show_the_same";
    }
    
    /**
     * 是否启用版本更新的hidns域名
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVersionUpdateHidnsUrlEnabled() {
        // Does not check the base version_update flag, so it can report true while that flag is
        // off.
        return isFeatureEnabled(VersionKeys.VERSION_UPDATE_HIDNS_URL);
    }
    
    /**
     * 版本更新的MD5是否使用小写
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVersionUpdateMd5LowercaseEnabled() {
        return isFeatureEnabled(VersionKeys.VERSION_UPDATE_MD5_LOWERCASE);
    }
    
    /**
     * 是否启用version_for_show_the_same
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVersionForShowTheSameEnabled() {
        return isFeatureEnabled(VersionKeys.VERSION_FOR_SHOW_THE_SAME);
    }
}
