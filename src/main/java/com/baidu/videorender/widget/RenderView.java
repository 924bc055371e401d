/*
 * Declares what a video-rendering view must offer. It exposes itself as an Android View, takes the
 * video size, sample aspect ratio, rotation and one of the ASPECT_* display modes, and can return
 * the current frame as a Bitmap. Surface lifecycle events go to the RenderCallback listeners added
 * with addRenderCallback. Each event carries a RenderHolder that supplies the Surface and binds an
 * IMediaPlayer to it, and release ends use of the view.
 */
package com.baidu.videorender.widget;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;

import com.baidu.cloud.media.player.IMediaPlayer;

public interface RenderView {
    /**
     * 填充父窗口（保证完全显示，可能出现边框）
     */
    int ASPECT_FIT_PARENT = 0;
    /**
     * 填满整个父窗口
     */
    int ASPECT_FILL_PARENT = 1;
    /**
     * 按照视频宽高进行显示
     */
    int ASPECT_WRAP_CONTENT = 2;
    /**
     * 填满整个父窗口（可能变形）
     */
    int ASPECT_MATCH_PARENT = 3;
    /**
     * 16：9模式
     */
    int ASPECT_16_9_FIT_PARENT = 4;
    /**
     * 4：3模式
     */
    int ASPECT_4_3_FIT_PARENT = 5;

    /**
     * Return this class wrapped as an Android View.
     */
    View getView();

    /**
     * Every RenderCallback method receives one of these, so a listener can attach its player to
     * the surface named in that event.
     */
    interface RenderHolder {

        /**
         * 返回用于播放的Surface
         */
        Surface getSurface();

        /**
         * 将mediaplayer和surface绑在一起
         */
        void bindMediaPlayer(IMediaPlayer mp);

        /**
         * 返回所属的RenderView
         */
        RenderView getRenderView();
    }


    boolean shouldWaitForResize();

    /**
     * 设置视频的宽高，用来确定视频的长宽比
     */
    void setVideoSize(int width, int height);

    /**
     * 设置视频的采样宽高比
     */
    void setVideoSampleAspectRatio(int num, int den);

    /**
     * 返回当前位图
     */
    Bitmap getBitmap();

    /**
     * 设置显示比例模式
     */
    void setAspectRatio(int aspectRatio);

    /**
     * 设置视频的旋转角度
     */
    void setVideoRotation(int degree);

    /**
     * 添加、删除回调RenderCallback
     */
    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    /**
     * 回收操作
     */
    void release();

    interface RenderCallback {
        /**
         * 显示创建时候调用
         */
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        /**
         * 显示改变,切换尺寸的时候调用
         */
        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        /**
         * 显示销毁时调用
         */
        void onSurfaceDestroyed(RenderHolder holder);
    }

}
