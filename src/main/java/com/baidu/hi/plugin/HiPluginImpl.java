/*
 * Launches plugins by package name through a single entry point. commonPlugin wraps the caller's
 * callback in an ApsPluginCallback and dispatches to the document viewers, face detection or
 * text-to-speech. Each of these gets that plugin's invoker and passes through the method name and
 * a single string parameter. setLogUtil separately ties the speech SDK log level to the installed
 * package.
 */
package com.baidu.hi.plugin;

import android.content.Context;

import face.FacePluginInvoker;

import com.baidu.hi.entity.json.ApsPluginEntity;
import com.baidu.hi.office.PluginInvoker;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.hi.utils.LogUtil;

import app.webapp2.Callback;

import speech.tts.TtsPlugin;

import plugin.PluginListener;
import plugin.PluginResultCallback;

/**
 * 插件实现
 */
public class HiPluginImpl {


    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static HiPluginImpl mInstance;

    public static final String OFFICE_PACKAGE_NAME = "com.baidu.hi.office";

    public static final String LARGE_PIC_PREVIEWER_PACKAGE_NAME = "com.baidu.hi.largeimageviewer";

    public static final String FACE_PACKAGE_NAME = "com.baidu.hi.face";

    public static final String PDF_PACKAGE_NAME = "com.baidu.hi.pdfviewer";

    public final static String TXT_READER_PACKAGE_NAME = "com.baidu.hi.txtreader";

    private static final String TTS_PACKAGE_NAME = "com.baidu.hi.ttsplugin";

    /**
     * The check outside the lock keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static HiPluginImpl getInstance() {
        if (mInstance == null) {
            synchronized (HiPluginImpl.class) {
                if (mInstance == null) {
                    mInstance = new HiPluginImpl();
                }
            }
        }
        return mInstance;
    }

    private static final String TAG = "HiPluginImpl";

    /**
     * 拉起通用的插件
     * @param context context
     * @param entity 插件入参
     * @param resultCallback 回调
     */
    public void commonPlugin(final Context context, final ApsPluginEntity entity, final Callback resultCallback) {
        // The wrapper is created before dispatch, so for an unknown package it is built but no
        // plugin starts and the caller's callback is never called.
        ApsPluginCallback callback = new ApsPluginCallback(context, entity, resultCallback);
        // A switch on a String requires a non-null package name.
        switch (entity.getPackageName()) {
            case OFFICE_PACKAGE_NAME:
            case LARGE_PIC_PREVIEWER_PACKAGE_NAME:
            case PDF_PACKAGE_NAME:
            case TXT_READER_PACKAGE_NAME:
                // No listener comes from this path, so documentViewer receives null.
                documentViewer(context, entity.getPackageName(), entity.getMethodName(),
                        entity.getPluginParam(), callback, null);
                break;
            case FACE_PACKAGE_NAME:
                detectFace(context, entity.getPluginParam(), callback);
                break;
            case TTS_PACKAGE_NAME:
                startTTsPlugin(context, entity.getMethodName(), entity.getPluginParam(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * aps插件发现脸面
     * @param context context
     * @param param param 不用用数据都是通过param传的
     * @param resultCallback 回调
     */
    public void detectFace(Context context, String param, PluginResultCallback resultCallback) {
        LogUtil.d(TAG, "APS_DEV::faceDetect");
        // The method name is fixed to "detectFace"; any method name in the entity is ignored on
        // this path.
        new FacePluginInvoker().invoke(context, FACE_PACKAGE_NAME, "detectFace", param,
            resultCallback, null);
    }

    /**
     * 插件文档查看器
     * @param context context
     * @param packageName 插件包名
     * @param methodName 插件方法名
     * @param param 不用用数据都是通过param传的
     * @param resultCallback 回调
     */
    public void documentViewer(final Context context, final String packageName, final String methodName,
                               String param, PluginResultCallback resultCallback, PluginListener listener) {
        LogUtil.d(TAG, "APS_DEV::documentViewer packageName: " + packageName + " param: " + param);
        // Each document package has its own invoker singleton, called with the same arguments, and
        // the listener is wrapped in a one-element array even when it is null.
        switch (packageName) {
            case OFFICE_PACKAGE_NAME:
                PluginInvoker.getInstance().invoke(context, packageName, methodName,
                    param, resultCallback, new PluginListener[]{listener});
                break;
            case LARGE_PIC_PREVIEWER_PACKAGE_NAME:
                com.baidu.hi.largeimageviewer.PluginInvoker.getInstance().invoke(context, packageName, methodName,
                    param, resultCallback, new PluginListener[]{listener});
                break;
            case PDF_PACKAGE_NAME:
                com.baidu.hi.pdfviewer.PluginInvoker.getInstance().invoke(context, packageName, methodName,
                    param, resultCallback, new PluginListener[]{listener});
                break;
            case TXT_READER_PACKAGE_NAME:
                com.baidu.hi.txtreader.PluginInvoker.getInstance().invoke(context, packageName, methodName,
                    param, resultCallback, new PluginListener[]{listener});
                break;
            default:
                // An unknown package is only logged; resultCallback is not called.
                LogUtil.e(TAG, "unknown packageName");
                break;
        }
    }

    /**
     * 调用文字转语音插件
     * @param context context
     * @param methodName 插件方法名
     * @param param 不用用数据都是通过param传的
     * @param resultCallback 回调
     */
    public void startTTsPlugin(Context context, String methodName, String param,
                               PluginResultCallback resultCallback) {
        // A new TtsPlugin is created on every call.
        new TtsPlugin().invoke(context, TTS_PACKAGE_NAME, methodName, param, resultCallback, null);
    }

    /**
     * 语音合成插件的日志开关跟随安装包：仅 debug 包输出 SDK 日志
     * @param context context
     */
    public void setLogUtil(Context context) {
        // This is a substring test, so ".debug" anywhere in the package name turns on debug
        // logging; otherwise speech logging is switched off.
        boolean debug = context.getPackageName().contains(".debug");
        ot.b_2.d(debug);
        SpeechLogger.setLogLevel(debug ? SpeechLogger.SPEECH_LOG_LEVEL_DEBUG : SpeechLogger.SPEECH_LOG_LEVEL_OFF);
    }
}
