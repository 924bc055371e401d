/*
 * Drives the screen-share view from call, mute and bus events. attachView registers on the Otto
 * bus and with AudioModeProvider and syncs with the current call; onDetachView undoes both, so
 * attach and detach must come in pairs. State changes set the encryption icon and, for an active
 * call, the sharer's title. View actions forward to InCallPresenter.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.otto.ShowOrHideButtonEvent;
import com.baidu.hi.voice.otto.StartShareScreenEvent;
import com.baidu.hi.voice.view.VoiceUi;
import com.squareup.otto.Subscribe;

import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;
import account2.AccountManager2;
import app.util3.OttoBusUtil;
import com.baidu.hi.voip.VoipContext;

/**
 * @ClassName: ShareScreenPresenter
 */
public class ShareScreenPresenter extends BasePresenter<ShareScreenPresenter.ShareView> implements ConferenceListeners.CallChangeListener, AudioModeProvider.AudioModeListener {
    @Override
    public void onMuteChanged(boolean isMuted, int source) {
        if (getView() == null) {
            return;
        }
        getView().setMute(isMuted, source);
    }

    public void toggleMute() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // The mute state is read once, so both calls flip it the same way: a muted user gets
        // setMute(true, 0) and setSelfMuted(false), while an unmuted one gets setMute(true, 2) and
        // setSelfMuted(true).
        boolean wasMuted = AudioModeProvider.getInstance().isMuted();
        InCallPresenter.getInstance().getCallHandler().setMute(true, wasMuted ? 0 : 2);
        InCallPresenter.getInstance().setSelfMuted(!wasMuted);
    }

    @Override
    public void attachView(ShareView view) {
        super.attachView(view);
        VoipFacade.logCallDebug("SUB_TAG_SHARE", "onUiReady");
        OttoBusUtil.registerAsync(this);
        AudioModeProvider.getInstance().addListener(this);
        // Pulls the current call right away so the view is filled without waiting for a state
        // change; a null call is ignored.
        onStateChange(InCallPresenter.getInstance().getCall());
    }

    @Override
    public void onDetachView(ShareView view) {
        super.onDetachView(view);
        VoipFacade.logCallDebug("SUB_TAG_SHARE", "onUi UN Ready");
        OttoBusUtil.unregisterAsync(this);
        AudioModeProvider.getInstance().removeListener(this);
    }

    /**
     * Secure calls take the first non-null member with sharing set. PSTN calls use getLastSeenTime
     * as a member id, creating a bare member with that id when none matches, and hide the annotate
     * button.
     */
    public final void updateTitleForCall(Call call) {
        if (call.isSecure()) {
            for (ConferenceMember conferenceMember : call.getMembers()) {
                if (null == conferenceMember) {
                    continue;
                }
                if (conferenceMember.sharing) {
                    setTitleForMember(conferenceMember, true);
                    break;
                }
            }
        } else if (call.isPstnCall() && call.getLastSeenTime() > 0) {
            ConferenceMember member = call.getMemberById(call.getLastSeenTime());
            if (member == null) {
                member = new ConferenceMember(call.getLastSeenTime());
            }
            setTitleForMember(member, true);
            if (getView() != null) {
                getView().hideAnnotateButton();
            }
        }
    }

    /**
     * Needs an attached view, since getView is used without a check. The current user is shown as
     * multi_conf_me, and showSharing appends 的共享.
     */
    public final void setTitleForMember(ConferenceMember conferenceMember, boolean showSharing) {
        String name;
        if (conferenceMember.imid == AccountManager2.getInstance().getUserIdValue()) {
            name = VoipContext.application.getString(R.string.multi_conf_me);
        } else {
            name = conferenceMember.getDisplayName();
        }
        name = showSharing ? name + "的共享" : name;
        getView().setTitleText(name);
    }

    @Subscribe
    public void onShowOrHideButtonEvent(ShowOrHideButtonEvent event) {
        ShareView view = getView();
        if (view != null) {
            view.showOrHideBtn(event.isShow);
        }

    }

    @Subscribe
    public void onStartShareScreenEvent(StartShareScreenEvent event) {
        ShareView view = getView();
        ConferenceMember member = event.getMember();
        if (view != null && member != null) {
            setTitleForMember(member, event.isSharing());
            // The notice is shown only for screen sharing; the title changes on every share event
            // that has a member.
            if (event.isScreenShare()) {
                VoiceUtils.showScreenShareNotice(member, event.isSharing());
            }

        }

    }

    @Override
    public void onStateChange(final Call call) {
        if (call == null || getView() == null) {
            return;
        }
        Call.State state = call.getState();
        // The title is refreshed only in the ACTIVE state, but the encryption icon is refreshed in
        // every state.
        if (state == Call.State.ACTIVE) {
            updateTitleForCall(call);
        }
        getView().setEncryptTypeIcon(call);
    }

    public void hangUp() {
        InCallPresenter.getInstance().finishInCallActivities();
    }

    public void stopShareScreen() {
        InCallPresenter.getInstance().setScreenShare(false);
    }

    @Override
    public void onAudioModeChanged(int audioMode) {

    }

    @Override
    public void onAudioModeSwitching(int audioMode) {
        // Only a switch still in progress is forwarded; finished mode changes are ignored above.
        AudioModeNotifier.notifyAudioMode(this, audioMode);
    }

    public interface ShareView extends VoiceUi {
        void setMute(boolean isMuted, @ConferenceMember.MuteType int source);

        void setTitleText(String content);

        void showAnnotateButton();

        void hideAnnotateButton();

        void showOrHideBtn(boolean isShow);

        void setEncryptTypeIcon(Call call);
    }
}
