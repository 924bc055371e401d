/*
 * Shows the members of one group in a five-column grid inside a dialog-style screen, titled with
 * the group name and member count. initView reads the group id from the intent, and initParam
 * swaps the placeholder group for the stored one. onCreate then either asks GroupMemberSyncManager
 * for the members and shows a progress dialog, or loads the stored members at once. Sync outcomes
 * reach handleMessage through MemberHandler, and each reload runs MemberLoadTask off the main
 * thread. Its result fills the adapter and groupMembersList, and initTitle then rebuilds the title
 * from that list on TaskExecutor and posts it back to the title view.
 */
package com.baidu.hi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ShareMultiGroupDetailAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.db.GroupMemberDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareMultiGroupMembers extends DialogActivity {
    private static final String TAG = "ShareMultiGroupMembers";

    /**
     * Span count of the member grid, so each row holds five members.
     */
    private static final int CHILD_SIZE = 5;
    /**
     * Starts as an empty placeholder whose id initView fills from the intent; initParam may
     * replace it with the stored group or with null, and onCreate, initTitle and updateGroupMember
     * all skip their work when it is null.
     */
    public Group group = new Group();
    private LinearLayout back;
    public TextView dialogName;
    private ProgressDialog dialog;
    private final MemberHandler groupMemberHandler = new MemberHandler(this);
    public Context context;
    /**
     * Last list delivered by MemberLoadTask; it stays null until the first non-empty load, and
     * initTitle then counts zero members.
     */
    public List<GroupMember> groupMembersList;
    public ShareMultiGroupDetailAdapter membersAdapter;

    /**
     * Handler to prevent memory leaks
     */
    public static class MemberHandler extends Handler {

        /**
         * Held weakly, so a message that arrives after the activity has been collected is dropped
         * and does not keep the activity alive.
         */
        public final WeakReference<ShareMultiGroupMembers> activityRef;

        public MemberHandler(ShareMultiGroupMembers activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ShareMultiGroupMembers activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public static class MemberLoadTask extends AsyncTask<Void, Void, List<GroupMember>> {
        public final Group group;
        public final WeakReference<ShareMultiGroupMembers> membersRef;

        public MemberLoadTask(Group group, ShareMultiGroupMembers members) {
            membersRef = new WeakReference<>(members);
            this.group = group;
        }

        @Override
        public List<GroupMember> doInBackground(Void... voids) {
            // Left empty, so no member id is passed for exclusion.
            List<Long> excludeIds = new ArrayList<>();
            final List<GroupMember> members = GroupMemberDao.getInstance().getMembersExcluding(group.id,
                excludeIds);
            // Sorted here on the worker thread, so the adapter receives the list already ordered.
            ShareMultiGroupDetailAdapter.groupMemberSort(members);
            return members;
        }

        @Override
        public void onPostExecute(List<GroupMember> memberList) {
            ShareMultiGroupMembers members = membersRef.get();
            if (members == null) {
                return;
            }
            // An empty result is ignored, so the grid and title keep whatever they showed before.
            if (group != null) {
                if (memberList.size() > 0) {
                    members.onUpdateGroupMemberTaskPostExecute(memberList);
                }
            }
        }
    }

    private void closeDialogAndAnimation() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the indeterminate, cancelable dialog once and reuses it on later calls; it reads
     * context, which onCreate sets first.
     */
    private void openDialog() {
        if (dialog == null) {
            String message = getResources().getString(R.string.group_member_searching);
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    private synchronized void updateGroupMember() {
        if (group == null) {
            return;
        }
        // Each call starts a new task, even if one is already running; the task holds the activity
        // weakly, so a load that finishes after the screen is gone does nothing.
        new MemberLoadTask(group, this).execute();
    }

    public void handleMessage(Message msg) {
        LogUtil.i(TAG, "msg.what:" + msg.what);
        // The first three codes only reload the members, 4122 also closes the progress dialog, and
        // 4115 closes it and shows a failure toast; unmatched codes do nothing here.
        switch (msg.what) {
            case 4113:
            case 4114:
            case 66045:
                updateGroupMember();
                break;
            case 4122:
                updateGroupMember();
                closeDialogAndAnimation();
                break;
            case 4115:
                LogUtil.i(TAG, "data::GROUP_MEMBER_FAILED");
                closeDialogAndAnimation();
                Utils.showErrorToastRes(R.string.group_member_get_failed);
                break;
            default:
                break;
        }
        // Runs after every message, matched or not, so the title count follows groupMembersList.
        initTitle();
    }

    @Override
    public void initParam(Context context) {
        if (group == null) {
            return;
        }
        // With an id of 0 the placeholder is kept; otherwise it is replaced by the stored group,
        // which may be null.
        if (group.id != 0) {
            LogUtil.i(TAG, "获取群成员::" + group.id);
            group = GroupLogic.getInstance().getGroup(group.id);
        }
        if (group == null) {
            return;
        }
        LogUtil.i(TAG, "group::" + group);
        // A blank name skips the title here; a later load or message still calls initTitle.
        if (!StringCheckUtils.isNullOrBlankText(group.name)) {
            initTitle();
        }
    }

    public void initTitle() {
        // Copied to a local, so the background task keeps using the group seen at call time even
        // if the field is reassigned.
        final Group titleGroup = group;
        if (titleGroup == null) {
            return;
        }

        TaskExecutor.getInstance().execute(() -> {
            int memListSize = 0;
            if (groupMembersList != null) {
                memListSize = groupMembersList.size();
            }
            final String groupNamel = titleGroup.name;
            StringBuilder nameBuffer = new StringBuilder();
            // Names over 9 characters are cut: a 12-character name keeps its first 9 characters
            // plus the ellipsis string, and the member-count text is appended after it.
            if (StringCheckUtils.isNonBlankString(groupNamel) && (groupNamel.length() > 9)) {
                nameBuffer.append(groupNamel, 0, 9);
                nameBuffer.append(context.getResources().getString(R.string.topic_sys_message_ellipsis));
            } else {
                nameBuffer.append(groupNamel);
            }
            String groupTitle = nameBuffer.append(context.getResources().getString(R.string.topic_member_num, memListSize)).toString();
            // Posted to the view because this code runs on a TaskExecutor thread and the text must
            // be set on the UI thread.
            dialogName.post(() -> dialogName.setText(groupTitle));
        });
    }

    @Override
    public void initView(Context context) {
        back = findViewById(R.ViewIds.back);
        dialogName = findViewById(R.ViewIds.share_dialog_name);
        // Written into the placeholder group so that initParam and onCreate can look the group up
        // by this id.
        group.id = IntentUtil.readLongExtra(this, "group_id");
        RecyclerView topicHeaderListView = findViewById(R.ViewIds.list_topic_member_header);
        List<GroupMember> groupMemberList = new ArrayList<>();
        // Created once with an empty list; onUpdateGroupMemberTaskPostExecute later swaps in the
        // loaded members.
        if (membersAdapter == null) {
            membersAdapter = new ShareMultiGroupDetailAdapter(groupMemberList);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, CHILD_SIZE);
        topicHeaderListView.setLayoutManager(gridLayoutManager);
        topicHeaderListView.setAdapter(membersAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; openDialog and initTitle both read it.
        context = this;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (group != null) {
            // The progress dialog opens only if the sync request is accepted. Otherwise any dialog
            // already showing is closed and the stored members are loaded at once.
            if (!GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG
                , group.id, 0, group.lastMsgTime)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                updateGroupMember();
            } else {
                openDialog();
            }
        }
    }

    public void onUpdateGroupMemberTaskPostExecute(final List<GroupMember> memList) {
        membersAdapter.setDataChanged(memList);
        // Stored before initTitle, so the title counts the new list.
        groupMembersList = memList;
        initTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_multi_dialog_topic_detail;
    }

    @Override
    public Handler initHandler() {
        return groupMemberHandler;
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
