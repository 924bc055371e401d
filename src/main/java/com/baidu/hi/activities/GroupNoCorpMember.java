/*
 * Lists a group's members, leaving out the current user, with a letter bar to jump to a letter,
 * and offers to upgrade the group. refreshGroupMembers waits briefly, reads members from the
 * database, sorts them and applies them on the view's thread, and each new call cancels the one
 * still waiting. onCreate asks GroupMemberSyncManager for the group's members and shows a progress
 * dialog while a sync is running. MemberHandler passes UI events to handleMessage, which refreshes
 * the list, closes the dialog, or finishes the screen. Tapping a member opens a chat with them.
 */
package com.baidu.hi.activities;

import app.chat.overlay.CommonNotificationDelegate;
import app.chat.overlay.TitleBarListener;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account2.AccountManager2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupNoCorpMemberAdapter;
import com.baidu.hi.common.chat.viewstub.ICommonNotificationStub;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import app.command.SetGroupInfoCommand;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.ItemClickListener2;

/** 
 * 非本企业成员页
 */
public class GroupNoCorpMember extends BaseActivity implements TitleBarListener {

    public static final String TAG = "GroupNoCorpMember";

    /** 群id*/
    public long gid;
    /** 群名称*/
    private String groupName;
    /** 上下文*/
    public Context context;

    /** 标题栏*/
    private HiActionBar naviBar;

    /** 群成员列表*/
    public RecyclerView memberList;
    /** 群成员列表适配器*/
    public GroupNoCorpMemberAdapter memberAdapter;

    /** 群升级入口*/
    private LinearLayout upgradeLayout;

    /** 加载框*/
    public ProgressDialog dialog;

    /** 排序类*/
    public GroupMember.SortComparator pinyinComparator;
    /** 字母搜索的bar*/
    public LetterSearchBar letterSearchBar;
    /**
     * Shows the notice about non-corporate members; the right title-bar action dismisses it.
     */
    private final ICommonNotificationStub commonNotificationStub = new CommonNotificationDelegate();

    /**
     * The letter bar appears only when more than 15 members are listed.
     */
    private static final int NEED_SHOW_LETTERBAR_NUM = 15;

    /**
     * 群成员数据汇集
     */
    public List<GroupMember> groupMemberList;

    /**
     * Passed to BaseActivity through initHandler. Its weak reference drops messages that arrive
     * after this activity has been collected.
     */
    private final MemberHandler myHandler = new MemberHandler(this);

    /**
     * Holds the refresh still waiting, so a new request can cancel it.
     */
    private DelayedTask lastRefreshTimer;

