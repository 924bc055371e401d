/*
 * Holds voice and video call settings: numeric and string constants, preference key names, and
 * public static fields that read their values from PreferenceUtil once, when the class is first
 * initialized. Static fields are assigned in textual order, so an initializer can rely only on
 * earlier fields or on compile-time constants. JSON-backed settings are parsed with fastjson into
 * lists or maps. Three static methods combine these in-memory values with the current user, the
 * device model or a local switch to answer feature checks. The loaded fields are non-final and
 * don't follow later changes to stored preferences unless other code reassigns them; an
 * initializer that throws makes the whole class fail to initialize.
 */
package com.baidu.hi.voice.utils;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 音视频常量.
 *
 */
public class VoiceConstant {

    /**
     * Tag passed to LogUtil.voipWarning by isSupportGetSuggestMeetingRoom below.
     */
    public static final String MULTIMEDIA_TAG = "MULTIMEDIA";

    /**
     * Durations in milliseconds, as the names say; pairs such as TWO_SECONDS_MILLIS and
     * TWO_SECONDS_DELAY_MILLIS hold the same value but are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final long TEN_SECONDS_MILLIS = 10 * 1000;
    public static final long TWO_SECONDS_MILLIS = 2 * 1000;
    public static final long TWO_SECONDS_DELAY_MILLIS = 2 * 1000;
    public static final long TWO_AND_HALF_SECONDS_MILLIS = 2500;
    public static final long ONE_SECOND_MILLIS = 1000;
    public static final long THIRTY_SECONDS_MILLIS = 30 * 1000;
    public static final long FIFTEEN_SECONDS_MILLIS = 15 * 1000;
    public static final long FIFTEEN_SECONDS_WAIT_MILLIS = 15 * 1000;
    public static final long FIFTEEN_SECONDS_DELAY_MILLIS = 15 * 1000;

    /**
     * Same kind of millisecond values, but typed int rather than long, unlike the group above.
     */
    public static final int THREE_THOUSAND_MILLIS = 3 * 1000;
    public static final int FIVE_THOUSAND_MILLIS = 5 * 1000;

    /**
     * Each constant here, and in the later groups named by a number, holds that number; equal
     * values repeat across groups (FIVE_COUNT, FIVE_STATUS, FIVE and fiveCode are all 5).
     */
    public static final int ONE_COUNT = 1;
    public static final int FIVE_COUNT = 5;
    public static final int gZERO_COUNT = 0;
    public static final int HUNDRED_COUNT = 100;

    public static final int gZERO_STATUS = 0;
    public static final int ONE_STATUS = 1;
    public static final int TWO_STATUS = 2;
    public static final int THREE_STATUS = 3;
    public static final int FOUR_STATUS = 4;
    public static final int FIVE_STATUS = 5;
    public static final int SIX_STATUS = 6;
    public static final int SEVEN_STATUS = 7;
    public static final int EIGHT_STATUS = 8;
    public static final int NINE_STATUS = 9;

    public static final int gZERO_ROLE = 0;
    public static final int TWO_ROLE = 2;
    public static final int THREE_ROLE = 3;

    // 显示通信录页
    public static final String topmgrShowPhoneContactsKey = "voip_topmgr_show_phone_contacts";
    /**
     * Read once at class load with 0 as the fallback; isTopmgrPhoneContactsShown treats only the
     * value 1 as enabled.
     */
    public static long voipTopmgrShowPhoneContacts = PreferenceUtil.getLong(topmgrShowPhoneContactsKey, 0);
    // 显示通讯录页呼号按钮
    public static final String topmgrShowDialPanelKey = "voip_topmgr_show_dial_panel";
    public static long topmgrShowDialPanel = PreferenceUtil.getLong(topmgrShowDialPanelKey, 0);
    // 通话记录页tab显示通讯录
    public static final String topmgrShowPhoneBookKey = "voip_topmgr_show_phone_book";
    public static long topmgrShowPhoneBook = PreferenceUtil.getLong(topmgrShowPhoneBookKey, 0);


