/*
 * Drives over-the-air update checks through native calls in OtaServiceJNI and reports results to a
 * single static listener. init loads the native library and starts its network, then stores the
 * listener and applies the JSON config: directories, pid, module, URL, device id and algorithms.
 * It then sets up the network engine and finally sets the static initialized flag, which most
 * other methods check before doing anything. scheduleCheck compares a persisted last-check time
 * with the interval to start a check now or later. The main-looper handler then re-runs checks on
 * a single-thread executor every interval. dispatchInfo turns native info JSON into ready or
 * revert events.
 */
package ota.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.algota.OtaServiceJNI;

import com.baidu.hi.entity.User;
import app.codec3.DeviceIdHelper2;
import com.baidu.hi.common.PreferenceUtil;
import app.codec3.SwitchFlag;
import app.solteto.SoltetoManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaManager implements OtaEngine2 {
    public static final String tag = "f";
    public static final String defaultOtaUrl = "https://ota-update.example/ota/update";
    /**
     * Preference key holding the epoch-millisecond start time of the last check launched by
     * scheduleCheck.
     */
    public static final String timeKey = "localCurrentTimeMillts";
    public static DatVersionProvider datProvider;
    public static OtaEventListener eventListener;
    public static OtaManager instance;
    /**
     * Static and set only at the end of a successful init; no shown code resets it.
     */
    public static boolean initialized = false;

    /**
     * Delegates to the provider stored by init, so init must run before this is called.
     */
    public static String getDatFileVersion(String name, String model) {
        return datProvider.getDatFileVersion(name, model);
    }

    /**
     * Lazily creates one shared instance on the first call; later calls return the same object.
     */
    public static OtaManager getInstance() {
        if (instance == null) {
            instance = new OtaManager();
        }
        return instance;
    }

    /**
     * Only the info_type field decides the event. "update" sends the re-serialized JSON as
     * otaReadyEvent and "revert" sends the raw string as otaRevertEvent. Other types send nothing,
     * and unparsable text is printed and dropped. For example, {"info_type":"revert"} yields
     * otaRevertEvent with that exact text.
     */
    public static void dispatchInfo(String s) {
        if (!initialized) {
            return;
        }
        new StringBuilder().append("params = ").append(s);
        // Reads the static listener once, so an unregister between the null check and the call
        // cannot swap it out.
        OtaEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            String infoType = jsonObject.optString("info_type");
            if ("update".equals(infoType)) {
                listener.onEvent(OtaConstants.otaReadyEvent, jsonObject.toString());
            } else if ("revert".equals(infoType)) {
                listener.onEvent(OtaConstants.otaRevertEvent, s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the native status; applyConfig treats any non-zero value as failure.
     */
    public final int setPath(String nnnsFilePath) {
        return OtaServiceJNI.nativeSetPath(nnnsFilePath);
    }

    /**
     * Message code for the repeating check, so that removeMessages clears only these messages.
     */
    public static final int checkMessageWhat = 100001;
    /**
     * Defaults to 180000 ms (3 minutes). It is static, and the handler reads it each time it
     * reschedules.
     */
    public static int _intervalMillis = 3 * 60 * 1000;


    /**
     * Ignored before init or for values below 1. For example, 60 becomes 60000 ms and applies from
     * the next scheduled delay.
     */
    public void setIntervalSeconds(int intervalSecond) {
        if (!initialized) {
            return;
        }

        if (intervalSecond < 1) {
            new StringBuilder().append("Invalid interval: ").append(intervalSecond).append(", must >= 1");
            return;
        }

        // set interval
        _intervalMillis = intervalSecond * 1000;
    }

    public final void setPid(int value) {
        OtaServiceJNI.nativeSetPid(value);
    }

    public final void setPlatform(String value) {
        OtaServiceJNI.nativeSetPlat(value);
    }

    public void postEvent(Object engine) {
        if (engine == null) {
            return;
        }
        SoltetoManager.getInstance().setEngine(engine);
    }

    public final void setUrl(String url) {
        OtaServiceJNI.nativeSetUrl(url);
    }

    public void setEngineFlag(boolean useSoltetoEngine) {
        SwitchFlag.setEnabled(useSoltetoEngine);
    }

    /**
     * Worked example with an interval of 180000. A last check 60000 ms ago gives a delay of
     * 120000. A last check 200000 ms ago starts a check now, saves the time and delays 180000.
     * With no saved time (0), the elapsed time equals the current epoch time, so a check starts at
     * once.
     */
    public void scheduleCheck() {
        if (!initialized) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastTimeMills = PreferenceUtil.getLong(timeKey, 0);
        long starttime = currentTimeMillis - lastTimeMills;
        long delayedTime = _intervalMillis - starttime;

        // Strictly greater: if exactly one interval has passed, no check starts here and the delay
        // is 0, so the handler fires right away.
        if (starttime > _intervalMillis) {
            PreferenceUtil.putLong(timeKey, currentTimeMillis);
            // need start check now.
            executor.execute(checkRunnable);
            // When a check just started, the next one is due a full interval later.
            delayedTime = _intervalMillis;
        }

        new StringBuilder().append("starttime=").append(starttime).append(", delayedTime=").append(delayedTime);
        // Clearing pending check messages first keeps a single delayed chain even when
        // scheduleCheck is called repeatedly.
        handler.removeMessages(checkMessageWhat);
        handler.sendEmptyMessageDelayed(checkMessageWhat, delayedTime);
    }

    /**
     * One worker thread runs native checks one after another, so a slow check delays the next
     * instead of overlapping it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Each check message queues a check and re-posts itself, so checks recur every _intervalMillis
     * until stopChecking clears the queue. Unlike scheduleCheck, this path does not update
     * timeKey.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == checkMessageWhat) {
                executor.execute(checkRunnable);
                //continue schedule
                handler.sendEmptyMessageDelayed(checkMessageWhat, _intervalMillis);
            }
        }
    };
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName("sdk_ota");
            OtaServiceJNI.nativeStart();
        }
    };

    /**
     * Clears every pending handler message, ending the periodic chain, then cancels the native
     * download. Returns -1 before init, otherwise the native result.
     */
    public int stopChecking() {
        if (!initialized) {
            return -1;
        }
        handler.removeCallbacksAndMessages(null); // decline all messages and runnable.
        return cancelDownloader();
    }

    /**
     * Only 1 selects the external engine; every other value clears it.
     */
    public void setExternalEngine(int flag) {
        new StringBuilder().append("useExternalSoltetoEngine, external = ").append(flag);
        SoltetoManager.enabled = (flag == 1);
    }

    public int cancelDownloader() {
        if (!initialized) {
            return -1;
        }
        return OtaServiceJNI.nativeCancelDownloader();
    }

    public void checkLocalOtaStatus() {
        if (!initialized) {
            return;
        }
        OtaServiceJNI.nativeCheckLocalOtaStatus();
    }

    /**
     * Set by init and used for the device-id fallback and for engine setup.
     */
    public Context context;
    /**
     * Filled by applyConfig and read later by configureEngine.
     */
    public String deviceId;
    public String sdkVersion = OtaConstants.sdkVersionValue;
    public String appVersion;
    public String filePath;
    /**
     * Collects app_version, location and setExternal pairs; setExternal sends the whole object to
     * native code.
     */
    public JSONObject extraParams = new JSONObject();
    public HashMap<String, String> moduleInfo = new HashMap<>();

    /**
     * Creates <ota_root>/<ota_module>/<pid>/ readable and executable by all users, writable by the owner, then
     * passes it to native code. For example, "/data/ota", "asr" and 5 give "/data/ota/asr/5/".
     * Returns false when root or module is missing, a directory cannot be made, or a native call
     * returns non-zero.
     */
    public final boolean applyConfig(JSONObject jsonObject) {
        int ret = 0;
        try {
            // optString gives "" for a missing key, so app_version is stored even when empty.
            appVersion = jsonObject.optString(OtaConstants.appVersionKey);
            extraParams.put(OtaConstants.appVersionKey, appVersion);

            String location = jsonObject.optString(OtaConstants.locationKey);
            if (!location.isEmpty()) {
                extraParams.put(OtaConstants.locationKey, location);
            }

            String rootDir = jsonObject.optString(OtaConstants.otaRootKey);
            String module = jsonObject.optString(OtaConstants.otaModuleKey);
            // optInt gives 0 when pid is missing, which yields a "0" directory; the later getInt
            // then throws and applyConfig returns false.
            String product = String.valueOf(jsonObject.optInt(OtaConstants.pidKey));

            if (rootDir.isEmpty() || module.isEmpty() || product.isEmpty()) {
                return false;
            }

            if (!rootDir.endsWith("/") && rootDir.length() > 0) {
                rootDir += "/";
                filePath = rootDir;
            }

            String root = rootDir + module;
            File file = new File(root);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    new StringBuilder().append("make root directory failed: ").append(root);
                    return mkdirs;
                }
                // Only the directory named by root gets these permissions; parents created by
                // mkdirs keep their defaults.
                file.setReadable(true, false);
                file.setWritable(true);
                file.setExecutable(true, false);
            }

            filePath = root + "/" + product + "/";
            file = new File(filePath);
            // An existing directory is reused without changing its permissions.
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    new StringBuilder().append("create filePath: ").append(filePath).append(" failed");
                    return mkdirs;
                }

                new StringBuilder().append("create ota=").append(mkdirs).append(", path=").append(file.getPath());
                file.setReadable(true, false);
                file.setWritable(true);
                file.setExecutable(true, false);
            }

            // The native side gets the path before pid, module and URL.
            ret = setPath(filePath);
            if (ret != 0)
                return false;

            // getInt throws for a missing or non-numeric pid, which the catch below turns into
            // false.
            setPid(jsonObject.getInt(OtaConstants.pidKey));

            OtaServiceJNI.nativeSetModule(jsonObject.optString(OtaConstants.otaModuleKey));
            setUrl(jsonObject.optString(OtaConstants.otaUrlKey, defaultOtaUrl));

            deviceId = jsonObject.optString(OtaConstants.deviceIdKey, "");
            // 如果没有deviceId则给一个默认的
            if (deviceId.isEmpty()) {
                // Uses the context stored by init before applyConfig ran.
                deviceId = DeviceIdHelper2.getDeviceId(context);
            }

            setCuid(deviceId);
            setPlatform(User.PLATFORM);

            // Without the key, the native log level is left as it is.
            if (jsonObject.has(OtaConstants.logLevelKey)) {
                OtaServiceJNI.setLogLevel(jsonObject.optInt(OtaConstants.logLevelKey));
            }

            JSONArray algorithms = jsonObject.optJSONArray(OtaConstants.otaAlgorithmsKey);
            if (algorithms != null) {
                for (int i = 0; i < algorithms.length(); ++i) {
                    JSONObject algorithm = algorithms.optJSONObject(i);
                    String name = algorithm.optString("name");
                    String version = algorithm.optString("version");

                    new StringBuilder().append("algorithm, name = ").append(name).append(", version = ").append(version);

                    // The first non-zero native result ends the loop; algorithms already set stay
                    // set.
                    ret = setAlgorithm(name, version);
                    if (ret != 0) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns false before init, otherwise the native pool status.
     */
    public boolean isModelPoolReady() {
        if (!initialized) {
            return false;
        }
        return OtaServiceJNI.nativeGetModelPoolStatus();
    }

    public final void initNetwork() {
        OtaServiceJNI.nativeInitNetwork();
    }

    /**
     * Order matters: context and provider are set first, then the native library and network.
     * A library failure is logged and init returns false. Next come the listener, config, and engine setup, which
     * reads the deviceId set by applyConfig. initialized is set last, so a failed config leaves
     * every guarded method inactive.
     */
    public boolean init(Context context, JSONObject params, OtaEventListener listener, DatVersionProvider provider) {
        new StringBuilder().append("params=").append(params.toString());

        this.context = context;
        OtaManager.datProvider = provider;

        try {
            // Any Throwable here makes init return false before the listener is registered.
            initOta();
        } catch (Throwable e) {
            new StringBuilder().append("error=").append(e.getMessage());
            e.printStackTrace();
            return false;
        }

        // 设置参数
        registerListener(listener);

        // The listener is already registered, so it stays in place even if this returns false.
        boolean result = applyConfig(params);
        if (!result) {
            return result;
        }

        // 在applyConfig之后
        configureEngine(params);

        initialized = true;
        return true;
    }

    public void configureEngine(JSONObject params) {
        // external_solteto defaults to 1. Unless it is 0, the caller supplies the engine through
        // postEvent and the rest of this method is skipped.
        setExternalEngine(params.optInt(OtaConstants.externalSoltetoKey, 1));

        new StringBuilder().append("USE_EXTERNAL_ENGINE: ").append(SoltetoManager.enabled).append(", isUseSolteto: ")
                .append(SwitchFlag.isEnabled());

        if (SoltetoManager.enabled) {
            // 用户提供Turbonet
            return;
        }
        // Read only on the internal-engine path, and stored before the engine is created.
        OtaConstants.proxyUrl = params.optString(OtaConstants.proxyUrlKey, "");
        // When SwitchFlag is on, the engine gets the device id chosen by applyConfig before it
        // starts.
        if (SwitchFlag.isEnabled()) {
            SoltetoManager.getInstance().setCuid(deviceId);
            // 初始化Turbonet引擎
            SoltetoManager.getInstance().initEngine(context);
        }

        try {
            // A malformed URL is printed and leaves host at its previous value, which is initially
            // empty.
            URL otaUrl = new URL(params.optString(OtaConstants.otaUrlKey, defaultOtaUrl));
            OtaConstants.host = otaUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // 初始化完，判断Turbonet引擎是否初始化成功
        if (SwitchFlag.isEnabled() && SoltetoManager.getInstance().getEngine() == null) {
            // Clears the flag when no engine was created, so later SwitchFlag.isEnabled() callers
            // see false.
            SwitchFlag.setEnabled(false);
        }
    }

    /**
     * The network is initialized only after the library loads, because both steps call native
     * code. Load errors become a single IOException("init ota failed").
     */
    public final void initOta() throws Exception {
        try {
            loadNativeLibrary();
        } catch (Throwable e) {
            throw new IOException("init ota failed");
        }

        initNetwork();
    }

    /**
     * Catching Throwable also covers UnsatisfiedLinkError when the library cannot be found.
     */
    public final void loadNativeLibrary() throws IOException {
        try {
            System.loadLibrary("BaiduSpeechAlgOTA");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException("Can not load BaiduSpeechSDKAlgOTA library");
        }
    }

    /**
     * Passes the algorithm name and version to native code and returns its status; applyConfig
     * treats non-zero as failure.
     */
    public int setAlgorithm(String value, String type) {
        new StringBuilder().append("setAlgType, name: ").append(value).append(", version: ").append(type);
        return OtaServiceJNI.setAlgType(value, type);
    }

    @Override
    public void registerListener(OtaEventListener listener) {
        OtaManager.eventListener = listener;
    }

    @Override
    public void unregisterListener(OtaEventListener listener) {
        OtaManager.eventListener = null;
    }

    @Override
    public void send(String cmd, String data, byte[] buf, int offset, int length) {
    }

    public void setReserved(boolean value) {
    }

    public final void setCuid(String cuid) {
        OtaServiceJNI.nativeSetCuid(cuid);
    }

    /**
     * Ignored before init.
     */
    public void setCollectionTrigger(boolean trigger) {
        new StringBuilder().append("setCollectionTrigger: ").append(trigger);
        if (!initialized) {
            return;
        }
        OtaServiceJNI.setCollectionTrigger(trigger);
    }

    public void setErrorCode(int errorCode) {
        new StringBuilder().append("setErrorCode: ").append(errorCode);
        if (!initialized) {
            return;
        }
        OtaServiceJNI.nativeSetErrorCode(errorCode);
    }

    /**
     * A repeated key replaces its old value, and each call re-sends the full object, including
     * app_version and location from the config.
     */
    public void setExternal(String key, String value) throws JSONException {
        new StringBuilder().append("setExternal, key: ").append(key).append(", value: ").append(value);
        if (!initialized) {
            return;
        }
        extraParams.put(key, value);
        OtaServiceJNI.setExternal(extraParams.toString());
    }

    public void setLogLevel(int logLevel) {
        if (!initialized) {
            return;
        }
        OtaServiceJNI.setLogLevel(logLevel);
    }

    /**
     * Merges into moduleInfo, so later values overwrite equal keys; null or empty maps are
     * ignored.
     */
    public void setModuleInfo(Map<String, String> map) {
        new StringBuilder().append("setModuleInfo, map: ").append(map);
        if (!initialized) {
            return;
        }
        if (map != null && map.size() > 0) {
            moduleInfo.putAll(map);
        }
    }

    /**
     * Same native call as setPlatform but only after init; applyConfig uses setPlatform because
     * initialized is still false then.
     */
    public final void setPlatformChecked(String value) {
        if (!initialized) {
            return;
        }
        OtaServiceJNI.nativeSetPlat(value);
    }
}
