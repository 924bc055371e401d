/*
 * Drives the per-member control menus of the TV meeting screen and turns each chosen item into a
 * conference-management request. Localized labels are loaded once in the constructor.
 * showMemberMenu picks one of three label sets, depending on whether the tapped member is the
 * local user and whether the local user is host. The click listeners then map the tapped label
 * back to an action by comparing strings. Every action ends in sendConfAction,
 * sendMemberActionWithType or sendBatchAction, which wrap a ConfManageRequestBean in a
 * BaseJsonBean, serialize it with fastjson and pass it to DralaLiaLogic as operation 19, while
 * meeting state is read from the shared DralaLiaLogic.sMeetingState.
 */
package hitv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfManageRequestBean;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.booking.view.BookingMeetingDetailActivity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import dralalia.DralaLiaLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import crypto3.ByteEncoder;

public class HiTvMemberPresenter {
    public static final String TAG = "HiTvMemberPresenter";
    /**
     * Host activity, used for string and color resources, dialogs and the contact picker context.
     */
    public final HiTvControlActivity activity;
    /**
     * Menu labels are resolved once here, and handleMemberAction and handleControlAction identify
     * the chosen item by comparing against these exact strings, so each label text has to differ
     * from the others.
     */
    public final String muteText;
    public final String unmuteText;
    public final String cameraOpenText;
    public final String cameraCloseText;
    public final String dingText;
    public final String unDingText;
    public final String allDingText;
    public final String allUnDingText;
    public final String muteAllText;
    public final String unmuteAllText;
    public final String removeText;
    public final String cancelCallText;
    public final String recallText;
    public final String cannotUnmuteText;
    public final String cannotOpenCameraText;
    public final String screenDingText;
    public final String screenUnDingText;
    public final String screenAllDingText;
    public final String screenAllUnDingText;
    public final String transAdminText;

    /**
     * Needs a live activity, since every label is read through getString during construction.
     */
    public HiTvMemberPresenter(HiTvControlActivity activity) {
        this.activity = activity;

        muteText = activity.getString(R.string.video_manage_mute);
        unmuteText = activity.getString(R.string.video_manage_unmute);

        cameraOpenText = activity.getString(R.string.video_manage_camera_open);
        cameraCloseText = activity.getString(R.string.video_manage_camera_close);

        dingText = activity.getString(R.string.video_manage_ding);
        unDingText = activity.getString(R.string.video_manage_unding);

        allDingText = activity.getString(R.string.video_manage_all_ding);
        allUnDingText = activity.getString(R.string.video_manage_all_unding);

        muteAllText = activity.getString(R.string.video_manage_mute_all);
        unmuteAllText = activity.getString(R.string.video_manage_unmute_all);

        removeText = activity.getString(R.string.video_manage_remove);

        cancelCallText = activity.getString(R.string.video_manage_cancel_call);
        recallText = activity.getString(R.string.video_manage_recall);

        cannotUnmuteText = activity.getString(R.string.video_manage_cannot_unmute);
        cannotOpenCameraText = activity.getString(R.string.video_manage_cannot_open_camera);

        screenDingText = activity.getString(R.string.video_manage_screen_ding);
        screenUnDingText = activity.getString(R.string.video_manage_screen_unding);

        screenAllDingText = activity.getString(R.string.video_manage_screen_all_ding);
        screenAllUnDingText = activity.getString(R.string.video_manage_screen_all_unding);

        transAdminText = activity.getString(R.string.video_manage_trans_admin);
    }

