/*
 * Reacts to chat-list events by pushing stored dynamic card content into the in-memory engines of
 * the listed messages and asking the list to redraw. It also requests fresh content from the
 * server whenever the message list is refreshed. Content events go through handleOttoEvent to
 * refreshContents, which matches each personal, dynamic and temporary item against every card
 * message. Template-download events reach updateChatInformationList 400 ms later. Server requests
 * are delegated to the shared InteractivityMsgLogic, and history loads go to the dynamic content
 * database helper. No state is kept between calls.
 */
package app.interactivity;

import app.interactivity.content.ChatMessageItem;
import app.interactivity.content.ChatMsgRef;
import app.interactivity.content.DynamicContent;
import app.interactivity.content.TemporaryShiftContent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.dc.report.DcReporter;
import app.syribex.db.DynamicContentDBUtil;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.msg.MsgLoadListener;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ixraren.otto.IxraRenFetchedEvent;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.parser.LinearMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 主要响应信息集合发生改变的时候，去根据数据库中的内容加载消息集合之后的处理
 *
 */
public class InteractivityPresenter implements InteractivityContract {

    public static final String TAG = "InteractivityPresenter";

    /**
     * Other event types are ignored. A template event is dropped when the list has no header view,
     * since the delay is posted on that view.
     */
    @Override
    public void onMsgLoaded(Object msgEvent, @NonNull ChatListItemListener viewContainer) {
        if (msgEvent instanceof DCMsgContentsOttoEvent) {
            handleOttoEvent((DCMsgContentsOttoEvent) msgEvent, viewContainer);
        } else if (msgEvent instanceof IxraRenFetchedEvent) {
            View targetView = viewContainer.getHeaderView();
            if (targetView != null) {
                targetView.postDelayed(() -> onTemplateFetched(msgEvent, viewContainer), 400L);
            }
        }
    }

    /**
     * With isRefreshChatDelay set, the refresh runs 400 ms later on the header view and is skipped
     * when there is none. Otherwise it runs at once on the calling thread. Both paths pass
     * isFromIncremental as needsStatusReport.
     */
    @Override
    @UiThread
    public void handleOttoEvent(DCMsgContentsOttoEvent msgEvent, @NonNull ChatListItemListener viewContainer) {
        if (msgEvent == null) {
            return;
        }

        View targetView = null;
        final DCMsgContentsOttoEvent finalEvent = msgEvent;
        // update dc card
        if (msgEvent.isRefreshChatDelay()) {
            // wait for chat condition
            targetView = viewContainer.getHeaderView();
            if (targetView != null) {
                targetView.postDelayed(() -> refreshFromEvent(finalEvent, viewContainer), 400L);
            }
        } else {
            refreshContents(
                msgEvent.getPersonalContents(),
                msgEvent.getDynamicContents(),
                msgEvent.getTemporaryShiftContents(),
                viewContainer,
                msgEvent.isFromIncremental()
            );
        }
    }

    /**
     * This is the delayed half of handleOttoEvent, so the container's messages are read when it
     * runs, not when the event arrived.
     */
    private void refreshFromEvent(DCMsgContentsOttoEvent event, ChatListItemListener viewContainer) {
        refreshContents(event.getPersonalContents(), event.getDynamicContents(), event.getTemporaryShiftContents(),
            viewContainer, event.isFromIncremental());
    }

