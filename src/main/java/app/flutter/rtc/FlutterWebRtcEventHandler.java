/*
 * Forwards SDK audio and video callbacks to Flutter over an event channel and to VideoStreamLogic.
 * Each event is a map built by EventBuilder.create with an event name, and it is sent only while
 * Flutter listens, that is, while eventSink is set between onListen and onCancel. VideoStreamLogic
 * updates are posted to the main looper, through mainHandler or ThreadDispatcher. Remote renderer
 * lookups use the processor's rendererMap, keyed by the texture id that the processor also reports
 * as streamId.
 */
package app.flutter.rtc;

import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.calratro.MainThreadResultSink;
import app.calratro.EventBuilder;
import app.live.logic.LiveInteractor;
import app.messaging.NetworkStatusHelper;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.renderer.RtcVideoRenderer;
import conference.video.VideoStreamLogic;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

/**
 * 将spil SDK的音视频回调通过event channel通知Flutter层
 */
public final class FlutterWebRtcEventHandler implements EventChannel.StreamHandler, SpilVoiceModule.LiveFlutterCallBack {

    public static final String TAG = "FlutterWebRtcEventChann";

    /**
     * Set by onListen and cleared by onCancel; every send checks it, so events that arrive without
     * a listener are dropped while the main-thread updates still run.
     */
    public MainThreadResultSink eventSink;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final String EVENT_VIDEO_FRAME_START = "spilSDKVideoFrameStart";
    public static final String EVENT_VIDEO_FRAME_STOP = "spilSDKVideoFrameStop";
    public static final String EVENT_MAIN_SPEAKER_CHANGED = "spilSDKMainSpeakerChanged";
    public static final String EVENT_VIDEO_MEDIA_FORCE_CHANGED = "spilSDKVideoMediaForceChanged";
    public static final String EVENT_NETWORK_STATUS_CHANGED = "spilSDKMediaNetworkStatusChanged";
    public static final String EVENT_LIVE_OPERATION_CALLBACK = "spilSDKLiveOperationCallback";

    public final EventChannel eventChannel;
    public final Flutter2NativeRtcProcessor processor;
    /**
     * This is the processor's own map, so renderers created after construction are found here.
     */
    public final LongSparseArray<RtcVideoRenderer> remoteRenderers;

    public FlutterWebRtcEventHandler(@NonNull BinaryMessenger binaryMessenger, @NonNull Flutter2NativeRtcProcessor processor) {
        eventChannel = new EventChannel(binaryMessenger, "FlutterSpilVideoPlugin.EventChannel");
        eventChannel.setStreamHandler(this);
        this.processor = processor;
        remoteRenderers = processor.getRendererMap();
        // Registered at construction, before Flutter listens; until onListen the callbacks still
        // reach VideoStreamLogic but send nothing to Flutter.
        SpilVoiceModule.liveFlutterCallBack = this;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = new MainThreadResultSink(events);
        // Registration is repeated because onCancel clears the SDK callback.
        SpilVoiceModule.liveFlutterCallBack = this;
    }

    @Override
    public void onCancel(Object arguments) {
        // Clearing the SDK callback stops all SDK events here; onListen sets it again.
        eventSink = null;
        SpilVoiceModule.liveFlutterCallBack = null;
    }

    @Override
    public void onAudioMediaStatusChanged(int delay, float lostRatioUp, float lostRatioDown) {
        // Each sample carries the thresholds NetworkStatusHelper returns for levels 0 and 2, under
        // the good and bad keys, alongside the measured delay and loss rates.
        if (eventSink != null) {
            eventSink.success(EventBuilder.create(EVENT_NETWORK_STATUS_CHANGED)
                    .putInt("delay", delay)
                    .putNumber("up_lost_rate", lostRatioUp)
                    .putNumber("down_lost_rate", lostRatioDown)
                    .putInt("network_status_good_delay_time", NetworkStatusHelper.delayTimeFor(0))
                    .putInt("network_status_bad_delay_time", NetworkStatusHelper.delayTimeFor(2))
                    .putNumber("network_status_good_lost_rate", NetworkStatusHelper.lostRateFor(0))
                    .putNumber("network_status_bad_lost_rate", NetworkStatusHelper.lostRateFor(2))
                    .build());
        }
    }

