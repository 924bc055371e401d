package com.baidu.speech.spil.sdk.comm;

/**
 * sdk主流程事件回调接口
 */
public interface IPhoneEventHandler {
    /**
     * 注册状态回调
     * @param state
     */
    void onRegistState(int state);

    /**
     * 呼叫状态回调
     * @param msg_source
     * @param call_id
     * @param type
     * @param call_state
     */
    void onCallState(int msg_source, long call_id, int type, int call_state);

    /**
     * 查询结果返回
     * @param query_id
     * @param query_type
     * @param role_type
     * @param result 被查询用户的用户id
     */
    void onQueryState(int query_id, int query_type, boolean role_type, String result);

    /**
     * 电话来电回调
     * @param call_id
     * @param caller_type
     * @param caller_name 来电id
     */
    void onIncomingCall(int call_id, long caller_type, String caller_name);

    /**
     * 用于debug调试的打印的日志
     * @param level
     * @param path
     * @param msg
     */
    void onPrintLog(int level, String path, String msg);

    /**
     * ASR翻译结果回调
     * @param msg_source
     * @param asrMsgInfo
     */
    void onAudioAsrReult(int msg_source, AsrResultMsg asrMsgInfo);

    /**
     * 本地静音回调
     */
    void onAudioLocalSpeakInMute();

    /**
     * 远端来话静音回调
     * @param msg_source
     * @param type 0,上行远端来话静音，1，下行远端来话静音
     */
    void onAudioMediaState(int msg_source, int type);

    /**
     * Statistics arrive here as a free-form string. Audio also has a structured form in
     * onAudioMediaStatisticsInfo.
     */
    void onAudioMediaStatics(String msg);

    /**
     * Carries the send and receive loss rates as floats and the delay as an int.
     */
    void onAudioMediaStatisticsInfo(AudioStatisticsInfo msg);

    /**
     * Video statistics arrive only as a free-form string. No structured counterpart is declared
     * here.
     */
    void onVideoMediaStatics(String msg);

    /**
     * 本地预览启动回调，视频宽高
     * @param local_width
     * @param local_height
     */
    void onVideoLocalPreviewStart(int local_width, int local_height);

    /**
     * 开启远端视频播放的回调
     * @param render 开启远端视频显示区域的对象
     * @param remote_userName 视频来源的用户id
     * @param remote_width
     * @param remote_height
     * @param remote_x
     * @param remote_y
     */
    void onVideoStartRemoteRender(Object render, String remote_userName, int remote_width, int remote_height, int remote_x, int remote_y);

    /**
     * 关闭远端视频播放的回调
     * @param render 远端视频显示区域的对象
     * @param remote_userName 视频来源目标用户id
     */
    @Deprecated
    void onVideoStopRemoteRender(Object render, String remote_userName);

    /**
     * 新的远方用户替换老的远方用户回调，仅在camera移动下使用
     * @param render
     * @param remote_userName
     * @param remote_width
     * @param remote_height
     * @param msg_source
     */
    @Deprecated
    void onVideoRemotePartyChanged(Object render, String remote_userName, int remote_width, int remote_height, int msg_source);

    /**
     * 视频哑帧画面回调
     * @param remote_userName
     * @param error_id
     */
    void onCameraNoPicture(String remote_userName, int error_id);

    /**
     * Takes no arguments, so the handler learns only that a key frame is requested.
     */
    void onH264EncodeRequestKeyFrame();

    /**
     * Two separate rate values, a maximum and an average, both named in bits per second.
     */
    void onH264EncodeSetRate(int max_bps, int avg_bps);

    /**
     * 白板事件回调
     * @param msg_source
     * @param state
     * @param whiteboard_id
     */
    void onWhiteboardEvent(int msg_source, boolean state, String whiteboard_id);

    /**
     * 参会回调
     * @param msg_source
     * @param operation_type
     * @param state
     */
    void onConfOperaionStateCB(int msg_source, int operation_type, int state);

    /**
     * 多方会话事件回调
     * @param msg_source
     * @param callId
     * @param remote_id
     * @param state
     */
    void onPartyState(int msg_source, long callId, String remote_id, int state);

    /**
     * 远程强制或取消强制全屏
     * @param msg_source
     * @param local_id
     * @param remote_id
     */
    void onVideoForceOrUnforceEvent(int msg_source, String local_id, String remote_id);

    /**
     * 麦序状态改变
     * @param msg
     */
    void onOrderListChanged(int msg);

    /**
     * 主讲人改变
     * @param msg_source
     */
    void onMainSpeakerChanged(String msg_source);

    /**
     * 说话人id更新
     * @param msg_source
     */
    void onSpeakerChanged(String[] msg_source);

    /**
     * 音视频转播操作接口回调
     * @param id
     * @param msg_source
     * @param callId
     */
    void onLiveOperaionCB(int id, int msg_source, int callId);

    /**
     * 远端视频开关
     * @param msg_source
     * @param state
     */
    void onVideoMuteOrUnmuteEvent(int msg_source, String state);

    /**
     * 共享状态
     * @param msg_source
     * @param state
     * @param type
     */
    void onContentStateCallback(int msg_source, int state, String type);

    /**
     * 网络状态回调
     * @param msg
     * @param state
     * @param info
     */
    void onNetworkStatusChanged(int msg,int state,String info);
}
