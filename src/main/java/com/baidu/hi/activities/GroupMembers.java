/*
 * Shows a group's members in a list, either for browsing or, when started with the select-member
 * action, for picking the member the group is transferred to. onCreate registers for bus events
 * and asks GroupMemberSyncManager for the member list behind a progress dialog. Replies arrive as
 * MemberHandler messages, bus events and card-load callbacks, and most of them end in
 * refreshGroupMembers. That method debounces reloads, queries and sorts the members, and posts
 * them to the adapter. Manager status is loaded through AsyncDataLoader and decides the action-bar
 * menu, while long presses build a per-member options dialog whose choices act on
 * selectedMemberId.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupMemberAdapter;
import com.baidu.hi.eapp.event.GetAllEmployeeFinishEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.report.GroupMembersReport;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;
import com.squareup.otto.Subscribe;

import app.db.GroupMemberDao;
import app.search2.SearchListView;
import app.cache2.GroupCardManager;
import app.async.AsyncDataLoader;
import account2.AccountManager2;
import menu.ChatMenuBuilder;
import card.CardItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 列出该群组中所有成员
 */
public class GroupMembers extends BaseActivity implements View.OnClickListener, GroupCardManager.CardLoadListener, LoadCallback {

    // 只在选择人员时使用
    private static final String ACTION_SELECT_MEMBER = "ACTION_SELECT_MEMBER";

    /**
     * Request code handed to the contact picker in startAddMembers; onActivityResult here only
     * forwards to super.
     */
    public static final int REQUEST_CODE_ADD_MEMBERS = 16;

    /**
     * Serves both as the log tag and as the requester name passed to requestGroupMembersFrom.
     */
    private static final String TAG = "GroupMember";

    /**
     * 只有通讯录联系人数量超过当前数字时，才需要出现字母提示条
     */
    private static final int NEED_SHOW_LETTERBAR_NUM = 15;

    /**
     * Operation id for the AsyncDataLoader call in initNaviBarListener; loadData and loadFinish
     * act only when they receive this id.
     */
    private static final int QUERY_GROUP_MANAGER_AUTH = 100;

    /**
     * Set in initView when the intent action equals ACTION_SELECT_MEMBER; it changes the title,
     * drops the user's own entry from the list, turns taps into transfer confirmations and turns
     * the forward button into a cancel.
     */
    public boolean isSelectMemberAction = false;
    /**
     * Starts as an empty Group whose id initView copies from the intent; initParam, initTitle and
     * loadData later replace it with loaded groups, which may be null, hence the repeated null
     * checks.
     */
    public Group hiChat = new Group();
    private ProgressDialog dialog;

    public ListView groupMember;
    public int memberCount = 0;
    public int memberOnline = 0;
    public GroupMemberAdapter membersAdapter;
    /**
     * Built once per activity and returned by initHandler, so every UI message for this screen
     * goes through the same weakly-referencing handler.
     */
    private final MemberHandler groupMemberHandler = new MemberHandler(this);
    /**
     * Null until the first delayed refresh runs, then replaced wholesale on each refresh;
     * getGroupMembersId and startAddMembers read it.
     */
    public List<GroupMember> chatMembersList;
    public boolean isGroupManager;
    /**
     * Written by a long press and read by groupMemberOptionsClickListener; 0 means no selection,
     * and only the delete path resets it to 0.
     */
    public Long selectedMemberId = 0L;
    /**
     * 主页面
     */
    public RelativeLayout mainPage;
    public FrameLayout mainFrame;
    public Context context;
    public HiActionBar naviBar;
    public long gid;
    public GroupMembersReport groupMembersReport;
    public SearchListView searchListView;
    public LetterSearchBar letterSearchBar;
    /**
     * Kept so refreshGroupMembers can cancel the pending task and restart the 200 ms delay.
     */
    private DelayedTask lastRefreshTimer; // 上次触发的刷新群成员任务
    private TextView searchTv;

