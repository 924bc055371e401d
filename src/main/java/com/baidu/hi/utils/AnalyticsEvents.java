/*
 * Holds analytics event ids and the static methods that record them. Most reporters have empty
 * bodies: they accept their arguments and record nothing. A smaller set passes a fixed id and an
 * optional label to onEvent. onEvent keeps one counter per id in a static concurrent map, shared
 * by every caller for as long as the class is loaded, and logs each occurrence; getEventCount
 * reads the same map. getCorpStatusFlag does not touch the counters and derives a "0" or "1" flag
 * from the current account and its corporate state.
 */
package com.baidu.hi.utils;

import android.app.Activity;

import com.baidu.hi.eapp.logic.CorpLogic;

import account2.AccountManager2;

/**
 * Every member is static, so all callers share one set of counters and no instance is ever needed.
 */
public class AnalyticsEvents {

    /**
     * The string value, not the constant's name, is the key that onEvent counts and logs. Renaming
     * a constant changes nothing recorded, but editing its value moves its counts to a new id.
     * Several values are not spelled like their names (CLOUD_FILE_MOVIE_SAVE holds
     * "cloud_file_movie_sav"), so keep each value exactly as written.
     */
    public static final String CLOUD_FILE_MOVIE_SAVE = "cloud_file_movie_sav";
    public static final String SYNC_MSG_SETTING = "sync_msg_setting";
    public static final String SHARE_CLICK = "share_click";
    public static final String CLICK_VCARD_SELECTOR_CANCEL = "click_vcard_selector_cancel";
    public static final String CLOUD_FILE_OTHER_OPEN = "cloud_file_other_ope";
    public static final String REGISTER_FAIL = "register_fail";
    public static final String SHARE_TO_CONTACT = "share_to_contact";
    public static final String CLICK_VCARD_FOR_DETAIL = "click_vcard_for_detail";
    public static final String CLOUD_FILE_OTHER_SAVE = "cloud_file_other_sav";
    public static final String LOGOUT_FAIL = "logout_fail";
    public static final String SHARE_TO_GROUP = "share_to_group";
    public static final String CLEAR_ALL_MSG_RECORD = "clear_all_msg_record";
    public static final String CLOUD_FILE_DOWNLOAD = "cloud_file_download";
    public static final String KICKOUT_PC = "kickout_pc";
    public static final String SHARE_TO_TOPIC = "share_to_topic";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String CLOUD_FILE_DOWN_CANCEL = "cloud_file_down_canc";
    public static final String KICKOUT_MOBILE = "kickout_mobile";
    public static final String HI_URL = "hi_url";
    public static final String SINGLE_CONV_DELETE = "single_conv_delete";
    public static final String CLOUD_FILE_SAVE = "cloud_file_save";
    public static final String DEVICE_BIND_SUCCESS = "device_bind_success";
    public static final String IMAGE = "image";
    public static final String MSG_DELETE_INITIATIVE = "msg_delete_initiative";
    public static final String DB_UPGRADE_VERSION = "db_upgrade_version";
    public static final String DEVICE_BIND_FAIL = "device_bind_fail";
    public static final String URL = "url";
    public static final String RECEIPT_ICON_CLICK = "receipt_icon_click";
    public static final String DB_UPGRADE_VERSION_SUCCESS = "db_upgrade_v_succ";
    public static final String DEVICE_UNBIND_SUCCESS = "device_unbind_success";
    public static final String TEXT = "text";
    /**
     * Unlike its neighbours, this value mixes upper- and lower-case letters; ids are compared as
     * exact strings, so the case is part of the key.
     */
    public static final String EVENT_SURPRISE_SEND = "Event_Surprise_Send";
    public static final String DB_EXCEPTION = "db_exception";
    public static final String DEVICE_UNBIND_FAIL = "device_unbind_fail";
    public static final String P_CARD = "p_card";
    public static final String AUDIO_RECORD = "audio_record";
    public static final String DISABLE_MULTIPEER_ONLINE = "disable_multipeer_online";
    public static final String P_URL = "p_url";
    public static final String AUDIO_RECORD_CANCEL = "audio_record_cancel";
    public static final String DEVICE_BIND_GIVEUP = "device_bind_giveup";
    public static final String TODO_CREATE_ENTRANCE = "todo_create_entrance";
    public static final String AUDIO_RESEND = "audio_resend";
    public static final String SETTING_DEVICE_BIND = "setting_device_bind";
    public static final String TODO_RECIPIENTS_CHANGED = "todo_recipients_changed";
    public static final String AUDIO_UPLOAD_SUCCESS = "audio_upload_succ";
    public static final String FIRST_LOGIN_DEVICE_BIND = "first_login_device_bind";
    public static final String TODO_MSG_CLICK_TIME = "todo_msg_clicktime";
    public static final String AUDIO_UPLOAD_FAIL = "audio_upload_fail";
    public static final String GLOBAL_SEARCH = "global_search";
    public static final String BUS_CLICK = "bus_click";
    public static final String AUDIO_MSG_RECEIVE = "audio_msg_rcv";
    public static final String GLOBAL_SEARCH_FRIEND = "global_search_friend";
    public static final String NEWS_CLICK = "news_click";
    public static final String AUDIO_DOWNLOAD_SUCCESS = "audio_download_succ";
    public static final String GLOBAL_SEARCH_GROUP = "global_search_group";
    public static final String VA_BY_SUSPEND_BUTTON = "va_by_suspend_button";
    public static final String AUDIO_DOWNLOAD_FAIL = "audio_download_fail";
    public static final String GLOBAL_SEARCH_PUBLIC = "global_search_public";
    public static final String VA_BY_SHAKING = "va_by_shaking";
    public static final String AUDIO_CHAT_REDOWNLOAD = "audio_chat_redownload";
    public static final String GLOBAL_SEARCH_STAFF = "global_search_staff";
    public static final String VA_HIDE_SUSPEND_BUTTON = "va_hide_suspend_button";
    public static final String AUDIO_REDOWNLOAD_SUCCESS = "audio_redownload_succ";
    public static final String GLOBAL_SEARCH_CANCEL = "global_search_cancel";
    public static final String VA_PHONE_CALL_USED = "va_phone_call_used";
    public static final String AUDIO_REDOWNLOAD_FAIL = "audio_redownload_fail";
    public static final String GLOBAL_SEARCH_FRIEND_PHONE = "global_search_friend_phone";
    public static final String VA_PHONE_CALL_DONE = "va_phone_call_done";
    public static final String AUDIO_GET_IP = "audio_get_ip";
    public static final String GLOBAL_SEARCH_STAFF_CLICK = "global_search_staff_click";
    public static final String VA_SEND_MSG_USED = "va_send_msg_used";
    public static final String AUDIO_GET_IP_SUCCESS = "audio_get_ip_success";
    public static final String GLOBAL_SEARCH_STAFF_DETAIL = "global_search_staff_detail";
    public static final String VA_SEND_MSG_DONE = "va_send_msg_done";
    public static final String UUAP_OPEN = "uuap_open";
    public static final String GLOBAL_SEARCH_PUBLIC_SHARE = "global_search_public_share";
    public static final String VA_OPEN_APP = "va_open_app";
    public static final String UUAP_FAIL = "uuap_fail";
    public static final String GLOBAL_SEARCH_ON_CONVERSATION = "global_search_on_conversation";
    public static final String VA_SEARCH_USED = "va_search_used";
    public static final String UUAP_SUCCESS = "uuap_success";
    public static final String GLOBAL_SEARCH_ON_FRIENDS = "global_search_on_friends";
    public static final String VA_SEARCH_DONE = "va_search_done";
    public static final String ROAM_REQUEST = "roam_request";
    public static final String GLOBAL_SEARCH_ON_GROUPS = "global_search_on_groups";
    public static final String VA_TODO = "va_todo";
    public static final String IMAGE_DOWNLOAD_FAIL = "iamge_download_fail";
    public static final String ROAM_PAGE = "roam_page";
    public static final String CONTACT_BAR_CLICK = "contact_bar_click";
    public static final String VA_ORDER_MEETING_ROOM_USED = "va_order_meeting_room_used";
    public static final String IMAGE_DOWN_SUCCESS = "image_down_success";
    public static final String ROAM_FAIL = "roam_fail";
    public static final String CONTACT_TAB_CLICK = "contact_tab_click";
    public static final String VA_ORDER_MEETING_ROOM_DONE = "va_order_meeting_room_done";
    public static final String IMAGE_UPLOAD_FAIL = "image_upload_fail";
    public static final String SEARCH_FRIENDS = "search_friends";
    public static final String STAFF_TAB_CLICK = "staff_tab_click";
    public static final String VA_CHOOSE_CONTACT_BY_TOUCH = "va_choose_contact_by_touch";
    public static final String IMAGE_UPLOAD_SUCCESS = "image_upload_success";
    public static final String GET_LATEST = "get_latest";
    public static final String CALENDAR_BAR_CLICK = "calendar_bar_click";
    public static final String VA_CHOOSE_CONTACT_BY_VOICE = "va_choose_contact_by_voice";
    public static final String MSG_SEND_FAIL = "msg_send_fail";
    public static final String GET_LATEST_HAVE = "get_latest_have";
    public static final String GROUP_BAR_CLICK = "group_bar_click";
    public static final String GLOBAL_SEARCH_ROAM_MSG = "global_search_roam_msg";
    public static final String MSG_SEND_SUCCESS = "msg_send_succ";
    public static final String MSG_SEND_DETAIL = "msg_send_detail";
    public static final String GROUP_TAB_CLICK = "group_tab_click";
    public static final String ROAM_MSG_LOCATE = "roam_msg_locate";
    public static final String MSG_SEND = "msg_send";
    public static final String USER_LOGIN_FAILURE = "user_login_failure";
    public static final String TOPIC_TAB_CLICK = "topic_tab_click";
    public static final String FILE_HELPER_BY_CONV = "file_helper_by_conv";
    public static final String USER_LOGIN = "user_login";
    public static final String CONNECTIVITY_HAS_NET = "connectivity_has_net";
    public static final String QR_USE = "qr_use";
    public static final String FILE_HELPER_BY_APP = "file_helper_by_app";
    public static final String USER_LOGIN_SUCCESS = "user_login_success";
    public static final String CONNECTIVITY_NO_NET = "connectivity_no_net";
    public static final String QR_SCAN = "qr_scan";
    public static final String LUCKY_MONEY_SEND = "lucky_money_send";
    public static final String USER_REGISTER = "user_register";
    public static final String SYNC_CONV = "sync_conv";
    public static final String QR_SCAN_EXTERNAL = "qr_scan_external";
    public static final String LUCKY_MONEY_RECEIVED = "lucky_money_received";
    public static final String USER_REGISTER_SUCCESS = "user_register_succes";
    public static final String SYNC_CONV_FAILURE = "sync_conv_failure";
    public static final String QR_SCAN_DOUBLE = "qr_scan_double";
    public static final String RANDOM_LUCKY_MONEY_DETAIL = "random_lucky_money_detail";
    public static final String CONTACT_DEFAULT_OPEN = "contact_default_open";
    public static final String SYNC_LATEST_MSG = "sync_latest_msg";
    public static final String QR_SCAN_GROUP = "qr_scan_group";
    public static final String NORMAL_LUCKY_MONEY_DETAIL = "normal_lucky_money_detail";
    public static final String CONTACT_DEFAULT_ADD = "contact_default_add";
    public static final String SYNC_LATEST_FAILURE = "sync_latest_failure";
    public static final String QR_SCAN_INNER_URL = "qr_scan_inner_url";
    public static final String RANDOM_LUCKY_MONEY_OPEN = "random_lucky_money_open";
    public static final String CONTACT_DEFAULT_INVITE = "contact_default_invi";
    public static final String SYNC_MSG = "sync_msg";
    public static final String QR_SCAN_PHOTO = "qr_scan_photo";
    public static final String NORMAL_LUCKY_MONEY_OPEN = "normal_lucky_money_open";
    public static final String CONTACT_SPACE_OPEN = "contact_space_open";
    public static final String SYNC_MSG_FAILURE = "sync_msg_failure";
    public static final String QR_SCAN_FAIL = "qr_scan_fail";
    public static final String RANDOM_LUCKY_MONEY_CLICK = "random_lucky_money_click";
    public static final String CONTACT_SPACE_ADD = "contact_space_add";
    public static final String SYNC_LATEST_GROUP_MSG = "sync_latest_g_msg";
    public static final String QR_SCAN_TEXT = "qr_scan_text";
    public static final String NORMAL_LUCKY_MONEY_CLICK = "normal_lucky_money_click";
    public static final String CONTACT_TIEBA_OPEN = "contact_tieba_open";
    public static final String SYNC_LATEST_GROUP_FAILURE = "sync_latest_g_failure";
    public static final String QR_SCAN_URL = "qr_scan_url";
    public static final String MULTI_LUCKY_MONEY_CLICK = "multi_lucky_money_click";
    public static final String CONTACT_TIEBA_ADD = "contact_tieba_add";
    public static final String SYNC_GROUP_MSG = "sync_g_msg";
    public static final String QR_SCAN_TEL = "qr_scan_tel";
    public static final String DOUBLE_LUCKY_MONEY_CLICK = "double_lucky_money_click";
    public static final String CONTACT_OPEN = "contact_open";
    public static final String SYNC_GROUP_MSG_FAILURE = "sync_g_msg_failure";
    public static final String QR_GEN = "qr_gen";
    public static final String CLICK_GET_MONEY = "click_get_money";
    public static final String CLOUD_FILE_DOC_OPEN = "cloud_file_doc_open";
    public static final String SEARCH_GROUPS = "search_groups";
    public static final String QR_GEN_DOUBLE = "qr_gen_double";
    public static final String CLICK_MY_LUCKY_MONEY = "click_my_lucky_money";
    public static final String CLOUD_FILE_DOC_SAVE = "cloud_file_doc_save";
    public static final String JOIN_GROUPS = "join_groups";
    public static final String QR_GEN_GROUP = "qr_gen_group";
    public static final String CHECK_EACH_LM_FROM_SEND = "check_each_lm_from_send";
    public static final String CLOUD_FILE_IMAGE_OPEN = "cloud_file_image_ope";
    public static final String OPEN_FEEDBACK = "open_feedback";
    public static final String QR_GEN_SAVE = "qr_gen_save";
    public static final String CHECK_EACH_LM_FROM_RECEIVE = "check_each_lm_from_receive";
    public static final String CLOUD_FILE_IMAGE_SAVE = "cloud_file_image_sav";
    public static final String CHECK_UPDATE = "check_update";
    public static final String PICTEXT_RECEIVE = "pictext_rcv";
    public static final String MY_LM_RECORD_FROM_BOTTOM = "my_lm_record_from_bottom";
    public static final String CLOUD_FILE_MUSIC_OPEN = "cloud_file_music_ope";
    public static final String CHOOSE_UPDATE = "choose_update";
    public static final String PICTEXT_CLICK = "pictext_click";
    public static final String CLICK_VCARD_ICON_IN_AIO = "click_vcard_icon_in_AIO";
    public static final String CLOUD_FILE_MUSIC_SAVE = "cloud_file_music_sav";
    public static final String CANCEL_UPDATE = "cancel_update";
    public static final String SHARE_SEND = "share_send";
    public static final String CLICK_VCARD_SEND = "click_vcard_send";
    public static final String CLOUD_FILE_MOVIE_OPEN = "cloud_file_movie_ope";
    public static final String GROUP_MSG_SETTING = "group_msg_setting";
    public static final String SHARE_RECEIVE = "share_rcv";
    public static final String CLICK_VCARD_CANCEL = "click_vcard_cancel";

