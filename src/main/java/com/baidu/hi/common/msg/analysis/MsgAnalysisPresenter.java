/*
 * Finds chat messages whose attachment has isDcRecgFlag set but no DcRecXml yet, asks
 * MsgAnalysisHandler to analyse them in one batch, and applies the returned attachments to the
 * shown chat list. onMsgsRefreshed drives the request side. onMsgLoaded receives
 * MsgAttachmentChangedOttoEvent results and passes them to handleEvent, which updates the list at
 * once or after a 400 ms delay posted on the header view. The history, offline and release
 * callbacks do nothing.
 */
package com.baidu.hi.common.msg.analysis;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.msg.MsgLoadListener;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import msg.analysis.MsgAnalysisHandler;

import app.dc.report.DcReporter;

/**
 * 消息端识别Presenter
 */
public class MsgAnalysisPresenter implements MsgLoadListener {
    public static final String TAG = "MsgAnalysisPresenter";

    @Override
    public void onMsgsRefreshed(List<ChatInformation> chatInfos, long chatId, int chatType, boolean isAddFooter, Object extra) {
        // Chat type 7 never triggers a recognition request.
        if (chatType != 7) {
            requestDcRecg(chatInfos, chatId, chatType);
        }
    }

    public final void requestDcRecg(List<ChatInformation> messages, long chatId, int chatType) {
        if (messages == null) {
            return;
        }
        // Works on a copy, so later changes to the caller's list do not affect the scan; an empty
        // copy ends the method early.
        List<ChatInformation> messagesCopy = new ArrayList<>(messages);
        if (messagesCopy.isEmpty()) {
            return;
        }

        List<ChatInformation> analysisChats = new ArrayList<>();
        for (ChatInformation infos : messagesCopy) {
            MsgAttachment attachment = infos.getMsgAttachment();
            // Only flagged attachments with an empty result XML are requested. Already analysed or
            // unflagged messages are skipped, so a repeated refresh does not request them again.
            if (attachment == null || !attachment.isDcRecgFlag()){
                continue;
            }
            if (TextUtils.isEmpty(attachment.getDcRecXml())) {
                analysisChats.add(infos);
            }
        }
        // Nothing is sent when no message qualifies.
        if (!analysisChats.isEmpty()) {
            MsgAnalysisHandler.getInstance().requestBatchAnalysis(chatId, chatType, analysisChats);
        }
    }

    @Override
    public void onHistoryLoaded(List<MessageChat> messageChats) {

    }

    @Override
    public void onOfflineLoaded(List<MessageChat> offlineMessages) {

    }

    @Override
    public void onMsgLoaded(Object event, @NonNull ChatListItemListener chatListItemListener) {
        // Any other event type is ignored.
        if (event instanceof MsgAttachmentChangedOttoEvent) {
            MsgAttachmentChangedOttoEvent attachmentEvent = (MsgAttachmentChangedOttoEvent) event;
            handleEvent(attachmentEvent, chatListItemListener);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Runs on the UI thread because it changes list items and notifies the list. An event with no
     * structs still triggers a full refresh.
     */
    @UiThread
    public final void updateChatItems(MsgAttachmentChangedOttoEvent event, ChatListItemListener chatListItemListener) {
        if (chatListItemListener == null) {
            return;
        }

        List<MsgAttachmentChangedOttoEvent.ChaterStruct> datas = event.getChaterStructs();
        if (datas == null || datas.isEmpty()) {
            chatListItemListener.onItemNotifyDataSetChanged();
            return;
        }
        List<ChatInformation> messages = chatListItemListener.getMessages();
        // Iterates a copy of the listener's message list; the ChatInformation objects are the same
        // ones the list holds, so changes made here show in it.
        List<ChatInformation> chatInformations = new ArrayList<>(messages);
        for (ChatInformation chatInformation : chatInformations) {
            for (MsgAttachmentChangedOttoEvent.ChaterStruct chaterStruct : datas) {
                // Matches when msgKeyOne equals the struct's msgId, and only for entries whose
                // nextSubId is 0. The break below means each entry takes at most the first
                // matching struct.
                if (chatInformation.getMsgKeyOne() == chaterStruct.getMsgId() && chatInformation.getNextSubId() == 0) {
                    LogUtil.w(TAG, "updateChatInformationInList:" + chaterStruct);
                    chatInformation.setMsgAttachment(chaterStruct.getAttachment());
                    // The reparsed engine is kept for reading the agent_id tag in the report
                    // below.
                    MsgEngine reparseMsgEngine = chatInformation.reparseMsgEngine();

                    long receiveTime = event.getReceiveTime();
                    // Reports only the first URL, and only when the event has a positive receive
                    // time. The first argument is msgKeyOne shifted right by 20 bits, e.g.
                    // 0x300000 >> 20 = 3.
                    if (receiveTime > 0 && chatInformation.getRegUrlList().size() > 0) {
                        // 上报消息中的链接
                        DcReporter.reportMsgUrl(chatInformation.getMsgKeyOne() >> 20, receiveTime, chatInformation.getMsgKeyOne(),
                                chatInformation.getRegUrlList().get(0), chatInformation.from, event.getChatType(),
                                event.getChatId(), reparseMsgEngine.getTagValue("agent_id"));
                    }
                    break;
                }
            }
        }
        // Called even when no entry matched.
        chatListItemListener.onItemNotifyDataSetChanged();
    }

    @UiThread
    public final void handleEvent(MsgAttachmentChangedOttoEvent event, ChatListItemListener chatListItemListener) {
        // A null event or listener is ignored.
        if (event != null && chatListItemListener != null) {
            if (event.isRefreshChatDelay()) {
                View chatHeader = chatListItemListener.getHeaderView();
                // Without a header view the delayed update is skipped entirely, so the list is not
                // refreshed for this event.
                if (chatHeader != null) {
                    // View.postDelayed runs the update on the UI thread after 400 milliseconds.
                    chatHeader.postDelayed(() -> delayUpdate(event, chatListItemListener), 400);
                }
            } else {
                updateChatItems(event, chatListItemListener);
            }
        }
    }

    /**
     * Target of the delayed post; runs the same update as the immediate path.
     */
    private void delayUpdate(MsgAttachmentChangedOttoEvent event, ChatListItemListener chatListItemListener) {
        updateChatItems(event, chatListItemListener);
    }
}
