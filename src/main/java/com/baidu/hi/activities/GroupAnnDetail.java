/*
 * Shows a group's announcement or introduction text, chosen by the "type" extra, and lets users
 * with edit rights open PersonalDataEdit to change it. initParam copies the intent extras into
 * fields and calls initShow. initShow sets every visibility and text from editType, content,
 * canEdit and bulletinTime. handleMessage later overwrites those fields from the cached Group and
 * calls initShow again, so the screen is rebuilt from field state rather than patched. Messages
 * reach this class through a weak-reference handler. Otto link-recognition results are applied to
 * the content view while the activity is registered, from initListener until onDestroy.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.baidu.hi.widget.textlink.TextLinkReport;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import account2.AccountManager2;

/**
 * 群公告\简介
 */
public class GroupAnnDetail extends BaseActivity {

    // 公告消息
    private static final int TYPE_ANNOUNCE_MSG = 17;
    // 群简介消息
    private static final int TYPE_DESC_MSG = 18;

    // 标题栏
    private HiActionBar naviBar;
    // 有内容区域
    private RelativeLayout hasContentContainer;
    // 有内容时的公告更新时间项
    private TextView timeTv;
    // 群公告\简介 内容
    private LinkRegTextView contentTv;

    // 添加内容按钮
    private Button addContent;
    // 无权限时的提示
    private TextView noPermissionTv;

    // 无内容区域
    private LinearLayout noContentContainer;
    // 无内容时的提示
    private TextView noContentTips;
    // 无权限时的提示 无内容
    private TextView noPermissionNoContentTv;

    // 公告or简介
    private int editType;
    // 内容
    private String content;
    // 群id
    private long gid;
    // 公告更新时间
    private long bulletinTime;
    // 无权限的提示
    private String permissionTips;
    // 是否有权限编辑
    private boolean canEdit;

    /**
     * Kept as a field so initHandler hands out this one instance, which holds the activity only
     * weakly.
     */
    private final GroupAnnDetailHandler myHandler = new GroupAnnDetailHandler(this);

    @Override
    public void initParam(Context context) {
        // A missing extra defaults to the announcement. Any other value, whether TYPE_DESC_MSG or
        // not, takes the introduction branches throughout this class.
        editType = getIntent().getIntExtra("type", TYPE_ANNOUNCE_MSG);
        content = getIntent().getStringExtra("group_announce");
        // Defaults to 0 when absent; handleMessage acts only on events whose id equals this value.
        gid = getIntent().getLongExtra("group_id", 0);
        // Held in seconds, since initShow multiplies it by 1000 before formatting; 0 or a negative
        // value hides the timestamp row.
        bulletinTime = getIntent().getLongExtra("bulletin_time", 0);
        // When the caller passes no flag, editing is allowed.
        canEdit = getIntent().getBooleanExtra("edit_group_name_enalbe",
                true);
        permissionTips = getString(R.string.group_bulletin_permisson);
        String title;
        if (editType == TYPE_ANNOUNCE_MSG) {
            title = getString(R.string.group_announcement);
        } else {
            title = getString(R.string.group_introduction);
        }
        // naviBar and contentTv are dereferenced here, so initView must already have assigned them
        // or this throws.
        naviBar.setTitle(title);
        contentTv.setChatId(gid);
        initShow();
    }

