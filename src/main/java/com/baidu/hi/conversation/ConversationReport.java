/*
 * Sends conversation tracking events through SoBigDataReport. Each static method builds a new
 * Builder, sets a fixed event ID and a type string, adds one or two fields and sends at once; no
 * state is kept between calls.
 */
package com.baidu.hi.conversation;

import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * 会话相关的打点上报
 */
public class ConversationReport extends SoBigDataReport {
    /**
     * Passes the type straight to the parent; the static helpers don't use this constructor.
     */
    public ConversationReport(String type) {
        super(type);
    }

    /**
     * 点击上报
     *
     * @param jumpMode 上报类型
     */
    public static void reportClick(int jumpMode) {
        new SoBigDataReport.Builder().withId("10002.8.1").setType("click")
                .putInt("type", jumpMode).send();
    }

    /**
     * 带名称的点击上报
     *
     * @param jumpMode 上报类型
     * @param jumpName 名称
     */
    public static void reportClickWithName(int jumpMode, String jumpName) {
        // Same fields as reportClick plus the name string, sent under its own event ID.
        new SoBigDataReport.Builder().withId("10002.8.3").setType("click")
                .putInt("type", jumpMode).putString("name", jumpName).send();
    }

    /**
     * 显示上报
     *
     * @param jumpMode 上报类型
     */
    public static void reportShow(int jumpMode) {
        // The only helper whose type is show rather than click.
        new SoBigDataReport.Builder().withId("10002.8.6").setType("show")
                .putInt("type", jumpMode).send();
    }

    /**
     * 置顶样式上报
     *
     * @param style 1 头像置顶, 2 列表置顶
     */
    public static void reportTopStyle(int style) {
        // Unlike the other helpers, the value goes under the key k3 instead of type.
        new SoBigDataReport.Builder().withId("10002.8.7").setType("click")
                .putInt("k3", style).send();
    }

    /**
     * 会话长按菜单上报
     *
     * @param action 菜单项
     * @param extraParams 附加参数
     */
    public static void reportVipMenu(int action, String extraParams) {
        // The extra string is sent as given, with no checks.
        new SoBigDataReport.Builder().withId("10002.8.8").setType("click")
                .putInt("type", action).putString("extra", extraParams).send();
    }
}
