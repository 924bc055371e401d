/*
 * Keeps per-channel sets of server addresses for voice, image, bigimage, voip_v2 and voip_v3,
 * loads them from HiDnsLogic in initEndpoints, and hands out the highest-scored one on request.
 * selectEndpoint maps a channel name to its set and calls pickEndpoint. When nothing is found, it
 * rebuilds all sets, tries once more without retry, then calls refreshEndpoints for a rate-limited
 * server query. updateScore and removeEndpointFromSet change the same sets, and the copy-on-write
 * sets let the loops in pickEndpoint and updateScore walk a stable snapshot meanwhile. Stored
 * endpoint lists come from DnsPreferenceStorage, keyed by the current network type.
 */
package app.dns;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.json.Endpoints;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class DnsEndpointManager {
    public static final String TAG = "HiDnsOpt";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    public static volatile DnsEndpointManager instance;

    public CopyOnWriteArraySet<ServerAddress> voiceEndpoints;
    public CopyOnWriteArraySet<ServerAddress> imageEndpoints;
    public CopyOnWriteArraySet<ServerAddress> bigImageEndpoints;
    public CopyOnWriteArraySet<ServerAddress> voipV2Endpoints;
    public CopyOnWriteArraySet<ServerAddress> voipV3Endpoints;

    /**
     * Construction runs initEndpoints, so each set field has been assigned before getInstance
     * returns.
     */
    public DnsEndpointManager() {
        // 初始化
        initEndpoints();
    }

    public static DnsEndpointManager getInstance() {
        if (instance == null) {
            synchronized (DnsEndpointManager.class) {
                if (instance == null) {
                    instance = new DnsEndpointManager();
                }
            }
        }
        return instance;
    }

    /**
     * The lookup is keyed by the current network type, so the same channel can give different
     * lists on different network types.
     */
    public synchronized List<Endpoints> queryEndpoints(String channel) {
        String networkTypeKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        return DnsPreferenceStorage.getEndpointsWithDefaults(networkTypeKey, channel);
    }

    /**
     * 根据网络得分, 取得最高分network
     */
    public ServerAddress pickEndpoint(CopyOnWriteArraySet<ServerAddress> sets) {
        String delay = Constant.debugDnsEndpoint;
        if (!TextUtils.isEmpty(delay)) {
            // 格式为 host:port
            String[] hostAndPort = delay.split(":");
            return new ServerAddress(hostAndPort[0], Integer.parseInt(hostAndPort[1]), 0);
        }
        // Sorting a copy leaves the shared set untouched, and the comparator puts higher scores
        // first. Scores 3, 9, 5 become 9, 5, 3, so the address scored 9 is returned. Equal scores
        // keep the set's iteration order because Collections.sort is stable.
        List<ServerAddress> bodyList = new ArrayList<>(sets);
        Collections.sort(bodyList, (b1, b2) -> b2.getScore() - b1.getScore());
        if (sets.size() > 0) {
            return bodyList.get(0);
        }

        // Reached when the channel's set is empty.
        return null;
    }

    @Nullable
    public synchronized ServerAddress getSuitableEndpoint(String channel) {
        return selectEndpoint(channel, true);
    }

    /**
     * Unknown channel names give null. The retry flag allows one reload-and-retry, and the
     * recursive call passes false so it cannot recurse again.
     */
    @Nullable
    public synchronized ServerAddress selectEndpoint(String channel, boolean retry) {
        ServerAddress authRequestBody;
        switch (channel) {
            case "voice":
                authRequestBody = pickEndpoint(voiceEndpoints);
                break;
            case "image":
                authRequestBody = pickEndpoint(imageEndpoints);
                break;
            case "bigimage":
                authRequestBody = pickEndpoint(bigImageEndpoints);
                break;
            case "voip_v2":
                authRequestBody = pickEndpoint(voipV2Endpoints);
                break;
            case "voip_v3":
                authRequestBody = pickEndpoint(voipV3Endpoints);
                break;
            default:
                authRequestBody = null;
                break;
        }
        // On a miss, the sets are rebuilt from HiDnsLogic before the second attempt, and
        // refreshEndpoints may then start a server query. The second attempt's result is returned
        // even if it is still null.
        if (authRequestBody == null && retry) {
            // 如果没有可以用的语音ip了. 走兜底
            LogUtil.w(TAG, "getSuitableVoiceEndPoints failed. go to query.");
            initEndpoints();
            authRequestBody = selectEndpoint(channel, false);
            refreshEndpoints();
        } else if (authRequestBody != null) {
            LogUtil.w(TAG, "getSuitableVoiceEndPoints  dns: " + authRequestBody);
        }
        return authRequestBody;
    }


    /**
     * voip_v4 is not held in a set; it is parsed from storage for the current network on every
     * call, with no scoring or fallback.
     */
    @NonNull
    public List<Endpoints> getVoipV4Endpoints() {
        // 4.0声视频的特殊配置
        final String networkTypeKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        return DnsPreferenceStorage.parseEndpoints(networkTypeKey, "voip_v4");
    }

    public void removeEndpoint(String channel, ServerAddress host) {
        removeEndpointFromSet(channel, host);
    }

    /**
     * Handles only voice, image and bigimage; any other channel name leaves all sets unchanged.
     * Removal matches by ServerAddress equality.
     */
    public final synchronized void removeEndpointFromSet(String channel, ServerAddress ip) {
        LogUtil.d(TAG, "removeEndpoint  " + channel + ": " + ip.toString());
        CopyOnWriteArraySet<ServerAddress> removeSet = null;
        switch (channel) {
            case "voice":
                removeSet = voiceEndpoints;
                break;
            case "image":
                removeSet = imageEndpoints;
                break;
            case "bigimage":
                removeSet = bigImageEndpoints;
                break;
            default:
                break;
        }
        if (null != removeSet) {
            removeSet.remove(ip);
        }
    }

    /**
     * Each call replaces all five set references with new sets built from HiDnsLogic's current
     * lists. If the voice engine is already initialized, it is then told to pick up the media,
     * signal and whiteboard addresses.
     */
    public void initEndpoints() {
        LogUtil.d(TAG, "INIT");
        List<ServerAddress> endpoints = HiDnsLogic.getInstance().getHiDnsEndpoints("voice");
        List<ServerAddress> imageEndpoints = HiDnsLogic.getInstance().getHiDnsEndpoints("image");
        List<ServerAddress> bigImageEndpoints = HiDnsLogic.getInstance().getHiDnsEndpoints("bigimage");
        //获取声视频v2 v3配置
        List<ServerAddress> voipV2Endpoints = HiDnsLogic.getInstance().getHiDnsEndpoints("voip_v2");
        List<ServerAddress> voipV3Endpoints = HiDnsLogic.getInstance().getHiDnsEndpoints("voip_v3");

        this.voiceEndpoints = newEndpointSet(endpoints);
        this.imageEndpoints = newEndpointSet(imageEndpoints);
        this.bigImageEndpoints = newEndpointSet(bigImageEndpoints);
        this.voipV2Endpoints = newEndpointSet(voipV2Endpoints);
        this.voipV3Endpoints = newEndpointSet(voipV3Endpoints);
        if (VoiceEngine.getInstance().isInitialized()) {
            SpilVoiceModule.sdkAudioSetMediaAddr();
            SpilVoiceModule.sdkChangeSignalServerUrl();
            SpilVoiceModule.changeWhiteboardUrl();
        }
    }

    /**
     * Construct a set containing some endpoints
     */
    public final CopyOnWriteArraySet<ServerAddress> newEndpointSet(List<ServerAddress> endpoints) {
        // Copies the list and drops duplicates by ServerAddress equality. Iteration keeps list
        // order.
        return new CopyOnWriteArraySet<>(endpoints);
    }

    /**
     * True only when a stored endpoint config exists with a non-empty map and the saved domain
     * response for this network is not "cn", compared case-insensitively. A null saved response
     * also counts as not "cn".
     */
    public boolean isOverseasEndpointReady() {
        final String networkTypeKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        final String localDomainName = DnsPreferenceStorage.getDomainResponse(networkTypeKey);
        final HttpConfig config = HiDnsLogic.getInstance().getEndpointConfig();
        if (config != null) {
            HashMap<String, Endpoints> endpoints = config.getEndpointMap();
            return !"cn".equalsIgnoreCase(localDomainName) && !(endpoints == null || endpoints.isEmpty());
        }
        return false;
    }

    /**
     * 根据评分更新最佳值
     */
    public void updateScore(LocalHiDnsEndpoint localHiDnsEndpoint, int score) {

        // Returns early for null input or an empty biz channel. Otherwise, each address in the
        // matching set whose IP equals getAddr() gets the new score, which pickEndpoint then uses
        // for ordering.
        if (null == localHiDnsEndpoint || TextUtils.isEmpty(localHiDnsEndpoint.getBiz())) {
            return;
        }
        CopyOnWriteArraySet<ServerAddress> mapEndPointIps = null;
        String channel = localHiDnsEndpoint.getBiz();
        switch (channel) {
            case "voice":
                mapEndPointIps = voiceEndpoints;
                break;
            case "image":
                mapEndPointIps = imageEndpoints;
                break;
            case "bigimage":
                mapEndPointIps = bigImageEndpoints;
                break;
            case "voip_v2":
                mapEndPointIps = voipV2Endpoints;
                break;
            case "voip_v3":
                mapEndPointIps = voipV3Endpoints;
                break;
            default:
                break;
        }
        if (null != mapEndPointIps && !mapEndPointIps.isEmpty()) {
            LogUtil.w(TAG, "score->" + score + ", localHiDnsEndpoint->" + JSON.toJSONString(localHiDnsEndpoint));

            // The loop walks a snapshot of the copy-on-write set, so concurrent removals cannot
            // break it. setScore changes the shared ServerAddress object held in the set.
            for (ServerAddress endPointIp : mapEndPointIps) {
                if (localHiDnsEndpoint.getAddr().equals(endPointIp.getIp())) {
                    endPointIp.setScore(score);
                }
            }
        }
    }

    public void resetDnsCache() {
        // Clears the stored query state only for the current network type.
        DnsPreferenceStorage.clearLocalQuery(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
    }

    public final void refreshEndpoints() {
        // 控制进行Dns查询的频率
        // 如果没有可以用的语音ip了. 就查询去服务器上查询
        if (DnsPreferenceStorage.shouldQueryEndpoints()) {
            LogUtil.w(TAG, "queryDnsEndPoints");
            HiDnsLogic.getInstance().handleVpnUsed();
            DnsPreferenceStorage.setLocalQueryTimestamp();
            DnsPreferenceStorage.incrementLocalQueryCount();
        } else {
            LogUtil.w(TAG, "queryDnsEndPoints time is expire.");
        }
    }
}
