/*
 * Process-wide settings store for the speech SDK: each value is a static field with a getter and a
 * setter, so any code in the process reads whatever was set last. Setters only assign and never
 * validate, except setDebugPath, which stores the result of DebugPathUtils.genDebugDir rather than
 * its argument. getDebugPath creates the debug directory when it is first needed, and
 * getAnalyVersion adds a fixed prefix to the stored version. A setting that is never set keeps the
 * value from its field initializer.
 */
package com.baidu.speech.utils;

import android.text.TextUtils;

import com.baidu.speech.IPcmAudioRecord;

import java.io.File;

//配置相关的数据：比方说配置，流程相关的变量，配置相关的写入，配置相关的读取，配置模块对外统一提供的功能接口

public final class ConfigUtil {

    /**
     * Version suffix only; getAnalyVersion returns it with the prefix "47." added.
     */
    private static String analyVersion = "1.5.1";

    private static int sdkRunMode = 0;

    /**
     * Defaults to true, unlike the save flags below, which all start false.
     */
    private static boolean supportDCI = true;

    /**
     * These three save flags start off and change only through their setters.
     */
    private static boolean saveWmAud = false;
    private static boolean saveOriginAud = false;
    private static boolean saveModelBeam = false;

    private static boolean saveDCIData = false;

    private static int netType = 1;

    private static int otaMode = 7;
    /**
     * Null until setAecModelFile is called.
     */
    private static String mAecModelFile;

    private static boolean enableAlgOta = false;
    /**
     * Default reflective entry string, returned by getFeedReflectMethod until replaced.
     */
    private static String mFeedReflectMethod = "#com.baidu.speech.demo.ActivityFeed.getMicStream()";

    private static boolean enableAEC = false;
    /**
     * Null until setDebugPath; getDebugPath treats null or empty as no debug directory.
     */
    private static String mDebugPath;
    private static boolean saveFileToSdcard = false;
    private static boolean ttsHoldWakeup = false;

    private static boolean enableAsrNetworkConsuming = false;

    private static int mappingType = 0;

    //vad模式参数配置
    private static String vadModeFile = "";

    /**
     * Recorder supplied by the caller; null until setPcmAudioRecord is called.
     */
    private static IPcmAudioRecord iPcmAudioRecord;

    /**
     * Offline collection starts enabled, while IPC below starts disabled.
     */
    private static boolean enableOfflineCollection = true;

    private static boolean enableIPC = false;

    public static boolean isSaveWmAud() {
        return saveWmAud;
    }

    /**
     * @param saveWmAud true 保存
     *                  false 不保存
     */
    public static void setSaveWmAud(boolean saveWmAud) {
        ConfigUtil.saveWmAud = saveWmAud;
    }

    public static boolean isSaveOriginAud() {
        return saveOriginAud;
    }

    /**
     * 保存原始录音数据
     */
    public static void setSaveOriginAud(boolean saveOriginAud) {
        ConfigUtil.saveOriginAud = saveOriginAud;
    }

    public static boolean isSaveModelBeam() {
        return saveModelBeam;
    }

    public static void setSaveModelBeam(boolean saveModelBeam) {
        ConfigUtil.saveModelBeam = saveModelBeam;
    }

    public static boolean isSaveDCIData() {
        return saveDCIData;
    }

    /**
     * @param saveDCIData true 保存
     *                    false 不保存
     */
    public static void setSaveDCIData(boolean saveDCIData) {
        ConfigUtil.saveDCIData = saveDCIData;
    }

    public static int getNetType() {
        return netType;
    }

    public static void setNetType(int netType) {
        ConfigUtil.netType = netType;
    }

    public static int getOtaMode() {
        return otaMode;
    }

    public static void setOtaMode(int otaMode) {
        ConfigUtil.otaMode = otaMode;
    }

    public static String getAecModelFile() {
        return mAecModelFile;
    }

    public static void setAecModelFile(String aecModelFile) {
        mAecModelFile = aecModelFile;
    }

