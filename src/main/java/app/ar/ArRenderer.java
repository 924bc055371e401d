/*
 * Declares the contract for an AR render engine that takes camera-style input through a
 * SurfaceTexture, applies a material and filter level, and reports rendered frames back through
 * DuMixOutput callbacks. It also covers capture control (prepare, start, stop, pause, resume),
 * size and rotation updates for input and output, per-type enable switches, and teardown at
 * several levels from clearCase to release. It shares TEMP_IMAGE_PATH, built under
 * Constant.APP_ROOT_PATH, as a fixed temporary image location. The interface declares no call
 * order; each implementation decides how these lifecycle steps must be sequenced.
 */
package app.ar;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ar.DuMixOutput;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.DumixElteVelInterface;
import com.baidu.hi.common.Constant;

/**
 * description：Ar渲染引擎定义
 */
public interface ArRenderer {

    /**
     * ar 临时缓存文件
     */
    String TEMP_IMAGE_PATH = String.format("%s/temp/0.png" ,Constant.APP_ROOT_PATH);

    /**
     * 初始化引擎
     */
    void initialize();

    /**
     * 设置回调
     */
    void setCallback(@Nullable DuMixArLogic.ReadyListener listener);

    /**
     * 获取输入texture
     */
    SurfaceTexture getSurfaceTexture();

    /**
     * 修改输入宽高
     */
    void changeInputSize(int width, int height);

    /**
     * 清理渲染引擎数据
     */
    void clearCase();

    /**
     * 设置渲染完成监听
     */
    void setElteVelListener(DumixElteVelInterface.DoneCallback doneCallback);

    /**
     * 启动数据捕捉线程
     */
    void startCapture();

    /**
     * 获取设备的屏幕旋转角度
     */
    int getRotation();

    /**
     * 结束数据捕捉线程
     */
    void stopCapture();

    /**
     * 输入数据捕捉开启
     */
    void prepare();

    /**
     * 设置渲染素材
     */
    void setMaterial(String path, int level);

    /**
     * 滤镜度设置
     */
    void setFilterLevel(int level);

    /**
     * 渲染数据回调
     */
    void onOutputReady(@NonNull DuMixOutput output);
    /**
     * Takes the same non-null DuMixOutput as onOutputReady above; the interface fixes only the
     * signature, so the implementation decides which frames reach which callback.
     */
    void onFrameOutput(@NonNull DuMixOutput output);

    /**
     * 设置各类渲染的开关
     */
    void setEnabledFlag(boolean enable, int type);

    /**
     * 暂停数据捕捉
     */
    void stopPreview();

    /**
     * 释放数据捕捉
     */
    void resetState();

    /**
     * 清理资源占用
     */
    void clearBuffers();

    /**
     * 暂停采集
     */
    void pause();

    /**
     * 恢复采集
     */
    void resume();

    /**
     * 清理所有资源
     */
    void release();

    /**
     * 更新渲染窗口宽高
     */
    void updateBackgroundResolution(int w, int h);

    /**
     * 更新渲染窗口旋转角度
     */
    void updateBackgroundRotation(int rotation);
}