    // 电话呼叫+
    // 电话正则表达式,新电话正则表达式
    public static final String phonenumRegexListKey = "skype_meeting_phonenum_regex_list";
    // MEETING_ID正则表达式
    public static final String confIdRegexListKey = "skype_meeting_confid_regex_list";
    // WEB_ENTRY_URL正则表达式
    public static final String urlRegexListKey = "skype_meeting_url_regex_list";
    // 发起人正则表达式
    public static final String inviteInviterRegexListKey = "invite_meeting_inviter_regex_list";
    // 主题正则表达式
    public static final String inviteSubjectRegexListKey = "invite_meeting_subject_regex_list";
    // 时间正则表达式
    public static final String inviteTimeRegexListKey = "invite_meeting_time_regex_list";
    // 地点正则表达式
    public static final String inviteLocationRegexListKey = "invite_meeting_location_regex_list";
    // 描述正则表达式
    public static final String inviteDescRegexListKey = "invite_meeting_desc_regex_list";
    // MEETING正则表达式
    public static final String inviteConfIdRegexListKey = "invite_meeting_confid_regex_list";
    // 电话正则表达式
    public static final String invitePhonenumRegexListKey = "invite_meeting_phonenum_regex_list";
    // WEB_ENTRY正则表达式
    public static final String inviteWebEntryRegexListKey = "invite_meeting_web_entry_regex_list";
    // 邀请里面需要匹配的
    public static final String inviteNeededListKey = "invite_meeting_needed_list";

    // App Configs Keys
    // 电话呼叫 分段延时
    public static final String autoDialKeyIntervalKey = "auto_dial_key_interval";
    public static final String autoCommaWaitIntervalKey = "auto_comma_wait_interval";
    public static final String autoDialWaitIntervalKey = "auto_dial_wait_interval";
    // webEntry过滤
    public static final String webEntryUrlPatternKey = "voip_web_entry_url_pattern";
    public static final String webEntryUrlPatternEncryptKey = "voip_web_entry_url_pattern_encrypt";
    // forward到pstn 等待超时
    public static final String forwardPstnWaitTimeoutKey = "voip_forward_pstn_wait_timeout";
    public static final String forwardPstnWaitTimeoutDuoKey = "voip_forward_pstn_wait_timeout_duo";
    // 硬解码model白名单
    public static final String hardCodeModelVersionKey = "video_hard_code_model_version";
    public static final String waitCallingReceiptTimeoutKey = "wait_calling_receipt_timeout";
    //服务器录制设置Key
    public static final String serverRecordEnableKey = "voip_server_record_setting_enable";
    public static final String serverRecordLiveResolutionKey = "voip_server_record_setting_live_resolution";
    public static final String serverRecordMeetingResolutionKey = "voip_server_record_setting_meeting_resolution";
    public static final String serverRecordLiveLayoutKey = "voip_server_record_setting_live_layout";
    public static final String serverRecordMeetingLayoutKey = "voip_server_record_setting_meeting_layout";


    /**
     * 批量呼提示阈值.
     */
    public static int batchCallTipsThreshold = PreferenceUtil.getInt(VoiceConstant.batchCallTipsThresholdKey, 100);

    /**
     * Server recording settings read at class load; without stored values both resolutions default
     * to 1, and both layouts and the enable flag default to 0.
     */
    public static int serverRecordLiveResolution = PreferenceUtil.getInt(serverRecordLiveResolutionKey, 1);

    public static int serverRecordMeetingResolution = PreferenceUtil.getInt(serverRecordMeetingResolutionKey, 1);
    public static int serverRecordLiveLayout = PreferenceUtil.getInt(serverRecordLiveLayoutKey, 0);
    public static int serverRecordMeetingLayout = PreferenceUtil.getInt(serverRecordMeetingLayoutKey, 0);
    public static int serverRecordEnable = PreferenceUtil.getInt(serverRecordEnableKey, 0);