    @Override
    public void onLiveStartResult(int callMode, int opType, int opState) {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Results for another call mode, or when there is no live, are ignored entirely.
        if (live == null || live.getLiveType() != callMode) return;

        // Only the result with opType 0 and opState 0 turns record mode on; every result that
        // passes the check above is forwarded to Flutter.
        if (opType == 0 && opState == 0) {
            SpilVoiceModule.setRecordMode(callMode, true, "");
        }

        if (eventSink != null) {
            eventSink.success(EventBuilder.create(EVENT_LIVE_OPERATION_CALLBACK)
                    .putInt("call_index", callMode)
                    .putInt("op_state", opState)
                    .putInt("op_type", opType)
                    .build());
        }
    }

    // 当前说话人变化回调
    @Override
    public void onMainSpeakerChanged(String user) {
        LogUtil.voipWarning(TAG, "onMainSpeakerChanged called userName:" + user);
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        // Speaker changes are handled only while casting.
        if (live == null || live.getLiveState() != LiveRoom.LiveState.CASTING) return;
        // 如果是大屏的东西则不进行flutter回调
        if (!VideoStreamLogic.getInstance().isBigScreenActive()) {
            // The user name is parsed as a long; a non-numeric name makes parseLong throw
            // NumberFormatException before anything is sent.
            EventBuilder mapBuilder = EventBuilder.create(EVENT_MAIN_SPEAKER_CHANGED).putLong("uid", Long.parseLong(user));
            if (eventSink != null) {
                eventSink.success(mapBuilder.build());
            }
        }

        // The VideoStreamLogic update runs even when the big screen is active and Flutter got no
        // event.
        mainHandler.post(() -> notifyMainSpeaker(user));
    }

    private static void notifyMainSpeaker(String user) {
        VideoStreamLogic.getInstance().onSpeakerChanged(user);
    }

    // 音视频成员顺序变化
    @Override
    public void onSdkPartySequenceChange() {
        // The fresh SDK sequence goes to the processor, which refreshes the layout only on the
        // first non-null sequence.
        ConfPartyInfo[] confPartySequence = SpilVoiceModule.sdkGetVideoConfPartySequence();
        processor.setConfPartySequence(confPartySequence);
    }

    @Override
    public void onStartRemoteRender(@Nullable FlutterTextureRenderer renderer, String userName, int width, int height, int situation) {
        LogUtil.voipWarning(TAG, "onStartRemoteRender called userName:" + userName + "videoType：" + situation + renderer);
        if (renderer != null) {
            // The SDK renderer's stream id equals the texture id that createVideoRenderer
            // returned; a miss in remoteRenderers is only logged, and the start event is still
            // sent.
            long streamId = renderer.getStreamId();
            long uid = Long.parseLong(userName);
            EventBuilder mapBuilder = EventBuilder.create(EVENT_VIDEO_FRAME_START).putLong("uid", uid).putLong("streamId", streamId);
            RtcVideoRenderer flutterRTCVideoRender = remoteRenderers.get(streamId);
            if (flutterRTCVideoRender == null) {
                LogUtil.voipError(TAG, "onStartRemoteRender: flutterRTCVideoRenderer is null");
            }
            if (eventSink != null) {
                eventSink.success(mapBuilder.build());
            }
            // 切到主线程处理渲染开始
            mainHandler.post(() -> dispatchRemoteRender(situation, uid, width, renderer, height));
        } else {
            // 渲染器为空时刷新布局
            VideoStreamLogic.getInstance().updateSdkLayout(false, false);
        }
    }

