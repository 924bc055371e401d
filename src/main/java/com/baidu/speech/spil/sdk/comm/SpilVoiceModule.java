/*
 * Wraps the native SpeechSpilVoip voice and video SDK for the app. A static initializer registers
 * one event handler that passes each SDK event on to whichever static listener fields are set. The
 * static methods build the configuration the SDK needs and then forward call, conference,
 * recording, live-stream, layout and white-board commands. That configuration covers signal-server
 * URLs, media addresses, account info and per-user config paths, taken from DNS endpoints,
 * settings and debug config. sdkCreate fixes the start-up order: context and video setup, signal
 * URL, account and config JSON, then media address and log level. State shared with other code
 * lives in SpilVoipConstant fields and in the record and config paths rewritten by
 * getSdkConfigJson.
 */
package com.baidu.speech.spil.sdk.comm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.json.Endpoints;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.MediaSdkDeviceInfo;
import com.baidu.hi.voice.entities.MediaSdkMemInfo;
import com.baidu.hi.voice.entities.MediaSdkNetInfo;
import com.baidu.hi.voice.entities.SdkControlUrlEntity;
import com.baidu.hi.voice.entities.SdkMediaAddrEntity;
import com.baidu.hi.voice.entities.SdkNetStatus;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.report.VoIPSdkCreateReport;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConferenceInfo;

import app.gallery.GalleryViewPresenter;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account2.AccountManager2;

import app.meeting.state2.VideoLayoutBuilder;

import org.webrtc.ContextUtils;
import org.webrtc.videoengine.ViEAndroidGLES20;

import app.flutter.rtc.FlutterTextureRenderer;

import hidns.HiDnsManager;

import app.dns.DnsEndpointManager;

import app.voice.VideoLayoutManager;

/**
 * Nearly every member is static, so all instances share one SDK session, one set of listeners and
 * one cached state. The instance only holds the Context that initVoiceModule uses.
 */
public class SpilVoiceModule {
    private static final String TAG = "SpilVoiceModule";
    private final Context mContext;

    /**
     * Filled lazily by sdkGetVersion. It stays null if the SDK call throws, so the next call tries
     * again.
     */
    private static String sdkVersion;
    /**
     * Speakerphone state captured by initVoiceModule before any routing change in this class. It
     * stays false until initVoiceModule runs with a non-null AudioManager.
     */
    private static boolean originalSpeakerState;
    /**
     * Guard that limits the "speaking while muted" toast to one showing. Only sdkSetAudioMute(1)
     * clears it.
     */
    private static boolean hasShowSpeakMuteToast;
    private static byte[] muteImageBytes;
    /**
     * Raw statistics string from the most recent onAudioMediaStatics event. It stays empty until
     * the first one arrives.
     */
    public static String voipMediaInfo = "";
    /**
     * Starts at the shared constant and is replaced by getSdkConfigJson with a per-user path
     * ending in a slash. sdkRecordPathF holds the same path without the trailing slash.
     */
    public static String sdkRecordPath = Constant.VOIP_RECORD_PATH;
    public static String sdkRecordPathF = Constant.VOIP_RECORD_PATH;
    /**
     * Replaced by getSdkConfigJson with the per-user updateconfresource directory, so it only
     * reflects the current user after sdkCreate or sdkUpdateAccount has run.
     */
    public static String sdkConfigPath = Constant.SDK_CONFIG_PATH;
    public static final int LIVE_OP_START = 0;
    public static final int LIVE_OP_STOP = 1;
    /**
     * queryState 接口中白板的查询类型
     */
    private static final int QUERYTYPE_WHITE_BOARD = 1;

    /**
     * Reset to false on every sdkCreate, so code that checks it treats each new SDK instance as
     * not yet having device system info.
     */
    public static boolean hasSetDeviceSystemInfo;
    /**
     * 通用接口回调
     */
    public static CallCallback callCallback;
    /**
     * spil sdk 回调
     */
    private static VoiceModuleListener mVoiceModuleListener;
    /**
     * Gets remote render start/stop, main-speaker changes and force events. While it is null those
     * events are skipped for this listener, and the other listeners still get them.
     */
    public static VideoListener videoListener;
    /**
     * Live-call listener. It gets most call, render, party-order, media and network events, and
     * getting them does not depend on videoListener or callCallback being set.
     */
    public static LiveCallback liveCallback;
    /**
     * Flutter-side live listener. It gets the raw operation state rather than a boolean, and it
     * gets no call-state or party-state events.
     */
    public static LiveFlutterCallBack liveFlutterCallBack;
    /**
     * 白板事件
     */
    public static WhiteBoardEnventCallBack whiteBoardEnventCallBack;