    /**
     * Returns "1" only when a user is signed in and CorpLogic reports a corporation; otherwise it
     * returns "0". The account check comes first, so hasCorp is never asked while no user is
     * present. With no current user the result is "0" without touching CorpLogic; a signed-in user
     * whose hasCorp is false also gets "0".
     */
    public static String getCorpStatusFlag() {
        if (AccountManager2.getInstance().getNowUser() == null) {
            return "0";
        }
        boolean isCorpUser = CorpLogic.getInstance().hasCorp();
        return isCorpUser ? "1" : "0";
    }

    // 以下统计上报方法均为空实现
    public static void reportCloudFileMovieSave() {}

    /**
     * Each empty reporter ignores its arguments and never reaches onEvent. Calling one leaves
     * getEventCount unchanged, even where another method below counts the same constant.
     */
    public static void reportSyncMsgSetting() {}

    public static void reportCloudFileOtherOpen() {}

    public static void reportRegisterFail() {}

    public static void reportCloudFileOtherSave() {}

    public static void reportLogoutFail() {}

    public static void reportCloudFileDownload() {}

    /**
     * Nothing is counted here; reportKickOutDesktop further down is the method that records
     * KICKOUT_PC.
     */
    public static void reportKickoutPc() {}

    public static void reportCloudFileDownCancel() {}

