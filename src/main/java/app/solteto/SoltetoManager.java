/*
 * Builds and owns a SoltetoEngine by driving SoltetoEngine.Builder through reflection. Callers set
 * the cuid, library name, extra params and preconnect host first, then call initEngine. It writes
 * defaults into the static extraParams map, pushes each setting onto the builder, builds the
 * engine and attaches a NetworkQualityListener running on a single-thread executor. resolveDns and
 * requestNetworkQualityStats then use the engine, getSoltetoUrl rewrites URLs toward the QUIC
 * host, and shutdown releases the engine and executor so initEngine can run again. Configuration
 * sits in static fields shared by every instance, while engine state belongs to each instance,
 * such as the one getInstance lazily creates.
 */
package app.solteto;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.solteto.net.SoltetoEngine;
import com.baidu.solteto.net.WebSocket;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ota.sdk.OtaConstants;

public final class SoltetoManager {
    public static final String TAG = "d";
    /**
     * Written under the class lock in getInstance; volatile lets threads reading it outside the
     * lock see a fully constructed object.
     */
    public static volatile SoltetoManager instance;

    public static boolean enabled = true;

    /**
     * Comma-separated entries of the form url|number, each followed by a comma; rebuilt by
     * setPreConnectHost and read by buildDefaultParams.
     */
    public static String preconnPrefixes = "https://speech.example|2,https://quic-speech.example|1,"; //默认值
    /**
     * Stays null until setPreConnectHost runs.
     */
    public static String preConnectHost;
    public static String quicHost = "quic-speech.example";
    /**
     * When true and OtaConstants.host is empty, initEngine uses the audio-test preconnect prefixes
     * instead of preconnPrefixes.
     */
    public static boolean useAudioTestHost;

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 2;
    public static final int CODE_TIMEOUT = 10;
    public static final int CODE_UNKNOWN_HOST = 12;
    public static final int CODE_NETWORK_ERROR = 13;
    public static final int CONNECT_TIMEOUT_SEC = 14;
    public static final int MAX_RETRY_COUNT = 21;

    /**
     * Raw static map shared by every instance and not synchronized; putAllParams adds caller keys,
     * buildDefaultParams overwrites six default keys, and entries persist across shutdown.
     */
    public static HashMap extraParams = new HashMap();

    public Context appContext;
    public Object engine = null;
    /**
     * Set only after initEngine completes every step; initEngine does nothing while it is true,
     * and shutdown clears it.
     */
    public boolean started = false;
    /**
     * Passed to the builder's setAppCuid, so it must be set before initEngine to reach the engine.
     */
    public String cuid = "";
    public String libraryName = "";
    public WebSocket webSocket = null;
    public Class engineClass;
    public NetworkQualityListener qualityListener = null;
    /**
     * Created on each successful build and stopped by shutdown.
     */
    private ExecutorService qualityExecutor = null;


    /**
     * These pairs feed the backup host string: speech.example and audio-test.example share the vse
     * pair, quic-speech.example uses the qvse pair.
     */
    public static String vseDnsPrimary = "203.0.113.10";
    public static String vseDnsSecondary = "203.0.113.11";

    public static String qvseDnsPrimary = "203.0.113.10";
    public static String qvseDnsSecondary = "203.0.113.11";


    public static String[] PROTOCOLS = new String[] {
            "websocket",
    };
    public int maxRetries = 3;


    /**
     * The unlocked check skips the lock once the instance exists; the locked check stops two
     * racing threads from both constructing. The constructor is public, so other instances with
     * their own engine can still be created.
     */
    public static SoltetoManager getInstance() {
        if (instance == null) {
            synchronized (SoltetoManager.class) {
                if (instance == null) {
                    instance = new SoltetoManager();
                }
            }
        }
        return instance;
    }

    public static String getPreConnectHost() {
        return preConnectHost;
    }

    public SoltetoManager() {
        engineClass = SoltetoEngine.class;
    }

    /**
     * Writes the six default keys into the shared extraParams on every call, replacing any values
     * putAllParams stored under those keys, and returns that same map rather than a copy. The
     * backup host value lists host|primary;secondary entries, each followed by a comma.
     */
    public static HashMap buildDefaultParams() {
        extraParams.put("enableBaiduDns", true);
        extraParams.put("enableQuic", true);
        extraParams.put("enablePreconn", true);
        extraParams.put("addPreconnPrefixes", preconnPrefixes);
        extraParams.put("setForcedQuicHints", "quic-speech.example:443");
        extraParams.put("addBdnsBackupHosts", "speech.example|" + vseDnsPrimary + ";" + vseDnsSecondary + "," +
                "quic-speech.example|" + qvseDnsPrimary + ";" +  qvseDnsSecondary + "," + "audio-test.example|" + vseDnsPrimary + ";" + vseDnsSecondary + ",");

        return extraParams;
    }