    /**
     * 加载对应消息列表的动态卡片内容
     */
    @Override
    public void loadDynamicContents(List<ChatInformation> allChatInformation, long sourceId, int chatType) {
        // A null or empty list sends nothing. The list is copied first, so later changes to the
        // caller's list do not affect the loop.
        if (allChatInformation == null) {
            return;
        }

        List<ChatInformation> safeInformation = new ArrayList<>(allChatInformation);
        if (safeInformation.isEmpty()) {
            return;
        }

        // 获取消息列表的 起点 和终点 消息的 baseMsgId
        long tempF = safeInformation.get(0).getMsgKeyOne();
        long tempS = safeInformation.get(safeInformation.size() - 1).getMsgKeyOne();

        // query range and message count
        long baseMsgId = Math.min(tempF, tempS);
        // Only the first and last entries are read, so middle entries outside their keys do not
        // widen the range. For example, a first key of 120 and a last key of 80 give baseMsgId 80
        // and msgId2 120, and msgNumber is the entry count.
        long msgId2 = Math.max(tempF, tempS);
        int msgNumber = safeInformation.size();

        List<DynamicContentTuple> contentQueryList = new LinkedList<>();
        List<ChatMsgRef> cardIdQueryList = new LinkedList<>();
        for (ChatInformation chatInformation : safeInformation) {
            // Only messages with a SyriBexEngine add query entries. A missing tuple or card_id
            // just skips that entry. The request is sent even when both lists end up empty.
            if (!chatInformation.containSyriBex()) {
                continue;
            }
            // containSyriBex alone is not enough: the engine must also be a SyriBexEngine, or the
            // message adds nothing.
            MsgEngine engine = chatInformation.getMsgEngine();
            if (engine instanceof SyriBexEngine) {
                SyriBexEngine dynamicEngine = (SyriBexEngine) engine;

                DynamicContentTuple tuple = dynamicEngine.getDynamicContentTuple();
                if (tuple != null) {
                    contentQueryList.add(tuple);
                }

                // Each card reference pairs the message's basemsgid and msgid2 fields with its
                // card_id tag value.
                String cardId = dynamicEngine.getTagValue("card_id");
                if (cardId != null) {
                    cardIdQueryList.add(new ChatMsgRef(
                            chatInformation.basemsgid,
                            chatInformation.msgid2,
                            cardId
                    ));
                }
            }
        }

        // 客户端向服务器查询自己配置的 content tuple
        InteractivityMsgLogic.getInstance().requestDynamicContents(sourceId, chatType, baseMsgId, msgId2, msgNumber, contentQueryList, cardIdQueryList);
    }

    /**
     * Applies only when both ids equal the item's, and a null engine is skipped. The engine
     * receives a new list holding the item's contents, not the item's own list.
     */
    public final void updateTemporaryContents(long baseMsgId, long msgId2, SyriBexEngine engine, TemporaryShiftContent temporaryShiftContent) {
        if (baseMsgId != temporaryShiftContent.getMsgKeyOne() || msgId2 != temporaryShiftContent.getMsgId2()) {
            return;
        }
        if (engine != null) {
            engine.addTemporaryMediaItem(new ArrayList<>(temporaryShiftContent.getContents()));
            LogUtil.d(TAG, "[DC_GET_VIEW]update temporary contents:" + temporaryShiftContent.getContents());
        }
    }

    /**
     * Matching is done on tag strings. The engine's content_id, agent_id and type tags must equal
     * the content's id, agent id and type written as decimal text; for example, agent id 42 must
     * meet an agent_id tag of "42". Objects.equals makes a missing tag simply fail to match.
     */
    public final void updateDynamicContents(@Nullable SyriBexEngine engine, @Nullable DynamicContent dynamicContent, boolean needsStatusReport) {
        if (engine == null || dynamicContent == null) {
            return;
        }
        // dynamic content data
        String contentId = engine.getTagValue("content_id");
        String agentId = engine.getTagValue("agent_id");
        String type = engine.getTagValue("type");
        //check dynamic content associated
        if (Objects.equals(contentId, dynamicContent.getContentId())
            && Objects.equals(agentId, Long.toString(dynamicContent.getAgentId()))
            && Objects.equals(type, Integer.toString(dynamicContent.getType()))) {
            engine.updateDynamicContents(dynamicContent.getTuple());
            if (needsStatusReport) {
                // The incremental item is added after the tuple update, and only when
                // needsStatusReport is set.
                engine.addIncrementalContentsMediaItem();
            }
            LogUtil.d(TAG, "[DC_GET_VIEW]update dynamic msg contents:" + dynamicContent.getSummary());
        }
    }

