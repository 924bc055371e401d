/*
 * Bridges Flutter method-channel calls to the static SpeechSpilVoip voice/video SDK and hands the
 * SDK's integer result codes back to Dart. onMethodCall dispatches on the method name, reads
 * arguments through ArgUtil, and calls one SDK function per branch. The class also owns the video
 * render targets: Flutter textures (SurfaceTextureEntry wrapped by a TextureRenderer) and platform
 * views (SurfaceViewRenderer). These are cached in id-keyed maps, with a reverse map from renderer
 * to id, and the local preview renderer is tracked separately. onAttachedToEngine must run first,
 * because it builds the channels, the event handler and the texture registry that later calls use;
 * screen capture also needs an attached Activity.
 */
package app.jallevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.jallevan.utils.ArgUtil;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.jallevan.utils.MapValue;
import com.baidu.jallevan.utils.ObjectType;
import com.baidu.jallevan.utils.ValueList;
import com.baidu.speech.spil.sdk.comm.AccountInfo;
import com.baidu.speech.spil.sdk.comm.CallStrategyType;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.LogLevel;
import com.baidu.speech.spil.sdk.comm.McuParams;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.UserInfo;
import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;
import com.baidu.speech.spil.sdk.plugin.arfilter.JalleVanArPluginAdaptor;

import io.flutter.view.TextureRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import org.webrtc.ContextUtils;
import org.webrtc.video.gles.RendererCommon;
import org.webrtc.video.render.SurfaceViewRenderer;
import org.webrtc.videoengine.ViEAndroidGLES20;

import render.PlatformViewHolder;
import render.PlatformViewRegistry;
import render.TextureRenderer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * JalleVanEnginePlugin
 */
