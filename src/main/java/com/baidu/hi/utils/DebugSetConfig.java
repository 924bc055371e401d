package com.baidu.hi.utils;

import android.text.TextUtils;

import com.baidu.hi.common.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The testers' server settings. A "key=value" file in the app folder (written from the debug
 * screen) can point the client at other servers: "serverurl", "serverport" and "pass_domain" for
 * the IM and passport servers, and any URL key ServerUrls asks for. Without the file every address
 * is the default host, rewritten by the HiDNS resolver when one is set.
 */
public class DebugSetConfig {

    public static final String TAG = "DebugSetConfig";
    public static final String CONFIG_FILE_NAME = "hi_debug.cfg";
    public static final String KEY_SERVER_URL = "serverurl";
    public static final String KEY_SERVER_PORT = "serverport";
    public static final String KEY_PASS_DOMAIN = "pass_domain";
    public static final String KEY_VOIP_SERVER = "voip_server";
    public static final String KEY_VOIP_MEDIA_SERVER = "voip_media_server";
    public static final String KEY_VOIP_MEDIA_PORT = "voip_media_port";
    public static final String KEY_MONKEY = "monkey";
    /** The IM port used when the file names none. */
    public static final int DEFAULT_SERVER_PORT = 1863;

    /** Maps the default hosts to the ones the network in use should reach. */
    public interface ServerAddressResolver {
        /** The proxy for a url under a known domain, or null. */
        String resolveDomain(String domain);

        /** The environment name ("online" unless a tester chose another). */
        String getLocalDomain();

        /** The host to reach instead of host; host itself when there is none. */
        String lookupHost(String host);
    }

    public static volatile DebugSetConfig instance;

    private final Map<String, String> values = new LinkedHashMap<>();
    private volatile boolean loaded;
    private volatile ServerAddressResolver resolver;

    public static DebugSetConfig getInstance() {
        if (instance == null) {
            synchronized (DebugSetConfig.class) {
                if (instance == null) {
                    DebugSetConfig config = new DebugSetConfig();
                    config.load();
                    instance = config;
                }
            }
        }
        return instance;
    }

    /** The debug file, or null when there is none. */
    public File getConfigFile() {
        File file = new File(Constant.APP_ROOT_PATH, CONFIG_FILE_NAME);
        return file.isFile() ? file : null;
    }

    private synchronized void load() {
        values.clear();
        loaded = false;
        File file = getConfigFile();
        if (file == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            loaded = true;
        } catch (IOException e) {
            LogUtil.e(TAG, "load " + file, e);
        }
    }

    public boolean isConfigLoaded() {
        return loaded;
    }

    private synchronized String value(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String v = values.get(key);
        return TextUtils.isEmpty(v) ? null : v;
    }

