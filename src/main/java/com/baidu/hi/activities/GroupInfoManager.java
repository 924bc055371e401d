/*
 * Shows a group's settings screen and sends each change the user makes to the server. initParam
 * reads the chat id from the intent, loads the group from the local DB and calls initShow, which
 * copies the group's fields into the switches and labels. Each listener compares the new choice
 * with the stored field and calls GroupLogic.setGroupInfo only when they differ. Results come back
 * as messages to GroupManagerHandler; handleMessage then reloads the group from the DB and reruns
 * initShow, or shows a toast and closes the screen. Listeners, initShow and the handler share the
 * group and gid fields.
 */
package com.baidu.hi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.feature.MiscToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import app.command.SetGroupInfoCommand;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.Switch;

import java.lang.ref.WeakReference;

import account2.AccountManager2;

/**
 * 管理群的界面，修改群消息
 */
public class GroupInfoManager extends BaseActivity {

    /**
     * Built during field initialisation with this activity and returned by initHandler.
     * groupPermissionChange also posts USER_NO_PERMISSION to it from a worker thread.
     */
    public final GroupManagerHandler groupManagerHandler = new GroupManagerHandler(this);

    /**
     * Static nested class holding only a WeakReference, so queued messages do not keep the
     * activity strongly reachable; every message is forwarded to the activity's handleMessage.
     */
    public static class GroupManagerHandler extends Handler {
        public final WeakReference<GroupInfoManager> managerRef;

        public GroupManagerHandler(GroupInfoManager manager) {
            managerRef = new WeakReference<GroupInfoManager>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final GroupInfoManager manager = managerRef.get();
            // The activity has already been collected, so the message is dropped.
            if (manager == null) {
                return;
            }
            manager.handleMessage(msg);
        }
    }

    /**
     * Dispatches on msg.what. Most cases first compare the event's id with this screen's group, so
     * events for other groups are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16409:
                // 群被解散
                if (UIEvent.getInstance().getFriendId(msg) == gid) {
                    finish();
                }
                break;
            case 99:
                // 被移出群
                final long groupId = UIEvent.getInstance().getFriendId(msg);
                // Compares against group.id, so when group is null this event is ignored.
                if (group != null && groupId == group.id) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;
            case 66045:
            case 16437:
                if (UIEvent.getInstance().getFriendId(msg) == gid) {
                    if (group != null) {
                        // The reload result is assigned without a null check. If it yields null,
                        // initShow returns early and every listener then returns at its group ==
                        // null guard.
                        group = GroupLogic.getInstance().loadGroupFromDb(group.id);
                        initShow();
                    }
                }
                break;
            case 16408:
                // 解散群结果
                int code = msg.arg1;
                // arg1 carries the result code: 200 shows the success toast and closes the screen,
                // 451 opens showDisbandDialod, and any other value shows the failure toast.
                if (code == 200) {
                    Utils.showErrorToastRes(R.string.group_info_disban_success);
                    finish();
                } else if (code == 451) {
                    showDisbandDialod();
                } else {
                    Utils.showErrorToastRes(R.string.group_info_disban_failure);
                }
                break;
            case 4126:
                // 转让群结果
                code = msg.arg1;
                // Transfer result in arg1: 200 closes the screen, 451, 452 and 454 each have their
                // own toast, and every other code falls through to the generic failure toast.
                if (code == 200) {
                    Utils.showErrorToastRes(R.string.transfer_topic_success);
                    finish();
                } else if (code == 451) {
                    Utils.showErrorToastRes(R.string.group_translate_many_operations);
                }else if (code == 452) {
                    Utils.showErrorToastRes(R.string.group_translate_banned);
                } else if (code == 454) {
                    Utils.showErrorToastRes(R.string.group_translate_no_permissions);
                } else {
                    Utils.showErrorToastRes(R.string.group_translate_failure);
                }
                break;
            case 4113:
                final long groupChatId = UIEvent.getInstance().getFriendId(msg);
                if (groupChatId == gid) {
                    // The local group shadows the field and is copied into it only when non-null,
                    // so a missing row keeps the previous data, unlike the 66045/16437 case.
                    final Group group = GroupLogic.getInstance().loadGroupFromDb(groupChatId);
                    if (group != null) {
                        LogUtil.d(TAG, "UIEventCode.GROUP_INFO_REFRESH \n" + group);
                        this.group = group;
                        initShow();
                    }
                }
                break;
            // This code is produced only inside this class, by groupPermissionChange when the
            // current user is no longer a member.
            case USER_NO_PERMISSION:
                //权限不足，显示提示信息，自己做关闭操作
                Utils.showErrorToastRes(R.string.group_info_no_manager);
                finish();
                break;
            case 4114:
                groupPermissionChange();
                break;
            case 16436:
                // Dismisses the progress dialog that showUpgradeDialog opens before sending
                // TYPE_INNER_GROUP. arg1 200 selects the success toast; any other value selects
                // the failure toast.
                closeDialog();
                if (msg.arg1 == 200) {
                    Utils.showErrorToastRes(R.string.blacklist_op_success_tip);
                } else {
                    Utils.showErrorToastRes(R.string.face_to_face_create_failed);
                }
                break;
            case 65536:
                // Reloads the group but refreshes only the watermark row, not the other controls.
                if (this.group != null) {
                    this.group = GroupLogic.getInstance().loadGroupFromDb(this.group.id);
                    if (null != this.group) {
                        updateWatermarkStatus();
                    }
                }
                break;
            default:
                break;
        }
    }

    private Switch manageControlSwitch;//群管理控制开关
    private Switch atAllSwitch;//@所有人开关
    private Switch topMsgSwitch;//置顶开关
    private ConstraintLayout userEmailLayout;//是否使用企业邮箱layout
    private Switch useEmailSwitch;//是否使用企业邮箱开关
    private ConstraintLayout addMemberControl;//加人控制
    public TextView addMemberNowChoose;//加人目前选择
    private Switch searchSwitch;//是否可以搜索本群
    public Switch quitQuietSwitch;//退出群聊安静开关
    public ConstraintLayout seeHistoryContainer;//查看历史消息container
    public TextView seeHistoryMsg;//查看历史消息
    private RelativeLayout disbandLayout;//解散
    private Switch watermarkSwitch;//水印开关
    private RelativeLayout watermarkRelativeLayout;//水印开关layout
    private ConstraintLayout transferLayout;//转让群
    private ConstraintLayout changeGroupCorp;//切换为企业群
    private Context context;

    /**
     * Read from the "chat_intent_chatId" extra in initParam. Used for event matching, membership
     * checks and disbanding even when group is null.
     */
    public long gid;//群id