    /**
     * Opens the contact picker to add people to the running meeting. It refuses when the meeting
     * is marked ended and the local user is not host, when the member list is null or empty, or
     * when the list already exceeds Call.maxMultiConfMembers.
     */
    public void inviteMembers() {
        ConferenceMemberManager cmm = DralaLiaLogic.sMeetingState;
        if (cmm.ended && !cmm.isSelfHost()) {
            Utils.postShortToastRes(R.string.meeting_locked);
            return;
        }

        final List<ConferenceMember> members = DralaLiaLogic.sMeetingState.members;
        if (members == null || members.size() == 0) {
            LogUtil.i(TAG, "addMember 当前通话状态错误");
            return;
        }

        // The check is strictly greater than, so a list exactly at the limit still opens the
        // picker.
        if (members.size() > Call.maxMultiConfMembers) {
            Call.showMaxMembersTips();
            return;
        }

        // the last slot holds the own imid so it cannot be picked either
        long[] exclusiveMembers = new long[members.size() + 1];
        // With three members the array has four slots: indices 0 to 2 receive the member imids in
        // list order, and index 3 receives the local imid.
        exclusiveMembers[members.size()] = DralaLiaLogic.sMeetingState.selfImid;
        for (int i = 0; i < members.size(); i++) {
            exclusiveMembers[i] = members.get(i).imid;
        }

        // Both shared-state flags are overwritten before the picker starts, so any reader of
        // sMeetingState sees locked false and recording true from here on.
        DralaLiaLogic.sMeetingState.locked = false;
        DralaLiaLogic.sMeetingState.recording = true;

        // The picker requires at least one pick, caps the selection at the conference limit, greys
        // out every imid gathered above and receives the meeting's started flag under
        // tv_media_encrypt.
        new IntentUtil.ContactsSelectBuilder(activity)
                .startFrom("start_from_hitv_call")
                .memberNum(1)
                .maxMemberNum(Call.maxMultiConfMembers)
                .cannotSelectFriends(exclusiveMembers)
                .putBoolean("tv_media_encrypt", DralaLiaLogic.sMeetingState.started)
                .start();
    }

    /**
     * Applies the same ended/non-host guard as inviteMembers, then sends a single-member
     * add_member request; this is also the handler for the recall menu item.
     */
    public final void addMember(ConferenceMember member) {
        ConferenceMemberManager cmm = DralaLiaLogic.sMeetingState;
        if (cmm.ended && !cmm.isSelfHost()) {
            Utils.postShortToastRes(R.string.meeting_locked);
            return;
        }
        sendMemberAction("add_member", member);
    }

    /**
     * Withdraws a pending invitation for one member and is reached from the cancel-call menu item.
     */
    public final void cancelAdd(ConferenceMember member) {
        sendMemberAction("cancel_add", member);
    }

