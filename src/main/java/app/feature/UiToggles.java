/*
 * Reads one UI flag whose key is a public class constant rather than an interface member.
 */
package app.feature;

/**
 * UI相关功能开关模块
 * 包含UI风格相关功能的开关
 */
public class UiToggles extends FeatureFlagBase {
    
    public static final String ABTEST_UI_ICON = "abtest_ui_icon";
    
    /**
     * 是否启用abtest_ui_icon
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isAbtestUiIconEnabled() {
        return isFeatureEnabled(ABTEST_UI_ICON);
    }
}
