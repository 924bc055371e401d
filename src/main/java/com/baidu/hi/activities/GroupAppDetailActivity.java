/*
 * Shows the detail page of a group app identified by group id, agent id and robot IM id, and lets
 * the user share it or add it to a group. initParam and onNewIntent read those ids and the
 * "start_from" extra, then call initShow. initShow binds GroupAppViewModel and attaches one
 * LiveData observer per piece of data; each observer toggles or fills a fixed set of views. Clicks
 * are forwarded to the view model. Outcomes arrive as handler messages: group-level events close
 * the page for the matching group, and add-to-group results are toasted. When started from the app
 * market, this screen adds the app to the current group and closes once that succeeds; other entry
 * points add it to another group and stay open.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.group.viewmodel.GroupAppViewModel;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import app.dns.ServerUrls;

import app.config10.DisplayConfig;

import account2.AccountManager2;

public class GroupAppDetailActivity extends BaseActivity {
    /**
     * These values are compared case-insensitively with the "start_from" extra. Only
     * START_FROM_MARKET_CLICK changes behaviour inside this class.
     */
    public static final String START_FROM_AT_SPAN = "start_from_at_span";
    public static final String START_FROM_MARKET_CLICK = "start_from_market_click";
    public static final String START_FROM_SYS_MSG = "start_from_sys_msg";
    public static final String START_FROM_LIST_CLICK = "start_from_list_click";
    public static final String START_FROM_HEAD_CLICK = "start_from_head_click";
    public static final String START_FROM_VCARD = "start_from_vcard";

    /**
     * Overwritten by the raw extra, which can be null.
     * START_FROM_MARKET_CLICK.equalsIgnoreCase(null) returns false, so a null is treated as a
     * non-market start.
     */
    public String startFrom = "";
    /**
     * Assigned in initShow, so click listeners and handleMessage cases that use it rely on
     * initParam having run first.
     */
    public GroupAppViewModel viewModel;

    private Button backBt;
    public Button forwardBt;
    public TextView title;
    public View nameDivider;
    public SimpleDraweeView robotHead;
    public TextView robotName;
    public TextView robotIntru;
    public ConstraintLayout addedGroupContainer;
    public TextView addedGroupNum;
    public ConstraintLayout addedGroupCreatorContainer, addedGroupNoCreatorContainer;
    public TextView noCreatorName, noCreatorTips;
    public ConstraintLayout robotUseContainer;
    public SimpleDraweeView robotIntruImg;
    public LinearLayout addInGroupContainer, addInGroup;
    public TextView addInGroupText, tvAdded;


    /**
     * The three ids default to 0 when the extras are missing.
     */
    private long gid;
    private long agentId;
    private long robotImid;

    private final GroupAppDetailHandler myHandler = new GroupAppDetailHandler(this);
    /**
     * Passed to viewModel.share, so the share outcome comes back to handleShareSuccessMessage.
     */
    public final ShareSuccessHandler shareSuccessHandler = new ShareSuccessHandler(this);

    private void initShow() {
        // ViewModelProvider returns the same GroupAppViewModel for this activity, so a call from
        // onNewIntent reuses it and resets its ids before observers are attached.
        viewModel = new ViewModelProvider(this).get(GroupAppViewModel.class);
        viewModel.initDetailParams(gid, agentId, robotImid);
        viewModel.setActivity(this);

        Observer<Integer> robotType = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null value leaves the views as they are.
                if (integer == null) {
                    return;
                }
                switch (integer) {
                    case 1:
                        addedGroupContainer.setVisibility(View.GONE);
                        addedGroupNoCreatorContainer.setVisibility(View.GONE);
                        forwardBt.setVisibility(View.VISIBLE);
                        break;
                    // Only the container is shown; the creator and non-creator sub-panels and the
                    // forward button are left to the creatorUid observer.
                    case 2:
                        addedGroupContainer.setVisibility(View.VISIBLE);
                        break;
                    // Every value other than 1 and 2, including 0, hides both panels and makes the
                    // forward button INVISIBLE, so it still occupies its space.
                    default:
                        addedGroupContainer.setVisibility(View.GONE);
                        addedGroupNoCreatorContainer.setVisibility(View.GONE);
                        forwardBt.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        viewModel.getRobotType().observe(this, robotType);


        Observer<Long> creatorUid = new Observer<Long>() {
            @Override
            public void onChanged(Long uid) {
                // Unknown or non-positive uids are ignored, so the panels keep whatever state they
                // last had.
                if (uid == null || uid <= 0) {
                    return;
                }
                // The Long is unboxed and compared by value with the current user's id. A match
                // shows the creator panel and the share button; any other uid shows the
                // non-creator panel with a tip.
                if (uid == AccountManager2.getInstance().getUserIdValue()) {
                    addedGroupCreatorContainer.setVisibility(View.VISIBLE);
                    addedGroupNoCreatorContainer.setVisibility(View.GONE);
                    forwardBt.setVisibility(View.VISIBLE);
                } else {
                    addedGroupCreatorContainer.setVisibility(View.GONE);
                    addedGroupNoCreatorContainer.setVisibility(View.VISIBLE);
                    forwardBt.setVisibility(View.INVISIBLE);
                    noCreatorTips.setText(getString(R.string.group_app_robots_creator_tips));
                }
            }
        };
        viewModel.getCreatorUid().observe(this, creatorUid);

        Observer<String> creatorName = new Observer<String>() {
            @Override
            public void onChanged(String name) {
                noCreatorName.setText(name);
            }
        };
        viewModel.getCreatorName().observe(this, creatorName);

        Observer<Integer> groupNumObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // The count is shown as plain decimal text.
                addedGroupNum.setText(String.valueOf(num));
            }
        };
        viewModel.getAddedGroupNum().observe(this, groupNumObserver);

        Observer<String> headUrlObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // The loader fetches the URL into robotHead; each new value replaces the head
                // image.
                FrescoImageLoader.getInstance().loadRobotHead(url, robotHead);
            }
        };
        viewModel.getRobotHead().observe(this, headUrlObserver);
        Observer<String> usePositionObserver = new Observer<String>() {
            @Override
            public void onChanged(String des) {
                robotIntru.setText(des);
            }
        };
        viewModel.getUseDes().observe(this, usePositionObserver);

        Observer<String> nameObserver = new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // The name fills both the header and the collapsed title that the scroll listener
                // reveals.
                robotName.setText(name);
                title.setText(name);
            }
        };
        viewModel.getName().observe(this, nameObserver);

        Observer<String> useImg = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                //数据为空时不展示
                if (StringCheckUtils.isNotBlank(url)) {
                    robotUseContainer.setVisibility(View.VISIBLE);
                    // The image spans the screen minus px_20 on each side. For example, if px_20
                    // resolves to 20 px on a 1080 px wide screen, the width is 1080 − 40 = 1040.
                    int width = DisplayConfig.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.px_20) * 2;
                    //兜底图
                    int id = R.drawable.group_robot_use_img_default;
                    // The drawable id is passed as the default image for this load.
                    FrescoImageLoader.getInstance().loadAssetSticker(url, id, null, robotIntruImg,
                            width, null);
                } else {
                    robotUseContainer.setVisibility(View.GONE);
                }
            }
        };
        viewModel.getUsePoster().observe(this, useImg);

        // 显示/隐藏添加到群入口
        Observer<Integer> showAddInto = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Each emission starts with both views hidden, so only the branch below decides
                // what shows.
                addInGroupContainer.setVisibility(View.GONE);
                tvAdded.setVisibility(View.GONE);
                // 应用市场
                if (START_FROM_MARKET_CLICK.equalsIgnoreCase(startFrom)) {
                    addInGroupContainer.setVisibility(View.VISIBLE);
                    // In the market case the container is always shown. A value of 0 shows the add
                    // button, 1 shows the "added" label, and null or any other value shows
                    // neither.
                    addInGroup.setVisibility(integer != null && integer == 0
                            ? View.VISIBLE : View.GONE);
                    tvAdded.setVisibility(integer != null && integer == 1
                            ? View.VISIBLE : View.GONE);
                } else {
                    // 判断创建者是当前登陆用户展示
                    if (viewModel.getCreatorUid().getValue() == null
                            || viewModel.getCreatorUid().getValue() != null
                            && viewModel.getCreatorUid().getValue() == AccountManager2.getInstance().getUserIdValue()) {
                        // Reached when creatorUid has no value yet, or equals the current user's
                        // id; for any other creator the add entry stays hidden.
                        addInGroupContainer.setVisibility(View.VISIBLE);
                        addInGroup.setVisibility(View.VISIBLE);
                        addInGroupText.setText(R.string.group_info_group_add_to_group);
                    }
                }

            }
        };
        viewModel.getIsAddIntoGroup().observe(this, showAddInto);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.navibar_layout);
        setCustomizeColor(R.color.L_12, true);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so the getIntent calls below read the new intent, not the one that
        // first started the activity.
        setIntent(intent);
        startFrom = getIntent().getStringExtra("start_from");
        gid = getIntent().getLongExtra("group_id", 0L);
        agentId = getIntent().getLongExtra("agent_id", 0L);
        robotImid = getIntent().getLongExtra("robot_imid", 0L);
        // Rebinds with the new ids, through the same reads as initParam.
        initShow();
    }

    @Override
    public void initParam(Context context) {
        startFrom = getIntent().getStringExtra("start_from");
        gid = getIntent().getLongExtra("group_id", 0L);
        agentId = getIntent().getLongExtra("agent_id", 0L);
        robotImid = getIntent().getLongExtra("robot_imid", 0L);
        initShow();
    }

    @Override
    public void initView(Context context) {
        backBt = findViewById(R.id.back_btn);
        title = findViewById(R.id.title_text);
        forwardBt = findViewById(R.id.forward_btn);
        nameDivider = findViewById(R.id.title_divider);

        robotHead = findViewById(R.id.group_robot_head);
        robotName = findViewById(R.id.group_robot_name);
        robotIntru = findViewById(R.id.group_robot_intru_content);
        addedGroupContainer = findViewById(R.id.group_robot_added_group_container);
        addedGroupNum = findViewById(R.id.group_robot_group_num);
        addedGroupCreatorContainer = findViewById(R.id.group_robot_added_group_creator);
        addedGroupNoCreatorContainer = findViewById(R.id.group_robot_added_group_no_creator);
        noCreatorName = findViewById(R.id.group_robot_added_group_no_creator_name);
        noCreatorTips = findViewById(R.id.group_robot_added_group_no_creator_tips);
        robotUseContainer = findViewById(R.id.group_robot_use_container);
        robotIntruImg = findViewById(R.id.group_robot_use_img);
        addInGroupContainer = findViewById(R.id.added_in_group_container);
        addInGroupText = findViewById(R.id.added_in_group_text);
        addInGroup = findViewById(R.id.add_in_group);
        tvAdded = findViewById(R.id.has_added_tv);
        // Pads the page down by the status bar height, since the scroll listener makes the status
        // bar full screen.
        findViewById(R.id.group_app_detail_container).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
    }

    @Override
    public void initListener(Context context) {
        backBt.setOnClickListener(v -> finish());

        forwardBt.setOnClickListener(v -> viewModel.share(shareSuccessHandler));

        // Runs on every scroll change and recomputes the header mode each time, so the branches
        // below must stay mirror images of each other.
        robotName.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int[] pos = new int[2];
            robotName.getLocationOnScreen(pos);
            // pos[1] is robotName's y on screen. Once it rises to within h_7 of the title's top,
            // the bar switches to its collapsed look: title and divider shown, head and name
            // hidden, background and status bar color changed, button drawables swapped.
            if (pos[1] <= title.getTop() + getResources().getDimension(R.dimen.h_7)) {
                title.setVisibility(View.VISIBLE);
                nameDivider.setVisibility(View.VISIBLE);
                findViewById(R.id.navibar_layout)
                        .setBackgroundColor(getResources().getColor(R.color.actionbar_background, null));
                robotHead.setVisibility(View.INVISIBLE);
                robotName.setVisibility(View.INVISIBLE);
                setCustomizeColor(R.color.actionbar_background, R.bool.statubar_is_light);
                GroupAppDetailActivity.this.setStatusBarFullScreen();

                backBt.setBackgroundResource(R.drawable.back_btn_selector);
                forwardBt.setBackgroundResource(R.drawable.back_share_btn_selector);
            } else {
                // This restores the expanded look that matches the initial
                // setCustomizeColor(R.color.L_12, true) in onPostCreate.
                title.setVisibility(View.GONE);
                nameDivider.setVisibility(View.GONE);
                findViewById(R.id.navibar_layout)
                        .setBackgroundColor(getResources().getColor(R.color.s_34, null));
                robotHead.setVisibility(View.VISIBLE);
                robotName.setVisibility(View.VISIBLE);
                setCustomizeColor(R.color.L_12, true);
                GroupAppDetailActivity.this.setStatusBarFullScreen();

                backBt.setBackgroundResource(R.drawable.back_black_btn_selector);
                forwardBt.setBackgroundResource(R.drawable.share_black_btn_selector);

            }
        });

        robotIntruImg.setOnClickListener(v -> viewModel.startImgDetail());

        addInGroup.setOnClickListener(v -> {
            // No request is made without network.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            // 应用市场
            if (START_FROM_MARKET_CLICK.equalsIgnoreCase(startFrom)) {
                // A market start adds the app to the current group; any other start goes through
                // the add-to-other-group path.
                viewModel.addIntoThisGroup();
            } else {
                viewModel.addIntoOtherGroup();
            }
        });

        addedGroupCreatorContainer.setOnClickListener(v -> viewModel.startAddedGroupList(true));
        noCreatorName.setOnClickListener(v -> viewModel.startCreatorFriendData());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_app_detail;
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    public static class GroupAppDetailHandler extends Handler {
        public final WeakReference<GroupAppDetailActivity> activityRef;

        public GroupAppDetailHandler(GroupAppDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupAppDetailActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Each group-level case closes the page only when the message's id equals gid; the
     * app-operation cases act regardless of id.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16409: {
                long tempid = UIEvent.getInstance().getFriendId(msg);
                if (tempid == gid) {
                    //群已解散
                    Utils.showErrorToastRes(R.string.chat_group_disband);
                    finish();
                }
                break;
            }
            case 99: {
                long tempid = UIEvent.getInstance().getFriendId(msg);
                if (tempid == gid) {
                    //群被移除
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;
            }
            case 4105: {
                long tempid = UIEvent.getInstance().getFriendId(msg);
                // The extra > 0 check stops an id of 0 from matching when gid defaulted to 0.
                if (tempid > 0 && tempid == gid) {
                    //退群成功
                    Utils.showErrorToastRes(R.string.group_info_quit_success);
                    finish();
                }
                break;
            }
            case 16429: // 打开机器人失败
                // Detail data is reloaded before the failure toast, so the page reflects the app's
                // current state.
                viewModel.updateDetailData(gid, agentId, robotImid);
                // An arg1 of 405 gets the has-been-deleted message; every other code gets the
                // generic failure message.
                if (msg.arg1 == 405) {
                    Utils.showErrorToastRes(R.string.group_app_open_has_delete);
                } else {
                    Utils.showErrorToastRes(R.string.group_app_open_failed);
                }
                break;
            case 16424:
                // On a market start this toasts success and closes, and the break skips the reload
                // below.
                if (START_FROM_MARKET_CLICK.equalsIgnoreCase(startFrom)) {
                    Utils.showErrorToastRes(R.string.group_app_add_robot_success);
                    finish();
                    break;
                }
                // Other starts stay open and re-initialize the view model with the same ids to
                // refresh the page.
                viewModel.initDetailParams(gid, agentId, robotImid);
                break;
            case 16422:  // 添加机器人到群操作成功
                // Has no effect unless the page was opened from the market.
                if (START_FROM_MARKET_CLICK.equalsIgnoreCase(startFrom)) {
                    Utils.showErrorToastRes(R.string.group_app_add_robot_success);
                    finish();
                }
                break;
            case 16423:
            case 16425: // 添加机器人到群操作失败
                // return ends handling just as break would; failures from other starts are not
                // shown here.
                if (!START_FROM_MARKET_CLICK.equalsIgnoreCase(startFrom)) {
                    return;
                }
                // arg1 carries the failure code, and codes with no case get the generic failure
                // toast.
                switch (msg.arg1) {
                    case 301:
                    case 411:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_not_in_group);
                        break;
                    case 303:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_has_exit);
                        break;
                    case 402:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_corp_group);
                        break;
                    case 304:
                        // msg.obj is inserted into the formatted text; the same applies to code
                        // 305 below.
                        Utils.postToastText(getString(R.string.group_app_add_robot_ovenum, msg.obj));
                        break;
                    case 305:
                        Utils.postToastText(getString(R.string.group_app_add_robot_add_into_group_ovenum,
                                msg.obj));
                        break;
                    case 404:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_manager);
                        break;
                    case 306:
                        // Code 306 shows no toast and is handed to the view model instead.
                        viewModel.processMultiName();
                        break;
                    case 410:
                        Utils.showErrorToastRes(R.string.group_app_open_has_delete);
                        break;
                    default:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_failed);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享回消息
     */
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<GroupAppDetailActivity> activityRef;

        public ShareSuccessHandler(GroupAppDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Calls the base handler first, then forwards the message only while the activity is
            // still reachable.
            super.handleMessage(msg);
            GroupAppDetailActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.handleShareSuccessMessage(msg);
            }
        }
    }

    public void handleShareSuccessMessage(Message msg) {
        // Only what == 200 shows the "sent" toast; any other message is ignored.
        if (msg.what == 200) {
            Toast.makeText(this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
        }
    }

    public void howToCreate(View v) {
        // The URL is the st0Url base joined with a fixed path to the robot setup page, opened
        // through Utils.openUrl.
        String url = ServerUrls.getInstance().st0Url + "/robotSetDoc/index.html";
        Utils.openUrl(this, url, null);
    }

}
