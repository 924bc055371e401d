/*
 * Builds the lucky-money request objects: each public method logs one line under TAG and returns a
 * new transaction object of a matching class, passing its arguments through together with the
 * shared channelType field. No method here starts, queues or tracks the task it returns, so
 * running it and handling its callback are left to the caller. The channel type is read at call
 * time, so setChannelType must run before any factory call that should carry a channel; until then
 * null is passed. Reassigning the field later does not change the reference already handed to a
 * built task.
 */
package app.luckymoney;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.luckymoney.channel.model.LmQueryListType;
import com.baidu.hi.luckymoney.channel.model.LmSourceType;
import com.baidu.hi.luckymoney.channel.model.LmTryOpenResult;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.wallet.WalletPayStatus;

import luckymoney.callback.CertificationCallback;
import luckymoney.callback.LuckyMoneyCodeCallback;
import luckymoney.callback.LuckyMoneyDetailCallback;
import luckymoney.callback.LuckyMoneyListCallback;
import luckymoney.callback.LuckyMoneyPageCallback;
import luckymoney.callback.LuckyMoneyResultCallback;
import luckymoney.callback.LuckyMoneyStatusCallback;
import luckymoney.callback.LuckyMoneyStatusUpdateCallback;
import luckymoney.callback.LuckyMoneyUpdateCallback;

import luckymoney.transaction.CreateTransaction;
import luckymoney.transaction.LikeTransaction;
import luckymoney.transaction.OpenTransaction;
import luckymoney.transaction.QueryCertificationTransaction;
import luckymoney.transaction.QueryDetailTransaction;
import luckymoney.transaction.QueryListTransaction;
import luckymoney.transaction.RealCreateTransaction;
import luckymoney.transaction.RelayTransaction;
import luckymoney.transaction.TryOpenTransaction;
import luckymoney.transaction.TryopenTransaction;

import processor.LuckyMoneyTcpPayNotifyProcessor;

public class LuckyMoneyTransactionFlow {
    public static final String TAG = "LuckyMoneyTransactionFlow";
    /**
     * Shared by every factory method below; it is public and unsynchronised, so it can be set
     * directly or through setChannelType.
     */
    public LmChannelType channelType;

    /**
     * Passes its thirteen arguments through in order but inserts channelType between packetId and
     * token in the constructor call; chatId is a long here, while tryOpen and finishLike take it
     * as a String.
     */
    public LuckyMoneyTask createLuckyMoney(String senderId, LmChatType chatType, long chatId, LmPacketType packetType, int packetNo,
                                           int packetCount, String packetWish, LmSourceType packetSource, LmUserType senderUserType,
                                           String packetId, String token, Context context, LuckyMoneyStatusCallback callback) {
        LogUtil.lm(TAG, "Create a LuckyMoney.");
        return new CreateTransaction(senderId, chatType, chatId, packetType, packetNo, packetCount, packetWish, packetSource,
                senderUserType, packetId, channelType, token, context, callback);
    }

    /**
     * Builds a RealCreateTransaction from the wallet pay status and the TCP pay-notify processor;
     * appId is the only identifier given, with no packet or chat details.
     */
    public LuckyMoneyTask payAndConfirm(String appId, WalletPayStatus walletPayStatus, LuckyMoneyTcpPayNotifyProcessor processor, String token, Context context, LuckyMoneyStatusCallback callback) {
        LogUtil.lm(TAG, "Pay and confirm LuckyMoney.");
        return new RealCreateTransaction(appId, walletPayStatus, channelType, processor, token, context, callback);
    }

    /**
     * Builds TryopenTransaction (lower-case o), a different class from the TryOpenTransaction
     * built by likeLuckyMoney; the order id is appended to the log line.
     */
    public LuckyMoneyTask tryOpen(String orderId, LmPacketType packetType, String chatId, Context context, LuckyMoneyResultCallback callback) {
        LogUtil.lm(TAG, "Try open a LuckyMoney. " + orderId);
        return new TryopenTransaction(orderId, packetType, channelType, chatId, context, callback);
    }

    /**
     * This builds TryOpenTransaction, taking the like type as an LmTryOpenResult and reporting
     * through a detail callback; the uid is what gets logged.
     */
    public LuckyMoneyTask likeLuckyMoney(LmTryOpenResult likeType, LmUserType senderUserType, String orderId, String uid, LmChatType chatType, long chatId, String packetId, String token, Context context, LuckyMoneyDetailCallback callback) {
        LogUtil.lm(TAG, "Like a LuckyMoney. " + uid);
        return new TryOpenTransaction(likeType, senderUserType, orderId, uid, chatType, chatId, packetId, channelType, token, context, callback);
    }

    /**
     * Needs only appId, chatId and the channel, and reports back through a code callback.
     */
    public LuckyMoneyTask finishLike(String appId, String chatId, Context context, LuckyMoneyCodeCallback callback) {
        LogUtil.lm(TAG, "finish a like LuckyMoney. " + appId);
        return new LikeTransaction(appId, channelType, chatId, context, callback);
    }

    /**
     * Builds an OpenTransaction that reports through a list callback; chatId is a String here.
     */
    public LuckyMoneyTask realOpen(LmTryOpenResult likeType, LmUserType senderUserType, String appId, String uid, String chatId, Context context, LuckyMoneyListCallback callback) {
        LogUtil.lm(TAG, "Real open a LuckyMoney. " + uid);
        return new OpenTransaction(likeType, senderUserType, appId, uid, channelType, chatId, context, callback);
    }

    /**
     * Argument order differs from the other methods: context comes first and token last, while the
     * constructor receives channelType between uid and listener.
     */
    public LuckyMoneyTask queryCertification(Context context, long uid, CertificationCallback listener, String token) {
        LogUtil.lm(TAG, "Query Luck Money Certification.");
        return new QueryCertificationTransaction(context, uid, channelType, listener, token);
    }

    /**
     * offset and limit are forwarded unchanged for paging; nothing here checks that they are
     * non-negative.
     */
    public LuckyMoneyTask queryList(LmQueryListType type, int offset, int limit, int payType, String appId, Context context, LuckyMoneyPageCallback callback) {
        LogUtil.lm(TAG, "Query the LuckyMoney List.");
        return new QueryListTransaction(type, offset, limit, payType, channelType, appId, context, callback);
    }

    /**
     * payType is a long here, unlike the int payType taken by queryList.
     */
    public LuckyMoneyTask queryDetail(String orderId, long sessionId, long payType, int offset, String userType, Context context, LuckyMoneyUpdateCallback callback) {
        LogUtil.lm(TAG, "Query the detail of a LuckyMoney. " + orderId);
        return new QueryDetailTransaction(orderId, sessionId, payType, offset, channelType, userType, context, callback);
    }

    /**
     * Carries both the chat the packet is relayed from and the original chat, each as a chat type
     * plus a long session id.
     */
    public LuckyMoneyTask relay(LmUserType senderUserType, String orderId, String appId, LmChatType fromChatType, long fromSessionId, LmChatType originalChatType,
                                long originalSessionId, String token, Context context, LuckyMoneyStatusUpdateCallback callback) {
        LogUtil.lm(TAG, "Relay a LuckyMoney. " + appId);
        return new RelayTransaction(senderUserType, orderId, appId, fromChatType, fromSessionId, originalChatType, originalSessionId, channelType, token, context, callback);
    }

    /**
     * Affects only tasks built after this call.
     */
    public void setChannelType(LmChannelType newMChannelType) {
        channelType = newMChannelType;
    }
}