    public void setNaviBarEnable(boolean enable) {
        naviBar.setForwardEnable(enable);
    }

    /**
     * 选中成员后弹出转让确认框；成员id无效时直接关闭界面
     *
     * @param memberId
     */
    public void setGroupMemberSelectResult(final long memberId) {
        // The navigation-bar cancel passes 0 here, so any non-positive id closes the screen
        // without a dialog.
        if (memberId <= 0) {
            finish();
            return;
        }
        GroupMember member = GroupMemberDao.getInstance().getMember(gid, memberId);
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(memberId);
        // The member must be stored locally for this group; the cached friend only supplies a
        // fallback name, and with no stored member the tap does nothing.
        if (member == null) {
            return;
        }
        String name = member.getDisplayName();
        if (name == null && friend != null) {
            name = friend.getNameForChat();
        }

        // Newlines are stripped so the transfer tip shows the name on one line; a null name is
        // passed on as is.
        name = name == null ? name : name.replace("\n", "");
        String content = getString(R.string.corp_group_transfer_tip, name);
        DialogLogic.getInstance().showResTwoButtonDialog("", content, getString(R.string.button_cancel),
                getString(R.string.button_confirm), new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        // With no network the confirm button sends nothing.
                        if (NetworkUtil2.checkNetworkAvailable()) {
                            GroupLogic.getInstance().transferGroup(gid, memberId);
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    /**
     * Ignored for an unset group or while offline; otherwise shows the spinner and re-requests the
     * member list.
     */
    public void buttonRefresh(View v) {
        if (hiChat == null || hiChat.id == 0) {
            return;
        }
        if (!HiApplication.isOnline()) {
            return;
        }
        openDialog();
        boolean ret = GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG,
                hiChat.id, 0, hiChat.lastMsgTime);
        // False means no request went out, so no reply will ever dismiss the spinner; it is closed
        // here instead.
        if (!ret) {
            closeDialogAndAnimation();
        }
    }

    /**
     * Routes background results to the activity through a weak reference, so a pending message
     * never keeps a closed screen alive.
     */
    public static class MemberHandler extends Handler {
        public final WeakReference<GroupMembers> membersRef;

        public MemberHandler(GroupMembers members) {
            super();
            membersRef = new WeakReference<GroupMembers>(members);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            GroupMembers members = membersRef.get();
            // The activity was collected, so the message is dropped.
            if (members == null) {
                return;
            }

            LogUtil.i(TAG, "msg.what:" + msg.what);
            switch (msg.what) {
                // This code and the next close the screen only when the message's id equals this
                // group's gid; this one also shows a removed-group toast.
                case 99:
                    if (UIEvent.getInstance().getFriendId(msg) == members.gid) {
                        Utils.showErrorToastRes(R.string.chat_group_removed);
                        members.finish();
                    }
                    break;
                case 16409:
                    if (UIEvent.getInstance().getFriendId(msg) == members.gid) {
                        members.finish();
                    }
                    break;
                // These two codes only reload the list; the next one also closes the spinner,
                // loads group cards and finishes the report with the current time.
                case 4113:
                case 4114:
                    members.refreshGroupMembers();
                    break;
                case 4122:
                    members.refreshGroupMembers();
                    members.closeDialogAndAnimation();
                    members.getGroupCards();
                    if (members.groupMembersReport != null) {
                        members.groupMembersReport.finish(System.currentTimeMillis());
                    }
                    break;


                // Failure reply: the spinner is closed so the user is not left waiting.
                case 4115:
                    LogUtil.i(TAG, "data::GROUP_MEMBER_FAILED");
                    members.closeDialogAndAnimation();
                    Utils.showErrorToastRes(R.string.group_member_get_failed);
                    break;
                case 66045:
                    members.refreshGroupMembers();
                    break;
                case 4126:
                    // For this code arg1 200 closes the screen, and any other value shows the
                    // transfer-result toast.
                    if (msg.arg1 == 200) {
                        members.finish();
                    } else {
                        Utils.showErrorToastRes(R.string.group_info_transfer_result);
                    }
                    break;
                case 66036:

                    // arg1 picks the toast: 200 success, 402 limit reached, 401 no permission,
                    // anything else generic failure.
                    switch (msg.arg1) {
                        case 200:
                            Utils.showErrorToastRes(R.string.group_add_manager_success);
                            break;
                        case 402:
                            Utils.showErrorToastRes(R.string.group_manage_reach_limit);
                            break;
                        case 401:
                            Utils.showErrorToastRes(R.string.group_cancel_manager_no_permissions);
                            break;
                        default:
                            Utils.showErrorToastRes(R.string.group_add_manager_failure);
                            break;
                    }
                    break;

                case 66037:
                    // Same pattern for the cancel-manager reply: 200 success, 401 no permission,
                    // otherwise failure.
                    switch (msg.arg1) {
                        case 200:
                            Utils.showErrorToastRes(R.string.group_cancel_manager_success);
                            break;
                        case 401:
                            Utils.showErrorToastRes(R.string.group_cancel_manager_no_permissions);
                            break;
                        default:
                            Utils.showErrorToastRes(R.string.group_cancel_manager_failure);
                            break;
                    }
                    break;
                case 66039:
                    Utils.showErrorToastRes(R.string.group_manager_operation_timeout);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Dismisses only a showing dialog; the instance is kept so openDialog can show it again.
     */
    public void closeDialogAndAnimation() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void getGroupCards() {
        if (hiChat == null) {
            return;
        }

        // Cards load only for groups already in the database; the listener is this activity, whose
        // onSuccess reloads the list.
        Group group = GroupLogic.getInstance().loadGroupFromDb(hiChat.id);
        if (group == null) {
            return;
        }

        GroupCardManager.getInstance().loadGroupCards(hiChat.id, hiChat.lastModifiedTime, this);
    }

    /**
     * Ids follow chatMembersList order; returns null before the first refresh and an empty array
     * for an empty list.
     */
    public long[] getGroupMembersId() {
        if (chatMembersList == null) {
            return null;
        }
        long[] ids = new long[chatMembersList.size()];
        int i = 0;
        for (GroupMember info : chatMembersList) {
            ids[i] = info.chatId;
            i++;
        }
        return ids;
    }

    @Override
    public void initListener(final Context context) {
        searchTv.setOnClickListener(v -> onSearchGroupMemberClick());

        groupMember.setOnItemClickListener((parent, itemView, position, id) -> {
            if (itemView == null) {
                LogUtil.i("NullP", "View isNull");
                return;
            }

            final View itemViewInfo = itemView.findViewById(R.id.friend_head);
            LogUtil.i("NullP", "View ?:" + itemViewInfo);
            if (itemViewInfo == null) {
                return;
            }
            // The row's user id comes from a tag stored on its friend_head view, not from the
            // adapter position.
            long userId = (Long) (itemViewInfo.getTag(R.id.tag_imageview_id));
            LogUtil.i("NullP", "USER ?:" + AccountManager2.getInstance().getNowUser());


            // In select mode a tap asks to transfer the group instead of opening the member.
            if (isSelectMemberAction) {
                setGroupMemberSelectResult(userId);
                return;
            }

            // When the check with argument 2 passes, the member's data page opens; otherwise every
            // Chat activity on the stack is finished and a chat with the user is started.
            if (FriendLogic.getInstance().isEligibleForDisplay(2, userId)) {
                GroupMemberSyncManager.getInstance().openFriendData(GroupMembers.this, userId);
            } else {
                // 关闭已打开的聊天界面
                for (Activity activity : ActivityStackManager.activityStack) {
                    if (activity instanceof Chat) {
                        activity.finish();
                    }
                }
                ChatLauncher.startChatAtLocation(context, userId, 1, IntentUtil.buildMsgLocationInfo(null, userId, 1), false);
            }

        });

        // 长按群用户
        groupMember.setOnItemLongClickListener((parent, view, position, id) -> {

            // Returning true consumes the long press, so no click follows; select mode and the
            // user's own row show no menu.
            if (isSelectMemberAction) {
                return true;
            }

            GroupMember memberInfo = membersAdapter.getMembers().get(position);
            if (memberInfo == null) {
                return true;
            }

            selectedMemberId = memberInfo.chatId;
            if (AccountManager2.getInstance().getNowUser() != null && selectedMemberId == AccountManager2.getInstance().getUserIdValue()) {
                return true;
            }

            // Menu entries come from numeric memberType comparisons: type 2 gets a manager toggle,
            // and delete appears only when my type is strictly greater. Example: me 2, selected 1
            // gives cancel-manager plus delete; me 1, selected 0 gives delete only; me 1, selected
            // 1 gives nothing.
            int selectedMemberType = memberInfo.memberType;
            long userId = AccountManager2.getInstance().getNowUser().imid;
            GroupMember myInfo = GroupMemberDao.getInstance().getMember(gid, userId);

            String itemStr;
            GroupMember selectedMemberInfo = GroupMemberDao.getInstance().getMember(gid, selectedMemberId);
            String mDisplayName = memberInfo.getDisplayName();
            List<String> stringList = new ArrayList<>();

            if (myInfo != null) {
                if (myInfo.memberType == 2) {
                    //自己是系统管理员并且选中用户身份为权力人员，添加取消权限字样否则添加增加权限字样
                    if (selectedMemberInfo.memberType == 1) {
                        itemStr = this.getString(R.string.group_cancel_manager);
                        stringList.add(itemStr);
                    } else {
                        itemStr = this.getString(R.string.group_add_manager);
                        stringList.add(itemStr);
                    }
                }

                if (myInfo.memberType > selectedMemberType) {
                    itemStr = this.getString(R.string.group_member_delete);
                    stringList.add(itemStr);
                }
            }

            // Title text for the dialog: null becomes empty, and newlines inside the name become
            // spaces.
            mDisplayName = mDisplayName == null ? "" : mDisplayName.trim().replace("\n", " ");
            // 弹出菜单视图
            if (stringList.size() > 0) {
                String[] members = stringList.toArray(new String[]{});
                DialogLogic.getInstance().showNoFlagListDialog(this, mDisplayName, members, groupMemberOptionsClickListener);
            }
            return true;
        });


        // Jumps to the first row whose section matches the touched letter; -1 means no such
        // section and the list stays put.
        letterSearchBar.setOnTouchingLetterChangedListener((key, status) -> {
            int position = membersAdapter.findSectionPosition(key.charAt(0));
            if (position != -1) {
                groupMember.setSelection(position);
            }
        });
    }

    /*
     * 群成员操作对话框点击事件响应
     */
    public final AdapterView.OnItemClickListener groupMemberOptionsClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores clicks from any list whose adapter is not a BaseAdapter or whose item is
            // null.
            if (null == parent || null == parent.getAdapter()
                    || !(parent.getAdapter() instanceof BaseAdapter)) {
                return;
            }
            BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
            if (null == adapter || null == adapter.getItem(position)) {
                return;
            }
            String itemStr = adapter.getItem(position).toString();
            if (itemStr.equals(GroupMembers.this.getString(R.string.group_member_delete))) {
                // Delete opens DeleteGroupMember with imId and gid, then clears the selection; the
                // two manager actions leave selectedMemberId set.
                if (selectedMemberId != 0) {
                    IntentUtil.startActivityWithLongPair(GroupMembers.this,
                            DeleteGroupMember.class, "imId", selectedMemberId, "gid", gid);
                    selectedMemberId = 0L;
                }
            } else if (itemStr.equals(GroupMembers.this.getString(R.string.group_cancel_manager))) {
                //取消管理员权限
                if (selectedMemberId != 0) {
                    if (NetworkUtil2.checkNetworkAvailable()) {
                        // Cancelling manager rights calls requestGroupSync and adding them calls
                        // requestMemberDetail, each only when the network is available.
                        GroupMemberSyncManager.getInstance().requestGroupSync(gid, selectedMemberId);
                    }
                }
            } else if (itemStr.equals(GroupMembers.this.getString(R.string.group_add_manager))) {
                //增加管理员权限

                if (selectedMemberId != 0) {
                    if (NetworkUtil2.checkNetworkAvailable()) {
                        GroupMemberSyncManager.getInstance().requestMemberDetail(gid, selectedMemberId);
                    }
                }

            }
        }
    };


    /**
     * Called from initParam and again after every refresh, so the manager query reruns and the
     * forward listener is replaced each time.
     */
    public void initNaviBarListener() {

        /* 读取群成员管理员权限 */
        AsyncDataLoader.getInstance().loadWithoutArgs(GroupMembers.this, QUERY_GROUP_MANAGER_AUTH, this);

        naviBar.setForwardListener(v -> {
            // In select mode the forward button acts as cancel, because
            // setGroupMemberSelectResult(0) just finishes.
            if (isSelectMemberAction) {
                setGroupMemberSelectResult(0);
                return;
            }

            ChatMenuBuilder builder = new ChatMenuBuilder(context);

            // Managers get add and delete; other members get add only when the group is not open;
            // otherwise the builder stays empty.
            if (isGroupManager) {
                builder.addAddGroupMember();
                builder.addDeleteGroupMember();
            } else if (!hiChat.isOpen()) {  // 一般组员
                builder.addAddGroupMember();
            }

            // actions parallels the labels, so the clicked position indexes it; ids other than the
            // two handled are ignored.
            final Integer[] actions = builder.getActionIds();
            PopupMenuLogic.getInstance().showMenuWithIcons(R.id.groupMember_frame_layout, v, GroupMembers.this,
                    builder.getLabels(), builder.getIconResIds(), (parent, view, position1, id) -> {

                        int id1 = actions[position1];
                        switch (id1) {
                            // 添加群成员
                            case 9:
                                startAddMembers();
                                break;

                            // 删除群成员
                            case 10:
                                // Deletion goes through GroupMemberSelectActivity, told by
                                // start_from_delete_member why it was opened.
                                IntentUtil.startActivityWithIntAndString(context,
                                        GroupMemberSelectActivity.class, "group_id", gid,
                                        "chat_intent_type", hiChat.type, "group_member_select_start_from",
                                        "start_from_delete_member");
                                break;

                        }

                    }
            );
        });
    }

    @Override
    public void initParam(final Context context) {
        if (hiChat == null) {
            return;
        }

        // With gid 0 the placeholder group is kept; otherwise it is replaced by the database copy,
        // which may be null.
        if (0 != gid) {
            LogUtil.i(TAG, "获取群成员::" + gid);
            hiChat = GroupLogic.getInstance().loadGroupFromDb(gid);
        }

        if (hiChat == null) {
            return;
        }

        LogUtil.i(TAG, "group::" + hiChat);
        // 不同的标题
        if (isSelectMemberAction) {
            naviBar.setTitle(getString(R.string.select_transfer_member));
        } else {
            // A blank group name keeps the generic title, and a real name gets the computed
            // name-and-count title from initTitle.
            if (!StringCheckUtils.isNullOrBlankText(hiChat.name)) {
                initTitle();
            } else {
                naviBar.setTitle(getResources().getString(R.string.group_member_title_hint));
            }
        }

        if (groupMembersReport != null) {
            groupMembersReport.setGroupSize(hiChat.memberCount);
        }

        // Sets up the action-bar menu and manager query, then schedules the first list load.
        initNaviBarListener();

        refreshGroupMembers();
    }

    /**
     * 在后台读取群信息，标题显示截断后的群名及在线人数/总人数
     */
    public void initTitle() {
        // Shows a placeholder title, then computes the real one on TaskExecutor: the name cut to
        // 12 bytes, plus "…" when shortened, plus online/total counts. Example: 3 of 20 members
        // online gives a "(3/20)" suffix.
        if (isSelectMemberAction) {
            naviBar.setTitle(getString(R.string.select_transfer_member));
            return;
        }

        naviBar.setTitle(getResources().getString(R.string.group_member_title_hint));

        TaskExecutor.getInstance().execute(() -> {
            // Reassigns the shared hiChat from the background task and leaves the title untouched
            // when the group cannot be loaded.
            hiChat = GroupLogic.getInstance().getGroup(gid);
            if (hiChat == null) {
                return;
            }
            memberCount = hiChat.memberCount;
            memberOnline = GroupMemberDao.getInstance().countOnlineMembers(hiChat.id);
            String gName = hiChat.name;

            if (null != gName) {
                try {
                    gName = Utils.truncateByBytes(gName, 12, "");
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }

                // The ellipsis is added only when truncation changed the length; if truncation
                // threw, the full name is kept with no ellipsis.
                if (gName.length() != hiChat.name.length()) {
                    gName += "…";
                }
            } else {
                gName = "";
            }

            String groupTitle = gName + String.format(Locale.getDefault(), "(%1$d/%2$d)", memberOnline, memberCount);
            // Posted to the view so that setTitle runs on the UI thread.
            naviBar.post(() -> naviBar.setTitle(groupTitle));

            if (null != GroupMembers.this.groupMembersReport) {
                GroupMembers.this.groupMembersReport.setGroupSize(memberCount);
            }

        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.group_member_layout_main;
    }

    @Override
    public Handler initHandler() {
        return groupMemberHandler;
    }

    @Override
    public void initView(final Context context) {
        // The group id comes only from the group_id extra and is copied into the placeholder group
        // right away.
        gid = IntentUtil.readLongExtra(this, "group_id");
        hiChat.id = gid;

        if (null != getIntent() && StringCheckUtils.isNonBlankString(getIntent().getAction())) {
            isSelectMemberAction = getIntent().getAction().equals(ACTION_SELECT_MEMBER);
        }

        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        groupMember = (ListView) findViewById(R.id.groupMember_listView);
        // 搜索框（假的，真正的在子view里），点击时切换到真正的搜索
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        groupMember.setHeaderDividersEnabled(true);
        // Created with no members; refreshGroupMembers fills it later.
        membersAdapter = new GroupMemberAdapter(context, null, isSelectMemberAction);
        groupMember.setAdapter(membersAdapter);
        GroupMemberSyncManager.getInstance().reloadGroupMembersAsync(this.gid);

        letterSearchBar = (LetterSearchBar) findViewById(R.id.letter_search_bar);
        TextView dialogText = (TextView) findViewById(R.id.letter_search_dialog);
        // The letter bar shows the touched letter in this overlay text view.
        letterSearchBar.setTextView(dialogText);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go through the base gesture handling, which can end in checkFling.
        return dispatchTouchProcess(event);
    }

    @Override
    public void checkFling(int direction) {
        // Only a rightward fling closes the screen.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 搜索列表显示时，返回键先收起搜索
        if (mainPage != null && mainPage.isShown() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchListView != null && searchListView.isSearchVisible()) {
                // Back first closes the search overlay and redraws the list, and the key is
                // consumed.
                searchListView.dispatchKeyEvent(event);
                searchListView.setSearchVisible(false);
                membersAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the dialog once, on the context field, and reuses it; it can be cancelled, so the
     * user can dismiss it without waiting.
     */
    private void openDialog() {
        if (dialog == null) {
            String message = getResources().getString(R.string.group_member_searching);
            dialog = new ProgressDialog(context, 3);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    // 启动群成员界面，用于选择人员
    public static void selectChatMembers(Activity activity, long gid) {
        Intent intent = new Intent(activity, GroupMembers.class);
        // Starts the list in select mode; setGroupMemberSelectResult finishes it with no result
        // set, and the request code passed is 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("group_id", gid);
        intent.setAction(ACTION_SELECT_MEMBER);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before teardown, and the bus registration from onCreate is
        // undone.
        closeDialogAndAnimation();
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the field already holds a value while super runs.
        context = this;
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
        if (hiChat == null) {
            return;
        }

        GroupMemberSyncManager.getInstance().asyncEnsureGroupOwner(hiChat.id);

        // A sent request gets a timing report and the spinner; the report is finished when the
        // list-loaded message reaches the handler.
        final boolean hasSend = GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG, hiChat.id, 0, hiChat.lastMsgTime);
        if (!hasSend) {
            // Nothing was sent, so any showing dialog is closed.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } else {
            groupMembersReport = new GroupMembersReport(hiChat.id);
            openDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onGetAllEmployeeFinishEvent(GetAllEmployeeFinishEvent event) {
        // A finished employee load reloads the list.
        if (event != null) {
            refreshGroupMembers();
        }
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public void onSuccess(List<CardItem> result) {
        // Empty card results change nothing; otherwise the reload is queued on the UI thread.
        if (result == null || result.isEmpty()) {
            return;
        }

        runOnUiThread(this::refreshGroupMembers);
    }

    public void startAddMembers() {
        //如果不是企业管理员，不能授权拉人入群
        if (!CorpLogic.getInstance().isCorpManager() && hiChat.joinType > 0) {
            DialogLogic.getInstance().showStrFourDialog("", context.getString(R.string.group_add_member_no_authed),
                    context.getString(R.string.cancel), context.getString(R.string.verify_immediately),
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            CorpLogic.getInstance().gotoAuthPageFromContext(context);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }, false);

            return;
        }

        IntentUtil.ContactsSelectBuilder builder = new IntentUtil.ContactsSelectBuilder(this)
                .startFrom("start_from_group_add_member")
                .imid(gid);
        // Current members are passed as non-selectable and counted toward the limit of 100.
        if (chatMembersList != null && chatMembersList.size() > 0) {
            long[] ids = getGroupMembersId();
            builder.cannotSelectFriends(ids).memberNum(ids.length);
        }

        builder.maxMemberNum(100);

        builder.startForResult(REQUEST_CODE_ADD_MEMBERS);
    }

    /**
     * Debounces reloads: each call cancels the pending task and schedules a new one 200 ms out, so
     * three messages within 200 ms produce one query. Select mode leaves out the current user's
     * own id.
     */
    public void refreshGroupMembers() {
        // 延迟200ms刷新，期间的新请求取消上一次
        if (lastRefreshTimer != null) {
            lastRefreshTimer.cancel();
        }
        DelayedTask task = new DelayedTask(() -> {
            LogUtil.d(TAG, "GroupMembers::refreshGroupMembers");
            List<Long> excludeIds = new ArrayList<>();
            if (isSelectMemberAction) { // 选人的时候，去掉自己
                excludeIds.add(AccountManager2.getInstance().getUserIdValue());
            }
            chatMembersList = GroupMemberSyncManager.getInstance().queryGroupMembers(gid, excludeIds);
            GroupMemberAdapter.sortMembers(chatMembersList, isSelectMemberAction);
            // Adapter changes are posted to the list view so they run on the UI thread.
            groupMember.post(() -> {
                membersAdapter.setMembers(chatMembersList);
                membersAdapter.notifyDataSetChanged();

                // The letter bar appears only above 15 members: 16 shows it, 15 hides it.
                if (chatMembersList.size() > NEED_SHOW_LETTERBAR_NUM) {
                    letterSearchBar.setVisibility(View.VISIBLE);
                } else {
                    letterSearchBar.setVisibility(View.GONE);
                }

                // Each refresh also reruns the manager query and title, so counts and menu follow
                // the new list.
                initNaviBarListener();

                initTitle();
            });
        }, 200);
        lastRefreshTimer = task;
    }

    public void onSearchGroupMemberClick() {

        // The page and frame are looked up on the first search tap, and the overlay is built once,
        // placed at the search box's top.
        mainPage = (RelativeLayout) findViewById(R.id.groupMember_mainLayout);
        mainFrame = (FrameLayout) findViewById(R.id.groupMember_frame_layout);
        final RelativeLayout titleBarRelativeLayout = (RelativeLayout) findViewById(R.id.search_box2);

        if (searchListView == null) {
            searchListView = newSearchListView(titleBarRelativeLayout.getTop());
        }

        searchListView.showSearch(getString(R.string.group_member_search_hint));
        searchListView.setShowCancelButton(true);
    }

    private SearchListView newSearchListView(float topToPop) {
        return new SearchListView(this,
                mainFrame,
                mainPage, topToPop, new SearchListView.SearchListener() {
            @Override
            public void onShowFinished() {

            }

            @Override
            public void onHideFinished() {

            }

            @Override
            public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    LogUtil.i("NullP", "View isNull");
                    return;
                }

                final View itemViewInfo = view.findViewById(R.id.friend_head);
                LogUtil.i("NullP", "View ?:" + itemViewInfo);
                long userId = (Long) (itemViewInfo.getTag(R.id.tag_imageview_id));
                LogUtil.i("NullP", "USER ?:" + AccountManager2.getInstance().getNowUser());
                // The user's own row does nothing; other rows transfer in select mode or open a
                // chat directly, with none of the main list's data-page check.
                if (userId == AccountManager2.getInstance().getUserIdValue()) {
                    return;
                }

                if (isSelectMemberAction) {
                    setGroupMemberSelectResult(userId);
                } else {
                    ChatLauncher.startChatAtLocation(context, userId, 1, IntentUtil.buildMsgLocationInfo(null, userId, 1), false);
                }
            }

            @Override
            public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onSearchTextChanged(String text) {
                // Each text change starts an async member search whose results go to the overlay's
                // own callback.
                ContactLogic.getInstance().searchGroupMembersAsync(text, gid, isSelectMemberAction,
                        searchListView.getSearchCallback(), false);
            }
        });
    }

    /**
     * Both compat loaders hand off to DataLoaderBridge with this activity.
     */
    @Override
    public Object loadDataCompat_2(int operateId, Object[] arguments) {
        return DataLoaderBridge.loadCompat(this, operateId, arguments);
    }

    @Override
    public Void loadDataCompat(int operateId, Object... arguments) {
        return DataLoaderBridge.loadDataCompat(this, operateId, arguments);
    }

    @Override
    public void loadData(int operateId) {
        // Reloads the group into hiChat, then sets isGroupManager from isMember for the current
        // user's id; an unknown group leaves the previous value.
        if (operateId == QUERY_GROUP_MANAGER_AUTH && (hiChat = GroupLogic.getInstance().getGroup(gid)) != null) {
            isGroupManager = GroupMemberSyncManager.getInstance().isMember(
                    hiChat.id, AccountManager2.getInstance().getUserIdValue());

            if (groupMembersReport != null) {
                groupMembersReport.setGroupSize(hiChat.memberCount);
            }
        }
    }

    @Override
    public void onLoadResult(int operateId, Void result) {
        DataLoaderBridge.onLoadResult(this, operateId, result);
    }

    @Override
    public void loadFinish(final int operateId, final Object result) {
        DataLoaderBridge.loadFinish(this, operateId, result);
    }

    @Override
    public void loadFinish(int operateId) {
        // The forward button shows "cancel" in select mode, a more icon for managers or groups
        // that are not open, and is hidden otherwise.
        if (operateId == QUERY_GROUP_MANAGER_AUTH) {
            if (isSelectMemberAction) {
                naviBar.setForwardVisibility(View.VISIBLE);
                naviBar.setForwardTitle(getString(R.string.cancel));
            } else if (null != hiChat && (isGroupManager || !hiChat.isOpen())) {
                naviBar.setForwardImg(R.drawable.black_more_btn_selector);
                naviBar.setForwardVisibility(View.VISIBLE);
            } else {
                naviBar.setForwardVisibility(View.GONE);
            }
        }
    }

}