    public static int batchCallEnableFlag = PreferenceUtil.getInt(VoiceConstant.batchCallEnableFlagKey, 0);

    /**
     * In-memory flag that starts false on every class load and is never written to preferences
     * here; read and set it through the accessors below.
     */
    public static boolean flagEnabled = false;

    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    public static void setFlagEnabled(boolean flagEnabled) {
        VoiceConstant.flagEnabled = flagEnabled;
    }

    public static final int gZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int TEN = 10;
    public static final int ELEVEN = 11;
    public static final int TWELVE = 12;
    public static final int TWENTY_ONE = 21;
    public static final int THIRTY = 30;
    public static final int THIRTY_ONE = 31;
    public static final int FIVE_TIMES = 5;

    public static final int ZERO_INDEX = 0;
    public static final int ONE_INDEX = 1;
    public static final int TWO_INDEX = 2;

    public static final int ZERO_FLAG = 0;
    public static final int ONE_FLAG = 1;


    public @interface LoadMoreResult {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberRole {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioInCallActivityResumeFrag {
    }

    /**
     * 成员类型.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyAction {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyAckAction {
    }

    /**
     * 主动退出行为.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeaveAction {
    }

    /**
     * The constant names can change freely, but the literal text is the value itself, so editing a
     * literal changes what every user of that constant produces or compares against.
     */
    public static final String QUIT_ACTION = "quit";
    /**
     * 已接受 会议申请，但是未真正加入会议.
     */
    public static final String ACCEPT_JOIN_ACTION = "accept_join";
    /**
     * 拒绝 会议申请.
     */
    public static final String REJECT_JOIN_ACTION = "reject_join";
    /**
     * 接受 会议邀请.
     */
    public static final String JOIN_ACTION = "join";
    /**
     * 拒绝 会议邀请.
     */
    public static final String REJECT_INVITE_ACTION = "reject_invite";
    /**
     * 给别人发 会议邀请.
     */
    public static final String INVITE_ACTION = "invite";
    public static final String DEGRADE_ACTION = "degrade";

    // 成员角色
    public static final String LIVE_ADMIN_ROLE = "live_admin";
    /**
     * Role names as text, next to the int forms oneMemberRole to threeMemberRole; nothing in this
     * class maps one form to the other.
     */
    public static final String GUEST_ROLE = "guest";
    public static final String PARTICIPANT_ROLE = "participant";
    public static final int oneMemberRole = 1;
    public static final int twoMemberRole = 2;
    public static final int threeMemberRole = 3;

    public static final String valueKey = "value";

    /**
     * Fixed retry cap of 30; unlike the timeouts it is a compile-time constant and is not read
     * from preferences.
     */
    public static final int retryLimit = 30;

    /**
     * Preference key names for the call timeouts loaded further down; each key feeds one field,
     * e.g. dualIncomingTimeoutKey feeds dualVoipIncomingTimeout.
     */
    public static final String multiIncomingTimeoutKey = "multi_voip_incoming_timeout";
    public static final String pstnOutcomingTimeoutKey = "pstn_outcoming_timeout";
    public static final String multiOutcomingTimeoutKey = "multi_voip_outcoming_timeout";
    public static final String dualOutcomingTimeoutKey = "dual_voip_outcoming_timeout";
    public static final String multiOnlyOneTimeoutKey = "multi_voip_onlyone_timeout";
    public static final String dualIncomingTimeoutKey = "dual_voip_incoming_timeout";

    /**
     * Each timeout is read from its key once at class load. The literal is the fallback when
     * nothing is stored, e.g. 10000 for voipForwardPstnWaitTimeout and 20000 for its _duo variant.
     */
    public static long voipForwardPstnWaitTimeout = PreferenceUtil.getLong(forwardPstnWaitTimeoutKey, 10000L);
    public static long voipForwardPstnWaitTimeoutDuo = PreferenceUtil.getLong(forwardPstnWaitTimeoutDuoKey, 20000L);

