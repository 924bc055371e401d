/*
 * Collects unrelated chat, message, login, webview and media flags whose keys sit in MiscKeys.
 * Every accessor is a single call to the inherited isFeatureEnabled with one key and returns the
 * NorsaNexManager answer directly. Adding a flag therefore means adding a key string and a
 * matching one-line method. Several key strings here are identical to keys in SettingsKeys, and
 * because lookup goes by string, those constants name the same flag.
 */
package app.feature;

/**
 * 杂项功能开关模块
 * 包含其他未分类的功能开关
 */
public class MiscToggles extends FeatureFlagBase {
    
    /**
     * 杂项功能开关Key接口
     */
    public interface MiscKeys {
        String HI_EMOTION_EASTER_EGG = "hi_emotion_easter_egg";
        String LOGIN_ACCOUNT_LENGTH_LIMIT = "login_account_length_limit";
        String LOGIN_WAIT_HIDNS = "login_wait_hidns";
        String VOICE_MESSAGE_HIGH_DEFINITION = "voice_message_high_definition";
        String MSG_NAMECARD_SHOW_LOGO = "msg_namecard_show_logo";
        String SERVER_CANCEL_MESSAGE = "server_cancel_message";
        String SHOW_HONOR_ICON = "show_honor_icon";
        String IM_BOT_MESSAGE = "im_bot_message";
        String NOTE_AI_SUMMARY = "note_ai_summary";
        /**
         * Key strings are compared as written, including underscores and case, so renaming a
         * string points its accessor at another flag.
         */
        String GROUP_MEMBER_USE_EMAIL = "group_member_use_email";
        String RECOGNIZE_URL_SWITCH = "recognize_url_switch";
        /**
         * Same string as SettingsKeys.CORP_QR_CODE, which isCorpQrCodeEnabled reads, so both
         * constants name one flag.
         */
        String CORP_QR_CODE = "corp_qr_code";
        String BLACK_LIST = "black_list";
        String DENOUNCE = "denounce";
        String MODIFY_PERSONAL_INFORMATION = "modify_personal_information";
        String OKR_TIER = "okr_tier";
        String RECEIPT_MSG = "receipt_msg";
        /**
         * Same string as SettingsKeys.WALLET_LUCKY_MONEY, so both constants refer to one flag.
         */
        String WALLET_LUCKY_MONEY = "wallet_lucky_money";
        String GROUP_CHAT_WATER_MARK = "group_chat_water_mark";
        String FACE_BEAR = "face_bear";
        String FACE_BEAR_IN_OFFICE = "face_bear_in_office";
        /**
         * Same string as SettingsKeys.FEEDBACK; SettingsToggles.isFeedbackEnabled reads this same
         * flag.
         */
        String FEEDBACK = "feedback";
        String TRANSLATION = "translation";
        String SEND_LOCATION = "send_location";
        String VOICE_TO_TEXT = "voice_to_text";
        String TASKFLOW_CARD = "taskflow_card";
        String SHORTCUT_BAR = "shortcut_bar";
        String CUSTOMER_SERVICE = "customer_service";
        String PUBLIC_ACCOUNT_UNFOLLOW = "public_account_unfollow";
        String MSG_ADD_STAR = "msg_add_star";
        String MSG_ADD_CLOUD = "msg_add_cloud";
        String FILE_PREVIEW = "file_preview";
        String WEBVIEW_URL_INJECTION_COOKIE = "webview_url_injection_cookie";
        /**
         * Contains uppercase letters, unlike the other keys. The lookup uses the string as is, so
         * the case must be kept.
         */
        String VERSION_UPDATE_USING_ABTEST = "version_update_using_ABTest";
        String EMOTION_THUMBNAIL_URL_LOWERCASE = "emotion_thumbnail_url_lowercase";
    }
    
    /**
     * 是否启用任务流卡片
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isTaskflowCardEnabled() {
        return isFeatureEnabled(MiscKeys.TASKFLOW_CARD);
    }
    
    /**
     * 是否启用翻译功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isTranslationEnabled() {
        return isFeatureEnabled(MiscKeys.TRANSLATION);
    }
    
    /**
     * 是否启用version update ABTest功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVersionUpdateAbTestEnabled() {
        // Reads the ABTest key defined above. The plain version_update flag lives in SettingsKeys
        // and is read by SettingsToggles.isVersionUpdateEnabled.
        return isFeatureEnabled(MiscKeys.VERSION_UPDATE_USING_ABTEST);
    }
    
    /**
     * 是否启用高清语音消息
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVoiceMessageHighDefinitionEnabled() {
        // High-definition voice and voice-to-text below are separate keys, so either can be on
        // without the other.
        return isFeatureEnabled(MiscKeys.VOICE_MESSAGE_HIGH_DEFINITION);
    }
    
    /**
     * 是否启用语音转文字
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVoiceToTextEnabled() {
        return isFeatureEnabled(MiscKeys.VOICE_TO_TEXT);
    }
    
    /**
     * 是否支持 webview url 注入 cookie 的能力
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isWebviewUrlInjectionCookieEnabled() {
        // Only reports the flag; nothing in this method touches a webview or a cookie.
        return isFeatureEnabled(MiscKeys.WEBVIEW_URL_INJECTION_COOKIE);
    }
    
    /**
     * 是否启用黑名单功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isBlackListEnabled() {
        // Black list and denounce, just below, are independent keys; enabling one does not enable
        // the other.
        return isFeatureEnabled(MiscKeys.BLACK_LIST);
    }
    
    /**
     * 是否启用笔记AI总结功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isNoteAiSummaryEnabled() {
        return isFeatureEnabled(MiscKeys.NOTE_AI_SUMMARY);
    }
    
    /**
     * 是否启用举报功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isDenounceEnabled() {
        return isFeatureEnabled(MiscKeys.DENOUNCE);
    }
    
    /**
     * 表情缩略图url是否使用小写
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isEmotionThumbnailUrlLowercaseEnabled() {
        // Returns whether the lowercase-thumbnail-url flag is on; the method itself does not
        // change any url.
        return isFeatureEnabled(MiscKeys.EMOTION_THUMBNAIL_URL_LOWERCASE);
    }
    
    /**
     * 是否启用face_bear功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isFaceBearEnabled() {
        return isFeatureEnabled(MiscKeys.FACE_BEAR);
    }
    
    /**
     * 是否在办公场景启用face_bear功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isFaceBearInOfficeEnabled() {
        // Reads its own key, face_bear_in_office, and does not require FACE_BEAR. A caller wanting
        // both conditions must call both methods.
        return isFeatureEnabled(MiscKeys.FACE_BEAR_IN_OFFICE);
    }

    /**
     * 是否启用文件预览功能
     * @return true表示启用，false表示禁用
     */
    public static boolean isFilePreviewEnabled() {
        // File preview is kept here rather than in FileToggles, so it is not grouped with the
        // sandbox, star and card keys.
        return isFeatureEnabled(MiscKeys.FILE_PREVIEW);
    }
    
