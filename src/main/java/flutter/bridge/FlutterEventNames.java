/*
 * Holds the string keys for Flutter-related events as public static final String constants, with
 * no methods or state. Each value is the constant's name in lower case, with three exceptions:
 * START_CONNECT_SUCCESS_NOTIFY repeats the value of START_CONNECT_SUCCESS, and two of the
 * FLUTTER_CALL_NATIVE keys keep mixed case. Because these are compile-time constants, Java copies
 * the values into every class that uses them, so a changed value takes effect in a class only
 * after that class is recompiled.
 */
package flutter.bridge;

/**
 * @description:  Flutter event name constant
 * 注：新增的 Flutter 相关的 event name 需要在这里定义
 **/
public class FlutterEventNames {


    /**
     * Three distinct keys, where get_group_member is the start of the other two values, so only
     * whole-string comparison tells them apart.
     */
    public static final String GET_GROUP_MEMBER = "get_group_member";
    public static final String GET_GROUP_MEMBER_FROM_SERVER = "get_group_member_from_server";
    public static final String GET_GROUP_MEMBER_CARD_FROM_SERVER = "get_group_member_card_from_server";
    public static final String GET_APP_VERSION = "get_app_version";
    public static final String IS_SHORTCUT_SHOW = "is_shortcut_show";
    public static final String SHOW_NATIVE_TOAST = "show_native_toast";
    public static final String DOWNLOAD_IMAGE = "download_image";
    public static final String OPEN_URL_OUTSIDE = "open_url_outside";
    public static final String FETCH_DNS_SERVICE_HOSTS = "fetch_dns_service_hosts";

    /**
     * open_url is also the start of OPEN_URL_OUTSIDE's value, yet the two are separate keys.
     */
    public static final String OPEN_URL = "open_url";
    /**
     * LOCAL_REPORT and LOCAL_REPORT_OTHERS, like GET_USER_MSG and GET_USER_MSG_BY_USER_ID below,
     * are pairs where one value extends the other.
     */
    public static final String	LOCAL_REPORT = "local_report";
    public static final String LOCAL_REPORT_OTHERS  = "local_report_others";
    public static final String  GET_APP_MSG = "get_app_msg";
    public static final String    GET_USER_MSG = "get_user_msg";
    public static final String    GET_USER_MSG_BY_USER_ID = "get_user_msg_by_user_id";
    public static final String    OPEN_CHAT = "open_chat";
    public static final String    LOG_EVENT = "log_event";


    public static final  String IDENTIFY_WORDS_BY_URL = "identify_words_by_url";


    /**
     * GLOBAL_SEARCH_LOCAL_DATA and GLOBAL_SEARCH_GET_LOCAL_DATA further down hold different
     * values, so neither key matches the other.
     */
    public static final String GLOBAL_SEARCH_LOCAL_DATA = "global_search_local_data";

    public static final String GLOBAL_SEARCH_FRIEND_UPDATE = "global_search_friend_update";
    public static final String GLOBAL_SEARCH_GROUP_UPDATE = "global_search_group_update";
    public static final String GLOBAL_SEARCH_EAPP_UPDATE = "global_search_eapp_update";
    public static final String GLOBAL_SEARCH_PUBLIC_ACCOUNT_UPDATE = "global_search_public_account_update";
    public static final String GLOBAL_SEARCH_GET_LOCAL_DATA = "global_search_get_local_data";
    public static final String GLOBAL_SEARCH_START_SEARCH = "global_search_start_search";
    public static final String GLOBAL_SEARCH_ERROR = "global_search_error";
    public static final String GLOBAL_SEARCH_EMPTY_CLICK = "global_search_empty_click";

    public static final String GLOBAL_SEARCH_CLICK = "global_search_click";
    public static final String GLOBAL_SEARCH_LIST_SCROLL = "global_search_list_scroll";
    public static final String GLOBAL_SEARCH_CALL = "global_search_call";
    public static final String GLOBAL_SEARCH_GET_SEARCH_RECENT = "global_search_get_search_recent";
    public static final String GLOBAL_SEARCH_CLEAR_HISTORY = "global_search_clear_history";
    public static final String GLOBAL_SEARCH_INTELLIGENCE_SOURCE_CLICK = "global_search_intelligence_source_click";
    public static final String GLOBAL_SEARCH_INTELLIGENCE_QUERY_CLICK = "global_search_intelligence_query_click";
    public static final String GLOBAL_SEARCH_SHOW_MSG_IMG = "global_search_show_msg_img";
    public static final String GLOBAL_SEARCH_EAPP_ADD_COMMON = "global_search_eapp_add_common";
    /**
     * global_search_log_report and global_search_report on the next line are two separate keys.
     */
    public static final String GLOBAL_SEARCH_LOG_REPORT = "global_search_log_report";
    public static final String GLOBAL_SEARCH_REPORT = "global_search_report";
    public static final String GLOBAL_SEARCH_OPEN_SELECTOR = "global_search_open_selector";
    public static final String GLOBAL_SEARCH_QUERY_CHANGE = "global_search_query_change";
    public static final String GLOBAL_SEARCH_TAP_CANCEL = "global_search_tap_cancel";