    /**
     * Returns true only when both ids match and the engine is present, which tells refreshContents
     * to copy the message contents onto the ChatInformation as well.
     */
    public final boolean updatePersonalContents(long baseMsgId, long msgId2, SyriBexEngine engine,
        ChatMessageItem chatMessageItem, boolean needsStatusReport) {
        if (baseMsgId != chatMessageItem.getMsgKeyOne() || msgId2 != chatMessageItem.getMsgId2()) {
            return false;
        }
        if (engine != null) {
            engine.addPersonalMediaItem(new ArrayList<>(chatMessageItem.getContents()), false);
            if (needsStatusReport) {
                engine.addIncrementalContentsMediaItem();
            }
            LogUtil.d(TAG, "[DC_GET_VIEW]update personal contents:" + chatMessageItem.getContents());
            return true;
        }
        return false;
    }

    /**
     * 根据DB中查出来的动态卡片的内容，去进行内存中缓存的动态卡片消息进行内容更新
     *
     * @param personalItems
     * @param dynamicItems
     * @param temporaryShiftItems
     * @param viewContainer
     * @param needsStatusReport
     */
    @UiThread
    public final void refreshContents(
        @Nullable List<ChatMessageItem> personalItems, @Nullable List<DynamicContent> dynamicItems,
        @Nullable List<TemporaryShiftContent> temporaryShiftItems, @NonNull ChatListItemListener viewContainer,
        boolean needsStatusReport) {
        // Every card message is checked against every item of each list, and one item can update
        // several messages whose ids match.
        MsgEngine msgEngine;
        // 拿到滑动通道内的消息列表的所有消息
        List<ChatInformation> allChatInformation = new ArrayList<>(viewContainer.getMessages());
        // Iterates over a copy of the container's messages, so changes to its list during the loop
        // do not disturb the iteration.
        for (ChatInformation chatInformation : allChatInformation) {
            // not dynamic msg, skip
            if (!chatInformation.containSyriBex()) {
                continue;
            }
            msgEngine = chatInformation.getMsgEngine();
            if (!(msgEngine instanceof SyriBexEngine)) {
                continue;
            }
            if (personalItems != null) {
                for (ChatMessageItem chatMessageItem : personalItems) {
                    // setPersonalMsgContents runs only when the engine took the item, which keeps
                    // the ChatInformation in step with its engine.
                    if (updatePersonalContents(chatInformation.getMsgKeyOne(), chatInformation.getMsgid2(), (SyriBexEngine) msgEngine, chatMessageItem, needsStatusReport)) {
                        // update msg content, notify chat list
                        chatInformation.setPersonalMsgContents(chatMessageItem.getMsgContents());
                    }
                }
            }
            if (dynamicItems != null) {
                for (DynamicContent dynamicContent : dynamicItems) {
                    updateDynamicContents((SyriBexEngine) msgEngine, dynamicContent, needsStatusReport);
                }
            }

            if (temporaryShiftItems != null) {
                for (TemporaryShiftContent temporaryShiftContent : temporaryShiftItems) {
                    updateTemporaryContents(chatInformation.getMsgKeyOne(), chatInformation.getMsgid2(), (SyriBexEngine) msgEngine, temporaryShiftContent);
                }
            }
        }
        // The list is notified on every call, even when nothing matched or all three lists were
        // null.
        viewContainer.onItemNotifyDataSetChanged();
    }

