/*
 * Connects a camera-preview view to live media state. While attached, the presenter is a view
 * listener on LivePresenter and passes local view size and camera-preparation changes on to the
 * view if one is present. The start, end and stop methods call LiveMediaManager's camera2 prepare,
 * open and close. Member audio and video changes go to LocalViewDispatcher with this presenter as
 * the source.
 */
package live.presenter;

import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

import app.live.logic.LiveMediaManager;
import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.LocalViewDispatcher;

/**
 * 摄像头预览页面presenter
 */
public class CameraPreviewPresenter extends BasePresenter<CameraPreviewPresenter.CameraPreviewView> implements ConferenceCallbacks.LocalViewListener {

    @Override
    public void attachView(CameraPreviewView view) {
        super.attachView(view);
        // Paired with the removal in detachView; without that removal the presenter would stay
        // registered after its view leaves.
        LivePresenter.getInstance().addViewListener(this);
    }

    @Override
    public void detachView(CameraPreviewView view) {
        super.detachView(view);
        LivePresenter.getInstance().removeViewListener(this);
    }

    /**
     * 摄像头预览页面新建所实现的view接口
     */
    public interface CameraPreviewView extends VoiceUi {

        void onLocalViewSizeChange(int width, int height);

        void onPrepareCameraStateChange(boolean enable);
    }

    @Override
    public void onPrepareCameraStateChange(boolean enable) {
        // Listener events can arrive when no view is attached, so both forwards check getView()
        // first.
        if (getView() != null) {
            getView().onPrepareCameraStateChange(enable);
        }
    }

    @Override
    public void onLocalViewSizeChange(int width, int height) {
        if (getView() != null) {
            getView().onLocalViewSizeChange(width, height);
        }
    }

    /**
     * 开始摄像头预览
     */
    public void startCall() {
        LiveMediaManager.getInstance().prepareCamera2();
    }

    public void endCall() {
        LiveMediaManager.getInstance().openCamera2();
    }

    /**
     * 结束摄像头预览
     */
    public void stopCall() {
        LiveMediaManager.getInstance().closeCamera2();
    }

    @Override
    public void onMemberAudioChanged(ConferenceMember conf) {
        LocalViewDispatcher.notifyMemberAudioChanged(this, conf);
    }

    @Override
    public void onMemberVideoChanged(ConferenceMember conf) {
        LocalViewDispatcher.notifyMemberVideoChanged(this, conf);
    }

}