    /**
     * Fallbacks when nothing is stored: dual outgoing 30000, multi-party outgoing 55000, pstn
     * outgoing 40000 and dual incoming 35000, with multi incoming and multi only-one both at
     * 60000.
     */
    public static long dualVoipOutcomingTimeout =
            PreferenceUtil.getLong(VoiceConstant.dualOutcomingTimeoutKey, 30000L);
    public static long multiVoipOutcomingTimeout =
            PreferenceUtil.getLong(VoiceConstant.multiOutcomingTimeoutKey, 55000L);
    public static long pstnOutcomingTimeout =
            PreferenceUtil.getLong(VoiceConstant.pstnOutcomingTimeoutKey, 40000L);
    public static long dualVoipIncomingTimeout =
            PreferenceUtil.getLong(VoiceConstant.dualIncomingTimeoutKey, 35000L);

    public static long multiIncomingTimeout =
            PreferenceUtil.getLong(VoiceConstant.multiIncomingTimeoutKey, 60000L);
    public static long multiVoipOnlyoneTimeout =
            PreferenceUtil.getLong(VoiceConstant.multiOnlyOneTimeoutKey, 60000L);
    public static long waitCallingReceiptTimeout =
            PreferenceUtil.getLong(waitCallingReceiptTimeoutKey, 20000L);
    public static final String userSearchEnabledKey = "voip_user_search_enabled";
    /**
     * Defaults to true, so search stays on unless a stored false turns it off.
     */
    public static boolean isUserSearchEnabled = PreferenceUtil.getBoolean(userSearchEnabledKey, true);


    /**
     * Numeric codes from -1 upward, named by value; there are gaps (no 9, 11 or 12), so only these
     * values have names here.
     */
    public static final int minusOneCode = -1;
    public static final int oneCode = 1;
    public static final int twoCode = 2;
    public static final int threeCode = 3;
    public static final int fourCode = 4;
    public static final int fiveCode = 5;
    public static final int sixCode = 6;
    public static final int sevenCode = 7;
    public static final int eightCode = 8;
    public static final int tenCode = 10;
    public static final int thirteenCode = 13;
    public static final int fourteenCode = 14;

    public static final int oneType = 1;
    public static final int twoType = 2;
    public static final int threeType = 3;
    public static final int fourType = 4;
    public static final int fiveType = 5;
    public static final int sixType = 6;
    public static final int eightType = 8;
    public static final int nineType = 9;

    /**
     * Key names only; no field in this class loads them.
     */
    public static final String voipSyncKeyName = "voip_sync_key";
    public static final String syncKeyRetryTimesKey = "sync_key_retry_times";
    public static final String syncKeyReqTimeoutKey = "sync_key_req_timeout_ms";
    public static final String jaldeNiaConfIdKey = "voip_smart_record_conf_id";
    public static final String jaldeNiaConfCodeKey = "voip_smart_record_conf_code";
    public static final String jaldeNiaNlpConfMapKey = "voip_smart_record_nlp_conf_map";
    public static final String recordUpdateReminderSwitchKey = "record_update_reminder_switch";
    public static final String meetingRoomRecommendFlagKey = "meeting_room_recommend_flag";
    public static final String corpMeetingRoomRecommendFlagKey = "corp_meeting_room_recommend_flag";
    public static final String corpIdKey = "corp_id";
    /**
     * Global switch: a value of 1 turns meeting-room suggestions on for every corp, whatever the
     * per-corp map says.
     */
    public static int meetingRoomRecommendFlag = PreferenceUtil.getInt(VoiceConstant.meetingRoomRecommendFlagKey, 0);
    /**
     * Parsed once from a JSON object that maps corp id strings to flags. Values must be JSON
     * integers: a string value such as "1" would fail the Integer cast when
     * isSupportGetSuggestMeetingRoom reads it, and a stored JSON array would fail this Map cast
     * during class initialization.
     */
    public static Map<String, Integer> corpMeetingRoomRecommendFlags = (Map) JSON.parse(PreferenceUtil.getString(VoiceConstant.corpMeetingRoomRecommendFlagKey, ""));

