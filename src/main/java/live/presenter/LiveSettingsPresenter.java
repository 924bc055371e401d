/*
 * Handles the live settings page switches for comments, audience interaction and public level.
 * Before the broadcast starts, these change the current room directly; during a conference, they
 * go through LiveManageLogic. Two conference changes, comment toggle with commentOn true and
 * public level 1, first ask for confirmation, and cancelling restores the switch from the room's
 * stored value. Comment and public-level changes are reported through reportLiveState, whose
 * source code depends on room state. While attached, the presenter is a live listener on
 * LivePresenter; role, chat-mute and interact-enable events update the view, and the rest go to
 * ConferenceDispatcher.
 */
package live.presenter;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

import app.live.logic.LiveManageLogic;
import app.meeting.callback.ConferenceCallbacks;
import app.meeting.callback.ConferenceDispatcher;

import live.model.LiveRoom;

/**
 * 直播设置页面
 */
public class LiveSettingsPresenter extends BasePresenter<LiveSettingsPresenter.LiveSettingsView> implements ConferenceCallbacks.ConferenceEventListener {

    /**
     * 直播设置页面
     */
    public interface LiveSettingsView extends VoiceUi {

        /**
         * 设置评论开关状态
         *
         * @param commentChecked true：评论开；false：评论关
         */
        void setCommentChecked(boolean commentChecked);

        /**
         * 设置是否允许观众互动（发言）
         *
         * @param interactChecked true：允许观众互动；false：禁止观众互动
         */
        void setInteractChecked(boolean interactChecked);

        /**
         * 设置直播公开程度
         *
         * @param publicLevel 公开程度
         */
        void setPublicLevel(int publicLevel);
    }

    @Override
    public void attachView(LiveSettingsView view) {
        super.attachView(view);
        LivePresenter.getInstance().addLiveListener(this);
    }

    @Override
    public void detachView(LiveSettingsView view) {
        // Unregisters before the base detach so no listener event arrives while the view is being
        // removed; several callbacks here call getView() without a null check.
        LivePresenter.getInstance().removeLiveListener(this);
        super.detachView(view);
    }

