/*
 * Keeps a per-network cache of server-issued address lists for login, images, voice, HTTP proxies
 * and two VoIP address sets, and hands them to the connection layer and to static getters. start
 * checks a ten-minute local timestamp and either reapplies the stored login list or queues a
 * DnsRequestTask. That task builds a signed JSON request, encodes it with DnsPayloadCodec and
 * Base64, and posts it. The reply returns through onResponse and processResponse to
 * processDnsResult, which stores the lists, server update time and status, then pushes or clears
 * the DNS config on ConnectionManager. Static fields memoize the domain, net tag and parsed proxy
 * list, and gate reuse of a cached login IP and port.
 */
package com.baidu.hi.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.AppContext;
import com.baidu.hi.e.Base64Util;
import com.baidu.hi.e.DnsPayloadCodec;
import com.baidu.hi.entity.AppVersionInfo;
import com.baidu.hi.k.b.HttpCallback;
import com.baidu.hi.k.b.HttpRequestManager;
import com.baidu.hi.logic.ServerTimeManager;
import com.baidu.hi.net.ConnectionManager;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录优化相关类
 */
public class LoginOpt {

    /**
     * 用户域名
     */
    private static String cachedDomain;
    /**
     * 用户网络类型
     */
    private static String cachedNet;

    /**
     * HTTP 白名单
     */
    private static final List<String> WHITELIST_HOSTS = Arrays.asList("xpc.chat.example", "search.chat.example",
            "fshare.chat.example", "storage.chat.example", "chat.example", "www.chat.example", "e4.chat.example");

    /**
     * 代理列表，里面会有多个，随机选取一个使用
     */
    private static final List<HashMap<String, Integer>> httpProxyList = new ArrayList<>();

    /**
     * 是否HTTP代理列表脏，用于缓存判断
     */
    private static boolean httpProxyDirty = true;

    /**
     * 缓存的IP地址
     */
    private static String cacheIp = "";

    /**
     * 缓存的PORT
     */
    private static int cachePort = 0;

    /**
     * 是否允许缓存IP地址和PORT
     */
    private static final AtomicBoolean cacheAllowed = new AtomicBoolean(true);

    /**
     * 服务端返回的业务类型
     */
    private enum BUSI_TYPE_ENUM {
        LOGIN("login"), IMG("img"), BIG_IMG("big_img"), VOICE("voice"), HTTP_PROXY("http_proxy"), VOIP_SDK1("voip_sdk1"), VOIP_SDK2("voip_sdk2"), DEFAULT("default");
        final String value;

        BUSI_TYPE_ENUM(String value) {
            this.value = value;
        }

        String getValue(){
            return value;
        }

        /**
         * Linear scan over values(); an unknown or null server value falls back to DEFAULT, which
         * processDnsResult ignores, so unfamiliar busi_type entries are dropped rather than
         * raising an error.
         */
        static BUSI_TYPE_ENUM parse(String value) {
            for (BUSI_TYPE_ENUM busiTypeEnum: BUSI_TYPE_ENUM.values()) {
                if (busiTypeEnum.getValue().equals(value)) {
                    return busiTypeEnum;
                }
            }
            return BUSI_TYPE_ENUM.DEFAULT;
        }
    }

    /**
     * DNS请求Task，跟服务器交互
     */
    private class DnsRequestTask implements Runnable {

        private final String host;

        DnsRequestTask(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            // Delegates to the enclosing instance, so every result of this task is stored through
            // the same LoginOpt object that queued it.
            fetchDnsList(host);
        }
    }

    /**
     * 获取DNS列表，通过http请求服务端取回来
     * @param host，存储键
     */
    void fetchDnsList(String host){

        final String jsonString = buildRequestBody(host);

        // When the body is empty no request is made and the local timestamp is untouched, so the
        // next start tries again.
        if (!TextUtils.isEmpty(jsonString)) {
            // The JSON text goes through DnsPayloadCodec first and is Base64-encoded second;
            // processResponse undoes the two steps in the reverse order.
            final byte[] jsonBytes = DnsPayloadCodec.encode(jsonString);
            String encodedBase64Str = encodeRequest(jsonBytes);

            // encodeRequest returns null for empty codec output or an encoding error, and
            // postDnsRequest drops such input without any network call.
            postDnsRequest(host, encodedBase64Str);
        }
    }

