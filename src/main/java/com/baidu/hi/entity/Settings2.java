package com.baidu.hi.entity;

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

    @Override
    public String toString() {
        return "Settings [sound=" + sound + ", shock=" + shock + ", push="
                + push + ", showDetail=" + showDetail + ", multipeerOnline=" + multipeerOnline +
                ", unreadSummarySwitch" + unreadSummarySwitch +
                ", collectSummaryMessage" + collectSummaryMessage +
                "]";
    }


}