    private void dispatchRemoteRender(int situation, long uid, int width, FlutterTextureRenderer renderer, int height) {
        // Situation 1 is handled as a share start; otherwise the master renderer or situation 2
        // marks the member as pinned. Any other case, for example situation 0 on a pooled small
        // renderer, does nothing here beyond the event already sent.
        if (situation == 1) {
            VoipFacade.logCallNotice(TAG, "SDK开始推屏幕共享视频流 uid=" + uid + "; width=" + width + ",height=" + (renderer == processor.getShareRenderer()) + height + renderer);
            VideoStreamLogic.getInstance().onStartShare(uid, width, height);
        } else if (renderer == processor.getMasterRenderer() || situation == 2) {
            VoipFacade.logCallNotice(TAG, "onMasterViewStartRender uid=" + uid + "; width=" + width + ",height=" + height + renderer);
            VideoStreamLogic.getInstance().onMemberPinned(uid, width, height);
        }
    }

    @Override
    public void onStopRemoteRender(@Nullable FlutterTextureRenderer renderer, String userName, int situation) {
        LogUtil.voipWarning(TAG, "onStopRemoteRender called userName:" + userName + "videoType：" + situation + renderer);
        // Unlike the start callback, a null renderer here is ignored without a layout update.
        if (renderer == null) return;
        // The share stop is posted only for the share renderer; the stop event goes to Flutter for
        // every non-null renderer.
        if (renderer == processor.getShareRenderer()) {
            mainHandler.post(() -> stopRemoteRender(userName));
        }
        EventBuilder mapBuilder = EventBuilder.create(EVENT_VIDEO_FRAME_STOP).putLong("uid", Long.parseLong(userName)).putLong("streamId", renderer.getStreamId());
        if (eventSink != null) {
            eventSink.success(mapBuilder.build());
        }
    }

    private static void stopRemoteRender(String user) {
        VideoStreamLogic.getInstance().onStopShare(Long.parseLong(user));
    }

    // 解除事件通道的处理器
    public void closeEventChannel() {
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onVideoAllDingEvent(int allDing, String opUid, String dingUid) {
        VoipFacade.logCallNotice(TAG, "onSdkDingChanged allDing:" + allDing + ", opUid:" + opUid +", dingUid" +dingUid);
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) return;

        long opUidL = 0;
        long dingUidL = 0;
        // A parse failure leaves 0 in whatever was not parsed yet: a non-numeric dingUid leaves
        // both values at 0, while a valid dingUid "42" with a bad opUid gives memberUid 42 and
        // operatorUid 0.
        try {
            dingUidL = Long.parseLong(dingUid);
            opUidL = Long.parseLong(opUid);
        } catch (Exception e) {
            VoipFacade.logCallNotice(TAG, "parse ding member error");
        }

        // Only a positive ding uid is sent to Flutter and applied, so a failed dingUid parse ends
        // the handling here.
        if(dingUidL > 0) {
            EventBuilder mapBuilder = EventBuilder.create(EVENT_VIDEO_MEDIA_FORCE_CHANGED).putLong("memberUid", dingUidL).putLong("operatorUid", opUidL);
            if (eventSink != null) {
                eventSink.success(mapBuilder.build());
            }
            // The values are copied into locals that the lambda can capture, because Java lambdas
            // capture only effectively final variables.
            long finalOpUidL = opUidL;
            long finalDingUidL = dingUidL;
            ThreadDispatcher.getInstance().postMain(()-> onVideoMediaForced(allDing, finalOpUidL, finalDingUidL));
        }
    }

    /**
     * An allDing of 1 is passed as true and any other value as false.
     */
    private static void onVideoMediaForced(int allDing, long opUid, long dingUid) {
        //全员Ding
        VideoStreamLogic.getInstance().onDingChanged(allDing == 1, opUid, dingUid);
    }
}
