/*
 * Gathers the settings-screen flags, from wallet and stickers to security, proxy, agreement and
 * update entries. Each accessor forwards one SettingsKeys string to the inherited isFeatureEnabled
 * and returns the NorsaNexManager answer as is. Three strings, wallet_lucky_money, feedback and
 * corp_qr_code, are also declared in MiscKeys. Because lookup goes by string, both constants
 * address the same flag.
 */
package app.feature;

/**
 * 设置相关功能开关模块
 * 包含设置相关功能的开关，如账号安全、反馈等
 */
public class SettingsToggles extends FeatureFlagBase {
    
    /**
     * 设置功能开关Key接口
     */
    public interface SettingsKeys {
        /**
         * Same string as MiscKeys.WALLET_LUCKY_MONEY, so either constant names one flag.
         */
        String WALLET_LUCKY_MONEY = "wallet_lucky_money";
        String FACE_STORE = "face_store";
        String FEEDBACK = "feedback";
        /**
         * Gesture and fingerprint passwords have separate keys, so either can be offered without
         * the other.
         */
        String GESTURE_PASSWORD = "gesture_password";
        String FINGERPRINT_PASSWORD = "fingerprint_password";
        String CORP_PROXY = "corp_proxy";
        String ACCOUNTS_AND_SECURITY = "accounts_and_security";
        /**
         * Mixed camel case and spelling are kept as is. The lookup uses this exact text, so the
         * method name and key need not match.
         */
        String USER_AGREENMENT_AND_PRIVACY_POLICY = "userAgreenment_and_privacyPolicy";
        String QUICK_FILTER_MSG = "quick_filter_msg";
        String CORP_QR_CODE = "corp_qr_code";
        /**
         * The base update flag. The ABTest variant is MiscKeys.VERSION_UPDATE_USING_ABTEST, and
         * the hidns and MD5 options are in VersionToggles; each is read separately.
         */
        String VERSION_UPDATE = "version_update";
        String CHANGE_LOG = "change_log";
    }
    
    /**
     * 是否启用钱包红包
     * @return true展示 false不展示
     */
    public static boolean isWalletLuckyMoneyEnabled() {
        // Documented as show or hide, but it returns the same raw flag value as every other
        // accessor.
        return isFeatureEnabled(SettingsKeys.WALLET_LUCKY_MONEY);
    }
    
    /**
     * 是否启用face_store功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isFaceStoreEnabled() {
        return isFeatureEnabled(SettingsKeys.FACE_STORE);
    }
    
    /**
     * 是否启用反馈功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isFeedbackEnabled() {
        return isFeatureEnabled(SettingsKeys.FEEDBACK);
    }
    
    /**
     * 是否开启手势密码功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isGesturePasswordEnabled() {
        return isFeatureEnabled(SettingsKeys.GESTURE_PASSWORD);
    }
    
    /**
     * 是否开启指纹密码功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isFingerprintPasswordEnabled() {
        return isFeatureEnabled(SettingsKeys.FINGERPRINT_PASSWORD);
    }
    
    /**
     * 是否启用企业代理功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isCorpProxyEnabled() {
        return isFeatureEnabled(SettingsKeys.CORP_PROXY);
    }
    
    /**
     * 是否启用账号与安全功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isAccountsAndSecurityEnabled() {
        return isFeatureEnabled(SettingsKeys.ACCOUNTS_AND_SECURITY);
    }
    
    /**
     * 是否显示"用户协议及隐私政策"设置项
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isUserAgreementAndPrivacyPolicyEnabled() {
        return isFeatureEnabled(SettingsKeys.USER_AGREENMENT_AND_PRIVACY_POLICY);
    }
    
    /**
     * 是否启用快速过滤消息功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isQuickFilterMsgEnabled() {
        return isFeatureEnabled(SettingsKeys.QUICK_FILTER_MSG);
    }
    
    /**
     * 公司二维码功能开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isCorpQrCodeEnabled() {
        // Reads corp_qr_code, the same flag that MiscKeys.CORP_QR_CODE names.
        return isFeatureEnabled(SettingsKeys.CORP_QR_CODE);
    }
    
    /**
     * 是否开启版本更新功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isVersionUpdateEnabled() {
        return isFeatureEnabled(SettingsKeys.VERSION_UPDATE);
    }
    
    /**
     * 是否展示“更新日志”的入口
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isChangeLogEnabled() {
        return isFeatureEnabled(SettingsKeys.CHANGE_LOG);
    }
}