    /**
     * 群聊水印功能开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isGroupChatWaterMarkEnabled() {
        return isFeatureEnabled(MiscKeys.GROUP_CHAT_WATER_MARK);
    }
    
    /**
     * 是否启用群成员使用邮件功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isGroupMemberUseEmailEnabled() {
        return isFeatureEnabled(MiscKeys.GROUP_MEMBER_USE_EMAIL);
    }
    
    /**
     * Hi表情彩蛋开关
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isHiEmotionEasterEggEnabled() {
        return isFeatureEnabled(MiscKeys.HI_EMOTION_EASTER_EGG);
    }
    
    /**
     * 是否启用登录账号长度限制
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isLoginAccountLengthLimitEnabled() {
        // Login-related flags are split across classes: these two live here, while the login type
        // keys are in LoginToggles.
        return isFeatureEnabled(MiscKeys.LOGIN_ACCOUNT_LENGTH_LIMIT);
    }
    
    /**
     * 是否启用登录等待HIDNS
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isLoginWaitHidnsEnabled() {
        return isFeatureEnabled(MiscKeys.LOGIN_WAIT_HIDNS);
    }
    
    /**
     * 消息支持添加到云端
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMsgAddCloudEnabled() {
        // Cloud and star for messages are separate keys from the file star key in FileToggles.
        return isFeatureEnabled(MiscKeys.MSG_ADD_CLOUD);
    }
    
    /**
     * 消息支持添加星标
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMsgAddStarEnabled() {
        return isFeatureEnabled(MiscKeys.MSG_ADD_STAR);
    }
    
    /**
     * 允许服务端给客户端下发撤回某条消息
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isServerCancelMessageEnabled() {
        // Only gates whether the feature is on; the method itself neither receives nor applies
        // server recall commands.
        return isFeatureEnabled(MiscKeys.SERVER_CANCEL_MESSAGE);
    }
    
    /**
     * 名片消息是否显示logo
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isMsgNamecardShowLogoEnabled() {
        return isFeatureEnabled(MiscKeys.MSG_NAMECARD_SHOW_LOGO);
    }
    
    /**
     * OKR层级功能开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isOkrTierEnabled() {
        return isFeatureEnabled(MiscKeys.OKR_TIER);
    }
    
    /**
     * 是否启用修改个人信息
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isModifyPersonalInformationEnabled() {
        // Read from MiscKeys, even though account and security flags otherwise live in
        // SettingsToggles.
        return isFeatureEnabled(MiscKeys.MODIFY_PERSONAL_INFORMATION);
    }
    
    /**
     * 公众号取消关注功能开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isPublicAccountUnfollowEnabled() {
        return isFeatureEnabled(MiscKeys.PUBLIC_ACCOUNT_UNFOLLOW);
    }
    
    /**
     * 消息回执功能开关
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isReceiptMsgEnabled() {
        return isFeatureEnabled(MiscKeys.RECEIPT_MSG);
    }
    
    /**
     * 启用或禁用URL识别功能
     *
     * @return true: 启用url识别功能，false: 不启用url识别功能
     */
    public static boolean isRecognizeUrlSwitchEnabled() {
        // The key name already ends in switch, so the accessor name repeats it; only the string
        // value matters for the lookup.
        return isFeatureEnabled(MiscKeys.RECOGNIZE_URL_SWITCH);
    }
    
    /**
     * 是否支持 发送当前位置
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSendLocationEnabled() {
        // Reports the flag only; no location permission or service is checked here.
        return isFeatureEnabled(MiscKeys.SEND_LOCATION);
    }
    
    /**
     * 显示快捷栏的功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isShortcutBarEnabled() {
        return isFeatureEnabled(MiscKeys.SHORTCUT_BAR);
    }

    /**
     * 是否展示im bot消息
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isImBotMessageEnabled() {
        // Each call goes to the manager again, so callers checking the same flag in a loop pay for
        // one lookup per iteration.
        return isFeatureEnabled(MiscKeys.IM_BOT_MESSAGE);
    }

    /**
     * 是否显示荣誉标识
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isShowHonorIconEnabled() {
        return isFeatureEnabled(MiscKeys.SHOW_HONOR_ICON);
    }
}
