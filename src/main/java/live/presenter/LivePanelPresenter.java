/*
 * Presenter for a live-streaming panel that passes media and Flutter action callbacks to the
 * attached LivePanelView and turns panel taps into calls on the live logic singletons. attachView
 * registers it as a listener with LiveMediaManager and LiveFlutterLogic, and onDetachView removes
 * it again. Actions that need a context take it from getActivityContext, which only yields one
 * when the view is a StreamerFragment; otherwise they do nothing. The more and share menus show
 * lists of label strings and route each tap by the tapped label or position.
 */
package live.presenter;

import com.baidu.hi.HiApplication;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import app.feature.MeetingToggles;

import app.live.logic.LiveActionStubs;
import app.live.logic.LiveChatLogic;
import app.live.logic.LiveConfStreamLogic;
import app.live.logic.LiveFeedbackManager;
import app.live.logic.LiveFlutterLogic;
import app.live.logic.LiveInteractor;
import app.live.logic.LiveManageLogic;
import app.live.logic.LiveMediaManager;
import app.live.logic.LiveStatusLogic;

import app.meeting.callback.AudioStateListener;

import app.messaging.VoiceUtils;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.videolive.view.StreamerFragment;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import live.model.LiveRoom;
import live.model.LiveRoom.LiveState;

import java.util.ArrayList;
import java.util.List;

