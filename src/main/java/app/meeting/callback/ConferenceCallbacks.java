package app.meeting.callback;

import android.os.Message;

import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.videorender.widget.BDCloudVideoView;

import live.model.LiveRoom;

/**
 * 会议回调接口集合
 */
public interface ConferenceCallbacks {

    /**
     * 会议事件回调接口
     * 用于直播、会议核心功能事件通知
     */
    interface ConferenceEventListener {

        // ==================== 直播回调 ====================

        /**
         * 直播开始
         *
         * @param room 直播房间信息
         */
        void onLiveStarted(LiveRoom room);

        /**
         * 直播状态变化
         *
         * @param room 直播房间信息
         */
        void onLiveStateChanged(LiveRoom room);

        /**
         * 权限变化
         *
         * @param role 用户角色
         */
        void onRoleChanged(int role);

        /**
         * 新消息接收
         *
         * @param room 接收到消息的直播房间
         */
        void onNewMsgReceived(LiveRoom room);

        /**
         * 直播创建成功
         *
         * @param room 创建的直播房间信息
         */
        void onLiveCreateSuccess(LiveRoom room);

        /**
         * 开始直播失败
         *
         * @param room 直播房间信息
         */
        void onStartLiveFailed(LiveRoom room);

        // ==================== 成员管理回调 ====================

        /**
         * 成员数量变化
         *
         * @param onlineCount 在线成员数
         * @param totalCount  总成员数
         */
        void onMemberCountChange(int onlineCount, int totalCount);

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

        // ==================== 网络状态回调 ====================

        void onNetworkTypeChanged(int networkType);

        /**
         * 网络状态变化
         *
         * @param networkStatus 网络状态
         */
        void onNetworkStatusChanged(int networkStatus);

        // ==================== 观众管理回调 ====================

        /**
         * 观众人数变化
         *
         * @param count 观众人数
         */
        void onAudienceCountChanged(int count);

        /**
         * No arguments are passed; implementations get no room or member with this event.
         */
        void onAudienceNoPermission();

        /**
         * isMute true means chat is muted, false means it is unmuted.
         */
        void onChatMuteChanged(boolean isMute);

        /**
         * enabled true means interaction is enabled, false means it is disabled.
         */
        void onInteractEnableChanged(boolean enabled);

        /**
         * No payload; the implementation decides what to refresh. These four callbacks share their
         * names with ConferenceStateListener, but the two interfaces are unrelated types, so one
         * implementation does not satisfy the other.
         */
        void onWatchInfoRefresh();
    }

    /**
     * 本地视频视图管理回调接口
     * 用于本地视频视图相关事件的通知
     */
    interface LocalViewListener {

        /**
         * 本地视频轨道状态变化
         *
         * @param member 会议成员信息
         */
        void onMemberVideoChanged(ConferenceMember member);

        /**
         * 本地音频轨道状态变化
         *
         * @param member 会议成员信息
         */
        void onMemberAudioChanged(ConferenceMember member);

        /**
         * 本地视频视图尺寸变化
         *
         * @param width  视频宽度
         * @param height 视频高度
         */
        void onLocalViewSizeChange(int width, int height);

        /**
         * 本地视频准备状态变化
         *
         * @param prepare true=准备好了，false=未准备好
         */
        void onPrepareCameraStateChange(boolean prepare);
    }

    /**
     * 视频播放器回调接口
     * 用于视频播放状态和媒体信息变化的通知
     */
    interface VideoPlayerListener {

        /**
         * 播放器状态变化
         *
         * @param state 播放状态
         */
        void onPlayerStateChanged(BDCloudVideoView.PlayerState state);

        /**
         * 视频加载状态变化
         *
         * @param isLoading 是否正在加载
         */
        void onLoadingStateChanged(boolean isLoading);

        /**
         * 媒体信息变化
         *
         * @param msg 媒体信息消息
         */
        void onMediaInfoChanged(Message msg);
    }
}