    public static final String CHAT_TAB_ORDER = "chat_tab_order";
    public static final String CHAT_TAB_UPDATE = "chat_tab_update";
    public static final String CHAT_TAB_FETCH = "chat_tab_fetch";
    /**
     * The only global-search key whose value starts with event_ rather than global_search_, so a
     * search for that prefix misses it.
     */
    public static final String EVENT_GLOBAL_SEARCH_WEEKLY_EXPAND_COLLAPSE = "event_global_search_weekly_expand_collapse";

    public static final String OPEN_GENERAL_SETTINGS = "open_general_settings";
    /**
     * Starts with open_ rather than chat_tab_, so it is not among the chat_tab_ keys above.
     */
    public static final String OPEN_CHAT_TAB_SWITCH = "open_chat_tab_switch";

    public static final String JOIN_GROUP = "join_group";
    public static final String GET_GROUP_INFO = "get_group_info";
    public static final String GET_GROUP_APP = "get_group_app";
    public static final String GET_GROUP_APP_FROM_SERVER = "get_group_app_from_server";
    public static final String TRANSFER_GROUP_OWNER = "transfer_group_owner";

    public static final String SEARCH_MEMBER = "search_member";
    public static final String GET_SERVER_TIME = "get_server_time";

    public static final String OPEN_ADD_GROUP_MEMBER = "open_add_group_member";
    public static final String OPEN_DELETE_GROUP_MEMBER = "open_delete_group_member";
    public static final String HEAD_UPDATE = "head_update";
    public static final String SHORTCUT_SWITCH = "shortcut_switch";
    public static final String FOLLOW_SWITCH = "follow_switch";
    public static final String MSG_NOTIFY_SWITCH = "msg_notify_switch";
    public static final String AUTO_LINK_RECG = "auto_link_recg";
    public static final String AUTO_TRANSLATE = "auto_translate";

    public static final String CLEAR_CONVERSATION_MSG = "clear_conversation_msg";
    public static final String CANCEL_TOP_CONVERSATION = "cancel_top_conversation";
    public static final String MOVE_TOP_CONVERSATION = "move_top_conversation";
    public static final String SEND_TOP_CONVERSATION_LIST = "send_top_conversation_list";

    public static final String INIT_PIN_MSG = "init_pin_msg";
    public static final String UPDATE_PIN_MSG = "update_pin_msg";
    public static final String START_VOIP_CALL = "start_voip_call";
    public static final String REMOVE_TOP_MSG = "remove_top_msg";
    public static final String TOP_MESSAGES_UPDATE = "top_messages_update";
    public static final String UPDATE_TIPS_WIDTH = "update_tips_width";
    public static final String CLICK_TIPS = "click_tips";

    /**
     * Entering and leaving edit mode have separate keys rather than one key with a flag.
     */
    public static final String TAB_BAR_DATA_CHANGE = "tab_bar_data_change";
    public static final String TAB_BAR_CLICK = "tab_bar_click";
    public static final String TAB_BAR_ENTER_EDIT = "tab_bar_enter_edit";
    public static final String TAB_BAR_EXIT_EDIT = "tab_bar_exit_edit";

    public static final String SHARE_VCARD = "share_vcard";
    public static final String AUDIO_SESSION_MANAGER_EVENT = "audio_session_manager_event";
    public static final String MEETING_ENCRYPT_MANAGER = "meeting_encrypt_manager";
    public static final String USER_INFO_BATCH_UPDATE = "user_info_batch_update";
    public static final String PERMISSION_MANAGER_EVENT = "permission_manager_event";
    public static final String OVERLAY_PERMISSION_MANAGER = "overlay_permission_manager";
    /**
     * Same value as START_CONNECT_SUCCESS_NOTIFY further down.
     */
    public static final String START_CONNECT_SUCCESS = "start_connect_success";

    public static final String MSG_VIEW_IN_CHAT = "msg_view_in_chat";
    public static final String SYSTEM_PSTN_CALL_STATE_EVENT = "system_pstn_call_state_event";

    public static final String FLUTTER_ENGINE_CHECK_ACTIVE = "flutter_engine_check_active";

    public static final String GET_FUNCTION_CONFIG = "get_function_config";

    // dc

    public static final String DC_TOUCH_LOCATION = "dc_touch_location";
    /**
     * Together with DC_TOUCH_LOCATION above, these are the seven keys whose values begin with dc_.
     */
    public static final String DC_CONTENT_CHANGED = "dc_content_changed";
    public static final String DC_HEIGHT_CHANGED = "dc_height_changed";
    public static final String DC_OUTSIDE_CLICK = "dc_outside_click";
    public static final String DC_LONG_PRESSED = "dc_long_pressed";
    public static final String DC_BROWSER_EVENT = "dc_browser_event";
    public static final String DC_ACTION = "dc_action";

