/*
 * Gives callers one entry point for red-packet operations. Each operation method passes its
 * arguments to a LuckyMoneyTransactionFlow factory method, submits the resulting LuckyMoneyTask to
 * a BackgroundExecutor2 and returns the task's id, and results come back through the callback
 * passed in. getInstance builds one shared client lazily. Its constructor runs init, which creates
 * the factory, takes the executor from TaskExecutor and sets the online channel type. Listener
 * registration is forwarded to the LuckyMoneyChannelLogic singleton, which delivers push
 * notifications.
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
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.wallet.WalletPayStatus;

import luckymoney.callback.CertificationCallback;
import luckymoney.callback.LuckyMoneyCodeCallback;
import luckymoney.callback.LuckyMoneyListCallback;
import luckymoney.callback.LuckyMoneyStatusCallback;
import luckymoney.callback.LuckyMoneyNotifyListener;
import luckymoney.callback.LuckyMoneyDetailCallback;
import luckymoney.callback.LuckyMoneyUpdateCallback;
import luckymoney.callback.LuckyMoneyPageCallback;
import luckymoney.callback.LuckyMoneyStatusUpdateCallback;
import luckymoney.callback.LuckyMoneyResultCallback;

import processor.LuckyMoneyTcpPayNotifyProcessor;

import app.async.BackgroundExecutor2;

public class LuckyMoneyChannelClient {
    public static final String TAG = "LuckyMoneyChannelClient";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to other threads.
     */
    public static volatile LuckyMoneyChannelClient instance;
    /**
     * Builds every task this client submits. init sets its channel type first, and setChannelType
     * can change it later.
     */
    public LuckyMoneyTransactionFlow taskFactory;
    public BackgroundExecutor2 executor;

    public LuckyMoneyChannelClient() {
        this.init();
    }

    /**
     * Lazily creates the shared client under the class lock. If construction throws, the error is
     * logged and null is returned, and the next call tries again because the field was never
     * assigned.
     */
    public static LuckyMoneyChannelClient getInstance() {
        try {
            if (instance == null) {
                synchronized (LuckyMoneyChannelClient.class) {
                    if (instance == null) {
                        instance = new LuckyMoneyChannelClient();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.lme(TAG, "Initiallizing ChannelClient Error.", e);
        }

        return instance;
    }

    public final void init() {
        // The factory must exist before setChannelType below, because that call dereferences it.
        // Swapping these lines would throw a NullPointerException.
        this.taskFactory = new LuckyMoneyTransactionFlow();
        this.executor = TaskExecutor.getInstance();
        this.setChannelType(LmChannelType.ONLINE);
    }

    /**
     * Submits a task built by createLuckyMoney and returns its id straight away. Every operation
     * method here follows this build, submit, return-id pattern. Failure reports from
     * LuckyMoneyTask carry the same id, so callers can match them.
     */
    public int sendCreatePacket(String ownerUid, LmChatType chatType, long chatId, LmPacketType packetType,
                                int totalPrice, int cnt, String packetKey, LmSourceType source, LmUserType userType,
                                String text, String extra, Context context, LuckyMoneyStatusCallback callback) {
        LuckyMoneyTask task = this.taskFactory.createLuckyMoney(ownerUid, chatType, chatId, packetType, totalPrice, cnt,
                packetKey, source, userType, text, extra, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    /**
     * Builds its task with the factory's finishLike method and passes the name and certificate
     * strings through unchanged.
     */
    public int sendTrueNameVerify(String trueName, String cert, Context context, LuckyMoneyCodeCallback callback) {
        LuckyMoneyTask task = this.taskFactory.finishLike(trueName, cert, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    public int queryPacketStatus(String uid, LmPacketType packetType, String packetId, Context context,
                                 LuckyMoneyResultCallback callback) {
        LuckyMoneyTask task = this.taskFactory.tryOpen(uid, packetType, packetId, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    /**
     * Forwards the given LmTryOpenResult, the encryption flag and the pay password to
     * likeLuckyMoney. Nothing is checked here, so any parameter check is left to the task's
     * checkParams, which runs before execute.
     */
    public int sendOpenPacket(LmTryOpenResult result, LmUserType userType, String ownerUid, String packetId,
                              LmChatType chatType, long chatId, String isEncrypted, String payPassword,
                              Context context, LuckyMoneyDetailCallback callback) {
        LuckyMoneyTask task = this.taskFactory.likeLuckyMoney(result, userType, ownerUid, packetId, chatType, chatId,
                isEncrypted, payPassword, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    public int sendOpenResult(LmTryOpenResult accessResult, LmUserType userType, String packetId, String payChannel,
                              String payPassword, Context context, LuckyMoneyListCallback callback) {
        LuckyMoneyTask task = this.taskFactory.realOpen(accessResult, userType, packetId, payChannel, payPassword,
                context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    /**
     * payAndConfirm receives the LuckyMoneyTcpPayNotifyProcessor as well as the status callback,
     * so the built task gets both.
     */
    public int sendWalletPay(String openKey, WalletPayStatus walletPayStatus, LuckyMoneyTcpPayNotifyProcessor callback,
                             String openResult, Context context, LuckyMoneyStatusCallback statusCallback) {
        LuckyMoneyTask task = this.taskFactory.payAndConfirm(openKey, walletPayStatus, callback, openResult, context,
                statusCallback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    /**
     * Builds its task with the factory's relay method. chatType and queryType are both LmChatType
     * values, so their order matters.
     */
    public int sendDetailQuery(LmUserType userType, String packetId, String redPacketType, LmChatType chatType,
                               long chatUid, LmChatType queryType, long wxid, String appInfo, Context context,
                               LuckyMoneyStatusUpdateCallback callback) {
        LuckyMoneyTask task = this.taskFactory.relay(userType, packetId, redPacketType, chatType, chatUid, queryType,
                wxid, appInfo, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    public int sendFinishLike(String packetId, long packetOldId, long packetCreateTime, int cnt,
                              String orderCreateTime, Context context, LuckyMoneyUpdateCallback records) {
        LuckyMoneyTask task = this.taskFactory.queryDetail(packetId, packetOldId, packetCreateTime, cnt,
                orderCreateTime, context, records);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    public int sendRelay(Context context, long timeSpan, CertificationCallback callback, String xml) {
        LuckyMoneyTask task = this.taskFactory.queryCertification(context, timeSpan, callback, xml);
        this.executor.runTask(task);
        return task.getTaskId();
    }

    /**
     * The logic singleton removes any equal listener before adding, so registering the same
     * listener twice keeps a single entry.
     */
    public void addListener(LuckyMoneyNotifyListener listener) {
        LuckyMoneyChannelLogic.getInstance().addListener(listener);
    }

    public void removeListener(LuckyMoneyNotifyListener listener) {
        LuckyMoneyChannelLogic.getInstance().removeListener(listener);
    }

    /**
     * Delegates to the factory. init calls this with LmChannelType.ONLINE.
     */
    public void setChannelType(LmChannelType type) {
        this.taskFactory.setChannelType(type);
    }

    public int queryList(LmQueryListType listType, int page, int year, int startId, String content, Context context,
                         LuckyMoneyPageCallback callback) {
        LuckyMoneyTask task = this.taskFactory.queryList(listType, page, startId, year, content, context, callback);
        this.executor.runTask(task);
        return task.getTaskId();
    }
}
