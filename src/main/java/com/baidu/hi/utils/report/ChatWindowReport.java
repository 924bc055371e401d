/*
 * Sends chat-window user actions as structured reports through SoBigDataReport. The single-value
 * helpers (session, exposure, menu, tab, flag) call static helpers inherited from SoBigDataReport
 * with a fixed event id. reportChatOption and reportSetStatus instead build their own JSONObject,
 * convert every number to a string, and send a new ChatWindowReport keyed by the event id. The
 * public int constants are the values callers pass as entry, opt, status or flag; nothing in this
 * class checks that a passed value is one of them.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;

/**
 * 结构化数据上报：聊天窗口
 */
public class ChatWindowReport extends SoBigDataReport {

    /**
     * 纯文字信息
     */
    public static final int ENTRY_CHAT_DETAIL = 1; // 聊天详情页
    public static final int ENTRY_SHARE_FLOAT = 2; // 深色背景分享浮层分享到微信好友/微信朋友圈
    public static final int ENTRY_ABOUT_SHARE = 3; // 设置-关于页分享到微信/微信朋友圈

    /**
     * 结构化唯一标示
     */
    private static final String EVENT_ID_PV       = "10008.2.4";
    private static final String EVENT_ID_TAB      = "10008.2.5";
    private static final String EVENT_ID_EXPOSURE = "70001.10.1";
    private static final String EVENT_ID_SETTING  = "10008.2.6";
    private static final String EVENT_ID_FLAG = "10008.2.1";
    /**
     * Event id shared by reportChatOption and reportSchemeSetting, so both send the same chat_id,
     * entry and opt keys under one id.
     */
    private static final String EVENT_ID_CHAT_OPTION = "10008.2.8";
    /**
     * Event id for reportSetStatus, which carries entry and set_status.
     */
    private static final String EVENT_ID_SET_STATUS = "10008.2.9";

    public static final int ENTRY_DND_BUTTON = 4;//免打扰按钮
    public static final int ENTRY_UNSEEN_ICON = 6;//没看见icon

    public static final int STATUS_SETTING = 1;//设置
    public static final int STATUS_BACK_TO_CHAT = 2;//返回聊天页
    public static final int STATUS_BACK_TO_CHAT_LIST = 3;//返回聊天列表消息提醒页
    public static final int STATUS_MSGINFO_BACK = 4;//msginfo正常返回
    public static final int STATUS_CLOSE_DND_ICON = 5;//关闭免打扰icon

    public static final int INPUT_PANEL_EMOJI = 1;//统计输入面板表情相应数
    public static final int INPUT_PANEL_IMAGE = 2;//统计输入面板图片相应数
    public static final int INPUT_PANEL_VOICE = 3;//统计输入面板语音相应数
    public static final int INPUT_PANEL_AT = 4;//统计输入面板at相应数
    public static final int INPUT_PANEL_KEYBOARD = 5;//点击输入面板键盘相应数
    public static final int INPUT_PANEL_FILE = 6;//统计输入面板文件提醒相应数
    public static final int INPUT_PANEL_RED_PACKET = 7;//统计输入面板红包提醒相应数
    public static final int INPUT_PANEL_MORE = 8;//更多相应数
    public static final int INPUT_PANEL_ITEM_9 = 9;
    public static final int INPUT_PANEL_ITEM_10 = 10;
    public static final int INPUT_PANEL_ITEM_11 = 11;
    public static final int INPUT_PANEL_ITEM_12 = 12;

    public static final int OPT_FORWARD_WECHAT_FRIEND = 15; // 转发微信好友
    public static final int OPT_FORWARD_WECHAT_MOMENTS = 16; // 转发微信朋友圈

