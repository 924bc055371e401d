/*
 * Routes incoming notifications and network responses to registered listeners through the instance
 * from getInstance. Event listeners and response handlers are kept in two lists; each dispatch
 * copies its list under the class lock and then calls the listeners outside it. dispatchNotify
 * picks listeners by event type and sends message content only to a view for the current chat.
 * dispatchMessage picks them by response type and pairs a listener with a response by comparing
 * its getMsgType with the response seq.
 */
package transaction;

import androidx.annotation.NonNull;

import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.common.msg.ChatMessageView;
import com.baidu.hi.common.msg.MsgContent;
import com.baidu.hi.common.msg.MsgFetchCallback;
import com.baidu.hi.common.msg.MsgReceiveHandler;
import com.baidu.hi.common.msg.MsgSendProcessor;
import com.baidu.hi.common.msg.MsgTypeProvider;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.command.ProtocolRequest;
import app.command.VerifyCommand;

import app.response.BaseResponse2;
import app.response.MessagesGetDiffResponse;
import app.response.VerifyResponse;

/**
 * 网络消息分发流程
 * 由于使用了seq进行消息分发，需保证批量回复结果与请求的配对性
 */
public class TransactionChannel {

    public static final String TAG = "TransactionChannelLogic";

    /*所有结果Listener*/
    public final List<ResponseHandler> responseListeners =
            new ArrayList<ResponseHandler>();
    /**
     * The copies made in the dispatch methods, and add, remove and clear, all take the class lock
     * when they work on these lists.
     */
    public final List<TransactionEventListener> eventListeners =
            new ArrayList<TransactionEventListener>();

    /*单例*/
    public static volatile TransactionChannel instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once it is set,
     * and the second null check under the lock stops two threads from both creating an instance.
     */
    public static TransactionChannel getInstance(){
        if(instance == null){
            synchronized (TransactionChannel.class) {
                if (instance == null) {
                    instance = new TransactionChannel();
                }
            }
        }
        return instance;
    }

    /**
     * 添加网络消息监听
     */
    public void addEventListener(TransactionEventListener listener){
        // Removing before adding keeps one entry per listener and moves a re-added listener to the
        // end, so it is called last. The synchronized block in removeEventListener re-enters the
        // same lock, which Java allows.
        synchronized (TransactionChannel.class) {
            removeEventListener(listener);
            eventListeners.add(listener);
        }
        LogUtil.i(TAG, "addEventListener:" + listener);
    }

    /**
     * 添加网络请求监听
     */
    public void addResponseListener(ResponseHandler listener){
        // Same remove-then-add rule as addEventListener, applied to response handlers.
        synchronized (TransactionChannel.class) {
            removeResponseListener(listener);
            responseListeners.add(listener);
        }
        LogUtil.i(TAG, "addResponseListener:" + listener);
    }

    public void dispatchNotify(@NonNull BaseRequest event){
        LogUtil.i(TAG, "onReceiveNotify:" + event);
        List<TransactionEventListener> items;
        // The size is read before the lock is taken, so an empty list returns without copying.
        int size = eventListeners.size();
        if(0 == size)
            return;
        // Listeners are called on the copy with the lock released, so a listener may add or remove
        // listeners during dispatch without changing this loop; a listener removed meanwhile still
        // receives the current event.
        synchronized(TransactionChannel.class){
            //避免多线程并发操作，产生不一致问题
            items = new ArrayList<TransactionEventListener>(eventListeners);
        }
        // Page data reaches every MsgReceiveHandler in list order; each gets handleNeedDelete with
        // the send list, when that list is not null, before handleMsgPage.
        if (event instanceof ChatMsgPageData) {
            int sizeItem = items.size();
            for (int i = 0; i < sizeItem; i++) {
                TransactionEventListener item = items.get(i);
                if (item instanceof MsgReceiveHandler) {
                    MsgReceiveHandler typeProvider = (MsgReceiveHandler) item;
                    if (((ChatMsgPageData) event).getSendList() != null) {
                        typeProvider.handleNeedDelete(((ChatMsgPageData) event).getSendList());
                    }
                    typeProvider.handleMsgPage((ChatMsgPageData) event);
                }
            }
        } else if (event instanceof MsgContent) {
            //消息通知给到对应的ConversationManager 进行事件分发
            int sizeItem = items.size();
            for (int i = 0; i < sizeItem; i++) {
                TransactionEventListener item = items.get(i);
                if (!(item instanceof ChatMessageView)) {
                    continue;
                }
                ChatMessageView conversationManager = (ChatMessageView) item;
                MsgContent notification = (MsgContent) event;
                // MsgContent goes only to a ChatMessageView whose chat id and chat type both
                // match the current chat.
                boolean sameChatId = ChatLogic.getInstance().getCurrentChatId() == conversationManager.getChatId();
                boolean sameChatType = ChatLogic.getInstance().getCurrentChatType() == conversationManager.getChatType();
                if (!sameChatId || !sameChatType) {
                    LogUtil.e(TAG, "Debug:can not send msg to others.");
                    continue;
                }
                // Types 1 to 6 each call one method and then return from dispatchNotify, so at
                // most one matching view handles a given MsgContent. For example, with two
                // matching views and type 3, only the first in list order gets sendVideoMessage.
                // Other types match no case, and the loop moves on to the next listener.
                switch (notification.getMsgType()) {
                    case 1: {
                        conversationManager.onContentReady(notification);
                    }
                    return;
                    case 2: {
                        conversationManager.onAtListChanged(notification);
                    }
                    return;
                    case 3: {
                        conversationManager.sendVideoMessage(notification);
                    }
                    return;
                    case 4: {
                        conversationManager.sendTodoMessage(notification);
                    }
                    return;
                    case 5: {
                        conversationManager.sendImgTextMessage(notification);
                    }
                    return;
                    case 6: {
                        conversationManager.sendMultiImageMessage(notification);
                    }
                    return;
                }
            }
        }
    }