    /**
     * Null when the DB has no row for gid. initShow and every listener guard against it.
     */
    @Nullable
    public Group group = null; //群对象

    public ProgressDialog dialog;

    /**
     * Private message code handled in handleMessage. A value equal to another case label there
     * would not compile.
     */
    private static final int USER_NO_PERMISSION = 65794;

    @Override
    public int getLayoutId() {
        return R.layout.group_info_manager_layout;
    }

    @Override
    public void initView(Context context) {
        manageControlSwitch = findViewById(R.id.group_manage_control_switch);
        atAllSwitch = findViewById(R.id.group_at_all_switch);
        topMsgSwitch = findViewById(R.id.group_top_msg_switch);
        userEmailLayout = findViewById(R.id.group_use_eamil_container);
        useEmailSwitch = findViewById(R.id.group_use_email_switch);
        addMemberControl = findViewById(R.id.group_add_member_container);
        addMemberNowChoose = findViewById(R.id.group_add_member_now_choose);
        searchSwitch = findViewById(R.id.group_search_switch);
        quitQuietSwitch = findViewById(R.id.quiet_quit_switch);
        seeHistoryContainer = findViewById(R.id.group_history_container);
        seeHistoryMsg = findViewById(R.id.group_history_title_choose);
        watermarkRelativeLayout = findViewById(R.id.watermark_layout);
        watermarkSwitch = findViewById(R.id.watermark_switch);
        transferLayout = findViewById(R.id.transfer_layout);
        disbandLayout = findViewById(R.id.group_disband);
        changeGroupCorp = findViewById(R.id.change_group_corp);
    }

    @Override
    public void initParam(final Context context) {
        this.context = context;
        gid = IntentUtil.readLongExtra(this, "chat_intent_chatId");
        group = GroupLogic.getInstance().loadGroupFromDb(gid);
        // The owner sync is only started here. The screen draws from whatever the DB already holds
        // and does not wait for it.
        GroupMemberSyncManager.getInstance().asyncEnsureGroupOwner(gid);
        initShow();
    }

    @Override
    public void initListener(final Context context) {
        // The switch is checked when management control is on (manage_mode 1, see initShow), so a
        // stored isOpen() equal to the new state means nothing changed; otherwise manage_mode is sent.
        manageControlSwitch.setOnCheckedChangeListenerExt((buttonView, off) -> {
            if (group == null) { return; }

            // Non-members get the prompt from isManager and no request is sent.
            if (!isManager()) { return; }
            if (group.isOpen() == off) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_MANAGE_MODE, off ? "1" : "0");
        });

