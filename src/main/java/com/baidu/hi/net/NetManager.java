/*
 * Connects the app to a bound CoreService and acts as the single facade for it. Outgoing commands
 * are serialized, registered with a CommandTimeoutManager and handed to the binder. Events come
 * back through coreCallback, are parsed on the TaskExecutor, matched to their pending command,
 * resent when the server sends a retry header, and otherwise passed to MessageAnalyzer and cleared
 * from the FailRetryManager. Every binder call, and the ServiceConnection when it sets or clears
 * coreService, holds the NetManager monitor. A wrapper called while the binder is absent asks for
 * a fresh bind and returns a fallback value. Login state, HiDns endpoints, config and assistant
 * updates are forwarded to the logic singletons.
 */
package com.baidu.hi.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;

import app.command.ProtocolRequest;
import app.push.local.LocalKuLinkVector;
import app.push.local.LocalLoginDispatcher;
import app.elveren.callback.CoreCallbacks;
import event2.OttoEventPoster;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;
import app.response.BaseResponse2;
import crypto3.LoginVerifyCodec;

import com.baidu.hi.HiApplication;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.elveren.AiAssistantInfo;
import com.baidu.hi.elveren.ArrayOfOpEventInfo;
import com.baidu.hi.elveren.IElveRenNetDetectCallback;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.RestDayLogic;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.logic.XPLogic;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.elveren.SessionBridge;
import com.baidu.hi.push.elveren.local.LocalCapsuleEntrance;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.elveren.local.LocalLoginAckExtension;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginIpCache;
import com.baidu.hi.utils.LoginReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

// Binds the core service and routes commands, responses and login state between the app and ElveRen.
public class NetManager implements TimeoutHost, RetryHost, MessageSender {
    public static final String TAG = "NetManager";
    /**
     * Set to true only in onServiceConnected, after the binder cast succeeds. Cleared by
     * onServiceDisconnected and unbindCoreService. startAndBindCoreService uses it to tell a
     * healthy binding from a stale one.
     */
    public boolean serviceBound = false;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile NetManager instance = null;
    /**
     * This field and the helper fields below are volatile for the same double-checked lazy
     * creation. Each getter locks on its helper's class object rather than on this instance.
     */
    public volatile CommandTimeoutManager commandTable;
    public volatile MessageAnalyzer responseProcessor;
    public static final String TAG_COMMAND_TIMEOUT = ":CommandTimeout";
    public static final String TAG_RETRY_CONTROL = ":RetryControl";
    public static final String TAG_COMMAND = ":Command";
    public volatile FailRetryManager commandSender;

    /**
     * Only handleLoginState writes it: it becomes 1 when the core reports LS_LOGGEDIN with err
     * 200. isLoggedIn compares against 1.
     */
    public int loginState = 0;
    /**
     * SystemClock.elapsedRealtime of the last reconnect request that requestReconnect accepted.
     * Because that clock does not jump when the wall clock is changed, the throttle stays steady.
     */
    public long lastWakeMillis = 0;
    /**
     * Minimum gap between two accepted requestReconnect calls. For example, with a request
     * accepted at 50000 ms, another at 58000 ms is ignored and one at 60001 ms is accepted.
     */
    public static final long MIN_INTERVAL_MS = 10000;
    /**
     * Wall-clock time of the last heartbeat that sendHeartbeatIfDue allowed through.
     * sendHeartbeatNow itself does not update it.
     */
    public long lastHeartbeatMillis;
    public volatile RetryControl retryControl;
    /**
     * Created on the first setNetDetectCallback and reused afterwards; later calls only swap its
     * inner listener.
     */
    public NetDetectCallback netDetectCallback = null;

    /**
     * Starts at 2 and each allocateSeq adds 2, so the ids handed out are 2, 4, 6… After resetSeq
     * they are 0, 2, 4…, and stay even as long as only these two methods change the counter.
     */
    public static final AtomicInteger seqCounter = new AtomicInteger(2);

    public volatile SessionBridge elveRenClient;
    /**
     * Binder to the core service, or null while unbound. It is read and written only while holding
     * this instance's monitor, including inside the ServiceConnection callbacks.
     */
    public CoreService.CoreBinder coreService = null;

