/*
 * Builds and handles the pop-up action menus for conference members in a video call.
 * showMemberMenu picks a list of labels from three things: whether the tapped member is the local
 * user, whether the local user hosts the call or has video on, and the member's call state.
 * buildMenuItems supplies the list for the host or video-on case. Each menu gets a listener that
 * maps the tapped position back to its label and compares it with the localized label fields, then
 * dispatches to a mute, camera, ding, remove, recall or admin action; most of these send a command
 * through InCallPresenter. The actionType left by the latest showMemberMenu call gates both
 * reporting and listener notification for every later click, and labels are reloaded whenever the
 * locale has changed.
 */
package meeting2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.logic.VoipEditNameDialog;
import com.baidu.hi.voice.otto.VideoDingEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voip.VoipContext;

import account2.AccountManager2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 视频会议成员管理
 */

public class VideoMemberManageLogic{
    public static final String TAG = "VideoMemberManageLogic";
    /**
     * Receives onChanged after an action, but only while actionType is NO_ACTION; see
     * notifyListener.
     */
    public OnMemberChangedListener listener;

    /**
     * Overwritten on each showMemberMenu call. NO_ACTION lets reportAction and notifyListener run,
     * while ACTION_ZERO or higher lets reportCallEvent report with this value instead.
     */
    public int actionType;
    public static final int NO_ACTION = -1;
    public static final int ACTION_ZERO = 0;
    public static final int ACTION_ONE = 1;

    /**
     * Localized menu labels. Clicks are matched back to actions by equals on these strings, so if
     * two labels had the same text, the earlier branch in the click handlers would win.
     */
    public String muteLabel;
    public String unmuteLabel;
    public String cameraOpenLabel;
    public String cameraCloseLabel;
    public String dingLabel;
    public String unDingLabel;
    public String allDingLabel;
    public String allUnDingLabel;
    public String kuDingLabel;
    public String kuUnDingLabel;
    public String whiteBoardDingLabel;
    public String whiteBoardUnDingLabel;
    public String muteAllLabel;
    public String unmuteAllLabel;
    public String removeLabel;
    public String cancelCallLabel;
    public String recallLabel;
    public String cannotUnmuteLabel;
    public String cannotOpenCameraLabel;
    public String screenDingLabel;
    public String screenUnDingLabel;
    public String transAdminLabel;
    public String changeNameLabel;

    public String setCoAdminLabel;
    public String removeCoAdminLabel;

    /**
     * Lazily created singleton. Declared volatile so that the double-checked locking in
     * getInstance publishes a fully constructed object.
     */
    public static volatile VideoMemberManageLogic instance = null;
    /**
     * Locale the labels were last loaded for; showMemberMenu compares it with the current locale
     * to decide whether to reload them.
     */
    public Locale locale;

    public VideoMemberManageLogic() {
        // Labels are read before the locale is stored, so the stored locale matches the strings
        // just loaded.
        loadStrings();
        locale = LocaleUtil.getCurrentLocale();
    }