    /**
     * Removal goes through a confirmation dialog. Only the right button, labelled with removeText,
     * sends remove_member; the left button just closes the dialog by returning true.
     */
    public final void kickOut(ConferenceMember member) {
        String prompt = activity.getString(R.string.action_kick_out_video, member.getDisplayName());
        DialogLogic.getInstance().showResTwoButtonDialog(null, prompt,
                activity.getString(R.string.cancel), removeText, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        sendMemberAction("remove_member", member);
                        return true;
                    }
                });
    }

    /**
     * The local user's own row gets device controls dispatched through handleControlAction. A
     * non-host viewing someone else gets the reduced list from createSimpleMenuItemsOrNull, and no
     * dialog at all if that list is empty. The host gets buildMenuItems, shown with greyed rows
     * when the member cannot unmute or open the camera.
     */
    public void showMemberMenu(ConferenceMember member) {
        String memberName = member.getDisplayName();
        if (member.imid == DralaLiaLogic.sMeetingState.selfImid) {
            // The empty array only serves as the type hint for toArray.
            String[] controlMemberItems = new String[]{};
            List<String> items = new ArrayList<>();
            // The labels come from the member's isModerator and isMuteModeOn. handleControlAction
            // routes these mute and camera texts to the local microphone and camera operations,
            // not to member requests.
            items.add(member.isModerator() ? unmuteText : muteText);
            items.add(member.isMuteModeOn() ? cameraOpenText : cameraCloseText);
            // Ding switches to its undo label when this member is already pinned with kind 1, the
            // same rule used in buildMenuItems.
            items.add(DralaLiaLogic.sMeetingState.pinnedImid == member.imid && DralaLiaLogic.sMeetingState.pinnedKind == 1 ? unDingText : dingText);
            // The whole-meeting pin entry is offered only when the local user is host.
            if (DralaLiaLogic.sMeetingState.hostImid == DralaLiaLogic.sMeetingState.selfImid) {
                items.add(DralaLiaLogic.sMeetingState.masterImid == member.imid ? allUnDingText : allDingText);
            }
            // toArray is called twice, once for the listener and once for the dialog, but both
            // arrays hold the same labels in the same order, so the positions match.
            AdapterView.OnItemClickListener listener = createTransferClickListener(items.toArray(controlMemberItems), member);
            DialogLogic.getInstance().showPositionListDialog(activity, memberName, items.toArray(controlMemberItems), listener);
            return;
        }

        // This branch returns before buildMenuItems, so host items such as remove, transfer and
        // mute never appear for a non-host.
        if (DralaLiaLogic.sMeetingState.hostImid != DralaLiaLogic.sMeetingState.selfImid) {
            final String[] actionArray = createSimpleMenuItemsOrNull(member);
            if (actionArray != null && actionArray.length > 0) {
                DialogLogic.getInstance().showPositionListDialog(activity, memberName, actionArray, createClickListener(actionArray, member));
            }
            return;
        }

        final String[] actionArray = buildMenuItems(member);
        AdapterView.OnItemClickListener listener = createClickListener(actionArray, member);
        // Greyed rendering is used only when one of the two cannot-labels is present; otherwise
        // the plain list dialog is shown.
        if (Arrays.asList(actionArray).contains(cannotUnmuteText) || Arrays.asList(actionArray).contains(cannotOpenCameraText)) {
            showMenuWithGrayItems(memberName, actionArray, listener);
        } else {
            DialogLogic.getInstance().showPositionListDialog(activity, memberName, actionArray, listener);
        }
    }

    /**
     * Builds parallel arrays of positions and colors for the disabled labels. For example, for
     * [ding, allDing, cameraClose, remove, cannotUnmute] only index 4 is found, giving
     * invalidIndexes {4} and one gray color. Both lists grow together, so their lengths always
     * match.
     */
    public final void showMenuWithGrayItems(String memberName, String[] actionArray, AdapterView.OnItemClickListener listener) {
        // 消音，禁开视频的变灰显示
        List<Integer> idxList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        int idx = Arrays.asList(actionArray).indexOf(cannotUnmuteText);
        if (idx >= 0) {
            idxList.add(idx);
            // Resources.getColor with a theme argument requires API level 23 or later.
            colorList.add(activity.getResources().getColor(R.color.gray_can_not_mute, null));
        }
        idx = Arrays.asList(actionArray).indexOf(cannotOpenCameraText);
        if (idx >= 0) {
            idxList.add(idx);
            colorList.add(activity.getResources().getColor(R.color.gray_can_not_mute, null));
        }
        int[] invalidIndexes = new int[idxList.size()];
        for (int i = 0; i < idxList.size(); i++) {
            invalidIndexes[i] = idxList.get(i);
        }
        int[] invalidColors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            invalidColors[i] = colorList.get(i);
        }
        DialogLogic.getInstance().showPositionListDialog(activity, memberName, actionArray, listener,
                invalidIndexes, invalidColors);
    }

    /**
     * Listener for other members' rows. It captures the label array, so the tapped position is
     * resolved against exactly the labels that were shown.
     */
    public AdapterView.OnItemClickListener createClickListener(final String[] actionArray, final ConferenceMember member) {
        return (parent, view, position, id) -> handleMemberAction(actionArray, member, parent, view, position, id);
    }

    /**
     * Listener for the local user's own row; it captures the labels the same way but dispatches to
     * handleControlAction.
     */
    public AdapterView.OnItemClickListener createTransferClickListener(final String[] actionArray, final ConferenceMember member) {
        return (parent, view, position, id) -> handleControlAction(actionArray, member, parent, view, position, id);
    }

    /**
     * Picks the item by equals on the label text, not by position, so the item order can change
     * without touching this method. An unmatched label, such as either cannot-label, does nothing.
     * If two resources resolved to the same text, the earlier branch would win.
     */
    private void handleMemberAction(String[] actionArray, ConferenceMember member, AdapterView parent, View view, int position, long id) {
        String action = actionArray[position];
        if (action.equals(muteText)) {
            mute(member);
        } else if (action.equals(unmuteText)) {
            unmute(member);
        } else if (action.equals(cameraCloseText)) {
            muteVideo(member);
        } else if (action.equals(cameraOpenText)) {
            unmuteVideo(member);
        } else if (action.equals(dingText)) {
            setLocalMasterPicture(member);
        } else if (action.equals(unDingText)) {
            setLocalFloatPickture(member);
        } else if (action.equals(allDingText)) {
            setMasterPicture(member);
        } else if (action.equals(allUnDingText)) {
            setFloatPicture(member);
        } else if (action.equals(muteAllText)) {
            muteAll();
        } else if (action.equals(unmuteAllText)) {
            unmuteAll();
        } else if (action.equals(removeText)) {
            kickOut(member);
        } else if (action.equals(cancelCallText)) {
            cancelAdd(member);
        } else if (action.equals(recallText)) {
            addMember(member);
        } else if (action.equals(transAdminText)) {
            transAdmin(member);
        } else if (action.equals(screenDingText)) {
            setLocalMasterPictureAlt(member);
        } else if (action.equals(screenUnDingText)) {
            setLocalPip(member);
        }
    }

    /**
     * Uses the same label matching as handleMemberAction, but the mute and camera labels become
     * conference-level requests with no member set. Labels such as remove or transfer are not
     * handled here.
     */
    private void handleControlAction(String[] actionArray, ConferenceMember member, AdapterView parent, View view, int position, long id) {
        String action = actionArray[position];
        if (action.equals(muteText)) {
            closeMicrophone();
        } else if (action.equals(unmuteText)) {
            openMicrophone();
        } else if (action.equals(cameraCloseText)) {
            closeCamera();
        } else if (action.equals(cameraOpenText)) {
            openCamera();
        } else if (action.equals(dingText)) {
            setLocalMasterPicture(member);
        } else if (action.equals(unDingText)) {
            setLocalFloatPickture(member);
        } else if (action.equals(allDingText)) {
            setMasterPicture(member);
        } else if (action.equals(allUnDingText)) {
            setFloatPicture(member);
        } else if (action.equals(screenDingText)) {
            setLocalMasterPictureAlt(member);
        } else if (action.equals(screenUnDingText)) {
            setLocalPip(member);
        }
    }


    /**
     * Builds the host menu from member.getCallState(). State 1 offers cancel or recall depending
     * on role, plus remove. States 3, 6, 1000 and 10001 offer recall unless the member isWebim,
     * plus remove. State 4 offers the full set, and any other state offers only remove. Returns
     * null for a null member.
     */
    public final String[] buildMenuItems(ConferenceMember member) {
        if (member == null) {
            return null;
        }
        List<String> items = new ArrayList();
        switch (member.getCallState()) {
            case 1:
                if (member.getRole() == 0) {
                    items.add(cancelCallText);
                } else {
                    items.add(recallText);
                }
                items.add(removeText);
                break;
            case 3:
            case 6:
            case 1000:
            case 10001:
                if (!member.isWebim()) {
                    items.add(recallText);
                }
                items.add(removeText);
                break;
            // The order of additions fixes the menu order, and remove stays last among the regular
            // items.
            case 4:
                items.add(member.isModerator() ? unmuteText : muteText);
                items.add(DralaLiaLogic.sMeetingState.pinnedImid == member.imid && DralaLiaLogic.sMeetingState.pinnedKind == 1 ? unDingText : dingText);
                items.add(DralaLiaLogic.sMeetingState.masterImid == member.imid ? allUnDingText : allDingText);
                // The camera toggle is left out while the member is still waiting to join.
                if (!member.isWaitingToJoin()) {
                    items.add(member.isMuteModeOn() ? cameraOpenText : cameraCloseText);
                }
                // Transfer of host rights needs a member that is not anonymous, not
                // isVersionZeroOrOne and not isWebim.
                if (!member.isAnonymousUser() && !member.isVersionZeroOrOne() && !member.isWebim()) {
                    items.add(transAdminText);
                }
                if (member.sharing) {
                    items.add(DralaLiaLogic.sMeetingState.pinnedImid == member.imid && DralaLiaLogic.sMeetingState.pinnedKind == 2 ? screenUnDingText : screenDingText);
                }
                items.add(removeText);

                // Mute mode 2 replaces whichever camera label was added with the greyed
                // cannot-open label, appended after remove. If the camera toggle was skipped, the
                // remove calls do nothing and the greyed label is still added.
                if (member.getMuteMode() == 2) {
                    items.remove(cameraOpenText);
                    items.remove(cameraCloseText);
                    items.add(cannotOpenCameraText);
                }
                // Mute state 2 swaps the mute label the same way; the same value also keeps the
                // member out of getInvitableMembers.
                if (member.getMuteState() == 2) {
                    items.remove(muteText);
                    items.remove(unmuteText);
                    items.add(cannotUnmuteText);
                }
                break;
            default:
                items.add(removeText);
                break;
        }

        if (member.getCallState() != 1 && member.getCallState() != 4) {
            items.remove(muteAllText);
            items.remove(muteText);
        }
        return items.toArray(new String[0]);
    }

    /**
     * Builds the reduced menu for non-hosts: only invitation handling (cancel or recall) and local
     * pin choices, never remove, mute or camera items. Call states outside the listed ones yield
     * an empty array, which showMemberMenu treats as no menu. Returns null for a null member.
     */
    public final String[] createSimpleMenuItemsOrNull(ConferenceMember member) {
        if (member == null) {
            return null;
        }
        List<String> items = new ArrayList();
        switch (member.getCallState()) {
            case 1:
                if (member.getRole() == 0) {
                    items.add(cancelCallText);
                } else {
                    items.add(recallText);
                }
                break;
            case 3:
            case 6:
            case 1000:
            case 10001:
                if (!member.isWebim()) {
                    items.add(recallText);
                }
                break;
            case 4:
                // The pin label toggles on pinnedKind 1. The screen pin label below toggles on
                // pinnedKind 2 and appears only while member.sharing is true.
                items.add(DralaLiaLogic.sMeetingState.pinnedImid == member.imid && DralaLiaLogic.sMeetingState.pinnedKind == 1 ? unDingText : dingText);

                if (member.sharing) {
                    items.add(DralaLiaLogic.sMeetingState.pinnedImid == member.imid && DralaLiaLogic.sMeetingState.pinnedKind == 2 ? screenUnDingText : screenDingText);
                }
                break;
            default:
                break;
        }
        return items.toArray(new String[0]);
    }

    /**
     * Uses a confirmation dialog like kickOut: only confirming sends trans_admin for the member,
     * and the attempt is logged at warning level first.
     */
    public final void transAdmin(ConferenceMember member) {
        String prompt = activity.getString(R.string.admin_trans_confirm, member.getDisplayName());
        String changeStr = activity.getString(R.string.voice_call_confirm);
        DialogLogic.getInstance().showResTwoButtonDialog(null, prompt, activity.getString(R.string.cancel), changeStr, new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                LogUtil.w(TAG, "changeAdmin:" + member);
                sendMemberAction("trans_admin", member);
                return true;
            }
        });
    }

    /**
     * Any result code other than 200 shows a failure toast. Otherwise the payload is decoded with
     * ByteEncoder.decodeBase64, parsed as QueryBookingMeetingResponseData and opened in the
     * booking detail screen through startActivityBottom. Decode, parse or launch failures are only
     * logged, so the user sees nothing in that case.
     */
    public void processShareInfo(DeviceEventEntity event) {
        if (event.getResCode() != 200) {
            Utils.postShortToast("获取分享信息失败");
            return;
        }
        String data = event.getData();
        try {
            String info = ByteEncoder.decodeBase64(data);
            LogUtil.i(TAG, "processShareInfo" + info);
            QueryBookingMeetingResponseData confInfoData = JSON.parseObject(info, QueryBookingMeetingResponseData.class);
            Intent intent = BookingMeetingDetailActivity.generateIntent(activity, confInfoData, false);
            activity.startActivityBottom(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "processConfInfo", e);
        }
    }

    /**
     * The pin setters map onto two request actions with a master type: type 1 for the plain
     * ding/undo pair and type 2 for the screen pair. The all-ding pair uses master_picture and
     * float_picture with type 1.
     */
    public final void setLocalFloatPickture(ConferenceMember member) {
        sendMemberActionWithType("local_float_picture", member, 1);
    }

    public final void setLocalPip(ConferenceMember member) {
        sendMemberActionWithType("local_float_picture", member, 2);
    }

    public final void setLocalMasterPicture(ConferenceMember member) {
        sendMemberActionWithType("local_master_picture", member, 1);
    }

    public final void setLocalMasterPictureAlt(ConferenceMember member) {
        sendMemberActionWithType("local_master_picture", member, 2);
    }

    public final void setMasterPicture(ConferenceMember member) {
        sendMemberActionWithType("master_picture", member, 1);
    }

    public final void setFloatPicture(ConferenceMember member) {
        sendMemberActionWithType("float_picture", member, 1);
    }

    public final void mute(ConferenceMember member) {
        sendMemberAction("mute", member);
    }

    public final void unmute(ConferenceMember member) {
        sendMemberAction("unmute", member);
    }

    /**
     * The toast is posted before the request is built and sent. The targets exclude the local user
     * and members with mute state 2.
     */
    public void muteAll() {
        Utils.postShortToast(activity.getString(R.string.hitv_mute_all));
        sendBatchAction("mute", getInvitableMembers());
    }

    public void unmuteAll() {
        sendBatchAction("unmute", getInvitableMembers());
    }

    /**
     * Walks sMeetingState.members, which has to be non-null here, skipping the local user and
     * members with mute state 2. An empty result still sends a request with an empty member set.
     */
    public final List<ConferenceMember> getInvitableMembers() {
        List<ConferenceMember> invitableMembers = new ArrayList<>();
        for (ConferenceMember member : DralaLiaLogic.sMeetingState.members) {
            if (member.imid == DralaLiaLogic.sMeetingState.selfImid) {
                continue;
            }
            if (member.getMuteState() == 2) {
                continue;
            }
            invitableMembers.add(member);
        }
        return invitableMembers;
    }

    public final void unmuteVideo(ConferenceMember member) {
        sendMemberAction("unmute_video", member);
    }

    public final void muteVideo(ConferenceMember member) {
        sendMemberAction("mute_video", member);
    }

    /**
     * Conference-wide actions carry no member set.
     */
    public void setConfLocked(boolean isLocked) {
        sendConfAction(isLocked ? "lock_conf" : "unlock_conf");
    }

    public final void openMicrophone() {
        sendConfAction("microphone_open");
    }

    public final void closeMicrophone() {
        sendConfAction("microphone_close");
    }

    public final void openCamera() {
        sendConfAction("camera_open");
    }

    public final void closeCamera() {
        sendConfAction("camera_close");
    }

    /**
     * All three senders share the same envelope: a ConfManageRequestBean inside a BaseJsonBean,
     * serialized by fastjson, logged, then sent as operation 19.
     */
    public final void sendConfAction(String action) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);

        BaseJsonBean jsonRequestBean = new BaseJsonBean();
        jsonRequestBean.setConfManageRequest(requestBean);
        String requestStr = JSON.toJSONString(jsonRequestBean);
        LogUtil.i(TAG, "control action=" + requestStr);
        DralaLiaLogic.getInstance().sendTvOperationWithData(19, requestStr);
    }

    /**
     * Single-member form of sendBatchAction.
     */
    public void sendMemberAction(String action, @NonNull ConferenceMember member) {
        List<ConferenceMember> members = new ArrayList<>();
        members.add(member);
        sendBatchAction(action, members);
    }

    /**
     * Works like sendBatchAction for one member, but also sets the master type on the
     * MemberEntity. Members are identified only by their imid converted to a string.
     */
    public final void sendMemberActionWithType(String action, @NonNull ConferenceMember member, int type) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);

        BaseJsonBean jsonRequestBean = new BaseJsonBean();
        jsonRequestBean.setConfManageRequest(requestBean);
        List<MemberEntity> memberSet = new ArrayList<>();
        MemberEntity entity = new MemberEntity(String.valueOf(member.imid));
        entity.setMasterType(type);
        memberSet.add(entity);
        requestBean.setMemberSet(memberSet);

        String requestStr = JSON.toJSONString(jsonRequestBean);
        LogUtil.i(TAG, "control action=" + requestStr);
        DralaLiaLogic.getInstance().sendTvOperationWithData(19, requestStr);
    }

    /**
     * Entries follow the list order, and the whole batch goes out as one request.
     */
    public final void sendBatchAction(String action, @NonNull List<ConferenceMember> members) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);

        BaseJsonBean jsonRequestBean = new BaseJsonBean();
        jsonRequestBean.setConfManageRequest(requestBean);
        List<MemberEntity> memberSet = new ArrayList<>();
        for (ConferenceMember member : members) {
            memberSet.add(new MemberEntity(String.valueOf(member.imid)));
        }
        requestBean.setMemberSet(memberSet);

        String requestStr = JSON.toJSONString(jsonRequestBean);
        LogUtil.i(TAG, "control action=" + requestStr);
        DralaLiaLogic.getInstance().sendTvOperationWithData(19, requestStr);
    }
}