public class JalleVanEnginePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "[FLUTTER] JalleVanEnginePlugin";
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;

    /**
     * Separate channel for camera pan/tilt/zoom calls, handed to JallevanCameraPtzHandler in
     * onAttachedToEngine; onMethodCall never sees its traffic.
     */
    public MethodChannel ptzChannel;
    public JallevanCameraPtzHandler ptzHandler;

    /**
     * Set in onAttachedToActivity and cleared on a configuration-change detach;
     * screenCaptureIntent dereferences it, so it needs an attached Activity.
     */
    public Activity activity;
    /**
     * Application context from the engine binding, given to the SDK for video setup and again to
     * sdkCreate.
     */
    public Context context;

    /**
     * Source of new Flutter textures in createTexture; also passed to WhiteBoardPlugin.
     */
    public TextureRegistry textureRegistry;
    /**
     * Texture entries made by createTexture, keyed by entry id. getTextureRenderer only builds a
     * renderer for ids present here, and destroyTexture releases and removes them.
     */
    public Map<Long, TextureRegistry.SurfaceTextureEntry> surfaceTextures = new HashMap<>();
    /**
     * One lazily built TextureRenderer per texture id, added by getTextureRenderer and dropped by
     * videoSetMute, destroyTexture and related paths.
     */
    public Map<Long, TextureRenderer> textureRenderers = new HashMap<>();
    /**
     * SurfaceViewRenderers taken from registered platform views, cached per view id by
     * getPlatformViewRenderer.
     */
    public Map<Long, SurfaceViewRenderer> platformViewRenderers = new HashMap<>();
    /**
     * Reverse lookup from a renderer object to its texture id or view id; both id kinds share this
     * one map. Every add or remove in the two forward maps is mirrored here.
     */
    public Map<Object, Long> rendererToTextureId = new HashMap<>();
    /**
     * The local preview renderer when the preview uses a platform view; null when no platform-view
     * preview is held.
     */
    public SurfaceViewRenderer localViewRenderer;
    /**
     * The local preview renderer when the preview uses a Flutter texture; null when no texture
     * preview is held.
     */
    public TextureRenderer localTextureRenderer;
    /**
     * Chooses which of the two local renderer fields is active for mirroring, configureRender and
     * muting; it changes only when a local renderer is actually bound.
     */
    public boolean isPlatformViewPreview = false;
    /**
     * Id of the local preview target, or -1 once videoSetMute has detached it; configureRender
     * compares against it.
     */
    public long localTextureId = -1;
    /**
     * Camera index recorded by videoSetUnmute and reused by videoSetMute to stop the preview.
     */
    public int localDevIndex = -1;

    /**
     * Request code for the screen-capture permission activity; onActivityResult reacts only to
     * this code.
     */
    public static final int REQUEST_CODE_SCREEN_CAPTURE = 81;

    /**
     * Receives SDK events and log lines and forwards them over the channel; also used as Logger2's
     * sink.
     */
    public JallevanPhoneEventHandler eventHandler = null;
    /**
     * Whiteboard calls run on their own channel, built in onAttachedToEngine.
     */
    public WhiteBoardPlugin whiteboardHandler = null;

    /**
     * Set only by the AR listener's setup callbacks; every AR property call below is gated on it.
     */
    public boolean arSupported = false;
    /**
     * AR filter instance obtained by reflection in enableAR; stays null when that class cannot be
     * loaded.
     */
    public JalleVanArPluginAdaptor arPlugin = null;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_jallevan_engine");
        channel.setMethodCallHandler(this);

        // eventHandler is built here and reused by create and createNativeCallback. destroy
        // sets it to null, and create or createNativeCallback then builds a new one.
        eventHandler = new JallevanPhoneEventHandler(channel, this);
        // From here on Logger2 output goes to the event handler; ensureEventHandler repeats this
        // whenever it builds a replacement.
        Logger2.setLogger(eventHandler);

        // A second channel with its own name, so camera PTZ traffic stays apart from the main
        // dispatcher.
        ptzChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "baidu.speech/flutter_jallevan_engine_camera_ptz");
        ptzHandler = new JallevanCameraPtzHandler(ptzChannel);

        Logger2.info(TAG, "onAttachedToEngine");
        // Kept in a field because createTexture needs it long after this binding call returns.
        textureRegistry = flutterPluginBinding.getTextureRegistry();

        // The whiteboard gets the application context and the same texture registry used for call
        // video.
        whiteboardHandler = new WhiteBoardPlugin(
                new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_jallevan_engine_whiteboard"),
                flutterPluginBinding.getApplicationContext(), textureRegistry);

        // 设置TextureRenderer
        TextureRenderer.setChannel(channel);
        //  platfromview
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("flutter_jallevan_engine_view",
                PlatformViewRegistry.getInstance());

        // Stored before the GLES check below, which needs a context.
        context = flutterPluginBinding.getApplicationContext();
        // The probe result is both logged and passed to sdkSetVideoUseOpenGL, so the SDK renders
        // without OpenGL when the check fails.
        boolean isSupported = ViEAndroidGLES20.IsSupported(context);
        if (isSupported) {
            Logger2.info(TAG, "opengl support ");
        } else {
            Logger2.warn(TAG, "opengl not support ");
        }
        SpeechSpilVoip.sdkSetVideoContext(context);
        SpeechSpilVoip.sdkSetVideoUseOpenGL(isSupported);

    }


    /**
     * Create or Get a TextureRenderer, if the TextureRenderer associated with the specified textureId was created,
     * it directly returns to the Renderer. If not, it creates and returns a new Renderer.
     *
     * @param textureId The textureId
     * @return The Renderer, or null if no texture was created for the textureId.
     */
    public final TextureRenderer getTextureRenderer(long textureId) {
        // A renderer is built only for an id that createTexture registered. The first call binds a
        // new TextureRenderer to the entry's SurfaceTexture, clears it, sets black-border scaling
        // and records it in both maps; later calls return the cached one. For example,
        // createTexture yields id 5, its eager call builds the renderer, and videoSetLayout with
        // textureId 5 gets that same object back.
        final TextureRegistry.SurfaceTextureEntry surfaceTextureEntry = surfaceTextures.get(textureId);
        if (surfaceTextureEntry != null) {
            TextureRenderer surfaceTextureRenderer = textureRenderers.get(textureId);
            if (surfaceTextureRenderer != null) {
                return surfaceTextureRenderer;
            }
            // The name string only carries the id, for example "remoteTexturerender5".
            TextureRenderer surfaceTextureViewRenderer = new TextureRenderer(textureId, "remoteTexturerender" + textureId);
            surfaceTextureViewRenderer.bindSurfaceTexture(surfaceTextureEntry.surfaceTexture());
            // Cleared before first use so the texture starts empty rather than showing old surface
            // contents.
            surfaceTextureViewRenderer.clearFrame();
            surfaceTextureViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            // Keyed by entry.id(), which equals textureId here because surfaceTextures was looked
            // up by that key.
            textureRenderers.put(surfaceTextureEntry.id(), surfaceTextureViewRenderer);
            rendererToTextureId.put(surfaceTextureViewRenderer, surfaceTextureEntry.id());
            Logger2.info(TAG, "createSurfaceTextureRenderer cumulative num: " + textureRenderers + " textureId: " + surfaceTextureEntry.id() + ",renderer hashcode: " + Integer.toHexString(surfaceTextureViewRenderer.hashCode()));
            return surfaceTextureViewRenderer;
        }
        return null;
    }

    /**
     * Gets a SurfaceViewRenderer from platform view
     *
     * @param viewId The viewId generated by flutter
     * @return A SurfaceViewRenderer that manage by flutter
     */
    public final SurfaceViewRenderer getPlatformViewRenderer(long viewId) {
        // Returns the cached renderer when present. Otherwise it asks the PlatformViewRegistry
        // singleton for the view holder, which exists only after Flutter created the platform view
        // through the registered factory. The first lookup sets black-border scaling and caches
        // the renderer in both maps; an unknown id logs an error and returns null.
        SurfaceViewRenderer platformViewRenderer = platformViewRenderers.get(viewId);
        if (platformViewRenderer != null) {
            return platformViewRenderer;
        }
        PlatformViewHolder holder = PlatformViewRegistry.getInstance().getViewHolder(viewId);
        if (holder != null) {
            // Cache the renderer of the PlatformView
            SurfaceViewRenderer _platformViewRenderer = holder.getRenderer();
            // Scaling is set only on this first, uncached lookup.
            _platformViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            platformViewRenderers.put(viewId, _platformViewRenderer);
            rendererToTextureId.put(_platformViewRenderer, viewId);
            return _platformViewRenderer;
        } else {
            Logger2.error(TAG, "The PlatformView for viewID:" + viewId + " cannot be found, " +
                    "`createPlatformView` should be call and get the viewID");

        }
        return null;
    }

    /**
     * Reverse lookup across both texture and platform-view renderers. It returns -1 when the
     * renderer was never cached or has since been removed by mute or destroy handling.
     */
    public long getTextureIdForRenderer(Object renderer) {
        Long res = rendererToTextureId.get(renderer);
        if (res == null) {
            return -1;
        } else {
            return (long) res;
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
            return;
        }
        // Every call after the version query is logged with its method name, which gives an order
        // trace of Dart requests.
        Logger2.info(TAG, "[flutter jallevan api] " + call.method);
        if (call.method.equals("regist")) {
            // Registration and unregistration take no arguments and return the SDK's code
            // unchanged.
            int code = SpeechSpilVoip.sdkRegiste();
            result.success(code);
        } else if (call.method.equals("unregist")) {
            int code = SpeechSpilVoip.sdkUnRegiste();
            result.success(code);
        } else if (call.method.equals("getVersion")) {
            String ver = SpeechSpilVoip.sdkGetVersion();
            result.success(ver);
        } else if (call.method.equals("setLogPath")) {
            // Replies with whatever sdkSetLogPath returns for the given path.
            String pathName = ArgUtil.getRequiredArg(call, result, "pathName");
            result.success(SpeechSpilVoip.sdkSetLogPath(pathName));
        } else if (call.method.equals("destroy")) {
            // eventHandler stays null until create or createNativeCallback runs. c() checks for
            // null before reporting a screen capture result.
            int code = SpeechSpilVoip.sdkDestory();
            eventHandler = null;
            result.success(code);
        } else if (call.method.equals("create")) {
            // create reuses or rebuilds the event handler, turns its logging on with a fresh
            // AtomicBoolean, and registers it with sdkSetEventHandler before sdkCreate runs.
            // Camera2 use is switched on only after sdkCreate returns.
            ensureEventHandler();
            eventHandler.logEnabled = new AtomicBoolean(true);
            SpeechSpilVoip.sdkSetEventHandler(eventHandler);


            String signalServerUrl = ArgUtil.getRequiredArg(call, result, "signalServerUrl");
            String userName = ArgUtil.getRequiredArg(call, result, "userName");
            String userPhoneNum = ArgUtil.getRequiredArg(call, result, "userPhoneNum");
            UserInfo userInfo = new UserInfo(userName, userPhoneNum);

            int pid = ArgUtil.getRequiredArg(call, result, "pid");
            // These three are optional. A null becomes an empty string before AccountInfo is
            // built, while the constant "" and 0 values fill the slots this call never sets.
            String userToken = ArgUtil.getArg(call, result, "userToken");
            String userSpeakerId = ArgUtil.getArg(call, result, "userSpeakerId");
            String userDevId = ArgUtil.getArg(call, result, "userDevId");
            int userDevType = ArgUtil.getRequiredArg(call, result, "userDevType");
            int systemType = ArgUtil.getRequiredArg(call, result, "systemType");
            String configJson = ArgUtil.getRequiredArg(call, result, "configJson");
            AccountInfo accountInfo = new AccountInfo(
                    pid,
                    userDevType,
                    systemType,
                    "",
                    0,
                    "",
                    0,
                    userToken != null ? userToken : "",
                    userSpeakerId != null ? userSpeakerId : "",
                    userDevId != null ? userDevId : "",
                    userInfo);
            int code = SpeechSpilVoip.sdkCreate(signalServerUrl, signalServerUrl.length(), accountInfo, context, configJson);
            SpeechSpilVoip.sdkUseAndroidCamera2(true);
            result.success(code);
        } else if (call.method.equals("createNativeCallback")) {

            // Wires the handler to the SDK's native event path without calling sdkCreate. Logging
            // on the handler is off, unlike create, and the reply is always 0.
            SpeechSpilVoip.sdkUseAndroidCamera2(true);
            ensureEventHandler();
            eventHandler.logEnabled = new AtomicBoolean(false);

            SpeechSpilVoip.sdkSetNativeEventHandler(eventHandler);
            result.success(0);
        } else if (call.method.equals("updateAccount")) {
            // Unlike create, token, speaker id and device id are all required and passed
            // unchanged, and a configPath replaces create's configJson.
            String userName = ArgUtil.getRequiredArg(call, result, "userName");
            String userPhoneNum = ArgUtil.getRequiredArg(call, result, "userPhoneNum");
            UserInfo userInfo = new UserInfo(userName, userPhoneNum);

            int pid = ArgUtil.getRequiredArg(call, result, "pid");
            String userToken = ArgUtil.getRequiredArg(call, result, "userToken");
            String userSpeakerId = ArgUtil.getRequiredArg(call, result, "userSpeakerId");
            String userDevId = ArgUtil.getRequiredArg(call, result, "userDevId");
            int userDevType = ArgUtil.getRequiredArg(call, result, "userDevType");
            int systemType = ArgUtil.getRequiredArg(call, result, "systemType");
            String configPath = ArgUtil.getRequiredArg(call, result, "configPath");
            AccountInfo accountInfo = new AccountInfo(
                    pid,
                    userDevType,
                    systemType,
                    "",
                    0,
                    "",
                    0,
                    userToken,
                    userSpeakerId,
                    userDevId,
                    userInfo);
            int code = SpeechSpilVoip.sdkUpdateAccount(accountInfo, configPath);
            result.success(code);
        } else if (call.method.equals("setLogLevel")) {
            // Integers 0 to 5 map through getLogLevelCode; any other value falls back to INFO. The
            // reply carries no code.
            int logLevel = ArgUtil.getRequiredArg(call, result, "logLevel");
            SpeechSpilVoip.sdkSetLogLevel(getLogLevelCode(logLevel));
            result.success(null);
        } else if (call.method.equals("writeLogToSdk")) {
            // Hands the Dart log line straight to eventHandler.onPrintLog. It needs a handler,
            // meaning onAttachedToEngine ran and no destroy came after the last create or
            // createNativeCallback.
            int level = ArgUtil.getRequiredArg(call, result, "level");
            String tag = ArgUtil.getRequiredArg(call, result, "tag");
            String content = ArgUtil.getRequiredArg(call, result, "message");
            eventHandler.onPrintLog(level, tag, content);
            result.success(0);
        } else if (call.method.equals("changeSignalServerUrl")) {
            String url = ArgUtil.getRequiredArg(call, result, "signalServerUrl");
            int code = SpeechSpilVoip.sdkChangeSignalServerUrl(url);
            result.success(code);
        } else if (call.method.equals("makeCall")) {
            // roomId is read as a long through getLongArg. Each callee map becomes a UserInfo
            // whose name and phone are set only when they are strings, and a non-map entry leaves
            // its array slot null. For example [{"userName":"a"}, 7] gives [UserInfo(a), null].
            long roomId = ArgUtil.getLongArg(call, result, "roomId");
            String callStr = ArgUtil.getRequiredArg(call, result, "msgContext");
            int mediaFlag = ArgUtil.getRequiredArg(call, result, "mediaFlag");
            ArrayList<Object> calleeInfo = ArgUtil.getRequiredArg(call, result, "calleeInfoArray");
            ValueList calleeInfoList = new ValueList(calleeInfo);
            UserInfo[] callees = new UserInfo[calleeInfoList.size()];
            for (int i = 0, n = calleeInfoList.size(); i < n; i++) {
                if (calleeInfoList.getType(i) == ObjectType.Map) {
                    MapValue calleeMap = calleeInfoList.getMap(i);
                    callees[i] = new UserInfo();
                    if (calleeMap.has("userName")) {
                        if (calleeMap.getType("userName") == ObjectType.String) {
                            callees[i].setUserName(calleeMap.getString("userName"));
                        }
                    }
                    if (calleeMap.has("userPhoneNum")) {
                        if (calleeMap.getType("userPhoneNum") == ObjectType.String) {
                            callees[i].setUserPhoneNum(calleeMap.getString("userPhoneNum"));
                        }
                    }
                }
            }

            // The strategy argument is a list of lists of maps. Each inner map yields
            // CallStrategyType(devType, delayTime), defaulting each to 0, and each inner list
            // becomes one CalleeStrategyInfo with its element count. For example
            // [[{"devType":2,"delayTime":10},{}]] gives one info holding (2,10) and (0,0) with
            // count 2. Every outer element has to be a list for getList.
            ArrayList<Object> calleeStrategyInfo = ArgUtil.getRequiredArg(call, result, "calleeStrategyInfoArray");
            CalleeStrategyInfo[] calleeStrategyInfos = new CalleeStrategyInfo[calleeStrategyInfo.size()];
            ValueList strategyList = new ValueList(calleeStrategyInfo);
            for (int i = 0, n = calleeStrategyInfo.size(); i < n; i++) {
                ValueList subStrateList = strategyList.getList(i);
                CallStrategyType[] subCallStrateTypes = new CallStrategyType[subStrateList.size()];
                for (int j = 0, m = subStrateList.size(); j < m; j++) {
                    if (subStrateList.getType(j) == ObjectType.Map) {
                        MapValue subStrate = subStrateList.getMap(j);
                        int delayTime = 0;
                        int devType = 0;
                        if (subStrate.has("delayTime")) {
                            if (subStrate.getType("delayTime") == ObjectType.Number) {
                                delayTime = subStrate.getInt("delayTime");
                            }
                        }
                        if (subStrate.has("devType")) {
                            if (subStrate.getType("devType") == ObjectType.Number) {
                                devType = subStrate.getInt("devType");
                            }
                        }
                        subCallStrateTypes[j] = new CallStrategyType(devType, delayTime);
                    }
                }
                calleeStrategyInfos[i] = new CalleeStrategyInfo(subCallStrateTypes, subStrateList.size());
            }
            // A Dart Uint8List arrives as byte[] through the standard message codec; its length is
            // passed beside it.
            byte[] aesKey = ArgUtil.getRequiredArg(call, result, "aesKey");
            int code = SpeechSpilVoip.sdkMakeCall(roomId, callStr, callees, calleeStrategyInfos, mediaFlag, aesKey, aesKey.length);

            result.success(code);
        } else if (call.method.equals("addParty")) {
            Logger2.debug(TAG, "----addParty");
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int mediaFlag = ArgUtil.getRequiredArg(call, result, "mediaFlag");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            ArrayList<Object> calleeInfo = ArgUtil.getRequiredArg(call, result, "calleeInfoArray");
            ValueList calleeInfoList = new ValueList(calleeInfo);
            UserInfo[] callees = new UserInfo[calleeInfoList.size()];
            for (int i = 0, n = calleeInfoList.size(); i < n; i++) {
                if (calleeInfoList.getType(i) == ObjectType.Map) {
                    MapValue calleeMap = calleeInfoList.getMap(i);
                    callees[i] = new UserInfo();
                    if (calleeMap.has("userName")) {
                        if (calleeMap.getType("userName") == ObjectType.String) {
                            callees[i].setUserName(calleeMap.getString("userName"));
                        }
                    }
                    if (calleeMap.has("userPhoneNum")) {
                        if (calleeMap.getType("userPhoneNum") == ObjectType.String) {
                            callees[i].setUserPhoneNum(calleeMap.getString("userPhoneNum"));
                        }
                    }
                }
            }
            ArrayList<Object> calleeStrategyInfo = ArgUtil.getRequiredArg(call, result, "calleeStrategyInfoArray");
            CalleeStrategyInfo[] calleeStrategyInfos = new CalleeStrategyInfo[calleeStrategyInfo.size()];
            ValueList strategyList = new ValueList(calleeStrategyInfo);
            for (int i = 0, n = calleeStrategyInfo.size(); i < n; i++) {
                ValueList subStrateList = strategyList.getList(i);
                CallStrategyType[] subCallStrateTypes = new CallStrategyType[subStrateList.size()];
                for (int j = 0, m = subStrateList.size(); j < m; j++) {
                    if (subStrateList.getType(j) == ObjectType.Map) {
                        MapValue subStrate = subStrateList.getMap(j);
                        int delayTime = 0;
                        int devType = 0;
                        if (subStrate.has("delayTime")) {
                            if (subStrate.getType("delayTime") == ObjectType.Number) {
                                delayTime = subStrate.getInt("delayTime");
                            }
                        }
                        if (subStrate.has("devType")) {
                            if (subStrate.getType("devType") == ObjectType.Number) {
                                devType = subStrate.getInt("devType");
                            }
                        }
                        subCallStrateTypes[j] = new CallStrategyType(devType, delayTime);
                    }
                }
                calleeStrategyInfos[i] = new CalleeStrategyInfo(subCallStrateTypes, subStrateList.size());
            }
            int code = SpeechSpilVoip.sdkAddParty(callIndex, msgContext, callees, calleeStrategyInfos, mediaFlag);
            result.success(code);
        } else if (call.method.equals("kickParty")) {
            // Only the callee list is parsed here; removing parties takes no strategies.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            ArrayList<Object> calleeInfo = ArgUtil.getRequiredArg(call, result, "calleeInfoArray");
            ValueList calleeInfoList = new ValueList(calleeInfo);
            UserInfo[] callees = new UserInfo[calleeInfoList.size()];
            for (int i = 0, n = calleeInfoList.size(); i < n; i++) {
                if (calleeInfoList.getType(i) == ObjectType.Map) {
                    MapValue calleeMap = calleeInfoList.getMap(i);
                    callees[i] = new UserInfo();
                    if (calleeMap.has("userName")) {
                        if (calleeMap.getType("userName") == ObjectType.String) {
                            callees[i].setUserName(calleeMap.getString("userName"));
                        }
                    }
                    if (calleeMap.has("userPhoneNum")) {
                        if (calleeMap.getType("userPhoneNum") == ObjectType.String) {
                            callees[i].setUserPhoneNum(calleeMap.getString("userPhoneNum"));
                        }
                    }
                }
            }
            int code = SpeechSpilVoip.sdkKickParty(callIndex, msgContext, callees);
            result.success(code);
        } else if (call.method.equals("acceptCall")) {
            // Answering needs the same byte-array key and length pair as makeCall and joinConf.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int mediaFlag = ArgUtil.getRequiredArg(call, result, "mediaFlag");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            byte[] aesKey = ArgUtil.getRequiredArg(call, result, "aesKey");
            int code = SpeechSpilVoip.sdkAcceptCall(callIndex, msgContext, mediaFlag, aesKey, aesKey.length);
            result.success(code);
        } else if (call.method.equals("rejectCall")) {
            // Reject, hang-up and cancel take the same two arguments and differ only in the SDK
            // call.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkRejectCall(callIndex, msgContext);
            result.success(code);
        } else if (call.method.equals("hangupCall")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkHangupCall(callIndex, msgContext);
            result.success(code);
        } else if (call.method.equals("cancelCall")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkCancelCall(callIndex, msgContext);
            result.success(code);
        } else if (call.method.equals("joinConf")) {
            // Joins a room with live-stream and server-record options supplied up front; display
            // modes and the live URL are passed even when the flags are false.
            long roomId = ArgUtil.getLongArg(call, result, "roomId");
            int mediaFlag = ArgUtil.getRequiredArg(call, result, "mediaFlag");
            byte[] aesKey = ArgUtil.getRequiredArg(call, result, "aesKey");
            boolean isLiveStream = ArgUtil.getRequiredArg(call, result, "isLive");
            boolean isServerRecord = ArgUtil.getRequiredArg(call, result, "isRecord");
            int liveDisplayMode = ArgUtil.getRequiredArg(call, result, "liveMode");
            int serverRecordDisplayMode = ArgUtil.getRequiredArg(call, result, "recordMode");
            String liveStreamUrl = ArgUtil.getRequiredArg(call, result, "liveUrl");
            String callStr = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkJoinConf(roomId, callStr, mediaFlag, aesKey, aesKey.length,
                    isLiveStream, isServerRecord, liveDisplayMode, serverRecordDisplayMode, liveStreamUrl);

            result.success(code);
        } else if (call.method.equals("releaseConf")) {
            // The remaining conference branches all address a call by callIndex and pass the
            // msgContext string through unchanged.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkReleaseConf(callIndex, msgContext);
            result.success(code);

        } else if (call.method.equals("setLiveLayout")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            // The Dart "displayMode" argument is passed as the SDK's label type, here and in
            // setServerRecordLayout.
            int labelType = ArgUtil.getRequiredArg(call, result, "displayMode");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkSetLiveLayout(callIndex, labelType, msgContext);
            result.success(code);
        } else if (call.method.equals("setServerRecordLayout")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int labelType = ArgUtil.getRequiredArg(call, result, "displayMode");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkSetServerRecordLayout(callIndex, labelType, msgContext);
            result.success(code);
        } else if (call.method.equals("startLiveStream")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            // The live URL travels in the local callStr; startServerRecord below uses the same
            // slot for "recordUrl".
            String callStr = ArgUtil.getRequiredArg(call, result, "liveUrl");
            int displayMode = ArgUtil.getRequiredArg(call, result, "displayMode");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkStartLiveStream(callIndex, callStr, displayMode, msgContext);
            result.success(code);
        } else if (call.method.equals("pauseResumeLiveStream")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            // One call covers both directions: pause true suspends the stream, false resumes it.
            boolean pause = ArgUtil.getRequiredArg(call, result, "pause");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkPauseResumeLiveStream(callIndex, pause, msgContext);
            result.success(code);
        } else if (call.method.equals("stopLiveStream")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkStopLiveStream(callIndex, msgContext);
            result.success(code);
        } else if (call.method.equals("startServerRecord")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String callStr = ArgUtil.getRequiredArg(call, result, "recordUrl");
            int displayMode = ArgUtil.getRequiredArg(call, result, "displayMode");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkStartServerRecord(callIndex, callStr, displayMode, msgContext);
            result.success(code);
        } else if (call.method.equals("stopServerRecord")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");

            int code = SpeechSpilVoip.sdkStopServerRecord(callIndex, msgContext);
            result.success(code);
        } else if (call.method.equals("startWhiteboard")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String whiteboardId = ArgUtil.getRequiredArg(call, result, "whiteboardId");

            int code = SpeechSpilVoip.sdkStartWhiteboard(callIndex, whiteboardId);
            result.success(code);
        } else if (call.method.equals("stopWhiteboard")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            String whiteboardId = ArgUtil.getRequiredArg(call, result, "whiteboardId");

            int code = SpeechSpilVoip.sdkStopWhiteboard(callIndex, whiteboardId);
            result.success(code);
        } else if (call.method.equals("saveAudioMediaData")) {
            // Maps to sdkAudioMediaRecord; the three integers pass through as given.
            int recordFlag = ArgUtil.getRequiredArg(call, result, "recordFlag");
            int mediaDirection = ArgUtil.getRequiredArg(call, result, "mediaDirection");
            int constantTime = ArgUtil.getRequiredArg(call, result, "constantTime");
            int code = SpeechSpilVoip.sdkAudioMediaRecord(recordFlag, mediaDirection, constantTime);
            result.success(code);
        } else if (call.method.equals("querySdkState")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int queryType = ArgUtil.getRequiredArg(call, result, "queryType");
            // The third SDK argument is read from the "whiteboardId" key, and the reply is the raw
            // integer state.
            String msgContext = ArgUtil.getRequiredArg(call, result, "whiteboardId");

            int info = SpeechSpilVoip.sdkQueryState(callIndex, queryType, msgContext);
            result.success(info);
        } else if (call.method.equals("setServerMcuParams")) {
            // The Dart "mcuType" becomes the layout type. McuParams is built from five keys of the
            // mcuParams map: layoutParam, showName, showAsr, backgroundImg and resolution.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int layoutType = ArgUtil.getRequiredArg(call, result, "mcuType");
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            Map<String, Object> mcuParams = ArgUtil.getRequiredArg(call, result, "mcuParams");
            MapValue mcuParamsValue = new MapValue(mcuParams);
            int ret = SpeechSpilVoip.sdkSetServerMcuParams(callIndex, layoutType,
                    new McuParams(mcuParamsValue.getInt("layoutParam"), mcuParamsValue.getBoolean("showName"),
                            mcuParamsValue.getBoolean("showAsr"), mcuParamsValue.getString("backgroundImg"),
                            mcuParamsValue.getInt("resolution")), msgContext);
            result.success(ret);
        } else if (call.method.equals("userFeedBackInfo")) {
            int direction = ArgUtil.getRequiredArg(call, result, "mediaDirection");
            // The "straceId" string goes to the SDK with its char count.
            String data = ArgUtil.getRequiredArg(call, result, "straceId");
            int ret = SpeechSpilVoip.sdkUserFeedbackAudioInfo(direction, data, data.length());
            result.success(ret);
        } else if (call.method.equals("videoGetCameraDevNum")) {

            int code = SpeechSpilVoip.sdkGetVideoCameraDeviceNum();
            result.success(code);
        } else if (call.method.equals("videoGetCameraDevInfo")) {
            // Name and unique id are fetched with two separate SDK calls and returned as a two-key
            // map.
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            String devName = SpeechSpilVoip.sdkGetVideoCameraDeviceName(devIndex);
            String devUniqueId = SpeechSpilVoip.sdkGetVideoCameraDeviceUniqueId(devIndex);

            MapValue devInfo = new MapValue();
            devInfo.put("devName", devName);
            devInfo.put("devUniqueId", devUniqueId);
            result.success(devInfo.toMap());
        } else if (call.method.equals("videoGetCurrentCameraDeviceId")) {
            String id = SpeechSpilVoip.sdkVideoGetCurrentCameraDevId();
            result.success(id);
        } else if (call.method.equals("setVideoCameraRotate")) {
            // Unlike most branches this reads through call.argument with int casts, so both keys
            // must be present as integers for unboxing to succeed.
            int index = (int) call.argument("devIndex");
            int rotate = (int) call.argument("rotate");
            int code = SpeechSpilVoip.sdkSetVideoCameraRotate(index, rotate);
            result.success(code);
        } else if (call.method.equals("videoSetCameraDev")) {
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            int code = SpeechSpilVoip.sdkSetVideoCameraDevice(devIndex);
            result.success(code);
        } else if (call.method.equals("videoSetHdcodec")) {
            int hdcodec = ArgUtil.getRequiredArg(call, result, "hdcodec");
            int code = SpeechSpilVoip.sdkVideoSetHdCodec(hdcodec);
            result.success(code);
        } else if (call.method.equals("videoSetLayout")) {
            // Every map entry needs a live renderer: a platform view when isPlatformView is true,
            // otherwise a texture created by createTexture. The first failed lookup replies error
            // code 6 and returns before the SDK is called, so no partial layout is applied.
            // Missing fields default to "" and 0, textureId to -1.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int labelType = ArgUtil.getRequiredArg(call, result, "displayMode");
            int bigViewNum = ArgUtil.getRequiredArg(call, result, "maxBigViewNum");
            int smallViewNum = ArgUtil.getRequiredArg(call, result, "maxSmallViewNum");
            ArrayList<Object> videoLayouts = ArgUtil.getRequiredArg(call, result, "videoLayoutParam");
            ValueList valueList = new ValueList(videoLayouts);
            VideoLayoutParam[] videoLayoutParams = new VideoLayoutParam[valueList.size()];
            for (int i = 0, n = valueList.size(); i < n; i++) {
                if (valueList.getType(i) == ObjectType.Map) {
                    MapValue mapValue = valueList.getMap(i);
                    String userName = "";
                    int type = 0;
                    int global = 0;
                    long textureId = -1;
                    Boolean isPlatFormView = false;
                    if (mapValue.has("userName")) {
                        if (mapValue.getType("userName") == ObjectType.String) {
                            userName = mapValue.getString("userName");
                        }
                    }
                    if (mapValue.has("type")) {
                        if (mapValue.getType("type") == ObjectType.Number) {
                            type = mapValue.getInt("type");
                        }
                    }
                    if (mapValue.has("global")) {
                        if (mapValue.getType("global") == ObjectType.Number) {
                            global = mapValue.getInt("global");
                        }
                    }
                    if (mapValue.has("textureId")) {
                        if (mapValue.getType("textureId") == ObjectType.Number) {
                            textureId = mapValue.getLong("textureId");
                        }
                    }
                    if (mapValue.has("isPlatformView")) {
                        if (mapValue.getType("isPlatformView") == ObjectType.Boolean) {
                            isPlatFormView = mapValue.getBoolean("isPlatformView");
                        }
                    }
                    // Typed as Object because the SDK accepts either renderer kind.
                    Object render;
                    if (isPlatFormView) {
                        render = getPlatformViewRenderer(textureId);
                    } else {
                        render = getTextureRenderer(textureId);
                    }

                    if (render == null) {
                        result.error("textureid invaild", "pelease check the parameter texteureid: " + textureId + " username " + userName, 6);
                        return;
                    }
                    Logger2.info(TAG, "videoSetLayout textureId: " + textureId + " render: " + Integer.toHexString(render.hashCode()));
                    videoLayoutParams[i] = new VideoLayoutParam(render, userName, type, global);
                }
            }

            // Goes through the static wrapper rather than calling the SDK directly.
            int code = setVideoLayout(callIndex, labelType,
                    bigViewNum, smallViewNum, videoLayoutParams);
            result.success(code);
        } else if (call.method.equals("videoSetMute")) {
            // Mutes video, stops the preview for the recorded camera, and then detaches whichever
            // local renderer is held. Removing it from the caches means a later lookup of the same
            // id builds a fresh TextureRenderer, or re-reads the platform view holder. The texture
            // entry itself stays registered.
            int code = SpeechSpilVoip.sdkVideoSetMute();
            SpeechSpilVoip.sdkStopVideoLocalPreview(null, localDevIndex);
            if (!isPlatformViewPreview && localTextureRenderer != null) { // surface texture
                SpeechSpilVoip.sdkStoplocalPreview(localTextureRenderer);
                textureRenderers.remove(localTextureId);
                rendererToTextureId.remove(localTextureRenderer);
                if (localTextureRenderer != null) {
                    localTextureRenderer.clearFrame();
                }
                localTextureRenderer = null;
            } else if (localViewRenderer != null) { // platform view
                SpeechSpilVoip.sdkStoplocalPreview(localViewRenderer);
                platformViewRenderers.remove(localTextureId);
                rendererToTextureId.remove(localViewRenderer);
                localViewRenderer.clearImage();
                localViewRenderer = null;


            }
            // Reset on both paths, so configureRender no longer treats any id as local.
            localTextureId = -1;
            result.success(code);
        } else if (call.method.equals("videoSetUnmuteWithJpeg")) {
            // Turns video back on for the given camera index through the JPEG-based unmute call.
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            int code = SpeechSpilVoip.sdkVideoSetUnmuteJpeg(devIndex);
            result.success(code);
        } else if (call.method.equals("videoSetMuteWithJpegfile")) {
            // Names the JPEG file the SDK uses for muted video.
            String jpegName = ArgUtil.getRequiredArg(call, result, "jpegName");
            int code = SpeechSpilVoip.sdkVideoSetMuteJpegFilename(jpegName);
            result.success(code);
        } else if (call.method.equals("videoStartDeviceTest")) {

            // Resolves the renderer by kind and passes it to the test even when the lookup
            // returned null.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            Boolean isPlatFormView = ArgUtil.getRequiredArg(call, result, "isPlatFormView");

            Object render = null;
            if (isPlatFormView) {
                render = getPlatformViewRenderer(textureId);
            } else {
                render = getTextureRenderer(textureId);
            }
            int code = SpeechSpilVoip.sdkVideoStartDeviceTest(devIndex, render);
            result.success(code);
        } else if (call.method.equals("videoStopDeviceTest")) {
            int code = SpeechSpilVoip.sdkVideoStopDeviceTest();
            result.success(code);
        } else if (call.method.equals("videoStartContent")) {
            // The ContentParam map supplies width, height and screenId, read as integers.
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int JalleVanContentType = ArgUtil.getRequiredArg(call, result, "JalleVanContentType");
            Map<String, Integer> contentParam = ArgUtil.getRequiredArg(call, result, "ContentParam");
            MapValue contentParamValue = new MapValue(contentParam);
            int width = contentParamValue.getInt("width");
            int height = contentParamValue.getInt("height");
            int screenId = contentParamValue.getInt("screenId");
            int code = SpeechSpilVoip.sdkVideoStartContent(callIndex, JalleVanContentType, width, height, screenId);
            result.success(code);
        } else if (call.method.equals("videoStopContent")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            int code = SpeechSpilVoip.sdkVideoStopContent(callIndex);
            result.success(code);
        } else if (call.method.equals("videoSendContent")) {
            // A null payload is sent as length 0 instead of being dereferenced.
            byte[] data = ArgUtil.getRequiredArg(call, result, "dataUint8List");
            long captureTimeMs = ArgUtil.getLongArg(call, result, "captureTimeMs");
            long renderTimeMs = ArgUtil.getLongArg(call, result, "renderTimeMs");

            result.success(SpeechSpilVoip.sdkVideoSendContent(data, data != null ? data.length : 0, captureTimeMs, renderTimeMs));
        } else if (call.method.equals("videoSetUnmute")) {
            // The dev index and texture id are recorded before any check. A renderer is bound only
            // when none of the requested kind is held; it is cleared, handed to sdkVideoSetUnmute
            // and stored as the local renderer. For example, a second texture unmute while one is
            // held makes no SDK call and replies -1.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            localDevIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            boolean isPlatFormView = ArgUtil.getRequiredArg(call, result, "isPlatFormView");
            localTextureId = textureId;
            int code = -1;
            // Set local render
            if (isPlatFormView) {
                if (localViewRenderer == null) {
                    isPlatformViewPreview = true;
                    SurfaceViewRenderer render = getPlatformViewRenderer(textureId);
                    if (render != null) {
                        // Cleared before the SDK starts drawing into it, so the view starts blank.
                        render.clearImage();
                        code = SpeechSpilVoip.sdkVideoSetUnmute(localDevIndex, render);
                        localViewRenderer = render;
                    } else {
                        result.error("videoSetUnmute", " No PlatformView", null);
                        return;
                    }
                }
            } else {
                if (localTextureRenderer == null) {
                    isPlatformViewPreview = false;
                    TextureRenderer textureRenderer = getTextureRenderer(textureId);
                    if (textureRenderer != null) {
                        textureRenderer.clearFrame();
                        code = SpeechSpilVoip.sdkVideoSetUnmute(localDevIndex, textureRenderer);
                        localTextureRenderer = textureRenderer;
                    } else {
                        result.error("videoSetUnmute", " No localTextureRenderer", null);
                        return;
                    }
                }
            }

            // -1 means that a renderer was already held.
            result.success(code);
        } else if (call.method.equals("videoStartLocalPreview")) {
            // textureId is optional; without it the SDK gets a null renderer. With it, a renderer
            // is bound only when none of the requested kind is held, so a repeat call also passes
            // null. An unknown id replies with an error under the "videoSetUnmute" label and
            // returns before the SDK is called.
            boolean isPlatFormView = false;
            Object render = null;
            long textureId = -1;
            if (call.argument("textureId") != null) {
                textureId = ArgUtil.getLongArg(call, result, "textureId");
                isPlatFormView = ArgUtil.getRequiredArg(call, result, "isPlatFormView");
                localTextureId = textureId;
                SurfaceViewRenderer surfaceViewRenderer;
                if (isPlatFormView) {
                    if (localViewRenderer == null) {
                        isPlatformViewPreview = true;
                        surfaceViewRenderer = getPlatformViewRenderer(textureId);
                        if (surfaceViewRenderer != null) {
                            render = surfaceViewRenderer;
                            localViewRenderer = surfaceViewRenderer;
                        } else {
                            result.error("videoSetUnmute", " No PlatformView", null);
                            return;
                        }
                    }
                } else {
                    if (localTextureRenderer == null) {
                        isPlatformViewPreview = false;
                        TextureRenderer textureRenderer = getTextureRenderer(textureId);
                        if (textureRenderer != null) {
                            render = textureRenderer;
                            localTextureRenderer = textureRenderer;
                        } else {
                            result.error("videoSetUnmute", " No localTextureRenderer", null);
                            return;
                        }
                    }
                }
            } else {
                Logger2.info(TAG, "videoStartLocalPreview render null!!");
            }
            // The device index is read only after the renderer branch and is required on both
            // paths.
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            int code = SpeechSpilVoip.sdkStartVideoLocalPreview(render, devIndex);
            result.success(code);
        } else if (call.method.equals("videoStopLocalPreview")) {
            // Passes the currently held local renderer of the given kind, not a lookup by id; the
            // id only updates localTextureId.
            int devIndex = ArgUtil.getRequiredArg(call, result, "devIndex");
            Object render = null;
            boolean isPlatFormView = false;
            long textureId = -1;
            if (call.argument("textureId") != null) {
                textureId = ArgUtil.getLongArg(call, result, "textureId");
                isPlatFormView = ArgUtil.getRequiredArg(call, result, "isPlatFormView");
                localTextureId = textureId;
                render = isPlatFormView ? localViewRenderer : localTextureRenderer;
            } else {
                Logger2.info(TAG, "videoStopLocalPreview render null!!");
            }
            int code = SpeechSpilVoip.sdkStopVideoLocalPreview(render, devIndex);
            result.success(code);
        } else if (call.method.equals("audioSetSpeakerOut")) {
            // The mute and speaker branches pass the integer flag straight through and reply with
            // the SDK code.
            int muteFlag = ArgUtil.getRequiredArg(call, result, "muteFlag");
            int code = SpeechSpilVoip.sdkSetAudioSpeakerOut(muteFlag);
            result.success(code);
        } else if (call.method.equals("audioSetMute")) {
            int muteFlag = ArgUtil.getRequiredArg(call, result, "muteFlag");
            result.success(SpeechSpilVoip.sdkSetAudioMute(muteFlag));
        } else if (call.method.equals("audioSetSpeakerMute")) {
            int muteFlag = ArgUtil.getRequiredArg(call, result, "muteFlag");
            result.success(SpeechSpilVoip.sdkSetAudioSpeakerMute(muteFlag));
        } else if (call.method.equals("audioGetLocalRenderMixing")) {
            result.success(SpeechSpilVoip.sdkAudioGetLocalRenderMixing());
        } else if (call.method.equals("audioSetLocalRenderMixing")) {
            // The boolean flag goes to the SDK unchanged.
            boolean isOn = ArgUtil.getRequiredArg(call, result, "isOn");
            result.success(SpeechSpilVoip.sdkAudioSetLocalRenderMixing(isOn));
        } else if (call.method.equals("audioSendDtmf")) {
            // The integer code is narrowed to a char; for example 35 becomes '#'.
            char dtmf = (char) (int) (Integer) ArgUtil.getRequiredArg(call, result, "dtmfCode");
            int code = SpeechSpilVoip.sdkAudioSendDtmf(dtmf);
            result.success(code);
        } else if (call.method.equals("audioRestoreDevice")) {
            int type = ArgUtil.getRequiredArg(call, result, "devType");
            int code = SpeechSpilVoip.sdkAudioRestoreDevice(type);
            result.success(code);
        } else if (call.method.equals("audioSetServerRecordPermit")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            boolean permit = ArgUtil.getRequiredArg(call, result, "startServerRecord");
            // The boolean flag is turned into 1 or 0 because the SDK takes an int; asrSubscribe
            // does the same.
            int boolToInt = permit ? 1 : 0;
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkAudioSetServerRecordPermit(callIndex, boolToInt, msgContext);
            result.success(code);
        } else if (call.method.equals("asrSubscribe")) {
            int callIndex = ArgUtil.getRequiredArg(call, result, "callIndex");
            boolean enable = ArgUtil.getRequiredArg(call, result, "enableAsrSubscribe");
            int boolToInt = enable ? 1 : 0;
            String msgContext = ArgUtil.getRequiredArg(call, result, "msgContext");
            int code = SpeechSpilVoip.sdkSetAudioAsrSubs(callIndex, boolToInt, msgContext);
            result.success(code);
        } else if (call.method.equals("aigcToggle")) {
            // Read directly with call.argument; enableAigc is already an int here rather than a
            // boolean.
            int callIndex = call.argument("callIndex");
            int enableAIGC = call.argument("enableAigc");
            String msgContext = call.argument("msgContext");
            int code = SpeechSpilVoip.sdkAIGCToggle(callIndex, enableAIGC, msgContext);
            result.success(code);
        } else if (call.method.equals("setSystemInfo")) {
            int infoType = ArgUtil.getRequiredArg(call, result, "infoType");
            String info = ArgUtil.getRequiredArg(call, result, "info");
            // The info string goes to the SDK with its char count.
            int code = SpeechSpilVoip.sdkSetSystemInfo(infoType, info, info.length());
            result.success(code);
        } else if (call.method.equals("setDefaultDisplayMode")) {

            int displayMode = ArgUtil.getRequiredArg(call, result, "displayMode");
            int maxBigViewNum = ArgUtil.getRequiredArg(call, result, "maxBigViewNum");
            int maxSmallViewNum = ArgUtil.getRequiredArg(call, result, "maxSmallViewNum");

            int code = SpeechSpilVoip.sdkSetDefaultDisplayMode(displayMode, maxBigViewNum, maxSmallViewNum);
            result.success(code);
        } else if (call.method.equals("videoChangeLocalPreviewMirror")) {
            boolean isMirror = (boolean) ArgUtil.getRequiredArg(call, result, "isMirror");
            // Applies only to the active local renderer chosen by isPlatformViewPreview, and
            // replies 0 whether or not a renderer was held.
            if (isPlatformViewPreview) {
                if (localViewRenderer != null) {
                    localViewRenderer.setMirror(isMirror);
                }
            } else if (localTextureRenderer != null) {
                localTextureRenderer.setMirror(isMirror);
            }
            result.success(0);
        } else if (call.method.equals("setConfMediaAddr")) {
            String mediaAddr = ArgUtil.getRequiredArg(call, result, "mediaAddr");
            int code = SpeechSpilVoip.sdkSetConfMediaAddr(mediaAddr);
            result.success(code);
        } else if (call.method.equals("getVideoConfPartySequence")) {
            // A null result from the SDK yields an empty list; each party becomes a map of
            // userName, audioFlag and videoFlag.
            ConfPartyInfo[] infos = SpeechSpilVoip.sdkGetVideoConfPartySequence();
            ArrayList<Map<String, Object>> participants = new ArrayList<>();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    Map<String, Object> user = new HashMap<>();
                    user.put("userName", infos[i].getUserName());
                    user.put("audioFlag", infos[i].getAudioFlag());
                    user.put("videoFlag", infos[i].getVideoFlag());
                    participants.add(user);
                }
            }
            result.success(participants);
        } else if (call.method.equals("destroyPlatformView")) {
            // The registry takes an int view id, so the long id is narrowed. The cached renderer
            // is dropped from both maps, and the reply is 0 or -1 according to the registry's
            // result.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            boolean code = PlatformViewRegistry.getInstance().destroyView((int) textureId);
            if (platformViewRenderers.containsKey(textureId)) {
                rendererToTextureId.remove(platformViewRenderers.get(textureId));
                platformViewRenderers.remove(textureId);
            }
            result.success(code ? 0 : -1);
        } else if (call.method.equals("destroyTexture")) {
            // Unknown ids get an error reply before anything changes. A known entry is released
            // and removed, followed by its cached renderer and reverse mapping.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            if (surfaceTextures.containsKey(textureId)) {
                surfaceTextures.get(textureId).release(); // 移除
                surfaceTextures.remove(textureId);
            } else {
                result.error("-1", "parm error!", null);
                return;
            }
            Logger2.info(TAG, "***********destroyTexture id: " + textureId);
            if (textureRenderers.containsKey(textureId)) {
                rendererToTextureId.remove(textureRenderers.get(textureId));
                textureRenderers.remove(textureId);
            }
            result.success(0);
        } else if (call.method.equals("setRenderScaleMode")) {
            // Applies only to texture renderers. The value 1 picks black borders and any other
            // value picks fill, for both matching and mismatching orientation; for example (1, 0)
            // gives (SCALE_FORCE_WITH_BLACK_BORDERS, SCALE_FORCE_FILL). The reply is true even
            // when no renderer exists.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            int matchOrientation = ArgUtil.getRequiredArg(call, result, "matchOrientation");
            int mismatchOrientation = ArgUtil.getRequiredArg(call, result, "mismatchOrientation");
            TextureRenderer renderer = textureRenderers.get(textureId);
            if (renderer != null) {
                RendererCommon.ScalingType matchType = RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
                if (matchOrientation == 1) {
                    matchType = RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
                } else {
                    matchType = RendererCommon.ScalingType.SCALE_FORCE_FILL;
                }
                RendererCommon.ScalingType mismatchType = RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
                if (mismatchOrientation == 1) {
                    mismatchType = RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
                } else {
                    mismatchType = RendererCommon.ScalingType.SCALE_FORCE_FILL;
                }
                renderer.setScalingType(matchType, mismatchType);
            }
            Logger2.info(TAG, "***********setRenderScaleMode matchOrientation: " + matchOrientation + ",mismatchOrientation: " + mismatchOrientation);
            result.success(true);
        } else if (call.method.equals("clearRenderCache")) {
            // Looks in the texture cache first, then the platform-view cache, and clears whichever
            // renderer holds the id; an unknown id still replies 0.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            // clear TextureRenderer
            TextureRenderer surfaceTextureViewRenderer = textureRenderers.get(textureId);
            if (surfaceTextureViewRenderer != null) {
                surfaceTextureViewRenderer.clearFrame();
            } else { // clear SurfaceViewRenderer
                SurfaceViewRenderer render = platformViewRenderers.get(textureId);
                if (render != null) {
                    render.clearImage();
                }
            }
            result.success(0);
        } else if (call.method.equals("configureRender")) {
            // The local preview id resolves to the active local renderer, which may be null. Any
            // other id is looked up in the texture cache and then the platform-view cache, and if
            // neither has it the call replies with an error before the SDK is called.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            int pattern = ArgUtil.getRequiredArg(call, result, "pattern");
            int zOrder = ArgUtil.getRequiredArg(call, result, "zOrder");
            int left = ArgUtil.getRequiredArg(call, result, "left");
            int top = ArgUtil.getRequiredArg(call, result, "top");
            int right = ArgUtil.getRequiredArg(call, result, "right");
            int bottom = ArgUtil.getRequiredArg(call, result, "bottom");

            Object render = null;
            if (localTextureId == textureId) {
                render = isPlatformViewPreview ? localViewRenderer : localTextureRenderer;
            } else {
                render = textureRenderers.get(textureId);
                if (render == null) render = platformViewRenderers.get(textureId);

                if (render == null) {
                    result.error("parameter error", "render is cont found!!", null);
                    return;
                }
            }

            int code = SpeechSpilVoip.sdkConfigureRender(render,
                    pattern,
                    zOrder,
                    left, top, right, bottom);
            result.success(code);
        }
        // texture
        else if (call.method.equals("createTexture")) {
            // The entry is registered before getTextureRenderer runs, because that method builds a
            // renderer only for registered ids. The reply is the long texture id that Dart then
            // uses as textureId.
            TextureRegistry.SurfaceTextureEntry surfaceTextureEntry = textureRegistry.createSurfaceTexture();
            Logger2.info(TAG, "***********createTexture id: " + (int) surfaceTextureEntry.id());
            surfaceTextures.put(surfaceTextureEntry.id(), surfaceTextureEntry);
            // Create the renderer for the new texture right away
            getTextureRenderer(surfaceTextureEntry.id());
            result.success(surfaceTextureEntry.id());
        } else if (call.method.equals("updateTextureSize")) {
            // Resizes only an existing texture renderer; the reply is true regardless.
            long textureId = ArgUtil.getLongArg(call, result, "textureId");
            int width = ArgUtil.getRequiredArg(call, result, "width");
            int height = ArgUtil.getRequiredArg(call, result, "height");
            TextureRenderer renderer = textureRenderers.get(textureId);
            if (renderer != null) renderer.updateTextureSize(width, height);
            result.success(true);
        } else if (call.method.equals("screenCaptureIntent")) {
            // Launches the system screen-capture consent activity and replies 0 right away; the
            // user's choice arrives later in onActivityResult.
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent mediaProjectionIntent = null;
            if (mediaProjectionManager != null) {
                mediaProjectionIntent = mediaProjectionManager.createScreenCaptureIntent();
            }
            activity.startActivityForResult(mediaProjectionIntent, REQUEST_CODE_SCREEN_CAPTURE);
            result.success(0);
        } else if (call.method.equals("enableAR")) {
            // Loads the AR plugin by class name and its static getInstance, so AR works only when
            // that class is on the classpath. On success it installs a listener that records setup
            // success in arSupported and forwards events to eventHandler, then enables the filter.
            // Disabling turns the filter off and detaches the listener.
            boolean enable = ArgUtil.getRequiredArg(call, result, "enable");
            if (enable) {
                try {
                    Class cls = Class.forName("com.baidu.speech.spil.sdk.plugin.arfilter.SpeechSpilArPlugin");
                    Method method = cls.getMethod("getInstance");
                    // invoke(null) fits because getInstance is static; the result is cast to the
                    // adaptor interface.
                    arPlugin = (JalleVanArPluginAdaptor) method.invoke(null);
                } catch (IllegalAccessException | NoSuchMethodException | ClassNotFoundException |
                         InvocationTargetException e) {
                    e.printStackTrace();
                    Logger2.error(TAG, "create ar error " + e.getMessage());
                    arPlugin = null;
                }

                if (arPlugin != null) {
                    arPlugin.setArPluginEventListener(new JalleVanArPluginAdaptor.ArPluginEventListener() {
                        @Override
                        public void onARSetupSuccess() {
                            Logger2.info(TAG, "ArPlugin onARSetupSuccess ");
                            arSupported = true;
                            // eventHandler is read when the callback fires, so whichever handler
                            // is current at that moment receives the event.
                            eventHandler.sendArSetupResult(true);
                        }

                        @Override
                        public void onARSetupFailed() {
                            Logger2.info(TAG, "ArPlugin onARSetupFailed ");
                            arSupported = false;
                            eventHandler.sendArSetupResult(false);
                        }

                        @Override
                        public void onARReleased() {
                            Logger2.info(TAG, "ArPlugin onARReleased ");
                            eventHandler.sendArReleased();
                        }

                        @Override
                        public void onARError(String str) {
                            Logger2.error(TAG, "ArPlugin onARError str=" + str);
                            eventHandler.sendArError(str);
                        }
                    });

                    arPlugin.setArFilterEnable(true);
                }
            } else {
                if (arPlugin != null) {
                    arPlugin.setArFilterEnable(false);
                    arPlugin.setArPluginEventListener(null);
                } else {
                    Logger2.error(TAG, "ar not be create error !!!");
                }
            }
            result.success(true);
        } else if (call.method.equals("startAR")) {
            // Replies 1 when AR setup succeeded and 0 otherwise; stopAR below uses the same rule.
            if (arSupported) {
                Logger2.info(TAG, "ArPlugin setARPropertyUseAr ");
                arPlugin.setARPropertyUseAr(true);
            }
            result.success(arSupported ? 1 : 0);
        } else if (call.method.equals("stopAR")) {
            if (arSupported)
                arPlugin.setARPropertyUseAr(false);
            result.success(arSupported ? 1 : 0);
        } else if (call.method.equals("enableFace")) {
            if (arSupported && arPlugin != null) {
                // Sets both the skin switch, as 1 or 0, and face detection from the same flag.
                boolean isEnableFace = ArgUtil.getRequiredArg(call, result, "enable");
                int switchor = isEnableFace ? 1 : 0;
                arPlugin.setARPropertyOpenOrCloseSkin(switchor);
                arPlugin.enableFace(isEnableFace);
            }
            Logger2.info(TAG, "ArPlugin enableFace ");
            result.success(arSupported ? 1 : 0);
        } else if (call.method.equals("closeFaceDetect")) {
            // Resets the four beauty parameters to 0.0; replies -1 when AR setup has not
            // succeeded.
            if (!arSupported) {
                result.success(-1);
            } else {
                arPlugin.setARPropertyUpdateWhite(0.0f);
                arPlugin.setARPropertyUpdateSmooth(0.0f);
                arPlugin.setARPropertyUpdateScaleEye(0.0f);
                arPlugin.setARPropertyUpdateThinFace(0.0f);
                result.success(0);
            }

        } else if (call.method.equals("setFaceDetect")) {
            int resp = -1;
            if (!arSupported) {
                result.success(resp);
            } else {
                // The value arrives from Dart as a double and is narrowed to float. An
                // unrecognised filterTypeKey replies -1 without changing anything.
                String clsType = ArgUtil.getRequiredArg(call, result, "filterType");
                String effectType = ArgUtil.getRequiredArg(call, result, "filterTypeKey");
                if ("intensity_white".equals(effectType)) {
                    double cur_value = ArgUtil.getRequiredArg(call, result, "value");
                    float strength_value = (float) cur_value;
                    arPlugin.setARPropertyUpdateWhite(strength_value);
                    result.success(0);
                } else if ("intensity_smooth".equals(effectType)) {
                    double cur_value = ArgUtil.getRequiredArg(call, result, "value");
                    float strength_value = (float) cur_value;
                    arPlugin.setARPropertyUpdateSmooth(strength_value);
                    result.success(0);
                } else if ("eyeScale".equals(effectType)) {
                    double cur_value = ArgUtil.getRequiredArg(call, result, "value");
                    float strength_value = (float) cur_value;
                    arPlugin.setARPropertyUpdateScaleEye(strength_value);
                    result.success(0);
                } else if ("faceThin".equals(effectType)) {
                    double cur_value = ArgUtil.getRequiredArg(call, result, "value");
                    float strength_value = (float) cur_value;
                    arPlugin.setARPropertyUpdateThinFace(strength_value);
                    result.success(0);
                } else {
                    result.success(resp);
                }
            }

        } else if (call.method.equals("setImageSeg")) {
            if (!arSupported) {
                result.success(-1);
            } else {
                // Loads the background image at the given path into the AR plugin; replies -1 when
                // AR is not set up.
                String bgPath = ArgUtil.getRequiredArg(call, result, "imagePath");
                ArgUtil.getCacheDirPath(context);
                arPlugin.setARPropertyLoadCase(bgPath);
                result.success(0);
            }
        } else if (call.method.equals("closeImageSeg")) {
            // The background-related branches below share one shape: -1 without AR setup,
            // otherwise one plugin call and 0.
            if (!arSupported) {
                result.success(-1);
            } else {
                arPlugin.setARPropertyClearCase();
                result.success(0);
            }
        } else if (call.method.equals("updateBackgroundResolution")) {
            if (!arSupported) {
                result.success(-1);
            } else {
                int width = ArgUtil.getRequiredArg(call, result, "width");
                int hight = ArgUtil.getRequiredArg(call, result, "height");
                arPlugin.updateBackgroundResolution(width, hight);
                result.success(0);
            }
        } else if (call.method.equals("updateBackgroundRotation")) {
            if (!arSupported) {
                result.success(-1);
            } else {
                int angle = ArgUtil.getRequiredArg(call, result, "rotation");
                arPlugin.updateBackgroundRotation(angle);
                result.success(0);
            }
        } else if (call.method.equals("updateFilterCase")) {
            // Replies 1 or 0 by arSupported; the filter path is read and applied only when AR is
            // set up.
            Logger2.info(TAG, "ArPlugin updateFilterCase ");
            if (arSupported) {
                String path = ArgUtil.getRequiredArg(call, result, "path");
                arPlugin.setARPropertyUpdateFilterCase(path);
            }
            result.success(arSupported ? 1 : 0);
        } else if (call.method.equals("updateBackground")) {
            if (!arSupported) {
                result.success(-1);
            } else {
                arPlugin.updateBackground();
                result.success(0);
            }
        } else {
            // Any method name not matched above is reported to Dart as not implemented.
            result.notImplemented();
        }

    }

    // activity aware work
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Registers for activity results so the screen-capture answer reaches onActivityResult,
        // then gives WebRTC's ContextUtils the application context.
        binding.addActivityResultListener(this);
        activity = binding.getActivity();
        ContextUtils.setApplicationContext(activity.getApplicationContext());
    }


    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Restores the listener and Activity after a configuration change; ContextUtils keeps the
        // context set on the first attach.
        binding.addActivityResultListener(this);
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Nulls the Activity, so screenCaptureIntent must not run until reattachment.
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Only the main channel's handler is removed; the PTZ and whiteboard channels are left as
        // they are.
        channel.setMethodCallHandler(null);
    }


    /**
     * Builds a handler only when destroy, or nothing yet, left the field null, and routes Logger2
     * to it.
     */
    private void ensureEventHandler() {
        if (eventHandler == null) {
            eventHandler = new JallevanPhoneEventHandler(channel, this);
            Logger2.setLogger(eventHandler);
        }
    }

    /**
     * Static so that code holding only VideoLayoutParam arrays can apply a layout without a plugin
     * instance.
     */
    public static int setVideoLayout(int callIndex, int labelType, int bigViewNum, int smallViewNum, VideoLayoutParam[] videoLayoutParams) {
        return SpeechSpilVoip.sdkVideoSetLayout(callIndex, labelType,
                bigViewNum, smallViewNum, videoLayoutParams);
    }

    /**
     * Maps 0 to 5 onto NON, ERROR, WARNING, INFO, DEBUG and VERBOSE; any other value keeps the
     * INFO default, for example 9 gives INFO.
     */
    private LogLevel getLogLevelCode(int level) {
        LogLevel logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_INFO;
        switch (level) {
            case 0:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_NON;
                break;
            case 1:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_ERROR;
                break;
            case 2:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_WARNING;
                break;
            case 3:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_INFO;
                break;
            case 4:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_DEBUG;
                break;
            case 5:
                logLevel = LogLevel.SPIL_SDK_LOG_LEVEL_VERBOSE;
                break;
        }
        return logLevel;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                ContextUtils.setProjectionIntent(data);
                if (eventHandler != null) {
                    eventHandler.onContentStateCallback(4, 0, "");
                }
            } else {
                if (eventHandler != null) {
                    eventHandler.onContentStateCallback(4, -1, "");
                }
            }
        }
        return true;
    }

}
