/*
 * Runs the host's start-broadcast page. It flips the audience interaction flag on the current
 * room, opens the service policy page, and starts the broadcast through LiveCreateLogic after a
 * network check. An empty subject falls back to a default built from the user's name. On a
 * non-Wi-Fi connection, the start waits until the user confirms a warning dialog. While attached,
 * the presenter is a live listener on LivePresenter; interaction changes update the view and the
 * other events go to ConferenceDispatcher.
 */
package live.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import app.dns.ServerUrls;
import app.live.logic.LiveCreateLogic;
import app.live.logic.LiveMediaManager;
import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;
import app.messaging.VoiceUtils;

import live.model.LiveRoom;

/**
 * 主持人开始直播页面
 */
public class LiveStartPresenter extends BasePresenter<LiveStartPresenter.LiveStartView> implements ConferenceCallbacks.ConferenceEventListener {

    /**
     * 准备直播页面
     */
    public interface LiveStartView extends VoiceUi {

        /**
         * 设置是否允许观众互动（发言）
         *
         * @param interactChecked true：允许观众互动；false：禁止观众互动
         */
        void setInteractChecked(boolean interactChecked);
    }

    @Override
    public void attachView(LiveStartView view) {
        super.attachView(view);
        LivePresenter.getInstance().addLiveListener(this);
    }

    @Override
    public void detachView(LiveStartView view) {
        // Removed before the base detach, mirroring attachView, so events stop before the view
        // goes away.
        LivePresenter.getInstance().removeLiveListener(this);
        super.detachView(view);
    }


    /**
     * 切换互动开关
     */
    public void toggleInteract() {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) {
            return;
        }
        // Flips the stored flag, then reports and passes on the new value read back from the room;
        // example: false becomes true and is reported with code 1. With no current room nothing
        // happens.
        currentLive.setAudienceSpeaking(!currentLive.isAudienceSpeaking());
        LiveBusinessReport.reportLiveSwitch(currentLive.isAudienceSpeaking(), 1);
        LivePresenter.getInstance().onInteractEnableChanged(currentLive.isAudienceSpeaking());
    }

    /**
     * 开启摄像头
     */
    public void startPreview() {
        LiveMediaManager.getInstance().switchCamera();
    }

    /**
     * 开始直播
     *
     * @param subject 用户输入的直播主题
     */
    public void startLive(String subject) {
        // A null or empty subject is replaced; a subject made only of spaces is not empty and is
        // kept as typed.
        if (TextUtils.isEmpty(subject)) {
            // 用户没有输入主题直接开始直播，那么给它一个默认名称
            User currentUser = AccountManager2.getInstance().getNowUser();
            // With no logged-in user the name stays empty, so the default subject is formatted
            // with an empty string.
            String userName = "";
            if (currentUser != null) {
                userName = currentUser.getNickOrDisplay();
            }

            subject = getFormattedString(R.string.live_default_subject, userName);
        }
        // 判断无网的情况， 然后显示toast并且不开始直播
        boolean netWorkState = VoiceUtils.isVoiceAvailable();
        if (!netWorkState) {
            Utils.postToastResShort(R.string.live_no_net_tips);
            return;
        }
        if (!NetworkUtil2.isWifiConnected()) {
            // 非WiFi网络下，会有网络提醒弹窗
            final String pendingSubject = subject;
            VoiceUtils.showNoWifiDialog(new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    // Declining leaves the broadcast unstarted.
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    LiveCreateLogic.getInstance().startLive2(pendingSubject);
                    return true;
                }
            }, true);
        } else {
            LiveCreateLogic.getInstance().startLive2(subject);
        }
    }

    /**
     * 设置聊天开关状态
     *
     * @param chatMuted true：聊天关；false：聊天开
     */
    public void setChatMuted(boolean chatMuted) {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) {
            return;
        }
        currentLive.setAllowJoin(chatMuted);
    }

    /**
     * 打开直播服务政策
     *
     * @param context 上下文
     */
    public void openLivePolicy(Context context) {
        // A null Context opens nothing; the page address is built from the st0Url base.
        if (context != null) {
            String url = ServerUrls.getInstance().st0Url + "/infoflow/live-policy.html";
            HiAppActivity.launchHiAppActivity(context, url, true);
        }
    }

    @Override
    public void onInteractEnableChanged(boolean enable) {
        // Skipped when no view is attached.
        if (getView() != null) {
            getView().setInteractChecked(enable);
        }
    }

    @Override
    public void onRoleChanged(int role) {
        // From here to onChatMuteChanged, each event is passed with this presenter and its
        // arguments to ConferenceDispatcher.
        ConferenceDispatcher.notifyPermissionChanged(this, role);
    }

    @Override
    public void onMemberUpdated(ConferenceMember conf) {
        ConferenceDispatcher.notifyMemberJoined(this, conf);
    }

    @Override
    public void onLiveStarted(LiveRoom live) {
        ConferenceDispatcher.notifyLiveStarted(this, live);
    }

    @Override
    public void onStartLiveFailed(LiveRoom live) {
        ConferenceDispatcher.notifyLiveFailed(this, live);
    }

    @Override
    public void onMemberCountChange(int local, int remote) {
        ConferenceDispatcher.notifyMemberCountChanged(this, local, remote);
    }

    @Override
    public void onAudienceCountChanged(int count) {
        ConferenceDispatcher.notifyAudienceCount(this, count);
    }

    @Override
    public void onWatchInfoRefresh() {
        ConferenceDispatcher.notifyWatchInfoRefresh(this);
    }

    @Override
    public void onNewMsgReceived(LiveRoom live) {
        ConferenceDispatcher.notifyLiveCreated(this, live);
    }


    @Override
    public void onLiveStateChanged(LiveRoom live) {
        ConferenceDispatcher.notifyNewMessage(this, live);
    }

    @Override
    public void onNetworkStatusChanged(int status) {
        ConferenceDispatcher.notifyNetworkStatusChanged(this, status);
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        ConferenceDispatcher.notifyPermissionChanged(this, type);
    }

    @Override
    public void onMemberJoined(ConferenceMember conf) {
        ConferenceDispatcher.notifyMemberUpdated(this, conf);
    }

    @Override
    public void onMemberLeft(ConferenceMember conf) {
        ConferenceDispatcher.notifyMemberLeft(this, conf);
    }

    @Override
    public void onAudienceNoPermission() {
        ConferenceDispatcher.notifyAudienceNoPermission(this);
    }

    @Override
    public void onLiveCreateSuccess(LiveRoom live) {
        ConferenceDispatcher.notifyLiveStateChanged(this, live);
    }

    @Override
    public void onChatMuteChanged(boolean muted) {
        ConferenceDispatcher.notifyChatMuteChanged(this, muted);
    }
}