    public void setOnMemberChangedListener(OnMemberChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Double-checked locking. The outer check avoids locking once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static VideoMemberManageLogic getInstance() {
        if (instance == null) {
            synchronized (VideoMemberManageLogic.class) {
                if (null == instance) {
                    instance = new VideoMemberManageLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 成员菜单点击处理
     *
     * @param tempArray
     * @param member
     */
    private void onMemberMenuClick(String[] tempArray, final ConferenceMember member, AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same array the dialog was built from, so the tapped label is
        // recovered and compared with each label field in turn. Anything unmatched, including the
        // ding and screen, ku and white-board toggles, falls to dispatchDingEvent, which ignores
        // labels it does not know such as cannotUnmuteLabel.
        String option = tempArray[position];

        if (option.equals(muteLabel)) {
            muteMember(member);
        } else if (option.equals(unmuteLabel)) {
            unmuteMember(member);
        } else if (option.equals(cameraCloseLabel)) {
            muteVideo(member);
        } else if (option.equals(cameraOpenLabel)) {
            unmuteVideo(member);
        } else if (option.equals(muteAllLabel)) {
            muteAll();
        } else if (option.equals(unmuteAllLabel)) {
            unmuteAll();
        } else if (option.equals(removeLabel)) {
            removeMember(member);
        } else if (option.equals(cancelCallLabel)) {
            cancelCall(member);
            reportAction(4);
        } else if (option.equals(recallLabel)) {
            reCall(member);
            // Recall reports both a call event (8) and a sub-option; cancel above reports only the
            // sub-option.
            reportCallEvent(8);
            reportAction(1);
        } else if (option.equals(transAdminLabel)) {//转让主持人
            transferAdmin(member);
        } else if (option.equals(removeCoAdminLabel)) {//取消协助主持人
            removeCoAdmin(member);
        } else if (option.equals(setCoAdminLabel)) { //设置协助主持人
            setCoAdmin(member);
        } else {
            dispatchDingEvent(option, member);
        }

        // 转让主持人和移除成员在对话框确认后再通知刷新
        if (!transAdminLabel.equals(option) && !removeLabel.equals(option)) {
            // notifyListener does nothing unless actionType is NO_ACTION, so menus opened through
            // onMemberClicked (ACTION_ONE) never reach the listener from here.
            notifyListener();
        }
    }

    private void onMemberOptionClick(String[] tempArray, final ConferenceMember member, AdapterView<?> parent, View view, int position, long id) {
        // Handles the local user's own menu. Mute and camera act on the local call directly
        // instead of sending a command to a member, rename opens a dialog, and everything else
        // goes to dispatchDingEvent.
        String option = tempArray[position];
        if(option.equals(muteLabel)){
            InCallPresenter.getInstance().getCallHandler().setMute(true, 2);
            InCallPresenter.getInstance().setSelfMuted(true);
            reportAction(2);
        }else if(option.equals(unmuteLabel)){
            // Unmuting and opening the camera are refused while a system phone call is active, and
            // the early return also skips notifyListener.
            if(VoiceDaemonService.isInSystemCall()){
                Utils.postToastResShort(R.string.answering_a_call_cannot_opera);
                return;
            }

            InCallPresenter.getInstance().getCallHandler().setMute(true, 0);
            InCallPresenter.getInstance().setSelfMuted(false);
            reportAction(3);
        }else if(option.equals(cameraCloseLabel)){
            InCallPresenter.getInstance().switchCameraSelf(32);
            reportAction(8);
        }else if(option.equals(cameraOpenLabel)){
            if(VoiceDaemonService.isInSystemCall()){
                Utils.postToastResShort(R.string.answering_a_call_cannot_opera);
                return;
            }

            InCallPresenter.getInstance().switchCameraSelf(16);
            reportAction(7);
        }else if(option.equals(changeNameLabel)){
            // The account token is passed to the rename dialog together with the member's current
            // display name.
            String userNickName = AccountManager2.getInstance().getToken();
            VoipEditNameDialog dialog = new VoipEditNameDialog();
            dialog.showEditDialog(userNickName ,member.getDisplayName());
        }else{
            dispatchDingEvent(option, member);
        }
        notifyListener();
    }

    public void reportAction(int actionId) {
        // Sub-option reports are sent only for menus opened with NO_ACTION; with ACTION_ZERO or
        // ACTION_ONE this is a no-op.
        if (actionType != NO_ACTION) {
            return;
        }
        VoiceReportHelper.reportSubOption(actionId);
    }

    public void setCoAdmin(ConferenceMember member) {
        // Members for whom isVersionAbove91 is false get a toast instead of the set_co_admin
        // command.
        if (member.isVersionAbove91()) {
            VoiceReportHelper.reportCallButtonClick(true);
            InCallPresenter.getInstance().inviteMember("set_co_admin", member);
        } else {
            Utils.postToastResShort(R.string.video_low_co_admin_version);
        }
    }

    /**
     * 成员点击弹出菜单
     */
    public void showMemberMenu(final ConferenceMember member, int actionType) {
        // Reloads labels when the locale has changed since the last load, so new menus show
        // current text and the click handlers compare against the same strings.
        if (LocaleUtil.isLocaleChanged(locale)) {
            loadStrings();
            locale = LocaleUtil.getCurrentLocale();
        }
        // Stored before the null checks, so even a call that returns early leaves actionType
        // changed for later reporting and notification.
        this.actionType = actionType;
        Call call = InCallPresenter.getInstance().getCall();
        if (member == null || call == null) {
            return;
        }

        String title = member.getDisplayName();
        // Anonymous or webim members get the anonymous suffix appended to the menu title.
        if (member.isAnonymousState() || member.isWebim()) {
            title += VoipContext.application.getString(R.string.anonymous_member);
        }

        AdapterView.OnItemClickListener listener;
        // Tapping one's own entry (imid equals the logged-in user id) builds the self menu handled
        // by onMemberOptionClick; every other member goes through onMemberMenuClick.
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            ArrayList<String> options = new ArrayList<>();
            // The all-ding toggle is offered only while the call is in progress. allUnDing is
            // chosen when local video mode 4 is set or VideoPresenter's dingMemberId is this
            // member. Example: in progress, isModerator false, mute mode off, no ding gives mute,
            // camera close, ding, all ding.
            if (call.isCallInProgress()) {
                options.add(member.isModerator() ? unmuteLabel : muteLabel);
                options.add(member.isMuteModeOn() ? cameraOpenLabel : cameraCloseLabel);
                options.add(member.isLocalVideoPresenter() || member.isLocalVideoMode4() ? unDingLabel : dingLabel);
                options.add(member.isLocalVideoMode4()
                        || VideoPresenter.getInstance().dingMemberId == member.imid
                        ? allUnDingLabel : allDingLabel);
            } else {
                options.add(member.isModerator() ? unmuteLabel : muteLabel);
                options.add(member.isMuteModeOn() ? cameraOpenLabel : cameraCloseLabel);
                options.add(member.isLocalVideoPresenter() || member.isLocalVideoMode4() ? unDingLabel : dingLabel);
            }
            // At most one sharing toggle is added: screen when sharing; otherwise ku when the call
            // is PSTN and getLastSeenTime equals the member imid; otherwise white board when the
            // call has host role and getEndTime equals the imid.
            if (member.sharing) {
                options.add(member.isLocalVideoMode2() ? screenUnDingLabel : screenDingLabel);
            } else {
                if (call.isPstnCall()
                        && call.getLastSeenTime() == member.imid) {
                    options.add(member.isLocalVideoMode3() ? kuUnDingLabel : kuDingLabel);
                } else if (call.isHostRole()
                        && call.getEndTime() == member.imid) {
                    options.add(member.isLocalVideoMode5() ? whiteBoardUnDingLabel : whiteBoardDingLabel);
                }
            }
            options.add(changeNameLabel);
            // Both toArray calls copy the same list in the same order, so a tapped position in the
            // dialog indexes the matching label in the listener's array.
            listener = createOptionMenuListener(options.toArray(new String[0]), member);
            showMenu(title, options.toArray(new String[0]), listener);
        } else { // 其他用户头像弹出框选项
            boolean isSelfVideoOn = call.isSelfVideoOn();
            boolean isSelfHost = call.isSelfHostCall();
            // Hosts and users with their own video on get the full management menu. If it contains
            // a disabled placeholder label, the dialog that greys those items out is used instead.
            if (isSelfHost || isSelfVideoOn) {
                String[] tempArray = buildMenuItems(member, isSelfHost, isSelfVideoOn);
                listener = createMemberMenuListener(tempArray, member);
                if (Arrays.asList(tempArray).contains(cannotUnmuteLabel) || Arrays.asList(tempArray).contains(cannotOpenCameraLabel)) {
                    showMenuWithDisabledItems(title, tempArray, listener);
                } else {
                    showMenu(title, tempArray, listener);
                }

            } else { // 普通视频会议成员点击弹出菜单
                VoipFacade.logCallInfo(TAG, "member.getInCallState():" + member.getCallState());
                // For everyone else, the menu depends on call state: state 4 offers only ding-type
                // toggles, the seven states below offer only recall, and state 1 offers only
                // cancel call. Webim members get neither recall nor cancel, and an empty list
                // shows no dialog.
                if (member.getCallState() == 4) {
                    String[] tempArray;
                    ArrayList<String> options = new ArrayList<>();
                    // Locked members get only screen ding and moderator-flagged members only the
                    // white-board toggle. Otherwise a ding toggle is added unless the member is
                    // webim and sharing, because moderator is already false in this branch.
                    if (member.locked) {
                        options.add(screenDingLabel);
                    } else if (member.moderator) {
                        options.add(member.isLocalVideoMode5() ? whiteBoardUnDingLabel : whiteBoardDingLabel);
                    } else {
                        if (!member.isWebim() || (!member.sharing && !member.moderator)) {
                            options.add(member.isLocalVideoPresenter() || member.isLocalVideoMode4() ? unDingLabel : dingLabel);
                        }
                        if (member.sharing) {
                            options.add(member.isLocalVideoMode2() ? screenUnDingLabel : screenDingLabel);
                        } else {
                            if (call != null
                                    && call.isPstnCall()
                                    && call.getLastSeenTime() == member.imid) {
                                options.add(member.isLocalVideoMode3() ? kuUnDingLabel : kuDingLabel);
                            } else if (call != null
                                    && call.isHostRole()
                                    && call.getEndTime() == member.imid) {
                                options.add(member.isLocalVideoMode5() ? whiteBoardUnDingLabel : whiteBoardDingLabel);
                            }
                        }
                    }
                    tempArray = options.toArray(new String[0]);
                    listener = createMemberMenuListener(tempArray, member);
                    showMenu(title, tempArray, listener);
                } else if (member.getCallState() == 10001 ||
                        member.getCallState() == 101 ||
                        member.getCallState() == 100 ||
                        member.getCallState() == 1000 ||
                        member.getCallState() == 3 ||
                        member.getCallState() == 6 ||
                        member.getCallState() == 10002) {
                    ArrayList<String> options = new ArrayList<>();
                    if (!member.isWebim()) {
                        options.add(recallLabel);
                    }
                    if (options.size() > 0) {
                        String[] tempArray = options.toArray(new String[0]);
                        listener = createMemberMenuListener(tempArray, member);
                        showMenu(title, tempArray, listener);
                    }
                } else if (member.getCallState() == 1) {
                    ArrayList<String> options = new ArrayList<>();
                    if (!member.isWebim()) {
                        options.add(cancelCallLabel);
                    }

                    if (options.size() > 0) {
                        String[] tempArray = options.toArray(new String[0]);
                        listener = createMemberMenuListener(tempArray, member);
                        showMenu(title, tempArray, listener);
                    }
                }
            }

        }

    }

    public void showMenuWithDisabledItems(String title, String[] tempArray, AdapterView.OnItemClickListener listener) {
        // Finds each placeholder label's position and pairs it with the gray color resource; both
        // lists grow together, so entry i of one matches entry i of the other. Example: [mute,
        // ding, cannotOpenCamera] gives indices [2] and a single gray color.
        List<Integer> disabledItemIndices = new ArrayList<>();
        List<Integer> disabledItemColors = new ArrayList<>();
        int indexCannotUnmute = Arrays.asList(tempArray).indexOf(cannotUnmuteLabel);
        if (indexCannotUnmute >= 0) {
            disabledItemIndices.add(indexCannotUnmute);
            disabledItemColors.add(R.color.gray_can_not_mute);
        }
        int indexCannotOpenCamera = Arrays.asList(tempArray).indexOf(cannotOpenCameraLabel);
        if (indexCannotOpenCamera >= 0) {
            disabledItemIndices.add(indexCannotOpenCamera);
            disabledItemColors.add(R.color.gray_can_not_mute);
        }
        showMenuWithItemColors(title, tempArray, disabledItemIndices, disabledItemColors, listener);
    }

    public void showMenuWithItemColors(String title, String[] items,
                                        List<Integer> disabledItemIndices, List<Integer> disabledItemColors,
                                        AdapterView.OnItemClickListener listener) {
        // Unboxes the lists into arrays and resolves each color resource id to an actual color
        // int, which is what the dialog takes.
        int[] itemIndexArray = new int[disabledItemIndices.size()];
        for (int i = 0; i < disabledItemIndices.size(); i++) {
            itemIndexArray[i] = disabledItemIndices.get(i);
        }
        int[] itemColorArray = new int[disabledItemColors.size()];
        for (int i = 0; i < disabledItemColors.size(); i++) {
            itemColorArray[i] = ContextCompat.getColor(VoipContext.getApplication(), disabledItemColors.get(i));
        }
        DialogLogic.getInstance().showTopPositionListDialog(title, items, listener,
                itemIndexArray, itemColorArray);
    }

    public void dingMember(ConferenceMember member) {
        // The local user's own tile is skipped when local video mode 2 is set.
        if (member.isLocalUser() && member.isLocalVideoMode2()) {
            return;
        }
        // Picks a label by priority: an existing local presenter ding is toggled off first, then
        // the locked, speaking and moderator flags select the screen, ku and white-board ding
        // labels, and plain ding is the fallback.
        String label;
        if (member.isLocalVideoPresenter()) {
            label = unDingLabel;
        } else if (member.locked) {
            label = screenDingLabel;
        } else if (member.speaking) {
            label = kuDingLabel;
        } else if (member.moderator) {
            label = whiteBoardDingLabel;
        } else {
            label = dingLabel;
        }
        dispatchDingEvent(label, member);
    }

    /**
     * 转让主持人
     */
    public void transferAdmin(final ConferenceMember member) {
        // Members for whom isVersionBelow81 is true get a toast and no dialog.
        if (member.isVersionBelow81()) {
            Utils.postToastResShort(R.string.voip_no_support_trans_admin);
            return;
        }
        String message = VoipContext.application.getResources().getString(R.string.admin_trans_confirm,
                member.getDisplayName());
        String positiveLabel = VoipContext.application.getResources().getString(R.string.voice_call_confirm);
        String negativeLabel = VoipContext.application.getResources().getString(R.string.cancel);
        // The trans_admin command and notifyListener run only on the right (confirm) button; both
        // buttons return true.
        DialogLogic.getInstance().showResTwoButtonDialog(null,
                message, negativeLabel, positiveLabel, new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        VoipFacade.logCallNotice(TAG, "transAdmin:" + member);
                        BusinessReport.reportConfPage(23);
                        reportCallEvent(5);

                        InCallPresenter.getInstance().inviteMember("trans_admin", member);
                        notifyListener();
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    public void unmuteMember(final ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "unMute:" + member.toString());
        // The unmute command is refused with a toast while the member reports a system call, then
        // again for old versions; only after both checks is it sent and reported.
        if(member.isInSystemCall()){
            Utils.postToastResShort(R.string.answering_a_system_call_cannot_opera);
            return;
        }

        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_unmute);
            return;
        }
        InCallPresenter.getInstance().inviteMember("unmute", member);
        reportCallEvent(9);
        reportAction(3);
        VoiceReportHelper.reportCallButtonSub(17);
    }

    public void unmuteAll() {
        // Reports are sent before any check. Matches that are all lock-muted (mute state 2) show
        // cannot_unmute_all, and no match at all shows the unmute_all toast. Otherwise one unmute
        // command covers the whole list.
        VoipFacade.logCallNotice(TAG, "unMuteAll");
        BusinessReport.reportConfPage(13);
        VoiceReportHelper.reportCallButtonSub(2);
        Pair<List<ConferenceMember>, Boolean> result = getMutedMembers();
        boolean isModerator = result.second;
        if (!isModerator) {
            Utils.postToastResShort(R.string.unmute_all);
            return;
        }
        List<ConferenceMember> mutedMembers = result.first;
        if (mutedMembers.size() > 0) {
            InCallPresenter.getInstance().inviteMembers("unmute", mutedMembers);
        } else {
            Utils.postToastResShort(R.string.cannot_unmute_all);
        }
    }

    public void unmuteVideo(final ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "unMuteVideo");
        // Same two refusals as unmuteMember, but sends unmute_video and reports the camera-open
        // action.
        if(member.isInSystemCall()){
            Utils.postToastResShort(R.string.answering_a_system_call_cannot_opera);
            return;
        }

        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_unmute);
            return;
        }

        InCallPresenter.getInstance().inviteMember("unmute_video", member);
        reportAction(7);
        VoiceReportHelper.reportCallButtonSub(6);
    }

