package conference.video;

import org.webrtc.video.render.SurfaceTextureRenderer;

/**
 * Implemented by VideoStreamLogic, which decides from these events which member fills the main
 * video view.
 */
public interface VideoStreamListener {

    /**
     * 顶帧视频流展示事件通知
     *
     * @param pinTo 顶帧对象
     */
    void onMemberPinned(long pinTo, int viewWidth, int viewHeight);

    /**
     * 顶帧成员更换
     * @param isDing  true  开始定屏
     * @param fromUid 顶帧来源
     * @param toUid   顶帧目标
     */
    void onDingChanged(boolean isDing, long fromUid, long toUid);


    /**
     * 发言人变化
     *
     * @param uid 新发言人id
     */
    void onSpeakerChanged(String uid);

    /**
     * VideoStreamLogic drops its camera view only when the stopped renderer belongs to the camera
     * slot.
     */
    void onStopRemoteRender(SurfaceTextureRenderer renderer, long pinTo, int state);


    void onStopShare(long uid);

    /**
     * VideoStreamLogic debounces this, so a newer request cancels a pending one.
     */
    void onRenderActive(long uid);

    /**
     * 屏幕共享
     *
     * @param uid         分享人uid
     * @param shareWidth  分享当期显示的宽度
     * @param shareHeight 分享当前显示的高度
     */
    void onStartShare(long uid, int shareWidth, int shareHeight);
}
