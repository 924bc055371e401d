/*
 * Keeps cached server endpoints for each network key up to date and points the login connection at
 * them. A refresh reaches the server in one of two ways. One is an HTTP POST in
 * requestOptimizedHosts, whose body handleDnsOptResponse base64-decodes and decrypts. The other is
 * a QueryEndpointsTestTasksCommand from sendUpdateRequest, whose reply comes back through
 * onReceivedMessage. Both paths end in processResponseString, which stores domain, timestamps and
 * per-business endpoint lists in DnsPreferenceStorage, relocates login IPs and updates
 * hiDnsConfig. The singleton's networkKey field is set only by initNetworkKey, so that call must
 * come before any method that reads it.
 */
package com.baidu.hi.logic;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.json.BizEndpoints;
import com.baidu.hi.entity.json.Endpoints;
import com.baidu.hi.entity.json.HiDnsEntity;
import com.baidu.hi.entity.json.LoginRelocateIp;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginIpCache;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.command.QueryEndpointsTestTasksCommand;
import crypto3.ByteEncoder;
import crypto3.StringCipher;
import app.dns.DnsEndpointManager;
import app.dns.DnsPreferenceStorage;
import app.dns.HttpConfig;
import app.dns.ServerUrls;
import hidns.HiDnsFacade;
import app.bos.http.HttpHeader;
import app.bos.client.HttpClient;
import net.HttpResponseHandler;
import app.response.BaseResponse2;
import app.response.EmptyResponse4;
import app.response.ExtraContentResponse;
import app.response.GzipBase64Response;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that also receives protocol commands, for the keys listed in getExpectedCommandKeys.
 */
public class HiDnsLogic implements CommandReceiver {

    public static final String TAG = "HiDnsLogic";
    /**
     * handleDnsOptResponse decrypts the body only for this status; onSuccess always passes it,
     * whatever status the server sent.
     */
    public static final int HTTP_OK = 200;
    public static final int RETRY_LIMIT = 2;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with
     * class-initialisation locking.
     */
    public static class InstanceHolder {
        public static final HiDnsLogic instance = new HiDnsLogic();
    }

    /**
     * Filled from the stored common_http list in startRefresh, given new endpoints and passport
     * environment in processResponseString, and republished to DebugSetConfig after each change.
     */
    public final HttpConfig hiDnsConfig = new HttpConfig();
    /**
     * Set by the compare-and-set in startRefresh and cleared only in RefreshTask's finally block,
     * so a second startRefresh is ignored until the queued task has run.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Sent with both kinds of refresh request; 0 means unset and leaves it out of the HTTP
     * parameters.
     */
    public long visibleIp;
    /**
     * Null until initNetworkKey runs; used as the storage key by setVisibleIp, startRefresh,
     * refreshEndpoints, handleVpnUsed, sendUpdateRequest and resetEndpoints.
     */
    public String networkKey;
    /**
     * Null before the first successful response, then replaced by a fresh map at the start of each
     * one and filled by collectEndpoints.
     */
    public Map<String, List<Endpoints>> endpointMap;
    /**
     * Network key whose login endpoints arrived while the app state did not allow relocation;
     * relocatePendingIp consumes it.
     */
    public String pendingRelocateKey;

    /**
     * Copies networkKey at construction, so a later change to the field does not change which
     * network the task refreshes.
     */
    public class RefreshTask implements Runnable {

        public final String networkKey;

        public RefreshTask(String networkKey) {
            this.networkKey = networkKey;
        }

        @Override
        public void run() {
            // refreshing is reset even when HiDns is disabled, so later startRefresh calls can run.
            try {
                if (PreferenceUtil.isHiDnsEnabled()) {
                    requestOptimizedHosts(networkKey);
                }
            } finally {
                refreshing.set(false);
            }
        }

    }

    public static HiDnsLogic getInstance() {
        return HiDnsLogic.InstanceHolder.instance;
    }

    public HttpConfig getEndpointConfig() {
        return hiDnsConfig;
    }

    /**
     * Reads the global local query timestamp, not the per-network value that processResponseString
     * writes with setLocalUpdateTimestamp.
     */
    public long getLocalUpdateTime() {
        return DnsPreferenceStorage.getLocalQueryTimestamp();
    }