    /**
     * Double-checked lazy singleton: the unsynchronized first check skips the lock once the
     * instance exists, and the second check inside the lock stops two threads from both
     * constructing one.
     */
    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }

        return instance;
    }

    /**
     * Goes through SessionBridge instead of the core binder, so it neither checks coreService nor
     * triggers a rebind. The result is whatever the bridge returns.
     */
    public int getQueryAnalysisCount(int[] shopIdList) {
        int result = 0;
        LogUtil.w(TAG, "getQueryAnalysisCount");
        result = getElveRenClient().getQueryAnalysisCount(shopIdList);

        return result;
    }

    /**
     * Lazily creates the RetryControl with this manager as its host, once, under a lock on
     * RetryControl.class.
     */
    public RetryControl getRetryControl() {
        if (retryControl == null) {
            synchronized (RetryControl.class) {
                if (retryControl == null) {
                    retryControl = new RetryControl(this);
                }
            }
        }
        return retryControl;
    }

    public FailRetryManager getCommandSender() {
        if (commandSender == null) {
            synchronized (FailRetryManager.class) {
                if (commandSender == null) {
                    commandSender = new FailRetryManager(this);
                }
            }
        }
        return commandSender;
    }

    /**
     * Delegates to SessionBridge; the empty-string default is overwritten by the bridge's result.
     */
    public String getUserCode(long userId) {
        String result = "";

        LogUtil.w(TAG, "getUerCode");
        result = getElveRenClient().getUserCode(userId);

        return result;
    }

    /**
     * Delegates to SessionBridge; the -1 default is overwritten by the bridge's result.
     */
    public long getUserId(String userCode) {
        long result = -1;

        LogUtil.w(TAG, "getUserId");
        result = getElveRenClient().getUserId(userCode);

        return result;
    }

    /**
     * Converts the input in chunks of up to 10 characters, each into an 80-byte buffer. Each
     * chunk's trailing zero bytes are dropped, the chunks are joined, and only ASCII letters and
     * spaces are kept. A null srcStr throws.
     */
    public String convertHanziToPinyin(String srcStr) {
        StringBuilder retStr = new StringBuilder();
        //按照10字一组分割
        int size = srcStr.length();
        // Chunk count is length/10 + 1. For a 25-character string that is 3 chunks, covering 0–10,
        // 10–20 and 20–25. For a 20-character string the third chunk is the empty range 20–20,
        // which is still passed to the bridge.
        int splitNumber = size/10 + 1;
        for (int i = 0; i < splitNumber; i++) {
            String slipString = srcStr.substring(10*i,Math.min(10*(i+1), size));
            int[] codes = GlobalSearchLogic.toCodePoints(slipString);
            //pinyin长度定义为80
            byte[] pystring = new byte[80];
            LogUtil.w(TAG, "convertHanziToPystring");
            getElveRenClient().convertHanziToPinyin(codes, slipString.length(), pystring, " ");
            // Scans back from the last byte to the last non-zero one. If the buffer is all zeros,
            // loc ends at -1 and substring(0, 0) appends nothing for that chunk.
            int loc = 79;
            while (loc >= 0 && pystring[loc] == 0) {
                loc--;
            }
            // Decoded with the platform default charset. Any non-letter bytes are removed by the
            // filter below.
            String cc = new String(pystring);
            retStr.append(cc.substring(0, loc+1));
        }
        //去掉非英文字母的写法
        StringBuilder chStr = new StringBuilder();
        // Keeps only a–z, A–Z and space, so digits, punctuation and any separator other than a
        // space are dropped from the result.
        for (int i = 0; i < retStr.length(); i ++) {
            char ch = retStr.charAt(i);
            //只允许存英文字母以及空格
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == ' ') {
                chStr.append(ch);
            }
        }
        LogUtil.d(TAG, "chWholeString:" + srcStr + " size:" + srcStr.length() + "pinyinRet:" + chStr + "size:" + chStr.length());
        return chStr.toString();
    }

    /**
     * Fills the login info with cached connection details and device attributes, then hands it to
     * loginCore. The returned value is loginCore's, so it is false when the binder is missing or
     * the call throws.
     */
    public boolean login(LocalLoginInfo info, String dynamicConfig) {

        // Applied first, so that the cached address from an earlier successful login travels with
        // this request.
        LoginIpCache.applyCache(info);

        // Clears the kicked-out flag before the attempt, so that state from an earlier session
        // does not carry into this one.
        SqliteCipherLogic.setKickedOut(false);
        info.cpuInfo = DeviceInfo2.CpuInfo.getCpuInfo();
        info.diskSize = DeviceInfo2.DiskInfo.getDiskSize(HiApplication.context);
        info.networkType = DeviceInfo2.NetworkInfo2.getNetworkType(HiApplication.context);
        info.accessMode = DeviceInfo2.AccessModeInfo.getNetworkAccessMode(HiApplication.context, false);
        info.staticId = DeviceInfo2.MacAddressInfo.getStaticId(HiApplication.context);
        info.memInfo = DeviceInfo2.MemoryInfo.getMemInfoLine();
        info.osVersion = DeviceInfo2.OsVersionInfo.getOsVersion();
        info.modelName = DeviceInfo2.ModelName.getModelName();
        info.imei = DeviceInfo2.ImeiInfo.getImei(HiApplication.context);
        info.serial = DeviceInfo2.SerialInfo.getDeviceSerial(HiApplication.context);
        info.emptyValue = DeviceInfo2.EmptyValue.getEmptyValue();
        info.appVersionName = DeviceInfo2.AppVersionInfo.getAppVersionName(HiApplication.context);
        info.verifyInfo = LoginVerifyCodec.getVerifyInfo(HiApplication.context);

        // Device fields are written into the caller's info object, so the caller sees them filled
        // in after this returns.
        return loginCore(info, dynamicConfig);
    }

    /**
     * Delegates to SessionBridge. Results come back through the NetDetectCallback registered by
     * setNetDetectCallback.
     */
    public void netDetect(String tn) {
        LogUtil.w(TAG, "netDetect");
        getElveRenClient().netDetect(tn);
    }

    /**
     * Main command path: serialize, register with the timeout table, then send to the core. The
     * return is always req.sequenceNo, even when serialization failed and nothing was sent.
     */
    public int sendCommand(ProtocolRequest req, CommandReceiver receiver) {
        long logId = 0;
        String sendingMessage = null;
        try {
            logId = req.getLogId();
            // Both steps are inside the try so that a failure in either leaves sendingMessage
            // null; the command is then neither scheduled nor sent.
            sendingMessage = req.serialize();
        } catch (Exception ex) {
            LogUtil.e(TAG + TAG_COMMAND, "createCommand error.", ex);
        }

        if (null != sendingMessage) {
            // The command is scheduled before it reaches the core, so a response that comes back
            // quickly still finds its entry in processReceivedEvent. The receiver may be null.
            getCommandTable().scheduleCommand(req, receiver);

            // Requests with an XP type go to the core as desttype 1 and all others as 0. The
            // boolean result of sendToCore is not checked here.
            if (req.hasXpType()) {
                sendToCore(sendingMessage, 1, logId, req.getSendTime());
            } else {
                sendToCore(sendingMessage, 0, logId, req.getSendTime());
            }
        }
        return req.sequenceNo;
    }

    /**
     * This and the next two methods are thin aliases of sendCommand; only sendWithCallback passes
     * a receiver.
     */
    public int sendCommandDefault(final ProtocolRequest req) {
        return sendCommand(req, null);
    }

    public int send(final ProtocolRequest req) {
        return sendCommandDefault(req);
    }

    public int sendWithCallback(ProtocolRequest req, CommandReceiver receiver) {
        return sendCommand(req, receiver);
    }

    /**
     * Unlike sendCommand, this path bypasses the CommandTimeoutManager and hands the serialized
     * request, its type, XP flag, sequence number and the two lists to
     * FailRetryManager.sendWithFailRetry.
     */
    public int sendCommandWithParams(final ProtocolRequest req, final List<String> pulblickeys,final List<String> extraParams) {
        final String type = req.protocolType.toString();
        final int extraType = req.hasXpType() ? 1 : 0;
        final int sequenceNo = req.sequenceNo;
        String sendingMessage = null;
        try {
            sendingMessage = req.serialize();
            LogUtil.i(TAG, sendingMessage + "\r\n");
        } catch (Exception ex) {
            LogUtil.e(TAG + TAG_COMMAND, "createCommand error.", ex);
            // On serialization failure the sequence number is still returned, so callers cannot
            // tell from the return value that nothing was queued.
            return sequenceNo;
        }
        getCommandSender().sendWithFailRetry(type, extraType, sequenceNo, sendingMessage, pulblickeys, extraParams);
        return sequenceNo;
    }

    /**
     * Alias of cancelCoreCommand.
     */
    public void cancel() {
        cancelCoreCommand();
    }

    /**
     * Asks the FailRetryManager to resend every command it still holds as pending.
     */
    public void flushCommands() {
        getCommandSender().resendAllPending();
    }

    /**
     * Alias of sendBatchToCore; true only when the core binder accepted the call.
     */
    public boolean sendBatch(List<String> messages, long lastsendlogid) {
        return sendBatchToCore(messages, lastsendlogid);
    }

    /**
     * Send a heartbeat immediately if none was sent in the last 10 seconds
     */
    public void sendHeartbeatIfDue(String st, String reason) {
        // Uses the wall clock with a 10000 ms window. For example, with the last heartbeat at t =
        // 100000 ms, calls up to t = 110000 ms are skipped and a call at 110001 ms sends one and
        // moves the mark.
        if (System.currentTimeMillis() - lastHeartbeatMillis > 10000) {
            lastHeartbeatMillis = System.currentTimeMillis();
            LogUtil.w(TAG, "Send a heartbeat immediately case [" + reason + "]");
            sendHeartbeatNow(st);
        }
        else {
            LogUtil.d(TAG, "Already sent heartbeat in recent 20s.");
        }
    }

    /**
     * Runs on the TaskExecutor when the timeout table reports fired timeouts; the app status name
     * becomes the heartbeat status.
     */
    private void sendTimeoutHeartbeat() {
        sendHeartbeatIfDue(HiApplication.getAppStatus().name(), "CommandTimeOut");
    }

    /**
     * Bridges the core's net-detect callback to a plain listener. The listener can be replaced
     * without registering a new callback object.
     */
    public static class NetDetectCallback extends IElveRenNetDetectCallback {
        public NetStatusListener callback = null;

        @Override
        public void reportNetStatus(String status) {
            // The field is read once into a local, so the null check and the call use the same
            // listener even if setCallback runs in between.
            NetStatusListener netStatusListener = callback;
            if (netStatusListener != null) {
                netStatusListener.onStatus(status);
            }
        }

        public void setCallback(NetStatusListener callback) {
            this.callback = callback;
        }
    }

    /**
     * Receives the status string reported after netDetect; called on whatever thread the bridge
     * reports from.
     */
    public interface NetStatusListener {
        public void onStatus(String status);
    }

    /**
     * Returns the binder's result code, or -1 when the binder is missing or the call throws. A
     * missing binder triggers startAndBindCoreService while the monitor is still held.
     */
    public int genHiSignToCore(byte[] appId, byte[] msgData, byte[] sign, byte[] usig) {
        int resultCode = -1;
        try {
            synchronized (this) {
                if (coreService != null) {
                    resultCode = coreService.genHiSign(appId, msgData, sign, usig);
                    LogUtil.w(TAG, "serGenHiSign: " + resultCode);
                } else {
                    LogUtil.e(TAG, "serGenHiSign: core service is null; try to restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "serGenHiSign: exception.", e);
        }
        return resultCode;
    }

    /**
     * Returns the core's next log id. It returns -1 when the binder is absent, after starting a
     * rebind, or when the call throws. The one-element array only holds the value across the
     * branches.
     */
    public final long getNextLogId() {
        long[] logId = new long[1];
        try {
            synchronized (this) {
                if (coreService != null) {
                    logId[0] = coreService.getNextLogId();
                    LogUtil.w(TAG, "getNextLogId: " + logId[0]);
                } else {
                    LogUtil.e(TAG, "getNextLogId: core service is null; try to start service.");
                    startAndBindCoreService();
                    logId[0] = -1;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNextLogId: exception.", e);
            logId[0] = -1;
        }
        return logId[0];
    }

    /**
     * Same pattern as getNextLogId: the binder's value on success, -1 when unbound or on
     * exception.
     */
    public final long relocateIpOnCore(String host) {
        long[] ip = new long[1];
        try {
            synchronized (this) {
                if (coreService != null) {
                    ip[0] = coreService.relocateIp(host);
                    LogUtil.w(TAG, "relocateIp: " + ip[0]);
                } else {
                    LogUtil.e(TAG, "relocateIp: core service is null; try to start service.");
                    startAndBindCoreService();
                    ip[0] = -1;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "relocateIp: exception.", e);
            ip[0] = -1;
        }
        return ip[0];
    }

    public final boolean sendToCoreDefault(String data, int desttype, long id) {
        return sendToCore(data, desttype, id, 0);
    }

    /**
     * Returns true once the binder call returns, whatever int result it reports; that result is
     * only logged. It returns false when unbound, after requesting a rebind, or when the call
     * throws, and that exception is logged only at debug level.
     */
    public final boolean sendToCore(String data, int desttype, long id, long sendTime) {
        boolean res = false;

        try {
            synchronized (this) {
                if (coreService != null) {
                    int result = coreService.sendWithType(data, desttype, id, sendTime);
                    // summarizeBody shortens message and proxy payloads so the log shows headers
                    // and a body length instead of the full body.
                    LogUtil.w(TAG, "ser_send: desttype:" + desttype + " logId:" + id + " result:" + result + "\n" + summarizeBody(data));
                    res = true;
                } else {
                    LogUtil.e(TAG, "ser_send: core service null; try to restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "ser_send: exception.", e);
        }
        return res;
    }

    /**
     * Pushes host-replacement content to the core. It is also called from onBindSuccess right
     * after each bind, so a restarted core receives it again.
     */
    public final void sendHostReplacementToCore(String content) {
        try {
            synchronized (this) {
                if (coreService != null) {
                    LogUtil.w(TAG, "sendHostReplacement: contentLength=" + (content != null ? content.length() : 0));
                    coreService.setHostReplacementContent(content);
                } else {
                    LogUtil.e(TAG, "sendHostReplacement: core service is null; try to start service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "sendHostReplacement: exception.", e);
        }
    }

    /**
     * Returns true when the binder accepted the batch. messages must be non-null, since its size
     * and contents are logged after the call.
     */
    public final boolean sendBatchToCore(List<String> messages, long lastsendlogid) {
        boolean res = false;

        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.sendBatch(messages, lastsendlogid);
                    LogUtil.w(TAG, "ser_sendbatch: size:" + messages.size() + "\n" + Arrays.toString(messages.toArray()));
                    res = true;
                } else {
                    LogUtil.e(TAG, "ser_sendbatch: core service null; try to restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "ser_sendbatch: exception.", e);
        }

        return res;
    }

    /**
     * Sends unconditionally. Throttling lives in sendHeartbeatIfDue, which is the caller to use
     * when repeated triggers are possible.
     */
    public final void sendHeartbeatNow(String status) {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.sendHeartbeatNow(status);
                    LogUtil.w("BATTERY_RISK_TRACE" + TAG, "ser_sendheartbeatnow: " + status);
                } else {
                    LogUtil.e("BATTERY_RISK_TRACE" + TAG, "ser_sendheartbeatnow: restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ser_sendheartbeatnow: exception.", e);
        }
    }

    /**
     * Returns the core's connection statistics string, or null when unbound or on exception.
     */
    public final String getConnectionStatFromCore() {
        String stat = null;
        try {
            synchronized (this) {
                if (coreService != null) {
                    stat = coreService.getConnectionStat();
                    LogUtil.w(TAG, "ser_getConnectionStat: " + stat);
                } else {
                    LogUtil.e(TAG, "ser_getConnectionStat: core service is null; try to start service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ser_getConnectionStat: exception.", e);
        }
        return stat;
    }

    /**
     * Forwards the extra command string to the core; when unbound it only requests a rebind and
     * drops the value.
     */
    public void setQuickLoginExtCmd(String extCmd) {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.setQuickLoginExtCmd(extCmd);
                    LogUtil.w(TAG, "serSetQuickLoginExtCmd: " + extCmd);
                } else {
                    LogUtil.e(TAG, "serSetQuickLoginExtCmd: core service is null; try to restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "serGenserSetQuickLoginExtCmdHiSign: exception.", e);
        }
    }

    /**
     * Creates the shared NetDetectCallback on first use, swaps in the new listener, and registers
     * the same callback object with SessionBridge again on every call.
     */
    public void setNetDetectCallback(NetStatusListener callback) {
        if (netDetectCallback == null) {
            netDetectCallback = new NetDetectCallback();
        }
        netDetectCallback.setCallback(callback);

        LogUtil.w(TAG, "setNetDetectCallback");
        getElveRenClient().setNetDetectCallback(netDetectCallback);
    }

    /**
     * Asks the core to cancel its current operation; when unbound it only requests a rebind.
     */
    public final void cancelCoreCommand() {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.cancel();
                    LogUtil.w(TAG, "ser_cancel: true");
                } else {
                    LogUtil.e(TAG, "ser_cancel: core service null");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ser_cancel: exception.", e);
        }
    }

    /**
     * Forwards a static config string to the core through updateConfig; the value is dropped when
     * unbound.
     */
    public void setStaticConfig(String extCmd) {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.updateConfig(extCmd);
                } else {
                    LogUtil.e(TAG, "serSetStaticConfig: core service is null; try to start service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "serSetStaticConfig: exception.", e);
        }
    }

    /**
     * Returns true only when the login was handed to the binder without an exception. The caller
     * must then wait for notifyState to learn the outcome.
     */
    public final boolean loginCore(LocalLoginInfo info, String extCmd) throws NullPointerException {

        // Runs before the binder check, so pending commands are timed out even when the login
        // cannot be started.
        getCommandTable().timeoutAllNow();
        try {
            synchronized (this) {
                if (coreService != null) {
                    // The HiDns network key is initialized and an IP relocation is done for the
                    // current network type before the login is sent to the core.
                    HiDnsLogic.getInstance().initNetworkKey().relocateIpBeforeLogin(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
                    coreService.login(info, extCmd);
                    LogUtil.w(TAG, "CoreOpt::ser_login: true");
                    return true;
                } else {
                    LogUtil.e(TAG, "CoreOpt::ser_login: core service is null; try to restart service.");
                    startAndBindCoreService();
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "CoreOpt::ser_login: exception.", e);
            return false;
        }
    }

    /**
     * Asks the core to log out; loginState is not changed here.
     */
    public final void logoutCore() {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.logout();
                    LogUtil.w(TAG, "ser_logout: true");
                } else {
                    LogUtil.e(TAG, "ser_logout: core service null");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ser_logout: exception.", e);
        }
    }

    public void sendHostReplacement(String content) {
        sendHostReplacementToCore(content);
    }

    /**
     * Returns immediately if a live binding exists. A binding flagged as bound but without a
     * binder is torn down first. On Android O and later, while the app is not in the foreground,
     * the service is started explicitly before binding.
     */
    public boolean startAndBindCoreService() {

        // serviceBound true with a null binder means the binding is stale, so it is unbound before
        // a new bind is attempted.
        if (serviceBound) {
            if (coreService != null) {
                LogUtil.w(TAG, "CoreOpt::already bind");

                return serviceBound;
            }

            LogUtil.w(TAG, "CoreOpt::unbind service for restart");

            unbindCoreService();
        }

        if (HiApplication.context != null) {
            // Start failures are logged and binding is still attempted; on newer Android versions
            // startService may throw IllegalStateException while the app is in the background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppStateUtils.isAppForeground()) {
                Intent startServiceIntent = new Intent(HiApplication.context, CoreService.class);
                try {
                    HiApplication.context.startService(startServiceIntent);
                } catch (SecurityException e) {
                    LogUtil.w(TAG, "CoreOpt::startService Exception", e);
                } catch (IllegalStateException e) {
                    LogUtil.e(TAG, "CoreOpt::startService Exception", e);
                }
            }
            try {
                // BIND_AUTO_CREATE creates the service if it is not running. The binding completes
                // asynchronously in serviceConnection.
                boolean result = HiApplication.context.bindService(new Intent(HiApplication.context, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                LogUtil.w(TAG, "CoreOpt::Bind Core Service: " + result);
            } catch (SecurityException e) {
                LogUtil.w(TAG, "CoreOpt::bindService Exception", e);
            }
        }
        LoginLogger.log(LoginLogger.LogTypeEnum.init, "startAndBindCoreService end");
        // Returns the flag as it stands now. Since onServiceConnected sets it later, a fresh bind
        // usually reports false.
        return serviceBound;
    }

    /**
     * Owns the binder life cycle: it stores or clears coreService under the NetManager monitor,
     * then runs the app-side follow-up on the TaskExecutor so the callback thread is not blocked.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.w(TAG, "CoreOpt::core service connected " + name);
            try {
                synchronized (NetManager.this) {
                    // If the binder is not a CoreService.CoreBinder the cast throws, the method
                    // returns early, and serviceBound stays false.
                    coreService = CoreService.CoreBinder.class.cast(service);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "ServiceConnection serviceConnection onServiceConnected", e);
                return;
            }
            try {
                // Registering coreCallback and marking the binding live happen under the same
                // monitor, so wrapper methods never see serviceBound true without the callback
                // registered. Exceptions here are swallowed, and onBindSuccess still runs.
                synchronized (NetManager.this) {
                    if (coreService != null) {
                        coreService.registerCallback(coreCallback);
                    }
                    serviceBound = true;
                }
            } catch (Exception e) {}
            TaskExecutor.getInstance().execute(this::onBindSuccess);
        }

        // Clears the binder and flag together under the monitor; wrapper methods called afterwards
        // take their rebind branch.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.w(TAG, "CoreOpt::core service disconnected : " + name);
            synchronized (NetManager.this) {
                coreService = null;
                serviceBound = false;
            }
            TaskExecutor.getInstance().execute(this::onBindLost);
        }

        // The order matters: host replacement content is refreshed and sent to the core before a
        // login is requested, and only then are the bind state posted and the HiDns endpoints
        // evaluated.
        private void onBindSuccess() {
            HostReplacementManager.getInstance().refresh();
            if (HostReplacementManager.getInstance().isRequestEnabled()) {
                NetManager.getInstance().sendHostReplacement(HostReplacementManager.getInstance().getContent());
            }

            LoginLogger.log(LoginLogger.LogTypeEnum.init, "onServiceConnected end");
            LoginReport.getInstance().setLoginType(2);
            // Each successful bind, including a rebind after the service died, starts a login with
            // login type 2 recorded for reporting.
            LoginLogic.getInstance().onRequiredLogin(true);
            OttoEventPoster.getInstance().postCoreServiceBindState(true);
            HiDnsLogic.getInstance().evaluateEndpoints();
        }

        // Tells login listeners through the dispatcher, with a LocalLoginState built from 4 and
        // err 0, and posts the unbound state.
        private void onBindLost() {
            LocalLoginDispatcher.getInstance().dispatchLoginState(new LocalLoginState(4), 0, null);
            OttoEventPoster.getInstance().postCoreServiceBindState(false);
        }
    };

    /**
     * Callbacks from the core. HTTP calls run directly. Events, errors and login states are moved
     * onto the TaskExecutor. Endpoint scores and the config, capsule, op-event and assistant
     * notifications run on the calling thread.
     */
    public final CoreCallbacks coreCallback = new CoreCallbacks() {

        // GET URLs pass through DebugSetConfig.getHidnsUrl first, so a debug override can redirect
        // them; the result handler belongs to the core.
        @Override
        public void getHttp(String requestUrl, Map<String, String> headers, HttpHeader customHeaders[], HttpResponseHandler handler) {
            String customUrl = DebugSetConfig.getInstance().getHidnsUrl(requestUrl);
            LogUtil.w(TAG, "httpGet::getHidnsUrl: " + customUrl);
            HttpClient.getInstance().get(customUrl, headers,customHeaders, handler);
        }

        // POST requests go to the URL unchanged, with no debug rewrite.
        @Override
        public void postHttp(String requestUrl, String body, HttpHeader customHeaders[], HttpResponseHandler handler) {
            HttpClient.getInstance().post(requestUrl, body, customHeaders, handler);
        }

        // rawLength is not used: the whole array is parsed. Parsing and dispatch run on the
        // TaskExecutor.
        @Override
        public void notifyEvent(byte[] rawResponse, int rawLength, long responseTime) {
            TaskExecutor.getInstance().execute(() -> processReceivedEvent(rawResponse, responseTime));
        }

        @Override
        public void notifyEventError(long err, int type, byte[] data, int rawLength) {
            TaskExecutor.getInstance().execute(() -> handleEventError(err, type, data));
        }

        // The login state and result are copied through Parcels. The task queued for the
        // TaskExecutor then works on its own instances, not on the objects passed in the callback.
        // Both Parcels are recycled once the copies exist.
        @Override
        public void notifyState(LocalLoginState loginState, long err, LocalLoginResult result) {
            Parcel loginStateTemp = Parcel.obtain();
            loginState.writeToParcel(loginStateTemp, 0);
            loginStateTemp.setDataPosition(0);
            final LocalLoginState newLoginState = new LocalLoginState(loginStateTemp);
            loginStateTemp.recycle();

            Parcel resultTemp = Parcel.obtain();
            result.writeToParcel(resultTemp, 0);
            resultTemp.setDataPosition(0);
            final LocalLoginResult newResult = new LocalLoginResult(resultTemp);
            resultTemp.recycle();

            TaskExecutor.getInstance().execute(() -> handleLoginState(newLoginState, err, newResult));
        }

        // The endpoint is copied through a Parcel the same way, but the score is reported on the
        // callback thread itself.
        @Override
        public void notifyHiDnsEndpoint(LocalHiDnsEndpoint endpoint, int type) {
            Parcel endpointTemp = Parcel.obtain();
            endpoint.writeToParcel(endpointTemp, 0);
            endpointTemp.setDataPosition(0);
            final LocalHiDnsEndpoint newEndpoint = new LocalHiDnsEndpoint(endpointTemp);
            endpointTemp.recycle();

            HiDnsLogic.getInstance().notifyEndpointScore(newEndpoint, type);
        }

        // A null vector is only logged; otherwise the registration result is posted on the event
        // bus.
        @Override
        public void notifyKuLinkPack(LocalKuLinkVector localKuLinkVector) {
            if (localKuLinkVector == null) {
                LogUtil.w(TAG, "LocalKuLinkPack is null");
                return;
            }
            OttoEventPoster.getInstance().postKuLinkRegResult(localKuLinkVector);
        }

        // This and the next three callbacks pass their arguments through unchanged to ConfigLogic
        // or AiSummaryLogic.
        @Override
        public void notifyDynamicConfigUpdate(int service_type, String sequence_id, String configs, int code) {
            ConfigLogic.getInstance().onConfigResponse(service_type, sequence_id, configs, code);
        }

        @Override
        public void notifyCapsuleEntrance(int service_type, String sequenceId, LocalCapsuleEntrance localCapsuleEntrance, int code) {
            AiSummaryLogic.getInstance().onGetCapsuleEntrance(service_type, sequenceId, localCapsuleEntrance, code);
        }

        @Override
        public void notifyOpEvent(int uid, OpEventInfo opEventInfo, int code) {
            AiSummaryLogic.getInstance().onOpEventAdded(uid, opEventInfo, code);
        }

        @Override
        public void addOpEvents(int uid, int code, long totalTime, ArrayOfOpEventInfo arrOpEventInfo, int addType) {
            AiSummaryLogic.getInstance().onSyncOpEventResponse(uid, code, totalTime, arrOpEventInfo, addType);
        }

        // Converts the core's info to the app entity and stores it before comparing with the
        // previous one. It logs which field changed, signals the UI, downloads a changed icon and
        // sends one of two show reports.
        @Override
        public void notifyAiAssistantTips(AiAssistantInfo aiAssistantInfo, int resultCode) {
            if (aiAssistantInfo == null) {
                LogUtil.w(TAG, "AiAssistantInfo is null");
                return;
            }
            com.baidu.hi.entity.AiAssistantInfo newAiAssistantInfo = new com.baidu.hi.entity.AiAssistantInfo(aiAssistantInfo);
            com.baidu.hi.entity.AiAssistantInfo old = AiAssistantLogic.getInstance().getAiAssistantInfo();
            AiAssistantLogic.getInstance().setInfo(newAiAssistantInfo);
            // The else-if chain stops at the first difference found, so only one change is logged
            // even when several fields changed. The last branch applies when nothing else differs,
            // the rest-day data is fetched and access is 1.
            if ((old == null || old.getAccess() != 1) && newAiAssistantInfo.getAccess() == 1) {
                LogUtil.w(TAG, "Ai assistant open");
            } else if (old != null && old.getAccess() == 1 && newAiAssistantInfo.getAccess() != 1) {
                LogUtil.w(TAG, "Ai assistant close");
            } else if (old != null && !TextUtils.equals(old.getEntranceUrl(), newAiAssistantInfo.getEntranceUrl())) {
                LogUtil.w(TAG, "Ai assistant entrance url change");
            } else if (old != null && !TextUtils.equals(old.getHoverTip(), newAiAssistantInfo.getHoverTip())) {
                LogUtil.w(TAG, "Ai assistant hover tip change");
            } else if (old != null && !TextUtils.equals(old.getHoverTipEn(), newAiAssistantInfo.getHoverTipEn())) {
                LogUtil.w(TAG, "Ai assistant hover tip EN change");
            } else if (old != null && !TextUtils.equals(old.getTipContent(), newAiAssistantInfo.getTipContent())) {
                LogUtil.w(TAG, "Ai assistant tip change");
            } else if (old != null && !TextUtils.equals(old.getTipContentEn(), newAiAssistantInfo.getTipContentEn())) {
                LogUtil.w(TAG, "Ai assistant tip EN change");
            } else if (old != null && old.getRedDot() != newAiAssistantInfo.getRedDot()) {
                LogUtil.w(TAG, "Ai assistant tip RedDot change");
            } else if (old != null && !TextUtils.equals(old.getTipId(), newAiAssistantInfo.getTipId())) {
                LogUtil.w(TAG, "Ai assistant tip EN change");
            } else if (RestDayLogic.getInstance().isRestDayFetched() && newAiAssistantInfo.getAccess() == 1) {
                LogUtil.w(TAG, "Ai assistant open 2");
            }
            // Both UI events are sent on every update, whether or not anything changed.
            UIEvent.getInstance().sendEmpty(131328);
            UIEvent.getInstance().sendEmpty(2097274);
            // Checked outside the chain, so an icon change triggers a download even when an
            // earlier branch already matched.
            if (old != null && !TextUtils.equals(old.getIconUrl(), newAiAssistantInfo.getIconUrl())) {
                LogUtil.w(TAG, "Ai assistant iconUrl change");
                AiAssistantLogic.getInstance().downloadIcon(newAiAssistantInfo.getIconUrl());
            }
            // With no tip content and no red dot, the report with an empty tipid is sent.
            // Otherwise the tip report carries the tip id, content, appearance and agent id, using
            // empty strings for missing values.
            if (!AiAssistantLogic.getInstance().hasTipContent(newAiAssistantInfo) && !newAiAssistantInfo.getRedDot()) {
                SoBigDataReport.builder("17001.1.1")
                        .setAction("show")
                        .put("tipid", "")
                        .put("scene", "ruliu")
                        .send();
            } else {
                String tipContent = AiAssistantLogic.getInstance().getTipContent();
                SoBigDataReport.builder("17001.1.3")
                        .setAction("show")
                        .put("tipid", newAiAssistantInfo.getTipId())
                        .put("scene", "ruliu")
                        .put("content", TextUtils.isEmpty(tipContent) ? "" : tipContent)
                        .put("appearance", newAiAssistantInfo.getRedDot() ? "reddot" : "tips")
                        .put("appid", !TextUtils.isEmpty(newAiAssistantInfo.getAppAgentId()) ? newAiAssistantInfo.getAppAgentId() : "")
                        .send();
            }
        }

        // Resends the command when the server asks for a retry ("retry" = "id|delay").
        public boolean handleServerRetry(CommandTimeoutManager.CommandEntry entry, BaseResponse2 response) {
            ProtocolRequest req = entry.getCommand();
            if (req == null) {
                return false;
            }
            // A header of "3|500" gives retryId 3 and delay 500, and "3" gives delay 0. A header
            // with more than two parts, a non-numeric part or a negative value is not retried, and
            // the response goes on to normal handling.
            String retry = response.getHeaderStringOr("retry", "");
            if (retry != null && !retry.isEmpty()) {
                String[] parts = retry.split("\\|");
                if (parts.length != 0 && parts.length <= 2) {
                    try {
                        int retryId = Integer.parseInt(parts[0]);
                        long delay = 0L;
                        if (parts.length == 2) {
                            delay = Integer.parseInt(parts[1]);
                        }
                        if (retryId > -1 && delay > -1L) {
                            req.addHeader("retry_id", String.valueOf(retryId));
                            req.setRetryDelay(delay);
                            // The resent request takes the response's sequence number, so its new
                            // table entry and the server's next reply share that number.
                            // sendCommand schedules it in the timeout table again.
                            req.sequenceNo = response.seq;
                            NetManager.this.sendCommand(req, entry.getReceiver());
                            // true tells processReceivedEvent to stop, so the retry response is
                            // not passed to the module handler.
                            return true;
                        }
                        LogUtil.w(TAG, "checkServerRetryStrategy retryId or delay is valid " + retryId + ", " + delay);
                        return false;
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "checkServerRetryStrategy error: " + ex);
                        return false;
                    }
                }
            }
            return false;
        }

        // Runs on the TaskExecutor. Only the logged-in, unlogin, offline, retrying and
        // retry-counting states reach the dispatcher; any other state is dropped.
        private void handleLoginState(LocalLoginState newLoginState, long err, LocalLoginResult newResult){
            LogUtil.i(TAG, "state cb notify: state:  " + newLoginState.stateCode + " err:" + err);
            switch (newLoginState.getState()) {
                case LS_LOGGEDIN:
                    // Only err 200 marks the manager logged in and caches the server's preferred
                    // address from the ack extension. The case has no break, so it continues into
                    // the dispatch below.
                    if (err == 200) {
                        loginState = 1;
                        if (newResult != null) {
                            LocalLoginAckExtension ackExtension = newResult.ackExtension;
                            if (ackExtension != null) {
                                LoginIpCache.setCache(ackExtension.cacheIp, ackExtension.cachePort);
                            }
                        }
                    }
                case LS_UNLOGIN:
                case LS_OFFLINE:
                    // err 100001 clears the cached login address, so the next login does not reuse
                    // it.
                    if(err  == 100001){
                        LoginIpCache.clearCache();
                    }
                    LocalLoginDispatcher.getInstance().dispatchLoginState(newLoginState, err, newResult);
                    break;
                case LS_RETRYING:
                case LS_RETRYCOUNTING:
                    LocalLoginDispatcher.getInstance().dispatchLoginState(newLoginState, err, newResult);
                    break;
                default:
                    break;
            }
        }

        // Runs on the TaskExecutor. err 1000020 carries a key in data: type 0 goes to
        // doUserEncryptedProcess, type 1 is saved, and other types are ignored. The key is decoded
        // with the default charset and only its length is logged.
        private void handleEventError(long err, int type, byte[] data) {
            LogUtil.d(TAG, "XPLogin === err = " + err);
            if (err == 1000020) {
                if (type == 0) {
                    String keyB = new String(data);
                    LogUtil.w(TAG, "CipherDB::keyB received, length: " + keyB.length());
                    SqliteCipherLogic.getInstance().doUserEncryptedProcess(keyB);
                }
                else if (type == 1) {
                    String keyC = new String(data);
                    LogUtil.w(TAG, "CipherDB::keyC received, length: " + keyC.length());
                    SqliteCipherLogic.getInstance().saveUserEncryptedKey(keyC);
                }
            } else if (err == 1000006) {
                XPLogic.getInstance().onLoginSuccess();
            } else if (err == 1000007) {
                XPLogic.getInstance().onLoginFail();
            } else if (err == 1000008) {
                // 1000008 asks for a login. 1000010 goes through requestReconnect, so it is
                // throttled to one per MIN_INTERVAL_MS.
                LoginLogic.getInstance().onRequiredLogin(true);
            } else if (err == 1000010) {
                //server需要reconnect
                requestReconnect();
            } else {
                LogUtil.e(TAG, "EvtCallback error: " + err);
            }
        }

        // Parses the raw event, drops rejected codes, and matches ack responses to their pending
        // command. A server retry can take over here. Otherwise the response goes to the module
        // handler, and its pending entry is cleared from the FailRetryManager.
        private void processReceivedEvent(byte[] rawResponse, long responseTime) {
            try {
                LogUtil.d(TAG, "notifyEvent::addReceiveCommandTask");

                BaseResponse2 baseResponse = BaseResponse2.parse2(rawResponse);

                if (baseResponse == null) {
                    LogUtil.w(TAG, "base response is null");
                    return;
                }
                // Code 591 is dropped unless the command is Login, compared ignoring case. Code
                // 10000 is dropped for every command. Dropped responses never reach the handler or
                // finishSend.
                if (!"Login".equalsIgnoreCase(baseResponse.command)
                        && baseResponse.code == 591) {
                    LogUtil.w(TAG, "code :591");
                    return;
                } else if (baseResponse.code == 10000) {
                    LogUtil.w(TAG, "code is unknown:10000");
                    return;
                } else {
                    LogUtil.w(TAG, baseResponse.buildLogString(responseTime));

                    // A zero responseTime leaves the parsed response's own time unchanged.
                    if (responseTime != 0) {
                        baseResponse.setResponseTime(responseTime);
                    }
                }

                ProtocolRequest req = null;
                // Only type "A" responses are looked up in the command table. For any other type
                // req stays null and the handler is created without a request.
                if (baseResponse.type.equals("A")) {
                    CommandTimeoutManager.CommandEntry entry = getCommandTable().getEntryFor(baseResponse);
                    if (null != entry) {
                        req = entry.getCommand();
                        if (req != null) {
                            if (handleServerRetry(entry, baseResponse)) {
                                return;
                            }
                        } else {
                            LogUtil.e(TAG, "can not find command");
                        }
                    }
                }

                // The handler factory receives the matched request, which may be null, alongside
                // the response; a null result means no module claimed the packet.
                BaseResponse2 handler = getResponseProcessor().createHandlerForModule(baseResponse, req);

                if (handler != null) {
                    // The finish key is SUPERCOMMAND_COMMAND, trimmed and upper-cased with
                    // Locale.US. For example, superCommand " msg " and command "text" give
                    // "MSG_TEXT", which must match the key FailRetryManager stored when sending.
                    String key = handler.superCommand.trim() + "_" + handler.command.trim();
                    getCommandSender().finishSend(handler.seq, key.toUpperCase(Locale.US));

                } else {
                    LogUtil.e(TAG, "unknown packet");
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "processing message error", ex);
            }
        }


    };

    /**
     * Throttled login request: at most one per 10000 ms of elapsedRealtime. The time mark moves
     * before the network check, so a request made while offline still uses up the window.
     */
    public void requestReconnect() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - lastWakeMillis > MIN_INTERVAL_MS) {
            lastWakeMillis = elapsedRealtime;
            if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
                return;
            }
            LoginLogic.getInstance().onRequiredLogin(true);
        }
        else {
            LogUtil.d(TAG, "interval not long enough, ignore the request");
        }
    }

    /**
     * Unbind core service and clean relative thing
     **/
    public void unbindCoreService() {
        // stopService is requested even when nothing is bound. The callback is then unregistered
        // and the binder dropped under the monitor, unbindService is called, and the flag is
        // cleared last.
        if (HiApplication.context != null) {
            Intent serviceIntent = new Intent(HiApplication.context, CoreService.class);
            boolean result = HiApplication.context.stopService(serviceIntent);
            LogUtil.d(TAG, "Stop Core Service: " + result);
        }
        if (!serviceBound) {
            return;
        }

        synchronized (this) {
            if (coreService != null) {
                try {
                    // If unregisterCallback throws, coreService is not set to null here. It is
                    // cleared later only by onServiceDisconnected.
                    coreService.unregisterCallback(coreCallback);
                    coreService = null;
                } catch (Exception e) {

                }
            }
        }

        try {
            HiApplication.context.unbindService(serviceConnection);
        } catch (Exception e) {
            LogUtil.e(TAG, "unbind service exception.");
        }
        serviceBound = false;
    }


    /**
     * Lazily creates the timeout table with this manager as its host; the table calls back into
     * onTimeoutsFired and the log methods.
     */
    public CommandTimeoutManager getCommandTable() {
        if (commandTable == null) {
            synchronized (CommandTimeoutManager.class) {
                if (commandTable == null) {
                    commandTable = new CommandTimeoutManager(this);
                }
            }
        }

        return commandTable;
    }

    /**
     * Lazily creates the SessionBridge that the romanization, code lookup, crypto and net-detect
     * helpers call directly, without the core binder.
     */
    public final SessionBridge getElveRenClient() {
        if (elveRenClient == null) {
            synchronized (SessionBridge.class) {
                if (elveRenClient == null) {
                    elveRenClient = new SessionBridge();
                }
            }
        }

        return elveRenClient;
    }

    public MessageAnalyzer getResponseProcessor() {
        if (responseProcessor == null) {
            synchronized (MessageAnalyzer.class) {
                if (responseProcessor == null) {
                    responseProcessor = new MessageAnalyzer();
                }
            }
        }
        return responseProcessor;
    }

    /**
     * Calls stopElveren on the core binder; when unbound it only requests a rebind.
     */
    public void updateDynamicConfig() {
        try {
            synchronized (this) {
                if (coreService != null) {
                    coreService.stopElveren();
                } else {
                    LogUtil.e(TAG, "updateDynamicConfig: core service is null; try to start service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "updateDynamicConfig: exception.", e);
        }
    }

    /**
     * Delegates to SessionBridge and returns its result; the -1 default is always overwritten.
     */
    public int decryptUserKey(byte[] origin, byte[] saved) {
        int result = -1;

        LogUtil.w(TAG, "decryptUserKey");
        result = getElveRenClient().decryptUserKey(origin, saved);

        return result;
    }

    /**
     * Returns the core's result, or -1 when unbound or on exception. output must be large enough
     * for whatever the core writes.
     */
    public final int encryptDataToCore(byte[] data, byte[] output, int input_size, int data_version) throws NullPointerException {
        int result = -1;

        try {
            synchronized (this) {
                if (coreService != null) {
                    result = coreService.encryptData(data, output, input_size, data_version);
                    LogUtil.w(TAG, "ser_encryptData: " + result);
                } else {
                    LogUtil.e(TAG, "ser_encryptData: core service is null; try to restart service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ser_encryptData: exception.", e);
        }
        return result;
    }

    /**
     * Sets the counter to 0, so the next allocateSeq returns 0.
     */
    public static void resetSeq() {
        seqCounter.set(0);
    }

    /**
     * getAndAdd returns the value before adding. With the counter at 6 the call returns 6 and
     * leaves 8. The atomic update keeps ids unique across threads until the int wraps.
     */
    public static int allocateSeq() {
        return seqCounter.getAndAdd(2);
    }

    @Override
    public int nextSeqId() {
        return allocateSeq();
    }

    /**
     * Alias of getNextLogId, returning -1 when the core is unavailable.
     */
    public long nextLogId() {
        return getNextLogId();
    }

    /**
     * Shortens payloads for logging only; the text actually sent is not changed.
     */
    public final String summarizeBody(String message) {
        // For text that starts with "msg" and ends with "</msg>", everything before the first
        // "<msg>" is kept and the rest is reported as a length. For "msg hdr<msg>abc</msg>", pos
        // is 7, so the log shows "msg hdr" and body length 14.
        if (message.startsWith("msg") && message.endsWith("</msg>")) {
            int pos = message.indexOf("<msg>");
            if (pos == -1)
                return message;
            return message.substring(0, pos) + "\n\nbody length:" + (message.length() - pos);
        }

        // Proxy payloads keep their first line, up to the first CRLF, followed by the remaining
        // length. Without a CRLF the whole message is returned.
        if (message.startsWith("http_proxy")) {
            int pos = message.indexOf("\r\n");
            if (pos != -1)
                return message.substring(0, pos) + "\nbody length:" + (message.length() - pos);
        }
        return message;
    }

    /**
     * Any desttype other than 1 is sent as 0, with log id and send time 0. seqno is returned
     * unchanged whether or not the send succeeded.
     */
    @Override
    public int sendMessage(final int desttype, final String message, int seqno) {
        if (desttype == 1) {
            sendToCoreDefault(message, 1, 0L);
        } else {
            sendToCoreDefault(message, 0, 0L);
        }
        return seqno;
    }

    /**
     * True only after a LS_LOGGEDIN notification with err 200.
     */
    public boolean isLoggedIn() {
        return loginState == 1;
    }

    public long relocateIp(String host) {
        return relocateIpOnCore(host);
    }

    public int encryptData(byte[] data, byte[] output, int inputSize, int version) {
        return encryptDataToCore(data, output, inputSize, version);
    }

    /**
     * Both strings are converted with the platform default charset before being passed to the
     * core.
     */
    public int genHiSign(byte[] appId, String msgData, String sign, byte[] usig) {
        return genHiSignToCore(appId, msgData.getBytes(), sign.getBytes(), usig);
    }

    public String getConnectionStat() {
        return getConnectionStatFromCore();
    }

    /**
     * Delegates to SessionBridge; it returns the bridge's result, and data is presumably
     * transformed in place.
     */
    public int aesEncrypt(byte[] data, int dataSize, byte[] iv, int ivSize) {
        int result = -1;

        LogUtil.w(TAG, "aesEncrypt");
        result = getElveRenClient().aesEncrypt(data, dataSize, iv, ivSize);

        return result;
    }

    public int aesDecrypt(byte[] data, int dataSize, byte[] iv, int ivSize) {
        int result = -1;

        LogUtil.w(TAG, "aesDecrypt");
        result = getElveRenClient().aesDecrypt(data, dataSize, iv, ivSize);

        return result;

    }

    /**
     * Returns the core's value for the endpoint, or -1 when unbound or on exception.
     */
    public long evaluateHiDns(LocalHiDnsEndpoint endpoint) {
        long res = -1;
        try {
            synchronized (this) {
                if (coreService != null) {
                    res = coreService.postLocalHiDnsEndpoint(endpoint);
                } else {
                    LogUtil.e(TAG, "evaluateHiDns: core service is null; try to start service.");
                    startAndBindCoreService();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "evaluateHiDns: exception.", e);
        }
        return res;
    }

    /**
     * Alias of logoutCore.
     */
    public void logout() {
        logoutCore();
    }

    /**
     * Host hook for raw resends: it goes through sendCommand with no receiver, so the request is
     * scheduled in the timeout table again.
     */
    @Override
    public int sendRaw(ProtocolRequest req) {
        return sendCommandDefault(req);
    }

    @Override
    public void post(Runnable r) {
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Host-requested relogin uses the same 10000 ms throttle as the core's reconnect error.
     */
    @Override
    public void relogin() {
        requestReconnect();
    }

    /**
     * Submitted to the TaskExecutor rather than run inline, so the timeout manager's thread does
     * not wait on the binder monitor. The heartbeat is throttled by sendHeartbeatIfDue.
     */
    @Override
    public void onTimeoutsFired() {
        TaskExecutor.getInstance().submit(this::sendTimeoutHeartbeat);
    }

    /**
     * This pair logs under the command-timeout tag, and the next pair under the retry-control tag,
     * so the two helpers' logs can be filtered apart.
     */
    @Override
    public void logError2(String message, Exception ex) {
        LogUtil.e(TAG + TAG_COMMAND_TIMEOUT, message, ex);
    }

    @Override
    public void logInfo2(String message) {
        LogUtil.i(TAG + TAG_COMMAND_TIMEOUT, message);
    }

    @Override
    public void logError(String message, Exception ex) {
        LogUtil.e(TAG + TAG_RETRY_CONTROL, message, ex);
    }

    @Override
    public void logInfo(String message) {
        LogUtil.i(TAG + TAG_RETRY_CONTROL, message);
    }

    /**
     * Warning-level log under the plain manager tag.
     */
    public void logMessage(String content) {
        LogUtil.w(TAG, content);
    }
}