    /**
     * 处理评论开关
     *
     * @param context   上下文
     * @param commentOn 开关状态
     */
    public void handleCommentToggle(Context context, boolean commentOn) {
        // The room state selects one of three cases. If the broadcast has not started, the value
        // is stored on the room. In a conference with commentOn true and a Context, a confirm
        // dialog runs. Otherwise in a conference, the value goes straight to setChatMute. In any
        // other state nothing changes, but the change is still reported.
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) {
            return;
        }
        //未开播
        if (LiveRoom.LiveState.isNotStarted(currentLive.getLiveState())) {
            currentLive.setCommentDisabled(commentOn);
        } else if (LiveRoom.LiveState.isInConf(currentLive.getLiveState()) && commentOn && context != null) {
            //关闭评论弹窗提醒
            DialogLogic.getInstance().showSafeDialog(context, null, context.getString(R.string.live_close_comment_tips), context.getString(R.string.common_cancel), context.getString(R.string.common_sure), new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    // Cancel puts the switch back to match the room: checked when comments are not
                    // disabled.
                    getView().setCommentChecked(!currentLive.isCommentDisabled());
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    LiveManageLogic.setChatMute(true);
                    return true;
                }
            }).setCancelable(false);
        } else if (LiveRoom.LiveState.isInConf(currentLive.getLiveState())) {
            //已开播，设置评论开关
            LiveManageLogic.setChatMute(commentOn);
        }
        // The report is made at once, before any dialog answer: commentOn true gives action 4,
        // false gives 3.
        int actionType;
        if (commentOn) {
            //关闭聊天室
            actionType = 4;
        } else {
            //打开聊天室
            actionType = 3;
        }
        reportLiveState(currentLive, actionType);
    }

    /**
     * 上报直播状态
     *
     * @param currentLive 当前直播间信息
     * @param actionType  action标识
     */
    public final void reportLiveState(LiveRoom currentLive, int actionType) {
        // Maps room state to a report source: not started 4, CASTING 2, IN_CONF 1; any other
        // state, or a null room, sends no report. Example: actionType 3 while CASTING reports (2,
        // 3).
        if (currentLive == null) {
            return;
        }
        if (LiveRoom.LiveState.isNotStarted(currentLive.getLiveState())) {
            //预览页
            LiveBusinessReport.reportLiveSourceTypeEvent(4, actionType);
        } else if (currentLive.getLiveState() == LiveRoom.LiveState.CASTING) {
            //开播发言人
            LiveBusinessReport.reportLiveSourceTypeEvent(2, actionType);
        } else if (currentLive.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            //开播看播人
            LiveBusinessReport.reportLiveSourceTypeEvent(1, actionType);
        }
    }

    /**
     * 处理互动开关
     *
     * @param interactiveOn 开关状态
     */
    public void handleInteractToggle(boolean interactiveOn) {
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) {
            return;
        }
        //未开播
        if (LiveRoom.LiveState.isNotStarted(currentLive.getLiveState())) {
            // Before the start, the choice is reported with code 1, stored on the room and passed
            // to LivePresenter.onInteractEnableChanged from the room's value; in a conference it
            // is reported with code 3 and sent to LiveManageLogic without changing the room here.
            LiveBusinessReport.reportLiveSwitch(interactiveOn, 1);
            currentLive.setAudienceSpeaking(interactiveOn);
            LivePresenter.getInstance().onInteractEnableChanged(currentLive.isAudienceSpeaking());
        } else if (LiveRoom.LiveState.isInConf(currentLive.getLiveState())) {
            LiveBusinessReport.reportLiveSwitch(interactiveOn, 3);
            LiveManageLogic.setInteractEnable(interactiveOn);
        } else {
            // In any other state the change is refused by resetting the switch to the room's
            // stored value.
            getView().setInteractChecked(currentLive.isAudienceSpeaking());
        }
    }


    /**
     * 处理直播公开程度上锁
     *
     * @param context     上下文
     * @param publicLevel 直播公开程度 -> 1：公开给员工；0：公开给所有人
     */
    public void handlePublicLevel(Context context, int publicLevel) {
        // The view shows the new level at once, even with no current room; the cancel path below
        // sets it back to the room's level.
        getView().setPublicLevel(publicLevel);
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null) {
            return;
        }
        //未开播
        if (LiveRoom.LiveState.isNotStarted(currentLive.getLiveState())) {
            currentLive.setPublicLevel(publicLevel);
        } else if (LiveRoom.LiveState.isInConf(currentLive.getLiveState()) && publicLevel == 1 && context != null) {
            //移除外部员工弹窗提醒
            DialogLogic.getInstance().showSafeDialog(context, null, context.getString(R.string.live_remove_non_employee_tips), context.getString(R.string.common_cancel), context.getString(R.string.common_sure), new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    getView().setPublicLevel(currentLive.getPublicLevel());
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    LiveManageLogic.setPublicLevel(publicLevel);
                    return true;
                }
            }).setCancelable(false);
        } else if (LiveRoom.LiveState.isInConf(currentLive.getLiveState()) && publicLevel == 0) {
            //已开播，公开给所有人
            LiveManageLogic.setPublicLevel(publicLevel);
        }
        // Level 0 reports action 1 and any other level reports action 2, whichever branch ran
        // above; a change to 1 reports 2 before the dialog is answered, whether it is later
        // confirmed or cancelled.
        int actionType = 1;
        if (publicLevel != 0) {
            actionType = 2;
        }
        reportLiveState(currentLive, actionType);
    }

    @Override
    public void onRoleChanged(int role) {
        getView().setPublicLevel(role);
    }

    @Override
    public void onMemberUpdated(ConferenceMember conf) {
        // From here to onLiveCreateSuccess, each event is passed with this presenter and its
        // arguments to ConferenceDispatcher.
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
        // The switch shows comments as on exactly when chat is not muted.
        getView().setCommentChecked(!muted);
    }

    @Override
    public void onInteractEnableChanged(boolean enable) {
        getView().setInteractChecked(enable);
    }
}
