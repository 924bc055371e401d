/*
 * Reports link-related click events. Each static method builds one event with a fixed id through
 * the inherited Builder, adds its int and string fields and sends it. reportLink and
 * reportLinkWithAgent turn a link recognition type into a call: type 1 goes to reportLinkAgent,
 * type 2 to reportLinkClick, and any other type sends nothing. Their first field is 1 without an
 * agent and 2 with one, and source is always 1.
 */
package com.baidu.hi.widget.textlink;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * 文本链接相关大数据上报
 */
public class TextLinkReport extends SoBigDataReport {
    /**
     * The type string is only passed on to the superclass. The static helpers do not use this
     * constructor.
     */
    public TextLinkReport(String type) {
        super(type);
    }

    public static void reportSourceLast(final int type) {
        new Builder().withId("10001.7.4").setType("click").
            putInt("source", type).
            send();
    }

    public static void reportSourceFirst(final int type) {
        new Builder().withId("10001.7.2").setType("click").
            putInt("source", type).
            send();
    }

    public static void reportSourceThird(final int type) {
        new Builder().withId("10001.7.3").setType("click").
            putInt("source", type).
            send();
    }

    /**
     * Sends event 10001.7.1 with the keys "type", "URL", "source" and "agentId". agentId may be
     * null when called from reportLink.
     */
    public static void reportLinkClick(final int type, final String URL, final int source, final String agentId) {
        new Builder().withId("10001.7.1").setType("click").
            putInt("type", type).
            putString("URL", URL).
            putInt("source", source).
            putString("agentId", agentId).
            send();
    }

    public static void reportLinkAgent(final int type, final String URL, final int source, final String agentId) {
        new Builder().withId("10008.4.3").setType("click").
            putInt("type", type).
            putString("URL", URL).
            putInt("source", source).
            putString("agentId", agentId).
            send();
    }

    public static void reportBannerSource(final int type) {
        new Builder().withId("10008.4.1").setType("click").
                putInt("source", type).
                send();
    }

    public static void reportBannerSourceSecond(final int type) {
        new Builder().withId("10008.4.2").setType("click").
                putInt("source", type).
                send();
    }

    /**
     * 无智能体大数据上报
     * @param URL URL
     * @param type 链接识别类型
     */
    public static void reportLink(@Nullable final String URL,
                                  @LinkRegConstant.LinkRegType final int type) {
        switch (type) {
            case 1:
                // Example: reportLink(url, 1) sends event 10008.4.3 with type 1, the given URL,
                // source 1 and agentId null.
                reportLinkAgent(1, URL, 1, null);
                break;
            case 2:
                reportLinkClick(1, URL, 1, null);
                break;
            // Any other type value sends no event.
            default:
                //nothing
        }
    }

    /**
     * 有智能体大数据上报
     * @param URL URL
     * @param type 类型
     * @param agentId 智能体id
     */
    public static void reportLinkWithAgent(@Nullable final String URL,
                                           @LinkRegConstant.LinkRegType final int type,
                                           @Nullable final String agentId) {
        switch (type) {
            case 1:
                // The first field is 2 here, against 1 in reportLink, which marks reports that
                // carry an agent id.
                reportLinkAgent(2, URL, 1, agentId);
                break;
            case 2:
                reportLinkClick(2, URL, 1, agentId);
                break;
            default:
                //nothing
        }
    }

    /**
     * Uses the lowercase key "url", unlike the "URL" key in reportLinkClick and reportLinkAgent.
     */
    public static void reportChatLink(final int chatType, final int type, final String url) {
        new Builder().withId("10008.2.13").setType("click").
                putInt("chatType", chatType).
                putInt("type", type).
                putString("url", url).
                send();
    }
}