    /**
     * Nothing is counted here; reportKickOutMobile, with a capital O, is the method that records
     * KICKOUT_MOBILE.
     */
    public static void reportKickoutMobile() {}

    public static void reportCloudFileSave() {}

    public static void reportDeviceBindSuccess() {}

    public static void reportDbUpgradeVersion() {}

    public static void reportDeviceBindFail() {}

    /**
     * The value is discarded; only the methods that call onEvent carry a label into the log.
     */
    public static void reportDbUpgradeVersionSuccess(String value) {}

    public static void reportDeviceUnbindSuccess() {}

    public static void reportDbException() {}

    public static void reportDeviceUnbindFail() {}

    /**
     * Both audio-record reporters are empty; reportVoiceStart and reportVoiceCancel record
     * AUDIO_RECORD and AUDIO_RECORD_CANCEL with a label.
     */
    public static void reportAudioRecord() {}

    public static void reportDisableMultipeerOnline() {}

    public static void reportAudioRecordCancel() {}

    public static void reportDeviceBindGiveup() {}

    public static void reportAudioResend(String value) {}

    public static void reportSettingDeviceBind() {}

    public static void reportAudioUploadSuccess() {}

    public static void reportFirstLoginDeviceBind() {}

    public static void reportAudioUploadFail(String value) {}

