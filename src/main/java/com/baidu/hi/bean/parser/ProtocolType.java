/*
 * Names protocol operations as enum constants and gives each one a Converter slot that getParser
 * returns. The two-argument valueOf builds a constant name from a separate type and key and
 * resolves it through the enum's built-in single-argument valueOf, so a lookup depends only on the
 * constant names. Every constant is declared with a null converter, so getParser returns null for
 * each of them as the code stands.
 */
package com.baidu.hi.bean.parser;

import java.util.Locale;

import callback2.Converter;

/**
 * Lookup goes by name only, so renaming a constant changes which type and key pair resolves to it,
 * and adding a constant makes a new pair resolvable.
 */
public enum ProtocolType {
    SECURITY_VERIFY(null),
    CONFIG_GET_STATIC_CONFIG(null),
    CONFIG_GET_STATIC_CONFIG_LIST(null),
    CONFIG_GET_DYNAMIC_CONFIG(null),
    CONFIG_GET_SPECIALSERVICE_CONFIG(null),
    LOGIN_LOGIN(null),
    LOGIN_KICKOUT(null),
    LOGIN_LOGOUT(null),
    LOG_LOCALLOG(null),
    FRIEND_GET_BLOCK(null),
    FRIEND_BLOCK(null),
    FRIEND_GET_TEAM(null),
    FRIEND_SET(null),
    FRIEND_ADD(null),
    FRIEND_ADD_ACK(null),
    FRIEND_FIND(null),
    FRIEND_IMPORT_SPACE(null),
    FRIEND_GET_MULTI_FRIEND(null),
    FRIEND_Q_TYPE(null),
    FRIEND_DELETE(null),
    HCHAT_GET_LIST(null),
    HCHAT_GET_MEMBER(null),
    HCHAT_SET_MSG_SCHEME(null),
    HCHAT_BATCH_GET(null),
    HCHAT_GET_MONICKER(null),
    HCHAT_QUIT(null),
    HCHAT_JOIN(null),
    HCHAT_DELETE_MEMBER(null),
    HCHAT_GET_CARD(null),
    HCHAT_GET_CARD2(null),
    HCHAT_QUERY_CREATE(null),
    HCHAT_CREATE(null),
    HCHAT_DISBAND(null),
    HCHAT_ADD_MEMBER(null),
    HCHAT_ADD_MEMBER_ACK(null),
    HCHAT_ADD_MANAGER(null),
    HCHAT_DELETE_MANAGER(null),
    HCHAT_SET_INFO(null),
    HCHAT_TRANSFER(null),
    HCHAT_SET_CARD(null),
    HCHAT_SET_PERSONAL(null),
    HCHAT_GROUP_HEAD_PICTURE_UPDATE(null),
    HCHAT_GET_GROUP_HEAD_PICTURE(null),
    MSG_TMSG_REQUEST(null),
    HCHAT_JOIN_ACK(null),
    CONTACT_QUERY(null),
    HCHAT_TRANSFER_ACK(null),
    HCHAT_FIND(null),
    CONTACT_STATE_QUERY(null),
    CONTACT_STATE_SET(null),
    TIMESTAMP_USER(null),
    QUERY_OFFLINE_MSG_COUNT(null),
    QUERY_GET_OFFLINE_MSG(null),
    MSG_MSG_ACK(null),
    MSG_MSG_REQUEST(null),
    USER_QUERY(null),
    USER_SET(null),
    USER_LOGIN_READY(null),
    USER_SET_ABILITY(null),
    USER_GET_KEY_VALUE(null),
    USER_SET_DATA(null),
    USER_GET_DATA(null),
    USER_SET_DEVICE(null),
    USER_KICKOUT(null),
    USER_MOVE_VIP(null),
    USER_MOVE_VIP_NOTIFY(null),
    IMAGESVR_(null),
    VOICESVR_(null),
    HCHAT_ADD_MANAGER_NOTIFY(null),
    HCHAT_DELETE_MANAGER_NOTIFY(null),
    SET_ABILITY_(null),
    VOICE_ASR(null),
    QUERY_GET_LATEST_CONTACTS(null),
    QUERY_GET_LAST_MESSAGES(null),
    QUERY_BATCH_GET_DIFF_MSGS(null),
    MSG_MSG_READ_ACK(null),
    CORP_SEARCH_STAFFS(null),
    CORP_SEARCH_STAFF(null),
    TOPIC_CREATE(null),
    TOPIC_ADD_MEMBER(null),
    TOPIC_DELETE_MEMBER(null),
    TOPIC_GET(null),
    TOPIC_SET_INFO(null),
    TOPIC_GET_MEMBER(null),
    TOPIC_GET_ALL_TOPIC_IDS(null),
    TOPIC_BATCH_GET(null),
    TOPIC_GET_MSG_SCHEME(null),
    TOPIC_SET_MSG_SCHEME(null),
    TOPIC_QUIT(null),
    HCHAT_BATCH_GET_MSG_SCHEME(null),
    TOPIC_GET_LATEST_TOPICS(null),
    TOPIC_BATCH_GET_MEMBERS(null),
    TOPIC_JOIN(null),
    TOPIC_TRANSFER(null),
    CALTANEX_MSG_REQUEST(null),
    CALTANEX_GET_DIFF_MSGS(null),
    CALTANEX_MSG_READ_ACK(null),
    MULTIMEDIA_CREATE(null),
    MULTIMEDIA_LEAVE(null),
    MULTIMEDIA_REJECT(null),
    MULTIMEDIA_JOIN(null),
    MULTIMEDIA_CANCEL(null),
    MULTIMEDIA_ADD_MEMBER(null),
    MULTIMEDIA_QUERY_CONFSTA(null),
    MULTIMEDIA_QUERY_CONF(null),
    MULTIMEDIA_QUERY_USRCONF(null),
    MULTIMEDIA_GET_MEMBER(null),
    MULTIMEDIA_TRANSFER(null),
    MULTIMEDIA_STATUS(null),
    MULTIMEDIA_QUERY_CONF_LIST(null),
    MULTIMEDIA_CREATE_PSTN(null),
    MULTIMEDIA_ID_ALLOC(null),
    MULTIMEDIA_MANAGE(null),
    MULTIMEDIA_SYNC_KEY(null),
    MULTIMEDIA_CHECK(null),
    MULTIMEDIA_REPORT(null),
    MULTIMEDIA_MSG(null),
    MULTIMEDIA_JOIN_LIVE(null),
    MULTIMEDIA_QUIT_LIVE(null),
    MULTIMEDIA_APPLY(null),
    MULTIMEDIA_APPLY_ACK(null),
    MULTIMEDIA_TIMER(null),
    QUERY_GET_MSG_LIST(null),
    EVENT_EVENT(null),
    EVENT_EVENT_REQUEST(null),
    APPCENTER_APPCENTER_READ_ACK(null),
    APPCENTER_GET_LATEST_APPCENTERS(null),
    QUERY_GET_LIST_CHANGE(null),
    QUERY_QUERY_STATUS_DATA(null),
    QUERY_GET_OP_LIST(null),
    MSG_MSG_CANCEL(null),
    USER_SET_VIP(null),
    USER_SET_VIP_NOTIFY(null),
    MSG_MSG_DELETE(null),
    USER_GET_BDUSS(null),
    MSG_CONTACT_DELETE(null),
    MSG_CONTACT_DELETE_NOTIFY(null),
    USER_LIST_SYNC(null),
    USER_LIST_APPEND(null),
    USER_LIST_ITEM_DELETE(null),
    USER_LIST_ITEM_MODIFY(null),
    USER_LIST_SEQ_MODIFY(null),
    MSG_MSG_RECEIPT_ACK(null),
    MSG_MSG_RECEIPT_ACK_NOTIFY(null),
    MSG_RECEIPT_DETAIL(null),
    APP_MSG_PUSH(null),
    APP_MSG_ROUTE(null),
    APP_MSG_READ_ACK(null),
    APP_MSG_READ_ACK_NOTIFY(null),
    APP_GET_GROUP_APP_CONTACTS(null),
    QUERY_GET_BOTH_LIST(null),
    QUERY_GET_MSG_INFO(null),
    PIN_EVENT_LIST_NOTIFY(null),
    PIN_CHANGED_SESSION_LIST(null),
    PIN_EVENT_LIST_SYNC(null),
    PIN_EVENT_USER_DEL(null),
    DEVICE_EVENT(null),
    MSG_VERIFY_READ_ACK(null),
    MULTIMEDIA_REGISTER(null),
    HIDNS_QUERY_ENDPOINTS_TESTTASKS(null),
    HCHATGROUP_GET_HCHAT_MULTI_ALL_TEAM(null),
    HCHAT_QUERY_DIFF_CORP(null),
    HCHAT_CHANGE_CORP(null),
    MSG_MSG_UNREAD(null),
    MSG_MSG_MODIFY(null),
    MSG_BATCH_GET_MSG_REPLY(null),
    MSG_MSG_REPLY_UPDATE(null),
    MSG_GET_REPLY_UIDS(null),
    MSG_GET_MSG_EXTENSION_DATA(null),
    INTERACTIVITY_MSG_DATA_LOAD(null),
    INTERACTIVITY_MSG_DATA_SUBMIT(null),
    INTERACTIVITY_MSG_DATA_QUERY(null),
    INTERACTIVITY_MSG_BATCH_GET_CONTENT(null),
    HTTP_PROXY_COMMON(null),
    CONTACT_SET(null),
    BIZ_GET_BIZ_DATA(null),
    MSG_MSG_LABEL_UPDATE(null),
    MSG_BATCH_GET_LABEL_MSGIDS(null),
    MSG_MSG_LABEL_READ(null),
    MSG_BATCH_GET_MSGS(null),
    MSG_BATCH_GET_MSG_ANALYSIS_QRY(null),
    MSG_GET_STARLINK_CONTENT(null),
    BIZ_BIZ_DATA_UPDATE(null),
    BIZ_GET_FULL_DATA(null);

    /**
     * Set once per constant by the constructor and handed back as is by getParser; the wildcard
     * type leaves it to callers to know what the converter produces.
     */
    private final Converter<?> parser;

    /**
     * Enum constructors run once for each constant when the class initialises; every constant
     * declared above passes null here.
     */
    ProtocolType(final Converter<?> parser) {
        this.parser = parser;
    }

    /**
     * Looks up the constant named by type and key, each trimmed and
     * upper-cased, joined with an underscore.
     * @param type type
     * @param key key
     * @return enum
     */
    public static ProtocolType valueOf(String type, String key) {
        return valueOf(type.trim().toUpperCase(Locale.US) + "_" + key.trim().toUpperCase(Locale.US));
    }

    /**
     * 获取parser.
     * @return parser.
     */
    public Converter<?> getParser() {
        // May return null, and does so for every constant declared above, so callers must check
        // before using the converter.
        return parser;
    }
}