        atAllSwitch.setOnCheckedChangeListenerExt((buttonView, on) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // at_all ability is stored in isVerified (1 = on). A request goes out only when the
            // new state differs from that stored flag. The flag itself changes only when the group
            // is reloaded after a refresh event.
            if ((group.isVerified == 1) == on) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_AT_ALL, on ? "1" : "0");
        });
        topMsgSwitch.setOnCheckedChangeListenerExt((compoundButton, b) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // Same pattern: the top-message ability is read from isActive(), and a request is sent
            // only on a real change.
            if (group.isActive() == b) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_TOP_MSG_ABILITY, b ? "1" : "0");
            // Reported only after a request was actually sent: type 1 for switching on, 2 for off.
            SoBigDataReport
                    .builder("10002.10.6").setAction("click")
                    .addLong("chatId", group.id)
                    .addInt("type", b ? 1 : 2)
                    .report();
        });
        useEmailSwitch.setOnCheckedChangeListenerExt((compoundButton, b) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // Email ability is read from isCertified(). The row holding this switch is visible
            // only under the conditions checked in initShow.
            if (group.isCertified() == b) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_EMAIL_ABILITY, b ? "1" : "0");
        });

        final String[] stringArray = getResources().getStringArray(R.array.group_add_member_control);
        addMemberControl.setOnClickListener(view -> {
            // isManager is called here only for its prompt. Its result does not stop the list
            // dialog from opening.
            isManager();
            DialogLogic.getInstance().showNoFlagListDialog(
                    GroupInfoManager.this,
                    "",
                    stringArray,
                    (adapterView, view1, position, l) -> {
                        // Checked again inside the item callback because the group may have been
                        // reloaded while the dialog was open.
                        if (group == null) { return; }
                        if (!NetworkUtil2.checkNetworkAvailable()) {
                            return;
                        }
                        // List positions map to levels in reverse: 0→3, 1→2, 2→1, the inverse of
                        // initShow. Any other position leaves 0, so no request is sent.
                        int selectVal = 0;
                        switch (position) {
                            case 0:
                                selectVal = 3;
                                break;
                            case 1:
                                selectVal = 2;
                                break;
                            case 2:
                                selectVal = 1;
                                break;
                            default:
                                break;
                        }
                        // The label changes before the request check, so it shows the picked entry
                        // even when nothing is sent.
                        addMemberNowChoose.setText(stringArray[position]);
                        // Example: picking position 1 while group.level is already 2 gives
                        // selectVal 2 and sends nothing.
                        if (selectVal > 0 && group.level != selectVal) {
                            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_FRIENDLY_LEVEL, String.valueOf(selectVal));
                        }
                    }
            );
        });
        final String[] stringArray1 = getResources().getStringArray(R.array.group_see_history_msg);
        seeHistoryContainer.setOnClickListener(view -> {
            if (group == null) { return; }

            isManager();
            DialogLogic.getInstance().showNoFlagListDialog(
                GroupInfoManager.this,
                "",
                stringArray1,
                (adapterView, view1, position, l) -> {
                    if (group == null) { return; }
                    if (!NetworkUtil2.checkNetworkAvailable()) {
                        return;
                    }
                    // Starts at 1, so position 0 and any unlisted position map to 1, while 1→2 and
                    // 2→3. This matches initShow's sortOrder mapping.
                    int selectVal = 1;
                    switch (position) {
                        case 1:
                            selectVal = 2;
                            break;
                        case 2:
                            selectVal = 3;
                            break;
                        default:
                            break;
                    }
                    seeHistoryMsg.setText(stringArray1[position]);
                    // Sent only when the chosen value differs from group.sortOrder. The label was
                    // already updated either way.
                    if (group.sortOrder != selectVal) {
                        GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_VISIBLE_MSG, String.valueOf(selectVal));
                    }
                }
            );
        });
        searchSwitch.setOnCheckedChangeListenerExt((compoundButton, b) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // Searchability is read from isHidden(). Checked sends "1".
            if (group.isHidden() == b) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_SEARCH_ABILITY, b ? "1" : "0");
        });
        quitQuietSwitch.setOnCheckedChangeListenerExt((compoundButton, b) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // Checked means quit notifications are off, which is quiet_quit 1 (isMuted).
            if (group.isMuted() == b) {
                return;
            }
            // Clicks are disabled only for the duration of the setGroupInfo call itself.
            quitQuietSwitch.disableClick();
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_QUIET_QUIT, b ? "1" : "0");
            quitQuietSwitch.enableClick();
        });
        watermarkSwitch.setOnCheckedChangeListenerExt((compoundButton, b) -> {
            if (group == null) { return; }

            if (!isManager()) { return; }
            // The watermark state is stored in allowInvite (1 = on). This switch sits in a row
            // that updateWatermarkStatus may hide.
            if ((group.allowInvite == 1) == b) {
                return;
            }
            GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_WATER_MARK, b ? "1" : "0");
        });
        transferLayout.setOnClickListener(view -> {
            if (group == null) { return; }

            isManager();
            // Opens member selection to transfer the group. The outcome returns to handleMessage
            // as code 4126.
            GroupMembers.selectChatMembers(
                    GroupInfoManager.this,
                    group.id
            );
        });
        disbandLayout.setOnClickListener(view -> {
            isManager();
            // The dialog text falls back to an empty name when group is null. The confirm button
            // disbands by gid, and the outcome returns as code 16408.
            DialogLogic.getInstance().showStrFourDialog(
                "",
                context.getString(R.string.group_info_disband_group, group != null ? group.getDisplayName() : ""),
                getString(R.string.cancel),
                getString(R.string.ok),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        GroupLogic.getInstance().disbandGroup(
                            gid
                        );
                        return true;
                    }
                },
                false);
        });
        changeGroupCorp.setOnClickListener(v -> {
            // The member-count lookup runs on a TaskExecutor thread. The upgrade dialog is posted
            // back with runOnUiThread, while startActivity is called directly from the worker.
            TaskExecutor.getInstance().execute(() -> {
                if (group == null) { return; }
                final Integer grpCnt = GroupMemberSyncManager.getInstance().getMemberCount(group.id);
                // Example: getMemberCount returns 9 and group.memberCount is 10, so the upgrade
                // dialog is shown. Any other pair opens GroupNoCorpMember with the group's id and
                // name.
                if (grpCnt + 1 == group.memberCount) {
                    runOnUiThread(this::showUpgradeDialog);
                } else {
                    final Intent it = new Intent(this, GroupNoCorpMember.class);
                    it.putExtra("group_id", group.id);
                    it.putExtra("group_name", group.name);
                    startActivity(it);
                }
            });
        });
    }

    /**
     * Returns true silently when isSelfMember(gid) is true; otherwise shows a no-permission prompt
     * whose left button closes this screen, and returns false.
     */
    public boolean isManager() {
        if (GroupMemberSyncManager.getInstance().isSelfMember(gid)) {
            return true;
        }
        DialogLogic.getInstance().showTopDialogFlag(
                "",
                getString(R.string.group_info_no_manager),
                getString(R.string.transfer_to_hibox_ok),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        // The prompt's left button closes this whole screen, not just the dialog.
                        GroupInfoManager.this.finish();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return false;
                    }
                },
                false);
        return false;
    }

    /**
     * Copies the group into every control. Called from initParam and again after each refresh
     * event reloads the group. Does nothing while group is null.
     */
    private void initShow() {
        if (group == null) {
            return;
        }

        manageControlSwitch.setCheckedFast(group.isOpen());
        atAllSwitch.setCheckedFast(group.isVerified == 1);  // at_all_ability is kept in isVerified (GroupDao, GroupBatchGetResponse)
        topMsgSwitch.setCheckedFast(group.isActive());
        searchSwitch.setCheckedFast(group.isHidden());
        quitQuietSwitch.setCheckedFast(group.isMuted());
        updateWatermarkStatus();

        // The email row is shown only when joinType > 0 and the feature toggle is on.
        if (group.joinType > 0 && MiscToggles.isGroupMemberUseEmailEnabled()) {
            userEmailLayout.setVisibility(View.VISIBLE);
        } else {
            userEmailLayout.setVisibility(View.GONE);
        }

        // Uses the same two conditions plus isCertified(), so the switch is never checked while
        // its row is hidden.
        useEmailSwitch.setCheckedFast(group.joinType > 0 && group.isCertified() && MiscToggles.isGroupMemberUseEmailEnabled());
        final String[] stringArray = getResources().getStringArray(R.array.group_add_member_control);
        // Levels 3, 2 and 1 map to entries 0, 1 and 2, mirroring the item callback. Any other
        // level leaves the label's previous text.
        switch (group.level) {
            case 3:
                addMemberNowChoose.setText(stringArray[0]);
                break;
            case 2:
                addMemberNowChoose.setText(stringArray[1]);
                break;
            case 1:
                addMemberNowChoose.setText(stringArray[2]);
                break;
            default:
                break;
        }

        final String[] stringArray1 = getResources().getStringArray(R.array.group_see_history_msg);
        // sortOrder 1, 2 and 3 map to entries 0, 1 and 2. Other values leave the label unchanged.
        switch (group.sortOrder) {
            case 1:
                seeHistoryMsg.setText(stringArray1[0]);
                break;
            case 2:
                seeHistoryMsg.setText(stringArray1[1]);
                break;
            case 3:
                seeHistoryMsg.setText(stringArray1[2]);
                break;
            default:
                break;
        }

        // The disband and transfer rows are shown only when group.createTime equals the current
        // user's id. Otherwise all three owner rows are hidden.
        if (group.createTime == AccountManager2.getInstance().getUserIdValue()){
            disbandLayout.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.VISIBLE);
            // For a corporate manager whose group has joinType <= 0, fresh group info is requested
            // and the convert row is shown. Because initShow reruns on refresh events, this
            // request can be sent each time.
            if (CorpLogic.getInstance().isCorpManager() && group.joinType <= 0) {
                GroupLogic.getInstance().requestGroupInfo(this.gid);
                changeGroupCorp.setVisibility(View.VISIBLE);
            } else {
                changeGroupCorp.setVisibility(View.GONE);
            }
        } else {
            disbandLayout.setVisibility(View.GONE);
            transferLayout.setVisibility(View.GONE);
            changeGroupCorp.setVisibility(View.GONE);
        }
    }

    /**
     * Shown for disband result 451. Both buttons return without further action.
     */
    private void showDisbandDialod() {
        DialogLogic.getInstance().
        showTopDialogFlag("", getString(R.string.group_info_disban_ovenum),
            getString(R.string.transfer_to_hibox_ok),
            new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return false;
                }
            }, true);
    }

    private static final String TAG = "GroupInfoManager";


    /**
     * 展示升级为企业群的弹出提示
     */
    public void showUpgradeDialog() {
        // The dialog text needs group.name, so nothing is shown without a group.
        if (group == null) {
            return;
        }
        DialogLogic.getInstance()
                .showStrFourDialog(
                        "",
                        getString(R.string.group_info_upgrade_msg, group.name),
                        getString(R.string.cancel),
                        getString(R.string.ok),
                        new DialogLogic.DialogListener() {

                            @Override
                            public boolean rightLogic() {
                                // Without a network the dialog closes and no request is sent.
                                if (!NetworkUtil2.checkNetworkAvailable()) {
                                    return true;
                                }
                                // The progress dialog opens before the group check, and the 16436
                                // case of handleMessage is what closes it.
                                openDialog();
                                if (group == null) { return true; }
                                GroupLogic.getInstance().setGroupInfo(group.id, SetGroupInfoCommand.TYPE_INNER_GROUP, "1");
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                        },
                        false);
    }

    /**
     * 群权限变化
     */
    private void groupPermissionChange() {
        // The membership check runs on a worker thread. On failure it posts USER_NO_PERMISSION, so
        // the toast and finish happen through the handler.
        TaskExecutor.getInstance().execute(() ->{
            if (!GroupMemberSyncManager.getInstance().isMember(gid, AccountManager2.getInstance().getUserIdValue())) {
                groupManagerHandler.sendEmptyMessage(USER_NO_PERMISSION);
            }
        });
    }

    public void openDialog() {
        // Created lazily on first use and reused afterwards. It is built with the context saved in
        // initParam, so it depends on initParam having run.
        if (null == dialog) {
            final String sbLoadingStr = getResources().getString(R.string.loading);
            dialog = new ProgressDialog(context, 3);
            dialog.setMessage(sbLoadingStr);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    public void closeDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateWatermarkStatus() {
        if (group == null) {
            return;
        } else {
            // The row is visible only when joinType > 0, the stored "wm" preference is above 0 and
            // the watermark toggle is on. While hidden, the switch state is not refreshed.
            if (group.joinType > 0 &&
                PreferenceUtil.getIntValue("wm", 0) > 0 &&
                MiscToggles.isGroupChatWaterMarkEnabled()) {
                watermarkRelativeLayout.setVisibility(View.VISIBLE);
                watermarkSwitch.setCheckedFast(group.allowInvite == 1);
            } else {
                watermarkRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Handler initHandler() {
        return groupManagerHandler;
    }
}
