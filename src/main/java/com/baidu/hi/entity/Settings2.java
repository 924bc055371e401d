package com.baidu.hi.entity;

import java.util.Map;

/**
 * 消息开关设置用实体类
 *
 */
public class Settings2 {
    public static final String TAG = "Settings";

    /**
     * The switch fields below are booleans, so converting to or from these 0/1 values happens
     * outside this class.
     */
    public static final int VALUE_ON = 1;

    public static final int VALUE_OFF = 0;

    /**
     * 接收到新消息声音提示：0->关闭，1->开启
     */
    public boolean sound;

    /**
     * 接收到新消息震动：0->关闭，1->开启
     */
    public boolean shock;

    /**
     * 接收到新消息通知：0->关闭，1->开启
     */
    public boolean push;

    /**
     * "接收到新消息通知： 0->关闭，1->开启"中"通知显示消息详情： 0->关闭，1->开启"
     */
    public boolean showDetail;

    /**
     * 在群聊中显示对方在线状态： 0->关闭，1->开启
     */
    public boolean multipeerOnline;


    /**
     * 未读消息汇总开关:0->关闭,1 开启
     */
    public boolean unreadSummarySwitch;
    /**
     * 收集未读消息开关
     */
    public boolean collectSummaryMessage;
    /** Group chats open with their tabs (column group_chat_tabs_switch). */
    public boolean groupChatTabsSwitch;

    /**
     * vibrateOnly, soundEnabled, previewEnabled and notificationBadge default to false and do not
     * appear in toString.
     */
    public boolean vibrateOnly;

    public boolean soundEnabled;
    public boolean previewEnabled;
    public boolean notificationBadge;

    /**
     * Takes the switches a settings page sent, keyed by field name (true/false, 1/0 or "1"/"0");
     * a switch the map leaves out keeps its value.
     */
    public void updateFromMap(Map<String, Object> map) {
        sound = switchOf(map, "sound", sound);
        shock = switchOf(map, "shock", shock);
        push = switchOf(map, "push", push);
        showDetail = switchOf(map, "showDetail", showDetail);
        vibrateOnly = switchOf(map, "vibrateOnly", vibrateOnly);
        soundEnabled = switchOf(map, "soundEnabled", soundEnabled);
        previewEnabled = switchOf(map, "previewEnabled", previewEnabled);
        notificationBadge = switchOf(map, "notificationBadge", notificationBadge);
    }

    public static boolean switchOf(Map<String, Object> map, String key, boolean current) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == VALUE_ON;
        }
        if (value != null) {
            String text = value.toString();
            return "true".equalsIgnoreCase(text) || String.valueOf(VALUE_ON).equals(text);
        }
        return current;
    }

    /** The new-message banner is on with its sound, preview and badge. */
    public boolean isAllSwitchOn() {
        return push && soundEnabled && previewEnabled && notificationBadge;
    }

    @Override
    public String toString() {
        return "Settings [sound=" + sound + ", shock=" + shock + ", push="
                + push + ", showDetail=" + showDetail + ", multipeerOnline=" + multipeerOnline +
                ", unreadSummarySwitch" + unreadSummarySwitch +
                ", collectSummaryMessage" + collectSummaryMessage +
                "]";
    }


}