    /**
     * 发送POST网络请求
     * @param host，存储键
     * @param encodedBase64Str, 经过base64 编码过的请求正文
     */
    private void postDnsRequest(String host, String encodedBase64Str) {

        if(TextUtils.isEmpty(encodedBase64Str)){
            return;
        }

        try {
            Map<String, String> data = new HashMap<>();
            // The Base64 text is URL-encoded into the single form field p, because Base64 output
            // may contain plus, slash and equals signs.
            data.put("p", URLEncoder.encode(encodedBase64Str, "utf-8"));
            Map<String, String> headers = null;
            // Both callback paths report through onResponse with the same host key, so results are
            // stored under the key the request was made for.
            HttpRequestManager.getInstance().post("http://dns.chat.example/dns/", data, headers, new HttpCallback() {
                @Override
                public void receive(String response) {
                    LogUtil.D("HiLoginOpt", "onResult "+ response );
                    // The body is handed on as UTF-8 bytes with a fixed code of 200;
                    // decodeResponse later turns the bytes back into a String before Base64
                    // decoding.
                    byte[] responseBytes = response.getBytes(Charset.forName("utf-8"));
                    onResponse(host, 200, responseBytes);
                }

                @Override
                public void fail(int errorCode, String errorInfo) {
                    LogUtil.E("HiLoginOpt", "onResult "+ errorCode );
                    // A failure passes the error code and null bytes; processResponse only logs it
                    // and saves no local time, so the next start requests again.
                    onResponse(host, errorCode, null);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Only URLEncoder raises this, for an unsupported charset name; the request is then
            // skipped with just a log line.
            LogUtil.D("HiLoginOpt", "sendPostRequest", e);
        }
    }

    /**
     * 由于做了端侧的缓存，因此需要根据缓存判断是否需要重新去取DNS列表
     * 这里缓存的时长是10分钟
     * @param host，存储键
     * @return true 需要刷新 false 不需要刷新
     */
    private boolean needRefresh(String host) {

        long now = System.currentTimeMillis();
        long localTs = loadLocalTime(host);

        // 600000 ms is ten minutes. Example: a local time saved 4 minutes ago gives 240000 <
        // 600000, so no refresh; the default of 0 on first run gives a difference far above the
        // limit, so a refresh happens. A stored time later than the current clock makes the
        // difference negative, which also means no refresh.
        if(now - localTs < 600000L){
            LogUtil.D("HiLoginOpt", "Don't need to refresh DNS List in " + host + " " + now +" " + localTs);
            return false;
        }

        LogUtil.D("HiLoginOpt", "Need to refresh DNS List in " + host + " " + now +" " + localTs);
        return true;
    }

    /**
     * 写入请求正文
     * @param host，存储键
     * @return Json串
     */
    private String buildRequestBody(String host) {
        final JSONObject request = new JSONObject();

        final String appName = AppContext.getInstance().getName();
        final String device = Build.DEVICE;
        final String version = AppVersionInfo.getVersion();
        // This fixed client type is both sent as a string and folded into the signature, so the
        // two uses must stay in step.
        final int cliType = 4;

        // cli_time comes from ServerTimeManager rather than the device clock; it is both sent and
        // signed, and sign returns null unless it is above zero.
        final long cliTime = ServerTimeManager.getInstance().getServerTime();
        // Sends back the update_time that processDnsResult last stored for this host key, or 0
        // before any response has been processed.
        final long updateTime = loadServerTime(host);

        request.put("name", appName);
        request.put("device", device);
        request.put("cli_type", Integer.toString(cliType));
        request.put("ver", version);

        // Only these four types are requested, yet processDnsResult also stores img, big_img and
        // voice lists whenever a response includes them.
        final JSONArray busiTypes = new JSONArray();
        busiTypes.add("login");
        busiTypes.add("http_proxy");
        busiTypes.add("voip_sdk1");
        busiTypes.add("voip_sdk2");
        request.put("busi_type", busiTypes);

        request.put("update_time", Long.toString(updateTime));
        request.put("cli_time", Long.toString(cliTime));

        // The signature covers name, device, cli_type and cli_time, so any change to how those
        // four fields are sent must be mirrored in this call.
        final String sign = sign(appName, device, cliType, cliTime);
        request.put("sign", sign);

        String jsonData = null;
        if (!request.isEmpty()) {
            LogUtil.D("HiLoginOpt", "Send Request:" + request);
            jsonData = request.toString();
        }

        return jsonData;
    }

    /**
     * 签名
     * md5 (name + device + cli_type + cli_time)
     * @param name app名
     * @param device 设备型号
     * @param cliType 客户端类型
     * @param cliTime 客户端时间
     * @return 签名
     */
    private String sign(String name, String device, int cliType, long cliTime) {
        String sign = null;
        // All four inputs must pass, otherwise null is returned. Example: name "hi", device "x",
        // type 4 and time 1700 are concatenated with no separators into "hix41700" before hashing.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(device) && cliType > -1 && cliTime > 0) {
            sign = Md5Util.md5(name + device + cliType + cliTime);
        }
        return sign;
    }

    /**
     * 取base64的数据，用于请求服务端
     * @param jsonBytes, json的字节数组
     * @return 经过base64编码的字符串
     */
    private String encodeRequest(byte[] jsonBytes) {
        String base64Requests = null;
        // Null or empty input returns null without calling Base64Util; an exception from the
        // encoder is logged and also yields null.
        if (jsonBytes != null && jsonBytes.length > 0){
            try {
                base64Requests = Base64Util.encode(jsonBytes);
            } catch (Exception e) {
                LogUtil.D("HiLoginOpt", "getEncodedBase64Request", e);
            }
        }
        return base64Requests;
    }

    /**
     * 解析base64的数据，用于服务端的响应
     * @param base64Responses, 经过base64编码的字节数组
     * @return json的字节数组
     */
    private byte[] decodeResponse(byte[] base64Responses) {
        byte[] decodeBase64Responses = null;
        if (base64Responses != null && base64Responses.length > 0) {
            try {
                // The bytes are read back as UTF-8 text before Base64 decoding; null or empty
                // input, or a decode error, yields null, and any exception raised later on that
                // null is caught in processResponse.
                decodeBase64Responses = Base64Util.decode(new String(base64Responses,"utf-8"));
            } catch (Exception e) {
                LogUtil.D("HiLoginOpt", "getDecodedBase64Response", e);
            }
        }
        return decodeBase64Responses;
    }

    /**
     * 取当前网络标志
     * @param host，存储键
     * @return 当前网络标志
     */
    private static String loadNet(String host) {
        String net = "";
        try {
            // Each load helper in this class passes a default ("" or 0) to SharedPrefHelper and
            // falls back to that same default if the read throws, so callers never see a storage
            // exception.
            net = SharedPrefHelper.getString("lod_net", host, "");
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizeDNSNet", e);
        }
        return net;
    }

    /**
     * 保存网络标志
     * @param host，存储键
     * @param net 网络标志
     */
    private static void saveNet(String host, String net) {
        try {
            // Save helpers log and swallow storage exceptions, so a failed write shows up only in
            // the log.
            SharedPrefHelper.putString("lod_net", host, net);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizeDNSNet", e);
        }
    }

    /**
     * 取用户当前的域名
     * @param host，存储键
     * @return 用户当前的域名
     */
    private static String loadDomain(String host) {
        String domain = "";
        try {
            domain = SharedPrefHelper.getString("lod_domain", host, "");
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizeDNSDomain", e);
        }
        return domain;
    }

    /**
     * 保存用户当前的域名
     * @param host，存储键
     * @param domain，用户当前的域名
     */
    private static void saveDomain(String host, String domain) {
        try {
            SharedPrefHelper.putString("lod_domain", host, domain);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizeDNSDomain", e);
        }
    }

    /**
     * 保存登录优化的状态位
     *
     * @param host，存储键
     * @param code 状态位
     */
    private void saveStatus(String host, int code) {
        try {
            // The stored value is the raw code from the server reply, written by processDnsResult
            // after the lists have been updated or cleared.
            SharedPrefHelper.putInt("lod_status", host, code);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingStatus", e);
        }
    }

    /**
     * 取登录优化的服务器时间戳
     * @param host，存储键
     * @return 服务器时间戳
     */
    private long loadServerTime(String host) {
        long serverTime = 0;
        try {
            // Holds the server-supplied update_time, not a local clock value; buildRequestBody
            // sends it back as update_time.
            serverTime = SharedPrefHelper.getLong("lod_stime", host, 0L);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizingDNSServerTimestamp", e);
        }
        return serverTime;
    }

    /**
     * 保存登录优化的服务器时间戳
     * @param host，存储键
     * @param serverTime 服务器时间戳
     */
    private void saveServerTime(String host, long serverTime) {
        try {
            SharedPrefHelper.putLong("lod_stime", host, serverTime);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSServerTimestamp", e);
        }
    }

    /**
     * 取登录优化的本地时间戳
     * @param host，存储键
     * @return 本地时间戳
     */
    private long loadLocalTime(String host) {
        long localTime = 0;
        try {
            // Read by needRefresh to enforce the ten-minute window; written by processResponse on
            // every 200 reply.
            localTime = SharedPrefHelper.getLong("lod_ctime", host, 0L);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizingDNSLocalTimestamp", e);
        }
        return localTime;
    }

    /**
     * 保存登录优化的本地时间戳
     * @param host，存储键
     * @param localTime 本地时间戳
     */
    public static void saveLocalTime(String host, long localTime) {
        // Public, so callers can move the refresh window; saving 0, for instance, makes the next
        // start refresh because now minus 0 exceeds 600000.
        try {
            LogUtil.D("HiLoginOpt", "Save local timestamp. " + String.valueOf(localTime));
            SharedPrefHelper.putLong("lod_ctime", host, localTime);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSLocalTimestamp", e);
        }
    }

    /**
     * 取登录优化的登录文件正文
     * @param host，存储键
     * @return 登录文件正文
     */
    private String loadLoginResponse(String host) {
        String loginResponse = "";
        try {
            // This login address list is what start and processDnsResult pass to
            // ConnectionManager.setDnsConfig.
            loginResponse = SharedPrefHelper.getString("lod_l", host, "");
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizingDNSLoginResponse", e);
        }
        return loginResponse;
    }

    /**
     * 保存登录优化的登录文件正文
     * @param host，存储键
     * @param loginResponse 登录文件正文
     */
    private void saveLoginResponse(String host, String loginResponse) {
        try {
            // Receives the login entry's addrs array re-serialized as JSON text, unchanged from
            // the server reply.
            SharedPrefHelper.putString("lod_l", host, loginResponse);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSLoginResponse", e);
        }
    }

    /**
     * 保存登录优化的图片文件正文
     * @param host，存储键
     * @param imageResponse 图片文件正文
     */
    private void saveImageResponse(String host, String imageResponse) {
        try {
            SharedPrefHelper.putString("lod_i", host, imageResponse);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSImageResponse", e);
        }
    }

    /**
     * 保存登录优化的大图片文件正文
     * @param host，存储键
     * @param imageResponse 大图片文件正文
     */
    private void saveBigImageResponse(String host, String imageResponse) {
        try {
            SharedPrefHelper.putString("lod_bi", host, imageResponse);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSBigImageResponse", e);
        }
    }

    /**
     * 保存登录优化的VOIP SDK1的文件正文
     * @param host，存储键
     * @param voipSdk1Response voip sdk1的文件正文
     */
    private void saveVoipSdk1Response(String host, String voipSdk1Response) {
        try {
            // Read back by loadVoipSdk1Response, which parseVoipSdkMap calls with the current
            // network type as host key.
            SharedPrefHelper.putString("lod_vs1", host, voipSdk1Response);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSVoipSdk1Response", e);
        }
    }


    /**
     * 取第一套VOIP SDK IP地址
     * @return IP地址
     */
    public static List<String> getVoipSdk1Ips() {
        List<String> list = new ArrayList<>();
        HashMap<String, String> ipList = parseVoipSdkMap(false);
        // When nothing valid is stored for the current network, or there is no application
        // context, three built-in addresses are used instead, so the returned list always has at
        // least one element.
        if (ipList == null || ipList.size() == 0) {
            LogUtil.voipError("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk1Ip failed");
            list.add("203.0.113.1");
            list.add("203.0.113.2");
            list.add("203.0.113.3");
        } else {
            // HashMap key order is unspecified, so this list's order need not match the order in
            // the server reply.
            list.addAll(ipList.keySet());
            LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk1Ip ip:" + list);
        }

        return list;
    }

    public static String randomVoipSdk1Ip() {
        List<String> list = getVoipSdk1Ips();
        Random random=new Random();
        // nextInt(size) needs a size above zero, which getVoipSdk1Ips provides; each call re-reads
        // storage and re-parses the JSON.
        int n = random.nextInt(list.size());
        return list.get(n);
    }


    /**
     * 取第一套VOIP SDK Port 端口
     * @return Port端口
     */
    public static List<String> getVoipSdk1Ports() {
        List<String> list = new ArrayList<>();
        HashMap<String, String> ipList = parseVoipSdkMap(false);
        if (ipList == null || ipList.size() == 0) {
            LogUtil.voipError("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk1Ports failed.");
            list.add("5001");
        } else {
            // Ports belong to whichever address getVoipSdk1Ips lists first (a second parse of the
            // same storage), not to an address picked by randomVoipSdk1Ip. The string is split on
            // commas: "5001,5002" gives two entries, while an address stored without ports gives
            // one empty string.
            list.addAll(Arrays.asList(ipList.get(getVoipSdk1Ips().get(0)).split(",")));
            LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk1Ports ports:" + list);
        }

        return list;
    }

    public static String randomVoipSdk1Port() {
        List<String> list = getVoipSdk1Ports();
        Random random=new Random();
        int n = random.nextInt(list.size());
        return list.get(n);
    }

    /**
     * 取第二套VOIP SDK IP地址
     * @return IP地址
     */
    private static List<String> getVoipSdk2Ips() {
        List<String> list = new ArrayList<>();

        // Same flow as set one, but reads the set-two key and falls back to six built-in
        // addresses.
        HashMap<String, String> ipList = parseVoipSdkMap(true);

        if (ipList == null || ipList.size() == 0) {
            LogUtil.voipError("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk2Ip failed");
            list.add("203.0.113.4");
            list.add("203.0.113.5");
            list.add("203.0.113.6");
            list.add("203.0.113.7");
            list.add("203.0.113.8");
            list.add("203.0.113.9");
        } else {
            list.addAll(ipList.keySet());
            LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk2Ip ip:" + list);
        }

        return list;
    }

    public static String randomVoipSdk2Ip() {
        List<String> list = getVoipSdk2Ips();
        Random random=new Random();
        // getVoipSdk2Ips never returns an empty list, so nextInt always receives a positive bound.
        int n = random.nextInt(list.size());
        return list.get(n);
    }

    /**
     * 取第二套VOIP SDK Port 端口
     * @return Port端口
     */
    private static List<String> getVoipSdk2Ports() {
        List<String> list = new ArrayList<>();

        HashMap<String, String> ipList = parseVoipSdkMap(true);

        if (ipList == null || ipList.size() == 0) {
            LogUtil.voipError("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk2Ports failed.");
            list.add("9000");
        } else {
            // As with set one, ports come from the first listed key and are split on commas.
            list.addAll(Arrays.asList(ipList.get(getVoipSdk2Ips().get(0)).split(",")));
            LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoIpSdk2Ports ports:" + list);
        }

        return list;
    }

    public static String randomVoipSdk2Port() {
        List<String> list = getVoipSdk2Ports();
        Random random=new Random();
        int n = random.nextInt(list.size());
        return list.get(n);
    }

    private static HashMap<String, String> parseVoipSdkMap(boolean isUseNew) {
        String voipSdkIp = null;

        // Returns null only when the application context is missing; otherwise a map that may be
        // empty.
        if (HiApplication.context == null) {
            LogUtil.E("HiLoginOpt", "getLoginOptimizingDNSVoipSdkIpList::context is null.");
            return null;
        } else {
            // Lists are read under the current network type key, so they are found only if start
            // was called with that same key.
            String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
            LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoipSdkIpList isUseNew:" + isUseNew + " networkKey:" + networkKey);

            if (isUseNew) {
                voipSdkIp = loadVoipSdk2Response(networkKey);
            } else {
                voipSdkIp = loadVoipSdk1Response(networkKey);
            }
        }

        HashMap<String, String> voipIpMap = new HashMap<>();

        if (!TextUtils.isEmpty(voipSdkIp)) {
            JSONArray array = JSONObject.parseArray(voipSdkIp);
            if (null != array && !array.isEmpty()) {
                for (int i = 0; i < array.size(); i ++) {
                    String ip = "";
                    // Ports are joined into one comma-separated string: ports [5001, 5002] become
                    // "5001,5002", with no trailing comma because the separator is skipped after
                    // the last item.
                    StringBuilder ports = new StringBuilder();

                    JSONObject object = array.getJSONObject(i);
                    if(null != object) {
                        if (object.containsKey("ip")) {
                            ip = object.getString("ip");
                        }
                        JSONArray portsArray = null;
                        if (object.containsKey("ports")) {
                            portsArray = object.getJSONArray("ports");
                        }
                        if (null != portsArray && !portsArray.isEmpty()) {
                            for (int j = 0; j < portsArray.size(); j ++) {
                                ports.append(portsArray.getInteger(j));
                                if (j != portsArray.size() - 1) {
                                    ports.append(",");
                                }
                            }
                        }
                    }

                    LogUtil.voip("HiLoginOpt", "getLoginOptimizingDNSVoipSdkIpList ip:" + ip + " ports" + ports);

                    // ip stays "" when the key is missing; entries that fail IpValidator are
                    // dropped, and a repeated ip overwrites the earlier ports string.
                    if (IpValidator.isValidIp(ip)) {
                        voipIpMap.put(ip, ports.toString());
                    }
                }
            }
        }

        return voipIpMap;
    }

    /**
     * 取登录优化的VIOP SDK第一套 IP地址
     * @param host，存储键
     * @return VOIP SDK1的文件正文
     */
    private static String loadVoipSdk1Response(String host) {
        String voipSdkResponse = "";
        try {
            voipSdkResponse = SharedPrefHelper.getString("lod_vs1", host, "");
        } catch (Exception e) {
            LogUtil.E("HiLoginOpt", "getLoginOptimizingDNSVoipSdk1Response", e);
        }
        return voipSdkResponse;
    }

    /**
     * 保存登录优化的VOIP SDK2的文件正文
     * @param host，存储键
     * @param voipSdk2Response voip sdk2的文件正文
     */
    private void saveVoipSdk2Response(String host, String voipSdk2Response) {
        try {
            SharedPrefHelper.putString("lod_vs2", host, voipSdk2Response);
        } catch (Exception e) {
            LogUtil.E("HiLoginOpt", "setLoginOptimizingDNSVoipSdk2Response", e);
        }
    }

    /**
     * 取登录优化的VIOP SDK第二套 IP地址
     * @param host，存储键
     * @return VOIP SDK2的文件正文
     */
    private static String loadVoipSdk2Response(String host) {
        String voipSdkResponse = "";
        try {
            voipSdkResponse = SharedPrefHelper.getString("lod_vs2", host, "");
        } catch (Exception e) {
            LogUtil.E("HiLoginOpt", "getLoginOptimizingDNSVoipSdk2Response", e);
        }
        return voipSdkResponse;
    }

    /**
     * 保存登录优化的语音文件正文
     * @param host，存储键
     * @param voiceResponse 语音文件正文
     */
    private void saveVoiceResponse(String host, String voiceResponse) {
        try {
            SharedPrefHelper.putString("lod_v", host, voiceResponse);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSVoiceResponse", e);
        }
    }

    /**
     * 取登录优化的Http代理列表
     * @param host，存储键
     * @return Http代理列表文件正文
     */
    public static String loadHttpProxyResponse(String host) {
        String httpProxyRespones = "";
        try {
            httpProxyRespones = SharedPrefHelper.getString("lod_hpk", host, "");
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "getLoginOptimizingDNSHttpProxyResponse", e);
        }
        return httpProxyRespones;
    }

    /**
     * 保存登录优化的Http代理列表文件正文
     * @param host，存储键
     * @param httpProxyRespones Http代理列表文件正文
     */
    public static void saveHttpProxyResponse(String host, String httpProxyRespones) {
        // The list is marked dirty before the write, so the next loadHttpProxyList re-parses even
        // if the write itself fails.
        httpProxyDirty = true;
        try {
            SharedPrefHelper.putString("lod_hpk", host, httpProxyRespones);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "setLoginOptimizingDNSHttpProxyResponse", e);
        }
    }

