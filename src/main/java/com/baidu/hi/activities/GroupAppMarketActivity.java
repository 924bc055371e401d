/*
 * Shows the apps that can be added to one group and lets the user add a robot to it. initParam
 * reads the group id from chat_intent_chatId and calls initShow to build the view model and
 * RecyclerView. It then requests a server refresh from GroupAppLogic when logged in. initShow
 * loads the full list with initAllData(true), and an observer switches between the list, an empty
 * layout and a create-robot prompt. Item taps either add the app to the group or open it, while
 * Handler messages report the add result as toasts or close the screen when the user leaves the
 * group.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.group.app.GroupAppAdapter;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.viewmodel.GroupAppListViewModel;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;

import app.cache2.GroupAppLogic;
import listener.ItemClickListener2;

/**
 * description:群应用市场
 */
public class GroupAppMarketActivity extends BaseActivity {

    /**
     * 以弱引用持有 Activity 的 Handler
     */
    public static class GroupAppMarketHandler extends Handler {

        /**
         * Weak reference so pending messages do not keep the activity alive; messages that arrive
         * after it is collected are dropped.
         */
        public final WeakReference<GroupAppMarketActivity> activityRef;

        public GroupAppMarketHandler(GroupAppMarketActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupAppMarketActivity activity = activityRef.get();
            if (null != activity) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * 自定义的 Handler 对象
     */
    private final GroupAppMarketHandler myHandler = new GroupAppMarketHandler(this);
    /**
     * 空布局
     */
    public ConstraintLayout emptyView;
    /**
     * 群应用数据源
     */
    public GroupAppListViewModel viewModel;
    /**
     * 群应用列表
     */
    public RecyclerView groupAppList;
    /**
     * 列表的Adapter
     */
    public GroupAppAdapter adapter;
    /**
     * 群id
     */
    private long gid;
    /**
     * 无设置布局
     */
    public ConstraintLayout noSetCreateRobotContainer;
    /**
     * 无可创建的机器人时，提示去创建的按钮
     */
    private Button noSetCreateRobot;

    /**
     * 消息处理
     *
     * @param message message
     */
    public void handleMessage(Message message) {
        // The group-leaving cases finish only when the message's group id equals gid; the
        // add-robot results use two message codes each for success and for failure.
        switch (message.what) {
            case 16409:
                // 群解散推送
                long fromPeerId = UIEvent.getInstance().getFriendId(message);
                if (fromPeerId == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_disband);
                    finish();
                }
                break;
            case 99:
                // 被踢出群
                fromPeerId = UIEvent.getInstance().getFriendId(message);
                if (fromPeerId == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;
            case 4105:
                // 退出群
                long disGid = UIEvent.getInstance().getFriendId(message);
                // Requiring a positive id means a zero id never closes the screen, even if gid
                // defaulted to 0.
                if (disGid > 0 && disGid == gid) {
                    Utils.showErrorToastRes(R.string.group_info_quit_success);
                    finish();
                }
                break;
            case 16422:
            case 16424:
                // 添加机器人成功
                Utils.showErrorToastRes(R.string.group_app_add_robot_success);
                break;
            case 16423:
            case 16425:
                // 添加机器人失败
                switch (message.arg1) {
                    case 404:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_manager);
                        break;
                    case 305:
                        // message.obj fills the placeholder in the string resource, so this toast
                        // is built with getString and posted as text rather than by resource id.
                        Utils.postToastText(getString(R.string.group_app_add_robot_add_into_group_ovenum, message.obj));
                        break;
                    case 304:
                        Utils.postToastText(getString(R.string.group_app_add_robot_ovenum, message.obj));
                        break;
                    case 303:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_has_exit);
                        break;
                    case 306:
                        // Message.getData creates an empty Bundle when none was set, so the null
                        // test always passes; missing keys then read as 0 for the longs and null
                        // for name, and all four values go to processMultiName.
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            long groupId = bundle.getLong("group_id");
                            long agentId = bundle.getLong("agent_id");
                            long robotImId = bundle.getLong("robot_imid");
                            String name = bundle.getString("name");
                            viewModel.processMultiName(groupId, agentId, robotImId, name);
                        }
                        break;
                    case 402:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_corp_group);
                        break;
                    case 410:
                        // 机器人已被删除
                        Utils.showErrorToastRes(R.string.group_app_open_has_delete);
                        break;
                    case 301:
                    case 411:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_not_in_group);
                        break;
                    default:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_failed);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Context context) {
        HiActionBar naviBar = findViewById(R.id.navibar_layout);
        // The layout is shared with the added-apps screen, so this screen sets its own title and
        // hides the forward button and tips that the other screen uses.
        naviBar.setTitle(getString(R.string.group_info_group_list_title_add));
        // 隐藏右上角按钮
        naviBar.setForwardVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_list_view);
        noSetCreateRobotContainer = findViewById(R.id.no_set_create_robot_container);
        noSetCreateRobot = findViewById(R.id.no_set_create_robot);
        TextView noSetTitle = findViewById(R.id.no_set_title);
        noSetTitle.setText(R.string.group_app_not_robot_can_add);
        TextView emptyTips = findViewById(R.id.no_set_tips);
        emptyTips.setVisibility(View.GONE);
        groupAppList = findViewById(R.id.group_app_list);
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    @Override
    public void initListener(Context context) {
        // viewModel is read at click time; it is assigned in initShow, which initParam calls.
        noSetCreateRobot.setOnClickListener(view -> viewModel.startCreateRobotActivity());
    }

    @Override
    public void initParam(Context context) {
        gid = getIntent().getLongExtra("chat_intent_chatId", 0L);
        // Unlike the added-apps screen, setup happens at once here, with no manager lookup first.
        initShow();
        // 已登录时从服务器拉取群应用数据
        if (HiApplication.isAppStatusXPLoginOk()) {
            // Requested after initShow, so the view model and its observer already exist.
            GroupAppLogic.getInstance().fetchGroupAppsFromServer(gid, true);
        }
    }

    /**
     * Also rerun through initParam from onNewIntent; ViewModelProvider hands back the same view
     * model instance for this activity each time.
     */
    public void initShow() {
        // 初始化设置群应用界面
        if (!NetworkUtil2.isNetworkConnected()) {
            //无网络连接时，提示用户检查网络
            Utils.showErrorToastRes(R.string.chat_net_fail);
        }
        //获取viewModel
        viewModel = new ViewModelProvider(this).get(GroupAppListViewModel.class);
        viewModel.setGid(gid);
        // setGid comes first because initAllData takes no group id.
        viewModel.initAllData(true);
        viewModel.setActivity(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        groupAppList.setLayoutManager(layoutManager);
        groupAppList.setHasFixedSize(true);
        // Trace: a null or empty list shows the empty layout without the create prompt. A two-item
        // list whose first item has robot type -2 shows the empty layout with the create prompt. A
        // two-item list with any other first type, or one with a single item or three or more
        // items, shows the list.
        viewModel.getAllGroups().observe(this, groupApps -> {
            if (groupApps == null || groupApps.isEmpty()
                    || (groupApps.size() == 2 && groupApps.get(0).getRobotType() == -2)) {
                // 显示空布局
                emptyView.setVisibility(View.VISIBLE);
                groupAppList.setVisibility(View.GONE);
                // The two-item test is repeated here, with a null guard, because the outer
                // condition does not record which branch matched.
                if (groupApps != null && groupApps.size() == 2 && groupApps.get(0).getRobotType() == -2) {
                    // 无群机器人，可创建时
                    noSetCreateRobotContainer.setVisibility(View.VISIBLE);
                } else {
                    noSetCreateRobotContainer.setVisibility(View.GONE);
                }
            } else {
                // 显示
                emptyView.setVisibility(View.GONE);
                groupAppList.setVisibility(View.VISIBLE);
                // Built once, from the first non-empty list, with true where the added-apps screen
                // passes false; later lists go through setData, and both paths end in
                // notifyDataSetChanged.
                if (adapter == null) {
                    // 第一次，新建adapter
                    adapter = new GroupAppAdapter(this, gid, groupApps, true,
                            new ItemClickListener2<GroupApp>() {
                                @Override
                                public void onItemClick(int position, View view, GroupApp content) {
                                    // One gate keyed on this class covers every row, so any tap is
                                    // ignored while allow() returns false.
                                    if (!ThrottleGate.forKey(GroupAppMarketActivity.class).allow()) {
                                        return;
                                    }
                                    // A view tagged "button" adds the app to the group, but only
                                    // when checkNetworkAvailable returns true; any other view
                                    // opens the app.
                                    if (view.getTag() == "button") {
                                        if (!NetworkUtil2.checkNetworkAvailable()) {
                                            return;
                                        }
                                        // gid is read from the field at click time, so after
                                        // onNewIntent the new group is used even though the
                                        // adapter was built with the old one.
                                        viewModel.addIntoThisGroup(gid, content);
                                    } else {
                                        viewModel.startActivity(content);
                                    }
                                }

                                @Override
                                public void onItemLongClick(int position, View view, GroupApp content) {

                                }
                            });
                    groupAppList.setAdapter(adapter);
                } else {
                    // 数据刷新,adapter刷新数据
                    adapter.setData(groupApps);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets initParam read the new intent's group id.
        setIntent(intent);
        initParam(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_app_list;
    }
}
