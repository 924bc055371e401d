/*
 * Holds the file-related flag keys and reads them through the inherited isFeatureEnabled. Only the
 * sandbox check also writes a debug log line under TAG.
 */
package app.feature;

import com.baidu.hi.utils.LogUtil;

/**
 * 文件功能开关模块
 * 包含文件相关功能的开关
 */
public class FileToggles extends FeatureFlagBase {
    
    public static final String TAG = "FileFuncControlUtil";
    
    /**
     * 文件功能开关Key接口
     * 定义文件相关功能开关的常量
     */
    public interface FileKeys {
        /**
         * 文件设置星标
         */
        String SET_STAR = "file_set_star";
        
        /**
         * 启用文件沙箱
         */
        String SANDBOX = "file_sandbox";
        
        /**
         * 卡片转存KU空间
         */
        String CARD_TO_KU = "file_card_to_ku";
    }
    
    /**
     * 是否启用文件沙箱
     */
    public static boolean isSandboxEnabled() {
        // The logged value comes from its own lookup, separate from the one returned on the next
        // line, so each call queries the manager twice.
        LogUtil.d(TAG, "isFileSandboxEnable: " + isFeatureEnabled(FileKeys.SANDBOX));
        return isFeatureEnabled(FileKeys.SANDBOX);
    }
    
    /**
     * 卡片转存KU空间
     * @return true启用 false禁用
     */
    public static boolean isCardToKuEnabled() {
        return isFeatureEnabled(FileKeys.CARD_TO_KU);
    }
    
    /**
     * 文件设置星标
     * @return true启用 false禁用
     */
    public static boolean isSetStarEnabled() {
        return isFeatureEnabled(FileKeys.SET_STAR);
    }
}