    /**
     * Empty; reportSearchEnter is the method that counts the same GLOBAL_SEARCH id.
     */
    public static void reportGlobalSearch() {}

    public static void reportAudioMsgReceive(String value) {}

    /**
     * Empty; reportFriendSearchClick counts GLOBAL_SEARCH_FRIEND.
     */
    public static void reportGlobalSearchFriend() {}

    public static void reportAudioDownloadSuccess() {}

    /**
     * Empty; reportGroupSearchClick counts GLOBAL_SEARCH_GROUP.
     */
    public static void reportGlobalSearchGroup() {}

    public static void reportAudioDownloadFail() {}

    /**
     * Empty; reportPublicSearchClick counts GLOBAL_SEARCH_PUBLIC.
     */
    public static void reportGlobalSearchPublic() {}

    public static void reportAudioChatRedownload() {}

    /**
     * Empty, and no method in this class passes GLOBAL_SEARCH_STAFF to onEvent, so that id is
     * never counted here.
     */
    public static void reportGlobalSearchStaff() {}

    public static void reportAudioRedownloadSuccess() {}

    public static void reportAudioRedownloadFail() {}

    /**
     * The Activity argument is not read.
     */
    public static void reportGlobalSearchFriendPhone(Activity activity) {}

    public static void reportAudioGetIp(String value) {}

