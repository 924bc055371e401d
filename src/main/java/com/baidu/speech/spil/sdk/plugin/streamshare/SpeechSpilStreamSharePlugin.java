package com.baidu.speech.spil.sdk.plugin.streamshare;

import android.os.Build;

import androidx.annotation.RequiresApi;

import org.webrtc.video.VideoSink;

/**
 * Stream流媒体上屏插件的静态接口类
 */

public class SpeechSpilStreamSharePlugin {

    /**
     * 注册Stream流媒体状态回调
     */
    public static void registerEventListener(StreamShareEventListener listener) {
        // Every method delegates to the StreamShareManager singleton. This class keeps no state of
        // its own.
        StreamShareManager.getInstance().setEventListener(listener);
    }

    /**
     * 打开Stream流媒体上屏功能
     */
    public static int openStreamShare() {
        // The int result is the manager's status code, returned unchanged. The other int-returning
        // methods do the same.
        return StreamShareManager.getInstance().openStreamShare();
    }

    /**
     * 关闭Stream流媒体上屏功能
     */
    public static int closeStreamShare() {
        return StreamShareManager.getInstance().closeStreamShare();
    }

    /**
     * 初始化stream流媒体插件资源
     */
    public static void init() {
        StreamShareManager.getInstance().init();
    }

    /**
     * 设置上屏使用的Renderer
     *
     * @param renderer 需要上屏的view
     */
    public static int setStreamRenderer(VideoSink renderer) {
        // Only the sink is registered here. No rendering starts until the stream share is opened.
        return StreamShareManager.getInstance().registStreamRenderer(renderer);
    }

    /**
     * 清除Stream流媒体上屏的Renderer
     */
    public static int clearStreamRenderer() {
        return StreamShareManager.getInstance().clearStreamRenderer();
    }

    /**
     * 设置是否启用画面裁剪适配
     */
    public static void setFitScissorEnable(boolean value) {
        StreamShareManager.getInstance().setFitScissorEnable(value);
    }


    /**
     * 开始向通话发布Stream流
     */
    public static int startPublishToCall(int callType) {
       return StreamShareManager.getInstance().startPublishToCall(callType);
    }

    /**
     * 停止向通话发布Stream流
     */
    public static int stopPublishToCall(int callType) {
        return StreamShareManager.getInstance().stopPublishToCall();
    }

    /**
     * 由外部输入视频流
     *
     * @param data Video Stream
     * @param len  数据长度
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int pushVideoStream(byte[] data, int len) {
        // data and len are forwarded as given. len is passed beside the array rather than taken
        // from data.length.
        return StreamShareManager.getInstance().pushVideoStream(data, len);
    }

    /**
     * @description : 设置画面上屏的viewport
     * @param surface_width              : 设置surfaceview的宽度
     * @param surface_height             : 设置surfaceview的高度
     * @param viewport_left              : 视频区域的左边界
     * @param viewport_top               : 视频区域的上边界
     * @param viewport_right             : 视频区域的右边界
     * @param viewport_bottom            : 视频区域的下边界
     */
    public static void updateViewport(float surface_width, float surface_height, float viewport_left, float viewport_top,
                                      float viewport_right, float viewport_bottom) {
        // This overload sets only the viewport. The ten-argument form also sets the origin region.
        StreamShareManager.getInstance().updateViewport(surface_width, surface_height, viewport_left, viewport_top, viewport_right, viewport_bottom);
    }

    /**
     * 设置画面上屏的viewport及原始区域
     * @param surface_width 渲染surface的宽度
     * @param surface_height 渲染surface的高度
     * @param viewport_left 视频区域的左边界
     * @param viewport_top 视频区域的上边界
     * @param viewport_right 视频区域的右边界
     * @param viewport_bottom 视频区域的下边界
     * @param origin_left 原始区域的左边界
     * @param origin_top 原始区域的上边界
     * @param origin_right 原始区域的右边界
     * @param origin_bottom 原始区域的下边界
     */
    public static void updateViewport(float surface_width, float surface_height, float viewport_left, float viewport_top,
                                      float viewport_right, float viewport_bottom, float origin_left, float origin_top,
                                      float origin_right, float origin_bottom) {
        // The arguments are forwarded in declaration order. Keep this order in step with the
        // manager's signature.
        StreamShareManager.getInstance().updateViewport(surface_width, surface_height, viewport_left, viewport_top,
                viewport_right, viewport_bottom, origin_left, origin_top, origin_right, origin_bottom);
    }

    /**
     * 重置Stream画面的viewport
     */
    public static void resetStreamViewport() {
        StreamShareManager.getInstance().resetStreamViewport();
    }
}
