/*
 * Implements the AR renderer and camera-preview contracts by forwarding nearly every call to the
 * DuMixArLogic singleton. Background material state goes to ArBackgroundStore, and native preview
 * control goes to CameraPreviewHelper. The class holds no fields, so all state lives in those
 * shared singletons and separate instances act on the same engine. setEnabledFlag starts
 * ArPrepareLogic for a camera and, when no surface is ready, loops back into onPreviewTexture,
 * which subclasses such as SceneElteVelPresenter may override.
 */
package app.eltevel;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ar.ArRenderer;
import ar.ArPrepareLogic;
import arbackground.ArBackgroundStore;
import com.baidu.ar.DuMixOutput;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.DumixElteVelInterface;

/**
 * 基础 AR 逻辑操作类
 */

public class BaseElteVelPresenter implements ArRenderer, CameraPreviewCallback {

    public static final String TAG = "BaseElteVelPresenter";


    /**
     * 初始化和 AR 引擎的交互
     */
    @Override
    public void initialize(){
        // Both flags are written on every initialize call, overwriting earlier settings on the
        // shared engine.
        DuMixArLogic.getInstance().setMirror(false);
        DuMixArLogic.getInstance().setPipelineFlag(false);
    }

    /**
     * 设置 AR 引擎回调监听
     */
    @Override
    public void setCallback(@Nullable DuMixArLogic.ReadyListener listener) {
        // A null listener is accepted and passed straight to the engine.
        DuMixArLogic.getInstance().setFrameListener(listener);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return DuMixArLogic.getInstance().getSurfaceTexture();
    }

    /**
     * 根据 给当前的分辨率显示出来
     *
     * @param width  w
     * @param height h
     */
    @Override
    public void changeInputSize(int width, int height) {
        DuMixArLogic.getInstance().setInputSize(width, height);
    }

    @Override
    public void clearCase() {
        DuMixArLogic.getInstance().clearCase();
    }

    @Override
    public void setElteVelListener(DumixElteVelInterface.DoneCallback onDone) {
        DuMixArLogic.getInstance().setCaseListener(onDone);
    }

    @Override
    public void startCapture() {
        DuMixArLogic.getInstance().release();
    }

    @Override
    public int getRotation() {
        return DuMixArLogic.getInstance().getCameraFacing();
    }

    @Override
    public void stopCapture() {
        DuMixArLogic.getInstance().setResourcePath("/case_bgseg");
    }

    /**
     * 视频预览逻辑
     *
     * @param surface       视频源
     * @param needUpdateSdk 重开预览
     * @param cameraId      摄像头 id
     */
    @Override
    public void onPreviewTexture(SurfaceTexture surface, boolean needUpdateSdk, int cameraId) {
        // Passes this presenter along, and the helper decides from needUpdateSdk and surface
        // identity whether to restart the native preview, stop it, or do nothing.
        CameraPreviewHelper.updatePreview(this, surface, needUpdateSdk, cameraId);
    }

    @Override
    public void prepare() {
        DuMixArLogic.getInstance().setResourcePath("/case_bgblur");
    }

    @Override
    public void setMaterial(String path, int type) {
        // Material path and type go to ArBackgroundStore rather than the engine, and resetState
        // and clearBuffers act on the same store.
        ArBackgroundStore.setMaterial(path, type);
    }

    @Override
    public void setFilterLevel(int grindning) {
        DuMixArLogic.getInstance().setFrameSource(grindning);
    }

    /**
     * 处理Ar输出后的数据
     */
    @Override
    public void onOutputReady(@NonNull DuMixOutput output) {
        // Counterpart of onFrameOutput, which registers an output with the engine; an output added
        // there is removed here.
        DuMixArLogic.getInstance().removeOutput(output);
    }

    @Override
    public void setEnabledFlag(final boolean enabled, final int cameraId) {
        // The enabled flag reaches onPreviewTexture as needUpdateSdk through onSurfaceNotReady,
        // where true makes the helper restart the native preview for cameraId.
        ArPrepareLogic.getInstance().start(cameraId, new ArPrepareLogic.SurfaceCallback() {
            @Override
            public void onSurfaceReady(final SurfaceTexture texture) {

            }

            @Override
            public void onSurfaceNotReady() {
                // This call is virtual, so a subclass override with extra checks, such as the mute
                // checks in SceneElteVelPresenter, applies here as well.
                onPreviewTexture(getSurfaceTexture(), enabled, cameraId);
            }
        });
    }

    @Override
    public void stopPreview() {
        DuMixArLogic.getInstance().updateBackground();
    }


    @Override
    public void resetState() {
        ArBackgroundStore.reset();
    }

    @Override
    public void onCameraSwitched(int id) {
        // The helper picks the device and its rotation from the id.
        CameraPreviewHelper.switchCamera(this, id);
    }

    @Override
    public void pause() {
        DuMixArLogic.getInstance().pauseAr();
    }

    @Override
    public void onFrameOutput(@NonNull DuMixOutput output) {
        DuMixArLogic.getInstance().addOutput(output);
    }

    @Override
    public void clearBuffers() {
        ArBackgroundStore.clear();
    }

    @Override
    public void release() {
        DuMixArLogic.getInstance().start();
    }

    @Override
    public void resume() {
        DuMixArLogic.getInstance().resumeAr();
    }

    @Override
    public void updateBackgroundResolution(int width, int height) {
        // Width and height are forwarded unchanged and not checked here.
        DuMixArLogic.getInstance().updateBackgroundResolution(width, height);
    }

    @Override
    public void updateBackgroundRotation(int rotation) {
        DuMixArLogic.getInstance().updateBackgroundRotation(rotation);

    }


}