    /**
     * Empty; reportStaffSearchClick is the method that counts GLOBAL_SEARCH_STAFF_CLICK.
     */
    public static void reportGlobalSearchStaffClick(Activity activity) {}

    public static void reportAudioGetIpSuccess() {}

    public static void reportUuapOpen(String value) {}

    public static void reportUuapFail(String value) {}

    public static void reportUuapSuccess(String value) {}

    public static void reportRoamRequest(String value) {}

    /**
     * The image upload and download reporters are all empty, so image outcomes leave no log line
     * and no count.
     */
    public static void reportImageDownloadFail() {}

    public static void reportRoamPage(String value) {}

    public static void reportImageDownSuccess(String value) {}

    public static void reportRoamFail(String value) {}

    public static void reportImageUploadFail(String value) {}

    public static void reportSearchFriends(String value) {}

    public static void reportImageUploadSuccess(String value) {}

    public static void reportGetLatest(String value) {}

    public static void reportMsgSendFail(String value) {}

    public static void reportGetLatestHave(String value) {}

    public static void reportMsgSendSuccess(String value) {}

    public static void reportMsgSendDetail(String value) {}

    public static void reportMsgSend() {}

    /**
     * The login, register, connectivity and sync reporters in this stretch are all empty; this
     * class counts none of those outcomes.
     */
    public static void reportUserLoginFailure(String value) {}

