/*
 * Bridges Java and a native voice and video call library: the static initializer loads two native
 * libraries, and the many static native methods pass commands such as create, register, make call,
 * preview and screen share down to that layer. Events come back up through the public static
 * non-native methods, each of which fans one event out to whichever of the three static handler
 * fields are non-null, so those fields are the only state shared between them. A handler must be
 * stored before an event arrives to receive it; events arriving while every target field is null
 * are silently dropped. sdkSetLogLevel links the two directions for logging: it sets the native
 * level and installs a WebRTC logger whose output is routed back into the native log through
 * sdkNativeLog.
 */
package com.baidu.speech.spil.sdk.comm;

import android.content.Context;
import android.view.View;

import org.webrtc.Logging;
import org.webrtc.Logging.Severity;
import org.webrtc.video.render.AndroidVideoRenderer;

/**
 * SpeechSpilVoip类
 */
public class SpeechSpilVoip {
    public static final String TAG = "SpeechSpilVoip";

    static {
        // Runs once at class initialization, before any native method in this class is first
        // called, and loads speechSpilVoip_app before rtnclient.
        try {
            System.loadLibrary("speechSpilVoip_app");
            System.loadLibrary("rtnclient");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is printed and swallowed, so the class still initializes; by standard
            // JNI behaviour, any native method whose library failed to load then throws
            // UnsatisfiedLinkError when it is called rather than here.
            e.printStackTrace();
        }
    }

    /**
     * Primary event target, reached by every callback below; null means that target is skipped,
     * not an error.
     */
    public static IPhoneEventHandler eventHandler = null;
    /**
     * Second event target; each callback notifies eventHandler first and this one second, so both
     * can be registered at once and receive the same arguments.
     */
    public static IPhoneEventHandler nativeEventHandler = null;
    /**
     * Only onCallState and the two H264 encoder callbacks notify this handler, always before the
     * other two; it has no setter here and is set by assigning the public field.
     */
    public static IPhoneInnerVideoShareEvent videoShareHandler = null;

    public SpeechSpilVoip() {
    }

    /**
     * Overwrites any earlier handler; passing null stops delivery to this target.
     */
    public static void sdkSetEventHandler(IPhoneEventHandler handler) {
        eventHandler = handler;
    }

    public static void sdkSetNativeEventHandler(IPhoneEventHandler handler) {
        nativeEventHandler = handler;
    }

    /**
     * Receives the integer from LogLevel.getValue(), not the enum itself.
     */
    private static native void sdkSetLogLevelInner(int level);

