/*
 * Wraps a native core session and its environment. init builds the shared static env, registers
 * the channel event handler, applies a cache-directory config and then a session config built from
 * assets, and creates the session with notify and state callbacks. Later calls for login,
 * messaging, keep-alive, crypto and network changes go to that session, and many of them return
 * early or a sentinel when it is null. handleConfig applies a config and then, guided by
 * LoginStateHolder, either logs in or replays the cached login state. env and channelHandler are
 * static and shared by every instance, while session and the login objects belong to each
 * instance; releaseSession clears both.
 */
package com.baidu.hi.push.elveren;

import app.elveren.callback.AddOpEventCallback;
import app.elveren.callback.AiAssistantTipsCallback;
import app.elveren.callback.CapsuleEntranceCallback;
import app.elveren.callback.CoreLoginCallback;
import app.elveren.callback.DynamicConfigCallback;
import app.elveren.callback.HidnsEvalCallback;
import app.elveren.callback.JssdkListener;
import app.elveren.callback.LogCallback;
import app.elveren.callback.NotifyCallback;
import app.elveren.callback.SyncOpEventCallback;
import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.hi.elveren.DirectMessage_T;
import com.baidu.hi.elveren.ElveRenEnv;
import com.baidu.hi.elveren.IElveRenSession;
import com.baidu.hi.elveren.LoginInfoExtension_T;
import com.baidu.hi.elveren.LoginInfo_T;
import com.baidu.hi.elveren.MessageDestinationType;
import com.baidu.hi.elveren.NetworkChange_T;
import com.baidu.hi.elveren.VerifyCode_T;
import com.baidu.hi.elveren.risk_params;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.push.util.HostReplacement;
import com.baidu.hi.push.util.LogUtil2;
import com.baidu.hi.push.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

/**
 * core的Manager
 */
public class ElveRenManager {
    public static final String TAG = "ElveRenManager";


    //core 动态配置 文件目录
    public static final String CACHE_DIR = "elveren";

    /**
     * Shared by all instances: created in init, read by setStaticConfig, updateDynamicConfig,
     * handleConfig and evaluateHiDns, and set back to null by releaseSession.
     */
    public static volatile ElveRenEnv env = null;
    /**
     * Replaced with a fresh handler on each setupChannelHandler call.
     */
    public static volatile ChannelEventHandler channelHandler;

    /**
     * Both callbacks are created in init only when a session is created; stateCallback is also
     * handed to session.login and used by handleConfig to replay a cached state.
     */
    public NotifyCallback notifyCallback;
    public CoreLoginCallback stateCallback;

    /**
     * Stays null until init gets a non-empty session config; most methods check it before
     * delegating.
     */
    public IElveRenSession session = null;
    /**
     * When true, sendMessage reports success without posting anything.
     */
    public boolean forceTimeout = false;

    /**
     * Compared case-insensitively with the APN type in isWapNetwork.
     */
    public final static String WAP_NETWORK = "3gwap";

    /**
     * These three objects are rebuilt on every login call: riskParams goes inside loginExtension,
     * and loginExtension goes inside loginInfo.
     */
    public LoginInfo_T loginInfo;
    public LoginInfoExtension_T loginExtension;
    public risk_params riskParams;
    /**
     * Attached to each new env in init.
     */
    public final LogCallback logCallback = new LogCallback();
    /**
     * Set by init; readAssetConfig, getAppSignatureHash and the WAP check in login all read it,
     * and getAppSignatureHash returns 0 while it is null.
     */
    public CoreService service = null;

    public void onEvent(final String tag, final long extra) {
    }

    public void sendKeepAlive() {
        // Logged before the null check, so calls are recorded even when there is no session.
        LogUtil2.info(TAG, "sendKeepAlive");

        if (session == null) {
            return;
        }

        session.sendKeepAlive();
    }