    public static void reportUserLogin() {}

    public static void reportConnectivityHasNet(String value) {}

    public static void reportUserLoginSuccess() {}

    public static void reportConnectivityNoNet(String value) {}

    public static void reportUserRegister() {}

    public static void reportSyncConv(String value) {}

    public static void reportUserRegisterSuccess() {}

    public static void reportSyncConvFailure(String value) {}

    public static void reportContactDefaultOpen() {}

    public static void reportSyncLatestMsg() {}

    public static void reportContactDefaultAdd() {}

    public static void reportSyncLatestFailure() {}

    public static void reportContactDefaultInvite() {}

    public static void reportSyncMsg() {}

    public static void reportContactSpaceOpen() {}

    public static void reportSyncMsgFailure(String value) {}

    public static void reportContactSpaceAdd() {}

    public static void reportSyncLatestGroupMsg(String value) {}

    public static void reportContactTiebaOpen() {}

    public static void reportSyncLatestGroupFailure(String value) {}

    public static void reportContactTiebaAdd() {}

    public static void reportSyncGroupMsg(String value) {}

    public static void reportContactOpen() {}

    public static void reportSyncGroupMsgFailure(String value) {}

    public static void reportCloudFileDocOpen() {}

    public static void reportSearchGroups(String value) {}

    public static void reportCloudFileDocSave() {}

    public static void reportJoinGroups() {}

    public static void reportCloudFileImageOpen() {}

    public static void reportOpenFeedback(String value) {}

    public static void reportCloudFileImageSave() {}

    public static void reportCheckUpdate() {}

    public static void reportCloudFileMusicOpen() {}

    public static void reportChooseUpdate() {}

    public static void reportCloudFileMusicSave() {}

    public static void reportCancelUpdate() {}

    public static void reportCloudFileMovieOpen() {}

    /**
     * The flag is ignored, so nothing is recorded for GROUP_MSG_SETTING whichever way the setting
     * is changed.
     */
    public static void reportGroupMsgSetting(boolean flag) {}

    /**
     * Log tag for every line that onEvent writes, so all recorded events can be filtered by this
     * one tag.
     */
    public static final String TAG = "AnalyticsEvents";
    /**
     * Per-id counters keyed by the exact event string. Entries are added on first use and never
     * removed, so counts only grow while the class is loaded and start again in a new process. A
     * ConcurrentHashMap with AtomicInteger values lets events be recorded from any thread.
     */
    private static final java.util.Map<String, java.util.concurrent.atomic.AtomicInteger> COUNTS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Records one occurrence of eventId with an optional label, counting it and writing it to the log. */
    public static void onEvent(String eventId, String label) {
        // An id that has been seen before already has a counter, so no insertion is needed. A null
        // eventId makes ConcurrentHashMap throw a NullPointerException here.
        java.util.concurrent.atomic.AtomicInteger count = COUNTS.get(eventId);
        if (count == null) {
            // putIfAbsent keeps whichever counter reached the map first. The map is read again
            // afterwards instead of using the new object, so two threads racing on a first event
            // both increment the same counter and no occurrence is lost.
            COUNTS.putIfAbsent(eventId, new java.util.concurrent.atomic.AtomicInteger());
            count = COUNTS.get(eventId);
        }
        // incrementAndGet returns the ordinal of this occurrence, so the first call with a given
        // id yields 1.
        int n = count.incrementAndGet();
        // The log line is the id, then a tab and the label when one is given, then a tab and '#'
        // with the count. The label is not part of the key, so different labels share one counter.
        // The third call of onEvent("qr_scan_url", "x") logs qr_scan_url, tab, x, tab, #3; the
        // first call of onEvent("wallet_click", null) logs wallet_click, tab, #1.
        LogUtil.i(TAG, eventId + (label == null ? "" : "\t" + label) + "\t#" + n);
    }

