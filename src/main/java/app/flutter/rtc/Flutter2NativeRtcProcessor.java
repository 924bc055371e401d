/*
 * Serves the Flutter method channel for live video: it creates and disposes Flutter textures
 * wrapped in RtcVideoRenderer, drives the local camera preview, starts the live push and reports
 * the member order. Every renderer is kept in rendererMap under its texture id. Master and share
 * renderers are also registered with VideoStreamLogic, and SMALL renderers start in an idle pool;
 * acquireRenderer moves one to the active pool and the recycle methods move them back. The camera
 * callback installed in the constructor finds the local renderer by localTextureId and binds its
 * SurfaceTexture to a DuMixOutput, so that id must be recorded before capture starts.
 */
package app.flutter.rtc;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ar.DuMixOutput;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.flutter.SpilVideoRenderType;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.calratro.MainThreadEventSink;
import app.calratro.EventBuilder;
import app.live.logic.LiveFlutterLogic;
import app.live.logic.LiveInteractor;
import app.live.logic.LiveMediaManager;
import app.messaging.VoipFacade;
import app.renderer.RtcVideoRenderer;
import ar.ArBackgroundStore;
import conference.video.VideoStreamLogic;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;
import live.model.LiveRoom;
import live.presenter.LivePresenter;
import org.webrtc.video.render.SurfaceTextureRenderer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Flutter层通道数据处理器
 */
public class Flutter2NativeRtcProcessor implements MethodChannel.MethodCallHandler, LiveFlutterLogic.LiveActionListener {

    public static final String TAG = "Flutter2NativeRTCProcessor";

    // 本地预览纹理id
    public long localTextureId = -1;

    // 全屏视频渲染器
    public RtcVideoRenderer masterRenderer;

    // 共享屏幕视频渲染器
    public RtcVideoRenderer shareRenderer;

    // 管理的视频纹理集合
    public final LongSparseArray<RtcVideoRenderer> rendererMap = new LongSparseArray<>();

    public static SurfaceTexture sharedSurfaceTexture;

    // 空闲纹理渲染器
    public final LinkedList<SurfaceTextureRenderer> idleRenderers = new LinkedList<>();

    // 活动纹理渲染器
    public final LinkedList<SurfaceTextureRenderer> activeRenderers = new LinkedList<>();

    // 纹理资源管理
    public final TextureRegistry textureRegistry;

    // 音视频成员顺序信息
    public ConfPartyInfo[] confPartySequence;

    // rtc管理器
    public final VideoStreamLogic rtcManager;

    // flutter消息通道
    public final BinaryMessenger messenger;