    /**
     * Keeps the value in memory for outgoing requests and persists it under the current
     * networkKey; returns this so calls can be chained.
     */
    public HiDnsLogic setVisibleIp(long ip) {
        visibleIp = ip;
        DnsPreferenceStorage.setVisibleIp(networkKey, ip);
        return this;
    }

    /**
     * Empty input and parse errors both yield a new empty HiDnsEntity instead of throwing; the
     * anonymous TypeReference captures the generic target type for fastjson.
     */
    public static HiDnsEntity parseHiDnsEntity(String response) {
        if (TextUtils.isEmpty(response)) {
            return new HiDnsEntity();
        }
        Type type = new TypeReference<HiDnsEntity>() {
        }.getType();
        HiDnsEntity jsonObjBack;
        try {
            jsonObjBack = JSON.parseObject(response, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "getHiDnsEntityByResponse parse json is error:", e);
            jsonObjBack = new HiDnsEntity();
        }
        return jsonObjBack;
    }

    /**
     * Config and environment are loaded with a freshly read network key, while clearing and
     * scheduling use the networkKey field. Stored data for other networks and this network's
     * timestamps are cleared before the task is queued.
     */
    public void startRefresh() {
        LogUtil.d(TAG, "start:" + networkKey);
        if (refreshing.compareAndSet(false, true)) {
            String currentNetworkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
            String requestJson = DnsPreferenceStorage.getCommonHttpResponse(currentNetworkKey);
            hiDnsConfig.loadFromJson(requestJson);
            String env = DnsPreferenceStorage.getEnvPassport(currentNetworkKey);
            hiDnsConfig.setEnvironment(env);
            DebugSetConfig.getInstance().setHttpConfig(hiDnsConfig);
            DnsPreferenceStorage.clearOtherNetworks(networkKey);
            DnsPreferenceStorage.clearTimestamps(networkKey);
            scheduleRefreshTask();
        }
    }

    /**
     * True only when the current time is strictly after the stored expiry: with expiry 1000, a
     * time of 1000 gives false and 1001 gives true.
     */
    public final boolean needsRefresh(String networkKey) {
        long clientTime = System.currentTimeMillis();
        long expireTime = DnsPreferenceStorage.getExpireTimestamp(networkKey);
        if (clientTime <= expireTime) {
            LogUtil.d(TAG, "Don't need to refresh Hi DNS List in " + networkKey + " clientTime: " +
                    DateUtil2.formatMillis(clientTime, "yyyy-MM-dd HH:mm:ss") +
                    " expireTime: " +
                    DateUtil2.formatMillis(expireTime, "yyyy-MM-dd HH:mm:ss"));
            return false;
        }
        LogUtil.d(TAG, "Need to refresh Hi DNS List in " + networkKey + " clientTime: " +
                DateUtil2.formatMillis(clientTime, "yyyy-MM-dd HH:mm:ss") +
                " expireTime: " +
                DateUtil2.formatMillis(expireTime, "yyyy-MM-dd HH:mm:ss"));
        return true;
    }

    /**
     * When the data has expired, the command is sent and the method returns; relocation then
     * happens once the reply's login list is processed. Otherwise the cached login endpoints are
     * used at once.
     */
    public void refreshEndpoints() {
        boolean refresh = needsRefresh(networkKey);
        //更新hidns
        if (refresh) {
            sendUpdateRequest();
            return;
        }
        relocateIp(networkKey);
    }