    static {

        // Runs once when the class is initialized, so the handler is in place before any SDK
        // command issued through this class. Callbacks read the static listener fields without
        // locking, so a listener set or cleared on another thread only takes effect for events
        // that arrive after the write is visible.
        SpeechSpilVoip.sdkSetEventHandler(new IPhoneEventHandler() {

            @Override
            @Deprecated
            public void onVideoStopRemoteRender(Object obj, String userName) {
                // Kept only to satisfy the interface; it logs and does nothing else.
                LogUtil.voipWarning(TAG, "onStopRemoteRender called userName:" + userName + obj);
            }

            //视频取消收发
            @Override
            public void onVideoMuteOrUnmuteEvent(int mute, String userName) {
                // Video mute changes are only logged; no listener is told.
                LogUtil.voipWarning(TAG, "onVideoMuteOrUnmuteEvent userName=" + userName + ", mute=" + mute);
            }


            //打印日志
            @Override
            public void onPrintLog(int level, String tag, String msg) {
                // SDK log lines go only to callCallback; while it is null they are dropped without
                // a trace.
                if (callCallback != null) {
                    callCallback.onPrintLog(level, tag, msg);
                }

            }

            //开始渲染远端视频，startOrStop为0表示开始渲染，为1表示取消渲染
            @Override
            public void onVideoStartRemoteRender(Object obj, String userName, int width, int height, int startOrStop, int videoType) {
                LogUtil.voipWarning(TAG, "onStartRemoteRender\nuserName:" + userName + "\nstartOrStop:" + startOrStop + "\nvideoType：" + videoType + "\nviewHandle：" + obj);
                // Only a FlutterTextureRenderer or a null handle is forwarded, and the cast then
                // passes null through unchanged. Any other view type is logged above and ignored
                // by all three listeners.
                if ((obj instanceof FlutterTextureRenderer) || obj == null) {
                    // videoListener and liveFlutterCallBack act only on 0 (start) and 1 (stop). A
                    // value such as 2 reaches neither of them.
                    if ((startOrStop == 0) && (videoListener != null)) { //开始视频
                        videoListener.onStartRemoteRender((FlutterTextureRenderer) obj, userName, width, height, videoType);
                    } else if (startOrStop == 1 && (videoListener != null)) {
                        videoListener.onStopRemoteRender((FlutterTextureRenderer) obj, userName, videoType);
                    }
                    if (liveFlutterCallBack != null) {
                        if (startOrStop == 0) {
                            liveFlutterCallBack.onStartRemoteRender((FlutterTextureRenderer) obj, userName, width, height, videoType);
                        } else if (startOrStop == 1) {
                            liveFlutterCallBack.onStopRemoteRender((FlutterTextureRenderer) obj, userName, videoType);
                        }
                    }
                    if (liveCallback != null) {
                        // liveCallback gets a boolean instead, so any non-zero value is reported
                        // as a stop. For example startOrStop 2 arrives as isStart=false even
                        // though the other listeners ignored it.
                        liveCallback.onRemoteRenderChange(startOrStop == 0, (FlutterTextureRenderer) obj, userName, width, height, videoType);
                    }
                }
            }

            //主讲人状态改变
            @Override
            public void onMainSpeakerChanged(String userName) {
                LogUtil.voipWarning(TAG, "onMainSpeakerChanged userName:" + userName);
                if (videoListener != null) {
                    videoListener.onMainSpeakerChanged(userName);
                }
                // Reading each field once into a local means the null check and the call use the
                // same reference, even if another thread clears the field in between.
                final LiveCallback liveCallback1 = liveCallback;
                final LiveFlutterCallBack liveFlutterCallBack1 = liveFlutterCallBack;
                if (liveCallback1 != null) {
                    liveCallback1.onMainSpeakerChanged(userName);
                }
                if (liveFlutterCallBack1 != null) {
                    liveFlutterCallBack1.onMainSpeakerChanged(userName);
                }
            }

            //当前活动发言人通知
            @Override
            public void onSpeakerChanged(String[] active_speaker_array) {
                // Drops null and empty names so listeners only see real user names. An array with
                // only empty entries becomes a zero-length array, not null.
                List<String> activeSpeakers = new ArrayList<>();
                for (int i = 0; i < active_speaker_array.length; ++i) {
                    if (!TextUtils.isEmpty(active_speaker_array[i])) {
                        activeSpeakers.add(active_speaker_array[i]);
                    }
                }
                if (mVoiceModuleListener != null) {
                    mVoiceModuleListener.onActiveSpeakerChanged(activeSpeakers.toArray(new String[]{}));
                }
            }

            //本端静音时仍在说话
            @Override
            public void onAudioLocalSpeakInMute() {
                // Hands off to the static method, which shows the toast only once per mute period.
                SpilVoiceModule.onAudioLocalSpeakInMute();
            }

            //会议成员顺序改变
            @Override
            public void onOrderListChanged(int callIndex) {
                // Fans the same party-order change out to callCallback, liveCallback and
                // liveFlutterCallBack, each checked for null on its own.
                LogUtil.voipWarning(TAG, "onOrderListChanged callIndex=" + callIndex);
                if (callCallback != null) {
                    callCallback.onSdkPartySequenceChange();
                }
                final LiveCallback liveCallback1 = liveCallback;
                if (liveCallback1 != null) {
                    liveCallback1.onSdkPartySequenceChange();
                }
                final LiveFlutterCallBack liveFlutterCallBack1 = liveFlutterCallBack;
                if (liveFlutterCallBack1 != null) {
                    liveFlutterCallBack1.onSdkPartySequenceChange();
                }
            }

            //注册状态
            @Override
            public void onRegistState(int status) {
                LogUtil.voipWarning(TAG, "onRegisterStatus : " + status);
                if (callCallback != null) {
                    callCallback.onRegistState(status);
                }
            }

            //呼叫事件回调
            @Override
            public void onCallState(int callIndex, long roomId, int calleeState, int reason) {
                LogUtil.voipWarning(TAG, "onCallState" + callIndex + " roomId:" + roomId + " callState:" + calleeState + " callStateReason:" + reason);
                if (callCallback != null) {
                    // Call state goes to callCallback and liveCallback only; liveFlutterCallBack
                    // has no such method.
                    callCallback.onCallState(callIndex, roomId, calleeState, reason);
                }
                final LiveCallback callback = liveCallback;
                if (callback != null) {
                    callback.onCallState(callIndex, roomId, calleeState, reason);
                }
            }

            //视频H264硬件编码需要的码率
            @Override
            public void onH264EncodeSetRate(int maxBps, int minBps) {

            }

            //视频H264硬件编码需要强制IDR
            @Override
            public void onH264EncodeRequestKeyFrame() {

            }


            //视频当前受控事件
            @Override
            public void onVideoForceOrUnforceEvent(int force, String opId, String userName) {
                LogUtil.voipWarning(TAG, "onVideoForceOrUnforceEvent userName=" + userName + ", force=" + force + "opId" + opId);
                final LiveCallback callback = liveCallback;
                final LiveFlutterCallBack liveFlutterCallBack1 = liveFlutterCallBack;
                if (callback != null) {
                    // Both live listeners get every force event unchanged.
                    callback.onVideoAllDingEvent(force, opId, userName);
                }
                if (liveFlutterCallBack1 != null) {
                    liveFlutterCallBack1.onVideoAllDingEvent(force, opId, userName);
                }
                // videoListener only gets the event when userName is non-empty and opId differs
                // from the local user id as a string. For example, with a local id of 1001 an
                // event with opId "1001" is skipped, while opId "2002" is delivered.
                if (videoListener != null && !TextUtils.isEmpty(userName) &&
                        !String.valueOf(AccountManager2.getInstance().getUserIdValue()).equals(opId)) {
                    videoListener.onVideoAllDingEvent(force, opId, userName);
                }
            }

            @Override
            public void onAudioMediaStatics(String sdkMediaInfo) {
                // Stores the latest string, broadcasts it as a UI event, and adds it to the
                // in-call report with kind 1. Video statistics use kind 2.
                SpilVoiceModule.voipMediaInfo = sdkMediaInfo;
                UIEvent.getInstance().sendString(131139, sdkMediaInfo);
                InCallPresenter.getInstance().addSdkMediaReport(sdkMediaInfo, 1);
            }

            @Override
            public void onAudioMediaState(int mediaEventType, int value) {
                LogUtil.voipWarning(TAG, "onAudioMediaState:: mediaEventType: "
                        + mediaEventType + "value:" + value);
                if (mVoiceModuleListener != null) {
                    // Media event type 2 is sent to onNetworkStatusChanged instead of
                    // onAudioMediaState. For example (2, 3) becomes onNetworkStatusChanged(3),
                    // while (1, 0) stays onAudioMediaState(1, 0).
                    if (mediaEventType == 2) {
                        mVoiceModuleListener.onNetworkStatusChanged(value);
                    } else {
                        mVoiceModuleListener.onAudioMediaState(mediaEventType, value);
                    }
                }
                // liveCallback only hears about type 2, and only as a network status, whether or
                // not mVoiceModuleListener is set.
                if (liveCallback != null && (mediaEventType == 2)) {
                    liveCallback.onNetworkStatusChanged(value);
                }
            }

            @Override
            public void onVideoMediaStatics(String mediaStatistic) {
                // Video statistics are only added to the report, with kind 2; unlike audio they
                // are neither stored nor broadcast.
                InCallPresenter.getInstance().addSdkMediaReport(mediaStatistic, 2);
            }

            //本地视频预览开始通知
            @Override
            public void onVideoLocalPreviewStart(int width, int height) {
                // Preview start is only logged.
                LogUtil.i(TAG, "onVideoLocalPreviewStart width:" + width + " height:" + height);
            }

            //成员状态改变时回调
            @Override
            public void onPartyState(int callIndex, long roomId, String userName, int state) {
                LogUtil.voipWarning(TAG, "onPartyState:: callIndex: " + callIndex
                        + "roomId: " + roomId + "userName:" + userName + "callState:" + state);
                // Party state goes to callCallback and liveCallback; the Flutter listener is not
                // told.
                if (callCallback != null) {
                    callCallback.onPartyState(callIndex, roomId, userName, state);
                }
                final LiveCallback liveCallback1 = liveCallback;
                if (liveCallback1 != null) {
                    liveCallback1.onPartyState(callIndex, roomId, userName, state);
                }
            }

            //收到呼叫请求
            @Override
            public void onIncomingCall(int callIndex, long roomId, String from) {
                LogUtil.voipWarning(TAG, "onIncomingCall:" + callIndex + "   " + from);
                // Incoming calls go only to callCallback; without it an incoming call has no
                // listener here.
                if (callCallback != null) {
                    callCallback.onIncomingCall(callIndex, roomId, from);
                }
            }

            @Override
            public void onQueryState(int callIndex, int type, boolean ret, String resultJson) {
                // Only white-board query results are handled. The reply is passed through
                // onWhiteboardEvent, so the result of queryWhiteboardState is parsed and
                // dispatched exactly like a pushed white-board event. Other query types are
                // dropped.
                if (type == QUERYTYPE_WHITE_BOARD) {
                    onWhiteboardEvent(callIndex, ret, resultJson);
                }
            }

            //本端camera没有采集到画面
            @Override
            public void onCameraNoPicture(String cameraId, int state) {
                // Camera-without-picture reports are only logged through VoipFacade.
                VoipFacade.logCallNotice(TAG, "onCameraNoPicture:cameraId:" + cameraId + ", state:" + state);
            }

            //服务器操作状态回调
            @Override
            public void onConfOperaionStateCB(int callindex, int operation, int state) {
                if (callCallback != null) {
                    // Server operation results reach callCallback unchanged. Operation and state
                    // codes are passed through without interpretation.
                    callCallback.onSdkServerOperaionStateCB(callindex, operation, state);
                }
            }

            //直播操作状态回调
            @Override
            public void onLiveOperaionCB(int callIndex, int operationType, int operationState) {
                LogUtil.voipWarning(TAG, "onLiveOperaionCB callIndex="
                        + callIndex + ", operationType=" + operationType
                        + ", operationState=" + operationState);

                // Only operationState 0 counts as success for liveCallback. liveFlutterCallBack
                // gets the raw code, so a state of 5 reaches liveCallback as false and Flutter as
                // 5.
                final boolean isSuccess = (operationState == 0);
                final LiveCallback liveCallback1 = liveCallback;
                if (liveCallback1 != null) {
                    liveCallback1.onLiveStartResult(callIndex, operationType, isSuccess);
                }
                final LiveFlutterCallBack liveFlutterCallBack1 = liveFlutterCallBack;
                if (liveFlutterCallBack1 != null) {
                    liveFlutterCallBack1.onLiveStartResult(callIndex, operationType, operationState);
                }
            }

            @Override
            public void onWhiteboardEvent(int callIndex, boolean result, String info) {
                LogUtil.voipWarning(TAG, "onWhiteboardEvent isStart=" + result + ", ccInfo=" + info
                        + "whiteBoardEnventCallBack=" + whiteBoardEnventCallBack);
                // Returns before parsing when nobody listens, so the JSON is never parsed when no
                // listener is set.
                final WhiteBoardEnventCallBack callBack = whiteBoardEnventCallBack;
                if (callBack == null) {
                    return;
                }
                WhiteBoardConferenceInfo whiteBoardConferenceInfo =
                        JSON.parseObject(info, WhiteBoardConferenceInfo.class);
                // A null parse result or a non-zero errorCode is only logged; neither callback
                // runs in that case.
                boolean requestError = (whiteBoardConferenceInfo == null ||
                        whiteBoardConferenceInfo.getErrorCode() != 0);
                if (!requestError) {
                    // The SDK's result flag picks the callback: true means the board started,
                    // false means it stopped. Both get the same parsed info object.
                    if (result) {
                        callBack.onWhiteBoardStartFromSdk(whiteBoardConferenceInfo);
                    } else {
                        callBack.onWhiteBoardStopFromSdk(whiteBoardConferenceInfo);
                    }
                } else {
                    LogUtil.voipError(TAG, "onWhiteboardEvent whiteBoardConferenceInfo is "
                            + whiteBoardConferenceInfo);
                }
            }

            @Override
            public void onAudioAsrReult(int callIndex, AsrResultMsg asrMessages) {
                VoipFacade.logCallInfo(TAG, "onAudioAsrReult:callindex= " + callIndex + "; " + asrMessages);
                // ASR results go straight to JaldeNiaLogic together with the call index; nothing
                // else here sees them.
                JaldeNiaLogic.onAsrResult(callIndex, asrMessages);
            }

            @Override
            public void onContentStateCallback(int maxBps, int minBps, String msgContext) {

            }

            @Override
            public void onAudioMediaStatisticsInfo(AudioStatisticsInfo audioStatisticsInfo) {
                // A null statistics object is logged and dropped, so listeners never get a partial
                // update.
                if (audioStatisticsInfo == null) {
                    VoipFacade.logCallNotice(TAG, "AudioStatisticsInfo instance is null");
                    return;
                }
                // The same delay and send/receive loss rates are fanned out to up to three
                // listeners, each null-checked on its own.
                if (mVoiceModuleListener != null) {
                    mVoiceModuleListener.onAudioMediaStatusChanged(audioStatisticsInfo.delay,
                            audioStatisticsInfo.sendLostRate, audioStatisticsInfo.recvLostRate);
                }
                final LiveCallback liveCallback1 = liveCallback;
                if (liveCallback1 != null) {
                    liveCallback1.onAudioMediaStatusChanged(audioStatisticsInfo.delay,
                            audioStatisticsInfo.sendLostRate, audioStatisticsInfo.recvLostRate);
                }
                final LiveFlutterCallBack flutterCallBack = liveFlutterCallBack;
                if (flutterCallBack != null) {
                    flutterCallBack.onAudioMediaStatusChanged(audioStatisticsInfo.delay,
                            audioStatisticsInfo.sendLostRate, audioStatisticsInfo.recvLostRate);
                }
            }

            @Override
            public void onVideoRemotePartyChanged(Object o, String s, int i, int i1, int i2) {

            }

            @Override
            public void onNetworkStatusChanged(int serverType, int status, String serverUrl) {
                LogUtil.voip(TAG, "onNetworkStatusChanged : status=" + status + ", serverType=" + serverType + ", serverUrl=" + serverUrl);
                // Each server kind overwrites its own SpilVoipConstant slot, so the latest status
                // per kind is kept. Types other than 0–2 are not stored but are still forwarded to
                // callCallback.
                if (serverType == 0) { //http
                    SpilVoipConstant.proxyServerInfo = new SdkNetStatus.SdkInfo(serverUrl, status);
                } else if (serverType == 1) { //media
                    SpilVoipConstant.mediaServerInfo = new SdkNetStatus.SdkInfo(serverUrl, status);
                } else if (serverType == 2) { //signal
                    SpilVoipConstant.signalServerInfo = new SdkNetStatus.SdkInfo(serverUrl, status);
                }
                if (callCallback != null) {
                    callCallback.onNetworkStatusChanged(serverType, status, serverUrl);
                }
            }
        });
    }

