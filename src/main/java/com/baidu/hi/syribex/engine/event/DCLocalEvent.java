/*
 * Runs a local card action chosen by the action attribute. close_card records the close time on
 * the message attachment, sends it through the hub and reports statistics on the hub's executor.
 * on_exposure saves card data at once and saves it again ten seconds later if the message is still
 * visible.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.logic.SyriBexHub;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import app.dc.report.DcReporter;

import callback.ChatMemberCallback;

/**
 * 动态消息卡片本地事件
 */
public class DCLocalEvent extends DCEvent {
    private static final long serialVersionUID = 5871267090156015309L;

    public DCLocalEvent(XmlPullParser xpp) {
        super(xpp);
        putAttr(xpp, "action");
        putAttr(xpp, "data");
    }

    @Override
    public void onEvent(Context context, Map<String, DCContent> bindingMap, ChatInfo chatInfo, int index,
                        ChatMemberCallback stringEvent, @Nullable String arg, DCWidget dcWidget) {
        super.onEvent(context, bindingMap, chatInfo, index, stringEvent, arg, dcWidget);
        String action = getStringAttr("action", index, "", bindingMap);
        // A missing action resolves to an empty string and, like any unknown action, does nothing.
        switch (action) {
            case "close_card":
                closeCard(chatInfo);
                break;
            case "on_exposure":
                onExposure(chatInfo);
                break;
            default:
                break;
        }
    }

    private void closeCard(ChatInfo chatInfo) {
        chatInfo.initMsgAttachment().setLinkRecgClosedTimestamp(System.currentTimeMillis());
        SyriBexHub.getInstance().sendAttachment(chatInfo.getChatId(), chatInfo.getMsgType(),
                false, 0L, chatInfo.getMsgKeyOne(),
                chatInfo.getMsgAttachment());
        // The values are copied into locals and the attachment is serialized before the executor
        // task runs, so the report uses the state that was just sent.
        int chatType = chatInfo.getMsgType();
        long chatId = chatInfo.getChatId();
        long msgKeyOne = chatInfo.getMsgKeyOne();
        long msgKeyTwo = chatInfo.getMsgid2();
        String msi = MsgAttachment.generateJsonStrForDb(chatInfo.getMsgAttachment());
        SyriBexHub.getInstance().runOnExecutor(() -> {
            SyriBexHub.getInstance().reportStatistic(chatType, msi, msgKeyOne, msgKeyTwo, chatId);
            DcReporter.reportEvent2();
        });
    }

    private void onExposure(ChatInfo chatInfo) {
        SyriBexHub.getInstance().saveCardData(chatInfo, getId(), 0);
        // The weak reference keeps the delayed task from holding the message in memory. If the
        // message has been collected, or is no longer visible after 10 * 1000 ms, the second save
        // is skipped.
        WeakReference<ChatInfo> reference = new WeakReference<>(chatInfo);
        SyriBexHub.getInstance().runDelayed(() -> {
            ChatInfo info = reference.get();
            if (info != null && info.isVisible()) {
                SyriBexHub.getInstance().saveCardData(info, getId(), 10);
            }
        }, 10 * 1000);
    }
}