    /**
     * 设置预连接域名，并据此更新预连接前缀
     */
    public static void setPreConnectHost(String host) {
        logger("setPreConnectHost : " + host);
        preConnectHost = host;
        preconnPrefixes = new StringBuilder().append("https://").append(host).append("|2,").append("https://quic-speech.example|1,").toString();
    }


    public String resolveDns(String domain) {
        String dnsResult = "";
        // Checks the engine of the getInstance object but invokes on this instance's engine field;
        // returns the empty string when there is no engine or when any reflective step or the call
        // itself throws.
        if (SoltetoManager.getInstance().getEngine() != null) {
            try {
                logger("getDnsResult start:" + System.currentTimeMillis());
                Method m4resolveHost = engineClass.getDeclaredMethod("resolveHost", String.class, boolean.class, int.class);
                // A non-String result fails the cast and is swallowed like any other exception.
                dnsResult = (String) m4resolveHost.invoke(engine, domain, false, 500);
                logger("getDnsResult end:" + System.currentTimeMillis());
                logger("getDnsResult ipAddress:" + dnsResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dnsResult;
    }

    /**
     * Shares the instance lock with initEngine and shutdown, so a reader waits until a running
     * build or teardown finishes.
     */
    public synchronized Object getEngine() {
        return engine;
    }

    public URL getSoltetoUrl(String url, boolean isQuic) throws MalformedURLException {
        URL new_url = null;
        if (isQuic) {
            String domain = new URL(url).getHost();
            url = url.replace(domain, quicHost);
            url = url + "_qc";
            new_url = new URL(url);
        } else {
            new_url = new URL(url);
        }

        logger("getSoltetoUrl url=" + url + " ,isQuic=" + isQuic);
        return new_url;
    }

    public void initEngine(Context context) {
        synchronized (this) {
            // Returns at once when an engine already exists, when context is null, or after a
            // completed init; shutdown clears engine and started so this can run again.
            if (engine != null || context == null || started) return;
            // Keeps the application context, which lives as long as the process, rather than the
            // caller's context.
            appContext = context.getApplicationContext();
            try {
                Constructor<SoltetoEngine.Builder> builderConstructor = SoltetoEngine.Builder.class.getDeclaredConstructor(Context.class);
                // Every builder call below goes through reflection; a missing method or failed
                // invocation jumps to the outer catch, skipping all later steps and leaving
                // started false.
                Object builderObj = builderConstructor.newInstance(appContext);

                // params is the shared extraParams map, so keys stored earlier through
                // putAllParams, such as accountId or dnsStartDelay, are visible here beside the
                // defaults just written.
                HashMap params = buildDefaultParams();
                // A non-Boolean value under these keys makes the cast throw, aborting init through
                // the outer catch.
                boolean enableDns = params.get("enableBaiduDns") == null ? true : (boolean) params.get("enableBaiduDns");
                boolean enableQuic = params.get("enableQuic") == null ? true : (boolean) params.get("enableQuic");
                boolean enablePreconn = params.get("enablePreconn") == null ? true : (boolean) params.get("enablePreconn");
                final String forcedQuicHints = params.get("setForcedQuicHints") == null ? "quic-speech.example:443" : (String) params.get("setForcedQuicHints");

                // Shadows the static field of the same name and is used only in the last prefix
                // branch below.
                final String preconnPrefixes = params.get("addPreconnPrefixes") == null ?
                        SoltetoManager.preconnPrefixes : (String) params.get("addPreconnPrefixes");

                Class builderClazz = SoltetoEngine.Builder.class;
                //设置appName
                Method setAppName = builderClazz.getDeclaredMethod("setAppName", String.class);
                setAppName.invoke(builderObj, "vse");
                //设置appVersion
                Method setAppVersion = builderClazz.getDeclaredMethod("setAppVersion", String.class);
                setAppVersion.invoke(builderObj, "1.0");

                //设置cuid
                Method setAppCuid = builderClazz.getDeclaredMethod("setAppCuid", String.class);
                setAppCuid.invoke(builderObj, cuid);
                //设置是否启用BaiduDns
                Method enableBaiduDns = builderClazz.getDeclaredMethod("enableBaiduDns", boolean.class);
                enableBaiduDns.invoke(builderObj, enableDns);
                //设置是否启用QUIC
                Method m4EnableQuic = builderClazz.getDeclaredMethod("enableQuic", boolean.class);
                m4EnableQuic.invoke(builderObj, enableQuic);
                // 设置强制使用quic连接的请求
                Method setForcedQuicHints = builderClazz.getDeclaredMethod("setForcedQuicHints", String.class);
                setForcedQuicHints.invoke(builderObj, forcedQuicHints);
                //设置是否启用preconnect
                Method m4EnablePreconn = builderClazz.getDeclaredMethod("enablePreconn", boolean.class);
                m4EnablePreconn.invoke(builderObj, enablePreconn);
                // 预连接地址
                Method addPreconnPrefixes = builderClazz.getDeclaredMethod("addPreconnPrefixes", String.class);

                // 启用网络质量评估器
                Method enableNetworkQualityEstimator = builderClazz.getDeclaredMethod("enableNetworkQualityEstimator", boolean.class, String.class);
                enableNetworkQualityEstimator.invoke(builderObj, true, "");

                if (!TextUtils.isEmpty(libraryName)) {
                    //使用指定so
                    Method setLibraryName = builderClazz.getDeclaredMethod("setLibraryName", String.class);
                    setLibraryName.invoke(builderObj, libraryName);
                }

                // 添加pre-connect 前缀
                String prefixes = "";
                String host;
                if (!TextUtils.isEmpty(OtaConstants.host)) {
                    host = OtaConstants.host;
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://").append(host).append("|2,")
                            .append("https://").append("quic-speech.example|1").append(",");
                    prefixes = sb.toString();
                    logger("addPreconnPrefixes:" + prefixes);
                    addPreconnPrefixes.invoke(builderObj, prefixes);
                } else if (useAudioTestHost) {
                    prefixes = "https://audio-test.example|2,https://quic-speech.example|1,";
                    addPreconnPrefixes.invoke(builderObj, prefixes);
                } else {
                    addPreconnPrefixes.invoke(builderObj, preconnPrefixes);
                }

                // 配置BceHttpDns
                String bdnsAccountId = (String) params.get("accountId");
                String bdnsSecret = (String) params.get("dnsSecret");
                String bdnsTag = (String) params.get("dnsTag");
                // Defaults to zero; a stored value that is not an Integer makes the cast throw and
                // aborts init.
                int httpDnsStartDelay = params.get("dnsStartDelay") == null ? 0 : (int) params.get("dnsStartDelay");

                Method m4EnableBceHttpDns = builderClazz.getDeclaredMethod("enableBceHttpDns", String.class, String.class, String.class);
                m4EnableBceHttpDns.invoke(builderObj, bdnsAccountId, bdnsSecret, bdnsTag);
                // 在 engine 初始化之后多少毫秒再启动 httpDns
                Method setHttpDnsStartDelay = builderClazz.getDeclaredMethod("setHttpDnsStartDelay", int.class);
                setHttpDnsStartDelay.invoke(builderObj, httpDnsStartDelay);

                // 设置app代理
                if (!TextUtils.isEmpty(OtaConstants.proxyUrl)) {
                    try {
                        URL url = new URL(OtaConstants.proxyUrl);
                        InetAddress inetAddress = InetAddress.getByName(url.getHost());
                        String ip = inetAddress.getHostAddress();
                        logger("proxy ip: " + ip + " port: " + url.getPort());
                        Method setProxyForApp = builderClazz.getDeclaredMethod("setProxyForApp", Proxy.Type.class, String.class, int.class);
                        // getPort is -1 when the proxy URL has no explicit port, so the scheme default is used.
                        setProxyForApp.invoke(builderObj, Proxy.Type.HTTP, ip, url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Fixed configuration text handed as-is to applyBaiduConfiguration; none of its
                // values come from fields or params.
                String soltetoConfig = "{" +
                        "  \"conn\": {" +
                        "    \"preconnect_first_start_delay\": 500," +
                        "    \"maintain_check_interval\": 7210," +
                        "  }," +
                        "  \"bdns\": {" +
                        "    \"label\": \"vse\"," +
                        "    \"force_http_dns_to_v2\": true," +
                        "  }," +
                        "\"ssl\": {" +
                        "\"zero_rtt_enabled\": false," +
                        "}," +
                        "  \"nq\": {" +
                        "     \"network_quality_enabled\": true," +
                        "     \"watch_all\": true," +
                        "     \"rejudge_interval_sec\": 10," +
                        "     \"weak_window_sec\": 30," +
                        "     \"weak_min_cnt\": 10," +
                        "     \"probe_enabled\": false," +
                        "     \"weak_policy_tcp_retrans_enable\": true," +
                        "     \"weak_policy_tcp_retrans_percentage\": 30," +
                        "     \"weak_policy_tcp_recv_len_enable\": false," +
                        "     \"weak_policy_http_ttfb_enable\": true," +
                        "     \"weak_policy_http_ttfb_threshold_ms\": 800," +
                        "     \"weak_policy_http_ttfb_percentage\": 30," +
                        "     \"weak_policy_tcp_rtt_enable\": true," +
                        "     \"weak_policy_tcp_rtt_threshold_ms\": 500," +
                        "     \"weak_policy_tcp_rtt_percentage\": 30," +
                        "     \"debug_log\": false," +
                        "  }," +
                        "}";

                Method m4ApplyBaiduConfiguration = builderClazz.getDeclaredMethod("applyBaiduConfiguration", String.class);
                m4ApplyBaiduConfiguration.invoke(builderObj, soltetoConfig);

                // 添加 BDNS 备用 Host 列表
                Method m4AddBdnsBackupHosts = builderClazz.getDeclaredMethod("addBdnsBackupHosts", String.class);
                // Built straight from the four DNS fields, not read from params, so a putAllParams
                // value for addBdnsBackupHosts has no effect here.
                m4AddBdnsBackupHosts.invoke(builderObj, "speech.example|" + vseDnsPrimary + ";" + vseDnsSecondary + "," +
                        "quic-speech.example|" + qvseDnsPrimary + ";" +  qvseDnsSecondary + "," + "audio-test.example|" + vseDnsPrimary + ";" + vseDnsSecondary + ",");

                Method build = builderClazz.getDeclaredMethod("build");
                // From here engine is non-null, so if a later step throws, started stays false yet
                // any new initEngine call returns early until shutdown clears engine.
                engine = build.invoke(builderObj);
                logger("SoltetoEngineObj = " + engine);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                qualityExecutor = executor;
                try {
                    qualityListener = new NetworkQualityListener(executor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the listener could not be created, the interceptor is not started and no
                // listener is attached, but init still completes.
                if (qualityListener != null) {
                    ((SoltetoEngine) engine).startAltQuicInterceptor();
                    ((SoltetoEngine) engine).c(qualityListener);
                }
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void requestNetworkQualityStats() {
        // Copies both fields to locals once, without the lock, so the null checks and the call use
        // the same references even if shutdown runs concurrently. After shutdown engine is null,
        // so nothing is requested although qualityListener is kept.
        Object currentEngine = engine;
        NetworkQualityListener currentListener = qualityListener;
        if (currentEngine != null && currentListener != null) {
            ((SoltetoEngine) currentEngine).getNetworkQualityStats(currentListener);
        }
    }

    /**
     * Only initEngine reads it, so the value takes effect at the next build.
     */
    public void setCuid(String cuid) {
        logger("cuid = " + cuid);
        this.cuid = cuid;
    }

    public void setLibraryName(String name) {
        this.libraryName = name;
    }

    /**
     * Not synchronized and leaves started and the listener unchanged; a non-null value makes
     * initEngine return early, and requestNetworkQualityStats casts it to SoltetoEngine, so
     * another type throws ClassCastException there.
     */
    public void setEngine(Object engine) {
        this.engine = engine;
    }

    /**
     * Copies entries into the static extraParams shared by all instances. Keys must be Strings or
     * the loop throws ClassCastException, and a null map throws NullPointerException. Values under
     * the six default keys are overwritten by the next initEngine.
     */
    public void putAllParams(HashMap params) {
        Set<String> keys = params.keySet();
        for (String key : keys) {
            extraParams.put(key, params.get(key));
        }
    }

    /**
     * Resets started even when the shutdown call throws.
     */
    public synchronized void shutdown() {
        // With no engine, the executor is left untouched as well.
        if (engine == null) return;
        try {
            Method shutdown = engineClass.getDeclaredMethod("shutdown");
            shutdown.invoke(engine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing both fields lets initEngine build again; qualityListener is not cleared.
        engine = null;
        started = false;
        // Stops the executor from the last build, so a later initEngine creates a fresh one.
        if (qualityExecutor != null) {
            qualityExecutor.shutdown();
            qualityExecutor = null;
        }
    }

    private static void logger(String log) {
        // 日志输出已关闭
    }

}
