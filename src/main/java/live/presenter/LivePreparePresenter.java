/*
 * Drives the pre-broadcast page. The mic and camera toggles act only while the current room is in
 * PREPARE state. enterLiveRoom passes the room id to LiveJoinLogic, which checks the user's
 * conference status before joining. While attached, the presenter listens to LiveMediaManager, and
 * mute changes from there reach the view through the two callbacks at the end.
 */
package live.presenter;

import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

import app.live.logic.LiveJoinLogic;
import app.live.logic.LiveMediaManager;
import app.meeting.callback.AudioStateListener;
import app.messaging.VoipFacade;

import live.model.LiveRoom;

/**
 * 准备直播页面
 */
public class LivePreparePresenter extends BasePresenter<LivePreparePresenter.LivePrepareView>
        implements AudioStateListener {

    public static final String TAG = "LivePreparePresenter";

    /**
     * 准备直播页面
     */
    public interface LivePrepareView extends VoiceUi {
        /**
         * 麦克风开关更改
         *
         * @param mute true关麦、false开麦
         */
        void onMicStateChanged(boolean mute);

        /**
         * 摄像头开关更改
         *
         * @param mute true关摄像头、false开摄像头
         */
        void onCameraStateChanged(boolean mute);
    }

    @Override
    public void attachView(LivePrepareView view) {
        super.attachView(view);
        LiveMediaManager.getInstance().addListener(this);
    }

    @Override
    public void detachView(LivePrepareView view) {
        super.detachView(view);
        LiveMediaManager.getInstance().removeListener(this);
    }

    /**
     * 开启、关闭麦克风
     */
    public void toggleMic() {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        // A missing room, or any state other than PREPARE such as a running broadcast, makes the
        // toggle a no-op that logs nothing.
        if (currentLive == null || currentLive.getLiveState() != LiveRoom.LiveState.PREPARE) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "toggleMic");
        // The value passed depends on the room's current audio mute state: 0 when muted, 2 when
        // not; this method does not touch the view itself.
        LiveMediaManager.getInstance().setMicMuteInPreparePage(currentLive.muteState.isAudioMuted() ? 0 : 2);
    }

    /**
     * 开启、关闭摄像头
     */
    public void toggleCamera() {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null || currentLive.getLiveState() != LiveRoom.LiveState.PREPARE) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "toggleCamera");
        LiveMediaManager.getInstance().setCameraMuteInPreparePage(currentLive.muteState.isVideoMuted() ? 0 : 2);
    }

    /**
     * 开启准备页预览
     */
    public void startPreview() {
        LiveMediaManager.getInstance().switchCamera();
    }

    /**
     * 正式进入直播
     */
    public void enterLiveRoom() {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive != null) {
            // 判断当前是否已经是会议或直播的成员
            LiveJoinLogic.queryUserConfStatusAndJoin(currentLive.liveId);
        }
    }

    @Override
    public void onSpeakerMuteChanged(boolean muted) {
        // Both callbacks skip the update when no view is attached.
        if (getView() != null) {
            getView().onCameraStateChanged(muted);
        }
    }

    @Override
    public void onMicMuteChanged(boolean mute) {
        if (getView() != null) {
            getView().onMicStateChanged(mute);
        }
    }
}