    public static boolean isEnableAlgOta() {
        return enableAlgOta;
    }

    public static void setEnableAlgOta(boolean enableAlgOta) {
        ConfigUtil.enableAlgOta = enableAlgOta;
    }

    public static boolean isEnableAEC() {
        return enableAEC;
    }

    public static void setEnableAEC(boolean enableAEC) {
        ConfigUtil.enableAEC = enableAEC;
    }

    public static boolean isSaveFileToSdcard() {
        return saveFileToSdcard;
    }

    public static void setSaveFileToSdcard(boolean saveFileToSdcard) {
        ConfigUtil.saveFileToSdcard = saveFileToSdcard;
    }

    /**
     * Stores the generated directory, so later getDebugPath calls see genDebugDir's result, not
     * the raw path.
     */
    public static void setDebugPath(String path) {
        mDebugPath = DebugPathUtils.genDebugDir(path);
    }

    /**
     * Returns "" unless the stored path is non-empty and absolute, meaning it starts with the file
     * separator; an absolute path is created with mkdirs if missing, then returned. Example:
     * "logs/dbg" gives "", and "/data/dbg" gives "/data/dbg".
     */
    public static String getDebugPath() {
        String debugDir = "";
        if (!TextUtils.isEmpty(mDebugPath)) {
            if (mDebugPath.startsWith(File.separator)) {
                File debugFile = new File(mDebugPath);
                if (!debugFile.exists()) {
                    debugFile.mkdirs();
                }
                debugDir = debugFile.getAbsolutePath();
            }
        }
        return debugDir;
    }

    public static boolean isSupportDCI() {
        return supportDCI;
    }

    public static void setSupportDCI(boolean supportDCI) {
        ConfigUtil.supportDCI = supportDCI;
    }

    public static boolean isTtsHoldWakeup() {
        return ttsHoldWakeup;
    }

    public static void setTtsHoldWakeup(boolean ttsHoldWakeup) {
        ConfigUtil.ttsHoldWakeup = ttsHoldWakeup;
    }

    public static boolean isEnableAsrNetworkConsuming() {
        return enableAsrNetworkConsuming;
    }

    public static void setEnableAsrNetworkConsuming(boolean enableAsrNetworkConsuming) {
        ConfigUtil.enableAsrNetworkConsuming = enableAsrNetworkConsuming;
    }

    public static int getMappingType() {
        return mappingType;
    }

    public static void setMappingType(int mappingType) {
        ConfigUtil.mappingType = mappingType;
    }

    public static String getFeedReflectMethod() {
        return mFeedReflectMethod;
    }

    public static void setFeedReflectMethod(String feedReflectMethod) {
        mFeedReflectMethod = feedReflectMethod;
    }

    public static String getAnalyVersion() {
        return 47 + "." + analyVersion;
    }

    public static void setAnalyVersion(String analyVersion) {
        ConfigUtil.analyVersion = analyVersion;
    }

    public static int getSdkRunMode() {
        return sdkRunMode;
    }

    public static void setSdkRunMode(int sdkRunMode) {
        ConfigUtil.sdkRunMode = sdkRunMode;
    }

    public static String getVadModeFile() {
        return vadModeFile;
    }

    public static void setVadModeFile(String vadModeFile) {
        ConfigUtil.vadModeFile = vadModeFile;
    }

    public static IPcmAudioRecord getPcmAudioRecord() {
        return iPcmAudioRecord;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public static void setPcmAudioRecord(IPcmAudioRecord iPcmAudioRecord) {
        ConfigUtil.iPcmAudioRecord = iPcmAudioRecord;
    }

    public static boolean isEnableOfflineCollection() {
        return enableOfflineCollection;
    }

    public static void setEnableOfflineCollection(boolean enableOfflineCollection) {
        ConfigUtil.enableOfflineCollection = enableOfflineCollection;
    }

    public static boolean isEnableIPC() {
        return enableIPC;
    }

    public static void setEnableIPC(boolean enableIPC) {
        ConfigUtil.enableIPC = enableIPC;
    }
}
