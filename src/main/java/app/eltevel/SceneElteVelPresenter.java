/*
 * Narrows the base preview handling by scene, falling through to the base logic only when the
 * relevant video is muted. Any scene other than "meeting", including a null sceneType, checks the
 * current live room instead of the meeting camera. A weak reference holds the ArSettingUi so the
 * presenter does not keep it alive.
 */
package app.eltevel;

import android.graphics.SurfaceTexture;

import com.baidu.hi.voice.ar.view.ArSettingUi;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

public class SceneElteVelPresenter extends BaseElteVelPresenter {


    @Override
    public void onPreviewTexture(SurfaceTexture surface, boolean isNew, int cameraId) {
        //会议场景
        if ("meeting".equals(sceneType)) {
            //判断是否为静音状态
            if (!VideoPresenter.getInstance().isCameraMuted()) {
                //不为静音状态，并且不是重启，就不走这个步骤
                if (!isNew) {
                    return;
                }
                // Camera 0 gets 90 degrees and other ids get 270, matching
                // CameraPreviewHelper.updatePreview.
                SpilVoiceModule.sdkSetVideoCameraRotate(cameraId, cameraId == 0 ? 90 : 270);
                return;
            }
            super.onPreviewTexture(surface, isNew, cameraId);
        } else {
            //非会议场景
            LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
            // With no current live room the video counts as muted, so the base logic still runs.
            boolean muteState = liveRoom == null || liveRoom.muteState.isVideoMuted();
            if (!muteState) {
                return;
            }
            super.onPreviewTexture(surface, isNew, cameraId);
        }


    }
    public String sceneType;

    public Reference<ArSettingUi> settingUiRef;

    public void setSettingUi(ArSettingUi settingUi){
        settingUiRef = new WeakReference<>(settingUi);
    }

    public ArSettingUi getSettingUi() {
        // Throws NullPointerException if setSettingUi was never called and returns null once the
        // UI is collected, so check hasSettingUi first.
        return settingUiRef.get();
    }


    public boolean hasSettingUi() {
        return settingUiRef != null && settingUiRef.get() != null ;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }


}