    public void dingMasterPicture(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "allDing:" + member.toString());
        // Sends master_picture and marks the member as dinged locally through setMemberDing;
        // unDingMember mirrors this with float_picture and false.
        InCallPresenter.getInstance().inviteMember("master_picture", member);
        InCallPresenter.getInstance().setMemberDing(member.imid, true, true);
        reportCallEvent(4);
        VoiceReportHelper.reportCallButtonSub(3);
    }

    public void unDingMember(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "allUnDing:" + member.toString());
        VoiceReportHelper.reportCallButtonSub(4);
        InCallPresenter.getInstance().inviteMember("float_picture", member);
        InCallPresenter.getInstance().setMemberDing(member.imid, false, true);
    }

    public void cancelCall(ConferenceMember member) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null|| member == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "cancelCall:" + member);
        // Members for whom isVersionBelow6 is true get a toast. Otherwise cancel_add is sent only
        // if the member is in the call's memberIdSet or the call is in progress.
        if (member.isVersionBelow6()) {
            Utils.postToastResShort(R.string.voip_no_support_cancel_add);
            return;
        }
        if (call.memberIdSet.contains(member.imid) || call.isCallInProgress()) {
            InCallPresenter.getInstance().inviteMember("cancel_add", member);
            reportCallEvent(7);
        } else {
            Utils.postToastResShort(R.string.voip_no_support_cancel);
        }

    }

    public void notifyListener() {
        // Silent for menus opened with ACTION_ZERO or ACTION_ONE, and does nothing when no
        // listener is set.
        if (actionType != NO_ACTION) {
            return;
        }
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void removeMember(final ConferenceMember member) {
        // Without an active call nothing happens. Otherwise a confirmation dialog is shown, and
        // the removal, reporting and notifyListener run only in its confirm callback.
        final Call call = InCallPresenter.getInstance().getCall();

        if (call == null) {
            return;
        }

        Resources res = VoipContext.getApplication().getResources();
        String message = res.getString(R.string.action_kick_out_video, member.getDisplayName());
        String positiveLabel = removeLabel;
        //网会挂断前最后一个人需要额外处理
        if (member.getCallState() == 4 && call.countConnectedMembers() == 2
                && !call.isSingleRole() && !call.isExternalCall()) {
            // A connected (state 4) member, exactly two connected members, and a call that is
            // neither single-role nor external switch the dialog to the end-for-all text and an OK
            // button.
            message = res.getString(R.string.action_kick_out_all);
            positiveLabel = res.getString(R.string.ok);
        }

        DialogLogic.getInstance().showResTwoButtonDialog(
                "",
                message,
                res.getString(R.string.cancel), positiveLabel,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {

                        // Decided again at confirm time, this time from the full member list size
                        // rather than the connected count. With two members, the whole call is
                        // ended on the main thread after a 1000 ms delay and no single member is
                        // removed.
                        if (call.getMembers().size() == 2 && !call.isSingleRole() && !call.isExternalCall()) {
                            ThreadDispatcher.getInstance().postMainDelayed(() -> {
                                InCallPresenter.getInstance().endCallWithReason(1, false, false);
                            }, 1000L);
                        } else {
                            // Members in state 10002 are dropped locally and reported to
                            // InCallPresenter without any command being sent; all other members
                            // get the remove_member command.
                            if (member.getCallState() == 10002) {
                                call.removeMember(member);
                                InCallPresenter.getInstance().onMemberRemoved(call, member);
                            } else {
                                if (member.presenter) {
                                    VoiceReportHelper.reportCallButtonClick(false);
                                }
                                VoiceReportHelper.reportCallButtonSub(9);
                                InCallPresenter.getInstance().inviteMember("remove_member", member);
                            }
                            reportCallEvent(6);
                            // The same NO_ACTION gate as reportAction, written out inline.
                            if (actionType == NO_ACTION) {
                                VoiceReportHelper.reportSubOption(9);
                            }
                        }
                        notifyListener();
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    /**
     * 获取菜单选项集合
     */
    public String[] buildMenuItems(final ConferenceMember member, final boolean isSelfHost, final boolean isSelfVideoOn) {
        // Returns null only for a null member. Locked and moderator-flagged members return a
        // one-item menu early, so the remove and placeholder steps below never run for them.
        if (member == null) {
            return null;
        }

        if (member.locked) {
            return new String[]{screenDingLabel};
        }

        if (member.moderator) {
            return new String[]{whiteBoardDingLabel};
        }

        final ArrayList<String> options = new ArrayList<>();
        final Call call = InCallPresenter.getInstance().getCall();
        // State 1 gets the mute toggle and cancel. States 6, 1000 and 3 get recall unless the
        // member is webim, state 4 gets the full set, and 100, 101, 10001 and 10002 get recall
        // unless webim. Any other state adds nothing here.
        switch (member.getCallState()) {
            case 1:
                options.add(member.isModerator() ? unmuteLabel : muteLabel);
                options.add(cancelCallLabel);
                break;
            case 6:
            case 1000:
            case 3:
                if (!member.isWebim()) {
                    options.add(recallLabel);
                }
                break;
            case 4:
                options.add(member.isModerator() ? unmuteLabel : muteLabel);

                // Ding and all-ding are skipped only for a webim member who is sharing.
                if (!member.isWebim() || !member.sharing) {
                    options.add(member.isLocalVideoPresenter() || member.isLocalVideoMode4() ? unDingLabel : dingLabel);
                    options.add(member.isLocalVideoMode4()
                            || VideoPresenter.getInstance().dingMemberId == member.imid
                            ? allUnDingLabel : allDingLabel);
                }

                if (member.sharing) {
                    options.add(member.isLocalVideoMode2() ? screenUnDingLabel : screenDingLabel);
                } else {
                    if (call != null
                            && call.isPstnCall()
                            && call.getLastSeenTime() == member.imid) {
                        options.add(member.isLocalVideoMode3() ? kuUnDingLabel : kuDingLabel);
                    } else if (call != null
                            && call.isHostRole()
                            && call.getEndTime() == member.imid) {
                        options.add(member.isLocalVideoMode5() ? whiteBoardUnDingLabel : whiteBoardDingLabel);
                    }
                }
                // The camera toggle is left out while the member is waiting to join.
                if (!member.isWaitingToJoin()) {
                    options.add(member.isMuteModeOn() ? cameraOpenLabel : cameraCloseLabel);
                }
                // Transfer requires the local user to host and the member to be neither anonymous
                // (either check) nor webim, and to have isVersionZeroOrOne false.
                if (isSelfHost && !member.isAnonymousUser() && !member.isVersionZeroOrOne() && !member.isWebim() && !member.isAnonymousState()) {
                    options.add(transAdminLabel);
                }
                // Co-admin is offered only for mobile clients; the presenter flag chooses remove
                // or set.
                if (isSelfHost && member.isMobileClient()) {
                    options.add(member.presenter ? removeCoAdminLabel : setCoAdminLabel);

                }
                break;
            case 100:
            case 101:
            case 10001:
            case 10002:
                if (!member.isWebim()) {
                    options.add(recallLabel);
                }
                break;
            default:
                break;
        }

        // && binds tighter than ||, so a host always gets remove, while a non-host with video on
        // gets it only for a non-presenter who is not the call's focus uid. Example: isSelfHost
        // false, isSelfVideoOn true, presenter true gives no remove.
        if (isSelfHost || isSelfVideoOn
                && !member.presenter && call != null
                && member.imid != call.getFocusUid()) {
            options.add(removeLabel);
        }

        // 摄像头被禁止时替换为不可开启摄像头
        if (member.getMuteMode() == 2) {
            // remove drops the toggle if present, and the placeholder is appended at the end even
            // when no camera toggle was present, for example in state 1.
            options.remove(cameraOpenLabel);
            options.remove(cameraCloseLabel);
            options.add(cannotOpenCameraLabel);
        }

        // 静音被锁定时替换为不可取消静音
        if (member.getMuteState() == 2) {
            // Same replacement for audio: any mute or unmute toggle is removed and the
            // cannot-unmute placeholder goes last.
            options.remove(muteLabel);
            options.remove(unmuteLabel);
            options.add(cannotUnmuteLabel);
        }

        if (member.getCallState() != 1
                && member.getCallState() != 4) {
            options.remove(muteAllLabel);
            options.remove(muteLabel);
        }

        return options.toArray(new String[0]);
    }

    /**
     * 获取可取消静音的成员，以及是否存在满足条件的已静音成员
     */
    public Pair<List<ConferenceMember>, Boolean> getMutedMembers() {
        // Scans for members with isModerator true (the flag the menus treat as muted), excluding
        // the local user, the focus uid, presenters and states other than 4 and 1. The boolean is
        // true if any member matches, but the list omits mute state 2, so one lock-muted match
        // gives ([], true).
        List<ConferenceMember> members = new ArrayList<>();
        boolean isModerator = false;
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.getMembers() != null) {
            for (ConferenceMember m : call.getMembers()) {
                if (m.isModerator()
                        && m.imid != AccountManager2.getInstance().getUserIdValue()
                        && m.imid != call.getFocusUid()
                        && !m.presenter && (m.getCallState() == 4 || m.getCallState() == 1)) {
                    if (m.getMuteState() != 2) {
                        members.add(m);
                    }
                    isModerator = true;
                }
            }
        }
        return new Pair<>(members, isModerator);
    }

    /**
     * 获取可静音的成员
     */
    public List<ConferenceMember> getUnmutedMembers() {
        // The complement of getMutedMembers on isModerator, with the same exclusions but no
        // mute-state filter.
        List<ConferenceMember> members = new ArrayList<>();
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.getMembers() != null) {
            for (ConferenceMember m : call.getMembers()) {
                if (!m.isModerator()
                        && m.imid != AccountManager2.getInstance().getUserIdValue()
                        && !m.presenter && call.getFocusUid() != m.imid
                        && (m.getCallState() == 4
                        || m.getCallState() == 1)) {
                    members.add(m);
                }
            }
        }
        return members;
    }

    /**
     * 加载菜单文案
     */
    public void loadStrings() {
        // Reads every label from the application context in its current locale; called by the
        // constructor and by showMemberMenu after a locale change.
        Context context = VoipContext.application;
        muteLabel = context.getString(R.string.video_manage_mute);
        unmuteLabel = context.getString(R.string.video_manage_unmute);
        cameraOpenLabel = context.getString(R.string.video_manage_camera_open);
        cameraCloseLabel = context.getString(R.string.video_manage_camera_close);
        dingLabel = context.getString(R.string.video_manage_ding);
        unDingLabel = context.getString(R.string.video_manage_unding);
        allDingLabel = context.getString(R.string.video_manage_all_ding);
        allUnDingLabel = context.getString(R.string.video_manage_all_unding);
        kuDingLabel = context.getString(R.string.video_manage_ku_ding);
        kuUnDingLabel = context.getString(R.string.video_manage_ku_unding);
        whiteBoardDingLabel = context.getString(R.string.video_manage_white_board_ding);
        whiteBoardUnDingLabel = context.getString(R.string.video_manage_white_board_unding);
        muteAllLabel = context.getString(R.string.video_manage_mute_all);
        unmuteAllLabel = context.getString(R.string.video_manage_unmute_all);
        removeLabel = context.getString(R.string.video_manage_remove);
        cancelCallLabel = context.getString(R.string.video_manage_cancel_call);
        recallLabel = context.getString(R.string.video_manage_recall);
        cannotUnmuteLabel = context.getString(R.string.video_manage_cannot_unmute);
        cannotOpenCameraLabel = context.getString(R.string.video_manage_cannot_open_camera);
        screenDingLabel = context.getString(R.string.video_manage_screen_ding);
        screenUnDingLabel = context.getString(R.string.video_manage_screen_unding);
        transAdminLabel = context.getString(R.string.video_manage_trans_admin);
        changeNameLabel = context.getString(R.string.voip_change_member_name);

        setCoAdminLabel = context.getString(R.string.video_manage_set_co_admin);
        removeCoAdminLabel = context.getString(R.string.video_manage_remove_co_admin);
    }

    public void dispatchDingEvent(String option, ConferenceMember member) {
        // Maps a label to an event name. The all-ding and all-unding cases send their commands
        // through dingMasterPicture and unDingMember, and all-ding also sets nameFlag to 1 first.
        // An unknown label keeps the empty event.
        String event = "";
        if (option.equals(dingLabel)) {//单人
            event = "local_master_picture";
            reportCallEvent(3);
            reportAction(5);
        } else if (option.equals(unDingLabel)) {
            event = "local_float_picture";
        } else if (option.equals(allDingLabel)) {//全体
            event = "master_picture";
            member.nameFlag = 1;
            dingMasterPicture(member);
            reportAction(6);
        } else if (option.equals(allUnDingLabel)) {
            event = "float_picture";
            unDingMember(member);
        } else if (option.equals(screenDingLabel)) {
            event = "local_master_picture_screen";
            reportCallEvent(3);
        } else if (option.equals(screenUnDingLabel)) {
            event = "local_float_picture_screen";
        }else if (option.equals(kuDingLabel)) {
            event = "local_master_ku_share";
        }else if (option.equals(kuUnDingLabel)) {
            event ="local_float_ku_share";
        }else if (option.equals(whiteBoardDingLabel)) {
            event = "local_master_white_board_share";
        }else if (option.equals(whiteBoardUnDingLabel)) {
            event ="local_float_white_board_share";
        }
        // Only the local events reach VideoPresenter.showMember, because master_picture and
        // float_picture were already sent as commands above.
        if (!TextUtils.isEmpty(event)
                && !"master_picture".equals(event)
                && !"float_picture".equals(event)) {
            VideoDingEvent videoDingEvent = new VideoDingEvent(event, member);
            VideoPresenter.getInstance().showMember(videoDingEvent);
        }
    }

    public void muteMember(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "mute:" + member.toString());

        // Members for whom isVersionBelow61 is true get a toast; otherwise mute is sent and
        // reported three ways.
        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_mute);
            return;
        }
        InCallPresenter.getInstance().inviteMember("mute", member);
        reportCallEvent(1);
        reportAction(2);
        VoiceReportHelper.reportCallButtonSub(16);
    }

    public void muteAll() {
        // Reports first, then sends one mute command for every member getUnmutedMembers returns;
        // if there are none, the mute_all toast is shown.
        VoipFacade.logCallNotice(TAG, "muteAll");
        BusinessReport.reportConfPage(12);
        VoiceReportHelper.reportCallButtonSub(1);
        List<ConferenceMember> members = getUnmutedMembers();
        if (members.size() > 0) {
            InCallPresenter.getInstance().inviteMembers("mute", members);
        } else {
            Utils.postToastResShort(R.string.mute_all);
        }

    }

    public void muteVideo(ConferenceMember member) {
        VoipFacade.logCallNotice(TAG, "muteVideo");
        // Same version gate as muteMember, then sends mute_video and reports the camera-close
        // action.
        if (member.isVersionBelow61()) {
            Utils.postToastResShort(R.string.voip_no_support_mute);
            return;
        }
        InCallPresenter.getInstance().inviteMember("mute_video", member);
        reportCallEvent(2);
        reportAction(8);
        VoiceReportHelper.reportCallButtonSub(5);
    }

    public void onMemberClicked(ConferenceMember member) {
        // Always opens with ACTION_ONE, so reportAction and notifyListener stay silent for the
        // resulting actions. Locked or moderator-flagged members are used as passed; others are
        // looked up again by imid, and a null result makes showMemberMenu return.
        Call call = InCallPresenter.getInstance().getCall();
        if (member == null || call == null) {
            return;
        }
        if (member.locked || member.moderator) {
            showMemberMenu(member, ACTION_ONE);
        } else {
            showMemberMenu(call.getMemberById(member.imid), ACTION_ONE);
        }
    }

    public void reCall(ConferenceMember member) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || member == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "reCall:" + member);
        BusinessReport.reportConfPage(22);

        // Refused when the host is connected but the call is not in progress.
        if ( call.isHostConnected() && !call.isCallInProgress()) {
            //已锁定会议室
            Utils.postToastResShort(R.string.video_meeting_has_been_locked);
            return;
        }

        // The identity type is set before dialing; recallMeetingRoom reads it back through
        // getIdentityType.
        member.setIdentityType(2);
        // 会议室成员走单独的呼叫方式
        if (member.hasMeeting()) {
            recallMeetingRoom(member);
        } else {
            InCallPresenter.getInstance().callMember(member);
        }
    }

    /**
     * 会议室呼叫
     */
    public void recallMeetingRoom(ConferenceMember member) {
        MeetingEntity entity = member.getMeeting();
        VoipFacade.logCallNotice(TAG," recallMeetingRoom ---> MeetingItemsJsonEntity " + entity);
        // Without a meeting entity nothing is sent. Otherwise the entity's device contacts are
        // sent as a one-element list through the multi-member invite.
        if (entity != null ) {
            VoiceReportHelper.reportCallEntry();
            ContactsWithMeeting contacts = entity.getContactsWithMeetingFromDeviceList();
            ArrayList<ContactsWithMeeting> lists = new ArrayList<>();
            lists.add(contacts);
            InCallPresenter.getInstance().inviteMembers(member.getIdentityType(), null, lists, null, false);
        }
    }

    public void removeCoAdmin(final ConferenceMember member) {
        // Unlike setCoAdmin, sends the command without a version check.
        VoiceReportHelper.reportCallButtonClick(false);
        InCallPresenter.getInstance().inviteMember("remove_co_admin", member);
    }

    /**
     * Callback for refreshing the member view after an action.
     */
    public interface OnMemberChangedListener {
        void onChanged();
    }

    public void reportCallEvent(int action) {
        Call call = InCallPresenter.getInstance().getCall();
        // The opposite gate of reportAction: sent only when a call exists and actionType is
        // ACTION_ZERO or higher, so NO_ACTION sends nothing.
        if (call != null && actionType >= ACTION_ZERO) {
            VoiceReportHelper.reportManage(call.getCallId(), action, actionType);
        }
    }

    /**
     * Same effect as setOnMemberChangedListener; there is one field, so the latest listener set
     * replaces any earlier one.
     */
    public void setListener(OnMemberChangedListener listener) {
        this.listener = listener;
    }

    public void showMenu(String title, String[] items, AdapterView.OnItemClickListener listener){
        DialogLogic.getInstance().showTopListDialog(title, items, listener);
    }

    public AdapterView.OnItemClickListener createMemberMenuListener(String[] tempArray, ConferenceMember member){
        // Captures the exact label array shown, so the tapped position resolves to the label the
        // user saw.
        return ( parent,  view,  position,  id)->{
            onMemberMenuClick(tempArray, member, parent, view, position, id);
        };
    }

    public AdapterView.OnItemClickListener createOptionMenuListener(String[] tempArray, ConferenceMember member){
        return ( parent,  view,  position,  id)->{
            onMemberOptionClick(tempArray, member, parent, view, position, id);
        };
    }

    public void onDingClick(ConferenceMember member) {
        // A direct ding without a menu; reporting follows whatever actionType the last
        // showMemberMenu call left.
        dispatchDingEvent(dingLabel, member);
    }

}
