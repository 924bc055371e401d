// Stand-in for com.baidu.solteto.net.SoltetoEngine (QUIC network engine). There is no native engine
// here: the builder keeps the settings, QUIC interception is not started and quality stats list
// only those settings.
package com.baidu.solteto.net;

import android.content.Context;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SoltetoEngine {
    private final Map<String, Object> settings;
    private final List<n_2> qualityListeners = new ArrayList<>();

    private SoltetoEngine(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Context context;
        private final Map<String, Object> settings = new TreeMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppName(String v) { settings.put("appName", v); return this; }
        public Builder setAppVersion(String v) { settings.put("appVersion", v); return this; }
        public Builder setAppCuid(String v) { settings.put("cuid", v); return this; }
        public Builder setLibraryName(String v) { settings.put("library", v); return this; }
        public Builder enableBaiduDns(boolean v) { settings.put("baiduDns", v); return this; }
        public Builder enableQuic(boolean v) { settings.put("quic", v); return this; }
        public Builder enablePreconn(boolean v) { settings.put("preconn", v); return this; }
        public Builder setForcedQuicHints(String v) { settings.put("quicHints", v); return this; }
        public Builder addPreconnPrefixes(String v) { settings.put("preconnPrefixes", v); return this; }
        public Builder addBdnsBackupHosts(String v) { settings.put("bdnsBackup", v); return this; }
        public Builder applyBaiduConfiguration(String v) { settings.put("config", v); return this; }
        public Builder setHttpDnsStartDelay(int v) { settings.put("httpDnsDelay", v); return this; }
        public Builder enableBceHttpDns(String a, String b, String c) { settings.put("bceHttpDns", a); return this; }
        public Builder enableNetworkQualityEstimator(boolean on, String v) { settings.put("nqe", on); return this; }
        public Builder setProxyForApp(Proxy.Type type, String host, int port) { settings.put("proxy", type + " " + host + ":" + port); return this; }

        public SoltetoEngine build() {
            return new SoltetoEngine(new TreeMap<>(settings));
        }
    }

    public void startAltQuicInterceptor() {
    }

    /** Registers a quality listener. */
    public void c(n_2 listener) {
        qualityListeners.add(listener);
    }

    public void getNetworkQualityStats(final n_2 listener) {
        final String stats = settings.toString();
        listener.getExecutor().execute(() -> listener.onNetworkQualityStats(stats));
    }
}
