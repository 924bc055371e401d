/*
 * Shows a confirm dialog for removing one member from a group, then sends the removal request.
 * initView reads the member id and group id from the launching Intent. The delete button's
 * listener looks up or builds a GroupMember, hands it to GroupMemberSyncManager and shows a
 * progress dialog. Results come back as messages on MemberHandler, which initHandler returns; each
 * result case that acts dismisses the progress dialog and closes the activity. Cancel, a tap on
 * the root view, or cancelling the progress dialog also closes it.
 */
package com.baidu.hi.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import app.db.GroupMemberDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员
 */
public class DeleteGroupMember extends DialogActivity {

    private static final String TAG = "DeleteGroupMember";
    /**
     * 删除群成员的按钮
     */
    private Button mDeleteBtn = null;
    /**
     * 取消删除的按钮
     */
    private Button mCancelBtn = null;
    /**
     * 页面最上层控件
     */
    private View root = null;
    /**
     * 群成员ID与群ID
     */
    public long imId;//uid
    public long gid;//gid
    /**
     * 处理点击事件重复
     */
    public boolean isClick = true;

    private AlertDialog alert;

    /**
     * 取消UI状态及进度条
     */
    public void cancelUploadingAlert() {
        if (alert != null) {
            // The reference is cleared only when the dialog is showing; a dialog that exists but
            // is hidden keeps its reference.
            if (alert.isShowing()) {
                alert.dismiss();
                alert = null;
            }
        }
    }

    @Override
    public void initListener(Context context) {
        mCancelBtn.setOnClickListener(v -> finish());
        mDeleteBtn.setOnClickListener(v -> {
            // 设置点击操作，如果没网络返回
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }

            // 如果正在进行删除操作，的直接返回
            if (!isClick) {
                return;
            }
            isClick = false;
            // When the local database has no record for this member, a bare GroupMember with only
            // chatId set to imId is sent instead, so the delete still goes out.
            GroupMember member = GroupMemberDao.getInstance().getMember(gid, imId);
            if (member == null) {
                member = new GroupMember();
                member.chatId = imId;
            }
            List<GroupMember> members = new ArrayList<>();
            members.add(member);
            GroupMemberSyncManager.getInstance().deleteMembers(gid, members);
            // The delete has already been handed to GroupMemberSyncManager before this dialog appears.
            showUploadingAlert();
        });
        root.setOnClickListener(v -> finish());
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        Intent intent = getIntent();
        imId = intent.getLongExtra("imId", 0);
        gid = intent.getLongExtra("gid", 0);
        // An id left at the default 0 closes the dialog. finish() does not return, so the view
        // lookups below still run.
        if (imId == 0 || gid == 0) {//未获取到好友ID和群组ID直接返回
            finish();
        }
        mDeleteBtn = (Button) findViewById(R.id.dialog_delete_bt);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_bt);
        root = findViewById(R.id.delete_group_member_root);
    }

    @Override
    public Handler initHandler() {
        return mDeleteGroupMemberHandler;
    }

    /**
     * 显示进度条
     */
    public void showUploadingAlert() {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.delete_friend_loading));
        alert = progressDialog;
        // Back cancels the progress dialog, and the cancel listener then closes the activity; a
        // touch outside does nothing.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnCancelListener(dialog -> {
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.delete_group_member_dialog;
    }

    @Override
    public void checkFling(int direction) {

    }

    /**
     * handler
     */
    public final MemberHandler mDeleteGroupMemberHandler = new MemberHandler(this);

    public static class MemberHandler extends Handler {
        /**
         * The activity is held weakly, so a queued message does not keep a closed dialog alive; a
         * message that arrives after the activity is collected is dropped.
         */
        public final WeakReference<DeleteGroupMember> memberRef;

        public MemberHandler(DeleteGroupMember member) {
            memberRef = new WeakReference<>(member);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DeleteGroupMember member = memberRef.get();
            if (member == null) {
                return;
            }
            switch (msg.what) {
                // The first two cases both dismiss the progress dialog and close the activity;
                // they differ only in the toast shown.
                case 12322:
                    Utils.showErrorToastRes(R.string.group_member_delete_success);
                    member.cancelUploadingAlert();
                    member.finish();
                    break;
                case 12323:
                    Utils.showErrorToastRes(R.string.group_member_delete_failed);
                    member.cancelUploadingAlert();
                    member.finish();
                    break;
                case 99:
                    LogUtil.i(TAG, "msg.arg1::" + msg.arg1 + ":gid::" + member.gid);
                    // Case 99 acts only when the id taken from the message equals this dialog's
                    // group id. Messages about other groups are logged and otherwise ignored.
                    if (UIEvent.getInstance().getFriendId(msg) == member.gid) {
                        Utils.showErrorToastRes(R.string.chat_group_removed);
                        member.cancelUploadingAlert();
                        member.finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
