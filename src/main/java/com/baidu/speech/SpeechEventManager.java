/*
 * Acts as a process-wide static facade for a speech SDK: it creates one event manager per feature
 * ("asr", "wp", "slot", "mic") on first use through EventManagerFactory, registers listeners on
 * them, and drives them by sending named commands whose parameters travel as JSON strings. The
 * start methods check their input and fill in any default parameters the caller left out before
 * sending the start command. The stop, cancel and config methods reuse whichever manager an
 * earlier register or start call created, and do nothing while it is still null. Everything else
 * forwards settings to the logging, HTTP, QUIC, OTA and long-connection helpers. All state is
 * static, so every caller in the process shares the same managers and flags.
 */
package com.baidu.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.asr.EventManagerAsr;
import com.baidu.speech.audio.BaseMicInputStream;
import com.baidu.speech.audio.MicrophoneInputStream;
import com.baidu.speech.core.BDSHttpRequestMaker;
import com.baidu.speech.core.BDSSDKLoader;
import com.baidu.speech.dcs.connection.DcsLongConnectionService;
import com.baidu.speech.net.QuicEngine;
import com.baidu.speech.ota.framework.OtaEngine;
import com.baidu.speech.ota.framework.OtaEventCallback;
import com.baidu.speech.postevent.DcsEvent;
import com.baidu.speech.postevent.DcsPostEventManager;
import com.baidu.speech.postevent.DcsPostEventTask;
import com.baidu.speech.process.ProcessAudioManager;
import com.baidu.speech.utils.CommonParam;
import com.baidu.speech.utils.ConfigUtil;
import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.PropUtils;
import com.baidu.speech.utils.Util;
import com.baidu.speech.utils.Utility;
import com.baidu.speech.utils.analysis.AnalysisInterceptor;
import com.baidu.speech.utils.audioproc.HPFManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the private constructor blocks instances, so the class is used only
 * through its static methods.
 */
public class SpeechEventManager {
    private SpeechEventManager() {
    }

    /**
     * Set on the first initSDK call and never cleared here, so each later initSDK call returns -11
     * without doing any work.
     */
    private static boolean hasInit;
    private static String TAG = "SpeechEventManager";
    private static final String WP_WD = "小度小度";
    /**
     * Each manager below stays null until the first register or start call for its feature creates
     * it. It is then reused by every later call for that feature, which is how stop, cancel and
     * config calls reach the same engine that was started.
     */
    private static MicrophoneInputStream mMic;
    private static EventManager mMicManager;
    private static EventManager mAsrManager;
    private static EventManager mWpManager;
    private static EventManager mSlotManager;

    /**
     * Set default url environment, online or dumi.
     * true, online
     * false, dumi
     */
    private static boolean isOnlineEnvironment = true;

    public static void setOfflineSoPath(String offlineSoPath) {
        BDSSDKLoader.setSoCustomPath(offlineSoPath);
    }

    /**
     * Holds the optional parameter maps and the OTA callback that initSDK reads. Any of them may
     * be null: initSDK skips a missing ASR map and fills a missing algorithm-resource map with
     * defaults.
     */
    public static class SDKConfig {
        private final Map<String, String> baseParamMap;
        private final Map<String, String> otaParamMap;
        /**
         * Not final because initSDK replaces a null map with a new HashMap and adds default
         * entries, changing the config object it was given.
         */
        private Map<String, String> otaAlgResMap;
        private final Map<String, String> otaExternalMap;
        private final OtaEventCallback otaListener;
        /**
         * Each setter stores the given reference as it is and returns the builder so calls can be
         * chained. Setters that are never called leave their map null.
         */
        public static class Builder {
            private Map<String, String> asrParamMap, otaParamMap, otaAlgResMap, otaExternalMap;
            private OtaEventCallback otaListener;
            public Builder() {

            }

            public Builder setAsrParamMap(Map<String, String> param) {
                asrParamMap = param;
                return this;
            }

            public Builder setOtaParamMap(Map<String, String> param) {
                otaParamMap = param;
                return this;
            }

            public Builder setOtaAlgResMap(Map<String, String> param) {
                otaAlgResMap = param;
                return this;
            }

            public Builder setOtaExternalMap(Map<String, String> param) {
                otaExternalMap = param;
                return this;
            }

            public Builder setOtaListener(OtaEventCallback listener) {
                otaListener = listener;
                return this;
            }

            public SDKConfig build() {
                return new SDKConfig(this);
            }
        }
        /**
         * Reads the maps and the listener straight from the builder fields, so both objects refer
         * to the same map instances.
         */
        public SDKConfig(Builder builder) {
            baseParamMap = builder.asrParamMap;
            otaParamMap = builder.otaParamMap;
            otaAlgResMap = builder.otaAlgResMap;
            otaExternalMap = builder.otaExternalMap;
            otaListener = builder.otaListener;
        }

