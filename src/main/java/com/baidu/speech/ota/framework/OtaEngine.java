/*
 * Keeps a table from speech algorithm names to model file paths and connects it to the OtaManager
 * update service. initOta checks the parameters and records each model path. It reads each model's
 * version from the head of its file and packs it all into one JSON object for OtaManager, passing
 * an inner listener and itself as version provider. It then sets the polling interval, module info
 * and extra parameters, and starts scheduled checks when the algorithm-OTA switch is on. Events
 * coming back fan out to the initOta callback and every registered listener. The path table is
 * shared state, written by copyFromModelPool, setAlgPath, updateOtaInfo and initOta, and read by
 * getAlgPath, getAllAlgVersion and getDatFileVersion.
 */
package com.baidu.speech.ota.framework;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.speech.utils.ConfigUtil;
import com.baidu.speech.utils.LogUtil;

import app.codec3.ByteUtils;

import ota.sdk.DatVersionProvider;
import ota.sdk.OtaEventListener;
import ota.sdk.OtaEngine2;
import ota.sdk.OtaManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtaEngine implements DatVersionProvider, OtaEngine2 {
    private static final String TAG = "OtaEngine";
    /**
     * Algorithm name to model path, for example "vad" or "aec"; wrapped as synchronized because
     * callers and OTA callbacks can reach it from different threads.
     */
    private Map<String, String> pathMap = Collections.synchronizedMap(new HashMap<String, String>());
    private volatile boolean modelReady = false;

    /**
     * Unknown names give "" rather than null, so callers can test with isEmpty alone.
     */
    public String getAlgPath(String name) {
        String engine = this.pathMap.get(name);
        if (engine == null) {
            engine = "";
        }
        return engine;
    }

    /**
     * Copies every entry of src into dst and registers known model names; dst is joined to file
     * names by plain concatenation, so it must end with a separator. If the directory is missing
     * and mkdirs fails, nothing is copied or registered.
     */
    private void copyFromModelPool(boolean present, String src, String dst) {
        LogUtil.d(TAG, "copyFromModelPool src=" + src + ", dst=" + dst);
        File dstFile = new File(dst);
        if (!dstFile.exists()) {
            if (dstFile.mkdirs()) {
                dstFile.setReadable(true, false);
                dstFile.setWritable(true, false);
                dstFile.setExecutable(true, false);
            } else {
                return;
            }
        }
        // listFiles returns null when src is not a readable directory; the loop then throws a
        // NullPointerException, which the catch below logs.
        File[] files = new File(src).listFiles();
        InputStream inputstream = null;
        FileOutputStream outputstream = null;
        try {
            for (File file : files) {
                String modelName = dst + file.getName();
                LogUtil.d("copyFromModelPool", "3 = " + modelName);
                // present forces an overwrite; otherwise only files missing from dst are copied.
                if (present || !new File(modelName).exists()) {
                    inputstream = new FileInputStream(file);
                    outputstream = new FileOutputStream(modelName);
                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte file goes as
                    // 1024, 1024 and 452 bytes.
                    byte[] bytes = new byte[1024];
                    while (true) {
                        int length = inputstream.read(bytes, 0, 1024);
                        if (length < 0) {
                            break;
                        }
                        outputstream.write(bytes, 0, length);
                    }
                    File dstFile2 = new File(modelName);
                    // The false owner-only flag opens the copy to every user, matching the
                    // directory created above.
                    dstFile2.setReadable(true, false);
                    dstFile2.setWritable(true, false);
                    dstFile2.setExecutable(true, false);
                    // close this file's streams before the next file is opened
                    outputstream.close();
                    outputstream = null;
                    inputstream.close();
                    inputstream = null;
                }
                // Registration runs even when the copy was skipped, so a model already in dst is
                // still recorded.
                if (file.getName().equals("dvad.mdl")) {
                    this.pathMap.put("vad", dst + "dvad.mdl");
                } else if (file.getName().equals("model_aec.mdl")) {
                    this.pathMap.put("aec", dst + "model_aec.mdl");
                } else if (file.getName().equals("nnns.mdl")) {
                    this.pathMap.put("nnns", dst + "nnns.mdl");
                } else if (file.getName().equals("esis_usr_aks.pkg")) {
                    // Both this file and model_aec.mdl register under "aec"; whichever listFiles
                    // returns later wins, and that order is not defined.
                    this.pathMap.put("aec", dst + "esis_usr_aks.pkg");
                } else if (file.getName().equals("model.syllab.new")) {
                    this.pathMap.put("offline_asr", dst + "model.syllab.new");
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            LogUtil.printVoiceLog(TAG, e3);
        } finally {
            if (outputstream != null) {
                try {
                    outputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e);
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    LogUtil.printVoiceLog(TAG, e2);
                }
            }
        }
    }

    /**
     * The AEC path comes from configuration; empty wake or VAD paths leave any existing entry
     * untouched.
     */
    public void updateAllAlgPath(String wakPath, String vadPath) {
        String aecPath = ConfigUtil.getAecModelFile();
        if (!TextUtils.isEmpty(aecPath)) {
            setAlgPath("aec", aecPath);
        }
        if (wakPath != null && !TextUtils.isEmpty(wakPath)) {
            setAlgPath("wak", wakPath);
        }
        if (vadPath != null && !TextUtils.isEmpty(vadPath)) {
            setAlgPath("vad", vadPath);
        }
    }

    /**
     * Overwrites any earlier path for the name.
     */
    public void setAlgPath(String name, String path) {
        this.pathMap.put(name, path);
    }

    public String getOtaFilePath() {
        return otaFilePath;
    }

    private String otaFilePath = "";

    public boolean isModelReady() {
        return modelReady;
    }

    /**
     * Does nothing while the algorithm-OTA switch is off.
     */
    public void startOtaRequest() {
        //如果不开OtaManage的算法能力开关，不需要初始化OTA
        if (!ConfigUtil.isEnableAlgOta()) {
            return;
        }

        OtaManager otaManager = OtaManager.getInstance();
        otaManager.scheduleCheck();
    }

    /**
     * Not gated by the switch; returns OtaManager's result unchanged.
     */
    public int stopOta() {
        OtaManager otaManager = OtaManager.getInstance();
        return otaManager.stopChecking();
    }

    /**
     * Passes null resource and external maps; the full overload returns -1 for empty params, and
     * otherwise -2, because of the null resource map.
     */
    public int initOta(Context context, Map<String, String> paramMap, OtaEventCallback callback) {
        return initOta(context, paramMap, null, null, callback);
    }

    private int mSilentUpdate = 0;

    public boolean isSilentUpdate() {
        return mSilentUpdate == 1;
    }

    private final int mMaxModelBufSize = 100;

    /**
     * Set by initOta only after its checks pass, so a failed call keeps the earlier callback.
     */
    private OtaEventCallback mOtaOuterListener = null;

    /**
     * Forwards every event to the callback given to initOta and to every registered listener.
     * Events are dropped while neither is set.
     */
    private OtaEventListener mOtaInnerListener = new OtaEventListener() {
        @Override
        public void onEvent(final String type, final String msg) {

            if (mOtaOuterListener != null) {
                mOtaOuterListener.onEvent(type, msg);
            }
            // Copying under the list's lock lets listeners register or unregister during dispatch
            // without a ConcurrentModificationException, and runs callbacks outside the lock.
            List<OtaEventListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<OtaEventListener>(mListeners);
            }
            for (OtaEventListener listener : listeners) {
                listener.onEvent(type, msg);
            }
        }
    };

    /**
     * Private so the holder below owns the only instance.
     */
    private OtaEngine() {
    }

    //Lazy 新建OtaEngine单例
    public static class OtaEngineHolder {
        /**
         * Class initialization runs once per class loader, so concurrent first calls to
         * getInstance all see this same object.
         */
        private final static OtaEngine INSTANCE = new OtaEngine();

        private OtaEngineHolder() {
        }
    }


    /**
     * 使用静态内部类的方式实现单例
     *
     * @return OtaEngine 类的单例
     */
    public static OtaEngine getInstance() {
        return OtaEngineHolder.INSTANCE;
    }

    /**
     * Kept free of duplicates and nulls by registerListener.
     */
    private final List<OtaEventListener> mListeners = Collections.synchronizedList(new ArrayList<OtaEventListener>());


    /**
     * Entries with empty values are skipped, so they never erase a known path.
     */
    public void updateOtaInfo(Map<String, String> algResMap) {
        if (algResMap == null || algResMap.size() == 0) {
            return;
        }
        LogUtil.d(TAG, "updateOtaInfo algResMap=" + algResMap.toString());
        for (String key : algResMap.keySet()) {
            String value = algResMap.get(key);
            if (!TextUtils.isEmpty(value)) {
                setAlgPath(key, value);
            }
        }
    }

    /**
     * Initializes OTA.
     *
     * @return 0 on success, -1 for empty params, -2 for empty algorithm resources,
     *         -3 when a required key param is missing
     */
    public int initOta(Context context, Map<String, String> paramMap, Map<String, String> algResMap,
                       Map<String, String> externalMap, OtaEventCallback mOtaOuterListener) {
        LogUtil.d(TAG, "initOta switch: " + ConfigUtil.isEnableAlgOta());
        LogUtil.d(TAG, "initOta paramMap: " + paramMap);
        LogUtil.d(TAG, "initOta algResMap: " + algResMap);
        LogUtil.d(TAG, "initOta externalMap: " + externalMap);

        if (paramMap == null || paramMap.size() == 0) {
            return -1;
        } else if (algResMap == null || algResMap.size() == 0) {
            return -2;
        } else if (!paramMap.containsKey("pid") || !paramMap.containsKey("ota_url") || !paramMap.containsKey("ota_root")) {
            LogUtil.e(TAG, "can't find key params: " + paramMap.toString());
            return -3;
        } else {
            // Writes into the caller's map, so an unmodifiable map would throw here.
            if (!paramMap.containsKey("ota_module")) {
                paramMap.put("ota_module", "speech-asr");
            }
        }
        this.mOtaOuterListener = mOtaOuterListener;

        //将ota所需要的所有参数集中在json中
        JSONObject json = new JSONObject(paramMap);
        //添加算法资源的path与版本信息
        if (algResMap.size() > 0) {
            // Each entry adds {"name":key,"version":...} to the array and records its path. An
            // exception stops the loop, leaves later keys unrecorded and keeps "ota_algorithms"
            // out of the JSON.
            try {
                JSONArray ota_algorithms = new JSONArray();
                for (String key : algResMap.keySet()) {
                    String value = algResMap.get(key);
                    String version = getVersion(key, value);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("name", key);
                    itemObj.put("version", version);
                    ota_algorithms.put(itemObj);
                    //Manage所需要的model path
                    setAlgPath(key, value);
                }
                json.put("ota_algorithms", ota_algorithms);
            } catch (Exception exception) {
                LogUtil.e(TAG, "gen alg res info error!");
                LogUtil.printVoiceLog(TAG, exception);
            }
        }

        LogUtil.d(TAG, "initOta init param=" + json);

        OtaManager otaManager = OtaManager.getInstance();
        // Passing this lets OtaManager call back into getDatFileVersion for current model
        // versions.
        otaManager.init(context, json, mOtaInnerListener, this);

        //设置定时器的时间间隔
        int interval = 0;
        try {
            // A missing key gives parseInt(null), which throws, so interval stays 0; "abc" acts
            // the same, and "-5" parses but fails the next check.
            interval = Integer.parseInt(paramMap.get("ota_request_interval"));
        } catch (Exception exception) {
            LogUtil.e(TAG, "get interval error, default interval: " + interval);
            LogUtil.printVoiceLog(TAG, exception);
        }

        if (interval <= 0) {
            // Fallback of 360 seconds.
            interval = 6 * 60;
        }
        setRequestTimer(interval);

        //设置module以及sdk_version
        Map<String, String> moduleInfo = new HashMap();
        moduleInfo.put("module", "speech-asr");
        moduleInfo.put("sdk_version", "4.8.3.272_3");
        innerSetModuleInfo(moduleInfo);

        //设置其他参数
        if (externalMap != null && externalMap.size() > 0) {
            for (String key : externalMap.keySet()) {
                String value = externalMap.get(key);
                setExternal(key, value);
            }
        }

        //开始OTA request
        if (ConfigUtil.isEnableAlgOta()) {
            startOtaRequest();
        }
        return 0;
    }

    /**
     * The state and error pairs differ, so one call reports at most one code. setErrorCode still
     * drops it when the switch is off.
     */
    public void otaSetWakVadErrorCode(int state, int err) {
        if (enableOtaWak() && state == 38 && err == 6) {
            setErrorCode(10046);
        }
        if (enableOtaVad() && state == 20 && err == 1) {
            setErrorCode(10042);
        }
    }

    public void otaSetAecError() {
        int flag = ConfigUtil.getOtaMode();
        // 4 through 7 are exactly the modes with the 4 bit set, like wak on 1 and vad on 2 below;
        // mode 5 turns on wake and AEC. This call skips the switch check that setErrorCode does.
        if (flag == 4 || flag == 5 || flag == 6 || flag == 7) {
            OtaManager otaManager = OtaManager.getInstance();
            otaManager.setErrorCode(10044);
        }
    }

    public void setErrorCode(int errorCodes) {
        if (!ConfigUtil.isEnableAlgOta()) {
            return;
        }
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setErrorCode(errorCodes);
    }

    public void setRequestTimer(int requestIntervalSeconds) {
        LogUtil.d(TAG, "current interval: " + requestIntervalSeconds);
        // Non-positive values are ignored and the current manager interval stays.
        if (requestIntervalSeconds <= 0) {
            return;
        }
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setIntervalSeconds(requestIntervalSeconds);
    }

    public void setLogLevel(int logLevel) {
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setLogLevel(logLevel);
    }

    public void setExternal(String key, String value) {
        // Exceptions from the manager are logged and not passed to the caller.
        try {
            OtaManager otaManager = OtaManager.getInstance();
            otaManager.setExternal(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        }

    }

    /**
     * Unlike innerSetModuleInfo, this public entry does nothing while the switch is off.
     */
    public void setModuleInfo(Map<String, String> map) {
        if (!ConfigUtil.isEnableAlgOta()) {
            return;
        }
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setModuleInfo(map);
    }

    private void innerSetModuleInfo(Map<String, String> map) {
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setModuleInfo(map);
    }

    /**
     * Hands the object to OtaManager.postEvent as it is, with no switch check.
     */
    public void setSoltetoEngine(Object object) {
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.postEvent(object);
    }

    public void cancelDownloader() {
        if (!ConfigUtil.isEnableAlgOta()) {
            return;
        }
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.cancelDownloader();
    }

    public void checkLocalOtaStatus() {
        if (!ConfigUtil.isEnableAlgOta()) {
            return;
        }
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.checkLocalOtaStatus();
    }

    public void setAlgType(String algorithm, String type) {
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.setAlgorithm(algorithm, type);
    }


    /**
     * Uses only the keys of the argument; paths come from pathMap, so a key with no recorded path
     * shows an empty version. The output looks like "vad: 1.2; aec: ; ".
     */
    public String getAllAlgVersion(Map<String, String> algResMap) {
        if (algResMap == null || algResMap.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : algResMap.keySet()) {
            String value = pathMap.get(key);
            String version = getVersion(key, value);
            sb.append(key);
            sb.append(": ");
            sb.append(version);
            sb.append("; ");
        }
        return sb.toString();
    }

    public String getAllAlgVersion() {
        return getAllAlgVersion(pathMap);
    }

    /**
     * Returns "" for an empty path, an unknown scheme, an unknown name or any read error; version
     * is assigned only after parsing succeeds.
     */
    public String getVersion(String name, String path) {
        LogUtil.d(TAG, "name = " + name + ", path = " + path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream is = null;
        String version = "";
        try {
            byte[] data = new byte[100];
            Pattern regUrl = Pattern.compile("(.*?)://(.*)");
            Matcher matcherUrl = regUrl.matcher(path);
            if (matcherUrl.find()) {
                String dataSource = matcherUrl.group(1);
                String destination = matcherUrl.group(2);
                LogUtil.v(TAG, "file = " + destination);

                if (dataSource.equalsIgnoreCase("file")) {
                    is = new FileInputStream(destination);
                } else if (dataSource.equalsIgnoreCase("asset") || dataSource.equalsIgnoreCase("assets")) {
                    String pathSuffix = (destination.startsWith("/")) ? "" : "/";
                    final String path2 = "/assets" + pathSuffix + destination;
                    is = this.getClass().getResourceAsStream(path2);
                } else if (dataSource.equalsIgnoreCase("res")) {
                    is = this.getClass().getResourceAsStream(destination);
                }
                // An unsupported scheme or a missing classpath resource ends up here, and the
                // catch turns it into "".
                if (is == null) {
                    throw new IOException("bad data source");
                }
            } else {
                is = new FileInputStream(path);
            }
            // One read of at most 100 bytes; a shorter file leaves the rest of data as zero bytes.
            is.read(data, 0, 100);
            char[] refactor = ByteUtils.decodeUtf8Chars(data);
            StringBuffer sb = new StringBuffer();
            // The version is the fourth space-separated field, stopping at a non-printable
            // character. For "a b c 1.2 d" the fourth space stops appending, giving "1.2".
            if (name.equals("aks") || name.equals("vad") || name.equals("wak")) {
                int space_cnt = 0, i = 0;
                while (i < refactor.length) {
                    char iter = refactor[i];
                    if (space_cnt >= 3 && (iter < 32 || iter > 126)) {
                        break;
                    }
                    if (space_cnt == 3 && refactor[i] != ' ') {
                        sb.append(refactor[i]);
                    }
                    if (refactor[i] == ' ') {
                        space_cnt++;
                    }
                    i++;
                }
            } else if (name.equals("aec") || name.equals("nnns") || name.equals("offline_asr")) {
                // The version is the leading run of visible characters, so "v3.1 model" gives
                // "v3.1".
                for (char iter : refactor) {
                    if (iter < 33 || iter > 126) {
                        break;
                    }
                    sb.append(iter);
                }
            }
            version = sb.toString();
            LogUtil.d(TAG, "algorithm name: " + name + " , version: " + version);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printVoiceLog(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.printVoiceLog(TAG, ex);
                }
            }
        }
        return version;
    }

    // <<----------- dat版本

    @Override
    public void send(String event, String name, byte[] data, int offset, int length) {

    }

    /**
     * An empty file argument means use the path registered under engineName.
     */
    @Override
    public String getDatFileVersion(String engineName, String aksModelFile) {
        if (aksModelFile.isEmpty()) {
            aksModelFile = pathMap.get(engineName);
        }
        return getVersion(engineName, aksModelFile);
    }

    // ----------->>

    private boolean enableOtaWak() {
        int enableOtaFlag = ConfigUtil.getOtaMode();
        // Modes 1, 3, 5 and 7 are those with the 1 bit set; enableOtaVad below uses the 2 bit the
        // same way.
        return enableOtaFlag == 1 || enableOtaFlag == 5 || enableOtaFlag == 3 || enableOtaFlag == 7;
    }

    private boolean enableOtaVad() {
        int enableOtaFlag = ConfigUtil.getOtaMode();
        return enableOtaFlag == 2 || enableOtaFlag == 6 || enableOtaFlag == 3 || enableOtaFlag == 7;
    }


    @Override
    public void registerListener(OtaEventListener otaEventListener) {
        LogUtil.i(TAG, "registering listener: " + otaEventListener);
        // Null is ignored, and a listener already present by equals is not added twice.
        if (otaEventListener == null) {
            return;
        }

        if (!mListeners.contains(otaEventListener)) {
            mListeners.add(otaEventListener);
            LogUtil.i(TAG, "registered add listener: " + otaEventListener);
        }
    }

    @Override
    public void unregisterListener(OtaEventListener otaEventListener) {
        LogUtil.i(TAG, "unregisterListener listener: " + otaEventListener);
        // Null or unregistered listeners are ignored.
        if (otaEventListener == null) {
            return;
        }

        if (mListeners.contains(otaEventListener)) {
            mListeners.remove(otaEventListener);
            LogUtil.i(TAG, "unregisterListener remove listener: " + otaEventListener);
        }
    }
}