    /**
     * 解析代理列表文件到http代理临时列表（用于随机选取代理）
     * @param host，存储键
     * @return http代理
     */
    public static List<HashMap<String, Integer>> loadHttpProxyList(String host) {
        String httpProxyRespones = loadHttpProxyResponse(host);
        // Re-parses only when stored text exists and the dirty flag is set; otherwise the list
        // parsed earlier is returned. The flag is set only here and at class load, so one parsed
        // list is reused across host keys until the next save.
        if (!TextUtils.isEmpty(httpProxyRespones) && httpProxyDirty) {
            httpProxyDirty = false;
            // The flag is cleared before parsing, so an exception during parsing leaves an empty
            // list that stays until the next save.
            httpProxyList.clear();

            JSONArray array = JSONObject.parseArray(httpProxyRespones);
            if (null != array && !array.isEmpty()) {
                for (int i = 0; i < array.size(); i ++) {
                    String ip = null;
                    JSONObject object = array.getJSONObject(i);
                    if(null != object) {
                        if (object.containsKey("ip")) {
                            ip = object.getString("ip");
                        }
                        JSONArray portsArray = null;
                        if (object.containsKey("ports")) {
                            portsArray = object.getJSONArray("ports");
                        }
                        if (null != portsArray && !portsArray.isEmpty()) {
                            for (int j = 0; j < portsArray.size(); j ++) {
                                // Each port becomes its own single-entry map {ip: port}; an
                                // address with ports [80, 8080] adds two entries, so the random
                                // pick weights addresses by their port count.
                                HashMap<String, Integer> map = new HashMap<>();
                                map.put(ip, portsArray.getInteger(j));
                                httpProxyList.add(map);
                            }
                        }
                    }
                }
            }
        } else if(TextUtils.isEmpty(httpProxyRespones)) {
            // Empty stored text empties the list but leaves the dirty flag as it was.
            httpProxyList.clear();
        }

        // Returns the shared static list itself, not a copy.
        return httpProxyList;
    }

