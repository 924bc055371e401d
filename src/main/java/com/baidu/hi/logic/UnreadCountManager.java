/*
 * Pulls messages that arrived while the client was offline, along two paging loops. getOfflineMsg
 * asks CacheManager whether the offline timestamp (key 10) needs refreshing and passes it the
 * shared OfflineMsgCallback; its onRefresh starts GetOfflineMsgCommand paging from "0","0". Each
 * reply with code 210 continues from the returned lastTime/lastId, and code 200 records the time
 * and posts UI event 393217. startGetOfflineMsg runs once per reset of canGetOfflineMsg: it
 * requests public and corporate messages up to the highest known key, hands each returned event to
 * CorpLogic, and pages on 210 using nextMid. Creating the singleton registers it with the response
 * processor, so replies are delivered only after getInstance has been called.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.debug.XPLoginlogger;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;

import ae.RefreshListener;

import app.command.GetMsgListCommand;
import app.command.GetOfflineMsgCommand;
import app.command.ProtocolRequest;
import app.db.MessageDBUtil;
import app.entity.EventEntity;
import app.response.BaseResponse2;
import app.response.EventBatchResponse;
import app.response.EventMessage;
import app.response.OfflineMsgResponse;
import eapp.db.PublicAccountDBUtil;
import account2.AccountManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 离线消息拉取
 */
public class UnreadCountManager implements CommandReceiver{

    public volatile static UnreadCountManager instance;

    public static final int OFFLINE_MSG_TYPE = 2;

    /**
     * compareAndSet in startGetOfflineMsg lets only one caller start the public pull; it stays
     * false until setCanGetOfflineMsg(true), including when requestPublicOffline returns early
     * offline.
     */
    public final AtomicBoolean canGetOfflineMsg = new AtomicBoolean(true);

    /**
     * One callback is reused for every request; each buildOfflineCallback call overwrites its
     * timestamp, so the latest caller's time wins.
     */
    public OfflineMsgCallback offlineMsgCallback;

    public UnreadCountManager() {
        NetManager.getInstance().getResponseProcessor().registerReceiver(this);
    }

