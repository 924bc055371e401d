package com.baidu.hi;

import ae.PcmListener;
import ae.SurfaceListener;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.baidu.ar.DuMixOutput;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DumixElteVelInterface {

    /**
     * 设置宏: 图像源从文件读取
     */
    int FRAME_SOURCE_FILE = 1;

    /**
     * 设置宏: 图像从camera采集
     */
    int FRAME_SOURCE_CAMERA = 2;

    /**
     * 设置宏: 默认设备等级
     */
    int LEVEL_NONE = 0;

    /**
     * 设置宏: 无效值
     */
    int INVALID_VALUE = -1;

    /**
     * 设置宏: 0度旋转
     */
    int ROTATION_0 = 0;

    /**
     * 设置宏: 90度旋转
     */
    int ROTATION_90 = 1;

    // 帧来源类型
    @IntDef({FRAME_SOURCE_FILE, FRAME_SOURCE_CAMERA})
    @Retention(RetentionPolicy.SOURCE)
    @interface FRAME_FROM_TYPE {
    }

    // 设备等级
    @IntDef({INVALID_VALUE, LEVEL_NONE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceLevel {
    }

    /**
     * SDK 渲染操作返回的消息。
     */
    interface DoneCallback {

        /**
         * 渲染操作的完成时，会回调此函数。
         */
        void onDone();
    }

    /**
     * 帧间的超时时间，单位为毫秒，值为 9000 毫秒。
     */
    int DEFAULT_TIMEOUT_MS = 9 * 1000;

    /**
     * AR 处理模式：normal。
     */
    int MODE_NORMAL = 0;

    /**
     * AR 处理模式：advanced。
     */
    int MODE_ADVANCED = 1;

    /**
     * AR 处理模式：expert。
     */
    int MODE_EXPERT = 2;
    // 背景旋转
    @IntDef({ROTATION_0, ROTATION_90})
    @Retention(RetentionPolicy.SOURCE)
    @interface BackgroundRotation {

    }

    /**
     * 获取当前设备的等级。
     * @return 设备等级
     */
    int getDeviceLevel();

    /**
     * 获取当前设备的标准分值。
     * @return 分值
     */
    int getChipScore();

    /**
     * 是否是准备好的状态。
     * @return 是否是准备好的状态
     */
    boolean isPrepared();

    /**
     * 销毁 SDK。
     */
    void release();

    /**
     * 设置浮点型参数。
     * @param json 参数值
     */
    void setFloatOption(float json);

    /**
     * 设置相机帧图像源类型。
     * @param frameSourceType 帧图像源类型
     */
    void setFrameFromType(@DumixElteVelInterface.FRAME_FROM_TYPE int frameSourceType);

    /**
     * 设置预览尺寸。
     * @param width  预览的宽度
     * @param height 预览的高度
     */
    void setPreviewSize(int width, int height);

    /**
     * 设置资源包的绝对路径。
     * @param resourcePath 资源包路径
     */
    void setResourcePath(String resourcePath);

    /**
     * 设置效果参数的绝对路径。
     * @param effectPath 效果参数的绝对路径
     */
    void setEffectPath(String effectPath);

    /**
     * 启动 AR 渲染。
     */
    void start();

    /**
     * 设置回调消息监听接口。
     * @param listener 回调消息监听接口
     */
    void setListener(SurfaceListener listener);

    /**
     * 设置透明度。
     * @param intensity 透明度
     */
    void setIntensity(float intensity);

    /**
     * 设置画面的精细度。
     * @param smoothness 画面精细度值
     */
    void setSmoothness(float smoothness);

    /**
     * 设置是否需要执行镜像操作。
     * @param mirror true为需要执行镜像操作，false为不需要执行镜像操作
     */
    void setMirror(boolean mirror);

    /**
     * 设置背景来源。
     * @param source 背景来源
     */
    void setBackgroundSource(int source);

    /**
     * 通知渲染线程开始渲染下一帧图像。
     */
    void updateBackground();

    /**
     * 切换视频源时，需要指定新的视频源分辨率。
     * @param inputWidth  视频源的宽
     * @param inputHeight 视频源的高
     */
    void updateBackgroundResolution(int inputWidth, int inputHeight);

    /**
     * 通知渲染线程视频源的旋转角度。
     * @param rotation 视频源旋转角度
     */
    void updateBackgroundRotation(@BackgroundRotation int rotation);

    /**
     * ar输出回调。
     * @param listener ar输出回调
     */
    void setArCallback(PcmListener listener);
    /**
     * This selects the output by its DuMixOutput object, while setOutput selects it by an int
     * index. Width and height carry no range annotation.
     */
    void changeOutputSize(DuMixOutput mark, int width, int height);

    /**
     * 配置输出。
     * @param dumixOutputBuilder 输出配置
     */
    void setOutput(int index, @Nullable DuMixOutput dumixOutputBuilder);

    /**
     * AR 渲染完毕后会回调 DoneCallback。
     * @param callback DoneCallback 回调
     */
    void setDoneCallback(DoneCallback callback);

    /**
     * ar就绪回调。
     * @param listener ar就绪回调
     */
    void setFrameListener(@Nullable DuMixArLogic.ReadyListener listener);

    /**
     * 切换渲染管线。
     * @param frameSourceType 渲染管线类型
     */
    void changePipeLine(int frameSourceType);

    /**
     * 设置旋转的角度。
     * @param angle 旋转度数
     */
    void setOrientation(int angle);

    /**
     * 设置 AR 处理模式。
     * @param mode 处理模式
     */
    void setArMode(int mode);

    /**
     * 返回一个 SurfaceTexture 对象，包含该预览流画面。
     * @return SurfaceTexture
     */
    SurfaceTexture getSurfaceTexture();

    /**
     * 获取纯画面状态是否结束。
     * @return true表示在跑，false代表停止。
     */
    boolean isRunning();

    /**
     * 清除素材。
     */
    void clearCase();

    /**
     * 设置缩放比例。
     */
    void setZoom(float zoom);
    SurfaceView getSurfaceView();

    /**
     * 切换摄像头（1 前置），并通知素材。
     */
    void setFrameSource(int cameraFacing);

    /**
     * 加载素材，casePath 以分隔符开头，接在资源目录之后。
     */
    void loadCase(String casePath);

    /**
     * 素材加载完成回调。
     */
    void setCaseListener(DoneCallback callback);

    /**
     * 每帧 NV21 数据回调。
     */
    void setPixelDataListener(PcmListener listener);
}