    public static final String TOP_CONVERSATION_HEIGHT_CHANGE = "top_conversation_height_change";
    public static final String START_CONNECT_FAILED = "start_connect_failed";
    /**
     * Its value equals START_CONNECT_SUCCESS, so both constants name the same event, and code
     * comparing the strings cannot tell which constant was used.
     */
    public static final String START_CONNECT_SUCCESS_NOTIFY = "start_connect_success";
    public static final String START_CONNECT_ERROR_CODE = "start_connect_error_code";
    public static final String CHANGE_LOCALE_EVENT = "change_locale_event";
    public static final String CHANGE_GROUP_CORP = "change_group_corp";
    public static final String AVATAR_MODIFY_EVENT = "avatar_modify_event";
    /**
     * EVENT_-named constants keep event_ in their values (EVENT_GET_COMMAND_SEQ is
     * event_get_command_seq), unlike keys such as GET_SERVER_TIME that carry no such prefix.
     */
    public static final String EVENT_GET_COMMAND_SEQ = "event_get_command_seq";
    public static final String EVENT_GET_HTTP_HEAD = "event_get_http_head";
    public static final String OPEN_GROUP_MEMBER_LIST = "open_group_member_list";
    public static final String OPEN_GROUP_BULLETIN_EDIT_PAGE = "open_group_bulletin_edit_page";
    public static final String OPEN_PROFILE_PAGE = "open_profile_page";
    public static final String OPEN_GROUP_INFO = "open_group_info";

    public static final String USER_STATE_CHANGED = "user_state_changed";

    public static final String FLUTTER_CRASH_REPORT = "flutter_crash_report";

    public static final String EVENT_GET_CUR_USER = "event_get_cur_user";
    public static final String EVENT_GET_USER_INFOS = "event_get_user_infos";
    public static final String EVENT_GET_PHONE_CONTACT_INFOS = "event_get_phone_contact_infos";
    public static final String EVENT_IS_USE_HTTP_PROXY = "event_is_use_http_proxy";
    public static final String EVENT_GET_SERVER_URL = "event_get_server_url";
    public static final String EVENT_GET_REFRESH_RATE = "event_get_refresh_rate";
    public static final String EVENT_IS_FLOAT_WINDOW_SHOW = "event_is_float_window_show";
    public static final String EVENT_SHOW_NATIVE_DIALOG = "event_show_native_dialog";
    public static final String EVENT_DISMISS_NATIVE_DIALOG = "event_dismiss_native_dialog";
    public static final String EVENT_FEED_BACK = "event_feed_back";
    public static final String EVENT_LOG_UPLOAD = "event_log_upload";
    public static final String EVENT_HAS_FEEDBACK_MULTI_TASK = "event_has_feedback_multi_task";
    public static final String EVENT_GET_JSSDK_VERSION = "event_get_jssdk_version";
    public static final String REQUEST_LLM = "request_llm";
    public static final String SMART_DEVICE_EVENT = "smart_device_event";
    public static final String DOCUMENT_CREATE_TITLE_WINDOW = "document_create_title_window";
    public static final String EVENT_DYNAMICS_CONFIG_CHANGED = "event_dynamics_config_changed";
    public static final String GET_DYNAMIC_CONFIG_ELVEREN = "get_dynamic_config_elveren";
    public static final String OPEN_GROUP_OPERATOR = "open_group_operator";
    public static final String OPEN_CHAT_QRCODE = "open_chat_qrcode";
    public static final String EVENT_GET_RANDOM_PROXY_INET_SOCKET_ADDRESS = "event_get_random_proxy_inet_socket_address";
    public static final String WIRELESS_EVENT = "wireless_event";

    /**
     * NETWORK_CHANGED and NEED_NETWORK_CHANGED share only their ending and are two separate keys.
     */
    public static final String NETWORK_CHANGED = "network_changed";
    public static final String NETWORK_REACHABILITY_STATUS = "network_reachability_status";
    public static final String NEED_NETWORK_CHANGED = "need_network_changed";
    public static final String ADD_MEMBER_EVENT = "add_member_event";
    public static final String ADD_MEMBER_REPLY = "add_member_reply";
    public static final String CONVERSATION_LONG_CLICK = "conversation_long_click";

    public static final String NOTIFY_BOT_COMMANDS = "notify_bot_commands";
    public static final String BOT_COMMAND_CLICK = "bot_command_click";
    public static final String BOT_COMMAND_BOT_IS_USED = "bot_command_bot_is_used";
    public static final String BOT_COMMAND_HEIGHT_CHANGED = "bot_command_height_changed";
    public static final String OPEN_VOICE_INPUT = "open_voice_input";

    /**
     * The mixed case is part of the value: flutter_call_native_ABTest does not equal
     * flutter_call_native_abtest under String.equals, so it cannot be derived by lower-casing the
     * constant name.
     */
    public static final String FLUTTER_CALL_NATIVE_ABTEST = "flutter_call_native_ABTest";
    /**
     * Also ends in camel case (dynaConfig), while FLUTTER_CALL_NATIVE_JSSDK below is all lower
     * case.
     */
    public static final String FLUTTER_CALL_NATIVE_ELVEREN_DYNA_CONFIG = "flutter_call_native_elveren_dynaConfig";
    public static final String FLUTTER_CALL_NATIVE_JSSDK = "flutter_call_native_jssdk";
}