    /**
     * Returns true when the global flag is 1 or the flag for the current user's corp is 1; any
     * other value, a missing entry or a null map counts as off. Example: global 0 and map
     * {"1024":1} give true for corp 1024 and false for corp 2048. Each call logs its result.
     */
    public static boolean isSupportGetSuggestMeetingRoom() {
        User user = AccountManager2.getInstance().getCurrentUser();
        // With no logged-in user the corp id falls back to 0, so the lookup then uses the key "0".
        long cID = user == null ? 0 : user.getCorpId();
        // Map keys are corp ids written as decimal strings, e.g. corp id 1024 is looked up as
        // "1024". When no per-corp map was loaded, meetingRoomRecommendFlag alone decides.
        Integer recommendFlag = corpMeetingRoomRecommendFlags == null ? null
                : corpMeetingRoomRecommendFlags.get(String.valueOf(cID));

        boolean result = false;

        // recommendFlag is unboxed only after its null check, so a corp absent from the map can't
        // throw here.
        if (meetingRoomRecommendFlag == 1 ||
                (recommendFlag != null && recommendFlag == 1)) {

            result = true;
        }
        LogUtil.voipWarning(VoiceConstant.MULTIMEDIA_TAG, "isSupportGetSuggestMeetingRoom" + result);


        return result;
    }

    /**
     * 本地开关打开或配置值为1时显示通信录页.
     */
    public static boolean isTopmgrPhoneContactsShown() {
        // The local switch is checked first and wins. The config value is the one read at class
        // load, so a later config change counts only if the field is reassigned.
        if (PreferenceUtil.isShowPhoneContactsEnabled()) {
            return true;
        }
        return voipTopmgrShowPhoneContacts == 1;
    }

    /**
     * Key names for credential and user fields; their values are not read in this class.
     */
    public static final String certUrlKeyName = "cert_url";
    public static final String akKeyName = "ak";
    public static final String skKeyName = "sk";
    public static final String n2e1KeyName = "n2e1";
    public static final String n2e2KeyName = "n2e2";
    public static final String userKeyName = "user";
    /**
     * Status codes 15 through 20, named by value.
     */
    public static final int statusCode15 = 15;
    public static final int statusCode16 = 16;
    public static final int statusCode17 = 17;
    public static final int statusCode18 = 18;
    public static final int statusCode19 = 19;
    public static final int statusCode20 = 20;

    // usercases: 多媒体
    public static final String defaultName = "default";
    /**
     * Day-count keys loaded as callingRecordFirstQueryDays and callingRecordPreserveDays near the
     * end of the class.
     */
    public static final String callingRecordFirstQueryDaysKey = "calling_record_first_query_days";
    public static final String callingRecordPreserveDaysKey = "calling_record_db_items_least_preserve_days";
    public static final String startDateString = "2015-09-01";
    public static final int sevenDays = 7;


    /**
     * 反馈配置开关
     */
    public static final String feedbackConfigKey = "voip_feedback_config";
    /**
     * Key names for the recording entry switch, with recordingEntryDefault false as its fixed
     * default; neither key is read in this class.
     */
    public static final String showRecordingEntryKey = "voip_show_recording_entry";
    public static final String showRecordingEntryCorpIdKey = "voip_show_recording_entry_corpid";
    public static final boolean recordingEntryDefault = false;
    /**
     * Level values named by number; fourteenLevel and fourteenLevelAlt are both 14.
     */
    public static final int oneLevel = 1;
    public static final int twoLevel = 2;
    public static final int threeLevel = 3;
    public static final int fourLevel = 4;
    public static final int fiveLevel = 5;
    public static final int sixLevel = 6;
    public static final int sevenLevel = 7;
    public static final int tenLevel = 10;
    public static final int twelveLevel = 12;
    public static final int thirteenLevel = 13;
    public static final int fourteenLevel = 14;
    public static final int fourteenLevelAlt = 14;


