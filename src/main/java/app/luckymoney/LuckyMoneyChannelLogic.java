/*
 * Receives red-packet push messages and passes each one to every registered
 * LuckyMoneyNotifyListener. It also handles paged responses of the offline operation list. The
 * lazily created singleton keeps the listener list, which starts with one LuckyMoneyMsgProcessor.
 * Every change to the list, and the snapshot taken before each dispatch, is synchronized on the
 * class object. An offline page is processed only if its seq is in pendingRequestIds. A 210 reply
 * pulls the next page, and a 200 reply stores the sync timestamp and marks the login step as done.
 */
package app.luckymoney;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.logic.CacheManager;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.ProtocolRequest;
import app.command.QueryOpListCommand;

import app.response.BaseResponse2;
import app.response.OpListResponse;

import luckymoney.callback.LuckyMoneyNotifyListener;

import app.luckymoney3.LuckyMoneyLogic;
import app.luckymoney3.LuckyMoneyMsgProcessor;

import app.luckymoney.response.LuckyMoneyFinishNotifyResponse;
import app.luckymoney.response.LuckyMoneyOpenNotifyResponse;
import app.luckymoney.response.LuckyMoneyPayNotifyResponse;

/**
 * 消息处理器
 * 处理红包相关的通知消息
 */
public class LuckyMoneyChannelLogic implements CommandReceiver {
    public static final String TAG = "LuckyMoneyChannelLogic";
    public static final int INITIAL_KEYS_CAPACITY = 4;
    public static volatile LuckyMoneyChannelLogic instance;
    /**
     * Sequence numbers of outstanding offline-list requests. An op-list response whose seq is not
     * listed here is ignored.
     */
    public final List<Integer> pendingRequestIds = new ArrayList();
    public final List<LuckyMoneyNotifyListener> listeners;

    public LuckyMoneyChannelLogic() {
        this.listeners = new ArrayList();
        // The constructor runs inside getInstance's class lock. addListener takes the same lock
        // again, which Java's reentrant monitors allow.
        this.addListener(new LuckyMoneyMsgProcessor());
    }

    public static LuckyMoneyChannelLogic getInstance() {
        if (instance == null) {
            synchronized (LuckyMoneyChannelLogic.class) {
                if (instance == null) {
                    instance = new LuckyMoneyChannelLogic();
                }
            }
        }

        return instance;
    }

    /**
     * Removing before adding keeps at most one equal entry. A repeated registration therefore
     * moves the listener to the end rather than making it receive each notification twice.
     */
    public void addListener(LuckyMoneyNotifyListener listener) {
        synchronized (LuckyMoneyChannelLogic.class) {
            this.removeListener(listener);
            //List中保存了所有的监听器
            this.listeners.add(listener);
        }
    }