public class LivePanelPresenter extends BasePresenter<LivePanelPresenter.LivePanelView>
        implements AudioStateListener, LiveFlutterLogic.LiveActionListener {

    public interface LivePanelView extends VoiceUi {
        /**
         * 更新麦克风状态
         */
        void updateMicState(boolean on);

        /**
         * 更新摄像头状态
         */
        void updateCameraState(boolean on);
        /**
         * 打开设置弹出菜单
         */
        void openSetting();

    }

    /**
     * 更新音频输入状态
     * @param inputOn 是否启用了信号源
     */
    @Override
    public void onMicMuteChanged(boolean inputOn) {
        // getView() is null when no view is attached, and the update is then dropped.
        if (getView() != null) {
            getView().updateMicState(inputOn);
        }
    }

    /**
     * 更新摄像头状态
     */
    @Override
    public void onSpeakerMuteChanged(boolean outputOn) {
        // The output flag is passed on to the view as the camera state.
        if (getView() != null) {
            getView().updateCameraState(outputOn);
        }
    }

    /**
     * 设置菜单点击
     */
    @Override
    public void onSettings() {
        if (getView() != null) {
            getView().openSetting();
        }
    }

    /**
     * 点击特效设置,启用AR特效
     */
    @Override
    public void arSetting() {
        Context context = getActivityContext();
        if (context != null) {
            // AR effects need DuMixArLogic to be prepared; if it is not, a toast says so and no
            // activity starts.
            if (!DuMixArLogic.getInstance().isPrepared()){
                Utils.postToastTextShort(HiApplication.context.getString(R.string.ar_not_support));
                return;
            }
            ArSettingActivity.startArSettingActivity(context, "live_playing");
        }
    }

    /**
     * 直播链接获取并复制
     */
    @Override
    public void copyLiveLink() {
        Context context = getActivityContext();
        if (context != null) {
            // These report arguments match the copy-link entry of the share menu, so both paths
            // log the same way.
            LiveAIOMessageUtil.copyLiveLinkToClipboard(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 2, false);
        }
    }

    /**
     * 获取context
     */
    @Nullable
    public final Context getActivityContext() {
        // Only a StreamerFragment view can give an activity; any other view type, or no view,
        // returns null. Fragment.getActivity can itself be null when the fragment is not attached.
        VoiceUi view = getView();
        if (view instanceof StreamerFragment) {
            StreamerFragment fragment = (StreamerFragment) view;
            return fragment.getActivity();
        }
        return null;
    }
    /**
     * 格式化时间显示
     * @param startTime 开启时间
     */
    public String formatElapsedTime(long startTime) {
        // Example: a startTime 3,725,000 ms before now gives 3725 seconds, which formatElapsedTime
        // shows as 1:02:05.
        return DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000);
    }
    /**
     * 直播帮助
     */
    @Override
    public void help() {
        Context context = getActivityContext();
        if (context != null) {
            // The help-center URL and report call are the same ones the help entry of the more
            // menu uses.
            HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().webBaseUrl + "/helper-center#/questions?tag=7", true);
            LiveBusinessReport.reportLiveSourceType(2, 1, false);
        }
    }

    /**
     * 添加View时监听
     * @param view view
     */
    @Override
    public void attachView(LivePanelView view) {
        super.attachView(view);
        // Registration here pairs with removal in onDetachView; without that removal the
        // singletons would keep calling this presenter after its view is gone.
        LiveMediaManager.getInstance().addListener(this);
        LiveFlutterLogic.getInstance().addListener(this);
    }

    /**
     * 移除View时监听
     * @param view view
     */
    @Override
    public void onDetachView(LivePanelView view) {
        super.onDetachView(view);
        LiveMediaManager.getInstance().removeListener(this);
        LiveFlutterLogic.getInstance().removeListener(this);
    }



    /**
     * 发送对话
     *
     */
    public void sendReceipt(String msgText) {
        // The trim check rejects whitespace-only text, such as three spaces, with the
        // empty-message toast; TextUtils.isEmpty also covers null.
        if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgText.trim())) {
            Utils.postToastResShort(R.string.receipt_no_empty_msg);
        } else {
            LiveChatLogic.sendChatMessage(msgText);

        }
    }



    /**
     * 开启、关闭麦克风
     */
    public void toggleMic() {
        // Without voice availability the toggle stops with a network toast before any room state
        // is read or sent.
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.network_bad);
            return;
        }

        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();

        if (liveRoom == null) {
            return;
        }

        // isMicroOn is the state before the tap. The report gets its inverse, sendMicMute gets it
        // as is, and the media manager gets 2 while the mic is on and 0 while it is off.
        boolean isMicroOn = !liveRoom.muteState.isAudioMuted();

        LiveBusinessReport.reportLiveButtonClick(true, !isMicroOn);
        LiveStatusLogic.getInstance().sendMicMute(isMicroOn);
        LiveMediaManager.getInstance().setMicMute(isMicroOn ? 2 : 0);

    }



    /**
     * 开启、关闭摄像头
     */
    public void toggleCamera() {
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.network_bad);
            return;
        }

        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();

        if (liveRoom == null) {
            return;
        }

        // As in toggleMic, the flag is the state before the tap. Only the report and the status
        // logic are called here, with no media manager update.
        boolean isCameraOn = !liveRoom.muteState.isVideoMuted();

        LiveBusinessReport.reportLiveButtonClick(false, !isCameraOn);

        LiveStatusLogic.getInstance().sendCameraMute(isCameraOn);
    }

    public void hangUpCall() {
        LiveManageLogic.startLive();
    }

    public void releaseCallResources() {
        LiveMediaManager.getInstance().switchCamera();
    }

    public void setSpeakerOn(boolean isOpen) {
        LiveInteractor.getInstance().quitAsGuest(isOpen);
    }

    @Override
    public void onMasterPicture(long masterId) {
        // The same id goes to the stub and to postAllDing; the only difference from onFloatPicture
        // is false here and true there.
        LiveActionStubs.emptyMasterPicture(this, masterId);
        LiveConfStreamLogic.getInstance().postAllDing(masterId, false);
    }

    @Override
    public void onFloatPicture(long userId) {
        LiveActionStubs.emptyFloatPicture(this, userId);
        LiveConfStreamLogic.getInstance().postAllDing(userId, true);
    }

    @Override
    public void onTipOff() {
        LiveActionStubs.emptyShareLive(this);
    }

    /**
     * 展示更多浮层
     *
     * @param context context
     */
    public void showMoreMenu(Context context) {

        if (context == null) {
            return;
        }
        // Each label is read once and used both as a list entry and to match the tapped item, so
        // routing in handleMoreMenuClick needs these strings to be distinct.
        String ar = context.getString(R.string.ar_setting_desc);
        final String help = context.getString(R.string.live_help);
        final String feedback = context.getString(R.string.voip_feedback);
        final String cancel = context.getString(R.string.common_cancel);

        List<String> list = new ArrayList<>();
        // Entries are added only when their toggle is on, so positions shift with the toggles and
        // cancel is always last. Example: with only feedback enabled, choices are [feedback,
        // cancel].
        if (MeetingToggles.isVirbgBeautyEnabled()) {
            list.add(ar);
        }
        if (MeetingToggles.isLiveQaEnabled()) {
            list.add(help);
        }
        if (MeetingToggles.isLiveFeedbackEnabled()) {
            list.add(feedback);
        }
        list.add(cancel);
        final String[] choices = list.toArray(new String[0]);

        LivePanelPresenter presenter = this;
        // The lambda captures the same choices array that is shown, so the tapped position indexes
        // the list that was displayed.
        DialogLogic.getInstance().showNoFlagListDialog(context, HiApplication.context.getString(R.string.more), choices,
                (parent, view, position, id) -> presenter.handleMoreMenuClick(choices, ar, context, help, feedback, parent, view, position, id))
                .setCancelable(true);
    }

    // 更多浮层的点击处理
    private void handleMoreMenuClick(String[] choices, String ar, Context context, String help, String feedback, AdapterView parent, View view, int position, long id) {
        if (position > choices.length) {
            return;
        }
        // The tapped label, not its position, decides the action; cancel matches no branch, so
        // nothing runs.
        final String listItem = choices[position];
        if (ar.equals(listItem)) {
            // This is the same preparation check and toast as in arSetting.
            if (!DuMixArLogic.getInstance().isPrepared()){
                Utils.postToastTextShort(HiApplication.context.getString(R.string.ar_not_support));
                return;
            }
            ArSettingActivity.startArSettingActivity(context, "live_playing");
        } else if (help.equals(listItem)) {
            HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().webBaseUrl + "/helper-center#/questions?tag=7", true);
            LiveBusinessReport.reportLiveSourceType(2, 1, false);
        } else if (feedback.equals(listItem)) {
            LiveFeedbackManager.startFeedback();
        }
    }



    /**
     * 展示分享浮层
     *
     * @param context context
     */
    public void showShareMenu(Context context) {

        if (context == null) {
            return;
        }

        // The choices are fixed: copy link at position 0, share to chat at 1, cancel at 2.
        DialogLogic.getInstance().showNoFlagListDialog(context, HiApplication.context.getString(R.string.share_btn),
                new String[]{context.getString(R.string.live_copy_link), context.getString(R.string.live_share_to_chat),
                        context.getString(R.string.common_cancel)},
                (parent, view, position, id)-> onShareMenuClick(context, parent, view, position, id))
                .setCancelable(true);
    }

    // 分享浮层的点击处理
    public static void onShareMenuClick(Context context, AdapterView parent, View view, int position, long id) {
        // Position 2 (cancel), or any other value, runs nothing.
        if (position == 0) {
            LiveAIOMessageUtil.copyLiveLinkToClipboard(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 2, false);
        } else if (position == 1) {
            LiveAIOMessageUtil.shareLiveMessage(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 1, false);
        }
    }

    /**
     * 处理结束直播
     *
     * @param context 上下文
     */
    public void handleLiveEnd(Context context) {
        LiveRoom roomInfo = LivePresenter.getInstance().getCurrentLive();
        // Nothing happens without a context or a current room.
        if (context == null || roomInfo == null) {
            return;
        }

        // While casting, ending needs confirmation: the cancel listener only returns true, and the
        // confirm listener calls stopLive before returning true.
        if (roomInfo.getLiveState() == LiveState.CASTING) {
            DialogLogic.getInstance().showSafeDialog(context, null, context.getString(R.string.live_end_tips)
                    , context.getString(R.string.common_cancel), context.getString(R.string.common_sure), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            LiveManageLogic.stopLive();
                            return true;
                        }
                    });
        } else if (roomInfo.getLiveState() == LiveState.IN_CONF) {
            // In the IN_CONF state the streamer leaves preparation with no dialog; any other state
            // is ignored.
            LiveInteractor.getInstance().quitPrepareAsStreamer(roomInfo);
        }
    }

    /**
     * 分享
     */
    @Override
    public void shareLive() {
        Context context = getActivityContext();
        if (context != null) {
            // This uses the same call and report arguments as position 1 of the share menu.
            LiveAIOMessageUtil.shareLiveMessage(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 1, false);
        }
    }
}
