/*
 * Holds process-wide static state about the embedding app and the engine's runtime flags, for
 * other engine classes to read and write. appId, appVersion and appContext can each be set once,
 * and a second set throws RuntimeException. cuid starts as "0". The started and currentEngine
 * accessors synchronize on the class. All other fields are read and written without locking.
 */
package com.baidu.webkit.engine;

import android.content.Context;
import android.text.TextUtils;

public final class ZeusEnvironment {
    public static String cuid = "0";
    public static String appId = "";
    public static String appVersion = "";
    /**
     * Holds the application context obtained in setContext, not the context that was passed in.
     */
    public static Context appContext;
    public static boolean running = false;
    public static boolean lowDevice = false;
    public static boolean started = false;
    public static boolean loadLastZeusInSubProcess = false;
    public static ZeusEngineManager engineManager;
    public static ZeusEngineInfo currentEngine;
    public static boolean privacyConfirmed = false;
    public static boolean zeusDisabled = false;

    public static void setAppId(String appid) {
        // The once-only guard checks whether the current value is non-empty. Setting null or ""
        // therefore does not lock the field, and a later call still succeeds.
        if (!TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appid of zeus can not be set twice");
        }
        appId = appid;
    }
    public static void setAppVersion(String version) {
        // This guard works the same way as the one in setAppId: an empty version can be
        // overwritten later.
        if (!TextUtils.isEmpty(appVersion)) {
            throw new RuntimeException("app version of zeus can not be set twice");
        }
        appVersion = version;
    }
    public static Context appContext() {
        return appContext;
    }
    public static String appId() {
        return appId;
    }
    public static String appVersion() {
        return appVersion;
    }
    public static String cuid() {
        return cuid;
    }
    public static boolean isRunning() {
        return running;
    }
    public static boolean isLowDevice() {
        return lowDevice;
    }

    /**
     * This shares the class lock with setHasStart and the currentEngine accessors.
     */
    public static synchronized boolean hasStart() {
        return started;
    }

    public static boolean loadLastZeusInSubProcess() {
        return loadLastZeusInSubProcess;
    }

    /**
     * Unlike appId, cuid can be replaced any number of times.
     */
    public static void setCUID(String str) {
        cuid = str;
    }
    public static void setContext(Context context) {
        // The guard uses null rather than emptiness. A null argument throws NullPointerException
        // at getApplicationContext and leaves the field unset.
        if (appContext != null) {
            throw new RuntimeException("context of zeus can not be set twice");
        }
        appContext = context.getApplicationContext();
    }
    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static void setIsLowDevice(boolean isLow) {
        lowDevice = isLow;
    }

    public static synchronized void setHasStart(boolean bStart) {
        started = bStart;
    }

    public static void setLoadLastZeusInSubProcess(boolean loadLast) {
        loadLastZeusInSubProcess = loadLast;
    }

    public static void setUserPrivacyConfirmed(boolean confirmed){
        privacyConfirmed = confirmed;
    }

    public static boolean userPrivacyConfirmed(){
        return privacyConfirmed;
    }

    public static void setZeusDisabled(boolean disabled){
        zeusDisabled = disabled;
    }

    public static boolean zeusDisabled(){
        return zeusDisabled;
    }

    public static synchronized ZeusEngineInfo currentEngine(){
        return currentEngine;
    }

    /**
     * The class lock pairs this setter with currentEngine(), so readers calling that method see
     * the latest engine.
     */
    public static synchronized void setCurrentEngine(ZeusEngineInfo engine){
        currentEngine = engine;
    }

}