    /**
     * An empty list returns false. A single message goes through sendMessage with type 0 and logId
     * 0, and true is returned whatever that yields. Otherwise a frame is built: a 4-byte
     * little-endian count, then for each message a 4-byte little-endian byte length and its UTF-8
     * bytes. For example ["a","bc"] gives 02 00 00 00, 01 00 00 00, 61, 02 00 00 00, 62 63, which
     * is 15 bytes.
     */
    public boolean postBatchMessages(final List<String> messages, final long flag) {
        if (messages.size() <= 0) {
            return false;
        }

        if (messages.size() == 1) {
            sendMessage(messages.get(0), 0, 0);
            return true;
        }

        Charset charset = StandardCharsets.UTF_8;
        CharsetEncoder encoder = charset.newEncoder();

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);

        try {
            dos.write(intToBytes(messages.size()));

            for (String message : messages) {
                // A string that cannot be encoded, such as one with an unpaired surrogate, is
                // logged and its bytes are left out.
                if (encoder.canEncode(message)) {
                    ByteBuffer buf = charset.encode(CharBuffer.wrap(message));

                    // Charset.encode returns a buffer positioned at 0, so limit is the encoded
                    // byte count; "é" yields 2.
                    final int length = buf.limit();
                    byte[] bytes = new byte[length];
                    buf.get(bytes, 0, length);
                    dos.write(intToBytes(length));
                    dos.write(bytes);
                } else {
                    LogUtil2.errorWithThrowable(TAG, "encode error:" + message, null);
                }
            }
        } catch (IOException e) {
            LogUtil2.errorWithThrowable(TAG, "", e);
        }

        byte[] buf = os.toByteArray();

        closeQuietly(os);
        closeQuietly(dos);

        // The frame is encoded before this check, so with no session the work is discarded and
        // false is returned.
        if (session == null) {
            return false;
        }

