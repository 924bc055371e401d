/*
 * Reads the two WeChat sharing flags through the inherited isFeatureEnabled, one key per accessor.
 */
package app.feature;

/**
 * 分享相关功能开关模块
 * 包含分享相关功能的开关，如微信分享等
 */
public class ShareToggles extends FeatureFlagBase {
    
    /**
     * 分享相关功能开关Key接口
     */
    public interface ShareKeys {
        String SHARE_WX = "share_wx";
        String SHARE_WX_LIST = "share_wx_list";
    }
    
    /**
     * 是否启用微信分享
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isShareWxEnabled() {
        return isFeatureEnabled(ShareKeys.SHARE_WX);
    }
    
    /**
     * 是否启用微信列表分享
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isShareWxListEnabled() {
        // Independent of share_wx; list sharing is not gated on plain sharing here.
        return isFeatureEnabled(ShareKeys.SHARE_WX_LIST);
    }
}