    /**
     * 关于模版下载的回调，将加载有误的，或者解析模版有问题的元素给处理掉
     *    并上报卡片下载统计
     *    卡片展示的合法性
     * @param msgEvent
     * @param viewContainer
     */
    @UiThread
    public void updateChatInformationList(IxraRenFetchedEvent msgEvent, @NonNull ChatListItemListener viewContainer) {
        // A null event does nothing.
        if (msgEvent == null) {
            return;
        }
        LogUtil.w(TAG, "updateChatInformationInList -> enter "
            + msgEvent.getTemplatesId() + "|"
            + msgEvent.isSuccess());

        boolean hasUpdate = false;
        // Reports the template download once per event, for the first successful message, however
        // many messages share the template.
        boolean reportCardDownload = true;
        for (ChatInformation chatInformation : new ArrayList<>(viewContainer.getMessages())) {
            // check dynamic engine
            if (!chatInformation.containSyriBex()) {
                continue;
            }
            MsgEngine msgEngine = chatInformation.getMsgEngine();
            if (!(msgEngine instanceof SyriBexEngine)) {
                continue;
            }
            SyriBexEngine engine = (SyriBexEngine) msgEngine;
            // Only stub engines are touched, and only those whose key equals the event's template
            // id.
            if (!engine.isStub()) {
                continue;
            }
            if (!Objects.equals(engine.getKey(), msgEvent.getTemplatesId())) {
                continue;
            }
            LogUtil.w(TAG, "updateChatInformationInList -> " + chatInformation.getMsgKeyOne());
            // On success, the stub's timeout mark is cleared and the engine is reparsed. If
            // reparsing yields a LinearMsgEngine, the display type becomes 59 when msgInOut is
            // true and 58 otherwise. On failure, the stub is marked as timed out.
            if (msgEvent.isSuccess()) {
                ((SyriBexEngineStub) engine).setLoadTimeout(false);
                // reparse linear msg engine
                if (chatInformation.reparseMsgEngine() instanceof LinearMsgEngine) {
                    // set display msg type by direction
                    chatInformation.setDisplayMsgType(chatInformation.msgInOut ? 59 : 58);
                }
                if (reportCardDownload) {
                    // statics
                    DcReporter.reportCardTemplateDownload(msgEvent.getTemplatesUrl(), msgEvent.getStartTime(), msgEvent.getEndTime(),
                        engine.getTagValue("agent_id"), chatInformation.getMsgKeyOne());
                    reportCardDownload = false;
                }
            } else {
                ((SyriBexEngineStub) engine).setLoadTimeout(true);
            }
            // Any matched message counts as an update, whether its template loaded or failed.
            hasUpdate = true;
        }
        if (hasUpdate) {
            // 仅当数据列表发生改变的时候，才进行列表数据变化的通知
            viewContainer.onItemNotifyDataSetChanged();
        }
    }

    /**
     * 模版拉取完成后更新消息列表
     * @param msgEvent
     * @param viewContainer
     */
    private void onTemplateFetched(Object msgEvent, ChatListItemListener viewContainer) {
        // The cast holds because this is scheduled only from the IxraRenFetchedEvent branch.
        updateChatInformationList((IxraRenFetchedEvent) msgEvent, viewContainer);
    }

    /**
     * @return 新的 presenter 实例
     */
    public static MsgLoadListener create() {
        // Each call builds a separate presenter, and none is cached.
        return new InteractivityPresenter();
    }

    @Override
    public void onHistoryLoaded(List<MessageChat> messageChats) {
        // History loads only update the dynamic content table from the messages; this method does
        // not redraw the list.
        DynamicContentDBUtil.getInstance().updateDynamicContentsFromMessages(messageChats);
    }

    @Override
    public void onOfflineLoaded(List<MessageChat> messageChats) {
    }

    @Override
    public void onMsgsRefreshed(List<ChatInformation> infos, long sourceId, int chatType, boolean isFromCache, Object param) {
        // Every refresh, cached or not, sends a new server request for the refreshed range, and
        // isFromCache and param are not read.
        loadDynamicContents(infos, sourceId, chatType);
    }

    @Override
    public void release() {

    }
}
