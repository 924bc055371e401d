/*
 * Holds the JSON keys read from the init config, event codes passed to the listener, short engine
 * names and the SDK version. Two fields are mutable: host and proxyUrl, which configureEngine
 * fills in during init.
 */
package ota.sdk;

public class OtaConstants {
    public static String placeholder = "";
    /**
     * Becomes the initial value of OtaManager.sdkVersion.
     */
    public static final String sdkVersionValue = "1.0.5";
    public static final String pidKey = "pid";
    public static final String deviceIdKey = "device_id";
    public static final String otaReadyEvent = "ota.ready";
    public static final String otaRevertEvent = "ota.revert";
    /**
     * Read twice during init: once for the native update URL and once for host, both falling back
     * to OtaManager.defaultOtaUrl.
     */
    public static final String otaUrlKey = "ota_url";
    public static final String otaAlgorithmsKey = "ota_algorithms";
    public static final String logLevelKey = "log_level";
    public static final String otaFilePathKey = "ota_file_path";
    public static final String otaDatPathKey = "ota_dat_path.string";
    public static final String otaRootKey = "ota_root";
    public static final String otaModuleKey = "ota_module";
    public static final String sdkVersionKey = "sdk_version";
    public static final String moduleInfoKey = "module_info";
    public static final String appVersionKey = "app_version";
    public static final String locationKey = "location";
    public static final String soltetoEngineName = "solteto_engine";
    /**
     * configureEngine reads this with a default of 1, so a config without it selects the
     * caller-supplied engine.
     */
    public static final String externalSoltetoKey = "external_solteto";
    public static final String wakName = "wak";
    public static final String vadName = "vad";
    public static final String nnnsName = "nnns";
    public static final String aksName = "aks";
    public static final String aecName = "aec";
    public static final String offlineAsrName = "offline_asr";
    public static final String ttsName = "tts";
    /**
     * Host part of the OTA URL, set by configureEngine. It stays unchanged when the URL is
     * malformed or when the external engine is chosen.
     */
    public static String host = "";

    public static final String proxyUrlKey = "proxy_url";
    /**
     * The app's HTTP proxy from the init config, set by configureEngine before the network engine
     * starts; empty means no proxy.
     */
    public static String proxyUrl = "";


}