    /**
     * The context is only used by initVoiceModule to look up the AudioManager.
     */
    public SpilVoiceModule(Context context) {
        mContext = context;
    }

    /**
     * Returns the cached value after the first successful call. If the SDK throws, the error is
     * logged and null is returned.
     */
    public static String sdkGetVersion() {
        if (sdkVersion == null) {
            try {
                sdkVersion = SpeechSpilVoip.sdkGetVersion();
            } catch (Throwable throwable) {
                LogUtil.voipError(TAG, "sdkRegiste", throwable);
            }
        }
        LogUtil.voipWarning(TAG, "sdkGetVersion");
        return sdkVersion;
    }

    /**
     * Call before changing audio routing so the speaker state saved here is the user's state
     * before the call. Without an AudioManager the saved value keeps its default.
     */
    public void initVoiceModule() {
        LogUtil.d(TAG, "initVoiceModule");
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LogUtil.e(TAG, "initVoiceModule audioManager is null");
            return;
        }
        originalSpeakerState = audioManager.isSpeakerphoneOn();
    }

    /**
     * Holds a single listener. A new one replaces the previous one, and null turns off speaker,
     * media-state, network and audio statistics delivery to it.
     */
    public void setVoiceModuleListener(VoiceModuleListener listener) {
        LogUtil.d(TAG, "registerVoiceModuleListener");
        mVoiceModuleListener = listener;
    }

    public int stop() {
        LogUtil.voipWarning(TAG, "stop");
        // Same SDK call as the static sdkStopAudioEngineByRelayid; the SDK status code is returned
        // as is.
        return SpeechSpilVoip.sdkStopAudioEngineByRelayid();
    }

    public void sendDTMF(char dtmf) {
        LogUtil.voipWarning(TAG, "sendDTMF:" + dtmf);
        int ret = SpeechSpilVoip.sdkAudioSendDtmf(dtmf);
        // A non-zero result is only logged; callers get no failure signal.
        if (ret != 0) {
            LogUtil.voipError(TAG, "sendDTMF :: SpeechSpilVoip SDK sendDTMF() failed." + ret);
        }
    }

    /**
     * Picks the media address list in priority order: manual settings, then debug config, then DNS
     * endpoints for "voip_v3". Nothing is sent while the visible public IP is 0. When nothing
     * applies the SDK keeps whatever address it had before.
     */
    public static void sdkAudioSetMediaAddr() {

        if (LocalLog.getVisibleIp() == 0) {
            LogUtil.voipWarning(TAG, "sdkAudioSetMediaAddr::LocalLog.getVisibleIp() is 0.");
            return;
        }
        // Converts the stored numeric public IP into text for the entity, next to the intranet
        // address of this device.
        String externalIp = Utils.longToIp(LocalLog.getVisibleIp());
        String intranetIp = DeviceInfo2.IpAddressInfo.getIpAddress(HiApplication.context, true);

        SdkMediaAddrEntity mediaAddrEntity = new SdkMediaAddrEntity();
        mediaAddrEntity.setLocalIp(intranetIp);
        mediaAddrEntity.setIp(externalIp);

        String voipIp = null;

        /**
         * 设置界面配置优先级最高
         */
        if (SettingLogic.getInstance().isVoipMediaAddrEnabled()
                && StringCheckUtils.isNotBlank(SettingLogic.getInstance().getVoipMediaAddrIp())
                && StringCheckUtils.isNotBlank(SettingLogic.getInstance().getVoipMediaAddrPort())) {
            voipIp = SettingLogic.getInstance().getVoipMediaAddrIp();
            String voipPort = SettingLogic.getInstance().getVoipMediaAddrPort();

            /**
             * 提供直连ip和端口设置
             * ip 与端口均以逗号相连，每个 ip 使用全部端口
             */
            String[] ips = voipIp.split(",");
            // The port list is parsed once and every IP gets all of it. For example, two IPs with
            // ports "9600,9607" give two entries, each with ports [9600, 9607].
            int[] port = Utils.parseIntArray(voipPort.split(","));
            for (String ip : ips) {
                mediaAddrEntity.addConfig(ip, port);
            }
            String mediaConfig = mediaAddrEntity.toString();
            LogUtil.voipWarning(TAG, "sdkAudioSetMediaAddr::使用手动 ip:" + mediaConfig);
            setSdkMediaAddr(mediaConfig);

            //其次是调试配置
        } else if (StringCheckUtils.isNonBlankString(DebugSetConfig.getInstance().getVoipMediaServerIp())) {
            // Debug config gives one IP and one port. A port that is not a plain integer makes
            // Integer.parseInt throw out of this method.
            voipIp = DebugSetConfig.getInstance().getVoipMediaServerIp();
            String voipPort = DebugSetConfig.getInstance().getMediaServerPort();
            String[] ips = {voipIp};
            int[] port = {Integer.parseInt(voipPort)};

            for (String ip : ips) {
                mediaAddrEntity.addConfig(ip, port);
            }
            String mediaConfig = mediaAddrEntity.toString();
            LogUtil.voipWarning(TAG, "sdkAudioSetMediaAddr:: 文件配置ip:" + mediaConfig);
            setSdkMediaAddr(mediaConfig);
        } else {
            // Each DNS endpoint keeps its own port list, unlike the manual path where all IPs
            // share one list.
            List<Endpoints> suitableEndPoints = DnsEndpointManager.getInstance().queryEndpoints("voip_v3");
            if (suitableEndPoints != null && !suitableEndPoints.isEmpty()) {
                for (int i = 0; i < suitableEndPoints.size(); i++) {
                    Endpoints endpoints = suitableEndPoints.get(i);
                    List<Integer> port = endpoints.getPorts();
                    int[] ports = new int[port.size()];
                    for (int j = 0; j < port.size(); j++) {
                        ports[j] = port.get(j);
                    }
                    mediaAddrEntity.addConfig(endpoints.getIp(), ports);
                }
                String mediaConfig = mediaAddrEntity.toString();
                LogUtil.voipWarning("VoipDns", "sdkAudioSetMediaAddr::" + mediaConfig);
                setSdkMediaAddr(mediaConfig);
            } else {
                // With no endpoints nothing is sent to the SDK and pMediaAddrConfig keeps its
                // previous value.
                LogUtil.voipError("VoipDns", "sdkAudioSetMediaAddr::suitableEndPoints is null  ");
            }
        }
    }

    /**
     * Records the config in SpilVoipConstant.pMediaAddrConfig before handing it to the SDK, so
     * other code can read what was last applied.
     */
    private static void setSdkMediaAddr(String addrConfig) {
        if (forceSdkGrey()) {
            LogUtil.e(TAG, "强制媒体服务灰度");
            // The grey config fully replaces the chosen address list, keeping only the current
            // local and public IPs.
            addrConfig = getGreyEnvConfig();
        }
        SpilVoipConstant.pMediaAddrConfig = addrConfig;
        SpeechSpilVoip.sdkSetConfMediaAddr(addrConfig);
    }

    /**
     * Builds a fixed address list around the current local and public IP. It is only reached when
     * forceSdkGrey returns true.
     */
    private static String getGreyEnvConfig() {
        String localIp = DeviceInfo2.IpAddressInfo.getIpAddress(HiApplication.context, true);
        String externalIp = Utils.longToIp(LocalLog.getVisibleIp());
        SdkMediaAddrEntity mediaAddrEntity = new SdkMediaAddrEntity();
        mediaAddrEntity.setLocalIp(localIp);
        mediaAddrEntity.setIp(externalIp);

        mediaAddrEntity.addConfig("203.0.113.1", new int[]{9600, 9607});
        mediaAddrEntity.addConfig("203.0.113.2", new int[]{9600});
        mediaAddrEntity.addConfig("10.11.0.74", new int[]{9600, 9607});
        return mediaAddrEntity.toString();
    }

    /**
     * Rebuilds both account info and config JSON. Building the JSON also rewrites the record and
     * config paths and creates the per-user directory.
     */
    public static int sdkUpdateAccount() {
        LogUtil.voipWarning(TAG, "sdkUpdateAccount");
        AccountInfo accountInfo = getAccountInfo();
        return SpeechSpilVoip.sdkUpdateAccount(accountInfo, getSdkConfigJson());
    }

    /**
     * Builds the config JSON and, as a side effect, points sdkConfigPath, sdkRecordPath and
     * sdkRecordPathF at the current user. For user id 42 the resource path is SDK_CONFIG_PATH +
     * "/42/updateconfresource", and the record paths add "/voip_record/" and "/voip_record".
     */
    public static String getSdkConfigJson() {

        long userId = AccountManager2.getInstance().getUserIdValue();
        String updateConfResource = Constant.SDK_CONFIG_PATH + "/" + userId + "/updateconfresource";
        JSONObject sdkInfo = new JSONObject();
        sdkInfo.put("baseconfconfig", Constant.BASE_CONF_CONFIG);
        sdkInfo.put("updateconfresource", updateConfResource);
        String sdkConfigJson = sdkInfo.toJSONString();
        LogUtil.w(TAG, "getSdkConfigJson:" + sdkConfigJson);

        sdkConfigPath = updateConfResource;
        sdkRecordPath = updateConfResource + "/voip_record/";
        sdkRecordPathF = updateConfResource + "/voip_record";

        try {
            // result is true if the directory already existed or mkdirs succeeded. Failure is only
            // logged and the JSON is still returned, so the SDK may get a path that does not
            // exist.
            boolean result = false;
            File updateConfResourceFile = new File(updateConfResource);
            if (updateConfResourceFile != null) {
                if (updateConfResourceFile.exists()) { // 创建前检测
                    result = true;
                } else {
                    result = updateConfResourceFile.mkdirs();
                }
            }
            if (!result) {
                LogUtil.e(TAG, "create sdk config path error: " + updateConfResource);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "create sdk config path error", e);
        }
        return sdkConfigJson;
    }

    /**
     * The user is the current user id as a string. The extra name comes from the employee
     * attribute named "座机", and when several match, the last one with a non-empty first value
     * wins.
     */
    private static AccountInfo getAccountInfo() {
        String sipServerAddr = SpilVoipConstant.pSipServerAddr;
        String user = String.valueOf(AccountManager2.getInstance().getUserIdValue());

        String bindRealName = "";

        EmployeeEntity employeeEntity =
                AccountManager2.getInstance().getNowUser().getEmployeeInfo();
        if (employeeEntity != null) {
            List<EmployeeAttrEntity> employeeAttrs =
                    employeeEntity.parseAndGetEntities();

            for (EmployeeAttrEntity employeeAttrEntity : employeeAttrs) {
                if (TextUtils.equals(employeeAttrEntity.getName(), "座机")) {
                    if (!TextUtils.isEmpty(employeeAttrEntity.getFirstValue())) {
                        bindRealName = employeeAttrEntity.getFirstValue();
                    }
                }
            }
        }

        // STUN and TURN addresses and ports are fixed literals here rather than coming from DNS or
        // settings.
        String stunServerIp = "10.210.24.58";
        String stunServerPort = "7500";
        String turnServerIp = "10.210.24.58";
        String turnServerPort = "8081";
        UserInfo userInfo = new UserInfo(user, bindRealName);
        // Caller, callee and guest id are read from SpilVoipConstant at this moment, so they must
        // be set before sdkCreate or sdkUpdateAccount.
        AccountInfo accountInfo = new AccountInfo(0, 0, 0, stunServerIp, Integer.parseInt(stunServerPort), turnServerIp, Integer.parseInt(turnServerPort),
                SpilVoipConstant.pCaller, SpilVoipConstant.pCallee, SpilVoipConstant.pGuestId, userInfo);
        LogUtil.voipWarning(TAG, "getAccountInfo" + accountInfo.toString());
        return accountInfo;
    }

    // 未找到对应成员时返回 50000
    public static int getSdkIndexByUid(ConfPartyInfo[] partyInfos, long uid) {
        // Compares each party's user name with the uid as a string and returns the first match.
        // For names ["7", "42"] and uid 42 the result is 1.
        int notFoundIndex = 50000;
        if (partyInfos != null && partyInfos.length != 0) {
            for (int i = 0; i < partyInfos.length; i++) {
                if (partyInfos[i].getUserName() != null && partyInfos[i].getUserName().equals(String.valueOf(uid))) {
                    return i;
                }
            }
            return notFoundIndex;
        }
        return notFoundIndex;
    }

    @NonNull
    public static String getSignalServerUrl() {
        if (forceSdkGrey()) { //强制信令服务器灰度
            LogUtil.e(TAG, "getSignalServerUrl 强制信令服务灰度");
            return getGreyEnvSignalConfig();
        }
        //QUIC 信令接口
        List<String> quicUrl = new ArrayList<>();
        List<Endpoints> quicUrlVoip = DnsEndpointManager.getInstance().queryEndpoints("voip_v2");
        if (quicUrlVoip != null && !quicUrlVoip.isEmpty()) {
            for (int x = 0; x < quicUrlVoip.size(); x++) {
                Endpoints endpoints = quicUrlVoip.get(x);
                List<Integer> ports = endpoints.getPorts();
                // An endpoint with a null or empty port list adds no QUIC URL.
                if (ports != null && ports.size() > 0) {
                    for (int i = 0; i < ports.size(); i++) {
                        String url = "bdqu://" + endpoints.getIp() + ":" + ports.get(i) + "/comm";
                        quicUrl.add(url);
                    }
                }
            }
        } else {
            LogUtil.voipError("VoipDns", "getSignalServerUrl::quic url is null");
        }
        // Websocket 信令接口
        List<String> wsUrl = new ArrayList<>();
        // WebSocket URLs come from the v4 endpoint list, and entries with an empty target URL are
        // skipped.
        List<Endpoints> wsUrlVoip = DnsEndpointManager.getInstance().getVoipV4Endpoints();
        for (Endpoints endpoints : wsUrlVoip) {
            if (!TextUtils.isEmpty(endpoints.getTargetURL())) {
                wsUrl.add(endpoints.getTargetURL());
            }
        }
        SdkControlUrlEntity controlUrls = new SdkControlUrlEntity();
        controlUrls.setQuicUrl(quicUrl);
        // The WebSocket list is set whenever the endpoint list is non-empty, so an empty list is
        // set if every target URL was empty.
        if (!wsUrlVoip.isEmpty()) {
            controlUrls.setWebSocketUrl(wsUrl);
        }

        String configUrl = controlUrls.toString();
        LogUtil.voipWarning("VoipDns", "getSignalServerUrl::" + configUrl);
        return configUrl; //signal url
    }

    /**
     * Uses only the first selected "voip_v2" endpoint and returns null when there is none. The
     * port is turned into a string for SpilSignalServerUrl.
     */
    public static SpilSignalServerUrl getSingleServerUrl(boolean isWhiteBoard) {
        ServerAddress singleServer = DnsEndpointManager.getInstance().selectEndpoint("voip_v2", false);
        if (singleServer == null) {
            return null;
        }
        String ip = singleServer.getIp();
        String port = String.valueOf(singleServer.getPort());

        if (forceSdkGrey()) { //强制信令服务器灰度
            LogUtil.e(TAG, "强制媒体信令灰度");
            ip = "203.0.113.1";
            port = "9000";
        }

        return new SpilSignalServerUrl(ip, port);
    }

    /**
     * Fixed QUIC and WebSocket URLs in the same JSON form as getSignalServerUrl. It is only
     * reached when forceSdkGrey returns true.
     */
    private static String getGreyEnvSignalConfig() {
        List<String> quicUrl = new ArrayList<>();
        quicUrl.add("bdqu://203.0.113.1:9000/comm");
        quicUrl.add("bdqu://203.0.113.2:9000/comm");
        quicUrl.add("bdqu://10.11.0.74:9000/comm");
        List<String> wsUrl = new ArrayList<>();
        wsUrl.add("wss://rtc.example/wsc/sandbox/comm");
        SdkControlUrlEntity controlUrls = new SdkControlUrlEntity();
        controlUrls.setQuicUrl(quicUrl);
        controlUrls.setWebSocketUrl(wsUrl);
        String configUrl = controlUrls.toString();
        LogUtil.voipWarning("VoipDns", "getGreyEnvSignalConfig::" + configUrl);
        return configUrl; //signal url
    }

    /**
     * Returns -1 without touching the SDK when the public IP is unknown, when no URL was stored
     * yet (sdkCreate has not stored one), or when the new URL equals the stored one. For example,
     * with stored URL A and rebuilt URL B, B is stored and the SDK's result is returned.
     */
    public static int sdkChangeSignalServerUrl() {
        if (LocalLog.getVisibleIp() == 0) {
            LogUtil.voipWarning(TAG, "sdkChangeSignalServerUrl::LocalLog.getVisibleIp() is 0.");
            return -1;
        }
        String oldUrl = SpilVoipConstant.pSignalServerUrl;
        String newUrl = getSignalServerUrl();
        if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(newUrl)) {
            SpilVoipConstant.pSignalServerUrl = newUrl;
            LogUtil.voipWarning("VoipDns", "sdkChangeSignalServerUrl: update: ip:" + newUrl);
            return SpeechSpilVoip.sdkChangeSignalServerUrl(newUrl);
        } else {
            LogUtil.voipError("VoipDns", "sdkChangeSignalServerUrl: url has been update: ip:" + newUrl);
            return -1;
        }
    }

    /**
     * The order matters: video context and OpenGL support are set before sdkCreate, and the signal
     * URL must be non-empty or -1 is returned before account info is built.
     */
    public static int sdkCreate() {
        ContextUtils.setApplicationContext(HiApplication.context);
        hasSetDeviceSystemInfo = false;
        SpeechSpilVoip.sdkSetVideoContext(HiApplication.context);
        SpeechSpilVoip.sdkSetVideoUseOpenGL(ViEAndroidGLES20.IsSupported(HiApplication.context));
        String pSignalServerUrl = getSignalServerUrl();
        if (TextUtils.isEmpty(pSignalServerUrl)) {
            LogUtil.voipError(TAG, "sdkCreate :: SpeechSpilVoip SDK sdkCreate failed. pSignalServerUrl is empty");
            return -1;
        }
        LogUtil.voipWarning("VoipDns", "sdkCreate::pSignalServerUrl " + pSignalServerUrl);

        SpilVoipConstant.pSignalServerUrl = pSignalServerUrl;
        AccountInfo accountInfo = getAccountInfo();

        String threadSafeStr = getSdkConfigJson();
        // The SDK takes the URL's length as a separate argument, and the config JSON built above
        // also sets the per-user paths.
        int result = SpeechSpilVoip.sdkCreate(pSignalServerUrl, pSignalServerUrl.length(), accountInfo, HiApplication.context, threadSafeStr);
        // A non-zero result is reported and logged, but the media address and log level are still
        // applied below and the failing code is returned.
        if (result != 0) {
            VoIPSdkCreateReport.reportCreate(result);
            LogUtil.voipError(TAG, "sdkCreate :: SpeechSpilVoip SDK sdkCreate failed. sdkCreateResult:" + result);
        }
        sdkAudioSetMediaAddr();
        sdkSetLogLevel(LogLevel.SPIL_SDK_LOG_LEVEL_INFO);
        return result;
    }

    public static int sdkRegiste() {
        LogUtil.voipWarning(TAG, "sdkRegiste");
        // Registration and the teardown calls below only log and return the SDK status code
        // unchanged.
        return SpeechSpilVoip.sdkRegiste();
    }

    public static int sdkUnRegiste() {
        LogUtil.voipWarning(TAG, "sdkUnRegiste");
        return SpeechSpilVoip.sdkUnRegiste();
    }

    public static int sdkDestroy() {
        LogUtil.voipWarning(TAG, "sdkDestroy");
        return SpeechSpilVoip.sdkDestory();
    }

    public static int sdkStopAudioEngineByRelayid() {
        LogUtil.voipWarning(TAG, "sdkStopAudioEngineByRelayid");
        return SpeechSpilVoip.sdkStopAudioEngineByRelayid();
    }

    /**
     * Does nothing while serverRecordEnable is 0. Otherwise live or meeting layout and resolution
     * come from VoiceConstant, ASR captions are off, names are on and the background is empty.
     */
    public static void setRecordMode(int mode, boolean liveMode, String context) {

        if (VoiceConstant.serverRecordEnable == 0) {
            LogUtil.voipWarning(TAG, "setRecordMode 开关关闭");
            return;
        }

        McuParams mcuParams = new McuParams();
        mcuParams.setShowAsr(false);
        mcuParams.setShowName(true);

        int layoutParam;
        int resolution;

        layoutParam = liveMode ? VoiceConstant.serverRecordLiveLayout : VoiceConstant.serverRecordMeetingLayout;
        resolution = liveMode ? VoiceConstant.serverRecordLiveResolution : VoiceConstant.serverRecordMeetingResolution;
        mcuParams.setLayoutParam(layoutParam);
        mcuParams.setResolution(resolution);
        mcuParams.setBackgoundImg("");
        // liveMode goes to the SDK as 1 or 0. The result is only logged, so callers cannot see a
        // failure.
        int ret = SpeechSpilVoip.sdkSetServerMcuParams(mode, liveMode ? 1 : 0, mcuParams, context);
        LogUtil.voipWarning(TAG, "sdkSetServerMcuParams::result:" + ret + "callIndex"+ mode + "isLive:" + liveMode + mcuParams);
    }

    public static int sdkAudioSetServerRecordPermit(int callindex, int permit) {

        // Uses the shared message context from SpilVoipConstant.
        String context = SpilVoipConstant.sdkMsgContext;
        int set = SpeechSpilVoip.sdkAudioSetServerRecordPermit(callindex, permit, context);
        LogUtil.voipWarning(TAG, "sdkAudioSetServerRecordPermit::callIndex" + callindex + "startServerRecord:" + permit + "result:" + set);
        return set;
    }

    public static int sdkStartServerRecord(int callindex, String path, int timeout) {

        String context = SpilVoipConstant.sdkMsgContext;

        int set = SpeechSpilVoip.sdkStartServerRecord(callindex, path, timeout, context);
        LogUtil.voipWarning(TAG, "sdkStartServerRecord::callIndex" + callindex + "url:" + path + "result:" + set);
        return set;
    }

    public static int sdkStopServerRecord(int callindex) {

        // Stopping passes an empty context rather than the shared message context used by start
        // and permit.
        String context = "";

        int set = SpeechSpilVoip.sdkStopServerRecord(callindex, context);
        LogUtil.voipWarning(TAG, "sdkStopServerRecord::callIndex" + callindex + "result:" + set);
        return set;
    }

    public static int sdkSetAudioAsrSubs(int callIndex, int asrFlag) {
        LogUtil.voipWarning(TAG, "sdkSetAudioAsrSubs::callIndex=" + callIndex + ";asrFlag=" + asrFlag);
        // The ASR subscription uses the shared message context, and the SDK's return code is
        // passed back to the caller.
        return SpeechSpilVoip.sdkSetAudioAsrSubs(callIndex, asrFlag, SpilVoipConstant.sdkMsgContext);
    }

    /**
     * All three arrays must be non-null because their lengths are logged. An empty callee array
     * turns the call into a plain conference join with no live stream and no recording.
     */
    public static int sdkMakeCall(long roomId, String userInfos, UserInfo[] userInfo, CalleeStrategyInfo[] strategyInfo, int audioFlag, @NonNull byte[] encryptKey, int isAsr) {
        LogUtil.voipWarning(TAG, "sdkMakeCall:: roomId: " + roomId
                + " msgContext: " + userInfos
                + " calleeInfoArray.size:" + userInfo.length
                + " calleeStrategyArray.size:" + strategyInfo.length
                + " mediaFlag: " + audioFlag
                + " aesKey.length: " + encryptKey.length
                + "asrFlag:" + isAsr);
        if (userInfo.length == 0) {
            return sdkJoinConf(roomId, userInfos, audioFlag, encryptKey);
        }
        // The key length is passed separately, so the whole encryptKey array is used.
        return SpeechSpilVoip.sdkMakeCall(roomId, userInfos, userInfo, strategyInfo, audioFlag, encryptKey, encryptKey.length);
    }

    /**
     * Fills in the defaults: no live stream, no server recording, modes 0 and an empty push URL.
     */
    public static int sdkJoinConf(long roomId, String userInfos, int audioFlag, @NonNull byte[] encryptKey) {
        boolean isLive = false;
        boolean isServerRecord = false;
        int liveMode = 0;
        int recordMode = 0;
        String url = "";
        return sdkJoinConf(roomId, userInfos, audioFlag, encryptKey, isLive, isServerRecord, liveMode, recordMode, url);
    }

    public static int sdkJoinConf(long roomId, String userInfos, int audioFlag, @NonNull byte[] encryptKey,
                                  boolean isServerLive, boolean isServerRecord, int liveMode, int recordMode, String pushUrl) {
        LogUtil.voipWarning(TAG, "sdkJoinConf:: roomId" + roomId + " msgContext" + userInfos
                + " aesKey.length: " + encryptKey.length + "isLive::" + isServerLive + ", liveMode::" + liveMode + ", liveUrl::" + pushUrl
                + "isrecord::" + isServerRecord + ", recordMode::" + recordMode);
        // The key's full length is passed, and every flag goes through unchanged.
        return SpeechSpilVoip.sdkJoinConf(roomId, userInfos, audioFlag, encryptKey, encryptKey.length, isServerLive, isServerRecord, liveMode, recordMode, pushUrl);
    }

    /**
     * userInfo and strategyInfo must be non-null because their lengths are logged before the SDK
     * call.
     */
    public static int sdkAddParty(int callindex, String userInfos, UserInfo[] userInfo, CalleeStrategyInfo[] strategyInfo, int audioFlag) {
        LogUtil.voipWarning(TAG, "sdkAddParty:: callIndex: " + callindex
                + " msgContext: " + userInfos
                + " calleeInfoArray.size:" + userInfo.length
                + " calleeStrategyArray.size:" + strategyInfo.length
                + " mediaFlag: " + audioFlag);
        return SpeechSpilVoip.sdkAddParty(callindex, userInfos, userInfo, strategyInfo, audioFlag);
    }

    /**
     * userInfo must be non-null because its length is logged.
     */
    public static int sdkKickParty(int callindex, String userInfos, UserInfo[] userInfo) {
        LogUtil.voipWarning(TAG, "sdkKickParty:: callIndex: " + callindex
                + " msgContext: " + userInfos
                + " calleeInfoArray.size:" + userInfo.length);
        return SpeechSpilVoip.sdkKickParty(callindex, userInfos, userInfo);
    }

    public static int sdkHangupCall(int callindex, String userInfos) {
        LogUtil.voipWarning(TAG, "sdkHangupCall:: callIndex: " + callindex
                + " msgContext: " + userInfos);
        // Hang-up, cancel, reject and release are plain forwards that return the SDK status code
        // with the given message context.
        return SpeechSpilVoip.sdkHangupCall(callindex, userInfos);
    }

    public static int sdkCancelCall(int callindex, String userInfos) {
        LogUtil.voipWarning(TAG, "sdkCancelCall:: callIndex: " + callindex
                + " msgContext: " + userInfos);
        return SpeechSpilVoip.sdkCancelCall(callindex, userInfos);
    }

    public static int sdkRejectCall(int callindex, String userInfos) {
        LogUtil.voipWarning(TAG, "sdkRejectCall:: callIndex: " + callindex
                + " msgContext: " + userInfos);
        return SpeechSpilVoip.sdkRejectCall(callindex, userInfos);
    }

    public static int sdkAcceptCall(int callindex, String userInfos, int audioFlag, @NonNull byte[] encryptKey) {
        LogUtil.voipWarning(TAG, "sdkAcceptCall:: callIndex: " + callindex
                + " msgContext: " + userInfos
                + " mediaFlag: " + audioFlag
                + " aesKey.length: " + encryptKey.length);
        // The whole encryptKey array is used as the key, with its length passed alongside it.
        return SpeechSpilVoip.sdkAcceptCall(callindex, userInfos, audioFlag, encryptKey, encryptKey.length);
    }

    public static int sdkReleaseConf(int callindex, String userInfos) {
        LogUtil.voipWarning(TAG, "sdkReleaseConf:: callIndex" + callindex
                + " msgContext" + userInfos);
        return SpeechSpilVoip.sdkReleaseConf(callindex, userInfos);
    }

    public static int sdkStartLiveStream(int callIndex, String streamUrl, String msgContext) {
        LogUtil.voipWarning(TAG, "sdkStartLiveStream:: callIndex: "
                + callIndex
                + " msgContext: " + msgContext
                + " pushUrl:" + streamUrl);
        // The SDK's return code is passed back. The result of the operation itself is reported
        // later through onLiveOperaionCB.
        return SpeechSpilVoip.sdkStartLiveStream(callIndex, streamUrl, 0, msgContext);
    }

    public static int sdkStopLive(int callIndex, String msgContext) {
        LogUtil.voipWarning(TAG, "sdkStopLive:: callIndex: "
                + callIndex
                + " msgContext: " + msgContext);
        // Stops the stream for the given call index with the caller's own message context.
        return SpeechSpilVoip.sdkStopLiveStream(callIndex, msgContext);
    }

    public static void sdkSetDefaultDisplayMode(int displayMode, int maxBigViewNum, int maxSmallViewNum) {
        LogUtil.voipWarning(TAG, "sdkSetDefaultDisplayMode displayMode=" + displayMode
                + ", maxBigViewNum= " + maxBigViewNum
                + ", maxSmallViewNum=" + maxSmallViewNum);
        // Only logs and forwards; no return code is given back.
        SpeechSpilVoip.sdkSetDefaultDisplayMode(displayMode, maxBigViewNum, maxSmallViewNum);
    }

    /**
     * Returns the SDK array as is, including null or empty. For ["a", "b"] the log line reads
     * sdkGetVideoConfPartySequence=[a,b].
     */
    @Nullable
    public static ConfPartyInfo[] sdkGetVideoConfPartySequence() {
        ConfPartyInfo[] partyInfos = SpeechSpilVoip.sdkGetVideoConfPartySequence();
        if (partyInfos != null && partyInfos.length != 0) {
            StringBuilder builder = new StringBuilder("sdkGetVideoConfPartySequence=[");
            for (int i = 0; i < partyInfos.length; i++) {
                builder.append(partyInfos[i].getUserName());
                if (i == partyInfos.length - 1) {
                    builder.append(']');
                } else {
                    builder.append(",");
                }
            }
            LogUtil.voipWarning(TAG, builder.toString());
            return partyInfos;
        }
        LogUtil.voipWarning(TAG, "sdkGetVideoConfPartySequence empty");
        return partyInfos;
    }

    public static void sdkSetAudioMute(int callIndex) {
        // A value of 1 clears the toast guard, so the next speak-while-muted event shows the toast
        // again. Other values leave it alone.
        if (callIndex == 1) {
            hasShowSpeakMuteToast = false;
        }
        LogUtil.voipWarning(TAG, "sdkSetAudioMute:: " + callIndex);
        SpeechSpilVoip.sdkSetAudioMute(callIndex);
    }

    public static int sdkAudioRestoreDevice(int callIndex) {
        // The argument is logged as a device type and passed through unchanged.
        int ret = SpeechSpilVoip.sdkAudioRestoreDevice(callIndex);
        LogUtil.voipWarning(TAG, "sdkAudioRestoreDevice result = " + ret + " devType = " + callIndex);
        return ret;
    }

    public static int sdkSetAudioSpeakerMute(boolean is_speaker_mute) {
        // The boolean goes to the SDK as 1 or 0.
        int ret = SpeechSpilVoip.sdkSetAudioSpeakerMute(is_speaker_mute ? 1 : 0);
        LogUtil.voipWarning(TAG, "sdkSetAudioSpeakerMute result = " + ret);
        return ret;
    }

    public static int sdkChangeVideoLocalPreviewMirror(boolean isMirror) {
        int ret = SpeechSpilVoip.sdkChangeVideoLocalPreviewMirror(isMirror);
        LogUtil.voipWarning(TAG, "sdkChangeVideoLocalPreviewMirror::isMirror" + isMirror + "result:" + ret);
        return ret;
    }

    /**
     * 打开视频
     * */
    public static int sdkVideoSetUnmute(int mode) {
        // Passes a null view. The other overload passes a view and drops the return code.
        int ret = SpeechSpilVoip.sdkVideoSetUnmute(mode, null);
        LogUtil.voipWarning(TAG, "sdkVideoSetUnmute");
        return ret;
    }

    public static void sdkVideoSetUnmute(int mode, View view) {
        SpeechSpilVoip.sdkVideoSetUnmute(mode, view);
        LogUtil.voipWarning(TAG, "sdkVideoSetUnmute");
    }

    /**
     * 静音视频
     * */
    public static void sdkVideoSetMute() {
        // Camera2 is switched off before muting, as in preview start and stop, so every camera
        // operation here uses the same camera API setting.
        SpeechSpilVoip.sdkUseAndroidCamera2(false);
        int ret = SpeechSpilVoip.sdkVideoSetMute();
        LogUtil.voipWarning(TAG, "sdkVideoSetMute result=" + ret);
    }


    public static void sdkAudioSpeakerOut(int speakerMode) {
        LogUtil.voipWarning(TAG, "sdkAudioSpeakerOut:: " + speakerMode);
        // Speaker mode is passed through without checking.
        SpeechSpilVoip.sdkSetAudioSpeakerOut(speakerMode);
    }

    /**
     * Creates the directory only when start is 1. The SDK call is posted to the serial dispatcher,
     * so it runs off the caller's thread in submission order, and a failure is only logged there.
     */
    public static void audioRecordFile(final int start, String url, final int type) {

        File file = new File(url);
        if (start == 1) {
            // 创建文件夹
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.e(TAG, "mkdirs fails:" + file.getAbsolutePath());
                }
            }
        }

        LogUtil.voip(TAG, "recordFlag:" + start + "pathName:" + url);
        ThreadDispatcher.getInstance().postSerial(() -> {
            // The url is only used for the directory and the log; the SDK gets start, a fixed 2
            // and type.
            int ret = SpeechSpilVoip.sdkAudioMediaRecord(start, 2, type);
            if (ret != 0) {
                LogUtil.voip(TAG, "audioRecordFile :: sdkAudioRecordFile() failed." + ret);
            }
        });
    }

    /**
     * Same directory setup, but the SDK call runs on the caller's thread with type fixed at 1.
     */
    public static void audioRecordFile(int start, String url) {

        File file = new File(url);
        if (start == 1) {
            // 创建文件夹
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.e(TAG, "mkdirs fails:" + file.getAbsolutePath());
                }
            }
        }
        LogUtil.voip(TAG, "recordFlag:" + start + "pathName:" + url);
        int ret = SpeechSpilVoip.sdkAudioMediaRecord(start, 2, 1);
        if (ret != 0) {
            LogUtil.voip(TAG, "audioRecordFile :: SpeechSpilVoip SDK sdkAudioRecordFile() failed." + ret);
        }
    }

    /**
     * Synchronous video counterpart. Recording settings come from mediaRecord, and url is used for
     * the directory and log.
     */
    public static void videoRecordFile(final int start, String url, MediaRecord mediaRecord) {

        File file = new File(url);
        if (start == 1) {
            // 创建文件夹
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogUtil.e(TAG, "mkdirs fails:" + file.getAbsolutePath());
                }
            }
        }
        LogUtil.voip(TAG, "video recordFlag:" + start + "pathName:" + url);
        int ret = SpeechSpilVoip.sdkVideoMediaRecord(start, mediaRecord);
        if (ret != 0) {
            LogUtil.voip(TAG, "videoRecordFile :: SpeechSpilVoip SDK sdkVideoMediaRecord() failed." + ret);
        }
    }

    /**
     * Runs on the serial dispatcher. The feedback text is passed with its length, and the result
     * only shows up in the log.
     */
    public static void sdkUserFeedbackAudioInfo(int callIndex, String feedbackInfo) {
        ThreadDispatcher.getInstance().postSerial(() -> LogUtil.voipWarning(TAG,
                "sdkUserFeedbackAudioInfo:: ret="
                        + SpeechSpilVoip.sdkUserFeedbackAudioInfo(callIndex, feedbackInfo, feedbackInfo.length())));
    }

    /**
     * maxSmallViewNum is the member count. maxBigViewNum is 1 when local video is active and 2
     * otherwise; for example 3 members with local video give 1 and 3. Returns null when the layout
     * is unchanged or the SDK fails, otherwise the new list for the caller to pass back next time.
     */
    public static List<VideoLayoutParam> sdkSetLiveVideoLayout(@Nullable final List<VideoLayoutParam> oldVideoLayoutList,
                                                               @NonNull VideoLayoutBuilder layoutBuilder, boolean
                                                                       includeLocal, boolean checkSameLayout, int callIndex) {
        final int maxSmallViewNum = layoutBuilder.members.size();
        int maxBigViewNumT = 2;
        if (layoutBuilder.localVideo.isActive()) {
            maxBigViewNumT = 1;
        }
        List<VideoLayoutParam> newVideoLayoutList = layoutBuilder.buildLayoutParams(includeLocal);
        // Skipping unchanged layouts avoids a repeated SDK call; with checkSameLayout false the
        // layout is always sent.
        if (checkSameLayout && isSameLayoutInfo(oldVideoLayoutList, newVideoLayoutList)) {
            LogUtil.voipWarning(TAG, "sdkSetVideoLayout same layout info");
            return null;
        }

        VideoLayoutParam[] videoLayoutParams = new VideoLayoutParam[newVideoLayoutList.size()];
        newVideoLayoutList.toArray(videoLayoutParams);

        final int result = SpeechSpilVoip.sdkVideoSetLayout(callIndex, 0, maxBigViewNumT, maxSmallViewNum,
                videoLayoutParams);

        LogUtil.voipWarning(TAG, "sdkSetVideoLayout result=" + result
                + ", callindex=" + callIndex
                + ", maxBigViewNum=" + maxBigViewNumT
                + ", maxSmallViewNum=" + maxSmallViewNum
                + ", layout info=" + Arrays.toString(videoLayoutParams));
        return (result == 0) ? newVideoLayoutList : null;
    }

    //将新旧布局对比，判断布局信息是否未发生变化
    private static boolean isSameLayoutInfo(@Nullable List<VideoLayoutParam> old, @NonNull List<VideoLayoutParam> now) {
        // A null old list or a different size always counts as changed.
        if (old == null || old.size() != now.size()) {
            return false;
        }
        int size = old.size();
        for (int i = 0; i < size; i++) {
            VideoLayoutParam oldLayoutEntity = old.get(i);
            VideoLayoutParam newLayoutEntity = now.get(i);
            // Compares element by element, in order. Null entries count as changed and views are
            // compared by reference, so the same entries in swapped order give false.
            if (oldLayoutEntity == null || newLayoutEntity == null
                    || oldLayoutEntity.getGlobal() != newLayoutEntity.getGlobal()
                    || oldLayoutEntity.getType() != newLayoutEntity.getType()
                    || oldLayoutEntity.getView() != newLayoutEntity.getView()
                    || !TextUtils.equals(oldLayoutEntity.getUserName(), newLayoutEntity.getUserName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * While ringing, the ring stream and normal mode are used; otherwise voice-call stream and
     * communication mode. The speakerphone is on only for output type 4, even with a headset
     * plugged in.
     */
    public void setAudioMode(Call call, int outputType) {
        AudioManager audioManager = (AudioManager) HiApplication.
                getInstance().getSystemService(Context.AUDIO_SERVICE);
        LogUtil.d(TAG, "band: " + Build.MODEL);
        if (audioManager == null) {
            LogUtil.voipError(TAG, "audioManager is null");
            return;
        }
        if (call != null && call.getState() == Call.State.RINGING) {
            if (BaseActivity.getTopActivity() != null) {
                BaseActivity.getTopActivity().setVolumeControlStream(AudioManager.STREAM_RING);
            }
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            if (BaseActivity.getTopActivity() != null) {
                BaseActivity.getTopActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        // outputType 为 4 时使用扬声器
        audioManager.setSpeakerphoneOn(outputType == 4);

        // 4 stops Bluetooth SCO, 8 starts it, and 2 stops it only if it is on. Any other type
        // leaves SCO as it is.
        switch (outputType) {
            case 4:
                Utils.stopBluetoothSco(HiApplication.context);
                break;
            case 8:
                Utils.startBluetoothSco(HiApplication.context);
                break;
            case 2:
                if (Utils.isBluetoothScoOn()) {
                    audioManager.stopBluetoothSco();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Differs from setAudioMode in two ways. The speakerphone is only set when not ringing, and a
     * wired or Bluetooth headset keeps it off. Errors are logged and 0 is always returned.
     */
    public int setSpeakerOn(Call call, int outputType) {
        boolean isSpeakDevice = outputType == 4;
        LogUtil.voipWarning(TAG, "setSpeakerOn:" + isSpeakDevice + outputType);
        AudioManager audioManager = (AudioManager) HiApplication.
                getInstance().getSystemService(Context.AUDIO_SERVICE);
        LogUtil.voipWarning(TAG, "band: " + Build.MODEL);
        if (audioManager == null) {
            LogUtil.voipError(TAG, "audioManager is null");
            return 0;
        }

        try {

            if (call != null && call.getState() == Call.State.RINGING) {
                if (BaseActivity.getTopActivity() != null) {
                    BaseActivity.getTopActivity().setVolumeControlStream(AudioManager.STREAM_RING);
                }
                if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } else {
                if (BaseActivity.getTopActivity() != null) {
                    BaseActivity.getTopActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // For example outputType 4 with a wired headset plugged in leaves the speakerphone
                // off.
                boolean isIgnoreSpeaker = Utils.isWiredHeadsetOn() ||
                        Utils.isBluetoothHeadsetOn(HiApplication.getInstance());
                audioManager.setSpeakerphoneOn(isSpeakDevice && !isIgnoreSpeaker);
            }

            // SCO is started only for an active, non-ended call with output type 8. With no call,
            // an ended call or any other type, it is switched off both on the AudioManager and
            // through Utils.
            if (call != null) {
                if (call.getState() != Call.State.ENDED) {
                    if (outputType == 8) {
                        Utils.startBluetoothSco(HiApplication.context);
                    } else {
                        audioManager.setBluetoothScoOn(false);
                        Utils.stopBluetoothSco(HiApplication.context);
                    }
                } else {
                    audioManager.setBluetoothScoOn(false);
                    Utils.stopBluetoothSco(HiApplication.context);
                }

            } else {
                audioManager.setBluetoothScoOn(false);
                Utils.stopBluetoothSco(HiApplication.context);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setSpeakerOn", e);
        }
        return 0;
    }

    public static int stopWhiteBoard(int callIndex, String ccInfo) {
        // Start, stop and query return SDK codes. The outcome arrives through onWhiteboardEvent,
        // which the handler also uses for query replies of the white-board type.
        return SpeechSpilVoip.sdkStopWhiteboard(callIndex, ccInfo);
    }

    public static int startWhiteBoard(int callIndex, String ccInfo) {
        return SpeechSpilVoip.sdkStartWhiteboard(callIndex, ccInfo);
    }

    public static int queryWhiteboardState(int session, String callInfo) {
        return SpeechSpilVoip.sdkQueryState(session, QUERYTYPE_WHITE_BOARD, callInfo);
    }

    /**
     * Appends "/mbd" to the single voip_v2 signal URL, and returns null when DNS has no such
     * endpoint.
     */
    public static String getWhiteBoardSignalUrl() {
        SpilSignalServerUrl whiteBoardServerUrl = getSingleServerUrl(true);
        if (whiteBoardServerUrl == null) {
            return null;
        }
        return whiteBoardServerUrl.getSignalUrl() + "/mbd";
    }

    public static void changeWhiteboardUrl() {
        WhiteBoardManager manager = WhiteBoardManager.getInstance();
        String url = getWhiteBoardSignalUrl();
        // With no endpoint the manager keeps its current page.
        if (url == null) {
            LogUtil.voipError(TAG, "changeWhiteboardUrl: no voip_v2 endpoint");
            return;
        }
        manager.loadUrl(url);
    }

    public static int sdkVideoStartContent(int callIndex, int width, int height, int frameRate, int bitRate) {
        // Forwards the content-stream size, frame rate and bitrate unchanged.
        return SpeechSpilVoip.sdkVideoStartContent(callIndex, width, height, frameRate, bitRate);
    }

    //日志等级
    private static void sdkSetLogLevel(LogLevel level) {
        // sdkCreate sets INFO through this method right after creating the SDK.
        LogUtil.voip(TAG, "sdkSetLogLevel:: logLevel: " + level);
        SpeechSpilVoip.sdkSetLogLevel(level);
    }

    public static void onAudioLocalSpeakInMute() {
        // The guard makes the toast show once until sdkSetAudioMute(1) clears it. The
        // floating-window toast is used while the floating call view is showing.
        if (hasShowSpeakMuteToast) {
            return;
        }
        hasShowSpeakMuteToast = true;
        if (FloatingCallLogic.showing) {
            Utils.showFloatingToast(R.string.speak_int_mute);
        } else {
            Utils.showToast(R.string.speak_int_mute);
        }
    }

    public static boolean getSpeakerOriginalState() {
        // Returns the value saved by initVoiceModule, or false if it never ran with an
        // AudioManager.
        return originalSpeakerState;
    }

    public static int sdkStartVideoLocalPreview(Object camerSurface, int captureIndex) {
        // The camera API choice and the AR frame source are set before the preview starts, so the
        // SDK starts with both already set.
        SpeechSpilVoip.sdkUseAndroidCamera2(false);
        DuMixArLogic.getInstance().setFrameSource(captureIndex);
        int result = SpeechSpilVoip.sdkStartVideoLocalPreview(camerSurface, captureIndex);
        LogUtil.voipWarning(TAG, "sdkStartVideoLocalPreview:: captureIndex"
                + captureIndex + "result:" + result);
        return result;
    }

    public static int sdkSetVideoCameraDevice(int camera) {
        // The AR frame source is switched before the SDK camera so both refer to the same camera
        // index.
        DuMixArLogic.getInstance().setFrameSource(camera);
        int result = SpeechSpilVoip.sdkSetVideoCameraDevice(camera);
        LogUtil.voipWarning(TAG, "sdkSetVideoCameraDevice:: num" + camera + "RESULT:" + result);
        return result;
    }

    public static int sdkSetVideoCameraRotate(int rotate, int captureIndex) {

        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            call.setVolumeLevel(rotate);
        }
        return SpeechSpilVoip.sdkSetVideoCameraRotate(rotate, captureIndex);
    }

    public static int sdkStopVideoLocalPreview(Object camerSurface, int captureIndex) {
        // Camera2 is switched off here too, keeping the setting the same for start, stop and mute.
        SpeechSpilVoip.sdkUseAndroidCamera2(false);
        LogUtil.voipWarning(TAG, "sdkStopVideoLocalPreview:: captureIndex" + captureIndex);
        return SpeechSpilVoip.sdkStopVideoLocalPreview(camerSurface, captureIndex);
    }

    /**
     * Gallery video calls send type 1 with layout type 0; other calls send type 0 with the
     * big-view count (1 with local video, else 2). checkDiff compares against call.videoLayouts.
     */
    public static void sdkSetVideoLayout(@NonNull Call call, @NonNull VideoLayoutBuilder layoutBuilder, boolean includeLocal, boolean checkDiff) {
        final int maxSmallViewNum = layoutBuilder.members.size();
        int maxBigViewNumT = 2;
        if (layoutBuilder.localVideo.isActive()) {
            maxBigViewNumT = 1;
        }
        List<VideoLayoutParam> newVideoLayoutList = layoutBuilder.buildLayoutParams(includeLocal);
        if (checkDiff && isSameLayoutInfo(call.videoLayouts, newVideoLayoutList)) {
            LogUtil.voipWarning(TAG, "sdkSetVideoLayout same layout info");
            return;
        }

        VideoLayoutParam[] videoLayoutParams = new VideoLayoutParam[newVideoLayoutList.size()];
        newVideoLayoutList.toArray(videoLayoutParams);
        final boolean isVideoGallery = GalleryViewPresenter.getInstance().isVideoCall();
        final int type = isVideoGallery ? 1 : 0;
        final int layoutType = isVideoGallery ? 0 : maxBigViewNumT;
        final int result = SpeechSpilVoip.sdkVideoSetLayout(call.getVideoQuality(), type, layoutType, maxSmallViewNum,
                videoLayoutParams);

        // The layout is saved on the call only when the SDK succeeds and screenCaptureState is 3.
        // Otherwise the next checkDiff compares against an older layout.
        if (result == 0 && call.screenCaptureState == 3) {
            call.videoLayouts = newVideoLayoutList;
        }

        LogUtil.voipWarning(TAG, "sdkSetVideoLayout result=" + result
                + ", callindex=" + call.getVideoQuality()
                + ", maxBigViewNum=" + layoutType
                + ", maxSmallViewNum=" + maxSmallViewNum
                + ", layout info=" + Arrays.toString(videoLayoutParams));
    }

    /**
     * Same rules as sdkSetLiveVideoLayout, but the counts come from remoteVideos and cameraSlot.
     * Both lists are logged before comparing, and the method returns null for an unchanged layout
     * or an SDK failure.
     */
    public static List<VideoLayoutParam> sdkSetLiveVideoLayoutForFlutter(@Nullable List<VideoLayoutParam> oldVideoList,
                                                      @NonNull VideoLayoutManager layoutManager,
                                                      boolean includeLocal, boolean checkSameLayout, int callIndex) {


        final int maxSmallViewNum = layoutManager.remoteVideos.size();
        int maxBigViewNumT = 2;
        if (layoutManager.cameraSlot.isEnabled()) {
            maxBigViewNumT = 1;
        }
        List<VideoLayoutParam> newVideoList = layoutManager.buildLayoutParams(includeLocal);

        LogUtil.voipWarning(TAG, "sdkSetLiveVideoLayoutForFlutter "
                + "\nold layout info[" + oldVideoList + "]"
                + "\n[new" + newVideoList + "]" + "checkDiff" + checkSameLayout);

        if (checkSameLayout && isSameLayoutInfo(oldVideoList, newVideoList)) {
            LogUtil.voipWarning(TAG, "sdkSetLiveVideoLayoutForFlutter same layout info");
            return null;
        }

        VideoLayoutParam[] videoLayoutParams = new VideoLayoutParam[newVideoList.size()];
        newVideoList.toArray(videoLayoutParams);

        final int result = SpeechSpilVoip.sdkVideoSetLayout(callIndex,
                0, maxBigViewNumT, maxSmallViewNum,
                videoLayoutParams);

        LogUtil.voipWarning(TAG, "sdkSetLiveVideoLayoutForFlutter result=" + result
                + "\nsize" + videoLayoutParams.length
                + ", "
                + "\ncallindex=" + callIndex
                + ", \nmaxBigViewNum=" + maxBigViewNumT
                + "," + "\nmaxSmallViewNum=" + maxSmallViewNum
                + "," + "\n layout info=" + Arrays.toString(videoLayoutParams));

        return (result == 0) ? newVideoList : null;
    }

    public static int sdkSetMultiPathCapability(boolean multiPathCapacity) {
        // The capability flag is forwarded and the SDK result is returned.
        int ret = SpeechSpilVoip.sdkSetMultipathCapability(multiPathCapacity);
        LogUtil.voipWarning(TAG, "sdkSetMultiPathCapability:" + multiPathCapacity + ", result:" + ret);
        return ret;
    }

    /**
     * Type 0 sends device info, 1 network info and 2 memory info as JSON. Any other type sends
     * nothing, and errors while building or sending are only logged.
     */
    public static void sdkSetSystemInfo(int type) {

        try {
            String jsonStr = "";
            if (type == 0) {
                jsonStr = JSON.toJSONString(new MediaSdkDeviceInfo());
            } else if (type == 1) {
                jsonStr = JSON.toJSONString(new MediaSdkNetInfo());
            } else if (type == 2) {
                jsonStr = JSON.toJSONString(new MediaSdkMemInfo());
            }
            if (!TextUtils.isEmpty(jsonStr)) {
                VoipFacade.logCallNotice(TAG, jsonStr);
                SpeechSpilVoip.sdkSetSystemInfo(type, jsonStr, jsonStr.length());
            }
        } catch (Exception e) {
            LogUtil.voipError(TAG, "sdkSetSystemInfo type:" + type, e);
        }
    }

    /**
     * Queries the current HiDns entry and then returns false, so every grey-environment branch in
     * this class is skipped.
     */
    private static boolean forceSdkGrey() {
        HiDnsManager.getInstance().getCurrentHiDns();
        return false;
    }

    /**
     * onNetworkStatusChanged gets the value of media event type 2. onActiveSpeakerChanged gets the
     * filtered non-empty names.
     */
    public interface VoiceModuleListener {
        void onNetworkStatusChanged(int macStatus);

        void onAudioMediaState(int mediaEventType, int value);

        void onActiveSpeakerChanged(String[] phoneNumbers);

        void onAudioMediaStatusChanged(int delay, float sendLostRate, float recvLostRate);
    }

    /**
     * The view arguments may be null, because the handler forwards a null render handle as is.
     */
    public interface VideoListener {
        void onStartRemoteRender(FlutterTextureRenderer view, String memberName, int width, int height, int videoType);

        void onStopRemoteRender(FlutterTextureRenderer view, String memberName, int videoType);

        void onMainSpeakerChanged(String memberId);

        void onVideoAllDingEvent(int force, String opId, String userName);
    }

    /**
     * 通用呼叫回调
     */
    public interface CallCallback {

        /**
         * 打印日志
         */
        void onPrintLog(int level, String mod, String fmt);

        /**
         * 成员状态改变
         */
        void onPartyState(int callIndex, long roomId, String userName, int callState);

        /**
         * 会议状态改变
         */
        void onCallState(int callIndex, long roomId, int callState, int callStateReason);

        /**
         * 注册到服务器
         *
         * @param status 状态
         */
        void onRegistState(int status);

        /**
         * 服务器网络状态
         *
         * @param type  服务器类型(代理服务器、媒体服务器、信令服务器)
         * @param state 网络状态
         * @param info  服务器地址
         */
        void onNetworkStatusChanged(int type, int state, String info);

        /**
         * 呼叫请求（呼入）
         *
         * @param callIndex 会话序号
         * @param roomId    房间ID
         */
        void onIncomingCall(int callIndex, long roomId, String from);

        /**
         * 服务器操作状态回调
         */
        void onSdkServerOperaionStateCB(int callIndex, int opType, int opState);

        /**
         * 成员顺序改变了
         */
        void onSdkPartySequenceChange();
    }

    /**
     * 通用直播回调
     */
    public interface LiveCallback {
        /**
         * 成员状态改变
         */
        void onPartyState(int callIndex, long roomId, String userName, int callState);

        /**
         * 会议状态改变
         */
        void onCallState(int callIndex, long roomId, int callState, int callStateReason);

        /***
         * 视频远端渲染画面回调
         * @param isStart true: 开始 false:停止
         * @param view 视频容器
         * @param memberId 成员 名称
         */
        void onRemoteRenderChange(boolean isStart, FlutterTextureRenderer view,
                                  String memberId, int width, int height, @SpilVoipConstant.VideoType int videoType);


        /**
         * 成员顺序改变了
         */
        void onSdkPartySequenceChange();

        /**
         * 直播事件回调
         */
        void onLiveStartResult(int callIndex, int operatorType, boolean isSuccess);

        /**
         * 主讲人状态改变
         */
        void onMainSpeakerChanged(String user);

        /**
         * 视频当前受控事件
         */
        void onVideoAllDingEvent(int force, String opId, String userName);

        /**
         * 音频媒体状态变化
         */
        void onAudioMediaStatusChanged(int delay, float sendLostRate, float recvLostRate);

        /**
         * 网络状态变化
         */
        void onNetworkStatusChanged(int state);
    }

    /**
     * 通用直播回调 flutter回调
     */
    public interface LiveFlutterCallBack {

        /**
         * 直播事件回调
         */
        void onLiveStartResult(int callIndex, int operatorType, int result);

        /**
         * 主讲人状态改变
         */
        void onMainSpeakerChanged(String user);

        /**
         * 成员顺序改变了
         */
        void onSdkPartySequenceChange();

        /***
         * 视频远端渲染画面回调
         */
        void onStartRemoteRender(@Nullable FlutterTextureRenderer view,
                                 String memberId, int width, int height, int videoType);

        /**
         * 停止视频渲染
         */
        void onStopRemoteRender(@Nullable FlutterTextureRenderer view, String memberId, int videoType);


        /**
         * 视频当前受控事件
         */
        void onVideoAllDingEvent(int force, String opId, String userName);

        /**
         * 音频媒体状态变化
         */
        void onAudioMediaStatusChanged(int delay, float sendLostRate, float recvLostRate);
    }

    /**
     * Called from onWhiteboardEvent only with parsed info whose errorCode is 0, on whatever thread
     * the SDK uses for the callback.
     */
    public interface WhiteBoardEnventCallBack {
        /**
         * 开始白板
         *
         * @param whiteBoardConferenceInfo 会议参数
         */
        @WorkerThread
        void onWhiteBoardStartFromSdk(WhiteBoardConferenceInfo whiteBoardConferenceInfo);

        /**
         * 结束白板
         */
        @WorkerThread
        void onWhiteBoardStopFromSdk(WhiteBoardConferenceInfo whiteBoardConferenceInfo);
    }
}
