/*
 * Drives the in-call card for one- and multi-person calls: it turns call states, member events and
 * bus events into text, icons and lookups on the attached CallCardView. attachView registers this
 * presenter with InCallPresenter, AudioModeProvider, the Otto bus and UIEvent, then replays the
 * current call; onDetachView removes those registrations and clears per-call state. onStateChange
 * is the main path: it remembers the call, skips repeats of some states, and sends each state to
 * one update method that fills the card and starts contact lookups through ContactInfoCache. The
 * fields currentCall, lastState, firstShow, dtmfIndex and the invite counters hold state shared
 * across callbacks, while refreshTimer, the handler and ThreadDispatcher carry timed work. Text
 * building reads context, which bindCall assigns, so bindCall must run before state updates reach
 * an attached view.
 */
package com.baidu.hi.voice.persenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.otto.StartShareScreenEvent;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.util3.OttoBusUtil;
import app.meeting.state2.ParticipantRegistry;
import galrator.JaldeNiaPresenter;
import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactInfoCache;
import app.messaging.NetworkStatusHelper;
import app.messaging.RepeatingTimer;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Calling card UI Presenter
 */
public class CallCardCorpPresenter
        extends BasePresenter<CallCardCorpPresenter.CallCardView>
        implements ConferenceListeners.CallChangeListener,
            ConferenceListeners.CallProgressListener,
            ConferenceListeners.MemberJoinListener,
            ConferenceListeners.MemberPresenceListener,
            ConferenceListeners.MemberRemoveListener,
            ConferenceListeners.DoubleToMultiListener,
            ConferenceListeners.CallListener,
            ConferenceListeners.CallOptionListener,
            ConferenceListeners.LifecycleListener,
            AudioModeProvider.AudioModeListener,
            ConferenceListeners.NetworkStatusListener,
            ConferenceListeners.MemberMuteListener,
            ConferenceListeners.MemberListener,
            ConferenceListeners.ActionListener {

    /**
     * Tag passed to Logger2 for every log line written by this presenter.
     */
    public static final String LOG_TAG = "CallCardCorpPresenter";

    /**
     * Static so it needs no bound context: it reads strings from VoipContext.application. It
     * returns remote_cancel_with_name filled with the focused member's display name when the call,
     * that member and a non-empty name all exist, and plain remote_cancel otherwise.
     * updateCallEndReason uses it for state code 6.
     */
    public static String getRemoteCancelDesc(Call call) {
        if (call != null && call.getFocusedMember() != null
                && !TextUtils.isEmpty(call.getFocusedMember().getDisplayName())) {
            return VoipContext.application.getResources().getString(R.string.remote_cancel_with_name, call.getFocusedMember().getDisplayName());
        }
        return VoipContext.application.getResources().getString(R.string.remote_cancel);
    }

    /**
     * Same fallback as getRemoteCancelDesc, but it takes the member from getFocusMember and uses
     * the remote_cancelall_with_name text. updateCallEndReason shows it for state codes 14 and 18.
     */
    public static String getRemoteCancelAllDesc(Call call) {
        if (call != null) {
            ConferenceMember member = call.getFocusMember();
            if (member != null && !TextUtils.isEmpty(member.getDisplayName())) {
                return VoipContext.application.getResources().getString(R.string.remote_cancelall_with_name, member.getDisplayName());
            }
        }
        return VoipContext.application.getResources().getString(R.string.remote_cancel);
    }

    /**
     * Period handed to refreshTimer.start, so the elapsed-time text is redrawn once a second while
     * the call is ACTIVE.
     */
    public static final long INTERVAL_MS = 1000L;
    // refresh时间显示定时器
    public final RepeatingTimer refreshTimer = new RepeatingTimer(this::updateElapsedTime);

    /**
     * Set by bindCall and used for almost every string lookup in the update methods, so those
     * methods need bindCall to have run first.
     */
    public Context context;
    // 上一个state
    public Call.State lastState = null;

    /**
     * Starts true and is cleared by updateConnectedCallCard and updateIncomingRinging. While it is
     * still true, an incoming call that reaches DISCONNECTED gets its caller identity and member
     * list drawn by updateIncomingCard and updateIncomingMembers.
     */
    public boolean firstShow = true;
    /**
     * Index of the next character that sendDtmf will type. scheduleDtmfSend resets it to 0, and so
     * does sendDtmf once the sequence is used up.
     */
    public int dtmfIndex = 0;

    /**
     * Set by onStateChange and bindCall and cleared in onDetachView. tryPullMember,
     * updateElapsedTime, onMember, setAudioRecording and the share-screen handler all read it
     * instead of asking InCallPresenter.
     */
    public Call currentCall;
    // calling handler
    public CallCardHandler handler;

    // 点击邀请成员按钮的次数
    public int inviteCount = 0;
    // 点击邀请程成员或者部门的开始事件
    public long inviteStartTime = 0;

    /**
     * Delegates entirely to InCallPresenter, which closes the in-call activities.
     */
    public void onCallRefresh() {
        InCallPresenter.getInstance().finishInCallActivities();
    }

    /**
     * Runs once per tick of the tagged work posted by scheduleDtmfSend and types one character per
     * run. For "12#" the first three runs type '1', '2' and '#'; the fourth run sees index 3 >=
     * length 3, so it cancels the work and resets the index for the next sequence.
     */
    private void sendDtmf(String dtmfQueue) {
        if (dtmfIndex >= dtmfQueue.length()) {
            // stop sending DTMF
            cancelDtmfTimer();
            dtmfIndex = 0;
            return;
        }

        // auto send next char
        getView().autoInputDTMF(dtmfQueue.charAt(dtmfIndex));
        // The index advances only after the key is typed, so the next tick sends the following
        // character.
        dtmfIndex ++;
    }

    /**
     * Callback for cache.findDoubleConfInfo in startDoubleConfInfoSearch. It does nothing once the
     * view is gone. Otherwise it shows the found display name and the header icon, and shows the
     * temporary-leave mark when the callee is in a system call. Only when the cache reports
     * refreshUI is the info stored as the cache's current user.
     */
    private void applyDoubleConfMember(ConferenceMember callee,
                                       final ContactInfoCache cache,
                                       ContactInfoCache.UserInfo2 info,
                                       boolean refreshUI) {
        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }
        presentedView.updateDisplayName(true, info.displayName);
        presentedView.setHeaderIconVisible(true);
        presentedView.updateTempLeaveState(callee.imid, callee.isInSystemCall()); // 临时离开
        if (refreshUI) {
            cache.setCurrentUser(info);
        }
    }

    /**
     * 更新来电/去电时的成员列表
     * @param list 返回的成员列表数据
     */
    private void updateIncomingMembers(Call call, List<ConferenceMember> list){
        CallCardView view = getView();
        if (view == null) return;
        // The list is shown while the call rings (INCOMING). It is also shown for an incoming call
        // that is already DISCONNECTED while firstShow is still true, so the member list of a call
        // that ended before ringing was handled stays visible.
        if(call.getState() == Call.State.INCOMING
                || (call.getDirection()== Call.Direction.INCOMING && firstShow && call.getState()== Call.State.DISCONNECTED)){
            view.showIncomingOutgoingCallMembers(true, list);
        }
    }

    /**
     * Callback for cache.findMultiConfInfoForCall. Only while the call is INCOMING does it write
     * the initiator's name and the multi-call description; for example, with 4 entries in
     * getMembers() the number 4 is formatted into voice_incoming_call_multi. The conference info
     * goes into the cache only when refreshUI is true.
     */
    private void updateIncomingMultiCard(final Call call,
                                         ConferenceMember callee,
                                         final ContactInfoCache cache,
                                         ContactInfoCache.ConfInfo conf,
                                         final boolean refreshUI) {
        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }
        if (call.getState() == Call.State.INCOMING) {
            presentedView.updateDisplayName(true, callee.getDisplayName());
            presentedView.updateCallCardDesc(true, context.getString(R.string.voice_incoming_call_multi, call.getMembers().size()));
        }
        if (refreshUI) {
            cache.addConfInfo(conf);
        }
    }

    /**
     * Runs 5 seconds after updateOutgoingConnecting through the handler. It changes the card only
     * if the call is still CONNECTING by then: group-active calls get the exception text in the
     * navibar and other calls get it in the card description. Any later state leaves the UI
     * untouched.
     */
    private void updateConnectingException(Call call, CallCardView iView) {
        if (call.getState() == Call.State.CONNECTING) {
            if(call.isGroupCallActive())
                iView.updateNavibar(false, context.getResources().getString(R.string.voice_outgoing_call_connecting_exception));
            else
                iView.updateCallCardDesc(true, context.getResources().getString(R.string.voice_outgoing_call_connecting_exception));
        }
    }

    /**
     * The JOINING counterpart of updateConnectingException, posted 2 seconds after
     * updateOutgoingRinging. It shows the same exception text only if the call has not moved on
     * from JOINING.
     */
    private void updateConnectingExceptionOutgoing(Call call, CallCardView iView) {
        if (call.getState() == Call.State.JOINING) {
            if(call.isGroupCallActive())
                iView.updateNavibar(false, context.getResources().getString(R.string.voice_outgoing_call_connecting_exception));
            else iView.updateCallCardDesc(true, context.getResources().getString(R.string.voice_outgoing_call_connecting_exception));
        }
    }

    /**
     * Posted 5 seconds after updateCallSpeedHint shows the 2G/3G hint. It swaps the hint for the
     * redirect description only if the call is still REDIRECTED_PSTN.
     */
    private void refreshRedirectDesc(Call call, CallCardView view) {
        if (call.getState() == Call.State.REDIRECTED_PSTN) {
            updateRedirectDesc(call, view);
        }
    }

    /**
     * Mirrors attachView. Each listener added there is removed, and the action listener is reset
     * to null. The call is then forgotten and pending DTMF work is cancelled.
     */
    @Override
    public void onDetachView(CallCardView presentedView) {
        Logger2.info(LOG_TAG, "onUiUnready");
        super.onDetachView(presentedView);
        OttoBusUtil.unregisterAsync(this);
        UIEvent.getInstance().unregister(handler);
        InCallPresenter.getInstance().removeCallStateListener(this);
        InCallPresenter.getInstance().removeMemberJoinListener(this);
        InCallPresenter.getInstance().removeMemberLeaveListener(this);
        InCallPresenter.getInstance().removeMemberRemoveListener(this);
        InCallPresenter.getInstance().removeDoubleToMultiListener(this);
        InCallPresenter.getInstance().removeCallModeListener(this);
        InCallPresenter.getInstance().setActionListener(null);
        InCallPresenter.getInstance().removeCallUpdateListener(this);
        InCallPresenter.getInstance().removeNetworkStatusListener(this);//移除自己和成员网络状态监听
        InCallPresenter.getInstance().removeMemberMuteListener(this);
        InCallPresenter.getInstance().removeMemberListener(this);
        InCallPresenter.getInstance().removeLifecycleListener(this);
        InCallPresenter.getInstance().removeCallProgressListener(this);
        AudioModeProvider.getInstance().removeListener(this);
        currentCall = null;
        cancelDtmfTimer();
        // The handler is null only if attachView never ran. Removing all callbacks and messages
        // stops delayed updates, such as the connecting-exception checks and the timer restarts
        // after a join or leave, from running after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Resetting lastState means that, after a later attach, the first onStateChange is never
        // skipped as a repeat of the old state.
        lastState = null;
    }

    /**
     * Reacts only to voice-only calls: it shows the member layout, enables pulling members and
     * refreshes the sharing tip. Other call types are ignored here.
     */
    @Override
    public void onCallUpdated(Call call) {
        CallCardView presentedView = getView();
        if (presentedView == null || call == null) return;
        if(call.isVoiceOnly()){
            presentedView.setLayoutVisiable(true);
            presentedView.setPullMemberState(true);
            updateScreenShareTips(call, presentedView);
        }
    }

    /**
     * 拉人逻辑
     */
    public void tryPullMember() {
        Call call = currentCall;
        // Pulling members is allowed only while the call is ACTIVE or CONNECTED; in any other
        // state the method does nothing.
        if ((call != null) && (call.getState() == Call.State.ACTIVE
                || currentCall.getState() == Call.State.CONNECTED)) {

            // In a two-person call the other side is checked before the member list opens, unless
            // its uid is a conference number, which skips the check.
            if (currentCall.isDoubleType()) {
                long uid = currentCall.getCurrentMember().imid;
                if (!VoiceUtils.isConfNumber(uid)) {
                    Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
                    // If the friend is not in the local cache, the method returns without a toast
                    // and without opening the list.
                    if (null == friend) {
                        return;
                    }

                    long corpId = friend.getCorpId();
                    //是否为公司人员
                    boolean isCorpMember = CorpLogic.getInstance().isCorpOfUser(corpId);

                    // 可能不是通讯录好友
                    boolean acceptedFriend = friend.isFriendAccepted();
                    // The other side must be an accepted friend or belong to a corp that CorpLogic
                    // reports for this user; if neither holds, a stranger toast is shown instead.
                    if (!(acceptedFriend || isCorpMember)) {
                        Utils.postToastText(context.getResources().getString(R.string.error_stranger_pull_member));
                        return;
                    }
                }
            } else {
                // check max members for multi call
                if (currentCall.countOtherUsers() >= Call.maxMultiConfMembers) {
                    // In a multi-person call, once countOtherUsers reaches
                    // Call.maxMultiConfMembers, the over-limit toast replaces opening the list.
                    Utils.postToastText(context.getResources().getString(R.string.multi_conf_over_max_tips));
                    return;
                }
            }
            // Reached only when every check above passes; InCallPresenter then refreshes the
            // member list.
            InCallPresenter.getInstance().refreshMemberList();
        }
    }

    //点击邀请的入口，弹出dialog
    public void inviteMembers() {
        // Each button callback returns true. The invite runs only from rightLogic, the confirm
        // button, and the dialog can be dismissed with back.
        DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title, R.string.confirm_invite, R.string.cancel,
                R.string.button_confirm, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                // The call is read from InCallPresenter when the button is pressed, not from
                // currentCall, so the invite uses whatever call exists at that moment.
                Call mCall = InCallPresenter.getInstance().getCall();
                if (mCall == null) {
                    return true;
                }

                if (!mCall.isFocusMemberConnected()) {
                    Utils.postToastTextShort(getString(R.string.host_not_in_call));
                    return true;
                }

                if (mCall.isMemberInactive()) {
                    Utils.postToastTextShort(getString(R.string.host_low_version));
                    return true;
                }

                // Limits invites to three within a 60-second window that starts at the first
                // invite. For example, invites at 0, 10 and 20 s bring inviteCount to 3, and a
                // press at 30 s only shows the has_invite toast. At 61 s the gap from the start
                // exceeds 60000 ms, so both counters reset and the invite goes out with the count
                // at 1 and a new start time.
                long currentTime = System.currentTimeMillis();
                // 如果相差60秒，则让时间为0，邀请次数为0，重新计时，重新累积,第一次inviteStartTime===0
                if (currentTime - inviteStartTime > 60 * 1000) {
                    inviteStartTime = 0;
                    inviteCount = 0;
                }

                // 如果累积到3次，直接return不允许再进行邀请
                if (inviteCount == 3) {
                    Utils.postToastTextShort(VoipContext.getApplication().getResources().getString(R.string.has_invite));
                    return true;
                }

                // 保存第一次邀请点击的事件
                if (inviteCount == 0) {
                    inviteStartTime = System.currentTimeMillis();
                }
                inviteCount++;
                // Sent only after the host, version and rate checks above pass.
                InCallPresenter.getInstance().sendInvite(true, null);
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        }).setCancelable(true);
    }

    /**
     * Get double conf other member's info
     */
    public void startDoubleConfInfoSearch(Call call, ConferenceMember member) {
        // The member argument is replaced whenever currentCall has an other member. If that other
        // member is the logged-in user, the caller member is used; otherwise the other member is
        // used. So the passed member matters only when currentCall or its other member is null.
        Logger2.info(LOG_TAG, "startDoubleConfInfoSearch");
        // 如果是双人通话，发起人需要保存接听电话的人的信息，接听人需要保存发起人的信息
        if (null != currentCall && null != currentCall.getOtherMember()) {
            if (currentCall.getOtherMember().imid == AccountManager2.getInstance().getUserIdValue()) {
                member = currentCall.getCallerMember();
            } else {
                member = currentCall.getOtherMember();
            }
        }

        final ConferenceMember callee = member;
        final ContactInfoCache cache = InCallPresenter.getInstance().getContactInfoCache();

        // Without a view there is no header image to load into, so the search is skipped; results
        // come back through applyDoubleConfMember.
        CallCardView presentedView = getView();
        if (presentedView == null) {
            return;
        }

        //保存好发起人和接听人的头像和昵称
        cache.findDoubleConfInfo(callee,
                presentedView.getHeaderImageView(),
                presentedView.getResizeOptions(),
                true, (info, refreshUI) -> applyDoubleConfMember(callee, cache, info, refreshUI));
    }

    public final void startMultiConfInfoSearch(Call call,  ConferenceMember callInitiator) {
        // A null initiator skips all lookups, including the member-list search below.
        if (null == callInitiator) {
            return;
        }
        ContactInfoCache cache = InCallPresenter.getInstance().getContactInfoCache();
        CallCardView presentedView = getView();
        // The initiator's photo is loaded into the header only for ringing incoming calls.
        if (presentedView != null && call.getState() == Call.State.INCOMING) {
            //显示被呼叫人的头像昵称
            cache.findContactPhoto(callInitiator.imid,
                    presentedView.getHeaderImageView(),
                    presentedView.getResizeOptions());
        }
        // Outgoing calls hide the header icon, since the card shows the group rather than one
        // person.
        if (presentedView != null && call.getDirection() == Call.Direction.OUTGOING) {
            presentedView.setHeaderIconVisible(false);
        }
        //查找当前群组下所有成员并且进行回调更新到界面的成员列表里面
        cache.findConfMemberInfo(
                call.getPendingMembers(),
                Collections.emptyList(), list -> updateIncomingMembers(call, list));
        // Pending members are resolved first and passed to updateIncomingMembers, which applies
        // its own state filter. The conference info search follows and reports through
        // updateIncomingMultiCard.
        cache.findMultiConfInfoForCall(
                call,
                callInitiator,
                presentedView.getHeaderImageView(),
                presentedView.getResizeOptions(),
                (conf, refreshUI) -> updateIncomingMultiCard(
                        call,
                        callInitiator,
                        cache,
                        conf,
                        refreshUI));
    }

    // 多人会议中更新回调
    public final void startMultiConfInfoSearchNoMember(Call call) {
        startMultiConfInfoSearch(call, null);
    }

    public void setAudioRecording(boolean isStart) {
        // Converts the flag to 1 for start and 0 for stop. The recording file name is
        // SpilVoiceModule.sdkRecordPath followed by the call id, so currentCall must be set before
        // this is called.
        int started = 0;
        if (isStart) {
            started = 1;
        }

        SpilVoiceModule.audioRecordFile(started, SpilVoiceModule.sdkRecordPath + currentCall.getCallId(), 1);
    }

    /**
     * Called when the call becomes ACTIVE, and again on repeated ACTIVE updates for non-double
     * group-active calls. It clears firstShow, resets the navibar and description and enables
     * transfer. Single-role calls and calls that are not group-active hide the layout and look up
     * the leader as a multi conference; the rest show the layout and look up the current member as
     * a double call.
     */
    public final void updateConnectedCallCard(Call call, CallCardView view) {
        firstShow = false;
        view.setPullMemberState(true);
        view.updateNavibar(true, null);
        view.updateCallCardDesc(false ,null);
        view.setCallDescVisiable(false);
        view.updateTransferButton(true);
        updateScreenShareTips(call, view);
        if (call.isSingleRole() || !call.isGroupCallActive()) {
            view.setPullMemberState(true);
            view.updateNavibar(true, null);
            view.setLayoutVisiable(false);
            startMultiConfInfoSearch(call, call.getLeaderMember());
        } else {
            view.setLayoutVisiable(true);
            view.hideOtherMembersLayout();
            if (call.getCurrentMember() != null) {
                startDoubleConfInfoSearch(call, call.getCurrentMember());
            }
        }
        view.showSmartRecording(call.isSmartRecordingEnabled());
        view.showMoreMenuGuideTips();
        //设置智能纪要是否需要显示出来还是需要隐藏
        ParticipantRegistry registry = call.eventHub;
        // Captions are switched on when the event hub reports chatMuted, and either the audience
        // is not visible or smart recording is enabled; audienceVisible is passed as the audience
        // flag. This method never switches captions off.
        if (registry.chatMuted && (!registry.audienceVisible || call.isSmartRecordingEnabled())) {
            setSmartRecording(true, call.eventHub.audienceVisible);
        }
    }

    //多人会议显示通话时长
    public void updateElapsedTime() {
        // Tick callback of refreshTimer. While currentCall is ACTIVE and a view is attached, it
        // writes the call's elapsed text.
        CallCardView view = getView();
        if (view != null && currentCall != null && currentCall.getState() == Call.State.ACTIVE) {
            view.setCallElapsedTime(currentCall.getElapsedText());

            if (currentCall != null && !currentCall.isDoubleType()//多人通话才会调整为公司服务
                    && currentCall.countConnectedMembers() <= 0) {//现场会议中的单人连接时，不应该显示企业服务
                // The navibar title is voice_call_title formatted with the app's label, so it
                // follows the label of the installed application.
                String serviceName = ApplicationInfoUtil.getAppLabel(context);
                String companyService = context.getResources().getString(R.string.voice_call_title, serviceName);
                view.updateNavibar(true, companyService);
            }

        } else {
            // In every other case the text is cleared and the timer stops itself, so leaving
            // ACTIVE or detaching ends the ticks without outside help.
            if (view != null) view.setCallElapsedTime(null);
            refreshTimer.stop();
        }
    }

    /**
     * Handles the CONNECTED state. For group-active calls a missing other member only logs a
     * warning and stops here, before the network hint.
     */
    public final void updateOutgoingConnected(Call call, CallCardView view) {
        view.setPullMemberState(true);
        if (call.isGroupCallActive()) {
            if (call.getOtherMember() == null) {
                Logger2.warn(LOG_TAG, "updateConnectedUi::call.getDoubleConfCallee() is null");
                return;
            }
            // The PSTN forward button appears only when the other member's status change time
            // equals 101 and InCallPresenter reports PSTN forwarding enabled.
            if (call.getOtherMember().getStatusChangeTime() == 101 && InCallPresenter.getInstance().isPstnForwardEnabled()) {
                view.forwardPstnVisible(true);
            }
            // A silenced other member is handed to onStart, which shows the calling tip and
            // refreshes identity; returning here skips the waiting text and the 2G/3G hint.
            if (call.getOtherMember().isSilenced()) {
                onStart();
                return;
            }
            view.updateNavibar(true,
                    context.getResources().getString(R.string.voice_outgoing_call_waiting_join_double));
            view.updateCallCardDesc(false ,null);
            startDoubleConfInfoSearch(call, call.getOtherMember());
        } else {
            view.updateNavibar(true, context.getString(R.string.voice_outgoing_call_waiting_join_multi));
            view.updateCallCardDesc(false ,null);
            startMultiConfInfoSearch(call, call.getLeaderMember());
        }
        // On 2G or 3G networks the two-part speed hint is added under the card.
        if (NetworkUtil2.is2G3GNetwork()) {
            view.setCallDescVisiable(true);
            view.updateCallDesc(context.getResources().getString(R.string.voice_speed_hint_net_1),
                                context.getResources().getString(R.string.voice_speed_hint_net_2));
        }
    }

    public final void updateOutgoingConnecting(final Call call, final CallCardView view) {
        // Pulling members is disabled until the call connects.
        view.setPullMemberState(false);
        if(call.isGroupCallActive()){
            view.updateNavibar(true, context.getResources().getString(R.string.voice_outgoing_call_connecting));
            view.updateDisplayName(false ,"");
            view.updateCallCardDesc(false ,null);
            startDoubleConfInfoSearch(call, call.getOtherMember());
        }else {
            view.updateNavibar(true, context.getString(R.string.voice_outgoing_call_waiting_join_multi));
            view.updateCallCardDesc(false, null);
            view.updateDisplayName(false, "");
            view.setHeaderIconVisible(false);
            startMultiConfInfoSearchNoMember(call);
        }
        // The handler is created in attachView, so this needs an attached presenter. The delayed
        // check shows the exception text only if the call is still CONNECTING 5 seconds later.
        handler.postDelayed(() -> updateConnectingException(call, view), 5000);
    }

    public final void updateIncomingCard(final Call call, final CallCardView view) {
        // Identity is filled only on the first render of an incoming call that ends before ringing
        // or connecting cleared firstShow.
        if (call.getDirection() == Call.Direction.INCOMING && firstShow) {
            if (call.isGroupCallActive()) {
                view.updateCallCardDesc(true, context.getString(R.string.voice_incoming_call_waiting_join_double));
                startDoubleConfInfoSearch(call, call.getCallerMember());
            } else {
                startMultiConfInfoSearch(call, call.getLeaderMember());
            }
        }
        // Double-type calls read their end code through updateFailureNavibar; all other calls use
        // updateCallEndReason.
        if (call.isDoubleType()) {
            updateFailureNavibar(call, view);
        } else {
            updateCallEndReason(call, view);
        }
    }

    public final void updateFailureNavibar(Call call, CallCardView view) {
        // Maps getActiveStateCode to navibar text or toasts for double calls. Codes without a case
        // leave the card unchanged.
        int state = call.getActiveStateCode();
        switch (state) {
            case 1:
            case 16:
                view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                break;
            case 15:
                view.updateNavibar(true, context.getResources().getString(R.string.notification_action_end_call));
                break;
            case 2: {
                // Code 2 is refined by the current member's order index. Indices 10, 12, 17 and 18
                // keep remote_leave and also toast; 2 and 3 switch to the decline text; any other
                // index keeps remote_leave.
                String remoteMember = context.getResources().getString(R.string.remote_leave);
                int code = call.getCurrentMember().getOrderIndex();
                if (code == 10 || code == 12 || code == 17 || code == 18) {
                    remoteMember = context.getResources().getString(R.string.remote_leave);
                    Utils.postToastResShort(R.string.opposite_media_stop_leave);
                } else if (code == 1 || code == 5 || code == 4) {
                    remoteMember = context.getResources().getString(R.string.remote_leave);
                } else if (code == 2) {
                    remoteMember = context.getResources().getString(R.string.description_target_decline);
                } else if (code == 3) {
                    remoteMember = context.getResources().getString(R.string.description_target_decline);
                } else if (code == 6) {
                    remoteMember = context.getResources().getString(R.string.remote_leave);
                }
                view.updateNavibar(true, remoteMember);
                break;
            }
            case 3:
                view.updateNavibar(true, context.getResources().getString(R.string.double_rejected_callee));
                break;
            case 4: {
                // Code 4 is refined by the other member's reject code. 2 or 3 show busy, 4 shows
                // the join timeout and 14 shows the key sync failure. 10 keeps the default text
                // and toasts the probe failure; 13 only toasts the unsupported-call message with
                // the member's name.
                String rejected = context.getResources().getString(R.string.double_rejected_caller);
                int rejectCode = call.getOtherMember().getRejectCode();
                if (rejectCode == 1) {
                    rejected = context.getResources().getString(R.string.double_rejected_caller);
                } else if (rejectCode == 2 || rejectCode == 3) {
                    rejected = context.getResources().getString(R.string.voice_outgoing_call_callee_busy);
                } else if (rejectCode == 4) {
                    rejected = context.getResources().getString(R.string.voice_no_join_timeout);
                } else if (rejectCode == 10) {
                    rejected = context.getResources().getString(R.string.double_rejected_caller);
                    Utils.postToastTextShort(context.getResources().getString(R.string.voice_network_probe_failed));
                } else if (rejectCode == 13) {
                    Utils.postToastTextShort(VoipContext.application.getString(R.string.voice_call_friend_unsupported,
                            call.getOtherMember().getDisplayName()));
                } else if (rejectCode == 14) {
                    rejected = context.getResources().getString(R.string.voip_sync_key_failed);
                }
                if (rejected.isEmpty()) {
                    String redirectFail = context.getResources().getString(R.string.voice_pstn_redirect_fail);
                    String redirectOver = context.getResources().getString(R.string.voice_pstn_redirect_over);
                    view.updateCallDesc(rejectCode == 6
                            ? context.getResources().getString(R.string.voice_pstn_number_error) : redirectFail, redirectOver);
                    break;
                }
                view.updateNavibar(true, rejected);
                break;
            }
            case 5:
                view.updateNavibar(true, context.getResources().getString(R.string.local_cancel));
                break;
            case 6:
                view.updateNavibar(true, context.getResources().getString(R.string.remote_cancel));
                break;
            case 7:
                view.updateNavibar(true, context.getResources().getString(R.string.voice_outgoing_call_connecting_timeout));
                break;
            case 8:
                view.updateNavibar(true, context.getResources().getString(R.string.cancel_timeout));
                break;
            case 9:
            case 10:
                view.updateNavibar(true, context.getResources().getString(R.string.voice_no_join_timeout));
                break;
            case 11:
                // Transferred calls and calls not dialled by this side show local_leave with the
                // active-media toast; a local outgoing call shows local_cancel with the plain
                // media-stop toast.
                if (call.isTransferred() || call.getDirection()!= Call.Direction.OUTGOING) {
                    view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                    Utils.postToastResShort(R.string.media_stop_leave_active);
                } else {
                    view.updateNavibar(true, context.getResources().getString(R.string.local_cancel));
                    Utils.postToastResShort(R.string.media_stop_leave);
                }
                break;
            case 12:
            case 75:
                view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                Utils.postToastResShort(R.string.media_stop_leave_active);
                break;
            case 13:
                view.updateNavibar(true, context.getResources().getString(R.string.cancel_timeout));
                break;
            case 52:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                view.updateNavibar(true, context.getResources().getString(R.string.error_create_voice_conf_fail));
                break;
            case 54:
                view.updateNavibar(true, context.getResources().getString(R.string.error_join_conf_fail_conf_release));
                break;
            case 56: {
                // Code 56 picks text from the other member's role. Role 8 clears the navibar and
                // toasts the blacklist message; roles without a branch leave the navibar as it is.
                // Every role then hides the card description and refreshes identity.
                int status = call.getOtherMember().getRole();
                if (status == 1) {
                    view.updateNavibar(true,
                                       context.getResources().getString(R.string.error_create_voice_conf_fail_offline));
                } else if (status == 2) {
                    view.updateNavibar(true,
                                       context.getResources().getString(R.string.error_create_voice_conf_fail_no_ability));
                } else if (status == 3) {
                    view.updateNavibar(true,
                                       context.getResources().getString(R.string.voice_outgoing_call_callee_busy));
                } else if (status == 4) {
                    view.updateNavibar(true,
                                       context.getResources().getString(R.string.voice_outgoing_call_callee_busy));
                } else if (status == 8) {
                    view.updateNavibar(false, "");
                    Utils.postToastTextShort(context.getResources().getString(R.string.double_in_opposite_black_list));
                }
                view.updateCallCardDesc(false ,null);
                startDoubleConfInfoSearch(call, call.getOtherMember());
                break;
            }
            case 57:
                view.updateCallDesc(context.getResources().getString(R.string.voice_pstn_redirect_fail),
                                    context.getResources().getString(R.string.voice_pstn_redirect_over));
                break;
            case 58:
                view.updateCallDesc(context.getResources().getString(R.string.voice_pstn_number_error),
                                    context.getResources().getString(R.string.voice_pstn_redirect_over));
                break;
            case 59:
                view.updateCallDesc(context.getResources().getString(R.string.voice_pstn_number_forbidden_dail), "");
                break;
            case 60:
                view.updateNavibar(true, context.getResources().getString(R.string.voice_pstn_number_forbidden_international));
                break;
            case 61:
                view.updateNavibar(true, context.getResources().getString(R.string.error_create_voice_conf_forbidden));
                break;
            case 62:
            case 69:
                view.updateNavibar(true, context.getResources().getString(R.string.error_join_voice_conf_forbidden));
                break;
            case 70:
                view.showLowVersion();
                break;
            case 71: {
                // Locale.equals compares language, country and variant exactly. So zh and zh_CN
                // toast the member's remark, while any other locale, including zh_TW, toasts the
                // title.
                Locale locale = LocaleUtil.getCurrentLocale();
                if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)){
                    Utils.postToastTextShort(call.getCurrentMember().getRemark());
                } else{
                    Utils.postToastTextShort(call.getCurrentMember().getTitle());
                }
                view.updateNavibar(true, context.getResources().getString(R.string.remote_leave));
                break;
            }
            case 72: {
                Locale locale1 = LocaleUtil.getCurrentLocale();
                if (Locale.CHINESE.equals(locale1) || Locale.CHINA.equals(locale1)){
                    Utils.postToastTextShort(call.getCurrentMember().getRemark());
                } else{
                    Utils.postToastTextShort(call.getCurrentMember().getTitle());
                }
                view.updateNavibar(true, context.getResources().getString(R.string.double_rejected_caller));
                break;
            }
            case 77:
                view.updateNavibar(true, context.getResources().getString(R.string.video_meeting_locked));
                break;
            case 78:
                view.updateNavibar(true, context.getResources().getString(R.string.voip_sync_key_failed));
                break;
            case 301:
                // Codes 301 and 302 only toast and leave the navibar unchanged.
                Utils.postToastResShort(R.string.local_other_client_reject);
                break;
            case 302:
                Utils.postToastResShort(R.string.local_other_client_accept);
                break;
            case 303:
                view.updateNavibar(true, context.getResources().getString(R.string.voice_incoming_call_reject));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallModeChanged(boolean chatMuted, Call.Direction direction) {
        // Forwarded to the view unchanged when one is attached.
        if (getView() != null) {
            getView().updateFreeDataStatus(chatMuted, direction);
        }
    }

    public final void updateIncomingRinging(Call call, CallCardView view) {
        // Clearing firstShow here stops updateIncomingCard from redrawing identity when this call
        // later disconnects.
        firstShow = false;
        // Group-active calls that are not single-role are shown as a double call from the caller;
        // all others are looked up as a multi conference through the leader.
        if (call.isGroupCallActive() && !call.isSingleRole()) {
            view.updateNavibar(false, "");
            view.updateCallCardDesc(true,
                                context.getString(R.string.voice_incoming_call_waiting_join_double));
            startDoubleConfInfoSearch(call, call.getCallerMember());
        } else {
            view.updateNavibar(false, "");
            startMultiConfInfoSearch(call, call.getLeaderMember());
        }
        if (NetworkUtil2.is2G3GNetwork()) {
            view.setCallDescVisiable(true);
           view.updateCallDesc( context.getResources().getString(R.string.voice_speed_hint_net_1),
                                context.getResources().getString(R.string.voice_speed_hint_net_2));
        }
    }

    public final void updateOutgoingRinging(final Call call, final CallCardView view) {
        // Group-active calls that are not single-role show connecting in the navibar; all others
        // show it in the card description.
        if(call.isGroupCallActive() && !call.isSingleRole()){
            view.updateNavibar(false, context.getResources().getString(R.string.voice_outgoing_call_connecting));
            view.updateCallCardDesc(false ,null);
        }else{
            view.updateCallCardDesc(true, context.getResources().getString(R.string.voice_outgoing_call_connecting));
        }
        // The JOINING check runs 2 seconds later and changes the card only if the call is still
        // joining.
        handler.postDelayed(() -> updateConnectingExceptionOutgoing(call, view), 2000);
    }

    public final void updateCallEndReason(Call call, CallCardView view) {
        // Cases either write the navibar directly or only set desc. desc is shown once at the end,
        // always with animate true.
        String desc = null;
        int state = call.getActiveStateCode();
        switch (state) {
            case 1:
                view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                break;
            case 3:
            case 15:
                view.updateNavibar(false, context.getResources().getString(R.string.voice_incoming_call_reject_v2));
                break;
            case 4:
                desc = context.getResources().getString(R.string.voice_outgoing_call_rejected_manually);
                break;
            case 5:
                // For code 5, a focused member whose conference state is 3 shows multi_conf_over;
                // otherwise the caller-cancel text is shown.
                if (call.getFocusedMember() != null && call.getFocusedMember().getConfState() == 3) {
                    view.updateNavibar(true, context.getResources().getString(R.string.multi_conf_over));
                    break;
                }
                view.updateNavibar(true, context.getResources().getString(R.string.double_cancelled_caller));
                break;
            case 6:
                view.updateNavibar(true, getRemoteCancelDesc(call));
                break;
            case 7:
                desc = context.getResources().getString(R.string.voice_outgoing_call_connecting_timeout);
                break;
            case 8:
                view.updateNavibar(false, context.getResources().getString(R.string.multi_call_not_response));
                break;
            case 9:
            case 10:
                view.updateNavibar(false, context.getResources().getString(R.string.voice_no_join_timeout));
                break;
            case 11:
                view.updateNavibar(true, context.getResources().getString(R.string.media_stop_leave_active));
                break;
            case 12:
                view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                Utils.postToastResShort(R.string.media_stop_leave_active);
                break;
            case 13:
                desc = context.getResources().getString(R.string.cancel_timeout);
                view.updateNavibar(true, desc);
                break;
            case 14:
            case 18:
                view.updateNavibar(true, getRemoteCancelAllDesc(call));
                break;
            case 16:
                view.updateNavibar(true, context.getResources().getString(R.string.local_leave));
                break;
            case 19:
                desc = context.getResources().getString(R.string.multi_call_not_response);
                break;
            case 52:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                desc = context.getResources().getString(R.string.error_create_voice_conf_fail);
                break;
            case 53:
                desc = context.getResources().getString(R.string.video_meeting_full);
                break;
            case 54:
                desc = context.getResources().getString(R.string.error_join_conf_fail_conf_release);
                break;
            case 56:
                desc = context.getResources().getString(R.string.error_create_voice_conf_fail_all_no_ability);
                break;
            case 61:
                desc = context.getResources().getString(R.string.error_create_voice_conf_forbidden);
                break;
            case 62:
            case 69:
                desc = context.getResources().getString(R.string.error_join_voice_conf_forbidden);
                break;
            case 70:
                view.showLowVersion();
                break;
            case 73:
                desc = context.getResources().getString(R.string.voice_pstn_redirect_over);
                break;
            case 77:
                desc = context.getResources().getString(R.string.video_meeting_locked);
                break;
            case 78:
                view.updateNavibar(false, context.getResources().getString(R.string.voip_sync_key_failed));
                break;
            case 301:
                Utils.postToastResShort(R.string.local_other_client_reject);
                break;
            case 302:
                Utils.postToastResShort(R.string.local_other_client_accept);
                break;
            default:
                break;
        }
        // Only the cases that assign desc reach this call, so direct-write cases are not
        // overwritten with null.
        if (null != desc) {
            view.updateNavibar(true, desc);
        }
    }

    public final void updateConnectingStatus(CallCardView iView) {
        // Used for NETWORK_PROBING: it shows connecting and blanks the name, the description and
        // the header until identity is known.
        iView.updateNavibar(false,
                            context.getResources().getString(R.string.voice_outgoing_call_connecting));
        iView.updateDisplayName(false, "");
        iView.updateCallCardDesc(false,"");
        iView.setHeaderIconVisible(false);
    }

    /**
     * 更新文案
     */
    public void updateRedirectDesc(Call call, CallCardView view) {
        // Needs a non-null other member. The navibar shows voice_call_redirect filled with the
        // member's phone key, passed through CommonUtil.maskPhoneNumber when the mobile security
        // view is on; anonymous members get the waiting text instead.
        view.setCallDescVisiable(true);
        int mediaState = call.getMediaState();
        String desc = mediaState != 2
                ? mediaState != 3 ? context.getResources().getString(R.string.voice_call_callee_hi_cannot_connect)
                : context.getResources().getString(R.string.voice_call_callee_hi_cannot_connect)
                : context.getResources().getString(R.string.voice_call_callee_hi_cannot_connect);
        String description;
        if (!call.getOtherMember().isAnonymousUser()) {
            String phone = call.getOtherMember().phoneKey;
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                phone = CommonUtil.maskPhoneNumber(phone);
            }
            description = String.format(context.getResources().getString(R.string.voice_call_redirect), phone);
        } else {
            description = context.getResources().getString(R.string.voice_outgoing_call_waiting_join_double);
        }

        // The first description line comes from the media-state choice above, the second line is
        // empty, and the small tips are hidden.
        view.updateCallDesc(desc, "");
        view.updateNavibar(true, description);
        view.updateSmallTips(false, "");
    }

    //更新网络波动的网络文字提示
    public final void updateCallSpeedHint(Call call, CallCardView view) {
        // Group-active calls first get the waiting text and an identity refresh.
        if (call.isGroupCallActive()) {
            view.updateNavibar(true, context.getResources().getString(R.string.voice_outgoing_call_waiting_join_double));
            view.updateCallCardDesc(false ,null);
            startDoubleConfInfoSearch(call, call.getOtherMember());
        }
        // On 2G or 3G the speed hint stays for 5 seconds before refreshRedirectDesc replaces it;
        // on other networks the redirect description is shown at once.
        if (NetworkUtil2.is2G3GNetwork()) {
            view.setCallDescVisiable(true);
            view.updateCallDesc(context.getResources().getString(R.string.voice_speed_hint_net_1),
                                context.getResources().getString(R.string.voice_speed_hint_net_2));
            handler.postDelayed(() -> refreshRedirectDesc(call, view), 5000);
        } else {
            updateRedirectDesc(call, view);
        }
    }

    public final void updateRedirectCard(Call call, CallCardView view) {
        // Handles REDIRECTING_PSTN. The phone and anonymous rules match updateRedirectDesc, but
        // the description lines are cleared and identity is searched again.
        view.setCallDescVisiable(true);
        String description;
        if (!call.getOtherMember().isAnonymousUser()) {
            String phone = call.getOtherMember().phoneKey;
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                phone = CommonUtil.maskPhoneNumber(phone);
            }
            description = String.format(context.getResources().getString(R.string.voice_call_redirect), phone);
        } else {
            description = context.getResources().getString(R.string.voice_outgoing_call_waiting_join_double);
        }

        view.updateCallDesc("", "");
        view.updateNavibar(true, description);
        view.updateSmallTips(false, "");
        startDoubleConfInfoSearch(call, call.getOtherMember());
    }

    /**
     * 弹出网络质量弹框
     */
    @Override
    public void onAction() {
        // Reached through the action listener that attachView installs on InCallPresenter.
        CallCardView presentedView = getView();
        if (presentedView != null) {
            Logger2.warn(LOG_TAG, "showWifiQualityPopup");
            presentedView.showWifiQualityPopup();
        }
    }

    public final void updateScreenShareTips(Call call, CallCardView view) {
        // For video calls, each member flagged as sharing gets a sharing tip with its name. The
        // second argument is true when the local user is not the host.
        if (call.isVideoCall()) {//视频通话 屏幕共享
            List<ConferenceMember> members = call.getMembers();
            for (ConferenceMember conferenceMember : members) {
                boolean sharing = conferenceMember.sharing;
                if (sharing) {
                    view.updateScreenShareTips(VoipContext.application.getString(R.string.call_on_screen_sharing, conferenceMember.getDisplayName()), !call.isHost());
                }
            }
        } else {
            // For non-video PSTN calls, a positive getLastSeenTime value is used as a member id.
            // If no such member is in the call, a new ConferenceMember built from that id supplies
            // the name.
            if (call.isPstnCall() && call.getLastSeenTime() > 0) { //语音通话 库库共享
                ConferenceMember member = call.getMemberById(call.getLastSeenTime());
                if (member == null) {
                    member = new ConferenceMember(call.getLastSeenTime());
                }
                view.updateScreenShareTips(VoipContext.application.getString(R.string.call_on_ku_sharing, member.getDisplayName()), !call.isHost());
            }
        }
    }

    @Override
    public void onStart() {
        CallCardView presendedView = getView();
        if (null == presendedView) {
            return;
        }

        // The call comes from InCallPresenter. The tip is shown only for outgoing, group-active
        // calls in CONNECTED; updateOutgoingConnected also calls this for silenced callees.
        Call call = InCallPresenter.getInstance().getCall();

        if(call.isGroupCallActive() &&
                call.getState() == Call.State.CONNECTED && call.getDirection() == Call.Direction.OUTGOING){

            presendedView.updateSmallTips(true, context.getResources().getString(R.string.double_calling_show));
            presendedView.updateCallCardDesc(false ,null);
            startDoubleConfInfoSearch(call, call.getOtherMember());
        }
    }

    @Override
    public void onStop() {
        CallCardView presendedView = getView();
        if (null == presendedView) {
            return;
        }
        // Every lifecycle stop with a view attached replaces the small tip with the please-wait
        // text.
        presendedView.updateSmallTips(true, context.getResources().getString(R.string.double_call_please_wait));
    }

    /**
     * 成员对象回调接口
     * @param member
     */
    @Override
    public void onMember(@NonNull ConferenceMember member) {
        // The member argument is not used; the name comes from currentCall's display member, so
        // nothing changes before a call is bound.
        if (null == currentCall) {
            return;
        }
        ConferenceMember displayMember = currentCall.getDisplayMember();
        if (null != displayMember) {
            CallCardView presentedView = getView();
            if (null == presentedView) {
                return;
            }
            presentedView.updateDisplayName(true, displayMember.getDisplayName());
        }
    }

    /**
     * 桌面端在线状态变化时更新
     * @param desktopOffline 桌面端是否不在线
     */
    @Override
    public void onEnabledChanged(boolean desktopOffline) {
        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }

        // While the desktop is online the forward button is shown if forwarding is enabled; it is
        // never hidden on this branch.
        if(!desktopOffline) {
            Logger2.warn(LOG_TAG, "桌面端在线");
            if ( InCallPresenter.getInstance().isPstnForwardEnabled() ) {
                presentedView.forwardPstnVisible(true);
            }
        } else {
            Logger2.warn(LOG_TAG, "桌面端不在线，自动转pstn. reason:5");
            // When the desktop goes offline the button is hidden and a forward with reason 5
            // starts. A failure for that reason is silent in forwardPstn.
            presentedView.forwardPstnVisible(false);
            forwardPstn(5);
        }
    }

    public final void scheduleDtmfSend(Call call) {
        // The call's extra info is treated as digits to auto-dial. Sending happens only for
        // double-type calls whose other member has versionState 1.
        String dtmfSequence = call.getExtraInfo();
        if (TextUtils.isEmpty(dtmfSequence)
                || !call.isDoubleType()
                || call.getOtherMember().versionState != 1) {
            return;
        }
        // A terminating '#' is appended when missing; for example, "8001" becomes "8001#" and is
        // typed as five keys, one per tick.
        if (!dtmfSequence.contains("#")) {
            dtmfSequence += "#";
        }
        dtmfSequence = dtmfSequence.trim();
        // Any earlier DTMF work is cancelled and the index reset, so a new ACTIVE state restarts
        // the sequence instead of interleaving two.
        cancelDtmfTimer();
        dtmfIndex = 0;
        // A lambda may capture only effectively final locals and dtmfSequence was reassigned, so a
        // final copy is captured. Tag 60 is the one cancelDtmfTimer removes.
        String msg = dtmfSequence;
        ThreadDispatcher.getInstance().postWorkDelayedTagged(()-> sendDtmf(msg), 60, VoiceConstant.autoDialWaitInterval, (int)VoiceConstant.autoDialKeyInterval);
    }

    public void forwardPstn(int reason) {
        Logger2.warn(LOG_TAG, "转pstn" + reason);
        // When InCallPresenter refuses the forward, only reason 4 produces UI feedback: the button
        // is hidden and a failure toast is shown. Other reasons just return.
        if (!InCallPresenter.getInstance().forwardToPstn(reason)) {
            if (reason != 4) return;

            CallCardView presentedView = getView();
            if (null == presentedView) {
                return;
            }

            presentedView.forwardPstnVisible(false);
            Utils.postToastResShort(R.string.forward_pstn_failed);
        }
    }

    @Override
    public void onDoubleChangeToMulti(Call call) {
        CallCardView view = getView();
        if(view == null) return ;
        // 多人会议
        if(call.getState() == Call.State.ACTIVE){
            view.setLayoutVisiable(false);
            updateScreenShareTips(call, view);
        }
        view.setPullMemberState(true);
    }

    @Override
    public void onMemberJoined(Call call, ConferenceMember member) {
        if (null == member) {
            return;
        }
        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }

        // The member is cached before the notice is shown, so later lookups can find its name.
        ConferenceDbProvider.getInstance().cacheMember(member);
        // Stopping the timer pauses elapsed-time ticks, which can rewrite the navibar, while the
        // join notice shows; refreshAfterJoin restarts them 2 seconds later.
        refreshTimer.stop();
        presentedView.updateNavibar(true, String.format(context.getResources().getString(R.string.voice_multi_member_joined), member.getDisplayName()));
        handler.postDelayed(() -> refreshAfterJoin(), 2000);

    }

    @Override
    public void onMemberLeaved(Call call, ConferenceMember member) {
        if (null == member) {
            return;
        }
        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }
        ConferenceDbProvider.getInstance().cacheMember(member);
        refreshTimer.stop();

        // A member whose order index is 6 shows local_leave. Others get the leave template with
        // their name, and a blank name is logged but still formatted in.
        if(member.getOrderIndex() == 6){
            presentedView.updateNavibar(true, context.getResources().getString(R.string.local_leave));

        }else{
            String template = context.getResources().getString(R.string.voice_multi_member_leaved);
            if(StringCheckUtils.isNullOrBlankText(member.getDisplayName()))
                Logger2.warn(LOG_TAG, "onMemberLeaved the name is null." + member.imid);
            presentedView.updateNavibar(true, String.format(template, member.getDisplayName()));
        }

        // As with joins, the ticks resume 2 seconds after the leave notice.
        handler.postDelayed(() -> refreshAfterLeave(),2000);
    }

    /**
     * 多人会议时成员网络状态更新
     */
    @Override
    public void onMemberNetworkStatusChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (getView() == null || call == null || call.getCurrentMember() == null) return;

        // The current member's getPhoneNumberLength value serves as the remote quality figure; -1
        // and 0 map to icon id 0, and any other value goes through NetworkStatusHelper.
        int phoneNumberLength = call.getCurrentMember().getPhoneNumberLength();

        //更新对方网络状态
        if (phoneNumberLength == -1 || phoneNumberLength == 0) {
            getView().updateOppositeNetworkStatus(0);
        } else {
            getView().updateOppositeNetworkStatus(NetworkStatusHelper.getNetworkStatusIcon(phoneNumberLength));
        }
    }

    @Override
    public void onMemberMuteChanged(ConferenceMember member, boolean mute) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || getView() == null) return;
        // The temporary-leave mark is shown only when the member is muted, the call is double-type
        // and the member is not the local user.
        getView().updateTempLeaveState(member.imid, mute && call.isDoubleType() && !member.isLocalUser() );
    }

    @Override
    public void onMemberRemoved(Call call, ConferenceMember member) {
        CallCardView view = getView();
        if(view == null || call == null || member == null) return ;
        // When a sharing member is removed, the tip is cleared with an empty string.
        if(member.sharing){
            view.updateScreenShareTips("", !call.isHost());
        }
    }

    /**
     * 自己的网络状态更新
     */
    @Override
    public void onSelfNetworkStatusChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (getView() == null || call == null) return;

        // Own quality comes from the call's timerHelper and is mapped to an icon with the same
        // helper used for the remote side.
        getView().updateSelfNetworkStatus(NetworkStatusHelper.getNetworkStatusIcon(call.timerHelper.getQuality()));
    }

    @Subscribe
    public void onStartShareScreenEvent(StartShareScreenEvent event) {//开启屏幕共享事件
        Call call = currentCall;
        CallCardView view = getView();
        ConferenceMember member = event.getMember();
        if (call == null || view == null || member == null) {
            return;
        }

        // For screen sharing, a local share only changes the card title, while a remote share sets
        // or clears the named tip. A file share always sets or clears its tip; a stop passes null
        // text.
        if(event.isScreenShare()){
            if(call.isLocalSharing()) {
                view.setCallCardTitle(event.isSharing());
            } else {
                view.updateScreenShareTips(event.isSharing() ? VoipContext.application.getString(R.string.call_on_screen_sharing, member.getDisplayName()) : null, !call.isHost());
            }
        }else if(event.isKuShare()){
            view.updateScreenShareTips(event.isSharing() ? VoipContext.application.getString(R.string.call_on_ku_sharing, member.getDisplayName()) : null, !call.isHost());
        }
    }

    @Override
    public void onStateChange(Call call) {
        // Central dispatcher. currentCall is updated before the view check, so the latest call is
        // kept even without a view.
        Logger2.info(LOG_TAG, "onStateChange() " + call.getState());

        this.currentCall = call;
        Call.State state = call.getState();

        CallCardView presentedView = getView();
        if (null == presentedView) {
            return;
        }
        // A repeated state is skipped, except CONNECTED and INCOMING, which redraw each time. A
        // repeated ACTIVE redraws the connected card only for non-double, group-active calls.
        if (state == lastState
            && state != Call.State.CONNECTED
            && state != Call.State.INCOMING) {

            if (state == Call.State.ACTIVE) {
                if (!call.isDoubleType() && call.isGroupCallActive()) {
                    updateConnectedCallCard(call, presentedView);
                }
            }
            return;
        }

        // lastState moves only past the repeat check, so onDetachView's reset makes the next state
        // draw in full.
        lastState = state;

        if (state == Call.State.NETWORK_PROBING) {
            updateConnectingStatus(presentedView);
        } else if (state == Call.State.CONNECTING) {
            updateOutgoingConnecting(call, presentedView);
        } else if (state == Call.State.CONNECTED) {
            updateOutgoingConnected(call, presentedView);
        } else if (state == Call.State.REDIRECTING_PSTN) {//转pstn中
            updateRedirectCard(call, presentedView);
        } else if (state == Call.State.REDIRECTED_PSTN) {//转pstn成功
            updateCallSpeedHint(call, presentedView);
        } else if (state == Call.State.INCOMING) {
            updateIncomingRinging(call, presentedView);
        } else if (state == Call.State.JOINING) {
            updateOutgoingRinging(call, presentedView);
        } else if (state == Call.State.ACTIVE) {
            // Entering ACTIVE starts the one-second timer, draws the connected card and schedules
            // auto-dial digits.
            refreshTimer.start(INTERVAL_MS);
            updateConnectedCallCard(call, presentedView);
            scheduleDtmfSend(call);
            presentedView.setPullMemberState(true);
        } else if (state == Call.State.DISCONNECTED) {
            // DISCONNECTED stops the timer before drawing the end reason.
            refreshTimer.stop();
            updateIncomingCard(call, presentedView);
        }

        // The call id is shown only when SettingLogic reports isAlwaysOff.
        if(SettingLogic.getInstance().isAlwaysOff()) {
            presentedView.showCidForTest(call.getCallId());
        }
        // The encryption icon is refreshed for every state that passes the repeat check.
        presentedView.setEncryptTypeIcon(call);
    }

    public void bindCall(Context context, Call call) {
        // context is assigned even for a null call, so later text lookups work whether or not a
        // call was passed.
        this.context = context;
        if (null != call) {
            currentCall = call;

            CallCardView presentedView = getView();
            if (null == presentedView) {
                return;
            }
            // A PSTN callee starts with connecting in the description; all other calls start with
            // it hidden.
            if (call.isPstnCallee()) {
                presentedView.updateCallCardDesc(
                        true,
                        this.context.getResources().getString(R.string.voice_outgoing_call_connecting));
            } else {
                presentedView.updateCallCardDesc(false,null);
            }
        }
    }

    @Override
    public void onMuteChanged(boolean mute, @ConferenceMember.MuteType int muteType) {

    }


    private void refreshAfterJoin() {
        // Restarts the one-second ticks once the 2-second join notice has been shown.
        refreshTimer.start(INTERVAL_MS);
    }

    private void refreshAfterLeave() {
        // Restarts the ticks after the 2-second leave notice, like refreshAfterJoin.
        refreshTimer.start(INTERVAL_MS);
    }

    public void setSmartRecording(boolean smartEnabled, boolean isAudience) {
        // Passes both flags to JaldeNiaPresenter.setCaptionsOpen; updateConnectedCallCard calls
        // this with true only.
        JaldeNiaPresenter.getInstance().setCaptionsOpen(smartEnabled, isAudience);
    }

    public void cancelDtmfTimer() {
        // Removes the work posted under tag 60 by scheduleDtmfSend, which stops any auto-dial
        // still in progress.
        ThreadDispatcher.getInstance().cancelWorkMessages(60);
    }
    /**
     * 设置会议名
     * @param name
     */
    public void setConfName(String name) {
        // Delegates the rename to InCallPresenter.
        InCallPresenter.getInstance().setConferenceName(name);
    }

    /**
     * 停止录制会议纪要
     */
    public void showStopRecordingDialog() {
        // Confirming stops SDK recording through InCallPresenter; both buttons return true.
        DialogLogic.getInstance()
                .showTopFourDialog(R.string.title_dialog_title, R.string.confirm_stop, R.string.cancel,
                        R.string.voice_call_confirm, new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {

                                // The call passes through ThrottleGate.getOrCreate keyed on this
                                // listener instance with 1000L, so repeated presses on one dialog
                                // go through that gate first.
                                if(ThrottleGate.getOrCreate(this, 1000L).allow()){
                                    LogUtil.voipWarning("CallCardCorpPresenter", "主持人点击停止录制");
                                    InCallPresenter.getInstance().stopSdkRecording();
                                }
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                        });
    }

    @Override
    public void onMemberKeepAlive(Call call, ConferenceMember member) {

    }

    @Override
    public void onCallProgress(Call call) {

    }

    @Override
    public void onAudioModeChanged(int newMode) {
        CallCardView view = getView();
        if(view == null) {
            return ;
        }
        // The new audio mode becomes the stream type of the dial keyboard when a view is attached.
        view.updateDialKeyboardStreamType(newMode);
    }

    @Override
    public void onAudioModeSwitching(int newMode) {
        // Passes the pending mode and this presenter to AudioModeNotifier.
        AudioModeNotifier.notifyAudioMode(this, newMode);
    }

    /**
     * 更新选人界面员工名字
     */
    @Subscribe
    public void updateEmpoyeeName(GetEmployeeEvent event){
        // A fetched employee record triggers a fresh double search, so names loaded later reach
        // the card; it applies only to group-active calls with an other member.
        Call call = InCallPresenter.getInstance().getCall();
        if (event != null&& call!=null &&call.isGroupCallActive()&&call.getOtherMember() != null){
            startDoubleConfInfoSearch(call, call.getOtherMember());
        }

    }

    @Override
    public void attachView(CallCardView presentedView) {
        Logger2.info(LOG_TAG, "onUiReady()");
        super.attachView(presentedView);
        // The handler is created before anything is registered, because UIEvent receives it and
        // the update methods post delayed work to it.
        handler = new CallCardHandler(this);
        OttoBusUtil.registerAsync(this);
        UIEvent.getInstance().register(handler);
        InCallPresenter.getInstance().addCallStateListener(this);
        InCallPresenter.getInstance().addMemberJoinListener(this);
        InCallPresenter.getInstance().addMemberLeaveListener(this);
        InCallPresenter.getInstance().addMemberRemoveListener(this);
        InCallPresenter.getInstance().addDoubleToMultiListener(this);
        InCallPresenter.getInstance().addCallModeListener(this);
        InCallPresenter.getInstance().setActionListener(this);
        InCallPresenter.getInstance().addCallUpdateListener(this);
        InCallPresenter.getInstance().addNetworkStatusListener(this);
        InCallPresenter.getInstance().addMemberMuteListener(this);
        InCallPresenter.getInstance().addMemberListener(this);
        InCallPresenter.getInstance().addLifecycleListener(this);
        InCallPresenter.getInstance().addCallProgressListener(this);
        AudioModeProvider.getInstance().addListener(this);
        // The card shows the current call at once (a meeting already on hides the single call's
        // card), as the other call presenters do on attach, instead of waiting for the next change.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            onStateChange(call);
        }
    }


    /**
     * Handler for UIEvent messages. The no-argument Handler constructor binds it to the Looper of
     * the thread that creates it.
     */
    public static class CallCardHandler extends Handler {
        /**
         * A weak reference lets the presenter be collected while messages are still queued; queued
         * messages are dropped once it is gone.
         */
        public final WeakReference<CallCardCorpPresenter> presendedRef;

        public CallCardHandler(CallCardCorpPresenter presendedView) {
            super();
            presendedRef = new WeakReference<>(presendedView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            CallCardCorpPresenter presentedView = presendedRef.get();
            if (null == presentedView) {
                return;
            }
            switch (msg.what) {
                // For this message code, the double-call identity is refreshed if the current call
                // is group-active; every other code is ignored.
                case 36886:
                    final Call call = InCallPresenter.getInstance().getCall();
                    if(call != null && call.isGroupCallActive()){
                        presentedView.startDoubleConfInfoSearch(call, call.getOtherMember());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Contract the presenter drives. Each update method writes one area of the card; none of them
     * returns data except the header view and resize options used by the contact lookups.
     */
    public interface CallCardView extends VoiceUi {
        /**
         * The desc argument can be null or empty; updateConnectedCallCard passes null with animate
         * true.
         */
        void updateNavibar(boolean animate, String desc);

        void updateTransferButton(boolean on);

        void updateDisplayName(boolean useLabel, String name);

        void updateCallCardDesc(boolean show, String desc);

        void updateSmallTips(boolean visiable, String desc);

        void setPullMemberState(boolean isEnable);

        void setCallElapsedTime(String str);

        void setHeaderIconVisible(boolean visiable);

        void autoInputDTMF(char key);

        void showIncomingOutgoingCallMembers(boolean show, List<ConferenceMember> list);

        void setLayoutVisiable(boolean show);

        void updateCallDesc(String mainTips, String subTips);

        void setCallDescVisiable(boolean show);

        void hideOtherMembersLayout();

        void setCallCardTitle(boolean isSharing);

        void showSmartRecording(boolean isVisible);

        void showCidForTest(long callId);

        SimpleDraweeView getHeaderImageView();

        ResizeOptions getResizeOptions();

        /**
         * Receives 0 when the member's quality figure is -1 or 0, otherwise an icon id from
         * NetworkStatusHelper.
         */
        void updateOppositeNetworkStatus(@DrawableRes int iconId);

        void updateSelfNetworkStatus(@DrawableRes int iconId);

        void showMoreMenuGuideTips();

        void updateFreeDataStatus(boolean chatMuted, Call.Direction direction);

        /**
         * Callers pass desc as null or "" to clear the tip, and isClear as true when the local
         * user is not the host.
         */
        void updateScreenShareTips(String desc, boolean isClear);

        void showWifiQualityPopup();

        void setEncryptTypeIcon(Call call);

        void forwardPstnVisible(boolean isVisiable);

        void showLowVersion();

        void updateDialKeyboardStreamType(int streamType);

        void setVisible(boolean isVisible);

        void updateTempLeaveState(long uid, boolean visible);
    }

}
