/*
 * Sends requests to speak in the live room, along with the host's accept, reject and invite
 * replies and a viewer's refusal of an invite, and reacts to the matching notifications from the
 * server. Each outgoing method reads the current room from LiveInteractor and checks its state. It
 * then builds a ConferenceInfo tagged with an action string and "live" and hands it to the
 * protocol channel through onSessionUpdate or onSessionResult. Incoming notifications are routed
 * by room state: in-conference rooms rewrite their member list, and for the organizer a refresh is
 * posted to the main thread. Watching rooms look for the current user among the notified members
 * and show a toast or the invite dialog, whose handle is kept in a static weak reference so it can
 * later be dismissed.
 */
package app.live.logic;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.live.channel.LiveProtocolChannel;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.multimedia.ApplyNotify;
import app.multimedia.MemberListNotify;
import live.model.ConferenceInfo;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发言权申请管理：发起请求、接收响应&通知
 */
public class LiveApplyLogic {

    public static final String TAG = "LiveApplyLogic";

    /**
     * Weak so this static field does not keep a closed dialog alive; showInviteDialog writes it
     * and dismissDialog reads it, and both are reached through postMain.
     */
    public static WeakReference<Dialog> dialogRef = null;

    /**
     * 申请发言权
     */
    public static void applyJoin() {
        VoipFacade.logCallNotice(TAG, "申请直播连麦");
        LiveBusinessReport.reportLiveStart(false);
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Only a viewer in WATCH state may ask to speak; the log and report above still run when
        // this returns early.
        if (live == null || live.getLiveState() != LiveRoom.LiveState.WATCH) {
            return;
        }
        // A join request carries no member list and goes out through onSessionUpdate, as an invite
        // does, while accept and reject replies go through onSessionResult.
        ConferenceInfo info = new ConferenceInfo("join", "live",
                live.liveId, live.getSubject(), live.getConfId());
        getConferenceManager().onSessionUpdate(info, null);
    }

