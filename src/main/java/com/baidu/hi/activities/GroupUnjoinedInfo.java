/*
 * Shows a group the user has not joined, with its avatar, its name and an optional badge, its ID,
 * its introduction and a join button. initParam takes the Group parcelable from the launching
 * intent, draws it at once and asks GroupLogic for the group by id. handleMessage then reacts to
 * group events: it either redraws with the newer Group or, once allowChat is 1, closes this page
 * and opens the Flutter group info page. A removal event for the shown group closes the page with
 * a toast.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import app.zensalio.AppResourceManager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;

public class GroupUnjoinedInfo extends BaseActivity {

    private static final String TAG = "GroupUnjoinedInfo";

    // 群聊
    public Group group;

    // 群信息Handler
    private final Handler groupInfoHandler = new GroupInfoHandler(this);

    // 返回
    private Button backButton;

    // 群名称
    private TextView groupName;

    // 群ID
    private TextView groupId;

    // 群图标
    private SimpleDraweeView groupIcon;

    // 群介绍
    private TextView groupIntroduction;

    // 群名称后的标识图标
    private BitmapDrawable groupNameDrawable;

    // 群名称标识的ImageSpan
    private ImageSpan nameCorpSpan;

    /**
     * Forwards messages through a weak reference, so a queued message does not keep a destroyed
     * activity alive; once the activity is collected, messages are dropped.
     */
    public static class GroupInfoHandler extends Handler {

        public final WeakReference<GroupUnjoinedInfo> activityRef;

        public GroupInfoHandler(final GroupUnjoinedInfo activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            final GroupUnjoinedInfo activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Loads the avatar decoded at a square size from R.dimen.hw_2. Type 2 groups use the loader
     * variant that also takes defaultText (the display name here); every other type loads by head
     * path and id only.
     */
    private void setHeaderImage(final long id, final int type, String headPath, final String defaultText,
                                final SimpleDraweeView imageView) {
        headPath = Group.formatHeadFileName(headPath);
        int size = getResources().getDimensionPixelSize(R.dimen.hw_2);
        ResizeOptions options = new ResizeOptions(size, size);
        if (type == 2) {
            FrescoImageLoader.getInstance().loadGroupHeadByName(headPath, defaultText, id, options, imageView);
        } else {
            FrescoImageLoader.getInstance().loadGroupHead(headPath, id, options, imageView);
        }
        // The white border is added only when the hierarchy already has rounding params, and the
        // changed params must be set back to take effect.
        RoundingParams param = imageView.getHierarchy().getRoundingParams();
        if (param != null) {
            param.setBorder(Color.WHITE, getResources().getDimension(R.dimen.px_3));
            imageView.getHierarchy().setRoundingParams(param);
        }
    }

    /**
     * Opens the validation-message screen only when a group is loaded and the account's user id
     * value differs from group.createTime; otherwise, including when the group is null, it shows
     * the group_info_null toast.
     */
    public void buttonGroupJoin() {
        if (group != null && AccountManager2.getInstance().getUserIdValue() != group.createTime) {
            LogUtil.i(TAG, "GroupUnjoinedInfo加入群");
            IntentUtil.startSendGroupValidateMsg(this, group.getDisplayName(), group.id);
        } else {
            Utils.showErrorToastRes(R.string.group_info_null);
        }
    }

    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case 4113:
                /*修改群信息*/
                long id = UIEvent.getInstance().getFriendId(msg);
                // Only events whose id matches the shown group count; -1, other ids and a null
                // lookup result are ignored.
                if (id != -1 && group != null && id == group.id) {
                    final Group newGroup = GroupLogic.getInstance().getGroup(id);
                    if (newGroup != null) {
                        // With allowChat equal to 1 the page closes and the Flutter group info
                        // page opens for the new Group; the isFinishing check keeps a repeated
                        // event from opening it again while the page is closing.
                        if (newGroup.allowChat == 1) {
                            if (isFinishing()) {
                                return;
                            } else {
                                finish();
                                FlutterPageLauncher.openGroupInfoPage(this, newGroup);
                            }
                        } else {
                            // Otherwise the fresher Group replaces the shown one and the views are
                            // redrawn from it.
                            group = newGroup;
                            refreshView();
                        }
                    }
                }
                break;
            case 99:
                /*被踢出群*/
                final long friendId = UIEvent.getInstance().getFriendId(msg);
                // Closes with a removal toast only when the event names the group on display.
                if (friendId == group.id) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initParam(Context context) {
        // Each missing piece (no intent, no extras or no group parcelable) closes the page and
        // returns, so the code below can rely on group being non-null.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        group = bundle.getParcelable("chat_intent_group_entity");
        if (group == null) {
            finish();
            return;
        }
        // Draws the data carried by the intent right away, before the fresh request goes out.
        refreshView();
        GroupLogic.getInstance().requestGroupInfo(group.id);
    }

    @Override
    public void initView(Context context) {
        backButton = findViewById(R.id.back_btn);
        groupName = findViewById(R.id.group_name);
        groupId = findViewById(R.id.group_id);
        groupIcon = findViewById(R.id.group_icon);
        groupIntroduction = findViewById(R.id.group_introduction);

        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.group_info_unjoined_container).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);

        findViewById(R.id.group_join).setOnClickListener(v -> buttonGroupJoin());
    }

    @Override
    public void initListener(Context context) {
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If group is still null after super.onCreate, the page closes before any badge is built.
        if (group == null) {
            finish();
            return;
        }
        // The badge drawable and its span are built once and reused by refreshView. Department
        // groups get the AppResourceManager drawable, with department_group_icon as a fallback;
        // other groups get e_flag_icon.
        if (groupNameDrawable == null) {
            if (group.isDepartment()) {
                groupNameDrawable = (BitmapDrawable) AppResourceManager.getDrawableDefault(this, "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
            } else {
                groupNameDrawable = (BitmapDrawable) getDrawableCompat(R.drawable.e_flag_icon);
            }
            // Bounds are widened by 5 dp to leave a gap. For example, a 40 px icon on a screen
            // where dpToPx(5) gives 10 px gets bounds 50 px wide.
            groupNameDrawable.setBounds(0, 0, groupNameDrawable.getIntrinsicWidth() + Utils.dpToPx(5), groupNameDrawable.getIntrinsicHeight());
            groupNameDrawable.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (nameCorpSpan == null) {
            nameCorpSpan = new ImageSpan(groupNameDrawable, ImageSpan.ALIGN_BASELINE);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.navibar_layout);
        setCustomizeColor(0, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
    }

    @SuppressLint("RtlHardcoded")
    public void refreshView() {
        setHeaderImage(group.id, group.type, group.head, group.getDisplayName(), groupIcon);
        String displayName = group.getDisplayName();
        // A positive joinType appends a ')' and covers that last character with the badge span, so
        // the badge shows after the name: "Team" becomes "Team)" with the span on index 4 to 5.
        if (group.joinType > 0) {
            SpannableString ss = new SpannableString(displayName + ")");
            ss.setSpan(nameCorpSpan, ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupName.setText(ss);
        } else {
            groupName.setText(displayName);
        }
        // The alias id is preferred. Type 2 groups with a positive id fall back to the real id,
        // and every other group hides the ID row.
        if (group.aliasId > 0) {
            groupId.setVisibility(View.VISIBLE);
            groupId.setText(getString(R.string.group_id, group.aliasId));
        } else if (group.type == 2 && group.id > 0) {
            groupId.setVisibility(View.VISIBLE);
            groupId.setText(getString(R.string.group_id, group.id));
        } else {
            groupId.setVisibility(View.GONE);
        }
        // A non-blank ownerName goes below its title, full width and left-aligned. Otherwise the
        // text sits on the title row between the title and ic_group_introduction, centred
        // vertically and aligned to the end. Both branches build fresh LayoutParams, so rules from
        // the other layout never linger when the group changes.
        if (StringCheckUtils.isNonBlankString(group.ownerName)) {
            // 群介绍
            groupIntroduction.setText(group.ownerName);

            // 重新设置groupIntroduction的布局
            RelativeLayout.LayoutParams groupIntroductionParams
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            groupIntroductionParams.addRule(RelativeLayout.BELOW, R.id.group_introduction_title);
            groupIntroductionParams.setMargins(0, Utils.dpToPx(12), Utils.dpToPx(12), 0);
            groupIntroduction.setLayoutParams(groupIntroductionParams);
            groupIntroduction.setGravity(Gravity.LEFT);
        } else {
            // 重新设置groupIntroduction的布局
            RelativeLayout.LayoutParams groupIntroductionParams
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            groupIntroductionParams.addRule(RelativeLayout.RIGHT_OF, R.id.group_introduction_title);
            groupIntroductionParams.addRule(RelativeLayout.LEFT_OF, R.id.ic_group_introduction);
            groupIntroductionParams.addRule(RelativeLayout.CENTER_VERTICAL);
            groupIntroductionParams.leftMargin = Utils.dpToPx(8);
            groupIntroductionParams.rightMargin = Utils.dpToPx(8);
            groupIntroduction.setLayoutParams(groupIntroductionParams);
            groupIntroduction.setGravity(Gravity.END);
        }
    }

    @Override
    public void checkFling(int direction) {
        // A right fling closes the page, just as the back button does.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_info_layout_main_unjoined;
    }

    @Override
    public Handler initHandler() {
        return groupInfoHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setGroup(final Group group) {
        this.group = group;
    }

}