    public void removeListener(LuckyMoneyNotifyListener listener) {
        synchronized (LuckyMoneyChannelLogic.class) {
            this.listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (LuckyMoneyChannelLogic.class) {
            this.listeners.clear();
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // The command keys this receiver subscribes to: three red-packet push keys and the
        // response key of QueryOpListCommand.
        List<String> responseComamndKeys = new ArrayList(4);
        responseComamndKeys.add("luckymoney:pay_notify_new");
        responseComamndKeys.add("luckymoney:open_notify_new");
        responseComamndKeys.add("luckymoney:finish_notify");
        responseComamndKeys.add(QueryOpListCommand.getCommandKey());

        return responseComamndKeys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 baseResponse, @Nullable ProtocolRequest protocolRequest) {
        Class lock = LuckyMoneyChannelLogic.class;
        List copyList;

        // Push notifications are dispatched by response class. A luckymoney response of any other
        // class is dropped without effect.
        if ("luckymoney".equals(baseResponse.superCommand)) {
            if (baseResponse instanceof LuckyMoneyPayNotifyResponse) {
                if (this.listeners.size() > 0) {
                    synchronized (lock) {
                        // Copying under the lock and iterating the copy means a listener can add
                        // or remove listeners from inside its callback without a
                        // ConcurrentModificationException. It also means the lock is not held
                        // while listeners run.
                        copyList = new ArrayList(this.listeners);
                    }

                    Iterator iterator = copyList.iterator();

                    while (iterator.hasNext()) {
                        LuckyMoneyNotifyListener listener = (LuckyMoneyNotifyListener) iterator.next();
                        listener.onNotify(((LuckyMoneyPayNotifyResponse) baseResponse).getPayNotify());
                    }
                }

            } else if (baseResponse instanceof LuckyMoneyOpenNotifyResponse) {
                if (this.listeners.size() > 0) {
                    synchronized (lock) {
                        copyList = new ArrayList(this.listeners);
                    }

                    Iterator iterator = copyList.iterator();

                    while (iterator.hasNext()) {
                        LuckyMoneyNotifyListener listener = (LuckyMoneyNotifyListener) iterator.next();
                        listener.onOpen(((LuckyMoneyOpenNotifyResponse) baseResponse).getOpenNotify());
                    }
                }

            } else {
                if (baseResponse instanceof LuckyMoneyFinishNotifyResponse && this.listeners.size() > 0) {
                    synchronized (lock) {
                        copyList = new ArrayList(this.listeners);
                    }

                    Iterator iterator = copyList.iterator();

                    while (iterator.hasNext()) {
                        LuckyMoneyNotifyListener listener = (LuckyMoneyNotifyListener) iterator.next();
                        listener.onFinish(((LuckyMoneyFinishNotifyResponse) baseResponse).getFinishNotify());
                    }
                }

            }
        } else if (baseResponse instanceof OpListResponse) {
            final OpListResponse opListResponse = (OpListResponse) baseResponse;
            // Only list type 100 is handled. Op-list responses of any other type fall through
            // untouched.
            if (opListResponse.listType == 100) {

                // The response time acts as the sequence of the whole offline sync: it is logged,
                // used to look up the sync task, and passed on to the next page request.
                final long opListSeq = opListResponse.getResponseTime();
                LogUtil.i(TAG, "getOpList::收到离线期间的抢红包请求: " + opListSeq);
                // Integer.valueOf makes this call List.remove(Object). A plain int would call
                // remove(int index) instead and remove by position or throw. Removing the seq also
                // means a duplicate response with the same seq is skipped.
                if (this.pendingRequestIds.remove(Integer.valueOf(opListResponse.seq))) {
                    // 200 marks the last page and 210 a page with more to follow. Any other code
                    // does nothing, even though its seq has already been removed.
                    switch (opListResponse.code) {
                        case 200:
                            LuckyMoneyLogic.getInstance().updateMsgByOpList(opListResponse.luckyMoneyNotifies);
                            LoginLogger.log(LoginLogger.LogTypeEnum.getLuckyMoneyList, opListResponse.luckyMoneyNotifies.size() + "[SIZE]");

                            // Stores the server timestamp under lucky_money_notify_timestamp, then
                            // stamps cache entry 14 with the current server time.
                            PreferenceUtil.savePreference("lucky_money_notify_timestamp", opListResponse.timestamp);
                            CacheManager.getInstance().updateTimestamp(14, LuckyMoneyLogic.getInstance().getOfflineSyncTask(opListSeq), ServerTimeSync.getInstance().getServerTime());
                            LoginLogger.log(LoginLogger.LogTypeEnum.getLuckyMoneyList, "[END]end " + opListSeq);
                            // The flag must be set before checkFinished so that the login logger
                            // sees this step as complete.
                            LoginLogger.luckyMoneyListDone = true;
                            LoginLogger.checkFinished();
                            break;
                        case 210:
                            LuckyMoneyLogic.getInstance().updateMsgByOpList(opListResponse.luckyMoneyNotifies);
                            LoginLogger.log(LoginLogger.LogTypeEnum.getLuckyMoneyList, opListResponse.luckyMoneyNotifies.size() + "[SIZE]");

                            // For example, a 210 page with nextStart 40 requests the next page
                            // from 40 under the same sequence. The chain ends when a 200 page
                            // arrives.
                            int nowStart = opListResponse.nextStart;
                            //继续拉取离线期间的请求
                            LuckyMoneyLogic.getInstance().pullOfflineNotifies(nowStart, opListSeq);
                    }
                }
            }
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        MessageHelper.dispatchMessage(this, request);
    }
}
