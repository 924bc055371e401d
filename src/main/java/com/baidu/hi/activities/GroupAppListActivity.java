/*
 * Lists the apps already added to one group, whose id comes from the intent extra
 * chat_intent_chatId. Opening happens in two steps. initParam reads the id and starts
 * AsyncDataLoader with this activity as its LoadCallback, loadData stores isManager, and
 * loadFinish then calls initShow. initShow sets the forward button's visibility, builds the view
 * model and RecyclerView in prepareGroupApps, and asks GroupAppLogic for a server refresh when
 * logged in. A LiveData observer on the view model's added-app list drives the screen, and Handler
 * messages close it when the user leaves the group or report robot deletion results.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;

import app.cache2.GroupAppLogic;
import listener.ItemClickListener2;
import app.async.AsyncDataLoader;

/**
 * description:群应用列表
 */
public class GroupAppListActivity extends BaseActivity implements LoadCallback {

    /**
     * 以弱引用持有 Activity 的 Handler
     */
    public static class GroupAppListHandler extends Handler {

        /**
         * Held weakly so a queued message never keeps a finished activity in memory; once it is
         * collected, get() returns null and the message is dropped.
         */
        public final WeakReference<GroupAppListActivity> activityRef;

        public GroupAppListHandler(GroupAppListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupAppListActivity activity = activityRef.get();
            if (null != activity) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * 自定义的 Handler 对象
     */
    private final GroupAppListHandler myHandler = new GroupAppListHandler(this);
    /**
     * 导航栏对象
     */
    private HiActionBar naviBar;
    /**
     * 空布局
     */
    public ConstraintLayout emptyView;
    /**
     * 空布局提示
     */
    public TextView emptyTips;
    /**
     * 群应用列表
     */
    public RecyclerView groupAppList;
    /**
     * 群应用数据源
     */
    public GroupAppListViewModel viewModel;
    /**
     * 列表的Adapter
     */
    public GroupAppAdapter adapter;
    /**
     * 群id
     */
    private long gid;
    /**
     * 当前用户是否是管理员
     */
    public boolean isManager;

    /**
     * 消息处理
     *
     * @param message message
     */
    public void handleMessage(Message message) {
        // The three group-leaving cases compare the group id carried in the message with gid and
        // finish only on a match, so events for other groups are ignored.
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
                // The extra disGid > 0 test means a zero id never closes the screen here, even
                // when gid fell back to its default 0 because the intent had no extra.
                if (disGid > 0 && disGid == gid) {
                    Utils.showErrorToastRes(R.string.group_info_quit_success);
                    finish();
                }
                break;
            case 16420:
                // 删除机器人成功
                Utils.showErrorToastRes(R.string.group_app_delete_robot_success);
                // viewModel stays null until prepareGroupApps has run, so a message that arrives
                // earlier only shows the toast; otherwise the added list is reloaded so the change
                // can reach the screen through the observer.
                if (viewModel != null) {
                    viewModel.initAddedData();
                }
                break;
            case 16421:
                // 删除机器人失败
                switch (message.arg1) {
                    case 404:
                        Utils.showErrorToastRes(R.string.group_app_delete_robot_no_manager);
                        break;
                    case 300:
                        // 机器人已被删除
                        Utils.showErrorToastRes(R.string.group_app_open_has_delete);
                        break;
                    default:
                        Utils.showErrorToastRes(R.string.group_app_delete_robot_failed);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        emptyView = findViewById(R.id.empty_list_view);
        emptyTips = findViewById(R.id.no_set_tips);
        // The layout is shared with GroupAppMarketActivity, whose create-robot prompt is not used
        // on this screen, so it is hidden.
        ConstraintLayout noSetCreateRobotContainer = findViewById(R.id.no_set_create_robot_container);
        noSetCreateRobotContainer.setVisibility(View.GONE);
        groupAppList = findViewById(R.id.group_app_list);
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    @Override
    public void initListener(Context context) {
        // viewModel is read when the button is clicked, not when the listener is set; it stays
        // null until prepareGroupApps runs after the async load.
        naviBar.setForwardListener(view -> viewModel.startMarketActivity());
    }

    @Override
    public void initParam(Context context) {
        // A missing extra gives gid 0.
        gid = getIntent().getLongExtra("chat_intent_chatId", 0L);
        // The screen is not built here; it is built in loadFinish, so that it can use the
        // isManager value set in loadData.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, 0, this);
    }

    /**
     * 初始化界面
     */
    private void initShow() {
        // 设置导航栏右上角的图标的可见性
        if (isManager) {
            // Only managers see the forward button, which opens the market through the listener
            // set in initListener.
            naviBar.setForwardVisibility(View.VISIBLE);
        } else {
            naviBar.setForwardVisibility(View.GONE);
        }
        prepareGroupApps();
        // 已登录时从服务器拉取群应用数据
        if (HiApplication.isAppStatusXPLoginOk()) {
            // Runs only when the login status check passes; otherwise the screen shows only what
            // initAddedData loads.
            GroupAppLogic.getInstance().fetchGroupAppsFromServer(gid, true);
        }
    }

    /**
     * 初始化设置群应用界面
     */
    public void prepareGroupApps() {
        // Only a warning: setup continues without a connection.
        if (!NetworkUtil2.isNetworkConnected()) {
            // 无网络连接时，提示用户检查网络
            Utils.showErrorToastRes(R.string.chat_net_fail);
        }
        // 获取viewModel
        viewModel = new ViewModelProvider(this).get(GroupAppListViewModel.class);
        viewModel.setGid(gid);
        // initAddedData takes no group id, so setGid has to come before it.
        viewModel.initAddedData();
        viewModel.setActivity(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        groupAppList.setLayoutManager(layoutManager);
        // Content changes do not resize the RecyclerView itself, so it can skip measuring its own
        // bounds on each update.
        groupAppList.setHasFixedSize(true);
        // Each emitted list chooses between the empty layout and the list; isManager chooses the
        // empty text, so it has to be set before this fires.
        viewModel.getAddedGroups().observe(this, groupApps -> {
            if (groupApps == null || groupApps.isEmpty()) {
                // 已设置列表为空时，显示空界面
                emptyView.setVisibility(View.VISIBLE);
                emptyTips.setVisibility(View.VISIBLE);
                if (isManager) {
                    // 管理员增加文案
                    emptyTips.setText(R.string.group_app_not_set_manager);
                } else {
                    // 非管理员文案
                    emptyTips.setText(R.string.group_app_not_set_no_manager);
                }
                groupAppList.setVisibility(View.GONE);
            } else {
                // 显示
                emptyView.setVisibility(View.GONE);
                groupAppList.setVisibility(View.VISIBLE);
                // The adapter is built once, from the first non-empty list, together with the
                // click handlers; later lists go through setData, and notifyDataSetChanged below
                // redraws in both cases.
                if (adapter == null) {
                    // 第一次，新建adapter
                    adapter = new GroupAppAdapter(this, gid, groupApps, false, new ItemClickListener2<GroupApp>() {
                        @Override
                        public void onItemClick(int position, View view, GroupApp content) {
                            // A tap opens the app through the view model, and a long press asks it
                            // for the robot menu.
                            viewModel.startGroupApp(content);
                        }

                        @Override
                        public void onItemLongClick(int position, View view, GroupApp content) {
                            viewModel.showRobotListMenu(content);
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
    public void loadFinish(int loaderId) {
        // Called when the load started in initParam finishes; only at this point is the screen
        // built.
        initShow();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so initParam reads the new group id
        // before it restarts the load.
        setIntent(intent);
        initParam(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_app_list;
    }

    @Override
    public void loadData(int loaderId) {
        // 获取当前用户在此时是否是这个群的管理员
        isManager = GroupMemberSyncManager.getInstance().isSelfMember(gid);
    }

    @Override
    public void onLoadResult(int taskId, Void result) {
        // The remaining callback methods pass straight through to DataLoaderBridge with this
        // activity.
        DataLoaderBridge.onLoadResult(this, taskId, result);
    }

    @Override
    public Void loadDataCompat(int taskId, Object... params) {
        return DataLoaderBridge.loadDataCompat(this, taskId, params);
    }

    @Override
    public Object loadDataCompat_2(int taskId, Object[] params) {
        return DataLoaderBridge.loadCompat(this, taskId, params);
    }

    @Override
    public void loadFinish(int taskId, Object result) {
        DataLoaderBridge.loadFinish(this, taskId, result);
    }
}