    /**
     * 转发微信好友
     */
    public static final int OPT_FORWARD_SINGLE_SUCCESS = 17;   // 仅支持单聊&群聊，且不支持多选后转发，成功转发
    public static final int OPT_FORWARD_SINGLE_FAIL = 18; // 仅支持单聊&群聊，且不支持多选后转发，失败转发
    public static final int OPT_FORWARD_MULTI_SUCCESS = 19;   // 仅支持单聊&群聊，且支持多选后转发，成功转发
    public static final int OPT_FORWARD_MULTI_FAIL = 20; // 仅支持单聊&群聊，且支持多选后转发，失败转发

    /**
     * These values reuse 1 to 3, the same numbers as ENTRY_CHAT_DETAIL, ENTRY_SHARE_FLOAT and
     * ENTRY_ABOUT_SHARE, so an entry of 1 alone does not say which was meant; the event id it is
     * sent with does.
     */
    public static final int ENTRY_SETTING = 1;//设置
    public static final int ENTRY_ONLINE_SERVICE = 2;//在线客服
    public static final int ENTRY_STAFF_AVATAR = 3;//员工头像

    public static final int OPTION_5 = 5;
    public static final int SUB_OPTION_1 = 1;
    public static final int SUB_OPTION_2 = 2;
    public static final int SUB_OPTION_3 = 3;
    public static final int SUB_OPTION_4 = 4;
    public static final int MODE_1 = 1;
    public static final int LEVEL_4 = 4;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int SWITCH_0 = 0;
    public static final int SWITCH_1 = 1;
    public static final int SWITCH_2 = 2;

    /**
     * Key names used by the two JSON-building methods below.
     */
    public static final String KEY_SET_STATUS = "set_status";
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_OPT = "opt";


    /**
     * Sends only the event id and uid through reportName; reportMenu and reportTap do the same
     * with their own ids.
     */
    public static void reportSession(final int uid) {
        reportName(EVENT_ID_PV, uid);
    }

    /**
     * Exposure goes through reportWithType rather than reportName, unlike the other single-value
     * helpers.
     */
    public static void reportExposure(final int uid) {
        reportWithType(EVENT_ID_EXPOSURE, uid);
    }

    public static void reportMenu(final int uid) {
        reportName(EVENT_ID_SETTING, uid);
    }

    public static void reportTap(final int uid) {
        reportName(EVENT_ID_TAB, uid);
    }

    /**
     * Carries two values, flag and uid, under EVENT_ID_FLAG.
     */
    public static void reportFlag(final int flag, final int uid) {
        reportWithNameType(EVENT_ID_FLAG, flag, uid);
    }

    /**
     * All three values go through String.valueOf, so the JSON holds strings: chatId 123, entry 1
     * and opt 15 become "123", "1" and "15". Each call builds and sends a new report and keeps
     * nothing.
     */
    public static void reportChatOption(final long chatId,final int entry,final int opt){
        JSONObject params = new JSONObject();
        params.put(KEY_CHAT_ID, String.valueOf(chatId));
        params.put(KEY_ENTRY, String.valueOf(entry));
        params.put(KEY_OPT, String.valueOf(opt));
        new ChatWindowReport(EVENT_ID_CHAT_OPTION, params).send();
    }

    /**
     * 群消息方案设置：entry 为 OPTION_5，opt 为所选的 SUB_OPTION
     */
    public static void reportSchemeSetting(final long chatId, final int entry, final int opt) {
        // Only forwards to reportChatOption, so a scheme setting is sent exactly like a chat
        // option event with the same numbers.
        reportChatOption(chatId, entry, opt);
    }

    /**
     * Both numbers are sent as strings, e.g. entry 4 and status 5 become "4" and "5".
     */
    public static void reportSetStatus(final int entry,final int status){
        JSONObject params = new JSONObject();
        params.put(KEY_ENTRY, String.valueOf(entry));
        params.put(KEY_SET_STATUS, String.valueOf(status));
        new ChatWindowReport(EVENT_ID_SET_STATUS, params).send();
    }

    /**
     * Passes the event id and prebuilt JSON straight to SoBigDataReport; the static helpers above
     * are how this class creates instances.
     */
    public ChatWindowReport(String uniqueKey, JSONObject value) {
        super(uniqueKey, value);
    }
}
