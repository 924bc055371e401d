package app.meeting.callback;

import com.baidu.hi.voice.entities.ConferenceMember;

import live.model.LiveRoom;

/**
 * 会议状态回调接口
 * 包含会议、直播、成员、观众、视频和网络相关回调
 */
public interface ConferenceStateListener {

    // ========== 会议生命周期 ==========

    /**
     * 会议开始
     */
    void onMeetingStarted();

    /**
     * 会议结束
     */
    void onMeetingEnded();

    // ========== 直播管理 ==========

    /**
     * 直播开始
     *
     * @param room 直播房间信息
     */
    void onLiveStarted(LiveRoom room);

    /**
     * 直播结束
     *
     * @param room 直播房间信息
     */
    void onLiveEnded(LiveRoom room);

    /**
     * 直播状态变化
     *
     * @param room 直播房间信息
     */
    void onLiveStateChanged(LiveRoom room);

    /**
     * 开播失败
     */
    void onStartLiveFailed();

    /**
     * 新消息接收
     *
     * @param room 直播房间信息
     */
    void onNewMsgReceived(LiveRoom room);

    // ========== 成员管理 ==========

    /**
     * 成员加入
     *
     * @param member 加入的成员信息
     */
    void onMemberJoined(ConferenceMember member);

    /**
     * 成员离开
     *
     * @param member 离开的成员信息
     */
    void onMemberLeft(ConferenceMember member);

    /**
     * 成员信息更新
     *
     * @param member 更新的成员信息
     */
    void onMemberUpdated(ConferenceMember member);

    /**
     * 成员视频状态变化
     *
     * @param member 视频状态变化的成员信息
     */
    void onMemberVideoChanged(ConferenceMember member);

    // ========== 媒体状态管理 ==========

    /**
     * 成员静音
     *
     * @param member 被静音的成员信息
     */
    void onMemberMuted(ConferenceMember member);

    /**
     * 成员取消静音
     *
     * @param member 取消静音的成员信息
     */
    void onMemberUnmuted(ConferenceMember member);

    /**
     * 音量变化
     *
     * @param volume 音量值
     */
    void onVolumeChanged(int volume);

    // ========== 观众管理 ==========

    /**
     * 观众数量变化
     *
     * @param count 观众数量
     */
    void onAudienceCountChanged(int count);

    /**
     * 观众无权限
     */
    void onAudienceNoPermission();

    /**
     * 聊天静音状态变化
     *
     * @param isMuted true=静音，false=取消静音
     */
    void onChatMuteChanged(boolean isMuted);

    /**
     * 互动使能状态变化
     *
     * @param enabled true=使能，false=禁用
     */
    void onInteractEnableChanged(boolean enabled);

    /**
     * 观看信息刷新
     */
    void onWatchInfoRefresh();

    // ========== 视频管理 ==========

    /**
     * 尺寸变化（宽高）
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    void onSizeChanged(int width, int height);

    /**
     * 预备摄像头状态变化
     *
     * @param prepare true=准备好了，false=未准备好
     */
    void onPrepareCameraStateChange(boolean prepare);

    // ========== 网络管理 ==========

    /**
     * 网络状态变化
     *
     * @param networkStatus int 网络状态
     */
    void onNetworkStatusChanged(int networkStatus);
}