        // A flag of 0 selects the two-argument overload; any other value is passed through.
        return flag != 0
                ? session.postBatchMessage(buf, buf.length, flag)
                : session.postBatchMessage(buf, buf.length);
    }

    public void setQuickLoginExtCmd(final Object ext) {
        // The argument must be a String or null; any other type makes the cast throw
        // ClassCastException.
        String cmd = (String)ext;
        session.set_quick_login_ext_cmd(cmd);
    }

    public void setStaticConfig(final Object o) {
        String config = (String)o;
        // A null or empty config is logged and ignored; anything else goes to the shared env.
        if (TextUtils.isEmpty(config)) {
            LogUtil2.error(TAG, "setStaticConfig null!");
            return;
        }

        LogUtil2.debug(TAG, "setStaticConfig - config:" + config);
        env.config(config);
    }

    public void updateDynamicConfig() {
        // Sends the shared env and the value 1 to the channel API.
        CoreChannelApi.updateDynamicConfig(env, 1);
        LogUtil2.warn(TAG, "updateDynamicConfig");
    }

    public void spinWait() {
        for (int i = 0; i < 16; ++i) {
            // do nothing
        }
    }

    public void idle() {
    }

    /**
     * A null argument is ignored, and an exception from close is logged rather than thrown.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "", e);
        }
    }

    /* little-endian int */
    public final byte[] intToBytes(final int v) {
        // For example 258 (0x00000102) becomes {0x02, 0x01, 0x00, 0x00}; this gives the count and
        // length prefixes in postBatchMessages.
        byte[] buf = {
                (byte) ((v >>> 0) & 0xFF),
                        (byte)((v >>> 8) & 0xFF),
                        (byte)((v >>> 16) & 0xFF),
                        (byte)((v >>> 24) & 0xFF)
        };
        return buf;
    }

    /**
     * Copies a LocalLoginInfo into LoginInfo_T, LoginInfoExtension_T and risk_params, then starts
     * the login, with results going to stateCallback. session is used without a null check, so
     * init must have created it beforehand.
     */
    public void login(final LocalLoginInfo info) {
        loginInfo = new LoginInfo_T();

        loginInfo.setAccount(info.account);
        loginInfo.setAuto_login(info.autoLogin);
        loginInfo.setNewUserName(info.newUserName);
        loginInfo.setPassword(info.password);
        loginInfo.setBind_device_id(info.bindDeviceId);

        // The verify code is attached only when both the holder and its code are non-null;
        // otherwise v_code is set to null.
        if (info.verifyCode == null || info.verifyCode.verifyCode == null) {
            loginInfo.setV_code(null);
        } else {
            VerifyCode_T verifyCode = new VerifyCode_T();
            verifyCode.setV_code(info.verifyCode.verifyCode);
            verifyCode.setV_period(info.verifyCode.verifyPeriod);
            verifyCode.setV_time(info.verifyCode.verifyTime);
            verifyCode.setV_url(info.verifyCode.verifyUrl);
            loginInfo.setV_code(verifyCode);
        }

        loginInfo.setDevice(info.device);

        // On a WAP APN the backup IP is the resolved address of a fixed host. resolveIp can also
        // return the host name itself when the lookup fails, or "" after an exception. Other
        // networks always get "".
        if (isWapNetwork(service)) {
            String ip = resolveIp("g1.im.example");
            LogUtil2.debug(TAG, "3gwap, use ip=" + ip);
            loginInfo.setBackup_ip(ip);
        } else {
            loginInfo.setBackup_ip("");
            LogUtil2.debug(TAG, "use default ip");
        }

        // Evaluates to 0 when there is no service or the signature lookup fails.
        final int appSignatureHashCode = getAppSignatureHash();
        loginExtension = new LoginInfoExtension_T();
        LogUtil2.debug(TAG, "cacheip=" + info.cacheIp + " cachePort="
                + info.cachePort + " hash=" + appSignatureHashCode + " lidtype=" + info.lidType);
        loginExtension.setCache_ip(info.cacheIp);
        loginExtension.setCache_port(info.cachePort);
        loginExtension.setSign_hash(appSignatureHashCode);
        loginExtension.setLidtype(info.lidType);
        loginExtension.setBduss_login(info.bduss);
        loginExtension.setPtoken(info.ptoken);
        loginExtension.setStoken(info.stoken);
        loginExtension.setType(info.type);
        loginExtension.setUid(info.uid);
        loginExtension.setHitoken(info.hiToken);
        loginExtension.setIs_dpass(info.isDpass);
        loginExtension.setDevice_id(info.deviceId);
        loginExtension.setDevice_id_type(info.deviceIdType);
        loginExtension.setPc_code(info.pcCode);
        loginExtension.setHiuss(info.hiuss);

        // Fresh each call, and only non-null source fields are copied, so unset fields keep
        // whatever defaults risk_params has.
        riskParams = new risk_params();
        if (info.cpuInfo != null) {
            riskParams.setCpu(info.cpuInfo);
        }
        if (info.diskSize != null) {
            riskParams.setDisk_size(info.diskSize);
        }
        if (info.fileSystem != null) {
            riskParams.setFile_system(info.fileSystem);
        }
        if (info.ipAddress != null) {
            riskParams.setIp(info.ipAddress);
        }
        if (info.macAddress != null) {
            riskParams.setMac(info.macAddress);
        }
        if (info.memInfo != null) {
            riskParams.setMem_size(info.memInfo);
        }
        if (info.osVersion != null) {
            riskParams.setOs_version(info.osVersion);
        }
        if (info.wifiStatus != null) {
            riskParams.setWifi(info.wifiStatus);
        }
        if (info.model != null) {
            riskParams.setModel(info.model);
        }
        if (info.imei != null) {
            riskParams.setImei(info.imei);
        }
        if (info.serial != null) {
            riskParams.setDevice_sn(info.serial);
        }
        if (info.sdkVersion != null) {
            riskParams.setSdk_version(info.sdkVersion);
        }
        if (info.appVersionName != null) {
            riskParams.setApp_version(info.appVersionName);
        }
        // The nested risk parameter group is optional; when it is null none of its fields are
        // copied.
        if (info.riskParams != null) {
            if (info.riskParams.cuid != null) {
                riskParams.setCuid(info.riskParams.cuid);
            }
            if (info.riskParams.zid != null) {
                riskParams.setZ(info.riskParams.zid);
            }
            if (info.riskParams.m != null) {
                riskParams.setM(info.riskParams.m);
            }
            if (info.riskParams.lal != null) {
                riskParams.setLal(info.riskParams.lal);
            }
            if (info.riskParams.wifiSsid != null) {
                riskParams.setWifi_ssid(info.riskParams.wifiSsid);
            }
            if (info.riskParams.wifiBssid != null) {
                riskParams.setWifi_bssid(info.riskParams.wifiBssid);
            }
            if (info.riskParams.loginMode != null) {
                riskParams.setLt(info.riskParams.loginMode);
            }
            if (info.riskParams.brand != null) {
                riskParams.setBrand(info.riskParams.brand);
            }
            if (info.riskParams.appVersion != null) {
                riskParams.setVc(info.riskParams.appVersion);
            }
            if (info.riskParams.manufacturer != null) {
                riskParams.setMf(info.riskParams.manufacturer);
            }
            if (info.riskParams.networkType != null) {
                riskParams.setNet(info.riskParams.networkType);
            }
            if (info.riskParams.reso != null) {
                riskParams.setReso(info.riskParams.reso);
            }
            if (info.riskParams.size != null) {
                riskParams.setSize(info.riskParams.size);
            }
        }
        // Order matters: risk params go into the extension, and the extension goes into loginInfo
        // before it is sent.
        loginExtension.setRiskparms(riskParams);
        loginExtension.setVerify_info(info.verifyInfo);
        loginInfo.setExt(loginExtension);
        loginInfo.setAppid(info.appId);
        loginInfo.setExt_cmd(info.extCmd);

        session.login(loginInfo, stateCallback);
    }

    public void cancelLogin() {
        if (session == null) {
            return ;
        }

        session.cancelLogin();
    }

    /**
     * Builds a new handler each call. One DynamicConfigCallback instance fills both dynamic-config
     * listener slots, and one AiAssistantTipsCallback serves both tips and plain events. The env
     * parameter reaches only JssdkListener.
     */
    public void setupChannelHandler(final CoreService service, final ElveRenEnv env) {
        channelHandler =  new ChannelEventHandler();

        //动态配置
        final DynamicConfigCallback dynamicConfigCallback = new DynamicConfigCallback(service);
        channelHandler.setDynamicConfigUpdateListener(dynamicConfigCallback);
        channelHandler.setUpdateDynamicConfigListener(dynamicConfigCallback);

        // 胶囊入口
        channelHandler.setCapsuleEntranceListener(new CapsuleEntranceCallback(service));

        // Sync毫米盒子运营事件
        channelHandler.setSyncOpEventListener(new SyncOpEventCallback(service));

        //增量毫米盒子运营事件
        channelHandler.setOpEventAddedListener(new AddOpEventCallback(service));

        // JS SDK 事件
        channelHandler.setJssdkInvokeListener(new JssdkListener(service, env));

        // ai assistant tips 事件
        AiAssistantTipsCallback aiAssistantTipsCallback = new AiAssistantTipsCallback(service);
        channelHandler.setAiAssistantTipsListener(aiAssistantTipsCallback);

        // plain in msg 事件
        channelHandler.setPlainEventListener(aiAssistantTipsCallback);

        // hiDNS 评测
        channelHandler.setHidnsEvaluateListener(new HidnsEvalCallback(service));

        ElveRenManager.env.set_channel_handler(channelHandler);
    }

    public void logout() {
        if (session == null) {
            return;
        }

        session.logout();
    }

    public void releaseSession() {
        LogUtil2.debug(TAG, "initElveren ");
        // With no session nothing happens and the static env is kept. Otherwise the session is
        // destroyed before the env is deinitialized, and both references are cleared even when env
        // was already null.
        if (session != null) {
            if (env != null) {
                env.destroySession(session);
                env.deinitEnv();
            }

            session = null;
            env = null;
        }
    }

    /* 0 - 加密，1 - 解密 */
    public int cryptData(final byte[] data, final byte[] buff, final int type, final int key) {
        int ret;
        if (type == 0) {
            ret = session.encryptData(data, data.length, MessageDestinationType.Destination_PUBLIC_ACCOUNT
                    , buff, key);
        } else {
            ret = session.decryptData(data, data.length, MessageDestinationType.Destination_PUBLIC_ACCOUNT
                    , buff, key);
        }

        if (ret < 0) {
            LogUtil2.errorWithThrowable(TAG, "encryptData: encrypt error: " + ret, null);
        }

        return ret;
    }

    public void evaluateHiDns(LocalHiDnsEndpoint endpoint) {
        // Does nothing without an env or an endpoint; otherwise the endpoint is converted to the
        // core type and passed with the value 1.
        if (env == null) {
            return;
        }

        if (endpoint == null) {
            return;
        }

        LogUtil2.warn(TAG, "evaluateHiDns -> " + endpoint);
        CoreChannelApi.hidnsEvaluate(env, endpoint.toHidnsEndpoint(), 1);
    }

    public int genSign(final byte[] body, final byte[] sign, final byte[] bdName, final byte[] token) {
        // token may be null and is then sent with length 0; body, sign and bdName have their
        // lengths read, so each must be non-null.
        return session.genHiSign(body, body.length, sign, sign.length, bdName, bdName.length, token
                , token == null ? 0 : token.length);
    }

    public long nextLogId() {
        if (session == null) {
            // Returns -1 when there is no session.
            return -1;
        }

        return session.next_logid();
    }

    public int getSeq() {
        if (session == null) {
            return 0;
        }

        // The core's sequence value is cast to int; 0 is returned when there is no session.
        return (int) session.seq();
    }

    public final String readAssetConfig() {
        String json = "";
        try {
            // Reads core.cfg from the app assets as UTF-8, sizing the buffer from available(). Any
            // exception is logged and "" is returned, and init passes that on to
            // buildSessionConfig.
            InputStream islocal = service.getApplicationContext().getResources().getAssets().open("core.cfg");
            int lenlocal = islocal.available();
            byte[] buffer = new byte[lenlocal];
            islocal.read(buffer);
            json = new String(buffer, StandardCharsets.UTF_8);
            islocal.close();

        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "getFromAssets", e);
        }
        return json;
    }

    public static boolean isWapNetwork(final Context context) {
        String apnType = NetworkUtil.getApnType(context);
        // equalsIgnoreCase returns false for a null APN type.
        return (WAP_NETWORK.equalsIgnoreCase(apnType));
    }

    /**
     * Hash of the first signing certificate from GET_SIGNATURES. The result is 0 when there is no
     * service or app context, or when anything throws, including an empty signature array.
     */
    public final int getAppSignatureHash() {
        Service context = service;
        if (context == null) {
            return 0;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return 0;
        }
        int hashCode = 0;
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            hashCode = packageInfo.signatures[0].hashCode();
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "", e);
        }
        return hashCode;
    }

    /**
     * The env and session are built only when no session exists; a repeat call with a live session
     * just updates service. If the session config comes back empty, the configured env remains
     * while session stays null, and the next init replaces that env.
     */
    public void init(final CoreService service, final BaseKeepAliveManager keepAliveManager
            , final HostReplacement replacement) {
        LogUtil2.debug(TAG, "initElveren ");
        this.service = service;
        if (session == null) {
            String connectConfig = "";
            // The static env must be assigned before setupChannelHandler, which registers the
            // handler on ElveRenManager.env rather than on its parameter.
            env = new ElveRenEnv();
            env.setLogCallback(logCallback);
            setupChannelHandler(this.service, env);

            File cacheDir = service.getApplication().getDir(CACHE_DIR, Context.MODE_PRIVATE);
            JSONObject json = new JSONObject();
            JSONObject localJson = new JSONObject();
            try {
                // The first config only points the core at its cache directory:
                // {"local":{"file_path":"<absolute path of the elveren dir>"}}. It is applied
                // before the session config from assets.
                json.put("local", localJson);
                localJson.put("file_path", cacheDir.getAbsolutePath());
                connectConfig = json.toString();
            } catch (JSONException e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
            }
            LogUtil2.debug(TAG, "file_path:" + connectConfig);

            env.config(connectConfig);
            // The value 16 is passed to the core unchanged.
            env.setLogLevel(16);

            // The second config comes from the asset file, rewritten by buildSessionConfig with
            // the service and host replacement; an empty result means no session is created.
            connectConfig = readAssetConfig();
            LogUtil2.debug(TAG, "get assetConfig " + connectConfig);
            final ElveRenConfig config = new ElveRenConfig();
            connectConfig = config.buildSessionConfig(this.service, connectConfig, replacement);
            if (!TextUtils.isEmpty(connectConfig)) {
                LogUtil2.warn(TAG, "get config " + connectConfig);
                // This local variable shadows the field, and the field is assigned last, after
                // both callbacks are attached.
                IElveRenSession session = env.createSession(connectConfig);
                // Both callbacks share the same keepAliveManager.
                notifyCallback = new NotifyCallback(this.service, keepAliveManager);
                stateCallback = new CoreLoginCallback(this.service, keepAliveManager);
                session.set_notify_callback(notifyCallback);
                session.set_state_callback(stateCallback);
                this.session = session;
            } else {
                LogUtil2.errorWithThrowable(TAG, "get config error", null);
            }
        }
    }

    /**
     * Returns true, after storing the new info in LoginStateHolder, in four cases: a manual login,
     * no cached info or result, cached info not equal to the new one, or a cached state other than
     * LS_LOGGEDIN. It returns false, leaving the holder unchanged, only for an auto-login whose
     * equal info is already LS_LOGGEDIN.
     */
    public boolean shouldLogin(final LocalLoginInfo loginInfo) {
        if (!loginInfo.autoLogin) {
            LoginStateHolder.getInstance().setLoginInfo(loginInfo);
            return true;
        }

        if (LoginStateHolder.getInstance().getLoginInfo() == null
                || LoginStateHolder.getInstance().getLoginResult() == null) {
            LoginStateHolder.getInstance().setLoginInfo(loginInfo);
            return true;
        }

        if (!LoginStateHolder.getInstance().getLoginInfo().equals(loginInfo)) {
            LoginStateHolder.getInstance().setLoginInfo(loginInfo);
            return true;
        }

        if (LoginStateHolder.getInstance().getLoginState().getState() == LocalLoginState.state_enum.LS_LOGGEDIN) {
            return false;
        } else {
            LoginStateHolder.getInstance().setLoginInfo(loginInfo);
            return true;
        }
    }

    public void handleConfig(final Object o) {
        // Expects an Object[] holding a LocalLoginInfo at index 0 and a config String at index 1.
        // The config is applied to the env before the login decision is made.
        Object[] objs = (Object[]) o;

        final LocalLoginInfo loginInfo = (LocalLoginInfo) objs[0];
        final String connectConfig = (String) objs[1];

        LogUtil2.debug(TAG, "elverenConfig:" + connectConfig + "\n");
        env.config(connectConfig);

        if (!shouldLogin(loginInfo)) {
            LogUtil2.debug(TAG, "noooo neeeeeed to login");
            // When no login is needed, the cached result's extra code is reset to 0 and the cached
            // state, time and result are replayed through stateCallback, so listeners see the
            // existing login.
            if (LoginStateHolder.getInstance().getLoginResult() != null
                    && LoginStateHolder.getInstance().getLoginResult().extra != null) {
                LoginStateHolder.getInstance().getLoginResult().extra.code = 0;
            }
            stateCallback.notifyCallbacks(LoginStateHolder.getInstance().getLoginState()
                    , LoginStateHolder.getInstance().getLoginTime()
                    , LoginStateHolder.getInstance().getLoginResult());
            return;
        }

        login(loginInfo);
    }

    public void networkChanged(final int flag) {
        if (session == null) {
            return;
        }

        // Any non-zero flag reports a disconnect, for example 1 gives NW_DISCONNECTED, and 0
        // reports a connect.
        if (flag != 0) {
            session.networkChanged(NetworkChange_T.NW_DISCONNECTED);
        } else {
            session.networkChanged(NetworkChange_T.NW_CONNECTED);
        }
    }

    public void goOffline() {
        if (session == null) {
            return;
        }

        session.goOffline();
    }

    public long relocateIp(final String ip) {
        if (session == null) {
            // Returns -1 when there is no session; otherwise the core's result is returned.
            return -1;
        }

        return session.relocate_ip(ip);
    }

    public boolean sendMessage(final String message, final int type, final long logId) {
        // With forceTimeout set, true is returned and nothing is posted.
        if (forceTimeout) {
            LogUtil2.debug(TAG, "forcesendtimeout");
            return true;
        }

        boolean ret = false;
        DirectMessage_T msg = new DirectMessage_T();
        Charset charset = StandardCharsets.UTF_8;
        CharsetEncoder encoder = charset.newEncoder();
        // A message that cannot be encoded returns false without reaching the session.
        if (encoder.canEncode(message)) {
            ByteBuffer buf = charset.encode(CharBuffer.wrap(message));

            final int length = buf.limit();
            byte[] bytes = new byte[length];
            buf.get(bytes, 0, length);

            msg.setBuf(bytes);
            msg.setUlen(length);

            // Type 1 maps to PUBLIC_ACCOUNT, 0 to DEFAULT and 2 to BATCH_DEFAULT; any other value
            // is still posted with Destination_ILLEGAL.
            MessageDestinationType dType = MessageDestinationType.Destination_ILLEGAL;
            if (type == 1) {
                dType = MessageDestinationType.Destination_PUBLIC_ACCOUNT;
            } else if (type == 0) {
                dType = MessageDestinationType.Destination_DEFAULT;
            } else if (type == 2) {
                dType = MessageDestinationType.Destination_BATCH_DEFAULT;
            }

            // A logId of 0 selects the overload without a log id.
            ret = (logId != 0)
                    ? session.postMessageWithType(msg, dType, logId)
                    : session.postMessageWithType(msg, dType);
        }

        return ret;
    }

    /**
     * Sends an A-record query for host to a fixed resolver on port 53 through dnsjava. A failed
     * lookup returns host itself. A successful one returns the dotted address of the first ARecord
     * among the answers, and "" when none of the answers is an ARecord.
     */
    public final String resolveIp(final String host) {
        final String fault = "";
        try {
            SimpleResolver resolver = new SimpleResolver();
            resolver.setAddress(new InetSocketAddress("180.76.76.76", 53));

            Lookup lookup = new Lookup(host, Type.A);
            lookup.setResolver(resolver);

            lookup.run();
            if (lookup.getResult() != Lookup.SUCCESSFUL) {
                LogUtil2.warn(TAG, "DNS查找失败：" + host);
                return host;
            }

            for (Record record : lookup.getAnswers()) {
                if (record instanceof ARecord) {
                    ARecord ipv4record = (ARecord) record;
                    LogUtil2.info(TAG, "连接地址X：" + ipv4record.getAddress());
                    return ipv4record.getAddress().getHostAddress();
                }
            }
        } catch (Exception | Error e) {
            LogUtil2.errorWithThrowable(TAG, "getInetSocketAddress", e);
        }
        return fault;
    }

    public String getConnectionStat() {
        // Returns null when there is no session.
        if (session == null) {
            return null;
        }

        return session.get_connection_stat();
    }
}