    /**
     * Login and common_http are skipped, and so is any business with zero or one endpoint, since
     * there is nothing to choose between. Only the first port of each endpoint is tried. An
     * endpoint whose evaluateHiDns result is -1 is queued in endpointMap for evaluateEndpoints.
     * Example: an image list of three endpoints, one without ports, puts at most two under
     * "image". endpointMap must be non-null; processResponseString creates it just before calling
     * this.
     */
    public final void collectEndpoints(BizEndpoints bizEndpoint) {
        String bizType = bizEndpoint.getBizType();
        if ("login".equals(bizType) || "common_http".equals(bizType)) {
            return;
        }
        if (bizEndpoint.getEndpoints() == null || bizEndpoint.getEndpoints().size() <= 1) {
            return;
        }
        for (Endpoints endpoints : bizEndpoint.getEndpoints()) {
            if (endpoints.getPorts() == null || endpoints.getPorts().isEmpty()) {
                continue;
            }
            LocalHiDnsEndpoint localEndpoint = new LocalHiDnsEndpoint();
            localEndpoint.setEpId(endpoints.getId());
            localEndpoint.setBiz(bizEndpoint.getBizType());
            localEndpoint.setAddr(endpoints.getIp());
            localEndpoint.setPort(String.valueOf(endpoints.getPorts().get(0)));
            long loss = NetManager.getInstance().evaluateHiDns(localEndpoint);
            if (loss == -1) {
                List<Endpoints> endpointsList = endpointMap.get(bizEndpoint.getBizType());
                if (endpointsList == null) {
                    // Copy-on-write lists let evaluateEndpoints iterate a snapshot while this
                    // method is still adding to them.
                    endpointsList = new CopyOnWriteArrayList<>();
                    endpointMap.put(bizEndpoint.getBizType(), endpointsList);
                }
                endpointsList.add(endpoints);
            } else {
                LogUtil.d(TAG, "evaluateHiDns::" + localEndpoint);
            }
        }
    }

    /**
     * The field is copied into a local first, so a map swap by a concurrent processResponseString
     * does not change maps mid-loop. get(0) on the ports relies on collectEndpoints having queued
     * only endpoints with non-empty ports. A throwable stops the rest of the pass and is only
     * logged.
     */
    public void evaluateEndpoints() {
        Map<String, List<Endpoints>> endpointMap = this.endpointMap;
        if (endpointMap == null) {
            return;
        }
        try {
            for (String bizType : endpointMap.keySet()) {
                List<Endpoints> endpointsList = endpointMap.get(bizType);
                if (endpointsList == null || endpointsList.isEmpty()) {
                    continue;
                }
                for (Endpoints endpoints : endpointsList) {
                    LocalHiDnsEndpoint localEndpoint = new LocalHiDnsEndpoint();
                    localEndpoint.setEpId(endpoints.getId());
                    localEndpoint.setBiz(bizType);
                    localEndpoint.setAddr(endpoints.getIp());
                    localEndpoint.setPort(String.valueOf(endpoints.getPorts().get(0)));
                    NetManager.getInstance().evaluateHiDns(localEndpoint);
                    LogUtil.d(TAG, "evaluateHiDns::" + localEndpoint);
                }

            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "", throwable);
        }
    }

    /**
     * The bytes are read as UTF-8 text and then base64-decoded. Null or empty input, or a decoding
     * failure, returns null.
     */
    public final byte[] decodeBase64Response(byte[] responseText) {
        if (responseText != null && responseText.length > 0) {
            try {
                String base64 = new String(responseText, StandardCharsets.UTF_8);
                return ByteEncoder.decodeBase64Bytes(base64);
            } catch (Exception exeption) {
                LogUtil.d(TAG, "getDecodedBase64Response", exeption);
            }
        }
        return null;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Both keys route their messages to onReceivedMessage.
        List<String> list = new ArrayList<>(2);
        list.add(QueryEndpointsTestTasksCommand.getCommandKey());
        list.add("hidns:refresh_notify");
        return list;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 responds, @Nullable ProtocolRequest request) {
        if (responds instanceof GzipBase64Response) {
            processQueryEndpointsTestTasks((GzipBase64Response) responds);
        } else if (responds instanceof EmptyResponse4) {
            processRefreshNotify();
        } else if (responds instanceof ExtraContentResponse) {
            processTestNotify((ExtraContentResponse) responds);
        }
    }

    public void processTestNotify(ExtraContentResponse response) {
        LogUtil.d(TAG, "processHiDnsTestNotify");
    }

    public void processRefreshNotify() {
        LogUtil.d(TAG, "processHiDnsRefreshNotify");
        // Refreshes networkKey from the current network, then clears its timestamps and sends the
        // update command.
        HiDnsLogic.getInstance().initNetworkKey().handleVpnUsed();
    }