    private synchronized boolean save(Map<String, String> changes) {
        Map<String, String> merged = new LinkedHashMap<>(values);
        merged.putAll(changes);
        File dir = new File(Constant.APP_ROOT_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(
                new FileOutputStream(new File(dir, CONFIG_FILE_NAME)), StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
        } catch (IOException e) {
            LogUtil.e(TAG, "save", e);
            return false;
        }
        load();
        return true;
    }

    /** Points the client at another IM server and passport domain; true when the file was written. */
    public boolean saveServerConfig(String ip, String port, String passDomain) {
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put(KEY_SERVER_URL, ip);
        changes.put(KEY_SERVER_PORT, port);
        changes.put(KEY_PASS_DOMAIN, passDomain);
        return save(changes);
    }

    public boolean saveServerConfigWithVoip(String ip, String port, String passDomain, String voipServer) {
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put(KEY_SERVER_URL, ip);
        changes.put(KEY_SERVER_PORT, port);
        changes.put(KEY_PASS_DOMAIN, passDomain);
        changes.put(KEY_VOIP_SERVER, voipServer);
        return save(changes);
    }

    /** Removes the debug file, so the defaults apply again. */
    public synchronized boolean deleteConfigFile() {
        File file = getConfigFile();
        boolean deleted = file == null || file.delete();
        values.clear();
        loaded = false;
        return deleted;
    }

    public void setHttpConfig(ServerAddressResolver resolver) {
        this.resolver = resolver;
    }

    // ---------------------------------------------------------------- addresses

    /**
     * The address of host + path. A value under key in the debug file wins; otherwise the host is
     * rewritten by the resolver when resolve is true and a resolver is set.
     */
    public String getAddress(String host, String path, String key, boolean resolve) {
        String configured = value(key);
        if (configured != null) {
            return configured + (path == null ? "" : path);
        }
        String h = host;
        ServerAddressResolver r = resolver;
        if (resolve && r != null && !TextUtils.isEmpty(host)) {
            String mapped = r.lookupHost(host);
            if (!TextUtils.isEmpty(mapped)) {
                h = mapped;
            }
        }
        return (h == null ? "" : h) + (path == null ? "" : path);
    }

    public String getAddressWithDefault(String host, String path, String key) {
        return getAddress(host, path, key, false);
    }

    public String getUrl(String url, String path, String key, boolean resolve) {
        return getAddress(url, path, key, resolve);
    }

    /** The proxy the resolver names for url, or url itself. */
    public String getHidnsUrl(String url) {
        ServerAddressResolver r = resolver;
        String proxy = r != null ? r.resolveDomain(url) : null;
        return TextUtils.isEmpty(proxy) ? url : proxy;
    }

    // ---------------------------------------------------------------- single values

    public String getServerUrl() {
        String v = value(KEY_SERVER_URL);
        return v == null ? "" : v;
    }

    /** The configured IM port, DEFAULT_SERVER_PORT when none or not a number. */
    public int getServerPort() {
        String v = value(KEY_SERVER_PORT);
        if (v == null) {
            return DEFAULT_SERVER_PORT;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return DEFAULT_SERVER_PORT;
        }
    }

    /** The passport environment: the file's "pass_domain", else the resolver's, else "online". */
    public String getPassDomain() {
        String v = value(KEY_PASS_DOMAIN);
        if (v != null) {
            return v;
        }
        ServerAddressResolver r = resolver;
        return r != null && !TextUtils.isEmpty(r.getLocalDomain()) ? r.getLocalDomain() : "online";
    }

    public String getVoipServerUrl() {
        String v = value(KEY_VOIP_SERVER);
        return v == null ? "" : v;
    }

    public String getVoipMediaServerIp() {
        String v = value(KEY_VOIP_MEDIA_SERVER);
        return v == null ? "" : v;
    }

    public String getMediaServerPort() {
        String v = value(KEY_VOIP_MEDIA_PORT);
        return v == null ? "" : v;
    }

    public boolean isMonkeyTest() {
        return "1".equals(value(KEY_MONKEY)) || "true".equalsIgnoreCase(value(KEY_MONKEY));
    }

    private String stringValue(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    private int intValue(String key) {
        String v = value(key);
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The passport settings of a test environment; empty outside one. */
    public String getPassTpl() {
        return stringValue("pass_tpl");
    }

    public String getPassAppId() {
        return stringValue("pass_appid");
    }

    public String getPassSkey() {
        return stringValue("pass_skey");
    }

    public String getPassRimId() {
        return stringValue("pass_rimid");
    }

    public String getPassRimIdBackup() {
        return stringValue("pass_rimid_backup");
    }

    public String getPassSofireAppKey() {
        return stringValue("pass_sofire_appkey");
    }

    public String getPassSofireSecKey() {
        return stringValue("pass_sofire_seckey");
    }

    public int getPassSofireHostId() {
        return intValue("pass_sofire_hostid");
    }

    public int getHttpDnsPluginId() {
        return intValue("httpdns_plugin_id");
    }
}