    /**
     * 随机选取一组代理
     * @return 某一组代理IP 端口
     */
    public static InetSocketAddress getLoginDnsHttpProxyRandom() {
        InetSocketAddress httpProxy = null;
        List<HashMap<String, Integer>> httpProxyList = getHttpProxyList();
        if (null != httpProxyList && httpProxyList.size() > 0) {
            // nextInt() may be negative, but its remainder lies strictly between -size and size,
            // so abs gives a valid index. Example: size 3 and nextInt -7 give -7 % 3 = -1, so
            // index 1.
            int index = Math.abs(new Random().nextInt() % httpProxyList.size());

            LogUtil.v("HiLoginOpt","LoginOpt::getLoginDNSHttpProxyRandom::httpProxyList.size() = " + httpProxyList.size() + "index = " + index);

            Map.Entry entry = null;
            // Every map built by loadHttpProxyList holds one entry, so the first entry is the
            // whole ip and port pair.
            Iterator iter = httpProxyList.get(index).entrySet().iterator();
            if (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
            }

            if (null != entry) {
                String ip = (String) entry.getKey();
                Integer port = (Integer) entry.getValue();

                httpProxy = new InetSocketAddress(ip, port);
            }
        } else {
            LogUtil.v("HiLoginOpt","LoginOpt::getLoginDNSHttpProxyRandom:: index = " + httpProxy);
        }

        return httpProxy;
    }