    /**
     * Map from model text to a minimum app version code, parsed once. Values must be JSON strings:
     * isDeviceModelSupported reads them as String, so a numeric value would fail that cast, and a
     * non-numeric string would make Integer.parseInt throw.
     */
    public static Map videoHardCodeModelVersions = (Map) JSON.parse(PreferenceUtil.getString(VoiceConstant.hardCodeModelVersionKey, ""));
    /**
     * Walks the entries and returns true on the first one whose trimmed key contains Build.MODEL
     * while the app version code is at least that entry's value. Example: entry "ABC-1, ABC-2" to
     * "120" on model ABC-2 passes with version code 125; with code 110 it fails and the loop moves
     * on. No map, no entries or no match gives false.
     */
    public static boolean isDeviceModelSupported() {
        if (null == videoHardCodeModelVersions) {
            return false;
        }
        Set<Map.Entry<String, String>> entrySet = videoHardCodeModelVersions.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String model = entry.getKey();
            String version = entry.getValue();
            // Build.MODEL must be a substring of the key, not the reverse, so one key can list
            // several models, and key "ABC-10" also matches model "ABC-1".
            if (model.trim().contains(Build.MODEL) && Utils.getVersionCode(Utils.VersionScene.Others) >= Integer.parseInt(version)) {
                return true;
            }
        }

        return false;
    }
    /**
     * Dialing intervals read at class load; without stored values they are 600, 3000 and 6000.
     */
    public static long autoDialKeyInterval = PreferenceUtil.getLong(VoiceConstant.autoDialKeyIntervalKey, 600);
    public static long autoCommaWaitInterval = PreferenceUtil.getLong(VoiceConstant.autoCommaWaitIntervalKey, 3000);
    public static long autoDialWaitInterval = PreferenceUtil.getLong(VoiceConstant.autoDialWaitIntervalKey, 6000);