    /**
     * Edit controls follow canEdit and the content panels follow content, each set on its own, so
     * all four combinations occur. For example, canEdit false with blank content shows the
     * no-content panel and noPermissionNoContentTv, with the add and forward buttons hidden.
     */
    private void initShow() {
        if (canEdit) {
            // With edit rights, exactly one entry point is visible: the action bar forward button
            // when text exists, the add button when it is blank.
            if (StringCheckUtils.isNotBlank(content)) {
                naviBar.setForwardVisibility(View.VISIBLE);
                addContent.setVisibility(View.GONE);
            } else {
                addContent.setVisibility(View.VISIBLE);
                naviBar.setForwardVisibility(View.GONE);
            }
            noPermissionTv.setVisibility(View.GONE);
            noPermissionNoContentTv.setVisibility(View.GONE);
        } else {
            addContent.setVisibility(View.GONE);
            naviBar.setForwardVisibility(View.GONE);
            noPermissionTv.setVisibility(View.VISIBLE);
            noPermissionTv.setText(permissionTips);
            noPermissionNoContentTv.setVisibility(View.VISIBLE);
            noPermissionNoContentTv.setText(permissionTips);
        }

        // isNotBlank sends null, empty and whitespace-only content alike to the no-content panel.
        if (StringCheckUtils.isNotBlank(content)) {
            hasContentContainer.setVisibility(View.VISIBLE);
            noContentContainer.setVisibility(View.GONE);
            // Only announcements go through setTextAndReg, which feeds the link-recognition path;
            // introductions are set as plain text.
            if (editType == TYPE_ANNOUNCE_MSG) {
                contentTv.setTextAndReg(content);
            } else {
                contentTv.setText(content);
            }
        } else {
            hasContentContainer.setVisibility(View.GONE);
            noContentContainer.setVisibility(View.VISIBLE);
            String notice;
            if (editType == TYPE_ANNOUNCE_MSG) {
                notice = getString(R.string.group_member_announcement_hint);
            } else {
                notice = getString(R.string.group_member_introduction_hint);
            }
            noContentTips.setText(notice);
        }
        // Example: a bulletinTime of 1,700,000,000 seconds is passed as 1,700,000,000,000 ms. The
        // divider is toggled together with timeTv, so it never shows without the time row.
        if (editType == TYPE_ANNOUNCE_MSG && bulletinTime > 0) {
            String timeStr = DateUtil2.formatMillisDefault(bulletinTime * 1000);
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(getString(R.string.group_bulletin_update, timeStr));
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            timeTv.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }


    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        hasContentContainer = findViewById(R.id.annu_has_content);
        timeTv = findViewById(R.id.annu_update_item);
        contentTv = findViewById(R.id.annu_content);
        contentTv.setType(2);
        // Link display is configured here, before initShow first sets any text.
        contentTv.setHighlightLinkBeforeReg(true);
        addContent = findViewById(R.id.add_content);
        noPermissionTv = findViewById(R.id.annu_no_permisson);
        noContentContainer = findViewById(R.id.annu_no_content);
        noContentTips = findViewById(R.id.no_content_tips);
        noPermissionNoContentTv = findViewById(R.id.annu_no_content_no_permisson);
    }

    @Override
    public void initListener(Context context) {
        // Pairs with the unregister in onDestroy; Otto can deliver KuLinkRegResultOttoEvent only
        // between the two.
        HiApplication.getInstance().ottoEventRegister(this);
        naviBar.setForwardListener(this::editClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_ann_detail;
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep a finished activity
     * reachable; messages that arrive after it is collected are dropped.
     */
    public static class GroupAnnDetailHandler extends Handler {
        public final WeakReference<GroupAnnDetail> activityRef;

        public GroupAnnDetailHandler(GroupAnnDetail activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupAnnDetail activity = this.activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Sends the same "type", "group_announce" and "group_id" keys this screen reads, with "" in
     * place of a null content; the result returns to onActivityResult with request code 0.
     */
    public void editClick(View view) {
        Intent intent = new Intent(GroupAnnDetail.this, PersonalDataEdit.class);
        if (editType == TYPE_ANNOUNCE_MSG) {
            intent.putExtra("type", TYPE_ANNOUNCE_MSG);
        } else {
            intent.putExtra("type", TYPE_DESC_MSG);
        }
        intent.putExtra("group_announce", content == null ? "" : content);
        intent.putExtra("group_id", gid);
        startActivityForResult(intent, 0);
        TextLinkReport.reportSourceLast(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, and result codes other than RESULT_CANCELED change
        // nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑页面取消返回时, 重置无权限提示
        if (resultCode == RESULT_CANCELED) {
            noPermissionTv.setText(permissionTips);
            noPermissionNoContentTv.setText(permissionTips);
        }
    }

    /**
     * Both cases act only when the id carried by the message equals gid, so events for other
     * groups are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4113: {
                long tempid = UIEvent.getInstance().getFriendId(msg);
                if (tempid == gid) {
                    // If the group is not in the cache, the fields stay unchanged and the screen
                    // is not redrawn.
                    Group group = GroupLogic.getInstance().getGroup(tempid);
                    if (group != null) {
                        if (editType == TYPE_ANNOUNCE_MSG) {
                            content = group.description;
                            bulletinTime = group.memberUpdateTime;
                        } else if (editType == TYPE_DESC_MSG) {
                            content = group.ownerName;
                        }
                        boolean isMember = GroupMemberSyncManager.getInstance()
                                .isMember(tempid, AccountManager2.getInstance().getUserIdValue());
                        // Edit rights are recomputed: true when the current user is a member, or
                        // when the group is not open.
                        canEdit = isMember || !group.isOpen();
                        initShow();
                    }
                }
                break;
            }
            case 16409: {
                long tempid = UIEvent.getInstance().getFriendId(msg);
                if (tempid == gid) {
                    // Closes this screen, but only for the group it shows.
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        // Skips the result while contentTv is still unassigned.
        if (contentTv != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(contentTv,
                    event.getRemoteBizEntity());
        }
    }
}
