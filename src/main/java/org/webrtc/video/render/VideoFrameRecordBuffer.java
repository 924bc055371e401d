/*
 * Copies a video frame into a private framebuffer texture and hands that texture back as a
 * VideoFrame carrying the copied frame's rotation, timestamp and mirror flags. copyVideoFrame
 * draws into the texture, and getVideoFrame wraps it and marks it as in use. The in-use mark is
 * cleared, and one semaphore permit added, when the returned frame's buffer release callback runs.
 * A copy that finds the texture in use waits up to 200 ms for such a permit, then returns -1 if
 * the texture is still in use. All three public methods synchronize on this instance.
 */
package org.webrtc.video.render;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.webrtc.video.VideoFrameDrawer;
import org.webrtc.video.frame.TextureBufferImpl;
import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.GlRectDrawer;
import org.webrtc.video.gles.GlTextureFrameBuffer;
import org.webrtc.video.gles.RendererCommon;

/**
 * 作用：将视频帧拷贝到自有的 FBO 纹理中，并以 VideoFrame 的形式输出
 * 保存输出 Frame 所需的视频宽高、时间戳、渲染角度与镜像信息
 */
public class VideoFrameRecordBuffer {
    // 保存拷贝结果的帧缓冲
    private final GlTextureFrameBuffer backupFrameTextureFramebuffer;
    private final Semaphore copySem;          // 输出的纹理被释放时发出信号
    /**
     * Once set, both checks in copyVideoFrame return -1.
     */
    private boolean released;
    /**
     * True from getVideoFrame until the returned frame's release callback runs; while true,
     * getVideoFrame returns null.
     */
    private boolean isTextureInUse;

    private int height;
    /**
     * Width and height hold the rotated dimensions of the last copied frame and become the output
     * buffer's size.
     */
    private int width;
    private int rotation;
    private boolean mirrorX;
    private boolean mirrorY;
    private long timestampNs;
    private final RendererCommon.GlDrawer pureDrawer;   // 只作拷贝使用的 Drawer

    /**
     * Reset to identity before each copy and also handed to the output buffer as its transform.
     */
    private Matrix drawMatrix;

    public VideoFrameRecordBuffer() {
        this.backupFrameTextureFramebuffer = new GlTextureFrameBuffer(6407);
        // Starts with no permits, so a wait only succeeds after an output frame is released or
        // release() runs.
        this.copySem = new Semaphore(0);
        this.released = false;
        this.isTextureInUse = false;
        this.pureDrawer = new GlRectDrawer();
        this.drawMatrix = new Matrix();
    }

    /**
     * 将视频帧绘制到本类持有的 FBO 纹理中，并记录帧的宽高、角度、时间戳与镜像信息
     *
     * @param frame
     * @param frameDrawer
     * @param viewPortBaseWidth
     * @param viewPortBaseHeight
     * @return 0 成功；-1 已释放或纹理仍在使用中
     */
    public int copyVideoFrame(VideoFrame frame, VideoFrameDrawer frameDrawer, int viewPortBaseWidth, int viewPortBaseHeight) {
        synchronized(this) {
            if (this.released) {
                return -1;
            }

            // 纹理仍被输出的帧占用时，等待其释放
            if (this.isTextureInUse) {
                try {
                    // 最多等待 200ms
                    this.copySem.tryAcquire(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //等待结束，但再一次检查状态
                if (this.released) {
                    return -1;
                }
                if (this.isTextureInUse) {
                    return -1;
                }
            }

            //获取渲染需要的 数据
            this.rotation = frame.getRotation();
            this.timestampNs = frame.getTimestampNs();
            this.mirrorX = frame.getMirrorX();
            this.mirrorY = frame.getMirrorY();
            this.width = frame.getRotatedWidth();
            this.height = frame.getRotatedHeight();

            //绘制 矩阵
            this.drawMatrix.reset();
            // The texture is sized to the viewport, not the frame; for example, a 640x360 viewport
            // gives a 640x360 texture even if the frame is 1280x720.
            this.backupFrameTextureFramebuffer.setSize(viewPortBaseWidth, viewPortBaseHeight);

            // 绑定FBO
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.backupFrameTextureFramebuffer.getFrameBufferId());

            // 绑定TEXTURE设置
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.backupFrameTextureFramebuffer.getTextureId(), 0);

            //清除
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // Clearing to transparent black leaves no earlier pixels where the draw does not
            // cover.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // 将视频帧绘制到 FBO
            frameDrawer.drawFrame(frame, this.pureDrawer, this.drawMatrix, null, 0, 0, viewPortBaseWidth, viewPortBaseHeight);
            // 绑定 0 FBO -> 解除 FBO 绑定
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            return 0;
        }
    }

    /**
     * 用拷贝好的纹理构造 VideoFrame；纹理在帧释放前标记为使用中
     *
     * @return 拷贝的视频帧；无纹理或纹理仍在使用中时返回 null
     */
    public VideoFrame getVideoFrame() {
        synchronized(this) {
            //获取帧缓冲TEXTURE_ID
            int textureId = this.backupFrameTextureFramebuffer.getTextureId();
            // A texture id of zero is treated as no texture.
            if (textureId == 0) {
                return null;
            }
            //判断纹理是否仍在使用
            if (this.isTextureInUse) {
                return null;
            }

            if (this.drawMatrix == null) {
                this.drawMatrix = new Matrix();
                this.drawMatrix.reset();
            }

            // Dropping leftover permits means a later wait in copyVideoFrame succeeds only when
            // this frame is released.
            this.copySem.drainPermits();
            this.isTextureInUse = true;
            VideoFrameRecordBuffer thisTemp = this;
            // 帧释放时解除纹理占用并通知等待的拷贝
            TextureBufferImpl buffer = new TextureBufferImpl(this.width, this.height, VideoFrame.TextureBuffer.Type.RGB, textureId, this.drawMatrix, null, null, () -> {
                thisTemp.isTextureInUse = false;
                thisTemp.copySem.release();
            });
            VideoFrame normalResultVideoFrame = new VideoFrame(buffer, this.rotation, this.timestampNs);
            normalResultVideoFrame.setMirrorX(this.mirrorX);
            normalResultVideoFrame.setMirrorY(this.mirrorY);
            return normalResultVideoFrame;
        }
    }

    /**
     * 释放帧缓冲与 Drawer，并唤醒等待中的拷贝
     */
    public void release() {
        synchronized(this) {
            // The flag is set first, and the added permit lets any later wait end immediately.
            this.released = true;
            this.copySem.release();
            this.backupFrameTextureFramebuffer.release();
            this.pureDrawer.release();
        }
    }
}