    /**
     * sdk设置日志级别,并将webrtc日志转发到native日志
     * @Param logLevel  日志等级
     * @Return 无
     */
    public static void sdkSetLogLevel(LogLevel logLevel) {
        // LS_INFO is the fallback when logLevel matches none of the six constants checked below; a
        // null logLevel also reaches that fallback but then fails with NullPointerException at the
        // getValue() call.
        Severity severity = Severity.LS_INFO;
        if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_NON) {
            severity = Severity.LS_NONE;
        } else if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_ERROR) {
            severity = Severity.LS_ERROR;
        } else if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_WARNING) {
            severity = Severity.LS_WARNING;
        } else if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_INFO) {
            severity = Severity.LS_INFO;
        } else if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_DEBUG) {
            severity = Severity.LS_DEBUG;
        } else if (logLevel == LogLevel.SPIL_SDK_LOG_LEVEL_VERBOSE) {
            severity = Severity.LS_VERBOSE;
        }

        // The native level is set before the WebRTC logger is injected, and severity is passed to
        // injectLoggable as the WebRTC threshold, so messages below it are filtered on the Java
        // side; for example SPIL_SDK_LOG_LEVEL_ERROR maps to LS_ERROR and WebRTC warnings are then
        // not forwarded.
        sdkSetLogLevelInner(logLevel.getValue());
        Logging.injectLoggable(
                (message, logSeverity, tag) -> {
                    StringBuilder builder = new StringBuilder();
                    LogLevel logLevelInner;
                    if (logSeverity == Severity.LS_INFO) {
                        builder.append("[info][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_INFO;
                    } else if (logSeverity == Severity.LS_ERROR) {
                        builder.append("[error][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_ERROR;
                    } else if (logSeverity == Severity.LS_WARNING) {
                        builder.append("[warning][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_WARNING;
                    } else if (logSeverity == Severity.LS_DEBUG) {
                        builder.append("[debug][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_DEBUG;
                    } else if (logSeverity == Severity.LS_VERBOSE) {
                        builder.append("[verbose][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_VERBOSE;
                    } else {
                        // Severities not listed above, such as LS_NONE, are labelled "[null]" and
                        // forwarded at VERBOSE level.
                        builder.append("[null][");
                        logLevelInner = LogLevel.SPIL_SDK_LOG_LEVEL_VERBOSE;
                    }
                    builder.append(tag).append("] ").append(message);
                    sdkNativeLog(logLevelInner.getValue(), builder.toString());
                },
                severity);
    }

    /**
     * Takes a level integer from LogLevel.getValue() and the already formatted line built by the
     * logger in sdkSetLogLevel.
     */
    private static native void sdkNativeLog(int level, String log);

    //sdk Native接口

    /**
     * sdk设置日志保存路径
     */
    public static native int sdkSetLogPath(String path);

    /**
     * sdk创建接口
     */
    public static native int sdkCreate(String appId, int mode, AccountInfo account, Context context, String tag);

    /**
     * sdk销毁接口
     */
    public static native int sdkDestory();

    /**
     * sdk更新账户接口
     */
    public static native int sdkUpdateAccount(AccountInfo account, String tag);

    /**
     * 启动本地摄像头预览
     */
    public static native int sdkStartlocalPreview(AndroidVideoRenderer renderer);

    /**
     * 停止本地摄像头预览
     */
    public static native int sdkStoplocalPreview(AndroidVideoRenderer renderer);

    /**
     * 启动本地摄像头预览(View)
     */
    public static native int sdkStartlocalview2(View v);

    /**
     * 停止本地摄像头预览(View)
     */
    public static native int sdkStoplocalview2(View v);

    /**
     * sdk获取版本号
     */
    public static native String sdkGetVersion();

    /**
     * sdk注册
     */
    public static native int sdkRegiste();

    /**
     * sdk反注册
     */
    public static native int sdkUnRegiste();

    /**
     * sdk音频网络信息设置
     */
    public static native int sdkAudioNetInfo(String server_host, String local_host, String target, int protocol);

    /**
     * sdk发起呼叫请求
     */
    public static native int sdkMakeCall(long mediaid, String caller, UserInfo[] user_array, CalleeStrategyInfo[] strategy_array, int call_type, byte[] data, int data_size);

    /**
     * sdk接受呼叫请求
     */
    public static native int sdkAcceptCall(int call_id, String mediaid, int call_type, byte[] data, int data_size);

    /**
     * sdk拒绝通话
     */
    public static native int sdkRejectCall(int call_id, String mediaid);

    /**
     * sdk挂断通话
     */
    public static native int sdkHangupCall(int call_id, String mediaid);

    /**
     * sdk取消呼出
     */
    public static native int sdkCancelCall(int call_id, String mediaid);

    /**
     * sdk回声消除设置
     * @Param aec_flag 0关闭 1开启
     */
    public static native int sdkSetAudioAec(int aec_flag);

    /**
     * sdk音频静音状态设置
     */
    public static native int sdkSetAudioMute(int mute_flag);

    /**
     * sdk扬声器静音状态设置
     */
    public static native int sdkSetAudioSpeakerMute(int spk_mute_flag);

    /**
     * sdk音频设备恢复
     */
    public static native int sdkAudioRestoreDevice(int spk_restore_flag);

    /**
     * sdk音频发送dtmf
     * @Param data dtmf单字符
     */
    public static native int sdkAudioSendDtmf(char data);

    /**
     * sdk音频媒体地址设置
     */
    public static native int sdkAudioSetMediaAddr(String local_addr, String server_addr, String[] data_ip_array, int data_ip_num, int[] data_port_array, int data_port_num);

    /**
     * sdk更换信令服务器地址
     */
    public static native int sdkChangeSignalServerUrl(String url);

    /*
     * 活动扬声器状态回调事件 输出活动扬声器用户名列表字符串数组
     * @Param audioActiveUserName 用户名字
     */

    public static void onActiveSpeakerChanged(String[] audioActiveUserName) {
        // The same array reference is handed to both handlers, so any change the first makes to
        // its elements is seen by the second.
        if (eventHandler != null) {
            eventHandler.onSpeakerChanged(audioActiveUserName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onSpeakerChanged(audioActiveUserName);
        }
    }

    /*
     * 主扬声器信息回调事件
     * @Param audioActiveUserName 用户名字
     */

    public static void onMainSpeakerChanged(String audioActiveUserName) {
        // Single user name, unlike onActiveSpeakerChanged, which carries an array of names.
        if (eventHandler != null) {
            eventHandler.onMainSpeakerChanged(audioActiveUserName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onMainSpeakerChanged(audioActiveUserName);
        }
    }

    /**
     * 直播操作回调事件
     * @Param callIndex 呼叫标识
     * @Param operationType 操作类型
     * @Param operationState 操作状态
     */

    public static void onLiveOperaionCB(int callIndex, int operationType, int operationState) {
        // The three integers are forwarded unchanged; no interpretation of operation type or state
        // happens here.
        if (eventHandler != null) {
            eventHandler.onLiveOperaionCB(callIndex, operationType, operationState);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onLiveOperaionCB(callIndex, operationType, operationState);
        }
    }

    /*
     * 呼叫状态回调事件 输出呼叫当前状态
     * @Param callIndex 呼叫标识
     * @Param callState 呼叫状态
     */
    public static void onCallState(int callIndex, long roomId, int callState, int callStateReason) {
        // videoShareHandler gets only callIndex and callState, without roomId or callStateReason,
        // and is told before the two full handlers.
        if (videoShareHandler != null) {
            videoShareHandler.onCallState(callIndex, callState);
        }

        if (eventHandler != null) {
            eventHandler.onCallState(callIndex, roomId, callState, callStateReason);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onCallState(callIndex, roomId, callState, callStateReason);
        }
    }

    public static void onNetworkStatusChanged(int server_type, int status, String server_url) {
        // server_type, status and server_url are passed through as received, in the same order to
        // both handlers.
        if (eventHandler != null) {
            eventHandler.onNetworkStatusChanged(server_type, status, server_url);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onNetworkStatusChanged(server_type, status, server_url);
        }
    }

    /*
     * 呼叫各方状态回调事件 输出各方当前状态
     * @Param callIndex 呼叫标识
     * @Param userName 参与方用户名
     * @Param callState 参与方状态
     */
    public static void onPartyState(int callIndex, long roomId, String userName, int callState) {
        // Carries the state of one participant, identified by userName within the call and room,
        // rather than of the whole call.
        if (eventHandler != null) {
            eventHandler.onPartyState(callIndex, roomId, userName, callState);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onPartyState(callIndex, roomId, userName, callState);
        }
    }

    public static void onContentStateCallback(int op, int ret, String username) {
        // op, ret and username are forwarded unchanged to both handlers.
        if (eventHandler != null) {
            eventHandler.onContentStateCallback(op, ret, username);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onContentStateCallback(op, ret, username);
        }
    }

    /**
     * 音频媒体事件回调事件
     * @Param mediaEventType 媒体事件类型
     * @Param value 事件值
     */
    public static void onAudioMediaState(int mediaEventType, int value) {
        // Event type and value are passed as plain integers; their meaning is left to the
        // handlers.
        if (eventHandler != null) {
            eventHandler.onAudioMediaState(mediaEventType, value);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onAudioMediaState(mediaEventType, value);
        }
    }

    public static void onAudioMediaStatisticsInfo(AudioStatisticsInfo audioStatisticsInfo) {
        // The same statistics object instance reaches both handlers, so fields changed by
        // eventHandler are visible to nativeEventHandler.
        if (eventHandler != null) {
            eventHandler.onAudioMediaStatisticsInfo(audioStatisticsInfo);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onAudioMediaStatisticsInfo(audioStatisticsInfo);
        }
    }

    public static void onAudioMediaStatics(String staticsInfo) {
        // Text form of the audio statistics, separate from the structured AudioStatisticsInfo
        // delivered by onAudioMediaStatisticsInfo.
        if (eventHandler != null) {
            eventHandler.onAudioMediaStatics(staticsInfo);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onAudioMediaStatics(staticsInfo);
        }
    }

    /*
     * ASR SUBTITLE消息
     * @Param callIndex 呼叫标识
     * @Param asrResult ASR返回的结构化数据
     */
    public static void onAudioAsrReult(int callIndex, AsrResultMsg asrResult) {
        // The same AsrResultMsg instance is shared by both handlers, as with the other object
        // arguments.
        if (eventHandler != null) {
            eventHandler.onAudioAsrReult(callIndex, asrResult);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onAudioAsrReult(callIndex, asrResult);
        }
    }

    public static void onAudioLocalSpeakInMute() {
        // Carries no arguments, so handlers get only the fact that the event happened.
        if (eventHandler != null) {
            eventHandler.onAudioLocalSpeakInMute();
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onAudioLocalSpeakInMute();
        }
    }

    /**
     * 摄像头无图回调事件 输出无图摄像头和状态
     * @Param cameraId 摄像头标识
     * @Param state 状态代码
     */
    public static void onCameraNoPicture(String cameraId, int state) {
        // cameraId is a String here, while the camera selection methods below take an int index.
        if (eventHandler != null) {
            eventHandler.onCameraNoPicture(cameraId, state);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onCameraNoPicture(cameraId, state);
        }
    }

    /**
     * 视频媒体统计信息回调事件
     * @Param staticsInfo 统计信息
     */
    public static void onVideoMediaStatics(String staticsInfo) {
        // Video counterpart of onAudioMediaStatics, delivered in the same string form.
        if (eventHandler != null) {
            eventHandler.onVideoMediaStatics(staticsInfo);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoMediaStatics(staticsInfo);
        }
    }

    /**
     * 查询状态回调事件 输出查询状态
     * @Param queryType 查询类型
     */
    public static void onQueryState(int callIndex, int queryType, boolean isExist, String ccInfo) {
        // isExist and ccInfo are forwarded as received together with the query type.
        if (eventHandler != null) {
            eventHandler.onQueryState(callIndex, queryType, isExist, ccInfo);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onQueryState(callIndex, queryType, isExist, ccInfo);
        }
    }

    /**
     * 顺位列表变更事件
     * @Param callIndex 呼叫标识
     */
    public static void onOrderListChanged(int callIndex) {
        // Only the call index is passed; handlers must query the new order themselves, for example
        // through sdkGetVideoConfPartySequence.
        if (eventHandler != null) {
            eventHandler.onOrderListChanged(callIndex);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onOrderListChanged(callIndex);
        }
    }

    public static void onConfOperaionStateCB(int call_index, int operation_type, int operation_state) {
        // Conference counterpart of onLiveOperaionCB, with the same three integer arguments
        // forwarded unchanged.
        if (eventHandler != null) {
            eventHandler.onConfOperaionStateCB(call_index, operation_type, operation_state);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onConfOperaionStateCB(call_index, operation_type, operation_state);
        }
    }

    /**
     * 视频事件回调事件 输出本方视频预览初始化能力
     * @Param width 视频宽度
     * @Param height 视频高度
     */
    public static void onVideoLocalPreviewStart(int width, int height) {
        // Width and height are forwarded unchanged to both handlers.
        if (eventHandler != null) {
            eventHandler.onVideoLocalPreviewStart(width, height);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoLocalPreviewStart(width, height);
        }
    }

    /**
     * 视频事件回调事件 远端视频渲染开始/停止
     * @Param viewHandle 远端视频句柄
     * @Param userName 用户名字
     * @Param videoWidth 视频宽度
     * @Param videoHeight 视频高度
     * @Param startOrStop 开始或停止
     * @Param videoType 视频类型
     */
    public static void onStartRemoteRender(Object viewHandle, String userName, int videoWidth, int videoHeight, int startOrStop, int videoType) {
        if (eventHandler != null) {
            // Forwards to onVideoStartRemoteRender, a differently named handler method, and one
            // startOrStop flag carries both start and stop.
            eventHandler.onVideoStartRemoteRender(viewHandle, userName, videoWidth, videoHeight, startOrStop, videoType);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoStartRemoteRender(viewHandle, userName, videoWidth, videoHeight, startOrStop, videoType);
        }
    }

    /**
     * 视频事件回调事件 输出远端视频销毁能力 废弃
     * @Param viewHandle 远端视频句柄
     * @Param userName 用户名字
     */
    @Deprecated
    public static void onStopRemoteRender(Object viewHandle, String userName) {
        if (eventHandler != null) {
            // Forwards to onVideoStopRemoteRender; renaming either side must keep this mapping.
            eventHandler.onVideoStopRemoteRender(viewHandle, userName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoStopRemoteRender(viewHandle, userName);
        }
    }

    /**
     * 视频事件回调事件 输出远端视频属性更新能力
     * @Param viewHandle 远端视频句柄
     * @Param userName 用户名字
     * @Param videoWidth 视频宽度
     * @Param videoHeight 视频高度
     * @Param videoType 视频类型
     */
    @Deprecated
    public static void onVideoRemotePartyChanged(Object viewHandle, String userName, int videoWidth, int videoHeight, int videoType) {
        if (eventHandler != null) {
            // viewHandle is an untyped Object and is passed on as is.
            eventHandler.onVideoRemotePartyChanged(viewHandle, userName, videoWidth, videoHeight, videoType);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoRemotePartyChanged(viewHandle, userName, videoWidth, videoHeight, videoType);
        }
    }

    /**
     * 视频事件回调事件 远端视频静音状态改变
     * @Param muteOrUnmuteFlag 视频静音状态
     * @Param userName 用户名字
     */
    public static void onVideoRemoteMuteOrUnmuteEvent(int muteOrUnmuteFlag, String userName) {
        if (eventHandler != null) {
            // Forwards to onVideoMuteOrUnmuteEvent, whose name lacks the word Remote that this
            // method has.
            eventHandler.onVideoMuteOrUnmuteEvent(muteOrUnmuteFlag, userName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoMuteOrUnmuteEvent(muteOrUnmuteFlag, userName);
        }
    }

    /**
     * 视频事件回调事件 视频强制/解除强制
     * @Param forceOrUnforceFlag 强制或解除标志
     * @Param operatorUserName 操作 user 名字
     * @Param objectUserName 被操作 user 名字
     */
    public static void onVideoForceOrUnforceEvent(int forceOrUnforceFlag, String operatorUserName, String objectUserName) {
        if (eventHandler != null) {
            // Both the operator and the affected user names are passed, in that order.
            eventHandler.onVideoForceOrUnforceEvent(forceOrUnforceFlag, operatorUserName, objectUserName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onVideoForceOrUnforceEvent(forceOrUnforceFlag, operatorUserName, objectUserName);
        }
    }

    /**
     * 白板开始/停止回调事件
     */
    public static void onWhiteboardEvent(int callIndex, boolean isStart, String ccInfo) {
        if (eventHandler != null) {
            // One event covers both start and stop, distinguished by isStart.
            eventHandler.onWhiteboardEvent(callIndex, isStart, ccInfo);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onWhiteboardEvent(callIndex, isStart, ccInfo);
        }
    }

    /**
     * H264编码请求关键帧回调
     */
    public static void sdkH264EncodeRequestKeyFrame() {
        // Despite the sdk prefix used by the command methods, this is an incoming event, and
        // videoShareHandler is asked for the key frame first.
        if (videoShareHandler != null) {
            videoShareHandler.onH264EncodeRequestKeyFrame();
        }

        if (eventHandler != null) {
            eventHandler.onH264EncodeRequestKeyFrame();
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onH264EncodeRequestKeyFrame();
        }
    }

    /**
     * H264编码码率及帧率设置回调
     */
    public static void sdkH264EncodeSetRate(int bitrate, int frameRate) {
        // bitrate and frameRate go unchanged to all three targets, videoShareHandler first.
        if (videoShareHandler != null) {
            videoShareHandler.onH264EncodeSetRate(bitrate, frameRate);
        }

        if (eventHandler != null) {
            eventHandler.onH264EncodeSetRate(bitrate, frameRate);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onH264EncodeSetRate(bitrate, frameRate);
        }
    }

    public static void onPrintLog(int logLevel, String tag, String logMessage) {
        // Lets handlers receive log lines together with their integer level and tag.
        if (eventHandler != null) {
            eventHandler.onPrintLog(logLevel, tag, logMessage);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onPrintLog(logLevel, tag, logMessage);
        }
    }

    public static void onRegistState(int status) {
        // Registration status arrives as a plain integer, forwarded unchanged.
        if (eventHandler != null) {
            eventHandler.onRegistState(status);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onRegistState(status);
        }
    }

    public static void onIncomingCall(int callIndex, long roomID, String remoteUserName) {
        // Carries the call index and room id that identify the incoming call, together with the
        // remote user name.
        if (eventHandler != null) {
            eventHandler.onIncomingCall(callIndex, roomID, remoteUserName);
        }

        if (nativeEventHandler != null) {
            nativeEventHandler.onIncomingCall(callIndex, roomID, remoteUserName);
        }
    }

    //Sdk Native接口补充

    /**
     * 音频语音识别字幕订阅设置
     */
    public static native int sdkSetAudioAsrSubs(int call_index, int resource_flag, String language);

    /**
     * sdk自定义录音保存
     */
    public static native int sdkAudioRecordFile(int call_index, String filename_path);

    /**
     * sdk音效(混响)设置
     */
    public static native int sdkAudioSetReverbe(int mode);

    /**
     * 配置视频多布局
     @Param call_index   呼叫标识
     @Param video_layout_index    视频布局
     @Param video_window_w     窗口宽度
     @Param video_window_h     窗口高度
     @Param video_layout_param    视频布局参数
     */

    public static native int sdkVideoSetLayout(
            int call_index,
            int video_layout_index,
            int video_window_w,
            int video_window_h,
            VideoLayoutParam[] video_layout_param);

    /**
     * sdk视频录制到文件
     */
    @Deprecated
    public static native int sdkVideoRecordFile(int call_id, String file_path);

    /**
     * sdk视频媒体录制
     */
    public static native int sdkVideoMediaRecord(int call_id, MediaRecord media_record);

    /**
     * 视频静音
     */
    public static native int sdkVideoSetMute();

    /**
     * 视频取消静音
     */
    public static native int sdkVideoSetUnmute(int call_id, Object remote);

    /**
     * 设置视频静音时显示的jpeg文件
     */
    @Deprecated
    public static native int sdkVideoSetMuteJpegFilename(String file_name);

    /**
     * 设置视频静音时显示的jpeg数据
     */
    @Deprecated
    public static native int sdkVideoSetMuteJpegData(byte[] data, int data_len);

    /**
     * 取消视频静音jpeg
     */
    @Deprecated
    public static native int sdkVideoSetUnmuteJpeg(int call_id);

    /**
     * 屏幕共享开始
     */
    public static native int sdkVideoStartContent(int content_width,
                                                  int content_height,
                                                  int content_fps,
                                                  int content_bitrate,
                                                  int call_index);


    /**
     * 屏幕共享停止
     */
    public static native int sdkVideoStopContent(int call_index);

    /**
     * 屏幕共享发送数据
     */
    public static native int sdkVideoSendContent(byte[] pData, int pLength, long width, long height);

    /**
     * 摄像头编码镜像设置
     */
    public static native int sdkVideoSetCameraEncodeMirror(boolean mirror);

    /**
     * 视频高清编码设置
     */
    public static native int sdkVideoSetHdCodec(int codec_flag);

    /**
     * 视频设备测试开始
     */
    public static native int sdkVideoStartDeviceTest(int scroll_index, Object x);

    /**
     * 视频设备测试停止
     */
    public static native int sdkVideoStopDeviceTest();

    /**
     * 是否使用安卓原生Camera2
     * */
    public static native int sdkUseAndroidCamera2(boolean bUseAndroidCamera2);

    /**
     * 启动音频引擎
     @Param audioParam 音频参数
     */
    public static native int sdkStartAudioEngineByRelayid(AudioParam audioParam);

    /**
     * 停止音频引擎
     */
    public static native int sdkStopAudioEngineByRelayid();


    /**
     * Each call carries its own sample rate, channel count, bits per sample and timestamp together
     * with the buffer, and the buffer length is passed separately from the array.
     */
    static public native int sdkAudioSendData(byte[] data, int data_len, int audio_sample_rate, int audio_channel_num, int audio_bit_per_sample, long audio_data_ts, boolean b_sdk_enc_valid_frame);

    /**
     * Sets the default display mode together with two integer feature values.
     */
    public static native int sdkSetDefaultDisplayMode(int display_mode, int display_feature_1, int display_feature_2);

    /**
     * Position and size are given twice, as absolute window dimensions and as float position and
     * percentage values.
     */
    public static native int sdkConfigureRender(Object render, int window_w, int window_h, float render_pose_x, float render_pose_y, float window_w_percent, float window_h_percent);

    public static native int sdkUserFeedbackAudioInfo(int call_index, String client_flag, int prealarm);

    /**
     * Pairs with sdkAudioGetLocalRenderMixing, which reads back the same setting as a boolean.
     */
    public static native int sdkAudioSetLocalRenderMixing(boolean mixing);

    public static native boolean sdkAudioGetLocalRenderMixing();

    /**
     * Takes an Android Context, as sdkCreate does.
     */
    public static native void sdkSetVideoContext(Context context);

    /**
     * Camera enumeration uses the same int index accepted by sdkGetVideoCameraDeviceName and
     * sdkSetVideoCameraDevice, with sdkGetVideoCameraDeviceNum giving the number of devices.
     */
    public static native String sdkGetVideoCameraDeviceUniqueId(int index);

    public static native String sdkGetVideoCameraDeviceName(int index);

    public static native int sdkGetVideoCameraDeviceNum();

    /**
     * Selects a camera by the enumeration index, whereas sdkVideoGetCurrentCameraDevId reports the
     * current one as a String id.
     */
    public static native int sdkSetVideoCameraDevice(int index);

    public static native String sdkVideoGetCurrentCameraDevId();

    /**
     * The preview target is an untyped Object here, unlike sdkStartlocalPreview, which takes an
     * AndroidVideoRenderer.
     */
    public static native int sdkStartVideoLocalPreview(Object camera_local_preview, int reverb_mode);

    public static native int sdkStopVideoLocalPreview(Object camera_local_preview, int reverb_mode);

    public static native int sdkQueryState(int status, int method, String data);

    public static native int sdkSetAudioSpeakerOut(int out);

    public static native void sdkSetVideoUseOpenGL(boolean use_gl);

    /**
     * Pairs with sdkSetVideoCameraRotate, both keyed by pCameraId.
     */
    public static native int sdkGetVideoCameraRotate(int pCameraId);

    public static native int sdkChangeVideoLocalPreviewMirror(boolean mirror);

    public static native int sdkSetVideoCameraRotate(int pCameraId, int rotate);

    public static native int sdkSetSystemInfo(int value, String keySt, int second);

    public static native int sdkSetMultipathCapability(boolean capability);

    public static native int sdkStartWhiteboard(int callIndex, String wb_url);

    public static native int sdkStopWhiteboard(int callIndex, String wb_url);

    public static native int sdkReleaseConf(int callIndex, String confId);

    /**
     * The conference payload is passed as pData with its length in nLength, separately from the
     * array.
     */
    public static native int sdkJoinConf(long user, String confId, int bconfLiveType, byte[] pData, int nLength, boolean bVideoAutoStart, boolean bAudioAutoStart, int mediaType,
            int videoBandWidth, String sipServerUrl);

    /**
     * Takes user and strategy arrays of the same types as sdkMakeCall, plus a call id and a
     * sip_server integer.
     */
    public static native int sdkAddParty(int call, String user, UserInfo[] user_array, CalleeStrategyInfo[] strategies, int sip_server);

    public static native int sdkKickParty(int call, String user, UserInfo[] user_array);

    /**
     * Live stream methods identify a stream by the call id together with streamId.
     */
    public static native int sdkSetLiveLayout(int call, int layout, String streamId);

    public static native int sdkStartLiveStream(int call, String streamId, int layout, String user);

    public static native int sdkStopLiveStream(int call, String streamId);

    public static native int sdkPauseResumeLiveStream(int call, boolean pause, String streamId);

    /**
     * Server recording mirrors sdkStartLiveStream, taking the same call, streamId, layout and user
     * arguments.
     */
    public static native int sdkStartServerRecord(int call, String streamId, int layout, String user);

    public static native int sdkStopServerRecord(int call, String streamId);

    /**
     * Returns an array built on the native side; its order is what onOrderListChanged reports as
     * changed.
     */
    public static native ConfPartyInfo[] sdkGetVideoConfPartySequence();

    public static native int sdkAudioSetServerRecordPermit(int cmdtype, int call, String user);

    public static native int sdkAudioMediaRecord(int callIndex, int audio_record_table, int audio_record_byte_enable);

    public static native int sdkSetAudioActiveSpeakStatics(int callIndex, int audio_record_byte_enable);

    /**
     * McuParams travels as an object together with the call index, width and signalling server
     * URL.
     */
    public static native int sdkSetServerMcuParams(int callIndex, int width, McuParams mcuParams, String sipServerUrl);
    
    public static native int sdkSetServerRecordLayout(int callIndex, int interval, String sipServerUrl);
    
    public static native int sdkSetConfMediaAddr(String mediaAddr);

    /**
     * Takes the call index, an integer enable flag and the signalling server URL, like
     * sdkSetServerRecordLayout.
     */
    public static native int sdkAIGCToggle(int callIndex, int audio_record_byte_enable, String sipServerUrl);
}
