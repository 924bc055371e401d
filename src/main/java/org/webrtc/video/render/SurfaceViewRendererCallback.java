/*
 * Bridges renderer events to native code: each RendererEvents callback calls the matching static
 * native method, passing the stored handle first and then the event's own arguments.
 */
package org.webrtc.video.render;

import org.webrtc.video.gles.RendererCommon;

/**
 * RendererCommon.RendererEvents 接口的 native 封装，将渲染事件转发到 Jni 端。
 */
public class SurfaceViewRendererCallback implements RendererCommon.RendererEvents {

    // Jni 端对象指针
    private long mPtr;

    public SurfaceViewRendererCallback(long ptr) {
        // The handle is kept exactly as given and is never checked or changed, so every later
        // callback passes this same value, including zero, to native code.
        mPtr = ptr;
    }

    /**
     * native 实现：第一帧渲染到视图上时通知 Jni 层
     */
    public static native void OnFirstFrameRendered(long ptr);

    /**
     * native 实现：被渲染帧的分辨率或角度改变时通知 Jni 层
     */
    public static native void OnFrameResolutionChanged(long ptr, int videoWidth, int videoHeight, int rotation);

    /**
     * native 实现：将渲染统计数据通知 Jni 层
     */
    public static native void OnRendererStatistic(long ptr, RendererCommon.RendererStatistic info);

    /**
     * 当第一帧视频渲染到视图上时，会触发此回调，调用jni层
     */
    @Override
    public void onFirstFrameRendered() {
        OnFirstFrameRendered(mPtr);
    }

    /**
     * 当视频分辨率或角度发生变化，会触发此回调，调用jni层
     */
    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        // Width, height and rotation reach native code unmodified.
        OnFrameResolutionChanged(mPtr, videoWidth, videoHeight, rotation);
    }

    /**
     * 渲染统计数据回调，调用jni层
     */
    @Override
    public void onRendererStatistic(RendererCommon.RendererStatistic info) {
        OnRendererStatistic(mPtr, info);
    }
}