    /** How often eventId was recorded since the app started. */
    public static int getEventCount(String eventId) {
        // This only reads the map: an id that was never recorded returns 0 and is not added, so
        // asking about it creates no counter.
        java.util.concurrent.atomic.AtomicInteger count = COUNTS.get(eventId);
        return count == null ? 0 : count.get();
    }

    /**
     * The fixed-id reporters from here on call onEvent with no label, so their log lines have no
     * label column. Several share an id with an empty reporter above, and these are the ones that
     * actually count.
     */
    public static void reportPublicSearchClick() {
        onEvent(GLOBAL_SEARCH_PUBLIC, null);
    }

    public static void reportFriendSearchClick() {
        onEvent(GLOBAL_SEARCH_FRIEND, null);
    }

    public static void reportGroupSearchClick() {
        onEvent(GLOBAL_SEARCH_GROUP, null);
    }

    public static void reportStaffSearchClick() {
        onEvent(GLOBAL_SEARCH_STAFF_CLICK, null);
    }

    public static void reportGroupSearch() {
        onEvent(GLOBAL_SEARCH_ON_GROUPS, null);
    }

    public static void reportSearchEnter() {
        onEvent(GLOBAL_SEARCH, null);
    }

    public static void reportSearchExitWithoutInput() {
        onEvent(GLOBAL_SEARCH_CANCEL, null);
    }

    /**
     * Despite its general name, this method counts GLOBAL_SEARCH_STAFF_DETAIL.
     */
    public static void reportSearchClick() {
        onEvent(GLOBAL_SEARCH_STAFF_DETAIL, null);
    }

    /**
     * Counts CONTACT_BAR_CLICK; CONTACT_TAB_CLICK and the other tab-click constants are not passed
     * to onEvent in this class.
     */
    public static void reportContactChat() {
        onEvent(CONTACT_BAR_CLICK, null);
    }

    public static void reportRecentItemOpened() {
        onEvent(GLOBAL_SEARCH_ON_CONVERSATION, null);
    }

    public static void reportKickOutDesktop() {
        onEvent(KICKOUT_PC, null);
    }

    public static void reportKickOutMobile() {
        onEvent(KICKOUT_MOBILE, null);
    }

    /**
     * From here on, ids are written as string literals rather than constants, so searching for a
     * constant will not find these call sites, and a literal spelled differently starts a separate
     * counter.
     */
    public static void reportEventToList() {
        onEvent("event_to_list", null);
    }

    public static void reportWalletClick() {
        onEvent("wallet_click", null);
    }

    public static void reportHistoryClick() {
        onEvent("history_click", null);
    }

    public static void reportAllLuckyMoneyClick() {
        onEvent("all_lucky_money_click", null);
    }

    /**
     * Records the same "all_lucky_money_click" id as reportAllLuckyMoneyClick, so getEventCount
     * for that id is the sum of calls to both methods.
     */
    public static void reportViewAllLuckyMoney() {
        onEvent("all_lucky_money_click", null);
    }

    public static void reportSingleLuckyMoney() {
        onEvent("single_lucky_money", null);
    }

    public static void reportGroupLuckyMoney() {
        onEvent("group_lucky_money", null);
    }

    public static void reportSingleChatTodo() {
        onEvent("todo_single_chat", null);
    }

    public static void reportGroupTodo() {
        onEvent("todo_group", null);
    }

    public static void reportTodoForAllMembers() {
        onEvent("todo_all_members", null);
    }

    public static void reportTodoForSomeMembers() {
        onEvent("todo_some_members", null);
    }