    /**
     * 判断http代理是否可用
     */
    public static boolean isHttpProxyAvailable() {
        String domain = getLoginDnsDomain();

        boolean isHttpProxyAvailable = false;

        // Proxies count as unavailable whenever the memoized domain is "cn" in any letter case;
        // for any other value, including null, availability depends only on a non-empty parsed
        // list.
        if (!"cn".equalsIgnoreCase(domain)) {
            List<HashMap<String, Integer>> httpProxyList = getHttpProxyList();
            if (null != httpProxyList && httpProxyList.size() > 0) {
                isHttpProxyAvailable = true;
            }
        }

        return isHttpProxyAvailable;
    }

    /**
     * 白名单
     * @param url to be examined
     */
    public static boolean isWhitelistHost(String url) {
        // A null url is parsed as an empty string whose host is null, which the list never
        // contains; matching is an exact host comparison, so unlisted subdomains do not match.
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        return WHITELIST_HOSTS.contains(host);
    }

    /**
     * 内容当前的http代理列表，某些情况下，这个代理列表可能是加载SharedPreference那里去取的
     * @return 当前的http代理列表
     */
    public static List<HashMap<String, Integer>> getHttpProxyList() {
        List<HashMap<String, Integer>> httpProxyList = null;

        // Returns null without an application context; otherwise the list for the current network
        // type key.
        if (HiApplication.context != null) {
            LogUtil.D("HiLoginOpt", "getLoginDNSHttpProxyList:ready to http proxy from sharedPreference.");
            httpProxyList = loadHttpProxyList(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
        }

        return httpProxyList;
    }

    /**
     * 清空所有数据
     */
    private void clearAll(String host) {
        // Removes all seven stored lists but leaves local time, server time, status, domain and
        // net in place.
        clearLoginResponse(host);
        clearImageResponse(host);
        clearBigImageResponse(host);
        clearVoiceResponse(host);
        clearHttpProxyResponse(host);
        clearVoipSdk1Response(host);
        clearVoipSdk2Response(host);
    }

    /**
     * 清空登录相关数据
     * @param host，存储键
     */
    private void clearLoginResponse(String host) {
        try {
            SharedPrefHelper.remove("lod_l", host);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "clearLoginOptimizingDNSLoginResponse", e);
        }
    }

