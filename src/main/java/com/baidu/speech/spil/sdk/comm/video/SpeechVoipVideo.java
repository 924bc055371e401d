/*
 * Static entry points for local camera video. Each call logs its entry and exit at level 4, then
 * forwards to the CameraEglProcessor singleton or to SpeechSpilVoip. Starting a preview registers
 * the TextureView as the processor's display, hands the processor's input surface to
 * VideoCapture2Android as a capture output, and only then starts the local preview through
 * SpeechSpilVoip. A second preview display is attached and detached through its own pair of calls.
 * One static handler, guarded by the class lock, receives the camera-closed notification.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.view.Surface;
import android.view.TextureView;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.video.gles.EglConst;

public class SpeechVoipVideo {
    private static final String TAG = "SpeechVoipVideo";

    public interface ISpeechVoipVideoHandler {
        void onCameraClosed();
    }
    /**
     * Shared by all callers. It stays null until setHandler runs, and while it is null
     * onCameraClosed does nothing. Both methods synchronize on the class, so a handler swap cannot
     * interleave with a dispatch.
     */
    private static ISpeechVoipVideoHandler mSpeechVoipVideoHandler;
    public synchronized static void setHandler(ISpeechVoipVideoHandler handler) {
        mSpeechVoipVideoHandler = handler;
    }

/******************************************************************************
*
* 设置摄像处理类的参数并启动摄像处理
*
* @param config  摄像头参数类
*
* return
*   空
*******************************************************************************/
    public static void sdkInitCameraProcessor(CameraConfig config) {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkInitCameraProcessor enter");

        // The configuration goes to the single shared processor instance, the same one the preview
        // and display calls below use.
        CameraEglProcessor.getInstance().start(config);

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkInitCameraProcessor leave");
    }
/******************************************************************************
*
* 设置视频参数
*
* @param audioLocationParam 音频位置信息
*
* @param videoParam 视频参数
*
* return
*   空
*******************************************************************************/
    public static void sdkSetAudioVideoParams(AudioLocationParam audioLocationParam, VideoParam videoParam) {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkSetAudioVideoParams enter");

        CameraEglProcessor.getInstance().setVideoParam(videoParam);

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkSetAudioVideoParams leave");
    }

/******************************************************************************
*
* 清除第二路本地视频预览
*
* return
*   空
*******************************************************************************/
    public static void sdkClearLocalPreview2() {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkClearLocalPreview2 enter");

        // Works through the display2 methods, which are separate from the
        // registerDisplay/unregisterDisplay pair used when a preview starts.
        CameraEglProcessor.getInstance().unregisterDisplay2();

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkClearLocalPreview2 leave");
    }
/******************************************************************************
*
* 建立第二路本地视频预览
*
* @param textureView  第二路本地视频预览用的 TextureView
*
* return
*   空
*******************************************************************************/
    public static void sdkSetLocalPreview2(TextureView textureView) {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkSetLocalPreview2 enter");

        // The TextureView is passed straight to the shared processor as its second display target.
        CameraEglProcessor.getInstance().registerDisplay2(textureView);

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkSetLocalPreview2 leave");
    }
/******************************************************************************
*
* 建立本地视频预览
*
* @param textureView  本地视频预览用的 TextureView
*
* @param checkSelfSurface  未使用，数据输出Surface固定为NULL
*
* @param camera2TransmitIndex  摄像头采集索引
*
* return
*   SpeechSpilVoip.sdkStartVideoLocalPreview() 的返回值
*******************************************************************************/
    public static int sdkStartVideoLocalPreviewAndAttach2Camera2Capture(TextureView textureView,
                                                                        Surface checkSelfSurface,
                                                                        int camera2TransmitIndex) {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkStartVideoLocalPreviewAndAttach2Camera2Capture enter");

       // Also passes null as the raw render target, so this is the raw-render variant with both
       // optional surfaces absent.
       int ret = sdkStartVideoLocalPreviewAndAttach2Camera2CaptureWithRawRender(textureView, 
                null, camera2TransmitIndex, null);

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkStartVideoLocalPreviewAndAttach2Camera2Capture leave");
        return ret;
    }
/******************************************************************************
*
* 建立本地视频预览
*
* @param textureView  本地视频预览用的 TextureView
*
* @param checkSelfSurface  摄像头数据输出的Surface，可为NULL
*
* @param camera2TransmitIndex  摄像头采集索引
*
* @param rawCameraRender 摄像头原始视频的渲染目标
*
* return
*   SpeechSpilVoip.sdkStartVideoLocalPreview() 的返回值
*******************************************************************************/
    public static int sdkStartVideoLocalPreviewAndAttach2Camera2CaptureWithRawRender(TextureView textureView,
                                                                        Surface checkSelfSurface,
                                                                        int camera2TransmitIndex,
                                                                        Surface rawCameraRender) {
        SpeechSpilVoip.onPrintLog(4, TAG, "sdkStartVideoLocalPreviewAndAttach2Camera2CaptureWithRawRender enter");

        // 注册本地预览界面
        CameraEglProcessor.getInstance().unregisterDisplay();
        // The previous display is unregistered just before, so each start registers textureView
        // fresh. FLIP_HORIZONTAL is passed to the processor as the flip mode for this display.
        CameraEglProcessor.getInstance().registerDisplay(textureView, EglConst.FLIP.FLIP_HORIZONTAL);

        /**
         * 设置摄像机采集视频流的输出Surface
         */
        VideoCapture2Android.setOutputSurface(CameraEglProcessor.getInstance().getInputSurface(),
                checkSelfSurface, rawCameraRender);

        // Output surfaces are assigned before the preview starts, and the processor's input
        // surface is fetched after the display registration above. Null is passed in place of a
        // view because textureView reaches the camera path only through the processor's
        // registerDisplay call.
        int ret = SpeechSpilVoip.sdkStartVideoLocalPreview(null, camera2TransmitIndex);

        SpeechSpilVoip.onPrintLog(4, TAG, "sdkStartVideoLocalPreviewAndAttach2Camera2CaptureWithRawRender leave ret=" + ret);
        return ret;
    }

/******************************************************************************
*
* 摄像头关闭时通知已设置的回调
*******************************************************************************/
    public synchronized static void onCameraClosed() {
        // The callback runs while the class lock is held, so a concurrent setHandler waits until
        // it returns.
        if (mSpeechVoipVideoHandler != null)
            mSpeechVoipVideoHandler.onCameraClosed();
    }

}