    public static void reportAppTodo() {
        onEvent("todo_app", null);
    }

    public static void reportBotTodo() {
        onEvent("todo_bot", null);
    }

    public static void trackAddFriendOrGroup() {
        onEvent("add_friend_or_group", null);
    }

    /**
     * The only method in this class that counts a va_ id; the other VA_ constants are not passed
     * to onEvent here.
     */
    public static void reportSuspendButtonOff() {
        onEvent(VA_HIDE_SUSPEND_BUTTON, null);
    }

    /**
     * Each numbered reporter records the literal "event_" followed by the number in its name;
     * nothing in this class gives those ids further meaning.
     */
    public static void reportEvent17() {
        onEvent("event_17", null);
    }

    public static void reportEvent25() {
        onEvent("event_25", null);
    }

    public static void reportEvent31() {
        onEvent("event_31", null);
    }

    public static void reportEvent38() {
        onEvent("event_38", null);
    }

    public static void reportEvent47() {
        onEvent("event_47", null);
    }

    public static void reportEvent65() {
        onEvent("event_65", null);
    }

    public static void reportEvent67() {
        onEvent("event_67", null);
    }

    public static void reportEvent69() {
        onEvent("event_69", null);
    }

    public static void reportEvent85() {
        onEvent("event_85", null);
    }

    public static void reportEvent95() {
        onEvent("event_95", null);
    }

    /**
     * The label-taking reporters pass the label through unchanged; a null label is allowed and
     * just drops the label column from the log line.
     */
    public static void reportVoiceStart(String label) {
        onEvent(AUDIO_RECORD, label);
    }

    public static void reportVoiceCancel(String label) {
        onEvent(AUDIO_RECORD_CANCEL, label);
    }

    public static void reportSendTrace(String label) {
        onEvent("send_trace", label);
    }

    public static void reportScanResult(String label) {
        onEvent("qr_scan_result", label);
    }

    /**
     * This literal and the next four equal QR_SCAN_TEXT, QR_SCAN_URL, QR_SCAN_TEL, QR_SCAN_GROUP
     * and QR_SCAN_INNER_URL, so getEventCount called with those constants reflects calls to these
     * methods.
     */
    public static void reportTextScan(String label) {
        onEvent("qr_scan_text", label);
    }

    public static void reportUrlScan(String label) {
        onEvent("qr_scan_url", label);
    }

    public static void reportTelScan(String label) {
        onEvent("qr_scan_tel", label);
    }

    /**
     * Neither "qr_scan_user" nor "qr_scan_result" above has a matching constant in this class.
     */
    public static void reportUserQr(String label) {
        onEvent("qr_scan_user", label);
    }

    public static void reportGroupQr(String label) {
        onEvent("qr_scan_group", label);
    }

    public static void reportInnerUrlQr(String label) {
        onEvent("qr_scan_inner_url", label);
    }

    public static void reportEvent15(String label) {
        onEvent("event_15", label);
    }

    public static void reportEvent23(String label) {
        onEvent("event_23", label);
    }

    public static void reportEvent43(String label) {
        onEvent("event_43", label);
    }

    public static void reportEvent44(String label) {
        onEvent("event_44", label);
    }

    public static void reportEvent45(String label) {
        onEvent("event_45", label);
    }

    public static void reportEvent46(String label) {
        onEvent("event_46", label);
    }

    public static void reportEvent76(String label) {
        onEvent("event_76", label);
    }

    public static void reportEvent80(String label) {
        onEvent("event_80", label);
    }

    public static void reportEvent82(String label) {
        onEvent("event_82", label);
    }

    public static void reportEvent84(String label) {
        onEvent("event_84", label);
    }

    public static void reportEvent86(String label) {
        onEvent("event_86", label);
    }

    public static void reportEvent90(String label) {
        onEvent("event_90", label);
    }

    /**
     * The boolean becomes the label: true logs "force" and false logs "normal". Both feed the one
     * event_98 counter, because the label is not part of the key.
     */
    public static void reportEvent98(boolean force) {
        onEvent("event_98", force ? "force" : "normal");
    }
}