    public static UnreadCountManager getInstance() {
        if (instance == null) {
            synchronized (UnreadCountManager.class) {
                if (instance == null) {
                    instance = new UnreadCountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 组装一个Callback出来
     * @param updateTimeTask 时间戳
     * @return callback
     */
    public final OfflineMsgCallback buildOfflineCallback(long updateTimeTask) {
        if (offlineMsgCallback == null) {
            offlineMsgCallback = new OfflineMsgCallback();
        }
        offlineMsgCallback.setOfflineTimestamp(updateTimeTask);
        return offlineMsgCallback;
    }

    /**
     * 开始获取离线消息
     *
     * @param updateTimeTask 任务开始时间
     */
    public void getOfflineMsg(long updateTimeTask) {
        LoginLogger.log(LoginLogger.LogTypeEnum.getOffLineMessage, "[START]start get offline msg " + updateTimeTask);
        // A false result means no pull is needed, and the fetch is logged as finished at once.
        // When it is true, nothing more is done here; the pull is issued by the callback's
        // onRefresh.
        boolean needOfflineRequest = CacheManager.getInstance().needRefreshCacheTimestamp(
                10,
                buildOfflineCallback(updateTimeTask),
                ServerTimeSync.getInstance().getServerTime());
        if (!needOfflineRequest) {
            LoginLogger.log(LoginLogger.LogTypeEnum.getOffLineMessage, "[END]get_offline_msg end (no db) " + updateTimeTask);
            ConversationLogic.getInstance().logOfflineMsgsReceived(updateTimeTask);
        }
    }

    /**
     * 请求服务器获取离线消息
     * @param lastTime longtime
     * @param lastId   msg id
     * @param currentTimeTask offlinemsg的获取时间
     */
    public void pullOfflineMsgByRange(String lastTime, String lastId, final long currentTimeTask) {
        // Only the user id and the lastTime/lastId cursor go into the command; "0","0" from the
        // callback starts from the beginning.
        GetOfflineMsgCommand offlineMsgCommand = new GetOfflineMsgCommand(
                AccountManager2.getInstance().getUserIdValue(),lastTime,lastId);
        NetManager.getInstance().sendCommandDefault(offlineMsgCommand);
    }

    public void startGetOfflineMsg() {
        if (canGetOfflineMsg.compareAndSet(true, false)) {
            XPLoginlogger.log(XPLoginlogger.LogTypeEnum.getOfflineMsg, "begin get offline msg");
            long type7Max = MessageDBUtil.getInstance().getMaxType7MsgKeyOne();
            long publicMax = PublicAccountDBUtil.getInstance().findMaxSbmi();
            // The request asks up to one past the largest key seen in messages, public accounts
            // and preferences, e.g. maxima 120, 95 and 130 give endId 131, with page 1 and size
            // 10.
            long offLineMsgMax = Math.max(type7Max, publicMax);
            long offLineMsgMax2 = PreferenceUtil.getMaxOfflineMsgKey();
            offLineMsgMax = Math.max(offLineMsgMax, offLineMsgMax2);
            LogUtil.w("OfflineMsgLogic",
                    String.format(Locale.getDefault(), "getPublicOffline: %d %d %d", type7Max, publicMax, offLineMsgMax2));
            requestPublicOffline(1, null, offLineMsgMax + 1, 1, 10);
        }
    }

    /**
     * Returns silently when there is no network or no login; no retry is scheduled here.
     */
    public final void requestPublicOffline(int type, Long startId, Long endId, int page, int size) {
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }

        if (!NetManager.getInstance().isLoggedIn()) {
            return;
        }
        GetMsgListCommand msgListCommand = new GetMsgListCommand(AccountManager2.getInstance().getUserIdValue(), type, startId, endId, page, size);
        NetManager.getInstance().sendCommandDefault(msgListCommand);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(GetOfflineMsgCommand.commandName());
        keys.add(GetMsgListCommand.getCommandKey());
        return keys;
    }

    public final void onOfflineMsgResponse(BaseResponse2 msg) {
        // Codes -1, 400 and 500 end the pull with no UI event and no timestamp update; the cast
        // below relies on onReceivedMessage having checked the type.
        if (msg == null ||
                msg.code == -1 ||
                msg.code == 400 ||
                msg.code == 500
        ) {
            return;
        }
        OfflineMsgResponse rsp = (OfflineMsgResponse) msg;

        List<MessageNotifyEntity> entityList = rsp.voiceMessages;
        // Voice message entries in any page are passed on for contact-name lookup before the code
        // is examined.
        if (entityList != null && entityList.size() > 0) {
            LoginLogger.log(LoginLogger.LogTypeEnum.getOffLineMessage, rsp.voiceMessages.size()+"[SIZE]");
            NotificationLogic.getInstance().getContactNames(rsp.voiceMessages, true);
        }
        long responseTime = rsp.getResponseTime();
        switch (rsp.code) {
            case 200:
                LoginLogger.log(LoginLogger.LogTypeEnum.getOffLineMessage, "[END]get_offline_msg end " + responseTime);
                ConversationLogic.getInstance().logOfflineMsgsReceived(responseTime);
                // The timestamp is recorded only on 200, so an interrupted paging run leaves
                // CacheManager reporting a refresh as needed the next time.
                CacheManager.getInstance().updateTimestamp(
                        10,
                        buildOfflineCallback(responseTime),
                        ServerTimeSync.getInstance().getServerTime());
                UIEvent.getInstance().sendEmpty(393217);
                break;
            case 210:
                // 210 means more pages: the next request continues from the cursor the server
                // returned.
                pullOfflineMsgByRange(rsp.lastTime, rsp.lastId, responseTime);
                break;
            default:
                break;
        }
    }

    public final void onCorpOfflineResponse(BaseResponse2 msg) {
        // Unlike onOfflineMsgResponse, there is no null check here; only 400 and 500 are rejected.
        if (msg.code == 400) {
            return;
        }
        if (msg.code == 500) {
            return;
        }

        EventBatchResponse eventBatch = (EventBatchResponse) msg;
        List<EventMessage> events = eventBatch.getEvents();
        if (events != null && events.size() > 0) {
            for (EventMessage eventMessage : events) {
                // Each event is dispatched in its own one-element list, in response order.
                List<EventEntity> eventList = new ArrayList<>();
                eventList.add(eventMessage.getEvent());
                CorpLogic.getInstance().dispatchEvents(eventList);
            }
        }

        switch (eventBatch.code) {
            case 200:
                XPLoginlogger.log(XPLoginlogger.LogTypeEnum.getOfflineMsg, "end (no db)");
                XPLoginlogger.offlineMsgFinished = true;
                XPLoginlogger.saveLog("xploginlog");
                UIEvent.getInstance().sendEmpty(393217);
                break;
            case 210:
                // Continues paging downward, with the server's next id as the new end id.
                requestPublicOffline(1, null, eventBatch.getNextMid(), 1, 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 msg, @Nullable ProtocolRequest request) {
        if (msg instanceof OfflineMsgResponse) {
            onOfflineMsgResponse(msg);
        } else if (msg instanceof EventBatchResponse) {
            onCorpOfflineResponse(msg);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        MessageHelper.dispatchMessage(this, request);
    }

    public void setCanGetOfflineMsg(boolean origin) {
        this.canGetOfflineMsg.set(origin);
    }


    /**
     * Inner (non-static) so onRefresh can call the enclosing pullOfflineMsgByRange.
     */
    public class OfflineMsgCallback implements RefreshListener {

        public long offlineTimestamp;

        public void setOfflineTimestamp(long offlineTimestamp) {
            this.offlineTimestamp = offlineTimestamp;
        }

        @Override
        public void onRefresh() {
            pullOfflineMsgByRange("0", "0", offlineTimestamp);
        }
    }

}