    public void processQueryEndpointsTestTasks(GzipBase64Response arg) {
        LogUtil.d(TAG, "processQueryEndPointsTestTasks");
        // Blank content is treated as failure. The network key is read fresh here, not taken from
        // the field, and the data is handled as a command reply (isFromHttps false).
        if (StringCheckUtils.isNonBlankString(arg.getContent())) {
            String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
            HiDnsLogic.getInstance().processResponseString(networkKey, arg.getContent(), false);
        } else {
            LogUtil.e(TAG, "QueryEndPointsTestTasksResponse code is not success.");
            HiDnsFacade.getInstance().notifyRefreshed(false);
        }
    }

    /**
     * Flattens endpoints and their ports into one address each. Example: an endpoint with ports
     * [80, 443] gives two ServerAddress objects that share its id, ip and score. Endpoints with
     * null ports are skipped, and the key comes from the current network rather than the field.
     */
    public List<ServerAddress> getHiDnsEndpoints(String serverName) {
        String subDomain = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        List<Endpoints> endpoints = DnsPreferenceStorage.getEndpointsWithDefaults(subDomain, serverName);
        List<ServerAddress> addresses = new ArrayList<>();
        for (Endpoints endpoint : endpoints) {
            List<Integer> ports = endpoint.getPorts();
            if (ports == null) {
                LogUtil.e(TAG, "ports = null");
                continue;
            }
            for (int port : ports) {
                ServerAddress address = new ServerAddress(endpoint.getId(), endpoint.getIp(), port, endpoint.getScore());
                addresses.add(address);
            }
        }
        return addresses;
    }

    public void notifyEndpointScore(LocalHiDnsEndpoint endpoint, int score) {
        LogUtil.d(TAG, "notifyHiDnsEndpoint::score->" + score + ", localHiDnsEndpoint->" + endpoint);
        DnsEndpointManager.getInstance().updateScore(endpoint, score);
    }

    /**
     * On status 200 the body is base64-decoded, decrypted and processed as HTTPS data; any
     * exception there reports failure. On any other status the timestamps are cleared, the request
     * is re-sent as a command over the connection, and failure is still reported for this attempt.
     */
    public void handleDnsOptResponse(String networkKey, int statusCode, byte[] responseText) {
        if (statusCode == HTTP_OK) {
            try {
                String result = StringCipher.decryptToString(decodeBase64Response(responseText));
                processResponseString(networkKey, result, true);
            } catch (Exception mockException) {
                LogUtil.d(TAG, "Process DNS OPT Response Error", mockException);
                HiDnsFacade.getInstance().notifyRefreshed(false);
            }
        } else {
            LogUtil.d(TAG, "Process DNS OPT server error. " + statusCode);
            handleVpnUsed();
            HiDnsFacade.getInstance().notifyRefreshed(false);
        }
    }

