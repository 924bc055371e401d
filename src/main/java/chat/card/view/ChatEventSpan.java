package chat.card.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dc.report.DcUtils;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.parser.SyriBexEngine;

/**
 * 针对具体的一个大卡事件做的 ClickableSpan.
 */
public class ChatEventSpan extends ReportClickSpan {

    /**
     * 用于触发的容器.
     */
    public final SyriBexEngine engine;

    /**
     * 数据.
     */
    @NonNull
    public final ChatInfo chatInfo;

    /**
     * 需要上报的 eventKey.
     */
    @NonNull
    public final String reportKey;

    /**
     * 事件参数.
     */
    @Nullable
    public final String eventParam;

    /**
     * 需要触发的事件, 未找到时为空.
     */
    @Nullable
    public final DCEvent event;

    /**
     * 带动作的 span 事件.
     *
     * @param context    上下文
     * @param color      点击事件的颜色
     * @param chatInfo   数据
     * @param eventKey   事件唯一 key
     * @param eventParam 点击事件的参数
     * @param reportKey  用于上报的事件
     */
    public ChatEventSpan(@NonNull final Context context,
                         @ColorInt int color,
                         @NonNull final ChatInfo chatInfo,
                         final String eventKey,
                         @Nullable final String eventParam,
                         @NonNull final String reportKey) {
        super(context, color);

        this.chatInfo = chatInfo;
        // The chat's engine must be a non-null SyriBexEngine. The event is looked up once,
        // here; an unknown key leaves event null, and clicks then do nothing.
        this.engine = (SyriBexEngine) this.chatInfo.getMsgEngine();

        this.eventParam = eventParam;
        this.reportKey = reportKey;
        this.event = engine.getEvent(eventKey);
    }

    @Override
    public void onClick(@NonNull final View view) {
        if (null == event) {
            return;
        }

        // 给页面发送event
        final int chatType = DcUtils.normalizeChatType(chatInfo.getMsgType());

        // The event runs first, then the click is reported with the same normalized chat type and
        // the same whole-contents map.
        event.onEvent(context,
                engine.getWholeContents(),
                chatInfo,
                chatType,
                eventParam,
                null);

        // 上报
        reportEvent(chatInfo, reportKey, event, chatType, engine.getWholeContents());
    }
}