    public void dispatchMessage(@NonNull BaseResponse2 result, ProtocolRequest pRequest){
        LogUtil.i(TAG, "onReceivedMessage:" + result);
        List<ResponseHandler> items;
        int size = responseListeners.size();
        if(0 == size)
            return;
        synchronized(TransactionChannel.class){
            items = new ArrayList<ResponseHandler>(
                    responseListeners);
        }
        // 异步接收到结果监听
        if (result instanceof MessagesGetDiffResponse) { // 执行收取消息结果
            int sizeItem = items.size();
            for(int i = 0; i < sizeItem; i++){
                ResponseHandler item = items.get(i);
                if(item instanceof MsgTypeProvider){
                    MsgTypeProvider typeProvider = (MsgTypeProvider) item;
                    // Unlike dispatchNotify, this loop does not stop at a match: every
                    // MsgTypeProvider whose getMsgType equals the response seq gets setCallback.
                    // Response types other than the two handled here reach no listener.
                    if ((typeProvider.getMsgType() == result.seq)) {
                        typeProvider.setCallback(
                                (MessagesGetDiffResponse)result);
                    }
                }
            }
        } else if (result instanceof VerifyResponse){    // 消息发送结果
            int sizeItem = items.size();
            for(int i = 0; i < sizeItem; i++){
                ResponseHandler item = items.get(i);
                // Delivery results go to MsgSendProcessor listeners whose getMsgType equals seq. A
                // non-null pRequest must be a VerifyCommand because it is cast before the call;
                // null is passed on as null.
                if(item instanceof MsgSendProcessor){
                    MsgFetchCallback fetchCallback = (MsgFetchCallback) item;
                    if (fetchCallback.getMsgType() == result.seq) {
                        fetchCallback.onMsgDelivered((VerifyResponse) result, 
                                (pRequest == null ? null : (VerifyCommand)pRequest));
                    }
                }
            }
        }
    }

    /**
     * 清除所有监听回调
     */
    public void clearListeners(){
        // Both lists are cleared under one hold of the lock, so no add or remove interleaves; a
        // dispatch that has already copied a list still calls the cleared listeners.
        synchronized (TransactionChannel.class) {
            responseListeners.clear();
            eventListeners.clear();
        }
    }

    public void removeResponseListener(ResponseHandler listener){
        synchronized (TransactionChannel.class) {
            // remove(Object) matches by equals and drops only the first match; since both add
            // methods remove first, a listener added only through them has a single entry.
            if(responseListeners.contains(listener)){
                responseListeners.remove(listener);
                LogUtil.i(TAG, "removeResponseListener:" + listener);
            }
        }
    }

    public void removeEventListener(TransactionEventListener listener){
        synchronized (TransactionChannel.class) {
            if(eventListeners.contains(listener)){
                eventListeners.remove(listener);
                LogUtil.i(TAG, "removeEventListener:" + listener);
            }
        }
    }
}
