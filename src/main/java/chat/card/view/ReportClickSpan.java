/*
 * Base class for card click spans: it stores a context and a text color, draws the link in that
 * color with no underline, and offers two reporting helpers for subclasses to call on click. Both
 * helpers read the apns value and the agent_id and log_json tags from the chat's MsgEngine and
 * send them, with message keys and event data, through SyriBexHub.sendCardMessage. Neither sends
 * anything when the chat has no engine.
 */
package chat.card.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCBrowserEvent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.MsgEngine;

import java.util.Map;

/**
 * 该类为大卡的 click span 的父类, 主要作用为进行 UG 的上报.
 */
public class ReportClickSpan extends ClickableSpan {

    /**
     * Kept for subclasses, which use it to open screens or run events on click.
     */
    @NonNull
    public final Context context;
    @ColorInt
    public final int color;

    /**
     * 构造函数.
     *
     * @param context 上下文
     * @param color   文字颜色
     */
    public ReportClickSpan(@NonNull final Context context, @ColorInt int color) {
        this.context = context;
        this.color = color;
    }

    /**
     * 点击上报.
     *
     * @param chatInfo  会话信息
     * @param eventId   事件 id
     * @param dcEvent   事件
     * @param chatType  会话类型
     * @param fields 所有字段.
     */
    public void reportEvent(@NonNull final ChatInfo chatInfo,
                            @Nullable final String eventId,
                            @Nullable final DCEvent dcEvent,
                            final int chatType,
                            final Map<String, DCContent> fields) {
        // Without an engine there are no tags to read, so nothing is reported.
        MsgEngine engine = chatInfo.getMsgEngine();
        if (null == engine) {
            return;
        }
        String apns = engine.getApns();
        String eventKey = null;
        JSONObject eventParamJson = null;
        String eventReportKey = engine.getTagValue("agent_id");

        // With no event, the key and the parameters are sent as null while the report still goes
        // out.
        if (dcEvent != null) {
            eventKey = dcEvent.getId();
            eventParamJson = dcEvent.getEventParamForReport(chatType, fields);
        }

        // Argument order: apns, agent_id tag, the event's own id, its report parameters, the
        // eventId parameter, then the two message keys and the log_json tag.
        SyriBexHub.getInstance()
                .sendCardMessage(apns,
                        eventReportKey,
                        eventKey,
                        eventParamJson,
                        eventId,
                        chatInfo.getMsgKeyOne(),
                        chatInfo.getMsgid2(),
                        engine.getTagValue("log_json"));
    }

    /**
     * 浏览器事件专用的点击上报.
     * 用于埋点.
     *
     * @param chatInfo    会话信息
     * @param eventId     事件 id
     * @param eventKey    事件
     * @param url         链接
     * @param openType 打开类型
     */
    public void reportBrowserEvent(@NonNull final ChatInfo chatInfo,
                                   final String eventId,
                                   @Nullable final String eventKey,
                                   final String url,
                                   final String openType) {
        MsgEngine engine = chatInfo.getMsgEngine();
        if (null == engine) {
            return;
        }
        String apns = engine.getApns();

        // Here the eventId parameter fills the third slot and eventKey the fifth, and the
        // parameters are built from url and openType.
        SyriBexHub.getInstance()
                .sendCardMessage(apns,
                        engine.getTagValue("agent_id"),
                        eventId,
                        DCBrowserEvent.getEventParamForReport(url, openType),
                        eventKey,
                        chatInfo.getMsgKeyOne(),
                        chatInfo.getMsgid2(),
                        engine.getTagValue("log_json"));
    }

    /**
     * Does nothing here; subclasses override it with their click action.
     */
    @Override
    public void onClick(@NonNull final View view) {
        // 子类重写以实现具体的点击逻辑
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint ds) {
        // The parent sets link styling first; the underline and color are then replaced after it.
        super.updateDrawState(ds);

        // ! 需要取消下划线
        ds.setUnderlineText(false);
        ds.setColor(color);
    }

    public int getColor() {
        return color;
    }

}
