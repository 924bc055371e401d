/*
 * Lists the groups a robot has been added to, through GroupListViewModel. initParam and
 * onNewIntent both read the group id, agent id, robot imid and is_show_add from the intent and
 * then call initShow. initShow passes them to the ViewModel and observes two LiveData: the group
 * count, which sets the title, and the group list, which feeds the adapter. Handler message 4123
 * asks the ViewModel to reload.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.viewmodel.GroupListViewModel;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.List;

import listener.ItemClickListener2;

/**
 * 机器人所在群聊列表
 */
public class RobotsAddedGroupListActivity extends BaseActivity {

    public HiActionBar naviBar;
    private LinearLayout addedToGroup;
    public RecyclerView groupListview;
    /**
     * Controls whether the "add to group" row is shown.
     */
    private boolean isShowAdd;
    public GroupAdapter groupAdapter;

    public GroupListViewModel viewModel;

    /**
     * Each id is 0 when its extra is missing; all three are passed to the ViewModel in initShow.
     */
    private long gid;
    private long agentId;
    private long roborImid;
    private final RobotsAddedGroupHandler myHandler = new RobotsAddedGroupHandler(this);

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.ViewIds.navibar_layout_root);
        addedToGroup = findViewById(R.ViewIds.add_in_group);
        groupListview = findViewById(R.ViewIds.added_group_list);

        // Vertical list, not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        groupListview.setLayoutManager(layoutManager);
    }

    @Override
    public void initParam(Context context) {
        gid = getIntent().getLongExtra("group_id", 0);
        agentId = getIntent().getLongExtra("agent_id", 0);
        roborImid = getIntent().getLongExtra("robot_imid", 0);
        isShowAdd = getIntent().getBooleanExtra("is_show_add", false);
        initShow();
    }

    private void initShow(){
        addedToGroup.setVisibility(isShowAdd ? View.VISIBLE : View.GONE);
        // ViewModelProvider returns the same ViewModel for this activity, so a later call from
        // onNewIntent updates that instance's parameters.
        viewModel = new ViewModelProvider(this).get(GroupListViewModel.class);
        viewModel.setAddedGroupParams(gid,agentId,roborImid);
        viewModel.setActivity(this);

        final Observer<Integer> numObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // The title is formatted with the current group count.
                naviBar.setTitle(getString(R.string.group_app_robots_added_group,num));
            }
        };
        viewModel.getGroupNum().observe(this,numObserver);

        final Observer<List> groupsObserver = new Observer<List>() {
            @Override
            public void onChanged(List aList) {
                // A null list is ignored and leaves the current adapter contents as they are.
                if (null == aList) {
                    return;
                }
                // The adapter is created on the first non-null list; taps open the group's info
                // through the ViewModel and long presses do nothing.
                if (null == groupAdapter) {
                    groupAdapter = new GroupAdapter(RobotsAddedGroupListActivity.this, new ItemClickListener2<Group>() {
                        @Override
                        public void onItemClick(int position, View view, Group item) {
                            viewModel.startGroupInfoActivity(item);
                        }

                        @Override
                        public void onItemLongClick(int position, View view, Group item) {
                        }
                    });
                    groupAdapter.submitList(aList);
                    groupListview.setAdapter(groupAdapter);
                }else {
                    groupAdapter.submitList(aList);
                }
            }
        };
        viewModel.getGroupList().observe(this,groupsObserver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, getIntent would still return the old intent and the old extras would
        // be read.
        setIntent(intent);

        gid = getIntent().getLongExtra("group_id", 0);
        agentId = getIntent().getLongExtra("agent_id", 0);
        roborImid = getIntent().getLongExtra("robot_imid", 0);
        isShowAdd = getIntent().getBooleanExtra("is_show_add", false);
        initShow();
    }

    @Override
    public void initListener(Context context) {
        // Tapping the add row hands off to the ViewModel.
        addedToGroup.setOnClickListener(v -> viewModel.addIntoOtherGroup());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_robot_added_group_list;
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * Holds the activity weakly, so messages that arrive after it has been collected are dropped.
     */
    public static class RobotsAddedGroupHandler extends Handler {
        public final WeakReference<RobotsAddedGroupListActivity> activityRef;

        public RobotsAddedGroupHandler(RobotsAddedGroupListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            RobotsAddedGroupListActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Code 4123 reloads through the ViewModel, which initShow must already have set; any other
     * code is ignored.
     */
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 4123:
                viewModel.refreshData();
                break;
        }
    }
}
