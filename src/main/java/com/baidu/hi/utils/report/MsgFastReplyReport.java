package com.baidu.hi.utils.report;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * msg fast reply report
 * 消息快捷回复上报
 */
public class MsgFastReplyReport extends SoBigDataReport {

    public static final String SOURCE_CODE_ZERO = "0";
    public static final String SOURCE_CODE_ONE = "1";
    public static final String SOURCE_CODE_TWO = "2";
    public static final String SHOWN_TYPE_ONE = "1";
    public static final String SHOWN_TYPE_TWO = "2";
    public static final String CLICK_TYPE_ONE = "1";
    public static final String CLICK_TYPE_TWO = "2";

    /**
     * The report methods are static and build through SoBigDataReport.repId. They never use an
     * instance of this class.
     */
    public MsgFastReplyReport(String logId) {
        super(logId);
    }

    /**
     * 消息快捷回复展示上报
     *
     * @param chatId      相关chatId
     * @param chatType    聊天类型 单聊、群聊
     * @param msgId       消息的msgId
     * @param source      消息来源 热云、群公告等外部来源上报为2
     * @param atAll       @所有人 消息为true，其他消息为false
     * @param pin         是否为置顶消息 置顶为true, 其他消息为false
     * @param type        展示类型 展示为1，重复上报为2
     */
    public static void reportFastReplyShown(long chatId, int chatType, long msgId,
                                            @Source String source, boolean atAll,
                                            boolean pin, @TypeForShown String type) {
        // Booleans go out as "1" or "0" and numbers as decimal strings. The shown and click
        // reports differ only in the id and the meaning of type.
        SoBigDataReport.repId("10001.2.4")
                .addParam("chatid", String.valueOf(chatId))
                .addParam("chattype", String.valueOf(chatType))
                .addParam("msgid", String.valueOf(msgId))
                .addParam("source", source)
                .addParam("atall", atAll ? "1" : "0")
                .addParam("pin", pin ? "1" : "0")
                .addParam("type", type)
                .send();
    }

    /**
     * 消息快捷回复点击上报
     *
     * @param chatId      相关chatId
     * @param chatType    聊天类型 单聊、群聊
     * @param msgId       消息的msgId
     * @param source      消息来源 热云、群公告等外部来源上报为2
     * @param atAll       @所有人 消息为true，其他消息为false
     * @param pin         是否为置顶消息 置顶为true, 其他消息为false
     * @param type        点击类型 点击输出法内按钮为1，通过输出法按钮上的快捷回复词汇为2
     */
    public static void reportFastReplyClick(long chatId, int chatType, long msgId,
                                            @Source String source, boolean atAll,
                                            boolean pin, @TypeForClick String type) {
        SoBigDataReport.repId("10001.2.5")
                .addParam("chatid", String.valueOf(chatId))
                .addParam("chattype", String.valueOf(chatType))
                .addParam("msgid", String.valueOf(msgId))
                .addParam("source", source)
                .addParam("atall", atAll ? "1" : "0")
                .addParam("pin", pin ? "1" : "0")
                .addParam("type", type)
                .send();

    }

    /**
     * Lint accepts only SOURCE_CODE_TWO here, even though zero and one are declared. Source
     * retention means no runtime check, so any string still reaches the report.
     */
    @StringDef({SOURCE_CODE_TWO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source{
    }

    @StringDef({CLICK_TYPE_ONE, CLICK_TYPE_TWO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeForClick{

    }


    /**
     * Like the other annotations, this is checked only at build time.
     */
    @StringDef({SHOWN_TYPE_ONE, SHOWN_TYPE_TWO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeForShown{

    }



}