        @Override
        public String toString() {
            return "SDKConfig" +
                    "{" +
                    ", asrParamMap=" + baseParamMap +
                    ", otaParamMap=" + otaParamMap +
                    ", otaAlgResMap=" + otaAlgResMap +
                    ", otaExternalMap=" + otaExternalMap +
                    ", otaListener=" + otaListener +
                    "}";
        }
    }
    /**
     * Runs at most once per process: the flag is set before any work is done, so even a call whose
     * library load or OTA setup fails counts as the one initialisation. A failure to load the
     * native libraries is printed and then ignored. The method always returns 0 after the first
     * call and -11 after that, whatever initOta reports. With a null config, only the library
     * loading and the optional offline-collection setup take place.
     */
    public static int initSDK(final Context context, final SDKConfig config) {
        if (hasInit) {
            return -11;
        } else {
            hasInit = true;
        }
        try {
            BDSSDKLoader.loadLibraries();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if(ConfigUtil.isEnableOfflineCollection()) {
            AnalysisInterceptor.getInstance().externInit(context);
        }

        if(null != config) {
            // Only "log_level" is read from the ASR map at this point; all other keys are left for
            // later use.
            handleAsrParams(config.baseParamMap);

            // The "openSDKLogFile" value must be a JSON object string with keys log_folder_path,
            // log_file_size and log_file_mode. A malformed value is printed and skipped, and
            // initialisation carries on.
            if(config.baseParamMap != null && config.baseParamMap.containsKey("openSDKLogFile")){//将logFile在init初始化
                try {
                    JSONObject jsonObject = new JSONObject(config.baseParamMap.get("openSDKLogFile"));
                    openSDKLogFile(jsonObject.optString("log_folder_path"), jsonObject.optDouble("log_file_size"), jsonObject.optBoolean("log_file_mode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Defaults are added only for keys the caller did not set, so a caller-supplied "aec",
            // "vad" or "wak" path always takes precedence over the bundled asset path.
            if (config.otaAlgResMap == null) {
                config.otaAlgResMap = new HashMap<>();
            }
            if (!config.otaAlgResMap.containsKey("aec")) {
                config.otaAlgResMap.put("aec", "assets:///aec.mdl");
            }
            if (!config.otaAlgResMap.containsKey("vad")) {
                config.otaAlgResMap.put("vad", "assets:///vad.pkg");
            }
            if (!config.otaAlgResMap.containsKey("wak")) {
                config.otaAlgResMap.put("wak", "assets:///wakeup.pkg");
            }
            int otaRet = OtaEngine.getInstance().initOta(context, config.otaParamMap, config.otaAlgResMap, config.otaExternalMap, config.otaListener);
        }
        return 0;
    }
    private static ExecutorService postEventExecutorService;

    private static EventManager mEventPostManager;

    // 初始化静态队列对象
    private static BlockingQueue<DcsEvent> postEventsQueue = new LinkedBlockingQueue<DcsEvent>();

    // 初始化EventManager对象List
    private static List<EventManager> postEventManagerList = new ArrayList<>();
    /**
     * Set true once the post-event pool has been built, and reset to false by destoryEventPost.
     */
    private static boolean initPostEvent = false;


    /**
     * Stores the requested size only. initPostEvent takes its thread count as an argument, so
     * changing this value has no effect on a pool that already exists.
     */
    private static int postThreadSize = 3;

    private static int eventId = -1;
    private static Object putLock = new Object();


    /**
     * Builds a fixed pool of poPostThreadSize threads. Each thread runs its own DcsPostEventTask
     * with a separate "dcs" event manager, and every task reads from the one shared
     * postEventsQueue. Because mEventPostManager is overwritten on each pass, it ends up holding
     * the last manager created, and that is the one getEventManager returns. Each manager is also
     * added to postEventManagerList, which cancelEventPost later walks.
     */
    private static void initPostEvent(Context poContext, int poPostThreadSize) {

        LogUtil.i(TAG, "initPostEvent");

        postEventExecutorService = new ThreadPoolExecutor(poPostThreadSize, poPostThreadSize,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        for (int i = 0; i < poPostThreadSize; i++) {
            mEventPostManager = EventManagerFactory.create(poContext, "dcs");
            postEventManagerList.add(mEventPostManager);

            DcsPostEventTask dcsPostEventTask = new DcsPostEventTask(postEventsQueue, mEventPostManager);
            mEventPostManager.registerListener(dcsPostEventTask.mDcsEventsListener);
            postEventExecutorService.execute(dcsPostEventTask);
        }
        initPostEvent = true;
    }

    /**
     * The value is stored without any bounds check.
     */
    public static void setPostEventThreadSize(int threadSize) {

        LogUtil.d(TAG, "postThreadSize:" + threadSize);

        postThreadSize = threadSize;

    }

    /**
     * Drops only the ASR, wake-up and slot managers and frees the high-pass filter. The next
     * register or start call for those features therefore creates a fresh manager, and any
     * listeners added to the old ones are not carried over. The mic manager and the post-event
     * state are left untouched.
     */
    public static void release() {
        mAsrManager = null;
        mWpManager = null;
        mSlotManager = null;
        HPFManager.getInstance().free();
    }

    /**
     * Returns null until initPostEvent has run. After that it returns the last "dcs" manager that
     * initPostEvent created.
     */
    public static EventManager getEventManager() {
        return mEventPostManager;
    }


    /**
     * Returns null for a null or empty map and for a missing key. When a key is present, its
     * mapped value is returned even if that value is itself null.
     */
    private static <T> T getValueFromMap(Map<String, T> map, String key) {
        if (map == null || map.size() == 0 || !map.containsKey(key)) {
            return null;
        } else {
            return map.get(key);
        }
    }

    /**
     * A missing or non-numeric "log_level" makes Integer.parseInt throw. The exception is logged
     * and the log level stays unchanged.
     */
    private static void handleAsrParams(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        String logLevel = getValueFromMap(map, "log_level");

        try {
            int logLevelInt = Integer.parseInt(logLevel);
            LogUtil.setLogLevel(logLevelInt);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
    }

    /**
     * Copies only when both paths are non-empty, and otherwise returns false. The checksum
     * comparison and the copy itself are handled entirely by Util.CheckMD5AndCopyFile.
     */
    public static boolean initModelFile(String sourcePath, String targetPath) {
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
            return Util.CheckMD5AndCopyFile(sourcePath, targetPath);
        }
        return false;
    }

    public static void initModelFile(Map<String, String> map, IModelFileInitListener listener) {

    }

    /**
     * A null listener returns at once, before any manager is created. Otherwise the "asr" manager
     * is created if needed, and it is the same one that startAsr and the stop and cancel methods
     * later use.
     */
    public static void registerASRListener(Context context, IEventListener listener) {
        if (listener == null) {
            return;
        }
        if (mAsrManager == null) {
            mAsrManager = EventManagerFactory.create(context, "asr");
        }
        mAsrManager.registerListener(listener);
    }

    public static void registerSlotListener(Context context, IEventListener listener) {
        if (listener == null) {
            return;
        }
        if (mSlotManager == null) {
            mSlotManager = EventManagerFactory.create(context, "slot");
        }
        mSlotManager.registerListener(listener);
    }

    public static void registerWpListener(Context context, IEventListener listener) {
        if (listener == null) {
            return;
        }
        if (mWpManager == null) {
            mWpManager = EventManagerFactory.create(context, "wp");
        }
        mWpManager.registerListener(listener);
    }

    /**
     * Does nothing if no manager exists yet or if the listener is null.
     */
    public static void unregisterASRListener(IEventListener listener) {
        if (mAsrManager != null && listener != null) {
            mAsrManager.unregisterListener(listener);
        }
    }

    public static void unregisterSlotListener(IEventListener listener) {
        if (mSlotManager != null && listener != null) {
            mSlotManager.unregisterListener(listener);
        }
    }

    public static void unregisterWpListener(IEventListener listener) {
        if (mWpManager != null && listener != null) {
            mWpManager.unregisterListener(listener);
        }
    }


    /**
     * Fills in defaults for every key the caller left out, then sends "asr.start" with the
     * resulting JSON. The caller's JSONObject is modified in place. The defaults for pid, key and
     * server URL depend on the isOnlineEnvironment flag at the moment of the call. If a
     * JSONException occurs part way through, the remaining defaults are skipped, but "asr.start"
     * is still sent with whatever was filled in up to that point.
     */
    public static void startAsr(Context context, JSONObject inParams, IEventListener listener) {
        if (inParams == null || TextUtils.isEmpty(inParams.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音识别必要参数为空，启动识别失败！", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Runs before any parameters are read, so the resolved "log_level" is already in inParams
        // when they are logged and sent.
        setLogLevel(inParams);

        if (mAsrManager == null) {
            mAsrManager = EventManagerFactory.create(context, "asr");
        }
        // The listener is registered without a null check, unlike in registerASRListener.
        mAsrManager.registerListener(listener);
        // HPF and AGC are each enabled or disabled on every start according to this call's flags.
        // Their init methods are called only when the flag is true.
        boolean enableHpf = inParams.optBoolean("mic.enable-hpf", false);
        HPFManager.getInstance().setEnableHpf(enableHpf);
        if(enableHpf) {
            HPFManager.getInstance().init();
        }
        boolean agcEnable = inParams.optBoolean("mic.enable-agc", false);
        ProcessAudioManager.getInstance().setEnableAgc(agcEnable);
        LogUtil.e(TAG, "agcEnable " + agcEnable);
        if(agcEnable) {
            ProcessAudioManager.getInstance().init();
        }

        // The stored request data is cleared first, so a call whose dcs_data produces a null
        // result leaves totalData null rather than keeping the data from an earlier call.
        String dcsData = inParams.optString("dcs_data", "");
        if(!TextUtils.isEmpty(dcsData)) {
            BDSHttpRequestMaker.totalData = null;
            byte[] result = BDSHttpRequestMaker.getAllData(dcsData);
            if(result!=null){
                BDSHttpRequestMaker.totalData = result;
            }
        }

        ConfigUtil.setFeedReflectMethod(inParams.optString("feed_reflect_method"));

        LogUtil.d(TAG, "SpeechConstant.FEED_REFLECT_METHOD:" + ConfigUtil.getFeedReflectMethod());

        try {
            if(!inParams.has("asr_start_time")) {
                inParams.put("asr_start_time", String.valueOf(System.currentTimeMillis()));
            }
            String key;
            int pid;
            String url;
            if(!isOnlineEnvironment) {
                pid = 771;
                key = "YOUR_DUMI_APP_KEY";
                url = "https://speech-decoder.example/v2";
            } else {
                pid = 1008;
                key = "YOUR_ONLINE_APP_KEY";
                url = "https://speech-audiotest.example/v2";
            }
            if(!inParams.has("pid")) {
                inParams.put("pid", pid);
            }
            if(!inParams.has("key")) {
                inParams.put("key", key);
            }
            // A caller-supplied "url" also stops the default decoder URL from being written,
            // because either key counts as a caller choice.
            if(!inParams.has("decoder-server.url") && !inParams.has("url")) {//如果decoder有值，则不修改，直接生效
                inParams.put("decoder-server.url", url);
            }

            // Early return is turned on only together with the default vad mode 2. If the caller
            // sets "vad" themselves, "enable-early-return" is left exactly as they gave it.
            if(!inParams.has("vad")) {
                inParams.put("vad", 2);
                if(!inParams.has("enable-early-return")) {
                    inParams.put("enable-early-return", true);
                }
            }
            if(inParams.has("vad.res-path")) {
                String vadResPath = inParams.optString("vad.res-path");
                OtaEngine.getInstance().updateAllAlgPath(null, vadResPath);
            }
            if(!inParams.has("nlu")) {
                inParams.put("nlu", "enable");
            }
            if(!inParams.has("auth")) {
                inParams.put("auth", false);
            }
            // "infile" is always overwritten here: ASR uses "1", wake-up uses "2" and mic warm-up
            // uses "3".
            inParams.put("infile", "1");

            if(!inParams.has("dumi_client_id")) {
                inParams.put("dumi_client_id", "dumiclientid");
            }
            if(!inParams.has("enable_combined.tts")) {
                inParams.put("enable_combined.tts", true);
            }
            if(!inParams.has("enable_config.tts")) {
                JSONObject ttsConfig = new JSONObject();
                try {
                    ttsConfig.put("ctp", 10);
                    ttsConfig.put("lan", "zh");
                    ttsConfig.put("aue", 4);
                    ttsConfig.put("rate", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
                inParams.put("enable_config.tts", ttsConfig.toString());
            }
            if(inParams.has("outfile")) {
                inParams.put("accept-audio-data", true);
            }

            // Values are divided by 10 using integer division: 3000 becomes 300 and 15 becomes 1.
            // A value of zero or less, or a non-numeric one, is removed so that no head-silence
            // setting is sent.
            if(inParams.has("vad.head-sil-duration")) {
                int vadHeadSilDuration = inParams.optInt("vad.head-sil-duration", 0);
                if(vadHeadSilDuration > 0) {
                    inParams.put("vad.head-sil-duration", vadHeadSilDuration / 10);
                } else {
                    inParams.remove("vad.head-sil-duration");
                }
            }

            // sDecoder is static and reset on each start. A "grammar" key selects decoder 1 unless
            // "decoder" is given, and an explicit "decoder" value always wins. Both paths add the
            // default model path inside nativeLibraryDir when "asr-base-file-path" is missing.
            sDecoder = 0;
            if(inParams.has("grammar")) {
                sDecoder = 1;
                if(!inParams.has("asr-base-file-path")) {
                    inParams.put("asr-base-file-path", context.getApplicationInfo().nativeLibraryDir + "/libbd_model_easr_dat.so");
                }
                if(!inParams.has("decoder")) {
                    inParams.put("decoder", sDecoder);
                }
            }
            if(inParams.has("decoder")) {
                sDecoder = inParams.optInt("decoder");
                if(!inParams.has("asr-base-file-path")) {
                    inParams.put("asr-base-file-path", context.getApplicationInfo().nativeLibraryDir + "/libbd_model_easr_dat.so");
                }
            }

            int oneShot = inParams.optInt("wpIsOneshot", 0);
            int wpBacktrackFrameLen = inParams.optInt("wpBacktrackFrameLen", -1);
            String wpWords = inParams.optString("wpWords", "小度小度");
            long wakeupTime = inParams.optLong("wakeupTime", -1);
            long startPkgIndex = 0;
            // With a positive wakeupTime, the backtrack is capped at 65. For example, wakeupTime
            // 200 gives bt 65, startPkgIndex 135 and backtrack_time 65*32/10 = 208, while
            // wakeupTime 40 gives bt 40, startPkgIndex 0 and backtrack_time 128.
            if(wakeupTime > 0) {
                long bt = Math.min(wakeupTime, 65);
                startPkgIndex = wakeupTime - bt;
                inParams.put("wakeup_words", "小度小度");
                inParams.put("wakeup_status", 1);
                inParams.put("backtrack_time", bt * 32 / 10);
                inParams.put("is_oneshot", 2);
                inParams.put("vad.no-speech-size", 8000);

            } else {
                inParams.put("is_oneshot", -1);
                inParams.put("vad.no-speech-size", 6000);
                // Without a wake-up time, the start index is the mic stream limit divided by 1024
                // using integer division: a limit of 204800 gives 200.
                startPkgIndex = BaseMicInputStream.getLimit() / 1024L;
            }

            // The one-shot case overrides the wake-up fields and VAD timings set above. For
            // example, wakeupTime 200 and wpBacktrackFrameLen 320 give a = 200 - 3200/32 - 38 =
            // 62, which becomes both audio.mills and startPkgIndex. With the default wakeupTime of
            // -1, a is negative, so audio.mills is not set and startPkgIndex keeps its earlier
            // value.
            if(oneShot == 1) {
                inParams.put("wakeup_words", wpWords);
                inParams.put("wakeup_status", 1);
                inParams.put("is_oneshot", oneShot);
                inParams.put("backtrack_time", wpBacktrackFrameLen);
                long offset = 38;
                long a = wakeupTime - wpBacktrackFrameLen * 10 / 32 - offset;
                if (a > 0) {
                    inParams.put("audio.mills", a);
                    startPkgIndex = a;
                }
                inParams.put("vad.min-speech-duration", 200);
                inParams.put("vad.endpoint-timeout", 1790);
                inParams.put("vad.max-wait-duration", 180);
                inParams.put("vad.end-back-frame", 178);
            } else {
                // Each of these three keys keeps its caller value if present, or takes 40, 70 or
                // 69 if not. It is then written back, which makes the key always present in the
                // sent JSON.
                int minSpeechDuration = inParams.optInt("vad.min-speech-duration", 40);
                int maxWaitDuration = inParams.optInt("vad.max-wait-duration", 70);
                int endBackFrame = inParams.optInt("vad.end-back-frame", 69);
                inParams.put("vad.min-speech-duration", minSpeechDuration);
                inParams.put("vad.max-wait-duration", maxWaitDuration);
                inParams.put("vad.end-back-frame", endBackFrame);

                if (!inParams.has("vad.endpoint-timeout")) {
                    inParams.put("vad.endpoint-timeout", 690);
                } else {
                    // A positive timeout replaces the two values just written: 800 gives
                    // vad.max-wait-duration 81 and vad.end-back-frame 80. A timeout of zero or
                    // less leaves them unchanged.
                    int vadEndPointTimeOut = inParams.getInt("vad.endpoint-timeout");
                    if (vadEndPointTimeOut > 0) {
                        inParams.put("vad.max-wait-duration", vadEndPointTimeOut / 10 + 1);
                        inParams.put("vad.end-back-frame", vadEndPointTimeOut / 10);
                    }
                }
                if(inParams.has("decoder-server.url")) {
                    String decoderUrl = inParams.getString("decoder-server.url");
                    // The default 600 is added after the division step above, so it is sent as 600
                    // and not divided by 10.
                    if(!TextUtils.isEmpty(decoderUrl) && decoderUrl.contains("dcs")) {
                        if(!inParams.has("vad.head-sil-duration")) {
                            inParams.put("vad.head-sil-duration", 600);
                        }
                    }
                }
            }
            inParams.put("startPkgIndex", startPkgIndex);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }

        if (mAsrManager != null) {
            LogUtil.i(TAG, "send asr.start param: " + inParams.toString());
            // When a decoder is selected, the keyword model is loaded using the same parameters
            // before recognition starts. Both commands go to the same manager, in that order.
            if (sDecoder != 0) {
                loadKws(inParams);
            }
            mAsrManager.send("asr.start", inParams.toString(), null, 0, 0);
        }

    }

    /**
     * Modifies the caller's JSONObject by adding default name, pid and upload URL where they are
     * missing, then sends "uploader.start" on the slot manager created by this call or by an
     * earlier one.
     */
    public static void startUpload(Context context, JSONObject params, IEventListener mEventListener) {
        if (params == null || TextUtils.isEmpty(params.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音通讯录上传必要参数为空，启动失败！", Toast.LENGTH_LONG).show();
            }
            return;
        }

        LogUtil.i(TAG, "startWakeUp params : " + params.toString());

        if (mSlotManager == null) {
            mSlotManager = EventManagerFactory.create(context, "slot");
        }
        mSlotManager.registerListener(mEventListener);
        try {
            if (!params.has("name")) {
                params.put("name", "contacts");
            }
            if (!params.has("pid")) {
                params.put("pid", "400");
            }
            if (!params.has("url")) {
                params.put("url", "https://words-upload.example/words/add");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSlotManager != null) {
            LogUtil.i(TAG, "send uploader.start param : " + params.toString());
            mSlotManager.send("uploader.start", params.toString(), null, 0, 0);
        }
    }

    public static void exitUpload() {
        LogUtil.i(TAG, "exitUpload");
        if (mSlotManager != null) {
            mSlotManager.send("uploader.cancel", null, null, 0, 0);
        }
    }

    /**
     * Fills in wake-up defaults such as 16000 as the sample rate, the default single-word list and
     * the one-shot frame window 8 to 23. It then sends "wp.start". "wakeup_start_time", "infile"
     * and "startPkgIndex" are always overwritten, whatever the caller passed. A JSONException
     * skips the remaining defaults, but the command is still sent.
     */
    public static void startWakeUp(Context context, JSONObject params, IEventListener mEventListener) {
        if (params == null || TextUtils.isEmpty(params.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音唤醒必要参数为空，启动唤醒失败！", Toast.LENGTH_LONG).show();
            }
            return;
        }
        setLogLevel(params);

        long wakeupStartTime = System.currentTimeMillis();
        if (mWpManager == null) {
            mWpManager = EventManagerFactory.create(context, "wp");
        }
        mWpManager.registerListener(mEventListener);

        ConfigUtil.setFeedReflectMethod(params.optString("feed_reflect_method"));
        LogUtil.d(TAG, "SpeechConstant.FEED_REFLECT_METHOD:" + ConfigUtil.getFeedReflectMethod());
        try {
            params.put("wakeup_start_time", String.valueOf(wakeupStartTime));
            if(params.has("wakeup_dat_filepath")) {
                String wakeupFilePath = params.optString("wakeup_dat_filepath");
                // Only the wake-up algorithm path is updated; passing null leaves the VAD path as
                // it was.
                OtaEngine.getInstance().updateAllAlgPath(wakeupFilePath, null);
            }
            if(!params.has("sample")) {
                params.put("sample", 16000);
            }
            params.put("infile", "2");

            if (!params.has("oneshot_begin_frame")){
                params.put("oneshot_begin_frame", 8);
            }
            if (!params.has("words")){
                JSONArray words = new JSONArray();
                words.put(WP_WD);
                params.put("words", words);
            }
            if (!params.has("oneshot_end_frame")){
                params.put("oneshot_end_frame", 23);
            }
            if(!params.has("sockettype")) {
                params.put("sockettype", 0);
            }
            if(params.has("outfile")) {
                params.put("accept-audio-data", true);
            }
            params.put("startPkgIndex", BaseMicInputStream.getLimit() / 1024L);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }

        if (mWpManager != null) {
            LogUtil.i(TAG, "send wp.start param : " + params.toString());
            mWpManager.send("wp.start", params.toString(), null, 0, 0);
        }

    }


    /**
     * Sends the stop time as a one-field JSON object. Nothing is sent if wake-up was never started
     * or registered.
     */
    public static void exitWakeup() {
        LogUtil.i(TAG, "exitWakeup");
        long wpStopTime = System.currentTimeMillis();
        LogUtil.v(CommonParam.TAG_TIME_TYPE_WP, "time=" + wpStopTime + ", stop");
        Map<String, String> stopParams = new HashMap<>();
        stopParams.put("wakeup_stop_time", String.valueOf(wpStopTime));
        if (mWpManager != null) {
            mWpManager.send("wp.stop", new JSONObject(stopParams).toString(), null, 0, 0);
        }
    }

    /**
     * Logs the stop time under the ASR timing tag, then sends it with "asr.stop". The overload
     * taking a JSONObject sends the caller's JSON instead.
     */
    public static void stopASR() {
        LogUtil.i(TAG, "stopASR");
        long asrStopTime = System.currentTimeMillis();
        LogUtil.v(CommonParam.TAG_TIME_TYPE_ASR, "time=" + asrStopTime + ", stop");
        Map<String, String> stopParams = new HashMap<>();
        stopParams.put("asr_stop_time", String.valueOf(asrStopTime));
        if (mAsrManager != null) {
            mAsrManager.send("asr.stop", new JSONObject(stopParams).toString(), null, 0, 0);
        }
    }

    public static void exitASR() {
        LogUtil.i(TAG, "exitASR");
        if (mAsrManager != null) {
            mAsrManager.send("asr.cancel", null, null, 0, 0);
        }
    }


    public static int startMicDetect(Context context, String inputParams) {
        return 0;
    }

    public static void stopMicDetect(Context poContext) {
        return;
    }

    /**
     * Sends "mic.start" on its own "mic" manager, with "infile" always set to "3" and "sockettype"
     * defaulting to 0. A listener registered here stays on that manager, because release does not
     * clear it.
     */
    public static void startMic(Context context, JSONObject inParams, IEventListener listener){
        LogUtil.i(TAG, "startMic");
        if (inParams == null || TextUtils.isEmpty(inParams.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音mic预热必要参数为空，启动mic失败！", Toast.LENGTH_LONG).show();
            }
            return;
        }
        setLogLevel(inParams);

        long micStartTime = System.currentTimeMillis();
        if (mMicManager == null) {
            mMicManager = EventManagerFactory.create(context, "mic");
        }
        mMicManager.registerListener(listener);
        try {
            inParams.put("infile", "3");
            if(!inParams.has("sockettype")) {
                inParams.put("sockettype", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mMicManager != null) {
            LogUtil.i(TAG, "send mic.start param : " + inParams.toString());
            mMicManager.send("mic.start", inParams.toString(), null, 0, 0);
        }
    }

    public static void closeMic() {
        LogUtil.i(TAG, "closeMic");
        if (mMicManager != null) {
            mMicManager.send("mic.stop", null, null, 0, 0);
        }
    }

    public static void removeMicChangeListener(IEventListener listener) {

    }
    /**
     * 设置高性能网络库名
     * @param libName 高性能网络库名称
     */
    public static void setSolteToLibraryName(String libName) {

        LogUtil.i(TAG, "setSolteToLibraryName: "+libName);

        QuicEngine.getInstance().setLibraryPath(libName);
    }

    public static void setEnableSolteTo(boolean enableFlag) {}

    public static void setEnableQuic(boolean enableFlag) {}

    public static void setSupportDCI(boolean enabled) {}

    /**
     * Writes a static flag on QuicEngine directly, so it applies to every later use of the engine
     * in the process.
     */
    public static void useExternalSoltetoEngine(boolean enable) {
        QuicEngine.USE_EXTERNAL_ENGINE = enable;
    }
    /**
     * 保存外部传递过来的引擎值
     * @param engine
     */
    public static void setSoltetoEngine(Object engine) {
        LogUtil.d(TAG, "setSoltetoEngine");
        QuicEngine.getInstance().setSoltetoEngine(engine);
        OtaEngine.getInstance().setSoltetoEngine(engine);
    }

    /**
     * 初始化引擎
     */
    public static void initSoltetoEngine(Context context) {
        LogUtil.d(TAG, "initSoltetoEngine");
        QuicEngine.getInstance().init(context);
    }
    /**
     * 获取TurboNet的Quic引擎
     * @return Quic引擎
     */
    public static Object getSoltetoEngine() {
        LogUtil.d(TAG, "getSoltetoEngine");
        return QuicEngine.getInstance().getSoltetoEngine();
    }

    public static HashMap getSoltetoParams() {
        LogUtil.d(TAG, "getSoltetoParams");
        return QuicEngine.getSoltetoParams();
    }

    /**
     * 设置cuid
     * @param cuid
     */
    public static void setSoltetoCuid(String cuid) {
        LogUtil.d(TAG, "setSoltetoCuid");
        QuicEngine.getInstance().setCuid(cuid);
    }

    /**
     * An empty or null host is ignored, leaving any host set earlier in place.
     */
    public static void setPreConnectHost(String preConnectHost) {
        if(!TextUtils.isEmpty(preConnectHost)) {
            QuicEngine.setPreConnectHost(preConnectHost);
        }
    }

    /**
     * Stores the map reference in a static field, so it is shared by all later ASR requests.
     */
    public static void setAsrHeader(Map<String, String> asrHeader) {
        BDSHttpRequestMaker.asrHeaders = asrHeader;
    }
    /**
     * 打开SDK的日志文件
     *
     * @param path 日志文件目录
     * @param limit 日志文件大小上限
     * @param isContinued 是否追加写入
     */
    public static void openSDKLogFile(String path, double limit,
                                      boolean isContinued){

        LogUtil.d(TAG, "openSDKLogFile, path: " + path + ", fileSize: " + limit + ", append: " + isContinued);
        if(null == path || path.isEmpty() || limit <= 0){
            LogUtil.d(TAG, "invalid input");
            return;
        }

        LogUtil.openLogFile(path, limit, isContinued);
    }

    /**
     * 关闭SDK日志存储
     */
    public static void closeSDKLogFile(){

        LogUtil.d(TAG, "closeSDKLogFile");
        LogUtil.closeLogFile();
    }

    /**
     * 获取SDK日志存储名称
     */
    public static String getSDKLogFileName(){
        LogUtil.d(TAG,"getSDKLogFileName");
        return LogUtil.getLogFileName();
    }

    /**
     * 获取SDK日志存储文件大小
     */
    public static long getSDKLogFileSize(){
        LogUtil.d(TAG,"getSDKLogFileSize");
        return LogUtil.getLogFileSize();
    }

    public static void removeSDKLogFile(){
        LogUtil.d(TAG, "removeSDKLogFile");
        LogUtil.removeLogFile();
    }

    /**
     * Sends the whole parameter object as the "asr.kws.load" payload. Nothing is sent until the
     * ASR manager exists.
     */
    public static void loadKws(JSONObject paramJson) {
        LogUtil.i(TAG, "loadKws: " + mAsrManager);
        if(null != mAsrManager){
            LogUtil.i(TAG, "send asr.loadKws param: " + paramJson.toString());
            mAsrManager.send("asr.kws.load", paramJson.toString(), null, 0, 0);
        }
    }

    public static void unloadKws() {
        LogUtil.i(TAG, "unloadKws: " + mAsrManager);
        if(null != mAsrManager){
            mAsrManager.send("asr.kws.unload", null, null, 0, 0);
        }
    }

    public static int isDisLcConnected() {
        return DcsLongConnectionService.isDisConnected();
    }

    public static void exitMultiAsr() {

    }

    /**
     * The cast requires that the ASR manager the factory created is an EventManagerAsr; if it is
     * any other type, a ClassCastException is thrown.
     */
    public static void removeAsrListener() {
        if (null != mAsrManager) {
            ((EventManagerAsr)mAsrManager).removeAsrAllListener();
        }
    }

    public static void lcConnect(String paramJson) {
        DcsLongConnectionService.connect(paramJson);
    }

    public static void disLcConnect(String paramJson) {
        DcsLongConnectionService.disConnect(paramJson);
    }
    /**
     * A missing "log_level" or a value of 10 is treated as unspecified. In that case the level
     * becomes 2 (VERBOSE) if the BDSPEECH tag allows verbose logging. Otherwise it becomes 3
     * (DEBUG) if debug logging is allowed or the debug folder exists. Failing both, it stays 10.
     * Only in this unspecified case is the resolved value written back into the params. The result
     * is applied to both LogUtil and the OTA engine.
     */
    private static int setLogLevel(JSONObject mInParams) {
        int logLevel = mInParams.optInt("log_level", 10);
        if (logLevel == 10) {//logLevel没有指定，默认为10
            if (Log.isLoggable("BDSPEECH", Log.VERBOSE)) {
                logLevel = Log.VERBOSE;
            } else if (Log.isLoggable("BDSPEECH",  Log.DEBUG) || Utility.checkDirExists("/sdcard/baidu/audio-rd/bd_log")) {
                logLevel = Log.DEBUG;
            }
            try {
                mInParams.put("log_level", logLevel);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.printVoiceLog(TAG, e);
            }
        }

        LogUtil.setLogLevel(logLevel);
        OtaEngine.getInstance().setLogLevel(logLevel);
        LogUtil.d(TAG, "current LogLevel is:" + LogUtil.getLogLevel());
        debugFunction(logLevel);
        return logLevel;
    }

    /**
     * Works only at DEBUG level or more verbose (a value of 3 or lower). When per-request audio
     * saving is switched on, it creates a "fill_engine" subfolder under the configured path, or
     * under the fixed sdcard folder if no path is set.
     */
    private static void debugFunction(int debugLevel) {
        if (debugLevel <= Log.DEBUG) {
            String saveSingleAsrAudioPath = PropUtils.getSaveSingleAsrAudioPath();
            LogUtil.d(TAG, "debugFunction logLevel: " + debugLevel + ", needSaveSingleAsrAudio: " +
                    PropUtils.needSaveSingleAsrAudio() + ", getSaveSingleAsrAudioPath: " + saveSingleAsrAudioPath);
            if (PropUtils.needSaveSingleAsrAudio()) {
                Util.createDir((TextUtils.isEmpty(saveSingleAsrAudioPath) ? "/sdcard/audio_rd" : saveSingleAsrAudioPath) + File.separator + "fill_engine");
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1. If an IOException occurs, the bytes read so
     * far are returned. Both streams are closed afterwards, and errors while closing are only
     * printed.
     */
    private static byte[] getByteDataByStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = outputStream.toByteArray();
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getSdkVersion() {
        return "4.8.3.272";
    }

    public static String getSdkVersionQA() {
        return "4.8.3.272_3";
    }


    public static int isLcConnected() {
        return DcsLongConnectionService.isConnected();
    }

    public static int getLcConnectStatus() {
        return DcsLongConnectionService.getConnectStatus();
    }

    public static void startLcService(Context context, LcMessageListener listener) {
        DcsLongConnectionService.startLcService(context, listener);
    }

    public static void startLcService(Context context, LcMessageListener listener, String inParams) {
        DcsLongConnectionService.startLcService(context, listener, inParams);
    }

    public static void onLcDestroy() {
        DcsLongConnectionService.onDestroy();
    }

    public static void addLcMessageListener(LcMessageListener listener) {
        DcsLongConnectionService.addConnMessageListener(listener);
    }

    public static String getAlgResVersion() {
        LogUtil.d(TAG, "getOtaAlgResVersion using alg res version");
        return OtaEngine.getInstance().getAllAlgVersion();
    }
    /**
     * 根据外部的model文件路径获取对应的version
     */
    public static String getAlgResVersion(Map<String, String> map) {
        LogUtil.d(TAG, "getOtaAlgResVersion from algResPathMap");
        return OtaEngine.getInstance().getAllAlgVersion(map);
    }

    public static void setOtaExternal(String key, String value) {
        LogUtil.d(TAG, "setOtaExternal");
        OtaEngine.getInstance().setExternal(key, value);
    }

    /**
     * Sends the caller's JSON unchanged as "asr.config". If the ASR manager has not been created
     * yet, the call is silently dropped.
     */
    public static void asrConfig(Context context, JSONObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音识别配置必要参数为空!", Toast.LENGTH_LONG).show();
            } else {
                LogUtil.e(TAG, "语音识别配置必要参数为空!");
            }
            return;
        }

        if (mAsrManager != null) {
            mAsrManager.send("asr.config", jsonObject.toString(), null, 0, 0);
        }
    }

    /**
     * Sends the same "asr.config" event as asrConfig, with the only difference being that the
     * payload is logged first.
     */
    public static void asrUpload(Context context, JSONObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString()) || context == null) {
            if (context != null) {
                Toast.makeText(context, "语音识别上传必要参数为空!", Toast.LENGTH_LONG).show();
            } else {
                LogUtil.e(TAG, "语音识别上传必要参数为空!");
            }
            return;
        }
        LogUtil.i(TAG, "asrUpload params : " + jsonObject.toString());
        if (mAsrManager != null) {
            mAsrManager.send("asr.config", jsonObject.toString(), null, 0, 0);
        }
    }

    /**
     * 设置唤醒音量，取值限制在0到3之间
     * @param volume
     */
    public static void setWakeupVolume(int volume){
        LogUtil.i(TAG, "seWakeuptVolume : " + volume);
        if(volume < 0) {
            volume = 0;
        } else if(volume > 3) {
            volume = 3;
        }

        if (mWpManager != null) {
            Map<String, Integer> inParams = new HashMap<>();
            inParams.put("kwd.volume", volume);
            mWpManager.send("wak.kwd_volume", new JSONObject(inParams).toString(), null, 0, 0);
        }
    }

    public static void setEnableE2E(boolean enable) {
        LogUtil.i(TAG, "setEnableE2E: " + enable);

    }

    public static void setHttpConnectTimeout(int timeout) {
        BDSHttpRequestMaker.setConnectTimeout(timeout);
    }

    public static void setHttpReadTimeout(int timeout) {
        BDSHttpRequestMaker.setTimeoutDuration(timeout);
    }

    public static EventManager getAsrEventManager() {
        return mAsrManager;
    }

    public static String getWakeupWords(String mode){
        return null;
    }

    /**
     * Affects only the default pid, key and URL chosen by later startAsr calls. Parameters already
     * sent are not changed.
     */
    public static void isOnlineEnvironment(boolean onlineEnvironment) {
        isOnlineEnvironment = onlineEnvironment;
    }

    public static void stopASR(JSONObject jsonObject) {
        if(null != mAsrManager){
            // A null JSONObject sends the command with a null payload, not an empty JSON object.
            mAsrManager.send("asr.stop", jsonObject != null ? jsonObject.toString() : null, null, 0, 0);
        }
    }

    public static void exitASR(JSONObject jsonObject) {
        if(null != mAsrManager){
            mAsrManager.send("asr.cancel", jsonObject != null ? jsonObject.toString() : null, null, 0, 0);
        }
    }

    public static void getMicDetectInquiry(Context context, String param){

    }

    public static void getMicUsingInquiry(IEventListener listener){

    }

    public static void startMicChange(String param,  IEventListener listener){

    }

    public static void setStatisticListener(IStatisticListener listener){

    }

    public static void mkDir(){
        Util.mkDir();
    }

    public static void startEventStreamPostSync(Context context, HashMap inParams,
                                                InputStream mediaData, IEventListener listener) {
        startEventStreamPostConcurrent(context, inParams,
                mediaData, listener);
    }

    /**
     * Holds the decoder chosen by the most recent startAsr call; 0 means no keyword model is
     * loaded before the start command.
     */
    private static int sDecoder;

    /**
     * Fills defaults into the caller's map, or into a new map if it is null, then passes
     * everything to DcsPostEventManager. Nothing is posted if either the context or the listener
     * is null.
     */
    private static void startEventStreamPostConcurrent(Context context, HashMap inParams,
                                                InputStream mediaData, IEventListener listener) {
        if (context == null || listener == null) {
            LogUtil.e(TAG, "context or listener is null, EventPost failed");
            return;
        }
        HashMap mInParams = inParams;
        if (null == mInParams) {
            mInParams = new HashMap<>();
        }

        if (!mInParams.containsKey("pid")) {
            mInParams.put("pid", "1008");
        }

        if (!mInParams.containsKey("key")) {
            mInParams.put("key", "YOUR_ROBOT_APP_KEY");
        }

        if (!mInParams.containsKey("decoder-server.url") &&
                !mInParams.containsKey("url")) {
            mInParams.put("decoder-server.url",
                    "https://speech-decoder.example/v2");
        }

        if (!mInParams.containsKey("dumi_client_id")) {
            mInParams.put("dumi_client_id", "dumiclientid");
        }

        if (!mInParams.containsKey("dcs_data_pam")) {
            //默认使用pam
            mInParams.put("dcs_data_pam", "pam");
        }

        // Without a "log_level" key, the level is resolved as in setLogLevel, but the debug-folder
        // check is skipped. A level that stays at 10 is still stored in the map.
        if (!mInParams.containsKey("log_level")) {
            int logLevel = 10;
            if (Log.isLoggable("BDSPEECH", Log.VERBOSE)) {
                logLevel = Log.VERBOSE;
            } else if (Log.isLoggable("BDSPEECH",  Log.DEBUG)) {
                logLevel = Log.DEBUG;
            }

            mInParams.put("log_level", logLevel);
            LogUtil.setLogLevel(logLevel);
        } else {
            int logLevel = 10;
            try {
                // The value must be an Integer object. A String such as "3" or a null value throws
                // inside the try, so the level falls back to 10.
                logLevel = (Integer) mInParams.get("log_level");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.setLogLevel(logLevel);

        }

        DcsPostEventManager.getInstance().startPostEvent(context, mInParams, mediaData, listener);
    }


    public static void setPostEventHeader(Map<String, String> header) {
        BDSHttpRequestMaker.postEventHeaders = header;
    }

    public static void destroyEventPost() {
        DcsPostEventManager.getInstance().destroyPostEvent();
    }

    /**
     * Sends "eventpost.cancel" to every manager that initPostEvent created. After destoryEventPost
     * has cleared the list, this only logs an error.
     */
    public static void cancelEventPost() {
        if (null == postEventManagerList || 0 == postEventManagerList.size()) {
            LogUtil.e(TAG, "mEventPostManager为空，EventPost取消失败！");
            return;
        }
        LogUtil.d(TAG, "cancelEventPost");
        for (EventManager eventManager : postEventManagerList) {
            eventManager.send("eventpost.cancel", "", null,
                    0, 0);
        }
    }

    /**
     * Stops the worker threads with shutdownNow and drops queued events and managers.
     * initPostEvent must run again before posting or cancelling can work.
     */
    public static void destoryEventPost() {
        LogUtil.d(TAG, "destoryEventPost");

        if (null != postEventExecutorService){
            postEventExecutorService.shutdownNow();
            postEventExecutorService = null;
        }
        postEventsQueue.clear();
        postEventManagerList.clear();
        initPostEvent = false;
    }

}
