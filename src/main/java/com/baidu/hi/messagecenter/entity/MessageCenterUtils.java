package com.baidu.hi.messagecenter.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shared constants for fragment argument keys, tab and sub-tab ids, message types and function bar
 * fragment names.
 */
public class MessageCenterUtils {

    /**
     * The same key string must be used by whoever stores a value and whoever reads it back.
     */
    public static final String KEY_CHAT_ID = "fragment_chat_id";
    public static final String KEY_CHAT_TYPE = "fragment_chat_type";
    public static final String KEY_MARGIN_TOP = "fragment_margin_top";
    public static final String KEY_MSG_COUNT = "fragment_msg_count";
    public static final String KEY_FUNCTION_BAR_CLASS = "fragment_function_bar_class";

    public static final int TAB_TYPE_ALL = 0;         //全部
    public static final int TAB_TYPE_SINGLE = 1;

    /**
     * Sub-tab ids start at 1, not 0. Only two of the four counted sub-tabs are named here.
     */
    public static final int SUB_TAB_COUNT = 4; //subTab 总个数
    public static final int SUB_TAB_ALL = 1; //subTab 全部消息
    public static final int SUB_TAB_AT_ME = 2; //subTab @我的

    public static final String TAB_AT_ME = "atme";         //@我
    public static final String TAB_AT_ALL = "atall";        //@全体
    public static final String TAB_FOLLOW = "follow";        //关注对话

    public static final int MESSAGE_TYPE_NORMAL = 1;    //默认 全部消息
    public static final int MESSAGE_TYPE_AT = 2;        //有新@我的消息
    public static final int MESSAGE_TYPE_FOLLOW = 3;    //有新关注对话的消息

    public static final String FRAGMENT_MC_FUNCTION_BAR = "MCFunctionBarFragment";
    public static final String FRAGMENT_PIN_FUNCTION_BAR = "PinFunctionBarFragment";
    public static final String FRAGMENT_FW_FUNCTION_BAR = "FWFunctionBarFragment";
    public static final String FRAGMENT_TF_FUNCTION_BAR = "TFFunctionBarFragment";
    public static final String FRAGMENT_TIME_PICKER_BAR = "TimePickerBarFragment";
    public static final String FRAGMENT_US_FUNCTION_BAR = "USFunctionBarFragment";
    public static final String FRAGMENT_BOT_FUNCTION_BAR = "BotFunctionBarFragment";

    /**
     * These annotations list no values, so they constrain nothing and vanish after compiling.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubTabType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionBarClass {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MCBizDataType {

    }
}