    /**
     * A successful reply has code 0 in the raw JSON. The domain, timestamps, per-business lists
     * and passport are stored under networkKey. Success is reported only on the last page of a
     * multi-page update; any other code reports failure.
     */
    public void processResponseString(String networkKey, String result, boolean isFromHttps) {
        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG, "processResponseString:: response is null.");
            HiDnsFacade.getInstance().notifyRefreshed(false);
            return;
        }
        LogUtil.d(TAG, "processResponseString:: " + result);
        JSONObject opJson = JSON.parseObject(result);
        if (opJson.getIntValue("code") == 0) {
            HiDnsEntity hiDnsEntity = parseHiDnsEntity(result);
            String curDomain = hiDnsEntity.getDomain();
            String oldDomain = DnsPreferenceStorage.getDomainResponse(networkKey);
            //1、存储 domain
            DnsPreferenceStorage.setDomainResponse(networkKey, curDomain);
            //2、根据 domain 变更情况重置 login ip 缓存状态
            boolean isLoginIpExpired = (!curDomain.equals(oldDomain));
            LoginIpCache.resetCacheStatus(isLoginIpExpired);
            //3、存储其他 sub domain
            DnsPreferenceStorage.setSubDomainResponse(networkKey, hiDnsEntity.getSubDomain());
            // Read before the new stamp is stored, because the paging checks below compare the
            // two.
            long currentStamp = DnsPreferenceStorage.getUpdateTimestamp(networkKey);
            long newStamp = hiDnsEntity.getUpdateTime();
            //4、存储其他时间戳信息
            DnsPreferenceStorage.setUpdateTimestamp(networkKey, newStamp);
            DnsPreferenceStorage.setExpireTimestamp(networkKey, hiDnsEntity.getExpireTime());
            DnsPreferenceStorage.setLocalUpdateTimestamp(networkKey, System.currentTimeMillis());
            boolean more = hiDnsEntity.isExistMore();
            if (more) {
                LogUtil.d(TAG, "existMore isFromHttps:" + isFromHttps);
                // The next page is requested over the same channel this reply came through.
                // Example: stored stamp 50, reply stamp 100 with existMore sends another request.
                // When that reply also carries 100, the stamps match and no further request is
                // made.
                if (currentStamp != newStamp) {
                    if (isFromHttps) {
                        requestOptimizedHosts(networkKey);
                    } else {
                        sendUpdateRequest();
                    }
                }
            }
            // Created before the loop so collectEndpoints fills a fresh map for this reply.
            endpointMap = new ConcurrentHashMap<>();
            List<BizEndpoints> bizEndpoints = hiDnsEntity.getBizEndpoints();
            //5、遍历bizType，存储bizType的Endpoint
            for (BizEndpoints bizEndpoint : bizEndpoints) {
                // Each business's endpoint list is stored as JSON text. Unknown business types are
                // not stored but still pass through collectEndpoints.
                String list = JSON.toJSONString(bizEndpoint.getEndpoints());
                switch (bizEndpoint.getBizType()) {
                    case "image":
                        DnsPreferenceStorage.setImageResponse(networkKey, list);
                        break;
                    case "bigimage":
                        DnsPreferenceStorage.setBigImageResponse(networkKey, list);
                        break;
                    case "file":
                        DnsPreferenceStorage.setFileResponse(networkKey, list);
                        break;
                    case "voice":
                        DnsPreferenceStorage.setVoiceResponse(networkKey, list);
                        break;
                    case "login":
                        //login的本地缓存落地
                        DnsPreferenceStorage.setLoginResponse(networkKey, list);
                        LogUtil.w(TAG, "set login dns config");
                        // Relocates now only if the app is in a state where a login may follow;
                        // otherwise it keeps the key for relocatePendingIp.
                        boolean relocable = isRelocatable();
                        if (relocable) {
                            relocateIp(networkKey);
                        } else {
                            pendingRelocateKey = networkKey;
                            LogUtil.w(TAG, "wait for relocateIp:" + pendingRelocateKey);
                        }
                        break;
                    case "voip_v2":
                        DnsPreferenceStorage.setVoipV2Response(networkKey, list);
                        break;
                    case "voip_v3":
                        DnsPreferenceStorage.setVoipV3Response(networkKey, list);
                        break;
                    case "voip_v4":
                        DnsPreferenceStorage.setVoipWssResponse(networkKey, list);
                        break;
                    case "common_http":
                        DnsPreferenceStorage.setCommonHttpResponse(networkKey, list);
                        // New endpoints go into the shared config before the server URLs are
                        // reloaded and the domain report is sent, since both run after the config
                        // is set.
                        hiDnsConfig.setEndpoints(bizEndpoint.getEndpoints());
                        // 设置config后，执行依赖于config的相关刷新任务
                        DebugSetConfig.getInstance().setHttpConfig(hiDnsConfig);
                        ServerUrls.getInstance().reload();
                        ReportManager.getInstance().reportDomainInfo();
                        break;
                    default:
                        break;
                }
                //收集的是返回的节点，负责探测测速LocalHiDnsEndpoint
                collectEndpoints(bizEndpoint);
            }
            //6、存储passport
            HiDnsEntity.EnvBean env = hiDnsEntity.getEnv();
            // A missing env or an empty passport entry leaves the stored passport and the config
            // environment unchanged.
            if (env != null && !TextUtils.isEmpty(env.getPassportEntry())) {
                DnsPreferenceStorage.setEnvPassport(networkKey, env.getPassportEntry());
                hiDnsConfig.setEnvironment(env.getPassportEntry());
                DebugSetConfig.getInstance().setHttpConfig(hiDnsConfig);
            }
            //测速，最后一次更新的时候开启
            if (!more || currentStamp == newStamp) {
                // Runs once on a single-page reply, or once on the final page of a multi-page
                // update.
                DnsEndpointManager.getInstance().initEndpoints();
                HiDnsFacade.getInstance().notifyRefreshed(true);
            }
        } else {
            LogUtil.e(TAG, "processResponseString:: response is failed." + opJson.getIntValue("code"));
            HiDnsFacade.getInstance().notifyRefreshed(false);
        }
    }

    public void startIfEnabled() {
        LogUtil.d(TAG, "start:" + networkKey);
        // The query counter is raised only when no refresh is in flight; startRefresh still makes
        // its own compare-and-set check.
        if (DnsPreferenceStorage.shouldQueryEndpoints()) {
            if (!refreshing.get()) {
                DnsPreferenceStorage.incrementLocalQueryCount();
            }
            startRefresh();
        }
    }

    // APP未登录成功&&未退出登录状态
    // OFFLINE、NOT_CONNECTION、NO_NETWORK、LOGINFAILD、LOGIN_READLY
    // 这些状态下都可能会发生登录操作,应提前调用relocateIp()方法
    public final boolean isRelocatable() {
        LogUtil.w(TAG, "relocatable AppStatus:" + HiApplication.getAppStatus());
        // Reads the app status again for each comparison and is true for exactly five statuses.
        return HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE
                || HiApplication.getAppStatus() == HiApplication.AppStatus.NOT_CONNECTION
                || HiApplication.getAppStatus() == HiApplication.AppStatus.NO_NETWORK
                || HiApplication.getAppStatus() == HiApplication.AppStatus.LOGINFAILD
                || HiApplication.getAppStatus() == HiApplication.AppStatus.LOGIN_READLY;
    }

    public void relocatePendingIp() {
        LogUtil.w(TAG, "relocateIp:" + pendingRelocateKey);
        // Does nothing when no relocation is pending; the key is cleared afterwards, so each
        // pending key is used once.
        if (pendingRelocateKey == null) {
            return;
        }
        relocateIp(pendingRelocateKey);
        pendingRelocateKey = null;
    }


    /**
     * Builds the login relocation list from stored endpoints, or from defaults, for the key,
     * copying ip, ports and the force flag. An empty list serialises to "[]", which is not empty
     * text, so the size check is what stops an empty list from being sent.
     */
    public final void relocateIp(String container) {
        List<Endpoints> endpoints = DnsPreferenceStorage.getEndpointsWithDefaults(container, "login");
        List<LoginRelocateIp> loginRelocateIps = new ArrayList<>();
        for (Endpoints endpoint : endpoints) {
            LoginRelocateIp ip = new LoginRelocateIp();
            ip.setIp(endpoint.getIp());
            ip.setPorts(endpoint.getPorts());
            ip.setForce(endpoint.isForce());
            loginRelocateIps.add(ip);
        }

        String hiDnsListStr = JSON.toJSONString(loginRelocateIps);
        if (!TextUtils.isEmpty(hiDnsListStr) && loginRelocateIps.size() > 0) {
            LogUtil.w(TAG, "relocateIp:" + hiDnsListStr);
            NetManager.getInstance().relocateIp(hiDnsListStr);
        }
    }

    /**
     * The parameter shadows the field, and the response handler uses the parameter. Both callbacks
     * end in handleDnsOptResponse, and a failure passes a null body.
     */
    public void requestOptimizedHosts(String networkKey) {
        LogUtil.d(TAG, "Start:" + networkKey);

        Map<String, String> paramsMap = new HashMap<>();

        //更新时间搓
        paramsMap.put("updateTime", String.valueOf(DnsPreferenceStorage.getUpdateTimestamp(networkKey)));

        paramsMap.put("clientPlatformId", "android");
        paramsMap.put("clientType", "normal");

        //公共参数
        String apn = NetworkUtil2.getSimOperator();
        // When the operator string is empty, this fixed value is sent in its place.
        paramsMap.put("apn", TextUtils.isEmpty(apn) ? "00000" : apn);
        String networkType = NetworkUtil2.getNetworkGeneration();
        paramsMap.put("netWorkType", networkType);

        //如果网络类型是 WIFI，那么就需要加上wifi的ssid
        if (LocalLog.getNetworkType(networkType) == 2) {
            paramsMap.put("netWorkName", NetworkUtil2.getWifiSsid());
        }

        if (visibleIp != 0) {
            paramsMap.put("visibleIp", Utils.longToIpString(visibleIp));
        }

        User user = AccountManager2.getInstance().getNowUser();
        // The account name is sent only when a user exists and the account is not blank.
        if (user != null && StringCheckUtils.isNonBlankString(user.account)) {
            paramsMap.put("uname", user.account);
        }

        paramsMap.put("clientver", Utils.getVersionName(Utils.VersionScene.Others));
        paramsMap.put("device", Build.DEVICE);

        LogUtil.d(TAG, "HiDnsOptimizingRequestParams:" + paramsMap);
        HttpClient.getInstance().post(HiDnsFacade.getInstance().getHiDnsUrl2(), paramsMap, null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                LogUtil.e(TAG, "HIDNS_OPTIMIZED_HOST failed. code:" + statusCode);
                HiDnsLogic.this.handleDnsOptResponse(networkKey, statusCode, null);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                // The body text is turned back into UTF-8 bytes, which decodeBase64Response reads
                // as UTF-8 again.
                HiDnsLogic.this.handleDnsOptResponse(networkKey, HTTP_OK, responseBody.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void handleVpnUsed() {
        // The VPN state is only logged; clearing and resending always run.
        LogUtil.w(TAG, "isVPN used" + NetworkUtil2.isVpnUsed());
        DnsPreferenceStorage.clearTimestamps(networkKey);
        sendUpdateRequest();
    }

    public final void sendUpdateRequest() {
        long updateTime = DnsPreferenceStorage.getUpdateTimestamp(networkKey);
        // Carries the stored update timestamp and the current visibleIp; the reply comes back
        // through onReceivedMessage under this command's key.
        QueryEndpointsTestTasksCommand command = new QueryEndpointsTestTasksCommand(updateTime, visibleIp);
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * Relocates when the data was never updated (timestamp 0, so defaults are used) or was updated
     * within 7,200,000 ms. Example: 90 minutes ago is 5,400,000 ms, so it relocates; 3 hours ago
     * is 10,800,000 ms, so it does not.
     */
    public void relocateIpBeforeLogin(String container) {
        LogUtil.w(TAG, "setRelocateIpBeforeLogin");
        long clientTime = System.currentTimeMillis();
        long localUpdateTimestamp = DnsPreferenceStorage.getLocalUpdateTimestamp(container);
        LogUtil.w(TAG, "setRelocateIpBeforeLogin::  networkKey" + container + " clientTime: " +
                DateUtil2.formatMillis(clientTime, "yyyy-MM-dd HH:mm:ss") +
                " localUpdateTimestamp: " +
                DateUtil2.formatMillis(localUpdateTimestamp, "yyyy-MM-dd HH:mm:ss"));
        //优选配置从未更新，或者在2小时内更新过，则使用缓存的登录节点
        if (localUpdateTimestamp == 0 || clientTime - localUpdateTimestamp <= 7200000L) {
            LogUtil.w(TAG, "setRelocateIpBeforeLogin::relocateIp");
            relocateIp(container);
        }
    }

    /** 丢弃当前网络缓存的节点与时间戳，下次按默认节点登录并重新拉取 */
    public void resetEndpoints() {
        DnsPreferenceStorage.clearAllForNetwork(networkKey);
        DnsPreferenceStorage.clearTimestamps(networkKey);
    }

    /**
     * Returns this so calls can be chained, as in processRefreshNotify.
     */
    public HiDnsLogic initNetworkKey() {
        networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        return this;
    }

    public void scheduleRefreshTask() {
        // The task copies the current networkKey now and runs it on the TaskExecutor.
        TaskExecutor.getInstance().execute(new RefreshTask(networkKey));
    }

    @Override
    public void onTimeout(ProtocolRequest req) {
        MessageHelper.dispatchMessage(this, req);
    }
}
