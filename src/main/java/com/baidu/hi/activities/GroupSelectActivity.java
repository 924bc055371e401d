/*
 * Lists groups that a robot can be added to, loading them page by page through GroupListViewModel
 * and letting the user pick one from the list or from a search overlay. initParam reads the group,
 * agent and robot ids from the intent, sets up the RecyclerView and calls initShow. initShow
 * passes the ids to the view model, requests page 1 and observes the group list. The observer
 * builds the adapter on the first result and appends later pages, while the scroll listener asks
 * for the next page when the list reaches its bottom. A tap in either list asks the view model to
 * add the robot, and the outcome comes back as a UI message to handleMessage, which shows a toast
 * and closes the screen on the success codes.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.viewmodel.GroupListViewModel;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.viewholder.ViewHolderGroup;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import app.search2.SearchListView;

import search.SearchResultUtils;

public class GroupSelectActivity extends BaseActivity {

    private static final String TAG = "GroupSelectActivity";

    /**
     * This is the last page requested from the view model. It starts at 1 and only the scroll
     * listener raises it; a later page that comes back null lowers it again. The observer uses
     * page == 1 to tell the first load from later ones.
     */
    public int page = 1;

    /**
     * Search overlay, created on the first tap of the search text and reused for every later tap.
     */
    public SearchListView searchListView;

    private TextView searchTv;

    /**
     * Read from the group_id intent extra, 0 when absent; handleMessage closes the screen when a
     * message's friend id equals it.
     */
    private long gid;

    /**
     * Read from the agent_id extra, 0 when absent, and only handed to the view model in initShow.
     */
    private long agentId;

    /**
     * Read from the robot_imid extra, 0 when absent, and only handed to the view model in
     * initShow.
     */
    private long robotImid;

    public GroupListViewModel viewModel;

    public RecyclerView groupListview;

    public ConstraintLayout emptyView;

    /**
     * Null until the first non-null page arrives; the observer creates it then and appends to it
     * afterwards.
     */
    public GroupAdapter groupAdapter;
    /**
     * Returned from initHandler; it holds this activity only weakly, so messages that arrive after
     * the activity has been collected are dropped.
     */
    private final ActivityWeakHandler handler = new ActivityWeakHandler(this);

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Built lazily and cached, so repeated calls return the same listener instance.
     */
    private RecyclerView.OnScrollListener getScrollToBottomListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // canScrollVertically(1) being false means the list cannot move further down;
                    // requiring the idle state runs the check once when a drag or fling stops
                    // rather than on every scroll step.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A total the view model has not posted yet counts as 0, which falls
                        // through to the no-more-data toast.
                        int groupNum = viewModel.getGroupNum().getValue() == null ?
                                0 : viewModel.getGroupNum().getValue();
                        // Example: with a total of 45 and 20 groups shown, page goes from 1 to 2
                        // and page 2 is requested; once 45 are shown, or the total is 0, only the
                        // toast appears.
                        if (groupNum != 0 && groupAdapter.getGroups().size() < groupNum) {
                            // page is raised before the request and lowered again if that page
                            // comes back null.
                            viewModel.initAllGroupData(++page);
                        } else {
                            Utils.showShortToastResDirect(R.string.pull_latest);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Forwards each message to the activity's handleMessage while the activity is still reachable.
     */
    public static class ActivityWeakHandler extends Handler {
        public final WeakReference<GroupSelectActivity> activityRef;

        public ActivityWeakHandler(GroupSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupSelectActivity contextEntryAddFriendActivity = activityRef.get();
            if (contextEntryAddFriendActivity != null) {
                contextEntryAddFriendActivity.handleMessage(msg);
            }
        }
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * gid, agentId and robotImid must already be read, since they go to the view model before the
     * first request; the observer is tied to this activity's lifecycle.
     */
    private void initShow() {
        viewModel = new ViewModelProvider(this).get(GroupListViewModel.class);
        viewModel.setAllGroupParams(gid, agentId, robotImid);
        viewModel.setActivity(this);
        viewModel.initAllGroupData(page);
        Observer<List<Group>> observer = groups -> {
            // A null list means the requested page brought nothing: on the first page the empty
            // view replaces the list, on a later page page is stepped back so the next scroll asks
            // for the same page again.
            if (groups == null) {
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    groupListview.setVisibility(View.GONE);
                } else {
                    page--;
                }
                return;
            }

            emptyView.setVisibility(View.GONE);
            groupListview.setVisibility(View.VISIBLE);

            if (groupAdapter == null) {
                groupAdapter = new GroupAdapter(GroupSelectActivity.this, new ItemClickListener2<Group>() {
                    @Override
                    public void onItemClick(int position, View v, Group data) {
                        // When checkNetworkAvailable reports no network the tap is ignored.
                        if (!NetworkUtil2.checkNetworkAvailable()) {
                            return;
                        }
                        viewModel.addRobotIntoGroup(data);
                    }

                    @Override
                    public void onItemLongClick(int position, View v, Group data) {
                    }
                });
                groupAdapter.submitList(groups);
                groupListview.setAdapter(groupAdapter);
            } else {
                // Later pages are appended to a copy of the shown list, so the adapter receives a
                // new list object holding the old groups followed by the new ones.
                List<Group> groupList = new ArrayList<>(groupAdapter.getGroups());
                groupList.addAll(groups);
                groupAdapter.submitList(groupList);
            }
        };
        viewModel.getGroupList().observe(this, observer);
    }

    /**
     * Only the listed what codes cause any action; every other message is ignored.
     */
    public void handleMessage(final Message msg) {
        final int what = msg.what;
        switch (what) {
            // 当前群被移除
            case 99:
                // Only a message about the group this screen was opened for closes it.
                if (UIEvent.getInstance().getFriendId(msg) == gid) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
                break;

            case 16409:
                if (UIEvent.getInstance().getFriendId(msg) == gid) {
                    finish();
                }
                break;

            // 添加机器人成功
            case 16422:
            case 16424:
                // Either success code shows the success text and closes the screen.
                Utils.showErrorToastRes(R.string.group_app_add_robot_success);
                finish();
                break;

            // 添加机器人失败
            case 16423:
            case 16425:
                // arg1 chooses the text shown; 304 and 305 insert msg.obj into their format
                // strings, and any code not listed gets the general failure text.
                switch (msg.arg1) {
                    case 410:
                        Utils.showErrorToastRes(R.string.group_app_open_has_delete);
                        break;
                    case 401:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_corp_member);
                        break;
                    case 402:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_corp_group);
                        break;
                    case 301:
                    case 411:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_not_in_group);
                        break;
                    case 404:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_no_manager);
                        break;
                    case 303:
                        Utils.showErrorToastRes(R.string.group_app_add_robot_has_exit);
                        break;
                    case 304:
                        Utils.postToastText(getString(R.string.group_app_add_robot_ovenum, msg.obj));
                        break;
                    case 305:
                        Utils.postToastText(getString(R.string.group_app_add_robot_add_into_group_ovenum, msg.obj));
                        break;
                    // 不提示
                    case 306:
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
    public int getLayoutId() {
        return R.layout.activity_group_select;
    }

    @Override
    public void initView(final Context context) {
        // Hides the editable box and cancel button and shows a plain text hint instead; tapping it
        // opens the search overlay.
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        findViewById(R.id.cancel_bt).setVisibility(View.GONE);

        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        searchTv.setText(R.string.group_app_add_into_group_search_hint);

        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void initListener(final Context context) {
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSearchClick();
            }
        });

        // Needs groupListview, which initParam assigns.
        groupListview.addOnScrollListener(getScrollToBottomListener());
    }

    @Override
    public void initParam(final Context context) {
        // Missing extras default to 0.
        gid = getIntent().getLongExtra("group_id", 0);
        agentId = getIntent().getLongExtra("agent_id", 0);
        robotImid = getIntent().getLongExtra("robot_imid", 0);
        groupListview = findViewById(R.id.group_select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupListview.setLayoutManager(layoutManager);
        initShow();
    }

    /**
     * 搜索群
     */
    public void onSearchClick() {
        // The top of search_box2 is used as the overlay's title bar bottom; it is read on every
        // tap but only used when the overlay is first created.
        final ConstraintLayout mainRoot = (ConstraintLayout) findViewById(R.id.root);
        final ConstraintLayout mainFrame = (ConstraintLayout) findViewById(R.id.main_frame);
        int top = ((RelativeLayout) findViewById(R.id.search_box2)).getTop();
        if (searchListView == null) {
            searchListView = newSearchListView(mainRoot, mainFrame, top);
        }
        searchListView.showSearch(getString(R.string.group_app_add_into_group_search_hint));
        searchListView.setShowCancelButton(true);
    }

    private SearchListView newSearchListView(final ConstraintLayout mainRoot,
                                             final ConstraintLayout mainFrame,
                                             final float titleBarBottom) {
        return new SearchListView(this, mainRoot, mainFrame, titleBarBottom, new SearchListView.SearchListener() {
            @Override
            public void onSearchTextChanged(String query) {
                // Each change of the query text starts a new search for managed groups.
                doSearchManagerGroup(query);
            }

            @Override
            public void onShowFinished() {

            }

            @Override
            public void onHideFinished() {

            }

            @Override
            public void onItemClick3(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (!NetworkUtil2.checkNetworkAvailable()) {
                    return;
                }
                // Each search row carries a ViewHolderGroup tag whose id and dataMap describe the
                // group.
                final ViewHolderGroup holder = (ViewHolderGroup) view.getTag();
                long groupId = holder.id;
                // A type value equal to "2" maps to 6 and any other value maps to 2; the result is
                // passed to the view model as the group type.
                int type = "2".equals(GlobalSearchLogic.getStringValue(holder.dataMap, "type")) ?
                        6 : 2;
                // The name goes through toHighlightedSpannable and then toString, so only its
                // characters, not any spans, reach the view model.
                String name = SearchResultUtils.toHighlightedSpannable(
                        GlobalSearchLogic.getStringValue(holder.dataMap, "group_name")).toString();
                viewModel.addRobotIntoGroup(groupId, type, name);
            }

            @Override
            public void onItemLongClick3(final AdapterView<?> parent, final View view, final int position, final long id) {
            }
        });
    }

    /**
     * Both callbacks post their work with runOnUiThread, so searchListView is only updated on the
     * main thread.
     */
    public void doSearchManagerGroup(String query) {
        viewModel.searchManagerGroup(query, new GroupListViewModel.SearchCallback() {
            @Override
            public void onEmpty(final String query, final int offset) {
                GroupSelectActivity.this.runOnUiThread(() -> postEmpty(query, offset));
            }

            @Override
            public void onResult(final String query,
                                 final int offset,
                                 final SparseArray<HashMap<String, String>> map) {
                GroupSelectActivity.this.runOnUiThread(() -> postResult(map, offset, query));
            }

            private void postResult(final SparseArray<HashMap<String, String>> map, final int offset, final String query) {
                LogUtil.d(TAG, "search success:" + map);
                // offset is shown as the result count in the summary line and also handed to
                // showSearchResult.
                searchListView.showRelatedMsg(
                        getString(R.string.file_search_result_count, offset));
                searchListView.showSearchResult(query, offset, map);
            }

            private void postEmpty(final String query, final int offset) {
                searchListView.showSearchResult(query, offset, null);
            }
        });
    }
}