    /**
     * A stored JSON array of strings replaces the CommonUtil default entirely. With nothing
     * stored, the default is serialized and parsed back into a new list. A stored value that is
     * not a JSON array makes the parse throw during class initialization.
     */
    public static List<String> phonenumRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.phonenumRegexListKey,
                    JSON.toJSONString(CommonUtil.SKYPE_PHONENUM_REGEX_LIST)), String.class);
    public static List<String> confIdRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.confIdRegexListKey,
                    JSON.toJSONString(CommonUtil.SKYPE_CONFID_REGEX_LIST)), String.class);
    public static List<String> urlRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.urlRegexListKey,
                    JSON.toJSONString(CommonUtil.SKYPE_URL_REGEX_LIST)), String.class);
    public static List<String> inviteInviterRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteInviterRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_INVITER_REGEX_LIST)), String.class);
    public static List<String> inviteSubjectRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteSubjectRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_SUBJECT_REGEX_LIST)), String.class);
    public static List<String> inviteTimeRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteTimeRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_TIME_REGEX_LIST)), String.class);
    public static List<String> inviteLocationRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteLocationRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_LOCATION_REGEX_LIST)), String.class);
    public static List<String> inviteDescRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteDescRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_DESC_REGEX_LIST)), String.class);
    public static List<String> inviteConfIdRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteConfIdRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_CONFID_REGEX_LIST)), String.class);
    public static List<String> invitePhonenumRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.invitePhonenumRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_PHONENUM_REGEX_LIST)), String.class);
    public static List<String> inviteWebEntryRegexList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteWebEntryRegexListKey,
                    JSON.toJSONString(CommonUtil.INVITE_WEB_ENTRY_REGEX_LIST)), String.class);
    /**
     * Unlike the lists above it has no CommonUtil fallback, so it depends entirely on what is
     * stored under inviteNeededListKey.
     */
    public static List<String> inviteNeededList = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.inviteNeededListKey, ""), String.class);
    /**
     * The plain and encrypt variants are independent lists, each replaced as a whole by its own
     * stored value.
     */
    public static List<String> voipWebEntryUrlPatterns = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.webEntryUrlPatternKey,
                    JSON.toJSONString(CommonUtil.WEB_ENTRY_URL_PATTERNS)), String.class);
    public static List<String> webEntryUrlPatternsEncrypted = JSON.parseArray(
            PreferenceUtil.getString(VoiceConstant.webEntryUrlPatternEncryptKey,
                    JSON.toJSONString(CommonUtil.WEB_ENTRY_URL_PATTERNS_ENCRYPT)), String.class);

    /**
     * Key names for the UDP ping, RTP interval and client media timeout settings loaded just
     * below.
     */
    public static final String udpPingPkgTimeoutKey = "udp_ping_pkg_timeout_ms";
    public static final String udpPingPkgMaxNumKey = "udp_ping_pkg_max_num";
    public static final String udpPingPortListKey = "udp_ping_port_list";
    public static final String clientMediaTimeoutKey = "client_media_timeout";
    public static final String clientMediaTimeout2Key = "client_media_timeout2";
    public static final String rtpPkgMaxIntervalKey = "rtp_pkg_max_interval";

    public static long udpPingPkgTimeoutMs = PreferenceUtil.getLong(VoiceConstant.udpPingPkgTimeoutKey, 1000);
    public static int udpPingPkgMaxNum = PreferenceUtil.getInt(VoiceConstant.udpPingPkgMaxNumKey, 10);
    /**
     * Kept as the raw stored string and not split here; the fallback names the single port 5001.
     */
    public static String udpPingPortList = PreferenceUtil.getString(VoiceConstant.udpPingPortListKey, "5001");
    public static int rtpPkgMaxInterval = PreferenceUtil.getInt(VoiceConstant.rtpPkgMaxIntervalKey, 1);

    /**
     * Fallbacks are 70000 and 15000 when nothing is stored under the two client media keys.
     */
    public static long clientMediaTimeout = PreferenceUtil.getLong(VoiceConstant.clientMediaTimeoutKey, 70000);
    public static long clientMediaTimeout2 = PreferenceUtil.getLong(VoiceConstant.clientMediaTimeout2Key, 15000);


    /**
     * Parsed from the JSON that PreferenceUtil returns for server record settings and cast to a
     * raw Map; a JSON array there would fail the cast during class initialization.
     */
    public static Map showRecordingEntryMap = (Map) JSON.parse(PreferenceUtil.getServerRecordSettingsJson());

    /**
     * Fallbacks are sevenDays (7) and 30; sevenDays is a constant declared earlier, so it is
     * already set when this initializer runs.
     */
    public static int callingRecordFirstQueryDays = PreferenceUtil.getInt(VoiceConstant.callingRecordFirstQueryDaysKey, sevenDays);
    public static int callingRecordPreserveDays = PreferenceUtil.getInt(VoiceConstant.callingRecordPreserveDaysKey, 30);

    /**
     * Read through the class name by batchCallTipsThreshold and batchCallEnableFlag near the top.
     * Both keys are compile-time constant Strings, so their values exist before any static
     * initializer runs; if they became non-constant, those earlier reads would see null.
     */
    public static final String batchCallTipsThresholdKey = "batch_call_show_tips_threshold_limit";
    public static final String batchCallEnableFlagKey = "batch_call_enable_flag";
    /**
     * Key names only; no field in this class loads them.
     */
    public static final String multiConfMaxMembersKey = "voip_multi_conf_max_members";
    public static final String maxMembersWhenCreateKey = "voip_max_members_when_create";
}