    /**
     * Wires the processor in before Flutter sends any call: it becomes VideoStreamLogic's render
     * manager and a LiveFlutterLogic listener, prepares the camera, and installs the callback that
     * feeds the local preview.
     */
    public Flutter2NativeRtcProcessor(BinaryMessenger messenger, TextureRegistry textureRegistry) {
        this.textureRegistry = textureRegistry;
        this.messenger = messenger;
        rtcManager = VideoStreamLogic.getInstance();
        rtcManager.setRenderManager(this);
        LiveFlutterLogic.getInstance().addListener(this);
        LiveMediaManager.getInstance().prepareCamera2();

        // The callback holds one DuMixOutput at a time: the first capture start with a local
        // renderer creates and adds it, later starts only resize it, and a camera close removes
        // it.
        LiveMediaManager.getInstance().setListener(new LiveMediaManager.CameraCallback() {
            public DuMixOutput duMixOutput;


            @Override
            public void onCaptureStarted(int cameraType, int previewHeight, int previewWidth) {
                // Nothing is sized, mirrored or routed when no renderer is stored under
                // localTextureId, for example while the id is still -1 because no LOCAL renderer
                // or preview texture has been registered.
                RtcVideoRenderer flutterRTCVideoRender = rendererMap.get(localTextureId);
                VoipFacade.logCallNotice(TAG, "onCameraOpen flutterRTCVideoRender=" + flutterRTCVideoRender);

                if (flutterRTCVideoRender != null) {
                    // The callback's parameters are named height then width; this call and the
                    // DuMixOutput setters below all pass the width first.
                    flutterRTCVideoRender.onVideoSizeChanged(previewWidth, previewHeight);
                    boolean mirror = ArBackgroundStore.isMirrored();
                    // The front camera shows the inverse of the stored mirror flag and the back
                    // camera is never mirrored: with isMirrored() true the front camera gets
                    // onMirrorChanged(false), and with it false it gets true.
                    if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        flutterRTCVideoRender.onMirrorChanged(!mirror);
                    } else {
                        flutterRTCVideoRender.onMirrorChanged(false);
                    }
                    SurfaceTexture surfaceTexture = flutterRTCVideoRender.getSurfaceTexture();
                    // Only the first capture after a close builds and registers an output on this
                    // renderer's surface; a later start, such as after switching to a camera with
                    // another preview size, only calls changeOutputSize on the existing output.
                    if(duMixOutput == null) {
                        duMixOutput = new DuMixOutput();
                        duMixOutput.setOutputSurface(surfaceTexture);
                        duMixOutput.setOutputHeight(previewHeight);
                        duMixOutput.setFitScreenAuto(true);
                        duMixOutput.setOutputWidth(previewWidth);
                        DuMixArLogic.getInstance().addOutput(duMixOutput);
                    } else {
                        DuMixArLogic.getInstance().changeOutputSize(duMixOutput, previewWidth, previewHeight);
                    }
                }

            }

            @Override
            public void onCameraStateChanged(int cameraType, boolean isPrePare) {
                // Reapplies only the mirror rule from onCaptureStarted; size and output stay as
                // they are.
                RtcVideoRenderer flutterRTCVideoRender = rendererMap.get(localTextureId);
                if (flutterRTCVideoRender != null) {
                    boolean mirror = ArBackgroundStore.isMirrored();
                    if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        flutterRTCVideoRender.onMirrorChanged(!mirror);
                    } else {
                        flutterRTCVideoRender.onMirrorChanged(false);
                    }
                }
            }

            @Override
            public void onCameraClose() {
                // A close before any output was added does nothing.
                if(duMixOutput == null) {
                    return;
                }

                DuMixArLogic.getInstance().removeOutput(duMixOutput);
                // Clearing the field lets the next capture start create a fresh output on
                // whichever local renderer is registered by then.
                duMixOutput = null;
            }
        });
    }

    /**
     * 统一错误回复
     */
    public static void replyWithError(String from, String error, MethodChannel.Result callback) {
        // The method name serves as the error code and the message prefix: from
        // "createVideoRenderer" with error "type [] not found !" the message becomes
        // "createVideoRenderer(): type [] not found !", which is also logged as a warning.
        String logStr = from + "(): " + error;
        callback.error(from, logStr, null);
        LogUtil.voipWarning(TAG, logStr);
    }

    public @NonNull
    LongSparseArray<RtcVideoRenderer> getRendererMap() {
        // Returns the field itself, so FlutterWebRtcEventHandler sees renderers added or removed
        // later.
        return rendererMap;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every method needs a current live room; without one the handler returns before the
        // result is wrapped or answered.
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom == null) return;

        MainThreadEventSink callback = new MainThreadEventSink(result);
        String method = call.method;
        switch (method) {
            case "createVideoRenderer": {
                // 创建一个纹理容器，并返回当前容器的textureId
                String situation = call.argument("type");
                if (TextUtils.isEmpty(situation)) {
                    replyWithError("createVideoRenderer", "type [" + situation + "] not found !", callback);
                    break;
                }

                // The type is upper-cased with the English locale, so "small" maps to SMALL; a
                // name with no matching constant makes valueOf throw IllegalArgumentException.
                SpilVideoRenderType renderType = SpilVideoRenderType.valueOf(situation.toUpperCase(Locale.ENGLISH));

                // Each call registers a new Flutter texture, whose id becomes the map key, the
                // renderer id and the streamId reported to Flutter.
                TextureRegistry.SurfaceTextureEntry textureEntry = textureRegistry.createSurfaceTexture();
                SurfaceTexture surface = textureEntry.surfaceTexture();
                RtcVideoRenderer render = new RtcVideoRenderer(surface, textureEntry, renderType, messenger);
                long textureId = textureEntry.id();
                switch (renderType) {
                    // A second MASTER or SHARE call repoints the field and registers the new
                    // renderer with VideoStreamLogic; the earlier renderer stays in rendererMap
                    // until it is disposed by id.
                    case MASTER: {
                        // 全屏纹理渲染器
                        masterRenderer = render;
                        rtcManager.addCameraRenderer(render.getRenderer());
                        break;
                    }

                    // A LOCAL renderer gets no VideoStreamLogic registration; the camera callback
                    // finds it through localTextureId.
                    case LOCAL: {
                        localTextureId = textureId;
                        break;
                    }
                    case SHARE: {
                        // 共享屏幕纹理渲染器
                        shareRenderer = render;
                        rtcManager.addShareRenderer(render.getRenderer());
                        break;
                    }
                    // SMALL renderers start idle and wait for acquireRenderer.
                    case SMALL:
                        // 成员纹理渲染器
                        idleRenderers.add(render.getRenderer());
                        break;
                }
                // All four types land in the map, LOCAL included, so dispose by id works for each.
                rendererMap.put(textureId, render);
                render.setRendererId((int) textureId);

                EventBuilder mapBuilder = new EventBuilder();
                mapBuilder.putLong("textureId", textureId);
                // streamId equals textureId; FlutterWebRtcEventHandler later looks up rendererMap
                // with the stream id that the SDK renderer reports.
                mapBuilder.putLong("streamId", textureId);
                callback.success(mapBuilder.build());
                break;
            }
            case "videoRendererDispose": {
                // 释放指定纹理容器
                Object object = call.argument("textureId");
                // A missing argument leaves -1, so the lookup misses unless a renderer is stored
                // under -1, and an error reply follows.
                int textureId = -1;
                if (object != null) {
                    textureId = (int) object;
                }
                RtcVideoRenderer render = rendererMap.get(textureId);
                if (render == null) {
                    // 警告日志
                    replyWithError("videoRendererDispose", "render [" + textureId + "] not found !", callback);
                    break;
                }
                // Removing it from both pools keeps acquireRenderer from handing out a disposed
                // renderer.
                idleRenderers.remove(render.getRenderer());
                activeRenderers.remove(render.getRenderer());
                // Clearing these makes getMasterRenderer and getShareRenderer return null instead
                // of a disposed renderer.
                if (render == masterRenderer) {
                    masterRenderer = null;
                }
                if (render == shareRenderer) {
                    shareRenderer = null;
                }
                render.dispose();
                rendererMap.delete(textureId);
                callback.success(null);
                break;
            }
            case "disposeAllRenderer": {
                // 释放所有纹理
                for (int i = 0; i < rendererMap.size(); i++) {
                    // LongSparseArray is walked by index, so valueAt(i) reaches every stored
                    // renderer; the map and both pools are emptied only after all are disposed.
                    RtcVideoRenderer render = rendererMap.valueAt(i);
                    render.dispose();
                }
                rendererMap.clear();
                idleRenderers.clear();
                activeRenderers.clear();
                masterRenderer = null;
                shareRenderer = null;
                callback.success(null);
                break;
            }
            case "startLocalPreview": {
                // The preview starts only in the pre-live state and only when both the textureId
                // and camera arguments are present.
                if (!LiveRoom.LiveState.isPreLive(liveRoom.getLiveState())) {
                    break;
                }
                Integer textureId = call.argument("textureId");
                Integer camera = call.argument("camera");

                if (textureId == null) {
                    break;
                }

                if (camera == null) {
                    break;
                }

                //打开相机预览
                localTextureId = textureId;
                // localTextureId is set before the camera opens, so onCaptureStarted finds this
                // renderer.
                LiveMediaManager.getInstance().openCamera2();
                callback.success(true);
                break;
            }
            case "stopLocalPreview": {
                LiveMediaManager.getInstance().closeCamera2();
                callback.success(true);
                break;
            }
            case "switchCamera":
                LiveMediaManager.getInstance().switchCamera();
                callback.success(true);
                break;
            case "startLiveStream": {
                if (liveRoom.closed) break;
                SpilVoiceModule.sdkStartLiveStream(liveRoom.getLiveType(), liveRoom.getPushUrl(), LiveInteractor.buildCallParams());
                callback.success(true);
                break;
            }
            case "getMemberSequence": {
                List<Object> result1 = new ArrayList<>();
                // 不应该为null，如果为null，说明还未调用过，再手动调用一下
                if (confPartySequence == null) {
                    confPartySequence = SpilVoiceModule.sdkGetVideoConfPartySequence();
                }
                // The SDK may also return null; Flutter then gets an empty list.
                if (confPartySequence == null) {
                    callback.success(new ArrayList<>());
                    break;
                }
                // joinOrder is the array index and uid is the user name parsed as a long, so users
                // "101" then "205" give uid 101 with joinOrder 0 and uid 205 with joinOrder 1; a
                // non-numeric name makes parseLong throw NumberFormatException.
                for (int i = 0; i < confPartySequence.length; i++) {
                    ConfPartyInfo confPartyInfo = confPartySequence[i];
                    EventBuilder mapBuilder = new EventBuilder();
                    mapBuilder.putLong("uid", Long.parseLong(confPartyInfo.getUserName()));
                    mapBuilder.putInt("audioFlag", confPartyInfo.getAudioFlag());
                    mapBuilder.putInt("videoFlag", confPartyInfo.getVideoFlag());
                    mapBuilder.putInt("joinOrder", i);
                    result1.add(mapBuilder.build());
                }
                callback.success(result1);
                break;
            }
            case "layoutVideoWithUids": {
                // The whole MethodCall goes to VideoStreamLogic.applyLayoutInfo, and Flutter gets
                // true once that returns.
                rtcManager.applyLayoutInfo(call);
                callback.success(true);
                break;
            }
            default:
                callback.notImplemented();
        }
    }

    @Nullable
    public SurfaceTextureRenderer acquireRenderer() {
        // pop takes the head of the idle list, while creation and recycling append to its tail, so
        // the renderer that has been idle longest is handed out first; an empty pool throws
        // NoSuchElementException, which is logged and turned into null.
        try {
            SurfaceTextureRenderer pop = idleRenderers.pop();
            activeRenderers.add(pop);
            return pop;
        } catch (NoSuchElementException e) {
            LogUtil.voipError(TAG, "当前没有可以使用的render");
        }
        return null;
    }

    @Nullable
    public SurfaceTextureRenderer getShareRenderer() {
        // Null until a SHARE renderer is created, and again after it is disposed.
        if (shareRenderer == null)
            return null;
        return shareRenderer.getRenderer();
    }

    @Nullable
    public SurfaceTextureRenderer getMasterRenderer() {
        // Null before any MASTER renderer exists, and again after it is disposed.
        if (masterRenderer == null)
            return null;
        return masterRenderer.getRenderer();
    }

    /**
     * 保存成员顺序，首次收到时刷新布局
     */
    public void setConfPartySequence(ConfPartyInfo[] confMembers) {
        // Only the first non-null sequence triggers refreshLayout; later ones are just stored.
        // Passing null resets the field, so the next non-null sequence refreshes the layout again.
        if (confPartySequence == null && confMembers != null) {
            VideoStreamLogic.getInstance().refreshLayout(confMembers);
        }
        confPartySequence = confMembers;
    }

    public void recycleActiveRenderers() {
        // Every active renderer goes back to the idle tail in one step, leaving the active list
        // empty.
        idleRenderers.addAll(activeRenderers);
        activeRenderers.clear();
    }

    public void recycleRenderer(SurfaceTextureRenderer renderer) {
        // The renderer is appended to the idle tail even when it was not in the active list.
        activeRenderers.remove(renderer);
        idleRenderers.add(renderer);
    }

    public void attachRendererTextures() {
        // Called when the plugin attaches to an activity; it hands the SurfaceTextures of the
        // master and share renderers back to VideoStreamLogic for whichever of them still exists.
        if (masterRenderer != null) {
            rtcManager.attachCameraSurface(masterRenderer.getSurfaceTexture());
        }

        if (shareRenderer != null) {
            rtcManager.attachShareSurface(shareRenderer.getSurfaceTexture());
        }
    }

    public void unregisterListener() {
        // Removes the LiveFlutterLogic listener that the constructor added.
        LiveFlutterLogic.getInstance().removeListener(this);
    }

    @Override
    public void onFloatPicture(long ownerId) {
        // Runs the interface's default handling first, then cancels the ding for that owner in
        // VideoStreamLogic.
        LiveFlutterLogic.LiveActionListener.super.onFloatPicture(ownerId);
        rtcManager.cancelDing(ownerId);
    }

    @Override
    public void onMasterPicture(long ownerId) {
        // Runs the interface's default handling first, then asks VideoStreamLogic to put that
        // owner in the master view.
        LiveFlutterLogic.LiveActionListener.super.onMasterPicture(ownerId);
        //设置列表展示
        rtcManager.requestMasterView(ownerId);
    }
}