    /**
     * 清空图片相关数据
     * @param host，存储键
     */
    private void clearImageResponse(String host) {
        try {
            SharedPrefHelper.remove("lod_i", host);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "clearLoginOptimizingDNSImageResponse", e);
        }
    }

    /**
     * 清空大图相关数据
     * @param host，存储键
     */
    private void clearBigImageResponse(String host) {
        try {
            SharedPrefHelper.remove("lod_bi", host);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "clearLoginOptimizingDNSBigImageResponse", e);
        }
    }

    /**
     * 清空VoIP  SDK1 相关数据
     * @param host，存储键
     */
    private void clearVoipSdk1Response(String host) {
        try {
            SharedPrefHelper.remove("lod_vs1", host);
        } catch (Exception e) {
            LogUtil.E("HiLoginOpt", "clearLoginOptimizingDNSVoipSdk1Response", e);
        }
    }

    /**
     * 清空VoIP  SDK2 相关数据
     * @param host，存储键
     */
    private void clearVoipSdk2Response(String host) {
        try {
            SharedPrefHelper.remove("lod_vs2", host);
        } catch (Exception e) {
            LogUtil.E("HiLoginOpt", "clearLoginOptimizingDNSVoipSdk2Response", e);
        }
    }

    /**
     * 清空语音相关数据
     * @param host，存储键
     */
    private void clearVoiceResponse(String host) {
        try {
            SharedPrefHelper.remove("lod_v", host);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "clearLoginOptimizingDNSVoiceResponse", e);
        }
    }

    /**
     * 清空HTTP 代理相关数据
     * @param host，存储键
     */
    public static void clearHttpProxyResponse(String host) {
        try {
            // Leaves the dirty flag alone; loadHttpProxyList still empties its list once the
            // stored text reads back empty.
            SharedPrefHelper.remove("lod_hpk", host);
        } catch (Exception e) {
            LogUtil.D("HiLoginOpt", "clearLoginOptimizingDNSHttpProxyResponse", e);
        }
    }

    /**
     * 处理response的结果，buffer一般为base64的编码串
     * @param host，存储键
     * @param responseCode, http response code
     * @param base64Responses, base64的编码串
     */
    private void processResponse(String host, int responseCode, byte[] base64Responses) {
        // Only 200 counts as success. The local time is saved before decoding, so even a reply
        // that fails to decode or parse starts a new ten-minute window; exceptions from decoding
        // or processDnsResult are logged here.
        if (responseCode == 200) {
            try {
                saveLocalTime(host, System.currentTimeMillis());
                byte[] decodeBase64Response = decodeResponse(base64Responses);
                String serverResult = DnsPayloadCodec.decode(decodeBase64Response);
                processDnsResult(host, serverResult);
            } catch (Exception e) {
                LogUtil.D("HiLoginOpt", "Process DNS OPT Response Error", e);
            }
        } else {
            // Non-200 results leave the local time alone, so the next start sends a new request.
            LogUtil.D("HiLoginOpt", "Process DNS OPT server error. " + responseCode);
        }
    }

    /**
     * 处理服务器响应的返回
     * @param host，存储键
     * @param dnsResult, 服务器响应的返回的json串
     */
    private void processDnsResult(String host, String dnsResult){

        // An empty decoded result returns at once, which also skips the network detection report
        // at the end.
        if(TextUtils.isEmpty(dnsResult)){
            return;
        }

        JSONObject object = JSONObject.parseObject(dnsResult.trim());
        // Without a code key nothing is stored or changed, but the object is still reported at the
        // end.
        if (!object.isEmpty() && object.containsKey("code")) {

            final int code = object.getIntValue("code");
            String domain = null;
            if (object.containsKey("domain")){
                domain = object.getString("domain");
            }
            String net = null;
            if (object.containsKey("net")){
                net = object.getString("net");
            }
            int internal = 0;
            if (object.containsKey("internal")){
                // internal and update_time arrive as strings and are parsed; a non-numeric value
                // throws, which aborts processing in processResponse's catch after the local time
                // was already saved.
                internal = Integer.parseInt(object.getString("internal"));
            }
            // update_time defaults to 0 when absent, and every code branch below stores it.
            long updateTime = 0;
            if (object.containsKey("update_time")){
                updateTime = Long.parseLong(object.getString("update_time"));
            }

            LogUtil.D("HiLoginOpt", "DBS RESPONSE " + dnsResult);
            LogUtil.D("HiLoginOpt", "DBS RESPONSE " + code + " " + domain + " " + net + " " + internal + " " + updateTime);

            switch (code){
                case 200:{// 200 Enum ::= 版本号已经更新，需要重新解析服务器返回的列表
                    LogUtil.D("HiLoginOpt", "DNS List should be saved locally.");

                    JSONArray busiAddrses = null;
                    if (object.containsKey("busi_addrs")) {
                        busiAddrses = object.getJSONArray("busi_addrs");
                    }
                    if (null != busiAddrses && !busiAddrses.isEmpty()) {
                        for (int i = 0; i < busiAddrses.size(); i ++) {
                            JSONObject busiAddrsObject = busiAddrses.getJSONObject(i);
                            if (null != busiAddrsObject && busiAddrsObject.containsKey("busi_type")) {
                                BUSI_TYPE_ENUM busi_type = BUSI_TYPE_ENUM.parse(busiAddrsObject.getString("busi_type"));
                                JSONArray addrsArray = null;
                                if (busiAddrsObject.containsKey("addrs")) {
                                    addrsArray = busiAddrsObject.getJSONArray("addrs");
                                }
                                // This first pass over addrs only logs the parsed ips and ports;
                                // what gets stored is the raw array re-serialized below.
                                if (null != addrsArray && !addrsArray.isEmpty()) {
                                    for (int j = 0; j < addrsArray.size(); j ++) {
                                        JSONObject addrsObject = addrsArray.getJSONObject(j);
                                        if (null != addrsObject) {
                                            String ip = null;
                                            if (addrsObject.containsKey("ip")) {
                                                ip = addrsObject.getString("ip");
                                            }
                                            List<String> portList = new ArrayList<String>();
                                            JSONArray portsArray = null;
                                            if (addrsObject.containsKey("ports")) {
                                                portsArray = addrsObject.getJSONArray("ports");
                                            }
                                            if (null != portsArray && !portsArray.isEmpty()) {
                                                for (int k = 0; k < portsArray.size(); k ++) {
                                                    portList.add(portsArray.getString(k));
                                                }
                                            }
                                            LogUtil.D("HiLoginOpt", busi_type + ip + portList);
                                        }
                                    }
                                }
                                // A type whose addrs array is empty or missing is skipped, so its
                                // previously stored list stays in place; types parsed as DEFAULT
                                // are ignored.
                                if (null != addrsArray && !addrsArray.isEmpty()) {
                                    final String addrs = addrsArray.toJSONString();
                                    LogUtil.D("HiLoginOpt", busi_type + addrs);
                                    switch (busi_type) {
                                        case LOGIN:
                                            saveLoginResponse(host, addrs);
                                            break;
                                        case IMG:
                                            saveImageResponse(host, addrs);
                                            break;
                                        case BIG_IMG:
                                            saveBigImageResponse(host, addrs);
                                            break;
                                        case VOICE:
                                            saveVoiceResponse(host, addrs);
                                            break;
                                        case HTTP_PROXY:
                                            // Besides storing the text, this marks the parsed
                                            // proxy list dirty so the next read re-parses it.
                                            saveHttpProxyResponse(host, addrs);
                                            break;
                                        case VOIP_SDK1:
                                            saveVoipSdk1Response(host, addrs);
                                            break;
                                        case VOIP_SDK2:
                                            saveVoipSdk2Response(host, addrs);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Server time is saved after all lists, even when busi_addrs is absent.
                    saveServerTime(host, updateTime);
                }
                break;
                case 201:{// 201 Enum ::= 本地列表已同步
                    LogUtil.D("HiLoginOpt", "DNS List is already locally synchronized.");
                    saveServerTime(host, updateTime);
                }
                break;
                case 202:{// 202 Enum ::= 列表不再适用，需要清空本地数据
                    LogUtil.D("HiLoginOpt", "DNS List should be removed since it is not applicable any more.");
                    saveServerTime(host, updateTime);
                    // 202 and every unlisted code remove all lists; domain and net are still
                    // compared further down.
                    clearAll(host);
                }
                break;
                default:
                    LogUtil.e("HiLoginOpt", "DNS List should be removed since of server error.");
                    saveServerTime(host, updateTime);
                    clearAll(host);
                break;
            }

            saveStatus(host, code);

            switch (code){
                case 200:
                case 201:{
                    LogUtil.D("HiLoginOpt", code + " : code has been changed; set dns config.");
                    // For 200 and 201 the stored login list, which may come from an earlier reply,
                    // is pushed to ConnectionManager if non-empty; every other code sets the
                    // config to null.
                    String dnsConfig = loadLoginResponse(host);
                    if (!TextUtils.isEmpty(dnsConfig)) {
                        ConnectionManager.getInstance().setDnsConfig(dnsConfig);
                    }
                    break;
                }
                default:{
                    LogUtil.e("HiLoginOpt", code + " : code has been changed; clear dns config.");
                    ConnectionManager.getInstance().setDnsConfig(null);
                }
                break;
            }

            String oldDomain = loadDomain(host);
            // A changed domain rewrites the stored domain, drops the memoized one, and through
            // allowCache(true) blocks reuse of the cached login IP and port for the next
            // applyCacheInfo. An absent domain is null, which never equals the loaded string, so
            // this branch runs on every reply without a domain.
            if (!oldDomain.equals(domain)) {
                saveDomain(host, domain);
                resetLoginDnsDomain();
                allowCache(true);
                LogUtil.D("HiLoginOpt", domain + " : domain has been changed; clear cache ip and port.");
            } else {
                LogUtil.D("HiLoginOpt", domain + " : domain has not been changed.");
            }

            String oldNet = loadNet(host);
            // Same comparison for net; only the memoized net is reset, and the cached IP and port
            // are left alone.
            if (!oldNet.equals(net)) {
                saveNet(host, net);
                resetLoginDnsNet();
                LogUtil.D("HiLoginOpt", net + " : net has been changed.");
            } else {
                LogUtil.D("HiLoginOpt", net + " : net has not been changed.");
            }
        }

        // Runs whether or not the object held a code.
        NetworkDetectionReport.getInstance().report(object);
    }

    /**
     * 开始请求服务器获取文件
     * @param host，存储键
     */
    public void start(String host) {

        LogUtil.D("HiLoginOpt", "Start:" + host);

        // Within the ten-minute window no request is sent and the stored login list, if any, is
        // reapplied; otherwise a DnsRequestTask is queued with zero delay, and the config is set
        // only once the reply is processed.
        if (needRefresh(host)) {
            // Start Request Task.
            TaskExecutor.getInstance().postDelayed(new DnsRequestTask(host), 0L);
        } else {
            final String loginResponse = loadLoginResponse(host);
            if (!TextUtils.isEmpty(loginResponse)) {
                ConnectionManager.getInstance().setDnsConfig(loginResponse);
            }
        }
    }

    /**
     * 处理从远程读取到的数据
     * @param host，存储键
     * @param responseCode, http response code
     * @param base64Responses, base64的编码串
     */
    void onResponse(String host, int responseCode, byte[] base64Responses) {
        LogUtil.D("HiLoginOpt", "Stop:" + host);
        // Shared by the HTTP callback's success and failure paths.
        processResponse(host, responseCode, base64Responses);
    }

    /**
     * 为true时将缓存状态置为pending，并重置缓存IP端口
     * @param allowed 是否允许
     */
    public static void allowCache(boolean allowed) {

        // Passing true sets cacheAllowed to false (pending) and clears the cached pair; passing
        // false has no effect.
        if (allowed) {
            cacheAllowed.set(false);
            resetCache();
        }

    }

    /**
     * 重置缓存IP端口，置为默认值
     */
    public static void resetCache() {

        // An empty ip and port 0 are also the values applyCacheInfo hands out while pending.
        cacheIp = "";
        cachePort = 0;

    }

    /**
     * 设置缓存IP端口
     * @param cacheIp_ IP地址
     * @param cachePort_ 端口号
     */
    public static void setCacheIpPort(final String cacheIp_, final int cachePort_) {

        // While pending, any offered pair is discarded and the cache is reset, so nothing recorded
        // before the next applyCacheInfo survives.
        if (cacheAllowed.get()) {
            cacheIp = cacheIp_;
            cachePort = cachePort_;
            LogUtil.D("HiLoginOpt", "Allow to set cacheIP and port since status is caching.");
        } else {
            cacheIp = "";
            cachePort = 0;
            LogUtil.D("HiLoginOpt", "Don't allow to set cacheIP and port since status is pending.");
        }

    }

    /**
     * 应用缓存IP端口信息
     * @param loginInfo 登录信息
     */
    public static void applyCacheInfo(final LocalLoginInfo loginInfo) {

        if (null != loginInfo) {
            // compareAndSet tests and leaves the pending state in one step: the first login after
            // allowCache(true) gets an empty IP and port 0 and flips the gate back to caching, and
            // later logins get whatever setCacheIpPort stored since. A null loginInfo leaves the
            // gate unchanged.
            if (cacheAllowed.compareAndSet(false, true)) {
                loginInfo.cacheIp = "";
                loginInfo.cachePort = 0;
                LogUtil.D("HiLoginOpt", "Don't allow to use cache IP and port since status is pending; and set status as caching.");
            } else {
                loginInfo.cacheIp = cacheIp;
                loginInfo.cachePort = cachePort;
                LogUtil.D("HiLoginOpt", "Allow to use cache IP and port since status is caching.");
            }
        }

    }

    /**
     * 取登录用户的域名
     * 登录用户在缓存中已经存在域名，则直接返回
     * 否则通过SharedPreference从本地取
     * @return 域名
     */
    public static String getLoginDnsDomain() {
        // Memoized until resetLoginDnsDomain clears it; without an application context nothing is
        // loaded and the current value, possibly null, is returned.
        if (cachedDomain == null && HiApplication.context != null) {
            LogUtil.D("HiLoginOpt", "getLoginDNSDomain:ready to get domain from sharedPreference.");
            cachedDomain = loadDomain(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
        } else {
            LogUtil.D("HiLoginOpt", "getLoginDNSDomain:get domain from cache.");
        }

        return cachedDomain;
    }

    /**
     * processDnsResult calls this when the domain changes, so the next getLoginDnsDomain reloads
     * it from storage.
     */
    public static void resetLoginDnsDomain() {
        LogUtil.D("HiLoginOpt", "resetLoginDNSDomain:set domain as null.");
        cachedDomain = null;
    }

    /**
     * 取当前的网络信息
     * 当前的网络信息在缓存中已经存在，则直接返回
     * 否则通过SharedPreference从本地取
     * @return 当前的网络信息
     */
    public static String getLoginDnsNet() {
        // Memoized in the same way as the domain, until resetLoginDnsNet clears it.
        if (cachedNet == null && HiApplication.context != null) {
            LogUtil.D("HiLoginOpt", "getLoginDNSNet:ready to get net from sharedPreference.");
            cachedNet = loadNet(NetworkUtil2.getNetworkTypeKey(HiApplication.context));
        } else {
            LogUtil.D("HiLoginOpt", "getLoginDNSNet:get net from cache.");
        }

        return cachedNet;
    }

    /**
     * processDnsResult calls this when the net tag changes, so the next getLoginDnsNet reloads it.
     */
    public static void resetLoginDnsNet() {
        LogUtil.D("HiLoginOpt", "resetLoginDNSNet:set net as null.");
        cachedNet = null;
    }
}
