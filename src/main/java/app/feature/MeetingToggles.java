/*
 * Defines the meeting, live-stream, scheduling and PSTN flag keys in MeetingKeys and exposes most
 * of them through one-line accessors. Each accessor hands its key to the inherited
 * isFeatureEnabled, which fetches the NorsaNexManager for the application context and asks it
 * about that key. Results therefore reflect the manager's state at call time. Accessor names do
 * not always mirror their keys, so check the key argument before reusing a method.
 */
package app.feature;

/**
 * 会议相关功能开关模块
 * 包含会议、直播等会议相关功能的开关
 */
public class MeetingToggles extends FeatureFlagBase {
    
    /**
     * 会议功能开关Key接口
     */
    public interface MeetingKeys {
        String MEETING_MESSAGE = "meeting_message";
        String MEETING_TAB = "meeting_tab";
        String MEETING_PLUS_MENU = "meeting_plus_menu";
        String MEETING_CALENDAR = "meeting_calendar";
        String MEETING_MORE_MENU_GUIDE = "meeting_more_menu_guide";
        String MEETING_MIDDLE_PAGE = "meeting_middle_page";
        String VOIP_MEETING_ROOMS = "voip_meeting_rooms";
        String MEETING_IBOX = "meeting_ibox";
        /**
         * The key string is looked up exactly as spelled, so isEncryptEnhancedEnabled depends on
         * this text staying unchanged even though the method name spells the word differently.
         */
        String MEETING_ENCRYPE_ENHANCED = "meeting_encrype_enhanced";
        String MEETING_VIRBG_BEAUTY = "meeting_virbg_beauty";
        String MEETING_AI_RECORDING = "meeting_ai_recording";
        String MEETING_AI_ROOM = "meeting_ai_room";
        String MEETING_ASSISTANT = "meeting_assistant";
        String MEETING_CONF_FEEDBACK = "meeting_conf_feedback";
        String MEETING_SMART_RECORD = "meeting_smart_record";
        String MEETING_RECORD_CAPTIONS = "meeting_record_captions";
        String MEETING_SUMMARY = "meeting_summary";
        String MEETING_CONF_STATISTICS = "meeting_conf_statistics";
        String MEETING_LIVE = "meeting_live";
        String MEETING_LIVE_FEEDBACK = "meeting_live_feedback";
        String MEETING_LIVE_QA = "meeting_live_qa";
        String MEETING_LIVE_BAD_REPORT = "meeting_live_bad_report";
        String MEETING_LIVE_PROTOCOL = "meeting_live_protocol";
        String MEETING_LIVE_HELPFILE = "meeting_live_helpfile";
        String MEETING_LIVE_AUTH = "meeting_live_auth";
        String MEETING_ONLINE_DOC = "meeting_online_doc";
        String MEETING_ORDER_ROOM = "meeting_order_room";
        String MEETING_USER_GUIDANCE = "meeting_user_guidance";
        String MEETING_WIRELESS_SCREENCAST = "meeting_wireless_screencast";
        String SCHEDULE_CONF_TYPE_TIPS = "schedule_conf_type_tips";
        String SCHEDULE_SYNC_EMAIL = "schedule_sync_email";
        /**
         * Declared last but read by the first accessor below; order inside the interface has no
         * effect.
         */
        String VOIP_PSTN = "voip_pstn"; // PSTN
    }
    
    /**
     * 是否开启PSTN开关
     * @return true表示开启，false表示关闭
     */
    public static boolean isVoipPstnEnabled() {
        // Like every accessor here, returns the manager's answer unchanged, with no default,
        // caching or combination with other flags.
        return isFeatureEnabled(MeetingKeys.VOIP_PSTN);
    }
    
    /**
     * 是否启用会议相关消息
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMeetingMessageEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_MESSAGE);
    }
    
    /**
     * 是否启用会议Tab
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMeetingTabEnabled() {
        // Checks only the tab flag. The message, plus-menu and calendar entries have separate keys
        // and can be on or off independently.
        return isFeatureEnabled(MeetingKeys.MEETING_TAB);
    }
    
    /**
     * 是否启用"+"菜单中的会议入口
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isPlusMenuEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_PLUS_MENU);
    }
    
    /**
     * 是否启用会议日历
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isCalendarEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_CALENDAR);
    }
    
    /**
     * 是否启用会议更多菜单引导
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMoreMenuGuideEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_MORE_MENU_GUIDE);
    }
    
    /**
     * 是否启用会议中转页
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isMiddlePageEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_MIDDLE_PAGE);
    }
    
    /**
     * 是否启用会议室，根据服务器配置决定
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isVoipMeetingRoomsEnabled() {
        // Only the flag state reported by the manager is returned. It is not cached, so repeated
        // calls each perform a lookup.
        return isFeatureEnabled(MeetingKeys.VOIP_MEETING_ROOMS);
    }
    
    /**
     * 是否开启IBOX开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isIboxEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_IBOX);
    }
    
    /**
     * 是否开启会议加密增强
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isEncryptEnhancedEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_ENCRYPE_ENHANCED);
    }
    
    /**
     * 是否开启虚拟背景美颜功能
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isVirbgBeautyEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_VIRBG_BEAUTY);
    }
    
    /**
     * 是否开启AI录制
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isAiRecordingEnabled() {
        // AI recording and smart recording, read by isJaldeNiaEnabled, are two separate keys, so
        // each can be toggled without the other.
        return isFeatureEnabled(MeetingKeys.MEETING_AI_RECORDING);
    }
    
    /**
     * 是否开启智能录制
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isJaldeNiaEnabled() {
        // Reads MEETING_SMART_RECORD, so this is the accessor for that key despite its name.
        // isAiRecordingEnabled above reads a different key, MEETING_AI_RECORDING.
        return isFeatureEnabled(MeetingKeys.MEETING_SMART_RECORD);
    }
    
    /**
     * 是否开启会议评价
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isConfFeedbackEnabled() {
        // Conference feedback is its own key; the live-stream feedback check further down reads
        // MEETING_LIVE_FEEDBACK instead.
        return isFeatureEnabled(MeetingKeys.MEETING_CONF_FEEDBACK);
    }
    
    /**
     * 是否开启录制字幕
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isRecordCaptionsEnabled() {
        // Captions are a separate key from both recording keys above, and nothing here requires
        // recording to be on.
        return isFeatureEnabled(MeetingKeys.MEETING_RECORD_CAPTIONS);
    }
    
    /**
     * 是否开启会议统计
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isConfStatisticsEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_CONF_STATISTICS);
    }
    
    /**
     * 是否开启直播开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveEnabled() {
        // Reads only the base live key. The live feedback, QA, report, protocol, helpfile and auth
        // checks below are not gated on it here, so callers that need both must check both.
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE);
    }
    
    /**
     * 是否开启直播评价开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveFeedbackEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_FEEDBACK);
    }
    
    /**
     * 是否开启直播问答开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveQaEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_QA);
    }
    
    /**
     * 是否开启直播举报开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveBadReportEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_BAD_REPORT);
    }
    
    /**
     * 是否开启直播协议开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveProtocolEnabled() {
        // Each live sub-feature accessor from here down maps one-to-one onto the MEETING_LIVE_ key
        // with the same suffix.
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_PROTOCOL);
    }
    
    /**
     * 是否开启直播帮助文件开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveHelpfileEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_HELPFILE);
    }
    
    /**
     * 是否开启直播鉴权开关
     * 
     * @return true表示开启，false表示关闭
     */
    public static boolean isLiveAuthEnabled() {
        return isFeatureEnabled(MeetingKeys.MEETING_LIVE_AUTH);
    }
}
