/*
 * Reads login-related flags and combines them. The legacy check is a constant false, and the
 * passport check inverts its flag, so the combined methods reduce to the passport flag alone. The
 * two OR methods have identical bodies, as do the two AND methods, and each pair is the exact
 * negation of the other.
 */
package app.feature;

/**
 * 登录相关功能开关模块
 * 包含登录相关功能的开关，如登录方式选择等
 */
public class LoginToggles extends FeatureFlagBase {
    
    /**
     * 登录功能开关Key接口
     */
    public interface LoginKeys {
        String LOGIN_TYPE_PASSPORT = "login_type_passport";
        String LOGIN_TYPE_EAP_CHANGE = "login_type_eap_change";
        String EAP_ACCOUNT_SERVICE = "eap_account_service";
        String GUIDE_LAUNCHER = "guide_launcher";
        String LOCAL_PRIVACY_DIALOG = "local_privacy_dialog";
    }
    
    /**
     * 是否禁用原有登录方式
     * 
     * @return 始终返回false
     */
    public static boolean isLegacyLoginDisabled() {
        // Hard-wired and not backed by any key, so every combination below treats legacy login as
        // never disabled.
        return false;
    }
    
    /**
     * 是否启用eap账号服务
     * @return true为启用，false为禁用
     */
    public static boolean isEapAccountServiceEnabled() {
        return isFeatureEnabled(LoginKeys.EAP_ACCOUNT_SERVICE);
    }
    
    /**
     * 是否启用引导页
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isGuideEnabled() {
        return isFeatureEnabled(LoginKeys.GUIDE_LAUNCHER);
    }
    
    /**
     * 是否在启动页弹出本地隐私协议对话框
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isLocalPrivacyDialogEnabled() {
        return isFeatureEnabled(LoginKeys.LOCAL_PRIVACY_DIALOG);
    }

    /**
     * 是否禁用passport登录方式
     * passport登录开关未开启时返回true
     * 
     * @return true表示禁用，false表示启用
     */
    public static boolean isPassportLoginDisabled() {
        // Inverted: flag on gives false and flag off gives true, so an off flag counts as passport
        // login disabled.
        return !isFeatureEnabled(LoginKeys.LOGIN_TYPE_PASSPORT);
    }
    
    /**
     * 是否启用EAP切换账号
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isEapChangeEnabled() {
        return isFeatureEnabled(LoginKeys.LOGIN_TYPE_EAP_CHANGE);
    }
    
    /**
     * 原有登录方式或passport登录方式任一被禁用时返回true
     * 
     * @return true表示至少一种登录方式被禁用
     */
    public static boolean isPassportOrLegacyLogin() {
        // With the legacy term always false, this equals isPassportLoginDisabled. For example,
        // passport flag on gives false || false = false.
        return isLegacyLoginDisabled() || isPassportLoginDisabled();
    }
    
    /**
     * 原有登录方式或passport登录方式任一被禁用时返回true
     * 
     * @return true表示至少一种登录方式被禁用
     */
    public static boolean isPassportOrLegacyLoginUsed() {
        return isLegacyLoginDisabled() || isPassportLoginDisabled();
    }
    
    /**
     * 原有登录方式和passport登录方式均未被禁用时返回true
     * 
     * @return true表示两种登录方式均未被禁用
     */
    public static boolean isNeitherLoginType() {
        // By De Morgan's law this is the negation of isPassportOrLegacyLogin. For example,
        // passport flag on gives true && true = true.
        return !isLegacyLoginDisabled() && !isPassportLoginDisabled();
    }
    
    /**
     * 原有登录方式和passport登录方式均未被禁用时返回true
     * 
     * @return true表示两种登录方式均未被禁用
     */
    public static boolean isNeitherLoginTypeUsed() {
        return !isLegacyLoginDisabled() && !isPassportLoginDisabled();
    }
}