    /**
     * Safe to call whether or not a dialog was ever opened.
     */
    public void closeDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_no_corp_member;
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * Both member-update messages trigger a refresh, and a successful member fetch also closes the
     * loading dialog.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 群内刷新成员
            case 16438:
                refreshGroupMembers();
                break;
            case 4122:
                // 刷新群成员表的请求数据成功后，刷新群成员表
                refreshGroupMembers();
                closeDialog();
                break;
            case 4115: {
                LogUtil.i(TAG, "data::GROUP_MEMBER_FAILED");
                closeDialog();
                Utils.showErrorToastRes(R.string.group_member_get_failed);
                break;
            }
            case 16437: {
                // The screen closes only when the event concerns this activity's group.
                long intGroupId = UIEvent.getInstance().getFriendId(msg);
                if (intGroupId == gid) {
                    finish();
                }
                break;
            }
            case 16436:
                closeDialog();
                // arg1 of 200 closes the screen with a done toast; any other value shows the
                // failure toast and keeps the screen open.
                if (msg.arg1 == 200){
                    finish();
                    Utils.showErrorToastRes(R.string.todo_done);
                }else{
                    Utils.showErrorToastRes(R.string.face_to_face_create_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onParentListener() {

    }

    @Override
    public void onRightListener() {
        commonNotificationStub.dismiss();
    }

    @Override
    public void initParam(Context context) {
        // Sets the context that openDialog and member clicks use.
        this.context = this;
        // gid is 0 when the intent has no group_id.
        gid = getIntent().getLongExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
        // The title shows a count of 0 until the first refresh calls refreshTitle with the real
        // size.
        naviBar.setTitle(getString(R.string.group_info_no_corp_member, 0));
        pinyinComparator = new GroupMember.SortComparator();
        refreshGroupMembers();
    }

    @Override
    public void initView(Context context) {
        ConstraintLayout root = findViewById(R.id.root);
        upgradeLayout = findViewById(R.id.group_no_corp_member_upgrade);

        naviBar = findViewById(R.id.navibar_layout);
        // 群成员列表
        memberList = findViewById(R.id.group_no_corp_memebr_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // recyclerview的布局管理器
        memberList.setLayoutManager(layoutManager);
        // recyclerview的适配器
        memberAdapter = new GroupNoCorpMemberAdapter(this, groupMemberList, onItemEvent);
        // recyclerview-adapter绑定
        memberList.setAdapter(memberAdapter);
        // 字母搜索和dialog
        letterSearchBar = findViewById(R.id.letter_search_bar);
        TextView letterSearchDialog = findViewById(R.id.letter_search_dialog);
        letterSearchBar.setTextView(letterSearchDialog);

        // 非本企业成员提示
        commonNotificationStub.showWithResources(root, 3, 0, 0, this);
    }

    @Override
    public void initListener(Context context) {
        letterSearchBar.setOnTouchingLetterChangedListener((s, index) -> {
            // 该字母首次出现的位置
            int position = memberAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                memberList.scrollToPosition(position);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) memberList.getLayoutManager();
                if (mLayoutManager != null) {
                    // An offset of 0 puts the matched member at the top, not just somewhere on
                    // screen.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        upgradeLayout.setOnClickListener((view) -> showUpgradeDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //给群成员列表赋值
        Group group = GroupLogic.getInstance().getGroup(gid);
        if (null != group) {
            // A stored group passes its last message time to the sync request. The dialog shows
            // only while that request reports a sync in progress, and a dialog already showing is
            // dismissed otherwise.
            boolean isRefreshing = GroupMemberSyncManager.getInstance()
                    .requestGroupMembersFrom("GroupNoCorpMember", gid, 0, group.lastMsgTime);
            if (isRefreshing) {
                openDialog(getResources().getString(R.string.group_member_searching), true);
            } else if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (GroupMemberSyncManager.getInstance()
                .requestGroupMembersFrom("GroupNoCorpMember", gid, 0, 0)) {
            // A group not stored yet has no timestamp, so its members are asked for in full.
            openDialog(getResources().getString(R.string.group_member_searching), true);
        }
    }

    /**
     * The dialog is created once and reused, with only its message changing. It cannot be
     * cancelled by the user, so it stays until closeDialog is called. isLoader is not used here.
     */
    public void openDialog(String text, boolean isLoader) {
        if (null == dialog) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setIndeterminate(true);
        }
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 当群成员表发生变动时，刷新群成员表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshGroupMembers() {
        // Cancelling the waiting task folds a burst of update events into one database read.
        if (lastRefreshTimer != null){
            lastRefreshTimer.cancel();
        }
        lastRefreshTimer = new DelayedTask(() -> {
            LogUtil.d(TAG, "GroupNoCorpMember::refreshGroupMembers");
            // 排除的成员
            List<Long> popMembers = new ArrayList<>();
            // 获取自己的userid
            long selfUid = AccountManager2.getInstance().getUserIdValue();
            // The current user is added to the exclusion list, so they never appear here.
            popMembers.add(selfUid);
            final List<GroupMember> members = GroupMemberSyncManager.getInstance().queryMembersFromDb(gid, popMembers);
            // Sort keys are assigned before sorting, so the comparator and the letter lookup have
            // keys to use.
            GroupMember.assignSortKeys(members);
            // 排序
            Collections.sort(members, pinyinComparator);
            // View.post runs the update on the list's UI thread, where the adapter and views can
            // be changed.
            memberList.post(() -> {
                groupMemberList = members;
                memberAdapter.setData(groupMemberList);
                memberAdapter.notifyDataSetChanged();
                // Example: 16 members show the letter bar and 15 hide it.
                if (groupMemberList.size() > NEED_SHOW_LETTERBAR_NUM) {
                    letterSearchBar.setVisibility(View.VISIBLE);
                } else {
                    letterSearchBar.setVisibility(View.GONE);
                }
                refreshTitle();
            });
        }, 200);
    }

    /**
     * 显示群升级弹窗
     */
    public void showUpgradeDialog() {
        DialogLogic.getInstance().showStrFourDialog("", getString(R.string.group_info_upgrade_msg, groupName),
                getString(R.string.cancel), getString(R.string.ok), new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        // Without a network nothing is sent and the dialog just closes.
                        if (!NetworkUtil2.checkNetworkAvailable()) {
                            return true;
                        }
                        openDialog(getString(R.string.loading), false);
                        // The loading dialog stays up until a handler case calls closeDialog.
                        GroupLogic.getInstance().setGroupInfo(gid, SetGroupInfoCommand.TYPE_INNER_GROUP, "1");
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                }, false);
    }

    private void refreshTitle() {
        naviBar.setTitle(getString(R.string.group_info_no_corp_member, groupMemberList.size()));
    }

    private final ItemClickListener2<GroupMember> onItemEvent = new ItemClickListener2<GroupMember>() {

        @Override
        public void onItemClick(int position, View view, GroupMember data) {
            // Opens a chat with the member's chatId as chat type 1.
            ChatLauncher.startChatAtLocation(context, data.chatId, 1, IntentUtil.buildMsgLocationInfo(null, data.chatId, 1), false);
        }

        @Override
        public void onItemLongClick(int position, View view, GroupMember data) {
        }

    };

    public static class MemberHandler extends Handler {

        public final WeakReference<GroupNoCorpMember> memberRef;

        public MemberHandler(GroupNoCorpMember member) {
            memberRef = new WeakReference<>(member);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final GroupNoCorpMember groupNoCorpMember = memberRef.get();
            if (groupNoCorpMember == null) {
                return;
            }
            groupNoCorpMember.handleMessage(msg);
        }

    }

}