    /**
     * 同意申请发言权
     */
    public static void acceptJoin(@NonNull ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "同意连麦申请 uid=" + member.imid);
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Accept, reject and invite are sent only while the room state counts as in conference.
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        ConferenceInfo info = new ConferenceInfo("accept_join", "live",
                live.liveId, live.getSubject(), live.getConfId());
        // ConferenceInfo carries members as a list, so the single member is wrapped in a new
        // one-element list; rejectJoin does the same.
        List<ConferenceMember> members = new ArrayList<>();
        members.add(member);
        info.setMembers(members);
        getConferenceManager().onSessionResult(info, null);
    }

    /**
     * 拒绝申请发言权
     */
    public static void rejectJoin(@NonNull ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "拒绝连麦申请 uid=" + member.imid);
        LiveRoom live = LiveInteractor.getInstance().getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        ConferenceInfo info = new ConferenceInfo("reject_join", "live",
                live.liveId, live.getSubject(), live.getConfId());
        List<ConferenceMember> members = new ArrayList<>();
        members.add(member);
        info.setMembers(members);
        getConferenceManager().onSessionResult(info, null);
    }

    /**
     * 主播邀请直播嘉宾
     *
     * @param members members
     */
    public static void invite(@NonNull List<ConferenceMember> members) {
        VoipFacade.logCallNotice(TAG, "邀请直播嘉宾 人数=" + members.size());
        LiveRoom live = LiveInteractor.getInstance().getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        ConferenceInfo info = new ConferenceInfo("invite", "live",
                live.liveId, live.getSubject(), live.getConfId());
        // The caller's list is attached directly; this method makes no copy of it.
        info.setMembers(members);
        getConferenceManager().onSessionUpdate(info, null);
    }

    /**
     * 拒绝主播的连麦邀请
     */
    public static void rejectInvite() {
        VoipFacade.logCallNotice(TAG, "拒绝主播连麦邀请");
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // This is the reverse of the checks above: the refusal is sent only while the room is not
        // in conference, as when the viewer presses reject in the invite dialog.
        if (live == null || LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        ConferenceInfo info = new ConferenceInfo("reject_invite", "live",
                live.liveId, live.getSubject(), live.getConfId());
        getConferenceManager().onSessionResult(info, null);
    }

    /**
     * 处理连麦申请相关通知
     */
    public static void onApplyMessage(@NonNull LiveRoom live, final ApplyNotify notify) {
        // isInConf is tested first, so a state that counts as both in conference and watching
        // takes the member-update path; a state that is neither drops the notification.
        if (LiveRoom.LiveState.isInConf(live.getLiveState())) {
            updateMembersOnResponse(live, notify);
        } else if (LiveRoom.LiveState.isWatching(live.getLiveState())) {
            handleApplyResponse(live, notify);
        }
    }

    /**
     * Viewer-side handling, which looks only at whether the current user (ConferenceDbProvider's
     * current member) is among the notified members or is the sender.
     */
    public static void handleApplyResponse(@NonNull LiveRoom live, final ApplyNotify notify) {
        if ("accept_join".equals(notify.action)) {
            if (notify.members == null || notify.members.isEmpty()) {
                return;
            }
            boolean showDialog = false;
            long ownerId = ConferenceDbProvider.getInstance().getCurrentMember().imid;
            // A linear scan by imid; for example, with members 5 and 9 and a current user of 9,
            // the scan stops at 9 and the dialog is posted once.
            for (ConferenceMember tmp : notify.members) {
                if (tmp.imid == ownerId) {
                    showDialog = true;
                    break;
                }
            }
            if (showDialog) {
                // An accepted request opens the same dialog as a host invitation, so the user
                // still confirms before joining.
                postInviteDialog(live);
            }
        } else if ("reject_join".equals(notify.action)) {
            long ownerId = ConferenceDbProvider.getInstance().getCurrentMember().imid;
            if (notify.members == null) {
                return;
            }
            for (ConferenceMember tmp : notify.members) {
                if (tmp.imid == ownerId) {
                    Utils.postToastResShort(R.string.live_streamer_reject_apply);
                    break;
                }
            }
        } else if ("reject_invite".equals(notify.action)) {
            // A reject_invite is matched on the sender uid rather than the member list; when it is
            // the current user's own uid, the open invite dialog is closed on the main thread.
            if (notify.uid == ConferenceDbProvider.getInstance().getCurrentMember().imid) {
                ThreadDispatcher.getInstance().postMain(LiveApplyLogic::dismissDialog);
            }
        }
    }

    /**
     * In-conference handling, which rewrites the room's member list and asks the organizer's view
     * to refresh.
     */
    public static void updateMembersOnResponse(@NonNull LiveRoom live, final ApplyNotify notify) {
        if ("accept_join".equals(notify.action)) {
            List<ConferenceMember> members = notify.members;
            if (members != null) {
                for (ConferenceMember tmp : members) {
                    ConferenceMember current = live.getMemberById(tmp.imid);
                    // Members already at call state 4 are left as they are; any other notified
                    // member, including one not yet in the room, is stored with call state 101 and
                    // sipAccount "guest".
                    if (current == null || current.getCallState() != 4) {
                        tmp.setCallState(101);
                        tmp.sipAccount = "guest";
                        // The member object from the notification itself is stored in the room.
                        live.updateMember(tmp);
                    }
                }
            }
            // A refresh is requested even when the list is null; scheduleRefresh acts only for the
            // organizer.
            scheduleRefresh(live);
        } else if ("reject_join".equals(notify.action)) {
            List<ConferenceMember> members = notify.members;
            if (members != null) {
                for (ConferenceMember tmp : members) {
                    ConferenceMember current = live.getMemberById(tmp.imid);
                    if (current == null || current.getCallState() != 4) {
                        // The same call-state-4 rule as for accept_join protects members from
                        // removal.
                        live.removeMember(tmp.imid);
                    }
                }
            }
            scheduleRefresh(live);
        } else if ("reject_invite".equals(notify.action)) {
            // The member is fetched before removal so that its display name is still available for
            // the toast below.
            ConferenceMember current = live.getMemberById(notify.uid);
            if (current == null || current.getCallState() != 4) {
                live.removeMember(notify.uid);
            }
            scheduleRefresh(live);
            // Only the organizer gets the toast, and only when the refusing uid was a known
            // member.
            if (!live.isOrganizerSelf() || current == null) {
                return;
            }
            // 主播收到观众拒绝邀请时提示
            Context context = VoipContext.application;
            String text = context.getString(R.string.live_host_tips_when_audience_reject, current.getDisplayName());
            Utils.postToastTextShort(text);
        }
    }

    /**
     * 处理连麦邀请相关通知
     */
    public static void onInviteMessage(@NonNull LiveRoom live, final MemberListNotify notify) {
        if (LiveRoom.LiveState.isInConf(live.getLiveState())) {
            updateMembersOnNotify(live, notify);
        } else if (LiveRoom.LiveState.isWatching(live.getLiveState())) {
            handleInviteNotify(live, notify);
        }
    }

    /**
     * Viewer-side handling of invite notifications, which opens the dialog when the current user
     * is among the invited members.
     */
    public static void handleInviteNotify(@NonNull LiveRoom live, final MemberListNotify notify) {
        if ("invite".equals(notify.action)) {
            if (notify.members == null || notify.members.isEmpty()) {
                return;
            }
            boolean showDialog = false;
            long ownerId = ConferenceDbProvider.getInstance().getCurrentMember().imid;
            for (ConferenceMember tmp : notify.members) {
                if (tmp.imid == ownerId) {
                    showDialog = true;
                    break;
                }
            }
            if (showDialog) {
                postInviteDialog(live);
            }
        } else if ("join".equals(notify.action) && "android".equals(notify.plat)) {
            Utils.postToastResShort(R.string.live_send_apply_tips);
        }
    }

    public static void updateMembersOnNotify(@NonNull LiveRoom live, final MemberListNotify notify) {
        if ("join".equals(notify.action)) {
            // An already known member only has its lastActiveTime updated, and no refresh is
            // scheduled.
            ConferenceMember current = live.getMemberById(notify.uid);
            if (current != null) {
                current.lastActiveTime = notify.timestamp;
                return;
            }
            // An unknown uid becomes a new member with plat, lid and timestamp from the
            // notification, call state 0 and sipAccount "participant", followed by a refresh.
            current = new ConferenceMember(notify.uid);
            current.terminalType = notify.plat;
            current.sipAccount = "participant";
            current.linkId = notify.lid;
            current.lastActiveTime = notify.timestamp;
            current.setCallState(0);
            live.updateMember(current);
            scheduleRefresh(live);
        } else if ("invite".equals(notify.action)) {
            List<ConferenceMember> members = notify.members;
            if (members != null) {
                for (ConferenceMember tmp : members) {
                    ConferenceMember current = live.getMemberById(tmp.imid);
                    // Applies the same rule as accept_join: members at call state 4 are kept, and
                    // the others become "guest" with call state 101.
                    if (current == null || current.getCallState() != 4) {
                        tmp.setCallState(101);
                        tmp.sipAccount = "guest";
                        live.updateMember(tmp);
                    }
                }
            }
            scheduleRefresh(live);
        }
    }

    /**
     * UI callbacks go to the LivePresenter singleton, while outgoing protocol messages go to the
     * LiveProtocolChannel singleton below.
     */
    public static ConferenceStateListener getLiveManager() {
        return LivePresenter.getInstance();
    }

    public static LiveEventListener getConferenceManager() {
        return LiveProtocolChannel.getInstance();
    }

    public static void scheduleRefresh(@NonNull LiveRoom live) {
        // Non-organizers never post a refresh.
        if (!live.isOrganizerSelf()) {
            return;
        }
        ThreadDispatcher.getInstance().postMain(LiveApplyLogic::refreshLiveRoom);
    }

    public static void refreshLiveRoom() {
        // The refresh reuses the presenter's onMeetingStarted callback.
        getLiveManager().onMeetingStarted();
    }

    public static void postInviteDialog(@NonNull LiveRoom live) {
        // Captures the room so the dialog buttons act on the same LiveRoom that the notification
        // arrived for.
        ThreadDispatcher.getInstance().postMain(() -> showInviteDialog(live));
    }

    public static void dismissDialog() {
        // Does nothing when no dialog has been shown or when the reference has been cleared.
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public static void showInviteDialog(LiveRoom live) {
        // Closing the earlier dialog first keeps at most one invite dialog on screen and in
        // dialogRef.
        dismissDialog();

        Context context = VoipContext.application;
        Dialog dialog = DialogLogic.getInstance().showStrFourDialog(context.getString(R.string.live_invite_tips),
                context.getString(R.string.live_invite_content), context.getString(R.string.live_invite_reject),
                context.getString(R.string.live_invite_agree), new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // Sends reject_invite, which goes out only while the room is not in
                        // conference.
                        rejectInvite();
                        Utils.postToastResShort(R.string.rejected2);
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // Agreeing first leaves the audience role, then sets retryCount to 2,
                        // clears guests and sets both mute states to 2 before querying the user's
                        // conference status and joining by liveId.
                        LiveInteractor.getInstance().quitAsAudience();
                        live.retryCount = 2;
                        live.clearGuests();
                        live.muteState.setAudioMute(2);
                        live.muteState.setVideoMute(2);

                        LiveJoinLogic.queryUserConfStatusAndJoin(live.liveId);
                        return true;
                    }
                }, false);
        dialogRef = new WeakReference<>(dialog);
    }
}
